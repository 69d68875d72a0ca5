/*
 * Follows every screen the launch chain starts, beginning at StartActivity, until none is left,
 * and asserts that the last one is MainActivity.
 */
package com.lanvezo.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lanvezo.app.host.splash.StartActivity;
import com.lanvezo.app.pluginhome.operation.main.MainActivity;
import com.lanvezo.stub.server.StubServer;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start: launches the app as a first-time user would, through the guide and the
 * splash, then prints the screen reached and saves its picture to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        StubServer.start(18080);
        Activity activity = AppRunner.launch(StartActivity.class);
        // Each pass takes one started screen; followNext returning null ends the chain.
        while (true) {
            Activity next = AppRunner.followNext();
            if (next == null) {
                break;
            }
            activity = next;
            // A visible ok_btn marks the guide: agreeing, jumping to its last page without
            // animation and clicking that page's clickable children leaves it.
            View agree = activity.findViewById(R.id.ok_btn);
            if (agree != null && agree.isShown()) {
                agree.performClick();
                ViewPager pager = activity.findViewById(R.id.view_pager);
                pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
                AppRunner.advance(100);
                for (int i = 0; i < pager.getChildCount(); i++) {
                    if (pager.getChildAt(i).hasOnClickListeners()) {
                        pager.getChildAt(i).performClick();
                    }
                }
            }
            // The lambda needs an effectively final copy of the changing activity.
            final Activity current = activity;
            // The chain has settled when a screen starts nothing more within a few seconds.
            AppRunner.runUntil(() -> shadowOf(current.getApplication()).peekNextStartedActivity() != null, 8);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName());
        System.out.println("Texts: " + AppRunner.visibleTexts(root));
        // The class's NATIVE graphics mode is what lets the drawn bitmap hold real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Stops the server before asserting, since there is no @After here and a failed assert
        // would leave it running.
        StubServer.stop();
        Assert.assertEquals(MainActivity.class, activity.getClass());
    }
}
