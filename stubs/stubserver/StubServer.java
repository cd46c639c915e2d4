// Stand-in for the game's static server and CDN, the publisher's sign-in and the aggregator's login check and orders.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/** Serves stubs/server/ (relative to the working directory) and the POST endpoints on 127.0.0.1:18080. */
public class StubServer {
    public static final int PORT = 18080;
    /** A system property, so a server started from another class loader (another Robolectric sandbox) counts too. */
    private static final String STARTED = "stubserver.started";

    public static synchronized void start() {
        if (System.getProperty(STARTED) != null) {
            return;
        }
        // The server's dispatcher thread takes its daemon flag from the thread that starts it.
        FutureTask<HttpServer> task = new FutureTask<>(() -> {
            // Binds to loopback only, so only clients on this machine reach the remote services it
            // stands in for.
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            server.createContext("/", StubServer::serveFile);
            server.createContext("/pn/signin", json(StubServer::signIn));
            server.createContext("/pool/login/check", json(StubServer::loginCheck));
            server.createContext("/pool/pay/order", json(StubServer::order));
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "StubServer");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            return server;
        });
        Thread starter = new Thread(task, "StubServer start");
        starter.setDaemon(true);
        starter.start();
        try {
            task.get();
        } catch (InterruptedException | ExecutionException e) {
            throw new IllegalStateException("stub server did not start", e);
        }
        System.setProperty(STARTED, "true");
    }

    /** Account for a third-party id: uid from type + openid, an unsigned JWT carrying the uid. */
    static JSONObject signIn(JSONObject req) throws JSONException, NoSuchAlgorithmException {
        String type = req.optString("type");
        String openid = req.optString("openid");
        if (openid.isEmpty()) {
            return fail("openid is empty");
        }
        String uid = type + "_" + openid;
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String jwt = b64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(new JSONObject().put("uid", uid).toString().getBytes(StandardCharsets.UTF_8)) + ".";
        // The age, guest and aa-status values are fixed and the same for every account.
        return ok(new JSONObject().put("uid", uid).put("jwt", jwt).put("age", 0)
                .put("idmd5", md5(openid)).put("aa-status", "").put("guest", 0));
    }

    static JSONObject loginCheck(JSONObject req) throws JSONException {
        String token = req.optString("token");
        String openId = req.optString("openId");
        // Any non-empty token and openId pass, with the token echoed back, whereas a real login
        // check would verify the token.
        if (token.isEmpty() || openId.isEmpty()) {
            return fail("token or openId is empty");
        }
        return ok(new JSONObject().put("openId", openId).put("token", token)
                .put("custom", req.optString("custom")).put("userId", openId));
    }

    static JSONObject order(JSONObject req) throws JSONException {
        if (req.optString("productID").isEmpty()) {
            return fail("productID is empty");
        }
        // No payment or product lookup happens: the order gets a fresh random queryId and echoes
        // roleID.
        return ok(new JSONObject().put("queryId", UUID.randomUUID().toString())
                .put("roleID", req.optString("roleID")));
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("code", 0).put("data", data);
    }

    private static JSONObject fail(String msg) throws JSONException {
        return new JSONObject().put("code", 1).put("msg", msg);
    }

    private static String md5(String s) throws NoSuchAlgorithmException {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    /** GET /<path> serves stubs/server/<path>; 404 when it is missing. */
    private static void serveFile(HttpExchange exchange) throws IOException {
        File file = new File("stubs/server", exchange.getRequestURI().getPath());
        if (file.isFile()) {
            send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private interface Answer {
        JSONObject answer(JSONObject req) throws Exception;
    }

    /** Reads the JSON body, writes the JSON answer; a body that is no JSON object gets 400. */
    private static HttpHandler json(Answer answer) {
        return exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] out;
            try {
                out = answer.answer(new JSONObject(body)).toString().getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(exchange, 200, "application/json; charset=utf-8", out);
        };
    }
}
