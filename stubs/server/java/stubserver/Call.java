// Stand-in for the app's backend (which can't be had): one request as a route sees it.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Call {
    public final String method;
    public final String rest;
    public final Map<String, String> query;
    public final String body;
    public final Map<String, String> headers;
    private final Store store;
    private JsonObject json;

    Call(Store store, String method, String rest, String rawQuery, String body, Map<String, String> headers) {
        this.store = store;
        this.method = method;
        this.rest = rest;
        this.body = body;
        this.headers = headers;
        this.query = parseForm(rawQuery);
        String type = headers.getOrDefault("content-type", "");
        if (type.contains("x-www-form-urlencoded")) {
            parseForm(body).forEach(query::putIfAbsent);
        }
    }

    static Map<String, String> parseForm(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    public JsonObject json() {
        if (json == null) {
            JsonObject o = new JsonObject();
            try {
                JsonElement e = JsonParser.parseString(body);
                if (e != null && e.isJsonObject()) o = e.getAsJsonObject();
            } catch (RuntimeException ignored) {
            }
            json = o;
        }
        return json;
    }

    public String[] args() {
        return rest.isEmpty() ? new String[0] : rest.split("/");
    }

    public Store.User user() {
        return store.byToken(headers.get("token"));
    }

    /** a parameter from the query/form, else from the JSON body; null when absent */
    public String param(String name) {
        String v = query.get(name);
        if (v != null) return v;
        JsonElement e = json().get(name);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** this server's base address as the caller reached it, "http://host:port/" */
    public String baseUrl() {
        return "http://" + headers.getOrDefault("host", "127.0.0.1") + "/";
    }

    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(param(name).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }
}
