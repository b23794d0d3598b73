/*
 * An EditText that keeps every text watcher it is given in a list, so clearWatchers can detach all
 * of them at once; it also reports false for getShowMaskImeAction.
 */
package com.selrobex.android.ui

import android.content.Context
import android.text.TextWatcher
import android.util.AttributeSet

import com.selrobex.android.ClearableEditText

class RemovableAllWatchersEditText(
    ctx: Context,
    attrs: AttributeSet
) : ClearableEditText(ctx, attrs) {

    /**
     * Null until the first watcher is added, and null again after clearWatchers.
     */
    private var watchers: MutableList<TextWatcher>? = null

    override fun addTextChangedListener(watcher: TextWatcher) {
        if(watchers == null) watchers = mutableListOf()
        watchers?.add(watcher)
        super.addTextChangedListener(watcher)
    }

    override fun getShowMaskImeAction(): Boolean = false

    fun clearWatchers() {
        // Calls super directly, so the override below doesn't also edit the list during the loop.
        watchers?.toList()?.also {
            it.forEach { watcher ->
                super.removeTextChangedListener(watcher)
            }
            watchers?.clear()
            watchers = null
        }
    }

    override fun removeTextChangedListener(watcher: TextWatcher) {
        // Only the first matching entry is dropped from the list; a watcher not in the list is
        // still passed to super.
        watchers?.indexOf(watcher)?.also { idx ->
            if(idx >= 0) watchers?.removeAt(idx)
        }
        super.removeTextChangedListener(watcher)
    }
}
