/*
 * Shows the sign-up screen with Facebook and Google sign-in buttons, both served by the shared
 * support callback. Instance state and activity results are passed on to the Facebook and Google
 * sign-in singletons. When a sign-in result arrives, support moves to the main thread through an
 * AsyncTask with an empty background step. If the UI can still be updated, it starts registration
 * with the account as an extra and finishes the activity.
 */
package com.selrobex.android.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.facebook.login.widget.LoginButton;
import com.selrobex.android.CounterApplication;
import com.selrobex.android.FacebookLogInSupport;
import com.selrobex.android.GooglePlusLogInSupport;
import com.selrobex.android.ILogInSupport;
import com.selrobex.android.R;
import com.selrobex.android.SocialLogInAccount;
import com.selrobex.android.ui.ScreenInfo;
import com.selrobex.android.util.Logger;
import com.google.android.gms.common.SignInButton;

import java.util.Arrays;

public class SignUpFragment
        extends AbstractFragment {
    private static final String LOG_TAG = "SignUpFragment";

    public SignUpFragment() {
        super(ScreenInfo.SIGNUP);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The saved state goes to the Facebook support before the base class handles activity
        // creation.
        FacebookLogInSupport.getInstance().setStateBundle(savedInstanceState);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        FacebookLogInSupport.getInstance().saveState(outState);
    }

    @Override
    public void processActivityResult(int requestCode, int resultCode, Intent data) {
        // The loading screen appears only for RESULT_OK. Each result is then passed to both
        // sign-in supports with the same callback.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK)
            showLoadingScreen();
        try {
            final Activity activity = getActivity();
            FacebookLogInSupport.getInstance().processActivityResult(activity, support, requestCode, resultCode, data);
            GooglePlusLogInSupport.getInstance().processActivityResult(activity, support, requestCode, resultCode, data);
        }
        catch(Exception ex){
            Logger.e(LOG_TAG, ex);
        }
    }

    @Override
    public String getActionBarTitle() {
        return "Sign Up";
    }

	@Override
    protected boolean hasViewDataLoaded() {
        // There is no data to fetch before the views are set up.
        return true;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
    	View view = getView();
    	if (null != view) {
    		final LoginButton facebookLoginButton = (LoginButton) view.findViewById(R.id.facebook_signup_button);
    		if (facebookLoginButton != null) {
    			if (CounterApplication.isDebugOn())
    				Logger.d(LOG_TAG, "DA is inspecting setupViews before doSignIn facebook");
        		// Facebook sign-in is wired as soon as its button exists, with email and birthday
        		// read permissions. Google sign-in starts only when its button is clicked.
        		FacebookLogInSupport.getInstance().doSignIn(getActivity(), support);
                facebookLoginButton.setReadPermissions(Arrays.asList("email", "user_birthday"));
        	}

    		final SignInButton googleSignInButton = (SignInButton) view.findViewById(R.id.google_signup_button);
    		if (googleSignInButton != null) {
    			googleSignInButton.setOnClickListener(new View.OnClickListener() {
    		        @Override
    		        public void onClick(View view) {
    		        	GooglePlusLogInSupport.getInstance().doSignIn(getActivity(), support);
    		            }
    		        });
    	   	}
    	}
    }

    /** Defines support for social sign in. */
    public ILogInSupport support = new ILogInSupport() {
		@Override
        public void logInResult(final SocialLogInAccount socialLoginAccount) {

            // The background step does nothing; only onPostExecute matters, and AsyncTask runs it
            // on the main thread.
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    // When canUpdateUI is false, the sign-in result is dropped.
                    if (canUpdateUI()) {
                        if (isDebugEnabled())
                            Logger.d(LOG_TAG, "DA inspecting logInSupport result: " + String.valueOf(socialLoginAccount));

                        // The account is passed to registration under the extra key
                        // "others_social_login_account".
                        goRegistration(new Intent().putExtra("others_social_login_account", socialLoginAccount));

                        // The hosting activity is closed once registration has been started.
                        getActivity()
                                .finish();
                    }
                }
            }.execute();
        }
    };
}
