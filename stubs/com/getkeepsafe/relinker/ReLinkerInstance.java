// Stand-in for ReLinker's ReLinkerInstance: loads the library with System.loadLibrary, logging through the given logger.
package com.getkeepsafe.relinker;

import android.content.Context;

public final class ReLinkerInstance {
    private final ReLinker.Logger logger;

    ReLinkerInstance(ReLinker.Logger logger) {
        this.logger = logger;
    }

    public void loadLibrary(Context context, String library) {
        logger.log("Beginning load of " + library + "...");
        System.loadLibrary(library);
        logger.log(library + " was loaded normally!");
    }
}
