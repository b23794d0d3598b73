/*
 * Wires the Saved Meal Host screen's view callbacks to the view model and opens the screen's
 * dialogs. Construction attaches a page-change listener that forwards the selected page, a footer
 * click that opens the meal-type picker, and a global layout listener that re-runs setup after
 * each layout pass. That setup binds the activity's options button and swaps in a fresh
 * AppBarListener sized from the current subtitle height. The listener toggles the toolbar title at
 * the anchor and calls back into onAppBarStateChanged. The owner must call removeAppBarListener to
 * detach the last listener, since appBarListener is the only handle to it.
 */
package com.selrobex.android.ui.saved_meal_host.ui

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.id as ViewIds
import app.ui.binding.MainCoordinatorBinding
import com.selrobex.android.MealOptionsMenu
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.dialogs.ConfirmationDialogHelper
import com.selrobex.android.dialogs.MultiaddDialog
import com.selrobex.android.ui.AppBarStateChangedListener
import com.selrobex.android.ui.fragments.SavedMealHostFragment
import com.selrobex.android.ui.saved_meal_host.viewmodel.SavedMealHostFragmentViewModel
import com.google.android.material.appbar.AppBarLayout

/**
 * Handles user interaction for the Saved Meal Host screen.
 * Connects View callbacks to [SavedMealHostFragmentViewModel] intents.
 */
