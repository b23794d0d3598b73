package sh.avo

// Tracking functions for badge earning, learn-more page views, registration skip and start,
// and calendar today taps, with their shared logging.
class AvoImpl(private val env: AvoEnv, private var logger: (String) -> Unit) {

    /**
     * Every track method reads this, so it must be assigned before the first call. Otherwise
     * Kotlin throws UninitializedPropertyAccessException after the bridge, log and schema steps
     * have already run.
     */
    private lateinit var tracker: EventTracker

    /**
     * Reached only by reflection. While null, the schema step is skipped in every track method.
     */
    private var inspector: Any? = null


    /**
     * Sends badge_earn to the bridge when allowed, then to the log, the schema inspector and the
     * tracker, in that order.
     */
    fun trackBadgeEarn(badgeId: String, badgeName: Avo.BadgeName, badgeType: String) {
        // Outside PROD this block always runs, and in PROD only while AvoBridge reports enabled.
        // The log, schema and tracker steps below run either way.
        if (env != AvoEnv.PROD || AvoBridge.isEnabled()) {
            val traits = mutableListOf<Map<String, Any>>()
            // This event id and hash string must match the pair passed to the schema call below
            // for the same event.
            AvoInvoke.sendEvent("beDiic4vmR", "276a47cc4595a258947a018d18360b47fd816abc7af9fc73145f8c598ec0c356", traits)
            // && binds tighter than ||, so this reads as (non-PROD with a bridge session) or (PROD
            // with the bridge enabled). In PROD the second half repeats the outer check, so only
            // non-PROD adds the session requirement.
            if (env != AvoEnv.PROD && AvoBridge.bridgeSession() != null || env == AvoEnv.PROD && AvoBridge.isEnabled()) {
                val eventProperties = mutableListOf<Map<String, Any>>()
                eventProperties.add(mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "gamification"))
                eventProperties.add(mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"))
                eventProperties.add(mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "gamification"))
                eventProperties.add(mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "gamification"))
                eventProperties.add(mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "save"))
                eventProperties.add(mapOf("id" to "qLSw7wBIq", "name" to "badge_id", "value" to badgeId))
                // The bridge gets badgeName.toString() while the tracker map gets
                // badgeName.underlying, and the two need not be equal.
                eventProperties.add(mapOf("id" to "a7Ojx_LB4", "name" to "badge_name", "value" to badgeName.toString()))
                eventProperties.add(mapOf("id" to "iAfIqe5dR", "name" to "badge_type", "value" to badgeType))
                // Only retypes the keys to String? to fit the bridge signature. traits is always
                // empty here, so this yields an empty list.
                val traitsForBridge = traits.map { it.mapKeys { entry -> entry.key as String? } }
                AvoBridge.sendEvent("beDiic4vmR", "badge_earn", traitsForBridge, eventProperties, emptyList())
            }
        }

        // mutableMapOf keeps insertion order, so the log line lists properties in the order they
        // are assigned here.
        val properties = mutableMapOf<String, Any?>()
        properties["feature_category"] = "gamification"
        properties["feature_type"] = "free"
        properties["feature"] = "gamification"
        properties["feature_item"] = "gamification"
        properties["action"] = "save"
        properties["badge_id"] = badgeId
        properties["badge_name"] = badgeName.underlying
        properties["badge_type"] = badgeType

        // Never filled, so the log always shows "User Props: {}".
        val traits = mutableMapOf<String, Any?>()
        if (env != AvoEnv.PROD) {
            // Logging runs only outside PROD. For example, this prints "[avo] Event Sent:
            // badge_earn Event Props: {feature_category=gamification, feature_type=free, ...} User
            // Props: {}".
            val propertiesToLog = properties.toMap()
            val traitsToLog = traits.toMap()
            logger("[avo] Event Sent: badge_earn Event Props: $propertiesToLog User Props: $traitsToLog")
        }

        try {
            // getDeclaredMethod sees only methods declared on the inspector's own class, not
            // inherited ones. A missing method throws NoSuchMethodException, which the catch below
            // turns into a log line. When inspector is null the safe-call chain yields null and
            // nothing is invoked.
            val trackSchemaFromEventMethod = inspector?.javaClass?.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java)
            // Lets invoke reach the method even when it is not public.
            trackSchemaFromEventMethod?.isAccessible = true
            trackSchemaFromEventMethod?.invoke(inspector, "badge_earn", properties, "beDiic4vmR", "276a47cc4595a258947a018d18360b47fd816abc7af9fc73145f8c598ec0c356")
        } catch (e : Exception) {
            logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
        }

        // All values are non-null, so the cast only narrows the value type.
        @Suppress("UNCHECKED_CAST")
        tracker.track("badge_earn", properties as Map<String, Any>)



    }

    /**
     * userPromo goes out as user_promo, and every other property is fixed.
     */
    fun trackPageViewLearnMoreSmartAssistant(userPromo: Boolean) {
        if (env != AvoEnv.PROD || AvoBridge.isEnabled()) {
            val traits = mutableListOf<Map<String, Any>>()
            AvoInvoke.sendEvent("lTiwbUVah", "40b6c87da941900de6492c5f0e39297d245508b7f749c4fd42b9fe48b5888a7c", traits)
            if (env != AvoEnv.PROD && AvoBridge.bridgeSession() != null || env == AvoEnv.PROD && AvoBridge.isEnabled()) {
                val eventProperties = mutableListOf<Map<String, Any>>()
                eventProperties.add(mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "premium"))
                eventProperties.add(mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "premium_intercept"))
                eventProperties.add(mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "learn_more_intercept"))
                eventProperties.add(mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "learn_more_smart_assistant"))
                eventProperties.add(mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"))
                eventProperties.add(mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"))
                // The bridge list holds string values, so true is sent as "true", while the
                // tracker map keeps user_promo as a Boolean.
                eventProperties.add(mapOf("id" to "1tWO7r42W", "name" to "user_promo", "value" to userPromo.toString()))
                val traitsForBridge = traits.map { it.mapKeys { entry -> entry.key as String? } }
                AvoBridge.sendEvent("lTiwbUVah", "page_view_learn_more_smart_assistant", traitsForBridge, eventProperties, emptyList())
            }
        }

        val properties = mutableMapOf<String, Any?>()
        properties["feature_category"] = "premium"
        properties["feature"] = "premium_intercept"
        properties["feature_item"] = "learn_more_intercept"
        properties["page_title"] = "learn_more_smart_assistant"
        properties["action"] = "view"
        properties["feature_type"] = "free"
        properties["user_promo"] = userPromo

        val traits = mutableMapOf<String, Any?>()
        if (env != AvoEnv.PROD) {
            val propertiesToLog = properties.toMap()
            val traitsToLog = traits.toMap()
            logger("[avo] Event Sent: page_view_learn_more_smart_assistant Event Props: $propertiesToLog User Props: $traitsToLog")
        }

        try {
            val trackSchemaFromEventMethod = inspector?.javaClass?.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java)
            trackSchemaFromEventMethod?.isAccessible = true
            trackSchemaFromEventMethod?.invoke(inspector, "page_view_learn_more_smart_assistant", properties, "lTiwbUVah", "40b6c87da941900de6492c5f0e39297d245508b7f749c4fd42b9fe48b5888a7c")
        } catch (e : Exception) {
            logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
        }

        // All values are non-null, so the cast only narrows the value type.
        @Suppress("UNCHECKED_CAST")
        tracker.track("page_view_learn_more_smart_assistant", properties as Map<String, Any>)



    }

    /**
     * Besides the fixed properties, userId_ is sent to the bridge and set on the tracker. It is
     * not an event property.
     */
    fun trackRegistrationSkip(userId_: String) {
        if (env != AvoEnv.PROD || AvoBridge.isEnabled()) {
            val traits = mutableListOf<Map<String, Any>>()
            AvoInvoke.sendEvent("aT3_565CK", "927ac197c7852fee1acd38d774ccb62a2105666d702c1d46fe387ae09c9ea1c6", traits)
            if (env != AvoEnv.PROD && AvoBridge.bridgeSession() != null || env == AvoEnv.PROD && AvoBridge.isEnabled()) {
                val eventProperties = mutableListOf<Map<String, Any>>()
                eventProperties.add(mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "account_creation"))
                eventProperties.add(mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "registration"))
                eventProperties.add(mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "registration"))
                eventProperties.add(mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "create"))
                eventProperties.add(mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"))
                eventProperties.add(mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "confirm_skip_registration"))
                // The user id reaches the bridge only as a user property. The traits map logged
                // below stays empty, and the tracker receives the id through setUserId instead.
                val userProperties = listOf(mapOf("id" to "avo-enriched-type-user-id", "name" to "User Id", "value" to userId_))
                val traitsForBridge = traits.map { it.mapKeys { entry -> entry.key as String? } }
                AvoBridge.sendEvent("aT3_565CK", "registration_skip", traitsForBridge, eventProperties, userProperties)
            }
        }

        val properties = mutableMapOf<String, Any?>()
        properties["feature_category"] = "account_creation"
        properties["feature"] = "registration"
        properties["feature_item"] = "registration"
        properties["action"] = "create"
        properties["feature_type"] = "free"
        properties["page_title"] = "confirm_skip_registration"

        val traits = mutableMapOf<String, Any?>()
        if (env != AvoEnv.PROD) {
            val propertiesToLog = properties.toMap()
            val traitsToLog = traits.toMap()
            logger("[avo] Event Sent: registration_skip Event Props: $propertiesToLog User Props: $traitsToLog")
        }

        try {
            val trackSchemaFromEventMethod = inspector?.javaClass?.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java)
            trackSchemaFromEventMethod?.isAccessible = true
            trackSchemaFromEventMethod?.invoke(inspector, "registration_skip", properties, "aT3_565CK", "927ac197c7852fee1acd38d774ccb62a2105666d702c1d46fe387ae09c9ea1c6")
        } catch (e : Exception) {
            logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
        }

        // Called before track, so a tracker that reads its current user id while tracking sees
        // userId_ for this event.
        tracker.setUserId(userId_)

        // All values are non-null, so the cast only narrows the value type.
        @Suppress("UNCHECKED_CAST")
        tracker.track("registration_skip", properties as Map<String, Any>)



    }

    /**
     * Takes no input, so every property is fixed.
     */
    fun trackCalendarTodayButton() {
        if (env != AvoEnv.PROD || AvoBridge.isEnabled()) {
            val traits = mutableListOf<Map<String, Any>>()
            AvoInvoke.sendEvent("RcxvVTf2Z", "716eb0932dd91e87f976f8f63da15e090fe5c05c466d8319136e7875ace228ef", traits)
            if (env != AvoEnv.PROD && AvoBridge.bridgeSession() != null || env == AvoEnv.PROD && AvoBridge.isEnabled()) {
                val eventProperties = mutableListOf<Map<String, Any>>()
                eventProperties.add(mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "diary"))
                eventProperties.add(mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "calendar"))
                eventProperties.add(mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "calendar"))
                eventProperties.add(mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "calendar"))
                eventProperties.add(mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "click"))
                eventProperties.add(mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"))
                val traitsForBridge = traits.map { it.mapKeys { entry -> entry.key as String? } }
                AvoBridge.sendEvent("RcxvVTf2Z", "calendar_today_button", traitsForBridge, eventProperties, emptyList())
            }
        }

        val properties = mutableMapOf<String, Any?>()
        properties["feature_category"] = "diary"
        properties["feature"] = "calendar"
        properties["feature_item"] = "calendar"
        properties["page_title"] = "calendar"
        properties["action"] = "click"
        properties["feature_type"] = "free"

        val traits = mutableMapOf<String, Any?>()
        if (env != AvoEnv.PROD) {
            val propertiesToLog = properties.toMap()
            val traitsToLog = traits.toMap()
            logger("[avo] Event Sent: calendar_today_button Event Props: $propertiesToLog User Props: $traitsToLog")
        }

        try {
            val trackSchemaFromEventMethod = inspector?.javaClass?.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java)
            trackSchemaFromEventMethod?.isAccessible = true
            trackSchemaFromEventMethod?.invoke(inspector, "calendar_today_button", properties, "RcxvVTf2Z", "716eb0932dd91e87f976f8f63da15e090fe5c05c466d8319136e7875ace228ef")
        } catch (e : Exception) {
            logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
        }

        // All values are non-null, so the cast only narrows the value type.
        @Suppress("UNCHECKED_CAST")
        tracker.track("calendar_today_button", properties as Map<String, Any>)



    }

    /**
     * Same shape as the smart assistant view. Only page_title, the event id and the hash differ.
     */
    fun trackPageViewLearnMoreWaterTracker(userPromo: Boolean) {
        if (env != AvoEnv.PROD || AvoBridge.isEnabled()) {
            val traits = mutableListOf<Map<String, Any>>()
            AvoInvoke.sendEvent("y3eJMwiFQt", "5d00a3cd4e0537585306f320423eb6d8a2b24c215199b043c7832dbf9f819d1a", traits)
            if (env != AvoEnv.PROD && AvoBridge.bridgeSession() != null || env == AvoEnv.PROD && AvoBridge.isEnabled()) {
                val eventProperties = mutableListOf<Map<String, Any>>()
                eventProperties.add(mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "premium"))
                eventProperties.add(mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "premium_intercept"))
                eventProperties.add(mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "learn_more_intercept"))
                eventProperties.add(mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "learn_more_water_tracker"))
                eventProperties.add(mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"))
                eventProperties.add(mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"))
                eventProperties.add(mapOf("id" to "1tWO7r42W", "name" to "user_promo", "value" to userPromo.toString()))
                val traitsForBridge = traits.map { it.mapKeys { entry -> entry.key as String? } }
                AvoBridge.sendEvent("y3eJMwiFQt", "page_view_learn_more_water_tracker", traitsForBridge, eventProperties, emptyList())
            }
        }

        val properties = mutableMapOf<String, Any?>()
        properties["feature_category"] = "premium"
        properties["feature"] = "premium_intercept"
        properties["feature_item"] = "learn_more_intercept"
        properties["page_title"] = "learn_more_water_tracker"
        properties["action"] = "view"
        properties["feature_type"] = "free"
        properties["user_promo"] = userPromo

        val traits = mutableMapOf<String, Any?>()
        if (env != AvoEnv.PROD) {
            val propertiesToLog = properties.toMap()
            val traitsToLog = traits.toMap()
            logger("[avo] Event Sent: page_view_learn_more_water_tracker Event Props: $propertiesToLog User Props: $traitsToLog")
        }

        try {
            val trackSchemaFromEventMethod = inspector?.javaClass?.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java)
            trackSchemaFromEventMethod?.isAccessible = true
            trackSchemaFromEventMethod?.invoke(inspector, "page_view_learn_more_water_tracker", properties, "y3eJMwiFQt", "5d00a3cd4e0537585306f320423eb6d8a2b24c215199b043c7832dbf9f819d1a")
        } catch (e : Exception) {
            logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
        }

        // All values are non-null, so the cast only narrows the value type.
        @Suppress("UNCHECKED_CAST")
        tracker.track("page_view_learn_more_water_tracker", properties as Map<String, Any>)



    }

    /**
     * authenticationType is the only caller-supplied property.
     */
    fun trackRegistrationStart(authenticationType: Avo.AuthenticationType) {
        if (env != AvoEnv.PROD || AvoBridge.isEnabled()) {
            val traits = mutableListOf<Map<String, Any>>()
            AvoInvoke.sendEvent("3Qymmqrk1", "49817bc19cb4c90620699194f1a0f2bc06265c13ce71700327303f71bdc272b4", traits)
            if (env != AvoEnv.PROD && AvoBridge.bridgeSession() != null || env == AvoEnv.PROD && AvoBridge.isEnabled()) {
                val eventProperties = mutableListOf<Map<String, Any>>()
                eventProperties.add(mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"))
                eventProperties.add(mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "account_creation"))
                eventProperties.add(mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "registration"))
                eventProperties.add(mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "registration"))
                eventProperties.add(mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "confirm"))
                eventProperties.add(mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "create_account"))
                // As with the badge name, the bridge gets toString() while the tracker map gets
                // underlying.
                eventProperties.add(mapOf("id" to "6eZNtwFcD7", "name" to "authentication_type", "value" to authenticationType.toString()))
                val traitsForBridge = traits.map { it.mapKeys { entry -> entry.key as String? } }
                AvoBridge.sendEvent("3Qymmqrk1", "registration_start", traitsForBridge, eventProperties, emptyList())
            }
        }

        val properties = mutableMapOf<String, Any?>()
        properties["feature_type"] = "free"
        properties["feature_category"] = "account_creation"
        properties["feature"] = "registration"
        properties["feature_item"] = "registration"
        properties["action"] = "confirm"
        properties["page_title"] = "create_account"
        properties["authentication_type"] = authenticationType.underlying

        val traits = mutableMapOf<String, Any?>()
        if (env != AvoEnv.PROD) {
            val propertiesToLog = properties.toMap()
            val traitsToLog = traits.toMap()
            logger("[avo] Event Sent: registration_start Event Props: $propertiesToLog User Props: $traitsToLog")
        }

        try {
            val trackSchemaFromEventMethod = inspector?.javaClass?.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java)
            trackSchemaFromEventMethod?.isAccessible = true
            trackSchemaFromEventMethod?.invoke(inspector, "registration_start", properties, "3Qymmqrk1", "49817bc19cb4c90620699194f1a0f2bc06265c13ce71700327303f71bdc272b4")
        } catch (e : Exception) {
            logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
        }

        // All values are non-null, so the cast only narrows the value type.
        @Suppress("UNCHECKED_CAST")
        tracker.track("registration_start", properties as Map<String, Any>)



    }

}
