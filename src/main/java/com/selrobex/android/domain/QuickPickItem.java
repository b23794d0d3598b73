/*
 * A node in a tree of quick-pick entries that is read from and written to XML through the
 * BaseDomainObject hooks. Nested "item" elements become child nodes in creationComplete, which
 * also sets each child's parent link, and the value setters fill name, the manufacturer flag and
 * type, and showIndex. The manufacturer flag and type pass down the tree: isManufacturer and
 * getManufacturerType climb the parent chain to the nearest flagged node. clear resets every
 * field, including the child list and the parent link, so a reused instance starts with no tree.
 */
package com.selrobex.android.domain;

import android.content.Context;

import com.selrobex.android.R;
import com.selrobex.android.data.BaseDomainObject;
import com.selrobex.android.data.DomainObject;
import com.selrobex.android.data.ObjectTagMap;
import com.selrobex.android.data.ValueSetter;
import com.selrobex.android.data.XmlWriter;
import com.selrobex.android.domain.AbstractRecipe.RecipeManufacturerType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class QuickPickItem extends BaseDomainObject {

    String name;
    /**
     * Raw list of QuickPickItem that stays null until the first child arrives; hasChildren tests
     * for null, not for size, so an empty list would still count as having children.
     */
    List children;
    int index;
    boolean isManufacturer = false;
    /**
     * Read only through getManufacturerType, which uses it only when isManufacturer is set on this
     * node or on an ancestor.
     */
    RecipeManufacturerType manufacturerType = RecipeManufacturerType.Manufacturer;
    boolean showIndex = false;

    /**
     * Hands off to the collection singleton and returns its flattened array, in which index 0 is
     * the collection's unnamed root.
     */
    public static synchronized QuickPickItem[] getItems(Context appContext) {
        QuickPickItemCollection coll = QuickPickItemCollection.getInstance(appContext);
        QuickPickItem[] items = coll.getQuickPickItems();

        return items;
    }

    /**
     * Null for a root; set by addChild or creationComplete, and read by getDepth and the
     * manufacturer lookups to walk upward.
     */
    QuickPickItem parent = null;

    public void addChild(QuickPickItem item) {
        if (children == null)
            children = new ArrayList();
        children.add(item);
        // Without this back link, getDepth would report 0 and the manufacturer lookups would not
        // see ancestors.
        item.parent = this;
    }

    @Override
    protected void addChildElementMapping(Collection col) {
        super.addChildElementMapping(col);
        col.add(new ObjectTagMap() {
            @Override
            public DomainObject createObject() {
                return new QuickPickItem();
            }

            @Override
            public String getTagName() {
                return "item";
            }

            @Override
            public DomainObject[] getWritableObjects(DomainObject sourceParent) {
                // Only the direct children are returned; each child is itself a QuickPickItem with
                // this same mapping, so deeper levels are written through their own mappings.
                if (children != null)
                    return (DomainObject[]) children.toArray(new DomainObject[children.size()]);

                return null;
            }

            @Override
            public void creationComplete(DomainObject newlyCreatedChildObject) {
                QuickPickItem child = (QuickPickItem) newlyCreatedChildObject;
                if (children == null)
                    children = new ArrayList();
                // QuickPickItem.this is the enclosing item being filled, not the anonymous mapping
                // object.
                child.parent = QuickPickItem.this;
                children.add(child);
            }
        });
    }


    @Override
    protected void addValueSetters(HashMap map) {
        super.addValueSetters(map);
        map.put("name", new ValueSetter() {
            public void setValue(String value) {
                name = value;
            }
        });
        map.put("man", new ValueSetter() {
            public void setValue(String value) {
                // Null or empty input keeps the current value; otherwise only "true" in any case
                // sets the flag, so "TRUE" gives true and "yes" gives false.
                if (value != null && value.length() > 0)
                    isManufacturer = "true".compareToIgnoreCase(value) == 0;
            }
        });
        map.put("manType", new ValueSetter() {
            public void setValue(String value) {
                if (value != null && value.length() > 0)
                    manufacturerType = RecipeManufacturerType.valueOf(value);
            }
        });
        map.put("showIndex", new ValueSetter() {
            public void setValue(String value) {
                if (value != null && value.length() > 0)
                    showIndex = "true".compareToIgnoreCase(value) == 0;
            }
        });


    }

    @Override
    protected void clear() {
        super.clear();
        index = 0;
        name = null;
        isManufacturer = false;
        manufacturerType = RecipeManufacturerType.Manufacturer;
        showIndex = false;

        // The list is dropped rather than emptied, so hasChildren returns false again.
        children = null;
        parent = null;
    }

    public QuickPickItem get(int i) {
        // Returns null when there are no children; on a non-null list an index out of range throws
        // IndexOutOfBoundsException.
        return children != null ? (QuickPickItem) children.get(i) : null;
    }

    public int getChildCount() {
        return children == null ? 0 : children.size();
    }

    public String[] getChildNames() {
        // Returns null, not an empty array, for a node with no children.
        if (children == null)
            return null;

        String[] children_names = new String[children.size()];
        for (int i = 0; i < children_names.length; i++)
            children_names[i] = ((QuickPickItem) children.get(i)).name;
        return children_names;
    }

    public QuickPickItem[] getChildren() {
        return children == null ? null : (QuickPickItem[]) children.toArray(new QuickPickItem[children.size()]);
    }

    public int getDepth() {
        // Counts steps up to the top: a root gives 0, and a child of a child of the root gives 2.
        return parent == null ? 0 : parent.getDepth() + 1;
    }

    public RecipeManufacturerType getManufacturerType() {
        // The nearest flagged node wins: for a leaf whose parent is flagged with type B and whose
        // grandparent is flagged with type A, this returns B; if no node on the chain is flagged,
        // the default Manufacturer is returned.
        for (QuickPickItem cur = this; cur != null; cur = cur.getParent()) {
            if (cur.isManufacturer) {
                return cur.manufacturerType;
            }
        }
        return RecipeManufacturerType.Manufacturer;
    }

    public String getName() {
        return name;
    }

    public QuickPickItem getParent() {
        return parent;
    }

    public List getRawChildren() {
        return children;
    }

    public String getTranslatedName(Context appContext) {
        if (isManufacturer)
            return manufacturerType.toString(appContext);
        // Manufacturer nodes show their type's localized text instead of the name; among the other
        // names, only the exact value "Foods" is replaced by a string resource.
        return (((name != null) && (name.equals("Foods"))) ? appContext.getString(R.string.Quick_Foods) : name);
    }

    public boolean hasChildren() {
        return children != null;
    }

    public boolean isManufacturer() {
        for (QuickPickItem cur = this; cur != null; cur = cur.parent) {
            if (cur.isManufacturer) {
                return true;
            }
        }
        return false;
    }

    public boolean isShowIndex() {
        return showIndex;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String toString() {
        return name;
    }

    public void writeProperties(XmlWriter xm) {
        super.writeProperties(xm);
        xm.writeEntityAndValue("name", name);
        // man and manType are written only when the flag is set, and on reading, a missing value
        // leaves the defaults, so the values survive a round trip; showIndex is always written.
        if (isManufacturer) {
            xm.writeEntityAndValue("man", String.valueOf(isManufacturer));
            xm.writeEntityAndValue("manType", manufacturerType.name());
        }
        xm.writeEntityAndValue("showIndex", String.valueOf(showIndex));
    }
}
