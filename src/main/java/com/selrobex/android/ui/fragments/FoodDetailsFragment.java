/*
 * Shows one food or recipe as a vertical stack of row views and lets the user choose a serving and
 * amount, date, meal and description, then save to the diary, a saved meal or a meal plan, or
 * delete. C2 reads the ids and context flags from the arguments bundle, and loadViewData loads the
 * recipe, meal type options and RDI defaults. setupViews then builds ListRow objects and turns
 * them into views under body. The serving state lives lazily in currentPortion and portionAmount;
 * nutrition text, the RDI badge, saves and results all read it through getCurrentPortion and
 * getPortionAmount. Saves run as async tasks whose callbacks toggle isSaving and move to another
 * screen on success. The dialogs are static nested classes that find this fragment again through a
 * target fragment tag.
 */
package com.selrobex.android.ui.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.TwoLineListItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selrobex.android.ListRow;
import com.selrobex.android.R;
import com.selrobex.android.analytics.AnalyticsTracker;
import com.selrobex.android.dialogs.MealPickerDialog;
import com.selrobex.android.domain.BarcodeEntry;
import com.selrobex.android.domain.Defaults;
import com.selrobex.android.domain.FoodBase;
import com.selrobex.android.domain.FoodEntry2;
import com.selrobex.android.domain.Meal;
import com.selrobex.android.domain.MealItem;
import com.selrobex.android.domain.MealPlanEntry;
import com.selrobex.android.domain.MealType;
import com.selrobex.android.domain.Portion;
import com.selrobex.android.domain.Recipe;
import com.selrobex.android.domain.RecipeCollection;
import com.selrobex.android.domain.RecipeIngredient;
import com.selrobex.android.domain.RecipeStep;
import com.selrobex.android.domain.RetailType;
import com.selrobex.android.gallery.RemoteImageView;
import com.selrobex.android.RdiRepository;
import com.selrobex.android.settings.UserSettings;
import com.selrobex.android.task.AsyncCallbacks.TaskCallback;
import com.selrobex.android.task.BarcodeSaveTask;
import com.selrobex.android.task.DeleteRequestTask;
import com.selrobex.android.task.DiaryAddTask;
import com.selrobex.android.task.FoodSaveTask;
import com.selrobex.android.task.MealSaveTask;
import com.selrobex.android.task.SavedMealSaveTask;
import com.selrobex.android.ui.ScreenInfo;
import com.selrobex.android.ui.activity.HostActivity;
import com.selrobex.android.util.AppSettings;
import com.selrobex.android.util.Broadcasts;
import com.selrobex.android.util.DebugLog;
import com.selrobex.android.util.ViewUtils;
import com.selrobex.android.widget.RdiView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Almost all state sits in instance fields filled from the arguments bundle. Long.MIN_VALUE and
 * Double.MIN_VALUE act as "not set yet" sentinels and are compared by equality.
 */
@SuppressWarnings("deprecation")
public class FoodDetailsFragment extends AbstractFragment {
	public FoodDetailsFragment() {
		// Hands the screen descriptor from ScreenInfo to the base fragment.
		super(ScreenInfo.Companion.getFoodImageCaptureScreen());
	}

    /**
     * Public so the static DateDialog can get a listener from its target fragment; each pick is
     * forwarded to datePicked.
     */
    public DatePickerDialog.OnDateSetListener createDateListener() {        
        return (dp, year, month, day) -> datePicked(dp, year, month, day);
    }

    private Recipe food;
    /**
     * Stays Long.MIN_VALUE when there are no arguments; C2 navigates back for any value of zero or
     * less.
     */
    private long recipeId = Long.MIN_VALUE;
    private long entryId = Long.MIN_VALUE;
    private long mealItemId = Long.MIN_VALUE;
    /**
     * Zero means no local diary entry. hasDiaryEntry counts a positive entryId or a positive
     * entryLocalId as an existing entry.
     */
    private long entryLocalId = 0;
    private Meal meal;
    private MealType mealType;
    /**
     * Filled by loadViewData and handed to MealDialog; isDataLoaded needs it to be non-null.
     */
    private List<MealType> mealTypeOptions;
    /**
     * Null until chosen; getCurrentPortion replaces null with the food's default portion on first
     * read.
     */
    private Portion currentPortion;
    /**
     * Double.MIN_VALUE marks "not computed"; getPortionAmount works out the real value once, and
     * setPortion overwrites it later.
     */
    private double portionAmount = Double.MIN_VALUE;
    private String description;
    private boolean isEditable = true;
    private int recipePage;
    private int recipeIndex;
    
    private boolean isFromMultiAdd = false;

    /**
     * Selects the spinner-based serving row in ServingSection. While it is true, setPortion
     * changes values without reloading the view data.
     */
    private boolean isSummaryMode = true;
    private boolean isFromCookbookIngredient = false;
    private boolean isFromCookbookAddFood = false;
    private boolean isFromCookTab;
    private boolean isFromMealPlan;
    private boolean isFromEditPlannedEntry;
    private int mealPlanDayOfWeek;
    private int mealPlanEditPosition;
    private MealPlanEntry mealPlanEntry;
    private boolean goHomeOnClose;
    private boolean shouldShowDeleteIcon;

    /**
     * Container that setupViews empties and refills with one view per row, plus dividers.
     */
    @BindView
    ViewGroup body;
    /**
     * Widget references are captured as rows are built. They stay null when the matching row is
     * absent from the current layout, and setControlsEnabled skips null entries.
     */
    private Button descriptionButton;
    private EditText descriptionEditText;
    private Button dateButton;
    private Button mealButton;
    private Button portionChangeButton;
    private Button rdiButton;
    private Button viewFullButton;
    private Button barcodeChangeButton;
    private Button shareButton;
    private Button saveButton;
    private Button deleteButton;
    /**
     * Set in each save callback's onStart and cleared in its onResult. canSave refuses while it is
     * true, and X2 will not re-enable controls during a save.
     */
    private boolean isSaving = false;
    /**
     * RDI defaults for the current date; the RDI badge and the meal idea percentages divide by its
     * total energy.
     */
    private Defaults rdiSettings;
    
    @Override
    public void C2(Bundle savedInstanceState) {
    	// Reads every navigation argument first, so the checks and registration below see the
    	// final ids.
    	super.C2(savedInstanceState);
    	Bundle b = E1();
    	if (b != null) {
	        this.recipeId = b.getLong("foods_recipe_id");
	        b.getString("quick_picks_search_exp");
	
	        this.recipeIndex = b.getInt("foods_recipe_index");
	        this.recipePage = b.getInt("foods_recipe_page");
	        
	        int meal = b.getInt("foods_meal_type", Integer.MIN_VALUE);
	        // Integer.MIN_VALUE means the key is missing, which falls back to Breakfast; a stored
	        // ordinal such as 2 goes through fromOrdinal.
	        this.mealType = meal == Integer.MIN_VALUE ? MealType.valueOf(MealType.Breakfast.toString()) : MealType.helper.fromOrdinal(meal);
	        
	        this.mealItemId = b.getLong("foods_meal_item_id");
	        this.meal = (Meal) b.getParcelable("parcelable_meal");
	        this.isEditable = b.getBoolean("foods_edit_mode", true);
	        this.entryId = b.getLong("foods_entry_id");
	        this.entryLocalId = b.getLong("foods_entry_local_id");
	        this.isFromMultiAdd = b.getBoolean("others_is_from_multi_add", false);
	        this.isFromCookbookIngredient = b.getBoolean("is_from_cookbook_ingredient_details", false);
            this.isFromCookbookAddFood = b.getBoolean("is_from_cookbook_add_new_food", false);
            this.isFromCookTab = b.getBoolean("is_from_cook_tab", false);
            this.isFromMealPlan = b.getBoolean("meal_plan_is_from_meal_plan", false);
            this.isFromEditPlannedEntry = b.getBoolean("is_from_edit_planned_entry", false);
            this.mealPlanEditPosition = b.getInt("meal_plan_edit_entry_position", Integer.MIN_VALUE);
            this.mealPlanEntry = (MealPlanEntry) b.getParcelable("meal_plan_edit_entry");
            this.goHomeOnClose = b.getBoolean("others_go_home_on_close", false);
            this.shouldShowDeleteIcon = b.getBoolean("others_should_show_delete_icon");
	        this.mealPlanDayOfWeek = b.getInt("meal_plan_day_of_week");
    	}
		// getLong returns 0 for a missing key and recipeId stays Long.MIN_VALUE without a bundle,
		// so both cases navigate back. Execution still continues to the registration below, which
		// keeps it paired with the unregister in H2.
		if (recipeId <= 0) {
			if (isDebugEnabled()) DebugLog.INSTANCE.log("FoodDetailsFragment", "DA inside oncreate inside if condition with recipeId: " + recipeId);
			navigateBack(null);
		}
		if (isDebugEnabled()) DebugLog.INSTANCE.log("FoodDetailsFragment", "DA inside oncreate with recipeId: " + recipeId);

    	Broadcasts broadcasts = Broadcasts.INSTANCE;
        // Registered here and unregistered in H2, so the receiver lives as long as the fragment
        // between those two calls.
        Broadcasts.registerReceiver(z1(), this.recipeReceiver, broadcasts.getReceiverFilter());
        isSaving = false;
    }
    
    /**
     * On each broadcast, compares the broadcast recipe id with the recipeId held at that moment,
     * after a DeleteRequestTask finishes. The callback is kept in recipeLoadCallback.
     */
    private BroadcastReceiver recipeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			long updatedId = intent.getLongExtra("foods_recipe_id", Long.MIN_VALUE);
			
			// A missing extra yields Long.MIN_VALUE, which matches only when recipeId was never
			// set from the arguments.
			recipeLoadCallback = new FoodClearCallback(updatedId, recipeId);
			new DeleteRequestTask(recipeLoadCallback, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
    };
    
    private FoodClearCallback recipeLoadCallback;
    
    /**
     * onResult does nothing when z1() returns null or the ids differ. For example, broadcast id 42
     * with recipeId 42 clears and reloads, while broadcast id 7 is ignored. Exceptions from the
     * reload are caught and dropped.
     */
    private class FoodClearCallback implements TaskCallback<Void> {
    	private long requestedId;
    	private long currentId;
    	
    	public FoodClearCallback(long u, long c) {
    		this.requestedId = u;
    		this.currentId = c;
    	}
    	
		@Override public void onStart() { }

		@Override public void onCancel() { }

		@Override
		public void onResult(Void result) {
			if (z1() == null) return;
			if (this.requestedId != this.currentId) return;
			
			try {
		        // Passes food != null so clearFood releases the cache handle only when there is a
		        // loaded food to release it from.
		        clearFood(food != null);
		        reloadViewData();
			} catch (Exception e) { }
		}    	
    }
    
    private void clearFood(boolean releaseHandle) {
    	// Precondition: releaseHandle must be false when food is null, because the handle is read
    	// from food.
    	if (releaseHandle) {
	        food.getCacheHandle(z1()).release();
    	}
        
        this.food = null;
    }

    private Recipe getCurrentFood() {
    	return food;
    }
    
    @Override
	public AbstractFragment.FragmentState loadViewData(Context appContext) {
    	Recipe.RecipeLoader lc = Recipe.loader; 
        this.food = lc.load(appContext, recipeId);
        lc.prefetch(appContext, this.recipeId);
        
        mealTypeOptions = MealType.helper.getAll(appContext);

        if (food.isUnavailable()) {
        	return AbstractFragment.FragmentState.EmptyResults.create();
        }
        
        setScreenTrackingInfo(getItemType(), (this.food == null ? null : this.food.getDefaultDescription()));
        
        Bundle b = E1();
        // When editing an existing entry, restore its description.
        if (b != null) {
	        // A local entry id wins over the meal context: the stored entry's description is used
	        // when the entry loads. Otherwise, inside a meal, the description comes from the
	        // action bar title argument.
	        if (this.entryLocalId != 0) {
	            FoodEntry2 e = FoodEntry2.loader.load(appContext, this.entryLocalId);
	            if (e != null)
	                this.description = e.getDescription();
	        } else if (this.meal != null) {
		        this.description = b.getString("others_action_bar_title");
		        if(isDebugEnabled())
		        	DebugLog.INSTANCE.log("FoodDetailsFragment", "DA is inspecting bug in portionDescription, after going to food details: "+ description);
	        }

	        long portionId = b.getLong("foods_portion_id", Long.MIN_VALUE);
	        // Long.MIN_VALUE marks a missing key. Any id from -1 upward, such as -1 or 0, is
	        // looked up, and an id not among the servings leaves currentPortion null, so the
	        // default portion applies later.
	        if (portionId >= -1) {	
	        	this.currentPortion = findPortionById(portionId);
	        }
        }
        
        int date = AppSettings.formatHelper.getCurrentDateId();
        // RDI defaults are taken for today's date id, not for the date picked in the diary row.
        rdiSettings = RdiRepository.forDate(date).getDefaults();
        return super.loadViewData(appContext);
    }
    
