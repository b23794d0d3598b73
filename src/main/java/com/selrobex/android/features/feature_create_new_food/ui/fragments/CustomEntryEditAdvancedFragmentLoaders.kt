/*
 * Suspend helpers that write their results into Ref holders supplied by the caller instead of
 * returning them: tag names, the ordinal of a manufacturer type matched by display name, and the
 * default-market setting.
 */
package com.selrobex.android.features.feature_create_new_food.ui.fragments

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.QuickPickItem
import com.selrobex.android.cores.core_entity.domain.QuickPickItemCollection
import kotlin.jvm.internal.Ref

internal suspend fun loadTags(ctx: Context, tags: Ref.ObjectRef<Array<String>>) {
    tags.element = QuickPickItemCollection.tagNames(ctx)
}

/**
 * Null items are skipped and the first exact name match wins; with no match, manTypeOrdinal keeps
 * whatever value it had.
 */
internal suspend fun findManufacturerType(ctx: Context, manName: String, manTypeOrdinal: Ref.IntRef) {
    for (type in QuickPickItem.loadAll(ctx)) {
        if (type?.isManufacturer() == true && type.displayName(ctx) == manName) {
            manTypeOrdinal.element = type.manufacturerType().ordinal
            break
        }
    }
}

internal suspend fun CustomEntryEditAdvancedFragment.loadDefaultMarket(defaultMarket: Ref.BooleanRef, context: Context) {
    defaultMarket.element = appSettings().isDefaultMarket(context)
}
