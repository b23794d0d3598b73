/*
 * Static setters, each writing one dependency straight into a field of a BaseActivity. The fields
 * are assigned directly, so they must be visible from this package. No value is checked, so null
 * is stored as given. The method names do not always match the fields they set.
 */
package com.selrobex.android.ui.activity;

import com.selrobex.android.cores.core_common_utils.utils.AvoHelper;
import com.selrobex.android.cores.core_common_utils.utils.CoreDataStore;
import com.selrobex.android.cores.core_common_utils.utils.IterablePopUpMsgHelper;
import com.selrobex.android.cores.core_common_utils.utils.TrialStatus;
import com.selrobex.android.usecase.ContextUseCase;

public abstract class BaseActivityFieldInjector {

    public static void injectHelper(BaseActivity instance, AvoHelper injectedValue) {
        instance.avoHelper = injectedValue;
    }

    /**
     * Despite its name, this writes the coreDataStore field.
     */
    public static void injectConfiguration(BaseActivity instance, CoreDataStore injectedValue) {
        instance.coreDataStore = injectedValue;
    }

    /**
     * Writes iterablePopUpMsgHelper.
     */
    public static void injectPopUpMsgHelper(BaseActivity instance, IterablePopUpMsgHelper injectedValue) {
        instance.iterablePopUpMsgHelper = injectedValue;
    }

    /**
     * Writes the trialStatus field, not a field named after the method.
     */
    public static void injectDataHelper(BaseActivity instance, TrialStatus injectedValue) {
        instance.trialStatus = injectedValue;
    }

    /**
     * Writes the contextUseCase field.
     */
    public static void injectRepository(BaseActivity instance, ContextUseCase injectedValue) {
        instance.contextUseCase = injectedValue;
    }
}
