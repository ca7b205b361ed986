/*
 * Describes optional WebView features by name and key, each with an API-level rule from its
 * subclass. A feature counts as supported when the device meets that level or when its key is
 * among the features reported by the provider factory. Each constructor registers its instance in
 * a static set that getAll exposes read-only. The factory's list is loaded once, when the first
 * feature checks the supported set.
 */
package webview.compat;

import android.os.Build;

import boundary.BoundaryProxies;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class SupportFeature implements AppPrefs {
    private final String name;
    private final String key;
    /**
     * Each constructed feature is added here and nothing removes it.
     */
    private static final Set instances = new HashSet();

    public static Set getAll() {
        // A read-only view, so features constructed later still show up in it.
        return Collections.unmodifiableSet(instances);
    }
    SupportFeature(String name, String key) {
        this.name = name;
        this.key = key;
        instances.add(this); // 返回 true/false，重复时不添加但也不报错
    }
    public abstract boolean isPlatformSupported();

    @Override
    public boolean isSupported() {
        // Short-circuits: on API 30 an Android9Feature is supported without consulting the set; on
        // API 27 the answer depends on its key alone.
        return isPlatformSupported() || isInSupportedSet();
    }

    @Override
    public String getName() {
        return name;
    }

    /** 当前 key 是否在 SupportedFeatureNames.supportedFeatures 中 */
    public boolean isInSupportedSet() {
        return BoundaryProxies.containsFeature(SupportedFeatureNames.supportedFeatures, key);
    }

    private static abstract class SupportedFeatureNames {
        /**
         * The holder class is initialized on first access, so the factory is queried only when
         * isInSupportedSet is first called; if that query throws, class initialization fails and
         * this and later checks throw too.
         */
        static final Set supportedFeatures = new HashSet(Arrays.asList(ProviderFactoryHolder.getFactory().getSupportedFeatures()));
    }

    /** Android 10+ (API 29) 功能 */
    public static class Android10Feature extends SupportFeature {
        Android10Feature(String name, String key) {
            super(name, key);
        }

        @Override
        public final boolean isPlatformSupported() {
            return Build.VERSION.SDK_INT >= 29;
        }
    }

    /** Android 9+ (API 28) 功能 */
    public static class Android9Feature extends SupportFeature {
        Android9Feature(String name, String key) {
            super(name, key);
        }

        @Override
        public final boolean isPlatformSupported() {
            return Build.VERSION.SDK_INT >= 28;
        }
    }

    /** Android 8.1+ (API 27) 功能 */
    public static class Android8_1Feature extends SupportFeature {
        Android8_1Feature(String name, String key) {
            super(name, key);
        }

        @Override
        public final boolean isPlatformSupported() {
            return Build.VERSION.SDK_INT >= 27;
        }
    }

    /** Android 8+ (API 26) 功能 */
    public static class Android8Feature extends SupportFeature {
        Android8Feature(String name, String key) {
            super(name, key);
        }

        @Override
        public final boolean isPlatformSupported() {
            return Build.VERSION.SDK_INT >= 26;
        }
    }

    /** Android 7+ (API 24) 功能 */
    public static class Android7Feature extends SupportFeature {
        Android7Feature(String name, String key) {
            super(name, key);
        }

        @Override
        public final boolean isPlatformSupported() {
            return Build.VERSION.SDK_INT >= 24;
        }
    }

    /** Android 6+ (API 23) 功能 */
    public static class Android6Feature extends SupportFeature {
        Android6Feature(String name, String key) {
            super(name, key);
        }

        @Override
        public final boolean isPlatformSupported() {
            return Build.VERSION.SDK_INT >= 23;
        }
    }

    /** Android 13+ (API 33) 功能 */
    public static abstract class Android13Feature extends SupportFeature {

        Android13Feature(String name, String key) {
            super(name, key);
        }

        @Override
        public final boolean isPlatformSupported() {
            return Build.VERSION.SDK_INT >= 33;
        }
    }

    /** 仅通过 SupportedFeatureNames 默认支持（不检查平台） */
    public static class UnsupportedFeature extends SupportFeature {

        UnsupportedFeature(String name, String key) {
            super(name, key);
        }

        @Override
        public final boolean isPlatformSupported() {
            return false;
        }
    }
}
