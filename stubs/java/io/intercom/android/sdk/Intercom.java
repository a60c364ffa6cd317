/*
 * Stand-in for Intercom's Intercom client (io.intercom.android:intercom-sdk-base). Maven Central
 * serves 9.1.0, but its dependencies can't all be had there (com.google.android:flexbox 2.0.1 is
 * not served) and it brings OkHttp 4 against the app's OkHttp 3. Nothing is sent or shown: the
 * keys, the logged-in state and the messenger/composer requests are kept in memory.
 */
package io.intercom.android.sdk;

import android.app.Application;

public class Intercom {

    private static Intercom client;

    private String apiKey;
    private String appId;
    private boolean loggedOut;
    private int messengerRequests;
    private String lastComposerMessage;
    private io.intercom.android.sdk.identity.Registration registration;
    private UserAttributes userAttributes;

    public static synchronized void initialize(Application application, String apiKey, String appId) {
        Intercom intercom = client();
        intercom.apiKey = apiKey;
        intercom.appId = appId;
    }

    public static synchronized Intercom client() {
        if (client == null) {
            client = new Intercom();
        }
        return client;
    }

    public void registerIdentifiedUser(io.intercom.android.sdk.identity.Registration registration) {
        this.registration = registration;
        loggedOut = false;
    }

    public void updateUser(UserAttributes userAttributes) {
        this.userAttributes = userAttributes;
    }

    public void logout() {
        loggedOut = true;
        registration = null;
    }

    public void displayMessenger() {
        messengerRequests++;
    }

    public void displayMessageComposer(String initialMessage) {
        lastComposerMessage = initialMessage;
    }

    /** How often the messenger was asked for (the stand-in's record, for tests; not the SDK's). */
    public int messengerRequests() {
        return messengerRequests;
    }

    /** Nothing is received in the stand-in, so no conversation is ever unread. */
    public int getUnreadConversationCount() {
        return 0;
    }
}
