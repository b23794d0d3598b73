/*
 * Shows one food or recipe, loaded by the ID in the fragment arguments, as a vertical stack of
 * section rows, and lets the user add it to the diary or to a saved meal, edit it there, or delete
 * it. Most choices are held in shared state on Utils rather than in fields: the current recipe,
 * portion, amount, meal type, date, search expression, meal and barcode. This lets the dialogs,
 * the row builders and save() all read the same values. onCreate reads the arguments, init loads
 * the recipe and seeds the portion state, and setupViews builds the rows. The dialogs write to
 * Utils and call reload() to rebuild. onSave and onDelete run background tasks and then finishOK
 * navigates away.
 */
package com.selrobex.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.TwoLineListItem;

import com.selrobex.android.CounterActivitySupport;
import com.selrobex.android.CounterApplication;
import com.selrobex.android.LaunchMapSupport;
import com.selrobex.android.R;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.ads.BannerViewSupport;
import com.selrobex.android.core.AbstractTask;
import com.selrobex.android.core.ui.BaseDialogFragment;
import com.selrobex.android.core.ui.BaseFragment;
import com.selrobex.android.data.BarcodeItem;
import com.selrobex.android.data.Meal;
import com.selrobex.android.data.MealItem;
import com.selrobex.android.data.MealType;
import com.selrobex.android.data.PushSettings;
import com.selrobex.android.data.RecommendedDailyIntake;
import com.selrobex.android.data.RetailType;
import com.selrobex.android.data.recipe.AbstractRecipe.RecipeManufacturerType;
import com.selrobex.android.data.recipe.AbstractRecipe.RecipeSource;
import com.selrobex.android.data.recipe.Recipe;
import com.selrobex.android.data.recipe.RecipeCollection;
import com.selrobex.android.data.recipe.RecipeImageData;
import com.selrobex.android.data.recipe.RecipeIngredient;
import com.selrobex.android.data.recipe.RecipeJournalEntry;
import com.selrobex.android.data.recipe.RecipeJournalEntry.StateFlag;
import com.selrobex.android.data.recipe.RecipePortion;
import com.selrobex.android.data.recipe.RecipeStep;
import com.selrobex.android.dialogs.DialogFactory;
import com.selrobex.android.gallery.RemoteImageView;
import com.selrobex.android.lang.LocaleConfiguration;
import com.selrobex.android.provider.RecipeJournalProviderContract.Table;
import com.selrobex.android.rdi.RDIView;
import com.selrobex.android.util.AnalyticsUtils;
import com.selrobex.android.util.Logger;
import com.selrobex.android.util.UIUtils;
import com.selrobex.android.util.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Acts as a banner host through BannerViewSupport; the three advertising methods near the end of
 * the class forward to PushSettings.
 */
