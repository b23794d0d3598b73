/*
 * A QuickPickFragment set up with the popular-brands screen info and a manufacturer header string
 * resource; onDestroyView clears its vc map when one exists.
 */
package com.selrobex.android.ui.fragments;

import com.selrobex.android.R;
import com.selrobex.android.ui.ScreenInfo;

import java.util.HashMap;

public final class PopularBrandsQuickPickFragment
  extends QuickPickFragment
{
  private HashMap vc;
  
  public PopularBrandsQuickPickFragment()
  {
    super(ScreenInfo.Companion.getPopularBrandsQuickPick());
  }
  
  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    clearViewCache();
  }
  
  @Override
  public void clearViewCache()
  {
    HashMap localHashMap = this.vc;
    if (localHashMap != null) {
      localHashMap.clear();
    }
  }
  
  @Override
  protected int getHeaderTextRes()
  {
    return R.string.ManuManufacturer;
  }
}
