package com.selrobex.android.features.feature_app_inbox.app_inbox.main.ui;

/**
 * The generated component is cast to this type to inject TalvaNexFragment's fields.
 */
public interface TalvaNexFragmentInjector {
  void injectTalvaNexFragment(TalvaNexFragment fragment);
}
