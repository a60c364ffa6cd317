/*
 * Stand-in for the part of the app's real backend (which can't be had) that keeps homework: a
 * batch's homework (topic, notes, files, due date, late submission, the students it is for), each
 * of those students' work on it (answers, status, the tutor's remarks and files), and the lists,
 * counts and filters the tutor's and the student's homework screens read. The batch and its
 * students are the tutor screens' (TutorScreens "batches" and "students"; a student row's "id" is
 * the student's user id). Due dates and submission times are epoch milliseconds, as the app sends.
 */
package backend;

import com.google.gson.*;

import java.util.*;

import static backend.TutorScreens.*;

public final class HomeworkScreens {

    private static final Map<StandInBackend, HomeworkScreens> INSTANCES = Collections.synchronizedMap(new WeakHashMap<>());

    /** A status key, the text the screens show for it, and its colour. */
    private static final String[][] STATUSES = {{"pending", "Pending", "#FFA000"}, {"submitted", "Submitted", "#1E88E5"},
            {"approved", "Approved", "#43A047"}, {"rejected", "Rejected", "#E53935"}, {"not submitted", "Not submitted", "#9E9E9E"}};

    private final StandInBackend backend;
    private final Map<Integer, JsonObject> homework = new LinkedHashMap<>();
    /** One row per student a homework is for, its id the studentHwId: {homeworkId, studentId, userId, name, status, answers ...}. */
    private final Map<Integer, JsonObject> work = new LinkedHashMap<>();
    private int lastId;

    private HomeworkScreens(StandInBackend backend) { this.backend = backend; }

    /** The homework state of a backend, for tests to read. */
    public static HomeworkScreens of(StandInBackend backend) { return INSTANCES.get(backend); }

    /** Copies of the homework given. */
    public List<JsonObject> homework() {
        synchronized (backend) { return copiesOf(homework.values()); }
    }

    /** Copies of the students' rows of a homework. */
    public List<JsonObject> work(int homeworkId) {
        synchronized (backend) { return copiesOf(workOf(homeworkId)); }
    }

    /** Gives a batch's homework (due in epoch millis) to all its students, as the tutor's form does; returns its id. */
    public int give(int tutorUserId, String batchCode, String topic, long due) {
        synchronized (backend) {
            JsonObject body = Json.object("topic", new JsonPrimitive(topic));
            body.addProperty("submissionDate", due);
            body.addProperty("isAllSelected", 1);
            return num(save(body, tutorUserId, batchCode, null), "id", -1);
        }
    }

    /** A student hands in an uploaded file's url as their answer, as the homework screen does. */
    public void handIn(int homeworkId, int studentUserId, String url) {
        synchronized (backend) {
            for (JsonObject row : workOf(homeworkId)) {
                if (num(row, "userId", -1) != studentUserId) continue;
                row.add("answers", new JsonArray());
                row.getAsJsonArray("answers").add(file(Json.object("url", new JsonPrimitive(url)), "url", "fileName"));
                row.addProperty("status", "submitted");
                row.addProperty("submittedOn", System.currentTimeMillis());
            }
        }
    }

    static void register(StandInBackend b) {
        HomeworkScreens h = new HomeworkScreens(b);
        INSTANCES.put(b, h);
        route(b, "GET", "batches/homework", true, h::batchHomework);
        route(b, "POST", "attachments/homework", true, (req, s) -> h.save(req, s, null));
        route(b, "PUT", "attachments/homework", true, (req, s) -> h.save(req, s, h.homeworkOr404(req.bodyInt("id"))));
        route(b, "GET", "tutor/homework", true, (req, s) -> Json.ok("Homework", h.detail(h.homeworkOr404(queryInt(req, "homeworkId")))));
        route(b, "DELETE", "tutor/homework", true, h::delete);
        route(b, "GET", "tutor/homework/students", true, h::students);
        route(b, "POST", "tutor/homework/approve", true, h::approve);
        route(b, "GET", "tutor/homework/submission", true, (req, s) -> Json.ok("Submission", h.view(h.workOr404(queryInt(req, "homeworkId"), queryInt(req, "studentHwId")), false)));
        route(b, "PUT", "tutor/homework/submission", true, h::review);
        route(b, "POST", "tutor/homework/remind", true, h::remind);
        route(b, "GET", "student/homework", true, h::studentHomework);
        route(b, "POST", "student/homework/submissions", true, (req, s) -> h.submit(req, s, false));
        route(b, "PUT", "student/homework/submissions", true, (req, s) -> h.submit(req, s, true));
    }

