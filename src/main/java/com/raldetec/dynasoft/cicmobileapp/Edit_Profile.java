/*
 * Lets a member edit profile details. onCreate loads the current profile by posting the member
 * number and password from the extras, then fills the form from the reply. editProfile reads the
 * form back and posts it together with the first and last names kept from that load, then opens
 * Profile with the same extras. The load must succeed before a submit, because firstName and
 * lastName stay empty until it does. onPause finishes the activity, so leaving it discards unsaved
 * edits.
 */
package com.raldetec.dynasoft.cicmobileapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.raldetec.dynafost.cicmobileapp.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Edit_Profile extends AppCompatActivity {

    /**
     * The caller's intent extras, set in onCreate and passed on to Profile on exit. They must hold
     * MemberNumber and Password, or the load fails.
     */
    Bundle extras;
    /**
     * Filled from the load response for display only; editProfile sends the member number from the
     * extras, not this field.
     */
    AutoCompleteTextView memberNumberInput;
    AutoCompleteTextView idNumberInput;
    AutoCompleteTextView phoneInput;
    AutoCompleteTextView emailInput;
    AutoCompleteTextView dobInput;
    AutoCompleteTextView schemeJoinDateInput;
    /**
     * Names cannot be edited on this screen. They are copied from the load response and sent back
     * unchanged, or sent empty if the load has not succeeded.
     */
    String firstName = "";
    String lastName = "";

    /**
     * Submits the form without validation. The progress dialog is closed by whichever path runs:
     * success, error or the catch.
     */
    public void editProfile(View view) {

        // The names come from the fields set by the load response; the rest come from the form as
        // currently shown, each trimmed.
        String eFirstName = firstName;
        String eLastName = lastName;
        String ePhoneNumber = phoneInput.getText().toString().trim();
        String eEmail = emailInput.getText().toString().trim();
        String eIdNumber = idNumberInput.getText().toString().trim();
        String eDob = dobInput.getText().toString().trim();
        String eSchemeJoinDate = schemeJoinDateInput.getText().toString().trim();
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setTitle("Edit Profile");
        progress.setMessage("Please wait as we submit your request");
        progress.show();

        try {

            // Instantiate the RequestQueue.
            RequestQueue queue = Volley.newRequestQueue(Edit_Profile.this);
            String url ="https://portal.example/mobileapp/api/values/editProfile";
            JSONObject body = new JSONObject();
            body.put("MemberNumber", extras.get("MemberNumber").toString());
            body.put("FirstName", eFirstName);
            body.put("LastName", eLastName);
            body.put("Idnumber", eIdNumber);
            body.put("PhoneNumber", ePhoneNumber);
            body.put("Email", eEmail);
            body.put("DateOfBirth", eDob);
            body.put("SchemeJoinDate", eSchemeJoinDate);

            // Post the edited profile to the provided URL.
            JsonObjectRequest jsObjRequest = new JsonObjectRequest
                    (Request.Method.POST, url, body,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    progress.cancel();
                                    String approved = null;
                                    try {
                                        // Success requires a Name in the reply. Without one an
                                        // error toast is shown and the user stays on this screen.
                                        approved = response.get("Name").toString().trim();

                                    } catch (JSONException e) {
                                        Toast.makeText(Edit_Profile.this, "We encountered a problem while processing your request. Please try again", Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    Toast.makeText(Edit_Profile.this, approved, Toast.LENGTH_LONG).show();

                                    // Profile opens only after a reply that carries a Name;
                                    // onPause then finishes this activity.
                                    Intent profile = new Intent(Edit_Profile.this, Profile.class);
                                    profile.putExtras(extras);
                                    startActivity(profile);
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progress.cancel();
                            Toast.makeText(Edit_Profile.this, "We encountered a problem while processing your request. Please try again", Toast.LENGTH_LONG).show();

                        }
                    }
                    ) {
                    };
            // Add the request to the RequestQueue.
            queue.add(jsObjRequest);
        } catch (Exception ex) {
            progress.cancel();
            Toast.makeText(Edit_Profile.this, "We encountered a problem while processing your request. Please try again", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit__profile);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Up navigation returns to Profile with the same extras and finishes this screen without
        // sending anything.
        myToolbar.setNavigationOnClickListener(new View.OnClickListener()  {

            @Override
            public void onClick(View view) {
                Intent profile = new Intent(Edit_Profile.this, Profile.class);
                profile.putExtras(extras);
                startActivity(profile);
                finish();

            }
        });

        // Must be set before the request below reads MemberNumber and Password. A missing key
        // throws, and control lands in the catch that closes the progress dialog.
        extras = getIntent().getExtras();

        memberNumberInput = findViewById(R.id.member_number);
        idNumberInput = findViewById(R.id.id_number);
        phoneInput = findViewById(R.id.phone_number);
        emailInput = findViewById(R.id.email);
        dobInput = findViewById(R.id.dob);
        schemeJoinDateInput = findViewById(R.id.scheme_join_date);

        final ProgressDialog progress = new ProgressDialog(this);
        progress.setTitle("Loading Details");
        progress.setMessage("Loading your profile");
        progress.show();

        try {

            // Instantiate the RequestQueue.
            RequestQueue queue = Volley.newRequestQueue(Edit_Profile.this);
            // The profile is obtained from the login2 endpoint by sending the stored credentials
            // again.
            String url ="https://portal.example/mobileapp/api/values/login2";
            JSONObject body = new JSONObject();

            String memberNumber = extras.get("MemberNumber").toString();
            String password = extras.get("Password").toString();

            body.put("MemberNumber", memberNumber);
            body.put("Password", password);

            // Fetch the member's profile from the provided URL.
            JsonObjectRequest jsObjRequest = new JsonObjectRequest
                    (Request.Method.POST, url, body,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    progress.cancel();
                                    // Fields are filled in order, and a missing key stops at that
                                    // point. Earlier fields keep their new values, later ones stay
                                    // empty, and firstName or lastName may keep their empty
                                    // default.
                                    try {

                                        memberNumberInput.setText(response.get("MemberNumber").toString().trim());
                                        firstName = response.get("FirstName").toString().trim();
                                        lastName = response.get("LastName").toString().trim();
                                        idNumberInput.setText(response.get("Idnumber").toString().trim());
                                        phoneInput.setText(response.get("PhoneNumber").toString().trim());
                                        emailInput.setText(response.get("Email").toString().trim());
                                        dobInput.setText(response.get("DateOfBirth").toString().trim());
                                        schemeJoinDateInput.setText(response.get("SchemeJoinDate").toString().trim());
                                    } catch (JSONException e) {
                                        Toast.makeText(Edit_Profile.this, "We encountered a problem while processing your request. Please try again", Toast.LENGTH_LONG).show();
                                    }

                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progress.cancel();
                            Toast.makeText(Edit_Profile.this, "We encountered a problem while processing your request. Please try again", Toast.LENGTH_LONG).show();

                        }
                    }
                    ) {
                    };
            // Add the request to the RequestQueue.
            queue.add(jsObjRequest);
        } catch (Exception ex) {
            progress.cancel();
            Toast.makeText(Edit_Profile.this, "We encountered a problem while processing your request. Please try again", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Finishing on every pause keeps this screen off the back stack, so unsaved edits are dropped
     * when the user leaves.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        finish();
    }

    /**
     * Checked on first display and on every return, redirecting to login whenever AppPreferences
     * reports a logged-out state.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppPreferences appPreferences = new AppPreferences(this);
        if (!appPreferences.isLoggedIn()) {
            Intent myIntent = new Intent(Edit_Profile.this, LoginActivity.class);
            startActivity(myIntent);
            finish();
        }
    }

}
