/*
 * Pairs each action bar style with a layout resource and a container view id, and applies that
 * layout as the ActionBar's custom view. The container id serves as a marker: before replacing
 * anything, setActionBarLayout looks for it in the current custom view and skips the swap if it is
 * found. Most entries use the base method, which hands the resource to
 * ActionBar.setCustomView(Int). Some entries override it to inflate the layout themselves and
 * install it with full-width, wrap-height params. Both paths need an existing custom view, so a
 * bar without one is never changed here.
 */
package com.selrobex.android.ui

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.ActionBar
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.id as ViewIds

/**
 * Enum that matches action bar layout types with actual layout resources.
 */
enum class ActionBarLayoutType {
    /**
     * Shares its container id with PremiumHome, so when the current custom view holds that id,
     * applying either entry leaves the bar as it is.
     */
    BottomNavActivity {
        override val layoutId: Int
            get() = LayoutIds.actionBarBottomNavActivity

        override val layoutContainerId: Int
            get() = ViewIds.bottomNavActionBarContainer
    },
    /**
     * Entries without an override, like this one, rely on the base setActionBarLayout and its
     * setCustomView(Int) path.
     */
    Date {
        override val layoutId: Int
            get() = LayoutIds.actionBarDate

        override val layoutContainerId: Int
            get() = ViewIds.dateActionBarContainer
    },
    /**
     * New and NewGray share newActionBarContainer, so switching between them is skipped whenever
     * the current custom view holds that id.
     */
    New {
        override val layoutId: Int
            get() = LayoutIds.actionBarNew

        override val layoutContainerId: Int
            get() = ViewIds.newActionBarContainer
    },
    NewGray {
        override val layoutId: Int
            get() = LayoutIds.actionBarNewGray

        // The skip test never looks at layoutId, so the gray layout is not applied over a bar that
        // already has this container.
        override val layoutContainerId: Int
            get() = ViewIds.newActionBarContainer
    },
    NewBlackText {
        override val layoutId: Int
            get() = LayoutIds.actionBarNewBlackText

        override val layoutContainerId: Int
            get() = ViewIds.newBlackTextActionBarContainer
    },
    NewWhiteText {
        override val layoutId: Int
            get() = LayoutIds.actionBarNewWhiteText

        override val layoutContainerId: Int
            get() = ViewIds.newWhiteTextActionBarContainer
    },
    NewBlackTextWithSubtitle {
        override val layoutId: Int
            get() = LayoutIds.actionBarNewBlackTextWithSubtitle

        override val layoutContainerId: Int
            get() = ViewIds.newBlackTextWithSubtitleActionBarContainer
    },
    FoodJournalAdd {
        override val layoutId: Int
            get() = LayoutIds.actionBarFoodJournalAdd

        override val layoutContainerId: Int
            get() = ViewIds.foodJournalAddActionBarContainer
    },
    FoodJournalAddDisplay {
        override val layoutId: Int
            get() = LayoutIds.actionBarFoodJournalAddDisplay

        override val layoutContainerId: Int
            get() = ViewIds.foodJournalAddDisplayActionBarContainer
    },
    SyleNorAdd {
        override val layoutId: Int
            get() = LayoutIds.actionBarSyleNorAdd

        override val layoutContainerId: Int
            get() = ViewIds.syleNorAddActionBarContainer
    },
    ProgressIndicator {
        override val layoutId: Int
            get() = LayoutIds.actionBarProgressIndicator

        override val layoutContainerId: Int
            get() = ViewIds.progressIndicatorActionBarContainer
    },
    FoodImageCapture {
        override val layoutId: Int
            get() = LayoutIds.actionBarFoodImageCapture

        override val layoutContainerId: Int
            get() = ViewIds.foodImageCaptureActionBarContainer
    },
    FoodImageCaptureDisplay {
        override val layoutId: Int
            get() = LayoutIds.actionBarFoodImageCaptureDisplay

        override val layoutContainerId: Int
            get() = ViewIds.foodImageCaptureDisplayActionBarContainer
    },
    RegisterSplash {
        override val layoutId: Int
            get() = LayoutIds.actionBarRegisterSplash

        override val layoutContainerId: Int
            get() = ViewIds.registerSplashActionBarContainer
    },
    FoodJournalAddImageCapture {
        override val layoutId: Int
            get() = LayoutIds.actionBarFoodJournalAddImageCapture

        override val layoutContainerId: Int
            get() = ViewIds.foodJournalAddImageCaptureActionBarContainer
    },
    AppsAndDevices {
        override val layoutId: Int
            get() = LayoutIds.actionBarAppsAndDevices

        override val layoutContainerId: Int
            get() = ViewIds.appsAndDevicesActionBarContainer
    },
    AppsAndDevicesFeedback {
        override val layoutId: Int
            get() = LayoutIds.actionBarAppsAndDevicesFeedback

        override val layoutContainerId: Int
            get() = ViewIds.appsAndDevicesFeedbackActionBarContainer
    },
    /**
     * This is the first of several entries that use customActionBarContainer. Because the skip
     * test looks up only that id, moving from any of them to another is skipped while the current
     * custom view still holds it.
     */
    RecipeDetailHost {
        override val layoutId: Int
            get() = LayoutIds.actionBarRecipeDetailHost

        override val layoutContainerId: Int
            get() = ViewIds.customActionBarContainer

        // Inflates the layout itself and passes explicit layout params. If actionBar or its
        // current custom view is null, the call ends with no change.
        override fun setActionBarLayout(actionBar: ActionBar?) {
            actionBar?.let {
                val customAb = actionBar.customView
                customAb?.let {
                    val inflater =
                        LayoutInflater.from(customAb.context)
                    // With a null root the layout's own root params are not applied, so the view's
                    // size comes from the LayoutParams passed below.
                    val customView = inflater.inflate(layoutId, null)
                    // The check runs against the current custom view, not the one just inflated.
                    // If the id is already present, the new view is dropped without being
                    // attached.
                    val existingContainer = customAb.findViewById<View?>(layoutContainerId)
                    if (existingContainer == null) {
                        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving the bar full width
                        // and a height fitted to its content.
                        actionBar.setCustomView(customView, ActionBar.LayoutParams(-1, -2))
                    }
                }
            }
        }
    },
    MealPlanner {
        override val layoutId: Int
            get() = LayoutIds.actionBarMealPlanner

        override val layoutContainerId: Int
            get() = ViewIds.mealPlannerActionBarContainer
    },
    SaveMealEdit {
        override val layoutId: Int
            get() = LayoutIds.actionBarSaveMealEdit

        override val layoutContainerId: Int
            get() = ViewIds.saveMealEditActionBarContainer
    },
    Common {
        override val layoutId: Int
            get() = LayoutIds.actionBarCommon

        override val layoutContainerId: Int
            get() = ViewIds.commonActionBarContainer
    },
    CommonBlack {
        override val layoutId: Int
            get() = LayoutIds.actionBarCommonBlack

        override val layoutContainerId: Int
            get() = ViewIds.commonBlackActionBarContainer
    },
    CommonNoNavIcon {
        override val layoutId: Int
            get() = LayoutIds.actionBarCommonNoNavIcon

        override val layoutContainerId: Int
            get() = ViewIds.commonNoNavIconActionBarContainer
    },
    /**
     * Uses the same inflate-and-replace flow as RecipeDetailHost and shares its container id.
     */
    FOOD_INFO {
        override val layoutId: Int
            get() = LayoutIds.actionBarFoodInfo

        override val layoutContainerId: Int
            get() = ViewIds.customActionBarContainer

        override fun setActionBarLayout(actionBar: ActionBar?) {
            actionBar?.let {
                val customAb = actionBar.customView
                customAb?.let {
                    val inflater =
                        LayoutInflater.from(customAb.context)
                    val customView = inflater.inflate(layoutId, null)
                    val existingContainer = customAb.findViewById<View?>(layoutContainerId)
                    if (existingContainer == null) {
                        actionBar.setCustomView(customView, ActionBar.LayoutParams(-1, -2))
                    }
                }
            }
        }
    },
    /**
     * Also keyed on customActionBarContainer, so it does not replace a custom view that already
     * holds that id.
     */
    SavedMealHost {
        override val layoutId: Int
            get() = LayoutIds.actionBarSavedMealHost

        override val layoutContainerId: Int
            get() = ViewIds.customActionBarContainer

        override fun setActionBarLayout(actionBar: ActionBar?) {
            actionBar?.let {
                val customAb = actionBar.customView
                customAb?.let {
                    val inflater =
                        LayoutInflater.from(customAb.context)
                    val customView = inflater.inflate(layoutId, null)
                    val existingContainer = customAb.findViewById<View?>(layoutContainerId)
                    if (existingContainer == null) {
                        actionBar.setCustomView(customView, ActionBar.LayoutParams(-1, -2))
                    }
                }
            }
        }
    },
    /**
     * Uses the override flow but has a container id of its own, so only a custom view holding that
     * id stops the swap.
     */
    SuperhumanSurvey {
        override val layoutId: Int
            get() = LayoutIds.actionBarSuperhumanSurvey

        override val layoutContainerId: Int
            get() = ViewIds.superhumanSurveyActionBarContainer

        override fun setActionBarLayout(actionBar: ActionBar?) {
            actionBar?.let {
                val customAb = actionBar.customView
                customAb?.let {
                    val inflater =
                        LayoutInflater.from(customAb.context)
                    val customView = inflater.inflate(layoutId, null)
                    val existingContainer = customAb.findViewById<View?>(layoutContainerId)
                    if (existingContainer == null) {
                        actionBar.setCustomView(customView, ActionBar.LayoutParams(-1, -2))
                    }
                }
            }
        }
    },
    /**
     * This is another customActionBarContainer entry that uses the inflate-and-replace override.
     */
    ContactUs {
        override val layoutId: Int
            get() = LayoutIds.actionBarContactUs

        override val layoutContainerId: Int
            get() = ViewIds.customActionBarContainer

        override fun setActionBarLayout(actionBar: ActionBar?) {
            actionBar?.let {
                val customAb = actionBar.customView
                customAb?.let {
                    val inflater =
                        LayoutInflater.from(customAb.context)
                    val customView = inflater.inflate(layoutId, null)
                    val existingContainer = customAb.findViewById<View?>(layoutContainerId)
                    if (existingContainer == null) {
                        actionBar.setCustomView(customView, ActionBar.LayoutParams(-1, -2))
                    }
                }
            }
        }
    },
    /**
     * Has its own container id and is inflated with the same explicit full-width params as the
     * other overrides.
     */
    NewRegistration {
        override val layoutId: Int
            get() = LayoutIds.actionBarNewRegistration

        override val layoutContainerId: Int
            get() = ViewIds.newRegistrationActionBarContainer

        override fun setActionBarLayout(actionBar: ActionBar?) {
            actionBar?.let {
                val customAb = actionBar.customView
                customAb?.let {
                    val inflater =
                        LayoutInflater.from(customAb.context)
                    val customView = inflater.inflate(layoutId, null)
                    val existingContainer = customAb.findViewById<View?>(layoutContainerId)
                    if (existingContainer == null) {
                        actionBar.setCustomView(customView, ActionBar.LayoutParams(-1, -2))
                    }
                }
            }
        }
    },
    /**
     * Shares customActionBarContainer but keeps the base method, so it is installed through
     * setCustomView(Int) rather than with explicit params.
     */
    FoodEditPreview {
        override val layoutId: Int
            get() = LayoutIds.actionBarFoodEditPreview

        override val layoutContainerId: Int
            get() = ViewIds.customActionBarContainer
    },
    /**
     * Reuses bottomNavActionBarContainer from BottomNavActivity, so a bar already showing that id
     * is left unchanged when this entry is applied.
     */
    PremiumHome {
        override val layoutId: Int
            get() = LayoutIds.actionBarPremiumHome

        override val layoutContainerId: Int
            get() = ViewIds.bottomNavActionBarContainer
    },
    /**
     * Belongs to the customActionBarContainer group, and NONE points at this same layout resource.
     */
    PrivacyAndCommunication {
        override val layoutId: Int
            get() = LayoutIds.actionBarPrivacyAndCommunication

        override val layoutContainerId: Int
            get() = ViewIds.customActionBarContainer

        override fun setActionBarLayout(actionBar: ActionBar?) {
            actionBar?.let {
                val customAb = actionBar.customView
                customAb?.let {
                    val inflater =
                        LayoutInflater.from(customAb.context)
                    val customView = inflater.inflate(layoutId, null)
                    val existingContainer = customAb.findViewById<View?>(layoutContainerId)
                    if (existingContainer == null) {
                        actionBar.setCustomView(customView, ActionBar.LayoutParams(-1, -2))
                    }
                }
            }
        }
    },
    EvdaTec {
        override val layoutId: Int
            get() = LayoutIds.actionBarEvdaTec

        override val layoutContainerId: Int
            get() = ViewIds.evdaTecActionBarContainer
    },
    MyAchievements {
        override val layoutId: Int
            get() = LayoutIds.actionBarMyAchievements

        override val layoutContainerId: Int
            get() = ViewIds.myAchievementsActionBarContainer
    },
    /**
     * Points at the PrivacyAndCommunication layout and the shared container, but its override does
     * nothing. Applying it leaves the bar unchanged, and the two ids matter only to code that
     * reads the properties directly.
     */
    NONE {
        override val layoutId: Int
            get() = LayoutIds.actionBarPrivacyAndCommunication

        override val layoutContainerId: Int
            get() = ViewIds.customActionBarContainer

        override fun setActionBarLayout(actionBar: ActionBar?) {
            // nothing
        }
    };

    /**
     * Gets <b>layout</b> id.
     */
    abstract val layoutId: Int

    /**
     * Gets layout container id that is contained in <i>layoutId</i>.
     */
    abstract val layoutContainerId: Int

    /**
     * Sets the action bar layout.
     */
    open fun setActionBarLayout(actionBar: ActionBar?) {
        // A null action bar, or one with no custom view yet, ends the call here. This method only
        // swaps an existing custom view and never installs the first one.
        actionBar?.let {
            val customAb = actionBar.customView
            customAb?.let {
                val actualLayoutId = layoutId
                // If the current custom view already contains a view with this id, the layout
                // counts as applied and is not inflated again.
                val existingContainer = customAb.findViewById<View?>(layoutContainerId)
                if (existingContainer == null) {
                    // Lets the ActionBar inflate the resource itself and replace the current
                    // custom view.
                    actionBar.setCustomView(actualLayoutId)
                }
            }
        }
    }
}
