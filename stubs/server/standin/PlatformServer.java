/*
 * Stand-in for the platform's servers (the game server and its sign-in/billing service): a small
 * JDK HTTP server on a loopback port chosen at start. It answers each path with the data file
 * stubs/server/data/<path>.json ({base} there becomes this server's address), an .apk or .png file
 * there as it is, or with what a test set through answer(). Each request is recorded with its form
 * fields; for the 277 SDK's encrypted posts (data + access_token) the fields are decrypted with the
 * private key kept beside the data.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PlatformServer {

    /** One request as the server saw it. */
    public static class Hit {
        public final String path;
        public final Map<String, String> fields;

        Hit(String path, Map<String, String> fields) {
            this.path = path;
            this.fields = fields;
        }
    }

    public static final File DATA = new File("stubs/server/data");

    public final List<Hit> hits = new CopyOnWriteArrayList<>();
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final HttpServer server;

    private PlatformServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static PlatformServer start() throws IOException {
        return new PlatformServer();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Answers path (without leading slash) with body instead of its data file. */
    public void answer(String path, String body) {
        answers.put(path, body);
    }

    public Hit last(String path) {
        for (int i = hits.size() - 1; i >= 0; i--) {
            if (hits.get(i).path.equals(path)) {
                return hits.get(i);
            }
        }
        return null;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body;
        int status = 200;
        try {
            Map<String, String> fields = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (exchange.getRequestURI().getRawQuery() != null) {
                fields.putAll(parseForm(exchange.getRequestURI().getRawQuery()));
            }
            if (fields.containsKey("data") && fields.containsKey("access_token")) {
                fields.putAll(decrypt(fields.get("data"), fields.get("access_token")));
            }
            hits.add(new Hit(path, fields));
            String answer = answers.get(path);
            if (answer != null) {
                body = answer.getBytes(StandardCharsets.UTF_8);
            } else {
                boolean raw = path.endsWith(".apk") || path.endsWith(".png");
                File file = new File(DATA, raw ? path : path + ".json");
                body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
                if (body == null) {
                    status = 404;
                    body = "{}".getBytes(StandardCharsets.UTF_8);
                } else if (!raw) {
                    body = new String(body, StandardCharsets.UTF_8).replace("{base}", baseUrl()).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static Map<String, String> parseForm(String text) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    /** data = Base64(Base64(AES(k=v&...&sign=..))), access_token = Base64(Base64(RSA(aesKey))). */
    public static Map<String, String> decrypt(String data, String accessToken) throws Exception {
        byte[] keyBytes = Base64.getDecoder().decode(new String(Files.readAllBytes(new File(DATA, "rsa_private_key.txt").toPath())).trim());
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(keyBytes)));
        byte[] aesKey = rsa.doFinal(twice(accessToken));
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
        return parseForm(new String(aes.doFinal(twice(data)), StandardCharsets.UTF_8));
    }

    private static byte[] twice(String text) {
        Base64.Decoder decoder = Base64.getDecoder();
        return decoder.decode(decoder.decode(text.replace(' ', '+')));
    }
}
