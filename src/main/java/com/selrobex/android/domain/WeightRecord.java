/*
 * One weight measurement made of kilograms, an integer-encoded date and an optional note. Values
 * arrive by name through the value setters when parsed and leave through writeProperties under the
 * same names. The record also passes between Android components as a Parcelable, so writeToParcel
 * and readFromParcel must keep the same field order.
 */
package com.selrobex.android.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.selrobex.android.data.BaseDomainObject;
import com.selrobex.android.data.ValueSetter;
import com.selrobex.android.data.XmlWriter;
import com.selrobex.android.util.Utils;

import java.util.Date;
import java.util.HashMap;

public class WeightRecord extends BaseDomainObject implements Parcelable {
    double weightKg;
    int dateInt;
    String note;
	
	public WeightRecord() {
		
	}
	
	/**
	 * The note stays null, so writeProperties leaves it out.
	 */
	public WeightRecord(int dateInt, double weightKg) {
		this.dateInt = dateInt;
		this.weightKg = weightKg;
	}
	
	@Override
    protected void addValueSetters(HashMap valueSetters) {
        super.addValueSetters(valueSetters);
        valueSetters.put("weightkg", new ValueSetter() {
            @Override
            public void setValue(String value) {
                // Double.parseDouble needs a '.' decimal point, for example "72.5", whatever the
                // locale; String.valueOf in writeProperties writes that same form, so the value
                // survives a write and read.
                WeightRecord.this.weightKg = Double.parseDouble(value);
            }
        });
        valueSetters.put("dateint", new ValueSetter() {
            @Override
            public void setValue(String value) {
                // Integer.parseInt throws NumberFormatException on non-integer text.
                WeightRecord.this.dateInt = Integer.parseInt(value);
            }
        });
        valueSetters.put("note", new ValueSetter() {
            @Override
            public void setValue(String value) {
                WeightRecord.this.note = value;
            }
        });
    }
    
    @Override
    protected void clear() {
        super.clear();
        weightKg = 0.0;
        dateInt = 0;
        note = null;
    }
    
    public Date getCurrentWeightDate() {
        // A new Date is built from the stored integer on each call.
        return Utils.dateFromInt(this.dateInt);
    }
    
    public int getDateInt() {
        return this.dateInt;
    }
    
    public String getNote() {
        return this.note;
    }
    
    
    public double getWeightKg() {
        return this.weightKg;
    }
    
    @Override
    public void writeProperties(XmlWriter writer) {
        super.writeProperties(writer);
        writer.writeEntityAndValue("weightkg", String.valueOf(weightKg));
        writer.writeEntityAndValue("dateint", String.valueOf(dateInt));
        // A null note is not written, so a later read leaves the note null.
        if (note != null) {
            writer.writeEntityAndValue("note", note);
        }
    }
    
    /**
     * Android looks up this static CREATOR field by name to rebuild a WeightRecord from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public WeightRecord createFromParcel(Parcel in) {
            return new WeightRecord(in);
        }
        @Override
        public WeightRecord[] newArray(int size) {
            return new WeightRecord[size];
        }
    };

	public WeightRecord(Parcel in) {
		this();
		// Fields are read in the order writeToParcel wrote them: double, int, then string.
		readFromParcel(in);
	}
	
	private void readFromParcel(Parcel in) {
		this.weightKg = in.readDouble();
		this.dateInt = in.readInt();
		this.note = in.readString();
	}

	@Override
	public int describeContents() {
		// 0 because the record holds no file descriptors.
		return 0;
	}
	
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeDouble(weightKg);
		out.writeInt(dateInt);
		// Parcel.writeString accepts a null note, and readString returns it as null again.
		out.writeString(note);
	}
}
