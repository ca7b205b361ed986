// Stand-in for Tapjoy's TJError (the stand-in reports no errors).
package com.tapjoy;

public final class TJError {
    public final String message;

    public TJError(String message) {
        this.message = message;
    }
}