    @Override public void onCreateOptionsMenu(Menu mi, MenuInflater mm) {
        super.onCreateOptionsMenu(mi, mm);
        // Adds the save and delete actions; U2 decides which of them are visible.
        mm.inflate(R.menu.food_details, mi);
    }

	@Override
	public void H2() {
		if(isDebugEnabled()) DebugLog.INSTANCE.log("FoodDetailsFragment", "DA is inspecting delay in onDestroy before unRegister");
		// Pairs with the registerReceiver call in C2; runs before super.H2().
		Broadcasts.unregisterReceiver(z1(), this.recipeReceiver);
		if(isDebugEnabled()) DebugLog.INSTANCE.log("FoodDetailsFragment", "DA is inspecting delay in onDestroy after unRegister");
		super.H2();
	}
	
	@Override
	public boolean isDataLoaded() {
        // All three values loadViewData fills must be present; an unavailable food leaves
        // rdiSettings unset on a first load.
        return this.food != null && this.rdiSettings != null && this.mealTypeOptions != null;
	}
    
    /** Get the item type to pass to the superclass. */
    protected String getItemType() {
    	Recipe r = food;
    	// Returns "recipe" only when a food is loaded and is a recipe; with no food it returns
    	// "food".
    	return (r != null && r.isRecipe()) ? "recipe" : "food";
    }
    
    private void setMenuItemVisible(Menu m, int itemId, boolean v) {
    	// Tolerates a null menu and a menu that lacks the item.
    	if (m == null) return;
        MenuItem mi = m.findItem(itemId);
        if (mi != null)
            mi.setVisible(v);
    }

    @Override public void U2(Menu menu) {
        super.U2(menu);
        // Delete follows shouldHideDelete, and save is hidden in cook tab mode.
        setMenuItemVisible(menu, R.id.action_delete, !this.shouldHideDelete());
        setMenuItemVisible(menu, R.id.action_save, !this.isCookTabMode());
    }

    @Override public boolean Q2(MenuItem item) {
        // Menu save and delete go through the same saveEntry and deleteEntry methods as the row
        // buttons.
        switch (item.getItemId()) {
        case R.id.action_save:
            saveEntry();
            return true;
        	
        case R.id.action_delete:
            deleteEntry();
            return true;
        	
        default:
            return super.Q2(item);
        }
    }
    
    @Override
    public void X2() {
        super.X2();

        // Don't re-enable anything that is currently saving
        if (!this.isSaving) {
            // After a pause disabled the controls, this re-enables them unless a save task is
            // still running.
            enableEditing();
        }
    }
    
    @Override public void onPause() {
    	super.onPause();
        // setSavingState disables the controls whatever the flag is; the flag only decides whether
        // the save label switches to the saving text.
        setSavingState(this.isSaving);
    }
    
    @Override
	public void onStop() {
        // When detached, returns before super.onStop() and before touching any views.
        if (!isFragmentAttached())
            return;

        super.onStop();
        
        // Unlike X2, this re-enables controls without checking isSaving.
        enableEditing();
    }

    @Override public String getActionBarSubTitle() {
    	// Priority order: with no food, a non-empty subtitle argument or the generic title; a
    	// recipe gets the recipe title string; a food with a subtitle shows that subtitle;
    	// anything else gets the generic title.
    	Bundle b = E1();
        Recipe r = this.food;
        
        if (r == null) {
        	if (b != null && !TextUtils.isEmpty(b.getString("others_action_bar_sub_title"))) {
        		if(isDebugEnabled()) DebugLog.INSTANCE.log("FoodDetailsFragment", "DA inside getActionBarSubTitle, value: "+ b.getString("others_action_bar_sub_title"));
        		return b.getString("others_action_bar_sub_title");
        	} else
        		return getString(R.string.food_details_title);
        } else if (r.isRecipe()) {
            return getString(R.string.recipes_detail_title);
        } else if (food.hasSubtitle()) {
        	return food.getSubtitle();
        }

        return getString(R.string.food_details_title);
    }

    @Override public String getActionBarTitle() {
    	Bundle b = E1();
        FoodBase r = this.food;
        
        // With no food, the title argument is used (null when the key is absent), or "" when there
        // is no bundle at all.
        if (r == null) {
        	if(b == null) 
        		return "";
        	else 
        		return b.getString("others_action_bar_title");
        }
        
        return r.getTitle();
    }

    @Override protected void setupViews() {
        super.setupViews();
        // Returns early when f2() yields null, before touching the host activity.
        if (f2() == null)
            return;
        
        HostActivity hostActivity = getHostActivity();
        hostActivity.setCurrentFragment(this);
        
        // With no loaded food, the host activity is finished instead of showing an empty screen.
        if (food == null) {
            hostActivity.finish();
            return;
        }
        
        ListRow[] sectionAdapters = this.buildSectionAdapters(this.food);

        // Every call rebuilds all rows from scratch, so row views and the widget fields they
        // capture are replaced each time.
        this.body.removeAllViews();

        for (int rs = 0; rs < sectionAdapters.length; ++rs) {
            ListRow r = sectionAdapters[rs];
            this.body.addView(r.createView(hostActivity, rs));

            // Divider between two consecutive non-heading rows
            if (rs + 1 < sectionAdapters.length && !(sectionAdapters[rs + 1] instanceof HeadingSectionAdapter)
            		&& !(sectionAdapters[rs] instanceof HeadingSectionAdapter)) {
            	ImageView dividerImageView = new ImageView(hostActivity);
                int colorResource = ViewUtils.instance.resolveThemeResId(hostActivity, R.attr.separatorLineColor);
                dividerImageView.setBackgroundResource(colorResource);
                dividerImageView.setMinimumHeight(1);
                this.body.addView(dividerImageView);
            }
        }

        // A food view is tracked on every call, including rebuilds from setMealType.
        AnalyticsTracker.getInstance().trackFoodView(hostActivity, food.getLabel(), food.getId(), food.isRecipe());
    }

    private ListRow[] buildSectionAdapters(Recipe recipe) {
    	if (isDebugEnabled()) DebugLog.INSTANCE.log("FoodDetailsFragment", "DA is checking getSectionAdapers");
    	// Any of the three cookbook or cook tab flags selects the cookbook layout even for a
    	// recipe; otherwise the recipe or food layout is used.
    	return !isFromCookbookIngredient && !isFromCookbookAddFood && !isFromCookTab
    			? recipe.isRecipe() ? buildRecipeSectionAdapters(recipe) : buildFoodSectionAdapters(recipe)
    			: buildCookbookSectionAdapters();
    }

    /**
     * Row order: title, ingredients, directions, nutrition, then meal ideas when the recipe has
     * them, the add rows with a serving row, and related collections when present.
     */
    private ListRow[] buildRecipeSectionAdapters(Recipe recipe) {
    	if (isDebugEnabled()) DebugLog.INSTANCE.log("FoodDetailsFragment", "DA is checking RecipeDetailsSectionAdapters");
    	FragmentActivity activity = z1();
    	ArrayList<ListRow> sectionAdapters = new ArrayList<>();
    	sectionAdapters.add(new RecipeTitleSection());
    	String ingredientsHeading = getString(R.string.recipes_ingredients);
    	int ingredientsIcon = ViewUtils.instance.resolveThemeResId(activity, R.attr.icon_bw_ingredients);
    	sectionAdapters.add(new HeadingSectionAdapter(ingredientsHeading, ingredientsIcon));
    	List<RecipeIngredient> ingredients = recipe.getIngredients();
    	sectionAdapters.add(new IngredientsSection(ingredients));
    	String directionsHeading = getString(R.string.recipes_directions);
    	int directionsIcon = ViewUtils.instance.resolveThemeResId(activity, R.attr.icon_bw_directions);
    	sectionAdapters.add(new HeadingSectionAdapter(directionsHeading, directionsIcon));
    	List<RecipeStep> steps = recipe.getSteps();
    	sectionAdapters.add(new RecipeStepSection(steps));
    	String nutritionHeading = getString(R.string.food_details_nutrition);
    	int nutritionIcon = ViewUtils.instance.resolveThemeResId(activity, R.attr.icon_bw_facts);
    	sectionAdapters.add(new HeadingSectionAdapter(nutritionHeading, nutritionIcon));
    	sectionAdapters.add(new NutritionSection());
    	if (recipe.getMeals() != null) {
    		if (isDebugEnabled()) DebugLog.INSTANCE.log("FoodDetailsFragment", "DA inside recipe.getMeals() is not null");
    		String mealIdeasHeading = getString(R.string.recipes_meal_ideas);
    		int mealIdeasIcon = ViewUtils.instance.resolveThemeResId(activity, R.attr.icon_bw_idea);
    		sectionAdapters.add(new HeadingSectionAdapter(mealIdeasHeading, mealIdeasIcon));
    		List<Meal> meals = recipe.getMeals();
    		sectionAdapters.add(new MealIdeasSection(meals));
    	}
    	// Passing true adds a serving row inside the add section, because the recipe layout has no
    	// serving row at the top.
    	createAddSectionAdapters(true, sectionAdapters);
    	List<RecipeCollection> collections = recipe.getRecipeCollections();
    	if (collections != null) {
    		String collectionsHeading = getString(R.string.recipes_related_collections);
    		// bw_empty is a positive resource id, so HeadingSectionAdapter keeps an image view for
    		// this heading.
    		sectionAdapters.add(new HeadingSectionAdapter(collectionsHeading, R.drawable.bw_empty));
    		sectionAdapters.add(new RecipeCollectionSection(collections));
    	}
    	return sectionAdapters.toArray(new ListRow[sectionAdapters.size()]);
    }

    /**
     * Serving and nutrition rows always appear. Outside the two meal plan contexts, the add rows
     * and, when the arguments carry a barcode, a barcode match section follow.
     */
    private ListRow[] buildFoodSectionAdapters(Recipe recipe) {
    	if (isDebugEnabled()) DebugLog.INSTANCE.log("FoodDetailsFragment", "DA is checking FoodDetailsSectionAdapters");
    	ArrayList<ListRow> sectionAdapters = new ArrayList<>();
    	FragmentActivity activity = z1();
    	sectionAdapters.add(new ServingSection(isEditable));
    	String nutritionHeading = getString(R.string.food_details_nutrition);
    	int nutritionIcon = ViewUtils.instance.resolveThemeResId(activity, R.attr.icon_bw_facts);
    	sectionAdapters.add(new HeadingSectionAdapter(nutritionHeading, nutritionIcon));
    	BarcodeEntry barcode = null;
    	sectionAdapters.add(new NutritionSection());
    	if (!isFromMealPlan && !isFromEditPlannedEntry) {
    		// false: the serving row already sits at the top of this layout, so the add section
    		// does not repeat it.
    		createAddSectionAdapters(false, sectionAdapters);
    		Bundle b = E1();
    		if (b != null) {
    			barcode = (BarcodeEntry) b.getParcelable("parcelable_barcode");
    		}
    		if (barcode != null) {
    			String barcodeHeading = getString(R.string.food_details_barcode_match);
    			int barcodeIcon = ViewUtils.instance.resolveThemeResId(activity, R.attr.icon_bw_barcode);
    			sectionAdapters.add(new HeadingSectionAdapter(barcodeHeading, barcodeIcon));
    			sectionAdapters.add(new BarcodeSection(barcode));
    		}
    		return sectionAdapters.toArray(new ListRow[sectionAdapters.size()]);
    	}
    	return sectionAdapters.toArray(new ListRow[sectionAdapters.size()]);
    }

