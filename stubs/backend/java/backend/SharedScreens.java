/*
 * Stand-in for the app's real backend (which can't be had), the part that answers the shared and
 * student screens: grading, chat, free resources and study material, notifications, profiles,
 * the course store, the student's dashboard, attendance and fees. It keeps what the app
 * sends in memory and answers every list, count and summary from that state. StandInBackend routes
 * these endpoints here; its lock guards this state, and tests reach it through of(backend).
 */
package backend;

import com.google.gson.*;

import java.util.*;
import java.util.function.IntFunction;

public final class SharedScreens {

    // Both sides weak: a backend's routes hold its SharedScreens, which holds the backend.
    private static final Map<StandInBackend, java.lang.ref.WeakReference<SharedScreens>> BY_BACKEND =
            Collections.synchronizedMap(new WeakHashMap<>());

    /** The shared screens' state of a backend, for tests that set it up or read it. */
    public static SharedScreens of(StandInBackend backend) {
        java.lang.ref.WeakReference<SharedScreens> ref = BY_BACKEND.get(backend);
        SharedScreens shared = ref == null ? null : ref.get();
        if (shared == null) throw new IllegalArgumentException("not a StandInBackend's state");
        return shared;
    }

    private final StandInBackend lock;
    private final IntFunction<StandInBackend.Organization> organizations;
    private int lastId;

    /** organizations gives the backend's organisation of an id (the caller's is always there). */
    SharedScreens(StandInBackend backend, IntFunction<StandInBackend.Organization> organizations) {
        this.lock = backend;
        this.organizations = organizations;
        BY_BACKEND.put(backend, new java.lang.ref.WeakReference<>(this));
    }

    // The organisation's people, batches and store courses, as the screens below read them. The
    // tutor's batches, with their current students, come from the tutor's screens (TutorScreens.share)
    // when they are read; tests may add others here.

    private final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> batches = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> courses = new LinkedHashMap<>();

    /** A user of an organisation; type is 1 student, 2 parent, 3 tutor, 4 guest (Analytics.UserType). */
    public JsonObject addUser(int orgId, int userId, int type, String name, String mobile) {
        synchronized (lock) {
            JsonObject user = new JsonObject();
            user.addProperty("id", userId);
            user.addProperty("orgId", orgId);
            user.addProperty("type", type);
            user.addProperty("name", name);
            user.addProperty("mobile", mobile);
            JsonObject signedUp = AuthScreens.of(lock).byId(userId);
            user.addProperty("email", signedUp == null ? "" : Objects.toString(stringOf(signedUp, "email"), ""));
            user.addProperty("imageUrl", "");
            user.addProperty("status", 1);
            user.add("parents", new JsonArray());
            users.put(userId, user);
            return user.deepCopy();
        }
    }

    /** A batch of an organisation; its tutor is the user who runs it. */
    public JsonObject addBatch(int orgId, int batchId, String batchCode, String name, int tutorUserId) {
        synchronized (lock) {
            JsonObject batch = new JsonObject();
            batch.addProperty("batchId", batchId);
            batch.addProperty("id", batchId);
            batch.addProperty("batchCode", batchCode);
            batch.addProperty("name", name);
            batch.addProperty("orgId", orgId);
            batch.addProperty("tutorUserId", tutorUserId);
            batch.addProperty("createdAt", now());
            batch.add("students", new JsonArray());
            batches.put(batchId, batch);
            return batch.deepCopy();
        }
    }

    /** Puts a student (by user id) in a batch. */
    public void addToBatch(int batchId, int studentUserId) {
        synchronized (lock) {
            JsonObject batch = batches.get(batchId);
            if (batch == null) throw new IllegalArgumentException("no batch " + batchId);
            batch.getAsJsonArray("students").add(studentUserId);
        }
    }

    /** Makes a batch one of a store course's sub-courses. */
    public void addBatchToCourse(int batchId, int courseId) {
        synchronized (lock) {
            batches.get(batchId).addProperty("courseId", courseId);
        }
    }

    /** A course of the organisation's store; details holds its other members (keys of the course models). */
    public JsonObject addCourse(int orgId, int courseId, String name, long price, JsonObject details) {
        synchronized (lock) {
            JsonObject course = details == null ? new JsonObject() : details.deepCopy();
            course.addProperty("id", courseId);
            course.addProperty("courseId", courseId);
            course.addProperty("name", name);
            course.addProperty("orgId", orgId);
            course.addProperty("price", price);
            if (!course.has("isPublished")) course.addProperty("isPublished", 1);
            if (!course.has("categoryIds")) course.add("categoryIds", new JsonArray());
            if (!course.has("buyers")) course.add("buyers", new JsonArray());
            course.addProperty("createdAt", now());
            courses.put(courseId, course);
            return course.deepCopy();
        }
    }

    private List<JsonObject> orgBatches(int orgId) {
        TutorScreens.of(lock).share(this, orgId);
        return where(batches.values(), "orgId", orgId);
    }

    /** A tutor's batch (TutorScreens) with its current students' user ids and its timings: a batch of its code here takes its name, them and the timings. */
    void shareBatch(int orgId, int batchId, String code, String name, int tutorUserId, List<Integer> students, JsonArray timings) {
        JsonObject batch = null;
        for (JsonObject b : where(batches.values(), "orgId", orgId)) if (String.valueOf(code).equalsIgnoreCase(stringOf(b, "batchCode"))) batch = b;
        if (batch == null && batches.containsKey(batchId)) return; // another batch has that id
        if (batch == null) batch = batches.get(addBatch(orgId, batchId, code, name, tutorUserId).get("batchId").getAsInt());
        batch.addProperty("name", name);
        batch.add("batchTimings", timings.deepCopy());
        for (int id : students) if (!contains(batch.getAsJsonArray("students"), id)) batch.getAsJsonArray("students").add(id);
    }

    /** A tutor's test (TutorScreens: the same row, so its edits show here) and its marks (scoredMarks, timeTaken) by user id, each one attempt. */
    void shareTest(JsonObject test, Map<Integer, JsonObject> scored) {
        int id = test.get("batchTestId").getAsInt();
        tests.putIfAbsent(id, test);
        for (Map.Entry<Integer, JsonObject> m : scored.entrySet()) {
            marks.remove(id + "/" + m.getKey());
            addMarks(id, m.getKey(), m.getValue().get("scoredMarks").getAsFloat(), intOf(m.getValue(), "timeTaken", 0));
        }
    }

    private List<JsonObject> orgCourses(int orgId) {
        return where(courses.values(), "orgId", orgId);
    }

    private JsonObject userOf(StandInBackend.Session s) {
        return userOf(s.orgId, s.userId);
    }

