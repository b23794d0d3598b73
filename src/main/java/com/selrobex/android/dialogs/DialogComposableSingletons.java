/*
 * Wraps the two text renderers in composable lambdas once, when the class is initialised, and
 * hands them out through getters. Each wrapper gets its own fixed int key. The fields are public,
 * static and not final, so each getter returns whatever the field holds at that moment.
 */
package com.selrobex.android.dialogs;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import org.jetbrains.annotations.NotNull;

import rn.p;

public final class DialogComposableSingletons {
  @NotNull
  public static final DialogComposableSingletons INSTANCE = new DialogComposableSingletons();

  @NotNull
  public static p lambda_1 = ComposableLambdaKt.composableLambdaInstance(-63186072, false, ComposableLambda1Impl.INSTANCE);

  @NotNull
  public static p lambda_2 = ComposableLambdaKt.composableLambdaInstance(1613837255, false, ComposableLambda2Impl.INSTANCE);

  @NotNull
  public final p getLambda_1() {
    return lambda_1;
  }

  @NotNull
  public final p getLambda_2() {
    return lambda_2;
  }
}
