/*
 * Builds the side navigation list and handles taps on it. getItemAdapters creates and caches an
 * ordered array of screen entries and unselectable section titles, and SideNavigationAdapter maps
 * list positions straight onto that array. A tap on an enabled entry opens its screen only when it
 * differs from currentDisplayScreen, then toggles the parent SlidingMenu.
 * highlightSideNavigationItem and invalidateList use the same cached array to check the row that
 * matches a screen.
 */
package com.selrobex.android.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selrobex.android.ListItemAdapter;
import com.selrobex.android.R;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.data.LocaleHelper;
import com.selrobex.android.ui.ScreenInfo;
import com.selrobex.android.util.Logger;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;

/* Fragment to display the list of available screens in side navigation bar.
 * 
 */
public class SideNavigationFragment
        extends AbstractListFragment {
    private static final String LOG_TAG = "SideNavigationFragment";
    /**
     * Set through setParentMenu. It must be set before any enabled row is tapped, because
     * onListItemClick toggles it without a null check.
     */
    private SlidingMenu menu;

    public static final int NO_ICON = 0;
    // initial screen info is going to be null, after clicking, it should be updated as our current display screen.
    public static final ScreenInfo NO_SCREEN = null;
    /**
     * Compared by reference with the tapped entry's screen to skip navigating again. Both taps and
     * highlightSideNavigationItem update it.
     */
    private ScreenInfo currentDisplayScreen = NO_SCREEN;
    /**
     * A null value means the next getItemAdapters call rebuilds the entries.
     */
    private SideNavigationSectionOption[] itemAdapters;

    public SideNavigationFragment() {
        super(ScreenInfo.SIDE_NAVIGATION);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListAdapter(new SideNavigationAdapter(getItemAdapters()));
    }


    public void invalidateList() {
        // Dropping the cache makes the entries that depend on settings and locale be checked
        // again. A new adapter is then attached, and the settings entry is checked and recorded as
        // the current screen.
        itemAdapters = null;
        setListAdapter(new SideNavigationAdapter(getItemAdapters()));
        highlightSideNavigationItem(ScreenInfo.SETTINGS);
    }

    @Override
    protected void showLoadingScreen() {
        // This list shows no loading overlay of its own; the override does nothing.
        return;
    }

    @Override
    protected void hideLoadingScreen() {
        return;
    }

    /**
     * The base getScreen returns null, so entries that don't override it, such as section titles,
     * report no screen.
     */
    public abstract class SideNavigationSectionOption implements ListItemAdapter {
        public ScreenInfo getScreen() {
            return null;
        }
    }

    private SideNavigationSectionOption[] getItemAdapters() {
        // Order matters: array index equals list position, and highlightSideNavigationItem relies
        // on that. With neither optional condition true the array has 12 entries. With both true
        // it has 15, adding community, professionals and recipes.
        if (null == itemAdapters) {
            ArrayList<SideNavigationSectionOption> adapters = new ArrayList<SideNavigationSectionOption>();

            adapters.add(new SideNavigationSectionItem(R.drawable.menudrawer_icon_home_default, R.string.root_my_summary, ScreenInfo.HOME));
            adapters.add(new SideNavigationSectionItem(R.drawable.menudrawer_icon_fooddiary_default, R.string.root_food_diary, ScreenInfo.FOOD_JOURNAL));
            adapters.add(new SideNavigationSectionItem(R.drawable.menudrawer_icon_sylenor_default, R.string.root_exer_diary, ScreenInfo.EXERCISE_DIARY));
            adapters.add(new SideNavigationSectionItem(R.drawable.menudrawer_icon_calendar_default, R.string.root_diet_calendar, ScreenInfo.CALENDAR_HISTORY));
            adapters.add(new SideNavigationSectionItem(R.drawable.menudrawer_icon_weighttracker_default, R.string.root_weight_tracker, ScreenInfo.WEIGHT_TRACKER));

            final Context ctx = getActivity();
            // This one flag controls both the community entry and the recipes entry.
            final boolean isWebLive = SettingsManager.isShowMemberRecipes(ctx);
            if (isWebLive)
                adapters.add(new SideNavigationSectionItem(R.drawable.menudrawer_icon_members_default, R.string.root_community, ScreenInfo.NEWS_FEED));

            if(LocaleHelper.isEnglishResourceFile(ctx)) {
            	adapters.add(new SideNavigationSectionItem(R.drawable.menudrawer_icon_professional_default, R.string.my_professionals, ScreenInfo.PROFESSIONAL));
            }

            adapters.add(new SideNavigationSectionTitle(R.string.shared_quick_pick));

            adapters.add(new SideNavigationSectionItem(R.drawable.menudrawer_icon_foods_default, R.string.shared_foods, ScreenInfo.FOODS_QUICK_PICK));
            adapters.add(new SideNavigationSectionItem(R.drawable.menudrawer_icon_restaurants_default, R.string.ManuRestaurant, ScreenInfo.RESTAURANTS_QUICK_PICK));
            adapters.add(new SideNavigationSectionItem(R.drawable.menudrawer_icon_brands_default, R.string.ManuManufacturer, ScreenInfo.POPULAR_BRANDS_QUICK_PICK));
            adapters.add(new SideNavigationSectionItem(R.drawable.menudrawer_icon_supermarket_default, R.string.ManuSupermarket, ScreenInfo.SUPERMARKET_BRANDS_QUICK_PICK));
            if (isWebLive)
                adapters.add(new SideNavigationSectionItem(R.drawable.menudrawer_icon_recipes_default, R.string.recipes_recipes, ScreenInfo.RECIPES));

            // A section title with no label, placed before the settings entry.
            adapters.add(new SideNavigationSectionTitle());

            adapters.add(new SideNavigationSectionItem(R.drawable.menudrawer_icon_settings_default, R.string.root_settings, ScreenInfo.SETTINGS));

            itemAdapters = adapters.toArray(new SideNavigationSectionOption[adapters.size()]);
        }
        return itemAdapters;
    }

    public class SideNavigationSectionTitle
            extends SideNavigationSectionOption {
        /**
         * Integer.MIN_VALUE marks "no label", so the label view keeps its inflated text.
         */
        int labelId = Integer.MIN_VALUE;

        public SideNavigationSectionTitle() {
            super();
        }

        public SideNavigationSectionTitle(int labelId) {
            super();
            this.labelId = labelId;
        }

        @Override
        public View createView(Context context, int position) {
            View view = View.inflate(context, R.layout.side_navigation_list_section_title_item, null);
            if (labelId != Integer.MIN_VALUE) {
                ((TextView) view.findViewById(R.id.label)).setText(context.getString(labelId));
            }

            return view;
        }

        @Override
        public boolean isEnabled() {
            // Titles are disabled, so the adapter reports them as not enabled and onListItemClick
            // returns early for them.
            return false;
        }

        @Override
        public void clicked() {
        }
    }

    public class SideNavigationSectionItem
            extends SideNavigationSectionOption {
        int iconId;
        int labelId;
        ScreenInfo screen;

        public SideNavigationSectionItem(int iconId, int labelId, ScreenInfo screen) {
            super();
            this.iconId = iconId;
            this.labelId = labelId;
            this.screen = screen;
        }

        @Override
        public View createView(Context context, int position) {
            View view = View.inflate(context, R.layout.side_navigation_list_item, null);
            ((ImageView) view.findViewById(R.id.logo)).setImageResource(iconId);
            ((TextView) view.findViewById(R.id.label)).setText(context.getString(labelId));

            return view;
        }

        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        public void clicked() {
            // Navigation goes through the fragment's showScreen with this entry's screen.
            showScreen(this.screen, null);
        }

        @Override
        public ScreenInfo getScreen() {
            return this.screen;
        }
    }


    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // disabled items (section titles) are ignored
        if (!((ListItemAdapter) l.getItemAtPosition(position)).isEnabled()) {
            if (isDebugEnabled())
                Logger.d(LOG_TAG, "DA inside onListItemClicked where item is clicked although its enabled property is set to false, with position: " + position);

            return;
        }

        final SideNavigationSectionItem currentPositionAdapter = ((SideNavigationSectionItem) l.getItemAtPosition(position));
        // Tapping the screen already shown skips navigation and the loading screen, but the menu
        // still toggles.
        if (this.currentDisplayScreen != currentPositionAdapter.getScreen()){
            currentPositionAdapter.clicked();
            getBaseActivity().showLoadingScreen();
        }

        // In SlidingMenu, a false argument toggles without animation.
        menu.toggle(false);
        this.currentDisplayScreen = currentPositionAdapter.getScreen();
    }

    public class SideNavigationAdapter
            extends BaseAdapter {
        /**
         * The same array that getItemAdapters returns, so a position here matches an index in that
         * array.
         */
        ListItemAdapter[] adapters;

        public SideNavigationAdapter(ListItemAdapter[] adapters) {
            this.adapters = adapters;
        }

        @Override
        public int getCount() {
            return adapters.length;
        }

        @Override
        public Object getItem(int position) {
            return adapters[position];
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call; convertView is not reused.
            return adapters[position].createView(getActivity(), position);
        }

        public void clicked(int position) {
            adapters[position].clicked();
        }

        @Override
        public boolean isEnabled(int position) {
            // Reporting disabled positions lets ListView treat title rows as not selectable.
            return adapters[position].isEnabled();
        }
    }

    @Override
    protected boolean isCommonMenuAvailable() {
        return false;
    }

    @Override
    protected boolean hideSearchMenuItem() {
        return false;
    }

    public void setParentMenu(SlidingMenu menu) {
        this.menu = menu;
    }
    public void highlightSideNavigationItem(ScreenInfo screen) {
        // -1 means no entry matched; the first entry whose screen is the same reference wins. For
        // example, HOME is at index 0, so that row is checked. With no match, all checks are
        // cleared.
        int selectionIdx = -1;
        final SideNavigationSectionOption[] aItems = getItemAdapters();
        for (int i = 0; i < aItems.length; i++) {
            final SideNavigationSectionOption currentItem = aItems[i];
            if (currentItem.getScreen() == screen)  {
                selectionIdx = i;
                break;
            }
        }
        if (selectionIdx >= 0)
            getListView().setItemChecked(selectionIdx, true);
        else
            getListView().clearChoices();
        // The screen is recorded even when no row matched it.
        this.currentDisplayScreen = screen;
    }
}
