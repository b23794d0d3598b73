package com.selrobex.android.dialogs;

/**
 * Injects the dependencies of a {@link VoiceToTextBottomSheetDialog}.
 */
public interface VoiceToTextListener {

  /**
   * Called once per dialog, from injectIfNeeded in InjectableVoiceToTextFragmentBase.
   */
  void onDialogReady(VoiceToTextBottomSheetDialog fragment);
}
