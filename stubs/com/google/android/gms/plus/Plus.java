// Stands in for Google Play services' Plus: the API and scopes to connect with, and the account
// the connected client signed in with (the device's one test account).
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

public final class Plus {
    public static final Api API = new Api("Plus.API");
    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");
    public static final Scope SCOPE_PLUS_PROFILE = new Scope("https://www.googleapis.com/auth/plus.me");
    public static final Accounts AccountApi = new Accounts();

    private Plus() {}

    public static final class Accounts {
        private static final String TEST_ACCOUNT = "bruno.lima@exemplo.com.br";

        public String getAccountName(GoogleApiClient client) {
            checkConnected(client);
            return TEST_ACCOUNT;
        }

        /**
         * Nothing is cleared here, where Play services makes the next connect ask the user to pick
         * an account again.
         */
        public void clearDefaultAccount(GoogleApiClient client) {
            // The test account stays the device's only account.
            checkConnected(client);
        }

        private void checkConnected(GoogleApiClient client) {
            if (!client.isConnected()) {
                throw new IllegalStateException("GoogleApiClient must be connected.");
            }
        }
    }
}