    private boolean isTutor(StandInBackend.Session s) {
        JsonObject user = SharedScreens.of(backend).user(s.userId);
        return num(user, "type", 0) == AuthScreens.TUTOR;
    }

    private JsonObject homeworkOr404(Integer id) {
        JsonObject h = id == null ? null : homework.get(id);
        if (h == null) throw new NotFound("Homework");
        return h;
    }

    private JsonObject workOr404(Integer homeworkId, Integer studentHwId) {
        JsonObject row = studentHwId == null ? null : work.get(studentHwId);
        if (row == null || num(row, "homeworkId", -1) != homeworkId) throw new NotFound("Submission");
        return row;
    }

    /** A student's (user id) homework, as their profile's assignments tab lists it: topic, status and tutor. */
    List<JsonObject> assignments(int studentUserId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : work.values()) {
            JsonObject h = homework.get(num(row, "homeworkId", -1));
            if (h == null || num(row, "userId", -1) != studentUserId) continue;
            JsonObject item = Json.object("topic", h.get("topic"));
            item.addProperty("status", statusOf(status(row))[1]);
            item.add("tutorName", h.get("tutorName"));
            out.add(item);
        }
        return out;
    }

    private List<JsonObject> workOf(int homeworkId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : work.values()) if (num(row, "homeworkId", -1) == homeworkId) out.add(row);
        return out;
    }

    /** pending, submitted, approved, rejected; "not submitted" once the due time has passed with no late submissions. */
    private String status(JsonObject row) {
        JsonObject h = homework.get(num(row, "homeworkId", -1));
        String status = str(row, "status");
        boolean closed = h != null && System.currentTimeMillis() > h.get("submissionDate").getAsLong() && num(h, "lateSubmission", 0) != 1;
        return "pending".equals(status) && closed ? "not submitted" : status;
    }

    private static String[] statusOf(String key) {
        for (String[] status : STATUSES) if (status[0].equals(key)) return status;
        throw new Json.BadRequest("Unknown status " + key);
    }

    /** "1/2 Submitted": the students who have handed in their work, of those the homework is for. */
    private String submittedText(int homeworkId) {
        List<JsonObject> rows = workOf(homeworkId);
        long done = rows.stream().filter(r -> !"pending".equals(str(r, "status"))).count();
        return done + "/" + rows.size() + " Submitted";
    }

    /** The batch's homework, by due date, newest first, under a header for each month (HomeworkDateItem). */
    private Json.Reply batchHomework(Json.Request req, StandInBackend.Session s) {
        String batchCode = queryString(req, "batchCode");
        Integer student = isTutor(s) ? null : SharedScreens.of(backend).studentFor(req, s, req.queryInt("studentId"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject h : homework.values()) {
            if (!batchCode.equalsIgnoreCase(str(h, "batchCode"))) continue;
            JsonObject row = new JsonObject();
            for (String key : new String[]{"id", "topic", "tutorName", "submissionDate"}) row.add(key, h.get(key));
            row.add("sortedBy", h.get("submissionDate"));
            if (student == null) {
                row.addProperty("status", submittedText(num(h, "id", -1)));
            } else {
                JsonObject mine = workOf(num(h, "id", -1)).stream().filter(r -> num(r, "userId", -1) == student).findFirst().orElse(null);
                if (mine == null) continue;
                String[] status = statusOf(status(mine));
                row.addProperty("status", status[1]);
                row.addProperty("statusColor", status[2]);
            }
            rows.add(row);
        }
        rows.sort(Comparator.comparingLong((JsonObject r) -> r.get("submissionDate").getAsLong()).reversed());
        JsonArray items = new JsonArray();
        Calendar month = Calendar.getInstance(), last = null;
        for (JsonObject row : rows) {
            month.setTimeInMillis(row.get("submissionDate").getAsLong());
            if (last == null || last.get(Calendar.YEAR) != month.get(Calendar.YEAR) || last.get(Calendar.MONTH) != month.get(Calendar.MONTH)) {
                JsonObject header = new JsonObject();
                header.addProperty("onlyHeader", true);
                header.add("sortByDate", row.get("submissionDate"));
                items.add(header);
                last = (Calendar) month.clone();
            }
            items.add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", rows.size());
        data.add("homework", items);
        JsonObject batch = TutorScreens.of(backend).table("batches").first("batchCode", batchCode);
        data.addProperty("totalStudentsInBatch", batch == null ? 0 : TutorScreens.of(backend).memberStudents(batch, "current", 1).size());
        return Json.ok("Homework", data);
    }

    private Json.Reply save(Json.Request req, StandInBackend.Session s, JsonObject old) {
        if (!isTutor(s)) return Json.error(403, "Only tutors give homework", null);
        req.bodyString("topic"); // 400 without one
        JsonObject h = save(req.body(), s.userId, old != null ? str(old, "batchCode") : req.bodyString("batchCode"), old);
        return Json.ok(old == null ? "Homework created" : "Homework updated", h.deepCopy());
    }

    /**
     * Creates (old null, for the batch) or changes a homework from what the form sends; its students
     * are the batch's, all but unselectedStudents (isAllSelected) or just selectedStudents.
     */
    private JsonObject save(JsonObject body, int tutorUserId, String batchCode, JsonObject old) {
        if (!body.has("submissionDate") || body.get("submissionDate").isJsonNull()) throw new Json.BadRequest("submissionDate is required");
        TutorScreens tutor = TutorScreens.of(backend);
        JsonObject batch = tutor.batchOr404(batchCode);
        Set<Integer> chosen = new HashSet<>(), left = new HashSet<>();
        for (JsonElement id : array(body, "selectedStudents")) chosen.add(id.getAsInt());
        for (JsonElement id : array(body, "unselectedStudents")) left.add(id.getAsInt());
        boolean all = flag(body, "isAllSelected");
        Map<Integer, JsonObject> students = new LinkedHashMap<>();
        for (JsonObject st : tutor.memberStudents(batch, "current", 1)) {
            int id = num(st, "studentId", -1);
            if (all ? !left.contains(id) : chosen.contains(id)) students.put(id, st);
        }
        if (students.isEmpty()) throw new Json.BadRequest("Choose the students the homework is for");
        JsonArray files = new JsonArray();
        for (JsonElement e : array(body, "attachments")) files.add(file(e.getAsJsonObject(), "url", "fileName"));
        JsonObject h = old != null ? old : new JsonObject();
        if (old == null) {
            h.addProperty("id", ++lastId);
            h.add("batchCode", batch.get("batchCode"));
            h.add("batchId", batch.get("batchId"));
            h.addProperty("tutorUserId", tutorUserId);
            h.addProperty("tutorName", str(SharedScreens.of(backend).user(tutorUserId), "name"));
            h.addProperty("createdAt", now());
            homework.put(lastId, h);
        }
        h.add("topic", body.get("topic"));
        h.add("notes", body.get("notes"));
        h.addProperty("submissionDate", body.get("submissionDate").getAsLong());
        for (String key : new String[]{"lateSubmission", "sendSms", "notifyAfterDeadline"}) h.addProperty(key, num(body, key, 0));
        h.addProperty("isAllSelected", all ? 1 : 0);
        h.add("selectedStudents", array(body, "selectedStudents").deepCopy());
        h.add("unselectedStudents", array(body, "unselectedStudents").deepCopy());
        h.add("attachments", files);
        int homeworkId = num(h, "id", -1);
        // Students no longer chosen drop out with their work; newly chosen ones start pending.
        for (JsonObject row : workOf(homeworkId)) if (students.remove(num(row, "studentId", -1)) == null) work.remove(num(row, "id", -1));
        for (JsonObject st : students.values()) {
            JsonObject row = new JsonObject();
            row.addProperty("id", ++lastId);
            row.addProperty("homeworkId", homeworkId);
            row.add("studentId", st.get("studentId"));
            row.addProperty("userId", num(st, "id", num(st, "studentId", -1)));
            row.add("name", st.get("name"));
            row.add("imageUrl", st.get("imageUrl"));
            row.addProperty("status", "pending");
            row.add("answers", new JsonArray());
            work.put(lastId, row);
        }
        return h;
    }

    /** An uploaded file as the app's Attachment reads it ({id, url, fileName, format}); its url must be there. */
    private JsonObject file(JsonObject given, String urlKey, String nameKey) {
        String url = str(given, urlKey);
        if (url == null || url.trim().isEmpty()) throw new Json.BadRequest("Every file needs its uploaded url");
        JsonObject file = new JsonObject();
        file.addProperty("id", num(given, "id", -1) > 0 ? num(given, "id", -1) : ++lastId);
        file.addProperty("url", url);
        file.addProperty("fileName", str(given, nameKey));
        file.addProperty("format", str(given, "format"));
        return file;
    }

    /** The tutor's view of a homework (AssignmentDetail): its fields, its students' counts by status and the status filters. */
    private JsonObject detail(JsonObject h) {
        JsonObject out = h.deepCopy();
        int homeworkId = num(h, "id", -1);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (String[] status : STATUSES) counts.put(status[0], 0);
        for (JsonObject row : workOf(homeworkId)) counts.merge(status(row), 1, Integer::sum);
        int total = workOf(homeworkId).size();
        JsonArray filters = new JsonArray();
        filters.add(filter("all", "All", total));
        for (String[] status : STATUSES) {
            out.addProperty(status[0].equals("not submitted") ? "notSubmitted" : status[0], counts.get(status[0]));
            filters.add(filter(status[0], status[1], counts.get(status[0])));
        }
        out.add("filters", filters);
        out.addProperty("status", submittedText(homeworkId));
        out.addProperty("totalStudents", total);
        JsonObject batch = TutorScreens.of(backend).table("batches").first("batchCode", str(h, "batchCode"));
        out.addProperty("totalStudentsInBatch", batch == null ? total : TutorScreens.of(backend).memberStudents(batch, "current", 1).size());
        out.addProperty("isApproveAssignment", counts.get("submitted") > 0 ? 1 : 0);
        return out;
    }

    private static JsonObject filter(String key, String value, int count) {
        JsonObject filter = new JsonObject();
        filter.addProperty("key", key);
        filter.addProperty("value", value);
        filter.addProperty("count", count);
        return filter;
    }

    private Json.Reply delete(Json.Request req, StandInBackend.Session s) {
        if (!isTutor(s)) return Json.error(403, "Only tutors delete homework", null);
        JsonObject h = homeworkOr404(queryInt(req, "homeworkId"));
        for (JsonObject row : workOf(num(h, "id", -1))) work.remove(num(row, "id", -1));
        homework.remove(num(h, "id", -1));
        return Json.ok("Homework deleted", null);
    }

    /** A page of a homework's students (id: their studentHwId) with their status, searched by name, of one status or all. */
    private Json.Reply students(Json.Request req, StandInBackend.Session s) {
        JsonObject h = homeworkOr404(queryInt(req, "homeworkId"));
        String key = req.query.get("status");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : workOf(num(h, "id", -1))) {
            String status = status(row);
            if (key != null && !key.equals("all") && !key.equalsIgnoreCase(status) || !matches(row, req.query.get("query"), "name")) continue;
            JsonObject out = new JsonObject();
            for (String k : new String[]{"id", "studentId", "name", "imageUrl"}) out.add(k, row.get(k));
            out.addProperty("status", statusOf(status)[1]);
            out.addProperty("statusColor", statusOf(status)[2]);
            out.addProperty("attachments", array(row, "answers").size());
            out.addProperty("late", flag(row, "late") ? 1 : 0);
            rows.add(out);
        }
        JsonObject data = new JsonObject();
        data.addProperty("totalStudents", rows.size());
        data.add("students", copies(page(rows, req)));
        return Json.ok("Homework students", data);
    }

    /** Approves the submitted work of the students included, or with isAllStudents of all but those excluded. */
    private Json.Reply approve(Json.Request req, StandInBackend.Session s) {
        JsonObject h = homeworkOr404(req.bodyInt("homeworkId"));
        Set<Integer> include = new HashSet<>(), exclude = new HashSet<>();
        for (JsonElement id : array(req.body(), "include")) include.add(id.getAsInt());
        for (JsonElement id : array(req.body(), "exclude")) exclude.add(id.getAsInt());
        boolean all = flag(req.body(), "isAllStudents");
        int approved = 0;
        for (JsonObject row : workOf(num(h, "id", -1))) {
            int studentId = num(row, "studentId", -1);
            if ((all ? !exclude.contains(studentId) : include.contains(studentId)) && "submitted".equals(str(row, "status"))) {
                row.addProperty("status", "approved");
                approved++;
            }
        }
        return Json.ok(approved + " submissions approved", null);
    }

    /** One student's work on a homework (AssignmentStudentDetail); canSubmit for the student while it is open to them. */
    private JsonObject view(JsonObject row, boolean byStudent) {
        JsonObject h = homework.get(num(row, "homeworkId", -1));
        JsonObject out = new JsonObject();
        for (String key : new String[]{"topic", "notes", "submissionDate", "lateSubmission", "tutorName", "tutorUserId", "attachments"}) out.add(key, h.get(key).deepCopy());
        out.add("studentName", row.get("name"));
        out.add("studentUserId", row.get("userId"));
        out.add("imageUrl", row.get("imageUrl"));
        String status = status(row);
        out.addProperty("status", status);
        out.addProperty("statusValue", statusOf(status)[1]);
        out.addProperty("statusColor", statusOf(status)[2]);
        out.add("answers", array(row, "answers").deepCopy());
        out.add("submittedOn", row.has("submittedOn") ? row.get("submittedOn") : JsonNull.INSTANCE);
        out.add("tutorRemarks", row.get("remarks"));
        out.add("remarks_attachments", array(row, "remarkAttachments").deepCopy());
        out.addProperty("canSubmit", byStudent && (status.equals("pending") || status.equals("submitted")));
        return out;
    }

    /** The tutor's review of one student's work: status (submitted, approved, rejected), remarks and remark files. */
    private Json.Reply review(Json.Request req, StandInBackend.Session s) {
        JsonObject row = workOr404(queryInt(req, "homeworkId"), queryInt(req, "studentHwId"));
        String status = req.bodyString("status").toLowerCase(Locale.ROOT);
        if (statusOf(status) == STATUSES[0] || statusOf(status) == STATUSES[4]) throw new Json.BadRequest("A review sets submitted, approved or rejected");
        if (row.get("submittedOn") == null) return Json.error(409, "The student has not submitted yet", null);
        row.addProperty("status", status);
        row.add("remarks", req.body().get("remarks"));
        JsonArray files = new JsonArray();
        for (JsonElement e : array(req.body(), "remarkAttachments")) files.add(file(e.getAsJsonObject(), "attachment", "filename"));
        row.add("remarkAttachments", files);
        row.addProperty("notified", flag(req.body(), "sendSMS"));
        return Json.ok("Status saved", null);
    }

    private Json.Reply remind(Json.Request req, StandInBackend.Session s) {
        JsonObject row = workOr404(req.bodyInt("homeworkId"), req.bodyInt("studentHwId"));
        if (!"pending".equals(str(row, "status"))) return Json.error(409, "The student has submitted already", null);
        row.addProperty("reminders", num(row, "reminders", 0) + 1);
        return Json.ok("Reminder sent", null);
    }

    /** The caller's (or, for a parent, their child's) work on a homework. */
    private JsonObject mine(Json.Request req, StandInBackend.Session s, Integer homeworkId, Integer studentId) {
        Integer student = SharedScreens.of(backend).studentFor(req, s, studentId);
        if (student == null) throw new Forbidden("Not your student");
        for (JsonObject row : workOf(num(homeworkOr404(homeworkId), "id", -1))) if (num(row, "userId", -1) == student) return row;
        throw new NotFound("Homework");
    }

    private Json.Reply studentHomework(Json.Request req, StandInBackend.Session s) {
        JsonObject row = mine(req, s, queryInt(req, "homeworkId"), req.queryInt("studentId"));
        return Json.ok("Homework", view(row, num(row, "userId", -1) == s.userId));
    }

    /** A student hands in answers (uploaded files), or with resubmit adds more to pending review work less those deleted. */
    private Json.Reply submit(Json.Request req, StandInBackend.Session s, boolean resubmit) {
        JsonObject row = mine(req, s, req.bodyInt("homeworkId"), null);
        String status = status(row);
        if (status.equals("not submitted")) return Json.error(403, "The due date has passed", null);
        if (!status.equals(resubmit ? "submitted" : "pending")) return Json.error(409, resubmit ? "This work is reviewed already" : "Submitted already; resubmit instead", null);
        JsonArray answers = new JsonArray();
        Set<Integer> deleted = new HashSet<>();
        for (JsonElement id : array(req.body(), "deletedAttachmentIds")) deleted.add(id.getAsInt());
        if (resubmit) for (JsonElement e : array(row, "answers")) if (!deleted.contains(num(e.getAsJsonObject(), "id", -1))) answers.add(e);
        for (JsonElement e : array(req.body(), "answers")) answers.add(file(e.getAsJsonObject(), "url", "fileName"));
        if (answers.size() == 0) throw new Json.BadRequest("answers is required");
        long due = homework.get(num(row, "homeworkId", -1)).get("submissionDate").getAsLong();
        row.add("answers", answers);
        row.addProperty("status", "submitted");
        row.addProperty("submittedOn", System.currentTimeMillis());
        row.addProperty("late", System.currentTimeMillis() > due);
        return Json.ok(resubmit ? "Homework resubmitted" : "Homework submitted", null);
    }

    private static List<JsonObject> copiesOf(Collection<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows) out.add(row.deepCopy());
        return out;
    }
}
