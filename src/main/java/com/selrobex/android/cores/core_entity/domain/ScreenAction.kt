/*
 * Describes one entry on a screen: its labels, text, colour, icon, hint, order, line limit and
 * enabled state, plus how to reach it through a navigator, an intent and a screen name. The
 * secondary constructor delegates to the primary one and then stores an extra list of ListItem as
 * additionalActions. Instances built with the primary constructor keep that list empty.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Intent
import navigation.FragmentNavigator

class ScreenAction(
    val id: Long,
    val label: String?,
    var subLabel: String?,
    var contentDescription: String?,
    var text: CharSequence?,
    var textColor: Int,
    val imageKey: String?,
    var iconText: String?,
    var iconRes: Int,
    val tag: String?,
    var hint: String?,
    var sortOrder: Int,
    val maxLines: Int,
    val isEnabled: Boolean,
    val navigator: FragmentNavigator?,
    val screenInfoIntent: Intent,
    val screenName: String?,
    val trackingName: String? = null
) {
    /**
     * The list can be set only during construction, and the list passed in is stored by reference
     * without copying.
     */
    var additionalActions: List<ListItem> = ArrayList()
        private set

    /**
     * The additionalActionList parameter is what separates this overload from the primary
     * constructor, and it sits before the optional trackingName.
     */
    constructor(
        id: Long,
        label: String?,
        subLabel: String?,
        contentDescription: String?,
        text: CharSequence?,
        textColor: Int,
        imageKey: String?,
        iconText: String?,
        iconRes: Int,
        tag: String?,
        hint: String?,
        sortOrder: Int,
        maxLines: Int,
        isEnabled: Boolean,
        navigator: FragmentNavigator?,
        screenInfoIntent: Intent,
        screenName: String?,
        additionalActionList: List<ListItem>,
        trackingName: String? = null
    ) : this(
        id,
        label,
        subLabel,
        contentDescription,
        text,
        textColor,
        imageKey,
        iconText,
        iconRes,
        tag,
        hint,
        sortOrder,
        maxLines,
        isEnabled,
        navigator,
        screenInfoIntent,
        screenName,
        trackingName
    ) {
        this.additionalActions = additionalActionList
    }

    companion object {
        private const val SEPARATOR = "|"
    }
}
