/*
 * Binds a collapsed reminder row and builds the animations used when a row changes between this
 * collapsed form and another holder. Binding fills the description text and its color from the
 * entry's reminder, and toggle changes recolor the row's text views. animateChange uses the expand
 * animator when this holder is the incoming one and the collapse animator when it is the outgoing
 * one, and sets the description and time layout back to full alpha when the animation ends. Row,
 * content-view and icon clicks each toggle the entry, and a content click first opens the time
 * picker.
 */
package com.selrobex.android.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.selrobex.android.cores.core_entity.domain.ItemHolder
import com.selrobex.android.notification.NotificationAnimations
import com.selrobex.android.R.color as ColorRes
import com.selrobex.android.R.layout as LayoutRes
import com.selrobex.android.R.string as StringRes
import com.selrobex.android.R.id as ViewRes

class ReminderCollapseViewHolder(itemView: View) : ReminderItemViewHolder(itemView) {
    private val contentPanel = itemView.findViewById<View>(ViewRes.contentPanel)
    private val timeLayout = itemView.findViewById<View>(ViewRes.timeLayout)
    private val description = itemView.findViewById<View>(ViewRes.description) as TextView

    /**
     * The listeners are attached once per holder and read the bound item at click time, so
     * rebinding the holder to another entry needs no new listeners.
     */
    init {
        itemView.setOnClickListener { onItemClick(it) }
        contentView.setOnClickListener { onToggleClick(it) }
        iconView.setOnClickListener { onActionClick(it) }
    }

    override suspend fun onBindItem(item: ItemHolder) {
        onBindItemView(item as ReminderEntry)
    }

    override fun animateAppearance(
        holders: MutableList<RecyclerView.ViewHolder>,
        preLeft: Int,
        preTop: Int,
        postLeft: Int,
        postTop: Int,
        duration: Long
    ): Animator? {
        // Returning null means this holder supplies no appearance animation of its own.
        return null
    }

