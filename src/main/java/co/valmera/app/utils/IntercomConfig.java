/*
 * Both getters return constant strings; no setting or server value is read here.
 */
package co.valmera.app.utils;

/**
 * The institute's Intercom keys. None ship with the app.
 */
public class IntercomConfig {

    public static String getApiKey() {
        return "";
    }

    public static String getAppId() {
        return "";
    }
}
