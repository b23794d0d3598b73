package com.selrobex.android.cores.core_entity.domain

/**
 * The data of one comment event in the notifications: the commenting user and the comment text,
 * which JournalEntryComment holds.
 */
typealias NotificationItemCommentsEventData = JournalEntryComment
