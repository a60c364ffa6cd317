/*
 * Stand-in for the sign-in service of the app's real backend (which can't be had): users kept in
 * memory, one-time codes (OTPs) per mobile number or email, sign-up, guest login, and the
 * organisation looked up by its code. It sends no SMS or email: each OTP is random, and a test
 * reads it with lastOtp. Only that OTP is accepted; a wrong one gets the app's own error shape
 * (401, data[0].otpInvalid 1). Signing in answers the login details UserLoginDetails.parseLoginDetails
 * reads, with tokens from StandInBackend.signIn. Also the interest categories a signed-in user picks.
 * The handlers run holding the backend's lock.
 */
package backend;

import com.google.gson.*;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;

public final class AuthScreens {

    public static final int STUDENT = 1, PARENT = 2, TUTOR = 3, GUEST = 4;

    private static final Map<StandInBackend, AuthScreens> INSTANCES = Collections.synchronizedMap(new WeakHashMap<>());

    /** One OTP sent for a user key (see key): the latest code of its session. */
    private static final class OtpSession {
        final long id;
        final String key;
        String otp;
        boolean used;

        OtpSession(long id, String key) { this.id = id; this.key = key; }
    }

    /** A wrong OTP, session or key: answered as the app's otpInvalid error. */
    private static final class OtpInvalid extends RuntimeException {
    }

    private final StandInBackend backend;
    private final Map<Integer, StandInBackend.Organization> orgs;
    private final SecureRandom random = new SecureRandom();
    private final List<JsonObject> users = new ArrayList<>();
    private final Map<Long, OtpSession> sessions = new HashMap<>();
    private final Map<String, OtpSession> latest = new HashMap<>(); // key -> its latest session
    private final List<JsonObject> countries = new ArrayList<>();
    private final List<JsonObject> categories = new ArrayList<>(); // {id, orgId, name, parentId}
    private final Map<Integer, List<Integer>> chosenCategories = new HashMap<>(); // userId -> ids
    private String categoryHeading, categorySubHeading;
    private int nextUserId = 1001;

    private AuthScreens(StandInBackend backend, Map<Integer, StandInBackend.Organization> orgs) {
        this.backend = backend;
        this.orgs = orgs;
        addCountry("India", "IN", "+91", "\uD83C\uDDEE\uD83C\uDDF3");
    }

    /** Made by the backend, with a view of its organisations. */
    static AuthScreens register(StandInBackend b, Map<Integer, StandInBackend.Organization> orgs) {
        AuthScreens auth = new AuthScreens(b, orgs);
        INSTANCES.put(b, auth);
        return auth;
    }

    /** The sign-in state of a backend, for tests to fill and read. */
    public static AuthScreens of(StandInBackend backend) {
        return INSTANCES.get(backend);
    }

    // The Java API for tests.

    /** Links a student to a parent: the parent's login details list the student among the children. */
    public void linkChild(int parentId, int studentId) {
        synchronized (backend) {
            SharedScreens.of(backend).linkParent(byId(studentId).get("orgId").getAsInt(), parentId, studentId);
        }
    }

    /** The OTP last sent to a mobile number (10 digits, or with its country code) or email; null if none. */
    public String lastOtp(String mobileOrEmail) {
        synchronized (backend) {
            OtpSession session = latest.get(key(mobileOrEmail, "91"));
            return session == null ? null : session.otp;
        }
    }

    /**
     * Adds a user, as a tutor adding a student does (signedUp false: they sign up later) or one
     * who has signed up. mobile (10 digits, India) or email may be null. Returns a copy with its id.
     */
    public JsonObject addUser(int orgId, int type, String name, String mobile, String email, boolean signedUp) {
        synchronized (backend) {
            JsonObject user = newUser(orgId, type, name, mobile == null ? null : key(mobile, "91"), email == null ? null : key(email, null));
            user.addProperty("signedUp", signedUp ? 1 : 0);
            return user.deepCopy();
        }
    }

    /** A copy of the user with that mobile number or email, or null. */
    public JsonObject user(String mobileOrEmail) {
        synchronized (backend) {
            JsonObject user = find(null, key(mobileOrEmail, "91"));
            return user == null ? null : user.deepCopy();
        }
    }

