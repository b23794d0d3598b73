/*
 * Static setters that an injector can call to fill AbstractFragment's dependency fields, one field
 * per setter. Each writes the field directly with no null check, so calling one again replaces the
 * earlier value.
 */
package com.selrobex.android.ui.fragments;

import com.selrobex.android.IterableMsgRouter;
import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader;
import com.selrobex.android.cores.core_common_utils.utils.DateTimeHelper;
import com.selrobex.android.cores.core_common_utils.utils.IterableHelper;
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore;
import com.selrobex.android.cores.core_common_utils.utils.TrialVariantChecker;

public abstract class AbstractFragmentFieldInjector {
    /**
     * The parameter name differs from the field name; only the field asyncDataLoader receives the
     * value.
     */
    public static void setMainUtils(AbstractFragment fragment, AsyncDataLoader avoHelper) {
        fragment.asyncDataLoader = avoHelper;
    }

    public static void setSecondaryUtils(AbstractFragment fragment, SuspendDataStore dsManager) {
        fragment.suspendDataStore = dsManager;
    }

    public static void setLocaleUtils(AbstractFragment fragment, DateTimeHelper generalUtils) {
        fragment.dateTimeHelper = generalUtils;
    }

    public static void setIterableHelper(AbstractFragment fragment, IterableHelper iterableHelper) {
        fragment.iterableHelper = iterableHelper;
    }

    public static void setIterableMsgRouter(AbstractFragment fragment, IterableMsgRouter iterableMsgRouter) {
        fragment.iterableMsgRouter = iterableMsgRouter;
    }

    /**
     * The remoteConfig argument is stored in trialVariantChecker; nothing here reads or converts
     * it.
     */
    public static void setTrialVariantChecker(AbstractFragment fragment, TrialVariantChecker remoteConfig) {
        fragment.trialVariantChecker = remoteConfig;
    }
}
