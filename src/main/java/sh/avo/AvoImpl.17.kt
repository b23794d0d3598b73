package sh.avo

import al.LogSink

/**
 * Each track method runs the same steps: a gated bridge publish, a debug log outside PROD, an
 * optional inspector call by reflection, and always a tracker.logEvent with the same schema map.
 */
class AvoImpl(
    private val env: AvoEnv,
    private var logger: LogSink,
    private var tracker: EventTracker,
    private var inspector: Any?,
) {

    fun trackFirstNameUpdate(firstNameUpdated: Boolean) {
        // Outside PROD this block always runs; in PROD it runs only while AvoBridge.isEnabled() is
        // true.
        if (env != AvoEnv.PROD || AvoBridge.isEnabled()) {
            val sessionIds = mutableListOf<Any>()
            // sessionIds goes in empty and is read again on publish, so whatever sendEvent adds to
            // it is what publishEvent receives.
            AvoInvoke.instance.sendEvent("hElH_N6FJ", "afa272a736750380a7422f63d14fb127d4f44c53590dcf79316ace08e5d54f03", sessionIds)

            // Outside PROD, publishing also needs a current bridge session; in PROD this repeats
            // the isEnabled check from the outer gate.
            if ((env != AvoEnv.PROD && AvoBridge.currentSession() != null) || (env == AvoEnv.PROD && AvoBridge.isEnabled())) {
                // Each map pairs a fixed property id with its name, and the same name keeps the
                // same id in every event; the bridge gets every value as a String.
                val eventProperties = listOf(
                    mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "account_creation"),
                    mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "registration"),
                    mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "registration"),
                    mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                    mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "save"),
                    mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "account_first_name"),
                    mapOf("id" to "I8p0Yu94i", "name" to "first_name_update", "value" to firstNameUpdated.toString()),
                )

                val userProperties = emptyList<Map<String, String>>() // No user properties to be sent for this event

                // Every element that sendEvent put in sessionIds must be an Int; any other type
                // throws ClassCastException here, which also skips the local logging and the
                // tracker call below.
                AvoBridge.publishEvent("hElH_N6FJ", "first_name_update", sessionIds.map { it as Int }, eventProperties, userProperties)
            }
        }

        // Values keep their Kotlin types here, unlike the string values sent to the bridge; the
        // keys match the property names above, and mapOf keeps this order in the log text.
        val eventSchema = mapOf(
            "feature_category" to "account_creation",
            "feature" to "registration",
            "feature_item" to "registration",
            "feature_type" to "free",
            "action" to "save",
            "page_title" to "account_first_name",
            "first_name_update" to firstNameUpdated,
        )
        // Used only in the debug log text; this event carries no user properties.
        val eventMetadata = emptyMap<String, Any>()
        // Debug log only; PROD builds print nothing here.
        if (env != AvoEnv.PROD) {
            logger.invoke("[avo] Event Sent: first_name_update Event Props: $eventSchema User Props: $eventMetadata")
        }
        // The local copy lets the mutable property be smart-cast to non-null inside the if.
        val inspector = this.inspector
        if (inspector != null) {
            try {
                // getDeclaredMethod finds only methods declared on the inspector's own class, not
                // inherited ones, and the parameter types must be exactly String, Map, String,
                // String.
                inspector.javaClass.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java).apply {
                    // Lets the call go through even when the matched method is not public.
                    isAccessible = true
                }.invoke(inspector, "first_name_update", eventSchema, "hElH_N6FJ", "afa272a736750380a7422f63d14fb127d4f44c53590dcf79316ace08e5d54f03")
            } catch (e: Exception) {
                logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        // Reached whatever the env, bridge state or inspector outcome, so the tracker gets every
        // event.
        tracker.logEvent("first_name_update", eventSchema)
    }

    fun trackEvdaTecLesson(lessonId: String, courseId: String?, collectionId: String?, lessonOrder: String?) {
        if (env != AvoEnv.PROD || AvoBridge.isEnabled()) {
            val sessionIds = mutableListOf<Any>()
            AvoInvoke.instance.sendEvent("W6kssLyTh", "85860c5ab32ce227967ae4ad4db9b212a5621f82a8a6924acc0a90530235b42c", sessionIds)

            if ((env != AvoEnv.PROD && AvoBridge.currentSession() != null) || (env == AvoEnv.PROD && AvoBridge.isEnabled())) {
                val eventProperties = listOf(
                    mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "learning_centre"),
                    mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "learning_centre"),
                    mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "learning_centre"),
                    mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "premium"),
                    mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                    mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "learning_centre_lesson"),
                    mapOf("id" to "O9IeUS6Fa", "name" to "lesson_id", "value" to lessonId),
                    mapOf("id" to "umQI8-fXj", "name" to "course_id", "value" to courseId.toString()),
                    mapOf("id" to "IXCFQoLli", "name" to "collection_id", "value" to collectionId.toString()),
                    mapOf("id" to "vZTR1Bz8a", "name" to "lesson_order", "value" to lessonOrder.toString()),
                )

                val userProperties = emptyList<Map<String, String>>() // No user properties to be sent for this event

                // The published name is page_view_learning_centre_lesson, not the method name; the
                // log, inspector and tracker use the same name.
                AvoBridge.publishEvent("W6kssLyTh", "page_view_learning_centre_lesson", sessionIds.map { it as Int }, eventProperties, userProperties)
            }
        }

        // The nullable ids stay null in this map rather than becoming "null" strings as they do
        // for the bridge.
        val eventSchema = mapOf(
            "feature_category" to "learning_centre",
            "feature" to "learning_centre",
            "feature_item" to "learning_centre",
            "feature_type" to "premium",
            "action" to "view",
            "page_title" to "learning_centre_lesson",
            "lesson_id" to lessonId,
            "course_id" to courseId,
            "collection_id" to collectionId,
            "lesson_order" to lessonOrder,
        )
        val eventMetadata = emptyMap<String, Any>()
        if (env != AvoEnv.PROD) {
            logger.invoke("[avo] Event Sent: page_view_learning_centre_lesson Event Props: $eventSchema User Props: $eventMetadata")
        }
        val inspector = this.inspector
        if (inspector != null) {
            try {
                inspector.javaClass.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java).apply {
                    isAccessible = true
                }.invoke(inspector, "page_view_learning_centre_lesson", eventSchema, "W6kssLyTh", "85860c5ab32ce227967ae4ad4db9b212a5621f82a8a6924acc0a90530235b42c")
            } catch (e: Exception) {
                logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        tracker.logEvent("page_view_learning_centre_lesson", eventSchema)
    }

    fun trackSmartAssistantLearn() {
        if (env != AvoEnv.PROD || AvoBridge.isEnabled()) {
            val sessionIds = mutableListOf<Any>()
            AvoInvoke.instance.sendEvent("Wj6XtkhoV", "85011ce9ca4843cb76bacd8da702fbb68aae584d1582783c85da4a9fa830429e", sessionIds)

            if ((env != AvoEnv.PROD && AvoBridge.currentSession() != null) || (env == AvoEnv.PROD && AvoBridge.isEnabled())) {
                // Properties are listed in a different order than in the other events; order
                // carries through to the publish call and the log text.
                val eventProperties = listOf(
                    mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "smart_assistant_food_logging"),
                    mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "smart_assistant_food_logging"),
                    mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "smart_assistant"),
                    mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                    mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "diary"),
                    mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "click"),
                )

                val userProperties = emptyList<Map<String, String>>() // No user properties to be sent for this event

                AvoBridge.publishEvent("Wj6XtkhoV", "smart_assistant_learn", sessionIds.map { it as Int }, eventProperties, userProperties)
            }
        }

        val eventSchema = mapOf(
            "feature" to "smart_assistant_food_logging",
            "feature_item" to "smart_assistant_food_logging",
            "feature_category" to "smart_assistant",
            "feature_type" to "free",
            "page_title" to "diary",
            "action" to "click",
        )
        val eventMetadata = emptyMap<String, Any>()
        if (env != AvoEnv.PROD) {
            logger.invoke("[avo] Event Sent: smart_assistant_learn Event Props: $eventSchema User Props: $eventMetadata")
        }
        val inspector = this.inspector
        if (inspector != null) {
            try {
                inspector.javaClass.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java).apply {
                    isAccessible = true
                }.invoke(inspector, "smart_assistant_learn", eventSchema, "Wj6XtkhoV", "85011ce9ca4843cb76bacd8da702fbb68aae584d1582783c85da4a9fa830429e")
            } catch (e: Exception) {
                logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        tracker.logEvent("smart_assistant_learn", eventSchema)
    }

    /**
     * pageTitle comes from the caller here, while other events fix page_title to a constant.
     */
    fun trackFoodDelete(mealType: String, pageTitle: String, origin: String, foodId: Long, flowId: String?) {
        if (env != AvoEnv.PROD || AvoBridge.isEnabled()) {
            val sessionIds = mutableListOf<Any>()
            AvoInvoke.instance.sendEvent("cKlq_0xiEr", "47144d636b2c19939f6e2195818e21930aaf6e47ecad69dfb965081adc898449", sessionIds)

            if ((env != AvoEnv.PROD && AvoBridge.currentSession() != null) || (env == AvoEnv.PROD && AvoBridge.isEnabled())) {
                val eventProperties = listOf(
                    mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "diary"),
                    mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "food_logging"),
                    mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "delete_food"),
                    mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                    mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "delete"),
                    mapOf("id" to "UEvd3CHZz", "name" to "meal_type", "value" to mealType),
                    mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to pageTitle),
                    mapOf("id" to "KLUSCUbtA", "name" to "origin", "value" to origin),
                    mapOf("id" to "PrBx78ZT3k", "name" to "food_id", "value" to foodId.toString()),
                    mapOf("id" to "3ESOB6WJOE", "name" to "flow_id", "value" to flowId.toString()),
                )

                val userProperties = emptyList<Map<String, String>>() // No user properties to be sent for this event

                AvoBridge.publishEvent("cKlq_0xiEr", "food_delete", sessionIds.map { it as Int }, eventProperties, userProperties)
            }
        }

        val eventSchema = mapOf(
            "feature_category" to "diary",
            "feature" to "food_logging",
            "feature_item" to "delete_food",
            "feature_type" to "free",
            "action" to "delete",
            "meal_type" to mealType,
            "page_title" to pageTitle,
            "origin" to origin,
            "food_id" to foodId,
            "flow_id" to flowId,
        )
        val eventMetadata = emptyMap<String, Any>()
        if (env != AvoEnv.PROD) {
            logger.invoke("[avo] Event Sent: food_delete Event Props: $eventSchema User Props: $eventMetadata")
        }
        val inspector = this.inspector
        if (inspector != null) {
            try {
                inspector.javaClass.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java).apply {
                    isAccessible = true
                }.invoke(inspector, "food_delete", eventSchema, "cKlq_0xiEr", "47144d636b2c19939f6e2195818e21930aaf6e47ecad69dfb965081adc898449")
            } catch (e: Exception) {
                logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        tracker.logEvent("food_delete", eventSchema)
    }

    fun trackEvdaTecLessonComplete() {
        if (env != AvoEnv.PROD || AvoBridge.isEnabled()) {
            val sessionIds = mutableListOf<Any>()
            AvoInvoke.instance.sendEvent("-vRSMVWTg", "ba42a66c5a197f5a0aacf376cb104c6ced21a0fd74427b5efc58621344e78a72", sessionIds)

            if ((env != AvoEnv.PROD && AvoBridge.currentSession() != null) || (env == AvoEnv.PROD && AvoBridge.isEnabled())) {
                val eventProperties = listOf(
                    mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "learning_centre"),
                    mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "learning_centre"),
                    mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "learning_centre"),
                    mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "premium"),
                    mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                    mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "learning_centre_lesson_complete"),
                )

                val userProperties = emptyList<Map<String, String>>() // No user properties to be sent for this event

                AvoBridge.publishEvent("-vRSMVWTg", "page_view_learning_centre_lesson_complete", sessionIds.map { it as Int }, eventProperties, userProperties)
            }
        }

        val eventSchema = mapOf(
            "feature_category" to "learning_centre",
            "feature" to "learning_centre",
            "feature_item" to "learning_centre",
            "feature_type" to "premium",
            "action" to "view",
            "page_title" to "learning_centre_lesson_complete",
        )
        val eventMetadata = emptyMap<String, Any>()
        if (env != AvoEnv.PROD) {
            logger.invoke("[avo] Event Sent: page_view_learning_centre_lesson_complete Event Props: $eventSchema User Props: $eventMetadata")
        }
        val inspector = this.inspector
        if (inspector != null) {
            try {
                inspector.javaClass.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java).apply {
                    isAccessible = true
                }.invoke(inspector, "page_view_learning_centre_lesson_complete", eventSchema, "-vRSMVWTg", "ba42a66c5a197f5a0aacf376cb104c6ced21a0fd74427b5efc58621344e78a72")
            } catch (e: Exception) {
                logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        tracker.logEvent("page_view_learning_centre_lesson_complete", eventSchema)
    }

}
