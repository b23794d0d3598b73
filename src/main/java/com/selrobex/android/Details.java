package com.selrobex.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selrobex.android.data.recipe.Recipe;
import com.selrobex.android.data.recipe.RecipePortion;
import com.selrobex.android.util.AnalyticsUtils;
import com.selrobex.android.util.Utils;

/**
 * Shows details, as HTML, of the selected recipe.
 */
public class Details extends CounterActivity {

    private static final String URL_PATH = "nutrition_facts";
    private static final int BACK_ID = 1;
    
    private String lastUrl;
    
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // must have a selected recipe to show the details for
        Recipe recipe = Utils.getCurrentRecipe();
        if (recipe == null) {
            // finish out this activity - don't allow it to
            // be started without having a selected recipe
            finish();
        }
        else {
            // show the progress spinner in the window's
            // title bar while the app is loading
            requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
            // The progress feature requested above must come before this call, because Android
            // rejects window feature requests once content has been set.
            setContentView(R.layout.details);
    
            // configure the web view
            WebView wv = (WebView)findViewById(R.id.details_webview);
            wv.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon){
                    super.onPageStarted(view, url, favicon);
                    // The spinner runs from page start to page finish. Because every page load
                    // passes through both callbacks, it is always dismissed.
                    showWaitingProgress(getStringResource(R.string.details_loading));
                }
    
                @Override
                public void onPageFinished (WebView view, String url){
                    super.onPageFinished(view, url);
                    dismissWaitingProgress();
                }
                
                @Override
                // Override the web view's default behavior of opening
                // links in the current window.  These should be opened
                // instead in an external browser.
                public boolean shouldOverrideUrlLoading (WebView view, String url) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    // Returning true stops the WebView from loading the link itself, so only the
                    // external viewer opens it.
                    return true;
                }
            });
            
            setTitle(recipe.getFullTitle());
            AnalyticsUtils.getInstance(this).trackPageCreate(URL_PATH, recipe.getLongTitle());
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        
        Recipe recipe = Utils.getCurrentRecipe();
        WebView wv = (WebView)findViewById(R.id.details_webview);
        
        // build the url for the requested page
        String authority = getString(R.string.server_base_path);
        String path = getString(R.string.path_recipe_details);
        // The URL looks like base + path + "?summary=true&rid=42", plus
        // "&portionid=7&portionamount=1.5" when a portion is selected.
        String url = authority + path + "?summary=true&rid=" + recipe.getID(); 
        RecipePortion portion = Utils.getCurrentPortion();
        if (portion != null) {
            url += "&portionid=" + portion.getId();
            double amt = Utils.getBestCurrentPortionAmount();
            url += "&portionamount=" + amt;
        }
        
        // onResume runs again after every return from another screen. An unchanged URL (compared
        // ignoring case) only scrolls to the top instead of reloading the page.
        if (lastUrl != null && url.equalsIgnoreCase(lastUrl)) {
            // the url is the same as last time, just scroll to the top
            wv.scrollTo(0, 0);
        }
        else {
            wv.loadUrl(url);
        }
        lastUrl = url;
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);
        menu.add(Menu.NONE, BACK_ID, Menu.NONE, getStringResource(R.string.shared_back))
            .setIcon(getResources().getDrawable(android.R.drawable.ic_menu_revert));
        return result;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
        case BACK_ID:
            finish();
            break;
        default:
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
