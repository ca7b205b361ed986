package ui;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short messages as toasts, one at a time: a new message replaces the one on screen. It
 * must be called on a thread with a Looper.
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
        flush();
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        this.current = toast;
        toast.show();
    }
}
