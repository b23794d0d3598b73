/*
 * Static provider for the unread-notification count source, obtained from
 * CoreModule.provideAppUtils with the application; it throws if the module returns null.
 */
package app.di;

import android.app.Application;

import dagger.internal.Preconditions;

import injection.Injectable;

import notifications.UnreadNotificationsCountProvider;

public abstract class ServiceModule implements Injectable {
  public static UnreadNotificationsCountProvider provideService(CoreModule module, Application context) {
    return Preconditions.checkNotNullFromProvides(module.provideAppUtils(context));
  }
}
