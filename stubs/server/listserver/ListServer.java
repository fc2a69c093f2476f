/*
 * Stand-in for the server that AppConstants.appListUrl names, which can't be had here: it serves
 * the files of stubs/server (the list ml.json and the wallpaper images) on 127.0.0.1 and a free
 * port, answers 404 for anything else, and in the JSON it serves names itself in place of the
 * list's host, as a server names itself.
 */
package listserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListServer {

    private static final File ROOT = new File("stubs/server");
    /**
     * The host that AppConstants.appListUrl names, as the served list writes it.
     */
    private static final String LIST_HOST = "//data.example/";

    private final HttpServer server;
    /**
     * The paths asked for, in order.
     */
    public final List<String> requested = new CopyOnWriteArrayList<>();

    public ListServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    /**
     * The address of a file of stubs/server, such as "ml.json".
     */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requested.add(path);
        File file = new File(ROOT, path);
        if (!file.isFile()) {
            byte[] body = "Not found".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        String type = "image/png";
        if (path.endsWith(".json")) {
            String json = new String(body, StandardCharsets.UTF_8);
            body = json.replace(LIST_HOST, "//127.0.0.1:" + server.getAddress().getPort() + "/").getBytes(StandardCharsets.UTF_8);
            type = "application/json";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
