/*
 * Stand-in for the part of the app's real backend (which can't be had) that the tutor's screens
 * call: batches, timetable, attendance, tests and marks, students, faculty and caretakers, resources, chats,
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
        // Attendance of a batch's day, for one class (classId) or none; kept with the students' own (SharedScreens).
        route(b, "GET", "tutor/attendance", true, this::batchAttendance);
        route(b, "GET", "tutor/attendance/dates", true, this::attendanceDates);
        route(b, "POST", "batches/attendance", true, this::markAttendance);
        route(b, "PUT", "batches/attendance", true, this::markAttendance);
        route(b, "PUT", "batches/attendance/topic", true, this::attendanceTopic);
        // Batches: listing, details, settings, archive, subjects, code check.
        route(b, "GET", "tutor/batches", true, this::batchesListing);
        route(b, "GET", "tutor/batches/all", true, this::allBatches);
        route(b, "GET", "tutor/batches/check-code", true, (req, s) -> table("batches").first("batchCode", queryString(req, "batchCode")) == null
                ? Json.ok("Batch code available", null) : Json.error(409, "Batch code not available", null));
        route(b, "GET", "tutor/batches/details", true, (req, s) -> batchDetails(req, s, true));
        route(b, "GET", "tutor/batches/student-details", true, (req, s) -> batchDetails(req, s, false));
        route(b, "GET", "tutor/batches/settings", true, this::batchSettings);
        route(b, "PUT", "tutor/batches/archive", true, this::archiveBatch);
        route(b, "POST", "tutor/batches", true, this::createBatch);
        route(b, "DELETE", "tutor/batches", true, (req, s) -> table("batches").remove(num(batchOr404(queryString(req, "batchCode")), "batchId", -1))
                ? Json.ok("Batch deleted", null) : notFound("Batch"));
        route(b, "POST", "tutor/batches/duplicate", true, this::duplicateBatch);
        route(b, "PUT", "tutor/batches/coowners/settings", true, this::updateCoownerSettings);
        route(b, "GET", "tutor/batches/tabs", true, (req, s) -> Json.ok("Batch tabs", Json.object("tabs", copies(tabs(batchOr404(queryString(req, "batchCode")))))));
        route(b, "PUT", "tutor/batches/tabs", true, this::saveBatchTabs);
        route(b, "GET", "tutor/batches/subjects", true, this::batchSubjects);
        route(b, "PUT", "tutor/batches/timings", true, this::saveBatchTimings);
        route(b, "GET", "tutor/courses", true, (req, s) -> nameIds(table("courses").where("categoryId", String.valueOf(queryInt(req, "categoryId")))));
        route(b, "GET", "tutor/subjects", true, (req, s) -> nameIds(table("subjects").where("courseId", String.valueOf(queryInt(req, "courseId")))));
        // Students of batches and courses, join requests, adding students and parents.
        route(b, "GET", "tutor/batches/students", true, (req, s) -> studentList(req, batchOr404(queryString(req, "batchCode"))));
        route(b, "GET", "tutor/courses/students", true, this::courseStudents);
        route(b, "PUT", "tutor/batches/requests", true, this::joinRequests);
        route(b, "PUT", "tutor/batches/students/status", true, this::studentStatus);
        route(b, "DELETE", "tutor/batches/{batchCode}/students/{studentId}", true, this::removeBatchStudent);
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
        route(b, "GET", "tests/leaderboard", true, this::leaderboard);
        route(b, "GET", "tutor/chapters", true, (req, s) -> nameIds(table("chapters").where("subjectId", String.valueOf(queryInt(req, "subjectId")))));
        route(b, "GET", "tutor/topics", true, this::topics);
        // Chats.
        route(b, "GET", "tutor/conversations", true, (req, s) -> conversations(req, s, "all"));
        route(b, "GET", "tutor/dashboard", true, this::dashboard);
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
        route(b, "POST", "resources/videos", true, this::addVideo);
        route(b, "POST", "tutor/videos/analytics", true, (req, s) -> {
            JsonObject row = req.body().deepCopy();
            if (str(row, "videoId") == null) throw new Json.BadRequest("videoId is required");
            row.addProperty("userId", s.userId);
            table("videoAnalytics").add(row);
            return Json.ok("Analytics saved", null);
        });
        // SMS and live class credits.
        route(b, "GET", "tutor/sms/details", true, (req, s) -> Json.ok("SMS details", smsDetails(credits(s))));
        route(b, "POST", "tutor/sms/recharge", true, (req, s) -> recharge(req, s, "smsLeft"));
        route(b, "GET", "tutor/live/details", true, (req, s) -> Json.ok("Live details", liveDetails(credits(s))));
        route(b, "POST", "tutor/live/recharge", true, (req, s) -> recharge(req, s, "liveHoursLeft"));
        // Fees: settings changes, structures, EzCred leads and EMI schemes ("ezCreditSchemes" rows, EzCreditScheme keys).
        route(b, "PUT", "tutor/fees/settings", true, this::updateFeeSettings);
        route(b, "GET", "tutor/fees/structures", true, (req, s) -> Json.ok("Fee structures",
                copies(table("feeStructures").where("tutorId", String.valueOf(Optional.ofNullable(req.queryInt("tutorId")).orElse(s.userId))))));
        route(b, "DELETE", "tutor/fees/structures", true, this::deleteFeeStructure);
        route(b, "POST", "tutor/fees/structures", true, (req, s) -> saveFeeStructure(req, s, true));
        route(b, "PUT", "tutor/fees/structures", true, (req, s) -> saveFeeStructure(req, s, false));
        route(b, "POST", "tutor/ezcredit/leads", true, this::ezCreditLead);
        route(b, "GET", "tutor/ezcredit/schemes", true, (req, s) -> Json.ok("EMI schemes",
                Json.object("emiSchemes", copies(table("ezCreditSchemes").rows))));
        route(b, "POST", "tutor/fees/payments", true, this::recordPayment);
        route(b, "GET", "fees/receipt", false, this::receipt);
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
        route(b, "GET", "batches/announcements", true, this::batchAnnouncements);
        // Enquiries: "enquiries" rows (Enquiry keys, tutorId the owner), their "enquiryActivities",
        // "enquiryHistory" (each change) and "enquirySms" (each SMS sent to an enquirer).
        route(b, "GET", "tutor/enquiries/tutors", true, this::enquiryTutors);
        route(b, "POST", "tutor/enquiries/search", true, this::searchEnquiries);
        route(b, "POST", "tutor/enquiries", true, this::addEnquiry);
        route(b, "PUT", "tutor/enquiries", true, this::updateEnquiry);
        route(b, "DELETE", "tutor/enquiries", true, this::deleteEnquiry);
        route(b, "PUT", "tutor/enquiries/status", true, this::enquiryStatus);
        route(b, "GET", "tutor/enquiries/activities", true, this::enquiryActivities);
        route(b, "POST", "tutor/enquiries/activities", true, this::addEnquiryActivity);
        route(b, "PUT", "tutor/enquiries/activities", true, this::markEnquiryActivity);
        route(b, "POST", "tutor/enquiries/students", true, this::enquiryStudents);
        route(b, "POST", "tutor/enquiries/assign", true, this::assignEnquiries);
        route(b, "GET", "tutor/enquiries/filters", true, this::enquiryFilter);
        route(b, "GET", "tutor/enquiries/history", true, this::enquiryHistory);
        route(b, "POST", "tutor/enquiries/sms", true, this::sendEnquirySms);
        // Fee records: "feeRecords" rows (one per student) and their "instalments" rows.
        route(b, "GET", "tutor/fees/records", true, (req, s) -> Json.ok("Fee record", feeRecordJson(feeRecordOr404(queryInt(req, "id")))));
        route(b, "POST", "tutor/fees/records", true, this::createFeeRecords);
        route(b, "PUT", "tutor/fees/records", true, this::updateFeeRecord);
        route(b, "DELETE", "tutor/fees/records", true, this::deleteFeeRecord);
        route(b, "GET", "tutor/fees/transactions", true, this::feeTransactions);
        route(b, "GET", "tutor/fees/transactions/summary", true, this::feeTransactionsSummary);
        route(b, "POST", "tutor/fees/reminders", true, this::feeReminder);
        // Coupons: "coupons" rows (CouponCreateModel keys), "couponRedeems", the store's "storeCourses".
        route(b, "GET", "tutor/coupons", true, this::coupons);
        route(b, "GET", "tutor/coupons/coupon", true, (req, s) -> Json.ok("Coupon", Json.object("coupon", couponJson(couponOr404(queryString(req, "code"))))));
        route(b, "GET", "tutor/coupons/check", true, (req, s) -> {
            JsonObject coupon = coupon(queryString(req, "code"));
            return Json.ok(coupon == null ? "Coupon code available" : "Coupon code taken",
                    Json.object("coupon", coupon == null ? JsonNull.INSTANCE : couponJson(coupon)));
        });
        route(b, "POST", "tutor/coupons", true, (req, s) -> saveCoupon(req, s, true));
        route(b, "PUT", "tutor/coupons", true, (req, s) -> saveCoupon(req, s, false));
        route(b, "GET", "tutor/coupons/details", true, (req, s) -> Json.ok("Coupon details", couponDetails(couponOr404(queryString(req, "code")))));
        route(b, "DELETE", "tutor/coupons", true, this::deleteCoupon);
        route(b, "PUT", "tutor/coupons/status", true, this::couponStatus);
        route(b, "PUT", "tutor/coupons/limits", true, this::couponLimits);
        route(b, "GET", "tutor/coupons/history", true, this::couponHistory);
        route(b, "GET", "tutor/coupons/redeems", true, this::couponRedeems);
        route(b, "GET", "tutor/coupons/students", true, (req, s) -> couponMembers(req, "users"));
        route(b, "GET", "tutor/coupons/courses", true, (req, s) -> couponMembers(req, "courses"));
        route(b, "PUT", "tutor/coupons/students", true, (req, s) -> changeCouponMembers(req, s, "users"));
        route(b, "PUT", "tutor/coupons/courses", true, (req, s) -> changeCouponMembers(req, s, "courses"));
        route(b, "GET", "tutor/coupons/eligible-students", true, this::couponEligibleStudents);
        route(b, "GET", "tutor/coupons/eligible-courses", true, this::couponEligibleCourses);
        route(b, "GET", "tutor/coupons/eligible-students/filters", true, this::couponStudentFilters);
        // ROUTES
    }

    /** Registers a handler; a NotFound it throws is answered 404. */
    static void route(StandInBackend b, String method, String path, boolean needsToken, StandInBackend.Handler handler) {
        b.route(method, path, needsToken, (req, s) -> {
            try {
                return handler.handle(req, s);
            } catch (NotFound e) {
                return Json.error(404, e.getMessage(), null);
            } catch (Forbidden e) {
                return Json.error(403, e.getMessage(), null);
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
                    event.addProperty("startTime", date + " " + str(timing, "start").substring(0, 5)); // yyyy-MM-dd HH:mm
                    event.addProperty("endTime", date + " " + str(timing, "end").substring(0, 5));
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

    // Attendance: one record a student a day's class (or day), in SharedScreens' attendance, which a
    // student's history reads: its studentUserId is the "id" (user id) of the "students" row.

    private static int userIdOf(JsonObject student) { return num(student, "id", num(student, "studentId", -1)); }

    /** The batch's current student who signs in as the user, or null. */
    JsonObject currentStudent(JsonObject batch, int userId) {
        return memberStudents(batch, "current", 1).stream().filter(student -> userIdOf(student) == userId).findFirst().orElse(null);
    }

    /** The records of a batch's day (yyyy-MM-dd), of its class or, classId null, of none. */
    private List<JsonObject> dayAttendance(JsonObject batch, String date, Integer classId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : SharedScreens.of(backend).attendance.values()) {
            if (num(a, "batchId", -1) != num(batch, "batchId", -2) || !String.valueOf(date).equals(day(str(a, "attendanceDate")))) continue;
            if (Objects.equals(classId, a.has("classId") ? num(a, "classId", -1) : null)) out.add(a);
        }
        return out;
    }

    private static JsonObject recordOf(List<JsonObject> records, JsonObject student) {
        for (JsonObject a : records) if (num(a, "studentUserId", -1) == userIdOf(student)) return a;
        return null;
    }

    /** The batch's current students with their marks of the day (isMarked 0 where none), counts and the mean rating. */
    private Json.Reply batchAttendance(Json.Request req, StandInBackend.Session s) {
        JsonObject batch = table("batches").find(queryInt(req, "batchId"));
        if (batch == null) return notFound("Batch");
        List<JsonObject> records = dayAttendance(batch, queryString(req, "date"), req.queryInt("classId"));
        JsonArray students = new JsonArray();
        int present = 0, rated = 0, ratings = 0;
        String topic = null;
        for (JsonObject student : memberStudents(batch, "current", 1)) {
            JsonObject a = recordOf(records, student);
            student.addProperty("isMarked", a == null ? 0 : 1);
            if (a != null) {
                for (String key : new String[]{"attendanceId", "isPresent", "remarks", "feedback", "topicName"}) if (a.has(key)) student.add(key, a.get(key));
                if (num(a, "rating", 0) > 0) student.addProperty("rating", num(a, "rating", 0));
                present += num(a, "isPresent", 0);
                rated += num(a, "rating", 0) > 0 ? 1 : 0;
                ratings += num(a, "rating", 0);
                topic = str(a, "topicName");
            }
            students.add(student);
        }
        JsonObject data = new JsonObject();
        data.addProperty("batchName", str(batch, "name"));
        data.addProperty("topicName", topic);
        data.addProperty("presentCount", present);
        data.addProperty("totalStudents", students.size());
        data.add("students", students);
        if (rated > 0) data.addProperty("avgFeedbackScore", (float) ratings / rated);
        return Json.ok("Attendance", data);
    }

    /** The days (yyyy-MM-dd) a batch's attendance was taken. */
    private Json.Reply attendanceDates(Json.Request req, StandInBackend.Session s) {
        int batchId = queryInt(req, "batchId");
        if (table("batches").find(batchId) == null) return notFound("Batch");
        Set<String> days = new TreeSet<>();
        for (JsonObject a : SharedScreens.of(backend).attendance.values()) if (num(a, "batchId", -1) == batchId) days.add(day(str(a, "attendanceDate")));
        JsonArray data = new JsonArray();
        days.forEach(data::add);
        return Json.ok("Attendance dates", data);
    }

    /** Marks (POST) or changes (PUT) the day's attendance: batchId, date, classId, students [{studentId, isPresent}], topicName. */
    private Json.Reply markAttendance(Json.Request req, StandInBackend.Session s) {
        JsonObject batch = table("batches").find(req.bodyInt("batchId"));
        if (batch == null) return notFound("Batch");
        String date = req.bodyString("date");
        JsonArray marks = array(req.body(), "students");
        if (day(date) == null || marks.size() == 0) throw new Json.BadRequest("date and students are required");
        List<JsonObject> records = dayAttendance(batch, day(date), req.bodyInt("classId"));
        for (JsonElement m : marks) {
            JsonObject student = table("students").find(num(m.getAsJsonObject(), "studentId", -1));
            if (student == null) return notFound("Student");
            JsonObject a = recordOf(records, student);
            if (a == null) {
                a = SharedScreens.of(backend).attendance.get(SharedScreens.of(backend).addAttendance(num(batch, "batchId", -1), userIdOf(student),
                        day(date) + "T00:00:00.000Z", false, str(batch, "subjectName"), str(batch, "ownerName")).get("attendanceId").getAsInt());
                if (req.bodyInt("classId") == null) a.remove("classId"); else a.addProperty("classId", req.bodyInt("classId"));
                records.add(a);
            }
            a.addProperty("isPresent", num(m.getAsJsonObject(), "isPresent", 0));
        }
        if (str(req.body(), "topicName") != null) for (JsonObject a : records) a.addProperty("topicName", str(req.body(), "topicName"));
        return Json.ok("Attendance saved", copies(records));
    }

    private Json.Reply attendanceTopic(Json.Request req, StandInBackend.Session s) {
        JsonObject batch = table("batches").find(req.bodyInt("batchId"));
        if (batch == null) return notFound("Batch");
        List<JsonObject> records = dayAttendance(batch, day(req.bodyString("date")), req.bodyInt("classId"));
        if (records.isEmpty()) return notFound("Attendance");
        for (JsonObject a : records) a.addProperty("topicName", req.bodyString("topicName"));
        return Json.ok("Topic saved", null);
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
        for (JsonObject batch : callersBatches(s)) {
            boolean isArchived = num(batch, "isArchive", 0) == 1;
            if (isArchived) archivedCount++; else active++;
            if (isArchived == archived && matches(batch, query, "name", "batchCode")) batches.add(batch);
        }
        if ("batchName".equalsIgnoreCase(req.query.get("sortBy"))) {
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

    /** The caller's batches: a tutor's own and co-owned ones, a student's joined ones, a parent's child's. */
    private List<JsonObject> callersBatches(StandInBackend.Session s) {
        JsonObject me = SharedScreens.of(backend).user(s.userId);
        Set<String> joined = num(me, "type", AuthScreens.TUTOR) == AuthScreens.TUTOR ? null : SharedScreens.of(backend).batchCodesOf(s);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject batch : table("batches").rows) {
            if (joined == null ? teaches(batch, s, me) : joined.contains(String.valueOf(str(batch, "batchCode")).toUpperCase(Locale.ROOT))) out.add(batch);
        }
        return out;
    }

    /** A tutor's batch: one they own (or stored with no owner: the organisation's) or teach in as its faculty. */
    private static boolean teaches(JsonObject batch, StandInBackend.Session s, JsonObject me) {
        if (num(batch, "ownerUserId", num(batch, "ownerId", s.userId)) == s.userId) return true;
        for (JsonElement f : array(batch, "faculties")) {
            String mobile = str(f.getAsJsonObject(), "mobile");
            if (num(f.getAsJsonObject(), "tutorId", -1) == s.userId || mobile != null && str(me, "mobile") != null && mobile.endsWith(str(me, "mobile"))) return true;
        }
        return false;
    }

    /** A batch as BatchBaseModel: its stored fields without the member and timing lists; its subject the first of its subjects. */
    static JsonObject batchBase(JsonObject batch) {
        JsonObject row = batch.deepCopy();
        for (String key : new String[]{"members", "timings", "faculties", "tabs"}) row.remove(key);
        JsonArray subjects = array(batch, "subjects");
        if (num(row, "subjectId", 0) <= 0 && subjects.size() > 0) {
            row.add("subjectId", subjects.get(0).getAsJsonObject().get("id"));
            row.add("subjectName", subjects.get(0).getAsJsonObject().get("name"));
        }
        return row;
    }

    private Json.Reply allBatches(Json.Request req, StandInBackend.Session s) {
        JsonArray list = new JsonArray();
        for (JsonObject batch : callersBatches(s)) if (num(batch, "isArchive", 0) != 1) list.add(batchBase(batch));
        JsonObject data = new JsonObject();
        data.add("batches", list);
        data.addProperty("count", list.size());
        return Json.ok("Batches", data);
    }

    /** A batch's details; ownerPremiumStatus is its owner's (1 active, 0 expired): the batch's or user's own when set, else active. */
    private Json.Reply batchDetails(Json.Request req, StandInBackend.Session s, boolean forTutor) {
        JsonObject batch = batchOr404(queryString(req, "batchCode"));
        coownerSettings(batch);
        JsonObject data = batchBase(batch);
        List<JsonObject> current = memberStudents(batch, "current", 1);
        data.add("students", copies(current));
        data.addProperty("currentStudentsCount", current.size());
        List<JsonObject> requested = forTutor ? memberStudents(batch, "requested", null) : new ArrayList<>();
        data.add("studentRequests", copies(requested));
        data.addProperty("requestedStudentsCount", requested.size());
        if (!data.has("ownerPremiumStatus")) data.addProperty("ownerPremiumStatus", num(SharedScreens.of(backend).user(num(batch, "ownerUserId", -1)), "premiumStatus", 1));
        data.add("batchTimings", array(batch, "timings").deepCopy());
        data.add("coowners", array(batch, "faculties").deepCopy());
        data.addProperty("currentFacultiesCount", array(batch, "faculties").size());
        JsonArray notices = new JsonArray();
        for (JsonObject notice : table("announcements").where("batchCode", str(batch, "batchCode"))) notices.add(notice.deepCopy());
        data.add("announcement", notices);
        data.addProperty("presentNo", num(batch, "presentNo", 0));
        data.addProperty("absentNo", num(batch, "absentNo", 0));
        if (forTutor) data.add("liveCard", LiveScreens.of(backend).liveCard(batch, s));
        if (forTutor) data.add("zoomLiveCard", LiveScreens.of(backend).zoomLiveCard(s));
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

    /** body: the batch form (BatchBaseModel); the caller owns the new batch. */
    private Json.Reply createBatch(Json.Request req, StandInBackend.Session s) {
        String code = req.bodyString("batchCode");
        req.bodyString("name");
        if (table("batches").first("batchCode", code) != null) return Json.error(409, "Batch code not available", null);
        JsonObject batch = new JsonObject();
        for (String key : new String[]{"name", "batchCode", "createdDate", "imageUrl", "courseId", "courseName", "categoryId", "categoryName", "subjects"}) {
            if (req.body().has(key) && !req.body().get(key).isJsonNull()) batch.add(key, req.body().get(key).deepCopy());
        }
        JsonObject owner = SharedScreens.of(backend).user(s.userId);
        batch.addProperty("ownerId", s.userId);
        batch.addProperty("ownerUserId", s.userId);
        batch.addProperty("ownerName", owner == null ? userName(s.userId) : str(owner, "name"));
        batch.addProperty("isArchive", 0);
        if (!batch.has("createdDate")) batch.addProperty("createdDate", now());
        return Json.ok("Batch created", batchBase(table("batches").add(batch)));
    }

    /** A copy of the batch under a new code: its form, timings, permissions and tabs, no students. */
    private Json.Reply duplicateBatch(Json.Request req, StandInBackend.Session s) {
        JsonObject batch = batchOr404(req.bodyString("batchCode")).deepCopy();
        String code = str(batch, "batchCode");
        for (int n = 2; table("batches").first("batchCode", code) != null; n++) code = str(batch, "batchCode") + n;
        batch.remove("batchId");
        batch.remove("members");
        batch.addProperty("batchCode", code);
        batch.addProperty("isArchive", 0);
        batch.addProperty("createdDate", now());
        return Json.ok("Batch duplicated", batchBase(table("batches").add(batch)));
    }

    private Json.Reply archiveBatch(Json.Request req, StandInBackend.Session s) {
        JsonObject batch = batchOr404(req.bodyString("batchCode"));
        Integer isArchive = req.bodyInt("isArchive");
        if (isArchive == null || (isArchive != 0 && isArchive != 1)) throw new Json.BadRequest("isArchive must be 0 or 1");
        batch.addProperty("isArchive", isArchive);
        return Json.ok(isArchive == 1 ? "Batch archived" : "Batch unarchived", batchBase(batch));
    }

    private static final String[] PERMISSIONS = {"feePermission", "attendancePermission", "announcementPermission", "testPermission", "batchEditPermission",
            "studentManagementPermission", "resourceManagementPermission", "homeworkManagementPermission", "studyMaterialPermission", "liveClassesManagementPermission"};

    /** What the batch's faculty (co-owners) may do ("batchSettings", as BatchCoownerSettings): all of it until its owner says otherwise. */
    static JsonObject coownerSettings(JsonObject batch) {
        if (!batch.has("batchSettings")) {
            JsonObject settings = new JsonObject();
            for (String key : PERMISSIONS) settings.addProperty(key, 1);
            batch.add("batchSettings", settings);
        }
        return batch.getAsJsonObject("batchSettings");
    }

    /** body: batchId and the permissions changed (1/0). */
    private Json.Reply updateCoownerSettings(Json.Request req, StandInBackend.Session s) {
        JsonObject batch = table("batches").find(req.bodyInt("batchId"));
        if (batch == null) return notFound("Batch");
        JsonObject settings = coownerSettings(batch);
        for (String key : PERMISSIONS) if (req.bodyInt(key) != null) settings.addProperty(key, req.bodyInt(key));
        return Json.ok("Permissions updated", settings.deepCopy());
    }

    private static final String[] TAB_KEYS = {"ATTENDANCE", "ANNOUNCEMENTS", "STUDENTS", "ASSIGNMENTS", "TESTS", "VIDEOS", "STUDY_MATERIAL", "LIVE_VIDEOS"};
    private static final String[] TAB_LABELS = {"Attendance", "Announcements", "Students", "Homework", "Tests", "Resources", "Study material", "Live"};

    /** A batch's tabs (tabId 1..8 as the app numbers them), every one active, in their saved order. */
    List<JsonObject> tabs(JsonObject batch) {
        JsonArray tabs = array(batch, "tabs");
        for (int i = tabs.size(); i < TAB_KEYS.length; i++) {
            JsonObject tab = new JsonObject();
            tab.addProperty("id", i + 1);
            tab.addProperty("tabId", i + 1);
            tab.addProperty("enumKey", TAB_KEYS[i]);
            tab.addProperty("label", TAB_LABELS[i]);
            tab.addProperty("order", i + 1);
            tab.addProperty("isActive", 1);
            tabs.add(tab);
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement tab : tabs) {
            tab.getAsJsonObject().add("batchId", batch.get("batchId"));
            tab.getAsJsonObject().add("batchCode", batch.get("batchCode"));
            out.add(tab.getAsJsonObject());
        }
        out.sort(Comparator.comparingInt(tab -> num(tab, "order", 0)));
        return out;
    }

    /** body: batchCode, tabs [{tabId, order}]. */
    private Json.Reply saveBatchTabs(Json.Request req, StandInBackend.Session s) {
        List<JsonObject> tabs = tabs(batchOr404(req.bodyString("batchCode")));
        for (JsonElement e : array(req.body(), "tabs")) {
            JsonObject sent = e.getAsJsonObject();
            JsonObject tab = tabs.stream().filter(t -> num(t, "tabId", -1) == num(sent, "tabId", -2)).findFirst().orElseThrow(() -> new NotFound("Tab"));
            tab.addProperty("order", num(sent, "order", num(tab, "order", 0)));
        }
        return Json.ok("Tabs order saved", null);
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

    /** body: batchId, subjectId, subjectName and timings [{day, start, end}]: that subject's classes in the batch, which replace those it had. */
    private Json.Reply saveBatchTimings(Json.Request req, StandInBackend.Session s) {
        JsonObject batch = table("batches").find(req.bodyInt("batchId"));
        if (batch == null) return notFound("Batch");
        int subjectId = Optional.ofNullable(req.bodyInt("subjectId")).orElse(-1);
        int id = 0; // a class's id is new among all batches' classes
        for (JsonObject other : table("batches").rows) for (JsonElement t : array(other, "timings")) id = Math.max(id, num(t.getAsJsonObject(), "id", 0));
        JsonArray timings = new JsonArray();
        for (JsonElement t : array(batch, "timings")) if (num(t.getAsJsonObject(), "subjectId", -1) != subjectId) timings.add(t);
        for (JsonElement t : array(req.body(), "timings")) {
            JsonObject timing = new JsonObject();
            timing.addProperty("id", ++id);
            for (String key : new String[]{"day", "start", "end"}) timing.add(key, t.getAsJsonObject().get(key));
            timing.addProperty("batchId", num(batch, "batchId", -1));
            timing.addProperty("subjectId", subjectId);
            timing.addProperty("subjectName", str(req.body(), "subjectName"));
            timings.add(timing);
        }
        batch.add("timings", timings);
        return Json.ok("Timings saved", null);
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

    /** body: batchCode (or courseId: the course's batches), studentId, isActive 1/0. */
    private Json.Reply studentStatus(Json.Request req, StandInBackend.Session s) {
        Integer isActive = req.bodyInt("isActive"), studentId = req.bodyInt("studentId");
        if (isActive == null || (isActive != 0 && isActive != 1) || studentId == null) throw new Json.BadRequest("studentId and isActive 0 or 1 are required");
        List<JsonObject> batches = req.body().has("batchCode") ? Collections.singletonList(batchOr404(req.bodyString("batchCode")))
                : table("batches").where("courseId", String.valueOf(req.bodyInt("courseId")));
        boolean changed = false;
        for (JsonObject batch : batches) {
            JsonElement member = memberOf(batch, studentId);
            if (member == null || !"current".equals(str(member.getAsJsonObject(), "status"))) continue;
            member.getAsJsonObject().addProperty("isActive", isActive);
            changed = true;
        }
        return changed ? Json.ok(isActive == 1 ? "Student made active" : "Student made inactive", null) : notFound("Student");
    }

    /** DELETE tutor/batches/{batchCode}/students/{studentId}. */
    private Json.Reply removeBatchStudent(Json.Request req, StandInBackend.Session s) {
        JsonObject batch = batchOr404(queryString(req, "batchCode"));
        return members(batch).remove(memberOf(batch, queryInt(req, "studentId"))) ? Json.ok("Student removed", null) : notFound("Student");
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
                JsonObject known = AuthScreens.of(backend).user(number); // a user who signs in with that number
                student.add("id", (known != null ? known : user).get("id"));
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

    /** A student's request to join (made in their screens, SharedScreens): the user, as a student here, is requested in the batch of the code. */
    void requestToJoin(String batchCode, JsonObject user) {
        JsonObject batch = table("batches").first("batchCode", batchCode);
        if (batch == null) return;
        JsonObject student = table("students").first("id", str(user, "id"));
        if (student == null) {
            student = new JsonObject();
            for (String key : new String[]{"id", "name", "mobile", "type"}) student.add(key, user.get(key));
            table("students").add(student);
        }
        if (memberOf(batch, num(student, "studentId", -1)) != null) return;
        JsonObject member = new JsonObject();
        member.add("studentId", student.get("studentId"));
        member.addProperty("status", "requested");
        members(batch).add(member);
    }

    /** What the student's screens (SharedScreens) read of this: each batch with its current students (by user id), each test and its marks. */
    void share(SharedScreens shared, int orgId) {
        for (JsonObject batch : table("batches").rows) {
            List<Integer> students = new ArrayList<>();
            for (JsonObject student : memberStudents(batch, "current", 1)) students.add(userIdOf(student));
            shared.shareBatch(orgId, num(batch, "batchId", -1), str(batch, "batchCode"), str(batch, "name"), num(batch, "ownerUserId", -1), students, array(batch, "timings"));
        }
        for (JsonObject test : table("tests").rows) {
            Map<Integer, JsonObject> scored = new HashMap<>();
            for (Map.Entry<String, JsonElement> m : test.has("marks") ? test.getAsJsonObject("marks").entrySet() : new JsonObject().entrySet()) {
                JsonObject student = table("students").find(Integer.valueOf(m.getKey()));
                JsonElement marks = m.getValue().getAsJsonObject().get("scoredMarks");
                if (student != null && marks != null && !marks.isJsonNull()) scored.put(userIdOf(student), m.getValue().getAsJsonObject());
            }
            shared.shareTest(test, scored);
        }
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
        if (num(test, "testType", 0) == 1) test.add("topicId", test.get("batchTestId")); // the topic the wizard picked comes as batchTestId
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

    /** The grade of a percentage: in the organisation's grading scale (GET/POST grading/settings) when it has one. */
    String grade(StandInBackend.Session s, double percent) {
        String custom = SharedScreens.of(backend).grade(s.orgId, percent);
        return custom != null ? custom : percent >= 90 ? "A" : percent >= 75 ? "B" : percent >= 60 ? "C" : percent >= 45 ? "D" : percent >= 33 ? "E" : "F";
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
                    String g = grade(s, value * 100 / maxMarks);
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
        if (appeared > 0 && maxMarks > 0) data.addProperty("avgGrade", grade(s, total / appeared * 100 / maxMarks));
        data.add("grades", grades);
        data.add("students", copies(page(rows, req)));
        JsonArray sections = array(test, "sections");
        data.addProperty("isSectionsEnabled", sections.size() > 0 ? 1 : 0);
        data.add("sections", sections.deepCopy());
        data.addProperty("isAllSelected", num(test, "isAllSelected", 1));
        data.add("selectedStudents", array(test, "selectedIds").deepCopy());
        data.add("unselectedStudents", array(test, "unselectedIds").deepCopy());
        return Json.ok("Test stats", data);
    }

    /**
     * A test's ranking from the marks uploaded, best first; equal marks share a rank. The test is batchTestId's,
     * or testId's when that is -1; "INSTITUTE" ranks the same marks, as each test here is one batch's.
     */
    private Json.Reply leaderboard(Json.Request req, StandInBackend.Session s) {
        int batchTestId = queryInt(req, "batchTestId");
        JsonObject test = table("tests").find(batchTestId != -1 ? batchTestId : queryInt(req, "testId"));
        if (test == null) return notFound("Test");
        JsonObject batch = table("batches").first("batchCode", str(test, "batchCode"));
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : (test.has("marks") ? test.getAsJsonObject("marks") : new JsonObject()).entrySet()) {
            JsonObject mark = e.getValue().getAsJsonObject();
            JsonElement scored = mark.get("scoredMarks");
            if (num(mark, "isPresent", 1) != 1 || scored == null || scored.isJsonNull()) continue;
            JsonObject student = table("students").find(Integer.valueOf(e.getKey()));
            JsonObject row = new JsonObject();
            row.addProperty("studentId", Integer.valueOf(e.getKey()));
            row.addProperty("name", str(student, "name"));
            row.addProperty("imageUrl", str(student, "imageUrl"));
            row.addProperty("scoredMarks", scored.getAsDouble());
            row.addProperty("maxMarks", num(test, "maxMarks", 0));
            row.add("batchId", batch == null ? JsonNull.INSTANCE : batch.get("batchId"));
            rows.add(row);
        }
        rows.sort(Comparator.comparingDouble((JsonObject r) -> r.get("scoredMarks").getAsDouble()).reversed());
        for (int i = 0; i < rows.size(); i++) {
            boolean tie = i > 0 && rows.get(i).get("scoredMarks").getAsDouble() == rows.get(i - 1).get("scoredMarks").getAsDouble();
            rows.get(i).addProperty("rank", tie ? num(rows.get(i - 1), "rank", i + 1) : i + 1);
        }
        JsonObject data = new JsonObject();
        data.add("stats", copies(page(rows, req)));
        JsonArray batches = new JsonArray();
        if (batch != null) {
            JsonObject item = Json.object("id", batch.get("batchId"));
            item.add("name", batch.get("name"));
            batches.add(item);
        }
        data.add("batches", batches);
        return Json.ok("Leaderboard", data);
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

    /** A batch's tests, newest first, searched by name; with the batch's student count, and for a student whether they took each. */
    private Json.Reply batchTests(Json.Request req, StandInBackend.Session s) {
        JsonObject batch = batchOr404(queryString(req, "batchCode"));
        JsonObject caller = currentStudent(batch, s.userId);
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
            row.addProperty("testCategory", category(test));
            JsonObject mark = caller == null || !test.has("marks") ? null : test.getAsJsonObject("marks").getAsJsonObject(str(caller, "studentId"));
            if (caller != null) row.addProperty("isAttempted", mark != null && mark.has("scoredMarks") && !mark.get("scoredMarks").isJsonNull() ? 1 : 0);
            if (caller != null && num(test, "numberOfAttempts", 0) > 0) row.addProperty("numberOfAttempts", Math.max(0, num(test, "numberOfAttempts", 0) - num(mark, "attempts", 0))); // the attempts left
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("tests", list);
        data.addProperty("studentCount", memberStudents(batch, "current", 1).size());
        return Json.ok("Tests", data);
    }

    /** "Upcoming" before a test's start, "Completed" after its end (an offline test's is its start), else "Ongoing". */
    static String category(JsonObject test) {
        String now = now().replace('T', ' ');
        String start = str(test, "startTime"), end = num(test, "testType", 0) == 1 ? str(test, "endTime") : start;
        if (start != null && now.compareTo(start.replace('T', ' ')) < 0) return "Upcoming";
        return end != null && now.compareTo(end.replace('T', ' ')) > 0 ? "Completed" : "Ongoing";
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

    /** The tutor dashboard's counts, from the batches, students, tests, SMS credits and recharges held. */
    private Json.Reply dashboard(Json.Request req, StandInBackend.Session s) {
        JsonObject data = new JsonObject();
        int classes = 0;
        for (JsonObject batch : table("batches").rows) classes += array(batch, "timings").size();
        data.addProperty("batches", table("batches").rows.stream().filter(b -> num(b, "isArchive", 0) != 1).count());
        data.addProperty("students", table("students").rows.size());
        data.addProperty("signedUpStudents", table("students").rows.stream().filter(st -> num(st, "isSignedUp", 0) == 1).count());
        data.addProperty("tests", table("tests").rows.size());
        data.addProperty("classes", classes);
        data.addProperty("attendances", 0);
        data.addProperty("sms", table("enquirySms").rows.size());
        data.addProperty("totalCoins", "0");
        data.addProperty("lastMonthCoins", "0");
        data.addProperty("projectedCoins", 0);
        data.addProperty("projectedTrend", 0);
        data.addProperty("isLiveClassEnabled", num(credits(s), "liveHoursLeft", 0) > 0 ? 1 : 0);
        data.addProperty("liveVideoCreditLeft", num(credits(s), "liveHoursLeft", 0));
        return Json.ok("Dashboard", data);
    }

    /** kind "all" (of the type asked, 1 by default), "unreplied" or "disappearing". */
    private Json.Reply conversations(Json.Request req, StandInBackend.Session s, String kind) {
        int type = Optional.ofNullable(req.queryInt("type")).orElse(1);
        String query = req.query.get("query");
        List<JsonObject> list = new ArrayList<>(), rows = new ArrayList<>(table("conversations").rows);
        rows.addAll(SharedScreens.of(backend).conversationsOf(s.userId)); // the caller's chats (a tutor's with the study groups)
        for (JsonObject c : rows) {
            JsonObject last = c.has("lastMessageDetails") && c.get("lastMessageDetails").isJsonObject() ? c.getAsJsonObject("lastMessageDetails") : null;
            boolean disappearing = str(c, "expiresAt") != null;
            switch (kind) {
                case "unreplied":
                    if (num(c, "unreadMessageCount", 0) <= 0 || last == null || num(last, "lastMessageCreatedBy", -1) == s.userId) continue;
                    if (!disappearing && listType(c) != type) continue;
                    break;
                case "disappearing":
                    if (!disappearing) continue;
                    break;
                default:
                    if (listType(c) != type || !matches(c, query, "conversationName")) continue;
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
        JsonObject me = SharedScreens.of(backend).user(s.userId);
        if (kind.equals("all") && type == 1 && me != null && num(me, "type", 0) == 3) { // a tutor's row to the study groups
            data.add("studentGroups", JsonParser.parseString("{title: 'Student groups', deeplink: {screen: 'SCREEN_STUDENT_GROUPS'}}"));
        }
        return Json.ok("Conversations", data);
    }

    /** The list a conversation is in: 2 the student groups (study groups, source 3), 1 all others. */
    private static int listType(JsonObject c) {
        return num(c, "conversationSource", 1) == 3 ? 2 : 1;
    }

    private Json.Reply conversationDetails(Json.Request req, StandInBackend.Session s) {
        JsonObject conversation = table("conversations").first("conversationId", String.valueOf(queryInt(req, "conversationId")));
        if (conversation == null) conversation = SharedScreens.of(backend).conversationOf(queryInt(req, "conversationId"), s.userId);
        if (conversation == null) return notFound("Conversation");
        JsonObject data = new JsonObject();
        data.add("conversationDetails", conversation.deepCopy());
        data.add("messages", array(conversation, "messages").deepCopy());
        return Json.ok("Conversation", data);
    }

    // Resources.

    /** The folders (the resource folders the app made, SharedScreens) and videos of a folder ("0": the top) of a batch or of "freeResources". */
    private Json.Reply resources(Json.Request req, StandInBackend.Session s) {
        String batchCode = queryString(req, "batchCode");
        String folderId = req.query.getOrDefault("folderId", "0");
        List<JsonObject> videos = new ArrayList<>();
        JsonArray folders = SharedScreens.of(backend).resourcesTabFolders(s, batchCode, folderId);
        for (JsonObject video : table("videos").where("batchCode", batchCode)) {
            if (folderId.equals(String.valueOf(num(video, "folderId", 0)))) videos.add(video);
        }
        JsonObject data = new JsonObject();
        data.add("folders", folders);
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

    /** Deletes a folder with everything in it and its videos; batchCode, when sent, must be the folder's. */
    private Json.Reply deleteFolder(Json.Request req, StandInBackend.Session s) {
        Integer id = queryInt(req, "id");
        Json.Reply reply = SharedScreens.of(backend).deleteResourcesTabFolder(s, id, req.query.get("batchCode"));
        if (reply.status == 200) table("videos").rows.removeIf(v -> id.equals(num(v, "folderId", 0)));
        return reply;
    }

    /** {title, url, batchCode, batchId, isFreeResource}: a video of a batch's (or the free) resources; a YouTube link's key is its video id. */
    private Json.Reply addVideo(Json.Request req, StandInBackend.Session s) {
        String url = req.bodyString("url");
        java.util.regex.Matcher youtube = java.util.regex.Pattern.compile("(?:youtu\\.be/|[?&]v=|/embed/|/shorts/)([A-Za-z0-9_-]{11})").matcher(url);
        boolean free = num(req.body(), "isFreeResource", 0) == 1;
        if (!free) batchOr404(req.bodyString("batchCode"));
        boolean isYoutube = youtube.find();
        JsonObject video = new JsonObject();
        video.addProperty("title", req.bodyString("title"));
        video.addProperty("url", url);
        video.addProperty("type", isYoutube ? "youtube" : "link");
        video.addProperty("key", isYoutube ? youtube.group(1) : url);
        video.addProperty("batchCode", free ? "freeResources" : req.bodyString("batchCode"));
        video.addProperty("folderId", num(req.body(), "folderId", 0));
        video.addProperty("isHidden", 0);
        video.addProperty("createdBy", s.userId);
        video.addProperty("createdByName", userName(s.userId));
        video.addProperty("createdAt", now());
        return Json.ok("Video added", table("videos").add(video).deepCopy());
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

    /**
     * Creates a structure (FeeStructure keys) for caretakerTutorId, else the caller, or replaces the
     * one with its id; its instalments must add up to its amount and get ids of their own.
     */
    private Json.Reply saveFeeStructure(Json.Request req, StandInBackend.Session s, boolean create) {
        JsonObject body = req.body().deepCopy();
        int tutorId = Optional.ofNullable(req.bodyInt("caretakerTutorId")).orElse(s.userId);
        req.bodyString("name");
        JsonArray instalments = array(body, "instalments");
        double total = 0;
        for (JsonElement e : instalments) total += e.getAsJsonObject().get("instalmentAmount").getAsDouble();
        if (instalments.size() == 0 || Math.round(total) != Math.round(body.get("amount").getAsDouble())) {
            throw new Json.BadRequest("The instalments must add up to the amount");
        }
        JsonObject structure = create ? null : table("feeStructures").find(req.bodyInt("id"));
        if (!create && (structure == null || num(structure, "tutorId", -1) != tutorId)) return notFound("Fee structure");
        body.remove("caretakerTutorId");
        body.addProperty("tutorId", tutorId);
        if (create) {
            body.remove("id");
            structure = table("feeStructures").add(body);
        } else {
            for (String key : new ArrayList<>(structure.keySet())) if (!key.equals("id")) structure.remove(key);
            for (Map.Entry<String, JsonElement> e : body.entrySet()) if (!e.getKey().equals("id")) structure.add(e.getKey(), e.getValue());
        }
        for (JsonElement e : instalments) {
            JsonObject instalment = e.getAsJsonObject();
            instalment.add("structureId", structure.get("id"));
            if (num(instalment, "id", 0) <= 0) instalment.addProperty("id", table("structureInstalments").add(new JsonObject()).get("id").getAsInt());
        }
        return Json.ok(create ? "Fee structure created" : "Fee structure updated", structure.deepCopy());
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
            if (Arrays.asList("oldBatchCode", "batchId", "status", "message", "members", "faculties", "timings", "isSelected", "ownerId", "ownerUserId").contains(e.getKey())) continue;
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

    /** Every batch as BatchList (those a tutor owns, given a "tutorId"), with its current students. */
    private Json.Reply batchesWithStudents(Json.Request req, StandInBackend.Session s) {
        JsonArray list = new JsonArray();
        Integer tutorId = req.queryInt("tutorId"); // a caretaker's tutor: only the batches that tutor owns
        for (JsonObject batch : table("batches").rows) {
            if (num(batch, "isArchive", 0) == 1) continue;
            if (tutorId != null && num(batch, "ownerId", -1) != tutorId) continue;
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
            notice.addProperty("tutorName", userName(s.userId));
            notice.addProperty("status", 1);
            notice.addProperty("isEditable", 1);
            notice.addProperty("sendSms", flag(req.body(), "sendSms"));
            sent.add(table("announcements").add(notice).deepCopy());
            if (batch != null) SharedScreens.of(backend).notifyBatch(s, str(batch, "batchCode"), description);
        }
        return Json.ok("Announcement sent", sent);
    }

    /** A batch's announcements, newest first. */
    private Json.Reply batchAnnouncements(Json.Request req, StandInBackend.Session s) {
        List<JsonObject> notices = table("announcements").where("batchCode", str(batchOr404(queryString(req, "batchCode")), "batchCode"));
        Collections.reverse(notices);
        return Json.ok("Announcements", copies(notices));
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

    /** Marks an unpaid instalment ("instalments" rows) paid, and keeps the payment. */
    private Json.Reply recordPayment(Json.Request req, StandInBackend.Session s) {
        JsonObject instalment = table("instalments").find(req.bodyInt("instalmentId"));
        if (instalment == null) return notFound("Instalment");
        if (num(instalment, "isPaid", 0) == 1) return Json.error(409, "The instalment is paid already", null);
        markPaid(instalment, req.bodyString("paymentMode"), dayOf(req.bodyString("receiptDate")) + "T00:00:00.000Z");
        if (req.body().has("remarks")) instalment.add("remarks", req.body().get("remarks"));
        JsonObject payment = req.body().deepCopy();
        payment.addProperty("recordedBy", s.userId);
        table("payments").add(payment);
        return Json.ok("Payment recorded", instalment.deepCopy());
    }

    /** An instalment paid by the mode on the receipt day (recorded by the tutor, or paid online by the student), with its receipt's address. */
    void markPaid(JsonObject instalment, String mode, String receiptDate) {
        instalment.addProperty("isPaid", 1);
        instalment.addProperty("paymentMode", mode);
        instalment.addProperty("receiptDate", receiptDate);
        instalment.addProperty("receiptUrl", backend.baseUrl() + "fees/receipt?instalmentId=" + instalment.get("id"));
    }

    /** The receipt of a paid instalment (its receiptUrl, fetched without a token): who paid what, how and when. */
    private Json.Reply receipt(Json.Request req, StandInBackend.Session none) {
        JsonObject instalment = table("instalments").find(queryInt(req, "instalmentId"));
        if (instalment == null || num(instalment, "isPaid", 0) != 1) return notFound("Receipt");
        JsonObject receipt = new JsonObject();
        for (String key : new String[]{"id", "name", "instalmentNumber", "student", "instalmentAmount", "tax", "taxType", "paymentMode", "receiptDate"}) {
            if (instalment.has(key)) receipt.add(key, instalment.get(key).deepCopy());
        }
        return Json.ok("Receipt", receipt);
    }

    // Enquiries. An enquiry belongs to a tutor (tutorId); its enquiry caretakers ("staff" rows of
    // role "enquiry") act on it too, naming that tutor as caretakerTutorId.

    /** The tutor whose enquiries a call acts on: caretakerTutorId, else the caller. */
    private int enquiryOwner(Integer caretakerTutorId, StandInBackend.Session s) {
        if (caretakerTutorId == null || caretakerTutorId == s.userId) return s.userId;
        if (!isEnquiryCaretaker(s.userId)) throw new Forbidden("Only enquiry caretakers act for another tutor");
        return caretakerTutorId;
    }

    private boolean isEnquiryCaretaker(int userId) {
        for (JsonObject row : table("staff").where("role", "enquiry")) if (num(row, "tutorId", -1) == userId) return true;
        return false;
    }

    /** A 403 thrown from inside a handler; routes answer it (see route). */
    static final class Forbidden extends RuntimeException {
        Forbidden(String message) { super(message); }
    }

    private String userName(int userId) {
        JsonObject user = table("users").find(userId);
        if (user == null) user = SharedScreens.of(backend).user(userId); // a signed-in user
        return user != null && str(user, "name") != null ? str(user, "name") : "Tutor " + userId;
    }

    private JsonObject enquiryOr404(Integer id, int owner) {
        JsonObject enquiry = table("enquiries").find(id);
        if (enquiry == null || num(enquiry, "tutorId", -1) != owner) throw new NotFound("Enquiry");
        return enquiry;
    }

    /** The signed-in tutor and, for an enquiry caretaker, the tutors whose enquiries there are. */
    private Json.Reply enquiryTutors(Json.Request req, StandInBackend.Session s) {
        Set<Integer> ids = new LinkedHashSet<>();
        ids.add(s.userId);
        if (isEnquiryCaretaker(s.userId)) {
            for (JsonObject enquiry : table("enquiries").rows) ids.add(num(enquiry, "tutorId", -1));
        }
        JsonArray tutors = new JsonArray();
        for (int id : ids) {
            JsonObject user = table("users").find(id);
            JsonObject tutor = new JsonObject();
            tutor.addProperty("id", id);
            tutor.addProperty("tutorId", id);
            tutor.addProperty("name", userName(id));
            if (user != null) {
                tutor.add("mobile", user.get("mobile"));
                tutor.add("imageUrl", user.get("imageUrl"));
            }
            // A tutor is premium unless their user row says otherwise.
            tutor.addProperty("premiumStatus", num(user, "premiumStatus", 1));
            tutors.add(tutor);
        }
        return Json.ok("Tutors", Json.object("tutors", tutors));
    }

    /** An enquiry as listed: its row with the follow-up it is at and the activities' batches. */
    private JsonObject enquiryJson(JsonObject enquiry) {
        JsonObject row = enquiry.deepCopy();
        JsonObject next = null, last = null;
        for (JsonObject activity : table("enquiryActivities").where("enquiryId", str(enquiry, "id"))) {
            String time = String.valueOf(str(activity, "time"));
            if ("created".equals(str(activity, "status"))) {
                if (next == null || time.compareTo(String.valueOf(str(next, "time"))) < 0) next = activity;
            } else if (last == null || time.compareTo(String.valueOf(str(last, "time"))) > 0) {
                last = activity;
            }
        }
        JsonObject followUp = next != null ? next : last;
        if (followUp != null) {
            row.add("followUpType", followUp.get("type"));
            row.add("followUpAt", followUp.get("time"));
            row.add("followUpStatus", followUp.get("status"));
        }
        return row;
    }

    private static Set<String> values(JsonObject body, String key) {
        Set<String> out = new HashSet<>();
        JsonElement e = body.get(key);
        if (e != null && e.isJsonArray()) for (JsonElement v : e.getAsJsonArray()) out.add(v.getAsString().toLowerCase(Locale.ROOT));
        return out;
    }

    /** The owner's enquiries the search and filters of a body pick (the keys the list sends). */
    private List<JsonObject> matchingEnquiries(JsonObject body, int owner) {
        String search = str(body, "search");
        Set<String> statuses = values(body, "status"), types = values(body, "followUpType"), sources = values(body, "source"),
                activity = values(body, "activitystatus"), leads = values(body, "assignedLead"), subjects = values(body, "subject");
        String start = dayOf(str(body, "startDate")), end = dayOf(str(body, "endDate"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject enquiry : table("enquiries").where("tutorId", String.valueOf(owner))) {
            JsonObject row = enquiryJson(enquiry);
            if (!matches(row, search, "name", "subject", "mobile")) continue;
            if (!statuses.isEmpty() && !statuses.contains(lower(str(row, "status")))) continue;
            if (!types.isEmpty() && !types.contains(lower(str(row, "followUpType")))) continue;
            if (!sources.isEmpty() && !sources.contains(lower(str(row, "source")))) continue;
            if (!activity.isEmpty() && !activity.contains(lower(str(row, "followUpStatus")))) continue;
            if (!leads.isEmpty() && !leads.contains(lower(str(row, "assignedLead")))) continue;
            if (!subjects.isEmpty() && !subjects.contains(lower(str(row, "subject")))) continue;
            String created = day(str(row, "createdAt"));
            if (start != null && (created == null || created.compareTo(start) < 0)) continue;
            if (end != null && (created == null || created.compareTo(end) > 0)) continue;
            out.add(row);
        }
        return out;
    }

    private static String lower(String s) { return s == null ? "" : s.toLowerCase(Locale.ROOT); }

    /** The yyyy-MM-dd day of a date the screens send (yyyy-MM-dd..., dd-MM-yyyy or dd/MM/yyyy), or null. */
    static String dayOf(String date) {
        if (date == null || date.trim().isEmpty()) return null;
        String d = date.trim();
        if (d.matches("\\d{4}-\\d{2}-\\d{2}.*")) return d.substring(0, 10);
        if (d.matches("\\d{2}[-/]\\d{2}[-/]\\d{4}.*")) return d.substring(6, 10) + "-" + d.substring(3, 5) + "-" + d.substring(0, 2);
        throw new Json.BadRequest("Unreadable date " + date);
    }

    private Json.Reply searchEnquiries(Json.Request req, StandInBackend.Session s) {
        JsonObject body = req.body();
        List<JsonObject> rows = matchingEnquiries(body, enquiryOwner(req.bodyInt("caretakerTutorId"), s));
        String sortBy = Optional.ofNullable(str(body, "sortBy")).orElse("createdAt");
        Comparator<JsonObject> order = Comparator.comparing(row -> String.valueOf(Optional.ofNullable(str(row, sortBy)).orElse("")));
        // Follow-ups soonest first (those without last); the others newest first.
        if ("followUpAt".equals(sortBy)) {
            order = Comparator.comparing((JsonObject row) -> str(row, sortBy) == null).thenComparing(order);
        } else {
            order = order.reversed();
        }
        rows.sort(order.thenComparing(Comparator.comparing((JsonObject row) -> num(row, "id", 0)).reversed()));
        int offset = Math.max(0, Optional.ofNullable(req.bodyInt("offset")).orElse(0));
        int limit = Optional.ofNullable(req.bodyInt("limit")).orElse(0);
        List<JsonObject> page = offset >= rows.size() ? new ArrayList<>()
                : rows.subList(offset, limit <= 0 ? rows.size() : Math.min(rows.size(), offset + limit));
        JsonObject data = new JsonObject();
        data.add("enquiries", copies(page));
        data.addProperty("totalCount", rows.size());
        return Json.ok("Enquiries", data);
    }

    private static final List<String> ENQUIRY_STATUSES = Arrays.asList("high", "medium", "low", "converted", "lost", "open");
    private static final List<String> FOLLOW_UP_TYPES = Arrays.asList("call", "demo", "counselling");

    private Json.Reply addEnquiry(Json.Request req, StandInBackend.Session s) {
        JsonObject body = req.body();
        int owner = enquiryOwner(req.bodyInt("caretakerTutorId"), s);
        String name = req.bodyString("name");
        String number = mobile(null, str(body, "mobile"));
        for (JsonObject other : table("enquiries").where("tutorId", String.valueOf(owner))) {
            if (number.equals(str(other, "mobile"))) return Json.error(409, "An enquiry with this mobile number exists", null);
        }
        String status = Optional.ofNullable(str(body, "status")).orElse("open").toLowerCase(Locale.ROOT);
        if (!ENQUIRY_STATUSES.contains(status)) throw new Json.BadRequest("Unknown status " + status);
        JsonObject enquiry = new JsonObject();
        enquiry.addProperty("tutorId", owner);
        enquiry.addProperty("name", name);
        enquiry.addProperty("mobile", number);
        for (String key : new String[]{"subject", "source", "notes", "assignedLead", "assignedLeadName"}) {
            if (str(body, key) != null && !str(body, key).trim().isEmpty()) enquiry.addProperty(key, str(body, key).trim());
        }
        enquiry.addProperty("status", status);
        String createdAt = Optional.ofNullable(str(body, "createdAt")).orElse(now());
        enquiry.addProperty("createdAt", createdAt);
        enquiry.addProperty("enquiryDate", createdAt);
        enquiry.addProperty("modifiedAt", now());
        enquiry.addProperty("createdBy", s.userId);
        enquiry.addProperty("createdByName", userName(s.userId));
        table("enquiries").add(enquiry);
        history(enquiry, "Enquiry added", null, null, s);
        String type = str(body, "followUpType");
        if (type != null && FOLLOW_UP_TYPES.contains(type) && str(body, "followUpAt") != null) {
            addActivity(enquiry, type, str(body, "followUpAt"), s);
        }
        if (num(body, "sendSms", 0) == 1) sms(enquiry, null, s);
        return Json.ok("Enquiry added", enquiryJson(enquiry));
    }

    private JsonObject addActivity(JsonObject enquiry, String type, String time, StandInBackend.Session s) {
        JsonObject activity = new JsonObject();
        activity.add("enquiryId", enquiry.get("id"));
        activity.addProperty("type", type);
        activity.addProperty("status", "created");
        activity.addProperty("time", apiTime(time));
        activity.addProperty("createdBy", s.userId);
        activity.addProperty("createdAt", now());
        enquiry.addProperty("modifiedAt", now());
        history(enquiry, capitalised(type) + " follow-up scheduled", str(activity, "time"), null, s);
        return table("enquiryActivities").add(activity);
    }

    /** A time the enquiry form sends in local "yyyy-MM-dd HH:mm:ss", kept as the API's UTC time; others as sent. */
    static String apiTime(String time) {
        if (time == null || !time.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")) return time;
        try {
            SimpleDateFormat api = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
            api.setTimeZone(TimeZone.getTimeZone("UTC"));
            return api.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(time));
        } catch (java.text.ParseException e) {
            throw new Json.BadRequest("Unreadable time " + time);
        }
    }

    private Json.Reply updateEnquiry(Json.Request req, StandInBackend.Session s) {
        JsonObject body = req.body();
        JsonObject enquiry = enquiryOr404(req.bodyInt("id"), enquiryOwner(req.bodyInt("caretakerTutorId"), s));
        enquiry.addProperty("name", req.bodyString("name"));
        for (String key : new String[]{"subject", "source", "notes", "assignedLead", "assignedLeadName"}) {
            if (body.has(key)) enquiry.add(key, body.get(key).deepCopy());
        }
        if (str(body, "status") != null) {
            String status = str(body, "status").toLowerCase(Locale.ROOT);
            if (!ENQUIRY_STATUSES.contains(status)) throw new Json.BadRequest("Unknown status " + status);
            enquiry.addProperty("status", status);
        }
        if (str(body, "createdAt") != null) {
            enquiry.addProperty("createdAt", str(body, "createdAt"));
            enquiry.addProperty("enquiryDate", str(body, "createdAt"));
        }
        enquiry.addProperty("modifiedAt", now());
        history(enquiry, "Enquiry edited", null, null, s);
        return Json.ok("Enquiry updated", enquiryJson(enquiry));
    }

    private Json.Reply deleteEnquiry(Json.Request req, StandInBackend.Session s) {
        JsonObject enquiry = enquiryOr404(queryInt(req, "id"), enquiryOwner(req.queryInt("caretakerTutorId"), s));
        table("enquiries").remove(num(enquiry, "id", -1));
        table("enquiryActivities").rows.removeIf(a -> num(a, "enquiryId", -1) == num(enquiry, "id", -2));
        return Json.ok("Enquiry deleted", null);
    }

    private Json.Reply enquiryStatus(Json.Request req, StandInBackend.Session s) {
        JsonObject enquiry = enquiryOr404(req.bodyInt("enquiryId"), enquiryOwner(req.bodyInt("caretakerTutorId"), s));
        String status = req.bodyString("status").toLowerCase(Locale.ROOT);
        if (!ENQUIRY_STATUSES.contains(status)) throw new Json.BadRequest("Unknown status " + status);
        enquiry.addProperty("status", status);
        enquiry.addProperty("modifiedAt", now());
        history(enquiry, "Status changed to " + status, null, null, s);
        return Json.ok("Status updated", enquiryJson(enquiry));
    }

    /** The enquiry's activities, latest first, and the batches the enquirer joined. */
    private Json.Reply enquiryActivities(Json.Request req, StandInBackend.Session s) {
        JsonObject enquiry = enquiryOr404(queryInt(req, "enquiryId"), enquiryOwner(req.queryInt("caretakerTutorId"), s));
        List<JsonObject> activities = table("enquiryActivities").where("enquiryId", str(enquiry, "id"));
        activities.sort(Comparator.comparing((JsonObject a) -> String.valueOf(str(a, "time"))).reversed());
        JsonObject data = new JsonObject();
        data.add("batchData", enquiry.get("batchData"));
        data.add("enquiryActivities", copies(activities));
        return Json.ok("Enquiry activities", data);
    }

    private Json.Reply addEnquiryActivity(Json.Request req, StandInBackend.Session s) {
        JsonObject enquiry = enquiryOr404(req.bodyInt("enquiryId"), enquiryOwner(req.bodyInt("caretakerTutorId"), s));
        String type = req.bodyString("type");
        if (!FOLLOW_UP_TYPES.contains(type)) throw new Json.BadRequest("Unknown activity type " + type);
        return Json.ok("Activity added", addActivity(enquiry, type, req.bodyString("time"), s).deepCopy());
    }

    private Json.Reply markEnquiryActivity(Json.Request req, StandInBackend.Session s) {
        JsonObject enquiry = enquiryOr404(req.bodyInt("enquiryId"), enquiryOwner(req.bodyInt("caretakerTutorId"), s));
        JsonObject activity = table("enquiryActivities").find(req.bodyInt("activityId"));
        if (activity == null || num(activity, "enquiryId", -1) != num(enquiry, "id", -2)) return notFound("Activity");
        String status = req.bodyString("status");
        if (!Arrays.asList("done", "missed").contains(status)) throw new Json.BadRequest("status is done or missed");
        activity.addProperty("status", status);
        enquiry.addProperty("modifiedAt", now());
        history(enquiry, capitalised(str(activity, "type")) + " follow-up " + status, str(activity, "time"), null, s);
        return Json.ok("Activity marked " + status, activity.deepCopy());
    }

    /** The enquirer becomes a current student of each batch; the enquiry notes the batches. */
    private Json.Reply enquiryStudents(Json.Request req, StandInBackend.Session s) {
        JsonObject enquiry = enquiryOr404(req.bodyInt("enquiryId"), enquiryOwner(req.bodyInt("caretakerTutorId"), s));
        String number = mobile(null, req.bodyString("mobile"));
        if (number.length() < 10) throw new Json.BadRequest("Check the contact number");
        List<JsonObject> batches = new ArrayList<>();
        for (JsonElement id : array(req.body(), "batchIds")) {
            JsonObject batch = table("batches").find(id.getAsInt());
            if (batch == null) return notFound("Batch " + id);
            batches.add(batch);
        }
        if (batches.isEmpty()) throw new Json.BadRequest("batchIds is required");
        JsonObject user = addUser(req.bodyString("name"), number, 1);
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
        Set<String> names = new LinkedHashSet<>();
        String joined = str(enquiry, "batchData");
        if (joined != null) names.addAll(Arrays.asList(joined.split(", ")));
        for (JsonObject batch : batches) {
            JsonElement member = memberOf(batch, studentId);
            if (member == null) {
                JsonObject entry = new JsonObject();
                entry.addProperty("studentId", studentId);
                entry.addProperty("status", "current");
                entry.addProperty("isActive", 1);
                members(batch).add(entry);
            } else {
                member.getAsJsonObject().addProperty("status", "current");
            }
            names.add(str(batch, "name"));
        }
        enquiry.addProperty("batchData", String.join(", ", names));
        enquiry.addProperty("modifiedAt", now());
        history(enquiry, "Added to batches", String.join(", ", names), null, s);
        return Json.ok("Student added", student.deepCopy());
    }

    /** The enquiries picked (selectedArray, or all matching but deSelectedArray) go to assignedTo. */
    private Json.Reply assignEnquiries(Json.Request req, StandInBackend.Session s) {
        JsonObject body = req.body();
        int owner = enquiryOwner(req.bodyInt("caretakerTutorId"), s);
        String assignee = req.bodyString("assignedTo");
        JsonObject lead = null;
        for (JsonObject row : assignees(owner)) if (assignee.equals(str(row, "id"))) lead = row;
        if (lead == null) return notFound("Assignee");
        Set<String> picked = values(body, "selectedArray"), unpicked = values(body, "deSelectedArray");
        JsonObject filters = body.deepCopy();
        filters.remove("assignedLead");
        int assigned = 0;
        for (JsonObject row : flag(body, "isAllSelected") ? matchingEnquiries(filters, owner) : table("enquiries").where("tutorId", String.valueOf(owner))) {
            String id = str(row, "id");
            if (flag(body, "isAllSelected") ? unpicked.contains(id) : !picked.contains(id)) continue;
            JsonObject enquiry = table("enquiries").find(Integer.valueOf(id));
            enquiry.addProperty("assignedLead", assignee);
            enquiry.add("assignedLeadName", lead.get("name"));
            enquiry.addProperty("modifiedAt", now());
            history(enquiry, "Lead assigned", null, str(lead, "name"), s);
            assigned++;
        }
        if (assigned == 0) throw new Json.BadRequest("No enquiries selected");
        return Json.ok(assigned + (assigned == 1 ? " enquiry" : " enquiries") + " assigned to " + str(lead, "name"), null);
    }

    private static String capitalised(String s) {
        return s == null || s.isEmpty() ? String.valueOf(s) : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /** Notes a change of an enquiry in its history. */
    private void history(JsonObject enquiry, String title, String message, String assignee, StandInBackend.Session s) {
        JsonObject entry = new JsonObject();
        entry.add("enquiryId", enquiry.get("id"));
        entry.addProperty("title", title);
        entry.addProperty("messageText", message);
        entry.addProperty("assignee", assignee);
        entry.addProperty("createdBy", s.userId);
        entry.addProperty("createdAt", now());
        table("enquiryHistory").add(entry);
    }

    /** The enquiry's history, latest first. */
    private Json.Reply enquiryHistory(Json.Request req, StandInBackend.Session s) {
        JsonObject enquiry = enquiryOr404(queryInt(req, "enquiryId"), enquiryOwner(req.queryInt("caretakerTutorId"), s));
        List<JsonObject> entries = table("enquiryHistory").where("enquiryId", str(enquiry, "id"));
        entries.sort(Comparator.comparing((JsonObject e) -> num(e, "id", 0)).reversed());
        return Json.ok("Enquiry history", copies(entries));
    }

    /** An SMS to an enquirer, recorded with the enquiry (message null: the welcome SMS of a new enquiry). */
    private void sms(JsonObject enquiry, String message, StandInBackend.Session s) {
        JsonObject sms = new JsonObject();
        sms.add("enquiryId", enquiry.get("id"));
        sms.add("mobile", enquiry.get("mobile"));
        sms.addProperty("message", message);
        sms.addProperty("sentBy", s.userId);
        table("enquirySms").add(sms);
        if (message != null) history(enquiry, "SMS sent", message, null, s);
    }

    /**
     * An SMS to the enquiries picked: enquiryIds (one enquiry's screen), or enquiryIdArray, or with
     * allSelected all that the body's search and filters match but deselectedArray (the list).
     */
    private Json.Reply sendEnquirySms(Json.Request req, StandInBackend.Session s) {
        JsonObject body = req.body();
        int owner = enquiryOwner(req.bodyInt("caretakerTutorId"), s);
        String message = req.bodyString("message");
        if (message.trim().isEmpty()) throw new Json.BadRequest("message is required");
        List<JsonObject> to = new ArrayList<>();
        if (flag(body, "allSelected")) {
            Set<String> unpicked = values(body, "deselectedArray");
            for (JsonObject row : matchingEnquiries(body, owner)) if (!unpicked.contains(str(row, "id"))) to.add(table("enquiries").find(num(row, "id", -1)));
        } else {
            JsonArray ids = array(body, "enquiryIds");
            ids.addAll(array(body, "enquiryIdArray"));
            for (JsonElement id : ids) to.add(enquiryOr404(id.getAsInt(), owner));
        }
        if (to.isEmpty()) throw new Json.BadRequest("No enquiries selected");
        for (JsonObject enquiry : to) sms(enquiry, message.trim(), s);
        return Json.ok("SMS sent to " + to.size() + (to.size() == 1 ? " enquiry" : " enquiries"), null);
    }

    /** Who enquiries can be assigned to: the owner and the "assignee" staff. */
    private List<JsonObject> assignees(int owner) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject self = new JsonObject();
        self.addProperty("id", owner);
        self.addProperty("name", userName(owner));
        out.add(self);
        for (JsonObject row : table("staff").where("role", "assignee")) {
            if (num(row, "tutorId", -1) == owner) continue;
            JsonObject item = new JsonObject();
            item.add("id", row.get("tutorId"));
            item.add("name", row.get("name"));
            out.add(item);
        }
        return out;
    }

    /** type: "assignees", or the distinct "subjects" or "sources" of the owner's enquiries. */
    private Json.Reply enquiryFilter(Json.Request req, StandInBackend.Session s) {
        int owner = enquiryOwner(req.queryInt("caretakerTutorId"), s);
        String type = queryString(req, "type");
        JsonArray list = new JsonArray();
        if (type.equals("assignees")) {
            for (JsonObject row : assignees(owner)) list.add(row);
        } else if (type.equals("subjects") || type.equals("sources")) {
            Set<String> seen = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
            for (JsonObject enquiry : table("enquiries").where("tutorId", String.valueOf(owner))) {
                String value = str(enquiry, type.equals("subjects") ? "subject" : "source");
                if (value != null && !value.trim().isEmpty()) seen.add(value.trim());
            }
            int id = 1;
            for (String value : seen) {
                JsonObject item = new JsonObject();
                item.addProperty("id", id++);
                item.addProperty("name", value);
                list.add(item);
            }
        } else {
            throw new Json.BadRequest("Unknown filter " + type);
        }
        return Json.ok("Filter options", Json.object("list", list));
    }

    // Fee records. A record (feeRecords) is one student's fee under a structure, for a tutor
    // (tutorId); its instalments rows (FeeTransaction keys) are what the unpaid and upcoming lists
    // and payments (tutor/fees/payments) work on.

    private JsonObject feeRecordOr404(Integer id) {
        JsonObject record = table("feeRecords").find(id);
        if (record == null) throw new NotFound("Fee record");
        return record;
    }

    private List<JsonObject> recordInstalments(JsonObject record) {
        List<JsonObject> out = table("instalments").where("userFeeId", str(record, "id"));
        out.sort(Comparator.comparing((JsonObject i) -> num(i, "instalmentNumber", 0)));
        return out;
    }

    private float feeTax(int tutorId) {
        JsonObject settings = table("feeSettings").first("tutorId", String.valueOf(tutorId));
        JsonElement tax = settings == null ? null : settings.get("tax");
        return tax == null || tax.isJsonNull() ? 0f : tax.getAsFloat();
    }

    /** A record as FeeRecord: with its instalments and the amount paid so far. */
    private JsonObject feeRecordJson(JsonObject record) {
        JsonObject data = record.deepCopy();
        JsonArray instalments = new JsonArray();
        double paid = 0;
        for (JsonObject instalment : recordInstalments(record)) {
            instalments.add(instalment.deepCopy());
            if (num(instalment, "isPaid", 0) == 1) paid += instalment.get("instalmentAmount").getAsDouble();
        }
        data.add("instalments", instalments);
        data.addProperty("discountedAmountPaid", paid);
        data.addProperty("numberOfInstalments", instalments.size());
        return data;
    }

    /** The instalments of a body, checked to add up to its discountedAmount. */
    private static JsonArray checkedInstalments(JsonObject body) {
        JsonArray instalments = array(body, "instalments");
        if (instalments.size() == 0) throw new Json.BadRequest("A fee record needs instalments");
        double total = 0;
        for (JsonElement e : instalments) {
            JsonObject instalment = e.getAsJsonObject();
            if (str(instalment, "dueDate") == null) throw new Json.BadRequest("Every instalment needs a due date");
            total += instalment.get("instalmentAmount").getAsDouble();
        }
        JsonElement amount = body.get("discountedAmount");
        if (amount == null || amount.isJsonNull()) throw new Json.BadRequest("discountedAmount is required");
        if (Math.abs(total - amount.getAsDouble()) > 0.005) {
            throw new Json.BadRequest("The instalments add up to " + total + ", not " + amount.getAsDouble());
        }
        return instalments;
    }

    private JsonObject newInstalment(JsonObject record, JsonObject from) {
        JsonObject instalment = new JsonObject();
        instalment.add("userFeeId", record.get("id"));
        for (String key : new String[]{"tutorId", "studentId", "student", "name", "taxType", "gstinType", "handlingFeePayerType"}) {
            if (record.has(key)) instalment.add(key, record.get(key).deepCopy());
        }
        instalment.add("instalmentAmount", from.get("instalmentAmount"));
        instalment.addProperty("dueDate", dueDate(from));
        instalment.addProperty("isPaid", 0);
        instalment.addProperty("isActive", num(from, "isActive", 1));
        instalment.addProperty("ezEMIActive", num(record, "ezEMIActive", 0));
        if (from.has("remarks")) instalment.add("remarks", from.get("remarks"));
        return table("instalments").add(instalment);
    }

    /** An instalment's due day as the GMT date-time the app reads (yyyy-MM-dd'T'HH:mm:ss.SSS'Z'). */
    private static String dueDate(JsonObject instalment) {
        return dayOf(str(instalment, "dueDate")) + "T00:00:00.000Z";
    }

    /** Numbers a record's instalments by due date and gives them the tutor's tax. */
    private void renumber(JsonObject record) {
        List<JsonObject> instalments = recordInstalments(record);
        instalments.sort(Comparator.comparing((JsonObject i) -> String.valueOf(str(i, "dueDate"))));
        float tax = feeTax(num(record, "tutorId", -1));
        for (int i = 0; i < instalments.size(); i++) {
            instalments.get(i).addProperty("instalmentNumber", i + 1);
            instalments.get(i).addProperty("tax", tax);
        }
    }

    /** The students a record is made for: those picked, or all (of the batches) but the unpicked. */
    private List<JsonObject> recordStudents(JsonObject students) {
        Set<Integer> picked = new LinkedHashSet<>(), unpicked = new HashSet<>();
        for (JsonElement id : array(students, "selected")) picked.add(id.getAsInt());
        for (JsonElement id : array(students, "deselected")) unpicked.add(id.getAsInt());
        List<JsonObject> out = new ArrayList<>();
        if (num(students, "isAllSelected", 0) == 1) {
            String batchIds = str(students, "batchIds");
            Set<Integer> inBatches = null;
            if (batchIds != null && !batchIds.replaceAll("[\\[\\] ]", "").isEmpty()) {
                inBatches = new HashSet<>();
                for (String id : batchIds.replaceAll("[\\[\\] ]", "").split(",")) {
                    JsonObject batch = table("batches").find(Integer.valueOf(id));
                    if (batch != null) for (JsonObject st : memberStudents(batch, "current", null)) inBatches.add(num(st, "studentId", -1));
                }
            }
            for (JsonObject student : table("students").rows) {
                int id = num(student, "studentId", -1);
                if ((inBatches == null || inBatches.contains(id)) && !unpicked.contains(id)) out.add(student);
            }
        } else {
            for (int id : picked) {
                JsonObject student = table("students").find(id);
                if (student == null) throw new NotFound("Student " + id);
                out.add(student);
            }
        }
        return out;
    }

    /** What the app shows when an EzCred record can't be made without the tutor's bank account. */
    private static JsonObject bankDetailsMissing() {
        JsonObject deeplink = new JsonObject();
        deeplink.addProperty("screen", "BANK_DETAILS");
        JsonObject primary = new JsonObject();
        primary.addProperty("label", "Add bank account");
        primary.add("deeplink", deeplink);
        JsonObject details = new JsonObject();
        details.addProperty("title", "Bank details missing");
        details.addProperty("description", "EzCred pays your fees into your bank account. Add it to record EzCred EMI fees.");
        details.add("primaryAccount", primary);
        return Json.object("bankDetails", details);
    }

    /** One record per student, with the instalments sent; answers the first. */
    private Json.Reply createFeeRecords(Json.Request req, StandInBackend.Session s) {
        JsonObject body = req.body();
        int tutorId = Optional.ofNullable(req.bodyInt("caretakerTutorId")).orElse(s.userId);
        String name = req.bodyString("name");
        JsonArray instalments = checkedInstalments(body);
        if (num(body, "ezEMIActive", 0) == 1 && table("bankDetails").first("tutorId", String.valueOf(tutorId)) == null) {
            return Json.error(409, "Add your bank details first", bankDetailsMissing());
        }
        if (!body.has("students") || !body.get("students").isJsonObject()) throw new Json.BadRequest("students is required");
        List<JsonObject> students = recordStudents(body.getAsJsonObject("students"));
        if (students.isEmpty()) throw new Json.BadRequest("Select students");
        JsonObject first = null;
        for (JsonObject student : students) {
            JsonObject record = new JsonObject();
            record.addProperty("tutorId", tutorId);
            record.add("studentId", student.get("studentId"));
            JsonObject who = new JsonObject();
            for (String key : new String[]{"studentId", "id", "name", "mobile", "imageUrl"}) if (student.has(key)) who.add(key, student.get(key));
            record.add("student", who);
            record.addProperty("name", name);
            for (String key : new String[]{"structureId", "taxType", "gstinType", "discount", "discountedAmount", "dateOfJoining",
                    "handlingFeePayerType", "ezEMIActive"}) {
                if (body.has(key)) record.add(key, body.get(key).deepCopy());
            }
            record.addProperty("createdAt", now());
            table("feeRecords").add(record);
            for (JsonElement e : instalments) newInstalment(record, e.getAsJsonObject());
            renumber(record);
            if (first == null) first = record;
        }
        return Json.ok(students.size() == 1 ? "Fee record created" : students.size() + " fee records created", feeRecordJson(first));
    }

    /** Renames the record and sets its unpaid instalments to those sent; paid ones stay. */
    private Json.Reply updateFeeRecord(Json.Request req, StandInBackend.Session s) {
        JsonObject body = req.body();
        JsonObject record = feeRecordOr404(req.bodyInt("id"));
        JsonArray instalments = checkedInstalments(body);
        Map<Integer, JsonObject> sent = new HashMap<>();
        for (JsonElement e : instalments) {
            JsonObject instalment = e.getAsJsonObject();
            int id = num(instalment, "id", 0);
            if (id > 0) sent.put(id, instalment);
        }
        for (JsonObject instalment : recordInstalments(record)) {
            int id = num(instalment, "id", -1);
            JsonObject change = sent.get(id);
            if (num(instalment, "isPaid", 0) == 1) {
                if (change != null && Math.abs(change.get("instalmentAmount").getAsDouble()
                        - instalment.get("instalmentAmount").getAsDouble()) > 0.005) {
                    return Json.error(409, "A paid instalment can't be changed", null);
                }
            } else if (change == null) {
                table("instalments").remove(id);
            } else {
                instalment.add("instalmentAmount", change.get("instalmentAmount"));
                instalment.addProperty("dueDate", dueDate(change));
                instalment.addProperty("isActive", num(change, "isActive", 1));
                if (change.has("remarks")) instalment.add("remarks", change.get("remarks"));
            }
        }
        record.addProperty("name", req.bodyString("name"));
        for (String key : new String[]{"discount", "discountedAmount"}) if (body.has(key)) record.add(key, body.get(key).deepCopy());
        for (JsonElement e : instalments) {
            JsonObject instalment = e.getAsJsonObject();
            if (num(instalment, "id", 0) <= 0) newInstalment(record, instalment);
        }
        renumber(record);
        return Json.ok("Fee record updated", feeRecordJson(record));
    }

    private Json.Reply deleteFeeRecord(Json.Request req, StandInBackend.Session s) {
        JsonObject record = feeRecordOr404(queryInt(req, "id"));
        for (JsonObject instalment : recordInstalments(record)) {
            if (num(instalment, "isPaid", 0) == 1) return Json.error(409, "A fee record with payments can't be deleted", null);
        }
        table("instalments").rows.removeIf(i -> num(i, "userFeeId", -1) == num(record, "id", -2));
        table("feeRecords").remove(num(record, "id", -1));
        return Json.ok("Fee record deleted", null);
    }

    private static String today() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /**
     * The instalments of a type ("unpaid": unpaid, due before today, "upcoming": unpaid, due today
     * or later, "paid": paid, by receipt day) of a tutor's students (tutorId, else the caller's) or
     * of a student (studentId), filtered by due (or receipt) day, batches ("[1,2]") and a search of
     * the record or student name; soonest due first.
     */
    private List<JsonObject> transactions(Json.Request req, StandInBackend.Session s) {
        String type = queryString(req, "type");
        boolean paid = type.equals("paid");
        if (!type.equals("unpaid") && !type.equals("upcoming") && !paid) throw new Json.BadRequest("type is unpaid, upcoming or paid");
        String start = dayOf(req.query.get("startDate")), end = dayOf(req.query.get("endDate"));
        if (start != null && end != null && start.compareTo(end) > 0) throw new Json.BadRequest("The start date is after the end date");
        Integer studentId = req.queryInt("studentId");
        int tutorId = Optional.ofNullable(req.queryInt("tutorId")).orElse(s.userId);
        Set<Integer> inBatches = null;
        String batchIds = req.query.get("batchIds");
        if (batchIds != null && !batchIds.replaceAll("[\\[\\] ]", "").isEmpty()) {
            inBatches = new HashSet<>();
            for (String id : batchIds.replaceAll("[\\[\\] ]", "").split(",")) {
                JsonObject batch = table("batches").find(Integer.valueOf(id));
                if (batch != null) for (JsonObject st : memberStudents(batch, null, null)) inBatches.add(num(st, "studentId", -1));
            }
        }
        String today = today();
        String query = req.query.get("query");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject instalment : table("instalments").rows) {
            if (num(instalment, "isPaid", 0) != (paid ? 1 : 0)) continue;
            if (studentId != null ? num(instalment, "studentId", -1) != studentId : num(instalment, "tutorId", -1) != tutorId) continue;
            String due = day(str(instalment, paid ? "receiptDate" : "dueDate"));
            if (due == null || !paid && (type.equals("unpaid") ? due.compareTo(today) >= 0 : due.compareTo(today) < 0)) continue;
            if (start != null && due.compareTo(start) < 0 || end != null && due.compareTo(end) > 0) continue;
            if (inBatches != null && !inBatches.contains(num(instalment, "studentId", -1))) continue;
            JsonObject student = instalment.has("student") && instalment.get("student").isJsonObject() ? instalment.getAsJsonObject("student") : null;
            if (query != null && !query.trim().isEmpty() && !matches(instalment, query, "name") && !matches(student, query, "name")) continue;
            JsonObject row = instalment.deepCopy();
            row.addProperty("tax", feeTax(num(instalment, "tutorId", -1)));
            out.add(row);
        }
        out.sort(Comparator.comparing((JsonObject i) -> String.valueOf(str(i, "dueDate"))).thenComparing(i -> num(i, "id", 0)));
        return out;
    }

    private Json.Reply feeTransactions(Json.Request req, StandInBackend.Session s) {
        JsonArray list = new JsonArray();
        for (JsonObject row : page(transactions(req, s), req)) list.add(row);
        return Json.ok("Transactions", list);
    }

    /** The total of the same instalments, tax added where fees exclude it (taxType 2). */
    private Json.Reply feeTransactionsSummary(Json.Request req, StandInBackend.Session s) {
        double amount = 0;
        List<JsonObject> rows = transactions(req, s);
        for (JsonObject row : rows) {
            double value = row.get("instalmentAmount").getAsDouble();
            if (num(row, "taxType", 0) == 2) value += value * row.get("tax").getAsDouble() / 100;
            amount += value;
        }
        JsonObject data = new JsonObject();
        data.addProperty("amount", Math.round(amount * 100) / 100.0);
        data.addProperty("count", rows.size());
        return Json.ok("Summary", data);
    }

    /** Reminds a student of an active unpaid instalment; the reminders are counted on it. */
    private Json.Reply feeReminder(Json.Request req, StandInBackend.Session s) {
        JsonObject instalment = table("instalments").find(req.bodyInt("instalmentId"));
        if (instalment == null || num(instalment, "userFeeId", -1) != Optional.ofNullable(req.bodyInt("userFeeId")).orElse(-2)) {
            return notFound("Instalment");
        }
        if (num(instalment, "isPaid", 0) == 1) return Json.error(409, "The instalment is paid already", null);
        if (num(instalment, "isActive", 1) != 1) return Json.error(409, "Make the instalment active first", null);
        instalment.addProperty("reminders", num(instalment, "reminders", 0) + 1);
        JsonObject reminder = new JsonObject();
        reminder.add("instalmentId", instalment.get("id"));
        reminder.add("studentId", instalment.get("studentId"));
        reminder.addProperty("sentBy", s.userId);
        reminder.addProperty("sentAt", now());
        table("feeReminders").add(reminder);
        return Json.ok("Reminder sent", Json.object("notified", new JsonPrimitive(true)));
    }

    // Coupons. A "coupons" row holds what the app sent (CouponCreateModel keys) plus the users and
    // courses it applies to, worked out from the screens' pick logs, and its update history;
    // "couponRedeems" rows {couponId, userId, courses, redeemedAt, initialAmount, discountedAmount,
    // discountAmount} are its uses; "storeCourses" rows (CourseBaseModel keys) the store's courses.

    /** Empties a table ("coupons" ...), for a test that starts from none. */
    public void clear(String table) {
        synchronized (backend) { table(table).rows.clear(); }
    }

    private JsonObject coupon(String code) {
        for (JsonObject row : table("coupons").rows) {
            if (!flag(row, "isDeleted") && code != null && code.equalsIgnoreCase(str(row, "code"))) return row;
        }
        return null;
    }

    private JsonObject couponOr404(String code) {
        JsonObject row = coupon(code);
        if (row == null) throw new NotFound("Coupon");
        return row;
    }

    private int redeemCount(JsonObject coupon) {
        return table("couponRedeems").where("couponId", str(coupon, "id")).size();
    }

    private static long millis(JsonObject row, String key) {
        String value = str(row, key);
        try {
            return value == null ? -1 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** ACTIVE, INACTIVE, COMING SOON, EXPIRED or EXHAUSTED, now. */
    private String couponState(JsonObject coupon) {
        long now = System.currentTimeMillis(), end = millis(coupon, "endDateTime");
        int total = num(coupon, "totalLimit", -1);
        if (!flag(coupon, "isActive")) return "INACTIVE";
        if (end != -1 && end < now) return "EXPIRED";
        if (total > 0 && redeemCount(coupon) >= total) return "EXHAUSTED";
        if (millis(coupon, "startDateTime") > now) return "COMING SOON";
        return "ACTIVE";
    }

    private static final Map<String, String> STATE_COLORS = new HashMap<>();
    static {
        STATE_COLORS.put("ACTIVE", "#52B062");
        STATE_COLORS.put("INACTIVE", "#9E9E9E");
        STATE_COLORS.put("COMING SOON", "#0084C1");
        STATE_COLORS.put("EXPIRED", "#DA2D2D");
        STATE_COLORS.put("EXHAUSTED", "#F5A623");
    }

    private static JsonObject textColor(String text, String color) {
        JsonObject o = new JsonObject();
        o.addProperty("text", text);
        o.addProperty("color", color);
        return o;
    }

    private static JsonObject typeLabel(JsonObject coupon) {
        boolean isPrivate = String.valueOf(str(coupon, "couponType")).toUpperCase(Locale.ROOT).contains("PRIVATE");
        JsonObject o = new JsonObject();
        o.addProperty("type", isPrivate ? "Private" : "Public");
        o.addProperty("color", isPrivate ? "#F5A623" : "#0084C1");
        return o;
    }

    /** "10% off up to 500", "10% off" or "200 off". */
    private static String discountText(JsonObject coupon) {
        double amount = coupon.has("amount") && !coupon.get("amount").isJsonNull() ? coupon.get("amount").getAsDouble() : 0;
        double max = coupon.has("maxAmount") && !coupon.get("maxAmount").isJsonNull() ? coupon.get("maxAmount").getAsDouble() : -1;
        String value = amount == Math.rint(amount) ? String.valueOf((long) amount) : String.valueOf(amount);
        if (String.valueOf(str(coupon, "discountType")).toUpperCase(Locale.ROOT).startsWith("PERCENT")) {
            return value + "% off" + (max > 0 ? " up to " + (max == Math.rint(max) ? String.valueOf((long) max) : String.valueOf(max)) : "");
        }
        return value + " off";
    }

    private JsonObject userModel(String userId) {
        JsonObject user = table("users").find(Integer.valueOf(userId));
        JsonObject o = new JsonObject();
        o.addProperty("id", userId);
        if (user != null) for (String key : new String[]{"name", "mobile", "imageUrl"}) if (user.has(key)) o.add(key, user.get(key));
        return o;
    }

    private JsonObject courseModel(String courseId) {
        JsonObject course = table("storeCourses").find(Integer.valueOf(courseId));
        JsonObject o = new JsonObject();
        o.addProperty("id", courseId);
        if (course != null) for (String key : new String[]{"name", "imageUrl", "price"}) if (course.has(key)) o.add(key, course.get(key));
        return o;
    }

    /** A coupon as CouponListModel. */
    private JsonObject couponJson(JsonObject coupon) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"id", "name", "code", "startDateTime", "endDateTime", "amount", "maxAmount", "couponType",
                "discountType", "creditMode", "isActive", "isVisible", "totalLimit", "userLimit", "createdAt", "updatedAt",
                "minimumCartValueAllowed", "isApplicableToAllCourses"}) {
            if (coupon.has(key)) o.add(key, coupon.get(key).deepCopy());
        }
        String state = couponState(coupon);
        o.addProperty("isDeleted", flag(coupon, "isDeleted"));
        o.addProperty("isLifetime", millis(coupon, "endDateTime") == -1);
        o.addProperty("isExpired", state.equals("EXPIRED"));
        o.addProperty("isExhausted", state.equals("EXHAUSTED"));
        o.addProperty("redeemCount", redeemCount(coupon));
        o.add("createdBy", userModel(str(coupon, "createdBy")));
        o.add("updateHistory", array(coupon, "updateHistory").deepCopy());
        return o;
    }

    /** The organisation's coupons, newest first, searched by name or code. */
    private Json.Reply coupons(Json.Request req, StandInBackend.Session s) {
        String query = req.query.get("query");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject coupon : table("coupons").rows) {
            if (!flag(coupon, "isDeleted") && matches(coupon, query, "name", "code")) rows.add(coupon);
        }
        rows.sort(Comparator.comparing((JsonObject c) -> num(c, "id", 0)).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject coupon : page(rows, req)) {
            String state = couponState(coupon);
            JsonObject item = new JsonObject();
            item.add("status", textColor(state, STATE_COLORS.get(state)));
            item.addProperty("isEditable", num(coupon, "createdBy", -1) == s.userId ? 1 : 0);
            item.addProperty("label", discountText(coupon));
            item.add("couponType", typeLabel(coupon));
            item.add("name", coupon.get("name"));
            item.addProperty("used", redeemCount(coupon) + " used");
            JsonObject code = new JsonObject();
            code.addProperty("text", "Code");
            code.add("val", coupon.get("code"));
            item.add("code", code);
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("totalCount", rows.size());
        data.add("list", list);
        return Json.ok("Coupons", data);
    }

    /**
     * The ids a pick log picks: CHECK and UNCHECK add and remove one; SELECT_ALL and DESELECT_ALL
     * add or remove all that match the SEARCH and FILTER in force; the log ends at SUBMIT.
     */
    private static Set<String> replay(JsonArray events, java.util.function.BiFunction<String, JsonObject, List<String>> matching) {
        Set<String> picked = new LinkedHashSet<>();
        String search = null;
        JsonObject filter = new JsonObject();
        for (JsonElement e : events) {
            JsonObject event = e.getAsJsonObject();
            String kind = String.valueOf(str(event, "event")), data = str(event, "data");
            switch (kind) {
                case "CHECK": picked.add(data); break;
                case "UNCHECK": picked.remove(data); break;
                case "SELECT_ALL": picked.addAll(matching.apply(search, filter)); break;
                case "DESELECT_ALL": picked.removeAll(matching.apply(search, filter)); break;
                case "SEARCH": search = data; break;
                case "FILTER":
                    try {
                        filter = data == null ? new JsonObject() : JsonParser.parseString(data).getAsJsonObject();
                    } catch (RuntimeException notJson) {
                        throw new Json.BadRequest("A FILTER event's data is a JSON object");
                    }
                    break;
                case "SUBMIT": return picked;
                default: break;
            }
        }
        return picked;
    }

    private static Set<String> ids(JsonElement list) {
        Set<String> out = new LinkedHashSet<>();
        if (list != null && list.isJsonArray()) {
            for (JsonElement id : list.getAsJsonArray()) if (!id.getAsString().trim().isEmpty()) out.add(id.getAsString().trim());
        }
        return out;
    }

    /** The students' user ids matching a search and course and batch ids. */
    private List<String> eligibleStudentIds(String search, Set<String> courseIds, Set<String> batchIds) {
        List<String> out = new ArrayList<>();
        for (JsonObject student : eligibleStudents(search, courseIds, batchIds)) out.add(str(student, "studentId"));
        return out;
    }

    private List<JsonObject> eligibleStudents(String search, Set<String> courseIds, Set<String> batchIds) {
        Set<Integer> inBatches = null;
        if (!courseIds.isEmpty() || !batchIds.isEmpty()) {
            inBatches = new HashSet<>();
            for (JsonObject batch : table("batches").rows) {
                if (batchIds.contains(str(batch, "batchId")) || courseIds.contains(str(batch, "courseId"))) {
                    for (JsonObject st : memberStudents(batch, "current", null)) inBatches.add(num(st, "studentId", -1));
                }
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject student : table("students").rows) {
            if (inBatches != null && !inBatches.contains(num(student, "studentId", -1))) continue;
            if (matches(student, search, "name", "mobile")) out.add(student);
        }
        return out;
    }

    private List<JsonObject> eligibleCourses(String search, String tabCategoryId, Double min, Double max) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject course : table("storeCourses").rows) {
            if (tabCategoryId != null && !tabCategoryId.isEmpty() && course.has("tabCategoryId")
                    && !tabCategoryId.equals(str(course, "tabCategoryId"))) continue;
            double price = course.has("price") && !course.get("price").isJsonNull() ? course.get("price").getAsDouble() : 0;
            if (min != null && price < min || max != null && price > max) continue;
            if (matches(course, search, "name", "tutorName")) out.add(course);
        }
        out.sort(Comparator.comparing((JsonObject c) -> String.valueOf(str(c, "name")).toLowerCase(Locale.ROOT)));
        return out;
    }

    /** The user ids of the students (picked by studentId, as the list sends them) a pick log picks. */
    private Set<String> pickedUsers(JsonArray events) {
        Set<String> users = new LinkedHashSet<>();
        for (String studentId : replay(events, (search, filter) -> eligibleStudentIds(search, ids(filter.get("courses")), ids(filter.get("batches"))))) {
            JsonObject student = table("students").find(Integer.valueOf(studentId));
            if (student != null) users.add(str(student, "id"));
        }
        return users;
    }

    private Set<String> pickedCourses(JsonArray events) {
        return replay(events, (search, filter) -> {
            List<String> out = new ArrayList<>();
            String[] range = String.valueOf(str(filter, "priceRange")).replaceAll("[\\[\\] ]", "").split(",");
            Double min = range.length == 2 ? Double.valueOf(range[0]) : null, max = range.length == 2 ? Double.valueOf(range[1]) : null;
            for (JsonObject course : eligibleCourses(search, str(filter, "tabCategoryId"), min, max)) out.add(str(course, "id"));
            return out;
        });
    }

    private static void history(JsonObject coupon, String title, String text) {
        JsonObject change = new JsonObject();
        change.addProperty("title", title);
        change.addProperty("text", text);
        change.addProperty("updatedAt", String.valueOf(System.currentTimeMillis()));
        array(coupon, "updateHistory").add(change);
        coupon.addProperty("updatedAt", String.valueOf(System.currentTimeMillis()));
    }

    /** Creates a coupon (its code free) or edits one (by code); users and courses from the pick logs. */
    private Json.Reply saveCoupon(Json.Request req, StandInBackend.Session s, boolean create) {
        JsonObject body = req.body();
        String code = req.bodyString("code").toUpperCase(Locale.ROOT);
        JsonObject coupon = coupon(code);
        if (create && coupon != null) return Json.error(409, "Coupon code not available", null);
        if (!create && coupon == null) return notFound("Coupon");
        String discountType = req.bodyString("discountType");
        JsonElement amount = body.get("amount");
        if (amount == null || amount.isJsonNull() || amount.getAsDouble() <= 0) throw new Json.BadRequest("amount is required");
        if (discountType.toUpperCase(Locale.ROOT).startsWith("PERCENT") && amount.getAsDouble() > 100) {
            throw new Json.BadRequest("A percentage discount is at most 100");
        }
        long start = millis(body, "startDateTime"), end = millis(body, "endDateTime");
        if (start < 0) throw new Json.BadRequest("startDateTime is required");
        if (end != -1 && end <= start) throw new Json.BadRequest("The coupon must end after it starts");
        if (coupon == null) {
            coupon = new JsonObject();
            coupon.addProperty("createdBy", s.userId);
            coupon.addProperty("createdAt", String.valueOf(System.currentTimeMillis()));
            table("coupons").add(coupon);
            history(coupon, "Created", code + " created");
        } else {
            history(coupon, "Edited", code + " edited");
        }
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (!Arrays.asList("id", "createdBy", "createdAt", "isDeleted", "appliedFiltersUsers", "appliedFiltersCourses",
                    "users", "courses").contains(e.getKey())) coupon.add(e.getKey(), e.getValue().deepCopy());
        }
        coupon.addProperty("code", code);
        if (!coupon.has("isActive") || coupon.get("isActive").isJsonNull()) coupon.addProperty("isActive", true);
        if (!coupon.has("totalLimit") || coupon.get("totalLimit").isJsonNull()) coupon.addProperty("totalLimit", -1);
        if (!coupon.has("userLimit") || coupon.get("userLimit").isJsonNull()) coupon.addProperty("userLimit", -1);
        Set<String> users = ids(body.get("users")), courses = ids(body.get("courses"));
        if (body.has("appliedFiltersUsers") && body.get("appliedFiltersUsers").isJsonArray()) {
            users.addAll(pickedUsers(body.getAsJsonArray("appliedFiltersUsers")));
        }
        if (body.has("appliedFiltersCourses") && body.get("appliedFiltersCourses").isJsonArray()) {
            courses.addAll(pickedCourses(body.getAsJsonArray("appliedFiltersCourses")));
        }
        if (create || !users.isEmpty()) coupon.add("users", Json.GSON.toJsonTree(users));
        if (create || !courses.isEmpty()) coupon.add("courses", Json.GSON.toJsonTree(courses));
        return Json.ok(create ? "Coupon created" : "Coupon updated", Json.object("coupon", couponJson(coupon)));
    }

    /** A coupon as the details screen shows it. */
    private JsonObject couponDetails(JsonObject coupon) {
        JsonObject data = new JsonObject();
        String state = couponState(coupon);
        data.addProperty("amount", discountText(coupon));
        if (state.equals("EXHAUSTED")) data.add("usageExhausted", textColor("Usage limit reached", STATE_COLORS.get(state)));
        data.addProperty("createdBy", userName(num(coupon, "createdBy", -1)));
        data.add("type", typeLabel(coupon));
        data.add("status", textColor(state, STATE_COLORS.get(state)));
        data.add("name", coupon.get("name"));
        JsonObject code = new JsonObject();
        code.addProperty("text", "Code");
        code.add("val", coupon.get("code"));
        data.add("code", code);
        data.addProperty("startTime", String.valueOf(millis(coupon, "startDateTime")));
        data.addProperty("endTime", String.valueOf(millis(coupon, "endDateTime")));
        JsonArray counts = new JsonArray();
        boolean allStudents = flag(coupon, "isApplicableToAllStudents") || !String.valueOf(str(coupon, "couponType")).toUpperCase(Locale.ROOT).contains("PRIVATE");
        counts.add(count("Usage till date", String.valueOf(redeemCount(coupon))));
        counts.add(count("Total students", allStudents ? "All" : String.valueOf(array(coupon, "users").size())));
        counts.add(count("Assigned courses", flag(coupon, "isApplicableToAllCourses") ? "All" : String.valueOf(array(coupon, "courses").size())));
        counts.add(count("Minimum order value", str(coupon, "minimumCartValueAllowed") == null ? "0" : str(coupon, "minimumCartValueAllowed")));
        counts.add(count("Coupon usage limit", limitText(num(coupon, "totalLimit", -1))));
        counts.add(count("Usage per student", limitText(num(coupon, "userLimit", -1))));
        data.add("counts", counts);
        return data;
    }

    private static String limitText(int limit) { return limit <= 0 ? "No Limit" : String.valueOf(limit); }

    private static JsonObject count(String text, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("text", text);
        o.addProperty("val", value);
        return o;
    }

    private JsonObject couponOwned(String code, StandInBackend.Session s) {
        JsonObject coupon = couponOr404(code);
        if (num(coupon, "createdBy", -1) != s.userId) throw new Forbidden("Only the coupon's creator changes it");
        return coupon;
    }

    /** An active coupon students see can't be deleted: it is made inactive first. */
    private Json.Reply deleteCoupon(Json.Request req, StandInBackend.Session s) {
        JsonObject coupon = couponOwned(queryString(req, "code"), s);
        boolean visible = !coupon.has("isVisible") || coupon.get("isVisible").isJsonNull() || flag(coupon, "isVisible");
        if (couponState(coupon).equals("ACTIVE") && visible) {
            return Json.error(409, "Make the coupon inactive before deleting it", null);
        }
        coupon.addProperty("isDeleted", true);
        history(coupon, "Deleted", str(coupon, "code") + " deleted");
        JsonObject data = new JsonObject();
        data.addProperty("isDeleted", true);
        data.addProperty("isActive", flag(coupon, "isActive"));
        return Json.ok("Coupon deleted", data);
    }

    private Json.Reply couponStatus(Json.Request req, StandInBackend.Session s) {
        JsonObject coupon = couponOwned(req.bodyString("code"), s);
        if (!req.body().has("isActive")) throw new Json.BadRequest("isActive is required");
        boolean active = flag(req.body(), "isActive");
        coupon.addProperty("isActive", active);
        history(coupon, "Status", "Made " + (active ? "active" : "inactive"));
        JsonObject data = new JsonObject();
        data.addProperty("isDeleted", false);
        data.addProperty("isActive", active);
        data.add("coupon", couponJson(coupon));
        return Json.ok("Coupon made " + (active ? "active" : "inactive"), data);
    }

    /** totalLimit or userLimit (-1: none), or minimumCartValueAllowed. */
    private Json.Reply couponLimits(Json.Request req, StandInBackend.Session s) {
        JsonObject body = req.body();
        JsonObject coupon = couponOwned(req.bodyString("code"), s);
        String changed = null;
        for (String key : new String[]{"totalLimit", "userLimit", "minimumCartValueAllowed"}) {
            if (!body.has(key) || body.get(key).isJsonNull()) continue;
            double value = body.get(key).getAsDouble();
            if (value == 0 || value < -1 || key.equals("minimumCartValueAllowed") && value < 0) {
                throw new Json.BadRequest(key + " must be positive" + (key.endsWith("Limit") ? " or -1" : ""));
            }
            if (key.equals("totalLimit") && value != -1 && value < redeemCount(coupon)) {
                throw new Json.BadRequest("The coupon has been used " + redeemCount(coupon) + " times already");
            }
            coupon.add(key, body.get(key).deepCopy());
            changed = key;
        }
        if (changed == null) throw new Json.BadRequest("Nothing to change");
        history(coupon, "Limits", changed + " set to " + str(body, changed));
        JsonObject data = new JsonObject();
        data.addProperty("isDeleted", false);
        data.add("coupon", couponJson(coupon));
        return Json.ok("Coupon updated", data);
    }

    private Json.Reply couponHistory(Json.Request req, StandInBackend.Session s) {
        JsonObject coupon = couponOr404(queryString(req, "code"));
        List<JsonObject> changes = new ArrayList<>();
        for (JsonElement e : array(coupon, "updateHistory")) changes.add(e.getAsJsonObject());
        Collections.reverse(changes);
        JsonArray list = new JsonArray();
        for (JsonObject change : changes) {
            JsonObject item = change.deepCopy();
            item.addProperty("color", STATE_COLORS.getOrDefault(String.valueOf(str(change, "title")).toUpperCase(Locale.ROOT), "#4A4A4A"));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("label", str(coupon, "code") + " history");
        data.add("list", list);
        return Json.ok("Coupon history", data);
    }

    private Json.Reply couponRedeems(Json.Request req, StandInBackend.Session s) {
        JsonObject coupon = couponOr404(queryString(req, "code"));
        List<JsonObject> redeems = table("couponRedeems").where("couponId", str(coupon, "id"));
        redeems.sort(Comparator.comparing((JsonObject r) -> String.valueOf(str(r, "redeemedAt"))).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject redeem : page(redeems, req)) {
            JsonObject item = redeem.deepCopy();
            item.remove("couponId");
            item.remove("userId");
            item.add("coupon", couponJson(coupon));
            if (str(redeem, "userId") != null) item.add("user", userModel(str(redeem, "userId")));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("redeems", list);
        data.addProperty("redeems_total", redeems.size());
        return Json.ok("Coupon redeems", data);
    }

    /** A page of a coupon's users or courses, as CouponStudentBaseModel. */
    private Json.Reply couponMembers(Json.Request req, String kind) {
        JsonObject coupon = couponOr404(queryString(req, "code"));
        List<String> ids = new ArrayList<>(ids(coupon.get(kind)));
        JsonArray list = new JsonArray();
        for (String id : page(ids, req)) list.add(kind.equals("users") ? userModel(id) : courseModel(id));
        JsonObject data = new JsonObject();
        data.add("name", coupon.get("name"));
        data.add("couponType", coupon.get("couponType"));
        data.add("minimumCartValueAllowed", coupon.get("minimumCartValueAllowed"));
        data.addProperty("courseCount", array(coupon, "courses").size());
        data.addProperty("userCount", array(coupon, "users").size());
        data.add(kind, list);
        return Json.ok("Coupon " + kind, Json.object("coupon", data));
    }

    /** Sets a saved coupon's users or courses to those its pick log picks. */
    private Json.Reply changeCouponMembers(Json.Request req, StandInBackend.Session s, String kind) {
        JsonObject coupon = couponOwned(req.bodyString("code"), s);
        String key = kind.equals("users") ? "appliedFiltersUsers" : "appliedFiltersCourses";
        JsonArray events = array(req.body(), key);
        Set<String> picked = kind.equals("users") ? pickedUsers(events) : pickedCourses(events);
        if (picked.isEmpty()) throw new Json.BadRequest("Pick at least one");
        coupon.add(kind, Json.GSON.toJsonTree(picked));
        if (kind.equals("courses")) coupon.addProperty("isApplicableToAllCourses", false);
        history(coupon, kind.equals("users") ? "Students" : "Courses", picked.size() + " " + (kind.equals("users") ? "students" : "courses"));
        return Json.ok("Coupon " + kind + " updated", Json.object("coupon", couponJson(coupon)));
    }

    private static Set<String> bracketed(String ids) {
        Set<String> out = new LinkedHashSet<>();
        if (ids != null) for (String id : ids.replaceAll("[\\[\\] \"]", "").split(",")) if (!id.isEmpty()) out.add(id);
        return out;
    }

    private Json.Reply couponEligibleStudents(Json.Request req, StandInBackend.Session s) {
        List<JsonObject> students = eligibleStudents(req.query.get("query"), bracketed(req.query.get("courseIds")), bracketed(req.query.get("batchIds")));
        JsonObject data = new JsonObject();
        data.add("students", copies(page(students, req)));
        data.addProperty("totalCount", students.size());
        return Json.ok("Students", data);
    }

    /** The student list's filters: the courses and the batches of the tutor's batches. */
    private Json.Reply couponStudentFilters(Json.Request req, StandInBackend.Session s) {
        Map<String, JsonObject> courses = new LinkedHashMap<>(), batches = new LinkedHashMap<>();
        for (JsonObject batch : table("batches").rows) {
            JsonObject option = Json.object("id", batch.get("batchId"));
            option.add("name", batch.get("name"));
            batches.put(str(batch, "batchId"), option);
            if (str(batch, "courseId") == null) continue;
            option = Json.object("id", batch.get("courseId"));
            option.add("name", batch.get("courseName"));
            courses.put(str(batch, "courseId"), option);
        }
        JsonArray filters = new JsonArray();
        for (String[] f : new String[][]{{"courseId", "Course"}, {"batchId", "Batch"}}) {
            JsonObject filter = new JsonObject();
            filter.addProperty("key", f[0]);
            filter.addProperty("name", f[1]);
            filter.addProperty("type", "check");
            filter.add("options", Json.GSON.toJsonTree((f[0].equals("courseId") ? courses : batches).values()));
            filters.add(filter);
        }
        return Json.ok("Filters", Json.object("filters", filters));
    }

    private Json.Reply couponEligibleCourses(Json.Request req, StandInBackend.Session s) {
        Double min = req.query.get("minPrice") == null ? null : Double.valueOf(req.query.get("minPrice"));
        Double max = req.query.get("maxPrice") == null ? null : Double.valueOf(req.query.get("maxPrice"));
        List<JsonObject> courses = eligibleCourses(req.query.get("query"), req.query.get("tabCategoryId"), min, max);
        JsonObject data = new JsonObject();
        data.add("courses", copies(page(courses, req)));
        data.addProperty("totalCount", courses.size());
        return Json.ok("Courses", data);
    }
}
