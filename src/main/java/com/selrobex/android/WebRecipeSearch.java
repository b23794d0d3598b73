/*
 * Shows recipe pages from a server inside a WebView, adding the current theme to the query string
 * of the start URL. Links that match the recipe-detail pattern are caught and open FoodDetails
 * with the parsed id instead of loading in the page. The back key steps through web history before
 * leaving the activity. WebView history is saved and restored through the instance-state bundle. A
 * waiting indicator is shown at every page start and dismissed when the page finishes, and the
 * title and page tracking are updated at the same time.
 */
package com.selrobex.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebRecipeSearch extends CounterActivity2{
	private static final String LOG_TAG = "WebRecipeSearch";
	private static final String RECIPE_FILTER = "pa=recd&recipeid=";
	private WebView _webView;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This is called ahead of super.onCreate, so the setting is already in place while the
		// base onCreate runs.
		super.setTrackCreateOff();
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.web_recipe_search);
		setSubTitle(getStringResource(R.string.recipes_recipes));

		// The indicator is dismissed in RecipeWebClient.onPageFinished.
		showWaitingProgress(null);
		
		// Setting up web view
		_webView = (WebView)findViewById(R.id.recipe_webview);
		_webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		WebSettings webSettings = _webView.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		_webView.setWebViewClient(new RecipeWebClient());

		// Only a fresh start loads the first URL. After recreation, onRestoreInstanceState chooses
		// the page.
		if (savedInstanceState == null)
		{
			String path = getIntent().getStringExtra("path");
			_webView.loadUrl(getServerRequestUrl(path));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed while web history remains. Otherwise the base class handles it.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && _webView.canGoBack()) {
			_webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override 
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (_webView != null){
			// The WebView history is written into the same bundle that onRestoreInstanceState
			// later passes to restoreState.
			_webView.saveState(outState);
		}
			
	}
	
	@Override 
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (_webView != null)
		{
			WebBackForwardList currentList = _webView.restoreState(savedInstanceState); 
			// Reloads the newest entry of the restored history, or the start page when there is none.
			if (currentList != null && currentList.getSize() > 0)
				_webView.loadUrl(currentList.getItemAtIndex(currentList.getSize() - 1).getOriginalUrl());
			else
				_webView.loadUrl(getServerRequestUrl(getIntent().getStringExtra("path")));
		}
	}

	final class RecipeWebClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url){
			//decode recipe id and open food details from URL if xxx?pa=recd&recipeid=123 pattern found 
			String croppedRecipeId = "";
			try{
				// The URL is decoded first so that percent-encoded parameters still match
				// RECIPE_FILTER.
				String decodedUrl = Uri.decode(url);
				// For "x?pa=recd&recipeid=123", idStart points just past "recipeid=", so the
				// substring is "123" and it is parsed as 123L. If the id is not numeric, parseLong
				// throws and the method returns false, so the WebView loads the URL itself.
				int idStart = decodedUrl.indexOf(RECIPE_FILTER) + RECIPE_FILTER.length();
				croppedRecipeId = decodedUrl.substring(idStart);

				if (decodedUrl.contains(RECIPE_FILTER))
				{
					startActivity(new Intent(view.getContext(), FoodDetails.class).putExtra("id", Long.parseLong(croppedRecipeId)));
					// Returning true stops the WebView from loading the recipe link.
					return true;
				}	
			}
			catch(Exception e){
				if (CounterApplication.isDebugOn)
					Log.e(LOG_TAG, "Error in web client url overriding: " + e.getMessage());
			}
			
			return false;
		}
		
	    @Override
	    public void onPageStarted(WebView view, String url, Bitmap favicon) {
	    	super.onPageStarted(view, url, favicon);
	    	showWaitingProgress(null);
	    }

	    @Override
	    public void onPageFinished(WebView view, String url) {
	    	super.onPageFinished(view, url);
	    	dismissWaitingProgress();
	    	setTitle(view.getTitle());
	    	// Every finished page is tracked under the fixed path from getTrackUrlPath, with the
	    	// page title.
	    	trackPage(getTrackUrlPath(), view.getTitle());
	    }

	    @Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	    	super.onReceivedError(view, errorCode, description, failingUrl);
			Log.e(LOG_TAG, "Error loading web view url");
			showUnexpectedError();
		}

	}
	
	private String getServerRequestUrl(String recipePath){
		// A null or empty path falls back to the search URL resource, which is followed by "&". A
		// given path gets "?" instead. So "foo" gives base + "foo?xstyle=" + theme.
		String sub = TextUtils.isEmpty(recipePath) ? getString(R.string.web_recipe_search_url)+"&" : recipePath+"?" ;
		String theme = "xstyle="+SettingsManager.getTheme(this).toRawString();
		return getString(R.string.recipe_server_base_path)+sub+theme;
	}
	
	@Override
	protected boolean cancelInitProcess()
	{
	    return true;
	}
	
	@Override 
	protected String getTrackUrlPath(){
		return "recipe_search";
	}
}
