/*
 * Holds one scanned barcode (code, format type, description, extra text, record id and best-match
 * recipe id) and talks to the barcode query and action paths. createItem sets code and type and
 * then loads the rest from the query response through the field mappings, while
 * updateBestMatchRecipe and saveBarcodeItem send one-off actions. Parceling writes the whole
 * entity as the string from serialize() plus the type ordinal, and reading feeds that string back
 * through ResponseParser into a fresh instance.
 */
package com.selrobex.android.domain;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.selrobex.android.R;
import com.selrobex.android.data.BaseEntity;
import com.selrobex.android.data.DataField;
import com.selrobex.android.data.DataRecord;
import com.selrobex.android.data.ResponseParser;
import com.google.zxing.BarcodeFormat;

import java.util.HashMap;

public class BarcodeItem extends BaseEntity implements Parcelable {
    long recordId;
    long bestMatchRecipeId;
    String code;
    String description;
    String additional;
    BarcodeItemType type;

    public BarcodeItem()
    {
    }

    public BarcodeItem(Parcel src)
    {
        this();
        readFromParcel(src);
    }

    public static BarcodeItem createItem(Context context, String code, BarcodeItemType type) {
        BarcodeItem barcode = new BarcodeItem();
        barcode.type = type;
        barcode.code = code;
        // The type is sent as its enum constant name, for example EAN_13.
        barcode.load(context, R.string.path_barcode_query, new String[][] {{ "code", code}, { "type", type.toString() } }, false);
        return barcode;
    }

    private void readFromParcel(Parcel src)
    {
        ResponseParser parser = new ResponseParser();
        // The string must be the one writeToParcel got from serialize(), and the type ordinal is
        // read after it, in the same order it was written.
        parser.parse(src.readString(), this);
        type = BarcodeItemType.values()[src.readInt()];
    }

    /**
     * Both actions report success as the boolean from executeAction and pass on any exception it
     * throws.
     */
    public static boolean updateBestMatchRecipe(Context context, long id, long recipeID)
            throws Exception
    {
        return executeAction(context, R.string.path_barcode_action, new String[][] {{ "action", "update" }, { "id", String.valueOf(id) }, { "rid", String.valueOf(recipeID) }}, false);
    }

    public static boolean saveBarcodeItem(Context context, String code, String description, String additional, long rid, BarcodeItemType type)
            throws Exception
    {
        return executeAction(context, R.string.path_barcode_action, new String[][] {
                { "action", "save" },
                { "code", code },
                { "description", description },
                { "additional", additional },
                { "rid", String.valueOf(rid) },
                { "type", type.toString() }
        }, false);
    }

    @Override
    protected void resetState() {
        super.resetState();
        // The type field is not cleared here.
        bestMatchRecipeId = 0;
        recordId = 0;
        additional = null;
        setDescription(null);
        code = null;
    }

    public void setDescription(String value) {
        description = value;
    }

    @Override
    protected void addFieldMappings(HashMap<String, DataField> dataFieldMappings) {
        super.addFieldMappings(dataFieldMappings);

        dataFieldMappings.put("id", new IdField(this));
        dataFieldMappings.put("code", new CodeField(this));
        dataFieldMappings.put("description", new DescriptionField(this));
        dataFieldMappings.put("additional", new AdditionalField(this));
        dataFieldMappings.put("bestMatchRecipeID", new BestMatchRecipeField(this));
    }

    @SuppressWarnings("UnusedDeclaration")
    public long getId() {
        return recordId;
    }

    public String getDescription() {
        return description;
    }

    public String getCode() {
        return code;
    }

    public long getBestMatchRecipeId() {
        return bestMatchRecipeId;
    }

    @Override
    public void fillRequestParams(DataRecord dataRecord) {
        super.fillRequestParams(dataRecord);
        dataRecord.put("id", String.valueOf(recordId));
        // String.valueOf turns a null string field into the text "null" in the request record.
        dataRecord.put("code", String.valueOf(code));
        dataRecord.put("description", String.valueOf(description));
        dataRecord.put("additional", String.valueOf(additional));
        dataRecord.put("bestMatchRecipeID", String.valueOf(bestMatchRecipeId));
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serialize());
        // type must be set before parceling, since its ordinal is written right after the
        // serialized text.
        dest.writeInt(type.ordinal());
    }

    public static final Parcelable.Creator<BarcodeItem> CREATOR = new BarcodeItemCreator();

    public BarcodeItemType getType() {
        return type;
    }

    public enum BarcodeItemType {
        UPC_A,
        UPC_E,
        EAN_8,
        EAN_13,
        Other;

        /**
         * Only the four retail formats map to their own constants; every other format, and null,
         * gives Other.
         */
        public static BarcodeItemType fromBarcodeFormat(BarcodeFormat barcodeFormat) {
            if (barcodeFormat == BarcodeFormat.UPC_A) {
                return UPC_A;
            }
            if (barcodeFormat == BarcodeFormat.UPC_E) {
                return UPC_E;
            }
            if (barcodeFormat == BarcodeFormat.EAN_8) {
                return EAN_8;
            }
            if (barcodeFormat == BarcodeFormat.EAN_13) {
                return EAN_13;
            }
            return Other;
        }
    }
}
