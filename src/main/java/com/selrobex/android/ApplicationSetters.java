/*
 * Static setters, each storing one helper into a field of a given CounterApplication. Each stores
 * its argument as passed, so passing null clears the field.
 */
package com.selrobex.android;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader;
import com.selrobex.android.cores.core_common_utils.utils.IterableHelper;
import com.selrobex.android.usecase.SaveUserMarketingAttributeTrackingToServerUseCase;

public abstract class ApplicationSetters {
  public static void setCoreUtils(
      @NonNull CounterApplication instance, @Nullable AsyncDataLoader coreUtils
  ) {
    // The AsyncDataLoader argument is stored in the field avoHelper.
    instance.avoHelper = coreUtils;
  }

  public static void setIterableHelper(
      @NonNull CounterApplication instance, @Nullable IterableHelper iterableHelper
  ) {
    instance.iterableHelper = iterableHelper;
  }

  public static void setMarketingAttributeTracking(
      @NonNull CounterApplication instance, @Nullable SaveUserMarketingAttributeTrackingToServerUseCase saveUserMarketingAttributeTrackingToServer
  ) {
    instance.saveUserMarketingAttributeTrackingToServer = saveUserMarketingAttributeTrackingToServer;
  }
}
