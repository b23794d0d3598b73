package com.selrobex.android.usecase.account.settings;

import common.AccountData;
import kotlin.coroutines.Continuation;

public interface AllowCommentsUseCase {
    Object execute(AllowCommentsParams p1, AccountData p2, Continuation p3);

    public interface AllowCommentsCallback {
        /**
         * The callback gets the raw boolean, not the params wrapper.
         */
        Object setAllowComments(boolean p1, Continuation p2);
    }

    /**
     * Single-flag argument; two params are equal exactly when their flags match.
     */
    public static final class AllowCommentsParams {
        private final boolean allowComments;

        public AllowCommentsParams(boolean z) {
            this.allowComments = z;
        }

        public final boolean getAllowComments() {
            return this.allowComments;
        }

        public boolean equals(Object object) {
            if (this != object) {
                if (!(object instanceof AllowCommentsParams)) {
                    return false;
                }
                if (this.allowComments != ((AllowCommentsParams) object).allowComments) return false;
            }
            return true;
        }

        public int hashCode() {
            // Boolean.hashCode gives one fixed value per flag, so equal params always hash alike.
            return Boolean.hashCode(this.allowComments);
        }

        public String toString() {
            return "Params(allowComments=" + this.allowComments + ")";
        }
    }
}
