/*
 * Runs the launch path end to end against the stub server: builds SplashActivity from the
 * package's launch intent, waits for the activity it starts, builds MainActivity from that intent,
 * and lets the main looper run for about six seconds. It then prints every visible text in the
 * window and renders the whole window into target/start.png. Native graphics mode makes the
 * drawing produce real pixels, and the qualifier gives a 360 by 1400 dp window, so more of the
 * feed is laid out and captured.
 */
package com.oblalor.manga;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblalor.manga.ui.MainActivity;
import com.oblalor.manga.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start example (README): launches the app as the launcher does, against the stub server,
 * lets SplashActivity open MainActivity, prints the screen's texts and saves target/start.png.
 * Not part of the default test run; run with: mvn -q test -Dtest=StartExample
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp")
public class StartExample extends ServerTest {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Robolectric does not launch the next activity itself; it only records the intent, which
        // nextStartedActivity picks up.
        Robolectric.buildActivity(SplashActivity.class, launch).setup();

        Intent next = nextStartedActivity(30000);
        System.out.println("SplashActivity started " + next.getComponent().getClassName());
        // Built from the recorded intent, so MainActivity receives the same extras SplashActivity
        // passed.
        final Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // let the home feed load and show
        long end = System.currentTimeMillis() + 6000;
        // The condition ignores the screen and only waits out the clock: the looper is idled about
        // every 20 ms for 6 s, well inside the 10 s limit.
        idleUntil(() -> System.currentTimeMillis() > end, 10000);

        View decor = main.getWindow().getDecorView();
        System.out.println("Activity: " + main.getClass().getName());
        printTexts(decor);
        // Sized from the laid-out decor view; draw then renders the whole view tree into the
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // isShown is false for a view under any hidden parent, so hidden subtrees are skipped
        // entirely.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first recursion, so texts print in the order the views appear in the tree.
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
