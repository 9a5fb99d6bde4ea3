/*
 * Launches the home screen, waits for its daily-English logo image, prints each visible non-empty
 * text and renders the whole window into a PNG. Drawing the decor view into a bitmap gives real
 * pixels only because the class runs in native graphics mode on a fixed 360x720 dp screen.
 */
package com.braretec.trans.english;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braretec.trans.english.activity.TransActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its host does (mvn -B test -Dtest=StartApp): the launcher screen against the
 * web-API stand-in, then prints the texts it shows and saves it as target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        TransActivity activity = launchHome();
        // Without this wait the image could be saved before the logo has a drawable.
        waitUntil(() -> activity.dailyEnglishLogo.getDrawable() != null);

        System.out.println("---- home screen ----");
        printTexts(activity.getWindow().getDecorView());

        View decor = activity.getWindow().getDecorView();
        // Sized from the laid-out decor view; createBitmap throws if either size is zero.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the compressor ignores the quality of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("---- saved " + file.getAbsolutePath() + " ----");
    }

    /**
     * Walks the tree depth first. A view that is not shown cuts off its whole subtree, and buttons
     * print too, since they are TextViews.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
