/*
 * Loads the quick-pick tree as a cached singleton through AsyncFacade and keeps a flattened copy
 * for lookups. While parsing, each top-level "item" is attached under an unnamed root that is
 * created with the first item. creationComplete then appends that item and its descendants to
 * entries in pre-order, so entries[0] is always that root. The static helpers read the flat array:
 * getFoodTagList collects leaf names under the root's first child, getTagsList collects every leaf
 * name, and getTagsListByManufacturerType returns the child names of a matching manufacturer node.
 * For the default language and market, loadFromStore reads a bundled raw XML file and isOld
 * reports the data as never stale; otherwise the base class store and expiry rules apply.
 */
package com.selrobex.android.domain;

import android.content.Context;
import android.util.Log;

import com.selrobex.android.R;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.data.AbstractAsyncDomainObject;
import com.selrobex.android.data.AbstractAsyncDomainObject.AsyncFacade;
import com.selrobex.android.data.DomainObject;
import com.selrobex.android.data.DomainObjectFactory;
import com.selrobex.android.data.ObjectTagMap;
import com.selrobex.android.domain.AbstractRecipe.RecipeManufacturerType;
import com.selrobex.android.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class QuickPickItemCollection extends AbstractAsyncDomainObject {
    private final static String LOG_TAG = "QuickPickItemCollection";
    /**
     * Shared factory behind instantiate, getInstance and isValid; newObject supplies each fresh
     * collection it manages.
     */
    private static AsyncFacade facade =
            new AsyncFacade() {
                protected AbstractAsyncDomainObject newObject() {
                    return new QuickPickItemCollection();
                }
            };
    /**
     * Flat pre-order list of QuickPickItem with the unnamed root at index 0; null until the first
     * item is parsed.
     */
    ArrayList entries;
    /**
     * Unnamed parent of the top-level items; it is never written itself, because
     * getWritableObjects returns only its children.
     */
    QuickPickItem root = null;


    /**
     * @param appContext Context to be used for instantiating a data object
     * @return Sorted String array of Food Tags
     */
    public synchronized static String[] getFoodTagList(final Context appContext) {
        ArrayList tag_list = new ArrayList();
        QuickPickItem[] quickPickItems = getInstance(appContext).getQuickPickItems();
        if (quickPickItems == null || quickPickItems[0] == null) {
            return (String[]) tag_list.toArray(new String[tag_list.size()]);
        }

        // Index 0 is the root, and getChildren()[0] is its first top-level item, so only that
        // subtree is searched; for a subtree Foods with children Meat(Beef, Pork) and Fruit, the
        // leaves are Beef, Pork and Fruit.
        tag_list = getLeavesNames(quickPickItems[0].getChildren()[0], tag_list);
        // The natural String order is case-sensitive, so "Zebra" sorts before "apple".
        Collections.sort(tag_list);

        return tag_list != null ? (String[])tag_list.toArray(new String[tag_list.size()]) : null;
    }

    /**
     * @param appContext Context to be used for instantiating a data object
     * @return Sorted String array of Search Tags
     **/
    public synchronized static String[] getTagsList(final Context appContext) {
        ArrayList tag_list = new ArrayList();
        QuickPickItem[] quickPickItems = getInstance(appContext).getQuickPickItems();
        if (quickPickItems == null || quickPickItems.length == 0)
            return (String[]) tag_list.toArray(new String[tag_list.size()]);

        // The flat array holds nodes from every depth, so leaves at any level are collected; the
        // root is skipped because it always has at least one child.
        for (int i = 0; i < quickPickItems.length; i++) {
            if (quickPickItems != null && !quickPickItems[i].hasChildren())
                tag_list.add(quickPickItems[i].getName());
        }

        Collections.sort(tag_list);

        return (String[]) tag_list.toArray(new String[tag_list.size()]);
    }

    public synchronized static String[] getTagsListByManufacturerType(Context appContext, RecipeManufacturerType manuType) {
        String[] tags = new String[0];
        QuickPickItem[] quickPickItems = getInstance(appContext).getQuickPickItems();
        if (quickPickItems == null || quickPickItems[0] == null) {
            return tags;
        }

        QuickPickItem[] children = quickPickItems[0].getChildren();
        // Only the top-level items are checked; if several match, the last match wins, and a match
        // with no children makes the result null through getChildNames.
        for (QuickPickItem quickPickItem : children) {
            if (quickPickItem != null && quickPickItem.isManufacturer && quickPickItem.getManufacturerType() == manuType) {
                tags = quickPickItem.getChildNames();
            }
        }

        return tags;
    }

    /**
     * Starts the facade's load of the singleton for this context.
     */
    public static void instantiate(Context appContext) {
        if (Logger.isDebugEnabled()) {
            Logger.d(LOG_TAG, "instantiate in QPItemCollection");
        }

        facade.instantiate(appContext);
    }

    public synchronized static QuickPickItemCollection getInstance(Context appContext) {
        return (QuickPickItemCollection) facade.getInstance(appContext);
    }

    public static boolean isValid(Context appContext) {
        return facade.isValid(appContext);
    }

    /**
     * Depth-first walk that appends each leaf name to the same list it receives and returns that
     * list; a null item or list returns null instead.
     */
    private static ArrayList getLeavesNames(QuickPickItem qPItem, ArrayList list) {
        if (qPItem == null || list == null) {
            return null;
        }

        if (qPItem.hasChildren()) {
            QuickPickItem[] children = qPItem.getChildren();

            for (QuickPickItem child : children) {
                getLeavesNames(child, list);
            }
        } else {
            list.add(qPItem.getName());
        }

        return list;
    }

    protected void addChildElementMapping(Collection col) {
        super.addChildElementMapping(col);
        col.add(new ObjectTagMap() {

            // Adds every descendant in pre-order: a child goes in before its own children.
            private void addChildren(QuickPickItem qpItem, ArrayList allEntries) {
                if (qpItem.hasChildren()) {
                    for (QuickPickItem child : qpItem.getChildren()) {
                        allEntries.add(child);
                        addChildren(child, entries);
                    }
                }
            }

            public DomainObject createObject() {
                return new QuickPickItem();
            }

            public String getTagName() {
                return "item";
            }

            public DomainObject[] getWritableObjects(DomainObject sourceParent) {
                // Writes the root's children instead of the root, so the output holds only the
                // top-level items, and their own mappings write the deeper levels.
                if (entries != null && root.hasChildren())
                    return (DomainObject[]) root.children.toArray(new DomainObject[root.children.size()]);

                return null;
            }

            public void creationComplete(DomainObject newlyCreatedChildObject) {
                QuickPickItem qpItem = (QuickPickItem) newlyCreatedChildObject;
                if (entries == null) {
                    // The root and the list are created lazily with the first item; clear sets
                    // both back to null, so the next parse builds a new tree.
                    root = new QuickPickItem();
                    entries = new ArrayList();
                    entries.add(root);
                }
                root.addChild(qpItem);
                entries.add(qpItem);
                addChildren(qpItem, entries);
            }
        });
    }

    protected void clear() {
        super.clear();
        entries = null;
        root = null;
    }

    public long getCacheTimeoutPeriod(Context appContext) {
        // The cache lifetime comes from the push settings, in milliseconds.
        return PushSettings.get(appContext).getQuickPickCachePeriodInMsec();
    }

    public QuickPickItem[] getQuickPickItems() {
        // Returns a new array on each call, or null before any item has been parsed.
        return entries != null ? (QuickPickItem[]) entries.toArray(new QuickPickItem[entries.size()]) : null;
    }

    protected String getRootName() {
        return "quickpick";
    }

    public boolean includeEnergyUnitParam() {
        return false;
    }

    protected boolean isOld(Context appContext) {
        // With the default language and market, the data comes from the bundled resource, so it
        // never expires.
        if (SettingsManager.isDefaultLanguage(appContext) && SettingsManager.isDefaultMarket(appContext))
            return false;
        else
            return super.isOld(appContext);
    }

    public boolean loadFromStore(Context appContext) {
        // The default combination skips the saved store and parses the packaged resource.
        if (SettingsManager.isDefaultLanguage(appContext) && SettingsManager.isDefaultMarket(appContext))
            return populateRawXml(appContext);
        else
            return super.loadFromStore(appContext);

    }

    protected void populateFromRemote(Context appContext) {
        // Requests the remote list by the method name held in a string resource, with no extra
        // parameters.
        populate(appContext, R.string.method_GetQuickPicks, null);
    }

    protected boolean populateRawXml(Context appContext) {
        DomainObjectFactory fac;
        InputStream is = null;
        // Stays true unless opening or parsing throws; any exception is logged and turns the
        // result to false.
        boolean result = true;
        Log.d(LOG_TAG, "populate from raw XML");
        try {
            is = appContext.getResources().openRawResource(R.raw.c_quickpickitems);
            fac = new DomainObjectFactory();
            fac.populate(is, this);
        } catch (Exception e) {
            result = false;
            Logger.e(LOG_TAG, "Error loading from xml: ", e);
        } finally {
            // The stream is closed even when parsing fails, and an error on close is ignored.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }
}
