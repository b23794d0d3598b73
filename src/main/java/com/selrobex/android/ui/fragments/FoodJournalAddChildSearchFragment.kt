/*
 * Runs a food search page inside the food journal's add flow: typing in the search box fetches
 * suggestions, and a submitted query fetches a page of recipe summaries, both shown in one
 * ListView whose adapter is swapped between the two lists. Suggestions come from
 * SuggestionQueryTask through autoSuggestCallback and results from FoodJournalAddSearchTask
 * through searchCallback, and each callback drops its result once the fragment or its view is
 * gone. The last built list is kept in autoCompleteItems or searchItems, so runPendingSearch can
 * show it again when the view is rebuilt, before falling back to a query passed in at creation or
 * to fresh suggestions. A blank header whose height follows the box's focus sits among the
 * suggestions, and image-recognition events are logged when suggestions or the search key are
 * used.
 */
package com.selrobex.android.ui.fragments

import android.app.SearchManager
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.AsyncTask
import android.os.Bundle
import android.os.Parcelable
import android.os.ResultReceiver
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AbsListView
import android.widget.ListView
import android.widget.TextView

import androidx.transition.AutoTransition
import androidx.transition.TransitionManager

import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.id as ViewIds

import app.ui.binding.SearchListBinding

import com.selrobex.android.ViewFactory
import com.selrobex.android.cores.core_entity.domain.CustomSuggestionText
import com.selrobex.android.cores.core_entity.domain.FoodImageRecognitionLogging.ActionType
import com.selrobex.android.cores.core_entity.domain.FoodImageRecognitionLogging.ScreenType
import com.selrobex.android.cores.core_entity.domain.FoodImageRecognitionLogging.TextType
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.RecipeSummary.RecipeSummaryCollection
import com.selrobex.android.cores.core_entity.enums.CheckedItemType
import com.selrobex.android.cores.core_network.task.FoodImageCaptureDisplaySubmitInformationTask
import com.selrobex.android.cores.core_network.task.FoodJournalAddSearchTask
import com.selrobex.android.cores.core_network.task.SuggestionQueryTask
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.cores.core_provider.FoodProvider
import com.selrobex.android.cores.core_provider.FoodProviderManager
import com.selrobex.android.cores.core_provider.FoodSearchIndex
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.dialogs.BaseDialogFragment
import com.selrobex.android.dialogs.ConfirmationDialogHelper
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.ItemAdapter
import com.selrobex.android.ui.customviews.CustomSearchInputLayout
import com.selrobex.android.ui.customviews.FilterVisibilityListener
import com.selrobex.android.util.Logger
import com.selrobex.android.viewmodel.FoodJournalAddChildSearchFragmentViewModel

import kotlinx.coroutines.launch
import android.widget.ImageView
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.cores.core_entity.domain.FoodImageRecognitionLogging
import com.selrobex.android.cores.core_entity.domain.RecipeSummary
import java.util.Locale

class FoodJournalAddChildSearchFragment : AbstractFoodJournalAddChildListFragment(NavigationTarget.foodSearchPage) {
    /**
     * The suggestion list last shown; it is non-null only while suggestions, not search results,
     * are the current list, so applyPendingLists can restore it.
     */
    private var autoCompleteItems: Array<ViewFactory>? = null
    /**
     * Blank spacer view placed in the suggestion list by FallbackItem; its height switches between
     * shownLayoutParams and hiddenLayoutParams as the search box's focus changes.
     */
    private var listHeaderView: View? = null
    /**
     * Zero-height params for the header, built in onFinishLoading.
     */
    private var hiddenLayoutParams: AbsListView.LayoutParams? = null
    private var shownLayoutParams: AbsListView.LayoutParams? = null
    /**
     * The list's own divider as first read in onFinishLoading; search results are drawn with it,
     * suggestions with none.
     */
    private var dividerDrawable: Drawable? = null
    /**
     * The search results last shown; cleared whenever suggestions are shown, so after either show
     * call at most one of the two kept lists is set.
     */
    private var searchItems: Array<ViewFactory>? = null
    /**
     * Set in onCreateView and cleared in onDestroyView; the search callback compares it with null
     * to tell whether the view still exists.
     */
    private var _binding: SearchListBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; access outside that range throws.
     */
    private val binding get() = _binding!!

    override fun getViewModelClass(): Class<*> = FoodJournalAddChildSearchFragmentViewModel::class.java

    /**
     * Holds what the fragment reads across rebuilt views: queries, focus, scan data, paging and
     * header height.
     */
    val searchViewModel: FoodJournalAddChildSearchFragmentViewModel
        get() = getViewModel() as FoodJournalAddChildSearchFragmentViewModel

