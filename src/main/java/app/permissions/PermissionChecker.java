package app.permissions;

import com.google.android.gms.common.util.PlatformVersion;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Process;

import androidx.annotation.Nullable;

/**
 * Helper wrapper for permission checking.
 */
public class PermissionChecker {
  /**
   * Creates a checker for the given context.
   *
   * @param context context
   */
  public PermissionChecker(Context context) {
    this.context = context;
  }

  /**
   * Check the given permission for the calling process or this process.
   *
   * @param permission Permission to check.
   * @return Either {@link PackageManager#PERMISSION_GRANTED} or
   * {@link PackageManager#PERMISSION_DENIED}.
   */
  public int checkSelfPermission(String permission) {
    // Inside an incoming binder call this checks the caller. Otherwise it checks this app's own
    // process.
    return context.checkCallingOrSelfPermission(permission);
  }

  /**
   * Check a permission on behalf of a certain app.
   * <p>
   * It will return {@link PackageManager#PERMISSION_GRANTED} or
   * {@link PackageManager#PERMISSION_DENIED} depending on whether
   * the given permission has been granted to a package
   *
   * @param permission Permission to check.
   * @param packageName The receiving package name.
   * @return Either {@link PackageManager#PERMISSION_GRANTED} or
   * {@link PackageManager#PERMISSION_DENIED}.
   */
  public int checkPackagePermission(String permission, String packageName) {
    return context.getPackageManager().checkPermission(permission, packageName);
  }

  /**
   * Retrieve overall information about an application package that is installed on the system.
   *
   * @param packageName The full name (i.e. com.google.apps.contacts) of the package you're looking
   * for.
   * @param flags Additional option flags. Use any combination of
   * {@link PackageManager#GET_ACTIVITIES}, {@link PackageManager#GET_GIDS},
   * {@link PackageManager#GET_CONFIGURATIONS}, {@link PackageManager#GET_INSTRUMENTATION},
   * {@link PackageManager#GET_PERMISSIONS}, {@link PackageManager#GET_PROVIDERS},
   * {@link PackageManager#GET_RECEIVERS}, {@link PackageManager#GET_SERVICES},
   * {@link PackageManager#GET_SIGNATURES}, {@link PackageManager#GET_UNINSTALLED_PACKAGES}, to
   * modify the data returned.
   * @return a PackageInfo object containing information about the package. If flag {@link
   * PackageManager#GET_UNINSTALLED_PACKAGES} is not set in {@code flags} and if the package is not
   * found in the list of installed packages, the method will throw {@link
   * PackageManager.NameNotFoundException NameNotFoundException}.
   * @see PackageManager#getPackageInfo(String, int)
   */
  public PackageInfo getPackageInfo(String packageName, int flags)
      throws PackageManager.NameNotFoundException {
    return context.getPackageManager().getPackageInfo(packageName, flags);
  }

  /**
   * Retrieve overall information about an application package.
   *
   * @param packageName The full name (i.e. com.google.apps.contacts) of the package you're looking
   * for.
   * @param flags Additional option flags. Use any combination of {@link
   * PackageManager#GET_META_DATA}, {@link PackageManager#MATCH_UNINSTALLED_PACKAGES},
   * {@link PackageManager#MATCH_DISABLED_COMPONENTS} and {@link PackageManager#MATCH_DIRECT_BOOT}
   * to modify the data returned.
   * @return a ApplicationInfo object containing information about the package. If flag {@link
   * PackageManager#MATCH_UNINSTALLED_PACKAGES} is not set in {@code flags} and if the package is
   * not found in the list of installed packages, the method will throw {@link
   * PackageManager.NameNotFoundException NameNotFoundException}.
   * @see PackageManager#getApplicationInfo(String, int)
   */
  public ApplicationInfo getApplicationInfo(String packageName, int flags)
      throws PackageManager.NameNotFoundException {
    return context.getPackageManager()
        .getApplicationInfo(packageName, flags);
  }

  /**
   * Returns application label.
   *
   * @param packageName package name
   * @return label
   * @throws PackageManager.NameNotFoundException if not found or application not installed
   */
  public CharSequence getApplicationLabel(String packageName)
      throws PackageManager.NameNotFoundException {

    // Flags 0 means an uninstalled or unknown package throws NameNotFoundException instead of
    // yielding a label.
    return context.getPackageManager()
        .getApplicationLabel(
            context.getPackageManager()
                .getApplicationInfo(packageName, 0));
  }

  /**
   * Returns true if the calling process is an Instant App.
   *
   * @return true if the calling process is an Instant App; false otherwise.
   */
  public boolean isCallerInstantApp() {
    // Outside a binder call the calling UID is this app's own UID, so the cached per-context
    // result answers.
    if (Binder.getCallingUid() == Process.myUid()) {
      return InstantAppDetector.isInstantApp(context);
    }

    // Before Oreo, any other caller is reported as not an instant app. An unknown UID has no name
    // and also gives false.
    if (PlatformVersion.isAtLeastO()) {
      String packageName = context.getPackageManager().getNameForUid(Binder.getCallingUid());
      if (packageName != null) {
        return context.getPackageManager().isInstantApp(packageName);
      }
    }
    return false;
  }

  /**
   * Checks whether the given package belongs to the given UID.
   *
   * @param uid         application UID
   * @param packageName application package name
   * @return true if {@code packageName} is truly owned by {@code uid}
   */
  public final boolean isPackageOwnedByUid(int uid, @Nullable String packageName) {
    // checkPackage throws SecurityException when uid does not own the package, and that is mapped
    // to false here.
    if (PlatformVersion.isAtLeastKitKat()) {
      try {
        AppOpsManager appOpsManager =
            (AppOpsManager)
                context.getSystemService(Context.APP_OPS_SERVICE);
        // This NullPointerException is not caught below and reaches the caller.
        if (appOpsManager == null) {
          throw new NullPointerException(
              "context.getSystemService(Context.APP_OPS_SERVICE) is null");
        }
        appOpsManager.checkPackage(uid, packageName);
        return true;
      } catch (SecurityException e) {
        return false;
      }
    } else {
      // Fallback: the package counts as owned when packageName appears in the UID's package list.
      // A null name or an unknown UID gives false.
      String[] packages = context.getPackageManager().getPackagesForUid(uid);
      if (packageName == null || packages == null) {
        return false;
      }
      for (int i = 0; i < packages.length; i++) {
        if (packageName.equals(packages[i])) {
          return true;
        }
      }
      return false;
    }
  }

  /**
   * This is whatever context the constructor got. PermissionCheckerProvider passes the application
   * context when one is available.
   */
  protected final Context context;
}
