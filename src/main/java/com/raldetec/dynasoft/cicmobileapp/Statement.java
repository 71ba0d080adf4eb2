/*
 * Requests an account statement for a date range. The user picks From and To dates in date pickers
 * opened from either the buttons or the text fields, and each pick is written into its field as
 * MM/dd/yyyy. getStatement posts the member number and both field texts to a statement endpoint,
 * shows the reply's Status in an alert and then clears the dates. Both pickers share one Calendar,
 * so each opens at the date last picked in either field. Toolbar navigation and the onResume login
 * check work as on the other member screens.
 */
package com.raldetec.dynasoft.cicmobileapp;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.raldetec.dynafost.cicmobileapp.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Statement extends AppCompatActivity {
    Bundle extras;
    /**
     * The one Calendar used by both pickers. It holds the last date picked and starts at the
     * current time from onCreate.
     */
    Calendar calendar;


    EditText fromText;
    EditText toText;

    ImageButton fromButton;
    ImageButton toButton;




    /**
     * Formats with Locale.US so digits and separators do not change with the device locale.
     * Calendar.MONTH 2 with day 5 gives "03/05/" followed by the four-digit year, because MONTH
     * counts from zero and MM from one.
     */
    public void setFromDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);


        fromText.setText(sdf.format(calendar.getTime()));

    }

    public void setToDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);


        toText.setText(sdf.format(calendar.getTime()));

    }

    /**
     * The dates are not checked: an empty field is sent as an empty string, and the From date may
     * come after the To date.
     */
    public void getStatement(View view) {


        final ProgressDialog progressDialog = new ProgressDialog(Statement.this);
        progressDialog.setTitle("Statement");
        progressDialog.setMessage("Sending Statement Request");


        try {
            RequestQueue queue = Volley.newRequestQueue(Statement.this);
            progressDialog.show();
            JSONObject request = new JSONObject();

            // Puts the extra as the raw object rather than its string form, under the key
            // CustomerNumber.
            request.put("CustomerNumber", extras.get("MemberNumber"));

            request.put("FromDate", fromText.getText().toString().trim());
            request.put("ToDate", toText.getText().toString().trim());

            String url = "https://members.northwind.example/mobileapp/api/values/sendStatement";

            JsonObjectRequest jor = new JsonObjectRequest(Request.Method.POST, url, request, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    progressDialog.dismiss();
                    String Status = null;

                    try {
                        // If the reply has no Status, Status stays null and the alert opens with
                        // no message.
                        Status = response.get("Status").toString().trim();

                    } catch (JSONException e) {

                    }
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Statement.this);
                    alertDialogBuilder.setMessage(Status);
                    alertDialogBuilder.setTitle("Statement");
                    alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                    // Clears only the text fields; calendar keeps the last picked date for the
                    // next picker.
                    Statement.this.fromText.setText(null);
                    Statement.this.toText.setText(null);



                }
            },new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    Toast.makeText(Statement.this, "We encountered a problem while processing your request. Please try again", Toast.LENGTH_LONG).show();
                }
            }){
            };

            // No retry policy is set, so Volley's default timeout and retry apply.
            queue.add(jor);

        } catch (Exception e) {
            progressDialog.dismiss();
            Toast.makeText(Statement.this, "We encountered a problem while processing your request. Please try again", Toast.LENGTH_LONG).show();

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extras = getIntent().getExtras();
        setContentView(R.layout.activity_statement);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        extras = getIntent().getExtras();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Statement.this, HomeActivity.class);
                intent.putExtras(extras);
                startActivity(intent);
                Statement.this.finish();

            }
        });

        fromButton = (ImageButton)findViewById(R.id.from_button);
        toButton = (ImageButton)findViewById(R.id.to_button);

        calendar = Calendar.getInstance();
        fromText = (EditText)findViewById(R.id.from_text);
        toText = (EditText)findViewById(R.id.to_text);

        // monthOfYear counts from zero like Calendar.MONTH, so it is stored unchanged before
        // formatting.
        final DatePickerDialog.OnDateSetListener fromDate = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                Statement.this.setFromDate();

            }

        };

        final DatePickerDialog.OnDateSetListener toDate = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                Statement.this.setToDate();

            }

        };
        // The button and the text field of each date open the same picker, always starting at
        // calendar's current value.
        fromButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(Statement.this, fromDate, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        fromText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(Statement.this, fromDate, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        toButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(Statement.this, toDate, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        toText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(Statement.this, toDate, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

    }
    /**
     * Runs on every return to the foreground. Without a login it replaces this screen with
     * LoginActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppPreferences preferences = new AppPreferences(Statement.this);
        if(!preferences.isLoggedIn()) {
            Intent intent = new Intent(Statement.this, LoginActivity.class);
            startActivity(intent);
            Statement.this.finish();
        }


    }
}
