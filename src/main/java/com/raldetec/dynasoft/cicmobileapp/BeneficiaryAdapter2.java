/*
 * Shows a member's beneficiaries as rows with name, allocation, relationship, ID number, birth
 * date and date fields, each taken from the Beneficiary getters. Each row's delete button posts
 * the member number and the row's line number to the server. When the server answers, the item is
 * removed from the adapter, which refreshes the list, and the server's message is shown as a
 * toast. The context must be an Activity whose launch intent carries a "MemberNumber" extra,
 * because the click handler reads it from there.
 */
package com.raldetec.dynasoft.cicmobileapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.raldetec.dynafost.cicmobileapp.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BeneficiaryAdapter2 extends ArrayAdapter<Beneficiary> {
    LayoutInflater inflater;
    int layoutId = R.layout.edited_beneficiary_row;
    Context context;
    public BeneficiaryAdapter2(Context context, List<Beneficiary> beneficiaries) {
        super(context, R.layout.edited_beneficiary_row,beneficiaries);
        this.context = context;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Beneficiary beneficiary = getItem(position);
        // A new row is inflated on every call, so each row gets its own listener bound to the
        // beneficiary captured above.
        View view = inflater.inflate(layoutId, parent, false);

        TextView tname = (TextView) view.findViewById(R.id.name);
        tname.setText(beneficiary.getName());

        TextView tallocation = (TextView) view.findViewById(R.id.allocation);
        // The allocation is shown with a trailing " %", so an allocation of 25 displays as "25 %".
        tallocation.setText(beneficiary.getAllocation()+" %");


        TextView trelation = (TextView) view.findViewById(R.id.relationship);
        trelation.setText(beneficiary.getRelationship());

        TextView tidNumber = (TextView) view.findViewById(R.id.idNumber);
        tidNumber.setText(beneficiary.getIdNumber());


        TextView tdob = (TextView) view.findViewById(R.id.dob);
        tdob.setText(beneficiary.getDateOfBirth());

        TextView tedate = (TextView) view.findViewById(R.id.eDate);
        tedate.setText(beneficiary.getEDate());

        ImageButton deleteLine = (ImageButton) view.findViewById(R.id.deleteLine);
        deleteLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog cannot be dismissed by the user; only the response callbacks or the
                // catch block close it.
                final ProgressDialog progress = new ProgressDialog(context);
                progress.setIndeterminate(false);
                progress.setMessage("Please wait.....");
                progress.setTitle("We are submitting your request");
                progress.setCancelable(false);
                progress.show();

                try {
                    final RequestQueue requestQueue = Volley.newRequestQueue(context);

                    // If context is not an Activity the cast throws, and a missing extra makes
                    // toString throw; both land in the outer catch, which closes the dialog and
                    // shows the generic error.
                    Bundle extras = ((Activity) context).getIntent().getExtras();

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("MemberNumber", extras.get("MemberNumber").toString());
                    // The request body is a JSON object with "MemberNumber" as a string and
                    // "LineNo" as the beneficiary's line number.
                    jsonObject.put("LineNo", beneficiary.getLineNo());

                    final String url = "https://pension-portal.example/app/api/values/deleteLine";

                    JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,url,jsonObject, new Response.Listener<JSONObject> () {
                        @Override
                        public void onResponse(JSONObject response) {
                            // The row is removed before the message is parsed, so it disappears
                            // even when the reply has no "Message" key.
                            remove(beneficiary);
                            try {
                                // split("%", 2) yields at most two pieces and the toast shows the
                                // last one. "OK%Line removed" shows "Line removed"; a message with
                                // no "%" shows whole after trimming.
                                String[] messages = response.get("Message").toString().trim().split("%", 2);
                                Toast.makeText(context, messages[messages.length - 1], Toast.LENGTH_LONG).show();
                                progress.cancel();
                            }catch (JSONException ex){
                                progress.cancel();
                                Toast.makeText(context, "We encountered a problem while processing your request. Please try again", Toast.LENGTH_LONG).show();

                            }
                            progress.cancel();

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progress.cancel();
                            Toast.makeText(context, "We encountered a problem while processing your request. Please try again", Toast.LENGTH_LONG).show();
                        }
                    })  {

                    };

                    // Sets a 2500 ms timeout with zero retries and a backoff multiplier of 1, so
                    // one slow attempt goes straight to the error listener.
                    jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(2500, 0, 1));
                    // Volley delivers both listeners on the main thread, which is where remove()
                    // and the toasts need to run.
                    requestQueue.add(jsonObjReq);

                }catch (Exception ex){
                    progress.cancel();
                    Toast.makeText(context, "We encountered a problem while processing your request. Please try again", Toast.LENGTH_LONG).show();
                }

            }
        });


        return view;
    }
}
