/*
 * Animator listener that tells the dialog's hosting activity that loading has finished when a
 * progress animation aimed at 99 ends. For any other target it does nothing.
 */
package com.selrobex.android.dialogs;

import android.animation.Animator;

import androidx.fragment.app.FragmentActivity;

public final class DynamicLoadingStateListener implements Animator.AnimatorListener {
    /**
     * Target progress of the animation this listener is attached to.
     */
    final int progress;
    final DynamicLoadingLanguageBottomSheetsDialog dialog;

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    /**
     * Animator also calls onAnimationEnd after a cancel, so a cancelled animation aimed at 99
     * still reports that loading has finished.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        // If animation ends up at 99 percent, the hosting activity is told that loading is finished
        if(progress == 99){
            // getActivity is null once the fragment is detached, and the instanceof check then
            // fails, so no callback is made. Activities that do not implement
            // DynamicLoadingListener are skipped the same way.
            FragmentActivity activity = this.dialog.getActivity();
            DynamicLoadingListener listener = (DynamicLoadingListener) (activity instanceof DynamicLoadingListener ? activity : null);
            if(listener != null){
                listener.onLoadingFinished();
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    DynamicLoadingStateListener(int progress, DynamicLoadingLanguageBottomSheetsDialog dialog, int progress1) {
        this.progress = progress;
        this.dialog = dialog;

    }
}
