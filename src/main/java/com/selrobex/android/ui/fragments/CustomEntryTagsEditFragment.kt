/*
 * Lets the user choose which tags an entry carries, from a checkbox list or by typing a new one
 * with suggestions. loadTags builds the tag list from the repository's tags plus the names passed
 * in the arguments, and setupViews then wires the list, the text input and the save button. The
 * picker rows are built lazily from that list and rebuilt after a tag is typed in. The fragment
 * switches between a List mode showing the checkboxes and an Input mode showing the text field,
 * and the mode decides the titles, the save action and what Back does. Saving sends the selected
 * names through the ResultReceiver found in the arguments and then navigates back.
 */
package com.selrobex.android.ui.fragments

import android.content.Context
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
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.selrobex.android.R
import com.selrobex.android.ListRow
import com.selrobex.android.domain.ManufacturerRegistry
import com.selrobex.android.domain.TagRepository
import com.selrobex.android.util.DebugLog
import com.selrobex.android.util.ViewUtils
import com.selrobex.android.ui.ScreenInfo
import com.selrobex.android.ui.SelectableTag
import com.selrobex.android.model.BrandEditState

class CustomEntryTagsEditFragment : AbstractListFragment(ScreenInfo.custom_entry_tags_edit_screen) {
    /**
     * Null until loadTags runs; this is how onPrepareOptionsMenu and hasNoTags tell "not loaded"
     * apart from "loaded but empty".
     */
    private var tagList: ArrayList<SelectableTag>? = null
    /**
     * Set by setMode: true in List mode and false in Input mode. It is read by
     * onPrepareOptionsMenu.
     */
    private var saveVisible = true

    private var suggestions: Array<String>? = null

    /**
     * Lazily built rows for the list. addTag sets it to null so the next read of pickerItems
     * rebuilds it from tagList.
     */
    private var pickerItemsCache: Array<ListRow>? = null

    /**
     * Set when saving starts, so handleBackPressed stops switching modes while the result is sent
     * and the fragment navigates back.
     */
    private var saving = false

    private enum class ViewMode { List, Input }
    private var mode: ViewMode = ViewMode.List

    /**
     * Row backed by one SelectableTag. Checking the box writes straight into that tag's
     * isSelected, so saveTags later reads the choice from tagList itself.
     */
    class CheckboxItem(item: SelectableTag) : ListRow {
        private var data: Any? = item

        private var rowView: View? = null
        private var titleView: TextView? = null
        private var checkBox: CheckBox? = null

        private val tagItem: SelectableTag? get() = data as? SelectableTag

        fun getData(): Any? { return data }

        fun setData(d: Any?) {
            require (d is SelectableTag) { "Data must be CheckboxItem object." }
            data = d
        }

        override fun isEnabled(): Boolean { return true }

        /**
         * Flips the tag first and then the box. The box's change listener calls setChecked again
         * with the same value, so the second write changes nothing.
         */
        override fun onClick() {
            val checked = tagItem?.isSelected ?: false
            setChecked(!checked)
            checkBox?.isChecked = !checked
        }

        private fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            setChecked(isChecked)
        }

        /**
         * The row view is inflated once per item and cached. Later calls only refresh the title,
         * the check state and the listener on the same view.
         */
        override fun createView(context: Context, position: Int): View {
            if (rowView == null) {
                val v = View.inflate(context, R.layout.checkbox_list_item_row, null)
                titleView = v.findViewById(R.id.checkbox_list_item_row_title)
                checkBox = v.findViewById(R.id.checkbox_list_item_row_checkbox)
                rowView = v
            }

            titleView?.text = tagItem?.name
            checkBox?.isChecked = tagItem?.isSelected ?: false
            // The listener is set after isChecked is assigned, so the refresh above does not reach
            // the tag through the listener.
            checkBox?.setOnCheckedChangeListener { buttonView, isChecked ->
                onCheckedChanged(buttonView, isChecked)
            }

            return rowView ?: View.inflate(context, R.layout.checkbox_list_item_row, null)
        }

