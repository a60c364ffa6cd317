/*
 * Holds organization settings parsed by Gson: identity and creation date, counters, feature flags
 * stored as ints, drawer and toolbar configuration, help videos, and a nested hotline contact.
 * Field initializers set defaults: empty lists, -1 for several flags, a key from KeyProvider and a
 * value from Analytics.YesNo.INVALID. These apply when an instance is built and the response omits
 * the key. A key present in the JSON replaces the default. Other code reads the values through the
 * getters, and the setters let it change them after parsing.
 */
package co.valmera.app.data.model.login_signup_otp;

import co.valmera.app.data.model.base.ToolbarItem;
import co.valmera.app.data.model.drawer.DrawerOptionsModel;
import co.valmera.app.data.model.jwplayer.HelpVideoData;

import java.util.ArrayList;

import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.KeyProvider;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrganizationDetails {

    @Expose
    @SerializedName("id")
    public int orgId;

    @Expose
    @SerializedName("code")
    public String orgCode;

    @Expose
    @SerializedName("name")
    public String orgName;

    @Expose
    @SerializedName("orgCreatedDate")
    public String orgCreatedDate;

    /**
     * Starts at the value of Analytics.YesNo.INVALID. It keeps that value when the response has no
     * "isGroupStudyEnabled" key, instead of the 0 an uninitialized int would have.
     */
    @Expose
    @SerializedName("isGroupStudyEnabled")
    public int isGroupStudyEnabled = Analytics.YesNo.INVALID.getValue();

    /**
     * Starts as an empty list, so getHelpVideos returns a list rather than null when the response
     * has no "helpVideos". A JSON value or setHelpVideos(null) can still replace it.
     */
    @Expose
    @SerializedName("helpVideos")
    public ArrayList<HelpVideoData> helpVideos = new ArrayList<>();

    @Expose
    @SerializedName("totalSignedUp")
    public int totalSignedUp;

    /**
     * Kept as a String, unlike the int counters beside it, so whatever text the server sends is
     * stored as is.
     */
    @Expose
    @SerializedName("totalStudents")
    public String totalStudents;

    @Expose
    @SerializedName("totalStudyMaterial")
    public int totalStudyMaterial;

    /**
     * Has no initializer, unlike helpVideos and toolbarItems. getDrawerOptions returns null when
     * the response has no "drawer" key.
     */
    @SerializedName("drawer")
    @Expose
    public ArrayList<DrawerOptionsModel> drawerOptions;

    @SerializedName("toolbarConfig")
    @Expose()
    public ArrayList<ToolbarItem> toolbarItems = new ArrayList<>();

    /**
     * Filled from KeyProvider.getYoutubeKey() each time an instance is created. A "youtubeKey"
     * value in the response then replaces it.
     */
    @SerializedName("youtubeKey")
    @Expose
    public String youtubeKey = KeyProvider.getYoutubeKey();

    // Not marked @Expose
    @SerializedName("uxCamEnabled")
    public int uxCamEnabled;
    @SerializedName("ytPlayerHtml")
    @Expose
    public String youtubeHtml;
    /**
     * This and the following int flags without an initializer default to 0. A missing key
     * therefore reads the same as an explicit 0.
     */
    @SerializedName("contentStore")
    @Expose
    public int isContentStoreFeature;
    @SerializedName("customTest")
    @Expose
    public int isCustomTestFeature;
    @SerializedName("resources")
    @Expose
    public int isResourcesFeature;
    @SerializedName("appUrl")
    @Expose
    public String appUrl;
    @SerializedName("isAppLite")
    @Expose
    public int isAppLite;

    @SerializedName("appUsageStartDate")
    @Expose
    public String appUsageStartDate;

    @SerializedName("isStoreEnabled")
    @Expose
    public int isStoreEnabled;
    @SerializedName("isPromotionalNotificationsOn")
    @Expose
    public int isPromotionalNotificationsOn;

    /**
     * This flag and the three below start at -1 and keep it when their key is absent. Callers can
     * compare against -1 to tell "not sent" apart from 0.
     */
    @SerializedName("isWatermarkActive")
    @Expose
    public int isWatermarkActive = -1;

    @SerializedName("isVoiceNotes")
    @Expose
    public int isVoiceNotes = -1;

    @SerializedName("isNotificationPanel")
    @Expose
    public int isNotificationPanel = -1;

    @SerializedName("toShowCategorySelection")
    @Expose
    public int toShowCategorySelection = -1;

    /**
     * Has no setter, so only Gson or direct field access assigns it. getHoltine returns null when
     * the response has no "clpHotline" object.
     */
    @SerializedName("clpHotline")
    @Expose
    public HotlineModel holtine;


    public ArrayList<HelpVideoData> getHelpVideos() {
        return helpVideos;
    }

    public void setHelpVideos(ArrayList<HelpVideoData> helpVideos) {
        this.helpVideos = helpVideos;
    }

    public int getTotalStudyMaterial() {
        return totalStudyMaterial;
    }

    public void setTotalStudyMaterial(int totalStudyMaterial) {
        this.totalStudyMaterial = totalStudyMaterial;
    }

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOrgCreatedDate() {
        return orgCreatedDate;
    }

    public void setOrgCreatedDate(String orgCreatedDate) {
        this.orgCreatedDate = orgCreatedDate;
    }

    public int getTotalSignedUp() {
        return totalSignedUp;
    }

    public void setTotalSignedUp(int totalSignedUp) {
        this.totalSignedUp = totalSignedUp;
    }

    public String getTotalStudents() {
        return totalStudents;
    }

    public void setTotalStudents(String totalStudents) {
        this.totalStudents = totalStudents;
    }

    public ArrayList<DrawerOptionsModel> getDrawerOptions() {
        return drawerOptions;
    }

    public void setDrawerOptions(ArrayList<DrawerOptionsModel> drawerOptions) {
        this.drawerOptions = drawerOptions;
    }

    public ArrayList<ToolbarItem> getToolbarItems() {
        return toolbarItems;
    }

    public void setToolbarItems(ArrayList<ToolbarItem> toolbarItems) {
        this.toolbarItems = toolbarItems;
    }

    public String getYoutubeKey() {
        return youtubeKey;
    }

    public void setYoutubeKey(String youtubeKey) {
        this.youtubeKey = youtubeKey;
    }

    public int getUxCamEnabled() {
        return uxCamEnabled;
    }

    // Intentionally ignores the value
    public void setUxCamEnabled(int uxCamEnabled) {
    }

    public String getYoutubeHtml() {
        return youtubeHtml;
    }

    public void setYoutubeHtml(String youtubeHtml) {
        this.youtubeHtml = youtubeHtml;
    }

    public int getIsContentStoreFeature() {
        return isContentStoreFeature;
    }

    public void setIsContentStoreFeature(int isContentStoreFeature) {
        this.isContentStoreFeature = isContentStoreFeature;
    }

    public int getIsCustomTestFeature() {
        return isCustomTestFeature;
    }

    public void setIsCustomTestFeature(int isCustomTestFeature) {
        this.isCustomTestFeature = isCustomTestFeature;
    }

    public int getIsResourcesFeature() {
        return isResourcesFeature;
    }

    public void setIsResourcesFeature(int isResourcesFeature) {
        this.isResourcesFeature = isResourcesFeature;
    }

    public String getAppUsageStartDate() {
        return appUsageStartDate;
    }

    public void setAppUsageStartDate(String appUsageStartDate) {
        this.appUsageStartDate = appUsageStartDate;
    }

    public int getIsAppLite() {
        return isAppLite;
    }

    public void setIsAppLite(int isAppLite) {
        this.isAppLite = isAppLite;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public int getIsStoreEnabled() {
        return isStoreEnabled;
    }

    public void setIsStoreEnabled(int isStoreEnabled) {
        this.isStoreEnabled = isStoreEnabled;
    }

    public int getIsWatermarkActive() {
        return isWatermarkActive;
    }

    public void setIsWatermarkActive(int isWatermarkActive) {
        this.isWatermarkActive = isWatermarkActive;
    }

    public int getIsVoiceNotes() {
        return isVoiceNotes;
    }

    public void setIsVoiceNotes(int isVoiceNotes) {
        this.isVoiceNotes = isVoiceNotes;
    }

    public int getIsNotificationPanel() {
        return isNotificationPanel;
    }

    public void setIsNotificationPanel(int isNotificationPanel) {
        this.isNotificationPanel = isNotificationPanel;
    }

    public int getIsGroupStudyEnabled() {
        return isGroupStudyEnabled;
    }

    public void setIsGroupStudyEnabled(int isGroupStudyEnabled) {
        this.isGroupStudyEnabled = isGroupStudyEnabled;
    }

    public int getToShowCategorySelection() {
        return toShowCategorySelection;
    }

    public void setToShowCategorySelection(int toShowCategorySelection) {
        this.toShowCategorySelection = toShowCategorySelection;
    }

    public int getIsPromotionalNotificationsOn() {
        return isPromotionalNotificationsOn;
    }

    public void setIsPromotionalNotificationsOn(int isPromotionalNotificationsOn) {
        this.isPromotionalNotificationsOn = isPromotionalNotificationsOn;
    }

    public HotlineModel getHoltine() {
        return holtine;
    }

    /**
     * As a non-static inner class, each HotlineModel created with `new` needs an enclosing
     * OrganizationDetails instance. Its three fields come from the "phoneNo", "contactName" and
     * "enabled" keys of the "clpHotline" object.
     */
    public class HotlineModel {

        @SerializedName("phoneNo")
        @Expose
        public String phoneNo;

        @SerializedName("contactName")
        @Expose
        public String contactName;

        /**
         * An int that defaults to 0 when "enabled" is missing.
         */
        @SerializedName("enabled")
        @Expose
        public int enabled;

        public String getPhoneNo() {
            return phoneNo;
        }

        public String getContactName() {
            return contactName;
        }

        public int getEnabled() {
            return enabled;
        }
    }
}
