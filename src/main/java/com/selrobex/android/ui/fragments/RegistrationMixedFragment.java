/*
 * Shows the registration welcome screen with Facebook, Google, e-mail and skip choices. Each
 * social choice flags the RegistrationActivity as a social registration, tracks the method and
 * starts the matching helper's login with the shared loginListener. The helpers' results return
 * through processActivityResult, which sends them on by request code, and non-null login results
 * end in handleLoginResult. Skip mode and user name are read from the activity's RegistrationData.
 * Views are cached by id until onDestroyView clears them.
 */
package com.selrobex.android.ui.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrobex.android.FacebookHelper;
import com.selrobex.android.GoogleLogin;
import com.selrobex.android.LoginListener;
import com.selrobex.android.LoginResult;
import com.selrobex.android.R;
import com.selrobex.android.domain.RegistrationData;
import com.selrobex.android.util.DebugLog;
import com.selrobex.android.ui.ScreenInfo;
import com.selrobex.android.ui.activity.RegistrationActivity;

import java.util.HashMap;

public final class RegistrationMixedFragment extends AbstractRegistrationFragment {
    private HashMap viewCache;
    /**
     * Shared by both helpers; null login results are dropped without reaching handleLoginResult.
     */
    private LoginListener loginListener = new LoginListener() {
        @Override
        public void onLoginResult( final LoginResult loginResult) {
            if (loginResult == null) return;
            handleLoginResult(loginResult);
        }
    };

    /**
     * Returns null while the fragment has no view; any other id is looked up once and then served
     * from the map.
     */
    @Override
    public View findCachedViewById(int i) {
        if (viewCache == null)
            viewCache = new HashMap();
        View view = (View) viewCache.get(i);
        if (view == null) {
            view = getView();
            if (view == null)
                return null;
            else {
                view = view.findViewById( i );
                viewCache.put(i, view);
                return view;
            }
        }
        else
            return view;
    }

    /**
     * Emptied in onDestroyView so views from a destroyed layout are not returned later.
     */
    @Override
    public void clearViewCache() {
        if ( viewCache != null )
            viewCache.clear();
    }

    public RegistrationMixedFragment() {
        super(ScreenInfo.Companion.getRegistrationWelcomeScreen());
    }

    @Override
    protected String getFragmentName() { return "mixed"; }

    /**
     * True only for SkipOnInitial. A missing activity or missing data compares null against it and
     * gives false.
     */
    @Override
    protected boolean shouldSkip()
    {
        final RegistrationActivity activity = (RegistrationActivity) getRegistrationActivity();
        final RegistrationData data = activity != null ? activity.getRegistrationData() : null;
        return (data != null
                ? data.getSkipMode() : null) == RegistrationData.SkipMode.SkipOnInitial;
    }

    /**
     * Never returns null; a missing activity, data or name gives "".
     */
    @Override
    protected String getUserName() {
        final RegistrationActivity activity = (RegistrationActivity) getRegistrationActivity();
        final RegistrationData data = activity != null ? activity.getRegistrationData() : null;
        final String n = data != null ?
                data.getName()
                : null;
        return n!= null ? n : "";
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    /**
     * The social flag and tracking run before the activity check, so they are recorded even when
     * the login does not start.
     */
    private final void loginWithFacebook( final View view )
    {
        final RegistrationActivity registrationActivity =  (RegistrationActivity) getRegistrationActivity();
        if ( registrationActivity != null ) registrationActivity.setSocialRegistration(true);
        trackRegistrationMethod(view.getContext(), RegistrationMethod.Facebook.toString());
        final FacebookHelper fbHelper = FacebookHelper.holder.get();
        final androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity != null )
            fbHelper.login(activity, loginListener);
    }

    /**
     * Same order as the Facebook path: the flag and tracking come first and the login starts only
     * with an attached activity.
     */
    private final void loginWithGoogle( final View view )
    {
        final RegistrationActivity registrationActivity =  (RegistrationActivity) getRegistrationActivity();
        if ( registrationActivity != null ) registrationActivity.setSocialRegistration(true);
        trackRegistrationMethod(view.getContext(), RegistrationMethod.Google.toString());
        final GoogleLogin googleLoginHelper = GoogleLogin.holder.get();
        final androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity != null )
            googleLoginHelper.login(activity, loginListener);
    }

    /**
     * Needs the created view, since findCachedViewById returns null before that; setupViews calls
     * it after the base setup.
     */
    private final void bindListeners() {
        final RelativeLayout facebookButton = (RelativeLayout) findCachedViewById( R.id.facebookButton );
        final RelativeLayout googleButton = (RelativeLayout) findCachedViewById( R.id.googleButton );
        final RelativeLayout emailButton = (RelativeLayout) findCachedViewById( R.id.emailButtonHolder );
        final TextView skipButton = (TextView) findCachedViewById( R.id.skipButton );
        facebookButton
                .setOnClickListener(new View.OnClickListener() {
                    public final void onClick( final View v ) {
                        loginWithFacebook(v);
                    }
                });
        googleButton
                .setOnClickListener(new View.OnClickListener() {
                    public final void onClick( final View v ) {
                        loginWithGoogle(v);
                    }
                });
        emailButton
                .setOnClickListener(new View.OnClickListener() {
                    public final void onClick( final View v ) {
                        continueWithEmail( v );
                    }
                });
        skipButton
              .setOnClickListener(new View.OnClickListener() {
                  public final void onClick( final View v ) {
                      // Skipping passes null, as continueWithEmail does when it calls
                      // showEmailCredentials.
                      skipRegistration( null );
                  }
              });
    }

    /**
     * Clears the social flag, so a social attempt made earlier in the session is not carried into
     * the e-mail path.
     */
    private final void continueWithEmail( final View view )
    {
        final RegistrationActivity registrationActivity =  (RegistrationActivity) getRegistrationActivity();
        if ( registrationActivity != null ) registrationActivity.setSocialRegistration(false);
        trackRegistrationMethod(view.getContext(), RegistrationMethod.Email.toString());
        showEmailCredentials( null );
    }

    /**
     * Code 12 is handled only by the Google helper, any other code only by Facebook. Exceptions
     * are logged and return false; every other path returns true.
     */
    @Override
    public boolean processActivityResult( final int requestCode, final int resultCode, final Intent data ) {
        // The base class sees every result before the request code is routed to a helper.
        super.onActivityResult(requestCode, resultCode, data );
        try {
            final androidx.fragment.app.FragmentActivity activity = getActivity();
            if (activity != null) {
                if (requestCode == 12 ) {

                    final GoogleLogin googleLoginHelper = GoogleLogin.holder.get();
                    googleLoginHelper.handleActivityResult(
                           activity,
                            loginListener,
                            requestCode, resultCode, data);
                }
                else {
                    final FacebookHelper fbHelper = FacebookHelper.holder.get();
                    fbHelper.handleActivityResult(activity, loginListener, requestCode, resultCode, data);
                }
            }
        } catch ( Exception e ) {
            DebugLog.logException(TAG, e );
            return false;
        }
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    /**
     * After the base X2, looks up the activity's support action bar and calls m on it only when
     * there is one.
     */
    @Override
    public void X2() {
        super.X2();
        final androidx.appcompat.app.AppCompatActivity oc = (androidx.appcompat.app.AppCompatActivity) getRegistrationActivity();
        final androidx.appcompat.app.ActionBar ac = oc != null ? oc.getSupportActionBar() : null;
        if ( ac != null) ac.m();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        bindListeners();
    }

    /**
     * Label used when logging exceptions from processActivityResult.
     */
    private static final String TAG = "RegistrationMixedFragment";
}
