/*
 * Base class for the app's Robolectric tests. Each test restarts Backend, and the helpers launch
 * screens with a member's extras, pump the main looper until a condition holds, and report which
 * activity a screen started. The constants are the default member number, that member's second
 * membership number and the shared password.
 */
package com.raldetec.dynasoft.cicmobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * Starts the backend stand-in afresh for each test and waits for the app's Volley replies. All
 * tests share one graphics mode, so they share one sandbox and its one backend on port 443.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    static final String JANE = "1001";
    static final String JANE_UMBRELLA = "2002";
    static final String PASSWORD = "pass1234";

    @Before
    public void startBackend() throws Exception {
        Backend.start();
    }

    /** Runs the main looper, where Volley delivers its replies, until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        // Fifteen-second limit; the loop sleeps 20 ms between passes so the background network
        // threads get time to answer.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling runs every queued main-thread task, including the callbacks Volley posts,
            // before the condition is tested.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Fails the test once the limit passes, rather than looping forever.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The screen's intent as HomeActivity sends it: the member's extras. */
    static Intent forMember(Class<? extends Activity> screen, String memberNumber, String password) {
        // Mirrors the extras LoginActivity.openHome sets, with a fixed display name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("Name", "Jane Wanjiru");
        intent.putExtra("MemberNumber", memberNumber);
        intent.putExtra("Password", password);
        return intent;
    }

    static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        // setup() runs create, start and resume, so a screen's onResume login check has already
        // acted when this returns.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        return controller.get();
    }

    static <T extends Activity> T launch(Class<T> screen) {
        return launch(screen, forMember(screen, JANE, PASSWORD));
    }

    /** The first view of that class in the tree, or null. */
    static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Picks a year in the latest dialog's NumberPicker and presses its Ok. */
    static void pickYear(int year) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), NumberPicker.class).setValue(year);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // An always-true condition just idles the looper once, delivering whatever the Ok click
        // posted.
        waitFor(() -> true);
    }

    /** Waits until that activity has started the screen, and returns the screen's intent. */
    static Intent opened(Activity from, Class<? extends Activity> screen) {
        // Peeking does not consume the intent, so it is still there for started to take.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = started(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The next activity that this one started, or null. */
    static Intent started(Activity activity) {
        // Takes the intent off the queue, so each call returns the next one, and null once none
        // are left.
        return shadowOf(activity).getNextStartedActivity();
    }
}
