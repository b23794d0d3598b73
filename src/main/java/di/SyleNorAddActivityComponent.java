package di;

import com.selrobex.android.features.feature_exercise.ui.activity.SyleNorAddActivity;

/**
 * Injector of the exercise-add screen; SyleNorAddBaseActivity.inject() asks the activity component for it.
 */
public interface SyleNorAddActivityComponent {
    void injectActivity(SyleNorAddActivity target);
}
