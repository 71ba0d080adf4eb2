package com.raldetec.dynasoft.cicmobileapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import backend.Backend;

/** Starts the backend stand-in afresh for each test and waits for the app's Volley replies. */
@RunWith(RobolectricTestRunner.class)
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
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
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
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("Name", "Jane Wanjiru");
        intent.putExtra("MemberNumber", memberNumber);
        intent.putExtra("Password", password);
        return intent;
    }

    static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        return controller.get();
    }

    static <T extends Activity> T launch(Class<T> screen) {
        return launch(screen, forMember(screen, JANE, PASSWORD));
    }

    /** The next activity that this one started, or null. */
    static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
