/*
 * Static setters that write collaborators straight into fields of a given
 * BottomNavigationActivity. Each setter overwrites the field with whatever it receives, null
 * included, and has no other effect.
 */
package com.selrobex.android.ui.bottom_nav.ui;

import com.selrobex.android.cores.core_common_utils.utils.IterableHelper;
import com.selrobex.android.cores.core_common_utils.utils.TrialStatus;
import com.selrobex.android.ui.sfs_trial.usecase.SfsTrialUseCase;

public abstract class BottomNavigationActivityInjector {

    // Field injection setup method
    public static void setSfsTrialUseCase(BottomNavigationActivity bottomNavigationActivity, SfsTrialUseCase sfsTrialUseCase) {
        // The setter has no null check, so null replaces any earlier use case.
        bottomNavigationActivity.sfsTrialUseCase = sfsTrialUseCase;
    }

    // Field injection setup method
    public static void setIterableHelper(BottomNavigationActivity bottomNavigationActivity, IterableHelper iterableHelper) {
        bottomNavigationActivity.iterableHelper = iterableHelper;
    }

    // Field injection setup method
    public static void setWorkHelper(BottomNavigationActivity bottomNavigationActivity, TrialStatus trialStatus) {
        // The TrialStatus argument lands in the field named workHelper.
        bottomNavigationActivity.workHelper = trialStatus;
    }

}
