package sh.avo

import android.util.Log

// Tracking functions for meal plans, onboarding, widgets and journals, plus the shared setup.
class AvoImpl(env: AvoEnv, devRudderstackDestination: EventTracker, inspector: Any?, private val strict: Boolean) {

    /**
     * env decides logging, schema gating and the meta event. Only PROD suppresses them.
     */
    private val env: AvoEnv
    private var tracker: EventTracker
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
                AvoEnv.PROD -> devRudderstackDestination.init(env, null)
                AvoEnv.DEV -> devRudderstackDestination.init(env, null)
                else -> {
                    Log.e("Avo", "No staging key is set for Dev RudderStack. Head to destination settings in Avo to set a staging key.")
                    tracker.init(env, null)
                }
            }
        } catch (e: AvoException) {
            // Only AvoException switches the destination to fallback. Any other exception from
            // init escapes and aborts construction.
            tracker.fallback(this.env)
        }
        if (this.env != AvoEnv.PROD) {
            // The init meta event is never sent in PROD.
            AvoInvoke.sendMetaEvent("init", listOf())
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

    private fun objectSchemas(value: SchemaObject): List<Any> {
        return ArrayList()
    }

    fun deleteMealPlan(mealPlanId: String, mealPlanCatalogueId: String, mealPlanCalorieBand: String) {      
        
        // Outside PROD the event is always reported. In PROD it is reported only when
        // AvoBridge.shouldSend() allows it.
        if (env != AvoEnv.PROD || AvoBridge.shouldSend()) {
          // No object-typed properties are used here, so this list stays empty for both sendEvent
          // and sendSchema.
          val __schemas = ArrayList<AvoInvoke.Schema>()
          AvoInvoke.sendEvent("BeuwBPOvi", "4ef8fd78d45c00eeb28e633dbbea8a26ceda80490f8801a471b861c1121d534f", __schemas)
          // The schema is sent only if a bridge session exists outside PROD, or shouldSend() holds
          // in PROD.
          if ((env != AvoEnv.PROD && AvoBridge.session() != null) || (env == AvoEnv.PROD && AvoBridge.shouldSend())) {
            // Each entry pairs a property id with its name and value. An id is the same across
            // events; for example, feature_category is always q78xeOuhZt. Keep names and values in
            // step with the map built below.
            val __rootChildren = listOf<Map<String,Any>>(mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "diary"), mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "meal_plan"), mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "my_meal_plans"), mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "delete"), mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "premium"), mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "meal_plan"), mapOf("id" to "DMe4SpD1P", "name" to "meal_plan_id", "value" to mealPlanId), mapOf("id" to "hqjFfUvYq", "name" to "meal_plan_catalogue_id", "value" to mealPlanCatalogueId), mapOf("id" to "1NUDGfwNl", "name" to "meal_plan_calorie_band", "value" to mealPlanCalorieBand))
            AvoBridge.sendSchema("BeuwBPOvi", "meal_plan_delete", __schemas.map { it.toJson() }, __rootChildren, listOf<Map<String,Any>>())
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
        tracker.track("meal_plan_delete", __rootEventProps)
    }

    fun pageViewOnboardingFirstName() {
        
        if (env != AvoEnv.PROD || AvoBridge.shouldSend()) {
          // Same gating as deleteMealPlan. No parameters are used, so every property is a
          // constant.
          val __schemas = ArrayList<AvoInvoke.Schema>()
          AvoInvoke.sendEvent("kbHVpPwkWc", "8d5c02311f72e83c150f83586dc5566cfa596307ea7018cde3ef947cc2ba01d7", __schemas)
          if ((env != AvoEnv.PROD && AvoBridge.session() != null) || (env == AvoEnv.PROD && AvoBridge.shouldSend())) {
            val __rootChildren = listOf<Map<String,Any>>(mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"), mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "account_creation"), mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "registration"), mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "registration"), mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"), mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "onboarding_first_name"))
            AvoBridge.sendSchema("kbHVpPwkWc", "page_view_onboarding_first_name", __schemas.map { it.toJson() }, __rootChildren, listOf<Map<String,Any>>())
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
        tracker.track("page_view_onboarding_first_name", __rootEventProps)
    }

    fun addWidget(widget: List<Avo.Widget>) {
        
        // Same gating and inspector handling as the other functions. Only the widget property
        // depends on input.
        if (env != AvoEnv.PROD || AvoBridge.shouldSend()) {
          val __schemas = ArrayList<AvoInvoke.Schema>()
          AvoInvoke.sendEvent("1Z3E51Um7N", "a66a611c2e1b4be073af89207360316986f8ab0733696e21cfb362924912aaea", __schemas)
          if ((env != AvoEnv.PROD && AvoBridge.session() != null) || (env == AvoEnv.PROD && AvoBridge.shouldSend())) {
            // The schema value is a string from each Widget's toString, cut after 20 elements. For
            // example, 22 widgets give "w1, w2, …, w20, ...". An empty list gives "".
            val __rootChildren = listOf<Map<String,Any>>(mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "widgets"), mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "widgets"), mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "widgets"), mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "confirm"), mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"), mapOf("id" to "VbTYpkc129", "name" to "widget", "value" to widget.joinToString(limit = 20)))
            AvoBridge.sendSchema("1Z3E51Um7N", "widget_add", __schemas.map { it.toJson() }, __rootChildren, listOf<Map<String,Any>>())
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
        tracker.track("widget_add", __rootEventProps)
    }

    fun downloadMealPlan(mealPlanId: String, mealPlanCatalogueId: String, mealPlanCalorieBand: String) {      
        
        // Same flow as deleteMealPlan, with the three meal plan arguments copied into both the
        // schema and the props.
        if (env != AvoEnv.PROD || AvoBridge.shouldSend()) {
          val __schemas = ArrayList<AvoInvoke.Schema>()
          AvoInvoke.sendEvent("uXObpnWnv", "87faeab42fd35fcf94557b5ad87d5fa4bf11978a0c6edbfa04c88f6d42d26aca", __schemas)
          if ((env != AvoEnv.PROD && AvoBridge.session() != null) || (env == AvoEnv.PROD && AvoBridge.shouldSend())) {
            val __rootChildren = listOf<Map<String,Any>>(mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "diary"), mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "meal_plan"), mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "meal_plan"), mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "meal_plan_info"), mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "create"), mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "premium"), mapOf("id" to "DMe4SpD1P", "name" to "meal_plan_id", "value" to mealPlanId), mapOf("id" to "hqjFfUvYq", "name" to "meal_plan_catalogue_id", "value" to mealPlanCatalogueId), mapOf("id" to "1NUDGfwNl", "name" to "meal_plan_calorie_band", "value" to mealPlanCalorieBand))
            AvoBridge.sendSchema("uXObpnWnv", "meal_plan_download", __schemas.map { it.toJson() }, __rootChildren, listOf<Map<String,Any>>())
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
        tracker.track("meal_plan_download", __rootEventProps)
    }

    fun pageViewOthersJournal() {
        
        // Same flow with constant properties only.
        if (env != AvoEnv.PROD || AvoBridge.shouldSend()) {
          val __schemas = ArrayList<AvoInvoke.Schema>()
          AvoInvoke.sendEvent("4yXqy1at4", "0a2bb048c27a4badd444c171d1b99265cd3ef00d764a93d980c5929cb07abdef", __schemas)
          if ((env != AvoEnv.PROD && AvoBridge.session() != null) || (env == AvoEnv.PROD && AvoBridge.shouldSend())) {
            val __rootChildren = listOf<Map<String,Any>>(mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"), mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "journal"), mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "community"), mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "journal_profile"), mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"), mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "follower_management"))
            AvoBridge.sendSchema("4yXqy1at4", "page_view_others_journal", __schemas.map { it.toJson() }, __rootChildren, listOf<Map<String,Any>>())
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
        tracker.track("page_view_others_journal", __rootEventProps)
    }

}
