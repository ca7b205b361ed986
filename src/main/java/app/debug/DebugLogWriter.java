package app.debug;

import android.content.Context;

import com.talderix.firebase.CrashReporter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Appends debug lines to debugLog.txt in the app's files dir, so they outlive the process.
 */
public final class DebugLogWriter {
    public static final DebugLogWriter companion = new DebugLogWriter();

    private DebugLogWriter() {
    }

    public synchronized void write(Context context, String line) {
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), "debugLog.txt"), true)) {
            writer.write(line);
            writer.write('\n');
        } catch (IOException e) {
            CrashReporter.INSTANCE.recordException(e);
        }
    }
}
