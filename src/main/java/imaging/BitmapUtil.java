package imaging;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Pair;

import com.facebook.common.internal.Preconditions;

import java.io.InputStream;
import java.nio.ByteBuffer;

import javax.annotation.Nullable;

import androidx.core.util.Pools;

public final class BitmapUtil {
  // Communal pool of byte buffers
  private static final Pools.SynchronizedPool<ByteBuffer> bufferPool = new Pools.SynchronizedPool<>(12);

  /**
   * Decodes only the dimensions from the provided InputStream.
   *
   * @param is the InputStream
   * @return a pair of the integer width and height, respectively, or null if we were unable to
   * determine the dimensions
   */
  @Nullable
  public static Pair<Integer, Integer> decodeDimensions(InputStream is) {
    Pair<Integer, Integer> sizeBounds = null;
    Preconditions.checkNotNull(is);
    ByteBuffer byteBuffer = bufferPool.acquire();
    if (byteBuffer == null) {
      byteBuffer = ByteBuffer.allocate(16384);
    }
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    try {
      options.inTempStorage = byteBuffer.array();
      BitmapFactory.decodeStream(is, null, options);

      if (options.outWidth != -1 && options.outHeight != -1) {
        sizeBounds = new Pair<>(options.outWidth, options.outHeight);
      }
    } finally {
      bufferPool.release(byteBuffer);
    }
    return sizeBounds;
  }

  /**
   * Helper method to return the bytes-per-pixel for the provided Bitmap.Config value
   *
   * @param bitmapConfig Bitmap.Config value to get the bytes-per-pixel from
   * @return bitmap config bytes-per-pixel size
   */
  public static int getBytesPerPixel(Bitmap.Config bitmapConfig) {
    switch (bitmapConfig) {
      case ARGB_8888:
        return 4;
      case ALPHA_8:
        return 1;
      case ARGB_4444:
        return 2;
      case RGB_565:
        return 2;
      default:
        throw new UnsupportedOperationException("The provided Bitmap.Config is not supported");
    }
  }

  /**
   * Calculates the size for a bitmap to be held in memory using the provided height, width, and
   * bitmap config.
   *
   * @param width        the bitmap image width.
   * @param height       the bitmap image height.
   * @param bitmapConfig bitmap config as specified in the Bitmap.Config enum class.
   * @return bitmap size in bytes
   */
  public static int getBitmapSizeInBytes(
      int width,
      int height,
      Bitmap.Config bitmapConfig) {
    return width * height * getBytesPerPixel(bitmapConfig);
  }

  /**
   * Get the size in bytes of the given bitmap.
   */
  @SuppressLint("NewApi")
  public static int getBitmapByteCount(@Nullable Bitmap bitmap) {
    if (bitmap == null) {
      return 0;
    }

    // Latest platform: simply call getAllocationByteCount()
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
      try {
        return bitmap.getAllocationByteCount();
      } catch (NullPointerException npe) {
        // fall back to the next method
      }
    }

    // API 12+: getByteCount()
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
      return bitmap.getByteCount();
    }

    // API < 12: getRowBytes() * getHeight()
    return bitmap.getRowBytes() * bitmap.getHeight();
  }
}
