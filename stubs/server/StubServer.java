// Stand-in for three servers the app can't reach here: the game's resource host
// (game_update.json and zips/), the data-report server (gamedata.php?action=advert_log)
// and the SDK's HTTP API (ad config). Plain JDK; run: java StubServer.java <dataDir> <port>
//   /res/<file>                          -> <dataDir>/res/<file>, 404 when missing
//   .../gamedata.php?action=advert_log&. -> JSON echoing the query, logged; other actions: error
//   .../v1/ad_mob/get_ad_mob_config.do   -> <dataDir>/ad_mob_config.json (GET or POST)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {
    static Path data;

    public static void main(String[] args) throws IOException {
        data = Path.of(args[0]).toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[1])), 0);
        server.createContext("/", StubServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("stub server on port " + args[1] + " serving " + data);
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + ex.getProtocol());
        try (ex) {
            if (path.startsWith("/res/")) {
                Path file = data.resolve("res").resolve(path.substring(5)).normalize();
                if (file.startsWith(data.resolve("res")) && Files.isRegularFile(file)) {
                    send(ex, 200, path.endsWith(".json") ? "application/json" : "application/octet-stream", Files.readAllBytes(file));
                } else {
                    send(ex, 404, "text/plain", "not found".getBytes());
                }
            } else if (path.endsWith("/gamedata.php")) {
                Map<String, String> q = query(ex.getRequestURI().getRawQuery());
                if ("advert_log".equals(q.get("action"))) {
                    StringBuilder json = new StringBuilder("{\"code\":0");
                    q.forEach((k, v) -> json.append(',').append(str(k)).append(':').append(str(v)));
                    System.out.println("data report: " + q);
                    sendJson(ex, json.append('}').toString());
                } else {
                    sendJson(ex, "{\"code\":1,\"msg\":" + str("unknown action: " + q.get("action")) + "}");
                }
            } else if (path.endsWith("/v1/ad_mob/get_ad_mob_config.do")) {
                ex.getRequestBody().readAllBytes();
                Path file = data.resolve("ad_mob_config.json");
                if (Files.isRegularFile(file)) send(ex, 200, "application/json", Files.readAllBytes(file));
                else send(ex, 404, "application/json", "{\"code\":404,\"msg\":\"no ad config\"}".getBytes());
            } else {
                send(ex, 404, "text/plain", "not found".getBytes());
            }
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            m.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
        }
        return m;
    }

    static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    static String str(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }

    static void sendJson(HttpExchange ex, String json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : body.length);
        if (!head) ex.getResponseBody().write(body);
    }
}
