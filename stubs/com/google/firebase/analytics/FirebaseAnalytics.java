// Stand-in for the analytics SDK, which is not served here: it records and sends nothing.
package com.google.firebase.analytics;

import android.content.Context;

public class FirebaseAnalytics {

    public static FirebaseAnalytics getInstance(Context context) {
        // A new object on every call, unlike the SDK, which returns one shared instance.
        return new FirebaseAnalytics();
    }
}
