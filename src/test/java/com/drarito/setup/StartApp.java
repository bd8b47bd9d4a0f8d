/*
 * Native graphics mode makes the decor view render real pixels into the bitmap. The run waits for
 * Splash to finish and then reuses the Intent Splash started, so MainActivity is built as Splash
 * launched it.
 */
package com.drarito.setup;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (mvn -q test -Dtest=StartApp): launches Splash with the local stub server up,
 * follows it into MainActivity, prints the menu and draws the screen to target/screenshot.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        until(splash::isFinishing);
        // getNextStartedActivity() gives the Intent Splash passed to startActivity, so
        // MainActivity is built with any extras Splash set.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        idle();
        System.out.println("Main menu:");
        for (View label : all(main.findViewById(R.id.container), R.id.menu_label)) {
            System.out.println("  " + ((TextView) label).getText());
        }
        View screen = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a width or height of 0 makes
        // createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and FileOutputStream throws
        // FileNotFoundException when target is missing there.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }
}
