/*
 * Supplies the unread-notifications count provider as an AvoBridge built from the Application.
 */
package app.di

import android.app.Application
import com.selrobex.android.util.AvoBridge
import notifications.UnreadNotificationsCountProvider

internal class CoreModule {
    fun provideAppUtils(application: Application): UnreadNotificationsCountProvider = AvoBridge(application)
}
