/*
 * Produces a device identifier hash for consent test settings. It reads the secure Android ID, or
 * uses the fixed string "emulator" when that ID is missing or the build properties look like an
 * emulator. It then returns the MD5 digest as 32 uppercase hex digits, or null if hashing fails.
 */
package app.consent;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Locale;

public final class DeviceIdHasher {
    public static final DeviceIdHasher instance = new DeviceIdHasher();

    private DeviceIdHasher() {}

    /**
     * A null content resolver gives a null ID, which is then replaced by "emulator" below.
     */
    private final String hashedAndroidId(Context context) {
        String string;
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            string = null;
        } else {
            string = Settings.Secure.getString(contentResolver, "android_id");
        }
        if (string == null || isEmulator()) {
            string = "emulator";
        }
        return md5Hex(string);
    }

    /**
     * Returns true as soon as any check matches. The checks are: fingerprint starting "generic" or
     * "unknown", model containing one of three markers, manufacturer containing "Genymotion",
     * brand and device both starting "generic", or product equal to "google_sdk".
     */
    private final boolean isEmulator() {
        String FINGERPRINT = Build.FINGERPRINT;
        if (!FINGERPRINT.startsWith("generic")) {
            if (!FINGERPRINT.startsWith("unknown")) {
                String MODEL = Build.MODEL;
                if (!MODEL.contains("google_sdk")) {
                    if (!MODEL.contains("Emulator")) {
                        if (!MODEL.contains("Android SDK built for x86")) {
                            String MANUFACTURER = Build.MANUFACTURER;
                            if (!MANUFACTURER.contains("Genymotion")) {
                                String BRAND = Build.BRAND;
                                // Both brand and device must start with "generic" for this branch
                                // to report an emulator.
                                if (!BRAND.startsWith("generic") || !Build.DEVICE.startsWith("generic")) {
                                    return "google_sdk".equals(Build.PRODUCT);
                                }
                                return true;
                            }
                            return true;
                        }
                        return true;
                    }
                    return true;
                }
                return true;
            }
            return true;
        }
        return true;
    }

    /**
     * Tries up to three times when the MD5 algorithm is unavailable, then returns null. An
     * ArithmeticException returns null at once without retrying.
     */
    private final String md5Hex(String str) {
        int attempt = 0;
        while (attempt < 3) {
            attempt++;
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                byte[] bytes = str.getBytes(StandardCharsets.UTF_8);
                digest.update(bytes);
                // BigInteger(1, …) reads the digest as a positive number, which drops leading zero
                // bytes. "%032X" pads the result back to 32 uppercase hex digits. Locale.US keeps
                // the digits ASCII.
                String format = String.format(Locale.US, "%032X", Arrays.copyOf(new Object[]{new BigInteger(1, digest.digest())}, 1));
                return format;
            } catch (NoSuchAlgorithmException e) {
                // try again
            } catch (ArithmeticException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Callers must handle null, as ConsentManager does.
     */
    public final String deviceIdHash(Context context) {
        return hashedAndroidId(context);
    }
}
