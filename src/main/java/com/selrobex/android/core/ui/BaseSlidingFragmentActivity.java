/*
 * Activity base matching BaseFragmentActivity, but built on the sliding-menu library's
 * SlidingFragmentActivity, with most callbacks delegated to an ActivityHelper. The Home item
 * either acts as back or opens and closes the sliding menu. Every other menu item, key press and
 * back press goes to the helper first.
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
import com.slidingmenu.lib.app.SlidingFragmentActivity;

public class BaseSlidingFragmentActivity extends SlidingFragmentActivity implements IBaseActivity {
	private static String LOG_TAG = "BaseSlidingFragmentActivity";
	
	final ActivityHelper helper;
	
	public BaseSlidingFragmentActivity() {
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
    	// The theme must be set before super.onCreate creates the window. Returning true from
    	// hasOverrideTheme skips this step.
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
	public boolean hasCommonMenu() {
		return true;
	}
    
	@Override
	public boolean hasCustomHomeButton() {
		return true;
	}
	
    @Override
    public boolean onCreateOptionsMenu( Menu menu ) {
    	return helper.onCreateOptionsMenu(menu) && super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
    	super.onPostCreate(savedInstanceState);
    }
    
    @Override
  	public boolean onKeyDown(int keyCode, KeyEvent event) {
  		return helper.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
  	}
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {    	
    	boolean ret = true;
        switch (item.getItemId()) {
	        // With a close button, Home behaves like the back key. Otherwise the keyboard is
	        // hidden before toggle() opens or closes the sliding menu, so the keyboard does not
	        // stay over it.
	        case android.R.id.home:
	    		if (getActionBarHelper().hasCloseButton()) {
	    			getActivity().onBackPressed();
	    		} else {
	    			getHelper().hideVirtualKeyboard();
	    			toggle();
	    		}
	            break;
	        default:
	        	// Only non-Home items reach the helper, and its result becomes the return value.
	        	ret = helper.onOptionsItemSelected(item);
        }
        
        return ret;
    }
    
    @Override
	public void onBackPressed() {
		// The helper may consume back first. Otherwise the framework handles it, and the activity
		// finishes once the fragment back stack is empty.
		if (!helper.onBackPressed()) {
			super.onBackPressed();
			
			if (getSupportFragmentManager().getBackStackEntryCount() == 0)
				finish();
		}
		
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
