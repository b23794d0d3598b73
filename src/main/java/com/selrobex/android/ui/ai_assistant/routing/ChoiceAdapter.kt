/*
 * Wraps the platform single-choice dialog row layout and sets each row's text to 14sp.
 */
package com.selrobex.android.ui.ai_assistant.routing

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

internal class ChoiceAdapter(context: Context, items: Array<CharSequence>): ArrayAdapter<CharSequence>(context, android.R.layout.select_dialog_singlechoice, items) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The parent adapter builds or reuses the row. The size is applied only when the row is a
        // TextView.
        val view = super.getView(position, convertView, parent)
        (view as? TextView)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        return view
    }
}
