/*
 * Stand-in for the chat server's live socket (which can't be had): GET chat/socket with a signed-in
 * user's x-access-token is answered as an event stream that stays open while that token is signed
 * in, one block of "event: <channel>" (the app's SocketEvent names: message, conversation ...) and
 * "data: <json>" lines per event. The chat routes (SharedScreens) send each participant's events
 * through send(); a user's events reach every stream they have open at the time.
 */
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

final class ChatSocket {

    private final Function<String, StandInBackend.Session> sessions;
    private final Map<Integer, List<BlockingQueue<String>>> open = new HashMap<>();

    /** sessions gives the live session of an access token, or null. */
    ChatSocket(Function<String, StandInBackend.Session> sessions) {
        this.sessions = sessions;
    }

    /** Sends the event on the channel to the user's open streams. */
    void send(int userId, String channel, JsonObject event) {
        String block = "event: " + channel + "\ndata: " + Json.GSON.toJson(event) + "\n\n";
        synchronized (open) {
            for (BlockingQueue<String> queue : open.getOrDefault(userId, Collections.emptyList())) queue.add(block);
        }
    }

    /** How many streams the user has open. */
    int open(int userId) {
        synchronized (open) {
            return open.getOrDefault(userId, Collections.emptyList()).size();
        }
    }

    /** Streams the caller's events until their token is signed out, the client goes or the server stops. */
    void serve(HttpExchange ex) throws IOException {
        String token = ex.getRequestHeaders().getFirst("x-access-token");
        StandInBackend.Session session = sessions.apply(token);
        if (session == null) {
            ex.sendResponseHeaders(401, -1);
            ex.close();
            return;
        }
        BlockingQueue<String> queue = new LinkedBlockingQueue<>();
        synchronized (open) {
            open.computeIfAbsent(session.userId, k -> new ArrayList<>()).add(queue);
        }
        ex.getResponseHeaders().set("Content-Type", "text/event-stream");
        ex.sendResponseHeaders(200, 0);
        try (OutputStream out = ex.getResponseBody()) {
            while (sessions.apply(token) != null) {
                String block = queue.poll(1, TimeUnit.SECONDS);
                out.write((block == null ? ":\n" : block).getBytes(StandardCharsets.UTF_8)); // a comment line while idle
                out.flush();
            }
        } catch (IOException | InterruptedException gone) {
            // the client closed the stream, or the server stopped
        } finally {
            synchronized (open) {
                open.get(session.userId).remove(queue);
            }
            ex.close();
        }
    }
}
