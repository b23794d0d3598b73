/*
 * Static provider that takes the DateTimeHelper from UtilsProvider; Dagger's
 * checkNotNullFromProvides throws instead of returning null.
 */
package app.di;

import com.selrobex.android.cores.core_common_utils.utils.DateTimeHelper;

import dagger.internal.Preconditions;

import injection.Injectable;

public abstract class CoreUtilsModule implements Injectable {
  public static DateTimeHelper provideCoreUtils(UtilsProvider module) {
    return Preconditions.checkNotNullFromProvides(module.provideUtils());
  }
}
