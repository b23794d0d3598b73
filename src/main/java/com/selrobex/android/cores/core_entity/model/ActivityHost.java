package com.selrobex.android.cores.core_entity.model;

import android.content.Intent;
import android.os.ResultReceiver;

import androidx.fragment.app.FragmentManager;

import com.selrobex.android.cores.core_common_utils.utils.IRemoteOpResultDIP;

import app.recipe.widget.SocialLoginListener;

/**
 * Common interface for activities that work with fragments
 */
public interface ActivityHost {

    /**
     * Returns the current session state provider
     */
    SocialLoginListener getSessionState();

    /**
     * Returns the current state of the activity
     */
    boolean isFinishing();

    /**
     * Returns the current state of the activity
     */
    boolean isResumed();

    /**
     * Returns the current launch intent
     */
    Intent getLaunchIntent();

    /**
     * Returns the current result receiver
     */
    ResultReceiver getResultReceiver();

    /**
     * Sets the result intent
     */
    void setResultIntent(Intent resultIntent);

    /**
     * Returns the current fragment manager
     */
    FragmentManager getSupportFragmentManager();

    /**
     * Shows the given message text. How it appears is up to the implementing activity.
     */
    void showMessage(String message);

    /**
     * Sets the visibility of the progress bar
     */
    void setProgressVisible(boolean visible);

    /**
     * Request a remote operation
     */
    void requestRemoteOp(IRemoteOpResultDIP opResult);
}
