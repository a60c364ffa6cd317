/*
 * Stand-in for the file storage behind the app's real backend (which can't be had): POST upload/url
 * gives a file the signed URL to PUT its bytes to and the public URL it is read from afterwards
 * (here the same address under uploads/); POST common/attachments takes a file's bytes in its body
 * and answers its URL. The bytes are kept in memory and served.
 */
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.*;

public final class UploadScreens {

    private static final Map<StandInBackend, UploadScreens> INSTANCES = Collections.synchronizedMap(new WeakHashMap<>());

    private final StandInBackend backend;
    /** The bytes put at each issued path ("uploads/3/notes.pdf"); null until put. */
    private final Map<String, byte[]> files = new HashMap<>();
    private int lastId;

    private UploadScreens(StandInBackend backend) { this.backend = backend; }

    static UploadScreens register(StandInBackend b) {
        UploadScreens u = new UploadScreens(b);
        INSTANCES.put(b, u);
        b.route("POST", "upload/url", false, u::uploadUrl); // the legacy sign-up uploads its photo before it has a token
        b.route("POST", "common/attachments", true, u::attachment);
        return u;
    }

    public static UploadScreens of(StandInBackend backend) { return INSTANCES.get(backend); }

    /** The bytes put for a public URL, or null. */
    public byte[] file(String url) {
        synchronized (backend) { return files.get(url.substring(backend.baseUrl().length())); }
    }

    /** A new path for a file of this name, with no bytes yet. */
    private String newPath(String fileName) {
        String path = "uploads/" + (++lastId) + "/" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(path, null);
        return path;
    }

    /** {fileName, mimeType, data (base64)}: the file is kept, its URL answered under "url" beside the envelope. */
    private Json.Reply attachment(Json.Request req, StandInBackend.Session s) {
        String path = newPath(req.bodyString("fileName"));
        try {
            files.put(path, Base64.getDecoder().decode(req.bodyString("data")));
        } catch (IllegalArgumentException e) {
            throw new Json.BadRequest("data must be base64");
        }
        Json.Reply reply = Json.ok("File uploaded", null);
        reply.body.addProperty("url", backend.baseUrl() + path);
        return reply;
    }

    /** {fileName, contentType, type}: data {uploadSignedUrl, publicUrl, id}. */
    private Json.Reply uploadUrl(Json.Request req, StandInBackend.Session s) {
        String path = newPath(req.bodyString("fileName"));
        JsonObject data = new JsonObject();
        data.addProperty("uploadSignedUrl", backend.baseUrl() + path);
        data.addProperty("publicUrl", backend.baseUrl() + path);
        data.addProperty("id", lastId);
        return Json.ok("Upload URL", data);
    }

    /** PUT of a file's bytes to its signed URL, and GET of them from its public URL. */
    void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().replaceFirst("^/+", "");
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = ex.getRequestBody()) {
                byte[] buffer = new byte[8192];
                for (int read; (read = in.read(buffer)) != -1; ) body.write(buffer, 0, read);
            }
            int status;
            byte[] answer = new byte[0];
            synchronized (backend) {
                if (!files.containsKey(path)) {
                    status = 404;
                } else if ("PUT".equalsIgnoreCase(ex.getRequestMethod())) {
                    files.put(path, body.toByteArray());
                    status = 200;
                } else if (files.get(path) != null) {
                    answer = files.get(path);
                    status = 200;
                } else {
                    status = 404;
                }
            }
            ex.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
            if (answer.length > 0) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(answer);
                }
            }
        } finally {
            ex.close();
        }
    }
}
