// Stand-in for the Crashlytics crash-reporting service, which no registry serves:
// it only writes the exception to the Android log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "logException", throwable);
    }
}
