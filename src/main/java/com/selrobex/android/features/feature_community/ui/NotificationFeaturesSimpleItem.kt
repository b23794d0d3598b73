/*
 * Binds one notification, held as a ScreenAction, to a row of a FlexibleAdapter list inside the
 * notification centre bottom sheet. bindViewHolder copies the action's fields into the holder's
 * cached views and shows or hides each text, icon and container depending on whether its value is
 * present. It also wires the action link, five additional-action slots and a details link. The
 * action link and additional actions look up the sheet by its fragment tag, dismiss it and pass
 * the work to the optional NotificationClickHandler. The details link opens the url through the
 * handler for a non-default current user, and otherwise dismisses the sheet and asks the host
 * fragment for login. The item can carry a section header, given at construction or later through
 * setHeader.
 */
package com.selrobex.android.features.feature_community.ui

import android.content.Intent
import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.selrobex.android.cores.core_common_components.notification_centre.ui.NotificationCentreBottomSheetFragment
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityInstanceHolder
import com.selrobex.android.cores.core_entity.domain.ScreenAction
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.util.Utils
import com.squareup.picasso.Picasso
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.ISectionable
import java.io.Serializable
import kotlinx.coroutines.launch
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.id as ViewIds
import eu.davidea.viewholders.FlexibleViewHolder

/**
 * Equality is by identity (see equals), so two items built from the same ScreenAction remain
 * separate entries in the adapter.
 */
