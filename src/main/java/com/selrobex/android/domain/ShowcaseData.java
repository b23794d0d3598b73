/*
 * Fetches and holds the recipes shown for one date. The static populate asks for 12 or 3 choices
 * depending on screen size, fills the object through the base class populate with that date, then
 * sets the date again. Each "recipe" child element becomes a Recipe that is added to the list once
 * its creation completes, and the same list is offered back for writing. The date is read and
 * written under the key "dateint", and getStoreName supplies the name "showcase" to the base
 * class.
 */
package com.selrobex.android.domain;

import android.content.Context;

import com.selrobex.android.R;
import com.selrobex.android.data.BaseDomainObject;
import com.selrobex.android.data.DomainObject;
import com.selrobex.android.data.ObjectTagMap;
import com.selrobex.android.data.ValueSetter;
import com.selrobex.android.data.XmlWriter;
import com.selrobex.android.util.UIUtils;
import com.selrobex.android.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class ShowcaseData extends BaseDomainObject {
	/**
	 * Populates the showcase type view data onto 
	 * the holding <code>ShowcaseData</code> object.   
	 * 
	 * @param context   the runtime component environment
	 * @param dateInt  the date to query 
	 * @return  the view information holder
	 */
    public static ShowcaseData populate(Context context, int dateInt) {
        // Each row is a name and value pair handed to populate; large screens ask for 12 choices,
        // others for 3.
        String[][] sArray = new String[][] {
        		{ "choices", UIUtils.isLargeScreen(context) ? "12" : "3"}
        };
        ShowcaseData sc = new ShowcaseData();
        sc.populate(context, R.string.fs_restUrl, sArray, true, dateInt);
        // Setting the date after populate makes the object carry the requested date even if the
        // parsed data held another value or none.
        sc.setDateInt(dateInt);
        
        return sc;
    }
    
    @Override
    protected void addChildElementMapping(Collection mappings) {
        super.addChildElementMapping(mappings);
        mappings.add(new ObjectTagMap() {
            @Override
            public DomainObject createObject() {
                return new Recipe();
            }
            @Override
            public String getTagName() {
                return "recipe";
            }
            @Override
            public void creationComplete(DomainObject dobj) {
                // A null object is skipped, so the list only ever holds created recipes.
                if (dobj != null) {
                    addRecipe((Recipe) dobj);
                }
            }
            @Override
            public DomainObject[] getWritableObjects(DomainObject dobj) {
                // Gives the current recipes as a new array, or null when none were added.
                return entries != null ? (Recipe[])entries.toArray(new Recipe[entries.size()]) : null;
            }
        });
    }
    
    void addRecipe(Recipe recipe) {
        if (entries == null) {
            entries = new ArrayList();
        }
        
        entries.add(recipe);
    }
    
    @Override
    protected void addValueSetters(HashMap valueSetters) {
        super.addValueSetters(valueSetters);
        valueSetters.put("dateint", new ValueSetter() {
            @Override
            public void setValue(String value) {
                dateInt = Integer.parseInt(value);
            }
        });
    }
    
    @Override
    protected void clear() {
        super.clear();
        this.entries = null;
        // Integer.MIN_VALUE marks "no date" after a clear, distinct from any date passed in by
        // populate.
        this.dateInt = Integer.MIN_VALUE;
    }
    
    public int getDateInt() {
        return dateInt;
    }
    
    public List getRecipes() {
        // A missing list and an empty list both come back as null, so callers need only a null
        // check; a non-null result is the internal list itself, so changing it changes this
        // object.
        return this.entries == null || entries.size() == 0 ? null : entries;
    }

    @Override
    protected String getStoreName(Context context) {
        return "showcase";
    }
    
    public boolean isTodayDate() {
        return getDateInt() == Utils.getTodayDateInt();
    }
    
    public void setDateInt(int dateInt) {
        this.dateInt = dateInt;
    }
    
    public int size() {
        // -1 tells "no list yet or cleared" apart from an empty list, which gives 0 here while
        // getRecipes reports both as null.
        return this.entries == null ? -1 : entries.size();
    }
    
    @Override
    public void writeProperties(XmlWriter writer) {
        super.writeProperties(writer);
        // Written under "dateint", the same key the value setter reads, so a write followed by a
        // read keeps the date.
        writer.writeEntityAndValue("dateint", String.valueOf(dateInt));
    }
    
    List entries;
    int dateInt;
}
