/*
 * Static helper that builds an Android NotificationChannel, passing the id, display name and
 * importance level straight to its constructor.
 */
package com.selrobex.android.cores.core_network.task;

import android.app.NotificationChannel;

public abstract class NotificationChannelFactory {

  public static NotificationChannel createNotificationChannel(
          String id, CharSequence name, int importance) {
    return new NotificationChannel(id, name, importance);
  }
}