    /**
     * Cookbook and cook tab screens get only serving and nutrition rows, with no save or delete
     * row.
     */
    private ListRow[] buildCookbookSectionAdapters() {
    	ArrayList<ListRow> sectionAdapters = new ArrayList<>();
    	FragmentActivity activity = z1();
    	sectionAdapters.add(new ServingSection(isEditable));
    	String nutritionHeading = getString(R.string.food_details_nutrition);
    	int nutritionIcon = ViewUtils.instance.resolveThemeResId(activity, R.attr.icon_bw_facts);
    	sectionAdapters.add(new HeadingSectionAdapter(nutritionHeading, nutritionIcon));
    	sectionAdapters.add(new NutritionSection());
    	return sectionAdapters.toArray(new ListRow[sectionAdapters.size()]);
    }

    private void createAddSectionAdapters(boolean withServing, ArrayList<ListRow> sectionAdapters) {
    	// Multi-add and meal plan contexts save through their own paths, so no add rows are built
    	// for them.
    	if (isFromMultiAdd || isFromMealPlan || isFromEditPlannedEntry)
    		return;

    	Meal m = this.meal;
    	// A saved meal gets an inline description and save row; the heading reads add or edit
    	// depending on whether mealItemId matches an item already in the meal.
    	if (m != null && m.isSaved()) {
    		String heading = getString(findMealItem(mealItemId) == null ? R.string.food_details_saved_meal_add
    				: R.string.food_details_saved_meal_edit);
    		int icon = ViewUtils.instance.resolveThemeResId(z1(), R.attr.icon_bw_diary);
    		sectionAdapters.add(new HeadingSectionAdapter(heading, icon));
    		if (withServing) {
    			sectionAdapters.add(new ServingSection(isEditable));
    		}
    		sectionAdapters.add(new SectionAdapter() {
    			@Override
    			public View createView(Context ctx, int rowNumber) {
    				View view = View.inflate(ctx, R.layout.food_details_meal_row, null);
    				((TextView) view.findViewById(R.id.food_details_meal_description))
    						.setText(R.string.food_details_description_title);
    				descriptionEditText = (EditText) view.findViewById(R.id.food_details_meal_desc);
    				descriptionEditText.setText(getDescription());
    				// Copies the text into description on each key event; returning false leaves
    				// the key to the EditText. getEntryDescription also reads the field directly
    				// at save time.
    				descriptionEditText.setOnKeyListener(new View.OnKeyListener() {
    					@Override public boolean onKey(View view, int keyCode, KeyEvent event) {
    						String text = ((EditText) view).getText().toString();
    						setDescriptionText(text);
    						return false;
    					}
    				});
    				// These row buttons become the shared saveButton and deleteButton fields that
    				// setControlsEnabled toggles.
    				saveButton = (Button) view.findViewById(R.id.food_details_meal_save);
    				deleteButton = (Button) view.findViewById(R.id.food_details_meal_delete);
    				if (isDebugEnabled())
    					DebugLog.INSTANCE.log("FoodDetailsFragment",
    							"DA inside else in createAddSectionAdapters, with isEditable value: " + isEditable);
    				if (isEditable) {
    					saveButton.setText(getString(R.string.shared_save));
    					saveButton.setOnClickListener(new View.OnClickListener() {
    						@Override public void onClick(View view) {
    							saveEntry();
    						}
    					});
    					// Delete is offered only when the edited item exists in the saved meal.
    					if (findMealItem(mealItemId) != null) {
    						if (isDebugEnabled())
    							DebugLog.INSTANCE.log("FoodDetailsFragment",
    									"DA inside else in createAddSectionAdapters, item is not null ");
    						deleteButton.setText(getString(R.string.shared_delete));
    						deleteButton.setVisibility(View.VISIBLE);
    						deleteButton.setOnClickListener(new View.OnClickListener() {
    							@Override public void onClick(View view) {
    								deleteEntry();
    							}
    						});
    					}
    				} else {
    					saveButton.setVisibility(View.GONE);
    					deleteButton.setVisibility(View.GONE);
    				}
    				return view;
    			}
    		});
    	} else {
    		// The heading reads edit for an existing diary entry and add otherwise. The serving
    		// row here is passed false, so it shows no change button.
    		String heading = getString(hasDiaryEntry() ? R.string.food_details_food_diary_edit : R.string.food_details_food_diary_add);
    		int icon = ViewUtils.instance.resolveThemeResId(z1(), R.attr.icon_bw_diary);
    		sectionAdapters.add(new HeadingSectionAdapter(heading, icon));
    		if (withServing) {
    			sectionAdapters.add(new ServingSection(false));
    		}
    		sectionAdapters.add(new FoodDiarySection());
    	}
    }
    
    private int findSelectedPortionIndex() {
        List<Portion> servings = this.food.getServings();
        Portion p = this.getCurrentPortion();
        // Falls back to the food's default portion id when no portion has been chosen.
        long portionId = (p == null ? this.food.getDefaultPortionId() : p.getId());

        int selectedIndex = -1;

        // Keeps the last matching index; -1 when none matches. For example, serving ids 10, 11, 12
        // with current id 11 give 1.
        for (int i = 0; i < servings.size(); ++i) {
            Portion lp = servings.get(i);
            if (lp.getId() == portionId) {
                selectedIndex = i;
            }
        }
        
        return selectedIndex;
    }

    /**
     * Builds one label per serving, in the same order as getServings, so spinner positions line up
     * with serving indexes in setPortion.
     */
    private List<String> getServingLabels() {
        List<Portion> servings = this.food.getServings();
        // Side effect: captures the default portion if none has been selected.
        this.getCurrentPortion();

        List<String> portionDescriptions = new ArrayList<String>();
        if (servings.size() > 0) {
            for (Portion p : servings) {
                String description = this.localizeUnit(p.getDescription());
                
                // Facebook-sourced labels drop a leading "1 ", so "1 cup" becomes "cup".
                if (this.food.getSource() == FoodBase.FoodSource.Facebook && description.startsWith("1 ")) {
                    description = description.substring(2);
                }
                
                long portionId = p.getId();
                // A real portion (id other than -1) on a food with a positive serving amount gets
                // a suffix of " (", the formatted amount, the localized unit and ")".
                if (portionId != -1 && this.food.getServingAmount() > 0) {
                	description = description + " (" +
                			AppSettings.formatHelper.formatAmount(
                					this.z1(),
                					this.food.getServingAmount()) + this.localizeUnit(this.food.getServingUnit())
                			+ ")";
                }
                
                portionDescriptions.add(description);
            }
        } else {
        	// With no servings there is a single label: the serving string plus the source name in
        	// parentheses, or a trailing space when there is no source name.
        	String appName = this.food.getSourceName();
    		portionDescriptions.add(getString(R.string.serving) + " " + (appName == null ? "" : "(" + appName + ")"));
        }
        
        return portionDescriptions;
    }
    
    private Portion findPortionById(long portionId) {
    	// Returns null with no food; null servings count as an empty list; the first serving with
    	// the id wins.
    	Recipe r = food;
    	if (r == null)
    		return null;
    	
        List<Portion> servings = r.getServings();
        if (servings == null)
            servings = new ArrayList<Portion>();
        for (int i = 0; i < servings.size(); ++i) {
            if (servings.get(i).getId() == portionId) {
                return servings.get(i);
            }
        }
        
        return null;
    }
    
    private double getTotalAmount() {
        // Combines the amount and the portion through the food's own rule. Nutrition lines, energy
        // and calories per unit all scale by this value.
        return this.food.computeTotalAmount(this.getPortionAmount(), this.getCurrentPortion());
    }

    private Portion getCurrentPortion() {
    	// Lazily takes the food's default portion, so later reads see a portion whenever the food
    	// has one.
    	if (this.currentPortion == null) {
    		Recipe r = this.food;
    		if (r != null) {
    			this.currentPortion = r.getDefaultPortion();
    		}
    	}
    	return this.currentPortion;
    }

    private double getPortionAmount() {
    	// Computed once. The base is the portion's own amount, or 1.0 with no portion. For
    	// example, a saved meal item with portion amount 2 and argument amount 1.5 gives 3.0. A
    	// serving-based food with argument amount 1.0 and portion id 0 keeps the base; any other
    	// amount replaces it.
    	if (this.portionAmount == Double.MIN_VALUE) {
    		Portion p = getCurrentPortion();
    		this.portionAmount = p == null ? 1.0 : p.getAmount();
    		Bundle b = E1();
    		if (b != null) {
    			boolean isSavedMealItem = b.getBoolean("other_saved_meal_item");
    			double amount = b.getDouble("foods_portion_amount", Double.MIN_VALUE);
    			long portionId = b.getLong("foods_portion_id", Long.MIN_VALUE);
    			if (amount != Double.MIN_VALUE) {
    				// A missing portion id is Long.MIN_VALUE, which is not -1, so it takes this
    				// serving-based branch.
    				if (food.isServingBased() && portionId != -1) {
    					if (isSavedMealItem) {
    						this.portionAmount *= amount;
    					} else if (amount != 1.0 || portionId != 0) {
    						// Logs the recipe and portion ids as an error before the argument
    						// amount replaces the base amount.
    						DebugLog.INSTANCE.logError("FoodDetailsFragment",
    								new Exception("recipeId: " + recipeId + ", portionId: " + portionId));
    						this.portionAmount = amount;
    					}
    				} else {
    					// Non-serving-based foods and portion id -1 take the argument amount as
    					// is.
    					this.portionAmount = amount;
    				}
    			}
    		}
    	}
    	return this.portionAmount;
    }

    private String getServingName() {
    	Recipe r = food;
    	if (r == null)
    		return null;
    	// Prefers the food's serving description and falls back to the source name; null with no
    	// food.
    	return r.getServingDescription() != null ? food.getServingDescription() : food.getSourceName();
    }

    private String getPortionDescription() {
    	// Reads through getCurrentPortion so the branches below see the default portion rather
    	// than null when there is one.
    	this.currentPortion = getCurrentPortion();
    	double amount = getPortionAmount();
    	FragmentActivity activity = z1();
    	String description;
    	// With no portion: for Facebook sources, the serving name at 1.0 or "2 x name" at 2.0; for
    	// other sources, the single or multiple serving string.
    	if (this.currentPortion == null) {
    		description = food.getSource() == FoodBase.FoodSource.Facebook
    				? amount == 1.0 ? getServingName() : AppSettings.formatHelper.formatQuantity(activity, amount) + " x " + getServingName()
    				: amount == 1.0 ? getString(R.string.food_details_current_single_serving)
    				: String.format(getString(R.string.food_details_current_multiple_serving),
    						AppSettings.formatHelper.formatQuantity(activity, amount));
    	} else if (food.getSource() == FoodBase.FoodSource.Facebook && this.currentPortion.getId() > -1) {
    		// Facebook portion with id above -1; the amount-and-name text matches the no-portion
    		// branch.
    		if (amount == 1.0) {
    			description = getServingName();
    		} else {
    			description = AppSettings.formatHelper.formatQuantity(activity, amount) + " x " + getServingName();
    		}
    		if (food.getServingAmount() > 0) {
    			if (isDebugEnabled()) DebugLog.INSTANCE.log("FoodDetailsFragment", "DA inside else, recipe.getServingAmount()");
    			// The total is the amount times the serving amount; for example, 2 servings of 30
    			// give 60, followed by the localized unit.
    			description = description + " (" + AppSettings.formatHelper.formatPortionAmount(activity, amount * food.getServingAmount())
    					+ " " + localizeUnit(food.getServingUnit()) + ")";
    		}
    	} else if (amount < 1.0) {
    		// Amounts below one use the fraction format with the singular unit, so 0.5 produces a
    		// text built from 0.5 and the singular unit.
    		description = String.format(getString(R.string.food_details_current_single_fraction_serving),
    				AppSettings.formatHelper.formatQuantity(activity, amount), localizeUnit(this.currentPortion.getUnitSingular()));
    	} else {
    		String format = getString(R.string.food_details_current_single_non_fraction_serving);
    		Portion portion = this.currentPortion;
    		// Exactly 1.0 uses the singular unit; any other amount of one or more, such as 2, uses
    		// the plural.
    		description = String.format(format, AppSettings.formatHelper.formatQuantity(activity, amount),
    				localizeUnit(amount == 1.0 ? portion.getUnitSingular() : portion.getUnitPlural()));
    	}
    	return description;
    }

    private String localizeUnit(String unit) {
    	return AppSettings.formatHelper.localizeUnit(z1(), unit);
    }
    
