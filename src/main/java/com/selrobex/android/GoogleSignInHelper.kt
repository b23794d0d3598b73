/*
 * Drives a Google sign-in through one shared instance that is created lazily. startSignIn builds
 * the client on first use in initClient, starts a sign-out through attachListener, then launches
 * the sign-in intent with request code 12. The activity receives the outcome. handleResult turns
 * the returned Intent into an account and hands it to the given listener as SocialLoginData. The
 * client is kept and reused across calls, and each start replaces the stored listener. If building
 * the client throws, the error is logged and the client stays null.
 */
package com.selrobex.android

import android.app.Activity
import android.content.Intent
import com.selrobex.android.cores.core_entity.model.SocialLoginData
import com.selrobex.android.util.Logger
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.selrobex.android.R.string as StringIds
import app.recipe.widget.SocialLoginListener

class GoogleSignInHelper {

    companion object {
        private var instance : GoogleSignInHelper? = null
        private const val TAG = "GooglePlusLogInSupport"
        private const val EMAIL_SCOPE = "email"
        private const val DATE_FORMAT = "yyyy-MM-dd"

        fun getInstance() : GoogleSignInHelper {
            // The first call creates the instance; later calls return the same one.
            return instance ?: GoogleSignInHelper().also{ instance = it }
        }
    }

    private var signInClient: GoogleSignInClient? = null
    private var localSupport: SocialLoginListener? = null

    private fun initClient(activity: Activity, support: SocialLoginListener) {
        localSupport = support
        // The client is built only once. Later calls only replace the stored listener and reuse
        // the client made from the first activity's application context.
        if (signInClient == null) {
            try {
                val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestId()
                    .requestIdToken(activity.getString(StringIds.googleClientId))
                    .build()
                signInClient = GoogleSignIn.getClient(activity.applicationContext, gso)
            }catch (e: Exception) {
                Logger.logException(TAG, e)
            }
        }
    }

    private fun ignoreResult(task: Task<*>) {
        //do nothing
    }

    private fun handleSignInResult(support: SocialLoginListener, task: Task<GoogleSignInAccount>) {
        try {
            // getResult rethrows a failed sign-in as ApiException. That error is reported, and the
            // listener is not called, so a failure produces no callback.
            val account = task.getResult(ApiException::class.java)
            val socialLoginData = SocialLoginData(account!!)
            support.onLoginResult(socialLoginData)
        } catch (e: ApiException) {
            Logger.reportError(TAG, "Google Sign In Exception", e)
        }
    }

    fun startSignIn(activity: Activity, localSupport: SocialLoginListener) {
        initClient(activity, localSupport)
        attachListener()
        // The result comes back to this activity under request code 12.
        activity.startActivityForResult(
            signInClient?.signInIntent, 12
        )
    }

    fun attachListener() {
        // Starts signing the client out of any cached account without waiting for it. The
        // completion task goes to ignoreResult and is discarded.
        this.signInClient?.signOut()?.addOnCompleteListener { task ->
            this.ignoreResult(task)
        }
    }

    fun handleResult(support: SocialLoginListener, data: Intent) {
        val task = GoogleSignIn.getSignedInAccountFromIntent(data)
        this.handleSignInResult(support, task)
    }
}
