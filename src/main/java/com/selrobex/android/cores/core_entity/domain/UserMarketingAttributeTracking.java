/*
 * Immutable wrapper around one enabled flag with value equality, so instances holding the same
 * flag compare equal, hash to the same value and print as
 * UserMarketingAttributeTracking(enabled=...).
 */
package com.selrobex.android.cores.core_entity.domain;

public final class UserMarketingAttributeTracking {
    private final boolean enabled;

    public UserMarketingAttributeTracking(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof UserMarketingAttributeTracking)) {
            return false;
        }
        return this.enabled == ((UserMarketingAttributeTracking) other).enabled;
    }

    /**
     * Gives 1231 when enabled and 1237 when not, matching Boolean.hashCode.
     */
    public int hashCode() {
        return Boolean.hashCode(this.enabled);
    }

    public String toString() {
        return "UserMarketingAttributeTracking(enabled=" + this.enabled + ")";
    }
}
