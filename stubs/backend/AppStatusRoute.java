// Part of the backend stand-in (BackendServer): one route of the app's server, served on loopback.
package backend;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the backend's app status ({@code GET status/app}): 200 with the app's server
 * configuration (settings, resources URL, sharing texts, entitlement mode); 426 with the store
 * URL as body when the app must be updated; 403 when the app is blocked. Tests pick the answer
 * with {@link #setStatus(int)}.
 */
public final class AppStatusRoute implements BackendServer.Route {

    private static final Gson GSON = new Gson();

    private volatile int status = 200;
    private volatile String entitlementMode = "entitlement";
    private final Map<String, String> settings = new LinkedHashMap<>();

    public AppStatusRoute() {
        settings.put("kiosk_title", "Purple Kiosk");
    }

    /** The HTTP status the next requests get: 200, 426 (update required) or 403 (forbidden). */
    public void setStatus(int status) {
        this.status = status;
    }

    /** The entitlement mode the configuration names: "entitlement" or "oauth". */
    public void setEntitlementMode(String entitlementMode) {
        this.entitlementMode = entitlementMode;
    }

    @Override
    public boolean handle(BackendServer.Request request) throws IOException {
        if (!"status/app".equals(request.path) || !"GET".equals(request.method)) {
            return false;
        }
        if (status == 426) {
            request.respond(426, "text/plain", "https://play.google.com/store/apps/details?id=com.raltalor.purple.android");
            return true;
        }
        if (status == 403) {
            EntitlementRoute.error(request, 403, 3, "App deactivated");
            return true;
        }
        String baseUrl = "http://" + request.header("Host") + "/";
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("resourcesUrl", baseUrl + "resources/resources.zip");
        config.put("resourcesLastModified", 1700000000000L);
        config.put("issueUrlTemplate", baseUrl + "issues/{{ISSUE_ID}}");
        config.put("settings", settings);
        Map<String, String> sharing = new LinkedHashMap<>();
        sharing.put("app", "Read Purple on Android");
        sharing.put("issue", "Read this issue on Purple: {issueUrl}");
        config.put("sharing", sharing);
        config.put("entitlement", Map.of("mode", entitlementMode));
        request.respond(200, "application/json", GSON.toJson(config));
        return true;
    }
}
