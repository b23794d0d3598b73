/*
 * Assigns dependencies into an existing ExistingUserDataOptInBottomSheetDialogFragment, one static
 * method per field. Each method writes its argument straight into the field with no null check.
 * The target fields must therefore be reachable from this package.
 */
package com.selrobex.android.dialogs;

import com.selrobex.android.usecase.SaveUserMarketingAttributeTrackingToServerUseCase;

import domain.SaveUserConsent;

/** Injector for {@link ExistingUserDataOptInBottomSheetDialogFragment}. */
public abstract class ExistingUserDataOptInInjector {

  public static void injectSaveUserConsent(ExistingUserDataOptInBottomSheetDialogFragment instance,
      SaveUserConsent saveUserConsent) {
    // Any earlier value is overwritten, so calling this again replaces the dependency.
    instance.saveUserConsentToServer = saveUserConsent;
  }

  public static void injectSaveMarketingUseCase(ExistingUserDataOptInBottomSheetDialogFragment instance,
      SaveUserMarketingAttributeTrackingToServerUseCase saveMarketingUseCase) {
    instance.saveUserMarketingAttributeTrackingToServer = saveMarketingUseCase;
  }
}
