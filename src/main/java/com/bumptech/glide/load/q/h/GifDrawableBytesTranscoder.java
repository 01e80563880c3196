/*
 * Returns the bytes held in a GIF drawable's ByteBuffer as a byte-array resource, converted
 * through ByteBufferUtil.toBytes. Options are ignored, and the input resource is not recycled.
 */
package com.bumptech.glide.load.q.h;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bytes.BytesResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.bumptech.glide.util.ByteBufferUtil;

import java.nio.ByteBuffer;

/** A transcoder that converts {@link GifDrawable}s into byte arrays. */
public class GifDrawableBytesTranscoder implements ResourceTranscoder<GifDrawable, byte[]> {

  @Override
  public Resource<byte[]> transcode(Resource<GifDrawable> toTranscode, Options options) {
    GifDrawable drawable = toTranscode.get();
    ByteBuffer byteBuffer = drawable.getBuffer();
    return new BytesResource(ByteBufferUtil.toBytes(byteBuffer));
  }
}
