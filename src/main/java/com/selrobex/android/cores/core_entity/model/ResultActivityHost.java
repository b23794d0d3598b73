/*
 * Contract a hosting screen implements so shared code can check for a pending result and network
 * access, launch intents, reach its fragment manager and dialog host, show messages, toggle a
 * loading state, read its intent and register a remote-operation listener.
 */
package com.selrobex.android.cores.core_entity.model;

import android.content.Intent;
import android.os.ResultReceiver;

import androidx.fragment.app.FragmentManager;

import app.recipe.widget.SocialLoginListener;

import com.selrobex.android.cores.core_common_utils.utils.IRemoteOpResultDIP;

public interface ResultActivityHost {

    boolean hasPendingResult();

    boolean isNetworkAvailable();

    ResultReceiver getResultReceiver();

    void startActivityForIntent(Intent intent);

    FragmentManager getSupportFragmentManager();

    SocialLoginListener getDialogHost();

    void showMessage(String message);

    void setLoading(boolean loading);

    Intent getIntent();

    void setRemoteOpResultListener(IRemoteOpResultDIP remoteOpResultDIP);
}
