package C3

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

// Runs the block and every nested call of it in one loop on the caller's stack
// instead of nesting the calls on the thread stack.
internal class d_2(
    block: suspend c_2.(Any?) -> Any?,
    value: Any?
) : c_2(), Continuation<Any?> {

    private var a: suspend c_2.(Any?) -> Any? = block
    private var b: Any? = value
    /**
     * Starting with this as the continuation makes the first pass of b() run the block, with its
     * final result landing in resumeWith.
     */
    private var c: Continuation<Any?>? = this
    private var d: Result<Any?> = b_2.a()

    override val context: CoroutineContext
        get() = EmptyCoroutineContext

    // Stores the next value and continuation; the call loop in b() picks them up.
    override suspend fun a(value: Any?): Any? = suspendCoroutineUninterceptedOrReturn { continuation ->
        @Suppress("UNCHECKED_CAST")
        this.c = continuation as Continuation<Any?>
        this.b = value
        COROUTINE_SUSPENDED
    }

    fun b(): Any? {
        while (true) {
            val result = this.d
            // A null continuation means the outermost block has finished; getOrThrow rethrows its
            // failure.
            val continuation = this.c ?: return result.getOrThrow()
            if (result == b_2.a()) {
                // no result yet: run the block with the stored value
                val outcome = try {
                    a.startCoroutineUninterceptedOrReturn(this, b, continuation)
                } catch (e: Throwable) {
                    // A synchronous throw goes to the caller waiting on this call; continue keeps
                    // an outcome from also being delivered.
                    continuation.resumeWith(Result.failure(e))
                    continue
                }
                // Suspended means the block called a(), so the next pass starts that nested call.
                if (outcome !== COROUTINE_SUSPENDED) {
                    continuation.resumeWith(Result.success(outcome))
                }
            } else {
                // hand the finished result to the waiting continuation
                this.d = b_2.a()
                continuation.resumeWith(result)
            }
        }
    }

    override fun resumeWith(result: Result<Any?>) {
        // Clearing the continuation ends the loop in b().
        this.c = null
        this.d = result
    }
}