    /**
     * Held so that a newer query can cancel a suggestion lookup that is still running.
     */
    private var autoSuggestTask: SuggestionQueryTask? = null
    /**
     * Held so that onDestroyView can cancel a search still in flight.
     */
    private var searchTask: FoodJournalAddSearchTask? = null
    private val autoSuggestCallback =
        object : WorkerTask.TaskCallbacks {
            suspend fun onSuggestionsLoaded(customText: Array<CustomSuggestionText>?) {
                // Since this is an async task, ensure that we are ready to show the results
                // to the user
                if (!isAttachedAndAlive() || view == null) return
                // Starts from the task's result, which may be null.
                var texts: Array<CustomSuggestionText>? = customText
                val query = getSearchText()

                // With an empty box and scan texts in searchViewModel.items, those texts replace
                // the task's suggestions; for example, two scan texts and an empty query give two
                // suggestion rows whatever the task returned.
                if (TextUtils.isEmpty(query) && (searchViewModel.items?.size ?: 0) > 0) {
                    texts =
                        CustomSuggestionText.toSuggestionTexts(
                            searchViewModel.items?.map { it }?.toTypedArray()
                                ?: arrayOf()
                        )
                }

                // The array is stored by showAutoCompleteItems and then applied to the list.
                val autoCompleteList = buildSuggestionItems(texts).toTypedArray()
                showAutoCompleteItems(autoCompleteList)
            }

            override fun onPreExecute() {}

            @Suppress("UNCHECKED_CAST")
            override suspend fun onTaskFinished(task: Any?) = onSuggestionsLoaded(task as Array<CustomSuggestionText>?)

            override fun onPostExecute() {}
        }

    private val searchCallback =
        object : WorkerTask.TaskCallbacks {
            override fun onPreExecute() {
            }

            // Shows the page of results, then calls showGeneralError, which this fragment
            // overrides to hide the empty view and reveal the list that runSearch hid.
            suspend fun onSearchLoaded(param: RecipeSummaryCollection?) {
                // Since this is an async task, ensure that we are ready to show the results
                // to the user
                if (!isAttachedAndAlive() || _binding == null) return
                val searchList = buildSearchItems(param)
                showSearchItems(searchList)
                showGeneralError()
            }

            override suspend fun onTaskFinished(task: Any?) = onSearchLoaded(task as RecipeSummaryCollection?)

            override fun onPostExecute() {}
        }

    /**
     * Shows exactly one of the empty view and the list; does nothing once the view is gone.
     */
    private fun toggleEmptyView(show: Boolean) {
        val view = view ?: return
        view.findViewById<View>(ViewIds.emptyView).visibility = if (show) View.VISIBLE else View.GONE
        view.findViewById<View>(android.R.id.list).visibility = if (!show) View.VISIBLE else View.GONE
    }

    /**
     * Cancels with interruption only while a lookup is running; a finished or absent task is left
     * alone.
     */
    private fun cancelAutoSuggest() {
        autoSuggestTask?.apply {
            if (isRunning) {
                cancel(true)
            }
        }
    }

    /**
     * Makes the blank header and keeps it in listHeaderView, so FallbackItem reuses it on later
     * rebuilds; its starting height follows the focus state last stored in searchViewModel.
     */
    private fun createListHeaderView(context: Context): View {
        val headerView = View(context)
        listHeaderView = headerView

        // The header starts at its shown height only while the search box has focus; otherwise it
        // is collapsed.
        if (searchViewModel.searchHasFocus) {
            updateListLayoutParams()
        } else {
            hideList()
        }

        return headerView
    }

    /**
     * Starts a suggestion lookup for the current box text, replacing any lookup still running; its
     * result reaches onSuggestionsLoaded.
     */
    private fun doFilterSuggestions() {
        if (Logger.isEnabled()) {
            Logger.debug(
                TAG20,
                "DA inside doFilterSuggestions"
            )
        }

        // Cancel the currently running autosuggest query
        cancelAutoSuggest()

        val query = getSearchText()
        // The application context outlives the fragment, so it stays usable if the lookup finishes
        // after the screen is gone.
        val context = requireContext().applicationContext
        autoSuggestTask =
            SuggestionQueryTask(
                autoSuggestCallback,
                null,
                context,
                query,
                FoodProvider.suggestQueryUri,
                SearchManager.SUGGEST_COLUMN_TEXT_1
            ).apply {
                // Run on AsyncTask's thread-pool executor, whereas the search task uses a plain
                // execute call.
                executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            }
    }

    /**
     * Searches the box's current text at the given page, where 0 is the first; used by the
     * keyboard's search key, suggestion taps and the paging rows.
     */
    private fun searchCurrentPage(currentPage: Int) {
        if (isLoggingEnabled) {
            Logger.debug(
                TAG20,
                "DA searchexp: " + getSearchText() + " currentPage: " + currentPage
            )
        }
        runSearch(getSearchText(), currentPage)
    }

