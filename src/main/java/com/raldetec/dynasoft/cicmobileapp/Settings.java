/*
 * Changes the member's password. resetPass validates three fields, then posts them with the member
 * number from the intent extras. A reply whose Message begins with "success" stores the new
 * password in the extras, sets the AppPreferences flag and reopens HomeActivity. The activity
 * finishes itself in onPause, onResume sends a logged-out user to LoginActivity, and toolbar
 * navigation returns to HomeActivity with the same extras.
 */
package com.raldetec.dynasoft.cicmobileapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.raldetec.dynafost.cicmobileapp.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Settings extends AppCompatActivity {
    EditText currentPassword;
    EditText newPassword;
    EditText confirmPassword;
    /**
     * A shared bundle that the success handler changes in place before passing it on.
     */
    Bundle extras;

    public void clearFields() {
        currentPassword.setText(null);
        newPassword.setText(null);
        confirmPassword.setText(null);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        extras = getIntent().getExtras();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =  new Intent(Settings.this, HomeActivity.class);
                intent.putExtras(extras);
                startActivity(intent);
                Settings.this.finish();

            }
        });

        currentPassword = (EditText)findViewById(R.id.currentPassword);
         newPassword = (EditText)findViewById(R.id.newpassword);
         confirmPassword = (EditText)findViewById(R.id.confirmpassword);


    }

    /**
     * Any pause finishes the activity, including opening another screen, so coming back needs a
     * new launch and starts with empty fields.
     */
    @Override
    public void onPause() {
        super.onPause();
        this.finish();
    }


    @Override
    public void onResume() {
        super.onResume();
        AppPreferences preferences = new AppPreferences(Settings.this);
        if(!preferences.isLoggedIn()) {
            Intent intent = new Intent(Settings.this, LoginActivity.class);
            startActivity(intent);
            Settings.this.finish();
        }


    }

    /**
     * Checks in order and reports only the first failure: with a current password of "abc", only
     * that field gets an error. Each password needs 4 or more characters after trimming, and new
     * and confirm must match exactly, case included.
     */
    public void resetPass(View view) {
        final String curr = currentPassword.getText().toString().trim();
        final String newpass = newPassword.getText().toString().trim();
        String conpass = confirmPassword.getText().toString().trim();

        Boolean cancel = false;

        if(curr.length()<4) {
            cancel = true;
            currentPassword.setError("Password must be at least 4 characters");


        } else if(newpass.length()<4) {
            cancel = true;
            newPassword.setError("Password must be at least 4 characters");


        } else if(conpass.length()<4) {
            cancel = true;
            confirmPassword.setError("Password must be at least 4 characters");

        } else if(!newpass.equals(conpass)) {
            cancel = true;
            confirmPassword.setError("Confirm password does not match new password");
        }
        if(!cancel) {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(false);
            progressDialog.setMessage("Please wait.....");
            progressDialog.setTitle("We are submitting your request");
            // Not cancelable, so the user cannot dismiss the dialog while the request runs.
            progressDialog.setCancelable(false);
            progressDialog.show();



            try {
                RequestQueue queue = Volley.newRequestQueue(Settings.this);
                JSONObject request = new JSONObject();



                // Throws if the extras lack MemberNumber; the catch below then cancels the dialog
                // and shows a toast.
                request.put("MemberNumber", extras.get("MemberNumber").toString());
                request.put("CurrentPassword", curr);
                request.put("NewPassword", newpass);
                request.put("ConfirmPassword", conpass);

                String url = "https://members.northwind.example/mobileapp/api/values/resetPass";
                JsonObjectRequest jor = new JsonObjectRequest(Request.Method.POST, url, request, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Fields are cleared as soon as any reply arrives, whatever its status.
                        Settings.this.clearFields();


                        try {
                            String Message = response.get("Message").toString().trim();

                            // The first piece is the status and the second is the text to show.
                            // "success%Password changed" opens HomeActivity and shows "Password
                            // changed" as a toast.
                            String[] mess = Message.split("%");

                            if(mess[0].equals("success")) {
                                // HomeActivity receives ChangedPassword and the new Password in
                                // the extras, so later screens that post Password send the new
                                // one.
                                extras.putString("ChangedPassword", "TRUE");
                                extras.putString("Password", newpass);

                                AppPreferences preferences = new AppPreferences(Settings.this);
                                preferences.setFlag(true);


                                Intent intent = new Intent(Settings.this, HomeActivity.class);
                                intent.putExtras(extras);
                                startActivity(intent);
                                Settings.this.finish();
                            }
                            // Shown for every status, not only on success.
                            Toast.makeText(Settings.this, mess[1], Toast.LENGTH_LONG).show();

                            progressDialog.cancel();

                        } catch (JSONException e) {
                            progressDialog.cancel();

                        }
                        progressDialog.cancel();


                    }
                },new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.cancel();
                        Toast.makeText(Settings.this, "We encountered a problem while processing your request. Please try again", Toast.LENGTH_LONG).show();

                    }
                }){
                };
                queue.add(jor);
                // Timeout of 2500 ms with up to 200 retries. Multiplier 1 keeps each retry's
                // timeout at 2500 ms.
                jor.setRetryPolicy(new DefaultRetryPolicy(
                        2500,
                        200,
                        1f));
            } catch (Exception e) {
                progressDialog.cancel();
                Toast.makeText(Settings.this, "We encountered a problem while processing your request. Please try again", Toast.LENGTH_LONG).show();

            }

        }
    }
}
