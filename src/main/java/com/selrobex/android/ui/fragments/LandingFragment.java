/*
 * Shows a landing screen that hides the shared layout's title, sub-title, diary and foods sections
 * and turns the remaining buttons into shortcuts to food searches, diary, exercise, history,
 * weight, recipes, registration, settings and themes. The fragment registers under the landing
 * screen identity and records a page view only on first creation. Its options menu and button
 * visibility both depend on whether SettingsManager reports the default language. Every navigation
 * is handed to an inherited go method, always called with null.
 */
package com.selrobex.android.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.selrobex.android.CounterApplication;
import com.selrobex.android.R;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.ui.ScreenInfo;
import com.selrobex.android.util.Logger;
import com.selrobex.android.util.UIUtils;

public class LandingFragment extends AbstractFragment {
    private static final String LOG_TAG = "LandingFragment";
    /**
     * Page name passed to trackPageCreate when the screen is first created.
     */
    private static final String URL_PATH = "landing";

    public LandingFragment() {
        super(ScreenInfo.LANDING);
    }

    @Override
    public boolean isHomeButtonUpEnabled() {
        // Up navigation is enabled only when the application reports the summary home type for the
        // hosting activity.
        return CounterApplication.isSummaryHomeType(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the fragment is being recreated, for example after rotation, so
        // the page view is tracked once and not on every restore.
        if (savedInstanceState == null) {
            trackPageCreate(URL_PATH);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        if (isDebugEnabled()) {
            Logger.d(LOG_TAG, "inside onCreateOptionsMenu");
        }
        // The superclass runs first so its menu items stay, and the landing items are inflated
        // after them.
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.landing_options_menu, menu);

        // Outside the default language the register entry is dropped from the menu, in step with
        // the recipes button that setupViews hides.
        if (!SettingsManager.isDefaultLanguage(getActivity())) {
            menu.removeItem(R.id.register);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // True marks the two handled items as consumed, and any other id gets the superclass's
        // answer.
        boolean result = true;
        switch ( item.getItemId() )
        {
        case R.id.register:
            goRegisterSplash(null);
            break;
        case R.id.search_home_menu:
            goFoodJournal(null);
            break;
        default:
            result = super.onOptionsItemSelected(item);
            break;

        }
        return result;
    }

    @Override
    protected void setupViews() {
        if (isDebugEnabled()) {
            Logger.d(LOG_TAG, "inside setupViews");
        }
        // Inherited view setup runs before this method changes visibility or attaches listeners.
        super.setupViews();
        View rootView = getView();
        // getView returns null when no view exists yet, and then nothing is set up.
        if (rootView != null) {
            FragmentActivity activity = getActivity();
            // The lookups are not null-checked, so the layout must contain every id used here or a
            // NullPointerException follows.
            View header = rootView.findViewById(R.id.title_bar);
            header.setVisibility(View.GONE);
            header = rootView.findViewById(R.id.sub_title_bar);
            header.setVisibility(View.GONE);
            header = rootView.findViewById(R.id.diary_header);
            header.setVisibility(View.GONE);
            header = rootView.findViewById(R.id.foods_layout);
            header.setVisibility(View.GONE);
            header = rootView.findViewById(R.id.main_layout);
            // The background comes from the theme attribute screen_bg1, resolved through
            // UIUtils.getResourceId, so it follows the active theme.
            header.setBackgroundResource(UIUtils.getResourceId(activity, R.attr.screen_bg1));

            // One variable is reused for each lookup, and the listeners do not read it, so
            // reassigning it later does not affect them.
            Button button;

            // Main Buttons
            button = (Button)rootView.findViewById(R.id.search_food_button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goFoodsQuickPick(null);
                }
            });

            button = (Button)rootView.findViewById(R.id.search_restaurant_button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goRestaurantQuickPick(null);
                }
            });

            button = (Button)rootView.findViewById(R.id.search_popular_packaged_button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goPopularBrandsQuickPick(null);
                }
            });

            button = (Button)rootView.findViewById(R.id.search_supermarket_branded_button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goSupermarketBrandsQuickPick(null);
                }
            });

            button = (Button)rootView.findViewById(R.id.diary_button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goFoodJournal(null);
                }
            });

            button = (Button)rootView.findViewById(R.id.exercise_button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goExerciseDiary(null);
                }
            });

            button = (Button)rootView.findViewById(R.id.history_button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goCalendarHistory(null);
                }
            });

            button = (Button)rootView.findViewById(R.id.weight_button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goWeightTracker(null);
                }
            });

            button = (Button)rootView.findViewById(R.id.recipes_button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goRecipes(null);
                }
            });

            // The same language check feeds both the recipes button, which is visible only in the
            // default language, and the login button below.
            boolean isEnglish = SettingsManager.isDefaultLanguage(activity);
            button.setVisibility(isEnglish ? View.VISIBLE : View.GONE);

            button = (Button)rootView.findViewById(R.id.login_button);
            // The login button is never shown: outside the default language it is INVISIBLE and
            // still takes up its space, and in the default language it is GONE and takes none.
            button.setVisibility(!isEnglish ? View.INVISIBLE : View.GONE);

            button = (Button)rootView.findViewById(R.id.register_button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goRegisterSplash(null);
                }
            });

            button = (Button)rootView.findViewById(R.id.settings_button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goSettings(null);
                }
            });

            button = (Button)rootView.findViewById(R.id.themes_button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goThemes(null);
                }
            });
        }
    }

    @Override
    protected boolean hasViewDataLoaded() {
        // Returns false on every call, and this fragment keeps no loaded-data state of its own.
        return false;
    }

}
