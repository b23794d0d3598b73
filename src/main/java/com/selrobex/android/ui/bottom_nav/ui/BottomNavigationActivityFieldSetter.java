/*
 * Static helpers that assign dependencies directly into BottomNavigationActivity's package-visible
 * fields, one field per method, with no checks on the values.
 */
package com.selrobex.android.ui.bottom_nav.ui;

import com.selrobex.android.cores.core_common_utils.utils.IterableHelper;
import com.selrobex.android.cores.core_common_utils.utils.TrialVariantChecker;
import com.selrobex.android.ui.sfs_trial.usecase.SfsTrialUseCase;

public abstract class BottomNavigationActivityFieldSetter {
    public static void setIterableHelper(BottomNavigationActivity t,IterableHelper v) {
        t.iterableHelper = v;
    }
    public static void setTrialUseCase(BottomNavigationActivity t,SfsTrialUseCase v) {
        t.sfsTrialUseCase = v;
    }
    /**
     * Despite its name, this setter fills the commonUtils field with the TrialVariantChecker.
     */
    public static void setSecondaryHelper(BottomNavigationActivity t,TrialVariantChecker v) {
        t.commonUtils = v;
    }
}
