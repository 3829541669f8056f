/*
 * Stand-in for the students API server, which can't be had here: a small JDK HttpServer program
 * with Gson. It keeps its state in memory (users, tokens and what each route group adds), seeds
 * it from the JSON files in stubs/api/seed and computes every answer from that state and the
 * request. The app reaches it through R.string.api_base_url (127.0.0.1 and DEFAULT_PORT).
 * Run alone: java -cp <test class path> stubs.api.ApiServer [port]
 */
package stubs.api;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {
    public static final int DEFAULT_PORT = 8765;

    public interface Handler {
        /** Returns what is sent as JSON with status 200 (a {@link Html} goes as a page). */
        Object handle(Request request) throws ApiError;
    }

    /** A page answered as text/html. */
    public static class Html {
        final String text;

        public Html(String text) {
            this.text = text;
        }
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final List<String> names;
        final Handler handler;

        Route(String method, Pattern pattern, List<String> names, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.names = names;
            this.handler = handler;
        }
    }

    public final Gson gson = new Gson();
    private final HttpServer server;
    private final List<Route> routes = new ArrayList<>();
    /** Users by id: each a JsonObject in the shape of the app's User, plus "password". */
    public final Map<Integer, JsonObject> users = new ConcurrentHashMap<>();
    /** api_token -> user id. */
    public final Map<String, Integer> tokens = new ConcurrentHashMap<>();
    private final List<Runnable> resetters = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("students API stand-in on http://127.0.0.1:" + port);
    }

    public static ApiServer start(int port) throws IOException {
        ApiServer api = new ApiServer(port);
        api.server.start();
        return api;
    }

    private ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::serve);
        onReset(this::seedUsers);
        post("/__reset", r -> {
            reset();
            return new JsonObject();
        });
        // Lets a test take the server down whichever class loader started it.
        post("/__stop", r -> {
            new Thread(this::stop).start();
            return new JsonObject();
        });
        new HandshakeRoutes(this);
        new AuthRoutes(this);
        new ProfileRoutes(this);
        new PageRoutes(this);
        new PostRoutes(this);
        new TimetableRoutes(this);
        new LecturerRoutes(this);
        new VacancyRoutes(this);
        new PromotionRoutes(this);
        reset();
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Runs each group's seeding again, so the state is what the seed files give. */
    public synchronized void reset() {
        for (Runnable r : resetters) {
            r.run();
        }
    }

    /** A route group registers here how it seeds its state; it runs at start and on reset. */
    public void onReset(Runnable seeding) {
        resetters.add(seeding);
    }

    private void seedUsers() {
        users.clear();
        tokens.clear();
        for (JsonElement e : seed("users.json").getAsJsonArray()) {
            JsonObject u = e.getAsJsonObject();
            users.put(u.get("id").getAsInt(), u);
        }
    }

    /** Parses stubs/api/seed/NAME (the folder may be moved with -Dstub.seed=DIR). */
    public JsonElement seed(String name) {
        File dir = new File(System.getProperty("stub.seed", "stubs/api/seed"));
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(new File(dir, name).toPath()),
                    StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("seed " + name, e);
        }
    }

    public JsonObject findUserByEmail(String email) {
        for (JsonObject u : users.values()) {
            if (u.has("email") && u.get("email").getAsString().equalsIgnoreCase(email)) {
                return u;
            }
        }
        return null;
    }

    public String issueToken(int userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    /** The user as the app sees it: without the password. */
    public JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    public void get(String path, Handler h) {
        route("GET", path, h);
    }

    public void post(String path, Handler h) {
        route("POST", path, h);
    }

    public void patch(String path, Handler h) {
        route("PATCH", path, h);
    }

    public void delete(String path, Handler h) {
        route("DELETE", path, h);
    }

    /** path: "/students/api/posts/{post_id}"; each {name} matches one path segment. */
    public void route(String method, String path, Handler h) {
        List<String> names = new ArrayList<>();
        Matcher m = Pattern.compile("\\{([^}]+)}").matcher(path);
        StringBuilder regex = new StringBuilder();
        int last = 0;
        while (m.find()) {
            regex.append(Pattern.quote(path.substring(last, m.start()))).append("([^/]+)");
            names.add(m.group(1));
            last = m.end();
        }
        regex.append(Pattern.quote(path.substring(last)));
        routes.add(new Route(method, Pattern.compile(regex + "/?"), names, h));
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        Object result;
        try {
            result = dispatch(exchange);
        } catch (ApiError e) {
            status = e.status;
            result = e.body();
        } catch (RuntimeException e) {
            status = 500;
            result = ApiError.body(null, String.valueOf(e));
        }
        byte[] bytes;
        String type;
        if (result instanceof byte[]) {
            bytes = (byte[]) result;
            type = "application/octet-stream";
        } else if (result instanceof Html) {
            bytes = ((Html) result).text.getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            bytes = gson.toJson(result).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized Object dispatch(HttpExchange exchange) throws IOException, ApiError {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        boolean pathFound = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(path);
            if (!m.matches()) {
                continue;
            }
            pathFound = true;
            if (!route.method.equals(method)) {
                continue;
            }
            Request request = new Request(this, exchange);
            for (int i = 0; i < route.names.size(); i++) {
                request.params.put(route.names.get(i), Request.decode(m.group(i + 1)));
            }
            return route.handler.handle(request);
        }
        throw new ApiError(pathFound ? 405 : 404, pathFound ? "Method not allowed" : "Not found");
    }

    public static JsonArray array(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }
}
