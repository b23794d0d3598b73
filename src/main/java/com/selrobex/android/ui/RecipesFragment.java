/*
 * Shows recipe search pages in a WebView, starting from a path in the arguments or a default path
 * on the server base. Every loaded URL gets style and width query parameters. Links that contain
 * the recipe filter are intercepted and opened as the food details fragment, while other links
 * load in the WebView. The web client stores each started URL in _url, and the retained instance
 * keeps it, so a new view reloads the last page. Back navigation walks the web history first, and
 * task progress is shown from page start to page finish.
 */
package com.selrobex.android.ui;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selrobex.android.CounterApplication;
import com.selrobex.android.R;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.core.ui.BaseFragment;
import com.selrobex.android.util.Logger;
import com.selrobex.android.util.UIUtils;

public class RecipesFragment extends BaseFragment {
	private static final String LOG_TAG = "WebRecipeSearch";
	private static final String RECIPE_FILTER = "pa=recd&recipeid=";
	
	/**
	 * This is null until the first page starts. After that, getUrl reloads from it instead of from
	 * the arguments.
	 */
	String _url;
	
	private WebView webView;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		/*
		 * Inflate the layout for this fragment
		 */
		View v  = inflater.inflate(R.layout.web_recipe_search, container, false);
		webView = (WebView) v.findViewById(R.id.recipe_webview);
		webView.requestFocus();
		return v;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps _url across configuration changes, so the next
		// onActivityCreated reloads the page last shown.
		setRetainInstance(true);
		
		Logger.d(LOG_TAG, "onCreate");
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		Logger.d(LOG_TAG, "onActivityCreated");		
		
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		WebSettings webSettings = webView.getSettings();
		// JavaScript is on, while passwords and form data are not saved.
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		webView.setWebViewClient(new RecipeWebClient());
		
		// The settings and client are applied before loading, so the first page already goes
		// through RecipeWebClient.
		webView.loadUrl(getUrl());
	}
	
	@Override
	protected void setupTitles() {
		getActivityHelper().setSubTitle(R.string.recipes_recipes);
            // The title comes from the WebView's current page title, which can be null before a
            // page has loaded.
            getActivityHelper().setTitle(webView.getTitle());
	}

    @Override
    protected void setupHeaderBar() {
            getHelper().setHeaderBarValues(R.drawable.header_bar_recipes, R.string.recipes_recipes, webView.getTitle());
    }
	
	@Override
	public boolean onBackPressed() {
		boolean handled = false;
		// Returns false when there is no web history, so the caller handles back itself.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
			handled = true;
		}
		return handled;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		if (webView != null) {
			// Writes the WebView's history state into the fragment's saved state.
			webView.saveState(outState);
		}
	}

	private String getServerRequestUrl(){
		// The arguments must not be null. A missing or empty path falls back to the default search
		// path from resources.
		String url = getArguments().getString("path");
		if(TextUtils.isEmpty(url))
			url = getString(R.string.web_recipe_search_url);
		return getString(R.string.recipe_server_base_path)+url;
	}
	
	private String appendXParams(String src){
		// Example: "p?q=1" becomes "p?q=1&xstyle=T&xwidth=W". Given a URL that already went
		// through here, such as "p?q=1&xstyle=A&xwidth=W", the new "&xstyle=B" is appended after
		// xwidth and cut off with it. The result is "p?q=1&xstyle=A&xwidth=W", so the parameters
		// never pile up.
		StringBuffer sb = new StringBuffer(src);
		if(sb.indexOf("?") == -1){
			sb.append("?");
		}else{
			sb.append("&");
		}
		sb.append("xstyle=");
		sb.append(SettingsManager.getTheme(getActivity()).toRawString());
		// Replace any existing xwidth parameter and everything after it
		int pos = sb.indexOf("&xwidth=");
		int endPos = sb.length();
		if(pos == -1)
			pos = endPos;
		String xwStr = "&xwidth="+UIUtils.getDimensionPixelAttribute(getActivity(), R.attr.edgeSpace);
		sb.replace(pos, endPos, xwStr);
		return sb.toString();
	}
	
	private String getUrl(){
		// The first load uses the arguments, and later loads use the last started URL. Both go
		// through appendXParams.
		if(_url == null){
			return appendXParams(getServerRequestUrl());
		}
		return appendXParams(_url);
	}
	
	class RecipeWebClient extends WebViewClient {
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			try {
				// Decoding first lets encoded "=" and "&" match the filter.
				String strUrl = Uri.decode(url); 
				int filterIndex = strUrl.indexOf(RECIPE_FILTER); 
				int startRecipeIdIndex = filterIndex + RECIPE_FILTER.length();

				// The id is everything after the filter. Example: "...pa=recd&recipeid=42" gives
				// 42. Trailing non-numeric text makes parseLong throw, and the catch returns
				// false, so the WebView loads the link itself.
				String recipeId = strUrl.substring(startRecipeIdIndex);
				if (strUrl.contains(RECIPE_FILTER)) {
					Bundle args = new Bundle();
					args.putLong("id", Long.parseLong(recipeId));
					args.putString("subtitle", getString(R.string.recipes_detail_title));
					getActivityHelper().startFragment(R.id.fragment_food_details, args);
					// Returning true stops the WebView from loading the link, since the details
					// fragment shows it instead.
					return true;	
				}
			}
			catch (Exception ex) {
				// Failures are logged only when debug is on.
				if (CounterApplication.isDebugOn()) {			
					Log.e(LOG_TAG, "Error in web client url overriding: " + ex.getMessage());
				}
			}
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The URL is recorded before the isAdded check, so it is kept even while the fragment
			// is detached.
			_url = url;

			super.onPageStarted(view, url, favicon);

			// Helper calls are made only while the fragment is attached, because callbacks can
			// arrive after it is detached.
			if (isAdded()) {
				getHelper().onShowTaskProgress(null);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			
			if ( ! isAdded()) {
				return;
			}

			getHelper().onDismissTaskProgress();
			// Runs after progress is dismissed, then tracks the page under the fixed path with the
			// loaded page's title.
			setupTitleContainer();
			getHelper().trackPage(getTrackUrlPath(), view.getTitle());
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);

			Log.e(LOG_TAG, "Error loading web view url");
			if (isAdded()) {
				// Any load error for the page is reported to the user through the helper, but only
				// while attached.
				getHelper().showUnexpectedError();
			}
		}
	}
    
	@Override
	public boolean cancelInitProcess(){
		return true;
	}
                                                          
    protected String getTrackUrlPath() {
        // A fixed tracking path that onPageFinished uses for every page.
        return "recipe_search";
    }
}
