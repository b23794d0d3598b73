package com.selrobex.android.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selrobex.android.R

/**
 * Offers the ways to sign in: email, a social account or the other options. Each of them closes
 * the sheet before the listener hears of it; "create account" only tells the listener, which
 * decides whether the sheet stays. The listener is not saved, so a recreated sheet reports to no
 * one.
 */
class SignBottomSheetDialog : BaseBottomSheetDialog() {
    private var listener: SignSheetListener? = null

    fun setListener(listener: SignSheetListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.sign_bottom_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.sign_sheet_email).setOnClickListener {
            dismiss()
            listener?.onEmailSignInClicked()
        }
        view.findViewById<View>(R.id.sign_sheet_social).setOnClickListener {
            dismiss()
            listener?.onSocialSignInClicked()
        }
        view.findViewById<View>(R.id.sign_sheet_other).setOnClickListener {
            dismiss()
            listener?.onOtherSignInClicked()
        }
        view.findViewById<View>(R.id.sign_sheet_create_account).setOnClickListener {
            listener?.onCreateAccountClicked()
        }
    }
}
