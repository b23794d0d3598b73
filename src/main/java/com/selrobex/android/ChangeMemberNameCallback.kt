/*
 * Maps the four StepListener steps to navigation for this flow. Both handlers that use the held
 * intent add extras to it with putExtra, which returns that same Intent, so the added extras stay
 * on it for any later call.
 */
package com.selrobex.android

import android.content.Intent
import com.selrobex.android.cores.core_entity.model.ResultActivityHost
import com.selrobex.android.dialogs.StepListener
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.fragments.SignInFragment

class ChangeMemberNameCallback(
    private val fragment: AbstractFragment,
    private val intent: Intent,
    private val resultHost: ResultActivityHost,
    private val helper: SocialLoginNavigationHelper
) : StepListener {
    override fun onFirst() {
        // The request code 1013 is both stored as "page_request_code" and passed as the result
        // code.
        fragment.goToSigninForResult(
            intent.putExtra("others_is_from_sign_in", true)
                .putExtra(
                    "came_from",
                    SignInFragment.CameFromSource.ObtaTo
                )
                .putExtra(
                    "page_request_code",
                    1013
                ), 1013
        )
    }

    override fun onSecond() {
        resultHost.startActivityForIntent(
            intent.putExtra(
                "others_is_from_sign_in",
                true
            )
        )
        // This runs after the activity is started, the reverse of the show-guest order used
        // elsewhere.
        helper.hideGuestActions(fragment, resultHost)
    }

    /**
     * The third step does nothing.
     */
    override fun onThird() {
    }

    override fun onFourth() {
        // Password recovery gets an empty Intent, not the shared one.
        fragment.goToPasswordRecovery(Intent())
    }
}
