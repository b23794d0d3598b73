/*
 * Abstract exercise task base, constructed by passing null twice to the ContextTask constructor.
 */
package com.selrobex.android.features.feature_exercise.task;

import com.selrobex.android.cores.core_network.task.ContextTask;

public abstract class ExerciseBaseTaskD extends ContextTask {
    protected ExerciseBaseTaskD() {
        super(null, null);
    }
}
