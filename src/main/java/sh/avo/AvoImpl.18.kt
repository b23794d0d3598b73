package sh.avo

import logging.LogSink

/**
 * Every track method follows the same order: build the props, run the Avo debugging and publishing
 * in the gated block, log in non-prod, notify the inspector if one is set, and then hand the event
 * to the tracker.
 */
class AvoImpl internal constructor(
    private var tracker: EventTracker,
    private var logger: LogSink,
    private var inspector: Any?,
    private val env: AvoEnv,
    private val strict: Boolean,
) {

    /**
     * Sends smart_assistant_meal_complete_survey_submit. This is the only method that fills
     * eventData and checks strict mode, so it is the only one that can throw before the tracker
     * sees the event.
     */
    fun trackSmartAssistantSurveySubmit(
        smartAssistantSurveyQ1: String,
        smartAssistantSurveyQ2: String,
        smartAssistantInputContent: SmartAssistantInputContent,
        smartAssistantFoodReturned: List<String>,
        smartAssistantFoodLogged: List<String>,
        flowId: String?,
    ) {
        // The tracker and the inspector get these raw values. The input content stays a nested
        // map, the food lists stay lists, and flowId may be null. propertyList below carries the
        // same keys, but every value there is a string.
        val eventProps = mapOf(
            "feature_category" to "smart_assistant",
            "feature" to "smart_assistant_food_logging",
            "feature_item" to "smart_assistant_food_logging",
            "feature_type" to "premium",
            "action" to "confirm",
            "page_title" to "smart_assistant_meal_complete_survey",
            "smart_assistant_survey_q1" to smartAssistantSurveyQ1,
            "smart_assistant_survey_q2" to smartAssistantSurveyQ2,
            "smart_assistant_input_content" to mapOf(
                "market" to smartAssistantInputContent.market.underlying,
                "language" to smartAssistantInputContent.language.underlying,
                "version" to smartAssistantInputContent.version,
                "user_input" to smartAssistantInputContent.userInput
            ),
            "smart_assistant_food_returned" to smartAssistantFoodReturned,
            "smart_assistant_food_logged" to smartAssistantFoodLogged,
            "flow_id" to flowId
        )
        // Outside PROD this block always runs. In PROD it runs only when forwarding to
        // destinations is switched on.
        if (env != AvoEnv.PROD || Avo.shouldForwardToDestinations) {
            val eventData = ArrayList<Any>()
            // Whatever is collected here drives the strict check further down. If the list is
            // empty, strict mode has no effect.
            eventData.addAll(emptyList(smartAssistantInputContent))
            // The stream id and branch id here must match the literals passed to publishEvent and
            // to the inspector below. Changing one without the others splits the event across
            // streams.
            AvoInvoke.instance.sendEvent(
                streamId = "G0QO0VS6i",
                branchId = "dcc436781a2df5e990522e3175eaee74548b0063eed52b4a48304377387a7823",
                eventData = eventData,
            )
            // Publishing needs a connection URL outside PROD. In PROD it needs forwarding on,
            // which the outer check already requires.
            if (env != AvoEnv.PROD && Avo.connectionURLString != null || env == AvoEnv.PROD && Avo.shouldForwardToDestinations) {
                // The property ids are shared across methods, so "q78xeOuhZt" is always
                // feature_category. A new property should reuse an existing id for the same name.
                // Values are stringified, so a null flowId becomes the text "null".
                // joinToString(limit = 20) keeps only the first 20 items, so 25 foods become "a,
                // b, ..., t, ...".
                val propertyList = listOf(
                    mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "smart_assistant"),
                    mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "smart_assistant_food_logging"),
                    mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "smart_assistant_food_logging"),
                    mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "premium"),
                    mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "confirm"),
                    mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "smart_assistant_meal_complete_survey"),
                    mapOf("id" to "ejxq1VM4Yv", "name" to "smart_assistant_survey_q1", "value" to smartAssistantSurveyQ1),
                    mapOf("id" to "hWoiWlXe2i", "name" to "smart_assistant_survey_q2", "value" to smartAssistantSurveyQ2),
                    mapOf("id" to "LFMbu_LPZD", "name" to "smart_assistant_input_content", "value" to smartAssistantInputContent.toString()),
                    mapOf("id" to "gJoWpVrstf", "name" to "smart_assistant_food_returned", "value" to smartAssistantFoodReturned.joinToString(limit = 20)),
                    mapOf("id" to "cvElGXR4W_", "name" to "smart_assistant_food_logged", "value" to smartAssistantFoodLogged.joinToString(limit = 20)),
                    mapOf("id" to "3ESOB6WJOE", "name" to "flow_id", "value" to flowId.toString())
                )
                // Messages are passed as strings, so any non-string entry in eventData is
                // flattened with toString().
                Avo.publishEvent(
                    "G0QO0VS6i",
                    "smart_assistant_meal_complete_survey_submit",
                    eventData.map { it.toString() },
                    propertyList,
                    listOf<Any>(),
                )
            }
            // Strict mode fails on the first validation message, otherwise every message is logged.
            if (strict) {
                // Only the first message is thrown. The event has already been published by this
                // point, but the logging, the inspector call and tracker.logEvent below are all
                // skipped.
                if (eventData.isNotEmpty()) {
                    throw IllegalStateException(eventData[0].toString())
                }
            } else {
                eventData.forEach { logger.invoke(it.toString()) }
            }
        }
        // eventProps is read-only, so it is copied into a mutable map for logging. User props are
        // always empty here.
        if (env != AvoEnv.PROD) {
            val finalEventPropsForLogging = eventProps.toMutableMap()
            val userPropsForLogging = emptyMap<String, Any>()
            logger.invoke(
                "[avo] Event Sent: smart_assistant_meal_complete_survey_submit Event Props: $finalEventPropsForLogging User Props: $userPropsForLogging"
            )
        }
        // inspector is a var, so it is copied to a local. The null check then holds for the whole
        // block.
        val avoInspector = inspector
        if (avoInspector != null) {
            try {
                // getDeclaredMethod finds only methods declared on the inspector's own class, not
                // inherited ones. A missing method raises NoSuchMethodException, which the catch
                // below turns into the update hint.
                val method = avoInspector.javaClass.getDeclaredMethod(
                    "avoFunctionTrackSchemaFromEvent",
                    String::class.java,
                    Map::class.java,
                    String::class.java,
                    String::class.java
                )
                // This lets the call succeed even when the method is not public.
                method.isAccessible = true
                // Any exception thrown inside the inspector method arrives wrapped in
                // InvocationTargetException. It is caught below with the same message, so an
                // inspector failure never stops tracking.
                method.invoke(
                    avoInspector,
                    "smart_assistant_meal_complete_survey_submit",
                    eventProps,
                    "G0QO0VS6i",
                    "dcc436781a2df5e990522e3175eaee74548b0063eed52b4a48304377387a7823"
                )
            } catch (e: Exception) {
                logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        // This step runs in every environment whenever strict mode did not throw. The tracker
        // always gets the raw eventProps, not the stringified propertyList.
        tracker.logEvent(
            event = "smart_assistant_meal_complete_survey_submit",
            props = eventProps,
        )
    }

    /**
     * Sends food_edit. Nothing is added to eventData and there is no strict check, so the only way
     * this method throws is if the tracker or publishing calls throw.
     */
    fun trackFoodEdit(
        mealType: String,
        origin: String,
        foodId: Long,
        flowId: String?,
    ) {
        val eventProps = mapOf(
            "feature_category" to "diary",
            "feature" to "food_logging",
            "feature_item" to "edit_food",
            "feature_type" to "free",
            "action" to "edit",
            "page_title" to "food_info",
            "meal_type" to mealType,
            "origin" to origin,
            "food_id" to foodId,
            "flow_id" to flowId
        )
        if (env != AvoEnv.PROD || Avo.shouldForwardToDestinations) {
            val eventData = ArrayList<Any>()
            AvoInvoke.instance.sendEvent(
                streamId = "e7F4vXC29",
                branchId = "da9f56f517f786d1dd1bbf82eedd5dc017ee347aba34315912a4514d5776b71c",
                eventData = eventData,
            )
            if (env != AvoEnv.PROD && Avo.connectionURLString != null || env == AvoEnv.PROD && Avo.shouldForwardToDestinations) {
                val propertyList = listOf(
                    mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "diary"),
                    mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "food_logging"),
                    mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "edit_food"),
                    mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                    mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "edit"),
                    mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "food_info"),
                    mapOf("id" to "UEvd3CHZz", "name" to "meal_type", "value" to mealType),
                    mapOf("id" to "KLUSCUbtA", "name" to "origin", "value" to origin),
                    mapOf("id" to "PrBx78ZT3k", "name" to "food_id", "value" to foodId.toString()),
                    mapOf("id" to "3ESOB6WJOE", "name" to "flow_id", "value" to flowId.toString())
                )
                Avo.publishEvent(
                    "e7F4vXC29",
                    "food_edit",
                    eventData.map { it.toString() },
                    propertyList,
                    listOf<Any>(),
                )
            }
        }
        if (env != AvoEnv.PROD) {
            val finalEventPropsForLogging = eventProps.toMutableMap()
            val userPropsForLogging = emptyMap<String, Any>()
            logger.invoke(
                "[avo] Event Sent: food_edit Event Props: $finalEventPropsForLogging User Props: $userPropsForLogging"
            )
        }
        val avoInspector = inspector
        if (avoInspector != null) {
            try {
                val method = avoInspector.javaClass.getDeclaredMethod(
                    "avoFunctionTrackSchemaFromEvent",
                    String::class.java,
                    Map::class.java,
                    String::class.java,
                    String::class.java
                )
                method.isAccessible = true
                method.invoke(
                    avoInspector,
                    "food_edit",
                    eventProps,
                    "e7F4vXC29",
                    "da9f56f517f786d1dd1bbf82eedd5dc017ee347aba34315912a4514d5776b71c"
                )
            } catch (e: Exception) {
                logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        tracker.logEvent(
            event = "food_edit",
            props = eventProps,
        )
    }

    /**
     * Sends page_view_learning_centre_saved. The view value is passed through as given and is
     * never validated here.
     */
    fun trackEvdaTecSavedView(view: String) {
        val eventProps = mapOf(
            "feature_category" to "learning_centre",
            "feature" to "learning_centre",
            "feature_item" to "learning_centre",
            "feature_type" to "premium",
            "action" to "view",
            "page_title" to "learning_centre_saved",
            "view" to view
        )
        if (env != AvoEnv.PROD || Avo.shouldForwardToDestinations) {
            val eventData = ArrayList<Any>()
            AvoInvoke.instance.sendEvent(
                streamId = "RN0ZZTYNn",
                branchId = "a3427d4b797625a9980d3836475d6a172d7e206e66df73378b02521e7186783d",
                eventData = eventData,
            )
            if (env != AvoEnv.PROD && Avo.connectionURLString != null || env == AvoEnv.PROD && Avo.shouldForwardToDestinations) {
                val propertyList = listOf(
                    mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "learning_centre"),
                    mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "learning_centre"),
                    mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "learning_centre"),
                    mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "premium"),
                    mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                    mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "learning_centre_saved"),
                    mapOf("id" to "zxlrOlepP", "name" to "view", "value" to view)
                )
                Avo.publishEvent(
                    "RN0ZZTYNn",
                    "page_view_learning_centre_saved",
                    eventData.map { it.toString() },
                    propertyList,
                    listOf<Any>(),
                )
            }
        }
        if (env != AvoEnv.PROD) {
            val finalEventPropsForLogging = eventProps.toMutableMap()
            val userPropsForLogging = emptyMap<String, Any>()
            logger.invoke(
                "[avo] Event Sent: page_view_learning_centre_saved Event Props: $finalEventPropsForLogging User Props: $userPropsForLogging"
            )
        }
        val avoInspector = inspector
        if (avoInspector != null) {
            try {
                val method = avoInspector.javaClass.getDeclaredMethod(
                    "avoFunctionTrackSchemaFromEvent",
                    String::class.java,
                    Map::class.java,
                    String::class.java,
                    String::class.java
                )
                method.isAccessible = true
                method.invoke(
                    avoInspector,
                    "page_view_learning_centre_saved",
                    eventProps,
                    "RN0ZZTYNn",
                    "a3427d4b797625a9980d3836475d6a172d7e206e66df73378b02521e7186783d"
                )
            } catch (e: Exception) {
                logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        tracker.logEvent(
            event = "page_view_learning_centre_saved",
            props = eventProps,
        )
    }

    /**
     * Sends smart_assistant_meal_results_try_again. Only the first 20 returned foods reach
     * publishing, while the tracker gets the whole list.
     */
    fun trackSmartAssistantResultsTryAgain(
        mealType: String,
        smartAssistantFoodReturned: List<String>,
        flowId: String?,
    ) {
        val eventProps = mapOf(
            "feature_category" to "smart_assistant",
            "feature" to "smart_assistant_food_logging",
            "feature_item" to "smart_assistant_food_logging",
            "feature_type" to "premium",
            "page_title" to "smart_assistant_results",
            "action" to "click",
            "meal_type" to mealType,
            "smart_assistant_food_returned" to smartAssistantFoodReturned,
            "flow_id" to flowId
        )
        if (env != AvoEnv.PROD || Avo.shouldForwardToDestinations) {
            val eventData = ArrayList<Any>()
            AvoInvoke.instance.sendEvent(
                streamId = "-xU4_Wdwd",
                branchId = "7e51b12cf5bd08de957f9882552a9b3db38a6bb486fb08a00ec965f9819e7e53",
                eventData = eventData,
            )
            if (env != AvoEnv.PROD && Avo.connectionURLString != null || env == AvoEnv.PROD && Avo.shouldForwardToDestinations) {
                val propertyList = listOf(
                    mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "smart_assistant"),
                    mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "smart_assistant_food_logging"),
                    mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "smart_assistant_food_logging"),
                    mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "premium"),
                    mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "smart_assistant_results"),
                    mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "click"),
                    mapOf("id" to "UEvd3CHZz", "name" to "meal_type", "value" to mealType),
                    mapOf("id" to "gJoWpVrstf", "name" to "smart_assistant_food_returned", "value" to smartAssistantFoodReturned.joinToString(limit = 20)),
                    mapOf("id" to "3ESOB6WJOE", "name" to "flow_id", "value" to flowId.toString())
                )
                Avo.publishEvent(
                    "-xU4_Wdwd",
                    "smart_assistant_meal_results_try_again",
                    eventData.map { it.toString() },
                    propertyList,
                    listOf<Any>(),
                )
            }
        }
        if (env != AvoEnv.PROD) {
            val finalEventPropsForLogging = eventProps.toMutableMap()
            val userPropsForLogging = emptyMap<String, Any>()
            logger.invoke(
                "[avo] Event Sent: smart_assistant_meal_results_try_again Event Props: $finalEventPropsForLogging User Props: $userPropsForLogging"
            )
        }
        val avoInspector = inspector
        if (avoInspector != null) {
            try {
                val method = avoInspector.javaClass.getDeclaredMethod(
                    "avoFunctionTrackSchemaFromEvent",
                    String::class.java,
                    Map::class.java,
                    String::class.java,
                    String::class.java
                )
                method.isAccessible = true
                method.invoke(
                    avoInspector,
                    "smart_assistant_meal_results_try_again",
                    eventProps,
                    "-xU4_Wdwd",
                    "7e51b12cf5bd08de957f9882552a9b3db38a6bb486fb08a00ec965f9819e7e53"
                )
            } catch (e: Exception) {
                logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        tracker.logEvent(
            event = "smart_assistant_meal_results_try_again",
            props = eventProps,
        )
    }

    /**
     * Sends food_log. It takes no arguments, so every property is a constant. It follows the same
     * gating and ordering as the other methods.
     */
    fun trackFoodLog() {
        val eventProps = mapOf(
            "feature" to "goal",
            "feature_category" to "me",
            "feature_item" to "weight_goal",
            "feature_type" to "free",
            "action" to "save",
            "page_title" to "diary"
        )
        // As in every method, this block is skipped in PROD unless forwarding is on, so PROD sends
        // with forwarding off go only to the inspector and the tracker.
        if (env != AvoEnv.PROD || Avo.shouldForwardToDestinations) {
            val eventData = ArrayList<Any>()
            AvoInvoke.instance.sendEvent(
                streamId = "s9LM-8hEe",
                branchId = "54ba6d37384e32b0908001397f64d8431a9ee6e4a838e4da89d3a0ba68d71461",
                eventData = eventData,
            )
            if (env != AvoEnv.PROD && Avo.connectionURLString != null || env == AvoEnv.PROD && Avo.shouldForwardToDestinations) {
                // The keys are listed in a different order here than in the other methods.
                // Publishing matches properties by their ids, not by their position.
                val propertyList = listOf(
                    mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "goal"),
                    mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "me"),
                    mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "weight_goal"),
                    mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                    mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "save"),
                    mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "diary")
                )
                Avo.publishEvent(
                    "s9LM-8hEe",
                    "food_log",
                    eventData.map { it.toString() },
                    propertyList,
                    listOf<Any>(),
                )
            }
        }
        if (env != AvoEnv.PROD) {
            val finalEventPropsForLogging = eventProps.toMutableMap()
            val userPropsForLogging = emptyMap<String, Any>()
            logger.invoke(
                "[avo] Event Sent: food_log Event Props: $finalEventPropsForLogging User Props: $userPropsForLogging"
            )
        }
        val avoInspector = inspector
        if (avoInspector != null) {
            try {
                val method = avoInspector.javaClass.getDeclaredMethod(
                    "avoFunctionTrackSchemaFromEvent",
                    String::class.java,
                    Map::class.java,
                    String::class.java,
                    String::class.java
                )
                method.isAccessible = true
                method.invoke(
                    avoInspector,
                    "food_log",
                    eventProps,
                    "s9LM-8hEe",
                    "54ba6d37384e32b0908001397f64d8431a9ee6e4a838e4da89d3a0ba68d71461"
                )
            } catch (e: Exception) {
                logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        tracker.logEvent(
            event = "food_log",
            props = eventProps,
        )
    }

}
