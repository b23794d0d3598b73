/*
 * Builds a tree of named quick-pick entries from XML and writes it back. Each simple tag is stored
 * through a value setter keyed by tag name, and each nested "item" element becomes a child whose
 * parent link is set when its parsing completes. The parse path and addChild both keep every
 * child's parent pointer set, which lets isManufacturer() and getManufacturerType() search upward
 * through ancestors. The children list stays null until the first child arrives, and the accessors
 * treat null as no children.
 */
package com.selrobex.android.data;

import android.content.Context;

import com.selrobex.android.R;
import com.selrobex.android.data.recipe.AbstractRecipe;
import com.selrobex.android.domain.BaseDomainObject;
import com.selrobex.android.domain.DomainObject;
import com.selrobex.android.domain.ObjectTagMap;
import com.selrobex.android.domain.ValueSetter;
import com.selrobex.android.domain.XmlWriter;
import com.selrobex.android.resource.StringResource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class QuickPickItem extends BaseDomainObject {
	int index;
	String name;
	/**
	 * Marks only this node; the isManufacturer() method also checks ancestors.
	 */
	boolean isManufacturer = false;
	AbstractRecipe.RecipeManufacturerType manufacturerType = AbstractRecipe.RecipeManufacturerType.Manufacturer;
	boolean showIndex = false;
	
	/**
	 * hasChildren tests only for null, so the list is created only when a child is actually added.
	 */
	List<QuickPickItem> children;
	QuickPickItem parent = null;
	
	/**
	 * Resets every field to its declared default, so a reused object reads like a new one.
	 */
	protected void clear() {
		super.clear();
        index = 0;
        name = null;
        isManufacturer = false;
        manufacturerType = AbstractRecipe.RecipeManufacturerType.Manufacturer;
        showIndex = false;
        children = null;
        parent = null;
    }

	protected void addValueSetters(HashMap<String, ValueSetter> map) {
        super.addValueSetters(map);

        // Keys are XML tag names; each setter stores that tag's text into the matching field.
        map.put("name", new ValueSetter() {
            public void setValue(String val) {
                name = val;
            }
        });
        map.put("man", new ValueSetter() {
            public void setValue(String val) {
                // A null or empty value keeps the current flag. Any other text sets it, compared
                // case-insensitively: "TRUE" gives true and "yes" gives false.
                if(val != null && val.length() > 0)
                	isManufacturer = "true".compareToIgnoreCase(val) == 0;
            }
        });
        map.put("manType", new ValueSetter() {
            public void setValue(String val) {
                // valueOf needs the exact constant name and throws IllegalArgumentException for
                // any other text.
                if(val != null && val.length() > 0)
                	manufacturerType = AbstractRecipe.RecipeManufacturerType.valueOf(val);
            }
        });
        map.put("showIndex", new ValueSetter() {
            public void setValue(String val) {
                if(val != null && val.length() > 0)
                	showIndex = "true".compareToIgnoreCase(val) == 0;
            }
        });
	}
	
	/**
	 * The manufacturer fields are written only when the flag is set. A plain item reads them back
	 * with the defaults from clear().
	 */
	public void writeProperties(XmlWriter writer) {
		super.writeProperties(writer);
        writer.writeEntityAndValue("name", name);
        if (isManufacturer) {
            writer.writeEntityAndValue("man", String.valueOf(isManufacturer));
            writer.writeEntityAndValue("manType", manufacturerType.name());
            
        }
        // Unlike the manufacturer fields, showIndex is written for every item.
        writer.writeEntityAndValue("showIndex", String.valueOf(showIndex));
	}

	protected void addChildElementMapping(Collection<ObjectTagMap> map) {
        super.addChildElementMapping(map);

        map.add(new ObjectTagMap() {

			public String getTagName() {
                return "item";
			}

            public DomainObject createObject() {
            	QuickPickItem entry = new QuickPickItem();
                return entry;
            }
            
            public void creationComplete(DomainObject result) {
            	QuickPickItem entry = (QuickPickItem)result;
            	// The enclosing node becomes the parent, so ancestor lookups work on parsed trees.
            	if (children == null)
            		children = new ArrayList<QuickPickItem>();
            	entry.parent = QuickPickItem.this;
            	children.add(entry);
            }
            
            public DomainObject[] getWritableObjects(DomainObject container) {
            	// Returning null when there are no children means no nested item elements are
            	// written.
            	return children != null ? children.toArray(new DomainObject[children.size()]) : null;
            }
        });


    }
	
	/**
	 * Keeps the same parent linkage as the parse path.
	 */
	public void addChild(QuickPickItem child) {
		if (this.children == null) this.children = new ArrayList<QuickPickItem>();
		this.children.add(child);
		child.parent = this;
	}

    public QuickPickItem[] getChildren() {
        // Returns a fresh array, so changing it does not change the tree; getRawChildren hands out
        // the live list.
        return children == null ? null : children.toArray(new QuickPickItem[children.size()]);
    }
    public List<QuickPickItem> getRawChildren() {
        return children;
    }
    
    /**
     * Names follow child order, and the result is null when there are no children.
     */
    public String[] getChildNames() {
    	String[] names;
    	if (children == null)
    		names = null;
    	else {
    		names = new String[children.size()];
    		for(int i = 0; i < names.length; i++)
    			names[i] = children.get(i).name;
    	}
    	return names;
    }
    
    public QuickPickItem get(int location) {
    	// An index outside the list throws IndexOutOfBoundsException from the list.
    	return children != null ? children.get(location) : null;
    }
    
    public boolean hasChildren() {
    	return children != null;
    }
    
    public int getChildCount() {
    	return children == null ? 0 : children.size();
    }
    
    public QuickPickItem getParent() { return parent; }
	
	public String getName() { return name; }
	public String getTranslatedName(Context ctx) { 
		// Manufacturer nodes show their localized type, and the exact name "Foods" maps to a
		// shared string resource. Every other name is returned as is.
		return isManufacturer ? 
				manufacturerType.toString(ctx) : (name != null && name.equals("Foods")) ? StringResource.getValue(ctx, R.string.shared_foods) : name; 
	}
	public String toString() { return name; }
	
	public void setIndex(int index) { this.index = index; }

	public boolean isShowIndex() { return this.showIndex; }
	
	public boolean isManufacturer() {
		// Returns true if this node or any ancestor is flagged. For example, a leaf under a
		// flagged node returns true.
		for(QuickPickItem item = this; item != null; item = item.parent) {
			if (item.isManufacturer)
				return true;
		}
		return false;
	}
	public AbstractRecipe.RecipeManufacturerType getManufacturerType() {
		// Uses the type of the nearest flagged node, starting at this one, and falls back to
		// Manufacturer if none is flagged.
		for(QuickPickItem item = this; item != null; item = item.getParent()) {
			if (item.isManufacturer)
				return item.manufacturerType;
		}
		return AbstractRecipe.RecipeManufacturerType.Manufacturer;
	}
	
    public synchronized static QuickPickItem[] getItems(Context ctx) {
    	// Returns the collection's flattened list, whose first element is the collection's own
    	// unnamed root.
    	return QuickPickItemCollection.getInstance(ctx).getQuickPickItems();
    }
}
