package com.selrobex.android.testing;

import java.lang.reflect.Field;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Test host only. Android starts the app once per process; Robolectric creates the Application again for each test
 * but keeps static state within a sandbox. Before each test this drops the singletons that hold the previous
 * test's app: the preferences DataStore (bound to that app's files; a later test's call would wait on it forever),
 * the signed-in credentials kept in memory (a later test's new install would start signed in), and the local
 * broadcast manager (bound to the first test's app, it would deliver a later test's broadcasts to the receivers of
 * earlier tests' activities, which are never destroyed).
 * (Picasso's instance is reset by the tests that start the app: its class can't be loaded before the main looper.)
 */
public class FreshAppStatics implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        clear("com.selrobex.android.DataStoreManager2Kt", "preferenceDataStore$delegate", "INSTANCE");
        clear("com.selrobex.android.cores.core_entity.domain.Credentials", null, "current");
        clear("com.selrobex.android.cores.core_common_utils.abstract_entity.SessionProvider", null, "session");
        clear("androidx.localbroadcastmanager.content.LocalBroadcastManager", null, "mInstance");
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
