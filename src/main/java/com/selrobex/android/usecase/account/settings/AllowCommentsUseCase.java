/*
 * Declares the allow-comments use case: a value class wrapping one boolean, and a step interface
 * that applies that flag in suspend form and completes with Unit.
 */
package com.selrobex.android.usecase.account.settings;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * The suspending execute(params, onDone) comes from {@link AllowCommentsUseCaseExecute}.
 */
public interface AllowCommentsUseCase extends AllowCommentsUseCaseExecute {

    public interface AllowCommentsStep {
        /**
         * The step gets the raw boolean, not the params wrapper.
         */
        Object apply(boolean p1, Continuation<? super Unit> p2);
    }

    public static final class AllowCommentsParams {
        private final boolean allowComments;

        public AllowCommentsParams(boolean z) {
            this.allowComments = z;
        }

        public final boolean getAllowComments() {
            return this.allowComments;
        }

        /**
         * Two params are equal exactly when their flags match, and null or other types fail the
         * instanceof test.
         */
        public boolean equals(Object object) {
            if (this != object) {
                if (!(object instanceof AllowCommentsParams)) {
                    return false;
                }
                if (this.allowComments != ((AllowCommentsParams) object).allowComments) return false;
            }
            return true;
        }

        /**
         * Boolean.hashCode gives 1231 for true and 1237 for false, which matches equals.
         */
        public int hashCode() {
            return Boolean.hashCode(this.allowComments);
        }

        public String toString() {
            return "Params(allowComments=" + this.allowComments + ")";
        }
    }
}
