/*
 * Shows ContactUsSendingBottomSheetsDialog in a bare FragmentActivity. It checks that showStatus
 * puts the status text and progress on the sheet, and that the BottomSheetCallback's onComplete
 * fires once, only when progress reaches 99.
 */
package com.selrobex.android.dialogs

import android.app.Application
import android.os.Looper
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.selrobex.android.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ContactUsSendingBottomSheetsDialogTest {

    @Test
    fun theSendingSheetShowsEachStepAndMovesOnOnlyWhenTheBarReaches99() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val sheet = ContactUsSendingBottomSheetsDialog()
        var completed = 0
        sheet.setNextStep(object : BottomSheetCallback {
            override fun onComplete() {
                completed++
            }
        })
        sheet.show(activity.supportFragmentManager, "sending")
        // The sheet's dialog exists only after the show transaction has run on the main looper.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = sheet.dialog!!

        sheet.showStatus("Uploading", 50)
        // Looper time is advanced by one second after each status, so any delayed or animated
        // update finishes before the views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("Uploading", dialog.findViewById<TextView>(R.id.contact_us_sending_status_text)!!.text.toString())
        assertEquals(50, dialog.findViewById<ProgressBar>(R.id.contact_us_sending_progress)!!.progress)
        // At 50 % the callback must not have run yet.
        assertEquals(0, completed)

        sheet.showStatus("Sent", 99)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(99, dialog.findViewById<ProgressBar>(R.id.contact_us_sending_progress)!!.progress)
        // Reaching 99 completes the sheet, and onComplete has run exactly once.
        assertEquals(1, completed)
    }
}