    /**
     * The steps run in order: pending suggestions are cancelled, the list is swapped for the empty
     * view, focus leaves the box and the keyboard closes while the search runs; searchCallback
     * later reveals the list again.
     */
    private fun runSearch(exp: String, currentPage: Int) {
        // Canceling auto suggest query
        cancelAutoSuggest()

        // onFragmentBack is overridden here to show the empty view and hide the list until results
        // arrive.
        this.onFragmentBack()

        // With focus gone, further text changes start no suggestion lookups, because
        // onSearchTextChanged acts only on a focused box.
        binding.searchListSearchInput.clearFocus()

        // Search Task
        searchTask =
            FoodJournalAddSearchTask(
                searchCallback,
                null,
                requireContext().applicationContext,
                exp,
                currentPage,
                true,
                FoodProviderManager,
                FoodSearchIndex.levelSixteen
            ).apply { execute() }

        // Close the keyboard on the search ui View
        activity?.run { UIUtils.hideSoftKeyboard(this) }
    }

    // Builds a list of suggestions
    private fun buildSuggestionItems(results: Array<CustomSuggestionText>?): List<ViewFactory> {
        // Rows come out as one per suggestion in the given order, then the blank header, then the
        // footer; null results give just the last two.
        val list = mutableListOf<ViewFactory>()

        results?.let {
            for (result in it) {
                // The suggestion type picks the row's icon in SuggestionItem.
                list.add(SuggestionItem(this, result.customSearchType, result.suggestionText))
            }
        }

        // The header row is disabled, so it takes no taps.
        list.add(FallbackItem(this))

        list.add(
            object : SearchListItem() {
                override fun createView(
                    context: Context,
                    position: Int
                ): View {
                    return LayoutInflater
                        .from(context)
                        .inflate(LayoutIds.suggestionListFooter, null, false)
                }

                // The footer row is enabled, though it sets no click handler of its own.
                override fun isEnabled(): Boolean {
                    return true
                }
            }
        )

        return list
    }

    // Builds a list of filtered recipes, as well as pagination items
    private fun buildSearchItems(searchResult: RecipeSummaryCollection?): Array<ViewFactory> {
        // A null collection gives an empty list, without even the image search row.
        searchResult ?: return mutableListOf<ViewFactory>().toTypedArray()

        val result = mutableListOf<ViewFactory>()

        // The selected day's value from selectedDayRdi, passed to every result row.
        val quantity = selectedDayRdi()

        with(searchResult) {
            if (!recipes.isNullOrEmpty()) {
                // Rows are labelled with the typed text, or with the collection's own
                // searchExpression when the box is empty.
                val name = getSearchText().let {
                    if (TextUtils.isEmpty(it)) searchExpression.orEmpty() else it
                }

                // Each row gets its index within this page and the page number along with its
                // summary.
                result.addAll(recipes.orEmpty().mapIndexed { index, item ->
                    MultiAddItemAdapter(
                        CheckedItemType.SearchResult,
                        name,
                        item,
                        index,
                        currentPage,
                        quantity,
                    )
                })

                // Adding pagination items
                if (totalResults > ((currentPage + 1) * resultsPerPage)) {
                    // A next-page row is added while results remain past this page: with
                    // totalResults 45 and resultsPerPage 20, page 1 ends at 40 so next is offered,
                    // while page 2 would end at 60 so it is not.
                    result.add(IncrementItem(this@FoodJournalAddChildSearchFragment, searchResult))
                }

                // A previous-page row appears on every page after the first; when both rows
                // appear, next comes before previous.
                if (currentPage > 0) {
                    result.add(DecrementItem(this@FoodJournalAddChildSearchFragment, searchResult))
                }
            } else {
                // Add no results item
                result.add(
                    object : SearchListItem() {
                        override fun createView(
                            context: Context,
                            position: Int
                        ): View {
                            // Shown in place of results when the collection has none; the row is
                            // disabled.
                            val view = View.inflate(context, LayoutIds.searchNoResults, null)
                            val textView = view.findViewById<View>(ViewIds.noResultsText)

                            (textView as TextView).setText(StringIds.searchNoResultsMessage)

                            return view
                        }

                        override fun isEnabled(): Boolean {
                            return false
                        }
                    }
                )
            }
        }

        // Missing arguments count as not coming from the cookbook, so the image search row is then
        // added, after the no-results row as well.
        val fromCookbook = arguments?.getBoolean("is_from_cookbook") ?: false

        if (!fromCookbook) {
            result.add(ImageSearchItem(this))
        }

        return result.toTypedArray()
    }

    /**
     * Reads the live box text; throws while the binding is released.
     */
    private fun getSearchText(): String = binding.searchListSearchInput.getEditableText().toString()

    private fun hideList() {
        updateListLayoutParams(false)
    }

    /**
     * Copies the meal context from the fragment's arguments onto the intent; absent keys give the
     * Breakfast meal type, false, 0 and a null receiver, and nothing is added when there are no
     * arguments.
     */
    private fun putMealExtras(currentIntent: Intent) {
        arguments?.let { arguments ->
            currentIntent.putExtra(
                "foods_meal_type_local_id",
                arguments.getInt(
                    "foods_meal_type_local_id", MealType.Breakfast.localOrdinal
                )
            )
            currentIntent.putExtra(
                "meal_plan_is_from_meal_plan",
                arguments.getBoolean("meal_plan_is_from_meal_plan")
            )
            currentIntent.putExtra(
                "meal_plan_day_of_week",
                arguments.getInt("meal_plan_day_of_week")
            )
            // A stored Parcelable that is not a ResultReceiver is passed as null.
            currentIntent.putExtra(
                "result_receiver_meal_plan_result_receiver",
                arguments.getParcelable<Parcelable>("result_receiver_meal_plan_result_receiver") as? ResultReceiver
            )
        }
    }

