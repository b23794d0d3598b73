// Replacement for the Iterable Android SDK's IterableActivityMonitor (com.iterable:iterableapi), which
// no registry serves. The SDK watches the app's activities to show in-app messages over them; no
// message is shown here, so nothing needs to watch them.
package com.iterable.iterableapi;

import android.content.Context;

public class IterableActivityMonitor {
    private static final IterableActivityMonitor instance = new IterableActivityMonitor();

    private IterableActivityMonitor() {
    }

    public static IterableActivityMonitor getInstance() {
        return instance;
    }

    public void registerLifecycleCallbacks(Context context) {
    }
}
