/*
 * Shows the branches screen as a two-tab pager, with the list first and the map second, under a
 * toolbar that has a back button. The intent extras received on creation are kept so that the back
 * button can hand them to a new HomeActivity. onResume sends a logged-out user to login instead.
 */
package com.raldetec.dynasoft.cicmobileapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.raldetec.dynafost.cicmobileapp.R;
import com.google.android.material.tabs.TabLayout;

public class Branches extends AppCompatActivity {
    Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_branches);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Kept for the navigation button, which carries the member's extras back to home.
        extras = this.getIntent().getExtras();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts home with the same extras, since HomeActivity reads its Name from them,
                // then finishes this screen.
                Intent intent = new Intent(Branches.this, HomeActivity.class);
                intent.putExtras(extras);
                startActivity(intent);
                finish();
            }
        });

        ViewPager viewPager = (ViewPager) findViewById(R.id.container);
        viewPager.setAdapter(new BranchesPagerAdapter(getSupportFragmentManager()));
        ((TabLayout) findViewById(R.id.tabLayout)).setupWithViewPager(viewPager);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppPreferences appPreferences = new AppPreferences(this);
        // Checked on every resume, not only on create, so returning to this screen after logout
        // redirects to login and closes it.
        if (!appPreferences.isLoggedIn()) {
            startActivity(new Intent(Branches.this, LoginActivity.class));
            finish();
        }
    }

    public static class BranchesPagerAdapter extends FragmentPagerAdapter {
        public BranchesPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                // Page index 0 becomes argument 1 and page 1 becomes 2; every index other than 0
                // yields the map fragment.
                return BranchesListFragment.newInstance(position + 1);
            }
            return BranchesMapFragment.newInstance(position + 1);
        }

        @Override
        public int getCount() {
            // Must agree with getItem and getPageTitle, which only distinguish positions 0 and 1.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "BRANCHES" : "MAP";
        }
    }
}