        protected fun setChecked(selected: Boolean) {
            tagItem?.apply {
                isSelected = selected
            }
            setData(tagItem)
        }
    }

    /**
     * Row with a title whose view handles its own clicks by calling onClick. Each subclass
     * supplies what the click does.
     */
    private abstract class ClickableItem(
        private val title: String
    ) : ListRow {
        override fun isEnabled() = true
        abstract override fun onClick()

        override fun createView(context: Context, position: Int): View {
            val v = View.inflate(context, R.layout.titled_list_item_row, null)
            val titleView = v.findViewById<TextView>(R.id.titled_list_item_title)
            titleView.text = title
            v.setOnClickListener { onClick() }
            return v
        }
    }

    /**
     * Disabled, non-clickable section title. Its onClick does nothing, so dispatching a click to
     * it by position is harmless.
     */
    private class HeadingItem(private val title: String) : ListRow {
        override fun isEnabled() = false
        override fun onClick() {}

        override fun createView(context: Context, position: Int): View {
            val v = View.inflate(context, R.layout.shared_heading_small_row, null)
            val t = v.findViewById<TextView>(R.id.row_text)
            t.text = title
            return v
        }
    }

    private inner class CustomEntryTagsEditAdapter(
        private val context: Context,
        private val adapters: Array<ListRow>
    ): BaseAdapter() {
        /**
         * Each call reads the fragment's pickerItems rather than a fixed array. After addTag
         * clears the cache, notifyDataSetChanged makes the adapter see the rebuilt rows.
         */
        override fun getCount() = pickerItems.size
        override fun getItem(position: Int) = position
        override fun getItemId(position: Int) = position.toLong()
        override fun getView(position: Int, convertView: View?, parent: ViewGroup) = run {
            if (isLoggingEnabled())
                DebugLog.log(LOG_TAG, "DA inside getView")
            pickerItems[position].createView(context, position)
        }

        override fun isEnabled(position: Int): Boolean {
            if (isLoggingEnabled())
                DebugLog.log(LOG_TAG, "DA inside isEnabled")
            return pickerItems[position].isEnabled()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null)
            trackScreenView(SCREEN_NAME)
    }

    override fun hasSuggestions(): Boolean {
        return suggestions != null
    }

    /**
     * False while tagList is still null; true only once tags are loaded and none exist. With no
     * tags, setupViews opens straight in Input mode.
     */
    private fun hasNoTags() = tagList != null && tagList!!.isEmpty()

    private val currentPickerTitle get() =
        if (mode == ViewMode.Input)
            getString(R.string.custom_entry_edit_regional_tag_finder_title)
        else
            getString(R.string.custom_entry_edit_regional_tag_picker_title)

    private val screenTitle get() =
        getString(R.string.custom_entry_edit_title)

    /**
     * The row order is a heading, one checkbox per tag, a second heading, then the row that opens
     * the text input. For example, two tags give five rows: position 0 is a heading, 1 and 2 are
     * checkboxes, 3 is a heading and 4 is the input row.
     */
    private val pickerItems: Array<ListRow>
        get() {
            if (this.pickerItemsCache != null)
                return this.pickerItemsCache!!

            val result = ArrayList<ListRow>()

            result.add(HeadingItem(getString(R.string.custom_entry_edit_regional_tag_picker_select)))

            tagList?.forEach { result.add(CheckboxItem(it)) }

            result.add(HeadingItem(getString(R.string.custom_entry_edit_regional_tag_picker_more)))
            result.add(object: ClickableItem(getString(R.string.custom_entry_edit_regional_tag_finder_placeholder)) {
                override fun onClick() {
                    beginTagInput()
                }
            })

            this.pickerItemsCache = result.toTypedArray()
            return this.pickerItemsCache!!
        }

    /**
     * Clears any earlier text before switching, so the field starts empty each time the input row
     * is tapped.
     */
    private fun beginTagInput() {
        val inputView = requireView().findViewById<AutoCompleteTextView>(AC_TEXT)
        inputView.setText("")
        inputView.requestFocus()
        setMode(ViewMode.Input)
    }

    /**
     * The save button, the adapter, the button label and the input field are all set up before the
     * mode is applied, because setMode only toggles views that must already be configured.
     */
    override fun setupViews() {
        super.setupViews()

        val rootView = view ?: return

        setupSaveButton()
        getListView()?.adapter = CustomEntryTagsEditAdapter(requireContext(), pickerItems)
        setupTagEntry(rootView)
        setupTagInput()

        // setMode may have stored Input while no view existed. Reapplying it here makes the new
        // view match the stored mode.
        if (hasNoTags() || mode == ViewMode.Input)
            setMode(ViewMode.Input)
    }

    /**
     * Builds tagList from the repository's tags, marking a tag selected when its name appears in
     * the "others_tag_list" argument. Names not found among those tags are then appended as
     * selected tags. For example, repository tags [A, B] and passed names [B, C] give A
     * unselected, B selected and C selected. Missing arguments return the failure state before
     * tagList is created.
     */
    override fun loadTags(ctx: Context): AbstractFragment.FragmentState {
        val bs = BrandEditState()
        val bundle = arguments ?: return AbstractFragment.FragmentState.EMPTY_FAILURE_RESULT

        val bsArgs = bundle.getBundle(BrandEditState.BUNDLE_KEY) ?: Bundle()
        bs.readFrom(bsArgs)
        val productName = bundle.getString("others_product_name") ?: ""
        val toBeAddedTagsNames = bundle.getStringArrayList("others_tag_list")?.let { ArrayList(it) }
        val state = TagRepository.load(ctx, bs, productName)
        val existingTags = state.tags

        var existingTagIndex: Int
        tagList = ArrayList()

        existingTags?.let {
            if (isLoggingEnabled())
                DebugLog.log(LOG_TAG, "DA inside loadedTags is not null")

            for (et in existingTags) {
                // firstly - check if tag exists in input list
                existingTagIndex = if (toBeAddedTagsNames != null) {
                    toBeAddedTagsNames.indexOf(et.name)
                } else {
                    -1
                }

                // Add tag from regional data source
                tagList?.add(
                    SelectableTag(et.name ?: "", existingTagIndex != -1)
                )

                // after tag finished to add, remove it from the list
                if (existingTagIndex != -1)
                    // This removes only the first match. A name passed twice keeps one copy, which
                    // is appended again below. It changes only a copy, not the list held in the
                    // arguments bundle.
                    toBeAddedTagsNames?.removeAt(existingTagIndex)
            }
        }

        // we add the rest tags in tagList, in case if there are such
        toBeAddedTagsNames?.forEach {
            tagList?.add(SelectableTag(it, true))
        }

        // Suggestions are loaded after the tags, and setupTagInput attaches them to the text field
        // only when they are non-null.
        suggestions = ManufacturerRegistry.loadNames(ctx)

        return super.loadTags(ctx)
    }

    override fun getScreenTitle(): String = screenTitle
    override fun getPickerTitle(): String = currentPickerTitle

    /**
     * Returns true, meaning Back was handled here, only when the picker is hidden (Input mode) and
     * at least one tag exists. It then clears the field and returns to List mode. In every other
     * case, including while saving, Back is left to the caller.
     */
    override fun handleBackPressed(): Boolean {
        if (saving)
            return false
        val rootView = view ?: return false
        val pickerView = rootView.findViewById<LinearLayout>(P_LAY)
        if (!pickerView.isShown) {
            val tl = tagList
            if (tl != null && tl.isNotEmpty()) {
                rootView.findViewById<AutoCompleteTextView>(AC_TEXT).setText("")
                setMode(ViewMode.List)
                return true
            }
        }
        return false
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.common_save_menu, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        val saveMenuItem = menu.findItem(R.id.action_save)
        // The save action is hidden in Input mode and until tags are loaded. setMode triggers a
        // recheck through invalidateOptionsMenu.
        saveMenuItem.isVisible = saveVisible && tagList != null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_save -> { saveTags(); return true }
            else ->
                return super.onOptionsItemSelected(item)
        }
    }

    /**
     * The mode is stored before the view check, so a call made without a view still takes effect
     * when setupViews later reapplies it.
     */
    private fun setMode(d: ViewMode) {
        mode = d

        val rootView = view ?: return

        val pickerView = rootView.findViewById<LinearLayout>(P_LAY)
        pickerView.visibility = if (d == ViewMode.List) View.VISIBLE else View.GONE

        val editView = rootView.findViewById<LinearLayout>(EDIT_ROOT_LAY)
        if (d == ViewMode.Input) {
            editView.visibility = View.VISIBLE
            rootView.findViewById<AutoCompleteTextView>(AC_TEXT).requestFocus()
            ViewUtils.showKeyboard(rootView.findViewById<AutoCompleteTextView>(AC_TEXT))
            saveVisible = false
        } else {
            editView.visibility = View.GONE
            saveVisible = true
        }

        // refresh the title and the save action for the new mode
        getHostActivity()?.let {
            it.updateActionBarTitle(this)
            it.invalidateOptionsMenu()
        }
    }

    /**
     * Only checked tags are returned. The names go under "others_tag_list", the same key loadTags
     * reads, with result code 3, after which the fragment navigates back.
     */
    private fun saveTags() {
        saving = true
        // construct tags to return as results by selected
        val tList = ArrayList<String>()
        tagList?.let {
            it.forEach { item ->
                if (item.isSelected)
                    tList.add(item.name)
            }
        }
        val args = arguments
        if (args == null) {
            if (isLoggingEnabled())
                DebugLog.log(LOG_TAG, "DA inside onSave(), arguments are null")
            return
        }
        val resultReceiver = args.getParcelable<ResultReceiver>("result_receiver_result_receiver")
        val resultData = Bundle()
        resultData.putStringArrayList("others_tag_list", tList)
        resultReceiver?.send(3, resultData)
        navigateBack()
    }

    /**
     * Dispatches by position into the same rows the adapter shows, so positions line up with the
     * layout built in pickerItems.
     */
    override fun onPickerItemClick(parent: ListView, view: View, position: Int, id: Long) {
        pickerItems[position].onClick()
    }

    private fun setupSaveButton() {
        val saveTagButton = requireView().findViewById<Button>(R.id.custom_entry_adv_tag_save)
        saveTagButton.setOnClickListener {
            onSaveTagClick()
        }
    }

    fun onSaveTagClick() {
        commitTagInput()
    }

    /**
     * The Enter handler returns false, so the key event still goes on to the field after the tag
     * is committed.
     */
    private fun setupTagInput() {
        val inputView = requireView().findViewById<AutoCompleteTextView>(AC_TEXT)
        inputView.hint = getString(R.string.custom_entry_edit_regional_tag_finder_placeholder)
        suggestions?.let {
            inputView.setAdapter(ArrayAdapter(activity ?: requireContext(), R.layout.simple_dropdown_item_1line, it))
        }

        inputView.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER)
                commitTagInput()
            false
        }
    }

    private fun setupTagEntry(rootView: View) {
        val tagEntrySave = requireView().findViewById<Button>(R.id.custom_entry_adv_tag_save)
        tagEntrySave.text = getString(R.string.shared_save)
    }

    /**
     * Adds whatever is in the field, returns to List mode and hides the keyboard. An empty field
     * only switches the mode.
     */
    private fun commitTagInput() {
        val inputView = requireView().findViewById<AutoCompleteTextView>(AC_TEXT)
        addTag(inputView.text.toString())
        setMode(ViewMode.List)
        activity?.let {
            ViewUtils.hideKeyboard(it)
        }
    }

    /**
     * Empty text is ignored, and a tag that tagList already contains is not added again. A new tag
     * is added as selected, and the cached rows are dropped so the list shows its checkbox.
     */
    private fun addTag(tag: String?) {
        // if tag is null/empty, we just skip adding it
        if (tag == null || tag == "")
            return

        // if tagList is null, we create it
        if (tagList == null)
            tagList = ArrayList<SelectableTag>()

        val t = SelectableTag(tag, true)
        if (tagList == null || !tagList!!.contains(t)) {
            if (DebugLog.isEnabled()) DebugLog.log(LOG_TAG, "DA inside tagList doesn't contain the item")
            tagList?.add(t)

            // rebuild picker view's items list
            pickerItemsCache = null
            val rootView = getListView()
            val adapter = rootView?.adapter
            (adapter as CustomEntryTagsEditAdapter).notifyDataSetChanged()
        }
    }

    companion object {
        private const val LOG_TAG = "CustomEntryTagsEditFragment"
        private const val AC_TEXT = R.id.custom_entry_adv_tag_input_field

        private const val P_LAY = R.id.custom_entry_adv_tag_list

        private const val SCREEN_NAME = "customentrytags"

        private val EDIT_ROOT_LAY = R.id.custom_entry_adv_tag_input
    }
}
