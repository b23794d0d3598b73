/*
 * Static setters that write injected values into StartupActivity fields. injectSfsTrialUseCase
 * sets sfsTrialUseCase and injectStartupHelper sets startupTrialStatus. Neither checks for null.
 */
package com.selrobex.android.ui.activity;

import com.selrobex.android.cores.core_common_utils.utils.TrialStatus;
import com.selrobex.android.ui.sfs_trial.usecase.SfsTrialUseCase;

public abstract class StartupActivityFieldInjector {

    public static void injectSfsTrialUseCase(StartupActivity instance, SfsTrialUseCase injectedValue) {
        instance.sfsTrialUseCase = injectedValue;
    }

    public static void injectStartupHelper(StartupActivity instance, TrialStatus injectedValue) {
        instance.startupTrialStatus = injectedValue;
    }
}
