package app.webp;

/**
 * Simple static class for creating an instance of WebpTranscoder.
 */
public class WebpTranscoderFactory {


  private static WebpTranscoder transcoder;

  static {
    try {
      // Loaded by name, so any failure, even a linkage error, leaves transcoder null.
      transcoder = (WebpTranscoder) Class.forName("com.facebook.imagepipeline.nativecode.WebpTranscoderImpl").newInstance();
    } catch (Throwable fallback) {
      // native implementation not available, transcoder stays null
    }
  }

  /**
   * Returns null when loading failed.
   */
  public static WebpTranscoder getTranscoder() {
    return transcoder;
  }
}
