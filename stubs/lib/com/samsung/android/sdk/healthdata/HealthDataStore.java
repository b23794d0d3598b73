// Stand-in for the Samsung Health data SDK's store connection. There is no Samsung Health on this machine: the
// store connects at once (the listener hears onConnected on the main thread) to a platform kept in this process,
// one per installed app (its application context), holding the rows recorded into it (HealthDataResolver.insert)
// and the permissions the member allowed (HealthPermissionManager).
package com.samsung.android.sdk.healthdata;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class HealthDataStore {
    private static final Map<Context, List<HealthData>> ROWS = new WeakHashMap<>();
    private static final Map<Context, Set<HealthPermissionManager.PermissionKey>> GRANTED = new WeakHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final ConnectionListener listener;
    private volatile boolean connected;

    public HealthDataStore(Context context, ConnectionListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    /** Connects once: a store already connected stays so, and its listener hears no second onConnected. */
    public void connectService() {
        if (connected) return;
        connected = true;
        handler.post(listener::onConnected);
    }

    public void disconnectService() {
        connected = false;
        handler.removeCallbacksAndMessages(null);
    }

    /** The platform's rows (callers lock on the list). */
    List<HealthData> rows() {
        synchronized (ROWS) {
            return ROWS.computeIfAbsent(context, c -> new ArrayList<>());
        }
    }

    /** The permissions the member allowed (callers lock on the set). */
    Set<HealthPermissionManager.PermissionKey> granted() {
        synchronized (GRANTED) {
            return GRANTED.computeIfAbsent(context, c -> new HashSet<>());
        }
    }

    public interface ConnectionListener {
        void onConnected();

        void onConnectionFailed(HealthConnectionErrorResult error);

        void onDisconnected();
    }
}
