/*
 * Creates a Handler for a Looper, making it asynchronous when asked, by a method chosen by SDK
 * level. At load time it also builds one for the main looper to fill the top-level value a.
 */
@file:JvmName("f_2")

package c4

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import java.lang.reflect.InvocationTargetException

@Volatile
private var choreographer: Choreographer? = null

// Null when the main-looper handler could not be created
@JvmField
val a: e_2? = runCatching { d_2(a(Looper.getMainLooper(), true)) }.getOrNull()

@Suppress("DEPRECATION")
@Throws(IllegalAccessException::class, InstantiationException::class, NoSuchMethodException::class, InvocationTargetException::class)
fun a(looper: Looper, async: Boolean): Handler = if (async) {
    val api = Build.VERSION.SDK_INT
    // From API 28, Handler.createAsync is called through reflection. Older levels try the
    // three-argument constructor with async set to true, and fall back to a plain Handler if that
    // constructor is missing.
    if (api >= Build.VERSION_CODES.P) {
        Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null, looper) as Handler
    } else {
        try {
            Handler::class.java.getDeclaredConstructor(Looper::class.java, Handler.Callback::class.java, Boolean::class.java)
                .newInstance(looper, null, true)
        } catch (e: NoSuchMethodException) {
            Handler(looper)
        }
    }
} else {
    Handler(looper)
}
