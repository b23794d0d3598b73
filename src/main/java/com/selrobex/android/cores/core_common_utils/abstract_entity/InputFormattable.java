/*
 * Formatting contract: input filters for a Context, plus a suspending full string built against a
 * UnitConvertible.
 */
package com.selrobex.android.cores.core_common_utils.abstract_entity;

import android.content.Context;
import android.text.InputFilter;

import kotlin.coroutines.Continuation;

public interface InputFormattable {
    InputFilter[] getInputFilters(Context context);

    Object toFullString(Context context, UnitConvertible unitConvertible, Continuation<? super String> continuation);
}
