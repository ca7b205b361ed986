/*
 * Rethrows the AbortFlowException unless its field a is, by reference, the same object as owner.
 */
package f4;

import kotlinx.coroutines.flow.internal.AbortFlowException;

public abstract class e_2 {
    public static final void a(AbortFlowException abortFlowException, e4.c_2 owner) {
        if (abortFlowException.a != owner) {
            throw abortFlowException;
        }
    }
}
