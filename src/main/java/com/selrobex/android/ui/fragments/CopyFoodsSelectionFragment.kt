package com.selrobex.android.ui.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selrobex.android.cores.core_common_utils.utils.TimerHolder
import com.selrobex.android.cores.core_common_utils.utils.setVisibleOrGone
import com.selrobex.android.cores.core_entity.domain.AbstractRecipe
import com.selrobex.android.cores.core_entity.domain.Recipe
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import com.selrobex.android.cores.core_utils.TimerRegistry
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.features.feature_copy_foods.ui.view_model.CopyFoodsSelectionFragmentViewModel
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.viewmodel.RecipeDetailsHostFragmentViewModel
import databinding.CopyFoodsSelectionBinding
import kotlinx.coroutines.launch
import app.copyfoods.navigation.CopyFoodsScreens
import com.selrobex.android.R.string as ExploreMainPageRouter

class CopyFoodsSelectionFragment : AbstractFragment(CopyFoodsScreens.copyFoodsSelectionNavigator) {

    override fun getScreenTitle(): String = getString(ExploreMainPageRouter.screenTitle)
    override fun getIconType(): BaseActivity.IconType? = BaseActivity.IconType.Cancel
    override fun getActionBarLayoutType(): ActionBarLayoutType = ActionBarLayoutType.NewBlackText
    override fun getViewModelClass(): Class<*> = CopyFoodsSelectionFragmentViewModel::class.java

