package com.selrobex.android.ui.fragments

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import app.core.AbstractFragment2
import com.selrobex.android.R
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_entity.domain.BaseDomainObject
import com.selrobex.android.cores.core_entity.domain.BottomNavTab
import com.selrobex.android.cores.core_entity.domain.CheckedItem
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.enums.CheckedItemType
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.cores.core_network.task.SaveCheckedStatesToDiaryTask
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.dialogs.BaseDialogFragment
import com.selrobex.android.dialogs.ConfirmationDialogHelper
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.navigators.navigator_impl.NavigatorRegistry
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.util.Utils
import com.viewpagerindicator.TabPageIndicator

/**
 * The add-food screen: a pager of the child lists (search, recently eaten, saved meals, recipes)
 * and the items checked in them until they are added to the meal. The child lists find it through
 * its class-name tag as their [CheckedItemsView]. An item is known by its type, key and food id.
 */
open class FoodJournalAddFragment : AbstractFragment(NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.FoodJournalAdd)), CheckedItemsView {

    /** Bound by FoodJournalAddFragment_ViewBinding (R.id.food_journal_add_pager). */
    @JvmField
    var viewPager: ViewPager? = null

    private val checkedItems = ArrayList<CheckedItem>()

    /** The meal the items go to: the "foods_meal_type_local_id" argument, Breakfast without one. */
    private val selectedMealType: IMealType by lazy {
        MealType.fromOrdinal(arguments?.getInt("foods_meal_type_local_id", MealType.Breakfast.localOrdinal) ?: MealType.Breakfast.localOrdinal)
    }

