/*
 * Contract for handling a CorruptionException as a suspending call that takes a Continuation.
 */
package app.datastore2;

import androidx.datastore.core.CorruptionException;

import G3.Continuation;

public interface CorruptionHandler {
    Object handleCorruption(CorruptionException corruptionException, Continuation continuation);
}
