package com.selrobex.android.features.feature_onboarding;

import rn.LogSink;

/**
 * Function adapter for the emails consent step; the step itself is invoked with a null argument.
 */
public final class OnboardingConsentHandler implements LogSink {
    /**
     * Adapter for the emails consent step through the LogSink interface.
     */
    @Override
    public final Object invoke(Object o) {
        // The incoming argument reaches only b_2.a.
        android.support.v4.media.session.b_2.a(o);
        // Always passes null, whatever was received.
        return OnboardingViewModel$considerEmailsConsent$2.invokeConsent(null);
    }
}
