/*
 * Quick-pick screen titled with the supermarket-brands string; every other behavior comes from
 * QuickPickFragment.
 */
package com.selrobex.android.ui.fragments;

import com.selrobex.android.R;
import com.selrobex.android.ui.ScreenInfo;

import java.util.HashMap;

public final class SupermarketBrandsQuickPickFragment extends QuickPickFragment {
   private HashMap viewCache;

   @Override
   protected int getTitleResource() {
      return R.string.ManuSupermarket;
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Empties this class's own cache after the superclass has torn down the view.
      this.clearViewCache();
   }

   @Override
   public void clearViewCache() {
      HashMap cache = this.viewCache;
      if (cache != null) {
         cache.clear();
      }

   }

   public SupermarketBrandsQuickPickFragment() {
      // Passes this screen's info to the superclass.
      super(ScreenInfo.Companion.getRegistrationScreenB());
   }
}
