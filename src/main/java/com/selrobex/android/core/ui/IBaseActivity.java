/*
 * Contract for the base activities, which FragmentHelper reaches by casting the host activity to
 * this type. It exposes the ActivityHelper, the activity itself, display flags and the navigation
 * hooks.
 */
package com.selrobex.android.core.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public interface IBaseActivity {
	public ActivityHelper getHelper();
	
	public FragmentActivity getActivity();
	
	public boolean hasCustomHomeButton();
	
	public boolean hasCommonMenu();
	
	public void doSetupViews();
	
	public String getTrackUrlPath();
	
	public boolean showSearchInputDialogOnKeyDown();
	
	public void goBack();
	
	public void goHome();
	
	public void commitFragment(int fragmentId, Bundle arguments);
	
	public boolean hasBannerView(int fragmentId);
	
	public boolean hasCloseButton();
}
