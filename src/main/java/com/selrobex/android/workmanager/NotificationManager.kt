/*
 * A WorkManager coroutine worker that runs as a foreground job, showing an ongoing notification
 * that goes from a starting message through "downloading" to "finished" over two ten-second waits,
 * then reports success. Each stage rebuilds the notification through createForegroundInfo and
 * passes it to setForeground.
 */
package com.selrobex.android.workmanager

import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.selrobex.android.cores.core_entity.domain.FSNotificationChannels
import com.selrobex.android.R.drawable as Drawables
import kotlinx.coroutines.delay

class NotificationManager(context: Context, parameters: WorkerParameters) :
    CoroutineWorker(context, parameters) {

    private fun createNotificationChannel() {

    }

    private fun createForegroundInfo(progress: String): ForegroundInfo {
        val context = applicationContext
        val id = FSNotificationChannels.Others.getChannelId()
        val title = "notification service"
        val cancel = "cancel"

        // Tapping the cancel action asks WorkManager to cancel this worker by its own id.
        val cancelIntent = WorkManager.getInstance(context)
            .createCancelPendingIntent(getId())

        if (Build.VERSION.SDK_INT
            >= Build.VERSION_CODES.O
        ) {
            createNotificationChannel()
        }

        val notification = NotificationCompat.Builder(context, id)
            .setContentTitle(title)
            .setTicker(title)
            .setContentText(progress)
            .setOngoing(true)
            .setSmallIcon(Drawables.notificationIcon)
            .addAction(android.R.drawable.ic_delete, cancel, cancelIntent)
            .build()

        // The fixed id 123 makes each setForeground call replace the one notification instead of
        // adding another.
        return ForegroundInfo(123, notification)
    }

    private suspend fun download(){
        setForeground(createForegroundInfo("starting"))
        // Suspends without blocking a thread, and ends early if the worker is cancelled.
        delay(10000)
        setForeground(createForegroundInfo("downloading"))
        delay(10000)
        setForeground(createForegroundInfo("finished"))
    }

    override suspend fun doWork(): Result {
        // The worker is promoted to the foreground before the waits in download begin.
        setForeground(createForegroundInfo("Starting Download"))
        download()
        return Result.success()
    }
}
