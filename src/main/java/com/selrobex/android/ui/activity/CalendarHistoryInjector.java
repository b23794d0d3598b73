/*
 * Component contract whose single method injects a CalendarHistoryActivity instance.
 */
package com.selrobex.android.ui.activity;

public interface CalendarHistoryInjector {
  void injectCalendarHistory(CalendarHistoryActivity calendarHistoryActivity);
}
