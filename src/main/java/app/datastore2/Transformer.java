package app.datastore2;

import G3.Continuation;

import kotlin.jvm.functions.Function2;

/**
 * Has the same parameter shape as DataStoreApi.update: a block and a continuation, returning
 * Object.
 */
public interface Transformer {
    Object transform(Function2 block, Continuation continuation);
}
