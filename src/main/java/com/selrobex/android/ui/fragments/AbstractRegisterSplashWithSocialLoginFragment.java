/*
 * Abstract registration splash fragment that receives social-login activity results and turns a
 * successful login into a background sign-in task. onActivityResult hands each result to either
 * the Google or the Facebook login holder, and both report to the single listener held in
 * socialSignInListener. On a non-null result that listener builds a helper through
 * createSignInHelper with the application context and runs SocialSignInTask2, passing the flag
 * from shouldUseSocialSignIn. Subclasses provide those two hooks.
 */
package com.selrobex.android.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.selrobex.android.FacebookHelper;
import com.selrobex.android.GoogleLogin;
import com.selrobex.android.LoginListener;
import com.selrobex.android.LoginResult;
import com.selrobex.android.task.SocialSignInTask2;
import com.selrobex.android.util.DebugLog;
import com.selrobex.android.ui.ScreenInfo;

import java.util.HashMap;

public abstract class AbstractRegisterSplashWithSocialLoginFragment extends AbstractRegisterSplashFragment {

    /**
     * Created once per fragment and also exposed through getSocialSignInListener. A null result is
     * ignored, and each non-null one replaces signInHelper with a fresh helper.
     */
    private LoginListener socialSignInListener = new LoginListener() {
        @Override
        public void onLoginResult(LoginResult result) {
            if (result != null) {
                Context appContext = C3();
                Context context = appContext.getApplicationContext();
                signInHelper = createSignInHelper(context);
                // THREAD_POOL_EXECUTOR lets this task run in parallel instead of on AsyncTask's
                // serial default executor.
                new SocialSignInTask2(
                        signInHelper,
                        AbstractRegisterSplashWithSocialLoginFragment.this,
                        context,
                        result,
                        shouldUseSocialSignIn())
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        }
    };
    private SuggestionState signInHelper;

    public AbstractRegisterSplashWithSocialLoginFragment(ScreenInfo info) {
        super(info);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        super.x2(requestCode, resultCode, data);

        // Errors from either handler are logged and return false; otherwise the method returns true.
        try {
            androidx.fragment.app.c ac = z1();
            if (ac != null) {
                // Request code 12 goes to Google, and any other code goes to Facebook. When ac is
                // null neither holder is called and the method still returns true.
                if (requestCode == 12) {
                    GoogleLogin.GoogleLoginHolder.getInstance().handleActivityResult(ac, this.socialSignInListener, requestCode, resultCode, data);
                } else {
                    FacebookHelper.FacebookLoginHolder.getInstance().handleActivityResult(ac, this.socialSignInListener, requestCode, resultCode, data);
                }
            }
        } catch (Exception e) {
            DebugLog.logException(LOG_TAG, e);
            return false;
        }

        return true;
    }

    @Override
    public void J2() {
        super.J2();
        this.clearViewCache();
    }

    @Override
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    protected abstract boolean shouldUseSocialSignIn();

    protected abstract SuggestionState createSignInHelper(Context context2);

    public final LoginListener getSocialSignInListener() {
        return this.socialSignInListener;
    }

    private static final String LOG_TAG = "AbstractRegisterSplashWithSocialLoginFragment";
    private HashMap viewCache;
}
