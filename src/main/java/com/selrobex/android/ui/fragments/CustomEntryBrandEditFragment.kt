/*
 * Lets the user pick a brand type for a custom food entry and, for manufacturer, restaurant or
 * supermarket, type a brand name with suggestions. The fragment switches between a picker list and
 * a text input. Choosing a listed type starts a BrandLoadTask whose result fills the input's
 * autocomplete adapter, while choosing Own saves at once. The chosen type ordinal and name go into
 * a BrandEditState, whose result bundle is sent through a ResultReceiver from the arguments before
 * the screen closes. The canSave flag controls whether the save menu item is visible, and views
 * are found through a cache that is cleared when the view is destroyed.
 */
package com.selrobex.android.ui.fragments

import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.os.ResultReceiver
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView

import com.selrobex.android.ListRow
import com.selrobex.android.R
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.model.FoodBase
import com.selrobex.android.task.AsyncCallbacks
import com.selrobex.android.task.BrandLoadTask
import com.selrobex.android.util.DebugLog
import com.selrobex.android.util.ViewUtils
import com.selrobex.android.ui.ScreenInfo
import com.selrobex.android.state.BrandEditState

class CustomEntryBrandEditFragment : AbstractListFragment(ScreenInfo.getCustomEntryNutritionFactsEditScreen()) {

    /**
     * Which half of the layout is visible: the type picker list or the brand name input.
     */
    enum class ScreenType {
        List, Input
    }

