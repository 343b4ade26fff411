// Stand-in for the ad server of net.brarilor.android (a service that is not rebuilt): it answers the SDK's
// banner, smoothie and sticky smoothie loads, its tracking URLs and VAST on this machine, and records every
// tracking call. start() sets the "brarilor.server" property that points the SDK at it.
package net.brarilor.standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class AdServer {
    public static final String PROPERTY = "brarilor.server";
    /** "GET /track/..." for every tracking or click call that arrived, in order. */
    public final List<String> events = Collections.synchronizedList(new ArrayList<>());
    /** While true, every ad load answers 500 with the server's error body. */
    public volatile boolean failing;
    private final HttpServer server;
    public final String url;

    private AdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static AdServer start() throws IOException {
        AdServer s = new AdServer();
        System.setProperty(PROPERTY, s.url);
        return s;
    }

    public void stop() {
        System.clearProperty(PROPERTY);
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (path.startsWith("/track/") || path.startsWith("/click/")) {
            events.add(exchange.getRequestMethod() + " " + path);
            send(exchange, 200, "text/plain", new byte[0]);
        } else if (path.startsWith("/image/")) {
            // Every image path, logos included, gets the same solid orange 320x100 PNG in place of
            // the ad's own picture.
            BufferedImage image = new BufferedImage(320, 100, BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 320 * 100; i++) image.setRGB(i % 320, i / 320, Color.ORANGE.getRGB());
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            send(exchange, 200, "image/png", png.toByteArray());
        } else if (path.startsWith("/video/")) {
            // Every video path answers 200 with no body instead of the ad's video, so a player
            // that fetches it gets nothing to play.
            send(exchange, 200, "video/mp4", new byte[0]);
        } else if (failing) {
            send(exchange, 500, "application/json", "{\"custom_error\":\"told to fail\"}".getBytes(StandardCharsets.UTF_8));
        } else if (path.contains("/vast/")) {
            send(exchange, 200, "application/xml", vast(path.substring(path.lastIndexOf('/') + 1)).getBytes(StandardCharsets.UTF_8));
        } else if (path.endsWith("/load-mobile")) {
            JsonObject request = new Gson().fromJson(body, JsonObject.class);
            boolean banner = path.contains("/v2/");
            boolean sticky = request.has("in_sticky");
            List<Object> items = new ArrayList<>();
            request.getAsJsonArray("widgets").forEach(w -> items.add(banner ? banner(w.getAsString()) : smoothie(w.getAsString(), sticky)));
            send(exchange, 200, "application/json", new Gson().toJson(Map.of("datas", items)).getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private Map<String, Object> banner(String id) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", id);
        item.put("view", url + "/track/banner/" + id + "/view");
        item.put("click", url + "/click/banner/" + id);
        item.put("thumbnail", url + "/image/" + id + ".png");
        item.put("size", "320x100");
        return item;
    }

    private Map<String, Object> smoothie(String id, boolean sticky) {
        String track = url + "/track/smoothie/" + id + "/";
        Map<String, Object> tracking = new LinkedHashMap<>();
        for (String mark : new String[] {"start", "firstQuartile", "midpoint", "thirdQuartile", "complete", "time"}) {
            tracking.put(mark, track + mark);
        }
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("target_id", id);
        item.put("cta_bg_color", "#2E7D32");
        item.put("cta_text_title", "Open " + id);
        item.put("click_link", url + "/click/smoothie/" + id);
        item.put("video_datas", List.of(Map.of("url", url + "/video/" + id + ".mp4", "seconds", 8, "tracking", tracking, "clickable", true)));
        item.put("description_1", "<p>Ad " + id + "</p>");
        item.put("title", (sticky ? "Sticky smoothie " : "Smoothie ") + id);
        item.put("logo", url + "/image/logo-" + id + ".png");
        item.put("website", "brarilor.example/" + id);
        return item;
    }

    private String vast(String zone) {
        String track = url + "/track/vast/" + zone + "/";
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><VAST version=\"3.0\"><Ad id=\"" + zone + "\"><InLine>"
                + "<AdSystem>stand-in</AdSystem><AdTitle>Preroll " + zone + "</AdTitle>"
                + "<Impression><![CDATA[" + track + "impression]]></Impression><Creatives><Creative><Linear>"
                + "<Duration>00:00:08</Duration><TrackingEvents><Tracking event=\"start\"><![CDATA[" + track
                + "start]]></Tracking></TrackingEvents><VideoClicks><ClickThrough><![CDATA[" + url + "/click/vast/"
                + zone + "]]></ClickThrough></VideoClicks><MediaFiles><MediaFile delivery=\"progressive\" "
                + "type=\"video/mp4\" width=\"640\" height=\"360\"><![CDATA[" + url + "/video/" + zone
                + ".mp4]]></MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