    private var _binding: CopyFoodsSelectionBinding? = null
    /**
     * This is only valid between onCreateView and onDestroyView, and it throws outside that
     * window.
     */
    private val binding get() = _binding!!
    val viewModel: CopyFoodsSelectionFragmentViewModel
        get() = super.getViewModel() as CopyFoodsSelectionFragmentViewModel

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            viewModel.onListScrolled(isFragmentNotAtTop())
        }
    }

    private fun clearCopyTimer() {
        (TimerHolder.timer as? TimerRegistry)?.removeTimer("food_copy_timer_key")
    }

    private fun getEntriesFromState(savedInstanceState: Bundle?): List<RecipeJournalEntryWithCheckedState> =
        savedInstanceState?.getParcelableArrayList<RecipeJournalEntryWithCheckedState>("parcelable_food_entry_list") ?: emptyList()

    private fun getInitialEntries(): List<RecipeJournalEntry> =
        arguments?.getParcelableArrayList<RecipeJournalEntry>("parcelable_food_entry_list") ?: emptyList()

    private fun firstVisiblePosition(): Int {
        val lm = binding.recyclerView.layoutManager
        // Returns -1 when the layout manager is not a LinearLayoutManager, which counts as being
        // at the top.
        return (lm as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: -1
    }

    /**
     * Without arguments, or without the key, this is 0.
     */
    private fun getFoodsRdi(): Int =
        arguments?.getInt("foods_rdi", 0) ?: 0

    private fun isFirstCreation(savedInstanceState: Bundle?): Boolean =
        savedInstanceState == null

    private fun isFragmentNotAtTop(): Boolean =
        firstVisiblePosition() > 0

    private fun replaceWithCheckedEntries(entries: List<RecipeJournalEntry>) {
        viewModel.rows.clear()
        entries.forEach { viewModel.rows.add(RecipeJournalEntryWithCheckedState(it, true)) }
    }

    private fun replaceEntries(entries: List<RecipeJournalEntryWithCheckedState>) {
        viewModel.rows.clear()
        entries.forEach { viewModel.rows.add(it) }
    }

    private fun buildResultIntent(): Intent {
        val result = Intent()
        arguments?.let { bundle ->
            result.putExtra(
                "foods_meal_type_local_id",
                bundle.getInt("foods_meal_type_local_id")
            )
            result.putExtra(
                "foods_meal_type_local_id_list",
                bundle.getIntArray("foods_meal_type_local_id_list")
            )
            // Only checked rows are forwarded. Without arguments, the intent carries no extras at
            // all.
            val checked = viewModel.rows.filter { row -> row.isChecked }
            val entries = ArrayList(checked.map { entry -> entry.recipeJournalEntry })
            result.putParcelableArrayListExtra("parcelable_food_entry_list", entries)
        }
        return result
    }

    private fun restoreEntries(savedInstanceState: Bundle?) {
        // On first creation, every entry passed in arguments starts checked. After recreation, the
        // saved per-row checked states are restored instead. The same key holds plain entries in
        // arguments and checked wrappers in saved state.
        if (isFirstCreation(savedInstanceState)) {
            replaceWithCheckedEntries(getInitialEntries())
        } else {
            replaceEntries(getEntriesFromState(savedInstanceState))
        }
    }

    private fun bindViewState(viewState: CopyFoodViewState) {
        binding.headerText.text = viewState.headerText
        binding.jalneVexSelectionDivider1.setVisibleOrGone(viewState.showFirstDivider)
        binding.jalneVexSelectionDivider2.setVisibleOrGone(viewState.showSecondDivider)
        binding.nextButton.isEnabled = viewState.isNextButtonEnabled
        binding.selectAllSwitch.setVisibleOrGone(viewState.showToggle)
        binding.selectAllSwitch.isChecked = viewState.toggleChecked
    }

    private fun saveEntries(outState: Bundle) {
        // The rows are saved with their checked flags, so user selections survive recreation.
        outState.putParcelableArrayList("parcelable_food_entry_list", ArrayList(viewModel.rows))
    }

    override fun startDataLoad() = Unit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        restoreEntries(savedInstanceState)
        clearCopyTimer()
    }

    override fun onFinishLoading() {
        super.onFinishLoading()
        // The view state is computed from the restored rows before the list and listeners are
        // attached.
        viewModel.onRowCheckedChanged()
        setupRecycler()
        setupListeners()
    }

    override fun isCachedContentAvailable(): Boolean = true

    override fun onResume() {
        super.onResume()
        launch {
            viewModel.state.collect { s ->
                bindViewState(s)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = CopyFoodsSelectionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyWindowInsets(binding.root)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        saveEntries(outState)
    }

    private fun setupRecycler() {
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = CopyFoodsSelectionListAdapter(
            viewModel.rows,
            getFoodsRdi(),
            entryListener,
            this@CopyFoodsSelectionFragment,
        )
    }

    private fun setupListeners() {
        binding.nextButton.setOnClickListener {
            val result = buildResultIntent()
            // The default 1014 matches the branch in handleActivityResult that finishes the
            // activity.
            val requestCode = arguments?.getInt(
                "others_passed_request_code",
                1014
            ) ?: 1014
            launchScreenForResult(GlobalNavigatorKey.JalneVex, result, requestCode)
        }
        // Removed first so the listener is never registered twice
        binding.recyclerView.removeOnScrollListener(scrollListener)
        binding.recyclerView.addOnScrollListener(scrollListener)
        binding.selectAllSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // Rows are mutated in place, so the adapter is told to redraw everything and the
                // view state is recomputed.
                viewModel.rows.forEach { it.isChecked = true }
                binding.recyclerView.adapter?.notifyDataSetChanged()
                viewModel.onRowCheckedChanged()
            } else {
                // bindViewState also sets this switch, so unchecking one row turns it off through
                // this listener. Rows are cleared only when every row was still checked, so only a
                // user turning off a full selection clears them.
                val allSelected = viewModel.rows.count { it.isChecked } == viewModel.rows.size
                if (allSelected) {
                    viewModel.rows.forEach { it.isChecked = false }
                    binding.recyclerView.adapter?.notifyDataSetChanged()
                    viewModel.onRowCheckedChanged()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private val entryListener: MealItemListener = object : MealItemListener {
        override fun onItemSelected(pos: Int, item: RecipeJournalEntryWithCheckedState) {
            val entry = item.recipeJournalEntry
            val intent = Intent()
                .putExtra("foods_recipe_id", entry.recipeID)
                .putExtra("foods_portion_id", entry.portionId)
                .putExtra("foods_portion_amount", entry.portionAmount)
                .putExtra("copy_food_edit_row_position", pos)
                .putExtra("others_action_bar_title", entry.getName())
                .putExtra("others_action_bar_sub_title", entry.getSubtitle())
            // Entries from source MD open recipe details, and all others open food info. Both use
            // 1015, and the row position travels in the intent so the result maps back to its row.
            if (AbstractRecipe.RecipeSource.MD != entry.recipeSource) {
                intent.putExtra(
                    "came_from",
                    FoodInfoFragment.CameFromSource.COPY_FOOD_EDIT
                )
                launchScreenForResult(GlobalNavigatorKey.FoodInfo, intent, 1015)
            } else {
                intent.putExtra(
                    "came_from",
                    RecipeDetailsHostFragmentViewModel.CameFromSource.COPY_FOOD
                )
                launchScreenForResult(GlobalNavigatorKey.RecipeDetails, intent, 1015)
            }
        }

        override fun onRefresh() {
            viewModel.onRowCheckedChanged()
        }
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean =
        when (requestCode) {
            1015 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val pos = data.getIntExtra("copy_food_edit_row_position", 0)
                    val recipeResult = data.getParcelableExtra<Recipe>(
                        "parcelable_recipe"
                    )
                    val portionId =
                        data.getLongExtra("foods_portion_id", 0L)
                    val portionAmount =
                        data.getDoubleExtra("foods_portion_amount", 1.0)
                    val portionDescription =
                        data.getStringExtra("foods_portion_description")
                    // The row position comes back from the edit screen. If it is missing, it
                    // defaults to 0, and a position outside rows throws here. The edited row is
                    // always re-checked.
                    val selectedEntry = viewModel.rows[pos]
                    selectedEntry.isChecked = true
                    val entry = selectedEntry.recipeJournalEntry
                    // The recipe update only happens when a recipe was returned. The portion
                    // fields below are applied either way.
                    recipeResult?.let { recipe ->
                        launch {
                            entry.updateFromRecipe(
                                requireContext(),
                                recipe,
                                portionId,
                                portionAmount,
                                ""
                            )
                        }
                    }
                    entry.portionId = portionId
                    entry.portionAmount = portionAmount
                    entry.servingDescription = portionDescription
                    binding.recyclerView.adapter?.notifyItemChanged(pos)
                    viewModel.onRowCheckedChanged()
                }
                true
            }

            1014 -> {
                // The copy flow's result is passed to the activity, which then finishes. On any
                // other result code, this screen stays open. Both branches return true, so the
                // base class never sees these codes.
                if (resultCode == Activity.RESULT_OK) {
                    requireActivity().apply {
                        setResult(resultCode, data)
                        finish()
                    }
                }
                true
            }

            else -> super.handleActivityResult(requestCode, resultCode, data)
        }
}
