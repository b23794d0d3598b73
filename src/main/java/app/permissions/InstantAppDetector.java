/*
 * Reports whether the app runs as an Instant App and caches the answer in static fields tied to
 * the application context. A call with a different application context recomputes the answer, and
 * synchronization keeps the two fields consistent.
 */
package app.permissions;

import com.google.android.gms.common.util.PlatformVersion;

import android.content.Context;

/**
 * Instant app detection class.
 */
public abstract class InstantAppDetector {

  private static Boolean cachedInstantApp = null;
  private static Context cachedAppContext = null;

  public static synchronized boolean isInstantApp(Context context) {
    Context appContext = context.getApplicationContext();
    if (cachedAppContext == null
        || cachedInstantApp == null
        || cachedAppContext != appContext) {
      cachedInstantApp = null;

      if (PlatformVersion.isAtLeastO()) {
        cachedInstantApp = appContext
            .getPackageManager()
            .isInstantApp();
      } else {
        try {
          // Before Android O there is no platform query, so finding this runtime class on the
          // class loader is taken to mean the app is an Instant App.
          context.getClassLoader()
              .loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
          cachedInstantApp = Boolean.TRUE;
        } catch (ClassNotFoundException ex) {
          cachedInstantApp = Boolean.FALSE;
        }
      }
      cachedAppContext = appContext;
    }

    return cachedInstantApp;
  }
}
