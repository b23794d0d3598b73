/*
 * Shows a saved meal's eat tab. It inflates a nutrition facts layout, passes view-model state to a
 * binder, wires a presenter and router to the view-model's events, and fills the facts panel from
 * the journal entry provider's meal. The selected meal type is kept across recreation through the
 * saved-state bundle. A receiver registered in onCreate and unregistered in onDestroy reloads data
 * at once when the fragment is visible and active, and otherwise sets a "should_load" argument
 * flag that onAttach clears again.
 */
package com.selrobex.android.ui.saved_meal_eat_tab

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import app.ui.binding.NutritionFactsBinding
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.dialogs.DatePickerDialogFragment
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.ui.fragments.AbstractSavedMealHostFragment
import com.selrobex.android.ui.saved_meal_eat_tab.routing.SavedMealEatTabRouter
import com.selrobex.android.ui.saved_meal_eat_tab.ui.SavedMealEatTabPresenter
import com.selrobex.android.ui.saved_meal_eat_tab.ui.SavedMealEatTabBinder
import com.selrobex.android.ui.saved_meal_eat_tab.viewmodel.SavedMealEatTabFragmentViewModel
import com.selrobex.android.util.BroadcastSupport
import java.util.Date
import kotlinx.coroutines.launch

internal class SavedMealEatTabFragment : AbstractSavedMealHostFragment(NavigationTarget.savedMealEatFragmentPage), WorkerTask.ProgressPresenter, DatePickerDialogFragment.DateSetListener {
    val viewModel: SavedMealEatTabFragmentViewModel by viewModels()

    override fun getViewModelClass(): Class<*> =
        SavedMealEatTabFragmentViewModel::class.java

    /**
     * Uses the came-from source's eat-tab icon id when a source is set and it returns one,
     * otherwise the default drawable id.
     */
    override fun getLayoutResId(): Int =
        cameFromSource?.provideEatTabIcon()
            ?: DrawableIds.BTN_KCALICON

    private var receiver: BroadcastReceiver? = null
    private var _binding: NutritionFactsBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, since _binding is null outside
     * that window.
     */
    private val binding get() = _binding!!

    // -------------------------------------------------------------------------
    // Fragment lifecycle
    // -------------------------------------------------------------------------

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Clears a pending-load flag that requestLoad set while a broadcast arrived and the
        // fragment was not visible.
        if (arguments?.getBoolean("should_load", false) == true) {
            arguments?.putBoolean("should_load", false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // The safe cast yields null when the key is missing or holds another type, leaving the
            // selection without a meal type.
            viewModel.selection.mealType = savedInstanceState.getSerializable(KEY_SELECTED_MEAL_TYPE) as? IMealType
        }
        // Reuses an existing receiver so repeated onCreate calls register the same instance that
        // onDestroy later unregisters.
        val r: BroadcastReceiver = receiver ?: MealChangeReceiver().also { receiver = it }
        BroadcastSupport.registerReceiver(requireContext(), r, BroadcastSupport.getIntentFilter())
    }

    override fun isCachedContentAvailable(): Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root itself.
        _binding = NutritionFactsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        val r = receiver
        if (r != null) {
            BroadcastSupport.unregisterReceiver(requireContext(), r)
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference so no view is held after its destruction, and later binding
        // reads fail fast.
        _binding = null
    }

    override fun startDataLoad() {
        // No-op.
    }

    override fun showProgress() {
        // No-op.
    }

    override fun hideProgress() {
        // No-op.
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // A null meal type is stored as null and comes back as null in onCreate.
        outState.putSerializable(KEY_SELECTED_MEAL_TYPE, viewModel.selection.mealType)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val b = binding
        val eatTabProvider = journalEntryProvider
        val eatingPatternContent = getString(StringIds.str_default_eating_pattern)
        val renderer = SavedMealEatTabBinder(b, this, eatTabProvider, eatingPatternContent)

        // Tied to viewLifecycleOwner, so rendering stops when the view is destroyed and restarts
        // with a new observer.
        viewModel.getViewState().observe(viewLifecycleOwner) { state ->
            renderer.bind(state)
        }

        val actions = SavedMealEatTabPresenter(b, viewModel, this)
        // Built only for what its constructor sets up; the date and meal-type buttons come from
        // the recipe tab layout.
        SavedMealEatTabRouter(
            this,
            viewModel.events,
            b.recipeTab.findViewById<TextView>(ViewIds.btn_date),
            b.recipeTab.findViewById<TextView>(ViewIds.btn_meal_type),
            actions
        )

        val src = cameFromSource
        // Forwards the source only when one is set; with none, the view-model's current source is
        // left as it is.
        if (src != null) viewModel.setCameFromSource(src)

        // Render the nutrition facts panel from the meal's nutritional values.
        launch {
            // When the provider, meal or presenter is null, the facts panel stays uninitialized.
            journalEntryProvider?.getMeal()
                ?.nutritionalValuesPresenter
                ?.let { meal ->
                    binding.factsPanel.init(meal)
                }
        }
    }

    override fun onDateChanged(date: Date, isDateChanged: Boolean) {
        viewModel.onSetSelectedDate(date)
        // Stores the selection's meal id in the meal's dateInt after the date update; a null id
        // writes 0.
        journalEntryProvider?.getMeal()?.dateInt = viewModel.selection.mealId ?: 0
    }

    private fun requestLoad() {
        arguments?.putBoolean("should_load", true)
    }

    // -------------------------------------------------------------------------
    // BroadcastReceiver
    // -------------------------------------------------------------------------

    inner class MealChangeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Visible and active reloads now; otherwise the load is deferred by flagging the
            // arguments.
            if (isVisibleAndActive()) {
                viewModel.reloadData()
            } else {
                requestLoad()
            }
        }
    }

    companion object {
        /**
         * Bundle key shared by onSaveInstanceState and onCreate.
         */
        private const val KEY_SELECTED_MEAL_TYPE = "selected_meal_type"
    }
}
