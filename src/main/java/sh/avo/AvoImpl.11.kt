package sh.avo

/**
 * Each public method reports one event by three routes: the debug bridge, the inspector's schema
 * tracking and the tracker. The tracker call always runs last, so a failure in the first two never
 * stops the event from being logged.
 */
internal class AvoImpl internal constructor(
    private val env: AvoEnv
) {

    // Avo Inspector instance; its schema tracking is called reflectively so older inspector versions are tolerated.
    private var inspector: Any? = null

    /**
     * Must be assigned before any event method runs, or Kotlin throws
     * UninitializedPropertyAccessException. Outside PROD every method calls it, and every method
     * except regionSet can call it when inspector tracking fails.
     */
    private lateinit var logger: (String) -> Unit

    /**
     * Must be assigned before any event method runs, since every method ends with a tracker call.
     */
    private lateinit var tracker: AnalyticsTracker

    /**
     * foodId is sent twice: as a string ("42" for 42) in the debug payload, and as the Long itself
     * in props for the inspector and tracker.
     */
    fun allergensShortFormFirstInteractionSaved(
        foodId: Long,
    ) {
        
        // In PROD this block is skipped unless debugging is enabled. Outside PROD it always runs,
        // even with no debug target.
        if (env != AvoEnv.PROD || AvoBridge.isDebugEnabled()) {
            // Starts empty for each call and is filled only by sendEvent. postEvent maps whatever
            // it holds, so an empty list posts an empty schema list.
            val sentEventWithEventIds = mutableListOf<SentEventWithEventId>()
            AvoInvoke.instance.sendEvent(
                "SbKsQeyGzY",
                "ac779fd71e6a12417647244f1507b2ac83ef8860a1072ab4ace63bab5ed6413e",
                sentEventWithEventIds
            )
            // && binds tighter than ||. Outside PROD the post needs a debug target. In PROD it
            // needs debugging enabled, which the outer check already guarantees.
            if (env != AvoEnv.PROD && AvoBridge.debugTarget() != null || env == AvoEnv.PROD && AvoBridge.isDebugEnabled()) {
                // Argument order is event id, event name, schemas, event properties, then user
                // properties. Each property is an id/name/value map whose value is a string.
                AvoBridge.postEvent(
                    "SbKsQeyGzY",
                    "allergens_short_form_first_interaction",
                    sentEventWithEventIds.map { it.makeRpcSchema() },
                    listOf(
                    mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "food_logging"),
                    mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "diary"),
                    mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "allergens"),
                    mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "save"),
                    mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "food_info_page"),
                    mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                    mapOf("id" to "PrBx78ZT3k", "name" to "food_id", "value" to foodId.toString())
                ),
                emptyList<Map<String, String>>(),
                )
            }
        }
        

        // These keys and values must stay in step with the name/value pairs in the postEvent list
        // above. Both describe the same event, but here the values keep their Kotlin types.
        val props =
            mapOf<String, Any?>(
                "feature" to "food_logging",
            "feature_category" to "diary",
            "feature_item" to "allergens",
            "action" to "save",
            "page_title" to "food_info_page",
            "feature_type" to "free",
            "food_id" to foodId,
            )
        // This event sets no user properties. The empty map exists only for the log line.
        val userProps = mapOf<String, Any?>(
        )

        // The log line is skipped in PROD whatever the debug setting.
        if (env != AvoEnv.PROD) {
            logger.invoke("[avo] Event Sent: allergens_short_form_first_interaction Event Props: ${props.toMap()} User Props: ${userProps.toMap()}")
        }

        try {
            // getDeclaredMethod matches only this exact name and parameter list on the inspector's
            // own class, and does not search superclasses. A null inspector makes method null, so
            // nothing is invoked and nothing is logged.
            val method = inspector?.javaClass?.getDeclaredMethod(
                "avoFunctionTrackSchemaFromEvent",
                String::class.java,
                Map::class.java,
                String::class.java,
                String::class.java
            )
            // Needed in case the method is not public; without it invoke can throw
            // IllegalAccessException.
            method?.setAccessible(true)
            // A missing method, an access failure and any exception thrown inside the method all
            // land in the catch below. Exceptions from inside the method arrive wrapped in
            // InvocationTargetException.
            method?.invoke(inspector, "allergens_short_form_first_interaction", props, "SbKsQeyGzY", "ac779fd71e6a12417647244f1507b2ac83ef8860a1072ab4ace63bab5ed6413e")
        } catch (e: Exception) {
            logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
        }
        

        // Runs even when the inspector call above failed.
        tracker.logEvent("allergens_short_form_first_interaction", props)
    }



    /**
     * userPromo goes to the debug payload as "true" or "false" and to props as a Boolean.
     */
    fun learnMoreMealPlannerViewed(
        userPromo: Boolean,
    ) {
        
        if (env != AvoEnv.PROD || AvoBridge.isDebugEnabled()) {
            val sentEventWithEventIds = mutableListOf<SentEventWithEventId>()
            AvoInvoke.instance.sendEvent(
                "847Z3aimi",
                "91f686bbcba9745bb01b9102e2986238f4918894e9abbbe1e6415ec74e02dd9a",
                sentEventWithEventIds
            )
            if (env != AvoEnv.PROD && AvoBridge.debugTarget() != null || env == AvoEnv.PROD && AvoBridge.isDebugEnabled()) {
                AvoBridge.postEvent(
                    "847Z3aimi",
                    "page_view_learn_more_meal_planner",
                    sentEventWithEventIds.map { it.makeRpcSchema() },
                    listOf(
                    mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "premium"),
                    mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "premium_intercept"),
                    mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "learn_more_intercept"),
                    mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "learn_more_meal_planner"),
                    mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                    mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                    mapOf("id" to "1tWO7r42W", "name" to "user_promo", "value" to userPromo.toString())
                ),
                emptyList<Map<String, String>>(),
                )
            }
        }
        

        val props =
            mapOf<String, Any?>(
                "feature_category" to "premium",
            "feature" to "premium_intercept",
            "feature_item" to "learn_more_intercept",
            "page_title" to "learn_more_meal_planner",
            "action" to "view",
            "feature_type" to "free",
            "user_promo" to userPromo,
            )
        val userProps = mapOf<String, Any?>(
        )

        if (env != AvoEnv.PROD) {
            logger.invoke("[avo] Event Sent: page_view_learn_more_meal_planner Event Props: ${props.toMap()} User Props: ${userProps.toMap()}")
        }

        try {
            val method = inspector?.javaClass?.getDeclaredMethod(
                "avoFunctionTrackSchemaFromEvent",
                String::class.java,
                Map::class.java,
                String::class.java,
                String::class.java
            )
            method?.setAccessible(true)
            method?.invoke(inspector, "page_view_learn_more_meal_planner", props, "847Z3aimi", "91f686bbcba9745bb01b9102e2986238f4918894e9abbbe1e6415ec74e02dd9a")
        } catch (e: Exception) {
            logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
        }
        

        tracker.logEvent("page_view_learn_more_meal_planner", props)
    }



    /**
     * Same properties as learnMoreMealPlannerViewed except page_title. The two must keep distinct
     * event ids, names and checksum strings.
     */
    fun learnMoreMealPlanViewed(
        userPromo: Boolean,
    ) {
        
        if (env != AvoEnv.PROD || AvoBridge.isDebugEnabled()) {
            val sentEventWithEventIds = mutableListOf<SentEventWithEventId>()
            AvoInvoke.instance.sendEvent(
                "ER10DjnO7",
                "3b874e82fc5c85ea98d0bdda2b0f4d2a5fc08f7e075a6f03b98e565c42be12b4",
                sentEventWithEventIds
            )
            if (env != AvoEnv.PROD && AvoBridge.debugTarget() != null || env == AvoEnv.PROD && AvoBridge.isDebugEnabled()) {
                AvoBridge.postEvent(
                    "ER10DjnO7",
                    "page_view_learn_more_meal_plan",
                    sentEventWithEventIds.map { it.makeRpcSchema() },
                    listOf(
                    mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "premium"),
                    mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "premium_intercept"),
                    mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "learn_more_intercept"),
                    mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "learn_more_meal_plan"),
                    mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                    mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                    mapOf("id" to "1tWO7r42W", "name" to "user_promo", "value" to userPromo.toString())
                ),
                emptyList<Map<String, String>>(),
                )
            }
        }
        

        val props =
            mapOf<String, Any?>(
                "feature_category" to "premium",
            "feature" to "premium_intercept",
            "feature_item" to "learn_more_intercept",
            "page_title" to "learn_more_meal_plan",
            "action" to "view",
            "feature_type" to "free",
            "user_promo" to userPromo,
            )
        val userProps = mapOf<String, Any?>(
        )

        if (env != AvoEnv.PROD) {
            logger.invoke("[avo] Event Sent: page_view_learn_more_meal_plan Event Props: ${props.toMap()} User Props: ${userProps.toMap()}")
        }

        try {
            val method = inspector?.javaClass?.getDeclaredMethod(
                "avoFunctionTrackSchemaFromEvent",
                String::class.java,
                Map::class.java,
                String::class.java,
                String::class.java
            )
            method?.setAccessible(true)
            method?.invoke(inspector, "page_view_learn_more_meal_plan", props, "ER10DjnO7", "3b874e82fc5c85ea98d0bdda2b0f4d2a5fc08f7e075a6f03b98e565c42be12b4")
        } catch (e: Exception) {
            logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
        }
        

        tracker.logEvent("page_view_learn_more_meal_plan", props)
    }



    /**
     * Same shape as the other learn-more events; only the event id, name, checksum string and
     * page_title differ.
     */
    fun learnMoreRecipeViewed(
        userPromo: Boolean,
    ) {
        
        if (env != AvoEnv.PROD || AvoBridge.isDebugEnabled()) {
            val sentEventWithEventIds = mutableListOf<SentEventWithEventId>()
            AvoInvoke.instance.sendEvent(
                "wHknm_qai",
                "b006d0401201425e9895c96196dc8900a3f34c539e1720ef3c3ae9c3ef29dde0",
                sentEventWithEventIds
            )
            if (env != AvoEnv.PROD && AvoBridge.debugTarget() != null || env == AvoEnv.PROD && AvoBridge.isDebugEnabled()) {
                AvoBridge.postEvent(
                    "wHknm_qai",
                    "page_view_learn_more_recipe",
                    sentEventWithEventIds.map { it.makeRpcSchema() },
                    listOf(
                    mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "premium"),
                    mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "premium_intercept"),
                    mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "learn_more_intercept"),
                    mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "learn_more_recipe"),
                    mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                    mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                    mapOf("id" to "1tWO7r42W", "name" to "user_promo", "value" to userPromo.toString())
                ),
                emptyList<Map<String, String>>(),
                )
            }
        }
        

        val props =
            mapOf<String, Any?>(
                "feature_category" to "premium",
            "feature" to "premium_intercept",
            "feature_item" to "learn_more_intercept",
            "page_title" to "learn_more_recipe",
            "action" to "view",
            "feature_type" to "free",
            "user_promo" to userPromo,
            )
        val userProps = mapOf<String, Any?>(
        )

        if (env != AvoEnv.PROD) {
            logger.invoke("[avo] Event Sent: page_view_learn_more_recipe Event Props: ${props.toMap()} User Props: ${userProps.toMap()}")
        }

        try {
            val method = inspector?.javaClass?.getDeclaredMethod(
                "avoFunctionTrackSchemaFromEvent",
                String::class.java,
                Map::class.java,
                String::class.java,
                String::class.java
            )
            method?.setAccessible(true)
            method?.invoke(inspector, "page_view_learn_more_recipe", props, "wHknm_qai", "b006d0401201425e9895c96196dc8900a3f34c539e1720ef3c3ae9c3ef29dde0")
        } catch (e: Exception) {
            logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
        }
        

        tracker.logEvent("page_view_learn_more_recipe", props)
    }



    /**
     * This reports only a user property. It builds no event props, makes no inspector call and
     * calls no tracker.logEvent.
     */
    fun regionSet(
        userId_: String,
        appRegionCode: Avo.AppRegionCode,
    ) {
        
        if (env != AvoEnv.PROD || AvoBridge.isDebugEnabled()) {
            val sentEventWithEventIds = mutableListOf<SentEventWithEventId>()
            AvoInvoke.instance.sendEvent(
                "9Cjihf0EhM",
                "e15f73ab3f96bd20017c3294442ef31ea5ec4b39339e1b66fde1f7463422179e",
                sentEventWithEventIds
            )
            if (env != AvoEnv.PROD && AvoBridge.debugTarget() != null || env == AvoEnv.PROD && AvoBridge.isDebugEnabled()) {
                AvoBridge.postEvent(
                    "9Cjihf0EhM",
                    "region_set",
                    sentEventWithEventIds.map { it.makeRpcSchema() },
                    emptyList<Map<String, String>>(),
                listOf(
                    mapOf("id" to "avo-enriched-type-user-id", "name" to "User Id", "value" to userId_),
                    mapOf("id" to "mqsqpD-RJs", "name" to "app_region_code", "value" to appRegionCode.toString())
                ),
                )
            }
        }
        

        val props =
            mapOf<String, Any?>(
                )
        // The tracker gets appRegionCode.underlying, while the debug payload above gets
        // appRegionCode.toString(). The two may differ, and only this value reaches the tracker.
        val userProps = mapOf<String, Any?>(
                "app_region_code" to appRegionCode.underlying,
        )

        if (env != AvoEnv.PROD) {
            logger.invoke("[avo] Event Sent: region_set Event Props: ${props.toMap()} User Props: ${userProps.toMap()}")
        }

        // userId_ is passed on every call, so the properties are set against that id rather than
        // relying on an earlier identify.
        tracker.setUserProperties(userId_, userProps)
    }



    /**
     * userId_ is not in props. It reaches the tracker only through identify and appears in the
     * debug payload as a user property.
     */
    fun trackRegistrationComplete(
        userId_: String,
        firstNameComplete: Boolean,
    ) {
        
        if (env != AvoEnv.PROD || AvoBridge.isDebugEnabled()) {
            val sentEventWithEventIds = mutableListOf<SentEventWithEventId>()
            AvoInvoke.instance.sendEvent(
                "3n4xVxe3tj",
                "3ccc49bae0224018eed9b9f60088a68617783dc1868cfc90eb22cad35efe7242",
                sentEventWithEventIds
            )
            if (env != AvoEnv.PROD && AvoBridge.debugTarget() != null || env == AvoEnv.PROD && AvoBridge.isDebugEnabled()) {
                AvoBridge.postEvent(
                    "3n4xVxe3tj",
                    "registration_complete",
                    sentEventWithEventIds.map { it.makeRpcSchema() },
                    listOf(
                    mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "account_creation"),
                    mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "registration"),
                    mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "registration"),
                    mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "create"),
                    mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                    mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "choose_member_name"),
                    mapOf("id" to "-CPGf4Grw", "name" to "first_name_complete", "value" to firstNameComplete.toString())
                ),
                listOf(
                    mapOf("id" to "avo-enriched-type-user-id", "name" to "User Id", "value" to userId_)
                ),
                )
            }
        }
        

        val props =
            mapOf<String, Any?>(
                "feature_category" to "account_creation",
            "feature" to "registration",
            "feature_item" to "registration",
            "action" to "create",
            "feature_type" to "free",
            "page_title" to "choose_member_name",
            "first_name_complete" to firstNameComplete,
            )
        val userProps = mapOf<String, Any?>(
        )

        if (env != AvoEnv.PROD) {
            logger.invoke("[avo] Event Sent: registration_complete Event Props: ${props.toMap()} User Props: ${userProps.toMap()}")
        }

        try {
            val method = inspector?.javaClass?.getDeclaredMethod(
                "avoFunctionTrackSchemaFromEvent",
                String::class.java,
                Map::class.java,
                String::class.java,
                String::class.java
            )
            method?.setAccessible(true)
            method?.invoke(inspector, "registration_complete", props, "3n4xVxe3tj", "3ccc49bae0224018eed9b9f60088a68617783dc1868cfc90eb22cad35efe7242")
        } catch (e: Exception) {
            logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
        }
        

        // identify runs before logEvent, so the registration event is logged after the user id has
        // been set on the tracker.
        tracker.identify(userId_)
        tracker.logEvent("registration_complete", props)
    }



    /**
     * Takes no arguments, so every call sends the same five properties. Unlike the other page
     * views it has no feature_item.
     */
    fun whatsNewViewed() {
        
        if (env != AvoEnv.PROD || AvoBridge.isDebugEnabled()) {
            val sentEventWithEventIds = mutableListOf<SentEventWithEventId>()
            AvoInvoke.instance.sendEvent(
                "8DkwwAntS",
                "4afd9a98301eedb4c2e0e2cf6c5ba19876a57ca50c35adb356600eefe738cea5",
                sentEventWithEventIds
            )
            if (env != AvoEnv.PROD && AvoBridge.debugTarget() != null || env == AvoEnv.PROD && AvoBridge.isDebugEnabled()) {
                AvoBridge.postEvent(
                    "8DkwwAntS",
                    "page_view_whats_new",
                    sentEventWithEventIds.map { it.makeRpcSchema() },
                    listOf(
                    mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                    mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "whats_new"),
                    mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "message_centre"),
                    mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "message_centre_whats_new"),
                    mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free")
                ),
                emptyList<Map<String, String>>(),
                )
            }
        }
        

        val props =
            mapOf<String, Any?>(
                "action" to "view",
            "feature" to "whats_new",
            "feature_category" to "message_centre",
            "page_title" to "message_centre_whats_new",
            "feature_type" to "free",
            )
        val userProps = mapOf<String, Any?>(
        )

        if (env != AvoEnv.PROD) {
            logger.invoke("[avo] Event Sent: page_view_whats_new Event Props: ${props.toMap()} User Props: ${userProps.toMap()}")
        }

        try {
            val method = inspector?.javaClass?.getDeclaredMethod(
                "avoFunctionTrackSchemaFromEvent",
                String::class.java,
                Map::class.java,
                String::class.java,
                String::class.java
            )
            method?.setAccessible(true)
            method?.invoke(inspector, "page_view_whats_new", props, "8DkwwAntS", "4afd9a98301eedb4c2e0e2cf6c5ba19876a57ca50c35adb356600eefe738cea5")
        } catch (e: Exception) {
            logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
        }
        

        tracker.logEvent("page_view_whats_new", props)
    }


}
