package sh.avo

/**
 * Every track method runs the same steps in the same order: Avo Inspector and bridge reporting,
 * then a debug log outside PROD, then the reflective inspector call, then tracker.track. The
 * constructor is private, so only code inside this class can create an instance. Exceptions from
 * AvoInvoke or AvoBridge are not caught here, so one thrown there also skips tracker.track for
 * that event.
 */
class AvoImpl private constructor(
    private val env: AvoEnv,
    private var inspectorInstance: Any?,
    private var logger: (String) -> Unit,
    private var tracker: EventTracker,
) {
    /**
     * PAGE VIEW MEAL PLAN SHOPPING LIST
     *
     */
    fun trackPageViewMealPlanShoppingList(
        mealPlanId: String,
        mealPlanCatalogueId: String,
        mealPlanCalorieBand: String,
    ) {
        // Avo Inspector tracking
        if (this.env != AvoEnv.PROD || AvoBridge.isEnabled) {
            // The same list object goes to sendEvent and then, as props, to enqueue. Replacing it
            // between the two calls would give them different lists.
            val bodyAnalyticsSources = mutableListOf<Map<String, Any>>()
            // This runs in every non-PROD environment, and in PROD only while AvoBridge.isEnabled
            // is true. The streamId and schemaId must match the ones used in enqueue and in the
            // reflective call below.
            AvoInvoke.instance.sendEvent(
                streamId = "zFdTHPW7N",
                schemaId = "e400e1d940b3614e1f3a65282172e9bb1ac712aa979e8137e70a575e1b95cfca",
                analyticsSources = bodyAnalyticsSources
            )
            // && binds tighter than ||, so this reads (not PROD and a current user id exists) or
            // (PROD and bridge enabled). Outside PROD with no user id, sendEvent still runs but
            // nothing is enqueued. In PROD the second half is always true here, because the outer
            // check already required isEnabled.
            if (this.env != AvoEnv.PROD && AvoBridge.currentUserId()
                != null || this.env == AvoEnv.PROD && AvoBridge.isEnabled
            ) {
                // Each entry pairs a property id with its name and value. A property name keeps
                // the same id in every event; for example, feature_category always uses
                // q78xeOuhZt. The constant values repeat the props map below, so both must change
                // together.
                val propertiesAvoFunction = listOf(
                    mutableMapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "diary"),
                    mutableMapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "meal_plan"),
                    mutableMapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "meal_plan"),
                    mutableMapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "meal_plan_shopping_list"),
                    mutableMapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                    mutableMapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "premium"),
                    mutableMapOf("id" to "DMe4SpD1P", "name" to "meal_plan_id", "value" to mealPlanId),
                    mutableMapOf(
                        "id" to "hqjFfUvYq",
                        "name" to "meal_plan_catalogue_id",
                        "value" to mealPlanCatalogueId
                    ),
                    mutableMapOf(
                        "id" to "1NUDGfwNl",
                        "name" to "meal_plan_calorie_band",
                        "value" to mealPlanCalorieBand
                    )
                )
                // userPropsAvoFunction is empty because this event carries no user properties.
                AvoBridge.enqueue(
                    streamId = "zFdTHPW7N",
                    eventName = "page_view_meal_plan_shopping_list",
                    props = bodyAnalyticsSources,
                    propsAvoFunction = propertiesAvoFunction,
                    userPropsAvoFunction = listOf()
                )
            }
        }

        // Event Tracking
        val props = mapOf(
            "feature_category" to "diary",
            "feature" to "meal_plan",
            "feature_item" to "meal_plan",
            "page_title" to "meal_plan_shopping_list",
            "action" to "view",
            "feature_type" to "premium",
            "meal_plan_id" to mealPlanId,
            "meal_plan_catalogue_id" to mealPlanCatalogueId,
            "meal_plan_calorie_band" to mealPlanCalorieBand
        )
        // This is always empty and is only used in the debug log line.
        val userProps = emptyMap<String, Any>()

        // The event is printed only outside PROD.
        if (env != AvoEnv.PROD) {
            logger("[avo] Event Sent: page_view_meal_plan_shopping_list Event Props: ${props.toMap()} User Props: ${userProps.toMap()}")
        }

        // inspectorInstance is copied to a local val because it is a var, and a var would not
        // smart-cast after the null check. A null inspector skips the schema call and logs
        // nothing.
        val inspector = inspectorInstance
        if (inspector != null) {
            try {
                val avoInspectorClazz = inspector::class.java
                // getDeclaredMethod only searches methods declared on the runtime class itself,
                // not inherited ones. It needs the exact parameter types String, Map, String,
                // String.
                val avoFunctionTrackSchemaFromEvent =
                    avoInspectorClazz.getDeclaredMethod(
                        "avoFunctionTrackSchemaFromEvent",
                        String::class.java,
                        Map::class.java,
                        String::class.java,
                        String::class.java
                    )
                // A declared method may be non-public, and without this call invoke would throw
                // IllegalAccessException.
                avoFunctionTrackSchemaFromEvent.setAccessible(true)
                // The arguments follow the looked-up signature: event name, props, stream id,
                // schema id.
                avoFunctionTrackSchemaFromEvent.invoke(
                    inspector,
                    "page_view_meal_plan_shopping_list",
                    props,
                    "zFdTHPW7N",
                    "e400e1d940b3614e1f3a65282172e9bb1ac712aa979e8137e70a575e1b95cfca"
                )
            } catch (e: java.lang.Exception) {
                // Every failure lands here: a missing method, an access error, or an exception
                // thrown inside the inspector, which arrives wrapped in InvocationTargetException.
                // Only a message is logged, and execution continues to tracker.track.
                logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        // This runs in every environment, whatever the inspector outcome, with the same props map
        // the inspector received.
        tracker.track("page_view_meal_plan_shopping_list", props)
    }

    /**
     * SMART ASSISTANT UPSELL TAP
     *
     */
    fun trackSmartAssistantUpsellTap() {
        // Avo Inspector tracking
        if (this.env != AvoEnv.PROD || AvoBridge.isEnabled) {
            // This follows the same sequence as trackPageViewMealPlanShoppingList. The event takes
            // no arguments, so every property value is a constant.
            val bodyAnalyticsSources = mutableListOf<Map<String, Any>>()
            AvoInvoke.instance.sendEvent(
                streamId = "mS1OUqSY5",
                schemaId = "5eb69d4b3f1fb118a6ba563cfc5a3ee776766d2779ce443bd94b4fd9a20446cb",
                analyticsSources = bodyAnalyticsSources
            )
            // This is the same gate: outside PROD a current user id is required, and in PROD
            // isEnabled is enough.
            if (this.env != AvoEnv.PROD && AvoBridge.currentUserId()
                != null || this.env == AvoEnv.PROD && AvoBridge.isEnabled
            ) {
                // Values here must stay identical to the props map below, which lists the same
                // seven properties.
                val propertiesAvoFunction = listOf(
                    mutableMapOf(
                        "id" to "QzBszPQEs6",
                        "name" to "feature",
                        "value" to "smart_assistant_food_logging"
                    ),
                    mutableMapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "smart_assistant_food_logging"),
                    mutableMapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "smart_assistant"),
                    mutableMapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                    mutableMapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "diary"),
                    mutableMapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "click"),
                    mutableMapOf("id" to "s3TRv759tN", "name" to "button_version", "value" to "upsell")
                )
                AvoBridge.enqueue(
                    streamId = "mS1OUqSY5",
                    eventName = "smart_assistant_upsell_tap",
                    props = bodyAnalyticsSources,
                    propsAvoFunction = propertiesAvoFunction,
                    userPropsAvoFunction = listOf()
                )
            }
        }

        // Event Tracking
        val props = mapOf(
            "feature" to "smart_assistant_food_logging",
            "feature_item" to "smart_assistant_food_logging",
            "feature_category" to "smart_assistant",
            "feature_type" to "free",
            "page_title" to "diary",
            "action" to "click",
            "button_version" to "upsell"
        )
        // This is always empty and is only used in the debug log line.
        val userProps = emptyMap<String, Any>()

        if (env != AvoEnv.PROD) {
            logger("[avo] Event Sent: smart_assistant_upsell_tap Event Props: ${props.toMap()} User Props: ${userProps.toMap()}")
        }

        // A null inspector silently skips the schema call; tracking still happens below.
        val inspector = inspectorInstance
        if (inspector != null) {
            try {
                val avoInspectorClazz = inspector::class.java
                val avoFunctionTrackSchemaFromEvent =
                    avoInspectorClazz.getDeclaredMethod(
                        "avoFunctionTrackSchemaFromEvent",
                        String::class.java,
                        Map::class.java,
                        String::class.java,
                        String::class.java
                    )
                avoFunctionTrackSchemaFromEvent.setAccessible(true)
                avoFunctionTrackSchemaFromEvent.invoke(
                    inspector,
                    "smart_assistant_upsell_tap",
                    props,
                    "mS1OUqSY5",
                    "5eb69d4b3f1fb118a6ba563cfc5a3ee776766d2779ce443bd94b4fd9a20446cb"
                )
            } catch (e: java.lang.Exception) {
                logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        // This runs even when the inspector call failed, because that failure is caught above.
        tracker.track("smart_assistant_upsell_tap", props)
    }

    /**
     * LEARNING CENTRE COURSE COMPLETE SURVEY SUBMIT
     *
     */
    fun trackEvdaTecCourseCompleteSurveySubmit(
        courseId: String,
        starRating: String,
        evdaTecSurveyFeedback: String,
    ) {
        // Avo Inspector tracking
        if (this.env != AvoEnv.PROD || AvoBridge.isEnabled) {
            // The same list object is passed to sendEvent and enqueue, as in the other track
            // methods.
            val bodyAnalyticsSources = mutableListOf<Map<String, Any>>()
            AvoInvoke.instance.sendEvent(
                streamId = "fjMeHS2qk",
                schemaId = "b38ee20e0c4bc9c439f3dfabc52bf30edca4d3f9563e7649308ca9e952065068",
                analyticsSources = bodyAnalyticsSources
            )
            // Outside PROD with no current user id, nothing is enqueued for this survey event.
            if (this.env != AvoEnv.PROD && AvoBridge.currentUserId()
                != null || this.env == AvoEnv.PROD && AvoBridge.isEnabled
            ) {
                // starRating and the feedback text are passed through unchanged as Strings; no
                // range or length check happens here.
                val propertiesAvoFunction = listOf(
                    mutableMapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "learning_centre"),
                    mutableMapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "learning_centre"),
                    mutableMapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "learning_centre"),
                    mutableMapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "premium"),
                    mutableMapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "confirm"),
                    mutableMapOf(
                        "id" to "bUA6F-Cz6e",
                        "name" to "page_title",
                        "value" to "learning_centre_course_survey"
                    ),
                    mutableMapOf("id" to "umQI8-fXj", "name" to "course_id", "value" to courseId),
                    mutableMapOf("id" to "vOUKKcKu5", "name" to "star_rating", "value" to starRating),
                    mutableMapOf(
                        "id" to "x5JKKdQYB",
                        "name" to "learning_centre_survey_feedback",
                        "value" to evdaTecSurveyFeedback
                    )
                )
                // eventName must match the name passed to the inspector and to tracker.track.
                AvoBridge.enqueue(
                    streamId = "fjMeHS2qk",
                    eventName = "learning_centre_course_complete_survey_submit",
                    props = bodyAnalyticsSources,
                    propsAvoFunction = propertiesAvoFunction,
                    userPropsAvoFunction = listOf()
                )
            }
        }

        // Event Tracking
        val props = mapOf(
            "feature_category" to "learning_centre",
            "feature" to "learning_centre",
            "feature_item" to "learning_centre",
            "feature_type" to "premium",
            "action" to "confirm",
            "page_title" to "learning_centre_course_survey",
            "course_id" to courseId,
            "star_rating" to starRating,
            "learning_centre_survey_feedback" to evdaTecSurveyFeedback
        )
        val userProps = emptyMap<String, Any>()

        if (env != AvoEnv.PROD) {
            logger("[avo] Event Sent: learning_centre_course_complete_survey_submit Event Props: ${props.toMap()} User Props: ${userProps.toMap()}")
        }

        val inspector = inspectorInstance
        if (inspector != null) {
            try {
                val avoInspectorClazz = inspector::class.java
                val avoFunctionTrackSchemaFromEvent =
                    avoInspectorClazz.getDeclaredMethod(
                        "avoFunctionTrackSchemaFromEvent",
                        String::class.java,
                        Map::class.java,
                        String::class.java,
                        String::class.java
                    )
                avoFunctionTrackSchemaFromEvent.setAccessible(true)
                avoFunctionTrackSchemaFromEvent.invoke(
                    inspector,
                    "learning_centre_course_complete_survey_submit",
                    props,
                    "fjMeHS2qk",
                    "b38ee20e0c4bc9c439f3dfabc52bf30edca4d3f9563e7649308ca9e952065068"
                )
            } catch (e: java.lang.Exception) {
                logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        // The free-text feedback is sent unchanged in props to the tracker in every environment.
        tracker.track("learning_centre_course_complete_survey_submit", props)
    }

    /**
     * PAGE VIEW MEAL PLANNER
     *
     */
    fun trackPageViewMealPlanner(
        mealPlanId: String,
        mealPlanCatalogueId: String,
        mealPlanCalorieBand: String,
    ) {
        // Avo Inspector tracking
        if (this.env != AvoEnv.PROD || AvoBridge.isEnabled) {
            // This shares the property ids of trackPageViewMealPlanShoppingList but uses its own
            // stream id and schema id.
            val bodyAnalyticsSources = mutableListOf<Map<String, Any>>()
            AvoInvoke.instance.sendEvent(
                streamId = "j3YTBLrsG",
                schemaId = "cf730620ec40fa38952891c84671f58d414d7fdaef3494a14cc096b1c4f3f68c",
                analyticsSources = bodyAnalyticsSources
            )
            if (this.env != AvoEnv.PROD && AvoBridge.currentUserId()
                != null || this.env == AvoEnv.PROD && AvoBridge.isEnabled
            ) {
                // Only page_title differs from the shopping list event; the meal plan ids use the
                // same property ids DMe4SpD1P, hqjFfUvYq and 1NUDGfwNl.
                val propertiesAvoFunction = listOf(
                    mutableMapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "diary"),
                    mutableMapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "meal_plan"),
                    mutableMapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "meal_plan"),
                    mutableMapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "meal_planner"),
                    mutableMapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                    mutableMapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "premium"),
                    mutableMapOf("id" to "DMe4SpD1P", "name" to "meal_plan_id", "value" to mealPlanId),
                    mutableMapOf(
                        "id" to "hqjFfUvYq",
                        "name" to "meal_plan_catalogue_id",
                        "value" to mealPlanCatalogueId
                    ),
                    mutableMapOf(
                        "id" to "1NUDGfwNl",
                        "name" to "meal_plan_calorie_band",
                        "value" to mealPlanCalorieBand
                    )
                )
                AvoBridge.enqueue(
                    streamId = "j3YTBLrsG",
                    eventName = "page_view_meal_planner",
                    props = bodyAnalyticsSources,
                    propsAvoFunction = propertiesAvoFunction,
                    userPropsAvoFunction = listOf()
                )
            }
        }

        // Event Tracking
        val props = mapOf(
            "feature_category" to "diary",
            "feature" to "meal_plan",
            "feature_item" to "meal_plan",
            "page_title" to "meal_planner",
            "action" to "view",
            "feature_type" to "premium",
            "meal_plan_id" to mealPlanId,
            "meal_plan_catalogue_id" to mealPlanCatalogueId,
            "meal_plan_calorie_band" to mealPlanCalorieBand
        )
        val userProps = emptyMap<String, Any>()

        if (env != AvoEnv.PROD) {
            logger("[avo] Event Sent: page_view_meal_planner Event Props: ${props.toMap()} User Props: ${userProps.toMap()}")
        }

        val inspector = inspectorInstance
        if (inspector != null) {
            try {
                val avoInspectorClazz = inspector::class.java
                val avoFunctionTrackSchemaFromEvent =
                    avoInspectorClazz.getDeclaredMethod(
                        "avoFunctionTrackSchemaFromEvent",
                        String::class.java,
                        Map::class.java,
                        String::class.java,
                        String::class.java
                    )
                avoFunctionTrackSchemaFromEvent.setAccessible(true)
                avoFunctionTrackSchemaFromEvent.invoke(
                    inspector,
                    "page_view_meal_planner",
                    props,
                    "j3YTBLrsG",
                    "cf730620ec40fa38952891c84671f58d414d7fdaef3494a14cc096b1c4f3f68c"
                )
            } catch (e: java.lang.Exception) {
                logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        // This runs after the inspector step whether or not that step succeeded.
        tracker.track("page_view_meal_planner", props)
    }

    /**
     * STREAK TOGGLE
     *
     * Tracks the streak toggle state
     */
    fun trackStreakToggle(
        toggleValue: Avo.ToggleValue,
    ) {
        // Avo Inspector tracking
        if (this.env != AvoEnv.PROD || AvoBridge.isEnabled) {
            // The same list object is passed to sendEvent and enqueue, as in the other track
            // methods.
            val bodyAnalyticsSources = mutableListOf<Map<String, Any>>()
            AvoInvoke.instance.sendEvent(
                streamId = "FEQg9LqiC",
                schemaId = "d89f808244ab60b16628e45b5f8b69ab8035c93968e3bffd14642942819b121b",
                analyticsSources = bodyAnalyticsSources
            )
            // This is the same environment and user id gate as in the other track methods.
            if (this.env != AvoEnv.PROD && AvoBridge.currentUserId()
                != null || this.env == AvoEnv.PROD && AvoBridge.isEnabled
            ) {
                val propertiesAvoFunction = listOf(
                    mutableMapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "settings"),
                    mutableMapOf(
                        "id" to "QzBszPQEs6",
                        "name" to "feature",
                        "value" to "diary_preferences"
                    ),
                    mutableMapOf(
                        "id" to "glBinrFaaB",
                        "name" to "feature_item",
                        "value" to "diary_preferences"
                    ),
                    mutableMapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "settings"),
                    mutableMapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "edit"),
                    mutableMapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                    mutableMapOf("id" to "FHEaQ0ytfx", "name" to "toggle_value", "value" to toggleValue.toString())
                )
                AvoBridge.enqueue(
                    streamId = "FEQg9LqiC",
                    eventName = "streak_toggle",
                    props = bodyAnalyticsSources,
                    propsAvoFunction = propertiesAvoFunction,
                    userPropsAvoFunction = listOf()
                )
            }
        }

        // Event Tracking
        val props = mapOf(
            "feature_category" to "settings",
            "feature" to "diary_preferences",
            "feature_item" to "diary_preferences",
            "page_title" to "settings",
            "action" to "edit",
            "feature_type" to "free",
            "toggle_value" to toggleValue.underlying
        )
        // This is always empty and is only used in the debug log line.
        val userProps = emptyMap<String, Any>()

        if (env != AvoEnv.PROD) {
            logger("[avo] Event Sent: streak_toggle Event Props: ${props.toMap()} User Props: ${userProps.toMap()}")
        }

        val inspector = inspectorInstance
        if (inspector != null) {
            try {
                val avoInspectorClazz = inspector::class.java
                val avoFunctionTrackSchemaFromEvent =
                    avoInspectorClazz.getDeclaredMethod(
                        "avoFunctionTrackSchemaFromEvent",
                        String::class.java,
                        Map::class.java,
                        String::class.java,
                        String::class.java
                    )
                avoFunctionTrackSchemaFromEvent.setAccessible(true)
                // props here holds toggleValue.underlying under toggle_value.
                avoFunctionTrackSchemaFromEvent.invoke(
                    inspector,
                    "streak_toggle",
                    props,
                    "FEQg9LqiC",
                    "d89f808244ab60b16628e45b5f8b69ab8035c93968e3bffd14642942819b121b"
                )
            } catch (e: java.lang.Exception) {
                logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        tracker.track("streak_toggle", props)
    }

    /**
     * LEARNING CENTRE COURSE SAVE
     *
     * User saves a course from the course page
     */
    fun trackEvdaTecCourseSave(
        courseId: String,
    ) {
        // Avo Inspector tracking
        if (this.env != AvoEnv.PROD || AvoBridge.isEnabled) {
            // This event has a single argument; all other values are constants shared with the
            // props map below.
            val bodyAnalyticsSources = mutableListOf<Map<String, Any>>()
            AvoInvoke.instance.sendEvent(
                streamId = "3J6ik8fK4",
                schemaId = "ab7f1f899f7bd7a9629fe12ca41944afc745ded2ece5ac1774fee74038b24b23",
                analyticsSources = bodyAnalyticsSources
            )
            if (this.env != AvoEnv.PROD && AvoBridge.currentUserId()
                != null || this.env == AvoEnv.PROD && AvoBridge.isEnabled
            ) {
                // course_id uses the same property id umQI8-fXj as in
                // trackEvdaTecCourseCompleteSurveySubmit.
                val propertiesAvoFunction = listOf(
                    mutableMapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "learning_centre"),
                    mutableMapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "learning_centre"),
                    mutableMapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "learning_centre"),
                    mutableMapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "premium"),
                    mutableMapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "save"),
                    mutableMapOf(
                        "id" to "bUA6F-Cz6e",
                        "name" to "page_title",
                        "value" to "learning_centre_course"
                    ),
                    mutableMapOf("id" to "umQI8-fXj", "name" to "course_id", "value" to courseId)
                )
                AvoBridge.enqueue(
                    streamId = "3J6ik8fK4",
                    eventName = "learning_centre_course_save",
                    props = bodyAnalyticsSources,
                    propsAvoFunction = propertiesAvoFunction,
                    userPropsAvoFunction = listOf()
                )
            }
        }

        // Event Tracking
        val props = mapOf(
            "feature_category" to "learning_centre",
            "feature" to "learning_centre",
            "feature_item" to "learning_centre",
            "feature_type" to "premium",
            "action" to "save",
            "page_title" to "learning_centre_course",
            "course_id" to courseId
        )
        val userProps = emptyMap<String, Any>()

        if (env != AvoEnv.PROD) {
            logger("[avo] Event Sent: learning_centre_course_save Event Props: ${props.toMap()} User Props: ${userProps.toMap()}")
        }

        // A null inspector skips the schema call without any log.
        val inspector = inspectorInstance
        if (inspector != null) {
            try {
                val avoInspectorClazz = inspector::class.java
                val avoFunctionTrackSchemaFromEvent =
                    avoInspectorClazz.getDeclaredMethod(
                        "avoFunctionTrackSchemaFromEvent",
                        String::class.java,
                        Map::class.java,
                        String::class.java,
                        String::class.java
                    )
                avoFunctionTrackSchemaFromEvent.setAccessible(true)
                avoFunctionTrackSchemaFromEvent.invoke(
                    inspector,
                    "learning_centre_course_save",
                    props,
                    "3J6ik8fK4",
                    "ab7f1f899f7bd7a9629fe12ca41944afc745ded2ece5ac1774fee74038b24b23"
                )
            } catch (e: java.lang.Exception) {
                logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        // This runs in every environment after the inspector step.
        tracker.track("learning_centre_course_save", props)
    }
}
