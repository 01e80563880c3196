package com.bumptech.glide.load.q.g;

import android.graphics.Bitmap;

import com.bumptech.glide.load.k;

/** A {@link k} that decodes a {@link Bitmap} from a {@link b.b.a.m.a_2} source. */
public final class h_2 implements k<b.b.a.m.a_2, Bitmap> {
  private final com.bumptech.glide.load.o.x.e_2 bitmapPool;

  public h_2(com.bumptech.glide.load.o.x.e_2 bitmapPool) {
    this.bitmapPool = bitmapPool;
  }

  @Override
  public boolean a(b.b.a.m.a_2 source, com.bumptech.glide.load.j options) {
    // Accepts every source and ignores the options, so no check of the data is made before
    // decoding.
    return true;
  }

  @Override
  public com.bumptech.glide.load.o.s<Bitmap> a(b.b.a.m.a_2 source, int outWidth, int outHeight, com.bumptech.glide.load.j options) {
    // outWidth and outHeight are not passed on, so no resizing to the requested size happens here.
    return com.bumptech.glide.load.q.c.d_2.a(source.a(), bitmapPool);
  }
}
