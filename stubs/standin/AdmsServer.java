/*
 * Stand-in for the ADMS server, which can't be had here: POST /adms/policy answers the policy kept
 * for the posted app_id in a JSON file ({"result":false} for an unknown one); /adms/report and
 * /adms/click record and print the form fields they got. Run: AdmsServer PORT POLICY_FILE.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdmsServer {
    /** The policies by app_id, as read from the file. */
    public final JSONObject policies;
    private final HttpServer server;
    private final List<Map<String, String>> posts = Collections.synchronizedList(new ArrayList<>());

    public static void main(String[] args) throws Exception {
        start(Integer.parseInt(args[0]), args[1]);
        System.out.println("ADMS stand-in on 127.0.0.1:" + args[0]);
    }

    public static AdmsServer start(int port, String policyFile) throws Exception {
        return new AdmsServer(port, new String(Files.readAllBytes(Paths.get(policyFile)), StandardCharsets.UTF_8));
    }

    private AdmsServer(int port, String policyJson) throws Exception {
        policies = new JSONObject(policyJson);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/adms/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The form fields of each post to the path, in order, with "path" added. */
    public List<Map<String, String>> posts(String path) {
        List<Map<String, String>> result = new ArrayList<>();
        synchronized (posts) {
            for (Map<String, String> post : posts) {
                if (path.equals(post.get("path"))) result.add(post);
            }
        }
        return result;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("path", path);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String answer = "{\"result\":true}";
        if ("/adms/policy".equals(path)) {
            JSONObject policy = policies.optJSONObject(String.valueOf(fields.get("app_id")));
            answer = policy != null ? policy.toString() : "{\"result\":false}";
        }
        posts.add(fields);
        System.out.println("ADMS " + fields);
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
