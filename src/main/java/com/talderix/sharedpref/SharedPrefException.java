/*
 * Unchecked exception that carries only a message.
 */
package com.talderix.sharedpref;

public final class SharedPrefException extends RuntimeException {
    public SharedPrefException(String message) {
        super(message);
    }
}
