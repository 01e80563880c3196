/*
 * Decodes one GIF frame per call. Each decode advances the GifDecoder source to its next frame and
 * wraps that bitmap in a resource backed by the shared bitmap pool. handles accepts every source,
 * so frames must be requested in order.
 */
package com.bumptech.glide.load.q.g;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/** A {@link ResourceDecoder} that decodes a {@link Bitmap} from a {@link GifDecoder} source. */
public final class GifFrameResourceDecoder implements ResourceDecoder<GifDecoder, Bitmap> {
  private final BitmapPool bitmapPool;

  public GifFrameResourceDecoder(BitmapPool bitmapPool) {
    this.bitmapPool = bitmapPool;
  }

  @Override
  public boolean handles(GifDecoder source, Options options) {
    return true;
  }

  @Override
  public Resource<Bitmap> decode(GifDecoder source, int outWidth, int outHeight, Options options) {
    // Requested width, height and options are ignored, so the frame keeps the decoder's own size.
    return BitmapResource.obtain(source.getNextFrame(), bitmapPool);
  }
}
