package sh.avo

import logging.LogSink

/**
 * Generated-style event wrapper. Each track method optionally reports to AvoBridge, logs outside
 * PROD, optionally forwards to the inspector, then hands the event to tracker. env decides which
 * of the bridge and logging steps run.
 */
class AvoImpl(
        private val env: AvoEnv,
        private var logger: LogSink,
        private var tracker: EventTracker
) {
    /**
     * Held as Any? and reached only through reflection, so this class needs no compile-time
     * knowledge of the inspector's type. While it is null, every inspector step is skipped.
     */
    private var inspector: Any? = null

    /**
     * Name: "page_view_my_achievements"
     *
     * @param origin Type: kotlin.String
     */
    fun trackMyAchievementsView(origin: String) {
        // The bridge block runs outside PROD, or in PROD only when the bridge is enabled. In PROD
        // nothing here runs while isEnabled() is false.
        if (this.env != AvoEnv.PROD || AvoBridge.isEnabled()) {
            // messages starts empty and is passed to sendEvent before trackEvent. map { it } gives
            // trackEvent a new list rather than this one.
            val messages = ArrayList<Any>()
            AvoInvoke.sendEvent("ru7cTGRke", "b18f064a49f3fd9256cf8560512d7f25e3398de389e98b4eb9343a668a952a58", messages)
            if (this.env != AvoEnv.PROD) {
                // Outside PROD the bridge report depends only on a current user being present;
                // isEnabled() is not consulted on this branch.
                if (AvoBridge.currentUser() != null) {
                    // Each property name keeps the same id in every method (feature_category is
                    // always q78xeOuhZt, origin KLUSCUbtA). The list below must stay identical to
                    // the one in the PROD branch and to eventProperties.
                    AvoBridge.trackEvent("ru7cTGRke", "page_view_my_achievements", messages.map { it }, listOf(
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
                if (AvoBridge.isEnabled()) {
                    AvoBridge.trackEvent("ru7cTGRke", "page_view_my_achievements", messages.map { it }, listOf(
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
        this.tracker.send("page_view_my_achievements", eventProperties)
    }

    /**
     * Name: "user_login"
     *
     * @param userId_ Type: kotlin.String
     */
    fun trackUserLogin(userId_: String) {
        if (this.env != AvoEnv.PROD || AvoBridge.isEnabled()) {
            val messages = ArrayList<Any>()
            AvoInvoke.sendEvent("sAm8SODvL9", "d6b8e4c2f875bac74cc7b6b57d5d877a89bb0ad47ff8aa3d7605a6fbe5d630a1", messages)
            if (this.env != AvoEnv.PROD) {
                if (AvoBridge.currentUser() != null) {
                    // userId_ goes only into the bridge's last list, as the User Id enriched
                    // property. It is not added to eventProperties.
                    AvoBridge.trackEvent("sAm8SODvL9", "user_login", messages.map { it }, listOf(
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
                if (AvoBridge.isEnabled()) {
                    AvoBridge.trackEvent("sAm8SODvL9", "user_login", messages.map { it }, listOf(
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
        this.tracker.send("user_login", eventProperties)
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
    fun trackLessonComplete(courseId: String?, lessonId: String, lessonType: String, collectionId: String?) {
        if (this.env != AvoEnv.PROD || AvoBridge.isEnabled()) {
            val messages = ArrayList<Any>()
            AvoInvoke.sendEvent("-cUBh57Bc", "2e3d6433bfe414c88ed4a3ca6c0e1d9adbb808c2b63fb3d268a45546ac39dd9f", messages)
            if (this.env != AvoEnv.PROD) {
                if (AvoBridge.currentUser() != null) {
                    // courseId and collectionId are nullable. toString() on null gives the text
                    // "null", so the bridge receives that text while eventProperties below keeps a
                    // real null.
                    AvoBridge.trackEvent("-cUBh57Bc", "learning_centre_lesson_complete", messages.map { it }, listOf(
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
                if (AvoBridge.isEnabled()) {
                    AvoBridge.trackEvent("-cUBh57Bc", "learning_centre_lesson_complete", messages.map { it }, listOf(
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
        this.tracker.send("learning_centre_lesson_complete", eventProperties)
    }

    /**
     * Name: "page_view_my_meal_plans"
     *
     * @param origin Type: kotlin.String
     */
    fun trackMyMealPlansView(origin: String) {
        if (this.env != AvoEnv.PROD || AvoBridge.isEnabled()) {
            val messages = ArrayList<Any>()
            AvoInvoke.sendEvent("ISNi72Atk", "03804a7837708631ab9932571a07775a03c6dee30ee0bf8b7330962f72eb8220", messages)
            if (this.env != AvoEnv.PROD) {
                if (AvoBridge.currentUser() != null) {
                    AvoBridge.trackEvent("ISNi72Atk", "page_view_my_meal_plans", messages.map { it }, listOf(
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
                if (AvoBridge.isEnabled()) {
                    AvoBridge.trackEvent("ISNi72Atk", "page_view_my_meal_plans", messages.map { it }, listOf(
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
        this.tracker.send("page_view_my_meal_plans", eventProperties)
    }

    /**
     * Name: "user_logout"
     */
    fun trackUserLogout() {
        if (this.env != AvoEnv.PROD || AvoBridge.isEnabled()) {
            val messages = ArrayList<Any>()
            // No property lists are sent for logout; both bridge calls pass two empty lists.
            AvoInvoke.sendEvent("bJaNBZcQB_", "8744199ae3fafa40729cb7f71af15d6942849e187afce1a1c9054b6e69209415", messages)
            if (this.env != AvoEnv.PROD) {
                if (AvoBridge.currentUser() != null) {
                    AvoBridge.trackEvent("bJaNBZcQB_", "user_logout", messages.map { it }, emptyList(), emptyList())
                }
            } else {
                if (AvoBridge.isEnabled()) {
                    AvoBridge.trackEvent("bJaNBZcQB_", "user_logout", messages.map { it }, emptyList(), emptyList())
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
        this.tracker.clear()
    }

    /**
     * Name: "learning_centre_lesson_complete_survey_submit"
     *
     * @param lessonId Type: kotlin.String
     *
     * @param starRating Type: kotlin.String
     *
     * @param evdaTecSurveyFeedback Type: kotlin.String
     */
    fun trackLessonSurveySubmit(lessonId: String, starRating: String, evdaTecSurveyFeedback: String) {
        if (this.env != AvoEnv.PROD || AvoBridge.isEnabled()) {
            val messages = ArrayList<Any>()
            AvoInvoke.sendEvent("uEid0ZzDT", "5998c4ce8322959d0ef3f9cd0958a89cdc8efc80e7bfae56228ad32fe7384046", messages)
            if (this.env != AvoEnv.PROD) {
                if (AvoBridge.currentUser() != null) {
                    AvoBridge.trackEvent("uEid0ZzDT", "learning_centre_lesson_complete_survey_submit", messages.map { it }, listOf(
                            mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "learning_centre"),
                            mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "learning_centre"),
                            mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "learning_centre"),
                            mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "premium"),
                            mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "confirm"),
                            mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "learning_centre_lesson"),
                            mapOf("id" to "O9IeUS6Fa", "name" to "lesson_id", "value" to 	lessonId),
                            mapOf("id" to "vOUKKcKu5", "name" to "star_rating", "value" to 	starRating),
                            mapOf("id" to "x5JKKdQYB", "name" to "learning_centre_survey_feedback", "value" to 	evdaTecSurveyFeedback)
                    ), emptyList())
                }
            } else {
                if (AvoBridge.isEnabled()) {
                    AvoBridge.trackEvent("uEid0ZzDT", "learning_centre_lesson_complete_survey_submit", messages.map { it }, listOf(
                            mapOf("id" to "q78xeOuhZt", "name" to "feature_category", "value" to "learning_centre"),
                            mapOf("id" to "QzBszPQEs6", "name" to "feature", "value" to "learning_centre"),
                            mapOf("id" to "glBinrFaaB", "name" to "feature_item", "value" to "learning_centre"),
                            mapOf("id" to "N16E0SwSOC", "name" to "feature_type", "value" to "premium"),
                            mapOf("id" to "J5tlSbk8rd", "name" to "action", "value" to "confirm"),
                            mapOf("id" to "bUA6F-Cz6e", "name" to "page_title", "value" to "learning_centre_lesson"),
                            mapOf("id" to "O9IeUS6Fa", "name" to "lesson_id", "value" to 	lessonId),
                            mapOf("id" to "vOUKKcKu5", "name" to "star_rating", "value" to 	starRating),
                            mapOf("id" to "x5JKKdQYB", "name" to "learning_centre_survey_feedback", "value" to 	evdaTecSurveyFeedback)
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
                "learning_centre_survey_feedback" to evdaTecSurveyFeedback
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
        this.tracker.send("learning_centre_lesson_complete_survey_submit", eventProperties)
    }

    /**
     * Name: "page_view_my_weight"
     *
     * @param origin Type: kotlin.String
     */
    fun trackMyWeightView(origin: String) {
        if (this.env != AvoEnv.PROD || AvoBridge.isEnabled()) {
            val messages = ArrayList<Any>()
            AvoInvoke.sendEvent("hj3XEAXAsS", "55bf9359a55e404d736bcf6523865d93f64982d46528d466cbdb8ec093cff404", messages)
            if (this.env != AvoEnv.PROD) {
                if (AvoBridge.currentUser() != null) {
                    AvoBridge.trackEvent("hj3XEAXAsS", "page_view_my_weight", messages.map { it }, listOf(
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
                if (AvoBridge.isEnabled()) {
                    AvoBridge.trackEvent("hj3XEAXAsS", "page_view_my_weight", messages.map { it }, listOf(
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
        this.tracker.send("page_view_my_weight", eventProperties)
    }

}