    public List<JsonObject> users() {
        synchronized (backend) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject user : users) out.add(user.deepCopy());
            return out;
        }
    }

    /** Adds a country to the list sent with a verified OTP (India is there from the start). */
    public void addCountry(String name, String code, String dialCode, String flag) {
        synchronized (backend) {
            JsonObject country = new JsonObject();
            country.addProperty("countryName", name);
            country.addProperty("countryCode", code);
            country.addProperty("countryISO", dialCode);
            country.addProperty("countryFlag", flag);
            countries.add(country);
        }
    }

    /** Adds an interest category of an organisation, under parentId (null: a top one); returns its id. */
    public int addCategory(int orgId, String name, Integer parentId) {
        synchronized (backend) {
            JsonObject category = new JsonObject();
            category.addProperty("id", categories.size() + 1);
            category.addProperty("orgId", orgId);
            category.addProperty("name", name);
            category.addProperty("parentId", parentId);
            categories.add(category);
            return categories.size();
        }
    }

    /** The heading and sub-heading sent with the categories. */
    public void setCategoryHeadings(String heading, String subHeading) {
        synchronized (backend) {
            categoryHeading = heading;
            categorySubHeading = subHeading;
        }
    }

    /** The category ids a user saved last (empty when none). */
    public List<Integer> savedCategories(int userId) {
        synchronized (backend) {
            return new ArrayList<>(chosenCategories.getOrDefault(userId, Collections.<Integer>emptyList()));
        }
    }

    // Endpoints, called holding the backend's lock.

    Json.Reply checkUser(Json.Request req, StandInBackend.Session none) {
        JsonObject user = find(org(req).id, bodyKey(req.body()));
        JsonObject check = new JsonObject();
        check.addProperty("exists", user == null ? 0 : 1);
        check.addProperty("signedUp", user == null ? 0 : user.get("signedUp").getAsInt());
        check.addProperty("type", user == null ? 0 : user.get("type").getAsInt());
        check.add("name", user == null ? JsonNull.INSTANCE : user.get("name"));
        check.add("imgUrl", user == null ? JsonNull.INSTANCE : user.get("imageUrl"));
        return Json.ok("User checked", check);
    }

    Json.Reply generateOtp(Json.Request req, StandInBackend.Session none) {
        org(req);
        String key = bodyKey(req.body());
        OtpSession session = new OtpSession(1 + (random.nextLong() & 0xFFFFFFFFFFFFL), key);
        session.otp = newOtp();
        sessions.put(session.id, session);
        latest.put(key, session);
        return Json.ok("OTP sent", sessionReply(session));
    }

    /** A new code for the key's latest session, which must not be used up. */
    Json.Reply resendOtp(Json.Request req, StandInBackend.Session none) {
        org(req);
        OtpSession session = latest.get(bodyKey(req.body()));
        if (session == null || session.used) throw new Json.BadRequest("No OTP to send again: ask for one first");
        session.otp = newOtp();
        return Json.ok("OTP sent again", sessionReply(session));
    }

    /** Checks the OTP (it stays usable for the sign-up); data: countryList, and the user if one exists. */
    Json.Reply verifyOtp(Json.Request req, StandInBackend.Session none) {
        int orgId = org(req).id;
        String key = bodyKey(req.body());
        try {
            check(req.body(), key, null);
        } catch (OtpInvalid e) {
            return otpInvalid();
        }
        JsonObject data = new JsonObject();
        data.addProperty("verified", 1);
        JsonArray list = new JsonArray();
        for (JsonObject country : countries) list.add(country.deepCopy());
        data.add("countryList", list);
        JsonObject user = find(orgId, key);
        if (user != null) data.add("user", publicUser(user));
        return Json.ok("OTP verified", data);
    }

    /** A signed-up user's login with their OTP; the OTP is used up. */
    Json.Reply login(Json.Request req, StandInBackend.Session none) {
        StandInBackend.Organization org = org(req);
        String key = bodyKey(req.body());
        OtpSession session;
        try {
            session = check(req.body(), key, null);
        } catch (OtpInvalid e) {
            return otpInvalid();
        }
        JsonObject user = find(org.id, key);
        if (user == null || user.get("signedUp").getAsInt() != 1) {
            return Json.error(404, "No account for " + key + ": sign up first", null);
        }
        session.used = true;
        return Json.ok("Logged in", loginDetails(user, org));
    }

    /**
     * Signs up the owner of the verified mobile number or email: completes a user a tutor added,
     * else makes a new one. The OTP is used up. data.newUser is 1 for a new account.
     */
    Json.Reply signUp(Json.Request req, StandInBackend.Session none) {
        StandInBackend.Organization org = org(req);
        JsonObject body = req.body();
        String countryCode = optString(body, "countryCode");
        String mobile = optString(body, "mobile") == null ? null : key(optString(body, "mobile"), countryCode);
        String email = optString(body, "email") == null ? null : key(optString(body, "email"), null);
        String name = req.bodyString("name");
        Integer type = req.bodyInt("type");
        if (type == null || type < STUDENT || type > TUTOR) throw new Json.BadRequest("type must be 1 (student), 2 (parent) or 3 (tutor)");
        OtpSession session;
        try {
            session = check(body, mobile, email);
        } catch (OtpInvalid e) {
            return otpInvalid();
        }
        JsonObject user = find(org.id, session.key);
        JsonObject other = find(org.id, session.key.equals(mobile) ? email : mobile);
        if (user == null) user = other;
        if (user != null && user.get("signedUp").getAsInt() == 1) {
            return Json.error(409, "Already signed up: log in instead", null);
        }
        boolean isNew = user == null;
        if (isNew) user = newUser(org.id, type, name, mobile, email);
        if (!isNew && user.get("type").getAsInt() <= 0) user.addProperty("type", type);
        if (!isNew && str(user, "name") == null) user.addProperty("name", name);
        if (str(user, "mobile") == null && mobile != null) user.addProperty("mobile", mobile);
        if (str(user, "email") == null && email != null) user.addProperty("email", email);
        if (optString(body, "imageUrl") != null) user.addProperty("imageUrl", optString(body, "imageUrl"));
        user.addProperty("signedUp", 1);
        session.used = true;
        JsonObject data = loginDetails(user, org);
        data.addProperty("newUser", isNew ? 1 : 0);
        return Json.ok("Signed up", data);
    }

    /** A new guest of the organisation, signed in. */
    Json.Reply guestLogin(Json.Request req, StandInBackend.Session none) {
        StandInBackend.Organization org = org(req);
        JsonObject guest = newUser(org.id, GUEST, "Guest", null, null);
        guest.addProperty("signedUp", 1);
        return Json.ok("Logged in as guest", loginDetails(guest, org));
    }

    Json.Reply orgByCode(Json.Request req, StandInBackend.Session none) {
        String code = req.query.get("orgCode");
        for (StandInBackend.Organization org : orgs.values()) {
            if (org.code.equals(code)) return Json.ok("Organisation details", Json.object("organization", org.details.deepCopy()));
        }
        return Json.error(404, "Organisation not found", null);
    }

    /** The organisation's top categories, or those under the comma-separated parentIds. */
    Json.Reply categories(Json.Request req, StandInBackend.Session s) {
        Set<Integer> parents = new HashSet<>();
        String parentIds = req.query.get("parentIds");
        for (String id : parentIds == null ? new String[0] : parentIds.split(",")) {
            try {
                parents.add(Integer.valueOf(id.trim()));
            } catch (NumberFormatException e) {
                throw new Json.BadRequest("parentIds must be numbers");
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject category : categories) {
            JsonElement parent = category.get("parentId");
            boolean wanted = parents.isEmpty() ? parent.isJsonNull() : !parent.isJsonNull() && parents.contains(parent.getAsInt());
            if (category.get("orgId").getAsInt() != s.orgId || !wanted) continue;
            JsonObject item = new JsonObject();
            item.add("id", category.get("id"));
            item.add("name", category.get("name"));
            int id = category.get("id").getAsInt();
            item.addProperty("hasSubCategory", categories.stream().anyMatch(c -> !c.get("parentId").isJsonNull() && c.get("parentId").getAsInt() == id) ? 1 : 0);
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("heading", categoryHeading);
        data.addProperty("subHeading", categorySubHeading);
        data.add("categories", list);
        return Json.ok("Categories", data);
    }

    /** Keeps the user's chosen categories, which must be the organisation's. */
    Json.Reply saveCategories(Json.Request req, StandInBackend.Session s) {
        JsonElement ids = req.body().get("categoryIds");
        if (ids == null || !ids.isJsonArray()) throw new Json.BadRequest("categoryIds is required");
        List<Integer> chosen = new ArrayList<>();
        for (JsonElement id : ids.getAsJsonArray()) {
            boolean known = id.isJsonPrimitive() && categories.stream().anyMatch(c -> c.get("orgId").getAsInt() == s.orgId && c.get("id").equals(id));
            if (!known) throw new Json.BadRequest("Unknown category " + id);
            chosen.add(id.getAsInt());
        }
        chosenCategories.put(s.userId, chosen);
        return Json.ok("Categories saved", Json.object("categoryIds", ids.deepCopy()));
    }

    /** The organisation's students whose mobile number or name holds the query, for a parent to link. */
    Json.Reply searchStudents(Json.Request req, StandInBackend.Session s) {
        String query = req.query.get("query");
        if (query == null || query.trim().isEmpty()) throw new Json.BadRequest("query is required");
        String text = query.trim().toLowerCase(Locale.ROOT);
        JsonArray list = new JsonArray();
        for (JsonObject user : users) {
            if (user.get("orgId").getAsInt() != s.orgId || user.get("type").getAsInt() != STUDENT) continue;
            String mobile = str(user, "mobile"), name = str(user, "name");
            if ((mobile != null && mobile.contains(text)) || (name != null && name.toLowerCase(Locale.ROOT).contains(text))) {
                list.add(student(user));
            }
        }
        return Json.ok("Students", list);
    }

    /** Links the body's studentId, one of the organisation's students, to the signed-in parent. */
    Json.Reply linkStudent(Json.Request req, StandInBackend.Session s) {
        Integer studentId = req.bodyInt("studentId");
        boolean known = studentId != null && users.stream().anyMatch(u -> u.get("id").getAsInt() == studentId
                && u.get("orgId").getAsInt() == s.orgId && u.get("type").getAsInt() == STUDENT);
        if (!known) throw new Json.BadRequest("Unknown student " + studentId);
        SharedScreens.of(backend).linkParent(s.orgId, s.userId, studentId);
        return Json.ok("Student linked", null);
    }

    // Helpers.

    /** The organisation named by the body's orgId; 400 when there is none. */
    private StandInBackend.Organization org(Json.Request req) {
        Integer orgId = req.bodyInt("orgId");
        StandInBackend.Organization org = orgId == null ? null : orgs.get(orgId);
        if (org == null) throw new Json.BadRequest("Unknown orgId " + orgId);
        return org;
    }

    /** The key of the body's mobile (with its countryCode) or else email; 400 when neither. */
    private static String bodyKey(JsonObject body) {
        String mobile = optString(body, "mobile");
        String key = mobile != null ? key(mobile, optString(body, "countryCode")) : key(optString(body, "email"), null);
        if (key == null) throw new Json.BadRequest("mobile or email is required");
        return key;
    }

    /** An email in lower case, or a mobile number's digits with the country code ("919876543210"). */
    private static String key(String mobileOrEmail, String countryCode) {
        if (mobileOrEmail == null || mobileOrEmail.trim().isEmpty()) return null;
        String value = mobileOrEmail.trim();
        if (value.contains("@")) return value.toLowerCase(Locale.ROOT);
        String digits = value.replaceAll("[^0-9]", "");
        if (digits.length() < 10) throw new Json.BadRequest("Invalid mobile number " + value);
        String code = countryCode == null ? "91" : countryCode.replaceAll("[^0-9]", "");
        return digits.length() == 10 ? (code.isEmpty() ? "91" : code) + digits : digits;
    }

    /** The session of the body's sessionId, if it is for key (or otherKey), unused and its otp matches. */
    private OtpSession check(JsonObject body, String key, String otherKey) {
        JsonElement id = body.get("sessionId");
        OtpSession session = id == null || !id.isJsonPrimitive() ? null : sessions.get(id.getAsLong());
        String otp = optString(body, "otp");
        if (session == null || session.used || otp == null || !session.otp.equals(otp)
                || !(session.key.equals(key) || session.key.equals(otherKey))) {
            throw new OtpInvalid();
        }
        return session;
    }

    private static Json.Reply otpInvalid() {
        JsonArray data = new JsonArray();
        data.add(Json.object("otpInvalid", new JsonPrimitive(1)));
        return Json.error(401, "Invalid OTP", data);
    }

    private static JsonObject sessionReply(OtpSession session) {
        return Json.object("sessionId", new JsonPrimitive(session.id));
    }

    private String newOtp() {
        return String.format(Locale.ROOT, "%04d", random.nextInt(10000));
    }

    /** The user of the id (the one kept), or null. */
    JsonObject byId(int id) {
        for (JsonObject user : users) if (user.get("id").getAsInt() == id) return user;
        return null;
    }

    private JsonObject find(Integer orgId, String key) {
        if (key == null) return null;
        for (JsonObject user : users) {
            if ((orgId == null || user.get("orgId").getAsInt() == orgId)
                    && (key.equals(str(user, "mobile")) || key.equals(str(user, "email")))) {
                return user;
            }
        }
        return null;
    }

    private JsonObject newUser(int orgId, int type, String name, String mobile, String email) {
        JsonObject user = new JsonObject();
        user.addProperty("id", nextUserId++);
        user.addProperty("orgId", orgId);
        user.addProperty("type", type);
        user.addProperty("name", name);
        user.addProperty("mobile", mobile);
        user.addProperty("email", email);
        user.add("imageUrl", JsonNull.INSTANCE);
        user.addProperty("signedUp", 0);
        user.addProperty("userCreatedDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT).format(new Date()));
        JsonObject settings = new JsonObject();
        settings.addProperty("notifications", 1);
        settings.addProperty("sms", 1);
        settings.addProperty("emails", 1);
        user.add("userSettings", settings);
        users.add(user);
        return user;
    }

    /** What the app is told of a user: no settings or organisation. */
    private static JsonObject publicUser(JsonObject user) {
        JsonObject out = new JsonObject();
        for (String key : new String[]{"id", "type", "name", "email", "mobile", "imageUrl", "signedUp"}) out.add(key, user.get(key));
        out.addProperty("exists", 1);
        return out;
    }

    /** A student as a parent is told of them: the public user with its studentId. */
    private static JsonObject student(JsonObject user) {
        JsonObject out = publicUser(user);
        out.add("studentId", user.get("id"));
        return out;
    }

    /** The "data" of a sign-in: the keys parseLoginDetails reads for the user's role, and fresh tokens. */
    private JsonObject loginDetails(JsonObject user, StandInBackend.Organization org) {
        int id = user.get("id").getAsInt();
        StandInBackend.Session session = backend.signIn(id, org.id);
        JsonObject data = new JsonObject();
        data.add("user", publicUser(user));
        data.add("userSettings", user.get("userSettings").deepCopy());
        data.add("organization", org.details.deepCopy());
        data.addProperty("token", session.accessToken);
        data.addProperty("refreshToken", session.refreshToken);
        data.addProperty("tokenExpiryTime", session.expiresAt());
        data.add("userCreatedDate", user.get("userCreatedDate"));
        switch (user.get("type").getAsInt()) {
            case STUDENT:
                data.addProperty("studentId", id);
                data.add("course", JsonNull.INSTANCE);
                data.add("institution", JsonNull.INSTANCE);
                data.add("parents", new JsonArray());
                break;
            case PARENT:
                data.addProperty("parentId", id);
                JsonArray kids = new JsonArray();
                for (JsonObject u : users) {
                    if (SharedScreens.of(backend).isParentOf(id, u.get("id").getAsInt())) kids.add(student(u));
                }
                data.add("children", kids);
                break;
            case TUTOR:
                data.addProperty("tutorId", id);
                data.add("qualification", JsonNull.INSTANCE);
                data.add("experience", JsonNull.INSTANCE);
                data.addProperty("premiumExpiry", 0);
                data.addProperty("premiumStatus", 0);
                data.add("premiumType", JsonNull.INSTANCE);
                break;
            default:
                data.addProperty("guestId", id);
        }
        return data;
    }

    private static String optString(JsonObject body, String name) {
        JsonElement e = body.get(name);
        String value = e != null && e.isJsonPrimitive() ? e.getAsString().trim() : "";
        return value.isEmpty() ? null : value;
    }

    private static String str(JsonObject row, String name) {
        return optString(row, name);
    }
}
