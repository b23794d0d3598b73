/*
 * Shows one page of recipe search results as a list, and lets the user open a food, move between
 * pages or return a chosen page to the caller. buildItemAdapters turns a RecipeSummaryCollection
 * into an array of ItemAdapter rows. ItemListAdapter then hands those rows to the ListView for
 * views, enabled state and clicks. The first results come from the view model in setupViews.
 * Paging starts FoodJournalAddSearchTask, and its callback rebuilds the adapter when the task
 * finishes. The view model, built by ViewModelFactory from the fragment arguments, holds the
 * query, page number, page size and total count that the list, the menu and the page picker dialog
 * all read.
 */
package com.selrobex.android.ui.fragments

import android.app.Application
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.ResultReceiver
import android.text.TextUtils
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.selrobex.android.ItemAdapter
import com.selrobex.android.cores.core_entity.domain.BarcodeItem
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.RecipeSummary
import com.selrobex.android.cores.core_network.task.FoodJournalAddSearchTask
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.cores.core_provider.AnalyticsProvider
import com.selrobex.android.cores.core_provider.AnalyticsSettings
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.dialogs.BaseDialogFragment
import com.selrobex.android.ui.FragmentInfo
import com.selrobex.android.util.Logger
import com.selrobex.android.viewmodel.StandardSearchResultsFragmentViewModel

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

import com.selrobex.android.R

class StandardSearchResultsFragment : AbstractListFragment(FragmentInfo.standardSearchResults()) {

    /**
     * Reported by shouldRefreshData; starts as false.
     */
    private var hasPendingLoad: Boolean = false

    /**
     * Receives the result of each search started by runSearchTask. A null result builds an empty
     * row array, so the list is left with no rows at all.
     */
    private var workerCallback: WorkerTask.Callback<RecipeSummary.RecipeSummaryCollection> =
        object : WorkerTask.Callback<RecipeSummary.RecipeSummaryCollection> {
            override suspend fun onTaskFinished(result: RecipeSummary.RecipeSummaryCollection?) {
                try {
                    // The adapter is replaced only while the fragment is active. Any exception
                    // while building rows is logged, and the previous list stays.
                    if (isFragmentActive()) {
                        val itemAdapters = buildItemAdapters(result)
                        val itemListAdapter = ItemListAdapter(requireContext(), itemAdapters)
                        setListAdapter(itemListAdapter)
                    }
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    Logger.debug(TAG, "onTaskFinished could not show results: $e")
                }
            }

            // Nothing happens on cancel or before a run, so the list keeps the rows it already
            // shows.
            override fun onTaskCancelled() {}

            override fun beforeTaskRun() {}
        }

    /**
     * Base for the fixed rows: the manual-create label, the paging links, the no-results text and
     * the footer. A click does nothing unless a subclass overrides onItemClick.
     */
    abstract inner class AbstractSearchItem : ItemAdapter {
        override fun onItemClick() {
            // no-op
        }
    }

