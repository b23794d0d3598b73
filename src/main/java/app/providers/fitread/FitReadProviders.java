/*
 * Static provider exposing FitReadModule's scheduler as an injectable dependency. Dagger's null
 * check makes a null scheduler fail immediately instead of being injected.
 */
package app.providers.fitread;

import com.selrobex.android.cores.core_common_utils.utils.NotificationScheduler;
import dagger.internal.Preconditions;
import injection.Injectable;

public abstract class FitReadProviders implements Injectable {

    public static NotificationScheduler provideFitReadUtils(
            FitReadModule module
    ) {
        return (NotificationScheduler) Preconditions.checkNotNullFromProvides(module.provideUtils());
    }
}
