/*
 * Declares the injection entry point that DataConsentHiltActivity calls on its generated
 * component.
 */
package com.selrobex.android.ui.data_consent.ui;

public interface DataConsentActivityComponent {
  void injectActivity(DataConsentActivity activity);
}
