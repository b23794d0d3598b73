package di;

import com.selrobex.android.features.feature_exercise.ui.activity.SyleNorAddActivity;

/**
 * Injector of the exercise-add screen; ExerciseAddBaseActivity.inject() asks the activity component for it.
 */
public interface ExerciseAddActivityComponent {
    void injectActivity(SyleNorAddActivity target);
}
