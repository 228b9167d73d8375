/*
 * Stand-in for the analytics server that OKDataGA posts to: the game's server is not rebuilt here.
 * JDK only. Run it as `java stubs/server/AnalyticsServer.java PORT`. It listens on 127.0.0.1,
 * answers POSTs to the three report paths with 200 and prints each path and body on one line;
 * every other request gets 404.
 */
package analytics;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class AnalyticsServer {
    static final List<String> PATHS = List.of("/api/report/log", "/api/report/log-list", "/api/report/device-data");

    /** Each line printed, "path body", for a caller that runs the server in its own process. */
    public final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    private final HttpServer server;

    /** Port 0 takes a free one. */
    public AnalyticsServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 404;
        if ("POST".equals(exchange.getRequestMethod()) && PATHS.contains(path)) {
            String line = path + " " + body;
            System.out.println(line);
            received.add(line);
            status = 200;
        }
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        AnalyticsServer server = new AnalyticsServer(Integer.parseInt(args[0]));
        System.out.println("analytics stand-in on http://127.0.0.1:" + server.port());
    }
}
