/*
 * Hands out one lazily created PermissionChecker for the whole process. The first call builds it,
 * and later calls return that same checker whatever context they pass.
 */
package app.permissions;

import android.content.Context;

/**
 * Permission checker provider.
 */
public class PermissionCheckerProvider {

  private static final PermissionCheckerProvider instance = new PermissionCheckerProvider();

  private PermissionChecker permissionChecker = null;

  /**
   * Obtains permission checker instance.
   *
   * @param context context
   * @return permission checker
   */
  public static PermissionChecker get(Context context) {
    return instance.ensurePermissionChecker(context);
  }

  public final synchronized PermissionChecker ensurePermissionChecker(Context context) {
    if (permissionChecker == null) {
      // Keeps the application context where one exists, so the long-lived checker holds no
      // short-lived context; otherwise it falls back to the given one.
      Context finalCtx = context.getApplicationContext() != null ? context.getApplicationContext()
          : context;
      this.permissionChecker = new PermissionChecker(finalCtx);
    }

    return permissionChecker;
  }
}
