/*
 * Stand-in for the app's own server: the REST API under rest-api/v100/ and rest-api/v103/ that
 * ir.prinolix.soren.network.RetrofitClient and RetrofitClientV103 call, and the files its links point at. A small
 * working replacement on this machine: it loads its data from app-server-data.json beside it, keeps it in memory
 * while it runs, and really signs up, checks, stores, filters and pages. Login codes come from a sign-in service that
 * is not rebuilt: AccountRoutes issues a code for a phone, prints it to this log, and checks it.
 * Run alone: java -cp target/classes:<dependencies> standin.AppServer [port]; the app finds it through the system
 * property soren.server (see ir.prinolix.soren.utils.Constants).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AppServer {
    public static final Path HOME = Path.of("stubs/standin");

    /** A route answers with a JSON tree, or throws Failure for an HTTP error. */
    public interface Route {
        JsonElement answer(Map<String, String> params);
    }

    public static class Failure extends RuntimeException {
        final int status;

        public Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** The data as this server keeps it while it runs; a test may change it, as the app's makers change theirs. */
    public final JsonObject data;
    /** The orders whose payment the market took. This server cannot ask the market, so only code among the tests names them. */
    public final Set<String> paidOrders = ConcurrentHashMap.newKeySet();
    final Map<String, Route> routes = new HashMap<>();
    private final HttpServer http;

    public static void main(String[] args) throws IOException {
        AppServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("App server stand-in at " + server.url());
    }

    public static AppServer start(int port) throws IOException {
        return new AppServer(port);
    }

    private AppServer(int port) throws IOException {
        data = new Gson().fromJson(Files.readString(HOME.resolve("app-server-data.json")), JsonObject.class);
        AccountRoutes.register(this);
        ContentRoutes.register(this);
        SubscriptionRoutes.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** The address to give the app as soren.server. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        byte[] body;
        if (path.startsWith("/files/") && Files.isRegularFile(HOME.resolve(path.substring(1)))) {
            body = Files.readAllBytes(HOME.resolve(path.substring(1)));
        } else {
            Route route = routes.get(path.replaceFirst("^/rest-api/v10[03]/", ""));
            JsonElement answer;
            if (route == null) {
                status = 404;
                answer = message("error", "not found: " + path);
            } else {
                Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
                params.putAll(params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                try {
                    answer = route.answer(params);
                } catch (Failure f) {
                    status = f.status;
                    answer = message("error", f.getMessage());
                }
            }
            body = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> params(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return params;
        }
        for (String pair : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }

    // Helpers for the routes.

    JsonArray list(String name) {
        return data.getAsJsonArray(name);
    }

    /** The object of the list whose field has the value, or null. */
    static JsonObject find(JsonArray list, String field, String value) {
        for (JsonElement e : list) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && v.getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static String required(Map<String, String> params, String name) {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            throw new Failure(400, "missing " + name);
        }
        return value;
    }

    /** The registered user with the id, or a 404. */
    JsonObject user(String userId) {
        JsonObject user = find(list("users"), "user_id", userId);
        if (user == null) {
            throw new Failure(404, "no such user");
        }
        return user;
    }

    /** A link of the data made absolute: files/... are served by this stand-in. */
    String absolute(String link) {
        return link.startsWith("files/") ? url() + link : link;
    }

    /** An answer of the form the app's User and status answers read: {"status": ..., "data": message}. */
    static JsonObject message(String status, String data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("data", data);
        return answer;
    }
}
