/*
 * Finds the launcher activity by reading the manifest in launcher(). start() then drives that
 * activity to the resumed state, draws its window into a bitmap and hands the root view to
 * printTexts, which walks the view tree depth-first. The main looper is idled before drawing, so
 * posted work such as fragment transactions has already run.
 */
package com.lanlevio.video.fb.videodownloaderapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Starts the app as a user does (README: `mvn -B test -Dtest=AppStart`): the manifest's launcher
 * activity runs in Robolectric, a PNG of its screen is written to target/screenshots/start.png and
 * the texts on screen are printed. Not part of the test suite (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h820dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // asSubclass throws ClassCastException if the manifest names a class that is not an
        // Activity. setup() takes the activity through create, start, resume and becoming visible.
        Activity activity = Robolectric.buildActivity(Class.forName(launcher()).asSubclass(Activity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // Lays the decor view out at its own current size. The qualifier above asks for a 411 by
        // 820 dp screen at xhdpi, which is 2 px per dp, so 822 by 1640 px.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, so it resolves against the working directory the test runs in.
        File png = new File("target/screenshots/start.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + activity.getClass().getName() + "; screenshot: " + png.getAbsolutePath());
        System.out.println("Texts on screen:");
        printTexts(root);
    }

    /**
     * Returns the first activity, in document order, that has a LAUNCHER category. A name that
     * starts with "." gets the manifest's package in front, so "com.x" and ".Home" give
     * "com.x.Home"; any other name is returned as written.
     */
    private static String launcher() throws Exception {
        Element manifest = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/AndroidManifest.xml")).getDocumentElement();
        NodeList activities = manifest.getElementsByTagName("activity");
        for (int i = 0; i < activities.getLength(); i++) {
            Element activity = (Element) activities.item(i);
            NodeList categories = activity.getElementsByTagName("category");
            for (int j = 0; j < categories.getLength(); j++) {
                // The default factory is not namespace-aware, so the attribute is matched by its
                // literal qualified name "android:name".
                if ("android.intent.category.LAUNCHER".equals(((Element) categories.item(j)).getAttribute("android:name"))) {
                    String name = activity.getAttribute("android:name");
                    return name.startsWith(".") ? manifest.getAttribute("package") + name : name;
                }
            }
        }
        throw new IllegalStateException("no launcher activity in the manifest");
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not VISIBLE, so a hidden subtree
        // prints nothing.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // Text wins over hint: a hint prints in brackets only when the text is empty. Buttons
            // and edit boxes are TextViews, so their labels print too.
            if (text != null && text.length() > 0) {
                System.out.println("  " + text);
            } else if (hint != null && hint.length() > 0) {
                System.out.println("  [" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
