/*
 * Loads the app's native library when the first instance is built, then hands out key strings from
 * the DI container. getInstance creates the singleton under a lock, and the private constructor
 * calls loadLibrary. loadLibrary tries ReLinker first, then falls back to System.loadLibrary, then
 * the app's native library directory, then a copy extracted from the APK into the files directory.
 * Each fallback success is reported as a non-fatal event. If every path fails, the ReLinker error
 * is recorded as fatal and rethrown with no instance set, so the next getInstance call tries
 * again.
 */
package com.talderix.easysudoku.core;

import android.content.Context;
import android.os.Build;

import androidx.annotation.Keep;

import com.talderix.FirebaseLog;
import com.talderix.MyFatalException;
import com.talderix.firebase.CrashReporter;
import com.getkeepsafe.relinker.ReLinker;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import logging.LogLevel;
import app.sudoku.util.BillingMessages;

@Keep
public final class Native {
    private static final int BUFFER_SIZE = 4096;
    /**
     * Volatile so that a thread skipping the lock in getInstance sees a fully constructed
     * instance, never a half-published one.
     */
    private static volatile Native INSTANCE;
    private static final String soName = "native-lib";
    public final static NativeLoader Companion = new NativeLoader();

    public static final class NativeLoader {

        private NativeLoader() {
        }

        // Extracts the zip entry entryPath into targetDir, refusing entries that would land outside it
        private final void extractLibrary(String zipPath, String entryPath, String targetDir) throws IOException {
            // Canonicalizing the target first lets the later prefix check compare resolved paths,
            // with no "." or ".." segments or symbolic links left in them.
            File canonicalFile = new File(targetDir).getCanonicalFile();
            ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(zipPath));
            try {
            ZipEntry nextEntry = zipInputStream.getNextEntry();
            while (true) {
                if (nextEntry == null) {
                    break;
                } else if (nextEntry.isDirectory() || !entryPath.equals(nextEntry.getName())) {
                    // Directories and every entry whose full name differs from entryPath are
                    // skipped. If none matches, the loop ends after the last entry and nothing is
                    // written, without an error.
                    zipInputStream.closeEntry();
                    nextEntry = zipInputStream.getNextEntry();
                } else {
                    String name = nextEntry.getName();
                    String separator = File.separator;
                    // Only the last path segment is kept, so "lib/x86/libnative-lib.so" is written
                    // as "libnative-lib.so" directly inside targetDir.
                    int index = name.lastIndexOf(separator);
                    if (index > -1) {
                        String substring = name.substring(index + 1);
                        name = substring;
                    }
                    File entryFile = new File(canonicalFile, name).getCanonicalFile();
                    String path = entryFile.getPath();
                    String targetPath = canonicalFile.getPath();
                    // A plain string prefix test on canonical paths: the entry is accepted only if
                    // its resolved location still begins with the target directory.
                    if (path.startsWith(targetPath)) {
                        copyEntry(zipInputStream, entryFile);
                        // Stops after the first matching entry, so a later entry with the same
                        // name is never read.
                        break;
                    } else {
                        throw new IOException("エントリ " + name + " がターゲットディレクトリの外部にあります。パス トラバーサル攻撃の可能性があります。");
                    }
                }
            }
            } finally {
                // Closes the zip stream whether the copy succeeded, threw, or found no match.
                zipInputStream.close();
            }
        }

        private final void copyEntry(ZipInputStream zipInputStream, File file) throws IOException {
            // Opening the output stream replaces any existing file at that path.
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            try {
            byte[] buffer = new byte[4096];
            while (true) {
                // Reads at most 4096 bytes per pass and writes exactly the count returned; -1
                // marks the end of the current entry, not of the whole zip.
                int read = zipInputStream.read(buffer);
                if (read == -1) {
                    return;
                }
                bufferedOutputStream.write(buffer, 0, read);
            }
            } finally {
                bufferedOutputStream.close();
            }
        }

        private final boolean loadFromNativeDir(Context context, String fileName) {
            try {
                // Loads by absolute path from the directory where the installer placed the app's
                // native libraries. Throwable is caught because linking failures are Errors, not
                // Exceptions.
                System.load(context.getApplicationInfo().nativeLibraryDir + File.separator + fileName);
                return true;
            } catch (Throwable e) {
                logWarn("loadLib1 : " + BillingMessages.INSTANCE.stackTraceOf(e));
                return false;
            }
        }

        private final boolean loadFromFilesDir(Context context, String fileName) {
            String filesDir = context.getFilesDir().toString();
            String libPath = filesDir + File.separator + fileName;
            try {
                System.load(libPath);
                return true;
            } catch (Throwable e) {
                logWarn("loadLib2_1 : " + BillingMessages.INSTANCE.stackTraceOf(e));
                try {
                    // The possibly broken copy is removed before re-extracting; a failed delete is
                    // only logged, and the extraction still tries to overwrite the file.
                    if (!new File(libPath).delete()) {
                        logWarn("loadLib2 : " + libPath + " failed to be deleted.");
                    }
                    // The APK is the zip searched. The entry name uses the device's primary ABI,
                    // and because extraction keeps only the file name, the copy lands exactly at
                    // libPath.
                    String sourceDir = context.getApplicationInfo().sourceDir;
                    // Re-extract the library from the APK and retry
                    extractLibrary(sourceDir, "lib/" + Build.CPU_ABI + "/" + fileName, filesDir);
                    System.load(libPath);
                    return true;
                } catch (Throwable retryError) {
                    logWarn("loadLib2_2 : " + BillingMessages.INSTANCE.stackTraceOf(retryError));
                    return false;
                }
            }
        }

