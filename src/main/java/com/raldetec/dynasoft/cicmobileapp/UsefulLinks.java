/*
 * Lists links fetched from the links endpoint. onCreate installs the toolbar and, only when the
 * screen was started with a non-empty Name extra, adds an up button that returns to HomeActivity
 * with the same extras. It then sends a GET request, turns each object with displayText and
 * hyperlink fields into a Hyperlink, and shows the results through LinkAdapter. The progress bar
 * is hidden on success, on error and when setting up the request fails.
 */
package com.raldetec.dynasoft.cicmobileapp;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.raldetec.dynafost.cicmobileapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UsefulLinks extends AppCompatActivity {

    ListView listView;
    ProgressBar progressBar;
    /**
     * Kept so the up handler can forward these extras to HomeActivity.
     */
    Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_useful_links);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Intent intent = getIntent();
        extras = intent.getExtras();

        // With no extras or no Name key, this throws and the catch swallows it, so the screen
        // still loads its links but without up navigation.
        try{
            String name = extras.get("Name").toString();

            // Up navigation is enabled only for a non-empty Name.
            if(!name.equals(null) && !name.equals("")) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);

                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(UsefulLinks.this,HomeActivity.class);
                        intent.putExtras(extras);

                        startActivity(intent);
                        finish();
                    }
                });
            }
        }catch (Exception e){

        }

        listView = findViewById(R.id.links);

        progressBar = findViewById(R.id.progress);
        progressBar.animate();

        try {

            RequestQueue queue = Volley.newRequestQueue(UsefulLinks.this);

            String url = "https://pensions.example/mobileapp/api/values/links";

            // Declared outside the callback so the response listener can fill it; a new list is
            // made on each onCreate.
            final List<Hyperlink> links = new ArrayList<Hyperlink>();

            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET,url,null,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray result) {

                            progressBar.setVisibility(View.INVISIBLE);

                            int size = result.length();

                            for (int i=0;i<size;i++){

                                JSONObject object = null;

                                try {
                                    object = (JSONObject)result.get(i);

                                    // getString throws when a key is missing. That row is skipped
                                    // and its stack trace printed, and the other rows are still
                                    // listed.
                                    String displayText = object.getString("displayText");
                                    String hyperlink = object.getString("hyperlink");

                                    links.add(new Hyperlink(displayText,hyperlink));


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            // The adapter is created even when no row parsed, so an empty response
                            // shows an empty list.
                            LinkAdapter linkAdapter = new LinkAdapter(UsefulLinks.this,links);
                            listView.setAdapter(linkAdapter);

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(UsefulLinks.this, "We encountered a problem while processing your request. Please try again", Toast.LENGTH_LONG).show();
                            progressBar.setVisibility(View.INVISIBLE);
                            error.printStackTrace();
                            // Every Volley error is logged under this tag with its message, which
                            // can be null.
                            Log.d("SSLError", "onErrorResponse: "+error.getMessage());
                        }
                    }){
            };

            queue.add(jsonArrayRequest);

        }catch (Exception e){
            // Reached only if setting up the request throws; failures of the request itself go to
            // the error listener.
            Toast.makeText(UsefulLinks.this, "We encountered a problem while processing your request. Please try again", Toast.LENGTH_LONG).show();
            progressBar.setVisibility(View.INVISIBLE);
            e.printStackTrace();
        }
    }
}
