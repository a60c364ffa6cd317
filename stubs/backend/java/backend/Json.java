/*
 * Stand-in for the request/response plumbing of the app's real backend (which can't be had): reads
 * a request (query, x-access-token header, JSON body) and writes the JSON envelope every endpoint
 * answers with, {"status":"success"|"error","message":...,"data":...}. Used by StandInBackend.
 */
package backend;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;

final class Json {

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** A client error: answered with HTTP 400 and the exception's message. */
    static final class BadRequest extends RuntimeException {
        BadRequest(String message) { super(message); }
    }

    /** One request: its x-access-token header, query parameters and JSON object body (if any). */
    static final class Request {
        final String token;
        final Map<String, String> query = new HashMap<>();
        private final JsonObject body;

        Request(HttpExchange ex) throws IOException {
            token = ex.getRequestHeaders().getFirst("x-access-token");
            String raw = ex.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            Scanner in = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
            String text = in.hasNext() ? in.next().trim() : "";
            JsonElement parsed;
            try {
                parsed = text.isEmpty() ? null : JsonParser.parseString(text);
            } catch (JsonParseException e) {
                throw new BadRequest("Malformed JSON body");
            }
            if (parsed != null && !parsed.isJsonObject()) throw new BadRequest("The body must be a JSON object");
            body = parsed == null ? null : parsed.getAsJsonObject();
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

        /** A body member as an Integer: null when absent or null, 400 when not a number. */
        Integer bodyInt(String name) {
            JsonElement e = body().get(name);
            return e == null || e.isJsonNull() ? null : number(name, e.isJsonPrimitive() ? e.getAsString() : e.toString());
        }

        /** A string member of the body; 400 when missing or blank. */
        String bodyString(String name) {
            JsonElement e = body().get(name);
            String value = e != null && e.isJsonPrimitive() ? e.getAsString().trim() : "";
            if (value.isEmpty()) throw new BadRequest(name + " is required");
            return value;
        }

        private static Integer number(String name, String value) {
            try {
                return Integer.valueOf(value.trim());
            } catch (NumberFormatException e) {
                throw new BadRequest(name + " must be a number");
            }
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

    static Reply ok(String message, JsonElement data) { return envelope(200, "success", message, data); }

    static Reply error(int status, String message, JsonElement data) { return envelope(status, "error", message, data); }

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

    static void write(HttpExchange ex, Reply reply) throws IOException {
        byte[] bytes = GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
