package router

import com.selrobex.android.widget.CalorieWidgetProvider
import navigation.ActivityClassProvider

/**
 * Where the calorie widget's broadcasts and taps go: its receiver, and the main screen.
 */
object WidgetRouter {
    fun getWidgetReceiverClass(): Class<*> = CalorieWidgetProvider::class.java

    fun getMainActivityClass(): Class<*> = ActivityClassProvider.getMainActivityClass()
}
