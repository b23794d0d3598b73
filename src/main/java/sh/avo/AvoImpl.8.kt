package sh.avo

import logging.LogSink

/**
 * Each track method runs the same steps in order. It builds a batch and hands it to the bridge,
 * but only behind the environment and session gates. It then logs outside PROD, passes the schema
 * to the inspector if one is set, and finally calls tracker.track, which is not behind any gate.
 */
class AvoImpl(
    private var logger: LogSink,
    private val batched: Boolean,
    private val env: AvoEnv,
    private var tracker: EventTracker,
    private var inspector: Any?,
) {

    /**
     * The event name "page_view_expanded_allergens_form" appears four times: in dispatch, the log
     * line, the inspector call and tracker.track. All four must stay identical. The function id
     * and hash passed to sendEvent must likewise match the pair passed to the inspector.
     */
    fun trackExpandedAllergensForm(foodId: Long) {
        // Outside PROD this block always runs. In PROD it runs only when AvoBridge.shouldTrack()
        // is true. When it is skipped, the inspector call and tracker.track below still run.
        if (env != AvoEnv.PROD || AvoBridge.shouldTrack()) {
            // The list is mutable and is handed to sendEvent. Whatever it holds afterwards is
            // mapped into batchEvents for dispatch.
            val avoBatchArray = mutableListOf<AvoBatchEvent>()
            AvoInvoke.instance.sendEvent(
                "tkpmomECgP",
                "53e63853b1949487cf12d7623468286d7cc887c8726f6990ce84846d52f17d20",
                avoBatchArray
            )

            // This is a second gate inside the first. Outside PROD, dispatch also needs an active
            // AvoBridge.session(); a null session skips dispatch only. In PROD it repeats the
            // shouldTrack() check.
            if ((env != AvoEnv.PROD && AvoBridge.session() != null) || (env == AvoEnv.PROD && AvoBridge.shouldTrack())) {
                // Every override value is a String, so foodId is passed as its decimal text here.
                // eventProperties below keeps it as a Long. Each id is always paired with the same
                // property name in every method of this class, so an id and its name must change
                // together everywhere.
                val eventOverrides = listOf(
                    mapOf(
                        "id" to "QzBszPQEs6",
                        "name" to "feature",
                        "value" to "food_logging"
                    ),
                    mapOf(
                        "id" to "glBinrFaaB",
                        "name" to "feature_item",
                        "value" to "allergens"
                    ),
                    mapOf(
                        "id" to "q78xeOuhZt",
                        "name" to "feature_category",
                        "value" to "diary"
                    ),
                    mapOf(
                        "id" to "N16E0SwSOC",
                        "name" to "feature_type",
                        "value" to "free"
                    ),
                    mapOf(
                        "id" to "bUA6F-Cz6e",
                        "name" to "page_title",
                        "value" to "expanded_allergenics_form"
                    ),
                    mapOf(
                        "id" to "J5tlSbk8rd",
                        "name" to "action",
                        "value" to "create"
                    ),
                    mapOf(
                        "id" to "PrBx78ZT3k",
                        "name" to "food_id",
                        "value" to foodId.toString()
                    )
                )
                // No property overrides are sent for this event. Dispatch still receives an empty
                // list rather than null.
                val propertyOverrides = emptyList<Map<String, String>>()

                AvoBridge.dispatch(
                    functionId = "tkpmomECgP",
                    eventName = "page_view_expanded_allergens_form",
                    batchEvents = avoBatchArray.map { batchEvent -> batchEvent.toMap() },
                    eventOverrides = eventOverrides,
                    propertyOverrides = propertyOverrides
                )
            }
        }

        // These key/value pairs must agree with eventOverrides above. mapOf keeps insertion order,
        // so the logged text lists keys in this order.
        val eventProperties = mapOf<String, Any?>(
            "feature" to "food_logging",
            "feature_item" to "allergens",
            "feature_category" to "diary",
            "feature_type" to "free",
            "page_title" to "expanded_allergenics_form",
            "action" to "create",
            "food_id" to foodId,
        )

        val eventPropertiesForLogging = eventProperties.toMap()
        // This event has no user properties, so the log always shows an empty map here.
        val userPropertiesForLogging = mapOf<String, Any>().toMap()

        // The log line is written only outside PROD. In PROD nothing is logged on the success
        // path.
        if (env != AvoEnv.PROD) {
            logger.invoke("[avo] Event Sent: page_view_expanded_allergens_form Event Props: $eventPropertiesForLogging User Props: $userPropertiesForLogging")
        }


        // getDeclaredMethod throws NoSuchMethodException when the method is absent. It finds only
        // methods declared on the inspector's own class, not inherited ones. The parameter types
        // must match exactly: String, Map, String, String.
        try {
            val inspectorField = inspector
            if (inspectorField != null) {

                // Looked up reflectively: older inspector versions lack this method
                val sendMethod = inspectorField::class.java.getDeclaredMethod(
                    "avoFunctionTrackSchemaFromEvent",
                    String::class.java,
                    Map::class.java,
                    String::class.java,
                    String::class.java
                )
                // This lets a non-public method be invoked as well.
                sendMethod.isAccessible = true

                // If the method itself throws, reflection wraps the error in
                // InvocationTargetException. That is also an Exception, so it lands in the same
                // catch and logs the same message.
                sendMethod.invoke(
                    inspectorField,
                    "page_view_expanded_allergens_form",
                    eventProperties,
                    "tkpmomECgP",
                    "53e63853b1949487cf12d7623468286d7cc887c8726f6990ce84846d52f17d20"
                )
            }
        } catch (ignored: Exception) {
            // Every failure in the inspector step ends up here: lookup, access or invocation.
            // Tracking then continues, so tracker.track still runs.
            logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
        }
        // This runs in every environment, whether or not shouldTrack() or a session allowed
        // dispatch. It receives the typed eventProperties, not the string overrides.
        tracker.track("page_view_expanded_allergens_form", eventProperties)
    }

    /**
     * The three ids are passed through unchanged, as Strings, in both the overrides and
     * eventProperties.
     */
    fun trackScheduleMealPlan(
        mealPlanId: String,
        mealPlanCalorieBand: String,
        mealPlanCatalogueId: String,
    ) {
        if (env != AvoEnv.PROD || AvoBridge.shouldTrack()) {
            val avoBatchArray = mutableListOf<AvoBatchEvent>()
            AvoInvoke.instance.sendEvent(
                "AhWy5-V0F",
                "fe102d75b1960403a1f56722e12b2f47c04eb33233ed3ac5ebe70dc0322c5104",
                avoBatchArray
            )

            // Outside PROD a missing session skips dispatch. The log, inspector and tracker steps
            // still run.
            if ((env != AvoEnv.PROD && AvoBridge.session() != null) || (env == AvoEnv.PROD && AvoBridge.shouldTrack())) {
                val eventOverrides = listOf(
                    mapOf(
                        "id" to "q78xeOuhZt",
                        "name" to "feature_category",
                        "value" to "diary"
                    ),
                    mapOf(
                        "id" to "QzBszPQEs6",
                        "name" to "feature",
                        "value" to "meal_plan"
                    ),
                    mapOf(
                        "id" to "bUA6F-Cz6e",
                        "name" to "page_title",
                        "value" to "schedule_meal_plan"
                    ),
                    mapOf(
                        "id" to "J5tlSbk8rd",
                        "name" to "action",
                        "value" to "view"
                    ),
                    mapOf(
                        "id" to "N16E0SwSOC",
                        "name" to "feature_type",
                        "value" to "premium"
                    ),
                    mapOf(
                        "id" to "glBinrFaaB",
                        "name" to "feature_item",
                        "value" to "meal_plan"
                    ),
                    mapOf(
                        "id" to "DMe4SpD1P",
                        "name" to "meal_plan_id",
                        "value" to mealPlanId
                    ),
                    mapOf(
                        "id" to "1NUDGfwNl",
                        "name" to "meal_plan_calorie_band",
                        "value" to mealPlanCalorieBand
                    ),
                    mapOf(
                        "id" to "hqjFfUvYq",
                        "name" to "meal_plan_catalogue_id",
                        "value" to mealPlanCatalogueId
                    )
                )
                // As in the other methods, no property overrides are sent.
                val propertyOverrides = emptyList<Map<String, String>>()

                AvoBridge.dispatch(
                    functionId = "AhWy5-V0F",
                    eventName = "page_view_schedule_meal_plan",
                    batchEvents = avoBatchArray.map { batchEvent -> batchEvent.toMap() },
                    eventOverrides = eventOverrides,
                    propertyOverrides = propertyOverrides
                )
            }
        }

        val eventProperties = mapOf<String, Any?>(
            "feature_category" to "diary",
            "feature" to "meal_plan",
            "page_title" to "schedule_meal_plan",
            "action" to "view",
            "feature_type" to "premium",
            "feature_item" to "meal_plan",
            "meal_plan_id" to mealPlanId,
            "meal_plan_calorie_band" to mealPlanCalorieBand,
            "meal_plan_catalogue_id" to mealPlanCatalogueId,
        )

        val eventPropertiesForLogging = eventProperties.toMap()
        val userPropertiesForLogging = mapOf<String, Any>().toMap()

        if (env != AvoEnv.PROD) {
            logger.invoke("[avo] Event Sent: page_view_schedule_meal_plan Event Props: $eventPropertiesForLogging User Props: $userPropertiesForLogging")
        }


        try {
            val inspectorField = inspector
            if (inspectorField != null) {

                // Looked up reflectively: older inspector versions lack this method
                val sendMethod = inspectorField::class.java.getDeclaredMethod(
                    "avoFunctionTrackSchemaFromEvent",
                    String::class.java,
                    Map::class.java,
                    String::class.java,
                    String::class.java
                )
                sendMethod.isAccessible = true

                sendMethod.invoke(
                    inspectorField,
                    "page_view_schedule_meal_plan",
                    eventProperties,
                    "AhWy5-V0F",
                    "fe102d75b1960403a1f56722e12b2f47c04eb33233ed3ac5ebe70dc0322c5104"
                )
            }
        } catch (ignored: Exception) {
            logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
        }
        tracker.track("page_view_schedule_meal_plan", eventProperties)
    }

    /**
     * origin is caller-supplied here. trackSmartAssistant and trackSmartAssistantNoFoodMatch fix
     * it to "diary", and the latter omits it entirely.
     */
    fun trackExploreMealPlans(origin: String) {
        if (env != AvoEnv.PROD || AvoBridge.shouldTrack()) {
            val avoBatchArray = mutableListOf<AvoBatchEvent>()
            AvoInvoke.instance.sendEvent(
                "6aULUs0lH",
                "62ce90730e1480fd7c203e02549ca047cbc70a396d475fdce61c47b54ef10396",
                avoBatchArray
            )

            if ((env != AvoEnv.PROD && AvoBridge.session() != null) || (env == AvoEnv.PROD && AvoBridge.shouldTrack())) {
                val eventOverrides = listOf(
                    mapOf(
                        "id" to "q78xeOuhZt",
                        "name" to "feature_category",
                        "value" to "diary"
                    ),
                    mapOf(
                        "id" to "QzBszPQEs6",
                        "name" to "feature",
                        "value" to "meal_plan"
                    ),
                    mapOf(
                        "id" to "bUA6F-Cz6e",
                        "name" to "page_title",
                        "value" to "explore_meal_plans"
                    ),
                    mapOf(
                        "id" to "J5tlSbk8rd",
                        "name" to "action",
                        "value" to "view"
                    ),
                    mapOf(
                        "id" to "N16E0SwSOC",
                        "name" to "feature_type",
                        "value" to "premium"
                    ),
                    mapOf(
                        "id" to "glBinrFaaB",
                        "name" to "feature_item",
                        "value" to "meal_plan"
                    ),
                    mapOf(
                        "id" to "KLUSCUbtA",
                        "name" to "origin",
                        "value" to origin
                    )
                )
                val propertyOverrides = emptyList<Map<String, String>>()

                AvoBridge.dispatch(
                    functionId = "6aULUs0lH",
                    eventName = "page_view_explore_meal_plans",
                    batchEvents = avoBatchArray.map { batchEvent -> batchEvent.toMap() },
                    eventOverrides = eventOverrides,
                    propertyOverrides = propertyOverrides
                )
            }
        }

        val eventProperties = mapOf<String, Any?>(
            "feature_category" to "diary",
            "feature" to "meal_plan",
            "page_title" to "explore_meal_plans",
            "action" to "view",
            "feature_type" to "premium",
            "feature_item" to "meal_plan",
            "origin" to origin,
        )

        val eventPropertiesForLogging = eventProperties.toMap()
        val userPropertiesForLogging = mapOf<String, Any>().toMap()

        if (env != AvoEnv.PROD) {
            logger.invoke("[avo] Event Sent: page_view_explore_meal_plans Event Props: $eventPropertiesForLogging User Props: $userPropertiesForLogging")
        }


        try {
            val inspectorField = inspector
            if (inspectorField != null) {

                // Looked up reflectively: older inspector versions lack this method
                val sendMethod = inspectorField::class.java.getDeclaredMethod(
                    "avoFunctionTrackSchemaFromEvent",
                    String::class.java,
                    Map::class.java,
                    String::class.java,
                    String::class.java
                )
                sendMethod.isAccessible = true

                sendMethod.invoke(
                    inspectorField,
                    "page_view_explore_meal_plans",
                    eventProperties,
                    "6aULUs0lH",
                    "62ce90730e1480fd7c203e02549ca047cbc70a396d475fdce61c47b54ef10396"
                )
            }
        } catch (ignored: Exception) {
            logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
        }
        tracker.track("page_view_explore_meal_plans", eventProperties)
    }

    /**
     * flowId may be null. The overrides carry flowId.toString(), which for null is the text
     * "null". eventProperties keeps the real null.
     */
    fun trackSmartAssistant(flowId: String?) {
        if (env != AvoEnv.PROD || AvoBridge.shouldTrack()) {
            val avoBatchArray = mutableListOf<AvoBatchEvent>()
            AvoInvoke.instance.sendEvent(
                "uMZ4B_fgwL",
                "32c1984e8f8fe0dcecaa3db891c5ba6df789b54ed736b53f6f1302c18efcef09",
                avoBatchArray
            )

            if ((env != AvoEnv.PROD && AvoBridge.session() != null) || (env == AvoEnv.PROD && AvoBridge.shouldTrack())) {
                // The origin override is the constant "diary", not a parameter. It must match the
                // "origin" entry in eventProperties.
                val eventOverrides = listOf(
                    mapOf(
                        "id" to "q78xeOuhZt",
                        "name" to "feature_category",
                        "value" to "smart_assistant"
                    ),
                    mapOf(
                        "id" to "QzBszPQEs6",
                        "name" to "feature",
                        "value" to "smart_assistant_food_logging"
                    ),
                    mapOf(
                        "id" to "glBinrFaaB",
                        "name" to "feature_item",
                        "value" to "smart_assistant_food_logging"
                    ),
                    mapOf(
                        "id" to "N16E0SwSOC",
                        "name" to "feature_type",
                        "value" to "premium"
                    ),
                    mapOf(
                        "id" to "bUA6F-Cz6e",
                        "name" to "page_title",
                        "value" to "smart_assistant"
                    ),
                    mapOf(
                        "id" to "KLUSCUbtA",
                        "name" to "origin",
                        "value" to "diary"
                    ),
                    mapOf(
                        "id" to "J5tlSbk8rd",
                        "name" to "action",
                        "value" to "view"
                    ),
                    mapOf(
                        "id" to "3ESOB6WJOE",
                        "name" to "flow_id",
                        "value" to flowId.toString()
                    )
                )
                val propertyOverrides = emptyList<Map<String, String>>()

                AvoBridge.dispatch(
                    functionId = "uMZ4B_fgwL",
                    eventName = "page_view_smart_assistant",
                    batchEvents = avoBatchArray.map { batchEvent -> batchEvent.toMap() },
                    eventOverrides = eventOverrides,
                    propertyOverrides = propertyOverrides
                )
            }
        }

        // flow_id stays null here when flowId is null. Logging and the inspector see the null
        // value, not the text "null".
        val eventProperties = mapOf<String, Any?>(
            "feature_category" to "smart_assistant",
            "feature" to "smart_assistant_food_logging",
            "feature_item" to "smart_assistant_food_logging",
            "feature_type" to "premium",
            "page_title" to "smart_assistant",
            "origin" to "diary",
            "action" to "view",
            "flow_id" to flowId,
        )

        val eventPropertiesForLogging = eventProperties.toMap()
        val userPropertiesForLogging = mapOf<String, Any>().toMap()

        if (env != AvoEnv.PROD) {
            logger.invoke("[avo] Event Sent: page_view_smart_assistant Event Props: $eventPropertiesForLogging User Props: $userPropertiesForLogging")
        }


        try {
            val inspectorField = inspector
            if (inspectorField != null) {

                // Looked up reflectively: older inspector versions lack this method
                val sendMethod = inspectorField::class.java.getDeclaredMethod(
                    "avoFunctionTrackSchemaFromEvent",
                    String::class.java,
                    Map::class.java,
                    String::class.java,
                    String::class.java
                )
                sendMethod.isAccessible = true

                sendMethod.invoke(
                    inspectorField,
                    "page_view_smart_assistant",
                    eventProperties,
                    "uMZ4B_fgwL",
                    "32c1984e8f8fe0dcecaa3db891c5ba6df789b54ed736b53f6f1302c18efcef09"
                )
            }
        } catch (ignored: Exception) {
            logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
        }
        tracker.track("page_view_smart_assistant", eventProperties)
    }

    /**
     * foodSearchTab is passed unchanged as the food_search_tab value in both overrides and
     * properties.
     */
    fun trackFoodSearch(foodSearchTab: String) {
        if (env != AvoEnv.PROD || AvoBridge.shouldTrack()) {
            val avoBatchArray = mutableListOf<AvoBatchEvent>()
            AvoInvoke.instance.sendEvent(
                "sRW2S7M6F",
                "a8b4440240d68538843472ea4221c9a973b1c56a3ef0ea7250f9045bd2bdf6d2",
                avoBatchArray
            )

            if ((env != AvoEnv.PROD && AvoBridge.session() != null) || (env == AvoEnv.PROD && AvoBridge.shouldTrack())) {
                val eventOverrides = listOf(
                    mapOf(
                        "id" to "q78xeOuhZt",
                        "name" to "feature_category",
                        "value" to "diary"
                    ),
                    mapOf(
                        "id" to "glBinrFaaB",
                        "name" to "feature_item",
                        "value" to "search"
                    ),
                    mapOf(
                        "id" to "N16E0SwSOC",
                        "name" to "feature_type",
                        "value" to "free"
                    ),
                    mapOf(
                        "id" to "QzBszPQEs6",
                        "name" to "feature",
                        "value" to "food_logging"
                    ),
                    mapOf(
                        "id" to "J5tlSbk8rd",
                        "name" to "action",
                        "value" to "view"
                    ),
                    mapOf(
                        "id" to "bUA6F-Cz6e",
                        "name" to "page_title",
                        "value" to "food_search"
                    ),
                    mapOf(
                        "id" to "xDSAM9zJO",
                        "name" to "food_search_tab",
                        "value" to foodSearchTab
                    )
                )
                val propertyOverrides = emptyList<Map<String, String>>()

                AvoBridge.dispatch(
                    functionId = "sRW2S7M6F",
                    eventName = "page_view_food_search",
                    batchEvents = avoBatchArray.map { batchEvent -> batchEvent.toMap() },
                    eventOverrides = eventOverrides,
                    propertyOverrides = propertyOverrides
                )
            }
        }

        val eventProperties = mapOf<String, Any?>(
            "feature_category" to "diary",
            "feature_item" to "search",
            "feature_type" to "free",
            "feature" to "food_logging",
            "action" to "view",
            "page_title" to "food_search",
            "food_search_tab" to foodSearchTab,
        )

        val eventPropertiesForLogging = eventProperties.toMap()
        val userPropertiesForLogging = mapOf<String, Any>().toMap()

        if (env != AvoEnv.PROD) {
            logger.invoke("[avo] Event Sent: page_view_food_search Event Props: $eventPropertiesForLogging User Props: $userPropertiesForLogging")
        }


        try {
            val inspectorField = inspector
            if (inspectorField != null) {

                // Looked up reflectively: older inspector versions lack this method
                val sendMethod = inspectorField::class.java.getDeclaredMethod(
                    "avoFunctionTrackSchemaFromEvent",
                    String::class.java,
                    Map::class.java,
                    String::class.java,
                    String::class.java
                )
                sendMethod.isAccessible = true

                sendMethod.invoke(
                    inspectorField,
                    "page_view_food_search",
                    eventProperties,
                    "sRW2S7M6F",
                    "a8b4440240d68538843472ea4221c9a973b1c56a3ef0ea7250f9045bd2bdf6d2"
                )
            }
        } catch (ignored: Exception) {
            logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
        }
        tracker.track("page_view_food_search", eventProperties)
    }

    /**
     * This is the only method that puts schema entries into the batch and records batching metrics
     * afterwards.
     */
    fun trackSmartAssistantNoFoodMatch(
        mealType: String,
        smartAssistantInputContent: SmartAssistantInputContent,
        flowId: String?,
    ) {
        if (env != AvoEnv.PROD || AvoBridge.shouldTrack()) {
            val avoBatchArray = mutableListOf<AvoBatchEvent>()
            // The entries built from smartAssistantInputContent are added before sendEvent. They
            // are therefore part of what sendEvent receives and of the batchEvents given to
            // dispatch.
            avoBatchArray.addAll(toEventSchema(smartAssistantInputContent))
            AvoInvoke.instance.sendEvent(
                "TDT-S2KRR",
                "fee533b8741cab09f4e3c3f1b34672f4d5842acf52b86bb858f546980952a37a",
                avoBatchArray
            )

            if ((env != AvoEnv.PROD && AvoBridge.session() != null) || (env == AvoEnv.PROD && AvoBridge.shouldTrack())) {
                // For input content, the override carries smartAssistantInputContent.toString().
                // eventProperties below carries a structured map instead, so the two
                // representations differ.
                val eventOverrides = listOf(
                    mapOf(
                        "id" to "q78xeOuhZt",
                        "name" to "feature_category",
                        "value" to "smart_assistant"
                    ),
                    mapOf(
                        "id" to "QzBszPQEs6",
                        "name" to "feature",
                        "value" to "smart_assistant_food_logging"
                    ),
                    mapOf(
                        "id" to "glBinrFaaB",
                        "name" to "feature_item",
                        "value" to "smart_assistant_food_logging"
                    ),
                    mapOf(
                        "id" to "N16E0SwSOC",
                        "name" to "feature_type",
                        "value" to "premium"
                    ),
                    mapOf(
                        "id" to "bUA6F-Cz6e",
                        "name" to "page_title",
                        "value" to "smart_assistant_error_no_food_match"
                    ),
                    mapOf(
                        "id" to "J5tlSbk8rd",
                        "name" to "action",
                        "value" to "view"
                    ),
                    mapOf(
                        "id" to "UEvd3CHZz",
                        "name" to "meal_type",
                        "value" to mealType
                    ),
                    mapOf(
                        "id" to "LFMbu_LPZD",
                        "name" to "smart_assistant_input_content",
                        "value" to smartAssistantInputContent.toString()
                    ),
                    mapOf(
                        "id" to "3ESOB6WJOE",
                        "name" to "flow_id",
                        "value" to flowId.toString()
                    )
                )
                val propertyOverrides = emptyList<Map<String, String>>()

                AvoBridge.dispatch(
                    functionId = "TDT-S2KRR",
                    eventName = "page_view_smart_assistant_error_no_food_match",
                    batchEvents = avoBatchArray.map { batchEvent -> batchEvent.toMap() },
                    eventOverrides = eventOverrides,
                    propertyOverrides = propertyOverrides
                )
            }

            // The metrics are recorded only inside the outer gate, so in PROD with shouldTrack()
            // false nothing is recorded. They do not depend on the session check, so they are
            // recorded even when dispatch was skipped.
            if (batched) {
                if (avoBatchArray.isNotEmpty()) {
                    // In batched mode only the first entry's batchedAt is recorded, once per call.
                    // An empty batch records nothing.
                    AvoBatching.recordFlushBatchSize(avoBatchArray[0].batchedAt.toInt())
                }
            } else {
                // When not batched, one recordEventSent call is made per entry. An empty batch
                // makes no calls.
                avoBatchArray.forEach { batchEvent ->
                    AvoBatching.recordEventSent(batchEvent.batchedAt.toInt())
                }
            }
        }

        // The nested map holds market and language through their underlying values, plus version
        // and userInput. Adding a field to SmartAssistantInputContent does not add it here.
        val eventProperties = mapOf<String, Any?>(
            "feature_category" to "smart_assistant",
            "feature" to "smart_assistant_food_logging",
            "feature_item" to "smart_assistant_food_logging",
            "feature_type" to "premium",
            "page_title" to "smart_assistant_error_no_food_match",
            "action" to "view",
            "meal_type" to mealType,
            "smart_assistant_input_content" to mapOf(
                "market" to smartAssistantInputContent.market.underlying,
                "language" to smartAssistantInputContent.language.underlying,
                "version" to smartAssistantInputContent.version,
                "user_input" to smartAssistantInputContent.userInput,
            ),
            "flow_id" to flowId,
        )

        val eventPropertiesForLogging = eventProperties.toMap()
        val userPropertiesForLogging = mapOf<String, Any>().toMap()

        if (env != AvoEnv.PROD) {
            logger.invoke("[avo] Event Sent: page_view_smart_assistant_error_no_food_match Event Props: $eventPropertiesForLogging User Props: $userPropertiesForLogging")
        }


        try {
            val inspectorField = inspector
            if (inspectorField != null) {

                // Looked up reflectively: older inspector versions lack this method
                val sendMethod = inspectorField::class.java.getDeclaredMethod(
                    "avoFunctionTrackSchemaFromEvent",
                    String::class.java,
                    Map::class.java,
                    String::class.java,
                    String::class.java
                )
                sendMethod.isAccessible = true

                sendMethod.invoke(
                    inspectorField,
                    "page_view_smart_assistant_error_no_food_match",
                    eventProperties,
                    "TDT-S2KRR",
                    "fee533b8741cab09f4e3c3f1b34672f4d5842acf52b86bb858f546980952a37a"
                )
            }
        } catch (ignored: Exception) {
            logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
        }
        // As in the other methods, this runs in every environment, even if an earlier inspector
        // step failed.
        tracker.track("page_view_smart_assistant_error_no_food_match", eventProperties)
    }

}
