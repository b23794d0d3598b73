/*
 * Receives the SocialLoginData that a social login flow produces.
 */
package app.recipe.widget;

import com.selrobex.android.cores.core_entity.model.SocialLoginData;

public interface SocialLoginListener {
    void onLoginResult(SocialLoginData socialLoginData);
}
