/*
 * Shows a swipeable intro of four slides before the login screen. onCreate lets the layout draw
 * behind the status bar, binds the pager, the dots and the buttons, builds the list of slide
 * layouts, draws the dots for the first slide, and installs the adapter and the page listener. On
 * each page change the dots are redrawn and the buttons switch between Next with Skip visible and
 * Proceed with Skip hidden. Next moves forward or, on the last slide, opens LoginActivity, and
 * Skip goes straight there. sliderLayouts drives the page count, the dot count and the last-page
 * test, so a slide added there updates all three.
 */
package com.raldetec.dynasoft.cicmobileapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.raldetec.dynafost.cicmobileapp.R;

public class WelcomeScreen extends AppCompatActivity {

    private ViewPager viewPager;

    private SliderPagerAdapter sliderAdapter;

    private LinearLayout dotsLayout;

    /**
     * Built again from scratch on every showDots call.
     */
    private TextView[] dots;

    /**
     * The order here is the display order, so slider4 is shown first.
     */
    private int[] sliderLayouts;

    private Button nextButton;

    private Button skipButton;

    /**
     * Only onPageSelected acts; the scroll callbacks are left empty.
     */
    ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }

        @Override
        public void onPageSelected(int i) {
            showDots(i);

            // The last index is length - 1, which is 3 with four slides.
            if(i == sliderLayouts.length -1){
                nextButton.setText("Proceed");
                skipButton.setVisibility(View.GONE);
            }else {
                nextButton.setText("Next");
                skipButton.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Clears and redraws every dot on each call. All dots take the inactive colour at the current
     * position, and the current dot takes the active colour at that position, so both colour
     * arrays need at least one entry per slide.
     */
    private void showDots(int position){
        dots = new TextView[sliderLayouts.length];

        int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
        int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);

        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++){
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(colorsInactive[position]);
            dotsLayout.addView(dots[i]);
        }

        // Guards against indexing into an empty array when there are no slides.
        if(dots.length > 0){
            dots[position].setTextColor(colorsActive[position]);
        }
    }

    private void makeStatusBarTransparent(){
        // Window.setStatusBarColor exists only from API level 21.
        if(Build.VERSION.SDK_INT >= 21){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * For example, on slide 2 with an offset of 1 this returns 3.
     */
    private int offsetFromCurrent(int offset){
        return viewPager.getCurrentItem() + offset;
    }

    private void goToLogin(){
        Intent intent = new Intent(WelcomeScreen.this,LoginActivity.class);
        startActivity(intent);
        // finish removes the intro from the back stack, so pressing back on the login screen does
        // not return here.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityInitializer.init(this);
        if(Build.VERSION.SDK_INT >= 21){
            View decor = getWindow().getDecorView();
            // Lets the layout extend behind the status bar; together with the transparent status
            // bar set below, the slides show through it.
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        }
        setContentView(R.layout.activity_welcome_screen);

        viewPager = findViewById(R.id.view_pager);
        dotsLayout = findViewById(R.id.layoutDots);
        skipButton = findViewById(R.id.btn_skip);
        nextButton = findViewById(R.id.btn_next);

        sliderLayouts = new int[]{
                R.layout.slider4,
                R.layout.slider1,
                R.layout.slider2,
                R.layout.slider3
        };

        // Must come after sliderLayouts is set, because it reads the length. The pager does not
        // call onPageSelected for the first page, so the first dots are drawn here.
        showDots(0);

        makeStatusBarTransparent();

        sliderAdapter = new SliderPagerAdapter();
        viewPager.setAdapter(sliderAdapter);
        viewPager.addOnPageChangeListener(pageListener);

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToLogin();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, on the last slide, index 3, nextSlide is 4, which is not below 4,
                // so the login screen opens.
                int nextSlide = offsetFromCurrent(1);
                if(nextSlide < sliderLayouts.length){
                    viewPager.setCurrentItem(nextSlide);
                }else {
                    goToLogin();
                }
            }
        });

    }


    /**
     * An inner, non-static class, so it reads the activity's sliderLayouts and calls
     * getSystemService on the activity.
     */
    public class SliderPagerAdapter extends PagerAdapter{

        private LayoutInflater inflater;

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key object, so comparing
            // identity is enough.
            return view == object;
        }

        @Override
        public int getCount() {
            return sliderLayouts.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The inflater is fetched again on every call and kept in a field.
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View view = inflater.inflate(sliderLayouts[position],container,false);

            // A PagerAdapter must add the page view to the container itself before returning it.
            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added, so pages the pager drops are taken
            // out of the container.
            View view = (View)object;
            container.removeView(view);
        }
    }
}
