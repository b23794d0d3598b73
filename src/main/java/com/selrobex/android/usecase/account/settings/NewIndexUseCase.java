/*
 * Declares the new-index use case: a params class that holds one int index, and a step that passes
 * that int to setPrivacySettings in suspend form and completes with Unit.
 */
package com.selrobex.android.usecase.account.settings;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * The suspending updateIndex(params, onDone) comes from {@link NewIndexUseCaseExecute}.
 */
public interface NewIndexUseCase extends NewIndexUseCaseExecute {

    public interface NewIndexStep {
        Object setPrivacySettings(int p1, Continuation<? super Unit> p2);
    }

    public final class NewIndexParams {
        private final int newIndex;

        public NewIndexParams(int n) {
            this.newIndex = n;
        }

        public final int getNewIndex() {
            return this.newIndex;
        }

        /**
         * Equality is by index alone and null fails instanceof. The hashCode returns the index, so
         * new NewIndexParams(2) hashes to 2.
         */
        public boolean equals(Object object) {
            if (this != object) {
                if (!(object instanceof NewIndexParams)) {
                    return false;
                }
                if (this.newIndex != ((NewIndexParams) object).newIndex) return false;
            }
            return true;
        }

        public int hashCode() {
            return this.newIndex;
        }

        public String toString() {
            return "Params(newIndex=" + this.newIndex + ")";
        }
    }
}
