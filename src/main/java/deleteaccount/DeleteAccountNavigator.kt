/*
 * Provides one NavigationTarget for the delete-account screen, built when the object is first used
 * and returned by deleteAccount on each call. The target names its title string and creates a new
 * DeleteAccountFragment each time createFragment runs. It hosts the fragment in BasicActivity and
 * takes its ordinal from GlobalNavigatorKey.DeleteAccount.
 */
package deleteaccount

import android.content.Context
import androidx.fragment.app.Fragment
import com.selrobex.android.features.feature_delete_account.ui.fragments.DeleteAccountFragment
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.ui.activity.BasicActivity
import com.selrobex.android.R.string as StringIds

/**
 * The delete-account screen for the app's route table, hosted in BasicActivity.
 */
object DeleteAccountNavigator {
    private val deleteAccountPage: NavigationTarget = object : NavigationTarget() {
        override val titleResId: Int get() = StringIds.deleteAccountTitle
        override fun createFragment(context: Context): Fragment = DeleteAccountFragment()
        override val activityClass: Class<*> get() = BasicActivity::class.java
        override val customOrdinal: Int get() = GlobalNavigatorKey.DeleteAccount.customOrdinal()
    }

    fun deleteAccount(): NavigationTarget = deleteAccountPage
}
