// Stand-in for Firebase Crashlytics (a remote crash-reporting service): collects the breadcrumbs, custom keys and recorded exceptions of the report that would be sent, while collection is enabled; nothing is sent.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private volatile boolean collectionEnabled = true;
    private final List<String> logs = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> customKeys = Collections.synchronizedMap(new LinkedHashMap<>());
    private final List<Throwable> recordedExceptions = Collections.synchronizedList(new ArrayList<>());

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(final boolean enabled) {
        collectionEnabled = enabled;
    }

    public boolean isCrashlyticsCollectionEnabled() {
        return collectionEnabled;
    }

    public void log(final String message) {
        if (collectionEnabled) logs.add(message);
    }

    public void recordException(final Throwable throwable) {
        if (collectionEnabled) recordedExceptions.add(throwable);
    }

    public void setCustomKey(final String key, final String value) {
        // There is no limit here; the library keeps at most 64 keys and truncates long values.
        customKeys.put(key, value);
    }

    public void setCustomKey(final String key, final boolean value) {
        customKeys.put(key, String.valueOf(value));
    }

    public void setCustomKey(final String key, final int value) {
        customKeys.put(key, String.valueOf(value));
    }

    public List<String> getLogs() {
        return new ArrayList<>(logs);
    }

    public Map<String, String> getCustomKeys() {
        return new LinkedHashMap<>(customKeys);
    }

    public List<Throwable> getRecordedExceptions() {
        return new ArrayList<>(recordedExceptions);
    }
}
