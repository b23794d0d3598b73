/*
 * Turns each routing action from a LiveData stream into a change on the embedded contact screen.
 * LoadUrl sends the URL to the binding's web view. ShowLoading and HideLoading switch the view
 * with id loading_view between VISIBLE and GONE. The observation is tied to the fragment's view
 * lifecycle, so the router must be built while that view exists.
 */
package com.selrobex.android.ui.contact_us_embedded.routing

import android.view.View
import androidx.lifecycle.LiveData
import com.selrobex.android.cores.core_common_utils.utils.exhaustive
import com.selrobex.android.ui.fragments.AbstractFragment
import databinding.FragmentContactUsEmbeddedBinding
import com.selrobex.android.R.id as StringIds

internal class ContactUsEmbeddedRouter(
    private val fragment: AbstractFragment,
    private val binding: FragmentContactUsEmbeddedBinding,
    action: LiveData<ContactUsEmbeddedRouting.Action>
) {
    init {
        action.observe(fragment.viewLifecycleOwner) { event ->
            when (event) {
                is ContactUsEmbeddedRouting.Action.LoadUrl -> handleLoadUrl(event.url)
                is ContactUsEmbeddedRouting.Action.HideLoading -> handleHide()
                is ContactUsEmbeddedRouting.Action.ShowLoading -> handleShow()
            }.exhaustive
        }
    }

    private fun handleHide() {
        hideContent()
    }

    private fun handleLoadUrl(url: String) {
        loadUrl(url)
    }

    private fun handleShow() {
        showContent()
    }

    private fun hideContent() {
        setContentVisible(false)
    }

    private fun loadUrl(url: String) {
        binding.webView.loadUrl(url)
    }

    private fun showContent() {
        setContentVisible(true)
    }

    private fun setContentVisible(visible: Boolean) {
        // Both lookups return quietly, so a toggle that arrives when there is no view or no
        // loading_view in the layout does nothing.
        val root = fragment.view ?: return
        val content = root.findViewById<View?>(StringIds.loading_view) ?: return
        content.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
