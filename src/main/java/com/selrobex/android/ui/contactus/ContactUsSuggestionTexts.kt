package com.selrobex.android.ui.contactus

import android.content.Context
import com.selrobex.android.R

/**
 * The texts of the contact-us suggestion sheet, read from the app's strings.
 */
class ContactUsSuggestionTexts(private val context: Context) {
    fun titleText(): String = context.getString(R.string.contact_us_suggestion_title)

    fun bodyText(): String = context.getString(R.string.contact_us_suggestion_body)

    fun continueText(): String = context.getString(R.string.contact_us_suggestion_continue)

    fun screenshotText(): String = context.getString(R.string.contact_us_suggestion_screenshot)
}
