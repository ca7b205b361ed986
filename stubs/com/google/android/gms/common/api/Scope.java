// Stand-in for Play services' Scope: an OAuth scope name.
package com.google.android.gms.common.api;

public final class Scope {
    public Scope(String scopeUri) {
    }
}
