// Stand-in for android-gif-drawable (its native decoder, built for Android only, cannot load
// here): shows the first frame of the GIF, decoded by BitmapFactory, and keeps the play state.
package pl.droidsonroids.gif;

import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GifDrawable extends BitmapDrawable implements Animatable {
    private final List<AnimationListener> listeners = new ArrayList<>();
    private boolean running;

    public GifDrawable(File file) throws IOException {
        super(null, BitmapFactory.decodeFile(file.getPath()));
        if (getBitmap() == null) {
            throw new IOException("Cannot decode " + file);
        }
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
