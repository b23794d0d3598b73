package app.inbox.destination;

import com.selrobex.android.cores.core_entity.model.TalvaNexDestinationEnum;
import com.selrobex.android.features.feature_app_inbox.app_inbox.main.ui.TalvaNexContract;

/**
 * Maps destinations one-to-one by constant name between the UI contract enum and the core entity
 * enum. The two methods are mirror images, so a change to one switch needs the same change in the
 * other.
 */
public final class TalvaNexDestinationMapper {
    /**
     * Converts a UI destination into the core destination. Every constant listed here comes back
     * as the same-named core constant.
     */
    public final TalvaNexDestinationEnum toCoreDestination(TalvaNexContract.TalvaNexDestinationEnum talvaNexDestinationEnum) {
        // Switching on a null enum throws NullPointerException, so null is handled first. It maps
        // to Diary, not None, which keeps a missing value distinct from an explicit None.
        if (talvaNexDestinationEnum == null) {
            return TalvaNexDestinationEnum.Diary;
        }
        switch (talvaNexDestinationEnum) {
            // None is mapped explicitly so that it survives the conversion and is never replaced
            // by the Diary fallback.
            case None:
                return TalvaNexDestinationEnum.None;
            case Diary:
                return TalvaNexDestinationEnum.Diary;
            case PremiumHome:
                return TalvaNexDestinationEnum.PremiumHome;
            case MealPlans:
                return TalvaNexDestinationEnum.MealPlans;
            case PremiumIntercept:
                return TalvaNexDestinationEnum.PremiumIntercept;
            case PremiumInterceptSimple:
                return TalvaNexDestinationEnum.PremiumInterceptSimple;
            case PremiumInterceptMealPlans:
                return TalvaNexDestinationEnum.PremiumInterceptMealPlans;
            case PremiumInterceptMealPlanner:
                return TalvaNexDestinationEnum.PremiumInterceptMealPlanner;
            case PremiumInterceptRecipes:
                return TalvaNexDestinationEnum.PremiumInterceptRecipes;
            case PremiumInterceptCustomMeals:
                return TalvaNexDestinationEnum.PremiumInterceptCustomMeals;
            case PremiumInterceptWaterTracker:
                return TalvaNexDestinationEnum.PremiumInterceptWaterTracker;
            case PremiumInterceptCopyFood:
                return TalvaNexDestinationEnum.PremiumInterceptCopyFood;
            case Reminders:
                return TalvaNexDestinationEnum.Reminders;
            case SolriLor:
                return TalvaNexDestinationEnum.SolriLor;
            case CommunicationAndPreferences:
                return TalvaNexDestinationEnum.CommunicationAndPreferences;
            case EvdaTecSavedCourses:
                return TalvaNexDestinationEnum.EvdaTecSavedCourses;
            case EvdaTecExplore:
                return TalvaNexDestinationEnum.EvdaTecExplore;
            case Reports:
                return TalvaNexDestinationEnum.Reports;
            case Goals:
                return TalvaNexDestinationEnum.Goals;
            case CreateJournalEntry:
                return TalvaNexDestinationEnum.CreateJournalEntry;
            case CreateMealPlan:
                return TalvaNexDestinationEnum.CreateMealPlan;
            case CustomMeals:
                return TalvaNexDestinationEnum.CustomMeals;
            case MyWeightPage:
                return TalvaNexDestinationEnum.MyWeightPage;
            case Recipes:
                return TalvaNexDestinationEnum.Recipes;
            case BarcodeScanner:
                return TalvaNexDestinationEnum.BarcodeScanner;
            case RdiCalculator:
                return TalvaNexDestinationEnum.RdiCalculator;
            case Camera:
                return TalvaNexDestinationEnum.Camera;
            case PremiumInterceptEvdaTec:
                return TalvaNexDestinationEnum.PremiumInterceptEvdaTec;
            case PremiumInterceptSmartAssistant:
                return TalvaNexDestinationEnum.PremiumInterceptSmartAssistant;
            case PremiumInterceptSmartFoodScan:
                return TalvaNexDestinationEnum.PremiumInterceptSmartFoodScan;
            case MyAchievements:
                return TalvaNexDestinationEnum.MyAchievements;
            case PremiumInterceptPromoAnnual:
                return TalvaNexDestinationEnum.PremiumInterceptPromoAnnual;
            case PremiumInterceptPromoQuarterly:
                return TalvaNexDestinationEnum.PremiumInterceptPromoQuarterly;
            case PremiumInterceptPromoMonthly:
                return TalvaNexDestinationEnum.PremiumInterceptPromoMonthly;
            case TalvaNex:
                return TalvaNexDestinationEnum.TalvaNex;
            case Community:
                return TalvaNexDestinationEnum.Community;
            case AddFood:
                return TalvaNexDestinationEnum.AddFood;
            case Exercise:
                return TalvaNexDestinationEnum.Exercise;
            // Any UI constant without a case lands here and becomes Diary without an error. A
            // constant added to the UI enum but not to this switch would therefore quietly open
            // the diary, and would not round-trip back to itself.
            default:
                return TalvaNexDestinationEnum.Diary;
        }
    }

