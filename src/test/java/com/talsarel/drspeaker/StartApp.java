/*
 * Each test starts the app through Launcher and passes the activity it reaches to show. show
 * prints the class name, the action bar title and the visible texts, adds the texts of a dialog
 * still showing on top, and draws the decor view into a bitmap that it writes as a PNG.
 * collectTexts walks the view tree depth first in child order. The tablet test's qualifiers make
 * the launcher reach the tablet activity, and native graphics mode gives the drawing real pixels.
 */
package com.talsarel.drspeaker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Not part of the test run: the README's start command. Starts the app from its launcher on a phone
 * and on a tablet, prints the screen reached and its texts, and saves a picture of it under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void phone() throws Exception {
        show("phone", Launcher.start(com.talsarel.drspeaker.activity.phone.RoleSelectionActivity_.class));
    }

    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp-land")
    public void tablet() throws Exception {
        show("tablet", Launcher.start(com.talsarel.drspeaker.activity.tablet.TabletActivity_.class));
    }

    private static void show(String device, Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("[" + device + "] screen: " + screen.getClass().getSimpleName());
        System.out.println("[" + device + "] title: " + screen.getActionBar().getTitle());
        System.out.println("[" + device + "] texts: " + texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            StringBuilder dialogTexts = new StringBuilder();
            collectTexts(dialog.getWindow().getDecorView(), dialogTexts);
            System.out.println("[" + device + "] dialog on top: " + dialogTexts);
        }
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // directory does not exist.
        File picture = new File("target/start-" + device + ".png");
        // The bitmap takes the laid-out size of the decor view, and createBitmap throws if either
        // side is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(picture)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[" + device + "] picture: " + picture.getAbsolutePath());
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // Returning here prunes the whole subtree, so texts inside a GONE or INVISIBLE parent are
        // not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, and each printed text is prefixed with " | ".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
