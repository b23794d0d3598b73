/*
 * Parses an error string made of ERROR: followed by fields split on |, records the error type and
 * either a plain message or a detail message with a sub code and sub type, and can wrap itself in
 * a CredentialsException when hasError holds. The no-arg constructor leaves every field unset for
 * the field mappings to fill.
 */
package com.selrobex.android.domain;

import android.content.Context;
import android.text.TextUtils;

import com.selrobex.android.CredentialsException;
import com.selrobex.android.data.BaseEntity;
import com.selrobex.android.data.DataField;
import com.selrobex.android.data.DataItem;

import java.util.Collection;
import java.util.HashMap;

public class ErrorResponse extends BaseEntity {
    ErrorType errorType;
    String errorMessage;
    String detailMessage;
    /**
     * Integer.MIN_VALUE marks a sub code or sub type that was never parsed, and hasError checks
     * for it.
     */
    int subCode = Integer.MIN_VALUE;
    int subType = Integer.MIN_VALUE;
    private Context context;

    public ErrorResponse() {

    }
    public ErrorResponse(String errorString) {
        // Strings shorter than six characters leave everything unset, so errorType stays null.
        if(errorString.length() < 6)
            return;
        if(!TextUtils.isEmpty(errorString) && errorString.substring(0, 6).equalsIgnoreCase("ERROR:")) {
            // Example: "ERROR:2|Bad password" gives type index 2 (InvalidCredentials) and message
            // "Bad password"; four or more parts read parts 1 to 3 as detail, sub code and sub
            // type instead. Non-numeric parts or a type index past the last constant throw.
            String[] entities = errorString.substring(6).split("\\|");
            this.errorType = ErrorType.fromIndex(Integer.valueOf(entities[0]));
            if(entities.length > 3) {
                this.detailMessage = entities[1];
                this.subCode = Integer.parseInt(entities[2]);
                this.subType = Integer.parseInt(entities[3]);
            }
            else
                this.errorMessage = entities.length > 1 ? entities[1] : null;
        }
    }

    @Override
    protected void addListFields(Collection<DataItem> dataItemLists) {
        super.addListFields(dataItemLists);
        dataItemLists.add(new ErrorItem(this));
    }

    @Override
    protected void addFieldMappings(HashMap<String, DataField> dataFieldMappings) {
        super.addFieldMappings(dataFieldMappings);

        dataFieldMappings.put("typeid", new ErrorTypeIdField(this));
        dataFieldMappings.put("message", new MessageField(this));
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public ErrorType getErrorType() {
        return this.errorType;
    }

    public int getSubCode() {
        return this.subCode;
    }

    public int getSubType() {
        return this.subType;
    }
    public String getDetailMessage() {
        return this.detailMessage;
    }

    public boolean hasError() {
        // A null errorType counts as not Others, so the result then rests on the messages alone.
        return this.errorType != ErrorType.Others && (!TextUtils.isEmpty(this.errorMessage) || (!TextUtils.isEmpty(this.detailMessage) && this.subCode != Integer.MIN_VALUE && this.subType != Integer.MIN_VALUE));
    }

    public CredentialsException toCredentialsException() {
        // Returns null rather than an exception when there is no error.
        if(!hasError())
            return null;

        CredentialsException e = new CredentialsException();
        e.setErrorResponse(this);

        return e;
    }

    public enum ErrorType {
        Unknown,
        Authentication,
        InvalidCredentials,
        SocialEmailAddress,
        Others;

        public static ErrorType fromIndex(int index) {
            return ErrorType.values()[index];
        }
    }
}
