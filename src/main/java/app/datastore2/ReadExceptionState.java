/*
 * A store state carrying the throwable from a failed read; the constructor rejects a null
 * throwable through Intrinsics.e before storing it.
 */
package app.datastore2;

import Q3.Intrinsics;

final class ReadExceptionState extends DataState {
    private final Throwable readException;

    public ReadExceptionState(Throwable readException) {
        super(null);
        Intrinsics.e(readException, "readException");
        this.readException = readException;
    }

    public final Throwable getReadException() {
        return this.readException;
    }
}
