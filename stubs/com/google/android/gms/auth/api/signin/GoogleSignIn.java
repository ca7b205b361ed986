// Stand-in for Google sign-in's GoogleSignIn: one local player, signed in for the rest of the process.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    // The signed-in account, or null while signed out.
    static volatile GoogleSignInAccount current;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return current;
    }

    // The sign-in screen's result: no data means the user backed out.
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return Tasks.forException(new ApiException(12501, "SIGN_IN_CANCELLED"));
        }
        current = GoogleSignInAccount.LOCAL;
        return Tasks.forResult(current);
    }
}
