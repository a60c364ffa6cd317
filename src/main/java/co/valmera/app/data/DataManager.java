/*
 * Gives the rest of the app one injected entry point to local state and to the backend. Values for
 * the signed-in session live in one private shared-preferences file. Install-wide settings that
 * must survive sign-out live in a second file, and the previous user's contact details and login
 * id live in a third. Most remaining methods forward to ApiService and return its Observable as
 * is, either reading the access token from the session when called or taking a token from the
 * caller; a few build the JSON body themselves first. The session file must be opened by load
 * before any session accessor runs, which the constructor does. The sign-in calls share one
 * in-memory value, the country code of the latest OTP request, so generateOtp or resendOtp should
 * run before verifyOtp and login.
 */
package co.valmera.app.data;

import android.content.Context;
import android.content.SharedPreferences;

import co.valmera.app.data.model.base.AuthTokenModel;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.chatV2.CategoryResponseModel;
import co.valmera.app.data.model.login_signup_otp.CheckUserModel;
import co.valmera.app.data.model.login_signup_otp.GenerateOtp;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.app.data.model.login_signup_otp.OrgDetailsResponse;
import co.valmera.app.data.model.payments.feerecord.FeeRecordModel;
import co.valmera.app.data.model.payments.settings.FeeSettingsModel;
import co.valmera.app.data.model.splash.OrgSettingsResponse;
import co.valmera.app.data.model.util.BlockedPackagesResponseModel;
import co.valmera.app.data.network.ApiService;
import co.valmera.app.utils.Analytics;
import co.valmera.llp.R;
import co.valmera.app.data.model.base.AddCoownerResponse;
import co.valmera.app.data.model.base.AddCoownerResponseV2;
import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.base.NameIdModel;
import co.valmera.app.data.model.batch.list.BatchDetailResponseModel;
import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.data.model.batch.list.GetBatchesModel;
import co.valmera.app.data.model.batch.list.TotalBatchesModel;
import co.valmera.app.data.model.batch.settings.BatchSettingsModel;
import co.valmera.app.data.model.batchV2.BatchesListingModel;
import co.valmera.app.data.model.caretaker.GetCaretakersModel;
import co.valmera.app.data.model.chatV2.ConversationMessagesResponse;
import co.valmera.app.data.model.chatV2.ConversationModelV2;
import co.valmera.app.data.model.freeresources.TagsListModel;
import co.valmera.app.data.model.homework.AssignmentStudentDetailModel;
import co.valmera.app.data.model.homework.AssignmentStudentModel;
import co.valmera.app.data.model.liveClasses.LiveStreamResponseModel;
import co.valmera.app.data.model.payments.ezcredit.CreateLeadResponse;
import co.valmera.app.data.model.payments.structure.FeeStructureModel;
import co.valmera.app.data.model.resources.FreeResourceV2ApiModel;
import co.valmera.app.data.model.resources.ResourceItemModel;
import co.valmera.app.data.model.sms.SmsDetailsModel;
import co.valmera.app.data.model.student.TestLinkModel;
import co.valmera.app.data.model.studentlist.StudentListModel;
import co.valmera.app.data.model.studentlist.StudentsArrayModel;
import co.valmera.app.data.model.tests.BatchTestModel;
import co.valmera.app.data.model.tests.CreateTestOkModel;
import co.valmera.app.data.model.tests.TopicsModel;
import co.valmera.app.data.model.tests.stats.BatchStatsModel;
import co.valmera.app.data.model.timetable.TimetableEventModel;
import co.valmera.app.data.model.user.DeleteUserApiModel;
import co.valmera.app.data.model.caretaker.GetTutorsModel;
import co.valmera.app.data.model.enquiry.EnquiryHistoryList;
import co.valmera.app.data.model.enquiry.EnquiryListActivityModel;
import co.valmera.app.data.model.enquiry.EnquiryListModel;
import co.valmera.app.data.model.enquiry.GetTutorResponse;
import co.valmera.app.data.model.payments.SendReminderModel;
import co.valmera.app.data.model.payments.transactions.FeeTransactionModel;
import co.valmera.app.data.model.payments.transactions.UnpaidSummaryModel;
import co.valmera.app.data.model.payments.transactions.UpcomingSummaryModel;
import co.valmera.app.data.model.videostore.course.CourseListModel;
import co.valmera.app.ui.tutor.couponManagement.couponListing.CouponStatusResponse;
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel;
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponHistoryBaseModel;
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponListingBaseModel;
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponRedemptionBaseModel;
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponStudentBaseModel;
import co.valmera.app.ui.tutor.couponManagement.couponStudentSelection.CouponSelectionModel;
import co.valmera.app.ui.tutor.couponManagement.coupondetails.CouponActionResponse;
import co.valmera.app.ui.tutor.couponManagement.coupondetails.CouponDetailsResponse;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import javax.inject.Inject;
import javax.inject.Singleton;

import io.reactivex.Observable;

/**
 * The one way to the app's data: the signed-in session and settings, kept in shared preferences,
 * and the backend's API.
 */
@Singleton
public class DataManager {

    /**
     * Name of the session file. Every getter and setter that goes through the preferences field
     * reads or writes here, and clearUserData empties this file only.
     */
    private static final String PREFERENCES = "valmera_session";
    /**
     * Name of the file holding the previous user's name, mobile, email, org code and last login
     * id. Nothing in this class clears it, so it outlives sign-out.
     */
    private static final String LAST_USER = "valmera_last_user";
    /**
     * Name of the file for settings tied to the install rather than the user: referrer flag, UTM
     * data, video and notification switches, chat attachment paths, the deeplink and the saved org
     * settings. clearUserData leaves it untouched.
     */
    private static final String DEVICE = "valmera_device";

    /**
     * Used to open all three preference files, to read the built-in organisation id resource, and
     * to list and delete the app's databases.
     */
    private final Context context;
    private final ApiService api;
    /**
     * Not final because load reassigns it. Every session accessor dereferences it, so it has to be
     * set before any of them runs.
     */
    private SharedPreferences preferences;

    @Inject
    public DataManager(Context context, ApiService api) {
        this.context = context;
        this.api = api;
        // Opens the session file during construction, so session getters work straight after
        // injection without the caller having to call load.
        load();
    }