    override fun createScreenView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.food_journal_add, container, false)
        FoodJournalAddFragment_ViewBinding(this, view)
        viewPager?.adapter = ChildListAdapter()
        viewPager?.let { view.findViewById<TabPageIndicator>(R.id.food_journal_add_indicator).setViewPager(it) }
        return view
    }

    /** The pages of the pager: the routes of the child lists, each given this screen's arguments, and their tab titles. */
    private inner class ChildListAdapter :
        FragmentStatePagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        private val pages = listOf(
            GlobalNavigatorKey.FoodSearch,
            GlobalNavigatorKey.RecentlyEaten,
            GlobalNavigatorKey.SavedMeals,
            GlobalNavigatorKey.RecipesInCookbook,
        ).map { NavigatorRegistry.getInstance().getScreenInfo(it) }
        private val titles = listOf(R.string.shared_search, R.string.shared_recently_eaten, R.string.shared_saved_meals, R.string.recipes)

        override fun getCount(): Int = pages.size

        override fun getItem(position: Int): Fragment =
            pages[position].createFragment(requireContext()).apply { arguments = this@FoodJournalAddFragment.arguments }

        override fun getPageTitle(position: Int): CharSequence = getString(titles[position])
    }

    /** The action bar's button adds the checked items to the meal. */
    override fun setupActionBar() {
        getAppCompatActivity()?.supportActionBar?.customView?.findViewById<View>(R.id.custom_action_bar_button)
            ?.setOnClickListener { saveCheckedItems() }
    }

    /**
     * Writes the checked items to the meal of the selected day (saved meals by their id), then
     * goes back to the diary's tab with that meal.
     */
    private fun saveCheckedItems() {
        val appContext = context?.applicationContext ?: return
        val (savedMeals, foods) = getSelectedItems().partition { it.getType() == CheckedItemType.SavedMeals }
        // Opened from a meal plan's meal: the checked items go back to that day and meal of the plan, not to the diary.
        val mealPlanReceiver = arguments?.getParcelable<ResultReceiver>("result_receiver_meal_plan_result_receiver")
        if (arguments?.getBoolean("meal_plan_is_from_meal_plan") == true && mealPlanReceiver != null) {
            mealPlanReceiver.send(0, Bundle().apply {
                putParcelableArrayList("food_image_capture_checked_state_list", ArrayList(foods))
                putString("food_image_capture_saved_meal_checked_state_list", savedMeals.joinToString(", ") { it.getFoodId().toString() })
                putInt("meal_plan_day_of_week", arguments?.getInt("meal_plan_day_of_week") ?: 0)
                putInt("foods_meal_type_local_id", selectedMealType.localOrdinal)
            })
            closeScreen()
            return
        }
        SaveCheckedStatesToDiaryTask(
            saveCallback, saveProgress, appContext, selectedMealType, foods, savedMeals.map { it.getFoodId() }, null, "food_search"
        ).execute()
    }

    private val saveProgress = object : WorkerTask.ProgressPresenter {
        override fun showProgress() = showLoading()
        override fun hideProgress() = hideLoading()
    }

    private val saveCallback = object : WorkerTask.TaskCallbacks {
        override fun onPreExecute() {}
        override fun onPostExecute() {}
        override suspend fun onTaskFinished(task: Any?) {
            val result = task as? RemoteOpResult
            if (!isAttachedAndAlive()) return
            if (result?.isSuccessful != true) {
                onRemoteOpFailed(result)
                return
            }
            clearSelection()
            // The diary's day changed: the main screen hands it on to the placed widgets.
            BroadcastSupport.sendFoodJournalChanged(requireContext().applicationContext, Utils.getSelectedDateInt(), selectedMealType, true)
            launchScreen(
                GlobalNavigatorKey.FoodJournal,
                Intent().putExtra("others_last_tab_position_key", BottomNavTab.Food.fetchIndexInBottomNav())
                    .putExtra("foods_meal_type_local_id", selectedMealType.localOrdinal)
            )
            closeScreen()
        }
    }

    override fun addCheckedItem(
        type: CheckedItemType, key: String, firstIndex: Int, secondIndex: Int, firstId: Long, secondId: Long,
        amount: Double, description: String, value: Double, item: BaseDomainObject.Displayable?
    ) {
        // Checking again replaces the stored portion of the same item.
        findCheckedItem(type, key, firstId)?.let { checkedItems.remove(it) }
        checkedItems.add(
            CheckedItem(type, key, firstIndex, secondIndex, firstId, secondId, amount, description).apply {
                setCalories(value)
                setIdentity(item)
                setChecked(true)
            }
        )
    }

    override fun getItemsByType(type: CheckedItemType): ArrayList<CheckedItem> =
        ArrayList(checkedItems.filter { it.getType() == type })

    override fun getTitle(): String = getScreenTitle() ?: ""

    override fun getSelectedItems(): ArrayList<CheckedItem> = ArrayList(checkedItems.filter { it.isChecked() })

    override fun getItemCount(): Int = checkedItems.size

    override fun findCheckedItem(type: CheckedItemType, key: String, id: Long): CheckedItem? =
        checkedItems.firstOrNull { it.getType() == type && it.getKey() == key && it.getFoodId() == id }

    override fun isItemChecked(id: Long): Boolean = checkedItems.any { it.getFoodId() == id && it.isChecked() }

    /** Every child list redraws its rows from the checked items. */
    override suspend fun loadCheckedItems() {
        notifyAllChildToUpdate()
    }

    /** The child lists redraw their rows of [type] from the checked items. */
    override suspend fun loadItemsByType(type: CheckedItemType) {
        childLists().forEach { it.loadCheckedItems(type) }
    }

    suspend fun notifyAllChildToUpdate() {
        CheckedItemType.values().forEach { loadItemsByType(it) }
    }

    /** The child lists, in this screen's pager or beside it in the activity. */
    private fun childLists(): List<AbstractFoodJournalAddChildListFragment> =
        (childFragmentManager.fragments + (activity?.supportFragmentManager?.fragments ?: emptyList()))
            .filterIsInstance<AbstractFoodJournalAddChildListFragment>()

    override fun hasItems(): Boolean = checkedItems.isNotEmpty()

    override fun clearSelection() {
        checkedItems.forEach { it.setChecked(false) }
    }

    override fun getSelectedCount(): Int = checkedItems.count { it.isChecked() }

    override fun getMealType(): IMealType = selectedMealType

    /** A saved meal ticked on its page: one not yet held comes in checked, one held flips. */
    override fun toggleItem(id: Long) {
        if (checkedItems.none { it.getFoodId() == id }) addCheckedItem(CheckedItemType.SavedMeals, "$id", 0, 0, id, 0, 0.0, "", 0.0, null)
        else checkedItems.filter { it.getFoodId() == id }.forEach { it.setChecked(!it.isChecked()) }
    }

    /** Called as a food's or recipe's page hands its choice back: the member's other choices stay as they are. */
    override fun setSelectAll(selectAll: Boolean) {
    }

    override fun getCheckedItems(): ArrayList<CheckedItem> = checkedItems

    override fun removeItem(id: Long) {
        checkedItems.removeAll { it.getFoodId() == id }
    }

    /** Unchecking in a child list: the item stays, unchecked. */
    override fun updateItem(type: CheckedItemType, key: String, id: Long) {
        findCheckedItem(type, key, id)?.setChecked(false)
    }

    /**
     * Asks whether the checked items are to be dropped; confirming clears them in the screen that
     * showed the dialog (its parentTag) and leaves it.
     */
    class DiscardChangesDialog : BaseDialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val caller = findParentFragment()
            return ConfirmationDialogHelper.buildMaterialDialog(
                context = requireContext(),
                title = getString(R.string.discardTitle),
                message = getString(R.string.discardMessage),
                positiveButtonText = getString(R.string.discardConfirm),
                negativeButtonText = getString(R.string.discardCancel),
                positiveButtonClickListener = { _ ->
                    (caller as? CheckedItemsView)?.clearSelection()
                    (caller as? AbstractFragment2)?.goBack()
                }
            )
        }
    }

    /** Asks before leaving the screen that showed the dialog (its parentTag); OK leaves it. */
    class ExitConfirmationDialog : BaseDialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val caller = findParentFragment()
            return ConfirmationDialogHelper.buildMaterialDialog(
                context = requireContext(),
                message = getString(R.string.exit_confirmation_message),
                positiveButtonText = getString(R.string.dialog_ok),
                negativeButtonText = getString(R.string.dialog_cancel),
                positiveButtonClickListener = { _ -> (caller as? AbstractFragment2)?.goBack() }
            )
        }
    }
}
