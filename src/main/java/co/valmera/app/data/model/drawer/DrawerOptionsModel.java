/*
 * Describes one navigation drawer entry. The display name, action and action value, icon URL,
 * highlight flag and deeplink come from JSON through Gson, while type and localIcon are local
 * fields set through the constructor or setters. The constructor fills every field except
 * deeplinkModel, which only parsing fills.
 */
package co.valmera.app.data.model.drawer;

import co.valmera.app.data.model.common.deeplink.DeeplinkModel;

import co.valmera.app.utils.Analytics;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DrawerOptionsModel {
    @Expose
    @SerializedName("name")
    public String displayName;

    @Expose
    @SerializedName("action")
    public String drawerAction;

    @Expose
    @SerializedName("value")
    public String drawerActionValue;

    @Expose
    @SerializedName("iconUrl")
    public String drawerIconUrl;

    /**
     * Kept as an int read from "highlightOption", so an absent key reads 0.
     */
    @Expose
    @SerializedName("highlightOption")
    public int drawerActionHighlight;

    @Expose
    @SerializedName("deeplink")
    public DeeplinkModel deeplinkModel;

    public Analytics.DrawerType type;

    /**
     * The constructor overwrites this -1 initializer. Gson finds no no-arg constructor and
     * allocates instances without running initializers, so a parsed entry holds 0 here unless it
     * is set.
     */
    public int localIcon = -1;

    /**
     * The arguments come in a different order from the fields: drawerActionValue precedes
     * drawerAction, so swapping the two strings still compiles.
     */
    public DrawerOptionsModel(String displayName, String drawerActionValue, String drawerAction, String drawerIconUrl, int drawerActionHighlight, int localIcon, Analytics.DrawerType type) {
        this.displayName = displayName;
        this.drawerActionValue = drawerActionValue;
        this.drawerAction = drawerAction;
        this.drawerIconUrl = drawerIconUrl;
        this.drawerActionHighlight = drawerActionHighlight;
        this.localIcon = localIcon;
        this.type = type;
    }

    public DeeplinkModel getDeeplinkModel() {
        return deeplinkModel;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDrawerAction() {
        return drawerAction;
    }

    public int getDrawerActionHighlight() {
        return drawerActionHighlight;
    }

    public String getDrawerActionValue() {
        return drawerActionValue;
    }

    public String getDrawerIconUrl() {
        return drawerIconUrl;
    }

    public int getLocalIcon() {
        return localIcon;
    }

    public Analytics.DrawerType getType() {
        return type;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDrawerAction(String drawerAction) {
        this.drawerAction = drawerAction;
    }

    public void setDrawerActionHighlight(int drawerActionHighlight) {
        this.drawerActionHighlight = drawerActionHighlight;
    }

    public void setDrawerActionValue(String drawerActionValue) {
        this.drawerActionValue = drawerActionValue;
    }

    public void setDrawerIconUrl(String drawerIconUrl) {
        this.drawerIconUrl = drawerIconUrl;
    }

    public void setLocalIcon(int localIcon) {
        this.localIcon = localIcon;
    }

    public void setType(Analytics.DrawerType type) {
        this.type = type;
    }
}
