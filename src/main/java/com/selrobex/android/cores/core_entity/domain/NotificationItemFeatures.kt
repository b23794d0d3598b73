/*
 * Assembles an ordered list of ScreenAction entries for a feature news feed, each filled from
 * string and drawable resources and, for most entries, a navigation target looked up in
 * NavigatorRegistry. A single shared instance is created through getInstance, which builds the
 * list once with no meal plan data; getEvents later stores a MealPlanCatalogueGroup and rebuilds
 * the whole list so the two meal plan entries can appear. Each private extension builder appends
 * exactly one entry to the list under construction, while two plain helpers turn the stored
 * catalogue into ListItem rows whose Intents carry extras for the meal plan screen. Premium
 * status, the learning centre language check and today's intake figures are all read during a
 * build, so the list reflects them only as of the last rebuild.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.SpannedString
import com.selrobex.android.SpannableUtils
import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.OrdinalItem
import com.selrobex.android.cores.core_entity.model.MealPlanCatalogueGroup
import com.selrobex.android.navigators.navigator_impl.CameFromSourceEnumMappingKey
import com.selrobex.android.navigators.navigator_impl.CameFromSourceRegistry
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.navigators.navigator_impl.NavigatorRegistry
import app.factories.WidgetComponentProvider

/**
 * The private constructor means instances come only from the companion's getInstance, which is the
 * one place in this class that creates one.
 */
class NotificationItemFeatures private constructor() {
    /**
     * Holds the result of the most recent buildItemsList run. Each rebuild assigns a freshly
     * allocated list instead of clearing this one, so a list handed out by an earlier getEvents
     * call keeps the contents it had when it was returned.
     */
    private var items: ArrayList<ScreenAction> = arrayListOf()
    /**
     * Catalogue group last passed to getEvents. It stays null until then, which keeps both meal
     * plan entries out of the list; buildItemsList reads it to decide whether those entries
     * appear, and the meal plan builders read it again to fill their rows.
     */
    private var mealPlanCatalogue: MealPlanCatalogueGroup? = null

    companion object {
        /**
         * Cached shared instance. Once assigned it is never cleared or replaced anywhere in this
         * class.
         */
        private var instance: NotificationItemFeatures? = null

        /**
         * On the first call the new instance builds its list with the given context before it is
         * cached, so even the first caller gets a populated object. Later calls return the cached
         * instance as it is, ignore their context and do not rebuild, so fresh data must come
         * through getEvents. Because mealPlanCatalogue is still null during that first build, the
         * initial list never contains the meal plan entries.
         */
        suspend fun getInstance(context: Context) = instance ?: NotificationItemFeatures().also {
            it.buildItemsList(context)
            instance = it
        }
    }

    /**
     * Rebuilds every entry from scratch. The order of the calls below is the order of the
     * resulting list, not the order of the first ScreenAction argument, which takes distinct
     * values between 1 and 43 with gaps. With all three conditions true the list holds 37 entries;
     * when none holds it has 34.
     */
    suspend fun buildItemsList(context: Context) {
        // Entries are collected in a local list and assigned to items only at the very end, so
        // items never holds a half-built list; if a builder throws partway, items keeps whatever
        // the previous build produced.
        val allItems = arrayListOf<ScreenAction>()
        // Every builder is an extension call on allItems, so moving one of these lines moves that
        // entry to a different position in the feed without any other change.
        allItems.buildFoodsScanAction(context)
        allItems.buildFlexibleStreaks(context)
        allItems.buildSettingsLanguageTranslation(context)
        allItems.buildSmartFoodScan(context)
        allItems.buildOcr(context)
        allItems.buildGamificationAction(context)
        allItems.buildSmartAssistant(context)
        allItems.buildAndroidWidget(context)

        // A new WidgetComponentProvider is constructed just for this check. The learning centre
        // entry is appended only when the utility helper reports the current language as enabled;
        // otherwise that entry is absent and the entries around it keep their relative order.
        if (WidgetComponentProvider().getUtilityHelper(context).isLearningCentreEnabledLanguage(context)) {
            allItems.buildLearningCentreAction(context)
        }

        // These four entries follow the learning centre slot whether or not that entry was added.
        allItems.buildHealthConnect(context)
        allItems.buildUkrainianTranslation(context)
        allItems.buildNewMessageCenterAndAppDialogMessage(context)
        allItems.buildPremiumWatchRecipeAllergies(context)

        // shown only when the catalogue has a default meal plan
        if (mealPlanCatalogue?.findDefaultCatalogue() != null) {
            // Reads the CommonVariables object for today's date integer; its widgetData may be
            // null, which the elvis below covers.
            val todayWidgetData = CommonVariables
                .getOrCreateInstance(GeneralUtilsHolder.generalUtils.getTodayDateInt())
                .widgetData
            // The let block yields a non-null Int, so the WidgetData default is used only when
            // today's widgetData itself is null. If getRdi returns a floating value, toInt drops
            // the fraction toward zero, so 1850.9 becomes 1850.
            val dailyIntake = todayWidgetData?.let {
                it.getRdi(context).toInt()
            } ?: WidgetData.getDefaultRdi()
            // May be null. It is passed unchanged to findSummaryForGoal on each plan.
            val leanPlum = WidgetComponentProvider().getUtilityHelper(context).getRdiGoalValue(context)

            // The vegetarian entry is placed here, ahead of the fixed middle run, even though it
            // draws on the same catalogue as the meal plan entry further down. When leanPlum is
            // null the goal lookup is skipped through a safe call, so the summary extra on its row
            // is stored as null rather than computed.
            allItems.buildVegetarianMealPlans(context, dailyIntake, leanPlum)
        }

        // This fixed run of twelve entries always sits between the two meal plan blocks, whether
        // or not either block adds anything.
        allItems.buildSwitchWeightUnits(context)
        allItems.buildSendFeedbackForFoodEntries(context)
        allItems.buildNewsRecipeSubmit(context)
        allItems.buildNewPremiumHome(context)
        allItems.buildSurvey(context)
        allItems.buildIntroducingSmartWatchConnectors(context)
        allItems.buildViewWeightMemberName(context)
        allItems.buildDarkMode(context)
        allItems.buildLanguageAndRegion(context)
        allItems.buildPanelsAndColours(context)
        allItems.buildCreatingAndEditingFoods(context)
        allItems.buildContactUs(context)

        // shown only when a meal plan catalogue is available
        if (mealPlanCatalogue != null) {
            // Today's intake is read again instead of reusing the earlier value, because this
            // block also runs in cases where the earlier block was skipped; each meal plan entry
            // therefore gets its own reading.
            val todayWidgetData = CommonVariables
                .getOrCreateInstance(GeneralUtilsHolder.generalUtils.getTodayDateInt())
                .widgetData
            val dailyIntake = todayWidgetData?.let {
                it.getRdi(context).toInt()
            } ?: WidgetData.getDefaultRdi()
            // May be null; buildMealPlanItems then stores a null summary extra on every row
            // instead of calling findSummaryForGoal.
            val leanPlum = WidgetComponentProvider().getUtilityHelper(context).getRdiGoalValue(context)

            // buildFsMealPlans receives the intake and goal as parameters but reads the stored
            // mealPlanCatalogue field itself, so the field must already be set when this runs.
            allItems.buildFsMealPlans(context, dailyIntake, leanPlum)
        }

        // The final ten entries always close the list, ending with the exercise entry.
        allItems.buildShoppingList(context)
        allItems.buildIntroducingPremium(context)
        allItems.buildIntroducingMealPlanning(context)
        allItems.buildIntroducingNewsWater(context)
        allItems.buildHowTo(context)
        allItems.buildIntroducingSHealth(context)
        allItems.buildIntroducingNotifications(context)
        allItems.buildReminders(context)
        allItems.buildNewHomeScreen(context)
        allItems.buildIntroducingExercise(context)

        // Replacing the reference instead of mutating the old list is what lets earlier callers
        // keep a stable snapshot.
        items = allItems
    }

