/*
 * Describes a food scan request: brand, title, manufacturer type, status, comments and a recipe
 * id. It can be filled through its constructor or tag by tag through the setter objects that
 * addValueSetters registers.
 */
package com.selrobex.android.domain;

import com.selrobex.android.data.BaseDomainObject;
import com.selrobex.android.data.ValueSetter;

import java.util.HashMap;

public class FoodScanRequest extends BaseDomainObject {

	public enum RequestStatus {

		Pending, Completed, Repeat;

		/**
		 * Returns the constant at that position, for example 1 gives Completed; a number outside 0
		 * to 2 throws ArrayIndexOutOfBoundsException.
		 */
		public static RequestStatus fromOrdinal(int i) {
			return values()[i];
		}

		/**
		 * The text must match a constant name exactly, case included, or Enum.valueOf throws
		 * IllegalArgumentException.
		 */
		public static RequestStatus parse(String value) {
			return Enum.valueOf(RequestStatus.class, value);
		}
	}

	String brand;

	String title;

	AbstractRecipe.RecipeManufacturerType manufacturerType;

	RequestStatus status;

	String comments;

	long recipeId;

	public FoodScanRequest() {
		super();
	}

	public FoodScanRequest(String brand, String title,
			AbstractRecipe.RecipeManufacturerType manufacturerType, RequestStatus status,
			String comments, long recipeId) {
		super();
		this.brand = brand;
		this.title = title;
		this.manufacturerType = manufacturerType;
		this.status = status;
		this.comments = comments;
		this.recipeId = recipeId;
	}

	@Override
	protected void addValueSetters(HashMap<String, ValueSetter> valueSetters) {
		super.addValueSetters(valueSetters);

		valueSetters.put("brand", new BrandSetter(this));
		valueSetters.put("title", new TitleSetter(this));
		valueSetters.put("manufacturerType", new ManufacturerTypeSetter(this));
		valueSetters.put("status", new StatusSetter(this));
		valueSetters.put("comments", new CommentsSetter(this));
		// The key is spelled recipeID with a capital ID, unlike the field name.
		valueSetters.put("recipeID", new RecipeIdSetter(this));
	}

	@Override
	protected void clear() {
		// The defaults are Other for the manufacturer type, Pending for the status, and
		// Long.MIN_VALUE for a recipe id that is not set.
		super.clear();

		brand = null;
		title = null;
		manufacturerType = AbstractRecipe.RecipeManufacturerType.Other;
		status = RequestStatus.Pending;
		comments = null;
		recipeId = Long.MIN_VALUE;
	}

	public String getBrand() {
		return brand;
	}

	public String getComments() {
		return comments;
	}

	public AbstractRecipe.RecipeManufacturerType getManufacturerType() {
		return manufacturerType;
	}

	public long getRecipeId() {
		return recipeId;
	}

	public RequestStatus getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}
}
