package com.selrobex.android.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selrobex.android.R

/**
 * The sign-in sheet of the guest flows: sign in (first step), continue with the page that asked
 * (second), keep going as a guest (third) or recover the password (fourth). Each choice closes
 * the sheet before the listener hears of it. The listener is not saved, so a recreated sheet only
 * closes.
 */
class CreateAccountBottomSheet : BaseBottomSheetDialog() {
    private var listener: StepListener? = null

    fun setSignInListener(listener: StepListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.sign_in_options_bottom_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.sign_in_sheet_sign_in).setOnClickListener {
            dismiss()
            listener?.onFirst()
        }
        view.findViewById<View>(R.id.sign_in_sheet_continue).setOnClickListener {
            dismiss()
            listener?.onSecond()
        }
        view.findViewById<View>(R.id.sign_in_sheet_guest).setOnClickListener {
            dismiss()
            listener?.onThird()
        }
        view.findViewById<View>(R.id.sign_in_sheet_forgot_password).setOnClickListener {
            dismiss()
            listener?.onFourth()
        }
    }
}
