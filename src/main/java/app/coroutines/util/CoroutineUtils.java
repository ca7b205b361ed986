/*
 * Starts coroutine blocks and routes any exception thrown during startup to the completion. Each
 * start method wraps its work in try/catch. On failure, resumeWithException hands the error to the
 * completion's g method and then rethrows it, so the caller sees the exception as well.
 */
package app.coroutines.util;

import C3.F_2;
import C3.q_2;
import C3.r_2;

import G3.d_2;

import P3.l_2;
import P3.p_2;

import g4.j_2;

public abstract class CoroutineUtils {
    public static final void startCoroutine(d_2 continuation, d_2 completion) {
        try {
            d_2 intercepted = H3.b_2.c(continuation);
            q_2.a_2 resultCompanion = q_2.b;
            j_2.c(intercepted, q_2.b(F_2.a), null, 2, null);
        } catch (Throwable e) {
            resumeWithException(completion, e);
        }
    }

    /**
     * Default-argument bridge: when bit 4 of mask is set, onCancellation is dropped, so a mask of
     * 4 starts without any callback whatever was passed; other mask bits and marker are ignored.
     */
    public static void startCoroutineCancellable$default(p_2 block, Object receiver, d_2 completion, l_2 onCancellation, int mask, Object marker) {
        if ((mask & 4) != 0) {
            onCancellation = null;
        }
        startCoroutineCancellable(block, receiver, completion, onCancellation);
    }

    public static final void startCoroutineCancellable(p_2 block, Object receiver, d_2 completion, l_2 onCancellation) {
        try {
            d_2 startInterceptedOrReturn = H3.b_2.c(H3.b_2.a(block, receiver, completion));
            q_2.a_2 resultCompanion = q_2.b;
            j_2.b(startInterceptedOrReturn, q_2.b(F_2.a), onCancellation);
        } catch (Throwable e) {
            resumeWithException(completion, e);
        }
    }

    private static final void resumeWithException(d_2 continuation, Throwable exception) {
        q_2.a_2 resultCompanion = q_2.b;
        continuation.g(q_2.b(r_2.a(exception)));
        // sneakyThrow never returns; writing throw in front keeps the compiler treating this line
        // as an exit.
        throw sneakyThrow(exception);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
