/*
 * Declares the activity-source use case. The params wrapper carries one int, and the steps
 * interface splits the work into saving, loading, change notification and validation, each in
 * suspend form with a trailing Continuation. Only loadSource yields a value, an IActivitySource,
 * and the rest complete with Unit.
 */
package com.selrobex.android.usecase.account.settings;

import com.selrobex.android.cores.core_common_utils.abstract_entity.IActivitySource;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * The suspending execute(params, onDone) comes from {@link ActivitySourceUseCaseExecute}.
 */
public interface ActivitySourceUseCase extends ActivitySourceUseCaseExecute {

    /**
     * The saver takes the raw int rather than ActivitySourceParams; the other three calls take no
     * input.
     */
    public interface ActivitySourceSteps {
        Object saveSource(int p1, Continuation<? super Unit> p2);

        Object loadSource(Continuation<? super IActivitySource> p1);

        Object notifyChanged(Continuation<? super Unit> p1);

        Object validate(Continuation<? super Unit> p1);
    }

    public final class ActivitySourceParams {
        private final int activitySource;

        public ActivitySourceParams(int n) {
            this.activitySource = n;
        }

        public final int getActivitySource() {
            return this.activitySource;
        }

        /**
         * Value equality on the single int, where instanceof rejects null and other types. The
         * hashCode returns the int itself, so new ActivitySourceParams(3) hashes to 3.
         */
        public boolean equals(Object object) {
            if (this != object) {
                if (!(object instanceof ActivitySourceParams)) {
                    return false;
                }
                if (this.activitySource != ((ActivitySourceParams) object).activitySource) return false;
            }
            return true;
        }

        public int hashCode() {
            return this.activitySource;
        }

        public String toString() {
            return "Params(activitySource=" + this.activitySource + ")";
        }
    }
}
