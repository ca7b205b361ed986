// Stand-in for Play services' AccountPicker: hands on to the platform's account chooser ("authAccount" result).
package com.google.android.gms.common;

import android.accounts.AccountManager;
import android.content.Intent;

import java.util.List;

public final class AccountPicker {
    private AccountPicker() {
    }

    public static Intent newChooseAccountIntent(AccountChooserOptions options) {
        return AccountManager.newChooseAccountIntent(null, null, options.accountTypes, null, null, null, null);
    }

    public static final class AccountChooserOptions {
        final String[] accountTypes;

        AccountChooserOptions(String[] accountTypes) {
            this.accountTypes = accountTypes;
        }

        public static final class Builder {
            private String[] accountTypes;

            public Builder setAllowableAccountsTypes(List<String> types) {
                // A null list stays null, which the platform chooser takes as no filter on account
                // type.
                accountTypes = types == null ? null : types.toArray(new String[0]);
                return this;
            }

            public AccountChooserOptions build() {
                return new AccountChooserOptions(accountTypes);
            }
        }
    }
}
