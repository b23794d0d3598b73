/*
 * Callback that both login helpers invoke with a successful sign-in's SocialLoginData.
 */
package com.selrobex.android;

import com.selrobex.android.cores.core_entity.model.SocialLoginData;

public interface ILogInSupport {
    void accessTokenResult(SocialLoginData socialLoginData);
}
