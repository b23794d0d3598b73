/*
 * Shows the RDI splash screen, whose view binding lives from onCreateView until onDestroyView.
 * onViewCreated builds four text watchers that pass edits to the view model, plus five spinner
 * adapters for weight unit, height, gender, goal and activity level. It then connects a router to
 * the view model's routing events and sets up the click binders and window insets. Each view state
 * the view model emits is handed to RdiSplashBinder, which holds the watchers and adapters, so the
 * watchers and adapters must exist before observation begins.
 */
package com.selrobex.android.ui.rdi.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.fragment.app.viewModels
import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_entity.domain.Height
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.fragments.RegistrationHeightFragment
import com.selrobex.android.ui.rdi.viewmodel.RdiSplashFragmentViewModel
import databinding.RdiSplashBinding
import com.selrobex.android.ui.rdi.routing.RdiSplashRouter
import com.selrobex.android.R.layout as LayoutRes
import com.selrobex.android.R.string as StringRes

/**
 * Registers under the target from NavigationTarget.newRdiSplash and uses the New action bar
 * layout.
 */
class RdiSplashFragment : AbstractFragment(NavigationTarget.newRdiSplash()) {

    /**
     * viewModels() scopes the view model to this fragment, and getScreenTitle reads its subtitle,
     * so the title follows view model state.
     */
    val viewModel: RdiSplashFragmentViewModel by viewModels()
    /**
     * Set only between onCreateView and onDestroyView, so every use goes through a null-safe call.
     */
    private var binding: RdiSplashBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = RdiSplashBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding keeps the fragment from holding a destroyed view hierarchy while it
        // stays alive, for example on the back stack.
        binding = null
    }

    override fun getViewModelClass(): Class<*> = RdiSplashFragmentViewModel::class.java

    override fun getScreenTitle(): String = viewModel.getSubtitle()

    override fun onResume() {
        super.onResume()
        // Each visible period of this screen is tracked once.
        trackScreenView("recalculated_rdi_page")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 1. TextWatcher Tanımları
        val weightWatcher = object : TextWatcher { // TODO Create Abstract TextWatcher to eliminate boilerplate code
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // Passes the whole current text after every edit, so a cleared field reaches the view
            // model as an empty Editable.
            override fun afterTextChanged(s: Editable) {
                viewModel.onWeightChanged(s)
            }
        }
        val heightWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {
                viewModel.onHeightChanged(s)
            }
        }

        val ageWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {
                viewModel.onAgeChanged(s)
            }
        }

        val rdiWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {
                viewModel.onRdiChanged(s)
            }
        }

        // 2. Adapter Ayarları
        val adapterLayout = LayoutRes.spinner_item
        val context = requireContext()

        // Spinner position follows list order: 0 is Kg and 1 is Lb, so any code reading the
        // selected position depends on this order.
        val weightMeasureAdapter = ArrayAdapter<String>(context, adapterLayout, listOf(WeightMeasure.Kg.toString(context), WeightMeasure.Lb.toString(context))).apply {
           setDropDownViewResource(LayoutRes.spinner_dropdown_item)
        }
        // Heights come from Height.getInchPickerValues and are shown through the adapter reused
        // from the registration height screen.
        val heightAdapter = RegistrationHeightFragment.HeightArrayAdapter(context, adapterLayout, Height.getInchPickerValues()).apply {
            setDropDownViewResource(LayoutRes.spinner_dropdown_item)
        }
        // Only two entries: male at position 0, and female and other joined with a slash into a
        // single label at position 1.
        val genderAdapter = ArrayAdapter<String>(context, adapterLayout, listOf(getString(StringRes.sex_male), "${getString(StringRes.sex_female)}/${getString(StringRes.sex_other)}")).apply {
         setDropDownViewResource(LayoutRes.spinner_dropdown_item)
        }

        // Five goals run from gaining the most to losing the most, with Steady in the middle at
        // position 2.
        val goalAdapter = ArrayAdapter(context, adapterLayout, listOf(
            RecommendedDailyIntake.RDIGoal.GainOnePoundAWeek.newToString(requireContext()),
            RecommendedDailyIntake.RDIGoal.GainHalfPoundAWeek.newToString(requireContext()),
            RecommendedDailyIntake.RDIGoal.Steady.newToString(requireContext()),
            RecommendedDailyIntake.RDIGoal.LoseHalfPoundAWeek.newToString(requireContext()),
            RecommendedDailyIntake.RDIGoal.LoseOnePoundAWeek.newToString(requireContext())
        )).apply {
            setDropDownViewResource(LayoutRes.spinner_dropdown_item)
        }

        // Four activity levels in increasing order, Sedentary at position 0 through High at
        // position 3.
        val activityAdapter = ArrayAdapter<String>(context, adapterLayout, listOf(
            RecommendedDailyIntake.RDIActivityLevel.Sedentary.newToString(requireContext()),
            RecommendedDailyIntake.RDIActivityLevel.Low.newToString(requireContext()),
            RecommendedDailyIntake.RDIActivityLevel.Active.newToString(requireContext()),
            RecommendedDailyIntake.RDIActivityLevel.High.newToString(requireContext())
        )).apply {
            setDropDownViewResource(LayoutRes.spinner_dropdown_item)
        }

        // 3. Observers Binding (Click & Text to ViewModel)
        RdiSplashRouter(this, viewModel.getRoutingEvents())

        binding?.let {
            // Gets the same weightWatcher instance that the state binder below also receives.
            RdiSplashBinders(it, viewModel, weightWatcher)
            it.root?.let { it1 -> applyWindowInsets(it1) }
        }

        // 4. State Observation
        binding?.let { b ->
            val binder = RdiSplashBinder(
                b,
                weightWatcher,
                heightWatcher,
                ageWatcher,
                rdiWatcher,
                weightMeasureAdapter,
                heightAdapter,
                genderAdapter,
                goalAdapter,
                activityAdapter
            )
            // Observing with viewLifecycleOwner stops bind calls once the view that b belongs to
            // is destroyed, and a new observation starts with each new view.
            viewModel.getViewState().observe(
                viewLifecycleOwner,
                binder::bind
            )
        }
    }

    companion object {}

    /**
     * Three screen stages, declared in the order Splash, Input, Result.
     */
    enum class ScreenType {
        Splash,
        Input,
        Result;

        companion object
    }

    override fun getActionBarLayoutType(): ActionBarLayoutType =
        ActionBarLayoutType.New
}
