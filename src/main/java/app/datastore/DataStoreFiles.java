package app.datastore;

import android.content.Context;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public abstract class DataStoreFiles {
    public static final File dataStoreFile(Context context, String fileName) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        // Resolves under the application context's files directory, so any Context gives the same
        // path.
        return new File(context.getApplicationContext().getFilesDir(), "datastore/" + fileName);
    }
}
