/*
 * Holds a message's call-to-action texts, an event string and an optional AppInboxContract
 * destination.
 */
package com.selrobex.android.features.feature_app_inbox.app_inbox.main.ui

typealias AppInboxMessageCtaUi = AppInboxMessageCta

data class AppInboxMessageCta(
    val ctaText: String,
    val appInboxDestinationEnum: AppInboxContract.AppInboxDestinationEnum?,
    val buttonText: String,
    val event: String,
)
