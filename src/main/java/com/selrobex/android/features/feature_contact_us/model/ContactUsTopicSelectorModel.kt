/*
 * Holds the topic selector's survey state and a shown flag, reads its hint, button labels and
 * survey message from string resources, and decides whether the customer research survey should be
 * displayed.
 */
package com.selrobex.android.features.feature_contact_us.model

import android.content.Context
import com.selrobex.android.R.string as StringResources
import com.selrobex.android.features.feature_contact_us.ui.presenters.ContactUsTopicSelectorPresenter
import app.factories.WidgetComponentProvider

class ContactUsTopicSelectorModel(private val appContext: Context) {

    var surveyState = ContactUsTopicSelectorPresenter.SurveyState.DEFAULT

    var surveyShown: Boolean = false

    /**
     * Each of these getters calls getString on every read rather than caching the text.
     */
    val topicHint: String
        get() = appContext.getString(StringResources.topicHint)

    val cancelLabel: String
        get() = appContext.getString(StringResources.cancelLabel)

    val submitLabel: String
        get() = appContext.getString(StringResources.submitLabel)

    val surveyMessage: String
        get() = appContext.getString(StringResources.surveyMessage)

    // The survey is shown only when it is enabled and has not been completed yet.
    suspend fun shouldDisplayCustomerResearchSurvey(context: Context): Boolean =
        with(WidgetComponentProvider().getUtilityHelper(context)) {
            // A new WidgetComponentProvider is created on every call; the opt-in lookup runs only
            // when the bubble check passes, and an opted-in user gets false.
            if (!this@with.shouldShowCustomerResearchBubble(context)) false
            else !getCustomerResearchOptIn(context)
        }
}
