/*
 * Suspending extension that loads tags through QuickPickItemCollection.loadTags; the fragment
 * receiver is not used.
 */
package com.selrobex.android.features.feature_create_new_food.ui.fragments

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.QuickPickItemCollection

internal suspend fun CustomEntryEditAdvancedFragment.setupTags(context: Context) = QuickPickItemCollection.loadTags(context)
