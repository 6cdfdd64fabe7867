// Stand-in for the remote ad-config server (https://www.adconfig.example/api/v1/ad/config): a small local
// HTTPS server that answers GET on that path with the status and JSON body it is given. Its key comes from
// the PKCS12 store that the build makes (system properties adconfig.keystore and adconfig.password).
package adconfig;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class AdConfigServer implements AutoCloseable {
    public static final String PATH = "/api/v1/ad/config";

    private final HttpsServer server;
    private volatile int status = 404;
    private volatile String body = "";

    public AdConfigServer() throws Exception {
        char[] password = System.getProperty("adconfig.password").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("adconfig.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext(PATH, exchange -> {
            byte[] bytes = "GET".equals(exchange.getRequestMethod())
                    ? body.getBytes(StandardCharsets.UTF_8) : new byte[0];
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders("GET".equals(exchange.getRequestMethod()) ? status : 405,
                    bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    /** From now on GET answers this status and body. */
    public void serve(int status, String body) {
        this.status = status;
        this.body = body;
    }

    /** The config's address on this server. */
    public String url() {
        return "https://localhost:" + server.getAddress().getPort() + PATH;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
