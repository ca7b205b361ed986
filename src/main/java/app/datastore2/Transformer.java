/*
 * Runs a p_2 block as a suspending call that takes a Continuation.
 */
package app.datastore2;

import G3.Continuation;

import P3.p_2;

public interface Transformer {
    Object transform(p_2 block, Continuation continuation);
}
