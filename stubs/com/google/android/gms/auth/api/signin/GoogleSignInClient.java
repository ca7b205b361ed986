// Stand-in for Google sign-in's GoogleSignInClient: the local player always signs in silently.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignInClient {
    GoogleSignInClient() {
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignIn.current = GoogleSignInAccount.LOCAL;
        return Tasks.forResult(GoogleSignIn.current);
    }

    // Its result goes back through GoogleSignIn.getSignedInAccountFromIntent.
    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public Task<Void> signOut() {
        GoogleSignIn.current = null;
        return Tasks.forResult(null);
    }
}
