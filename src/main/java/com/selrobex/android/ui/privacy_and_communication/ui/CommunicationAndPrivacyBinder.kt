/*
 * Applies CommunicationAndPrivacyViewModel view states to the fragment's binding and to toolbar
 * views looked up by id through the layout's context. Construction blanks the toolbar title and
 * writes the screen title into the layout. After that, bind runs once per new state and sets
 * visibility, the toolbar background colour and the data consent content. Any toolbar lookup may
 * return null, and that view is then skipped through the safe calls.
 */
package com.selrobex.android.ui.privacy_and_communication.ui

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import binders.ViewBinder
import binders.find
import com.selrobex.android.cores.core_common_utils.utils.setVisible
import com.selrobex.android.cores.core_others.databinding.FragmentCommunicationAndPrivacyBinding
import com.selrobex.android.ui.privacy_and_communication.viewmodel.CommunicationAndPrivacyViewModel
import com.selrobex.android.R.id as StringIds
import com.selrobex.android.R.string as StringResources

class CommunicationAndPrivacyBinder(
    private val binding: FragmentCommunicationAndPrivacyBinding
) : ViewBinder {

    /**
     * Both toolbar views are looked up once on first use and then cached; the title view is looked
     * up again on every call.
     */
    private val toolbarHolder by lazy {
        find<View>(binding.contentHolder.context, StringIds.toolbar_holder)
    }

    private val activityToolbar by lazy {
        find<View>(binding.contentHolder.context, StringIds.activity_toolbar)
    }

    private fun getActivityToolbarView() = activityToolbar

    private fun getTitleView() = find<TextView>(binding.contentHolder.context, StringIds.toolbar_title)

    private fun getToolbarHolderView() = toolbarHolder

    init {
        // Runs once at construction, before any state is bound.
        getTitleView()?.text = ""
        binding.screenTitle.text = binding.screenTitle.context.getString(StringResources.communication_and_privacy)
    }

    fun bind(viewState: CommunicationAndPrivacyViewModel.ViewState) {
        binding.titleSeparatorLineAfterOverscrolled.setVisible(viewState.isTitleSeparatorVisible)
        getTitleView()?.setVisible(viewState.isTitleVisible)

        // The colour resource id from the state is turned into a colour int using the separator's
        // context, so the same value is applied to both toolbar views below.
        val toolbarBackgroundColor = ContextCompat.getColor(
            binding.titleSeparatorLineAfterOverscrolled.context,
            viewState.toolbarBackgroundColorRes
        )
        getToolbarHolderView()?.setBackgroundColor(toolbarBackgroundColor)
        getActivityToolbarView()?.setBackgroundColor(toolbarBackgroundColor)


        binding.communicationHolder.setVisible(viewState.isCommunicationVisible)
        binding.dataConsentHolder.setVisible(viewState.isDataConsentVisible)
        
        // The consent content is set even when the holder has just been hidden.
        binding.dataConsentHolder.setDataConsent(viewState.dataConsentState)
    }
}
