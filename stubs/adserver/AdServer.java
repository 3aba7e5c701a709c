/*
 * Stand-in for the app maker's ad/config server and the store's version lookup, which cannot be
 * reached here; serves the files in stubs/adserver/data on 127.0.0.1.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Small HTTP server answering GET /name with the file dir/name, read anew on each request.
 */
public class AdServer {

    /**
     * Starts serving dir on 127.0.0.1:port and returns the running server.
     */
    public static HttpServer start(File dir, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                answer(exchange, dir);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, File dir) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            return;
        }
        String path = exchange.getRequestURI().getPath();
        File file = new File(dir, path);
        // Only files inside dir are served.
        boolean inside = file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator);
        if (!inside || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        String type = path.endsWith(".json") ? "application/json" : "text/html";
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Arguments: data folder (default stubs/adserver/data) and port (default 8089).
     */
    public static void main(String[] args) throws IOException {
        File dir = new File(args.length > 0 ? args[0] : "stubs/adserver/data");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8089;
        start(dir, port);
        System.out.println("Serving " + dir.getAbsolutePath() + " on http://127.0.0.1:" + port + "/");
    }
}
