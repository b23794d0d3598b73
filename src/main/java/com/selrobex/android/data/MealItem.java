/*
 * Represents one entry of a saved meal, adding a display name and a full description to the fields
 * of AbstractJournalEntry. Meal uses its ID and recipe ID. Its static methods send delete and save
 * actions to the meal item handler path.
 */
package com.selrobex.android.data;

import android.content.Context;

import com.selrobex.android.R;
import com.selrobex.android.domain.BaseDomainObject;
import com.selrobex.android.domain.ValueSetter;
import com.selrobex.android.domain.XmlWriter;

import java.util.HashMap;

public class MealItem extends AbstractJournalEntry {

	private String name;
	private String fullDescription;
	
	@Override
	protected void clear() {
		// The base fields are reset first, then the two fields this class adds.
		super.clear();
		
		this.name = null;
		this.fullDescription = null;
	}
	
	public String getName() {
		return this.name;
	}
	
	public void setName(String value) {
		this.name = value;
	}
	
	public String getFullDescription() { return this.fullDescription; }
	
	@Override
	protected void addValueSetters(HashMap<String, ValueSetter> setters) {
		// Adds parsers for this class's two elements on top of those of the base class; both store
		// the text as is.
		super.addValueSetters(setters);
		
		setters.put("fullDescription", new ValueSetter() {

			@Override
			public void setValue(String val) {
				MealItem.this.fullDescription = val;
			}
			
		});
		
		setters.put("name", new ValueSetter() {

			@Override
			public void setValue(String val) {
				MealItem.this.name = val;
			}
			
		});
	}
	
	public static boolean delete(Context context, long itemId)
		throws Exception 
	{
		// Returns the handler's boolean result; failures propagate as exceptions.
		return executeBool(context, R.string.path_meal_item_handler, new String[][] { 
				{"action", "delete"},
				{"itemid", String.valueOf(itemId)}
		});
	}
	
	public static boolean save(Context context, long mealId, long itemId, long recipeId, String name, long portionId, double portionAmount)
		throws Exception
	{
		// The name is trimmed before sending, so a null name throws a NullPointerException before
		// any request is made.
		return executeBool(context, R.string.path_meal_item_handler, new String[][] {
				{"action", "save"},
				{"mealid", String.valueOf(mealId)},
				{"itemid", String.valueOf(itemId)},
				{"rid", String.valueOf(recipeId)},
				{"entryname", name.trim()},
				{"portionid", String.valueOf(portionId)},
				{"portionamount", String.valueOf(portionAmount)}
		});
	}
	
	public void writeProperties(final XmlWriter writer) {
		// Writes the base fields first, then the description and name under the names the value
		// setters read.
		super.writeProperties(writer);
		
		writer.writeEntityAndValue("fullDescription", this.fullDescription);
		writer.writeEntityAndValue("name", this.name);
	}
}
