/*
 * Runs Glide decoders and transcoders directly on the bundled ad_default GIF, with native graphics
 * so decoded pixels and the encoded output are real. The stream GIF decoder wraps a
 * ByteBufferGifDecoder built from the shared Glide registry's header parsers and pools; one
 * decoded frame then flows into the bitmap-drawable and bitmap-to-bytes transcoders.
 */
package com.eltaria.flash.colorphone.callerscreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.gif.ByteBufferGifDecoder;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.load.q.g.GifFrameResourceDecoder;
import com.bumptech.glide.load.q.g.StreamGifDecoder;
import com.bumptech.glide.load.q.h.BitmapBytesTranscoder;
import com.bumptech.glide.load.q.h.BitmapDrawableTranscoder;
import com.bumptech.glide.load.q.h.GifDrawableBytesTranscoder;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlideCodecTest extends AppTestSupport {
    /**
     * Reads the whole raw resource, taking available() as its full length, and checks that the
     * single read filled it.
     */
    private byte[] gif() throws Exception {
        try (InputStream in = app.getResources().openRawResource(R.drawable.ad_default)) {
            byte[] data = new byte[in.available()];
            assertEquals(data.length, in.read(data));
            return data;
        }
    }

    @Test
    public void decodersAndTranscodersWorkOnASmallGifAndBitmap() throws Exception {
        Glide glide = Glide.get(app);
        StreamGifDecoder streamDecoder = new StreamGifDecoder(glide.getRegistry().getImageHeaderParsers(),
                new ByteBufferGifDecoder(app, glide.getRegistry().getImageHeaderParsers(), glide.getBitmapPool(), glide.getArrayPool()),
                glide.getArrayPool());
        byte[] data = gif();
        // handles is true for GIF bytes, false once DISABLE_ANIMATION is set, and false for a
        // stream starting with the PNG signature.
        assertTrue(streamDecoder.handles(new ByteArrayInputStream(data), new Options()));
        assertFalse(streamDecoder.handles(new ByteArrayInputStream(data), new Options().set(GifOptions.DISABLE_ANIMATION, true)));
        assertFalse(streamDecoder.handles(new ByteArrayInputStream(new byte[]{(byte) 0x89, 'P', 'N', 'G'}), new Options()));
        // The requested 32x32 matches the GIF's own width of 32, and transcoding back to bytes
        // returns the original data unchanged.
        Resource<GifDrawable> gif = streamDecoder.decode(new ByteArrayInputStream(data), 32, 32, new Options());
        assertEquals(32, gif.get().getIntrinsicWidth());
        assertArrayEquals(data, new GifDrawableBytesTranscoder().transcode(gif, new Options()).get());

        // advance moves the decoder onto the first frame before the frame decoder reads it; the
        // 1x1 size passed there is not applied, as the frame keeps its 32 px width.
        StandardGifDecoder frames = new StandardGifDecoder(new GifBitmapProvider(glide.getBitmapPool()));
        frames.read(data);
        frames.advance();
        Bitmap frame = new GifFrameResourceDecoder(glide.getBitmapPool()).decode(frames, 1, 1, new Options()).get();
        assertEquals(32, frame.getWidth());
        assertEquals(0xFFFFC800, frame.getPixel(5, 5));

        // The drawable wraps the very same Bitmap object rather than a copy.
        BitmapDrawable drawable = new BitmapDrawableTranscoder(app.getResources(), glide.getBitmapPool())
                .transcode(BitmapResource.obtain(frame, glide.getBitmapPool()), new Options()).get();
        assertEquals(frame, drawable.getBitmap());
        // An ARGB_8888 copy of the frame is encoded; the output begins FF D8, the JPEG
        // start-of-image marker.
        byte[] jpeg = new BitmapBytesTranscoder().transcode(BitmapResource.obtain(frame.copy(Bitmap.Config.ARGB_8888, false), glide.getBitmapPool()), new Options()).get();
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
    }
}
