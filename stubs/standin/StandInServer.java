// Stand-in for the SDK server (sign-in mapping, login and IMEI records, wallet verification) and the
// order server (code, token, create_order). Not a rebuild: one small HTTPS server on 127.0.0.1:443
// that computes each answer from the request. A run reaches it by the host names in the code through
// the JVM settings -Djdk.net.hosts.file=stubs/hosts and -Djavax.net.ssl.trustStore=stubs/standin.p12,
// the keystore it also serves. It does not check the MD5 signs (their secrets are placeholders).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {
    /** Every request it answered, as "METHOD /path?query body", oldest first. */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private static HttpsServer server;
    private static final Map<String, String> users = new HashMap<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final Map<String, String> tokens = new HashMap<>();
    private static final Set<String> codesGiven = new HashSet<>();
    private static int orders;

    /**
     * Starts the server once for this JVM. Call it before Robolectric puts Conscrypt first among the
     * security providers: the JDK's TLS engine, made here once, then keeps its own EC parameters.
     */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(kmf.getKeyManagers(), null, null);
        context.createSSLEngine();
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/", StandInServer::handle);
        server.start();
    }

    private static void handle(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = ex.getRequestURI().getRawQuery();
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = parse(query);
        p.putAll(parse(body));
        String line = ex.getRequestMethod() + " " + path + (query == null ? "" : "?" + query) + " " + body;
        requests.add(line);
        System.out.println("[stand-in server] " + ex.getRequestHeaders().getFirst("Host") + " " + line);
        String answer = answer(path, p);
        byte[] out = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(answer == null ? 404 : 200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static synchronized String answer(String path, Map<String, String> p) {
        switch (path) {
            case "/fb_mapping/":
                return has(p, "fb_id") ? user("fb:" + p.get("fb_id")) : "";
            case "/google/":
                return has(p, "email") ? user("google:" + p.get("email")) : "";
            case "/api/mobile_game/login1.php":
                return result(p, "uid", "sign", "packagename");
            case "/api/user/imei.php":
                return result(p, "gamesn", "imei", "sign", "packagename");
            case "/api/record/v1/record/record_user_to_game":
                if (!has(p, "uid")) {
                    return "{\"data\":{}}";
                }
                if (!codes.containsKey(p.get("uid"))) {
                    codes.put(p.get("uid"), "code" + (codes.size() + 1));
                    codesGiven.add(codes.get(p.get("uid")));
                }
                return "{\"data\":{\"code\":\"" + codes.get(p.get("uid")) + "\"}}";
            case "/api/token/v1/index/user_token":
                String token = "token" + (tokens.size() + 1) + "x" + System.nanoTime();
                String ts = String.valueOf(System.currentTimeMillis() / 1000);
                tokens.put(token, ts);
                return "{\"data\":{\"token\":\"" + token + "\",\"ts\":\"" + ts + "\"}}";
            case "/goods/v2/pay/create_order":
                // a token creates one order, with the ts it was given out with
                if (codesGiven.contains(p.get("code")) && has(p, "token") && has(p, "ts")
                        && p.get("ts").equals(tokens.remove(p.get("token")))) {
                    orders++;
                    return "{\"data\":{\"data\":{\"order\":\"ORD" + p.get("goods_id") + "N" + orders + "\"}}}";
                }
                return "{\"data\":{\"msg\":\"order refused\"}}";
            default:
                if (path.startsWith("/api/mg/walet_") && path.endsWith(".php")) {
                    return has(p, "receipt") && has(p, "signature") && has(p, "orderid")
                            ? "{\"result\":\"1\"}" : "{\"result\":\"0\"}";
                }
                return null;
        }
    }

    private static String user(String key) {
        if (!users.containsKey(key)) {
            users.put(key, String.valueOf(580000 + users.size() + 1));
        }
        return users.get(key);
    }

    private static String result(Map<String, String> p, String... fields) {
        for (String field : fields) {
            if (!has(p, field)) {
                return "{\"result\":\"0\",\"msg\":\"missing " + field + "\"}";
            }
        }
        return "{\"result\":\"1\"}";
    }

    private static boolean has(Map<String, String> p, String field) {
        return p.get(field) != null && !p.get(field).isEmpty();
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> map = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }
}
