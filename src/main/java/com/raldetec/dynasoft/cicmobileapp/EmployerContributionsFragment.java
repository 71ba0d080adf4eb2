/*
 * Shows a member's contributions of type 2 for one year, following the same flow as the employee
 * fragment. The current year is loaded when the view is created, and the floating button's year
 * picker reloads with the chosen year. The request reads "MemberNumber" and "Password" from the
 * hosting activity's intent. Each JSON array element becomes a Contribution row in
 * ContributionAdapter. The listView and progressBar fields set in onCreateView are what the Volley
 * callbacks update later.
 */
package com.raldetec.dynasoft.cicmobileapp;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AlertDialog;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.raldetec.dynafost.cicmobileapp.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmployerContributionsFragment extends Fragment {
    ListView listView;
    ProgressBar progressBar;
    /**
     * The index goes into the arguments under "section_number" and is not read back in this class.
     */
    public static EmployerContributionsFragment newInstance(int index) {
        EmployerContributionsFragment fragment = new EmployerContributionsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("section_number", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.employer, container, false);
        listView = (ListView) root.findViewById(R.id.contributions);
        progressBar = (ProgressBar) root.findViewById(R.id.progress);
        final int year = Calendar.getInstance().get(Calendar.YEAR);
        progressBar.animate();
        final FloatingActionButton fab = (FloatingActionButton) root.findViewById(R.id.date);
        loadStatement(year);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final NumberPicker picker = new NumberPicker(getActivity());
                final  AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                // The range is 2015 through the current year; with no value set, the picker starts
                // at its minimum, 2015.
                picker.setMinValue(2015);
                picker.setMaxValue(year);

                builder.setView(picker);

                builder.setTitle("Select Year");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    int selectedYear = picker.getValue();
                    loadStatement(selectedYear);

                }});

                builder.create().show();
            }
        });
        return root;
    }

    public void loadStatement(int year){
        try {
            // Missing "MemberNumber" or "Password" extras make toString throw; the catch hides the
            // progress bar and shows the generic error.
            Bundle extras = getActivity().getIntent().getExtras();
            final RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            final String mMemberNo =extras.get("MemberNumber").toString();
            // contributionType=2 is what distinguishes this request from the employee statement.
            // The password is URL-encoded, the member number and year are not; for 2022 the URL
            // ends with "&contributionType=2&year=2022".
            String url = "https://pension-portal.example/app/api/values/statement?Password="+URLEncoder.encode(extras.get("Password").toString(), "UTF-8")+"&MemberNumber="+mMemberNo+"&contributionType=2&year="+year;
            JsonArrayRequest jsonArrayReq = new JsonArrayRequest(Request.Method.GET, url, null,new Response.Listener<JSONArray> (){
                @Override
                public void onResponse(JSONArray response) {
                    progressBar.setVisibility(View.INVISIBLE);
                    int len = response.length();
                    List<Contribution> contributions=new ArrayList<Contribution>();
                    for (int i=0;i<len;i++){
                        try {
                            // An element that is not an object or lacks "PostingDate" or
                            // "FormatedAmount" is dropped silently, and the loop carries on.
                            JSONObject contribution = (JSONObject) response.get(i);
                            contributions.add(new Contribution(contribution.get("PostingDate").toString(), contribution.get("FormatedAmount").toString()));
                        } catch (Exception ex){

                        }
                    }
                    // A reply that arrives after the fragment is detached is ignored instead of
                    // building an adapter with no context.
                    if (getActivity() == null) {
                        return;
                    }
                    ContributionAdapter adapter = new ContributionAdapter(getActivity(), contributions);
                    // Each load installs a new adapter, so the previous year's rows are replaced.
                    listView.setAdapter(adapter);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressBar.setVisibility(View.INVISIBLE);
                    if (getActivity() == null) {
                        return;
                    }
                    Toast.makeText(getActivity(), "We encountered a problem while processing your request. Please try again", Toast.LENGTH_LONG).show();
                }
            }){

            };

            requestQueue.add(jsonArrayReq);

        }catch (Exception ex){
            progressBar.setVisibility(View.INVISIBLE);
            Toast.makeText(getActivity(), "We encountered a problem while processing your request. Please try again", Toast.LENGTH_LONG).show();

        }
    }

}
