package com.jalvavan.abilly;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvavan.abilly.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The host's part, as the README's example: starts the server stand-in, launches StartActivity
 * under Robolectric, follows the screens it opens, prints the texts of the screen shown and saves
 * a picture of it to target/screen.png. Run with: mvn -B test -Dtest=HostRun
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostRun {

    @Test
    public void run() throws Exception {
        System.out.println("server stand-in at " + StubBackend.get().getBaseUrl());
        Activity shown = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next;
        // getNextStartedActivity removes the intent it returns, so each started screen is built
        // once and the loop ends when the newest screen starts nothing.
        while ((next = shadowOf(shown).getNextStartedActivity()) != null) {
            // The intent is handed to the built activity so its extras arrive as they would on a
            // device; the intent must name an explicit component.
            shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        }
        // Forty rounds of 50 ms give about 2 s of both looper time and wall time. idleFor fires
        // posted and delayed tasks, while the sleep gives background threads such as Volley's time
        // to deliver.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        System.out.println("screen shown: " + shown.getClass().getSimpleName());
        View root = shown.getWindow().getDecorView();
        printTexts(root);
        // The decor view's size comes from the layout pass done by setup(), so the picture matches
        // the laid-out window.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/screen.png");
    }

    /**
     * Walks the tree depth first and prints each non-empty TextView, including EditTexts and
     * Buttons, since they are TextViews. A view that is not VISIBLE is skipped together with all
     * its children.
     */
    private static void printTexts(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printTexts(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
