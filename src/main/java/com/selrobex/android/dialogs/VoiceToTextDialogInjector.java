/*
 * Assigns a VoiceInputHelper into an existing VoiceToTextBottomSheetDialog by writing the field
 * directly, with no null check; a second call overwrites the first.
 */
package com.selrobex.android.dialogs;

import com.selrobex.android.VoiceInputHelper;

/** Injector for {@link VoiceToTextBottomSheetDialog}. */
public abstract class VoiceToTextDialogInjector {

  public static void setVoiceInputHelper(VoiceToTextBottomSheetDialog instance,
      VoiceInputHelper voiceInputHelper) {
    instance.voiceInputHelper = voiceInputHelper;
  }
}
