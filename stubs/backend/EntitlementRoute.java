// Part of the backend stand-in (BackendServer): one route of the app's server, served on loopback.
package backend;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the backend's entitlement service: {@code v3/entitlement/login},
 * {@code v3/entitlement/verifyLogin}, {@code entitlement/oauth/refresh} and
 * {@code v2/entitlement/logout}, over its own small set of users (none whose role opens a
 * publication; a test adds such a user with {@link #add}). Answers
 * {accessToken, refreshToken, roles}; errors as {errorCode, errorMessage}.
 */
public final class EntitlementRoute implements BackendServer.Route {

    /** A user of the stand-in; a null password allows the username-only login. */
    public static final class User {
        final String username;
        final String password;
        final List<String> roles;

        public User(String username, String password, String... roles) {
            this.username = username;
            this.password = password;
            this.roles = Arrays.asList(roles);
        }
    }

    private static final Gson GSON = new Gson();

    /** One login: its refresh token and the access tokens issued for it. */
    private static final class Session {
        final User user;

        Session(User user) {
            this.user = user;
        }
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Session> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, Session> refreshTokens = new ConcurrentHashMap<>();

    public EntitlementRoute() {
        add(new User("reader", "reader-secret", "ROLE_USER"));
        add(new User("SUB-1234", null, "ROLE_USER"));
    }

    public void add(User user) {
        users.put(user.username, user);
    }

    /** The roles of the login a refresh token belongs to; null when it is unknown or replaced. */
    public List<String> rolesOf(String refreshToken) {
        Session session = refreshToken == null ? null : refreshTokens.get(refreshToken);
        return session == null ? null : session.user.roles;
    }

    /** Checks a user's credentials; null when they don't match. */
    User authenticate(String username, String password) {
        User user = username == null ? null : users.get(username);
        if (user == null || (user.password != null && !user.password.equals(password))) {
            return null;
        }
        return user;
    }

    /** Issues a fresh access and refresh token for the user. */
    Map<String, Object> issue(User user) {
        String accessToken = UUID.randomUUID().toString();
        String refreshToken = UUID.randomUUID().toString();
        Session session = new Session(user);
        accessTokens.put(accessToken, session);
        refreshTokens.put(refreshToken, session);
        return result(accessToken, refreshToken, user);
    }

    private static Map<String, Object> result(String accessToken, String refreshToken, User user) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("accessToken", accessToken);
        if (refreshToken != null) {
            result.put("refreshToken", refreshToken);
        }
        result.put("roles", user.roles);
        return result;
    }

    static void error(BackendServer.Request request, int status, int errorCode, String message) throws IOException {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("errorCode", errorCode);
        error.put("errorMessage", message);
        request.respond(status, "application/json", GSON.toJson(error));
    }

    private static void json(BackendServer.Request request, Object body) throws IOException {
        request.respond(200, "application/json", GSON.toJson(body));
    }

    @Override
    public boolean handle(BackendServer.Request request) throws IOException {
        Map<String, String> form = "POST".equals(request.method)
                ? BackendServer.Request.parseQuery(request.bodyText()) : Map.of();
        switch (request.path) {
            case "v3/entitlement/login": {
                String username = form.get("username");
                String password = form.get("password");
                User user = username == null ? null : users.get(username);
                if (user == null) {
                    error(request, 401, 2, "Wrong username or password");
                } else if (user.password != null && password == null) {
                    error(request, 401, 5, "Password required");
                } else if (authenticate(username, password) == null) {
                    error(request, 401, 2, "Wrong username or password");
                } else {
                    json(request, issue(user));
                }
                return true;
            }
            case "v3/entitlement/verifyLogin": {
                String accessToken = request.query.get("accessToken");
                Session session = accessToken == null ? null : accessTokens.get(accessToken);
                if (session == null) {
                    error(request, 403, 4, "Access token invalid");
                } else {
                    json(request, result(accessToken, null, session.user));
                }
                return true;
            }
            case "entitlement/oauth/refresh": {
                String refreshToken = request.query.get("refreshToken");
                Session session = refreshToken == null ? null : refreshTokens.get(refreshToken);
                if (session == null) {
                    error(request, 403, 4, "Refresh token invalid");
                } else {
                    // A refresh replaces the refresh token too: the app sends it as its entitlement
                    // token (GraphQL authorization), so the old one stops working.
                    String accessToken = UUID.randomUUID().toString();
                    String newRefreshToken = UUID.randomUUID().toString();
                    accessTokens.put(accessToken, session);
                    refreshTokens.remove(refreshToken);
                    refreshTokens.put(newRefreshToken, session);
                    json(request, result(accessToken, newRefreshToken, session.user));
                }
                return true;
            }
            case "v2/entitlement/logout": {
                String token = form.get("accessToken");
                if (token == null || token.isEmpty()) {
                    error(request, 400, 8, "accessToken missing");
                    return true;
                }
                Session session = refreshTokens.containsKey(token) ? refreshTokens.get(token) : accessTokens.get(token);
                if (session == null) {
                    error(request, 403, 4, "Unknown token");
                    return true;
                }
                accessTokens.values().removeIf(s -> s == session);
                refreshTokens.values().removeIf(s -> s == session);
                request.respond(200, "text/plain", new byte[0]);
                return true;
            }
            default:
                return false;
        }
    }
}
