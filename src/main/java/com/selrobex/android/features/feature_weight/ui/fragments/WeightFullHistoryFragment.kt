/*
 * Shows the full weight history in a recycler layout. The view model's view-state LiveData is
 * rendered by WeightHistoryBinder, and its routing LiveData is passed to BackNavigationBinder. The
 * binding exists only from onCreateView until onDestroyView, and onViewCreated wires everything up
 * in between. The loading placeholder is shown by showLoading and hidden by showGeneralError.
 */
package com.selrobex.android.features.feature_weight.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.selrobex.android.features.feature_weight.view_model.WeightFullHistoryFragmentViewModel
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.fragments.AbstractFragment
import app.weighin.ui.WeightHistoryBinder
import ui.binding2.RecyclerBinding
import app.weight.input.WeightHistoryDelegate
import app.viewmodel.BackNavigationBinder
import com.selrobex.android.R
import app.weight.WeightNavigators

class WeightFullHistoryFragment :
    AbstractFragment(WeightNavigators.weightFullHistoryNavigator) {

    private val viewModel: WeightFullHistoryFragmentViewModel
            by viewModels()

    override fun isCachedContentAvailable(): Boolean = true

    override fun startDataLoad() {
    }

    override fun onFinishLoading() {
        super.onFinishLoading()
    }

    override fun showGeneralError() {
        // An error only hides the loading placeholder; this method shows no error content.
        setPlaceholderVisible(false)
    }

    /**
     * Shows or hides the loading placeholder of the fragment's view, if the view exists.
     */
    private fun setPlaceholderVisible(show: Boolean) {
        // Before the view is created or after it is destroyed, view is null, so this call does
        // nothing then.
        view?.findViewById<android.view.View>(R.id.loadingView)
            ?.visibility = if (show) android.view.View.VISIBLE else android.view.View.GONE
    }

    override fun getScreenTitle(): String {
        return getString(R.string.full_log_activity_title)
    }

    override fun showLoading() {
        setPlaceholderVisible(true)
    }

    override fun getActionBarLayoutType(): ActionBarLayoutType = ActionBarLayoutType.New

    override fun getIconType(): BaseActivity.IconType = BaseActivity.IconType.Cancel

    /**
     * Set in onCreateView and cleared in onDestroyView, because the fragment can outlive its view.
     */
    private var binding: RecyclerBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The passed inflater and container are not used; a new inflater is taken from the
        // fragment's context.
        val layoutInflaterInternal = LayoutInflater.from(this.requireContext())
        binding = RecyclerBinding.inflate(layoutInflaterInternal)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops the fragment from keeping the destroyed view hierarchy alive.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If inflation gave no binding, none of the observers or binders are wired.
        binding?.let { binding ->
            applyWindowInsets(binding.root)

            val delegate = WeightHistoryDelegate(binding, viewModel)
            BackNavigationBinder(
                this,
                viewModel.getRoutingLiveData(),
            )
            val weightHistoryBinderObserver = WeightHistoryBinder(binding, this, delegate)
            // Tied to viewLifecycleOwner, so render runs for each new view state only while this
            // view exists, never after the binding is cleared.
            viewModel.getViewStateLiveData().observe(viewLifecycleOwner, weightHistoryBinderObserver::render)
        }
    }

    companion object {
        @Suppress("UNUSED")
        private const val TAG = "WeightFullHistoryFragment"
    }
}
