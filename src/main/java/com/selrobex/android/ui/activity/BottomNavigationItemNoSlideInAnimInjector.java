/*
 * Component contract whose one method injects a no-slide-in-animation bottom navigation activity.
 */
package com.selrobex.android.ui.activity;

public interface BottomNavigationItemNoSlideInAnimInjector {
  void injectNoSlideInAnimActivity(
      BottomNavigationItemNoSlideInAnimActivity bottomNavigationItemNoSlideInAnimActivity);
}
