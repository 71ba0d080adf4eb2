/*
 * Registers members through two forms held in a ViewSwitcher, one for new members and one for
 * existing members. register validates the new-member fields and posts them as JSON to a sign-up
 * endpoint, while resetPass does the same for the existing-member fields against a second
 * endpoint. Both show a progress dialog while the Volley request runs, then show the server's
 * ReturnText in an alert or a toast on failure, and clear the fields. showExistingMember and
 * showNewMember flip the switcher and also clear the fields. Every method relies on onCreate
 * having bound the views first.
 */
package com.raldetec.dynasoft.cicmobileapp;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AlertDialog;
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

/**
 * Every view field starts null and is bound once in onCreate, so the public handlers work only
 * after the layout is set.
 */
public class Register extends AppCompatActivity {
    /**
     * Fields of the new-member form, read by register.
     */
    AutoCompleteTextView firstName;
    AutoCompleteTextView middleName;
    AutoCompleteTextView lastName;
    AutoCompleteTextView idNumber;
    AutoCompleteTextView email;
    AutoCompleteTextView mobileNumber;
    AutoCompleteTextView existingReferral;

    /**
     * Fields of the existing-member form, read by resetPass; formSwitcher and heading control
     * which form shows.
     */
    AutoCompleteTextView memberNumber;
    AutoCompleteTextView existingIdNumber;
    AutoCompleteTextView newReferral;
    ViewSwitcher formSwitcher;
    TextView heading;
    /**
     * Empties both forms, not only the visible one, so the hidden form keeps no stale input after
     * a switch or a finished request.
     */
    public void clearFields() {
        firstName.setText(null);
        middleName.setText(null);
        lastName.setText(null);
        idNumber.setText(null);
        email.setText(null);
        mobileNumber.setText(null);
        existingReferral.setText(null);
        memberNumber.setText(null);
        existingIdNumber.setText(null);
        newReferral.setText(null);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every id looked up below must exist in this layout; otherwise findViewById returns null
        // and the first use of that field throws.
        setContentView(R.layout.activity_register2);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar is non-null here only because the toolbar was just installed as the
        // action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        firstName = (AutoCompleteTextView)findViewById(R.id.first_name);
        middleName = (AutoCompleteTextView)findViewById(R.id.middle_name);
        lastName = (AutoCompleteTextView) findViewById(R.id.last_name);
        idNumber = (AutoCompleteTextView)findViewById(R.id.id_number);
        email = (AutoCompleteTextView)findViewById(R.id.email);
        mobileNumber = (AutoCompleteTextView)findViewById(R.id.mobile_number);
        existingReferral = (AutoCompleteTextView)findViewById(R.id.referral2);

        formSwitcher = (ViewSwitcher)findViewById(R.id.switchView);
        heading = (TextView)findViewById(R.id.heading);
        memberNumber = (AutoCompleteTextView)findViewById(R.id.member_number);
        existingIdNumber = (AutoCompleteTextView)findViewById(R.id.id_number2);
        newReferral = (AutoCompleteTextView)findViewById(R.id.referral);


    }

