/*
 * Turns the feedback form's LiveData events into changes on the hosting fragment. The router
 * subscribes in its init block with the fragment as lifecycle owner, so it receives events only
 * while the fragment is at least started, and the observer is removed when the fragment is
 * destroyed. Each event maps to one private action: showing or hiding the form content, going back
 * through the base activity, closing the screen, or displaying a fixed message. Creating the
 * router is all a caller does, and it keeps no state besides the fragment.
 */
package com.selrobex.android.ui.feedback_form.routing

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.selrobex.android.cores.core_common_utils.utils.exhaustive
import com.selrobex.android.ui.feedback_form.routing.FeedbackFormRouting.FeedbackFormEvent
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.R.id as StringIds
import com.selrobex.android.R.string as StringResources

class FeedbackFormRouter(
    private val fragment: AbstractFragment,
    action: LiveData<FeedbackFormEvent>,
) {
    init {
        action.observe(
            fragment,
            Observer { action ->
                when (action) {
                    is FeedbackFormEvent.HideContent -> hideContent()
                    is FeedbackFormEvent.ShowContent -> showContent()
                    is FeedbackFormEvent.GoBack -> goBack()
                    is FeedbackFormEvent.ClearFeedback -> clearFeedback()
                    is FeedbackFormEvent.ShowMessage -> showMessage()
                }.exhaustive
            },
        )
    }

    private fun goBack() {
        // If the fragment has no base activity, the safe call skips back navigation without any
        // error.
        fragment.getBaseActivity()?.onBackPressed()
    }

    private fun clearFeedback() {
        fragment.closeScreen(null)
    }

    private fun hideContent() {
        setContentVisible(false)
    }

    private fun showContent() {
        setContentVisible(true)
    }

    /**
     * Nothing changes if the fragment's view is not created yet or is already gone, or if it has
     * no formContent child.
     */
    private fun setContentVisible(flag: Boolean) {
        fragment.view?.findViewById<View>(StringIds.formContent)?.apply {
            // GONE is used rather than INVISIBLE, so hidden content takes no layout space.
            this.visibility = if (flag) View.VISIBLE else View.GONE
        }
    }

    /**
     * The ShowMessage event carries no payload, so the text always comes from the same string
     * resource.
     */
    private fun showMessage() {
        fragment.apply {
            val formattedMessage = getString(StringResources.feedbackFormMessage)
            displayMessage(formattedMessage)
        }
    }
}
