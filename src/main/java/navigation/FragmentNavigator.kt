package navigation

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * A screen the route table (NavigatorRegistry) holds under its GlobalNavigatorKey: the fragment
 * to show and the activity that hosts it. ui.NavigationTarget implements it.
 */
interface FragmentNavigator {
    val activityClass: Class<*>
    val customOrdinal: Int

    fun createFragment(context: Context): Fragment

    fun createFragmentFromIntent(intent: Intent, context: Context): Fragment

    fun navigate(currentActivity: FragmentActivity, intent: Intent?)

    fun navigateForResult(activity: FragmentActivity?, intent: Intent?, requestCode: Int)

    fun navigateClearingTask(activity: FragmentActivity?, intent: Intent)
}
