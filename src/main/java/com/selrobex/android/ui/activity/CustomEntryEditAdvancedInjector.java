/*
 * Component contract whose single method injects a CustomEntryEditAdvancedActivity instance.
 */
package com.selrobex.android.ui.activity;

public interface CustomEntryEditAdvancedInjector {
  void injectCustomEntryEditAdvanced(
      CustomEntryEditAdvancedActivity customEntryEditAdvancedActivity);
}
