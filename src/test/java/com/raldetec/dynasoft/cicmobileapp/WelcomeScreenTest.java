package com.raldetec.dynasoft.cicmobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.raldetec.dynafost.cicmobileapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

public class WelcomeScreenTest extends AppTest {

    /** The start: the manifest's launcher activity, launched, and its screen saved as target/screen.png. */
    @Test
    public void launcherActivityShowsTheFirstSlide() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull(launch);
        Activity activity = Robolectric.buildActivity(WelcomeScreen.class, launch).setup().get();
        assertEquals(WelcomeScreen.class.getName(), launch.getComponent().getClassName());
        assertEquals(4, ((LinearLayout) activity.findViewById(R.id.layoutDots)).getChildCount());
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
        screenshot(activity, new File("target/screen.png"));
    }

    @Test
    public void nextWalksTheSlidesThenProceedOpensLogin() {
        Activity activity = Robolectric.buildActivity(WelcomeScreen.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        Button next = activity.findViewById(R.id.btn_next);
        Button skip = activity.findViewById(R.id.btn_skip);
        for (int slide = 1; slide < 4; slide++) {
            next.performClick();
            waitFor(() -> true);
            assertEquals(slide, pager.getCurrentItem());
        }
        assertEquals("Proceed", next.getText().toString());
        assertEquals(View.GONE, skip.getVisibility());
        next.performClick();
        assertEquals(LoginActivity.class.getName(), started(activity).getComponent().getClassName());
    }

    @Test
    public void skipOpensLogin() {
        Activity activity = Robolectric.buildActivity(WelcomeScreen.class).setup().get();
        ((Button) activity.findViewById(R.id.btn_skip)).performClick();
        assertEquals(LoginActivity.class.getName(), started(activity).getComponent().getClassName());
    }

    static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
