package app.di;

import android.app.Application;

import com.selrobex.android.cores.core_common_utils.utils.IAnalyticsUtils;

import dagger.internal.Preconditions;

import injection.Injectable;

public abstract class AnalyticsUtilsModule implements Injectable {
  /**
   * Static provider that builds analytics from the module and application context, passing the
   * result through Preconditions.checkNotNullFromProvides.
   */
  public static IAnalyticsUtils provideAnalyticsUtils(AnalyticsModule module, Application context) {
    return Preconditions.checkNotNullFromProvides(module.provideAnalytics(context));
  }
}
