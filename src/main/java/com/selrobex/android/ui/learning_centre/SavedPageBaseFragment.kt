/*
 * Calls the overridable refreshTracking hook on every resume; here it does nothing.
 */
package com.selrobex.android.ui.learning_centre

import androidx.fragment.app.Fragment

open class SavedPageBaseFragment : Fragment() {

    override fun onResume() {
        super.onResume()
        refreshTracking()
    }

    open fun refreshTracking(){}
}
