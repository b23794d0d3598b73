/*
 * Lets the user pick a brand type from a fixed list, then type a brand name, and returns both to
 * the caller through a ResultReceiver. The screen has two states, List and Input, kept in the view
 * model's screenType. setScreenType switches the two containers, the keyboard and the back
 * callback together. Tapping a row calls applyManufacturerType, which stores the type ordinal in
 * manufacturerBundle, starts a task whose result fills the autocomplete suggestions, and switches
 * to Input. The view model's isLoading flag sets whether the save item is visible, and saveBrand,
 * run from that item or the Enter key, writes the name and sends the bundle.
 */
package com.selrobex.android.features.feature_create_new_food.ui.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.ResultReceiver
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView

import androidx.activity.OnBackPressedCallback

import app.customentry.ui.CustomEntryPageSpec
import app.ui.binding2.SearchLayoutBinding

import com.selrobex.android.ViewFactory
import com.selrobex.android.cores.core_entity.domain.AbstractRecipe.RecipeManufacturerType
import com.selrobex.android.cores.core_network.task.BrandEditAutoCompleteListTask
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.features.feature_create_new_food.ui.view_model.CustomEntryBrandEditFragmentViewModel
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.fragments.AbstractListFragment
import com.selrobex.android.util.Logger

import com.selrobex.android.R.id as Id
import com.selrobex.android.R.layout as Layout2
import com.selrobex.android.R.menu as Menu2
import com.selrobex.android.R.string as StringRes

/**
 * The fragment also serves as the ProgressPresenter for the autocomplete task, passing its
 * progress calls to the base fragment's loading indicator.
 */
