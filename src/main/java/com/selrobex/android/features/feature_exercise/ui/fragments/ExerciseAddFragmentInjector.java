/*
 * Writes the given SuspendDataStore into the fragment's dataStoreManager field and keeps no state
 * itself.
 */
package com.selrobex.android.features.feature_exercise.ui.fragments;

import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore;

public abstract class ExerciseAddFragmentInjector {

    public static void injectUtils(ExerciseAddFragment entryPoint, SuspendDataStore storeProvider) {
        entryPoint.dataStoreManager = storeProvider;
    }
}
