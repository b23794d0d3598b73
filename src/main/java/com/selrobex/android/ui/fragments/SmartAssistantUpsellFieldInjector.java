/*
 * Static setter storing an AsyncDataLoader into SmartAssistantUpsellInfoBottomSheet's avoHelper
 * field during injection.
 */
package com.selrobex.android.ui.fragments;

import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader;

public abstract class SmartAssistantUpsellFieldInjector {
    public static void setUtilsDependency(SmartAssistantUpsellInfoBottomSheet fragment, AsyncDataLoader avoHelper) {
        fragment.avoHelper = avoHelper;
    }
}
