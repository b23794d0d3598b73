package com.selrobex.android.ui.sfs_trial;

/**
 * Advances the trial step. Steps 1 and 7 are survey-eligible; the step is
 * reported only while it is below 8.
 */
public final class TrialStepCalculator {
    public static final TrialStepCalculator INSTANCE = new TrialStepCalculator();

    private TrialStepCalculator() {
    }

    public final SfsSurveyDecision nextTrialStep(boolean isSmartPathActive, int currentStep) {
        // An inactive path never advances the step: no survey and a null cadence.
        if (!isSmartPathActive) {
            return new SfsSurveyDecision(false, null);
        }
        // Example: currentStep 6 gives step 7, which is survey-eligible with cadence 7.
        // currentStep 7 gives 8, which is not eligible and has a null cadence.
        int newStep = currentStep + 1;
        boolean surveyEligible = newStep == 1 || newStep == 7;
        Integer cadenceDay = newStep < 8 ? Integer.valueOf(newStep) : null;
        return new SfsSurveyDecision(surveyEligible, cadenceDay);
    }
}
