/*
 * Shows a bottom sheet for picking a food sub group, opened fully expanded and with screenshots
 * disabled. Constructor arguments are packed into a Holder for a view model built through an
 * injected assisted factory. Once the view exists, three objects are attached: a router that
 * observes the view model's action stream on the host activity, a reactor given the binding and
 * view model, and a binder that renders each view state. The tag and result key in the companion
 * must match what callers use to show the sheet and read its result.
 */
package com.selrobex.android.ui.food_groups.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.selrobex.android.cores.core_common_utils.utils.DecorateDialogRelatedThingsDelegate
import com.selrobex.android.cores.core_common_utils.utils.assistedViewModel
import com.selrobex.android.cores.core_common_utils.utils.disableTakeScreenshot
import com.selrobex.android.cores.core_entity.domain.FoodGroups
import com.selrobex.android.cores.core_entity.domain.FoodSubGroup
import com.selrobex.android.cores.core_entity.domain.Recipe
import com.selrobex.android.ui.food_groups.routing.FoodGroupsRouter
import com.selrobex.android.ui.food_groups.viewmodel.FoodGroupsBottomSheetDialogViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dagger.hilt.android.AndroidEntryPoint
import databinding.FoodGroupsBottomSheetBinding
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint
class FoodGroupsBottomSheetDialog(
    foodGroups: FoodGroups,
    private val food: Recipe?,
    private val chosenFoodSubGroup: FoodSubGroup? = null,
    multiSubGroup: FoodSubGroup? = null,
    currentAppLanguage: String? = null
) : BottomSheetDialogFragment() {

    /**
     * The framework needs a no-arg constructor to re-create a fragment, so this one supplies an
     * empty FoodGroups and Recipe with no chosen or selected sub group and no language.
     */
    constructor() : this(FoodGroups(), Recipe())

    /**
     * Built lazily on first access, in onCreate, after Hilt has set the injected factory; the
     * lambda's argument is passed on as the view model's savedStateHandle.
     */
    private val viewModel by assistedViewModel {
        foodGroupsViewModelAssistedFactory.create(
            holder = FoodGroupsBottomSheetDialogViewModel.Holder(
                foodGroups = foodGroups,
                chosenFoodSubGroup = chosenFoodSubGroup,
                selectedFoodGroup = multiSubGroup,
                currentAppLanguage = currentAppLanguage,
                recipeId = food?.id,
                recipeTitle = food?.title
            ),
            savedStateHandle = it
        )
    }

    @Inject
    lateinit var foodGroupsViewModelAssistedFactory: FoodGroupsBottomSheetDialogViewModel.Factory

    @Inject
    lateinit var decorateDialogRelatedThingsDelegate: DecorateDialogRelatedThingsDelegate
    private var binding: FoodGroupsBottomSheetBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Hands the saved state to the view model before any view exists.
        viewModel.onViewCreated(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching to the container; the root is returned, or null if binding is
        // unset.
        binding = FoodGroupsBottomSheetBinding.inflate(LayoutInflater.from(requireContext()))
        return binding?.root
    }

    override fun onResume() {
        super.onResume()

        lifecycleScope.launch {
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        disableTakeScreenshot()
        activity?.let {
            // The router observes with the activity as lifecycle owner, not viewLifecycleOwner, so
            // its observer is tied to the host activity.
            FoodGroupsRouter(
                activity = it as AppCompatActivity,
                action = viewModel.foodGroupsLiveData
            )
        }

        binding?.let { FoodGroupsReactor(it, viewModel) }
        // View states are observed with viewLifecycleOwner, so rendering stops when the sheet's
        // view is destroyed.
        binding?.let { FoodGroupsViewBinder(it).let { binder ->
            viewModel.viewState.observe(viewLifecycleOwner, binder::bind)
        } }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: BottomSheetDialog =  super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Expansion runs on show, once the sheet container is in the dialog's layout.
        dialog.setOnShowListener { dialogI ->
            expandBottomSheet(dialogI)
        }
        return dialog
    }

    private fun expandBottomSheet(dialogI: DialogInterface) {
        val bottomSheet = (dialogI as BottomSheetDialog).findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
        // If the Material container is not found, the sheet keeps its default state.
        bottomSheet?.let {
            val behavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(it)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    companion object{
        val multiTag = "MULTI"
        val multiKey = "multi"
        val selectedFoodMarker: String = "[selected-food]"
        /**
         * FoodGroupsRouter looks the sheet up by this tag, and resultKey is the extra under which
         * it sends the chosen sub group.
         */
        val logTag = "FoodGroupsBottomSheet"
        val resultKey = "result_food_group"
    }
}
