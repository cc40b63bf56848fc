/*
 * Declares an image transcoder that checks an encoded image, then reads one stream and writes
 * another, optionally with a quality setting.
 */
package app.webp;

import java.io.InputStream;
import java.io.OutputStream;

public interface WebpTranscoder {
  boolean canTranscode(i1.c_2 encodedImage);
  void transcode(InputStream is, OutputStream os);
  void transcodeWithQuality(InputStream is, OutputStream os, int quality);
}
