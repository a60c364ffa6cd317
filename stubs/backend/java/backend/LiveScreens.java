/*
 * Stand-in for the part of the app's real backend (which can't be had) that live classes, posters
 * and offline videos call: a batch's live sessions (scheduled, edited, started, cancelled) and the
 * live card its overview shows from them, the tutor's Zoom link, the organisation's marketing
 * posters, and the video files a download fetches (GET media/<name>: the bytes a test put there).
 * Every answer comes from this in-memory state; the handlers run holding the backend's lock.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.*;

public final class LiveScreens {

    private static final Map<StandInBackend, LiveScreens> INSTANCES = Collections.synchronizedMap(new WeakHashMap<>());

    private final StandInBackend backend;
    private final Map<Integer, JsonObject> sessions = new LinkedHashMap<>();
    private final Map<Integer, String> zoomLinks = new HashMap<>(); // tutor's userId ->
    private final Map<Integer, List<JsonObject>> posters = new HashMap<>(); // orgId ->
    private final Map<String, byte[]> media = new HashMap<>();
    private int nextSessionId = 1;

    private LiveScreens(StandInBackend backend) { this.backend = backend; }

    public static LiveScreens of(StandInBackend backend) { return INSTANCES.get(backend); }

    static void register(StandInBackend b) {
        LiveScreens l = new LiveScreens(b);
        INSTANCES.put(b, l);
        route(b, "GET", "live/sessions", l::sessionList);
        route(b, "GET", "live/sessions/detail", (req, s) -> Json.ok("Live session", l.sessionOr404(req.queryInt("liveSessionId")).deepCopy()));
        route(b, "POST", "live/sessions", l::createOrStart);
        route(b, "PUT", "live/sessions", l::update);
        route(b, "DELETE", "live/sessions", (req, s) -> {
            l.sessionOr404(req.queryInt("liveSessionId"));
            l.sessions.remove(req.queryInt("liveSessionId"));
            return Json.ok("Live session cancelled", null);
        });
        route(b, "POST", "live/zoom-link", (req, s) -> {
            l.zoomLinks.put(s.userId, req.bodyString("zoomLink"));
            return Json.ok("Zoom link saved", null);
        });
        route(b, "GET", "tutor/posters", (req, s) -> Json.ok("Posters", TutorScreens.copies(l.posters.getOrDefault(s.orgId, Collections.emptyList()))));
    }

    /** Registers a handler that needs a signed-in user; a NotFound it throws is answered 404. */
    private static void route(StandInBackend b, String method, String path, StandInBackend.Handler handler) {
        b.route(method, path, true, (req, s) -> {
            try {
                return handler.handle(req, s);
            } catch (TutorScreens.NotFound e) {
                return Json.error(404, e.getMessage(), null);
            }
        });
    }

    /** A copy of a live session (title, expectedDuration, scheduleTime, status "scheduled" or "live" ...). */
    public JsonObject session(int liveSessionId) {
        synchronized (backend) { return sessions.containsKey(liveSessionId) ? sessions.get(liveSessionId).deepCopy() : null; }
    }

    /** A session a tutor scheduled for a batch (type 1), starting at startsAt (epoch ms); returns its id. */
    public int addSession(int batchId, int tutorUserId, String title, int minutes, long startsAt) {
        synchronized (backend) {
            JsonObject session = new JsonObject();
            session.addProperty("liveSessionId", nextSessionId++);
            session.addProperty("type", 1);
            session.addProperty("entityId", batchId);
            session.addProperty("title", title);
            session.addProperty("expectedDuration", minutes);
            session.addProperty("scheduleTime", startsAt);
            session.addProperty("isSchedule", 1);
            session.addProperty("isWeb", 0);
            session.addProperty("tutorUserId", tutorUserId);
            session.addProperty("status", "scheduled");
            sessions.put(session.get("liveSessionId").getAsInt(), session);
            return session.get("liveSessionId").getAsInt();
        }
    }

    public List<JsonObject> sessions() {
        synchronized (backend) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject session : sessions.values()) out.add(session.deepCopy());
            return out;
        }
    }

    /** Sets the live class hours an organisation has left (none: its batches can't go live). */
    public void setLiveHours(int orgId, int hours) {
        synchronized (backend) {
            TutorScreens tutor = TutorScreens.of(backend);
            JsonObject credits = tutor.table("credits").first("orgId", String.valueOf(orgId));
            if (credits == null) {
                credits = new JsonObject();
                credits.addProperty("orgId", orgId);
                tutor.table("credits").add(credits);
            }
            credits.addProperty("liveHoursLeft", hours);
        }
    }

    public String zoomLink(int userId) {
        synchronized (backend) { return zoomLinks.get(userId); }
    }

    /** A poster of an organisation (PosterItemModel keys: heading, bgImage, title1 ...); its id is given. */
    public void addPoster(int orgId, JsonObject poster) {
        synchronized (backend) {
            JsonObject row = poster.deepCopy();
            row.addProperty("id", posters.values().stream().mapToInt(List::size).sum() + 1);
            posters.computeIfAbsent(orgId, id -> new ArrayList<>()).add(row);
        }
    }

    /** A video file the stand-in serves at the returned URL. */
    public String addMedia(String name, byte[] bytes) {
        synchronized (backend) {
            media.put(name, bytes.clone());
            return backend.baseUrl() + "media/" + name;
        }
    }

    void media(HttpExchange ex) throws IOException {
        try {
            byte[] bytes;
            synchronized (backend) { bytes = media.get(ex.getRequestURI().getPath().replaceFirst("^/media/", "")); }
            if (bytes == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", "video/mp4");
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            ex.close();
        }
    }

    private JsonObject sessionOr404(Integer id) {
        JsonObject session = id == null ? null : sessions.get(id);
        if (session == null) throw new TutorScreens.NotFound("Live session");
        return session;
    }

    /** Applies the request's fields: title and expectedDuration (minutes) when sent, and when it starts (-1: now). */
    private void apply(JsonObject session, Json.Request req) {
        JsonObject body = req.body();
        if (body.has("title") || !session.has("title")) session.addProperty("title", req.bodyString("title"));
        if (body.has("expectedDuration") || !session.has("expectedDuration")) {
            Integer minutes = req.bodyInt("expectedDuration");
            if (minutes == null || minutes <= 0) throw new Json.BadRequest("expectedDuration must be more than 0");
            session.addProperty("expectedDuration", minutes);
        }
        for (String key : new String[]{"isWeb", "isSchedule"}) if (body.has(key)) session.addProperty(key, req.bodyInt(key));
        if (body.has("scheduleTime") || !session.has("scheduleTime")) {
            long at = body.has("scheduleTime") ? body.get("scheduleTime").getAsLong() : -1;
            if (at != -1 && at < System.currentTimeMillis() - 60_000) throw new Json.BadRequest("A live class can't start in the past");
            session.addProperty("scheduleTime", at == -1 ? System.currentTimeMillis() : at);
            session.addProperty("isSchedule", at == -1 ? 0 : 1);
        }
    }

    /** A new session of an entity (type 1: a batch, entityId its batchId); with the liveSessionId of one, that session goes live now. */
    private Json.Reply createOrStart(Json.Request req, StandInBackend.Session s) {
        Integer id = req.bodyInt("liveSessionId");
        JsonObject session;
        if (id != null) {
            session = sessionOr404(id);
            session.addProperty("status", "live");
            session.addProperty("startedAt", System.currentTimeMillis());
            return Json.ok("Live class started", liveSession(session, s));
        }
        Integer type = req.bodyInt("type"), entityId = req.bodyInt("entityId");
        if (type == null || entityId == null || entityId < 0) throw new Json.BadRequest("type and entityId are required");
        JsonObject batch = TutorScreens.of(backend).table("batches").find(entityId);
        if (type == 1 && batch == null) throw new Json.BadRequest("No batch " + entityId);
        session = new JsonObject();
        session.addProperty("type", type);
        session.addProperty("entityId", entityId);
        apply(session, req);
        session.addProperty("liveSessionId", nextSessionId++);
        session.addProperty("tutorUserId", s.userId);
        session.addProperty("status", "scheduled");
        sessions.put(session.get("liveSessionId").getAsInt(), session);
        return Json.ok("Live class scheduled", liveSession(session, s));
    }

    private Json.Reply update(Json.Request req, StandInBackend.Session s) {
        JsonObject session = sessionOr404(req.bodyInt("liveSessionId"));
        apply(session, req);
        return Json.ok("Live class updated", liveSession(session, s));
    }

    /** The session as LiveSession: what the tutor's go-live screen joins (channel, app id, tokens). */
    private JsonObject liveSession(JsonObject session, StandInBackend.Session s) {
        JsonObject out = session.deepCopy();
        int id = session.get("liveSessionId").getAsInt();
        JsonObject batch = TutorScreens.of(backend).table("batches").find(session.get("entityId").getAsInt());
        out.addProperty("batchCode", TutorScreens.str(batch, "batchCode"));
        out.addProperty("channelName", "live-" + id);
        out.addProperty("appId", "stand-in-app");
        out.addProperty("agoraId", "rtc-" + id + "-" + s.userId);
        out.addProperty("chatId", "rtm-" + id + "-" + s.userId);
        out.addProperty("uid", s.userId);
        out.addProperty("tutorName", TutorScreens.str(SharedScreens.of(backend).user(s.userId), "name"));
        return out;
    }

    /** GET live/sessions: an entity's sessions, soonest first, as content rows (name: title, description: when and how long). */
    private Json.Reply sessionList(Json.Request req, StandInBackend.Session s) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject session : ofEntity(req.queryInt("entityType"), req.queryInt("entityId"))) {
            JsonObject row = new JsonObject();
            row.addProperty("id", session.get("liveSessionId").getAsInt());
            row.addProperty("name", session.get("title").getAsString());
            row.addProperty("description", when(session) + " · " + session.get("expectedDuration").getAsInt() + " min");
            rows.add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("canGoLive", 1);
        data.addProperty("totalCount", rows.size());
        data.add("list", TutorScreens.copies(TutorScreens.page(rows, req)));
        return Json.ok("Live classes", data);
    }

    private List<JsonObject> ofEntity(Integer type, Integer entityId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject session : sessions.values())
            if (Objects.equals(type, session.get("type").getAsInt()) && Objects.equals(entityId, session.get("entityId").getAsInt())) out.add(session);
        out.sort(Comparator.comparingLong(session -> session.get("scheduleTime").getAsLong()));
        return out;
    }

    private static String when(JsonObject session) {
        return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH).format(new Date(session.get("scheduleTime").getAsLong()));
    }

    /** The tutor's Zoom card of a batch: it opens the Zoom page (ZOOM_LIVE, at zoom), where the tutor gives the Zoom link to teach with. */
    JsonObject zoomLiveCard(StandInBackend.Session s) {
        JsonObject deeplink = new JsonObject();
        deeplink.addProperty("screen", "ZOOM_LIVE");
        deeplink.addProperty("paramOne", backend.baseUrl() + "zoom");
        JsonObject cta = new JsonObject();
        cta.addProperty("text", "GO LIVE ON ZOOM");
        cta.add("deeplink", deeplink);
        JsonObject card = new JsonObject();
        card.addProperty("text", zoomLinks.containsKey(s.userId) ? "Zoom: " + zoomLinks.get(s.userId) : "Teach on Zoom");
        card.add("cta", cta);
        return card;
    }

    /**
     * The tutor's live card of a batch: its next session (title, when, go live) or, with none, an
     * invitation to start one; eligible while the organisation has live hours left.
     */
    JsonObject liveCard(JsonObject batch, StandInBackend.Session s) {
        JsonObject card = new JsonObject();
        boolean eligible = TutorScreens.num(TutorScreens.of(backend).credits(s), "liveHoursLeft", 0) > 0;
        card.addProperty("isLiveClassEligible", eligible ? 1 : 0);
        card.addProperty("showRechargeButton", 1);
        card.addProperty("eligibilityText", "You have no live class hours left. Recharge to teach live.");
        card.addProperty("canStartnew", 1);
        card.addProperty("canEdit", 1);
        List<JsonObject> next = ofEntity(1, batch.get("batchId").getAsInt());
        if (next.isEmpty()) {
            card.addProperty("text", "Teach your students live");
            return card;
        }
        JsonObject session = next.get(0);
        card.addProperty("liveSessionId", session.get("liveSessionId").getAsInt());
        card.addProperty("text", session.get("title").getAsString());
        card.addProperty("text2", when(session));
        card.add("emblem", Json.object("text", new com.google.gson.JsonPrimitive(session.get("expectedDuration").getAsInt() + " min")));
        card.addProperty("canDelete", 1);
        JsonObject deeplink = new JsonObject();
        deeplink.addProperty("screen", "AGORA_SCHEDULED");
        deeplink.addProperty("paramOne", String.valueOf(session.get("scheduleTime").getAsLong()));
        deeplink.addProperty("paramTwo", String.valueOf(session.get("liveSessionId").getAsInt()));
        JsonObject cta = new JsonObject();
        cta.addProperty("text", "GO LIVE");
        cta.addProperty("isExistingSession", 1);
        cta.add("deeplink", deeplink);
        card.add("cta", cta);
        return card;
    }
}
