/*
 * Runs Google sign-in through a lazily created singleton that owns one GoogleApiClient requesting
 * email, an ID token and a profile scope. doSignIn connects the client and starts the sign-in
 * screen for a result; the hosting activity passes that result to processActivityResult.
 * processActivityResult reads the sign-in outcome from the intent, hands a successful account to
 * ILogInSupport as SocialLoginData, then disconnects and drops the singleton. Each createClient
 * call records the latest activity and support in fields. The connection listeners read those
 * fields to reconnect after a suspension or to resolve a failed connection.
 */
package com.selrobex.android;

import android.app.Activity;
import android.content.IntentSender;
import android.content.Intent;
import android.os.Bundle;

import com.selrobex.android.util.Logger;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

/**
 * Handles signing in with Google.
 */
public class GooglePlusLogInSupport {
    /**
     * Year-first pattern for birthday values on this path.
     */
    public static final String BIRTHDAY_FORMAT = "yyyy-MM-dd";
    private static final String LOG_TAG = "GooglePlusLogInSupport";
    private static final String EMAIL = "email";
    private static GooglePlusLogInSupport googlePlusLogInSupport;
    /**
     * Built at most once per instance; stays null if building fails.
     */
    GoogleApiClient googleApiClient;
    ILogInSupport support;
    private Activity currentActivity;

    public static void clearInstance() {
        googlePlusLogInSupport = null;
    }

    /**
     * Creates a login client for Google Plus
     */
    private void createClient(Activity activity, ILogInSupport support) {
        // Updated on every call, even when the client already exists, so the listeners below act
        // on the newest activity and support.
        this.support = support;
        this.currentActivity = activity;
        // The client is built only once per instance. Its listeners use the activity passed most
        // recently.
        if (googleApiClient == null) {
            try {
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestScopes(new Scope("https://www.googleapis.com/auth/plus.login"))
                        .requestEmail()
                        .requestIdToken(activity.getString(R.string.gmail_default_web_client_id))
                        .build();
                googleApiClient = new GoogleApiClient.Builder(activity.getApplicationContext())
                        .addConnectionCallbacks(
                                new GoogleApiClient.ConnectionCallbacks() {

                                    @Override
                                    public void onConnected(Bundle bundle) {
                                    }

                                    @Override
                                    public void onConnectionSuspended(int i) {
                                        // Reads the fields rather than the first call's arguments,
                                        // so reconnection uses whichever activity and support were
                                        // passed most recently.
                                        startConnecting(currentActivity, GooglePlusLogInSupport.this.support);
                                    }
                                }
                        )
                        .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                            public void onConnectionFailed(ConnectionResult connectionResult) {
                                // With no resolution, a Play Services error dialog is shown and no
                                // retry is made.
                                if (!connectionResult.hasResolution()) {
                                    GooglePlayServicesUtil.getErrorDialog(
                                            connectionResult.getErrorCode(), currentActivity, 0).show();
                                    return;
                                }

                                try {
                                    // Uses the same request code as the sign-in intent in
                                    // doSignIn, so both results arrive under it.
                                    connectionResult.startResolutionForResult(currentActivity, 12);
                                } catch (IntentSender.SendIntentException e) {
                                    // If the resolution intent cannot be sent, a plain connect is
                                    // tried, but only when the client is neither connecting nor
                                    // connected.
                                    if ((!googleApiClient.isConnecting())
                                            && (!googleApiClient.isConnected()))
                                        googleApiClient.connect();
                                }
                            }
                        })
                        .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                        .build();
            } catch (Exception ex) {
                // A build failure leaves googleApiClient null, so the next createClient call tries
                // to build again.
                Logger.e(LOG_TAG, ex);
            }
        }
    }

    public static GooglePlusLogInSupport getInstance() {
        if (googlePlusLogInSupport == null) {
            googlePlusLogInSupport = new GooglePlusLogInSupport();
        }
        return googlePlusLogInSupport;
    }

    final void startConnecting(Activity activity, ILogInSupport support) {
        try {
            createClient(activity, support);
            // Skipping connect while connecting or connected makes repeated calls harmless.
            if (!googleApiClient.isConnecting() && !googleApiClient.isConnected()) {
                googleApiClient.connect();
            }
        } catch (Exception ex) {
            Logger.e(LOG_TAG, ex);
        }
    }

    private void stopConnecting() {
        try {
            if (googleApiClient != null
                    && (googleApiClient.isConnected() || googleApiClient.isConnecting())) {
                googleApiClient.disconnect();
            }
            // Drops the singleton after disconnecting, so the next getInstance builds a new object
            // and client; a caller still holding this object keeps the disconnected client, and
            // startConnecting reconnects it.
            clearInstance();
        } catch (Exception ex) {
            Logger.e(LOG_TAG, ex);
        }
    }

    public void doSignIn(final Activity activity, ILogInSupport support) {
        startConnecting(activity, support);
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        // The outcome comes back through the activity's onActivityResult and must be passed to
        // processActivityResult.
        activity.startActivityForResult(signInIntent, 12);
    }

    public void processActivityResult(Activity activity, ILogInSupport support, int requestCode,
                                      int resultCode, Intent data) {

        // A null client is only logged in debug mode; processing continues because reading the
        // result does not use the client.
        if (googleApiClient == null)
            if (CounterApplication.isDebugOn())
                Logger.d(LOG_TAG, "DA is inspecting processActivityResult google+ is null");
        try {
            if (CounterApplication.isDebugOn())
                Logger.d(LOG_TAG, "DA is inspecting processActivityResult, inside resultCode == RESULT_OK");

            // The outcome is read from the intent alone; requestCode and resultCode are not
            // consulted.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result != null) {
                // A failed or cancelled sign-in notifies nobody but still disconnects below; a
                // null result skips both.
                if (result.isSuccess()) {
                    // Signed in successfully
                    GoogleSignInAccount acct = result.getSignInAccount();
                    // Notifies the support passed to this call, not the one stored by
                    // createClient.
                    support.accessTokenResult(new SocialLoginData(acct));
                }
                stopConnecting();
            }
        } catch (Exception ex) {
            Logger.e(LOG_TAG, ex);
        }
    }
}
