/*
 * Maps a list index to keySelector(items[index]). Null or duplicate keys come straight from the
 * selector.
 */
package com.selrobex.android.ui.app_language.ui

import com.selrobex.android.ui.app_language.model.AppLanguageItem

class NestedScrollItemsKey(
    private val keySelector: Function1<AppLanguageItem, Any?>,
    private val items: List<AppLanguageItem>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = keySelector(items[index])
}
