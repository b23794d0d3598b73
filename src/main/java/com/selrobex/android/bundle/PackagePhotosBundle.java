/*
 * Stores how many photos exist for each package image type, one int per RecipeImageType key, and
 * renders the non-zero counts as a "label: count" summary. Counts that were never set read as 0,
 * so both the summary and isNotEmpty ignore them.
 */
package com.selrobex.android.bundle;

import android.content.Context;

import com.selrobex.android.ui.fragments.CustomEntryPackagePhotosFragment.RecipeImageType;

public class PackagePhotosBundle extends BaseBundle {

	public static final String KEY = "PACKAGEPHOTOS";
	
	public int getBarcodeCount() {
		return bundle.getInt(RecipeImageType.Barcode.toKeyString());
	}
	
	public int getIngredientsCount() {
		return bundle.getInt(RecipeImageType.Ingredients.toKeyString());
	}

	public int getNutritionFactsCount() {
		return bundle.getInt(RecipeImageType.NutritionFacts.toKeyString());
	}

	public int getPackageContentsCount() {
		return bundle.getInt(RecipeImageType.PackageContents.toKeyString());
	}

	/**
	 * Entries always appear in this fixed order: packaging, nutrition facts, ingredients, package
	 * contents, barcode.
	 */
	public String getPackagePhotosString(Context ctx) {
    	int packagings = getPackagingCount();
    	int nutrition =  getNutritionFactsCount();
    	int ingredients =  getIngredientsCount();
    	int packageContents =  getPackageContentsCount();
    	int barcode  = getBarcodeCount();

    	StringBuffer sb = new StringBuffer();
    	// Packaging is the only entry written without a leading ", " because, when present, it is
    	// always first.
    	if (packagings > 0)
    		sb.append(RecipeImageType.Packaging.toString(ctx)).append(": ").append(packagings);
    	
    	if (nutrition > 0)
    		sb.append(", ").append(RecipeImageType.NutritionFacts.toString(ctx)).append(": ").append(nutrition);
    	
    	if (ingredients > 0)
    		sb.append(", ").append(RecipeImageType.Ingredients.toString(ctx)).append(": ").append(ingredients);

    	if (packageContents > 0)
    		sb.append(", ").append(RecipeImageType.PackageContents.toString(ctx)).append(": ").append(packageContents);
    	
    	if (barcode > 0)
    		sb.append(", ").append(RecipeImageType.Barcode.toString(ctx)).append(": ").append(barcode);

    	// Without packaging, the first entry starts with ", " and substring(2) drops it; with only
    	// nutrition 2 and barcode 1 and labels N and B, ", N: 2, B: 1" becomes "N: 2, B: 1".
    	return packagings > 0 || sb.length() == 0 ? sb.toString() : sb.substring(2);
	}
	
	public int getPackagingCount() {
		return bundle.getInt(RecipeImageType.Packaging.toKeyString());
	}

	/**
	 * Any single positive count makes this true; zero or negative counts count as empty.
	 */
	public boolean isNotEmpty() {
		return getPackagingCount() > 0 || getNutritionFactsCount() > 0 || 
			getIngredientsCount() > 0 || getPackageContentsCount() > 0 || getBarcodeCount() > 0;
	}
	
	// setters
	public void setBarcodeCount(int size) {
		bundle.putInt(RecipeImageType.Barcode.toKeyString(), size);
	}
	
	public void setIngredientsCount(int size) {
		bundle.putInt(RecipeImageType.Ingredients.toKeyString(), size);
	}
	
	public void setNutritionFactsCount(int size) {
		bundle.putInt(RecipeImageType.NutritionFacts.toKeyString(), size);
	}
	
	public void setPackageContentsCount(int size) {
		bundle.putInt(RecipeImageType.PackageContents.toKeyString(), size);
	}
	
	/**
	 * The size is not checked, so any int, including a negative one, is stored as given.
	 */
	public void setPackagingCount(int size) {
		bundle.putInt(RecipeImageType.Packaging.toKeyString(), size);
	}
}
