package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.u.securekeys.SecureEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

/**
 * Stand-in for the app's content and config servers, which can't be reached from here. It serves
 * the files under stubs/server/files over HTTP at the host and port of the api_splash setting;
 * a missing file is a 404. In a served file other than a PNG, {host} becomes that host and port.
 */
public final class StubServer {

    private StubServer() {
    }

    public static HttpServer start() throws IOException {
        return start(new File("stubs/server/files"));
    }

    /** Serves the files of another folder instead. */
    public static HttpServer start(final File root) throws IOException {
        URI address = URI.create(SecureEnvironment.getString("api_splash"));
        final String host = address.getHost() + ":" + address.getPort();
        HttpServer server = HttpServer.create(new InetSocketAddress(address.getHost(), address.getPort()), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(root, exchange.getRequestURI().getPath());
                byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
                if (body != null && !file.getName().endsWith(".png"))
                    body = new String(body, "UTF-8").replace("{host}", host).getBytes("UTF-8");
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                if (body != null)
                    exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        return server;
    }
}
