/*
 * Holds a dated list of Recipe objects that the inherited BaseDomainObject loading fills from XML.
 * The dateint value setter stores the date, and each recipe child element becomes a Recipe
 * appended through addRecipe. writeProperties and getWritableObjects send both the date and the
 * recipes back out. The static populate builds and loads an instance for a requested date.
 */
package com.selrobex.android.data;

import android.content.Context;

import com.selrobex.android.R;
import com.selrobex.android.data.recipe.Recipe;
import com.selrobex.android.domain.BaseDomainObject;
import com.selrobex.android.domain.DomainObject;
import com.selrobex.android.domain.ObjectTagMap;
import com.selrobex.android.domain.ValueSetter;
import com.selrobex.android.domain.XmlWriter;
import com.selrobex.android.util.UIUtils;
import com.selrobex.android.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class ShowcaseData extends BaseDomainObject {

	private int dateInt;
	public int getDateInt() {
		return dateInt;
	}
	public void setDateInt(int dateInt) {
		this.dateInt = dateInt;
	}

	@Override
	protected void addValueSetters(HashMap<String, ValueSetter> valueSetters) {
		super.addValueSetters(valueSetters);
		// The text is parsed with Integer.parseInt, so a non-numeric dateint value throws
		// NumberFormatException while loading.
		valueSetters.put("dateint", new ValueSetter() {
			public void setValue(String value) {
				dateInt = Integer.parseInt(value);
			}
		});
	}

	@Override
	protected void addChildElementMapping(Collection<ObjectTagMap> children) {
		super.addChildElementMapping(children);
		children.add(new ObjectTagMap() {
			public String getTagName() {
				return "recipe";
			}
			public DomainObject createObject() {
				return new Recipe();
			}
			// A null created object is skipped, so addRecipe never puts null into the list.
			public void creationComplete(DomainObject createdObject) {
				if (createdObject != null) {
					addRecipe((Recipe) createdObject);
				}
			}
			// Gives null rather than an empty array when no recipe has been added.
			public DomainObject[] getWritableObjects(DomainObject container) {
				return (entries != null ? entries.toArray(new Recipe[entries.size()]) : null);
			}
		});
	}

	/**
	 * The list is created lazily on the first recipe, so entries stays null until then.
	 */
	void addRecipe(Recipe recipe) {
		if (entries == null) {
			entries = new ArrayList<Recipe>();
		}
		entries.add(recipe);
	}

	/**
	 * A missing list and an empty list both give null, so callers must check for null rather than
	 * for emptiness.
	 */
	public List<Recipe> getRecipes() {
		return ((entries != null && entries.size() != 0) ? entries : null);
	}

	/**
	 * Gives -1 when no recipe was ever added, which keeps that case apart from any real count.
	 */
	public int size() {
		return (entries != null ? entries.size() : -1); 
	}

	private List<Recipe> entries;
	
	public void writeProperties(XmlWriter writer) {
		super.writeProperties(writer);
		writer.writeEntityAndValue("dateint", String.valueOf(dateInt));
	}

	public static ShowcaseData populate(Context context, int requestedDateInt) throws Exception {
		ShowcaseData result = new ShowcaseData();
		// Asks for 12 choices on a large screen and 3 otherwise. Setting the date after loading
		// makes the object report requestedDateInt even if the loaded data carried a different
		// dateint.
		result.populate(context, R.string.path_showcase_data, new String[][]{{"choices", (UIUtils.isLargeScreen(context)) ? "12" : "3"}},
						true, requestedDateInt);
		result.setDateInt(requestedDateInt);
		return result;
	}

	/**
	 * True only when the stored integer equals Utils.getTodayDateInt exactly, so both must use the
	 * same date encoding.
	 */
	public boolean isTodayDate() {
		return getDateInt() == Utils.getTodayDateInt();
	}

	@Override
	protected String getStoreName(Context context) {
		return "showcase";
	}

}