    /**
     * Rows are built in a fixed order: an optional barcode label first. Next comes either one row
     * per result plus next/previous links, or a single no-results row. The footer always comes
     * last. ItemListAdapter uses this array index as the list position.
     */
    private fun buildItemAdapters(
        searchResult: RecipeSummary.RecipeSummaryCollection?
    ): Array<ItemAdapter> {
        if (isDebugEnabled()) {
            Logger.debug(TAG, "DA inside getItemAdapters")
        }
        // A null collection yields no rows at all, not even the footer.
        if (searchResult == null) return arrayOf()

        val itemAdapters = ArrayList<ItemAdapter>()

        // barcode / manual creation entry, shown when the scanned barcode is not linked to a food yet
        val mArguments = this@StandardSearchResultsFragment.arguments
        val scannedBarcodeItem = mArguments?.getParcelable<BarcodeItem>("parcelable_barcode")
        // The label is added when either the barcode id or its recipe id is zero or negative.
        if (scannedBarcodeItem != null && (scannedBarcodeItem.id <= 0L || scannedBarcodeItem.getRecipeId() <= 0L)) {
            itemAdapters.add(object : AbstractSearchItem() {
                override fun createView(context: Context, position: Int): View {
                    return View.inflate(context, R.layout.standard_search_result_manually_create_item_label, null)
                }

                override fun isEnabled(): Boolean = false
            })
        }

        if (searchResult.getResults() != null && !searchResult.getResults()!!.isEmpty()) {
            val searchResultsArray = searchResult.getResults()
            var idx = 0
            for (recipeItem in searchResultsArray!!) {
                // idx counts within this page only and starts at 0 on every page. Together with
                // the page number, it goes into the food info extras.
                val itemAdapter = FoodSearchItemAdapter(recipeItem, idx, searchResult.getPageNumber())
                itemAdapters.add(itemAdapter)
                idx++
            }
            // Pages are zero-based. For example, with 45 results and page size 20, page 0 covers
            // results 1 to 20, and 45 > 20 shows Next. On page 2, 45 > 60 is false, so Next is
            // hidden.
            if (searchResult.getTotalResults() > (searchResult.getPageNumber() + 1) * searchResult.getPageSize())
                itemAdapters.add(object : AbstractSearchItem() {
                    override fun createView(context: Context, position: Int): View {
                        return View.inflate(context, R.layout.standard_search_result_next_page_item, null)
                    }

                    override fun onItemClick() {
                        // The target page is taken from the page number of this collection, so it
                        // is relative to the page being shown.
                        loadPage(searchResult.getPageNumber() + 1)
                    }

                    override fun isEnabled(): Boolean = true
                })
            // Previous is offered on any page after the first.
            if (searchResult.getPageNumber() > 0)
                itemAdapters.add(object : AbstractSearchItem() {
                    override fun createView(context: Context, position: Int): View {
                        return View.inflate(context, R.layout.standard_search_result_previous_page_item, null)
                    }

                    override fun onItemClick() {
                        loadPage(searchResult.getPageNumber() - 1)
                    }

                    override fun isEnabled(): Boolean = true
                })
        } else {
            val itemAdapter = object : AbstractSearchItem() {
                override fun createView(context: Context, position: Int): View {
                    val rv = View.inflate(context, R.layout.no_food_search_result_item, null)
                    val noFoodTextView = rv.findViewById<View>(R.id.no_food_search_result_text) as TextView
                    noFoodTextView.setText(R.string.no_food_search_result_text)
                    return rv
                }

                override fun isEnabled(): Boolean = false // item adapter for empty results
            }
            itemAdapters.add(itemAdapter)
        }

        // Added whenever the collection is non-null, whether or not it has results.
        val footerItem = object : AbstractSearchItem() {
            override fun createView(context: Context, position: Int): View {
                return View.inflate(context, R.layout.standard_search_result_footer_item, null)
            }

            override fun isEnabled(): Boolean = false
        }
        itemAdapters.add(footerItem)

        return itemAdapters.toTypedArray()
    }

    /**
     * Uses the query stored in the view model. The list changes later, when workerCallback
     * receives the task result, not when this returns.
     */
    private fun loadPage(pageToBeLoaded: Int) {
        runSearchTask(viewModel.getSearchQuery(), pageToBeLoaded)
        activity?.let { UIUtils.hideSoftKeyboard(it) } ?: Unit
    }

    /**
     * Arguments are evaluated in order, so the application context is read first. A null query
     * then makes the method return without starting a task.
     */
    private fun runSearchTask(searchExp: String?, pageToBeLoaded: Int) {
        FoodJournalAddSearchTask(
            workerCallback,
            this,
            context?.applicationContext as Context,
            searchExp ?: return,
            pageToBeLoaded,
            false,
            AnalyticsProvider,
            AnalyticsSettings.searchSource()
        ).execute()
    }

