/*
 * Defines the account-settings model handed out by the use cases in this package: weight-sharing
 * level, comment permission, an integer rdi and the chosen activity source. A Mapper turns the
 * domain entity of the same name into this model. WeightSharing maps each level to a fixed
 * analytics label or to a localized resource string. ActivitySource gives each source a custom
 * ordinal, read from ActivitySourceEnumMappingKey, and a localized label; SetActivitySourceImpl
 * compares sources by these custom ordinals.
 */
package com.selrobex.android.usecase.account.settings

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.ActivitySourceEnumMappingKey
import com.selrobex.android.R.string as StringResources

object AccountSettingsContract {

    data class AccountSettings(
        val shareWeight: WeightSharing,
        val isAllowComments: Boolean,
        val rdi: Int,
        val activitySource: ActivitySource,
    ) {

        enum class WeightSharing {
            Shared, BuddiesOnly, None;

            /**
             * Shared gives "Everyone" and BuddiesOnly gives "Followers"; the else branch covers
             * None, so that level is labelled "Private".
             */
            fun toGAString(): String {
                return when (this) {
                    Shared -> "Everyone"
                    BuddiesOnly -> "Followers"
                    else -> "Private"
                }
            }

            @Suppress("unused")
            fun toString(ctx: Context): String {
                return when (this) {
                    Shared -> ctx.getString(StringResources.weight_sharing_shared)
                    BuddiesOnly -> ctx.getString(StringResources.weight_sharing_buddies_only)
                    None -> ctx.getString(StringResources.weight_sharing_none)
                }
            }
        }

        interface Mapper {
            /**
             * The domain type is fully qualified because the nested AccountSettings declared above
             * shadows the same simple name in this scope.
             */
            fun map(settings: com.selrobex.android.cores.core_entity.domain.AccountSettings): AccountSettings
        }
    }

    /**
     * Each constant reads its number from the ActivitySourceEnumMappingKey entry with the same
     * name, so reordering these constants changes ordinal but not customOrdinal.
     */
    enum class ActivitySource {

        None {
            override val customOrdinal: Int get() = ActivitySourceEnumMappingKey.None.customOrdinal
            override fun toCustomString(appContext: Context): String  =
                appContext.getString(StringResources.activity_source_none)
        },
        /**
         * The Selrobex source is labelled with the in-app string resource rather than a resource
         * named after the source.
         */
        Selrobex {
            override val customOrdinal: Int get() = ActivitySourceEnumMappingKey.Selrobex.customOrdinal
            override fun toCustomString(appContext: Context): String  =
                appContext.getString(StringResources.activity_source_in_app)
        },
        Fitbit {
            override val customOrdinal: Int
                get() {
                    return ActivitySourceEnumMappingKey.Fitbit.customOrdinal
                }
            override fun toCustomString(appContext: Context): String  =
                appContext.getString(StringResources.activity_source_fitbit)
        },
        GoogleFit {
            override val customOrdinal: Int
                get() {
                    return ActivitySourceEnumMappingKey.GoogleFit.customOrdinal
                }
            override fun toCustomString(appContext: Context): String  =
                appContext.getString(StringResources.activity_source_google_fit)
        },
        GoogleHealthConnect {
            override val customOrdinal: Int
                get() {
                    return ActivitySourceEnumMappingKey.GoogleHealthConnect.customOrdinal
                }
            override fun toCustomString(appContext: Context): String  =
                appContext.getString(StringResources.activity_source_google_health_connect)
        },
        AppleHealth {
            override val customOrdinal: Int
                get() {
                    return ActivitySourceEnumMappingKey.AppleHealth.customOrdinal
                }
            override fun toCustomString(appContext: Context): String  =
                appContext.getString(StringResources.activity_source_apple_health)
        },
        SamsungHealth {
            override val customOrdinal: Int
                get() {
                    return ActivitySourceEnumMappingKey.SamsungHealth.customOrdinal
                }
            override fun toCustomString(appContext: Context): String  =
                appContext.getString(StringResources.activity_source_samsung_health)
        },
        Garmin {
            override val customOrdinal: Int
                get() {
                    return ActivitySourceEnumMappingKey.Garmin.customOrdinal
                }
            override fun toCustomString(appContext: Context): String  =
                appContext.getString(StringResources.activity_source_garmin)
        },
        GoogleHealth {
            override val customOrdinal: Int
                get() {
                    return ActivitySourceEnumMappingKey.GoogleHealth.customOrdinal
                }
            override fun toCustomString(appContext: Context): String  =
                appContext.getString(StringResources.activity_source_google_health)
        };

        /**
         * Each override is a getter with no backing field, so the value is looked up from
         * ActivitySourceEnumMappingKey on every access.
         */
        abstract val customOrdinal: Int

        abstract fun toCustomString(appContext: Context): String
    }
}
