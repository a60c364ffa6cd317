/*
 * Stand-in for the app's real backend (which can't be had): a small HTTP server on 127.0.0.1
 * answering the endpoints of co.valmera.app.data.network.ApiService from in-memory state that the
 * app's calls and the tests' Java API build up. Nothing is canned: every answer comes from that
 * state. Used by the Robolectric tests and the start command.
 * Use: new StandInBackend(), start(), point Retrofit at baseUrl(), stop() when done.
 */
package backend;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInBackend {

    public static final long ACCESS_TOKEN_TTL_MS = 60L * 60 * 1000; // an access token's life

    /** An organisation; a test may change its settings and details objects at will. */
    public static final class Organization {
        public final int id;
        public final String code;
        /** Answered by org/settings (keys of OrgSettingsResponse.OrgSettings). */
        public final JsonObject settings = new JsonObject();
        /** Answered by org/details under "organization" (keys of OrganizationDetails). */
        public final JsonObject details = new JsonObject();

        Organization(int id, String code) {
            this.id = id; this.code = code;
            details.addProperty("id", id);
            details.addProperty("code", code);
        }
    }

    /** One access token issued to a signed-in user, with the refresh token of its sign-in. */
    public static final class Session {
        public final int userId, orgId;
        public final String accessToken, refreshToken;
        volatile long expiresAt; // epoch millis, as sent in tokenExpiryTime

        Session(int userId, int orgId, String accessToken, String refreshToken, long expiresAt) {
            this.userId = userId; this.orgId = orgId;
            this.accessToken = accessToken; this.refreshToken = refreshToken; this.expiresAt = expiresAt;
        }
        public long expiresAt() { return expiresAt; }
    }

    /** A body the app posted, with the user whose token came with it. */
    public static final class Posted {
        public final int userId;
        public final JsonObject body;
        Posted(int userId, JsonObject body) { this.userId = userId; this.body = body; }
    }

    /** A route's handler; session is the caller's on routes that need a token, else null. */
    interface Handler {
        Json.Reply handle(Json.Request request, Session session);
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Handler> routes = new HashMap<>(); // "METHOD path" -> handler
    private final Set<String> tokenRoutes = new HashSet<>(); // routes that need x-access-token

    // State, guarded by this.
    private final Map<Integer, Organization> orgs = new HashMap<>();
    private final Map<String, Session> accessTokens = new HashMap<>();
    private final Map<String, Session> refreshTokens = new HashMap<>(); // -> the sign-in's first session
    private final Map<Integer, Set<String>> deviceTokens = new HashMap<>();
    private final List<Posted> utmPosts = new ArrayList<>();
    private final List<Posted> deeplinks = new ArrayList<>();
    private final List<Posted> events = new ArrayList<>();
    private final Map<Integer, JsonObject> feeSettings = new HashMap<>();
    private final Set<String> blockedPackages = new LinkedHashSet<>();

    private final UploadScreens uploads;
    private HttpServer server;
    private volatile boolean unavailable;
    private ExecutorService executor;
    /** The chat server's live socket, GET chat/socket (its own context: the answer streams). */
    final ChatSocket chatSocket = new ChatSocket(token -> { synchronized (this) { return liveSession(token); } });

    public StandInBackend() {
        route("GET", "org/settings", false, this::orgSettings);
        route("GET", "org/details", true, this::orgDetails);
        route("POST", "auth/refresh-token", false, this::refreshToken);
        route("POST", "utm", true, (req, s) -> record(utmPosts, s, req, "UTM saved"));
        route("POST", "users/device-token", true, this::registerDeviceToken);
        route("POST", "deeplink", true, (req, s) -> record(deeplinks, s, req, "Deeplink saved"));
        route("POST", "events/track", true, (req, s) -> record(events, s, req, "Event tracked"));
        route("GET", "fees/settings", true, this::feeSettings);
        route("GET", "apps/blocked", true, this::blockedPackages);
        // The tutor's screens.
        TutorScreens.register(this);
        LiveScreens.register(this);
        CmsScreens.register(this);

        // The shared and student screens.
        SharedScreens shared = new SharedScreens(this, orgs::get);
        route("GET", "grading/settings", true, shared::gradingSettings);
        route("POST", "grading/settings", true, shared::saveGradingSettings);
        route("PUT", "users/settings", true, shared::updateUserSettings);
        route("PUT", "org/features", true, shared::updateOrgFeatures);
        route("POST", "auth/sign-out", true, (req, s) -> {
            accessTokens.remove(req.token);
            return shared.signOut(req, s, deviceTokens.get(s.userId));
        });
        route("GET", "credits/history", true, shared::creditHistory);
        route("GET", "credits/info", true, shared::creditInfo);
        route("POST", "notifications/read", true, shared::markNotificationRead);
        route("POST", "notifications", true, shared::createNotification);
        route("PUT", "notifications", true, shared::updateNotification);
        route("DELETE", "notifications", true, shared::deleteNotification);
        route("GET", "notifications/recipients", true, shared::notificationRecipients);
        route("GET", "notifications/landing-pages", true, shared::notificationLandingPages);
        route("GET", "notifications", true, shared::notificationsOfState);
        route("GET", "chat/messages", true, shared::chatMessages);
        route("GET", "chat/conversations/with", true, shared::conversationWithUser);
        route("GET", "chat/users", true, shared::chatUsers);
        route("POST", "chat/conversations", true, shared::createConversation);
        route("POST", "chat/messages", true, shared::sendChatMessage);
        route("POST", "chat/messages/delete", true, shared::deleteChatMessages);
        route("PUT", "chat/conversations/status", true, shared::updateConversationStatus);
        route("PUT", "chat/conversations/mute", true, shared::updateConversationMute);
        route("PUT", "chat/conversations/name", true, shared::renameConversation);
        route("GET", "chat/participants", true, shared::chatParticipants);
        route("DELETE", "chat/participants", true, shared::removeChatParticipant);
        route("PUT", "chat/participants/reply", true, shared::updateParticipantReply);
        route("PUT", "chat/messages/status", true, shared::updateChatMessageStatus);
        route("GET", "chat/recipients", true, shared::chatRecipients);
        route("POST", "chat/conversations/participants", true, shared::addChatParticipants);
        route("GET", "chat/filters", true, shared::chatFilters);
        route("GET", "chat/categories", true, shared::chatCategories);
        route("POST", "chat/categories", true, shared::saveChatCategories);
        route("POST", "videos/views", true, shared::videoViews);
        route("POST", "videos/watch-time", true, shared::videoWatchTime);
        route("POST", "videos/position", true, shared::videoPosition);
        route("POST", "videos/subscriber-activity", true, shared::subscriberActivity);
        route("GET", "resources/tags", true, shared::resourceTags);
        route("GET", "resources/folders", true, shared::studyMaterial);
        route("GET", "resources/folder", true, shared::resourceFolder);
        route("POST", "resources/folders", true, shared::createResourceFolder);
        route("PUT", "resources/folders", true, shared::updateResourceFolder);
        route("DELETE", "resources/folders", true, shared::deleteResourceFolder);
        route("POST", "resources/attachments", true, shared::addResourceAttachments);
        route("DELETE", "resources/attachments", true, shared::deleteResourceAttachment);
        route("PUT", "resources/link", true, shared::saveStudyMaterialLink);
        route("GET", "users/profile", true, shared::userProfile);
        route("GET", "common/profile/tab", true, shared::profileTab);
        route("GET", "tutor/signups", true, shared::signUps);
        route("PUT", "users/profile-image", true, shared::updateProfileImage);
        route("PUT", "users/profile-info", true, shared::updateProfileInfo);
        route("DELETE", "profile/users", true, shared::deleteProfileUser);
        route("PUT", "profile/student-status", true, shared::updateProfileStudentStatus);
        route("POST", "profile/parents", true, shared::addStudentParent);
        route("PUT", "profile/parents", true, shared::updateStudentParent);
        route("GET", "offline/contents", true, shared::offlineContents);
        route("POST", "offline/contents/play", true, shared::playOfflineContent);
        route("DELETE", "offline/contents", true, shared::deleteOfflineContent);
        route("GET", "store/courses/overview", true, shared::courseOverview);
        route("GET", "store/courses/detail", true, shared::courseDetail);
        route("GET", "store/courses", true, shared::storeCourses);
        route("PUT", "store/courses", true, shared::updateStoreCourse);
        route("GET", "store/courses/coupons", true, shared::courseCoupons);
        route("GET", "store/courses/bundle", true, shared::courseBundle);
        route("POST", "store/orders", true, shared::createStoreOrder);
        route("POST", "store/payments/verify", true, shared::verifyStorePayment);
        route("GET", "store/receipt", false, shared::storeReceipt);
        route("GET", "store/categories/list", true, shared::storeCategoryList);
        route("GET", "store/categories", true, shared::storeCategories);
        route("POST", "store/categories", true, shared::createStoreCategory);
        route("GET", "store/filters", true, shared::storeFilters);
        route("GET", "store/filter-values", true, shared::storeFilterValues);
        route("DELETE", "store/batches", true, shared::deleteOnlineBatch);
        route("POST", "store/recommendations", true, shared::recommendCourse);
        route("GET", "store/tests/stats", true, shared::storeTestStats);
        route("DELETE", "store/courses", true, shared::removeStoreCourse);
        route("GET", "store/courses/contents", true, shared::storeCourseContents);
        route("GET", "store/courses/faculties", true, shared::storeCourseFaculties);
        route("POST", "store/courses/faculties", true, shared::addStoreCourseFaculties);
        route("PUT", "store/courses/faculties", true, shared::updateStoreCourseFaculties);
        route("GET", "store/recommendations/users", true, shared::recommendUsers);
        route("POST", "surveys/responses", true, shared::submitSurveyResponse);
        route("POST", "signup/contacts", false, shared::saveSignUpContact);
        route("GET", "student/attendance", true, shared::studentAttendance);
        route("POST", "student/attendance/feedback", true, shared::attendanceFeedback);
        route("GET", "student/batch", true, shared::studentBatch);
        route("GET", "student/batch/tabs-order", true, shared::batchTabsOrder);
        route("POST", "student/batches/join", true, shared::joinBatchByCode);
        route("GET", "student/dashboard", true, shared::studentDashboard);
        route("GET", "student/tests", true, shared::studentTests);
        route("GET", "student/tests/stats", true, shared::studentTestStats);
        route("GET", "student/tests/batch-stats", true, shared::batchTestStats);
        route("GET", "student/tests/link", true, shared::testLink);
        route("POST", "student/fees/payments", true, shared::recordOnlineFeePayment);
        route("GET", "users/me", true, shared::myDetails);
        route("POST", "users/acceptance", true, shared::acceptDeclaration);
        route("GET", "home/tabs", true, shared::homeTabs);
        route("POST", "graphql", true, shared::screenCards);
        route("GET", "notifications/received", true, shared::receivedNotifications);
        route("POST", "notifications/read-all", true, shared::markAllNotificationsRead);
        route("GET", "surveys/pending", true, shared::pendingSurvey);
        route("GET", "r/{surveyHash}", false, shared::surveyPage); // the survey service's page (valmera.survey.url)
        route("POST", "app/version", true, shared::appVersion);

        // Homework, and the files uploaded for it and elsewhere.
        HomeworkScreens.register(this);
        uploads = UploadScreens.register(this);

        // Sign-in and sign-up.
        AuthScreens auth = AuthScreens.register(this, Collections.unmodifiableMap(orgs));
        route("POST", "auth/check-user", false, auth::checkUser);
        route("POST", "auth/otp/generate", false, auth::generateOtp);
        route("POST", "auth/otp/resend", false, auth::resendOtp);
        route("POST", "auth/otp/verify", false, auth::verifyOtp);
        route("POST", "auth/login", false, auth::login);
        route("POST", "auth/signup", false, auth::signUp);
        route("POST", "auth/guest", false, auth::guestLogin);
        route("GET", "auth/org", false, auth::orgByCode);
        route("GET", "categories", true, auth::categories);
        route("POST", "categories", true, auth::saveCategories);
        route("GET", "parent/students/search", true, auth::searchStudents);
        route("POST", "parent/students/link", true, auth::linkStudent);
    }

    /** Whether "METHOD a/{x}/b" matches "METHOD a/1/b"; puts the {x} values in params (for the handler's query). */
    private static boolean pathParams(String template, String key, Map<String, String> params) {
        String[] t = template.split("/"), k = key.split("/");
        if (t.length != k.length) return false;
        params.clear();
        for (int i = 0; i < t.length; i++) {
            if (t[i].startsWith("{") && t[i].endsWith("}")) params.put(t[i].substring(1, t[i].length() - 1), k[i]);
            else if (!t[i].equals(k[i])) return false;
        }
        return true;
    }

    void route(String method, String path, boolean needsToken, Handler handler) {
        routes.put(method + " " + path, handler);
        if (needsToken) tokenRoutes.add(method + " " + path);
    }

    /** Binds 127.0.0.1 on a free port and starts serving. */
    public synchronized void start() throws IOException {
        if (server != null) throw new IllegalStateException("already started");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-backend"); t.setDaemon(true); return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::dispatch);
        server.createContext("/icons/", this::icon);
        server.createContext("/chat/socket", chatSocket::serve);
        server.createContext("/uploads/", uploads::serve);
        server.createContext("/media/", LiveScreens.of(this)::media);
        server.start();
    }

    /** While set, every endpoint answers 503: the app can't reach its server (as when the device is offline). */
    public void setUnavailable(boolean unavailable) { this.unavailable = unavailable; }

    /** "http://127.0.0.1:<port>/", the base URL for Retrofit. */
    public synchronized String baseUrl() {
        if (server == null) throw new IllegalStateException("not started");
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The URL of the placeholder icon named name (a name ending in "_selected" is a selected tab's). */
    public synchronized String iconUrl(String name) {
        return baseUrl() + "icons/" + name + ".png";
    }

    public synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        executor.shutdownNow();
        server = null;
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            String key = ex.getRequestMethod().toUpperCase() + " " + path;
            Handler handler = routes.get(key);
            Map<String, String> pathParams = new HashMap<>();
            for (Map.Entry<String, Handler> route : routes.entrySet()) {
                if (handler == null && route.getKey().contains("{") && pathParams(route.getKey(), key, pathParams)) {
                    handler = route.getValue();
                    key = route.getKey();
                }
            }
            Json.Reply reply;
            try {
                if (handler == null) {
                    reply = Json.error(404, "No route for " + key, null);
                } else if (unavailable) {
                    reply = Json.error(503, "Service unavailable", null);
                } else {
                    Json.Request request = new Json.Request(ex);
                    request.query.putAll(pathParams);
                    boolean needsToken = tokenRoutes.contains(key);
                    synchronized (this) {
                        Session session = needsToken ? liveSession(request.token) : null;
                        reply = needsToken && session == null
                                ? Json.unauthorized("Session expired", true) : handler.handle(request, session);
                    }
                }
            } catch (Json.BadRequest e) {
                reply = Json.error(400, e.getMessage(), null);
            } catch (RuntimeException e) {
                reply = Json.error(500, e.toString(), null);
            }
            Json.write(ex, reply);
        } finally {
            ex.close();
        }
    }

    /** GET icons/<name>.png, the images the stand-in's URLs point at: a solid circle, teal when selected, else grey. */
    private void icon(HttpExchange ex) throws IOException {
        try {
            BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(ex.getRequestURI().getPath().endsWith("_selected.png") ? 0x00897B : 0x9E9E9E));
            g.fillOval(4, 4, 40, 40);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            ex.getResponseHeaders().set("Content-Type", "image/png");
            ex.sendResponseHeaders(200, png.size());
            try (OutputStream out = ex.getResponseBody()) {
                png.writeTo(out);
            }
        } finally {
            ex.close();
        }
    }

    /** Adds (or replaces) an organisation; change its settings/details objects to shape answers. */
    public synchronized Organization addOrganization(int id, String code) {
        Organization org = new Organization(id, code);
        orgs.put(id, org);
        return org;
    }

    /** Signs a user of an added organisation in: a fresh random access + refresh token pair. */
    public synchronized Session signIn(int userId, int orgId) {
        if (!orgs.containsKey(orgId)) throw new IllegalArgumentException("no organisation " + orgId);
        Session session = issue(userId, orgId, newToken());
        refreshTokens.put(session.refreshToken, session);
        return session;
    }

    /** Makes an issued access token expired; calls carrying it then get 401 tokenExpired 1. */
    public synchronized void expireAccessToken(String accessToken) {
        Session session = accessTokens.get(accessToken);
        if (session == null) throw new IllegalArgumentException("unknown access token");
        session.expiresAt = System.currentTimeMillis() - 1;
    }

    public synchronized void blockPackage(String packageName) { blockedPackages.add(packageName); }

    /** Stores the fee settings (keys of FeeSettings) answered for that tutor. */
    public synchronized void setFeeSettings(int tutorId, JsonObject settings) {
        feeSettings.put(tutorId, settings.deepCopy());
    }

    public synchronized List<Posted> utmPosts() { return new ArrayList<>(utmPosts); }
    public synchronized List<Posted> deeplinks() { return new ArrayList<>(deeplinks); }
    public synchronized List<Posted> events() { return new ArrayList<>(events); }

    /** How many live chat sockets (chat/socket streams) the user has open. */
    public int openChatSockets(int userId) { return chatSocket.open(userId); }

    /** The device tokens registered for a user, in order of first registration. */
    public synchronized Set<String> deviceTokens(int userId) {
        return new LinkedHashSet<>(deviceTokens.getOrDefault(userId, Collections.<String>emptySet()));
    }

    // Endpoints, called holding the lock.

    private Json.Reply orgSettings(Json.Request req, Session none) {
        Integer orgId = req.queryInt("orgId");
        Organization org = orgId == null ? null : orgs.get(orgId);
        if (org == null || !org.code.equals(req.query.get("orgCode"))) {
            return Json.error(404, "Organisation not found", null);
        }
        JsonObject settings = org.settings.deepCopy();
        for (String key : new String[]{"deviceCountry", "deviceTimeZone"}) {
            JsonElement own = settings.get(key);
            if ((own == null || own.isJsonNull()) && req.query.get(key) != null) {
                settings.addProperty(key, req.query.get(key));
            }
        }
        return Json.ok("Organisation settings", settings);
    }

    private Json.Reply orgDetails(Json.Request req, Session s) {
        JsonObject details = orgs.get(s.orgId).details.deepCopy();
        if (details.get("drawer") instanceof JsonArray) {
            for (JsonElement option : details.getAsJsonArray("drawer")) {
                if (option.isJsonObject() && !option.getAsJsonObject().has("iconUrl")) option.getAsJsonObject().addProperty("iconUrl", iconUrl("drawer"));
            }
        }
        return Json.ok("Organisation details", Json.object("organization", details));
    }

    private Json.Reply refreshToken(Json.Request req, Session none) {
        JsonElement token = req.body().get("refreshToken");
        Session signIn = token == null || !token.isJsonPrimitive() ? null : refreshTokens.get(token.getAsString());
        Integer orgId = req.bodyInt("orgId");
        if (signIn == null || (orgId != null && orgId != signIn.orgId)) {
            return Json.unauthorized("Invalid refresh token", false);
        }
        Session session = issue(signIn.userId, signIn.orgId, signIn.refreshToken);
        JsonObject data = Json.object("token", new JsonPrimitive(session.accessToken));
        data.addProperty("tokenExpiryTime", session.expiresAt);
        return Json.ok("Token refreshed", data);
    }

    private Json.Reply registerDeviceToken(Json.Request req, Session s) {
        deviceTokens.computeIfAbsent(s.userId, k -> new LinkedHashSet<>()).add(req.bodyString("deviceToken"));
        return Json.ok("Device token registered", null);
    }

    private Json.Reply record(List<Posted> into, Session s, Json.Request req, String message) {
        into.add(new Posted(s.userId, req.body().deepCopy()));
        return Json.ok(message, null);
    }

    private Json.Reply feeSettings(Json.Request req, Session s) {
        Integer tutorId = req.queryInt("caretakerTutorId");
        JsonObject settings = feeSettings.get(tutorId != null ? tutorId : s.userId);
        if (settings == null) return Json.error(404, "Fee settings not found", null);
        return Json.ok("Fee settings", settings.deepCopy());
    }

    private Json.Reply blockedPackages(Json.Request req, Session s) {
        JsonArray list = new JsonArray();
        for (String p : blockedPackages) list.add(p);
        return Json.ok("Blocked packages", Json.object("blockedPackages", list));
    }

    private Session issue(int userId, int orgId, String refreshToken) {
        Session session = new Session(userId, orgId, newToken(), refreshToken,
                System.currentTimeMillis() + ACCESS_TOKEN_TTL_MS);
        accessTokens.put(session.accessToken, session);
        return session;
    }

    /** The session of an access token that is known and not expired, else null. */
    private Session liveSession(String accessToken) {
        Session session = accessToken == null ? null : accessTokens.get(accessToken);
        return session != null && session.expiresAt > System.currentTimeMillis() ? session : null;
    }

    private String newToken() {
        return new BigInteger(192, random).toString(36);
    }
}
