// Stands in for the app's back end: one request to the local stub server and its answer.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A request as the handlers read it (path parameters, query, cookies, form / JSON / multipart fields) and the
 * replies in the app's envelope BaseResponse{code,msg,field_name,data} (success is code 0).
 */
public class Call {
    static final Gson GSON = new Gson();

    final Map<String, String> params = new HashMap<>();
    private final HttpExchange exchange;
    private final StubServer server;
    private final Map<String, String> query;
    private final Map<String, String> fields = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private JsonElement json;

    Call(HttpExchange exchange, StubServer server) throws IOException {
        this.exchange = exchange;
        this.server = server;
        this.query = decodeForm(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/x-www-form-urlencoded")) {
            fields.putAll(decodeForm(new String(body, StandardCharsets.UTF_8)));
        } else if (type.startsWith("multipart/")) {
            readMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (body.length > 0) {
            try {
                json = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
            } catch (JsonParseException notJson) {
                json = new JsonPrimitive(new String(body, StandardCharsets.UTF_8));
            }
            if (json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                    if (e.getValue().isJsonPrimitive()) {
                        fields.put(e.getKey(), e.getValue().getAsString());
                    }
                }
            }
        }
    }

    public StubServer server() {
        return server;
    }

    public String method() {
        return exchange.getRequestMethod();
    }

    public String path() {
        return exchange.getRequestURI().getPath();
    }

    /** A "{name}" segment of the route's path. */
    public String param(String name) {
        return params.get(name);
    }

    public int intParam(String name) {
        return Integer.parseInt(param(name));
    }

    public String query(String name) {
        return query.get(name);
    }

    /** A query value or field read as a whole number (a JSON number may come as "12.0"); def when absent or not one. */
    public int number(String name, int def) {
        String s = query.containsKey(name) ? query.get(name) : fields.get(name);
        try {
            return s == null ? def : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The present time as the app's models write times, e.g. "2024-05-01 08:30:00". */
    public static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    /** A form field, a multipart text part or a top-level JSON value of the body; null when absent. */
    public String field(String name) {
        return fields.get(name);
    }

    /** A multipart file part. */
    public byte[] file(String name) {
        return files.get(name);
    }

    /** The JSON body (null when the body was a form or empty; a string when it was not JSON). */
    public JsonElement json() {
        return json;
    }

    /** A value of the request's "cookie" header, e.g. "ticket". */
    public String cookie(String name) {
        String header = exchange.getRequestHeaders().getFirst("Cookie");
        if (header != null) {
            for (String pair : header.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).trim().equals(name)) {
                    return pair.substring(eq + 1).trim();
                }
            }
        }
        return null;
    }

    /** The address the app reached this server by, for links in answers (e.g. http://127.0.0.1:8080). */
    public String base() {
        return "http://" + exchange.getRequestHeaders().getFirst("Host");
    }

    /** A header of the request, e.g. If-Modified-Since; null when absent. */
    public String requestHeader(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** Adds a response header (before the answer is sent), e.g. Set-Cookie. */
    public void header(String name, String value) {
        exchange.getResponseHeaders().add(name, value);
    }

    public void ok(Object data) throws IOException {
        send(200, envelope(0, "成功", data));
    }

    /** A failure the app reads from the envelope (code above 100, 401 for a missing or bad ticket). */
    public void fail(int code, String msg) throws IOException {
        send(200, envelope(code, msg, null));
    }

    public void send(int status, JsonElement body) throws IOException {
        send(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    public void send(int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static JsonObject envelope(int code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("field_name", null);
        o.add("data", GSON.toJsonTree(data));
        return o;
    }

    private static Map<String, String> decodeForm(String s) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (s != null && !s.isEmpty()) {
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                map.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private void readMultipart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                files.put(name.group(1), bytes);
            } else {
                fields.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
