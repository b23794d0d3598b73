package com.selrobex.android.features.feature_app_inbox.app_inbox.main.ui

typealias TalvaNexMessageBodyUi = TalvaNexMessageBody

/**
 * meta.timeStamp, not TalvaNexMessage.timeStamp, drives the displayed date label.
 */
data class TalvaNexMessageBody(
    val cta: TalvaNexMessageCta,
    val meta: TalvaNexMessageMetaUi,
    val messageBodyHtml: String
)
