/*
 * Abstract exercise task base that builds its ContextTask with both constructor arguments null.
 */
package com.selrobex.android.features.feature_exercise.task;

import com.selrobex.android.cores.core_network.task.ContextTask;

public abstract class ExerciseBaseTaskB extends ContextTask {
    protected ExerciseBaseTaskB() {
        super(null, null);
    }
}
