/*
 * Shows a form for adding one beneficiary to the member whose number arrives in the launching
 * intent's extras. On create it binds the fields, fills the relationship spinner from a GET
 * request and connects the date-of-birth field to a date picker through the shared calendar.
 * addBeneficiary checks every field, then POSTs the values as JSON and on any server reply opens
 * Beneficiaries with the same extras. The extras must hold "MemberNumber" before either network
 * call runs. The screen finishes whenever it is paused, and sends the user to login on resume if
 * they are no longer logged in.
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

public class AddBeneficiary extends AppCompatActivity {
    /**
     * Starts at the current time in onCreate; the picker opens at this date and updateDateField
     * formats it, so it always holds the last date chosen.
     */
    Calendar calendar;

    Spinner relationshipSpinner;
    AutoCompleteTextView nameField, idNumberField, dobField, allocationField;
    /**
     * Bundle from the launching intent; it is read for "MemberNumber" and passed unchanged to
     * every activity started from here.
     */
    Bundle extras;

    /**
     * Returns as soon as the request is queued; the spinner is filled later in the response
     * callback, one item per "Description" in the order the server sends them.
     */
    public void loadBeneficiaryTypes(){
        // Final because the anonymous listener below adds to it after this method has returned.
        final List beneficiaryTypes = new ArrayList<String>();

        try {
            RequestQueue requestQueue = Volley.newRequestQueue(this);

            // If the extras lack "MemberNumber", get returns null and toString throws; the outer
            // catch turns that into the error toast and no request is sent.
            String url = "https://cicpension.cic.co.ke/cicapp/api/values/beneficiarytypes?memberNumber="+extras.get("MemberNumber").toString();

            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url,
                    null, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    int size = response.length();

                    for(int i = 0; i<size; i++){
                        // An element that is not an object or has no "Description" is skipped, and
                        // the remaining elements are still listed.
                        try {
                            JSONObject item = (JSONObject) response.get(i);
                            String description = item.get("Description").toString();
                            beneficiaryTypes.add(description);
                        }catch (Exception err){

                        }
                    }

                    // An empty array gives an empty spinner, and addBeneficiary then fails when it
                    // reads the selected item.
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(AddBeneficiary.this, android.R.layout.simple_spinner_item, beneficiaryTypes);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    relationshipSpinner.setAdapter(adapter);

                }
            }, new Response.ErrorListener(){
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or HTTP error the spinner keeps no adapter and no relationship
                    // can be chosen.
                    Toast.makeText(AddBeneficiary.this, "We encountered a problem while processing your request. Please try again", Toast.LENGTH_LONG).show();

                }

            });

            requestQueue.add(jsonArrayRequest);

        }catch (Exception err){
            Toast.makeText(AddBeneficiary.this, "We encountered a problem while processing your request. Please try again", Toast.LENGTH_LONG).show();

        }

    }

   /**
    * Locale.US fixes the digits and order, so picking 5 March 2001 writes "03/05/2001", always ten
    * characters.
    */
   public void updateDateField(){
       String myFormat = "MM/dd/yyyy";
       SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
       dobField.setText(sdf.format(calendar.getTime()));
   }

    /**
     * Every check runs even after one fails, so each invalid field shows its own error in a single
     * pass; the request is sent only when none failed.
     */
    public void addBeneficiary(View view){
        Boolean errorFound = false;

        String name = nameField.getText().toString().trim();
        // The trimmed name needs at least five characters, so "Ann" is rejected and "Ann Bo"
        // passes.
        if(name.length() < 5){
            nameField.setError("Please provide a valid beneficiary name");
            errorFound = true;
        }

        String idNO = idNumberField.getText().toString().trim();
        // The ID is optional: an empty value skips the check and is sent as an empty string.
        if(idNO.length() > 0){
            try{
                Integer.parseInt(idNO);
                // A value that parses but has the wrong length is sent to the same catch, so
                // "123456" and "12a4567" both get the same error.
                if((idNO.length() !=7) && (idNO.length() !=8)){
                    throw  new Exception();
                }
            }catch (Exception err){
                idNumberField.setError("Please provide a valid id number");
                errorFound = true;
            }
        }

        String dob = dobField.getText().toString().trim();
        // A date set by the picker is always ten characters, so this mainly rejects an empty
        // field.
        if(dob.length() <6 ){
            dobField.setError("Please provide a valid beneficiary date of birth");
            errorFound = true;
        }

        String allocation = allocationField.getText().toString().trim();
        // Allocation is required: an empty or non-numeric value fails to parse, and the range is 0
        // to 100 inclusive, so "100" passes and "101" or "-1" do not.
        try{
            Integer.parseInt(allocation);

            if((Integer.parseInt(allocation)> 100) || (Integer.parseInt(allocation)< 0))
            {
                throw new Exception();
            }
        }catch (Exception err){
            errorFound = true;
            allocationField.setError("Please provide a valid allocation. Between 0 and 100");
        }


        if(!errorFound){

            // Stays open until the response or error callback runs, or until building the request
            // throws.
            final ProgressDialog pd = new ProgressDialog(this);
            pd.setTitle("Add Beneficiary");
            pd.setMessage("Adding the new beneficiary");
            pd.show();

            try{
                // Throws if the spinner has no selection yet, for example before the types arrive;
                // the catch below closes the dialog and shows a toast.
                String relationship = relationshipSpinner.getSelectedItem().toString();

                RequestQueue requestQueue = Volley.newRequestQueue(this);

                String url = "https://cicpension.cic.co.ke/cicapp/api/values/addBeneficiary";
                final JSONObject jsonObject = new JSONObject();
                jsonObject.put("BeneficiaryName",name);
                jsonObject.put("BeneficiaryId",idNO);
                jsonObject.put("BeneficiaryDateOfBirth",dob);
                // The effective date is sent as the same string as the date of birth.
                jsonObject.put("BeneficiaryEffectiveDate",dob);
                jsonObject.put("Relationship",relationship);
                // Allocation and ID go as the trimmed strings that passed validation, not as
                // numbers.
                jsonObject.put("Allocation",allocation);
                jsonObject.put("MemberNumber", extras.get("MemberNumber"));

                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url,
                        jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        pd.cancel();
                        // Stays null if the reply has no "ReturnText" key.
                        String returnText = null;
                        try {
                            returnText = response.get("ReturnText").toString().trim();
                        }catch (JSONException err){

                        }
                        Toast.makeText(AddBeneficiary.this, returnText, Toast.LENGTH_LONG).show();
                        // Any successful reply leads back to the list, whatever its text; this
                        // form then closes through onPause.
                        Intent intent = new Intent(AddBeneficiary.this, Beneficiaries.class);
                        intent.putExtras(extras);
                        startActivity(intent);

                    }
                }, new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pd.cancel();
                        Toast.makeText(AddBeneficiary.this, "We encountered a problem while processing your request. Please try again", Toast.LENGTH_LONG).show();

                        error.printStackTrace();
                    }

                });

                requestQueue.add(jsonObjectRequest);
            }catch (Exception err){
                pd.cancel();
                Toast.makeText(AddBeneficiary.this, "We encountered a problem while processing your request. Please try again later", Toast.LENGTH_LONG).show();

            }
        }
    }

    /**
     * Views and extras are assigned before loadBeneficiaryTypes, because that call reads extras
     * and its callback writes to relationshipSpinner.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_beneficiary);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Up navigation goes to Beneficiaries with the same extras and closes this form.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AddBeneficiary.this,Beneficiaries.class);
                intent.putExtras(extras);
                startActivity(intent);
                finish();
            }
        });


        relationshipSpinner = (Spinner) findViewById(R.id.relationship);
        nameField = (AutoCompleteTextView) findViewById(R.id.bname);
        idNumberField = (AutoCompleteTextView) findViewById(R.id.idNumber);
        dobField = (AutoCompleteTextView) findViewById(R.id.dob);
        allocationField = (AutoCompleteTextView) findViewById(R.id.allocation);
        extras = this.getIntent().getExtras();

        loadBeneficiaryTypes();

        calendar = Calendar.getInstance();
        // Writes the picked day into the shared calendar; monthOfYear is zero-based, as
        // Calendar.MONTH expects, so no shift is needed.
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

        dobField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens at the calendar's date: today the first time, then the last date picked.
                new DatePickerDialog(AddBeneficiary.this, date, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }

    /**
     * Finishing on every pause takes this form off the back stack once another activity opens, so
     * values typed but not sent are lost.
     */
    @Override
    public void onPause(){
        super.onPause();
        finish();
    }


    /**
     * Runs on every return to the foreground, so logging out elsewhere closes this form in favour
     * of the login screen.
     */
    @Override
    public void onResume(){
        super.onResume();

        AppPreferences appPreferences= new AppPreferences(this);
        if(!appPreferences.isLoggedIn()){
            Intent intent = new Intent(AddBeneficiary.this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Clears the inputs and opens the list with the same extras; the form itself closes through
     * onPause.
     */
    public void reset(View view){
        nameField.setText(null);
        idNumberField.setText(null);
        dobField.setText(null);
        allocationField.setText(null);

        Intent intent = new Intent(AddBeneficiary.this, Beneficiaries.class);
        intent.putExtras(extras);
        startActivity(intent);
    }

}
