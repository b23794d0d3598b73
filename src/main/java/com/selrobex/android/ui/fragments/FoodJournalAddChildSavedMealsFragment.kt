/*
 * Shows the saved meals for the current meal type as list rows, then one row for adding a new
 * saved meal and one recipes row, inside the food journal add flow. The view model loads the meals
 * and reports through dataResult; onFinishLoading turns them into a cached array of ViewFactory
 * rows and wraps it in SavedMealsAdapter. A broadcast or a successful create calls
 * reloadSavedMeals, which clears the loaded meals and the cached rows before asking the view model
 * to load again. Adding a meal goes from the add row through a name dialog, with a warning dialog
 * first when the parent has selected items, to SavedMealEditTask. editTaskCallback then opens the
 * saved meal host screen for the new meal.
 */
package com.selrobex.android.ui.fragments

import android.app.Application
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.MealOptionsMenu
import com.selrobex.android.ViewFactory
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_entity.HttpForbiddenException
import com.selrobex.android.cores.core_entity.domain.Meal
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.enums.CheckedItemType
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.cores.core_network.task.SavedMealEditTask
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.dialogs.BaseDialogFragment
import com.selrobex.android.dialogs.ConfirmationDialogHelper
import com.selrobex.android.dialogs.InputDialogWithIcon
import com.selrobex.android.dialogs.InvalidSubscriptionDialog
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.saved_meal_host.viewmodel.SavedMealHostFragmentViewModel
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.util.Logger
import com.selrobex.android.util.Utils
import com.selrobex.android.viewmodel.FoodJournalAddChildSavedMealsFragmentViewModel
import kotlinx.coroutines.launch

