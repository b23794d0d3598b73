package sh.avo

import logging.LogSink

class AvoImpl internal constructor(
    private val env: AvoEnv,
    private var tracker: EventTracker,
    private var inspector: Any? = null,
    enabled: Boolean = true
) {

    /**
     * Must be assigned before use. Outside PROD every call logs through it, and in any env the
     * inspector failure path does too, so an unset logger throws
     * UninitializedPropertyAccessException there.
     */
    private lateinit var logger: LogSink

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
        if (this.env != AvoEnv.PROD || AvoBridge.isEnabled()) {
            val types = mutableListOf<AvoEventSchemaType>()
            // types starts empty and is read only after this call, so whatever invokeMeta adds is
            // what the bridge receives. If it adds nothing, an empty list is forwarded.
            AvoInvoke.invokeMeta("htV_onnJLD", "b84a8b0d5f17c67cfe0e05f9af29373523b315c02a42679d768ea2ff41f89cc2", types)
            // Outside PROD a bridge instance is enough even if it reports disabled. In PROD
            // isEnabled must be true, which the outer check already ensured. Outside PROD with no
            // instance, the metadata above is gathered but never sent.
            if ((this.env != AvoEnv.PROD && AvoBridge.instance() != null) || (this.env == AvoEnv.PROD && AvoBridge.isEnabled())) {
                // Validation values use the enums' toString(), while userProperties below uses
                // their underlying value.
                val avoValidations: List<Map<String, String>> = listOf(mutableMapOf("id" to "avo-enriched-type-user-id", "name" to "User Id", "value" to userId_), mutableMapOf("id" to "5eMizuVa3e", "name" to "app_language_code", "value" to appLanguageCode.toString()), mutableMapOf("id" to "mqsqpD-RJs", "name" to "app_region_code", "value" to appRegionCode.toString()))
                val typesForBridge : List<AvoBridgeEventType> = types.map { it.toAvoBridgeEventType() }
                // Validations go in the fifth argument here, as user properties, with an empty
                // event list; the track methods pass theirs fourth. The user id is validated but
                // is not a key in userProperties; it reaches the tracker as a separate argument.
                AvoBridge.logEvent("htV_onnJLD", "user_properties_set", typesForBridge, emptyList(), avoValidations)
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
    fun trackEvdaTecLessonSave(courseId: String?, lessonId: String, collectionId: String?) {
        if (this.env != AvoEnv.PROD || AvoBridge.isEnabled()) {
            val types = mutableListOf<AvoEventSchemaType>()
            AvoInvoke.invokeMeta("Ve2D9m33r", "398eec7c77c66df5a73ab0ef35bec24c5dc8ba09c8f801340e4e4d4ceeb16bc4", types)
            if ((this.env != AvoEnv.PROD && AvoBridge.instance() != null) || (this.env == AvoEnv.PROD && AvoBridge.isEnabled())) {
                // A null courseId or collectionId reaches the bridge as the text "null", because
                // Kotlin's toString on a null receiver returns that. The event map below keeps the
                // real null.
                val avoValidations: List<Map<String, String>> = listOf(mutableMapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "learning_centre"), mutableMapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "learning_centre"), mutableMapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "learning_centre"), mutableMapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "premium"), mutableMapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "save"), mutableMapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "learning_centre_lesson"), mutableMapOf("id" to "umQI8-fXj", "name" to "course_id", "value" to courseId.toString()), mutableMapOf("id" to "O9IeUS6Fa", "name" to "lesson_id", "value" to lessonId), mutableMapOf("id" to "IXCFQoLli", "name" to "collection_id", "value" to collectionId.toString()))
                val typesForBridge : List<AvoBridgeEventType> = types.map { it.toAvoBridgeEventType() }
                // Each validation id belongs to one property name and is shared across events;
                // QzBszPQEs6 is feature in every method. The names and fixed values in the
                // validations must match the eventProperties map below, so change both together.
                AvoBridge.logEvent("Ve2D9m33r", "learning_centre_lesson_save", typesForBridge, avoValidations, emptyList())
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
        if (this.env != AvoEnv.PROD || AvoBridge.isEnabled()) {
            val types = mutableListOf<AvoEventSchemaType>()
            AvoInvoke.invokeMeta("-XpTKhL_r1", "c62daa3428228bfd090715a72254d7d0d6ef3846ca3bba77b8df7464a7f482bd", types)
            if ((this.env != AvoEnv.PROD && AvoBridge.instance() != null) || (this.env == AvoEnv.PROD && AvoBridge.isEnabled())) {
                val avoValidations: List<Map<String, String>> = listOf(mutableMapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "food_logging"), mutableMapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "diary"), mutableMapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "new_food"), mutableMapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"), mutableMapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "new_food_nutrient"), mutableMapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "create"), mutableMapOf("id" to "KLUSCUbtA", "name" to "origin", "value" to origin))
                val typesForBridge : List<AvoBridgeEventType> = types.map { it.toAvoBridgeEventType() }
                // Validations are passed fourth as event properties, with an empty user-property
                // list fifth.
                AvoBridge.logEvent("-XpTKhL_r1", "page_view_new_food_nutrient", typesForBridge, avoValidations, emptyList())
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
    fun trackViewBadgeInfo(badgeStatus: String, badgeType: String) {
        if (this.env != AvoEnv.PROD || AvoBridge.isEnabled()) {
            val types = mutableListOf<AvoEventSchemaType>()
            AvoInvoke.invokeMeta("Krepcz_T5", "8e296ea898255b51327f5cb055ac98eabefbce4265e2cdab077dc02922df668b", types)
            if ((this.env != AvoEnv.PROD && AvoBridge.instance() != null) || (this.env == AvoEnv.PROD && AvoBridge.isEnabled())) {
                val avoValidations: List<Map<String, String>> = listOf(mutableMapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "gamification"), mutableMapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "gamification"), mutableMapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "gamification"), mutableMapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "my_achievements"), mutableMapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"), mutableMapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"), mutableMapOf("id" to "rjS4G7hPG", "name" to "badge_status", "value" to badgeStatus), mutableMapOf("id" to "iAfIqe5dR", "name" to "badge_type", "value" to badgeType))
                val typesForBridge : List<AvoBridgeEventType> = types.map { it.toAvoBridgeEventType() }
                AvoBridge.logEvent("Krepcz_T5", "view_badge_info", typesForBridge, avoValidations, emptyList())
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
        if (this.env != AvoEnv.PROD || AvoBridge.isEnabled()) {
            val types = mutableListOf<AvoEventSchemaType>()
            AvoInvoke.invokeMeta("Bma_mkSDdC", "6055b367fa296b6f5390934f0c7b15a109ae8a2fb5b68f6a3bf43a2993b4ae70", types)
            if ((this.env != AvoEnv.PROD && AvoBridge.instance() != null) || (this.env == AvoEnv.PROD && AvoBridge.isEnabled())) {
                val avoValidations: List<Map<String, String>> = listOf(mutableMapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "settings"), mutableMapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "account_management"), mutableMapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "manage_premium_subscription"), mutableMapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "subscription_management"), mutableMapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "edit"), mutableMapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "premium"))
                val typesForBridge : List<AvoBridgeEventType> = types.map { it.toAvoBridgeEventType() }
                AvoBridge.logEvent("Bma_mkSDdC", "manage_subscription_continue", typesForBridge, avoValidations, emptyList())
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
        if (this.env != AvoEnv.PROD || AvoBridge.isEnabled()) {
            val types = mutableListOf<AvoEventSchemaType>()
            AvoInvoke.invokeMeta("YqW5p-fdE", "3742c0e89f738d345dae2a8fa056d726fb85837facc8eb9cc50af313fc4cd3bd", types)
            if ((this.env != AvoEnv.PROD && AvoBridge.instance() != null) || (this.env == AvoEnv.PROD && AvoBridge.isEnabled())) {
                val avoValidations: List<Map<String, String>> = listOf(mutableMapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "food_logging"), mutableMapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "diary"), mutableMapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "new_food"), mutableMapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"), mutableMapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "ocr_scanned_result"), mutableMapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "view"))
                val typesForBridge : List<AvoBridgeEventType> = types.map { it.toAvoBridgeEventType() }
                AvoBridge.logEvent("YqW5p-fdE", "page_view_ocr_scanned_result", typesForBridge, avoValidations, emptyList())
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
    fun trackSolriLorSave(origin: String, userWeight: String) {
        if (this.env != AvoEnv.PROD || AvoBridge.isEnabled()) {
            val types = mutableListOf<AvoEventSchemaType>()
            AvoInvoke.invokeMeta("xclssK3_O", "0d0e7315d6c014324323ca19705ab3c5f975663057796107a6b086173a689eec", types)
            if ((this.env != AvoEnv.PROD && AvoBridge.instance() != null) || (this.env == AvoEnv.PROD && AvoBridge.isEnabled())) {
                // userWeight is passed through as a String unchanged, both to the validation and
                // to the event map; nothing parses or checks it as a number.
                val avoValidations: List<Map<String, String>> = listOf(mutableMapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "goal"), mutableMapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "me"), mutableMapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "weight_goal"), mutableMapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "free"), mutableMapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "save"), mutableMapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "weigh_in"), mutableMapOf("id" to "KLUSCUbtA", "name" to "origin", "value" to origin), mutableMapOf("id" to "bt--hVxAj", "name" to "user_weight", "value" to userWeight))
                val typesForBridge : List<AvoBridgeEventType> = types.map { it.toAvoBridgeEventType() }
                AvoBridge.logEvent("xclssK3_O", "weigh_in_save", typesForBridge, avoValidations, emptyList())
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

}