class CustomEntryBrandEditFragment : AbstractListFragment(CustomEntryPageSpec.getBrandEditPage()),
    WorkerTask.ProgressPresenter {
    private var _binding: SearchLayoutBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window the !! throws
     * NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * Created disabled, so Back does its default work until setScreenType turns this on. It is on
     * only in Input while not editing, and then Back clears the text and returns to List instead
     * of leaving the screen.
     */
    private val backToListCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            binding.searchInput.setText("")
            setScreenType(BrandEditScreenType.List)
            viewModel.isLoading = false
            activity?.invalidateOptionsMenu()
        }
    }

    val viewModel: CustomEntryBrandEditFragmentViewModel
        get() = getViewModel() as CustomEntryBrandEditFragmentViewModel

    override fun getScreenTitle(): String = getString(StringRes.brand_edit_title)
    override fun getViewModelClass(): Class<*> = CustomEntryBrandEditFragmentViewModel::class.java
    override fun getSubtitle(): String = getSubtitleText()
    override fun getActionBarLayoutType(): ActionBarLayoutType = ActionBarLayoutType.CommonBlack

    override fun isCachedContentAvailable(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The save action is this screen's menu.
        setHasOptionsMenu(true)
        // Defaults to false when there are no arguments or the key is absent.
        viewModel.isFromBarcodeFlow = arguments?.getBoolean("others_is_from_barcode_flow") ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = SearchLayoutBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Loads nothing; the rows are built locally in onFinishLoading.
     */
    override fun startDataLoad() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyWindowInsets(binding.root)
        // Tying the callback to viewLifecycleOwner removes it when the view is destroyed, so no
        // stale callback touches a null binding.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backToListCallback)

        // drops whitespace-only input while the rest of the field is blank
        binding.searchInput.filters += InputFilter { source, _, _, dest, dstart, dend ->
            if (source?.isNotEmpty() == true && source.all { it.isWhitespace() } &&
                dest.removeRange(dstart, dend).isBlank()) ""
            else null
        }

        binding.searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // The save item shows only in Input with non-blank text; invalidateOptionsMenu
                // makes onPrepareOptionsMenu apply the new flag.
                viewModel.isLoading = viewModel.screenType == BrandEditScreenType.Input && !s.isNullOrBlank()
                activity?.invalidateOptionsMenu()
            }
        })
    }

    override fun onFinishLoading() {
        super.onFinishLoading()
        // Uses cached viewModel.entries when present, otherwise builds a fresh row set.
        setListAdapter(BrandListAdapter(requireContext(), buildAdapters()))
        // Enter on key-down saves. Returning false still passes the key event on to the default
        // handling.
        binding.searchInput.setOnKeyListener { _, keyCode, keyEvent ->
            if (keyEvent.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) saveBrand()
            false
        }
        // Reapplies a non-List screen type kept in the view model, so the Input container,
        // keyboard and back callback match it again.
        if (viewModel.screenType != BrandEditScreenType.List) {
            setScreenType(viewModel.screenType)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(Menu2.brand_edit, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == Id.action_save) {
            saveBrand()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Visibility follows isLoading, which the text watcher and applyManufacturerType keep up
        // to date.
        menu.findItem(Id.action_save).isVisible = viewModel.isLoading
    }

    override fun onListItemClick(l: ListView, v: View, position: Int, id: Long) {
        super.onListItemClick(l, v, position, id)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so it does not outlive its views; later binding access throws.
        _binding = null
    }

    /**
     * Builds six rows: two non-clickable headers and four action rows. The last row's label
     * depends on isSaved, as does the type ManufacturerOrOwnRow applies.
     */
    private fun buildAdapters(): Array<ViewFactory> {
        return viewModel.entries ?: arrayListOf<ViewFactory>().apply {
            add(HeaderRow(getString(StringRes.brand_type_header)))
            add(ManufacturerRow(getString(StringRes.brand_manufacturer)))
            add(RestaurantRow(getString(StringRes.brand_restaurant)))
            add(SupermarketRow(getString(StringRes.brand_supermarket)))
            add(HeaderRow(getString(StringRes.brand_other_header)))
            add(
                ManufacturerOrOwnRow(
                    getString(
                        if (viewModel.isSaved) StringRes.brand_own_saved
                        else StringRes.brand_own
                    )
                )
            )
        }.toTypedArray()
    }

    /**
     * Refreshed through updateTitleAndSubtitle each time setScreenType runs, so the subtitle
     * follows the current state.
     */
    private fun getSubtitleText(): String {
        return when (viewModel.screenType) {
            BrandEditScreenType.Input -> getString(StringRes.brand_input_subtitle)
            else -> getString(StringRes.brand_type_subtitle)
        }
    }

    /**
     * Holds the latest task so a newer type selection can cancel it.
     */
    private var brandListTask: BrandEditAutoCompleteListTask? = null

    private fun fetchBrandAutoCompleteList(manType: RecipeManufacturerType) {
        // A load still running for a type picked before would otherwise finish last and win.
        brandListTask?.cancel(true)
        // Passes this as ProgressPresenter, so the task's progress shows through showLoading and
        // hideLoading.
        brandListTask = BrandEditAutoCompleteListTask(brandListCallback, this, requireContext().applicationContext, manType)
            .also { it.execute() }
    }

    /**
     * Does nothing for blank text. If arguments exist but hold no receiver, it returns without
     * sending or going back. Only null arguments reach the debug log.
     */
    fun saveBrand() {
        if (!binding.searchInput.text.isNullOrBlank()) {
            activity?.let { UIUtils.hideSoftKeyboard(it) }
            // Set before the receiver is called. Any later setScreenType then keeps the back
            // callback disabled, and disabling it here lets goBack leave the screen instead of
            // returning to List.
            viewModel.isEditing = true
            backToListCallback.isEnabled = false
            viewModel.manufacturerBundle.setPropertyName(binding.searchInput.text.toString())

            arguments?.let { args ->
                args.getParcelable<ResultReceiver>("result_receiver_result_receiver")?.apply {
                    // The bundle carries the type ordinal stored by applyManufacturerType and the
                    // name set just above.
                    send(2, viewModel.manufacturerBundle.bundle)
                    goBack()
                }
                return
            }

            if (isLoggingEnabled) Logger.debug(LOG_TAG, "DA inside onSave(), arguments are null")
        }
    }

    /**
     * Throws IllegalArgumentException on null. The save item reflects any text already in the
     * field: with "Acme" present, isLoading becomes true and save shows at once.
     */
    private fun applyManufacturerType(manType: RecipeManufacturerType?) {
        if (manType != null) {
            fetchBrandAutoCompleteList(manType)
            viewModel.manufacturerBundle.setTypeOrdinal(manType.ordinal)
            binding.searchInput.requestFocus()
            setScreenType(BrandEditScreenType.Input)
            viewModel.isLoading = !binding.searchInput.text.isNullOrBlank()
            activity?.invalidateOptionsMenu()
        } else {
            throw IllegalArgumentException("Manufacturer type can't be null")
        }
    }

    fun setScreenType(brandEditScreenType: BrandEditScreenType) {
        viewModel.screenType = brandEditScreenType
        // Example: after saveBrand sets isEditing, switching to Input leaves the callback off, so
        // Back no longer resets the field.
        backToListCallback.isEnabled = brandEditScreenType == BrandEditScreenType.Input && !viewModel.isEditing
        // With no view yet, only the view model and the callback change; the containers, keyboard
        // and titles wait.
        view?.apply {
            findViewById<View>(Id.brand_list_container).visibility = if (brandEditScreenType == BrandEditScreenType.List) View.VISIBLE else View.GONE
            if (brandEditScreenType == BrandEditScreenType.Input) {
                findViewById<View>(Id.brand_input_container).visibility = View.VISIBLE
                binding.searchInput.run {
                    requestFocus()
                    UIUtils.showKeyboard(this)
                }
            } else {
                findViewById<View>(Id.brand_input_container).visibility = View.GONE
                activity?.let { UIUtils.hideSoftKeyboard(it) }
            }
            baseActivity?.updateTitleAndSubtitle(this@CustomEntryBrandEditFragment)
        }
    }

    override fun showProgress() = showLoading()

    override fun hideProgress() = hideLoading()

    /**
     * Runs each autocomplete task's outcome through handleResult. A result that is not a
     * RemoteOpResult becomes null through as? and is handled as a failure.
     */
    private var brandListCallback = object : WorkerTask.TaskCallbacks {
        override fun onPreExecute() {}

        override suspend fun onTaskFinished(task: Any?) = handleResult(task as? RemoteOpResult)

        override fun onPostExecute() {}

        private fun handleResult(result: RemoteOpResult?) {
            try {
                // Stops when the fragment is no longer attached, before any binding access.
                if (!this@CustomEntryBrandEditFragment.isAttachedAndAlive()) return
                if (result != null && result.isSuccessful) {
                    result.additionalInfo?.apply {
                        // A missing array gives an empty adapter, which clears earlier
                        // suggestions. A null additionalInfo leaves the current adapter in place.
                        val resultArray = getStringArray("others_brand_edit_auto_complete_list") ?: arrayOf()
                        binding.searchInput.setAdapter(ArrayAdapter(activity ?: requireContext(), Layout2.brand_autocomplete_item, resultArray))
                    }
                } else {
                    // On failure Back goes back to its default behavior, the loading indicator is
                    // hidden, and the base class handles the failed result.
                    backToListCallback.isEnabled = false
                    this@CustomEntryBrandEditFragment.hideLoading()
                    onRemoteOpFailed(result)
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Screen states stored in the view model: List shows the type rows, Input shows the name
     * field.
     */
    enum class BrandEditScreenType {
        List, Input;

        companion object
    }

    /**
     * Each position maps to one ViewFactory. isEnabled delegates to it, so header rows cannot be
     * clicked. getView ignores convertView and inflates a new view on every call.
     */
    private inner class BrandListAdapter(private val context: Context, private val adapters: Array<ViewFactory>) : BaseAdapter() {
        override fun getCount(): Int = adapters.size

        override fun getItem(position: Int): Any = position

        override fun getItemId(position: Int): Long = position.toLong()

        override fun isEnabled(position: Int): Boolean = adapters[position].isEnabled()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View = adapters[position].createView(context, position)
    }

    /**
     * Section title row. It is disabled and inflated with no parent, so its layout parameters come
     * from the ListView.
     */
    private inner class HeaderRow(private val title: String) : ViewFactory {
        override fun prepare() {}

        override fun isEnabled(): Boolean = false

        @SuppressLint("InflateParams")
        override fun createView(context: Context, position: Int): View {
            return View.inflate(context, Layout2.brand_header_row, null).apply {
                findViewById<TextView>(Id.header_title).text = title
            }
        }
    }

    /**
     * Clickable row. A tap calls prepare, which each subclass maps to one manufacturer type
     * through applyManufacturerType.
     */
    abstract inner class ActionRow(private val title: String) : ViewFactory {
        private var label: TextView? = null

        abstract override fun prepare()

        override fun isEnabled(): Boolean = true

        @SuppressLint("InflateParams")
        override fun createView(context: Context, position: Int): View {
            return View.inflate(context, Layout2.brand_action_row, null).apply {
                label = findViewById<TextView>(Id.row_title)?.apply {
                    text = title
                }
                setOnClickListener { handleClick(this@ActionRow, it) }
            }
        }

        private fun handleClick(row: ActionRow, v: View) {
            row.prepare()
        }
    }

    private inner class ManufacturerRow(title: String) : ActionRow(title) {
        override fun prepare() = this@CustomEntryBrandEditFragment.applyManufacturerType(RecipeManufacturerType.Manufacturer)
    }

    private inner class RestaurantRow(title: String) : ActionRow(title) {
        override fun prepare() = this@CustomEntryBrandEditFragment.applyManufacturerType(RecipeManufacturerType.Restaurant)
    }

    private inner class SupermarketRow(title: String) : ActionRow(title) {
        override fun prepare() = this@CustomEntryBrandEditFragment.applyManufacturerType(RecipeManufacturerType.Supermarket)
    }

    /**
     * Uses Manufacturer when the view model marks the entry as saved and Own otherwise, matching
     * the two labels chosen in buildAdapters.
     */
    private inner class ManufacturerOrOwnRow(title: String) : ActionRow(title) {
        override fun prepare() = this@CustomEntryBrandEditFragment.applyManufacturerType(
            if (viewModel.isSaved) RecipeManufacturerType.Manufacturer else RecipeManufacturerType.Own
        )
    }

    companion object {
        /**
         * Tag for the debug message in saveBrand, which is written only when isLoggingEnabled is
         * set.
         */
        private const val LOG_TAG = "CustomEntryBrandEditFragment"
        private const val SCREEN_NAME = "add_food_brand_edit"
    }
}