    /** Opens the stored session. */
    public void load() {
        // MODE_PRIVATE keeps the file readable only by this app. Calling this again replaces the
        // field, which is what resetSession relies on.
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** Whether the install referrer was read; kept across sign-outs, like the UTM data. */
    public boolean isReferrerChecked() {
        // Read from the device file, so the referrer check happens once per install rather than
        // once per sign-in. It is false until setReferrerChecked(true) is called.
        return device().getBoolean("referrerChecked", false);
    }

    public void setReferrerChecked(boolean value) {
        // apply changes the in-memory copy at once and writes to disk in the background, so a read
        // straight after sees the new value. Every setter in this class writes this way.
        device().edit().putBoolean("referrerChecked", value).apply();
    }

    public String getUtmData() {
        // Null until setUtmData stores something. The stored string comes back exactly as it was
        // given, with no parsing.
        return device().getString("utmData", null);
    }

    public void setUtmData(String value) {
        device().edit().putString("utmData", value).apply();
    }

    private SharedPreferences device() {
        // Looked up by name on each use instead of being kept in a field, so it needs no setup and
        // is not affected by load or resetSession.
        return context.getSharedPreferences(DEVICE, Context.MODE_PRIVATE);
    }

    public int getLoginMode() {
        // Stores the enum's int type rather than the enum. With nothing saved, the answer is the
        // logged-out type, so a fresh install or a cleared session counts as signed out.
        return preferences.getInt("loginMode", Analytics.LoginMode.MODE_LOGGED_OUT.getType());
    }

    public void setLoginMode(Analytics.LoginMode mode) {
        // Saves mode.getType(). A null mode throws before anything is written.
        preferences.edit().putInt("loginMode", mode.getType()).apply();
    }

    public boolean isLoggedIn() {
        // True only when the stored int equals the logged-in type exactly. Any other stored value,
        // including the logged-out default, gives false.
        return getLoginMode() == Analytics.LoginMode.MODE_LOGGED_IN.getType();
    }

    public int getOrgId() {
        // When the session has no orgId, falls back to the organisation id in the app's string
        // resources, parsed with Integer.parseInt. A non-numeric resource value would throw
        // NumberFormatException here.
        return preferences.getInt("orgId", Integer.parseInt(context.getString(R.string.valmera_org_id)));
    }

    public void setGroupStudyEnabled(boolean enabled) {
        // Maps true to the YES value and false to NO, then calls the int overload, which stores
        // the result under groupStudyEnabled. Because the argument is already an int, the call
        // resolves to that overload rather than back to this one.
        setGroupStudyEnabled(enabled ? Analytics.YesNo.YES.getValue() : Analytics.YesNo.NO.getValue());
    }

    public ArrayList<HelpVideoData> getHelpVideos() {
        // Gson returns null for a null JSON string, so a session without help videos gives null at
        // this point. The TypeToken keeps the element type, so the list holds HelpVideoData
        // objects rather than generic maps.
        ArrayList<HelpVideoData> videos = new Gson().fromJson(preferences.getString("helpVideos", null),
                new TypeToken<ArrayList<HelpVideoData>>() {
                }.getType());
        // Callers always receive a list, an empty one when nothing was saved, so they need no null
        // check.
        return videos == null ? new ArrayList<>() : videos;
    }

    public void setHelpVideos(ArrayList<HelpVideoData> videos) {
        // The whole list is stored as one JSON array string. A null list is saved as the text
        // null, which reads back through getHelpVideos as an empty list.
        preferences.edit().putString("helpVideos", new Gson().toJson(videos)).apply();
    }

    /** The student the screens show: a parent's selected child, or the student signed in. */
    public int getSelectedStudentId() {
        // Compares the stored user type with the PARENT value. With no type saved (-1), the
        // signed-in student's id is used, and with no student id either the result is -1. Example:
        // a parent who selected child 42 gets 42, whatever studentId holds.
        return getUserType() == Analytics.UserType.PARENT.getValue() ? getSelectedChildId() : getStudentId();
    }

    /** Whether the organisation has a feature ("contentStore", "customTest", "resources" ...) on. */
    public boolean isFeatureEnabled(String featureType) {
        // Reads the organisation JSON saved by setOrganizationDetailsJson. It is parsed afresh on
        // every call; nothing is cached between calls.
        String details = getOrganizationDetailsJson();
        if (details == null) {
            return false;
        }
        // getAsJsonObject throws IllegalStateException when the stored JSON is an array or a bare
        // value, so the saved details must be a JSON object.
        JsonObject organization = JsonParser.parseString(details).getAsJsonObject();
        // All three checks must hold: the key is present, its value is a primitive (JSON null,
        // objects and arrays fail here), and it reads as Analytics.YesNo.YES.getValue(). A numeric
        // string is parsed by getAsInt as a number. A boolean or non-numeric string makes getAsInt
        // throw NumberFormatException.
        return organization.has(featureType) && organization.get(featureType).isJsonPrimitive()
                && organization.get(featureType).getAsInt() == Analytics.YesNo.YES.getValue();
    }

    public void updateCredentials(String accessToken, String refreshToken) {
        // Writes the two tokens with separate apply calls. Both are visible in memory at once, but
        // they are not one atomic edit, and the stored expiry time is left as it was.
        setAccessToken(accessToken);
        setRefreshToken(refreshToken);
    }

    /** Forgets the signed-in user; the app's other settings stay. */
    public void clearUserData() {
        // clear removes every key in the session file, including tokens, ids, flags and the cached
        // organisation JSON. Afterwards isLoggedIn is false and the id getters fall back to -1.
        // The device and last-user files are separate and keep their values.
        preferences.edit().clear().apply();
    }

    /** Opens the session store afresh after a sign-out. */
    public void resetSession() {
        // Only reopens the session file through load. It removes nothing itself.
        load();
    }

    /** Deletes the signed-in user's local databases (chat, offline content). */
    public void clearLocalData() {
        // Deletes every database name the context lists for this app, not only ones tied to the
        // user. With no databases the loop does nothing.
        for (String database : context.databaseList()) {
            context.deleteDatabase(database);
        }
    }

    /** Keeps the last user's contact details for the next sign-in (the login landing offers their account). */
    public void saveLastUserInfo(String name, String mobile, String email, String orgCode) {
        // The landing reads the number as its last ten digits, without the "+91" of the session.
        mobile = mobile != null && mobile.length() > 10 ? mobile.substring(mobile.length() - 10) : mobile;
        // The trimmed number goes into the last-user file together with name, email and org code.
        // Example: +911234567890 (13 characters) keeps its last ten, 1234567890. Ten characters or
        // fewer, and null, pass through unchanged.
        context.getSharedPreferences(LAST_USER, Context.MODE_PRIVATE).edit()
                .putString("name", name).putString("mobile", mobile)
                .putString("email", email).putString("orgCode", orgCode).apply();
        // Also overwrites the session's mobile and email, so getMobile returns the ten-digit form
        // afterwards. A later clearUserData removes this copy but not the one in the last-user
        // file.
        preferences.edit().putString("mobile", mobile).putString("email", email).apply();
    }

    public String getAccessToken() {
        // Null when signed out or before the first sign-in. The methods below that call this read
        // it when they are called, so a refreshed token applies to every request built afterwards.
        return preferences.getString("accessToken", null);
    }

    public void setAccessToken(String value) {
        // Usually set through updateCredentials together with the refresh token. A null value is
        // stored as null.
        preferences.edit().putString("accessToken", value).apply();
    }

    public String getRefreshToken() {
        // Null until stored. refreshAuthToken does not read it; the caller has to place it in the
        // body.
        return preferences.getString("refreshToken", null);
    }

    public void setRefreshToken(String value) {
        preferences.edit().putString("refreshToken", value).apply();
    }

    public String getTokenExpiryTime() {
        // Kept as the string given. Nothing in this class parses or compares it.
        return preferences.getString("tokenExpiryTime", null);
    }

    public void setTokenExpiryTime(String value) {
        preferences.edit().putString("tokenExpiryTime", value).apply();
    }

    public int getUserId() {
        // -1 means no user id is saved. getUserHash hashes whatever this returns, including -1.
        return preferences.getInt("userId", -1);
    }

    public void setUserId(int value) {
        preferences.edit().putInt("userId", value).apply();
    }

    public int getUserType() {
        // -1 when unset. getSelectedStudentId compares this value with the PARENT value.
        return preferences.getInt("userType", -1);
    }

    public void setUserType(int value) {
        preferences.edit().putInt("userType", value).apply();
    }

    public String getName() {
        // Defaults to an empty string rather than null, unlike imageUrl, dob and bio.
        return preferences.getString("name", "");
    }

    public void setName(String value) {
        preferences.edit().putString("name", value).apply();
    }

    public String getEmail() {
        // Defaults to an empty string. saveLastUserInfo also writes this key.
        return preferences.getString("email", "");
    }

    public void setEmail(String value) {
        preferences.edit().putString("email", value).apply();
    }

    public String getMobile() {
        // Holds the ten-digit form when written by saveLastUserInfo, or whatever setMobile was
        // given.
        return preferences.getString("mobile", "");
    }

    public void setMobile(String value) {
        preferences.edit().putString("mobile", value).apply();
    }

    public String getImageUrl() {
        // Null when no picture URL is saved, so callers must check for null before loading an
        // image.
        return preferences.getString("imageUrl", null);
    }

    public void setImageUrl(String value) {
        preferences.edit().putString("imageUrl", value).apply();
    }

    public String getDob() {
        return preferences.getString("dob", null);
    }

    public void setDob(String value) {
        preferences.edit().putString("dob", value).apply();
    }

    public String getBio() {
        return preferences.getString("bio", null);
    }

    public void setBio(String value) {
        preferences.edit().putString("bio", value).apply();
    }

    public String getUserCreatedDate() {
        // Null until saved. The date text is kept as given, with no format check.
        return preferences.getString("userCreatedDate", null);
    }

    public void setUserCreatedDate(String value) {
        preferences.edit().putString("userCreatedDate", value).apply();
    }

    public String getOrgCode() {
        // Null until saved. It is stored only in the session; saveLastUserInfo keeps its own copy
        // in the last-user file.
        return preferences.getString("orgCode", null);
    }

    public void setOrgCode(String value) {
        preferences.edit().putString("orgCode", value).apply();
    }

    public int getOrgType() {
        // Defaults to 0 when unset; the value is kept as given.
        return preferences.getInt("orgType", 0);
    }

    public void setOrgType(int value) {
        preferences.edit().putInt("orgType", value).apply();
    }

    public int getAppUsageCount() {
        // Starts at 0 and changes only through setAppUsageCount. Nothing in this class increments
        // it.
        return preferences.getInt("appUsageCount", 0);
    }

    public void setAppUsageCount(int value) {
        preferences.edit().putInt("appUsageCount", value).apply();
    }

    public int getProfileCompletedStatus() {
        // Defaults to 0 until a status is saved.
        return preferences.getInt("profileCompletedStatus", 0);
    }

    public void setProfileCompletedStatus(int value) {
        preferences.edit().putInt("profileCompletedStatus", value).apply();
    }

    public int getStudentId() {
        // -1 when unset. getSelectedStudentId falls back to this value for every user type except
        // parent.
        return preferences.getInt("studentId", -1);
    }

    public void setStudentId(int value) {
        preferences.edit().putInt("studentId", value).apply();
    }

    public int getTutorId() {
        // -1 when the signed-in user has no tutor id saved.
        return preferences.getInt("tutorId", -1);
    }

    public void setTutorId(int value) {
        preferences.edit().putInt("tutorId", value).apply();
    }

    public int getParentId() {
        return preferences.getInt("parentId", -1);
    }

    public void setParentId(int value) {
        preferences.edit().putInt("parentId", value).apply();
    }

    public int getGuestId() {
        // -1 when no guest id is saved. guestLogin does not store one itself.
        return preferences.getInt("guestId", -1);
    }

    public void setGuestId(int value) {
        preferences.edit().putInt("guestId", value).apply();
    }

    public int getSelectedChildId() {
        // -1 until a parent picks a child. getSelectedStudentId returns this value for parents, so
        // a parent with no child picked gets -1.
        return preferences.getInt("selectedChildId", -1);
    }

    public void setSelectedChildId(int value) {
        preferences.edit().putInt("selectedChildId", value).apply();
    }

    public String getChildrenJson() {
        // Defaults to the text [], an empty JSON array, so anything parsing it gets an empty list
        // rather than null.
        return preferences.getString("childrenJson", "[]");
    }

    public void setChildrenJson(String value) {
        preferences.edit().putString("childrenJson", value).apply();
    }

    public String getParentsJson() {
        // Defaults to [] like the children JSON, for the same reason.
        return preferences.getString("parentsJson", "[]");
    }

    public void setParentsJson(String value) {
        preferences.edit().putString("parentsJson", value).apply();
    }

    public int getCaretakerTutorId() {
        // -1 when unset; kept separate from the enquiry tutor id stored further down.
        return preferences.getInt("caretakerTutorId", -1);
    }

    public void setCaretakerTutorId(int value) {
        preferences.edit().putInt("caretakerTutorId", value).apply();
    }

    public float getTax() {
        // -1f when no tax rate is saved, which keeps "none saved" apart from a real rate of 0.
        return preferences.getFloat("tax", -1f);
    }

    public void setTax(float value) {
        preferences.edit().putFloat("tax", value).apply();
    }

    public String getPremiumType() {
        // Defaults to an empty string rather than null.
        return preferences.getString("premiumType", "");
    }

    public void setPremiumType(String value) {
        preferences.edit().putString("premiumType", value).apply();
    }

    public int getPremiumStatus() {
        return preferences.getInt("premiumStatus", 0);
    }

    public void setPremiumStatus(int value) {
        preferences.edit().putInt("premiumStatus", value).apply();
    }

    public long getPremiumExpiry() {
        // 0 when unset. Stored as a long, so writers and readers must use the same time unit.
        return preferences.getLong("premiumExpiry", 0L);
    }

    public void setPremiumExpiry(long value) {
        preferences.edit().putLong("premiumExpiry", value).apply();
    }

    public String getUpgradeToProJson() {
        // Null until saved. getUpgradeProData returns this same value.
        return preferences.getString("upgradeToProJson", null);
    }

    public void setUpgradeToProJson(String value) {
        preferences.edit().putString("upgradeToProJson", value).apply();
    }

    public String getOrganizationDetailsJson() {
        // The raw JSON that isFeatureEnabled parses. Saving text that is not a JSON object makes
        // that method throw later, not here.
        return preferences.getString("organizationDetailsJson", null);
    }

    public void setOrganizationDetailsJson(String value) {
        preferences.edit().putString("organizationDetailsJson", value).apply();
    }

    public String getYoutubeKey() {
        // Null until saved, kept as given.
        return preferences.getString("youtubeKey", null);
    }

    public void setYoutubeKey(String value) {
        preferences.edit().putString("youtubeKey", value).apply();
    }

    public String getYoutubeHtml() {
        // getYoutubePlayerHtml returns this same value.
        return preferences.getString("youtubeHtml", null);
    }

    public void setYoutubeHtml(String value) {
        preferences.edit().putString("youtubeHtml", value).apply();
    }

    public int getWatermarkActive() {
        // An int flag defaulting to 0.
        return preferences.getInt("watermarkActive", 0);
    }

    public void setWatermarkActive(int value) {
        preferences.edit().putInt("watermarkActive", value).apply();
    }

    public int getTotalStudents() {
        // Kept as a string, unlike the other counts. Null or empty reads as 0, and "25" gives 25.
        // Text that is not an int makes parseInt throw NumberFormatException.
        String count = preferences.getString("totalStudents", null);
        return count == null || count.isEmpty() ? 0 : Integer.parseInt(count);
    }

    public void setTotalStudents(String value) {
        // Stored without a check, so whatever is saved here decides whether the getter can parse
        // it.
        preferences.edit().putString("totalStudents", value).apply();
    }

    public String getOrgCreatedDate() {
        return preferences.getString("orgCreatedDate", null);
    }

    public void setOrgCreatedDate(String value) {
        preferences.edit().putString("orgCreatedDate", value).apply();
    }

    public int getTotalSignedUp() {
        // Defaults to 0; unlike totalStudents, this count is stored as an int.
        return preferences.getInt("totalSignedUp", 0);
    }

    public void setTotalSignedUp(int value) {
        preferences.edit().putInt("totalSignedUp", value).apply();
    }

    public int getTotalStudyMaterial() {
        return preferences.getInt("totalStudyMaterial", 0);
    }

    public void setTotalStudyMaterial(int value) {
        preferences.edit().putInt("totalStudyMaterial", value).apply();
    }

    public String getAppUsageStartDate() {
        // Null until saved, kept as given.
        return preferences.getString("appUsageStartDate", null);
    }

    public void setAppUsageStartDate(String value) {
        preferences.edit().putString("appUsageStartDate", value).apply();
    }

    public int getUxCamEnabled() {
        // Defaults to 0, the same as the other feature flags stored as ints.
        return preferences.getInt("uxCamEnabled", 0);
    }

    public void setUxCamEnabled(int value) {
        preferences.edit().putInt("uxCamEnabled", value).apply();
    }

    public int getContentStoreFeature() {
        // Separate from isFeatureEnabled, which reads the organisation JSON rather than this key.
        return preferences.getInt("contentStoreFeature", 0);
    }

    public void setContentStoreFeature(int value) {
        preferences.edit().putInt("contentStoreFeature", value).apply();
    }

    public int getStoreEnabled() {
        return preferences.getInt("storeEnabled", 0);
    }

    public void setStoreEnabled(int value) {
        preferences.edit().putInt("storeEnabled", value).apply();
    }

    public int getGroupStudyEnabled() {
        // The boolean overload above writes through this same key.
        return preferences.getInt("groupStudyEnabled", 0);
    }

    public void setGroupStudyEnabled(int value) {
        preferences.edit().putInt("groupStudyEnabled", value).apply();
    }

    public int getSmsSetting() {
        // Defaults to 1 rather than 0, as do the email and notification settings below.
        return preferences.getInt("smsSetting", 1);
    }

    public void setSmsSetting(int value) {
        preferences.edit().putInt("smsSetting", value).apply();
    }

    public int getEmailSetting() {
        // Defaults to 1 when nothing is saved.
        return preferences.getInt("emailSetting", 1);
    }

    public void setEmailSetting(int value) {
        preferences.edit().putInt("emailSetting", value).apply();
    }

    public int getNotificationSetting() {
        // Defaults to 1 when nothing is saved.
        return preferences.getInt("notificationSetting", 1);
    }

    public void setNotificationSetting(int value) {
        preferences.edit().putInt("notificationSetting", value).apply();
    }

    public String getFcmToken() {
        // Null until a token is saved. The token, its initialized flag and its synced flag are
        // three independent keys, each written on its own.
        return preferences.getString("fcmToken", null);
    }

    public void setFcmToken(String value) {
        preferences.edit().putString("fcmToken", value).apply();
    }

    public boolean isFcmTokenInitialized() {
        // False until set, and cleared with the rest of the session.
        return preferences.getBoolean("fcmTokenInitialized", false);
    }

    public void setFcmTokenInitialized(boolean value) {
        preferences.edit().putBoolean("fcmTokenInitialized", value).apply();
    }

    public boolean isFcmTokenSynced() {
        // False until set. clearUserData resets it, so a token has to be synced again after
        // sign-out.
        return preferences.getBoolean("fcmTokenSynced", false);
    }

    public void setFcmTokenSynced(boolean value) {
        preferences.edit().putBoolean("fcmTokenSynced", value).apply();
    }

    public Observable<OrgSettingsResponse> getOrgSettings(int orgId, String orgCode, String deviceCountry, String deviceTimeZone) {
        // Sends no access token. The caller's values go through as given.
        return api.getOrgSettings(orgId, orgCode, deviceCountry, deviceTimeZone);
    }

    public Observable<OrgDetailsResponse> getOrgDetails(String token) {
        // Uses the token the caller passes rather than the stored one.
        return api.getOrgDetails(token);
    }

    public Observable<BaseResponseModel> postUtm(String token, JsonObject utm) {
        // The UTM JSON is built by the caller; the token comes from the caller too.
        return api.postUtm(token, utm);
    }

    public Observable<AuthTokenModel> refreshAuthToken(JsonObject refreshToken) {
        // Sends no access token. The body, including the refresh token, is built by the caller.
        return api.refreshAuthToken(refreshToken);
    }

    public Observable<BaseResponseModel> registerDeviceToken(String token, JsonObject deviceToken) {
        // Caller-supplied token and body, forwarded as is.
        return api.registerDeviceToken(token, deviceToken);
    }

    public Observable<BaseResponseModel> postDeeplink(String token, JsonObject deeplink) {
        // Forwards the caller's token with the deeplink body.
        return api.postDeeplink(token, deeplink);
    }

    public Observable<BaseResponseModel> trackEvent(JsonObject event) {
        // Reads the stored token when called; a null token is passed on as null.
        return api.trackEvent(getAccessToken(), event);
    }

    public Observable<FeeSettingsModel> getFeeSettings(String token, Integer caretakerTutorId) {
        // caretakerTutorId is an Integer, so it may be null.
        return api.getFeeSettings(token, caretakerTutorId);
    }

    public Observable<FeeRecordModel> getInstalmentDetails(String token, JsonObject instalment) {
        // Forwards the caller's token and instalment body.
        return api.getInstalmentDetails(token, instalment);
    }

    public Observable<BlockedPackagesResponseModel> getBlockedPackages(String token) {
        // Caller-supplied token, no body.
        return api.getBlockedPackages(token);
    }

    // The tutor's screens.
    public Observable<TimetableEventModel> getTimetable(String date, String query, String types, int mine, int offset, int limit) {
        // From here on, most methods fetch the access token from the session themselves, so
        // callers pass only the request's own values. offset and limit page the results.
        return api.getTimetable(getAccessToken(), date, query, types, mine, offset, limit);
    }

    public Observable<BaseResponseModel> deleteTimetableEvent(int eventId) {
        // Only the event id is needed besides the stored token.
        return api.deleteTimetableEvent(getAccessToken(), eventId);
    }

    public Observable<BaseResponseModel> createTimetableEvent(JsonObject event) {
        // The event JSON is built by the caller; create and update take the same kind of body.
        return api.createTimetableEvent(getAccessToken(), event);
    }

    public Observable<BaseResponseModel> updateTimetableEvent(JsonObject event) {
        return api.updateTimetableEvent(getAccessToken(), event);
    }

    public Observable<GetBatchesModel> getTutorBatches() {
        // Only the stored token is sent.
        return api.getTutorBatches(getAccessToken());
    }

    public Observable<BatchesListingModel> getBatchesListing(String query, String sortBy, int batchType, int offset, int limit) {
        // query, sortBy and batchType go to the API as given.
        return api.getBatchesListing(getAccessToken(), query, sortBy, batchType, offset, limit);
    }

    public Observable<ConversationModelV2> getConversations(int type, String query, int offset, int limit) {
        // type, query and paging go through unchanged.
        return api.getConversations(getAccessToken(), type, query, offset, limit);
    }

    public Observable<ConversationModelV2> getUnRepliedConversations(int type, int offset, int limit) {
        // No query parameter, unlike getConversations.
        return api.getUnRepliedConversations(getAccessToken(), type, offset, limit);
    }

    public Observable<ConversationModelV2> getDisappearingGroups(int offset, int limit) {
        return api.getDisappearingGroups(getAccessToken(), offset, limit);
    }

    public Observable<ConversationMessagesResponse> getConversationDetails(int conversationId) {
        // Fetches one conversation by id with the stored token.
        return api.getConversationDetails(getAccessToken(), conversationId);
    }

    public Observable<BaseResponseModel> checkBatchCode(String batchCode) {
        // Sends the code as given; the answer is the base response model.
        return api.checkBatchCode(getAccessToken(), batchCode);
    }

    public Observable<NameIdModel> getCourses(int categoryId) {
        // Returns NameIdModel, as do the subject, batch subject and chapter lookups below.
        return api.getCourses(getAccessToken(), categoryId);
    }

    public Observable<NameIdModel> getSubjects(int courseId) {
        return api.getSubjects(getAccessToken(), courseId);
    }

    public Observable<BatchSettingsModel> getBatchSettings(String batchCode) {
        // Looked up by batch code, not by batch id.
        return api.getBatchSettings(getAccessToken(), batchCode);
    }

    public Observable<NameIdModel> getBatchSubjects(int batchId, int courseId) {
        // Needs both the batch and the course id.
        return api.getBatchSubjects(getAccessToken(), batchId, courseId);
    }

    public Observable<CreateTestOkModel> createTest(JsonObject test) {
        // The test JSON is built by the caller.
        return api.createTest(getAccessToken(), test);
    }

    public Observable<NameIdModel> getChapters(int subjectId, int batchId) {
        // Chapters are fetched per subject within a batch.
        return api.getChapters(getAccessToken(), subjectId, batchId);
    }

    public Observable<TopicsModel> getTopics(int chapterId, int batchId) {
        // Topics are fetched per chapter within a batch.
        return api.getTopics(getAccessToken(), chapterId, batchId);
    }

    public Observable<BatchStatsModel> getTestStats(int batchTestId, int offset, int limit) {
        // offset and limit page the statistics.
        return api.getTestStats(getAccessToken(), batchTestId, offset, limit);
    }

    public Observable<BaseResponseModel> deleteTest(int batchTestId, String batchCode) {
        // Sends both the test id and the batch code.
        return api.deleteTest(getAccessToken(), batchTestId, batchCode);
    }

    public Observable<BaseResponseModel> uploadTestMarks(JsonObject marks) {
        // The marks JSON is built by the caller.
        return api.uploadTestMarks(getAccessToken(), marks);
    }

    public Observable<BaseResponseModel> updateTest(JsonObject test) {
        return api.updateTest(getAccessToken(), test);
    }

    public Observable<BatchDetailResponseModel<BatchList>> getTutorBatchDetails(String batchCode) {
        // The tutor and student versions hit different API methods but share the same response
        // type.
        return api.getTutorBatchDetails(getAccessToken(), batchCode);
    }

    public Observable<BatchDetailResponseModel<BatchList>> getStudentBatchDetails(String batchCode) {
        return api.getStudentBatchDetails(getAccessToken(), batchCode);
    }

    public Observable<BaseResponseModel> updateBatchArchiveStatus(JsonObject archive) {
        // The archive flag travels inside the caller's JSON.
        return api.updateBatchArchiveStatus(getAccessToken(), archive);
    }

    public Observable<FreeResourceV2ApiModel> getResources(String batchCode, String folderId) {
        // folderId is a string, so it may be null.
        return api.getResources(getAccessToken(), batchCode, folderId);
    }

    public Observable<ResourceItemModel> getStudentResources(String batchCode, String folderId, int offset, int limit) {
        // The student variant adds paging.
        return api.getStudentResources(getAccessToken(), batchCode, folderId, offset, limit);
    }

    public Observable<TagsListModel> getResourceTags() {
        // Takes no arguments; the overload further down takes a token and batch code.
        return api.getResourceTags(getAccessToken());
    }

    public Observable<BaseResponseModel> updateVideoStatus(JsonObject status) {
        // The status JSON is built by the caller.
        return api.updateVideoStatus(getAccessToken(), status);
    }

    public Observable<BaseResponseModel> deleteVideo(int videoId) {
        // Only the video id is needed besides the stored token.
        return api.deleteVideo(getAccessToken(), videoId);
    }

    public Observable<BaseResponseModel> deleteFolder(int folderId, String batchCode) {
        // Sends the folder id together with the batch code.
        return api.deleteFolder(getAccessToken(), folderId, batchCode);
    }

    public Observable<BatchTestModel> getBatchTests(String batchCode, String query, int offset, int limit) {
        // query may be null.
        return api.getBatchTests(getAccessToken(), batchCode, query, offset, limit);
    }

    public Observable<TestLinkModel> getTestLink(int batchTestId) {
        // Looked up by batch test id.
        return api.getTestLink(getAccessToken(), batchTestId);
    }

    public Observable<co.valmera.app.data.model.cms.test.CmsTestModel> getCmsTest(String cmsToken, String testId) {
        // Uses a separate CMS token passed by the caller, not the session access token.
        return api.getCmsTest(cmsToken, testId);
    }

    public Observable<JsonObject> submitCmsTest(String cmsToken, JsonObject answers) {
        // The reply stays raw JSON for the caller to read.
        return api.submitCmsTest(cmsToken, answers);
    }

    public Observable<StudentListModel> getBatchStudents(String batchCode, String status, Integer isActive, String query, int offset, int limit) {
        // isActive is an Integer, so null can be passed.
        return api.getBatchStudents(getAccessToken(), batchCode, status, isActive, query, offset, limit);
    }

    public Observable<StudentListModel> getCourseStudents(int courseId, String status, Integer isActive, String query, int offset, int limit) {
        // Same filters as getBatchStudents, keyed by course instead of batch code.
        return api.getCourseStudents(getAccessToken(), courseId, status, isActive, query, offset, limit);
    }

    public Observable<BaseResponseModel> updateJoinRequests(JsonObject requests) {
        // The caller's JSON carries which requests to accept or reject.
        return api.updateJoinRequests(getAccessToken(), requests);
    }

    public Observable<AddCoownerResponse> addBatchCoowner(JsonObject coowner) {
        return api.addBatchCoowner(getAccessToken(), coowner);
    }

    public Observable<BaseResponseModel> deleteBatchCoowner(int batchId, int tutorId) {
        // Identified by batch id and tutor id, with no body.
        return api.deleteBatchCoowner(getAccessToken(), batchId, tutorId);
    }

    /** role: "payment" or "enquiry" caretaker, or enquiry "assignee". */
    public Observable<AddCoownerResponse> addCaretaker(String role, JsonObject caretaker) {
        // The role string is passed through without a check.
        return api.addCaretaker(getAccessToken(), role, caretaker);
    }

    public Observable<BaseResponseModel> deleteCaretaker(String role, int tutorId) {
        // Takes the same role string as addCaretaker.
        return api.deleteCaretaker(getAccessToken(), role, tutorId);
    }

    public Observable<DeleteUserApiModel> getOrgUsers(String filter, String query, int offset, int limit) {
        // filter and query go through as given.
        return api.getOrgUsers(getAccessToken(), filter, query, offset, limit);
    }

    public Observable<BaseResponseModel> deleteOrgUsers(JsonObject userIds) {
        // The ids travel inside the caller's JSON.
        return api.deleteOrgUsers(getAccessToken(), userIds);
    }

    public Observable<SmsDetailsModel> getSmsDetails() {
        // Only the stored token is sent.
        return api.getSmsDetails(getAccessToken());
    }

    public Observable<BaseResponseModel> rechargeSms(JsonObject payment) {
        // The SMS and live-stream recharges both take a caller-built payment JSON.
        return api.rechargeSms(getAccessToken(), payment);
    }

    public Observable<LiveStreamResponseModel> getLiveStreamDetails() {
        return api.getLiveStreamDetails(getAccessToken());
    }

    public Observable<BaseResponseModel> rechargeLiveStream(JsonObject payment) {
        // Same shape as rechargeSms, sent to a different API method.
        return api.rechargeLiveStream(getAccessToken(), payment);
    }

    public Observable<BaseResponseModel> updateFeeSettings(JsonObject settings) {
        // The settings JSON is built by the caller.
        return api.updateFeeSettings(getAccessToken(), settings);
    }

    public Observable<CreateLeadResponse> createEzCreditLead(JsonObject lead) {
        // The lead JSON goes to the API as given.
        return api.createEzCreditLead(getAccessToken(), lead);
    }

    public Observable<FeeStructureModel> getFeeStructures(Integer tutorId) {
        // tutorId may be null.
        return api.getFeeStructures(getAccessToken(), tutorId);
    }

    public Observable<BaseResponseModel> deleteFeeStructure(int structureId, Integer tutorId) {
        // tutorId may be null here too.
        return api.deleteFeeStructure(getAccessToken(), structureId, tutorId);
    }

    public Observable<StudentsArrayModel> addBatchStudents(JsonObject students) {
        // Answers StudentsArrayModel, unlike the V2 responses of the add calls below.
        return api.addBatchStudents(getAccessToken(), students);
    }

    public Observable<AddCoownerResponseV2> addStudentParent(JsonObject parent) {
        // Answers the V2 coowner response.
        return api.addStudentParent(getAccessToken(), parent);
    }

    public Observable<AddCoownerResponseV2> addFaculty(JsonObject faculty) {
        // Answers the V2 coowner response.
        return api.addFaculty(getAccessToken(), faculty);
    }

    public Observable<AddCoownerResponseV2> addCaretakers(String role, JsonObject caretakers) {
        // Takes a role like addCaretaker but answers the V2 response.
        return api.addCaretakers(getAccessToken(), role, caretakers);
    }

    public Observable<BaseResponseModel> postVideoAnalytics(JsonObject analytics) {
        // The analytics JSON is built by the caller.
        return api.postVideoAnalytics(getAccessToken(), analytics);
    }

    public Observable<BatchDetailResponseModel<BatchBaseModel>> updateBatch(JsonObject batch) {
        // Answers the updated batch wrapped in BatchDetailResponseModel.
        return api.updateBatch(getAccessToken(), batch);
    }

    /** Answers {"data": {"courseId": ...}}. */
    public Observable<JsonObject> createCourse(JsonObject course) {
        return api.createCourse(getAccessToken(), course);
    }

    /** Answers {"data": {"subjectId": ...}}. */
    public Observable<JsonObject> createSubject(JsonObject subject) {
        return api.createSubject(getAccessToken(), subject);
    }

    public Observable<StudentListModel> getFeeStudents(String query, String batchIds, int offset, int limit) {
        // batchIds is a string sent as given, and query may be null.
        return api.getFeeStudents(getAccessToken(), query, batchIds, offset, limit);
    }

    public Observable<TotalBatchesModel> getBatchesWithStudents() {
        // Delegates with a null tutor id, so the request covers the user's own batches.
        return getBatchesWithStudents(null);
    }

    /** The batches of the tutor a caretaker acts for; tutorId null for the user's own. */
    public Observable<TotalBatchesModel> getBatchesWithStudents(Integer tutorId) {
        return api.getBatchesWithStudents(getAccessToken(), tutorId);
    }

    public Observable<co.valmera.app.data.model.notices.history.NoticeHistoryModel> sendAnnouncement(JsonObject announcement) {
        // Answers the notice history model rather than a plain response.
        return api.sendAnnouncement(getAccessToken(), announcement);
    }

    public Observable<BaseResponseModel> editAnnouncement(JsonObject announcement) {
        // The edited announcement's JSON is built by the caller.
        return api.editAnnouncement(getAccessToken(), announcement);
    }

    public Observable<BaseResponseModel> deleteAnnouncement(int announcementId, String batchCode, Integer courseId) {
        // courseId may be null.
        return api.deleteAnnouncement(getAccessToken(), announcementId, batchCode, courseId);
    }

    public Observable<AssignmentStudentModel> getHomeworkStudents(int homeworkId, String query, int offset, int limit) {
        // Delegates to getHomeworkSubmissions with status null, so every submission state is
        // included.
        return getHomeworkSubmissions(homeworkId, query, null, offset, limit);
    }

    public Observable<BaseResponseModel> approveHomeworkSubmissions(JsonObject approval) {
        // The approval JSON is built by the caller.
        return api.approveHomeworkSubmissions(getAccessToken(), approval);
    }

    public Observable<AssignmentStudentDetailModel> getStudentHomework(int homeworkId, int studentHwId) {
        // Needs both the homework id and the student's homework id.
        return api.getStudentHomework(getAccessToken(), homeworkId, studentHwId);
    }

    public Observable<BaseResponseModel> remindHomeworkSubmission(JsonObject reminder) {
        // The reminder JSON goes to the API as given.
        return api.remindHomeworkSubmission(getAccessToken(), reminder);
    }

    public Observable<BaseResponseModel> saveHomeworkStatus(int homeworkId, int studentHwId, JsonObject status) {
        // Sends both ids along with the caller's status body.
        return api.saveHomeworkStatus(getAccessToken(), homeworkId, studentHwId, status);
    }

    public Observable<BaseResponseModel> updateParent(JsonObject parent) {
        // The parent JSON is built by the caller.
        return api.updateParent(getAccessToken(), parent);
    }

    public Observable<BaseResponseModel> deleteParent(int studentId, int parentId) {
        // Unlinks by student id and parent id.
        return api.deleteParent(getAccessToken(), studentId, parentId);
    }

    public Observable<GetCaretakersModel> getCaretakers(String role) {
        // role is passed through without a check.
        return api.getCaretakers(getAccessToken(), role);
    }

    public Observable<BaseResponseModel> recordPayment(JsonObject payment) {
        // The payment JSON is built by the caller.
        return api.recordPayment(getAccessToken(), payment);
    }

    // The enquiry screens.

    /** The tutor whose enquiries the enquiry screens show (one the user is caretaker of), -1 for none chosen. */
    public int getEnquiryTutorId() {
        // Kept in the session file, so clearUserData resets it and the enquiry screens start with
        // no tutor chosen.
        return preferences.getInt("enquiryTutorId", -1);
    }

    public void setEnquiryTutorId(int value) {
        preferences.edit().putInt("enquiryTutorId", value).apply();
    }

    public Observable<GetTutorsModel> getEnquiryTutors() {
        // Only the stored token is sent.
        return api.getEnquiryTutors(getAccessToken());
    }

    public Observable<EnquiryListModel> searchEnquiries(JsonObject search) {
        // All search filters travel inside the caller's JSON.
        return api.searchEnquiries(getAccessToken(), search);
    }

    public Observable<BaseResponseModel> addEnquiry(JsonObject enquiry) {
        // The enquiry JSON is built by the caller.
        return api.addEnquiry(getAccessToken(), enquiry);
    }

    public Observable<BaseResponseModel> updateEnquiry(JsonObject enquiry) {
        // The enquiry JSON is built by the caller.
        return api.updateEnquiry(getAccessToken(), enquiry);
    }

    public Observable<BaseResponseModel> deleteEnquiry(int enquiryId, Integer caretakerTutorId) {
        // caretakerTutorId may be null.
        return api.deleteEnquiry(getAccessToken(), enquiryId, caretakerTutorId);
    }

    public Observable<BaseResponseModel> updateEnquiryStatus(JsonObject status) {
        // The status JSON is built by the caller.
        return api.updateEnquiryStatus(getAccessToken(), status);
    }

    public Observable<EnquiryListActivityModel> getEnquiryActivities(int enquiryId, Integer caretakerTutorId) {
        // caretakerTutorId may be null.
        return api.getEnquiryActivities(getAccessToken(), enquiryId, caretakerTutorId);
    }

    public Observable<BaseResponseModel> addEnquiryActivity(JsonObject activity) {
        // The activity JSON is built by the caller.
        return api.addEnquiryActivity(getAccessToken(), activity);
    }

    public Observable<BaseResponseModel> markEnquiryActivity(JsonObject activity) {
        // Takes a caller-built JSON, like addEnquiryActivity.
        return api.markEnquiryActivity(getAccessToken(), activity);
    }

    public Observable<BaseResponseModel> addEnquiryStudents(JsonObject students) {
        // The students JSON goes to the API as given.
        return api.addEnquiryStudents(getAccessToken(), students);
    }

    public Observable<BaseResponseModel> assignEnquiries(JsonObject assignment) {
        // The assignment JSON goes to the API as given.
        return api.assignEnquiries(getAccessToken(), assignment);
    }

    /** type: "subjects", "sources" or "assignees". */
    public Observable<GetTutorResponse> getEnquiryFilter(String type, Integer caretakerTutorId) {
        // The type string is passed through without a check.
        return api.getEnquiryFilter(getAccessToken(), type, caretakerTutorId);
    }

    // The fee records, their instalments and the unpaid and upcoming lists.

    public Observable<FeeRecordModel> getFeeRecord(int feeRecordId) {
        // Looked up by fee record id.
        return api.getFeeRecord(getAccessToken(), feeRecordId);
    }

    public Observable<FeeRecordModel> createFeeRecord(JsonObject feeRecord) {
        // Create and update both answer the full FeeRecordModel.
        return api.createFeeRecord(getAccessToken(), feeRecord);
    }

    public Observable<FeeRecordModel> updateFeeRecord(JsonObject feeRecord) {
        return api.updateFeeRecord(getAccessToken(), feeRecord);
    }

    public Observable<BaseResponseModel> deleteFeeRecord(int feeRecordId) {
        // Only the record id is needed besides the stored token.
        return api.deleteFeeRecord(getAccessToken(), feeRecordId);
    }

    /** type: "unpaid" (due date passed) or "upcoming"; batchIds like "[1,2]". */
    public Observable<FeeTransactionModel> getFeeTransactions(String type, String startDate, String endDate, Integer tutorId,
                                                              Integer studentId, String batchIds, String query, int offset, int limit) {
        // The Integer filters and the string filters may each be null.
        return api.getFeeTransactions(getAccessToken(), type, startDate, endDate, tutorId, studentId, batchIds, query, offset, limit);
    }

    public Observable<UnpaidSummaryModel> getUnpaidSummary(String startDate, String endDate, Integer tutorId, Integer studentId,
                                                           String batchIds) {
        // The type is fixed to unpaid here, and to upcoming in getUpcomingSummary, so each summary
        // model is always paired with the type it was made for.
        return api.getUnpaidSummary(getAccessToken(), "unpaid", startDate, endDate, tutorId, studentId, batchIds);
    }

    public Observable<UpcomingSummaryModel> getUpcomingSummary(String startDate, String endDate, Integer tutorId, Integer studentId,
                                                               String batchIds) {
        // Same filters as getUnpaidSummary, with the type fixed to upcoming.
        return api.getUpcomingSummary(getAccessToken(), "upcoming", startDate, endDate, tutorId, studentId, batchIds);
    }

    public Observable<SendReminderModel> sendFeeReminder(JsonObject reminder) {
        // Answers SendReminderModel rather than the base response.
        return api.sendFeeReminder(getAccessToken(), reminder);
    }

    // The coupon screens.

    public Observable<CouponListingBaseModel> getCoupons(String query, int offset, int limit) {
        // query may be null; offset and limit page the list.
        return api.getCoupons(getAccessToken(), query, offset, limit);
    }

    public Observable<CouponBaseModel> getCoupon(String code) {
        // Looked up by coupon code.
        return api.getCoupon(getAccessToken(), code);
    }

    /** Answers the coupon that has the code, none when the code is free. */
    public Observable<CouponBaseModel> checkCouponCode(String code) {
        // Forwards the code with the stored token.
        return api.checkCouponCode(getAccessToken(), code);
    }

    public Observable<CouponBaseModel> createCoupon(JsonObject coupon) {
        // Create and edit both answer CouponBaseModel.
        return api.createCoupon(getAccessToken(), coupon);
    }

    public Observable<CouponBaseModel> editCoupon(JsonObject coupon) {
        return api.editCoupon(getAccessToken(), coupon);
    }

    public Observable<CouponDetailsResponse> getCouponDetails(String code) {
        // Answers CouponDetailsResponse rather than the base coupon model.
        return api.getCouponDetails(getAccessToken(), code);
    }

    public Observable<CouponActionResponse> deleteCoupon(String code) {
        // deleteCoupon and deleteListedCoupon call separate API methods and answer different
        // models, so each screen must use its own one.
        return api.deleteCoupon(getAccessToken(), code);
    }

    public Observable<CouponActionResponse> updateCouponStatus(JsonObject status) {
        // Answers CouponActionResponse, like deleteCoupon.
        return api.updateCouponStatus(getAccessToken(), status);
    }

    public Observable<CouponStatusResponse> deleteListedCoupon(String code) {
        return api.deleteListedCoupon(getAccessToken(), code);
    }

    public Observable<CouponStatusResponse> updateListedCouponStatus(JsonObject status) {
        // Answers CouponStatusResponse, like deleteListedCoupon.
        return api.updateListedCouponStatus(getAccessToken(), status);
    }

    /** limits: code and one of totalLimit, userLimit (-1 for no limit) or minimumCartValueAllowed. */
    public Observable<CouponActionResponse> updateCouponLimits(JsonObject limits) {
        // The limits JSON is built by the caller.
        return api.updateCouponLimits(getAccessToken(), limits);
    }

    public Observable<CouponHistoryBaseModel> getCouponHistory(String code) {
        // Looked up by coupon code.
        return api.getCouponHistory(getAccessToken(), code);
    }

    public Observable<CouponRedemptionBaseModel> getCouponRedeems(String code, int offset, int limit) {
        // Paged by offset and limit.
        return api.getCouponRedeems(getAccessToken(), code, offset, limit);
    }

    public Observable<CouponStudentBaseModel> getCouponStudents(String code, int offset, int limit) {
        // Students and courses share the CouponStudentBaseModel response.
        return api.getCouponStudents(getAccessToken(), code, offset, limit);
    }

    public Observable<CouponStudentBaseModel> getCouponCourses(String code, int offset, int limit) {
        // Answers the same model as getCouponStudents.
        return api.getCouponCourses(getAccessToken(), code, offset, limit);
    }

    public Observable<CouponBaseModel> updateCouponStudents(JsonObject students) {
        // The update answers the coupon model.
        return api.updateCouponStudents(getAccessToken(), students);
    }

    public Observable<CouponBaseModel> updateCouponCourses(JsonObject courses) {
        // The update answers the coupon model.
        return api.updateCouponCourses(getAccessToken(), courses);
    }

    /** courseIds, batchIds like "[1,2]". */
    public Observable<CouponSelectionModel> getCouponEligibleStudents(String query, String courseIds, String batchIds,
                                                                      int offset, int limit) {
        // query may be null.
        return api.getCouponEligibleStudents(getAccessToken(), query, courseIds, batchIds, offset, limit);
    }

    public Observable<CourseListModel> getCouponEligibleCourses(String query, String tabCategoryId, String minPrice,
                                                                String maxPrice, int offset, int limit) {
        // tabCategoryId and both price bounds are strings passed as given.
        return api.getCouponEligibleCourses(getAccessToken(), query, tabCategoryId, minPrice, maxPrice, offset, limit);
    }

    // The shared and student screens.
    public Observable<co.valmera.app.data.model.gradingSetting.GradeResponse> getGradingSettings(String token) {
        // From here on, many methods take the token from the caller instead of reading the
        // session. Passing getAccessToken() gives the same request as the stored-token methods.
        return api.getGradingSettings(token);
    }

    public Observable<co.valmera.app.data.model.gradingSetting.GradeResponse> saveGradingSettings(String token, JsonObject grades) {
        // The grades JSON is built by the caller.
        return api.saveGradingSettings(token, grades);
    }

    /** Picture-in-picture for videos; a setting of this device, kept across sign-outs. */
    public boolean isPipEnabled() {
        // Read from the device file with a default of true, so a fresh install has
        // picture-in-picture on and signing out does not reset it.
        return device().getBoolean("pipEnabled", true);
    }

    public void setPipEnabled(boolean value) {
        // Written to the device file.
        device().edit().putBoolean("pipEnabled", value).apply();
    }

    public boolean isNotificationSoundEnabled() {
        // Defaults to true in the device file, like the vibrate switch.
        return device().getBoolean("notificationSound", true);
    }

    public void setNotificationSoundEnabled(boolean value) {
        device().edit().putBoolean("notificationSound", value).apply();
    }

    public boolean isNotificationVibrateEnabled() {
        // Defaults to true, so vibration is on until turned off.
        return device().getBoolean("notificationVibrate", true);
    }

    public void setNotificationVibrateEnabled(boolean value) {
        device().edit().putBoolean("notificationVibrate", value).apply();
    }

    public Observable<BaseResponseModel> updateUserSettings(String token, JsonObject settings) {
        // Caller-supplied token and settings body.
        return api.updateUserSettings(token, settings);
    }

    public Observable<BaseResponseModel> updateOrgFeatures(String token, JsonObject features) {
        // Caller-supplied token and features body.
        return api.updateOrgFeatures(token, features);
    }

    public Observable<BaseResponseModel> signOut(String token, JsonObject device) {
        // Only the request is made here. Clearing local state is left to clearUserData,
        // clearLocalData and resetSession.
        return api.signOut(token, device);
    }

    public Observable<co.valmera.app.data.model.credit.CreditsModel> getCreditHistory(String token, int page, int limit) {
        // Paged by page number rather than offset.
        return api.getCreditHistory(token, page, limit);
    }

    public Observable<co.valmera.app.data.model.credit.CreditInfoModel> getCreditInfo(String token) {
        // Caller-supplied token, no body.
        return api.getCreditInfo(token);
    }

    public Observable<BaseResponseModel> markNotificationRead(int notificationId) {
        // Builds the body itself as a single-key object, {"id": notificationId}.
        JsonObject notification = new JsonObject();
        notification.addProperty("id", notificationId);
        // Uses the stored token, unlike the create, update and delete notification calls below.
        return api.markNotificationRead(getAccessToken(), notification);
    }

    public Observable<BaseResponseModel> createNotification(String token, JsonObject notification) {
        // The caller's token and notification JSON go through unchanged.
        return api.createNotification(token, notification);
    }

    public Observable<BaseResponseModel> updateNotification(String token, int notificationId, JsonObject notification) {
        // The id goes beside the body rather than inside it.
        return api.updateNotification(token, notificationId, notification);
    }

    public Observable<BaseResponseModel> deleteNotification(String token, int notificationId) {
        // Only the id is needed besides the caller's token.
        return api.deleteNotification(token, notificationId);
    }

    /** type "course" or "batch" for one kind; null for all. */
    public Observable<co.valmera.app.data.model.notifications.NotificationRecipientsModel> getNotificationRecipients(String token, String type) {
        // type is passed through without a check.
        return api.getNotificationRecipients(token, type);
    }

    public Observable<co.valmera.app.data.model.notifications.landing.LandingScreenBaseResponseModel> getNotificationLandingPages(String token) {
        // Caller-supplied token, no body.
        return api.getNotificationLandingPages(token);
    }

    /** Where a chat attachment was saved on this device; null when it wasn't. */
    public String getChatAttachmentPath(int messageId) {
        // The key is chatAttachment followed by the message id, e.g. chatAttachment57, one entry
        // per message. It lives in the device file, so saved paths outlive sign-out.
        return device().getString("chatAttachment" + messageId, null);
    }

    public void setChatAttachmentPath(int messageId, String path) {
        // A null path stores null under that message's key.
        device().edit().putString("chatAttachment" + messageId, path).apply();
    }

    /** Saves the file at url (an attachment's link) as target. */
    public Observable<java.io.File> downloadFile(String url, java.io.File target) {
        // fromCallable delays the work until subscription and runs it on the subscribing thread,
        // so the blocking network call needs a background scheduler. Any exception thrown inside
        // reaches the subscriber as onError.
        return Observable.fromCallable(() -> {
            // Builds a plain GET for url. A malformed url makes the builder throw
            // IllegalArgumentException, which also ends up as onError.
            okhttp3.Request request = new okhttp3.Request.Builder().url(url).build();
            // A new OkHttpClient is made for each download, and execute blocks until the response
            // arrives. try-with-resources closes the response on every path.
            try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
                // Any status outside 200-299, or a missing body, fails before the target file is
                // touched. Example: a 404 gives the message "Download failed: HTTP 404".
                if (!response.isSuccessful() || response.body() == null) {
                    throw new java.io.IOException("Download failed: HTTP " + response.code());
                }
                // getParentFile is null for a bare file name, and in that case no folder is
                // created.
                java.io.File folder = target.getParentFile();
                // mkdirs also creates missing ancestors. The exists check comes first because
                // mkdirs returns false for a folder that is already there.
                if (folder != null && !folder.exists() && !folder.mkdirs()) {
                    throw new java.io.IOException("Can't create " + folder);
                }
                // FileOutputStream truncates an existing target before writing.
                try (java.io.InputStream in = response.body().byteStream();
                     java.io.OutputStream out = new java.io.FileOutputStream(target)) {
                    // Copies in 8192-byte chunks, so a large file never sits whole in memory.
                    byte[] buffer = new byte[8192];
                    // read returns -1 at the end of the stream. Only the count actually read is
                    // written, because the last chunk is usually shorter than the buffer.
                    for (int read; (read = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, read);
                    }
                }
                // Emits the same File the caller passed in, now holding the downloaded bytes.
                return target;
            }
        });
    }

