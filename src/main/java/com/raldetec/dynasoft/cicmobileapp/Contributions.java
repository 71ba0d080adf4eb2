/*
 * Shows employee and employer contributions as two swipeable tabs: a ViewPager takes its pages
 * from ContributionsPagerAdapter, and the TabLayout builds its tabs and titles from that same
 * adapter. The intent extras are used only to return to HomeActivity with the same values when the
 * up button is pressed.
 */
package com.raldetec.dynasoft.cicmobileapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.raldetec.dynafost.cicmobileapp.R;
import com.google.android.material.tabs.TabLayout;

public class Contributions extends AppCompatActivity {
    /**
     * Passed on only when going back up to HomeActivity; the tab fragments do not receive it here.
     */
    Bundle extras;

    TabLayout tabLayout;
    private ViewPager viewPager;

    private ContributionsPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contributions);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        extras = this.getIntent().getExtras();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Contributions.this,HomeActivity.class);
                intent.putExtras(extras);
                startActivity(intent);
                finish();
            }
        });


        //Initializing the pagerAdapter
        pagerAdapter = new ContributionsPagerAdapter(getSupportFragmentManager());

        //Initializing viewPager
        viewPager = (ViewPager) findViewById(R.id.container);

        //Adding adapter to pager
        viewPager.setAdapter(pagerAdapter);

        //Initializing our tablayout
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);

        // Builds one tab per page from getCount and getPageTitle and keeps the selected tab and
        // the visible page in step.
        tabLayout.setupWithViewPager(viewPager);
    }


    //our adapter
    public static class ContributionsPagerAdapter extends FragmentPagerAdapter {
        //Constructor to the class
        public ContributionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        //Overriding method getItem
        @Override
        public Fragment getItem(int position) {
            //Returning the current tabs
            switch (position) {
                // Pages are given 1-based numbers, so tab 0 passes 1 and tab 1 passes 2.
                case 0:
                    return EmployeeContributionsFragment.newInstance(position + 1);
                case 1:
                    return EmployerContributionsFragment.newInstance(position + 1);
                // Never reached while getCount returns 2.
                default:
                    return EmployerContributionsFragment.newInstance(position + 1);
            }
        }

        //Overriden method getCount to get the number of tabs
        @Override
        public int getCount() {
            // Must match the cases handled in getItem and getPageTitle; raising it would show
            // employer pages titled null.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position){
                case 0:
                    return "EMPLOYEE CONTRIBUTIONS";
                case 1:
                    return "EMPLOYER CONTRIBUTIONS";
                // Only positions beyond the two tabs get null, and none are requested while the
                // count is 2.
                default:
                    return null;
            }
        }
    }
}
