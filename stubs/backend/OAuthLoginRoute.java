// Part of the backend stand-in (BackendServer): one route of the app's server, served on loopback.
package backend;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the backend's OAuth login page ({@code entitlement/oauth/login}): GET shows a plain
 * login form, POST checks the credentials against {@link EntitlementRoute}'s users and redirects to
 * the app's login action URL carrying the new tokens and the {@code successURL}; wrong credentials
 * redirect to the {@code successURL} with an {@code errorCode}.
 */
public final class OAuthLoginRoute implements BackendServer.Route {

    private static final String PATH = "entitlement/oauth/login";

    private final EntitlementRoute entitlement;

    public OAuthLoginRoute(EntitlementRoute entitlement) {
        this.entitlement = entitlement;
    }

    private static String enc(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    private static String html(String value) {
        return value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }

    @Override
    public boolean handle(BackendServer.Request request) throws IOException {
        if (!PATH.equals(request.path)) {
            return false;
        }
        if ("POST".equals(request.method)) {
            Map<String, String> form = BackendServer.Request.parseQuery(request.bodyText());
            String successUrl = form.getOrDefault("successURL", "");
            EntitlementRoute.User user = entitlement.authenticate(form.get("username"), form.get("password"));
            String location;
            if (user == null) {
                location = successUrl + (successUrl.contains("?") ? "&" : "?") + "errorCode=2";
            } else {
                Map<String, Object> tokens = entitlement.issue(user);
                location = "purple://kiosk/entitlement/login/perform?token=" + enc((String) tokens.get("accessToken"))
                        + "&refresh_token=" + enc((String) tokens.get("refreshToken"))
                        + "&roles=" + enc(String.join(",", (List<String>) tokens.get("roles")))
                        + "&login_name=" + enc(user.username)
                        + "&success_url=" + enc(successUrl);
            }
            request.exchange.getResponseHeaders().set("Location", location);
            request.respond(302, "text/plain", new byte[0]);
            return true;
        }
        String successUrl = request.query.getOrDefault("successURL", "");
        request.respond(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><body>"
                + "<form method=\"post\" action=\"/" + PATH + "\">"
                + "<input type=\"hidden\" name=\"successURL\" value=\"" + html(successUrl) + "\">"
                + "<input name=\"username\"><input name=\"password\" type=\"password\">"
                + "<button type=\"submit\">Log in</button></form>"
                + "<a href=\"purple://kiosk/entitlement/login/oauth/cancel\">Cancel</a>"
                + "</body></html>");
        return true;
    }
}
