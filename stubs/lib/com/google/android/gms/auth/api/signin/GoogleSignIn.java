// Stand-in for Google Sign-In (play-services-auth), a sign-in service that is not rebuilt here. Its
// sign-in intent opens SignInHubActivity, which lists the Google accounts that the device holds
// (AccountManager, type "com.google"); the account the user picks comes back with an ID token of the
// stand-in's own, which the replacement server checks. The signed-in account is kept for the calls
// that ask for it later (Google Fit's account and its granted scopes).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class GoogleSignIn {
    /** GoogleSignInStatusCodes.SIGN_IN_CANCELLED: the user left the chooser without an account. */
    private static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {}

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    /** The account of a sign-in intent's result; a result without one failed as cancelled. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(SignInHubActivity.EXTRA_EMAIL);
        if (email == null) return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        List<String> scopes = data.getStringArrayListExtra(SignInHubActivity.EXTRA_SCOPES);
        return Tasks.forResult(account(data.getStringExtra(SignInHubActivity.EXTRA_ID),
                data.getStringExtra(SignInHubActivity.EXTRA_ID_TOKEN), email, scopes == null ? new ArrayList<>() : scopes));
    }

    /** The last signed-in account (else the default one) asking for the extension's scopes too. */
    public static GoogleSignInAccount getAccountForExtension(Context context, GoogleSignInOptionsExtension extension) {
        SharedPreferences last = preferences(context);
        String email = last.getString("email", null);
        GoogleSignInAccount account = email == null ? GoogleSignInAccount.createDefault()
                : account(last.getString("id", null), null, email, new ArrayList<>(last.getStringSet("scopes", new HashSet<>())));
        return account.requestExtraScopes(extension.getImpliedScopes().toArray(new Scope[0]));
    }

    public static boolean hasPermissions(GoogleSignInAccount account, GoogleSignInOptionsExtension extension) {
        return account != null && account.getGrantedScopes().containsAll(extension.getImpliedScopes());
    }

    /** Asks the user for an account that grants the extension's scopes, as a sign-in. */
    public static void requestPermissions(Activity activity, int requestCode, GoogleSignInAccount account,
                                          GoogleSignInOptionsExtension extension) {
        ArrayList<String> scopes = new ArrayList<>();
        for (Scope scope : extension.getImpliedScopes()) scopes.add(scope.getScopeUri());
        activity.startActivityForResult(new Intent(activity, SignInHubActivity.class)
                .putStringArrayListExtra(SignInHubActivity.EXTRA_SCOPES, scopes), requestCode);
    }

    /** Kept by the chooser when the user picks an account; cleared by signing out. */
    static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(SignInHubActivity.PREFERENCES, Context.MODE_PRIVATE);
    }

    private static GoogleSignInAccount account(String id, String idToken, String email, List<String> scopeUris) {
        Set<Scope> scopes = new HashSet<>();
        for (String uri : scopeUris) scopes.add(new Scope(uri));
        // play-services-base's own factory of a signed-in account (its obfuscated name in 18.4.0):
        // id, ID token, e-mail, display name, given and family name, photo, expiry (s), obfuscated id, scopes
        return GoogleSignInAccount.zaa(id, idToken, email, email.split("@")[0], null, null, (Uri) null,
                System.currentTimeMillis() / 1000 + 3600, id, scopes);
    }
}
