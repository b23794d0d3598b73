/*
 * Contract for a type that receives an Android Intent and acts on it.
 */
package com.selrobex.android.ui.bottom_nav.ui;

import android.content.Intent;

public interface BottomNavIntentHandler {
  void handleIntent(Intent intent);
}
