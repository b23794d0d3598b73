// Stand-in for Facebook Login's login screen (facebook-common), a sign-in service that is not rebuilt
// here. It lists the Facebook accounts that the device holds (AccountManager, type
// "com.facebook.auth.login"); the one the user picks grants the asked permissions and comes back with
// its user id (derived from the account, as Facebook's is fixed per user) and an access token of the
// stand-in's own for the manifest's app id, valid for 60 days and signed with the key that the
// replacement server checks in place of Facebook's token check. Back leaves it cancelled.
package com.facebook;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class FacebookActivity extends ListActivity {
    public static final String EXTRA_PERMISSIONS = "facebook.permissions", EXTRA_ACCESS_TOKEN = "facebook.accessToken",
            EXTRA_APPLICATION_ID = "facebook.applicationId", EXTRA_USER_ID = "facebook.userId", EXTRA_EXPIRES = "facebook.expires";
    /** The key the stand-in signs its tokens with; stubs/server checks them with the same key. */
    private static final String SIGNING_KEY = "sign-in stand-in key";
    private static final long LIFETIME_MS = 60L * 24 * 3600 * 1000;

    private final ArrayList<String> accounts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Log in with Facebook");
        for (Account account : AccountManager.get(this).getAccountsByType("com.facebook.auth.login")) accounts.add(account.name);
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, accounts));
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        String email = accounts.get(position);
        String applicationId = applicationId();
        String userId = userId(email);
        long expires = System.currentTimeMillis() + LIFETIME_MS;
        ArrayList<String> permissions = getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS);
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_ACCESS_TOKEN, accessToken(applicationId, userId, email, expires))
                .putExtra(EXTRA_APPLICATION_ID, applicationId).putExtra(EXTRA_USER_ID, userId).putExtra(EXTRA_EXPIRES, expires)
                .putStringArrayListExtra(EXTRA_PERMISSIONS, permissions == null ? new ArrayList<>() : permissions));
        finish();
    }

    /** The app id of the manifest's meta-data, where the SDK reads it. */
    private String applicationId() {
        try {
            Bundle metaData = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            String id = metaData == null ? null : metaData.getString("com.facebook.sdk.ApplicationId");
            if (id == null) throw new FacebookException("The manifest has no com.facebook.sdk.ApplicationId");
            return id;
        } catch (PackageManager.NameNotFoundException e) {
            throw new FacebookException(e);
        }
    }

    /** A 16-digit user id that names the account, the same at every login. */
    private static String userId(String email) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(email.toLowerCase().getBytes(StandardCharsets.UTF_8));
            return "1" + new BigInteger(1, hash).toString().substring(0, 15);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Claims of the user for the app and an HMAC-SHA256 of them: new at every login. */
    private static String accessToken(String applicationId, String userId, String email, long expires) {
        try {
            JSONObject claims = new JSONObject().put("app_id", applicationId).put("user_id", userId).put("email", email)
                    .put("name", email.split("@")[0]).put("exp", expires / 1000).put("jti", UUID.randomUUID().toString());
            String signed = base64("{\"alg\":\"HS256\"}".getBytes(StandardCharsets.UTF_8)) + "."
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
