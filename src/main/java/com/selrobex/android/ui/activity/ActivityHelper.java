/*
 * Holds a single static prepare() whose body is empty, so calls do nothing.
 */
package com.selrobex.android.ui.activity;

public abstract class ActivityHelper {
  public static void prepare() {
  }
}
