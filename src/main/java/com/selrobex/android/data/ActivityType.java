/*
 * One activity type with an id, scope, intensity, name and MET value. Its fields are read in
 * through the setters in addValueSetters and written out by writeProperties under the same five
 * keys, so written data reads back into the same fields. The list of types comes from
 * ActivityTypeCollection.
 */
package com.selrobex.android.data;

import android.content.Context;

import com.selrobex.android.domain.BaseDomainObject;
import com.selrobex.android.domain.ValueSetter;
import com.selrobex.android.domain.XmlWriter;

import java.util.HashMap;

public class ActivityType extends BaseDomainObject {
	protected void clear() {
		super.clear();

		id = 0;
		scope = 0;
		intensity = 0;
		name = null;
		mets = 0;
	}

	long id;
	int scope;
	int intensity;
	String name;
	double mets;

	public long getId() {
		return id;
	}

	public int getIntensity() {
		return intensity;
	}

	public int getScope() {
		return scope;
	}

	public String getName() {
		return name;
	}

	public double getMets() {
		return mets;
	}

	@Override
	public String toString() {
		// Returns the name, so a type without a name gives null.
		return getName();
	}

	@Override
	protected void addValueSetters(HashMap<String, ValueSetter> mappings) {
		super.addValueSetters(mappings);

		mappings.put("id", new ValueSetter() {
			public void setValue(String val) {
				id = Long.parseLong(val);
			}
		});

		mappings.put("scope", new ValueSetter() {
			public void setValue(String value) {
				scope = Integer.parseInt(value);
			}
		});

		mappings.put("name", new ValueSetter() {
			public void setValue(String value) {
				name = value;
			}
		});

		mappings.put("intensity", new ValueSetter() {
			public void setValue(String value) {
				intensity = Integer.parseInt(value);
			}
		});

		mappings.put("mets", new ValueSetter() {
			public void setValue(String value) {
				mets = Double.parseDouble(value);
			}
		});
	}
	
	@Override
	public void writeProperties(XmlWriter w) {
		super.writeProperties(w);

		// These keys must stay in step with the setter keys above, or written data will not read
		// back into the same fields.
		w.writeEntityAndValue("id", String.valueOf(id));
		w.writeEntityAndValue("scope", String.valueOf(scope));
		w.writeEntityAndValue("name", name);
		w.writeEntityAndValue("intensity", String.valueOf(intensity));
		w.writeEntityAndValue("mets", String.valueOf(mets));
	}

	static ActivityType[] items;

	/**
	 * Synchronized on the class, so only one thread at a time goes through this lookup; the list
	 * comes from the collection instance for the given context.
	 */
	public static synchronized ActivityType[] getItems(Context context) {		
		return ActivityTypeCollection.getInstance(context).getActivityTypes();
	}
}
