/*
 * getYoutubeKey returns a constant string; no setting or server value is read here.
 */
package co.valmera.app.utils;

/**
 * Keys for outside services. No key ships with the app: the organisation's settings from the
 * server ("youtubeKey") carry it.
 */
public class KeyProvider {

    public static String getYoutubeKey() {
        return "";
    }
}
