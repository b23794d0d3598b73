/*
 * Routes Action Bar work to a helper chosen for the running Android version, with the Action Bar
 * type and the close-button, common-menu and per-item visibility settings kept here for every
 * variant. The base methods are no-op or pass-through defaults that the version-specific
 * subclasses override. The flag getters combine the helper's own flag with the answer from the
 * activity, which must implement IBaseActivity for those casts to succeed.
 */
package com.selrobex.android.core.ui;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import java.util.HashMap;

/**
 * Provides a unified interface for interacting with the Action Bar on different versions of
 * Android. 
 */
public abstract class ActionBarHelper {

	/**
	 * Creates an appropriate {@link ActionBarHelper} instance depending on the current
	 * version of Android.
	 */
	public static ActionBarHelper createInstance(Activity activity) {
		// Checks run from the newest level down so the first match wins: SDK 14 or later gets the
		// ICS helper, 11 to 13 the Honeycomb helper, and anything older the base helper.
		if(Build.VERSION.SDK_INT >= 14) {
			return new ActionBarHelperICS(activity);
		} else if ( Build.VERSION.SDK_INT >= 11 ) {
			return new ActionBarHelperHoneycomb(activity);
		} else {
			return new ActionBarHelperBase(activity);
		}
	}
	
	/**
	 * Configures the compatible ActionBar.
	 */
	public void setupActionBarCompat(){};

	public void onCreate(Bundle savedInstanceState){};
	public void onPostCreate(Bundle savedInstanceState){};
	
	/**
	 * The default returns true so that the options menu is still shown.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {return true;};
	
	protected void onTitleChanged(CharSequence title, int color){};
	
	protected Activity mActivity;
	/**
	 * Maps menu item ids to their wanted visibility; an id with no entry counts as visible.
	 */
	protected HashMap<Integer, Boolean> mVisibleAttribs = new HashMap<Integer, Boolean>();
	
	protected ActionBarType type = ActionBarType.TABS;
	
	protected boolean hasCommonMenu = true;
	protected boolean hasCloseButton = false;
	
	public void setHasCommonMenu(boolean flag) {
		hasCommonMenu = flag;
	}
	
	public boolean hasCommonMenu() {
		// The menu is common only when the activity and this helper's flag both allow it, so
		// either side can turn it off.
		if(((IBaseActivity)mActivity).hasCommonMenu()) {
			return hasCommonMenu;
		}
		
		return false;
	}

	public boolean hasCloseButton() {
		// Unlike hasCommonMenu, the activity or this helper's flag alone is enough to turn the
		// close button on.
		if(((IBaseActivity)mActivity).hasCloseButton()) {
			return true;
		}
		
		return hasCloseButton;
	}
	
	public void setHasCloseButton(boolean flag) {
		hasCloseButton = flag;
	}
	
	protected ActionBarHelper(Activity activity) {
		mActivity = activity;
	}

	public MenuInflater getMenuInflater(MenuInflater superMenuInflater) {
		return superMenuInflater;
	}
	
	public void setActionVisibility(int actionItemId, boolean value) {
		mVisibleAttribs.put(actionItemId, value);
	}

	public void invalidateOptionsMenu() {
	}

	public boolean isActionVisible(int actionItemId) {
		Boolean value = mVisibleAttribs.get(actionItemId);
		// A null lookup means no visibility was ever recorded for the id, so the item defaults to
		// visible.
		return value != null ? value.booleanValue(): true;
	}
	
	public void setupActionBar() {}
	
	public void updateActionBarHomeIcon(int fragmentId) {}

	public ActionBarType getType() {
		return type;
	}

	public void setType(ActionBarType type) {
		this.type = type;
	}
	
	public enum ActionBarType {
		TITLE, TABS;
	}
}
