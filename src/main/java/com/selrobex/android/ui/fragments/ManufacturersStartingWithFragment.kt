/*
 * Lists the manufacturer names of one type that start with one letter, both read from the fragment
 * arguments. loadFragmentState runs ManufacturerQuery.search and keeps the names in results.
 * setupViews shows those names, or, if there are none, an empty view with a not-found message.
 * Clicking a row sends the caller's arguments back, with the name as the search expression plus
 * meal-plan extras. The menu offers cancel, home and a new search.
 */
package com.selrobex.android.ui.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.os.ResultReceiver
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.selrobex.android.R
import com.selrobex.android.domain.Manufacturer.ManufacturerType
import com.selrobex.android.domain.ManufacturerQuery
import com.selrobex.android.domain.MealType
import com.selrobex.android.ui.ScreenInfo

class ManufacturersStartingWithFragment :
    AbstractListFragment(ScreenInfo.mealPlannerScreen) {

    /**
     * Null until loadFragmentState runs; isTrackingEnabled and setupViews treat null like an empty
     * result.
     */
    private var results: Array<String>? = null
    private var letter = 'A'
    private var searchType = ManufacturerType.Manufacturer

    override val title: String
        get() = getString(R.string.shared_quick_pick)

    override val subtitle: String
        get() = getString(R.string.manufacturers_starting_with_ipad_title)
            .format(searchType.getDisplayName(activity as Context), letter)

    /**
     * Same copy as in ManufacturerTagPickFragment: the meal type defaults to Breakfast, the
     * receiver is null unless it is a ResultReceiver, and nothing is copied without arguments.
     */
    private fun putMealPlanExtras(intent: Intent) {
        val args = arguments
        if (args != null) {
            intent.putExtra(
                "foods_meal_type",
                args.getInt("foods_meal_type", MealType.Breakfast.ordinal)
            )

            intent.putExtra(
                "meal_plan_is_from_meal_plan",
                args.getBoolean("meal_plan_is_from_meal_plan")
            )

            intent.putExtra(
                "meal_plan_day_of_week",
                args.getInt("meal_plan_day_of_week")
            )
            intent.putExtra(
                "result_receiver_meal_plan_result_receiver",
                args.getParcelable<Parcelable>("result_receiver_meal_plan_result_receiver") as? ResultReceiver
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing type defaults to 1 here and in row clicks, but to -1 in the new-search menu
        // path.
        val intentQp = arguments?.getInt("quick_picks_search_type", 1) ?: 1
        searchType = ManufacturerType.fromInt(intentQp)
        // The letter is read as a Char from the key that the click handler fills with a String
        // name.
        letter = arguments?.getChar("quick_picks_search_exp", 'A') ?: 'A'

        if (savedInstanceState == null) {
            // Stored only on first creation as "<typeKey>_<letter>", for example "<typeKey>_B".
            putStringValue(BEGINNING_WITH_KEY, searchType.typeKey + "_" + letter)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.manufacturer_starting_with, menu)
    }

    override val isTrackingEnabled: Boolean
        get() {
            return results != null
        }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            R.id.manu_starting_with_cancel_id -> onCancelClicked()
            R.id.manu_starting_with_home_id -> navigateHome(null)
            // The new search carries only the search type and the meal-plan extras, not the
            // current letter.
            R.id.manu_starting_with_new_id -> {
                val i = Intent()
                val intentQp =
                    arguments?.getInt("quick_picks_search_type", -1) ?: -1
                i.putExtra("quick_picks_search_type", intentQp)
                putMealPlanExtras(i)
                onNewSearch(i)
            }
        }
        // The super call runs even after one of the items above has been handled.
        return super.onOptionsItemSelected(item)
    }

    override fun onListItemClick(lv: ListView, v: View, position: Int, id: Long) {
        super.onListItemClick(lv, v, position, id)

        // The row's text becomes the expression returned to the caller.
        val searchExpression = lv.getItemAtPosition(position)
            .toString()
        val savedIntent = arguments
        val callbackIntent = Intent()
        if (savedIntent != null) {
            callbackIntent.putExtras(savedIntent)
        }

        // set the intent to pass back selected item and search expression
        callbackIntent.putExtra("quick_picks_search_exp", searchExpression)
        callbackIntent.putExtra(
            "quick_picks_search_type",
            savedIntent?.getInt("quick_picks_search_type", 1) ?: 1
        )

        callbackIntent.putExtra("man", true)
        putMealPlanExtras(callbackIntent)
        onSearchResultClicked(callbackIntent)
    }

    override fun setupViews() {
        super.setupViews()

        val v = view ?: return
        // The empty view is set before the check, so an empty result shows it with the not-found
        // text.
        listView?.emptyView = v.findViewById<LinearLayout>(R.id.empty_contents)
        if (results == null || results!!.isEmpty()) {
            val emptyText = v.findViewById<TextView>(R.id.search_results_empty_text)
            emptyText.text = getString(R.string.manufacturers_starting_with_not_found)
                .format(searchType.getDisplayName(activity as Context), letter)

            return
        }

        listAdapter = ArrayAdapter(
            activity ?: requireContext(),
            R.layout.simple_list_item_1,
            results!!
        )
    }

    override fun loadFragmentState(ctx: Context): FragmentState {
        // The query runs here, before the base state is built, so results is filled by the time
        // setupViews reads it.
        results = ManufacturerQuery.search(ctx, searchType, letter).names.toTypedArray()
        return super.loadFragmentState(ctx)
    }

    companion object {
        private val BEGINNING_WITH_KEY = "manufacturers_beginning_with"
    }
}