    /**
     * Unlike getListView, throws IllegalStateException when there is no view or no list; it is
     * used only inside the text watcher.
     */
    private fun getListView2(): ListView {
        view?.run {
            findViewById<ListView>(android.R.id.list)?.let { return it }
        }
        throw IllegalStateException("Cannot find list")
    }

    private fun showAutoCompleteItems(autoCompleteList: Array<ViewFactory>) {
        // Remembering this list and forgetting the search results lets applyPendingLists restore
        // suggestions after the view is rebuilt.
        this.autoCompleteItems = autoCompleteList
        this.searchItems = null
        // Suggestions are drawn with no divider and a divider height of 0.
        applyListItems(autoCompleteList, null, 0)
    }

    /**
     * Switches the header between the shown and hidden params built in onFinishLoading; nothing
     * happens when there is no header.
     */
    private fun updateListLayoutParams(show: Boolean = true) {
        listHeaderView?.layoutParams = if (show) this.shownLayoutParams else this.hiddenLayoutParams
    }

    /**
     * Replaces the list's adapter with a new ItemAdapter over the rows; does nothing without a
     * view, and sets a null adapter when the fragment has no activity.
     */
    private fun applyListItems(newList: Array<ViewFactory>, drawable: Drawable?, dividerHeight: Int) {
        view ?: return
        setListDivider(drawable, dividerHeight)
        setListAdapter(activity?.let { ItemAdapter(it, this@FoodJournalAddChildSearchFragment, newList) })
    }

    private fun showSearchItems(searchList: Array<ViewFactory>) {
        searchItems = searchList
        autoCompleteItems = null
        // Results use the list's original divider and the height that onFinishLoading kept in
        // searchViewModel.pageNumber.
        applyListItems(searchList, dividerDrawable, searchViewModel.pageNumber)
    }

    /**
     * Set as the box's click handler, so a tap focuses the box and opens the keyboard.
     */
    private fun requestFocusAndShowKeyboard(view: View) {
        view.requestFocus()
        // Show the keyboard on the filter textbox
        UIUtils.showKeyboard(view)
    }

    /**
     * Logs an image-recognition event only when scan texts exist in searchViewModel.items, a scan
     * guid is given, and the text type, screen type and action type are all non-null; if any one
     * is missing, no task starts.
     */
    private fun submitImageRecognitionInfo(ctx: Context?, imageRecognitionGuid: String?, eachResultText: String?, eachTextType: TextType?, position: Int, type: ScreenType?, actionType: ActionType?) {
        searchViewModel.items ?: return

        // Falls back to the fragment's own context, which throws when the fragment is detached.
        val payload = ctx?.applicationContext ?: requireContext().applicationContext

        imageRecognitionGuid?.run {
            FoodImageCaptureDisplaySubmitInformationTask(
                null,
                null,
                payload,
                this,
                eachResultText.orEmpty(),
                eachTextType ?: return@run,
                position,
                type ?: return@run,
                actionType ?: return@run
            ).execute()
        }
    }

    /**
     * Logs a MANUAL action with Int.MIN_VALUE as its position.
     */
    private fun submitImageRecognitionDefault(ctx: Context?, imageRecognitionGuid: String?, eachResultText: String?, eachTextType: TextType?, type: ScreenType?) {
        submitImageRecognitionInfo(ctx, imageRecognitionGuid, eachResultText, eachTextType, Int.MIN_VALUE, type, ActionType.MANUAL)
    }

    /**
     * Re-shows a kept list and reports whether one existed; suggestions win when both fields are
     * set, though each show call clears the other field.
     */
    private fun applyPendingLists(): Boolean {
        val hasAutoCompleteItems = autoCompleteItems != null
        val hasSearchItems = searchItems != null

        if (hasAutoCompleteItems || hasSearchItems) {
            if (hasAutoCompleteItems) {
                autoCompleteItems?.let { showAutoCompleteItems(it) }
            } else if (hasSearchItems) {
                searchItems?.let { showSearchItems(it) }
            }

            return true
        }
        return false
    }

    /**
     * Decides what a fresh view shows, in this order: a kept list, then a search for a query
     * passed in at creation, then suggestions for the box text.
     */
    private fun runPendingSearch() {
        if (applyPendingLists()) return

        if (!searchViewModel.lastQuery.isNullOrEmpty()) {
            // searchViewModel.totalCount is passed as the page, as the keyboard's search key does.
            searchViewModel.lastQuery?.let { runSearch(it, searchViewModel.totalCount) }
            // Cleared so that the passed-in query is searched only once.
            searchViewModel.lastQuery = null
            searchViewModel.searching = false
            return
        }

        doFilterSuggestions()
        // The prefill from search_auto_complete_exp is dropped once suggestions have been
        // requested.
        searchViewModel.query = null
    }

