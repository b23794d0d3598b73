/*
 * Translates inbox destinations between the inbox contract's enum and the core entity enum, one
 * direction per method, matching constants by name. Both methods follow the same rules: null and
 * any constant without its own case give Diary, and every listed constant gives its namesake. For
 * listed constants, toUiDestination therefore undoes toCoreDestination. The class has no fields,
 * so calls never affect one another.
 */
package app.inbox.destination;

import com.selrobex.android.cores.core_entity.model.AppInboxDestinationEnum;
import com.selrobex.android.features.feature_app_inbox.app_inbox.main.ui.AppInboxContract;

public final class AppInboxDestinationMapper {
    /**
     * Maps a contract destination to its core counterpart. For example, PremiumInterceptRecipes
     * gives the core PremiumInterceptRecipes, and null gives the core Diary.
     */
    public final AppInboxDestinationEnum toCoreDestination(AppInboxContract.AppInboxDestinationEnum appInboxDestinationEnum) {
        // A Java switch on a null enum throws NullPointerException, so null is handled first and
        // given the same Diary fallback as the default case.
        if (appInboxDestinationEnum == null) {
            return AppInboxDestinationEnum.Diary;
        }
        switch (appInboxDestinationEnum) {
            // None keeps its own value rather than becoming Diary, so an explicit None stays
            // distinct from a null destination.
            case None:
                return AppInboxDestinationEnum.None;
            case Diary:
                return AppInboxDestinationEnum.Diary;
            // Each case returns the core constant of the same name, and because every case
            // returns, their order has no effect on the result.
            case PremiumHome:
                return AppInboxDestinationEnum.PremiumHome;
            case MealPlans:
                return AppInboxDestinationEnum.MealPlans;
            // The premium intercept variants each map to their own core constant rather than all
            // becoming PremiumIntercept.
            case PremiumIntercept:
                return AppInboxDestinationEnum.PremiumIntercept;
            case PremiumInterceptSimple:
                return AppInboxDestinationEnum.PremiumInterceptSimple;
            case PremiumInterceptMealPlans:
                return AppInboxDestinationEnum.PremiumInterceptMealPlans;
            case PremiumInterceptMealPlanner:
                return AppInboxDestinationEnum.PremiumInterceptMealPlanner;
            case PremiumInterceptRecipes:
                return AppInboxDestinationEnum.PremiumInterceptRecipes;
            case PremiumInterceptCustomMeals:
                return AppInboxDestinationEnum.PremiumInterceptCustomMeals;
            case PremiumInterceptWaterTracker:
                return AppInboxDestinationEnum.PremiumInterceptWaterTracker;
            case PremiumInterceptCopyFood:
                return AppInboxDestinationEnum.PremiumInterceptCopyFood;
            case Reminders:
                return AppInboxDestinationEnum.Reminders;
            case SolriLor:
                return AppInboxDestinationEnum.SolriLor;
            case CommunicationAndPreferences:
                return AppInboxDestinationEnum.CommunicationAndPreferences;
            case EvdaTecSavedCourses:
                return AppInboxDestinationEnum.EvdaTecSavedCourses;
            case EvdaTecExplore:
                return AppInboxDestinationEnum.EvdaTecExplore;
            case Reports:
                return AppInboxDestinationEnum.Reports;
            case Goals:
                return AppInboxDestinationEnum.Goals;
            case CreateJournalEntry:
                return AppInboxDestinationEnum.CreateJournalEntry;
            case CreateMealPlan:
                return AppInboxDestinationEnum.CreateMealPlan;
            case CustomMeals:
                return AppInboxDestinationEnum.CustomMeals;
            case MyWeightPage:
                return AppInboxDestinationEnum.MyWeightPage;
            case Recipes:
                return AppInboxDestinationEnum.Recipes;
            case BarcodeScanner:
                return AppInboxDestinationEnum.BarcodeScanner;
            case RdiCalculator:
                return AppInboxDestinationEnum.RdiCalculator;
            case Camera:
                return AppInboxDestinationEnum.Camera;
            case PremiumInterceptEvdaTec:
                return AppInboxDestinationEnum.PremiumInterceptEvdaTec;
            case PremiumInterceptSmartAssistant:
                return AppInboxDestinationEnum.PremiumInterceptSmartAssistant;
            case PremiumInterceptSmartFoodScan:
                return AppInboxDestinationEnum.PremiumInterceptSmartFoodScan;
            case MyAchievements:
                return AppInboxDestinationEnum.MyAchievements;
            // The three promo intercepts map one to one like the rest. Renaming one on either side
            // means changing the matching case in both methods.
            case PremiumInterceptPromoAnnual:
                return AppInboxDestinationEnum.PremiumInterceptPromoAnnual;
            case PremiumInterceptPromoQuarterly:
                return AppInboxDestinationEnum.PremiumInterceptPromoQuarterly;
            case PremiumInterceptPromoMonthly:
                return AppInboxDestinationEnum.PremiumInterceptPromoMonthly;
            case TalvaNex:
                return AppInboxDestinationEnum.TalvaNex;
            case Community:
                return AppInboxDestinationEnum.Community;
            case AddFood:
                return AppInboxDestinationEnum.AddFood;
            case Exercise:
                return AppInboxDestinationEnum.Exercise;
            // A contract constant with no case above becomes Diary without any error. A
            // destination added to the contract but not listed here is therefore reported as
            // Diary.
            default:
                return AppInboxDestinationEnum.Diary;
        }
    }

