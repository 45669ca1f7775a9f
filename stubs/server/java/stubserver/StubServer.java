// Stand-in for the app's backend (which can't be had): a small HTTP server on this machine that
// answers the app's addresses (context/AbillyUrl) from in-memory state and the catalogues in
// /stubserver/*.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public final Store store = new Store();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stubserver");
        t.setDaemon(true);
        return t;
    });

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
    }

    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        AccountModule.register(s);
        HomeModule.register(s);
        P2pModule.register(s);
        AssetModule.register(s);
        RewardModule.register(s);
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server at " + s.getBaseUrl());
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        Object out;
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        try {
            Route r = routes.get(path);
            String rest = "";
            if (r == null) {
                String best = null;
                for (String p : routes.keySet())
                    if (p.endsWith("/") && path.startsWith(p) && (best == null || p.length() > best.length())) best = p;
                if (best != null) {
                    r = routes.get(best);
                    rest = path.substring(best.length());
                }
            }
            if (r == null) {
                status = 404;
                out = Store.reply("404", "no route " + path);
            } else {
                Map<String, String> headers = new HashMap<>();
                for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet())
                    if (!e.getValue().isEmpty()) headers.put(e.getKey().toLowerCase(), e.getValue().get(0));
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                out = r.handle(new Call(store, ex.getRequestMethod(), rest, ex.getRequestURI().getRawQuery(), body, headers));
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = Store.reply("500", String.valueOf(e));
        }
        byte[] bytes;
        String type;
        if (out instanceof byte[]) {
            bytes = (byte[]) out;
            type = path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/png";
        } else {
            String s = out instanceof String ? (String) out : GSON.toJson(out);
            type = s.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8";
            bytes = s.getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
