/*
 * Single-method interface that receives a GamificationInfoBottomSheet instance for injection.
 */
package com.selrobex.android.ui.gamification.info_sheet;

public interface GamificationInfoBottomSheetInjector {
    void injectGamificationInfoBottomSheet(GamificationInfoBottomSheet bottomSheet);
}
