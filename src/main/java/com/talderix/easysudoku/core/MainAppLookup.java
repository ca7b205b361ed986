/*
 * Supplies the application instance to MainActivity's lazy, through getInstanceIfInitialized
 * tagged "Main"; MainActivity treats the result as possibly null.
 */
package com.talderix.easysudoku.core;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class MainAppLookup extends Lambda implements Function0 {
   public static final MainAppLookup INSTANCE = new MainAppLookup();

   MainAppLookup() {
      super(0);
   }

   @Override
   public final EasySudokuApplication invoke() {
      return EasySudokuApplication.companion.getInstanceIfInitialized("Main");
   }
}
