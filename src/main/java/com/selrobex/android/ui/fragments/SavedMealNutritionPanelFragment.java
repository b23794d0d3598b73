/*
 * Shows a saved meal's nutrition details in a WebView loaded from the server. onCreate takes the
 * meal from the "parcelable_meal" argument, going back when it is missing, and setupViews builds a
 * URL from the server paths, the meal id, and the language and market codes. The WebView client
 * shows progress during each page load and hands link navigation to an external ACTION_VIEW
 * activity.
 */
package com.selrobex.android.ui.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import com.selrobex.android.AppSettings;
import com.selrobex.android.R;
import com.selrobex.android.model.Meal;
import com.selrobex.android.ui.ScreenInfo;

public class SavedMealNutritionPanelFragment extends AbstractFragment {
    /**
     * Copied from the meal in onCreate; stays 0 when there is no arguments bundle at all.
     */
    private long mealId;
    private Meal meal;

    @BindView(R.id.details_webview)
    WebView wv;

    public SavedMealNutritionPanelFragment() {
        super(ScreenInfo.Companion.getSettingsScreen());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // With no arguments the meal stays null and mealId 0; with arguments but no meal the
        // screen goes back and skips tracking.
        if (args != null) {
            meal = args.getParcelable("parcelable_meal");
            if (meal != null) {
                mealId = meal.getId();
            } else {
                goBack();
                return;
            }
        }
        // Tracked only on a fresh creation, not when restoring saved state.
        if (savedInstanceState == null) {
            trackPageView("meal_facts", String.valueOf(mealId));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Item id 1 is the one onOptionsItemSelected maps to goBack.
        menu.add(0, 1, 0, getString(R.string.shared_back)).setIcon(getResources().getDrawable(android.R.drawable.ic_menu_revert));
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            goBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getTitle() {
        return getString(R.string.saved_meal_title);
    }

    @Override
    public String getSubtitle() {
        // The meal's name is used only while its id still matches mealId; otherwise the generic
        // title is shown.
        if (meal != null && meal.getId() == mealId) {
            return meal.getName();
        } else {
            return getString(R.string.saved_meal_title);
        }
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideProgress();
                // Restores the generic loading message after hiding; onPageStarted swaps in the
                // details message again on the next load.
                setProgressMessage(R.string.shared_loading);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                setProgressMessage(R.string.details_loading);
                showProgress();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link opens outside the app; returning true stops the WebView from
                // navigating itself.
                startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(url)));
                return true;
            }
        });
        FragmentActivity activity = getActivity();
        StringBuffer buf = new StringBuffer()
                .append(getString(R.string.server_base_path))
                .append(getString(R.string.path_meal_details));
        String mealIdString = String.valueOf(mealId);
        // For mealId 42 the query becomes "?id=42&localized=true" followed by the lang and market
        // parameters.
        buf.append("?id=" + mealIdString).append("&localized=true");
        AppSettings appSettings = AppSettings.AppSettings;
        String lang = "&lang=" + appSettings.getLanguageCode(activity);
        String market = "&market=" + appSettings.getMarketCode(activity);
        buf.append(lang).append(market);
        wv.loadUrl(buf.toString());
    }
}
