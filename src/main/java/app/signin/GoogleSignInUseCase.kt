/*
 * Declares a sign-in use case run on an activity, plus a gateway that reads, checks and requests
 * the Google account.
 */
package app.signin

import android.app.Activity
import app.callback.ActionCallback
import app.callback.LogSink
import com.google.android.gms.auth.api.signin.GoogleSignInAccount

interface GoogleSignInUseCase {
    data class Params(val activity: Activity)

    interface GoogleSignInGateway {
        fun getLastSignedInAccount(): GoogleSignInAccount?
        fun isAccountValid(account: GoogleSignInAccount?): Boolean
        fun requestSignIn(account: GoogleSignInAccount?, activity: Activity)
    }

    fun invoke(params: Params, onError: LogSink, onSuccess: ActionCallback)
}
