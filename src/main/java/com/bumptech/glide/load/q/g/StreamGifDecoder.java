package com.bumptech.glide.load.q.g;

import android.util.Log;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.j;
import com.bumptech.glide.load.k;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/** Decodes GIF data from an {@link InputStream} by reading it fully into a buffer. */
public class StreamGifDecoder implements k<InputStream, c_2> {
  private final List<ImageHeaderParser> parsers;
  private final k<ByteBuffer, c_2> gifDecoder;
  private final com.bumptech.glide.load.o.x.b_2 byteArrayPool;

  public StreamGifDecoder(
      List<ImageHeaderParser> parsers,
      k<ByteBuffer, c_2> gifDecoder,
      com.bumptech.glide.load.o.x.b_2 byteArrayPool) {
    this.parsers = parsers;
    this.gifDecoder = gifDecoder;
    this.byteArrayPool = byteArrayPool;
  }

  @Override
  public boolean a(InputStream source, j options) throws IOException {
    // Rejected whenever option i_2.b is set, even for GIF data. Otherwise the header parsers must
    // report GIF.
    return !options.a(i_2.b)
        && com.bumptech.glide.load.f_2.b(parsers, source, byteArrayPool)
            == ImageHeaderParser.ImageType.GIF;
  }

  @Override
  public com.bumptech.glide.load.o.s<c_2> a(InputStream source, int width, int height, j options)
      throws IOException {
    // The whole stream is buffered in memory because the delegate decoder takes a ByteBuffer.
    byte[] data = readStream(source);
    // A read failure is reported as a null result, not an exception.
    if (data == null) {
      return null;
    }
    ByteBuffer byteBuffer = ByteBuffer.wrap(data);
    return gifDecoder.a(byteBuffer, width, height, options);
  }

  /**
   * Returns the full stream contents, or null if any read fails. An empty stream yields an empty
   * array.
   */
  private static byte[] readStream(InputStream is) {
    ByteArrayOutputStream buffer = new ByteArrayOutputStream(16384);

    try {
      // Reads in 16 KiB chunks. The output buffer grows beyond its initial 16 KiB as needed.
      byte[] data = new byte[16384];

      int nRead;
      while ((nRead = is.read(data)) != -1) {
        buffer.write(data, 0, nRead);
      }

      buffer.flush();
    } catch (IOException e) {
      // Level 5 is Log.WARN.
      if (Log.isLoggable("StreamGifDecoder", 5)) {
        Log.w("StreamGifDecoder", "Error reading data from stream", e);
      }

      return null;
    }

    return buffer.toByteArray();
  }
}
