/*
 * Stand-in for the request/response plumbing of the app's real backend (which can't be had): reads
 * a request (query, x-access-token header, JSON body) and writes the JSON envelope every endpoint
 * answers with, {"status":"success"|"error","message":...,"data":...}. Used by StandInBackend.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.*;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;

final class Json {

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private Json() {
    }

    /** A client error: answered with HTTP 400 and the exception's message. */
    static final class BadRequest extends RuntimeException {
        BadRequest(String message) { super(message); }
    }

    /** One parsed request. */
    static final class Request {
        final String token;
        final Map<String, String> query;
        private final JsonObject body;

        Request(String token, Map<String, String> query, JsonObject body) {
            this.token = token;
            this.query = query;
            this.body = body;
        }

        /** The JSON object body; 400 when there is none. */
        JsonObject body() {
            if (body == null) throw new BadRequest("A JSON object body is required");
            return body;
        }

        /** A query parameter as an Integer: null when absent, 400 when not a number. */
        Integer queryInt(String name) {
            return query.get(name) == null ? null : number(name, query.get(name));
        }

        private static Integer number(String name, String value) {
            try {
                return Integer.valueOf(value.trim());
            } catch (NumberFormatException e) {
                throw new BadRequest(name + " must be a number");
            }
        }

        /** A number member of the body as an Integer: null when absent or null, 400 when not a number. */
        Integer bodyInt(String name) {
            JsonElement e = body().get(name);
            return e == null || e.isJsonNull() ? null : number(name, e.isJsonPrimitive() ? e.getAsString() : e.toString());
        }

        /** A string member of the body; 400 when missing or blank. */
        String bodyString(String name) {
            JsonElement e = body().get(name);
            if (e == null || !e.isJsonPrimitive() || e.getAsString().trim().isEmpty()) {
                throw new BadRequest(name + " is required");
            }
            return e.getAsString();
        }
    }

    /** A reply: HTTP status and the envelope. */
    static final class Reply {
        final int status;
        final JsonObject body;

        Reply(int status, JsonObject body) { this.status = status; this.body = body; }
    }

    /** {name: value}. */
    static JsonObject object(String name, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(name, value);
        return o;
    }

    static Reply ok(String message, JsonElement data) {
        return envelope(200, "success", message, data);
    }

    static Reply error(int status, String message, JsonElement data) {
        return envelope(status, "error", message, data);
    }

    /** HTTP 401 the app's RetrofitException reads: message and data[0].tokenExpired. */
    static Reply unauthorized(String message, boolean tokenExpired) {
        JsonArray data = new JsonArray();
        data.add(object("tokenExpired", new JsonPrimitive(tokenExpired ? 1 : 0)));
        return error(401, message, data);
    }

    private static Reply envelope(int status, String outcome, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", outcome);
        o.addProperty("message", message);
        o.add("data", data);
        return new Reply(status, o);
    }

    static Request read(HttpExchange ex) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        String text = readAll(ex.getRequestBody()).trim();
        JsonObject body = null;
        if (!text.isEmpty()) {
            try {
                JsonElement parsed = JsonParser.parseString(text);
                if (!parsed.isJsonObject()) throw new BadRequest("The body must be a JSON object");
                body = parsed.getAsJsonObject();
            } catch (JsonParseException e) {
                throw new BadRequest("Malformed JSON body");
            }
        }
        return new Request(ex.getRequestHeaders().getFirst("x-access-token"), query, body);
    }

    static void write(HttpExchange ex, Reply reply) throws IOException {
        byte[] bytes = GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String decode(String s) throws UnsupportedEncodingException {
        return URLDecoder.decode(s, "UTF-8");
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }
}
