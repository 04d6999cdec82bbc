/*
 * Plain stand-in for Firebase In-App Messaging (firebase-inappmessaging, not served here): one
 * instance that keeps the data-collection switch the app sets and shows no messages.
 */
package com.google.firebase.inappmessaging;

public class FirebaseInAppMessaging {

    /**
     * Built eagerly; Firebase's own instance needs an initialized default FirebaseApp.
     */
    private static final FirebaseInAppMessaging INSTANCE = new FirebaseInAppMessaging();

    private volatile boolean automaticDataCollectionEnabled;

    public static FirebaseInAppMessaging getInstance() {
        return INSTANCE;
    }

    public void setAutomaticDataCollectionEnabled(boolean enabled) {
        automaticDataCollectionEnabled = enabled;
    }
}
