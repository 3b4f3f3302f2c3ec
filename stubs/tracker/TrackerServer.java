// Stand-in for the game's tracker server (a game's server, not rebuilt), on 127.0.0.1. It answers from what it is
// sent and keeps every request so a run can print it:
// - POST <base>/build-analytics (the first compliance check) or <base> (a later one, at the tracker path that the first
//   answered): success when the campaign is not empty, the game page, the campaign, the tracker path (the base,
//   without "build-analytics"), a new user id and the caller's address;
// - POST .../update/<id> (under either URL): success, with Notify and Value where the reported page's query has
//   notify and value;
// - POST .../pingback/<id> (under either URL): success;
// - GET <base>/page?campaign=c: the game page;
// anything else: 404 with success false.
package tracker;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class TrackerServer {
    public final List<String> received = new CopyOnWriteArrayList<>();
    private final AtomicInteger users = new AtomicInteger();
    private final HttpServer server;
    private final String base;

    public TrackerServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/game";
        server.createContext("/", this::handle);
        server.start();
    }

    /** The URL of the compliance check, for the app's Analytics setting. */
    public String complianceUrl() {
        return base + "/build-analytics";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = parse(exchange.getRequestMethod().equals("GET") ? exchange.getRequestURI().getRawQuery() : body);
        received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);

        JsonObject reply = new JsonObject();
        int status = 200;
        if (path.equals("/game/page")) {
            send(exchange, 200, "text/html", "<html><body><h1>Game</h1><p>Campaign " + form.get("campaign") + "</p></body></html>");
            return;
        } else if (path.equals("/game/build-analytics") || path.equals("/game")) {
            String campaign = form.getOrDefault("campaign", "");
            reply.addProperty("success", !campaign.isEmpty());
            if (!campaign.isEmpty()) reply.addProperty("game-page", base + "/page?campaign=" + URLEncoder.encode(campaign, StandardCharsets.UTF_8));
            reply.addProperty("campaign", campaign);
            reply.addProperty("path", base);
            reply.addProperty("user", users.incrementAndGet());
            reply.addProperty("ip", exchange.getRemoteAddress().getAddress().getHostAddress());
        } else if (path.contains("/update/")) {
            reply.addProperty("success", true);
            Map<String, String> page = parse(URI.create(form.getOrDefault("path", "")).getRawQuery());
            if (page.containsKey("notify")) {
                reply.addProperty("Notify", page.get("notify"));
                reply.addProperty("Value", page.getOrDefault("value", ""));
            }
        } else if (path.contains("/pingback/")) {
            reply.addProperty("success", true);
        } else {
            status = 404;
            reply.addProperty("success", false);
        }
        send(exchange, status, "application/json", reply.toString());
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> fields = new HashMap<>();
        if (query == null || query.isEmpty()) return fields;
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return fields;
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
