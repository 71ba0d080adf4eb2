/*
 * Lets a member edit one beneficiary record whose current values arrive in the launching intent's
 * extras. onCreate copies those extras into the form, starts loadRelationships to fill the
 * relationship spinner from the server, and wires a date picker that writes through
 * updateDateField. editBeneficiary validates every field, then posts the new values together with
 * the previous identifiers and returns to Beneficiaries with the same extras. The extras bundle is
 * the state every method reads, so it must be set before any of them runs; onPause finishes the
 * activity, so leaving it always discards unsaved edits.
 */
package com.raldetec.dynasoft.cicmobileapp;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.raldetec.dynafost.cicmobileapp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Edit_Beneficiary extends AppCompatActivity {

    /**
     * Filled asynchronously by loadRelationships; it holds no items, and so no selection, until
     * that response arrives.
     */
    Spinner relationshipSpinner;
    AutoCompleteTextView nameInput;
    AutoCompleteTextView idInput;
    AutoCompleteTextView dobInput;
    AutoCompleteTextView allocationInput;
    /**
     * Intent extras from the caller, assigned in onCreate; every method reads them and each screen
     * opened from here receives them unchanged.
     */
    Bundle extras;
    /**
     * Backs the date picker: it starts at the current time and keeps the last picked date, so
     * reopening the dialog shows that date.
     */
    Calendar calendar;

    /**
     * Fetches the relationship types for the member in the extras. On success it binds their
     * Description values to the spinner and preselects the beneficiary's current relationship by
     * matching its text. It runs asynchronously, and a network failure leaves the spinner empty
     * and shows a toast.
     */
    public void loadRelationships() {
        final List<String> descriptions = new ArrayList<>();
        try {
            // Instantiate the RequestQueue.
            RequestQueue queue = Volley.newRequestQueue(Edit_Beneficiary.this);
            String url = "https://portal.example/mobileapp/api/values/beneficiarytypes?memberNumber=" + extras.get("MemberNumber").toString();

            // Request the list of relationship types from the provided URL.
            JsonArrayRequest jsArrRequest
                    = new JsonArrayRequest
                    (Request.Method.GET, url, null,
                            new Response.Listener<JSONArray>() {
                                @Override
                                public void onResponse(JSONArray response) {
                                    int num = response.length();

                                    List<String> records = new ArrayList<>();
                                    String description;
                                    // Entries that are not objects or lack a Description are
                                    // skipped silently, so the spinner may hold fewer items than
                                    // the response.
                                    for (int i = 0; i<num; i++)
                                    {
                                        try {
                                            JSONObject obj = (JSONObject) (response.get(i));
                                            description = obj.get("Description").toString();

                                            descriptions.add(description);
                                        } catch (Exception ex) {

                                        }
                                    }

                                    ArrayAdapter adapter = new ArrayAdapter(Edit_Beneficiary.this,android.R.layout.simple_spinner_item,descriptions);
                                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    relationshipSpinner.setAdapter(adapter);
                                    // Wrapped because the BeneficiaryRelationship extra may be
                                    // missing; the spinner then keeps its default first item.
                                    try {
                                        relationshipSpinner.setSelection(adapter.getPosition(extras.get("BeneficiaryRelationship").toString()));
                                    } catch (Exception ex) {

                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            Toast.makeText(Edit_Beneficiary.this, "We encountered a problem while processing your request. Please try again", Toast.LENGTH_LONG).show();

                        }
                    }
                    ) {
                    };
            // Add the request to the RequestQueue.
            queue.add(jsArrRequest);
        } catch (Exception ex) {
            Toast.makeText(Edit_Beneficiary.this, "We encountered a problem while processing your request. Please try again", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Writes the picker's date into the birth-date field as zero-padded month/day/year in the US
     * locale, e.g. 2 March 1990 becomes 03/02/1990.
     */
    public void updateDateField() {
        String myFormat = "MM/dd/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        dobInput.setText(sdf.format(calendar.getTime()));
    }

    /**
     * Button handler that runs every check before deciding, so each invalid field shows its own
     * error at once. It submits only when all checks pass; otherwise nothing is sent.
     */
    public void editBeneficiary(View view) {
        Boolean valid = true;
        String benefeciaryName = nameInput.getText().toString().trim();
        // Names shorter than five characters after trimming are rejected.
        if (benefeciaryName.length() < 5) {
            nameInput.setError("Please provide a valid beneficiary name");
            valid = false;
        }
        String idNumber = idInput.getText().toString().trim();
        // The id number is optional: an empty value skips the check and is sent as an empty
        // string. A non-empty value must parse as an int and be 7 or 8 characters long, e.g.
        // 1234567 passes and 123456 fails.
        if (idNumber.length()>0) {
        try {
            Integer.parseInt(idNumber);
            if (! (idNumber.length() == 7 || idNumber.length() == 8)) {
                throw new Exception();
            }
        } catch (Exception ex) {
            idInput.setError("Please provide a valid id number");
            valid = false;
        }
        }
        String dob = dobInput.getText().toString().trim();
        // Only the length is checked here, not the date itself; a date set through the picker
        // always gives ten characters.
        if (dob.length() < 6) {
            dobInput.setError("Please provide a valid beneficiary date of birth");
            valid = false;
        }
        String allocation = allocationInput.getText().toString().trim();
        // Allocation must be a whole number from 0 to 100 inclusive. Empty or decimal text fails
        // parsing and gets the same error.
        try {
            Integer.parseInt(allocation);
            if (Integer.parseInt(allocation) > 100 || Integer.parseInt(allocation) < 0 ) {
                throw new Exception();
            }
        } catch (Exception ex) {
            valid = false;
            allocationInput.setError("Please provide a valid allocation. Between 0 and 100");
        }

        if (valid) {
            final ProgressDialog progress = new ProgressDialog(this);
            progress.setTitle("Edit Beneficiary");
            progress.setMessage("Please wait as we submit your request");
            progress.show();

            try {
                // Until loadRelationships has delivered, the spinner has no selected item and this
                // line throws. Control then lands in the catch below, which closes the progress
                // dialog.
                final String relationship = relationshipSpinner.getSelectedItem().toString();

                // Instantiate the RequestQueue.
                RequestQueue queue = Volley.newRequestQueue(Edit_Beneficiary.this);
                String url = "https://portal.example/mobileapp/api/values/editBeneficiary";
                JSONObject body = new JSONObject();
                body.put("BeneficiaryName", benefeciaryName);
                body.put("BeneficiaryId", idNumber);
                body.put("BeneficiaryDateOfBirth", dob);
                // The birth date is sent as both the date of birth and the effective date.
                body.put("BeneficiaryEffectiveDate", dob);
                body.put("Relationship", relationship);
                body.put("Allocation", allocation);
                // The member number and the Previous values come from the extras, not the form, so
                // they describe the record as it was when this screen opened.
                body.put("MemberNumber", extras.get("MemberNumber"));
                body.put("LineNoPrevious", extras.get("LineNo"));
                body.put("NamePrevious", extras.get("BeneficiaryName"));
                body.put("BeneficiaryPrevious", extras.get("BeneficiaryRelationship"));

                // Post the edited beneficiary to the provided URL.
                JsonObjectRequest jsObjRequest = new JsonObjectRequest
                        (Request.Method.POST, url, body,
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        // The server's ReturnText is shown as it is. Whatever it
                                        // says, the user is returned to the beneficiaries list,
                                        // and onPause then finishes this screen.
                                        progress.cancel();
                                        String approved = null;
                                        try {
                                            approved = response.get("ReturnText").toString().trim();

                                        } catch (JSONException e) {

                                        }
                                        Toast.makeText(Edit_Beneficiary.this, approved, Toast.LENGTH_LONG).show();

                                        Intent beneficiaries = new Intent(Edit_Beneficiary.this, Beneficiaries.class);
                                        beneficiaries.putExtras(extras);
                                        startActivity(beneficiaries);
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                progress.cancel();
                                Toast.makeText(Edit_Beneficiary.this, "We encountered a problem while processing your request. Please try again", Toast.LENGTH_LONG).show();

                            }
                        }
                        ) {
                        };
                // Add the request to the RequestQueue.
                queue.add(jsObjRequest);
            } catch (Exception ex) {
                progress.cancel();
                Toast.makeText(Edit_Beneficiary.this, "We encountered a problem while processing your request. Please try again", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit__beneficiary);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        myToolbar.setNavigationOnClickListener(new View.OnClickListener()  {

            @Override
            public void onClick(View view) {
                Intent beneficiaries = new Intent(Edit_Beneficiary.this, Beneficiaries.class);
                beneficiaries.putExtras(extras);
                startActivity(beneficiaries);
                finish();

            }
        });

        relationshipSpinner = findViewById(R.id.relationship);
        nameInput = findViewById(R.id.bname);
        idInput = findViewById(R.id.idNumber);
        dobInput = findViewById(R.id.dob);
        allocationInput = findViewById(R.id.allocation);
        extras = getIntent().getExtras();
        // Starts the asynchronous fetch; the fields below are filled at once without waiting for
        // it.
        loadRelationships();
        nameInput.setText(extras.get("BeneficiaryName").toString());
        String id = extras.get("BeneficiaryId").toString();
        // An id of "0" is treated as no id and leaves the field empty, which editBeneficiary then
        // accepts because the id is optional.
        if (!id.equalsIgnoreCase("0")) {
            idInput.setText(id);
        }
        dobInput.setText(extras.get("BeneficiaryDob").toString());
        // The allocation extra may carry a fraction; parsing it as a double and casting truncates
        // it, e.g. "25.0" shows 25 and "33.7" shows 33.
        int all = (int) Double.parseDouble(extras.get("BeneficiaryAllocation").toString());
        allocationInput.setText(all+"");

        calendar = Calendar.getInstance();
        // Each picked date is stored in calendar before formatting. monthOfYear is zero-based like
        // Calendar.MONTH, so it is set unchanged.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateDateField();
            }

        };

        dobInput.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The dialog opens on the calendar's current values, which are today's date until
                // a date has been picked.
                new DatePickerDialog(Edit_Beneficiary.this, date, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }

    /**
     * Finishing on every pause keeps this screen off the back stack, so returning to it requires
     * launching it again with extras.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        finish();
    }

    /**
     * Runs on first display as well as on each return, sending the user to login whenever
     * AppPreferences reports a logged-out state.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppPreferences appPreferences = new AppPreferences(this);
        if (!appPreferences.isLoggedIn()) {
            Intent myIntent = new Intent(Edit_Beneficiary.this, LoginActivity.class);
            startActivity(myIntent);
            finish();
        }
    }

    /**
     * Discards any edits by reopening the beneficiaries list with the same extras; onPause then
     * finishes this activity.
     */
    public void reset(View view) {
        Intent myIntent = new Intent(Edit_Beneficiary.this, Beneficiaries.class);
        myIntent.putExtras(extras);
        startActivity(myIntent);
    }

}
