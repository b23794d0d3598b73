/*
 * Domain object for an activity kind with an id, scope, name, intensity, mets value and default
 * minutes. Values arrive as tag text through the ValueSetters registered in addValueSetters and go
 * out again through writeProperties under the same tag names. Parcels carry the serialize() output
 * as a single string, which readFromParcel feeds back through DomainObjectFactory, so the setter
 * keys and the written tags must stay matched. getItems delegates to ActivityTypeCollection.
 */
package com.selrobex.android.domain;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.selrobex.android.data.BaseDomainObject;
import com.selrobex.android.data.DomainObjectFactory;
import com.selrobex.android.data.ValueSetter;
import com.selrobex.android.data.XmlWriter;

import java.util.HashMap;

public class ActivityType extends BaseDomainObject implements Parcelable {
private static final String LOG_TAG = "ActivityType";
	static ActivityType[] items = null;
	
	long id;
	int scope;
	String name;
	int intensity;
	double mets;
	int defaultMinutes;
	
	public ActivityType() {
		super();
	}
	
	/**
	 * Reads the single string that writeToParcel wrote.
	 */
	private void readFromParcel(Parcel in) {
		String data = in.readString();
		DomainObjectFactory f = new DomainObjectFactory();
		f.populate(data, this);
	}

	/**
	 * Synchronized on the class, so concurrent callers take turns on the collection lookup.
	 */
	public static synchronized ActivityType[] getItems(Context ctx) {
		ActivityTypeCollection coll = ActivityTypeCollection.getInstance(ctx);
		return coll.getActivityTypes();

	}
	
	@SuppressWarnings("unchecked")
	protected void addValueSetters(HashMap setters) {
		super.addValueSetters(setters);
		setters.put("id", new ValueSetter() {
			public void setValue(String tagVal) {
				id = Long.parseLong(tagVal);					
			}
		});
		setters.put("scope", new ValueSetter() {
			public void setValue(String tagVal) {
				scope = Integer.parseInt(tagVal);					
			}
		});
		setters.put("name", new ValueSetter() {
			public void setValue(String tagVal) {
				name = tagVal;					
			}
		});
		setters.put("intensity", new ValueSetter() {
			public void setValue(String tagVal) {
				intensity = Integer.parseInt(tagVal);					
			}
		});
		setters.put("mets", new ValueSetter() {
			public void setValue(String tagVal) {
				mets = Double.parseDouble(tagVal);					
			}
		});
		setters.put("defaultMinutes", new ValueSetter() {
			public void setValue(String tagVal) {
				defaultMinutes = Integer.parseInt(tagVal);					
			}
		});		
	}
	
	protected void clear() {
		super.clear();
		id = 0;
		scope = 0;
		intensity = 0;
		name = null;
		mets = 0;
		defaultMinutes = 0;	
	}
	
	/**
	 * Only id, name and defaultMinutes are reset, while scope, intensity and mets are kept.
	 */
	public void setDefaultCustomData() {
		id = 0;
		name = "";
		defaultMinutes = 0;
	}
		
	public int getDefaultMinutes() {
		return defaultMinutes;
	}

	public long getId() {
		return id;
	}

	public int getIntensity() {
		return intensity;
	}

	public double getMets() {
		return mets;
	}

	public String getName() {
		return name;
	}

	public int getScope() {
		return scope;
	}

	public void setDefaultMinutes(int defaultMinutes) {
		this.defaultMinutes = defaultMinutes;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setIntensity(int intensity) {
		this.intensity = intensity;
	}

	public void setMets(double mets) {
		this.mets = mets;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setScope(int scope) {
		this.scope = scope;
	}

	@Override
	public String toString() {
		// Returns null after clear(), since name is reset to null.
		return getName();
	}

    public static final Parcelable.Creator CREATOR = new Creator() {
        public ActivityType createFromParcel(Parcel source) {
                return new ActivityType(source);
        }
        public ActivityType[] newArray(int size) {
                return new ActivityType[size];
        }
    };

	/**
	 * this() sets up the base object before the parcel data is populated.
	 */
	public ActivityType(Parcel in) {
		this();
		readFromParcel(in);
	}
	
	public int describeContents() {
		return 0;
	}

	/**
	 * flags are ignored; the whole object travels as one serialized string.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(serialize());
	}

	@Override
	public void writeProperties(XmlWriter xw) {
		super.writeProperties(xw);
		// String.valueOf output parses back through the setters, e.g. mets 3.5 becomes "3.5",
		// which Double.parseDouble turns back into 3.5.
		xw.writeEntityAndValue("id", String.valueOf(id));
		xw.writeEntityAndValue("scope", String.valueOf(scope));
		xw.writeEntityAndValue("name", name);
		xw.writeEntityAndValue("intensity", String.valueOf(intensity));
		xw.writeEntityAndValue("mets", String.valueOf(mets));
		xw.writeEntityAndValue("defaultMinutes", String.valueOf(defaultMinutes));
	}
}
