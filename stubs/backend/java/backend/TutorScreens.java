/*
 * Stand-in for the part of the app's real backend (which can't be had) that the tutor's screens
 * call: batches, timetable, tests and marks, students, faculty and caretakers, resources, chats,
 * enquiries, fees, coupons and SMS credits. Every answer comes from in-memory tables that the
 * app's own calls fill (or a test, through of(backend)); nothing is canned. The handlers run
 * holding the backend's lock, like its own endpoints.
 */
package backend;

import com.google.gson.*;

import java.text.SimpleDateFormat;
import java.util.*;

public final class TutorScreens {

    private static final Map<StandInBackend, TutorScreens> INSTANCES = Collections.synchronizedMap(new WeakHashMap<>());

    /** One table: JSON rows with an increasing integer id under idKey. */
    public static final class Table {
        final String idKey;
        private int nextId = 1;
        final List<JsonObject> rows = new ArrayList<>();

        Table(String idKey) { this.idKey = idKey; }

        JsonObject add(JsonObject row) {
            if (!row.has(idKey) || row.get(idKey).isJsonNull()) row.addProperty(idKey, nextId);
            nextId = Math.max(nextId, row.get(idKey).getAsInt()) + 1;
            rows.add(row);
            return row;
        }

        JsonObject find(Integer id) {
            if (id == null) return null;
            for (JsonObject row : rows) if (row.get(idKey).getAsInt() == id) return row;
            return null;
        }

        JsonObject first(String key, String value) {
            for (JsonObject row : rows) if (value != null && value.equalsIgnoreCase(str(row, key))) return row;
            return null;
        }

