/*
 * Returns the FitReadSupport.INSTANCE object as this module's NotificationScheduler.
 */
package app.providers.fitread;

import com.selrobex.android.cores.core_common_utils.utils.NotificationScheduler;
import com.selrobex.android.features.feature_exercise.FitReadSupport;

public final class FitReadModule {

    public final NotificationScheduler provideUtils(){
        return FitReadSupport.INSTANCE;
    }

}
