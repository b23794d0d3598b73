package com.selrobex.android.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrobex.android.GoogleSignInHelper;
import com.selrobex.android.R;
import com.selrobex.android.cores.core_entity.domain.OnboardingConfiguration;
import com.selrobex.android.cores.core_entity.domain.OnboardingMemberNameSuggestion;
import com.selrobex.android.cores.core_entity.model.SocialLoginData;
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey;
import com.selrobex.android.util.DebugLog;
import com.selrobex.android.ui.NavigationTarget;

import app.recipe.widget.ActivityListenerHolder;
import app.recipe.widget.SocialLoginListener;

import java.util.HashMap;

/**
 * Registration step offering Facebook, Google, email or skip. Social login results come back
 * through loginListener.
 */
public final class RegistrationCredentialsFirstFragment extends AbstractRegistrationFragment {
    private static final String TAG = "RegistrationCredentialsFirstFragment";

    private HashMap viewCache;
    /** The last social sign-in, kept for the account that the wizard makes when it has none. */
    private SocialLoginData socialLoginData;
    /**
     * Null login results are dropped without reaching linkSocialAccount.
     */
    private final SocialLoginListener loginListener = new SocialLoginListener() {
        @Override
        public void onLoginResult( final SocialLoginData loginResult )
        {
            if ( loginResult != null) {
                socialLoginData = loginResult;
                linkSocialAccount(loginResult);
            }
        }
    };

    /**
     * Views are found once per id and cached, and onDestroyView clears the cache. Returns null
     * while the fragment has no view.
     */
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

    public void clearViewCache() {
        if ( viewCache != null )
        viewCache.clear();
    }

    public RegistrationCredentialsFirstFragment() {
        super(NavigationTarget.Companion.registrationCredentialsFirst());
    }

    @Override
    protected String getLogSuffix() {
        return "credentials_first";
    }

    /**
     * Skipping is allowed only when the configuration's skip option is SkipOnInitial. No
     * configuration means no skip.
     */
    @Override
    protected boolean isSkipAllowed() {
        OnboardingConfiguration data = getOnboardingViewModel().getOnboardingConfiguration();
        return (data != null
                ? data.getSkipping() : null) == OnboardingConfiguration.SkipOption.SkipOnInitial;
    }

    /**
     * Never returns null. A missing configuration or tagline gives "".
     */
    @Override
    protected String getHeaderText() {
        OnboardingConfiguration data = getOnboardingViewModel().getOnboardingConfiguration();
        String n = data != null
                ? data.getTagLineOption() : null;
        return n!= null ? n : "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.registration_credentials_first, container, false);
    }

    /**
     * The social flag is recorded before the activity check, so it is set even when the login
     * flow does not start.
     */
    private final void loginWithFacebook( final View view )
    {
        getOnboardingViewModel().setFromSocialSignIn(true);
        final androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity != null )
            ActivityListenerHolder.getListener().startLogin(activity, loginListener);
    }

    private final void loginWithGoogle( final View view )
    {
        getOnboardingViewModel().setFromSocialSignIn(true);
        final androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity != null )
            GoogleSignInHelper.Companion.getInstance().startSignIn(activity, loginListener);
    }

    /**
     * Request code 12 goes to the Google helper and every other code to the Facebook helper.
     * Exceptions from either are logged and return false; every other path returns true.
     */
    @Override
    public boolean handleActivityResult(final int requestCode, final int resultCode, final Intent intent) {
            // Not handed to the base class too: it handles these same results, which would link twice.
            try {
                final androidx.fragment.app.FragmentActivity activity = getActivity();
                if (activity != null) {
                    if (requestCode == 12 ) {
                        GoogleSignInHelper.Companion.getInstance().handleResult(loginListener, intent);
                        // Returning here keeps a Google result from also being passed to the
                        // Facebook helper.
                        return true;
                    }
                    ActivityListenerHolder.getListener().handleActivityResult(activity, loginListener, requestCode, resultCode, intent);
                }
            } catch ( Exception e )
            {
                DebugLog.logException(TAG, e );
                return false;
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
                onSkipClicked();
            }
        });
        emBTN.setOnClickListener(new View.OnClickListener() {
            public final void onClick( final View v ) {
                continueWithEmail( v );
            }
        });
    }

    /**
     * Skipping the credentials for now goes on to the wizard, as the mixed screen's start does.
     */
    private final void onSkipClicked()
    {
        getOnboardingViewModel().setFromSocialSignIn(false);
        goRegistrationWelcomeAndTrackAbTestingEvent(new Intent());
    }

    /**
     * Email registration clears the social flag set by the Facebook and Google paths.
     */
    private final void continueWithEmail( final View view )
    {
        getOnboardingViewModel().setFromSocialSignIn(false);
        launchRegistrationScreen(GlobalNavigatorKey.RegistrationAccountEmail, new Intent());
    }

    /**
     * A social sign-in that has no account yet: its e-mail, the suggested member name and the sign-in
     * are kept, and the wizard follows; the region step then hands on to the member name step, which
     * offers that name and makes the account with the answers and links the sign-in to it.
     */
    @Override
    public void onMemberNameSuggestionAccepted(Context context, AbstractFragment abstractFragment,
            OnboardingMemberNameSuggestion memberNameSuggestion, String localEmail) {
        getOnboardingViewModel().setEmail(localEmail);
        getOnboardingViewModel().setMemberName(memberNameSuggestion != null ? memberNameSuggestion.getSuggestedName() : null);
        getOnboardingViewModel().setSocialLoginData(socialLoginData);
        goRegistrationWelcomeAndTrackAbTestingEvent(new Intent());
    }

    /**
     * The suggestion says an account has the sign-in's e-mail (as the e-mail step honours it): the
     * sign-in is linked to that account, which signs it in, and no new member is made.
     */
    @Override
    protected boolean shouldSkipMemberNameSuggestion(OnboardingMemberNameSuggestion memberNameSuggestion, String email) {
        if (memberNameSuggestion == null || !memberNameSuggestion.getExists()) return false;
        linkSocialAccount(socialLoginData, false);
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        final androidx.appcompat.app.AppCompatActivity oc = getRegistrationActivity();
        final androidx.appcompat.app.ActionBar ac = oc != null ? oc.getSupportActionBar() : null;
        // Only called when the registration activity has a support action bar.
        if ( ac != null) ac.hide();
    }

    @Override
    public void setupViews() {
        super.setupViews();
        bindListeners();
    }
}
