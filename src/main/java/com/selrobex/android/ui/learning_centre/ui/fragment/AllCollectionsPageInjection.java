/*
 * Assigns the given AsyncDataLoader to an AllCollectionsPageFragment's tracker field; keeps no
 * state.
 */
package com.selrobex.android.ui.learning_centre.ui.fragment;

import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader;

public abstract class AllCollectionsPageInjection {

    public static void injectTracker(AllCollectionsPageFragment fragment, AsyncDataLoader avoHelper) {
        fragment.tracker = avoHelper;
    }
}