    /**
     * The reverse mapping, from core to contract, follows the same rules: null and unlisted
     * constants give Diary, and None stays None. For example, the core Exercise gives the contract
     * Exercise.
     */
    public final AppInboxContract.AppInboxDestinationEnum toUiDestination(AppInboxDestinationEnum appInboxDestinationEnum) {
        // This check comes before the switch for the same reason as in toCoreDestination: a null
        // switch subject would throw.
        if (appInboxDestinationEnum == null) {
            return AppInboxContract.AppInboxDestinationEnum.Diary;
        }
        // These cases mirror those of toCoreDestination, so for a listed constant x,
        // toUiDestination(toCoreDestination(x)) returns x. A constant listed in only one of the
        // two methods breaks that round trip.
        switch (appInboxDestinationEnum) {
            case None:
                return AppInboxContract.AppInboxDestinationEnum.None;
            case Diary:
                return AppInboxContract.AppInboxDestinationEnum.Diary;
            case PremiumHome:
                return AppInboxContract.AppInboxDestinationEnum.PremiumHome;
            case MealPlans:
                return AppInboxContract.AppInboxDestinationEnum.MealPlans;
            case PremiumIntercept:
                return AppInboxContract.AppInboxDestinationEnum.PremiumIntercept;
            case PremiumInterceptSimple:
                return AppInboxContract.AppInboxDestinationEnum.PremiumInterceptSimple;
            case PremiumInterceptMealPlans:
                return AppInboxContract.AppInboxDestinationEnum.PremiumInterceptMealPlans;
            case PremiumInterceptMealPlanner:
                return AppInboxContract.AppInboxDestinationEnum.PremiumInterceptMealPlanner;
            case PremiumInterceptRecipes:
                return AppInboxContract.AppInboxDestinationEnum.PremiumInterceptRecipes;
            case PremiumInterceptCustomMeals:
                return AppInboxContract.AppInboxDestinationEnum.PremiumInterceptCustomMeals;
            case PremiumInterceptWaterTracker:
                return AppInboxContract.AppInboxDestinationEnum.PremiumInterceptWaterTracker;
            case PremiumInterceptCopyFood:
                return AppInboxContract.AppInboxDestinationEnum.PremiumInterceptCopyFood;
            case Reminders:
                return AppInboxContract.AppInboxDestinationEnum.Reminders;
            case SolriLor:
                return AppInboxContract.AppInboxDestinationEnum.SolriLor;
            case CommunicationAndPreferences:
                return AppInboxContract.AppInboxDestinationEnum.CommunicationAndPreferences;
            case EvdaTecSavedCourses:
                return AppInboxContract.AppInboxDestinationEnum.EvdaTecSavedCourses;
            case EvdaTecExplore:
                return AppInboxContract.AppInboxDestinationEnum.EvdaTecExplore;
            case Reports:
                return AppInboxContract.AppInboxDestinationEnum.Reports;
            case Goals:
                return AppInboxContract.AppInboxDestinationEnum.Goals;
            case CreateJournalEntry:
                return AppInboxContract.AppInboxDestinationEnum.CreateJournalEntry;
            case CreateMealPlan:
                return AppInboxContract.AppInboxDestinationEnum.CreateMealPlan;
            case CustomMeals:
                return AppInboxContract.AppInboxDestinationEnum.CustomMeals;
            case MyWeightPage:
                return AppInboxContract.AppInboxDestinationEnum.MyWeightPage;
            case Recipes:
                return AppInboxContract.AppInboxDestinationEnum.Recipes;
            case BarcodeScanner:
                return AppInboxContract.AppInboxDestinationEnum.BarcodeScanner;
            case RdiCalculator:
                return AppInboxContract.AppInboxDestinationEnum.RdiCalculator;
            case Camera:
                return AppInboxContract.AppInboxDestinationEnum.Camera;
            case PremiumInterceptEvdaTec:
                return AppInboxContract.AppInboxDestinationEnum.PremiumInterceptEvdaTec;
            case PremiumInterceptSmartAssistant:
                return AppInboxContract.AppInboxDestinationEnum.PremiumInterceptSmartAssistant;
            case PremiumInterceptSmartFoodScan:
                return AppInboxContract.AppInboxDestinationEnum.PremiumInterceptSmartFoodScan;
            case MyAchievements:
                return AppInboxContract.AppInboxDestinationEnum.MyAchievements;
            case PremiumInterceptPromoAnnual:
                return AppInboxContract.AppInboxDestinationEnum.PremiumInterceptPromoAnnual;
            case PremiumInterceptPromoQuarterly:
                return AppInboxContract.AppInboxDestinationEnum.PremiumInterceptPromoQuarterly;
            case PremiumInterceptPromoMonthly:
                return AppInboxContract.AppInboxDestinationEnum.PremiumInterceptPromoMonthly;
            case TalvaNex:
                return AppInboxContract.AppInboxDestinationEnum.TalvaNex;
            case Community:
                return AppInboxContract.AppInboxDestinationEnum.Community;
            case AddFood:
                return AppInboxContract.AppInboxDestinationEnum.AddFood;
            case Exercise:
                return AppInboxContract.AppInboxDestinationEnum.Exercise;
            // An unlisted core constant becomes Diary here, so a round trip through both methods
            // loses it.
            default:
                return AppInboxContract.AppInboxDestinationEnum.Diary;
        }
    }
}
