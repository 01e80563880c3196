// Stand-in for android-gif-drawable (its native decoder cannot load here): told when a loop ends.
package pl.droidsonroids.gif;

public interface AnimationListener {
    void onAnimationCompleted(int loopNumber);
}