    /**
     * Copies the meal-plan keys from the arguments into the intent. Missing keys default to the
     * Breakfast ordinal, false, 0 and null. With no arguments, nothing is added.
     */
    private fun putMealPlanExtras(intent: Intent) {
        val bArgs = arguments
        if (bArgs != null) {
            intent.putExtra(
                "foods_meal_type_local_id",
                bArgs.getInt(
                    "foods_meal_type_local_id",
                    MealType.Breakfast.localOrdinal
                )
            )
            intent.putExtra(
                "meal_plan_is_from_meal_plan",
                bArgs.getBoolean("meal_plan_is_from_meal_plan")
            )
            intent.putExtra(
                "meal_plan_day_of_week",
                bArgs.getInt("meal_plan_day_of_week")
            )
            intent.putExtra(
                "result_receiver_meal_plan_result_receiver",
                bArgs.getParcelable<ResultReceiver>("result_receiver_meal_plan_result_receiver")
            )
        }
    }

    /**
     * Only the page picker id is accepted; any other id throws. The dialog is shown only while an
     * activity is attached, with the tag "dialog4".
     */
    private fun showDialog(dialogId: Int) {
        if (dialogId == DIALOG_PAGE_PICKER_ID) {
            val dialog = PageSelectDialog()
            dialog.setCallerReference(f3())
            activity?.let {
                val fm = it.supportFragmentManager
                if (fm != null) dialog.show(fm, "dialog" + dialogId)
            } ?: Unit
        } else {
            throw IllegalArgumentException("Dialog id is not supported")
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        val activity = getAppCompatActivity()
        val mListView = getListView()
        mListView?.let { it.emptyView = activity?.findViewById<View>(R.id.empty_list_view) } ?: Unit

        // On a fresh start only: page number, total results and page size are chained from one
        // another, so all three become 0. After that, the query and page are read from the
        // arguments if the view model has no query yet.
        if (savedInstanceState == null) {
            viewModel.setPageNumber(0)
            viewModel.setTotalResults(viewModel.getPageNumber())
            viewModel.setPageSize(viewModel.getTotalResults())
            val args = arguments
            if (args != null && viewModel.getSearchQuery() == null) {
                if (isDebugEnabled()) {
                    Logger.debug(TAG, "DA inside searchExp is null")
                }
                viewModel.setSearchQuery(args.getString("quick_picks_search_exp"))
                // Without the key, the page stays 0.
                viewModel.setPageNumber(args.getInt("others_page_number", 0))
            }
        }

        // A null or empty query opens the search input instead of showing results.
        if (TextUtils.isEmpty(viewModel.getSearchQuery())) {
            openSearch(null)
        }

        // The base call comes after the view model state is prepared.
        super.onActivityCreated(savedInstanceState)
    }

    /**
     * Two items are added. Add opens the add-food screen, and the upload item opens the page
     * picker.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        val addItem = menu.add(0, MENU_ADD_ID, 0, getString(R.string.shared_add))
        addItem?.setIcon(ContextCompat.getDrawable(this@StandardSearchResultsFragment.requireContext(), android.R.drawable.ic_menu_add))
        val uploadItem = menu.add(0, MENU_UPLOAD_ID, 0, getString(R.string.go_to))
        uploadItem?.setIcon(ContextCompat.getDrawable(this@StandardSearchResultsFragment.requireContext(), android.R.drawable.ic_menu_upload))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.getItemId()) {
            MENU_ADD_ID -> {
                val args = this@StandardSearchResultsFragment.arguments
                val i = Intent()
                if (args != null) {
                    // All arguments are forwarded, so the add-food screen sees the same meal and
                    // barcode context.
                    i.putExtras(args)
                }
                this@StandardSearchResultsFragment.showAddFood(i)
                return true
            }
            MENU_UPLOAD_ID -> {
                showDialog(DIALOG_PAGE_PICKER_ID)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        val uploadItem = menu.findItem(MENU_UPLOAD_ID)
        // The page picker can only be opened when the view model reports at least one page.
        uploadItem?.setEnabled(viewModel.getPageCount() > 0)
    }

    /**
     * The clicked position is used directly as the index into the row array built by
     * buildItemAdapters.
     */
    override fun onListItemClick(l: ListView, v: View, position: Int, id: Long) {
        if (isDebugEnabled()) {
            Logger.debug(TAG, "inside listItemClicked with position: $position")
        }
        // Clicks that arrive before any adapter is set are ignored. The cast holds because both
        // setListAdapter calls in this class pass an ItemListAdapter.
        val adapter = getListAdapter() ?: return
        val itemListAdapter = adapter as ItemListAdapter
        itemListAdapter.performItemClick(position)
    }

    /**
     * The query, page, search type and the "man" flag are added only when setResultAndFinish is
     * true and the query is non-empty. The meal-plan extras and finishWithResult happen in every
     * case. The search type defaults to -1, and "man" is written only when it is true in the
     * arguments.
     */
    protected fun returnSearchSelection(
        setResultAndFinish: Boolean,
        searchExp: String?,
        pageNumber: Int
    ) {
        val i = Intent()
        if (setResultAndFinish && searchExp != null && searchExp.length > 0) {
            i.putExtra("quick_picks_search_exp", searchExp)
            i.putExtra("others_page_number", pageNumber)
            val bundle = arguments
            i.putExtra(
                "quick_picks_search_type",
                if (bundle != null) bundle.getInt(
                    "quick_picks_search_type",
                    -1
                ) else -1
            )
            val args = arguments
            if (args != null && args.getBoolean("man", false)) {
                i.putExtra("man", true)
            }
        }
        putMealPlanExtras(i)
        finishWithResult(i)
    }

    /**
     * Nothing to clear, because each rebuild replaces the whole adapter.
     */
    override fun clearViews() {}

    /**
     * Copies the total count and page size from the stored collection into the view model before
     * building rows. The host activity is cast to Context, so an activity must be attached.
     */
    override fun setupViews() {

        if (isDebugEnabled()) {
            Logger.debug(TAG, "DA is inspecting delay in setupViews, before")
        }

        super.setupViews()

        val hostActivity = activity
        hostActivity?.let { UIUtils.hideSoftKeyboard(it) }

        val searchResultsCollection = viewModel.getCollection()
        if (searchResultsCollection != null) {
            viewModel.setTotalResults(searchResultsCollection.getTotalResults())
            viewModel.setPageSize(searchResultsCollection.getPageSize())
        }
        val itemAdapters = buildItemAdapters(viewModel.getCollection())
        val listAdapter = ItemListAdapter(hostActivity as Context, itemAdapters)
        setListAdapter(listAdapter)

        if (isDebugEnabled()) {
            Logger.debug(TAG, "DA is inspecting delay in setupViews, after")
        }
    }

    /**
     * One row per recipe on the current page. index and page record where the recipe sat, and they
     * are sent on when the row is clicked.
     */
    inner class FoodSearchItemAdapter(
        val summary: RecipeSummary,
        private val index: Int,
        private val page: Int
    ) : ItemAdapter {
        /**
         * Reassigned on every createView call, so these point at the most recently inflated row.
         */
        private var titleView: TextView? = null
        private var subtitleView: TextView? = null

        private var firstDetailView: TextView? = null
        private var secondDetailView: TextView? = null

        /**
         * Starts from all fragment arguments, or an empty bundle if there are none, then adds the
         * recipe, portion and title extras.
         */
        private fun putRecipeExtras(i: Intent) {
            val bundle = this@StandardSearchResultsFragment.arguments ?: Bundle()
            i.putExtras(bundle)

            val isFromMealPlan = bundle.getBoolean("meal_plan_is_from_meal_plan")
            val isFromSavedMeal = bundle.getBoolean("is_from_saved_meal_add")
            val barcodeItem = bundle.getParcelable<BarcodeItem>("parcelable_barcode")

            i.putExtra("foods_recipe_id", summary.id)
            i.putExtra("foods_recipe_index", index)
            i.putExtra("foods_recipe_page", page)
            i.putExtra("foods_portion_id", summary.getPortionId())
            i.putExtra("foods_portion_amount", summary.getPortionAmount())
            i.putExtra("others_action_bar_title", summary.title)
            i.putExtra("others_action_bar_sub_title", summary.getSubtitle())
            val cameFromSource =
                when {
                    // The order sets precedence. For example, a meal-plan add that also carries a
                    // barcode reports the meal-plan source; the barcode source is used only when
                    // neither flag is set.
                    isFromMealPlan -> FoodInfoFragment.CameFromSource.QUICK_PICK_ADD_TO_MEAL_PLAN
                    isFromSavedMeal -> FoodInfoFragment.CameFromSource.QUICK_PICK_ADD_TO_SAVED_MEAL
                    barcodeItem != null -> FoodInfoFragment.CameFromSource.BARCODE_SCAN_WHILE_ADDING_FOOD_TO_DIARY
                    else -> FoodInfoFragment.CameFromSource.QUICK_PICK
                }

            i.putExtra("came_from", cameFromSource)

            // we expect the source/destination meal type from the arguments
            val mArgs = this@StandardSearchResultsFragment.arguments
            i.putExtra(
                "foods_meal_type_local_id",
                if (mArgs != null) {
                    mArgs.getInt("foods_meal_type_local_id", MealType.Breakfast.localOrdinal)
                } else {
                    MealType.Breakfast.localOrdinal
                }
            )
        }

        /**
         * Logs an analytics event with the recipe id as its label, then opens food info with the
         * recipe extras.
         */
        override fun onItemClick() {
            AnalyticsProvider.trackEvent(
                requireContext(),
                summary.getAnalyticsCategory(),
                null,
                AnalyticsSettings.foodSelectedAction(),
                summary.id.toString()
            )
            val extras = Intent()
            putRecipeExtras(extras)
            showFoodInfo(extras)
        }

        /**
         * The title label always shows displayTitle. A non-empty subtitle is also shown in the
         * second label, in parentheses; for example, raw becomes (raw). With no subtitle, that
         * label keeps the visibility set by the layout.
         */
        override fun createView(context: Context, position: Int): View {
            val rv = View.inflate(context, R.layout.standard_search_result_recipe_item, null)
            titleView = rv.findViewById<TextView>(R.id.recipe_item_title_label_text_view)
            subtitleView = rv.findViewById<TextView>(R.id.recipe_item_text_view)

            firstDetailView = rv.findViewById(R.id.first_detail_label_text_view)
            secondDetailView = rv.findViewById(R.id.second_detail_label_text_view)

            val title = summary.getSubtitle()
            val description = summary.displayTitle
            if (TextUtils.isEmpty(title)) {
                titleView?.text = description
            } else {
                try {
                    titleView?.text = description
                    subtitleView?.visibility = View.VISIBLE
                    subtitleView?.text = "($title)"
                } catch (e: Exception) {
                    titleView?.text = description
                }
            }

            // launch does not wait, so the view is returned at once while the coroutine runs
            // prepare in the fragment's scope.
            this@StandardSearchResultsFragment.launch {
                CreateViewCoroutine<FoodSearchItemAdapter>(
                    this@FoodSearchItemAdapter,
                    context,
                    this@StandardSearchResultsFragment
                ).prepare()
            }

            return rv
        }

        override fun isEnabled(): Boolean = true

    } // FoodSearchItemAdapter

    /**
     * Each ListView call is passed by position to the matching row. getView ignores convertView,
     * so every call inflates a fresh view.
     */
    inner class ItemListAdapter(
        private val context: Context,
        private val adapters: Array<ItemAdapter>
    ) : BaseAdapter() {

        fun performItemClick(position: Int) {
            adapters[position].onItemClick()
        }

        override fun getCount(): Int = adapters.size

        /**
         * The item is the position itself; callers work through performItemClick instead.
         */
        override fun getItem(position: Int): Any = position

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            return adapters[position].createView(context, position)
        }

        /**
         * ListView does not deliver clicks for disabled positions, so the label, no-results and
         * footer rows never reach onListItemClick.
         */
        override fun isEnabled(position: Int): Boolean {
            return adapters[position].isEnabled()
        }

    }

