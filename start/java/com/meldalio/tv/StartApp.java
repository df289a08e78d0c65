package com.meldalio.tv;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.meldalio.tv.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: starts the API stand-in, launches the app as Android does, goes on to
 * MainActivity as the environment picker does, prints the first screen's texts and writes its PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = AppTestSupport.startMainActivity().get();
        AppTestSupport.waitForMainLooper(3000);

        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName() + ", screenshot " + png.getAbsolutePath());
        for (String text : AppTestSupport.visibleTexts(activity)) {
            System.out.println("  " + text);
        }
    }
}
