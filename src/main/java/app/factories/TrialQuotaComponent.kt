package app.factories

import com.selrobex.android.ui.sfs_trial.usecase.SfsTrialUseCase

/**
 * Entry point read by WidgetComponentProvider.getTrialQuotaSyncer to obtain the application's
 * trial-quota use case.
 */
interface TrialQuotaComponent {

    fun trialQuotaSyncer(): SfsTrialUseCase

}
