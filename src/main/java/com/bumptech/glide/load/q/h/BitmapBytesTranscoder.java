package com.bumptech.glide.load.q.h;

import android.graphics.Bitmap;

import com.bumptech.glide.load.j;

import java.io.ByteArrayOutputStream;

/** An {@link d_2} that converts {@link
 * Bitmap}s into byte arrays using {@link android.graphics.Bitmap#compress(..)}. */
public class BitmapBytesTranscoder implements d_2<Bitmap, byte[]> {
  private final Bitmap.CompressFormat format;
  private final int quality;

  public BitmapBytesTranscoder() {
    // Defaults to JPEG at maximum quality. JPEG keeps no alpha channel.
    this(Bitmap.CompressFormat.JPEG, 100);
  }

  public BitmapBytesTranscoder(Bitmap.CompressFormat compressFormat, int quality) {
    this.format = compressFormat;
    this.quality = quality;
  }

  @Override
  public com.bumptech.glide.load.o.s<byte[]> a(com.bumptech.glide.load.o.s<Bitmap> toTranscode, j options) {
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    // Quality runs from 0 to 100. PNG is lossless and ignores it.
    toTranscode.get().compress(format, quality, os);
    toTranscode.a();
    // The compressed bytes are copied out of the stream into a new array.
    return new com.bumptech.glide.load.q.d.b_2(os.toByteArray());
  }
}
