/*
 * Entry activity that picks the first screen and then finishes without showing a layout. It marks
 * new users for registration. If SettingsManager reports a theme reset, it saves the default theme
 * and records the theme version. On a recipe cache reset it wipes cached recipe files and the day,
 * entry and user-stat tables, then records the recipe cache version. It then starts terms if the
 * latest terms are unseen, else registration if needed and onboarding is supported for the locale,
 * else home. Ad data is initialized only for returning users.
 */
package com.selrobex.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.selrobex.android.data.Theme;
import com.selrobex.android.lang.LocaleHelper;
import com.selrobex.android.provider.RecipeJournalProviderContract;
import com.selrobex.android.store.FileStoreManager;

public class StartupActivity extends Activity {
	
	/**
	 * Errors are passed on to the caller. A failure part-way skips the remaining deletions and the cache-time
	 * reset.
	 */
	private void clearCaches() {
		try {
			FileStoreManager.deleteAll(this, "recipe_");
			getContentResolver().delete(RecipeJournalProviderContract.Table.Day.CONTENT_URI, null, null);
			getContentResolver().delete(RecipeJournalProviderContract.Table.Entry.CONTENT_URI, null, null);
			getContentResolver().delete(RecipeJournalProviderContract.Table.UserStat.CONTENT_URI, null, null);
			SettingsManager.setUserStatCacheTime(this, 0L);
		}
		catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must come before any content is set, which holds here because this
        // activity never sets a layout.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setWindowAnimations(android.R.style.Animation_Toast);
        boolean isNewUser = SettingsManager.isNewUser(this);
        if (isNewUser) {
        	SettingsManager.setNeedRegistration(this, true);
        }
        
        // force versions
        try {
            boolean isThemeReset = SettingsManager.clearCurrentTheme(this);
            if (isThemeReset) {
            	SettingsManager.setTheme(this, Theme.SelroBex);
            	SettingsManager.setCurrentThemeVersion(this);
            }		
            
            // The caches are wiped before the version is recorded; if clearCaches throws, the
            // version stays unrecorded and the outer catch ignores the error.
            boolean isRecipeReset = SettingsManager.clearRecipeCache(this);
            if (isRecipeReset) {
            	clearCaches();
            	SettingsManager.setRecipeCacheVersion(this);
            }		
		}
		catch (Exception ex) {}
        
        
        // Exactly one screen starts: terms take priority over registration, and registration over
        // home.
        if (!SettingsManager.hasSeenLatestTerms(this)) {
			CounterActivitySupport.startTerms(this);
        }
        else if (SettingsManager.needRegistration(this) && LocaleHelper.isOnBoardingSupported(this)) {
        	CounterActivitySupport.startRegistration(this);
            // The flag is cleared as soon as registration starts, so the next launch skips
            // registration even if this one is left unfinished.
            SettingsManager.setNeedRegistration(this, false);
        } 
        else {
			CounterActivitySupport.startHome(this);
        }
        // Uses the isNewUser value read before this method changed any settings.
        if(!isNewUser) {
            CounterApplication.initAdvData(getApplicationContext());
        }
        // finish follows the start call so this activity does not remain in the back stack.
        finish();      
    }
}
