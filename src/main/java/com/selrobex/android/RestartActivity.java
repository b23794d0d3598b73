/*
 * Marks registration as needed and calls clearRecipeCache and clearSeenLatestTerms. It then
 * relaunches StartupActivity with clear-top and finishes without showing a screen of its own.
 */
package com.selrobex.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class RestartActivity extends Activity {
	
    @Override 
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	SettingsManager.setNeedRegistration(this, true);
    	SettingsManager.clearRecipeCache(this);
    	SettingsManager.clearSeenLatestTerms(this);

        startActivity(new Intent(this, StartupActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }
}
