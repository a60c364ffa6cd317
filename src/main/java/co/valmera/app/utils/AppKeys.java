/*
 * Reads the Freshchat credentials from system properties on every call, giving an empty string
 * when a property is unset.
 */
package co.valmera.app.utils;

/**
 * The app's keys for Freshchat. No key ships with the app: a build or a test sets them as the
 * system properties "valmera.freshchat.appId" and "valmera.freshchat.appKey"; empty otherwise.
 */
public class AppKeys {

    public static String getFreshchatAppId() {
        return System.getProperty("valmera.freshchat.appId", "");
    }

    public static String getFreshchatAppKey() {
        return System.getProperty("valmera.freshchat.appKey", "");
    }
}
