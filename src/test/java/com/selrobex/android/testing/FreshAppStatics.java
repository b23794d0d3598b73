package com.selrobex.android.testing;

import java.lang.reflect.Field;
import java.util.Set;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Test host only. Android starts the app once per process; Robolectric creates the Application again for each test
 * but keeps static state within a sandbox. Before each test this drops the singletons that hold the previous
 * test's app: the marketing SDKs' start (see freshMarketing), the push settings, the preferences DataStore (bound to that app's files; a later test's call would wait on it forever),
 * the signed-in credentials kept in memory (a later test's new install would start signed in), the billing helper,
 * the local broadcast manager (bound to the first test's app, it would deliver a later test's broadcasts to the
 * receivers of earlier tests' activities, which are never destroyed), the diary's selected day (an earlier test's
 * picked day would open a later test's diary on that day), FileProvider's roots (the first app's files), Compose's frame dispatcher's pending frame
 * (see freshComposeFrames), Compose's global snapshot manager (see freshSnapshotManager), and the DataStore files that earlier tests' apps hold open (work that an earlier test left
 * running may read its own app's preferences after the reset, which opens a second DataStore on that app's file and
 * fails the running test), and the earlier test's app files.
 * (Picasso's instance is reset by the tests that start the app: its class can't be loaded before the main looper.)
 */
public class FreshAppStatics implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        // The earlier test's app is uninstalled: its files go (the temp directory that Robolectric gave it, still set here).
        // Its work that runs on into this test (coroutines suspended when it ended) reads them with its own context: it
        // would load its signed-in credentials and make them this new install's.
        org.robolectric.util.TempDirectory earlier = org.robolectric.RuntimeEnvironment.getTempDirectory();
        if (earlier != null) earlier.destroy();
        clear("com.selrobex.android.DataStoreManager2Kt", "preferenceDataStore$delegate", "INSTANCE");
        clear("com.selrobex.android.cores.core_entity.domain.Credentials", null, "current");
        // The view-model factory of the first app of the process: later tests' view models would get that app, its files and caches.
        clear("androidx.lifecycle.ViewModelProvider$AndroidViewModelFactory", null, "_instance");
        clear("com.selrobex.android.cores.core_common_utils.abstract_entity.SessionProvider", null, "session");
        // ML Kit's context (its instance field) holds the earlier app: the launcher's provider makes this app's.
        clear("com.google.mlkit.common.sdkinternal.MlKitContext", null, "zzb");
        clear("androidx.localbroadcastmanager.content.LocalBroadcastManager", null, "mInstance");
        // The billing helper keeps the earlier app's context, billing client and listeners.
        clear("com.selrobex.android.SubscriptionHelper", null, "instance");
        // The diary's selected day: a new process starts on today, not on the day an earlier test picked.
        clear("com.selrobex.android.util.Utils", null, "selectedDateCache");
        // FileProvider's roots, resolved against the first app's files: a later test's files would have no root (the
        // share of a diary export or a camera's output file would fail).
        try {
            ((java.util.Map<?, ?>) get(Class.forName("androidx.core.content.FileProvider"), null, "sCache")).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Can't reset FileProvider.sCache", e);
        }
        freshMarketing();
        freshPushSettings();
        freshRemoteConfig();
        freshComposeFrames();
        freshSnapshotManager();
        freshDataStoreFiles();
        // A Compose test rule runs its test in runTest, which by default also takes the uncaught exceptions of every
        // other coroutine of the process, those of work that earlier tests left running included, and fails the test
        // with them ("uncaught exceptions before the test started"): it is to judge only its own test's coroutines.
        kotlinx.coroutines.test.TestScopeKt.setCatchNonTestRelatedExceptions(false);
    }

    /**
     * Compose's main-thread dispatcher (a process-wide singleton) waits for a frame that an earlier test asked for but
     * never got (its looper was reset with the frame pending, e.g. under a paused choreographer): every later screen in
     * Compose would stay as first drawn. It is pointed at this test's choreographer with nothing pending.
     */
    private static void freshComposeFrames() {
        try {
            Class<?> type = Class.forName("androidx.compose.ui.platform.AndroidUiDispatcher");
            Field delegate = type.getDeclaredField("Main$delegate");
            delegate.setAccessible(true);
            kotlin.Lazy<?> main = (kotlin.Lazy<?>) delegate.get(null);
            if (!main.isInitialized()) return;
            Object dispatcher = ((kotlin.coroutines.CoroutineContext) main.getValue()).get(kotlin.coroutines.ContinuationInterceptor.Key);
            set(type, dispatcher, "choreographer", android.view.Choreographer.getInstance());
            set(type, dispatcher, "scheduledFrameDispatch", false);
            set(type, dispatcher, "scheduledTrampolineDispatch", false);
            ((java.util.List<?>) get(type, dispatcher, "toRunOnFrame")).clear();
            ((java.util.Collection<?>) get(type, dispatcher, "toRunTrampolined")).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Can't reset Compose's frame dispatcher", e);
        }
    }

    /**
     * Compose's global snapshot manager (process-wide, started once) sends the global snapshot's changes to the
     * recomposers from a coroutine on the frame dispatcher, and asks for that only while its flag "sent" is clear. A
     * request that an earlier test left pending is dropped with the dispatcher's queue (freshComposeFrames) or the
     * looper's reset: the flag stays set, and no later state change (a tap that adds a row, a page's Next) is ever
     * recomposed. The earlier manager's write observer is removed (the global snapshot is renewed so that it no longer
     * calls it) and the manager is marked unstarted: the next composition starts it again on this test's dispatcher.
     */
    private static void freshSnapshotManager() {
        try {
            Class<?> snapshots = Class.forName("androidx.compose.runtime.snapshots.SnapshotKt");
            Class<?> manager = Class.forName("androidx.compose.ui.platform.GlobalSnapshotManager");
            synchronized (get(snapshots, null, "lock")) {
                java.util.List<Object> observers = new java.util.ArrayList<>((java.util.List<?>) get(snapshots, null, "globalWriteObservers"));
                observers.removeIf(o -> o.getClass().getName().startsWith(manager.getName() + "$"));
                set(snapshots, null, "globalWriteObservers", observers);
            }
            snapshots.getDeclaredMethod("access$advanceGlobalSnapshot").invoke(null);
            ((java.util.concurrent.atomic.AtomicBoolean) get(manager, null, "sent")).set(false);
            ((java.util.concurrent.atomic.AtomicBoolean) get(manager, null, "started")).set(false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Can't reset Compose's GlobalSnapshotManager", e);
        }
    }

    /** OkioStorage's set of the DataStore files open in this process, which keeps the earlier tests' apps' files. */
    private static void freshDataStoreFiles() {
        try {
            ((Set<?>) get(Class.forName("androidx.datastore.core.okio.OkioStorage"), null, "activeFiles")).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Can't reset OkioStorage.activeFiles", e);
        }
    }

    private static Object get(Class<?> type, Object owner, String name) throws ReflectiveOperationException {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static void set(Class<?> type, Object owner, String name, Object value) throws ReflectiveOperationException {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(owner, value);
    }

    /**
     * Leanplum starts once per process and hands the device's CleverTap instance (its display-unit listener and
     * units) to the app that started it: a new process starts it again for its own app, with no units published.
     */
    private static void freshMarketing() {
        try {
            Class<?> leanplum = Class.forName("com.leanplum.Leanplum");
            set(leanplum, null, "started", false);
            ((java.util.List<?>) get(leanplum, null, "startHandlers")).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Can't reset Leanplum", e);
        }
        clear("com.clevertap.android.sdk.CleverTapAPI", null, "defaultInstance");
    }

    /** The push settings loaded from an earlier test's server (kept for an hour): a new install fetches this test's. */
    private static void freshPushSettings() {
        try {
            Object facade = get(Class.forName("com.selrobex.android.cores.core_entity.domain.PushSettings"), null, "facade");
            facade.getClass().getMethod("clearInstance").invoke(facade);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Can't reset the push settings", e);
        }
    }

    /** Remote Config values that an earlier test's console published: a new install has fetched none. */
    private static void freshRemoteConfig() {
        try {
            Class<?> type = Class.forName("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
            Object config = type.getMethod("getInstance").invoke(null);
            for (String values : new String[] {"published", "fetched", "active"}) ((java.util.Map<?, ?>) get(type, config, values)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Can't reset Remote Config", e);
        }
    }

    /** Sets the static field (or the field of the object that a static field holds) to null. */
    private static void clear(String className, String holderField, String field) {
        try {
            Class<?> type = Class.forName(className);
            Object owner = null;
            if (holderField != null) {
                Field holder = type.getDeclaredField(holderField);
                holder.setAccessible(true);
                owner = holder.get(null);
                type = owner.getClass();
            }
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(owner, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Can't reset " + className + "." + field, e);
        }
    }
}
