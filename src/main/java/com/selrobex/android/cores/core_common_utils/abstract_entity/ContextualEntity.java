/*
 * Extends ContextAwareTask with suspend methods that take a trailing Continuation: computing
 * display and detail values for a DisplayUnit and position, and loading a label. It also adds
 * plain accessors for sort order and label text and id, plus a double-to-double scaling function.
 */
package com.selrobex.android.cores.core_common_utils.abstract_entity;

import android.content.Context;

import com.selrobex.android.cores.core_common_utils.utils.ContextAwareTask;

import kotlin.coroutines.Continuation;

public interface ContextualEntity extends ContextAwareTask {

    @Override
    Object executeAsync(Context context, Continuation cont);

    Object computeDisplayValue(DisplayUnit unit, int pos, Context context, Continuation cont);

    Object computeDetailValue(DisplayUnit unit, int pos, Context context, Continuation cont);

    Object loadLabel(Context context, Continuation cont);

    int getSortOrder();

    String getLabelText(Context context);

    int getLabelId();

    double scaleValue(double input);
}
