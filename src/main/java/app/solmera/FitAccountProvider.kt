/*
 * Gives the app a Google account for fitness data and lets it check and request that account's
 * permissions, all three against one fitnessOptions object built when the provider is created.
 */
package app.solmera

import android.app.Activity
import android.content.Context
import fitaccount.FitAccountContract
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.fitness.data.DataType
import gg.d_2

class FitAccountProvider(appCtx: Context) : FitAccountContract.Provider {

    private val context: Context = appCtx
    /**
     * Nutrition, calories-expended and weight are each added twice, once with 1 and once with 0,
     * before the closing b() call yields the options.
     */
    private val fitnessOptions = d_2.b()
        .a(DataType.TYPE_NUTRITION, 1)
        .a(DataType.TYPE_CALORIES_EXPENDED, 1)
        .a(DataType.TYPE_WEIGHT, 1)
        .a(DataType.TYPE_NUTRITION, 0)
        .a(DataType.TYPE_CALORIES_EXPENDED, 0)
        .a(DataType.TYPE_WEIGHT, 0)
        .b()

    override fun getAccount(): GoogleSignInAccount = GoogleSignIn.getAccountForExtension(context, fitnessOptions)
        /**
         * Check this before requestPermissions; both calls pass the same options, so the check and
         * the request cover the same data types.
         */
        override fun hasPermissions(account: GoogleSignInAccount): Boolean = GoogleSignIn.hasPermissions(account, fitnessOptions)
        override fun requestPermissions(account: GoogleSignInAccount, activity: Activity) {
        // 11 is the request code delivered back with the permission result
        GoogleSignIn.requestPermissions(activity, 11, account, fitnessOptions)
    }

}
