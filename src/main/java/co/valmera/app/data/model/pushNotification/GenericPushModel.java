/*
 * Holds a generic push notification as read from JSON: title and content text, a picture, an
 * action button, and a deep link or URL to open. It only stores and returns values. No field is
 * checked or tied to another, so deciding what to show from them falls to its callers.
 */
package co.valmera.app.data.model.pushNotification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GenericPushModel {

    /**
     * This flag, like showPicture, showActionButton and openLinkExternally, is an int, not a
     * boolean. The JSON must therefore carry a number here, because a JSON true or false fails to
     * parse into an int, and a missing key leaves it at 0.
     */
    @SerializedName("isPromotional")
    @Expose
    public int isPromotional;

    @SerializedName("showPicture")
    @Expose
    public int showPicture;

    /**
     * Each string field stays null when its key is absent, so a caller reading pictureUrl,
     * deeplink or openUrl can get null.
     */
    @SerializedName("pictureUrl")
    @Expose
    public String pictureUrl;

    @SerializedName("type")
    @Expose
    public String type;

    @SerializedName("contentText")
    @Expose
    public String contentText;

    @SerializedName("titleText")
    @Expose
    public String titleText;

    @SerializedName("actionButtonText")
    @Expose
    public String actionButtonText;

    @SerializedName("showActionButton")
    @Expose
    public int showActionButton;

    /**
     * Both deeplink and openUrl may be set at once; nothing here picks between them.
     */
    @SerializedName("deeplink")
    @Expose
    public String deeplink;

    @SerializedName("openUrl")
    @Expose
    public String openUrl;

    @SerializedName("openLinkExternally")
    @Expose
    public int openLinkExternally;

    public String getActionButtonText() {
        return actionButtonText;
    }

    public String getContentText() {
        return contentText;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public int getIsPromotional() {
        return isPromotional;
    }

    public int getOpenLinkExternally() {
        return openLinkExternally;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public int getShowActionButton() {
        return showActionButton;
    }

    public int getShowPicture() {
        return showPicture;
    }

    public String getTitleText() {
        return titleText;
    }

    public String getType() {
        return type;
    }

    public void setActionButtonText(String actionButtonText) {
        this.actionButtonText = actionButtonText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public void setIsPromotional(int isPromotional) {
        this.isPromotional = isPromotional;
    }

    public void setOpenLinkExternally(int openLinkExternally) {
        this.openLinkExternally = openLinkExternally;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public void setShowActionButton(int showActionButton) {
        this.showActionButton = showActionButton;
    }

    public void setShowPicture(int showPicture) {
        this.showPicture = showPicture;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void setType(String type) {
        this.type = type;
    }
}