    override fun animateChange(
        oldHolder: RecyclerView.ViewHolder,
        newHolder: RecyclerView.ViewHolder,
        duration: Long
    ): Animator? {
        // As the incoming holder, the description and time layout start hidden (alpha 0) and the
        // expand animator fades them in. As the outgoing holder, they start visible and the
        // collapse animator fades them out.
        val isSelf = this === newHolder
        val oldItemHolder = oldHolder as ReminderItemViewHolder
        val newItemHolder = newHolder as ReminderItemViewHolder
        setContentAlpha(if (isSelf) 0f else 1f)
        val transitionAnimator = if (isSelf) createExpandAnimator(
            oldItemHolder,
            duration
        ) else createCollapseAnimator(newItemHolder, duration)
        // Leaves both views fully visible after either branch, including after a collapse that
        // faded them to 0.
        transitionAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                setContentAlpha(1f)
            }
        })
        return transitionAnimator
    }

    private fun createExpandAnimator(oldHolder: ReminderItemViewHolder, duration: Long): Animator {
        val oldItemView = oldHolder.itemView
        val itemView = this.itemView
        val animatorSet = NotificationAnimations.createTransitionAnimator(itemView, oldItemView, itemView)
        val oldIconView = oldHolder.iconView
        val newIconView = iconView
        // Each rect starts at its icon's own size and is then moved into its row's coordinates, so
        // the bottoms of the two rows can be compared.
        val oldIconRect = Rect(0, 0, oldIconView.width, oldIconView.height)
        val newIconRect = Rect(0, 0, newIconView.width, newIconView.height)
        val newGroup = itemView as ViewGroup
        newGroup.offsetDescendantRectToMyCoords(newIconView, newIconRect)
        val oldGroup = oldItemView as ViewGroup
        oldGroup.offsetDescendantRectToMyCoords(oldIconView, oldIconRect)
        // Example: an old icon bottom of 120 and a new icon bottom of 80 give 40. The content
        // panel and time layout start 40 px lower, and the animators below move them back to 0.
        val translationY = (oldIconRect.bottom - newIconRect.bottom).toFloat()
        contentPanel.translationY = translationY
        timeLayout.translationY = translationY
        ObjectAnimator.ofFloat(newIconView, View.TRANSLATION_Y, *floatArrayOf(0f))
        val oldContentView = oldHolder.contentView
        val newContentView = contentView
        val oldContentRect = Rect(0, 0, oldContentView.width, oldContentView.height)
        val newContentRect = Rect(0, 0, newContentView.width, newContentView.height)
        newGroup.offsetDescendantRectToMyCoords(newContentView, newContentRect)
        oldGroup.offsetDescendantRectToMyCoords(oldContentView, oldContentRect)
        // Same offset rule for the content view: it starts aligned with the old row's content
        // bottom and is animated back to 0.
        newContentView.translationY = (oldContentRect.bottom - newContentRect.bottom).toFloat()
        val selected = (item as ReminderEntry?)?.item?.isEnabled
        val context = itemView.context
        var endColor = ContextCompat.getColor(context, ColorRes.reminderActive)
        val inactiveColor = ContextCompat.getColor(context, ColorRes.reminderInactive)
        var startColor = ContextCompat.getColor(context, ColorRes.reminderHighlight)
        // A disabled or missing reminder gets the inactive color at both ends, so its text color
        // stays fixed. An enabled one goes from the highlight color to the active color.
        if (selected != true) {
            startColor = inactiveColor
        }
        if (selected != true) {
            endColor = inactiveColor
        }
        val timeTextView = timeView
        val daysTextView = daysView
        // The start color is applied right away, so the text already shows it before the first
        // animation frame.
        timeTextView.setTextColor(startColor)
        daysTextView.setTextColor(startColor)
        val contentTranslation = ObjectAnimator.ofFloat(
            newContentView, View.TRANSLATION_Y, *floatArrayOf(0f)
        )
        // ArgbEvaluator makes the int animator blend each color channel separately instead of
        // treating the color as one plain number.
        val timeColor =
            ObjectAnimator.ofInt(timeTextView, "textColor", startColor, endColor).apply {
                setEvaluator(ArgbEvaluator())
            }
        val daysColor =
            ObjectAnimator.ofInt(daysTextView, "textColor", startColor, endColor).apply {
                setEvaluator(ArgbEvaluator())
            }
        // A single-value ofFloat animates from the property's value when the animation starts up
        // to the given value.
        val panelAlpha = ObjectAnimator.ofFloat(
            contentPanel,
            View.ALPHA,
            *floatArrayOf(1f)
        )
        val panelTranslation = ObjectAnimator.ofFloat(
            contentPanel,
            View.TRANSLATION_Y,
            *floatArrayOf(0f)
        )
        // The description was set to alpha 0 in animateChange, so this fades it in from fully
        // transparent.
        val descriptionAlpha = ObjectAnimator.ofFloat(
            description,
            View.ALPHA,
            *floatArrayOf(1f)
        )
        ObjectAnimator.ofFloat(
            description,
            View.TRANSLATION_Y,
            *floatArrayOf(0f)
        )
        val timeLayoutTranslation = ObjectAnimator.ofFloat(
            timeLayout,
            View.TRANSLATION_Y,
            *floatArrayOf(0f)
        )
        val timeLayoutAlpha = ObjectAnimator.ofFloat(
            timeLayout,
            View.ALPHA,
            *floatArrayOf(1f)
        )
        // All parts run together. The duration set on this set applies to every child, and the
        // interpolator is set on each of them as well.
        val animatorSet2 = AnimatorSet()
        animatorSet2.playTogether(
            *arrayOf(
                animatorSet,
                descriptionAlpha,
                timeColor,
                daysColor,
                contentTranslation,
                panelAlpha,
                panelTranslation,
                timeLayoutTranslation,
                timeLayoutAlpha
            )
        )
        animatorSet2.addListener(AnimationStartListener())
        animatorSet2.duration = duration
        animatorSet2.interpolator = NotificationAnimations.createInterpolator()
        return animatorSet2
    }

    private fun createCollapseAnimator(newHolder: ReminderItemViewHolder, duration: Long): Animator {
        val oldItemView = itemView
        val newItemView = newHolder.itemView
        // This row is passed as both the target and the first view of the shared transition. The
        // description and time layout fade to 0 alongside it, and animateChange's end listener
        // restores them.
        val animatorSet = NotificationAnimations.createTransitionAnimator(oldItemView, oldItemView, newItemView)
        val oldDescriptionLayout = ObjectAnimator.ofFloat(
            description,
            View.ALPHA,
            *floatArrayOf(0f)
        )
        val oldTimeLayout2 = ObjectAnimator.ofFloat(
            timeLayout,
            View.ALPHA,
            *floatArrayOf(0f)
        )
        val animatorSet2 = AnimatorSet()
        animatorSet2.playTogether(
            *arrayOf<Animator?>(
                animatorSet,
                oldDescriptionLayout,
                oldTimeLayout2
            )
        )
        animatorSet2.duration = duration
        animatorSet2.interpolator = NotificationAnimations.createInterpolator()
        return animatorSet2
    }

    override suspend fun onBindItemView(holder: ReminderEntry) {
        super.onBindItemView(holder)
        val reminderItem = holder.item
        // Whether descriptionView shows depends on the reminder's description field, while the
        // description text below comes from getTitle3.
        descriptionView.visibility =
            if (TextUtils.isEmpty(reminderItem?.description)) View.GONE else View.VISIBLE
        val context = itemView.context
        var descriptionText = reminderItem?.getTitle3()
        val isTitleEmpty = TextUtils.isEmpty(descriptionText)
        // An empty or missing title, including a null reminder, shows the placeholder string in
        // the placeholder color. Otherwise the color is active or inactive according to isEnabled.
        if (isTitleEmpty) {
            descriptionText = context.getString(StringRes.reminderEmptyTitle)
        }
        description.text = descriptionText
        description.setTextColor(
            ContextCompat.getColor(
                context,
                if (isTitleEmpty) ColorRes.reminderPlaceholder else if (reminderItem != null && reminderItem.isEnabled) ColorRes.reminderActive else ColorRes.reminderInactive
            )
        )
    }

    /**
     * descriptionView always takes the inactive color, while the other text views follow the new
     * state.
     */
    override fun onToggleChanged(isEnabled: Boolean) {
        val context = itemView.context
        val activeColor = ContextCompat.getColor(context, ColorRes.reminderActive)
        val inactiveColor = ContextCompat.getColor(context, ColorRes.reminderInactive)
        titleView.setTextColor(if (isEnabled) activeColor else inactiveColor)
        descriptionView.setTextColor(inactiveColor)
        daysView.setTextColor(if (isEnabled) activeColor else inactiveColor)
        timeView.setTextColor(if (isEnabled) activeColor else inactiveColor)
        // Follows the same placeholder rule as binding, so toggling never replaces the placeholder
        // color on an empty title.
        description.setTextColor(
            if (TextUtils.isEmpty((item as ReminderEntry?)?.item?.getTitle3())) ContextCompat.getColor(
                context,
                ColorRes.reminderPlaceholder
            ) else if (isEnabled) activeColor else inactiveColor
        )
    }

    private fun onItemClick(view: View) {
        val entry = item as ReminderEntry?
        entry?.toggle()
    }

    /**
     * The time picker opens only when an entry is bound and has an action listener; the entry is
     * toggled afterwards either way.
     */
    private fun onToggleClick(view: View) {
        val entry = item as ReminderEntry?
        if (entry != null) {
            entry.actionListener?.showTimePicker(entry.item)
        }
        entry?.toggle()
    }

    private fun onActionClick(view: View) {
        val entry = item as ReminderEntry?
        entry?.toggle()
    }

    /**
     * Only the description and time layout change; the content panel's alpha is left as it is.
     */
    private fun setContentAlpha(alpha: Float) {
        description.alpha = alpha
        timeLayout.alpha = alpha
    }

    class AnimationStartListener : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) {
        }
    }

    companion object {
        /**
         * A read-only getter for this row type's layout resource.
         */
        val resourceId: Int
            get() = RESOURCE_ID

        private val RESOURCE_ID: Int = LayoutRes.reminderCollapseItem
    }
}
