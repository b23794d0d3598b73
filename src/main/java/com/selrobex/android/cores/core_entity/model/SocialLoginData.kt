/*
 * Captures a Google or Facebook sign-in result: the token, the login type and, for Facebook only,
 * the user id and expiry date. For Google, userId stays null and expiryDate stays Int.MIN_VALUE,
 * and the private setters keep outside code from changing them.
 */
package com.selrobex.android.cores.core_entity.model

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import java.util.Calendar

class SocialLoginData {
    val token: String?
    var userId: String? = null
        private set
    var expiryDate: Int = Int.MIN_VALUE
        private set
    val loginType: SocialLoginType

    constructor(googleSignInAccount: GoogleSignInAccount) {
        token = googleSignInAccount.idToken
        loginType = SocialLoginType.Google
    }

    constructor(accessToken: com.facebook.AccessToken) {
        token = accessToken.token
        userId = accessToken.userId
        val expDate = accessToken.expires
        val c = Calendar.getInstance().apply { time = expDate }
        // Keeps only the date int of the expiry time, not the time itself.
        expiryDate = GeneralUtilsHolder.generalUtils.toDateInt(c)
        loginType = SocialLoginType.Facebook
    }

    enum class SocialLoginType {
        Facebook, Google;

        override fun toString(): String {
            // Gives the lower-case provider name; any constant other than Facebook maps to
            // "google".
            return when (this) {
                Facebook -> "facebook"
                else -> "google"
            }
        }

        companion object {
        }
    }
}
