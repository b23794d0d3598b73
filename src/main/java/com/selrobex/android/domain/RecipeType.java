/*
 * Models a recipe type as an id and a title that can move between a DataRecord, an Android Parcel
 * and Java serialization, and shows its title as its label. The data layer fills it through field
 * bindings registered under "id" and "title". writeFields emits the same keys. Equality and
 * hashing rest on the id alone.
 */
package com.selrobex.android.domain;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.selrobex.android.data.BaseEntity;
import com.selrobex.android.data.DataField;
import com.selrobex.android.data.DataRecord;
import com.selrobex.android.dialogs.qa.Labeled;

import java.io.Serializable;
import java.util.HashMap;

public class RecipeType extends BaseEntity implements Serializable, Parcelable, Labeled {
    private long id;

    private String title;

    public RecipeType() {
    }

    @Override
    protected void reset() {
        super.reset();
        this.id = 0;
        this.title = null;
    }

    @Override
    protected void registerFields(HashMap<String, DataField> fields) {
        super.registerFields(fields);
        fields.put("id", new RecipeIdBinding(this));
        fields.put("title", new RecipeTitleBinding(this));
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String getLabel(Context context) {
        return this.title;
    }

    @Override
    public void writeFields(DataRecord dataRecord) {
        super.writeFields(dataRecord);
        dataRecord.put("id", String.valueOf(this.id));
        // A null title leaves the field out rather than storing any text for it.
        if (this.title != null) {
            dataRecord.put("title", this.title);
        }
    }

    /**
     * Parses the text as a long, so a null, empty or non-numeric value throws
     * NumberFormatException and leaves the old id in place.
     */
    public void setId(String value) {
        this.id = Long.parseLong(value);
    }

    public static final Creator<RecipeType> CREATOR = new RecipeTypeCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getId() {
        return id;
    }

    /**
     * The id-then-title order must match the Parcel constructor below, which reads the values back
     * in that same sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.title);
    }

    /**
     * Create a new instance from parcel.
     */
    protected RecipeType(Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
    }

    /**
     * Two instances with the same id are equal even if their titles differ, which keeps equals
     * consistent with the id-based hashCode.
     */
    @Override
    public boolean equals(Object o) {
        return o != null && (o instanceof RecipeType) && (((RecipeType) o).getId() == this.id);
    }

    @Override
    public int hashCode() {
        return Long.valueOf(id).hashCode();
    }
}
