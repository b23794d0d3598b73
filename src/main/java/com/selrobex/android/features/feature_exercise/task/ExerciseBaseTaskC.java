/*
 * Abstract exercise task base; its constructor calls the ContextTask constructor with two nulls.
 */
package com.selrobex.android.features.feature_exercise.task;

import com.selrobex.android.cores.core_network.task.ContextTask;

public abstract class ExerciseBaseTaskC extends ContextTask {
    protected ExerciseBaseTaskC() {
        super(null, null);
    }
}
