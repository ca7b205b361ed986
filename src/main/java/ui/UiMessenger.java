package ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows short messages as toasts, one at a time: a new message replaces the one on screen. The
 * toast is made on the main thread, also for callers on the GL thread, which has no Looper.
 */
public class UiMessenger {
    private Toast current;

    /** Takes the message on screen away, if there is one. */
    public final void flush() {
        Toast toast = this.current;
        if (toast != null) {
            toast.cancel();
            this.current = null;
        }
    }

    public final void showMessage(Context context, String message) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> showMessage(context, message));
            return;
        }
        flush();
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        this.current = toast;
        toast.show();
    }
}
