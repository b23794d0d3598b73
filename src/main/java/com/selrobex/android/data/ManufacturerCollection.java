/*
 * Holds manufacturer names filled through the base class's populate. A value setter registered
 * under the key manufacturer appends each received value to a list. search runs populate with a
 * request path and a query character plus the manufacturer type.
 */
package com.selrobex.android.data;

import android.content.Context;

import com.selrobex.android.R;
import com.selrobex.android.data.recipe.AbstractRecipe;
import com.selrobex.android.domain.BaseDomainObject;
import com.selrobex.android.domain.ValueSetter;

import java.util.ArrayList;
import java.util.HashMap;

public class ManufacturerCollection extends BaseDomainObject {
    /**
     * Keeps names in arrival order, duplicates included.
     */
    ArrayList<String> names;

    public ManufacturerCollection() {
        names = new ArrayList<>();
    }

    /**
     * After the base class clears, names is replaced with an empty list so that an earlier fill
     * leaves nothing behind.
     */
    protected void clear() {
        super.clear();
        names = new ArrayList<>();
    }

    protected void addValueSetters(HashMap<String, ValueSetter> setters) {
        super.addValueSetters(setters);
        setters.put("manufacturer", new ValueSetter() {
            public void setValue(String value) {
                names.add(value);
            }
        });
    }

	/**
	 * Returns a new array, so changes to it do not touch the list.
	 */
	public String[] getNames() {
		return names.toArray(new String[names.size()]);
	}

    /**
     * q is sent as a one-character string and t as the ordinal of mType; any exception from
     * populate reaches the caller.
     */
    public static ManufacturerCollection search(Context ctx, AbstractRecipe.RecipeManufacturerType mType, char q) throws Exception
    {
        ManufacturerCollection coll = new ManufacturerCollection();
        coll.populate(ctx,  R.string.path_custom_entry_manufacturers, 
				new String[][] { 
					new String[]{ "q", String.valueOf(q) },
					new String[]{ "t", String.valueOf(mType.ordinal()) }
			});
		return coll;
    }
}
