package sh.avo

import android.util.Log
import app.analytics.DebuggerBridge
import app.analytics.EventListener
import app.analytics.EventSender
import app.analytics.FoodNutrients
import app.analytics.SmartAssistantInputContent
import java.lang.reflect.Method

// Tracking functions for meal plans, onboarding, widgets and journals, plus the shared setup.
class Avo internal constructor(env: AvoEnv, devRudderstackDestination: EventListener, inspector: Any? = null, private val strict: Boolean = true) {

    /**
     * env decides logging, schema gating and the meta event. Only PROD suppresses them.
     */
    private val env: AvoEnv
    private var tracker: EventListener
    /**
     * This stays null unless an instance is passed to the constructor. Every tracking function
     * skips the inspector step while it is null.
     */
    private var inspector: Any? = null
    /**
     * The default logger writes to Logcat at debug level with tag "Avo". It receives both event
     * logs and inspector errors.
     */
    private var logger: (String) -> Unit = { Log.d("Avo", it) }

    /**
     * env and tracker are assigned before the try so the catch block can hand both to fallback.
     */
    init {
        this.env = env
        this.tracker = devRudderstackDestination
        try {
            when (env) {
                AvoEnv.PROD -> devRudderstackDestination.onMakeWithApiKey(env, null)
                AvoEnv.DEV -> devRudderstackDestination.onMakeWithApiKey(env, null)
                else -> {
                    Log.e("Avo", "No staging key is set for Dev RudderStack. Head to destination settings in Avo to set a staging key.")
                    tracker.onMakeWithApiKey(env, null)
                }
            }
        } catch (e: AvoException) {
            // Only AvoException switches the destination to fallback. Any other exception from
            // init escapes and aborts construction.
            tracker.onInit(this.env)
        }
        if (this.env != AvoEnv.PROD) {
            // The init meta event is never sent in PROD.
            EventSender.sendTypedEvent("init", listOf<Any>())
        }
        // The Inspector presence check runs only when no instance is passed. A passed instance is
        // kept in every environment, PROD included.
        if (inspector == null) {
            var hasInspector = false
            try {
                // Class.forName also initialises the class when it is found.
                // ClassNotFoundException means the Inspector library is not on the classpath.
                Class.forName("app.avo.inspector.AvoInspector")
                hasInspector = true
            } catch (e: ClassNotFoundException) {
                // Avo Inspector is not bundled with the app
            }
            // Outside PROD, an Inspector on the classpath that was not passed in is reported.
            if (env != AvoEnv.PROD && hasInspector) {
                // Strict mode turns the warning into an IllegalArgumentException. By then the
                // destination is already initialised and the init meta event already sent.
                if (strict) {
                    throw IllegalArgumentException("[Avo Strict Mode] You have Avo Inspector enabled and included in your project. You should pass AvoInspector instance to the constructor to utilize Avo Inspector.")
                }
                Log.e("AvoLogger", "You have Avo Inspector enabled and included in your project. You should pass AvoInspector instance to the constructor to utilize Avo Inspector..")
            }
        } else {
            this.inspector = inspector
        }
    }

    private fun objectSchemas(value: SmartAssistantInputContent): List<Any> {
        return ArrayList()
    }

    // Hands an event to the mobile debugger, when one is attached.
    private fun publishEvent(eventId: String, eventName: String, messages: List<Any?>, eventProperties: List<Any?>, userProperties: List<Any?>) {
        DebuggerBridge.publish(eventName, eventId, messages, eventProperties, userProperties)
    }

