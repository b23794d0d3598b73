/*
 * Implements LogSink.invoke: it passes the argument to b_2.a, then returns invoke$lambda$2 called
 * with null.
 */
package com.selrobex.android.features.feature_exercise.view_model;

import functions.LogSink;

public final class ExerciseSaveClickedAction implements LogSink {
    @Override
    public final Object invoke(Object obj) {
        android.support.v4.media.session.b_2.a(obj);
        return ExerciseViewModel$onExerciseSaveClicked$1.invoke$lambda$2(null);
    }
}