class FoodJournalAddChildSavedMealsFragment : AbstractFoodJournalAddChildListFragment(
    NavigationTarget.savedMealsPage
) {
    /**
     * Cached row factories for the loaded meals; null means buildAdapters must build them again.
     */
    private var adapters: Array<ViewFactory>? = null

    /**
     * Also detaches the list adapter, so rows built from the previous list stop showing until
     * onFinishLoading sets a new one.
     */
    private fun resetAdapters() {
        adapters = null
        setListAdapter(null)
    }

    companion object {
        private val LOG_TAG = "SavedMealsFragment"
        private val SAVED_MEALS_KEY = "saved_meals"
        private val LOCAL_MEAL_TYPE_KEY = "local_meal_type_key"
        /**
         * Passed to every SavedMealEditTask this fragment starts.
         */
        private val EDIT_TASK_ID = 2046
        private val REQUEST_CODE = 11
        private val FIRST_ROW_TYPE = 1
        private val SECOND_ROW_TYPE = FIRST_ROW_TYPE + 1
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so it outlives each view; reloads that
     * arrive while no view exists still clear the cached rows.
     */
    private val savedMealsReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            intent?.let {
                // The -1 default makes a missing id fail the positive check below.
                val foodsMealId = it.getLongExtra("foods_meal_id", -1L)
                // Only a positive id from an operation flagged as a delete is dropped from the
                // parent's selection; the list reloads for every broadcast, even a null intent.
                if (foodsMealId > 0 && it.getBooleanExtra("is_delete_operation", false)) {
                    getFoodJournalParent()?.let { parent ->
                        parent.removeItem(foodsMealId)
                    }
                }
            }
            // Refreshes the meal type first so the reload uses the type the fragment currently
            // shows.
            viewModel.currentMealType = getMealType()
            reloadSavedMeals()
        }
    }

    /**
     * Handles the result of the task started by saveSavedMeal.
     */
    private var editTaskCallback: WorkerTask.TaskCallbacks = object : WorkerTask.TaskCallbacks {
        override fun onPreExecute() {}
        override suspend fun onTaskFinished(task: Any?) {
            val remoteOpResult = task as? RemoteOpResult
            try {
                // Once the fragment is detached the result is dropped, with no toast, dialog or
                // navigation.
                if (!isAttachedAndAlive()) return

                if (remoteOpResult?.isSuccessful == true) {
                    // A missing info string becomes empty, fails the prefix check and goes to
                    // showToast as is.
                    val othersInfo = remoteOpResult.additionalInfo?.getString("others_info_key") ?: ""
                    if (othersInfo.startsWith("SUCCESS:")) {
                        reloadSavedMeals()
                        // Skips the eight characters of the prefix, so "SUCCESS:42" gives 42; a
                        // non-numeric rest throws and is handled by the catch below, after the
                        // reload has already started.
                        val savedMealId = othersInfo.substring(8).toLong()
                        val activityIntent = Intent().apply {
                            putExtra("foods_meal_type_local_id", getMealType().localOrdinal)
                            putExtra("foods_meal_id", savedMealId)
                            putExtra("meal_plan_is_from_meal_plan", viewModel.isPaged)
                            // This bundle is the fragment's arguments; the day and result receiver
                            // are copied even when the screen is not paged, unlike the row click,
                            // which copies them only when paged.
                            arguments?.let { savedInstanceState ->
                                putExtra("meal_plan_day_of_week", savedInstanceState.getInt("meal_plan_day_of_week"))
                                putExtra(
                                    "result_receiver_meal_plan_result_receiver",
                                    savedInstanceState.getParcelable<Parcelable>("result_receiver_meal_plan_result_receiver")
                                )
                            }
                            // The source value tells the host screen whether the meal was made
                            // while editing a meal plan or from scratch.
                            putExtra(
                                "came_from",
                                if (viewModel.isPaged) SavedMealHostFragmentViewModel.CameFromSource.CREATE_SAVED_MEAL_FROM_EDITING_MEAL_PLAN
                                else SavedMealHostFragmentViewModel.CameFromSource.CREATE_SAVED_MEAL_FROM_SCRATCH
                            )
                            getFoodJournalParent()?.getTitle()?.let { title ->
                                putExtra("origin_for_analytics", title)
                            }
                        }
                        launchScreen(GlobalNavigatorKey.SavedMealHost, activityIntent)
                    } else {
                        showToast(othersInfo)
                    }
                } else if (remoteOpResult?.exceptionInfo is HttpForbiddenException) {
                    // A forbidden response opens the subscription dialog instead of the generic
                    // failure handling.
                    InvalidSubscriptionDialog.show(childFragmentManager, premiumInterceptCallback::onPositiveActionClicked)
                } else {
                    onRemoteOpFailed(remoteOpResult)
                }
            } catch (e: Exception) {
                // Any exception here, a bad id included, is logged and then reported as a failed
                // operation.
                Logger.debug(LOG_TAG, "Saved meal result handling failed: ${e.message}")
                onRemoteOpFailed(remoteOpResult)
            }
        }

        override fun onPostExecute() {
            // The loading screen is hidden only while an activity is attached.
            activity?.let { hideLoading() }
        }
    }

    private fun saveSavedMeal(name: String) {
        // Needs an attached fragment: a null context fails the cast to Context. The task is
        // created with the callbacks and progress presenter above and run at once.
        SavedMealEditTask(
            editTaskCallback, progressPresenter, context?.applicationContext as Context, 0, name, "",
            MealType.All, EDIT_TASK_ID
        ).execute()
    }

    /** Shows the host's loading screen while the saved meal is created. */
    private val progressPresenter = object : WorkerTask.ProgressPresenter {
        override fun showProgress() = showLoading()
        override fun hideProgress() = hideLoading()
    }

    /**
     * Cast of the base class's view model; the factory below is what builds this type.
     */
    val viewModel: FoodJournalAddChildSavedMealsFragmentViewModel
        get() = getViewModel() as FoodJournalAddChildSavedMealsFragmentViewModel

    override fun onDestroy() {
        BroadcastSupport.unregister(requireContext(), savedMealsReceiver)
        super.onDestroy()
    }

    private fun buildAdapters(): Array<ViewFactory> {
        // The array is cached once built from loaded meals; only resetAdapters clears it, so a new list of saved
        // meals needs onPreLoad or onDestroyView to run first. Rows built while a reload is pending are not kept.
        if (adapters != null) return adapters!!
        val factories = mutableListOf<ViewFactory>()
        viewModel.fetchedSavedMeals?.forEach { factories.add(SavedMealsEntriesAdapter(it)) }
        factories.add(AddNewSavedMealsAdapter())
        factories.add(FoodJournalAddRecipesFragment.RecipesViewFactory())
        return factories.toTypedArray<ViewFactory>().also { if (viewModel.fetchedSavedMeals != null) adapters = it }
    }

    override fun getViewModelClass(): Class<*> = FoodJournalAddChildSavedMealsFragmentViewModel::class.java
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = ViewModelFactory(appCompatActivity?.application as Application, getMealType())
    /**
     * Always reports cached content as available.
     */
    override fun isCachedContentAvailable(): Boolean = true

    class ViewModelFactory(private val mApplication: Application, private val mealType: IMealType) :
        ViewModelProvider.Factory {
        /**
         * create ignores modelClass and always returns this view model, so the unchecked cast
         * holds only when that class is asked for.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>) =
            FoodJournalAddChildSavedMealsFragmentViewModel(mApplication, mealType) as T
    }

    /**
     * Left empty: loads go through the view model and reloadSavedMeals, not through this hook.
     */
    override fun startDataLoad() {
    }

    override fun createScreenView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(LayoutIds.food_journal_add_saved_meals, container, false)

    /** The view model loads as it is made and on each reload; every load it finishes is shown, a failed one as the error. */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null or false result is treated as an error.
        viewModel.dataResult.observe(viewLifecycleOwner) { loaded -> if (loaded == true) onFinishLoading() else showGeneralError() }
    }

    override suspend fun loadCheckedItems(checkedItemType: CheckedItemType) {
        super.loadCheckedItems(checkedItemType)
        // Rows read their checked state in createView, so redrawing them brings the checkboxes in
        // line with the selection just loaded.
        if (checkedItemType == CheckedItemType.SavedMeals) {
            ((getListAdapter() as? SavedMealsAdapter)?.invalidateListViews())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing key gives false, i.e. not paged.
        arguments?.let { viewModel.isPaged = it.getBoolean("meal_plan_is_from_meal_plan") }
        // reload the list whenever the registered broadcast arrives
        BroadcastSupport.register(requireContext(), savedMealsReceiver, BroadcastSupport.savedMealsIntentFilter)
    }

    /**
     * Clearing the fetched meals as well as the cache keeps buildAdapters from caching rows until
     * the new load arrives.
     */
    override fun onPreLoad() {
        viewModel.fetchedSavedMeals = null
        resetAdapters()
    }

    /**
     * An error only hides the loading indicator and shows the list, which falls back to its empty
     * view when no adapter is set.
     */
    override fun showGeneralError() { setLoadingVisible(false) }

    /**
     * Going back shows the loading indicator and hides the list.
     */
    override fun onFragmentBack() { setLoadingVisible(true) }

    override fun onDestroyView() {
        super.onDestroyView()
        // Rows hold references to the views they inflated, so the cache is dropped with the view.
        resetAdapters()
    }

    override fun onFinishLoading() {
        super.onFinishLoading()
        // Without a view nothing is bound; the loaded meals stay in the view model for the next
        // call.
        val v = view ?: return

        getListView()?.emptyView = v.findViewById(ViewIds.emptyView)
        val ctx = requireContext()
        setListAdapter(SavedMealsAdapter(ctx, buildAdapters()))
        val currentMealType = getMealType()

        val messageView = v.findViewById<View>(ViewIds.mealTypeTitle) as TextView
        // Identity check: only the All instance gets the fixed text and skips the formatted title.
        if (currentMealType === MealType.All) {
            messageView.text = getString(StringIds.allMealsText)
            return
        }
        // The meal type's text fills the format string, and the result is parsed as HTML with flag
        // 0.
        launch {
            messageView.text = HtmlCompat.fromHtml(
                getString(StringIds.mealTypeFormat).format(currentMealType.toString(ctx)), 0
            )
        }
    }

    /**
     * A list click runs the row's prepare; the add row's prepare is empty, as its view handles its
     * own clicks.
     */
    override fun onListItemClick(l: ListView, v: View, position: Int, id: Long) {
        if (isLoggingEnabled)
            Logger.debug(LOG_TAG, "DA inside onListItemClick position: $position")
        (getListAdapter() as SavedMealsAdapter).runItemAction(position)
    }

    /**
     * Clearing first ensures buildAdapters cannot return rows for the old meals once the new data
     * arrives.
     */
    private fun reloadSavedMeals() {
        onPreLoad()
        viewModel.reloadData()
    }

    /**
     * The indicator and the list are always given opposite visibility.
     */
    private fun setLoadingVisible(visible: Boolean) {
        val v = view ?: return
        v.findViewById<View>(ViewIds.loadingIndicator).visibility = if (visible) View.VISIBLE else View.GONE
        v.findViewById<View>(android.R.id.list).visibility = if (visible) View.GONE else View.VISIBLE
    }

    fun showAddSavedMealDialog(context: Context) {
        Intent().also { intent ->
            intent.putExtra("meal_plan_is_from_meal_plan", viewModel.isPaged)
            intent.putExtra(LOCAL_MEAL_TYPE_KEY, getMealType().localOrdinal)

            // Only a confirmed name starts saveSavedMeal; the last callback passed does nothing.
            MealOptionsMenu().showMealNameDialog(context,
                object : InputDialogWithIcon.ResultCallback<String> {
                    override fun deliver(input: String, isConfirmed: Boolean) {
                        if (isConfirmed)
                            saveSavedMeal(input)
                    }
                }, { _, _ -> }
            )
        }
    }

    /**
     * Ignores convertView, so every getView call inflates a fresh row from its factory.
     */
    private inner class SavedMealsAdapter(private val context: Context, private val adapters: Array<ViewFactory>) :
        BaseAdapter() {
        override fun getCount() = adapters.size
        override fun getItem(position: Int) = adapters[position]
        override fun getItemId(position: Int) = position.toLong()
        override fun getView(position: Int, convertView: View?, parent: ViewGroup) =
            adapters[position].createView(context, position)

        override fun isEnabled(position: Int) = adapters[position].isEnabled

        /** Redraws the rows of the list. */
        fun invalidateListViews() {
            getListView()?.invalidateViews()
        }

        /** Runs the action of the clicked row. */
        fun runItemAction(itemPosition: Int) {
            adapters[itemPosition].prepare()
        }
    }

    /**
     * Base for rows that are always enabled.
     */
    abstract inner class AbstractAdapterItem : ViewFactory {
        override fun isEnabled() = true
    }

    /**
     * Adapter used to draw a row corresponding to a saved meal entry.
     *
     * @property meal
     */
    inner class SavedMealsEntriesAdapter(private val meal: Meal) : AbstractAdapterItem() {
        /**
         * These point at the views from the latest createView; the subtitle is filled in later by
         * a coroutine.
         */
        private var titleView: TextView? = null
        var subtitleView: TextView? = null
            private set
        private var checkBox: CheckBox? = null
        /**
         * Opens the saved meal host screen for this meal with the current meal type and plan
         * context.
         */
        override fun prepare() {
            if (isLoggingEnabled)
                Logger.debug(LOG_TAG, "DA inside clicked savedMealsEntriesAdapter")

            val activityIntent = Intent().apply {
                putExtra("foods_meal_type_local_id", getMealType().localOrdinal)
                putExtra("foods_meal_id", meal.id)
                putExtra("others_action_bar_title", meal.title)
                putExtra("meal_plan_is_from_meal_plan", viewModel.isPaged)
                putExtra(
                    "came_from",
                    if (viewModel.isPaged) SavedMealHostFragmentViewModel.CameFromSource.SAVE_SAVED_MEAL_TO_MEAL_PLAN else SavedMealHostFragmentViewModel.CameFromSource.FOOD_JOURNAL_ADD
                )
                // This is a nullable Boolean: null when there is no food journal parent.
                putExtra(
                    "others_is_from_new_food_search_my_food",
                    getFoodJournalParent()?.hasItems()
                )

                if (viewModel.isPaged) {
                    // Only in the paged case, which needs arguments: a null bundle throws here.
                    putExtra("result_receiver_meal_plan_result_receiver", arguments!!.getParcelable<Parcelable>("result_receiver_meal_plan_result_receiver"))
                    putExtra("meal_plan_day_of_week", arguments!!.getInt("meal_plan_day_of_week", 0))
                }

                getFoodJournalParent()?.getTitle()?.let { title ->
                    putExtra("origin_for_analytics", title)
                }
            }
            launchScreen(GlobalNavigatorKey.SavedMealHost, activityIntent)
        }

        override fun createView(context: Context, position: Int): View {
            val v = View.inflate(context, LayoutIds.savedMealItem, null)
            titleView = v.findViewById(ViewIds.titleView)
            subtitleView = v.findViewById(ViewIds.subtitleView)
            checkBox = v.findViewById(ViewIds.checkBox)
            titleView?.text = meal.title
            // These values are read before the coroutine starts, so it formats the meal and day
            // that were current when the row was built.
            val energy = meal.energyPerDay
            val rdiEnergy = selectedDayRdi()
            val perMeal = getString(StringIds.perMealText)
            val colorForeground = ColorIds.energyHighlight
            launch {
                val energyRange = Utils.printRDITextForEnergyPerPortion(context, energy, rdiEnergy)
                val suffix = "   $energyRange"
                val text = SpannableStringBuilder(perMeal + suffix)
                // Colours from the end of perMeal to the end, spaces included: with a 4-character
                // perMeal and range "200", the text has length 10 and indices 4 to 10 are
                // coloured.
                text.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(context, colorForeground)),
                    perMeal.length, text.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                subtitleView?.text = text
            }
            // Set before the listener is attached, so the initial state does not change the
            // selection.
            checkBox?.isChecked = isChecked()
            checkBox?.setOnCheckedChangeListener { _, isChecked ->
                val parent = getFoodJournalParent()
                // Unchecking removes the meal from the parent's selection and checking toggles it
                // in; either way the saved-meal items are then reloaded in a coroutine.
                if (!isChecked) {
                    parent?.removeItem(meal.id)
                }
                else
                    parent?.toggleItem(meal.id)

                launch {
                    parent?.loadItemsByType(CheckedItemType.SavedMeals)
                }
            }
            return v
        }

        /** @return true if this item should be shown as checked, false otherwise */
        fun isChecked(): Boolean = getFoodJournalParent()?.isItemChecked(meal.id) ?: false
    }

    /**
     * Row for creating a new saved meal; it reacts to clicks on its own view rather than through
     * prepare.
     */
    private inner class AddNewSavedMealsAdapter : ViewFactory {
        private fun hasCheckedItems(): Boolean {
            // With no parent, nothing counts as selected.
            val parent = getFoodJournalParent()
            parent?.let {
                return it.getSelectedCount() > 0
            }
            return false
        }

        private fun showWarningDialog() {
            // On confirm, if an activity is still attached, the parent reloads its checked items
            // and saved-meal items before the name dialog opens on that activity.
            ConfirmationDialog(DialogInterface.OnClickListener { _, _ ->
                val currentActivity = activity
                if (currentActivity != null) {
                    launch {
                        getFoodJournalParent()?.loadCheckedItems()
                        getFoodJournalParent()?.loadItemsByType(CheckedItemType.SavedMeals)

                        showAddSavedMealDialog(currentActivity)
                    }
                }
            }).also {
                // Stores this fragment's tag on the dialog.
                it.parentTag = this@FoodJournalAddChildSavedMealsFragment.tag
                activity?.supportFragmentManager?.let { manager ->
                    it.show(manager, "dialog$id")
                }
            }
        }

        override fun isEnabled() = true
        override fun createView(context: Context, position: Int): View =
            View.inflate(context, LayoutIds.addNewSavedMealItem, null)
                .apply {
                    setOnClickListener {
                        // With nothing selected the name dialog opens directly; otherwise the
                        // warning comes first.
                        if (!hasCheckedItems()) {
                            showAddSavedMealDialog(context)
                        }
                        else {
                            showWarningDialog()
                        }
                    }
                }

        /**
         * Empty: list clicks on this row do nothing.
         */
        override fun prepare() {
        }
    }

    /**
     * Warning dialog that runs the given listener when its positive button is pressed.
     */
    class ConfirmationDialog(private val listener: DialogInterface.OnClickListener) : BaseDialogFragment(){
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            return ConfirmationDialogHelper.buildMaterialDialog(
                context = requireContext(),
                title = getString(StringIds.warningTitle),
                message = getString(StringIds.warningMessage),
                positiveButtonText = getString(StringIds.okButtonText),
                positiveButtonClickListener = View.OnClickListener {
                    // The listener gets a null dialog and 0 as the button value.
                    listener.onClick(null, 0)
                })
        }
    }
}