	/**
	 * Inflates the nutrition block, fills it from the current serving state, and connects the
	 * view-full button.
	 */
	private class NutritionSection extends SectionAdapter {
    	
		@Override public View createView(final Context hostActivity, int pos) {
            View nutritionView = View.inflate(hostActivity, R.layout.food_details_nutrition_row, null);
            
            updateNutritionViews(hostActivity, nutritionView);
            
            // Captured so setControlsEnabled can disable it during a save.
            viewFullButton = (Button) nutritionView.findViewById(R.id.food_details_nutrition_viewfull);
            viewFullButton.setText(getString(R.string.food_details_view_full));
            viewFullButton.setOnClickListener(view -> openFullNutrition(view));

            return nutritionView;
        }
		
		private void openFullNutrition(View v) {
			FoodDetailsFragment.this.openFullNutrition();
		}
    }
    
    /**
     * Hands the full nutrition screen the food, the portion and the amount. The titles are read
     * from the action bar views, so that screen shows the same text as this one.
     */
    private void openFullNutrition() {
        Intent intent = new Intent();
    	intent.putExtra("parcelable_recipe", this.food);
        intent.putExtra("current_portion", this.currentPortion);
        intent.putExtra("others_action_bar_sub_title", getDisplayedSubtitle());
        intent.putExtra("others_action_bar_title", getDisplayedTitle());        
        intent.putExtra("foods_portion_amount", this.getPortionAmount());
        showFullNutritionScreen(intent);
	}

    private String getDisplayedSubtitle() {
    	// Returns "" when the host activity or the subtitle view is missing.
    	AppCompatActivity activity = getHostActivity();
    	if (activity == null)
    		return "";
    	TextView subtitleView = (TextView) activity.findViewById(R.id.actionbar_subtitle);
    	if (subtitleView == null)
    		return "";
    	return subtitleView.getText().toString();
    }

    private String getDisplayedTitle() {
    	// Returns "" when the host activity or the title view is missing.
    	AppCompatActivity activity = getHostActivity();
    	if (activity == null)
    		return "";
    	TextView titleView = (TextView) activity.findViewById(R.id.actionbar_title);
    	if (titleView == null)
    		return "";
    	return titleView.getText().toString();
    }
    
    /**
     * Rewrites every nutrient line in place from getTotalAmount, so serving changes appear without
     * rebuilding the rows. Listeners pass f2() as the view; null does nothing.
     */
    private void updateNutritionViews(Context ctx, View nutritionView) {
    	if (nutritionView == null) return;
    	
		double amount = this.getTotalAmount();
        
        SpannableStringBuilder calorieLeft = new SpannableStringBuilder();
        Recipe f = food;
        // Energy unit and label follow the user's kilojoule setting.
        boolean useKilojoules = UserSettings.usesKilojoules(ctx);
        int measureStrId = useKilojoules ? R.string.KilojouleLong : R.string.CaloriesLong;
        calorieLeft.append(getString(measureStrId) + ": ");
        // The bold span covers only the label, because the value is appended after it.
        calorieLeft.setSpan(new StyleSpan(Typeface.BOLD), 0, calorieLeft.length(), 0);
        calorieLeft.append(f.formatCalories(ctx, amount, useKilojoules));
        TextView calorieLeftView = (TextView) nutritionView.findViewById(R.id.food_details_nutrition_calories_left);
        if (calorieLeftView != null)
            calorieLeftView.setText(calorieLeft);

        SpannableStringBuilder calorieRight = new SpannableStringBuilder();
        measureStrId = useKilojoules ? R.string.food_details_kilojoules_from_fat_label : R.string.food_details_calories_from_fat_label;
        calorieRight.append("(" + getString(measureStrId) + ": ");
        calorieRight.append(f.formatCaloriesFromFat(ctx, amount));
        calorieRight.append(")");
        TextView calorieRightView = (TextView)nutritionView.findViewById(R.id.food_details_nutrition_calories_right);
        if (calorieRightView != null)
            calorieRightView.setText(calorieRight);

        SpannableStringBuilder fatLeft = new SpannableStringBuilder();
        fatLeft.append(getString(R.string.food_details_total_fat_label) + ": ");
        fatLeft.setSpan(new StyleSpan(Typeface.BOLD), 0, fatLeft.length(), 0);
        fatLeft.append(f.formatTotalFat(ctx, amount));
        fatLeft.append(getString(R.string.shared_gram));
        TextView fatLeftView = (TextView)nutritionView.findViewById(R.id.food_details_nutrition_fat_left);
        if (fatLeftView != null)
            fatLeftView.setText(fatLeft);

        // Double.MIN_VALUE marks a missing value. When saturated fat is missing, the right-hand
        // fat view is not set by this code.
        if (food.getSaturatedFatGrams() != Double.MIN_VALUE) {
            SpannableStringBuilder fatRight = new SpannableStringBuilder();
            fatRight.append("(" + getString(R.string.food_details_saturated_fat_label) + ": ");
            fatRight.append(f.formatSaturatedFat(ctx, amount));
            fatRight.append(getString(R.string.shared_gram) + ")");
            TextView fatRightView = (TextView)nutritionView.findViewById(R.id.food_details_nutrition_fat_right);
            if (fatRightView != null)
                fatRightView.setText(fatRight);
        }

        SpannableStringBuilder carbsLeft = new SpannableStringBuilder();
        carbsLeft.append(getString(R.string.food_details_total_carb_label) + ": ");
        carbsLeft.setSpan(new StyleSpan(Typeface.BOLD), 0, carbsLeft.length(), 0);
        carbsLeft.append(f.formatCarbs(ctx, amount));
        carbsLeft.append(getString(R.string.shared_gram));
        TextView carbsLeftView = (TextView)nutritionView.findViewById(R.id.food_details_nutrition_carbs_left);
        if (carbsLeftView != null)
            carbsLeftView.setText(carbsLeft);

        boolean hasSugar = food.getSugarGrams() != Double.MIN_VALUE;
        boolean hasFiber = food.getFiberGrams() != Double.MIN_VALUE;
        // Fiber and sugar share one parenthesis: both present gives "(fiber part, sugar part)";
        // only one present drops the comma.
        if(hasFiber || hasSugar) {
        	SpannableStringBuilder carbsRight = new SpannableStringBuilder();
	        carbsRight.append("(");
	        if (hasFiber) {
		        carbsRight.append(getString(R.string.FiberLong) + ": ");
		        carbsRight.append(f.formatFiber(ctx, amount));
		        carbsRight.append(getString(R.string.shared_gram));	        	
	        }
	        if (hasFiber && hasSugar) {
	        	carbsRight.append(", ");
	        }
	        if (hasSugar) {
		        carbsRight.append(getString(R.string.SugarLong) + ": ");
		        carbsRight.append(f.formatSugar(ctx, amount));
		        carbsRight.append(getString(R.string.shared_gram));
	        }
	        carbsRight.append(")");
	        TextView carbsRightView = (TextView)nutritionView.findViewById(R.id.food_details_nutrition_carbs_right);
	        if (carbsRightView != null)
	        	carbsRightView.setText(carbsRight);
        }

        SpannableStringBuilder proteinLeft = new SpannableStringBuilder();
        proteinLeft.append(getString(R.string.ProteinLong) + ": ");
        proteinLeft.setSpan(new StyleSpan(Typeface.BOLD), 0, proteinLeft.length(), 0);
        proteinLeft.append(f.formatProtein(ctx, amount));
        proteinLeft.append(getString(R.string.shared_gram));
        TextView proteinLeftView = (TextView)nutritionView.findViewById(R.id.food_details_nutrition_protein_left);
        if (proteinLeftView != null)
            proteinLeftView.setText(proteinLeft);

        LinearLayout rdiOldHolder = null;
        String apiLevel = Build.VERSION.SDK;

        // The old RDI holder is shown and filled only when the SDK string equals "3"; for any
        // other value rdiOldHolder stays null and no badge is added here.
        boolean isBeforeGingerbread =  (apiLevel != null && apiLevel.equals("3"));
        if (isBeforeGingerbread) {
            rdiOldHolder = (LinearLayout)nutritionView.findViewById(R.id.food_details_rdi_old_holder);
            rdiOldHolder.setVisibility(View.VISIBLE);
        }
        
        if (rdiOldHolder != null) {
            rdiOldHolder.removeAllViews();
            rdiOldHolder.addView(buildRdiView(ctx, false, false));
        }
    }
    
    /**
     * Builds one of three serving rows: read-only in cook tab mode, amount field and spinner in
     * summary mode, or a text description with a change button. isEditable here belongs to the row
     * instance, not the fragment.
     */
    private class ServingSection extends SectionAdapter {
    	private boolean isEditable;
    	
    	public ServingSection(boolean isEditable) {
			this.isEditable = isEditable;
		}

		@Override
	    public View createView(Context ctx, int rowNumber) {
			int serving_type_layout = isCookTabMode() ? R.layout.food_details_serving_row_read_only :
										isSummaryMode ? R.layout.food_details_summary_mode_title_row 
												: R.layout.food_details_title_row;
			
			View servingView = View.inflate(ctx, serving_type_layout, null);

			TextView foodDetailsServingSize = (TextView)servingView.findViewById(R.id.food_details_serving_size);
			foodDetailsServingSize.setText(R.string.shared_serving_size);
			
			if (isCookTabMode()) {
				TextView portionAmountText = (TextView)servingView.findViewById(R.id.portion_amount_text);
				// Read-only mode shows the amount and the label of the selected serving, with no
				// inputs.
				portionAmountText.setText(AppSettings.formatHelper.formatPortionAmount(ctx, getPortionAmount()));
				TextView portionDescriptionText = (TextView)servingView.findViewById(R.id.portion_description_text);
				portionDescriptionText.setText(getSelectedPortionText());
			} else if (isSummaryMode) {
		    	
				Spinner spinner = (Spinner) servingView.findViewById(R.id.portion_details_quantity_dialog_option);
		    	populateServingSpinner(spinner);
				
				EditText amountInput = (EditText) servingView.findViewById(R.id.portion_details_quantity_dialog_amt);
	            amountInput.setText(AppSettings.formatHelper.formatPortionAmount(ctx, getPortionAmount()));
	            amountInput.addTextChangedListener(new TextWatcher() {
		            @Override public void afterTextChanged(Editable arg0) { }
		            @Override public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) { }
		            // Each edit parses the text (empty, "." or "," give 0), stores the amount with
		            // the spinner's serving, and refreshes the nutrition lines in place.
		            @Override public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			            double amount = parseAmount(amountInput);
			            setPortion(amount, spinner.getSelectedItemPosition());

			            updateNutritionViews(ctx, f2());
		            }
	            });
	            
