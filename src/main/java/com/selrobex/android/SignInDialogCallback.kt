/*
 * Maps the four StepListener steps of the sign-in dialog to navigation. Both handlers that add
 * extras mark the shared intent with "others_is_from_sign_in", and that flag stays on the intent
 * because putExtra changes it in place.
 */
package com.selrobex.android

import android.content.Intent
import com.selrobex.android.cores.core_entity.model.ResultActivityHost
import com.selrobex.android.dialogs.StepListener
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.fragments.NewRegistrationAccountEmailFragment

class SignInDialogCallback(
    private val intent: Intent,
    private val fragment: AbstractFragment,
    private val resultHost: ResultActivityHost,
    private val helper: SocialLoginNavigationHelper
) : StepListener {
    override fun onFirst() {
        // When the guest sync flag is set, sign-in opens for a result with code 1017; otherwise it
        // opens without a result.
        if (intent.getBooleanExtra(
                NewRegistrationAccountEmailFragment.getGuestSyncKey(),
                false
            )
        ) {
            fragment.goToSigninForResult(
                intent.putExtra("others_is_from_sign_in", true),
                1017
            )
        } else fragment.goToSignin(intent.putExtra("others_is_from_sign_in", true))
    }

    override fun onSecond() {
        resultHost.startActivityForIntent(
            intent.putExtra(
                "others_is_from_sign_in",
                true
            )
        )
        // The activity is started first, then guest actions are hidden.
        helper.hideGuestActions(fragment, resultHost)
    }

    override fun onThird() {
        // A newly built SocialLoginNavigationHelper handles this step, not the injected helper.
        SocialLoginNavigationHelper().proceedWithGuestActions(fragment, resultHost, intent)
    }

    override fun onFourth() {
        // Password recovery gets an empty Intent rather than the shared one.
        fragment.goToPasswordRecovery(Intent())
    }

}
