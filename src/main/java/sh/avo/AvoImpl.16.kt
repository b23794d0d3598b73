package sh.avo

/**
 * Each track method runs the same steps in order: bridge check and report, building eventProps, a
 * log line outside PROD, the optional inspector call, then tracker.logEvent.
 */
class AvoImpl(
    private val env: AvoEnv,
    private var tracker: EventTracker,
    private var logger: (String) -> Unit,
    private var inspector: Any?
) {

    fun trackFirstNameConfirm(isFirstNameComplete: Boolean) {
        // eventName is only used for reportEvent; the same text is repeated as a literal in the
        // log, the inspector call and logEvent, so a rename must change all four.
        val eventName = "first_name_confirm"
        val eventId = "a3JJN7tYF"
        // Passed with eventId to sendEvent and to the inspector; reportEvent gets eventName
        // instead of the version.
        val eventVersionId = "d8eed1cf5777d2fef365f88adad556f9bfd8670428f175da2c06e840282b7cab"

        // In PROD this block runs only when the bridge is enabled; in every other env it always
        // runs. The tracking further down does not depend on it.
        if (env != AvoEnv.PROD || AvoBridge.isEnabled()) {
            val messages = mutableListOf<Any>()
            // messages starts empty and this method adds nothing to it, so whatever reportEvent
            // receives came from this call; it has to run before the report.
            AvoInvoke.instance.sendEvent(eventId, eventVersionId, messages)

            // Outside PROD the report needs a bridge client. In PROD the outer check has already
            // required isEnabled(), so this branch runs whenever the outer one does, unless that
            // flag changes between the two calls.
            if (env != AvoEnv.PROD && AvoBridge.getClient() != null || env == AvoEnv.PROD && AvoBridge.isEnabled()) {
                val eventPropsShape = mutableListOf<Map<String, Any?>>()
                eventPropsShape.add(mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "account_creation"))
                eventPropsShape.add(mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "registration"))
                eventPropsShape.add(mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "registration"))
                eventPropsShape.add(mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"))
                eventPropsShape.add(mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "confirm"))
                eventPropsShape.add(mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "onboarding_first_name"))
                // Shape values are all strings, so true is sent as "true"; eventProps below keeps
                // the Boolean.
                eventPropsShape.add(mapOf("id" to "-CPGf4Grw", "name" to "first_name_complete", "value" to isFirstNameComplete.toString()))

                val userPropsShape = emptyList<Map<String, Any?>>()

                // map returns a new list, so reportEvent gets a copy of messages rather than the
                // list sendEvent was given.
                AvoBridge.reportEvent(
                    eventId,
                    eventName,
                    messages.map { it },
                    eventPropsShape,
                    userPropsShape
                )
            }
        }

        // Keys must match the names in the shape list above, which is built separately; adding a
        // property means adding it in both places.
        val eventProps = mutableMapOf<String, Any?>()
        eventProps["feature_category"] = "account_creation"
        eventProps["feature"] = "registration"
        eventProps["feature_item"] = "registration"
        eventProps["feature_type"] = "free"
        eventProps["action"] = "confirm"
        eventProps["page_title"] = "onboarding_first_name"
        // Kept as a Boolean, unlike the "true"/"false" string in the shape list.
        eventProps["first_name_complete"] = isFirstNameComplete

        // userProps is always empty here and is only used in the log line.
        val userProps = mutableMapOf<String, Any?>()

        // The log line appears only outside PROD; toMap prints a snapshot of the props.
        if (env != AvoEnv.PROD) {
            logger.invoke("[avo] Event Sent: first_name_confirm " + "Event Props: " + eventProps.toMap() + " User Props: " + userProps.toMap())
        }

        // The inspector is optional and is reached reflectively
        val inspector = this.inspector
        if (inspector != null) {
            try {
                val mainImplClass = inspector.javaClass
                // getDeclaredMethod only sees methods declared on the inspector's own class, not
                // inherited ones, and the parameter types must be exactly String, Map, String,
                // String.
                val method = mainImplClass.getDeclaredMethod(
                    "avoFunctionTrackSchemaFromEvent",
                    String::class.java, Map::class.java, String::class.java, String::class.java
                )
                // Needed to call the method when it is not public.
                method.isAccessible = true
                // Argument order follows the lookup signature: event name, props, eventId,
                // eventVersionId.
                method.invoke(inspector, "first_name_confirm", eventProps, eventId, eventVersionId)
            } catch (exception: Exception) {
                // Any failure lands here, whether the method is missing or the inspector itself
                // throws, and every case gets this same message; tracking still goes on below.
                logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }

        // Runs last and in every env, whatever happened with the bridge or the inspector.
        tracker.logEvent("first_name_confirm", eventProps)
    }

    fun trackEvdaTecGuidedCourse(courseId: String) {
        val eventName = "page_view_learning_centre_guided_course"
        val eventId = "SSvkZt3ru"
        val eventVersionId = "4e232b05d6348828a15b8f765b3562eb1623dfd4da416486fee0be6b944abbab"

        if (env != AvoEnv.PROD || AvoBridge.isEnabled()) {
            val messages = mutableListOf<Any>()
            AvoInvoke.instance.sendEvent(eventId, eventVersionId, messages)

            if (env != AvoEnv.PROD && AvoBridge.getClient() != null || env == AvoEnv.PROD && AvoBridge.isEnabled()) {
                // Each property name carries the same id in every method, for example
                // feature_category is always q78xeOuhZt; the id follows the name, not the event.
                val eventPropsShape = mutableListOf<Map<String, Any?>>()
                eventPropsShape.add(mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "learning_centre"))
                eventPropsShape.add(mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "learning_centre"))
                eventPropsShape.add(mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "learning_centre"))
                eventPropsShape.add(mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "premium"))
                eventPropsShape.add(mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"))
                eventPropsShape.add(mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "learning_centre_guided_course"))
                // courseId is passed through unchanged, so an empty id is reported as an empty
                // string.
                eventPropsShape.add(mapOf("id" to "umQI8-fXj", "name" to "course_id", "value" to courseId))

                val userPropsShape = emptyList<Map<String, Any?>>()

                AvoBridge.reportEvent(
                    eventId,
                    eventName,
                    messages.map { it },
                    eventPropsShape,
                    userPropsShape
                )
            }
        }

        val eventProps = mutableMapOf<String, Any?>()
        eventProps["feature_category"] = "learning_centre"
        eventProps["feature"] = "learning_centre"
        eventProps["feature_item"] = "learning_centre"
        eventProps["feature_type"] = "premium"
        eventProps["action"] = "view"
        eventProps["page_title"] = "learning_centre_guided_course"
        eventProps["course_id"] = courseId

        val userProps = mutableMapOf<String, Any?>()

        if (env != AvoEnv.PROD) {
            logger.invoke("[avo] Event Sent: page_view_learning_centre_guided_course " + "Event Props: " + eventProps.toMap() + " User Props: " + userProps.toMap())
        }

        // The var property is copied to a local so the null check holds for the smart cast.
        val inspector = this.inspector
        if (inspector != null) {
            try {
                val mainImplClass = inspector.javaClass
                val method = mainImplClass.getDeclaredMethod(
                    "avoFunctionTrackSchemaFromEvent",
                    String::class.java, Map::class.java, String::class.java, String::class.java
                )
                method.isAccessible = true
                method.invoke(inspector, "page_view_learning_centre_guided_course", eventProps, eventId, eventVersionId)
            } catch (exception: Exception) {
                logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }

        tracker.logEvent("page_view_learning_centre_guided_course", eventProps)
    }

    fun trackSmartAssistantInputKeyboardTap(
        mealType: String,
        flowId: String?
    ) {
        val eventName = "smart_assistant_input_keyboard_tap"
        val eventId = "_HLSRq0i4"
        val eventVersionId = "65970fdf4d1740950373a18920260b1300ab82b16b2c8f39bad7b0d65c3a9bd3"

        if (env != AvoEnv.PROD || AvoBridge.isEnabled()) {
            val messages = mutableListOf<Any>()
            AvoInvoke.instance.sendEvent(eventId, eventVersionId, messages)

            if (env != AvoEnv.PROD && AvoBridge.getClient() != null || env == AvoEnv.PROD && AvoBridge.isEnabled()) {
                val eventPropsShape = mutableListOf<Map<String, Any?>>()
                eventPropsShape.add(mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "smart_assistant"))
                eventPropsShape.add(mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "smart_assistant_food_logging"))
                eventPropsShape.add(mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "smart_assistant_food_logging"))
                eventPropsShape.add(mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "premium"))
                eventPropsShape.add(mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "smart_assistant"))
                eventPropsShape.add(mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "click"))
                eventPropsShape.add(mapOf("id" to "UEvd3CHZz", "name" to "meal_type", "value" to mealType))
                // Kotlin's toString on a null String? gives the text "null", so a missing flowId
                // reaches the bridge as "null" while eventProps below keeps a real null.
                eventPropsShape.add(mapOf("id" to "3ESOB6WJOE", "name" to "flow_id", "value" to flowId.toString()))

                val userPropsShape = emptyList<Map<String, Any?>>()

                AvoBridge.reportEvent(
                    eventId,
                    eventName,
                    messages.map { it },
                    eventPropsShape,
                    userPropsShape
                )
            }
        }

        val eventProps = mutableMapOf<String, Any?>()
        eventProps["feature_category"] = "smart_assistant"
        eventProps["feature"] = "smart_assistant_food_logging"
        eventProps["feature_item"] = "smart_assistant_food_logging"
        eventProps["feature_type"] = "premium"
        eventProps["page_title"] = "smart_assistant"
        eventProps["action"] = "click"
        eventProps["meal_type"] = mealType
        // Stays nullable here, unlike the shape entry above; the inspector and the tracker see
        // null, not "null".
        eventProps["flow_id"] = flowId

        val userProps = mutableMapOf<String, Any?>()

        if (env != AvoEnv.PROD) {
            logger.invoke("[avo] Event Sent: smart_assistant_input_keyboard_tap " + "Event Props: " + eventProps.toMap() + " User Props: " + userProps.toMap())
        }

        val inspector = this.inspector
        if (inspector != null) {
            try {
                val mainImplClass = inspector.javaClass
                val method = mainImplClass.getDeclaredMethod(
                    "avoFunctionTrackSchemaFromEvent",
                    String::class.java, Map::class.java, String::class.java, String::class.java
                )
                method.isAccessible = true
                method.invoke(inspector, "smart_assistant_input_keyboard_tap", eventProps, eventId, eventVersionId)
            } catch (exception: Exception) {
                logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }

        tracker.logEvent("smart_assistant_input_keyboard_tap", eventProps)
    }

    fun trackFirstNameDelete() {
        val eventName = "first_name_delete"
        val eventId = "ZkuIfL4Kn"
        val eventVersionId = "d106a865883ff6b0df8bfe397615e68ffd80e08515a89e320fd12d2ddeede54f"

        if (env != AvoEnv.PROD || AvoBridge.isEnabled()) {
            val messages = mutableListOf<Any>()
            AvoInvoke.instance.sendEvent(eventId, eventVersionId, messages)

            if (env != AvoEnv.PROD && AvoBridge.getClient() != null || env == AvoEnv.PROD && AvoBridge.isEnabled()) {
                val eventPropsShape = mutableListOf<Map<String, Any?>>()
                eventPropsShape.add(mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "account_creation"))
                eventPropsShape.add(mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "registration"))
                eventPropsShape.add(mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "registration"))
                eventPropsShape.add(mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"))
                eventPropsShape.add(mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "save"))
                eventPropsShape.add(mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "account_first_name"))

                val userPropsShape = emptyList<Map<String, Any?>>()

                AvoBridge.reportEvent(
                    eventId,
                    eventName,
                    messages.map { it },
                    eventPropsShape,
                    userPropsShape
                )
            }
        }

        val eventProps = mutableMapOf<String, Any?>()
        eventProps["feature_category"] = "account_creation"
        eventProps["feature"] = "registration"
        eventProps["feature_item"] = "registration"
        eventProps["feature_type"] = "free"
        eventProps["action"] = "save"
        eventProps["page_title"] = "account_first_name"

        val userProps = mutableMapOf<String, Any?>()

        if (env != AvoEnv.PROD) {
            logger.invoke("[avo] Event Sent: first_name_delete " + "Event Props: " + eventProps.toMap() + " User Props: " + userProps.toMap())
        }

        val inspector = this.inspector
        if (inspector != null) {
            try {
                val mainImplClass = inspector.javaClass
                val method = mainImplClass.getDeclaredMethod(
                    "avoFunctionTrackSchemaFromEvent",
                    String::class.java, Map::class.java, String::class.java, String::class.java
                )
                method.isAccessible = true
                method.invoke(inspector, "first_name_delete", eventProps, eventId, eventVersionId)
            } catch (exception: Exception) {
                logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }

        tracker.logEvent("first_name_delete", eventProps)
    }

    fun trackEvdaTecInfo() {
        val eventName = "page_view_learning_centre_info"
        val eventId = "dwW4x5InU"
        val eventVersionId = "e661ca567339ca28f2704556759e30f581e052da8690e974c7c4418c147cb9a2"

        if (env != AvoEnv.PROD || AvoBridge.isEnabled()) {
            val messages = mutableListOf<Any>()
            AvoInvoke.instance.sendEvent(eventId, eventVersionId, messages)

            if (env != AvoEnv.PROD && AvoBridge.getClient() != null || env == AvoEnv.PROD && AvoBridge.isEnabled()) {
                val eventPropsShape = mutableListOf<Map<String, Any?>>()
                eventPropsShape.add(mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "learning_centre"))
                eventPropsShape.add(mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "learning_centre"))
                eventPropsShape.add(mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "learning_centre"))
                eventPropsShape.add(mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "premium"))
                eventPropsShape.add(mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"))
                eventPropsShape.add(mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "learning_centre_info"))

                val userPropsShape = emptyList<Map<String, Any?>>()

                AvoBridge.reportEvent(
                    eventId,
                    eventName,
                    messages.map { it },
                    eventPropsShape,
                    userPropsShape
                )
            }
        }

        val eventProps = mutableMapOf<String, Any?>()
        eventProps["feature_category"] = "learning_centre"
        eventProps["feature"] = "learning_centre"
        eventProps["feature_item"] = "learning_centre"
        eventProps["feature_type"] = "premium"
        eventProps["action"] = "view"
        eventProps["page_title"] = "learning_centre_info"

        val userProps = mutableMapOf<String, Any?>()

        if (env != AvoEnv.PROD) {
            logger.invoke("[avo] Event Sent: page_view_learning_centre_info " + "Event Props: " + eventProps.toMap() + " User Props: " + userProps.toMap())
        }

        val inspector = this.inspector
        if (inspector != null) {
            try {
                val mainImplClass = inspector.javaClass
                val method = mainImplClass.getDeclaredMethod(
                    "avoFunctionTrackSchemaFromEvent",
                    String::class.java, Map::class.java, String::class.java, String::class.java
                )
                method.isAccessible = true
                method.invoke(inspector, "page_view_learning_centre_info", eventProps, eventId, eventVersionId)
            } catch (exception: Exception) {
                logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }

        tracker.logEvent("page_view_learning_centre_info", eventProps)
    }

    fun trackSmartAssistantInputVoiceTap(
        mealType: String,
        flowId: String?
    ) {
        val eventName = "smart_assistant_input_voice_tap"
        val eventId = "cIle7323_"
        val eventVersionId = "82c3133f17915bb16df18c33a2d33808ad23b815dc6ef0a161e39ed2e01f9f64"

        if (env != AvoEnv.PROD || AvoBridge.isEnabled()) {
            val messages = mutableListOf<Any>()
            AvoInvoke.instance.sendEvent(eventId, eventVersionId, messages)

            if (env != AvoEnv.PROD && AvoBridge.getClient() != null || env == AvoEnv.PROD && AvoBridge.isEnabled()) {
                val eventPropsShape = mutableListOf<Map<String, Any?>>()
                eventPropsShape.add(mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "smart_assistant"))
                eventPropsShape.add(mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "smart_assistant_food_logging"))
                eventPropsShape.add(mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "smart_assistant_food_logging"))
                eventPropsShape.add(mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "premium"))
                eventPropsShape.add(mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "smart_assistant"))
                eventPropsShape.add(mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "click"))
                eventPropsShape.add(mapOf("id" to "UEvd3CHZz", "name" to "meal_type", "value" to mealType))
                // As in the keyboard tap event, a null flowId is sent to the bridge as the string
                // "null".
                eventPropsShape.add(mapOf("id" to "3ESOB6WJOE", "name" to "flow_id", "value" to flowId.toString()))

                val userPropsShape = emptyList<Map<String, Any?>>()

                AvoBridge.reportEvent(
                    eventId,
                    eventName,
                    messages.map { it },
                    eventPropsShape,
                    userPropsShape
                )
            }
        }

        val eventProps = mutableMapOf<String, Any?>()
        eventProps["feature_category"] = "smart_assistant"
        eventProps["feature"] = "smart_assistant_food_logging"
        eventProps["feature_item"] = "smart_assistant_food_logging"
        eventProps["feature_type"] = "premium"
        eventProps["page_title"] = "smart_assistant"
        eventProps["action"] = "click"
        eventProps["meal_type"] = mealType
        // Stays null when flowId is null, unlike the shape entry.
        eventProps["flow_id"] = flowId

        val userProps = mutableMapOf<String, Any?>()

        if (env != AvoEnv.PROD) {
            logger.invoke("[avo] Event Sent: smart_assistant_input_voice_tap " + "Event Props: " + eventProps.toMap() + " User Props: " + userProps.toMap())
        }

        val inspector = this.inspector
        if (inspector != null) {
            try {
                val mainImplClass = inspector.javaClass
                val method = mainImplClass.getDeclaredMethod(
                    "avoFunctionTrackSchemaFromEvent",
                    String::class.java, Map::class.java, String::class.java, String::class.java
                )
                method.isAccessible = true
                method.invoke(inspector, "smart_assistant_input_voice_tap", eventProps, eventId, eventVersionId)
            } catch (exception: Exception) {
                logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }

        tracker.logEvent("smart_assistant_input_voice_tap", eventProps)
    }
}
