/*
 * Holds account settings parsed from a server response and builds requests that change them.
 * addValueSetters registers one callback per value name, and each callback parses its string into
 * the matching property. addChildElementMapping adds the "settings" element mapping after the base
 * mappings. fetchSettings populates a fresh object through accountSettingsGet. Each build* method
 * sends an "action" pair, plus a "value" pair where one is needed, through buildRequest to
 * accountSettingsAction.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import com.selrobex.android.R.string as StringResources
import com.selrobex.android.cores.core_common_utils.abstract_entity.IActivitySource
import com.selrobex.android.cores.core_common_utils.utils.ActivitySourceEnumMappingKey
import com.selrobex.android.cores.core_common_utils.utils.ActivitySourceRegistry
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder

/**
 * Setters are private, so after construction only the value callbacks and clear change these
 * properties.
 */
class AccountSettings : BaseDomainObject() {
    var weightSharing = WeightSharing.Shared
        private set
    var allowComments = false
        private set
    var recommendedDailyIntake = RecommendedDailyIntake.defaultRdi()
        private set
    var activitySource: IActivitySource? = null
        private set

    /**
     * Calling super first keeps the base class's mappings ahead of the settings mapping in the
     * collection.
     */
    override fun addChildElementMapping(map: MutableCollection<ElementMapping>) {
        super.addChildElementMapping(map)
        map.add(SettingsChildMapping())
    }

    override fun addValueSetters(map: HashMap<String, StringCallback>) {
        super.addValueSetters(map)
        map["shareweight"] = object : StringCallback {
            override fun onValue(value: String) {
                // toInt throws NumberFormatException on non-numeric text such as an empty string,
                // and the parsed number goes to fromOrdinal as is.
                weightSharing = WeightSharing.fromOrdinal(value.toInt())
            }
        }
        map["allowcomments"] = object : StringCallback {
            override fun onValue(value: String) {
                // toBoolean yields true only for "true" in any letter case, so text such as "1" or
                // "yes" sets false.
                allowComments = value.toBoolean()
            }
        }
        map["rdi"] = object : StringCallback {
            override fun onValue(value: String) {
                // Same parsing rule as shareweight: non-numeric text throws, and any integer is
                // stored without a range check.
                recommendedDailyIntake = value.toInt()
            }
        }
        map["activitysource"] = object : StringCallback {
            override fun onValue(value: String) {
                // The name is looked up in the shared registry singleton, the same registry clear
                // uses for its default entry.
                activitySource = ActivitySourceRegistry.getInstance().findByName(value)
            }
        }
    }

    override fun clear() {
        super.clear()
        weightSharing = WeightSharing.Shared
        allowComments = false
        recommendedDailyIntake = RecommendedDailyIntake.defaultRdi()
        // After clear, activitySource is the registry's Selrobex entry, not the null it starts
        // with.
        activitySource = ActivitySourceRegistry.getInstance().get(ActivitySourceEnumMappingKey.Selrobex)
    }

    companion object {
        /**
         * A null context throws NullPointerException at the !! before any request is made, and
         * each call returns a new object rather than reusing one.
         */
        suspend fun fetchSettings(context: Context?): AccountSettings {
            val params = java.util.ArrayList<Array<String>>()
            params.add(arrayOf<String>("fl", "3"))
            val result = AccountSettings()
            result.populate(context!!, StringResources.accountSettingsGet, params.toTypedArray())
            return result
        }

        /**
         * shareWeight goes out as its decimal text, so 2 is sent as "2".
         */
        suspend fun buildSharingRequest(context: Context?, shareWeight: Int): Any? {
            val params = java.util.ArrayList<Array<String>>()
            params.add(arrayOf<String>("action", "sharing"))
            params.add(arrayOf<String>("value", shareWeight.toString()))
            return buildRequest(context, params)
        }

        /**
         * The flag goes out as the text "true" or "false".
         */
        suspend fun buildAllowCommentsRequest(context: Context?, allowComments: Boolean): Any? {
            val params = java.util.ArrayList<Array<String>>()
            params.add(arrayOf<String>("action", "allowcomments"))
            params.add(arrayOf<String>("value", allowComments.toString()))
            return buildRequest(context, params)
        }

        suspend fun buildCancelWeightReminderRequest(context: Context?): Any? {
            val params = java.util.ArrayList<Array<String>>()
            params.add(arrayOf<String>("action", "cancelWeightReminder"))
            return buildRequest(context, params)
        }

        /**
         * Today's date is sent as the integer from getTodayDateInt, written out as decimal text.
         */
        suspend fun buildFitbitAuthUrlRequest(context: Context?): Any? {
            val params = java.util.ArrayList<Array<String>>()
            params.add(arrayOf<String>("action", "fitbitAuthUrl"))
            params.add(
                arrayOf<String>(
                    "todaydt",
                    GeneralUtilsHolder.generalUtils.getTodayDateInt().toString()
                )
            )
            return buildRequest(context, params)
        }

        suspend fun buildMarketRequest(context: Context?, market: String?): Any? {
            val params = java.util.ArrayList<Array<String>>()
            params.add(arrayOf<String>("action", "market"))
            // a null market is passed on as is
            params.add(arrayOf<String?>("value", market) as Array<String>)
            return buildRequest(context, params)
        }

        /**
         * All the action builders end here: the list becomes an array of name/value pairs for
         * execute, a null context throws at !!, and execute's result is returned untyped.
         */
        private suspend fun buildRequest(
            context: Context?,
            params: java.util.ArrayList<Array<String>>
        ): Any? {
            return BaseDomainObject.execute(context!!, StringResources.accountSettingsAction, params.toTypedArray())
        }
    }
}
