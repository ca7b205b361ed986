/*
 * Gives access to the data as an e4.b_2 and updates it through a suspending transform.
 */
package app.datastore2;

import G3.Continuation;

import P3.p_2;

public interface DataStoreApi {
    e4.b_2 getData();

    Object update(p_2 transform, Continuation continuation);
}
