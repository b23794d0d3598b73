/*
 * Assigns the given AsyncDataLoader to the avoHelper field of an
 * ExploreTabOneSpecificCollectionPageFragment; keeps no state.
 */
package com.selrobex.android.ui.learning_centre.ui.fragment;

import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader;

public abstract class ExploreTabOneSpecificCollectionPageInjection {

    public static void injectAvoHelper(ExploreTabOneSpecificCollectionPageFragment fragment, AsyncDataLoader avoHelper) {
        fragment.avoHelper = avoHelper;
    }
}
