/*
 * Hosts the app's main screens with side navigation enabled. New intents may carry extras that
 * trigger journal and diary refresh broadcasts for today's date and that name a screen to open.
 * Back presses on single-copy screens other than home route to the home screen. The lifecycle
 * overrides only add debug logging around the base class call.
 */
package com.selrobex.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.selrobex.android.R;
import com.selrobex.android.domain.MealType;
import com.selrobex.android.ui.ScreenInfo;
import com.selrobex.android.ui.fragments.AbstractFragment;
import com.selrobex.android.ui.fragments.HomeFragmentV2;
import com.selrobex.android.util.BroadcastSupport;
import com.selrobex.android.util.Logger;
import com.selrobex.android.util.Utils;

/**
 * The Activity in which the user directly interacts with.
 */
public class MainActivity extends BaseActivity {
	private static final String LOG_TAG = "Main Activity";

	/**
	 * Extras from the latest intent; cleared once a screen key has been used to show a screen.
	 */
	private Bundle arguments;
	
	@Override
	protected int getDefaultContentViewId() {
		return R.layout.main_activity;
	}
	@Override
	public BaseActivity$IconType getIconType(){
		return BaseActivity$IconType.Default;
	}
	
	@Override	
	protected boolean hasSideNavigation(){
		return true;
	}

	@Override
	protected void onDestroy() {
		boolean isDebugEnabled = isDebugEnabled();
		if (isDebugEnabled){ Logger.d(LOG_TAG, "onDestroy in Main Activity");}
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		boolean isDebugEnabled = isDebugEnabled();
		if (isDebugEnabled){ Logger.d(LOG_TAG, "DA inside onNewIntent");}
		super.onNewIntent(intent);
		// getExtras returns null when the intent has no extras, and then the whole block is
		// skipped.
		arguments = intent.getExtras();
		// Any exception from these steps is caught and dropped, so the steps after a failing one
		// are skipped.
		try {

			if (arguments != null) {
				
				// Both broadcasts below target the current date.
				int dateInt = Utils.getCurrentDateInt();

				
				if (arguments.getBoolean("others_need_to_broadcast_to_food_journal", false)){
		    		// The meal type defaults to All when absent, and All sends no expand/collapse
		    		// broadcast.
		    		MealType mealType = MealType.fromOrdinal(arguments.getInt("foods_meal_type", MealType.All.ordinal()));
		    		if (mealType != MealType.All){
		    			BroadcastSupport.broadcastFoodJournalExpandCollapseMealRow(this, dateInt, mealType);
		    		}
		    	}
				
				if (arguments.getBoolean("others_refresh_exercise_diary", false)){
		    		BroadcastSupport.broadcastRefreshExerciseDiary(this, dateInt, false);
		    	}
				
				if (isDebugEnabled){ Logger.d(LOG_TAG, "DA inside arguments is not null inside screenResumed");}
				//if a screen key has been passed, show that screen.
				boolean screenKeyPassed = false;
				// MIN_VALUE marks a missing key, so a screen whose key equals MIN_VALUE cannot be
				// requested this way.
				int screenKey = arguments.getInt("intent_screen_key", Integer.MIN_VALUE);
				if (screenKey != Integer.MIN_VALUE)
					screenKeyPassed = true;
				if (screenKeyPassed) {
					
					// The optional hard refresh runs before showScreen is called.
					if (arguments.getBoolean("others_hard_refresh_side_navigation", false)) 
						hardRefreshSideNavigation();
					
					// A fresh intent carries the same extras, so the target screen sees every flag
					// read above.
					showScreen(ScreenInfo.fromInt(screenKey), new Intent().putExtras(arguments));
					//the arguments have been consumed.
					arguments = null;
				} 
			}
		} catch (Exception ex) {
			// ignored
		}
	}

	@Override
	protected void onPause() {
		boolean isDebugEnabled = isDebugEnabled();
		if (isDebugEnabled){ Logger.d(LOG_TAG, "onPause in Main Activity");}
		super.onPause();
	}
	
	@Override
	protected void onRestart() {
		boolean isDebugEnabled = isDebugEnabled();
		if (isDebugEnabled){ Logger.d(LOG_TAG, "onRestart in Main Activity");}
		
		super.onRestart();
		
	}

	@Override
	protected void onResume() {
		boolean isDebugEnabled = isDebugEnabled();
		if (isDebugEnabled){ Logger.d(LOG_TAG, "onResume in Main Activity");}
		
		super.onResume();
	}

	@Override
	protected void onStart()
	{
		boolean isDebugEnabled = isDebugEnabled();
		if (isDebugEnabled){ Logger.d(LOG_TAG, "onStart in Main Activity");}
		super.onStart();
		
	}

	@Override
	protected void onStop() {
		boolean isDebugEnabled = isDebugEnabled();
		if (isDebugEnabled){ Logger.d(LOG_TAG, "onStop in Main Activity");}
		super.onStop();
	}

	@Override
	protected boolean overrideHandleBackPressOnTopEntryInStack(AbstractFragment topFragment) {
		final boolean handled;
		
		ScreenInfo topFragmentScreenKey = topFragment.getScreenInfo();
		// Applies to screens that force a single back-stack copy, except the home screen itself.
		boolean hasHackyImplementationFragment = topFragmentScreenKey.forceSingleCopyInBackstack() && (topFragmentScreenKey != ScreenInfo.HOME);
		if (hasHackyImplementationFragment) {
			FragmentManager fm = getSupportFragmentManager();
			// popBackStack is asynchronous, so the count read next may still include the entry
			// being popped.
			fm.popBackStack();
			int backStackCount = fm.getBackStackEntryCount();
			boolean isDebugEnabled = isDebugEnabled();
			if (isDebugEnabled){ Logger.d(LOG_TAG, "DA inside overrideHandleBacPressOnTopEntryInStack with backStackCount: " + backStackCount);}
			
			//flag it.
			Intent i = new Intent();
			// This flag travels to the home screen in the intent extras.
			i.putExtra("others_has_flagged_top", true);
			
			showScreen(ScreenInfo.HOME, i);
			
			handled = true;
		}
		else{
			// Other screens fall back to the base class handling.
			handled = super.overrideHandleBackPressOnTopEntryInStack(topFragment);
		}
		return handled;
	}

	@Override
	protected boolean shouldFinishOnBackPress(FragmentManager.BackStackEntry backStackEntry) {
    	
		// Back finishes the activity only when the entry is named after the home fragment class.
		return backStackEntry.getName().equals(HomeFragmentV2.class.getName());
    }
	
}
