/*
 * Compresses a bitmap resource into a byte-array resource using a fixed format and quality, then
 * recycles the source, so the caller must not use the input afterwards. The no-argument
 * constructor picks JPEG at quality 100.
 */
package com.bumptech.glide.load.q.h;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bytes.BytesResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import java.io.ByteArrayOutputStream;

/** An {@link ResourceTranscoder} that converts {@link
 * Bitmap}s into byte arrays using {@link android.graphics.Bitmap#compress(..)}. */
public class BitmapBytesTranscoder implements ResourceTranscoder<Bitmap, byte[]> {
  private final Bitmap.CompressFormat format;
  private final int quality;

  public BitmapBytesTranscoder() {
    this(Bitmap.CompressFormat.JPEG, 100);
  }

  /**
   * quality goes straight to Bitmap.compress, which takes 0 to 100, and the options passed to
   * transcode play no part.
   */
  public BitmapBytesTranscoder(Bitmap.CompressFormat compressFormat, int quality) {
    this.format = compressFormat;
    this.quality = quality;
  }

  @Override
  public Resource<byte[]> transcode(Resource<Bitmap> toTranscode, Options options) {
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    toTranscode.get().compress(format, quality, os);
    toTranscode.recycle();
    return new BytesResource(os.toByteArray());
  }
}
