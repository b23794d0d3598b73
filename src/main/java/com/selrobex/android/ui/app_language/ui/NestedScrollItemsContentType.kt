/*
 * Maps a list index to contentTypeSelector(items[index]). An index outside items throws from the
 * lookup.
 */
package com.selrobex.android.ui.app_language.ui

import com.selrobex.android.ui.app_language.model.AppLanguageItem

class NestedScrollItemsContentType(
    private val contentTypeSelector: Function1<AppLanguageItem, Any?>,
    private val items: List<AppLanguageItem>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentTypeSelector(items[index])
}
