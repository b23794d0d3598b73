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

/**
 * Registration step offering Facebook, Google, email or skip. Social login results come back
 * through loginListener.
 */
public final class RegistrationCredentialsFirstFragment extends AbstractRegistrationFragment {
    private static final String TAG = "RegistrationCredentialsFirstFragment";

    private HashMap viewCache;
    /**
     * Null login results are dropped without reaching handleLoginResult.
     */
    private final LoginListener loginListener = new LoginListener() {
        @Override
        public void onLoginResult( final LoginResult loginResult )
        {
            if ( loginResult != null)
                handleLoginResult(loginResult);
        }
    };

    /**
     * Views are found once per id and cached, and onDestroyView clears the cache. Returns null
     * while the fragment has no view.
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

    @Override
    public void clearViewCache() {
        if ( viewCache != null )
        viewCache.clear();
    }

    public RegistrationCredentialsFirstFragment() {
        super(ScreenInfo.Companion.getRegistrationDateOfBirthScreen());
    }

    @Override
    protected String getFragmentName() {
        return "credentials_first";
    }

    /**
     * Skipped only when the registration data's skip mode is SkipOnInitial. No activity or no data
     * means not skipped.
     */
    @Override
    protected boolean shouldSkip() {
        RegistrationActivity activity = (RegistrationActivity) getRegistrationActivity();
        RegistrationData data = activity != null ? activity.getRegistrationData() : null;
        return (data != null
                ? data.getSkipMode() : null) == RegistrationData.SkipMode.SkipOnInitial;
    }

    /**
     * Never returns null. A missing activity, data or name gives "".
     */
    @Override
    protected String getUserName() {
        RegistrationActivity activity = (RegistrationActivity) getRegistrationActivity();
        RegistrationData data = activity != null ? activity.getRegistrationData() : null;
        String n = data != null
                ? data.getName() : null;
        return n!= null ? n : "";
    }

    @Override
    public int getLayoutId() { return 0; }

    /**
     * The social flag and the tracking event are recorded before the activity check, so both
     * happen even when the login flow does not start.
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
     * Request code 12 goes to the Google helper and every other code to the Facebook helper.
     * Exceptions from either are logged, and true is returned on every path.
     */
    @Override
    public boolean processActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent );
            try {
                final androidx.fragment.app.FragmentActivity activity = getActivity();
                if (activity != null) {
                    if (requestCode == 12 ) {
                        final GoogleLogin googleLoginHelper = GoogleLogin.holder.get();
                        googleLoginHelper.handleActivityResult(
                                activity,
                                loginListener,
                                requestCode, resultCode, intent);
                        // Returning here keeps a Google result from also being passed to the
                        // Facebook helper.
                        return true;
                    }
                    final FacebookHelper fbHelper = FacebookHelper.holder.get();
                    fbHelper.handleActivityResult(activity, loginListener, requestCode, resultCode, intent);
                }
            } catch ( Exception e )
            {
                DebugLog.logException(TAG, e );
            }
        return true;
    }

    private final void bindListeners() {
        final RelativeLayout fbBTN = (RelativeLayout) findCachedViewById(R.id.facebookButton );
        final RelativeLayout goBTN = (RelativeLayout) findCachedViewById( R.id.googleButton );
        final TextView suBTN = (TextView) findCachedViewById( R.id.skipButton );
        final TextView emBTN = (TextView) findCachedViewById( R.id.emailButton );
        fbBTN.setOnClickListener(new View.OnClickListener() {
            public final void onClick( final View v ) {
                loginWithFacebook(v);
            }
        });
        goBTN.setOnClickListener(new View.OnClickListener() {
            public final void onClick( final View v ) {
                loginWithGoogle(v);
            }
        });
        suBTN.setOnClickListener(new View.OnClickListener() {
            public final void onClick( final View v ) {
                skipRegistration(null);
            }
        });
        emBTN.setOnClickListener(new View.OnClickListener() {
            public final void onClick( final View v ) {
                continueWithEmail( v );
            }
        });
    }

    /**
     * Email registration clears the social flag set by the Facebook and Google paths.
     */
    private final void continueWithEmail( final View view )
    {
        final RegistrationActivity registrationActivity =  (RegistrationActivity) getRegistrationActivity();
        if ( registrationActivity != null ) registrationActivity.setSocialRegistration(false);
        trackRegistrationMethod(view.getContext(), RegistrationMethod.Email.toString());
        showEmailRegistration( null );
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void X2() {
        super.X2();
        final androidx.appcompat.app.AppCompatActivity oc = (androidx.appcompat.app.AppCompatActivity) getRegistrationActivity();
        final androidx.appcompat.app.ActionBar ac = oc != null ? oc.getSupportActionBar() : null;
        // Only called when the registration activity has a support action bar.
        if ( ac != null) ac.m();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        bindListeners();
    }
}