				// Changing the serving repeats the same update as typing, so the amount and
				// serving are always stored together.
				spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	                    double amount = parseAmount(amountInput);
	                    setPortion(amount, spinner.getSelectedItemPosition());
			            updateNutritionViews(ctx, f2());
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
			            double amount = parseAmount(amountInput);
	                    setPortion(amount, spinner.getSelectedItemPosition());
			            updateNutritionViews(ctx, f2());
					}});
			} else {		    	
				TextView foodDetailsPortionDesc = (TextView)servingView.findViewById(R.id.food_details_portion_desc);
			    foodDetailsPortionDesc.setText(FoodDetailsFragment.this.getPortionDescription());
				portionChangeButton = (Button)servingView.findViewById(R.id.food_details_portion_change);
				if (isEditable) {
					// Opens QuantityDialog (id 4) to change amount and serving.
					portionChangeButton.setOnClickListener(view -> openPortionDialog(view));
				} else {
					portionChangeButton.setVisibility(View.GONE);
				}
			}
			
			return servingView;
	    }
		
		private void openPortionDialog(View v) {
			// Id 4 maps to QuantityDialog in showDialog.
			FoodDetailsFragment.this.showDialog(4);
		}
    }
    
    private void populateServingSpinner(Spinner spinner) {
    	ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(spinner.getContext(), 
                android.R.layout.simple_spinner_item);
    	spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	// Labels follow getServings order, so the spinner position can index servings directly.
    	spinnerArrayAdapter.addAll(getServingLabels());
    	spinner.setAdapter(spinnerArrayAdapter);
    	
        int index = findSelectedPortionIndex();
        // When no serving matches, the spinner is disabled. For example, a food with no servings
        // gets one placeholder label and index -1.
        if (index >= 0) {
            spinner.setSelection(index);
        } else {
            spinner.setEnabled(false);
        }
    }

	/**
	 * Recipe header: first photo when present, title, description, and the yield, prep and cook
	 * rows.
	 */
	private class RecipeTitleSection extends SectionAdapter {
		@Override
		public View createView(final Context hostActivity, int pos) {
	        View headerView = View.inflate(hostActivity, R.layout.food_details_recipe_title_row, null);

	        RemoteImageView remotePhotoView = (RemoteImageView)headerView.findViewById(R.id.food_details_recipe_photo);
	        if (food.getPhoto(0) != null)
	            remotePhotoView.setRemoteURI(food.getPhoto(0).getUri());
	        
	        remotePhotoView.setFocusable(true);
	        remotePhotoView.setClickable(false);
	        remotePhotoView.init(hostActivity);

	        ((TextView)headerView.findViewById(R.id.food_details_recipe_title)).setText(food.getTitle());
	        ((TextView)headerView.findViewById(R.id.food_details_recipe_description)).setText(food.getRecipeDescription());

	        int prepMinutes = food.getPrepMinutes();
	        int cookMinutes = food.getCookMinutes();
	        // The yield is truncated to an int, so 4.7 shows as 4.
	        int servings = (int)food.getYieldCount();

	        // Zero or negative minutes show "-".
	        String prep = (prepMinutes > 0 ? prepMinutes + " " + getString(R.string.ShortMinute) : "-");
	        String cook = (cookMinutes > 0 ? cookMinutes + " " + getString(R.string.ShortMinute) : "-");
	        // Only yields above 1 use the plural format; 1 or less uses the singular string.
	        String serving = (servings > 1)
	            ? String.format(getString(R.string.recipes_serving_multiple), String.valueOf(servings))
	            : getString(R.string.recipes_serving_singular);

	        setupRowTextImage(headerView, R.id.food_details_recipe_title_yields, R.drawable.recipe_servings, getString(R.string.recipes_yields), serving);
	        setupRowTextImage(headerView, R.id.food_details_recipe_title_prep_time, R.drawable.recipe_time, getString(R.string.recipes_prep_time), prep);
	        setupRowTextImage(headerView, R.id.food_details_recipe_title_cook_time, R.drawable.recipe_time, getString(R.string.recipes_cook_time), cook);
	        
	        return headerView;
		}
		
	    /**
	     * Each included row must contain image, text1 and text2 views.
	     */
	    private void setupRowTextImage(View base, int rowId, int imageResId, String text1, String text2) {
	        View row = base.findViewById(rowId);
	        ImageView imageView = (ImageView)row.findViewById(R.id.image);
	        imageView.setImageResource(imageResId);
	        
	        TextView textView = (TextView)row.findViewById(R.id.text1);
	        textView.setText(text1);

	        textView = (TextView)row.findViewById(R.id.text2);
	        textView.setText(text2);
	    }
	}

    /**
     * Diary row: date, meal and description controls plus save and delete, wired to the fragment's
     * dialogs and save paths.
     */
    private class FoodDiarySection extends SectionAdapter {
		@Override
		public View createView(final Context hostActivity, int pos) {
	        View view = View.inflate(hostActivity, R.layout.food_details_diary_row, null);
	        
	        dateButton = (Button) view.findViewById(R.id.food_details_diary_date_change);
	        updateDateButton();
	        // The date of an existing entry cannot be changed here; new entries open DateDialog
	        // (id 1).
	        if (hasDiaryEntry()) {
	        	if (isDebugEnabled()) DebugLog.INSTANCE.log("FoodDetailsFragment", "DA inside FoodDiarySectionAdapter, hasEntry");
	        	if(dateButton == null)
	        		if(isDebugEnabled()) DebugLog.INSTANCE.log("FoodDetailsFragment", "DA inside dateButton is null");
	        	dateButton.setEnabled(false);
	        }
	        else{
	        	if(isDebugEnabled()) DebugLog.INSTANCE.log("FoodDetailsFragment", "DA inside FoodDiarySectionAdapter, does not hasEntry");
	        	dateButton.setOnClickListener(new View.OnClickListener() {
	        		@Override public void onClick(View view) {
	        			showDialog(1);
	        		}
	        	});
	        }

	        mealButton = (Button) view.findViewById(R.id.food_details_diary_meal_change);
	        mealButton.setMaxLines(2);
	        mealButton.setEllipsize(TextUtils.TruncateAt.END);
	        updateMealButton();
	        mealButton.setOnClickListener(new View.OnClickListener() {
	        	@Override public void onClick(View view) {
	        		showDialog(2);
	        	}
	        });

	        // The layout provides either a description button that opens DescriptionDialog or an
	        // inline text field; getEntryDescription reads whichever one exists.
	        descriptionButton = (Button)view.findViewById(R.id.food_details_description_change);
	        if (descriptionButton != null) {
	        	descriptionButton.setText(getDescription());
	        	descriptionButton.setOnClickListener(new View.OnClickListener() {
        			@Override public void onClick(View view) {
        				showDialog(3);
        			}
        		});
	        }
	        else {
	        	descriptionEditText = (EditText) view.findViewById(R.id.food_details_diary_desc);
	        	descriptionEditText.setText(getDescription());
	        	descriptionEditText.setOnKeyListener(new View.OnKeyListener() {
	        		@Override public boolean onKey(View view, int keyCode, KeyEvent event) {
	        			String text = ((EditText)view).getText().toString();
	        			setDescriptionText(text);
	        			return false;
	        		}
	        	});
	        }

	        saveButton = (Button) view.findViewById(R.id.food_details_diary_save);
	        deleteButton = (Button) view.findViewById(R.id.food_details_diary_delete);
	        // Read-only entries hide both buttons; editable ones show delete only for an existing
	        // entry.
	        if (isEditable) {
	        	if (isDebugEnabled()) DebugLog.INSTANCE.log("FoodDetailsFragment", "DA is editable");
	        	saveButton.setOnClickListener(new View.OnClickListener() {
	        		@Override public void onClick(View view) {
	        			saveEntry();
	        		}
	        	});
	        	
	        	if (hasDiaryEntry()) {
	        		deleteButton.setVisibility(View.VISIBLE);
	        		deleteButton.setOnClickListener(new View.OnClickListener() {
		        		@Override public void onClick(View view) {
		        			deleteEntry();
		        		}
		        	});
	        	}
	        } else {
	        	if(isDebugEnabled()) DebugLog.INSTANCE.log("FoodDetailsFragment", "DA is not editable");
	        	saveButton.setVisibility(View.GONE);
	        	deleteButton.setVisibility(View.GONE);
	        }
	        
	        return view;
	    }
    }
    
    /**
     * Lists recipe steps as "n. description" rows in a table padded 10dp at top and bottom; a null
     * list leaves the table empty.
     */
    private class RecipeStepSection extends SectionAdapter {
    	
    	private List<RecipeStep> steps;
    	
    	public RecipeStepSection(List<RecipeStep> steps) {
			this.steps = steps;
		}
    	
		private View createStepRow(Context ctx, RecipeStep step) {
			// A null step is rejected with an exception rather than rendered as a blank row.
			if (step == null) {
				throw new IllegalArgumentException("Null recipe step");
			}
		
			View stepView = View.inflate(ctx, R.layout.food_details_recipe_step_row, null);
			
		    TextView stepNumberView = (TextView) stepView.findViewById(R.id.recipe_step_number);
		    int num = step.getStepNumber();
		    String serialNumber = String.valueOf(num);
		    stepNumberView.setText(TextUtils.concat(serialNumber, ". "));
		
		    TextView stepDescView = (TextView) stepView.findViewById(R.id.recipe_step_description);
		    stepDescView.setText(step.getDescription());
			
		    return stepView;
		}
    	
		@Override public View createView(Context ctx, int position) {
		    TableLayout stepLayout = new TableLayout(ctx);
		    int pad = ViewUtils.instance.dpToPx(ctx, 10);
		    stepLayout.setPadding(0, pad, 0, pad);
		    
		    if (steps != null) {
			    for (RecipeStep step : steps) {
			        stepLayout.addView(createStepRow(ctx, step));
			    }
		    }
		    
		    return stepLayout;
		}
    }    

    /**
     * Shows each ingredient as bold small text; tapping anywhere in the block opens
     * IngredientDialog (id 9).
     */
    private class IngredientsSection extends SectionAdapter {
    	private List<RecipeIngredient> ingredients;

    	public IngredientsSection(List<RecipeIngredient> ingredients) {
    		this.ingredients = ingredients;
    	}

    	private View createIngredientRow(Context ctx, RecipeIngredient ingredient) {
    		// A null ingredient is rejected with an exception.
    		if (ingredient == null) {
    			throw new IllegalArgumentException("Null recipe ingredient");
    		}
    		TextView ingredientView = new TextView(ctx);
    		ingredientView.setTextAppearance(ctx, ViewUtils.instance.resolveStyleResId(ctx, R.style.TextAppearanceSmall));
    		ingredientView.setText(ingredient.getDescription());
    		ingredientView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    		return ingredientView;
    	}

    	@Override public View createView(Context ctx, int position) {
    		ViewGroup ingredientsView = (ViewGroup) View.inflate(ctx, R.layout.food_details_ingredients_row, null);
    		if (ingredients != null) {
    			for (RecipeIngredient ingredient : ingredients) {
    				ingredientsView.addView(createIngredientRow(ctx, ingredient));
    			}
    		}
    		ingredientsView.setOnClickListener(new View.OnClickListener() {
    			@Override public void onClick(View view) {
    				showDialog(9);
    			}
    		});
    		AppSettings.formatHelper.applyDefaultStyle(ingredientsView);
    		return ingredientsView;
    	}
    }

    /**
     * One clickable row per meal idea, with dividers between rows and none before the first.
     */
    private class MealIdeasSection extends SectionAdapter {
    	private List<Meal> meals;

    	public MealIdeasSection(List<Meal> meals) {
    		this.meals = meals;
    	}

    	private View createMealRow(Context ctx, Meal mealIdea) {
    		TwoLineListItem item = (TwoLineListItem) View.inflate(ctx, R.layout.food_details_meal_idea_row, null);
    		AppSettings fh = AppSettings.formatHelper;
    		// Percentage of the daily energy total; for example, 500 calories against a total of
    		// 2000 gives 25.
    		int percentOfRdi = (int) fh.round(mealIdea.getCalories() / rdiSettings.getTotalEnergy(ctx) * 100.0, 0);
    		String properties = String.format(getString(R.string.recipes_meal_ideas_properties),
    				String.valueOf((int) mealIdea.getEnergy(ctx)), UserSettings.getEnergyUnitLabel(ctx),
    				String.valueOf(percentOfRdi), getString(R.string.rdi_label), "");
    		String foodNames = mealIdea.getFoodNames(", ", food.getId());
    		SpannableString styledNames = new SpannableString(foodNames);
    		// Italic covers the first name up to the first comma, so in "Oatmeal, Banana" only
    		// "Oatmeal" is italic; with no comma the whole string is italic.
    		int commaIndex = foodNames.indexOf(",");
    		styledNames.setSpan(new StyleSpan(Typeface.ITALIC), 0, commaIndex < 0 ? foodNames.length() : commaIndex, 0);
    		((TextView) item.findViewById(android.R.id.text1)).setText(properties);
    		((TextView) item.findViewById(android.R.id.text2)).setText(styledNames);
    		fh.applyDefaultStyle(item);
    		// The meal is stored as the tag so openMeal can read it back from the clicked view.
    		item.setTag(mealIdea);
    		item.setOnClickListener(view -> openMeal(view));
    		return item;
    	}

    	private void openMeal(View view) {
    		Meal mealIdea = (Meal) view.getTag();
    		Intent intent = new Intent();
    		intent.putExtra("foods_meal_id", mealIdea.getId());
    		intent.putExtra("others_action_bar_title", mealIdea.getTitle());
    		showMealDetailsScreen(intent);
    	}

    	@Override public View createView(Context ctx, int position) {
    		LinearLayout layout = new LinearLayout(ctx);
    		layout.setOrientation(LinearLayout.VERTICAL);
    		for (int i = 0; i < meals.size(); i++) {
    			if (i != 0) {
    				layout.addView(createDivider());
    			}
    			layout.addView(createMealRow(ctx, meals.get(i)));
    		}
    		return layout;
    	}
    }

    /**
     * One row per related collection; tapping a row opens the collection screen with its path.
     */
    private class RecipeCollectionSection extends SectionAdapter {
    	private List<RecipeCollection> collections;

    	public RecipeCollectionSection(List<RecipeCollection> collections) {
    		this.collections = collections;
    	}

    	private View createCollectionRow(Context ctx, RecipeCollection collection) {
    		if (collection == null) {
    			// A null collection is rejected with an exception.
    			throw new IllegalArgumentException("Null recipe Collection");
    		}
    		View row = View.inflate(ctx, R.layout.common_list_item_action, null);
    		ImageView rowImage = (ImageView) row.findViewById(R.id.row_image);
    		rowImage.setImageResource(ViewUtils.instance.resolveThemeResId(ctx, R.attr.icon_bw_add));
    		((TextView) row.findViewById(R.id.row_text)).setText(collection.getName());
    		AppSettings.formatHelper.applyDefaultStyle(row);
    		row.setTag(collection);
    		row.setOnClickListener(view -> openCollection(collection, view));
    		return row;
    	}

    	private void openCollection(RecipeCollection collection, View view) {
    		Intent intent = new Intent();
    		intent.putExtra("path", collection.getPath());
    		showRecipeCollectionScreen(intent);
    	}

    	@Override public View createView(Context ctx, int position) {
    		LinearLayout layout = new LinearLayout(ctx);
    		layout.setOrientation(LinearLayout.VERTICAL);
    		for (int i = 0; i < collections.size(); i++) {
    			if (i != 0) {
    				layout.addView(createDivider());
    			}
    			layout.addView(createCollectionRow(ctx, collections.get(i)));
    		}
    		return layout;
    	}
    }

    private View createDivider() {
    	Context context = z1();
    	ImageView divider = new ImageView(context);
    	Resources resources = context.getResources();
    	// The color comes from the theme separator attribute; the divider is at least 1 pixel
    	// high.
    	divider.setBackgroundColor(resources.getColor(ViewUtils.instance.resolveThemeResId(context, R.attr.separatorLineColor)));
    	divider.setMinimumHeight(1);
    	return divider;
    }
    
    /**
     * The badge shows the energy of the current serving against the RDI total. insideTable selects
     * the food details badge layout, and autoSize fixes the badge at 78dp.
     */
    private RdiView buildRdiView(Context ctx, boolean autoSize, boolean insideTable) {
        boolean useKj = UserSettings.usesKilojoules(ctx);
        double portionEnergy = getPortionEnergy(ctx, useKj);

        RdiView badge;
        if (insideTable) {
        	badge = new RdiView(ctx, R.layout.rdi_view_food_details, false);
        }
        else {
        	badge = new RdiView(ctx);
        }

    	if (autoSize)
    		badge.setBadgePreferredSizeDp(78);
        // Energy is truncated to an int before display.
        badge.setAmount((int)portionEnergy, useKj);
		badge.setTotal(rdiSettings.getTotalEnergy(ctx));
        badge.render();
        
        return badge;
    }
    
    private double getPortionEnergy(Context ctx, boolean useKj) {
        // Energy per unit times the total amount; for example, 1.5 times 200 gives 300.
        return food.getEnergy(ctx, useKj) * this.getTotalAmount(); 
    }

    private String getSelectedPortionText() {
        List<String> servingLabels = getServingLabels();
        int response = findSelectedPortionIndex();
		// Returns "" when the current portion is not among the servings.
		return response >= 0 ? servingLabels.get(response) : "";
	}
	
    /**
     * Stores the amount as given, including 0. The serving changes only when the position is
     * inside the list, so position 3 with 2 servings keeps the old portion.
     */
    private void setPortion(double amount, int position) {
		this.portionAmount = amount;

        List<Portion> servings = food.getServings();
        if (servings == null) {
        	servings = new ArrayList<Portion>();
        }
        if (servings.size() > position) 
        	this.currentPortion = servings.get(position);

        // Outside summary mode the view data reloads so the rows show the new serving.
        if (!this.isSummaryMode)
        	reloadViewData();
    }
    
    private void datePicked(DatePicker dp, int year, int month, int day) {
		Calendar gc = new GregorianCalendar();
		// clear() resets the time fields, so the calendar holds midnight of the picked day;
		// DatePicker months are zero-based like Calendar months.
		gc.clear();
		gc.set(year, month, day);

    	AppSettings.formatHelper.setCurrentDate(gc);
    	// Reloads the view data when the date button is absent.
    	if (!updateDateButton())
    		reloadViewData();
    }
    
    /**
     * Writes fh.getNow() in the app time zone using the pattern resource. Returns true only when
     * the button exists and formatting succeeds; any exception yields false.
     */
    private boolean updateDateButton() {
        try {
            if (dateButton != null) {
                SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.EEEEMMMMdd));
                AppSettings fh = AppSettings.formatHelper;
                sdf.setTimeZone(fh.getTimeZone());
                dateButton.setText(sdf.format(fh.getNow()));
                return true;
            }
        }
        catch (Exception e) { }
        
        return false;
    }

    private void setMealType(MealType mt) {
        this.mealType = mt;
        // When the meal button is missing, all rows are rebuilt instead.
        if (!updateMealButton()) 
        	setupViews();
    }

    private boolean updateMealButton() {
    	try {
	        if (mealButton != null) {
	            // Returns false when the button is missing or reading the label throws.
	            mealButton.setText(this.mealType.getLabel(z1()));
	            return true;
	        }
    	}
		catch (Exception e) { }
        
        return false;
    }
    
	/**
	 * Shows whether the barcode matches this food and lets the user start a new search carrying
	 * the barcode.
	 */
	private class BarcodeSection extends SectionAdapter {
    	private BarcodeEntry barcodeEntry;
    	
    	public BarcodeSection(BarcodeEntry barcodeEntry) {
			this.barcodeEntry = barcodeEntry;
		}

		@Override public View createView(Context ctx, int pos) {
    		View barcodeView = View.inflate(ctx, R.layout.food_details_barcode_row, null);
    		barcodeChangeButton = (Button)barcodeView.findViewById(R.id.food_details_barcode_change);
    		barcodeChangeButton.setOnClickListener(view -> startBarcodeSearch(view));

            long barcodeContentId = barcodeEntry.getId();
            // The "existing" message needs a positive barcode id equal to the food id; any other
            // id, including 0, gets the "new" message.
            int predMsgId = ((barcodeContentId > 0 && barcodeContentId == food.getId()) ? R.string.food_details_barcode_msg_existing : R.string.food_details_barcode_msg_new);

            String predMsg = getString(predMsgId);
            TextView predLabel = (TextView) barcodeView.findViewById(R.id.food_details_barcode_msg);
            predLabel.setText(String.format(predMsg, food.getLabel()));
            
            return barcodeView;
    	}
		
		private void startBarcodeSearch(View v) {
            Bundle appData = new Bundle();

            // The barcode, plus the meal when there is one, travel in the search's appData bundle.
            appData.putParcelable("parcelable_barcode", this.barcodeEntry);
            if (meal != null)
            	appData.putParcelable("parcelable_meal", meal);
            z1().startSearch(null, false, appData, false);
		}
    }
    
    private boolean hasDiaryEntry() {
        return this.entryId > 0 || this.entryLocalId > 0; 
    }

    private boolean isFromEditPlannedEntry() {
    	return this.isFromEditPlannedEntry;
    }

    /**
     * An explicit description wins; otherwise the food's default description is used.
     */
    private String getDescription() {
        if (this.description != null)
            return this.description;
        
        return this.food.getDefaultDescription();
    }

    /**
     * Priority: non-empty button text, then non-empty edit text, then the stored or default
     * description.
     */
    private String getEntryDescription() {
    	Button button = this.descriptionButton;
    	if (button != null && !TextUtils.isEmpty(button.getText().toString())) {
    		return this.descriptionButton.getText().toString();
    	}
    	EditText editText = this.descriptionEditText;
    	if (editText != null && !TextUtils.isEmpty(editText.getText().toString())) {
    		return this.descriptionEditText.getText().toString();
    	}
    	return getDescription();
    }
    
    /**
     * Refuses while saving, without a food, for an amount of zero or less (for example typed "0"
     * or "."), or without arguments; saveEntry then returns silently.
     */
    private boolean canSave() {
        if (this.isSaving)
            return false;
        
        if (food == null)
            return false;

        if (this.getPortionAmount() <= 0) {
            return false;
        }
        
        Bundle bundle = E1();
        return bundle != null;
    }
    
    /**
     * Precondition: arguments exist. saveEntry reaches this only after canSave has checked them.
     */
    private boolean hasResultReceiver() {
    	Bundle b = E1();
    	ResultReceiver r = (ResultReceiver) b.getParcelable("result_receiver_result_receiver");
    	
    	return r != null;
    }

    /**
     * Returns the selection to the multi-add caller instead of saving. Missing row position and
     * item type default to -1, and a missing portion is sent as id 0. The screen closes
     * afterwards.
     */
    private void sendMultiAddResult() {
    	Bundle b = E1();
        ResultReceiver r = b.getParcelable("result_receiver_result_receiver");
        Bundle result = new Bundle();
        result.putInt("others_multi_add_row_position", b.getInt("others_multi_add_row_position", -1));
        result.putInt("others_multi_add_checked_item_type", b.getInt("others_multi_add_checked_item_type", -1));
        result.putParcelable("parcelable_multi_add_facade", b.getParcelable("parcelable_multi_add_facade"));
        result.putLong("foods_recipe_id", this.recipeId);
        Portion p = this.getCurrentPortion();
        result.putLong("foods_portion_id", p == null ? 0 : p.getId());
        result.putDouble("foods_portion_amount", this.getPortionAmount());
        result.putString("foods_portion_description", this.getPortionDescription());
        // canSave has already ensured a positive amount, so the division inside getCaloriesPerUnit
        // has a nonzero divisor.
        result.putDouble("foods_portion_calories", this.getCaloriesPerUnit());
        result.putString("others_multi_add_checked_item_key", b.getString("others_multi_add_checked_item_key"));

        result.putInt("foods_recipe_index", this.recipeIndex);
        result.putInt("foods_recipe_page", this.recipePage);

        r.send(0, result);
        closeScreen();    	
    }
    
    /**
     * Sends the entry, position and delete flag with result code Integer.MIN_VALUE when a receiver
     * exists. The meal plan screen opens and the activity finishes even without one.
     */
    private void sendMealPlanResult(MealPlanEntry entry, int position, boolean isDelete) {
    	Bundle b = E1();
    	if (b != null) {
	    	ResultReceiver r = b.getParcelable("result_receiver_meal_plan_result_receiver");
	    	if (r != null) {
	    		Bundle result = new Bundle();
	    		result.putInt("meal_plan_edit_entry_position", position);
	    		result.putParcelable("meal_plan_edit_entry", entry);
	    		result.putBoolean("meal_plan_is_delete_entry", isDelete);
	    		r.send(Integer.MIN_VALUE, result);
	    	}
    	}
    	
    	showMealPlanScreen(null);
    	finishActivity();
    }

    private void finishWithDiaryAdd() {
        // Notifies listeners of a diary change for the current date id and meal, then opens the
        // journal at that meal.
        Broadcasts.sendDiaryAdded(z1(), AppSettings.formatHelper.getCurrentDateId(), this.mealType, false);
        
    	Intent n = new Intent();
        n.putExtra("foods_meal_type", this.mealType.ordinal());
        showFoodJournalScreen(n); 
    }
    
    private void finishWithMealAdd() {
    	// Notifies listeners that meals changed, then opens the meal's details.
    	Broadcasts.sendMealChanged(z1());

    	Intent n = new Intent();
        n.putExtra("foods_meal_id", this.meal.getId());
        showMealDetailsScreen(n);
    }
    
    /**
     * Picks one save path: multi-add result, meal plan entry, saved meal item, edited planned
     * entry, or plain diary food.
     */
    private void saveEntry() {
    	FragmentActivity activity = z1();
        // The theme is applied before any check, so it runs even when the save is refused.
        ViewUtils.instance.applyTheme(activity);
        if (!canSave()) {
            return;
        }
        
        if (this.hasResultReceiver()) {
        	this.sendMultiAddResult();
        	return;
        }
        
        Context app = G1().getApplicationContext();

        String description = this.getEntryDescription();
        // getPortionAmount calls getCurrentPortion, so currentPortion below holds the default
        // portion rather than null whenever the food has one.
        double servings = this.getPortionAmount();

        if (this.isFromMealPlan) {
        	MealPlanEntry entry = this.mealPlanEntry;
        	
        	new MealSaveTask(this.entryUpdateCallback, null, app,
        			entry,
        			food, description, currentPortion, servings, entryId, entryLocalId, mealType, mealPlanDayOfWeek)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if (isSavedMeal()) {
        	// Negative meal item ids are sent as 0.
        	if (this.mealItemId < 0)
        		this.mealItemId = 0;

            new SavedMealSaveTask(savedMealSaveCallback, null, app, meal, mealItemId, food, description, currentPortion, servings)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            
        } else if (this.isFromEditPlannedEntry()) {
        	new MealSaveTask(this.mealPlanUpdateCallback, null, app,
        			this.mealPlanEntry,
        			this.food, description, this.currentPortion, servings, this.entryId, entryLocalId, this.mealType, this.mealPlanDayOfWeek)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {            
            // A negative entryId is stored back as 0 before the diary save.
            if (this.entryId < 0)
            	entryId = 0;

            new FoodSaveTask(foodSaveCallback, null, app, food, description, currentPortion, servings, entryId, entryLocalId, mealType)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }        
        
        BarcodeEntry barcode = getBarcodeEntry();
        // The barcode is saved only when it is not already linked to this food. This task shares
        // foodSaveCallback, so its start and result also drive the saving state and navigation.
        if (barcode != null && barcode.getId() != food.getId()) {
            new BarcodeSaveTask(foodSaveCallback, null, app, barcode, food).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
    
    private void setSavingState(boolean isSaving) {
    	// Disables the controls whatever the argument is; the argument only swaps the save label
    	// to the saving text.
    	setControlsEnabled(false);
    	
    	if (saveButton != null && isSaving) {
    		saveButton.setText(getString(R.string.shared_saving));
    	}
    }
    
    private void setControlsEnabled(boolean v) {
    	for (View c : new View[] { saveButton, deleteButton, barcodeChangeButton, portionChangeButton,
    			mealButton, descriptionButton, dateButton, viewFullButton, rdiButton, shareButton }) {
    		// Rows absent from the current layout leave their fields null, and those are skipped.
    		if (c != null)
    			c.setEnabled(v);
    	}
    	
    	if (descriptionEditText != null) {
    		descriptionEditText.setEnabled(v);
    	}
    }

    private void enableEditing() {
        setControlsEnabled(true);
        if (saveButton != null)
            saveButton.setText(getString(R.string.shared_save));
    }

    /**
     * Result of the diary delete task: success opens the journal through finishWithDiaryAdd;
     * failure or a null result goes to handleViewDataLoadError. isSaving is not touched here.
     */
    TaskCallback<FragmentResult> diaryCallback = new TaskCallback<FragmentResult>() {
        @Override public void onStart() { }
        @Override public void onCancel(){ }
        @Override public void onResult(FragmentResult result) {
        	try {
	            if (!isFragmentAttached())
	            	return;            	
	
	            if (result != null && result.isSuccess()) {
	            	FoodDetailsFragment.this.finishWithDiaryAdd();
	            } else {
	                if (isDebugEnabled()) DebugLog.INSTANCE.log("FoodDetailsFragment", "before handle view data load error");
	            	FoodDetailsFragment.this.handleViewDataLoadError(result);
	            }
        	}
        	catch (Exception e) { }
        }
    };
    
    /**
     * Same as diaryCallback, but for deleting from a saved meal; success reopens the meal details.
     */
    TaskCallback<FragmentResult> savedMealDiaryCallback = new TaskCallback<FragmentResult>() {
        @Override public void onStart() { }
        @Override public void onCancel(){ }
        @Override public void onResult(FragmentResult result) {
        	try {
	            if (!isFragmentAttached())
	            	return;
	            if (result != null && result.isSuccess()) {
	                finishWithMealAdd();
	            } else {
	                if (isDebugEnabled()) DebugLog.INSTANCE.log("FoodDetailsFragment", "before handle view data load error");
	                handleViewDataLoadError(result);
	            }
        	}
        	catch (Exception e) { }
        }
    };
    
    /**
     * Meal plan save: onStart marks saving and disables the controls. onResult clears the flag
     * before the attachment check, then returns the entry at its original position.
     */
    TaskCallback<MealPlanEntry> entryUpdateCallback = new TaskCallback<MealPlanEntry>() {
        @Override
        public void onStart() {
            isSaving = true;
            setSavingState(isSaving);
        }
        
        @Override
        public void onCancel() {
        }
        
        @Override
		public void onResult(MealPlanEntry entry) {
        	isSaving = false;
            try {
            	if (!isFragmentAttached())
					return;

            	sendMealPlanResult(entry, mealPlanEditPosition, false);
            } catch (Exception e) { }
		}
    };
    
    /**
     * Edited planned entry: returns RESULT_OK with the meal type ordinal and the saved entry, then
     * finishes the activity.
     */
    TaskCallback<MealPlanEntry> mealPlanUpdateCallback = new TaskCallback<MealPlanEntry>() {
        @Override
        public void onStart() {
            isSaving = true;
            setSavingState(isSaving);
        }
        
        @Override
        public void onCancel() {
        }
        
        @Override
		public void onResult(MealPlanEntry entry) {
        	isSaving = false;
            try {
            	if (!isFragmentAttached())
					return;

                Intent n = new Intent();            
                n.putExtra("foods_meal_type", mealType.ordinal());
                n.putExtra("meal_plan_edit_entry", entry);
                
                z1().setResult(Activity.RESULT_OK, n);
                z1().finish();
            } catch (Exception e) { }
		}
    };
    
    /**
     * Diary save and barcode save: success broadcasts a meal added for today's date id and opens
     * the journal; failure re-enables the controls and reports the error.
     */
    TaskCallback<FragmentResult> foodSaveCallback = new TaskCallback<FragmentResult>() {
        @Override
        public void onStart() {
            isSaving = true;
            setSavingState(isSaving);
        }
        
        @Override
        public void onCancel() {
        }
        
        @Override
        public void onResult(FragmentResult result) {
        	isSaving = false;
            try {
            	if (!isFragmentAttached())
            		return;
	            if (result != null && result.isSuccess()) {
				    Broadcasts.sendMealAdded(z1(), AppSettings.formatHelper.getCurrentDateId(), mealType);
				    Intent n = new Intent();
				    n.putExtra("foods_meal_type", mealType.ordinal());
				    showFoodJournalScreen(n);
	            } else {
	            	enableEditing();
	                handleViewDataLoadError(result);
	            }
        	}
        	catch (Exception e) { }
        }
    };
    
    /**
     * Saved meal save: success broadcasts the meal change and reopens the meal; failure re-enables
     * the controls and reports the error.
     */
    TaskCallback<FragmentResult> savedMealSaveCallback = new TaskCallback<FragmentResult>() {
        @Override
        public void onStart() {
            isSaving = true;
            setSavingState(isSaving);
        }
        
        @Override
        public void onCancel() {
        }
        
        @Override
        public void onResult(FragmentResult result) {
        	isSaving = false;
            try {
            	if (!isFragmentAttached())
            		return;
	            if (result != null && result.isSuccess()) {
	        	    Broadcasts.sendMealChanged(z1());
	                Intent n = new Intent();
	                n.putExtra("foods_meal_id", meal.getId());
	                showMealDetailsScreen(n);
	            } else {
	            	enableEditing();
	                handleViewDataLoadError(result);
	            }
        	}
        	catch (Exception e) { }
        }
    };

    private void deleteEntry() {
        // Disables the controls without the saving label; the early returns below leave them
        // disabled.
        setSavingState(false);
        
    	Bundle b = E1();
    	if (b == null)
    		return;
    	
    	// A recipe ingredient delete receiver takes priority: it gets an empty result and the
    	// screen closes without a task.
    	ResultReceiver r = b.getParcelable("delete_recipe_ingredient_result_receiver");
    	if (r != null) {
    		r.send(0, new Bundle());
            closeScreen();
            return;
    	}
    	
    	if (isFromMealPlan) {
    		this.sendMealPlanResult(this.mealPlanEntry, this.mealPlanEditPosition, true);
    		return;
    	} else if (isFromEditPlannedEntry) {
            Intent n = new Intent();
            n.putExtra("meal_plan_edit_entry", mealPlanEntry);
            // Result code 12 carries the planned entry back to the caller.
            z1().setResult(12, n);
            z1().finish();
            
 	        return;
    	}
    	
    	// The saved meal delete reopens the meal; a plain diary delete returns to the journal.
    	TaskCallback<FragmentResult> callback = isSavedMeal() ? savedMealDiaryCallback : diaryCallback;

    	new DiaryAddTask(callback, this,
                G1().getApplicationContext(),
                this.meal, this.mealItemId, this.entryLocalId, this.mealType)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private double parseAmount(EditText amountText) {
        double amount = 0.0;
        String amountString = amountText.getText().toString();
        // Empty text or a lone "." or "," gives 0, which canSave and the quantity dialog reject.
        if (!TextUtils.isEmpty(amountString) && !amountString.equalsIgnoreCase(".") && !amountString.equalsIgnoreCase(",")) {
            amount = AppSettings.formatHelper.parseLocaleDouble(amountString);
        }
        return amount;
    }
    
    private void setDescriptionText(String text) {
    	this.description = text;
    }

	/**
	 * Maps an id to a dialog: 1 date, 2 meal, 3 description, 4 quantity, 8 retail types, 9
	 * ingredients. Any other id throws.
	 */
	private void showDialog(int id) {
    	FoodDetailsDialog dialog;
        switch (id) {
	    	case 1:
	    		dialog = new DateDialog();
	    		break;
	    		
	    	case 2:
	    		dialog = new MealDialog();
	    		break;
	    		
	    	case 3:
	    		dialog = new DescriptionDialog();
	    		break;
	    		
	    	case 4:
	    		dialog = new QuantityDialog();
	    		break;
	    		
	    	case 8:
	    		dialog = new RetailTypesDialog();
	    		break;
	    		
	    	case 9:
	    		dialog = new IngredientDialog();
	    		break;
	    		
        	default:
        		throw new IllegalArgumentException("Dialog id is not supported");
        }
        
        // The dialog stores the tag from c2() so getTargetFragmentByTag can find this fragment,
        // and it is shown under a tag such as "dialog4".
        dialog.setTargetFragmentTag(c2());
        dialog.k4(z1().B(), "dialog" + id);
    }
    
    /**
     * Amount and serving dialog. The fragment fills the layout; OK applies a positive amount with
     * the selected serving, and cancel changes nothing.
     */
    public static class QuantityDialog extends FoodDetailsDialog {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            FragmentActivity context = z1();
                                    
            LayoutInflater inflater = LayoutInflater.from(context);
            View emplaceDialogRoot = inflater.inflate(R.layout.portion_details_quantity_dialog, null);
            
            FoodDetailsFragment f = (FoodDetailsFragment)getTargetFragmentByTag();
            f.setupQuantityDialog(4, emplaceDialogRoot);
            
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.t(getString(R.string.food_details_serving_title));
            builder.u(emplaceDialogRoot);

            builder.p(getString(R.string.shared_ok), (d, which) -> {
	            EditText amountInput = (EditText) ((AlertDialog)d).findViewById(R.id.portion_details_quantity_dialog_amt);
	            try {
					double amount = f.parseAmount(amountInput);
		            // Zero or negative amounts are ignored and leave the current serving as is.
		            if (amount <= 0)
		                return;
		
		            Spinner servingOptions = (Spinner) ((AlertDialog)d).findViewById(R.id.portion_details_quantity_dialog_option);
		            f.setPortion(amount, servingOptions.getSelectedItemPosition());
				} catch (Exception e1) { }
            });
            
            builder.l(getString(R.string.shared_cancel), null);

            return builder.a();
		}
        
        @Override public void X2() {
            super.X2();
            try {
            	// Selects all of the amount text and focuses the field; failures are logged.
            	EditText et = (EditText)c4().findViewById(R.id.portion_details_quantity_dialog_amt);
            	et.selectAll();
            	et.requestFocus();
            }
            catch (Exception e) {
       			DebugLog.INSTANCE.logError("FoodDetailsFragment", e);
            }
        }

        @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        	View v = super.onCreateView(inflater, container, savedInstanceState);
        	
        	try {
        		// Asks for the soft keyboard to be visible; any exception is dropped.
        		c4().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        	}
        	catch (Exception e) { }
        	
        	return v;
        }
    }
    
    /**
     * Only id 4 is handled. It prefills the amount, connects the plus and minus buttons, and fills
     * the spinner like the summary row.
     */
    protected void setupQuantityDialog(int id, View emplaceDialogRoot) {
        switch (id) {
            case 4:  
                EditText amountInput = (EditText) emplaceDialogRoot.findViewById(R.id.portion_details_quantity_dialog_amt);
                amountInput.setText(AppSettings.formatHelper.formatAmount(z1(), this.getPortionAmount()));

                Button increment = (Button) emplaceDialogRoot.findViewById(R.id.portion_details_quantity_dialog_add);
                increment.setOnClickListener(view -> incrementPortion(view));

                Button decrement = (Button) emplaceDialogRoot.findViewById(R.id.portion_details_quantity_dialog_subtract);
                decrement.setOnClickListener(view -> decrementPortion(view));

                Spinner servingOptions = (Spinner) emplaceDialogRoot.findViewById(R.id.portion_details_quantity_dialog_option);
                
                this.populateServingSpinner(servingOptions);
                           
                break;
        }
    }
      
    /**
     * Steps up through the fractions 0.1, 0.25, 0.5, 1, then adds 1. For example, 0.25 becomes
     * "0.5", 2 becomes 3 and 0.3 becomes 1.3. The amount field is looked up through the button's
     * parent, so it must be a sibling view.
     */
    private void incrementPortion(View view) {
        EditText amountInput = (EditText) ((View) view.getParent()).findViewById(R.id.portion_details_quantity_dialog_amt);
        try {
            double amount = AppSettings.formatHelper.parseLocaleDouble(amountInput.getText().toString());
            if (amount == 0.1) {
                 amountInput.setText("0.25");
            } else if (amount == 0.25) {
            	amountInput.setText("0.5");
            } else if (amount == 0.5) {
                amountInput.setText("1");                
            } else {
            	amountInput.setText(AppSettings.formatHelper.formatAmount(z1(), amount + 1.0));
            }
            amountInput.selectAll();
        } catch (Exception e) {
            // input not in numeric format
        }
    }
    
    /**
     * Steps down by 1 above one, then 1, 0.5, 0.25, 0.1. For example, 1.5 becomes 0.5. At 0.1 or
     * another value such as 0.75, the text is only selected.
     */
    private void decrementPortion(View view) {
        EditText amountInput = (EditText) ((View) view.getParent()).findViewById(R.id.portion_details_quantity_dialog_amt);
        try {
            double amount = AppSettings.formatHelper.parseLocaleDouble(amountInput.getText().toString());
            if (amount > 1) {
            	amountInput.setText(AppSettings.formatHelper.formatAmount(z1(), amount - 1.0));
            }
            else if (amount == 1) {
        		amountInput.setText("0.5");
            }
            else if (amount == 0.5) {
        		amountInput.setText("0.25");
            }
            else if (amount == 0.25) {
        		amountInput.setText("0.1");
            }
            amountInput.selectAll();
        } catch (Exception e) {
            // input not in numeric format
        }
    }

    /**
     * Null is rejected. Only the button text changes; getEntryDescription reads it when saving.
     */
    private void updateDescriptionButton(String text) {
    	if (text == null) {
    		throw new IllegalArgumentException("Description text can't be null");
    	}
    	
    	View v = f2().findViewById(R.id.food_details_description_change);
    	if (v != null) {
    		((Button)v).setText(text);
    	}
    }
    
    private double getCaloriesPerUnit() {
    	// Calories times total amount divided by the amount; for example, 100 times 3 divided by
    	// 1.5 gives 200.
    	return food.getCalories() * getTotalAmount() / getPortionAmount();
    }

    private String[] getRetailTypeNames() {
    	List<RetailType> retailTypes = food.getRetailTypes();
    	// Returns an empty array when there are no retail types.
    	if (retailTypes != null && retailTypes.size() != 0) {
    		String[] names = new String[retailTypes.size()];
    		for (int i = 0; i < retailTypes.size(); i++) {
    			names[i] = retailTypes.get(i).getName();
    		}
    		return names;
    	}
    	return new String[0];
    }

    private void onRetailTypeSelected(int which) {
    	List<RetailType> retailTypes = food.getRetailTypes();
    	if (retailTypes != null && which >= retailTypes.size()) {
    	}
    }
    
    /**
     * Heading row with a label and an optional icon; views are bound by ButterKnife on each
     * createView.
     */
    public class HeadingSectionAdapter extends SectionAdapter {
    	public HeadingSectionAdapter(String heading, int iconResourceId) {
			this.heading = heading;
			this.iconResId = iconResourceId;
		}
    	private String heading;
    	private int iconResId;
    	@BindView
        TextView rowText;
    	@BindView
    	ImageView rowImage;

		@Override public View createView(Context ctx, int rowNumber) {
			View v = View.inflate(ctx, R.layout.shared_heading_large_row, null);
			ButterKnife.bind(this, v);
    		rowText.setText(heading);
    		
    		// An icon id of zero or less removes the image view from the row root, which must be a
    		// ViewGroup containing it.
    		if (iconResId <= 0){
    			ViewGroup vv = (ViewGroup) v;
    			vv.removeView(rowImage);
    		} else 
    			rowImage.setImageResource(iconResId);
    		
			return v;
		}
    }

    private boolean shouldHideDelete() {
    	// && binds tighter than ||: the cook tab always hides delete. Otherwise delete is hidden
    	// only when there is no existing entry, no cookbook flag and no show-delete flag. For
    	// example, a cookbook ingredient without an entry shows delete.
    	return isFromCookTab
    			|| !hasDiaryEntry() 
                && !isFromCookbookIngredient 
                && !this.isFromCookbookAddFood
                && !this.shouldShowDeleteIcon;
    }

    private boolean isSavedMeal() {
    	Meal m = this.meal;
    	// True only for a non-null meal that reports itself as saved.
    	return m != null && m.isSaved();
    }

    private BarcodeEntry getBarcodeEntry() {
    	Bundle b = E1();
    	// Returns null without arguments or without a barcode in them.
    	return b == null ? null : (BarcodeEntry) b.getParcelable("parcelable_barcode");
    }
    
    private boolean isCookTabMode() {
        return isFromCookTab;
    }

    /**
     * Returns null without a meal; otherwise the first item whose id matches, checked in order.
     */
    private MealItem findMealItem(long mealItemId) {
    	Meal meal = this.meal;
        if (meal == null)
            return null;
        
        MealItem[] mealItems = meal.getMealItems();
        for (int i = 0; i < mealItems.length; ++i) {
        	if(isDebugEnabled()) DebugLog.INSTANCE.log("FoodDetailsFragment", "DA inside loop of meal item, with each value: "+ mealItems[i].getId());
            if (mealItems[i].getId() == mealItemId)
                return mealItems[i];
        }

        return null;
    }
    
    /**
     * Lists retail type names and forwards the tapped index to onRetailTypeSelected.
     */
    public static class RetailTypesDialog extends FoodDetailsDialog {
    	@Override
    	public Dialog onCreateDialog(Bundle savedInstanceState) {
    		FoodDetailsFragment f = (FoodDetailsFragment)getTargetFragmentByTag();
        	
            AlertDialog.Builder builder = new AlertDialog.Builder(z1());
            builder.t(getString(R.string.food_details_find_stores_nearby));
            builder.setItems(f.getRetailTypeNames(),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                       f.onRetailTypeSelected(which);
                    }
                }
            );
            
            return builder.a();
    	}
    }
    
    /**
     * Lists ingredient names. A tap maps the index into getIngredients and starts a screen with
     * that ingredient's id under the key C2 reads as the recipe id.
     */
    public static class IngredientDialog extends FoodDetailsDialog {
    	@Override
    	public Dialog onCreateDialog(Bundle savedInstanceState) {
    		FoodDetailsFragment fdf = (FoodDetailsFragment)getTargetFragmentByTag();
    		
        	final Recipe f = fdf.getCurrentFood();
        	AlertDialog.Builder builder = new AlertDialog.Builder(z1());
        	builder.t(getString(R.string.recipes_ingredients));
        	builder.setItems(
        			f.getIngredientNames(),
        			new DialogInterface.OnClickListener() {
			                public void onClick(DialogInterface dialog, int which) {
			                	RecipeIngredient ri = (RecipeIngredient) f.getIngredients().get(which);
			                	Intent i = new Intent();
			                	i.putExtra("foods_recipe_id", ri.getId());
			                	i.putExtra("others_action_bar_title", ri.getName());
					            fdf.startActivityForResultIntent(i);
			                }
			            }
			           );

        	return builder.a();
    	}
    }
    
    /**
     * Edits the description in a text dialog prefilled from getDescriptionText; OK writes only to
     * the description button.
     */
    public static class DescriptionDialog extends FoodDetailsDialog {
    	@Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    		FoodDetailsFragment fdf = (FoodDetailsFragment)getTargetFragmentByTag();
    	  	FragmentActivity activity = z1();
    	    
    	    View view = View.inflate(activity, R.layout.shared_input_text, null);
			EditText et = (EditText)view.findViewById(R.id.edit_text);
			et.setText(fdf.getDescriptionText());
			
    	    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.s(R.string.food_details_description_title);
			builder.u(view);
	        builder.p(getString(R.string.shared_ok), (dialog, which) -> fdf.updateDescriptionButton(et.getText().toString()));
	        builder.m(getString(R.string.shared_cancel), null);
	 
	        return builder.a();
    	}
    }

    /** Reads the description from the description button, or else from the text field. */
    private String getDescriptionText() {
    	// Precondition: when the layout has no description button, descriptionEditText must
    	// already be set.
    	View v = f2().findViewById(R.id.food_details_description_change);
    	if (v != null) {
    		return ((Button)v).getText().toString();
    	}
    	else {
    		return descriptionEditText.getText().toString();
    	}
    }

    /**
     * Meal picker starting at the current meal type; the choice goes to setMealType.
     */
    public static class MealDialog extends FoodDetailsDialog {
    	@Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    		FoodDetailsFragment f = (FoodDetailsFragment)getTargetFragmentByTag();

    		Dialog dialog = MealPickerDialog.MealSelectionListener.create(z1(), f.mealType, f.mealTypeOptions, 
            		new MealPickerDialog.MealSelectionListener() {
						@Override public void onMealSelected(MealType mt) {
							f.setMealType(mt);
						}
            		});
            return dialog;
    	}
    }
    
    /**
     * The picker starts at the app's current calendar date, and each pick reaches datePicked
     * through the target fragment.
     */
    public static class DateDialog extends FoodDetailsDialog {
    	@Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    		Calendar c = AppSettings.formatHelper.getCalendar();
            return new DatePickerDialog(z1(), ((FoodDetailsFragment)getTargetFragmentByTag()).createDateListener(),
            		c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    	}
    }
    
    /**
     * Shared base, so showDialog can set the target tag on any dialog type. In S2, when q2() is
     * false, it calls Z3() and ignores any exception.
     */
    public static abstract class FoodDetailsDialog extends BaseDialogFragment {
    	@Override public void S2() {
    	  	super.S2();
    	  	
    	  	if (!q2()) {
    	  		try {
        	  		Z3();
    	  		} catch (Exception e) { }
    	  	}
    	}
    }
    
    /**
     * Rows are never enabled and bind does nothing; each subclass builds its whole view in
     * createView.
     */
    private abstract class SectionAdapter implements ListRow {
		@Override public void bind() { }
    	@Override public boolean isEnabled() {
            return false;
        }
    }
    
    private void finishActivity() {
        // Does nothing when z1() returns null.
        Activity parent = z1();
        if (parent != null) {
        	parent.finish();
        }
    }

	@Override public boolean handleBackPressed() {
        // Only with arguments and the go-home flag: opens the meal plan or the journal, finishes,
        // and consumes the back press. Otherwise returns false.
        if (E1() != null && goHomeOnClose) {
	        if (isFromMealPlan) {
	        	showMealPlanScreen(null);
	        } else {
	        	showFoodJournalScreen(null);        	
	        }
	        finishActivity();
			return true;
		}

        return false;
	}
}
