/*
 * Lets the user tick which tags apply to a custom entry and add new ones, then sends the ticked
 * labels back through a ResultReceiver taken from the fragment arguments. The list is driven by a
 * ViewFactory array cached in the view model: a header, one checkbox row per tag, a second header
 * and an "add" row whose click switches the screen into input mode. Committing typed text adds a
 * checked tag, clears the cached array and refreshes the adapter so the new row appears. Tags,
 * screen type and menu flags live in the view model, so they outlast the view, while bindings
 * exist only between onCreateView and onDestroyView.
 */
package com.selrobex.android.features.feature_create_new_food.ui.fragments

import android.content.Context
import android.os.Bundle
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ListView
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.fragment.app.viewModels

import com.selrobex.android.ViewFactory
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.CaseInsensitiveLabel
import com.selrobex.android.ui.fragments.AbstractListFragment
import com.selrobex.android.util.Logger
import com.selrobex.android.viewmodel.CustomEntryTagsEditFragmentViewModel
import com.selrobex.android.viewmodel.CustomEntryTagsEditFragmentViewModel.TagsEditScreenType
import com.selrobex.android.R.id as Id
import com.selrobex.android.R.layout as Layout
import com.selrobex.android.R.menu as Menu2
import com.selrobex.android.R.string as StringRes
import app.ui.binding2.SearchListBinding
import app.customentry.ui.CustomEntryPageSpec

class CustomEntryTagsEditFragment : AbstractListFragment(CustomEntryPageSpec.getTagsEditPage()) {

    /**
     * Header row; isEnabled false makes the adapter report it as not clickable, and prepare is
     * empty so a click that reaches onListItemClick does nothing.
     */
    private class TitleEntry(private val title: String) : ViewFactory {
        override fun isEnabled(): Boolean = false
        override fun prepare() {
            // do nothing
        }

        override fun createView(context: Context, position: Int): View {
            val view = View.inflate(context, Layout.l, null)
            view.findViewById<TextView>(Id.T).text = title
            return view
        }

    }

    val viewModel: CustomEntryTagsEditFragmentViewModel by viewModels()

    /**
     * Built once per view and cached in the view model, and cleared when the view is destroyed. addNewTag clears
     * the cache so the next read rebuilds it with the new tag included. Order: header, one
     * checkbox per tag item, second header, then the "add" row.
     */
    private val entries: Array<ViewFactory>
        get() {
            // A null cache means it was never built for this view or addNewTag/onDestroyView
            // cleared it.
            var tags = viewModel.tags
            if (tags == null) {
                val tagEditEntries = mutableListOf<ViewFactory>()
                tagEditEntries.add(TitleEntry(getString(StringRes.z)))
                // With null tagItems the list holds only the two headers and the add row.
                viewModel.tagItems?.forEach {
                    tagEditEntries.add(CheckboxTagEntry(it))
                }

                tagEditEntries.add(TitleEntry(getString(StringRes.y)))
                tagEditEntries.add(AddTagEntry(getString(StringRes.w)))

                tags = tagEditEntries.toTypedArray()

                viewModel.tags = tags
            }

            return tags
        }

    private fun addNewTag(newTagLabel: String?) {

        // Null and "" are ignored, but whitespace-only text still becomes a tag.
        if (newTagLabel.isNullOrEmpty()) return

        if (viewModel.tagItems == null) viewModel.tagItems = arrayListOf()

        // New tags start checked, so a tag the user types is included by saveTags unless they
        // untick it; the duplicate test relies on CaseInsensitiveLabel equality.
        val newTagItem = CaseInsensitiveLabel(newTagLabel, checked = true)
        if (viewModel.tagItems?.contains(newTagItem) == true) return

        if (Logger.isDebugEnabled()) {
            Logger.debug(TAG, "DA inside tagList doesn't contain the item")
        }
        viewModel.tagItems?.add(newTagItem)

        // Clearing the cache first matters: notifyDataSetChanged makes the adapter read the
        // fragment's entries getter, which then rebuilds with the new row.
        viewModel.tags = null
        (getListView()?.adapter as CustomEntryTagsEditAdapter).notifyDataSetChanged()
    }

    /**
     * The type is stored even with no view, so onFinishLoading can reapply it when the view is
     * recreated.
     */
    private fun setScreenType(screenType: TagsEditScreenType) {
        viewModel.screenType = screenType

        if (view == null) return

        // List mode shows the empty container (its text commits input); Input mode shows the input
        // container instead.
        binding.emptyContainer.isVisible = screenType == TagsEditScreenType.List

        if (screenType == TagsEditScreenType.Input) {
            binding.container.isVisible = true

            binding.searchInput.requestFocus()
            UIUtils.showKeyboard(binding.searchInput)
            // isInitialized false hides the save item in onPrepareOptionsMenu while the user is
            // typing.
            viewModel.isInitialized = false
        } else {
            binding.container.isVisible = false
            viewModel.isInitialized = true
        }

        // The subtitle comes from toolbarTitle, which depends on the screen type just set, and
        // invalidating the menu reruns onPrepareOptionsMenu.
        baseActivity?.let {
            it.updateTitleAndSubtitle(this@CustomEntryTagsEditFragment)
            it.invalidateOptionsMenu()
        }
    }

