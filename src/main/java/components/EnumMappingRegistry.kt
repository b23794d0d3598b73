package components

/**
 * The app's concrete service, receiver and activity classes, registered by CounterApplication at
 * start so that modules that cannot import them can still build intents for them.
 */
object EnumMappingRegistry {
    private var notificationWorkerClass: Class<*>? = null
    private var bottomNavigationActivityClass: Class<*>? = null
    private var notificationServiceClass: Class<*>? = null
    private var reminderReceiverClass: Class<*>? = null
    private var dateChangedReceiverClass: Class<*>? = null
    private var startupActivityClass: Class<*>? = null
    private var widgetProviderClass: Class<*>? = null
    private var foodJournalAddActivityClass: Class<*>? = null

    @JvmStatic
    fun setNotificationWorkerClass(value: Class<*>) {
        notificationWorkerClass = value
    }

    @JvmStatic
    fun setBottomNavigationActivityClass(value: Class<*>) {
        bottomNavigationActivityClass = value
    }

    @JvmStatic
    fun setNotificationServiceClass(value: Class<*>) {
        notificationServiceClass = value
    }

    @JvmStatic
    fun setReminderReceiverClass(value: Class<*>) {
        reminderReceiverClass = value
    }

    @JvmStatic
    fun setDateChangedReceiverClass(value: Class<*>) {
        dateChangedReceiverClass = value
    }

    @JvmStatic
    fun setStartupActivityClass(value: Class<*>) {
        startupActivityClass = value
    }

    @JvmStatic
    fun setWidgetProviderClass(value: Class<*>) {
        widgetProviderClass = value
    }

    @JvmStatic
    fun setFoodJournalAddActivityClass(value: Class<*>) {
        foodJournalAddActivityClass = value
    }

    /** Throws IllegalStateException until the application has registered the class. */
    @JvmStatic
    fun reminderReceiver(): Class<*> =
        checkNotNull(reminderReceiverClass) { "reminder receiver not registered" }

    /** Throws IllegalStateException until the application has registered the class. */
    @JvmStatic
    fun dateChangedReceiver(): Class<*> =
        checkNotNull(dateChangedReceiverClass) { "date changed receiver not registered" }
}
