/*
 * Under Robolectric, with native graphics at 360x640 dp and xhdpi, the launcher screen is rendered
 * so it can be inspected outside a device. The launcher class is found by querying the package
 * manager for the ACTION_MAIN / CATEGORY_LAUNCHER activity of this package, loaded by name and
 * built through setup(). The visible texts of its window are then printed depth first, and the
 * decor view is drawn into a bitmap that is written as a PNG.
 */
package com.lanlarix.ronesanstsy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): starts the stand-in, opens the launcher activity that the manifest
 * names under Robolectric, prints what the first screen shows and saves its screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        StandIn.connect();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first matching activity and throws if the manifest declares none.
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0).activityInfo.name;
        // The class is loaded by name, so the unchecked cast holds only if the manifest names an
        // Activity subclass.
        Activity activity = Robolectric.buildActivity((Class<Activity>) Class.forName(name)).setup().get();
        StandIn.settle();

        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + ": " + activity.getTitle());
        print(root);

        // The decor view is measured again at its current size with EXACTLY specs before drawing.
        // At xhdpi, the 360 dp width is 720 pixels.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        // ARGB_8888 uses four bytes per pixel, keeping transparency and full color for the PNG.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/launcher.png");
        // The directory is created relative to the working directory the test runs in. mkdirs does
        // nothing if it already exists.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, and Bitmap.compress ignores the quality argument for it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + file.getAbsolutePath());
    }

    private static void print(View view) {
        // INVISIBLE and GONE views are skipped together with all their children, so only what the
        // screen shows is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts are TextViews too, so their labels and typed texts print. Empty
        // texts are left out.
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
