/*
 * Asks the gateway to request sign-in when the last signed-in account is not valid, then reports
 * success.
 */
package app.signin

import app.callback.ActionCallback
import app.callback.LogSink

class GoogleSignInUseCaseImpl(
    private val gateway: GoogleSignInUseCase.GoogleSignInGateway
) : GoogleSignInUseCase {
    override fun invoke(
        params: GoogleSignInUseCase.Params,
        onError: LogSink,
        onSuccess: ActionCallback
    ) {
        try {
            val lastAccount = gateway.getLastSignedInAccount()
            if (!gateway.isAccountValid(lastAccount)) {
                gateway.requestSignIn(lastAccount, params.activity)
            }
            // Runs right after requestSignIn returns, without waiting for sign-in, and also when
            // no request was needed.
            onSuccess.invoke()
        } catch (e: Exception) {
            // sign-in errors are ignored
        }
    }
}
