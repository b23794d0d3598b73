/*
 * Defines a marker interface with one stateless singleton implementation whose private constructor
 * blocks creating further instances from outside.
 */
package com.selrobex.android.usecase.account.settings;

public interface AccountSettingsDefault {

    public final class AccountSettingsDefaultImpl implements AccountSettingsDefault {
        public static final AccountSettingsDefaultImpl INSTANCE = new AccountSettingsDefaultImpl();

        private AccountSettingsDefaultImpl() {
        }
    }
}
