/*
 * The component from generatedComponent() is cast to this type and injects
 * TalvaNexMessageDetailActivity.
 */
package com.selrobex.android.features.feature_app_inbox.app_inbox.message_detail.ui;

public interface AppInboxMessageDetailActivityInjector {
  void injectAppInboxMessageDetailActivity(TalvaNexMessageDetailActivity activity);
}