    /**
     * Does nothing when getListView returns null.
     */
    private fun setListDivider(drawable: Drawable?, height: Int) {
        val list = getListView() ?: return
        list.divider = drawable
        list.dividerHeight = height
    }

    /**
     * Sets the text and puts the cursor after it; the text watcher sees the change but starts a
     * lookup only when the box has focus.
     */
    private fun setSearchText(exp: String) {
        binding.searchListSearchInput.run {
            setSearchTextValue(exp)
            setSearchSelection(getEditableText().length)
        }
    }

    private fun onSearchTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Only typing in the focused box refreshes suggestions. Text set programmatically while
        // unfocused, such as the prefill in onActivityCreated, does not start a query.
        if (binding.searchListSearchInput.helper.editText.isFocused) {
            updateListLayoutParams()
            doFilterSuggestions()
        }
    }

    /**
     * Stores the focus in searchViewModel, so a header made later starts at the matching height;
     * gaining focus opens the keyboard and refreshes suggestions, and losing it closes the
     * keyboard.
     */
    private suspend fun onSearchFocusChanged(hasFocus: Boolean) {
        searchViewModel.searchHasFocus = hasFocus
        if (listHeaderView != null) {
            updateListLayoutParams(hasFocus)
        }
        if (!hasFocus) {
            activity?.run { UIUtils.hideSoftKeyboard(this) }
        } else {
            UIUtils.showKeyboard(binding.searchListSearchInput)
            doFilterSuggestions()
        }
    }

    /**
     * Wires the box's helper; it is called from onFinishLoading, so these listeners exist only
     * after loading has finished.
     */
    private fun setViewsListeners() {
        binding.searchListSearchInput.helper.setTextWatcher(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Each keystroke animates the box's parent layout while leaving the list out of
                // the animation; getListView2 throws if the list is missing.
                TransitionManager.beginDelayedTransition(binding.searchListSearchInput.parent as ViewGroup, AutoTransition().excludeTarget(getListView2(), true))
                onSearchTextChanged(s, start, before, count)
            }
            override fun afterTextChanged(s: Editable) {}
        })

        binding.searchListSearchInput.helper.filterListener = (object :
                FilterVisibilityListener {
                override fun show() {
                    // Focus changes run in a coroutine because onSearchFocusChanged is a suspend
                    // function.
                    this@FoodJournalAddChildSearchFragment.launch { onSearchFocusChanged(true) }
                }

                override fun hide() {
                    this@FoodJournalAddChildSearchFragment.launch { onSearchFocusChanged(false) }
                }
            })

        binding.searchListSearchInput.helper.clearListener = (object : CustomSearchInputLayout.OnActionListener {
            override fun onAction() {
                // The watcher starts no lookup for an unfocused box, so after clearing the text,
                // suggestions are requested here directly.
                TransitionManager.beginDelayedTransition(binding.searchListSearchInput.parent as ViewGroup, AutoTransition())
                setSearchText("")
                doFilterSuggestions()
            }
        })

        // A click on the layout empties the list by showing an empty suggestion list, which also
        // forgets any kept search results.
        binding.searchListSearchInput.helper.clickListener = View.OnClickListener { clearAutoCompleteItems(it) }
        binding.searchListSearchInput.helper.editText.setOnClickListener { requestFocusAndShowKeyboard(it) }
    }

    private fun clearAutoCompleteItems(view: View) {
        showAutoCompleteItems(emptyArray<ViewFactory>())
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        view?.let {
            // A pending search text takes precedence over the suggestion text. It is written
            // before super.onActivityCreated runs.
            if (!TextUtils.isEmpty(searchViewModel.lastQuery)) {
                binding.searchListSearchInput.setSearchTextValue(searchViewModel.lastQuery)
            } else if (!TextUtils.isEmpty(searchViewModel.query)) {
                binding.searchListSearchInput.setSearchTextValue(searchViewModel.query)
            }
        }
        super.onActivityCreated(savedInstanceState)
    }

    override fun startDataLoad() {
        // nothing to request
    }

    /**
     * Only SearchResult items concern this list: the parent is asked for them, and the current
     * adapter redraws its rows.
     */
    override suspend fun loadCheckedItems(checkedItemType: CheckedItemType) {
        super.loadCheckedItems(checkedItemType)
        if (checkedItemType != CheckedItemType.SearchResult) return
        getFoodJournalParent()?.getItemsByType(CheckedItemType.SearchResult)
        val adapter = getListAdapter() as ItemAdapter?
        adapter?.invalidateListView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // Arguments are copied into searchViewModel only on first creation; after a restore,
            // the view model keeps its own values.
            if (savedInstanceState == null) {
                searchViewModel.lastQuery = it.getString("s")
                searchViewModel.query =
                    it.getString("search_auto_complete_exp")
                searchViewModel.searching =
                    it.getBoolean("search_show_virtual_keyboard")
                searchViewModel.filterActive =
                    it.getBoolean("food_image_capture_is_from_food_image_capture")
                // Scan texts, later offered as suggestions for an empty box and extended with
                // chosen suggestions.
                searchViewModel.items =
                    it.getStringArrayList("food_image_capture_scan_results")
                // The scan guid is kept in sortOrder and sent with every image-recognition event.
                searchViewModel.sortOrder = it.getString("food_image_capture_guid")
            }
        }
    }

    /**
     * Order matters: the list's divider is captured and the header params are built before
     * runPendingSearch shows any list.
     */
    override fun onFinishLoading() {
        super.onFinishLoading()
        view ?: return
        setViewsListeners()

        getListView()?.apply {
            this@FoodJournalAddChildSearchFragment.dividerDrawable = divider
            // The list's original divider height is kept in pageNumber and reused by
            // showSearchItems.
            searchViewModel.pageNumber = dividerHeight
        }

        // Heights of the list header view when shown and hidden
        val ctx = requireContext()
        val displayPixels = ctx.resources.displayMetrics.heightPixels
        // Int.MIN_VALUE marks the shown height as unset; it is then set once to half the display's
        // pixel height and passed through dpToPx, so a 1920-pixel display gives 960 before
        // conversion.
        if (searchViewModel.selectedPosition == Int.MIN_VALUE) {
            searchViewModel.selectedPosition = displayPixels / 2
        }

        // The hidden header uses emptyHeight, which is 0.
        hiddenLayoutParams = AbsListView.LayoutParams(
            AbsListView.LayoutParams.MATCH_PARENT,
            emptyHeight
        )
        shownLayoutParams = AbsListView.LayoutParams(
            AbsListView.LayoutParams.MATCH_PARENT,
            UIUtils.dpToPx(ctx, searchViewModel.selectedPosition)
        )

        binding.searchListSearchInput.setOnEditorActionListener(object : TextView.OnEditorActionListener  {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                when (actionId) {
                    // The search key logs a SUGGESTED entry with the default position, then
                    // searches page searchViewModel.totalCount; any other action returns false, so
                    // default handling runs.
                    EditorInfo.IME_ACTION_SEARCH -> {
                        submitImageRecognitionDefault(
                            requireContext().applicationContext,
                            searchViewModel.sortOrder,
                            getSearchText(),
                            TextType.SUGGESTED,
                            ScreenType.SEARCH_RESULT,
                        )

                        searchCurrentPage(searchViewModel.totalCount)
                    }
                    else -> return false
                }
                return true
            }
        })

        // When the keyboard is to be shown, the cursor first goes to the end of any text.
        if (searchViewModel.searching) {
            val text = binding.searchListSearchInput.getEditableText().toString()
            binding.searchListSearchInput.setSearchSelection(if (TextUtils.isEmpty(text)) 0 else text.length)
            UIUtils.showKeyboard(binding.searchListSearchInput)
        }

        // Run any pending searches
        runPendingSearch()
    }

    override fun isCachedContentAvailable() = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = SearchListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        autoSuggestTask = null
        hiddenLayoutParams = null
        shownLayoutParams = null
        dividerDrawable = null

        super.onDestroy()
    }

    /**
     * Called by runSearch to show the empty view while a search runs.
     */
    override fun onFragmentBack() {
        toggleEmptyView(true)
    }

    override fun onDestroyView() {
        // The header is dropped before super.onDestroyView, and the search is cancelled before the binding is
        // released.
        listHeaderView = null

        super.onDestroyView()

        // searchCallback also checks _binding, so a result delivered after this point is dropped.
        searchTask?.cancel(true)
        _binding = null
    }

    /**
     * Shows the list and hides the empty view; searchCallback calls it after every result.
     */
    override fun showGeneralError() {
        toggleEmptyView(false)
    }

    fun CustomSearchInputLayout.getEditableText() : Editable {
        return this.helper.editText.text
    }

    fun CustomSearchInputLayout.setSearchSelection(value: Int){
        this.helper.editText.setSelection(value)
    }

    /**
     * These shortcuts act on the EditText inside the layout's helper, so setting text through them
     * fires the text watcher.
     */
    fun CustomSearchInputLayout.setSearchTextValue(value: String?){
        this.helper.editText.setText(value)
    }

    /**
     * Base for the rows this fragment builds; prepare does nothing for any of them.
     */
    abstract inner class SearchListItem : ViewFactory {
        override fun prepare() {
        }
    }

    /**
     * Asks for confirmation before opening the advanced custom entry screen with the typed search
     * text; its bundle survives recreation through saved state.
     */
    class ImageDialogFragment : BaseDialogFragment() {
        private var imageBundle: Bundle? = null
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // A saved bundle wins over the arguments, and the return leaves onCreate once it is
            // read.
            savedInstanceState?.run {
                imageBundle = getBundle(imageBundleKey)
                return
            }
            imageBundle = arguments
        }

        override fun onSaveInstanceState(outState: Bundle) {
            super.onSaveInstanceState(outState)
            outState.putBundle(imageBundleKey, imageBundle)
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // The parent may be missing, and then the positive action launches nothing.
            val parent = findParentFragment() as? FoodJournalAddChildSearchFragment
            val context = requireContext()
            val message = getString(StringIds.imageDialogMessage)
            val positiveListener =
                View.OnClickListener { _ ->
                    val intent = parent?.createIntent() ?: Intent()
                    imageBundle?.let { it ->
                        intent.putExtra(
                            "quick_picks_search_exp",
                            it.getString("quick_picks_search_exp")
                        )
                    }

                    // When filterActive is set, the result receiver extra is removed from the
                    // intent before launch.
                    if (parent?.searchViewModel?.filterActive == true) intent.removeExtra("result_receiver_result_receiver")
                    parent?.launchScreen(GlobalNavigatorKey.CustomEntryEditAdvanced, intent)
                }
            val positiveText = getString(StringIds.imageDialogPositive)
            val negativeText = getString(StringIds.imageDialogNegative)
            return ConfirmationDialogHelper.buildMaterialDialog(
                context,
                message = message,
                negativeButtonText = negativeText,
                positiveButtonText = positiveText,
                positiveButtonClickListener = positiveListener
            )
        }

        companion object ImageDialogCompanion {
            private const val imageBundleKey = "ImageDialogBundleKey"
        }
    }

    companion object {
        private const val TAG20 = "SearchFragment"
        /**
         * Height of the hidden header, in pixels.
         */
        private const val emptyHeight = 0
    }


    /**
     * Carries the blank header row; it is disabled, so it takes no taps.
     */
    private inner class FallbackItem(private val fragment: FoodJournalAddChildSearchFragment) : SearchListItem() {

        /**
         * Reuses the existing header, or makes it the first time.
         */
        override fun createView(context: Context, page: Int): View =
            fragment.listHeaderView ?: fragment.createListHeaderView(context)

        override fun isEnabled(): Boolean = false

    }

    private inner class SuggestionItem(
        private val fragment: FoodJournalAddChildSearchFragment,
        private val type: CustomSuggestionText.CustomSuggestionType,
        private val text: String,
    ) : SearchListItem() {

        /**
         * LOCAL suggestions get one icon and every other type another; the shown text is
         * lowercased, but taps use the original text.
         */
        override fun createView(context: Context, page: Int): View {
            val view = View.inflate(context, LayoutIds.suggestion_item, null)
            view.findViewById<ImageView>(ViewIds.suggestion_icon).setImageResource(
                if (type == CustomSuggestionText.CustomSuggestionType.LOCAL) DrawableIds.ic_drop_down_icon else DrawableIds.ic_sync
            )
            view.findViewById<TextView>(ViewIds.suggestion_text).text = text.lowercase(Locale.getDefault())

            view.setOnClickListener { onSuggestionClicked(fragment, context, text, page, it) }

            view.findViewById<View>(ViewIds.suggestion_arrow).setOnClickListener {
                onSuggestionArrowClicked(fragment, text, context, page, it)
            }

            return view
        }

        /**
         * Logs a TEXT action with the row's page, then searches the suggestion and adds it to the
         * scan texts.
         */
        private fun onSuggestionClicked(
            fragment: FoodJournalAddChildSearchFragment,
            context: Context,
            currentText: String,
            page: Int,
            view: View
        ) {
            val textType = if (TextUtils.isEmpty(
                    fragment.getSearchText()
                )
            ) {
                // SUGGESTED while nothing has been typed into the search box
                FoodImageRecognitionLogging.TextType.SUGGESTED
            } else {
                FoodImageRecognitionLogging.TextType.ENTERED
            }
            fragment.submitImageRecognitionInfo(
                context,
                fragment.searchViewModel.sortOrder,
                currentText,
                textType,
                page,
                FoodImageRecognitionLogging.ScreenType.SEARCH_RESULT,
                FoodImageRecognitionLogging.ActionType.TEXT
            )

            // The box text is read for the text type above before this call replaces it.
            selectSuggestion(fragment, currentText)
            addSuggestionTo(fragment, currentText, fragment.searchViewModel.items)
        }

        /** Puts the suggestion in the search box and searches for it. */
        private fun selectSuggestion(fragment: FoodJournalAddChildSearchFragment, text: String) {
            fragment.setSearchText(text)
            // Searches the way the keyboard's search action does.
            fragment.searchCurrentPage(fragment.searchViewModel.totalCount)
        }

        /** Keeps the chosen text among the scan's suggestion texts. */
        private fun addSuggestionTo(fragment: FoodJournalAddChildSearchFragment, text: String, suggestions: ArrayList<String>?) {
            if (suggestions != null && !suggestions.contains(text)) suggestions.add(text)
        }

        /**
         * The arrow fills the box with the suggestion for editing, without searching.
         */
        private fun onSuggestionArrowClicked(
            fragment: FoodJournalAddChildSearchFragment,
            currentText: String,
            context: Context,
            page: Int,
            view: View
        ) {
            fragment.view?.let {
                val editBox = it.findViewById<CustomSearchInputLayout>(ViewIds.search_list_search_input)
                val wasEmpty = TextUtils.isEmpty(fragment.getSearchText())
                editBox.requestFocus()
                // Focus is requested before the text is set, so the watcher's focus check can let
                // this change refresh suggestions.
                editBox.setSearchTextValue(currentText)
                editBox.setSearchSelection(currentText.length)
                // Checked before the box was filled above, so an ARROW event is logged only if
                // currentSearchText read empty at tap time.
                if (wasEmpty) {
                    fragment.submitImageRecognitionInfo(
                        context,
                        fragment.searchViewModel.sortOrder,
                        currentText,
                        FoodImageRecognitionLogging.TextType.SUGGESTED,
                        page,
                        FoodImageRecognitionLogging.ScreenType.SEARCH_RESULT,
                        FoodImageRecognitionLogging.ActionType.ARROW
                    )
                }
            }
        }

        override fun isEnabled(): Boolean = true

    }

    /**
     * Previous-page row: searches the current box text at the collection's page minus one.
     */
    private inner class DecrementItem(
        private val fragment: FoodJournalAddChildSearchFragment,
        private val collection: RecipeSummary.RecipeSummaryCollection
    ) : SearchListItem() {

        override fun createView(context: Context, page: Int): View {
            val view = View.inflate(context, LayoutIds.search_prev_button_layout, null)
            view.findViewById<TextView>(ViewIds.search_prev_button).setText(StringIds.previous_page)
            view.setOnClickListener { onDecrementClicked(fragment, collection, it) }
            return view
        }

        private fun onDecrementClicked(
            fragment: FoodJournalAddChildSearchFragment,
            collection: RecipeSummary.RecipeSummaryCollection,
            view: View
        ) {
            // The page comes from the collection the row was built for, not from searchViewModel.
            fragment.searchCurrentPage(collection.currentPage - 1)
        }

        override fun isEnabled(): Boolean = true

    }

    /**
     * Next-page row: searches the current box text at the collection's page plus one.
     */
    private inner class IncrementItem(
        private val fragment: FoodJournalAddChildSearchFragment,
        private val collection: RecipeSummary.RecipeSummaryCollection
    ) : SearchListItem() {

        override fun createView(context: Context, page: Int): View {
            val view = View.inflate(context, LayoutIds.search_next_button_layout, null)
            view.findViewById<TextView>(ViewIds.search_next_button).setText(StringIds.next_page)
            view.setOnClickListener { onIncrementClicked(fragment, collection, it) }
            return view
        }

        private fun onIncrementClicked(
            fragment: FoodJournalAddChildSearchFragment,
            collection: RecipeSummary.RecipeSummaryCollection,
            view: View
        ) {
            fragment.searchCurrentPage(collection.currentPage + 1)
        }

        override fun isEnabled(): Boolean = true

    }

    /**
     * Row that opens custom food entry prefilled with the typed text, going through a confirmation
     * dialog when searchViewModel.filterActive is set.
     */
    private inner class ImageSearchItem(private val fragment: FoodJournalAddChildSearchFragment) : SearchListItem() {

        override fun createView(context: Context, page: Int): View {
            val view = View.inflate(context, LayoutIds.image_search_button_layout, null)
            view.findViewById<View>(ViewIds.image_search_button)
                .setOnClickListener { onSearchClicked(fragment, it) }
            return view
        }

        private fun onSearchClicked(fragment: FoodJournalAddChildSearchFragment, view: View) {
            if (fragment.searchViewModel.filterActive) {
                // When the fragment has arguments, the text is written into that same bundle,
                // which the dialog then receives.
                val args = fragment.arguments ?: Bundle()
                args.putString(
                    "quick_picks_search_exp",
                    fragment.getSearchText()
                )
                val dialog = ImageDialogFragment()
                dialog.arguments = args
                dialog.parentTag = fragment.tag
                dialog.show(fragment.parentFragmentManager, "imageDialog")
            } else {
                val intent = fragment.createIntent()
                fragment.putMealExtras(intent)
                intent.putExtra(
                    "quick_picks_search_exp",
                    fragment.getSearchText()
                )
                // The cookbook flags depend on the intent that createIntent returns, not on the
                // fragment's arguments.
                if (intent.getBooleanExtra("is_from_cookbook", false)) {
                    intent.putExtra("is_from_cookbook_add_new_food", true)
                    intent.putExtra("result_receiver_result_receiver", fragment.getResultReceiver())
                }
                fragment.launchScreen(GlobalNavigatorKey.CustomEntryEditAdvanced, intent)
            }
        }

        /**
         * The row itself is disabled; only its button takes taps.
         */
        override fun isEnabled(): Boolean = false

    }
}
