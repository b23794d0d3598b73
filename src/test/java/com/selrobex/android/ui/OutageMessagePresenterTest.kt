/*
 * Shows two outage notices from one presenter over a plain Robolectric activity and checks, by
 * view id, which parts of each notice's view are visible and what text the title and message hold.
 * The root view is attached to the activity's content frame before either notice is shown, and
 * both notices are shown with the same presenter, callback and root.
 */
package com.selrobex.android.ui

import android.app.Activity
import android.app.Application
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.androidadvance.topsnackbar.TSnackbar
import com.selrobex.android.R
import com.selrobex.android.cores.core_common_utils.utils.UIUtilsHolder
import com.selrobex.android.cores.core_utils.UIUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OutageMessagePresenterTest {

    @Test
    fun theOutageTypeDecidesTheCloseButtonLinksAndTitle() {
        // The holder is filled before the presenter is built or any notice is shown.
        UIUtilsHolder.uiUtils = UIUtils
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val root = View(activity)
        activity.findViewById<FrameLayout>(android.R.id.content).addView(root)
        // With the unconfined dispatcher, a coroutine the presenter launches starts at once on the
        // test thread and runs up to its first suspension.
        val presenter = OutageMessagePresenter(CoroutineScope(Dispatchers.Unconfined))
        // An anonymous subclass that overrides nothing.
        val callback = object : TSnackbar.Callback() {}

        // an unplanned outage can't be dismissed: no close button, the social links, its title
        val unplanned = presenter.showDefaultOutage(activity, callback, root).view
        assertEquals(View.GONE, unplanned.findViewById<View>(R.id.closeButton).visibility)
        assertEquals(View.VISIBLE, unplanned.findViewById<View>(R.id.socialLinksText).visibility)
        // The view's text is a CharSequence, so it is turned into a String before it is compared
        // with the resource string.
        assertEquals(activity.getString(R.string.unplanned_outage_title), unplanned.findViewById<TextView>(R.id.outageTitle).text.toString())
        assertEquals(activity.getString(R.string.unplanned_outage_message), unplanned.findViewById<TextView>(R.id.outageMessage).text.toString())

        // the connection-issue notice can be closed, has no links and hides its empty title
        val connection = presenter.showRUConnectionIssueMessage(activity, callback, root).view
        assertEquals(View.VISIBLE, connection.findViewById<View>(R.id.closeButton).visibility)
        assertEquals(View.GONE, connection.findViewById<View>(R.id.socialLinksText).visibility)
        assertEquals(View.GONE, connection.findViewById<View>(R.id.outageTitle).visibility)
    }
}
