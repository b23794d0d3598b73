/*
 * A WorkManager worker that refreshes widgets by calling UpdateWidget.updateWidget with false. If
 * updateWidget returns, the worker reports success. When WorkManager runs it in the foreground,
 * getForegroundInfo builds the notification it needs. It first registers a channel for each
 * FSNotificationChannels value, so the Others channel it posts to exists.
 */
package com.selrobex.android.ui.widget

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.ServiceInfo
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import com.selrobex.android.R
import com.selrobex.android.cores.core_entity.domain.FSNotificationChannels

class WidgetUpdateWorker(context: Context, params: WorkerParameters): CoroutineWorker(context, params)  {
    private val appContext: Context = context
    private val workerParams: WorkerParameters = params

    private fun createNotificationChannels(context: Context) {
        enumValues<FSNotificationChannels>().forEach { eachChannel ->
            context.getSystemService(NotificationManager::class.java).also { manager->
                manager.createNotificationChannel(createChannel(context,eachChannel))
            }
        }
    }

    override suspend fun doWork(): Result {
        // An exception from updateWidget is not caught here. Otherwise the result is success, with
        // no retry.
        UpdateWidget.updateWidget(false, appContext)
        return Result.success()
    }

    /**
     * NotificationChannel exists only from Android O, so channels are registered only there.
     */
    override suspend fun getForegroundInfo(): ForegroundInfo{
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannels(applicationContext)
        }
        val notification = NotificationCompat.Builder(applicationContext, FSNotificationChannels.Others.channelId)
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setColor(ContextCompat.getColor(applicationContext, R.color.fs_color_brand_primary))
            .build()

        // A foreground service type can only be passed from Q onward. Older versions use the
        // two-argument form.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            ForegroundInfo(123456, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        else
            ForegroundInfo(123456, notification)
    }

    /**
     * Reuses the display name as the description and sets default importance.
     */
    protected fun createChannel(context:Context,eachChannel:FSNotificationChannels):NotificationChannel {
        val channelName = eachChannel.getChannelName(context)
        return NotificationChannel(
            eachChannel.channelId,
            channelName,
            NotificationManager.IMPORTANCE_DEFAULT
        ).apply {
            description = channelName
        }
    }
}
