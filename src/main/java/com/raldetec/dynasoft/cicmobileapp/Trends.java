/*
 * Shows one member's contributions and fund value for a year as two line charts. onCreate reads
 * the launch extras, whose MemberNumber and Password go into the query, sets up the toolbar and
 * calls refreshYear for the current year. The floating button lets the user pick another year from
 * 2015 up to the current one and calls refreshYear again. refreshYear sets the titles, binds and
 * styles the charts, then loadContributions fetches that year's rows and splits them by
 * ContributionType into employee, employer and fund value series. The chart fields are assigned in
 * refreshYear and read in the response callback, so refreshYear must run before loadContributions.
 * onResume sends the user to the login screen when AppPreferences reports that they are logged
 * out.
 */
package com.raldetec.dynasoft.cicmobileapp;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.raldetec.dynafost.cicmobileapp.R;
import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class Trends extends AppCompatActivity {

    /**
     * Assigned in refreshYear and read later by the response callback in loadContributions.
     */
    LineChart contributionsChart;
    LineChart fundValueChart;

    TextView contributionsTitle;
    TextView fundValueTitle;

    /**
     * The launch extras. They supply the query credentials and are passed back to HomeActivity
     * when the user navigates up.
     */
    Bundle extras;

    private void loadContributions(int year){
        // Shown for as long as the request runs; it is dismissed on success, on error, and when
        // setting up the request throws.
        final ProgressDialog progressDialog = new ProgressDialog(this);

        progressDialog.setTitle("Trends");
        progressDialog.setMessage("Fetching your data");
        progressDialog.show();

        final ArrayList<Entry> employer = new ArrayList<Entry>();
        final ArrayList<Entry> employee = new ArrayList<Entry>();
        final ArrayList<Entry> fundValue = new ArrayList<Entry>();

        // X-axis labels. The contributions chart takes its labels only from employee rows, and the
        // fund chart only from fundValue rows.
        final ArrayList<String> xEmployees = new ArrayList<String>();
        final ArrayList<String> xFunds = new ArrayList<String>();

        try{
            RequestQueue queue = Volley.newRequestQueue(Trends.this);

            // If either key is missing, get returns null and toString throws; the outer catch then
            // dismisses the dialog and shows the retry toast.
            String memberNumber = extras.get("MemberNumber").toString();
            String password = extras.get("Password").toString();


            //Setting up the url
            String url = "https://pensions.example/mobileapp/api/values/trends?Password="+ URLEncoder.encode(password, "UTF-8") + "&MemberNumber=" +URLEncoder.encode(memberNumber, "UTF-8")+"&contributionType=1&year="+year;

            // The body must be a top-level JSON array; any other body is reported to the error
            // listener instead.
            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET,url,null,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray result) {
                            progressDialog.dismiss();
                            int size = result.length();
                            // Each series has its own counter, so its x positions run 0, 1, 2 and
                            // so on, in the order its rows arrive.
                            int empr = 0;
                            int empy = 0;
                            int f = 0;

                            for (int i=0;i<size;i++){

                                JSONObject object = null;

                                // Each row has its own try block: a row with a missing or
                                // non-numeric Amount or a missing type is dropped. A counter only
                                // advances after its row is added, so dropped rows leave no gaps.
                                try {
                                    object = (JSONObject)result.get(i);

                                    Double amount = object.getDouble("Amount");
                                    String type = object.getString("ContributionType");

                                    // Types are matched ignoring case, and any other type is
                                    // ignored. For example, rows employee(Jan), employer(Jan),
                                    // employee(Feb), fundValue(Jan) give employee points at x 0
                                    // and 1 with labels [Jan, Feb], an employer point at x 0, and
                                    // a fund value point at x 0 with label [Jan]. Employer points
                                    // line up with the employee labels only by their order.
                                    if(type.equalsIgnoreCase("employee")){
                                        employee.add(new Entry(amount.floatValue(),empy));
                                        xEmployees.add(object.get("PostingDate").toString());
                                        empy++;
                                    }else if(type.equalsIgnoreCase("employer")){
                                        employer.add(new Entry(amount.floatValue(),empr));
                                        empr++;
                                    }else if(type.equalsIgnoreCase("fundValue")){

                                        fundValue.add(new Entry(amount.floatValue(),f));
                                        xFunds.add(object.get("PostingDate").toString());
                                        f++;
                                    }

                                } catch (Exception e) {
                                }
                            }

                            // The three data sets get the same styling except for line and circle
                            // colours; the label passed to the constructor is set again further
                            // down.
                            LineDataSet employerSet = new LineDataSet(employer,"Employer");
                            ArrayList<LineDataSet> contributionsList = new ArrayList<LineDataSet>();
                            ArrayList<LineDataSet> fundList = new ArrayList<LineDataSet>();

                            employerSet.setFillAlpha(110);
                            employerSet.setColor(Color.BLACK);
                            employerSet.setCircleColor(Color.RED);
                            employerSet.setLineWidth(1);
                            employerSet.setCircleRadius(1);
                            employerSet.setDrawCircleHole(false);
                            employerSet.setValueTextSize(9);
                            employerSet.setDrawFilled(true);
                            employerSet.setLabel("Employer");

                            LineDataSet employeeSet = new LineDataSet(employee,"Employee");
                            employeeSet.setFillAlpha(110);
                            employeeSet.setColor(Color.RED);
                            employeeSet.setCircleColor(Color.BLACK);
                            employeeSet.setLineWidth(1);
                            employeeSet.setCircleRadius(1);
                            employeeSet.setDrawCircleHole(false);
                            employeeSet.setValueTextSize(9);
                            employeeSet.setDrawFilled(true);
                            employeeSet.setLabel("Employee");

                            LineDataSet fundValueSet = new LineDataSet(fundValue,"Fund Value");
                            fundValueSet.setFillAlpha(110);
                            fundValueSet.setColor(Color.RED);
                            fundValueSet.setCircleColor(Color.BLACK);
                            fundValueSet.setLineWidth(1);
                            fundValueSet.setCircleRadius(1);
                            fundValueSet.setDrawCircleHole(false);
                            fundValueSet.setValueTextSize(9);
                            fundValueSet.setDrawFilled(true);
                            fundValueSet.setLabel("Fund Value");

                            // The employee and employer series share one chart, and fund value has
                            // a chart of its own.
                            contributionsList.add(employeeSet);
                            contributionsList.add(employerSet);
                            fundList.add(fundValueSet);


                            //Attaching data the the graphs
                            LineData contributionsData = new LineData(xEmployees,contributionsList);
                            // LineData pairs the x labels with the data sets, so both contribution
                            // series are drawn against the employee posting dates.
                            LineData fundData = new LineData(xFunds,fundList);



                            // invalidate forces a redraw with the new data.
                            contributionsChart.setData(contributionsData);
                            contributionsChart.invalidate();

                            fundValueChart.setData(fundData);
                            fundValueChart.invalidate();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progressDialog.dismiss();
                            Toast.makeText(Trends.this, "We encountered a problem while processing your request. Please try again", Toast.LENGTH_LONG).show();
                        }
                    }){
            };

            queue.add(jsonArrayRequest);

        }catch (Exception exception){
            progressDialog.dismiss();
            Toast.makeText(Trends.this, "We encountered a problem while processing your request. Please try again", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Called from onCreate and from the year dialog. Each call binds the charts again, restarts
     * 2000 ms animations on both axes and sends a fresh request, and the previous data stays on
     * screen until the new response replaces it.
     */
    public void refreshYear(int year){

        contributionsTitle.setText("My Contributions For The Year "+year);
        fundValueTitle.setText("Fund Value Growth in the Year "+year);

        contributionsChart = findViewById(R.id.linechart);

        contributionsChart.animateXY(2000,2000);
        contributionsChart.invalidate();
        XAxis xAxisEmployee = contributionsChart.getXAxis();
        xAxisEmployee.setPosition(XAxis.XAxisPosition.BOTTOM);
        // At most 12 x positions are visible at once, for example twelve monthly postings; further
        // points are reached by scrolling.
        contributionsChart.setVisibleXRangeMaximum(12);


        fundValueChart = findViewById(R.id.fundValue);

        fundValueChart.animateXY(2000,2000);
        fundValueChart.invalidate();
        XAxis xAxisFund = fundValueChart.getXAxis();
        xAxisFund.setPosition(XAxis.XAxisPosition.BOTTOM);
        fundValueChart.setVisibleXRangeMaximum(12);

        loadContributions(year);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trends);

        Intent intent = getIntent();
        extras = intent.getExtras();

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is not null here, because the toolbar was installed as the action
        // bar on the line above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Up navigation starts HomeActivity again with the same extras and finishes this
                // screen, rather than going back through the back stack.
                Intent intent = new Intent(Trends.this,HomeActivity.class);
                intent.putExtras(extras);

                startActivity(intent);

                finish();
            }
        });
        contributionsTitle = findViewById(R.id.contributionsFor);
        fundValueTitle = findViewById(R.id.fundValueGrowth);

        final FloatingActionButton yearSelector = findViewById(R.id.date);

        // Read once, when the activity is created; it sets the first year loaded and the upper
        // bound of the year picker.
        final int currentYear = Calendar.getInstance().get(Calendar.YEAR);

        refreshYear(currentYear);

        yearSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final NumberPicker numberPicker = new NumberPicker(Trends.this);

                AlertDialog.Builder builder = new AlertDialog.Builder(Trends.this);
                // The picker runs from 2015 to the current year and starts on the current year;
                // only the Ok button reloads the charts.
                numberPicker.setMinValue(2015);
                numberPicker.setMaxValue(currentYear);
                numberPicker.setValue(currentYear);

                builder.setView(numberPicker);
                builder.setTitle("Select Year");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        refreshYear(numberPicker.getValue());
                    }
                });
                AlertDialog ad = builder.create();
                ad.show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked on every resume, including a return from the background; when the user is logged
        // out, the login screen starts and this activity finishes.
        AppPreferences appPreferences = new AppPreferences(this);
        if(!appPreferences.isLoggedIn()){
            Intent intent = new Intent(Trends.this,LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
