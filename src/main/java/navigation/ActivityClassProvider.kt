package navigation

import com.selrobex.android.ui.activity.StartupActivity
import com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivity

/**
 * The activities that a tap from outside the app's screens opens: a notification or a widget.
 */
object ActivityClassProvider {
    /** The launcher activity; it signs the user in or onboards before the main screen shows. */
    fun getStartActivityClass(): Class<*> = StartupActivity::class.java

    /** The main screen with the bottom navigation tabs. */
    fun getMainActivityClass(): Class<*> = BottomNavigationActivity::class.java
}
