package com.selrobex.android.dialogs;

/**
 * Injects the dependencies of an {@link ExistingUserDataOptInBottomSheetDialogFragment}.
 */
public interface ExistingUserDataOptInListener {

  /**
   * Invoked once per fragment from injectIfNeeded in the opt-in fragment base.
   */
  void onDataOptInRequested(ExistingUserDataOptInBottomSheetDialogFragment fragment);
}
