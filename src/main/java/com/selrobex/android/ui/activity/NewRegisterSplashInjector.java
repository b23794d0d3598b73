/*
 * Component contract whose single method injects a NewRegisterSplashActivity instance.
 */
package com.selrobex.android.ui.activity;

public interface NewRegisterSplashInjector {
  void injectNewRegisterSplash(NewRegisterSplashActivity newRegisterSplashActivity);
}
