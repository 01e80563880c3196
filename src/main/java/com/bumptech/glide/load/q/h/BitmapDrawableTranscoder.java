package com.bumptech.glide.load.q.h;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import b.b.a.s.h_2;

import com.bumptech.glide.load.j;
import com.bumptech.glide.load.q.c.p;

/**
 * An {@link d_2} that converts {@link
 * Bitmap}s into {@link BitmapDrawable}s.
 */
public class BitmapDrawableTranscoder implements d_2<Bitmap, BitmapDrawable> {
  private final Resources resources;
  private final com.bumptech.glide.load.o.x.e_2 bitmapPool;

  public BitmapDrawableTranscoder(Resources resources, com.bumptech.glide.load.o.x.e_2 bitmapPool) {
    this.resources = h_2.a(resources);
    this.bitmapPool = h_2.a(bitmapPool);
  }

  @Override
  public com.bumptech.glide.load.o.s<BitmapDrawable> a(com.bumptech.glide.load.o.s<Bitmap> toTranscode, j options) {
    // Only the bitmap held by toTranscode is passed on, together with the stored resources and
    // pool. The options are unused.
    return p.a(resources, bitmapPool, toTranscode.get());
  }
}
