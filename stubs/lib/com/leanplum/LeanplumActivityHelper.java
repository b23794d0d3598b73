// Replacement for the Leanplum Android SDK 7.x activity helper (com.leanplum:leanplum-core), whose used
// API no registry serves: it follows the app's activities from Leanplum.start on and knows the one
// in front, which messages would be shown over.
package com.leanplum;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class LeanplumActivityHelper {
    private static volatile Activity currentActivity;
    private static Application watched;

    private LeanplumActivityHelper() {
    }

    /** The resumed activity, or null when none is. */
    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    static synchronized void watch(Application application) {
        if (watched == application) {
            return;
        }
        watched = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
