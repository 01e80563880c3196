package com.bumptech.glide.load.q.h;

import com.bumptech.glide.load.j;
import com.bumptech.glide.load.q.g.c_2;

import java.nio.ByteBuffer;

/** A transcoder that converts {@link c_2}s into byte arrays. */
public class GifDrawableBytesTranscoder implements d_2<com.bumptech.glide.load.q.g.c_2, byte[]> {

  @Override
  public com.bumptech.glide.load.o.s<byte[]> a(com.bumptech.glide.load.o.s<c_2> toTranscode, j options) {
    c_2 drawable = toTranscode.get();
    // The bytes come from the buffer the drawable returns, with no re-encoding here. The options
    // are unused.
    ByteBuffer byteBuffer = drawable.b();
    return new com.bumptech.glide.load.q.d.b_2(b.b.a.s.a_2.b(byteBuffer));
  }
}
