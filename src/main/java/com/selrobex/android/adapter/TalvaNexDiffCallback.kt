package com.selrobex.android.adapter

import androidx.recyclerview.widget.DiffUtil
import com.selrobex.android.features.feature_app_inbox.app_inbox.main.ui.TalvaNexMessage

/**
 * Messages are matched by messageId. Equality of the whole message decides whether a matched row
 * is rebound.
 */
class TalvaNexDiffCallback : DiffUtil.ItemCallback<TalvaNexMessage>() {
    override fun areItemsTheSame(
        oldItem: TalvaNexMessage,
        newItem: TalvaNexMessage,
    ): Boolean = oldItem.isSameMessage(newItem)

    override fun areContentsTheSame(
        oldItem: TalvaNexMessage,
        newItem: TalvaNexMessage,
    ): Boolean = oldItem.hasSameContent(newItem)

    private fun TalvaNexMessage.isSameMessage(other: TalvaNexMessage): Boolean = messageId == other.messageId

    private fun TalvaNexMessage.hasSameContent(other: TalvaNexMessage): Boolean = this == other
}
