/*
 * Fetches branch records from the branches endpoint with a Volley GET and shows them in a ListView
 * through BranchAdapter. The layout is inflated and returned at once while the request runs in the
 * background, and the progress bar stays visible until a response or an error arrives. Each JSON
 * object in the returned array becomes a Branch built from eight string fields, and objects that
 * fail to parse are skipped. A failure at any step hides the progress bar and shows a retry toast.
 */
package com.raldetec.dynasoft.cicmobileapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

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

public class BranchesListFragment extends Fragment {

    /**
     * Stores the section number under "section_number" in the fragment arguments, which the
     * framework keeps when it recreates the fragment; nothing in this class reads the value back.
     */
    public static BranchesListFragment newInstance(int sectionNumber){

        BranchesListFragment fragment = new BranchesListFragment();

        Bundle args = new Bundle();

        args.putInt("section_number",sectionNumber);

        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.brancheslist, container, false);



        final ListView listView = rootView.findViewById(R.id.branches);
        final ProgressBar progressBar = rootView.findViewById(R.id.progress);
        progressBar.animate();

        try {

            // A new queue is created each time the view is built. Volley delivers both callbacks
            // on the main thread, so they can touch the views directly.
            RequestQueue queue = Volley.newRequestQueue(getActivity());

            String url = "https://pensions.example/mobileapp/api/values/branches";

            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET,url,null,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray result) {

                            progressBar.setVisibility(View.INVISIBLE);

                            int size = result.length();
                            List<Branch> brances = new ArrayList<Branch>();

                            for (int i=0;i<size;i++){

                                JSONObject object = null;

                                try {
                                    // If an element is not a JSON object, the cast throws and the
                                    // same handler catches it, so that element is dropped and the
                                    // loop goes on.
                                    object = (JSONObject)result.get(i);

                                    // JSONObject.get throws when a key is absent, so a branch is
                                    // listed only if all eight keys are present; toString also
                                    // turns numeric values such as coordinates into strings.
                                    String branchName = object.get("BranchName").toString();
                                    String building = object.get("Building").toString();
                                    String floor = object.get("Floor").toString();
                                    String cell = object.get("Cell").toString();
                                    String tell = object.get("Tell").toString();
                                    String email = object.get("Email").toString();
                                    String longitude = object.get("Longitude").toString();
                                    String latitude = object.get("Latitude").toString();

                                    brances.add(new Branch(branchName,building,floor,cell,tell,email,longitude,latitude));


                                } catch (Exception e) {
                                    progressBar.setVisibility(View.INVISIBLE);
                                }

                            }

                            // The response can arrive after the fragment has been detached, when
                            // getActivity returns null; returning here avoids building the adapter
                            // with no context.
                            if (getActivity() == null) {
                                return;
                            }
                            BranchAdapter branchAdapter = new BranchAdapter(getActivity(), brances);
                            listView.setAdapter(branchAdapter);

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The try block absorbs any failure here, such as a toast with no
                            // context after the fragment has been detached.
                            try{
                            progressBar.setVisibility(View.INVISIBLE);
                                Toast.makeText(getActivity(), "We encountered a problem while processing your request. Please try again", Toast.LENGTH_LONG).show();
                            }catch (Exception e){

                            }
                        }
                    }){
            };

            queue.add(jsonArrayRequest);

        }catch (Exception e){
            // Reached only if setting up the request throws, for example when the queue is
            // created; failures of the request itself go to the error listener.
            progressBar.setVisibility(View.INVISIBLE);
            Toast.makeText(getActivity(), "We encountered a problem while processing your request. Please try again", Toast.LENGTH_LONG).show();
        }

        return rootView;
    }
}