    private val toolbarTitle: String
        get() = if (viewModel.screenType == TagsEditScreenType.Input)
            getString(StringRes.x)
        else
            getString(StringRes.A)

    private fun showTagInput() {
        // Without a view there is nothing to reset, so the screen type is left unchanged.
        val binding = _binding ?: return

        binding.searchInput.setText("")
        binding.searchInput.requestFocus()

        setScreenType(TagsEditScreenType.Input)
    }

    private var _binding: SearchListBinding? = null
    private val binding: SearchListBinding
        get() = _binding!!

    /**
     * Row whose click, handled by the row view itself, runs the subclass's prepare.
     */
    private abstract class ClickableEntry(private val title: String) : ViewFactory {
        override fun isEnabled(): Boolean = true

        private fun onClickDelegate(ignored: View) {
            prepare()
        }

        override fun createView(context: Context, position: Int): View {
            val view = View.inflate(context, Layout.n, null)
            view.findViewById<TextView>(Id.a0).text = title
            view.setOnClickListener(::onClickDelegate)
            return view
        }

    }

    private inner class AddTagEntry(title: String) : ClickableEntry(title) {
        override fun prepare() {
            showTagInput()
        }
    }

    /**
     * The wrapped label is the same object held in viewModel.tagItems, so toggling here changes
     * what saveTags reads. The inflated row is kept and reused on later createView calls.
     */
    class CheckboxTagEntry(item: CaseInsensitiveLabel) : ViewFactory {
        private var item: Any = item
        private var rootView: View? = null
        private var titleView: TextView? = null
        private var checkBox: CheckBox? = null

        private fun getCheckboxItem(): CaseInsensitiveLabel? {
            return getItem() as CaseInsensitiveLabel?
        }

        private fun onCheckedChanged(buttonView: CompoundButton, checked: Boolean) {
            setChecked(checked)
        }

        override fun isEnabled(): Boolean = true

        override fun prepare() {
            val item = getCheckboxItem()
            // A missing item counts as unchecked, so the toggle sets it to true.
            val newValue = !(item?.checked ?: false)
            setChecked(newValue)
            // Setting isChecked fires onCheckedChanged, which writes the same value again.
            checkBox?.isChecked = newValue
        }

        override fun createView(context: Context, position: Int): View {
            // Inflate only on the first call; later calls just rebind text, state and listener
            // onto the kept views.
            if (rootView == null) {
                val view = View.inflate(context, Layout.a, null)
                rootView = view
                titleView = view.findViewById(Id.h)
                checkBox = view.findViewById(Id.g)
            }
            titleView?.text = getCheckboxItem()?.label
            checkBox?.isChecked = getCheckboxItem()?.checked ?: false
            checkBox?.setOnCheckedChangeListener(::onCheckedChanged)
            return rootView ?: View.inflate(context, Layout.a, null)
        }

        fun getItem(): Any? {
            return item
        }

        protected fun setChecked(checked: Boolean) {
            getCheckboxItem()?.checked = checked
            setItem(getCheckboxItem())
        }

        /**
         * Anything other than a CaseInsensitiveLabel throws IllegalArgumentException.
         */
        fun setItem(data: Any?) {
            if (data !is CaseInsensitiveLabel) {
                throw IllegalArgumentException("Data must be CheckboxItem object.")
            }

            item = data
        }

    }

    private fun hasNoTags(): Boolean {
        // Null tagItems yields false, so only an existing but empty list forces input mode in
        // onFinishLoading.
        return viewModel.tagItems?.isEmpty() ?: false
    }

    private fun saveTags() {
        // Once set, isFlagEnabled returns false from its first check.
        viewModel.isEditable = true

        val otherTagsBundle = arrayListOf<String>()
        // Only checked labels are sent, in list order; unchecked ones are dropped.
        viewModel.tagItems?.forEach { item ->
            if (item.checked) {
                otherTagsBundle.add(item.label)
            }
        }

        val arguments = arguments

        if (arguments == null) {
            if (isLoggingEnabled) {
                Logger.debug(TAG, "DA inside onSave(), arguments are null")
            }
            return
        }

        // A missing receiver means nothing is sent, though the screen still goes back.
        val receiver: ResultReceiver? = arguments.getParcelable(
            "result_receiver_result_receiver"
        )

        val tagsBundle = Bundle().apply { putStringArrayList("others_tag_list", otherTagsBundle) }
        // Result code 3 with the labels under "others_tag_list".
        receiver?.send(3, tagsBundle)
        goBack()
    }

