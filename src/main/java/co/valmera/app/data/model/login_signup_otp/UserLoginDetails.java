/*
 * Turns JSON server responses about a signed-in user into UserLoginDetails objects and a few
 * derived values. Three static parsers read role data from different response shapes.
 * parseLoginDetails and parseUserDetailsV2 read the top-level data object, including tokens.
 * parseUserDetails reads data.responseData, which carries no tokens. Each parser reads the user
 * first, compares its integer type with the student, parent, tutor and guest values in
 * Analytics.UserType, and fills the matching subclass through the shared setters plus
 * role-specific ones; an unmatched type yields null. The remaining helpers pull out the country
 * list or the bare user, read userCreatedDate, and fold flags to YES or NO.
 */
package co.valmera.app.data.model.login_signup_otp;

import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.model.common.acceptance.PermissionAcceptance;
import co.valmera.app.data.model.signups.CountryResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;

import co.valmera.app.utils.Analytics;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

public class UserLoginDetails {
    public static final String USER_KEY = "user";
    public static final String USER_SETTINGS_KEY = "userSettings";
    public static final String ORG_KEY = "organization";
    public static final String TOKEN_KEY = "token";
    public static final String REFRESH_TOKEN_KEY = "refreshToken";
    public static final String TOKEN_EXPIRY_TIME_KEY = "tokenExpiryTime";
    /**
     * parseUserDetails uses the literal "acceptance" directly rather than this constant, so the
     * two must stay equal.
     */
    public static final String PERMISSION_ACCEPTANCE_KEY = "acceptance";
    /**
     * Name of the array that parseCountryList converts.
     */
    public static final String COUNTRY_KEY = "countryList";
    public static final String NOTIFICATION_COUNT = "notificationCount";
    public static final String USER_CREATED_DATE = "userCreatedDate";


    /**
     * Role-neutral user record. Its integer type decides which subclass each parse method builds.
     */
    @Expose
    @SerializedName("user")
    public UserBaseModel user;

    @Expose
    @SerializedName("userSettings")
    public UserSettings userSettings;

    @Expose
    @SerializedName("organization")
    public OrganizationDetails organizationDetails;

    /**
     * Token strings are stored as Java null when the JSON value is null. parseUserDetails never
     * sets the token, refresh token or expiry.
     */
    @Expose
    @SerializedName("token")
    public String token;

    @Expose
    @SerializedName("refreshToken")
    public String refreshToken;

    /**
     * Kept as the raw string from the response; nothing here converts it into a time value.
     */
    @Expose
    @SerializedName("tokenExpiryTime")
    public String tokenExpiryTime;

    /**
     * Only parseUserDetails fills this, from the "acceptance" object; the other parsers leave it
     * null.
     */
    @Expose
    @SerializedName("acceptance")
    public PermissionAcceptance permissionAcceptance;

    /**
     * Starts at -1 so that a missing count can be told apart from a sent one. Gson fills this
     * class through the public no-argument constructor, so the initializer survives when the key
     * is absent. parseNotificationCount folds this -1 into NO.
     */
    @Expose
    @SerializedName("notificationCount")
    public int notificationCount = -1;

    /**
     * Raw string, filled by the parsers through getUserCreatedDate, which yields null when the key
     * is absent or JSON null.
     */
    @Expose
    @SerializedName("userCreatedDate")
    public String userCreatedDate;

    /**
     * Per-channel settings, parsed by Gson from the userSettings object and kept as the integers
     * the server sent.
     */
    public class UserSettings {

        @Expose
        @SerializedName("notifications")
        public int notifications;

        @Expose
        @SerializedName("sms")
        public int sms;

        @Expose
        @SerializedName("emails")
        public int emails;

        public int getNotifications() {
            return notifications;
        }

        public void setNotifications(int notifications) {
            this.notifications = notifications;
        }

        public int getSms() {
            return sms;
        }

        public void setSms(int sms) {
            this.sms = sms;
        }

        public int getEmails() {
            return emails;
        }

        public void setEmails(int emails) {
            this.emails = emails;
        }
    }

    public UserBaseModel getUser() {
        return user;
    }

    public void setUser(UserBaseModel user) {
        this.user = user;
    }

    public UserSettings getUserSettings() {
        return userSettings;
    }

