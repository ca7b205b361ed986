/*
 * A store state carrying the throwable the store ended with; the constructor rejects a null
 * throwable through Intrinsics.e before storing it.
 */
package app.datastore2;

import Q3.Intrinsics;

final class FinalExceptionState extends DataState {
    private final Throwable finalException;

    public FinalExceptionState(Throwable finalException) {
        super(null);
        Intrinsics.e(finalException, "finalException");
        this.finalException = finalException;
    }

    public final Throwable getFinalException() {
        return this.finalException;
    }
}
