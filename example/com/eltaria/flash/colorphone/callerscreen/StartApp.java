/*
 * A single test walks the app's start-up in order: it makes the process name match the package,
 * runs the application's onCreate, and builds the launcher activity from the package manager's
 * launch intent. It then fires the splash video's completion by hand and builds whichever activity
 * the splash started. Each stage waits on the one before it, by polling, sleeping or idling the
 * main looper, so the calls must keep this order. Last, the main activity's decor view is walked
 * for visible texts and drawn into a PNG file.
 */
package com.eltaria.flash.colorphone.callerscreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.eltaria.flash.colorphone.callerscreen.call_base.BaseApplicationCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app in Robolectric as Android would: the application from the manifest in its main
 * process, then the launcher activity. The splash video ends (Robolectric's VideoView plays
 * nothing), the main screen opens, and its texts and a screenshot (target/main-screen.png) are
 * written out. Run with: mvn -q -Pstart test
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        // The app runs its setup only in the process named after its package, as on a device.
        Process named = new ProcessBuilder("bash", "-c", "exec -a " + RuntimeEnvironment.getApplication().getPackageName() + " cat").start();
        // Robolectric reports the helper process's pid as the app's own, and exec -a gave that
        // process the package name.
        ShadowProcess.setPid((int) named.pid());
        // Polls every 10 ms until the app's own lookup sees the package name; onCreate must not
        // run before then.
        while (!RuntimeEnvironment.getApplication().getPackageName().equals(BaseApplicationCall.getProcessName())) {
            Thread.sleep(10);
        }
        ((BaseApplicationCall) RuntimeEnvironment.getApplication()).onCreate();
        Thread.sleep(1000);

        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() takes the activity through create, start and resume, so its views exist and are
        // laid out.
        Activity splash = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        VideoView video = splash.findViewById(R.id.video_view);
        // The listener gets null instead of a MediaPlayer, so this works only while the splash's
        // listener ignores its argument.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        // Runs main-looper tasks posted up to two seconds ahead, such as a delayed start of the
        // next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // Null if the splash started nothing, which would fail on the next line.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The helper process runs until destroyed; it is no longer needed once start-up is done.
        named.destroy();

        System.out.println("Resumed activity: " + main.getClass().getName());
        View root = main.getWindow().getDecorView();
        printTexts(root);
        // At xhdpi (2 px per dp), the configured 360×640 dp screen is 720×1280 px, the size the
        // decor view is laid out to.
        Bitmap screenshot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Real pixels are drawn only because of the NATIVE graphics mode on the class.
        root.draw(new Canvas(screenshot));
        // The path is relative to the working directory, and the target directory must already
        // exist.
        File file = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    /**
     * Depth-first, in child-index order, so texts print parent before children.
     */
    private static void printTexts(View view) {
        // isShown also checks every ancestor's visibility; buttons count too, being TextViews.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("Text on screen: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
