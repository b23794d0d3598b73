/*
 * Turns a screen id from R.id into a new fragment and gives it an arguments Bundle. The caller's
 * Bundle is written into directly, or a fresh one is made when none is given. Every created
 * fragment gets "fragment_id" set to the id it was built for, and a few ids add a "type" value,
 * plus "exp" for quick picks, so that one fragment class can serve several screens. An id with no
 * case throws IllegalArgumentException.
 */
package com.selrobex.android.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.selrobex.android.CounterActivitySupport;
import com.selrobex.android.R;
import com.selrobex.android.data.TemplateJournalEntry;
import com.selrobex.android.data.recipe.AbstractRecipe;

public class FragmentFactory {

	public static Fragment create(Context ctx, int id, Bundle args) {
		// Null arguments are allowed so that the putInt calls below always have a Bundle to write
		// into.
		if (args == null) {
			args = new Bundle();
		}
		Fragment fragment;
		switch (id) {
		case R.id.fragment_landing:
			fragment = new LandingFragment(); 
			break;
		case R.id.fragment_rdi_splash:
			fragment = new RDISplashFragment(); 
			break;
		case R.id.fragment_home:
            fragment = new HomeFragment();
			break;
		case R.id.fragment_calendar:
            fragment = new CalendarHistoryFragment();
			break;
		case R.id.fragment_activity_journal:
            fragment = new ActivityJournalFragment();
			break;
		case R.id.fragment_recipes:
            fragment = new RecipesFragment();
			break;
		case R.id.fragment_search:
            fragment = new SearchFragment();
			break;
		case R.id.fragment_food_journal_add:
            fragment = new AddFoodJournalFragment();
			break;
		case R.id.fragment_food_journal:
            fragment = new FoodJournalFragment();
			break;
		case R.id.fragment_food_journal_print:
		    fragment = new FoodJournalPrintFragment();
		    break;
		case R.id.fragment_custom_images:
            fragment = new CustomImagesFragment();
			break;
		case R.id.fragment_custom_image:
            fragment = new CustomImageFragment();
			break;
		case R.id.fragment_camera_upload:
            fragment = new CameraUploadFragment();
			break;
		case R.id.fragment_saved_meal_nutrition_panel:
            fragment = new SavedMealNutritionPanelFragment();
			break;
		case R.id.fragment_saved_meal:
            fragment = new SavedMealFragment();
			break;
		case R.id.fragment_saved_meal_edit:
            fragment = new SavedMealEditFragment();
			break;
		case R.id.fragment_saved_meals:
            fragment = new SavedMealsFragment();
			break;
		case R.id.fragment_sign_in_form:
            fragment = new SignInFormFragment();
			break;
		case R.id.fragment_register_form:
            fragment = new RegisterFormFragment();
			break;
		case R.id.fragment_register_splash:
            fragment = new RegisterSplashFragment();
			break;
		case R.id.fragment_custom_entry_nutrition_edit:
            fragment = new CustomEntryNutritionFactsEditFragment();
			break;
		case R.id.fragment_custom_entry_tags_edit:
            fragment = new CustomEntryTagsEditFragment();
			break;
		case R.id.fragment_custom_entry_brand_edit:
            fragment = new CustomEntryBrandEditFragment();
			break;
		case R.id.fragment_custom_entry_edit_advanced:
            fragment = new CustomEntryEditAdvancedFragment();
			break;
		case R.id.fragment_custom_entry_edit:
            fragment = new CustomEntryEditFragment();
			break;
		case R.id.fragment_recently_eaten:
			fragment = new DiaryTemplateEntrySearchResultsFragment();
			// Recent and most-eaten share one class and differ only in the "type" ordinal the
			// fragment reads.
			args.putInt("type", TemplateJournalEntry.JournalEntryFindType.Recent.ordinal());
			break;
		case R.id.fragment_most_eaten:
			fragment = new DiaryTemplateEntrySearchResultsFragment();
			args.putInt("type", TemplateJournalEntry.JournalEntryFindType.Favorite.ordinal());
			break;
		case R.id.fragment_weight_history:
            fragment = new WeightHistoryFragment();
			break;
		case R.id.fragment_weight_in:
            fragment = new WeightInFragment();
			break;
		case R.id.fragment_frequently_eaten:
            fragment = new FrequentlyEatenWithSearchResultsFragment();
			break;
		case R.id.fragment_details:
            fragment = new DetailsFragment();
			break;
		case R.id.fragment_report_problem:
			fragment = new ReportProblemFragment();
			break;
		case R.id.fragment_standard_search_results:
			fragment = new StandardSearchResultsFragment();
			break;
		case R.id.fragment_manufacturer_a_to_z:
			fragment = new ManufacturersAtoZFragment();
			break;
		case R.id.fragment_manufacturer_tag_pick:
			fragment = new ManufacturerTagPickFragment();
			break;
		case R.id.fragment_manufacturer_starting_with:
			fragment = new ManufacturersStartingWithFragment();
			break;
		case R.id.fragment_quickpick_markets:
			// The market, brand and restaurant quick picks pass a manufacturer type ordinal
			// together with its label text as "exp".
			fragment = createQuickPickFragment(ctx, AbstractRecipe.RecipeManufacturerType.Supermarket.ordinal(), R.string.ManuSupermarket, args);
			break;
		case R.id.fragment_quickpick_brands:
			fragment = createQuickPickFragment(ctx, AbstractRecipe.RecipeManufacturerType.Manufacturer.ordinal(), R.string.ManuManufacturer, args);
			break;
		case R.id.fragment_quickpick_rest:
			fragment = createQuickPickFragment(ctx, AbstractRecipe.RecipeManufacturerType.Restaurant.ordinal(), R.string.ManuRestaurant, args);
			break;
		case R.id.fragment_quickpick_foods:
			// -1 is not one of the manufacturer type ordinals; it marks the plain foods quick
			// pick.
			fragment = createQuickPickFragment(ctx, -1, R.string.shared_foods, args);
			break;
		case R.id.fragment_quickpick_all:
			// Built with no "type" or "exp" of its own, unlike the other quick-pick cases.
			fragment = new ExtendedQuickPickFragment();
			break;
			
		case R.id.fragment_settings:
			fragment = new SettingsFragment();
			break;
		case R.id.fragment_theme_settings:
			fragment = new ThemeSettingsFragment();
			break;
		case R.id.fragment_food_details:
			fragment = new FoodDetailsFragment();
			break;			
		default:
			throw new IllegalArgumentException("Fragment with this ID is not defined.");
		}
		
		// Added after the switch so the id is present whichever case ran, including those that
		// already set arguments.
		args.putInt("fragment_id", id);
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * Writes the type and resolved label into the shared args before the fragment exists; create
	 * then sets the same Bundle again once "fragment_id" is added.
	 */
	private static ExtendedQuickPickFragment createQuickPickFragment(Context ctx, int searchType, int searchExpId, Bundle args) {
		args.putInt("type", searchType);
		args.putString("exp", CounterActivitySupport.getStringResource(ctx, searchExpId));
		
		ExtendedQuickPickFragment fragment = new ExtendedQuickPickFragment();
		fragment.setArguments(args);
	    return fragment;
	}
}