    public Observable<co.valmera.app.data.model.chatV2.ConversationMessagesResponse> getChatMessages(String token, int conversationId, Integer lastMessageId, int limit) {
        // lastMessageId is an Integer, so it may be null.
        return api.getChatMessages(token, conversationId, lastMessageId, limit);
    }

    public Observable<co.valmera.app.data.model.chatV2.ConversationMessagesResponse> getConversationWithUser(String token, int userId, int limit) {
        // Looked up by the other user's id rather than a conversation id.
        return api.getConversationWithUser(token, userId, limit);
    }

    public Observable<co.valmera.app.data.model.chatV2.ChatUsersResponseModel> getChatUsers(String token, int conversationId) {
        return api.getChatUsers(token, conversationId);
    }

    public Observable<co.valmera.app.data.model.chat.CreateConversationResponse> createConversation(String token, JsonObject conversation) {
        // The conversation JSON is built by the caller.
        return api.createConversation(token, conversation);
    }

    public Observable<BaseResponseModel> sendChatMessage(String token, JsonObject message) {
        // The message JSON is built by the caller.
        return api.sendChatMessage(token, message);
    }

    public Observable<BaseResponseModel> deleteChatMessages(String token, JsonObject messages) {
        // The ids to delete travel inside the caller's JSON.
        return api.deleteChatMessages(token, messages);
    }

