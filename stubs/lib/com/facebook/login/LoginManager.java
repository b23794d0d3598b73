// Stand-in for Facebook Login's LoginManager (facebook-common / facebook-login), a sign-in service
// that is not rebuilt here. A login opens FacebookActivity, which lists the Facebook accounts that the
// device holds (AccountManager, type "com.facebook.auth.login"); the user's pick comes back, through
// the callback manager the app registered, as an access token of the stand-in's own for the app id of
// the manifest (com.facebook.sdk.ApplicationId), which the replacement server checks. Leaving the
// screen without a pick is a cancelled login. The stand-in keeps no session, so logging out has
// nothing to clear.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class LoginManager {
    /** The request code of a login: Facebook's default callback offset (0xface), as the SDK uses it. */
    public static final int LOGIN_REQUEST_CODE = 0xface;
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(LOGIN_REQUEST_CODE, (resultCode, data) -> {
            String token = data == null ? null : data.getStringExtra(FacebookActivity.EXTRA_ACCESS_TOKEN);
            if (resultCode != Activity.RESULT_OK || token == null) {
                callback.onCancel();
                return true;
            }
            List<String> permissions = data.getStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS);
            AccessToken accessToken = new AccessToken(token, data.getStringExtra(FacebookActivity.EXTRA_APPLICATION_ID),
                    data.getStringExtra(FacebookActivity.EXTRA_USER_ID), permissions, null, null, AccessTokenSource.WEB_VIEW,
                    new Date(data.getLongExtra(FacebookActivity.EXTRA_EXPIRES, 0)), new Date(), null);
            callback.onSuccess(new LoginResult(accessToken, new HashSet<>(permissions), new HashSet<>()));
            return true;
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(activity, FacebookActivity.class)
                .putStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS, new ArrayList<>(permissions)), LOGIN_REQUEST_CODE);
    }

    public void logOut() {
    }
}