    public void setUserSettings(UserSettings userSettings) {
        this.userSettings = userSettings;
    }

    public OrganizationDetails getOrganizationDetails() {
        return organizationDetails;
    }

    public void setOrganizationDetails(OrganizationDetails organizationDetails) {
        this.organizationDetails = organizationDetails;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getTokenExpiryTime() {
        return tokenExpiryTime;
    }

    public void setTokenExpiryTime(String tokenExpiryTime) {
        this.tokenExpiryTime = tokenExpiryTime;
    }

    public int getNotificationCount() {
        return notificationCount;
    }

    public void setNotificationCount(int notificationCount) {
        this.notificationCount = notificationCount;
    }


    /**
     * Gson and the role subclasses go through this no-argument constructor, so field initializers
     * such as the -1 on notificationCount run.
     */
    public UserLoginDetails() {
    }

    public PermissionAcceptance getPermissionAcceptance() {
        return permissionAcceptance;
    }

    public void setPermissionAcceptance(PermissionAcceptance permissionAcceptance) {
        this.permissionAcceptance = permissionAcceptance;
    }

    public String getUserCreatedDate() {
        return userCreatedDate;
    }

    public void setUserCreatedDate(String userCreatedDate) {
        this.userCreatedDate = userCreatedDate;
    }

    /**
     * Builds the role-specific subclass (student, parent, tutor or guest) from a full login
     * response. It returns null when "data" is missing, when any of the six common keys is absent,
     * or when the user is null or its type matches none of the four roles.
     */
    public static UserLoginDetails parseLoginDetails(JsonObject jsonObject) {
        // One Gson instance serves every nested conversion in this call.
        Gson gson = new Gson();
        if (jsonObject.has("data")) {
            JsonObject dataJson = jsonObject.getAsJsonObject("data");
            // All six keys must exist, though their values may be JSON null; if any is missing,
            // control falls through to the final return null. The acceptance and notificationCount
            // values are not read by this parser.
            if (dataJson.has(USER_KEY) && dataJson.has(USER_SETTINGS_KEY) && dataJson.has(ORG_KEY) && dataJson.has(TOKEN_KEY) && dataJson.has(REFRESH_TOKEN_KEY) && dataJson.has(TOKEN_EXPIRY_TIME_KEY)) {

                UserBaseModel userBaseModel = gson.fromJson(dataJson.get(USER_KEY), UserBaseModel.class);
                // Gson returns null for a JSON null value, so userSettings and organizationDetails
                // can be null and are stored that way.
                UserSettings userSettings = gson.fromJson(dataJson.get(USER_SETTINGS_KEY), UserSettings.class);
                OrganizationDetails organizationDetails = gson.fromJson(dataJson.get(ORG_KEY), OrganizationDetails.class);
                // The role checks below call getType on the user, so a JSON null user ends parsing
                // here.
                if (userBaseModel == null) {
                    return null;
                }
                // A JSON null becomes Java null; any other value must be a primitive for
                // getAsString to succeed.
                String token = dataJson.get(TOKEN_KEY).isJsonNull() ? null : dataJson.get(TOKEN_KEY).getAsString();
                String refreshToken = dataJson.get(REFRESH_TOKEN_KEY).isJsonNull() ? null : dataJson.get(REFRESH_TOKEN_KEY).getAsString();
                String tokenExpiryTime = dataJson.get(TOKEN_EXPIRY_TIME_KEY).isJsonNull() ? null : dataJson.get(TOKEN_EXPIRY_TIME_KEY).getAsString();

                // Roles are compared as plain ints against the Analytics.UserType values, and the
                // first match wins. Each branch copies the shared fields before setting its own.
                if (userBaseModel.getType() == Analytics.UserType.STUDENT.getValue()) {
                    StudentLoginDetails studentLoginDetails = new StudentLoginDetails();
                    studentLoginDetails.setUser(userBaseModel);
                    studentLoginDetails.setUserSettings(userSettings);
                    studentLoginDetails.setOrganizationDetails(organizationDetails);
                    studentLoginDetails.setToken(token);
                    studentLoginDetails.setRefreshToken(refreshToken);
                    studentLoginDetails.setTokenExpiryTime(tokenExpiryTime);
                    // course, institution and studentId are read with get() and no has() check, so
                    // the data object must carry each of these keys, even if the value is null.
                    studentLoginDetails.setCourse(dataJson.get("course").isJsonNull() ? null : dataJson.get("course").getAsString());
                    studentLoginDetails.setInstitution(dataJson.get("institution").isJsonNull() ? null : dataJson.get("institution").getAsString());
                    studentLoginDetails.setUserCreatedDate(getUserCreatedDate(dataJson));
                    // A null studentId becomes -1, the placeholder every id field here uses.
                    studentLoginDetails.setStudentId(dataJson.get("studentId").isJsonNull() ? -1 : dataJson.get("studentId").getAsInt());
                    // The anonymous TypeToken subclass keeps ArrayList<UserBaseModel> as the
                    // element type at runtime, so Gson builds UserBaseModel elements instead of
                    // generic maps.
                    Type type = new TypeToken<ArrayList<UserBaseModel>>() {
                    }.getType();
                    // When "parents" is absent, getAsJsonArray yields null and Gson returns null
                    // for it, so the parent list is null rather than empty.
                    ArrayList<UserBaseModel> parentList = gson.fromJson(dataJson.getAsJsonArray("parents"), type);
                    studentLoginDetails.setParents(parentList);
                    return studentLoginDetails;
                } else if (userBaseModel.getType() == Analytics.UserType.PARENT.getValue()) {
                    ParentLoginDetails parentLoginDetails = new ParentLoginDetails();
                    parentLoginDetails.setUser(userBaseModel);
                    parentLoginDetails.setUserSettings(userSettings);
                    parentLoginDetails.setOrganizationDetails(organizationDetails);
                    parentLoginDetails.setToken(token);
                    parentLoginDetails.setRefreshToken(refreshToken);
                    parentLoginDetails.setTokenExpiryTime(tokenExpiryTime);
                    parentLoginDetails.setUserCreatedDate(getUserCreatedDate(dataJson));
                    // parentId follows the same null-to--1 rule. "children" becomes a
                    // StudentBaseModel list, or null when the key is absent.
                    parentLoginDetails.setParentId(dataJson.get("parentId").isJsonNull() ? -1 : dataJson.get("parentId").getAsInt());
                    Type type = new TypeToken<ArrayList<StudentBaseModel>>() {
                    }.getType();
                    ArrayList<StudentBaseModel> studentList = gson.fromJson(dataJson.getAsJsonArray("children"), type);
                    parentLoginDetails.setChildren(studentList);
                    return parentLoginDetails;
                } else if (userBaseModel.getType() == Analytics.UserType.TUTOR.getValue()) {
                    TutorLoginDetails tutorLoginDetails = new TutorLoginDetails();
                    tutorLoginDetails.setUser(userBaseModel);
                    tutorLoginDetails.setUserSettings(userSettings);
                    tutorLoginDetails.setOrganizationDetails(organizationDetails);
                    tutorLoginDetails.setToken(token);
                    tutorLoginDetails.setRefreshToken(refreshToken);
                    tutorLoginDetails.setTokenExpiryTime(tokenExpiryTime);
                    // Every tutor field below is read without a has() check, so each key must be
                    // present. Integer nulls become -1 and string nulls stay null.
                    tutorLoginDetails.setTutorId(dataJson.get("tutorId").isJsonNull() ? -1 : dataJson.get("tutorId").getAsInt());
                    tutorLoginDetails.setQualification(dataJson.get("qualification").isJsonNull() ? null : dataJson.get("qualification").getAsString());
                    tutorLoginDetails.setExperience(dataJson.get("experience").isJsonNull() ? -1 : dataJson.get("experience").getAsInt());
                    // premiumExpiry is boxed as a Long so that JSON null can be stored as null
                    // rather than a number.
                    tutorLoginDetails.setPremiumExpiry(dataJson.get("premiumExpiry").isJsonNull() ? null : Long.valueOf(dataJson.get("premiumExpiry").getAsLong()));
                    tutorLoginDetails.setPremiumStatus(dataJson.get("premiumStatus").isJsonNull() ? -1 : dataJson.get("premiumStatus").getAsInt());
                    tutorLoginDetails.setPremiumType(dataJson.get("premiumType").isJsonNull() ? null : dataJson.get("premiumType").getAsString());
                    tutorLoginDetails.setUserCreatedDate(getUserCreatedDate(dataJson));
                    return tutorLoginDetails;
                } else if (userBaseModel.getType() == Analytics.UserType.GUEST.getValue()) {
                    // Unlike the other roles, guestId may be missing entirely: an absent key and a
                    // JSON null both give -1. The guest built here gets no settings and no created
                    // date.
                    JsonElement jsonElement = dataJson.get("guestId");
                    int guestId = (jsonElement != null && !jsonElement.isJsonNull()) ? dataJson.get("guestId").getAsInt() : -1;
                    GuestLoginDetails guestLoginDetails = new GuestLoginDetails(guestId);
                    guestLoginDetails.setUser(userBaseModel);
                    guestLoginDetails.setToken(token);
                    guestLoginDetails.setRefreshToken(refreshToken);
                    guestLoginDetails.setTokenExpiryTime(tokenExpiryTime);
                    guestLoginDetails.setOrganizationDetails(organizationDetails);

                    return guestLoginDetails;
                }

            }
        }
        // Reached when "data" or a required key is missing, or when the type matches none of the
        // four roles.
        return null;
    }

    /**
     * Reads a profile response nested at data.responseData, without tokens or organization, and
     * returns the role subclass or null. The user key is required, while userSettings and
     * acceptance are optional and become null when absent. Student, parent and tutor results need
     * userSettings; a guest does not.
     */
    public static UserLoginDetails parseUserDetails(JsonObject jsonObject) {
        Gson gson = new Gson();
        if (jsonObject.has("data")) {
            JsonObject dataJson = jsonObject.getAsJsonObject("data");
            if (dataJson.has("responseData")) {
                JsonObject responseJson = dataJson.getAsJsonObject("responseData");
                if (responseJson.has(USER_KEY)) {
                    // The result is used below with no null check, so user must be a non-null JSON
                    // object here.
                    UserBaseModel userBaseModel = gson.fromJson(responseJson.getAsJsonObject(USER_KEY), UserBaseModel.class);
                    UserSettings userSettings = responseJson.has(USER_SETTINGS_KEY) ? gson.fromJson(responseJson.getAsJsonObject(USER_SETTINGS_KEY), UserSettings.class) : null;
                    PermissionAcceptance permissionAcceptance = responseJson.has("acceptance") ? gson.fromJson(responseJson.getAsJsonObject("acceptance"), PermissionAcceptance.class) : null;
                    // Example: a student response without userSettings fails this test and the
                    // next two. It then fails the guest test, so the method returns null.
                    if (userSettings != null && userBaseModel.getType() == Analytics.UserType.STUDENT.getValue()) {
                        StudentLoginDetails studentLoginDetails = new StudentLoginDetails();
                        studentLoginDetails.setUser(userBaseModel);
                        studentLoginDetails.setUserSettings(userSettings);
                        studentLoginDetails.setPermissionAcceptance(permissionAcceptance);
                        // As in parseLoginDetails, these role keys are read without has() and must
                        // be present, even if null.
                        studentLoginDetails.setCourse(responseJson.get("course").isJsonNull() ? null : responseJson.get("course").getAsString());
                        studentLoginDetails.setInstitution(responseJson.get("institution").isJsonNull() ? null : responseJson.get("institution").getAsString());
                        studentLoginDetails.setStudentId(responseJson.get("studentId").isJsonNull() ? -1 : responseJson.get("studentId").getAsInt());
                        studentLoginDetails.setUserCreatedDate(getUserCreatedDate(responseJson));
                        Type type = new TypeToken<ArrayList<UserBaseModel>>() {
                        }.getType();
                        ArrayList<UserBaseModel> parentList = gson.fromJson(responseJson.getAsJsonArray("parents"), type);
                        studentLoginDetails.setParents(parentList);
                        return studentLoginDetails;
                    } else if (userSettings != null && userBaseModel.getType() == Analytics.UserType.PARENT.getValue()) {
                        ParentLoginDetails parentLoginDetails = new ParentLoginDetails();
                        parentLoginDetails.setUser(userBaseModel);
                        parentLoginDetails.setUserSettings(userSettings);
                        parentLoginDetails.setPermissionAcceptance(permissionAcceptance);
                        parentLoginDetails.setParentId(responseJson.get("parentId").isJsonNull() ? -1 : responseJson.get("parentId").getAsInt());
                        parentLoginDetails.setUserCreatedDate(getUserCreatedDate(responseJson));
                        Type type = new TypeToken<ArrayList<StudentBaseModel>>() {
                        }.getType();
                        ArrayList<StudentBaseModel> studentList = gson.fromJson(responseJson.getAsJsonArray("children"), type);
                        parentLoginDetails.setChildren(studentList);
                        return parentLoginDetails;
                    } else if (userSettings != null && userBaseModel.getType() == Analytics.UserType.TUTOR.getValue()) {
                        TutorLoginDetails tutorLoginDetails = new TutorLoginDetails();
                        tutorLoginDetails.setUser(userBaseModel);
                        tutorLoginDetails.setUserSettings(userSettings);
                        tutorLoginDetails.setPermissionAcceptance(permissionAcceptance);
                        tutorLoginDetails.setTutorId(responseJson.get("tutorId").isJsonNull() ? -1 : responseJson.get("tutorId").getAsInt());
                        tutorLoginDetails.setQualification(responseJson.get("qualification").isJsonNull() ? null : responseJson.get("qualification").getAsString());
                        tutorLoginDetails.setExperience(responseJson.get("experience").isJsonNull() ? -1 : responseJson.get("experience").getAsInt());
                        tutorLoginDetails.setPremiumExpiry(responseJson.get("premiumExpiry").isJsonNull() ? null : Long.valueOf(responseJson.get("premiumExpiry").getAsLong()));
                        tutorLoginDetails.setPremiumStatus(responseJson.get("premiumStatus").isJsonNull() ? -1 : responseJson.get("premiumStatus").getAsInt());
                        tutorLoginDetails.setPremiumType(responseJson.get("premiumType").isJsonNull() ? null : responseJson.get("premiumType").getAsString());
                        tutorLoginDetails.setUserCreatedDate(getUserCreatedDate(responseJson));
                        // The upgradeToPro key must be present. When it holds an object, that
                        // object is converted to UpgradeToProModel; when it is null, the tutor is
                        // returned without one. Both paths return the same instance.
                        JsonObject jsonObjectTemp = responseJson.get("upgradeToPro").isJsonNull() ? null : responseJson.get("upgradeToPro").getAsJsonObject();
                        if (jsonObjectTemp != null) {
                            gson = new Gson();
                            tutorLoginDetails.setUpgradeToProModel((UpgradeToProModel) gson.fromJson(jsonObjectTemp, UpgradeToProModel.class));
                            return tutorLoginDetails;
                        } else {
                            return tutorLoginDetails;
                        }
                    } else if (userBaseModel.getType() == Analytics.UserType.GUEST.getValue()) {
                        JsonElement jsonElement = responseJson.get("guestId");
                        int guestId = (jsonElement != null && !jsonElement.isJsonNull()) ? responseJson.get("guestId").getAsInt() : -1;
                        // Despite the variable name, this holds a GuestLoginDetails. Settings are
                        // attached only when the response included them.
                        UserLoginDetails tutorLoginDetails = new GuestLoginDetails(guestId);
                        tutorLoginDetails.setUser(userBaseModel);
                        if (userSettings != null) {
                            tutorLoginDetails.setUserSettings(userSettings);
                        }
                        return tutorLoginDetails;
                    }
                }
            }
        }
        // Null when data, responseData or user is missing, or when the type matches no role
        // allowed by the settings rule above.
        return null;
    }

    /**
     * Works like parseLoginDetails, but requires only user and the three token keys in data.
     * userSettings and organization are neither required nor read, so the result leaves them null.
     * The user must be a non-null object, since its type is read with no null check. A guest here
     * gets tokens but no created date.
     */
    public static UserLoginDetails parseUserDetailsV2(JsonObject jsonObject) {
        Gson gson = new Gson();
        if (jsonObject.has("data")) {
            JsonObject dataJson = jsonObject.getAsJsonObject("data");
            if (dataJson.has(USER_KEY) && dataJson.has(TOKEN_KEY) && dataJson.has(REFRESH_TOKEN_KEY) && dataJson.has(TOKEN_EXPIRY_TIME_KEY)) {

                UserBaseModel userBaseModel = gson.fromJson(dataJson.getAsJsonObject(USER_KEY), UserBaseModel.class);
                String token = dataJson.get(TOKEN_KEY).isJsonNull() ? null : dataJson.get(TOKEN_KEY).getAsString();
                String refreshToken = dataJson.get(REFRESH_TOKEN_KEY).isJsonNull() ? null : dataJson.get(REFRESH_TOKEN_KEY).getAsString();
                String tokenExpiryTime = dataJson.get(TOKEN_EXPIRY_TIME_KEY).isJsonNull() ? null : dataJson.get(TOKEN_EXPIRY_TIME_KEY).getAsString();

                // Role fields are read the same way as in parseLoginDetails, and their keys must
                // likewise be present.
                if (userBaseModel.getType() == Analytics.UserType.STUDENT.getValue()) {
                    StudentLoginDetails studentLoginDetails = new StudentLoginDetails();
                    studentLoginDetails.setUser(userBaseModel);
                    studentLoginDetails.setToken(token);
                    studentLoginDetails.setRefreshToken(refreshToken);
                    studentLoginDetails.setTokenExpiryTime(tokenExpiryTime);
                    studentLoginDetails.setCourse(dataJson.get("course").isJsonNull() ? null : dataJson.get("course").getAsString());
                    studentLoginDetails.setInstitution(dataJson.get("institution").isJsonNull() ? null : dataJson.get("institution").getAsString());
                    studentLoginDetails.setStudentId(dataJson.get("studentId").isJsonNull() ? -1 : dataJson.get("studentId").getAsInt());
                    studentLoginDetails.setUserCreatedDate(getUserCreatedDate(dataJson));
                    Type type = new TypeToken<ArrayList<UserBaseModel>>() {
                    }.getType();
                    ArrayList<UserBaseModel> parentList = gson.fromJson(dataJson.getAsJsonArray("parents"), type);
                    studentLoginDetails.setParents(parentList);
                    return studentLoginDetails;
                } else if (userBaseModel.getType() == Analytics.UserType.PARENT.getValue()) {
                    ParentLoginDetails parentLoginDetails = new ParentLoginDetails();
                    parentLoginDetails.setUser(userBaseModel);
                    parentLoginDetails.setToken(token);
                    parentLoginDetails.setRefreshToken(refreshToken);
                    parentLoginDetails.setTokenExpiryTime(tokenExpiryTime);
                    parentLoginDetails.setParentId(dataJson.get("parentId").isJsonNull() ? -1 : dataJson.get("parentId").getAsInt());
                    parentLoginDetails.setUserCreatedDate(getUserCreatedDate(dataJson));
                    Type type = new TypeToken<ArrayList<StudentBaseModel>>() {
                    }.getType();
                    ArrayList<StudentBaseModel> studentList = gson.fromJson(dataJson.getAsJsonArray("children"), type);
                    parentLoginDetails.setChildren(studentList);
                    return parentLoginDetails;
                } else if (userBaseModel.getType() == Analytics.UserType.TUTOR.getValue()) {
                    TutorLoginDetails tutorLoginDetails = new TutorLoginDetails();
                    tutorLoginDetails.setUser(userBaseModel);
                    tutorLoginDetails.setToken(token);
                    tutorLoginDetails.setRefreshToken(refreshToken);
                    tutorLoginDetails.setTokenExpiryTime(tokenExpiryTime);
                    tutorLoginDetails.setTutorId(dataJson.get("tutorId").isJsonNull() ? -1 : dataJson.get("tutorId").getAsInt());
                    tutorLoginDetails.setQualification(dataJson.get("qualification").isJsonNull() ? null : dataJson.get("qualification").getAsString());
                    tutorLoginDetails.setExperience(dataJson.get("experience").isJsonNull() ? -1 : dataJson.get("experience").getAsInt());
                    tutorLoginDetails.setPremiumExpiry(dataJson.get("premiumExpiry").isJsonNull() ? null : Long.valueOf(dataJson.get("premiumExpiry").getAsLong()));
                    tutorLoginDetails.setPremiumStatus(dataJson.get("premiumStatus").isJsonNull() ? -1 : dataJson.get("premiumStatus").getAsInt());
                    tutorLoginDetails.setPremiumType(dataJson.get("premiumType").isJsonNull() ? null : dataJson.get("premiumType").getAsString());
                    tutorLoginDetails.setUserCreatedDate(getUserCreatedDate(dataJson));
                    return tutorLoginDetails;
                } else if (userBaseModel.getType() == Analytics.UserType.GUEST.getValue()) {
                    JsonElement jsonElement = dataJson.get("guestId");
                    int guestId = (jsonElement != null && !jsonElement.isJsonNull()) ? dataJson.get("guestId").getAsInt() : -1;
                    UserLoginDetails guestLoginDetails = new GuestLoginDetails(guestId);
                    guestLoginDetails.setUser(userBaseModel);
                    guestLoginDetails.setToken(token);
                    guestLoginDetails.setRefreshToken(refreshToken);
                    guestLoginDetails.setTokenExpiryTime(tokenExpiryTime);
                    return guestLoginDetails;
                }

            }
        }
        // Null when data or a required key is missing, or when the type matches no role.
        return null;
    }


    /**
     * Converts the countryList array under data into CountryResponse objects. It returns null when
     * data or the key is missing, and an empty list for an empty array.
     */
    public static ArrayList<CountryResponse> parseCountryList(JsonObject jsonObject) {
        if (jsonObject.has("data")) {
            JsonObject dataJson = jsonObject.getAsJsonObject("data");
            if (dataJson.has(COUNTRY_KEY)) {
                Type type = new TypeToken<ArrayList<CountryResponse>>() {
                }.getType();
                return new Gson().fromJson(dataJson.getAsJsonArray(COUNTRY_KEY), type);
            }
        }
        return null;
    }

    /**
     * Folds the stored count into a YES/NO flag. Only a value equal to YES stays YES; anything
     * else, including the -1 default, becomes NO. The argument must not be null.
     */
    public static int parseNotificationCount(UserLoginDetails userLoginDetails) {
        if (userLoginDetails.getNotificationCount() == Analytics.YesNo.YES.getValue()) {
            return Analytics.YesNo.YES.getValue();
        } else {
            return Analytics.YesNo.NO.getValue();
        }
    }

    /**
     * Reads only data.user and skips role detection. Returns null when data or the user key is
     * missing.
     */
    public static UserBaseModel parseUser(JsonObject jsonObject) {
        if (jsonObject.has("data")) {
            JsonObject dataJson = jsonObject.getAsJsonObject("data");
            if (dataJson.has(USER_KEY)) {
                Gson gson = new Gson();
                return gson.fromJson(dataJson.getAsJsonObject(USER_KEY), UserBaseModel.class);
            }
        }
        return null;
    }

    /**
     * Applies the same YES/NO folding as parseNotificationCount to the organization's
     * notification-panel flag. parseUserDetails and parseUserDetailsV2 leave organization null, so
     * callers must pass a non-null organization.
     */
    public static int parseIsNotificationEnabled(OrganizationDetails organizationDetails) {
        if (organizationDetails.getIsNotificationPanel() == Analytics.YesNo.YES.getValue()) {
            return Analytics.YesNo.YES.getValue();
        }
        return Analytics.YesNo.NO.getValue();
    }

    /**
     * Folds the organization's voice-notes flag the same way: any value other than YES gives NO.
     */
    public static int parseIsVoiceNotesEnabled (OrganizationDetails organizationDetails) {
        if (organizationDetails.getIsVoiceNotes() == Analytics.YesNo.YES.getValue()) {
            return Analytics.YesNo.YES.getValue();
        }
        return Analytics.YesNo.NO.getValue();
    }

    /**
     * Shared by every role branch that sets a created date. It returns the string when the key
     * exists and is not JSON null, and null otherwise, so unlike the direct get() calls it
     * tolerates a missing key.
     */
    public static String getUserCreatedDate(JsonObject jsonObject) {
        if (jsonObject.has(USER_CREATED_DATE) && !jsonObject.get(USER_CREATED_DATE).isJsonNull()) {
            return jsonObject.get(USER_CREATED_DATE).getAsString();
        }
        return null;
    }
}