        List<JsonObject> where(String key, String value) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject row : rows) if (value != null && value.equalsIgnoreCase(str(row, key))) out.add(row);
            return out;
        }

        boolean remove(Integer id) { return rows.remove(find(id)); }
    }

    private final StandInBackend backend;
    private final Map<String, Table> tables = new LinkedHashMap<>();

    private TutorScreens(StandInBackend backend) { this.backend = backend; }

    /** The tutor screens' state of a backend, for tests to fill and read. */
    public static TutorScreens of(StandInBackend backend) { return INSTANCES.get(backend); }

    /** Adds a row to a table ("batches", "students", "tests" ...); a missing id is assigned. */
    public JsonObject add(String table, JsonObject row) {
        synchronized (backend) { return table(table).add(row.deepCopy()).deepCopy(); }
    }

    /** A copy of a table's rows. */
    public List<JsonObject> rows(String table) {
        synchronized (backend) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject row : table(table).rows) out.add(row.deepCopy());
            return out;
        }
    }

    private static final Map<String, String> ID_KEYS = new HashMap<>();
    static {
        ID_KEYS.put("batches", "batchId");
        ID_KEYS.put("students", "studentId");
        ID_KEYS.put("tests", "batchTestId");
        ID_KEYS.put("conversations", "conversationId");
    }

    Table table(String name) {
        return tables.computeIfAbsent(name, n -> new Table(ID_KEYS.getOrDefault(n, "id")));
    }

    static void register(StandInBackend b) {
        TutorScreens t = new TutorScreens(b);
        INSTANCES.put(b, t);
        t.routes(b);
    }

    private void routes(StandInBackend b) {
        // Timetable: custom events, the day's classes and tests.
        route(b, "GET", "tutor/timetable", true, this::timetable);
        route(b, "POST", "tutor/timetable/events", true, this::createEvent);
        route(b, "PUT", "tutor/timetable/events", true, this::updateEvent);
        route(b, "DELETE", "tutor/timetable/events", true, (req, s) -> table("events").remove(queryInt(req, "eventId"))
                ? Json.ok("Event deleted", null) : notFound("Event"));
        // Batches: listing, details, settings, archive, subjects, code check.
        route(b, "GET", "tutor/batches", true, this::batchesListing);
        route(b, "GET", "tutor/batches/all", true, this::allBatches);
        route(b, "GET", "tutor/batches/check-code", true, (req, s) -> table("batches").first("batchCode", queryString(req, "batchCode")) == null
                ? Json.ok("Batch code available", null) : Json.error(409, "Batch code not available", null));
        route(b, "GET", "tutor/batches/details", true, (req, s) -> batchDetails(req, true));
        route(b, "GET", "tutor/batches/student-details", true, (req, s) -> batchDetails(req, false));
        route(b, "GET", "tutor/batches/settings", true, this::batchSettings);
        route(b, "PUT", "tutor/batches/archive", true, this::archiveBatch);
        route(b, "GET", "tutor/batches/subjects", true, this::batchSubjects);
        route(b, "GET", "tutor/courses", true, (req, s) -> nameIds(table("courses").where("categoryId", String.valueOf(queryInt(req, "categoryId")))));
        route(b, "GET", "tutor/subjects", true, (req, s) -> nameIds(table("subjects").where("courseId", String.valueOf(queryInt(req, "courseId")))));
        // Students of batches and courses, join requests, adding students and parents.
        route(b, "GET", "tutor/batches/students", true, (req, s) -> studentList(req, batchOr404(queryString(req, "batchCode"))));
        route(b, "GET", "tutor/courses/students", true, this::courseStudents);
        route(b, "PUT", "tutor/batches/requests", true, this::joinRequests);
        route(b, "POST", "tutor/batches/students", true, this::addBatchStudents);
        route(b, "POST", "tutor/students/parents", true, this::addParent);
        route(b, "GET", "tutor/users", true, this::orgUsers);
        route(b, "POST", "tutor/users/delete", true, this::deleteUsers);
        // Faculty (co-owners) and caretakers.
        route(b, "POST", "tutor/batches/coowners", true, this::addCoowner);
        route(b, "DELETE", "tutor/batches/coowners", true, this::deleteCoowner);
        route(b, "POST", "tutor/faculties", true, this::addFaculties);
        route(b, "POST", "tutor/caretakers", true, (req, s) -> Json.ok("Caretaker added",
                addStaff(queryString(req, "role"), req.bodyString("name"), req.bodyString("mobile"), null)));
        route(b, "POST", "tutor/caretakers/contacts", true, this::addCaretakerContacts);
        route(b, "DELETE", "tutor/caretakers", true, this::deleteCaretaker);
        // Tests: create, edit, delete, marks, stats, a batch's tests, chapters and topics.
        route(b, "POST", "tutor/tests", true, this::createTest);
        route(b, "PUT", "tutor/tests", true, this::updateTest);
        route(b, "DELETE", "tutor/tests", true, (req, s) -> table("tests").remove(queryInt(req, "batchTestId"))
                ? Json.ok("Test deleted", null) : notFound("Test"));
        route(b, "POST", "tutor/tests/marks", true, this::uploadMarks);
        route(b, "GET", "tutor/tests/stats", true, this::testStats);
        route(b, "GET", "tutor/tests/link", true, this::testLink);
        route(b, "GET", "tutor/batches/tests", true, this::batchTests);
        route(b, "GET", "tutor/chapters", true, (req, s) -> nameIds(table("chapters").where("subjectId", String.valueOf(queryInt(req, "subjectId")))));
        route(b, "GET", "tutor/topics", true, this::topics);
        // Chats.
        route(b, "GET", "tutor/conversations", true, (req, s) -> conversations(req, s, "all"));
        route(b, "GET", "tutor/conversations/unreplied", true, (req, s) -> conversations(req, s, "unreplied"));
        route(b, "GET", "tutor/conversations/disappearing", true, (req, s) -> conversations(req, s, "disappearing"));
        route(b, "GET", "tutor/conversations/details", true, this::conversationDetails);
        // Resources: folders, videos and their tags.
        route(b, "GET", "tutor/resources", true, this::resources);
        route(b, "GET", "tutor/resources/student", true, this::studentResources);
        route(b, "GET", "tutor/resources/tags", true, (req, s) -> Json.ok("Tags", Json.object("list", copies(table("tags").rows))));
        route(b, "PUT", "tutor/resources/videos/status", true, this::videoStatus);
        route(b, "DELETE", "tutor/resources/videos", true, (req, s) -> table("videos").remove(queryInt(req, "id"))
                ? Json.ok("Video deleted", null) : notFound("Video"));
        route(b, "DELETE", "tutor/resources/folders", true, this::deleteFolder);
        route(b, "POST", "tutor/videos/analytics", true, (req, s) -> {
            JsonObject row = req.body().deepCopy();
            row.addProperty("userId", s.userId);
            table("videoAnalytics").add(row);
            return Json.ok("Analytics saved", null);
        });
        // SMS and live class credits.
        route(b, "GET", "tutor/sms/details", true, (req, s) -> Json.ok("SMS details", smsDetails(credits(s))));
        route(b, "POST", "tutor/sms/recharge", true, (req, s) -> recharge(req, s, "smsLeft"));
        route(b, "GET", "tutor/live/details", true, (req, s) -> Json.ok("Live details", liveDetails(credits(s))));
        route(b, "POST", "tutor/live/recharge", true, (req, s) -> recharge(req, s, "liveHoursLeft"));
        // Fees: settings changes, structures, EzCred leads.
        route(b, "PUT", "tutor/fees/settings", true, this::updateFeeSettings);
        route(b, "GET", "tutor/fees/structures", true, (req, s) -> Json.ok("Fee structures",
                copies(table("feeStructures").where("tutorId", String.valueOf(Optional.ofNullable(req.queryInt("tutorId")).orElse(s.userId))))));
        route(b, "DELETE", "tutor/fees/structures", true, this::deleteFeeStructure);
        route(b, "POST", "tutor/ezcredit/leads", true, this::ezCreditLead);
        route(b, "POST", "tutor/fees/payments", true, this::recordPayment);
        // Editing batches; courses and subjects.
        route(b, "PUT", "tutor/batches", true, this::updateBatch);
        route(b, "POST", "tutor/courses", true, (req, s) -> createNamed("courses", "categoryId", req, "courseId"));
        route(b, "POST", "tutor/subjects", true, (req, s) -> createNamed("subjects", "courseId", req, "subjectId"));
        route(b, "GET", "tutor/batches/with-students", true, this::batchesWithStudents);
        route(b, "GET", "tutor/fees/students", true, this::feeStudents);
        route(b, "PUT", "tutor/students/parents", true, this::updateParent);
        route(b, "DELETE", "tutor/students/parents", true, this::deleteParent);
        route(b, "GET", "tutor/caretakers", true, this::caretakers);
        // Announcements.
        route(b, "POST", "tutor/announcements", true, this::sendAnnouncement);
        route(b, "PUT", "tutor/announcements", true, this::editAnnouncement);
        route(b, "DELETE", "tutor/announcements", true, this::deleteAnnouncement);
        // Homework submissions.
        route(b, "GET", "tutor/homework/students", true, this::homeworkStudents);
        route(b, "POST", "tutor/homework/approve", true, this::approveHomework);
        route(b, "GET", "tutor/homework/submission", true, this::submission);
        route(b, "PUT", "tutor/homework/submission", true, this::saveSubmissionStatus);
        route(b, "POST", "tutor/homework/remind", true, this::remindHomework);
        // ROUTES
    }

    /** Registers a handler; a NotFound it throws is answered 404. */
    private static void route(StandInBackend b, String method, String path, boolean needsToken, StandInBackend.Handler handler) {
        b.route(method, path, needsToken, (req, s) -> {
            try {
                return handler.handle(req, s);
            } catch (NotFound e) {
                return Json.error(404, e.getMessage(), null);
            }
        });
    }

    // Helpers.

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String key, int otherwise) {
        JsonElement e = o == null ? null : o.get(key);
        try {
            return e == null || e.isJsonNull() ? otherwise : e.getAsInt();
        } catch (RuntimeException notNumber) {
            return otherwise;
        }
    }

    static boolean flag(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) return false;
        JsonPrimitive p = e.getAsJsonPrimitive();
        return p.isBoolean() ? p.getAsBoolean() : p.isNumber() ? p.getAsInt() != 0 : "true".equalsIgnoreCase(p.getAsString());
    }

    static JsonArray array(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    static JsonArray copies(Collection<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) out.add(row.deepCopy());
        return out;
    }

    /** rows[offset, offset + limit) of a list, limit 0 or absent meaning all. */
    static <T> List<T> page(List<T> rows, Json.Request req) {
        int offset = Math.max(0, Optional.ofNullable(req.queryInt("offset")).orElse(0));
        Integer limit = req.queryInt("limit");
        int end = limit == null || limit <= 0 ? rows.size() : Math.min(rows.size(), offset + limit);
        return offset >= rows.size() ? new ArrayList<>() : new ArrayList<>(rows.subList(offset, end));
    }

    static boolean matches(JsonObject row, String query, String... keys) {
        if (query == null || query.trim().isEmpty()) return true;
        for (String key : keys) {
            String value = str(row, key);
            if (value != null && value.toLowerCase(Locale.ROOT).contains(query.trim().toLowerCase(Locale.ROOT))) return true;
        }
        return false;
    }

    static Integer queryInt(Json.Request req, String name) {
        Integer value = req.queryInt(name);
        if (value == null) throw new Json.BadRequest(name + " is required");
        return value;
    }

    static String queryString(Json.Request req, String name) {
        String value = req.query.get(name);
        if (value == null || value.trim().isEmpty()) throw new Json.BadRequest(name + " is required");
        return value.trim();
    }

    static Json.Reply notFound(String what) { return Json.error(404, what + " not found", null); }

    static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /** The yyyy-MM-dd day at the start of a date-time text, or null. */
    static String day(String dateTime) {
        return dateTime == null || dateTime.length() < 10 ? null : dateTime.substring(0, 10);
    }

    // Endpoints, called holding the backend's lock.
    private Json.Reply timetable(Json.Request req, StandInBackend.Session s) {
        String date = queryString(req, "date");
        String types = req.query.getOrDefault("types", "");
        boolean mine = "1".equals(req.query.get("mine"));
        String query = req.query.get("query");
        Set<String> wanted = new HashSet<>(Arrays.asList(types.split(",")));
        wanted.remove("");
        List<JsonObject> events = new ArrayList<>();
        if (wanted.isEmpty() || wanted.contains("1")) {
            int weekDay = weekDay(date);
            for (JsonObject batch : table("batches").rows) {
                if (num(batch, "isArchive", 0) == 1 || (mine && num(batch, "ownerId", -1) != s.userId)) continue;
                for (JsonElement t : array(batch, "timings")) {
                    JsonObject timing = t.getAsJsonObject();
                    if (num(timing, "day", -1) != weekDay) continue;
                    JsonObject event = new JsonObject();
                    event.addProperty("id", num(timing, "id", 0));
                    event.addProperty("name", str(batch, "name"));
                    event.addProperty("type", "batch");
                    event.addProperty("batchName", str(batch, "name"));
                    event.addProperty("facultyName", str(timing, "facultyName"));
                    event.addProperty("startTime", str(timing, "start"));
                    event.addProperty("endTime", str(timing, "end"));
                    events.add(event);
                }
            }
        }
        if (wanted.isEmpty() || wanted.contains("2")) {
            for (JsonObject event : table("events").rows) if (date.equals(str(event, "date"))) events.add(event.deepCopy());
        }
        if (wanted.isEmpty() || wanted.contains("3")) {
            for (JsonObject test : table("tests").rows) {
                boolean online = num(test, "testType", 0) == 1;
                String when = online ? str(test, "endTime") : str(test, "startTime");
                if (!date.equals(day(when))) continue;
                JsonObject event = new JsonObject();
                event.addProperty("id", num(test, "batchTestId", 0));
                event.addProperty("name", str(test, "testName"));
                event.addProperty("type", online ? "onlineTest" : "offlineTest");
                event.addProperty("batchName", str(test, "batchName"));
                event.addProperty("time", when);
                events.add(event);
            }
        }
        events.removeIf(e -> !matches(e, query, "name", "batchName"));
        JsonObject data = new JsonObject();
        data.add("events", copies(page(events, req)));
        return Json.ok("Timetable", data);
    }

    /** One custom event per selected batch, on the day and time given as "yyyy-MM-dd HH:mm..." */
    private Json.Reply createEvent(Json.Request req, StandInBackend.Session s) {
        String name = req.bodyString("name");
        String date = req.bodyString("date");
        JsonArray created = new JsonArray();
        for (JsonElement code : array(req.body(), "batchCodes")) {
            JsonObject batch = table("batches").first("batchCode", code.getAsString());
            if (batch == null) return notFound("Batch " + code.getAsString());
            JsonObject event = new JsonObject();
            event.addProperty("name", name);
            event.addProperty("type", "custom");
            event.addProperty("batchCode", str(batch, "batchCode"));
            event.addProperty("batchName", str(batch, "name"));
            event.addProperty("date", day(date));
            event.addProperty("time", date);
            event.addProperty("sendSms", flag(req.body(), "sendSms"));
            event.addProperty("createdBy", s.userId);
            created.add(table("events").add(event).deepCopy());
        }
        if (created.size() == 0) throw new Json.BadRequest("batchCodes is required");
        return Json.ok("Event created", created);
    }

    private Json.Reply updateEvent(Json.Request req, StandInBackend.Session s) {
        JsonObject event = table("events").find(req.bodyInt("eventId"));
        if (event == null) return notFound("Event");
        String date = req.bodyString("date");
        event.addProperty("name", req.bodyString("name"));
        event.addProperty("date", day(date));
        event.addProperty("time", date);
        event.addProperty("sendSms", flag(req.body(), "sendSms"));
        return Json.ok("Event updated", event.deepCopy());
    }

    /** 0 (Sunday) to 6 (Saturday) for a yyyy-MM-dd day, as the app numbers batch days. */
    static int weekDay(String date) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).parse(date));
            return calendar.get(Calendar.DAY_OF_WEEK) - 1;
        } catch (java.text.ParseException e) {
            throw new Json.BadRequest("date must be yyyy-MM-dd");
        }
    }
    // Batches.

    JsonObject batchOr404(String batchCode) {
        JsonObject batch = table("batches").first("batchCode", batchCode);
        if (batch == null) throw new NotFound("Batch");
        return batch;
    }

    /** A 404 thrown from inside a handler; routes answer it (see routes). */
    static final class NotFound extends RuntimeException {
        NotFound(String what) { super(what + " not found"); }
    }

    /** The members of a batch: {studentId, status "current"|"requested", isActive 1|0}. */
    static JsonArray members(JsonObject batch) { return array(batch, "members"); }

    List<JsonObject> memberStudents(JsonObject batch, String status, Integer isActive) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement m : members(batch)) {
            JsonObject member = m.getAsJsonObject();
            if (status != null && !status.equalsIgnoreCase(str(member, "status"))) continue;
            if (isActive != null && num(member, "isActive", 1) != isActive) continue;
            JsonObject student = table("students").find(num(member, "studentId", -1));
            if (student == null) continue;
            JsonObject row = student.deepCopy();
            row.addProperty("isActive", num(member, "isActive", 1));
            out.add(row);
        }
        return out;
    }

    private int count(JsonObject batch, String status) { return memberStudents(batch, status, "current".equals(status) ? 1 : null).size(); }

    private Json.Reply batchesListing(Json.Request req, StandInBackend.Session s) {
        boolean archived = Optional.ofNullable(req.queryInt("batchType")).orElse(0) == 1;
        String query = req.query.get("query");
        List<JsonObject> batches = new ArrayList<>();
        int active = 0, archivedCount = 0;
        for (JsonObject batch : table("batches").rows) {
            boolean isArchived = num(batch, "isArchive", 0) == 1;
            if (isArchived) archivedCount++; else active++;
            if (isArchived == archived && matches(batch, query, "name", "batchCode")) batches.add(batch);
        }
        if ("name".equalsIgnoreCase(req.query.get("sortBy"))) {
            batches.sort(Comparator.comparing(b -> String.valueOf(str(b, "name")).toLowerCase(Locale.ROOT)));
        } else {
            batches.sort(Comparator.comparing((JsonObject b) -> String.valueOf(str(b, "createdDate"))).reversed());
        }
        JsonArray list = new JsonArray();
        for (JsonObject batch : page(batches, req)) {
            JsonObject row = new JsonObject();
            for (String key : new String[]{"batchId", "batchCode", "name", "ownerName"}) row.add(key, batch.get(key));
            row.addProperty("ownerImgUrl", str(batch, "tutorImageUrl"));
            row.addProperty("lblDescription", str(batch, "courseName"));
            row.addProperty("requestedStudentsCount", count(batch, "requested"));
            row.addProperty("currentStudentsCount", count(batch, "current"));
            row.add("students", copies(memberStudents(batch, "current", 1)));
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("totalBatches", list);
        data.addProperty("batchesCount", active);
        data.addProperty("archivedBatchesCount", archivedCount);
        return Json.ok("Batches", data);
    }

    /** A batch as BatchBaseModel: its stored fields without the member and timing lists. */
    static JsonObject batchBase(JsonObject batch) {
        JsonObject row = batch.deepCopy();
        for (String key : new String[]{"members", "timings", "faculties"}) row.remove(key);
        return row;
    }

    private Json.Reply allBatches(Json.Request req, StandInBackend.Session s) {
        JsonArray list = new JsonArray();
        for (JsonObject batch : table("batches").rows) if (num(batch, "isArchive", 0) != 1) list.add(batchBase(batch));
        JsonObject data = new JsonObject();
        data.add("batches", list);
        data.addProperty("count", list.size());
        return Json.ok("Batches", data);
    }

    private Json.Reply batchDetails(Json.Request req, boolean forTutor) {
        JsonObject batch = batchOr404(queryString(req, "batchCode"));
        JsonObject data = batchBase(batch);
        List<JsonObject> current = memberStudents(batch, "current", 1);
        data.add("students", copies(current));
        data.addProperty("currentStudentsCount", current.size());
        List<JsonObject> requested = forTutor ? memberStudents(batch, "requested", null) : new ArrayList<>();
        data.add("studentRequests", copies(requested));
        data.addProperty("requestedStudentsCount", requested.size());
        data.add("batchTimings", array(batch, "timings").deepCopy());
        data.add("coowners", array(batch, "faculties").deepCopy());
        data.addProperty("currentFacultiesCount", array(batch, "faculties").size());
        JsonArray notices = new JsonArray();
        for (JsonObject notice : table("announcements").where("batchCode", str(batch, "batchCode"))) notices.add(notice.deepCopy());
        data.add("announcement", notices);
        data.addProperty("presentNo", num(batch, "presentNo", 0));
        data.addProperty("absentNo", num(batch, "absentNo", 0));
        return Json.ok("Batch details", data);
    }

    private Json.Reply batchSettings(Json.Request req, StandInBackend.Session s) {
        JsonObject batch = batchOr404(queryString(req, "batchCode"));
        JsonObject owner = new JsonObject();
        owner.addProperty("id", num(batch, "ownerId", -1));
        owner.addProperty("tutorId", num(batch, "ownerId", -1));
        owner.addProperty("name", str(batch, "ownerName"));
        owner.addProperty("imageUrl", str(batch, "tutorImageUrl"));
        JsonArray owners = new JsonArray();
        owners.add(owner);
        JsonObject info = new JsonObject();
        for (String key : new String[]{"batchId", "batchCode", "imageUrl", "createdDate", "name", "isArchive"}) info.add(key, batch.get(key));
        info.addProperty("batchName", str(batch, "name"));
        JsonArray settings = new JsonArray();
        for (JsonElement f : array(batch, "faculties")) {
            if (num(f.getAsJsonObject(), "tutorId", -1) != s.userId) continue;
            JsonObject setting = new JsonObject();
            setting.addProperty("type", "BATCH");
            setting.addProperty("value", 1);
            settings.add(setting);
        }
        JsonObject data = new JsonObject();
        data.add("owners", owners);
        data.add("coowners", array(batch, "faculties").deepCopy());
        data.add("settings", settings);
        data.add("info", info);
        return Json.ok("Batch settings", data);
    }

    private Json.Reply archiveBatch(Json.Request req, StandInBackend.Session s) {
        JsonObject batch = batchOr404(req.bodyString("batchCode"));
        Integer isArchive = req.bodyInt("isArchive");
        if (isArchive == null || (isArchive != 0 && isArchive != 1)) throw new Json.BadRequest("isArchive must be 0 or 1");
        batch.addProperty("isArchive", isArchive);
        return Json.ok(isArchive == 1 ? "Batch archived" : "Batch unarchived", batchBase(batch));
    }

    /** The batch's own subjects, else those of its course. */
    private Json.Reply batchSubjects(Json.Request req, StandInBackend.Session s) {
        JsonObject batch = table("batches").find(queryInt(req, "batchId"));
        if (batch == null) return notFound("Batch");
        List<JsonObject> subjects = new ArrayList<>();
        for (JsonElement e : array(batch, "subjects")) subjects.add(e.getAsJsonObject());
        if (subjects.isEmpty()) subjects = table("subjects").where("courseId", String.valueOf(Optional.ofNullable(req.queryInt("courseId")).orElse(num(batch, "courseId", -1))));
        return nameIds(subjects);
    }

    /** {"list": [{id, name}]} */
    static Json.Reply nameIds(List<JsonObject> rows) {
        JsonArray list = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject item = new JsonObject();
            item.add("id", row.has("id") ? row.get("id") : row.get("subjectId"));
            item.add("name", row.get("name"));
            list.add(item);
        }
        return Json.ok("List", Json.object("list", list));
    }

    // Students, parents and the organisation's users.

    /** A page of students: {students, studentsCount, activeStudentsCount, inactiveStudentsCount}. */
    private Json.Reply studentList(Json.Request req, JsonObject batch) {
        String status = req.query.get("status");
        if (status == null || status.isEmpty()) status = "current";
        Integer isActive = "requested".equalsIgnoreCase(status) ? null : req.queryInt("isActive");
        String query = req.query.get("query");
        List<JsonObject> students = memberStudents(batch, status, isActive);
        students.removeIf(st -> !matches(st, query, "name", "mobile"));
        JsonObject data = new JsonObject();
        data.add("students", copies(page(students, req)));
        data.addProperty("studentsCount", students.size());
        data.addProperty("activeStudentsCount", memberStudents(batch, "current", 1).size());
        data.addProperty("inactiveStudentsCount", memberStudents(batch, "current", 0).size());
        return Json.ok("Students", data);
    }

    /** An online course's students are those of the batches on that course. */
    private Json.Reply courseStudents(Json.Request req, StandInBackend.Session s) {
        int courseId = queryInt(req, "courseId");
        JsonObject all = new JsonObject();
        Set<Integer> seen = new HashSet<>();
        for (JsonObject batch : table("batches").where("courseId", String.valueOf(courseId))) {
            for (JsonElement m : members(batch)) if (seen.add(num(m.getAsJsonObject(), "studentId", -1))) members(all).add(m.deepCopy());
        }
        return studentList(req, all);
    }

    private Json.Reply joinRequests(Json.Request req, StandInBackend.Session s) {
        JsonObject batch = batchOr404(req.bodyString("batchCode"));
        boolean accept = flag(req.body(), "accept"), all = flag(req.body(), "all");
        Integer studentId = req.bodyInt("studentId");
        if (!all && studentId == null) throw new Json.BadRequest("studentId is required");
        int changed = 0;
        for (Iterator<JsonElement> it = members(batch).iterator(); it.hasNext(); ) {
            JsonObject member = it.next().getAsJsonObject();
            if (!"requested".equalsIgnoreCase(str(member, "status"))) continue;
            if (!all && num(member, "studentId", -1) != studentId) continue;
            changed++;
            if (accept) {
                member.addProperty("status", "current");
                member.addProperty("isActive", 1);
            } else {
                it.remove();
            }
        }
        if (changed == 0) return notFound("Join request");
        return Json.ok(accept ? "Requests accepted" : "Requests declined", null);
    }

    /** A user of the organisation: type 1 student, 2 parent, 3 tutor (faculty, caretaker ...). */
    JsonObject addUser(String name, String mobile, int type) {
        JsonObject user = table("users").first("mobile", mobile);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("name", name);
            user.addProperty("mobile", mobile);
            user.addProperty("type", type);
            table("users").add(user);
        }
        return user;
    }

    static String mobile(String countryCode, String number) {
        String digits = number == null ? "" : number.replaceAll("[^0-9]", "");
        String code = countryCode == null ? "" : countryCode.replaceAll("[^0-9]", "");
        if (digits.isEmpty()) throw new Json.BadRequest("mobile is required");
        return digits.length() > 10 || code.isEmpty() ? digits : code + digits;
    }

    /** Students already in the batch are answered back; the others join it as current. */
    private Json.Reply addBatchStudents(Json.Request req, StandInBackend.Session s) {
        JsonObject batch = batchOr404(req.bodyString("batchCode"));
        String countryCode = str(req.body(), "countryCode");
        JsonArray existing = new JsonArray();
        for (JsonElement c : array(req.body(), "contacts")) {
            JsonObject contact = c.getAsJsonObject();
            String number = mobile(countryCode, str(contact, "mobile"));
            JsonObject user = addUser(Optional.ofNullable(str(contact, "name")).orElse(number), number, 1);
            JsonObject student = table("students").first("mobile", number);
            if (student == null) {
                student = new JsonObject();
                student.add("id", user.get("id"));
                student.add("name", user.get("name"));
                student.addProperty("mobile", number);
                student.addProperty("type", 1);
                table("students").add(student);
            }
            int studentId = num(student, "studentId", -1);
            boolean member = false;
            for (JsonElement m : members(batch)) {
                JsonObject entry = m.getAsJsonObject();
                if (num(entry, "studentId", -1) == studentId) {
                    member = "current".equals(str(entry, "status"));
                    entry.addProperty("status", "current");
                    entry.addProperty("isActive", 1);
                }
            }
            if (member) {
                existing.add(student.deepCopy());
            } else if (memberStudents(batch, null, null).stream().noneMatch(st -> num(st, "studentId", -1) == studentId)) {
                JsonObject entry = new JsonObject();
                entry.addProperty("studentId", studentId);
                entry.addProperty("status", "current");
                entry.addProperty("isActive", 1);
                members(batch).add(entry);
            }
        }
        return Json.ok("Students added", existing);
    }

    private Json.Reply addParent(Json.Request req, StandInBackend.Session s) {
        JsonObject student = table("students").find(req.bodyInt("studentId"));
        if (student == null) return notFound("Student");
        JsonArray contacts = array(req.body(), "contacts");
        if (contacts.size() == 0) throw new Json.BadRequest("contacts is required");
        JsonObject contact = contacts.get(0).getAsJsonObject();
        String number = mobile(str(req.body(), "countryCode"), str(contact, "mobile"));
        JsonObject parent = addUser(Optional.ofNullable(str(contact, "name")).orElse(number), number, 2).deepCopy();
        parent.addProperty("studentId", num(student, "studentId", -1));
        array(student, "parents").add(parent);
        return Json.ok("Parent added", Json.object("coownersDataAddedNow", nameId(parent)));
    }

    static JsonObject nameId(JsonObject row) {
        JsonObject item = new JsonObject();
        item.add("id", row.get("id"));
        item.add("name", row.get("name"));
        return item;
    }

    /** Students and parents; filter "STUDENTS" or "PARENTS", anything else all of them. */
    private Json.Reply orgUsers(Json.Request req, StandInBackend.Session s) {
        String filter = req.query.getOrDefault("filter", "");
        String query = req.query.get("query");
        List<JsonObject> users = new ArrayList<>();
        for (JsonObject user : table("users").rows) {
            int type = num(user, "type", 0);
            if (type != 1 && type != 2) continue;
            if ("STUDENTS".equalsIgnoreCase(filter) && type != 1) continue;
            if ("PARENTS".equalsIgnoreCase(filter) && type != 2) continue;
            if (matches(user, query, "name", "mobile")) users.add(user);
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", users.size());
        data.add("users", copies(page(users, req)));
        return Json.ok("Users", data);
    }

    /** Deletes users, their student records and batch memberships. */
    private Json.Reply deleteUsers(Json.Request req, StandInBackend.Session s) {
        JsonArray ids = array(req.body(), "userIds");
        if (ids.size() == 0) throw new Json.BadRequest("userIds is required");
        for (JsonElement id : ids) {
            int userId = id.getAsInt();
            if (!table("users").remove(userId)) return notFound("User " + userId);
            JsonObject student = table("students").first("id", String.valueOf(userId));
            if (student != null) {
                int studentId = num(student, "studentId", -1);
                table("students").remove(studentId);
                for (JsonObject batch : table("batches").rows) members(batch).remove(memberOf(batch, studentId));
            }
            for (JsonObject st : table("students").rows) {
                JsonArray parents = array(st, "parents");
                for (int i = parents.size() - 1; i >= 0; i--) if (num(parents.get(i).getAsJsonObject(), "id", -1) == userId) parents.remove(i);
            }
        }
        return Json.ok("Users deleted", null);
    }

    static JsonElement memberOf(JsonObject batch, int studentId) {
        for (JsonElement m : members(batch)) if (num(m.getAsJsonObject(), "studentId", -1) == studentId) return m;
        return null;
    }

    // Faculty (batch co-owners) and caretakers.

    /** A tutor of a role ("coowner", "payment", "enquiry", "assignee"), answered as {id, name}. */
    JsonObject addStaff(String role, String name, String mobile, JsonObject batch) {
        JsonObject user = addUser(name, mobile, 3);
        JsonObject staff = new JsonObject();
        staff.addProperty("role", role);
        staff.add("tutorId", user.get("id"));
        staff.add("name", user.get("name"));
        staff.addProperty("mobile", mobile);
        if (batch != null) staff.add("batchId", batch.get("batchId"));
        boolean known = false;
        for (JsonObject row : table("staff").rows) {
            if (role.equals(str(row, "role")) && Objects.equals(str(row, "tutorId"), str(staff, "tutorId"))
                    && Objects.equals(str(row, "batchId"), str(staff, "batchId"))) known = true;
        }
        if (!known) table("staff").add(staff);
        if (batch != null) {
            JsonArray faculties = array(batch, "faculties");
            boolean listed = false;
            for (JsonElement f : faculties) listed |= num(f.getAsJsonObject(), "tutorId", -1) == num(user, "id", -2);
            if (!listed) {
                JsonObject owner = new JsonObject();
                owner.add("id", user.get("id"));
                owner.add("tutorId", user.get("id"));
                owner.add("name", user.get("name"));
                owner.addProperty("mobile", mobile);
                faculties.add(owner);
            }
        }
        JsonObject added = new JsonObject();
        added.add("id", user.get("id"));
        added.add("name", user.get("name"));
        return added;
    }

    private Json.Reply addCoowner(Json.Request req, StandInBackend.Session s) {
        JsonObject batch = batchOr404(req.bodyString("batchCode"));
        return Json.ok("Faculty added", addStaff("coowner", req.bodyString("name"), req.bodyString("mobile"), batch));
    }

    private Json.Reply deleteCoowner(Json.Request req, StandInBackend.Session s) {
        JsonObject batch = table("batches").find(queryInt(req, "batchId"));
        if (batch == null) return notFound("Batch");
        int tutorId = queryInt(req, "tutorId");
        JsonArray faculties = array(batch, "faculties");
        boolean removed = false;
        for (int i = faculties.size() - 1; i >= 0; i--) {
            if (num(faculties.get(i).getAsJsonObject(), "tutorId", -1) == tutorId) { faculties.remove(i); removed = true; }
        }
        table("staff").rows.removeIf(row -> "coowner".equals(str(row, "role")) && num(row, "tutorId", -1) == tutorId
                && num(row, "batchId", -1) == num(batch, "batchId", -2));
        return removed ? Json.ok("Faculty removed", null) : notFound("Faculty");
    }

    /** Faculty from contacts, for a batch (batchId) or an online course (courseId). */
    private Json.Reply addFaculties(Json.Request req, StandInBackend.Session s) {
        Integer batchId = req.bodyInt("batchId");
        JsonObject batch = batchId == null ? null : table("batches").find(batchId);
        if (batchId != null && batch == null) return notFound("Batch");
        Integer courseId = req.bodyInt("courseId");
        if (batch == null && courseId == null) throw new Json.BadRequest("batchId or courseId is required");
        JsonObject added = null;
        for (JsonElement c : array(req.body(), "contacts")) {
            JsonObject contact = c.getAsJsonObject();
            String number = mobile(str(req.body(), "countryCode"), str(contact, "mobile"));
            added = addStaff(batch != null ? "coowner" : "courseFaculty", Optional.ofNullable(str(contact, "name")).orElse(number), number, batch);
            if (batch == null) {
                for (JsonObject row : table("staff").rows) if ("courseFaculty".equals(str(row, "role")) && !row.has("courseId")) row.addProperty("courseId", courseId);
            }
        }
        if (added == null) throw new Json.BadRequest("contacts is required");
        return Json.ok("Faculty added", Json.object("coownersDataAddedNow", added));
    }

    private Json.Reply addCaretakerContacts(Json.Request req, StandInBackend.Session s) {
        String role = queryString(req, "role");
        JsonObject added = null;
        for (JsonElement c : array(req.body(), "contacts")) {
            JsonObject contact = c.getAsJsonObject();
            String number = mobile(str(req.body(), "countryCode"), str(contact, "mobile"));
            added = addStaff(role, Optional.ofNullable(str(contact, "name")).orElse(number), number, null);
        }
        if (added == null) throw new Json.BadRequest("contacts is required");
        return Json.ok("Caretakers added", Json.object("coownersDataAddedNow", added));
    }

    private Json.Reply deleteCaretaker(Json.Request req, StandInBackend.Session s) {
        String role = queryString(req, "role");
        int tutorId = queryInt(req, "tutorId");
        return table("staff").rows.removeIf(row -> role.equals(str(row, "role")) && num(row, "tutorId", -1) == tutorId)
                ? Json.ok("Caretaker removed", null) : notFound("Caretaker");
    }
    // Tests.

    private Json.Reply createTest(Json.Request req, StandInBackend.Session s) {
        JsonObject test = req.body().deepCopy();
        JsonObject batch = batchOr404(req.bodyString("batchCode"));
        test.remove("batchTestId");
        test.remove("status");
        test.remove("message");
        test.add("batchId", batch.get("batchId"));
        test.add("batchName", batch.get("name"));
        test.addProperty("assignedById", s.userId);
        test.addProperty("createdAt", now());
        table("tests").add(test);
        return Json.ok("Test assigned", Json.object("batchTestId", test.get("batchTestId")));
    }

    private Json.Reply updateTest(Json.Request req, StandInBackend.Session s) {
        JsonObject test = table("tests").find(req.bodyInt("batchTestId"));
        if (test == null) return notFound("Test");
        for (Map.Entry<String, JsonElement> e : req.body().entrySet()) {
            if (!Arrays.asList("batchTestId", "status", "message", "marks").contains(e.getKey())) test.add(e.getKey(), e.getValue().deepCopy());
        }
        return Json.ok("Test updated", test.deepCopy());
    }

    /** Marks of students ({studentId, scoredMarks, isPresent}) and/or the sections' maximum marks. */
    private Json.Reply uploadMarks(Json.Request req, StandInBackend.Session s) {
        JsonObject test = table("tests").find(req.bodyInt("batchTestId"));
        if (test == null) return notFound("Test");
        Integer maxMarks = req.bodyInt("maxMarks");
        if (maxMarks != null) test.addProperty("maxMarks", maxMarks);
        if (req.body().has("sections")) test.add("sections", req.body().get("sections").deepCopy());
        JsonObject marks = test.has("marks") ? test.getAsJsonObject("marks") : new JsonObject();
        test.add("marks", marks);
        for (JsonElement e : array(req.body(), "students")) {
            JsonObject mark = e.getAsJsonObject();
            JsonElement scored = mark.get("scoredMarks");
            if (scored != null && !scored.isJsonNull() && maxMarks != null && scored.getAsDouble() > maxMarks) {
                throw new Json.BadRequest("Marks above the maximum");
            }
            marks.add(String.valueOf(num(mark, "studentId", -1)), mark.deepCopy());
        }
        return Json.ok("Marks uploaded", null);
    }

    static String grade(double percent) {
        return percent >= 90 ? "A" : percent >= 75 ? "B" : percent >= 60 ? "C" : percent >= 45 ? "D" : percent >= 33 ? "E" : "F";
    }

    /** The test's stats, computed from the marks uploaded; students are paged. */
    private Json.Reply testStats(Json.Request req, StandInBackend.Session s) {
        JsonObject test = table("tests").find(queryInt(req, "batchTestId"));
        if (test == null) return notFound("Test");
        JsonObject batch = table("batches").first("batchCode", str(test, "batchCode"));
        List<JsonObject> students = batch == null ? new ArrayList<>() : memberStudents(batch, "current", 1);
        JsonObject marks = test.has("marks") ? test.getAsJsonObject("marks") : new JsonObject();
        double maxMarks = num(test, "maxMarks", 0);
        int appeared = 0;
        double total = 0;
        JsonObject grades = new JsonObject();
        for (String g : new String[]{"A", "B", "C", "D", "E", "F"}) grades.addProperty(g, 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject student : students) {
            JsonObject row = student.deepCopy();
            JsonObject mark = marks.has(str(student, "studentId")) ? marks.getAsJsonObject(str(student, "studentId")) : null;
            JsonElement scored = mark == null ? null : mark.get("scoredMarks");
            boolean present = mark != null && num(mark, "isPresent", 1) == 1 && scored != null && !scored.isJsonNull();
            row.addProperty("isPresent", mark == null ? 1 : num(mark, "isPresent", 1));
            if (present) {
                double value = scored.getAsDouble();
                appeared++;
                total += value;
                row.addProperty("scoredMarks", value);
                if (maxMarks > 0) {
                    String g = grade(value * 100 / maxMarks);
                    row.addProperty("grade", g);
                    grades.addProperty(g, grades.get(g).getAsInt() + 1);
                }
            }
            rows.add(row);
        }
        rows.sort(Comparator.comparingDouble((JsonObject r) -> r.has("scoredMarks") ? r.get("scoredMarks").getAsDouble() : -1).reversed());
        for (int i = 0; i < rows.size(); i++) if (rows.get(i).has("scoredMarks")) rows.get(i).addProperty("rank", i + 1);
        JsonObject data = new JsonObject();
        data.add("testDetails", Json.object("testId", test.get("batchTestId")));
        data.addProperty("appearedStudents", appeared);
        data.addProperty("totalStudents", students.size());
        data.addProperty("maxMarks", maxMarks);
        data.addProperty("avgMarks", appeared == 0 ? 0 : total / appeared);
        if (appeared > 0 && maxMarks > 0) data.addProperty("avgGrade", grade(total / appeared * 100 / maxMarks));
        data.add("grades", grades);
        data.add("students", copies(page(rows, req)));
        JsonArray sections = array(test, "sections");
        data.addProperty("isSectionsEnabled", sections.size() > 0 ? 1 : 0);
        data.add("sections", sections.deepCopy());
        return Json.ok("Test stats", data);
    }

    private Json.Reply testLink(Json.Request req, StandInBackend.Session s) {
        JsonObject test = table("tests").find(queryInt(req, "batchTestId"));
        if (test == null) return notFound("Test");
        if (num(test, "testType", 0) != 1) throw new Json.BadRequest("Only online tests have a link");
        JsonObject link = new JsonObject();
        link.addProperty("testId", str(test, "batchTestId"));
        link.addProperty("onlineTestType", num(test, "onlineTestType", 1));
        link.addProperty("isNative", num(test, "onlineTestType", 1) == 1 ? 1 : 0);
        link.addProperty("cmsAccessToken", req.token);
        JsonObject topic = table("topics").find(num(test, "topicId", -1));
        link.addProperty("URL", topic == null ? null : str(topic, "previewUrl"));
        return Json.ok("Test link", link);
    }

    /** A batch's tests, newest first, searched by name; with the batch's student count. */
    private Json.Reply batchTests(Json.Request req, StandInBackend.Session s) {
        JsonObject batch = batchOr404(queryString(req, "batchCode"));
        String query = req.query.get("query");
        List<JsonObject> tests = new ArrayList<>();
        for (JsonObject test : table("tests").where("batchCode", str(batch, "batchCode"))) {
            if (matches(test, query, "testName", "chapterName", "subjectName")) tests.add(test);
        }
        Collections.reverse(tests);
        JsonArray list = new JsonArray();
        for (JsonObject test : page(tests, req)) {
            JsonObject row = test.deepCopy();
            row.remove("marks");
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("tests", list);
        data.addProperty("studentCount", memberStudents(batch, "current", 1).size());
        return Json.ok("Tests", data);
    }

    /** A chapter's topics: the signed-in tutor's own, and the others. */
    private Json.Reply topics(Json.Request req, StandInBackend.Session s) {
        JsonArray mine = new JsonArray(), others = new JsonArray();
        for (JsonObject topic : table("topics").where("chapterId", String.valueOf(queryInt(req, "chapterId")))) {
            (num(topic, "createdBy", -1) == s.userId ? mine : others).add(topic.deepCopy());
        }
        JsonObject data = new JsonObject();
        data.add("byTutor", mine);
        data.add("byXprep", others);
        return Json.ok("Topics", data);
    }

    // Chats.

    /** kind "all" (of the type asked, 1 by default), "unreplied" or "disappearing". */
    private Json.Reply conversations(Json.Request req, StandInBackend.Session s, String kind) {
        int type = Optional.ofNullable(req.queryInt("type")).orElse(1);
        String query = req.query.get("query");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : table("conversations").rows) {
            JsonObject last = c.has("lastMessageDetails") && c.get("lastMessageDetails").isJsonObject() ? c.getAsJsonObject("lastMessageDetails") : null;
            boolean disappearing = str(c, "expiresAt") != null;
            switch (kind) {
                case "unreplied":
                    if (num(c, "unreadMessageCount", 0) <= 0 || last == null || num(last, "lastMessageCreatedBy", -1) == s.userId) continue;
                    if (!disappearing && num(c, "conversationType", 1) != type) continue;
                    break;
                case "disappearing":
                    if (!disappearing) continue;
                    break;
                default:
                    if (num(c, "conversationType", 1) != type || !matches(c, query, "conversationName")) continue;
            }
            list.add(c);
        }
        list.sort(Comparator.comparing((JsonObject c) -> {
            JsonElement last = c.get("lastMessageDetails");
            return last != null && last.isJsonObject() ? String.valueOf(str(last.getAsJsonObject(), "lastMessageTime")) : "";
        }).reversed());
        JsonObject data = new JsonObject();
        data.addProperty("totalCount", list.size());
        data.addProperty("title", kind.equals("unreplied") ? "Unreplied (" + list.size() + ")"
                : kind.equals("disappearing") ? "Disappearing groups (" + list.size() + ")" : "Messages (" + list.size() + ")");
        data.add("conversationList", copies(page(list, req)));
        data.add("createLinks", copies(table("chatOptions").rows));
        return Json.ok("Conversations", data);
    }

    private Json.Reply conversationDetails(Json.Request req, StandInBackend.Session s) {
        JsonObject conversation = table("conversations").first("conversationId", String.valueOf(queryInt(req, "conversationId")));
        if (conversation == null) return notFound("Conversation");
        JsonObject data = new JsonObject();
        data.add("conversationDetails", conversation.deepCopy());
        data.add("messages", array(conversation, "messages").deepCopy());
        return Json.ok("Conversation", data);
    }

    // Resources.

    /** The folders and videos of a folder ("0": the top) of a batch or of "freeResources". */
    private Json.Reply resources(Json.Request req, StandInBackend.Session s) {
        String batchCode = queryString(req, "batchCode");
        String folderId = req.query.getOrDefault("folderId", "0");
        List<JsonObject> folders = new ArrayList<>(), videos = new ArrayList<>();
        for (JsonObject folder : table("folders").where("batchCode", batchCode)) {
            if (folderId.equals(String.valueOf(num(folder, "parentId", 0)))) folders.add(folder);
        }
        for (JsonObject video : table("videos").where("batchCode", batchCode)) {
            if (folderId.equals(String.valueOf(num(video, "folderId", 0)))) videos.add(video);
        }
        JsonObject data = new JsonObject();
        data.add("folders", copies(folders));
        data.addProperty("foldersCount", folders.size());
        data.add("videos", copies(videos));
        data.addProperty("videoCount", videos.size());
        return Json.ok("Resources", data);
    }

    /** The videos a student sees: not hidden, a page at a time. */
    private Json.Reply studentResources(Json.Request req, StandInBackend.Session s) {
        String batchCode = queryString(req, "batchCode");
        String folderId = req.query.getOrDefault("folderId", "0");
        List<JsonObject> videos = new ArrayList<>();
        for (JsonObject video : table("videos").where("batchCode", batchCode)) {
            if (num(video, "isHidden", 0) == 0 && folderId.equals(String.valueOf(num(video, "folderId", 0)))) videos.add(video);
        }
        JsonObject data = new JsonObject();
        data.add("resources", copies(page(videos, req)));
        data.addProperty("totalCount", videos.size());
        return Json.ok("Resources", data);
    }

    private Json.Reply videoStatus(Json.Request req, StandInBackend.Session s) {
        JsonObject video = table("videos").find(req.bodyInt("id"));
        if (video == null) return notFound("Video");
        Integer hidden = req.bodyInt("isHidden");
        if (hidden == null || (hidden != 0 && hidden != 1)) throw new Json.BadRequest("isHidden must be 0 or 1");
        video.addProperty("isHidden", hidden);
        return Json.ok(hidden == 1 ? "Video hidden" : "Video shown", video.deepCopy());
    }

    /** Deletes a folder with everything in it; batchCode, when sent, must be the folder's. */
    private Json.Reply deleteFolder(Json.Request req, StandInBackend.Session s) {
        JsonObject folder = table("folders").find(queryInt(req, "id"));
        String batchCode = req.query.get("batchCode");
        if (folder == null || (batchCode != null && !batchCode.equals(str(folder, "batchCode")))) return notFound("Folder");
        deleteFolderTree(num(folder, "id", -1));
        return Json.ok("Folder deleted", null);
    }

    private void deleteFolderTree(int folderId) {
        table("folders").remove(folderId);
        table("videos").rows.removeIf(v -> num(v, "folderId", 0) == folderId);
        for (JsonObject child : new ArrayList<>(table("folders").rows)) {
            if (num(child, "parentId", 0) == folderId) deleteFolderTree(num(child, "id", -1));
        }
    }

    // SMS and live class credits.

    /**
     * The organisation's credits row. Its prices are the stand-in's price list (a test may add
     * its own "credits" row first): SMS in paise, live hours in rupees, tax in percent.
     */
    JsonObject credits(StandInBackend.Session s) {
        JsonObject row = table("credits").first("orgId", String.valueOf(s.orgId));
        if (row == null) {
            row = new JsonObject();
            row.addProperty("orgId", s.orgId);
            row.addProperty("smsLeft", 0);
            row.addProperty("perSMSCost", 20);
            row.addProperty("minimumSMS", 500);
            row.addProperty("liveHoursLeft", 0);
            row.addProperty("perLiveCost", 100);
            row.addProperty("minimumLive", 10);
            row.addProperty("tax", 18);
            table("credits").add(row);
        }
        return row;
    }

    static JsonObject smsDetails(JsonObject credits) {
        JsonObject data = new JsonObject();
        data.addProperty("smsLeft", num(credits, "smsLeft", 0));
        data.addProperty("perSMSCost", num(credits, "perSMSCost", 0));
        data.addProperty("minimumSMS", num(credits, "minimumSMS", 0));
        data.addProperty("tax", num(credits, "tax", 0));
        data.addProperty("text", "Each SMS costs " + num(credits, "perSMSCost", 0) + " paise; recharge in packs of " + num(credits, "minimumSMS", 0) + ".");
        return data;
    }

    static JsonObject liveDetails(JsonObject credits) {
        JsonObject data = new JsonObject();
        data.addProperty("durationLeft", num(credits, "liveHoursLeft", 0) + " hrs");
        data.addProperty("perLiveCost", num(credits, "perLiveCost", 0));
        data.addProperty("minimumLive", num(credits, "minimumLive", 0));
        data.addProperty("tax", num(credits, "tax", 0));
        data.addProperty("text", "Each hour of live classes costs Rs " + num(credits, "perLiveCost", 0) + ".");
        return data;
    }

    /** Adds the units paid for (once per payment id) to the credit counter. */
    private Json.Reply recharge(Json.Request req, StandInBackend.Session s, String counter) {
        String paymentId = req.bodyString("razorpayId");
        Integer units = req.bodyInt("units");
        if (units == null || units <= 0) throw new Json.BadRequest("units must be positive");
        if (table("recharges").first("razorpayId", paymentId) != null) return Json.error(409, "Payment already used", null);
        JsonObject credits = credits(s);
        credits.addProperty(counter, num(credits, counter, 0) + units);
        JsonObject recharge = req.body().deepCopy();
        recharge.addProperty("counter", counter);
        recharge.addProperty("userId", s.userId);
        table("recharges").add(recharge);
        return Json.ok("Recharged", counter.equals("smsLeft") ? smsDetails(credits) : liveDetails(credits));
    }

    // Fees.

    /**
     * Changes the fee settings (the fields sent) of caretakerTutorId, else of the signed-in tutor, and hands them to the backend's
     * fees/settings. The tutor screens keep their copy here; a test sets a tutor's starting
     * settings through setFeeSettings below to keep both in step.
     */
    private Json.Reply updateFeeSettings(Json.Request req, StandInBackend.Session s) {
        int tutorId = Optional.ofNullable(req.bodyInt("caretakerTutorId")).orElse(s.userId);
        JsonObject settings = table("feeSettings").first("tutorId", String.valueOf(tutorId));
        if (settings == null) {
            settings = new JsonObject();
            settings.addProperty("tutorId", tutorId);
            table("feeSettings").add(settings);
        }
        for (Map.Entry<String, JsonElement> e : req.body().entrySet()) {
            if (!Arrays.asList("id", "tutorId", "caretakerTutorId").contains(e.getKey())) settings.add(e.getKey(), e.getValue().deepCopy());
        }
        backend.setFeeSettings(tutorId, settings);
        return Json.ok("Fee settings updated", settings.deepCopy());
    }

    /** A tutor's fee settings, for the backend's fees/settings and the tutor screens' changes. */
    public void setFeeSettings(int tutorId, JsonObject settings) {
        synchronized (backend) {
            table("feeSettings").rows.removeIf(row -> num(row, "tutorId", -1) == tutorId);
            JsonObject row = settings.deepCopy();
            row.addProperty("tutorId", tutorId);
            table("feeSettings").add(row);
            backend.setFeeSettings(tutorId, row);
        }
    }

    private Json.Reply deleteFeeStructure(Json.Request req, StandInBackend.Session s) {
        JsonObject structure = table("feeStructures").find(queryInt(req, "id"));
        int tutorId = Optional.ofNullable(req.queryInt("tutorId")).orElse(s.userId);
        if (structure == null || num(structure, "tutorId", -1) != tutorId) return notFound("Fee structure");
        table("feeStructures").remove(num(structure, "id", -1));
        return Json.ok("Fee structure deleted", null);
    }

    private Json.Reply ezCreditLead(Json.Request req, StandInBackend.Session s) {
        JsonObject lead = new JsonObject();
        lead.addProperty("tutorId", s.userId);
        lead.add("studentId", req.body().get("studentId"));
        table("ezCreditLeads").add(lead);
        String number = "EZ" + (100000 + num(lead, "id", 0));
        lead.addProperty("lead_number", number);
        JsonObject data = new JsonObject();
        data.addProperty("lead_number", number);
        data.addProperty("lead_link", "https://ezcred.invalid/leads/" + number);
        data.add("return_status", Json.object("status", new JsonPrimitive("CREATED")));
        return Json.ok("Lead created", data);
    }
    // Editing batches, courses and subjects.

    /** Saves a batch's edited fields (found by oldBatchCode); a new code must be free. */
    private Json.Reply updateBatch(Json.Request req, StandInBackend.Session s) {
        JsonObject batch = batchOr404(req.bodyString("oldBatchCode"));
        String newCode = str(req.body(), "batchCode");
        JsonObject holder = newCode == null ? null : table("batches").first("batchCode", newCode);
        if (holder != null && holder != batch) return Json.error(409, "Batch code not available", null);
        for (Map.Entry<String, JsonElement> e : req.body().entrySet()) {
            if (Arrays.asList("oldBatchCode", "batchId", "status", "message", "members", "faculties", "timings", "isSelected").contains(e.getKey())) continue;
            if (!e.getValue().isJsonNull()) batch.add(e.getKey(), e.getValue().deepCopy());
        }
        return Json.ok("Batch updated", batchBase(batch));
    }

    /** A course in a category, or a subject in a course; a name taken there answers 409. */
    private Json.Reply createNamed(String table, String parentKey, Json.Request req, String idKey) {
        String name = req.bodyString("name");
        Integer parent = req.bodyInt(parentKey);
        if (parent == null) throw new Json.BadRequest(parentKey + " is required");
        for (JsonObject row : table(table).where(parentKey, String.valueOf(parent))) {
            if (name.equalsIgnoreCase(str(row, "name"))) return Json.error(409, name + " exists", null);
        }
        JsonObject row = new JsonObject();
        row.addProperty("name", name);
        row.addProperty(parentKey, parent);
        table(table).add(row);
        Integer batchId = req.bodyInt("batchId") == null || req.bodyInt("batchId") < 0 ? null : req.bodyInt("batchId");
        JsonObject batch = batchId == null ? null : table("batches").find(batchId);
        if (batch != null && table.equals("subjects")) array(batch, "subjects").add(nameId(row));
        JsonObject data = nameId(row);
        data.add(idKey, row.get("id"));
        return Json.ok("Created", data);
    }

    /** Every batch as BatchList, with its current students. */
    private Json.Reply batchesWithStudents(Json.Request req, StandInBackend.Session s) {
        JsonArray list = new JsonArray();
        for (JsonObject batch : table("batches").rows) {
            if (num(batch, "isArchive", 0) == 1) continue;
            JsonObject row = batchBase(batch);
            row.add("students", copies(memberStudents(batch, "current", 1)));
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("totalBatches", list);
        data.add("onlineBatches", new JsonArray());
        return Json.ok("Batches", data);
    }

    /** The organisation's students, searched, optionally only those in batches "[1,2]". */
    private Json.Reply feeStudents(Json.Request req, StandInBackend.Session s) {
        String query = req.query.get("query");
        Set<Integer> inBatches = null;
        String batchIds = req.query.get("batchIds");
        if (batchIds != null && !batchIds.replaceAll("[\\[\\] ]", "").isEmpty()) {
            inBatches = new HashSet<>();
            for (String id : batchIds.replaceAll("[\\[\\] ]", "").split(",")) {
                JsonObject batch = table("batches").find(Integer.valueOf(id));
                if (batch == null) continue;
                for (JsonObject st : memberStudents(batch, "current", null)) inBatches.add(num(st, "studentId", -1));
            }
        }
        List<JsonObject> students = new ArrayList<>();
        for (JsonObject student : table("students").rows) {
            if (inBatches != null && !inBatches.contains(num(student, "studentId", -1))) continue;
            if (matches(student, query, "name", "mobile")) students.add(student);
        }
        JsonObject data = new JsonObject();
        data.add("students", copies(page(students, req)));
        data.addProperty("studentsCount", students.size());
        return Json.ok("Students", data);
    }

    private Json.Reply updateParent(Json.Request req, StandInBackend.Session s) {
        JsonObject user = table("users").find(req.bodyInt("userId"));
        if (user == null || num(user, "type", 0) != 2) return notFound("Parent");
        user.addProperty("name", req.bodyString("name"));
        String mobile = str(req.body(), "mobile");
        if (mobile != null) user.addProperty("mobile", mobile.replaceAll("[^0-9]", ""));
        for (JsonObject student : table("students").rows) {
            for (JsonElement p : array(student, "parents")) {
                JsonObject parent = p.getAsJsonObject();
                if (num(parent, "id", -1) == num(user, "id", -2)) {
                    parent.add("name", user.get("name"));
                    parent.add("mobile", user.get("mobile"));
                }
            }
        }
        return Json.ok("Parent updated", user.deepCopy());
    }

    private Json.Reply deleteParent(Json.Request req, StandInBackend.Session s) {
        JsonObject student = table("students").find(queryInt(req, "studentId"));
        if (student == null) return notFound("Student");
        int parentId = queryInt(req, "parentId");
        JsonArray parents = array(student, "parents");
        for (int i = parents.size() - 1; i >= 0; i--) {
            if (num(parents.get(i).getAsJsonObject(), "id", -1) == parentId) {
                parents.remove(i);
                return Json.ok("Parent removed", null);
            }
        }
        return notFound("Parent");
    }

    /** A role's caretakers as TutorBaseModel rows. */
    private Json.Reply caretakers(Json.Request req, StandInBackend.Session s) {
        String role = queryString(req, "role");
        JsonArray list = new JsonArray();
        for (JsonObject row : table("staff").where("role", role)) {
            JsonObject tutor = new JsonObject();
            tutor.add("id", row.get("tutorId"));
            tutor.add("tutorId", row.get("tutorId"));
            tutor.add("name", row.get("name"));
            tutor.add("mobile", row.get("mobile"));
            tutor.addProperty("type", 3);
            list.add(tutor);
        }
        return Json.ok("Caretakers", Json.object("caretakers", list));
    }

    // Announcements.

    /** One announcement per batch named by batchCodes, batchIds or batchNames (or the course). */
    private Json.Reply sendAnnouncement(Json.Request req, StandInBackend.Session s) {
        String description = req.bodyString("description");
        List<JsonObject> batches = new ArrayList<>();
        for (JsonElement code : array(req.body(), "batchCodes")) batches.add(batchOr404(code.getAsString()));
        for (JsonElement id : array(req.body(), "batchIds")) {
            JsonObject batch = table("batches").find(id.getAsInt());
            if (batch == null) return notFound("Batch " + id);
            batches.add(batch);
        }
        for (JsonElement name : array(req.body(), "batchNames")) {
            JsonObject batch = table("batches").first("name", name.getAsString());
            if (batch == null) return notFound("Batch " + name.getAsString());
            batches.add(batch);
        }
        Integer courseId = req.bodyInt("courseId");
        if (batches.isEmpty() && courseId == null) throw new Json.BadRequest("No batch or course to send to");
        JsonArray sent = new JsonArray();
        List<JsonObject> targets = new ArrayList<>(batches);
        if (targets.isEmpty()) targets.add(null);
        for (JsonObject batch : targets) {
            JsonObject notice = new JsonObject();
            notice.addProperty("description", description);
            if (batch != null) notice.add("batchCode", batch.get("batchCode"));
            if (courseId != null) notice.addProperty("courseId", courseId);
            notice.add("attachments", array(req.body(), "attachments").deepCopy());
            notice.addProperty("createdAt", now());
            notice.addProperty("userId", String.valueOf(s.userId));
            notice.addProperty("createdByUser", s.userId);
            notice.addProperty("status", 1);
            notice.addProperty("isEditable", 1);
            notice.addProperty("sendSms", flag(req.body(), "sendSms"));
            sent.add(table("announcements").add(notice).deepCopy());
        }
        return Json.ok("Announcement sent", sent);
    }

    /** The announcement of the batch (batchCode) or course (courseId) with the id. */
    private JsonObject announcement(Integer id, String batchCode, Integer courseId) {
        JsonObject notice = table("announcements").find(id);
        if (notice == null) return null;
        if (batchCode != null && !batchCode.equals(str(notice, "batchCode"))) return null;
        if (courseId != null && courseId != num(notice, "courseId", -1)) return null;
        return notice;
    }

    private Json.Reply editAnnouncement(Json.Request req, StandInBackend.Session s) {
        JsonObject notice = announcement(req.bodyInt("id"), str(req.body(), "batchCode"), req.bodyInt("courseId"));
        if (notice == null) return notFound("Announcement");
        if (num(notice, "createdByUser", -1) != s.userId) return Json.error(403, "Only its author edits an announcement", null);
        notice.addProperty("description", req.bodyString("description"));
        return Json.ok("Announcement edited", notice.deepCopy());
    }

    private Json.Reply deleteAnnouncement(Json.Request req, StandInBackend.Session s) {
        JsonObject notice = announcement(queryInt(req, "id"), req.query.get("batchCode"), req.queryInt("courseId"));
        if (notice == null) return notFound("Announcement");
        table("announcements").remove(num(notice, "id", -1));
        return Json.ok("Announcement deleted", null);
    }

    // Homework submissions: "submissions" rows {id, homeworkId, studentId, status, ...}.

    private Json.Reply homeworkStudents(Json.Request req, StandInBackend.Session s) {
        int homeworkId = queryInt(req, "homeworkId");
        String query = req.query.get("query");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject submission : table("submissions").where("homeworkId", String.valueOf(homeworkId))) {
            JsonObject student = table("students").find(num(submission, "studentId", -1));
            if (student == null || !matches(student, query, "name", "mobile")) continue;
            JsonObject row = student.deepCopy();
            row.add("status", submission.get("status"));
            row.addProperty("attachments", array(submission, "answers").size());
            row.addProperty("late", flag(submission, "late") ? 1 : 0);
            rows.add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("totalStudents", rows.size());
        data.add("students", copies(page(rows, req)));
        return Json.ok("Homework students", data);
    }

    /** Approves the submitted work of the students included (or all but those excluded). */
    private Json.Reply approveHomework(Json.Request req, StandInBackend.Session s) {
        int homeworkId = Optional.ofNullable(req.bodyInt("homeworkId")).orElseThrow(() -> new Json.BadRequest("homeworkId is required"));
        Set<Integer> include = new HashSet<>(), exclude = new HashSet<>();
        for (JsonElement id : array(req.body(), "include")) include.add(id.getAsInt());
        for (JsonElement id : array(req.body(), "exclude")) exclude.add(id.getAsInt());
        boolean all = flag(req.body(), "isAllStudents");
        int approved = 0;
        for (JsonObject submission : table("submissions").where("homeworkId", String.valueOf(homeworkId))) {
            int studentId = num(submission, "studentId", -1);
            boolean chosen = all ? !exclude.contains(studentId) : include.contains(studentId);
            if (chosen && "submitted".equalsIgnoreCase(str(submission, "status"))) {
                submission.addProperty("status", "approved");
                approved++;
            }
        }
        return Json.ok(approved + " submissions approved", null);
    }

    private JsonObject submissionOr404(Integer homeworkId, Integer studentHwId) {
        JsonObject submission = table("submissions").find(studentHwId);
        if (submission == null || num(submission, "homeworkId", -1) != homeworkId) throw new NotFound("Submission");
        return submission;
    }

    private Json.Reply submission(Json.Request req, StandInBackend.Session s) {
        JsonObject submission = submissionOr404(queryInt(req, "homeworkId"), queryInt(req, "studentHwId"));
        JsonObject homework = table("homework").find(num(submission, "homeworkId", -1));
        JsonObject student = table("students").find(num(submission, "studentId", -1));
        JsonObject data = new JsonObject();
        if (homework != null) {
            for (String key : new String[]{"topic", "notes", "submissionDate", "lateSubmission", "tutorName", "attachments"}) {
                if (homework.has(key)) data.add(key, homework.get(key).deepCopy());
            }
        }
        if (student != null) {
            data.add("studentName", student.get("name"));
            data.add("studentUserId", student.get("id"));
        }
        for (String key : new String[]{"status", "submittedOn", "answers", "remarks"}) {
            if (submission.has(key)) data.add(key.equals("remarks") ? "tutorRemarks" : key, submission.get(key).deepCopy());
        }
        data.add("remarks_attachments", array(submission, "remarkAttachments").deepCopy());
        return Json.ok("Submission", data);
    }

    private Json.Reply saveSubmissionStatus(Json.Request req, StandInBackend.Session s) {
        JsonObject submission = submissionOr404(queryInt(req, "homeworkId"), queryInt(req, "studentHwId"));
        submission.addProperty("status", req.bodyString("status"));
        if (req.body().has("remarks")) submission.add("remarks", req.body().get("remarks"));
        JsonArray attachments = new JsonArray();
        int next = 1;
        for (JsonElement e : array(submission, "remarkAttachments")) next = Math.max(next, num(e.getAsJsonObject(), "id", 0) + 1);
        for (JsonElement e : array(req.body(), "remarkAttachments")) {
            JsonObject attachment = e.getAsJsonObject().deepCopy();
            if (!attachment.has("id")) attachment.addProperty("id", next++);
            attachment.add("url", attachment.get("attachment"));
            attachment.add("fileName", attachment.get("filename"));
            attachments.add(attachment);
        }
        submission.add("remarkAttachments", attachments);
        submission.addProperty("notified", flag(req.body(), "sendSMS"));
        return Json.ok("Status saved", null);
    }

    private Json.Reply remindHomework(Json.Request req, StandInBackend.Session s) {
        JsonObject submission = submissionOr404(req.bodyInt("homeworkId"), req.bodyInt("studentHwId"));
        if (!"pending".equalsIgnoreCase(String.valueOf(str(submission, "status"))) && str(submission, "status") != null) {
            return Json.error(409, "The student has submitted already", null);
        }
        submission.addProperty("reminders", num(submission, "reminders", 0) + 1);
        return Json.ok("Reminder sent", null);
    }
    /** Marks an unpaid instalment ("instalments" rows) paid, and keeps the payment. */
    private Json.Reply recordPayment(Json.Request req, StandInBackend.Session s) {
        JsonObject instalment = table("instalments").find(req.bodyInt("instalmentId"));
        if (instalment == null) return notFound("Instalment");
        if (num(instalment, "isPaid", 0) == 1) return Json.error(409, "The instalment is paid already", null);
        String mode = req.bodyString("paymentMode");
        instalment.addProperty("isPaid", 1);
        instalment.addProperty("paymentMode", mode);
        instalment.addProperty("receiptDate", req.bodyString("receiptDate"));
        if (req.body().has("remarks")) instalment.add("remarks", req.body().get("remarks"));
        JsonObject payment = req.body().deepCopy();
        payment.addProperty("recordedBy", s.userId);
        table("payments").add(payment);
        return Json.ok("Payment recorded", instalment.deepCopy());
    }
}
