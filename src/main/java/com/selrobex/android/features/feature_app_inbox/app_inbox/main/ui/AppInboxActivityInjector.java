package com.selrobex.android.features.feature_app_inbox.app_inbox.main.ui;

/**
 * The generated component is cast to this type to inject TalvaNexActivity's fields.
 */
public interface AppInboxActivityInjector {
  void injectAppInboxActivity(TalvaNexActivity activity);
}
