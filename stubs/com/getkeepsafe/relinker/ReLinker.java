// Stand-in for ReLinker: hands on to System.loadLibrary.
package com.getkeepsafe.relinker;

public final class ReLinker {
    private ReLinker() {
    }

    public interface Logger {
        void log(String message);
    }

    public static ReLinkerInstance log(Logger logger) {
        return new ReLinkerInstance(logger);
    }
}
