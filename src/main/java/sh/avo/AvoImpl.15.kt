package sh.avo

import logging.LogSink
import java.lang.reflect.Method

/**
 * Each track method runs the same steps in order: debugger reporting (outside prod, or in prod
 * when the debugger is enabled), a log line outside prod, schema reporting to the inspector if one
 * is set, and finally tracker.track, which is reached unless an earlier step throws.
 */
class AvoImpl {
    private var logger: LogSink
    private val batched: Boolean
    private val env: AvoEnv
    private var tracker: EventTracker

    /** @suppress */
    private var inspector: Any?

    /** @suppress */
    constructor(
        batched: Boolean,
        avoEnv: AvoEnv,
        inspector: Any?,
        tracker: EventTracker,
        logger: LogSink
    ) {
        this.batched = batched
        this.env = avoEnv
        this.inspector = inspector
        this.tracker = tracker
        this.logger = logger
    }

    /**
     * Tracks a `Community User Block` event.
     */
    fun trackCommunityUserBlock(origin: String) {
        // Outside prod this block always runs; in prod it runs only while DebuggerBridge is
        // enabled.
        if (env != AvoEnv.PROD || DebuggerBridge.isEnabled()) {
            val avoBatch = ArrayList<Any>()
            // The same id and hash are passed to the inspector below, so a change to one call must
            // be made to both.
            AvoInvoke.sendEvent("o6hN7ORuV", "369a13251f61fa1e2169beb38f05657d54682693b32688d1059950e745b6071d", avoBatch)
            // Outside prod an attached debugger is required; in prod this repeats the outer
            // isEnabled check.
            if (env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null || env == AvoEnv.PROD && DebuggerBridge.isEnabled()) {
                // Each entry pairs a property id with its name and value; the values must stay in
                // step with eventProperties below, or the debugger shows something other than what
                // is tracked.
                val debuggerEventProps = listOf(
                    mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "community"),
                    mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "journal"),
                    mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "follower_management"),
                    mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "journal"),
                    mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "click"),
                    mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                    mapOf("id" to "KLUSCUbtA", "name" to "origin", "value" to origin)
                )
                val debuggerUserProps = emptyList<Map<String, String>>()
                // Collected messages cannot be forwarded; any message aborts the call.
                val debuggerMessages = avoBatch.map { throw NullPointerException() }
                DebuggerBridge.publishEvent("o6hN7ORuV", "community_user_block", debuggerMessages, debuggerEventProps, debuggerUserProps)
            }
        }

        // Built in every environment, because the inspector and tracker below need it even when
        // the debugger block is skipped.
        val eventProperties = mapOf(
            "feature_category" to "community",
            "feature" to "journal",
            "feature_item" to "follower_management",
            "page_title" to "journal",
            "action" to "click",
            "feature_type" to "free",
            "origin" to origin
        )
        // Always empty; it is only used in the log line.
        val userProps: Map<String, Any> = emptyMap()
        // In prod nothing is logged here, including the caller-supplied origin.
        if (env != AvoEnv.PROD) {
            logger.invoke("[avo] Event Sent: community_user_block Event Props: " + eventProperties.toMap() + " User Props: " + userProps.toMap())
        }
        // The property is a var, so it is copied into a local to allow the smart cast to non-null
        // and to read it once.
        val inspector = this.inspector
        if (inspector != null) {
            try {
                // getDeclaredMethod only finds a method declared on the inspector's own class, not
                // an inherited one, and the parameter types must match exactly (String, Map,
                // String, String).
                val declaredMethod: Method = inspector.javaClass.getDeclaredMethod(
                    "avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java,
                    String::class.java
                )
                // Needed so a non-public method can be invoked.
                declaredMethod.isAccessible = true
                declaredMethod.invoke(
                    inspector, "community_user_block", eventProperties, "o6hN7ORuV",
                    "369a13251f61fa1e2169beb38f05657d54682693b32688d1059950e745b6071d"
                )
            } catch (e: Exception) {
                // Any exception lands here, including a missing method and one thrown by the
                // method itself, so tracking below still runs; this line is logged in every
                // environment.
                logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        // Runs whatever the environment and whatever the inspector did.
        tracker.track("community_user_block", eventProperties)
    }

    /**
     * Tracks a `Page View Learning Centre Course Survey` event.
     */
    fun trackPageViewEvdaTecCourseSurvey() {
        // Same sequence as trackCommunityUserBlock, with no caller-supplied properties.
        if (env != AvoEnv.PROD || DebuggerBridge.isEnabled()) {
            val avoBatch = ArrayList<Any>()
            // Id and hash must match the pair passed to the inspector below.
            AvoInvoke.sendEvent("Vf_v8ZBAd", "a231acc5733b6e677a6d05de7f2b3101aa6e79133127ca8437d38262af264e47", avoBatch)
            if (env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null || env == AvoEnv.PROD && DebuggerBridge.isEnabled()) {
                val debuggerEventProps = listOf(
                    mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "learning_centre"),
                    mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "learning_centre"),
                    mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "learning_centre"),
                    mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "premium"),
                    mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                    mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "learning_centre_course_survey")
                )
                val debuggerUserProps = emptyList<Map<String, String>>()
                // Collected messages cannot be forwarded; any message aborts the call.
                val debuggerMessages = avoBatch.map { throw NullPointerException() }
                DebuggerBridge.publishEvent("Vf_v8ZBAd", "page_view_learning_centre_course_survey", debuggerMessages, debuggerEventProps, debuggerUserProps)
            }
        }

        // Must hold the same values as the debugger list above.
        val eventProperties = mapOf(
            "feature_category" to "learning_centre",
            "feature" to "learning_centre",
            "feature_item" to "learning_centre",
            "feature_type" to "premium",
            "action" to "view",
            "page_title" to "learning_centre_course_survey"
        )
        val userProps: Map<String, Any> = emptyMap()
        if (env != AvoEnv.PROD) {
            logger.invoke("[avo] Event Sent: page_view_learning_centre_course_survey Event Props: " + eventProperties.toMap() + " User Props: " + userProps.toMap())
        }
        // Local copy for the smart cast on the var property.
        val inspector = this.inspector
        if (inspector != null) {
            try {
                val declaredMethod: Method = inspector.javaClass.getDeclaredMethod(
                    "avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java,
                    String::class.java
                )
                declaredMethod.isAccessible = true
                declaredMethod.invoke(
                    inspector, "page_view_learning_centre_course_survey", eventProperties, "Vf_v8ZBAd",
                    "a231acc5733b6e677a6d05de7f2b3101aa6e79133127ca8437d38262af264e47"
                )
            } catch (e: Exception) {
                logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        // Runs whatever the environment and whatever the inspector did.
        tracker.track("page_view_learning_centre_course_survey", eventProperties)
    }

    /**
     * Tracks a `Smart Assistant Error No Match Back To Diary` event.
     */
    fun trackSmartAssistantErrorNoMatchBackToDiary(mealType: String, smartAssistantInputContent: SmartAssistantInputContent, flowId: String?) {
        // Same sequence as trackCommunityUserBlock, plus validation of smartAssistantInputContent.
        if (env != AvoEnv.PROD || DebuggerBridge.isEnabled()) {
            val avoBatch = ArrayList<Any>()
            // Validation results are collected before sendEvent so that they go out with the
            // event.
            avoBatch.addAll(validateSmartAssistantInputContent(smartAssistantInputContent))
            AvoInvoke.sendEvent("k_JQBf6Pc", "c82bc8dafe7c846937c770cc93785a667a641f352d3ec1bb0c7c70769059fbd0", avoBatch)
            if (env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null || env == AvoEnv.PROD && DebuggerBridge.isEnabled()) {
                // Both smartAssistantInputContent and flowId are flattened with toString() here,
                // so a null flowId shows as the text "null", while the tracked map below keeps the
                // nested map and a real null.
                val debuggerEventProps = listOf(
                    mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "smart_assistant"),
                    mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "smart_assistant_food_logging"),
                    mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "smart_assistant_food_logging"),
                    mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "premium"),
                    mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "smart_assistant_error_no_match"),
                    mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "click"),
                    mapOf("id" to "UEvd3CHZz", "name" to "meal_type", "value" to mealType),
                    mapOf("id" to "LFMbu_LPZD", "name" to "smart_assistant_input_content", "value" to smartAssistantInputContent.toString()),
                    mapOf("id" to "3ESOB6WJOE", "name" to "flow_id", "value" to flowId.toString())
                )
                val debuggerUserProps = emptyList<Map<String, String>>()
                // Collected messages cannot be forwarded; any message aborts the call.
                val debuggerMessages = avoBatch.map { throw NullPointerException() }
                DebuggerBridge.publishEvent("k_JQBf6Pc", "smart_assistant_error_no_match_back_to_diary", debuggerMessages, debuggerEventProps, debuggerUserProps)
            }
            if (batched) {
                if (avoBatch.isNotEmpty()) {
                    throw NullPointerException()
                }
            } else {
                avoBatch.forEach { throw NullPointerException() }
            }
        }

        // Here smart_assistant_input_content is a nested map of market, language, version and
        // user_input rather than the toString() form sent to the debugger.
        val eventProperties = mapOf(
            "feature_category" to "smart_assistant",
            "feature" to "smart_assistant_food_logging",
            "feature_item" to "smart_assistant_food_logging",
            "feature_type" to "premium",
            "page_title" to "smart_assistant_error_no_match",
            "action" to "click",
            "meal_type" to mealType,
            "smart_assistant_input_content" to mapOf(
                "market" to smartAssistantInputContent.market.underlying,
                "language" to smartAssistantInputContent.language.underlying,
                "version" to smartAssistantInputContent.version,
                "user_input" to smartAssistantInputContent.userInput
            ),
            "flow_id" to flowId
        )
        val userProps: Map<String, Any> = emptyMap()
        if (env != AvoEnv.PROD) {
            logger.invoke("[avo] Event Sent: smart_assistant_error_no_match_back_to_diary Event Props: " + eventProperties.toMap() + " User Props: " + userProps.toMap())
        }
        // Local copy for the smart cast on the var property.
        val inspector = this.inspector
        if (inspector != null) {
            try {
                val declaredMethod: Method = inspector.javaClass.getDeclaredMethod(
                    "avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java,
                    String::class.java
                )
                declaredMethod.isAccessible = true
                declaredMethod.invoke(
                    inspector, "smart_assistant_error_no_match_back_to_diary", eventProperties, "k_JQBf6Pc",
                    "c82bc8dafe7c846937c770cc93785a667a641f352d3ec1bb0c7c70769059fbd0"
                )
            } catch (e: Exception) {
                logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        // Runs whatever the environment and whatever the inspector did, unless validation or the
        // debugger step threw first.
        tracker.track("smart_assistant_error_no_match_back_to_diary", eventProperties)
    }

    /**
     * Tracks a `Edit Ocr Scanned Result Done` event.
     */
    fun trackEditOcrScannedResultDone() {
        // Same sequence as trackCommunityUserBlock, with no caller-supplied properties.
        if (env != AvoEnv.PROD || DebuggerBridge.isEnabled()) {
            val avoBatch = ArrayList<Any>()
            // Id and hash must match the pair passed to the inspector below.
            AvoInvoke.sendEvent("yivVfovZQ", "385358608831630e387260588b6b449834a6806436f10ee8caf20e424cb7d6c7", avoBatch)
            if (env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null || env == AvoEnv.PROD && DebuggerBridge.isEnabled()) {
                val debuggerEventProps = listOf(
                    mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "food_logging"),
                    mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "diary"),
                    mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "new_food"),
                    mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                    mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "new_food_nutrient"),
                    mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "save")
                )
                val debuggerUserProps = emptyList<Map<String, String>>()
                // Collected messages cannot be forwarded; any message aborts the call.
                val debuggerMessages = avoBatch.map { throw NullPointerException() }
                DebuggerBridge.publishEvent("yivVfovZQ", "edit_ocr_scanned_result_done", debuggerMessages, debuggerEventProps, debuggerUserProps)
            }
        }

        // Must hold the same values as the debugger list above; key order does not matter.
        val eventProperties = mapOf(
            "feature" to "food_logging",
            "feature_category" to "diary",
            "feature_item" to "new_food",
            "feature_type" to "free",
            "page_title" to "new_food_nutrient",
            "action" to "save"
        )
        val userProps: Map<String, Any> = emptyMap()
        if (env != AvoEnv.PROD) {
            logger.invoke("[avo] Event Sent: edit_ocr_scanned_result_done Event Props: " + eventProperties.toMap() + " User Props: " + userProps.toMap())
        }
        // Local copy for the smart cast on the var property.
        val inspector = this.inspector
        if (inspector != null) {
            try {
                val declaredMethod: Method = inspector.javaClass.getDeclaredMethod(
                    "avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java,
                    String::class.java
                )
                declaredMethod.isAccessible = true
                declaredMethod.invoke(
                    inspector, "edit_ocr_scanned_result_done", eventProperties, "yivVfovZQ",
                    "385358608831630e387260588b6b449834a6806436f10ee8caf20e424cb7d6c7"
                )
            } catch (e: Exception) {
                logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        // Runs whatever the environment and whatever the inspector did.
        tracker.track("edit_ocr_scanned_result_done", eventProperties)
    }

    /**
     * Tracks a `Page View Learning Centre Explore` event.
     */
    fun trackPageViewEvdaTecExplore() {
        // Same sequence as trackCommunityUserBlock, with no caller-supplied properties.
        if (env != AvoEnv.PROD || DebuggerBridge.isEnabled()) {
            val avoBatch = ArrayList<Any>()
            // Id and hash must match the pair passed to the inspector below.
            AvoInvoke.sendEvent("LE0AK1QBR2", "ce5bcada19fd34edb12d739f39b05c801b0989dbb9818401aae2f6845ad571dc", avoBatch)
            if (env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null || env == AvoEnv.PROD && DebuggerBridge.isEnabled()) {
                val debuggerEventProps = listOf(
                    mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "learning_centre"),
                    mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "learning_centre"),
                    mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "learning_centre"),
                    mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "premium"),
                    mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                    mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "learning_centre_explore")
                )
                val debuggerUserProps = emptyList<Map<String, String>>()
                // Collected messages cannot be forwarded; any message aborts the call.
                val debuggerMessages = avoBatch.map { throw NullPointerException() }
                DebuggerBridge.publishEvent("LE0AK1QBR2", "page_view_learning_centre_explore", debuggerMessages, debuggerEventProps, debuggerUserProps)
            }
        }

        // Must hold the same values as the debugger list above.
        val eventProperties = mapOf(
            "feature_category" to "learning_centre",
            "feature" to "learning_centre",
            "feature_item" to "learning_centre",
            "feature_type" to "premium",
            "action" to "view",
            "page_title" to "learning_centre_explore"
        )
        val userProps: Map<String, Any> = emptyMap()
        if (env != AvoEnv.PROD) {
            logger.invoke("[avo] Event Sent: page_view_learning_centre_explore Event Props: " + eventProperties.toMap() + " User Props: " + userProps.toMap())
        }
        // Local copy for the smart cast on the var property.
        val inspector = this.inspector
        if (inspector != null) {
            try {
                val declaredMethod: Method = inspector.javaClass.getDeclaredMethod(
                    "avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java,
                    String::class.java
                )
                declaredMethod.isAccessible = true
                declaredMethod.invoke(
                    inspector, "page_view_learning_centre_explore", eventProperties, "LE0AK1QBR2",
                    "ce5bcada19fd34edb12d739f39b05c801b0989dbb9818401aae2f6845ad571dc"
                )
            } catch (e: Exception) {
                logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        // Runs whatever the environment and whatever the inspector did.
        tracker.track("page_view_learning_centre_explore", eventProperties)
    }

    /**
     * Tracks a `Smart Assistant Error No Match Try Again` event.
     */
    fun trackSmartAssistantErrorNoMatchTryAgain(mealType: String, smartAssistantInputContent: SmartAssistantInputContent, flowId: String?) {
        // Same sequence as trackSmartAssistantErrorNoMatchBackToDiary, with a different event id,
        // hash and name.
        if (env != AvoEnv.PROD || DebuggerBridge.isEnabled()) {
            val avoBatch = ArrayList<Any>()
            // Validation results are collected before sendEvent so that they go out with the
            // event.
            avoBatch.addAll(validateSmartAssistantInputContent(smartAssistantInputContent))
            // Id and hash must match the pair passed to the inspector below.
            AvoInvoke.sendEvent("ssm7aGkFt", "32bc71737a1dec4fb54f82352f92b27c31e80097b545592735bb4c1dfce07ccf", avoBatch)
            if (env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null || env == AvoEnv.PROD && DebuggerBridge.isEnabled()) {
                // A null flowId shows as the text "null" here, while the tracked map below keeps
                // the real null.
                val debuggerEventProps = listOf(
                    mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "smart_assistant"),
                    mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "smart_assistant_food_logging"),
                    mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "smart_assistant_food_logging"),
                    mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "premium"),
                    mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "smart_assistant_error_no_match"),
                    mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "click"),
                    mapOf("id" to "UEvd3CHZz", "name" to "meal_type", "value" to mealType),
                    mapOf("id" to "LFMbu_LPZD", "name" to "smart_assistant_input_content", "value" to smartAssistantInputContent.toString()),
                    mapOf("id" to "3ESOB6WJOE", "name" to "flow_id", "value" to flowId.toString())
                )
                val debuggerUserProps = emptyList<Map<String, String>>()
                // Collected messages cannot be forwarded; any message aborts the call.
                val debuggerMessages = avoBatch.map { throw NullPointerException() }
                DebuggerBridge.publishEvent("ssm7aGkFt", "smart_assistant_error_no_match_try_again", debuggerMessages, debuggerEventProps, debuggerUserProps)
            }
            if (batched) {
                if (avoBatch.isNotEmpty()) {
                    throw NullPointerException()
                }
            } else {
                avoBatch.forEach { throw NullPointerException() }
            }
        }

        // smart_assistant_input_content is tracked as a nested map, not the toString() form sent
        // to the debugger.
        val eventProperties = mapOf(
            "feature_category" to "smart_assistant",
            "feature" to "smart_assistant_food_logging",
            "feature_item" to "smart_assistant_food_logging",
            "feature_type" to "premium",
            "page_title" to "smart_assistant_error_no_match",
            "action" to "click",
            "meal_type" to mealType,
            "smart_assistant_input_content" to mapOf(
                "market" to smartAssistantInputContent.market.underlying,
                "language" to smartAssistantInputContent.language.underlying,
                "version" to smartAssistantInputContent.version,
                "user_input" to smartAssistantInputContent.userInput
            ),
            "flow_id" to flowId
        )
        val userProps: Map<String, Any> = emptyMap()
        if (env != AvoEnv.PROD) {
            logger.invoke("[avo] Event Sent: smart_assistant_error_no_match_try_again Event Props: " + eventProperties.toMap() + " User Props: " + userProps.toMap())
        }
        // Local copy for the smart cast on the var property.
        val inspector = this.inspector
        if (inspector != null) {
            try {
                val declaredMethod: Method = inspector.javaClass.getDeclaredMethod(
                    "avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java,
                    String::class.java
                )
                declaredMethod.isAccessible = true
                declaredMethod.invoke(
                    inspector, "smart_assistant_error_no_match_try_again", eventProperties, "ssm7aGkFt",
                    "32bc71737a1dec4fb54f82352f92b27c31e80097b545592735bb4c1dfce07ccf"
                )
            } catch (e: Exception) {
                logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        // Runs whatever the environment and whatever the inspector did, unless validation or the
        // debugger step threw first.
        tracker.track("smart_assistant_error_no_match_try_again", eventProperties)
    }
}
