package sh.avo

import logging.LogSink
import java.lang.reflect.Method

/**
 * Sends each tracking call to up to four places: AvoInvoke.sendEvent, AvoBridge.trackEvent, an
 * optional inspector reached by reflection, and the tracker. Only the tracker receives every call
 * in every environment.
 */
class AvoImpl(
    @get:JvmName("isDebug") private val isDebug: Boolean,
    private val logger: LogSink,
    private val tracker: EventTracker,
    private val context: ContextLike
) {
    private var inspector: Any? = null
    /**
     * isDebug is fixed at construction, so env never changes for an instance. Debug means DEV,
     * otherwise PROD, and every gate below compares against PROD.
     */
    private val env: AvoEnv = if (isDebug) AvoEnv.DEV else AvoEnv.PROD

    /**
     * Reports a widget deletion. An empty widget list is still sent: the bridge gets an empty
     * string and the tracker gets an empty list.
     */
    fun trackWidgetDelete(widget: List<Avo.Widget>) {
        // Outside PROD this block always runs. In PROD it runs only while AvoBridge.isEnabled()
        // returns true.
        if (env != AvoEnv.PROD || AvoBridge.isEnabled()) {
            val params: MutableList<Any> = mutableListOf()
            // params goes in as a mutable list and is read again below. Any element added to it
            // must be a String, or the cast in the trackEvent call throws ClassCastException.
            AvoInvoke.sendEvent(
                "waQKdRdEV",
                "3f346e579494a699ae67aadafa55b10af3121a6598d0289e4d912e40790f4155",
                params
            )
            // Outside PROD the bridge also needs a non-null target. In PROD isEnabled() is checked
            // a second time, so a change between the two checks skips the bridge call.
            if ((env != AvoEnv.PROD && AvoBridge.target() != null) || (env == AvoEnv.PROD && AvoBridge.isEnabled())) {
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
                AvoBridge.trackEvent(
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
        tracker.track("widget_delete", props)

    }

    /**
     * Reports a meal plan duplicate with action "save". The three ids are passed through
     * unchanged, and the tracker receives the same strings the bridge does.
     */
    fun trackMealPlanDuplicate(mealPlanId: String, mealPlanCatalogueId: String, mealPlanCalorieBand: String) {
        if (env != AvoEnv.PROD || AvoBridge.isEnabled()) {
            val params: MutableList<Any> = mutableListOf()
            AvoInvoke.sendEvent(
                "jPCqgbhIT",
                "8d7d5d060dc7b679b82d09348e733de15bc23612a284e0ebd798c3150e6f8172",
                params
            )
            // Same gate as in the other methods: outside PROD a bridge target is required, in PROD
            // isEnabled() is required.
            if ((env != AvoEnv.PROD && AvoBridge.target() != null) || (env == AvoEnv.PROD && AvoBridge.isEnabled())) {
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
                AvoBridge.trackEvent(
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
        tracker.track("meal_plan_duplicate", props)

    }

    /**
     * Has no parameters, so both property sets are constants. Only the event name and ids separate
     * it from trackPhotoScan.
     */
    fun trackPhotoRollScan() {
        if (env != AvoEnv.PROD || AvoBridge.isEnabled()) {
            val params: MutableList<Any> = mutableListOf()
            AvoInvoke.sendEvent(
                "ZRnI5ceCx",
                "d89def738c9e8daa414ceba95fe9c87bcee8c9a9566ef86b5f23d7264abd85b0",
                params
            )
            if ((env != AvoEnv.PROD && AvoBridge.target() != null) || (env == AvoEnv.PROD && AvoBridge.isEnabled())) {
                val eventProperties: List<Map<String, String>> = listOf(
                    mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "diary"),
                    mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "search"),
                    mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"),
                    mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "food_logging"),
                    mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"),
                    mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "barcode_scan")
                )
                AvoBridge.trackEvent(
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
        tracker.track("page_view_photo_roll_scan", props)

    }

    /**
     * Reports a widget tap. widget and destination are each joined separately for the bridge, with
     * the limit applying to each list on its own.
     */
    fun trackWidgetTap(widget: List<Avo.Widget>, destination: List<Avo.Destination>) {
        if (env != AvoEnv.PROD || AvoBridge.isEnabled()) {
            val params: MutableList<Any> = mutableListOf()
            AvoInvoke.sendEvent(
                "Y6yazvIwbM",
                "d94144697c979a1c7dc7aad1816b4738972825ab8d934c39e98dc10a0887125a",
                params
            )
            if ((env != AvoEnv.PROD && AvoBridge.target() != null) || (env == AvoEnv.PROD && AvoBridge.isEnabled())) {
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
                AvoBridge.trackEvent(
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
        tracker.track("widget_tap", props)

    }

    /**
     * Same properties as trackMealPlanDuplicate except the event name, the ids and the page_title
     * value.
     */
    fun trackMealPlanSave(mealPlanId: String, mealPlanCatalogueId: String, mealPlanCalorieBand: String) {
        if (env != AvoEnv.PROD || AvoBridge.isEnabled()) {
            val params: MutableList<Any> = mutableListOf()
            AvoInvoke.sendEvent(
                "Gmq7ylYZd",
                "08e9d436cca7f3742857b8204f0cba77cdc1a9db4b233ea4a124023dd99e4f6f",
                params
            )
            if ((env != AvoEnv.PROD && AvoBridge.target() != null) || (env == AvoEnv.PROD && AvoBridge.isEnabled())) {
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
                AvoBridge.trackEvent(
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
        tracker.track("meal_plan_save", props)

    }

    /**
     * origin may be null.
     */
    fun trackPhotoScan(origin: String?) {
        if (env != AvoEnv.PROD || AvoBridge.isEnabled()) {
            val params: MutableList<Any> = mutableListOf()
            AvoInvoke.sendEvent(
                "xd70Tmcl7",
                "b486546a3e422df416386e194bc27eeec8df1d39ba8c0467966eca3f2962dbe3",
                params
            )
            if ((env != AvoEnv.PROD && AvoBridge.target() != null) || (env == AvoEnv.PROD && AvoBridge.isEnabled())) {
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
                AvoBridge.trackEvent(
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
        tracker.track("page_view_photo_scan", props)

    }

}
