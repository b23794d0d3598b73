/*
 * Decides whether to launch the reminders opt-in. evaluate takes a screen id and resolves a
 * RemindersDecision. The steps interface supplies the suspending inputs: a lifetime entry count,
 * whether a recent log entry exists, and a stored show-modal flag.
 */
package com.selrobex.android.usecase;

import kotlin.coroutines.Continuation;

public interface RemindersOptInUseCase {

    public final class RemindersDecision {
        private final boolean shouldLaunchRemindersOptIn;

        public RemindersDecision(boolean shouldLaunchRemindersOptIn) {
            this.shouldLaunchRemindersOptIn = shouldLaunchRemindersOptIn;
        }

        public final boolean getShouldLaunchRemindersOptIn() {
            return this.shouldLaunchRemindersOptIn;
        }

        @Override
        public boolean equals(Object other) {
            // Two decisions are equal exactly when their flags match, so every true decision
            // equals every other true decision.
            return this == other || ((other instanceof RemindersDecision) && this.shouldLaunchRemindersOptIn == ((RemindersDecision) other).shouldLaunchRemindersOptIn);
        }

        @Override
        public int hashCode() {
            // Boolean.hashCode gives 1231 for true and 1237 for false, which keeps the hash
            // consistent with equals.
            return Boolean.hashCode(this.shouldLaunchRemindersOptIn);
        }

        @Override
        public String toString() {
            return "Decision(shouldLaunchRemindersOptIn=" + this.shouldLaunchRemindersOptIn + ")";
        }
    }

    public interface RemindersOptInSteps {
        Object getLifetimeEntryCount(Continuation<? super Integer> continuation);

        Object hasRecentLogEntry(Continuation<? super Boolean> continuation);

        Object readShowRemindersModal(Continuation<? super Boolean> continuation);
    }

    Object evaluate(int screenId, Continuation<? super RemindersDecision> continuation);
}
