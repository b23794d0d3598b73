/*
 * Holds two composable lambda wrappers, created once when the class loads. One wraps the sign-in
 * icon drawer and the other wraps the alternate icon drawer, and each is exposed through a getter.
 */
package com.selrobex.android.viewmodel;

import androidx.compose.runtime.internal.ComposableLambdaKt;

public final class ComposableSingletons {
	public static final ComposableSingletons INSTANCE = new ComposableSingletons();

	public static rn.q_2 lambda1 =
			ComposableLambdaKt.composableLambdaInstance(
					1399464071,
					false,
					SignInIconComposable.INSTANCE
			);

	public static rn.q_2 lambda2 =
			ComposableLambdaKt.composableLambdaInstance(
					1676128356,
					false,
					AltIconComposable.INSTANCE
			);

	public final rn.q_2 getLambda1() {
		return lambda1;
	}

	public final rn.q_2 getLambda2() {
		return lambda2;
	}
}
