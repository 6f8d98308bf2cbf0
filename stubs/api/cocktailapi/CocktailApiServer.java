// Stand-in for the app's remote cocktail API: a small local HTTP server that computes every answer from stubs/api/cocktails.json.
package cocktailapi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CocktailApiServer {
    static final String DATA_FILE = "stubs/api/cocktails.json";
    static final int DEFAULT_LIMIT = 18;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final JsonArray sections = new JsonArray();
    private final JsonArray alcohols;
    private final List<JsonObject> cocktails = new ArrayList<>();         // sorted by rank
    private final Map<String, JsonObject> cocktailsById = new HashMap<>();
    private final Set<String> ingredientIds = new HashSet<>();
    private final byte[] placeholderPng;
    private final HttpServer http;
    private final ExecutorService pool;

    /** An answer other than 200: its status and plain-text message. */
    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        Fail(int status, String message) { super(message); this.status = status; }
    }

    private CocktailApiServer(JsonObject data, int port) throws IOException {
        for (JsonElement s : data.getAsJsonArray("sections")) {
            JsonObject in = s.getAsJsonObject(), out = new JsonObject();
            JsonArray items = new JsonArray();
            for (JsonElement e : in.getAsJsonArray("list")) {
                JsonObject i = e.getAsJsonObject(), item = new JsonObject();
                item.addProperty("id", i.get("id").getAsString());
                item.addProperty("name", i.get("name").getAsString());
                ingredientIds.add(i.get("id").getAsString());
                items.add(item);
            }
            out.addProperty("name", in.get("name").getAsString());
            out.add("list", items);
            sections.add(out);
        }
        alcohols = data.getAsJsonArray("alcohols");
        for (JsonElement a : alcohols) ingredientIds.add(a.getAsJsonObject().get("id").getAsString());
        for (JsonElement e : data.getAsJsonArray("cocktails")) {
            JsonObject c = e.getAsJsonObject();
            cocktails.add(c);
            cocktailsById.put(c.get("id").getAsString(), c);
            for (JsonElement i : c.getAsJsonArray("ingredients")) ingredientIds.add(i.getAsString());
        }
        cocktails.sort(Comparator.comparingInt(c -> c.get("rank").getAsInt()));

        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(0xE0, 0x7A, 0x5F).getRGB();
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        placeholderPng = png.toByteArray();

        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(8, r -> { Thread t = new Thread(r, "cocktail-api"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    public static CocktailApiServer start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        JsonObject data;
        try (Reader r = Files.newBufferedReader(Paths.get(DATA_FILE), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        }
        CocktailApiServer server = new CocktailApiServer(data, port);
        server.http.start();
        return server;
    }

    public String baseUrl() { return "http://localhost:" + http.getAddress().getPort() + "/"; }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    public static void main(String[] args) throws IOException {
        CocktailApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (!"GET".equals(ex.getRequestMethod())) throw new Fail(405, "Method not allowed: " + ex.getRequestMethod());
            if (path.startsWith("/images/")) { send(ex, 200, "image/png", placeholderPng); return; }
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            Object body;
            switch (path) {
                case "/ingredients": body = sections; break;
                case "/alcohols": body = alcohols(q.get("type")); break;
                case "/cocktails": body = page(byCategory(q.get("category")), q); break;
                case "/search": body = page(byKeyword(q.get("keyword")), q); break;
                case "/cocktail": body = cocktail(q.get("id")); break;
                default: throw new Fail(404, "Not found: " + path);
            }
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
        } catch (Fail f) {
            send(ex, f.status, "text/plain; charset=utf-8", f.getMessage().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", ("Server error: " + e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                q.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                throw new Fail(400, "Bad query parameter: " + pair);
            }
        }
        return q;
    }

    private static int number(Map<String, String> q, String name, int dflt) {
        String v = q.get(name);
        if (v == null || v.trim().isEmpty()) return dflt;
        try {
            int n = Integer.parseInt(v.trim());
            if (n >= 0) return n;
        } catch (NumberFormatException ignored) { }
        throw new Fail(400, "Bad " + name + ": " + v + " (expected a non-negative integer)");
    }

    private JsonArray alcohols(String type) {
        if (type == null || type.trim().isEmpty()) return alcohols;
        int t;
        try { t = Integer.parseInt(type.trim()); } catch (NumberFormatException e) { throw new Fail(400, "Bad type: " + type); }
        JsonArray out = new JsonArray();
        for (JsonElement a : alcohols) if (a.getAsJsonObject().get("type").getAsInt() == t) out.add(a);
        return out;
    }

    /** Cocktails containing every ingredient named by the category: "", "5" or "[1, 2]". */
    private List<JsonObject> byCategory(String category) {
        String c = category == null ? "" : category.trim();
        if (c.startsWith("[") && c.endsWith("]")) c = c.substring(1, c.length() - 1).trim();
        Set<String> wanted = new LinkedHashSet<>();
        if (!c.isEmpty()) for (String part : c.split(",")) {
            String id = part.trim().replaceAll("^\"|\"$", "");
            if (id.isEmpty()) throw new Fail(400, "Bad category: " + category);
            if (!ingredientIds.contains(id)) throw new Fail(404, "No ingredient with id " + id);
            wanted.add(id);
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject cocktail : cocktails) {
            Set<String> has = new HashSet<>();
            for (JsonElement i : cocktail.getAsJsonArray("ingredients")) has.add(i.getAsString());
            if (has.containsAll(wanted)) out.add(cocktail);
        }
        return out;
    }

    private List<JsonObject> byKeyword(String keyword) {
        List<JsonObject> out = new ArrayList<>();
        if (keyword == null || keyword.trim().isEmpty()) return out;
        String k = keyword.trim().toLowerCase(Locale.ROOT);
        for (JsonObject c : cocktails) if (c.get("name").getAsString().toLowerCase(Locale.ROOT).contains(k)) out.add(c);
        return out;
    }

    private JsonObject page(List<JsonObject> matches, Map<String, String> q) {
        int limit = number(q, "limit", DEFAULT_LIMIT), offset = number(q, "offset", 0);
        int from = Math.min(offset, matches.size()), to = (int) Math.min(matches.size(), (long) from + limit);
        JsonArray list = new JsonArray();
        for (JsonObject c : matches.subList(from, to)) list.add(pick(c, "id", "name", "image"));
        JsonObject out = new JsonObject();
        out.add("list", list);
        out.addProperty("total", matches.size());
        return out;
    }

    private JsonObject cocktail(String id) {
        if (id == null || id.trim().isEmpty()) throw new Fail(400, "Missing parameter id");
        JsonObject c = cocktailsById.get(id.trim());
        if (c == null) throw new Fail(404, "Cocktail " + id + " was not found");
        return pick(c, "id", "name", "image", "content", "quick_list");
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject out = new JsonObject();
        for (String k : keys) out.add(k, from.get(k));
        return out;
    }
}
