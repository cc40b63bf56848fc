package imaging;

import com.facebook.common.internal.Preconditions;

import java.io.IOException;
import java.io.InputStream;

/**
 * Utility class for parsing and retrieving information from the JPEG's headers.
 */
public class JpegHeaderParser {
  /**
   * Convenience helper to convert EXIF orientation to rotation degrees.
   * @param orientation Exif orientation
   * @return Rotation degrees.
   */
  public static int getRotationDegrees(int orientation) {
    return ExifParser.orientationToDegrees(orientation);
  }

  /**
   * Attempt to read out the orientation value from the EXIF data of the given inputStream.
   * The InputStream is advanced while reading.
   * If we do not find orientation data, return an orientation of 0.
   * @param inputStream the InputStream to be read.
   * @return the orientation value for the file in the inputStream.
   */
  public static int getOrientation(InputStream inputStream) {
    try {
      int exifTiffLen = readExifTiffLength(inputStream);
      if (exifTiffLen == 0) {
        return 0;
      } else {
        return ExifParser.readOrientation(inputStream, exifTiffLen);
      }
    } catch (IOException e) {
      return 0;
    }
  }

  /**
   * Advance the inputStream past the APP1 marker and the EXIF header, and return the length of
   * the rest of the segment.
   *
   * @param inputStream an InputStream to be parsed
   * @return the remaining segment length or 0 if no EXIF Data header is found.
   * @throws IOException
   */
  private static int readExifTiffLength(InputStream inputStream) throws IOException {
    if (seekToMarker(inputStream, ExifParser.MARKER_APP1)) {
      // Chomp through the EXIF Data.
      int segmentLength = ByteReader.readUnsignedBytes(inputStream, 2, false) - 2;
      if (segmentLength <= 6) {
        return 0;
      }
      int exifHeader = ByteReader.readUnsignedBytes(inputStream, 4, false);
      segmentLength -= 4;
      int padding = ByteReader.readUnsignedBytes(inputStream, 2, false);
      segmentLength -= 2;
      if (exifHeader != ExifParser.EXIF_HEADER || padding != 0x0000) {
        return 0;
      }

      return segmentLength;
    }

    return 0;
  }

  /**
   * Reads markers from the stream until the given marker is found.
   * @param inputStream the InputStream to be read
   * @param marker the marker to look for; MARKER_SOFn matches any start-of-frame marker
   * @return true if the marker was found, false otherwise
   */
  public static boolean seekToMarker(InputStream inputStream, int marker)
          throws IOException {
    Preconditions.checkNotNull(inputStream);
    // A 0xFF byte indicates the beginning of a marker.
    while (ByteReader.readUnsignedBytes(inputStream, 1, false) == 0xFF) {
      // Read to the end of all bytes of the form 0xFF.
      int currentByte = ByteReader.readUnsignedBytes(inputStream, 1, false);
      while (currentByte == 0xFF) {
        currentByte = ByteReader.readUnsignedBytes(inputStream, 1, false);
      }
      if (marker == ExifParser.MARKER_SOFn) {
        // Any start-of-frame marker matches.
        if (isSofMarker(currentByte)) {
          return true;
        }
      } else if (currentByte == marker) {
        return true;
      }
      if (currentByte == ExifParser.MARKER_SOI || currentByte == ExifParser.MARKER_TEM) {
        continue;
      }
      if (currentByte == ExifParser.MARKER_EOI || currentByte == ExifParser.MARKER_SOS) {
        break;
      }

      // Read the segment length so the segment can be skipped.
      int lengthBytes = ByteReader.readUnsignedBytes(inputStream, 2, false);
      // The length includes its own two bytes.
      inputStream.skip(lengthBytes - 2);
    }
    return false;
  }

  /**
   * Return true if this byte is one of the SOFn markers.
   */
  private static boolean isSofMarker(int marker) {
    switch (marker) {
      case ExifParser.MARKER_SOF0:
      case ExifParser.MARKER_SOF1:
      case ExifParser.MARKER_SOF2:
      case ExifParser.MARKER_SOF3:
      case ExifParser.MARKER_SOF5:
      case ExifParser.MARKER_SOF6:
      case ExifParser.MARKER_SOF7:
      case ExifParser.MARKER_SOF9:
      case ExifParser.MARKER_SOF10:
      case ExifParser.MARKER_SOF11:
      case ExifParser.MARKER_SOF13:
      case ExifParser.MARKER_SOF14:
      case ExifParser.MARKER_SOF15:
        return true;
      default:
        return false;
    }
  }
}