    public Observable<BaseResponseModel> updateConversationStatus(String token, JsonObject status) {
        // The status JSON is built by the caller.
        return api.updateConversationStatus(token, status);
    }

    public Observable<BaseResponseModel> updateConversationMute(String token, JsonObject mute) {
        // The mute JSON is built by the caller.
        return api.updateConversationMute(token, mute);
    }

    public Observable<BaseResponseModel> renameConversation(String token, JsonObject name) {
        // The new name travels inside the caller's JSON.
        return api.renameConversation(token, name);
    }

    public Observable<co.valmera.app.data.model.chatV2.ParticipantsResponseModel> getChatParticipants(String token, int conversationId, String query, int page, int limit) {
        // Paged by page number, with an optional query.
        return api.getChatParticipants(token, conversationId, query, page, limit);
    }

    public Observable<BaseResponseModel> removeChatParticipant(String token, int conversationId, int userId) {
        // Identified by conversation id and user id, with no body.
        return api.removeChatParticipant(token, conversationId, userId);
    }

    public Observable<BaseResponseModel> updateParticipantReply(String token, JsonObject reply) {
        // The reply JSON is built by the caller.
        return api.updateParticipantReply(token, reply);
    }

    public Observable<co.valmera.app.data.model.chatV2.filters.FiltersData> getChatFilters(String token, String type, String query, int page, int limit) {
        // type and query are passed through; paged by page number.
        return api.getChatFilters(token, type, query, page, limit);
    }

