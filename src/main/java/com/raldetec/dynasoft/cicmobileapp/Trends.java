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

import com.raldetec.dynafost.cicmobileapp.R;
import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class Trends extends androidx.appcompat.app.e {

    LineChart contributionsChart;
    LineChart fundValueChart;

    TextView contributionsTitle;
    TextView fundValueTitle;

    Bundle extras;

    private void loadContributions(int year){
        final ProgressDialog progressDialog = new ProgressDialog(this);

        progressDialog.setTitle("Trends");
        progressDialog.setMessage("Fetching your data");
        progressDialog.show();

        final ArrayList<b.b.a.a.d.h> employer = new ArrayList<b.b.a.a.d.h>();
        final ArrayList<b.b.a.a.d.h> employee = new ArrayList<b.b.a.a.d.h>();
        final ArrayList<b.b.a.a.d.h> fundValue = new ArrayList<b.b.a.a.d.h>();

        final ArrayList<String> xEmployees = new ArrayList<String>();
        final ArrayList<String> xFunds = new ArrayList<String>();

        try{
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();

            b.a.a.o queue = b.a.a.w.o.a(Trends.this);

            String memberNumber = extras.get("MemberNumber").toString();
            String password = extras.get("Password").toString();


            //Setting up the url
            String url = "https://pensions.example/mobileapp/api/values/trends?Password="+ URLEncoder.encode(password, "UTF-8") + "&MemberNumber=" +URLEncoder.encode(memberNumber, "UTF-8")+"&contributionType=1&year="+year;



            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            
            b.a.a.w.k jsonArrayRequest = new b.a.a.w.k(0,url,null,
                    new b.a.a.p.b_2<JSONArray>() {
                        @Override
                        public void a(JSONArray result) {
                            progressDialog.dismiss();
                            int size = result.length();
                            ArrayList<String> brances = new ArrayList<String>();
                            int empr = 0;
                            int empy = 0;
                            int f = 0;

                            for (int i=0;i<size;i++){

                                JSONObject object = null;

                                try {
                                    object = (JSONObject)result.get(i);

                                    Double amount = object.getDouble("Amount");
                                    String type = object.getString("ContributionType");

                                    if(type.equalsIgnoreCase("employee")){
                                        employee.add(new b.b.a.a.d.h(amount.floatValue(),empy));
                                        xEmployees.add(object.get("PostingDate").toString());
                                        empy++;
                                    }else if(type.equalsIgnoreCase("employer")){
                                        employer.add(new b.b.a.a.d.h(amount.floatValue(),empr));
                                        empr++;
                                    }else if(type.equalsIgnoreCase("fundValue")){

                                        fundValue.add(new b.b.a.a.d.h(amount.floatValue(),f));
                                        xFunds.add(object.get("PostingDate").toString());
                                        f++;
                                    }

                                } catch (Exception e) {
                                }
                            }

                            b.b.a.a.d.j employerSet = new b.b.a.a.d.j(employer,"Employer");
                            ArrayList<b.b.a.a.d.j> contributionsList = new ArrayList<b.b.a.a.d.j>();
                            ArrayList<b.b.a.a.d.j> fundList = new ArrayList<b.b.a.a.d.j>();

                            employerSet.P(110);
                            employerSet.A(Color.BLACK);
                            employerSet.c0(Color.RED);
                            employerSet.Q(1);
                            employerSet.d0(1);
                            employerSet.e0(false);
                            employerSet.D(9);
                            employerSet.O(true);
                            employerSet.B("Employer");

                            b.b.a.a.d.j employeeSet = new b.b.a.a.d.j(employee,"Employee");
                            employeeSet.P(110);
                            employeeSet.A(Color.RED);
                            employeeSet.c0(Color.BLACK);
                            employeeSet.Q(1);
                            employeeSet.d0(1);
                            employeeSet.e0(false);
                            employeeSet.D(9);
                            employeeSet.O(true);
                            employeeSet.B("Employee");

                            b.b.a.a.d.j fundValueSet = new b.b.a.a.d.j(fundValue,"Fund Value");
                            fundValueSet.P(110);
                            fundValueSet.A(Color.RED);
                            fundValueSet.c0(Color.BLACK);
                            fundValueSet.Q(1);
                            fundValueSet.d0(1);
                            fundValueSet.e0(false);
                            fundValueSet.D(9);
                            fundValueSet.O(true);
                            fundValueSet.B("Fund Value");

                            contributionsList.add(employeeSet);
                            contributionsList.add(employerSet);
                            fundList.add(fundValueSet);


                            //Attaching data the the graphs
                            b.b.a.a.d.i contributionsData = new b.b.a.a.d.i(xEmployees,contributionsList);
                            b.b.a.a.d.i fundData = new b.b.a.a.d.i(xFunds,fundList);



                            contributionsChart.setData(contributionsData);
                            contributionsChart.animate();

                            fundValueChart.setData(fundData);
                            fundValueChart.animate();
                        }
                    },
                    new b.a.a.p.a_2() {
                        @Override
                        public void a(b.a.a.u error) {
                            progressDialog.dismiss();
                            Toast.makeText(Trends.this, "We encountered a problem while processing your request. Please try again", Toast.LENGTH_LONG).show();
                        }
                    }){
            };

            queue.a(jsonArrayRequest);

        }catch (Exception exception){
            progressDialog.dismiss();
            Toast.makeText(Trends.this, "We encountered a problem while processing your request. Please try again", Toast.LENGTH_LONG).show();
        }
    }

    public void refreshYear(int year){

        contributionsTitle.setText("My Contributions For The Year "+year);
        fundValueTitle.setText("Fund Value Growth in the Year "+year);

        contributionsChart = findViewById(R.id.linechart);

        contributionsChart.g(2000,2000);
        contributionsChart.invalidate();
        b.b.a.a.c.f xAxisEmployee = contributionsChart.getXAxis();
        xAxisEmployee.y(b.b.a.a.c.f.a_2.BOTTOM);
        contributionsChart.setVisibleXRangeMaximum(12);


        fundValueChart = findViewById(R.id.fundValue);

        fundValueChart.g(2000,2000);
        fundValueChart.invalidate();
        b.b.a.a.c.f xAxisFund = fundValueChart.getXAxis();
        xAxisFund.y(b.b.a.a.c.f.a_2.BOTTOM);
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
        G(toolbar);
        z().s(true);
        z().v(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Trends.this,HomeActivity.class);
                intent.putExtras(extras);

                startActivity(intent);

                finish();
            }
        });
        contributionsTitle = findViewById(R.id.contributionsFor);
        fundValueTitle = findViewById(R.id.fundValueGrowth);

        final FloatingActionButton yearSelector = findViewById(R.id.date);

        final int currentYear = Calendar.getInstance().get(Calendar.YEAR);

        refreshYear(currentYear);

        yearSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final NumberPicker numberPicker = new NumberPicker(Trends.this);

                androidx.appcompat.app.d.a_2 builder = new androidx.appcompat.app.d.a_2(Trends.this);
                numberPicker.setMinValue(2015);
                numberPicker.setMaxValue(currentYear);
                numberPicker.setValue(currentYear);

                builder.l(numberPicker);
                builder.k("Select Year");
                builder.i("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        refreshYear(numberPicker.getValue());
                    }
                });
                androidx.appcompat.app.d ad = builder.a();
                ad.show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        AppPreferences appPreferences = new AppPreferences(this);
        if(!appPreferences.isLoggedIn()){
            Intent intent = new Intent(Trends.this,LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
