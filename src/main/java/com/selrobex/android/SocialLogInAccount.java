/*
 * Carries a social sign-in profile as a Parcelable, with five fields fixed at construction and
 * read back through getters. writeToParcel writes name, email, day, month and year in that order.
 * The parcel constructor reads them back in the same order, and CREATOR rebuilds instances through
 * that constructor.
 */
package com.selrobex.android;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The profile a social sign-in hands to registration (name, email, birth date), passed under
 * {@code Constants.key_list.others.SOCIAL_LOGIN_ACCOUNT}. A birth date part that the account did
 * not give is 0. Its gender values are {@code core_entity.model.SocialLogInAccount.Gender}.
 */
public class SocialLogInAccount implements Parcelable {

    private final String fullName;
    private final String email;
    private final int birthDay;
    private final int birthMonth;
    private final int birthYear;

    public SocialLogInAccount(String fullName, String email, int birthDay, int birthMonth, int birthYear) {
        this.fullName = fullName;
        this.email = email;
        this.birthDay = birthDay;
        this.birthMonth = birthMonth;
        this.birthYear = birthYear;
    }

    /**
     * Reads must mirror writeToParcel field for field. Adding or reordering a field on only one
     * side shifts every later value, so a birth month could come back as a year.
     */
    protected SocialLogInAccount(Parcel in) {
        fullName = in.readString();
        email = in.readString();
        birthDay = in.readInt();
        birthMonth = in.readInt();
        birthYear = in.readInt();
    }

    public String getFullName() {
        return fullName;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Returns false for both null and the empty string, so callers need only this one check before
     * using the email.
     */
    public boolean hasEmail() {
        return email != null && !email.isEmpty();
    }

    public int getBirthDay() {
        return birthDay;
    }

    public int getBirthMonth() {
        return birthMonth;
    }

    public int getBirthYear() {
        return birthYear;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fullName);
        dest.writeString(email);
        dest.writeInt(birthDay);
        dest.writeInt(birthMonth);
        dest.writeInt(birthYear);
    }

    @Override
    public int describeContents() {
        // The parcel holds only strings and ints, with no file descriptors, so no content flags
        // apply.
        return 0;
    }

    public static final Creator<SocialLogInAccount> CREATOR = new Creator<SocialLogInAccount>() {
        @Override
        public SocialLogInAccount createFromParcel(Parcel in) {
            return new SocialLogInAccount(in);
        }

        @Override
        public SocialLogInAccount[] newArray(int size) {
            // Required by Parcelable for building arrays of this type; the array slots start out
            // null.
            return new SocialLogInAccount[size];
        }
    };
}
