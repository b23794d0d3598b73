/*
 * Shows a bottom sheet that invites the user to a survey. setupDialog inflates the layout, makes
 * the sheet's outer container transparent, and wires two controls. The continue text dismisses the
 * sheet and then runs continueListener. The cancel icon only dismisses it. Every dismissal path
 * reaches onDismiss, which reports the dismissal to AppSettings. continueListener is read at click
 * time, so a caller may replace it at any point before the user taps continue.
 */
package com.selrobex.android.dialogs

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.selrobex.android.AppSettings
import com.selrobex.android.R
import java.util.HashMap

class PremiumUserSurveyInvitationBottomSheetsDialog : BaseCustomBottomSheetDialogFragment() {

    private var viewCache: HashMap<Any, Any>? = null

    // Does nothing until a caller sets its own listener.
    var continueListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {}
    }

    /**
     * super.onDestroyView runs first, and then the view cache is cleared. apply on its Unit result
     * only sets the order of the two calls.
     */
    override fun onDestroyView() = super.onDestroyView().apply { clearViewCache() }

    @SuppressLint("RestrictedApi")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        val layout = View.inflate(requireActivity(), R.layout.premium_user_survey_invitation_bottom_sheets_dialog_layout, null)
        dialog.setContentView(layout)
        // The parent only exists after setContentView has attached the layout, so these steps must
        // stay in this order.
        val parent = layout.parent as View
        // The container is made transparent so that the inflated layout's own background and shape
        // show through.
        val defaultColor = ContextCompat.getColor(requireContext(), android.R.color.transparent)
        parent.setBackgroundColor(defaultColor)

        val titleText = layout.findViewById(R.id.premium_user_survey_bottom_sheet_title_text) as TextView
        val bodyText = layout.findViewById(R.id.premium_user_survey_bottom_sheet_body_text) as TextView

        val continueText = layout.findViewById(R.id.premium_user_survey_bottom_sheet_continue_text) as TextView
        continueText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Dismissing before running the listener means onDismiss has already reported the
                // dismissal by the time the caller's code runs.
                dismiss()
                continueListener.onClick(v)
            }
        })

        val cancelIcon = layout.findViewById(R.id.premium_user_survey_bottom_sheet_cancel_icon) as ImageView
        cancelIcon.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // This runs on every way the sheet closes: continue, the cancel icon, back, or swiping it
        // away. requireContext throws if the fragment is no longer attached.
        AppSettings.onPremiumSurveyInvitationDismissed(requireContext())
    }

    override fun clearViewCache() { viewCache?.clear() }
}
