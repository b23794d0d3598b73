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

    /**
     * A Google login leaves userId null and expiryDate at Int.MIN_VALUE.
     */
    constructor(googleSignInAccount: GoogleSignInAccount) {
        token = googleSignInAccount.x()
        loginType = SocialLoginType.Google
    }

    constructor(accessToken: v6.a_2) {
        token = accessToken.o()
        userId = accessToken.p()
        val expDate = accessToken.j()
        val c = Calendar.getInstance().apply { time = expDate }
        // Keeps only the value getDayOfWeekIndex derives from the expiry time, not the time
        // itself.
        expiryDate = GeneralUtilsHolder.generalUtils.getDayOfWeekIndex(c)
        loginType = SocialLoginType.Facebook
    }

    enum class SocialLoginType {
        Facebook, Google;

        /**
         * Lowercase names. Any constant other than Facebook prints as "google".
         */
        override fun toString(): String {
            return when (this) {
                Facebook -> "facebook"
                else -> "google"
            }
        }

        companion object {
        }
    }
}