    private var listRows: Array<ListRow>? = null
    /**
     * Kept in the fragment rather than the view, so setupAdapter can reapply it to a newly built
     * view.
     */
    private var screenType: ScreenType = ScreenType.List
    /**
     * Set once saving begins; while it is true, back presses are not consumed here.
     */
    private var saving: Boolean = false
    /**
     * Controls whether the save action is shown; it is set only after a listed manufacturer type
     * is chosen and is reset when backing out of the input.
     */
    private var canSave = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tracks the screen once per creation, not again when the fragment is restored from saved
        // state.
        if( savedInstanceState == null ){
            trackScreen( screenName )
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.common_save_menu, menu)
    }

    override fun isSaveAllowed(): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops cached views so that lookups after a new view is created don't return views from
        // the destroyed layout.
        clearViewCache()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_save -> {
                saveBrand()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        val saveBrandMenu = menu.findItem(R.id.action_save)
        // Save stays hidden until canSave is set; callers invalidate the options menu to make this
        // run again.
        saveBrandMenu.isVisible = canSave
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Returning true consumes the back press. From the input screen it clears the field, returns
     * to the picker list and hides save. From the list, or while saving, it returns false so the
     * press is handled elsewhere.
     */
    override fun onBackPressed(): Boolean {
        if (saving) {
            return false
        }

        val view = this.view
        if (view != null) {
            val pickersView = view.findViewById<View>(R.id.custom_entry_adv_brand_types_list)
            // The picker list is hidden only on the input screen.
            if (!pickersView.isShown) {
                val autoCompleteTextView = findViewCached(ViewIds.custom_entry_adv_brand_input_field) as AutoCompleteTextView
                autoCompleteTextView.setText("")
                setScreenType(ScreenType.List)
                canSave = false
                activity?.invalidateOptionsMenu()
                return true
            }
        }

        return false
    }

    override fun onListItemClick(l: ListView, v: View, position: Int, id: Long) {
        super.onListItemClick(l, v, position, id)
    }

    // Views already looked up by id
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Receives the brand load result. On a null or failed result it closes the screen and reports
     * the error. On success it sets the input's autocomplete suggestions from the string array in
     * the result bundle, or an empty array when the key is missing. Any exception raised here is
     * caught and dropped.
     */
    private val brandLoadListener = object : AsyncCallbacks.TaskCallback<AbstractFragment.FragmentResult> {
        override fun onTaskStart() {}

        override fun onTaskCancel() {}

        override fun onTaskResult(result: AbstractFragment.FragmentResult?) {
            try {
                // The result can arrive after the fragment's UI is gone.
                if (!isUiAvailable()) return
                if (result == null || !result.isSuccess) {
                    closeScreen()
                    handleTaskError(result)
                    return
                }
                result.bundle?.let {
                    val autoCompleteList = it.getStringArray("others_brand_edit_auto_complete_list") ?: arrayOf()
                    val context = activity ?: requireContext()
                    val adapter = ArrayAdapter<String>(context, R.layout.simple_dropdown_item_1line, autoCompleteList)
                    val brandNameEditText = findViewCached(ViewIds.custom_entry_adv_brand_input_field) as AutoCompleteTextView
                    brandNameEditText.setAdapter(adapter)
                }
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Looks up a view by id and stores it in the map, which is created on first use. It returns
     * null without caching when the fragment has no view. A stored null counts as a miss, so that
     * id is looked up again on the next call.
     */
    fun findViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var view: View? = viewCache!![id]
        if (view == null) {
            view = (this.view ?: return null).findViewById(id)
            viewCache!![id] = view
        }

        return view
    }

    /**
     * Shows either the list or the input, focusing the field and opening the keyboard for Input.
     * It then asks the host activity to refresh titles so the subtitle from screenTitle matches.
     * When the fragment has no view, only screenType changes.
     */
    fun setScreenType(brandEditScreenType: ScreenType) {
        screenType = brandEditScreenType
        view?.let {
            it.findViewById<View>(R.id.custom_entry_adv_brand_types_list).visibility = if (brandEditScreenType == ScreenType.List) View.VISIBLE else View.GONE
            if (brandEditScreenType == ScreenType.Input) {
                it.findViewById<View>(R.id.custom_entry_adv_brand_input).visibility = View.VISIBLE
                (findViewCached(ViewIds.custom_entry_adv_brand_input_field) as AutoCompleteTextView).requestFocus()
                ViewUtils.showKeyboard(findViewCached(ViewIds.custom_entry_adv_brand_input_field) as AutoCompleteTextView)
            } else {
                it.findViewById<View>(R.id.custom_entry_adv_brand_input).visibility = View.GONE
            }
            val hostActivity = getHostActivity()
            if(hostActivity != null) {
                hostActivity.updateTitles(this)
            }
        }
    }

    private val brandEditState = BrandEditState()

    /**
     * Used as the subtitle and depends on screenType, which is why setScreenType refreshes the
     * titles after changing it.
     */
    private val screenTitle: String
        get() = if (screenType == ScreenType.Input) 
            getString(R.string.custom_entry_edit_regional_brand_name_title) 
        else 
            getString(R.string.custom_entry_edit_regional_brand_type_picker_title)

    /**
     * Runs the load on AsyncTask's thread pool executor and gives it the application context
     * rather than the activity.
     */
    private fun startBrandLoad(type: FoodBase.ManufacturerType) {
        val task: AsyncCallbacks.TaskCallback<AbstractFragment.FragmentResult> = brandLoadListener
        val context: Context = requireContext()
        val applicationContext: Context = context.applicationContext
        BrandLoadTask(task, this, applicationContext, type).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Returns listRows when it is set. Otherwise it builds six rows in display order: a heading,
     * then Manufacturer, Restaurant and Supermarket rows that open the name input, then a second
     * heading, then an Own row that saves at once.
     */
    private fun buildPickerItems(): Array<ListRow> {
        val listRows1 = listRows
        if (listRows1 != null) {
            return listRows1
        }

        val rows = ArrayList<ListRow>()
        rows.add(HeadingRow(getString(R.string.custom_entry_edit_regional_brand_type_picker_brand)))

        rows.add(object : TitledRow(getString(R.string.ManuManufacturer)) {
            override fun onSelected() {
                selectManufacturer(FoodBase.ManufacturerType.Manufacturer)
            }
        })

        rows.add(object : TitledRow(getString(R.string.ManuRestaurant)) {
            override fun onSelected() {
                selectManufacturer(FoodBase.ManufacturerType.Restaurant)
            }
        })

        rows.add(object : TitledRow(getString(R.string.ManuSupermarket)) {
            override fun onSelected() {
                selectManufacturer(FoodBase.ManufacturerType.Supermarket)
            }
        })

        rows.add(HeadingRow(getString(R.string.custom_entry_edit_regional_brand_type_picker_none)))

        // Own needs no typed name, because saveBrand puts a fixed string in its place.
        rows.add(object : TitledRow(getString(R.string.ManuOwn)) {

            override fun onSelected() {
                brandEditState.typeOrdinalSetter = FoodBase.ManufacturerType.Own.ordinal
                saveBrand()
            }
        })

        return rows.toTypedArray()
    }

    /**
     * Starts the suggestion load, records the type ordinal, switches to the name input and
     * rebuilds the menu so that save appears. A null type throws IllegalArgumentException.
     */
    private fun selectManufacturer(type: FoodBase.ManufacturerType?) {
        if (type == null)
            throw IllegalArgumentException("Manufacturer type can't be null")

        startBrandLoad(type)
        brandEditState.typeOrdinalSetter = type.ordinal
        (findViewCached(ViewIds.custom_entry_adv_brand_input_field) as AutoCompleteTextView).requestFocus()
        setScreenType(ScreenType.Input)
        canSave = true
        val activity = this.activity
        if (activity != null) {
            activity.invalidateOptionsMenu()
        }
    }

    /**
     * Hides the keyboard and marks saving. It fills the state's name from the field or, for Own,
     * from a fixed string, then sends result code 2 with the state's bundle to the ResultReceiver
     * from the arguments and closes the screen. Missing arguments end the save without sending,
     * and are logged when debugging is on. A missing receiver ends it silently.
     */
    fun saveBrand() {
        val activity1 = activity
        if (activity1 != null) {
            ViewUtils.hideKeyboard(activity1)
        }

        saving = true
        brandEditState.nameSetter =
            if (brandEditState.manufacturerType != FoodBase.ManufacturerType.Own) {
                (findViewCached(ViewIds.custom_entry_adv_brand_input_field) as AutoCompleteTextView).text.toString()
            } else {
                getString(R.string.custom_entry_edit_regional_own_manu)
            }

        val bundle = arguments
        if (bundle == null) {
            if (isDebugEnabled())
                DebugLog.log(logTag, "DA inside onSave(), arguments are null")
            return
        }

        val resultReceiver = bundle.getParcelable<ResultReceiver>("result_receiver_result_receiver") ?: return
        resultReceiver.send(2, brandEditState.resultBundle)
        closeScreen()
    }

    override val title: String
        get() = getString(R.string.custom_entry_edit_title)

    override fun getSubtitle(): String? {
        return screenTitle
    }

    /**
     * Sets the picker adapter and makes Enter in the input field trigger a save.
     */
    override fun setupAdapter() {
        super.setupAdapter()
        setListAdapter(PickerAdapter(requireContext(), buildPickerItems()))
        (findViewCached(ViewIds.custom_entry_adv_brand_input_field) as AutoCompleteTextView).setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
                if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    saveBrand()
                }
                // Returning false leaves the key event to the field's default handling.
                return false
            }
        })

        // Reapplies a remembered Input screen to the newly built views.
        if (screenType != ScreenType.List) {
            setScreenType(screenType)
        }
    }

    /**
     * Adapts the row array to the ListView, and items are identified by their position.
     */
    private inner class PickerAdapter internal constructor(private val context: Context, private val pickers: Array<ListRow>) : BaseAdapter() {

        override fun getCount(): Int {
            return pickers.size
        }

        override fun getItem(position: Int): Any {
            return position
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }


        /**
         * Ignores convertView, so each call inflates a fresh row view.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val v: View
            val item = pickers[position]
            v = item.createView(context, position)
            return v
        }

        /**
         * Delegates to the row so that heading rows cannot be selected.
         */
        override fun isEnabled(position: Int): Boolean {
            return pickers[position].isEnabled
        }
    }

    /**
     * Section heading that shows a title and cannot be selected.
     */
    private inner class HeadingRow(private val title: String) : ListRow {

        override fun createView(context: Context, position: Int): View {
            val view = View.inflate(context, R.layout.shared_heading_small_row, null)
            val label = view.findViewById<View>(R.id.row_text) as TextView
            label.text = title
            return view
        }

        override val isEnabled: Boolean
            get() = false

        override fun onSelected() {}
    }

    /**
     * Selectable row that shows a title; subclasses supply onSelected, which a click on the row
     * view triggers.
     */
    abstract inner class TitledRow(private val title: String) : ListRow {

        private var titleView: TextView? = null

        override fun createView(context: Context, position: Int): View {
            val view = View.inflate(context, R.layout.titled_list_item_row, null)
            titleView = view.findViewById(R.id.titled_list_item_title)
            titleView?.let { it.text = title }

            // The click is handled by the row view itself, not by onListItemClick.
            view.setOnClickListener { onSelected() }
            return view
        }

        override val isEnabled: Boolean
            get() = true
    }

    companion object {
        /**
         * Tag for debug log messages; screenName is the name passed to trackScreen.
         */
        private const val logTag = "CustomEntryBrandEditFragment"
        private const val screenName = "add_food_brand_edit"
    }
}
