package sh.avo

import logging.LogSink

/**
 * Each track method sends one event along up to four paths, in this order: AvoBridge reporting and
 * dispatch, a log line outside PROD, the inspector by reflection, then the tracker. inspector is
 * typed Any?, so it is reached only through reflection. batched affects only the validation check
 * in trackSmartAssistantAddToDiary.
 */
internal class AvoImpl(
    private val env: AvoEnv,
    private val batched: Boolean,
    private var inspector: Any?,
    private var tracker: EventTracker,
    private var logger: LogSink
) {

    fun trackEvdaTecCollectionView(collectionId: String) {
        // In PROD with the bridge disabled, invocation reporting and dispatch are skipped
        // entirely. Logging, the inspector and the tracker below still run.
        if ((env != AvoEnv.PROD) || AvoBridge.isEnabled) {
            val messages = mutableListOf<Any>()
            // The event id and the second string are passed to the inspector call below as well;
            // change them together.
            AvoInvoke.reportInvocation("9NRZ217AP", "ea6e062581ba8a6145f3db9aa0576087272077bff5fe02ab662f7a8b27e8c27e", messages)
            // Outside PROD, dispatch also needs a session key. In PROD the outer check has already
            // made isEnabled true, so PROD always dispatches here.
            if ((env != AvoEnv.PROD && AvoBridge.sessionKey != null) || (env == AvoEnv.PROD && AvoBridge.isEnabled)) {
                // Each entry pairs a property id with its name and a string value. A given name
                // uses the same id in every event here, so reuse it when adding a property.
                val properties = listOf(
                        mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "learning_centre"),
                        mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "learning_centre"),
                        mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "learning_centre"),
                        mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "premium"),
                        mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                        mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "learning_centre_collection"),
                        mapOf("id" to "IXCFQoLli", "name" to "collection_id", "value" to collectionId)
                )
                // These events carry no user properties. The log line prints an empty map to
                // match.
                val userProperties = emptyList<Map<String, String>>()
                // Messages have no bridge form; any queued message aborts the call.
                val bridgedMessages = messages.map { throw NullPointerException() }
                // The event name differs from the method name. It must match the name used in the
                // log line, the inspector call and tracker.track.
                AvoBridge.dispatch("9NRZ217AP", "page_view_learning_centre_collection", bridgedMessages, properties, userProperties)
            }
        }
        
        // This map must carry the same names and values as the properties list above. The log, the
        // inspector and the tracker all see this map, not that list. mapOf keeps insertion order,
        // so the log prints keys in this order.
        val props = mapOf<String, Any>("feature_category" to "learning_centre" as Any, "feature" to "learning_centre" as Any, "feature_item" to "learning_centre" as Any, "feature_type" to "premium" as Any, "action" to "view" as Any, "page_title" to "learning_centre_collection" as Any, "collection_id" to collectionId as Any)
        
        // The log line is written only outside PROD.
        if (env != AvoEnv.PROD) {
            logger("[avo] Event Sent: page_view_learning_centre_collection Event Props: ${props.toMap()} User Props: ${emptyMap<String, Any>().toMap()}")
        }
        // inspector is a var, so it is copied to a local. The copy lets the null check smart-cast
        // and reads the field once.
        val inspector = this.inspector
        if (inspector != null) {
            try {
                val inspectorClass = inspector.javaClass
                // getDeclaredMethod finds only a method declared on the inspector's own class with
                // exactly (String, Map, String, String) parameters. An inherited method or a
                // different signature throws NoSuchMethodException, which the catch below handles.
                val method =
                        inspectorClass.getDeclaredMethod(
                                "avoFunctionTrackSchemaFromEvent",
                                String::class.java,
                                Map::class.java,
                                String::class.java,
                                String::class.java
                        )
                // Lets the method be called even when it is not public.
                method.isAccessible = true
                method.invoke(
                        inspector,
                        "page_view_learning_centre_collection",
                        props,
                        "9NRZ217AP",
                        "ea6e062581ba8a6145f3db9aa0576087272077bff5fe02ab662f7a8b27e8c27e"
                )
            } catch (e: Exception) {
                // Every Exception ends up here and logs this same text. That includes a missing
                // method, an access failure, or an error raised inside the inspector method, which
                // arrives wrapped as InvocationTargetException. The event still goes to the
                // tracker afterwards.
                logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        // Runs last, whatever the env and whatever the inspector outcome. It is skipped only if
        // something above throws outside the inspector's try.
        this.tracker.track("page_view_learning_centre_collection", props)
    }
    fun trackCommunityPostReport() {
        if ((env != AvoEnv.PROD) || AvoBridge.isEnabled) {
            val messages = mutableListOf<Any>()
            AvoInvoke.reportInvocation("HVInkXRdQ", "efa9a24719441d91730e8659cda94e07e6b2bc0e6874385d1c07fe6aa87ae305", messages)
            if ((env != AvoEnv.PROD && AvoBridge.sessionKey != null) || (env == AvoEnv.PROD && AvoBridge.isEnabled)) {
                val properties = listOf(
                        mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "community"),
                        mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "journal"),
                        mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "follower_management"),
                        mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "journal"),
                        mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "click"),
                        mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free")
                )
                val userProperties = emptyList<Map<String, String>>()
                // Messages have no bridge form; any queued message aborts the call.
                val bridgedMessages = messages.map { throw NullPointerException() }
                AvoBridge.dispatch("HVInkXRdQ", "community_post_report", bridgedMessages, properties, userProperties)
            }
        }
        
        val props = mapOf<String, Any>("feature_category" to "community" as Any, "feature" to "journal" as Any, "feature_item" to "follower_management" as Any, "page_title" to "journal" as Any, "action" to "click" as Any, "feature_type" to "free" as Any)
        
        if (env != AvoEnv.PROD) {
            logger("[avo] Event Sent: community_post_report Event Props: ${props.toMap()} User Props: ${emptyMap<String, Any>().toMap()}")
        }
        val inspector = this.inspector
        if (inspector != null) {
            try {
                val inspectorClass = inspector.javaClass
                val method =
                        inspectorClass.getDeclaredMethod(
                                "avoFunctionTrackSchemaFromEvent",
                                String::class.java,
                                Map::class.java,
                                String::class.java,
                                String::class.java
                        )
                method.isAccessible = true
                method.invoke(
                        inspector,
                        "community_post_report",
                        props,
                        "HVInkXRdQ",
                        "efa9a24719441d91730e8659cda94e07e6b2bc0e6874385d1c07fe6aa87ae305"
                )
            } catch (e: Exception) {
                logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        // With no parameters, every value sent for this event is fixed.
        this.tracker.track("community_post_report", props)
    }
    fun trackEvdaTecCourseComplete(courseId: String) {
        if ((env != AvoEnv.PROD) || AvoBridge.isEnabled) {
            val messages = mutableListOf<Any>()
            AvoInvoke.reportInvocation("Ub9yQAtkg", "13aca2a7d3414decd2fdc297ad1d51bb3bfb83086dac9eb5137bf916a07c1e82", messages)
            if ((env != AvoEnv.PROD && AvoBridge.sessionKey != null) || (env == AvoEnv.PROD && AvoBridge.isEnabled)) {
                val properties = listOf(
                        mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "learning_centre"),
                        mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "learning_centre"),
                        mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "learning_centre"),
                        mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "premium"),
                        mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                        mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "learning_centre_course_complete"),
                        mapOf("id" to "umQI8-fXj", "name" to "course_id", "value" to courseId)
                )
                val userProperties = emptyList<Map<String, String>>()
                // Messages have no bridge form; any queued message aborts the call.
                val bridgedMessages = messages.map { throw NullPointerException() }
                AvoBridge.dispatch("Ub9yQAtkg", "page_view_learning_centre_course_complete", bridgedMessages, properties, userProperties)
            }
        }
        
        val props = mapOf<String, Any>("feature_category" to "learning_centre" as Any, "feature" to "learning_centre" as Any, "feature_item" to "learning_centre" as Any, "feature_type" to "premium" as Any, "action" to "view" as Any, "page_title" to "learning_centre_course_complete" as Any, "course_id" to courseId as Any)
        
        if (env != AvoEnv.PROD) {
            logger("[avo] Event Sent: page_view_learning_centre_course_complete Event Props: ${props.toMap()} User Props: ${emptyMap<String, Any>().toMap()}")
        }
        val inspector = this.inspector
        if (inspector != null) {
            try {
                val inspectorClass = inspector.javaClass
                val method =
                        inspectorClass.getDeclaredMethod(
                                "avoFunctionTrackSchemaFromEvent",
                                String::class.java,
                                Map::class.java,
                                String::class.java,
                                String::class.java
                        )
                method.isAccessible = true
                method.invoke(
                        inspector,
                        "page_view_learning_centre_course_complete",
                        props,
                        "Ub9yQAtkg",
                        "13aca2a7d3414decd2fdc297ad1d51bb3bfb83086dac9eb5137bf916a07c1e82"
                )
            } catch (e: Exception) {
                logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        this.tracker.track("page_view_learning_centre_course_complete", props)
    }
    fun trackScannedOcrResultConfirm() {
        if ((env != AvoEnv.PROD) || AvoBridge.isEnabled) {
            val messages = mutableListOf<Any>()
            AvoInvoke.reportInvocation("8dje_K13W", "ac68122d4dbf454f56027c8bd9ddd55703f38c5a55fc0c04caf41055f2385749", messages)
            if ((env != AvoEnv.PROD && AvoBridge.sessionKey != null) || (env == AvoEnv.PROD && AvoBridge.isEnabled)) {
                val properties = listOf(
                        mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "food_logging"),
                        mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "diary"),
                        mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "new_food"),
                        mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                        mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "scanned_ocr_result"),
                        mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "confirm")
                )
                val userProperties = emptyList<Map<String, String>>()
                // Messages have no bridge form; any queued message aborts the call.
                val bridgedMessages = messages.map { throw NullPointerException() }
                AvoBridge.dispatch("8dje_K13W", "scanned_ocr_result_confirm", bridgedMessages, properties, userProperties)
            }
        }
        
        val props = mapOf<String, Any>("feature" to "food_logging" as Any, "feature_category" to "diary" as Any, "feature_item" to "new_food" as Any, "feature_type" to "free" as Any, "page_title" to "scanned_ocr_result" as Any, "action" to "confirm" as Any)
        
        if (env != AvoEnv.PROD) {
            logger("[avo] Event Sent: scanned_ocr_result_confirm Event Props: ${props.toMap()} User Props: ${emptyMap<String, Any>().toMap()}")
        }
        val inspector = this.inspector
        if (inspector != null) {
            try {
                val inspectorClass = inspector.javaClass
                val method =
                        inspectorClass.getDeclaredMethod(
                                "avoFunctionTrackSchemaFromEvent",
                                String::class.java,
                                Map::class.java,
                                String::class.java,
                                String::class.java
                        )
                method.isAccessible = true
                method.invoke(
                        inspector,
                        "scanned_ocr_result_confirm",
                        props,
                        "8dje_K13W",
                        "ac68122d4dbf454f56027c8bd9ddd55703f38c5a55fc0c04caf41055f2385749"
                )
            } catch (e: Exception) {
                logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        this.tracker.track("scanned_ocr_result_confirm", props)
    }
    fun trackCommunityPostAdd(origin: String, shareTo: Avo.ShareTo, contentType: Avo.ContentType) {
        if ((env != AvoEnv.PROD) || AvoBridge.isEnabled) {
            val messages = mutableListOf<Any>()
            AvoInvoke.reportInvocation("FWXy8PdMo", "403848b9d18299c198f9aa35d9853fa91bcd219d474a62c2fdfd548d55ce21a0", messages)
            if ((env != AvoEnv.PROD && AvoBridge.sessionKey != null) || (env == AvoEnv.PROD && AvoBridge.isEnabled)) {
                val properties = listOf(
                        mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "community"),
                        mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "journal"),
                        mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "post_management"),
                        mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "journal"),
                        mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "create"),
                        mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                        mapOf("id" to "KLUSCUbtA", "name" to "origin", "value" to origin),
                        mapOf("id" to "S5QbVv9xl", "name" to "share_to", "value" to shareTo.toString()),
                        mapOf("id" to "wuJ9I1FfA", "name" to "content_type", "value" to contentType.toString())
                )
                val userProperties = emptyList<Map<String, String>>()
                // Messages have no bridge form; any queued message aborts the call.
                val bridgedMessages = messages.map { throw NullPointerException() }
                AvoBridge.dispatch("FWXy8PdMo", "community_post_add", bridgedMessages, properties, userProperties)
            }
        }
        
        // The tracker gets the underlying values of shareTo and contentType, while the bridge list
        // above got their toString(). Check both when either type changes.
        val props = mapOf<String, Any>("feature_category" to "community" as Any, "feature" to "journal" as Any, "feature_item" to "post_management" as Any, "page_title" to "journal" as Any, "action" to "create" as Any, "feature_type" to "free" as Any, "origin" to origin as Any, "share_to" to shareTo.underlying as Any, "content_type" to contentType.underlying as Any)
        
        if (env != AvoEnv.PROD) {
            logger("[avo] Event Sent: community_post_add Event Props: ${props.toMap()} User Props: ${emptyMap<String, Any>().toMap()}")
        }
        val inspector = this.inspector
        if (inspector != null) {
            try {
                val inspectorClass = inspector.javaClass
                val method =
                        inspectorClass.getDeclaredMethod(
                                "avoFunctionTrackSchemaFromEvent",
                                String::class.java,
                                Map::class.java,
                                String::class.java,
                                String::class.java
                        )
                method.isAccessible = true
                method.invoke(
                        inspector,
                        "community_post_add",
                        props,
                        "FWXy8PdMo",
                        "403848b9d18299c198f9aa35d9853fa91bcd219d474a62c2fdfd548d55ce21a0"
                )
            } catch (e: Exception) {
                logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        this.tracker.track("community_post_add", props)
    }
    fun trackSmartAssistantAddToDiary(mealType: String, smartAssistantFoodReturned: List<String>, smartAssistantFoodLogged: List<String>, smartAssistantInputContent: SmartAssistantInputContent, flowId: String?) {
        if ((env != AvoEnv.PROD) || AvoBridge.isEnabled) {
            val messages = mutableListOf<Any>()
            // Validation runs before reportInvocation so the report carries its messages. It also
            // has to run before the batched check below, which acts on them.
            messages.addAll(validateSmartAssistantInputContent(smartAssistantInputContent))
            AvoInvoke.reportInvocation("aq5Kh3qwM", "179cbebae16689c1c6d7300be49945bde527f7027c84955dc8fd928a992ca2b6", messages)
            if ((env != AvoEnv.PROD && AvoBridge.sessionKey != null) || (env == AvoEnv.PROD && AvoBridge.isEnabled)) {
                // The bridge only gets string values. Each list is joined with ", " and cut after
                // 20 items, so 25 foods give the first 20 followed by ", ...". A null flowId
                // becomes the text "null". props below keeps the full lists and the real null.
                val properties = listOf(
                        mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "smart_assistant"),
                        mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "smart_assistant_food_logging"),
                        mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "smart_assistant_food_logging"),
                        mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "premium"),
                        mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "smart_assistant_meal_results"),
                        mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "confirm"),
                        mapOf("id" to "UEvd3CHZz", "name" to "meal_type", "value" to mealType),
                        mapOf("id" to "gJoWpVrstf", "name" to "smart_assistant_food_returned", "value" to smartAssistantFoodReturned.joinToString(limit = 20)),
                        mapOf("id" to "cvElGXR4W_", "name" to "smart_assistant_food_logged", "value" to smartAssistantFoodLogged.joinToString(limit = 20)),
                        mapOf("id" to "LFMbu_LPZD", "name" to "smart_assistant_input_content", "value" to smartAssistantInputContent.toString()),
                        mapOf("id" to "3ESOB6WJOE", "name" to "flow_id", "value" to flowId.toString())
                )
                val userProperties = emptyList<Map<String, String>>()
                // Messages have no bridge form; any queued message aborts the call.
                val bridgedMessages = messages.map { throw NullPointerException() }
                AvoBridge.dispatch("aq5Kh3qwM", "smart_assistant_add_to_diary", bridgedMessages, properties, userProperties)
            }
            // Any validation message aborts the call, in either mode.
            if (batched) {
                if (messages.isNotEmpty()) {
                    throw NullPointerException()
                }
            } else {
                messages.forEach { throw NullPointerException() }
            }
        }
        
        // The map allows null values because flow_id may be null. smart_assistant_input_content is
        // a nested map of market, language, version and user_input, not the toString() form sent
        // to the bridge.
        val props = mapOf<String, Any?>("feature_category" to "smart_assistant" as Any, "feature" to "smart_assistant_food_logging" as Any, "feature_item" to "smart_assistant_food_logging" as Any, "feature_type" to "premium" as Any, "page_title" to "smart_assistant_meal_results" as Any, "action" to "confirm" as Any, "meal_type" to mealType as Any, "smart_assistant_food_returned" to smartAssistantFoodReturned as Any, "smart_assistant_food_logged" to smartAssistantFoodLogged as Any, "smart_assistant_input_content" to mapOf("market" to smartAssistantInputContent.market().underlying as Any, "language" to smartAssistantInputContent.language().underlying as Any, "version" to smartAssistantInputContent.version() as Any, "user_input" to smartAssistantInputContent.userInput() as Any) as Any, "flow_id" to flowId)
        
        if (env != AvoEnv.PROD) {
            logger("[avo] Event Sent: smart_assistant_add_to_diary Event Props: ${props.toMap()} User Props: ${emptyMap<String, Any>().toMap()}")
        }
        val inspector = this.inspector
        if (inspector != null) {
            try {
                val inspectorClass = inspector.javaClass
                val method =
                        inspectorClass.getDeclaredMethod(
                                "avoFunctionTrackSchemaFromEvent",
                                String::class.java,
                                Map::class.java,
                                String::class.java,
                                String::class.java
                        )
                method.isAccessible = true
                method.invoke(
                        inspector,
                        "smart_assistant_add_to_diary",
                        props,
                        "aq5Kh3qwM",
                        "179cbebae16689c1c6d7300be49945bde527f7027c84955dc8fd928a992ca2b6"
                )
            } catch (e: Exception) {
                logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        this.tracker.track("smart_assistant_add_to_diary", props)
    }


}
