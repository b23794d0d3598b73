/*
 * Mutable record of one item in a checkable list. It stores the item's type and key, its checked
 * flag, a search page and index, recipe and portion details, calories and a display facade.
 * Constructors fill only part of the fields and every one starts the item unchecked, while setters
 * fill or change the rest. No equals or hashCode is defined, so two instances with the same key
 * are still different objects.
 */
package com.selrobex.android.ui;

import com.selrobex.android.data.BaseDomainObject$IRecipeDisplayFacade;
import com.selrobex.android.ui.fragments.AbstractFoodJournalAddChildListFragment$CheckedItemType;

public class CheckedItemState {
	private AbstractFoodJournalAddChildListFragment$CheckedItemType type;
	private String key;
	private boolean isChecked;
	/**
	 * The search page and the index are kept together as the item's position; only the
	 * constructors and setters change them.
	 */
	private int searchPageNo;
	private int seachIndex;
	/**
	 * No constructor sets the calories, so they read 0.0 until setPortionCalories is called.
	 */
	private double portionCalories;
	private long recipeId;
	private long portionId;
	private double portionAmount;
	private String portionDescription;
	
	/**
	 * Set only through setFacade, so it is null until then.
	 */
	private BaseDomainObject$IRecipeDisplayFacade facade;
	
	/**
	 * Leaves every field at its default: type, key and description are null, the numbers are zero,
	 * and the item is unchecked.
	 */
	public CheckedItemState() {
		
	}
	
	/**
	 * The search position, recipe and portion fields stay at zero or null until their setters run.
	 */
	public CheckedItemState(AbstractFoodJournalAddChildListFragment$CheckedItemType type, String key) {
		this.type = type;
		this.key = key;
		isChecked = false;
	}
	
	public CheckedItemState(AbstractFoodJournalAddChildListFragment$CheckedItemType type, String key, int searchPageNo, int seachIndex, long recipeId, 
			long portionId, double portionAmount, String portionDescription) {
		this.type = type;
		this.key = key;
		this.searchPageNo = searchPageNo;
		this.seachIndex = seachIndex;
		this.recipeId = recipeId;
		this.portionId = portionId;
		this.portionAmount = portionAmount;
		this.portionDescription = portionDescription;
		isChecked = false;
	}
	
	public BaseDomainObject$IRecipeDisplayFacade getFacade() {
		return facade;
	}
	
	public String getKey() {
		return key;
	}
	
	public double getPortionAmount() {
		return portionAmount;
	}

	public double getPortionCalories() {
		return portionCalories;
	}
	
	public String getPortionDescription() {
		return portionDescription;
	}
	
	public long getPortionId() {
		return portionId;
	}
	
	public long getRecipeId() {
		return recipeId;
	}
	
	public int getSearchIndex() {
		return seachIndex;
	}
	
	public int getSearchPageNo() {
		return searchPageNo;
	}
	
	public AbstractFoodJournalAddChildListFragment$CheckedItemType getType() {
		return type;
	}
	
	/**
	 * This overload writes the flag, while the no-argument isChecked reads it.
	 */
	public void isChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	
	public boolean isChecked() {
		return isChecked;
	}
	
	public void setFacade(BaseDomainObject$IRecipeDisplayFacade facade) {
		this.facade = facade;
	}
	
	public void setKey(String key) {
		this.key = key;
	}
	
	public void setPortionAmount(double portionAmount) {
		this.portionAmount = portionAmount;
	}
	
	public void setPortionCalories(double portionCalories) {
		this.portionCalories = portionCalories;
	}
	
	public void setPortionDescription(String portionDescription) {
		this.portionDescription = portionDescription;
	}
	
	public void setPortionId(long portionId) {
		this.portionId = portionId;
	}
	
	public void setRecipeId(long recipeId) {
		this.recipeId = recipeId;
	}
	
	/**
	 * Writes the field spelled seachIndex, the same one getSearchIndex reads.
	 */
	public void setSearchIndex(int searchIndex) {
		this.seachIndex = searchIndex;
	}

	public void setSearchPageNo(int searchPageNo) {
		this.searchPageNo = searchPageNo;
	}
	
	public void setType(AbstractFoodJournalAddChildListFragment$CheckedItemType type) {
		this.type = type;
	}
	
}
