/*
 * Component contract whose single method injects a StartupActivity instance.
 */
package com.selrobex.android.ui.activity;

public interface StartupInjector {
  void injectStartup(StartupActivity startupActivity);
}
