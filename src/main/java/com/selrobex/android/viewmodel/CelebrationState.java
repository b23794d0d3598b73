/*
 * Decides whether a celebration is shown at once or held back for later. request returns a UiCall
 * straight away when animation is asked for, passing the earned-text flag through unchanged.
 * Otherwise it records only whether any held-back call asked for earned text, and returns null.
 * consume later turns that record into one full UiCall and clears it.
 */
package com.selrobex.android.viewmodel;

public final class CelebrationState {

    /**
     * Set only by a non-animated request that asks for earned text, and cleared only by consume.
     */
    private boolean pending;

    /**
     * Immutable pair of flags whose equality and hash cover both fields.
     */
    public static final class UiCall {
        private final boolean showAnimation;
        private final boolean celebrateEarnedText;

        public UiCall(boolean showAnimation, boolean celebrateEarnedText) {
            this.showAnimation = showAnimation;
            this.celebrateEarnedText = celebrateEarnedText;
        }

        public final boolean getCelebrateEarnedText() {
            return this.celebrateEarnedText;
        }

        public final boolean getShowAnimation() {
            return this.showAnimation;
        }

        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof UiCall)) return false;
            UiCall that = (UiCall) other;
            if (this.showAnimation != that.showAnimation) return false;
            return this.celebrateEarnedText == that.celebrateEarnedText;
        }

        public int hashCode() {
            return Boolean.hashCode(this.showAnimation) * 31 + Boolean.hashCode(this.celebrateEarnedText);
        }

        public String toString() {
            return "UiCall(showAnimation=" + this.showAnimation + ", celebrateEarnedText=" + this.celebrateEarnedText + ")";
        }
    }

    // Returns a call to show now, or remembers an earned-text celebration for a later consume()
    public final UiCall request(boolean showAnimation, boolean celebrateEarnedText) {
        // An immediate call leaves pending untouched, so an earlier held-back celebration stays
        // stored.
        if (showAnimation) {
            return new UiCall(true, celebrateEarnedText);
        } else {
            // The OR keeps the flag once it is set: request(false, true) followed by
            // request(false, false) still leaves pending true.
            this.pending = this.pending || celebrateEarnedText;
            return null;
        }
    }

    /**
     * Two request(false, true) calls followed by two consume calls give one UiCall(true, true) and
     * then null.
     */
    public final UiCall consume() {
        if (!this.pending) return null;
        this.pending = false;
        return new UiCall(true, true);
    }
}