class NotificationFeaturesSimpleItem : AbstractFlexibleItem<NotificationFeaturesSimpleItem.NotificationItemViewHolder>,
  ISectionable<NotificationFeaturesSimpleItem.NotificationItemViewHolder, NotificationHeaderItem>, Serializable {

  val event: ScreenAction
  /**
   * Host fragment: it supplies the activity's fragment manager for finding the bottom sheet, its
   * lifecycleScope for the action link's click work, and onLoginRequired.
   */
  val coroutineScope: AbstractFragment
  /**
   * Stays null when built by the two-argument constructor until setHeader is called.
   */
  private var header: NotificationHeaderItem? = null

  /**
   * Optional; every click path calls it with ?., so with no handler a click still dismisses the
   * sheet where that path does so, but routes or opens nothing.
   */
  var clickHandler: NotificationClickHandler? = null

  /**
   * Delegates to the two-argument constructor for event and host, then fills in the header and
   * click handler.
   */
  constructor(
    event: ScreenAction,
    header: NotificationHeaderItem,
    clickHandler: NotificationClickHandler,
    coroutineScope: AbstractFragment
  ) : this(event, coroutineScope) {
    this.header = header
    this.clickHandler = clickHandler
  }

  constructor(
    event: ScreenAction,
    coroutineScope: AbstractFragment
  ) : super() {
    this.event = event
    this.coroutineScope = coroutineScope
  }

  /**
   * Shows or hides one additional-action view. The view's tag must hold a 1-based index into
   * event.additionalActions, and a tag past the list size hides the view. For example, with three
   * actions the views tagged 4 and 5 are hidden and the one tagged 2 shows additionalActions[1].
   */
  private fun setupAdditionalActionsView(
    coroutineScope: AbstractFragment,
    event: ScreenAction,
    additionalActionTextView: TextView) {
    val additionalActions = event.additionalActions
    val index = additionalActionTextView.tag.toString().toInt()

    if (index > additionalActions.size) {
      additionalActionTextView.visibility = View.GONE
      return
    }
    additionalActionTextView.visibility = View.VISIBLE

    val additionalAction = additionalActions[index - 1]

    additionalActionTextView.text = additionalAction.text
    // Each bind sets a new listener that captures this bind's action, replacing the one a recycled
    // view had before.
    additionalActionTextView.setOnClickListener {
      coroutineScope.launch {
        val dialog = coroutineScope
          .requireActivity()
          .supportFragmentManager
          .findFragmentByTag("CyteRenBottomSheet")
            as? NotificationCentreBottomSheetFragment
        // If the lookup or the cast yields null, dismissing is skipped and routing still happens.
        dialog?.dismiss()
        clickHandler?.routeMealPlanNotification(additionalAction)
      }
    }
  }

  /**
   * Holders are recycled, so each view's visibility is set on both branches at every bind; text is
   * written only when a view is shown, so a hidden view may keep an earlier row's text.
   */
  override fun bindViewHolder(
    adapter: FlexibleAdapter<IFlexible<*>>,
    holder: NotificationItemViewHolder,
    position: Int,
    payloads: List<Any>
  ) {
    holder.run {
      val context = rootView.context

      // ScreenAction's properties hold, by position, what NotificationItemFeatures passes: subLabel
      // the title, contentDescription the description, text the summary and textColor its icon,
      // imageKey/iconText/iconRes the second row, tag/hint/sortOrder the third, maxLines the date,
      // isEnabled the read flag, label the analytics name, screenName the url and trackingName the
      // action link's text.
      // Read state
      val isUnread = !event.isEnabled
      // Unread rows set the root's activated state and read rows clear it, which also resets
      // recycled holders.
      rootView.isActivated = isUnread

      // Date
      dateText.text = Utils.formatLocalDate(
        Utils.getDateForDateInt(event.maxLines),
        context.getString(StringIds.notification_date_format)
      )

      // Title
      titleText.text = event.subLabel ?: ""

      // Description
      val hasDescription = !TextUtils.isEmpty(event.contentDescription)
      descriptionText.visibility = if (hasDescription) View.VISIBLE else View.GONE
      if (hasDescription) {
        descriptionText.text = event.contentDescription
      }

      // First Icon Container (Summary)
      val summary = event.text
      val hasSummary = !TextUtils.isEmpty(summary)
      val summaryIcon = event.textColor
      // Int.MIN_VALUE is the "no icon" sentinel; any other value is passed to Picasso as a
      // resource id.
      val hasSummaryIcon = summaryIcon != Int.MIN_VALUE

      summaryText.visibility = if (hasSummary) View.VISIBLE else View.GONE
      if (hasSummary) {
        summaryText.text = summary
      }

      // The container below is hidden only when description, summary and icon are all absent; a
      // description alone, for example, keeps it visible.
      iconImage.visibility = if (hasSummaryIcon) View.VISIBLE else View.GONE
      if (hasSummaryIcon) {
        Picasso.get().load(summaryIcon).into(iconImage)
      }

      // Hide entire first icon container if nothing to show
      firstIconContainer.visibility = if (!hasDescription && !hasSummary && !hasSummaryIcon) View.GONE
      else View.VISIBLE

      // Extra Text
      val hasExtraText = !TextUtils.isEmpty(event.imageKey)
      extraText.visibility = if (hasExtraText) View.VISIBLE else View.GONE
      if (hasExtraText) {
        extraText.text = event.imageKey
      }

      // Second Icon Container (Secondary)
      val secondary = event.iconText
      val hasSecondary = !TextUtils.isEmpty(secondary)
      val secondaryIcon = event.iconRes
      val hasSecondaryIcon = secondaryIcon != Int.MIN_VALUE

      secondaryText.visibility = if (hasSecondary) View.VISIBLE else View.GONE
      if (hasSecondary) {
        secondaryText.text = secondary
      }

      // Inside let, the local Int named secondaryIcon shadows the holder's ImageView of the same
      // name, so this.secondaryIcon is needed to reach the view.
      secondaryIcon.let {
        this.secondaryIcon.visibility = if (hasSecondaryIcon) View.VISIBLE else View.GONE
        if (hasSecondaryIcon) {
          Picasso.get().load(secondaryIcon).into(this.secondaryIcon)
        }
      }

      // Hide entire second icon container if nothing to show
      secondaryIconContainer.visibility = if (!hasExtraText && !hasSecondary && !hasSecondaryIcon) View.GONE
      else View.VISIBLE

      // Tertiary Text
      val hasTertiaryText = !TextUtils.isEmpty(event.tag)
      tertiaryText.visibility = if (hasTertiaryText) View.VISIBLE else View.GONE
      if (hasTertiaryText) {
        tertiaryText.text = event.tag
      }

      // Tertiary Detail Text + Icon
      val hasTertiaryDetail = !TextUtils.isEmpty(event.hint)
      // sortOrder uses the same Int.MIN_VALUE sentinel and is otherwise loaded as a resource id.
      val hasTertiaryIcon = event.sortOrder != Int.MIN_VALUE
      tertiaryDetailText.visibility = if (hasTertiaryDetail) View.VISIBLE else View.GONE
      if (hasTertiaryDetail) {
        tertiaryDetailText.text = event.hint
      }

      tertiaryIcon.let {
        this.tertiaryIcon.visibility = if (hasTertiaryIcon) View.VISIBLE else View.GONE
        if (hasTertiaryIcon) {
          Picasso.get().load(event.sortOrder).into(this.tertiaryIcon)
        }
      }

      // Hide entire third icon container if nothing to show
      tertiaryIconContainer.visibility = if (!hasTertiaryText && !hasTertiaryDetail && !hasTertiaryIcon)
        View.GONE else View.VISIBLE

      // Action Link
      val navigator = event.navigator
      val analyticsEvent = event.label
      // Shown only when navigator is non-null; a click routes the whole event through the handler.
      actionLink.visibility = if (navigator != null) View.VISIBLE else View.GONE
      actionLink.setOnClickListener {
        // Runs in the host fragment's lifecycleScope, so the work is cancelled once that lifecycle
        // is destroyed.
        coroutineScope.lifecycleScope.launch {
          val dialog = coroutineScope
            .requireActivity()
            .supportFragmentManager
            .findFragmentByTag("CyteRenBottomSheet")
                as? NotificationCentreBottomSheetFragment
          dialog?.dismiss()
          clickHandler?.routeNotification(event)
        }
      }
      actionLink.text = event.trackingName


      // Additional Actions
      setupAdditionalActionsView(
        coroutineScope,
        event,
        firstAdditionalActionText
      )
      // There are five fixed slots, so at most five additional actions appear; which action each
      // slot shows comes from its view's tag.
      setupAdditionalActionsView(
        coroutineScope,
        event,
        secondAdditionalActionText
      )
      setupAdditionalActionsView(
        coroutineScope,
        event,
        thirdAdditionalActionText
      )
      setupAdditionalActionsView(
        coroutineScope,
        event,
        fourthAdditionalActionText
      )
      setupAdditionalActionsView(
        coroutineScope,
        event,
        fifthAdditionalActionText
      )

      // Details Link (hide if URL is empty)
      val url = event.screenName
      // A null or empty url hides the link, so the ?: "" fallback below only satisfies the
      // non-null parameter type.
      detailsLinkText.visibility = if (TextUtils.isEmpty(url)) View.GONE else View.VISIBLE
      // Using OR leaves the underline flag set without change when a recycled holder is bound
      // again.
      detailsLinkText.paintFlags = detailsLinkText.paintFlags or Paint.UNDERLINE_TEXT_FLAG
      detailsLinkText.setOnClickListener {
        // A null holder instance or a default entity counts as not logged in. In that case the
        // sheet is dismissed and the host asks for login instead of the url being opened.
        val currentUser = EntityInstanceHolder.getInstance()
        if (currentUser != null && !currentUser.isDefault()) {
          clickHandler?.openUrl(event.screenName ?: "")
        } else {
          coroutineScope
            .requireActivity()
            .supportFragmentManager
            .findFragmentByTag("CyteRenBottomSheet")
            ?.let { (it as? NotificationCentreBottomSheetFragment)?.dismiss() }
          // An empty Intent is passed, carrying no extras.
          coroutineScope.onLoginRequired(Intent())
        }
      }
    }
  }

  /**
   * The layout must contain every id that NotificationItemViewHolder looks up.
   */
  override fun getLayoutRes(): Int {
    return LayoutIds.notification_features_simple_item
  }

  override fun createViewHolder(
    view: View,
    adapter: FlexibleAdapter<IFlexible<*>>
  ): NotificationItemViewHolder {
    return NotificationItemViewHolder(view, adapter)
  }

  override fun getHeader(): NotificationHeaderItem? {
    return this.header
  }

  override fun setHeader(header: NotificationHeaderItem) {
    this.header = header
  }

  /**
   * Identity comparison: an item equals only itself, whatever its event or header.
   */
  override fun equals(other: Any?): Boolean {
    return this === other
  }

  /**
   * Looks up every child view once per holder and reuses the results across binds. A missing id
   * fails at creation for the properties declared with an explicit TextView or ImageView type.
   */
  class NotificationItemViewHolder(
    view: View,
    adapter: FlexibleAdapter<IFlexible<*>>
  ) : FlexibleViewHolder(view, adapter) {

    val rootView = view.findViewById<View>(ViewIds.notification_root)

    // Date
    val dateText: TextView = view.findViewById(ViewIds.notification_date)

    // Title and Description
    val titleText: TextView = view.findViewById(ViewIds.notification_title)
    val descriptionText: TextView = view.findViewById(ViewIds.notification_description)

    // First Icon (Summary)
    val summaryText: TextView = view.findViewById(ViewIds.notification_summary)
    val iconImage: ImageView = view.findViewById(ViewIds.notification_icon)
    val firstIconContainer = view.findViewById<View>(ViewIds.first_icon_container)

    // Second Icon (Secondary)
    val extraText: TextView = view.findViewById(ViewIds.notification_extra_text)
    val secondaryText: TextView = view.findViewById(ViewIds.notification_secondary_text)
    val secondaryIcon: ImageView = view.findViewById(ViewIds.notification_secondary_icon)
    val secondaryIconContainer = view.findViewById<View>(ViewIds.second_icon_container)

    // Third Section (Tertiary)
    val tertiaryText: TextView = view.findViewById(ViewIds.notification_tertiary_text)
    val tertiaryDetailText: TextView = view.findViewById(ViewIds.notification_tertiary_detail_text)
    val tertiaryIcon: ImageView = view.findViewById(ViewIds.notification_tertiary_icon)
    val tertiaryIconContainer = view.findViewById<View>(ViewIds.third_icon_container)

    // Action Link, Additional Actions
    val actionLink: TextView = view.findViewById(ViewIds.notification_action_link)
    /**
     * These five views carry the tags that setupAdditionalActionsView reads as 1-based indices.
     */
    val firstAdditionalActionText: TextView = view.findViewById(ViewIds.additional_action_1)
    val secondAdditionalActionText: TextView = view.findViewById(ViewIds.additional_action_2)
    val thirdAdditionalActionText: TextView = view.findViewById(ViewIds.additional_action_3)
    val fourthAdditionalActionText: TextView = view.findViewById(ViewIds.additional_action_4)
    val fifthAdditionalActionText: TextView = view.findViewById(ViewIds.additional_action_5)

    // Details Link
    val detailsLinkText: TextView = view.findViewById(ViewIds.notification_details_link)
  }
}
