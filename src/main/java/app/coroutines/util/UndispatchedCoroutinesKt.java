/*
 * Invokes coroutine blocks in place and turns their outcome into either a return value or an
 * exception. startCoroutineUndispatched calls the block and passes its result or failure to the
 * completion. The two result methods call the block, feed its result to the coroutine object's m0,
 * and decode the returned state. The timeout variant tolerates a timeout raised for that same
 * coroutine.
 */
package app.coroutines.util;

import C3.q_2;
import C3.r_2;

import G3.d_2;
import G3.g_2;

import I3.h_2;

import P3.p_2;

import b4.B0_2;

import g4.A_2;
import g4.I_2;

import kotlinx.coroutines.TimeoutCancellationException;

public abstract class UndispatchedCoroutinesKt {
    public static final void startCoroutineUndispatched(p_2 block, Object receiver,
            d_2 completion) {
        Object result;
        d_2 actualCompletion = h_2.a(completion);
        try {
            g_2 context = completion.getContext();
            // The value from I_2.c is handed back to I_2.a in the finally block, so this pairing
            // also runs when the block throws.
            Object value = I_2.c(context, (Object) null);
            try {
                result = ((p_2) Q3.I_2.b(block, 2)).k(receiver, actualCompletion);
            } finally {
                I_2.a(context, value);
            }
        } catch (Throwable e) {
            q_2.a_2 resultCompanion = q_2.b;
            actualCompletion.g(q_2.b(r_2.a(e)));
            return;
        }
        // When the block returns the value from H3.b_2.e(), the completion is not called here.
        if (result != H3.b_2.e()) {
            actualCompletion.g(q_2.b(result));
        }
    }

    public static final Object undispatchedResult(A_2 undispatchedResult, Object startMark,
            p_2 block) {
        Object result;
        try {
            result = ((p_2) Q3.I_2.b(block, 2)).k(startMark, undispatchedResult);
        } catch (Throwable e) {
            // A thrown exception is wrapped so that it passes through m0 like a normal result and
            // can be rethrown below.
            result = new b4.A_2(e, false, 2, null);
        }
        if (result == H3.b_2.e()) {
            return H3.b_2.e();
        }
        Object state = undispatchedResult.m0(result);
        if (state == B0_2.b) {
            return H3.b_2.e();
        }
        if (state instanceof b4.A_2) {
            throw sneakyThrow(((b4.A_2) state).a);
        }
        return B0_2.h(state);
    }

    public static final Object undispatchedWithTimeoutResult(A_2 undispatchedWithTimeoutResult,
            Object startMark, p_2 block) {
        Object result;
        try {
            result = ((p_2) Q3.I_2.b(block, 2)).k(startMark, undispatchedWithTimeoutResult);
        } catch (Throwable e) {
            result = new b4.A_2(e, false, 2, null);
        }
        if (result == H3.b_2.e()) {
            result = H3.b_2.e();
        } else {
            Object state = undispatchedWithTimeoutResult.m0(result);
            if (state == B0_2.b) {
                result = H3.b_2.e();
            } else if (state instanceof b4.A_2) {
                Throwable cause = ((b4.A_2) state).a;
                // Only a timeout of this very coroutine is tolerated
                if ((cause instanceof TimeoutCancellationException)
                        && ((TimeoutCancellationException) cause).a == undispatchedWithTimeoutResult) {
                    // For this coroutine's own timeout, the block's direct result is kept: a
                    // wrapped failure from the block itself is rethrown, and any other value is
                    // returned as is.
                    if (result instanceof b4.A_2) {
                        throw sneakyThrow(((b4.A_2) result).a);
                    }
                } else {
                    throw sneakyThrow(cause);
                }
            } else {
                result = B0_2.h(state);
            }
        }
        return result;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
