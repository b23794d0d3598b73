/*
 * Hosts the search results screen. The title comes from a string resource and the subtitle from
 * the view model's current search expression. Once the view is created, a logger, a reactor and a
 * presenter are built around the binding, and every view state the view model emits is handed to
 * the presenter. The binding exists only from onCreateView until Q3 clears it.
 */
package com.selrobex.android.ui.standard_search_result

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selrobex.android.ui.ScreenNavigator
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.standard_search_result.StandardSearchResultsFragmentBinding
import com.selrobex.android.R.string as StringRes

/**
 * Screen that shows the results of a standard search.
 */
class StandardSearchResultsFragment :
    AbstractFragment(ScreenNavigator.standardSearchResults()) {

    /**
     * Set in onCreateView and cleared in Q3, and onViewCreated builds the presenter only while it
     * is non-null.
     */
    private var binding: StandardSearchResultsFragmentBinding? = null

    override val viewModelClass: Class<StandardSearchResultsFragmentViewModel>
        get() = StandardSearchResultsFragmentViewModel::class.java

    val viewModel: StandardSearchResultsFragmentViewModel
        get() = baseViewModel() as StandardSearchResultsFragmentViewModel

    override val title: String
        get() = getString(StringRes.searchResultsTitle)

    /**
     * The subtitle is empty while there is no current state.
     */
    override val subtitle: String
        get() = viewModel.currentState?.searchExpression.orEmpty()

    override val isToolbarVisible: Boolean
        get() = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = StandardSearchResultsFragmentBinding.inflate(LayoutInflater.from(N4()))
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val analyticsSubscriber = StandardSearchResultsLogger(
            this,
            z2(),
            viewModel.routeEvents
        )

        // The local copy lets the compiler smart-cast the mutable property after the null check.
        val binding = binding

        if (binding != null) {
            // An empty Bundle is used when z2() returns null.
            val reactor = StandardSearchResultReactor(viewModel, binding, z2() ?: Bundle())

            val presenter = StandardSearchResultsPresenter(this, binding, reactor)

            // Each new view state rebinds the presenter with the full list of rows.
            viewModel.viewState.observe(m3()) { viewState ->
                presenter.bind(viewState)
            }
        }
    }

    override fun onViewReady() {
    }

    override fun Q3() {
        super.Q3()

        // Done after super.Q3(), so the binding is not kept past this point.
        binding = null
    }

    companion object {
        private const val SPAN_COUNT = 2
        /**
         * With SPAN_COUNT at 2, this is 3, and FOOTER_SPAN below is 4.
         */
        private const val HEADER_SPAN = SPAN_COUNT + 1
        private const val FOOTER_SPAN = SPAN_COUNT * 2
        private const val TAG = "StandardSearchResultsFragment"
        private const val SAVED_STATE_KEY = "search_results"
    }
}
