/*
 * Starts WidgetConfigActivity with a widget id under Robolectric and checks that it is gated on
 * the latest terms. When the terms are unseen, it cancels and starts the activity of the navigator
 * registered under the Startup key. When they are seen, it returns RESULT_OK with the same widget
 * id. A stub navigator supplies the start activity class.
 */
package com.selrobex.android.widget

import android.app.Activity
import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.selrobex.android.SettingsManager
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.navigators.navigator_impl.NavigatorRegistry
import navigation.FragmentNavigator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WidgetConfigActivityTest {

    /**
     * An empty activity whose class name is the only thing compared.
     */
    class StartScreen : Activity()

    /**
     * The assertions look only at activityClass; the other members return plain fragments or do
     * nothing.
     */
    private object StartNavigator : FragmentNavigator {
        override val activityClass: Class<*> = StartScreen::class.java
        override val customOrdinal: Int = 0
        override fun createFragment(context: Context): Fragment = Fragment()
        override fun createFragmentFromIntent(intent: Intent, context: Context): Fragment = Fragment()
        override fun navigate(currentActivity: FragmentActivity, intent: Intent?) = Unit
        override fun navigateForResult(activity: FragmentActivity?, intent: Intent?, requestCode: Int) = Unit
        override fun navigateClearingTask(activity: FragmentActivity?, intent: Intent) = Unit
    }

    private fun configureWidget(widgetId: Int): Activity {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, WidgetConfigActivity::class.java)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        // create() drives only onCreate, so the result and any activity start must already be set
        // by then.
        return Robolectric.buildActivity(WidgetConfigActivity::class.java, intent).create().get()
    }

    @Test
    fun aNewWidgetIsKeptOnlyOnceTheLatestTermsAreSeen() {
        val app = RuntimeEnvironment.getApplication()
        // Registered before the activity is created, so the Startup lookup finds the stub.
        NavigatorRegistry.getInstance().register(GlobalNavigatorKey.Startup, StartNavigator)

        // Clearing first keeps the refused case independent of terms state left by earlier runs.
        SettingsManager.clearSeenLatestTerms(app)
        val refused = configureWidget(7)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(refused).resultCode)
        // nextStartedActivity returns the first intent the activity started, and its component
        // must name the stub's StartScreen.
        assertEquals(StartScreen::class.java.name, shadowOf(refused).nextStartedActivity.component?.className)

        SettingsManager.setSeenLatestTerms(app)
        val kept = configureWidget(7)
        assertEquals(Activity.RESULT_OK, shadowOf(kept).resultCode)
        // A default of 0 tells a missing extra apart from the expected id 7.
        assertEquals(7, shadowOf(kept).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))
    }
}
