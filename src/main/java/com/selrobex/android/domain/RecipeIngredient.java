/*
 * Represents one ingredient line in a recipe: which portion unit it uses, how many of that unit,
 * and a display description. Server responses fill it through the field mappings, and
 * populateRecord writes the same keys back. update changes the portion and rebuilds the display
 * description. save and delete post to the recipe action path and succeed only on a literal "True"
 * reply. It also implements Parcelable with explicit field-by-field writes and reads.
 */
package com.selrobex.android.domain;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.selrobex.android.R;
import com.selrobex.android.data.BaseEntity;
import com.selrobex.android.data.DataField;
import com.selrobex.android.data.DataRecord;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecipeIngredient extends BaseEntity implements Serializable, Parcelable {

	long ingredientId;
	
	long recipeId;
	
	long portionId;
	
	String title;
	
	String description;
	
	String portionDescription;
	
	double portionAmount;

	public RecipeIngredient() {
		
	}
	
	public RecipeIngredient(long recipeId, long portionId,
			String title, String description, String portionDescription,
			double portionAmount) {
		super();
		this.recipeId = recipeId;
		this.portionId = portionId;
		this.title = title;
		this.description = description;
		this.portionDescription = portionDescription;
		this.portionAmount = portionAmount;
	}

	/**
	 * Reads must follow the exact order used in writeToParcel: three longs, three strings, then
	 * one double. Reordering either side corrupts every field after the change.
	 */
	protected RecipeIngredient(Parcel in) {
        this.ingredientId = in.readLong();
        this.recipeId = in.readLong();
        this.portionId = in.readLong();
        this.title = in.readString();
        this.description = in.readString();
        this.portionDescription = in.readString();
        this.portionAmount = in.readDouble();
    }

	/**
	 * Copies ingredientId as well, unlike copyFrom, so the copy refers to the same server-side
	 * ingredient.
	 */
	public RecipeIngredient(RecipeIngredient ingredient) {
		
		this.ingredientId = ingredient.getId();
		this.recipeId = ingredient.getRecipeId();
		this.portionId = ingredient.getPortionId();
		this.title = ingredient.getTitle();
		this.description = ingredient.getDescription();
		this.portionDescription = ingredient.getPortionDescription();
		this.portionAmount = ingredient.getPortionAmount();
		
	}

	/**
	 * Joins the quantity text and title with one space. For example, "2 cups" and "Flour" give "2
	 * cups Flour". A null quantity gives just the title, and a null title leaves a trailing space.
	 */
	private String buildDisplayName(String theQuantityDescription) {
		StringBuilder sb = new StringBuilder();
		if(theQuantityDescription!=null) {
			sb.append(theQuantityDescription);
			sb.append(" ");
		}
		if (title != null) {
			sb.append(title);
		}

		return sb.toString();
	}
	
	public long getPortionId() {
		return portionId;
	}
	
	
	@Override
	protected void resetState() {
		super.resetState();
		// portionAmount becomes Double.MIN_VALUE, the smallest positive double, not a negative
		// number. ingredientId is not touched here.
		portionId = Long.MIN_VALUE;
		recipeId =Long.MIN_VALUE;
		portionDescription = null;
		description = null;
		title = null;
		portionAmount = Double.MIN_VALUE;
	}

	public long getRecipeId() {
		return recipeId;
	}
	
	public double getPortionAmount() {
		return portionAmount;
	}
	public void setPortionAmount(double portionAmount) {
		this.portionAmount = portionAmount;
	}

	
	@Override
	protected void addFieldMappings(HashMap<String, DataField> fieldMappings) {
		super.addFieldMappings(fieldMappings);
		fieldMappings.put("id", new RecipeIngredientIdField(this));
		fieldMappings.put("associatedrecipeid", new AssociatedRecipeIdField(this));
		fieldMappings.put("title", new IngredientTitleField(this));
		fieldMappings.put("description", new IngredientDescriptionField(this));
		fieldMappings.put("portionid", new IngredientPortionIdField(this));
		fieldMappings.put("portionamount", new PortionAmountField(this));
		fieldMappings.put("portiondescription", new PortionDescriptionField(this));
	}

	public boolean update(long thePortionId, double theQuantity, String theDescription) {
		
		// The change check runs before the setters, so it compares against the old values. The
		// description comparison ignores case, so "Cup" to "cup" reports no change even though the
		// new text is still stored.
		boolean hasChanged = (getPortionId() != thePortionId  
				|| getPortionAmount() != theQuantity  
				|| !getPortionDescription().equalsIgnoreCase(theDescription));
		
		setPortionId(thePortionId);
		setPortionAmount(theQuantity);
		setPortionDescription(theDescription);
		// The display description is rebuilt from the new portion description and the current
		// title, replacing any earlier value.
		setDescription(buildDisplayName(theDescription));
		
		return hasChanged;
	}
	
	public boolean delete(Context context, NutritionSource nsource) {
		
		List<String[]> params = new ArrayList<String[]>();
		
		String[] action = {"action", "ingredientdelete"};
		String[] fl = {"fl", "5"};
		String[] iid = {"iid", String.valueOf(ingredientId)}; 
		// The recipe id sent as prid comes from the NutritionSource, not from this ingredient's
		// own recipeId.
		String[] recipeId = {"prid", String.valueOf(nsource.getRecipeId())}; 
		
		params.add(action);
		params.add(fl);
		params.add(iid);
		params.add(recipeId);
		
		String response = BaseEntity.requestString(context, R.string.path_recipe_action,
				params.toArray(new String[params.size()][]));	
		// Only the exact reply "True" counts as success. A null reply, "true" or any other text
		// returns false.
		boolean status = ("True".equals(response));
		return status;
			
	}

	public boolean isSameAs(RecipeIngredient anIngredient) {
		// Compares references only. A copy made with the copy constructor is not the same, even
		// with identical fields.
		return this == anIngredient;
	}
	
	
	public String getDescription() {
		return this.description;
	}


	public void setPortionId(long thePortionId) {
		this.portionId = thePortionId;
	}


	/**
	 * The keys match those in addFieldMappings, so a record written here can be read back into
	 * another instance.
	 */
	@Override
	public void populateRecord(DataRecord record) {
		super.populateRecord(record);
		record.add("id", String.valueOf(this.ingredientId));
		record.add("associatedrecipeid", String.valueOf(this.recipeId));
		record.add("title", this.title);
		record.add("description",this.description);
		record.add("portiondescription",this.portionDescription);
		record.add("portionamount",String.valueOf(this.portionAmount));
		record.add("portionid",String.valueOf(this.portionId));
	
	}

	/**
	 * Overwrites everything except ingredientId, so the target keeps its own id.
	 */
	public void copyFrom(RecipeIngredient anIngredient) {
		recipeId = anIngredient.getRecipeId();
		portionId = anIngredient.getPortionId();
		title = anIngredient.getTitle();
		description = anIngredient.getDescription();
		portionDescription = anIngredient.getPortionDescription();
		portionAmount = anIngredient.getPortionAmount();
		
	}
	
	/**
	 * 
	 * @return true if successful
	 */
	public boolean save(Context context, NutritionSource nsource) {
		
		List<String[]> params = new ArrayList<String[]>();
		
		String[] action = {"action", "ingredientsave"};
		String[] fl = {"fl", "5"};
		// prid carries the NutritionSource's recipe id, and rid carries this ingredient's own
		// recipeId. Both are sent.
		String[] recipeId = {"prid", String.valueOf(nsource.getRecipeId())};
				
		String[] prid = {"rid", String.valueOf(this.recipeId)}; 
		String[] iid = {"iid", String.valueOf(ingredientId)}; 
		String[] entryName = {"entryname", title}; 
		String[] portionid = {"portionid", String.valueOf(this.portionId)}; 
		String[] portionamount = {"portionamount", String.valueOf(this.portionAmount)}; 
		
		params.add(action);
		params.add(fl);
		params.add(recipeId);
		params.add(prid);
		params.add(iid);
		params.add(entryName);
		params.add(portionid);
		params.add(portionamount);
		
		String response = BaseEntity.requestString(context, R.string.path_recipe_action,
				params.toArray(new String[params.size()][]));	
		
		boolean status = ("True".equals(response));
		return status;
	}

	public String getPortionDescription() {
		return portionDescription;
	}


	public String getTitle() {
		return this.title;
	}


	public void setDescription(String theDescription) {
		this.description = theDescription;
	}


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	
        // The order here defines the parcel layout that the Parcel constructor reads back.
        dest.writeLong(ingredientId);
        dest.writeLong(recipeId);
        dest.writeLong(portionId);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(portionDescription);
        dest.writeDouble(portionAmount);
    }
	
    public static final Parcelable.Creator<RecipeIngredient> CREATOR = new RecipeIngredientCreator();


	public void setPortionDescription(String thePortionDescription) {
		this.portionDescription = thePortionDescription;
	}


	public long getId() {
		return ingredientId;
	}
	
	@Override
	public String toString() {
		// Returns the title unchanged, which may be null.
		return title;
	}

}
