// Small working replacement for the DigitalOcean API v2 (the droplets list the import reads), for
// runs and tests on this machine. It listens on 127.0.0.1 only; the app reaches it when the
// setting "digitalocean_endpoint_url" (default shared preferences) holds its base URL.
// GET /v2/droplets?page=&per_page= with "Authorization: Bearer <token>" pages through the droplets
// held for that token; an unknown token gets 401.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DigitalOceanStubServer {

    private final HttpServer server;
    private final Map<String, List<JsonObject>> dropletsByToken = new LinkedHashMap<>();
    private int nextId = 1;

    public DigitalOceanStubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    public DigitalOceanStubServer start() { server.start(); return this; }

    public void stop() { server.stop(0); }

    public String getBaseUrl() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

    public synchronized DigitalOceanStubServer addToken(String token) {
        dropletsByToken.computeIfAbsent(token, t -> new ArrayList<>()); return this;
    }

    /** Adds a droplet with one public IPv4 address (none while publicIp is null) to the account of token. */
    public synchronized DigitalOceanStubServer addDroplet(String token, String name, String publicIp,
                                                          String imageSlug, String regionSlug, String... tags) {
        JsonArray v4 = new JsonArray();
        if (publicIp != null) {
            JsonObject network = new JsonObject();
            network.addProperty("ip_address", publicIp);
            network.addProperty("type", "public");
            v4.add(network);
        }
        JsonObject networks = new JsonObject();
        networks.add("v4", v4);
        networks.add("v6", new JsonArray());
        JsonObject image = new JsonObject();
        image.addProperty("slug", imageSlug);
        JsonObject region = new JsonObject();
        region.addProperty("slug", regionSlug);
        JsonArray tagArray = new JsonArray();
        for (String tag : tags) tagArray.add(tag);
        // Droplets here carry only id, name, networks, image, region and tags, unlike
        // DigitalOcean's API, whose droplets also carry status, memory and size.
        JsonObject droplet = new JsonObject();
        droplet.addProperty("id", nextId++);
        droplet.addProperty("name", name);
        droplet.add("networks", networks);
        droplet.add("image", image);
        droplet.add("region", region);
        droplet.add("tags", tagArray);
        addToken(token);
        dropletsByToken.get(token).add(droplet);
        return this;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
            List<JsonObject> droplets;
            synchronized (this) {
                droplets = dropletsByToken.containsKey(token) ? new ArrayList<>(dropletsByToken.get(token)) : null;
            }
            if (droplets == null) {
                send(exchange, 401, "{\"id\":\"unauthorized\",\"message\":\"Unable to authenticate you.\"}");
                return;
            }
            // This stub serves only GET on the droplets list and gives 404 for any other path,
            // unlike DigitalOcean's API, which answers many endpoints.
            if (!"GET".equals(exchange.getRequestMethod())
                    || !exchange.getRequestURI().getPath().replaceAll("/+$", "").equals("/v2/droplets")) {
                send(exchange, 404, "{\"id\":\"not_found\",\"message\":\"The resource you requested could not be found.\"}");
                return;
            }
            Map<String, String> query = new LinkedHashMap<>();
            String raw = exchange.getRequestURI().getQuery();
            if (raw != null) for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
            int page = Math.max(1, Integer.parseInt(query.getOrDefault("page", "1")));
            int perPage = Math.max(1, Integer.parseInt(query.getOrDefault("per_page", "20")));
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * perPage; i < Math.min(droplets.size(), page * perPage); i++) {
                list.add(droplets.get(i));
            }
            JsonObject meta = new JsonObject();
            meta.addProperty("total", droplets.size());
            JsonObject body = new JsonObject();
            body.add("droplets", list);
            // Links stay empty in this stub even when more pages follow, unlike DigitalOcean's
            // API, which gives next and last page URLs there.
            body.add("links", new JsonObject());
            body.add("meta", meta);
            send(exchange, 200, body.toString());
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        // These rate-limit headers are fixed in this stub, unlike DigitalOcean's API, where the
        // remaining count falls with each request.
        exchange.getResponseHeaders().add("RateLimit-Limit", "5000");
        exchange.getResponseHeaders().add("RateLimit-Remaining", "4999");
        exchange.getResponseHeaders().add("RateLimit-Reset", "0");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) { out.write(bytes); }
    }
}
