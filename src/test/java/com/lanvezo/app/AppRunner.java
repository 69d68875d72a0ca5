/*
 * Lets tests step the app forward: launch activities, follow the intent an activity started, and
 * wait on a condition while pumping the paused main looper and letting real background threads
 * run. Waits poll every 20 ms of real time and move the looper's clock 100 ms each step, so timers
 * and delayed posts fire sooner than they would in real time.
 */
package com.lanvezo.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as a device would: follows the activities it starts and lets its main looper and
 * background work run.
 */
public class AppRunner {
    /**
     * Starts the activity of the intent the app started last, or null when it started none.
     */
    public static Activity followNext() {
        // Removes the intent from the recorded ones, so the same start is not followed twice.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        try {
            // The intent must name a component class.
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // Built with the intent so the activity sees its extras, then taken through setup
            // until it is resumed.
            return Robolectric.buildActivity(cls, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends Activity> T launch(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    /**
     * Runs the main looper, its clock going on and background threads given real time, until
     * the condition holds.
     */
    public static void runUntil(BooleanSupplier condition) {
        // Twenty seconds of real time before the wait fails the test.
        if (!runUntil(condition, 20)) {
            throw new AssertionError("timed out");
        }
    }

    /**
     * As runUntil, for at most the given seconds of real time; false when the condition never held.
     */
    public static boolean runUntil(BooleanSupplier condition, int seconds) {
        long end = System.nanoTime() + Duration.ofSeconds(seconds).toNanos();
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                return false;
            }
            // Moves the virtual clock 100 ms, running the main-thread tasks that come due, then
            // sleeps so that threads outside the looper make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs whatever the last step posted before returning.
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The texts of the visible text views under a view.
     */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view hides its whole subtree, so its children are never visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty text views are left out, so a layout with blank labels yields only its filled
        // texts, in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
