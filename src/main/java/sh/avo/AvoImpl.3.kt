package sh.avo

import logging.LogSink

// Holds, among others, the tracking functions for meal plan scheduling, premium home views,
// meal plan updates and meal plan verification.
class AvoImpl(
        private var logger: LogSink,
        private val env: AvoEnv,
        private var tracker: EventTracker,
        private var inspector: Any?
        ) {

    /**
     * Order of steps: bridge (gated), dev log, inspector by reflection, then the tracker. The
     * three String parameters are passed unchanged as meal_plan_id, meal_plan_catalogue_id and
     * meal_plan_calorie_band.
     */
    fun trackMealPlanSchedule(mealPlanId: String, mealPlanCatalogueId: String, mealPlanCalorieBand: String) {
        // Runs in any non-PROD environment, and in PROD only when AvoBridge.isEnabled() returns
        // true. Everything after this block (dev logging, inspector, tracker) runs whatever this
        // check gives.
        if (env != AvoEnv.PROD || AvoBridge.isEnabled()) {
            // The list is mutable and is handed to sendEvent before it is mapped for the bridge,
            // so the bridge sees whatever the list holds after that call.
            val destinations = arrayListOf<Destination>()
            // The trackingId and branchId must stay identical to the ones passed to the inspector
            // further down for this event.
            AvoInvoke.instance.sendEvent(
                trackingId = "WWr9mPmvI",
                branchId = "60597b83ed4fc8f419dbeea54f2088cc951c60af82524e3d54ec995aa162a1d3",
                destinations = destinations)
            // && binds tighter than ||, so this reads (non-PROD with a current bridge session) or
            // (PROD with the bridge enabled). Outside PROD, sendEvent above still runs without a
            // session; only the bridge call below needs one.
            if (env != AvoEnv.PROD && AvoBridge.currentSession() != null || env == AvoEnv.PROD && AvoBridge.isEnabled()) {
                // Each bridge property is an id, name and value triple. The names and values must
                // match the plain map built after this block, which has no ids.
                val eventProperties = listOf(
                    mapOf(
                        "id" to "q78xeOuhZt",
                        "name" to "feature_category",
                        "value" to "diary",
                    ),
                    mapOf(
                        "id" to "QzBszPQEs6",
                        "name" to "feature",
                        "value" to "meal_plan",
                    ),
                    mapOf(
                        "id" to "glBinrFaaB",
                        "name" to "feature_item",
                        "value" to "meal_plan",
                    ),
                    mapOf(
                        "id" to "bUA6F-Cz6e",
                        "name" to "page_title",
                        "value" to "schedule_meal_plan",
                    ),
                    mapOf(
                        "id" to "J5tlSbk8rd",
                        "name" to "action",
                        "value" to "save",
                    ),
                    mapOf(
                        "id" to "N16E0SwSOC",
                        "name" to "feature_type",
                        "value" to "premium",
                    ),
                    mapOf(
                        "id" to "DMe4SpD1P",
                        "name" to "meal_plan_id",
                        "value" to mealPlanId,
                    ),
                    mapOf(
                        "id" to "hqjFfUvYq",
                        "name" to "meal_plan_catalogue_id",
                        "value" to mealPlanCatalogueId,
                    ),
                    mapOf(
                        "id" to "1NUDGfwNl",
                        "name" to "meal_plan_calorie_band",
                        "value" to mealPlanCalorieBand,
                    ),
                )
                val userProperties = listOf<Map<String, Any>>(
                )
                AvoBridge.trackEvent(
                    bridgeEventId = "WWr9mPmvI",
                    bridgeEventName = "meal_plan_schedule",
                    destinations = destinations.map { it.toBridge() },
                    eventProperties = eventProperties,
                    userProperties = userProperties)
            }
        }

        // Same names and values as the bridge list above; a property added or renamed in one must
        // be changed in the other.
        val eventProperties = mapOf(
            "feature_category" to "diary",
            "feature" to "meal_plan",
            "feature_item" to "meal_plan",
            "page_title" to "schedule_meal_plan",
            "action" to "save",
            "feature_type" to "premium",
            "meal_plan_id" to mealPlanId,
            "meal_plan_catalogue_id" to mealPlanCatalogueId,
            "meal_plan_calorie_band" to mealPlanCalorieBand,
        )

        val userProperties = mapOf<String, Any?>()

        // The debug line is written only outside PROD; userProperties is always empty here, so it
        // prints as {}.
        if (env != AvoEnv.PROD) {
            logger.invoke( "[avo] Event Sent: ${"meal_plan_schedule"} Event Props: ${eventProperties.toMap()} User Props: ${userProperties.toMap()}")
        }
        // Copied to a local val because the field is a var. The null check then smart-casts the
        // same reference that javaClass and invoke use, even if the field is reassigned meanwhile.
        val inspector = this.inspector
        try {
            if (inspector != null) {
                // Found by name through reflection, so the inspector can be any object.
                // getDeclaredMethod only searches the object's own class, not its superclasses,
                // and needs exactly (String, Map, String, String) parameters. isAccessible lets a
                // non-public method be called.
                inspector.javaClass.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java).let {
                    it.isAccessible = true
                    it.invoke(inspector,"meal_plan_schedule", eventProperties, "WWr9mPmvI", "60597b83ed4fc8f419dbeea54f2088cc951c60af82524e3d54ec995aa162a1d3")
                }
            }
        } catch (error: Exception) {
            // Logged for any Exception from the lookup or the call, including one thrown inside
            // the inspector method itself. The error is not rethrown, so tracker.track still runs.
            logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
        }

        // Always the last step. It runs in every environment, whether or not the bridge or the
        // inspector was reached or failed.
        tracker.track("meal_plan_schedule", eventProperties)
    }
    /**
     * Same flow as trackMealPlanSchedule, for the page_view_premium_home event.
     */
    fun trackPremiumHomeView(userPromo: Boolean) {
        if (env != AvoEnv.PROD || AvoBridge.isEnabled()) {
            val destinations = arrayListOf<Destination>()
            AvoInvoke.instance.sendEvent(
                trackingId = "U3B4IxsCg",
                branchId = "7878565d641ceaa1c9840f8cca7da92e8e5c6c778b81c5e0c3f36f19f6a8e12c",
                destinations = destinations)
            if (env != AvoEnv.PROD && AvoBridge.currentSession() != null || env == AvoEnv.PROD && AvoBridge.isEnabled()) {
                // Bridge values are strings, so userPromo goes in as "true" or "false" here. The
                // plain map below keeps it as a Boolean.
                val eventProperties = listOf(
                    mapOf(
                        "id" to "q78xeOuhZt",
                        "name" to "feature_category",
                        "value" to "premium",
                    ),
                    mapOf(
                        "id" to "QzBszPQEs6",
                        "name" to "feature",
                        "value" to "premium_home",
                    ),
                    mapOf(
                        "id" to "glBinrFaaB",
                        "name" to "feature_item",
                        "value" to "premium_home",
                    ),
                    mapOf(
                        "id" to "bUA6F-Cz6e",
                        "name" to "page_title",
                        "value" to "premium_home",
                    ),
                    mapOf(
                        "id" to "J5tlSbk8rd",
                        "name" to "action",
                        "value" to "view",
                    ),
                    mapOf(
                        "id" to "N16E0SwSOC",
                        "name" to "feature_type",
                        "value" to "premium",
                    ),
                    mapOf(
                        "id" to "1tWO7r42W",
                        "name" to "user_promo",
                        "value" to userPromo.toString(),
                    ),
                )
                val userProperties = listOf<Map<String, Any>>(
                )
                AvoBridge.trackEvent(
                    bridgeEventId = "U3B4IxsCg",
                    bridgeEventName = "page_view_premium_home",
                    destinations = destinations.map { it.toBridge() },
                    eventProperties = eventProperties,
                    userProperties = userProperties)
            }
        }

        // user_promo stays a Boolean here, unlike the string form sent to the bridge.
        val eventProperties = mapOf(
            "feature_category" to "premium",
            "feature" to "premium_home",
            "feature_item" to "premium_home",
            "page_title" to "premium_home",
            "action" to "view",
            "feature_type" to "premium",
            "user_promo" to userPromo,
        )

        val userProperties = mapOf<String, Any?>()

        if (env != AvoEnv.PROD) {
            logger.invoke( "[avo] Event Sent: ${"page_view_premium_home"} Event Props: ${eventProperties.toMap()} User Props: ${userProperties.toMap()}")
        }
        val inspector = this.inspector
        try {
            if (inspector != null) {
                inspector.javaClass.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java).let {
                    it.isAccessible = true
                    it.invoke(inspector,"page_view_premium_home", eventProperties, "U3B4IxsCg", "7878565d641ceaa1c9840f8cca7da92e8e5c6c778b81c5e0c3f36f19f6a8e12c")
                }
            }
        } catch (error: Exception) {
            logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
        }

        tracker.track("page_view_premium_home", eventProperties)
    }
    /**
     * The parameter order is (id, calorie band, catalogue id), unlike trackMealPlanSchedule's (id,
     * catalogue id, calorie band). Positional callers must follow this order, since all three are
     * Strings and a swap would compile.
     */
    fun trackMealPlanUpdate(mealPlanId: String, mealPlanCalorieBand: String, mealPlanCatalogueId: String) {
        if (env != AvoEnv.PROD || AvoBridge.isEnabled()) {
            val destinations = arrayListOf<Destination>()
            AvoInvoke.instance.sendEvent(
                trackingId = "y7uTOabfc",
                branchId = "fe7c00276985d77aab151a0d158862b6840ef79264814e686fa26d40857c9c89",
                destinations = destinations)
            if (env != AvoEnv.PROD && AvoBridge.currentSession() != null || env == AvoEnv.PROD && AvoBridge.isEnabled()) {
                // Same property ids as meal_plan_schedule; only page_title differs
                // ("meal_planner"), and the calorie band comes before the catalogue id.
                val eventProperties = listOf(
                    mapOf(
                        "id" to "q78xeOuhZt",
                        "name" to "feature_category",
                        "value" to "diary",
                    ),
                    mapOf(
                        "id" to "QzBszPQEs6",
                        "name" to "feature",
                        "value" to "meal_plan",
                    ),
                    mapOf(
                        "id" to "glBinrFaaB",
                        "name" to "feature_item",
                        "value" to "meal_plan",
                    ),
                    mapOf(
                        "id" to "bUA6F-Cz6e",
                        "name" to "page_title",
                        "value" to "meal_planner",
                    ),
                    mapOf(
                        "id" to "J5tlSbk8rd",
                        "name" to "action",
                        "value" to "save",
                    ),
                    mapOf(
                        "id" to "N16E0SwSOC",
                        "name" to "feature_type",
                        "value" to "premium",
                    ),
                    mapOf(
                        "id" to "DMe4SpD1P",
                        "name" to "meal_plan_id",
                        "value" to mealPlanId,
                    ),
                    mapOf(
                        "id" to "1NUDGfwNl",
                        "name" to "meal_plan_calorie_band",
                        "value" to mealPlanCalorieBand,
                    ),
                    mapOf(
                        "id" to "hqjFfUvYq",
                        "name" to "meal_plan_catalogue_id",
                        "value" to mealPlanCatalogueId,
                    ),
                )
                val userProperties = listOf<Map<String, Any>>(
                )
                AvoBridge.trackEvent(
                    bridgeEventId = "y7uTOabfc",
                    bridgeEventName = "meal_plan_update",
                    destinations = destinations.map { it.toBridge() },
                    eventProperties = eventProperties,
                    userProperties = userProperties)
            }
        }

        // Key order follows the parameters of this method, but lookups in the map do not depend on
        // it.
        val eventProperties = mapOf(
            "feature_category" to "diary",
            "feature" to "meal_plan",
            "feature_item" to "meal_plan",
            "page_title" to "meal_planner",
            "action" to "save",
            "feature_type" to "premium",
            "meal_plan_id" to mealPlanId,
            "meal_plan_calorie_band" to mealPlanCalorieBand,
            "meal_plan_catalogue_id" to mealPlanCatalogueId,
        )

        val userProperties = mapOf<String, Any?>()

        if (env != AvoEnv.PROD) {
            logger.invoke( "[avo] Event Sent: ${"meal_plan_update"} Event Props: ${eventProperties.toMap()} User Props: ${userProperties.toMap()}")
        }
        val inspector = this.inspector
        try {
            if (inspector != null) {
                inspector.javaClass.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java).let {
                    it.isAccessible = true
                    it.invoke(inspector,"meal_plan_update", eventProperties, "y7uTOabfc", "fe7c00276985d77aab151a0d158862b6840ef79264814e686fa26d40857c9c89")
                }
            }
        } catch (error: Exception) {
            logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
        }

        tracker.track("meal_plan_update", eventProperties)
    }
    /**
     * Same flow as trackPremiumHomeView. This event sends feature "premium_intercept" and
     * feature_type "free", while the other events here send "premium".
     */
    fun trackPremiumHomeInterceptView(userPromo: Boolean) {
        if (env != AvoEnv.PROD || AvoBridge.isEnabled()) {
            val destinations = arrayListOf<Destination>()
            AvoInvoke.instance.sendEvent(
                trackingId = "hd7NRXBvm",
                branchId = "d0a27317ac3b97fb404e21dfd2f9579e44fa70b5d4dbdb17d6a23ecb3bed861c",
                destinations = destinations)
            if (env != AvoEnv.PROD && AvoBridge.currentSession() != null || env == AvoEnv.PROD && AvoBridge.isEnabled()) {
                // userPromo is stringified for the bridge, as in trackPremiumHomeView.
                val eventProperties = listOf(
                    mapOf(
                        "id" to "q78xeOuhZt",
                        "name" to "feature_category",
                        "value" to "premium",
                    ),
                    mapOf(
                        "id" to "QzBszPQEs6",
                        "name" to "feature",
                        "value" to "premium_intercept",
                    ),
                    mapOf(
                        "id" to "glBinrFaaB",
                        "name" to "feature_item",
                        "value" to "premium_intercept",
                    ),
                    mapOf(
                        "id" to "bUA6F-Cz6e",
                        "name" to "page_title",
                        "value" to "premium_home_intercept",
                    ),
                    mapOf(
                        "id" to "J5tlSbk8rd",
                        "name" to "action",
                        "value" to "view",
                    ),
                    mapOf(
                        "id" to "N16E0SwSOC",
                        "name" to "feature_type",
                        "value" to "free",
                    ),
                    mapOf(
                        "id" to "1tWO7r42W",
                        "name" to "user_promo",
                        "value" to userPromo.toString(),
                    ),
                )
                val userProperties = listOf<Map<String, Any>>(
                )
                AvoBridge.trackEvent(
                    bridgeEventId = "hd7NRXBvm",
                    bridgeEventName = "page_view_premium_home_intercept",
                    destinations = destinations.map { it.toBridge() },
                    eventProperties = eventProperties,
                    userProperties = userProperties)
            }
        }

        // Must match the bridge list above: feature_type is "free" in both.
        val eventProperties = mapOf(
            "feature_category" to "premium",
            "feature" to "premium_intercept",
            "feature_item" to "premium_intercept",
            "page_title" to "premium_home_intercept",
            "action" to "view",
            "feature_type" to "free",
            "user_promo" to userPromo,
        )

        val userProperties = mapOf<String, Any?>()

        if (env != AvoEnv.PROD) {
            logger.invoke( "[avo] Event Sent: ${"page_view_premium_home_intercept"} Event Props: ${eventProperties.toMap()} User Props: ${userProperties.toMap()}")
        }
        val inspector = this.inspector
        try {
            if (inspector != null) {
                inspector.javaClass.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java).let {
                    it.isAccessible = true
                    it.invoke(inspector,"page_view_premium_home_intercept", eventProperties, "hd7NRXBvm", "d0a27317ac3b97fb404e21dfd2f9579e44fa70b5d4dbdb17d6a23ecb3bed861c")
                }
            }
        } catch (error: Exception) {
            logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
        }

        tracker.track("page_view_premium_home_intercept", eventProperties)
    }
    /**
     * Same flow as trackMealPlanSchedule, with an extra meal_type property and page_title "diary".
     * All four Strings are passed through unchanged.
     */
    fun trackMealPlanVerify(mealPlanId: String, mealType: String, mealPlanCatalogueId: String, mealPlanCalorieBand: String) {
        if (env != AvoEnv.PROD || AvoBridge.isEnabled()) {
            val destinations = arrayListOf<Destination>()
            AvoInvoke.instance.sendEvent(
                trackingId = "SIcbdU-4r",
                branchId = "f0c7bee9bbb1a4f06f06d7e05b77c7c96ba0d413a4370cbfb8e7d233187ad10b",
                destinations = destinations)
            if (env != AvoEnv.PROD && AvoBridge.currentSession() != null || env == AvoEnv.PROD && AvoBridge.isEnabled()) {
                // meal_type has its own id. The remaining ids are the same as in the other meal
                // plan events.
                val eventProperties = listOf(
                    mapOf(
                        "id" to "q78xeOuhZt",
                        "name" to "feature_category",
                        "value" to "diary",
                    ),
                    mapOf(
                        "id" to "QzBszPQEs6",
                        "name" to "feature",
                        "value" to "meal_plan",
                    ),
                    mapOf(
                        "id" to "glBinrFaaB",
                        "name" to "feature_item",
                        "value" to "meal_plan",
                    ),
                    mapOf(
                        "id" to "bUA6F-Cz6e",
                        "name" to "page_title",
                        "value" to "diary",
                    ),
                    mapOf(
                        "id" to "J5tlSbk8rd",
                        "name" to "action",
                        "value" to "save",
                    ),
                    mapOf(
                        "id" to "N16E0SwSOC",
                        "name" to "feature_type",
                        "value" to "premium",
                    ),
                    mapOf(
                        "id" to "DMe4SpD1P",
                        "name" to "meal_plan_id",
                        "value" to mealPlanId,
                    ),
                    mapOf(
                        "id" to "UEvd3CHZz",
                        "name" to "meal_type",
                        "value" to mealType,
                    ),
                    mapOf(
                        "id" to "hqjFfUvYq",
                        "name" to "meal_plan_catalogue_id",
                        "value" to mealPlanCatalogueId,
                    ),
                    mapOf(
                        "id" to "1NUDGfwNl",
                        "name" to "meal_plan_calorie_band",
                        "value" to mealPlanCalorieBand,
                    ),
                )
                val userProperties = listOf<Map<String, Any>>(
                )
                AvoBridge.trackEvent(
                    bridgeEventId = "SIcbdU-4r",
                    bridgeEventName = "meal_plan_verify",
                    destinations = destinations.map { it.toBridge() },
                    eventProperties = eventProperties,
                    userProperties = userProperties)
            }
        }

        // Keep in step with the bridge list above, including meal_type.
        val eventProperties = mapOf(
            "feature_category" to "diary",
            "feature" to "meal_plan",
            "feature_item" to "meal_plan",
            "page_title" to "diary",
            "action" to "save",
            "feature_type" to "premium",
            "meal_plan_id" to mealPlanId,
            "meal_type" to mealType,
            "meal_plan_catalogue_id" to mealPlanCatalogueId,
            "meal_plan_calorie_band" to mealPlanCalorieBand,
        )

        val userProperties = mapOf<String, Any?>()

        if (env != AvoEnv.PROD) {
            logger.invoke( "[avo] Event Sent: ${"meal_plan_verify"} Event Props: ${eventProperties.toMap()} User Props: ${userProperties.toMap()}")
        }
        val inspector = this.inspector
        try {
            if (inspector != null) {
                inspector.javaClass.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java).let {
                    it.isAccessible = true
                    // Event name, trackingId and branchId must match the sendEvent and bridge
                    // calls above for meal_plan_verify.
                    it.invoke(inspector,"meal_plan_verify", eventProperties, "SIcbdU-4r", "f0c7bee9bbb1a4f06f06d7e05b77c7c96ba0d413a4370cbfb8e7d233187ad10b")
                }
            }
        } catch (error: Exception) {
            logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
        }

        tracker.track("meal_plan_verify", eventProperties)
    }

}
