/*
 * Shows a saved meal's nutrition details as a server-rendered page in a WebView, keyed by the "id"
 * extra. onCreate sets up a WebViewClient that shows a progress indicator while a page loads and
 * hands clicked links to an external viewer. It also takes the title from the cached meal when
 * that meal's id matches. onResume builds the page URL from string resources and loads it only
 * when it differs from the last one; otherwise it scrolls back to the top. The menu offers one
 * Back item, which closes the screen.
 */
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

import com.selrobex.android.data.Meal;
import com.selrobex.android.util.AnalyticsUtils;
import com.selrobex.android.util.Utils;

public class SavedMealNutritionPanel extends CounterActivity
{
    private final static int BACK_ID = Menu.FIRST;
    private final static String URL_PATH = "meal_facts";

    /**
     * Meal id from the "id" extra; a missing extra gives 0.
     */
    long mealID;

    private String lastUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.mealID = this.getIntent().getLongExtra("id", 0);
        // A non-positive id closes the screen, but finish only schedules the close, so the rest of
        // onCreate still runs.
        if( this.mealID <= 0 )
            finish();

        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        this.setContentView(R.layout.details);

        this.setTitle( this.getStringResource( R.string.saved_meal_title) );


        WebView wv = (WebView) findViewById(R.id.details_webview);
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                SavedMealNutritionPanel.this.showWaitingProgress( SavedMealNutritionPanel.this.getStringResource( R.string.details_loading ) );
            }

            @Override
            public void onPageFinished(final WebView view, final String url) {
                super.onPageFinished(view, url);
                SavedMealNutritionPanel.this.dismissWaitingProgress();
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // open links in the external browser
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                // Returning true tells the WebView not to load the URL itself, so this view stays
                // on the details page.
                return true;
            }
        });

        Meal meal = Utils.getCurrentMeal();
        // Only a cached meal with the same id supplies the title; otherwise the generic title set
        // above remains.
        if( meal != null && meal.getID() == mealID )
            setTitle( meal.getTitle() );

        AnalyticsUtils.getInstance(this).trackPageCreate(URL_PATH, String.valueOf(this.mealID));
    }

    @Override
    protected void onResume() {
        super.onResume();

        WebView wv = (WebView) findViewById(R.id.details_webview);

        String server = this.getString(R.string.server_base_path);
        String path = this.getString(R.string.path_meal_details);
        // For id 42 the URL is the server base path, then the details path, then "?id=42".
        String url = server + path + "?id=" + String.valueOf(mealID);

        // When the screen resumes with the same URL, compared ignoring case, it scrolls to the top
        // instead of reloading the page.
        if(this.lastUrl != null && url.equalsIgnoreCase(this.lastUrl)) {
            wv.scrollTo(0, 0);
        }
        else {
            wv.loadUrl(url);
        }
        this.lastUrl  = url;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        final boolean result = super.onCreateOptionsMenu(menu);
        menu.add(0, BACK_ID, 0, getStringResource( R.string.shared_back ))
        .setIcon(this.getResources().getDrawable(android.R.drawable.ic_menu_revert));
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result;

        switch(item.getItemId())
        {
        case BACK_ID:
            this.finish();
            result = true;
            break;
        default:
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }
}
