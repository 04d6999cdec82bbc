// Part of the backend stand-in (BackendServer): one route of the app's server, served on loopback.
package backend;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the backend's push registration: {@code POST deviceregistration?token=} keeps the
 * device's push token; errors as {errorCode, errorMessage}.
 */
public final class DeviceRegistrationRoute implements BackendServer.Route {

    private final List<String> tokens = new CopyOnWriteArrayList<>();

    /** The push tokens registered so far, oldest first. */
    public List<String> getTokens() {
        return tokens;
    }

    @Override
    public boolean handle(BackendServer.Request request) throws IOException {
        if (!"deviceregistration".equals(request.path) || !"POST".equals(request.method)) {
            return false;
        }
        String token = request.query.get("token");
        if (token == null || token.isEmpty()) {
            EntitlementRoute.error(request, 400, 8, "token missing");
            return true;
        }
        tokens.remove(token);
        tokens.add(token);
        request.respond(200, "text/plain", new byte[0]);
        return true;
    }
}
