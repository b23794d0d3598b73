/*
 * Shows a saved meal's nutrition panel as a server page in a WebView. onCreate reads the meal id
 * from "id" and goes back when it is missing or not positive. setupViews builds the page URL from
 * that id plus the language and market codes and loads it. The page's client shows a progress
 * indicator while loading, sends link navigations to other apps and cancels on SSL errors.
 * setupTitles shows the cached current meal's title only when its id matches.
 */
package com.selrobex.android.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selrobex.android.CounterApplication;
import com.selrobex.android.R;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.core.ui.BaseFragment;
import com.selrobex.android.data.Meal;
import com.selrobex.android.util.AnalyticsUtils;
import com.selrobex.android.util.Logger;
import com.selrobex.android.util.Utils;

public class SavedMealNutritionPanelFragment extends BaseFragment {
	
	private static final String LOG_TAG = "SavedMealNutritionPanelFragment";
	private static final String URL_PATH = "meal_facts";
	
	private static final int BACK_ID = Menu.FIRST;
	long mealID; 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle h) {		
        return inflater.inflate(R.layout.details, container, false);
    }

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);	
		
		mealID = getArguments().getLong("id", 0);
		
		// The 0 default also covers a missing argument; in that case the fragment goes back and no
		// page view is tracked.
		if (mealID <= 0) {
			getActivityHelper().goBack();
		} else {
			AnalyticsUtils.getInstance(getActivity()).trackPageCreate(URL_PATH, String.valueOf(mealID));
		}
	}
	
	@Override
	public boolean cancelInitProcess() {
		return true;
	}	
	
	@Override
	public void setupViews() {
		super.setupViews();
		
		WebView wv = (WebView) getActivity().findViewById(R.id.details_webview);
		
		wv.setWebViewClient(new WebViewClient() {
			@Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                
                getHelper().onShowTaskProgress(
                		getHelper().getStringResource(R.string.details_loading));
            }
			
			@Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                
                getHelper().onDismissTaskProgress();
            }
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link the page navigates to is handed to an ACTION_VIEW intent, and
				// returning true stops the WebView from loading it. The initial loadUrl call does
				// not pass through this method.
				startActivity(
						new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				
				return true;
			}
			
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// cancel aborts the load on any certificate error instead of proceeding.
				handler.cancel();
			}
		});
		
		StringBuffer url = new StringBuffer();
		url.append(getString(R.string.server_base_path));
		url.append(getString(R.string.path_meal_details));
		// For id 42 the query becomes "?id=42&localized=true&lang=<language code>&mkt=<market
		// code>", appended to the base path and the meal-details path.
		url.append("?id=" + String.valueOf(mealID));
		url.append("&localized=true");
		url.append("&lang=" + SettingsManager.getLanguageCode(getActivity()));
		url.append("&mkt=" + SettingsManager.getMarketCode());
		
		wv.loadUrl(url.toString());
		
		if (CounterApplication.isLogUrlEnabled()) {
			Logger.d(LOG_TAG, "=========== URL = " + url);
		}
	}
	
	@Override
    protected void setupTitles() {
		Meal meal = Utils.getCurrentMeal();
    	
    	// The cached meal may be left over from another screen, so its title is used only when its
    	// id matches; otherwise the generic saved-meal title is shown.
    	if (meal == null || meal.getID() != mealID) {
    		getActivityHelper().setTitle(R.string.saved_meal_title);
    	} else {
    		getActivityHelper().setTitle(meal.getTitle());
    	}		
    }
		
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		super.onCreateOptionsMenu(menu, menuInflater);
		
		menu.add(Menu.NONE, BACK_ID, Menu.NONE,
			getHelper().getStringResource(R.string.shared_back)).setIcon(getResources().getDrawable(android.R.drawable.ic_menu_revert));
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean is_processed = false;
		
		switch (item.getItemId()) {
		case BACK_ID:
			// Only the back item is handled here; other ids go to the base class.
			getActivityHelper().goBack();
			is_processed = true;
			break;
		}
		
		return (is_processed) ? is_processed : super.onOptionsItemSelected(item);
	}

}
