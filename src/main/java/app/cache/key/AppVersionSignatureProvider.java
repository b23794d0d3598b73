/*
 * Supplies one cache signature Key per package name, built from the installed package's version
 * code so cached entries stop matching once the app's version code changes. get first checks a
 * process-wide static map, and only on a miss reads package info and wraps the version in an
 * ObjectKey; that Key is then reused for the rest of the process.
 */
package app.cache.key;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import com.bumptech.glide.load.Key;

public abstract class AppVersionSignatureProvider {
    private static final ConcurrentMap cache = new ConcurrentHashMap();

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("AppVersionSignature", "Cannot resolve info for" + context.getPackageName(), (Throwable)e);
            return null;
        }
    }

    // Without package info a random key is used, so nothing cached under it is reused.
    private static String getVersionName(PackageInfo info) {
        return info != null ? String.valueOf(info.versionCode) : UUID.randomUUID().toString();
    }

    public static Key get(Context context) {
        String packageName = context.getPackageName();
        ConcurrentMap map = cache;
        Object signature = map.get(packageName);
        if (signature == null) {
            Key created = createSignature(context);
            // Two threads can both miss and each build a key; putIfAbsent keeps whichever was
            // stored first and both return it, so even a random fallback key stays stable within
            // the process.
            Key existing = (Key)map.putIfAbsent(packageName, created);
            signature = existing != null ? existing : created;
        }

        return (Key)signature;
    }

    private static Key createSignature(Context context) {
            PackageInfo packageInfo = getPackageInfo(context);
            String version = getVersionName(packageInfo);
                return new ObjectKey(version);
    }
}
