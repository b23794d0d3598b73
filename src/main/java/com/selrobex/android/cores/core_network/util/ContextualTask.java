/*
 * Abstract base whose run takes a Context and a Continuation, following the Kotlin
 * suspend-function calling convention.
 */
package com.selrobex.android.cores.core_network.util;

import android.content.Context;

import kotlin.coroutines.Continuation;

public abstract class ContextualTask {

  public abstract Object run(Context context, Continuation continuation);
}
