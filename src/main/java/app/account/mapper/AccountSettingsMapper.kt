/*
 * Translates a domain AccountSettings into the use-case AccountSettingsContract.AccountSettings.
 * It converts the weight-sharing enum and the activity source, and passes the comments flag and
 * recommended daily intake through unchanged. The mapper keeps no state, so one instance can serve
 * every call.
 */
package app.account.mapper

import com.selrobex.android.cores.core_common_utils.utils.ActivitySourceEnumMappingKey
import com.selrobex.android.cores.core_entity.domain.AccountSettings
import com.selrobex.android.cores.core_entity.domain.WeightSharing
import com.selrobex.android.usecase.account.settings.AccountSettingsContract

class AccountSettingsMapper : AccountSettingsContract.AccountSettings.Mapper {
    override fun map(entity: AccountSettings): AccountSettingsContract.AccountSettings {
        return AccountSettingsContract.AccountSettings(
            shareWeight = when (entity.weightSharing) {
                // There is no else branch: used as an expression, this when must cover every
                // WeightSharing case, so a new case fails to compile until it is mapped here.
                WeightSharing.Shared -> AccountSettingsContract.AccountSettings.WeightSharing.Shared
                WeightSharing.BuddiesOnly -> AccountSettingsContract.AccountSettings.WeightSharing.BuddiesOnly
                WeightSharing.None -> AccountSettingsContract.AccountSettings.WeightSharing.None
            },
            isAllowComments = entity.allowComments,
            rdi = entity.recommendedDailyIntake,
            activitySource = when (entity.activitySource?.toCustomOrdinal()) {
                // Sources are matched by custom ordinal rather than by enum identity, and the
                // first key whose ordinal equals the source's wins. A null source, or an ordinal
                // that matches no key, falls to else and becomes Selrobex.
                ActivitySourceEnumMappingKey.AppleHealth.customOrdinal -> AccountSettingsContract.ActivitySource.AppleHealth
                ActivitySourceEnumMappingKey.None.customOrdinal -> AccountSettingsContract.ActivitySource.None
                ActivitySourceEnumMappingKey.Selrobex.customOrdinal -> AccountSettingsContract.ActivitySource.Selrobex
                ActivitySourceEnumMappingKey.Fitbit.customOrdinal -> AccountSettingsContract.ActivitySource.Fitbit
                ActivitySourceEnumMappingKey.GoogleFit.customOrdinal -> AccountSettingsContract.ActivitySource.GoogleFit
                ActivitySourceEnumMappingKey.GoogleHealthConnect.customOrdinal -> AccountSettingsContract.ActivitySource.GoogleHealthConnect
                ActivitySourceEnumMappingKey.SamsungHealth.customOrdinal -> AccountSettingsContract.ActivitySource.SamsungHealth
                ActivitySourceEnumMappingKey.Garmin.customOrdinal -> AccountSettingsContract.ActivitySource.Garmin
                ActivitySourceEnumMappingKey.GoogleHealth.customOrdinal -> AccountSettingsContract.ActivitySource.GoogleHealth
                else -> AccountSettingsContract.ActivitySource.Selrobex
            }
        )
    }
}
