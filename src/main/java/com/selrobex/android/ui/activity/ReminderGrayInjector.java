/*
 * Component contract whose single method injects a ReminderGrayActivity instance.
 */
package com.selrobex.android.ui.activity;

public interface ReminderGrayInjector {
  void injectReminderGray(ReminderGrayActivity reminderGrayActivity);
}
