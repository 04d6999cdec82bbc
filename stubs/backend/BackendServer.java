// Backend stand-in: a small HTTP server on loopback doing the app's server work, one route a file.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend: one small HTTP server on loopback that does the server's work
 * from its own small data set and each request. Each part of the backend is a {@link Route} in its
 * own file, registered in {@link #start(int)}. Used by the tests and the start command.
 */
public final class BackendServer implements Closeable {

    /** One part of the backend; answers the requests it knows and returns false for the others. */
    public interface Route {
        boolean handle(Request request) throws IOException;
    }

    private final HttpServer server;
    /** The catalog's GraphQL endpoint, with its data and purchase state. */
    public GraphQlRoute graphql;
    private final List<Route> routes = new ArrayList<>();

    /** Starts the whole backend on 127.0.0.1 at the given port, or at a free one for port 0. */
    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer(port);
        backend.add(new ResourcesRoute());
        PackagesRoute packages = backend.add(new PackagesRoute());
        backend.graphql = backend.add(new GraphQlRoute());
        packages.catalog = backend.graphql;
        EntitlementRoute entitlement = backend.add(new EntitlementRoute());
        backend.graphql.entitlement = entitlement;
        backend.add(new OAuthLoginRoute(entitlement));
        backend.add(new AppStatusRoute());
        backend.add(new DeviceRegistrationRoute());
        backend.add(new MediaRoute());
        backend.add(new WebPagesRoute());
        return backend;
    }

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "backend-stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", this::dispatch);
        server.start();
    }

    private <T extends Route> T add(T route) {
        routes.add(route);
        return route;
    }

    /** The registered route of the given class, for tests that set or read its data. */
    public <T extends Route> T route(Class<T> type) {
        for (Route route : routes) {
            if (type.isInstance(route)) {
                return type.cast(route);
            }
        }
        throw new IllegalArgumentException("No route " + type.getName());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The base URL the app's `managerBaseUrl` setting points at, with its trailing slash. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request(exchange);
            for (Route route : routes) {
                if (route.handle(request)) {
                    return;
                }
            }
            request.respond(404, "application/json", "{\"errorCode\":404,\"errorMessage\":\"Not found\"}");
        } catch (RuntimeException e) {
            byte[] body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, body.length);
            exchange.getResponseBody().write(body);
        } finally {
            exchange.close();
        }
    }

    /** A request and its answer. */
    public static final class Request {
        public final HttpExchange exchange;
        public final String method;
        /** The path without its leading slash. */
        public final String path;
        public final Map<String, String> query;
        private byte[] body;

        Request(HttpExchange exchange) {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            this.query = parseQuery(exchange.getRequestURI().getRawQuery());
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public byte[] body() throws IOException {
            if (body == null) {
                try (InputStream in = exchange.getRequestBody()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    in.transferTo(out);
                    body = out.toByteArray();
                }
            }
            return body;
        }

        public String bodyText() throws IOException {
            return new String(body(), StandardCharsets.UTF_8);
        }

        public void respond(int status, String contentType, String text) throws IOException {
            respond(status, contentType, text.getBytes(StandardCharsets.UTF_8));
        }

        public void respond(int status, String contentType, byte[] bytes) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            boolean head = "HEAD".equals(method);
            exchange.sendResponseHeaders(status, head ? -1 : (bytes.length == 0 ? -1 : bytes.length));
            if (!head && bytes.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        }

        static Map<String, String> parseQuery(String raw) {
            Map<String, String> result = new LinkedHashMap<>();
            if (raw == null || raw.isEmpty()) {
                return result;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                result.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
            return result;
        }
    }
}
