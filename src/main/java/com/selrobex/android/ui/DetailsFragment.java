/*
 * Shows the current recipe's details in a WebView, loading a server URL built from string
 * resources, the recipe ID, the language and market codes and, when a portion is set, the portion.
 * The recipe comes from Utils.getCurrentRecipe: if it is null, onCreate goes back and setupViews
 * loads nothing. Link taps leave the WebView for an external viewer, and a back menu item returns
 * to the previous screen.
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
import com.selrobex.android.data.recipe.Recipe;
import com.selrobex.android.data.recipe.RecipePortion;
import com.selrobex.android.util.AnalyticsUtils;
import com.selrobex.android.util.Logger;
import com.selrobex.android.util.Utils;

public class DetailsFragment extends BaseFragment {
	
	private static final String LOG_TAG = "DetailsFragment";

	private static final int BACK_ID = 1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.details, container, false); 
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Tracks the page creation under URL_PATH, labelled with the recipe's long title.
		Recipe recipe = Utils.getCurrentRecipe();
		
		if (recipe == null) {
			getActivityHelper().goBack();
		} else {
			AnalyticsUtils.getInstance(getActivity()).trackPageCreate(URL_PATH, recipe.getLongTitle());
		}
	}
	
	@Override
	public boolean cancelInitProcess() {
		return true;
	}

	@Override
	public void setupViews() {
		Recipe recipe = Utils.getCurrentRecipe();
		if (recipe != null) {
			
			WebView wv = (WebView) getActivity().findViewById(R.id.details_webview);
			
			// A progress indicator is shown when each page starts loading and dismissed when it
			// finishes.
			wv.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					getHelper().onShowTaskProgress(getHelper().getStringResource(R.string.details_loading));
				}
				
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					getHelper().onDismissTaskProgress();
				}
				
				// Every link the user follows is opened with ACTION_VIEW, and returning true stops
				// the WebView from loading it too; the first loadUrl call does not pass through
				// here.
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
				
				// On any SSL error the load is cancelled rather than continued.
				@Override
				public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
					handler.cancel();
				}
			});
			
			// Worked example: recipe 42 with no portion gives base path + details path +
			// "?rid=42&summary=true&localized=true&lang=" + language + "&mkt=" + market.
			StringBuffer url = new StringBuffer();
			url.append(getString(R.string.server_base_path));
			url.append(getString(R.string.path_recipe_details));
			url.append("?rid=" + String.valueOf(recipe.getID()));
			url.append("&summary=true");
			url.append("&localized=true");
			url.append("&lang=" + SettingsManager.getLanguageCode(getActivity()));
			url.append("&mkt=" + SettingsManager.getMarketCode());			
			
			RecipePortion portion = Utils.getCurrentPortion();
			
			// The portion parameters are appended only when a portion is set, and the amount is
			// written with String.valueOf(double), so 1.5 becomes "1.5".
			if (portion != null) {
				url.append("&portionid=" + String.valueOf(portion.getId()));
				double amt = Utils.getBestCurrentPortionAmount();
				url.append("&portionamount="+ String.valueOf(amt));
			}
			
			wv.loadUrl(url.toString());
			
			if (CounterApplication.isLogUrlEnabled())
				Logger.d(LOG_TAG, "=========== URL = " + url);
		}
	}

	@Override
	protected void setupTitles() {
		// Title and subtitle are set only when present in the arguments.
		String title = getArguments().getString("title");
        if (title != null)
		    getActivityHelper().setTitle( title );
		
		String subTitle = getArguments().getString("subtitle");
        if (subTitle != null)
		    getActivityHelper().setSubTitle( subTitle );
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.add(Menu.NONE, BACK_ID, Menu.NONE, getHelper().getStringResource(R.string.shared_back)).setIcon(getResources().getDrawable(android.R.drawable.ic_menu_revert));
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case BACK_ID:
			getActivityHelper().goBack();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}	

	
	/**
	 * Used as the analytics page name in onCreate.
	 */
	private static final String URL_PATH = "nutrition_facts";
	
}
