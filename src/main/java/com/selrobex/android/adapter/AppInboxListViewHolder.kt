/*
 * Binds one AppInboxItem into an FSListItemView row and sends its swipe gestures to an
 * AppInboxReactor. bind sets the read or unread variant, the title, and the description with its
 * colour. It then sets a fixed 88 dp height, the surface drawable and the indicator, rewires the
 * swipe callbacks, and sizes the actions container. The variant, the description colour and the
 * indicator colour are set in both the read and unread branches, so a recycled row takes these
 * from the current item.
 */
package com.selrobex.android.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.selrobex.android.cores.core_common_components.FSListItemView
import com.selrobex.android.cores.core_common_components.ListVariant
import com.selrobex.android.cores.core_common_utils.utils.CommonUtilsProvider
import com.selrobex.android.features.feature_app_inbox.app_inbox.main.ui.AppInboxItem
import com.selrobex.android.R.color as InboxColorIds
import com.selrobex.android.R.drawable as InboxDrawableIds
import com.selrobex.android.R.layout as InboxLayoutIds
import com.selrobex.android.R.id as InboxViewIds
import g9.AppInboxMapper
import h9.AppInboxReactor

class AppInboxListViewHolder(itemView: View, private val reactor: AppInboxReactor) : RecyclerView.ViewHolder(itemView) {
    /**
     * Resolved once per holder; setupSwipeListener uses it to turn each bound item into the
     * message the reactor callbacks receive.
     */
    private val viewModel: AppInboxMapper = (dk.b_2.a(itemView.context.applicationContext, AppInboxMapper.Factory::class.java) as AppInboxMapper.Factory).mapper()
    /**
     * The inflated appInboxListItem root must be an FSListItemView, or constructing the holder
     * throws ClassCastException.
     */
    private val listItemView = itemView as FSListItemView

    fun bind(adapter: AppInboxAdapter, appInboxMessage: AppInboxItem, key: Int?) {
        if (appInboxMessage.isRead) {
            listItemView.setListVariant(ListVariant.Read.value())
        } else {
            listItemView.setListVariant(ListVariant.Unread.value())
        }
        bindTitleAndDescription(appInboxMessage)
        listItemView.setRowBackgroundColor(Color.WHITE)
        // 88 dp is converted to pixels for this context; for example, at a density of 3 this gives
        // 264 px.
        listItemView.setFixedHeight(true, CommonUtilsProvider.get().dpToPx(itemView.context, 88))
        listItemView.setSurfaceBackgroundDrawable(ContextCompat.getDrawable(itemView.context, InboxDrawableIds.surfaceBackground))
        applyReadState(appInboxMessage)
        setupSwipeListener(appInboxMessage)
        // key is a width in pixels for the actions container, and null collapses the container to
        // 0.
        listItemView.findViewById<View>(InboxViewIds.actionsContainer).layoutParams.width = key ?: 0
    }

    private fun applyReadState(item: AppInboxItem) {
        // Read rows only recolour the indicator to white. Unread rows reset the indicator colour
        // to 0 and then set the unread drawable with its tint.
        if (item.isRead) {
            listItemView.setIndicatorColor(Color.WHITE)
        } else {
            listItemView.setIndicatorColor(0)
            listItemView.setIndicator(
                ContextCompat.getDrawable(itemView.context, InboxDrawableIds.unreadIndicator),
                ContextCompat.getColor(itemView.context, InboxColorIds.unreadIndicator)
            )
        }
    }

    private fun setupSwipeListener(item: AppInboxItem) {
        // The item is mapped on each bind, so the lambdas below capture this bind's message and
        // not one from an earlier item.
        val message = viewModel.toAppInboxMessage(item)
        listItemView.setRowStateImmediate(false)
        // The first callback passes on the read flag it receives, the second reports the swipe
        // action, and the third is empty.
        listItemView.setSwipeListener(
            true,
            { isRead: Boolean -> reactor.onSwipeToggle(message, isRead) },
            { reactor.onSwipeAction(message) },
            {}
        )
    }

    private fun bindTitleAndDescription(item: AppInboxItem) {
        listItemView.setTitleText(item.title)
        listItemView.setDescriptionText(item.getDescription(itemView.context))
        bindDescriptionColor(item)
    }

    private fun bindDescriptionColor(item: AppInboxItem) {
        if (item.isRead) {
            listItemView.setDescriptionTextColor(
                ContextCompat.getColor(itemView.context, InboxColorIds.readDescription)
            )
        } else {
            listItemView.setDescriptionTextColor(ContextCompat.getColor(itemView.context, InboxColorIds.unreadDescription))
        }
    }

    companion object {
        fun create(parent: ViewGroup, reactor: AppInboxReactor, key: Int?): AppInboxListViewHolder {
            // attachToRoot is false because RecyclerView attaches the row itself.
            val layout = LayoutInflater.from(parent.context).inflate(InboxLayoutIds.appInboxListItem, parent, false)
            return AppInboxListViewHolder(layout, reactor)
        }
    }
}
