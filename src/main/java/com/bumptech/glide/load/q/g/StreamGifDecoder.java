/*
 * Decodes an animated GIF from a stream in two steps. handles checks the header through the image
 * header parsers, then decode reads the whole stream into memory. It passes those bytes, wrapped
 * in a ByteBuffer, to the ByteBuffer GIF decoder it was given. decode does no type check of its
 * own, so it relies on handles having accepted the stream first. A read failure is logged and
 * yields a null resource instead of an exception.
 */
package com.bumptech.glide.load.q.g;

import android.util.Log;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gif.GifOptions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/** Decodes GIF data from an {@link InputStream} by reading it fully into a buffer. */
public class StreamGifDecoder implements ResourceDecoder<InputStream, GifDrawable> {
  private final List<ImageHeaderParser> parsers;
  private final ResourceDecoder<ByteBuffer, GifDrawable> gifDecoder;
  private final ArrayPool byteArrayPool;

  public StreamGifDecoder(
      List<ImageHeaderParser> parsers,
      ResourceDecoder<ByteBuffer, GifDrawable> gifDecoder,
      ArrayPool byteArrayPool) {
    this.parsers = parsers;
    this.gifDecoder = gifDecoder;
    this.byteArrayPool = byteArrayPool;
  }

  @Override
  public boolean handles(InputStream source, Options options) throws IOException {
    // Rejected whenever GifOptions.DISABLE_ANIMATION is set, even for GIF data. Otherwise the header parsers must
    // report GIF.
    return !options.get(GifOptions.DISABLE_ANIMATION)
        && ImageHeaderParserUtils.getType(parsers, source, byteArrayPool)
            == ImageHeaderParser.ImageType.GIF;
  }

  @Override
  public Resource<GifDrawable> decode(InputStream source, int width, int height, Options options)
      throws IOException {
    // Null means reading failed partway, and any bytes already read are dropped.
    byte[] data = readStream(source);
    if (data == null) {
      return null;
    }
    ByteBuffer byteBuffer = ByteBuffer.wrap(data);
    return gifDecoder.decode(byteBuffer, width, height, options);
  }

  /**
   * Copies the stream in 16 KB chunks until read returns -1. For example, a 40,000-byte stream
   * read in full chunks takes reads of 16384, 16384 and 7232 bytes.
   */
  private static byte[] readStream(InputStream is) {
    ByteArrayOutputStream buffer = new ByteArrayOutputStream(16384);

    try {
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
