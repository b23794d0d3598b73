package sh.avo

// Page-view tracking functions of the Avo implementation. Each one builds its property maps,
// reports the event to the Avo debugger when that is enabled, logs it when the environment is
// not production, and sends it to the inspector and the tracker.
class AvoImpl(
    private val env: AvoEnv,
    private val batched: Boolean,
    private var inspector: Any?,
    private var logger: (String) -> Unit,
    private var tracker: Tracker
) {
    /**
     * Reports a view of the gamification_info page. origin goes unchanged into both the debugger
     * entry and the tracker map.
     */
    fun trackPageViewGamificationInfo(origin: String) {
        // Runs always outside production, and in production only when the bridge is ready.
        // Skipping it does not stop the logging, inspector and tracker steps below.
        if (env != AvoEnv.PROD || AvoBridge.isReady()) {
            // This list lives only in this block, and the props map further down is a separate
            // value. The list goes to sendEvent and then to trackEvent as properties.
            val props = ArrayList<Any>()
            // The inspector call below repeats this short id and hash, so a change here has to be
            // made there too.
            AvoInvoke.instance.sendEvent(
                "GReOB2SL8",
                "c665dedf94c9c8044c356fc658d3f30fc7d5849e8d0123dbcbb3115bee874f3f",
                props
            )
            // Outside production the debugger call needs an active session. In production it needs
            // the bridge to be ready, which the outer check has already required.
            if (env != AvoEnv.PROD && AvoBridge.activeSession() != null || env == AvoEnv.PROD && AvoBridge.isReady()) {
                // Each entry pairs a property id with its name and value. Names and values must
                // match the props map below, which is what the tracker receives, so adding a
                // property means changing both.
                AvoBridge.trackEvent(
                    shortEventId = "GReOB2SL8",
                    eventName = "page_view_gamification_info",
                    properties = props,
                    eventProperties = listOf(
                        mapOf(
                            "id"    to "q78xeOuhZt",
                            "name"  to "feature_category",
                            "value" to "gamification"
                        ),
                        mapOf(
                            "id"    to "QzBszPQEs6",
                            "name"  to "feature",
                            "value" to "gamification"
                        ),
                        mapOf(
                            "id"    to "glBinrFaaB",
                            "name"  to "feature_item",
                            "value" to "gamification"
                        ),
                        mapOf(
                            "id"    to "bUA6F-Cz6e",
                            "name"  to "page_title",
                            "value" to "gamification_info"
                        ),
                        mapOf(
                            "id"    to "J5tlSbk8rd",
                            "name"  to "action",
                            "value" to "view"
                        ),
                        mapOf(
                            "id"    to "N16E0SwSOC",
                            "name"  to "feature_type",
                            "value" to "free"
                        ),
                        mapOf(
                            "id"    to "KLUSCUbtA",
                            "name"  to "origin",
                            "value" to origin
                        )
                    ),
                    userProperties = emptyList()
                )
            }
        }
        // Values keep their own types here, unlike the string forms given to the debugger above.
        val props = mapOf(
            "feature_category" to "gamification",
            "feature" to "gamification",
            "feature_item" to "gamification",
            "page_title" to "gamification_info",
            "action" to "view",
            "feature_type" to "free",
            "origin" to origin
        )
        // Always empty, and used only in the log line.
        val userProperties = mapOf<String, Any>()
        // Production sends the event without writing this log line.
        if (env != AvoEnv.PROD) {
            logger("[avo] Event Sent: page_view_gamification_info Event Props: ${props.toMap()} User Props: ${userProperties.toMap()}")
        }
        // Skipped when no inspector is set.
        inspector?.let { insp ->
            try {
                // getDeclaredMethod looks only at methods declared on the inspector's own class,
                // not inherited ones. It needs the exact parameter types String, Map, String,
                // String.
                val method = insp.javaClass.getDeclaredMethod(
                    "avoFunctionTrackSchemaFromEvent", String::class.java,
                    Map::class.java,
                    String::class.java,
                    String::class.java
                )
                // Lets the call reach the method even when it is not public.
                method.isAccessible = true
                // Arguments follow the looked-up signature: event name, the props map, short id,
                // hash.
                method.invoke(
                    insp, "page_view_gamification_info", props, "GReOB2SL8", "c665dedf94c9c8044c356fc658d3f30fc7d5849e8d0123dbcbb3115bee874f3f"
                )
            } catch (e: Exception){
                // Any failure, whether the method is missing or the call itself throws, is only
                // logged, and tracking goes on.
                logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        // Runs in every environment, whether or not the inspector call succeeded.
        tracker.track("page_view_gamification_info", props)
    }

    /**
     * flowId may be null. The debugger then gets the text "null", while the tracker map holds
     * null.
     */
    fun trackPageViewSmartAssistantInfo(flowId: String?) {
        if (env != AvoEnv.PROD || AvoBridge.isReady()) {
            val props = ArrayList<Any>()
            AvoInvoke.instance.sendEvent(
                "r5RfnW7Au",
                "e2e04c3ef386d629a5bff01fc81d21642cb68493a49fb4affcb43df3952f2838",
                props
            )
            // Same session and readiness rule as in trackPageViewGamificationInfo.
            if (env != AvoEnv.PROD && AvoBridge.activeSession() != null || env == AvoEnv.PROD && AvoBridge.isReady()) {
                AvoBridge.trackEvent(
                    shortEventId = "r5RfnW7Au",
                    eventName = "page_view_smart_assistant_info",
                    properties = props,
                    eventProperties = listOf(
                        mapOf(
                            "id"    to "q78xeOuhZt",
                            "name"  to "feature_category",
                            "value" to "smart_assistant"
                        ),
                        mapOf(
                            "id"    to "QzBszPQEs6",
                            "name"  to "feature",
                            "value" to "smart_assistant_food_logging"
                        ),
                        mapOf(
                            "id"    to "glBinrFaaB",
                            "name"  to "feature_item",
                            "value" to "smart_assistant_food_logging"
                        ),
                        mapOf(
                            "id"    to "N16E0SwSOC",
                            "name"  to "feature_type",
                            "value" to "premium"
                        ),
                        mapOf(
                            "id"    to "bUA6F-Cz6e",
                            "name"  to "page_title",
                            "value" to "smart_assistant_info"
                        ),
                        mapOf(
                            "id"    to "J5tlSbk8rd",
                            "name"  to "action",
                            "value" to "view"
                        ),
                        mapOf(
                            "id"    to "3ESOB6WJOE",
                            "name"  to "flow_id",
                            "value" to flowId.toString()
                        )
                    ),
                    userProperties = emptyList()
                )
            }
        }
        // Keys must match the debugger entries above, and flow_id holds flowId as given, null
        // included.
        val props = mapOf(
            "feature_category" to "smart_assistant",
            "feature" to "smart_assistant_food_logging",
            "feature_item" to "smart_assistant_food_logging",
            "feature_type" to "premium",
            "page_title" to "smart_assistant_info",
            "action" to "view",
            "flow_id" to flowId
        )
        val userProperties = mapOf<String, Any>()
        if (env != AvoEnv.PROD) {
            logger("[avo] Event Sent: page_view_smart_assistant_info Event Props: ${props.toMap()} User Props: ${userProperties.toMap()}")
        }
        inspector?.let { insp ->
            try {
                val method = insp.javaClass.getDeclaredMethod(
                    "avoFunctionTrackSchemaFromEvent", String::class.java,
                    Map::class.java,
                    String::class.java,
                    String::class.java
                )
                method.isAccessible = true
                method.invoke(
                    insp, "page_view_smart_assistant_info", props, "r5RfnW7Au", "e2e04c3ef386d629a5bff01fc81d21642cb68493a49fb4affcb43df3952f2838"
                )
            } catch (e: Exception){
                logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        tracker.track("page_view_smart_assistant_info", props)
    }

    /**
     * Takes no arguments, so every property value is fixed.
     */
    fun trackPageViewJournal() {
        if (env != AvoEnv.PROD || AvoBridge.isReady()) {
            val props = ArrayList<Any>()
            AvoInvoke.instance.sendEvent(
                "j2DkdB3CPp",
                "8e72426e0523f2afce74aeb046fc35846e2a1dcdbbf3aaa4cacfbaaa084702e5",
                props
            )
            if (env != AvoEnv.PROD && AvoBridge.activeSession() != null || env == AvoEnv.PROD && AvoBridge.isReady()) {
                AvoBridge.trackEvent(
                    shortEventId = "j2DkdB3CPp",
                    eventName = "page_view_journal",
                    properties = props,
                    eventProperties = listOf(
                        mapOf(
                            "id"    to "q78xeOuhZt",
                            "name"  to "feature_category",
                            "value" to "community"
                        ),
                        mapOf(
                            "id"    to "QzBszPQEs6",
                            "name"  to "feature",
                            "value" to "journal"
                        ),
                        mapOf(
                            "id"    to "glBinrFaaB",
                            "name"  to "feature_item",
                            "value" to "journal"
                        ),
                        mapOf(
                            "id"    to "bUA6F-Cz6e",
                            "name"  to "page_title",
                            "value" to "my_journal"
                        ),
                        mapOf(
                            "id"    to "J5tlSbk8rd",
                            "name"  to "action",
                            "value" to "view"
                        ),
                        mapOf(
                            "id"    to "N16E0SwSOC",
                            "name"  to "feature_type",
                            "value" to "free"
                        )
                    ),
                    userProperties = emptyList()
                )
            }
        }
        // Has the same fixed values as the debugger entries above, so both must change together.
        val props = mapOf(
            "feature_category" to "community",
            "feature" to "journal",
            "feature_item" to "journal",
            "page_title" to "my_journal",
            "action" to "view",
            "feature_type" to "free"
        )
        val userProperties = mapOf<String, Any>()
        if (env != AvoEnv.PROD) {
            logger("[avo] Event Sent: page_view_journal Event Props: ${props.toMap()} User Props: ${userProperties.toMap()}")
        }
        inspector?.let { insp ->
            try {
                val method = insp.javaClass.getDeclaredMethod(
                    "avoFunctionTrackSchemaFromEvent", String::class.java,
                    Map::class.java,
                    String::class.java,
                    String::class.java
                )
                method.isAccessible = true
                method.invoke(
                    insp, "page_view_journal", props, "j2DkdB3CPp", "8e72426e0523f2afce74aeb046fc35846e2a1dcdbbf3aaa4cacfbaaa084702e5"
                )
            } catch (e: Exception){
                logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        tracker.track("page_view_journal", props)
    }

    /**
     * Handles a null flowId the same way trackPageViewSmartAssistantInfo does.
     */
    fun trackPageViewSmartAssistantMealCompleteSurvey(flowId: String?) {
        if (env != AvoEnv.PROD || AvoBridge.isReady()) {
            val props = ArrayList<Any>()
            AvoInvoke.instance.sendEvent(
                "4uGlfM0roS",
                "29c5e41179843843b7871975bde926ecc7229553c7132d15d46c8523c2c03bd3",
                props
            )
            if (env != AvoEnv.PROD && AvoBridge.activeSession() != null || env == AvoEnv.PROD && AvoBridge.isReady()) {
                AvoBridge.trackEvent(
                    shortEventId = "4uGlfM0roS",
                    eventName = "page_view_smart_assistant_meal_complete_survey",
                    properties = props,
                    eventProperties = listOf(
                        mapOf(
                            "id"    to "q78xeOuhZt",
                            "name"  to "feature_category",
                            "value" to "smart_assistant"
                        ),
                        mapOf(
                            "id"    to "QzBszPQEs6",
                            "name"  to "feature",
                            "value" to "smart_assistant_food_logging"
                        ),
                        mapOf(
                            "id"    to "glBinrFaaB",
                            "name"  to "feature_item",
                            "value" to "smart_assistant_food_logging"
                        ),
                        mapOf(
                            "id"    to "N16E0SwSOC",
                            "name"  to "feature_type",
                            "value" to "premium"
                        ),
                        mapOf(
                            "id"    to "J5tlSbk8rd",
                            "name"  to "action",
                            "value" to "view"
                        ),
                        mapOf(
                            "id"    to "bUA6F-Cz6e",
                            "name"  to "page_title",
                            "value" to "smart_assistant_meal_complete_survey"
                        ),
                        mapOf(
                            "id"    to "3ESOB6WJOE",
                            "name"  to "flow_id",
                            "value" to flowId.toString()
                        )
                    ),
                    userProperties = emptyList()
                )
            }
        }
        // Keys must match the debugger entries above, and flow_id may be null here.
        val props = mapOf(
            "feature_category" to "smart_assistant",
            "feature" to "smart_assistant_food_logging",
            "feature_item" to "smart_assistant_food_logging",
            "feature_type" to "premium",
            "action" to "view",
            "page_title" to "smart_assistant_meal_complete_survey",
            "flow_id" to flowId
        )
        val userProperties = mapOf<String, Any>()
        if (env != AvoEnv.PROD) {
            logger("[avo] Event Sent: page_view_smart_assistant_meal_complete_survey Event Props: ${props.toMap()} User Props: ${userProperties.toMap()}")
        }
        inspector?.let { insp ->
            try {
                val method = insp.javaClass.getDeclaredMethod(
                    "avoFunctionTrackSchemaFromEvent", String::class.java,
                    Map::class.java,
                    String::class.java,
                    String::class.java
                )
                method.isAccessible = true
                method.invoke(
                    insp, "page_view_smart_assistant_meal_complete_survey", props, "4uGlfM0roS", "29c5e41179843843b7871975bde926ecc7229553c7132d15d46c8523c2c03bd3"
                )
            } catch (e: Exception){
                logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        tracker.track("page_view_smart_assistant_meal_complete_survey", props)
    }

    /**
     * userPromo reaches the debugger as "true" or "false" and the tracker as a Boolean.
     */
    fun trackPageViewLearnMoreCopyFood(userPromo: Boolean) {
        if (env != AvoEnv.PROD || AvoBridge.isReady()) {
            val props = ArrayList<Any>()
            AvoInvoke.instance.sendEvent(
                "eVXlba0Ae",
                "0525e2244056d49794fbd49d49e6a9994a9dfc42a3e56d62a71aa10f17f3fe76",
                props
            )
            if (env != AvoEnv.PROD && AvoBridge.activeSession() != null || env == AvoEnv.PROD && AvoBridge.isReady()) {
                AvoBridge.trackEvent(
                    shortEventId = "eVXlba0Ae",
                    eventName = "page_view_learn_more_copy_food",
                    properties = props,
                    eventProperties = listOf(
                        mapOf(
                            "id"    to "q78xeOuhZt",
                            "name"  to "feature_category",
                            "value" to "premium"
                        ),
                        mapOf(
                            "id"    to "QzBszPQEs6",
                            "name"  to "feature",
                            "value" to "premium_intercept"
                        ),
                        mapOf(
                            "id"    to "glBinrFaaB",
                            "name"  to "feature_item",
                            "value" to "learn_more_intercept"
                        ),
                        mapOf(
                            "id"    to "bUA6F-Cz6e",
                            "name"  to "page_title",
                            "value" to "learn_more_copy_food"
                        ),
                        mapOf(
                            "id"    to "J5tlSbk8rd",
                            "name"  to "action",
                            "value" to "view"
                        ),
                        mapOf(
                            "id"    to "N16E0SwSOC",
                            "name"  to "feature_type",
                            "value" to "free"
                        ),
                        mapOf(
                            "id"    to "1tWO7r42W",
                            "name"  to "user_promo",
                            "value" to userPromo.toString()
                        )
                    ),
                    userProperties = emptyList()
                )
            }
        }
        // user_promo stays a Boolean here, unlike its string form in the debugger entry.
        val props = mapOf(
            "feature_category" to "premium",
            "feature" to "premium_intercept",
            "feature_item" to "learn_more_intercept",
            "page_title" to "learn_more_copy_food",
            "action" to "view",
            "feature_type" to "free",
            "user_promo" to userPromo
        )
        val userProperties = mapOf<String, Any>()
        if (env != AvoEnv.PROD) {
            logger("[avo] Event Sent: page_view_learn_more_copy_food Event Props: ${props.toMap()} User Props: ${userProperties.toMap()}")
        }
        inspector?.let { insp ->
            try {
                val method = insp.javaClass.getDeclaredMethod(
                    "avoFunctionTrackSchemaFromEvent", String::class.java,
                    Map::class.java,
                    String::class.java,
                    String::class.java
                )
                method.isAccessible = true
                method.invoke(
                    insp, "page_view_learn_more_copy_food", props, "eVXlba0Ae", "0525e2244056d49794fbd49d49e6a9994a9dfc42a3e56d62a71aa10f17f3fe76"
                )
            } catch (e: Exception){
                logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        tracker.track("page_view_learn_more_copy_food", props)
    }

    /**
     * The only function here that checks the collected list after the debugger calls, and it can
     * throw when batched is set.
     */
    fun trackPageViewSmartAssistantMealResults(
        mealType: String,
        smartAssistantFoodReturned: List<Any>,
        smartAssistantInputContent: SmartAssistantInputContent,
        flowId: String?
    ) {
        // Runs always outside production, and in production only when the bridge is ready. The
        // batched check below lives inside this block, so it never runs in production before the
        // bridge is ready.
        if (env != AvoEnv.PROD || AvoBridge.isReady()) {
            val props = ArrayList<Any>()
            // The list starts with what this call returns for smartAssistantInputContent. Those
            // entries go to the debugger and also count in the batched check below.
            props.addAll(emptyList(smartAssistantInputContent))
            AvoInvoke.instance.sendEvent(
                "lDOoJ39fs",
                "0ead50060fa785fe6f6a7c4f13c3d4969aae994c6826f952bf77c680d0ddc22c",
                props
            )
            if (env != AvoEnv.PROD && AvoBridge.activeSession() != null || env == AvoEnv.PROD && AvoBridge.isReady()) {
                // The debugger gets string forms of the arguments. joinToString(limit = 20) cuts
                // the food list, so 25 items give the first 20 joined by ", " followed by "...".
                // The tracker map below keeps the whole list.
                AvoBridge.trackEvent(
                    shortEventId = "lDOoJ39fs",
                    eventName = "page_view_smart_assistant_meal_results",
                    properties = props,
                    eventProperties = listOf(
                        mapOf(
                            "id"    to "q78xeOuhZt",
                            "name"  to "feature_category",
                            "value" to "smart_assistant"
                        ),
                        mapOf(
                            "id"    to "QzBszPQEs6",
                            "name"  to "feature",
                            "value" to "smart_assistant_food_logging"
                        ),
                        mapOf(
                            "id"    to "glBinrFaaB",
                            "name"  to "feature_item",
                            "value" to "smart_assistant_food_logging"
                        ),
                        mapOf(
                            "id"    to "N16E0SwSOC",
                            "name"  to "feature_type",
                            "value" to "premium"
                        ),
                        mapOf(
                            "id"    to "bUA6F-Cz6e",
                            "name"  to "page_title",
                            "value" to "smart_assistant_meal_results"
                        ),
                        mapOf(
                            "id"    to "J5tlSbk8rd",
                            "name"  to "action",
                            "value" to "view"
                        ),
                        mapOf(
                            "id"    to "UEvd3CHZz",
                            "name"  to "meal_type",
                            "value" to mealType
                        ),
                        mapOf(
                            "id"    to "gJoWpVrstf",
                            "name"  to "smart_assistant_food_returned",
                            "value" to smartAssistantFoodReturned.joinToString(limit = 20)
                        ),
                        mapOf(
                            "id"    to "LFMbu_LPZD",
                            "name"  to "smart_assistant_input_content",
                            "value" to smartAssistantInputContent.toString()
                        ),
                        mapOf(
                            "id"    to "3ESOB6WJOE",
                            "name"  to "flow_id",
                            "value" to flowId.toString()
                        )
                    ),
                    userProperties = emptyList()
                )
            }
            // Collected messages: in batched mode the first one fails the call, otherwise each one is logged.
            if (batched) {
                // When this throws, the rest of the method is skipped, so the event is not logged,
                // not given to the inspector and not sent to the tracker.
                if (props.isNotEmpty()) {
                    // Only the first entry's text goes into the exception, and any further entries
                    // are dropped.
                    throw IllegalStateException(props[0].toString())
                }
            } else {
                // Outside batched mode the entries are only logged, and the event still goes on to
                // the log, the inspector and the tracker below.
                props.forEach { event ->
                    logger(event.toString())
                }
            }
        }
        // The tracker gets smartAssistantInputContent as a nested map of market, language, version
        // and user_input, where the debugger got its toString. A null flowId stays null here,
        // where the debugger got the text "null".
        val props = mapOf(
            "feature_category" to "smart_assistant",
            "feature" to "smart_assistant_food_logging",
            "feature_item" to "smart_assistant_food_logging",
            "feature_type" to "premium",
            "page_title" to "smart_assistant_meal_results",
            "action" to "view",
            "meal_type" to mealType,
            "smart_assistant_food_returned" to smartAssistantFoodReturned,
            "smart_assistant_input_content" to mapOf(
                "market" to smartAssistantInputContent.market.underlying,
                "language" to smartAssistantInputContent.language.underlying,
                "version" to smartAssistantInputContent.version,
                "user_input" to smartAssistantInputContent.userInput
            ),
            "flow_id" to flowId
        )
        val userProperties = mapOf<String, Any>()
        if (env != AvoEnv.PROD) {
            logger("[avo] Event Sent: page_view_smart_assistant_meal_results Event Props: ${props.toMap()} User Props: ${userProperties.toMap()}")
        }
        inspector?.let { insp ->
            try {
                val method = insp.javaClass.getDeclaredMethod(
                    "avoFunctionTrackSchemaFromEvent", String::class.java,
                    Map::class.java,
                    String::class.java,
                    String::class.java
                )
                method.isAccessible = true
                method.invoke(
                    insp, "page_view_smart_assistant_meal_results", props, "lDOoJ39fs", "0ead50060fa785fe6f6a7c4f13c3d4969aae994c6826f952bf77c680d0ddc22c"
                )
            } catch (e: Exception){
                logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        // Reached only when the batched check did not throw.
        tracker.track("page_view_smart_assistant_meal_results", props)
    }

}
