/*
 * Immutable value holding four consent flags (terms, marketing, emails and push), set once in the
 * constructor and read through the IUserConsents getters. Equality, hashing and the text form all
 * use these same four fields.
 */
package com.selrobex.android.cores.core_entity.domain;

import consents.IUserConsents;

public final class UserConsents implements IUserConsents {

    private final boolean termsAndConditions;

    private final boolean marketingMaterial;

    private final boolean emails;

    private final boolean pushNotifications;

    /**
     * The arguments run terms, marketing, emails, push, and all are booleans, so swapping two of
     * them still compiles.
     */
    public UserConsents(boolean termsAndConditions, boolean marketingMaterial, boolean emails, boolean pushNotifications) {
        this.termsAndConditions = termsAndConditions;
        this.marketingMaterial = marketingMaterial;
        this.emails = emails;
        this.pushNotifications = pushNotifications;
    }

    @Override
    public boolean getTermsAndConditions() {
        return this.termsAndConditions;
    }

    @Override
    public boolean getEmails() {
        return this.emails;
    }

    @Override
    public boolean getMarketingMaterial() {
        return this.marketingMaterial;
    }

    @Override
    public boolean getPushNotifications() {
        return this.pushNotifications;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The instanceof check also rejects null, and because the class is final, no subclass can
        // make equality asymmetric.
        if (!(o instanceof UserConsents)) return false;

        UserConsents consents = (UserConsents) o;
        if (this.termsAndConditions != consents.termsAndConditions) return false;
        if (this.marketingMaterial != consents.marketingMaterial) return false;
        if (this.emails != consents.emails) return false;
        return this.pushNotifications == consents.pushNotifications;
    }

    @Override
    public int hashCode() {
        // Combines the flags in declaration order with factor 31. Boolean.hashCode gives 1231 for
        // true and 1237 for false, so objects that are equal hash equally.
        int result = Boolean.hashCode(this.termsAndConditions);
        result = 31 * result + Boolean.hashCode(this.marketingMaterial);
        result = 31 * result + Boolean.hashCode(this.emails);
        result = 31 * result + Boolean.hashCode(this.pushNotifications);
        return result;
    }

    @Override
    public String toString() {
        // The label printed is UserConsentsEntity, not the class name, so searches of log output
        // should use that label.
        return "UserConsentsEntity(termsAndConditions=" + this.termsAndConditions
                + ", marketingMaterial=" + this.marketingMaterial
                + ", emails=" + this.emails
                + ", pushNotifications=" + this.pushNotifications
                + ")";
    }
}
