/*
 * Stand-in for the app's test server, the CMS (which can't be had): it holds each CMS test (name,
 * instructions, sytemInstructions, duration in minutes, sections {_id, name, order} and questions
 * {_id, sectionId, paragraph, text, options, answer (the right option's index), marks}) under the id
 * its batch test's link gives (the batch test's id), as a test seeds it. GET cms/tests answers a
 * test, less its right options, to a token that is signed in (the link's cmsAccessToken); POST
 * cms/tests/submit scores the options chosen and records the score as the caller's marks of the
 * batch test (TutorScreens), which the student's result, the tutor's stats and the leaderboard read.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.*;

import static backend.TutorScreens.num;
import static backend.TutorScreens.str;

public final class CmsScreens {

    private static final Map<StandInBackend, CmsScreens> INSTANCES = Collections.synchronizedMap(new WeakHashMap<>());

    private final StandInBackend backend;
    private final Map<String, JsonObject> tests = new HashMap<>();

    private CmsScreens(StandInBackend backend) { this.backend = backend; }

    static void register(StandInBackend b) {
        CmsScreens c = new CmsScreens(b);
        INSTANCES.put(b, c);
        TutorScreens.route(b, "GET", "cms/tests", true, c::test);
        TutorScreens.route(b, "POST", "cms/tests/submit", true, c::submit);
    }

    public static CmsScreens of(StandInBackend backend) { return INSTANCES.get(backend); }

    /** Puts the CMS's test of a batch test (keys as above). */
    public void addTest(int batchTestId, JsonObject test) {
        synchronized (backend) { tests.put(String.valueOf(batchTestId), test.deepCopy()); }
    }

    private JsonObject testOr404(String testId) {
        JsonObject test = tests.get(testId);
        if (test == null) throw new TutorScreens.NotFound("Test");
        return test;
    }

    /** The test with its totals and each section's number of questions; no right options. */
    private Json.Reply test(Json.Request req, StandInBackend.Session s) {
        String testId = req.query.get("testId");
        JsonObject test = testOr404(testId).deepCopy();
        test.addProperty("_id", testId);
        test.addProperty("totalMarks", totalMarks(test));
        test.addProperty("totalNumberOfQuestions", TutorScreens.array(test, "questions").size());
        for (JsonElement section : TutorScreens.array(test, "sections")) {
            int count = 0;
            for (JsonElement q : test.getAsJsonArray("questions")) if (Objects.equals(str(q.getAsJsonObject(), "sectionId"), str(section.getAsJsonObject(), "_id"))) count++;
            section.getAsJsonObject().addProperty("numberOfQuestions", count);
        }
        for (JsonElement q : test.getAsJsonArray("questions")) q.getAsJsonObject().remove("answer");
        return Json.ok("Test", test);
    }

    private static int totalMarks(JsonObject test) {
        int total = 0;
        for (JsonElement q : TutorScreens.array(test, "questions")) total += num(q.getAsJsonObject(), "marks", 1);
        return total;
    }

    /** {testId, answers: {questionId: option}, timeTaken}: the marks of the right options, recorded as the caller's in the batch test. */
    private Json.Reply submit(Json.Request req, StandInBackend.Session s) {
        String testId = req.bodyString("testId");
        JsonObject test = testOr404(testId);
        JsonElement given = req.body().get("answers");
        JsonObject answers = given != null && given.isJsonObject() ? given.getAsJsonObject() : new JsonObject();
        int scored = 0;
        for (JsonElement e : TutorScreens.array(test, "questions")) {
            JsonObject q = e.getAsJsonObject();
            JsonElement chosen = answers.get(str(q, "_id"));
            if (chosen != null && chosen.isJsonPrimitive() && chosen.getAsInt() == num(q, "answer", -1)) scored += num(q, "marks", 1);
        }
        TutorScreens tutor = TutorScreens.of(backend);
        JsonObject batchTest = tutor.table("tests").find(Integer.valueOf(testId));
        JsonObject batch = batchTest == null ? null : tutor.table("batches").first("batchCode", str(batchTest, "batchCode"));
        JsonObject student = batch == null ? null : tutor.currentStudent(batch, s.userId);
        if (student == null) return Json.error(403, "Not a student of this test's batch", null);
        JsonObject mark = new JsonObject();
        mark.add("studentId", student.get("studentId"));
        mark.addProperty("scoredMarks", scored);
        mark.addProperty("isPresent", 1);
        mark.add("timeTaken", req.body().get("timeTaken"));
        if (!batchTest.has("marks") || !batchTest.get("marks").isJsonObject()) batchTest.add("marks", new JsonObject());
        mark.addProperty("attempts", num(batchTest.getAsJsonObject("marks").getAsJsonObject(str(student, "studentId")), "attempts", 0) + 1);
        batchTest.getAsJsonObject("marks").add(str(student, "studentId"), mark);
        if (!batchTest.has("maxMarks")) batchTest.addProperty("maxMarks", totalMarks(test));
        JsonObject score = new JsonObject();
        score.addProperty("scoredMarks", scored);
        score.addProperty("totalMarks", totalMarks(test));
        return Json.ok("Test submitted", score);
    }
}
