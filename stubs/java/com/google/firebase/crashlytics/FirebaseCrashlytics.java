/*
 * Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics). Maven Central does
 * not serve it (Firebase ships through Google's own repository). Nothing is uploaded: log lines,
 * recorded exceptions, the user id and custom keys are kept in memory.
 */
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseCrashlytics {

    private static FirebaseCrashlytics instance;

    private final List<String> logs = new ArrayList<>();
    private final List<Throwable> exceptions = new ArrayList<>();
    private final Map<String, String> customKeys = new HashMap<>();
    private String userId;

    private FirebaseCrashlytics() {
    }

    /**
     * Needs no setup; Firebase's getInstance throws IllegalStateException when no default
     * FirebaseApp is initialized.
     */
    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public synchronized void log(String message) {
        logs.add(message);
    }

    /**
     * Stores a null as given; Crashlytics ignores a null throwable.
     */
    public synchronized void recordException(Throwable throwable) {
        exceptions.add(throwable);
    }

    public synchronized void setUserId(String id) {
        userId = id;
    }

    public synchronized void setCustomKey(String key, String value) {
        customKeys.put(key, value);
    }

    public synchronized void setCustomKey(String key, int value) {
        customKeys.put(key, String.valueOf(value));
    }

    public synchronized void setCustomKey(String key, long value) {
        customKeys.put(key, String.valueOf(value));
    }

    public synchronized void setCustomKey(String key, boolean value) {
        customKeys.put(key, String.valueOf(value));
    }

    public synchronized void setCustomKey(String key, double value) {
        customKeys.put(key, String.valueOf(value));
    }

    public synchronized List<String> getLogs() {
        return new ArrayList<>(logs);
    }

    public synchronized String getCustomKey(String key) {
        return customKeys.get(key);
    }

    public synchronized String getUserId() {
        return userId;
    }
}
