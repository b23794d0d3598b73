/*
 * Lists names of one manufacturer type beginning with one letter, both taken from the arguments
 * ("type" as an int defaulting to 1, "exp" as a char defaulting to 'A'). init fills names from
 * ManufacturerCollection.search, and setupViews reads that array to show either the list or a
 * formatted "not found" message. Tapping a name opens the manufacturer tag pick screen for it, and
 * the options menu leads to creating a custom entry or going back.
 */
package com.selrobex.android.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selrobex.android.R;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.core.ui.BaseListFragment;
import com.selrobex.android.data.ManufacturerCollection;
import com.selrobex.android.data.recipe.AbstractRecipe;
import com.selrobex.android.util.AnalyticsUtils;

public class ManufacturersStartingWithFragment extends BaseListFragment {

    private static final int NEW_ID = Menu.FIRST;
    private static final int CANCEL_ID = Menu.FIRST + 1;
    private static final int HOME_ID = Menu.FIRST + 2;
    private static final String URL_PATH = "manufacturers_beginning_with";

    protected static final int MESSAGE_OK = 0;
    protected static final int MESSAGE_FAIL = 1;

    String[] names;

    char start = 'A';
    AbstractRecipe.RecipeManufacturerType type = AbstractRecipe.RecipeManufacturerType.Manufacturer;

    private static final String TAG = ManufacturersStartingWithFragment.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The type is resolved once here and reused for titles, the empty message and analytics,
        // while the raw int is forwarded again on clicks.
        type = AbstractRecipe.RecipeManufacturerType.fromInt(getArguments().getInt("type", 1));
        start = getArguments().getChar("exp", 'A');

        if (savedInstanceState == null) {
            // The tracked expression joins the type's label and the starting letter with an
            // underscore.
            String expression = type.getLabel() + "_" + start;
            AnalyticsUtils.getInstance(getActivity()).trackPageCreate(URL_PATH, expression);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.manufacturers_search_results, container, false);
    }

    @Override
    public boolean init() {
        boolean result = false;
        try {
            // Any exception from the lookup leaves names unset and reports false.
            names = ManufacturerCollection.search(getActivity(), type, start).getNames();
            result = true;
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    @Override
    public void setupViews() {
        super.setupViews();
        getListView().setEmptyView(this.getHelper().getViewById(R.id.search_results_empty));
        // With no names the list's empty view is shown, with its text naming the type and the
        // letter.
        if (names == null || names.length == 0) {
            TextView msg = (TextView) this.getHelper()
                    .getViewById(R.id.search_results_empty_text);
            msg.setText(this.getHelper().getFormatedStringResource(
                    R.string.manufacturers_starting_with_not_found,
                    type.toString(getActivity()), start));
        } else {
            setListAdapter(new ArrayAdapter<String>(getActivity(), R.layout.simple_list_item_1,
                    names));
        }
    }

    @Override
    protected void setupTitles() {
        getActivityHelper().setSubTitle(R.string.shared_quick_pick);
        getActivityHelper().setTitle(
                this.getHelper().getFormatedStringResource(R.string.manufacturers_starting_with_ipad_title,
                        type.toString(getActivity()), start));
    }

    @Override
    protected void setupHeaderBar() {
        getHelper().setHeaderBarValues(R.drawable.header_bar_fooddairy, R.string.root_food_diary,
                getHelper().getFormatedStringResource(R.string.manufacturers_starting_with_ipad_title,
                        type.toString(getActivity()), start));

    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

        super.onListItemClick(l, v, position, id);

        // The row's text is the manufacturer name, which becomes the next screen's "exp".
        String exp = l.getItemAtPosition(position).toString();

        Bundle bundle = new Bundle();
        bundle.putString("exp", exp);
        // The raw type is forwarded with the same default of 1, and "man" marks the query as a
        // manufacturer search.
        bundle.putInt("type", getArguments().getInt("type", 1));
        bundle.putBoolean("man", true);
        getActivityHelper().startFragment(R.id.fragment_manufacturer_tag_pick, bundle);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.add(Menu.NONE, NEW_ID, Menu.NONE,
                getHelper().getStringResource(R.string.search_add_custom)).setIcon(
                getResources().getDrawable(android.R.drawable.ic_menu_add));
        menu.add(Menu.NONE, CANCEL_ID, Menu.NONE,
                getHelper().getStringResource(R.string.shared_back)).setIcon(
                getResources().getDrawable(android.R.drawable.ic_menu_revert));
        menu.add(Menu.NONE, HOME_ID, Menu.NONE,
                getHelper().getStringResource(R.string.shared_counter_home)).setIcon(
                getResources().getDrawable(R.drawable.ic_home));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case NEW_ID:
                createNewItem();
                return true;
            case CANCEL_ID:
                getActivity().onBackPressed();
                return true;
            case HOME_ID:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void createNewItem() {
        Bundle bundle = new Bundle();
        int targetId;
        // A non-default market or language opens the advanced editor and passes the type along;
        // otherwise the plain editor starts with an empty bundle.
        if (SettingsManager.isNonDefaultMarketOrLanguage()) {
            targetId = R.id.fragment_custom_entry_edit_advanced;
            bundle.putInt("type", getArguments().getInt("type", -1));
        } else {
            targetId = R.id.fragment_custom_entry_edit;
        }
        getActivityHelper().startFragment(targetId, bundle);
    }
}
