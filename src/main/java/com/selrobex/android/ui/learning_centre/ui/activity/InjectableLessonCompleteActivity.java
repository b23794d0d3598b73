/*
 * Injects a LessonOrCourseCompletePageActivity through LessonCompleteInjector once the activity's
 * context becomes available. The constructor registers the listener, and inject asks this
 * activity, as a GeneratedComponentManager, for its component.
 */
package com.selrobex.android.ui.learning_centre.ui.activity;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;


import com.selrobex.android.ui.activity.GrayActionBarBackActivity;

import injection.LessonCompleteInjector;

public abstract class InjectableLessonCompleteActivity extends GrayActionBarBackActivity {
  /**
   * Set before injecting, so any later inject call returns at once.
   */
  private boolean injected = false;

  /**
   * Package-private, so subclasses must live in this package.
   */
  InjectableLessonCompleteActivity() {
    registerContextListener();
  }

  private void registerContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        InjectableLessonCompleteActivity.this.inject();
      }
    });
  }

  @Override
  protected void inject() {
    if (injected) {
      return;
    }
    injected = true;

    // Throws ClassCastException unless this activity implements GeneratedComponentManager and its
    // component implements LessonCompleteInjector.
    LessonCompleteInjector lessonCompleteInjector = ((LessonCompleteInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent());

    LessonOrCourseCompletePageActivity activity = (LessonOrCourseCompletePageActivity) UnsafeCasts.unsafeCast(this);
    lessonCompleteInjector.injectLessonOrCourseCompletePageActivity(activity);

  }
}
