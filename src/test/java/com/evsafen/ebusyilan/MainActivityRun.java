package com.evsafen.ebusyilan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsafen.ebusyilan.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import stubserver.StubServer;

/**
 * The README's Run command: starts the replacement server, launches MainActivity under Robolectric (the host),
 * prints the texts the screen shows and saves a screenshot to target/MainActivity.png.
 * Not a test (its name does not end in Test); run it with `mvn -B test -Dtest=MainActivityRun`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MainActivityRun {

    @Test
    public void run() throws Exception {
        // Started before the activity so the first loads reach it; stopped in finally even if a
        // step throws.
        StubServer.start(new File("src/main/assets"));
        try {
            Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // let the background loads (config, weather) come back to the main thread
            for (int i = 0; i < 30; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
            View root = activity.getWindow().getDecorView();
            System.out.println("== " + activity.getTitle() + " ==");
            print(root);
            // The bitmap takes the decor view's laid-out size, which the screen qualifiers set;
            // NATIVE graphics mode makes draw() produce real pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/MainActivity.png");
            try (OutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png.getAbsolutePath());
        } finally {
            StubServer.stop();
        }
    }

    /**
     * Prints depth-first in child order; a hidden view is skipped with its whole subtree, and
     * empty texts are not printed.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
