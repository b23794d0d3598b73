/*
 * Loads the tags of one named manufacturer and then derives the subset marked as highlighted.
 * tagsForManufacturer calls populate before loadHighlight, because loadHighlight reads the tag
 * list that parsing fills. The two name getters build fresh lists of labels. When the backing list
 * is null, they return a shared empty list instead.
 */
package com.selrobex.android.domain;

import android.content.Context;

import com.selrobex.android.R;
import com.selrobex.android.data.BaseDomainObject;
import com.selrobex.android.data.DomainObject;
import com.selrobex.android.data.ObjectTagMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ManufacturerTagCollection extends BaseDomainObject {
	ArrayList tagList = null;
	ArrayList highlightList = null;
	/**
	 * The same empty instance is returned on every call where nothing is loaded, so a caller that
	 * adds to it changes later results.
	 */
	private List NO_TAG = new ArrayList(0);
	private List NO_HIGHLIGHT = new ArrayList(0);
	
	public ManufacturerTagCollection() {
		super();
	}
	
	public static ManufacturerTagCollection tagsForManufacturer(Context context, String manufacturerName) {
		ManufacturerTagCollection c = new ManufacturerTagCollection();
		c.populate(context, R.string.path_mfg_tags,
				new String[][]{ { "mname", manufacturerName } });
		c.loadHighlight();
		return c;
	}

	protected void addChildElementMapping(Collection mapSet) {
		super.addChildElementMapping(mapSet);
		
		ObjectTagMap map = new ObjectTagMap() {
			public String getTagName() {
				return "tag";
			}
			
			// The tag joins the list when it is created, before its label and highlight are read,
			// so list order follows element order.
			public DomainObject createObject() {
				ManufacturerTag tag = new ManufacturerTag();
				addTag(tag);
				return tag;
			}
			
			public void creationComplete(DomainObject o) { }
			
			public DomainObject[] getWritableObjects(DomainObject parent) {
				if (tagList != null) {
					ManufacturerTag[] items = new ManufacturerTag[tagList.size()];
					return (ManufacturerTag[]) tagList.toArray(items);
				} else {
					return null;
				}
			}						
		};
		mapSet.add(map);
	}
	
	protected void addTag(ManufacturerTag tag) {
		if (tagList == null) {
			tagList = new ArrayList();
		}
		tagList.add(tag);
	}

	protected void clear() {
		super.clear();
		tagList = null;
		highlightList = null;
	}
	
	/**
	 * highlightList is null only before loadHighlight or after clear. Once loadHighlight has run
	 * with no highlighted tags, this returns a new empty list.
	 */
	public List getHighlightTagNameList() {
		List result = NO_HIGHLIGHT;
		if (highlightList != null) {
			result = new ArrayList();					
			for (Iterator i = highlightList.iterator(); i.hasNext(); ) {
				ManufacturerTag tag = (ManufacturerTag) i.next();
				result.add(tag.getLabel());
			}
		}
		return result;
	}		
	
	public List getTagNameList() {
		List result = NO_TAG;
		if (tagList != null) {
			result = new ArrayList();					
			for (Iterator i = tagList.iterator(); i.hasNext(); ) {
				ManufacturerTag tag = (ManufacturerTag) i.next();
				result.add(tag.getLabel());
			}
		}
		return result;
	}
	
	/**
	 * Appends without clearing. For example, with tags A (highlighted) and B, one call gives [A]
	 * and a second call gives [A, A].
	 */
	public void loadHighlight() {
		if (highlightList == null) {
			highlightList = new ArrayList();
		}
		if (tagList != null) {
			for (Iterator i = tagList.iterator(); i.hasNext(); ) {
				ManufacturerTag tag = (ManufacturerTag) i.next();
				if (tag.isHighlight()) {
					highlightList.add(tag);
				}
			}
		}
	}
}
