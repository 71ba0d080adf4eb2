/*
 * Drives a two-mode pension projection screen: a switch flips a ViewSwitcher between a salaried
 * form and an individual form and clears both forms' entries and results on every flip. When the
 * screen is created it posts the member's credentials from the launching intent and copies the
 * returned interest rate into the rate field of both forms. Each Calculate handler first validates
 * every input, marking each bad field with an error. Only when all inputs pass does it re-read
 * them, compound monthly contributions at the annual rate converted to a monthly one, and write
 * the formatted fund and pension figures into read-only result fields.
 */
package com.raldetec.dynasoft.cicmobileapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.raldetec.dynafost.cicmobileapp.R;

import java.text.NumberFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class PensionCalculator extends AppCompatActivity {
    /**
     * Holds the salaried layout first and the individual layout second; the switch listener steps
     * between them with showPrevious and showNext.
     */
    ViewSwitcher switchView;
    Switch mySwitch;
    TextView pensionerType;
    /**
     * Inputs and results of the salaried form; annualInterestRate may also be filled by the scheme
     * response, and the two contribution percentages start at 6.
     */
    AutoCompleteTextView annualInterestRate, monthlySalary, employeeContribution, employerContribution, currentAge, desiredRetirementAge, yearsProjected, salaryIncrease, projectedFundValue, interestAndSalary, pensionFundValue, monthlyPension, monthlyContributions;
    /**
     * Inputs and results of the individual form; expectedInterest receives the same server rate as
     * annualInterestRate.
     */
    AutoCompleteTextView monthlyContribution, expectedInterest, projectedYears, projectedFundValueIndividual, estMonthlyPension, currentAgeIndividual, desiredRetirementAgeIndividual;
    /**
     * Intent extras from the launching screen; MemberNumber and Password are read for the scheme
     * request, and the whole bundle is passed back to HomeActivity on up navigation.
     */
    Bundle extras;

    /**
     * Empties the ages, salary, salary increase, monthly contribution and every result field of
     * both forms. The two rates and the two contribution percentages are not cleared, so the
     * server rate and the default 6 survive a mode switch.
     */
    public void clearFields(){
        monthlySalary.setText(null); yearsProjected.setText(null); salaryIncrease.setText(null); projectedFundValue.setText(null);
        interestAndSalary.setText(null); pensionFundValue.setText(null); monthlyPension.setText(null); monthlyContributions.setText(null);
        currentAge.setText(null); desiredRetirementAge.setText(null); monthlyContribution.setText(null);
        projectedYears.setText(null); projectedFundValueIndividual.setText(null); estMonthlyPension.setText(null);
        currentAgeIndividual.setText(null); desiredRetirementAgeIndividual.setText(null);
    }

    /**
     * Formats with the default locale's currency format and then strips the dollar sign. In a US
     * locale, 1234.5 becomes "$1,234.50" and then "1,234.50"; a locale with another symbol keeps
     * that symbol.
     */
    public String formatCurrency(Double num){
        NumberFormat formatter = NumberFormat.getCurrencyInstance(); String moneyString = formatter.format(num);
        moneyString = moneyString.replace("$", "");
        return moneyString;
    }

    public void loadScheme() {
        try {
            // Creates a new Volley queue on every call.
            RequestQueue queue = Volley.newRequestQueue(this);
            JSONObject jsonBody = new JSONObject();
            // If the extras are null or lack either key, the resulting exception falls to the
            // outer catch and only a toast is shown.
            String memberNumber = extras.get("MemberNumber").toString();
            String password = extras.get("Password").toString();
            jsonBody.put("MemberNumber", memberNumber);
            jsonBody.put("Password", password);
            String url = "https://pensions.example/mobileapp/api/values/getScheme";
            // The request runs asynchronously. Its listeners run later on the main thread, after
            // onCreate has bound the fields they write.
            JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, jsonBody, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    // A response without InterestRate throws JSONException, which is swallowed.
                    // Both rate fields then stay as they were, and no message is shown.
                    try {
                        // The one rate value seeds both forms, so the user can still edit it
                        // before calculating.
                        String rate = jsonObject.get("InterestRate").toString().trim();
                        expectedInterest.setText(rate);
                        annualInterestRate.setText(rate);
                    } catch (JSONException e) {

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Covers network failures and error status codes; the fields are left
                    // untouched.
                    Toast.makeText(PensionCalculator.this, "We encountered a problem while processing your request. Please try again", Toast.LENGTH_LONG).show();
                }
            });
            queue.add(req);
        } catch (Exception q) {
            Toast.makeText(this, "We encountered a problem while processing your request. Please try again", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Validates the individual form, then projects the fund and a monthly pension from the monthly
     * contribution, expected annual interest and the years until retirement.
     */
    public void calculateIndividual(View view){
        try {
            // Set by any failed check. Each field has its own try block, so every invalid field
            // gets its error marker in a single pass instead of stopping at the first one.
            Boolean no = false;
            try {
                Double DMonthlyContributrion = Double.parseDouble(monthlyContribution.getText().toString().trim());
                if (DMonthlyContributrion < 0) { monthlyContribution.setError("Please provide a valid monthly contribution"); no = true; }
            } catch (Exception e) { monthlyContribution.setError("Please provide a valid monthly contribution"); no = true; }
            try {
                Double DExpectedInterest = Double.parseDouble(expectedInterest.getText().toString().trim());
                // Interest must lie in 0 to 100; a blank or non-numeric entry makes parseDouble
                // throw and lands in the catch.
                if (DExpectedInterest < 0 || DExpectedInterest > 100) { expectedInterest.setError("Please provide a valid expected interest"); no = true; }
            } catch (Exception e) { expectedInterest.setError("Please provide a valid expected interest"); no = true; }
            try {
                Double DCurrentAge = Double.parseDouble(currentAgeIndividual.getText().toString().trim());
                if (DCurrentAge < 0) { currentAgeIndividual.setError("Please provide a valid current age"); no = true; }
            } catch (Exception e) { currentAgeIndividual.setError("Please provide a valid current age"); no = true; }
            try {
                Double DDesiredRetirementAge = Double.parseDouble(desiredRetirementAgeIndividual.getText().toString().trim());
                // Current age is parsed again here. If it is invalid, the exception is reported
                // against the retirement age field instead.
                Double DCurrentAge = Double.parseDouble(currentAgeIndividual.getText().toString().trim());
                if (DDesiredRetirementAge < 0) { desiredRetirementAgeIndividual.setError("Please provide a valid desired retirement age"); no = true; }
                if (DDesiredRetirementAge < DCurrentAge){ desiredRetirementAgeIndividual.setError("Desired retirement age cannot be less than current age"); no = true; }
                // Later setError calls replace earlier ones. Retirement age 45 with current age 50
                // fails both of the previous two checks, but only "between 50 and 80" is
                // displayed.
                if (DDesiredRetirementAge < 50 || DDesiredRetirementAge > 80) { desiredRetirementAgeIndividual.setError("Retirement age should be between 50 and 80 years"); no = true; }
            } catch (Exception e) { desiredRetirementAgeIndividual.setError("Please provide a valid desired retirement age"); no = true; }
            // The empty branch means nothing is calculated while any field is flagged; the error
            // markers are the only feedback.
            if (no == true) {
            } else {
                // The values are parsed again because the validated ones were local to their try
                // blocks. All of them are known to parse at this point.
                Double DMonthlyContributrion = Double.parseDouble(monthlyContribution.getText().toString().trim());
                Double DExpectedInterest = Double.parseDouble(expectedInterest.getText().toString().trim());
                Double DCurrentAge = Double.parseDouble(this.currentAgeIndividual.getText().toString().trim());
                Double DDesiredRetirementAge = Double.parseDouble(desiredRetirementAgeIndividual.getText().toString().trim());
                // For example, 65 minus 30 gives 35.0, and Double.toString shows it as "35.0".
                Double DYears = DDesiredRetirementAge - DCurrentAge;
                projectedYears.setText(DYears.toString());

                //calculations
                Double DTotalMonths = DYears * 12;
                // Converts the annual rate to an equivalent monthly rate, (1 + r/100)^(1/12) - 1.
                // For 10%, 1.10^(1/12) ≈ 1.007974, so the monthly rate is ≈ 0.007974.
                Double Dval0 = (DExpectedInterest + 100) / 100;
                Double Dval1 = 1 / 12.0;
                Double Dval2 = Math.pow(Dval0, Dval1);
                Double ResultMinusOne = Dval2 -1;
                // Future value of a level monthly annuity: C × ((1+i)^n − 1) / i. With C = 1000, i
                // ≈ 0.007974 and n = 360 months, (1+i)^360 = 1.10^30 ≈ 17.449, giving ≈ 1000 ×
                // 16.449 / 0.007974 ≈ 2,062,800.
                Double AccumulationCalculation = Math.pow(ResultMinusOne + 1, DTotalMonths) - 1;
                // A zero rate would divide by zero, so it falls back to plain contributions ×
                // months. For example, 1000 × 360 gives 360,000.
                Double AccumulationFormula = ResultMinusOne == 0 ? DMonthlyContributrion * DTotalMonths : DMonthlyContributrion * AccumulationCalculation / ResultMinusOne;

                //projected pension
                projectedFundValueIndividual.setText(formatCurrency(AccumulationFormula));

                //Est monthly pension
                Double MonthlyPension = AccumulationFormula/100;
                // The estimated monthly pension is 1% of the projected fund, so a fund of
                // 2,062,800 gives 20,628.
                estMonthlyPension.setText(formatCurrency(MonthlyPension));
                // Result fields are disabled so that the computed figures cannot be edited.
                estMonthlyPension.setEnabled(false);
                projectedYears.setEnabled(false);
            }
        } catch (Exception q) {
            // Catches anything thrown outside the per-field checks and shows a generic message.
            Toast.makeText(this, "Please provide valid data.", Toast.LENGTH_LONG).show();
        }
    }
    // end of calculate individual

    public void calculateSalaried(View view){
        // Validates the salaried form, then derives the monthly contribution from both percentages
        // of salary and projects the fund with interest only and with interest plus yearly salary
        // growth, each with a monthly pension.
        try {
            Boolean no = false;
            try {Double DMonthlySalary = Double.parseDouble(monthlySalary.getText().toString().trim());
                if (DMonthlySalary < 0) { monthlySalary.setError("Salary cannot be negative"); no = true; }
            } catch (Exception e) { monthlySalary.setError("Please provide a valid monthly salary"); no = true; }
            try {
                Double DEmployeeContribution = Double.parseDouble(employeeContribution.getText().toString().trim());
                // Percentages must lie in 0 to 100, inclusive at both ends.
                if (DEmployeeContribution < 0 || DEmployeeContribution > 100) { employeeContribution.setError("Please provide a figure between 1 and 100"); no= true; }
            } catch (Exception e) { employeeContribution.setError("Please provide a valid employee contribution percentage"); no = true; }
            try {
                Double DEmployerContribution = Double.parseDouble(employerContribution.getText().toString().trim());
                if (DEmployerContribution < 0 || DEmployerContribution > 100) { employerContribution.setError("Please provide a figure between 1 and 100"); no = true; }
            } catch (Exception e) { employerContribution.setError("Please provide a valid employer contribution percentage"); no = true; }
            try {
                Double DAnnualInterestRate = Double.parseDouble(annualInterestRate.getText().toString().trim());
                if (DAnnualInterestRate > 100 || DAnnualInterestRate < 0) { annualInterestRate.setError("Please provide a rate between 1 and 100"); no = true; }
            } catch (Exception e) { annualInterestRate.setError("Please provide a rate between 1 and 100"); no = true; }
            try {
                Double DCurrentAge = Double.parseDouble(currentAge.getText().toString().trim());
                if (DCurrentAge < 0) { currentAge.setError("Please provide a valid current age"); no = true; }
            } catch (Exception e) { currentAge.setError("Please provide a valid current age"); no = true; }
            try {
                Double DDesiredRetirementAge= Double.parseDouble(desiredRetirementAge.getText().toString().trim());
                // As in the individual form, an unparsable current age is reported against the
                // retirement age field. This form has no separate negative check on retirement
                // age; the 50 to 80 range covers it.
                Double DCurrentAge = Double.parseDouble(currentAge.getText().toString().trim());
                if (DDesiredRetirementAge < DCurrentAge) { desiredRetirementAge.setError("Retirement age cannot be less than current age"); no = true; }
                if (DDesiredRetirementAge > 80 || DDesiredRetirementAge < 50) { desiredRetirementAge.setError("Retirement age must be between 50 and 80 years"); no = true; }
            } catch (Exception e) {desiredRetirementAge.setError("Please provide a valid retirement age"); no = true; }
            try {
                // Salary increase is only required to parse. There is no range check, so negative
                // growth is accepted.
                Double.parseDouble(salaryIncrease.getText().toString().trim());
            } catch (Exception e) { salaryIncrease.setError("Please provide a valid salary increase"); no = true; }
            if (no == true) {
            } else {
                // Fields are re-read after validation because the validated values were local to
                // the try blocks.
                Double DMonthlySalary = Double.parseDouble(monthlySalary.getText().toString().trim());
                Double DEmployeeContribution = Double.parseDouble(employeeContribution.getText().toString().trim());
                Double DEmployerContribution = Double.parseDouble(employerContribution.getText().toString().trim());
                Double DAnnualInterestRate = Double.parseDouble(annualInterestRate.getText().toString().trim());
                Double DCurrentAge = Double.parseDouble(currentAge.getText().toString().trim());
                Double DDesiredRetirementAge = Double.parseDouble(desiredRetirementAge.getText().toString().trim());
                Double years = DDesiredRetirementAge - DCurrentAge;
                yearsProjected.setText(years.toString());
                Double salaryIncreases = Double.parseDouble(salaryIncrease.getText().toString().trim());

                //Monthly Contributions to the scheme
                Double monthlyContributions = DEmployeeContribution * DMonthlySalary/100 + DEmployerContribution * DMonthlySalary/100;
                // Employee and employer shares are each a percentage of salary. A salary of 50,000
                // at 6% and 6% gives 3,000 + 3,000 = 6,000 a month.
                this.monthlyContributions.setText(formatCurrency(monthlyContributions));

                //Calculations
                Double Dval0 = (DAnnualInterestRate + 100) / 100;
                Double totalMonths = years * 12;
                Double Dval1 = 1 /12.0;
                Double Dval2 = Math.pow(Dval0, Dval1);
                Double ResultMinOne = Dval2 -1;
                Double accumulationCalculaitons = Math.pow(ResultMinOne + 1, totalMonths) - 1;
                // A zero rate would divide by zero, so contributions are simply summed. For
                // example, 6,000 × 360 gives 2,160,000.
                Double AccumulationFormula = ResultMinOne == 0 ? monthlyContributions * totalMonths : monthlyContributions * accumulationCalculaitons / ResultMinOne;

                //Projected total fund value
                projectedFundValue.setText(formatCurrency(AccumulationFormula));

                //Takes salary increase into account
                Double salaryFormula = Math.pow((salaryIncreases + 100) / 100, years) * AccumulationFormula;
                // Scales the interest-only fund by yearly salary growth compounded over the whole
                // term. At 5% for 30 years, 1.05^30 ≈ 4.322, so a fund of 2,000,000 becomes ≈
                // 8,644,000.
                interestAndSalary.setText(formatCurrency(salaryFormula));
                // The interest-only monthly pension, 1% of the fund, is shown in pensionFundValue.
                Double pension =  AccumulationFormula/100; //If you only consider interest
                interestAndSalary.setEnabled(false); //to disable editing
                pensionFundValue.setText(formatCurrency(pension));
                pensionFundValue.setEnabled(false);
                // The monthly pension with salary growth, 1% of the grown fund, is shown in
                // monthlyPension.
                Double pension1 = salaryFormula/100; //If you consider interest and salary
                monthlyPension.setText(formatCurrency(pension1));
                monthlyPension.setEnabled(false);
                yearsProjected.setEnabled(false);
            }
        } catch (Exception q) {
            Toast.makeText(this, "Please provide valid data.", Toast.LENGTH_LONG).show();
        }
    }
// end of calculate salaried

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); setContentView(R.layout.activity_pension_calculator);
        // Kept in a field because the scheme request and the up-navigation listener both need it.
        extras = getIntent().getExtras();

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar); setSupportActionBar(toolbar); getSupportActionBar().setDisplayHomeAsUpEnabled(true); getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to HomeActivity with the same extras so that it keeps the member's
                // details, and finishes this screen so it is not left on the back stack.
                Intent intent = new Intent(PensionCalculator.this, HomeActivity.class);
                intent.putExtras(extras); startActivity(intent); finish();
            }
        });

        // Called before the form fields are bound. This works only because the response is
        // delivered asynchronously, after onCreate returns.
        loadScheme();

        switchView = (ViewSwitcher)findViewById(R.id.switchView); mySwitch = (Switch)findViewById(R.id.mySwitch);
        // Both contribution percentages default to 6; clearFields leaves them untouched.
        monthlySalary = (AutoCompleteTextView)findViewById(R.id.monthlySalary); employeeContribution = (AutoCompleteTextView)findViewById(R.id.employeeContribution); employeeContribution.setText("6");
        employerContribution = (AutoCompleteTextView)findViewById(R.id.employerContribution); employerContribution.setText("6");
        annualInterestRate = (AutoCompleteTextView)findViewById(R.id.annualInterestRate);
        currentAge = (AutoCompleteTextView)findViewById(R.id.currentage);
        desiredRetirementAge = (AutoCompleteTextView)findViewById(R.id.desiredRetirementAge);
        currentAgeIndividual = (AutoCompleteTextView)findViewById(R.id.currentageind);
        desiredRetirementAgeIndividual = (AutoCompleteTextView)findViewById(R.id.desiredRetirementAgeind);
        //Results
        yearsProjected = (AutoCompleteTextView)findViewById(R.id.yearsProjected); salaryIncrease = (AutoCompleteTextView)findViewById(R.id.salaryIncrease);
        projectedFundValue = (AutoCompleteTextView)findViewById(R.id.projectedFundValue);
        interestAndSalary = (AutoCompleteTextView)findViewById(R.id.interestandsalary); pensionFundValue = (AutoCompleteTextView)findViewById(R.id.pensionFundValue);
        monthlyPension = (AutoCompleteTextView)findViewById(R.id.monthlypension);
        monthlyContribution = (AutoCompleteTextView)findViewById(R.id.monthlyContribution); expectedInterest = (AutoCompleteTextView)findViewById(R.id.expectedInterest);
        monthlyContributions = (AutoCompleteTextView)findViewById(R.id.monthlycon); projectedYears = (AutoCompleteTextView)findViewById(R.id.projectedYears);
        projectedFundValueIndividual = (AutoCompleteTextView)findViewById(R.id.projectedFundValueIndividual); estMonthlyPension = (AutoCompleteTextView)findViewById(R.id.estMonthlyPension);

        // Checked means salaried. It is set before the listener is attached, so the initial state
        // neither flips the switcher nor clears any fields.
        mySwitch.setChecked(true);
        pensionerType = (TextView)findViewById(R.id.pensionerType);
        mySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                                                @Override
                                                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                                                    ViewSwitcher switcher = switchView;
                                                    // The switch being checked shows the first child,
                                                    // salaried; unchecked shows the second, individual.
                                                    if (b) {

                                                        switcher.showPrevious();
                                                        pensionerType.setText("Salaried");
                                                    } else {
                                                        switcher.showNext();
                                                        pensionerType.setText("Individual");
                                                    }
                                                    // Clearing on every flip keeps the results of one
                                                    // form from being read as the other's.
                                                    clearFields();
                                                }
                                            }
        );
    }

    @Override
    public void onResume(){
        super.onResume();
        AppPreferences appPreferences=new AppPreferences(this);
        // When the stored preferences report no login, the screen opens LoginActivity and finishes
        // itself, so returning to it after logging out leads back to login.
        if(!appPreferences.isLoggedIn()){ startActivity(new Intent(PensionCalculator.this, LoginActivity.class));finish(); }
    }
}