public class FoodDetailsFragment extends BaseFragment implements BannerViewSupport {
    private static final String LOG_TAG = "FoodDetailsFragment";
    /**
     * Request code passed to startActivityForResult for the camera; onActivityResult matches on
     * it. The other constants are the ids that showDialog maps to dialog classes.
     */
    private static final int DIALOG_SAVING = 5;
    private static final int DIALOG_DATE_CHOICE = 1;
    private static final int DIALOG_MEAL_CHOICE = 2;
    private static final int DIALOG_DESCRIPTION_CHOICE = 3;
    private static final int DIALOG_QUANTITY_CHOICE = 4;
    private static final int DIALOG_RETAIL_TYPES = 8;
    private static final int DIALOG_INGREDIENT_CHOICE = 9;
    /**
     * True while a save task runs. onSave refuses to start a second save, and onResume leaves
     * input disabled while it is set.
     */
    private boolean saving = false;
    private static final String KEY_ENTRY_ID = "KEY_ENTRY_ID";
    private static final String KEY_MEALITEM_ID = "KEY_MEALITEM_ID";
    private static final String KEY_RECIPE_ID = "KEY_RECIPE_ID";
    private Recipe recipe;
    Button quantityButton;
    EditText descEdit;
    Button saveButton, deleteButton, moreButton, submitButton, wrongBarcodeButton;
    /**
     * When arguments are present, Bundle.getLong returns 0 for any missing key, so these fields
     * become 0 rather than Long.MIN_VALUE. Every later check tests for a value above 0, so both
     * mean "not given".
     */
    long entryLocalID = 0;
    long entryID = Long.MIN_VALUE;
    long mealItemID = Long.MIN_VALUE;
    long recipeID = Long.MIN_VALUE;
    /**
     * Search context from the caller; getSearchParams forwards it only when searchExp is non-null.
     */
    private String searchExp;
    private int searchPage;
    private int searchIndex;
    /**
     * Read from "edit_mode" and defaulting to true; it decides whether save, delete and the
     * quantity change button are shown.
     */
    private boolean isEditable = true;
    private Button dateButton, mealButton, viewFullButton;
    private View btnDescChange;
    /**
     * Container that setupViews empties and refills, so a reload replaces rows instead of
     * appending them.
     */
    private ViewGroup body;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout and keeps the body container; the rows are added later by
        // setupViews once init has loaded the recipe.
        View view = inflater.inflate(R.layout.food_details, container, false);
        body = (ViewGroup) view.findViewById(R.id.food_details_body);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the shared current data, except the meal, before the arguments are read, so no
        // portion, amount or description from an earlier screen leaks in. The meal is kept because
        // save() and the add section depend on Utils.getCurrentMeal.
        Utils.clearCurrentDataExcludingMeal(false, false);
        Bundle extras = getArguments();
        if (extras != null) {
            recipeID = extras.getLong("id");
            entryID = extras.getLong("entryid");
            entryLocalID = extras.getLong("entrylocalid");
            mealItemID = extras.getLong("mealitemid");
            searchExp = extras.getString("exp");
            searchPage = extras.getInt("page");
            searchIndex = extras.getInt("INDEX");
            // Any missing numeric key reads as 0 here. For recipeID that triggers the goHome check
            // below.
            isEditable = extras.getBoolean("edit_mode", true);
        }
        saving = false;
        getActivityHelper().setupSearchView("");
        // With no arguments recipeID keeps Long.MIN_VALUE, and with arguments but no "id" it is 0;
        // both cases leave the screen.
        if (recipeID <= 0)
            getActivityHelper().goHome();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped during a save, so returning to the fragment mid-save cannot re-enable the save
        // button and allow a second submit.
        if (!saving) {
            enableUserInput();
        }
        // Another screen sets this flag when the recipe changes; re-running init via onInit picks
        // up the change. Clearing the flag afterwards makes the reload happen once.
        if (Utils.isRecipeWasUpdated()) {
            getHelper().onInit(this);
            Utils.setRecipeWasUpdated(false);
        }
    }

    @Override
    public long getServiceListenerId() {
        // Fixed listener id that save() hands to startFoodJournalAddItem, so the service can route
        // its callbacks back here.
        return 100;
    }

    /**
     * Builds the key/value pairs for Recipe.get. Example: recipeID 42 with no search expression
     * yields rid=42, images=true and fl=3. With an expression it also adds expression, pg and
     * index.
     */
    private String[][] getSearchParams() {
        ArrayList<String[]> params = new ArrayList<String[]>();
        params.add(new String[] { "rid", String.valueOf(recipeID) });
        params.add(new String[] { "images", "true" });
        params.add(new String[] { "fl", "3" });
        if (searchExp != null) {
            params.add(new String[] { "expression", searchExp });
            params.add(new String[] { "pg", String.valueOf(searchPage) });
            params.add(new String[] { "index", String.valueOf(searchIndex) });
        }
        // Each inner array already has two elements; toArray copies the list into a String[n][2].
        return params.toArray(new String[params.size()][2]);
    }

    @Override
    public boolean init() {
        try {
            Context ctx = getActivity();
            if (ctx == null)
                return false;

            Recipe current = Utils.getCurrentRecipe();
            // Reuses the recipe already in Utils when its ID matches. On this path the portion,
            // amount and meal from the arguments are not re-applied, so choices made earlier in
            // the shared state survive a re-init.
            if (current != null && current.getID() == recipeID) {
                recipe = current;
                AnalyticsUtils.getInstance(ctx).trackPageRestart(getTrackUrlPath(), recipe.getLongTitle());
            } else {
                // Fetches with the search context from getSearchParams.
                recipe = Recipe.get(ctx, getSearchParams());
                if (recipe.hasRemoteLoadError()) {
                    return false;
                }
                AnalyticsUtils.getInstance(ctx).trackPageCreate(getTrackUrlPath(), recipe == null ? null : recipe.getLongTitle());
                // Published to Utils so that the dialogs, setPortionOptions,
                // getNoOfStandardPortions and setSelectedPortion, which read
                // Utils.getCurrentRecipe, see this recipe.
                Utils.setCurrentRecipe(recipe);
                Bundle extras = getArguments();
                if (extras != null) {
                    long portionID = extras.getLong("portionid", Long.MIN_VALUE);
                    // The default Long.MIN_VALUE marks an absent key. The test accepts -1 because
                    // -1 is a portion id the code treats specially in save() and
                    // setPortionOptions.
                    if (portionID >= -1) {
                        RecipePortion[] alternatePortions = recipe.getAlternatePortions();
                        for (int i = 0; i < alternatePortions.length; i++) {
                            if (alternatePortions[i].getId() == portionID) {
                                Utils.setCurrentPortion(alternatePortions[i]);
                                break;
                            }
                        }
                    }
                    // Only a positive amount replaces the current amount; 0 or a missing key
                    // leaves it unchanged.
                    double portionAmount = extras.getDouble("portionamount", 0);
                    if (portionAmount > 0) {
                        Utils.setCurrentPortionAmount(portionAmount);
                    }
                    // -1 marks an absent meal argument; any other int is turned into a MealType by
                    // ordinal.
                    int mealType = extras.getInt("meal", -1);
                    if (mealType != -1) {
                        Utils.setCurrentMealType(MealType.fromOrdinal(mealType));
                    }
                }
            }
            // Runs on both the cached and the freshly loaded path, so editing an existing entry or
            // meal item always re-seeds its portion.
            initPortion();
            return true;
        } catch (Exception ex) {
            Logger.e(LOG_TAG, ex);
        }
        return false;
    }

    private void doReload() {
        getHelper().onInit(this);
    }

    /**
     * Seeds the shared portion, amount and description from the item being edited. entryLocalID
     * above 0 means a diary entry, whose values come from the arguments. Otherwise mealItemID
     * above 0 means a meal item, looked up in the current meal. A new item changes nothing.
     */
    private void initPortion() {
        if (entryLocalID > 0) {
            long portionId = getArguments().getLong("portionid", Long.MIN_VALUE);
            // Defaults to 0 when absent. It is only applied when a portion id was given.
            double portionAmount = getArguments().getDouble("portionamount");
            if (portionId >= -1) {
                Utils.setCurrentPortionAmount(portionAmount);
                RecipePortion[] alternatePortions = recipe.getAlternatePortions();
                for (int i = 0; i < alternatePortions.length; i++) {
                    if (alternatePortions[i].getId() == portionId) {
                        Utils.setCurrentPortion(alternatePortions[i]);
                        break;
                    }
                }
            }
            String title = getArguments().getString("title");
            // The entry's title becomes the shared search expression, which
            // getCurrentPortionDescription returns as the description shown and saved.
            Utils.setCurrentSearchExpression(title);
        } else if (mealItemID > 0) {
            MealItem item = findMealItem(mealItemID);
            if (item != null) {
                Utils.setCurrentPortionAmount(item.getPortionAmount());
                long portionID = item.getRecipePortionID();
                // Unlike the argument path, only ids above 0 are matched here, so a stored portion
                // id of 0 or -1 leaves the current portion unchanged.
                if (portionID > 0) {
                    RecipePortion[] alternatePortions = recipe.getAlternatePortions();
                    for (int i = 0; i < alternatePortions.length; i++) {
                        if (alternatePortions[i].getId() == portionID) {
                            Utils.setCurrentPortion(alternatePortions[i]);
                            break;
                        }
                    }
                }
                // The meal item's name becomes the description, as the title does for diary
                // entries.
                Utils.setCurrentSearchExpression(item.getName());
            }
        }
    }

    @Override
    public void initFailed() {
        // Called when init returns false; it shows the loading failure through the shared handler.
        CounterActivitySupport.handleInitializeError(getActivity(), getActivityHelper().getStringResource(R.string.food_details_loading_failure));
    }

    @Override
    public void setupViews() {
        super.setupViews();
        // Titles are set before the try, so they are in place even when building the rows fails
        // and the activity is finished.
        setupTitles();
        try {
            // Thrown so that the catch below finishes the activity instead of building rows for a
            // missing recipe.
            if (recipe == null)
                throw new Exception("Recipe was not loaded properly or globaly shared recipe was set to Null");
            Context ctx = getView().getContext();

            // On large screens an isRecipeSourceMD recipe selects navigation tab 2 of the hosting
            // multi-pane activity; the cast assumes that host type.
            if (recipe.isRecipeSourceMD() && UIUtils.isLargeScreen(ctx)) {
                ((BaseMultiPaneActivity) getActivity()).selectTab(2);
                ((BaseMultiPaneActivity) getActivity()).showNavigationFragment(true, 2, -1);
            }

            FoodDetailsSectionAdapter[] sections = getSectionAdapters(recipe);
            // Emptied first because setupViews runs again on every reload().
            body.removeAllViews();
            for (int i = 0; i < sections.length; i++) {
                body.addView(sections[i].createView(ctx, i));
                // Adds a one-pixel separator only between two neighbouring non-heading rows.
                // Example: for [Heading, A, B, Heading, C] the only separator goes between A and
                // B.
                if (i + 1 < sections.length && !(sections[i + 1] instanceof HeadingSectionAdapter) && !(sections[i] instanceof HeadingSectionAdapter)) {
                    ImageView sep = new ImageView(ctx);
                    sep.setBackgroundResource(UIUtils.getResourceId(ctx, R.attr.separatorLineColor));
                    sep.setMinimumHeight(1);
                    body.addView(sep);
                }
            }
        } catch (Exception ignore) {
            if (CounterApplication.isDebugOn()) {
                Log.e(LOG_TAG, "Error seting up views: " + ignore.getMessage());
                ignore.printStackTrace();
            }
            // Any failure while building closes the whole activity rather than leaving a
            // half-built screen.
            getActivity().finish();
        }
    }

    @Override
    protected void setupTitles() {
        // Before a recipe is loaded, the title and subtitle come from the arguments. An empty
        // subtitle falls back to the generic food details string, and an empty title shows blank.
        if (recipe == null) {
            String subTitle = getArguments().getString("subtitle");
            String title = getArguments().getString("title");
            getActivityHelper().setTitle(TextUtils.isEmpty(title) ? "" : title);
            getActivityHelper().setSubTitle(TextUtils.isEmpty(subTitle) ? getString(R.string.food_details_title) : subTitle);
        } else {

            getActivityHelper().setTitle(recipe.getTitle());
            // Subtitle choice: the recipe details title for isRecipeSourceMD recipes, the
            // manufacturer name for the one source tested here when the manufacturer type is not
            // Own, and the generic food details title otherwise.
            if (recipe.isRecipeSourceMD())
                getActivityHelper().setSubTitle(R.string.recipes_detail_title);
            else if (recipe.getSource() == RecipeSource.Facebook && recipe.getSeparatedManufacturerType() != RecipeManufacturerType.Own)
                getActivityHelper().setSubTitle(recipe.getSeparatedManufacturerName());
            else
                getActivityHelper().setSubTitle(R.string.food_details_title);
        }
    }

    @Override
    protected void setupHeaderBar() {
        // Nothing is set until a recipe is loaded; the header then shows the foods icon, a recipe
        // or food label, and the recipe title.
        if (recipe != null) {
            int i = (recipe.isRecipeSourceMD()) ? R.string.recipes_detail_title : R.string.food_details_title;
            getHelper().setHeaderBarValues(R.drawable.header_bar_foods, i, recipe.getTitle());
        }
    }

    public long getEntryID() {
        return entryID;
    }

    /**
     * Linear scan of the current meal's items by id. It returns null when there is no current meal
     * or no match, which includes the 0 or Long.MIN_VALUE "not given" ids.
     */
    private MealItem findMealItem(long mealItemID) {
        MealItem item = null;
        Meal meal = Utils.getCurrentMeal();
        if (meal != null) {
            MealItem[] items = meal.getItems();
            for (int i = 0; i < items.length; i++) {
                if (items[i].getId() == mealItemID) {
                    item = items[i];
                    return item;
                }
            }
        }
        return item;
    }

    /**
     * A barcode item in the shared state means the user came from a scan; this adds the barcode
     * row and the barcode update in save().
     */
    private boolean isBarcodeScan() {
        return Utils.getCurrentBarcodeItem() != null;
    }

    /**
     * isRecipeSourceMD recipes get the recipe layout (ingredients, steps, meal ideas,
     * collections); everything else gets the food layout.
     */
    private FoodDetailsSectionAdapter[] getSectionAdapters(Recipe recipe) {
        return recipe.isRecipeSourceMD() ? getRecipeDetailsSectionAdapters(recipe) : getFoodDetailsSectionAdapters(recipe);
    }

    /**
     * Recipe layout in order: title block, ingredients, directions, nutrition, optional meal
     * ideas, the add/edit section, and related collections.
     */
    private FoodDetailsSectionAdapter[] getRecipeDetailsSectionAdapters(Recipe recipe) {
        List<FoodDetailsSectionAdapter> sections = new ArrayList<FoodDetailsSectionAdapter>(20);
        sections.add(createRecipeTitleAdapter(recipe));
        sections.add(createHeader(R.string.recipes_ingredients, UIUtils.getResourceId(getActivity(), R.attr.icon_bw_ingredients)));
        sections.add(createIngredientsAdapter(recipe.getIngredients()));
        sections.add(createHeader(R.string.recipes_directions, UIUtils.getResourceId(getActivity(), R.attr.icon_bw_directions)));
        sections.add(createStepsAdapter(recipe.getSteps()));
        sections.add(createHeader(R.string.food_details_nutrition, UIUtils.getResourceId(getActivity(), R.attr.icon_bw_facts)));
        sections.add(createNutritionAdapter());

        // Meal ideas and their heading appear only when the recipe carries a meal list.
        if (recipe.getMeals() != null) {
            sections.add(createHeader(R.string.recipes_meal_ideas, UIUtils.getResourceId(getActivity(), R.attr.icon_bw_idea)));
            sections.add(createMealIdeasAdapter(recipe.getMeals()));
        }

        // Passing true puts the serving size row inside the add section, because the recipe layout
        // has no serving row at the top.
        sections.addAll(createAddSectionAdapters(true));

        sections.add(createHeader(R.string.recipes_related_collections, R.drawable.bw_empty));
        sections.add(createRecipeCollectionAdapter(recipe.getRecipeCollections()));

        return sections.toArray(new FoodDetailsSectionAdapter[sections.size()]);
    }

    private HeadingSectionAdapter createHeader(int stringId, int drawableResource) {
        return new HeadingSectionAdapter(getActivityHelper().getStringResource(stringId), drawableResource);
    }

    private FoodDetailsSectionAdapter[] getFoodDetailsSectionAdapters(Recipe recipe) {
        List<FoodDetailsSectionAdapter> sections = new ArrayList<FoodDetailsSectionAdapter>(20);
        // In the food layout the serving row leads the page, and whether it can be changed follows
        // isEditable.
        sections.add(createServingSizeAdapter(isEditable));
        sections.add(new HeadingSectionAdapter(getActivityHelper().getStringResource(R.string.food_details_nutrition), UIUtils.getResourceId(
                getActivity(), R.attr.icon_bw_facts)));
        sections.add(createNutritionAdapter());

        // false here, because the serving row was already added at the top.
        sections.addAll(createAddSectionAdapters(false));

        // food barcode only
        if (isBarcodeScan()) {
            sections.add(new HeadingSectionAdapter(getActivityHelper().getStringResource(R.string.food_details_barcode_match), UIUtils
                    .getResourceId(getActivity(), R.attr.icon_bw_barcode)));
            sections.add(createBarcodeAdapter());
        }

        sections.add(new HeadingSectionAdapter(getActivityHelper().getStringResource(R.string.photos_food_title), UIUtils.getResourceId(getActivity(),
                R.attr.icon_bw_photo)));
        sections.add(createPhotoAdapter());
        sections.add(new HeadingSectionAdapter(getActivityHelper().getStringResource(R.string.food_details_other), R.drawable.bw_empty));
        // The nearest locale configuration supplies the language and market codes that gate the
        // links below.
        LocaleConfiguration localeConfig = SettingsManager.getNearestLocaleConfig(getActivity());
        String langId = (localeConfig.getLanguageCode());
        String mktId = (localeConfig.getMarketCode());
        RecipeSource foodSource = recipe.getSource();
        addRelatedSearchLink(sections);
        // The store finder link is offered only for English.
        if (langId != null && langId.equals("en"))
            addRetailTypeLink(sections);
        // && binds tighter than ||, so the link shows for a non-English language with a SingleFood
        // or FNDDS source, or for a non-US market with the source tested here. Example: language
        // de with SingleFood shows it, and language en, market GB with that source also shows it.
        if (!langId.equals("en") && (foodSource == RecipeSource.SingleFood || foodSource == RecipeSource.FNDDS)
                || !mktId.equals("US") && foodSource == RecipeSource.Facebook)
            addReportAbuseLink(sections);
        return sections.toArray(new FoodDetailsSectionAdapter[sections.size()]);
    }

    /**
     * Chooses which add/edit block to show. An editable current meal gets the meal-item block,
     * whose heading says add or edit depending on whether mealItemID is found in the meal.
     * Otherwise the diary block is used, whose heading depends on hasEntry().
     */
    private ArrayList<FoodDetailsSectionAdapter> createAddSectionAdapters(boolean addServings) {
        ArrayList<FoodDetailsSectionAdapter> adapters = new ArrayList<FoodDetailsSectionAdapter>(20);
        Meal meal = Utils.getCurrentMeal();
        if (meal != null && meal.isEditable()) {
            MealItem item = findMealItem(mealItemID);
            String s = item == null ? getActivityHelper().getStringResource(R.string.food_details_saved_meal_add) : getActivityHelper().getStringResource(
                    R.string.food_details_saved_meal_edit);
            int resourceId = UIUtils.getResourceId(getActivity(), R.attr.icon_bw_diary);
            adapters.add(new HeadingSectionAdapter(s, resourceId));
            if (addServings)
                adapters.add(createServingSizeAdapter(isEditable));
            adapters.add(createMealAdapter());
        } else {
            String s = hasEntry() ? getActivityHelper().getStringResource(R.string.food_details_food_diary_edit) : getActivityHelper()
                    .getStringResource(R.string.food_details_food_diary_add);
            int resourceId = UIUtils.getResourceId(getActivity(), R.attr.icon_bw_diary);
            adapters.add(new HeadingSectionAdapter(s, resourceId));
            // The diary path passes false regardless of isEditable, so the serving row inside it
            // has no change button.
            if (addServings)
                adapters.add(createServingSizeAdapter(false));
            adapters.add(createFoodDiaryAdapter());
        }
        return adapters;
    }

    /**
     * Adds one search link. For the source tested here it searches the manufacturer name, and only
     * when one exists; every other source gets a related-items search by title. The icon argument
     * is a theme attribute that OtherLinkSectionAdapter resolves.
     */
    private void addRelatedSearchLink(List<FoodDetailsSectionAdapter> sections) {
        RecipeSource src = recipe.getSource();
        if (src == RecipeSource.Facebook) {
            String manName = recipe.getSeparatedManufacturerName();
            if (manName != null) {
                sections.add(new OtherLinkSectionAdapter(getActivityHelper().getFormatedStringResource(R.string.food_details_more, manName),
                        R.attr.icon_bw_search, new ClickAdapter() {
                            @Override
                            public void clicked() {
                                moreManufacturerItemsClicked();
                            }
                        }));
            }
        } else {
            sections.add(new OtherLinkSectionAdapter(getActivityHelper().getStringResource(R.string.food_details_related), R.attr.icon_bw_search,
                    new ClickAdapter() {
                        @Override
                        public void clicked() {
                            relatedItemsClicked();
                        }
                    }));
        }
    }

    /**
     * Adds the row that opens the problem report screen for this recipe.
     */
    private void addReportAbuseLink(List<FoodDetailsSectionAdapter> sections) {
        sections.add(new OtherLinkSectionAdapter(getActivityHelper().getStringResource(R.string.food_details_report_problem_button), R.attr.icon_bw_problem,
                new ClickAdapter() {
                    @Override
                    public void clicked() {
                        reportProblemClicked();
                    }
                }));
    }

    /**
     * Opens the manufacturer tag picker instead of plain search results; replace_top is false, so
     * this screen stays on the stack.
     */
    private void moreManufacturerItemsClicked() {
        String manName = recipe.getSeparatedManufacturerName();
        if (manName != null)
            newSearch(manName, false, true);
    }

    /**
     * Searches by the recipe title with replace_top false.
     */
    private void relatedItemsClicked() {
        newSearch(recipe.getTitle(), false);
    }

    /**
     * Adds a store finder link only when the recipe has retail types. With one type the label is
     * formatted with that type's name; with several a generic "stores nearby" text is used.
     */
    private void addRetailTypeLink(List<FoodDetailsSectionAdapter> sections) {
        RetailType[] types = recipe.getRetailTypes();
        if (types != null && types.length > 0) {
            String strTitle;
            RecipeSource src = recipe.getSource();
            if (types.length == 1) {
                String label = types[0].getLabel();
                if (src == RecipeSource.Facebook) {
                    // For the source tested here, restaurant and supermarket manufacturers get the
                    // "find nearest" wording; every other manufacturer type gets "find nearby".
                    switch (recipe.getSeparatedManufacturerType()) {
                    case Restaurant:
                    case Supermarket:
                        strTitle = getActivityHelper().getFormatedStringResource(R.string.food_details_find_nearest, label);
                        break;
                    default:
                        strTitle = getActivityHelper().getFormatedStringResource(R.string.food_details_find_nearby, label);
                        break;
                    }
                } else {
                    strTitle = getActivityHelper().getFormatedStringResource(R.string.food_details_find_nearby, label);
                }
            } else {
                strTitle = getActivityHelper().getStringResource(R.string.food_details_find_store_nearby);
            }
            sections.add(new OtherLinkSectionAdapter(strTitle, R.attr.icon_bw_find, new ClickAdapter() {
                @Override
                public void clicked() {
                    retailTypeLinkClicked();
                }
            }));
        }
    }

    /**
     * Passes the ID and full title to the report fragment.
     */
    private void reportProblemClicked() {
        Bundle args = new Bundle();
        args.putLong("id", recipe.getID());
        args.putString("exp", recipe.getFullTitle());
        getActivityHelper().startFragment(R.id.fragment_report_problem, args);
    }

    private void retailTypeLinkClicked() {
        // go location nearby
        RetailType[] types = recipe.getRetailTypes();
        // The link exists only when types is non-empty, so no null check is made here. One type
        // goes straight to the map and several open a chooser dialog.
        if (types.length > 0) {
            if (types.length == 1)
                launchMapSearch(types[0].getSearchExpression());
            else
                showDialog(DIALOG_RETAIL_TYPES);
        }
    }

    /**
     * Opens the frequently-eaten screen with this recipe's ID and title.
     */
    private void recentlyEatenWithClicked() {
        Bundle args = new Bundle();
        args.putLong("id", recipe.getID());
        args.putString("exp", recipe.getTitle());
        getActivityHelper().startFragment(R.id.fragment_frequently_eaten, args);
    }

    /**
     * Callback that an OtherLinkSectionAdapter forwards its row click to.
     */
    private static interface ClickAdapter {
        void clicked();
    }

    /**
     * Contract for one block of the page. setupViews calls createView with the block's index and
     * adds the view to the body. Headings report isEnabled false and are used to decide where
     * separators go.
     */
    private interface FoodDetailsSectionAdapter {
        void clicked();

        View createView(Context context, int position);

        boolean isEnabled();
    }

    /**
     * A clickable link row with a title, an icon from a theme attribute, and a click callback.
     */
    private class OtherLinkSectionAdapter implements FoodDetailsSectionAdapter {
        private String title;
        private int imageAttrId;
        private ClickAdapter adapter;

        public OtherLinkSectionAdapter(String title, int imageID, ClickAdapter adapter) {
            this.title = title;
            this.imageAttrId = imageID;
            this.adapter = adapter;
        }

        @Override
        public View createView(Context context, int position) {
            View result = View.inflate(context, R.layout.food_details_other_link_row, null);
            TextView tv = (TextView) result.findViewById(R.id.food_details_other_link_row_title);
            tv.setText(title);
            ImageView iv = (ImageView) result.findViewById(R.id.food_details_other_link_row_img);
            // The attribute is resolved against the row's context at build time. The icon is set
            // only when it resolves to a positive id, otherwise the layout's own image stays.
            int resourceId = UIUtils.getResourceId(context, imageAttrId);
            if (resourceId > 0)
                iv.setImageResource(resourceId);
            // Gives the row list-item press styling, since it is not inside a ListView.
            getHelper().setListItemSimulation(result);

            result.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clicked();
                }
            });

            return result;
        }

        @Override
        public boolean isEnabled() {
            return true;
        }

        public void clicked() {
            adapter.clicked();
        }
    }

    private void launchMapSearch(String searchExpression) {
        LaunchMapSupport.launch(getActivity(), searchExpression);
    }

    /**
     * The index comes from RetailTypesDialog, whose items are built by getRetailTypeLabels in the
     * same order. An index past the end is ignored.
     */
    private void launchMapSearch(int retailTypeIndex) {
        RetailType[] types = recipe.getRetailTypes();
        if (types != null && retailTypeIndex < types.length) {
            LaunchMapSupport.launch(getActivity(), types[retailTypeIndex].getSearchExpression());
        }
    }

    /**
     * Returns an empty array rather than null when there are no types, so the dialog always gets a
     * list.
     */
    private String[] getRetailTypeLabels() {
        String[] result = null;
        RetailType[] types = recipe.getRetailTypes();
        if (types != null && types.length != 0) {
            result = new String[types.length];
            for (int i = 0; i < types.length; i++) {
                result[i] = types[i].getLabel();
            }
        } else
            result = new String[0];
        return result;
    }

    /**
     * Builds the photo row with up to three thumbnails, a "more" button and a camera submit
     * button. The buttons are stored in fields so setUserInputEnabled can toggle them.
     */
    private FoodDetailsSectionAdapter createPhotoAdapter() {
        return new FoodDetailsSectionAdapter() {
            @Override
            public void clicked() {
            }

            @Override
            public boolean isEnabled() {
                return false;
            }

            @Override
            public View createView(Context ctx, int position) {
                View v = View.inflate(ctx, R.layout.food_details_photo_row, null);
                moreButton = (Button) v.findViewById(R.id.food_details_photo_more);
                moreButton.setText(getActivityHelper().getStringResource(R.string.food_details_more_info));
                int cnt = recipe.getImagesSize();
                // With no images it shows the "none submitted" text and hides both the thumbnails
                // and the more button.
                if (cnt <= 0) {
                    TextView none = (TextView) v.findViewById(R.id.food_details_photo_none);
                    none.setText(getActivityHelper().getStringResource(R.string.photos_food_none_submitted));
                    none.setVisibility(View.VISIBLE);
                    moreButton.setVisibility(View.GONE);
                    LinearLayout photoHolder = (LinearLayout) v.findViewById(R.id.food_details_photo_holder);
                    photoHolder.setVisibility(View.GONE);
                } else {
                    RemoteImageView img = (RemoteImageView) v.findViewById(R.id.food_details_photo_1);
                    RecipeImageData data = recipe.getImage(0);
                    img.setRemoteURI(data.getThumbImage());
                    img.loadImage();
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showImage(0);
                        }
                    });
                    // The second and third slots fill only when that many images exist. Example:
                    // with cnt 2 photos 1 and 2 show and photo 3 is GONE.
                    RemoteImageView img1 = (RemoteImageView) v.findViewById(R.id.food_details_photo_2);
                    if (cnt > 1) {
                        img1.setRemoteURI(recipe.getImage(1).getThumbImage());
                        img1.loadImage();
                        img1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showImage(1);
                            }
                        });
                    } else {
                        img1.setVisibility(View.GONE);
                    }
                    img1 = (RemoteImageView) v.findViewById(R.id.food_details_photo_3);
                    if (cnt > 2) {
                        img1.setRemoteURI(recipe.getImage(2).getThumbImage());
                        img1.loadImage();
                        img1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showImage(2);
                            }
                        });
                    } else {
                        img1.setVisibility(View.GONE);
                    }
                    moreButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doShowMoreImages();
                        }
                    });
                }
                submitButton = (Button) v.findViewById(R.id.food_details_photo_submit);
                // Without a camera the submit button is hidden, matching the menu item hidden in
                // onCreateOptionsMenu.
                if (!UIUtils.hasCamera(getActivity())) {
                    submitButton.setVisibility(View.GONE);
                } else {
                    submitButton.setText(getActivityHelper().getStringResource(R.string.photos_food_submit));
                    submitButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goCameraUpload();
                        }
                    });
                }
                return v;
            }
        };
    }

    /**
     * Passes resultReceiver along so the image list screen can report back through it.
     */
    private void doShowMoreImages() {
        Bundle args = new Bundle();
        args.putLong("id", recipe.getID());
        args.putString("exp", recipe.getFullTitle());
        args.putParcelable("result_receiver", resultReceiver);
        getActivityHelper().startFragment(R.id.fragment_custom_images, args);
    }

    /**
     * Opens one image by its own ID, passing the recipe ID and the receiver as well.
     */
    private void showImage(int position) {
        RecipeImageData img = recipe.getImage(position);
        Bundle args = new Bundle();
        args.putLong("id", img.getID());
        args.putString("exp", recipe.getFullTitle());
        args.putLong("recipe_id", recipe.getID());
        args.putParcelable("result_receiver", resultReceiver);
        getActivityHelper().startFragment(R.id.fragment_custom_image, args);
    }

    /**
     * The Handler binds to the thread that creates the fragment, so onReceiveResult runs there and
     * may touch views.
     */
    ResultReceiver resultReceiver = new ResultReceiver(new Handler()) {
        @Override
        protected void onReceiveResult(int resulCode, Bundle resultBundle) {
            Logger.d(LOG_TAG, "--- Result received " + resulCode);
            // Ignored once the fragment is detached or has no view, because doReload would need
            // both.
            if (getActivity() == null || getView() == null)
                return;
            switch (resulCode) {
            // Result 6 deletes the recipe's stored copy before clearing the shared recipe. In
            // either case init then misses the cache and fetches the recipe again.
            case 6:
                recipe.getStoreManager(getActivity()).delete();
                Utils.setCurrentRecipe(null);
                doReload();
                break;
            case 7:
                Utils.setCurrentRecipe(null);
                doReload();
                break;
            }
        }
    };

    /**
     * Scales a value by screen density, with the metrics cached in dm on first use. Example: 10 at
     * density 1.5 gives 15; the cast truncates any fraction.
     */
    protected int densityAdjust(int px) {
        if (dm == null) {
            dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        }
        return (int) (px * dm.density);
    }

    DisplayMetrics dm;

    /**
     * Refreshes the location first, then asks a camera app to write into the file from
     * CameraUploadFragment.getImageFile. With no file, a toast is shown and no camera is started.
     */
    private void goCameraUpload() {
        LaunchMapSupport.forceRefreshLocation(getActivity().getApplicationContext());
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File dest = CameraUploadFragment.getImageFile();
        if (dest == null) {
            Toast.makeText(getActivity(), getActivityHelper().getStringResource(R.string.photos_SD_Card), Toast.LENGTH_LONG).show();
        } else {
            capture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(dest));
            // DIALOG_SAVING doubles as the request code, which onActivityResult checks.
            startActivityForResult(capture, DIALOG_SAVING);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful capture continues. The upload screen is set as a redirect with the
        // recipe ID, the receiver and any returned URI.
        if (requestCode == DIALOG_SAVING && resultCode == Activity.RESULT_OK) {
            Bundle args = new Bundle();
            if (recipe != null)
                args.putString("exp", recipe.getFullTitle());
            args.putLong("id", recipeID);
            args.putParcelable("result_receiver", resultReceiver);
            // The returned intent may be null, in which case a null image_uri is passed.
            args.putParcelable("image_uri", data == null ? null : data.getData());
            getActivityHelper().setRedirectFragment(R.id.fragment_camera_upload, args);
        }
    }

    /**
     * @return FoodDetailsSectionAdapter
     */
    private FoodDetailsSectionAdapter createFoodDiaryAdapter() {
        // Builds the diary block with date, meal and description controls and save/delete buttons.
        // The controls are stored in fields so the update* helpers and setUserInputEnabled can
        // reach them.
        return new FoodDetailsSectionAdapter() {
            @Override
            public void clicked() {
            }

            @Override
            public boolean isEnabled() {
                return false;
            }

            @Override
            public View createView(Context ctx, int position) {
                View v = View.inflate(ctx, R.layout.food_details_diary_row, null);
                getHelper().setTextView(v, R.id.food_details_date, getActivityHelper().getStringResource(R.string.shared_date));
                getHelper().setTextView(v, R.id.food_details_description, R.string.food_details_description_title);
                getHelper().setTextView(v, R.id.food_details_meal, R.string.shared_meal);
                dateButton = (Button) v.findViewById(R.id.food_details_diary_date_change);
                updateDateButton();
                // The date of an existing entry cannot be changed; only new entries get the date
                // picker.
                if (hasEntry()) {
                    dateButton.setEnabled(false);
                } else {
                    dateButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDialog(DIALOG_DATE_CHOICE);
                        }
                    });
                }
                mealButton = (Button) v.findViewById(R.id.food_details_diary_meal_change);
                updateMealButton();
                mealButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialog(DIALOG_MEAL_CHOICE);
                    }
                });
                // Two layout variants are handled: one has a description button that opens a
                // dialog, the other an inline EditText. Whichever the inflated layout contains is
                // wired up.
                btnDescChange = (View) v.findViewById(R.id.food_details_description_change);
                if (btnDescChange != null) {
                    ((Button) btnDescChange).setText(getCurrentPortionDescription());
                    ((Button) btnDescChange).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            showDialog(DIALOG_DESCRIPTION_CHOICE);
                        }
                    });

                } else {
                    descEdit = (EditText) v.findViewById(R.id.food_details_diary_desc);
                    descEdit.setText(getCurrentPortionDescription());

                    // Each key event copies the whole text into the shared description. Blank text
                    // is ignored by setCurrentPortionDescription, so clearing the field keeps the
                    // previous value.
                    descEdit.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            setCurrentPortionDescription(((EditText) v).getText().toString());
                            return false;
                        }
                    });
                }
                saveButton = (Button) v.findViewById(R.id.food_details_diary_save);
                deleteButton = (Button) v.findViewById(R.id.food_details_diary_delete);
                // Read-only mode hides both buttons. In edit mode delete appears only for an
                // existing entry.
                if (isEditable) {
                    saveButton.setText(getActivityHelper().getStringResource(R.string.shared_save));
                    saveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onSave();
                        }
                    });
                    if (hasEntry()) {
                        deleteButton.setText(getActivityHelper().getStringResource(R.string.shared_delete));
                        deleteButton.setVisibility(View.VISIBLE);
                        deleteButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onDelete();
                            }
                        });
                    }
                } else {
                    saveButton.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);
                }
                return v;
            }
        };
    }

    /**
     * Builds the saved-meal block with a description field and save/delete buttons.
     */
    private FoodDetailsSectionAdapter createMealAdapter() {
        return new FoodDetailsSectionAdapter() {
            @Override
            public void clicked() {
            }

            @Override
            public boolean isEnabled() {
                return false;
            }

            @Override
            public View createView(Context ctx, int position) {
                View v = View.inflate(ctx, R.layout.food_details_meal_row, null);
                getHelper().setTextView(v, R.id.food_details_meal_description, R.string.food_details_description_title);
                // This local shadows the descEdit field, so the field is not set from this layout
                // and setUserInputEnabled does not reach this EditText.
                EditText descEdit = (EditText) v.findViewById(R.id.food_details_meal_desc);
                descEdit.setText(getCurrentPortionDescription());

                descEdit.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        setCurrentPortionDescription(((EditText) v).getText().toString());
                        return false;
                    }
                });
                saveButton = (Button) v.findViewById(R.id.food_details_meal_save);
                deleteButton = (Button) v.findViewById(R.id.food_details_meal_delete);
                if (isEditable) {
                    saveButton.setText(getActivityHelper().getStringResource(R.string.shared_save));
                    saveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onSave();
                        }
                    });
                    // Delete appears only when the item being edited is found in the current meal.
                    MealItem item = findMealItem(mealItemID);
                    if (item != null) {
                        deleteButton.setText(getActivityHelper().getStringResource(R.string.shared_delete));
                        deleteButton.setVisibility(View.VISIBLE);
                        deleteButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onDelete();
                            }
                        });
                    }
                } else {
                    saveButton.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);
                }
                return v;
            }
        };
    }

    /**
     * The parameter shadows the field, letting createAddSectionAdapters pass false for the diary
     * path while the top row follows the field.
     */
    private FoodDetailsSectionAdapter createServingSizeAdapter(final boolean isEditable) {
        return new FoodDetailsSectionAdapter() {
            @Override
            public void clicked() {
            }

            @Override
            public boolean isEnabled() {
                return false;
            }

            @Override
            public View createView(Context ctx, int position) {
                View v = View.inflate(ctx, R.layout.food_details_title_row, null);
                getHelper().setTextView(v, R.id.food_details_serving_size, R.string.shared_serving_size);
                TextView desc = findTextView(v, R.id.food_details_portion_desc);
                // Shows the current amount and portion as text built by getCurrentQuantityString,
                // so a reload after the quantity dialog shows the new value.
                desc.setText(getCurrentQuantityString());
                quantityButton = (Button) v.findViewById(R.id.food_details_portion_change);
                if (isEditable) {
                    quantityButton.setText(getActivityHelper().getStringResource(R.string.shared_change));

                    quantityButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDialog(DIALOG_QUANTITY_CHOICE);
                        }
                    });
                } else {
                    quantityButton.setVisibility(View.GONE);
                }
                return v;
            }
        };
    }

    /**
     * Lists each ingredient as bold small text. Tapping anywhere in the block opens the ingredient
     * chooser dialog, and a null list gives an empty block.
     */
    private FoodDetailsSectionAdapter createIngredientsAdapter(final List<RecipeIngredient> ingredients) {
        return new FoodDetailsSectionAdapter() {

            @Override
            public void clicked() {
            }

            @Override
            public View createView(Context context, int position) {
                ViewGroup viewGroup = (ViewGroup) View.inflate(context, R.layout.food_details_inrgredients_row, null);
                if (ingredients != null) {
                    for (RecipeIngredient item : ingredients) {
                        viewGroup.addView(createIngredient(context, item));
                    }
                }
                viewGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialog(DIALOG_INGREDIENT_CHOICE);
                    }
                });
                getActivityHelper().setListItemSimulation(viewGroup);
                return viewGroup;
            }

            private View createIngredient(Context ctx, RecipeIngredient ingredient) {
                // A null element inside the list stops the build; setupViews catches it and
                // finishes the activity.
                if (ingredient == null)
                    throw new IllegalArgumentException("Null recipe ingredient");
                TextView textView = new TextView(ctx);
                textView.setTextAppearance(ctx, R.style.TextAppearanceSmall);
                textView.setText(ingredient.getDescription());
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                return textView;
            }

            @Override
            public boolean isEnabled() {
                return false;
            }
        };
    }

    /**
     * Title row with an optional icon. Unlike OtherLinkSectionAdapter, it takes an already
     * resolved drawable id.
     */
    private class HeadingSectionAdapter implements FoodDetailsSectionAdapter {
        private String title;
        private int imageID;

        public HeadingSectionAdapter(String title, int imageID) {
            this.title = title;
            this.imageID = imageID;
        }

        public HeadingSectionAdapter(String title) {
            this(title, 0);
        }

        @Override
        public View createView(Context context, int position) {
            View result = View.inflate(context, R.layout.shared_heading_large_row, null);
            TextView tv = (TextView) result.findViewById(R.id.row_text);
            tv.setText(title);
            ImageView iv = (ImageView) result.findViewById(R.id.row_img);
            // With no drawable the ImageView is removed from the row rather than left empty.
            if (imageID <= 0)
                ((ViewGroup) result).removeView(iv);
            else
                iv.setImageResource(imageID);
            return result;
        }

        @Override
        public boolean isEnabled() {
            return false;
        }

        @Override
        public void clicked() {
            // Headings are never clickable; isEnabled reports false.
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Lays out the steps in a table with 10dp padding above and below. Each step shows its number
     * followed by ". ", e.g. "3. ", and then its text.
     */
    private FoodDetailsSectionAdapter createStepsAdapter(final List<RecipeStep> steps) {
        return new FoodDetailsSectionAdapter() {

            @Override
            public void clicked() {
            }

            @Override
            public View createView(Context context, int position) {
                TableLayout viewGroup = new TableLayout(context);
                int dip10 = UIUtils.getPixelsForDip(context, 10);
                viewGroup.setPadding(0, dip10 , 0, dip10);
                if (steps != null) {
                    for (RecipeStep item : steps) {
                        viewGroup.addView(createStep(context, item));
                    }
                }
                return viewGroup;
            }

            private View createStep(Context ctx, RecipeStep step) {
                if (step == null)
                    throw new IllegalArgumentException("Null recipe step");
                View v = View.inflate(ctx, R.layout.food_details_recipe_step_row, null);
                getHelper().setTextView(v, R.id.recipe_step_number, TextUtils.concat(String.valueOf(step.getNumber()), ". "));
                getHelper().setTextView(v, R.id.recipe_step_description, step.getDescription());
                return v;
            }

            @Override
            public boolean isEnabled() {
                return false;
            }
        };
    }

    /**
     * Lists related collections with a separator between entries but none before the first. The
     * list is used without a null check, so it must be non-null.
     */
    private FoodDetailsSectionAdapter createRecipeCollectionAdapter(final List<RecipeCollection> recipeCollection) {
        return new FoodDetailsSectionAdapter() {

            @Override
            public void clicked() {
            }

            @Override
            public View createView(Context context, int position) {
                LinearLayout viewGroup = new LinearLayout(context);
                viewGroup.setOrientation(LinearLayout.VERTICAL);
                for (int i = 0; i < recipeCollection.size(); i++) {
                    if (i != 0)
                        viewGroup.addView(createSeparator());
                    RecipeCollection rc = recipeCollection.get(i);
                    viewGroup.addView(createRecipeCollectionView(context, rc));
                }
                return viewGroup;
            }

            private View createRecipeCollectionView(Context ctx, RecipeCollection rc) {
                if (rc == null)
                    throw new IllegalArgumentException("Null recipe collection");
                View view = View.inflate(ctx, R.layout.common_list_item_action, null);
                getHelper().setTextView(view, R.id.row_text, rc.getTitle());
                getHelper().setImageView(view, R.id.row_image, UIUtils.getResourceId(ctx, R.attr.icon_bw_add));
                getActivityHelper().setListItemSimulation(view);
                // The collection is stored as the view's tag, so the shared click handler reads it
                // back and opens the recipes screen at its path.
                view.setTag(rc);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RecipeCollection rc = (RecipeCollection) v.getTag();
                        Bundle args = new Bundle();
                        args.putString("path", rc.getPathName());
                        getActivityHelper().startFragment(R.id.fragment_recipes, args);
                    }
                });
                return view;
            }

            @Override
            public boolean isEnabled() {
                return false;
            }

        };
    }

    /**
     * Lists meal ideas, each opening its saved meal. Only added when recipe.getMeals() is
     * non-null.
     */
    private FoodDetailsSectionAdapter createMealIdeasAdapter(final List<Meal> meals) {
        return new FoodDetailsSectionAdapter() {

            @Override
            public void clicked() {
            }

            @Override
            public View createView(Context context, int position) {
                LinearLayout viewGroup = new LinearLayout(context);
                viewGroup.setOrientation(LinearLayout.VERTICAL);
                for (int i = 0; i < meals.size(); i++) {
                    if (i != 0)
                        viewGroup.addView(createSeparator());
                    Meal meal = meals.get(i);
                    viewGroup.addView(createMealView(context, meal));
                }
                return viewGroup;
            }

            private View createMealView(Context ctx, Meal meal) {
                TwoLineListItem view = (TwoLineListItem) View.inflate(ctx, R.layout.food_details_meal_idea_row, null);
                // Percent of the recipe's RDI covered by the meal's daily calories, rounded to a
                // whole number. Example: 1500 against an RDI of 2000 gives 1500 / 2000 * 100 = 75.
                int rdiPercents = (int) Utils.round(meal.getCaloriesPerDay() / recipe.getRdi() * 100, 0);
                String line1 = getActivityHelper().getFormatedStringResource(R.string.recipes_meal_ideas_properties, (int) meal.getEnergyPerDay(ctx),
                        SettingsManager.getEnergyMeasure(ctx), rdiPercents, getActivityHelper().getStringResource(R.string.rdi_label),
                        meal.getSuitabilityString(ctx));
                String line2 = meal.getMealItemsString(", ", recipe.getID());
                SpannableString spannedLine2 = new SpannableString(line2);
                int commaIndex = line2.indexOf(",");
                // Italicises the text before the first comma, or the whole line when there is
                // none. Example: "Oatmeal, milk" italicises "Oatmeal".
                spannedLine2.setSpan(new StyleSpan(Typeface.ITALIC), 0, commaIndex < 0 ? line2.length() : commaIndex, 0);

                getHelper().setTextView(view, android.R.id.text1, line1);
                getHelper().setTextView(view, android.R.id.text2, spannedLine2);
                getActivityHelper().setListItemSimulation(view);
                // Tagged with the meal so the click handler can read its ID and title.
                view.setTag(meal);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle args = new Bundle();
                        args.putLong("id", ((Meal) v.getTag()).getID());
                        args.putString("title", ((Meal) v.getTag()).getTitle());
                        getActivityHelper().startFragment(R.id.fragment_saved_meal, args);
                    }
                });
                return view;
            }

            @Override
            public boolean isEnabled() {
                return false;
            }

        };
    }

    /**
     * One-pixel line coloured from the theme's separatorLineColor attribute; used between
     * collection and meal idea entries.
     */
    private View createSeparator() {
        ImageView sep = new ImageView(getActivity());
        sep.setBackgroundColor(getActivity().getResources().getColor(UIUtils.getResourceId(getActivity(), R.attr.separatorLineColor)));
        sep.setMinimumHeight(1);
        return sep;
    }

    /**
     * Builds the recipe header with a photo, title, short description and yield/prep/cook blocks.
     */
    private FoodDetailsSectionAdapter createRecipeTitleAdapter(final Recipe recipe) {
        return new FoodDetailsSectionAdapter() {

            @Override
            public void clicked() {
            }

            @Override
            public View createView(Context context, int position) {
                View view = View.inflate(context, R.layout.food_details_recipe_title_row, null);

                RemoteImageView imgView = (RemoteImageView) view.findViewById(R.id.food_details_recipe_photo);
                // The URI is set only when a first image exists; loadImage is still called either
                // way.
                if (recipe.getImage(0) != null)
                    imgView.setRemoteURI(recipe.getImage(0).getThumbImage());
                imgView.setFocusable(true);
                imgView.setClickable(false);
                imgView.loadImage();
                getHelper().setTextView(view, R.id.food_details_recipe_title, recipe.getTitle());
                getHelper().setTextView(view, R.id.food_details_recipe_description, recipe.getShortDescription());

                // Shows minutes followed by the short minute label, or "-" when the time is 0 or
                // less. Example: 15 gives "15" plus the label.
                String strPrepMin = recipe.getPreparationTimeMin() > 0 ? (recipe.getPreparationTimeMin() + " " + getActivityHelper().getStringResource(R.string.ShortMinute)) : "-";
                String strCookMin = recipe.getCookingTimeMin() > 0 ? (recipe.getCookingTimeMin() + " " + getActivityHelper().getStringResource(R.string.ShortMinute)) : "-";
                // Servings are truncated to an int. Above 1 the plural format is used, e.g. 4
                // servings. Anything from 0 to 1.99, which truncates to 1 or less, shows the
                // singular text.
                int intServings = (int) recipe.getServings();
                setupImageBlock(view, R.id.food_details_recipe_title_yields, R.drawable.recipe_servings, R.string.recipes_yields,
                        intServings > 1 ? getActivityHelper().getFormatedStringResource(R.string.recipes_serving_multiple, intServings) : getActivityHelper().getStringResource(R.string.recipes_serving_singular));
                setupImageBlock(view, R.id.food_details_recipe_title_prep_time, R.drawable.recipe_time, R.string.recipes_prep_time, strPrepMin);
                setupImageBlock(view, R.id.food_details_recipe_title_cook_time, R.drawable.recipe_time, R.string.recipes_cook_time, strCookMin);

                return view;
            }

            // Fills one of the three icon/title/value blocks inside the header.
            private void setupImageBlock(View parent, int resourceId, int imgId, int titleId, String value) {
                View holder = parent.findViewById(resourceId);
                getHelper().setImageView(holder, R.id.image, imgId);
                getHelper().setTextView(holder, R.id.text1, getActivityHelper().getStringResource(titleId));
                getHelper().setTextView(holder, R.id.text2, value);
            }

            @Override
            public boolean isEnabled() {
                return false;
            }
        };
    }

    /**
     * Builds the nutrition summary. Each line is a bold "label: " followed by the value scaled by
     * the chosen amount, plus the RDI badge and a button to open full facts.
     */
    private FoodDetailsSectionAdapter createNutritionAdapter() {
        return new FoodDetailsSectionAdapter() {
            @Override
            public void clicked() {
            }

            @Override
            public boolean isEnabled() {
                return false;
            }

            private void setTextView(View parent, int id, SpannableStringBuilder span) {
                findTextView(parent, id).setText(span);
            }

            @Override
            public View createView(Context ctx, int position) {
                View v = View.inflate(ctx, R.layout.food_details_nutrition_row, null);
                SpannableStringBuilder builder = new SpannableStringBuilder();
                // Number of standard portions the current amount and portion represent; every
                // value below is scaled by it.
                double portions = getNoOfStandardPortions();

                // calories
                builder.append(new StringBuilder(String.valueOf(recipe.isKilojoules(ctx) ? getActivityHelper().getStringResource(R.string.KilojouleLong)
                        : getActivityHelper().getStringResource(R.string.CaloriesLong))).append(": ").toString());
                // Applied before the value is appended, so only the label is bold.
                builder.setSpan(new StyleSpan(Typeface.BOLD), 0, builder.length(), 0);
                builder.append(recipe.printEnergyPerPortion(ctx, portions));
                setTextView(v, R.id.food_details_nutrition_calories_left, builder);
                SpannableStringBuilder caloriesRightBuilder = new SpannableStringBuilder();
                caloriesRightBuilder.append(new StringBuilder(
                        "(" + (recipe.isKilojoules(ctx) ? getActivityHelper().getStringResource(R.string.food_details_kilojoules_from_fat_label) : getActivityHelper()
                                .getStringResource(R.string.food_details_calories_from_fat_label))).append(": ").toString());
                caloriesRightBuilder.append(recipe.printEnergyPerPortionFromFat(ctx, portions));
                caloriesRightBuilder.append(")");
                setTextView(v, R.id.food_details_nutrition_calories_right, caloriesRightBuilder);

                // fat

                SpannableStringBuilder fatBuilder = new SpannableStringBuilder();
                fatBuilder.append(new StringBuilder(String.valueOf(getActivityHelper().getStringResource(R.string.food_details_total_fat_label))).append(": ")
                        .toString());
                fatBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, fatBuilder.length(), 0);
                fatBuilder.append(recipe.simplePrintFatPerPortion(portions));
                fatBuilder.append(getActivityHelper().getStringResource(R.string.shared_gram));
                setTextView(v, R.id.food_details_nutrition_fat_left, fatBuilder);

                // Double.MIN_VALUE marks a missing value. The saturated fat line is then skipped
                // and the layout's own text stays.
                if (recipe.getSaturatedFatPerPortion() != Double.MIN_VALUE) {
                    SpannableStringBuilder saturatedFatBuilder = new SpannableStringBuilder();
                    saturatedFatBuilder.append("(" + getActivityHelper().getStringResource(R.string.food_details_saturated_fat_label) + ": ");
                    saturatedFatBuilder.append(recipe.simplePrintSaturatedFatPerPortion(portions));
                    saturatedFatBuilder.append(new StringBuilder(String.valueOf(getActivityHelper().getStringResource(R.string.shared_gram))).append(")")
                            .toString());
                    setTextView(v, R.id.food_details_nutrition_fat_right, saturatedFatBuilder);
                }

                // carbs

                SpannableStringBuilder carbBuilder = new SpannableStringBuilder();
                carbBuilder.append(new StringBuilder(String.valueOf(getActivityHelper().getStringResource(R.string.food_details_total_carb_label)))
                        .append(": ").toString());
                carbBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, carbBuilder.length(), 0);
                carbBuilder.append(recipe.simplePrintCarbohydratePerPortion(portions));
                carbBuilder.append(getActivityHelper().getStringResource(R.string.shared_gram));
                setTextView(v, R.id.food_details_nutrition_carbs_left, carbBuilder);

                boolean hasSugar = recipe.getSugarPerPortion() != Double.MIN_VALUE;
                boolean hasFiber = recipe.getFiberPerPortion() != Double.MIN_VALUE;
                // Fibre and sugar share one bracketed line, with ", " only when both exist.
                // Example: "(Fiber: 2g, Sugar: 5g)", with labels from resources.
                if (hasFiber || hasSugar) {
                    SpannableStringBuilder fiberSugarBuilder = new SpannableStringBuilder();
                    fiberSugarBuilder.append("(");
                    if (hasFiber) {
                        fiberSugarBuilder.append(new StringBuilder(String.valueOf(getActivityHelper().getStringResource(R.string.FiberLong)))
                                .append(": ").toString());
                        fiberSugarBuilder.append(recipe.simplePrintFiberPerPortion(portions));
                        fiberSugarBuilder.append(getActivityHelper().getStringResource(R.string.shared_gram));
                    }
                    if (hasFiber && hasSugar)
                        fiberSugarBuilder.append(", ");
                    if (hasSugar) {
                        fiberSugarBuilder.append(new StringBuilder(String.valueOf(getActivityHelper().getStringResource(R.string.SugarLong))).append(": ")
                                .toString());
                        fiberSugarBuilder.append(recipe.simplePrintSugarPerPortion(portions));
                        fiberSugarBuilder.append(getActivityHelper().getStringResource(R.string.shared_gram));
                    }
                    fiberSugarBuilder.append(")");
                    setTextView(v, R.id.food_details_nutrition_carbs_right, fiberSugarBuilder);

                }

                // protein
                SpannableStringBuilder proteinBuilder = new SpannableStringBuilder();
                proteinBuilder.append(new StringBuilder(String.valueOf(getActivityHelper().getStringResource(R.string.ProteinLong))).append(": ").toString());
                proteinBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, proteinBuilder.length(), 0);
                proteinBuilder.append(recipe.simplePrintProteinPerPortion(portions));
                proteinBuilder.append(getActivityHelper().getStringResource(R.string.shared_gram));
                setTextView(v, R.id.food_details_nutrition_protein_left, proteinBuilder);

                // RDI
                boolean isXlarge = false;
                boolean customLayout = false;
                boolean isOld = false;
                LinearLayout holder;
                String sdk = Build.VERSION.SDK;
                // Only an SDK level of exactly 3 selects the old RDI holder.
                if (sdk != null && sdk.equals("3")) {
                    isOld = true;
                }
                // Otherwise it takes the extra-large landscape or portrait holder when the
                // inflated layout variant contains one, and the plain holder if not. Both
                // extra-large holders also select the custom RDI layout.
                if (isOld) {
                    holder = (LinearLayout) v.findViewById(R.id.food_details_rdi_old_holder);
                    holder.setVisibility(View.VISIBLE);
                } else {
                    View holderXlarge = v.findViewById(R.id.food_details_rdi_holder_xlarge);
                    View holderXlargePort = v.findViewById(R.id.food_details_rdi_holder_xlarge_port);
                    if (holderXlarge != null) {
                        holder = (LinearLayout) holderXlarge;
                        isXlarge = true;
                        customLayout = true;
                    }else if(holderXlargePort != null){
                        holder = (LinearLayout) holderXlargePort;
                        isXlarge = true;
                        customLayout = true;
                    }else {
                        holder = (LinearLayout) v.findViewById(R.id.food_details_rdi_holder);
                    }
                }
                holder.addView(createRDIView(ctx, isXlarge, customLayout));

                viewFullButton = (Button) v.findViewById(R.id.food_details_nutrition_viewfull);
                viewFullButton.setText(getActivityHelper().getStringResource(R.string.food_details_view_full));
                viewFullButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showFacts();
                    }
                });

                return v;
            }

        };
    }

    /**
     * Energy for the chosen amount is the per-portion energy times the standard portion count.
     * Example: 200 per portion at 1.5 portions gives 300, truncated to an int for the badge.
     */
    private RDIView createRDIView(Context ctx, boolean isXlarge, boolean customLayout) {
        double energy = recipe.getEnergyPerPortion(ctx) * getNoOfStandardPortions();
        RDIView view;
        if (customLayout)
            view = new RDIView(ctx, R.layout.rdi_view_food_details, false);
        else
            view = new RDIView(ctx);

        // Extra-large layouts get a 78dp badge.
        if (isXlarge)
            view.setBadgePreferredSizeDp(78);
        view.setValue((int) energy, recipe.isKilojoules(ctx));
        RecommendedDailyIntake intake = recipe.getIntake();
        // The total is set only for a positive intake RDI; otherwise the view keeps its own
        // default.
        if (intake != null && intake.getRdi() > 0) {
            view.setTotal(intake.getRdi());
        }
        // Called after the value and total are set.
        view.setup();
        return view;
    }

    /**
     * Shows whether the scanned barcode already maps to this recipe. Only built when isBarcodeScan
     * is true, so barcode is non-null here.
     */
    private FoodDetailsSectionAdapter createBarcodeAdapter() {
        return new FoodDetailsSectionAdapter() {
            @Override
            public void clicked() {
            }

            @Override
            public boolean isEnabled() {
                return false;
            }

            @Override
            public View createView(Context ctx, int position) {
                View v = View.inflate(ctx, R.layout.food_details_barcode_row, null);
                BarcodeItem barcode = Utils.getCurrentBarcodeItem();
                wrongBarcodeButton = (Button) v.findViewById(R.id.food_details_barcode_change);
                wrongBarcodeButton.setText(getActivityHelper().getStringResource(R.string.food_details_barcode_better_match));
                wrongBarcodeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The "better match" button reopens the search input so the user can pick
                        // a different food for the barcode.
                        getActivityHelper().prepareAndShowSearchInputDialog();
                    }
                });
                // Uses the "existing" message only when the barcode's best match is positive and
                // equals this recipe; otherwise the "new" message.
                int i = barcode.getBestMatchRecipeID() > 0 && barcode.getBestMatchRecipeID() == recipe.getID() ? R.string.food_details_barcode_msg_existing
                        : R.string.food_details_barcode_msg_new;
                getHelper().setFormatedTextView(v, R.id.food_details_barcode_msg, i, recipe.getFullTitle());
                return v;
            }
        };
    }

    private static TextView findTextView(View v, int id) {
        return (TextView) v.findViewById(id);
    }

    /**
     * The save button shows the "saving" label only for a save; onDelete passes false and keeps
     * the normal label.
     */
    private void disableUserInput(boolean saving) {
        setUserInputEnabled(false);
        if (saveButton != null && saving)
            saveButton.setText(getActivityHelper().getStringResource(R.string.shared_saving));
    }

    private void enableUserInput() {
        setUserInputEnabled(true);
        if (saveButton != null)
            saveButton.setText(getActivityHelper().getStringResource(R.string.shared_save));
    }

    /**
     * Toggles every stored control. Fields that the current layout never created stay null and are
     * skipped.
     */
    private void setUserInputEnabled(boolean enabled) {
        for (View b : new View[] { saveButton, deleteButton, wrongBarcodeButton, quantityButton, mealButton, btnDescChange, dateButton, viewFullButton,
                submitButton, moreButton, quantityButton }) {
            if (b != null)
                b.setEnabled(enabled);
        }
        if (descEdit != null)
            descEdit.setEnabled(enabled);
    }

    /**
     * True for an existing diary entry, whether known by its server id or only by its local row
     * id.
     */
    private boolean hasEntry() {
        return getEntryID() > 0 || entryLocalID > 0;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // Both the classic menu ids and the action-bar ids lead to the same save and delete
        // handlers.
        switch (item.getItemId()) {
        case R.id.fd_menu_save:
        case R.id.action_save:
            onSave();
            break;
        case R.id.fd_menu_nutritions_facts:
            showFacts();
            break;
        case R.id.fd_menu_photos_upload:
            goCameraUpload();
            break;
        case R.id.fd_menu_delete:
        case R.id.action_delete:
            onDelete();
            break;
        default:
            result = super.onOptionsItemSelected(item);
            break;
        }
        return result;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.food_details, menu);
        menu.findItem(R.id.fd_menu_save).setTitle(getHelper().getStringResource(R.string.shared_save));
        menu.findItem(R.id.fd_menu_nutritions_facts).setTitle(getHelper().getStringResource(R.string.shared_nutrition_facts));
        MenuItem submit = menu.findItem(R.id.fd_menu_photos_upload);
        // Photo upload is hidden without a camera, as the submit button is in the photo row.
        if (!UIUtils.hasCamera(getActivity()))
            submit.setVisible(false);
        else
            submit.setTitle(getHelper().getStringResource(R.string.photos_images_submit));
        MenuItem delete = menu.findItem(R.id.fd_menu_delete);
        // Delete is titled only for an existing entry and hidden otherwise. Either id may be
        // missing from the inflated menu, hence the null checks.
        if (hasEntry()) {
            if (delete != null)
                delete.setTitle(getHelper().getStringResource(R.string.shared_delete));
        } else {
            MenuItem m = menu.findItem(R.id.action_delete);
            if (m != null)
                m.setVisible(false);
            if (delete != null)
                delete.setVisible(false);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Save is disabled until a recipe has loaded.
        menu.findItem(R.id.fd_menu_save).setEnabled(recipe != null);
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Rebuilds the rows from the recipe already held in Utils without fetching. It returns false
     * when that recipe has been cleared. The dialogs call it after changing the shared state.
     */
    public boolean reload() {
        recipe = Utils.getCurrentRecipe();
        if (recipe == null)
            return false;
        setupViews();
        return true;
    }

    /**
     * The saving flag blocks a second save while one runs. Input is disabled and the keyboard
     * hidden before the background task starts.
     */
    private void onSave() {
        if (!saving) {
            saving = true;
            disableUserInput(true);
            getActivityHelper().hideVirtualKeyboard();
            AbstractTask task = new AbstractTask(null, false) {
                @Override
                protected Boolean process(String... params) {
                    return save();
                }

                @Override
                protected void processFinished() {
                    Activity activity = getActivity();
                    // Skips the cleanup and navigation when the activity has gone away during the
                    // save.
                    if (activity == null || activity.isFinishing())
                        return;
                    saving = false;
                    // Shared data is cleared before finishOK, which reads only the meal, kept by
                    // this call.
                    Utils.clearCurrentDataExcludingMeal(false);
                    finishOK();
                }

                @Override
                protected void onError(String errorMsg) {
                    Utils.clearCurrentDataExcludingMeal(false);
                    CounterActivitySupport.handleInitializeError(getActivity(), getActivityHelper().getStringResource(R.string.custom_entry_edit_not_save));
                }
            };
            task.execute();
        }
    }

    /**
     * Writes the current choice either as a saved-meal item (for an editable current meal) or as a
     * diary entry, then updates the scanned barcode's mapping if needed. It returns the meal save
     * result or true on the diary path, and false on any exception.
     */
    private boolean save() {
        try {
            boolean result = true;
            RecipePortion portion = Utils.getCurrentPortion();
            double quantity = getBestQuantity();
            Meal meal = Utils.getCurrentMeal();
            if (meal != null && meal.isEditable()) {
                // A negative id, such as Long.MIN_VALUE when no arguments were given, is passed to
                // MealItem.save as 0.
                if (mealItemID < 0)
                    mealItemID = 0;
                result = MealItem.save(getActivity(), meal.getID(), mealItemID, recipe.getID(), getCurrentPortionDescription(), portion == null ? 0
                        : portion.getId(), quantity);
            } else {
                long entryID = getEntryID();
                // The same clamping of negative ids to 0 for the diary entry id.
                if (entryID < 0)
                    entryID = 0;
                String servingDescription;
                // Without a portion, the source tested here shows the serving size, prefixed by
                // the amount and " x " when the amount is not 1. Other sources use the single or
                // multiple serving string.
                if (portion == null) {
                    if (recipe.getSource() == RecipeSource.Facebook) {
                        servingDescription = quantity == 1 ? getRecipeServingSize() : Utils.printAmountWithFraction(quantity) + " x "
                                + getRecipeServingSize();
                    } else {
                        servingDescription = quantity == 1 ? getHelper().getStringResource(R.string.food_details_current_single_serving) : getHelper()
                                .getFormatedStringResource(R.string.food_details_current_multiple_serving, Utils.printAmountWithFraction(quantity));
                    }
                } else {
                    // For that source, portion -1 with several alternates is converted to the
                    // first alternate when the amount is a whole or quarter multiple of the
                    // serving amount. Example: 60 with serving amount 30 gives 2, and 45 gives
                    // 1.5, both converted; 40 gives 1.33 and stays.
                    if (recipe.getSource() == RecipeSource.Facebook && portion.getId() == -1 && recipe.getAlternatePortions().length > 1) {
                        double num = quantity / recipe.getServingAmount();
                        double fraction = num - Math.floor(num);
                        if (num == Math.round(num) || fraction == .25 || fraction == .5 || fraction == .75) {
                            portion = recipe.getAlternatePortions()[0];
                            quantity = num;
                        }
                    }
                    // Portions with an id above -1 for that source get "amount x size", followed
                    // by ", " and the total serving amount with its unit when the serving amount
                    // is positive.
                    if (recipe.getSource() == RecipeSource.Facebook && portion.getId() > -1) {
                        servingDescription = quantity == 1 ? getRecipeServingSize() : Utils.printAmountWithFraction(quantity) + " x "
                                + getRecipeServingSize();
                        if (recipe.getServingAmount() > 0)
                            servingDescription = servingDescription + ", " + Utils.printDefaultNaturallyRounded(recipe.getServingAmount() * quantity) + " "
                                    + Utils.printMetricUnit(getActivity(), recipe.getServingAmountUnit());
                    } else {
                        // Amounts below 1 use the fraction format with the singular description.
                        // Otherwise the non-fraction format is used, with the singular description
                        // for exactly 1 and the plural for anything else.
                        servingDescription = quantity < 1 ? getHelper().getFormatedStringResource(R.string.food_details_current_single_fraction_serving,
                                Utils.printAmountWithFraction(quantity), Utils.printMetricUnit(getActivity(), portion.getSingleDescription())) : getHelper()
                                .getFormatedStringResource(R.string.food_details_current_single_non_fraction_serving, Utils.printAmountWithFraction(quantity),
                                        Utils.printMetricUnit(getActivity(), quantity == 1 ? portion.getSingleDescription() : portion.getMultipleDescription()));
                    }
                }
                // The entry takes the current date, both ids, the meal type (All becomes
                // Breakfast), the description, and the portion id with 0 for no portion.
                RecipeJournalEntry entry = RecipeJournalEntry.create(getActivity(), Utils.getCurrentDateInt(), entryLocalID, entryID, recipe,
                        getCurrentMealType(), getCurrentPortionDescription(), portion == null ? 0 : portion.getId(), quantity);
                entry.setServingDescription(servingDescription);
                // The row is written to the local provider first, then handed to the service for
                // the journal add.
                updateEntryDb(entry);
                getServiceHelper().startFoodJournalAddItem(getServiceListenerId(), entry);
            }
            BarcodeItem barcode = Utils.getCurrentBarcodeItem();
            // A scanned barcode whose best match is another recipe is re-pointed at this one. A
            // barcode with no stored id is saved as a new record; otherwise the existing record is
            // updated.
            if (barcode != null && barcode.getBestMatchRecipeID() != recipe.getID()) {
                if (barcode.getID() <= 0)
                    BarcodeItem.save(getActivity(), barcode.getCode(), recipe.getFullTitle(), getRecipeServingSize(), recipe.getID(), barcode.getItemType());
                else
                    BarcodeItem.update(getActivity(), barcode.getID(), recipe.getID());

            }

            return result;
        } catch (Exception e) {
            Logger.e(LOG_TAG, e);
        }
        return false;
    }

    /**
     * Reports RESULT_OK to the host, then opens the saved meal when editing one, or refreshes the
     * widget cache and goes to the food journal.
     */
    private void finishOK() {
        getActivity().setResult(Activity.RESULT_OK);
        Meal meal = Utils.getCurrentMeal();
        if (meal != null && meal.isEditable()) {
            Bundle args = new Bundle();
            args.putLong("id", meal.getID());
            getActivityHelper().startFragment(R.id.fragment_saved_meal, args);
        } else {
            CounterApplication.invalidateWidgetCache(getActivity());
            getActivityHelper().goFoodJournal();
        }
    }

    /**
     * Unlike onSave, there is no saving guard, and the save button keeps its label while input is
     * disabled.
     */
    private void onDelete() {
        disableUserInput(false);
        AbstractTask task = new AbstractTask(null, false) {
            @Override
            protected Boolean process(String... params) {
                boolean success = true;
                try {
                    Meal meal = Utils.getCurrentMeal();
                    // A meal item is deleted when an editable meal and a positive item id exist;
                    // otherwise an entry with a positive server id is deleted.
                    if (meal != null && mealItemID > 0 && meal.isEditable())
                        success = MealItem.delete(getActivity(), mealItemID);
                    else if (entryID > 0)
                        success = RecipeJournalEntry.delete(getActivity(), entryID);
                    // The local entry row for entryLocalID and all user stat rows are then
                    // deleted, and the stat cache time is set to 0. This runs after either branch
                    // above.
                    getActivity().getContentResolver().delete(Table.Entry.buildUri(String.valueOf(entryLocalID)), null, null);
                    getActivity().getContentResolver().delete(Table.UserStat.CONTENT_URI, null, null);
                    SettingsManager.setUserStatCacheTime(getActivity(), 0);
                } catch (Exception ex) {
                    Logger.e(LOG_TAG, ex);
                    success = false;
                }
                return success;
            }

            @Override
            protected void processFinished() {
                Utils.clearCurrentDataExcludingMeal(false);
                finishOK();
            }

            @Override
            protected void onError(String errorMsg) {
                Utils.clearCurrentDataExcludingMeal(false);
                CounterActivitySupport.handleInitializeError(getActivity(), getActivityHelper().getStringResource(R.string.food_details_delete_failure));
            }
        };
        task.execute();

    }

    /**
     * Marks the entry Pending before writing. Id 0 means insert, and the new id is read from the
     * second path segment of the returned URI; e.g. a URI ending in /entries/17 gives 17.
     */
    private void updateEntryDb(RecipeJournalEntry entry) {
        entry.setStateFlag(StateFlag.Pending);
        if (entry.getId() == 0) {
            Uri uri = getActivity().getContentResolver().insert(Table.Entry.CONTENT_URI, entry.asContentValues());
            entry.setId(Long.parseLong(uri.getPathSegments().get(1)));
        } else {
            getActivity().getContentResolver().update(Table.Entry.buildUri(String.valueOf(entry.getId())), entry.asContentValues(), null, null);
        }
        ContentValues dayVal = new ContentValues();
        dayVal.put(Table.Day.IS_STUB, false);
        // Also marks the current day's row as no longer a stub.
        getActivity().getContentResolver().update(Table.Day.buildUri(Utils.getCurrentDateInt()), dayVal, null, null);
    }

    /**
     * Used by IngredientDialog to reach the loaded recipe.
     */
    protected Recipe getRecipe() {
        return recipe;
    }

    /**
     * Date picker that starts on the shared current date and reports through the parent fragment's
     * listener. The parent is found through the tag set in showDialog.
     */
    public static class DateDialog extends FoodDetailsDialog {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Calendar dt = Utils.getCurrentDate();
            return new DatePickerDialog(getActivity(), ((FoodDetailsFragment) getParentFragment()).getDateSetListener(), dt.get(Calendar.YEAR),
                    dt.get(Calendar.MONTH), dt.get(Calendar.DAY_OF_MONTH));
        }
    }

    /**
     * Meal chooser starting on the current meal type. A position that maps to no MealType falls
     * back to Lunch.
     */
    public static class MealDialog extends FoodDetailsDialog {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return DialogFactory.createMealDialog(getActivity(), Utils.getCurrentMealType(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int position) {
                    final MealType meal = DialogFactory.fromMealPosition(position);
                    ((FoodDetailsFragment) getParentFragment()).setCurrentMeal(meal == null ? MealType.Lunch : meal);
                }
            });
        }

    }

    
    /**
     * Text input pre-filled from the description button or field. OK passes the text to both
     * setters, and Cancel changes nothing.
     */
    public static class DescriptionDialog extends FoodDetailsDialog {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final FoodDetailsFragment fragment = (FoodDetailsFragment) getParentFragment();
            View textEntryView = View.inflate(getActivity(), R.layout.shared_input_text, null);
            final EditText editText = (EditText) textEntryView.findViewById(R.id.edit_text);
            // getDescription reads the button text when the layout has one, otherwise the inline
            // field.
            editText.setText(fragment.getDescription());
            fragment.getHelper().requestFocus(editText);
            return new AlertDialog.Builder(getActivity()).setTitle(R.string.food_details_description_title).setView(textEntryView)
                    .setPositiveButton(R.string.shared_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The edited text changes the button label and is stored in the shared
                            // search expression.
                            fragment.setDescriptionButtonText(editText.getText().toString());
                            fragment.setCurrentPortionDescription(editText.getText().toString());
                        }
                    }).setNeutralButton(R.string.shared_cancel, null).create();
        }

    }

    
    /**
     * Quantity dialog: the parent fills its view via onPrepareDialogView. OK parses the amount and
     * applies it with the spinner's position.
     */
    public static class QuantityDialog extends FoodDetailsDialog {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            LayoutInflater factory = LayoutInflater.from(getActivity());
            View dialogView = factory.inflate(R.layout.portion_details_quantity_dialog, null);
            final FoodDetailsFragment fragment = (FoodDetailsFragment) getParentFragment();
            fragment.onPrepareDialogView(DIALOG_QUANTITY_CHOICE, dialogView);
            return new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.food_details_serving_title)).setView(dialogView)
                    .setPositiveButton(getString(R.string.shared_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            EditText qt = (EditText) ((AlertDialog) dialog).findViewById(R.id.portion_details_quantity_dialog_amt);
                            Spinner spinner = (Spinner) ((AlertDialog) dialog).findViewById(R.id.portion_details_quantity_dialog_option);
                            // The NULL_DOUBLE sentinel is left in place when parsing fails. That
                            // shows the "not a number" toast and leaves the current amount
                            // unchanged.
                            double val = Utils.NULL_DOUBLE;
                            try {
                                val = Float.parseFloat(qt.getText().toString());
                            } catch (Exception ignore) {
                            }
                            if (val == Utils.NULL_DOUBLE) {
                                Toast.makeText(getActivity(), getString(R.string.food_details_serving_not_a_number), Toast.LENGTH_LONG).show();
                            } else {
                                fragment.setSelectedPortion(val, spinner.getSelectedItemPosition());
                            }
                        }
                    }).setNegativeButton(getString(R.string.shared_cancel), null).create();
        }

        @Override
        public void onResume() {
            super.onResume();
            try {
                // Selects and focuses the amount each time the dialog resumes, so typing replaces
                // the old value; any failure is only logged.
                EditText qt = (EditText) getDialog().findViewById(R.id.portion_details_quantity_dialog_amt);
                qt.selectAll();
                qt.requestFocus();
            } catch (Exception ex) {
                Logger.e(LOG_TAG, ex);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View result = super.onCreateView(inflater, container, savedInstanceState);
            try {
                // Asks for the soft keyboard to be shown with the dialog; any failure is ignored.
                getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            } catch (Exception ex) {
            }
            return result;
        }

    }

    
    /**
     * Lists ingredient titles. Choosing one searches for it, and the position indexes
     * getIngredients, so the titles must come in the same order.
     */
    public static class IngredientDialog extends FoodDetailsDialog {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final FoodDetailsFragment fragment = (FoodDetailsFragment) getParentFragment();
            final Recipe recipe = fragment.getRecipe();
            return new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.recipes_ingredients)).setItems(recipe.getIngredientsTitles(), new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int position) {
                    Bundle args = new Bundle();
                    RecipeIngredient item = recipe.getIngredients().get(position);
                    args.putString("exp", item.getTitle());
                    fragment.getActivityHelper().startFragment(R.id.fragment_standard_search_results, args);
                }
            }).create();
        }
        
    }

    
    /**
     * Chooser for several retail types; the chosen index goes to launchMapSearch(int).
     */
    public static class RetailTypesDialog extends FoodDetailsDialog {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final FoodDetailsFragment fragment = (FoodDetailsFragment) getParentFragment();
            return new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.food_details_find_stores_nearby))
                    .setItems(fragment.getRetailTypeLabels(), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            fragment.launchMapSearch(whichButton);
                        }
                    }).create();
        }

    }

    
    /**
     * Base for all dialogs here. It dismisses the dialog when paused without being removed, so a
     * dialog does not stay open across a pause of its host.
     */
    public static abstract class FoodDetailsDialog extends BaseDialogFragment {
        
        @Override
        public void onPause() {
            super.onPause();
            if (!isRemoving()) {
                Dialog d = getDialog();
                if (d != null) {
                    try {
                        d.dismiss();
                        Log.d(LOG_TAG, "Dismissing...");
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Maps a dialog id to its class and shows it under the tag "dialog" plus the id, e.g.
     * "dialog4". An unknown id throws IllegalArgumentException.
     */
    private void showDialog(int id) {
        BaseDialogFragment dialog;
        switch (id) {
        case DIALOG_DATE_CHOICE:
            dialog = new DateDialog();
            break;
        case DIALOG_MEAL_CHOICE:
            dialog = new MealDialog();
            break;
        case DIALOG_QUANTITY_CHOICE:
            dialog = new QuantityDialog();
            break;
        case DIALOG_DESCRIPTION_CHOICE:
            dialog = new DescriptionDialog();
            break;
        case DIALOG_RETAIL_TYPES:
            dialog = new RetailTypesDialog();
            break;
        case DIALOG_INGREDIENT_CHOICE:
            dialog = new IngredientDialog();
            break;
        default:
            throw new IllegalArgumentException("Dialog id is not supported");
        }
        // Stores this fragment's tag so the dialog's getParentFragment can find this fragment.
        dialog.setParentFragmentTag(getTag());
        dialog.show(getActivity().getSupportFragmentManager(), "dialog" + id);
    }

    protected void onPrepareDialogView(int id, View view) {
        switch (id) {
        case DIALOG_QUANTITY_CHOICE:
            EditText qt = (EditText) view.findViewById(R.id.portion_details_quantity_dialog_amt);
            // Pre-fills the amount with the current quantity printed by
            // Utils.printNaturallyRounded.
            qt.setText(getCurrentShortQuantityString());
            Button plus = (Button) view.findViewById(R.id.portion_details_quantity_dialog_add);
            plus.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The amount field is found through the button's parent, so it must sit in the
                    // same parent view.
                    EditText qt = (EditText) ((View) v.getParent()).findViewById(R.id.portion_details_quantity_dialog_amt);
                    try {
                        double val = Double.parseDouble(qt.getText().toString());

                        // Plus steps up the fractional ladder 0.1, 0.25, 0.5, 1; any other value
                        // gains 1, e.g. 0.3 becomes 1.3 and 2 becomes 3. Text that does not parse
                        // is left unchanged.
                        if (val == .1) {
                            qt.setText("0.25");
                        } else if (val == .25) {
                            qt.setText("0.5");
                        } else if (val == .5) {
                            qt.setText("1");
                        } else {
                            qt.setText(simplePrint(1 + val));
                        }
                        qt.selectAll();
                    } catch (Exception ignore) {
                    }
                }

            });
            Button minus = (Button) view.findViewById(R.id.portion_details_quantity_dialog_subtract);
            minus.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    EditText qt = (EditText) ((View) v.getParent()).findViewById(R.id.portion_details_quantity_dialog_amt);
                    try {
                        double val = Double.parseDouble(qt.getText().toString());
                        // Minus subtracts 1 above 1, e.g. 2.5 becomes 1.5, then steps down 1, 0.5,
                        // 0.25, 0.1. Values such as 0.3 or 0.1 are left as they are.
                        if (val > 1.0) {
                            qt.setText(simplePrint(val - 1.0));
                        } else if (val == 1.0) {
                            qt.setText("0.5");
                        } else if (val == .5) {
                            qt.setText("0.25");
                        } else if (val == .25) {
                            qt.setText("0.1");
                        }
                        qt.selectAll();
                    } catch (Exception ignore) {
                    }
                }

            });

            Spinner spinner = (Spinner) view.findViewById(R.id.portion_details_quantity_dialog_option);
            // Fills the portion spinner with the recipe's alternates and selects the current one.
            setPortionOptions(spinner);
            break;
        }
    }

    /**
     * Builds the spinner entries from the shared recipe's alternate portions. It preselects the
     * current portion, or the recipe default when none is set, falling back to index 0 when no
     * alternate matches.
     */
    private void setPortionOptions(Spinner spinner) {
        Recipe currentRecipe = Utils.getCurrentRecipe();
        RecipePortion[] alternatePortions = currentRecipe.getAlternatePortions();
        RecipePortion defaultPortion = Utils.getCurrentPortion();
        long defaultPortionID;
        if (defaultPortion == null) {
            defaultPortionID = currentRecipe.getDefaultPortionID();
        } else {
            defaultPortionID = defaultPortion.getId();
        }
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(spinner.getContext(), android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        int defaultIndex = 0;
        if (alternatePortions.length > 0) {
            for (int i = 0; i < alternatePortions.length; i++) {
                if (alternatePortions[i].getId() == defaultPortionID) {
                    defaultIndex = i;
                }
                String text = Utils.printMetricUnit(getActivity(), alternatePortions[i].getDescription());
                // For the source tested here, a leading "1 " is stripped from the label.
                if (recipe.getSource() == RecipeSource.Facebook && text.startsWith("1 "))
                    text = text.substring(2);
                // Portions other than -1 get the recipe's serving amount and unit in brackets when
                // that amount is positive.
                if (alternatePortions[i].getId() != -1 && recipe.getServingAmount() > 0) {
                    text = text + " (" + Utils.printNaturallyRounded(recipe.getServingAmount()) + Utils.printMetricUnit(getActivity(), recipe.getServingAmountUnit()) + ")";
                }
                adapter.add(text);
            }
        } else {
            // With no alternates there is a single "serving" entry, with the separated serving
            // size in brackets when known, and the spinner is disabled.
            String servingSize = currentRecipe.getSeparatedServingSize();
            adapter.add(getActivityHelper().getStringResource(R.string.serving) + " " + (servingSize == null ? "" : "(" + servingSize + ")"));
            spinner.setEnabled(false);
        }
        spinner.setAdapter(adapter);
        if (defaultIndex > 0) {
            spinner.setSelection(defaultIndex);
        }
    }

    /**
     * Formats the shared date in GMT with the localised pattern. It returns false when the button
     * does not exist or formatting fails, which tells callers to reload instead.
     */
    private boolean updateDateButton() {
        try {
            if (dateButton != null) {
                SimpleDateFormat fmt = new SimpleDateFormat(getActivityHelper().getStringResource(R.string.EEEEMMMMdd));
                fmt.setTimeZone(Utils.GMT);
                dateButton.setText(fmt.format(Utils.getCurrentDateTime()));

                return true;
            }
        } catch (Exception ignore) {
        }
        return false;
    }

    public DatePickerDialog.OnDateSetListener getDateSetListener() {
        return new DatePickerDialog.OnDateSetListener() {
            // The calendar is cleared first so the time fields are zero; the month is zero-based
            // as the DatePicker delivers it.
            public void onDateSet(DatePicker view, int year, int month, int day) {
                Calendar c = new GregorianCalendar();
                c.clear();
                c.set(year, month, day);
                Utils.setCurrentDate(c);
                // When the button cannot be updated, the rows are rebuilt so the new date is
                // shown.
                if (!updateDateButton())
                    reload();
            }
        };
    }

    /**
     * Shows the current meal type, with All shown as Breakfast, and returns false when there is no
     * button or the update throws.
     */
    private boolean updateMealButton() {
        try {
            if (mealButton != null) {
                mealButton.setText(getCurrentMealType().toString(getActivity()));
                return true;
            }
        } catch (Exception ignore) {
        }
        return false;
    }

    final void setCurrentMeal(MealType type) {
        Utils.setCurrentMealType(type);
        if (!updateMealButton()) // button might be hidden
            reload();
    }

    /**
     * Prefers the recipe's serving size and falls back to the separated serving size when it is
     * null.
     */
    private String getRecipeServingSize() {
        return recipe.getServingSize() != null ? recipe.getServingSize() : recipe.getSeparatedServingSize(); 
    }

    /**
     * Builds the serving text for the serving row. It uses the same branches as save(), except
     * that the serving amount goes in brackets and the portion -1 conversion is not applied.
     */
    private String getCurrentQuantityString() {
        String text;
        RecipePortion portion = Utils.getCurrentPortion();
        double quantity = getBestQuantity();
        if (portion == null) {
            if (recipe.getSource() == RecipeSource.Facebook) {
                text = quantity == 1 ? getRecipeServingSize() : Utils.printAmountWithFraction(quantity) + " x " + getRecipeServingSize();
            } else {
                text = quantity == 1 ? getActivityHelper().getStringResource(R.string.food_details_current_single_serving) : getActivityHelper()
                    .getFormatedStringResource(R.string.food_details_current_multiple_serving, Utils.printAmountWithFraction(quantity));
            }
        } else {
            if (recipe.getSource() == RecipeSource.Facebook && portion.getId() > -1) {
                text = quantity == 1 ? getRecipeServingSize() : Utils.printAmountWithFraction(quantity) + " x " + getRecipeServingSize();
                if (recipe.getServingAmount() > 0)
                    text += " (" + Utils.printDefaultNaturallyRounded(recipe.getServingAmount() * quantity) + " "
                            + Utils.printMetricUnit(getActivity(), recipe.getServingAmountUnit()) + ")";
            } else {
                text = quantity < 1 ? getActivityHelper().getFormatedStringResource(R.string.food_details_current_single_fraction_serving,
                        Utils.printAmountWithFraction(quantity), Utils.printMetricUnit(getActivity(), portion.getSingleDescription())) : getActivityHelper()
                        .getFormatedStringResource(R.string.food_details_current_single_non_fraction_serving, Utils.printAmountWithFraction(quantity),
                                Utils.printMetricUnit(getActivity(), quantity == 1 ? portion.getSingleDescription() : portion.getMultipleDescription()));
            }
        }
        return text;
    }

    private static String simplePrint(double value) {
        return Utils.printNaturallyRounded(value);
    }

    private double getBestQuantity() {
        return Utils.getBestCurrentPortionAmount();
    }

    private String getCurrentShortQuantityString() {
        return simplePrint(getBestQuantity());
    }

    /**
     * All is not a real meal slot for an entry, so it becomes Breakfast.
     */
    private MealType getCurrentMealType() {
        MealType result = Utils.getCurrentMealType();
        if (result == MealType.All) {
            result = MealType.Breakfast;
        }
        return result;
    }

    /**
     * The shared search expression doubles as the item description. With none set, the recipe's
     * long title is used.
     */
    private String getCurrentPortionDescription() {
        String result = Utils.getCurrentSearchExpression();
        if (result == null) {
            result = recipe.getLongTitle();
        }
        return result;
    }

    /**
     * Null or whitespace-only text is ignored, so the previous description stays.
     */
    void setCurrentPortionDescription(String value) {
        if (value != null && !value.trim().isEmpty()) {
            Utils.setCurrentSearchExpression(value);
        }
    }

    /**
     * The amount is always applied. The portion changes only when the position is within the
     * alternates, and the rows are then rebuilt to show it.
     */
    final void setSelectedPortion(double amount, int alternatePortionPosition) {
        Utils.setCurrentPortionAmount(amount);
        Recipe recipe = Utils.getCurrentRecipe();
        RecipePortion[] alternatePortions = recipe.getAlternatePortions();
        if (alternatePortions.length > alternatePortionPosition) {
            Utils.setCurrentPortion(alternatePortions[alternatePortionPosition]);
        }
        reload();
    }

    /**
     * Passes the current title and subtitle on to the full nutrition facts screen.
     */
    private void showFacts() {
        Bundle args = new Bundle();
        args.putCharSequence("subtitle", getActivityHelper().getSubTitle());
        args.putCharSequence("title", getActivityHelper().getTitle());
        getActivityHelper().startFragment(R.id.fragment_details, args);
    }

    /**
     * Turns the amount in the chosen portion into standard portions: grams of the portion divided
     * by grams per standard portion, times amount, divided by the portion's default amount.
     * Example: 240 g, 100 g per portion, amount 2 and default 1 give 4.8. With no portion or a
     * zero weight the raw amount is returned.
     */
    private double getNoOfStandardPortions() {
        double quantity = getBestQuantity();
        RecipePortion portion = Utils.getCurrentPortion();
        if (portion != null && portion.getGramWeight() > 0) {
            Recipe recipe = Utils.getCurrentRecipe();
            // For the source tested here with a positive serving amount, that amount replaces
            // grams per portion; e.g. 240 / 30 * 1 / 1 gives 8.
            if (recipe.getSource() == RecipeSource.Facebook && recipe.getServingAmount() > 0) {
                quantity = portion.getGramWeight() / recipe.getServingAmount() * quantity / portion.getDefaultAmount();
            } else {
                quantity = portion.getGramWeight() / recipe.getGramsPerPortion() * quantity / portion.getDefaultAmount();
            }
        }
        return quantity;
    }

    /**
     * Defaults to replacing the top of the stack.
     */
    private void newSearch(String exp) {
        newSearch(exp, true);
    }

    private void newSearch(String exp, boolean doFinish) {
        newSearch(exp, doFinish, false);
    }

    /**
     * replace_top carries doFinish, and the manufacturer flag picks the tag picker instead of
     * standard search results.
     */
    private void newSearch(String exp, boolean doFinish, boolean isManufacturerName) {
        Bundle args = new Bundle();
        args.putBoolean("replace_top", doFinish);
        args.putString("exp", exp);
        getActivityHelper().startFragment(isManufacturerName ? R.id.fragment_manufacturer_tag_pick : R.id.fragment_standard_search_results, args);
    }

    @Override
    public String getAdvertisingChannel(PushSettings settings) {
        // Null settings give null; otherwise the settings supply the value for this activity.
        return settings == null ? null : settings.getAdvertisingChannel(getActivity());
    }

    @Override
    public String getKeywords(PushSettings settings) {
        return settings == null ? null : settings.getKeywords(getActivity());
    }

    @Override
    public String getWebEquivalentUrl(PushSettings settings) {
        // Reads the ID argument again, defaulting to 0, and returns null when it is not positive.
        long rid = getArguments().getLong("id", 0);
        return rid <= 0 ? null : getActivityHelper().getFormatedStringResource(R.string.food_details_web_equivalent_url, rid);
    }

    public void onRecipeImageClick(View view) {
    }
    
    /**
     * Analytics path: "recipe" for isRecipeSourceMD recipes, and "food" otherwise or before a
     * recipe is loaded.
     */
    protected String getTrackUrlPath() {
      return (recipe != null && recipe.isRecipeSourceMD()) ? "recipe" : "food";
    }

    /**
     * Null text throws. The button is looked up in the activity's views, so nothing happens when
     * the layout uses the inline field.
     */
    final void setDescriptionButtonText(String text) {
        if (text == null)
            throw new IllegalArgumentException("Description text can't be null");
        View view = getActivity().findViewById(R.id.food_details_description_change);
        if (view != null)
            ((Button) view).setText(text);
    }
    
    /**
     * Reads the description button when the layout has one; otherwise it reads the descEdit field.
     */
    private String getDescription() {
        View view = getActivity().findViewById(R.id.food_details_description_change);
        return view != null ? ((Button) view).getText().toString() : descEdit.getText().toString();
    }
    
    @Override
    public boolean hasCommonMenu() {
      // Large screens get the common menu and no close button; hasCloseButton below returns the
      // opposite.
      return UIUtils.isLargeScreen(getActivity());
    }
    
    @Override
    public boolean hasCloseButton() {
      return !UIUtils.isLargeScreen(getActivity());
    }
}
