// Stand-in for Google sign-in's GoogleSignInAccount: the one local player's account.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {
    static final GoogleSignInAccount LOCAL = new GoogleSignInAccount();

    private GoogleSignInAccount() {
    }
}
