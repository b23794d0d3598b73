/*
 * Renders one AppInboxMessage as a swipeable FSListItemView row and turns its gestures into calls
 * on AppInboxMessageBinder. bind picks the view mode from isRead and fills the title plus the
 * date-and-subtitle text, with a colour that depends on read state. It half-opens the row by the
 * pixel value that getDimensionPixels gives for 88, and sets or clears the unread prefix
 * indicator. bindActions maps the message to its entity form once per bind, so both swipe
 * callbacks report that entity. The right_options width comes from the adapter on every bind.
 */
package com.selrobex.android.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.selrobex.android.cores.core_common_components.FSListItemView
import com.selrobex.android.cores.core_common_components.ViewMode
import com.selrobex.android.cores.core_common_utils.utils.UIUtilsHolder
import com.selrobex.android.cores.core_entity.model.AppInboxMessage as AppInboxMessageEntity
import com.selrobex.android.features.feature_app_inbox.app_inbox.main.ui.AppInboxMessage
import dagger.hilt.android.EntryPointAccessors as EntryPointResolver
import app.inbox.binding.AppInboxMessageBinder
import app.inbox.destination.AppInboxMessageMapper
import com.selrobex.android.R.color as ColorRes
import com.selrobex.android.R.drawable as DrawableRes
import com.selrobex.android.R.id as IdRes
import com.selrobex.android.R.layout as LayoutRes

class AppInboxViewHolder(
    itemView: View,
    private val reactor: AppInboxMessageBinder,
) : RecyclerView.ViewHolder(itemView) {
    /**
     * The root of app_inbox_swipe_row must be an FSListItemView, or constructing the holder throws
     * ClassCastException.
     */
    private val listItemView: FSListItemView = itemView as FSListItemView
    /**
     * Resolved once per holder through Hilt's application-level entry point, then reused for every
     * message this holder binds.
     */
    private val messageMapper =
        EntryPointResolver
            .fromApplication(
                itemView.context.applicationContext,
                AppInboxMessageMapper.AppInboxMessageMapperProvider::class.java,
            ).getMapper()

    fun bind(
        adapter: AppInboxAdapter,
        appInboxMessage: AppInboxMessage,
        optionsWidthPx: Int?,
    ) {
        listItemView.setListVariant(
            if (appInboxMessage.isRead) ViewMode.ViewModeOff.code else ViewMode.ViewModeOn.code,
        )
        bindText(appInboxMessage)
        listItemView.setSuffixDrawableType(-1)
        listItemView.openHalfWidth(
            shouldHalfOpen = true,
            halfOpenWidth = UIUtilsHolder.uiUtils.getDimensionPixels(itemView.context, 88),
        )
        listItemView.setSurfaceBackgroundDrawable(
            ContextCompat.getDrawable(itemView.context, DrawableRes.swipe_row_surface_bg),
        )
        applyReadState(appInboxMessage)
        bindActions(appInboxMessage)
        // When optionsWidthPx is null the width is 0, so the options area takes no space until the
        // adapter supplies a width.
        listItemView.findViewById<View>(IdRes.right_options).layoutParams.width = optionsWidthPx ?: 0
    }

    private fun applyReadState(message: AppInboxMessage) {
        // Unread rows set the prefix type to 0 with the indicator drawable and return early. Read
        // rows fall through to type -1, so both cases overwrite what a recycled row showed before.
        if (!message.isRead) {
            listItemView.setPrefixDrawableType(0)
            listItemView.setPrefixDrawable(
                ContextCompat.getDrawable(itemView.context, DrawableRes.unread_message_indicator),
                ContextCompat.getColor(itemView.context, ColorRes.th_pink_light_ffaad1),
            )
            return
        }

        listItemView.setPrefixDrawableType(-1)
    }

    private fun bindActions(message: AppInboxMessage) {
        // Converted once here, so both callbacks below capture the same entity for this bind.
        val entityMessage = messageMapper.toEntity(message)
        listItemView.setRowStateImmediate(false)
        // onOpened passes its read flag to onMessageReadChanged, a surface-layer click goes to
        // onMessageOpened, and clicks on the layer below do nothing.
        listItemView.configureSwipe(
            swipeEnabled = true,
            onOpened = { isRead -> notifyStateChanged(entityMessage, isRead) },
            onSurfaceLayerClicked = { notifyDeleted(entityMessage) },
            onBelowLayerClicked = ::noOp,
        )
    }

    private fun bindText(message: AppInboxMessage) {
        listItemView.setTitleText(message.title)
        listItemView.setDescriptionText(message.formatDateAndSubtitle(itemView.context))
        bindDescriptionColor(message)
    }

    private fun bindDescriptionColor(message: AppInboxMessage) {
        listItemView.setDescriptionTextColor(
            ContextCompat.getColor(
                itemView.context,
                if (message.isRead) ColorRes.th_secondary_on_surface else ColorRes.th_on_surface,
            ),
        )
    }

    private fun notifyStateChanged(
        message: AppInboxMessageEntity,
        isRead: Boolean,
    ) {
        this@AppInboxViewHolder.reactor.onMessageReadChanged(message, isRead)
    }

    /**
     * Reports the surface-layer click through onMessageOpened, using the entity captured in
     * bindActions.
     */
    private fun notifyDeleted(message: AppInboxMessageEntity) {
        this@AppInboxViewHolder.reactor.onMessageOpened(message)
    }

    private fun noOp() = Unit

    companion object {
        /**
         * Inflates with attachToRoot false because RecyclerView attaches the row when it lays it
         * out.
         */
        fun create(
            parent: ViewGroup,
            reactor: AppInboxMessageBinder,
            optionsWidthPx: Int?,
        ): AppInboxViewHolder =
            AppInboxViewHolder(
                itemView =
                    LayoutInflater.from(parent.context).inflate(
                        LayoutRes.app_inbox_swipe_row,
                        parent,
                        false,
                    ),
                reactor = reactor,
            )
    }
}
