/*
 * Drives Facebook sign-in through a lazily created singleton: doSignIn registers a login callback
 * and asks the Facebook LoginManager for the email and user_birthday read permissions.
 * processActivityResult registers the callback again and hands the activity result to the shared
 * CallbackManager, which is what makes the callback fire. A successful login wraps its access
 * token in SocialLoginData and passes it to the ILogInSupport given on that call. A cancel is
 * ignored and an error logs out. clearInstance logs out and drops the singleton, so the next
 * getInstance builds a fresh object with a new CallbackManager.
 */
package com.selrobex.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.selrobex.android.util.Logger;

import java.util.Arrays;

/**
 * Handles signing in with Facebook.
 */
public class FacebookLogInSupport {

    private static final String LOG_TAG = "FacebookLogInSupport";

    /**
     * Permission and field names used with Facebook
     */
    public static final String PUBLIC_PROFILE = "public_profile";
    public static final String EMAIL = "email";
    public static final String BIRTHDAY_PERMISSION = "user_birthday";
    public static final String BIRTHDAY_FIELD = "birthday";
    /**
     * Month-first pattern for the birthday value, unlike the year-first pattern in
     * GooglePlusLogInSupport.
     */
    public static final String BIRTHDAY_FORMAT = "MM/dd/yyyy";
    public static final String GENDER = "gender";
    private CallbackManager callbackManager;
    private Bundle stateBundle;

    private static FacebookLogInSupport facebookLogInSupport;

    /**
     * Logs out before dropping the instance; a logout failure is swallowed, so the reference is
     * still cleared.
     */
    public static void clearInstance() {
        try {
            LoginManager.getInstance().logOut();
        } catch (Exception ex) {
            // can not handle
        }
        facebookLogInSupport = null;
    }

    /**
     * Creates a login client for Facebook
     *
     * @param context A context.
     */
    private void createClient(Context context, final ILogInSupport support) {
        try {
            FacebookSdk.sdkInitialize(context);
            // Created once per instance and reused, so processActivityResult forwards results to
            // the same manager that doSignIn registered with.
            if (callbackManager == null)
                callbackManager = CallbackManager.Factory.create();
            // Runs on every createClient call, binding the callback to the support passed this
            // time.
            LoginManager.getInstance().registerCallback(callbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            support.accessTokenResult(new SocialLoginData(loginResult.getAccessToken()));
                        }

                        @Override
                        public void onCancel() {
                            // can not handle
                        }

                        @Override
                        public void onError(FacebookException exception) {
                            try {
                                LoginManager.getInstance().logOut();
                            } catch (Exception ex) {
                                // can not handle
                            }
                        }
                    });
        } catch (Exception ex) {
            // Initialisation and registration failures are only logged; if the first creation
            // failed, callbackManager stays null.
            Logger.e(LOG_TAG, ex);
        }
    }

    public static FacebookLogInSupport getInstance() {
        if (facebookLogInSupport == null) {
            facebookLogInSupport = new FacebookLogInSupport();
        }
        return facebookLogInSupport;
    }

	public void doSignIn(Activity activity, ILogInSupport support) {
        createClient(activity, support);
        // The result comes back through the activity's onActivityResult, which must call
        // processActivityResult for onSuccess, onCancel or onError to run.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("email", "user_birthday"));
    }

    public void processActivityResult(Activity activity, ILogInSupport support, int requestCode,
                                      int resultCode, Intent data) {
        createClient(activity, support);
        try {
            // Any exception while dispatching the result, including from the callbacks, is logged
            // rather than passed to the caller.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        } catch (Exception ex) {
            Logger.e(LOG_TAG, ex);
        }
    }
}
