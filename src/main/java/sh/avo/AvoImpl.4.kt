package sh.avo

import logging.LogSink
import java.lang.reflect.Method

/**
 * Each track method runs the same steps in order: an optional bridge dispatch, a debug log outside
 * PROD, an optional reflective inspector call, then tracker.track. Only the first step depends on
 * AvoBridge, so the tracker receives the event in every environment unless an earlier step throws.
 */
class AvoImpl(
    private val env: AvoEnv,
    private var tracker: EventTracker,
    private var logger: LogSink
) {

    private var inspector: Any? = null

    /**
     * origin is passed through as given. userPromo reaches the tracker and inspector as a Boolean
     * but reaches the bridge as the string "true" or "false".
     */
    fun trackPageViewPremiumInterceptCopyFood(origin: String, userPromo: Boolean) {
        // In PROD the bridge block runs only when canSend() is true. The empty branch skips it,
        // and everything from the eventProperties line onward still runs.
        if (this.env == AvoEnv.PROD && !AvoBridge.canSend()) { }
        else run {
            val branchCheck = ArrayList<Any?>()
            // sendEvent receives branchCheck. If the list holds any element afterwards, the check
            // below throws before dispatch, and the rest of this method, including tracker.track,
            // is not reached.
            AvoInvoke.instance.sendEvent("cyGb-9sCK", "85a4326c1e750021601dd51d6bd09f305781e8748cb58e3d1f5a508a01c64282", branchCheck)
            // && binds tighter than ||, so this reads as (non-PROD and a dev key is set) or (PROD
            // and canSend()). In PROD the second half is always true here, because the outer check
            // already required canSend(). Outside PROD, a null devKey() skips the dispatch.
            val dropInProduction = this.env != AvoEnv.PROD && AvoBridge.devKey() != null || this.env == AvoEnv.PROD && AvoBridge.canSend()
            if (dropInProduction) {
                // Each entry pairs a fixed id with a property name and a string value. The names
                // and constant values must stay in step with the eventProperties keys below, which
                // the tracker sees.
                val objectProps = listOf(mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "premium"), mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "premium_intercept"), mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "premium_intercept"), mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "premium_intercept_copy_food"), mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"), mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"), mapOf("id" to "KLUSCUbtA", "name" to "origin", "value" to origin), mapOf("id" to "1tWO7r42W", "name" to "user_promo", "value" to userPromo.toString()))
                val listProps = emptyList<Any?>()
                // Nothing is ever added to this list, so dispatch always receives an empty one.
                // Its capacity, taken from branchCheck.size, is 0 on every path that reaches
                // dispatch.
                val deferred = ArrayList<Any?>(branchCheck.size)
                if (branchCheck.iterator().hasNext()) {
                    // a non-empty result is not handled
                    throw NullPointerException()
                }
                AvoBridge.dispatch("cyGb-9sCK", "page_view_premium_intercept_copy_food", deferred, objectProps, listProps)
            }
        }
        // Values keep their Kotlin types here: userPromo = true is stored as true, whereas
        // objectProps holds "true".
        val eventProperties = mapOf<String, Any?>("feature_category" to "premium", "feature" to "premium_intercept", "feature_item" to "premium_intercept", "page_title" to "premium_intercept_copy_food", "action" to "view", "feature_type" to "free", "origin" to origin, "user_promo" to userPromo)
        val userProperties = emptyMap<String, Any?>()
        // Logged only outside PROD. userProperties is always empty, so the line ends with "User
        // Props: {}".
        if (this.env != AvoEnv.PROD) { this.logger.invoke("[avo] Event Sent: page_view_premium_intercept_copy_food Event Props: " + eventProperties.toMap() + " User Props: " + userProperties.toMap()) }
        // A var property cannot be smart-cast, so this local copy lets the null check cover the
        // reflective calls below.
        val inspector = this.inspector
        if (inspector != null) {
            try {
                // getDeclaredMethod looks only at methods declared on the inspector's own runtime
                // class, not inherited ones. It also needs this exact parameter list (String, Map,
                // String, String). Anything else throws NoSuchMethodException.
                val declaredMethod: Method = inspector.javaClass.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java)
                // Allows the call even when the method is not public.
                declaredMethod.isAccessible = true
                declaredMethod.invoke(inspector, "page_view_premium_intercept_copy_food", eventProperties, "cyGb-9sCK", "85a4326c1e750021601dd51d6bd09f305781e8748cb58e3d1f5a508a01c64282")
            } catch (e: Exception) {
                // Any failure in the lookup or the call is logged and swallowed, including an
                // exception thrown inside the inspector method (it arrives wrapped in
                // InvocationTargetException). The tracker call below therefore still happens.
                this.logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        // Runs in every environment, whatever canSend() returns and whether or not an inspector is
        // set.
        this.tracker.track("page_view_premium_intercept_copy_food", eventProperties)
    }

    /**
     * The nutrient values go only to the log, the inspector and the tracker, never to the bridge.
     * The bridge receives imported_photo as a string.
     */
    fun trackNewFoodSave(foodNutrients: FoodNutrients, importedPhoto: Boolean) {
        if (this.env == AvoEnv.PROD && !AvoBridge.canSend()) { }
        else run {
            val branchCheck = ArrayList<Any?>()
            AvoInvoke.instance.sendEvent("oq91FBCPY", "53ba97055b306a2b1f619a696d2c39270bfda54e434c447af965e9d975485993", branchCheck)
            val dropInProduction = this.env != AvoEnv.PROD && AvoBridge.devKey() != null || this.env == AvoEnv.PROD && AvoBridge.canSend()
            if (dropInProduction) {
                val objectProps = listOf(mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "food_logging"), mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "diary"), mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "new_food"), mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"), mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "add_new_food"), mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "click"), mapOf("id" to "OsnRSipcS", "name" to "imported_photo", "value" to importedPhoto.toString()))
                val listProps = emptyList<Any?>()
                val deferred = ArrayList<Any?>(branchCheck.size)
                if (branchCheck.iterator().hasNext()) {
                    // a non-empty result is not handled
                    throw NullPointerException()
                }
                AvoBridge.dispatch("oq91FBCPY", "new_food_save", deferred, objectProps, listProps)
            }
        }
        // A null nutrient stays in the map as a null value rather than being left out. Otherwise
        // its underlying value is stored.
        val eventProperties = mapOf<String, Any?>("energy" to foodNutrients.energy?.underlying, "protein" to foodNutrients.protein?.underlying, "fat_total" to foodNutrients.fatTotal?.underlying, "fat_saturated" to foodNutrients.fatSaturated?.underlying, "fat_polyunsaturated" to foodNutrients.fatPolyunsaturated?.underlying, "fat_monounsaturated" to foodNutrients.fatMonounsaturated?.underlying, "carbohydrates_total" to foodNutrients.carbohydratesTotal?.underlying, "sugar" to foodNutrients.sugar?.underlying, "fibre" to foodNutrients.fibre?.underlying, "sodium" to foodNutrients.sodium?.underlying, "potassium" to foodNutrients.potassium?.underlying, "fat_trans" to foodNutrients.fatTrans?.underlying, "salt" to foodNutrients.salt?.underlying, "feature" to "food_logging", "feature_category" to "diary", "feature_item" to "new_food", "feature_type" to "free", "page_title" to "add_new_food", "action" to "click", "imported_photo" to importedPhoto)
        val userProperties = emptyMap<String, Any?>()
        if (this.env != AvoEnv.PROD) { this.logger.invoke("[avo] Event Sent: new_food_save Event Props: " + eventProperties.toMap() + " User Props: " + userProperties.toMap()) }
        val inspector = this.inspector
        if (inspector != null) {
            try {
                val declaredMethod: Method = inspector.javaClass.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java)
                declaredMethod.isAccessible = true
                declaredMethod.invoke(inspector, "new_food_save", eventProperties, "oq91FBCPY", "53ba97055b306a2b1f619a696d2c39270bfda54e434c447af965e9d975485993")
            } catch (e: Exception) {
                this.logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        this.tracker.track("new_food_save", eventProperties)
    }

    /**
     * Same steps as trackPageViewPremiumInterceptCopyFood; only the event id, event name and
     * page_title differ.
     */
    fun trackPageViewPremiumInterceptCustomMeal(origin: String, userPromo: Boolean) {
        if (this.env == AvoEnv.PROD && !AvoBridge.canSend()) { }
        else run {
            val branchCheck = ArrayList<Any?>()
            AvoInvoke.instance.sendEvent("B6FxuprBw", "3abd68b8f4d0cbb3fdd518d30fe92983dffbf88cb7274b7436576e266d813732", branchCheck)
            val dropInProduction = this.env != AvoEnv.PROD && AvoBridge.devKey() != null || this.env == AvoEnv.PROD && AvoBridge.canSend()
            if (dropInProduction) {
                val objectProps = listOf(mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "premium"), mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "premium_intercept"), mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "premium_intercept"), mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "premium_intercept_custom_meal"), mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"), mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"), mapOf("id" to "KLUSCUbtA", "name" to "origin", "value" to origin), mapOf("id" to "1tWO7r42W", "name" to "user_promo", "value" to userPromo.toString()))
                val listProps = emptyList<Any?>()
                val deferred = ArrayList<Any?>(branchCheck.size)
                if (branchCheck.iterator().hasNext()) {
                    // a non-empty result is not handled
                    throw NullPointerException()
                }
                AvoBridge.dispatch("B6FxuprBw", "page_view_premium_intercept_custom_meal", deferred, objectProps, listProps)
            }
        }
        val eventProperties = mapOf<String, Any?>("feature_category" to "premium", "feature" to "premium_intercept", "feature_item" to "premium_intercept", "page_title" to "premium_intercept_custom_meal", "action" to "view", "feature_type" to "free", "origin" to origin, "user_promo" to userPromo)
        val userProperties = emptyMap<String, Any?>()
        if (this.env != AvoEnv.PROD) { this.logger.invoke("[avo] Event Sent: page_view_premium_intercept_custom_meal Event Props: " + eventProperties.toMap() + " User Props: " + userProperties.toMap()) }
        val inspector = this.inspector
        if (inspector != null) {
            try {
                val declaredMethod: Method = inspector.javaClass.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java)
                declaredMethod.isAccessible = true
                declaredMethod.invoke(inspector, "page_view_premium_intercept_custom_meal", eventProperties, "B6FxuprBw", "3abd68b8f4d0cbb3fdd518d30fe92983dffbf88cb7274b7436576e266d813732")
            } catch (e: Exception) {
                this.logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        this.tracker.track("page_view_premium_intercept_custom_meal", eventProperties)
    }

    /**
     * Takes no arguments, so every property sent is a constant.
     */
    fun trackPageViewAccountFirstName() {
        if (this.env == AvoEnv.PROD && !AvoBridge.canSend()) { }
        else run {
            val branchCheck = ArrayList<Any?>()
            AvoInvoke.instance.sendEvent("5ar3nEzCO", "fc7c6a2aac0516f843dc92a200e878d0edb67aee3705b5675840150afe9e2a1b", branchCheck)
            val dropInProduction = this.env != AvoEnv.PROD && AvoBridge.devKey() != null || this.env == AvoEnv.PROD && AvoBridge.canSend()
            if (dropInProduction) {
                val objectProps = listOf(mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"), mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "account_creation"), mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "registration"), mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "registration"), mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"), mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "account_first_name"))
                val listProps = emptyList<Any?>()
                val deferred = ArrayList<Any?>(branchCheck.size)
                if (branchCheck.iterator().hasNext()) {
                    // a non-empty result is not handled
                    throw NullPointerException()
                }
                AvoBridge.dispatch("5ar3nEzCO", "page_view_account_first_name", deferred, objectProps, listProps)
            }
        }
        val eventProperties = mapOf<String, Any?>("feature_type" to "free", "feature_category" to "account_creation", "feature" to "registration", "feature_item" to "registration", "action" to "view", "page_title" to "account_first_name")
        val userProperties = emptyMap<String, Any?>()
        if (this.env != AvoEnv.PROD) { this.logger.invoke("[avo] Event Sent: page_view_account_first_name Event Props: " + eventProperties.toMap() + " User Props: " + userProperties.toMap()) }
        val inspector = this.inspector
        if (inspector != null) {
            try {
                val declaredMethod: Method = inspector.javaClass.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java)
                declaredMethod.isAccessible = true
                declaredMethod.invoke(inspector, "page_view_account_first_name", eventProperties, "5ar3nEzCO", "fc7c6a2aac0516f843dc92a200e878d0edb67aee3705b5675840150afe9e2a1b")
            } catch (e: Exception) {
                this.logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        this.tracker.track("page_view_account_first_name", eventProperties)
    }

    /**
     * Same steps as trackPageViewPremiumInterceptCopyFood; only the event id, event name and
     * page_title differ.
     */
    fun trackPageViewPremiumInterceptGeneral(origin: String, userPromo: Boolean) {
        if (this.env == AvoEnv.PROD && !AvoBridge.canSend()) { }
        else run {
            val branchCheck = ArrayList<Any?>()
            AvoInvoke.instance.sendEvent("ytMJUPlVz", "d0d9124176343b095645741aa19978fd46d60657118916402e919d2b5cd2e3e0", branchCheck)
            val dropInProduction = this.env != AvoEnv.PROD && AvoBridge.devKey() != null || this.env == AvoEnv.PROD && AvoBridge.canSend()
            if (dropInProduction) {
                val objectProps = listOf(mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "premium"), mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "premium_intercept"), mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "premium_intercept"), mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "premium_intercept_general"), mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"), mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"), mapOf("id" to "KLUSCUbtA", "name" to "origin", "value" to origin), mapOf("id" to "1tWO7r42W", "name" to "user_promo", "value" to userPromo.toString()))
                val listProps = emptyList<Any?>()
                val deferred = ArrayList<Any?>(branchCheck.size)
                if (branchCheck.iterator().hasNext()) {
                    // a non-empty result is not handled
                    throw NullPointerException()
                }
                AvoBridge.dispatch("ytMJUPlVz", "page_view_premium_intercept_general", deferred, objectProps, listProps)
            }
        }
        val eventProperties = mapOf<String, Any?>("feature_category" to "premium", "feature" to "premium_intercept", "feature_item" to "premium_intercept", "page_title" to "premium_intercept_general", "action" to "view", "feature_type" to "free", "origin" to origin, "user_promo" to userPromo)
        val userProperties = emptyMap<String, Any?>()
        if (this.env != AvoEnv.PROD) { this.logger.invoke("[avo] Event Sent: page_view_premium_intercept_general Event Props: " + eventProperties.toMap() + " User Props: " + userProperties.toMap()) }
        val inspector = this.inspector
        if (inspector != null) {
            try {
                val declaredMethod: Method = inspector.javaClass.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java)
                declaredMethod.isAccessible = true
                declaredMethod.invoke(inspector, "page_view_premium_intercept_general", eventProperties, "ytMJUPlVz", "d0d9124176343b095645741aa19978fd46d60657118916402e919d2b5cd2e3e0")
            } catch (e: Exception) {
                this.logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        this.tracker.track("page_view_premium_intercept_general", eventProperties)
    }

    /**
     * Takes no arguments, so every property sent is a constant.
     */
    fun trackPageViewAccountManagement() {
        if (this.env == AvoEnv.PROD && !AvoBridge.canSend()) { }
        else run {
            val branchCheck = ArrayList<Any?>()
            AvoInvoke.instance.sendEvent("522_AWgFvw", "0400e291e50ad434f46f1867b728d4b80251314c18d95555f4de4fb197b377b7", branchCheck)
            val dropInProduction = this.env != AvoEnv.PROD && AvoBridge.devKey() != null || this.env == AvoEnv.PROD && AvoBridge.canSend()
            if (dropInProduction) {
                val objectProps = listOf(mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "settings"), mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "account_management"), mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "account_management"), mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "account_management"), mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"), mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"))
                val listProps = emptyList<Any?>()
                val deferred = ArrayList<Any?>(branchCheck.size)
                if (branchCheck.iterator().hasNext()) {
                    // a non-empty result is not handled
                    throw NullPointerException()
                }
                AvoBridge.dispatch("522_AWgFvw", "page_view_account_management", deferred, objectProps, listProps)
            }
        }
        val eventProperties = mapOf<String, Any?>("feature_category" to "settings", "feature" to "account_management", "feature_item" to "account_management", "page_title" to "account_management", "action" to "view", "feature_type" to "free")
        val userProperties = emptyMap<String, Any?>()
        if (this.env != AvoEnv.PROD) { this.logger.invoke("[avo] Event Sent: page_view_account_management Event Props: " + eventProperties.toMap() + " User Props: " + userProperties.toMap()) }
        val inspector = this.inspector
        if (inspector != null) {
            try {
                val declaredMethod: Method = inspector.javaClass.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java)
                declaredMethod.isAccessible = true
                declaredMethod.invoke(inspector, "page_view_account_management", eventProperties, "522_AWgFvw", "0400e291e50ad434f46f1867b728d4b80251314c18d95555f4de4fb197b377b7")
            } catch (e: Exception) {
                this.logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        this.tracker.track("page_view_account_management", eventProperties)
    }

}
