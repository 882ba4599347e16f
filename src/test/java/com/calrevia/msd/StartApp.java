/*
 * Launches the manifest's launcher activity, prints the server URL, the activity class and every
 * visible text of its window in depth-first order, then draws the decor view into a bitmap and
 * saves it as a PNG.
 */
package com.calrevia.msd;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (README): the manifest's launcher activity against the stand-in server; prints the
 * texts on screen and writes target/start.png. Left out of the test run; started with -Dtest=StartApp.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {
    @Test
    public void start() throws Exception {
        Activity activity = launch();
        System.out.println("Server: " + server.baseUrl());
        System.out.println("Screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. In NATIVE graphics mode, draw paints
        // real pixels into it. A width or height of zero would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }

    /**
     * Walks the tree in pre-order. A view that is INVISIBLE or GONE returns at once, so none of
     * its children are printed either.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView t = (TextView) view;
            // An empty text falls back to the hint in parentheses. A null hint concatenates to
            // "(null)", which the next line drops, so unlabeled empty fields print nothing.
            String s = t.getText().length() > 0 ? t.getText().toString() : "(" + t.getHint() + ")";
            if (!"(null)".equals(s)) System.out.println("  " + s);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
