/*
 * Wraps a fragment in a lambda that returns that same fragment on every call.
 */
package com.selrobex.android.ui.fragments

import androidx.fragment.app.Fragment

object ParentFragmentProvider {
    fun from(fragment: Fragment): () -> Fragment = {
        fragment
    }
}
