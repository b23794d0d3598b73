/*
 * Drives the platform ActionBar available from Honeycomb on. Large screens get fixed display
 * options, while smaller screens get a custom title view, a home button set up by the activity's
 * settings and a logo chosen in onCreateOptionsMenu. The options menu captured in
 * onCreateOptionsMenu is kept so later visibility changes can reach its items directly. Menu
 * refreshes are handed to the activity's own invalidateOptionsMenu.
 */
package com.selrobex.android.core.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.selrobex.android.CounterApplication;
import com.selrobex.android.R;
import com.selrobex.android.util.UIUtils;

/**
 * An implementation of {@link ActionBarHelper} for Honeycomb. This class is used by
 * {@link ActionBarHelper#createInstance(android.app.Activity)} on devices running Honeycomb.
 */
public class ActionBarHelperHoneycomb extends ActionBarHelper {

	/**
	 * Stays null until onCreateOptionsMenu runs; before then, setActionVisibility only records the
	 * value in the shared map.
	 */
	private Menu mOptionsMenu;

	protected ActionBarHelperHoneycomb(Activity activity) {
        super(activity);
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// When an action bar is wanted, no feature is requested, leaving the theme's native action
		// bar in place.
		if (!((IBaseActivity)mActivity).getHelper().hasActionBar()) {
			mActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		mOptionsMenu = menu;

		// On small screens the logo shows a close icon, resolved from a theme attribute, when a
		// close button applies, and the home icon otherwise.
		if (!UIUtils.isLargeScreen(mActivity) && mActivity.getActionBar() != null) {
			if (hasCloseButton()) {
				int closeButtonId = UIUtils.getResourceId(mActivity, R.attr.icon_title_close);
				mActivity.getActionBar().setLogo(mActivity.getResources().getDrawable(closeButtonId));
			} else {
				mActivity.getActionBar().setLogo(R.drawable.ic_title_home);
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Configures the ActionBar.
	 */
	public void setupActionBar() {
		ActionBar actionBar = mActivity.getActionBar();

		if (actionBar != null) {
			// On large screens, activities without the common menu show the home icon with a
			// title, while those with it use the logo and a custom view.
			if (UIUtils.isLargeScreen(mActivity)) {
				if (!hasCommonMenu()) {
					actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
				} else {
					actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_USE_LOGO
							| ActionBar.DISPLAY_SHOW_CUSTOM);
				}

			} else {
				setupCustomTitleView(actionBar);
				setupHomeButton(actionBar);
			}
		}
	}

	private void setupCustomTitleView(ActionBar actionBar) {
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);		
		
		View button = View.inflate(mActivity, R.layout.common_titlebar, null);

		// The separator inside the custom title is shown only when the activity uses a custom home
		// button.
		if (hasCustomHomeButton()) {
			button.findViewById(R.id.actionbar_separator).setVisibility(View.VISIBLE);
		}

		actionBar.setCustomView(button);
	}

	private void setupHomeButton(ActionBar actionBar) {
		if (hasCustomHomeButton()) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setHomeButtonEnabled(true);
		} else {
			actionBar.setDisplayShowHomeEnabled(false);
		}
	}
	
	public void updateActionBarHomeIcon(int fId) {
		ActionBar actionBar = mActivity.getActionBar();
		// The method returns early unless the screen is large and an action bar exists.
		if(actionBar == null || !UIUtils.isLargeScreen(mActivity)) {
			return;
		}
		
		boolean useHomeIcon = true;
		if(UIUtils.isLargeScreen(mActivity)) {
			// The up indicator is hidden on the screen treated as root: the home fragment in
			// default home-screen mode, the landing fragment otherwise.
			if(CounterApplication.isDefaultHomeScreenMode(mActivity)) {
				if(fId == R.id.fragment_home) {
					useHomeIcon = false;
				}
			} else { // non-default home screen mode
				if(fId == R.id.fragment_landing) {
					useHomeIcon = false;
				}
			}
		}
		
		actionBar.setDisplayHomeAsUpEnabled(useHomeIcon);
	}

	private boolean hasCustomHomeButton() {
    	IBaseActivity baseActivity = ((IBaseActivity)mActivity);
    	return baseActivity.hasCustomHomeButton();
	}

	/**
	 * Returns a {@link android.content.Context} suitable for inflating layouts for the ActionBar.
	 */
	protected Context getActionBarThemedContext() {
		return mActivity;
	}

	@Override
	public void setActionVisibility(int actionItemId, boolean value) {
		super.setActionVisibility(actionItemId, value);
		if (mOptionsMenu != null) {
			final MenuItem item = mOptionsMenu.findItem(actionItemId);
			item.setVisible(value);
		}
	}

	@Override
	public void invalidateOptionsMenu() {
		mActivity.invalidateOptionsMenu();
	}
}