    public Observable<co.valmera.app.data.model.chatV2.CategoryResponseModel> getChatCategories(String token, String parentIds) {
        // parentIds is a string sent as given.
        return api.getChatCategories(token, parentIds);
    }

    public Observable<co.valmera.app.data.model.chatV2.CategoryPostResponseModel> saveChatCategories(String token, JsonObject categories) {
        // Answers CategoryPostResponseModel.
        return api.saveChatCategories(token, categories);
    }

    /** The position last reached in a video ({videoId, timeStamp, lastSeek}), until it is reported. */
    public String getLastVideoPosition() {
        // Null before the first save or after the value is cleared. The JSON text is stored as
        // given.
        return preferences.getString("lastVideoPosition", null);
    }

    public void setLastVideoPosition(String value) {
        // Stored in the session file, so clearUserData drops a position that was never reported.
        preferences.edit().putString("lastVideoPosition", value).apply();
    }

    public Observable<BaseResponseModel> postVideoViews(String token, JsonObject views) {
        // The views JSON is built by the caller.
        return api.postVideoViews(token, views);
    }

    public Observable<BaseResponseModel> postVideoWatchTime(String token, JsonObject watched) {
        // Caller-supplied token and body.
        return api.postVideoWatchTime(token, watched);
    }

    public Observable<BaseResponseModel> postVideoPosition(String token, JsonObject position) {
        // The position JSON is built by the caller; this call does not read getLastVideoPosition.
        return api.postVideoPosition(token, position);
    }

    public Observable<BaseResponseModel> postSubscriberActivity(String token, JsonObject activity) {
        // Caller-supplied token and body.
        return api.postSubscriberActivity(token, activity);
    }

    public Observable<co.valmera.app.data.model.freeresources.TagsListModel> getResourceTags(String token, String batchCode) {
        // Overloads the no-argument getResourceTags above, taking the caller's token and a batch
        // code instead of the stored token.
        return api.getResourceTags(token, batchCode);
    }

    public Observable<co.valmera.app.data.model.freeresources.MultilevelFolderResponse> getStudyMaterial(String token, int folderId, Integer batchId, String tagIds, String query, String sortOrder, int page, int limit) {
        // batchId is an Integer, so it may be null; folderId is always sent.
        return api.getStudyMaterial(token, folderId, batchId, tagIds, query, sortOrder, page, limit);
    }

    public Observable<co.valmera.app.data.model.freeresources.FolderDetailModel> getResourceFolder(String token, int folderId) {
        // Looked up by folder id.
        return api.getResourceFolder(token, folderId);
    }

    public Observable<BaseResponseModel> createResourceFolder(String token, JsonObject folder) {
        // Create and update both take a caller-built folder JSON.
        return api.createResourceFolder(token, folder);
    }

    public Observable<BaseResponseModel> updateResourceFolder(String token, JsonObject folder) {
        return api.updateResourceFolder(token, folder);
    }

    public Observable<BaseResponseModel> deleteResourceFolder(String token, int folderId) {
        // Only the folder id is needed besides the caller's token.
        return api.deleteResourceFolder(token, folderId);
    }

    public Observable<BaseResponseModel> addResourceAttachments(String token, JsonObject attachments) {
        // The attachments JSON is built by the caller.
        return api.addResourceAttachments(token, attachments);
    }

    public Observable<BaseResponseModel> deleteResourceAttachment(String token, int attachmentId) {
        // Identified by attachment id alone.
        return api.deleteResourceAttachment(token, attachmentId);
    }

