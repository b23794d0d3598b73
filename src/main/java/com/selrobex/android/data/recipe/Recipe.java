/*
 * Holds one recipe read from a remote XML page. Scalar fields are filled through named value
 * setters. Child elements (daily intake, portions, retail types, images, ingredients, steps,
 * meals, collections) are built by tag mappings that append them to lists created on first use.
 * The static search overloads fetch the recipe page with name/value pairs, and create and
 * saveComment post to other paths and return the server's string. get goes through one shared
 * async facade that builds a Recipe from its first parameter, backed by a file store named per
 * recipe id, market and language.
 */
package com.selrobex.android.data.recipe;

import android.content.Context;

import com.selrobex.android.R;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.data.Meal;
import com.selrobex.android.data.PushSettings;
import com.selrobex.android.data.RecommendedDailyIntake;
import com.selrobex.android.data.RetailType;
import com.selrobex.android.domain.AbstractAsyncDomainObject;
import com.selrobex.android.domain.BaseDomainObject;
import com.selrobex.android.domain.DomainObject;
import com.selrobex.android.domain.ObjectTagMap;
import com.selrobex.android.domain.ValueSetter;
import com.selrobex.android.domain.XmlWriter;
import com.selrobex.android.lang.LocaleConfiguration;
import com.selrobex.android.store.FileStoreManager;
import com.selrobex.android.store.StoreManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class Recipe extends AbstractRecipe {
	public static final String CACHE_NAME_PREFIX = "recipe_";
	
	/**
	 * Shared empty arrays returned by the three array getters when their list was never created,
	 * so those getters hand back an empty array rather than null.
	 */
	private static final RecipePortion[] NO_PORTIONS = new RecipePortion[0];
	private static final RetailType[] NO_RETAIL_TYPES = new RetailType[0];
	private static final RecipeImageData[] NO_IMAGES = new RecipeImageData[0];
	
	/**
	 * Portion id that getDefaultPortion looks for first; clear sets it to 0.
	 */
	private long defaultPortionId;
	/**
	 * Stays null until the first portion element is parsed; clear sets it back to null so the next
	 * parse starts a new list.
	 */
	private ArrayList<RecipePortion> alternatePortions = null;
	private ArrayList<RetailType> retailTypes = null;
	private List<RecipeImageData> images ;
	private List<RecipeIngredient> ingredients ;
	private List<RecipeStep> steps ;
	private List<Meal> meals ;
	private List<RecipeCollection> recipeCollections ;
	private String servingSize;
	private double servingAmount;
	private String servingAmountUnit;
	private double servings;
	private int preparationTimeMin;
	private int cookingTimeMin;
	/**
	 * Set only by the constructor and setWasUpdated; neither parsing nor clear changes it.
	 */
	private boolean wasUpdated ;

	public Recipe() { this.wasUpdated = false; }
	
	@Override
	protected void clear() {
		// Resets the portion id, intake and every child list so the add methods recreate the lists
		// on the next parse; the serving and time fields are left as they are.
		super.clear();
		
		this.defaultPortionId = 0;
		this.alternatePortions = null;
		this.retailTypes = null;
		this.intake = null;
		this.images = null;
		this.ingredients = null;
		this.steps = null;
		this.meals = null;
		this.recipeCollections = null;
	}

	/**
	 * Returns the same field as getDefaultPortionId; getDefaultPortion calls this spelling.
	 */
	public long getDefaultPortionID() { return defaultPortionId; }
	
	public long getDefaultPortionId() { return defaultPortionId; }

	public int getPreparationTimeMin() {
		return preparationTimeMin;
	}
	
	public int getCookingTimeMin() {
		return cookingTimeMin;
	}
	
	public double getServings() {
		return servings;
	}
	
	public String getServingSize() {
		return servingSize;
	}

	public double getServingAmount() {
		return servingAmount;
	}
	
	public String getServingAmountUnit() {
		return servingAmountUnit;
	}
	
	public void setDefaultPortionID(long defaultPortionID) {
		this.defaultPortionId = defaultPortionID;
	}
	
	/**
	 * Creates a new Recipe and fills it from the recipe page path with the given pairs; request or
	 * parse failures propagate as exceptions.
	 */
	public static Recipe search(Context ctx, String[][] params) throws Exception {
		Recipe recipe = new Recipe();
		recipe.populate(ctx, R.string.path_recipe_page, params);
		return recipe;
	}
	
	public static Recipe search(Context ctx, long recipeId) throws Exception {
		return search(ctx, recipeId, null);
	}
	
	public static Recipe search(Context ctx, long recipeId, String[][] params) throws Exception {
		// A null array is treated as no extra pairs, so params.length below is safe.
		if (params == null)
			params = new String[0][];
		// Copies the caller's pairs, then appends rid and images=true; e.g. {{"lang","en"}} with
		// id 42 becomes {{"lang","en"},{"rid","42"},{"images","true"}}; the inner arrays are
		// shared with the caller, not copied.
		String[][] newParams = new String[params.length + 2][2];
		System.arraycopy(params, 0, newParams, 0, params.length);
		newParams[params.length] = new String[] { "rid", String.valueOf(recipeId) };
		newParams[params.length + 1] = new String[] { "images", "true" };
		return search(ctx, newParams);
	}

	public static String create(Context ctx, String[][] params) throws Exception {
		return BaseDomainObject.execute(ctx, R.string.path_custom_recipe, params);
	}

	/**
	 * Sends a report on recipe foodId to the recipe action path with action reportabuse, the issue
	 * type and the comment text, and returns the response string.
	 */
	public static String saveComment(Context ctx, long foodId, int issueType, String comment) throws Exception {
		String[][] params = new String[][] { 
				new String[] { "action", "reportabuse" },
				new String[] { "rid", String.valueOf(foodId) }, 
				new String[] { "type", String.valueOf(issueType) },
				new String[] { "comment", comment }
			};

			return BaseDomainObject.execute(ctx, R.string.path_recipe_action, params);
	}

	public RecipePortion[] getAlternatePortions() {
		// Builds a new array on each call, so changing the returned array does not change the
		// stored list.
		return alternatePortions == null ? NO_PORTIONS : alternatePortions.toArray(new RecipePortion[alternatePortions.size()]);
	}
	
	/**
	 * Linear search by id; returns null when no portions were parsed or none has that id.
	 */
	public RecipePortion getAlternatePortion(long portionId) {
		if (alternatePortions != null) {
			Iterator<RecipePortion> iterator = alternatePortions.iterator();
			
			while (iterator.hasNext()) {
				RecipePortion portion = iterator.next();
				if (portion.getId() == portionId) {
					return portion;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Package-private; called by the recipeportion mapping when it creates each portion.
	 */
	void addPortion(RecipePortion portion) {
		if (alternatePortions == null) {
			alternatePortions = new ArrayList<RecipePortion>();
		}
		
		alternatePortions.add(portion);
	}
	
	/**
	 * Picks the portion whose id equals the default id, else the first portion, else null; e.g.
	 * portions 5 and 7 with default 7 give 7, with default 9 give 5.
	 */
	public RecipePortion getDefaultPortion() {
		RecipePortion[] portions = getAlternatePortions();
		
		if (portions == null || portions.length == 0) {
			return null;
		}
		else {
			int length = portions.length;
			for (int i = 0; i < length; ++i) {
				RecipePortion portion = portions[i];
				if (portion.getId() == getDefaultPortionID()) {
					return portion;
				}
			}
			
			return portions[0];
		}
	}

	public RetailType[] getRetailTypes() {
		return retailTypes == null ? NO_RETAIL_TYPES : retailTypes.toArray(new RetailType[retailTypes.size()]);
	}

	/**
	 * Called by the mapsearchquery mapping, which builds RetailType objects.
	 */
	void addRetailType(RetailType type) {
		if (retailTypes == null) {
			retailTypes = new ArrayList<RetailType>();
		}
		
		retailTypes.add(type);
	}
	
	public RecipeImageData[] getImages() { return images == null ? NO_IMAGES : images.toArray(new RecipeImageData[images.size()]); }

	public int getImagesSize() {
		return images == null ? 0 : images.size();
	}
	/**
	 * These four flags always return true for a recipe.
	 */
	public boolean hasFiberPerPortion() { return true; }
	public boolean hasSaturatedFatPerPortion() { return true; }
	public boolean hasSugarPerPortion() { return true; }
	public boolean hasEnergyPerPortionFromFat() { return true; }

	@Override
	protected void addValueSetters(HashMap<String, ValueSetter> setters) {
		super.addValueSetters(setters);
		setters.put("defaultPortionID", new ValueSetter() {
			public void setValue(String value) {
				defaultPortionId = Long.parseLong(value);
			}
		});
		setters.put("servingSize", new ValueSetter() {
			public void setValue(String value) {
				servingSize = value;
			}
		});
		setters.put("servingAmount", new ValueSetter() {
			public void setValue(String value) {
				servingAmount = Double.parseDouble(value);
			}
		});
		setters.put("servingAmountUnit", new ValueSetter() {
			public void setValue(String value) {
				servingAmountUnit = value;
			}
		});
		setters.put("servings", new ValueSetter() {
			public void setValue(String value) {
				servings = Double.parseDouble(value);
			}
		});
		setters.put("preparationtimemin", new ValueSetter() {
			public void setValue(String value) {
				preparationTimeMin = Integer.parseInt(value);
			}
		});
		setters.put("cookingtimemin", new ValueSetter() {
			public void setValue(String value) {
				cookingTimeMin = Integer.parseInt(value);
			}
		});
	}
	/**
	 * Set by the recommendeddailyintake mapping; clear sets it to null.
	 */
	private RecommendedDailyIntake intake;

	public void setIntake(RecommendedDailyIntake intake) {
		this.intake = intake;
	}

	public RecommendedDailyIntake getIntake() {
		return intake;
	}

	/**
	 * Treats a missing intake and an rdi of 0 the same way; e.g. an intake rdi of 1800 returns
	 * 1800, while no intake returns the fallback.
	 */
	public int getRdi() {
		int i = 0;
		if (getIntake() != null)
			i = getIntake().getRdi();
		// Fall back to 2000 when no daily intake is known
		if (i == 0)
			i = 2000;
		return i;
	}

	@Override
	protected void addChildElementMapping(Collection<ObjectTagMap> mappings) {
		super.addChildElementMapping(mappings);
		
		mappings.add(new ObjectTagMap() {
			public String getTagName() { return "recommendeddailyintake"; }
			public DomainObject createObject() {
				RecommendedDailyIntake newIntake = new RecommendedDailyIntake();
				setIntake(newIntake);
				return newIntake;
			}
			public void creationComplete(DomainObject object) { }

			public DomainObject[] getWritableObjects(DomainObject parent) { return null; }
		});
		

		mappings.add(new ObjectTagMap() {
			public String getTagName() { return "recipeportion"; }
			
			public DomainObject createObject() {
				RecipePortion newPortion = new RecipePortion();
				addPortion(newPortion);
				return newPortion;
			}

			public void creationComplete(DomainObject object) { }

			public DomainObject[] getWritableObjects(DomainObject parent) { 
				return alternatePortions != null ? 
						alternatePortions.toArray(
								new DomainObject[alternatePortions.size()]) : null;
			}
			
		});
		mappings.add(new ObjectTagMap() {
			public String getTagName() { return "mapsearchquery"; }
			
			public DomainObject createObject() {
				RetailType newRecipeRetailType = new RetailType();
				addRetailType(newRecipeRetailType);
				return newRecipeRetailType;
			}

			public void creationComplete(DomainObject object) { }

			public DomainObject[] getWritableObjects(DomainObject parent) { return null; }
		});
		
		mappings.add(new ObjectTagMap() {
			public String getTagName() { return "recipecustomimage"; }
			
			public DomainObject createObject() {
				RecipeImageData recipeImageData = new RecipeImageData();
				return recipeImageData;
			}

			public void creationComplete(DomainObject object) { 
				// The cast holds because the object passed here is the one this mapping's
				// createObject returned.
				addImage((RecipeImageData)object);
			}

			public DomainObject[] getWritableObjects(DomainObject parent) {
				return images != null ? 
						images.toArray(
								new RecipeImageData[images.size()]) : null;
			}
		});
		mappings.add(new ObjectTagMap() {
			public String getTagName() { return "recipeingredient"; }
			
			public DomainObject createObject() {
				RecipeIngredient recipeIngredient = new RecipeIngredient();
				return recipeIngredient;
			}

			public void creationComplete(DomainObject object) { 
				addIngredient((RecipeIngredient)object);
			}

			public DomainObject[] getWritableObjects(DomainObject parent) {
				return ingredients != null ? 
						ingredients.toArray(
								new RecipeIngredient[ingredients.size()]) : null;
			}
		});
		mappings.add(new ObjectTagMap() {
			public String getTagName() { return "recipestep"; }
			
			public DomainObject createObject() {
				RecipeStep recipeStep = new RecipeStep();
				return recipeStep;
			}

			public void creationComplete(DomainObject object) { 
				addStep((RecipeStep)object);
			}

			public DomainObject[] getWritableObjects(DomainObject parent) {
				return steps != null ? 
						steps.toArray(
								new RecipeStep[steps.size()]) : null;
			}
		});
		mappings.add(new ObjectTagMap() {
			public String getTagName() { return "meal"; }
			
			public DomainObject createObject() {
				Meal meal = new Meal();
				return meal;
			}

			public void creationComplete(DomainObject object) { 
				addMeal((Meal)object);
			}

			public DomainObject[] getWritableObjects(DomainObject parent) {
				return meals != null ? 
						meals.toArray(
								new Meal[meals.size()]) : null;
			}
		});
		mappings.add(new ObjectTagMap() {
			public String getTagName() { return "recipecollection"; }
			
			public DomainObject createObject() {
				RecipeCollection recipeCollection = new RecipeCollection();
				return recipeCollection;
			}

			public void creationComplete(DomainObject object) { 
				addRecipeColletion((RecipeCollection)object);
			}

			public DomainObject[] getWritableObjects(DomainObject parent) {
				return recipeCollections != null ? 
						recipeCollections.toArray(
								new RecipeCollection[recipeCollections.size()]) : null;
			}
		});

	}
	
	/**
	 * Each add method creates its list on first use, so a list stays null until its first element
	 * is parsed.
	 */
	private void addImage(RecipeImageData imageData) {
		if (images == null) {
			images = new ArrayList<RecipeImageData>();
		}
		
		images.add(imageData);		
	}
	private void addIngredient(RecipeIngredient ingredient) {
		if (ingredients == null) {
			ingredients = new ArrayList<RecipeIngredient>();
		}
		
		ingredients.add(ingredient);		
	}
	private void addStep(RecipeStep step) {
		if (steps == null) {
			steps = new ArrayList<RecipeStep>();
		}
		
		steps.add(step);		
	}
	private void addMeal(Meal meal) {
		if (meals == null) {
			meals = new ArrayList<Meal>();
		}
		
		meals.add(meal);		
	}
	private void addRecipeColletion(RecipeCollection recipeCollection) {
		if (recipeCollections == null) {
			recipeCollections = new ArrayList<RecipeCollection>();
		}
		
		recipeCollections.add(recipeCollection);		
	}
	public RecipeImageData getImage(int index) {
		// Returns null when no images were parsed; an index outside the list throws
		// IndexOutOfBoundsException.
		return images != null ? images.get(index) : null;
		
	}
	/**
	 * Unlike the array getters, these list getters return the stored list itself, or null when no
	 * element was parsed.
	 */
	public List<RecipeIngredient> getIngredients() {
		return ingredients;
	}
	
	/**
	 * Returns null when no ingredients were parsed, else one title per ingredient in parse order.
	 */
	public String[] getIngredientsTitles() {
		String[] result = null;
		if (ingredients != null) {
			result = new String[ingredients.size()];
			for (int i=0; i<ingredients.size(); i++) {
				result[i] = ingredients.get(i).getTitle();
			}
		}
		return result;
	}
	public List<RecipeStep> getSteps() {
		return steps;
	}
	public List<Meal> getMeals() {
		return meals;
	}
	
	public List<RecipeCollection> getRecipeCollections() {
		return recipeCollections;
	}
	
	public boolean isRecipeSourceMD() {
		// Compares the source inherited from the base class with RecipeSource.MD.
		return RecipeSource.MD.equals(getSource());
	}
	
	public boolean wasUpdated() {
		return wasUpdated;
	}
	
	public void setWasUpdated(boolean wasUpdated) {
		this.wasUpdated = wasUpdated;
	}
	
	/**
	 * Numeric fields are always written, as 0 when never set; the two strings are written only
	 * when non-null.
	 */
	public void writeProperties(XmlWriter xml) {
		super.writeProperties(xml);
		xml.writeEntityAndValue("defaultPortionID", String
				.valueOf(defaultPortionId));
		xml.writeEntityAndValue("preparationtimemin", String
				.valueOf(preparationTimeMin));
		xml.writeEntityAndValue("cookingtimemin", String
				.valueOf(cookingTimeMin));
		xml.writeEntityAndValue("servings", String
				.valueOf(servings));
		xml.writeEntityAndValue("servingAmount", String
				.valueOf(servingAmount));
		if (servingSize != null)
			xml.writeEntityAndValue("servingSize", servingSize);
		if (servingAmountUnit != null)
			xml.writeEntityAndValue("servingAmountUnit", servingAmountUnit);

	}
	public StoreManager getStoreManager(Context context) {
		return new FileStoreManager(context, getStoreName(context), false);
	}

	/**
	 * Uses the nearest locale configuration; e.g. id 42, market "us", language "en" gives
	 * "recipe_42us_en.xml", with no separator between id and market.
	 */
	protected String getStoreName(Context context) {
		LocaleConfiguration config = SettingsManager.getNearestLocaleConfig(
				context);

		return CACHE_NAME_PREFIX+id+config.getMarketCode()+"_"+config.getLanguageCode()+".xml";
	}
	
	public long getCacheTimeoutPeriod(Context context) {
		return PushSettings.get(context).getRecipeCacheTimeoutPeriod();
	}
	
	/**
	 * Synchronized because one static facade is shared by all callers; the held instance is
	 * cleared before asking for one, so the call is answered for these params.
	 */
	public static synchronized Recipe get(Context context, String[][] params) {
		facade.clearInstance();
		return (Recipe) facade.getInstance(context, params);
	}
	
	@Override
	protected void populateFromRemote(Context context) throws Exception {
		// Reads the params held by the facade, not any passed to this object, so it relies on get
		// having supplied them first.
		populate(context, R.string.path_recipe_page, facade.getParams());
	}
	
	/**
	 * newObject parses the recipe id from params[0][1], so the first pair must carry the id; a
	 * missing or non-numeric value throws.
	 */
	private static AbstractAsyncDomainObject.AsyncFacade facade = new AbstractAsyncDomainObject.AsyncFacade() {
		@Override
		protected AbstractAsyncDomainObject newObject() {
			String[][] params = getParams();
			Recipe recipe = new Recipe();
			recipe.setId(Long.parseLong(params[0][1]));
			return recipe;
		}

		@Override
		protected boolean forceSynchronousRemoteRefresh() {
			return true;
		}
	};

}
