// Stand-in for Google Sign-In's account chooser (play-services-auth), a sign-in service that is not
// rebuilt here. It lists the Google accounts that the device holds (AccountManager, type "com.google");
// the one the user picks is signed in: its stable id (derived from the account, as Google's subject
// id is fixed per account) and, when the app asked for one, an ID token of the stand-in's own for the
// app's client id, signed with the key that the replacement server checks in place of Google's
// certificates. Back leaves it with no account (cancelled).
package com.google.android.gms.auth.api.signin.internal;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignInHubActivity extends ListActivity {
    public static final String EXTRA_CLIENT_ID = "signin.clientId", EXTRA_SCOPES = "signin.scopes",
            EXTRA_ID = "signin.id", EXTRA_EMAIL = "signin.email", EXTRA_ID_TOKEN = "signin.idToken";
    /** Where the signed-in account is kept (GoogleSignIn reads it back). */
    public static final String PREFERENCES = "com.google.android.gms.signin";
    /** The key the stand-in signs its tokens with; stubs/server checks them with the same key. */
    private static final String SIGNING_KEY = "sign-in stand-in key";

    private final ArrayList<String> accounts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Choose an account");
        for (Account account : AccountManager.get(this).getAccountsByType("com.google")) accounts.add(account.name);
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, accounts));
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        String email = accounts.get(position);
        String subject = subject(email);
        ArrayList<String> scopes = getIntent().getStringArrayListExtra(EXTRA_SCOPES);
        if (scopes == null) scopes = new ArrayList<>();
        scopes.add("email");
        scopes.add("profile");
        String clientId = getIntent().getStringExtra(EXTRA_CLIENT_ID);
        getSharedPreferences(PREFERENCES, MODE_PRIVATE).edit()
                .putString("id", subject).putString("email", email).putStringSet("scopes", new HashSet<>(scopes)).apply();
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_ID, subject).putExtra(EXTRA_EMAIL, email)
                .putExtra(EXTRA_ID_TOKEN, clientId == null ? null : idToken(clientId, subject, email))
                .putStringArrayListExtra(EXTRA_SCOPES, scopes));
        finish();
    }

    /** A 21-digit id that names the account, the same at every sign-in. */
    private static String subject(String email) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(email.toLowerCase().getBytes(StandardCharsets.UTF_8));
            return "1" + new BigInteger(1, hash).toString().substring(0, 20);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A JWT (HS256) naming the account for the client id: new at every sign-in, valid for an hour. */
    private static String idToken(String clientId, String subject, String email) {
        try {
            long now = System.currentTimeMillis() / 1000;
            JSONObject claims = new JSONObject().put("aud", clientId).put("sub", subject).put("email", email)
                    .put("email_verified", true).put("name", email.split("@")[0]).put("iat", now).put("exp", now + 3600)
                    .put("jti", UUID.randomUUID().toString());
            String signed = base64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                    + base64(claims.toString().getBytes(StandardCharsets.UTF_8));
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SIGNING_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return signed + "." + base64(mac.doFinal(signed.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