    /**
     * Stores the catalogue and rebuilds at once, so passing null drops both meal plan entries from
     * the new list. The return value is the same object now held in items, so a caller that
     * mutates it also changes what items holds until the next rebuild.
     */
    suspend fun getEvents(context: Context, mealPlanCatalogue: MealPlanCatalogueGroup?): ArrayList<ScreenAction> {
        // Must be assigned before the rebuild, because buildItemsList and the meal plan builders
        // read this field rather than taking the catalogue as a parameter.
        this.mealPlanCatalogue = mealPlanCatalogue
        buildItemsList(context)
        return items
    }

    /**
     * Each builder appends one positional ScreenAction: a distinct integer, a string key, three
     * texts from resources named title, subtitle and description, a drawable, the same run of two
     * nulls, Int.MIN_VALUE, two nulls and Int.MIN_VALUE that every entry repeats, a second
     * integer, a Boolean, a screen lookup or null, an Intent, a string, then zero to two trailing
     * arguments. Here the description template gets three menu and page names filled in argument
     * order, so reordering them moves names between placeholders.
     */
    private fun ArrayList<ScreenAction>.buildHealthConnect(context: Context) = add(
        ScreenAction(
            33,
            "google_health_connect_integration",
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_google_health_connect_title),
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_google_health_connect_subtitle),
            String.format(
                context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_google_health_connect_description),
                context.getString(com.selrobex.android.cores.core_entity.R.string.the_settings_menu_item),
                context.getString(com.selrobex.android.cores.core_entity.R.string.page_header_my_settings),
                context.getString(com.selrobex.android.cores.core_entity.R.string.button_daily_calorie_intake)
            ),
            com.selrobex.android.cores.core_entity.R.drawable.gfh1,
            null, null, Int.MIN_VALUE, null, null, Int.MIN_VALUE,
            19779,
            false,
            NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.NewSettings),
            Intent(),
            "",
            context.getString(com.selrobex.android.cores.core_entity.R.string.came_from_home_screen)
        )
    )

    /**
     * The body is built in a SpannableStringBuilder so that any spans in the text returned by
     * SpannableUtils.formatTemplate are kept when it is appended, which plain string concatenation
     * would lose. Wrapping the builder in SpannedString hands ScreenAction a fixed copy of the
     * text and its spans. This entry has no navigation target and passes null as its trailing
     * string, where most entries without a target pass an empty string.
     */
    private fun ArrayList<ScreenAction>.buildFlexibleStreaks(context: Context) = add(
        ScreenAction(
            42,
            "flexible_streaks",
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_flexible_streaks_title),
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_flexible_streaks_subtitle),
            SpannedString(
                SpannableStringBuilder().apply {
                    // Paragraphs are separated by a blank line, matching the joins used by the
                    // plain-string entries.
                    append(context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_flexible_streaks_description1))
                    append("\n\n")
                    append(context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_flexible_streaks_description2))
                    append("\n\n")
                    // The three names fill description3's placeholders in the order given;
                    // changing their order changes which name appears in which slot of each
                    // translated template.
                    append(
                        SpannableUtils.formatTemplate(
                            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_flexible_streaks_description3),
                            context.getString(com.selrobex.android.cores.core_entity.R.string.settings_preferences),
                            context.getString(com.selrobex.android.cores.core_entity.R.string.the_settings_menu_item),
                            context.getString(com.selrobex.android.cores.core_entity.R.string.settings_streaks)
                        )
                    )
                }
            ),
            com.selrobex.android.cores.core_entity.R.drawable.fsf1native,
            null, null, Int.MIN_VALUE, null, null, Int.MIN_VALUE,
            20635,
            false,
            null,
            Intent(),
            "",
            null
        )
    )

    /**
     * getString with extra arguments formats the resource itself, the same positional substitution
     * String.format performs in other builders. The four names fill body2 in order, and the three
     * parts are joined with blank lines; the entry opens the NewSettings screen.
     */
    private fun ArrayList<ScreenAction>.buildSettingsLanguageTranslation(context: Context) = add(
        ScreenAction(
            41,
            "viet thai translation",
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_premium_translation_title),
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_premium_translation_subtitle),
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_premium_translation_tldr) + "\n\n"
                    + context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_premium_translation_body1) + "\n\n"
                    + context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_premium_translation_body2, context.getString(com.selrobex.android.cores.core_entity.R.string.page_header_account),
                                            context.getString(com.selrobex.android.cores.core_entity.R.string.the_settings_menu_item),
                                            context.getString(com.selrobex.android.cores.core_entity.R.string.general_settings),
                                            context.getString(com.selrobex.android.cores.core_entity.R.string.language_setting_text_language) ),
            com.selrobex.android.cores.core_entity.R.drawable.language_translations_for_premium_subscribers,
            null, null, Int.MIN_VALUE, null, null, Int.MIN_VALUE,
            20520,
            false,
            NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.NewSettings),
            Intent(),
            "",
            context.getString(com.selrobex.android.cores.core_entity.R.string.came_from_home_screen)
        )
    )

    /**
     * Four paragraphs joined by blank lines; the third is formatted with five names whose order
     * must match the placeholders in its template. The entry opens the NewSettings screen and
     * passes the home screen came-from label as its trailing string.
     */
    private fun ArrayList<ScreenAction>.buildUkrainianTranslation(context: Context) = add(
        ScreenAction(
            32,
            "ukrainian_language_added",
            context.getString(com.selrobex.android.cores.core_entity.R.string.test_page_ukrainian_language_title),
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_sign_up_facebook_subtitle),
            context.getString(com.selrobex.android.cores.core_entity.R.string.test_page_ukrainian_language_tip1) + "\n\n"
                    + context.getString(com.selrobex.android.cores.core_entity.R.string.test_page_ukrainian_language_tip2) + "\n\n"
                    + String.format(
                        context.getString(com.selrobex.android.cores.core_entity.R.string.test_page_ukrainian_language_tipUA),
                        context.getString(com.selrobex.android.cores.core_entity.R.string.page_header_account),
                        context.getString(com.selrobex.android.cores.core_entity.R.string.the_settings_menu_item),
                        context.getString(com.selrobex.android.cores.core_entity.R.string.general_settings),
                        context.getString(com.selrobex.android.cores.core_entity.R.string.button_done),
                        context.getString(com.selrobex.android.cores.core_entity.R.string.language_setting_text_language)) + "\n\n"
                    + context.getString(com.selrobex.android.cores.core_entity.R.string.test_page_ukrainian_language_tip3),
            com.selrobex.android.cores.core_entity.R.drawable.ukrainian_language,
            null, null, Int.MIN_VALUE, null, null, Int.MIN_VALUE,
            19730,
            false,
            NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.NewSettings),
            Intent(),
            "",
            context.getString(com.selrobex.android.cores.core_entity.R.string.came_from_home_screen)
        )
    )

    /**
     * The only entry in the list created with true in the Boolean position; it opens the
     * FoodJournal screen.
     */
    private fun ArrayList<ScreenAction>.buildFoodsScanAction(context: Context) = add(
        ScreenAction(
            43,
            "food_launcher",
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_food_launcher_title),
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_food_launcher_subtitle),
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_food_launcher_description1) + "\n\n" +
                    context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_food_launcher_description2) + "\n\n" +
                    context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_food_launcher_description3),
            com.selrobex.android.cores.core_entity.R.drawable.whats_new_food_launcher,
            null, null, Int.MIN_VALUE, null, null, Int.MIN_VALUE,
            20672,
            true,
            NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.FoodJournal),
            Intent(),
            "",
            context.getString(com.selrobex.android.cores.core_entity.R.string.came_from_home_screen)
        )
    )

    /**
     * Two description paragraphs joined by a blank line; the entry opens the
     * FoodImageCaptureCompose screen.
     */
    private fun ArrayList<ScreenAction>.buildSmartFoodScan(context: Context) = add(
        ScreenAction(
            40,
            "smart food scan",
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_smart_food_scan_title),
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_smart_food_scan_subtitle),
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_smart_food_scan_description1) + "\n\n" +
                    context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_smart_food_scan_description2),
            com.selrobex.android.cores.core_entity.R.drawable.whats_new_smart_food_scan,
            null, null, Int.MIN_VALUE, null, null, Int.MIN_VALUE,
            20255,
            false,
            NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.FoodImageCaptureCompose),
            Intent(),
            "",
            context.getString(com.selrobex.android.cores.core_entity.R.string.came_from_home_screen)
        )
    )

    /**
     * No navigation target, and both the string after the Intent and the trailing string are
     * empty.
     */
    private fun ArrayList<ScreenAction>.buildOcr(context: Context) = add(
        ScreenAction(
            39,
            "ocr",
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_ocr_title),
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_ocr_subtitle),
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_ocr_description1) + "\n\n" +
                    context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_ocr_description2),
            com.selrobex.android.cores.core_entity.R.drawable.whats_new_ocr,
            null, null, Int.MIN_VALUE, null, null, Int.MIN_VALUE,
            20170,
            false,
            null,
            Intent(),
            "",
            ""
        )
    )

    /**
     * Same shape as the OCR entry: two paragraphs, no target and two empty strings.
     */
    private fun ArrayList<ScreenAction>.buildPremiumWatchRecipeAllergies(context: Context) = add(
        ScreenAction(
            29,
            "allergen_survey",
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_allergen_survey_title),
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_allergen_survey_subtitle),
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_allergen_survey_description1) + "\n\n" +
                    context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_allergen_survey_description2),
            com.selrobex.android.cores.core_entity.R.drawable.whats_new_allergen_survey,
            null, null, Int.MIN_VALUE, null, null, Int.MIN_VALUE,
            19547,
            false,
            null,
            Intent(),
            "",
            ""
        )
    )

    /**
     * Both paragraphs are formatted through getString with arguments: the first takes three
     * setting names in order, the second takes a single page header.
     */
    private fun ArrayList<ScreenAction>.buildSwitchWeightUnits(context: Context) = add(
        ScreenAction(
            26,
            "switch_weight_unit",
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_weight_units_switch_title),
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_weight_units_switch_subtitle),
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_weight_units_switch_description1,
                                            context.getString(com.selrobex.android.cores.core_entity.R.string.the_settings_menu_item),
                                            context.getString(com.selrobex.android.cores.core_entity.R.string.settings_preferences),
                                            context.getString(com.selrobex.android.cores.core_entity.R.string.settings_weight_units)) + "\n\n" +
                    context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_weight_units_switch_description2,
                                            context.getString(com.selrobex.android.cores.core_entity.R.string.page_header_quick_weight)),
            com.selrobex.android.cores.core_entity.R.drawable.whats_new_weight_units,
            null, null, Int.MIN_VALUE, null, null, Int.MIN_VALUE,
            19513,
            false,
            null,
            Intent(),
            "",
            ""
        )
    )

    /**
     * Ends with the string after the Intent and has no trailing came-from text, so it uses a
     * shorter ScreenAction argument list; the notifications and cookbook entries are built the
     * same way.
     */
    private fun ArrayList<ScreenAction>.buildNewHomeScreen(context: Context) = add(
        ScreenAction(
            2,
            "new_home_screen",
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_new_home_screen_title),
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_new_home_screen_subtitle),
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_new_home_screen_description),
            com.selrobex.android.cores.core_entity.R.drawable.whats_new_new_home_screen,
            null, null, Int.MIN_VALUE, null, null, Int.MIN_VALUE,
            17410,
            false,
            null,
            Intent(),
            "https://blog.example/post/166241198051/a-new-home"
        )
    )

    /**
     * Opens the RemindersComposeFragment screen and carries the home screen came-from label.
     */
    private fun ArrayList<ScreenAction>.buildReminders(context: Context) = add(
        ScreenAction(
            3,
            "reminders",
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_reminders_title),
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_reminders_subtitle),
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_reminders_description),
            com.selrobex.android.cores.core_entity.R.drawable.whats_new_reminders,
            null, null, Int.MIN_VALUE, null, null, Int.MIN_VALUE,
            17471,
            false,
            NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.RemindersComposeFragment),
            Intent(),
            "https://blog.example/post/167507615416/as-easy-as-remembering-your-keys",
            context.getString(com.selrobex.android.cores.core_entity.R.string.came_from_home_screen)
        )
    )

    /**
     * No navigation target and no trailing argument.
     */
    private fun ArrayList<ScreenAction>.buildIntroducingNotifications(context: Context) = add(
        ScreenAction(
            4,
            "introducing_notifications",
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_notifications_title),
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_notifications_subtitle),
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_notifications_description),
            com.selrobex.android.cores.core_entity.R.drawable.whats_new_notifications,
            null, null, Int.MIN_VALUE, null, null, Int.MIN_VALUE,
            17548,
            false,
            null,
            Intent(),
            "https://blog.example/post/168205517851/introducing-the-fans-you-never-knew-you-had"
        )
    )

    /**
     * The trailing string is the connect button label rather than the home screen label the other
     * AppsAndDevices entries pass; the description places the supported-devices paragraph between
     * its two description paragraphs.
     */
    private fun ArrayList<ScreenAction>.buildIntroducingSmartWatchConnectors(context: Context) = add(
        ScreenAction(
            18,
            "Garmin_Connect",
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_smart_watch_connectors_initial_title),
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_smart_watch_connectors_initial_subtitle),
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_smart_watch_connectors_initial_description1) + "\n\n" +
                          context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_smart_watch_connectors_supported) + "\n\n" +
                          context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_smart_watch_connectors_initial_description2),
            com.selrobex.android.cores.core_entity.R.drawable.whats_new_smart_watch_connectors,
            null, null, Int.MIN_VALUE, null, null, Int.MIN_VALUE,
            19300,
            false,
            NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.AppsAndDevices),
            Intent(),
            "",
            context.getString(com.selrobex.android.cores.core_entity.R.string.button_connect)
        )
    )

    /**
     * Opens the AccountManagement screen with the home screen label.
     */
    private fun ArrayList<ScreenAction>.buildViewWeightMemberName(context: Context) = add(
        ScreenAction(
            17,
            "Change_Member_Name",
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_change_member_name_title),
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_change_member_name_subtitle),
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_change_member_name_description),
            com.selrobex.android.cores.core_entity.R.drawable.whats_new_change_member_name,
            null, null, Int.MIN_VALUE, null, null, Int.MIN_VALUE,
            18918,
            false,
            NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.AccountManagement),
            Intent(),
            "",
            context.getString(com.selrobex.android.cores.core_entity.R.string.came_from_home_screen)
        )
    )

    /**
     * Two paragraphs joined by a blank line; opens the NewSettings screen.
     */
    private fun ArrayList<ScreenAction>.buildDarkMode(context: Context) = add(
        ScreenAction(
            16,
            "dark_theme",
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_dark_theme_title),
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_dark_theme_subtitle),
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_dark_theme_description1) + "\n\n" +
                                    context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_dark_theme_description2),
            com.selrobex.android.cores.core_entity.R.drawable.whats_new_dark_theme,
            null, null, Int.MIN_VALUE, null, null, Int.MIN_VALUE,
            18815,
            false,
            NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.NewSettings),
            Intent(),
            "",
            context.getString(com.selrobex.android.cores.core_entity.R.string.came_from_home_screen)
        )
    )

    /**
     * Single description paragraph; opens the NewSettings screen.
     */
    private fun ArrayList<ScreenAction>.buildLanguageAndRegion(context: Context) = add(
        ScreenAction(
            15,
            "language_and_region_now_in_app",
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_lang_and_region_title),
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_lang_and_region_subtitle),
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_lang_and_region_description),
            com.selrobex.android.cores.core_entity.R.drawable.whats_new_lang_and_region,
            null, null, Int.MIN_VALUE, null, null, Int.MIN_VALUE,
            18687,
            false,
            NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.NewSettings),
            Intent(),
            "",
            context.getString(com.selrobex.android.cores.core_entity.R.string.came_from_home_screen)
        )
    )

    /**
     * Shares its second integer with the next two entries, so that value is not unique across
     * entries the way the first argument is; this one opens the MeTab screen.
     */
    private fun ArrayList<ScreenAction>.buildPanelsAndColours(context: Context) = add(
        ScreenAction(
            14,
            "add_a_profile_picture",
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_profile_picture_title),
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_profile_picture_subtitle),
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_profile_picture_description),
            com.selrobex.android.cores.core_entity.R.drawable.whats_new_profile_picture,
            null, null, Int.MIN_VALUE, null, null, Int.MIN_VALUE,
            18672,
            false,
            NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.MeTab),
            Intent(),
            "",
            context.getString(com.selrobex.android.cores.core_entity.R.string.came_from_home_screen)
        )
    )

    /**
     * Opens the CustomEntryEditAdvanced screen.
     */
    private fun ArrayList<ScreenAction>.buildCreatingAndEditingFoods(context: Context) = add(
        ScreenAction(
            13,
            "creating_and_editing_foods",
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_custom_food_portions_title),
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_custom_food_portions_subtitle),
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_custom_food_portions_description),
            com.selrobex.android.cores.core_entity.R.drawable.whats_new_custom_food_portions,
            null, null, Int.MIN_VALUE, null, null, Int.MIN_VALUE,
            18672,
            false,
            NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.CustomEntryEditAdvanced),
            Intent(),
            "",
            context.getString(com.selrobex.android.cores.core_entity.R.string.came_from_home_screen)
        )
    )

    /**
     * Opens the ContactUs screen.
     */
    private fun ArrayList<ScreenAction>.buildContactUs(context: Context) = add(
        ScreenAction(
            12,
            "contact_us",
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_contact_us_title),
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_contact_us_subtitle),
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_contact_us_description),
            com.selrobex.android.cores.core_entity.R.drawable.whats_new_contact_us,
            null, null, Int.MIN_VALUE, null, null, Int.MIN_VALUE,
            18672,
            false,
            NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.ContactUs),
            Intent(),
            "",
            context.getString(com.selrobex.android.cores.core_entity.R.string.came_from_home_screen)
        )
    )

    /**
     * Returns one ListItem per catalogue whose typeId is not 6, in catalogue order, each labelled
     * with the catalogue name and pointing at FSMealPlan. A null group or null catalogue list
     * gives an empty list. For example, catalogues with typeIds 1, 6 and 3 yield two rows, for the
     * first and the third.
     */
    private fun buildMealPlanItems(mealPlans: MealPlanCatalogueGroup?, dailyIntake: Int, lean: OrdinalItem?) = arrayListOf<ListItem>().also { result ->
        mealPlans?.catalogues?.forEach {
            // Catalogues with typeId 6 are left out here; buildExploreItems builds the row for
            // that catalogue instead.
            if (it.typeId != 6L) {
                // Each row gets its own Intent, so extras from one catalogue never leak into
                // another row.
                val intent = Intent().apply {
                    putExtra("parcelable_meal_plan_catalogue", it)
                    // When lean is null the extra is stored as null rather than omitted, so the
                    // key is present with no value; otherwise findSummaryForGoal receives today's
                    // intake and the goal for this catalogue.
                    putExtra("parcelable_fs_meal_plan_summary", lean?.let { goal -> it.findSummaryForGoal(dailyIntake, goal) })
                    // The came_from value comes from CameFromSourceRegistry under
                    // FsMealPlanWhatsNew, the same source buildExploreItems attaches.
                    putExtra("came_from",
                            CameFromSourceRegistry.getInstance().getSource(
                                    CameFromSourceEnumMappingKey.FsMealPlanWhatsNew))
                }
                result.add(ListItem(
                    it.name,
                    NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.FSMealPlan),
                    intent
                ))
            }
        }
    }

    /**
     * Returns at most one row: an Explore Now item for the first catalogue with typeId 6, added
     * only for premium users, otherwise an empty list.
     */
    private fun buildExploreItems(mealPlans: MealPlanCatalogueGroup?, dailyIntake: Int, lean: OrdinalItem?) = arrayListOf<ListItem>().also { result ->
        val exploreMealPlan = mealPlans?.catalogues?.first{ it.typeId == 6L }
        // The Intent and its extras are built before the premium check, so they are computed even
        // when no row is added.
        val intent = Intent().apply {
            putExtra("parcelable_meal_plan_catalogue", exploreMealPlan)
            putExtra("parcelable_fs_meal_plan_summary", lean?.let { goal -> exploreMealPlan?.findSummaryForGoal(dailyIntake, goal) })
            putExtra("came_from",
                    CameFromSourceRegistry.getInstance().getSource(
                            CameFromSourceEnumMappingKey.FsMealPlanWhatsNew))
        }

        // Premium status is read again here, separately from the read buildVegetarianMealPlans
        // makes before calling this helper.
        if (PremiumStatusManager.getInstance().isPremium()) {
            result.add(ListItem(
                "Explore Now",
                NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.FSMealPlan),
                intent
            ))
        }
    }

    /**
     * The navigation target depends on premium status at build time: non-premium users get the
     * PremiumInterceptCompose screen, premium users get null, and the entry keeps that choice
     * until the next rebuild.
     */
    private fun ArrayList<ScreenAction>.buildIntroducingPremium(context: Context) = add(
        ScreenAction(
            9,
            "premium_subscriptions",
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_subscriptions_title),
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_subscriptions_subtitle),
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_subscriptions_description),
            com.selrobex.android.cores.core_entity.R.drawable.whats_new_subscriptions,
            null, null, Int.MIN_VALUE, null, null, Int.MIN_VALUE,
            17826,
            false,
            if (!PremiumStatusManager.getInstance().isPremium()) NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.PremiumInterceptCompose) else null,
            Intent(),
            "https://blog.example/post/176681950806/introducing-our-premium-experience",
            context.getString(com.selrobex.android.cores.core_entity.R.string.came_from_home_screen)
        )
    )

    /**
     * Has no navigation target of its own and ends with the ListItem rows from buildMealPlanItems
     * in place of a trailing string; each row carries its own FSMealPlan target and extras.
     */
    private fun ArrayList<ScreenAction>.buildFsMealPlans(context: Context, dailyIntake: Int, lean: OrdinalItem?) = add(
        ScreenAction(
            11,
            "fs_meal_plans",
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_meal_plans_title),
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_meal_plans_subtitle),
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_meal_plans_description),
            com.selrobex.android.cores.core_entity.R.drawable.whats_new_meal_plans,
            null, null, Int.MIN_VALUE, null, null, Int.MIN_VALUE,
            18145,
            false,
            null,
            Intent(),
            "https://blog.example/post/187318683691/plan-ahead-without-the-effort",
            buildMealPlanItems(mealPlanCatalogue, dailyIntake, lean)
        )
    )

    private fun ArrayList<ScreenAction>.buildVegetarianMealPlans(context: Context, dailyIntake: Int, lean: OrdinalItem?) {
        // Premium status is read once and drives three arguments, so they always agree: a
        // non-premium user gets the NewPremiumIntercept target, an empty row list and the home
        // screen label, while a premium user gets no target, the explore row list and null.
        val isPremium = PremiumStatusManager.getInstance().isPremium()
        add(
            ScreenAction(
                27,
                "vegetarian_meal_plans",
                context.getString(com.selrobex.android.cores.core_entity.R.string.vegetarian_meal_plan_news_title),
                context.getString(com.selrobex.android.cores.core_entity.R.string.vegetarian_meal_plan_news_subtitle),
                context.getString(com.selrobex.android.cores.core_entity.R.string.vegetarian_meal_plan_news_body1) + "\n\n"
                        + context.getString(com.selrobex.android.cores.core_entity.R.string.vegetarian_meal_plan_news_body2) + "\n\n"
                        + context.getString(com.selrobex.android.cores.core_entity.R.string.vegetarian_meal_plan_news_body3),
                com.selrobex.android.cores.core_entity.R.drawable.whats_new_vegetarian_meal_plans,
                null, null, Int.MIN_VALUE, null, null, Int.MIN_VALUE,
                19537,
                false,
                if (!isPremium) NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.NewPremiumIntercept) else null,
                Intent(),
                "",
                if (isPremium) buildExploreItems(mealPlanCatalogue, dailyIntake, lean) else arrayListOf(),
                if (!isPremium) context.getString(com.selrobex.android.cores.core_entity.R.string.came_from_home_screen) else null
            )
        )
    }

    /**
     * Opens the NewsShoppingList screen with the home screen label.
     */
    private fun ArrayList<ScreenAction>.buildShoppingList(context: Context) = add(
        ScreenAction(
            10,
            "shopping_lists",
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_shopping_list_title),
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_shopping_list_subtitle),
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_shopping_list_description),
            com.selrobex.android.cores.core_entity.R.drawable.whats_new_shopping_list,
            null, null, Int.MIN_VALUE, null, null, Int.MIN_VALUE,
            17845,
            false,
            NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.NewsShoppingList),
            Intent(),
            "https://blog.example/post/179337683716/plan-ahead-buy-everything-you-need",
            context.getString(com.selrobex.android.cores.core_entity.R.string.came_from_home_screen)
        )
    )

    /**
     * Opens the NewsMealPlanner screen with the home screen label.
     */
    private fun ArrayList<ScreenAction>.buildIntroducingMealPlanning(context: Context) = add(
        ScreenAction(
            8,
            "meal_planning",
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_meal_planning_title),
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_meal_planner_subtitle),
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_meal_planning_description),
            com.selrobex.android.cores.core_entity.R.drawable.whats_new_meal_planning,
            null, null, Int.MIN_VALUE, null, null, Int.MIN_VALUE,
            17826,
            false,
            NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.NewsMealPlanner),
            Intent(),
            "https://blog.example/post/176681995441/planning-ahead-to-reach-your-goals",
            context.getString(com.selrobex.android.cores.core_entity.R.string.came_from_home_screen)
        )
    )

    /**
     * No navigation target and no trailing argument.
     */
    private fun ArrayList<ScreenAction>.buildHowTo(context: Context) = add(
        ScreenAction(
            6,
            "introducing_cookbook",
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_food_cookbook_title),
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_food_cookbook_subtitle),
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_food_cookbook_description),
            com.selrobex.android.cores.core_entity.R.drawable.whats_new_cookbook,
            null, null, Int.MIN_VALUE, null, null, Int.MIN_VALUE,
            17639,
            false,
            null,
            Intent(),
            "https://blog.example/post/172814059036/a-more-universal-experience-for-all"
        )
    )

    /**
     * Opens the NewsWater screen with the home screen label.
     */
    private fun ArrayList<ScreenAction>.buildIntroducingNewsWater(context: Context) = add(
        ScreenAction(
            7,
            "custom_meal_headings_water_tracking",
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_water_title),
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_water_subtitle),
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_water_description),
            com.selrobex.android.cores.core_entity.R.drawable.whats_new_water,
            null, null, Int.MIN_VALUE, null, null, Int.MIN_VALUE,
            17826,
            false,
            NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.NewsWater),
            Intent(),
            "https://blog.example/post/176682033696/track-whats-relevant-to-you",
            context.getString(com.selrobex.android.cores.core_entity.R.string.came_from_home_screen)
        )
    )

    /**
     * Its Intent already holds a came_from extra from CameFromSourceRegistry under
     * AppsAndDevicesFragmentNews, and it also passes the home screen label as the trailing
     * argument; buildIntroducingExercise is built the same way.
     */
    private fun ArrayList<ScreenAction>.buildIntroducingSHealth(context: Context) = add(
        ScreenAction(
            5,
            "introducing_shealth",
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_shealth_title),
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_shealth_subtitle),
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_shealth_description),
            com.selrobex.android.cores.core_entity.R.drawable.whats_new_shealth,
            null, null, Int.MIN_VALUE, null, null, Int.MIN_VALUE,
            17598,
            false,
            NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.AppsAndDevices),
            Intent().putExtra("came_from",
                CameFromSourceRegistry.getInstance().getSource(
                    CameFromSourceEnumMappingKey.AppsAndDevicesFragmentNews)),
            "https://blog.example/post/171433388036/more-ways-to-track-your-exercise",
            context.getString(com.selrobex.android.cores.core_entity.R.string.came_from_home_screen)
        )
    )

    /**
     * Appended last by buildItemsList even though its first argument is 1, the lowest value in the
     * list.
     */
    private fun ArrayList<ScreenAction>.buildIntroducingExercise(context: Context) = add(
        ScreenAction(
            1,
            "exercise",
            context.getString(com.selrobex.android.cores.core_entity.R.string.exercise_now_in_app_title),
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_exercise_subtitle),
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_exercise_description),
            com.selrobex.android.cores.core_entity.R.drawable.whats_new_exercise,
            null, null, Int.MIN_VALUE, null, null, Int.MIN_VALUE,
            17392,
            false,
            NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.AppsAndDevices),
            Intent().putExtra("came_from",
                CameFromSourceRegistry.getInstance().getSource(
                    CameFromSourceEnumMappingKey.AppsAndDevicesFragmentNews)),
            "https://blog.example/post/163343695171/for-those-who-like-to-move-it-move-it",
            context.getString(com.selrobex.android.cores.core_entity.R.string.came_from_home_screen)
        )
    )

    /**
     * Two paragraphs joined by a blank line, no target and two empty strings.
     */
    private fun ArrayList<ScreenAction>.buildSendFeedbackForFoodEntries(context: Context) = add(
        ScreenAction(
            25,
            "food_feedback",
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_food_feedback_title),
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_food_feedback_subtitle),
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_food_feedback_description1) + "\n\n" +
                                       context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_food_feedback_description2),
            com.selrobex.android.cores.core_entity.R.drawable.whats_new_food_feedback,
            null, null, Int.MIN_VALUE, null, null, Int.MIN_VALUE,
            19480,
            false,
            null,
            Intent(),
            "",
            ""
        )
    )

    /**
     * Three paragraphs joined by blank lines, no target and two empty strings.
     */
    private fun ArrayList<ScreenAction>.buildNewsRecipeSubmit(context: Context) = add(
        ScreenAction(
            24,
            "submit_recipe",
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_recipe_submit_title),
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_recipe_submit_subtitle),
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_recipe_submit_description1) + "\n\n" +
                                       context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_recipe_submit_description2) + "\n\n" +
                                       context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_recipe_submit_description3),
            com.selrobex.android.cores.core_entity.R.drawable.whats_new_recipe_submit,
            null, null, Int.MIN_VALUE, null, null, Int.MIN_VALUE,
            19480,
            false,
            null,
            Intent(),
            "",
            ""
        )
    )

    /**
     * Three paragraphs, no target and two empty strings.
     */
    private fun ArrayList<ScreenAction>.buildNewPremiumHome(context: Context) = add(
        ScreenAction(
            23,
            "new_premium_home",
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_premium_home_title),
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_premium_home_subtitle),
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_premium_home_description1) + "\n\n"
                    + context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_premium_home_description2) + "\n\n"
                    + context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_premium_home_description3),
            com.selrobex.android.cores.core_entity.R.drawable.whats_new_premium_home,
            null, null, Int.MIN_VALUE, null, null, Int.MIN_VALUE,
            19450,
            false,
            null,
            Intent(),
            "",
            ""
        )
    )

    /**
     * Four paragraphs joined by blank lines, no target and two empty strings.
     */
    private fun ArrayList<ScreenAction>.buildSurvey(context: Context) = add(
        ScreenAction(
            19,
            "ia_phase_4",
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_profile_survey_title),
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_profile_survey_subtitle),
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_profile_survey_description1) + "\n\n" +
                    context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_profile_survey_description2) + "\n\n" +
                    context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_profile_survey_description3) + "\n\n" +
                    context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_profile_survey_description4),
            com.selrobex.android.cores.core_entity.R.drawable.whats_new_profile_survey,
            null, null, Int.MIN_VALUE, null, null, Int.MIN_VALUE,
            19390,
            false,
            null,
            Intent(),
            "",
            ""
        )
    )

    /**
     * Opens the MyAchievements screen with the home screen label.
     */
    private fun ArrayList<ScreenAction>.buildGamificationAction(context: Context) = add(
        ScreenAction(
            38,
            "gamification",
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_gamification_title),
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_gamification_subtitle),
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_gamification_description),
            com.selrobex.android.cores.core_entity.R.drawable.whats_new_gamification,
            null, null, Int.MIN_VALUE, null, null, Int.MIN_VALUE,
            19960,
            false,
            NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.MyAchievements),
            Intent(),
            "",
            context.getString(com.selrobex.android.cores.core_entity.R.string.came_from_home_screen)
        )
    )

    /**
     * Appended only when the language check in buildItemsList passes; opens the EvdaTec screen.
     */
    private fun ArrayList<ScreenAction>.buildLearningCentreAction(context: Context) = add(
        ScreenAction(
            35,
            "learning_centre",
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_learning_centre_title),
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_learning_centre_subtitle),
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_learning_centre_description1) + "\n\n"
                    + context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_learning_centre_description2) + "\n\n"
                    + context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_learning_centre_description3),
            com.selrobex.android.cores.core_entity.R.drawable.whats_new_learning_centre,
            null, null, Int.MIN_VALUE, null, null, Int.MIN_VALUE,
            19872,
            false,
            NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.EvdaTec),
            Intent(),
            "",
            context.getString(com.selrobex.android.cores.core_entity.R.string.came_from_home_screen)
        )
    )

    /**
     * Shares its second integer with the widget entry; no target and two empty strings.
     */
    private fun ArrayList<ScreenAction>.buildSmartAssistant(context: Context) = add(
        ScreenAction(
            37,
            "smart_assistant",
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_smart_assistant_title),
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_smart_assistant_subtitle),
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_smart_assistant_description),
            com.selrobex.android.cores.core_entity.R.drawable.whats_new_smart_assistant,
            null, null, Int.MIN_VALUE, null, null, Int.MIN_VALUE,
            19885,
            false,
            null,
            Intent(),
            "",
            ""
        )
    )

    /**
     * Title, subtitle and body are each produced with String.format, which uses the default
     * locale, filling templates with page and setting names; the body template takes eight names
     * and the subtitle four, all in argument order.
     */
    private fun ArrayList<ScreenAction>.buildNewMessageCenterAndAppDialogMessage(context: Context) = add(
        ScreenAction(
            31,
            "new_message_center_and_app_header",
            String.format(
                context.getString(com.selrobex.android.cores.core_entity.R.string.test_page_new_message_center_title),
                context.getString(com.selrobex.android.cores.core_entity.R.string.page_header_food_diary)),
            String.format(
                context.getString(com.selrobex.android.cores.core_entity.R.string.test_page_new_message_center_butter_and_lean_plum),
                context.getString(com.selrobex.android.cores.core_entity.R.string.setting_time_change),
                context.getString(com.selrobex.android.cores.core_entity.R.string.food),
                context.getString(com.selrobex.android.cores.core_entity.R.string.page_header_diary),
                context.getString(com.selrobex.android.cores.core_entity.R.string.food_edit_food_time)),
            String.format(
                context.getString(com.selrobex.android.cores.core_entity.R.string.test_page_new_message_center_tips),
                context.getString(com.selrobex.android.cores.core_entity.R.string.page_header_food_diary),
                context.getString(com.selrobex.android.cores.core_entity.R.string.page_header_diary),
                context.getString(com.selrobex.android.cores.core_entity.R.string.food),
                context.getString(com.selrobex.android.cores.core_entity.R.string.food_edit_food_time),
                context.getString(com.selrobex.android.cores.core_entity.R.string.page_header_messages),
                context.getString(com.selrobex.android.cores.core_entity.R.string.page_header_news),
                context.getString(com.selrobex.android.cores.core_entity.R.string.setting_notifications),
                context.getString(com.selrobex.android.cores.core_entity.R.string.button_close)),
            com.selrobex.android.cores.core_entity.R.drawable.whats_new_message_center,
            null, null, Int.MIN_VALUE, null, null, Int.MIN_VALUE,
            19700,
            false,
            null,
            Intent(),
            "",
            ""
        )
    )

    /**
     * The body opens with the description, then for each of four steps puts a single line break
     * between the step title and its body and a blank line before the next part, ending with the
     * footer.
     */
    private fun ArrayList<ScreenAction>.buildAndroidWidget(context: Context) = add(
        ScreenAction(
            36,
            "android_widget",
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_android_widget_title),
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_android_widget_subtitle),
            context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_android_widget_description) + "\n\n"
                    + context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_android_widget_step1_title) + "\n"
                    + context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_android_widget_step1_body) + "\n\n"
                    + context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_android_widget_step2_title) + "\n"
                    + context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_android_widget_step2_body) + "\n\n"
                    + context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_android_widget_step3_title) + "\n"
                    + context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_android_widget_step3_body) + "\n\n"
                    + context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_android_widget_step4_title) + "\n"
                    + context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_android_widget_step4_body) + "\n\n"
                    + context.getString(com.selrobex.android.cores.core_entity.R.string.whats_new_android_widget_footer),
            com.selrobex.android.cores.core_entity.R.drawable.whats_new_android_widget,
            null, null, Int.MIN_VALUE, null, null, Int.MIN_VALUE,
            19885,
            false,
            null,
            Intent(),
            "",
            ""
        )
    )
}
