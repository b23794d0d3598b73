package com.selrobex.android.usecase.account.settings;

import common.AccountData;
import kotlin.coroutines.Continuation;

public interface ActivitySourceUseCase {
    Object execute(ActivitySourceParams p1, AccountData p2, Continuation p3);

    /**
     * The setter takes the raw int rather than ActivitySourceParams; the other three calls take no
     * input.
     */
    public interface ActivitySourceCallbacks {
        Object setActivitySource(int p1, Continuation p2);

        Object fetchActivitySource(Continuation p1);

        Object loadDefaults(Continuation p1);

        Object reset(Continuation p1);
    }

    /**
     * Wraps the activitySource int; equals and hashCode use only that value.
     */
    public final class ActivitySourceParams {
        private final int activitySource;

        public ActivitySourceParams(int n) {
            this.activitySource = n;
        }

        public final int getActivitySource() {
            return this.activitySource;
        }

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
            // Hash is the int itself; e.g. activitySource 3 hashes to 3.
            int n = this.activitySource;
            return n;
        }

        public String toString() {
            return "Params(activitySource=" + this.activitySource + ")";
        }
    }
}
