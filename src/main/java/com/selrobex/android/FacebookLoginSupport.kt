/*
 * Runs a Facebook login through the SDK's LoginManager and passes the resulting access token to a
 * SocialLoginListener. startLogin registers a callback and asks for the email, birthday and
 * friends read permissions. The SDK's result comes back through handleActivityResult, which hands
 * it to the shared CallbackManager so that the registered callback fires. A login error logs the
 * session out, and a cancel reports nothing to the listener.
 */
package com.selrobex.android

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.selrobex.android.cores.core_entity.model.SocialLoginData
import com.selrobex.android.util.Logger
import app.recipe.widget.SocialLoginFlow
import app.recipe.widget.SocialLoginListener

class FacebookLoginSupport : SocialLoginFlow {
    private var callbackManager: CallbackManager? = null

    /**
     * Wraps the access token of a successful LoginResult in SocialLoginData for the listener this
     * callback was created with.
     */
    private inner class LoginCallback(private val support: SocialLoginListener) : FacebookCallback<LoginResult> {
        fun handleLoginResult(loginResult: LoginResult) {
            support.onLoginResult(SocialLoginData(loginResult.accessToken))
        }

        override fun onSuccess(result: LoginResult) {
            handleLoginResult(result)
        }

        override fun onCancel() {
        }

        override fun onError(error: FacebookException) {
            try {
                LoginManager.getInstance().logOut()
            } catch (ex: Exception) {
                // Failures while clearing the session are ignored.
            }
        }
    }

    /**
     * The CallbackManager is created once and then reused, but each call registers a new
     * LoginCallback bound to the given listener. Exceptions are logged instead of thrown.
     */
    private fun registerLoginCallback(context: Context, support: SocialLoginListener) {
        try {
            if (callbackManager == null) {
                callbackManager = CallbackManager.Factory.create()
            }
            callbackManager?.let { LoginManager.getInstance().registerCallback(it, LoginCallback(support)) }
        } catch (ex: Exception) {
            Logger.logException(TAG, ex)
        }
    }

    override fun clearSession() {
        try {
            LoginManager.getInstance().logOut()
        }
        catch(ex: Exception) {
            // Failures while clearing the session are ignored.
        }
    }

    override fun startLogin(activity: Activity, support: SocialLoginListener) {
        registerLoginCallback(activity, support)
        // This runs after registration, so the callback is in place before the SDK delivers a
        // result.
        LoginManager.getInstance().logInWithReadPermissions(
            activity,
            listOf(
                EMAIL_PERMISSION,
                BIRTHDAY_PERMISSION,
                FRIENDS_PERMISSION
            )
        )
    }

    override fun handleActivityResult(
        activity: Activity,
        support: SocialLoginListener,
        requestCode: Int,
        resultCode: Int,
        data: Intent
    ) {
        // Registering again here binds a callback to this listener before the result is handed to
        // the manager.
        registerLoginCallback(activity, support)
        try {
            if (callbackManager != null) {
                callbackManager?.onActivityResult(requestCode, resultCode, data)
            }
        } catch (ex: Exception) {
            Logger.logException(TAG, ex)
        }

    }

    companion object {
        private const val TAG = "FacebookLogInSupport"
        private const val PUBLIC_PROFILE_PERMISSION = "public_profile"
        private const val EMAIL_PERMISSION = "email"
        private const val BIRTHDAY_PERMISSION = "user_birthday"
        private const val FRIENDS_PERMISSION = "user_friends"
        private const val BIRTHDAY_FIELD = "birthday"
        private const val DATE_FORMAT = "MM/dd/yyyy"
        private const val GENDER_FIELD = "gender"
    }
}
