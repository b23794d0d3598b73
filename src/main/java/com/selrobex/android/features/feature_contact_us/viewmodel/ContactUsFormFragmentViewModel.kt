package com.selrobex.android.features.feature_contact_us.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.SavedStateHandle
import com.selrobex.android.features.feature_contact_us.ui.fragments.ContactUsAttachment
import com.selrobex.android.viewmodel.AbstractViewModel

/**
 * What the contact form keeps across a rebuild of its view: the attachment in each of the three
 * slots, the slot being filled, and the typed email, name and comment and the pre-selected sub
 * topic (the "sub_topic" extra the form was opened with), the last four in the saved state.
 */
class ContactUsFormFragmentViewModel(
    context: Context,
    private val savedStateHandle: SavedStateHandle
) : AbstractViewModel(context.applicationContext as Application) {

    /** The attachment in each slot (0..2), in the order they were picked. */
    val fieldValues: MutableMap<Int, ContactUsAttachment> = linkedMapOf()

    /** The slot whose attachment chooser was opened last. */
    var selectedIndex: Int = 0

    /** Which picker the back handler reopens: true for the photo picker, false for the video one. */
    var isSubmitting: Boolean = false

    /** 0 or 1 checks that sub topic option once; Int.MIN_VALUE when none is pending. */
    val selectedSubTopic: Int
        get() = savedStateHandle[SUB_TOPIC] ?: Int.MIN_VALUE

    fun setSubTopic(subTopic: Int) {
        savedStateHandle[SUB_TOPIC] = subTopic
    }

    fun getEmail(): String? = savedStateHandle[EMAIL]

    fun setEmail(email: String) {
        savedStateHandle[EMAIL] = email
    }

    fun getName(): String? = savedStateHandle[NAME]

    fun setName(name: String) {
        savedStateHandle[NAME] = name
    }

    fun getComment(): String? = savedStateHandle[COMMENT]

    fun setMessage(comment: String) {
        savedStateHandle[COMMENT] = comment
    }

    private companion object {
        const val SUB_TOPIC = "sub_topic"
        const val EMAIL = "contact_us_email"
        const val NAME = "contact_us_name"
        const val COMMENT = "contact_us_comment"
    }
}
