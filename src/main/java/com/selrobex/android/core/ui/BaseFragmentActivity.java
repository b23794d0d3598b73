/*
 * Base activity that hands nearly all of its lifecycle, menu, key and back handling to one
 * ActivityHelper created for it. Each callback first runs the framework behaviour or the helper,
 * depending on the callback, and then the other. Most IBaseActivity methods here return fixed
 * defaults or do nothing, so a subclass changes behaviour by overriding them.
 */
package com.selrobex.android.core.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.selrobex.android.CounterActivitySupport;

public abstract class BaseFragmentActivity extends FragmentActivity implements IBaseActivity {
	private static String LOG_TAG = "BaseFragmentActivity";
	
	final ActivityHelper helper;
	
	public BaseFragmentActivity() {
		// The helper is built in the constructor, so it already exists when the first lifecycle
		// callback that uses it runs.
		helper = ActivityHelper.createInstance(this);
	}
	
	@Override
	public ActivityHelper getHelper() {
		return helper;
	}
	
	@Override
	public FragmentActivity getActivity() {
		return this;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// The theme is applied before super.onCreate so that it is in place before the window and
    	// its content are created. A subclass returns true from hasOverrideTheme to keep its own
    	// theme.
    	if(!hasOverrideTheme()){
    		CounterActivitySupport.setupTheme(this);
    	}
        super.onCreate(savedInstanceState);     
        helper.onCreate(savedInstanceState);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	helper.onResume();
    }
    
    public ActionBarHelper getActionBarHelper() {
    	return helper.getActionBarHelper();
    }
    
    @Override
    public MenuInflater getMenuInflater() {
    	return helper.getMenuInflater(super.getMenuInflater());
    }
    
    @Override
	public boolean hasCustomHomeButton() {
		return true;
	}
	
	@Override
	public boolean hasCommonMenu() {
		return true;
	}
	
    @Override
    public boolean onCreateOptionsMenu( Menu menu ) {
    	// Both must agree for the menu to be shown, and because of short-circuiting super is not
    	// called at all when the helper returns false.
    	return helper.onCreateOptionsMenu(menu) && super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
    	super.onPostCreate(savedInstanceState);
    	helper.onPostCreate(savedInstanceState);
    }
    
    @Override
  	public boolean onKeyDown(int keyCode, KeyEvent event) {
  		// The helper gets the first chance at the key, and the framework sees it only if the
  		// helper did not consume it.
  		return helper.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
  	}
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {    		
        // Only the helper decides, and the framework's handler is never called.
        return helper.onOptionsItemSelected(item);
    }
    
    @Override
	public void onBackPressed() {
		// Back goes to the helper first. Only if it declines does the framework pop the back
		// stack, and the activity finishes when nothing is left on that stack.
		if (!helper.onBackPressed()) {
			super.onBackPressed();
			
			if (getSupportFragmentManager().getBackStackEntryCount() == 0)
				finish();
		}
		
		// This runs on every back press, whether or not the helper consumed it, so the helper's
		// current fragment id follows the fragment now showing.
		helper.setCurrentFragmentId(helper.getContentFragmentIdFromFragment());
	}
    
    @Override
    public void doSetupViews() {
    	setupViews();
    }
    
    public void setupViews() {
		helper.setupViews();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		helper.onActivityResult(requestCode, resultCode, data);
	 }
	 
	@Override
	public String getTrackUrlPath() {
		return null;
	}
	
	@Override
	public boolean showSearchInputDialogOnKeyDown() {
		return true;
	}
	
	@Override
	public void goBack() {
		
	}
	
	@Override
	public void goHome() {
		
	}
	
	@Override
	public void commitFragment(int fragmentId, Bundle arguments) {
		
	}
	
	public void commitFragment(int fragmentId) {
		commitFragment(fragmentId, null);
	}

	@Override
	public boolean hasBannerView(int fragmentId) {
		return false;
	}
	
	public boolean hasOverrideTheme() {
		return false;
	}
	
	@Override
	public boolean hasCloseButton() {
		return false;
	}
}