    /**
     * Casts the base view model; getViewModelClass names this same class.
     */
    val viewModel: StandardSearchResultsFragmentViewModel
        get() {
            return getBaseViewModel() as StandardSearchResultsFragmentViewModel
        }

    /**
     * The view model is built from the host activity's application and the fragment arguments.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() {
            return ViewModelFactory(getHostActivity()?.application as Application, arguments)
        }

    class ViewModelFactory(
        private val mApplication: Application,
        private val bundle: Bundle?
    ) : ViewModelProvider.Factory {
        /**
         * modelClass is ignored and this view model is always created. Missing arguments become an
         * empty bundle.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return StandardSearchResultsFragmentViewModel(mApplication, bundle ?: Bundle()) as T
        }
    }

    /**
     * Picker of result pages. It reads the page count from the calling fragment's view model and
     * sends the choice back through returnSearchSelection.
     */
    class PageSelectDialog : BaseDialogFragment() {

        private fun onPageChosen(fragment: StandardSearchResultsFragment, di: DialogInterface, i: Int) {
            val viewModel = fragment.viewModel
            // The chosen item index is the zero-based page number, so choosing the item labelled
            // Page 3 passes 2 and finishes with the current query.
            fragment.returnSearchSelection(true, viewModel.getSearchQuery(), i)
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val fragment = findCallerFragment() as StandardSearchResultsFragment
            val viewModel = fragment.viewModel
            // the picker lists at most 50 pages
            val pageCount = Math.min(viewModel.getPageCount(), 50)
            val pickerItem = Array<CharSequence>(pageCount) { "" }
            for (i in 0 until pageCount) {
                // Labels are one-based: item 0 reads as page 1.
                pickerItem[i] =
                    getString(R.string.page_number, *arrayOf<Any>(java.lang.Integer.toString(i + 1)))
            }

            return AlertDialog.Builder(
                activity as Context,
                R.style.FoodAppTheme_AlertDialogStyle
            ).setTitle(getString(R.string.go_to)).setItems(
                pickerItem
            ) { di, i -> onPageChosen(fragment, di, i) }.create()
        }
    }

    /**
     * The base class reads this to decide whether data must be reloaded.
     */
    override fun shouldRefreshData(): Boolean {
        return hasPendingLoad
    }

    override fun getViewModelClass(): Class<*> {
        return StandardSearchResultsFragmentViewModel::class.java
    }

    override fun hasActionBarSubtitle(): Boolean = true

    /**
     * Falls back to an empty subtitle when no query is set.
     */
    override fun getActionBarSubTitle(): String = viewModel.getSearchQuery() ?: ""

    override fun getActionBarTitle(): String = getString(R.string.search_results_title_text)

    companion object {
        private val TAG = "StandardSearchResultsFragment"
        // Menu ids follow Menu.FIRST, so upload is FIRST + 1 and add is FIRST + 2.
        private val MENU_UPLOAD_ID = Menu.FIRST + 1
        private val MENU_ADD_ID = MENU_UPLOAD_ID + 1
        private val DIALOG_PAGE_PICKER_ID = 4
        private val SEARCH_RESULTS_KEY = "search_results"
    }
}
