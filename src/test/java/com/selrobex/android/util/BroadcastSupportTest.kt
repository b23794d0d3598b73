/*
 * Checks that BroadcastSupport delivers each event to receivers registered for its action, passes
 * the date extra along, and stops delivering once a receiver is unregistered.
 */
package com.selrobex.android.util

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BroadcastSupportTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Keeps every intent it receives, in order, so tests can count deliveries and read extras.
     */
    private class Recorder : BroadcastReceiver() {
        val received = mutableListOf<Intent>()
        override fun onReceive(context: Context, intent: Intent) {
            received += intent
        }
    }

    @Test
    fun receiversHearTheEventsSentForTheirActionUntilUnregistered() {
        val diary = Recorder()
        val weight = Recorder()
        BroadcastSupport.registerReceiver(context, diary, BroadcastSupport.getDataChangedAction())
        BroadcastSupport.register(context, weight, BroadcastSupport.weightUpdatedFilter())

        // Diary listens on the data-changed action, so this day-status event must go out on that
        // action to reach it.
        BroadcastSupport.broadcastDayStatusChanged(context, 20123, true)
        BroadcastSupport.sendWeightSaved(context)
        // Robolectric queues broadcasts on the main looper; idling delivers them before the counts
        // are checked.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, diary.received.size)
        assertEquals(20123, diary.received[0].getIntExtra(BroadcastSupport.EXTRA_DATE_INT, 0))
        assertEquals(1, weight.received.size)

        BroadcastSupport.unregisterReceiver(context, diary)
        BroadcastSupport.sendDataChanged(context)
        shadowOf(Looper.getMainLooper()).idle()
        // The count stays at 1 although a data-changed event was sent, because diary was
        // unregistered first.
        assertEquals(1, diary.received.size)
        BroadcastSupport.unregister(context, weight)
    }
}
