package sh.avo

/**
 * Each track method sends one named event to the debugger steps, the dev log, the optional
 * inspector and the tracker, in that order. env decides which of the first steps run.
 */
class AvoImpl internal constructor(private val env: AvoEnv) {
    /**
     * logger and tracker are lateinit. Calling any track method before they are assigned throws
     * UninitializedPropertyAccessException: tracker is used in every env, and logger is used in
     * the catch branch even in PROD.
     */
    private lateinit var logger: (message: String) -> Unit
    private lateinit var tracker: AvoDestination

    // Optional Avo Inspector instance, called through reflection
    private var inspector: Any? = null

    fun trackPremiumInterceptEvdaTec(origin: String, userPromo: Boolean) {
        // This reduces to env != PROD || AvoDebugger.isEnabled(). In PROD the debugger steps run
        // only when the debugger is enabled, and in every other env they always run.
        if (env != AvoEnv.PROD || (env == AvoEnv.PROD && AvoDebugger.isEnabled())) {
            val groups = mutableListOf<AvoTypes.AvoGroup>()
            // groups is created empty and passed unchanged to both sendEvent and publishEvent.
            AvoInvoke.instance.sendEvent("0n8RVncf0", "a5d79a6435889aa7f009814d21648a8648a47ee16d83e54243903e8b7542154f", groups)
            // This check is narrower than the outer one. Outside PROD an event is published only
            // while AvoDebugger.activeSession() is non-null, while in PROD the enabled flag alone
            // decides.
            if ((env != AvoEnv.PROD && AvoDebugger.activeSession() != null) || (env == AvoEnv.PROD && AvoDebugger.isEnabled())) {
                // Each entry pairs a property id with its name and a String value. A given name
                // uses the same id in every event here, e.g. "J5tlSbk8rd" for action.
                AvoDebugger.publishEvent("0n8RVncf0", "page_view_premium_intercept_learning_centre", groups, listOf(
                    mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "premium"),
                    mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "premium_intercept"),
                    mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "premium_intercept"),
                    mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "premium_intercept_learning_centre"),
                    mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                    mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                    mapOf("id" to "KLUSCUbtA", "name" to "origin", "value" to origin),
                    mapOf("id" to "1tWO7r42W", "name" to "user_promo", "value" to userPromo.toString()))
                    , emptyList())
            } }
        // user_promo goes in here as a Boolean, but the debugger list above got
        // userPromo.toString(). The inspector and the tracker receive the Boolean.
        val props = mapOf(
            "feature_category" to "premium",        "feature" to "premium_intercept",
            "feature_item" to "premium_intercept",        "page_title" to "premium_intercept_learning_centre",
            "action" to "view",        "feature_type" to "free",
            "origin" to origin,        "user_promo" to userPromo
        )
        // This map is always empty. It only fills the "User Props" part of the log line.
        val userProps = mapOf<String, Any?>()
        if (env != AvoEnv.PROD) {
            // The event is logged only outside PROD.
            logger("[avo] Event Sent: page_view_premium_intercept_learning_centre Event Props: ${props.toMap()} User Props: ${userProps.toMap()}")
        }
        if (inspector != null) {
            // Any exception from the lookup or the call is caught, including a missing method and
            // an InvocationTargetException thrown inside the inspector. An inspector failure is
            // only logged and never stops tracker.logEvent below.
            try {
            // getDeclaredMethod searches only the inspector's own class, not its superclasses, and
            // the lookup is repeated on every call. The parameter types must match String, Map,
            // String, String exactly.
            val method = inspector!!.javaClass.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java)
            // This lets the call work when the method is not public.
            method.isAccessible = true
            // The event id and hex string passed here are the same pair given to sendEvent above,
            // so keep them in step when editing an event.
            method.invoke(inspector, "page_view_premium_intercept_learning_centre", props, "0n8RVncf0", "a5d79a6435889aa7f009814d21648a8648a47ee16d83e54243903e8b7542154f")
            } catch (e: Exception) {
            logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        
        // This runs in every env, whatever the debugger and inspector steps did.
        tracker.logEvent("page_view_premium_intercept_learning_centre", props)
        return
    }
    fun trackTalvaNex() {
        if (env != AvoEnv.PROD || (env == AvoEnv.PROD && AvoDebugger.isEnabled())) {
            val groups = mutableListOf<AvoTypes.AvoGroup>()
            AvoInvoke.instance.sendEvent("YJluu8uKiX", "d1f84da1052d4eda6f7bfb6cd129182b8ea6d8fb1a53120712aff1eddc0835af", groups)
            if ((env != AvoEnv.PROD && AvoDebugger.activeSession() != null) || (env == AvoEnv.PROD && AvoDebugger.isEnabled())) {
                // This event has only fixed props and takes no caller values. The list for
                // publishEvent and the props map below must list the same names and values.
                AvoDebugger.publishEvent("YJluu8uKiX", "page_view_app_inbox", groups, listOf(
                    mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                    mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "app_inbox"),
                    mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "message_centre"),
                    mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "message_centre_app_inbox"),
                    mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"))
                    , emptyList())
            } }
        // These keys match the publishEvent list above one for one. The map is what the inspector
        // and the tracker receive.
        val props = mapOf(
            "action" to "view",        "feature" to "app_inbox",
            "feature_category" to "message_centre",        "page_title" to "message_centre_app_inbox",
            "feature_type" to "free"
        )
        val userProps = mapOf<String, Any?>()
        if (env != AvoEnv.PROD) {
            logger("[avo] Event Sent: page_view_app_inbox Event Props: ${props.toMap()} User Props: ${userProps.toMap()}")
        }
        if (inspector != null) {
            try {
            val method = inspector!!.javaClass.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java)
            method.isAccessible = true
            method.invoke(inspector, "page_view_app_inbox", props, "YJluu8uKiX", "d1f84da1052d4eda6f7bfb6cd129182b8ea6d8fb1a53120712aff1eddc0835af")
            } catch (e: Exception) {
            logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        
        tracker.logEvent("page_view_app_inbox", props)
        return
    }
    fun trackPremiumInterceptMealPlan(origin: String, userPromo: Boolean) {
        if (env != AvoEnv.PROD || (env == AvoEnv.PROD && AvoDebugger.isEnabled())) {
            val groups = mutableListOf<AvoTypes.AvoGroup>()
            AvoInvoke.instance.sendEvent("eBj4KgsIp", "dfaa088f3c8c83534628a27be8b8fc3cd63561f51a9493a475a8c78c0a82b7f7", groups)
            if ((env != AvoEnv.PROD && AvoDebugger.activeSession() != null) || (env == AvoEnv.PROD && AvoDebugger.isEnabled())) {
                AvoDebugger.publishEvent("eBj4KgsIp", "page_view_premium_intercept_meal_plan", groups, listOf(
                    mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "premium"),
                    mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "premium_intercept"),
                    mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "premium_intercept"),
                    mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "premium_intercept_meal_plan"),
                    mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                    mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                    mapOf("id" to "KLUSCUbtA", "name" to "origin", "value" to origin),
                    mapOf("id" to "1tWO7r42W", "name" to "user_promo", "value" to userPromo.toString()))
                    , emptyList())
            } }
        // The props match trackPremiumInterceptEvdaTec except page_title, and user_promo
        // stays a Boolean here too.
        val props = mapOf(
            "feature_category" to "premium",        "feature" to "premium_intercept",
            "feature_item" to "premium_intercept",        "page_title" to "premium_intercept_meal_plan",
            "action" to "view",        "feature_type" to "free",
            "origin" to origin,        "user_promo" to userPromo
        )
        val userProps = mapOf<String, Any?>()
        if (env != AvoEnv.PROD) {
            logger("[avo] Event Sent: page_view_premium_intercept_meal_plan Event Props: ${props.toMap()} User Props: ${userProps.toMap()}")
        }
        if (inspector != null) {
            try {
            val method = inspector!!.javaClass.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java)
            method.isAccessible = true
            method.invoke(inspector, "page_view_premium_intercept_meal_plan", props, "eBj4KgsIp", "dfaa088f3c8c83534628a27be8b8fc3cd63561f51a9493a475a8c78c0a82b7f7")
            } catch (e: Exception) {
            logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        
        tracker.logEvent("page_view_premium_intercept_meal_plan", props)
        return
    }
    /**
     * origin may be null. The debugger list gets origin.toString(), which is the text "null",
     * while props keeps the real null, so the sinks see different values for a missing origin.
     */
    fun trackBarcodeScan(origin: String?) {
        if (env != AvoEnv.PROD || (env == AvoEnv.PROD && AvoDebugger.isEnabled())) {
            val groups = mutableListOf<AvoTypes.AvoGroup>()
            AvoInvoke.instance.sendEvent("ACl3lbPND", "d88ab25a1388c0b0ed1d399400d2428564fd2afa4e0d0f7664da9b39e7f9b562", groups)
            if ((env != AvoEnv.PROD && AvoDebugger.activeSession() != null) || (env == AvoEnv.PROD && AvoDebugger.isEnabled())) {
                AvoDebugger.publishEvent("ACl3lbPND", "page_view_barcode_scan", groups, listOf(
                    mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "diary"),
                    mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "search"),
                    mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                    mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "food_logging"),
                    mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                    mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "barcode_scan"),
                    mapOf("id" to "KLUSCUbtA", "name" to "origin", "value" to origin.toString()))
                    , emptyList())
            } }
        // origin can be null here because the parameter is nullable, and mapOf keeps the entry
        // with a null value.
        val props = mapOf(
            "feature_category" to "diary",        "feature_item" to "search",
            "feature_type" to "free",        "feature" to "food_logging",
            "action" to "view",        "page_title" to "barcode_scan",
            "origin" to origin
        )
        val userProps = mapOf<String, Any?>()
        if (env != AvoEnv.PROD) {
            logger("[avo] Event Sent: page_view_barcode_scan Event Props: ${props.toMap()} User Props: ${userProps.toMap()}")
        }
        if (inspector != null) {
            try {
            val method = inspector!!.javaClass.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java)
            method.isAccessible = true
            method.invoke(inspector, "page_view_barcode_scan", props, "ACl3lbPND", "d88ab25a1388c0b0ed1d399400d2428564fd2afa4e0d0f7664da9b39e7f9b562")
            } catch (e: Exception) {
            logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        
        tracker.logEvent("page_view_barcode_scan", props)
        return
    }
    fun trackPremiumInterceptMealPlanner(origin: String, userPromo: Boolean) {
        if (env != AvoEnv.PROD || (env == AvoEnv.PROD && AvoDebugger.isEnabled())) {
            val groups = mutableListOf<AvoTypes.AvoGroup>()
            AvoInvoke.instance.sendEvent("bn-C8vDgR", "3286f4fc2947117600eb748b27f56810ee909f13c58fc47e7765854e201e982d", groups)
            if ((env != AvoEnv.PROD && AvoDebugger.activeSession() != null) || (env == AvoEnv.PROD && AvoDebugger.isEnabled())) {
                AvoDebugger.publishEvent("bn-C8vDgR", "page_view_premium_intercept_meal_planner", groups, listOf(
                    mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "premium"),
                    mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "premium_intercept"),
                    mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "premium_intercept"),
                    mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "premium_intercept_meal_planner"),
                    mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                    mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                    mapOf("id" to "KLUSCUbtA", "name" to "origin", "value" to origin),
                    mapOf("id" to "1tWO7r42W", "name" to "user_promo", "value" to userPromo.toString()))
                    , emptyList())
            } }
        // The props match the other premium intercept events except page_title.
        val props = mapOf(
            "feature_category" to "premium",        "feature" to "premium_intercept",
            "feature_item" to "premium_intercept",        "page_title" to "premium_intercept_meal_planner",
            "action" to "view",        "feature_type" to "free",
            "origin" to origin,        "user_promo" to userPromo
        )
        val userProps = mapOf<String, Any?>()
        if (env != AvoEnv.PROD) {
            logger("[avo] Event Sent: page_view_premium_intercept_meal_planner Event Props: ${props.toMap()} User Props: ${userProps.toMap()}")
        }
        if (inspector != null) {
            try {
            val method = inspector!!.javaClass.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java)
            method.isAccessible = true
            method.invoke(inspector, "page_view_premium_intercept_meal_planner", props, "bn-C8vDgR", "3286f4fc2947117600eb748b27f56810ee909f13c58fc47e7765854e201e982d")
            } catch (e: Exception) {
            logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        
        tracker.logEvent("page_view_premium_intercept_meal_planner", props)
        return
    }
    fun trackCalendar() {
        if (env != AvoEnv.PROD || (env == AvoEnv.PROD && AvoDebugger.isEnabled())) {
            val groups = mutableListOf<AvoTypes.AvoGroup>()
            AvoInvoke.instance.sendEvent("Mo6t9Q52g", "8a072a19132602a56a52f56923dc5866b0afbc536610bbb05f4853e0f526db18", groups)
            if ((env != AvoEnv.PROD && AvoDebugger.activeSession() != null) || (env == AvoEnv.PROD && AvoDebugger.isEnabled())) {
                AvoDebugger.publishEvent("Mo6t9Q52g", "page_view_calendar", groups, listOf(
                    mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "diary"),
                    mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "calendar"),
                    mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "calendar"),
                    mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "calendar"),
                    mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                    mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"))
                    , emptyList())
            } }
        // The props are all fixed, so every call sends the same map.
        val props = mapOf(
            "feature_category" to "diary",        "feature" to "calendar",
            "feature_item" to "calendar",        "page_title" to "calendar",
            "action" to "view",        "feature_type" to "free"
        )
        val userProps = mapOf<String, Any?>()
        if (env != AvoEnv.PROD) {
            logger("[avo] Event Sent: page_view_calendar Event Props: ${props.toMap()} User Props: ${userProps.toMap()}")
        }
        if (inspector != null) {
            try {
            val method = inspector!!.javaClass.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java)
            method.isAccessible = true
            method.invoke(inspector, "page_view_calendar", props, "Mo6t9Q52g", "8a072a19132602a56a52f56923dc5866b0afbc536610bbb05f4853e0f526db18")
            } catch (e: Exception) {
            logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        
        tracker.logEvent("page_view_calendar", props)
        return
    }
}
