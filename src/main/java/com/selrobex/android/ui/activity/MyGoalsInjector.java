/*
 * Component contract whose single method injects a MyGoalsActivity instance.
 */
package com.selrobex.android.ui.activity;

public interface MyGoalsInjector {
  void injectMyGoals(MyGoalsActivity myGoalsActivity);
}
