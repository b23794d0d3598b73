/*
 * Demonstrates keeping two Bundles across recreation and exchanging one with a child activity for
 * a result. The parent saves each non-null Bundle in onSaveInstanceState and reads both back in
 * onCreate. It passes the nutrition Bundle to TestChildActivityExample as an extra, and when the
 * child returns RESULT_OK for request 999, it replaces that Bundle with the one sent back under
 * INFO_FOR_YOU. The child reads the Bundle from its launching intent and returns it unchanged on
 * success, or reports RESULT_CANCELED.
 */
package com.selrobex.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Test extends Activity {
	private Bundle currentMarketSettings = null;
	private Bundle currentNutritionSettings = null;
	
	/**
	 * This constant is 1, while Activity.RESULT_OK is -1; the child sets it and onActivityResult
	 * compares against it, so both ends must use Test.RESULT_OK.
	 */
	public static final int RESULT_OK = 1;
	private static final int REQUEST_CODE_ENTER_NUTRITIONAL_INFO = 999;
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.testing);
        if (savedInstanceState != null) {
        	// you are being restored
        	currentMarketSettings = savedInstanceState.getBundle("CURRENT_MARKET_SETTINGS");
        	currentNutritionSettings = savedInstanceState.getBundle("CURRENT_NUTRION_SETTINGS");
        }
    }
    
    private void finishedMarketSettings() {
    	// do the market code settings here
    	if (currentMarketSettings == null) {
    		currentMarketSettings = new Bundle();
    		currentMarketSettings.putString("MARKET_NAME", "this is the market name");
    	}
    }

    private String getCurrentMarketName() {
    	return currentMarketSettings == null ? null : currentMarketSettings.getString("MARKET_NAME");
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	// based on the scheme below we may be unable to retrieve or save data in one or several
    	// of our member data items. Therefore, we'll check to see that each member is not null
    	// before we save it off.
    	if (currentMarketSettings != null) {
    		// A Bundle is Parcelable, so putParcelable here and getBundle in onCreate read the
    		// same entry.
    		outState.putParcelable("CURRENT_MARKET_SETTINGS", currentMarketSettings);
    	}
    	if (currentNutritionSettings != null) {
    		outState.putParcelable("CURRENT_NUTRION_SETTINGS", currentNutritionSettings);
    	}
    }

    private void runTheEnterFoodDetailsActivity() {
    	Intent intentToRunNutritionActivity = new Intent(this, TestChildActivityExample.class);
    	// A null Bundle is sent as a null extra, and the child then reads null.
    	intentToRunNutritionActivity.putExtra("CURRENT_NUTRION_SETTINGS", currentNutritionSettings);
    	startActivityForResult(intentToRunNutritionActivity, REQUEST_CODE_ENTER_NUTRITIONAL_INFO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// data may be null when a child finishes without a result intent; this child's
    	// successfulFinish always supplies one.
    	if ((requestCode == REQUEST_CODE_ENTER_NUTRITIONAL_INFO) && (resultCode == RESULT_OK))
    		currentNutritionSettings = data.getBundleExtra("INFO_FOR_YOU");
    }
    
    public static class TestChildActivityExample extends Activity {
    	
    	/**
    	 * Bundle received from the parent; null when the parent sent none.
    	 */
    	Bundle currentNutritionSetting = null;
    	
    	@Override
        protected void onCreate(Bundle savedInstanceState) {
    		super.onCreate(savedInstanceState);
    		Intent intentInvoker = getIntent();
    		currentNutritionSetting = intentInvoker.getBundleExtra("CURRENT_NUTRION_SETTINGS");
    		
    	}
    	
    	private void successfulFinish() {
    		Intent returnToParent = new Intent();
    		returnToParent.putExtra("INFO_FOR_YOU", currentNutritionSetting);
    		setResult(Test.RESULT_OK, returnToParent);
    		finish();
    	}
    	
    	private void unsuccessfulFinish() {
    		// Activity.RESULT_CANCELED is 0, which never equals Test.RESULT_OK, so the parent
    		// keeps its previous Bundle.
    		setResult(RESULT_CANCELED);
    		finish();
    	}
    }    
}