    public Observable<BaseResponseModel> saveStudyMaterialLink(String token, JsonObject link) {
        // The link JSON is built by the caller.
        return api.saveStudyMaterialLink(token, link);
    }

    public Observable<BaseResponseModel> createHomeworkWithAttachments(String token, JsonObject homework) {
        // Create and update both take a caller-built homework JSON.
        return api.createHomeworkWithAttachments(token, homework);
    }

    public Observable<BaseResponseModel> updateHomeworkWithAttachments(String token, JsonObject homework) {
        return api.updateHomeworkWithAttachments(token, homework);
    }

    public Observable<co.valmera.app.data.model.studentprofile.TabsResponseModel> getUserProfile(String token, int userId) {
        // Looked up by user id.
        return api.getUserProfile(token, userId);
    }

    public Observable<BaseResponseModel> updateProfileImage(String token, JsonObject image) {
        // The image JSON is built by the caller.
        return api.updateProfileImage(token, image);
    }

    public Observable<BaseResponseModel> updateProfileInfo(String token, JsonObject info) {
        return api.updateProfileInfo(token, info);
    }

    public Observable<BaseResponseModel> deleteProfileUser(String token, int userId) {
        // Identified by user id alone.
        return api.deleteProfileUser(token, userId);
    }

    public Observable<BaseResponseModel> updateProfileStudentStatus(String token, JsonObject status) {
        // The status JSON is built by the caller.
        return api.updateProfileStudentStatus(token, status);
    }

    public Observable<BaseResponseModel> addProfileParent(String token, JsonObject parent) {
        // Caller-supplied token and parent body.
        return api.addProfileParent(token, parent);
    }

    public Observable<BaseResponseModel> updateStudentParent(String token, JsonObject parent) {
        // Caller-supplied token and parent body.
        return api.updateStudentParent(token, parent);
    }

    /** The user's offline videos (the reply's "data" list). */
    public Observable<ArrayList<co.valmera.app.data.model.offline.OfflineContent>> getOfflineContents(String token) {
        // The reply is read as raw JSON and only its data member is converted. The TypeToken makes
        // Gson build OfflineContent objects instead of maps; the conversion runs inside map, on
        // the thread that delivers the reply.
        return api.getOfflineContentsJson(token).map(reply -> new Gson().fromJson(reply.get("data"),
                new TypeToken<ArrayList<co.valmera.app.data.model.offline.OfflineContent>>() {
                }.getType()));
    }

    public Observable<BaseResponseModel> playOfflineContent(String token, JsonObject play) {
        // The play JSON is built by the caller.
        return api.playOfflineContent(token, play);
    }

    public Observable<BaseResponseModel> deleteOfflineContent(String token, String contentId) {
        // contentId is a string here, not an int.
        return api.deleteOfflineContent(token, contentId);
    }

    /** The state (key) whose tax the user's store purchases use; null until one is saved. */
    public String getDefaultStateKey() {
        // Stored in the session file, so clearUserData resets it to null.
        return preferences.getString("defaultStateKey", null);
    }

    public void setDefaultStateKey(String value) {
        preferences.edit().putString("defaultStateKey", value).apply();
    }

    public Observable<co.valmera.app.data.model.videostore.overview.GetOverviewModel> getCourseOverview(String token, int courseId) {
        // Looked up by course id.
        return api.getCourseOverview(token, courseId);
    }

    public Observable<co.valmera.app.data.model.videostore.course.GetCourseDetailModel> getCourseDetail(String token, int courseId) {
        // Looked up by course id.
        return api.getCourseDetail(token, courseId);
    }

    public Observable<co.valmera.app.data.model.videostore.course.CourseListModel> getStoreCourses(String token, java.util.Map<String, String> params) {
        // params is passed through unchanged.
        return api.getStoreCourses(token, params);
    }

    public Observable<BaseResponseModel> updateStoreCourse(String token, JsonObject course) {
        // The course JSON is built by the caller. updateCoursePublishStatus and
        // updateCourseFeaturedStatus further down call the same API method.
        return api.updateStoreCourse(token, course);
    }

    public Observable<co.valmera.app.data.model.videostore.overview.CourseCouponsModel> getStoreCourseCoupons(String token, int courseId) {
        // Looked up by course id.
        return api.getStoreCourseCoupons(token, courseId);
    }

    public Observable<co.valmera.app.data.model.bundlerecommendation.BaseBundleModel> getCourseBundle(String token, String courseId, String selectedIds) {
        // courseId and selectedIds are strings here, passed as given.
        return api.getCourseBundle(token, courseId, selectedIds);
    }

    public Observable<co.valmera.app.data.model.bundlerecommendation.CartResponseModel> createStoreOrder(String token, JsonObject order) {
        // Answers CartResponseModel.
        return api.createStoreOrder(token, order);
    }

    public Observable<BaseResponseModel> verifyStorePayment(String token, JsonObject payment) {
        // The payment JSON is built by the caller.
        return api.verifyStorePayment(token, payment);
    }

    public Observable<co.valmera.app.data.model.videostore.categories.GetCategoryResponseModel> getStoreCategoryList(String token, int tabCategoryId) {
        // Keyed by tab category id.
        return api.getStoreCategoryList(token, tabCategoryId);
    }

    public Observable<co.valmera.app.data.model.videostore.categories.GetCategoriesModel> getStoreCategories(String token, int parentId) {
        // Keyed by parent category id.
        return api.getStoreCategories(token, parentId);
    }

    public Observable<co.valmera.app.data.model.freeresources.TagsListModel> createStoreCategory(String token, JsonObject category) {
        // Answers a TagsListModel.
        return api.createStoreCategory(token, category);
    }

    public Observable<co.valmera.app.ui.common.filters.generic.GenericFiltersModel> getStoreFilters(String token, int tabCategoryId) {
        // Keyed by tab category id.
        return api.getStoreFilters(token, tabCategoryId);
    }

    public Observable<co.valmera.app.data.model.freeresources.TagsListModel> getStoreFilterValues(String token, int typeId, String query, int page, int limit) {
        // Paged by page number.
        return api.getStoreFilterValues(token, typeId, query, page, limit);
    }

    public Observable<BaseResponseModel> deleteOnlineBatch(String token, String batchCode) {
        // Identified by batch code alone.
        return api.deleteOnlineBatch(token, batchCode);
    }

    public Observable<BaseResponseModel> recommendCourse(String token, JsonObject recommendation) {
        // The recommendation JSON is built by the caller.
        return api.recommendCourse(token, recommendation);
    }

    public Observable<co.valmera.app.data.model.tests.student.StudentTestStatsModelv2> getStoreTestStats(String token, int courseId, String batchTestId, int contentId) {
        // batchTestId is a string here, while getStudentTestStats takes an int.
        return api.getStoreTestStats(token, courseId, batchTestId, contentId);
    }

    public Observable<BaseResponseModel> submitSurveyResponse(String token, JsonObject response) {
        // The response JSON is built by the caller.
        return api.submitSurveyResponse(token, response);
    }

    public Observable<co.valmera.app.data.model.attendance.StudentAttendanceModel> getStudentAttendance(String token, int batchId, int studentId, int month, int year, int page, int limit) {
        // month and year are passed as plain ints; nothing here checks their range.
        return api.getStudentAttendance(token, batchId, studentId, month, year, page, limit);
    }

    public Observable<BaseResponseModel> postAttendanceFeedback(String token, JsonObject feedback) {
        // The feedback JSON is built by the caller.
        return api.postAttendanceFeedback(token, feedback);
    }

    public Observable<co.valmera.app.data.model.batch.list.BatchDetailResponseModel<co.valmera.app.data.model.batch.list.BatchList>> getStudentBatch(String token, String batchCode, int studentId) {
        // Takes the student id explicitly rather than reading getSelectedStudentId.
        return api.getStudentBatch(token, batchCode, studentId);
    }

    public Observable<co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings> getStudentBatchTabsOrder(String token, String batchCode) {
        // Looked up by batch code.
        return api.getStudentBatchTabsOrder(token, batchCode);
    }

    public Observable<BaseResponseModel> joinBatchByCode(String token, JsonObject join) {
        // The join JSON is built by the caller.
        return api.joinBatchByCode(token, join);
    }

    public Observable<co.valmera.app.data.model.homework.AssignmentStudentDetailModel> getMyHomework(String token, int homeworkId, int studentId) {
        // The student id is an explicit argument.
        return api.getMyHomework(token, homeworkId, studentId);
    }

    public Observable<BaseResponseModel> submitHomework(String token, JsonObject submission) {
        // Submit and resubmit take the same kind of body but call different API methods.
        return api.submitHomework(token, submission);
    }

    public Observable<BaseResponseModel> resubmitHomework(String token, JsonObject submission) {
        return api.resubmitHomework(token, submission);
    }

    public Observable<co.valmera.app.data.model.student.dashboard.StudentDashboardModel> getStudentDashboard(String token, int studentId) {
        // The student id is an explicit argument.
        return api.getStudentDashboard(token, studentId);
    }

    public Observable<co.valmera.app.data.model.student.dashboard.StudentBatchTestModel> getStudentBatchTests(String token, String batchCode, int studentId) {
        // Needs the batch code and the student id.
        return api.getStudentBatchTests(token, batchCode, studentId);
    }

    public Observable<co.valmera.app.data.model.tests.student.StudentTestStatsModelv2> getStudentTestStats(String token, int batchTestId, int studentId) {
        // batchTestId is an int here.
        return api.getStudentTestStats(token, batchTestId, studentId);
    }

    public Observable<co.valmera.app.data.model.tests.stats.BatchStatsModel> getStudentBatchTestStats(String token, int batchTestId, String batchCode) {
        // Keyed by batch test id and batch code.
        return api.getStudentBatchTestStats(token, batchTestId, batchCode);
    }

    public Observable<co.valmera.app.data.model.student.TestLinkModel> getStudentTestLink(String token, int batchTestId, int studentId) {
        // Needs the batch test id and the student id.
        return api.getStudentTestLink(token, batchTestId, studentId);
    }

    public Observable<BaseResponseModel> recordOnlineFeePayment(String token, JsonObject payment) {
        // The payment JSON is built by the caller.
        return api.recordOnlineFeePayment(token, payment);
    }

    /** Whether the user accepted the organisation's declaration, asked before the home opens. */
    public boolean isDeclarationAccepted() {
        // False until set, and clearUserData resets it, so the declaration is asked again after
        // sign-out.
        return preferences.getBoolean("declarationAccepted", false);
    }

    public void setDeclarationAccepted(boolean value) {
        // Stored in the session file.
        preferences.edit().putBoolean("declarationAccepted", value).apply();
    }

    public Observable<JsonObject> getMyDetails(String token) {
        // Returns raw JSON; reading it is left to the caller.
        return api.getMyDetails(token);
    }

    public Observable<BaseResponseModel> acceptDeclaration(String token, JsonObject acceptance) {
        // The acceptance JSON is built by the caller; this call does not set the local flag.
        return api.acceptDeclaration(token, acceptance);
    }

    public Observable<co.valmera.app.data.model.tabs.BottomTabsResponse> getHomeTabs(String token) {
        // Caller-supplied token, no body.
        return api.getHomeTabs(token);
    }

    public Observable<co.valmera.app.data.model.notifications.NotificationResponseModel> getReceivedNotifications(String token) {
        // Caller-supplied token, no body.
        return api.getReceivedNotifications(token);
    }

    public Observable<BaseResponseModel> markAllNotificationsRead(String token) {
        // Caller-supplied token, no body.
        return api.markAllNotificationsRead(token);
    }

    public Observable<JsonObject> getPendingSurvey(String token) {
        // Returns raw JSON.
        return api.getPendingSurvey(token);
    }

    public Observable<JsonObject> checkAppVersion(String token, JsonObject app) {
        // The app JSON is built by the caller and the answer stays raw JSON.
        return api.checkAppVersion(token, app);
    }

    // Sign-in and sign-up.
    /** The link a signed-out user opened, to be followed once signed in; null when none. */
    public String getDeeplinkUrl() {
        // Read from the device file, so it survives both sign-out and the sign-in it waits for.
        return device().getString("deeplinkUrl", null);
    }

    /** The mobile number the last sign-in was made with; kept across sign-outs. */
    public String getLastLoginId() {
        // Stored in the last-user file, which clearUserData does not touch.
        return lastUser().getString("lastLoginId", null);
    }

    /** Keeps the mobile number a sign-in is being made with (see getLastLoginId). */
    public void saveMobileNumber(String mobile) {
        // The number is stored as given, with no trimming, unlike saveLastUserInfo.
        lastUser().edit().putString("lastLoginId", mobile).apply();
    }

    /** The name of the user who last signed out on this device, or null. */
    public String getUserName() {
        // Reads the name that saveLastUserInfo wrote.
        String name = lastUser().getString("name", null);
        // A missing name and an empty one both give null, so callers need only a null check.
        return name == null || name.isEmpty() ? null : name;
    }

