/*
 * Stand-in for the sticker apps API server (a server that can't be had here): answers
 * op=app_stickers&lang=xx with {"apps":[{"package","imagen","nombre"}]} from the data file
 * apps.json beside it, and serves the images it names, on a loopback port.
 */
package stickersapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class AppsApiServer {

    public static final String API_PATH = "/_apps/_api/api.php";
    private static final String IMAGES_PATH = "/img/";

    private final HttpServer server;
    private final File dataDir;

    private AppsApiServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on a free loopback port over dataDir, which holds apps.json and the images. */
    public static AppsApiServer start(File dataDir) throws IOException {
        return new AppsApiServer(dataDir);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The address PLApplication asks for the apps. */
    public String apiUrl() {
        return baseUrl() + API_PATH;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals(API_PATH)) {
                send(exchange, 200, "application/json", answer(query(exchange.getRequestURI().getRawQuery())).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith(IMAGES_PATH) && new File(dataDir, new File(path).getName()).isFile()) {
                send(exchange, 200, "image/png", Files.readAllBytes(new File(dataDir, new File(path).getName()).toPath()));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The apps of the asked language, their images as addresses of this server; an error otherwise. */
    private JSONObject answer(Map<String, String> query) throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(new File(dataDir, "apps.json").toPath()), StandardCharsets.UTF_8));
        if (!"app_stickers".equals(query.get("op")))
            return new JSONObject().put("error", "unknown op");
        JSONArray apps = data.optJSONArray(String.valueOf(query.get("lang")));
        if (apps == null)
            return new JSONObject().put("error", "no apps in this language");
        JSONArray answer = new JSONArray();
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = new JSONObject(apps.getJSONObject(i).toString());
            app.put("imagen", baseUrl() + IMAGES_PATH + app.getString("imagen"));
            answer.put(app);
        }
        return new JSONObject().put("apps", answer);
    }

    private static Map<String, String> query(String rawQuery) throws Exception {
        Map<String, String> values = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] keyValue = pair.split("=", 2);
            values.put(URLDecoder.decode(keyValue[0], "UTF-8"), keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
        }
        return values;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
