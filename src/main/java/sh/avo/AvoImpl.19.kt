package sh.avo

import kotlin.collections.emptyList
import kotlin.collections.emptyMap

/**
 * Each track method runs the same steps in order: report to Avo and downstream (gated by env), log
 * outside PROD, send the schema to the inspector if one is set, then hand the event to tracker.
 * The tracker step does not depend on env or on AvoDownstream.
 */
class AvoImpl(
    private val batched: Boolean,
    private val env: AvoEnv,
) {

    /**
     * Held as Any and reached only by reflection, so no inspector type is needed at compile time.
     * When it is null, the schema step is skipped.
     */
    private var inspector: Any? = null
    /**
     * Must be assigned before any track or setLanguage call, or the call throws
     * UninitializedPropertyAccessException. Only the Avo step runs before the first use, so that
     * step may already have run when it throws.
     */
    private lateinit var tracker: AvoDestination
    /**
     * Must be assigned before use. It is called outside PROD, and in every env when the inspector
     * call fails.
     */
    private lateinit var logger: (msg: String) -> Unit

    // --- Events ---

    /**
    * Triggered when Me page is loaded
    **/  
    fun trackPageViewMePage() 
    {
        // Event: page_view_me_page

        if (env != AvoEnv.PROD || AvoDownstream.isEnabled()) {

            // Report the event to Avo
            
            val inspectorParams = mutableListOf<Any?>()
            
            // Runs only when the outer check passes: always outside PROD, and in PROD only when
            // downstream is enabled. inspectorParams is the same list later mapped into orderDef.
            AvoInvoke.sendEvent("KfWLnzLx6U", "03ad6ae93e81c7f8a22ca1c30065cc02863693f9439a8f3dc2b1026b90ac5f72", inspectorParams)
                    
            // Outside PROD the outer check always passes, so this branch needs only a downstream
            // instance. In PROD the outer check already required isEnabled, so the second half
            // repeats it.
            if ((env != AvoEnv.PROD && AvoDownstream.instance() != null) || (env == AvoEnv.PROD && AvoDownstream.isEnabled()) )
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
                    
                    // Every entry must be an ObjectType, or the cast throws ClassCastException
                    // before publishEvent. An empty list gives an empty orderDef.
                    val orderDef = inspectorParams.map {
                        (it as ObjectType).toString()
                    }

                    // Send to downstream destinations
                    AvoDownstream.publishEvent("KfWLnzLx6U", "page_view_me_page", orderDef, destinationsOverride, childrenOverride)      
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

        if (env != AvoEnv.PROD || AvoDownstream.isEnabled()) {

            // Report the event to Avo
            
            val inspectorParams = mutableListOf<Any?>()
            
            AvoInvoke.sendEvent("9LNfZhvG2R", "41a755183755bbc47c173c82eda1520aed785f4602165872792d6ecd17433dc1", inspectorParams)
                    
            if ((env != AvoEnv.PROD && AvoDownstream.instance() != null) || (env == AvoEnv.PROD && AvoDownstream.isEnabled()) )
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
                        (it as ObjectType).toString()
                    }

                    // Send to downstream destinations
                    AvoDownstream.publishEvent("9LNfZhvG2R", "smart_assistant_meal_type_select", orderDef, destinationsOverride, childrenOverride)      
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

        if (env != AvoEnv.PROD || AvoDownstream.isEnabled()) {

            // Report the event to Avo
            
            val inspectorParams = mutableListOf<Any?>()
            // This is the only method here that fills inspectorParams before sendEvent. The casts
            // at orderDef and in the batched check below therefore apply to real entries here.
            inspectorParams.addAll(toParams(smartAssistantInputContent))
            
            AvoInvoke.sendEvent("VWIBJo8n4", "dc97a9fffe7f95319bbaf7d88450c276f9c503be986b96371e90fca307bae4a2", inspectorParams)
                    
            if ((env != AvoEnv.PROD && AvoDownstream.instance() != null) || (env == AvoEnv.PROD && AvoDownstream.isEnabled()) )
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
                        (it as ObjectType).toString()
                    }

                    // Send to downstream destinations
                    AvoDownstream.publishEvent("VWIBJo8n4", "smart_assistant_meal_submit", orderDef, destinationsOverride, childrenOverride)      
                 }                
            }
            
            // When batched, only the first entry is cast-checked. Otherwise every entry is. An
            // entry that is not an ObjectType throws ClassCastException at this point.
            if (batched) {
                if (inspectorParams.isNotEmpty()) {
                    inspectorParams[0] as ObjectType
                }                
            } else {
                inspectorParams.forEach {
                    it as ObjectType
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
    fun setLanguage(
        userId_: String
      , appLanguageCode: Avo.AppLanguageCode
     ) 
    {
        // Event: language_set

        if (env != AvoEnv.PROD || AvoDownstream.isEnabled()) {

            // Report the event to Avo
            
            val inspectorParams = mutableListOf<Any?>()
            
            AvoInvoke.sendEvent("RMXUrllCEU", "15628f4120b7c981cc804a8fe6a0cb2ea730b9f8f8b73a4c118d35597058a0a0", inspectorParams)
                    
            if ((env != AvoEnv.PROD && AvoDownstream.instance() != null) || (env == AvoEnv.PROD && AvoDownstream.isEnabled()) )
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
                        (it as ObjectType).toString()
                    }

                    // Send to downstream destinations
                    AvoDownstream.publishEvent("RMXUrllCEU", "language_set", orderDef, destinationsOverride, childrenOverride)      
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

    /**
    * Triggered when user toggles Gamification notification preference in the settings
    **/  
    fun trackGamificationNotification(
        toggleValue: Avo.ToggleValue
     ) 
    {
        // Event: gamification_notification

        if (env != AvoEnv.PROD || AvoDownstream.isEnabled()) {

            // Report the event to Avo
            
            val inspectorParams = mutableListOf<Any?>()
            
            AvoInvoke.sendEvent("iwbSuOKmb", "67dc5853cd6d19c19e7c180ae2588e6dfb331bebc9bbdbb7187061a6cce3b7e4", inspectorParams)
                    
            if ((env != AvoEnv.PROD && AvoDownstream.instance() != null) || (env == AvoEnv.PROD && AvoDownstream.isEnabled()) )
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
                        (it as ObjectType).toString()
                    }

                    // Send to downstream destinations
                    AvoDownstream.publishEvent("iwbSuOKmb", "gamification_notification", orderDef, destinationsOverride, childrenOverride)      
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

        if (env != AvoEnv.PROD || AvoDownstream.isEnabled()) {

            // Report the event to Avo
            
            val inspectorParams = mutableListOf<Any?>()
            
            AvoInvoke.sendEvent("v7kLyuu3p", "05b01bf3a6647d33e3f605cc6703e2b63432ad8751204912ee6b6052cc526500", inspectorParams)
                    
            if ((env != AvoEnv.PROD && AvoDownstream.instance() != null) || (env == AvoEnv.PROD && AvoDownstream.isEnabled()) )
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
                        (it as ObjectType).toString()
                    }

                    // Send to downstream destinations
                    AvoDownstream.publishEvent("v7kLyuu3p", "page_view_meal_plan_info", orderDef, destinationsOverride, childrenOverride)      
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
}
