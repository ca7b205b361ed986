/*
 * Base of the store states ImmutableData, ReadExceptionState and FinalExceptionState; each one
 * calls super(null).
 */
package app.datastore2;

import Q3.DefaultConstructorMarker;

abstract class DataState {
    private DataState() {
    }

    public /* synthetic */ DataState(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }
}