    /** The organisation's login settings as last fetched, or null before the first fetch. */
    public OrgSettingsResponse getSavedOrgSettings() {
        // Gson returns null for a null string, which is how null comes back before the first save.
        return new Gson().fromJson(device().getString("orgSettings", null), OrgSettingsResponse.class);
    }

    public void saveOrgSettings(OrgSettingsResponse settings) {
        // Stored as JSON in the device file, so the last settings survive sign-out.
        device().edit().putString("orgSettings", new Gson().toJson(settings)).apply();
    }

    private SharedPreferences lastUser() {
        // Opened by name on each use, like device().
        return context.getSharedPreferences(LAST_USER, Context.MODE_PRIVATE);
    }

    /** The body naming who signs in: "mobile" for login type 0, else "email". */
    private JsonObject signInBody(String mobileOrEmail, int loginType, String countryCode, int orgId) {
        JsonObject body = new JsonObject();
        // Example: loginType 0 with 1234567890 gives {"mobile":"1234567890",...}. loginType 1, or
        // any other non-zero value, puts the same text under email instead.
        body.addProperty(loginType == 0 ? "mobile" : "email", mobileOrEmail);
        body.addProperty("countryCode", countryCode);
        body.addProperty("orgId", orgId);
        // loginType is sent as well, so the body has four keys.
        body.addProperty("loginType", loginType);
        return body;
    }

    /** The country code the last OTP was sent for. */
    private String otpCountryCode = "91";

    private JsonObject otpBody(String mobileOrEmail, int loginType, int orgId, String otp, long sessionId) {
        // Uses the country code saved by the latest generateOtp or resendOtp rather than a
        // parameter. If neither has been called since this object was created, the value is 91.
        // Because DataManager is a singleton, a later OTP request with another code changes what
        // verification sends.
        JsonObject body = signInBody(mobileOrEmail, loginType, otpCountryCode, orgId);
        body.addProperty("otp", otp);
        // otp and sessionId come after the four sign-in keys, so the body has six keys in all.
        body.addProperty("sessionId", sessionId);
        return body;
    }

    public Observable<CheckUserModel> checkUser(String mobileOrEmail, int loginType, int orgId) {
        // Always sends country code 91, whatever code the user picked, and leaves otpCountryCode
        // untouched.
        return api.checkUser(signInBody(mobileOrEmail, loginType, "91", orgId));
    }

    public Observable<GenerateOtp> generateOtp(String mobileOrEmail, String countryCode, int orgId, int loginType, boolean viaCall) {
        // Saved before the request is built, so the shared value changes even if the OTP call
        // later fails.
        otpCountryCode = countryCode;
        JsonObject body = signInBody(mobileOrEmail, loginType, countryCode, orgId);
        // viaCall is added as a JSON boolean alongside the sign-in keys.
        body.addProperty("viaCall", viaCall);
        return api.generateOtp(body);
    }

    public Observable<GenerateOtp> resendOtp(String mobileOrEmail, String countryCode, int orgId, int loginType, boolean viaCall) {
        // Same body as generateOtp, sent to the resend endpoint; it also updates the shared
        // country code.
        otpCountryCode = countryCode;
        JsonObject body = signInBody(mobileOrEmail, loginType, countryCode, orgId);
        body.addProperty("viaCall", viaCall);
        // Only the endpoint differs from generateOtp.
        return api.resendOtp(body);
    }

    public Observable<JsonObject> verifyOtp(String mobileOrEmail, int loginType, int orgId, String otp, long sessionId) {
        // verifyOtp and login differ only in endpoint; both go through otpBody and so use the
        // remembered country code.
        return api.verifyOtp(otpBody(mobileOrEmail, loginType, orgId, otp, sessionId));
    }

    public Observable<JsonObject> login(String mobileOrEmail, int loginType, int orgId, String otp, long sessionId) {
        // Answers raw JSON; storing the tokens or user details from it is left to the caller.
        return api.login(otpBody(mobileOrEmail, loginType, orgId, otp, sessionId));
    }

    /**
     * Signs a user up with the OTP that verified their mobile number or email; email and imageUrl
     * may be null.
     */
    public Observable<JsonObject> signUp(int userType, String name, String countryCode, String mobile, String email,
                                         String imageUrl, String otp, long sessionId) {
        // Built directly instead of through signInBody, so both mobile and email keys are present.
        // The type key here holds the user type, not a login type.
        JsonObject body = new JsonObject();
        body.addProperty("type", userType);
        body.addProperty("name", name);
        body.addProperty("countryCode", countryCode);
        body.addProperty("mobile", mobile);
        // A null email or imageUrl becomes a JSON null in the tree rather than a missing key.
        body.addProperty("email", email);
        body.addProperty("imageUrl", imageUrl);
        body.addProperty("otp", otp);
        body.addProperty("sessionId", sessionId);
        // orgId comes from the session, or the built-in resource, rather than from a parameter as
        // in the sign-in calls.
        body.addProperty("orgId", getOrgId());
        return api.signUp(body);
    }

    public Observable<JsonObject> guestLogin(int orgId) {
        // The body holds only orgId, and no token is sent.
        JsonObject body = new JsonObject();
        body.addProperty("orgId", orgId);
        return api.guestLogin(body);
    }

    /** extra and id are what the sign-up link carried (ui.base.SignUpSheetFragment). */
    public Observable<BaseResponseModel> submitSignUpContact(String contactNo, String extra, long id) {
        JsonObject body = new JsonObject();
        // extra is a plain string, stored in the body as given.
        body.addProperty("contactNo", contactNo);
        body.addProperty("extra", extra);
        body.addProperty("id", id);
        // orgId comes from getOrgId, as in signUp.
        body.addProperty("orgId", getOrgId());
        return api.submitSignUpContact(body);
    }

    public Observable<OrgDetailsResponse> getOrgDetailsByCode(String orgCode) {
        // Looked up by code, with no token.
        return api.getOrgDetailsByCode(orgCode);
    }

    /** The signed-in user's interest categories under parentIds (comma-separated), or the top ones when null. */
    public Observable<CategoryResponseModel> getCategories(String parentIds) {
        // Uses the stored token.
        return api.getCategories(getAccessToken(), parentIds);
    }

    public Observable<JsonObject> saveCategories(Iterable<Integer> categoryIds) {
        // Copies the ids into a JSON array in iteration order. An empty iterable sends
        // "categoryIds": [], and a null element becomes JSON null.
        JsonArray ids = new JsonArray();
        for (Integer id : categoryIds) {
            ids.add(id);
        }
        JsonObject body = new JsonObject();
        body.add("categoryIds", ids);
        // The body has the single key categoryIds.
        return api.saveCategories(getAccessToken(), body);
    }

    // Area H: uploads, live classes, screen cards, attendance, leaderboard.

    /** Where to upload a file (type: "attachment", "profile", "resource", "image"). */
    public Observable<co.valmera.app.data.model.s3Upload.UploadResponseModelProfile> getUploadUrl(String fileName, String contentType, String type) {
        // Only asks where to upload; the body has fileName, contentType and type but none of the
        // file's bytes.
        JsonObject body = new JsonObject();
        body.addProperty("fileName", fileName);
        body.addProperty("contentType", contentType);
        body.addProperty("type", type);
        return api.getUploadUrl(getAccessToken(), body);
    }

    public Observable<co.valmera.app.data.model.liveClasses.LiveClassListingResponseModel> getLiveClasses(int entityId, int entityType, int offset, int limit) {
        // entityId and entityType go through as given; offset and limit page the list.
        return api.getLiveClasses(getAccessToken(), entityId, entityType, offset, limit);
    }

    public Observable<JsonObject> getScreenCards(String query) {
        // Wraps the query string in a one-key body {"query": ...}.
        JsonObject body = new JsonObject();
        body.addProperty("query", query);
        return api.getScreenCards(getAccessToken(), body);
    }

    public Observable<BaseResponseModel> markAttendance(JsonObject attendance) {
        // The attendance JSON is built by the caller.
        return api.markAttendance(getAccessToken(), attendance);
    }

    public Observable<BaseResponseModel> updateAttendance(JsonObject attendance) {
        // Same kind of body as markAttendance, sent to a different API method.
        return api.updateAttendance(getAccessToken(), attendance);
    }

    public Observable<BaseResponseModel> updateAttendanceTopic(JsonObject topic) {
        // The topic JSON is built by the caller.
        return api.updateAttendanceTopic(getAccessToken(), topic);
    }

    public Observable<co.valmera.app.data.model.liveClasses.GetLiveSessionDetailsResponse> getLiveSessionDetails(int liveSessionId) {
        // Looked up by live session id.
        return api.getLiveSessionDetails(getAccessToken(), liveSessionId);
    }

    public Observable<co.valmera.app.data.model.liveClasses.CreateLiveSessionResponseModel> createLiveSession(JsonObject session) {
        // Create and update answer the same response model.
        return api.createLiveSession(getAccessToken(), session);
    }

    public Observable<co.valmera.app.data.model.liveClasses.CreateLiveSessionResponseModel> updateLiveSession(JsonObject session) {
        return api.updateLiveSession(getAccessToken(), session);
    }

    public Observable<co.valmera.app.data.model.leaderboard.LeaderboardResponse> getLeaderboard(int testId, int batchTestId, String type, int limit) {
        // testId and batchTestId are both sent, and type is passed as given.
        return api.getLeaderboard(getAccessToken(), testId, batchTestId, type, limit);
    }

    // Area E: the store course's owner actions and its content folders.
    /** isPublished 1 or 0 for the course. */
    public Observable<BaseResponseModel> updateCoursePublishStatus(int courseId, int isPublished) {
        // Sends only courseId and isPublished to the same API method updateStoreCourse uses, so no
        // other course fields are part of this request.
        JsonObject course = new JsonObject();
        course.addProperty("courseId", courseId);
        course.addProperty("isPublished", isPublished);
        return api.updateStoreCourse(getAccessToken(), course);
    }

    /** isFeatured 1 or 0 for the course. */
    public Observable<BaseResponseModel> updateCourseFeaturedStatus(int courseId, int isFeatured) {
        // Sends only courseId and isFeatured, through the same API method as the publish switch.
        JsonObject course = new JsonObject();
        course.addProperty("courseId", courseId);
        course.addProperty("isFeatured", isFeatured);
        return api.updateStoreCourse(getAccessToken(), course);
    }

    public Observable<BaseResponseModel> removeStoreCourse(int courseId) {
        // Identified by course id alone.
        return api.removeStoreCourse(getAccessToken(), courseId);
    }

    /** isFreeContent 1 for the free (preview) contents only, -1 for all. */
    public Observable<co.valmera.app.data.model.videostore.content.GetBatchContentModel> getStoreCourseContents(int courseId, int folderId, int isFreeContent) {
        // folderId and isFreeContent go through as plain ints.
        return api.getStoreCourseContents(getAccessToken(), courseId, folderId, isFreeContent);
    }

    public Observable<co.valmera.app.data.model.videostore.overview.faculty.AllFacultiesResponseModel> getStoreCourseFaculties(int courseId, String query, int offset, int limit) {
        // Paged by offset and limit, with an optional query.
        return api.getStoreCourseFaculties(getAccessToken(), courseId, query, offset, limit);
    }

    public Observable<co.valmera.app.data.model.videostore.overview.faculty.FacultyAddedResponseModel> addStoreCourseFaculties(JsonObject faculties) {
        // The faculties JSON is built by the caller.
        return api.addStoreCourseFaculties(getAccessToken(), faculties);
    }

    public Observable<BaseResponseModel> updateStoreCourseFaculties(JsonObject faculties) {
        // Same kind of body as addStoreCourseFaculties.
        return api.updateStoreCourseFaculties(getAccessToken(), faculties);
    }

    public Observable<co.valmera.app.data.model.videostore.recommendCourse.RecommendUserResponseModel> getRecommendUsers(int courseId, String query, int offset, int limit) {
        // Paged by offset and limit.
        return api.getRecommendUsers(getAccessToken(), courseId, query, offset, limit);
    }

    public Observable<BaseResponseModel> saveZoomLink(JsonObject link) {
        // The link JSON is built by the caller.
        return api.saveZoomLink(getAccessToken(), link);
    }

    // Area B: fees (EzCredit schemes, fee structures), posters, upgrade-to-pro card, sign-ups.

    /** The EMI schemes the institute's EzCredit partner offers. */
    public Observable<co.valmera.app.data.model.payments.ezcredit.EzCreditSchemesResponse> getEzCreditSchemes() {
        // Only the stored token is sent.
        return api.getEzCreditSchemes(getAccessToken());
    }

    /** The marketing posters a tutor can share. */
    public Observable<co.valmera.app.ui.tutor.grow.PostersResponse> getPosters() {
        // Only the stored token is sent.
        return api.getPosters(getAccessToken());
    }

    /** The upgrade-to-pro card (a JSON UpgradeToProModel, or "null") saved from the tutor's login details. */
    public String getUpgradeProData() {
        // Returns getUpgradeToProJson as is; null when nothing was saved.
        return getUpgradeToProJson();
    }

