/*
 * Pairs a display text with a fragment navigator and an Intent.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Intent
import navigation.FragmentNavigator

class ListItem(
    val text: String,
    val screenInfo: FragmentNavigator,
    val intent: Intent
)
