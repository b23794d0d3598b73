/*
 * Dialog fragment base that keeps the tag of a parent fragment across state saves and uses it to
 * find that fragment. It dismisses itself in onPause unless its state is already saved or a
 * subclass returns false from allowsDismissOnBack. Subclasses can override the empty trackEvent
 * extension to record events.
 */
package com.selrobex.android.dialogs

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.selrobex.android.util.Logger

open class BaseDialogFragment : DialogFragment() {

    var parentTag: String? = null

    override fun onSaveInstanceState(outState: Bundle) {
        if (Logger.isEnabled()) Logger.debug(TAG, "** inside onSaveInstanceState")
        super.onSaveInstanceState(outState)
        // The tag is written only when it is set, so onCreate leaves parentTag null if nothing was
        // saved.
        parentTag?.let { outState.putString(PARENT_TAG_KEY, it) }
    }

    open fun allowsDismissOnBack() = true

    override fun onCreate(savedInstanceState: Bundle?) {

        if (Logger.isEnabled()) Logger.debug(TAG, "** inside onCreate")

        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            parentTag = it.getString(PARENT_TAG_KEY)
        }
    }

    protected fun findParentFragment(): Fragment? {
        val tag = parentTag

        checkNotNull(tag) { "DialogFragment's parent fragment tag is null. Use setParentTag()/define tag name for parent fragment in layout" }
        // Throws IllegalStateException when parentTag is null. Otherwise it searches the
        // activity's fragment manager, then this fragment's manager, and finally falls back to
        // parentFragment.
        return activity?.supportFragmentManager?.findFragmentByTag(tag)
            ?: fragmentManager?.findFragmentByTag(tag)
            ?: parentFragment
    }

    override fun onPause() {
        super.onPause()
        // Once state is saved, committing a dismissal would throw, so it is skipped. Any exception
        // from dismiss is swallowed.
        if (!isStateSaved && allowsDismissOnBack()) {
            try {
                dismiss()
            } catch (ex: Exception) {
            }
        }
    }

    protected open fun Context.trackEvent(category: String, action: String, label: String) {
    }

    companion object {
        private const val TAG = "BaseDialogFragment"
        private const val PARENT_TAG_KEY = "parent_tag"
    }
}