    /**
     * Runs every check instead of stopping at the first one, so each invalid field gets its own
     * error at once. Middle name and referral are not checked and may be sent empty.
     */
    public void register(View view) {
        String FirstName = firstName.getText().toString().trim();
        String MiddleName = middleName.getText().toString().trim();
        String LastName = lastName.getText().toString().trim();
        String IdNumber = idNumber.getText().toString().trim();
        String Email = email.getText().toString().trim();
        String MobileNumber = mobileNumber.getText().toString().trim();
        String Referral = existingReferral.getText().toString().trim();

        // Collects the outcome of all checks; any single failure blocks the request.
        Boolean cancel = false;

        // Names need at least 3 characters after trimming, so "Al" is rejected and "Ali" passes.
        if(FirstName.length()<3) {
            cancel = true;
            firstName.setError("Please provide a valid first name");

        }
        if(LastName.length()<3) {
            cancel = true;
            lastName.setError("Please provide a valid last name");

        }
        // ID length must be 6 to 8 inclusive: "12345" fails and "1234567" passes. Only the length
        // is checked, not the characters.
        if(IdNumber.length()<6||IdNumber.length()>8) {
            cancel = true;
            idNumber.setError("Please provide a valid id number");

        }
        // Both email checks set the same message, so an address failing both shows one error.
        // "a@b" fails on length, "abcd" fails on the missing '@', and "ab@c" passes.
        if(Email.length()<4) {
            cancel = true;
            email.setError("Please provide a valid email address");

        }
        if(!Email.contains("@")) {
            cancel = true;
            email.setError("Please provide a valid email address");

        }
        // Mobile number length must be 10 to 15 inclusive, and the characters are not checked.
        if(MobileNumber.length()<10 || MobileNumber.length() > 15) {
            cancel = true;
            mobileNumber.setError("Please provide a valid mobile number");

        }
        if(!cancel) {
            // Final so the callbacks can reach it; the success, error and exception paths each
            // cancel it.
            final ProgressDialog progressDialog = new ProgressDialog(Register.this);
            progressDialog.setTitle("User Signup");
            progressDialog.setMessage("We are creating your account");
            progressDialog.show();

            try {
                // Builds a new request queue for every submission.
                RequestQueue queue = Volley.newRequestQueue(Register.this);
                JSONObject object = new JSONObject();
                object.put("FirstName", FirstName);
                object.put("MiddleName", MiddleName);
                object.put("LastName", LastName);
                object.put("IdNumber", IdNumber);
                object.put("Email", Email);
                object.put("MobileNumber", MobileNumber);
                object.put("ReferralCode",Referral);

                String url = "https://members.northwind.example/mobileapp/api/values/signupNew";
                // Volley delivers both listeners on the main thread, so they can touch views and
                // dialogs directly.
                JsonObjectRequest jor = new JsonObjectRequest(Request.Method.POST, url, object, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        String ReturnText = null;

                        try {
                            // A reply without ReturnText throws JSONException and is treated like
                            // a network failure.
                            ReturnText = response.get("ReturnText").toString().trim();

                        } catch (JSONException e) {
                            progressDialog.cancel();
                            Toast.makeText(Register.this, "We encountered a problem while processing your request. Please try again", Toast.LENGTH_LONG).show();
                            return;
                        }
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Register.this);
                        // Shows the text in full, unlike resetPass, which shows only the part
                        // after the first '%'.
                        alertDialogBuilder.setMessage(ReturnText);
                        alertDialogBuilder.setTitle("Northwind");
                        // The listener is empty; pressing the button just dismisses the alert, as
                        // AlertDialog buttons do by default.
                        alertDialogBuilder.setPositiveButton("Got It", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });

                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                        // Fields are cleared whatever ReturnText says, so a rejected sign-up has
                        // to be typed again.
                        Register.this.clearFields();

                        progressDialog.cancel();



                    }
                },new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.cancel();
                        Toast.makeText(Register.this, "We encountered a problem while processing your request. Please try again", Toast.LENGTH_LONG).show();
                    }
                }){
                };
                // Timeout of 2500 ms, 0 retries and backoff multiplier 1 give a single attempt
                // that reaches the error listener after 2.5 seconds without a reply.
                jor.setRetryPolicy(new DefaultRetryPolicy(
                        2500,
                        0,
                        1f));
                queue.add(jor);
            } catch (Exception e) {
                progressDialog.cancel();
                Toast.makeText(Register.this, "We encountered a problem while processing your request. Please try again", Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Unlike register, the checks stop at the first failure (else-if), and focusView records that
     * field. Member number needs 4 or more characters and ID 6 or more, with no upper limit, and
     * the referral is optional.
     */
    public void resetPass(View view) {
        String MemberNumber = memberNumber.getText().toString().trim();
        String IdNumber = existingIdNumber.getText().toString().trim();
        String Referral = newReferral.getText().toString().trim();

        Boolean cancel = false;

        View focusView = null;
        if(MemberNumber.length()<4) {
            cancel = true;
            memberNumber.setError("Please provide a valid member No");
            focusView = memberNumber;

        } else if(IdNumber.length()<6) {
            cancel = true;
            existingIdNumber.setError("Please provide a valid id number");
            focusView = existingIdNumber;


        }

        // focusView is non-null whenever cancel is true, because each failing branch sets both.
        if(cancel) {
            focusView.requestFocus();

        } else {
            final ProgressDialog progressDialog = new ProgressDialog(Register.this);
            progressDialog.setTitle("Configuring your account");
            progressDialog.setMessage("Please wait as we configure your account");
            progressDialog.show();

            try {
                RequestQueue queue = Volley.newRequestQueue(Register.this);
                JSONObject object = new JSONObject();
                object.put("MemberNumber", MemberNumber);
                object.put("IdNumber", IdNumber);
                object.put("ReferalCode", Referral);

                String url = "https://members.northwind.example/mobileapp/api/values/signupExisting";
                JsonObjectRequest jor = new JsonObjectRequest(Request.Method.POST, url, object, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        String ReturnText = null;

                        try {
                            ReturnText = response.get("ReturnText").toString().trim();

                        } catch (JSONException e) {
                            progressDialog.cancel();
                            Toast.makeText(Register.this, "We encountered a problem while processing your request. Please try again", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // the text after the first '%' is the message to show
                        String[] split = ReturnText.split("%");
                        // Falls back to the whole text when there is no '%'. For "OK%Account
                        // ready%x" the split gives three pieces and only "Account ready" is shown.
                        String Message = ReturnText;
                        if(split.length>1) {

                            Message = split[1];
                        }

                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Register.this);
                        alertDialogBuilder.setMessage(Message);
                        alertDialogBuilder.setTitle("Northwind");
                        alertDialogBuilder.setPositiveButton("Got It", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });

                        // Opens LoginActivity and finishes this activity so that Back does not
                        // return to the registration forms.
                        alertDialogBuilder.setNegativeButton("Log In", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Register.this, LoginActivity.class);
                                startActivity(intent);
                                Register.this.finish();

                            }
                        });

                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                        Register.this.clearFields();
                        progressDialog.cancel();



                    }
                },new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.cancel();
                        Toast.makeText(Register.this, "We encountered a problem while processing your request. Please try again", Toast.LENGTH_LONG).show();
                    }
                }){
                };
                // Same single-attempt, 2.5 second policy as in register.
                jor.setRetryPolicy(new DefaultRetryPolicy(
                        2500,
                        0,
                        1f));
                queue.add(jor);
            } catch (Exception e) {
                progressDialog.cancel();
                Toast.makeText(Register.this, "We encountered a problem while processing your request. Please try again", Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * A ViewSwitcher has two children, so showNext moves to the other form. The id check makes
     * repeated taps do nothing once the existing-member form is showing.
     */
    public void showExistingMember(View view) {
        View child = formSwitcher.getCurrentView();
        if(child.getId() == R.id.newMember) {
            formSwitcher.showNext();
            heading.setText("Existing Member Registration");
            this.clearFields();
        }
    }
    /**
     * Mirror of showExistingMember and keyed on the other child's id, exitingMember, spelled as it
     * is in the layout.
     */
    public void showNewMember(View view) {
        View child = formSwitcher.getCurrentView();
        if(child.getId() == R.id.exitingMember) {
            formSwitcher.showNext();
            heading.setText("New Member Registration");
            this.clearFields();
        }
    }
}
