/*
 * Shows the member's profile. The name comes straight from the launching intent's extras, and the
 * remaining details come from a POST that sends the member number and password from those extras.
 * A progress dialog stays up until the request succeeds, fails or cannot be built. The same extras
 * bundle is passed on to the home screen and to the edit-profile screen.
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.json.JSONException;
import org.json.JSONObject;

public class Profile extends AppCompatActivity {
    /**
     * The intent extras: Name is displayed, MemberNumber and Password are sent, and the whole
     * bundle is forwarded when navigating.
     */
    Bundle extras;
    TextView nameView, memberNumberView, idNumberView, emailView, dobView, phoneView, schemeJoinDateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); setContentView(R.layout.activity_profile);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar); setSupportActionBar(toolbar); getSupportActionBar().setDisplayHomeAsUpEnabled(true); getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back to HomeActivity with the same extras and finishes, so Profile is
                // removed from the back stack.
                Intent intent = new Intent(Profile.this, HomeActivity.class);
                intent.putExtras(extras); startActivity(intent); finish();
            }
        });

        FloatingActionButton editProfile = (FloatingActionButton)findViewById(R.id.edit);
        editProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the edit screen without finishing, so Back returns here.
                Intent intent = new Intent(Profile.this, Edit_Profile.class);
                intent.putExtras(extras); startActivity(intent);
            }
        });

        nameView = (TextView)findViewById(R.id.name); memberNumberView = (TextView)findViewById(R.id.memberNo); idNumberView = (TextView)findViewById(R.id.idNumber);
        emailView = (TextView)findViewById(R.id.email); dobView = (TextView)findViewById(R.id.dob); phoneView = (TextView)findViewById(R.id.phone);
        schemeJoinDateView = (TextView)findViewById(R.id.scheme_join_date);

        // Extras are read only here, after both click listeners were created. This is fine because
        // the listeners read the field when clicked, not when created.
        extras = getIntent().getExtras(); nameView.setText(extras.get("Name").toString());

        // Blocks the view while loading; every outcome below cancels it.
        final ProgressDialog progressDialog = new ProgressDialog(this); progressDialog.setTitle("Profile");
        progressDialog.setMessage("Loading your profile"); progressDialog.show();
        try {
            RequestQueue queue = Volley.newRequestQueue(this); JSONObject jsonBody = new JSONObject();
            // Missing extras or keys throw here and reach the outer catch, which dismisses the
            // dialog.
            String memberNumber = extras.get("MemberNumber").toString(); String password = extras.get("Password").toString();
            jsonBody.put("MemberNumber", memberNumber); jsonBody.put("Password", password);
            String url = "https://pensions.example/mobileapp/api/values/login2";
            JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, jsonBody, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    // The dialog is dismissed before parsing, so a parse failure still clears it.
                    progressDialog.cancel();
                    try {
                        // Every key read up to the next line must be present. A missing one throws
                        // before any view is set, leaving all the detail fields blank.
                        jsonObject.get("Name").toString().trim(); String memberNumber = jsonObject.get("MemberNumber").toString().trim();
                        String idNumber = jsonObject.get("Idnumber").toString().trim(); String email = jsonObject.get("Email").toString().trim();
                        String dob = jsonObject.get("DateOfBirth").toString().trim(); String phone = jsonObject.get("PhoneNumber").toString().trim();
                        memberNumberView.setText(memberNumber);idNumberView.setText(idNumber);emailView.setText(email);
                        // SchemeJoinDate is read last. If it is missing, the fields set just
                        // before it stay filled and only the join date stays empty.
                        dobView.setText(dob); phoneView.setText(phone);schemeJoinDateView.setText(jsonObject.get("SchemeJoinDate").toString().trim());
                    } catch (JSONException e) {
                        Toast.makeText(Profile.this, "We encountered a problem while processing your request. Please try again", Toast.LENGTH_LONG).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On network or HTTP errors the dialog closes and only the name from the
                    // extras is shown.
                    progressDialog.cancel();
                    Toast.makeText(Profile.this, "We encountered a problem while processing your request. Please try again", Toast.LENGTH_LONG).show();
                }
            });
            queue.add(req);
        } catch (Exception q) {
            progressDialog.cancel();
            Toast.makeText(this, "We encountered a problem while processing your request. Please try again", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        AppPreferences appPreferences=new AppPreferences(this);
        // When the stored preferences report no login, the screen redirects to LoginActivity and
        // finishes itself.
        if(!appPreferences.isLoggedIn()){ startActivity(new Intent(Profile.this, LoginActivity.class));finish(); }
    }
}
