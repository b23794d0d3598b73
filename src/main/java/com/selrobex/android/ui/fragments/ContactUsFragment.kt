/*
 * Shows the entry contact-us screen and hands its work to a ContactUsPresenter built in onCreate
 * from a new model and view. Init, resume, finish and option selection are forwarded to that
 * presenter, and any stored contact-us state in AppSettings is cleared on every resume and back
 * press.
 */
package com.selrobex.android.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.selrobex.android.AppSettings
import com.selrobex.android.R
import com.selrobex.android.ui.ScreenInfo
import com.selrobex.android.ui.ScreenType
import com.selrobex.android.ui.contactus.ContactUsModel
import com.selrobex.android.ui.contactus.ContactUsPresenter
import com.selrobex.android.ui.contactus.ContactUsViewImpl

internal class ContactUsFragment : AbstractFragment(ScreenInfo.contactUsScreen) {
    //region Fields
    private var modelView: ContactUsPresenter? = null
    //endregion

    //region Init
    override fun onInitViews() {
        super.onInitViews()
        // The presenter initializes views, then data, then listeners; modelView is null before
        // onCreate, so each call is skipped until then.
        modelView?.onInitViews(requireContext())
        modelView?.initData()
        modelView?.initListeners()
        val headerView = requireView().findViewById<TextView>(R.id.bold_header)
        // With no context, the template renders "null" followed by the newline.
        headerView.text = "${context?.getString(R.string.CU_help_better)}\n"
    }

    private fun createPresenter() {
        val model = ContactUsModel()
        val view = ContactUsViewImpl(requireContext())
        modelView = ContactUsPresenter(model, view, this)
    }
    //endregion Init

    //region Lifecycle
    override fun getScreenType(): ScreenType {
        return ScreenType.ContactUs
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        createPresenter()
        modelView?.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Cleared before the presenter's onResume, so the presenter sees the reset state.
        resetContactUsState()
        modelView?.onResume(requireContext())
    }

    override fun onFinish(intent: Intent?) {
        // The presenter is told first, before the base class finishes the screen.
        modelView?.onScreenFinish()
        super.onFinish(intent)
    }
    //endregion

    //region UI handlers
    override fun getScreenTitle(): String {
        return context?.getString(R.string.CU_contact_us) ?: ""
    }

    override fun onBackPressed(): Boolean {
        resetContactUsState()
        return super.onBackPressed()
    }

    override fun allowsBackNavigation(): Boolean {
        return true
    }

    /**
     * The screen refreshes only after the presenter has handled the selection.
     */
    fun onOptionSelected(position: Int) {
        modelView?.onOptionSelected(position)
        refreshScreen()
    }

    /**
     * Acts only when state exists: it clears the stored state and then sets the flag to false.
     */
    private fun resetContactUsState() {
        if (AppSettings.hasContactUsState(requireContext())) {
            AppSettings.clearContactUsState(requireContext())
            AppSettings.setContactUsState(requireContext(), false)
        }
    }
    //endregion UI handlers
}