    /**
     * Inverse of toCoreDestination. For every constant listed in both switches,
     * toUiDestination(toCoreDestination(x)) returns x. Unlisted constants and null both collapse
     * to Diary in either direction.
     */
    public final TalvaNexContract.TalvaNexDestinationEnum toUiDestination(TalvaNexDestinationEnum talvaNexDestinationEnum) {
        // Null is checked before the switch for the same reason as in toCoreDestination: an enum
        // switch on null would throw. The result is the UI Diary, matching the other direction's
        // fallback.
        if (talvaNexDestinationEnum == null) {
            return TalvaNexContract.TalvaNexDestinationEnum.Diary;
        }
        switch (talvaNexDestinationEnum) {
            case None:
                return TalvaNexContract.TalvaNexDestinationEnum.None;
            case Diary:
                return TalvaNexContract.TalvaNexDestinationEnum.Diary;
            case PremiumHome:
                return TalvaNexContract.TalvaNexDestinationEnum.PremiumHome;
            case MealPlans:
                return TalvaNexContract.TalvaNexDestinationEnum.MealPlans;
            case PremiumIntercept:
                return TalvaNexContract.TalvaNexDestinationEnum.PremiumIntercept;
            case PremiumInterceptSimple:
                return TalvaNexContract.TalvaNexDestinationEnum.PremiumInterceptSimple;
            case PremiumInterceptMealPlans:
                return TalvaNexContract.TalvaNexDestinationEnum.PremiumInterceptMealPlans;
            case PremiumInterceptMealPlanner:
                return TalvaNexContract.TalvaNexDestinationEnum.PremiumInterceptMealPlanner;
            case PremiumInterceptRecipes:
                return TalvaNexContract.TalvaNexDestinationEnum.PremiumInterceptRecipes;
            case PremiumInterceptCustomMeals:
                return TalvaNexContract.TalvaNexDestinationEnum.PremiumInterceptCustomMeals;
            case PremiumInterceptWaterTracker:
                return TalvaNexContract.TalvaNexDestinationEnum.PremiumInterceptWaterTracker;
            case PremiumInterceptCopyFood:
                return TalvaNexContract.TalvaNexDestinationEnum.PremiumInterceptCopyFood;
            case Reminders:
                return TalvaNexContract.TalvaNexDestinationEnum.Reminders;
            case SolriLor:
                return TalvaNexContract.TalvaNexDestinationEnum.SolriLor;
            case CommunicationAndPreferences:
                return TalvaNexContract.TalvaNexDestinationEnum.CommunicationAndPreferences;
            case EvdaTecSavedCourses:
                return TalvaNexContract.TalvaNexDestinationEnum.EvdaTecSavedCourses;
            case EvdaTecExplore:
                return TalvaNexContract.TalvaNexDestinationEnum.EvdaTecExplore;
            case Reports:
                return TalvaNexContract.TalvaNexDestinationEnum.Reports;
            case Goals:
                return TalvaNexContract.TalvaNexDestinationEnum.Goals;
            case CreateJournalEntry:
                return TalvaNexContract.TalvaNexDestinationEnum.CreateJournalEntry;
            case CreateMealPlan:
                return TalvaNexContract.TalvaNexDestinationEnum.CreateMealPlan;
            case CustomMeals:
                return TalvaNexContract.TalvaNexDestinationEnum.CustomMeals;
            case MyWeightPage:
                return TalvaNexContract.TalvaNexDestinationEnum.MyWeightPage;
            case Recipes:
                return TalvaNexContract.TalvaNexDestinationEnum.Recipes;
            case BarcodeScanner:
                return TalvaNexContract.TalvaNexDestinationEnum.BarcodeScanner;
            case RdiCalculator:
                return TalvaNexContract.TalvaNexDestinationEnum.RdiCalculator;
            case Camera:
                return TalvaNexContract.TalvaNexDestinationEnum.Camera;
            case PremiumInterceptEvdaTec:
                return TalvaNexContract.TalvaNexDestinationEnum.PremiumInterceptEvdaTec;
            case PremiumInterceptSmartAssistant:
                return TalvaNexContract.TalvaNexDestinationEnum.PremiumInterceptSmartAssistant;
            case PremiumInterceptSmartFoodScan:
                return TalvaNexContract.TalvaNexDestinationEnum.PremiumInterceptSmartFoodScan;
            case MyAchievements:
                return TalvaNexContract.TalvaNexDestinationEnum.MyAchievements;
            case PremiumInterceptPromoAnnual:
                return TalvaNexContract.TalvaNexDestinationEnum.PremiumInterceptPromoAnnual;
            case PremiumInterceptPromoQuarterly:
                return TalvaNexContract.TalvaNexDestinationEnum.PremiumInterceptPromoQuarterly;
            case PremiumInterceptPromoMonthly:
                return TalvaNexContract.TalvaNexDestinationEnum.PremiumInterceptPromoMonthly;
            case TalvaNex:
                return TalvaNexContract.TalvaNexDestinationEnum.TalvaNex;
            case Community:
                return TalvaNexContract.TalvaNexDestinationEnum.Community;
            case AddFood:
                return TalvaNexContract.TalvaNexDestinationEnum.AddFood;
            case Exercise:
                return TalvaNexContract.TalvaNexDestinationEnum.Exercise;
            // Core constants missing from this switch fall back to the UI Diary rather than
            // failing. A core constant with no UI counterpart therefore cannot be told apart from
            // a real Diary destination once it reaches the UI.
            default:
                return TalvaNexContract.TalvaNexDestinationEnum.Diary;
        }
    }
}
