// Stand-in for com.google.firebase.inappmessaging.FirebaseInAppMessaging (Firebase In-App Messaging, an AAR; no
// Firebase server here, so no campaign is ever fetched or shown). It keeps the trigger events, the click
// listeners and the suppression the app sends, for the run's log and the tests.
package com.google.firebase.inappmessaging;

import java.util.ArrayList;
import java.util.List;

public class FirebaseInAppMessaging {

    private static FirebaseInAppMessaging instance;

    private final List<String> events = new ArrayList<>();
    private final List<FirebaseInAppMessagingClickListener> clickListeners = new ArrayList<>();
    private boolean messagesSuppressed;

    public static synchronized FirebaseInAppMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseInAppMessaging();
        }
        return instance;
    }

    public synchronized void triggerEvent(String eventName) {
        events.add(eventName);
    }

    public synchronized void addClickListener(FirebaseInAppMessagingClickListener listener) {
        clickListeners.add(listener);
    }

    public synchronized void setMessagesSuppressed(Boolean areMessagesSuppressed) {
        messagesSuppressed = Boolean.TRUE.equals(areMessagesSuppressed);
    }

    public synchronized boolean areMessagesSuppressed() {
        return messagesSuppressed;
    }

    // What the app sent.

    public synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }

    public synchronized List<FirebaseInAppMessagingClickListener> getClickListeners() {
        return new ArrayList<>(clickListeners);
    }
}
