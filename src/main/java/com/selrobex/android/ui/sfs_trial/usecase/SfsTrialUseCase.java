package com.selrobex.android.ui.sfs_trial.usecase;

import base.TrialLifecycle;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.c1_2;

/**
 * Each method taking a Continuation is a suspending call: its result arrives through that
 * continuation, and it can only be called from a coroutine.
 */
public interface SfsTrialUseCase extends TrialLifecycle {
    @Override
    Object refreshTrial(Continuation continuation);

    Object checkTrialEligibility(Continuation continuation);

    c1_2 observeTrialState();

    Object startTrial(Continuation continuation);

    Object endTrial(Continuation continuation);

    public interface TrialStorage {
        Object readTrialState(Continuation continuation);

        Object saveTrialDay(int day, Continuation continuation);

        Object clearTrialState(Continuation continuation);
    }

    public interface TrialTask {
        Object run(Continuation continuation);
    }

    public interface TrialTimeSource {
        long currentTimeMillis();
    }
}
