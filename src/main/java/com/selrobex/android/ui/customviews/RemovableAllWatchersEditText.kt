/*
 * Edit text that keeps its own list of every TextWatcher added, so removeAllWatchers can detach
 * them all in one call; single removals keep the list in step.
 */
package com.selrobex.android.ui.customviews

import android.content.Context
import android.text.TextWatcher
import android.util.AttributeSet
import com.selrobex.android.ClearableEditText

class RemovableAllWatchersEditText(
    ctx: Context,
    attrs: AttributeSet
) : ClearableEditText(ctx, attrs) {

    private var watchers: MutableList<TextWatcher>? = null

    override fun addTextChangedListener(watcher: TextWatcher) {
        // Created lazily; removeAllWatchers sets it back to null, and the next add starts a fresh
        // list.
        if (null == watchers) watchers = mutableListOf()
        watchers?.let { it.add(watcher) }
        super.addTextChangedListener(watcher)
    }

    fun removeAllWatchers() {
        watchers?.let { list ->
            list.forEach { super.removeTextChangedListener(it) }
            watchers?.clear()
            watchers = null
        }
    }

    override fun removeTextChangedListener(watcher: TextWatcher) {
        watchers?.let {
            val i = it.indexOf(watcher)
            if (i >= 0)
                watchers?.removeAt(i)
        }
        super.removeTextChangedListener(watcher)
    }

    init {
        showMaskImeAction = false
    }
}
