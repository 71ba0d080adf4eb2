/*
 * Shows the details of the member's scheme. onCreate reads MemberNumber and Password from the
 * launching intent's extras, posts them to a scheme endpoint and fills six text views from the
 * JSON reply. The same extras go back to HomeActivity when the toolbar navigation is pressed.
 * onResume sends the user to LoginActivity whenever AppPreferences reports no login.
 */
package com.raldetec.dynasoft.cicmobileapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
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

public class Scheme extends AppCompatActivity {
    /**
     * Set in onCreate and used both for the request body and for the intent back to HomeActivity.
     */
    Bundle extras;
    TextView schemeName;
    TextView schemeAddress;
    TextView schemeEmail;
    TextView schemeHomepage;
    TextView schemePhone;
    TextView schemeCountry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheme);
        extras = getIntent().getExtras();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Starts HomeActivity again with the same extras instead of only finishing, so the member
        // number and password reach the home screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Scheme.this, HomeActivity.class);
                intent.putExtras(extras);
                startActivity(intent);
                Scheme.this.finish();

            }
        });

        schemeName = (TextView)findViewById(R.id.scheme_name);
        schemeAddress = (TextView)findViewById(R.id.scheme_address);
        schemeEmail = (TextView)findViewById(R.id.scheme_email);
        schemeHomepage = (TextView)findViewById(R.id.scheme_homepage);
        schemePhone = (TextView)findViewById(R.id.scheme_phone);
        schemeCountry = (TextView)findViewById(R.id.scheme_country);


        // Shown before the request starts; the reply listener, the error listener and the catch
        // block each cancel it.
        final ProgressDialog progressDialog = new ProgressDialog(Scheme.this);
        progressDialog.setTitle("Loading Scheme");
        progressDialog.setMessage("Fetching your scheme information");
        progressDialog.show();
        try {
            JsonObjectRequest jor;
            RequestQueue queue = Volley.newRequestQueue(Scheme.this);
            JSONObject request = new JSONObject();
            // If the activity was started without these extras, get or toString throws; the catch
            // below turns that into a toast.
            String MemberNumber = extras.get("MemberNumber").toString();
            String password = extras.get("Password").toString();


            request.put("MemberNumber", MemberNumber);
            request.put("Password", password);

            String url = "https://members.northwind.example/mobileapp/api/values/getScheme";
            jor = new JsonObjectRequest(Request.Method.POST, url, request, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Cancelled before parsing, so the dialog also closes when the reply is
                    // malformed.
                    progressDialog.cancel();


                    try {

                        // Every key is required. A missing key throws before any view is set, so
                        // the views keep their layout text and only the toast appears.
                        String SchemeName = response.get("SchemeName").toString().trim();
                        String Address = response.get("Address").toString().trim();
                        String Email = response.get("Email").toString().trim();
                        String Homepage = response.get("Homepage").toString().trim();
                        String Phone = response.get("Phone").toString().trim();
                        String Country = response.get("Country").toString().trim();

                        Scheme.this.schemeName.setText(SchemeName);
                        Scheme.this.schemeAddress.setText(Address);
                        Scheme.this.schemeEmail.setText(Email);
                        Scheme.this.schemeHomepage.setText(Homepage);
                        Scheme.this.schemePhone.setText(Phone);
                        Scheme.this.schemeCountry.setText(Country);



                    } catch (JSONException e) {
                        Toast.makeText(Scheme.this, "We encountered a problem while processing your request. Please try again", Toast.LENGTH_LONG).show();
                    }




                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.cancel();

                    Toast.makeText(Scheme.this, "We encountered a problem while processing your request. Please try again", Toast.LENGTH_LONG).show();
                }
            }){
            };
            // No retry policy is set here, so Volley's default timeout and retry apply.
            queue.add(jor);
        } catch (Exception e) {
            progressDialog.cancel();

            Toast.makeText(Scheme.this, "We encountered a problem while processing your request. Please try again", Toast.LENGTH_LONG).show();
        }

    }
    /**
     * Runs each time the activity comes to the foreground, including right after onCreate, while
     * the scheme request may still be in flight.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppPreferences preferences = new AppPreferences(Scheme.this);
        if(!preferences.isLoggedIn()) {
            Intent intent = new Intent(Scheme.this, LoginActivity.class);
            startActivity(intent);
            Scheme.this.finish();
        }


    }
}