    fun trackMealPlanDeleted(mealPlanId: String, mealPlanCatalogueId: String, mealPlanCalorieBand: String) {      
        
        // Outside PROD the event is always reported. In PROD it is reported only when
        // DebuggerBridge.isDebuggerEnabled() allows it.
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
          // No object-typed properties are used here, so this list stays empty for both sendEvent
          // and sendSchema.
          val __schemas = ArrayList<Any>()
          EventSender.sendEvent("BeuwBPOvi", "4ef8fd78d45c00eeb28e633dbbea8a26ceda80490f8801a471b861c1121d534f", __schemas)
          // The schema is sent only if a bridge session exists outside PROD, or shouldSend() holds
          // in PROD.
          if ((env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null) || (env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled())) {
            // Each entry pairs a property id with its name and value. An id is the same across
            // events; for example, feature_category is always q78xeOuhZt. Keep names and values in
            // step with the map built below.
            val __rootChildren = listOf<Map<String,Any>>(mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "diary"), mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "meal_plan"), mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "my_meal_plans"), mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "delete"), mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "premium"), mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "meal_plan"), mapOf("id" to "DMe4SpD1P", "name" to "meal_plan_id", "value" to mealPlanId), mapOf("id" to "hqjFfUvYq", "name" to "meal_plan_catalogue_id", "value" to mealPlanCatalogueId), mapOf("id" to "1NUDGfwNl", "name" to "meal_plan_calorie_band", "value" to mealPlanCalorieBand))
            publishEvent("BeuwBPOvi", "meal_plan_delete", __schemas.map { it.toString() }, __rootChildren, listOf<Map<String,Any>>())
          }
        }
        // These keys and values must match the schema children above. Constants come first, then
        // the caller's arguments.
        val __rootEventProps = mutableMapOf<String, Any>()
        __rootEventProps["feature_category"] = "diary"
        __rootEventProps["feature"] = "meal_plan"
        __rootEventProps["page_title"] = "my_meal_plans"
        __rootEventProps["action"] = "delete"
        __rootEventProps["feature_type"] = "premium"
        __rootEventProps["feature_item"] = "meal_plan"
        __rootEventProps["meal_plan_id"] = mealPlanId
        __rootEventProps["meal_plan_catalogue_id"] = mealPlanCatalogueId
        __rootEventProps["meal_plan_calorie_band"] = mealPlanCalorieBand
        // No user properties are set, so the log always shows an empty map.
        val __userProps = mutableMapOf<String, Any>()
        // Event logging through logger happens only outside PROD.
        if (env != AvoEnv.PROD) {
            val __eventProps = __rootEventProps.toMap()
            val __paramsObj = __userProps.toMap()
            logger("[avo] Event Sent: meal_plan_delete Event Props: $__eventProps User Props: $__paramsObj")
        }
            if (inspector != null) {
                try {
                    // getDeclaredMethod finds only methods declared on the inspector's own class,
                    // not inherited ones. It must match the exact signature (String, Map, String,
                    // String). isAccessible lets a non-public method be called.
                    val avoFunctionTrackSchemaFromEvent = inspector!!.javaClass.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java,String::class.java)
                    avoFunctionTrackSchemaFromEvent.isAccessible = true
                    // The same mutable map later given to tracker.track is passed to the
                    // inspector.
                    avoFunctionTrackSchemaFromEvent.invoke(inspector, "meal_plan_delete", __rootEventProps, "BeuwBPOvi" , "4ef8fd78d45c00eeb28e633dbbea8a26ceda80490f8801a471b861c1121d534f")
                } catch (e: Exception) {
                    logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
                }
            }
        // Tracking runs last and does not depend on the schema or inspector steps.
        tracker.logEvent("meal_plan_delete", __rootEventProps)
    }

    fun pageViewOnboardingFirstName() {
        
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
          // Same gating as trackMealPlanDeleted. No parameters are used, so every property is a
          // constant.
          val __schemas = ArrayList<Any>()
          EventSender.sendEvent("kbHVpPwkWc", "8d5c02311f72e83c150f83586dc5566cfa596307ea7018cde3ef947cc2ba01d7", __schemas)
          if ((env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null) || (env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled())) {
            val __rootChildren = listOf<Map<String,Any>>(mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"), mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "account_creation"), mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "registration"), mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "registration"), mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"), mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "onboarding_first_name"))
            publishEvent("kbHVpPwkWc", "page_view_onboarding_first_name", __schemas.map { it.toString() }, __rootChildren, listOf<Map<String,Any>>())
          }
        }
        val __rootEventProps = mutableMapOf<String, Any>()
        __rootEventProps["feature_type"] = "free"
        __rootEventProps["feature_category"] = "account_creation"
        __rootEventProps["feature"] = "registration"
        __rootEventProps["feature_item"] = "registration"
        __rootEventProps["action"] = "view"
        __rootEventProps["page_title"] = "onboarding_first_name"
        val __userProps = mutableMapOf<String, Any>()
        if (env != AvoEnv.PROD) {
            val __eventProps = __rootEventProps.toMap()
            val __paramsObj = __userProps.toMap()
            logger("[avo] Event Sent: page_view_onboarding_first_name Event Props: $__eventProps User Props: $__paramsObj")
        }
            if (inspector != null) {
                try {
                    val avoFunctionTrackSchemaFromEvent = inspector!!.javaClass.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java,String::class.java)
                    avoFunctionTrackSchemaFromEvent.isAccessible = true
                    avoFunctionTrackSchemaFromEvent.invoke(inspector, "page_view_onboarding_first_name", __rootEventProps, "kbHVpPwkWc" , "8d5c02311f72e83c150f83586dc5566cfa596307ea7018cde3ef947cc2ba01d7")
                } catch (e: Exception) {
                    logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
                }
            }
        tracker.logEvent("page_view_onboarding_first_name", __rootEventProps)
    }

    fun trackWidgetAdd(widget: List<Avo.Widget>) {
        
        // Same gating and inspector handling as the other functions. Only the widget property
        // depends on input.
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
          val __schemas = ArrayList<Any>()
          EventSender.sendEvent("1Z3E51Um7N", "a66a611c2e1b4be073af89207360316986f8ab0733696e21cfb362924912aaea", __schemas)
          if ((env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null) || (env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled())) {
            // The schema value is a string from each Widget's toString, cut after 20 elements. For
            // example, 22 widgets give "w1, w2, …, w20, ...". An empty list gives "".
            val __rootChildren = listOf<Map<String,Any>>(mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "widgets"), mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "widgets"), mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "widgets"), mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "confirm"), mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"), mapOf("id" to "VbTYpkc129", "name" to "widget", "value" to widget.joinToString(limit = 20)))
            publishEvent("1Z3E51Um7N", "widget_add", __schemas.map { it.toString() }, __rootChildren, listOf<Map<String,Any>>())
          }
        }
        val __rootEventProps = mutableMapOf<String, Any>()
        __rootEventProps["feature_category"] = "widgets"
        __rootEventProps["feature"] = "widgets"
        __rootEventProps["feature_item"] = "widgets"
        __rootEventProps["action"] = "confirm"
        __rootEventProps["feature_type"] = "free"
        // Unlike the schema string above, the tracked property is the full list of underlying
        // values with no limit.
        __rootEventProps["widget"] = widget.map { it.underlying }
        val __userProps = mutableMapOf<String, Any>()
        if (env != AvoEnv.PROD) {
            val __eventProps = __rootEventProps.toMap()
            val __paramsObj = __userProps.toMap()
            logger("[avo] Event Sent: widget_add Event Props: $__eventProps User Props: $__paramsObj")
        }
            if (inspector != null) {
                try {
                    val avoFunctionTrackSchemaFromEvent = inspector!!.javaClass.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java,String::class.java)
                    avoFunctionTrackSchemaFromEvent.isAccessible = true
                    avoFunctionTrackSchemaFromEvent.invoke(inspector, "widget_add", __rootEventProps, "1Z3E51Um7N" , "a66a611c2e1b4be073af89207360316986f8ab0733696e21cfb362924912aaea")
                } catch (e: Exception) {
                    logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
                }
            }
        tracker.logEvent("widget_add", __rootEventProps)
    }

    fun downloadMealPlan(mealPlanId: String, mealPlanCatalogueId: String, mealPlanCalorieBand: String) {      
        
        // Same flow as trackMealPlanDeleted, with the three meal plan arguments copied into both the
        // schema and the props.
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
          val __schemas = ArrayList<Any>()
          EventSender.sendEvent("uXObpnWnv", "87faeab42fd35fcf94557b5ad87d5fa4bf11978a0c6edbfa04c88f6d42d26aca", __schemas)
          if ((env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null) || (env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled())) {
            val __rootChildren = listOf<Map<String,Any>>(mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "diary"), mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "meal_plan"), mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "meal_plan"), mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "meal_plan_info"), mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "create"), mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "premium"), mapOf("id" to "DMe4SpD1P", "name" to "meal_plan_id", "value" to mealPlanId), mapOf("id" to "hqjFfUvYq", "name" to "meal_plan_catalogue_id", "value" to mealPlanCatalogueId), mapOf("id" to "1NUDGfwNl", "name" to "meal_plan_calorie_band", "value" to mealPlanCalorieBand))
            publishEvent("uXObpnWnv", "meal_plan_download", __schemas.map { it.toString() }, __rootChildren, listOf<Map<String,Any>>())
          }
        }
        val __rootEventProps = mutableMapOf<String, Any>()
        __rootEventProps["feature_category"] = "diary"
        __rootEventProps["feature"] = "meal_plan"
        __rootEventProps["feature_item"] = "meal_plan"
        __rootEventProps["page_title"] = "meal_plan_info"
        __rootEventProps["action"] = "create"
        __rootEventProps["feature_type"] = "premium"
        __rootEventProps["meal_plan_id"] = mealPlanId
        __rootEventProps["meal_plan_catalogue_id"] = mealPlanCatalogueId
        __rootEventProps["meal_plan_calorie_band"] = mealPlanCalorieBand
        val __userProps = mutableMapOf<String, Any>()
        if (env != AvoEnv.PROD) {
            val __eventProps = __rootEventProps.toMap()
            val __paramsObj = __userProps.toMap()
            logger("[avo] Event Sent: meal_plan_download Event Props: $__eventProps User Props: $__paramsObj")
        }
            if (inspector != null) {
                try {
                    val avoFunctionTrackSchemaFromEvent = inspector!!.javaClass.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java,String::class.java)
                    avoFunctionTrackSchemaFromEvent.isAccessible = true
                    avoFunctionTrackSchemaFromEvent.invoke(inspector, "meal_plan_download", __rootEventProps, "uXObpnWnv" , "87faeab42fd35fcf94557b5ad87d5fa4bf11978a0c6edbfa04c88f6d42d26aca")
                } catch (e: Exception) {
                    logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
                }
            }
        tracker.logEvent("meal_plan_download", __rootEventProps)
    }

    fun trackPageViewOthersJournal() {
        
        // Same flow with constant properties only.
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
          val __schemas = ArrayList<Any>()
          EventSender.sendEvent("4yXqy1at4", "0a2bb048c27a4badd444c171d1b99265cd3ef00d764a93d980c5929cb07abdef", __schemas)
          if ((env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null) || (env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled())) {
            val __rootChildren = listOf<Map<String,Any>>(mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"), mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "journal"), mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "community"), mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "journal_profile"), mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"), mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "follower_management"))
            publishEvent("4yXqy1at4", "page_view_others_journal", __schemas.map { it.toString() }, __rootChildren, listOf<Map<String,Any>>())
          }
        }
        val __rootEventProps = mutableMapOf<String, Any>()
        __rootEventProps["action"] = "view"
        __rootEventProps["feature"] = "journal"
        __rootEventProps["feature_category"] = "community"
        __rootEventProps["page_title"] = "journal_profile"
        __rootEventProps["feature_type"] = "free"
        __rootEventProps["feature_item"] = "follower_management"
        val __userProps = mutableMapOf<String, Any>()
        if (env != AvoEnv.PROD) {
            val __eventProps = __rootEventProps.toMap()
            val __paramsObj = __userProps.toMap()
            logger("[avo] Event Sent: page_view_others_journal Event Props: $__eventProps User Props: $__paramsObj")
        }
            if (inspector != null) {
                try {
                    val avoFunctionTrackSchemaFromEvent = inspector!!.javaClass.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java,String::class.java)
                    avoFunctionTrackSchemaFromEvent.isAccessible = true
                    avoFunctionTrackSchemaFromEvent.invoke(inspector, "page_view_others_journal", __rootEventProps, "4yXqy1at4" , "0a2bb048c27a4badd444c171d1b99265cd3ef00d764a93d980c5929cb07abdef")
                } catch (e: Exception) {
                    logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
                }
            }
        tracker.logEvent("page_view_others_journal", __rootEventProps)
    }

    /**
     * Reports a widget deletion. An empty widget list is still sent: the bridge gets an empty
     * string and the tracker gets an empty list.
     */
    fun trackWidgetDelete(widget: List<Avo.Widget>) {
        // Outside PROD this block always runs. In PROD it runs only while DebuggerBridge.isDebuggerEnabled()
        // returns true.
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val params: MutableList<Any> = mutableListOf()
            // params goes in as a mutable list and is read again below. Any element added to it
            // must be a String, or the cast in the trackEvent call throws ClassCastException.
            EventSender.sendEvent(
                "waQKdRdEV",
                "3f346e579494a699ae67aadafa55b10af3121a6598d0289e4d912e40790f4155",
                params
            )
            // Outside PROD the bridge also needs a non-null target. In PROD isEnabled() is checked
            // a second time, so a change between the two checks skips the bridge call.
            if ((env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null) || (env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled())) {
                // Every property value here is a String, and the id travels with its name. The
                // widget value uses each element's toString() and keeps at most 20 elements. For
                // example, 25 widgets give "w1, …, w20, ...", with the literal "..." appended
                // after the last separator.
                val eventProperties: List<Map<String, String>> = listOf(
                    mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "widgets"),
                    mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "widgets"),
                    mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "widgets"),
                    mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "delete"),
                    mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                    mapOf("id" to "VbTYpkc129", "name" to "widget", "value" to widget.joinToString(separator = ", ", limit = 20))
                )
                publishEvent(
                    "waQKdRdEV",
                    "widget_delete",
                    params.map { it as String },
                    eventProperties,
                    listOf()
                )
            }
        }

        // Built outside the env gates, so it always reaches the tracker. Unlike the bridge copy,
        // "widget" holds the list of underlying values rather than a joined string, and it is not
        // truncated.
        val props: Map<String, Any?> =
            mapOf(
                "feature_category" to "widgets",
                "feature" to "widgets",
                "feature_item" to "widgets",
                "action" to "delete",
                "feature_type" to "free",
                "widget" to widget.map { it.underlying })

        // Always empty. It is used only in the debug log line.
        val userProps: Map<String, Any> = mapOf()

        // Logged only outside PROD. A PROD build writes nothing to logger here except on inspector
        // failure.
        if (env != AvoEnv.PROD) logger("[avo] Event Sent: widget_delete Event Props: " + props.toMap()
                    + " User Props: "
                    + userProps.toMap()
        )
        // When inspector is null the schema step is skipped entirely. getDeclaredMethod finds only
        // a method declared on the inspector's own runtime class, not one it inherits.
        inspector?.let {
            try {
                val method: Method = it::class.java.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java)
                // Lets the call reach the method even if it is not public.
                method.isAccessible = true
                // The event name, the id and the hex value must match the ones given to sendEvent
                // and trackEvent above.
                method.invoke(it, "widget_delete", props, "waQKdRdEV", "3f346e579494a699ae67aadafa55b10af3121a6598d0289e4d912e40790f4155")
            } catch(e: Exception) {
                logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        // Runs last and unconditionally, after the bridge and inspector have had their turn.
        tracker.logEvent("widget_delete", props)

    }

    /**
     * Reports a meal plan duplicate with action "save". The three ids are passed through
     * unchanged, and the tracker receives the same strings the bridge does.
     */
    fun trackMealPlanDuplicated(mealPlanId: String, mealPlanCatalogueId: String, mealPlanCalorieBand: String) {
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val params: MutableList<Any> = mutableListOf()
            EventSender.sendEvent(
                "jPCqgbhIT",
                "8d7d5d060dc7b679b82d09348e733de15bc23612a284e0ebd798c3150e6f8172",
                params
            )
            // Same gate as in the other methods: outside PROD a bridge target is required, in PROD
            // isEnabled() is required.
            if ((env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null) || (env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled())) {
                val eventProperties: List<Map<String, String>> = listOf(
                    mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "diary"),
                    mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "meal_plan"),
                    mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "my_meal_plans"),
                    mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "save"),
                    mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "premium"),
                    mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "meal_plan"),
                    mapOf("id" to "DMe4SpD1P", "name" to "meal_plan_id", "value" to mealPlanId.toString()),
                    mapOf("id" to "hqjFfUvYq", "name" to "meal_plan_catalogue_id", "value" to mealPlanCatalogueId.toString()),
                    mapOf("id" to "1NUDGfwNl", "name" to "meal_plan_calorie_band", "value" to mealPlanCalorieBand.toString())
                )
                publishEvent(
                    "jPCqgbhIT",
                    "meal_plan_duplicate",
                    params.map { it as String },
                    eventProperties,
                    listOf()
                )
            }
        }

        // Lists the same names and values as eventProperties above. Adding a property means
        // changing both lists.
        val props: Map<String, Any?> =
            mapOf(
                "feature_category" to "diary",
                "feature" to "meal_plan",
                "page_title" to "my_meal_plans",
                "action" to "save",
                "feature_type" to "premium",
                "feature_item" to "meal_plan",
                "meal_plan_id" to mealPlanId,
                "meal_plan_catalogue_id" to mealPlanCatalogueId,
                "meal_plan_calorie_band" to mealPlanCalorieBand)

        val userProps: Map<String, Any> = mapOf()

        if (env != AvoEnv.PROD) logger("[avo] Event Sent: meal_plan_duplicate Event Props: " + props.toMap()
                    + " User Props: "
                    + userProps.toMap()
        )
        // Same reflective schema call as in trackWidgetDelete. A failure is logged and never stops
        // tracker.track.
        inspector?.let {
            try {
                val method: Method = it::class.java.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java)
                method.isAccessible = true
                method.invoke(it, "meal_plan_duplicate", props, "jPCqgbhIT", "8d7d5d060dc7b679b82d09348e733de15bc23612a284e0ebd798c3150e6f8172")
            } catch(e: Exception) {
                logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        tracker.logEvent("meal_plan_duplicate", props)

    }

    /**
     * Has no parameters, so both property sets are constants. Only the event name and ids separate
     * it from trackPageViewPhotoScan.
     */
    fun trackPageViewPhotoRollScan() {
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val params: MutableList<Any> = mutableListOf()
            EventSender.sendEvent(
                "ZRnI5ceCx",
                "d89def738c9e8daa414ceba95fe9c87bcee8c9a9566ef86b5f23d7264abd85b0",
                params
            )
            if ((env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null) || (env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled())) {
                val eventProperties: List<Map<String, String>> = listOf(
                    mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "diary"),
                    mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "search"),
                    mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                    mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "food_logging"),
                    mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                    mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "barcode_scan")
                )
                publishEvent(
                    "ZRnI5ceCx",
                    "page_view_photo_roll_scan",
                    params.map { it as String },
                    eventProperties,
                    listOf()
                )
            }
        }

        val props: Map<String, Any?> =
            mapOf(
                "feature_category" to "diary",
                "feature_item" to "search",
                "feature_type" to "free",
                "feature" to "food_logging",
                "action" to "view",
                "page_title" to "barcode_scan")

        val userProps: Map<String, Any> = mapOf()

        if (env != AvoEnv.PROD) logger("[avo] Event Sent: page_view_photo_roll_scan Event Props: " + props.toMap()
                    + " User Props: "
                    + userProps.toMap()
        )
        inspector?.let {
            try {
                val method: Method = it::class.java.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java)
                method.isAccessible = true
                method.invoke(it, "page_view_photo_roll_scan", props, "ZRnI5ceCx", "d89def738c9e8daa414ceba95fe9c87bcee8c9a9566ef86b5f23d7264abd85b0")
            } catch(e: Exception) {
                logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        tracker.logEvent("page_view_photo_roll_scan", props)

    }

    /**
     * Reports a widget tap. widget and destination are each joined separately for the bridge, with
     * the limit applying to each list on its own.
     */
    fun trackWidgetTap(widget: List<Avo.Widget>, destination: List<Avo.Destination>) {
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val params: MutableList<Any> = mutableListOf()
            EventSender.sendEvent(
                "Y6yazvIwbM",
                "d94144697c979a1c7dc7aad1816b4738972825ab8d934c39e98dc10a0887125a",
                params
            )
            if ((env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null) || (env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled())) {
                // Both list values cap at 20 elements each, with "..." appended after the cap.
                val eventProperties: List<Map<String, String>> = listOf(
                    mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "widgets"),
                    mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "widgets"),
                    mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "widgets"),
                    mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "click"),
                    mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                    mapOf("id" to "VbTYpkc129", "name" to "widget", "value" to widget.joinToString(separator = ", ", limit = 20)),
                    mapOf("id" to "4BSbm9QMzi", "name" to "destination", "value" to destination.joinToString(separator = ", ", limit = 20))
                )
                publishEvent(
                    "Y6yazvIwbM",
                    "widget_tap",
                    params.map { it as String },
                    eventProperties,
                    listOf()
                )
            }
        }

        // The tracker receives both lists as underlying values in full, with no cap.
        val props: Map<String, Any?> =
            mapOf(
                "feature_category" to "widgets",
                "feature" to "widgets",
                "feature_item" to "widgets",
                "action" to "click",
                "feature_type" to "free",
                "widget" to widget.map { it.underlying },
                "destination" to destination.map { it.underlying })

        val userProps: Map<String, Any> = mapOf()

        if (env != AvoEnv.PROD) logger("[avo] Event Sent: widget_tap Event Props: " + props.toMap()
                    + " User Props: "
                    + userProps.toMap()
        )
        inspector?.let {
            try {
                val method: Method = it::class.java.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java)
                method.isAccessible = true
                method.invoke(it, "widget_tap", props, "Y6yazvIwbM", "d94144697c979a1c7dc7aad1816b4738972825ab8d934c39e98dc10a0887125a")
            } catch(e: Exception) {
                logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        tracker.logEvent("widget_tap", props)

    }

    /**
     * Same properties as trackMealPlanDuplicated except the event name, the ids and the page_title
     * value.
     */
    fun trackMealPlanSave(mealPlanId: String, mealPlanCatalogueId: String, mealPlanCalorieBand: String) {
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val params: MutableList<Any> = mutableListOf()
            EventSender.sendEvent(
                "Gmq7ylYZd",
                "08e9d436cca7f3742857b8204f0cba77cdc1a9db4b233ea4a124023dd99e4f6f",
                params
            )
            if ((env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null) || (env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled())) {
                val eventProperties: List<Map<String, String>> = listOf(
                    mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "diary"),
                    mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "meal_plan"),
                    mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "meal_plan"),
                    mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "meal_plan_info"),
                    mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "save"),
                    mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "premium"),
                    mapOf("id" to "DMe4SpD1P", "name" to "meal_plan_id", "value" to mealPlanId.toString()),
                    mapOf("id" to "hqjFfUvYq", "name" to "meal_plan_catalogue_id", "value" to mealPlanCatalogueId.toString()),
                    mapOf("id" to "1NUDGfwNl", "name" to "meal_plan_calorie_band", "value" to mealPlanCalorieBand.toString())
                )
                publishEvent(
                    "Gmq7ylYZd",
                    "meal_plan_save",
                    params.map { it as String },
                    eventProperties,
                    listOf()
                )
            }
        }

        val props: Map<String, Any?> =
            mapOf(
                "feature_category" to "diary",
                "feature" to "meal_plan",
                "feature_item" to "meal_plan",
                "page_title" to "meal_plan_info",
                "action" to "save",
                "feature_type" to "premium",
                "meal_plan_id" to mealPlanId,
                "meal_plan_catalogue_id" to mealPlanCatalogueId,
                "meal_plan_calorie_band" to mealPlanCalorieBand)

        val userProps: Map<String, Any> = mapOf()

        if (env != AvoEnv.PROD) logger("[avo] Event Sent: meal_plan_save Event Props: " + props.toMap()
                    + " User Props: "
                    + userProps.toMap()
        )
        inspector?.let {
            try {
                val method: Method = it::class.java.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java)
                method.isAccessible = true
                method.invoke(it, "meal_plan_save", props, "Gmq7ylYZd", "08e9d436cca7f3742857b8204f0cba77cdc1a9db4b233ea4a124023dd99e4f6f")
            } catch(e: Exception) {
                logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        tracker.logEvent("meal_plan_save", props)

    }

    /**
     * origin may be null.
     */
    fun trackPageViewPhotoScan(origin: String?) {
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val params: MutableList<Any> = mutableListOf()
            EventSender.sendEvent(
                "xd70Tmcl7",
                "b486546a3e422df416386e194bc27eeec8df1d39ba8c0467966eca3f2962dbe3",
                params
            )
            if ((env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null) || (env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled())) {
                // A null origin becomes the four-character string "null" here, through the
                // nullable toString().
                val eventProperties: List<Map<String, String>> = listOf(
                    mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "diary"),
                    mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "search"),
                    mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                    mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "food_logging"),
                    mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                    mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "barcode_scan"),
                    mapOf("id" to "KLUSCUbtA", "name" to "origin", "value" to origin.toString())
                )
                publishEvent(
                    "xd70Tmcl7",
                    "page_view_photo_scan",
                    params.map { it as String },
                    eventProperties,
                    listOf()
                )
            }
        }

        // Here a null origin stays null, so the bridge and the tracker see different values for
        // the same call.
        val props: Map<String, Any?> =
            mapOf(
                "feature_category" to "diary",
                "feature_item" to "search",
                "feature_type" to "free",
                "feature" to "food_logging",
                "action" to "view",
                "page_title" to "barcode_scan",
                "origin" to origin)

        val userProps: Map<String, Any> = mapOf()

        if (env != AvoEnv.PROD) logger("[avo] Event Sent: page_view_photo_scan Event Props: " + props.toMap()
                    + " User Props: "
                    + userProps.toMap()
        )
        // Same reflective schema call. The event name and ids must stay in step with sendEvent and
        // trackEvent above.
        inspector?.let {
            try {
                val method: Method = it::class.java.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java)
                method.isAccessible = true
                method.invoke(it, "page_view_photo_scan", props, "xd70Tmcl7", "b486546a3e422df416386e194bc27eeec8df1d39ba8c0467966eca3f2962dbe3")
            } catch(e: Exception) {
                logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        tracker.logEvent("page_view_photo_scan", props)

    }

    /**
     * Order of steps: bridge (gated), dev log, inspector by reflection, then the tracker. The
     * three String parameters are passed unchanged as meal_plan_id, meal_plan_catalogue_id and
     * meal_plan_calorie_band.
     */
    fun trackMealPlanSchedule(mealPlanId: String, mealPlanCatalogueId: String, mealPlanCalorieBand: String) {
        // Runs in any non-PROD environment, and in PROD only when DebuggerBridge.isDebuggerEnabled() returns
        // true. Everything after this block (dev logging, inspector, tracker) runs whatever this
        // check gives.
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            // The list is mutable and is handed to sendEvent before it is mapped for the bridge,
            // so the bridge sees whatever the list holds after that call.
            val destinations = arrayListOf<Destination>()
            // The trackingId and branchId must stay identical to the ones passed to the inspector
            // further down for this event.
            EventSender.sendEvent(
                eventId = "WWr9mPmvI",
                hash = "60597b83ed4fc8f419dbeea54f2088cc951c60af82524e3d54ec995aa162a1d3",
                messages = destinations)
            // && binds tighter than ||, so this reads (non-PROD with a current bridge session) or
            // (PROD with the bridge enabled). Outside PROD, sendEvent above still runs without a
            // session; only the bridge call below needs one.
            if (env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null || env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled()) {
                // Each bridge property is an id, name and value triple. The names and values must
                // match the plain map built after this block, which has no ids.
                val eventProperties = listOf(
                    mapOf(
                        "id" to "q78xeOuhZt",
                        "name" to "feature_category",
                        "value" to "diary",
                    ),
                    mapOf(
                        "id" to "QzBszPQEs6",
                        "name" to "feature",
                        "value" to "meal_plan",
                    ),
                    mapOf(
                        "id" to "glBinrFaaB",
                        "name" to "feature_item",
                        "value" to "meal_plan",
                    ),
                    mapOf(
                        "id" to "bUA6F-Cz6e",
                        "name" to "page_title",
                        "value" to "schedule_meal_plan",
                    ),
                    mapOf(
                        "id" to "J5tlSbk8rd",
                        "name" to "action",
                        "value" to "save",
                    ),
                    mapOf(
                        "id" to "N16E0SwSOC",
                        "name" to "feature_type",
                        "value" to "premium",
                    ),
                    mapOf(
                        "id" to "DMe4SpD1P",
                        "name" to "meal_plan_id",
                        "value" to mealPlanId,
                    ),
                    mapOf(
                        "id" to "hqjFfUvYq",
                        "name" to "meal_plan_catalogue_id",
                        "value" to mealPlanCatalogueId,
                    ),
                    mapOf(
                        "id" to "1NUDGfwNl",
                        "name" to "meal_plan_calorie_band",
                        "value" to mealPlanCalorieBand,
                    ),
                )
                val userProperties = listOf<Map<String, Any>>(
                )
                publishEvent(
                    eventId = "WWr9mPmvI",
                    eventName = "meal_plan_schedule",
                    messages = destinations.map { it.toString() },
                    eventProperties = eventProperties,
                    userProperties = userProperties)
            }
        }

        // Same names and values as the bridge list above; a property added or renamed in one must
        // be changed in the other.
        val eventProperties = mapOf(
            "feature_category" to "diary",
            "feature" to "meal_plan",
            "feature_item" to "meal_plan",
            "page_title" to "schedule_meal_plan",
            "action" to "save",
            "feature_type" to "premium",
            "meal_plan_id" to mealPlanId,
            "meal_plan_catalogue_id" to mealPlanCatalogueId,
            "meal_plan_calorie_band" to mealPlanCalorieBand,
        )

        val userProperties = mapOf<String, Any?>()

        // The debug line is written only outside PROD; userProperties is always empty here, so it
        // prints as {}.
        if (env != AvoEnv.PROD) {
            logger.invoke( "[avo] Event Sent: ${"meal_plan_schedule"} Event Props: ${eventProperties.toMap()} User Props: ${userProperties.toMap()}")
        }
        // Copied to a local val because the field is a var. The null check then smart-casts the
        // same reference that javaClass and invoke use, even if the field is reassigned meanwhile.
        val inspector = this.inspector
        try {
            if (inspector != null) {
                // Found by name through reflection, so the inspector can be any object.
                // getDeclaredMethod only searches the object's own class, not its superclasses,
                // and needs exactly (String, Map, String, String) parameters. isAccessible lets a
                // non-public method be called.
                inspector.javaClass.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java).let {
                    it.isAccessible = true
                    it.invoke(inspector,"meal_plan_schedule", eventProperties, "WWr9mPmvI", "60597b83ed4fc8f419dbeea54f2088cc951c60af82524e3d54ec995aa162a1d3")
                }
            }
        } catch (error: Exception) {
            // Logged for any Exception from the lookup or the call, including one thrown inside
            // the inspector method itself. The error is not rethrown, so tracker.track still runs.
            logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
        }

        // Always the last step. It runs in every environment, whether or not the bridge or the
        // inspector was reached or failed.
        tracker.logEvent("meal_plan_schedule", eventProperties)
    }
    /**
     * Same flow as trackMealPlanSchedule, for the page_view_premium_home event.
     */
    fun trackPageViewPremiumHome(userPromo: Boolean) {
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val destinations = arrayListOf<Destination>()
            EventSender.sendEvent(
                eventId = "U3B4IxsCg",
                hash = "7878565d641ceaa1c9840f8cca7da92e8e5c6c778b81c5e0c3f36f19f6a8e12c",
                messages = destinations)
            if (env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null || env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled()) {
                // Bridge values are strings, so userPromo goes in as "true" or "false" here. The
                // plain map below keeps it as a Boolean.
                val eventProperties = listOf(
                    mapOf(
                        "id" to "q78xeOuhZt",
                        "name" to "feature_category",
                        "value" to "premium",
                    ),
                    mapOf(
                        "id" to "QzBszPQEs6",
                        "name" to "feature",
                        "value" to "premium_home",
                    ),
                    mapOf(
                        "id" to "glBinrFaaB",
                        "name" to "feature_item",
                        "value" to "premium_home",
                    ),
                    mapOf(
                        "id" to "bUA6F-Cz6e",
                        "name" to "page_title",
                        "value" to "premium_home",
                    ),
                    mapOf(
                        "id" to "J5tlSbk8rd",
                        "name" to "action",
                        "value" to "view",
                    ),
                    mapOf(
                        "id" to "N16E0SwSOC",
                        "name" to "feature_type",
                        "value" to "premium",
                    ),
                    mapOf(
                        "id" to "1tWO7r42W",
                        "name" to "user_promo",
                        "value" to userPromo.toString(),
                    ),
                )
                val userProperties = listOf<Map<String, Any>>(
                )
                publishEvent(
                    eventId = "U3B4IxsCg",
                    eventName = "page_view_premium_home",
                    messages = destinations.map { it.toString() },
                    eventProperties = eventProperties,
                    userProperties = userProperties)
            }
        }

        // user_promo stays a Boolean here, unlike the string form sent to the bridge.
        val eventProperties = mapOf(
            "feature_category" to "premium",
            "feature" to "premium_home",
            "feature_item" to "premium_home",
            "page_title" to "premium_home",
            "action" to "view",
            "feature_type" to "premium",
            "user_promo" to userPromo,
        )

        val userProperties = mapOf<String, Any?>()

        if (env != AvoEnv.PROD) {
            logger.invoke( "[avo] Event Sent: ${"page_view_premium_home"} Event Props: ${eventProperties.toMap()} User Props: ${userProperties.toMap()}")
        }
        val inspector = this.inspector
        try {
            if (inspector != null) {
                inspector.javaClass.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java).let {
                    it.isAccessible = true
                    it.invoke(inspector,"page_view_premium_home", eventProperties, "U3B4IxsCg", "7878565d641ceaa1c9840f8cca7da92e8e5c6c778b81c5e0c3f36f19f6a8e12c")
                }
            }
        } catch (error: Exception) {
            logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
        }

        tracker.logEvent("page_view_premium_home", eventProperties)
    }
    /**
     * The parameter order is (id, calorie band, catalogue id), unlike trackMealPlanSchedule's (id,
     * catalogue id, calorie band). Positional callers must follow this order, since all three are
     * Strings and a swap would compile.
     */
    fun trackMealPlanUpdate(mealPlanId: String, mealPlanCalorieBand: String, mealPlanCatalogueId: String) {
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val destinations = arrayListOf<Destination>()
            EventSender.sendEvent(
                eventId = "y7uTOabfc",
                hash = "fe7c00276985d77aab151a0d158862b6840ef79264814e686fa26d40857c9c89",
                messages = destinations)
            if (env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null || env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled()) {
                // Same property ids as meal_plan_schedule; only page_title differs
                // ("meal_planner"), and the calorie band comes before the catalogue id.
                val eventProperties = listOf(
                    mapOf(
                        "id" to "q78xeOuhZt",
                        "name" to "feature_category",
                        "value" to "diary",
                    ),
                    mapOf(
                        "id" to "QzBszPQEs6",
                        "name" to "feature",
                        "value" to "meal_plan",
                    ),
                    mapOf(
                        "id" to "glBinrFaaB",
                        "name" to "feature_item",
                        "value" to "meal_plan",
                    ),
                    mapOf(
                        "id" to "bUA6F-Cz6e",
                        "name" to "page_title",
                        "value" to "meal_planner",
                    ),
                    mapOf(
                        "id" to "J5tlSbk8rd",
                        "name" to "action",
                        "value" to "save",
                    ),
                    mapOf(
                        "id" to "N16E0SwSOC",
                        "name" to "feature_type",
                        "value" to "premium",
                    ),
                    mapOf(
                        "id" to "DMe4SpD1P",
                        "name" to "meal_plan_id",
                        "value" to mealPlanId,
                    ),
                    mapOf(
                        "id" to "1NUDGfwNl",
                        "name" to "meal_plan_calorie_band",
                        "value" to mealPlanCalorieBand,
                    ),
                    mapOf(
                        "id" to "hqjFfUvYq",
                        "name" to "meal_plan_catalogue_id",
                        "value" to mealPlanCatalogueId,
                    ),
                )
                val userProperties = listOf<Map<String, Any>>(
                )
                publishEvent(
                    eventId = "y7uTOabfc",
                    eventName = "meal_plan_update",
                    messages = destinations.map { it.toString() },
                    eventProperties = eventProperties,
                    userProperties = userProperties)
            }
        }

        // Key order follows the parameters of this method, but lookups in the map do not depend on
        // it.
        val eventProperties = mapOf(
            "feature_category" to "diary",
            "feature" to "meal_plan",
            "feature_item" to "meal_plan",
            "page_title" to "meal_planner",
            "action" to "save",
            "feature_type" to "premium",
            "meal_plan_id" to mealPlanId,
            "meal_plan_calorie_band" to mealPlanCalorieBand,
            "meal_plan_catalogue_id" to mealPlanCatalogueId,
        )

        val userProperties = mapOf<String, Any?>()

        if (env != AvoEnv.PROD) {
            logger.invoke( "[avo] Event Sent: ${"meal_plan_update"} Event Props: ${eventProperties.toMap()} User Props: ${userProperties.toMap()}")
        }
        val inspector = this.inspector
        try {
            if (inspector != null) {
                inspector.javaClass.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java).let {
                    it.isAccessible = true
                    it.invoke(inspector,"meal_plan_update", eventProperties, "y7uTOabfc", "fe7c00276985d77aab151a0d158862b6840ef79264814e686fa26d40857c9c89")
                }
            }
        } catch (error: Exception) {
            logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
        }

        tracker.logEvent("meal_plan_update", eventProperties)
    }
    /**
     * Same flow as trackPageViewPremiumHome. This event sends feature "premium_intercept" and
     * feature_type "free", while the other events here send "premium".
     */
    fun trackPageViewPremiumHomeIntercept(userPromo: Boolean) {
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val destinations = arrayListOf<Destination>()
            EventSender.sendEvent(
                eventId = "hd7NRXBvm",
                hash = "d0a27317ac3b97fb404e21dfd2f9579e44fa70b5d4dbdb17d6a23ecb3bed861c",
                messages = destinations)
            if (env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null || env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled()) {
                // userPromo is stringified for the bridge, as in trackPageViewPremiumHome.
                val eventProperties = listOf(
                    mapOf(
                        "id" to "q78xeOuhZt",
                        "name" to "feature_category",
                        "value" to "premium",
                    ),
                    mapOf(
                        "id" to "QzBszPQEs6",
                        "name" to "feature",
                        "value" to "premium_intercept",
                    ),
                    mapOf(
                        "id" to "glBinrFaaB",
                        "name" to "feature_item",
                        "value" to "premium_intercept",
                    ),
                    mapOf(
                        "id" to "bUA6F-Cz6e",
                        "name" to "page_title",
                        "value" to "premium_home_intercept",
                    ),
                    mapOf(
                        "id" to "J5tlSbk8rd",
                        "name" to "action",
                        "value" to "view",
                    ),
                    mapOf(
                        "id" to "N16E0SwSOC",
                        "name" to "feature_type",
                        "value" to "free",
                    ),
                    mapOf(
                        "id" to "1tWO7r42W",
                        "name" to "user_promo",
                        "value" to userPromo.toString(),
                    ),
                )
                val userProperties = listOf<Map<String, Any>>(
                )
                publishEvent(
                    eventId = "hd7NRXBvm",
                    eventName = "page_view_premium_home_intercept",
                    messages = destinations.map { it.toString() },
                    eventProperties = eventProperties,
                    userProperties = userProperties)
            }
        }

        // Must match the bridge list above: feature_type is "free" in both.
        val eventProperties = mapOf(
            "feature_category" to "premium",
            "feature" to "premium_intercept",
            "feature_item" to "premium_intercept",
            "page_title" to "premium_home_intercept",
            "action" to "view",
            "feature_type" to "free",
            "user_promo" to userPromo,
        )

        val userProperties = mapOf<String, Any?>()

        if (env != AvoEnv.PROD) {
            logger.invoke( "[avo] Event Sent: ${"page_view_premium_home_intercept"} Event Props: ${eventProperties.toMap()} User Props: ${userProperties.toMap()}")
        }
        val inspector = this.inspector
        try {
            if (inspector != null) {
                inspector.javaClass.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java).let {
                    it.isAccessible = true
                    it.invoke(inspector,"page_view_premium_home_intercept", eventProperties, "hd7NRXBvm", "d0a27317ac3b97fb404e21dfd2f9579e44fa70b5d4dbdb17d6a23ecb3bed861c")
                }
            }
        } catch (error: Exception) {
            logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
        }

        tracker.logEvent("page_view_premium_home_intercept", eventProperties)
    }
    /**
     * Same flow as trackMealPlanSchedule, with an extra meal_type property and page_title "diary".
     * All four Strings are passed through unchanged.
     */
    fun trackMealPlanVerify(mealPlanId: String, mealType: String, mealPlanCatalogueId: String, mealPlanCalorieBand: String) {
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val destinations = arrayListOf<Destination>()
            EventSender.sendEvent(
                eventId = "SIcbdU-4r",
                hash = "f0c7bee9bbb1a4f06f06d7e05b77c7c96ba0d413a4370cbfb8e7d233187ad10b",
                messages = destinations)
            if (env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null || env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled()) {
                // meal_type has its own id. The remaining ids are the same as in the other meal
                // plan events.
                val eventProperties = listOf(
                    mapOf(
                        "id" to "q78xeOuhZt",
                        "name" to "feature_category",
                        "value" to "diary",
                    ),
                    mapOf(
                        "id" to "QzBszPQEs6",
                        "name" to "feature",
                        "value" to "meal_plan",
                    ),
                    mapOf(
                        "id" to "glBinrFaaB",
                        "name" to "feature_item",
                        "value" to "meal_plan",
                    ),
                    mapOf(
                        "id" to "bUA6F-Cz6e",
                        "name" to "page_title",
                        "value" to "diary",
                    ),
                    mapOf(
                        "id" to "J5tlSbk8rd",
                        "name" to "action",
                        "value" to "save",
                    ),
                    mapOf(
                        "id" to "N16E0SwSOC",
                        "name" to "feature_type",
                        "value" to "premium",
                    ),
                    mapOf(
                        "id" to "DMe4SpD1P",
                        "name" to "meal_plan_id",
                        "value" to mealPlanId,
                    ),
                    mapOf(
                        "id" to "UEvd3CHZz",
                        "name" to "meal_type",
                        "value" to mealType,
                    ),
                    mapOf(
                        "id" to "hqjFfUvYq",
                        "name" to "meal_plan_catalogue_id",
                        "value" to mealPlanCatalogueId,
                    ),
                    mapOf(
                        "id" to "1NUDGfwNl",
                        "name" to "meal_plan_calorie_band",
                        "value" to mealPlanCalorieBand,
                    ),
                )
                val userProperties = listOf<Map<String, Any>>(
                )
                publishEvent(
                    eventId = "SIcbdU-4r",
                    eventName = "meal_plan_verify",
                    messages = destinations.map { it.toString() },
                    eventProperties = eventProperties,
                    userProperties = userProperties)
            }
        }

        // Keep in step with the bridge list above, including meal_type.
        val eventProperties = mapOf(
            "feature_category" to "diary",
            "feature" to "meal_plan",
            "feature_item" to "meal_plan",
            "page_title" to "diary",
            "action" to "save",
            "feature_type" to "premium",
            "meal_plan_id" to mealPlanId,
            "meal_type" to mealType,
            "meal_plan_catalogue_id" to mealPlanCatalogueId,
            "meal_plan_calorie_band" to mealPlanCalorieBand,
        )

        val userProperties = mapOf<String, Any?>()

        if (env != AvoEnv.PROD) {
            logger.invoke( "[avo] Event Sent: ${"meal_plan_verify"} Event Props: ${eventProperties.toMap()} User Props: ${userProperties.toMap()}")
        }
        val inspector = this.inspector
        try {
            if (inspector != null) {
                inspector.javaClass.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java).let {
                    it.isAccessible = true
                    // Event name, trackingId and branchId must match the sendEvent and bridge
                    // calls above for meal_plan_verify.
                    it.invoke(inspector,"meal_plan_verify", eventProperties, "SIcbdU-4r", "f0c7bee9bbb1a4f06f06d7e05b77c7c96ba0d413a4370cbfb8e7d233187ad10b")
                }
            }
        } catch (error: Exception) {
            logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
        }

        tracker.logEvent("meal_plan_verify", eventProperties)
    }

    /**
     * origin is passed through as given. userPromo reaches the tracker and inspector as a Boolean
     * but reaches the bridge as the string "true" or "false".
     */
    fun trackPageViewPremiumInterceptCopyFood(origin: String, userPromo: Boolean) {
        // In PROD the bridge block runs only when canSend() is true. The empty branch skips it,
        // and everything from the eventProperties line onward still runs.
        if (this.env == AvoEnv.PROD && !DebuggerBridge.isDebuggerEnabled()) { }
        else run {
            val branchCheck = ArrayList<Any?>()
            // sendEvent receives branchCheck. If the list holds any element afterwards, the check
            // below throws before dispatch, and the rest of this method, including tracker.track,
            // is not reached.
            EventSender.sendEvent("cyGb-9sCK", "85a4326c1e750021601dd51d6bd09f305781e8748cb58e3d1f5a508a01c64282", branchCheck)
            // && binds tighter than ||, so this reads as (non-PROD and a dev key is set) or (PROD
            // and canSend()). In PROD the second half is always true here, because the outer check
            // already required canSend(). Outside PROD, a null devKey() skips the dispatch.
            val dropInProduction = this.env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null || this.env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled()
            if (dropInProduction) {
                // Each entry pairs a fixed id with a property name and a string value. The names
                // and constant values must stay in step with the eventProperties keys below, which
                // the tracker sees.
                val objectProps = listOf(mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "premium"), mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "premium_intercept"), mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "premium_intercept"), mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "premium_intercept_copy_food"), mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"), mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"), mapOf("id" to "KLUSCUbtA", "name" to "origin", "value" to origin), mapOf("id" to "1tWO7r42W", "name" to "user_promo", "value" to userPromo.toString()))
                val listProps = emptyList<Any?>()
                // Nothing is ever added to this list, so dispatch always receives an empty one.
                // Its capacity, taken from branchCheck.size, is 0 on every path that reaches
                // dispatch.
                val deferred = ArrayList<Any?>(branchCheck.size)
                if (branchCheck.iterator().hasNext()) {
                    // a non-empty result is not handled
                    throw NullPointerException()
                }
                publishEvent("cyGb-9sCK", "page_view_premium_intercept_copy_food", deferred, objectProps, listProps)
            }
        }
        // Values keep their Kotlin types here: userPromo = true is stored as true, whereas
        // objectProps holds "true".
        val eventProperties = mapOf<String, Any?>("feature_category" to "premium", "feature" to "premium_intercept", "feature_item" to "premium_intercept", "page_title" to "premium_intercept_copy_food", "action" to "view", "feature_type" to "free", "origin" to origin, "user_promo" to userPromo)
        val userProperties = emptyMap<String, Any?>()
        // Logged only outside PROD. userProperties is always empty, so the line ends with "User
        // Props: {}".
        if (this.env != AvoEnv.PROD) { this.logger.invoke("[avo] Event Sent: page_view_premium_intercept_copy_food Event Props: " + eventProperties.toMap() + " User Props: " + userProperties.toMap()) }
        // A var property cannot be smart-cast, so this local copy lets the null check cover the
        // reflective calls below.
        val inspector = this.inspector
        if (inspector != null) {
            try {
                // getDeclaredMethod looks only at methods declared on the inspector's own runtime
                // class, not inherited ones. It also needs this exact parameter list (String, Map,
                // String, String). Anything else throws NoSuchMethodException.
                val declaredMethod: Method = inspector.javaClass.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java)
                // Allows the call even when the method is not public.
                declaredMethod.isAccessible = true
                declaredMethod.invoke(inspector, "page_view_premium_intercept_copy_food", eventProperties, "cyGb-9sCK", "85a4326c1e750021601dd51d6bd09f305781e8748cb58e3d1f5a508a01c64282")
            } catch (e: Exception) {
                // Any failure in the lookup or the call is logged and swallowed, including an
                // exception thrown inside the inspector method (it arrives wrapped in
                // InvocationTargetException). The tracker call below therefore still happens.
                this.logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        // Runs in every environment, whatever canSend() returns and whether or not an inspector is
        // set.
        this.tracker.logEvent("page_view_premium_intercept_copy_food", eventProperties)
    }

    /**
     * The nutrient values go only to the log, the inspector and the tracker, never to the bridge.
     * The bridge receives imported_photo as a string.
     */
    fun trackNewFoodSave(foodNutrients: FoodNutrients, importedPhoto: Boolean) {
        if (this.env == AvoEnv.PROD && !DebuggerBridge.isDebuggerEnabled()) { }
        else run {
            val branchCheck = ArrayList<Any?>()
            EventSender.sendEvent("oq91FBCPY", "53ba97055b306a2b1f619a696d2c39270bfda54e434c447af965e9d975485993", branchCheck)
            val dropInProduction = this.env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null || this.env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled()
            if (dropInProduction) {
                val objectProps = listOf(mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "food_logging"), mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "diary"), mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "new_food"), mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"), mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "add_new_food"), mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "click"), mapOf("id" to "OsnRSipcS", "name" to "imported_photo", "value" to importedPhoto.toString()))
                val listProps = emptyList<Any?>()
                val deferred = ArrayList<Any?>(branchCheck.size)
                if (branchCheck.iterator().hasNext()) {
                    // a non-empty result is not handled
                    throw NullPointerException()
                }
                publishEvent("oq91FBCPY", "new_food_save", deferred, objectProps, listProps)
            }
        }
        // A null nutrient stays in the map as a null value rather than being left out. Otherwise
        // its underlying value is stored.
        val eventProperties = mapOf<String, Any?>("energy" to foodNutrients.energy?.underlying, "protein" to foodNutrients.protein?.underlying, "fat_total" to foodNutrients.fatTotal?.underlying, "fat_saturated" to foodNutrients.fatSaturated?.underlying, "fat_polyunsaturated" to foodNutrients.fatPolyunsaturated?.underlying, "fat_monounsaturated" to foodNutrients.fatMonounsaturated?.underlying, "carbohydrates_total" to foodNutrients.carbohydratesTotal?.underlying, "sugar" to foodNutrients.sugar?.underlying, "fibre" to foodNutrients.fibre?.underlying, "sodium" to foodNutrients.sodium?.underlying, "potassium" to foodNutrients.potassium?.underlying, "fat_trans" to foodNutrients.fatTrans?.underlying, "salt" to foodNutrients.salt?.underlying, "feature" to "food_logging", "feature_category" to "diary", "feature_item" to "new_food", "feature_type" to "free", "page_title" to "add_new_food", "action" to "click", "imported_photo" to importedPhoto)
        val userProperties = emptyMap<String, Any?>()
        if (this.env != AvoEnv.PROD) { this.logger.invoke("[avo] Event Sent: new_food_save Event Props: " + eventProperties.toMap() + " User Props: " + userProperties.toMap()) }
        val inspector = this.inspector
        if (inspector != null) {
            try {
                val declaredMethod: Method = inspector.javaClass.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java)
                declaredMethod.isAccessible = true
                declaredMethod.invoke(inspector, "new_food_save", eventProperties, "oq91FBCPY", "53ba97055b306a2b1f619a696d2c39270bfda54e434c447af965e9d975485993")
            } catch (e: Exception) {
                this.logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        this.tracker.logEvent("new_food_save", eventProperties)
    }

    /**
     * Same steps as trackPageViewPremiumInterceptCopyFood; only the event id, event name and
     * page_title differ.
     */
    fun trackPageViewPremiumInterceptCustomMeal(origin: String, userPromo: Boolean) {
        if (this.env == AvoEnv.PROD && !DebuggerBridge.isDebuggerEnabled()) { }
        else run {
            val branchCheck = ArrayList<Any?>()
            EventSender.sendEvent("B6FxuprBw", "3abd68b8f4d0cbb3fdd518d30fe92983dffbf88cb7274b7436576e266d813732", branchCheck)
            val dropInProduction = this.env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null || this.env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled()
            if (dropInProduction) {
                val objectProps = listOf(mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "premium"), mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "premium_intercept"), mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "premium_intercept"), mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "premium_intercept_custom_meal"), mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"), mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"), mapOf("id" to "KLUSCUbtA", "name" to "origin", "value" to origin), mapOf("id" to "1tWO7r42W", "name" to "user_promo", "value" to userPromo.toString()))
                val listProps = emptyList<Any?>()
                val deferred = ArrayList<Any?>(branchCheck.size)
                if (branchCheck.iterator().hasNext()) {
                    // a non-empty result is not handled
                    throw NullPointerException()
                }
                publishEvent("B6FxuprBw", "page_view_premium_intercept_custom_meal", deferred, objectProps, listProps)
            }
        }
        val eventProperties = mapOf<String, Any?>("feature_category" to "premium", "feature" to "premium_intercept", "feature_item" to "premium_intercept", "page_title" to "premium_intercept_custom_meal", "action" to "view", "feature_type" to "free", "origin" to origin, "user_promo" to userPromo)
        val userProperties = emptyMap<String, Any?>()
        if (this.env != AvoEnv.PROD) { this.logger.invoke("[avo] Event Sent: page_view_premium_intercept_custom_meal Event Props: " + eventProperties.toMap() + " User Props: " + userProperties.toMap()) }
        val inspector = this.inspector
        if (inspector != null) {
            try {
                val declaredMethod: Method = inspector.javaClass.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java)
                declaredMethod.isAccessible = true
                declaredMethod.invoke(inspector, "page_view_premium_intercept_custom_meal", eventProperties, "B6FxuprBw", "3abd68b8f4d0cbb3fdd518d30fe92983dffbf88cb7274b7436576e266d813732")
            } catch (e: Exception) {
                this.logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        this.tracker.logEvent("page_view_premium_intercept_custom_meal", eventProperties)
    }

    /**
     * Takes no arguments, so every property sent is a constant.
     */
    fun trackPageViewAccountFirstName() {
        if (this.env == AvoEnv.PROD && !DebuggerBridge.isDebuggerEnabled()) { }
        else run {
            val branchCheck = ArrayList<Any?>()
            EventSender.sendEvent("5ar3nEzCO", "fc7c6a2aac0516f843dc92a200e878d0edb67aee3705b5675840150afe9e2a1b", branchCheck)
            val dropInProduction = this.env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null || this.env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled()
            if (dropInProduction) {
                val objectProps = listOf(mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"), mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "account_creation"), mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "registration"), mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "registration"), mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"), mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "account_first_name"))
                val listProps = emptyList<Any?>()
                val deferred = ArrayList<Any?>(branchCheck.size)
                if (branchCheck.iterator().hasNext()) {
                    // a non-empty result is not handled
                    throw NullPointerException()
                }
                publishEvent("5ar3nEzCO", "page_view_account_first_name", deferred, objectProps, listProps)
            }
        }
        val eventProperties = mapOf<String, Any?>("feature_type" to "free", "feature_category" to "account_creation", "feature" to "registration", "feature_item" to "registration", "action" to "view", "page_title" to "account_first_name")
        val userProperties = emptyMap<String, Any?>()
        if (this.env != AvoEnv.PROD) { this.logger.invoke("[avo] Event Sent: page_view_account_first_name Event Props: " + eventProperties.toMap() + " User Props: " + userProperties.toMap()) }
        val inspector = this.inspector
        if (inspector != null) {
            try {
                val declaredMethod: Method = inspector.javaClass.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java)
                declaredMethod.isAccessible = true
                declaredMethod.invoke(inspector, "page_view_account_first_name", eventProperties, "5ar3nEzCO", "fc7c6a2aac0516f843dc92a200e878d0edb67aee3705b5675840150afe9e2a1b")
            } catch (e: Exception) {
                this.logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        this.tracker.logEvent("page_view_account_first_name", eventProperties)
    }

    /**
     * Same steps as trackPageViewPremiumInterceptCopyFood; only the event id, event name and
     * page_title differ.
     */
    fun trackPageViewPremiumInterceptGeneral(origin: String, userPromo: Boolean) {
        if (this.env == AvoEnv.PROD && !DebuggerBridge.isDebuggerEnabled()) { }
        else run {
            val branchCheck = ArrayList<Any?>()
            EventSender.sendEvent("ytMJUPlVz", "d0d9124176343b095645741aa19978fd46d60657118916402e919d2b5cd2e3e0", branchCheck)
            val dropInProduction = this.env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null || this.env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled()
            if (dropInProduction) {
                val objectProps = listOf(mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "premium"), mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "premium_intercept"), mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "premium_intercept"), mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "premium_intercept_general"), mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"), mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"), mapOf("id" to "KLUSCUbtA", "name" to "origin", "value" to origin), mapOf("id" to "1tWO7r42W", "name" to "user_promo", "value" to userPromo.toString()))
                val listProps = emptyList<Any?>()
                val deferred = ArrayList<Any?>(branchCheck.size)
                if (branchCheck.iterator().hasNext()) {
                    // a non-empty result is not handled
                    throw NullPointerException()
                }
                publishEvent("ytMJUPlVz", "page_view_premium_intercept_general", deferred, objectProps, listProps)
            }
        }
        val eventProperties = mapOf<String, Any?>("feature_category" to "premium", "feature" to "premium_intercept", "feature_item" to "premium_intercept", "page_title" to "premium_intercept_general", "action" to "view", "feature_type" to "free", "origin" to origin, "user_promo" to userPromo)
        val userProperties = emptyMap<String, Any?>()
        if (this.env != AvoEnv.PROD) { this.logger.invoke("[avo] Event Sent: page_view_premium_intercept_general Event Props: " + eventProperties.toMap() + " User Props: " + userProperties.toMap()) }
        val inspector = this.inspector
        if (inspector != null) {
            try {
                val declaredMethod: Method = inspector.javaClass.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java)
                declaredMethod.isAccessible = true
                declaredMethod.invoke(inspector, "page_view_premium_intercept_general", eventProperties, "ytMJUPlVz", "d0d9124176343b095645741aa19978fd46d60657118916402e919d2b5cd2e3e0")
            } catch (e: Exception) {
                this.logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        this.tracker.logEvent("page_view_premium_intercept_general", eventProperties)
    }

    /**
     * Takes no arguments, so every property sent is a constant.
     */
    fun trackPageViewAccountManagement() {
        if (this.env == AvoEnv.PROD && !DebuggerBridge.isDebuggerEnabled()) { }
        else run {
            val branchCheck = ArrayList<Any?>()
            EventSender.sendEvent("522_AWgFvw", "0400e291e50ad434f46f1867b728d4b80251314c18d95555f4de4fb197b377b7", branchCheck)
            val dropInProduction = this.env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null || this.env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled()
            if (dropInProduction) {
                val objectProps = listOf(mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "settings"), mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "account_management"), mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "account_management"), mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "account_management"), mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"), mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"))
                val listProps = emptyList<Any?>()
                val deferred = ArrayList<Any?>(branchCheck.size)
                if (branchCheck.iterator().hasNext()) {
                    // a non-empty result is not handled
                    throw NullPointerException()
                }
                publishEvent("522_AWgFvw", "page_view_account_management", deferred, objectProps, listProps)
            }
        }
        val eventProperties = mapOf<String, Any?>("feature_category" to "settings", "feature" to "account_management", "feature_item" to "account_management", "page_title" to "account_management", "action" to "view", "feature_type" to "free")
        val userProperties = emptyMap<String, Any?>()
        if (this.env != AvoEnv.PROD) { this.logger.invoke("[avo] Event Sent: page_view_account_management Event Props: " + eventProperties.toMap() + " User Props: " + userProperties.toMap()) }
        val inspector = this.inspector
        if (inspector != null) {
            try {
                val declaredMethod: Method = inspector.javaClass.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java)
                declaredMethod.isAccessible = true
                declaredMethod.invoke(inspector, "page_view_account_management", eventProperties, "522_AWgFvw", "0400e291e50ad434f46f1867b728d4b80251314c18d95555f4de4fb197b377b7")
            } catch (e: Exception) {
                this.logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        this.tracker.logEvent("page_view_account_management", eventProperties)
    }

    fun trackPremiumInterceptLearningCentre(origin: String, userPromo: Boolean) {
        // This reduces to env != PROD || DebuggerBridge.isDebuggerEnabled(). In PROD the debugger steps run
        // only when the debugger is enabled, and in every other env they always run.
        if (env != AvoEnv.PROD || (env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled())) {
            val groups = mutableListOf<Any>()
            // groups is created empty and passed unchanged to both sendEvent and publishEvent.
            EventSender.sendEvent("0n8RVncf0", "a5d79a6435889aa7f009814d21648a8648a47ee16d83e54243903e8b7542154f", groups)
            // This check is narrower than the outer one. Outside PROD an event is published only
            // while DebuggerBridge.getDebugger() is non-null, while in PROD the enabled flag alone
            // decides.
            if ((env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null) || (env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled())) {
                // Each entry pairs a property id with its name and a String value. A given name
                // uses the same id in every event here, e.g. "J5tlSbk8rd" for action.
                publishEvent("0n8RVncf0", "page_view_premium_intercept_learning_centre", groups, listOf(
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
    fun trackAppInbox() {
        if (env != AvoEnv.PROD || (env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled())) {
            val groups = mutableListOf<Any>()
            EventSender.sendEvent("YJluu8uKiX", "d1f84da1052d4eda6f7bfb6cd129182b8ea6d8fb1a53120712aff1eddc0835af", groups)
            if ((env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null) || (env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled())) {
                // This event has only fixed props and takes no caller values. The list for
                // publishEvent and the props map below must list the same names and values.
                publishEvent("YJluu8uKiX", "page_view_app_inbox", groups, listOf(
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
        if (env != AvoEnv.PROD || (env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled())) {
            val groups = mutableListOf<Any>()
            EventSender.sendEvent("eBj4KgsIp", "dfaa088f3c8c83534628a27be8b8fc3cd63561f51a9493a475a8c78c0a82b7f7", groups)
            if ((env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null) || (env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled())) {
                publishEvent("eBj4KgsIp", "page_view_premium_intercept_meal_plan", groups, listOf(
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
        // The props match trackPremiumInterceptLearningCentre except page_title, and user_promo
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
        if (env != AvoEnv.PROD || (env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled())) {
            val groups = mutableListOf<Any>()
            EventSender.sendEvent("ACl3lbPND", "d88ab25a1388c0b0ed1d399400d2428564fd2afa4e0d0f7664da9b39e7f9b562", groups)
            if ((env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null) || (env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled())) {
                publishEvent("ACl3lbPND", "page_view_barcode_scan", groups, listOf(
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
        if (env != AvoEnv.PROD || (env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled())) {
            val groups = mutableListOf<Any>()
            EventSender.sendEvent("bn-C8vDgR", "3286f4fc2947117600eb748b27f56810ee909f13c58fc47e7765854e201e982d", groups)
            if ((env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null) || (env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled())) {
                publishEvent("bn-C8vDgR", "page_view_premium_intercept_meal_planner", groups, listOf(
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
    fun trackPageViewCalendar() {
        if (env != AvoEnv.PROD || (env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled())) {
            val groups = mutableListOf<Any>()
            EventSender.sendEvent("Mo6t9Q52g", "8a072a19132602a56a52f56923dc5866b0afbc536610bbb05f4853e0f526db18", groups)
            if ((env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null) || (env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled())) {
                publishEvent("Mo6t9Q52g", "page_view_calendar", groups, listOf(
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

        /**
         * Sends page_view_premium_intercept_recipe. The bridge payload carries user_promo as its
         * string form, "true" or "false", while the tracker and inspector get the Boolean itself.
         */
        fun pageViewPremiumInterceptRecipe(origin: String, user_promo: Boolean) {

            // This is true in every non-PROD env. In PROD it is true only while
            // DebuggerBridge.isDebuggerEnabled() returns true, so a PROD run with the bridge off skips both
            // AvoInvoke and AvoBridge.
            val avoFunctionConsoleLog =
                env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()
            // The same string serves as the event name for the bridge, the log line, the inspector
            // and the tracker.
            val avoEventNameBase64 = "page_view_premium_intercept_recipe"

            if (avoFunctionConsoleLog) {
                // This list is passed to sendEvent before it is read when building
                // avoBatchRuleIds. Anything sendEvent adds therefore reaches publishEvent, so keep
                // sendEvent ahead of that read.
                val rules = ArrayList<Any>()
                // These two ids are repeated as literals in the inspector call further down, so
                // change both places together.
                val schemaId = "tVquRqLAd"
                val branchId = "5e3d7947bb4f807cab5150aa9ba0bf34c0650c33b4dd08264f1bb79968afde38"
                EventSender.sendEvent(schemaId, branchId, rules)

                // Outside PROD this needs a live bridge instance rather than isEnabled(). In PROD
                // it repeats the outer isEnabled() check.
                if ((env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null) || (env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled())) {
                    // Each entry pairs a property id with the same name used as a key in
                    // eventProperties. Every value here is a String.
                    val eventPayload = listOf(
                        mapOf(
                            "id" to "q78xeOuhZt",
                            "name" to "feature_category",
                            "value" to "premium"
                        ),
                        mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "premium_intercept"),
                        mapOf(
                            "id" to "glBinrFaaB",
                            "name" to "feature_item",
                            "value" to "premium_intercept"
                        ),
                        mapOf(
                            "id" to "bUA6F-Cz6e",
                            "name" to "page_title",
                            "value" to "premium_intercept_recipe"
                        ),
                        mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                        mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                        mapOf("id" to "KLUSCUbtA", "name" to "origin", "value" to origin),
                        mapOf(
                            "id" to "1tWO7r42W",
                            "name" to "user_promo",
                            "value" to user_promo.toString()
                        )
                    )

                    // publishEvent always receives an empty list for this argument.
                    val functionCall = listOf<List<Map<String, Any>>>()
                    // Each rule is turned into a String with toString(). An empty rules list gives
                    // an empty id list.
                    val avoBatchRuleIds = rules.map { it.toString() }

                    publishEvent(
                        schemaId,
                        avoEventNameBase64,
                        avoBatchRuleIds,
                        eventPayload,
                        functionCall
                    )
                }
            }

            // Built with mapOf, so iteration order is the order written here. The log line and the
            // maps handed on follow that order.
            val eventProperties = mapOf(
                "feature_category" to "premium",
                "feature" to "premium_intercept",
                "feature_item" to "premium_intercept",
                "page_title" to "premium_intercept_recipe",
                "action" to "view",
                "feature_type" to "free",
                "origin" to origin,
                "user_promo" to user_promo
            )
            // This map is always empty, so the log line ends with "User Props: {}".
            val userProperties = mapOf<String, Any>()

            if (env != AvoEnv.PROD) {
                logger.invoke("[avo] Event Sent: $avoEventNameBase64 Event Props: ${eventProperties} User Props: $userProperties")
            }

            inspector?.let {
                try {
                    // getDeclaredMethod only finds a method declared on the inspector's own
                    // runtime class with exactly these parameter types (String, Map, String,
                    // String). An inherited method, or one with other types, throws
                    // NoSuchMethodException and lands in the catch below.
                    val functionTrackSchemaFromEventMethod =
                        it.javaClass.getDeclaredMethod(
                            "avoFunctionTrackSchemaFromEvent",
                            String::class.java,
                            Map::class.java,
                            String::class.java,
                            String::class.java
                        )
                    // This lets the call go through even when the method is not public.
                    functionTrackSchemaFromEventMethod.setAccessible(true)
                    functionTrackSchemaFromEventMethod.invoke(
                        it,
                        avoEventNameBase64,
                        eventProperties,
                        "tVquRqLAd",
                        "5e3d7947bb4f807cab5150aa9ba0bf34c0650c33b4dd08264f1bb79968afde38"
                    )
                } catch (e: Exception) {
                    // This catches a failed lookup and any exception thrown inside the invoked
                    // method, which arrives wrapped in InvocationTargetException. It only logs, so
                    // the tracker call below still runs; Errors are not caught here.
                    logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
                }
            }

            // This runs on every path, whatever the env, the bridge state or the inspector
            // outcome.
            tracker.logEvent(avoEventNameBase64, eventProperties)
        }

        /**
         * Sends page_view_communication_preferences. It takes no arguments, so every property is
         * fixed.
         */
        fun trackPageViewCommunicationPreferences() {

            val avoFunctionConsoleLog =
                env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()
            val avoEventNameBase64 = "page_view_communication_preferences"

            if (avoFunctionConsoleLog) {
                val rules = ArrayList<Any>()
                // This id and the branch id below are repeated as literals in the inspector call,
                // so keep both places in step.
                val schemaId = "fT7kRPhHJ"
                val branchId = "927f7a278df52e0b06ec384ec04ff9bc958f9883c529c7fc0f8b3482da016133"
                EventSender.sendEvent(schemaId, branchId, rules)

                if ((env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null) || (env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled())) {
                    val eventPayload = listOf(
                        mapOf(
                            "id" to "q78xeOuhZt",
                            "name" to "feature_category",
                            "value" to "settings"
                        ),
                        mapOf(
                            "id" to "QzBszPQEs6",
                            "name" to "feature",
                            "value" to "account_management"
                        ),
                        mapOf(
                            "id" to "glBinrFaaB",
                            "name" to "feature_item",
                            "value" to "account_management"
                        ),
                        mapOf(
                            "id" to "bUA6F-Cz6e",
                            "name" to "page_title",
                            "value" to "communication_preferences"
                        ),
                        mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                        mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free")
                    )

                    val functionCall = listOf<List<Map<String, Any>>>()
                    val avoBatchRuleIds = rules.map { it.toString() }

                    publishEvent(
                        schemaId,
                        avoEventNameBase64,
                        avoBatchRuleIds,
                        eventPayload,
                        functionCall
                    )
                }
            }

            val eventProperties = mapOf(
                "feature_category" to "settings",
                "feature" to "account_management",
                "feature_item" to "account_management",
                "page_title" to "communication_preferences",
                "action" to "view",
                "feature_type" to "free"
            )
            val userProperties = mapOf<String, Any>()

            if (env != AvoEnv.PROD) {
                logger.invoke("[avo] Event Sent: $avoEventNameBase64 Event Props: ${eventProperties} User Props: $userProperties")
            }

            inspector?.let {
                try {
                    val functionTrackSchemaFromEventMethod =
                        it.javaClass.getDeclaredMethod(
                            "avoFunctionTrackSchemaFromEvent",
                            String::class.java,
                            Map::class.java,
                            String::class.java,
                            String::class.java
                        )
                    functionTrackSchemaFromEventMethod.setAccessible(true)
                    functionTrackSchemaFromEventMethod.invoke(
                        it,
                        avoEventNameBase64,
                        eventProperties,
                        "fT7kRPhHJ",
                        "927f7a278df52e0b06ec384ec04ff9bc958f9883c529c7fc0f8b3482da016133"
                    )
                } catch (e: Exception) {
                    logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
                }
            }

            tracker.logEvent(avoEventNameBase64, eventProperties)
        }

        /**
         * Same flow as pageViewPremiumInterceptRecipe, with page_title
         * premium_intercept_smart_assistant and its own schema and branch ids. user_promo is again
         * a string in the payload and a Boolean elsewhere.
         */
        fun trackPageViewPremiumInterceptSmartAssistant(origin: String, user_promo: Boolean) {

            val avoFunctionConsoleLog =
                env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()
            val avoEventNameBase64 = "page_view_premium_intercept_smart_assistant"

            if (avoFunctionConsoleLog) {
                val rules = ArrayList<Any>()
                // This id and the branch id below are repeated as literals in the inspector call,
                // so keep both places in step.
                val schemaId = "G05ZzNBwd"
                val branchId = "dd1abda72961ed2538a43eb002609d70a7567e9f8082b855062783e662e048a5"
                EventSender.sendEvent(schemaId, branchId, rules)

                if ((env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null) || (env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled())) {
                    val eventPayload = listOf(
                        mapOf(
                            "id" to "q78xeOuhZt",
                            "name" to "feature_category",
                            "value" to "premium"
                        ),
                        mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "premium_intercept"),
                        mapOf(
                            "id" to "glBinrFaaB",
                            "name" to "feature_item",
                            "value" to "premium_intercept"
                        ),
                        mapOf(
                            "id" to "bUA6F-Cz6e",
                            "name" to "page_title",
                            "value" to "premium_intercept_smart_assistant"
                        ),
                        mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                        mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                        mapOf("id" to "KLUSCUbtA", "name" to "origin", "value" to origin),
                        mapOf(
                            "id" to "1tWO7r42W",
                            "name" to "user_promo",
                            "value" to user_promo.toString()
                        )
                    )

                    val functionCall = listOf<List<Map<String, Any>>>()
                    val avoBatchRuleIds = rules.map { it.toString() }

                    publishEvent(
                        schemaId,
                        avoEventNameBase64,
                        avoBatchRuleIds,
                        eventPayload,
                        functionCall
                    )
                }
            }

            val eventProperties = mapOf(
                "feature_category" to "premium",
                "feature" to "premium_intercept",
                "feature_item" to "premium_intercept",
                "page_title" to "premium_intercept_smart_assistant",
                "action" to "view",
                "feature_type" to "free",
                "origin" to origin,
                "user_promo" to user_promo
            )
            val userProperties = mapOf<String, Any>()

            if (env != AvoEnv.PROD) {
                logger.invoke("[avo] Event Sent: $avoEventNameBase64 Event Props: ${eventProperties} User Props: $userProperties")
            }

            inspector?.let {
                try {
                    val functionTrackSchemaFromEventMethod =
                        it.javaClass.getDeclaredMethod(
                            "avoFunctionTrackSchemaFromEvent",
                            String::class.java,
                            Map::class.java,
                            String::class.java,
                            String::class.java
                        )
                    functionTrackSchemaFromEventMethod.setAccessible(true)
                    functionTrackSchemaFromEventMethod.invoke(
                        it,
                        avoEventNameBase64,
                        eventProperties,
                        "G05ZzNBwd",
                        "dd1abda72961ed2538a43eb002609d70a7567e9f8082b855062783e662e048a5"
                    )
                } catch (e: Exception) {
                    logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
                }
            }

            tracker.logEvent(avoEventNameBase64, eventProperties)
        }

        /**
         * Sends page_view_community_activity with five fixed properties and no feature_item.
         */
        fun trackPageViewCommunityActivity() {

            val avoFunctionConsoleLog =
                env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()
            val avoEventNameBase64 = "page_view_community_activity"

            if (avoFunctionConsoleLog) {
                val rules = ArrayList<Any>()
                // This id and the branch id below are repeated as literals in the inspector call,
                // so keep both places in step.
                val schemaId = "ytcYsvvUJ"
                val branchId = "c1724feb3cdda0eaaf21d30e9030e26ec731ce395205d2e67d0b51e55f37e9ed"
                EventSender.sendEvent(schemaId, branchId, rules)

                if ((env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null) || (env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled())) {
                    val eventPayload = listOf(
                        mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                        mapOf(
                            "id" to "QzBszPQEs6",
                            "name" to "feature",
                            "value" to "community_activity"
                        ),
                        mapOf(
                            "id" to "q78xeOuhZt",
                            "name" to "feature_category",
                            "value" to "message_centre"
                        ),
                        mapOf(
                            "id" to "bUA6F-Cz6e",
                            "name" to "page_title",
                            "value" to "message_centre_community_activity"
                        ),
                        mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free")
                    )

                    val functionCall = listOf<List<Map<String, Any>>>()
                    val avoBatchRuleIds = rules.map { it.toString() }

                    publishEvent(
                        schemaId,
                        avoEventNameBase64,
                        avoBatchRuleIds,
                        eventPayload,
                        functionCall
                    )
                }
            }

            val eventProperties = mapOf(
                "action" to "view",
                "feature" to "community_activity",
                "feature_category" to "message_centre",
                "page_title" to "message_centre_community_activity",
                "feature_type" to "free"
            )
            val userProperties = mapOf<String, Any>()

            if (env != AvoEnv.PROD) {
                logger.invoke("[avo] Event Sent: $avoEventNameBase64 Event Props: ${eventProperties} User Props: $userProperties")
            }

            inspector?.let {
                try {
                    val functionTrackSchemaFromEventMethod =
                        it.javaClass.getDeclaredMethod(
                            "avoFunctionTrackSchemaFromEvent",
                            String::class.java,
                            Map::class.java,
                            String::class.java,
                            String::class.java
                        )
                    functionTrackSchemaFromEventMethod.setAccessible(true)
                    functionTrackSchemaFromEventMethod.invoke(
                        it,
                        avoEventNameBase64,
                        eventProperties,
                        "ytcYsvvUJ",
                        "c1724feb3cdda0eaaf21d30e9030e26ec731ce395205d2e67d0b51e55f37e9ed"
                    )
                } catch (e: Exception) {
                    logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
                }
            }

            tracker.logEvent(avoEventNameBase64, eventProperties)
        }

        /**
         * Same flow as pageViewPremiumInterceptRecipe, with page_title
         * premium_intercept_water_tracker and its own schema and branch ids.
         */
        fun pageViewPremiumInterceptWaterTracker(origin: String, user_promo: Boolean) {

            val avoFunctionConsoleLog =
                env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()
            val avoEventNameBase64 = "page_view_premium_intercept_water_tracker"

            if (avoFunctionConsoleLog) {
                val rules = ArrayList<Any>()
                // This id and the branch id below are repeated as literals in the inspector call,
                // so keep both places in step.
                val schemaId = "gfkIwcCss"
                val branchId = "b697e6e9e386223e68ff04435d39f867b1550686106150138142dc18e8ff3004"
                EventSender.sendEvent(schemaId, branchId, rules)

                if ((env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null) || (env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled())) {
                    val eventPayload = listOf(
                        mapOf(
                            "id" to "q78xeOuhZt",
                            "name" to "feature_category",
                            "value" to "premium"
                        ),
                        mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "premium_intercept"),
                        mapOf(
                            "id" to "glBinrFaaB",
                            "name" to "feature_item",
                            "value" to "premium_intercept"
                        ),
                        mapOf(
                            "id" to "bUA6F-Cz6e",
                            "name" to "page_title",
                            "value" to "premium_intercept_water_tracker"
                        ),
                        mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                        mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                        mapOf("id" to "KLUSCUbtA", "name" to "origin", "value" to origin),
                        mapOf(
                            "id" to "1tWO7r42W",
                            "name" to "user_promo",
                            "value" to user_promo.toString()
                        )
                    )

                    val functionCall = listOf<List<Map<String, Any>>>()
                    val avoBatchRuleIds = rules.map { it.toString() }

                    publishEvent(
                        schemaId,
                        avoEventNameBase64,
                        avoBatchRuleIds,
                        eventPayload,
                        functionCall
                    )
                }
            }

            val eventProperties = mapOf(
                "feature_category" to "premium",
                "feature" to "premium_intercept",
                "feature_item" to "premium_intercept",
                "page_title" to "premium_intercept_water_tracker",
                "action" to "view",
                "feature_type" to "free",
                "origin" to origin,
                "user_promo" to user_promo
            )
            val userProperties = mapOf<String, Any>()

            if (env != AvoEnv.PROD) {
                logger.invoke("[avo] Event Sent: $avoEventNameBase64 Event Props: ${eventProperties} User Props: $userProperties")
            }

            inspector?.let {
                try {
                    val functionTrackSchemaFromEventMethod =
                        it.javaClass.getDeclaredMethod(
                            "avoFunctionTrackSchemaFromEvent",
                            String::class.java,
                            Map::class.java,
                            String::class.java,
                            String::class.java
                        )
                    functionTrackSchemaFromEventMethod.setAccessible(true)
                    functionTrackSchemaFromEventMethod.invoke(
                        it,
                        avoEventNameBase64,
                        eventProperties,
                        "gfkIwcCss",
                        "b697e6e9e386223e68ff04435d39f867b1550686106150138142dc18e8ff3004"
                    )
                } catch (e: Exception) {
                    logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
                }
            }

            tracker.logEvent(avoEventNameBase64, eventProperties)
        }

        /**
         * Sends page_view_community_feed. filterType is its only variable property.
         */
        fun trackPageViewCommunityFeed(filterType: Avo.FilterType) {

            val avoFunctionConsoleLog =
                env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()
            val avoEventNameBase64 = "page_view_community_feed"

            if (avoFunctionConsoleLog) {
                val rules = ArrayList<Any>()
                // This id and the branch id below are repeated as literals in the inspector call,
                // so keep both places in step.
                val schemaId = "3YxxU1HW8"
                val branchId = "4fa5e924f75aa6dfd0cd0006a03bfaed6c1589d78a2ff98545812c70e42ddd6f"
                EventSender.sendEvent(schemaId, branchId, rules)

                if ((env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null) || (env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled())) {
                    // filter_type here comes from filterType.toString(), while eventProperties
                    // uses filterType.underlying. The bridge and the tracker each see whatever
                    // their own call returns.
                    val eventPayload = listOf(
                        mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                        mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "journal"),
                        mapOf(
                            "id" to "q78xeOuhZt",
                            "name" to "feature_category",
                            "value" to "community"
                        ),
                        mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "community_feed"),
                        mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                        mapOf(
                            "id" to "glBinrFaaB",
                            "name" to "feature_item",
                            "value" to "post_management"
                        ),
                        mapOf(
                            "id" to "NOfpFcinV",
                            "name" to "filter_type",
                            "value" to filterType.toString()
                        )
                    )

                    val functionCall = listOf<List<Map<String, Any>>>()
                    val avoBatchRuleIds = rules.map { it.toString() }

                    publishEvent(
                        schemaId,
                        avoEventNameBase64,
                        avoBatchRuleIds,
                        eventPayload,
                        functionCall
                    )
                }
            }

            // filter_type is filterType.underlying here, not the toString() form sent to the
            // bridge above.
            val eventProperties = mapOf(
                "action" to "view",
                "feature" to "journal",
                "feature_category" to "community",
                "page_title" to "community_feed",
                "feature_type" to "free",
                "feature_item" to "post_management",
                "filter_type" to filterType.underlying
            )
            val userProperties = mapOf<String, Any>()

            if (env != AvoEnv.PROD) {
                logger.invoke("[avo] Event Sent: $avoEventNameBase64 Event Props: ${eventProperties} User Props: $userProperties")
            }

            inspector?.let {
                try {
                    val functionTrackSchemaFromEventMethod =
                        it.javaClass.getDeclaredMethod(
                            "avoFunctionTrackSchemaFromEvent",
                            String::class.java,
                            Map::class.java,
                            String::class.java,
                            String::class.java
                        )
                    functionTrackSchemaFromEventMethod.setAccessible(true)
                    functionTrackSchemaFromEventMethod.invoke(
                        it,
                        avoEventNameBase64,
                        eventProperties,
                        "3YxxU1HW8",
                        "4fa5e924f75aa6dfd0cd0006a03bfaed6c1589d78a2ff98545812c70e42ddd6f"
                    )
                } catch (e: Exception) {
                    logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
                }
            }

            tracker.logEvent(avoEventNameBase64, eventProperties)
        }

    fun trackPremiumPurchaseConfirm(renewalFrequency: String, origin: String, userPromo: Boolean) {
        // Outside PROD this block always runs. In PROD it runs only while DebuggerBridge.isDebuggerEnabled()
        // returns true. Everything after the block runs either way.
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val avoFunctionPageViewStreamsDestinations: MutableList<Any> = mutableListOf<Any>()
            // The first two arguments must match the variation id below and the last two arguments
            // of the inspector call in this method. The same destinations list instance is passed
            // on to sendPageView.
            EventSender.sendEvent("QokMBO7VZ", "24681d3271e2ab1e52063e4b7b3c18f4fa50486a8486ddc9e639d4213b992db8", avoFunctionPageViewStreamsDestinations)

            // This must equal the first argument of sendEvent above and the third argument of the
            // inspector call.
            val avoFunctionPageVariationId = "QokMBO7VZ"

            // Each property name keeps one id across every method in this class;
            // "feature_category" is always "q78xeOuhZt", for example. A new property name needs
            // its own id. Names and values here must mirror the props map below.
            val avoFunctionPageViewStreamsProperties: List<Map<String, Any>> = listOf(
                mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "premium"),
                mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "premium_purchase_confirm"),
                mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "premium_purchase_confirm"),
                mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "premium_purchase_confirm"),
                mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "premium"),
                mapOf("id" to "wXXqVKDgN0", "name" to "renewal_frequency", "value" to renewalFrequency),
                mapOf("id" to "KLUSCUbtA", "name" to "origin", "value" to origin),
                mapOf("id" to "1tWO7r42W", "name" to "user_promo", "value" to userPromo.toString()),
            )

            // This is always empty for this page view.
            val avoFunctionPageViewMixpanelPeopleProperties: List<Any> = emptyList()

            // There are two routes to the page view. Outside PROD a non-null
            // DebuggerBridge.getDebugger() is required, so a non-PROD build with no identity still
            // calls sendEvent above but sends no page view. In PROD this repeats the isEnabled()
            // check of the outer gate, which already holds here.
            if ((env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null) || (env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled())) {
                publishEvent(avoFunctionPageVariationId, "page_view_premium_purchase_confirm", avoFunctionPageViewStreamsDestinations, avoFunctionPageViewStreamsProperties, avoFunctionPageViewMixpanelPeopleProperties)
            }

        }

        // Build event props
        val props: Map<String, Any?> = mapOf(
            "feature_category" to "premium",
            "feature" to "premium_purchase_confirm",
            "feature_item" to "premium_purchase_confirm",
            "page_title" to "premium_purchase_confirm",
            "action" to "view",
            "feature_type" to "premium",
            "renewal_frequency" to renewalFrequency,
            "origin" to origin,
            "user_promo" to userPromo,
        )
        // This is always empty and only appears in the log line.
        val userProps: Map<String, Any?> = emptyMap()

        // Logging is limited to non-PROD. For example it prints "[avo] Event Sent:
        // page_view_reminders Event Props: {feature_category=me, ...} User Props: {}".
        if (env != AvoEnv.PROD) {
            logger("[avo] Event Sent: " + "page_view_premium_purchase_confirm" + " Event Props: " + props.toMap() + " User Props: " + userProps.toMap())
        }

        // This is a local copy of the var property, so the null check smart-casts. A later change
        // to the field cannot affect this call.
        val inspector = this.inspector
        if (inspector != null) {
            try {
                // getDeclaredMethod looks only at methods declared on the inspector's own runtime
                // class with exactly these parameter types. An inherited method or a different
                // signature throws NoSuchMethodException.
                val method = inspector::class.java.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java)
                // This lets a non-public declared method be invoked.
                method.isAccessible = true
                method.invoke(inspector, "page_view_premium_purchase_confirm", props, "QokMBO7VZ", "24681d3271e2ab1e52063e4b7b3c18f4fa50486a8486ddc9e639d4213b992db8")
            } catch (e: Exception) {
                logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }

        // Deliver event to EventTracker
        tracker.logEvent("page_view_premium_purchase_confirm", props)
    }

    /**
     * This uses the same gates and order as trackPremiumPurchaseConfirm. With no parameters, every
     * value sent is constant.
     */
    fun trackPageViewCreateAccount() {
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val avoFunctionPageViewStreamsDestinations: MutableList<Any> = mutableListOf<Any>()
            // These two arguments must match the variation id below and the inspector call in this
            // method.
            EventSender.sendEvent("ouVBC0cZ_", "9509ef4a6ff6f43d6854418c265df38c5feca0d708db95318c538bb6f7d1c774", avoFunctionPageViewStreamsDestinations)

            val avoFunctionPageVariationId = "ouVBC0cZ_"

            val avoFunctionPageViewStreamsProperties: List<Map<String, Any>> = listOf(
                mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "account_creation"),
                mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "registration"),
                mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "registration"),
                mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "create_account"),
            )

            val avoFunctionPageViewMixpanelPeopleProperties: List<Any> = emptyList()

            // Outside PROD this needs a user identity. In PROD the outer gate already holds.
            if ((env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null) || (env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled())) {
                publishEvent(avoFunctionPageVariationId, "page_view_create_account", avoFunctionPageViewStreamsDestinations, avoFunctionPageViewStreamsProperties, avoFunctionPageViewMixpanelPeopleProperties)
            }

        }

        // Build event props
        val props: Map<String, Any?> = mapOf(
            "feature_type" to "free",
            "feature_category" to "account_creation",
            "feature" to "registration",
            "feature_item" to "registration",
            "action" to "view",
            "page_title" to "create_account",
        )
        val userProps: Map<String, Any?> = emptyMap()

        if (env != AvoEnv.PROD) {
            logger("[avo] Event Sent: " + "page_view_create_account" + " Event Props: " + props.toMap() + " User Props: " + userProps.toMap())
        }

        val inspector = this.inspector
        if (inspector != null) {
            try {
                // A signature mismatch or inherited method falls into the catch below.
                val method = inspector::class.java.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java)
                method.isAccessible = true
                method.invoke(inspector, "page_view_create_account", props, "ouVBC0cZ_", "9509ef4a6ff6f43d6854418c265df38c5feca0d708db95318c538bb6f7d1c774")
            } catch (e: Exception) {
                logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }

        // Deliver event to EventTracker
        tracker.logEvent("page_view_create_account", props)
    }

    /**
     * This uses the same sequence as trackPremiumPurchaseConfirm, with constant values only.
     */
    fun trackReminders() {
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val avoFunctionPageViewStreamsDestinations: MutableList<Any> = mutableListOf<Any>()
            // These must match the variation id and the inspector arguments in this method.
            EventSender.sendEvent("fBVKu1Mrwv", "b62fe354b16bc944cd49dc33a61ce3c1b9e50b7b2afc24a7ae0be951d6ee6ca0", avoFunctionPageViewStreamsDestinations)

            val avoFunctionPageVariationId = "fBVKu1Mrwv"

            val avoFunctionPageViewStreamsProperties: List<Map<String, Any>> = listOf(
                mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "me"),
                mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "reminders"),
                mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "reminders"),
                mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "reminders"),
                mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
            )

            val avoFunctionPageViewMixpanelPeopleProperties: List<Any> = emptyList()

            if ((env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null) || (env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled())) {
                publishEvent(avoFunctionPageVariationId, "page_view_reminders", avoFunctionPageViewStreamsDestinations, avoFunctionPageViewStreamsProperties, avoFunctionPageViewMixpanelPeopleProperties)
            }

        }

        // Build event props
        val props: Map<String, Any?> = mapOf(
            "feature_category" to "me",
            "feature" to "reminders",
            "feature_item" to "reminders",
            "page_title" to "reminders",
            "action" to "view",
            "feature_type" to "free",
        )
        val userProps: Map<String, Any?> = emptyMap()

        if (env != AvoEnv.PROD) {
            logger("[avo] Event Sent: " + "page_view_reminders" + " Event Props: " + props.toMap() + " User Props: " + userProps.toMap())
        }

        val inspector = this.inspector
        if (inspector != null) {
            try {
                // This is the same reflective lookup. Any failure is logged and tracking
                // continues.
                val method = inspector::class.java.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java)
                method.isAccessible = true
                method.invoke(inspector, "page_view_reminders", props, "fBVKu1Mrwv", "b62fe354b16bc944cd49dc33a61ce3c1b9e50b7b2afc24a7ae0be951d6ee6ca0")
            } catch (e: Exception) {
                logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }

        // Deliver event to EventTracker
        tracker.logEvent("page_view_reminders", props)
    }

    /**
     * This uses the same sequence as trackPremiumPurchaseConfirm, with constant values only.
     */
    fun trackDietCalendar() {
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val avoFunctionPageViewStreamsDestinations: MutableList<Any> = mutableListOf<Any>()
            // These must match the variation id and the inspector arguments in this method.
            EventSender.sendEvent("QmmJzuq8L", "12abd736eb36646ded54dec8d37501901175ee3f7bddd68e8b693b59afc6f040", avoFunctionPageViewStreamsDestinations)

            val avoFunctionPageVariationId = "QmmJzuq8L"

            val avoFunctionPageViewStreamsProperties: List<Map<String, Any>> = listOf(
                mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "diary"),
                mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "calendar"),
                mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "calendar"),
                mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "diet_calendar"),
                mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
            )

            val avoFunctionPageViewMixpanelPeopleProperties: List<Any> = emptyList()

            if ((env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null) || (env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled())) {
                publishEvent(avoFunctionPageVariationId, "page_view_diet_calendar", avoFunctionPageViewStreamsDestinations, avoFunctionPageViewStreamsProperties, avoFunctionPageViewMixpanelPeopleProperties)
            }

        }

        // Build event props
        val props: Map<String, Any?> = mapOf(
            "feature_category" to "diary",
            "feature" to "calendar",
            "feature_item" to "calendar",
            "page_title" to "diet_calendar",
            "action" to "view",
            "feature_type" to "free",
        )
        val userProps: Map<String, Any?> = emptyMap()

        if (env != AvoEnv.PROD) {
            logger("[avo] Event Sent: " + "page_view_diet_calendar" + " Event Props: " + props.toMap() + " User Props: " + userProps.toMap())
        }

        val inspector = this.inspector
        if (inspector != null) {
            try {
                val method = inspector::class.java.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java)
                method.isAccessible = true
                method.invoke(inspector, "page_view_diet_calendar", props, "QmmJzuq8L", "12abd736eb36646ded54dec8d37501901175ee3f7bddd68e8b693b59afc6f040")
            } catch (e: Exception) {
                logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }

        // Deliver event to EventTracker
        tracker.logEvent("page_view_diet_calendar", props)
    }

    /**
     * This uses the same sequence as trackPremiumPurchaseConfirm. Here feature and
     * feature_category share the value "report".
     */
    fun trackReports() {
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val avoFunctionPageViewStreamsDestinations: MutableList<Any> = mutableListOf<Any>()
            // These must match the variation id and the inspector arguments in this method.
            EventSender.sendEvent("8iiuMBkhaI", "6f121283a93e0d56d8becbf9f0e4a62683cc100998187e53959e1474877d3c97", avoFunctionPageViewStreamsDestinations)

            val avoFunctionPageVariationId = "8iiuMBkhaI"

            val avoFunctionPageViewStreamsProperties: List<Map<String, Any>> = listOf(
                mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "report"),
                mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "report"),
                mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "report"),
                mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "reports"),
                mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
            )

            val avoFunctionPageViewMixpanelPeopleProperties: List<Any> = emptyList()

            if ((env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null) || (env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled())) {
                publishEvent(avoFunctionPageVariationId, "page_view_reports", avoFunctionPageViewStreamsDestinations, avoFunctionPageViewStreamsProperties, avoFunctionPageViewMixpanelPeopleProperties)
            }

        }

        // Build event props
        val props: Map<String, Any?> = mapOf(
            "feature" to "report",
            "feature_category" to "report",
            "feature_item" to "report",
            "action" to "view",
            "page_title" to "reports",
            "feature_type" to "free",
        )
        val userProps: Map<String, Any?> = emptyMap()

        if (env != AvoEnv.PROD) {
            logger("[avo] Event Sent: " + "page_view_reports" + " Event Props: " + props.toMap() + " User Props: " + userProps.toMap())
        }

        val inspector = this.inspector
        if (inspector != null) {
            try {
                val method = inspector::class.java.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java)
                method.isAccessible = true
                method.invoke(inspector, "page_view_reports", props, "8iiuMBkhaI", "6f121283a93e0d56d8becbf9f0e4a62683cc100998187e53959e1474877d3c97")
            } catch (e: Exception) {
                logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }

        // Deliver event to EventTracker
        tracker.logEvent("page_view_reports", props)
    }

    /**
     * origin goes out unchanged as the "origin" property, both in the stream list and in props. An
     * empty string passes through as is.
     */
    fun trackPageViewExerciseDiary(origin: String) {
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val avoFunctionPageViewStreamsDestinations: MutableList<Any> = mutableListOf<Any>()
            // These must match the variation id and the inspector arguments in this method.
            EventSender.sendEvent("_tkbx54A4", "95ce5bf35c712efdfcc2b61b342ae4ca314f68d049220cf20356b71635929a3f", avoFunctionPageViewStreamsDestinations)

            val avoFunctionPageVariationId = "_tkbx54A4"

            val avoFunctionPageViewStreamsProperties: List<Map<String, Any>> = listOf(
                mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "diary"),
                mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "exercise"),
                mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "exercise_diary"),
                mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "exercise_diary"),
                mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                mapOf("id" to "KLUSCUbtA", "name" to "origin", "value" to origin),
            )

            val avoFunctionPageViewMixpanelPeopleProperties: List<Any> = emptyList()

            if ((env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null) || (env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled())) {
                publishEvent(avoFunctionPageVariationId, "page_view_exercise_diary", avoFunctionPageViewStreamsDestinations, avoFunctionPageViewStreamsProperties, avoFunctionPageViewMixpanelPeopleProperties)
            }

        }

        // Build event props
        val props: Map<String, Any?> = mapOf(
            "feature_category" to "diary",
            "feature" to "exercise",
            "feature_item" to "exercise_diary",
            "page_title" to "exercise_diary",
            "action" to "view",
            "feature_type" to "free",
            "origin" to origin,
        )
        val userProps: Map<String, Any?> = emptyMap()

        if (env != AvoEnv.PROD) {
            logger("[avo] Event Sent: " + "page_view_exercise_diary" + " Event Props: " + props.toMap() + " User Props: " + userProps.toMap())
        }

        val inspector = this.inspector
        if (inspector != null) {
            try {
                val method = inspector::class.java.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java)
                method.isAccessible = true
                method.invoke(inspector, "page_view_exercise_diary", props, "_tkbx54A4", "95ce5bf35c712efdfcc2b61b342ae4ca314f68d049220cf20356b71635929a3f")
            } catch (e: Exception) {
                logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }

        // Deliver event to EventTracker
        tracker.logEvent("page_view_exercise_diary", props)
    }

    /**
     * This uses the same sequence as trackPremiumPurchaseConfirm, with constant values only.
     */
    fun trackScanNutritionPanel() {
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val avoFunctionPageViewStreamsDestinations: MutableList<Any> = mutableListOf<Any>()
            // These must match the variation id and the inspector arguments in this method.
            EventSender.sendEvent("Q50RNQARLk", "18ddc8c2b751efadb38e9307da1c09dceedaf07b2170b4aa60244089fc1d75c0", avoFunctionPageViewStreamsDestinations)

            val avoFunctionPageVariationId = "Q50RNQARLk"

            val avoFunctionPageViewStreamsProperties: List<Map<String, Any>> = listOf(
                mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "food_logging"),
                mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "diary"),
                mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "new_food"),
                mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "scan_nutrition_panel"),
                mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
            )

            val avoFunctionPageViewMixpanelPeopleProperties: List<Any> = emptyList()

            if ((env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null) || (env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled())) {
                publishEvent(avoFunctionPageVariationId, "page_view_scan_nutrition_panel", avoFunctionPageViewStreamsDestinations, avoFunctionPageViewStreamsProperties, avoFunctionPageViewMixpanelPeopleProperties)
            }

        }

        // Build event props
        val props: Map<String, Any?> = mapOf(
            "feature" to "food_logging",
            "feature_category" to "diary",
            "feature_item" to "new_food",
            "feature_type" to "free",
            "page_title" to "scan_nutrition_panel",
            "action" to "view",
        )
        val userProps: Map<String, Any?> = emptyMap()

        if (env != AvoEnv.PROD) {
            logger("[avo] Event Sent: " + "page_view_scan_nutrition_panel" + " Event Props: " + props.toMap() + " User Props: " + userProps.toMap())
        }

        val inspector = this.inspector
        if (inspector != null) {
            try {
                val method = inspector::class.java.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java)
                // This must be set before invoke so a non-public method can be called.
                method.isAccessible = true
                method.invoke(inspector, "page_view_scan_nutrition_panel", props, "Q50RNQARLk", "18ddc8c2b751efadb38e9307da1c09dceedaf07b2170b4aa60244089fc1d75c0")
            } catch (e: Exception) {
                logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }

        // Deliver event to EventTracker
        tracker.logEvent("page_view_scan_nutrition_panel", props)
    }

    /**
     * The event name "page_view_expanded_allergens_form" appears four times: in dispatch, the log
     * line, the inspector call and tracker.track. All four must stay identical. The function id
     * and hash passed to sendEvent must likewise match the pair passed to the inspector.
     */
    fun trackExpandedAllergensForm(foodId: Long) {
        // Outside PROD this block always runs. In PROD it runs only when DebuggerBridge.isDebuggerEnabled()
        // is true. When it is skipped, the inspector call and tracker.track below still run.
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            // The list is mutable and is handed to sendEvent. Whatever it holds afterwards is
            // mapped into batchEvents for dispatch.
            val avoBatchArray = mutableListOf<Any>()
            EventSender.sendEvent(
                "tkpmomECgP",
                "53e63853b1949487cf12d7623468286d7cc887c8726f6990ce84846d52f17d20",
                avoBatchArray
            )

            // This is a second gate inside the first. Outside PROD, dispatch also needs an active
            // DebuggerBridge.getDebugger(); a null session skips dispatch only. In PROD it repeats the
            // shouldTrack() check.
            if ((env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null) || (env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled())) {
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

                publishEvent(
                    eventId = "tkpmomECgP",
                    eventName = "page_view_expanded_allergens_form",
                    messages = avoBatchArray.map { batchEvent -> batchEvent.toString() },
                    eventProperties = eventOverrides,
                    userProperties = propertyOverrides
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
        tracker.logEvent("page_view_expanded_allergens_form", eventProperties)
    }

    /**
     * The three ids are passed through unchanged, as Strings, in both the overrides and
     * eventProperties.
     */
    fun trackPageViewScheduleMealPlan(
        mealPlanId: String,
        mealPlanCalorieBand: String,
        mealPlanCatalogueId: String,
    ) {
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val avoBatchArray = mutableListOf<Any>()
            EventSender.sendEvent(
                "AhWy5-V0F",
                "fe102d75b1960403a1f56722e12b2f47c04eb33233ed3ac5ebe70dc0322c5104",
                avoBatchArray
            )

            // Outside PROD a missing session skips dispatch. The log, inspector and tracker steps
            // still run.
            if ((env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null) || (env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled())) {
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

                publishEvent(
                    eventId = "AhWy5-V0F",
                    eventName = "page_view_schedule_meal_plan",
                    messages = avoBatchArray.map { batchEvent -> batchEvent.toString() },
                    eventProperties = eventOverrides,
                    userProperties = propertyOverrides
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
        tracker.logEvent("page_view_schedule_meal_plan", eventProperties)
    }

    /**
     * origin is caller-supplied here. trackSmartAssistant and trackSmartAssistantNoFoodMatch fix
     * it to "diary", and the latter omits it entirely.
     */
    fun trackPageViewExploreMealPlans(origin: String) {
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val avoBatchArray = mutableListOf<Any>()
            EventSender.sendEvent(
                "6aULUs0lH",
                "62ce90730e1480fd7c203e02549ca047cbc70a396d475fdce61c47b54ef10396",
                avoBatchArray
            )

            if ((env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null) || (env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled())) {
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

                publishEvent(
                    eventId = "6aULUs0lH",
                    eventName = "page_view_explore_meal_plans",
                    messages = avoBatchArray.map { batchEvent -> batchEvent.toString() },
                    eventProperties = eventOverrides,
                    userProperties = propertyOverrides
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
        tracker.logEvent("page_view_explore_meal_plans", eventProperties)
    }

    /**
     * flowId may be null. The overrides carry flowId.toString(), which for null is the text
     * "null". eventProperties keeps the real null.
     */
    fun trackSmartAssistant(flowId: String?) {
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val avoBatchArray = mutableListOf<Any>()
            EventSender.sendEvent(
                "uMZ4B_fgwL",
                "32c1984e8f8fe0dcecaa3db891c5ba6df789b54ed736b53f6f1302c18efcef09",
                avoBatchArray
            )

            if ((env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null) || (env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled())) {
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

                publishEvent(
                    eventId = "uMZ4B_fgwL",
                    eventName = "page_view_smart_assistant",
                    messages = avoBatchArray.map { batchEvent -> batchEvent.toString() },
                    eventProperties = eventOverrides,
                    userProperties = propertyOverrides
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
        tracker.logEvent("page_view_smart_assistant", eventProperties)
    }

    /**
     * foodSearchTab is passed unchanged as the food_search_tab value in both overrides and
     * properties.
     */
    fun trackFoodSearchPage(foodSearchTab: String) {
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val avoBatchArray = mutableListOf<Any>()
            EventSender.sendEvent(
                "sRW2S7M6F",
                "a8b4440240d68538843472ea4221c9a973b1c56a3ef0ea7250f9045bd2bdf6d2",
                avoBatchArray
            )

            if ((env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null) || (env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled())) {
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

                publishEvent(
                    eventId = "sRW2S7M6F",
                    eventName = "page_view_food_search",
                    messages = avoBatchArray.map { batchEvent -> batchEvent.toString() },
                    eventProperties = eventOverrides,
                    userProperties = propertyOverrides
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
        tracker.logEvent("page_view_food_search", eventProperties)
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
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val avoBatchArray = mutableListOf<Any>()
            // The entries built from smartAssistantInputContent are added before sendEvent. They
            // are therefore part of what sendEvent receives and of the batchEvents given to
            // dispatch.
            avoBatchArray.addAll(objectSchemas(smartAssistantInputContent))
            EventSender.sendEvent(
                "TDT-S2KRR",
                "fee533b8741cab09f4e3c3f1b34672f4d5842acf52b86bb858f546980952a37a",
                avoBatchArray
            )

            if ((env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null) || (env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled())) {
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

                publishEvent(
                    eventId = "TDT-S2KRR",
                    eventName = "page_view_smart_assistant_error_no_food_match",
                    messages = avoBatchArray.map { batchEvent -> batchEvent.toString() },
                    eventProperties = eventOverrides,
                    userProperties = propertyOverrides
                )
            }

            // The checks run only inside the outer gate, so in PROD with the debugger off nothing is
            // checked. They do not depend on the session check, so they run even when dispatch was
            // skipped.
            if (strict) {
                if (avoBatchArray.isNotEmpty()) {
                    // In strict mode the first message fails the call.
                    throw IllegalStateException(avoBatchArray[0].toString())
                }
            } else {
                // When not strict, each message is logged. An empty batch logs nothing.
                avoBatchArray.forEach { batchEvent ->
                    logger.invoke(batchEvent.toString())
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
        tracker.logEvent("page_view_smart_assistant_error_no_food_match", eventProperties)
    }

    /**
     * Reports a view of the gamification_info page. origin goes unchanged into both the debugger
     * entry and the tracker map.
     */
    fun trackPageViewGamificationInfo(origin: String) {
        // Runs always outside production, and in production only when the bridge is ready.
        // Skipping it does not stop the logging, inspector and tracker steps below.
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            // This list lives only in this block, and the props map further down is a separate
            // value. The list goes to sendEvent and then to trackEvent as properties.
            val props = ArrayList<Any>()
            // The inspector call below repeats this short id and hash, so a change here has to be
            // made there too.
            EventSender.sendEvent(
                "GReOB2SL8",
                "c665dedf94c9c8044c356fc658d3f30fc7d5849e8d0123dbcbb3115bee874f3f",
                props
            )
            // Outside production the debugger call needs an active session. In production it needs
            // the bridge to be ready, which the outer check has already required.
            if (env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null || env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled()) {
                // Each entry pairs a property id with its name and value. Names and values must
                // match the props map below, which is what the tracker receives, so adding a
                // property means changing both.
                publishEvent(
                    eventId = "GReOB2SL8",
                    eventName = "page_view_gamification_info",
                    messages = props,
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
        tracker.logEvent("page_view_gamification_info", props)
    }

    /**
     * flowId may be null. The debugger then gets the text "null", while the tracker map holds
     * null.
     */
    fun trackPageViewSmartAssistantInfo(flowId: String?) {
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val props = ArrayList<Any>()
            EventSender.sendEvent(
                "r5RfnW7Au",
                "e2e04c3ef386d629a5bff01fc81d21642cb68493a49fb4affcb43df3952f2838",
                props
            )
            // Same session and readiness rule as in trackPageViewGamificationInfo.
            if (env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null || env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled()) {
                publishEvent(
                    eventId = "r5RfnW7Au",
                    eventName = "page_view_smart_assistant_info",
                    messages = props,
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
        tracker.logEvent("page_view_smart_assistant_info", props)
    }

    /**
     * Takes no arguments, so every property value is fixed.
     */
    fun trackJournalPageView() {
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val props = ArrayList<Any>()
            EventSender.sendEvent(
                "j2DkdB3CPp",
                "8e72426e0523f2afce74aeb046fc35846e2a1dcdbbf3aaa4cacfbaaa084702e5",
                props
            )
            if (env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null || env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled()) {
                publishEvent(
                    eventId = "j2DkdB3CPp",
                    eventName = "page_view_journal",
                    messages = props,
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
        tracker.logEvent("page_view_journal", props)
    }

    /**
     * Handles a null flowId the same way trackPageViewSmartAssistantInfo does.
     */
    fun trackPageViewSmartAssistantMealCompleteSurvey(flowId: String?) {
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val props = ArrayList<Any>()
            EventSender.sendEvent(
                "4uGlfM0roS",
                "29c5e41179843843b7871975bde926ecc7229553c7132d15d46c8523c2c03bd3",
                props
            )
            if (env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null || env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled()) {
                publishEvent(
                    eventId = "4uGlfM0roS",
                    eventName = "page_view_smart_assistant_meal_complete_survey",
                    messages = props,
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
        tracker.logEvent("page_view_smart_assistant_meal_complete_survey", props)
    }

    /**
     * userPromo reaches the debugger as "true" or "false" and the tracker as a Boolean.
     */
    fun trackPageViewLearnMoreCopyFood(userPromo: Boolean) {
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val props = ArrayList<Any>()
            EventSender.sendEvent(
                "eVXlba0Ae",
                "0525e2244056d49794fbd49d49e6a9994a9dfc42a3e56d62a71aa10f17f3fe76",
                props
            )
            if (env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null || env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled()) {
                publishEvent(
                    eventId = "eVXlba0Ae",
                    eventName = "page_view_learn_more_copy_food",
                    messages = props,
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
        tracker.logEvent("page_view_learn_more_copy_food", props)
    }

    /**
     * The only function here that checks the collected list after the debugger calls, and it can
     * throw when strict is set.
     */
    fun trackPageViewSmartAssistantMealResults(
        mealType: String,
        smartAssistantFoodReturned: List<Any>,
        smartAssistantInputContent: SmartAssistantInputContent,
        flowId: String?
    ) {
        // Runs always outside production, and in production only when the bridge is ready. The
        // strict check below lives inside this block, so it never runs in production before the
        // bridge is ready.
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val props = ArrayList<Any>()
            // The list starts with what this call returns for smartAssistantInputContent. Those
            // entries go to the debugger and also count in the strict check below.
            props.addAll(objectSchemas(smartAssistantInputContent))
            EventSender.sendEvent(
                "lDOoJ39fs",
                "0ead50060fa785fe6f6a7c4f13c3d4969aae994c6826f952bf77c680d0ddc22c",
                props
            )
            if (env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null || env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled()) {
                // The debugger gets string forms of the arguments. joinToString(limit = 20) cuts
                // the food list, so 25 items give the first 20 joined by ", " followed by "...".
                // The tracker map below keeps the whole list.
                publishEvent(
                    eventId = "lDOoJ39fs",
                    eventName = "page_view_smart_assistant_meal_results",
                    messages = props,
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
            // Collected messages: in strict mode the first one fails the call, otherwise each one is logged.
            if (strict) {
                // When this throws, the rest of the method is skipped, so the event is not logged,
                // not given to the inspector and not sent to the tracker.
                if (props.isNotEmpty()) {
                    // Only the first entry's text goes into the exception, and any further entries
                    // are dropped.
                    throw IllegalStateException(props[0].toString())
                }
            } else {
                // Outside strict mode the entries are only logged, and the event still goes on to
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
        // Reached only when the strict check did not throw.
        tracker.logEvent("page_view_smart_assistant_meal_results", props)
    }

    /**
     * userPromo reaches the bridge as a string and the inspector and tracker as a Boolean.
     */
    fun trackLearnMoreCustomMeal(userPromo: Boolean) {
        // Outside PROD this block always runs. In PROD it runs only while AvoBridge is enabled.
        if(env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val errorProps = ArrayList<Any>().apply {
                // apply passes the new empty list as this. Whatever sendEvent adds to it is the
                // same list later handed to trackEvent as errorProps. The event id and the long
                // string here must match the pair given to the inspector below.
                EventSender.sendEvent("mEuRI3T47","8ed110c39c82aa466e7c947aa4da14bf7986a977d0e13422aed4da74d1b27854", this)
            }
            // This check is stricter than the outer one. Outside PROD, sendEvent above runs even
            // with no API key, but nothing reaches trackEvent until getApiKey returns non-null. In
            // PROD both checks reduce to isEnabled.
            if (((env != AvoEnv.PROD) && (DebuggerBridge.getDebugger() !== null)) || ((env == AvoEnv.PROD) && (DebuggerBridge.isDebuggerEnabled()))) {
                // Every value in this list is a String, so userPromo arrives as "true" or "false",
                // while eventProperties keeps the Boolean. Each property name carries the same id
                // in every method; for example, feature_category is always q78xeOuhZt.
                publishEvent(
                    "mEuRI3T47",
                    "page_view_learn_more_custom_meal",
                    errorProps,
                    listOf(
                        mapOf(
                            "id" to "q78xeOuhZt",
                            "name" to "feature_category",
                            "value" to "premium"
                        ),
                        mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "premium_intercept"),
                        mapOf(
                            "id" to "glBinrFaaB",
                            "name" to "feature_item",
                            "value" to "learn_more_intercept"
                        ),
                        mapOf(
                            "id" to "bUA6F-Cz6e",
                            "name" to "page_title",
                            "value" to "learn_more_custom_meal"
                        ),
                        mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                        mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                        mapOf("id" to "1tWO7r42W", "name" to "user_promo", "value" to userPromo.toString())
                    ),
                    listOf()
                            )
            }
        }

        // These are the same names and values as the bridge list above, so a change to one needs
        // the same change to the other. mapOf keeps insertion order, which is the order the log
        // prints.
        val eventProperties = mapOf(
            "feature_category" to "premium",
            "feature" to "premium_intercept",
            "feature_item" to "learn_more_intercept",
            "page_title" to "learn_more_custom_meal",
            "action" to "view",
            "feature_type" to "free",
            "user_promo" to userPromo
        )
        // This map is always empty, so the log line ends with "User Props: {}".
        val eventPropertyTypes = mapOf<String, String>()

        if (env != AvoEnv.PROD) {
            logger("[avo] Event Sent: " + "page_view_learn_more_custom_meal" + " Event Props: " + eventProperties.toMap() + " User Props: " + eventPropertyTypes.toMap())
        }

        // The inspector is optional; its schema tracking is reached by reflection
        if (inspector != null) {
            try {
                // getDeclaredMethod finds only methods declared on the inspector's own class, not
                // inherited ones. The parameter types must be exactly String, Map, String, String,
                // or it throws NoSuchMethodException, which lands in the catch below.
                val declaredMethod: Method = inspector!!.javaClass.getDeclaredMethod(
                    "avoFunctionTrackSchemaFromEvent",
                    String::class.java,
                    Map::class.java,
                    String::class.java,
                    String::class.java
                )
                // The method found may not be public. Without this call, invoke would throw
                // IllegalAccessException.
                declaredMethod.isAccessible = true
                declaredMethod.invoke(
                    inspector,
                    "page_view_learn_more_custom_meal",
                    eventProperties,
                    "mEuRI3T47",
                    "8ed110c39c82aa466e7c947aa4da14bf7986a977d0e13422aed4da74d1b27854"
                )
            } catch (e: Exception) {
                // This catch also receives any exception thrown inside the inspector method, which
                // invoke wraps. So this version message can appear even when the method exists.
                // tracker.track below still runs either way.
                logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
            // Runs in every environment, whether or not the bridge or inspector steps ran, because
            // an inspector failure is caught above.
            tracker.logEvent("page_view_learn_more_custom_meal",
            eventProperties
            )
    }

    /**
     * Takes no arguments, so every property of this event is fixed.
     */
    fun trackPageViewSubscriptionManagement() {
        if(env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val errorProps = ArrayList<Any>().apply {
                EventSender.sendEvent("gdRmaLOcDv","e730511ae5fa427cdf5ad938ba8198addd69a4004d41f58d35266a041e83080a", this)
            }
            if (((env != AvoEnv.PROD) && (DebuggerBridge.getDebugger() !== null)) || ((env == AvoEnv.PROD) && (DebuggerBridge.isDebuggerEnabled()))) {
                publishEvent(
                    "gdRmaLOcDv",
                    "page_view_subscription_management",
                    errorProps,
                    listOf(
                        mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "settings"),
                        mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "account_management"),
                        mapOf(
                            "id" to "glBinrFaaB",
                            "name" to "feature_item",
                            "value" to "manage_premium_subscription"
                        ),
                        mapOf(
                            "id" to "bUA6F-Cz6e",
                            "name" to "page_title",
                            "value" to "subscription_management"
                        ),
                        mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                        mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "premium")
                    ),
                    listOf()
                            )

            }
        }

        // These fixed values must match the bridge list above entry for entry.
        val eventProperties = mapOf(
            "feature_category" to "settings",
            "feature" to "account_management",
            "feature_item" to "manage_premium_subscription",
            "page_title" to "subscription_management",
            "action" to "view",
            "feature_type" to "premium"
        )
        val eventPropertyTypes = mapOf<String, String>()

        if (env != AvoEnv.PROD) {
            // This line is logged only outside PROD. The "User Props" part is always "{}" because
            // eventPropertyTypes is empty.
            logger("[avo] Event Sent: " + "page_view_subscription_management" + " Event Props: " + eventProperties.toMap() + " User Props: " + eventPropertyTypes.toMap())
        }

        // The inspector is optional; its schema tracking is reached by reflection
        if (inspector != null) {
            try {
                val declaredMethod: Method = inspector!!.javaClass.getDeclaredMethod(
                    "avoFunctionTrackSchemaFromEvent",
                    String::class.java,
                    Map::class.java,
                    String::class.java,
                    String::class.java
                )
                declaredMethod.isAccessible = true
                declaredMethod.invoke(
                    inspector,
                    "page_view_subscription_management",
                    eventProperties,
                    "gdRmaLOcDv",
                    "e730511ae5fa427cdf5ad938ba8198addd69a4004d41f58d35266a041e83080a"
                )
            } catch (e: Exception) {
                logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
            // This call runs even when the bridge step was skipped or the inspector threw.
            tracker.logEvent("page_view_subscription_management",
            eventProperties)
    }

    /**
     * This event differs from the others in that the tracker is flushed right after it is tracked.
     */
    fun trackAccountDelete() {
        if(env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val errorProps = ArrayList<Any>().apply {
                EventSender.sendEvent("TKnUHhUaav","3309fd97e927fb8a3d2f8c4af37782e2190ac16799a13407a163503eb62da6b6", this)
            }
            if (((env != AvoEnv.PROD) && (DebuggerBridge.getDebugger() !== null)) || ((env == AvoEnv.PROD) && (DebuggerBridge.isDebuggerEnabled()))) {
                publishEvent(
                    "TKnUHhUaav",
                    "account_delete",
                    errorProps,
                    listOf(
                        mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "settings"),
                        mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "account_management"),
                        mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "delete_account"),
                        mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "delete"),
                        mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                        mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "delete_account")
                    ),
                    listOf()
                            )

            }
        }

        // page_title comes last here. The bridge list above uses the same order, and the log
        // prints it in this order.
        val eventProperties = mapOf(
            "feature_category" to "settings",
            "feature" to "account_management",
            "feature_item" to "delete_account",
            "action" to "delete",
            "feature_type" to "free",
            "page_title" to "delete_account"
        )
        val eventPropertyTypes = mapOf<String, String>()

        if (env != AvoEnv.PROD) {
            logger("[avo] Event Sent: " + "account_delete" + " Event Props: " + eventProperties.toMap() + " User Props: " + eventPropertyTypes.toMap())
        }

        // The inspector is optional; its schema tracking is reached by reflection
        if (inspector != null) {
            try {
                val declaredMethod: Method = inspector!!.javaClass.getDeclaredMethod(
                    "avoFunctionTrackSchemaFromEvent",
                    String::class.java,
                    Map::class.java,
                    String::class.java,
                    String::class.java
                )
                declaredMethod.isAccessible = true
                declaredMethod.invoke(
                    inspector,
                    "account_delete",
                    eventProperties,
                    "TKnUHhUaav",
                    "3309fd97e927fb8a3d2f8c4af37782e2190ac16799a13407a163503eb62da6b6"
                )
            } catch (e: Exception) {
                logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
                tracker.logEvent("account_delete",
        eventProperties)
        // Only this method flushes the tracker. The flush comes after track, so account_delete is
        // part of what gets flushed.
        tracker.flush()
    }

    /**
     * This event carries the same properties as page_view_learn_more_custom_meal except for
     * page_title, and it has its own event id and string.
     */
    fun trackLearnMoreLearningCentre(userPromo: Boolean) {
        if(env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val errorProps = ArrayList<Any>().apply {
                EventSender.sendEvent("FH5WNLD_J","a979d9b2d9ac11b2b404c430320156f1a19ec37b4745e17ed5be2b8208ecbf87", this)
            }
            if (((env != AvoEnv.PROD) && (DebuggerBridge.getDebugger() !== null)) || ((env == AvoEnv.PROD) && (DebuggerBridge.isDebuggerEnabled()))) {
                publishEvent(
                    "FH5WNLD_J",
                    "page_view_learn_more_learning_centre",
                    errorProps,
                    listOf(
                        mapOf(
                            "id" to "q78xeOuhZt",
                            "name" to "feature_category",
                            "value" to "premium"
                        ),
                        mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "premium_intercept"),
                        mapOf(
                            "id" to "glBinrFaaB",
                            "name" to "feature_item",
                            "value" to "learn_more_intercept"
                        ),
                        mapOf(
                            "id" to "bUA6F-Cz6e",
                            "name" to "page_title",
                            "value" to "learn_more_learning_centre"
                        ),
                        mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                        mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                        mapOf("id" to "1tWO7r42W", "name" to "user_promo", "value" to userPromo.toString())
                    ),
                    listOf()
                            )

            }
        }

        // user_promo stays a Boolean here, while the bridge list above receives
        // userPromo.toString().
        val eventProperties = mapOf(
            "feature_category" to "premium",
            "feature" to "premium_intercept",
            "feature_item" to "learn_more_intercept",
            "page_title" to "learn_more_learning_centre",
            "action" to "view",
            "feature_type" to "free",
            "user_promo" to userPromo
        )
        val eventPropertyTypes = mapOf<String, String>()

        if (env != AvoEnv.PROD) {
            logger("[avo] Event Sent: " + "page_view_learn_more_learning_centre" + " Event Props: " + eventProperties.toMap() + " User Props: " + eventPropertyTypes.toMap())
        }

        // The inspector is optional; its schema tracking is reached by reflection
        if (inspector != null) {
            try {
                val declaredMethod: Method = inspector!!.javaClass.getDeclaredMethod(
                    "avoFunctionTrackSchemaFromEvent",
                    String::class.java,
                    Map::class.java,
                    String::class.java,
                    String::class.java
                )
                declaredMethod.isAccessible = true
                declaredMethod.invoke(
                    inspector,
                    "page_view_learn_more_learning_centre",
                    eventProperties,
                    "FH5WNLD_J",
                    "a979d9b2d9ac11b2b404c430320156f1a19ec37b4745e17ed5be2b8208ecbf87"
                )
            } catch (e: Exception) {
                logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
            // This is the only path taken in PROD when AvoBridge is disabled and no inspector is
            // set.
            tracker.logEvent("page_view_learn_more_learning_centre",
            eventProperties
            )
    }

    /**
     * origin goes unchanged to the bridge, the log, the inspector and the tracker. An empty string
     * is sent as is.
     */
    fun trackPageViewWeighIn(origin: String) {
        if(env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val errorProps = ArrayList<Any>().apply {
                EventSender.sendEvent("adzH-RrIeE","704cd26c0468e41ada215c5895b4153a1839a074e64b7e03a491948280eb98e5", this)
            }
            if (((env != AvoEnv.PROD) && (DebuggerBridge.getDebugger() !== null)) || ((env == AvoEnv.PROD) && (DebuggerBridge.isDebuggerEnabled()))) {
                publishEvent(
                    "adzH-RrIeE",
                    "page_view_weigh_in",
                    errorProps,
                    listOf(
                        mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "goal"),
                        mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "me"),
                        mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "weight_goal"),
                        mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                        mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                        mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "weigh_in"),
                        mapOf("id" to "KLUSCUbtA", "name" to "origin", "value" to origin)
                    ),
                    listOf()
                            )

            }
        }

        val eventProperties = mapOf(
            "feature" to "goal",
            "feature_category" to "me",
            "feature_item" to "weight_goal",
            "feature_type" to "free",
            "action" to "view",
            "page_title" to "weigh_in",
            "origin" to origin
        )
        val eventPropertyTypes = mapOf<String, String>()

        if (env != AvoEnv.PROD) {
            // For example, trackPageViewWeighIn("search") logs "[avo] Event Sent: page_view_weigh_in Event
            // Props: {feature=goal, feature_category=me, feature_item=weight_goal,
            // feature_type=free, action=view, page_title=weigh_in, origin=search} User Props: {}".
            logger("[avo] Event Sent: " + "page_view_weigh_in" + " Event Props: " + eventProperties.toMap() + " User Props: " + eventPropertyTypes.toMap())
        }

        // The inspector is optional; its schema tracking is reached by reflection
        if (inspector != null) {
            try {
                val declaredMethod: Method = inspector!!.javaClass.getDeclaredMethod(
                    "avoFunctionTrackSchemaFromEvent",
                    String::class.java,
                    Map::class.java,
                    String::class.java,
                    String::class.java
                )
                declaredMethod.isAccessible = true
                declaredMethod.invoke(
                    inspector,
                    "page_view_weigh_in",
                    eventProperties,
                    "adzH-RrIeE",
                    "704cd26c0468e41ada215c5895b4153a1839a074e64b7e03a491948280eb98e5"
                )
            } catch (e: Exception) {
                logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
            tracker.logEvent("page_view_weigh_in",
            eventProperties
            )
    }

    /**
     * foodId reaches the bridge as a decimal string, so 42L becomes "42". In eventProperties and
     * for the inspector and tracker it stays a Long.
     */
    fun trackAllergensExpandedForm(foodId: Long) {
        if(env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val errorProps = ArrayList<Any>().apply {
                EventSender.sendEvent("zM5ilHN-J","c36829cd60194928f25d659f154f3e3acfd9aa7f6459528c540b6e1b7fd86a67", this)
            }
            if (((env != AvoEnv.PROD) && (DebuggerBridge.getDebugger() !== null)) || ((env == AvoEnv.PROD) && (DebuggerBridge.isDebuggerEnabled()))) {
                publishEvent(
                    "zM5ilHN-J",
                    "allergens_expanded_form_first_interaction",
                    errorProps,
                    listOf(
                        mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "food_logging"),
                        mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "diary"),
                        mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "allergens"),
                        mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "save"),
                        mapOf(
                            "id" to "bUA6F-Cz6e",
                            "name" to "page_title",
                            "value" to "expanded_allergenics_form"
                        ),
                        mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                        mapOf("id" to "PrBx78ZT3k", "name" to "food_id", "value" to foodId.toString())
                    ),
                    listOf()
                            )

            }
        }

        // food_id holds the Long here, unlike the string sent to the bridge above.
        val eventProperties = mapOf(
            "feature" to "food_logging",
            "feature_category" to "diary",
            "feature_item" to "allergens",
            "action" to "save",
            "page_title" to "expanded_allergenics_form",
            "feature_type" to "free",
            "food_id" to foodId
        )
        val eventPropertyTypes = mapOf<String, String>()

        if (env != AvoEnv.PROD) {
            logger("[avo] Event Sent: " + "allergens_expanded_form_first_interaction" + " Event Props: " + eventProperties.toMap() + " User Props: " + eventPropertyTypes.toMap())
        }

        // The inspector is optional; its schema tracking is reached by reflection
        if (inspector != null) {
            try {
                val declaredMethod: Method = inspector!!.javaClass.getDeclaredMethod(
                    "avoFunctionTrackSchemaFromEvent",
                    String::class.java,
                    Map::class.java,
                    String::class.java,
                    String::class.java
                )
                declaredMethod.isAccessible = true
                declaredMethod.invoke(
                    inspector,
                    "allergens_expanded_form_first_interaction",
                    eventProperties,
                    "zM5ilHN-J",
                    "c36829cd60194928f25d659f154f3e3acfd9aa7f6459528c540b6e1b7fd86a67"
                )
            } catch (e: Exception) {
                logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
            // The tracker gets foodId as a Long, the same map the inspector received.
            tracker.logEvent("allergens_expanded_form_first_interaction",
            eventProperties
            )
    }

    /**
     * foodId is sent twice: as a string ("42" for 42) in the debug payload, and as the Long itself
     * in props for the inspector and tracker.
     */
    fun allergensShortFormFirstInteractionSaved(
        foodId: Long,
    ) {
        
        // In PROD this block is skipped unless debugging is enabled. Outside PROD it always runs,
        // even with no debug target.
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            // Starts empty for each call and is filled only by sendEvent. postEvent maps whatever
            // it holds, so an empty list posts an empty schema list.
            val sentEventWithEventIds = mutableListOf<Any>()
            EventSender.sendEvent(
                "SbKsQeyGzY",
                "ac779fd71e6a12417647244f1507b2ac83ef8860a1072ab4ace63bab5ed6413e",
                sentEventWithEventIds
            )
            // && binds tighter than ||. Outside PROD the post needs a debug target. In PROD it
            // needs debugging enabled, which the outer check already guarantees.
            if (env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null || env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled()) {
                // Argument order is event id, event name, schemas, event properties, then user
                // properties. Each property is an id/name/value map whose value is a string.
                publishEvent(
                    "SbKsQeyGzY",
                    "allergens_short_form_first_interaction",
                    sentEventWithEventIds.map { it.toString() },
                    listOf(
                    mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "food_logging"),
                    mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "diary"),
                    mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "allergens"),
                    mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "save"),
                    mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "food_info_page"),
                    mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                    mapOf("id" to "PrBx78ZT3k", "name" to "food_id", "value" to foodId.toString())
                ),
                emptyList<Map<String, String>>(),
                )
            }
        }
        

        // These keys and values must stay in step with the name/value pairs in the postEvent list
        // above. Both describe the same event, but here the values keep their Kotlin types.
        val props =
            mapOf<String, Any?>(
                "feature" to "food_logging",
            "feature_category" to "diary",
            "feature_item" to "allergens",
            "action" to "save",
            "page_title" to "food_info_page",
            "feature_type" to "free",
            "food_id" to foodId,
            )
        // This event sets no user properties. The empty map exists only for the log line.
        val userProps = mapOf<String, Any?>(
        )

        // The log line is skipped in PROD whatever the debug setting.
        if (env != AvoEnv.PROD) {
            logger.invoke("[avo] Event Sent: allergens_short_form_first_interaction Event Props: ${props.toMap()} User Props: ${userProps.toMap()}")
        }

        try {
            // getDeclaredMethod matches only this exact name and parameter list on the inspector's
            // own class, and does not search superclasses. A null inspector makes method null, so
            // nothing is invoked and nothing is logged.
            val method = inspector?.javaClass?.getDeclaredMethod(
                "avoFunctionTrackSchemaFromEvent",
                String::class.java,
                Map::class.java,
                String::class.java,
                String::class.java
            )
            // Needed in case the method is not public; without it invoke can throw
            // IllegalAccessException.
            method?.setAccessible(true)
            // A missing method, an access failure and any exception thrown inside the method all
            // land in the catch below. Exceptions from inside the method arrive wrapped in
            // InvocationTargetException.
            method?.invoke(inspector, "allergens_short_form_first_interaction", props, "SbKsQeyGzY", "ac779fd71e6a12417647244f1507b2ac83ef8860a1072ab4ace63bab5ed6413e")
        } catch (e: Exception) {
            logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
        }
        

        // Runs even when the inspector call above failed.
        tracker.logEvent("allergens_short_form_first_interaction", props)
    }



    /**
     * userPromo goes to the debug payload as "true" or "false" and to props as a Boolean.
     */
    fun learnMoreMealPlannerViewed(
        userPromo: Boolean,
    ) {
        
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val sentEventWithEventIds = mutableListOf<Any>()
            EventSender.sendEvent(
                "847Z3aimi",
                "91f686bbcba9745bb01b9102e2986238f4918894e9abbbe1e6415ec74e02dd9a",
                sentEventWithEventIds
            )
            if (env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null || env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled()) {
                publishEvent(
                    "847Z3aimi",
                    "page_view_learn_more_meal_planner",
                    sentEventWithEventIds.map { it.toString() },
                    listOf(
                    mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "premium"),
                    mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "premium_intercept"),
                    mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "learn_more_intercept"),
                    mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "learn_more_meal_planner"),
                    mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                    mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                    mapOf("id" to "1tWO7r42W", "name" to "user_promo", "value" to userPromo.toString())
                ),
                emptyList<Map<String, String>>(),
                )
            }
        }
        

        val props =
            mapOf<String, Any?>(
                "feature_category" to "premium",
            "feature" to "premium_intercept",
            "feature_item" to "learn_more_intercept",
            "page_title" to "learn_more_meal_planner",
            "action" to "view",
            "feature_type" to "free",
            "user_promo" to userPromo,
            )
        val userProps = mapOf<String, Any?>(
        )

        if (env != AvoEnv.PROD) {
            logger.invoke("[avo] Event Sent: page_view_learn_more_meal_planner Event Props: ${props.toMap()} User Props: ${userProps.toMap()}")
        }

        try {
            val method = inspector?.javaClass?.getDeclaredMethod(
                "avoFunctionTrackSchemaFromEvent",
                String::class.java,
                Map::class.java,
                String::class.java,
                String::class.java
            )
            method?.setAccessible(true)
            method?.invoke(inspector, "page_view_learn_more_meal_planner", props, "847Z3aimi", "91f686bbcba9745bb01b9102e2986238f4918894e9abbbe1e6415ec74e02dd9a")
        } catch (e: Exception) {
            logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
        }
        

        tracker.logEvent("page_view_learn_more_meal_planner", props)
    }



    /**
     * Same properties as learnMoreMealPlannerViewed except page_title. The two must keep distinct
     * event ids, names and checksum strings.
     */
    fun learnMoreMealPlanViewed(
        userPromo: Boolean,
    ) {
        
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val sentEventWithEventIds = mutableListOf<Any>()
            EventSender.sendEvent(
                "ER10DjnO7",
                "3b874e82fc5c85ea98d0bdda2b0f4d2a5fc08f7e075a6f03b98e565c42be12b4",
                sentEventWithEventIds
            )
            if (env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null || env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled()) {
                publishEvent(
                    "ER10DjnO7",
                    "page_view_learn_more_meal_plan",
                    sentEventWithEventIds.map { it.toString() },
                    listOf(
                    mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "premium"),
                    mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "premium_intercept"),
                    mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "learn_more_intercept"),
                    mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "learn_more_meal_plan"),
                    mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                    mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                    mapOf("id" to "1tWO7r42W", "name" to "user_promo", "value" to userPromo.toString())
                ),
                emptyList<Map<String, String>>(),
                )
            }
        }
        

        val props =
            mapOf<String, Any?>(
                "feature_category" to "premium",
            "feature" to "premium_intercept",
            "feature_item" to "learn_more_intercept",
            "page_title" to "learn_more_meal_plan",
            "action" to "view",
            "feature_type" to "free",
            "user_promo" to userPromo,
            )
        val userProps = mapOf<String, Any?>(
        )

        if (env != AvoEnv.PROD) {
            logger.invoke("[avo] Event Sent: page_view_learn_more_meal_plan Event Props: ${props.toMap()} User Props: ${userProps.toMap()}")
        }

        try {
            val method = inspector?.javaClass?.getDeclaredMethod(
                "avoFunctionTrackSchemaFromEvent",
                String::class.java,
                Map::class.java,
                String::class.java,
                String::class.java
            )
            method?.setAccessible(true)
            method?.invoke(inspector, "page_view_learn_more_meal_plan", props, "ER10DjnO7", "3b874e82fc5c85ea98d0bdda2b0f4d2a5fc08f7e075a6f03b98e565c42be12b4")
        } catch (e: Exception) {
            logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
        }
        

        tracker.logEvent("page_view_learn_more_meal_plan", props)
    }



    /**
     * Same shape as the other learn-more events; only the event id, name, checksum string and
     * page_title differ.
     */
    fun learnMoreRecipeViewed(
        userPromo: Boolean,
    ) {
        
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val sentEventWithEventIds = mutableListOf<Any>()
            EventSender.sendEvent(
                "wHknm_qai",
                "b006d0401201425e9895c96196dc8900a3f34c539e1720ef3c3ae9c3ef29dde0",
                sentEventWithEventIds
            )
            if (env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null || env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled()) {
                publishEvent(
                    "wHknm_qai",
                    "page_view_learn_more_recipe",
                    sentEventWithEventIds.map { it.toString() },
                    listOf(
                    mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "premium"),
                    mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "premium_intercept"),
                    mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "learn_more_intercept"),
                    mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "learn_more_recipe"),
                    mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                    mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                    mapOf("id" to "1tWO7r42W", "name" to "user_promo", "value" to userPromo.toString())
                ),
                emptyList<Map<String, String>>(),
                )
            }
        }
        

        val props =
            mapOf<String, Any?>(
                "feature_category" to "premium",
            "feature" to "premium_intercept",
            "feature_item" to "learn_more_intercept",
            "page_title" to "learn_more_recipe",
            "action" to "view",
            "feature_type" to "free",
            "user_promo" to userPromo,
            )
        val userProps = mapOf<String, Any?>(
        )

        if (env != AvoEnv.PROD) {
            logger.invoke("[avo] Event Sent: page_view_learn_more_recipe Event Props: ${props.toMap()} User Props: ${userProps.toMap()}")
        }

        try {
            val method = inspector?.javaClass?.getDeclaredMethod(
                "avoFunctionTrackSchemaFromEvent",
                String::class.java,
                Map::class.java,
                String::class.java,
                String::class.java
            )
            method?.setAccessible(true)
            method?.invoke(inspector, "page_view_learn_more_recipe", props, "wHknm_qai", "b006d0401201425e9895c96196dc8900a3f34c539e1720ef3c3ae9c3ef29dde0")
        } catch (e: Exception) {
            logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
        }
        

        tracker.logEvent("page_view_learn_more_recipe", props)
    }



    /**
     * This reports only a user property. It builds no event props, makes no inspector call and
     * calls no tracker.logEvent.
     */
    fun trackRegionSet(
        userId_: String,
        appRegionCode: Avo.AppRegionCode,
    ) {
        
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val sentEventWithEventIds = mutableListOf<Any>()
            EventSender.sendEvent(
                "9Cjihf0EhM",
                "e15f73ab3f96bd20017c3294442ef31ea5ec4b39339e1b66fde1f7463422179e",
                sentEventWithEventIds
            )
            if (env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null || env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled()) {
                publishEvent(
                    "9Cjihf0EhM",
                    "region_set",
                    sentEventWithEventIds.map { it.toString() },
                    emptyList<Map<String, String>>(),
                listOf(
                    mapOf("id" to "avo-enriched-type-user-id", "name" to "User Id", "value" to userId_),
                    mapOf("id" to "mqsqpD-RJs", "name" to "app_region_code", "value" to appRegionCode.toString())
                ),
                )
            }
        }
        

        val props =
            mapOf<String, Any?>(
                )
        // The tracker gets appRegionCode.underlying, while the debug payload above gets
        // appRegionCode.toString(). The two may differ, and only this value reaches the tracker.
        val userProps = mapOf<String, Any?>(
                "app_region_code" to appRegionCode.underlying,
        )

        if (env != AvoEnv.PROD) {
            logger.invoke("[avo] Event Sent: region_set Event Props: ${props.toMap()} User Props: ${userProps.toMap()}")
        }

        // userId_ is passed on every call, so the properties are set against that id rather than
        // relying on an earlier identify.
        tracker.setUserProperties(userId_, userProps)
    }



    /**
     * userId_ is not in props. It reaches the tracker only through identify and appears in the
     * debug payload as a user property.
     */
    fun trackRegistrationComplete(
        userId_: String,
        firstNameComplete: Boolean,
    ) {
        
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val sentEventWithEventIds = mutableListOf<Any>()
            EventSender.sendEvent(
                "3n4xVxe3tj",
                "3ccc49bae0224018eed9b9f60088a68617783dc1868cfc90eb22cad35efe7242",
                sentEventWithEventIds
            )
            if (env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null || env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled()) {
                publishEvent(
                    "3n4xVxe3tj",
                    "registration_complete",
                    sentEventWithEventIds.map { it.toString() },
                    listOf(
                    mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "account_creation"),
                    mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "registration"),
                    mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "registration"),
                    mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "create"),
                    mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                    mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "choose_member_name"),
                    mapOf("id" to "-CPGf4Grw", "name" to "first_name_complete", "value" to firstNameComplete.toString())
                ),
                listOf(
                    mapOf("id" to "avo-enriched-type-user-id", "name" to "User Id", "value" to userId_)
                ),
                )
            }
        }
        

        val props =
            mapOf<String, Any?>(
                "feature_category" to "account_creation",
            "feature" to "registration",
            "feature_item" to "registration",
            "action" to "create",
            "feature_type" to "free",
            "page_title" to "choose_member_name",
            "first_name_complete" to firstNameComplete,
            )
        val userProps = mapOf<String, Any?>(
        )

        if (env != AvoEnv.PROD) {
            logger.invoke("[avo] Event Sent: registration_complete Event Props: ${props.toMap()} User Props: ${userProps.toMap()}")
        }

        try {
            val method = inspector?.javaClass?.getDeclaredMethod(
                "avoFunctionTrackSchemaFromEvent",
                String::class.java,
                Map::class.java,
                String::class.java,
                String::class.java
            )
            method?.setAccessible(true)
            method?.invoke(inspector, "registration_complete", props, "3n4xVxe3tj", "3ccc49bae0224018eed9b9f60088a68617783dc1868cfc90eb22cad35efe7242")
        } catch (e: Exception) {
            logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
        }
        

        // identify runs before logEvent, so the registration event is logged after the user id has
        // been set on the tracker.
        tracker.identify(userId_)
        tracker.logEvent("registration_complete", props)
    }



    /**
     * Takes no arguments, so every call sends the same five properties. Unlike the other page
     * views it has no feature_item.
     */
    fun trackPageViewWhatsNew() {
        
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val sentEventWithEventIds = mutableListOf<Any>()
            EventSender.sendEvent(
                "8DkwwAntS",
                "4afd9a98301eedb4c2e0e2cf6c5ba19876a57ca50c35adb356600eefe738cea5",
                sentEventWithEventIds
            )
            if (env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null || env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled()) {
                publishEvent(
                    "8DkwwAntS",
                    "page_view_whats_new",
                    sentEventWithEventIds.map { it.toString() },
                    listOf(
                    mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                    mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "whats_new"),
                    mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "message_centre"),
                    mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "message_centre_whats_new"),
                    mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free")
                ),
                emptyList<Map<String, String>>(),
                )
            }
        }
        

        val props =
            mapOf<String, Any?>(
                "action" to "view",
            "feature" to "whats_new",
            "feature_category" to "message_centre",
            "page_title" to "message_centre_whats_new",
            "feature_type" to "free",
            )
        val userProps = mapOf<String, Any?>(
        )

        if (env != AvoEnv.PROD) {
            logger.invoke("[avo] Event Sent: page_view_whats_new Event Props: ${props.toMap()} User Props: ${userProps.toMap()}")
        }

        try {
            val method = inspector?.javaClass?.getDeclaredMethod(
                "avoFunctionTrackSchemaFromEvent",
                String::class.java,
                Map::class.java,
                String::class.java,
                String::class.java
            )
            method?.setAccessible(true)
            method?.invoke(inspector, "page_view_whats_new", props, "8DkwwAntS", "4afd9a98301eedb4c2e0e2cf6c5ba19876a57ca50c35adb356600eefe738cea5")
        } catch (e: Exception) {
            logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
        }
        

        tracker.logEvent("page_view_whats_new", props)
    }

    /**
     * Sends badge_earn to the bridge when allowed, then to the log, the schema inspector and the
     * tracker, in that order.
     */
    fun trackBadgeEarn(badgeId: String, badgeName: Avo.BadgeName, badgeType: String) {
        // Outside PROD this block always runs, and in PROD only while AvoBridge reports enabled.
        // The log, schema and tracker steps below run either way.
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val traits = mutableListOf<Map<String, Any>>()
            // This event id and hash string must match the pair passed to the schema call below
            // for the same event.
            EventSender.sendEvent("beDiic4vmR", "276a47cc4595a258947a018d18360b47fd816abc7af9fc73145f8c598ec0c356", traits)
            // && binds tighter than ||, so this reads as (non-PROD with a bridge session) or (PROD
            // with the bridge enabled). In PROD the second half repeats the outer check, so only
            // non-PROD adds the session requirement.
            if (env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null || env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled()) {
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
                publishEvent("beDiic4vmR", "badge_earn", traitsForBridge, eventProperties, emptyList())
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
        tracker.logEvent("badge_earn", properties as Map<String, Any>)



    }

    /**
     * userPromo goes out as user_promo, and every other property is fixed.
     */
    fun trackPageViewLearnMoreSmartAssistant(userPromo: Boolean) {
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val traits = mutableListOf<Map<String, Any>>()
            EventSender.sendEvent("lTiwbUVah", "40b6c87da941900de6492c5f0e39297d245508b7f749c4fd42b9fe48b5888a7c", traits)
            if (env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null || env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled()) {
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
                publishEvent("lTiwbUVah", "page_view_learn_more_smart_assistant", traitsForBridge, eventProperties, emptyList())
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
        tracker.logEvent("page_view_learn_more_smart_assistant", properties as Map<String, Any>)



    }

    /**
     * Besides the fixed properties, userId_ is sent to the bridge and set on the tracker. It is
     * not an event property.
     */
    fun trackRegistrationSkip(userId_: String) {
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val traits = mutableListOf<Map<String, Any>>()
            EventSender.sendEvent("aT3_565CK", "927ac197c7852fee1acd38d774ccb62a2105666d702c1d46fe387ae09c9ea1c6", traits)
            if (env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null || env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled()) {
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
                publishEvent("aT3_565CK", "registration_skip", traitsForBridge, eventProperties, userProperties)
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
        tracker.identify(userId_)

        // All values are non-null, so the cast only narrows the value type.
        @Suppress("UNCHECKED_CAST")
        tracker.logEvent("registration_skip", properties as Map<String, Any>)



    }

    /**
     * Takes no input, so every property is fixed.
     */
    fun trackCalendarTodayButton() {
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val traits = mutableListOf<Map<String, Any>>()
            EventSender.sendEvent("RcxvVTf2Z", "716eb0932dd91e87f976f8f63da15e090fe5c05c466d8319136e7875ace228ef", traits)
            if (env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null || env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled()) {
                val eventProperties = mutableListOf<Map<String, Any>>()
                eventProperties.add(mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "diary"))
                eventProperties.add(mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "calendar"))
                eventProperties.add(mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "calendar"))
                eventProperties.add(mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "calendar"))
                eventProperties.add(mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "click"))
                eventProperties.add(mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"))
                val traitsForBridge = traits.map { it.mapKeys { entry -> entry.key as String? } }
                publishEvent("RcxvVTf2Z", "calendar_today_button", traitsForBridge, eventProperties, emptyList())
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
        tracker.logEvent("calendar_today_button", properties as Map<String, Any>)



    }

    /**
     * Same shape as the smart assistant view. Only page_title, the event id and the hash differ.
     */
    fun trackPageViewLearnMoreWaterTracker(userPromo: Boolean) {
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val traits = mutableListOf<Map<String, Any>>()
            EventSender.sendEvent("y3eJMwiFQt", "5d00a3cd4e0537585306f320423eb6d8a2b24c215199b043c7832dbf9f819d1a", traits)
            if (env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null || env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled()) {
                val eventProperties = mutableListOf<Map<String, Any>>()
                eventProperties.add(mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "premium"))
                eventProperties.add(mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "premium_intercept"))
                eventProperties.add(mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "learn_more_intercept"))
                eventProperties.add(mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "learn_more_water_tracker"))
                eventProperties.add(mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"))
                eventProperties.add(mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"))
                eventProperties.add(mapOf("id" to "1tWO7r42W", "name" to "user_promo", "value" to userPromo.toString()))
                val traitsForBridge = traits.map { it.mapKeys { entry -> entry.key as String? } }
                publishEvent("y3eJMwiFQt", "page_view_learn_more_water_tracker", traitsForBridge, eventProperties, emptyList())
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
        tracker.logEvent("page_view_learn_more_water_tracker", properties as Map<String, Any>)



    }

    /**
     * authenticationType is the only caller-supplied property.
     */
    fun trackRegistrationStart(authenticationType: Avo.AuthenticationType) {
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val traits = mutableListOf<Map<String, Any>>()
            EventSender.sendEvent("3Qymmqrk1", "49817bc19cb4c90620699194f1a0f2bc06265c13ce71700327303f71bdc272b4", traits)
            if (env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null || env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled()) {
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
                publishEvent("3Qymmqrk1", "registration_start", traitsForBridge, eventProperties, emptyList())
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
        tracker.logEvent("registration_start", properties as Map<String, Any>)



    }

    fun trackCommunityCommentAdd() {
        // In production trackInvoke only runs when the bridge is enabled. Outside production it
        // always runs, even with no debug session, so messages is always filled before the inner
        // check.
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val messages = ArrayList<Any>()
            // trackInvoke fills messages. The list is then copied with map into publishEvent, so
            // the bridge receives a snapshot and not the list itself.
            EventSender.sendEvent("lPoKzfyIh", "cd91d9a0baf42f72002cf04fdd2863e506a987e1f7dec26e532e6db824504f31", messages)
            // Outside production a debug session is needed; in production the bridge must be enabled.
            if (env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null || env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled()) {
                // Each of the four sinks builds its own copy of the event properties. Changing a
                // name or value here means changing it in the log line, the inspector map and the
                // tracker map as well, or they will disagree. The id and the long string passed to
                // trackInvoke must also match those passed to the inspector.
                publishEvent(
                    "lPoKzfyIh",
                    "community_comment_add",
                    messages.map { it },
                    listOf(
                        mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "community"),
                        mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "feed"),
                        mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "feed"),
                        mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "journal"),
                        mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "create"),
                        mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                    ),
                    emptyList<Map<String, String>>(),
                )
            }
        }
        if (this.env != AvoEnv.PROD) {
            // Only outside production, and independent of the bridge. For this event the line
            // reads "[avo] Event Sent: community_comment_add Event Props:
            // {feature_category=community, feature=feed, feature_item=feed, page_title=journal,
            // action=create, feature_type=free} User Props: {}". User Props is always an empty map
            // here.
            logger("[avo] Event Sent: community_comment_add Event Props: ${mapOf("feature_category" to "community",  "feature" to "feed",  "feature_item" to "feed",  "page_title" to "journal",  "action" to "create",  "feature_type" to "free").toMap()} User Props: ${mapOf<String, Any>().toMap()}");
        }
        // Skipped entirely when no inspector is set. The inspector is typed Any? and is only
        // reached through reflection, so no compile-time check ties it to the expected method.
        this.inspector?.apply {
            try {
                // Inside apply, this is the inspector, so the lookup runs on its runtime class.
                // getDeclaredMethod finds only methods declared on that class itself, not
                // inherited ones, and the parameter list must be exactly String, Map, String,
                // String or the lookup throws NoSuchMethodException.
                val m = this.javaClass.getDeclaredMethod(
                    "avoFunctionTrackSchemaFromEvent",
                    *arrayOf<Class<*>>(
                        String::class.java,
                        Map::class.java,
                        String::class.java,
                        String::class.java,
                    ),
                )
                // The target method need not be public; without this, invoke would throw
                // IllegalAccessException for a non-public method.
                m.isAccessible = true
                m.invoke(
                    this,
                    "community_comment_add",
                    mapOf("feature_category" to "community",  "feature" to "feed",  "feature_item" to "feed",  "page_title" to "journal",  "action" to "create",  "feature_type" to "free"),
                    "lPoKzfyIh",
                    "cd91d9a0baf42f72002cf04fdd2863e506a987e1f7dec26e532e6db824504f31",
                )
            } catch (e: Exception) {
                logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        // This call runs in every environment, whether or not the bridge is enabled or an
        // inspector is set. An exception from trackInvoke or publishEvent is not caught, so it
        // would stop the method before this point.
        this.tracker.logEvent(
            "community_comment_add",
            mapOf("feature_category" to "community", "feature" to "feed", "feature_item" to "feed", "page_title" to "journal", "action" to "create", "feature_type" to "free"),
        )
    }
    /**
     * Same four steps as trackCommunityCommentAdd, with the learning_centre values and page_title
     * learning_centre_all_collections.
     */
    fun trackLearningCentreAllCollections() {
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val messages = ArrayList<Any>()
            EventSender.sendEvent("yLW3S9_w_", "ab0fbb43154cd620e66672d6d25272870ea0dd774b358692000ea5365396bf2a", messages)
            // Same gate as in trackCommunityCommentAdd. In production this repeats the outer
            // isEnabled check; outside production it additionally needs a debug session.
            if (env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null || env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled()) {
                publishEvent(
                    "yLW3S9_w_",
                    "page_view_learning_centre_all_collections",
                    messages.map { it },
                    listOf(
                        mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "learning_centre"),
                        mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "learning_centre"),
                        mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "learning_centre"),
                        mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "premium"),
                        mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                        mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "learning_centre_all_collections"),
                    ),
                    emptyList<Map<String, String>>(),
                )
            }
        }
        if (this.env != AvoEnv.PROD) {
            logger("[avo] Event Sent: page_view_learning_centre_all_collections Event Props: ${mapOf("feature_category" to "learning_centre",  "feature" to "learning_centre",  "feature_item" to "learning_centre",  "feature_type" to "premium",  "action" to "view",  "page_title" to "learning_centre_all_collections").toMap()} User Props: ${mapOf<String, Any>().toMap()}");
        }
        this.inspector?.apply {
            try {
                val m = this.javaClass.getDeclaredMethod(
                    "avoFunctionTrackSchemaFromEvent",
                    *arrayOf<Class<*>>(
                        String::class.java,
                        Map::class.java,
                        String::class.java,
                        String::class.java,
                    ),
                )
                m.isAccessible = true
                m.invoke(
                    this,
                    "page_view_learning_centre_all_collections",
                    mapOf("feature_category" to "learning_centre",  "feature" to "learning_centre",  "feature_item" to "learning_centre",  "feature_type" to "premium",  "action" to "view",  "page_title" to "learning_centre_all_collections"),
                    "yLW3S9_w_",
                    "ab0fbb43154cd620e66672d6d25272870ea0dd774b358692000ea5365396bf2a",
                )
            } catch (e: Exception) {
                logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        this.tracker.logEvent(
            "page_view_learning_centre_all_collections",
            mapOf("feature_category" to "learning_centre", "feature" to "learning_centre", "feature_item" to "learning_centre", "feature_type" to "premium", "action" to "view", "page_title" to "learning_centre_all_collections"),
        )
    }
    /**
     * The only variable property is reminderType. The bridge receives it through toString, while
     * the log, inspector and tracker receive reminderType.underlying.
     */
    fun trackReminderAdd(reminderType: Avo.ReminderType) {
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val messages = ArrayList<Any>()
            EventSender.sendEvent("VifKZ21kSv", "8e01e140378bd99ab5dba00871b7ee35069261a7d453f88d40a9e2abf15b34f1", messages)
            if (env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null || env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled()) {
                publishEvent(
                    "VifKZ21kSv",
                    "reminder_add",
                    messages.map { it },
                    listOf(
                        mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "me"),
                        mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "reminders"),
                        mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "manage_reminder"),
                        mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "reminders"),
                        mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "create"),
                        mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                        mapOf("id" to "TE3qi7Xbr2", "name" to "reminder_type", "value" to reminderType.toString()),
                    ),
                    emptyList<Map<String, String>>(),
                )
            }
        }
        if (this.env != AvoEnv.PROD) {
            logger("[avo] Event Sent: reminder_add Event Props: ${mapOf("feature_category" to "me",  "feature" to "reminders",  "feature_item" to "manage_reminder",  "page_title" to "reminders",  "action" to "create",  "feature_type" to "free",  "reminder_type" to reminderType.underlying).toMap()} User Props: ${mapOf<String, Any>().toMap()}");
        }
        this.inspector?.apply {
            try {
                val m = this.javaClass.getDeclaredMethod(
                    "avoFunctionTrackSchemaFromEvent",
                    *arrayOf<Class<*>>(
                        String::class.java,
                        Map::class.java,
                        String::class.java,
                        String::class.java,
                    ),
                )
                m.isAccessible = true
                m.invoke(
                    this,
                    "reminder_add",
                    mapOf("feature_category" to "me",  "feature" to "reminders",  "feature_item" to "manage_reminder",  "page_title" to "reminders",  "action" to "create",  "feature_type" to "free",  "reminder_type" to reminderType.underlying),
                    "VifKZ21kSv",
                    "8e01e140378bd99ab5dba00871b7ee35069261a7d453f88d40a9e2abf15b34f1",
                )
            } catch (e: Exception) {
                logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        this.tracker.logEvent(
            "reminder_add",
            mapOf("feature_category" to "me", "feature" to "reminders", "feature_item" to "manage_reminder", "page_title" to "reminders", "action" to "create", "feature_type" to "free", "reminder_type" to reminderType.underlying),
        )
    }
    /**
     * Same steps and properties as trackCommunityCommentAdd except action, which is click here.
     */
    fun trackCommunityHeartAdd() {
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val messages = ArrayList<Any>()
            EventSender.sendEvent("7kp-VAzKY", "673807ae5f3aaa0c13def9d787688d76e3a57e6c1fc8c8565a738f91842656d2", messages)
            if (env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null || env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled()) {
                publishEvent(
                    "7kp-VAzKY",
                    "community_heart_add",
                    messages.map { it },
                    listOf(
                        mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "community"),
                        mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "feed"),
                        mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "feed"),
                        mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "journal"),
                        mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "click"),
                        mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                    ),
                    emptyList<Map<String, String>>(),
                )
            }
        }
        if (this.env != AvoEnv.PROD) {
            logger("[avo] Event Sent: community_heart_add Event Props: ${mapOf("feature_category" to "community",  "feature" to "feed",  "feature_item" to "feed",  "page_title" to "journal",  "action" to "click",  "feature_type" to "free").toMap()} User Props: ${mapOf<String, Any>().toMap()}");
        }
        this.inspector?.apply {
            try {
                val m = this.javaClass.getDeclaredMethod(
                    "avoFunctionTrackSchemaFromEvent",
                    *arrayOf<Class<*>>(
                        String::class.java,
                        Map::class.java,
                        String::class.java,
                        String::class.java,
                    ),
                )
                m.isAccessible = true
                m.invoke(
                    this,
                    "community_heart_add",
                    mapOf("feature_category" to "community",  "feature" to "feed",  "feature_item" to "feed",  "page_title" to "journal",  "action" to "click",  "feature_type" to "free"),
                    "7kp-VAzKY",
                    "673807ae5f3aaa0c13def9d787688d76e3a57e6c1fc8c8565a738f91842656d2",
                )
            } catch (e: Exception) {
                logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        this.tracker.logEvent(
            "community_heart_add",
            mapOf("feature_category" to "community", "feature" to "feed", "feature_item" to "feed", "page_title" to "journal", "action" to "click", "feature_type" to "free"),
        )
    }
    /**
     * Same as trackLearningCentreAllCollections except page_title, which is
     * learning_centre_all_guided_courses.
     */
    fun trackLearningCentreGuidedCoursesViewed() {
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val messages = ArrayList<Any>()
            EventSender.sendEvent("IJadDX_dC", "1f7eda7dc54d7b2ea6f1bac80717ea3784225dd52c78aefead4abdfa27442748", messages)
            if (env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null || env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled()) {
                publishEvent(
                    "IJadDX_dC",
                    "page_view_learning_centre_all_guided_courses",
                    messages.map { it },
                    listOf(
                        mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "learning_centre"),
                        mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "learning_centre"),
                        mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "learning_centre"),
                        mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "premium"),
                        mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                        mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "learning_centre_all_guided_courses"),
                    ),
                    emptyList<Map<String, String>>(),
                )
            }
        }
        if (this.env != AvoEnv.PROD) {
            logger("[avo] Event Sent: page_view_learning_centre_all_guided_courses Event Props: ${mapOf("feature_category" to "learning_centre",  "feature" to "learning_centre",  "feature_item" to "learning_centre",  "feature_type" to "premium",  "action" to "view",  "page_title" to "learning_centre_all_guided_courses").toMap()} User Props: ${mapOf<String, Any>().toMap()}");
        }
        this.inspector?.apply {
            try {
                val m = this.javaClass.getDeclaredMethod(
                    "avoFunctionTrackSchemaFromEvent",
                    *arrayOf<Class<*>>(
                        String::class.java,
                        Map::class.java,
                        String::class.java,
                        String::class.java,
                    ),
                )
                m.isAccessible = true
                m.invoke(
                    this,
                    "page_view_learning_centre_all_guided_courses",
                    mapOf("feature_category" to "learning_centre",  "feature" to "learning_centre",  "feature_item" to "learning_centre",  "feature_type" to "premium",  "action" to "view",  "page_title" to "learning_centre_all_guided_courses"),
                    "IJadDX_dC",
                    "1f7eda7dc54d7b2ea6f1bac80717ea3784225dd52c78aefead4abdfa27442748",
                )
            } catch (e: Exception) {
                logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        this.tracker.logEvent(
            "page_view_learning_centre_all_guided_courses",
            mapOf("feature_category" to "learning_centre", "feature" to "learning_centre", "feature_item" to "learning_centre", "feature_type" to "premium", "action" to "view", "page_title" to "learning_centre_all_guided_courses"),
        )
    }
    /**
     * Carries two variable properties, toggleValue and reminderType. Each reaches the bridge
     * through toString and the other three sinks through underlying. They appear as toggle_value
     * and reminder_type, after the six fixed ones.
     */
    fun trackReminderToggle(toggleValue: Avo.ToggleValue, reminderType: Avo.ReminderType) {
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val messages = ArrayList<Any>()
            EventSender.sendEvent("61pl3ULSqW", "67e2e354d2505d9ceb691222b9b111744e42df7ba65f24cee496d352debcba72", messages)
            if (env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null || env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled()) {
                publishEvent(
                    "61pl3ULSqW",
                    "reminder_toggle",
                    messages.map { it },
                    listOf(
                        mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "me"),
                        mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "reminders"),
                        mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "manage_reminder"),
                        mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "reminders"),
                        mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "edit"),
                        mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                        mapOf("id" to "FHEaQ0ytfx", "name" to "toggle_value", "value" to toggleValue.toString()),
                        mapOf("id" to "TE3qi7Xbr2", "name" to "reminder_type", "value" to reminderType.toString()),
                    ),
                    emptyList<Map<String, String>>(),
                )
            }
        }
        if (this.env != AvoEnv.PROD) {
            logger("[avo] Event Sent: reminder_toggle Event Props: ${mapOf("feature_category" to "me",  "feature" to "reminders",  "feature_item" to "manage_reminder",  "page_title" to "reminders",  "action" to "edit",  "feature_type" to "free",  "toggle_value" to toggleValue.underlying,  "reminder_type" to reminderType.underlying).toMap()} User Props: ${mapOf<String, Any>().toMap()}");
        }
        this.inspector?.apply {
            try {
                val m = this.javaClass.getDeclaredMethod(
                    "avoFunctionTrackSchemaFromEvent",
                    *arrayOf<Class<*>>(
                        String::class.java,
                        Map::class.java,
                        String::class.java,
                        String::class.java,
                    ),
                )
                m.isAccessible = true
                m.invoke(
                    this,
                    "reminder_toggle",
                    mapOf("feature_category" to "me",  "feature" to "reminders",  "feature_item" to "manage_reminder",  "page_title" to "reminders",  "action" to "edit",  "feature_type" to "free",  "toggle_value" to toggleValue.underlying,  "reminder_type" to reminderType.underlying),
                    "61pl3ULSqW",
                    "67e2e354d2505d9ceb691222b9b111744e42df7ba65f24cee496d352debcba72",
                )
            } catch (e: Exception) {
                logger("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        this.tracker.logEvent(
            "reminder_toggle",
            mapOf("feature_category" to "me", "feature" to "reminders", "feature_item" to "manage_reminder", "page_title" to "reminders", "action" to "edit", "feature_type" to "free", "toggle_value" to toggleValue.underlying, "reminder_type" to reminderType.underlying),
        )
    }

    fun trackLearningCentreCollection(collectionId: String) {
        // In PROD with the bridge disabled, invocation reporting and dispatch are skipped
        // entirely. Logging, the inspector and the tracker below still run.
        if ((env != AvoEnv.PROD) || DebuggerBridge.isDebuggerEnabled()) {
            val messages = mutableListOf<Any>()
            // The event id and the second string are passed to the inspector call below as well;
            // change them together.
            EventSender.sendEvent("9NRZ217AP", "ea6e062581ba8a6145f3db9aa0576087272077bff5fe02ab662f7a8b27e8c27e", messages)
            // Outside PROD, dispatch also needs a session key. In PROD the outer check has already
            // made isEnabled true, so PROD always dispatches here.
            if ((env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null) || (env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled())) {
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
                publishEvent("9NRZ217AP", "page_view_learning_centre_collection", bridgedMessages, properties, userProperties)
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
        this.tracker.logEvent("page_view_learning_centre_collection", props)
    }
    fun trackCommunityPostReport() {
        if ((env != AvoEnv.PROD) || DebuggerBridge.isDebuggerEnabled()) {
            val messages = mutableListOf<Any>()
            EventSender.sendEvent("HVInkXRdQ", "efa9a24719441d91730e8659cda94e07e6b2bc0e6874385d1c07fe6aa87ae305", messages)
            if ((env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null) || (env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled())) {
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
                publishEvent("HVInkXRdQ", "community_post_report", bridgedMessages, properties, userProperties)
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
        this.tracker.logEvent("community_post_report", props)
    }
    fun trackLearningCentreCourseComplete(courseId: String) {
        if ((env != AvoEnv.PROD) || DebuggerBridge.isDebuggerEnabled()) {
            val messages = mutableListOf<Any>()
            EventSender.sendEvent("Ub9yQAtkg", "13aca2a7d3414decd2fdc297ad1d51bb3bfb83086dac9eb5137bf916a07c1e82", messages)
            if ((env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null) || (env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled())) {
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
                publishEvent("Ub9yQAtkg", "page_view_learning_centre_course_complete", bridgedMessages, properties, userProperties)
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
        this.tracker.logEvent("page_view_learning_centre_course_complete", props)
    }
    fun trackScannedOcrResultConfirm() {
        if ((env != AvoEnv.PROD) || DebuggerBridge.isDebuggerEnabled()) {
            val messages = mutableListOf<Any>()
            EventSender.sendEvent("8dje_K13W", "ac68122d4dbf454f56027c8bd9ddd55703f38c5a55fc0c04caf41055f2385749", messages)
            if ((env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null) || (env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled())) {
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
                publishEvent("8dje_K13W", "scanned_ocr_result_confirm", bridgedMessages, properties, userProperties)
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
        this.tracker.logEvent("scanned_ocr_result_confirm", props)
    }
    fun trackCommunityPostAdd(origin: String, shareTo: Avo.ShareTo, contentType: Avo.ContentType) {
        if ((env != AvoEnv.PROD) || DebuggerBridge.isDebuggerEnabled()) {
            val messages = mutableListOf<Any>()
            EventSender.sendEvent("FWXy8PdMo", "403848b9d18299c198f9aa35d9853fa91bcd219d474a62c2fdfd548d55ce21a0", messages)
            if ((env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null) || (env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled())) {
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
                publishEvent("FWXy8PdMo", "community_post_add", bridgedMessages, properties, userProperties)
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
        this.tracker.logEvent("community_post_add", props)
    }
    fun trackSmartAssistantAddToDiary(mealType: String, smartAssistantFoodReturned: List<String>, smartAssistantFoodLogged: List<String>, smartAssistantInputContent: SmartAssistantInputContent, flowId: String?) {
        if ((env != AvoEnv.PROD) || DebuggerBridge.isDebuggerEnabled()) {
            val messages = mutableListOf<Any>()
            // Validation runs before reportInvocation so the report carries its messages. It also
            // has to run before the strict check below, which acts on them.
            messages.addAll(objectSchemas(smartAssistantInputContent))
            EventSender.sendEvent("aq5Kh3qwM", "179cbebae16689c1c6d7300be49945bde527f7027c84955dc8fd928a992ca2b6", messages)
            if ((env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null) || (env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled())) {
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
                publishEvent("aq5Kh3qwM", "smart_assistant_add_to_diary", bridgedMessages, properties, userProperties)
            }
            // Any validation message aborts the call, in either mode.
            if (strict) {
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
        val props = mapOf<String, Any?>("feature_category" to "smart_assistant" as Any, "feature" to "smart_assistant_food_logging" as Any, "feature_item" to "smart_assistant_food_logging" as Any, "feature_type" to "premium" as Any, "page_title" to "smart_assistant_meal_results" as Any, "action" to "confirm" as Any, "meal_type" to mealType as Any, "smart_assistant_food_returned" to smartAssistantFoodReturned as Any, "smart_assistant_food_logged" to smartAssistantFoodLogged as Any, "smart_assistant_input_content" to mapOf("market" to smartAssistantInputContent.market.underlying as Any, "language" to smartAssistantInputContent.language.underlying as Any, "version" to smartAssistantInputContent.version as Any, "user_input" to smartAssistantInputContent.userInput as Any) as Any, "flow_id" to flowId)
        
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
        this.tracker.logEvent("smart_assistant_add_to_diary", props)
    }

    /**
     * Tracks a `Community User Block` event.
     */
    fun trackCommunityUserBlock(origin: String) {
        // Outside prod this block always runs; in prod it runs only while DebuggerBridge is
        // enabled.
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val avoBatch = ArrayList<Any>()
            // The same id and hash are passed to the inspector below, so a change to one call must
            // be made to both.
            EventSender.sendEvent("o6hN7ORuV", "369a13251f61fa1e2169beb38f05657d54682693b32688d1059950e745b6071d", avoBatch)
            // Outside prod an attached debugger is required; in prod this repeats the outer
            // isEnabled check.
            if (env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null || env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled()) {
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
                publishEvent("o6hN7ORuV", "community_user_block", debuggerMessages, debuggerEventProps, debuggerUserProps)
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
        tracker.logEvent("community_user_block", eventProperties)
    }

    /**
     * Tracks a `Page View Learning Centre Course Survey` event.
     */
    fun trackPageViewLearningCentreCourseSurvey() {
        // Same sequence as trackCommunityUserBlock, with no caller-supplied properties.
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val avoBatch = ArrayList<Any>()
            // Id and hash must match the pair passed to the inspector below.
            EventSender.sendEvent("Vf_v8ZBAd", "a231acc5733b6e677a6d05de7f2b3101aa6e79133127ca8437d38262af264e47", avoBatch)
            if (env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null || env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled()) {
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
                publishEvent("Vf_v8ZBAd", "page_view_learning_centre_course_survey", debuggerMessages, debuggerEventProps, debuggerUserProps)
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
        tracker.logEvent("page_view_learning_centre_course_survey", eventProperties)
    }

    /**
     * Tracks a `Smart Assistant Error No Match Back To Diary` event.
     */
    fun trackSmartAssistantErrorNoMatchBackToDiary(mealType: String, smartAssistantInputContent: SmartAssistantInputContent, flowId: String?) {
        // Same sequence as trackCommunityUserBlock, plus validation of smartAssistantInputContent.
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val avoBatch = ArrayList<Any>()
            // Validation results are collected before sendEvent so that they go out with the
            // event.
            avoBatch.addAll(objectSchemas(smartAssistantInputContent))
            EventSender.sendEvent("k_JQBf6Pc", "c82bc8dafe7c846937c770cc93785a667a641f352d3ec1bb0c7c70769059fbd0", avoBatch)
            if (env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null || env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled()) {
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
                publishEvent("k_JQBf6Pc", "smart_assistant_error_no_match_back_to_diary", debuggerMessages, debuggerEventProps, debuggerUserProps)
            }
            if (strict) {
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
        tracker.logEvent("smart_assistant_error_no_match_back_to_diary", eventProperties)
    }

    /**
     * Tracks a `Edit Ocr Scanned Result Done` event.
     */
    fun trackEditOcrScannedResultDone() {
        // Same sequence as trackCommunityUserBlock, with no caller-supplied properties.
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val avoBatch = ArrayList<Any>()
            // Id and hash must match the pair passed to the inspector below.
            EventSender.sendEvent("yivVfovZQ", "385358608831630e387260588b6b449834a6806436f10ee8caf20e424cb7d6c7", avoBatch)
            if (env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null || env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled()) {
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
                publishEvent("yivVfovZQ", "edit_ocr_scanned_result_done", debuggerMessages, debuggerEventProps, debuggerUserProps)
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
        tracker.logEvent("edit_ocr_scanned_result_done", eventProperties)
    }

    /**
     * Tracks a `Page View Learning Centre Explore` event.
     */
    fun trackLearningCentreView() {
        // Same sequence as trackCommunityUserBlock, with no caller-supplied properties.
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val avoBatch = ArrayList<Any>()
            // Id and hash must match the pair passed to the inspector below.
            EventSender.sendEvent("LE0AK1QBR2", "ce5bcada19fd34edb12d739f39b05c801b0989dbb9818401aae2f6845ad571dc", avoBatch)
            if (env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null || env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled()) {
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
                publishEvent("LE0AK1QBR2", "page_view_learning_centre_explore", debuggerMessages, debuggerEventProps, debuggerUserProps)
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
        tracker.logEvent("page_view_learning_centre_explore", eventProperties)
    }

    /**
     * Tracks a `Smart Assistant Error No Match Try Again` event.
     */
    fun trackSmartAssistantErrorNoMatchTryAgain(mealType: String, smartAssistantInputContent: SmartAssistantInputContent, flowId: String?) {
        // Same sequence as trackSmartAssistantErrorNoMatchBackToDiary, with a different event id,
        // hash and name.
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val avoBatch = ArrayList<Any>()
            // Validation results are collected before sendEvent so that they go out with the
            // event.
            avoBatch.addAll(objectSchemas(smartAssistantInputContent))
            // Id and hash must match the pair passed to the inspector below.
            EventSender.sendEvent("ssm7aGkFt", "32bc71737a1dec4fb54f82352f92b27c31e80097b545592735bb4c1dfce07ccf", avoBatch)
            if (env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null || env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled()) {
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
                publishEvent("ssm7aGkFt", "smart_assistant_error_no_match_try_again", debuggerMessages, debuggerEventProps, debuggerUserProps)
            }
            if (strict) {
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
        tracker.logEvent("smart_assistant_error_no_match_try_again", eventProperties)
    }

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
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val messages = mutableListOf<Any>()
            // messages starts empty and this method adds nothing to it, so whatever reportEvent
            // receives came from this call; it has to run before the report.
            EventSender.sendEvent(eventId, eventVersionId, messages)

            // Outside PROD the report needs a bridge client. In PROD the outer check has already
            // required isEnabled(), so this branch runs whenever the outer one does, unless that
            // flag changes between the two calls.
            if (env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null || env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled()) {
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
                publishEvent(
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

    fun trackLearningCentreGuidedCourse(courseId: String) {
        val eventName = "page_view_learning_centre_guided_course"
        val eventId = "SSvkZt3ru"
        val eventVersionId = "4e232b05d6348828a15b8f765b3562eb1623dfd4da416486fee0be6b944abbab"

        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val messages = mutableListOf<Any>()
            EventSender.sendEvent(eventId, eventVersionId, messages)

            if (env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null || env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled()) {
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

                publishEvent(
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

        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val messages = mutableListOf<Any>()
            EventSender.sendEvent(eventId, eventVersionId, messages)

            if (env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null || env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled()) {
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

                publishEvent(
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

        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val messages = mutableListOf<Any>()
            EventSender.sendEvent(eventId, eventVersionId, messages)

            if (env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null || env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled()) {
                val eventPropsShape = mutableListOf<Map<String, Any?>>()
                eventPropsShape.add(mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "account_creation"))
                eventPropsShape.add(mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "registration"))
                eventPropsShape.add(mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "registration"))
                eventPropsShape.add(mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"))
                eventPropsShape.add(mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "save"))
                eventPropsShape.add(mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "account_first_name"))

                val userPropsShape = emptyList<Map<String, Any?>>()

                publishEvent(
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

    fun trackLearningCentreInfoView() {
        val eventName = "page_view_learning_centre_info"
        val eventId = "dwW4x5InU"
        val eventVersionId = "e661ca567339ca28f2704556759e30f581e052da8690e974c7c4418c147cb9a2"

        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val messages = mutableListOf<Any>()
            EventSender.sendEvent(eventId, eventVersionId, messages)

            if (env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null || env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled()) {
                val eventPropsShape = mutableListOf<Map<String, Any?>>()
                eventPropsShape.add(mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "learning_centre"))
                eventPropsShape.add(mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "learning_centre"))
                eventPropsShape.add(mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "learning_centre"))
                eventPropsShape.add(mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "premium"))
                eventPropsShape.add(mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"))
                eventPropsShape.add(mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "learning_centre_info"))

                val userPropsShape = emptyList<Map<String, Any?>>()

                publishEvent(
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

        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val messages = mutableListOf<Any>()
            EventSender.sendEvent(eventId, eventVersionId, messages)

            if (env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null || env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled()) {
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

                publishEvent(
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

    fun trackFirstNameUpdate(firstNameUpdated: Boolean) {
        // Outside PROD this block always runs; in PROD it runs only while DebuggerBridge.isDebuggerEnabled() is
        // true.
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val sessionIds = mutableListOf<Any>()
            // sessionIds goes in empty and is read again on publish, so whatever sendEvent adds to
            // it is what publishEvent receives.
            EventSender.sendEvent("hElH_N6FJ", "afa272a736750380a7422f63d14fb127d4f44c53590dcf79316ace08e5d54f03", sessionIds)

            // Outside PROD, publishing also needs a current bridge session; in PROD this repeats
            // the isEnabled check from the outer gate.
            if ((env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null) || (env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled())) {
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
                publishEvent("hElH_N6FJ", "first_name_update", sessionIds.map { it as Int }, eventProperties, userProperties)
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

    fun trackLearningCentreLesson(lessonId: String, courseId: String?, collectionId: String?, lessonOrder: String?) {
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val sessionIds = mutableListOf<Any>()
            EventSender.sendEvent("W6kssLyTh", "85860c5ab32ce227967ae4ad4db9b212a5621f82a8a6924acc0a90530235b42c", sessionIds)

            if ((env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null) || (env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled())) {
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
                publishEvent("W6kssLyTh", "page_view_learning_centre_lesson", sessionIds.map { it as Int }, eventProperties, userProperties)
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
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val sessionIds = mutableListOf<Any>()
            EventSender.sendEvent("Wj6XtkhoV", "85011ce9ca4843cb76bacd8da702fbb68aae584d1582783c85da4a9fa830429e", sessionIds)

            if ((env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null) || (env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled())) {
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

                publishEvent("Wj6XtkhoV", "smart_assistant_learn", sessionIds.map { it as Int }, eventProperties, userProperties)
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
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val sessionIds = mutableListOf<Any>()
            EventSender.sendEvent("cKlq_0xiEr", "47144d636b2c19939f6e2195818e21930aaf6e47ecad69dfb965081adc898449", sessionIds)

            if ((env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null) || (env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled())) {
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

                publishEvent("cKlq_0xiEr", "food_delete", sessionIds.map { it as Int }, eventProperties, userProperties)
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

    fun trackLearningCentreLessonComplete() {
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val sessionIds = mutableListOf<Any>()
            EventSender.sendEvent("-vRSMVWTg", "ba42a66c5a197f5a0aacf376cb104c6ced21a0fd74427b5efc58621344e78a72", sessionIds)

            if ((env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null) || (env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled())) {
                val eventProperties = listOf(
                    mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "learning_centre"),
                    mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "learning_centre"),
                    mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "learning_centre"),
                    mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "premium"),
                    mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                    mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "learning_centre_lesson_complete"),
                )

                val userProperties = emptyList<Map<String, String>>() // No user properties to be sent for this event

                publishEvent("-vRSMVWTg", "page_view_learning_centre_lesson_complete", sessionIds.map { it as Int }, eventProperties, userProperties)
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
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val eventData = ArrayList<Any>()
            // Whatever is collected here drives the strict check further down. If the list is
            // empty, strict mode has no effect.
            eventData.addAll(objectSchemas(smartAssistantInputContent))
            // The stream id and branch id here must match the literals passed to publishEvent and
            // to the inspector below. Changing one without the others splits the event across
            // streams.
            EventSender.sendEvent(
                eventId = "G0QO0VS6i",
                hash = "dcc436781a2df5e990522e3175eaee74548b0063eed52b4a48304377387a7823",
                messages = eventData,
            )
            // Publishing needs a connection URL outside PROD. In PROD it needs forwarding on,
            // which the outer check already requires.
            if (env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null || env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled()) {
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
                publishEvent(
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
            eventName = "smart_assistant_meal_complete_survey_submit",
            eventProperties = eventProps,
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
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val eventData = ArrayList<Any>()
            EventSender.sendEvent(
                eventId = "e7F4vXC29",
                hash = "da9f56f517f786d1dd1bbf82eedd5dc017ee347aba34315912a4514d5776b71c",
                messages = eventData,
            )
            if (env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null || env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled()) {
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
                publishEvent(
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
            eventName = "food_edit",
            eventProperties = eventProps,
        )
    }

    /**
     * Sends page_view_learning_centre_saved. The view value is passed through as given and is
     * never validated here.
     */
    fun trackLearningCentreSaved(view: String) {
        val eventProps = mapOf(
            "feature_category" to "learning_centre",
            "feature" to "learning_centre",
            "feature_item" to "learning_centre",
            "feature_type" to "premium",
            "action" to "view",
            "page_title" to "learning_centre_saved",
            "view" to view
        )
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val eventData = ArrayList<Any>()
            EventSender.sendEvent(
                eventId = "RN0ZZTYNn",
                hash = "a3427d4b797625a9980d3836475d6a172d7e206e66df73378b02521e7186783d",
                messages = eventData,
            )
            if (env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null || env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled()) {
                val propertyList = listOf(
                    mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "learning_centre"),
                    mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "learning_centre"),
                    mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "learning_centre"),
                    mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "premium"),
                    mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                    mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "learning_centre_saved"),
                    mapOf("id" to "zxlrOlepP", "name" to "view", "value" to view)
                )
                publishEvent(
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
            eventName = "page_view_learning_centre_saved",
            eventProperties = eventProps,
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
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val eventData = ArrayList<Any>()
            EventSender.sendEvent(
                eventId = "-xU4_Wdwd",
                hash = "7e51b12cf5bd08de957f9882552a9b3db38a6bb486fb08a00ec965f9819e7e53",
                messages = eventData,
            )
            if (env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null || env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled()) {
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
                publishEvent(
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
            eventName = "smart_assistant_meal_results_try_again",
            eventProperties = eventProps,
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
        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val eventData = ArrayList<Any>()
            EventSender.sendEvent(
                eventId = "s9LM-8hEe",
                hash = "54ba6d37384e32b0908001397f64d8431a9ee6e4a838e4da89d3a0ba68d71461",
                messages = eventData,
            )
            if (env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null || env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled()) {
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
                publishEvent(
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
            eventName = "food_log",
            eventProperties = eventProps,
        )
    }

    /**
    * Triggered when Me page is loaded
    **/  
    fun trackPageViewMePage() 
    {
        // Event: page_view_me_page

        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {

            // Report the event to Avo
            
            val inspectorParams = mutableListOf<Any?>()
            
            // Runs only when the outer check passes: always outside PROD, and in PROD only when
            // downstream is enabled. inspectorParams is the same list later mapped into orderDef.
            EventSender.sendEvent("KfWLnzLx6U", "03ad6ae93e81c7f8a22ca1c30065cc02863693f9439a8f3dc2b1026b90ac5f72", inspectorParams)
                    
            // Outside PROD the outer check always passes, so this branch needs only a downstream
            // instance. In PROD the outer check already required isEnabled, so the second half
            // repeats it.
            if ((env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null) || (env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled()) )
            {
                run {
                    // Names and values must match eventProps below. Downstream values are strings,
                    // while eventProps keep the typed values.
                    val destinationsOverride = listOf( 
                         mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "me"),
                         mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "me"),
                         mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "me"),
                         mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "me"),
                         mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                         mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free")
                    )
                    val childrenOverride = listOf<Any?>()
                    
                    // Every entry must be an Any, or the cast throws ClassCastException
                    // before publishEvent. An empty list gives an empty orderDef.
                    val orderDef = inspectorParams.map {
                        (it as Any).toString()
                    }

                    // Send to downstream destinations
                    publishEvent("KfWLnzLx6U", "page_view_me_page", orderDef, destinationsOverride, childrenOverride)      
                 }                
            }
        }
        
        val eventProps = mapOf( 
             "feature_category" to "me",
             "feature" to "me",
             "feature_item" to "me",
             "page_title" to "me",
             "action" to "view",
             "feature_type" to "free"
        )
        // Kept so the log line always shows a User Props section, even when empty.
        val userProps = emptyMap<String, Any?>()
        
        if (env != AvoEnv.PROD) {
            // The message includes every property value. It is only emitted outside PROD.
            logger.invoke("[avo] Event Sent: page_view_me_page Event Props: ${eventProps.toMap()} User Props: ${userProps.toMap()}")
        }
        
        // Copies the var into a local so it can be smart-cast to non-null and is read only once.
        val inspector = this.inspector
        if (inspector != null) {
            try {
                val inspectorClazz = inspector::class.java
                // getDeclaredMethod searches only the runtime class's own methods, not inherited
                // ones, and needs the exact (String, Map, String, String) signature. setAccessible
                // lets it call a non-public method.
                val method = inspectorClazz.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java)
                method.setAccessible(true)
                method.invoke(inspector, "page_view_me_page", eventProps, "KfWLnzLx6U", "03ad6ae93e81c7f8a22ca1c30065cc02863693f9439a8f3dc2b1026b90ac5f72")
            } catch (ex: Exception) { 
                // Any Exception lands here: a missing method, refused access, or an
                // InvocationTargetException wrapping an error thrown inside the inspector. The
                // event still reaches tracker afterwards.
                logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        
        // Always runs, whatever env or AvoDownstream state.
        tracker.logEvent("page_view_me_page", eventProps)
        
    }

    /**
    * Triggered when user selects a meal type in Smart Assistant
    **/  
    fun trackSmartAssistantMealTypeSelect(
        mealType: String
      , flowId: String?
     ) 
    {
        // Event: smart_assistant_meal_type_select

        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {

            // Report the event to Avo
            
            val inspectorParams = mutableListOf<Any?>()
            
            EventSender.sendEvent("9LNfZhvG2R", "41a755183755bbc47c173c82eda1520aed785f4602165872792d6ecd17433dc1", inspectorParams)
                    
            if ((env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null) || (env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled()) )
            {
                run {
                    val destinationsOverride = listOf( 
                         mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "smart_assistant"),
                         mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "smart_assistant_food_logging"),
                         mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "smart_assistant_food_logging"),
                         mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "premium"),
                         mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "smart_assistant"),
                         mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "click"),
                         mapOf("id" to "UEvd3CHZz", "name" to "meal_type", "value" to mealType),
                         mapOf("id" to "3ESOB6WJOE", "name" to "flow_id", "value" to flowId.toString())
                    )
                    val childrenOverride = listOf<Any?>()
                    
                    val orderDef = inspectorParams.map {
                        (it as Any).toString()
                    }

                    // Send to downstream destinations
                    publishEvent("9LNfZhvG2R", "smart_assistant_meal_type_select", orderDef, destinationsOverride, childrenOverride)      
                 }                
            }
        }
        
        val eventProps = mapOf( 
             "feature_category" to "smart_assistant",
             "feature" to "smart_assistant_food_logging",
             "feature_item" to "smart_assistant_food_logging",
             "feature_type" to "premium",
             "page_title" to "smart_assistant",
             "action" to "click",
             "meal_type" to mealType,
             "flow_id" to flowId
        )
        val userProps = emptyMap<String, Any?>()
        
        if (env != AvoEnv.PROD) {
            logger.invoke("[avo] Event Sent: smart_assistant_meal_type_select Event Props: ${eventProps.toMap()} User Props: ${userProps.toMap()}")
        }
        
        val inspector = this.inspector
        if (inspector != null) {
            try {
                val inspectorClazz = inspector::class.java
                val method = inspectorClazz.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java)
                method.setAccessible(true)
                method.invoke(inspector, "smart_assistant_meal_type_select", eventProps, "9LNfZhvG2R", "41a755183755bbc47c173c82eda1520aed785f4602165872792d6ecd17433dc1")
            } catch (ex: Exception) { 
                logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        
        tracker.logEvent("smart_assistant_meal_type_select", eventProps)
        
    }

    /**
    * Triggered when user submits a meal via Smart Assistant
    **/  
    fun trackSmartAssistantMealSubmit(
        mealType: String
      , countVoiceInput: Int
      , countKeyboardInput: Int
      , smartAssistantInputContent: SmartAssistantInputContent
      , state: String
      , flowId: String?
     ) 
    {
        // Event: smart_assistant_meal_submit

        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {

            // Report the event to Avo
            
            val inspectorParams = mutableListOf<Any?>()
            // This is the only method here that fills inspectorParams before sendEvent. The casts
            // at orderDef and in the strict check below therefore apply to real entries here.
            inspectorParams.addAll(objectSchemas(smartAssistantInputContent))
            
            EventSender.sendEvent("VWIBJo8n4", "dc97a9fffe7f95319bbaf7d88450c276f9c503be986b96371e90fca307bae4a2", inspectorParams)
                    
            if ((env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null) || (env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled()) )
            {
                run {
                    // Ints are stringified for downstream, so countVoiceInput 3 becomes "3". The
                    // input content goes as its toString(), not as the nested map used in
                    // eventProps.
                    val destinationsOverride = listOf( 
                         mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "smart_assistant"),
                         mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "smart_assistant_food_logging"),
                         mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "smart_assistant_food_logging"),
                         mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "premium"),
                         mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "smart_assistant"),
                         mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "confirm"),
                         mapOf("id" to "UEvd3CHZz", "name" to "meal_type", "value" to mealType),
                         mapOf("id" to "kw8KyFXhhA", "name" to "count_voice_input", "value" to countVoiceInput.toString()),
                         mapOf("id" to "6U_AG6hOLI", "name" to "count_keyboard_input", "value" to countKeyboardInput.toString()),
                         mapOf("id" to "LFMbu_LPZD", "name" to "smart_assistant_input_content", "value" to smartAssistantInputContent.toString()),
                         mapOf("id" to "0fEloYuU7h", "name" to "state", "value" to state),
                         mapOf("id" to "3ESOB6WJOE", "name" to "flow_id", "value" to flowId.toString())
                    )
                    val childrenOverride = listOf<Any?>()
                    
                    val orderDef = inspectorParams.map {
                        (it as Any).toString()
                    }

                    // Send to downstream destinations
                    publishEvent("VWIBJo8n4", "smart_assistant_meal_submit", orderDef, destinationsOverride, childrenOverride)      
                 }                
            }
            
            // When strict, only the first entry is cast-checked. Otherwise every entry is. An
            // entry that is not an Any throws ClassCastException at this point.
            if (strict) {
                if (inspectorParams.isNotEmpty()) {
                    inspectorParams[0] as Any
                }                
            } else {
                inspectorParams.forEach {
                    it as Any
                }
            }
        }
        
        // smart_assistant_input_content is sent to tracker as a nested map. It uses
        // market.underlying, language.underlying, version and userInput, so both wrapped fields go
        // out as their underlying values.
        val eventProps = mapOf( 
             "feature_category" to "smart_assistant",
             "feature" to "smart_assistant_food_logging",
             "feature_item" to "smart_assistant_food_logging",
             "feature_type" to "premium",
             "page_title" to "smart_assistant",
             "action" to "confirm",
             "meal_type" to mealType,
             "count_voice_input" to countVoiceInput,
             "count_keyboard_input" to countKeyboardInput,
             "smart_assistant_input_content" to mapOf(
                 "market" to smartAssistantInputContent.market.underlying,
                 "language" to smartAssistantInputContent.language.underlying,
                 "version" to smartAssistantInputContent.version,
                 "user_input" to smartAssistantInputContent.userInput
             ),
             "state" to state,
             "flow_id" to flowId
        )
        val userProps = emptyMap<String, Any?>()
        
        if (env != AvoEnv.PROD) {
            logger.invoke("[avo] Event Sent: smart_assistant_meal_submit Event Props: ${eventProps.toMap()} User Props: ${userProps.toMap()}")
        }
        
        val inspector = this.inspector
        if (inspector != null) {
            try {
                val inspectorClazz = inspector::class.java
                val method = inspectorClazz.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java)
                method.setAccessible(true)
                method.invoke(inspector, "smart_assistant_meal_submit", eventProps, "VWIBJo8n4", "dc97a9fffe7f95319bbaf7d88450c276f9c503be986b96371e90fca307bae4a2")
            } catch (ex: Exception) { 
                logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        
        tracker.logEvent("smart_assistant_meal_submit", eventProps)
        
    }

    /**
    * Triggered whenever user changes the language in the app
    **/  
    fun identifyUserLanguage(
        userId_: String
      , appLanguageCode: Avo.AppLanguageCode
     ) 
    {
        // Event: language_set

        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {

            // Report the event to Avo
            
            val inspectorParams = mutableListOf<Any?>()
            
            EventSender.sendEvent("RMXUrllCEU", "15628f4120b7c981cc804a8fe6a0cb2ea730b9f8f8b73a4c118d35597058a0a0", inspectorParams)
                    
            if ((env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null) || (env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled()) )
            {
                run {
                    // No destination properties for this event. The user id and language go
                    // through childrenOverride instead.
                    val destinationsOverride = emptyList<Map<String, Any?>>()
                    // The user id entry carries a fixed id string rather than a generated one.
                    val childrenOverride = listOf( 
                         mapOf("id" to "avo-enriched-type-user-id", "name" to "User Id", "value" to userId_),
                         mapOf("id" to "5eMizuVa3e", "name" to "app_language_code", "value" to appLanguageCode.toString())
                    )
                    
                    val orderDef = inspectorParams.map {
                        (it as Any).toString()
                    }

                    // Send to downstream destinations
                    publishEvent("RMXUrllCEU", "language_set", orderDef, destinationsOverride, childrenOverride)      
                 }                
            }
        }
        
        // Nothing is logged as an event. The language is stored only as a user property.
        val eventProps = emptyMap<String, Any?>()
        // Uses appLanguageCode.underlying, while downstream receives appLanguageCode.toString().
        val userProps = mapOf( 
             "app_language_code" to appLanguageCode.underlying
        )
        
        if (env != AvoEnv.PROD) {
            logger.invoke("[avo] Event Sent: language_set Event Props: ${eventProps.toMap()} User Props: ${userProps.toMap()}")
        }
        
        // Uses setUserProperties keyed by userId_ instead of logEvent. This method never calls the
        // inspector.
        tracker.setUserProperties(userId_, userProps)
        
    }

    // The sign-up method ("google", ...) and the marketing opt-in are user properties, set like the
    // language above: logged outside PROD, then stored for userId_.
    fun identifySignUpMethod(userId_: String, signUpMethod: String) {
        val userProps = mapOf("sign_up_method" to signUpMethod)
        if (env != AvoEnv.PROD) {
            logger.invoke("[avo] User Props set: ${userProps.toMap()}")
        }
        tracker.setUserProperties(userId_, userProps)
    }

    fun identifyUser(userId_: String, hasFirstName: Boolean) {
        val userProps = mapOf("has_first_name" to hasFirstName)
        if (env != AvoEnv.PROD) {
            logger.invoke("[avo] User Props set: ${userProps.toMap()}")
        }
        tracker.setUserProperties(userId_, userProps)
    }

    fun setMarketingOptIn(userId_: String, marketingOptIn: Boolean) {
        val userProps = mapOf("marketing_opt_in" to marketingOptIn)
        if (env != AvoEnv.PROD) {
            logger.invoke("[avo] User Props set: ${userProps.toMap()}")
        }
        tracker.setUserProperties(userId_, userProps)
    }

    /**
    * Triggered when user toggles Gamification notification preference in the settings
    **/  
    fun trackGamificationNotification(
        toggleValue: Avo.ToggleValue
     ) 
    {
        // Event: gamification_notification

        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {

            // Report the event to Avo
            
            val inspectorParams = mutableListOf<Any?>()
            
            EventSender.sendEvent("iwbSuOKmb", "67dc5853cd6d19c19e7c180ae2588e6dfb331bebc9bbdbb7187061a6cce3b7e4", inspectorParams)
                    
            if ((env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null) || (env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled()) )
            {
                run {
                    // toggleValue goes downstream as toString(), but eventProps below sends
                    // toggleValue.underlying.
                    val destinationsOverride = listOf( 
                         mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "diary_preferences"),
                         mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "settings"),
                         mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "diary_preferences"),
                         mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                         mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "edit"),
                         mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "settings"),
                         mapOf("id" to "FHEaQ0ytfx", "name" to "toggle_value", "value" to toggleValue.toString())
                    )
                    val childrenOverride = listOf<Any?>()
                    
                    val orderDef = inspectorParams.map {
                        (it as Any).toString()
                    }

                    // Send to downstream destinations
                    publishEvent("iwbSuOKmb", "gamification_notification", orderDef, destinationsOverride, childrenOverride)      
                 }                
            }
        }
        
        // Key order differs from destinationsOverride. Only names and values need to match.
        val eventProps = mapOf( 
             "feature" to "diary_preferences",
             "feature_category" to "settings",
             "feature_item" to "diary_preferences",
             "feature_type" to "free",
             "action" to "edit",
             "page_title" to "settings",
             "toggle_value" to toggleValue.underlying
        )
        val userProps = emptyMap<String, Any?>()
        
        if (env != AvoEnv.PROD) {
            logger.invoke("[avo] Event Sent: gamification_notification Event Props: ${eventProps.toMap()} User Props: ${userProps.toMap()}")
        }
        
        val inspector = this.inspector
        if (inspector != null) {
            try {
                val inspectorClazz = inspector::class.java
                val method = inspectorClazz.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java)
                method.setAccessible(true)
                method.invoke(inspector, "gamification_notification", eventProps, "iwbSuOKmb", "67dc5853cd6d19c19e7c180ae2588e6dfb331bebc9bbdbb7187061a6cce3b7e4")
            } catch (ex: Exception) { 
                logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        
        tracker.logEvent("gamification_notification", eventProps)
        
    }

    /**
    * Triggered when user views the meal plan info screen
    **/  
    fun trackMealPlanInfoView(
        origin: String
      , mealPlanId: String
      , mealPlanCatalogueId: String
      , mealPlanCalorieBand: String
     ) 
    {
        // Event: page_view_meal_plan_info

        if (env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {

            // Report the event to Avo
            
            val inspectorParams = mutableListOf<Any?>()
            
            EventSender.sendEvent("v7kLyuu3p", "05b01bf3a6647d33e3f605cc6703e2b63432ad8751204912ee6b6052cc526500", inspectorParams)
                    
            if ((env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null) || (env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled()) )
            {
                run {
                    // All four parameters are non-null Strings, so they pass downstream unchanged.
                    val destinationsOverride = listOf( 
                         mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "diary"),
                         mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "meal_plan"),
                         mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "meal_plan"),
                         mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "meal_plan_info"),
                         mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                         mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "premium"),
                         mapOf("id" to "KLUSCUbtA", "name" to "origin", "value" to origin),
                         mapOf("id" to "DMe4SpD1P", "name" to "meal_plan_id", "value" to mealPlanId),
                         mapOf("id" to "hqjFfUvYq", "name" to "meal_plan_catalogue_id", "value" to mealPlanCatalogueId),
                         mapOf("id" to "1NUDGfwNl", "name" to "meal_plan_calorie_band", "value" to mealPlanCalorieBand)
                    )
                    val childrenOverride = listOf<Any?>()
                    
                    val orderDef = inspectorParams.map {
                        (it as Any).toString()
                    }

                    // Send to downstream destinations
                    publishEvent("v7kLyuu3p", "page_view_meal_plan_info", orderDef, destinationsOverride, childrenOverride)      
                 }                
            }
        }
        
        val eventProps = mapOf( 
             "feature_category" to "diary",
             "feature" to "meal_plan",
             "feature_item" to "meal_plan",
             "page_title" to "meal_plan_info",
             "action" to "view",
             "feature_type" to "premium",
             "origin" to origin,
             "meal_plan_id" to mealPlanId,
             "meal_plan_catalogue_id" to mealPlanCatalogueId,
             "meal_plan_calorie_band" to mealPlanCalorieBand
        )
        val userProps = emptyMap<String, Any?>()
        
        if (env != AvoEnv.PROD) {
            logger.invoke("[avo] Event Sent: page_view_meal_plan_info Event Props: ${eventProps.toMap()} User Props: ${userProps.toMap()}")
        }
        
        val inspector = this.inspector
        if (inspector != null) {
            try {
                val inspectorClazz = inspector::class.java
                val method = inspectorClazz.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java)
                method.setAccessible(true)
                method.invoke(inspector, "page_view_meal_plan_info", eventProps, "v7kLyuu3p", "05b01bf3a6647d33e3f605cc6703e2b63432ad8751204912ee6b6052cc526500")
            } catch (ex: Exception) { 
                logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
            }
        }
        
        tracker.logEvent("page_view_meal_plan_info", eventProps)
        
    }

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
        if (this.env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            // The same list object goes to sendEvent and then, as props, to enqueue. Replacing it
            // between the two calls would give them different lists.
            val bodyAnalyticsSources = mutableListOf<Map<String, Any>>()
            // This runs in every non-PROD environment, and in PROD only while DebuggerBridge.isDebuggerEnabled()
            // is true. The streamId and schemaId must match the ones used in enqueue and in the
            // reflective call below.
            EventSender.sendEvent(
                eventId = "zFdTHPW7N",
                hash = "e400e1d940b3614e1f3a65282172e9bb1ac712aa979e8137e70a575e1b95cfca",
                messages = bodyAnalyticsSources
            )
            // && binds tighter than ||, so this reads (not PROD and a current user id exists) or
            // (PROD and bridge enabled). Outside PROD with no user id, sendEvent still runs but
            // nothing is enqueued. In PROD the second half is always true here, because the outer
            // check already required isEnabled.
            if (this.env != AvoEnv.PROD && DebuggerBridge.getDebugger()
                != null || this.env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled()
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
                publishEvent(
                    eventId = "zFdTHPW7N",
                    eventName = "page_view_meal_plan_shopping_list",
                    messages = bodyAnalyticsSources,
                    eventProperties = propertiesAvoFunction,
                    userProperties = listOf()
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

        // inspector is copied to a local val because it is a var, and a var would not
        // smart-cast after the null check. A null inspector skips the schema call and logs
        // nothing.
        val inspector = inspector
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
        tracker.logEvent("page_view_meal_plan_shopping_list", props)
    }

    /**
     * SMART ASSISTANT UPSELL TAP
     *
     */
    fun trackSmartAssistantUpsellTap() {
        // Avo Inspector tracking
        if (this.env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            // This follows the same sequence as trackPageViewMealPlanShoppingList. The event takes
            // no arguments, so every property value is a constant.
            val bodyAnalyticsSources = mutableListOf<Map<String, Any>>()
            EventSender.sendEvent(
                eventId = "mS1OUqSY5",
                hash = "5eb69d4b3f1fb118a6ba563cfc5a3ee776766d2779ce443bd94b4fd9a20446cb",
                messages = bodyAnalyticsSources
            )
            // This is the same gate: outside PROD a current user id is required, and in PROD
            // isEnabled is enough.
            if (this.env != AvoEnv.PROD && DebuggerBridge.getDebugger()
                != null || this.env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled()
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
                publishEvent(
                    eventId = "mS1OUqSY5",
                    eventName = "smart_assistant_upsell_tap",
                    messages = bodyAnalyticsSources,
                    eventProperties = propertiesAvoFunction,
                    userProperties = listOf()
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
        val inspector = inspector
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
        tracker.logEvent("smart_assistant_upsell_tap", props)
    }

    /**
     * LEARNING CENTRE COURSE COMPLETE SURVEY SUBMIT
     *
     */
    fun trackLearningCentreCourseCompleteSurveySubmit(
        courseId: String,
        starRating: String,
        learningCentreSurveyFeedback: String,
    ) {
        // Avo Inspector tracking
        if (this.env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            // The same list object is passed to sendEvent and enqueue, as in the other track
            // methods.
            val bodyAnalyticsSources = mutableListOf<Map<String, Any>>()
            EventSender.sendEvent(
                eventId = "fjMeHS2qk",
                hash = "b38ee20e0c4bc9c439f3dfabc52bf30edca4d3f9563e7649308ca9e952065068",
                messages = bodyAnalyticsSources
            )
            // Outside PROD with no current user id, nothing is enqueued for this survey event.
            if (this.env != AvoEnv.PROD && DebuggerBridge.getDebugger()
                != null || this.env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled()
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
                        "value" to learningCentreSurveyFeedback
                    )
                )
                // eventName must match the name passed to the inspector and to tracker.track.
                publishEvent(
                    eventId = "fjMeHS2qk",
                    eventName = "learning_centre_course_complete_survey_submit",
                    messages = bodyAnalyticsSources,
                    eventProperties = propertiesAvoFunction,
                    userProperties = listOf()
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
            "learning_centre_survey_feedback" to learningCentreSurveyFeedback
        )
        val userProps = emptyMap<String, Any>()

        if (env != AvoEnv.PROD) {
            logger("[avo] Event Sent: learning_centre_course_complete_survey_submit Event Props: ${props.toMap()} User Props: ${userProps.toMap()}")
        }

        val inspector = inspector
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
        tracker.logEvent("learning_centre_course_complete_survey_submit", props)
    }

    /**
     * PAGE VIEW MEAL PLANNER
     *
     */
    fun trackMealPlanner(
        mealPlanId: String,
        mealPlanCatalogueId: String,
        mealPlanCalorieBand: String,
    ) {
        // Avo Inspector tracking
        if (this.env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            // This shares the property ids of trackPageViewMealPlanShoppingList but uses its own
            // stream id and schema id.
            val bodyAnalyticsSources = mutableListOf<Map<String, Any>>()
            EventSender.sendEvent(
                eventId = "j3YTBLrsG",
                hash = "cf730620ec40fa38952891c84671f58d414d7fdaef3494a14cc096b1c4f3f68c",
                messages = bodyAnalyticsSources
            )
            if (this.env != AvoEnv.PROD && DebuggerBridge.getDebugger()
                != null || this.env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled()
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
                publishEvent(
                    eventId = "j3YTBLrsG",
                    eventName = "page_view_meal_planner",
                    messages = bodyAnalyticsSources,
                    eventProperties = propertiesAvoFunction,
                    userProperties = listOf()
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

        val inspector = inspector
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
        tracker.logEvent("page_view_meal_planner", props)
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
        if (this.env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            // The same list object is passed to sendEvent and enqueue, as in the other track
            // methods.
            val bodyAnalyticsSources = mutableListOf<Map<String, Any>>()
            EventSender.sendEvent(
                eventId = "FEQg9LqiC",
                hash = "d89f808244ab60b16628e45b5f8b69ab8035c93968e3bffd14642942819b121b",
                messages = bodyAnalyticsSources
            )
            // This is the same environment and user id gate as in the other track methods.
            if (this.env != AvoEnv.PROD && DebuggerBridge.getDebugger()
                != null || this.env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled()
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
                publishEvent(
                    eventId = "FEQg9LqiC",
                    eventName = "streak_toggle",
                    messages = bodyAnalyticsSources,
                    eventProperties = propertiesAvoFunction,
                    userProperties = listOf()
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

        val inspector = inspector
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
        tracker.logEvent("streak_toggle", props)
    }

    /**
     * LEARNING CENTRE COURSE SAVE
     *
     * User saves a course from the course page
     */
    fun trackLearningCentreCourseSave(
        courseId: String,
    ) {
        // Avo Inspector tracking
        if (this.env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            // This event has a single argument; all other values are constants shared with the
            // props map below.
            val bodyAnalyticsSources = mutableListOf<Map<String, Any>>()
            EventSender.sendEvent(
                eventId = "3J6ik8fK4",
                hash = "ab7f1f899f7bd7a9629fe12ca41944afc745ded2ece5ac1774fee74038b24b23",
                messages = bodyAnalyticsSources
            )
            if (this.env != AvoEnv.PROD && DebuggerBridge.getDebugger()
                != null || this.env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled()
            ) {
                // course_id uses the same property id umQI8-fXj as in
                // trackLearningCentreCourseCompleteSurveySubmit.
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
                publishEvent(
                    eventId = "3J6ik8fK4",
                    eventName = "learning_centre_course_save",
                    messages = bodyAnalyticsSources,
                    eventProperties = propertiesAvoFunction,
                    userProperties = listOf()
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
        val inspector = inspector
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
        tracker.logEvent("learning_centre_course_save", props)
    }

    /**
     * Name: "page_view_my_achievements"
     *
     * @param origin Type: kotlin.String
     */
    fun trackPageViewMyAchievements(origin: String) {
        // The bridge block runs outside PROD, or in PROD only when the bridge is enabled. In PROD
        // nothing here runs while isEnabled() is false.
        if (this.env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            // messages starts empty and is passed to sendEvent before trackEvent. map { it } gives
            // trackEvent a new list rather than this one.
            val messages = ArrayList<Any>()
            EventSender.sendEvent("ru7cTGRke", "b18f064a49f3fd9256cf8560512d7f25e3398de389e98b4eb9343a668a952a58", messages)
            if (this.env != AvoEnv.PROD) {
                // Outside PROD the bridge report depends only on a current user being present;
                // isEnabled() is not consulted on this branch.
                if (DebuggerBridge.getDebugger() != null) {
                    // Each property name keeps the same id in every method (feature_category is
                    // always q78xeOuhZt, origin KLUSCUbtA). The list below must stay identical to
                    // the one in the PROD branch and to eventProperties.
                    publishEvent("ru7cTGRke", "page_view_my_achievements", messages.map { it }, listOf(
                            mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "gamification"),
                            mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "gamification"),
                            mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "gamification"),
                            mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "my_achievements"),
                            mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                            mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                            mapOf("id" to "KLUSCUbtA", "name" to "origin", "value" to 	origin)
                    ), emptyList())
                }
            } else {
                // isEnabled() is asked a second time here. If it changes between the outer check
                // and this one, sendEvent has run but trackEvent is skipped.
                if (DebuggerBridge.isDebuggerEnabled()) {
                    publishEvent("ru7cTGRke", "page_view_my_achievements", messages.map { it }, listOf(
                            mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "gamification"),
                            mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "gamification"),
                            mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "gamification"),
                            mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "my_achievements"),
                            mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                            mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                            mapOf("id" to "KLUSCUbtA", "name" to "origin", "value" to 	origin)
                    ), emptyList())
                }
            }
        }
        val eventName = "page_view_my_achievements"
        // Keys and values mirror the bridge list above. Only origin comes from the caller; the
        // other six are fixed for this event.
        val eventProperties = mutableMapOf<String, Any>(
                "feature_category" to "gamification",
                "feature" to "gamification",
                "feature_item" to "gamification",
                "page_title" to "my_achievements",
                "action" to "view",
                "feature_type" to "free",
                "origin" to origin
        )
        // Always empty here, so the log line shows User Props: {}.
        val userProperties = mutableMapOf<String, Any>()


        // Logging happens only outside PROD, and before the inspector and tracker steps, so the
        // line appears even if those later fail.
        if (this.env != AvoEnv.PROD) {
            // toMap() takes a read-only copy for the log line. Interpolation prints it as
            // {feature_category=gamification, ..., origin=...}.
            val eventPropertiesString = eventProperties.toMap();
            val userPropertiesString = userProperties.toMap();
            this.logger.invoke("[avo] Event Sent: $eventName Event Props: $eventPropertiesString User Props: $userPropertiesString");
        }
        if (inspector != null) {
            try {
                // The method is found by name and exact parameter types (String, Map, String,
                // String). getDeclaredMethod only searches the inspector's own class, not its
                // superclasses. isAccessible lets a non-public method be called. Any lookup or
                // invocation failure is caught below, so the event still reaches tracker.send.
                inspector!!::class.java.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java,  String::class.java, String::class.java).apply { isAccessible = true }
                        .invoke(inspector, "page_view_my_achievements", eventProperties, "ru7cTGRke", "b18f064a49f3fd9256cf8560512d7f25e3398de389e98b4eb9343a668a952a58")

            } catch (e: Exception) {
                // Every Exception from the reflective call ends up here, including a missing
                // method or an exception thrown inside the inspector. Only this fixed message is
                // logged, and the event is still sent.
                this.logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
            }
        }
        // Last step. The tracker receives the same mutable map the inspector was given.
        this.tracker.logEvent("page_view_my_achievements", eventProperties)
    }

    /**
     * Name: "user_login"
     *
     * @param userId_ Type: kotlin.String
     */
    fun trackUserLogin(userId_: String) {
        if (this.env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val messages = ArrayList<Any>()
            EventSender.sendEvent("sAm8SODvL9", "d6b8e4c2f875bac74cc7b6b57d5d877a89bb0ad47ff8aa3d7605a6fbe5d630a1", messages)
            if (this.env != AvoEnv.PROD) {
                if (DebuggerBridge.getDebugger() != null) {
                    // userId_ goes only into the bridge's last list, as the User Id enriched
                    // property. It is not added to eventProperties.
                    publishEvent("sAm8SODvL9", "user_login", messages.map { it }, listOf(
                            mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "settings"),
                            mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "sign_in"),
                            mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "sign_in"),
                            mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "confirm"),
                            mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                            mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "login")
                    ), listOf(
                            mapOf("id" to "avo-enriched-type-user-id", "name" to "User Id", "value" to 	userId_)
                    ))
                }
            } else {
                if (DebuggerBridge.isDebuggerEnabled()) {
                    publishEvent("sAm8SODvL9", "user_login", messages.map { it }, listOf(
                            mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "settings"),
                            mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "sign_in"),
                            mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "sign_in"),
                            mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "confirm"),
                            mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                            mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "login")
                    ), listOf(
                            mapOf("id" to "avo-enriched-type-user-id", "name" to "User Id", "value" to 	userId_)
                    ))
                }
            }
        }
        val eventName = "user_login"
        val eventProperties = mutableMapOf<String, Any>(
                "feature_category" to "settings",
                "feature" to "sign_in",
                "feature_item" to "sign_in",
                "action" to "confirm",
                "feature_type" to "free",
                "page_title" to "login"
        )
        // Stays empty, so userId_ does not appear in the non-PROD log line.
        val userProperties = mutableMapOf<String, Any>()


        if (this.env != AvoEnv.PROD) {
            val eventPropertiesString = eventProperties.toMap();
            val userPropertiesString = userProperties.toMap();
            this.logger.invoke("[avo] Event Sent: $eventName Event Props: $eventPropertiesString User Props: $userPropertiesString");
        }
        if (inspector != null) {
            try {
                inspector!!::class.java.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java,  String::class.java, String::class.java).apply { isAccessible = true }
                        .invoke(inspector, "user_login", eventProperties, "sAm8SODvL9", "d6b8e4c2f875bac74cc7b6b57d5d877a89bb0ad47ff8aa3d7605a6fbe5d630a1")

            } catch (e: Exception) {
                this.logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
            }
        }
        // identify runs before send, so the tracker's identity is already set to userId_ when
        // user_login is handed over.
        this.tracker.identify(userId_)
        this.tracker.logEvent("user_login", eventProperties)
    }

    /**
     * Name: "learning_centre_lesson_complete"
     *
     * @param courseId Type: kotlin.String?
     *
     * @param lessonId Type: kotlin.String
     *
     * @param lessonType Type: kotlin.String
     *
     * @param collectionId Type: kotlin.String?
     */
    fun trackLearningCentreLessonComplete(courseId: String?, lessonId: String, lessonType: String, collectionId: String?) {
        if (this.env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val messages = ArrayList<Any>()
            EventSender.sendEvent("-cUBh57Bc", "2e3d6433bfe414c88ed4a3ca6c0e1d9adbb808c2b63fb3d268a45546ac39dd9f", messages)
            if (this.env != AvoEnv.PROD) {
                if (DebuggerBridge.getDebugger() != null) {
                    // courseId and collectionId are nullable. toString() on null gives the text
                    // "null", so the bridge receives that text while eventProperties below keeps a
                    // real null.
                    publishEvent("-cUBh57Bc", "learning_centre_lesson_complete", messages.map { it }, listOf(
                            mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "learning_centre"),
                            mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "learning_centre"),
                            mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "learning_centre"),
                            mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "premium"),
                            mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "save"),
                            mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "learning_centre_lesson"),
                            mapOf("id" to "umQI8-fXj", "name" to "course_id", "value" to 	courseId.toString()),
                            mapOf("id" to "O9IeUS6Fa", "name" to "lesson_id", "value" to 	lessonId),
                            mapOf("id" to "Jbpfm9JL3", "name" to "lesson_type", "value" to 	lessonType),
                            mapOf("id" to "IXCFQoLli", "name" to "collection_id", "value" to 	collectionId.toString())
                    ), emptyList())
                }
            } else {
                if (DebuggerBridge.isDebuggerEnabled()) {
                    publishEvent("-cUBh57Bc", "learning_centre_lesson_complete", messages.map { it }, listOf(
                            mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "learning_centre"),
                            mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "learning_centre"),
                            mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "learning_centre"),
                            mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "premium"),
                            mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "save"),
                            mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "learning_centre_lesson"),
                            mapOf("id" to "umQI8-fXj", "name" to "course_id", "value" to 	courseId.toString()),
                            mapOf("id" to "O9IeUS6Fa", "name" to "lesson_id", "value" to 	lessonId),
                            mapOf("id" to "Jbpfm9JL3", "name" to "lesson_type", "value" to 	lessonType),
                            mapOf("id" to "IXCFQoLli", "name" to "collection_id", "value" to 	collectionId.toString())
                    ), emptyList())
                }
            }
        }
        val eventName = "learning_centre_lesson_complete"
        // Any? lets course_id and collection_id hold null. Those keys are kept with null values
        // and passed as such to the log, the inspector and the tracker.
        val eventProperties = mutableMapOf<String, Any?>(
                "feature_category" to "learning_centre",
                "feature" to "learning_centre",
                "feature_item" to "learning_centre",
                "feature_type" to "premium",
                "action" to "save",
                "page_title" to "learning_centre_lesson",
                "course_id" to courseId,
                "lesson_id" to lessonId,
                "lesson_type" to lessonType,
                "collection_id" to collectionId
        )
        val userProperties = mutableMapOf<String, Any>()


        if (this.env != AvoEnv.PROD) {
            val eventPropertiesString = eventProperties.toMap();
            val userPropertiesString = userProperties.toMap();
            // A null course_id or collection_id prints as course_id=null in this line.
            this.logger.invoke("[avo] Event Sent: $eventName Event Props: $eventPropertiesString User Props: $userPropertiesString");
        }
        if (inspector != null) {
            try {
                inspector!!::class.java.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java,  String::class.java, String::class.java).apply { isAccessible = true }
                        .invoke(inspector, "learning_centre_lesson_complete", eventProperties, "-cUBh57Bc", "2e3d6433bfe414c88ed4a3ca6c0e1d9adbb808c2b63fb3d268a45546ac39dd9f")

            } catch (e: Exception) {
                this.logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
            }
        }
        this.tracker.logEvent("learning_centre_lesson_complete", eventProperties)
    }

    /**
     * Name: "page_view_my_meal_plans"
     *
     * @param origin Type: kotlin.String
     */
    fun myMealPlansPageViewed(origin: String) {
        if (this.env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val messages = ArrayList<Any>()
            EventSender.sendEvent("ISNi72Atk", "03804a7837708631ab9932571a07775a03c6dee30ee0bf8b7330962f72eb8220", messages)
            if (this.env != AvoEnv.PROD) {
                if (DebuggerBridge.getDebugger() != null) {
                    publishEvent("ISNi72Atk", "page_view_my_meal_plans", messages.map { it }, listOf(
                            mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "diary"),
                            mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "meal_plan"),
                            mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "meal_plan"),
                            mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "my_meal_plans"),
                            mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                            mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "premium"),
                            mapOf("id" to "KLUSCUbtA", "name" to "origin", "value" to 	origin)
                    ), emptyList())
                }
            } else {
                if (DebuggerBridge.isDebuggerEnabled()) {
                    publishEvent("ISNi72Atk", "page_view_my_meal_plans", messages.map { it }, listOf(
                            mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "diary"),
                            mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "meal_plan"),
                            mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "meal_plan"),
                            mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "my_meal_plans"),
                            mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                            mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "premium"),
                            mapOf("id" to "KLUSCUbtA", "name" to "origin", "value" to 	origin)
                    ), emptyList())
                }
            }
        }
        val eventName = "page_view_my_meal_plans"
        val eventProperties = mutableMapOf<String, Any>(
                "feature_category" to "diary",
                "feature" to "meal_plan",
                "feature_item" to "meal_plan",
                "page_title" to "my_meal_plans",
                "action" to "view",
                "feature_type" to "premium",
                "origin" to origin
        )
        val userProperties = mutableMapOf<String, Any>()


        if (this.env != AvoEnv.PROD) {
            val eventPropertiesString = eventProperties.toMap();
            val userPropertiesString = userProperties.toMap();
            this.logger.invoke("[avo] Event Sent: $eventName Event Props: $eventPropertiesString User Props: $userPropertiesString");
        }
        if (inspector != null) {
            try {
                inspector!!::class.java.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java,  String::class.java, String::class.java).apply { isAccessible = true }
                        .invoke(inspector, "page_view_my_meal_plans", eventProperties, "ISNi72Atk", "03804a7837708631ab9932571a07775a03c6dee30ee0bf8b7330962f72eb8220")

            } catch (e: Exception) {
                this.logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
            }
        }
        this.tracker.logEvent("page_view_my_meal_plans", eventProperties)
    }

    /**
     * Name: "user_logout"
     */
    fun trackUserLogout() {
        if (this.env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val messages = ArrayList<Any>()
            // No property lists are sent for logout; both bridge calls pass two empty lists.
            EventSender.sendEvent("bJaNBZcQB_", "8744199ae3fafa40729cb7f71af15d6942849e187afce1a1c9054b6e69209415", messages)
            if (this.env != AvoEnv.PROD) {
                if (DebuggerBridge.getDebugger() != null) {
                    publishEvent("bJaNBZcQB_", "user_logout", messages.map { it }, emptyList(), emptyList())
                }
            } else {
                if (DebuggerBridge.isDebuggerEnabled()) {
                    publishEvent("bJaNBZcQB_", "user_logout", messages.map { it }, emptyList(), emptyList())
                }
            }
        }
        val eventName = "user_logout"
        // Empty map, so the log line reads Event Props: {}.
        val eventProperties = mutableMapOf<String, Any>(

        )
        val userProperties = mutableMapOf<String, Any>()


        if (this.env != AvoEnv.PROD) {
            val eventPropertiesString = eventProperties.toMap();
            val userPropertiesString = userProperties.toMap();
            this.logger.invoke("[avo] Event Sent: $eventName Event Props: $eventPropertiesString User Props: $userPropertiesString");
        }
        // Logout has no inspector step and no send. The tracker is only cleared, after the log
        // line.
        this.tracker.onReset()
    }

    /**
     * Name: "learning_centre_lesson_complete_survey_submit"
     *
     * @param lessonId Type: kotlin.String
     *
     * @param starRating Type: kotlin.String
     *
     * @param learningCentreSurveyFeedback Type: kotlin.String
     */
    fun submitLessonCompleteSurvey(lessonId: String, starRating: String, learningCentreSurveyFeedback: String) {
        if (this.env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val messages = ArrayList<Any>()
            EventSender.sendEvent("uEid0ZzDT", "5998c4ce8322959d0ef3f9cd0958a89cdc8efc80e7bfae56228ad32fe7384046", messages)
            if (this.env != AvoEnv.PROD) {
                if (DebuggerBridge.getDebugger() != null) {
                    publishEvent("uEid0ZzDT", "learning_centre_lesson_complete_survey_submit", messages.map { it }, listOf(
                            mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "learning_centre"),
                            mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "learning_centre"),
                            mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "learning_centre"),
                            mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "premium"),
                            mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "confirm"),
                            mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "learning_centre_lesson"),
                            mapOf("id" to "O9IeUS6Fa", "name" to "lesson_id", "value" to 	lessonId),
                            mapOf("id" to "vOUKKcKu5", "name" to "star_rating", "value" to 	starRating),
                            mapOf("id" to "x5JKKdQYB", "name" to "learning_centre_survey_feedback", "value" to 	learningCentreSurveyFeedback)
                    ), emptyList())
                }
            } else {
                if (DebuggerBridge.isDebuggerEnabled()) {
                    publishEvent("uEid0ZzDT", "learning_centre_lesson_complete_survey_submit", messages.map { it }, listOf(
                            mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "learning_centre"),
                            mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "learning_centre"),
                            mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "learning_centre"),
                            mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "premium"),
                            mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "confirm"),
                            mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "learning_centre_lesson"),
                            mapOf("id" to "O9IeUS6Fa", "name" to "lesson_id", "value" to 	lessonId),
                            mapOf("id" to "vOUKKcKu5", "name" to "star_rating", "value" to 	starRating),
                            mapOf("id" to "x5JKKdQYB", "name" to "learning_centre_survey_feedback", "value" to 	learningCentreSurveyFeedback)
                    ), emptyList())
                }
            }
        }
        val eventName = "learning_centre_lesson_complete_survey_submit"
        // The survey fields come straight from the caller, with no length or range check,
        // including empty strings.
        val eventProperties = mutableMapOf<String, Any>(
                "feature_category" to "learning_centre",
                "feature" to "learning_centre",
                "feature_item" to "learning_centre",
                "feature_type" to "premium",
                "action" to "confirm",
                "page_title" to "learning_centre_lesson",
                "lesson_id" to lessonId,
                "star_rating" to starRating,
                "learning_centre_survey_feedback" to learningCentreSurveyFeedback
        )
        val userProperties = mutableMapOf<String, Any>()


        if (this.env != AvoEnv.PROD) {
            val eventPropertiesString = eventProperties.toMap();
            val userPropertiesString = userProperties.toMap();
            this.logger.invoke("[avo] Event Sent: $eventName Event Props: $eventPropertiesString User Props: $userPropertiesString");
        }
        if (inspector != null) {
            try {
                inspector!!::class.java.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java,  String::class.java, String::class.java).apply { isAccessible = true }
                        .invoke(inspector, "learning_centre_lesson_complete_survey_submit", eventProperties, "uEid0ZzDT", "5998c4ce8322959d0ef3f9cd0958a89cdc8efc80e7bfae56228ad32fe7384046")

            } catch (e: Exception) {
                this.logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
            }
        }
        this.tracker.logEvent("learning_centre_lesson_complete_survey_submit", eventProperties)
    }

    /**
     * Name: "page_view_my_weight"
     *
     * @param origin Type: kotlin.String
     */
    fun trackPageViewMyWeight(origin: String) {
        if (this.env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val messages = ArrayList<Any>()
            EventSender.sendEvent("hj3XEAXAsS", "55bf9359a55e404d736bcf6523865d93f64982d46528d466cbdb8ec093cff404", messages)
            if (this.env != AvoEnv.PROD) {
                if (DebuggerBridge.getDebugger() != null) {
                    publishEvent("hj3XEAXAsS", "page_view_my_weight", messages.map { it }, listOf(
                            mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "goal"),
                            mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "me"),
                            mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "weight_goal"),
                            mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                            mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                            mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "my_weight"),
                            mapOf("id" to "KLUSCUbtA", "name" to "origin", "value" to 	origin)
                    ), emptyList())
                }
            } else {
                if (DebuggerBridge.isDebuggerEnabled()) {
                    publishEvent("hj3XEAXAsS", "page_view_my_weight", messages.map { it }, listOf(
                            mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "goal"),
                            mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "me"),
                            mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "weight_goal"),
                            mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                            mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                            mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "my_weight"),
                            mapOf("id" to "KLUSCUbtA", "name" to "origin", "value" to 	origin)
                    ), emptyList())
                }
            }
        }
        val eventName = "page_view_my_weight"
        val eventProperties = mutableMapOf<String, Any>(
                "feature" to "goal",
                "feature_category" to "me",
                "feature_item" to "weight_goal",
                "feature_type" to "free",
                "action" to "view",
                "page_title" to "my_weight",
                "origin" to origin
        )
        val userProperties = mutableMapOf<String, Any>()


        if (this.env != AvoEnv.PROD) {
            val eventPropertiesString = eventProperties.toMap();
            val userPropertiesString = userProperties.toMap();
            this.logger.invoke("[avo] Event Sent: $eventName Event Props: $eventPropertiesString User Props: $userPropertiesString");
        }
        if (inspector != null) {
            try {
                inspector!!::class.java.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java,  String::class.java, String::class.java).apply { isAccessible = true }
                        .invoke(inspector, "page_view_my_weight", eventProperties, "hj3XEAXAsS", "55bf9359a55e404d736bcf6523865d93f64982d46528d466cbdb8ec093cff404")

            } catch (e: Exception) {
                this.logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
            }
        }
        this.tracker.logEvent("page_view_my_weight", eventProperties)
    }

    /**
     * Set user properties to identify users and enrich events with user context.
     *
     * @param userId_ The authenticated user's unique id.
     * @param appLanguageCode App language in which user preferred to view the content
     * @param appRegionCode App region in which user lives in
     */
    fun setUserProperties(userId_: String, appLanguageCode: Avo.AppLanguageCode, appRegionCode: Avo.AppRegionCode) {
        // In PROD with the bridge disabled this whole block is skipped, including the metadata
        // call. Tracking below still runs.
        if (this.env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val types = mutableListOf<Any>()
            // types starts empty and is read only after this call, so whatever invokeMeta adds is
            // what the bridge receives. If it adds nothing, an empty list is forwarded.
            EventSender.sendEvent("htV_onnJLD", "b84a8b0d5f17c67cfe0e05f9af29373523b315c02a42679d768ea2ff41f89cc2", types)
            // Outside PROD a bridge instance is enough even if it reports disabled. In PROD
            // isEnabled must be true, which the outer check already ensured. Outside PROD with no
            // instance, the metadata above is gathered but never sent.
            if ((this.env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null) || (this.env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled())) {
                // Validation values use the enums' toString(), while userProperties below uses
                // their underlying value.
                val avoValidations: List<Map<String, String>> = listOf(mutableMapOf("id" to "avo-enriched-type-user-id", "name" to "User Id", "value" to userId_), mutableMapOf("id" to "5eMizuVa3e", "name" to "app_language_code", "value" to appLanguageCode.toString()), mutableMapOf("id" to "mqsqpD-RJs", "name" to "app_region_code", "value" to appRegionCode.toString()))
                val typesForBridge : List<Any> = types.map { it.toString() }
                // Validations go in the fifth argument here, as user properties, with an empty
                // event list; the track methods pass theirs fourth. The user id is validated but
                // is not a key in userProperties; it reaches the tracker as a separate argument.
                publishEvent("htV_onnJLD", "user_properties_set", typesForBridge, emptyList(), avoValidations)
            }
        }
        // No event properties exist for this call; the map only feeds the debug log line.
        val eventProperties = emptyMap<String, Any>()
        val userProperties = mutableMapOf(
            "app_language_code" to appLanguageCode.underlying,
			"app_region_code" to appRegionCode.underlying
        )
        // Debug log only outside PROD, so the logger must be set by the first call there.
        if (this.env != AvoEnv.PROD) {
            logger.invoke("[avo] Event Sent: user_properties_set Event Props: ${eventProperties.toMap()} User Props: ${userProperties.toMap()}")
        }
        
        // Runs in every env and whatever the bridge state.
        tracker.setUserProperties(userId_, userProperties)
    }

    /**
     * A user saves a lesson from the Learning Centre.
     *
     * @param courseId Unique ID of the Learning Centre course that the lesson is part of
     * @param lessonId Unique ID of the Learning Centre lesson that was saved
     * @param collectionId Unique ID of the collection that the course is part of
     */
    fun saveLearningCentreLesson(courseId: String?, lessonId: String, collectionId: String?) {
        if (this.env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val types = mutableListOf<Any>()
            EventSender.sendEvent("Ve2D9m33r", "398eec7c77c66df5a73ab0ef35bec24c5dc8ba09c8f801340e4e4d4ceeb16bc4", types)
            if ((this.env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null) || (this.env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled())) {
                // A null courseId or collectionId reaches the bridge as the text "null", because
                // Kotlin's toString on a null receiver returns that. The event map below keeps the
                // real null.
                val avoValidations: List<Map<String, String>> = listOf(mutableMapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "learning_centre"), mutableMapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "learning_centre"), mutableMapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "learning_centre"), mutableMapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "premium"), mutableMapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "save"), mutableMapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "learning_centre_lesson"), mutableMapOf("id" to "umQI8-fXj", "name" to "course_id", "value" to courseId.toString()), mutableMapOf("id" to "O9IeUS6Fa", "name" to "lesson_id", "value" to lessonId), mutableMapOf("id" to "IXCFQoLli", "name" to "collection_id", "value" to collectionId.toString()))
                val typesForBridge : List<Any> = types.map { it.toString() }
                // Each validation id belongs to one property name and is shared across events;
                // QzBszPQEs6 is feature in every method. The names and fixed values in the
                // validations must match the eventProperties map below, so change both together.
                publishEvent("Ve2D9m33r", "learning_centre_lesson_save", typesForBridge, avoValidations, emptyList())
            }
        }
        // courseId and collectionId may be null here; the tracker and inspector receive them as
        // null, not as text.
        val eventProperties = mutableMapOf(
            "feature_category" to "learning_centre",
			"feature" to "learning_centre",
			"feature_item" to "learning_centre",
			"feature_type" to "premium",
			"action" to "save",
			"page_title" to "learning_centre_lesson",
			"course_id" to courseId,
			"lesson_id" to lessonId,
			"collection_id" to collectionId
        )
        val userProperties = emptyMap<String, Any>()
        if (this.env != AvoEnv.PROD) {
            logger.invoke("[avo] Event Sent: learning_centre_lesson_save Event Props: ${eventProperties.toMap()} User Props: ${userProperties.toMap()}")
        }
        if (this.inspector != null) {
			try {
				// getDeclaredMethod sees only methods declared on the inspector's own runtime
				// class, not inherited ones, and matches these four parameter types exactly.
				// isAccessible lets a non-public one be called.
				val method = inspector!!::class.java.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java)
				method.isAccessible = true
				method.invoke(inspector, "learning_centre_lesson_save", eventProperties, "Ve2D9m33r", "398eec7c77c66df5a73ab0ef35bec24c5dc8ba09c8f801340e4e4d4ceeb16bc4")
			} catch(exception: Exception) {
				logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
			}
		}
        // Always reached: the event is sent regardless of env, bridge state or inspector outcome.
        tracker.logEvent("learning_centre_lesson_save", eventProperties)
    }

    /**
     * User views the New Food Nutrient Page.
     *
     * @param origin The place from which the user viewed the event
     */
    fun trackPageViewNewFoodNutrient(origin: String) {
        if (this.env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val types = mutableListOf<Any>()
            EventSender.sendEvent("-XpTKhL_r1", "c62daa3428228bfd090715a72254d7d0d6ef3846ca3bba77b8df7464a7f482bd", types)
            if ((this.env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null) || (this.env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled())) {
                val avoValidations: List<Map<String, String>> = listOf(mutableMapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "food_logging"), mutableMapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "diary"), mutableMapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "new_food"), mutableMapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"), mutableMapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "new_food_nutrient"), mutableMapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "create"), mutableMapOf("id" to "KLUSCUbtA", "name" to "origin", "value" to origin))
                val typesForBridge : List<Any> = types.map { it.toString() }
                // Validations are passed fourth as event properties, with an empty user-property
                // list fifth.
                publishEvent("-XpTKhL_r1", "page_view_new_food_nutrient", typesForBridge, avoValidations, emptyList())
            }
        }
        val eventProperties = mutableMapOf(
            "feature" to "food_logging",
			"feature_category" to "diary",
			"feature_item" to "new_food",
			"feature_type" to "free",
			"page_title" to "new_food_nutrient",
			"action" to "create",
			"origin" to origin
        )
        val userProperties = emptyMap<String, Any>()
        if (this.env != AvoEnv.PROD) {
            logger.invoke("[avo] Event Sent: page_view_new_food_nutrient Event Props: ${eventProperties.toMap()} User Props: ${userProperties.toMap()}")
        }
        // Without an inspector the reflection step is skipped entirely and only the tracker sees
        // the event.
        if (this.inspector != null) {
			try {
				// The lookup and accessibility change repeat on every call; nothing is cached
				// between events.
				val method = inspector!!::class.java.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java)
				method.isAccessible = true
				method.invoke(inspector, "page_view_new_food_nutrient", eventProperties, "-XpTKhL_r1", "c62daa3428228bfd090715a72254d7d0d6ef3846ca3bba77b8df7464a7f482bd")
			} catch(exception: Exception) {
				// Logged in every env, PROD included, so the logger has to be set even where debug
				// logging is off.
				logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
			}
		}
        tracker.logEvent("page_view_new_food_nutrient", eventProperties)
    }

    /**
     * User views the info of a badge.
     *
     * @param badgeStatus User badge status
     * @param badgeType User badge type
     */
    fun trackBadgeInfoViewed(badgeStatus: String, badgeType: String) {
        if (this.env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val types = mutableListOf<Any>()
            EventSender.sendEvent("Krepcz_T5", "8e296ea898255b51327f5cb055ac98eabefbce4265e2cdab077dc02922df668b", types)
            if ((this.env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null) || (this.env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled())) {
                val avoValidations: List<Map<String, String>> = listOf(mutableMapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "gamification"), mutableMapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "gamification"), mutableMapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "gamification"), mutableMapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "my_achievements"), mutableMapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"), mutableMapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"), mutableMapOf("id" to "rjS4G7hPG", "name" to "badge_status", "value" to badgeStatus), mutableMapOf("id" to "iAfIqe5dR", "name" to "badge_type", "value" to badgeType))
                val typesForBridge : List<Any> = types.map { it.toString() }
                publishEvent("Krepcz_T5", "view_badge_info", typesForBridge, avoValidations, emptyList())
            }
        }
        val eventProperties = mutableMapOf(
            "feature_category" to "gamification",
			"feature" to "gamification",
			"feature_item" to "gamification",
			"page_title" to "my_achievements",
			"action" to "view",
			"feature_type" to "free",
			"badge_status" to badgeStatus,
			"badge_type" to badgeType
        )
        val userProperties = emptyMap<String, Any>()
        if (this.env != AvoEnv.PROD) {
            logger.invoke("[avo] Event Sent: view_badge_info Event Props: ${eventProperties.toMap()} User Props: ${userProperties.toMap()}")
        }
        if (this.inspector != null) {
			try {
				// Same schema ids as the metadata call above; if one changes, the other must
				// change with it or the two reports disagree.
				val method = inspector!!::class.java.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java)
				method.isAccessible = true
				method.invoke(inspector, "view_badge_info", eventProperties, "Krepcz_T5", "8e296ea898255b51327f5cb055ac98eabefbce4265e2cdab077dc02922df668b")
			} catch(exception: Exception) {
				logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
			}
		}
        tracker.logEvent("view_badge_info", eventProperties)
    }

    /**
     * User continues from the Manage Your Subscription page.
     */
    fun trackManageSubscriptionContinue() {
        if (this.env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val types = mutableListOf<Any>()
            EventSender.sendEvent("Bma_mkSDdC", "6055b367fa296b6f5390934f0c7b15a109ae8a2fb5b68f6a3bf43a2993b4ae70", types)
            if ((this.env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null) || (this.env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled())) {
                val avoValidations: List<Map<String, String>> = listOf(mutableMapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "settings"), mutableMapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "account_management"), mutableMapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "manage_premium_subscription"), mutableMapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "subscription_management"), mutableMapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "edit"), mutableMapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "premium"))
                val typesForBridge : List<Any> = types.map { it.toString() }
                publishEvent("Bma_mkSDdC", "manage_subscription_continue", typesForBridge, avoValidations, emptyList())
            }
        }
        val eventProperties = mutableMapOf(
            "feature_category" to "settings",
			"feature" to "account_management",
			"feature_item" to "manage_premium_subscription",
			"page_title" to "subscription_management",
			"action" to "edit",
			"feature_type" to "premium"
        )
        val userProperties = emptyMap<String, Any>()
        if (this.env != AvoEnv.PROD) {
            logger.invoke("[avo] Event Sent: manage_subscription_continue Event Props: ${eventProperties.toMap()} User Props: ${userProperties.toMap()}")
        }
        if (this.inspector != null) {
			try {
				val method = inspector!!::class.java.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java)
				method.isAccessible = true
				method.invoke(inspector, "manage_subscription_continue", eventProperties, "Bma_mkSDdC", "6055b367fa296b6f5390934f0c7b15a109ae8a2fb5b68f6a3bf43a2993b4ae70")
			} catch(exception: Exception) {
				logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
			}
		}
        tracker.logEvent("manage_subscription_continue", eventProperties)
    }

    /**
     * User views the OCR Scanned Nutrition Results.
     */
    fun trackPageViewOcrScannedResult() {
        if (this.env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val types = mutableListOf<Any>()
            EventSender.sendEvent("YqW5p-fdE", "3742c0e89f738d345dae2a8fa056d726fb85837facc8eb9cc50af313fc4cd3bd", types)
            if ((this.env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null) || (this.env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled())) {
                val avoValidations: List<Map<String, String>> = listOf(mutableMapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "food_logging"), mutableMapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "diary"), mutableMapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "new_food"), mutableMapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"), mutableMapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "ocr_scanned_result"), mutableMapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"))
                val typesForBridge : List<Any> = types.map { it.toString() }
                publishEvent("YqW5p-fdE", "page_view_ocr_scanned_result", typesForBridge, avoValidations, emptyList())
            }
        }
        val eventProperties = mutableMapOf(
            "feature" to "food_logging",
			"feature_category" to "diary",
			"feature_item" to "new_food",
			"feature_type" to "free",
			"page_title" to "ocr_scanned_result",
			"action" to "view"
        )
        val userProperties = emptyMap<String, Any>()
        if (this.env != AvoEnv.PROD) {
            logger.invoke("[avo] Event Sent: page_view_ocr_scanned_result Event Props: ${eventProperties.toMap()} User Props: ${userProperties.toMap()}")
        }
        if (this.inspector != null) {
			try {
				val method = inspector!!::class.java.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java)
				method.isAccessible = true
				method.invoke(inspector, "page_view_ocr_scanned_result", eventProperties, "YqW5p-fdE", "3742c0e89f738d345dae2a8fa056d726fb85837facc8eb9cc50af313fc4cd3bd")
			} catch(exception: Exception) {
				logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
			}
		}
        tracker.logEvent("page_view_ocr_scanned_result", eventProperties)
    }

    /**
     * User logs their weight.
     *
     * @param origin The place from which the user viewed the event
     * @param userWeight user weight
     */
    fun trackWeighIn(origin: String, userWeight: String) {
        if (this.env != AvoEnv.PROD || DebuggerBridge.isDebuggerEnabled()) {
            val types = mutableListOf<Any>()
            EventSender.sendEvent("xclssK3_O", "0d0e7315d6c014324323ca19705ab3c5f975663057796107a6b086173a689eec", types)
            if ((this.env != AvoEnv.PROD && DebuggerBridge.getDebugger() != null) || (this.env == AvoEnv.PROD && DebuggerBridge.isDebuggerEnabled())) {
                // userWeight is passed through as a String unchanged, both to the validation and
                // to the event map; nothing parses or checks it as a number.
                val avoValidations: List<Map<String, String>> = listOf(mutableMapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "goal"), mutableMapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "me"), mutableMapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "weight_goal"), mutableMapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"), mutableMapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "save"), mutableMapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "weigh_in"), mutableMapOf("id" to "KLUSCUbtA", "name" to "origin", "value" to origin), mutableMapOf("id" to "bt--hVxAj", "name" to "user_weight", "value" to userWeight))
                val typesForBridge : List<Any> = types.map { it.toString() }
                publishEvent("xclssK3_O", "weigh_in_save", typesForBridge, avoValidations, emptyList())
            }
        }
        val eventProperties = mutableMapOf(
            "feature" to "goal",
			"feature_category" to "me",
			"feature_item" to "weight_goal",
			"feature_type" to "free",
			"action" to "save",
			"page_title" to "weigh_in",
			"origin" to origin,
			"user_weight" to userWeight
        )
        val userProperties = emptyMap<String, Any>()
        if (this.env != AvoEnv.PROD) {
            logger.invoke("[avo] Event Sent: weigh_in_save Event Props: ${eventProperties.toMap()} User Props: ${userProperties.toMap()}")
        }
        if (this.inspector != null) {
			try {
				val method = inspector!!::class.java.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String::class.java, Map::class.java, String::class.java, String::class.java)
				method.isAccessible = true
				method.invoke(inspector, "weigh_in_save", eventProperties, "xclssK3_O", "0d0e7315d6c014324323ca19705ab3c5f975663057796107a6b086173a689eec")
			} catch(exception: Exception) {
				logger.invoke("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.")
			}
		}
        tracker.logEvent("weigh_in_save", eventProperties)
    }

    // Events the app sends that hold no Avo schema ids here: they skip the debugger and the
    // inspector, are logged outside PROD and go to the destination.
    private fun sendToDestination(eventName: String, eventProperties: Map<String, Any?>) {
        if (env != AvoEnv.PROD) {
            logger("[avo] Event Sent: $eventName Event Props: $eventProperties User Props: {}")
        }
        tracker.logEvent(eventName, eventProperties)
    }

    fun trackFoodLog(method: LogMethod, foodLogMeal: String) {
        sendToDestination("food_log", mapOf("log_method" to method.underlying, "food_log_meal" to foodLogMeal))
    }

    fun trackStreakInfoView() {
        sendToDestination("page_view_streak_info", mapOf())
    }

    fun trackPageViewWeighInStreakInfo() {
        sendToDestination("page_view_solri_lor_streak_info", mapOf())
    }

    fun trackStreakSettings(goalDaysPerWeek: String) {
        sendToDestination("page_view_streak_settings", mapOf("goal_days_per_week" to goalDaysPerWeek))
    }

    fun saveStreakGoalChange(oldGoalDaysPerWeek: String, newGoalDaysPerWeek: String) {
        sendToDestination("streak_goal_change", mapOf("old_goal_days_per_week" to oldGoalDaysPerWeek, "new_goal_days_per_week" to newGoalDaysPerWeek))
    }

    fun trackPageViewBadgeInfo() {
        sendToDestination("page_view_badge_info", mapOf())
    }

    fun trackPageViewPremiumTrialExpired() {
        sendToDestination("page_view_premium_trial_expired", mapOf())
    }

    fun trackPageViewTextFoodSearch() {
        sendToDestination("page_view_text_food_search", mapOf())
    }

    fun trackRecipeSearchView() {
        sendToDestination("page_view_recipe_search", mapOf())
    }

    fun trackFoodSearchLauncherView(origin: String) {
        sendToDestination("page_view_food_search_launcher", mapOf("origin" to origin))
    }

    fun trackPromptWeightGoalCheckin(checkinPath: String) {
        sendToDestination("prompt_weight_goal_checkin", mapOf("checkin_path" to checkinPath))
    }

    // The goal check-in's pages (AvoCheckInAnalytics), each with the check-in path.
    fun goalWeightPageViewed(checkinPath: String) {
        sendToDestination("page_view_checkin_goal_weight", mapOf("checkin_path" to checkinPath))
    }

    fun activityPageViewed(checkinPath: String) {
        sendToDestination("page_view_checkin_activity", mapOf("checkin_path" to checkinPath))
    }

    fun completePageViewed(checkinPath: String) {
        sendToDestination("page_view_checkin_complete", mapOf("checkin_path" to checkinPath))
    }

    fun recommendationPageViewed(checkinPath: String) {
        sendToDestination("page_view_checkin_recommendation", mapOf("checkin_path" to checkinPath))
    }

    fun customTargetSaved(origin: String) {
        sendToDestination("custom_target_saved", mapOf("origin" to origin))
    }

    // The calorie-target pages (AvoCalorieTargetAnalytics): the view page with where it was opened
    // from, the calculate and result pages, and the goal weight page with its origin.
    fun trackView(viewSource: ViewSource) {
        sendToDestination("page_view_my_targets", mapOf("view_source" to viewSource.underlying))
    }

    fun trackCalculate() {
        sendToDestination("page_view_my_targets_calculate", mapOf())
    }

    fun trackResult() {
        sendToDestination("page_view_my_targets_result", mapOf())
    }

    fun trackGoalWeight(origin: String) {
        sendToDestination("page_view_my_targets_goal_weight", mapOf("origin" to origin))
    }

    fun trackSmartAssistantIconTap(origin: String, smartAssistantIdentifier: String, smartAssistantPlatformApi: String, smartAssistantSessionIdentifier: String) {
        sendToDestination("smart_assistant_icon_tap", mapOf("origin" to origin, "smart_assistant_identifier" to smartAssistantIdentifier, "smart_assistant_platform_api" to smartAssistantPlatformApi, "smart_assistant_session_identifier" to smartAssistantSessionIdentifier))
    }

    fun trackSmartFoodScanIconTap(smartFoodScanIdentifier: String) {
        sendToDestination("smart_food_scan_icon_tap", mapOf("smart_food_scan_identifier" to smartFoodScanIdentifier))
    }

    fun trackSmartFoodScanCameraTap(smartFoodScanIdentifier: String) {
        sendToDestination("smart_food_scan_camera_tap", mapOf("smart_food_scan_identifier" to smartFoodScanIdentifier))
    }

    fun trackAlbumInputTap(smartFoodScanIdentifier: String) {
        sendToDestination("album_input_tap", mapOf("smart_food_scan_identifier" to smartFoodScanIdentifier))
    }

    fun trackSmartFoodScanUpsellView(origin: String) {
        sendToDestination("page_view_smart_food_scan_upsell", mapOf("origin" to origin))
    }

    fun trackSmartFoodScanViewed(origin: String, smartFoodScanIdentifier: String) {
        sendToDestination("page_view_smart_food_scan", mapOf("origin" to origin, "smart_food_scan_identifier" to smartFoodScanIdentifier))
    }

    fun trackTrialSmartFoodScan(origin: String, smartFoodScanIdentifier: String, remaining: Int) {
        sendToDestination("page_view_trial_smart_food_scan", mapOf("origin" to origin, "smart_food_scan_identifier" to smartFoodScanIdentifier, "remaining" to remaining))
    }

    fun trackSmartFoodScanned(mealType: String, titleCdv: String, identifier: String, foodsTracking: List<String>) {
        sendToDestination("smart_food_scanned", mapOf("meal_type" to mealType, "title_cdv" to titleCdv, "identifier" to identifier, "foods_tracking" to foodsTracking))
    }

    fun trackSmartFoodScannedResultsBackToScan(date: String, analyticsIdentifier: String, recognizedFoods: List<Any>) {
        sendToDestination("smart_food_scanned_results_back_to_scan", mapOf("date" to date, "analytics_identifier" to analyticsIdentifier, "recognized_foods" to recognizedFoods.map { it.toString() }))
    }

    fun trackSmartFoodScanSurveySubmitted(smartFoodScanIdentifier: String, rating: String, feedback: String, loggedFoods: List<Any>, foodScanIdentifier: String, returnedFoods: List<Any>) {
        sendToDestination("smart_food_scan_survey_submit", mapOf("smart_food_scan_identifier" to smartFoodScanIdentifier, "rating" to rating, "feedback" to feedback, "logged_foods" to loggedFoods.map { it.toString() }, "food_scan_identifier" to foodScanIdentifier, "returned_foods" to returnedFoods.map { it.toString() }))
    }

    fun smartFoodScanCancel(smartFoodScanIdentifier: String) {
        sendToDestination("smart_food_scan_cancel", mapOf("smart_food_scan_identifier" to smartFoodScanIdentifier))
    }

    fun smartFoodScanErrorBackToDiary(mealType: String, smartFoodScanIdentifier: String, errorState: String) {
        sendToDestination("smart_food_scan_error_back_to_diary", mapOf("meal_type" to mealType, "smart_food_scan_identifier" to smartFoodScanIdentifier, "error_state" to errorState))
    }

    fun smartFoodScanErrorTryAgain(mealType: String, smartFoodScanIdentifier: String, errorState: String) {
        sendToDestination("smart_food_scan_error_try_again", mapOf("meal_type" to mealType, "smart_food_scan_identifier" to smartFoodScanIdentifier, "error_state" to errorState))
    }

    fun smartFoodScannedResultsEdit(mealType: String, smartFoodScanIdentifier: String) {
        sendToDestination("smart_food_scanned_results_edit", mapOf("meal_type" to mealType, "smart_food_scan_identifier" to smartFoodScanIdentifier))
    }

    fun editResultSave(mealType: String, smartFoodScanIdentifier: String) {
        sendToDestination("edit_result_save", mapOf("meal_type" to mealType, "smart_food_scan_identifier" to smartFoodScanIdentifier))
    }

    fun editSmartFoodScanResultCancel(mealType: String, smartFoodScanIdentifier: String) {
        sendToDestination("edit_smart_food_scan_result_cancel", mapOf("meal_type" to mealType, "smart_food_scan_identifier" to smartFoodScanIdentifier))
    }

    // The values of each property that takes one of a fixed set, as Avo sends them.
    enum class Widget(val underlying: String) {
        SMALL_ENERGY("small_energy"),
        MEDIUM_BUTTONS("medium_buttons"),
        MEDIUM_HISTORY("medium_history"),
        MEDIUM_PIE_MACROS("medium_pie_macros")
    }

    enum class Destination(val underlying: String) {
        DIARY("diary"),
        FOOD_ADD("food_add"),
        BARCODE_SCANNER("barcode_scanner"),
        WEIGH_IN("weigh_in"),
        EXERCISE("exercise")
    }

    enum class ViewSource(val underlying: String) {
        SETTINGS("settings"),
        MY_TARGETS("my_targets"),
        UNKNOWN("unknown");

        companion object {
            // An origin the schema does not list is sent as "unknown".
            fun fromString(origin: String): ViewSource = entries.firstOrNull { it.underlying == origin } ?: UNKNOWN
        }
    }

    enum class FilterType(val underlying: String) {
        ME("me"),
        FOLLOWING("following"),
        EVERYONE("everyone"),
        FEATURED("featured")
    }

    enum class ShareTo(val underlying: String) {
        EVERYONE("everyone"),
        FOLLOWERS("followers"),
        PRIVATE("private")
    }

    enum class ContentType(val underlying: String) {
        WEIGH("weigh"),
        TEXT("text")
    }

    enum class ToggleValue(val underlying: String) {
        ON("on"),
        OFF("off")
    }

    enum class BadgeName(val underlying: String) {
        FIRST_BITER("first_biter"),
        WEIGH_IN_WINNER("weigh_in_winner"),
        STEADY_LOGGER("steady_logger"),
        CONSISTENT_COUNTER("consistent_counter"),
        SEVEN_DAY_STAR("seven_day_star"),
        HIGH_FIVER("high_fiver"),
        TRIPLE_ACHIEVER("triple_achiever"),
        FIFTY_FEASTER("fifty_feaster"),
        CENTURY_COMMITTER("century_committer"),
        CALORIE_CHAMP("calorie_champ"),
        CALORIE_MASTER("calorie_master"),
        CHECK_IN_CHAMP("check_in_champ"),
        CONSISTENCY_PROFESSIONAL("consistency_professional"),
        DIET_DISCIPLINARIAN("diet_disciplinarian"),
        HEALTHY_HABIT_HERO("healthy_habit_hero"),
        LONG_TERM_LOGGER("long_term_logger"),
        MEASUREMENT_MASTER("measurement_master"),
        PROGRESS_PIONEER("progress_pioneer"),
        PROGRESS_TRACKER("progress_tracker"),
        REGULAR_RECORDER("regular_recorder"),
        RELIABLE_LOGGER("reliable_logger"),
        ROUTINE_BUILDER("routine_builder"),
        ROUTINE_CHAMPION("routine_champion"),
        SCALE_SPECIALIST("scale_specialist"),
        SCALE_STANDER("scale_stander"),
        WEIGH_IN_PROFESSIONAL("weigh_in_professional")
    }

    enum class AuthenticationType(val underlying: String) {
        EMAIL("email"),
        GOOGLE("google"),
        FACEBOOK("facebook")
    }

    enum class ReminderType(val underlying: String) {
        WEIGH_IN("weigh_in"),
        BREAKFAST("breakfast"),
        LUNCH("lunch"),
        DINNER("dinner"),
        SNACK("snack"),
        MEAL_PLAN_SCHEDULE("meal_plan_schedule"),
        MEAL_PLAN_START("meal_plan_start"),
        PRE_BREAKFAST("pre_breakfast"),
        SECOND_BREAKFAST("second_breakfast"),
        ELEVENSES("elevenses"),
        AFTERNOON_TEA("afternoon_tea"),
        TEA("tea"),
        SUPPER("supper")
    }

    enum class LogMethod(val underlying: String) {
        BARCODE_SCAN("barcode_scan"),
        COPY_FOOD("copy_food"),
        MEAL_PLAN("meal_plan"),
        PHOTO_SCAN("photo_scan"),
        SAVED_MEALS("saved_meals"),
        SMART_ASSISTANT("smart_assistant"),
        SMART_FOOD_SCAN("smart_food_scan")
    }

    enum class PremiumBuyEntry(val underlying: String) {
        PREMIUM_TAB("premium_tab"),
        FEATURE_UPSELL("feature_upsell"),
        OTHER("other")
    }

    enum class Feature(val underlying: String) {
        PHOTO_ALBUM("photo_album")
    }

    enum class AddMethod(val underlying: String) {
        OCR("ocr"),
        BARCODE_SCAN("barcode_scan")
    }

    // Language codes; a code with a region is named as Avo names it, e.g. pt-PT is PTMINUS_P_T.
    enum class Language(val underlying: String) {
        EN("en"),
        AR("ar"),
        PT("pt"),
        ES("es"),
        DE("de"),
        RU("ru"),
        NL("nl"),
        FR("fr"),
        ZH("zh"),
        DA("da"),
        FI("fi"),
        ID("id"),
        IN("in"),
        IT("it"),
        JA("ja"),
        KO("ko"),
        NB("nb"),
        PL("pl"),
        SV("sv"),
        TR("tr"),
        UK("uk"),
        TH("th"),
        VI("vi"),
        PTMINUS_P_T("pt-PT"),
        ZHMINUS_T_W("zh-TW")
    }

    enum class AppLanguageCode(val underlying: String) {
        EN("EN"),
        AR("AR"),
        PT("PT"),
        ES("ES"),
        DE("DE"),
        RU("RU"),
        NL("NL"),
        FR("FR"),
        ZH("ZH"),
        DA("DA"),
        FI("FI"),
        ID("ID"),
        IN("IN"),
        IT("IT"),
        JA("JA"),
        KO("KO"),
        NB("NB"),
        PL("PL"),
        SV("SV"),
        TR("TR"),
        UK("UK"),
        TH("TH"),
        VI("VI"),
        PTMINUS_P_T("PT-PT"),
        ZHMINUS_C_N("ZH-CN"),
        ZHMINUS_T_W("ZH-TW")
    }

    enum class AppRegionCode(val underlying: String) {
        AR("AR"),
        AT("AT"),
        AU("AU"),
        BE("BE"),
        BR("BR"),
        CA("CA"),
        CH("CH"),
        CL("CL"),
        CN("CN"),
        CO("CO"),
        DE("DE"),
        DK("DK"),
        ES("ES"),
        FI("FI"),
        FR("FR"),
        GB("GB"),
        HK("HK"),
        ID("ID"),
        IE("IE"),
        IN("IN"),
        IT("IT"),
        JP("JP"),
        KR("KR"),
        MX("MX"),
        MY("MY"),
        NL("NL"),
        NO("NO"),
        NZ("NZ"),
        PH("PH"),
        PL("PL"),
        PT("PT"),
        RU("RU"),
        SA("SA"),
        SE("SE"),
        SG("SG"),
        TH("TH"),
        TR("TR"),
        TW("TW"),
        UA("UA"),
        US("US"),
        VN("VN"),
        ZA("ZA")
    }

    enum class Market(val underlying: String) {
        AR("AR"),
        AT("AT"),
        AU("AU"),
        BE("BE"),
        BR("BR"),
        CA("CA"),
        CH("CH"),
        CL("CL"),
        CN("CN"),
        CO("CO"),
        DE("DE"),
        DK("DK"),
        ES("ES"),
        FI("FI"),
        FR("FR"),
        GB("GB"),
        HK("HK"),
        ID("ID"),
        IE("IE"),
        IN("IN"),
        IT("IT"),
        JP("JP"),
        KR("KR"),
        MX("MX"),
        MY("MY"),
        NL("NL"),
        NO("NO"),
        NZ("NZ"),
        PH("PH"),
        PL("PL"),
        PT("PT"),
        RU("RU"),
        SA("SA"),
        SE("SE"),
        SG("SG"),
        TH("TH"),
        TR("TR"),
        TW("TW"),
        UA("UA"),
        US("US"),
        VN("VN"),
        ZA("ZA")
    }

    // How each nutrient of a scanned label was read.
    enum class Energy(val underlying: String) {
        WARNING_BUT_CORRECT("warning_but_correct"),
        WARNING_AND_INCORRECT("warning_and_incorrect"),
        CORRECT("correct"),
        INCORRECT("incorrect"),
        MISSING_VALUE("missing_value"),
        UNDETECTED_NUTRIENT("undetected_nutrient"),
        NO_DATA("no_data")
    }

    enum class Protein(val underlying: String) {
        WARNING_BUT_CORRECT("warning_but_correct"),
        WARNING_AND_INCORRECT("warning_and_incorrect"),
        CORRECT("correct"),
        INCORRECT("incorrect"),
        MISSING_VALUE("missing_value"),
        UNDETECTED_NUTRIENT("undetected_nutrient"),
        NO_DATA("no_data")
    }

    enum class FatTotal(val underlying: String) {
        WARNING_BUT_CORRECT("warning_but_correct"),
        WARNING_AND_INCORRECT("warning_and_incorrect"),
        CORRECT("correct"),
        INCORRECT("incorrect"),
        MISSING_VALUE("missing_value"),
        UNDETECTED_NUTRIENT("undetected_nutrient"),
        NO_DATA("no_data")
    }

    enum class FatSaturated(val underlying: String) {
        WARNING_BUT_CORRECT("warning_but_correct"),
        WARNING_AND_INCORRECT("warning_and_incorrect"),
        CORRECT("correct"),
        INCORRECT("incorrect"),
        MISSING_VALUE("missing_value"),
        UNDETECTED_NUTRIENT("undetected_nutrient"),
        NO_DATA("no_data")
    }

    enum class FatPolyunsaturated(val underlying: String) {
        WARNING_BUT_CORRECT("warning_but_correct"),
        WARNING_AND_INCORRECT("warning_and_incorrect"),
        CORRECT("correct"),
        INCORRECT("incorrect"),
        MISSING_VALUE("missing_value"),
        UNDETECTED_NUTRIENT("undetected_nutrient"),
        NO_DATA("no_data")
    }

    enum class FatMonounsaturated(val underlying: String) {
        WARNING_BUT_CORRECT("warning_but_correct"),
        WARNING_AND_INCORRECT("warning_and_incorrect"),
        CORRECT("correct"),
        INCORRECT("incorrect"),
        MISSING_VALUE("missing_value"),
        UNDETECTED_NUTRIENT("undetected_nutrient"),
        NO_DATA("no_data")
    }

    enum class CarbohydratesTotal(val underlying: String) {
        WARNING_BUT_CORRECT("warning_but_correct"),
        WARNING_AND_INCORRECT("warning_and_incorrect"),
        CORRECT("correct"),
        INCORRECT("incorrect"),
        MISSING_VALUE("missing_value"),
        UNDETECTED_NUTRIENT("undetected_nutrient"),
        NO_DATA("no_data")
    }

    enum class Sugar(val underlying: String) {
        WARNING_BUT_CORRECT("warning_but_correct"),
        WARNING_AND_INCORRECT("warning_and_incorrect"),
        CORRECT("correct"),
        INCORRECT("incorrect"),
        MISSING_VALUE("missing_value"),
        UNDETECTED_NUTRIENT("undetected_nutrient"),
        NO_DATA("no_data")
    }

    enum class Fibre(val underlying: String) {
        WARNING_BUT_CORRECT("warning_but_correct"),
        WARNING_AND_INCORRECT("warning_and_incorrect"),
        CORRECT("correct"),
        INCORRECT("incorrect"),
        MISSING_VALUE("missing_value"),
        UNDETECTED_NUTRIENT("undetected_nutrient"),
        NO_DATA("no_data")
    }

    enum class Sodium(val underlying: String) {
        WARNING_BUT_CORRECT("warning_but_correct"),
        WARNING_AND_INCORRECT("warning_and_incorrect"),
        CORRECT("correct"),
        INCORRECT("incorrect"),
        MISSING_VALUE("missing_value"),
        UNDETECTED_NUTRIENT("undetected_nutrient"),
        NO_DATA("no_data")
    }

    enum class Potassium(val underlying: String) {
        WARNING_BUT_CORRECT("warning_but_correct"),
        WARNING_AND_INCORRECT("warning_and_incorrect"),
        CORRECT("correct"),
        INCORRECT("incorrect"),
        MISSING_VALUE("missing_value"),
        UNDETECTED_NUTRIENT("undetected_nutrient"),
        NO_DATA("no_data")
    }

    enum class FatTrans(val underlying: String) {
        WARNING_BUT_CORRECT("warning_but_correct"),
        WARNING_AND_INCORRECT("warning_and_incorrect"),
        CORRECT("correct"),
        INCORRECT("incorrect"),
        MISSING_VALUE("missing_value"),
        UNDETECTED_NUTRIENT("undetected_nutrient"),
        NO_DATA("no_data")
    }

    enum class Salt(val underlying: String) {
        WARNING_BUT_CORRECT("warning_but_correct"),
        WARNING_AND_INCORRECT("warning_and_incorrect"),
        CORRECT("correct"),
        INCORRECT("incorrect"),
        MISSING_VALUE("missing_value"),
        UNDETECTED_NUTRIENT("undetected_nutrient"),
        NO_DATA("no_data")
    }
}
