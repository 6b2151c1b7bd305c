// Stand-in for Google Play services' Plus API: clearing the default account disconnects nothing
// but is logged.
package com.google.android.gms.plus;

import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public class Plus {
    public static final Api API = new Api("Plus.API");
    public static final Account AccountApi = new Account();

    public static class Account {
        /**
         * Only logs; the real call clears the default account.
         */
        public void clearDefaultAccount(GoogleApiClient client) {
            Log.i("Plus", "clearDefaultAccount");
        }
    }
}
