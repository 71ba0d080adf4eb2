/*
 * Shows the member's beneficiaries in two lists, one filled from the getBeneficiaries call and one
 * from the editedBeneficiaries call, both sent with the member number and password taken from the
 * intent extras. loadBeneficiaries queues the two GET requests independently, and each reply puts
 * a new adapter on its own list. commit POSTs the member number, shows the text that follows the
 * first '%' of the reply's "Name" field, and reloads both lists when OK is pressed. Loading runs
 * from onCreate, from onResume after the login check, and from the refresh handler, so a fresh
 * start fetches both lists twice. The floating button opens AddBeneficiary with the same extras.
 */
package com.raldetec.dynasoft.cicmobileapp;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.raldetec.dynafost.cicmobileapp.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Beneficiaries extends AppCompatActivity {
    /**
     * Must hold "MemberNumber" and "Password"; it is read for every request and passed on to
     * HomeActivity and AddBeneficiary.
     */
    Bundle extras;

    /**
     * Each call builds fresh lists and adapters, so repeated calls replace the shown rows instead
     * of adding to them; the two replies may arrive in either order.
     */
    public void loadBeneficiaries(){
        final ListView listView =(ListView) findViewById(R.id.beneficiaries);
        final ListView listView2 =(ListView) findViewById(R.id.editedBeneficiaries);

        // Final so the response listeners can fill them after this method returns.
        final List beneficiaries = new ArrayList<Beneficiary>();
        final List eBeneficiaries = new ArrayList<Beneficiary>();

        final ProgressDialog pd = new ProgressDialog(this);
        pd.setTitle("Beneficiaries");
        pd.setMessage("Loading beneficiaries");
        pd.show();

        try{
            RequestQueue requestQueue = Volley.newRequestQueue(this);

            // A missing key throws here and is caught below, which skips only this request; the
            // second block still runs.
            String memberNumber = extras.get("MemberNumber").toString();
            String pwd = extras.get("Password").toString();


            // The password is URL-encoded as UTF-8 so characters such as '&' or spaces cannot
            // break the query string; the member number is appended as it is.
            String url = "https://cicpension.cic.co.ke/cicapp/api/values/getBeneficiaries?Password="+URLEncoder.encode(pwd, "UTF-8")+"&MemberNumber="+memberNumber;

            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url,
                    null, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    int size = response.length();


                    for(int i = 0; i<size; i++){
                        String name;
                        String relationship;
                        String allocation;
                        String benId;
                        String dob;
                        String eDate;
                        String lineno;

                        // A record missing any of the seven keys throws JSONException and is left
                        // out, while the other records are still shown.
                        try {
                            JSONObject item = (JSONObject) response.get(i);
                            name = (String) item.get("Name");
                            relationship = (String) item.get("Relationship");
                            allocation = item.get("Allocation").toString();
                            benId = item.get("BenId").toString();
                            dob = item.get("DOb").toString();
                            eDate = item.get("EDate").toString();
                            lineno = item.get("LineNo").toString();

                            // The constructor takes allocation before relationship, which is not
                            // the order the fields are read above.
                            Beneficiary beneficiary = new Beneficiary(name,allocation,relationship,benId,dob,eDate,lineno);
                            beneficiaries.add(beneficiary);
                        }catch (JSONException err){

                        }
                    }
                    // Set on the response thread's callback, so the list stays as it was until
                    // this reply arrives.
                    BeneficiaryAdapter beneficiaryAdapter = new BeneficiaryAdapter(Beneficiaries.this,beneficiaries);
                    listView.setAdapter(beneficiaryAdapter);
                }
            }, new Response.ErrorListener(){
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(Beneficiaries.this, "We encountered a problem while processing your request. Please try again", Toast.LENGTH_LONG).show();

                }

            });

            requestQueue.add(jsonArrayRequest);

        }catch (Exception err){
            Toast.makeText(Beneficiaries.this, "We encountered a problem while processing your request. Please try again", Toast.LENGTH_LONG).show();


        }

        // Has its own try, so a failure building the first request does not stop the second list
        // from loading.
        try{
            RequestQueue requestQueue = Volley.newRequestQueue(this);

            String memberNumber = extras.get("MemberNumber").toString();
            String pwd = extras.get("Password").toString();


            String url = "https://cicpension.cic.co.ke/cicapp/api/values/editedBeneficiaries?Password="+URLEncoder.encode(pwd, "UTF-8")+"&MemberNumber="+memberNumber;

            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url,
                    null, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    int size = response.length();

                    for(int i = 0; i<size; i++){
                        String name;
                        String relationship;
                        String allocation;
                        String benId;
                        String dob;
                        String eDate;
                        String lineno;

                        try {
                            JSONObject item = (JSONObject) response.get(i);
                            name = (String) item.get("Name");
                            relationship = (String) item.get("Relationship");
                            allocation = item.get("Allocation").toString();
                            benId = item.get("BenId").toString();
                            dob = item.get("DOb").toString();
                            eDate = item.get("EDate").toString();
                            lineno = item.get("LineNo").toString();

                            Beneficiary beneficiary = new Beneficiary(name,allocation,relationship,benId,dob,eDate,lineno);
                            // Records go to the second list, shown with its own adapter class.
                            eBeneficiaries.add(beneficiary);
                        }catch (JSONException err){

                        }
                    }
                    BeneficiaryAdapter2 beneficiaryAdapter = new BeneficiaryAdapter2(Beneficiaries.this,eBeneficiaries);
                    listView2.setAdapter(beneficiaryAdapter);
                }
            }, new Response.ErrorListener(){
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(Beneficiaries.this, "We encountered a problem while processing your request. Please try again", Toast.LENGTH_LONG).show();
                }

            });

            requestQueue.add(jsonArrayRequest);

        }catch (Exception err){
            Toast.makeText(Beneficiaries.this, "We encountered a problem while processing your request. Please try again", Toast.LENGTH_LONG).show();
        }


        pd.cancel();

    }

    /**
     * The dialog cannot be dismissed by the user, so it stays until a callback or the catch below
     * closes it.
     */
    public void commit(View view){

        final ProgressDialog pd = new ProgressDialog(this);
        pd.setIndeterminate(false);
        pd.setMessage("Please wait.....");
        pd.setTitle("We are committing your beneficiaries");
        pd.setCancelable(false);
        pd.show();

        try{
            RequestQueue requestQueue = Volley.newRequestQueue(this);

            String url = "https://cicpension.cic.co.ke/cicapp/api/values/commit";
            JSONObject jsonObject = new JSONObject();
            // Only the member number is sent; which beneficiaries get committed is left to the
            // server.
            jsonObject.put("MemberNumber",extras.get("MemberNumber").toString());

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url,
                    jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    String title;

                    try {
                        title = response.get("Name").toString().trim();
                        // the text to show follows the first '%'
                        String split[] = title.split("%");
                        // For "OK%Saved", split[0] is "OK" and removing "OK%" leaves "Saved"; with
                        // no '%' at all the pattern is never found and the whole text is shown.
                        title = title.replace(split[0]+"%","");
                        AlertDialog.Builder dialog = new AlertDialog.Builder(Beneficiaries.this);
                        dialog.setMessage(title);
                        dialog.setTitle("CIC");
                        dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Reloads both lists only after the user presses OK, so they match
                                // the server's state after the commit.
                                loadBeneficiaries();
                            }
                        });
                        AlertDialog alertDialog = dialog.create();
                        alertDialog.show();
                    } catch (JSONException e) {
                       pd.cancel();
                    }
                    pd.cancel();
                }
            }, new Response.ErrorListener(){
                @Override
                public void onErrorResponse(VolleyError error) {
                    pd.cancel();
                    Toast.makeText(Beneficiaries.this, "We encountered a problem while processing your request. Please try again", Toast.LENGTH_LONG).show();
                }

            });

            // A 2500 ms timeout and zero retries mean one attempt only, so a slow commit ends in
            // the error toast and is never resent.
            int DEFAULT_TIMEOUT = 2500;
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(jsonObjectRequest);

        }catch (Exception err){
            pd.cancel();
            Toast.makeText(Beneficiaries.this, "We encountered a problem while processing your request. Please try again", Toast.LENGTH_LONG).show();

        }
    }

    /**
     * extras is read before the navigation and button listeners and before loadBeneficiaries,
     * since all of them use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beneficiaries);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        extras = this.getIntent().getExtras();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Beneficiaries.this,HomeActivity.class);
                intent.putExtras(extras);
                startActivity(intent);
                finish();
            }
        });

        loadBeneficiaries();

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        // This activity stays on the stack; AddBeneficiary opens a new Beneficiaries after a
        // successful add.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Beneficiaries.this, AddBeneficiary.class);
                intent.putExtras(extras);
                startActivity(intent);
            }
        });

    }

    /**
     * Runs after onCreate too, so the first start loads both lists twice; later returns reload
     * them only while the user is still logged in.
     */
    @Override
    public void onResume(){
        super.onResume();

        AppPreferences appPreferences= new AppPreferences(this);
        if(!appPreferences.isLoggedIn()){
            Intent intent = new Intent(Beneficiaries.this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
        else {
            loadBeneficiaries();
        }
    }

    /**
     * Click handler whose View parameter is ignored; it runs the same reload as onResume.
     */
    public void refresh(View view){
        loadBeneficiaries();
    }

}
