package com.selrobex.android.dialogs

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selrobex.android.R

/**
 * Asks a new user or a guest to create an account: sign up with email or a social account, sign
 * in instead, or (for a guest) keep going as a guest or see what clearing the guest data means.
 * The choices that leave the sheet close it before the listeners hear of them; the privacy
 * policy, terms and clear-data links leave it open. Closing it without signing up or in (back,
 * outside tap, going on as a guest) is reported as closed. Onboarding listens through
 * [setListener], the guest flows through [setCreateAccountListener]. Listeners and texts are not
 * saved, so a recreated sheet shows empty texts and reports to no one.
 */
class CreateAccountBottomSheetDialog : BaseBottomSheetDialog() {
    private var listener: CreateAccountSheetListener? = null
    private var accountSetupListener: AccountSetupListener? = null
    private var titleText: String = ""
    private var messageText: String = ""
    private var choiceMade = false

    fun setListener(listener: CreateAccountSheetListener) {
        this.listener = listener
    }

    fun setCreateAccountListener(listener: AccountSetupListener) {
        accountSetupListener = listener
    }

    fun setTitleText(text: String) {
        titleText = text
    }

    fun setMessageText(text: String) {
        messageText = text
    }

    /** False keeps the sheet open against back presses and outside taps. */
    fun setDismissible(dismissible: Boolean) {
        isCancelable = dismissible
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.create_account_bottom_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.create_account_sheet_title).text = titleText
        view.findViewById<TextView>(R.id.create_account_sheet_message).text = messageText
        view.findViewById<View>(R.id.create_account_sheet_email).setOnClickListener {
            choiceMade = true
            dismiss()
            listener?.onEmailSignUpClicked()
            accountSetupListener?.openEmailRegistration()
        }
        view.findViewById<View>(R.id.create_account_sheet_social).setOnClickListener {
            choiceMade = true
            dismiss()
            listener?.onSocialSignUpClicked()
        }
        view.findViewById<View>(R.id.create_account_sheet_sign_in).setOnClickListener {
            choiceMade = true
            dismiss()
            listener?.onSignInClicked()
        }
        view.findViewById<View>(R.id.create_account_sheet_privacy_policy).setOnClickListener {
            listener?.onPrivacyPolicyClicked()
            accountSetupListener?.openPrivacyPolicy()
        }
        view.findViewById<View>(R.id.create_account_sheet_terms).setOnClickListener {
            listener?.onTermsClicked()
            accountSetupListener?.openTerms()
        }
        view.findViewById<View>(R.id.create_account_sheet_guest).setOnClickListener {
            dismiss()
            accountSetupListener?.saveGuestAndContinue()
        }
        view.findViewById<View>(R.id.create_account_sheet_clear_data).setOnClickListener {
            accountSetupListener?.showClearDataWarning()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (choiceMade) return
        listener?.onClosed()
        accountSetupListener?.onNothing()
    }
}
