package com.selrobex.android.features.feature_app_inbox.app_inbox.main.ui

/**
 * The UI form of a message's meta data (AppInboxMessageMetaMapper copies it to and from the core
 * AppInboxMessageMeta). timeStamp is the "yyyy-MM-dd HH:mm:ss" text the date label is parsed from.
 */
data class AppInboxMessageMetaUi(
    val category: String,
    val timeStamp: String,
    val expirationDate: String,
)
