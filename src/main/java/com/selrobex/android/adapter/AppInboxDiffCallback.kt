/*
 * Tells ListAdapter how to diff inbox messages. Two entries count as the same row when their
 * messageId values are equal. A matched row is rebound only when the two messages differ under
 * AppInboxMessage's equals.
 */
package com.selrobex.android.adapter

import androidx.recyclerview.widget.DiffUtil
import com.selrobex.android.features.feature_app_inbox.app_inbox.main.ui.AppInboxMessage

class AppInboxDiffCallback : DiffUtil.ItemCallback<AppInboxMessage>() {
    override fun areItemsTheSame(
        oldItem: AppInboxMessage,
        newItem: AppInboxMessage,
    ): Boolean = oldItem.isSameMessage(newItem)

    override fun areContentsTheSame(
        oldItem: AppInboxMessage,
        newItem: AppInboxMessage,
    ): Boolean = oldItem.hasSameContent(newItem)

    private fun AppInboxMessage.isSameMessage(other: AppInboxMessage): Boolean = messageId == other.messageId

    private fun AppInboxMessage.hasSameContent(other: AppInboxMessage): Boolean = this == other
}