    /**
     * Empty input adds nothing but still returns to List mode and hides the keyboard.
     */
    private fun commitNewTag() {
        addNewTag(binding.searchInput.text.toString())
        setScreenType(TagsEditScreenType.List)

        activity?.let { UIUtils.hideSoftKeyboard(it) }
    }

    private fun bindClickListeners() {
        binding.emptyText.setOnClickListener(this::handleAddButtonClick)
    }

    private fun handleAddButtonClick(ignored: View) {
        commitInput()
    }

    private fun handleEnterKey(ignored: View, keyCode: Int, event: android.view.KeyEvent): Boolean {
        // Matching only ACTION_DOWN stops one Enter press from committing twice (down and up);
        // returning false lets the event continue.
        if (event.action == android.view.KeyEvent.ACTION_DOWN && keyCode == android.view.KeyEvent.KEYCODE_ENTER) {
            commitNewTag()
        }
        return false
    }

    /**
     * Nothing is loaded; all data comes from the view model.
     */
    override fun startDataLoad() {
    }

    fun commitInput() { commitNewTag() }

    override fun onFinishLoading() {
        super.onFinishLoading()

        if (view == null) return

        bindClickListeners()

        val ctx = activity
        // The adapter reads counts and rows through the fragment's entries getter, so the cached
        // array is built here on first use.
        getListView()?.let {
            it.adapter = CustomEntryTagsEditAdapter(requireContext(), entries)
        }

        setupRootView(binding.root)

        // Known tag names become suggestions for the input field.
        val tagNames = viewModel.tagNames
        if (tagNames != null) {
            binding.searchInput.setAdapter(
                ArrayAdapter(
                    ctx ?: requireContext(),
                    Layout.m,
                    tagNames
                )
            )
        }

        binding.searchInput.setOnKeyListener(this::handleEnterKey)

        binding.emptyText.text = getString(StringRes.V)

        // An empty tag list, or restoring a view that was left in Input mode, opens the input
        // directly.
        if (hasNoTags() || viewModel.screenType == TagsEditScreenType.Input) setScreenType(TagsEditScreenType.Input)
    }

    override fun isCachedContentAvailable(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The save action is this screen's menu.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(Menu2.a, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = SearchListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The adapter and cached rows hold views from the destroyed layout, so both are dropped;
        // entries rebuild on next use.
        getListView()?.adapter = null
        viewModel.tags = null

        _binding = null
    }

    override fun onListItemClick(l: ListView, v: View, position: Int, id: Long) {
        // Positions map straight to array indexes: header does nothing, checkbox toggles, add row
        // opens input.
        val entries = entries
        entries[position].prepare()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            Id.a -> {
                saveTags()

                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        val saveMenuItem = menu.findItem(Id.a)

        // Save shows only in List mode and once tagItems exists.
        saveMenuItem.isVisible = viewModel.isInitialized && viewModel.tagItems != null
    }

    override fun getScreenTitle(): String? = getString(StringRes.E)

    override fun getViewModelClass(): Class<*> = CustomEntryTagsEditFragmentViewModel::class.java

    override fun getSubtitle(): String? = toolbarTitle

    /**
     * When the empty container is not shown (input mode) and tags exist, the input is cleared, the
     * screen returns to List and true is reported; otherwise false.
     */
    override fun isFlagEnabled(): Boolean {
        if (viewModel.isEditable) return false

        if (view == null) return false

        val emptyContainerVisible: Boolean = binding.emptyContainer.isShown
        if (!emptyContainerVisible && !viewModel.tagItems.isNullOrEmpty()) {
            binding.searchInput.setText("")
            setScreenType(TagsEditScreenType.List)

            return true
        }
        return false
    }

    override fun getActionBarLayoutType(): ActionBarLayoutType = ActionBarLayoutType.CommonBlack

    private inner class CustomEntryTagsEditAdapter(
        private val context: Context,
        private val entries: Array<ViewFactory>
    ) : BaseAdapter() {
        override fun getCount(): Int {
            return this@CustomEntryTagsEditFragment.entries.size
        }

        /**
         * The position itself stands as the item; rows are looked up through entries instead.
         */
        override fun getItem(index: Int): Any {
            return index
        }

        override fun getView(index: Int, view: View?, parent: ViewGroup): View {
            if (isLoggingEnabled) {
                Logger.debug(TAG, "DA inside getView")
            }
            return this@CustomEntryTagsEditFragment.entries[index].createView(context, index)
        }

        override fun isEnabled(position: Int): Boolean {
            if (isLoggingEnabled) {
                Logger.debug(TAG, "DA inside isEnabled")
            }
            return this@CustomEntryTagsEditFragment.entries[position].isEnabled()
        }

        override fun getItemId(position: Int): Long = position.toLong()
    }

    companion object {
        private val TAG = "CustomEntryTagsEditFragment"
        private const val SCREEN_NAME = "customentrytags"
    }

}
