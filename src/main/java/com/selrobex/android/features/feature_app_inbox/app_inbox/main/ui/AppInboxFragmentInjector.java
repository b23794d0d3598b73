/*
 * Lets AppInboxBaseFragment cast the generated component and inject AppInboxFragment.
 */
package com.selrobex.android.features.feature_app_inbox.app_inbox.main.ui;

public interface AppInboxFragmentInjector {
  void injectAppInboxFragment(AppInboxFragment fragment);
}
