/*
 * Single-method callback delivering one boolean result to its listener.
 */
package com.selrobex.android.ui.activity;

public interface BooleanCallback {
  void onResult(boolean value);
}
