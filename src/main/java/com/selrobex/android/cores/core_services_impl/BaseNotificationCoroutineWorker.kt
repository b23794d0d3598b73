/*
 * Base for background workers that post notifications. Each run first registers every
 * FSNotificationChannels value as a notification channel. It then passes the intent from
 * getNotificationIntent to handleIntent, both supplied by a subclass. The result is success
 * whenever handleIntent returns, and channel setup repeats on every run.
 */
package com.selrobex.android.cores.core_services_impl

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.annotation.RequiresApi
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_entity.domain.FSNotificationChannels

abstract class BaseNotificationCoroutineWorker(
    applicationContext: Context,
    parameters: WorkerParameters
) : CoroutineWorker(applicationContext, parameters) {

    abstract fun getNotificationIntent(): Intent

    override suspend fun doWork(): Result {
        val context = applicationContext
        createNotificationChannels(context)
        handleIntent(getNotificationIntent())
        return Result.success()
    }

    abstract suspend fun handleIntent(intent: Intent)

    @RequiresApi(Build.VERSION_CODES.N)
    private fun createNotificationChannels(context: Context) {
        // Channels are created only when isAtLeastOreo returns true, the API level where
        // NotificationChannel exists. Re-creating an existing id updates its name and description
        // rather than adding a duplicate.
        if (GeneralUtilsHolder.generalUtils.isAtLeastOreo()) {
            FSNotificationChannels.values().forEach { eachChannel ->
                val notificationManager = context.getSystemService(NotificationManager::class.java)
                notificationManager.createNotificationChannel(
                    buildNotificationChannel(
                        context,
                        eachChannel
                    )
                )
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    protected fun buildNotificationChannel(
        context: Context,
        eachChannel: FSNotificationChannels
    ): NotificationChannel {
        val channelName = eachChannel.getChannelName(context)
        val channel = NotificationChannel(
            eachChannel.getChannelId(),
            channelName,
            NotificationManager.IMPORTANCE_DEFAULT
        )
        // The description repeats the localized channel name used as the title.
        channel.description = channelName
        return channel
    }
}
