/*
 * Drives a social login inside an Activity: startLogin begins it, handleActivityResult takes the
 * returned request and result codes, and clearSession ends the session.
 */
package app.recipe.widget;

import android.app.Activity;
import android.content.Intent;

public interface SocialLoginFlow {
    void startLogin(Activity activityWrapper, SocialLoginListener splInterface);
    void handleActivityResult(Activity activityWrapper, SocialLoginListener splInterface, int requestCode, int resultCode, Intent data);
    void clearSession();
}
