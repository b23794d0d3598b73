/*
 * Component contract whose single method injects a RemindersOptInActivity instance.
 */
package com.selrobex.android.ui.activity;

public interface RemindersOptInInjector {
  void injectRemindersOptIn(RemindersOptInActivity remindersOptInActivity);
}
