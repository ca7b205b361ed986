package app.datastore2;

import G3.Continuation;

import kotlin.jvm.functions.Function2;

/**
 * Reads go through getData and writes through update with a transform. DataStoreFactory.create
 * returns an implementation.
 */
public interface DataStoreApi {
    e4.b_2 getData();

    Object update(Function2 transform, Continuation continuation);
}
