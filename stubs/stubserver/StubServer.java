// Replacement for the app's own server and the news API, which can't be had: a small HTTP server
// on this machine's loopback that answers their endpoints from the data files in stubs/data and
// points the app's server settings at itself.
package stubserver;

import claymore.com.claymoreetclaim.api.NewServiceBuilder;
import claymore.com.claymoreetclaim.api.ServiceBuilder;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class StubServer {
    /** Offer apps and own data of each app, keyed by package. */
    static final String SERVER_DATA = "stubs/data/server.json";
    /** The news items, as the JSON list the news API answers. */
    static final String NEWS_DATA = "stubs/data/news.json";

    private static HttpServer server;
    private static int port;

    /**
     * Starts the server, on the port of its last run if it ran before, else on a free one, and
     * points both base URL settings at it. Does nothing while it runs.
     */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        port = server.getAddress().getPort();
        server.createContext("/api/common/getLinkApps.php", new AppHandler(false));
        server.createContext("/api/common/getAppData.php", new AppHandler(true));
        server.createContext("/data/news/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange, read(NEWS_DATA));
            }
        });
        server.start();
        String url = "http://localhost:" + port;
        System.setProperty(ServiceBuilder.BASE_URL_SETTING, url);
        System.setProperty(NewServiceBuilder.NEWS_URL_SETTING, url);
    }

    /** Stops answering; start() brings it back on the same port. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Answers {"listApp": [...]} for the app named by the myApp parameter. */
    private static class AppHandler implements HttpHandler {
        private final boolean ownData;

        AppHandler(boolean ownData) {
            this.ownData = ownData;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            JsonObject all = JsonParser.parseString(read(SERVER_DATA)).getAsJsonObject();
            JsonElement entry = all.get(myApp(exchange.getRequestURI().getRawQuery()));
            JsonArray list = new JsonArray();
            if (entry != null && ownData) {
                list.add(entry.getAsJsonObject().get("appData"));
            } else if (entry != null) {
                list = entry.getAsJsonObject().getAsJsonArray("apps");
            }
            JsonObject result = new JsonObject();
            result.add("listApp", list);
            answer(exchange, result.toString());
        }
    }

    private static String myApp(String query) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("myApp=")) {
                    return URLDecoder.decode(pair.substring(6), StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }

    private static String read(String file) throws IOException {
        return new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
