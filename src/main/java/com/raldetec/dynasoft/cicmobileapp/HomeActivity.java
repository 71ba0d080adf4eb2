/*
 * Shows the member's home menu after login. onCreate takes the extras that LoginActivity sent and
 * displays the Name, each menu button calls open to start its screen with those same extras, and
 * logout clears the logged-in flag. onResume sends the user back to login whenever that flag is
 * false.
 */
package com.raldetec.dynasoft.cicmobileapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.raldetec.dynafost.cicmobileapp.R;

public class HomeActivity extends AppCompatActivity {
    Bundle extras;

    /** Each menu button opens its screen with the member's extras. */
    public void open(View view) {
        Class screen;
        // Any id not listed, such as the settings button, falls to the default and opens Settings.
        switch (view.getId()) {
            case R.id.profile: screen = Profile.class; break;
            case R.id.scheme: screen = Scheme.class; break;
            case R.id.contributions: screen = Contributions.class; break;
            case R.id.statement: screen = Statement.class; break;
            case R.id.trends: screen = Trends.class; break;
            case R.id.beneficiaries: screen = Beneficiaries.class; break;
            case R.id.events: screen = Events.class; break;
            case R.id.calculator: screen = PensionCalculator.class; break;
            case R.id.links: screen = UsefulLinks.class; break;
            case R.id.branches: screen = Branches.class; break;
            case R.id.notifications: screen = Notifications.class; break;
            default: screen = Settings.class;
        }
        Intent intent = new Intent(HomeActivity.this, screen);
        // Passing the whole bundle forwards MemberNumber and Password, which screens such as
        // Notifications read from their own extras. This activity is not finished, so it stays
        // beneath the new screen.
        intent.putExtras(extras);
        startActivity(intent);
    }

    public void logout(View view) {
        // The flag is cleared first so that the onResume checks redirect to login from then on.
        new AppPreferences(this).setLoggedIn(false);
        startActivity(new Intent(HomeActivity.this, LoginActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Requires a Name extra, as LoginActivity.openHome supplies; the bundle is kept for open
        // and the screens it starts.
        extras = getIntent().getExtras();
        ((TextView) findViewById(R.id.name)).setText(extras.get("Name").toString());
    }

    @Override
    public void onResume() {
        super.onResume();
        AppPreferences appPreferences = new AppPreferences(this);
        if (!appPreferences.isLoggedIn()) {
            startActivity(new Intent(HomeActivity.this, LoginActivity.class));
            finish();
        }
    }
}
