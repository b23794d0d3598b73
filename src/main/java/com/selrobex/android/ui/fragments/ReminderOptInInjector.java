package com.selrobex.android.ui.fragments;

/**
 * Single-method contract for injecting a ReminderOptInComposeFragment instance.
 */
public interface ReminderOptInInjector {
   void injectReminderOptInComposeFragment(ReminderOptInComposeFragment fragment);
}
