/*
 * Suspending use case with one string argument; its result comes back through the Continuation.
 */
package com.selrobex.feature_premium_revamp.usecase;

import kotlin.coroutines.Continuation;

public interface PremiumUseCase {
   Object invoke(String input, Continuation continuation);
}
