// Stand-in for the key server that AdHelper's key fetch asks (its URL comes from the "ads.key.url" setting).
// It listens on 127.0.0.1 only and answers GET /api/key with {"key": ...}, a random AES-128 key made when it starts.
package keyserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

public final class KeyServer {
    public final String key;
    private final HttpServer server;

    // Port 0 takes any free port.
    public KeyServer(int port) throws IOException {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        key = Base64.getEncoder().encodeToString(bytes);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/key", exchange -> {
            byte[] body = ("{\"key\":\"" + key + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/key";
    }

    public void stop() {
        server.stop(0);
    }

    // Serves until the process ends: java keyserver.KeyServer [port]
    public static void main(String[] args) throws IOException {
        KeyServer server = new KeyServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Key server at " + server.url() + " (pass -Dads.key.url=" + server.url() + ")");
    }
}
