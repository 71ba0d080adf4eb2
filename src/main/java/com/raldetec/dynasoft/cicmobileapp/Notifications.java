/*
 * Shows the member's notifications. onCreate fetches them with a GET whose query carries the
 * member number and password from the intent extras, parses each reply entry into a Notification
 * and hands the list to NotificationAdapter. A progress bar shows until the reply, an error or an
 * exception, and all three paths hide it. The toolbar back button reopens home with the same
 * extras, and onResume sends a logged-out user to login.
 */
package com.raldetec.dynasoft.cicmobileapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.raldetec.dynafost.cicmobileapp.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Notifications extends AppCompatActivity {
    Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        extras = getIntent().getExtras();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Home needs these extras for its Name, so the bundle is passed on unchanged.
                Intent intent = new Intent(Notifications.this, HomeActivity.class);
                intent.putExtras(extras);
                startActivity(intent);
                finish();
            }
        });

        final ListView listView = (ListView) findViewById(R.id.notifications);
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress);

        try {
            RequestQueue queue = Volley.newRequestQueue(this);
            // The password is URL-encoded so characters such as & or spaces stay inside its query
            // value; the member number is appended as it is. A missing extra throws here and lands
            // in the catch below.
            String url = "https://pensions.example/mobileapp/api/values/notifications?Password=" + URLEncoder.encode(extras.get("Password").toString(), "UTF-8")
                    + "&MemberNumber=" + extras.get("MemberNumber").toString();

            JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    progressBar.setVisibility(View.INVISIBLE);
                    List<Notification> notifications = new ArrayList<Notification>();
                    for (int i = 0; i < response.length(); i++) {
                        try {
                            JSONObject item = response.getJSONObject(i);
                            // Read must be a JSON boolean or a string that getBoolean accepts. An
                            // entry missing any key, or with an unreadable Read, is skipped, and
                            // the rest are still shown.
                            notifications.add(new Notification(item.get("Date").toString(), item.get("Title").toString(),
                                    item.get("Message").toString(), item.getBoolean("Read")));
                        } catch (JSONException e) {

                        }
                    }
                    // An empty reply still sets an adapter, just one with no rows.
                    listView.setAdapter(new NotificationAdapter(Notifications.this, notifications));
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(Notifications.this, "We encountered a problem while processing your request. Please try again", Toast.LENGTH_LONG).show();
                }
            });
            queue.add(request);
        } catch (Exception e) {
            // Reached when the extras lack a key or the request cannot be built, in which case no
            // request is sent.
            progressBar.setVisibility(View.INVISIBLE);
            Toast.makeText(Notifications.this, "We encountered a problem while processing your request. Please try again", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppPreferences appPreferences = new AppPreferences(this);
        // Checked on every resume so that a logout made elsewhere closes this screen and opens
        // login.
        if (!appPreferences.isLoggedIn()) {
            startActivity(new Intent(Notifications.this, LoginActivity.class));
            finish();
        }
    }
}
