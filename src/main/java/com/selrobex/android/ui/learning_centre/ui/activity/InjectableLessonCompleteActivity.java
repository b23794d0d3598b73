package com.selrobex.android.ui.learning_centre.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.d_2;

import cn.c_2;
import cn.e_2;

import com.selrobex.android.ui.activity.GrayActionBarBackActivity;

import injection.LessonCompleteInjector;

/**
 * A context listener registered at construction runs injection, and the injected flag keeps it to
 * a single run per instance.
 */
public abstract class InjectableLessonCompleteActivity extends GrayActionBarBackActivity {
  private boolean injected = false;

  InjectableLessonCompleteActivity() {
    registerContextListener();
  }

  private void registerContextListener() {
    V0(new d_2() {
      @Override
      public void a(Context context) {
        InjectableLessonCompleteActivity.this.injectOnce();
      }
    });
  }

  @Override
  protected void injectOnce() {
    // Later context callbacks return here, so the injector is called at most once even if the
    // listener fires again.
    if (injected) {
      return;
    }
    injected = true;

    LessonCompleteInjector lessonCompleteInjector = ((LessonCompleteInjector) ((c_2) e_2.a(this)).W0());

    LessonOrCourseCompletePageActivity activity = (LessonOrCourseCompletePageActivity) e_2.a(this);
    lessonCompleteInjector.injectLessonOrCourseCompletePageActivity(activity);

  }
}
