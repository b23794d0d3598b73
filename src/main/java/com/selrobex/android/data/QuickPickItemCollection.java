/*
 * Loads the quick-pick tree and keeps it in a flat list whose first element is an unnamed root
 * node. The bundled raw XML is used for the default language and market, and other settings go
 * through the base class's store and remote loading. The static helpers fetch the singleton and
 * read the flat list, treating index 0 as that root. When the collection is written, only the
 * root's children are output, so reading the file back creates a new root.
 */
package com.selrobex.android.data;

import android.content.Context;
import android.util.Log;

import com.selrobex.android.R;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.data.recipe.AbstractRecipe;
import com.selrobex.android.domain.AbstractAsyncDomainObject;
import com.selrobex.android.domain.DomainObject;
import com.selrobex.android.domain.DomainObjectFactory;
import com.selrobex.android.domain.ObjectTagMap;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class QuickPickItemCollection extends AbstractAsyncDomainObject {

    /**
     * Creates the instances behind getInstance, instantiate and isValid.
     */
    private static AsyncFacade facade = new AsyncFacade() {

        protected AbstractAsyncDomainObject newObject() {
            return new QuickPickItemCollection();
        }
    };

    public static void instantiate(Context ctx) {
        facade.instantiate(ctx);
    }

    public synchronized static QuickPickItemCollection getInstance(Context ctx) {
        return (QuickPickItemCollection) facade.getInstance(ctx);
    }

    public static boolean isValid()
    {
    	return facade.isValid();
    }
    
    /**
     * Holds nodes in depth-first preorder behind the root. For example, top-level A with children
     * B and C, followed by top-level D, gives [root, A, B, C, D].
     */
    private ArrayList<QuickPickItem> entries;
    private QuickPickItem root = null;
    
    public QuickPickItem[] getQuickPickItems() {
        // Returns null until the first item has been parsed.
        return entries != null ? entries.toArray(new QuickPickItem[entries.size()]) : null;
    }
    
    public synchronized static String[] getTagsList(Context ctx) {
    	ArrayList<String> result = new ArrayList<String>();
    	QuickPickItemCollection col = getInstance(ctx);
    	QuickPickItem[] manufacturers = col.getQuickPickItems();
    	// Collects the names of nodes with no children, which excludes the root once items exist,
    	// then sorts them alphabetically.
    	if(manufacturers != null && manufacturers.length != 0){
    		for(int i = 0; i < manufacturers.length; i++)
    			if (manufacturers != null && !manufacturers[i].hasChildren())
    				result.add(manufacturers[i].getName());
    	}
    	Collections.sort(result);
        return result.toArray(new String[result.size()]);
    }
    
    public synchronized static String[] getTagsListByManufacturerType(Context ctx, AbstractRecipe.RecipeManufacturerType manType) {
    	String[] result = {};
    	QuickPickItemCollection col = getInstance(ctx);
    	QuickPickItem[] manufacturers = col.getQuickPickItems();
    	// Index 0 is the root, so the loop scans the top-level items. It checks each item's own
    	// flag, not inherited ones, and returns the child names of the last match. The result is
    	// an empty array when nothing matches, and null when the match has no children.
    	if(manufacturers != null && manufacturers[0] != null){
    		QuickPickItem[] items = manufacturers[0].getChildren();
    		for (QuickPickItem item : items) {
				if(item != null && item.isManufacturer && item.getManufacturerType() == manType)
					result = item.getChildNames();
			}
    	}
        return result;
    }
    
    public synchronized static String[] getFoodTagList(Context ctx) {
    	ArrayList<String> list = new ArrayList<String>();
    	QuickPickItemCollection col = getInstance(ctx);
    	QuickPickItem[] root = col.getQuickPickItems();
    	if(root != null && root[0] != null){
    		// Gathers the leaf names under the first top-level item only.
    		list = getLeavesNames(root[0].getChildren()[0], list);
    		Collections.sort(list);
    	}
    	
    	// The list is null only when getLeavesNames received a null item.
    	return list != null ? list.toArray(new String[list.size()]) : null;
    }

    /**
     * Walks the tree depth-first and appends each childless node's name to the shared list; the
     * recursive calls' return values are not needed. A null item or list gives null.
     */
    private static ArrayList<String> getLeavesNames(QuickPickItem item, ArrayList<String> list) {
    	if(item != null && list != null){
	    	if(item.hasChildren()){
	    		QuickPickItem[] children = item.getChildren();
	    		for (QuickPickItem child : children){
	    			getLeavesNames(child, list);
	    		}
	    	} else {
	    		list.add(item.getName());
	    	}
    	} else {
    		list = null;
    	}
    	
    	return list;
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
            	// The root and list are created on the first top-level item, so entries stays null
            	// while there are none.
            	if (entries == null) {
            		root = new QuickPickItem();
            		entries = new ArrayList<QuickPickItem>();
            		entries.add(root);
            	}
            	root.addChild(entry);
            	entries.add(entry);
            	// Appends the item's whole subtree after the item itself, keeping preorder.
            	addChildren(entry, entries);
            }
            
            private void addChildren(QuickPickItem entry, ArrayList<QuickPickItem> list) {
            	if (entry.hasChildren()) {
            		for(QuickPickItem child : entry.getChildren()) {
            			list.add(child);
            			addChildren(child, entries);
            		}
            	}
            }
            
            public DomainObject[] getWritableObjects(DomainObject container) {
            	DomainObject[] result = null;
            	// Only the root's children are written; the root itself is never serialized.
            	if (entries != null && root.hasChildren()) {
            		result = root.children.toArray(new DomainObject[root.children.size()]);
            	}
            	return result;
            }
        });


    }
    
    /**
     * Nulling entries makes the next parse create a new root.
     */
    protected void clear() {
        super.clear();
        entries = null;
        root = null;
    }
    
    private static final String LOG_TAG = "QuickPickItemCollection";
    protected boolean populateRawXml(Context ctx) {
    	Log.d(LOG_TAG, "populate from raw XML");
    	boolean result = true;
    	InputStream is = null;
    	try {
    	    is = ctx.getResources().openRawResource(R.raw.quickpick11);
    		DomainObjectFactory f = new DomainObjectFactory();
    		f.populate(is, this);
    	} catch (Exception ex) {
    		result = false;
    		Log.e(LOG_TAG, "Error loading from xml: " + ex.getMessage());
    	} finally {
	    	try {
	    		if (is != null)
	    			is.close();
	    	} catch (IOException ex) {
	    		// ignore
	    	}
    	}
    	return result;
    }

    public boolean loadFromStore(Context ctx) {
    	// The default language and market use the bundled file; other settings use the base
    	// class's loading.
    	if (SettingsManager.isDefaultLanguage() && SettingsManager.isDefaultMarket())
    		return populateRawXml(ctx);
    	else
    		return super.loadFromStore(ctx);
    }
    
    protected boolean isOld(Context ctx) {
        // Bundled data is never treated as stale, so it is not refreshed from remote.
        if (SettingsManager.isDefaultLanguage() && SettingsManager.isDefaultMarket())
    		return false;
    	else
    		return super.isOld(ctx);
    }
    
    protected void populateFromRemote(Context ctx) throws Exception {
        // The remote path comes from a string resource.
        populate(ctx, R.string.path_quickpick_items, null);
    }

    public long getCacheTimeoutPeriod(Context ctx) {
        // The cache period in milliseconds comes from the push settings.
        return PushSettings.get(ctx).getQuickPickCachePeriodInMsec();
    }

    protected String getRootName() {
        // This is the root XML element name used for parsing and writing.
        return "quickpick";
    }

    public boolean includeEnergyUnitParam() {
        return false;
    }

}