    /** A user: one who signed up (AuthScreens) is added here as they signed up, anyone else unknown as a nameless one. */
    private JsonObject userOf(int orgId, int userId) {
        JsonObject user = users.get(userId), signedUp = user == null ? AuthScreens.of(lock).byId(userId) : null;
        if (signedUp != null) addUser(orgId, userId, signedUp.get("type").getAsInt(), stringOf(signedUp, "name"), stringOf(signedUp, "mobile"));
        user = users.get(userId);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("id", userId);
            user.addProperty("orgId", orgId);
            user.addProperty("name", "");
            users.put(userId, user);
        }
        return user;
    }

    /** A parent's link to their child: the child's parents list the parent. */
    void linkParent(int orgId, int parentId, int childId) {
        JsonArray parents = userOf(orgId, childId).getAsJsonArray("parents");
        if (!contains(parents, parentId)) parents.add(parentId);
    }

    boolean isParentOf(int parentId, int childId) {
        JsonObject child = users.get(childId);
        return child != null && child.has("parents") && contains(child.getAsJsonArray("parents"), parentId);
    }

    private static boolean contains(JsonArray ids, int id) {
        for (JsonElement e : ids) if (e.getAsInt() == id) return true;
        return false;
    }

    /** The batches a user studies in. */
    private List<JsonObject> batchesOf(int orgId, int studentUserId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject batch : orgBatches(orgId)) {
            if (contains(batch.getAsJsonArray("students"), studentUserId)) out.add(batch);
        }
        return out;
    }

    /** The codes (upper case) of the batches a student is in, or a parent's children are. */
    Set<String> batchCodesOf(StandInBackend.Session s) {
        Set<Integer> ids = new HashSet<>(Collections.singleton(s.userId));
        for (JsonObject child : where(users.values(), "orgId", s.orgId)) {
            if (child.has("parents") && contains(child.getAsJsonArray("parents"), s.userId)) ids.add(child.get("id").getAsInt());
        }
        Set<String> codes = new HashSet<>();
        for (JsonObject batch : orgBatches(s.orgId)) {
            for (JsonElement id : batch.getAsJsonArray("students")) if (ids.contains(id.getAsInt())) codes.add(String.valueOf(stringOf(batch, "batchCode")).toUpperCase(Locale.ROOT));
        }
        return codes;
    }

    // Custom grading: the organisation's grade bands A to F, each {min, max}.

    private final Map<Integer, JsonObject> grading = new HashMap<>();

    Json.Reply gradingSettings(Json.Request req, StandInBackend.Session s) {
        JsonObject grades = grading.get(s.orgId);
        return Json.ok("Grading settings", grades == null ? new JsonObject() : grades.deepCopy());
    }

    Json.Reply saveGradingSettings(Json.Request req, StandInBackend.Session s) {
        JsonElement grades = req.body().get("grades");
        if (grades == null || !grades.isJsonObject()) throw new Json.BadRequest("grades is required");
        JsonObject saved = new JsonObject();
        for (Map.Entry<String, JsonElement> band : grades.getAsJsonObject().entrySet()) {
            if (!band.getKey().matches("[A-F]") || !band.getValue().isJsonObject()) {
                throw new Json.BadRequest("grades has bands A to F, each {min, max}");
            }
            JsonObject bounds = band.getValue().getAsJsonObject();
            int min = intOf(bounds, "min", 0), max = intOf(bounds, "max", 0);
            if (min < 0 || max > 100 || min > max) throw new Json.BadRequest("Grade " + band.getKey() + " must be within 0 to 100, min <= max");
            JsonObject copy = new JsonObject();
            copy.addProperty("min", min);
            copy.addProperty("max", max);
            saved.add(band.getKey(), copy);
        }
        grading.put(s.orgId, saved);
        return Json.ok("Grading saved", saved.deepCopy());
    }

    /** The grade of a percentage in the organisation's scale: the best band whose min it reaches; null without a scale. */
    String grade(int orgId, double percent) {
        synchronized (lock) {
            JsonObject bands = grading.get(orgId);
            if (bands != null) for (String g : new String[]{"A", "B", "C", "D", "E", "F"}) {
                if (bands.has(g) && percent >= intOf(bands.getAsJsonObject(g), "min", 0)) return g;
            }
            return null;
        }
    }

    // Settings: a user's notification settings; the organisation's store and group study features;
    // signing out.

    private final Map<Integer, JsonObject> userSettings = new HashMap<>();

    /** A user's settings (notifications, sms, emails; 1 on, 0 off), all on until changed. */
    public JsonObject userSettings(int userId) {
        synchronized (lock) {
            return settingsOf(userId).deepCopy();
        }
    }

    private JsonObject settingsOf(int userId) {
        return userSettings.computeIfAbsent(userId, id -> {
            JsonObject settings = new JsonObject();
            for (String key : new String[]{"notifications", "sms", "emails"}) settings.addProperty(key, 1);
            return settings;
        });
    }

    Json.Reply updateUserSettings(Json.Request req, StandInBackend.Session s) {
        JsonObject settings = settingsOf(s.userId);
        int changed = 0;
        for (String key : new String[]{"notifications", "sms", "emails"}) {
            if (req.body().has(key)) {
                int value = intOf(req.body(), key, 0);
                if (value != 0 && value != 1) throw new Json.BadRequest(key + " must be 0 or 1");
                settings.addProperty(key, value);
                changed++;
            }
        }
        if (changed == 0) throw new Json.BadRequest("Nothing to update");
        return Json.ok("Settings updated", settings.deepCopy());
    }

    Json.Reply updateOrgFeatures(Json.Request req, StandInBackend.Session s) {
        StandInBackend.Organization org = organizations.apply(s.orgId);
        int changed = 0;
        for (String key : new String[]{"isStoreEnabled", "isGroupStudyEnabled"}) {
            if (req.body().has(key)) {
                int value = intOf(req.body(), key, 0);
                if (value != 0 && value != 1) throw new Json.BadRequest(key + " must be 0 or 1");
                org.details.addProperty(key, value);
                changed++;
            }
        }
        if (changed == 0) throw new Json.BadRequest("Nothing to update");
        return Json.ok("Organisation updated", org.details.deepCopy());
    }

    /** The caller's access token is already forgotten; its device stops getting pushes. */
    Json.Reply signOut(Json.Request req, StandInBackend.Session s, Set<String> userDeviceTokens) {
        String deviceToken = stringOf(req.body(), "deviceToken");
        if (userDeviceTokens != null && deviceToken != null) userDeviceTokens.remove(deviceToken);
        return Json.ok("Signed out", null);
    }

    // Coins: each user's ledger (credits positive, debits negative), and what the organisation
    // gives coins for.

    private final Map<Integer, List<JsonObject>> coins = new HashMap<>();
    private final Map<Integer, JsonObject> coinRules = new HashMap<>();

    /** Credits (amount > 0) or debits (amount < 0) a user's coins for an action. */
    public void addCoins(int userId, int amount, String action) {
        synchronized (lock) {
            JsonObject entry = new JsonObject();
            entry.addProperty("type", amount < 0 ? "debit" : "credit");
            entry.addProperty("amount", amount);
            entry.addProperty("action", action);
            entry.addProperty("createdAt", now());
            coins.computeIfAbsent(userId, id -> new ArrayList<>()).add(0, entry);
        }
    }

    /** Adds a way to earn coins in an organisation, and sets its terms text. */
    public void addCoinRule(int orgId, int amount, String text, String terms) {
        synchronized (lock) {
            JsonObject rules = coinRules.computeIfAbsent(orgId, id -> with(new JsonObject(), "values", new JsonArray()));
            JsonObject rule = new JsonObject();
            rule.addProperty("amount", amount);
            rule.addProperty("text", text);
            rules.getAsJsonArray("values").add(rule);
            rules.addProperty("terms", terms);
        }
    }

    Json.Reply creditHistory(Json.Request req, StandInBackend.Session s) {
        List<JsonObject> ledger = coins.getOrDefault(s.userId, Collections.<JsonObject>emptyList());
        int total = 0;
        for (JsonObject entry : ledger) total += entry.get("amount").getAsInt();
        JsonObject data = new JsonObject();
        data.addProperty("totalCredits", String.valueOf(total));
        data.add("creditsHistory", page(ledger, req));
        return Json.ok("Coins history", data);
    }

    Json.Reply creditInfo(Json.Request req, StandInBackend.Session s) {
        JsonObject rules = coinRules.get(s.orgId);
        if (rules == null) {
            rules = with(new JsonObject(), "values", new JsonArray());
            rules.addProperty("terms", "");
        }
        return Json.ok("Coins info", rules.deepCopy());
    }

    // Notifications a tutor sends (now, or scheduled) to batches, courses or all app users.

    private final Map<Integer, JsonObject> notifications = new LinkedHashMap<>();
    private final Map<Integer, Set<Integer>> notificationReaders = new HashMap<>();

    /** The organisation's notifications, newest first (keys of NotificationResponseModel.NotificationData). */
    public List<JsonObject> notifications(int orgId) {
        synchronized (lock) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject n : where(notifications.values(), "orgId", orgId)) out.add(0, n.deepCopy());
            return out;
        }
    }

    /** The users who opened a notification. */
    public Set<Integer> notificationReaders(int notificationId) {
        synchronized (lock) {
            return new TreeSet<>(notificationReaders.getOrDefault(notificationId, Collections.<Integer>emptySet()));
        }
    }

    private JsonObject ownNotification(Json.Request req, StandInBackend.Session s) {
        Integer id = req.queryInt("id");
        JsonObject n = id == null ? null : notifications.get(id);
        return n != null && intOf(n, "orgId", -1) == s.orgId ? n : null;
    }

    private static boolean isSent(JsonObject n) {
        String at = stringOf(n, "scheduledAt");
        return at == null || at.isEmpty() || at.compareTo(now()) <= 0;
    }

    Json.Reply markNotificationRead(Json.Request req, StandInBackend.Session s) {
        Integer id = req.bodyInt("id");
        JsonObject n = id == null ? null : notifications.get(id);
        if (n == null || intOf(n, "orgId", -1) != s.orgId) return notFound("Notification");
        notificationReaders.computeIfAbsent(id, k -> new TreeSet<>()).add(s.userId);
        return Json.ok("Notification read", null);
    }

    Json.Reply createNotification(Json.Request req, StandInBackend.Session s) {
        JsonObject body = req.body();
        String text = req.bodyString("notificationText");
        String title = req.bodyString("notificationType");
        if (title.length() < 3) throw new Json.BadRequest("notificationType must have 3 characters or more");
        int id = nextId();
        JsonObject n = new JsonObject();
        n.addProperty("id", id);
        n.addProperty("orgId", s.orgId);
        n.addProperty("userId", s.userId);
        n.addProperty("tutorUserId", s.userId);
        n.addProperty("tutorName", stringOf(userOf(s), "name"));
        n.addProperty("type", title);
        n.addProperty("message", text);
        n.addProperty("recipients", stringOf(body, "recipients"));
        for (String key : new String[]{"courseIdArr", "batchIdArr", "unselectedBatchIdArr", "unselectCourseIdArr"}) {
            n.add(key, body.has(key) && body.get(key).isJsonArray() ? body.get(key).deepCopy() : new JsonArray());
        }
        n.addProperty("allCourses", intOf(body, "allCourses", 0));
        n.addProperty("allBatches", intOf(body, "allBatches", 0));
        n.addProperty("appDownloads", intOf(body, "appDownloads", 0));
        String created = now();
        n.addProperty("createdAt", created);
        n.addProperty("isActive", 1);
        n.addProperty("isRead", 0);
        applyNotificationEdit(n, body, created);
        notifications.put(id, n);
        return Json.ok(isSent(n) ? "Notification sent" : "Notification scheduled", n.deepCopy());
    }

    /** A batch announcement is also a notification to the students of the organisation's batch of that code. */
    void notifyBatch(StandInBackend.Session s, String batchCode, String text) {
        for (JsonObject batch : orgBatches(s.orgId)) {
            if (!batchCode.equals(stringOf(batch, "batchCode"))) continue;
            int id = nextId();
            JsonObject n = new JsonObject();
            n.addProperty("id", id);
            n.addProperty("orgId", s.orgId);
            n.addProperty("userId", s.userId);
            n.addProperty("tutorUserId", s.userId);
            n.addProperty("tutorName", stringOf(userOf(s), "name"));
            n.addProperty("type", "BATCH_ANNOUNCEMENT");
            n.addProperty("message", text);
            n.addProperty("recipients", stringOf(batch, "name"));
            n.add("batchIdArr", new JsonArray());
            n.getAsJsonArray("batchIdArr").add(batch.get("batchId"));
            n.addProperty("createdAt", now());
            n.addProperty("notificationDate", now());
            n.addProperty("scheduledAt", "");
            n.addProperty("isActive", 1);
            JsonObject deeplink = new JsonObject(); // a tap opens the batches
            deeplink.addProperty("screen", "SCREEN_BATCHES");
            deeplink.addProperty("paramOne", batchCode);
            n.addProperty("deeplink", deeplink.toString());
            notifications.put(id, n);
        }
    }

    /** The organisation's notifications of a state (SENT or SCHEDULED), newest first, with the scheduled count. */
    Json.Reply notificationsOfState(Json.Request req, StandInBackend.Session s) {
        boolean sent = !"SCHEDULED".equals(req.query.get("type"));
        List<JsonObject> list = new ArrayList<>();
        int scheduled = 0;
        for (JsonObject n : where(notifications.values(), "orgId", s.orgId)) {
            if (!isSent(n)) scheduled++;
            if (isSent(n) == sent) list.add(0, n);
        }
        JsonObject data = new JsonObject();
        data.add("notificationsData", page(list, req));
        data.addProperty("scheduledCount", scheduled);
        return Json.ok("Notifications", data);
    }

    /** The members an edit may change: text, title, schedule, SMS, image and landing page. */
    private static void applyNotificationEdit(JsonObject n, JsonObject body, String created) {
        if (body.has("notificationText")) n.addProperty("message", stringOf(body, "notificationText"));
        if (body.has("notificationType")) n.addProperty("type", stringOf(body, "notificationType"));
        String scheduledAt = apiTime(stringOf(body, "scheduledAt"));
        n.addProperty("scheduledAt", scheduledAt == null ? "" : scheduledAt);
        n.addProperty("notificationDate", scheduledAt == null || scheduledAt.isEmpty() ? created : scheduledAt);
        n.addProperty("sendSMS", intOf(body, "sendSMS", 0));
        for (String key : new String[]{"imageUrl", "imageName", "deeplinkForEdit"}) {
            if (body.has(key)) n.add(key, body.get(key).deepCopy());
        }
        JsonElement landing = JsonParser.parseString(String.valueOf(stringOf(body, "deeplinkForEdit")));
        if (landing.isJsonObject()) n.addProperty("deeplink", landingLink(landing.getAsJsonObject()).toString());
        n.addProperty("modifiedAt", now());
    }

    /** The deeplink receivers open: the landing page picked is its screen, the ids of the page's params its params. */
    private static JsonObject landingLink(JsonObject landing) {
        JsonObject deeplink = new JsonObject();
        deeplink.addProperty("screen", stringOf(landing, "value"));
        for (String param : new String[]{"paramOne", "paramTwo"}) {
            if (landing.has(param) && landing.get(param).isJsonObject()) deeplink.addProperty(param, stringOf(landing.getAsJsonObject(param), "id"));
        }
        return deeplink;
    }

    /** The app sends a schedule as local "yyyy-MM-dd HH:mm:ss"; it is kept, and answered, as the API's UTC time. */
    private static String apiTime(String local) {
        try {
            return local == null || local.isEmpty() || local.endsWith("Z") ? local
                    : new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH) {{ setTimeZone(TimeZone.getTimeZone("UTC")); }}
                    .format(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(local));
        } catch (java.text.ParseException e) {
            throw new Json.BadRequest("scheduledAt: " + local);
        }
    }

    Json.Reply updateNotification(Json.Request req, StandInBackend.Session s) {
        JsonObject n = ownNotification(req, s);
        if (n == null) return notFound("Notification");
        if (isSent(n)) return Json.error(400, "The notification is already sent", null);
        applyNotificationEdit(n, req.body(), stringOf(n, "createdAt"));
        return Json.ok("Notification updated", n.deepCopy());
    }

    Json.Reply deleteNotification(Json.Request req, StandInBackend.Session s) {
        JsonObject n = ownNotification(req, s);
        if (n == null) return notFound("Notification");
        notifications.remove(n.get("id").getAsInt());
        return Json.ok("Notification deleted", null);
    }

    Json.Reply notificationRecipients(Json.Request req, StandInBackend.Session s) {
        String type = req.query.get("type");
        JsonObject lists = new JsonObject();
        if (type == null || type.equals("course")) lists.add("courseData", recipients(orgCourses(s.orgId), "courseId", "course"));
        if (type == null || type.equals("batch")) lists.add("batchData", recipients(orgBatches(s.orgId), "batchId", "batch"));
        if (type == null) {
            JsonArray downloads = new JsonArray();
            JsonObject everyone = new JsonObject();
            int count = where(users.values(), "orgId", s.orgId).size();
            everyone.addProperty("name", "App Downloads (" + count + ")");
            everyone.addProperty("value", count);
            everyone.addProperty("type", "appDownloads");
            downloads.add(everyone);
            lists.add("appDownloads", downloads);
        }
        return Json.ok("Recipients", Json.object("responseData", lists));
    }

    private static JsonArray recipients(List<JsonObject> items, String idKey, String type) {
        JsonArray out = new JsonArray();
        for (JsonObject item : items) {
            JsonObject r = new JsonObject();
            r.addProperty("name", stringOf(item, "name"));
            r.addProperty("value", intOf(item, idKey, -1));
            r.addProperty("type", type);
            out.add(r);
        }
        return out;
    }

    Json.Reply notificationLandingPages(Json.Request req, StandInBackend.Session s) {
        JsonArray pages = new JsonArray();
        pages.add(landingPage("Home", "SCREEN_HOME", null, null));
        pages.add(landingPage("Batch", "SCREEN_BATCHES", "Select Batch", nameIds(orgBatches(s.orgId), "batchId")));
        pages.add(landingPage("Course", "COURSE_DETAILS", "Select Course", nameIds(orgCourses(s.orgId), "courseId")));
        int sent = 0;
        for (JsonObject n : where(notifications.values(), "orgId", s.orgId)) if (isSent(n)) sent++;
        JsonObject data = new JsonObject();
        data.add("landingPages", pages);
        data.addProperty("totalNotificationsSent", sent);
        return Json.ok("Landing pages", data);
    }

    private static JsonObject landingPage(String name, String value, String paramLabel, JsonArray paramValues) {
        JsonObject page = new JsonObject();
        page.addProperty("name", name);
        page.addProperty("value", value);
        if (paramLabel != null) {
            JsonObject param = new JsonObject();
            param.addProperty("label", paramLabel);
            param.add("values", paramValues);
            page.add("paramOne", param);
        }
        return page;
    }

    private static JsonArray nameIds(List<JsonObject> items, String idKey) {
        JsonArray out = new JsonArray();
        for (JsonObject item : items) {
            JsonObject nameId = new JsonObject();
            nameId.addProperty("id", intOf(item, idKey, -1));
            nameId.addProperty("name", stringOf(item, "name"));
            out.add(nameId);
        }
        return out;
    }

    // Chat: one-to-one and group conversations, their messages, participants and rights; the
    // study community's categories, each with its group.

    private final Map<Integer, JsonObject> conversations = new LinkedHashMap<>();
    private final Map<Integer, List<JsonObject>> chatMessages = new HashMap<>();
    private final Map<Integer, JsonObject> chatCategories = new LinkedHashMap<>();

    /** A category of the study community (parentId -1 for the top level). */
    public void addChatCategory(int orgId, int categoryId, String name, int parentId) {
        synchronized (lock) {
            JsonObject category = new JsonObject();
            category.addProperty("id", categoryId);
            category.addProperty("name", name);
            category.addProperty("orgId", orgId);
            category.addProperty("parentId", parentId);
            chatCategories.put(categoryId, category);
        }
    }

    /** The messages of a conversation, oldest first (keys of MessageV2). */
    public List<JsonObject> chatMessages(int conversationId) {
        synchronized (lock) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject m : chatMessages.getOrDefault(conversationId, Collections.<JsonObject>emptyList())) out.add(m.deepCopy());
            return out;
        }
    }

    /** A conversation as its participants' user ids, name and type, or null. */
    public JsonObject conversation(int conversationId) {
        synchronized (lock) {
            JsonObject c = conversations.get(conversationId);
            return c == null ? null : c.deepCopy();
        }
    }

    private JsonObject newConversation(int orgId, int type, String name, int createdBy, List<Integer> members, int source, int sourceId) {
        int id = nextId();
        JsonObject c = new JsonObject();
        c.addProperty("conversationId", id);
        c.addProperty("orgId", orgId);
        c.addProperty("conversationType", type);
        c.addProperty("conversationName", name);
        c.addProperty("conversationSource", source);
        c.addProperty("sourceId", sourceId);
        c.addProperty("createdBy", createdBy);
        c.addProperty("isReplyTurnedOff", 0);
        JsonArray participants = new JsonArray();
        participants.add(createdBy);
        for (int member : members) if (member != createdBy) participants.add(member);
        c.add("participants", participants);
        JsonArray admins = new JsonArray();
        admins.add(createdBy);
        c.add("admins", admins);
        c.add("muted", new JsonArray());
        c.add("noReply", new JsonArray());
        c.add("clearedUpTo", new JsonObject());
        conversations.put(id, c);
        chatMessages.put(id, new ArrayList<>());
        return c;
    }

    /** The conversation of the id if the caller sees it, else null. */
    private JsonObject memberConversation(Integer conversationId, StandInBackend.Session s) {
        JsonObject c = conversationId == null ? null : conversations.get(conversationId);
        return c != null && sees(c, s.userId) ? c : null;
    }

    /** Whether the user takes part in the conversation, or is a tutor and it is their organisation's study group (source 3). */
    private boolean sees(JsonObject c, int userId) {
        JsonObject user = users.get(userId);
        boolean studyGroup = intOf(c, "conversationSource", 1) == 3 && intOf(c, "orgId", -1) == intOf(user, "orgId", -2);
        return contains(c.getAsJsonArray("participants"), userId) || intOf(user, "type", 0) == TUTOR && studyGroup;
    }

    private static void remove(JsonArray ids, int id) {
        for (int i = ids.size() - 1; i >= 0; i--) if (ids.get(i).getAsInt() == id) ids.remove(i);
    }

    private static void set(JsonArray ids, int id, boolean in) {
        remove(ids, id);
        if (in) ids.add(id);
    }

    /** A conversation as one participant sees it: its name, last message and their rights. */
    private JsonObject conversationFor(JsonObject c, int userId) {
        boolean group = intOf(c, "conversationType", 1) == 2;
        boolean admin = contains(c.getAsJsonArray("admins"), userId);
        JsonObject out = new JsonObject();
        for (String key : new String[]{"conversationId", "conversationType", "conversationSource", "isReplyTurnedOff"}) out.add(key, c.get(key));
        String name = stringOf(c, "conversationName");
        String image = null;
        if (!group) {
            for (JsonElement member : c.getAsJsonArray("participants")) {
                JsonObject other = users.get(member.getAsInt());
                if (member.getAsInt() != userId && other != null) {
                    name = stringOf(other, "name");
                    image = stringOf(other, "imageUrl");
                }
            }
        }
        out.addProperty("conversationName", name);
        out.addProperty("conversationImage", image);
        List<JsonObject> visible = visibleMessages(c, userId);
        if (!visible.isEmpty()) {
            JsonObject last = visible.get(visible.size() - 1);
            JsonObject details = new JsonObject();
            details.add("lastMessageId", last.get("messageId"));
            details.add("lastMessageText", last.get("messageText"));
            details.add("lastMessageType", last.get("messageType"));
            details.add("lastMessageAttachmentType", last.get("messageAttachmentType"));
            details.add("lastMessageTime", last.get("messageTime"));
            details.add("lastMessageCreatedBy", last.get("userId"));
            out.add("lastMessageDetails", details);
        }
        int unread = 0;
        for (JsonObject m : visible) if (intOf(m, "userId", -1) != userId && !contains(m.getAsJsonArray("seenBy"), userId)) unread++;
        out.addProperty("unreadMessageCount", unread);
        out.addProperty("orgCustomMessagesCount", customMessageCount(intOf(c, "orgId", -1)));
        JsonObject rights = new JsonObject();
        rights.addProperty("id", userId);
        rights.addProperty("isAdmin", admin ? 1 : 0);
        rights.addProperty("isMute", contains(c.getAsJsonArray("muted"), userId) ? 1 : 0);
        rights.addProperty("canMute", 1);
        rights.addProperty("canDeleteMembers", group && admin ? 1 : 0);
        rights.addProperty("canAddMembers", group && admin ? 1 : 0);
        boolean repliesOff = intOf(c, "isReplyTurnedOff", 0) == 1 || contains(c.getAsJsonArray("noReply"), userId);
        rights.addProperty("canReply", admin || !repliesOff ? 1 : 0);
        rights.addProperty("canTurnOffReply", admin ? 1 : 0);
        rights.addProperty("canDeleteChat", group && admin ? 1 : 0);
        rights.addProperty("canDeleteMessage", 1);
        rights.addProperty("canLeave", group ? 1 : 0);
        rights.addProperty("isActive", 1);
        rights.addProperty("canClearChat", 1);
        out.add("permissions", rights);
        return out;
    }

    /** The organisation's messages sent by its tutors (its own, not the users'). */
    private int customMessageCount(int orgId) {
        int count = 0;
        for (JsonObject c : where(conversations.values(), "orgId", orgId)) {
            for (JsonObject m : chatMessages.get(c.get("conversationId").getAsInt())) {
                JsonObject author = users.get(intOf(m, "userId", -1));
                if (author != null && intOf(author, "type", 0) == TUTOR) count++;
            }
        }
        return count;
    }

    /** The messages a participant sees: not deleted, and newer than what they cleared. */
    private List<JsonObject> visibleMessages(JsonObject c, int userId) {
        int clearedUpTo = intOf(c.getAsJsonObject("clearedUpTo"), String.valueOf(userId), 0);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : chatMessages.get(c.get("conversationId").getAsInt())) {
            if (intOf(m, "messageId", 0) > clearedUpTo && intOf(m, "isDeleted", 0) == 0) out.add(m);
        }
        return out;
    }

    /**
     * {conversationDetails, messages (newest first, before lastMessageId), orgCustomMessagesCount}.
     * The caller has seen the page's messages then (its unread count is as it was before).
     */
    private JsonObject messagesPage(JsonObject c, StandInBackend.Session s, Integer lastMessageId, Integer limit) {
        List<JsonObject> visible = visibleMessages(c, s.userId);
        JsonArray page = new JsonArray();
        List<JsonObject> seen = new ArrayList<>();
        int size = limit == null || limit < 1 ? 30 : limit;
        for (int i = visible.size() - 1; i >= 0 && page.size() < size; i--) {
            JsonObject m = visible.get(i);
            if (lastMessageId == null || lastMessageId < 0 || intOf(m, "messageId", 0) < lastMessageId) {
                page.add(asSent(c, m));
                seen.add(m);
            }
        }
        JsonObject data = new JsonObject();
        data.add("conversationDetails", conversationFor(c, s.userId));
        data.add("messages", page);
        data.addProperty("orgCustomMessagesCount", customMessageCount(s.orgId));
        for (JsonObject m : seen) markSeen(c, m, s.userId);
        return data;
    }

    /** A copy of the message whose status is READ (2) once every other participant has seen it, else SENT (1). */
    private JsonObject asSent(JsonObject c, JsonObject m) {
        JsonObject out = m.deepCopy();
        out.remove("seenBy");
        out.addProperty("messageStatus", seenByAll(c, m) ? 2 : 1);
        return out;
    }

    private boolean seenByAll(JsonObject c, JsonObject m) {
        for (JsonElement member : c.getAsJsonArray("participants")) {
            if (member.getAsInt() != intOf(m, "userId", -1) && !contains(m.getAsJsonArray("seenBy"), member.getAsInt())) return false;
        }
        return true;
    }

    /** The user has seen the message; once all have, its author's window hears so on the socket. */
    private void markSeen(JsonObject c, JsonObject m, int userId) {
        if (intOf(m, "userId", -1) == userId || contains(m.getAsJsonArray("seenBy"), userId)) return;
        m.getAsJsonArray("seenBy").add(userId);
        if (seenByAll(c, m)) tell(intOf(m, "userId", -1), "message", "seen", c, "messageId", m.get("messageId"));
    }

    /** Sends a participant a socket event {type, conversationId, key: value} on the channel. */
    private void tell(int userId, String channel, String type, JsonObject c, String key, JsonElement value) {
        JsonObject event = new JsonObject();
        event.addProperty("type", type);
        event.add("conversationId", c.get("conversationId"));
        if (key != null) event.add(key, value);
        lock.chatSocket.send(userId, channel, event);
    }

    /** Tells each participant that the conversation's rights changed (the chat window takes the new ones). */
    private void tellPermissions(JsonObject c) {
        for (JsonElement member : c.getAsJsonArray("participants")) {
            tell(member.getAsInt(), "conversation", "permissions", c, "conversationDetails", conversationFor(c, member.getAsInt()));
        }
    }

    /** receive or seen, for one message of the conversation, by the caller. */
    Json.Reply updateChatMessageStatus(Json.Request req, StandInBackend.Session s) {
        JsonObject c = memberConversation(req.bodyInt("conversationId"), s);
        if (c == null) return notFound("Conversation");
        Integer messageId = req.bodyInt("messageId");
        String status = req.bodyString("status");
        if (!status.equals("receive") && !status.equals("seen")) throw new Json.BadRequest("status is receive or seen");
        for (JsonObject m : chatMessages.get(c.get("conversationId").getAsInt())) {
            if (messageId != null && intOf(m, "messageId", -1) == messageId) {
                if (status.equals("seen")) markSeen(c, m, s.userId);
                return Json.ok("Message status updated", null);
            }
        }
        return notFound("Message");
    }

    /**
     * The conversations a user takes part in, and for a tutor also the organisation's study groups (source 3), as
     * they see them (the chats list adds them to its own rows).
     */
    public List<JsonObject> conversationsOf(int userId) {
        synchronized (lock) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : conversations.values()) if (sees(c, userId)) out.add(conversationFor(c, userId));
            return out;
        }
    }

    /** One conversation as the user sees it, or null when they don't see it. */
    JsonObject conversationOf(Integer conversationId, int userId) {
        JsonObject c = conversationId == null ? null : conversations.get(conversationId);
        return c != null && sees(c, userId) ? conversationFor(c, userId) : null;
    }

    Json.Reply chatMessages(Json.Request req, StandInBackend.Session s) {
        JsonObject c = memberConversation(req.queryInt("conversationId"), s);
        if (c == null) return notFound("Conversation");
        return Json.ok("Messages", messagesPage(c, s, req.queryInt("lastMessageId"), req.queryInt("limit")));
    }

    Json.Reply conversationWithUser(Json.Request req, StandInBackend.Session s) {
        Integer other = req.queryInt("userId");
        if (other == null) throw new Json.BadRequest("userId is required");
        JsonObject c = oneToOne(s.userId, other);
        if (c == null) {
            JsonObject data = new JsonObject();
            data.add("conversationDetails", JsonNull.INSTANCE);
            data.add("messages", new JsonArray());
            data.addProperty("orgCustomMessagesCount", customMessageCount(s.orgId));
            return Json.ok("No conversation yet", data);
        }
        return Json.ok("Messages", messagesPage(c, s, null, req.queryInt("limit")));
    }

    private JsonObject oneToOne(int userId, int otherId) {
        for (JsonObject c : conversations.values()) {
            JsonArray members = c.getAsJsonArray("participants");
            if (intOf(c, "conversationType", 1) == 1 && members.size() == 2 && contains(members, userId) && contains(members, otherId)) return c;
        }
        return null;
    }

    private JsonObject chatUser(int userId, JsonObject c) {
        JsonObject user = users.get(userId);
        JsonObject out = new JsonObject();
        out.addProperty("userId", userId);
        out.addProperty("name", user == null ? "" : stringOf(user, "name"));
        if (user != null && stringOf(user, "imageUrl") != null && !stringOf(user, "imageUrl").isEmpty()) out.add("imageUrl", user.get("imageUrl"));
        out.addProperty("userType", user == null ? -1 : intOf(user, "type", -1));
        out.addProperty("conversationId", c == null ? -1 : c.get("conversationId").getAsInt());
        boolean admin = c != null && contains(c.getAsJsonArray("admins"), userId);
        out.addProperty("label", admin ? "Admin" : "");
        JsonObject rights = new JsonObject();
        rights.addProperty("id", userId);
        rights.addProperty("isAdmin", admin ? 1 : 0);
        rights.addProperty("canReply", c != null && contains(c.getAsJsonArray("noReply"), userId) ? 0 : 1);
        out.add("permissions", rights);
        return out;
    }

    Json.Reply chatUsers(Json.Request req, StandInBackend.Session s) {
        JsonObject c = memberConversation(req.queryInt("conversationId"), s);
        if (c == null) return notFound("Conversation");
        JsonArray list = new JsonArray();
        for (JsonElement member : c.getAsJsonArray("participants")) list.add(chatUser(member.getAsInt(), c));
        JsonObject data = new JsonObject();
        data.add("userList", list);
        data.addProperty("totalCount", list.size());
        data.addProperty("recipientAllowed", 1);
        return Json.ok("Chat users", data);
    }

    Json.Reply createConversation(Json.Request req, StandInBackend.Session s) {
        JsonObject body = req.body();
        int type = intOf(body, "conversationType", 1);
        JsonElement ids = body.get("participantIds");
        if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) throw new Json.BadRequest("participantIds is required");
        List<Integer> members = new ArrayList<>();
        for (JsonElement id : ids.getAsJsonArray()) members.add(id.getAsInt());
        JsonObject data = new JsonObject();
        if (type == 1) {
            if (members.size() != 1) throw new Json.BadRequest("A one-to-one conversation has one other participant");
            JsonObject existing = oneToOne(s.userId, members.get(0));
            if (existing != null) {
                data.add("conversationId", existing.get("conversationId"));
                data.addProperty("isExisting", 1);
                return Json.ok("Conversation exists", data);
            }
        } else if (stringOf(body, "conversationName") == null || stringOf(body, "conversationName").trim().isEmpty()) {
            throw new Json.BadRequest("conversationName is required");
        }
        JsonObject c = newConversation(s.orgId, type, stringOf(body, "conversationName"), s.userId, members,
                intOf(body, "conversationSource", 1), intOf(body, "sourceId", -1));
        data.add("conversationId", c.get("conversationId"));
        data.addProperty("isExisting", 0);
        return Json.ok("Conversation created", data);
    }

    Json.Reply sendChatMessage(Json.Request req, StandInBackend.Session s) {
        JsonObject body = req.body();
        JsonObject c = memberConversation(req.bodyInt("conversationId"), s);
        if (c == null) return notFound("Conversation");
        if (conversationFor(c, s.userId).getAsJsonObject("permissions").get("canReply").getAsInt() == 0) {
            return Json.error(403, "Replies are turned off", null);
        }
        int type = intOf(body, "messageType", 1);
        String text = stringOf(body, "messageText");
        String url = stringOf(body, "messageAttachmentUrl");
        if (type == 1 && (text == null || text.trim().isEmpty())) throw new Json.BadRequest("messageText is required");
        if (type == 2 && (url == null || url.isEmpty())) throw new Json.BadRequest("messageAttachmentUrl is required");
        JsonObject author = userOf(s);
        JsonObject m = new JsonObject();
        m.addProperty("messageId", nextId());
        m.add("conversationId", c.get("conversationId"));
        m.addProperty("messageText", text);
        m.addProperty("messageType", type);
        m.addProperty("messageAttachmentUrl", url);
        m.addProperty("messageAttachmentType", stringOf(body, "messageAttachmentType"));
        m.addProperty("messageTime", now());
        m.addProperty("userId", s.userId);
        m.addProperty("userName", stringOf(author, "name"));
        m.addProperty("userImageUrl", stringOf(author, "imageUrl"));
        m.addProperty("messageStatus", 1);
        m.addProperty("isDeleted", 0);
        m.addProperty("messageIdentifierKey", stringOf(body, "messageIdentifierKey"));
        m.add("deeplink", body.get("deeplink"));
        m.add("seenBy", new JsonArray());
        chatMessages.get(c.get("conversationId").getAsInt()).add(m);
        for (JsonElement member : c.getAsJsonArray("participants")) {
            int to = member.getAsInt();
            if (to != s.userId) tell(to, "message", "add", c, "messageDetails", asSent(c, m));
            tell(to, "conversation", "add", c, "conversationDetails", conversationFor(c, to));
        }
        return Json.ok("Message sent", asSent(c, m));
    }

    Json.Reply deleteChatMessages(Json.Request req, StandInBackend.Session s) {
        JsonObject c = memberConversation(req.bodyInt("conversationId"), s);
        if (c == null) return notFound("Conversation");
        JsonElement ids = req.body().get("messageIds");
        if (ids == null || !ids.isJsonArray()) throw new Json.BadRequest("messageIds is required");
        boolean admin = contains(c.getAsJsonArray("admins"), s.userId);
        int deleted = 0;
        for (JsonObject m : chatMessages.get(c.get("conversationId").getAsInt())) {
            if (contains(ids.getAsJsonArray(), intOf(m, "messageId", -1)) && (admin || intOf(m, "userId", -1) == s.userId)) {
                m.addProperty("isDeleted", 1);
                deleted++;
            }
        }
        if (deleted == 0) return Json.error(403, "No message of yours to delete", null);
        for (JsonElement member : c.getAsJsonArray("participants")) {
            if (member.getAsInt() != s.userId) tell(member.getAsInt(), "message", "delete", c, "messageIdList", ids);
        }
        return Json.ok(deleted + " message(s) deleted", null);
    }

    /** actionType 1 deletes the group, 3 clears it for the caller, 5 turns replies off (status 1) or on, 6 leaves it. */
    Json.Reply updateConversationStatus(Json.Request req, StandInBackend.Session s) {
        Integer conversationId = req.bodyInt("conversationId");
        JsonObject c = memberConversation(conversationId, s);
        if (c == null) return notFound("Conversation");
        int status = intOf(req.body(), "status", 1), action = intOf(req.body(), "actionType", -1);
        boolean admin = contains(c.getAsJsonArray("admins"), s.userId);
        switch (action) {
            case 1:
                if (!admin) return Json.error(403, "Only an admin deletes the group", null);
                for (JsonElement member : c.getAsJsonArray("participants")) tell(member.getAsInt(), "conversation", "delete", c, null, null);
                conversations.remove(conversationId);
                chatMessages.remove(conversationId);
                return Json.ok("Group deleted", null);
            case 3:
                List<JsonObject> all = chatMessages.get(conversationId);
                c.getAsJsonObject("clearedUpTo").addProperty(String.valueOf(s.userId), all.isEmpty() ? 0 : intOf(all.get(all.size() - 1), "messageId", 0));
                return Json.ok("Conversation cleared", null);
            case 5:
                if (!admin) return Json.error(403, "Only an admin turns replies off", null);
                c.addProperty("isReplyTurnedOff", status == 1 ? 1 : 0);
                tellPermissions(c);
                return Json.ok(status == 1 ? "Replies turned off" : "Replies turned on", null);
            case 6:
                if (intOf(c, "conversationType", 1) != 2) throw new Json.BadRequest("Only a group can be left");
                remove(c.getAsJsonArray("participants"), s.userId);
                remove(c.getAsJsonArray("admins"), s.userId);
                return Json.ok("Group left", null);
            default:
                throw new Json.BadRequest("Unknown actionType");
        }
    }

    Json.Reply updateConversationMute(Json.Request req, StandInBackend.Session s) {
        JsonObject c = memberConversation(req.bodyInt("conversationId"), s);
        if (c == null) return notFound("Conversation");
        boolean mute = intOf(req.body(), "mute", 0) == 1;
        set(c.getAsJsonArray("muted"), s.userId, mute);
        return Json.ok(mute ? "Muted" : "Unmuted", null);
    }

    Json.Reply renameConversation(Json.Request req, StandInBackend.Session s) {
        JsonObject c = memberConversation(req.bodyInt("conversationId"), s);
        if (c == null) return notFound("Conversation");
        if (!contains(c.getAsJsonArray("admins"), s.userId)) return Json.error(403, "Only an admin renames the group", null);
        c.addProperty("conversationName", req.bodyString("name"));
        return Json.ok("Group renamed", null);
    }

    Json.Reply chatParticipants(Json.Request req, StandInBackend.Session s) {
        JsonObject c = memberConversation(req.queryInt("conversationId"), s);
        if (c == null) return notFound("Conversation");
        String query = req.query.get("query");
        List<JsonObject> matching = new ArrayList<>();
        for (JsonElement member : c.getAsJsonArray("participants")) {
            JsonObject user = chatUser(member.getAsInt(), c);
            String name = stringOf(user, "name");
            if (query == null || query.isEmpty() || (name != null && name.toLowerCase(Locale.ENGLISH).contains(query.toLowerCase(Locale.ENGLISH)))) {
                matching.add(user);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("totalCount", matching.size());
        data.add("participantList", page(matching, req));
        return Json.ok("Participants", data);
    }

    Json.Reply removeChatParticipant(Json.Request req, StandInBackend.Session s) {
        JsonObject c = memberConversation(req.queryInt("conversationId"), s);
        if (c == null) return notFound("Conversation");
        Integer userId = req.queryInt("userId");
        if (!contains(c.getAsJsonArray("admins"), s.userId)) return Json.error(403, "Only an admin removes participants", null);
        if (userId == null || !contains(c.getAsJsonArray("participants"), userId)) return notFound("Participant");
        remove(c.getAsJsonArray("participants"), userId);
        remove(c.getAsJsonArray("admins"), userId);
        return Json.ok("Participant removed", null);
    }

    /**
     * The organisation's people not yet in the conversation (for a new group, conversationId -1: all but the caller), whose
     * name matches the query and, with batchIds, who are students of those batches: whom the caller may add.
     */
    Json.Reply chatRecipients(Json.Request req, StandInBackend.Session s) {
        boolean newGroup = Integer.valueOf(-1).equals(req.queryInt("conversationId"));
        JsonObject c = newGroup ? null : memberConversation(req.queryInt("conversationId"), s);
        if (c == null && !newGroup) return notFound("Conversation");
        String query = req.query.get("query"), batchIds = "," + Optional.ofNullable(req.query.get("batchIds")).orElse("") + ",";
        JsonArray list = new JsonArray();
        for (JsonObject user : where(users.values(), "orgId", s.orgId)) {
            int id = intOf(user, "id", -1);
            String name = stringOf(user, "name");
            if (newGroup ? id == s.userId : contains(c.getAsJsonArray("participants"), id)) continue;
            if (batchIds.length() > 2 && orgBatches(s.orgId).stream().noneMatch(batch -> batchIds.contains("," + intOf(batch, "batchId", -1) + ",")
                    && contains(batch.getAsJsonArray("students"), id))) continue;
            if (query == null || query.isEmpty() || (name != null && name.toLowerCase(Locale.ENGLISH).contains(query.toLowerCase(Locale.ENGLISH)))) list.add(chatUser(id, c));
        }
        JsonObject data = new JsonObject();
        data.add("userList", list);
        data.addProperty("totalCount", list.size());
        data.addProperty("recipientAllowed", 1);
        return Json.ok("Recipients", data);
    }

    /** An admin adds the organisation's users of participantIds to a group. */
    Json.Reply addChatParticipants(Json.Request req, StandInBackend.Session s) {
        JsonObject c = memberConversation(req.bodyInt("conversationId"), s);
        if (c == null) return notFound("Conversation");
        if (!contains(c.getAsJsonArray("admins"), s.userId)) return Json.error(403, "Only an admin adds participants", null);
        JsonElement ids = req.body().get("participantIds");
        if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) throw new Json.BadRequest("participantIds is required");
        for (JsonElement id : ids.getAsJsonArray()) {
            JsonObject user = users.get(id.getAsInt());
            if (user == null || intOf(user, "orgId", -1) != s.orgId) return notFound("User " + id);
        }
        for (JsonElement id : ids.getAsJsonArray()) set(c.getAsJsonArray("participants"), id.getAsInt(), true);
        return Json.ok(ids.getAsJsonArray().size() + " participant(s) added", null);
    }

    Json.Reply updateParticipantReply(Json.Request req, StandInBackend.Session s) {
        JsonObject c = memberConversation(req.bodyInt("conversationId"), s);
        if (c == null) return notFound("Conversation");
        Integer userId = req.bodyInt("userId");
        if (!contains(c.getAsJsonArray("admins"), s.userId)) return Json.error(403, "Only an admin sets who may reply", null);
        if (userId == null || !contains(c.getAsJsonArray("participants"), userId)) return notFound("Participant");
        set(c.getAsJsonArray("noReply"), userId, intOf(req.body(), "canReply", 1) == 0);
        tellPermissions(c);
        return Json.ok("Reply right updated", null);
    }

    /** type "1": the organisation's batches; any other: its courses. */
    Json.Reply chatFilters(Json.Request req, StandInBackend.Session s) {
        boolean batchFilter = "1".equals(req.query.get("type"));
        String query = req.query.get("query");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject item : batchFilter ? orgBatches(s.orgId) : orgCourses(s.orgId)) {
            String name = stringOf(item, "name");
            if (query != null && !query.isEmpty() && (name == null || !name.toLowerCase(Locale.ENGLISH).contains(query.toLowerCase(Locale.ENGLISH)))) continue;
            JsonObject filter = new JsonObject();
            filter.addProperty("id", intOf(item, batchFilter ? "batchId" : "courseId", -1));
            filter.addProperty("name", name);
            items.add(filter);
        }
        JsonObject list = new JsonObject();
        list.addProperty("totalCount", items.size());
        list.add("list", page(items, req));
        JsonObject data = new JsonObject();
        data.add(batchFilter ? "batchData" : "courseData", list);
        return Json.ok("Filters", data);
    }

    Json.Reply chatCategories(Json.Request req, StandInBackend.Session s) {
        Set<Integer> parents = new HashSet<>();
        String parentIds = req.query.get("parentIds");
        if (parentIds == null || parentIds.isEmpty()) parents.add(-1);
        else for (String id : parentIds.split(",")) parents.add(Integer.valueOf(id.trim()));
        JsonArray list = new JsonArray();
        List<String> parentNames = new ArrayList<>();
        for (JsonObject category : where(chatCategories.values(), "orgId", s.orgId)) {
            if (parents.contains(category.get("id").getAsInt())) parentNames.add(stringOf(category, "name"));
            if (!parents.contains(intOf(category, "parentId", -1))) continue;
            JsonObject item = new JsonObject();
            item.add("id", category.get("id"));
            item.add("name", category.get("name"));
            item.addProperty("hasSubCategory", where(chatCategories.values(), "parentId", category.get("id").getAsInt()).isEmpty() ? 0 : 1);
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("heading", parentNames.isEmpty() ? "What are you preparing for?" : String.join(", ", parentNames));
        data.addProperty("subHeading", "Select one or more");
        data.add("categories", list);
        return Json.ok("Categories", data);
    }

    /** Joins the caller to each chosen category's group (made on first use) and links the first. */
    Json.Reply saveChatCategories(Json.Request req, StandInBackend.Session s) {
        JsonElement ids = req.body().get("categoryIds");
        if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) throw new Json.BadRequest("categoryIds is required");
        Integer first = null;
        for (JsonElement id : ids.getAsJsonArray()) {
            JsonObject category = chatCategories.get(id.getAsInt());
            if (category == null || intOf(category, "orgId", -1) != s.orgId) return notFound("Category " + id);
            JsonObject group = null;
            for (JsonObject c : conversations.values()) {
                if (intOf(c, "conversationSource", 0) == 3 && intOf(c, "sourceId", 0) == id.getAsInt()) group = c;
            }
            if (group == null) {
                group = newConversation(s.orgId, 2, stringOf(category, "name"), s.userId, Collections.<Integer>emptyList(), 3, id.getAsInt());
            } else if (!contains(group.getAsJsonArray("participants"), s.userId)) {
                group.getAsJsonArray("participants").add(s.userId);
            }
            if (first == null) first = group.get("conversationId").getAsInt();
        }
        JsonObject deeplink = new JsonObject();
        deeplink.addProperty("screen", "SCREEN_CHAT_WINDOW");
        deeplink.addProperty("paramOne", String.valueOf(first));
        return Json.ok("You joined " + ids.getAsJsonArray().size() + " group(s)", Json.object("deeplink", deeplink));
    }

    // What students watch: each user's views, watch time and last position per video, and course
    // subscribers' activity.

    private final Map<String, JsonObject> videoStats = new HashMap<>(); // "userId/videoId"
    private final List<JsonObject> subscriberActivity = new ArrayList<>();

    /** A user's stats of a video: views, watchedMs, lastSeek, isFinal (0 before it is known). */
    public JsonObject videoStats(int userId, String videoId) {
        synchronized (lock) {
            return statsOf(userId, videoId).deepCopy();
        }
    }

    /** The course subscribers' activity reports, oldest first, each with its userId. */
    public List<JsonObject> subscriberActivity() {
        synchronized (lock) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject activity : subscriberActivity) out.add(activity.deepCopy());
            return out;
        }
    }

    private JsonObject statsOf(int userId, String videoId) {
        return videoStats.computeIfAbsent(userId + "/" + videoId, key -> {
            JsonObject stats = new JsonObject();
            stats.addProperty("videoId", videoId);
            stats.addProperty("views", 0);
            stats.addProperty("watchedMs", 0L);
            stats.addProperty("lastSeek", 0L);
            stats.addProperty("isFinal", 0);
            return stats;
        });
    }

    Json.Reply videoViews(Json.Request req, StandInBackend.Session s) {
        JsonObject stats = statsOf(s.userId, req.bodyString("videoId"));
        int count = intOf(req.body(), "count", 1);
        if (count < 1) throw new Json.BadRequest("count must be 1 or more");
        stats.addProperty("views", stats.get("views").getAsInt() + count);
        stats.addProperty("timeStamp", stringOf(req.body(), "timeStamp"));
        return Json.ok("Views counted", stats.deepCopy());
    }

    Json.Reply videoWatchTime(Json.Request req, StandInBackend.Session s) {
        JsonObject stats = statsOf(s.userId, req.bodyString("videoId"));
        JsonElement duration = req.body().get("duration");
        long ms = duration == null || duration.isJsonNull() ? -1 : duration.getAsLong();
        if (ms < 0) throw new Json.BadRequest("duration is required");
        stats.addProperty("watchedMs", stats.get("watchedMs").getAsLong() + ms);
        JsonElement seek = req.body().get("lastSeek");
        if (seek != null && !seek.isJsonNull() && seek.getAsLong() >= 0) stats.addProperty("lastSeek", seek.getAsLong());
        return Json.ok("Watch time saved", stats.deepCopy());
    }

    Json.Reply videoPosition(Json.Request req, StandInBackend.Session s) {
        JsonObject stats = statsOf(s.userId, req.bodyString("videoId"));
        JsonElement seek = req.body().get("lastSeek");
        if (seek == null || seek.isJsonNull() || seek.getAsLong() < 0) throw new Json.BadRequest("lastSeek is required");
        stats.addProperty("lastSeek", seek.getAsLong());
        stats.addProperty("isFinal", intOf(req.body(), "isFinal", 0));
        return Json.ok("Position saved", stats.deepCopy());
    }

    Json.Reply subscriberActivity(Json.Request req, StandInBackend.Session s) {
        JsonObject activity = req.body().deepCopy();
        if (intOf(activity, "contentId", -1) < 0) throw new Json.BadRequest("contentId is required");
        activity.addProperty("userId", s.userId);
        activity.addProperty("createdAt", now());
        subscriberActivity.add(activity);
        return Json.ok("Activity saved", null);
    }

    // Free resources and batches' study material: folders (study material or videos, nested),
    // their files and tags, and each batch's study material link.

    private final Map<Integer, JsonObject> folders = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> resourceFiles = new LinkedHashMap<>();
    private final Map<Integer, List<JsonObject>> resourceTags = new HashMap<>();
    private final Map<Integer, JsonObject> studyMaterialLinks = new HashMap<>(); // batchId ->

    /** A tag of an organisation's resources. */
    public void addResourceTag(int orgId, int tagId, String name) {
        synchronized (lock) {
            JsonObject tag = new JsonObject();
            tag.addProperty("id", tagId);
            tag.addProperty("name", name);
            resourceTags.computeIfAbsent(orgId, id -> new ArrayList<>()).add(tag);
        }
    }

    /** A folder as stored: FolderModel's keys plus kind, parentFolderId (0 at the top), batchId (-1 free). */
    public JsonObject resourceFolder(int folderId) {
        synchronized (lock) {
            JsonObject folder = folders.get(folderId);
            return folder == null ? null : folder.deepCopy();
        }
    }

    /** A study material folder at the top of a batch's (batchId -1: the free) resources, made by a user, with the organisation's tags of tagIds. */
    public int addResourceFolder(int orgId, int batchId, String name, int userId, int... tagIds) {
        synchronized (lock) {
            JsonObject body = new JsonObject();
            JsonArray ids = new JsonArray();
            for (int id : tagIds) ids.add(id);
            body.add("tagIds", ids);
            JsonObject folder = new JsonObject();
            int id = nextId();
            folder.addProperty("id", id);
            folder.addProperty("name", name);
            folder.addProperty("orgId", orgId);
            folder.addProperty("kind", "studyMaterial");
            folder.addProperty("parentFolderId", 0);
            folder.addProperty("batchId", batchId);
            folder.addProperty("createdBy", userId);
            folder.addProperty("createdByName", stringOf(users.get(userId), "name"));
            folder.addProperty("createdAt", now());
            folder.add("tags", tagsOf(orgId, body));
            folders.put(id, folder);
            return id;
        }
    }

    /** The files of a folder, as stored (url, fileName, format ...). */
    public List<JsonObject> resourceFiles(int folderId) {
        synchronized (lock) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject file : where(resourceFiles.values(), "folderId", folderId)) out.add(file.deepCopy());
            return out;
        }
    }

    private JsonObject ownFolder(Integer folderId, StandInBackend.Session s) {
        JsonObject folder = folderId == null ? null : folders.get(folderId);
        return folder != null && intOf(folder, "orgId", -1) == s.orgId ? folder : null;
    }

    private JsonArray tagsOf(int orgId, JsonObject body) {
        JsonArray out = new JsonArray();
        JsonElement ids = body.get("tagIds");
        if (ids == null || !ids.isJsonArray()) return out;
        for (JsonElement id : ids.getAsJsonArray()) {
            JsonObject found = null;
            for (JsonObject tag : resourceTags.getOrDefault(orgId, Collections.<JsonObject>emptyList())) {
                if (tag.get("id").getAsInt() == id.getAsInt()) found = tag;
            }
            if (found == null) throw new Json.BadRequest("No tag " + id);
            out.add(found.deepCopy());
        }
        return out;
    }

    Json.Reply resourceTags(Json.Request req, StandInBackend.Session s) {
        JsonArray list = array(resourceTags.getOrDefault(s.orgId, Collections.<JsonObject>emptyList()));
        return Json.ok("Tags", Json.object("list", list));
    }

    /** The batch of a body's batchId or batchCode (of the caller's organisation); -1 for none. */
    private int batchIdOf(JsonObject body, StandInBackend.Session s) {
        if (body.has("batchId") && !body.get("batchId").isJsonNull()) {
            int id = body.get("batchId").getAsInt();
            JsonObject batch = batches.get(id);
            if (batch == null || intOf(batch, "orgId", -1) != s.orgId) throw new Json.BadRequest("No batch " + id);
            return id;
        }
        String code = stringOf(body, "batchCode");
        if (code == null) return -1;
        for (JsonObject batch : orgBatches(s.orgId)) if (code.equals(stringOf(batch, "batchCode"))) return batch.get("batchId").getAsInt();
        throw new Json.BadRequest("No batch " + code);
    }

    Json.Reply createResourceFolder(Json.Request req, StandInBackend.Session s) {
        JsonObject body = req.body();
        String name = req.bodyString("name");
        String kind = stringOf(body, "kind");
        int parent = intOf(body, "parentFolderId", 0);
        if (parent > 0 && ownFolder(parent, s) == null) return notFound("Parent folder");
        JsonObject folder = new JsonObject();
        int id = nextId();
        folder.addProperty("id", id);
        folder.addProperty("name", name);
        folder.addProperty("orgId", s.orgId);
        folder.addProperty("kind", kind == null ? "studyMaterial" : kind);
        folder.addProperty("parentFolderId", parent);
        folder.addProperty("batchId", batchIdOf(body, s));
        folder.addProperty("createdBy", s.userId);
        folder.addProperty("createdByName", stringOf(userOf(s), "name"));
        folder.addProperty("createdAt", now());
        folder.addProperty("modifiedAt", now());
        folder.addProperty("isActive", 1);
        folder.add("tags", tagsOf(s.orgId, body));
        folders.put(id, folder);
        if (body.has("attachments") && body.get("attachments").isJsonArray()) addFiles(id, body.getAsJsonArray("attachments"), s);
        return Json.ok("Folder created", folder.deepCopy());
    }

    Json.Reply updateResourceFolder(Json.Request req, StandInBackend.Session s) {
        JsonObject folder = ownFolder(req.bodyInt("id"), s);
        if (folder == null) return notFound("Folder");
        folder.addProperty("name", req.bodyString("name"));
        if (req.body().has("tagIds")) folder.add("tags", tagsOf(s.orgId, req.body()));
        folder.addProperty("modifiedAt", now());
        return Json.ok("Folder updated", folder.deepCopy());
    }

    Json.Reply deleteResourceFolder(Json.Request req, StandInBackend.Session s) {
        JsonObject folder = ownFolder(req.queryInt("id"), s);
        if (folder == null) return notFound("Folder");
        deleteFolderTree(folder.get("id").getAsInt());
        return Json.ok("Folder deleted", null);
    }

    /** The batch of a code ("freeResources": -1, the free resources), for the resources tab's routes. */
    private int batchIdOfCode(int orgId, String batchCode) {
        if ("freeResources".equals(batchCode)) return -1;
        for (JsonObject batch : orgBatches(orgId)) if (batchCode != null && batchCode.equals(stringOf(batch, "batchCode"))) return batch.get("batchId").getAsInt();
        throw new Json.BadRequest("No batch " + batchCode);
    }

    /** The folders (study material and videos ones) of a level ("0": the top) of a batch's resources tab, by its code. */
    JsonArray resourcesTabFolders(StandInBackend.Session s, String batchCode, String level) {
        int batchId = batchIdOfCode(s.orgId, batchCode);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject folder : where(folders.values(), "orgId", s.orgId)) {
            if (!"root".equals(stringOf(folder, "kind")) && intOf(folder, "batchId", -1) == batchId
                    && level.equals(String.valueOf(intOf(folder, "parentFolderId", 0)))) out.add(folder);
        }
        return array(out);
    }

    /** Deletes a folder of the resources tab; batchCode, when sent, must be the folder's batch. */
    Json.Reply deleteResourcesTabFolder(StandInBackend.Session s, Integer folderId, String batchCode) {
        JsonObject folder = ownFolder(folderId, s);
        if (folder == null || (batchCode != null && batchIdOfCode(s.orgId, batchCode) != intOf(folder, "batchId", -1))) return notFound("Folder");
        deleteFolderTree(folderId);
        return Json.ok("Folder deleted", null);
    }

    private void deleteFolderTree(int folderId) {
        for (JsonObject child : where(new ArrayList<>(folders.values()), "parentFolderId", folderId)) deleteFolderTree(child.get("id").getAsInt());
        resourceFiles.values().removeIf(file -> intOf(file, "folderId", -1) == folderId);
        folders.remove(folderId);
    }

    private void addFiles(int folderId, JsonArray files, StandInBackend.Session s) {
        for (JsonElement element : files) {
            JsonObject given = element.getAsJsonObject();
            if (stringOf(given, "url") == null || stringOf(given, "url").isEmpty()) throw new Json.BadRequest("Every attachment needs its url");
            JsonObject file = new JsonObject();
            int id = nextId();
            file.addProperty("id", id);
            file.addProperty("folderId", folderId);
            file.addProperty("url", stringOf(given, "url"));
            String fileName = stringOf(given, "fileName");
            file.addProperty("fileName", fileName);
            String format = stringOf(given, "format");
            if (format == null && fileName != null && fileName.contains(".")) format = fileName.substring(fileName.lastIndexOf('.') + 1);
            file.addProperty("format", format);
            file.addProperty("createdByName", stringOf(userOf(s), "name"));
            file.addProperty("isActive", 1);
            file.addProperty("orgId", s.orgId);
            file.addProperty("createdAt", now());
            resourceFiles.put(id, file);
        }
    }

    /** {folderId (0 at the top), batchId (absent: free resources), attachments}. */
    Json.Reply addResourceAttachments(Json.Request req, StandInBackend.Session s) {
        JsonObject body = req.body();
        int folderId = intOf(body, "folderId", 0);
        if (folderId > 0 && ownFolder(folderId, s) == null) return notFound("Folder");
        if (folderId == 0) {
            // Files at the top of a batch's (or the free) study material live in its root folder.
            folderId = rootFolder(s, batchIdOf(body, s)).get("id").getAsInt();
        }
        JsonElement files = body.get("attachments");
        if (files == null || !files.isJsonArray() || files.getAsJsonArray().size() == 0) throw new Json.BadRequest("attachments is required");
        addFiles(folderId, files.getAsJsonArray(), s);
        return Json.ok(files.getAsJsonArray().size() + " file(s) added", null);
    }

    /** The hidden folder holding the files at the top of a batch's (or the free) study material. */
    private JsonObject rootFolder(StandInBackend.Session s, int batchId) {
        for (JsonObject folder : where(folders.values(), "orgId", s.orgId)) {
            if ("root".equals(stringOf(folder, "kind")) && intOf(folder, "batchId", -1) == batchId) return folder;
        }
        JsonObject root = new JsonObject();
        int id = nextId();
        root.addProperty("id", id);
        root.addProperty("orgId", s.orgId);
        root.addProperty("kind", "root");
        root.addProperty("batchId", batchId);
        root.addProperty("parentFolderId", -1);
        folders.put(id, root);
        return root;
    }

    Json.Reply deleteResourceAttachment(Json.Request req, StandInBackend.Session s) {
        Integer id = req.queryInt("id");
        JsonObject file = id == null ? null : resourceFiles.get(id);
        if (file == null || intOf(file, "orgId", -1) != s.orgId) return notFound("Attachment");
        resourceFiles.remove(id);
        return Json.ok("Attachment deleted", null);
    }

    Json.Reply saveStudyMaterialLink(Json.Request req, StandInBackend.Session s) {
        int batchId = batchIdOf(req.body(), s);
        if (batchId == -1) throw new Json.BadRequest("batchCode is required");
        JsonObject link = new JsonObject();
        link.addProperty("batchId", batchId);
        link.addProperty("name", stringOf(batches.get(batchId), "name"));
        link.addProperty("createdByName", stringOf(userOf(s), "name"));
        link.addProperty("batchStudyMaterialUrl", req.bodyString("url"));
        studyMaterialLinks.put(batchId, link);
        return Json.ok("Link saved", link.deepCopy());
    }

    Json.Reply resourceFolder(Json.Request req, StandInBackend.Session s) {
        JsonObject folder = ownFolder(req.queryInt("id"), s);
        if (folder == null) return notFound("Folder");
        JsonObject data = new JsonObject();
        data.add("id", folder.get("id"));
        data.add("name", folder.get("name"));
        data.add("tags", folder.get("tags").deepCopy());
        data.add("attachments", array(where(resourceFiles.values(), "folderId", folder.get("id").getAsInt())));
        return Json.ok("Folder", data);
    }

    /**
     * A page of a study material level: its folders, then its files, matching the tags (any of
     * tagIds) and the search text, sorted by sortOrder ("name", else newest first).
     */
    Json.Reply studyMaterial(Json.Request req, StandInBackend.Session s) {
        Integer folderId = req.queryInt("folderId");
        Integer batchId = req.queryInt("batchId");
        int level = folderId == null ? 0 : folderId;
        int batch = batchId == null ? -1 : batchId;
        String query = req.query.get("query");
        Set<Integer> tagIds = new HashSet<>();
        String tags = req.query.get("tagIds");
        if (tags != null && !tags.isEmpty()) for (String id : tags.split(",")) tagIds.add(Integer.valueOf(id.trim()));
        Comparator<JsonObject> order = "name".equals(req.query.get("sortOrder"))
                ? Comparator.comparing((JsonObject o) -> String.valueOf(stringOf(o, "name")).toLowerCase(Locale.ENGLISH))
                : Comparator.comparing((JsonObject o) -> String.valueOf(stringOf(o, "createdAt"))).reversed();
        List<JsonObject> levelFolders = new ArrayList<>();
        for (JsonObject folder : where(folders.values(), "orgId", s.orgId)) {
            if (!"studyMaterial".equals(stringOf(folder, "kind")) || intOf(folder, "batchId", -1) != batch
                    || intOf(folder, "parentFolderId", 0) != level) continue;
            if (!matches(folder, "name", query)) continue;
            if (!tagIds.isEmpty()) {
                boolean tagged = false;
                for (JsonElement tag : folder.getAsJsonArray("tags")) tagged |= tagIds.contains(tag.getAsJsonObject().get("id").getAsInt());
                if (!tagged) continue;
            }
            levelFolders.add(folder);
        }
        levelFolders.sort(order);
        int fileFolder = level > 0 ? level : -1;
        if (level == 0) {
            for (JsonObject folder : where(folders.values(), "orgId", s.orgId)) {
                if ("root".equals(stringOf(folder, "kind")) && intOf(folder, "batchId", -1) == batch) fileFolder = folder.get("id").getAsInt();
            }
        }
        List<JsonObject> files = new ArrayList<>();
        if (tagIds.isEmpty()) {
            for (JsonObject file : where(resourceFiles.values(), "folderId", fileFolder)) if (matches(file, "fileName", query)) files.add(file);
        }
        files.sort("name".equals(req.query.get("sortOrder"))
                ? Comparator.comparing((JsonObject o) -> String.valueOf(stringOf(o, "fileName")).toLowerCase(Locale.ENGLISH))
                : Comparator.comparing((JsonObject o) -> String.valueOf(stringOf(o, "createdAt"))).reversed());
        List<JsonObject> all = new ArrayList<>(levelFolders);
        all.addAll(files);
        JsonArray page = page(all, req);
        JsonArray pageFolders = new JsonArray(), pageFiles = new JsonArray();
        for (JsonElement item : page) (item.getAsJsonObject().has("fileName") ? pageFiles : pageFolders).add(item);
        JsonObject data = new JsonObject();
        data.add("folders", pageFolders);
        data.addProperty("foldersCount", levelFolders.size());
        data.add("attachments", pageFiles);
        data.addProperty("attachmentsCount", files.size());
        JsonObject link = batch == -1 ? null : studyMaterialLinks.get(batch);
        data.add("studyMaterialUrl", link == null ? JsonNull.INSTANCE : link.deepCopy());
        return Json.ok("Study material", data);
    }

    private static boolean matches(JsonObject item, String key, String query) {
        if (query == null || query.trim().isEmpty()) return true;
        String value = stringOf(item, key);
        return value != null && value.toLowerCase(Locale.ENGLISH).contains(query.trim().toLowerCase(Locale.ENGLISH));
    }

    // Profiles: a user's header and tabs, picture, info fields, a student's status and parents.

    private static final int STUDENT = 1, PARENT = 2, TUTOR = 3;

    /** A user as stored (name, mobile, imageUrl, status, info, parents ...), or null. */
    public JsonObject user(int userId) {
        synchronized (lock) {
            JsonObject user = users.get(userId);
            return user == null ? null : user.deepCopy();
        }
    }

    private JsonObject orgUser(Integer userId, StandInBackend.Session s) {
        JsonObject user = userId == null ? null : users.get(userId);
        return user != null && intOf(user, "orgId", -1) == s.orgId ? user : null;
    }

    /** Whether the caller runs the organisation: a tutor, not one of its faculty. */
    private boolean isAdmin(StandInBackend.Session s) {
        JsonObject me = userOf(s);
        return intOf(me, "type", 0) == TUTOR && !"faculty".equals(stringOf(me, "premiumType"));
    }

    Json.Reply userProfile(Json.Request req, StandInBackend.Session s) {
        JsonObject user = orgUser(req.queryInt("userId"), s);
        if (user == null) return notFound("User");
        int type = intOf(user, "type", 0);
        JsonObject meta = new JsonObject();
        meta.add("userId", user.get("id"));
        meta.addProperty("studentId", type == STUDENT ? user.get("id").getAsInt() : -1);
        meta.addProperty("type", type);
        for (String key : new String[]{"name", "email", "mobile", "imageUrl"}) meta.addProperty(key, stringOf(user, key));
        meta.addProperty("isActive", intOf(user, "status", 1));
        JsonObject conversation = type == STUDENT ? oneToOne(s.userId, user.get("id").getAsInt()) : null;
        meta.addProperty("studentConversationId", conversation == null ? -1 : conversation.get("conversationId").getAsInt());
        String[] tabNames = type == STUDENT ? new String[]{"INFO", "BATCHES", "COURSES", "PERFORMANCE", "PAYMENTS", "ASSIGNMENTS"}
                : type == TUTOR ? new String[]{"INFO", "BATCHES"} : new String[]{"INFO"};
        JsonArray tabs = new JsonArray();
        for (int i = 0; i < tabNames.length; i++) {
            JsonObject tab = new JsonObject();
            tab.addProperty("tabName", tabNames[i]);
            tab.addProperty("order", i + 1);
            tab.addProperty("isActive", 1);
            tab.add("filters", new JsonArray());
            tab.add("subTabs", new JsonArray());
            tabs.add(tab);
        }
        JsonObject data = new JsonObject();
        data.add("metaData", meta);
        data.add("tabs", tabs);
        return Json.ok("Profile", data);
    }

    /**
     * One tab of a user's profile, {responseData: {list}}: INFO the sections of the organisation's
     * profile form ("profileSections" of its details; else name, email and mobile) with the user's
     * values, and a student's parents (a section each, its fields carrying the parentId; 0 the one
     * not added yet), BATCHES their batches, PERFORMANCE their marks, PAYMENTS their instalments, COURSES
     * the courses they bought, ASSIGNMENTS their homework.
     */
    Json.Reply profileTab(Json.Request req, StandInBackend.Session s) {
        JsonObject user = orgUser(req.queryInt("userId"), s);
        if (user == null) return notFound("User");
        int id = user.get("id").getAsInt();
        String tab = String.valueOf(req.query.get("tabName")).toUpperCase(Locale.ROOT);
        JsonArray list = new JsonArray();
        if (tab.equals("INFO")) {
            StandInBackend.Organization org = organizations.apply(s.orgId);
            JsonArray sections = org != null && org.details.has("profileSections") ? org.details.getAsJsonArray("profileSections").deepCopy() : null;
            if (sections == null) {
                JsonObject personal = new JsonObject();
                personal.addProperty("sectionId", 1);
                personal.addProperty("sectionName", "Personal details");
                personal.addProperty("isValueEditable", 1);
                JsonArray fields = new JsonArray();
                String[] keys = {"name", "email", "mobile"}, names = {"Name", "Email", "Mobile"}, types = {"text", "email", "mobile"};
                for (int i = 0; i < keys.length; i++) {
                    JsonObject field = new JsonObject();
                    field.addProperty("sectionId", 1);
                    field.addProperty("subSectionId", i + 1);
                    field.addProperty("subSectionName", names[i]);
                    field.addProperty("key", keys[i]);
                    field.addProperty("type", types[i]);
                    field.addProperty("isValueEditable", keys[i].equals("mobile") ? 0 : 1);
                    fields.add(field);
                }
                personal.add("subSections", fields);
                sections = new JsonArray();
                sections.add(personal);
            }
            JsonObject info = user.has("info") ? user.getAsJsonObject("info") : new JsonObject();
            for (JsonElement section : sections) {
                for (JsonElement f : section.getAsJsonObject().getAsJsonArray("subSections")) {
                    JsonObject field = f.getAsJsonObject();
                    String key = stringOf(field, "key"), saved = stringOf(info, String.valueOf(intOf(field, "subSectionId", -1)));
                    field.addProperty("value", key != null && user.has(key) ? stringOf(user, key) : saved);
                }
                list.add(section);
            }
            if (intOf(user, "type", 0) == STUDENT && user.has("parents")) {
                JsonArray parentIds = user.getAsJsonArray("parents").deepCopy();
                parentIds.add(0); // the parent not added yet
                for (JsonElement parentId : parentIds) {
                    JsonObject parent = users.get(parentId.getAsInt()), section = new JsonObject();
                    section.addProperty("sectionName", parent == null ? "Add parent" : "Parent");
                    section.addProperty("isValueEditable", 1);
                    JsonArray fields = new JsonArray();
                    for (String key : new String[]{"name", "mobile"}) {
                        JsonObject field = new JsonObject();
                        field.addProperty("subSectionName", key.equals("name") ? "Name" : "Mobile");
                        field.addProperty("key", key);
                        field.addProperty("value", parent == null ? null : stringOf(parent, key));
                        field.add("parentId", parentId);
                        fields.add(field);
                    }
                    section.add("subSections", fields);
                    list.add(section);
                }
            }
        } else if (tab.equals("BATCHES")) {
            for (JsonObject batch : orgBatches(s.orgId)) {
                if (contains(batch.getAsJsonArray("students"), id) || intOf(batch, "tutorUserId", -1) == id) list.add(batchView(batch));
            }
        } else if (tab.equals("PERFORMANCE")) {
            for (Map.Entry<String, JsonObject> m : marks.entrySet()) {
                JsonObject test = tests.get(Integer.valueOf(m.getKey().split("/")[0]));
                JsonArray attempts = m.getValue().getAsJsonArray("attempts");
                if (test == null || !m.getKey().endsWith("/" + id) || attempts.size() == 0) continue;
                JsonObject row = new JsonObject();
                row.add("testName", test.get("name"));
                row.add("marksObtained", attempts.get(attempts.size() - 1).getAsJsonObject().get("scoredMarks"));
                row.add("maxMarks", test.get("maxMarks"));
                list.add(row);
            }
        } else if (tab.equals("PAYMENTS")) {
            for (JsonObject instalment : TutorScreens.of(lock).table("instalments").rows) if (intOf(instalment, "studentId", -1) == id) list.add(instalment.deepCopy());
        } else if (tab.equals("COURSES")) {
            for (JsonObject course : orgCourses(s.orgId)) if (contains(course.getAsJsonArray("buyers"), id)) list.add(nameId(course, "id"));
        } else if (tab.equals("ASSIGNMENTS")) {
            for (JsonObject assignment : HomeworkScreens.of(lock).assignments(id)) list.add(assignment);
        } else {
            return notFound("Profile tab " + tab);
        }
        return Json.ok("Profile tab", Json.object("responseData", Json.object("list", list)));
    }

    /** The organisation's students, newest first (the app's sign-ups), each with how many of its batches they are in. */
    Json.Reply signUps(Json.Request req, StandInBackend.Session s) {
        List<JsonObject> students = new ArrayList<>();
        for (JsonObject user : where(users.values(), "orgId", s.orgId)) {
            if (intOf(user, "type", 0) != STUDENT) continue;
            JsonObject row = new JsonObject();
            for (String key : new String[]{"id", "name", "mobile", "email", "imageUrl", "type"}) row.add(key, user.get(key));
            int batchCount = 0;
            for (JsonObject batch : orgBatches(s.orgId)) if (contains(batch.getAsJsonArray("students"), user.get("id").getAsInt())) batchCount++;
            row.addProperty("batchCount", batchCount);
            row.add("created", user.has("createdAt") ? user.get("createdAt") : JsonNull.INSTANCE);
            students.add(0, row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", students.size());
        data.add("users", page(students, req));
        return Json.ok("Sign-ups", data);
    }

    /** Users change their own picture; the admin anyone's. */
    Json.Reply updateProfileImage(Json.Request req, StandInBackend.Session s) {
        JsonObject user = orgUser(req.bodyInt("userId"), s);
        if (user == null) return notFound("User");
        if (user.get("id").getAsInt() != s.userId && !isAdmin(s)) return Json.error(403, "You can't change this picture", null);
        String url = stringOf(req.body(), "imageUrl");
        user.addProperty("imageUrl", url == null ? "" : url);
        return Json.ok(url == null || url.isEmpty() ? "Picture removed" : "Picture updated", null);
    }

    Json.Reply updateProfileInfo(Json.Request req, StandInBackend.Session s) {
        JsonObject user = orgUser(req.bodyInt("userId"), s);
        if (user == null) return notFound("User");
        if (user.get("id").getAsInt() != s.userId && !isAdmin(s)) return Json.error(403, "You can't edit this profile", null);
        JsonElement fields = req.body().get("fields");
        if (fields == null || !fields.isJsonArray()) throw new Json.BadRequest("fields is required");
        JsonObject info = user.has("info") ? user.getAsJsonObject("info") : new JsonObject();
        for (JsonElement field : fields.getAsJsonArray()) {
            JsonObject f = field.getAsJsonObject();
            info.addProperty(String.valueOf(intOf(f, "subSectionId", -1)), stringOf(f, "value"));
            if ("name".equals(stringOf(f, "key"))) user.addProperty("name", stringOf(f, "value"));
            if ("email".equals(stringOf(f, "key"))) user.addProperty("email", stringOf(f, "value"));
        }
        user.add("info", info);
        return Json.ok("Profile updated", null);
    }

    Json.Reply deleteProfileUser(Json.Request req, StandInBackend.Session s) {
        JsonObject user = orgUser(req.queryInt("userId"), s);
        if (user == null) return notFound("User");
        if (!isAdmin(s)) return Json.error(403, "Only the admin deletes users", null);
        int id = user.get("id").getAsInt();
        users.remove(id);
        for (JsonObject batch : batches.values()) remove(batch.getAsJsonArray("students"), id);
        return Json.ok("User deleted", null);
    }

    Json.Reply updateProfileStudentStatus(Json.Request req, StandInBackend.Session s) {
        JsonObject student = orgUser(req.bodyInt("studentId"), s);
        if (student == null || intOf(student, "type", 0) != STUDENT) return notFound("Student");
        if (intOf(userOf(s), "type", 0) != TUTOR) return Json.error(403, "Only tutors change a student's status", null);
        int status = intOf(req.body(), "isActive", -1);
        if (status != 0 && status != 1) throw new Json.BadRequest("isActive must be 0 or 1");
        student.addProperty("status", status);
        return Json.ok(status == 1 ? "Student is active" : "Student is inactive", null);
    }

    /** A parent of a student: a parent user of that mobile number, made when there is none. */
    Json.Reply addStudentParent(Json.Request req, StandInBackend.Session s) {
        JsonObject student = orgUser(req.bodyInt("studentId"), s);
        if (student == null || intOf(student, "type", 0) != STUDENT) return notFound("Student");
        String mobile = req.bodyString("mobile");
        String name = req.bodyString("name");
        JsonObject parent = null;
        for (JsonObject user : where(users.values(), "orgId", s.orgId)) {
            if (intOf(user, "type", 0) == PARENT && mobile.equals(stringOf(user, "mobile"))) parent = user;
        }
        if (parent == null) {
            int id = nextId();
            parent = new JsonObject();
            parent.addProperty("id", id);
            parent.addProperty("orgId", s.orgId);
            parent.addProperty("type", PARENT);
            parent.addProperty("mobile", mobile);
            parent.addProperty("email", "");
            parent.addProperty("imageUrl", "");
            parent.add("parents", new JsonArray());
            users.put(id, parent);
        }
        parent.addProperty("name", name);
        JsonArray parents = student.getAsJsonArray("parents");
        if (contains(parents, parent.get("id").getAsInt())) return Json.error(409, "Already a parent of the student", null);
        parents.add(parent.get("id").getAsInt());
        return Json.ok("Parent added", parent.deepCopy());
    }

    Json.Reply updateStudentParent(Json.Request req, StandInBackend.Session s) {
        JsonObject parent = orgUser(req.bodyInt("parentId"), s);
        if (parent == null || intOf(parent, "type", 0) != PARENT) return notFound("Parent");
        parent.addProperty("name", req.bodyString("name"));
        return Json.ok("Parent updated", parent.deepCopy());
    }

    // Offline videos: the ones each user may keep on the device, with their view limits.

    private final Map<Integer, List<JsonObject>> offlineContents = new HashMap<>();

    /** An offline video of a user (keys of OfflineContent: id, name, url, remainingCount ...). */
    public void addOfflineContent(int userId, JsonObject content) {
        synchronized (lock) {
            offlineContents.computeIfAbsent(userId, id -> new ArrayList<>()).add(content.deepCopy());
        }
    }

    public List<JsonObject> offlineContents(int userId) {
        synchronized (lock) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : offlineContents.getOrDefault(userId, Collections.<JsonObject>emptyList())) out.add(c.deepCopy());
            return out;
        }
    }

    private JsonObject offlineContent(StandInBackend.Session s, String id) {
        for (JsonObject c : offlineContents.getOrDefault(s.userId, Collections.<JsonObject>emptyList())) {
            if (String.valueOf(id).equals(stringOf(c, "id"))) return c;
        }
        return null;
    }

    Json.Reply offlineContents(Json.Request req, StandInBackend.Session s) {
        return Json.ok("Offline contents", array(offlineContents.getOrDefault(s.userId, Collections.<JsonObject>emptyList())));
    }

    /** A play of a count-limited video uses one of its views; none left refuses it. */
    Json.Reply playOfflineContent(Json.Request req, StandInBackend.Session s) {
        JsonObject c = offlineContent(s, req.bodyString("id"));
        if (c == null) return notFound("Content");
        if (intOf(c, "countLimitEnabled", 0) == 1) {
            int left = intOf(c, "remainingCount", 0);
            if (left <= 0) return Json.error(403, "No views left", null);
            c.addProperty("remainingCount", left - 1);
        }
        return Json.ok("Play counted", c.deepCopy());
    }

    Json.Reply deleteOfflineContent(Json.Request req, StandInBackend.Session s) {
        JsonObject c = offlineContent(s, req.query.get("id"));
        if (c == null) return notFound("Content");
        offlineContents.get(s.userId).remove(c);
        return Json.ok("Content removed", null);
    }

    // The course store: categories, courses, coupons, orders and their payments (a paid order
    // makes its courses the buyer's), recommendations, surveys and store tests' reports.

    private final Map<Integer, JsonObject> storeCategories = new LinkedHashMap<>();
    private final Map<Integer, List<JsonObject>> coupons = new HashMap<>();
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private final Map<Integer, JsonArray> taxStates = new HashMap<>();
    private final List<JsonObject> recommendations = new ArrayList<>();
    private final List<JsonObject> surveyResponses = new ArrayList<>();
    private final List<JsonObject> signUpContacts = new ArrayList<>();
    private final Map<String, JsonObject> storeTestStats = new HashMap<>();

    /** A store category (parentId -1 for a tab's top level). */
    public void addStoreCategory(int orgId, int categoryId, String name, int parentId) {
        synchronized (lock) {
            JsonObject category = new JsonObject();
            category.addProperty("id", categoryId);
            category.addProperty("orgId", orgId);
            category.addProperty("name", name);
            category.addProperty("parentId", parentId);
            storeCategories.put(categoryId, category);
        }
    }

    /** A coupon of a course, taking discount off its price. */
    public void addCoupon(int courseId, String code, long discount) {
        synchronized (lock) {
            JsonObject coupon = new JsonObject();
            coupon.addProperty("code", code);
            coupon.addProperty("name", code);
            coupon.addProperty("redeemId", "R" + courseId + "-" + code);
            coupon.addProperty("discount", discount);
            coupons.computeIfAbsent(courseId, id -> new ArrayList<>()).add(coupon);
        }
    }

    /** The states an organisation's buyers choose from for tax: {name, key} each. */
    public void setTaxStates(int orgId, JsonArray states) {
        synchronized (lock) {
            taxStates.put(orgId, states.deepCopy());
        }
    }

    /** A student's report of a store test (keys of StudentTestStatsv2). */
    public void setStoreTestStats(int userId, String batchTestId, JsonObject stats) {
        synchronized (lock) {
            storeTestStats.put(userId + "/" + batchTestId, stats.deepCopy());
        }
    }

    /** A store course as stored, or null. */
    public JsonObject course(int courseId) {
        synchronized (lock) {
            JsonObject course = courses.get(courseId);
            return course == null ? null : course.deepCopy();
        }
    }

    public List<JsonObject> orders() {
        synchronized (lock) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject order : orders.values()) out.add(order.deepCopy());
            return out;
        }
    }

    public List<JsonObject> recommendations() {
        synchronized (lock) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject r : recommendations) out.add(r.deepCopy());
            return out;
        }
    }

    public List<JsonObject> surveyResponses() {
        synchronized (lock) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject r : surveyResponses) out.add(r.deepCopy());
            return out;
        }
    }

    public List<JsonObject> signUpContacts() {
        synchronized (lock) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : signUpContacts) out.add(c.deepCopy());
            return out;
        }
    }

    private JsonObject orgCourse(Integer courseId, StandInBackend.Session s) {
        JsonObject course = courseId == null ? null : courses.get(courseId);
        return course != null && intOf(course, "orgId", -1) == s.orgId ? course : null;
    }

    private static long payable(JsonObject course) {
        return Math.max(0, course.get("price").getAsLong() - (course.has("discount") ? course.get("discount").getAsLong() : 0));
    }

    /** A course as the caller sees it in a list (CourseBaseModel's keys). */
    private JsonObject courseFor(JsonObject course, StandInBackend.Session s) {
        JsonObject out = course.deepCopy();
        out.remove("buyers");
        out.addProperty("isPurchased", contains(course.getAsJsonArray("buyers"), s.userId) || intOf(course, "createdBy", -1) == s.userId ? 1 : 0);
        for (JsonObject order : orders.values()) {
            if (intOf(order, "userId", -1) == s.userId && "paid".equals(stringOf(order, "status")) && contains(order.getAsJsonArray("courseIds"), course.get("id").getAsInt())) {
                out.addProperty("receiptDate", stringOf(order, "paidAt"));
                out.addProperty("receiptUrl", lock.baseUrl() + "store/receipt?orderId=" + stringOf(order, "orderId"));
            }
        }
        out.addProperty("isOwn", intOf(course, "createdBy", -1) == s.userId ? 1 : 0);
        out.addProperty("totalPayableAmount", payable(course) * 100);
        if (!out.has("discount")) out.addProperty("discount", 0);
        JsonObject tutor = users.get(intOf(course, "createdBy", -1));
        if (tutor != null) out.addProperty("tutorName", stringOf(tutor, "name"));
        return out;
    }

    Json.Reply courseOverview(Json.Request req, StandInBackend.Session s) {
        JsonObject course = orgCourse(req.queryInt("courseId"), s);
        if (course == null) return notFound("Course");
        JsonObject details = courseFor(course, s);
        JsonObject price = new JsonObject();
        price.add("coursePrice", course.get("price"));
        price.addProperty("discount", course.has("discount") ? course.get("discount").getAsLong() : 0);
        price.addProperty("totalPayableAmount", payable(course) * 100);
        price.addProperty("totalAmount", payable(course));
        price.addProperty("tncUrl", stringOf(course, "tncUrl"));
        price.addProperty("isPriceDetails", 1);
        price.addProperty("isPreview", details.get("isPurchased").getAsInt() == 1 ? 0 : 1);
        JsonObject meta = new JsonObject();
        meta.add("id", course.get("id"));
        meta.add("isPurchased", details.get("isPurchased"));
        meta.add("isOwn", details.get("isOwn"));
        meta.addProperty("isReselling", 0);
        meta.addProperty("isShareable", intOf(course, "isShareable", 0));
        meta.addProperty("isPreview", price.get("isPreview").getAsInt());
        meta.addProperty("isRecommendedCourseAvailable", orgCourses(s.orgId).size() > 1 ? 1 : 0);
        // What the owner may do, and the state those actions change.
        int own = details.get("isOwn").getAsInt();
        for (String can : new String[]{"canPublishCourse", "canEditCourse", "canDeleteCourse", "canMarkAsFeatured", "canEditPermissions", "isMoreOptionEnabled"}) meta.addProperty(can, own);
        meta.addProperty("isPublished", intOf(course, "isPublished", 1));
        meta.addProperty("isFeatured", intOf(course, "isFeatured", 0));
        meta.add("price", course.get("price"));
        meta.addProperty("discount", course.has("discount") ? course.get("discount").getAsLong() : 0);
        meta.addProperty("tncUrl", stringOf(course, "tncUrl"));
        if (own == 1) meta.addProperty("singlePaymentLink", "https://pay.valmera.example/course/" + course.get("id").getAsInt());
        JsonObject overview = new JsonObject();
        overview.add("details", details);
        overview.add("priceDetails", price);
        overview.add("metaData", meta);
        overview.add("states", taxStates.getOrDefault(s.orgId, new JsonArray()).deepCopy());
        JsonArray categories = new JsonArray();
        for (JsonElement id : course.getAsJsonArray("categoryIds")) {
            JsonObject category = storeCategories.get(id.getAsInt());
            if (category != null) categories.add(categoryRow(category));
        }
        overview.add("categories", categories);
        JsonObject resources = new JsonObject();
        for (String kind : new String[]{"videos", "files", "tests"}) resources.addProperty(kind, 0);
        for (JsonObject item : courseContents(course)) {
            String kind = new String[]{null, null, "videos", "files", "tests"}[Math.max(0, Math.min(4, intOf(item, "contentType", 0)))];
            if (kind != null) resources.addProperty(kind, resources.get(kind).getAsInt() + 1);
        }
        overview.add("resources", resources);
        JsonObject createdBy = new JsonObject();
        JsonObject owner = users.get(intOf(course, "createdBy", -1));
        createdBy.addProperty("name", owner == null ? null : stringOf(owner, "name"));
        createdBy.add("sharedPermissions", course.has("sharedPermissions") && course.get("sharedPermissions").isJsonArray() ? course.get("sharedPermissions") : new JsonArray());
        overview.add("createdBy", createdBy);
        JsonObject duration = new JsonObject();
        duration.addProperty("isLifetime", intOf(course, "lifetime", 1));
        duration.addProperty("isExpiryFixed", intOf(course, "isExpiryFixed", 0));
        duration.addProperty("expiryDateValue", intOf(course, "dateValue", 0));
        duration.addProperty("expiryDateType", intOf(course, "dateType", 0));
        duration.addProperty("fixedExpiryDate", stringOf(course, "fixedExpiryDate"));
        overview.add("duration", duration);
        return Json.ok("Overview", Json.object("course", overview));
    }

    Json.Reply courseDetail(Json.Request req, StandInBackend.Session s) {
        JsonObject course = orgCourse(req.queryInt("courseId"), s);
        if (course == null) return notFound("Course");
        JsonObject detail = courseFor(course, s);
        JsonArray courseBatches = new JsonArray();
        for (JsonObject batch : where(batches.values(), "courseId", course.get("id").getAsInt())) {
            JsonObject row = batch.deepCopy();
            row.remove("students");
            courseBatches.add(row);
        }
        detail.add("batches", courseBatches);
        return Json.ok("Course", Json.object("course", detail));
    }

    /** The ids of a query's "[3,7]" or "3"; empty for none. */
    private static Set<Integer> ids(String value) {
        Set<Integer> out = new HashSet<>();
        if (value == null) return out;
        for (String id : value.replace("[", "").replace("]", "").split(",")) {
            if (!id.trim().isEmpty()) {
                try {
                    out.add(Integer.valueOf(id.trim()));
                } catch (NumberFormatException e) {
                    throw new Json.BadRequest("Not an id list: " + value);
                }
            }
        }
        return out;
    }

    /** A category and all under it. */
    private Set<Integer> subtree(int categoryId) {
        Set<Integer> out = new HashSet<>();
        out.add(categoryId);
        for (JsonObject child : where(storeCategories.values(), "parentId", categoryId)) out.addAll(subtree(child.get("id").getAsInt()));
        return out;
    }

    /**
     * A page of the organisation's published courses (and the caller's own), newest first:
     * matching query, categoryId (any of), tabCategoryId (within it) and priceRange "[from,to]".
     */
    Json.Reply storeCourses(Json.Request req, StandInBackend.Session s) {
        Set<Integer> categoryIds = ids(req.query.get("categoryId"));
        Integer tab = req.queryInt("tabCategoryId");
        Set<Integer> within = tab == null || tab < 0 ? null : subtree(tab);
        Set<Integer> price = ids(req.query.get("priceRange"));
        List<Integer> range = new ArrayList<>(new TreeSet<>(price));
        String query = req.query.get("query");
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject course : orgCourses(s.orgId)) {
            if (intOf(course, "isPublished", 1) != 1 && intOf(course, "createdBy", -1) != s.userId) continue;
            if (!matches(course, "name", query)) continue;
            Set<Integer> own = new HashSet<>();
            for (JsonElement id : course.getAsJsonArray("categoryIds")) own.add(id.getAsInt());
            if (!categoryIds.isEmpty() && Collections.disjoint(own, categoryIds)) continue;
            if (within != null && Collections.disjoint(own, within)) continue;
            if (range.size() == 2 && (payable(course) < range.get(0) || payable(course) > range.get(1))) continue;
            matching.add(courseFor(course, s));
        }
        matching.sort(Comparator.comparing((JsonObject c) -> String.valueOf(stringOf(c, "createdAt"))).reversed()
                .thenComparing(c -> -c.get("id").getAsInt()));
        JsonObject data = new JsonObject();
        data.add("courses", page(matching, req));
        data.addProperty("totalCount", matching.size());
        if (categoryIds.size() == 1 && storeCategories.containsKey(categoryIds.iterator().next())) {
            data.addProperty("categoryIdHeader", stringOf(storeCategories.get(categoryIds.iterator().next()), "name"));
        }
        return Json.ok("Courses", data);
    }

    /** The course's owner (or the admin) changes its details, price, sharing and categories. */
    Json.Reply updateStoreCourse(Json.Request req, StandInBackend.Session s) {
        JsonObject course = orgCourse(req.bodyInt("courseId"), s);
        if (course == null) return notFound("Course");
        if (intOf(course, "createdBy", -1) != s.userId && !isAdmin(s)) return Json.error(403, "Not your course", null);
        JsonObject body = req.body();
        if (body.has("name") && (stringOf(body, "name") == null || stringOf(body, "name").trim().isEmpty())) throw new Json.BadRequest("name is required");
        if (body.has("price") && body.get("price").getAsDouble() < 0) throw new Json.BadRequest("price must not be negative");
        for (Map.Entry<String, JsonElement> member : body.entrySet()) {
            if (member.getKey().equals("courseId") || member.getKey().equals("id") || member.getKey().equals("orgId")) continue;
            if (member.getKey().equals("categoryMap") && member.getValue().isJsonObject()) {
                // {categoryId: [subCategoryIds]}: the course is filed under each of them.
                JsonArray ids = new JsonArray();
                for (Map.Entry<String, JsonElement> category : member.getValue().getAsJsonObject().entrySet()) {
                    ids.add(Integer.valueOf(category.getKey()));
                    for (JsonElement sub : category.getValue().getAsJsonArray()) ids.add(sub.getAsInt());
                }
                course.add("categoryIds", ids);
            } else if (member.getKey().equals("sharedPermissions") && member.getValue().isJsonObject() && course.has("sharedPermissions")) {
                // {minPrice, priceShare, <permission key>: status}: the course's permissions take the statuses sent.
                for (JsonElement permission : course.getAsJsonArray("sharedPermissions")) {
                    String key = stringOf(permission.getAsJsonObject(), "key");
                    if (key != null && member.getValue().getAsJsonObject().has(key)) permission.getAsJsonObject().add("status", member.getValue().getAsJsonObject().get(key));
                }
            } else if (member.getKey().equals("categoryIds")) {
                if (!member.getValue().isJsonArray()) throw new Json.BadRequest("categoryIds must be a list");
                course.add("categoryIds", member.getValue().deepCopy());
            } else {
                course.add(member.getKey(), member.getValue().deepCopy());
            }
        }
        course.addProperty("modifiedAt", now());
        return Json.ok("Course updated", courseFor(course, s));
    }

    /** The course's coupons with their price rows; the label's button pays the best one's price, or without a coupon the course's. */
    Json.Reply courseCoupons(Json.Request req, StandInBackend.Session s) {
        JsonObject course = orgCourse(req.queryInt("courseId"), s);
        if (course == null) return notFound("Course");
        List<JsonObject> own = coupons.getOrDefault(course.get("id").getAsInt(), Collections.<JsonObject>emptyList());
        JsonArray list = new JsonArray();
        JsonObject best = null;
        for (JsonObject coupon : own) {
            JsonObject row = new JsonObject();
            row.add("coupon", coupon.deepCopy());
            long after = Math.max(0, payable(course) - coupon.get("discount").getAsLong());
            JsonArray lines = new JsonArray();
            lines.add(priceLine("Course price", payable(course)));
            lines.add(priceLine("Coupon " + stringOf(coupon, "code"), -coupon.get("discount").getAsLong()));
            lines.add(priceLine("To pay", after));
            row.add("priceDetails", lines);
            list.add(row);
            if (best == null || coupon.get("discount").getAsLong() > best.get("discount").getAsLong()) best = coupon;
        }
        if (best == null) { // no coupon: the course's own price rows
            JsonArray lines = new JsonArray();
            lines.add(priceLine("Course price", payable(course)));
            lines.add(priceLine("To pay", payable(course)));
            list.add(Json.object("priceDetails", lines));
        }
        JsonObject data = new JsonObject();
        data.addProperty("totalCount", own.size());
        data.add("coupons", list);
        JsonObject label = new JsonObject();
        if (best != null) {
            label.add("text", best.get("code"));
            label.add("code", best.get("code"));
            label.add("redeemId", best.get("redeemId"));
        }
        JsonObject button = new JsonObject();
        long after = Math.max(0, payable(course) - (best == null ? 0 : best.get("discount").getAsLong()));
        button.addProperty("text", "PAY " + after);
        button.addProperty("val", after * 100);
        label.add("button", button);
        data.add("label", label);
        return Json.ok("Coupons", data);
    }

    private static JsonObject priceLine(String label, long value) {
        JsonObject line = new JsonObject();
        line.addProperty("label", label);
        line.addProperty("value", String.valueOf(value));
        return line;
    }

    /** The course with the organisation's other courses to buy along, and the total of those chosen. */
    Json.Reply courseBundle(Json.Request req, StandInBackend.Session s) {
        Integer courseId;
        try {
            courseId = Integer.valueOf(String.valueOf(req.query.get("courseId")).trim());
        } catch (NumberFormatException e) {
            throw new Json.BadRequest("courseId must be a number");
        }
        JsonObject course = orgCourse(courseId, s);
        if (course == null) return notFound("Course");
        Set<Integer> chosen = ids(req.query.get("selectedIds"));
        JsonArray offered = new JsonArray();
        long total = payable(course);
        for (JsonObject other : orgCourses(s.orgId)) {
            if (other == course || intOf(other, "isPublished", 1) != 1 || contains(other.getAsJsonArray("buyers"), s.userId)) continue;
            JsonObject key = courseFor(other, s);
            key.addProperty("finalPrice", payable(other));
            key.addProperty("isSelected", chosen.contains(other.get("id").getAsInt()) ? 1 : 0);
            offered.add(key);
            if (chosen.contains(other.get("id").getAsInt())) total += payable(other);
        }
        JsonArray keys = new JsonArray();
        keys.add(offered);
        JsonObject totalRow = new JsonObject();
        totalRow.addProperty("name", "Total");
        totalRow.addProperty("finalPrice", total);
        JsonArray totals = new JsonArray();
        JsonArray totalLine = new JsonArray();
        totalLine.add(totalRow);
        totals.add(totalLine);
        JsonObject data = new JsonObject();
        data.add("heading", Json.object("text", new JsonPrimitive("Buy together with " + stringOf(course, "name"))));
        data.add("key", keys);
        data.add("val", totals);
        return Json.ok("Bundle", data);
    }

    /**
     * An order of courses for their payable total less the coupon's discount; an orderId of the
     * caller's unpaid order updates that order instead.
     */
    Json.Reply createStoreOrder(Json.Request req, StandInBackend.Session s) {
        JsonObject body = req.body();
        JsonElement ids = body.get("courseIds");
        if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) throw new Json.BadRequest("courseIds is required");
        long total = 0;
        JsonArray courseIds = new JsonArray();
        for (JsonElement id : ids.getAsJsonArray()) {
            JsonObject course = orgCourse(id.getAsInt(), s);
            if (course == null) return notFound("Course " + id);
            if (contains(course.getAsJsonArray("buyers"), s.userId)) return Json.error(409, stringOf(course, "name") + " is already yours", null);
            total += payable(course);
            courseIds.add(id.getAsInt());
        }
        String code = stringOf(body, "couponCode");
        if (code != null && !code.isEmpty()) {
            JsonObject coupon = null;
            for (JsonElement id : courseIds) {
                for (JsonObject c : coupons.getOrDefault(id.getAsInt(), Collections.<JsonObject>emptyList())) if (code.equals(stringOf(c, "code"))) coupon = c;
            }
            if (coupon == null) throw new Json.BadRequest("No coupon " + code);
            total = Math.max(0, total - coupon.get("discount").getAsLong());
        }
        String orderId = stringOf(body, "orderId");
        JsonObject order = orderId == null ? null : orders.get(orderId);
        if (order != null && (intOf(order, "userId", -1) != s.userId || "paid".equals(stringOf(order, "status")))) return notFound("Order");
        if (order == null) {
            orderId = "order_" + nextId();
            order = new JsonObject();
            order.addProperty("orderId", orderId);
            order.addProperty("userId", s.userId);
            order.addProperty("orgId", s.orgId);
            order.addProperty("status", "created");
            order.addProperty("createdAt", now());
            orders.put(orderId, order);
        }
        order.add("courseIds", courseIds);
        order.addProperty("amount", total);
        order.addProperty("couponCode", code);
        order.addProperty("stateKey", stringOf(body, "stateKey"));
        JsonObject data = new JsonObject();
        data.addProperty("orderId", orderId);
        data.addProperty("success", 1);
        data.addProperty("amount", total);
        return Json.ok("Order created", data);
    }

    /** The receipt of a paid order (its courses' receiptUrl, fetched without a token): who paid what, by which payment and when. */
    Json.Reply storeReceipt(Json.Request req, StandInBackend.Session none) {
        JsonObject order = orders.get(req.query.get("orderId"));
        return order == null || !"paid".equals(stringOf(order, "status")) ? notFound("Receipt") : Json.ok("Receipt", order.deepCopy());
    }

    /** A payment of the caller's order: the order is paid and its courses become the caller's. */
    Json.Reply verifyStorePayment(Json.Request req, StandInBackend.Session s) {
        JsonObject order = orders.get(req.bodyString("orderId"));
        if (order == null || intOf(order, "userId", -1) != s.userId) return notFound("Order");
        if ("paid".equals(stringOf(order, "status"))) return Json.error(409, "The order is already paid", null);
        order.addProperty("paymentId", req.bodyString("paymentId"));
        order.addProperty("paidAmount", req.body().has("amount") ? req.body().get("amount").getAsLong() : 0);
        order.addProperty("status", "paid");
        order.addProperty("paidAt", now());
        for (JsonElement id : order.getAsJsonArray("courseIds")) {
            JsonObject course = courses.get(id.getAsInt());
            if (course != null && !contains(course.getAsJsonArray("buyers"), s.userId)) course.getAsJsonArray("buyers").add(s.userId);
        }
        return Json.ok("Payment verified", null);
    }

    private JsonObject categoryRow(JsonObject category) {
        JsonObject row = new JsonObject();
        row.add("id", category.get("id"));
        row.add("parentId", category.get("parentId"));
        row.add("name", category.get("name"));
        int count = 0;
        Set<Integer> within = subtree(category.get("id").getAsInt());
        for (JsonObject course : orgCourses(intOf(category, "orgId", -1))) {
            for (JsonElement id : course.getAsJsonArray("categoryIds")) if (within.contains(id.getAsInt())) { count++; break; }
        }
        row.addProperty("courseCount", count);
        JsonArray sub = new JsonArray();
        for (JsonObject child : where(storeCategories.values(), "parentId", category.get("id").getAsInt())) {
            JsonObject nameId = new JsonObject();
            nameId.add("id", child.get("id"));
            nameId.add("name", child.get("name"));
            sub.add(nameId);
        }
        row.add("subCat", sub);
        JsonObject deeplink = new JsonObject();
        deeplink.addProperty("screen", "COURSE_LISTING");
        deeplink.addProperty("paramOne", "categoryId=[" + category.get("id").getAsInt() + "]");
        if (intOf(category, "parentId", -1) != -1) deeplink.addProperty("paramTwo", String.valueOf(intOf(category, "parentId", -1)));
        row.add("deeplink", deeplink);
        return row;
    }

    /** The categories under a tab (tabCategoryId -1: the top ones), each opening its courses. */
    Json.Reply storeCategoryList(Json.Request req, StandInBackend.Session s) {
        Integer tab = req.queryInt("tabCategoryId");
        JsonArray list = new JsonArray();
        for (JsonObject category : where(storeCategories.values(), "orgId", s.orgId)) {
            if (intOf(category, "parentId", -1) != (tab == null ? -1 : tab)) continue;
            JsonObject row = categoryRow(category);
            row.remove("subCat");
            row.remove("parentId");
            list.add(row);
        }
        return Json.ok("Categories", Json.object("categoryList", list));
    }

    /** The categories under parentId (-1: the top ones), with their sub-categories. */
    Json.Reply storeCategories(Json.Request req, StandInBackend.Session s) {
        Integer parent = req.queryInt("parentId");
        JsonArray list = new JsonArray();
        for (JsonObject category : where(storeCategories.values(), "orgId", s.orgId)) {
            if (intOf(category, "parentId", -1) == (parent == null ? -1 : parent)) list.add(categoryRow(category));
        }
        JsonObject data = new JsonObject();
        data.add("catGroupedWithSubcat", list);
        data.addProperty("totalCount", list.size());
        return Json.ok("Categories", data);
    }

    Json.Reply createStoreCategory(Json.Request req, StandInBackend.Session s) {
        String name = req.bodyString("name");
        int parent = intOf(req.body(), "parentId", -1);
        if (parent != -1 && (storeCategories.get(parent) == null || intOf(storeCategories.get(parent), "orgId", -1) != s.orgId)) return notFound("Category");
        for (JsonObject sibling : where(storeCategories.values(), "parentId", parent)) {
            if (intOf(sibling, "orgId", -1) == s.orgId && name.equalsIgnoreCase(stringOf(sibling, "name"))) return Json.error(409, name + " exists", null);
        }
        int id = nextId();
        addStoreCategory(s.orgId, id, name, parent);
        JsonObject created = new JsonObject();
        created.addProperty("id", id);
        created.addProperty("name", name);
        JsonArray list = new JsonArray();
        list.add(created);
        return Json.ok("Category added", Json.object("list", list));
    }

    /** The filters of a tab's courses: its categories, and the range of their prices. */
    Json.Reply storeFilters(Json.Request req, StandInBackend.Session s) {
        Integer tab = req.queryInt("tabCategoryId");
        JsonArray filters = new JsonArray();
        JsonObject category = new JsonObject();
        category.addProperty("key", "categoryId");
        category.addProperty("name", "Category");
        category.addProperty("type", "check");
        category.addProperty("typeId", 1); // all of them at store/filters/values
        JsonArray options = new JsonArray();
        for (JsonObject c : where(storeCategories.values(), "orgId", s.orgId)) {
            if (intOf(c, "parentId", -1) != (tab == null ? -1 : tab)) continue;
            JsonObject option = new JsonObject();
            option.add("id", c.get("id"));
            option.add("name", c.get("name"));
            options.add(option);
        }
        category.add("options", options);
        if (options.size() > 0) filters.add(category);
        long min = Long.MAX_VALUE, max = 0;
        for (JsonObject course : orgCourses(s.orgId)) {
            min = Math.min(min, payable(course));
            max = Math.max(max, payable(course));
        }
        if (max > 0) {
            JsonObject price = new JsonObject();
            price.addProperty("key", "priceRange");
            price.addProperty("name", "Price");
            price.addProperty("type", "range");
            price.addProperty("rangeMin", min);
            price.addProperty("rangeMax", max);
            price.add("options", new JsonArray());
            filters.add(price);
        }
        return Json.ok("Filters", Json.object("filters", filters));
    }

    /** typeId 1: the store's categories; 2: the tutors selling courses. */
    Json.Reply storeFilterValues(Json.Request req, StandInBackend.Session s) {
        Integer typeId = req.queryInt("typeId");
        String query = req.query.get("query");
        List<JsonObject> values = new ArrayList<>();
        if (typeId != null && typeId == 1) {
            for (JsonObject c : where(storeCategories.values(), "orgId", s.orgId)) if (matches(c, "name", query)) values.add(nameId(c, "id"));
        } else if (typeId != null && typeId == 2) {
            Set<Integer> sellers = new TreeSet<>();
            for (JsonObject course : orgCourses(s.orgId)) sellers.add(intOf(course, "createdBy", -1));
            for (int id : sellers) {
                JsonObject tutor = users.get(id);
                if (tutor != null && matches(tutor, "name", query)) values.add(nameId(tutor, "id"));
            }
        } else {
            return notFound("Filter");
        }
        return Json.ok("Filter values", Json.object("list", page(values, req)));
    }

    private static JsonObject nameId(JsonObject item, String idKey) {
        JsonObject out = new JsonObject();
        out.add("id", item.get(idKey));
        out.add("name", item.get("name"));
        return out;
    }

    Json.Reply deleteOnlineBatch(Json.Request req, StandInBackend.Session s) {
        String code = req.query.get("batchCode");
        JsonObject batch = null;
        for (JsonObject b : orgBatches(s.orgId)) if (String.valueOf(code).equals(stringOf(b, "batchCode"))) batch = b;
        if (batch == null) return notFound("Batch");
        if (intOf(batch, "tutorUserId", -1) != s.userId && !isAdmin(s)) return Json.error(403, "Only the batch's tutor deletes it", null);
        batches.remove(batch.get("batchId").getAsInt());
        return Json.ok("Batch deleted", null);
    }

    /** A course recommended to recipients: kept, and sent as a notification to them. */
    Json.Reply recommendCourse(Json.Request req, StandInBackend.Session s) {
        JsonObject course = orgCourse(req.bodyInt("courseId"), s);
        if (course == null) return notFound("Course");
        JsonElement recipients = req.body().get("recipients");
        if (recipients == null || !recipients.isJsonArray() || recipients.getAsJsonArray().size() == 0) throw new Json.BadRequest("recipients is required");
        JsonObject recommendation = req.body().deepCopy();
        recommendation.addProperty("userId", s.userId);
        recommendation.addProperty("createdAt", now());
        recommendations.add(recommendation);
        JsonObject n = new JsonObject();
        int id = nextId();
        n.addProperty("id", id);
        n.addProperty("orgId", s.orgId);
        n.addProperty("userId", s.userId);
        n.addProperty("tutorUserId", s.userId);
        n.addProperty("tutorName", stringOf(userOf(s), "name"));
        n.addProperty("type", req.bodyString("title"));
        n.addProperty("message", req.bodyString("text"));
        n.addProperty("recipients", recipients.getAsJsonArray().size() + " recipient(s)");
        n.addProperty("sendSMS", intOf(req.body(), "sendSMS", 0));
        n.addProperty("createdAt", now());
        n.addProperty("notificationDate", now());
        n.addProperty("scheduledAt", "");
        n.addProperty("isActive", 1);
        JsonObject deeplink = new JsonObject();
        deeplink.addProperty("screen", "COURSE_DETAILS");
        deeplink.addProperty("paramOne", String.valueOf(course.get("id").getAsInt()));
        n.addProperty("deeplink", deeplink.toString());
        JsonArray to = new JsonArray();
        for (JsonElement r : recipients.getAsJsonArray()) if (r.isJsonObject() && r.getAsJsonObject().has("id")) to.add(r.getAsJsonObject().get("id").getAsInt());
        n.add("userIdArr", to);
        notifications.put(id, n);
        return Json.ok("Recommendation sent", null);
    }

    /** The owner (or the admin) takes the course out of the store. */
    Json.Reply removeStoreCourse(Json.Request req, StandInBackend.Session s) {
        JsonObject course = orgCourse(req.queryInt("courseId"), s);
        if (course == null) return notFound("Course");
        if (intOf(course, "createdBy", -1) != s.userId && !isAdmin(s)) return Json.error(403, "Not your course", null);
        courses.remove(course.get("id").getAsInt());
        return Json.ok("Course removed", null);
    }

    /** A course's contents as stored ("contents": ContentBaseModel's keys, parentFolderId -1 at the top). */
    private static List<JsonObject> courseContents(JsonObject course) {
        List<JsonObject> out = new ArrayList<>();
        if (course.has("contents")) for (JsonElement item : course.getAsJsonArray("contents")) out.add(item.getAsJsonObject());
        return out;
    }

    /** The items of a folder of the course; locked for whoever neither bought nor owns it, previews aside. */
    Json.Reply storeCourseContents(Json.Request req, StandInBackend.Session s) {
        JsonObject course = orgCourse(req.queryInt("courseId"), s);
        if (course == null) return notFound("Course");
        int folder = Optional.ofNullable(req.queryInt("folderId")).orElse(-1);
        boolean freeOnly = Optional.ofNullable(req.queryInt("isFreeContent")).orElse(-1) == 1;
        boolean open = contains(course.getAsJsonArray("buyers"), s.userId) || intOf(course, "createdBy", -1) == s.userId;
        JsonArray list = new JsonArray();
        for (JsonObject item : courseContents(course)) {
            if (intOf(item, "parentFolderId", -1) != folder || freeOnly && intOf(item, "isPreview", 0) != 1) continue;
            JsonObject row = item.deepCopy();
            row.addProperty("courseId", course.get("id").getAsInt());
            row.addProperty("isLockedForStudent", open ? 0 : 1);
            if (intOf(item, "contentType", 0) == 1) {
                JsonObject counts = new JsonObject();
                for (String kind : new String[]{"videos", "files", "tests"}) counts.addProperty(kind, 0);
                for (JsonObject child : courseContents(course)) {
                    if (intOf(child, "parentFolderId", -1) != intOf(item, "id", -2)) continue;
                    String kind = new String[]{null, null, "videos", "files", "tests"}[Math.max(0, Math.min(4, intOf(child, "contentType", 0)))];
                    if (kind != null) counts.addProperty(kind, counts.get(kind).getAsInt() + 1);
                }
                row.add("resources", counts);
            }
            list.add(row);
        }
        return Json.ok("Contents", Json.object("courseContent", list));
    }

    /** A page (offset, limit) of items. */
    private static JsonArray slice(List<JsonObject> items, Json.Request req) {
        int offset = Math.max(0, Optional.ofNullable(req.queryInt("offset")).orElse(0));
        int limit = Optional.ofNullable(req.queryInt("limit")).filter(l -> l > 0).orElse(20);
        JsonArray out = new JsonArray();
        for (int i = offset; i < items.size() && i < offset + limit; i++) out.add(items.get(i).deepCopy());
        return out;
    }

    /** The course's faculties ("faculties": user ids), the organisation's other tutors to add, and what faculties may do. */
    Json.Reply storeCourseFaculties(Json.Request req, StandInBackend.Session s) {
        JsonObject course = orgCourse(req.queryInt("courseId"), s);
        if (course == null) return notFound("Course");
        if (!course.has("faculties")) course.add("faculties", new JsonArray());
        List<JsonObject> list = new ArrayList<>(), recommended = new ArrayList<>();
        for (JsonObject user : where(users.values(), "orgId", s.orgId)) {
            if (intOf(user, "type", 0) != TUTOR || user.get("id").getAsInt() == intOf(course, "createdBy", -1)) continue;
            JsonObject row = new JsonObject();
            row.add("id", user.get("id"));
            row.add("name", user.get("name"));
            row.add("mobile", user.get("mobile"));
            row.add("image", user.get("imageUrl"));
            if (!contains(course.getAsJsonArray("faculties"), user.get("id").getAsInt())) {
                recommended.add(row);
            } else if (matches(user, "name", req.query.get("query"))) {
                row.addProperty("isActive", 1);
                row.addProperty("canDelete", 1);
                list.add(row);
            }
        }
        JsonObject faculties = new JsonObject();
        faculties.add("list", slice(list, req));
        faculties.addProperty("text", stringOf(course, "name") + " · " + list.size() + " faculties");
        JsonObject data = new JsonObject();
        data.add("faculties", faculties);
        data.add("recommendedFaculties", array(recommended));
        if (course.has("facultyPermission")) data.add("permission", course.get("facultyPermission").deepCopy());
        return Json.ok("Faculties", data);
    }

    /** Contacts become the course's faculties: a tutor of the organisation by mobile, else a new one. */
    Json.Reply addStoreCourseFaculties(Json.Request req, StandInBackend.Session s) {
        JsonObject course = orgCourse(req.bodyInt("courseId"), s);
        if (course == null) return notFound("Course");
        if (intOf(course, "createdBy", -1) != s.userId && !isAdmin(s)) return Json.error(403, "Not your course", null);
        JsonElement contacts = req.body().get("contacts");
        if (contacts == null || !contacts.isJsonArray() || contacts.getAsJsonArray().size() == 0) throw new Json.BadRequest("contacts is required");
        if (!course.has("faculties")) course.add("faculties", new JsonArray());
        JsonArray invalid = new JsonArray();
        for (JsonElement c : contacts.getAsJsonArray()) {
            String mobile = stringOf(c.getAsJsonObject(), "mobile"), name = stringOf(c.getAsJsonObject(), "name");
            if (mobile == null || mobile.replaceAll("\\D", "").length() < 10) { invalid.add(c); continue; }
            JsonObject tutor = null;
            for (JsonObject user : where(users.values(), "orgId", s.orgId)) if (mobile.equals(stringOf(user, "mobile"))) tutor = user;
            int id = tutor != null ? tutor.get("id").getAsInt() : nextId();
            if (tutor == null) addUser(s.orgId, id, TUTOR, name == null ? mobile : name, mobile);
            if (!contains(course.getAsJsonArray("faculties"), id)) course.getAsJsonArray("faculties").add(id);
        }
        return Json.ok(invalid.size() == 0 ? "Faculty added" : invalid.size() + " contact(s) not added", Json.object("invalidContacts", invalid));
    }

    /** Faculties marked active 0 leave the course. */
    Json.Reply updateStoreCourseFaculties(Json.Request req, StandInBackend.Session s) {
        JsonObject course = orgCourse(req.bodyInt("courseId"), s);
        if (course == null) return notFound("Course");
        if (intOf(course, "createdBy", -1) != s.userId && !isAdmin(s)) return Json.error(403, "Not your course", null);
        JsonArray faculties = course.has("faculties") ? course.getAsJsonArray("faculties") : new JsonArray();
        for (JsonElement f : req.body().getAsJsonArray("faculties")) {
            if (intOf(f.getAsJsonObject(), "active", 1) != 0) continue;
            for (int i = faculties.size() - 1; i >= 0; i--) if (faculties.get(i).getAsInt() == intOf(f.getAsJsonObject(), "id", -1)) faculties.remove(i);
        }
        return Json.ok("Faculty removed", null);
    }

    /** The organisation's students who haven't bought the course, by name. */
    Json.Reply recommendUsers(Json.Request req, StandInBackend.Session s) {
        JsonObject course = orgCourse(req.queryInt("courseId"), s);
        if (course == null) return notFound("Course");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject user : where(users.values(), "orgId", s.orgId)) {
            if (intOf(user, "type", 0) != STUDENT || contains(course.getAsJsonArray("buyers"), user.get("id").getAsInt()) || !matches(user, "name", req.query.get("query"))) continue;
            JsonObject row = new JsonObject();
            for (String key : new String[]{"id", "name", "mobile", "imageUrl"}) row.add(key, user.get(key));
            row.addProperty("isNew", 0);
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("userList", slice(list, req));
        data.addProperty("totalCount", list.size());
        return Json.ok("Users", data);
    }

    Json.Reply storeTestStats(Json.Request req, StandInBackend.Session s) {
        JsonObject stats = storeTestStats.get(s.userId + "/" + req.query.get("batchTestId"));
        if (stats == null) return notFound("Report");
        return Json.ok("Report", stats.deepCopy());
    }

    Json.Reply submitSurveyResponse(Json.Request req, StandInBackend.Session s) {
        JsonObject response = new JsonObject();
        response.addProperty("userId", s.userId);
        response.addProperty("surveyHash", req.bodyString("surveyHash"));
        response.addProperty("screen", stringOf(req.body(), "screen"));
        response.addProperty("createdAt", now());
        surveyResponses.add(response);
        return Json.ok("Thanks for the feedback", null);
    }

    /** A visitor's contact number from the sign-up sheet, kept for the organisation it names. */
    Json.Reply saveSignUpContact(Json.Request req, StandInBackend.Session none) {
        Integer orgId = req.bodyInt("orgId");
        if (orgId == null || organizations.apply(orgId) == null) return notFound("Organisation");
        JsonObject contact = new JsonObject();
        contact.addProperty("orgId", orgId);
        contact.addProperty("contactNo", req.bodyString("contactNo"));
        contact.addProperty("extra", stringOf(req.body(), "extra"));
        contact.add("id", req.body().get("id"));
        contact.addProperty("createdAt", now());
        signUpContacts.add(contact);
        return Json.ok("Thanks, we will be in touch", null);
    }

    // The student's side: attendance (and feedback on classes), batches and joining one,
    // tests and their results, fee instalments (the tutor's, TutorScreens) paid online. A
    // parent acts for a child of theirs (studentId).

    final Map<Integer, JsonObject> attendance = new LinkedHashMap<>(); // also the tutor's (TutorScreens)
    private final Map<Integer, JsonObject> batchRequests = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> tests = new LinkedHashMap<>();
    private final Map<String, JsonObject> marks = new HashMap<>(); // "batchTestId/studentUserId"

    /** A class's attendance of a student; date as the API's UTC timestamp text. */
    public JsonObject addAttendance(int batchId, int studentUserId, String date, boolean present, String subjectName, String facultyName) {
        synchronized (lock) {
            int id = nextId();
            JsonObject a = new JsonObject();
            a.addProperty("attendanceId", id);
            a.addProperty("classId", id);
            a.addProperty("batchId", batchId);
            a.addProperty("studentUserId", studentUserId);
            a.addProperty("attendanceDate", date);
            a.addProperty("isPresent", present ? 1 : 0);
            a.addProperty("subjectName", subjectName);
            a.addProperty("facultyName", facultyName);
            a.addProperty("rating", 0);
            attendance.put(id, a);
            return a.deepCopy();
        }
    }

    /** A test of a batch (keys of TestBaseModel; "url" opens an attempt, "maxMarks" its marks). */
    public void addTest(int batchTestId, String batchCode, JsonObject test) {
        synchronized (lock) {
            JsonObject t = test.deepCopy();
            t.addProperty("batchTestId", batchTestId);
            t.addProperty("batchCode", batchCode);
            tests.put(batchTestId, t);
        }
    }

    /** A student's marks in a test (one more attempt each call). */
    public void addMarks(int batchTestId, int studentUserId, float scoredMarks, int timeTakenSeconds) {
        synchronized (lock) {
            JsonObject m = marks.computeIfAbsent(batchTestId + "/" + studentUserId, k -> with(new JsonObject(), "attempts", new JsonArray()));
            JsonObject attempt = new JsonObject();
            attempt.addProperty("scoredMarks", scoredMarks);
            attempt.addProperty("timeTaken", timeTakenSeconds);
            attempt.addProperty("createdAt", now());
            m.getAsJsonArray("attempts").add(attempt);
        }
    }

    public List<JsonObject> batchRequests() {
        synchronized (lock) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject r : batchRequests.values()) out.add(r.deepCopy());
            return out;
        }
    }

    /**
     * The student a call is for: the studentId given (the caller's child, for a parent) or the
     * caller; null when the caller may not act for it.
     */
    Integer studentFor(Json.Request req, StandInBackend.Session s, Integer studentId) {
        if (studentId == null || studentId <= 0 || studentId == s.userId) return s.userId;
        JsonObject student = users.get(studentId);
        if (student == null || intOf(student, "orgId", -1) != s.orgId) return null;
        if (contains(student.getAsJsonArray("parents"), s.userId) || intOf(userOf(s), "type", 0) == TUTOR) return studentId;
        return null;
    }

    private JsonObject batchOfCode(String batchCode, int orgId) {
        for (JsonObject batch : orgBatches(orgId)) if (String.valueOf(batchCode).equalsIgnoreCase(stringOf(batch, "batchCode"))) return batch;
        return null;
    }

    /** A batch as BatchList's keys. */
    private JsonObject batchView(JsonObject batch) {
        JsonObject out = batch.deepCopy();
        out.remove("students");
        out.add("createdDate", batch.get("createdAt"));
        out.add("ownerUserId", batch.get("tutorUserId"));
        JsonObject tutor = users.get(intOf(batch, "tutorUserId", -1));
        if (tutor != null) {
            out.add("ownerName", tutor.get("name"));
            out.addProperty("ownerId", intOf(tutor, "tutorId", intOf(tutor, "id", -1)));
        }
        out.addProperty("currentStudentsCount", batch.getAsJsonArray("students").size());
        return out;
    }

    /** A page of a student's classes in a month of a batch, with the month's and the batch's totals. */
    Json.Reply studentAttendance(Json.Request req, StandInBackend.Session s) {
        Integer student = studentFor(req, s, req.queryInt("studentId"));
        if (student == null) return Json.error(403, "Not your student", null);
        Integer batchId = req.queryInt("batchId"), month = req.queryInt("month"), year = req.queryInt("year");
        JsonObject batch = batchId == null ? null : batches.get(batchId);
        if (batch == null || intOf(batch, "orgId", -1) != s.orgId) return notFound("Batch");
        String prefix = year == null || month == null ? "" : String.format(Locale.ENGLISH, "%04d-%02d", year, month);
        List<JsonObject> all = new ArrayList<>(), inMonth = new ArrayList<>();
        for (JsonObject a : attendance.values()) {
            if (intOf(a, "batchId", -1) != batchId || intOf(a, "studentUserId", -1) != student) continue;
            all.add(a);
            if (String.valueOf(stringOf(a, "attendanceDate")).startsWith(prefix)) inMonth.add(a);
        }
        inMonth.sort(Comparator.comparing((JsonObject a) -> String.valueOf(stringOf(a, "attendanceDate"))).reversed());
        JsonObject data = new JsonObject();
        data.add("batchStartDate", batch.get("createdAt"));
        data.addProperty("totalAttendance", all.size());
        data.addProperty("totalPresentCount", (int) all.stream().filter(a -> intOf(a, "isPresent", 0) == 1).count());
        data.addProperty("monthTotalCount", inMonth.size());
        data.addProperty("monthPresentCount", (int) inMonth.stream().filter(a -> intOf(a, "isPresent", 0) == 1).count());
        data.add("monthAttendance", page(inMonth, req));
        return Json.ok("Attendance", data);
    }

    /** A student rates (1 to 5) a class they attended. */
    Json.Reply attendanceFeedback(Json.Request req, StandInBackend.Session s) {
        JsonObject a = attendance.get(req.bodyInt("attendanceId"));
        if (a == null || intOf(a, "studentUserId", -1) != s.userId) return notFound("Attendance");
        if (intOf(a, "isPresent", 0) != 1) return Json.error(400, "Feedback is for classes attended", null);
        int rating = intOf(req.body(), "rating", 0);
        if (rating < 1 || rating > 5) throw new Json.BadRequest("rating must be 1 to 5");
        a.addProperty("rating", rating);
        a.addProperty("feedback", stringOf(req.body(), "feedback"));
        return Json.ok("Feedback saved", a.deepCopy());
    }

    Json.Reply studentBatch(Json.Request req, StandInBackend.Session s) {
        Integer student = studentFor(req, s, req.queryInt("studentId"));
        if (student == null) return Json.error(403, "Not your student", null);
        JsonObject batch = batchOfCode(req.query.get("batchCode"), s.orgId);
        if (batch == null) return notFound("Batch");
        if (!contains(batch.getAsJsonArray("students"), student) && intOf(batch, "tutorUserId", -1) != s.userId) {
            return Json.error(403, "Not in this batch", null);
        }
        return Json.ok("Batch", batchView(batch));
    }

    /** The batch's tabs in the order its tutor set ("tabsOrder" on the batch); none by default. */
    Json.Reply batchTabsOrder(Json.Request req, StandInBackend.Session s) {
        JsonObject batch = batchOfCode(req.query.get("batchCode"), s.orgId);
        if (batch == null) return notFound("Batch");
        JsonArray tabs = batch.has("tabsOrder") ? batch.getAsJsonArray("tabsOrder").deepCopy() : new JsonArray();
        return Json.ok("Tabs", Json.object("tabs", tabs));
    }

    /** A student's request to join the batch of a code, which its tutor accepts. */
    Json.Reply joinBatchByCode(Json.Request req, StandInBackend.Session s) {
        Integer student = studentFor(req, s, req.bodyInt("studentId"));
        if (student == null) return Json.error(403, "Not your student", null);
        JsonObject batch = batchOfCode(req.bodyString("batchCode"), s.orgId);
        if (batch == null) return notFound("Batch of code " + req.bodyString("batchCode"));
        if (contains(batch.getAsJsonArray("students"), student)) return Json.error(409, "Already in " + stringOf(batch, "name"), null);
        for (JsonObject r : batchRequests.values()) {
            if (intOf(r, "batchId", -1) == batch.get("batchId").getAsInt() && intOf(r, "studentUserId", -1) == student) {
                return Json.error(409, "A request to join is pending", null);
            }
        }
        JsonObject request = new JsonObject();
        int id = nextId();
        request.addProperty("id", id);
        request.add("batchId", batch.get("batchId"));
        request.addProperty("studentUserId", student);
        request.addProperty("createdAt", now());
        batchRequests.put(id, request);
        TutorScreens.of(lock).requestToJoin(stringOf(batch, "batchCode"), student == s.userId ? userOf(s) : users.get(student));
        return Json.ok("Request sent to join " + stringOf(batch, "name"), null);
    }

    Json.Reply studentDashboard(Json.Request req, StandInBackend.Session s) {
        Integer student = studentFor(req, s, req.queryInt("studentId"));
        if (student == null) return Json.error(403, "Not your student", null);
        JsonArray list = new JsonArray();
        int testsTaken = 0;
        for (JsonObject batch : batchesOf(s.orgId, student)) {
            list.add(batchView(batch));
            for (JsonObject test : where(tests.values(), "batchCode", stringOf(batch, "batchCode"))) {
                if (marks.containsKey(test.get("batchTestId").getAsInt() + "/" + student)) testsTaken++;
            }
        }
        int credits = 0;
        for (JsonObject entry : coins.getOrDefault(student, Collections.<JsonObject>emptyList())) credits += entry.get("amount").getAsInt();
        JsonObject data = new JsonObject();
        data.add("batchList", list);
        data.addProperty("totalTests", testsTaken);
        data.addProperty("totalCredits", credits);
        return Json.ok("Dashboard", data);
    }

    /** A batch's tests, each with the student's last marks and percentage. */
    Json.Reply studentTests(Json.Request req, StandInBackend.Session s) {
        Integer student = studentFor(req, s, req.queryInt("studentId"));
        if (student == null) return Json.error(403, "Not your student", null);
        JsonObject batch = batchOfCode(req.query.get("batchCode"), s.orgId);
        if (batch == null || !contains(batch.getAsJsonArray("students"), student)) return notFound("Batch");
        JsonArray list = new JsonArray();
        for (JsonObject test : where(tests.values(), "batchCode", stringOf(batch, "batchCode"))) {
            JsonObject row = test.deepCopy();
            JsonObject m = marks.get(test.get("batchTestId").getAsInt() + "/" + student);
            if (m != null) {
                JsonArray attempts = m.getAsJsonArray("attempts");
                float scored = attempts.get(attempts.size() - 1).getAsJsonObject().get("scoredMarks").getAsFloat();
                row.addProperty("scoredMarks", scored);
                int max = intOf(test, "maxMarks", 0);
                row.addProperty("percentage", max > 0 ? scored * 100f / max : 0f);
                row.addProperty("isAttempted", 1);
            } else {
                row.addProperty("isAttempted", 0);
            }
            list.add(row);
        }
        return Json.ok("Tests", list);
    }

    private float average(int batchTestId, String key) {
        float sum = 0;
        int n = 0;
        for (Map.Entry<String, JsonObject> m : marks.entrySet()) {
            if (!m.getKey().startsWith(batchTestId + "/")) continue;
            JsonArray attempts = m.getValue().getAsJsonArray("attempts");
            sum += attempts.get(attempts.size() - 1).getAsJsonObject().get(key).getAsFloat();
            n++;
        }
        return n == 0 ? 0 : sum / n;
    }

    /** The student's first and last attempt against the batch's averages, how many of the leaderboard's ranks they see (-1: all), and the test's challenge-friends button if it has one. */
    Json.Reply studentTestStats(Json.Request req, StandInBackend.Session s) {
        Integer student = studentFor(req, s, req.queryInt("studentId"));
        if (student == null) return Json.error(403, "Not your student", null);
        Integer testId = req.queryInt("batchTestId");
        TutorScreens.of(lock).share(this, s.orgId); // the marks the tutor entered
        JsonObject test = testId == null ? null : tests.get(testId);
        JsonObject m = testId == null ? null : marks.get(testId + "/" + student);
        if (test == null || m == null) return notFound("Result");
        JsonArray attempts = m.getAsJsonArray("attempts");
        JsonObject data = new JsonObject();
        data.addProperty("testId", testId);
        data.add("firstAttempt", attemptStats(test, attempts.get(0).getAsJsonObject(), testId, s));
        data.add("lastAttempt", attemptStats(test, attempts.get(attempts.size() - 1).getAsJsonObject(), testId, s));
        data.addProperty("limit", -1);
        if (test.has("challengeFriendCTA")) data.add("challengeFriendCTA", test.get("challengeFriendCTA"));
        return Json.ok("Result", data);
    }

    private JsonObject attemptStats(JsonObject test, JsonObject attempt, int testId, StandInBackend.Session s) {
        JsonObject stats = new JsonObject();
        stats.add("scoredMarks", attempt.get("scoredMarks"));
        stats.add("timeTaken", attempt.get("timeTaken"));
        stats.addProperty("maxMarks", intOf(test, "maxMarks", 0));
        stats.addProperty("avgMarks", average(testId, "scoredMarks"));
        stats.addProperty("avgTimeTaken", average(testId, "timeTaken"));
        int rank = 1;
        float mine = attempt.get("scoredMarks").getAsFloat();
        float best = mine;
        for (Map.Entry<String, JsonObject> other : marks.entrySet()) {
            if (!other.getKey().startsWith(testId + "/")) continue;
            JsonArray attempts = other.getValue().getAsJsonArray("attempts");
            float theirs = attempts.get(attempts.size() - 1).getAsJsonObject().get("scoredMarks").getAsFloat();
            if (theirs > mine) rank++;
            best = Math.max(best, theirs);
        }
        stats.addProperty("rank", rank);
        stats.addProperty("maxScoredMarks", best);
        stats.addProperty("yourGrade", intOf(test, "maxMarks", 0) > 0 ? TutorScreens.of(lock).grade(s, mine * 100.0 / intOf(test, "maxMarks", 0)) : null);
        return stats;
    }

    Json.Reply batchTestStats(Json.Request req, StandInBackend.Session s) {
        Integer testId = req.queryInt("batchTestId");
        JsonObject test = testId == null ? null : tests.get(testId);
        JsonObject batch = batchOfCode(req.query.get("batchCode"), s.orgId);
        if (test == null || batch == null) return notFound("Test");
        int appeared = 0;
        for (String key : marks.keySet()) if (key.startsWith(testId + "/")) appeared++;
        JsonObject data = new JsonObject();
        data.add("testDetails", test.deepCopy());
        data.addProperty("appearedStudents", appeared);
        data.addProperty("totalStudents", batch.getAsJsonArray("students").size());
        data.addProperty("maxMarks", intOf(test, "maxMarks", 0));
        data.addProperty("avgMarks", average(testId, "scoredMarks"));
        data.addProperty("avgTimeTaken", average(testId, "timeTaken"));
        return Json.ok("Batch stats", data);
    }

    /** The link of a new attempt, while the test allows more attempts; a CMS test's is native. */
    Json.Reply testLink(Json.Request req, StandInBackend.Session s) {
        Integer student = studentFor(req, s, req.queryInt("studentId"));
        Integer testId = req.queryInt("batchTestId");
        JsonObject test = testId == null ? null : tests.get(testId);
        if (student == null || test == null) return notFound("Test");
        JsonObject m = marks.get(testId + "/" + student);
        int allowed = intOf(test, "numberOfAttempts", -1);
        if (allowed >= 0 && m != null && m.getAsJsonArray("attempts").size() >= allowed) return Json.error(403, "No attempts left", null);
        boolean cms = intOf(test, "onlineTestType", 1) == 1; // a CMS test, taken in the app
        String url = stringOf(test, "url");
        if (!cms && (url == null || url.isEmpty())) return notFound("Link");
        JsonObject link = new JsonObject();
        link.addProperty("testId", testId);
        link.addProperty("URL", url);
        link.addProperty("isNative", cms ? 1 : 0);
        link.addProperty("onlineTestType", intOf(test, "onlineTestType", 1));
        link.addProperty("cmsAccessToken", req.token);
        return Json.ok("Link", link);
    }

    /** An online payment of a student's instalments (its own, or a parent's child's): the tutor's instalments are marked paid. */
    Json.Reply recordOnlineFeePayment(Json.Request req, StandInBackend.Session s) {
        JsonObject body = req.body();
        JsonElement ids = body.get("instalmentIds");
        if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) throw new Json.BadRequest("instalmentIds is required");
        req.bodyString("transactionId");
        List<JsonObject> paying = new ArrayList<>();
        for (JsonElement id : ids.getAsJsonArray()) {
            JsonObject i = TutorScreens.of(lock).table("instalments").find(id.getAsInt());
            if (i == null || studentFor(req, s, intOf(i, "studentId", -1)) == null) return notFound("Instalment " + id);
            if (intOf(i, "isPaid", 0) == 1) return Json.error(409, "Instalment " + id + " is already paid", null);
            paying.add(i);
        }
        JsonObject payment = body.deepCopy();
        payment.addProperty("userId", s.userId);
        payment.addProperty("createdAt", now());
        TutorScreens.of(lock).table("payments").add(payment);
        for (JsonObject i : paying) {
            TutorScreens.of(lock).markPaid(i, "ONLINE", now());
            i.add("transactionId", body.get("transactionId"));
        }
        return Json.ok("Fee paid", null);
    }

    // The home screens: the signed-in user's details by role, the declaration they accept, the
    // home's tabs, the notifications they got, the survey waiting for them, the app's version.

    private final Map<Integer, JsonObject> acceptances = new HashMap<>();
    private final Map<Integer, List<String>> surveys = new HashMap<>();
    private final Map<Integer, JsonObject> appVersions = new HashMap<>();

    /** A survey (by its hash) an organisation's users are asked to answer. */
    public void addSurvey(int orgId, String surveyHash) {
        synchronized (lock) {
            surveys.computeIfAbsent(orgId, id -> new ArrayList<>()).add(surveyHash);
        }
    }

    /** The survey is withdrawn: no user is asked to answer it any more. */
    public void removeSurvey(int orgId, String surveyHash) {
        synchronized (lock) {
            surveys.getOrDefault(orgId, new ArrayList<>()).remove(surveyHash);
        }
    }

    /** The oldest version of the app an organisation's users may keep, e.g. "1.4.0". */
    public void setMinimumAppVersion(int orgId, String version) {
        synchronized (lock) {
            appVersions.put(orgId, with(new JsonObject(), "minimum", new JsonPrimitive(version)));
        }
    }

    public JsonObject acceptance(int userId) {
        synchronized (lock) {
            JsonObject a = acceptances.get(userId);
            return a == null ? null : a.deepCopy();
        }
    }

    /** {data: {responseData: {user, userSettings, and the role's keys}}}, as the home parses it. */
    Json.Reply myDetails(Json.Request req, StandInBackend.Session s) {
        JsonObject user = userOf(s);
        int type = intOf(user, "type", 4);
        StandInBackend.Organization org = organizations.apply(s.orgId);
        JsonObject details = new JsonObject();
        JsonObject base = new JsonObject();
        for (String key : new String[]{"id", "name", "email", "mobile", "imageUrl", "dob"}) if (user.has(key)) base.add(key, user.get(key).deepCopy());
        base.addProperty("type", type);
        details.add("user", base);
        details.add("userSettings", settingsOf(s.userId).deepCopy());
        details.addProperty("userCreatedDate", stringOf(user, "createdAt"));
        int unread = 0;
        for (JsonObject n : received(s)) if (!notificationReaders.getOrDefault(n.get("id").getAsInt(), Collections.<Integer>emptySet()).contains(s.userId)) unread++;
        details.addProperty("notificationCount", unread);
        if (type == STUDENT) {
            details.addProperty("studentId", s.userId);
            details.add("course", user.has("course") ? user.get("course") : JsonNull.INSTANCE);
            details.add("institution", user.has("institution") ? user.get("institution") : JsonNull.INSTANCE);
            JsonArray parents = new JsonArray();
            for (JsonElement id : user.getAsJsonArray("parents")) {
                JsonObject parent = users.get(id.getAsInt());
                if (parent != null) parents.add(nameId(parent, "id"));
            }
            details.add("parents", parents);
        } else if (type == PARENT) {
            details.addProperty("parentId", s.userId);
            JsonArray children = new JsonArray();
            for (JsonObject child : where(users.values(), "orgId", s.orgId)) {
                if (child.has("parents") && contains(child.getAsJsonArray("parents"), s.userId)) {
                    JsonObject row = nameId(child, "id");
                    row.add("studentId", child.get("id"));
                    row.addProperty("type", STUDENT);
                    children.add(row);
                }
            }
            details.add("children", children);
        } else if (type == TUTOR) {
            details.addProperty("tutorId", intOf(user, "tutorId", s.userId));
            details.add("qualification", user.has("qualification") ? user.get("qualification") : JsonNull.INSTANCE);
            details.addProperty("experience", intOf(user, "experience", -1));
            details.addProperty("premiumExpiry", intOf(user, "premiumExpiry", 0));
            details.addProperty("premiumStatus", intOf(user, "premiumStatus", 0));
            details.add("premiumType", user.has("premiumType") ? user.get("premiumType") : JsonNull.INSTANCE);
            details.add("upgradeToPro", org != null && org.details.has("upgradeToPro") ? org.details.get("upgradeToPro").deepCopy() : JsonNull.INSTANCE);
        } else {
            details.addProperty("guestId", s.userId);
        }
        if (org != null && org.details.has("acceptance") && !acceptances.containsKey(s.userId)) {
            details.add("acceptance", org.details.get("acceptance").deepCopy());
        }
        return Json.ok("User details", Json.object("responseData", details));
    }

    Json.Reply acceptDeclaration(Json.Request req, StandInBackend.Session s) {
        if (intOf(req.body(), "accepted", 0) != 1) throw new Json.BadRequest("accepted must be 1");
        JsonObject a = new JsonObject();
        a.addProperty("userId", s.userId);
        a.addProperty("acceptedAt", now());
        acceptances.put(s.userId, a);
        return Json.ok("Accepted", null);
    }

    private final Map<String, List<String[]>> homeTabs = new HashMap<>(); // "orgId/type" -> {name, screen}

    /** The home tabs an organisation gives a role (type as in addUser), as name, screen, name, screen ... */
    public void setHomeTabs(int orgId, int type, String... namesAndScreens) {
        synchronized (lock) {
            List<String[]> tabs = new ArrayList<>();
            for (int i = 0; i + 1 < namesAndScreens.length; i += 2) tabs.add(new String[]{namesAndScreens[i], namesAndScreens[i + 1]});
            homeTabs.put(orgId + "/" + type, tabs);
        }
    }

    /** A role's home tabs as set for its organisation, else these: the store's only where the organisation has it on. */
    Json.Reply homeTabs(Json.Request req, StandInBackend.Session s) {
        int type = intOf(userOf(s), "type", 4);
        StandInBackend.Organization org = organizations.apply(s.orgId);
        boolean store = org != null && intOf(org.details, "isStoreEnabled", 0) == 1;
        List<String[]> tabs = new ArrayList<>(homeTabs.getOrDefault(s.orgId + "/" + type, Collections.<String[]>emptyList()));
        if (tabs.isEmpty()) {
        tabs.add(new String[]{"Home", "SCREEN_HOME"});
        if (type != 4) tabs.add(new String[]{"Batches", "SCREEN_BATCHES"});
        if (type != 4) tabs.add(new String[]{"Chats", "SCREEN_CHATS"});
        if (store) tabs.add(new String[]{"Store", "SCREEN_DYNAMIC_STORE"});
        tabs.add(new String[]{"Profile", "SCREEN_PROFILE"});
        }
        JsonArray list = new JsonArray();
        for (String[] tab : tabs) {
            JsonObject row = new JsonObject();
            row.addProperty("name", tab[0]);
            row.addProperty("screen", tab[1]);
            if (tab[1].equals("SCREEN_HOME")) row.addProperty("query", "cards/" + s.orgId + "/" + tab[0]);
            row.addProperty("imageUrl", lock.iconUrl(tab[1].toLowerCase(Locale.ROOT)));
            row.addProperty("selectedImageUrl", lock.iconUrl(tab[1].toLowerCase(Locale.ROOT) + "_selected"));
            row.addProperty("isHighlighted", 0);
            row.addProperty("isNew", 0);
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("tabs", list);
        data.add("subscription", JsonNull.INSTANCE);
        return Json.ok("Tabs", data);
    }

    private final Map<String, JsonArray> screenCards = new HashMap<>(); // a tab's query -> its cards

    /** Adds a card (title, subHeading, imageUrl ...) to what the query of an organisation's SCREEN_HOME tab answers. */
    public void addScreenCard(int orgId, String tabName, JsonObject card) {
        synchronized (lock) {
            screenCards.computeIfAbsent("cards/" + orgId + "/" + tabName, q -> new JsonArray()).add(card.deepCopy());
        }
    }

    /** The cards of a tab's query (stored, not run): data.cards, empty for a query nothing was added to; a card with no image gets the placeholder's. */
    Json.Reply screenCards(Json.Request req, StandInBackend.Session s) {
        JsonArray cards = screenCards.containsKey(req.bodyString("query")) ? screenCards.get(req.bodyString("query")).deepCopy() : new JsonArray();
        for (JsonElement card : cards) {
            if (!card.getAsJsonObject().has("imageUrl") && !card.getAsJsonObject().has("image")) card.getAsJsonObject().addProperty("imageUrl", lock.iconUrl("card"));
        }
        return Json.ok("Cards", Json.object("cards", cards));
    }

    /** The sent notifications a user is among the recipients of. */
    private List<JsonObject> received(StandInBackend.Session s) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : where(notifications.values(), "orgId", s.orgId)) {
            if (!isSent(n) || intOf(n, "userId", -1) == s.userId) continue;
            boolean toMe = n.has("userIdArr") ? contains(n.getAsJsonArray("userIdArr"), s.userId) : intOf(n, "appDownloads", 0) > 0 || !n.has("batchIdArr");
            if (!toMe) {
                for (JsonObject batch : batchesOf(s.orgId, s.userId)) {
                    toMe |= intOf(n, "allBatches", 0) == 1 || contains(n.getAsJsonArray("batchIdArr"), batch.get("batchId").getAsInt());
                }
                for (JsonObject course : orgCourses(s.orgId)) {
                    if (contains(course.getAsJsonArray("buyers"), s.userId)) {
                        toMe |= intOf(n, "allCourses", 0) == 1 || contains(n.getAsJsonArray("courseIdArr"), course.get("id").getAsInt());
                    }
                }
            }
            if (toMe) out.add(n);
        }
        return out;
    }

    Json.Reply receivedNotifications(Json.Request req, StandInBackend.Session s) {
        List<JsonObject> list = new ArrayList<>();
        int unread = 0;
        for (JsonObject n : received(s)) {
            JsonObject row = n.deepCopy();
            boolean read = notificationReaders.getOrDefault(n.get("id").getAsInt(), Collections.<Integer>emptySet()).contains(s.userId);
            row.addProperty("isRead", read ? 1 : 0);
            if (!read) unread++;
            list.add(0, row);
        }
        JsonObject data = new JsonObject();
        data.add("notificationsData", page(list, req));
        data.addProperty("unreadCount", unread);
        data.addProperty("scheduledCount", 0);
        return Json.ok("Notifications", data);
    }

    Json.Reply markAllNotificationsRead(Json.Request req, StandInBackend.Session s) {
        for (JsonObject n : received(s)) notificationReaders.computeIfAbsent(n.get("id").getAsInt(), k -> new TreeSet<>()).add(s.userId);
        return Json.ok("All read", null);
    }

    /** The survey service's page of a survey an organisation asks for (what the survey SDK fetches): open, with its html. */
    Json.Reply surveyPage(Json.Request req, StandInBackend.Session none) {
        String hash = req.query.get("surveyHash");
        if (surveys.values().stream().noneMatch(list -> list.contains(hash))) return Json.error(404, "Survey not found", null);
        JsonObject page = new JsonObject();
        page.add("survey_status", Json.object("collector_closed", new JsonPrimitive(false)));
        page.addProperty("html", "<html><body><h1>Survey " + hash + "</h1><form method=\"post\"><button>Done</button></form></body></html>");
        return new Json.Reply(200, page);
    }

    /** The organisation's first survey the user hasn't answered. */
    Json.Reply pendingSurvey(Json.Request req, StandInBackend.Session s) {
        for (String hash : surveys.getOrDefault(s.orgId, Collections.<String>emptyList())) {
            boolean answered = false;
            for (JsonObject r : surveyResponses) answered |= intOf(r, "userId", -1) == s.userId && hash.equals(stringOf(r, "surveyHash"));
            if (!answered) return Json.ok("Survey", Json.object("surveyHash", new JsonPrimitive(hash)));
        }
        return Json.ok("No survey", Json.object("surveyHash", JsonNull.INSTANCE));
    }

    /** forceUpdate 1 when the app's version is older than the organisation's minimum. */
    Json.Reply appVersion(Json.Request req, StandInBackend.Session s) {
        String version = req.bodyString("version");
        JsonObject minimum = appVersions.get(s.orgId);
        boolean outdated = minimum != null && compareVersions(version, stringOf(minimum, "minimum")) < 0;
        JsonObject data = new JsonObject();
        data.addProperty("forceUpdate", outdated ? 1 : 0);
        data.add("minimumVersion", minimum == null ? JsonNull.INSTANCE : minimum.get("minimum"));
        return Json.ok("Version", data);
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    // Helpers, called holding the lock.

    private int nextId() {
        return ++lastId;
    }

    /** A page of a list: "page" (from 1) and "limit" (default 20) query parameters. */
    private static JsonArray page(List<JsonObject> items, Json.Request req) {
        Integer page = req.queryInt("page"), limit = req.queryInt("limit");
        int size = limit == null || limit < 1 ? 20 : limit;
        int from = page == null || page < 1 ? 0 : (page - 1) * size;
        JsonArray out = new JsonArray();
        for (int i = from; i < items.size() && i < from + size; i++) out.add(items.get(i).deepCopy());
        return out;
    }

    private static JsonArray array(Collection<JsonObject> items) {
        JsonArray out = new JsonArray();
        for (JsonObject item : items) out.add(item.deepCopy());
        return out;
    }

    private static JsonObject with(JsonObject o, String name, JsonElement value) {
        o.add(name, value);
        return o;
    }

    private static int intOf(JsonObject o, String name, int otherwise) {
        JsonElement e = o == null ? null : o.get(name);
        if (e == null || e.isJsonNull()) return otherwise;
        try {
            return e.getAsInt();
        } catch (RuntimeException notNumber) {
            throw new Json.BadRequest(name + " must be a number");
        }
    }

    private static String stringOf(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    /** The items whose member matches the value (as text). */
    private static List<JsonObject> where(Collection<JsonObject> items, String name, Object value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject item : items) {
            String own = stringOf(item, name);
            if (own != null && own.equals(String.valueOf(value))) out.add(item);
        }
        return out;
    }

    private static Json.Reply notFound(String what) {
        return Json.error(404, what + " not found", null);
    }

    private static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH) {{
            setTimeZone(TimeZone.getTimeZone("UTC"));
        }}.format(new Date());
    }
}
