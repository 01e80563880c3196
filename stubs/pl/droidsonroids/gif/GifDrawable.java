// Stand-in for android-gif-drawable (its native decoder, built for Android only, cannot load
// here): shows the first frame of the GIF, its bytes decoded by BitmapFactory, and keeps the play state.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class GifDrawable extends BitmapDrawable implements Animatable {
    private final List<AnimationListener> listeners = new ArrayList<>();
    private boolean running;

    public GifDrawable(File file) throws IOException {
        super(null, decode(Files.readAllBytes(file.toPath())));
        if (getBitmap() == null) {
            throw new IOException("Cannot decode " + file);
        }
    }

    private static Bitmap decode(byte[] bytes) {
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    @Override
    public void start() {
        running = true;
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    /** Rewinds to the first frame, the only one this stand-in shows. */
    public void reset() {
    }

    /** Nothing here recycles the frame. */
    public boolean isRecycled() {
        return false;
    }

    public void addAnimationListener(AnimationListener listener) {
        listeners.add(listener);
    }
}
