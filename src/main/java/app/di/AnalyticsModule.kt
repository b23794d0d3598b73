package app.di

import android.app.Application
import com.selrobex.android.cores.core_common_utils.utils.IAnalyticsUtils
import com.selrobex.android.util.AnalyticsUtils

internal class AnalyticsModule {
    /**
     * Delegates to AnalyticsUtils.getInstance; this module keeps no state.
     */
    fun provideAnalytics(application: Application): IAnalyticsUtils = AnalyticsUtils.getInstance(application)

}