class SavedMealHostReactor(
    private val binding: MainCoordinatorBinding,
    private val viewModel: SavedMealHostFragmentViewModel,
    private val fragment: SavedMealHostFragment,
) {

    private fun renameSavedMeal(newName: String) {
        viewModel.onSavedMealRenamed(newName)
    }

    /**
     * Forwards the meal types confirmed in the multi-add dialog to the view model.
     */
    private fun onSuitableMealTypesPicked(mealTypes: List<IMealType>) {
        viewModel.handleSuitableForChosen(mealTypes)
    }

    /**
     * Does nothing when the fragment has no base activity.
     */
    fun finishActivity() {
        fragment.baseActivity?.finish()
    }

    private fun onAddButtonClick(@Suppress("UNUSED_PARAMETER") view: View) {
        showMultiaddDialog()
    }

    private fun onOptionsClick(view: View) {
        showOptionsDialog(view)
    }

    /**
     * Runs on every app bar state change reported by AppBarListener. The title is only refreshed
     * when the fragment allows it and its activity still exists.
     */
    fun onAppBarStateChanged() {
        if (fragment.canUpdateTitle()) {
            val activity = fragment.baseActivity ?: return
            activity.updateTitleAndSubtitle(fragment)
        }
    }

    /**
     * Holds the offset listener that is currently attached, so the next layout pass and
     * removeAppBarListener can detach it. It stays null until the first layout pass.
     */
    private var appBarListener: AppBarStateChangedListener? = null

    /**
     * Runs at construction, so every binding view used here must already be inflated.
     */
    init {
        binding.pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int,
            ) {
            }

            override fun onPageScrollStateChanged(state: Int) {}

            // Only the selected page reaches the view model; the scroll callbacks above are empty.
            override fun onPageSelected(position: Int) {
                viewModel.onRecipesIndicatorPositionChanged(position)
            }
        })
        // Global layout fires after every layout pass, not once, so onGlobalLayout re-runs each
        // time.
        binding.appBar.viewTreeObserver?.addOnGlobalLayoutListener { onGlobalLayout() }
        binding.footer.setOnClickListener { onAddButtonClick(it) }
    }

    /**
     * Deferred until layout because the subtitle's height and line count are only known after
     * measuring. For example, a subtitle 120 px high with a 16 px top margin gives an anchor
     * threshold of 136 px.
     */
    private fun onGlobalLayout() {
        val activity = fragment.baseActivity
        // Both views are looked up on the activity, not the binding, so either can be null;
        // AppBarListener accepts a null title view.
        val mToolbarTitle = activity?.findViewById<TextView>(ViewIds.U)
        val mOptions = activity?.findViewById<View>(ViewIds.ee)
        updateTitleSize()
        // Setting the click listener again replaces the previous one, so repeated layout passes do
        // not stack handlers.
        mOptions?.setOnClickListener { onOptionsClick(it) }
        val params = binding.subtitle.getLayoutParams() as ViewGroup.MarginLayoutParams
        // The previous listener is removed before a new one is added, so at most one instance is
        // attached at a time.
        appBarListener?.let {
            binding.appBar.removeOnOffsetChangedListener(it)
        }
        val visibilityChangeAnchorThreshold =
            binding.subtitle.getHeight() + params.topMargin
        val listener = AppBarListener(mToolbarTitle, this, visibilityChangeAnchorThreshold)
        appBarListener = listener
        binding.appBar.addOnOffsetChangedListener(listener)
    }

    /**
     * Only acts when the subtitle wraps onto more than one line. It then applies 22sp text and an
     * extra 3sp of line spacing.
     */
    private fun updateTitleSize() {
        val lineCount = binding.subtitle.getLineCount()
        if (lineCount > 1) {
            binding.subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
            val metrics = fragment.resources.getDisplayMetrics()
            // Converts 3sp to pixels for this display. It is passed as added spacing with a
            // multiplier of 1.0, so each line gains exactly that amount.
            val lineSpacing = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                3f,
                metrics,
            )
            binding.subtitle.setLineSpacing(lineSpacing, 1.0f)
        }
    }

    fun removeAppBarListener() {
        appBarListener?.let {
            binding.appBar.removeOnOffsetChangedListener(it)
        }
    }

    private fun showOptionsDialog(anchor: View) {
        // No menu is shown while the state or its saved meal is null.
        val savedMeal = viewModel.state?.savedMeal ?: return
        MealOptionsMenu().showMenu(
            anchor,
            savedMeal,
            object : MealOptionsMenu.MealModificationsHandler {
                // Deleting goes through a confirmation dialog; only its positive button reaches
                // the view model.
                override fun onDelete() {
                    val dialog = ConfirmationDialogHelper
                        .buildMaterialDialog(
                            fragment.activity as Context,
                            fragment.getString(StringIds.be),
                            fragment.getString(StringIds.ce),
                            fragment.getString(StringIds.Je),
                            positiveButtonClickListener = View.OnClickListener { viewModel.onConfirmationDialogPositiveButtonClick() },
                            positiveButtonTextColor = ContextCompat.getColor(anchor.context, ColorIds.t),
                        )
                    dialog.show()
                }

                override fun onInputSubmitted(newName: String) {
                    renameSavedMeal(newName)
                }
            },
            { _, _ ->
            },
        )
    }

    /**
     * Maps each meal type to its checked flag, built from the saved meal and the available types.
     * Falls back to an empty map when the state or meal is missing.
     */
    private fun showMultiaddDialog() {
        val mealTypeMap: MutableMap<IMealType, Boolean> = viewModel.state?.savedMeal
            ?.buildCheckedTypes(viewModel.state?.availableMealTypes)
            ?.toMutableMap() ?: mutableMapOf()
        val context = fragment.getContext()
        val dialog = MultiaddDialog.Builder<IMealType>()
            .setValues(mealTypeMap)
            .setTitle(context?.getString(StringIds.of) + ":")
            .setContext(fragment.getContext())
            .setOnItemsPickedListener(object : MultiaddDialog.OnItemsPickedListener<IMealType> {
                override fun onItemsPicked(items: List<IMealType>) {
                    onSuitableMealTypesPicked(items)
                }
            })
            .setAtLeastOneItemToSaveMode(true)
            .build()
        dialog.setTargetFragment(fragment, Int.MIN_VALUE)
        // The dialog is only shown when the fragment is attached to an activity; otherwise nothing
        // happens.
        val manager = fragment.activity?.supportFragmentManager
        manager?.let {
            dialog.show(it, "meal_plan_suitable_for_dialog")
        }
    }

    /**
     * Passes the anchor threshold to the base class, which decides which State each offset change
     * reports.
     */
    class AppBarListener(
        private val titleView: TextView?,
        private val reactor: SavedMealHostReactor,
        anchorThreshold: Int,
    ) : AppBarStateChangedListener(anchorThreshold) {

        override fun onStateChanged(
            appBarLayout: AppBarLayout,
            state: State,
        ) {
            // ANCHOR_REACHED shows the title and ANCHOR_BACK hides it. Any other state leaves
            // visibility as it is, but the reactor is still notified.
            if (State.ANCHOR_REACHED == state) {
                titleView?.setVisibility(View.VISIBLE)
            } else if (State.ANCHOR_BACK == state) {
                titleView?.setVisibility(View.GONE)
            }
            reactor.onAppBarStateChanged()
        }
    }
}
