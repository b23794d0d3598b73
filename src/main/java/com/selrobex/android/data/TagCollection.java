/*
 * Loads a list of Tag objects from XML: each suggestedtag child element becomes a Tag appended to
 * entries, and getWritableObjects writes the tags back out. The static populate fills the list for
 * a manufacturer and a search text. clear drops the list, so a reload starts empty.
 */
package com.selrobex.android.data;

import android.content.Context;

import com.selrobex.android.R;
import com.selrobex.android.bundle.ManufacturerBundle;
import com.selrobex.android.domain.BaseDomainObject;
import com.selrobex.android.domain.DomainObject;
import com.selrobex.android.domain.ObjectTagMap;
import com.selrobex.android.domain.ValueSetter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class TagCollection extends BaseDomainObject {
	@Override
	protected void clear() {
		super.clear();
		entries = null;
	}

	@Override
	protected void addChildElementMapping(Collection<ObjectTagMap> children) {
		super.addChildElementMapping(children);
		children.add(new ObjectTagMap() {
			public String getTagName() {
				return "suggestedtag";
			}
			public DomainObject createObject() {
				Tag entry = new Tag();
				return entry;
			}
			public void creationComplete(DomainObject createdObject) {
				// The created object is cast and added without a null check; the list is made when
				// the first tag arrives.
				Tag entry = (Tag) createdObject;
				if (entries == null) {
					entries = new ArrayList<Tag>();
				}
				entries.add(entry);
			}
			public DomainObject[] getWritableObjects(DomainObject container) {
				return entries != null ? entries
					.toArray(new DomainObject[entries.size()]) : null;
			}
		});
	}

	@Override
	protected void addValueSetters(HashMap<String, ValueSetter> valueSetters) {
		super.addValueSetters(valueSetters);
	}

	private ArrayList<Tag> entries;

	/**
	 * Returns null, not an empty array, when no tag has been loaded.
	 */
	public Tag[] asArray() {
		Tag[] rv = null;
		if (entries != null) {
			rv = entries.toArray(new Tag[entries.size()]);
		}
		return rv;
	}

	public static TagCollection populate(Context context, ManufacturerBundle manufacturer, String searchText) throws Exception {
		TagCollection result = new TagCollection();
		// Without a manufacturer or a manufacturer type, nothing is requested and an empty
		// collection is returned, whose asArray gives null. The type is sent as its enum ordinal.
		if (manufacturer != null && manufacturer.getType() != null) {
			result.populate(context, R.string.path_custom_entry_edit_tags,
							new String[][]{
								{"manufacturerType", String.valueOf(manufacturer.getType().ordinal())}, 
								{"manufacturerName", manufacturer.getName()},
								{"productName", searchText}});
		}
		return result;
	}	
}
