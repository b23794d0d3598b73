/*
 * Abstract exercise task base whose constructor passes null for both ContextTask constructor
 * arguments.
 */
package com.selrobex.android.features.feature_exercise.task;

import com.selrobex.android.cores.core_network.task.ContextTask;

public abstract class ExerciseBaseTaskA extends ContextTask {
    protected ExerciseBaseTaskA() {
        super(null, null);
    }
}
