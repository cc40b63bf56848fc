/*
 * Loads the imagepipeline native library through SoLoader's NativeLoader and offers a shared empty
 * dependency list.
 */
package app.webp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NativeLoader {
  /**
   * The list is empty and read-only, so calling add on it throws UnsupportedOperationException.
   */
  public static final List<String> noDependencies =
      Collections.unmodifiableList(new ArrayList<String>());
  
  /**
   * Load imagepipeline native library.
   */
  public static void loadImagePipeline() {
    com.facebook.soloader.nativeloader.NativeLoader.loadLibrary("imagepipeline");
  }
}
