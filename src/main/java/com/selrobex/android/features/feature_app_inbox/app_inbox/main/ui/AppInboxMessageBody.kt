/*
 * Groups a message's call-to-action, meta data and HTML body; the typealias gives the UI name.
 */
package com.selrobex.android.features.feature_app_inbox.app_inbox.main.ui

typealias AppInboxMessageBodyUi = AppInboxMessageBody

data class AppInboxMessageBody(
    val cta: AppInboxMessageCta,
    val meta: AppInboxMessageMetaUi,
    val messageBodyHtml: String
)
