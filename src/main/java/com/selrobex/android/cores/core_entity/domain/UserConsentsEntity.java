/*
 * Immutable record of four consent flags implementing UserConsents, with value equality, so two
 * instances holding the same answers compare equal and hash alike.
 */
package com.selrobex.android.cores.core_entity.domain;

import consents.UserConsents;

public final class UserConsentsEntity implements UserConsents {
    private final boolean emails;
    private final boolean marketingMaterial;
    private final boolean pushNotifications;
    private final boolean termsAndConditions;

    /**
     * Parameter order is termsAndConditions, marketingMaterial, emails, pushNotifications, which
     * differs from the field order above; swapping two booleans here still compiles.
     */
    public UserConsentsEntity(boolean termsAndConditions, boolean marketingMaterial, boolean emails, boolean pushNotifications) {
        this.termsAndConditions = termsAndConditions;
        this.marketingMaterial = marketingMaterial;
        this.emails = emails;
        this.pushNotifications = pushNotifications;
    }

    @Override
    public boolean isTermsAndConditions() {
        return this.termsAndConditions;
    }

    @Override
    public boolean isEmails() {
        return this.emails;
    }

    @Override
    public boolean isPushNotifications() {
        return this.pushNotifications;
    }

    @Override
    public boolean isMarketingMaterial() {
        return this.marketingMaterial;
    }

    /**
     * Equal only to another UserConsentsEntity whose four flags all match; any other UserConsents
     * implementation is unequal even when it holds the same answers.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof UserConsentsEntity)) {
            return false;
        }
        UserConsentsEntity that = (UserConsentsEntity) other;
        if (this.termsAndConditions != that.termsAndConditions) {
            return false;
        }
        if (this.marketingMaterial != that.marketingMaterial) {
            return false;
        }
        if (this.emails != that.emails) {
            return false;
        }
        return this.pushNotifications == that.pushNotifications;
    }

    /**
     * Chains the four flags with multiplier 31 in constructor order, so the result changes if the
     * flags are reordered. Example: with all false, each step adds Boolean.hashCode(false) = 1237,
     * and ((1237*31+1237)*31+1237)*31+1237 = 38079808.
     */
    @Override
    public int hashCode() {
        return ((Boolean.hashCode(this.termsAndConditions) * 31 + Boolean.hashCode(this.marketingMaterial)) * 31 + Boolean.hashCode(this.emails)) * 31 + Boolean.hashCode(this.pushNotifications);
    }

    @Override
    public String toString() {
        return "UserConsentsEntity(termsAndConditions=" + this.termsAndConditions + ", marketingMaterial=" + this.marketingMaterial + ", emails=" + this.emails
                + ", pushNotifications=" + this.pushNotifications + ")";
    }
}