        private final boolean loadSystemLibrary(String libraryName) {
            try {
                System.loadLibrary(libraryName);
                return true;
            } catch (Throwable e) {
                logWarn("System.loadLibrary : " + BillingMessages.INSTANCE.stackTraceOf(e));
                return false;
            }
        }

        private static void logReLinker(String message) {
            Native.Companion.logInfo("ReLinker Log: " + message);
        }

        private final void logInfo(String message) {
            CrashReporter.INSTANCE.log(LogLevel.INFO, "Native", message);
        }

        private final void logWarn(String message) {
            CrashReporter.INSTANCE.log(LogLevel.WARN, "Native", message);
        }

        public final Native getInstance(Context context) {
            Native instance = Native.INSTANCE;
            if (instance == null) {
                synchronized (this) {
                    // The timer starts after the lock is taken, so the logged time covers
                    // construction, not waiting. For example, 2,500,000 ns elapsed logs as "2ms"
                    // because the division truncates.
                    long nanoTime = System.nanoTime();
                    instance = Native.INSTANCE;
                    // Second check under the lock: a thread that waited while another built the
                    // instance finds it here and does not load the library twice.
                    if (instance == null) {
                        instance = new Native(context);
                        Native.INSTANCE = instance;
                        Native.Companion.logInfo("native-lib initiate END:" + ((System.nanoTime() - nanoTime) / 1000000L) + "ms");
                    }
                }
            }
            return instance;
        }

        public final void loadLibrary(Context context, String soName) {
            try {
                logInfo("load by ReLinker... " + soName);
                // ReLinker's own log lines are forwarded through logReLinker so they reach the
                // CrashReporter log at INFO level.
                ReLinker.log(new ReLinker.Logger() {
                    @Override
                    public void log(String message) {
                        Native.NativeLoader.logReLinker(message);
                    }
                }).loadLibrary(context, soName);
                return;
            } catch (Throwable e) {
                // ReLinker failed: fall back to the other load paths one after another
                String message = "ReLinker is not enough !! " + BillingMessages.INSTANCE.stackTraceOf(e);
                NativeLoader nativeLoader = this;
                nativeLoader.logWarn(message);
                // Each later step is tried only after every earlier one has failed, and the first
                // success returns at once.
                if (nativeLoader.loadSystemLibrary(soName)) {
                    FirebaseLog fs = new FirebaseLog("SUCCESS System.loadLibrary : " + soName);
                    CrashReporter.INSTANCE.recordNonFatal(fs);
                    return;
                }
                // Both the plain and the "lib"-prefixed file names are tried: for the default
                // name, "native-lib.so" and then "libnative-lib.so", first in the native directory
                // and then in the files directory.
                String plainName = soName + ".so";
                if (nativeLoader.loadFromNativeDir(context, plainName)) {
                    FirebaseLog fs = new FirebaseLog("SUCCESS loadLib1 : " + plainName);
                    CrashReporter.INSTANCE.recordNonFatal(fs);
                    return;
                }
                String prefixedName = "lib" + soName + ".so";
                if (nativeLoader.loadFromNativeDir(context, prefixedName)) {
                    FirebaseLog fs = new FirebaseLog("SUCCESS loadLib1 : " + prefixedName);
                    CrashReporter.INSTANCE.recordNonFatal(fs);
                    return;
                }
                String extractedName = soName + ".so";
                if (nativeLoader.loadFromFilesDir(context, extractedName)) {
                    FirebaseLog fs = new FirebaseLog("SUCCESS loadLib2 : " + extractedName);
                    CrashReporter.INSTANCE.recordNonFatal(fs);
                    return;
                }
                String extractedPrefixedName = "lib" + soName + ".so";
                if (nativeLoader.loadFromFilesDir(context, extractedPrefixedName)) {
                    FirebaseLog fs = new FirebaseLog("SUCCESS loadLib2 : " + extractedPrefixedName);
                    CrashReporter.INSTANCE.recordNonFatal(fs);
                    return;
                }
                // The fatal report carries the ReLinker message and exception; the errors from the
                // fallbacks were only logged.
                MyFatalException fatal = new MyFatalException(message, e);

                CrashReporter.INSTANCE.recordFatal(fatal);
                // Rethrows the original Throwable, so the Native constructor fails and getInstance
                // never stores an instance.
                throw e;
            }
        }
    }

    public final String privateKey(Context context) {
        // The provider's result is cast to String; here the keys come from the DI container, not
        // from the loaded native library.
        return (String) EasySudokuApplication.companion.getInstance().getDiContainer().getPrivateKeyProvider().invoke(context);
    }

    public final String publicKey(Context context) {
        return (String) EasySudokuApplication.companion.getInstance().getDiContainer().getPublicKeyProvider().invoke(context);
    }

    /**
     * Private, so instances come only through getInstance; construction blocks until the library
     * has loaded or every path has failed.
     */
    private Native(Context context) {
        Companion.logInfo("Native constructor");
        Companion.loadLibrary(context, soName);
    }
}
