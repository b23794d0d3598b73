package com.selrobex.android.cores.core_common_utils.utils

/**
 * The inbox side of the Iterable helper: AnalyticsTracker under another name (IterableHelper
 * implements it; fetchInboxMessages, markMessageAsRead, deleteMessage).
 */
typealias IterableHelper2 = AnalyticsTracker
