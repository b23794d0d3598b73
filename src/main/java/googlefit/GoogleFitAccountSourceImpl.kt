/*
 * Links app sign-in to Google Fit through one FitnessOptions set covering nutrition, calories
 * expended and weight. All three gateway calls share that set. They fetch the account tied to it,
 * check whether an account already holds it, and launch the permission request from an activity.
 */
package googlefit

import android.app.Activity
import android.content.Context
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.FitnessOptions
import app.signin.GoogleSignInUseCase.GoogleSignInGateway

class GoogleFitAccountSourceImpl(appCtx: Context) : GoogleSignInGateway {
    private val context: Context = appCtx

    // Each data type is added with access level 1 first, then with access level 0
    private val fitOptions =
        FitnessOptions.builder()
            .addDataType(DataType.TYPE_NUTRITION, 1)
            .addDataType(DataType.TYPE_CALORIES_EXPENDED, 1)
            .addDataType(DataType.TYPE_WEIGHT, 1)
            .addDataType(DataType.TYPE_NUTRITION, 0)
            .addDataType(DataType.TYPE_CALORIES_EXPENDED, 0)
            .addDataType(DataType.TYPE_WEIGHT, 0)
            .build()


    override fun getLastSignedInAccount(): GoogleSignInAccount =
        GoogleSignIn.getAccountForExtension(context, fitOptions)


    override fun isAccountValid(account: GoogleSignInAccount?): Boolean =
        GoogleSignIn.hasPermissions(account, fitOptions)


    override fun requestSignIn(account: GoogleSignInAccount?, activity: Activity) {
        // The value 11 is passed as the request code, so the activity's result callback must match
        // on that same number to pick up the outcome.
        GoogleSignIn.requestPermissions(
            activity,
            11,
            account,
            fitOptions
        )
    }

}
