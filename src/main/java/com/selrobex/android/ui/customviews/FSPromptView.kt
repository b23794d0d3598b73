/*
 * Shows a one-line prompt whose title comes from XML attributes. When a dialog message is given,
 * tapping the container opens a MaterialDialog with that message and a single button that
 * dismisses it. Showing the prompt is up to the caller: it sets a VisibilityConditionProvider and
 * then calls updateVisibility, which switches between VISIBLE and GONE.
 */
package com.selrobex.android.ui.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.selrobex.android.R

import androidx.core.content.ContextCompat

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

class FSPromptView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private var visibilityConditionProvider: VisibilityConditionProvider? = null
    internal var prompt_text: TextView? = null
    internal var prompt_container: View? = null
    private var dialogText: String? = null

    interface VisibilityConditionProvider {
        fun shouldShow(): Boolean
    }

    init {

        orientation = HORIZONTAL
        isClickable = true
        isFocusable = true

        // Inflating with attachToRoot true makes the layout's views children of this LinearLayout,
        // so the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.fs_prompt_view, this, true)
        prompt_text = findViewById(R.id.prompt_text)
        prompt_container = findViewById(R.id.promptContainer)

        // Load attributes
        var title: String? = null
        var message: String? = null
        val array = context.theme.obtainStyledAttributes(
                attrs, R.styleable.FSPromptView, 0, 0)
        try {
            title = array.getString(R.styleable.FSPromptView_prompt_title)
            message = array.getString(R.styleable.FSPromptView_dialog_message)
            dialogText = array.getString(R.styleable.FSPromptView_dialog_text)
        } finally {
            // Recycling in finally frees the typed array even if a read throws.
            array.recycle()
        }

        // The dialog_message attribute becomes the dialog content. The dialog_text value kept in
        // the field plays no part here.
        setPromptContent(title, message, context)
    }

    private fun setPromptContent(promptText: String?, dialogText: String?, context: Context) {
        if (promptText != null && this.prompt_text != null) {
            this.prompt_text!!.text = promptText
        }
        // With no message, no click listener is set and tapping does nothing beyond the view's own
        // click handling.
        if (dialogText != null && this.prompt_container != null) {
            this.prompt_container!!.setOnClickListener { view: View -> showInfoDialog(context, dialogText, view) }
        }
    }

    private fun showInfoDialog(context: Context, dialogText: String, view: View) {
        MaterialDialog.Builder(context).content(dialogText)
                .positiveText(context.getString(R.string.got_it))
                .positiveColor(ContextCompat.getColor(context, R.color.medium_blue))
                .onPositive { dialog: MaterialDialog, action: DialogAction -> dismissDialog(dialog, action) }
                .show()
    }

    private fun dismissDialog(dialog: MaterialDialog, action: DialogAction) {
        dialog.dismiss()
    }

    fun updateVisibility() {
        // With no provider set, the current visibility is left unchanged. GONE also releases the
        // prompt's layout space.
        if (visibilityConditionProvider != null) {
            val consentRequired = visibilityConditionProvider != null && visibilityConditionProvider!!.shouldShow()
            visibility = if (consentRequired) View.VISIBLE else View.GONE
        }
    }

    /**
     * Setting a provider does not change visibility on its own; updateVisibility must be called
     * afterwards.
     */
    fun setFsPromptVisibilityConditionProvider(fsPromptVisibilityConditionProvider: VisibilityConditionProvider) {
        visibilityConditionProvider = fsPromptVisibilityConditionProvider
    }
}