    /** A page of the institute's app sign-ups, newest first. */
    public Observable<co.valmera.app.data.model.signups.SignUpsModel> getSignUps(int limit, int offset) {
        // The argument order is limit then offset, the reverse of most paged calls in this class.
        return api.getSignUps(getAccessToken(), limit, offset);
    }

    /** Creates a fee structure with its instalments, or updates the one with its id when updating. */
    public Observable<BaseResponseModel> saveFeeStructure(co.valmera.app.data.model.payments.structure.FeeStructure structure,
                                                          boolean updating, Integer tutorId) {
        // Gson serialises each field of the structure into a tree, so the body's keys follow
        // FeeStructure's field names. A null structure gives JsonNull, and getAsJsonObject then
        // throws IllegalStateException.
        JsonObject body = new Gson().toJsonTree(structure).getAsJsonObject();
        if (tutorId != null) {
            // Added only when a caretaker acts for another tutor; with null the key is left out.
            body.addProperty("caretakerTutorId", tutorId);
        }
        // updating only chooses the endpoint. The id inside the serialised structure is what names
        // the record being updated.
        return updating ? api.updateFeeStructure(getAccessToken(), body) : api.createFeeStructure(getAccessToken(), body);
    }

    // Area F: attachments, chat and profile.

    /**
     * Uploads a local file (sent as base64 in a JSON body) and answers its public link under "url".
     * Meant to be called off the main thread (the upload tasks block on it).
     */
    public Observable<JsonObject> uploadAttachment(java.io.File file, String mimeType) {
        JsonObject body = new JsonObject();
        // Only the file's name is sent, not its path.
        body.addProperty("fileName", file.getName());
        body.addProperty("mimeType", mimeType);
        try {
            byte[] bytes;
            // Reads the whole file into memory when the method is called, before any subscription,
            // so the calling thread blocks for the read.
            try (okio.BufferedSource source = okio.Okio.buffer(okio.Okio.source(file))) {
                bytes = source.readByteArray();
            }
            // NO_WRAP keeps the Base64 text on one line. The text is about 4/3 of the file's size,
            // e.g. 300 bytes become 400 characters.
            body.addProperty("data", android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP));
        } catch (java.io.IOException e) {
            // A read failure comes back as an error Observable rather than a thrown exception, so
            // subscribers see it through onError just like a network failure.
            return Observable.error(e);
        }
        // Uses the stored token.
        return api.uploadAttachment(getAccessToken(), body);
    }

    /** A chat message's receipt ("receive" or "seen") for the signed-in user. */
    public Observable<BaseResponseModel> updateChatMessageStatus(String token, JsonObject status) {
        // The status JSON is built by the caller.
        return api.updateChatMessageStatus(token, status);
    }

    /** One tab of a user's profile (INFO, COURSES, PERFORMANCE, PAYMENTS, ASSIGNMENTS ...), as sent. */
    public Observable<JsonObject> getProfileTab(int userId, String tabName) {
        // tabName is passed through without a check, and the answer stays raw JSON.
        return api.getProfileTab(getAccessToken(), userId, tabName);
    }

    /** The users the signed-in user may add to a conversation (-1: any), filtered by name. */
    public Observable<co.valmera.app.data.model.chatV2.ChatUsersResponseModel> getChatRecipients(int conversationId, String query, String batchIds) {
        // batchIds is a string sent as given.
        return api.getChatRecipients(getAccessToken(), conversationId, query, batchIds);
    }

    public Observable<BaseResponseModel> addChatParticipants(int conversationId, java.util.List<Integer> userIds) {
        JsonObject body = new JsonObject();
        // The body carries conversationId and participantIds.
        body.addProperty("conversationId", conversationId);
        JsonArray ids = new JsonArray();
        // Copies the ids in list order; an empty list sends an empty array.
        for (Integer id : userIds) {
            ids.add(id);
        }
        body.add("participantIds", ids);
        return api.addChatParticipants(getAccessToken(), body);
    }

    /** Students a parent may link, by the student's mobile number or name. */
    public Observable<JsonObject> searchStudentsToLink(String query) {
        // The answer stays raw JSON.
        return api.searchStudentsToLink(getAccessToken(), query);
    }

    /** Links the student to the signed-in parent. */
    public Observable<BaseResponseModel> linkStudentToParent(int studentId) {
        JsonObject body = new JsonObject();
        // Wraps the single id in a one-key body.
        body.addProperty("studentId", studentId);
        return api.linkStudentToParent(getAccessToken(), body);
    }

    // Area C: the tutor home (coach marks, dashboard), creating a batch, a batch's tabs order and
    // attendance days, and an enquiry's history.

    /** How many times a toolbar coach mark was shown (all toolbar items together). */
    public int getCoachMarkShownCount() {
        // A single counter for all toolbar items, stored in the session file, so clearUserData
        // resets it to 0.
        return preferences.getInt("coachMarkShownCount", 0);
    }

    public void setCoachMarkShownCount(int value) {
        preferences.edit().putInt("coachMarkShownCount", value).apply();
    }

    /** The day (dd/MM/yyyy) a toolbar coach mark was last shown, "" before the first. */
    public String getCoachMarkShownDate() {
        // The date text is stored as given and is not parsed here.
        return preferences.getString("coachMarkShownDate", "");
    }

    public void setCoachMarkShownDate(String value) {
        preferences.edit().putString("coachMarkShownDate", value).apply();
    }

    /** Creates a batch from the batch form (name, code, start date; category, course, subjects). */
    public Observable<BatchDetailResponseModel<BatchBaseModel>> createBatch(JsonObject batch) {
        // The batch JSON is built by the caller.
        return api.createBatch(getAccessToken(), batch);
    }

    /** The days a batch's attendance was taken ("data": dates). */
    public Observable<co.valmera.app.data.model.attendance.AttendanceCalendarModel> getBatchAttendanceDates(int batchId) {
        // Looked up by batch id.
        return api.getBatchAttendanceDates(getAccessToken(), batchId);
    }

    /** The tutor dashboard's counts (batches, students, classes, tests, SMS, coins). */
    public Observable<co.valmera.app.data.model.tutordashboard.TutorDashboardModel> getTutorDashboard() {
        // Only the stored token is sent.
        return api.getTutorDashboard(getAccessToken());
    }

    /** An enquiry's history; caretakerTutorId null for the signed-in user's own enquiry. */
    public Observable<EnquiryHistoryList> getEnquiryHistory(int enquiryId, Integer caretakerTutorId) {
        // Uses the stored token, like the other enquiry calls.
        return api.getEnquiryHistory(getAccessToken(), enquiryId, caretakerTutorId);
    }

    // Area D: peer challenge links.
    /** The value put in place of "{hash}" in a peer challenge link: identifies the signed-in user to the challenge page, as test links do. */
    public String getHash() {
        // Delegates to getUserHash, so both return the same text.
        return getUserHash();
    }

    /** Sends an SMS to enquiries: the body names them ("enquiryIds", or the list filter) and carries "message". */
    public Observable<BaseResponseModel> sendEnquirySms(JsonObject sms) {
        // The SMS JSON is built by the caller.
        return api.sendEnquirySms(getAccessToken(), sms);
    }

    /** Notifications this tutor sent ("SENT") or scheduled ("SCHEDULED"), newest first. */
    public Observable<co.valmera.app.data.model.notifications.NotificationResponseModel> getNotifications(String token, String type) {
        // type is passed through without a check.
        return api.getNotifications(token, type);
    }

    /** The filters (courses, batches) the students a coupon can be given to can be narrowed by. */
    public Observable<co.valmera.app.ui.common.filters.generic.GenericFiltersModel> getCouponStudentFilters() {
        // Only the stored token is sent.
        return api.getCouponStudentFilters(getAccessToken());
    }

    // Area A: batch details screens (students, settings, attendance, homework).

    public Observable<BaseResponseModel> removeBatchStudent(String batchCode, int studentId) {
        // Identified by batch code and student id.
        return api.removeBatchStudent(getAccessToken(), batchCode, studentId);
    }

    public Observable<BaseResponseModel> removeCourseStudent(int courseId, int studentId) {
        // Identified by course id and student id.
        return api.removeCourseStudent(getAccessToken(), courseId, studentId);
    }

    public Observable<BaseResponseModel> updateBatchStudentStatus(JsonObject status) {
        // The status JSON is built by the caller.
        return api.updateBatchStudentStatus(getAccessToken(), status);
    }

    /** The signed-in user's hash that test links carry in place of "{hash}": a SHA-256 of the user id, hex. */
    public String getUserHash() {
        try {
            java.security.MessageDigest digest = java.security.MessageDigest.getInstance("SHA-256");
            // The input is the decimal text of the stored user id, encoded as UTF-8. With no user
            // saved, that text is -1.
            byte[] bytes = digest.digest(String.valueOf(getUserId()).getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                // %02x prints each byte as two lowercase hex digits and treats negative bytes as
                // unsigned (-1 prints as ff), so the 32-byte digest gives 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            // If the platform has no SHA-256, the plain id text is returned instead; it is shorter
            // and not hex-encoded.
            return String.valueOf(getUserId());
        }
    }

    public Observable<co.valmera.app.data.model.homework.AssignmentDetailModel> getTutorHomeworkDetail(int homeworkId, String batchCode) {
        // Needs both the homework id and the batch code.
        return api.getTutorHomeworkDetail(getAccessToken(), homeworkId, batchCode);
    }

    /** A page of a homework's students with their submission status; status null for all. */
    public Observable<co.valmera.app.data.model.homework.AssignmentStudentModel> getHomeworkSubmissions(int homeworkId, String query, String status, int offset, int limit) {
        // query may be null; offset and limit page the list.
        return api.getHomeworkSubmissions(getAccessToken(), homeworkId, query, status, offset, limit);
    }

    public Observable<BaseResponseModel> deleteHomework(int homeworkId) {
        // Identified by homework id alone.
        return api.deleteHomework(getAccessToken(), homeworkId);
    }

    /** The students of a batch's class (classId -1: no class) on date, with their marks. */
    public Observable<co.valmera.app.data.model.attendance.GetAttendanceModel> getBatchAttendance(int batchId, String date, int classId) {
        // classId -1 is turned into null before the call, so the service gets no class rather than
        // -1. Any other value, 0 included, is sent as given.
        return api.getBatchAttendance(getAccessToken(), batchId, date, classId == -1 ? null : classId);
    }

    public Observable<BaseResponseModel> deleteBatch(String batchCode) {
        // Identified by batch code alone.
        return api.deleteBatch(getAccessToken(), batchCode);
    }

    /** body: batchCode of the batch to copy (its timings, subjects and settings, no students). */
    public Observable<BaseResponseModel> duplicateBatch(JsonObject batch) {
        // The JSON is built by the caller.
        return api.duplicateBatch(getAccessToken(), batch);
    }

    /** body: batchId and the co-owner permission keys to change (1/0). */
    public Observable<BaseResponseModel> updateCoownerSettings(JsonObject settings) {
        // Uses the stored token.
        return api.updateCoownerSettings(getAccessToken(), settings);
    }

    /** body: batchId, subjectId, subjectName and timings [{day, start, end}], all of that subject's classes in the batch. */
    public Observable<BaseResponseModel> saveBatchTimings(JsonObject timings) {
        // The timings JSON is built by the caller.
        return api.saveBatchTimings(getAccessToken(), timings);
    }

    /** The order (and on/off state) of a tutor's batch tabs, as the batch tabs settings save it. */
    public Observable<co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings> getBatchTabsOrder(String batchCode) {
        // Looked up by batch code.
        return api.getBatchTabsOrder(getAccessToken(), batchCode);
    }

    /** body: batchCode and tabs [{tabId, order}]. */
    public Observable<BaseResponseModel> saveBatchTabsOrder(JsonObject tabsOrder) {
        // The JSON is built by the caller.
        return api.saveBatchTabsOrder(getAccessToken(), tabsOrder);
    }

    public Observable<BaseResponseModel> deleteLiveSession(int liveSessionId) {
        // Identified by live session id alone.
        return api.deleteLiveSession(getAccessToken(), liveSessionId);
    }

    /** A batch's homework grouped by due date (data.homework). */
    public Observable<co.valmera.app.data.model.homework.HomeworkListModel> getBatchHomeworks(String batchCode) {
        // Looked up by batch code.
        return api.getBatchHomeworks(getAccessToken(), batchCode);
    }

    /** A batch's announcements, newest first. */
    public Observable<co.valmera.app.data.model.notices.history.NoticeHistoryModel> getBatchAnnouncements(String batchCode) {
        // Looked up by batch code.
        return api.getBatchAnnouncements(getAccessToken(), batchCode);
    }

    /** body: title, url, batchCode/batchId (or isFreeResource 1). */
    public Observable<BaseResponseModel> addVideoResource(JsonObject video) {
        // The JSON is built by the caller.
        return api.addVideoResource(getAccessToken(), video);
    }

    /** The page the in-app YouTube player loads (saved from the organisation's settings), or null for the player's own. */
    public String getYoutubePlayerHtml() {
        // Returns the same stored value as getYoutubeHtml; null when nothing was saved.
        return getYoutubeHtml();
    }
}
