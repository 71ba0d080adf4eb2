/*
 * Signs a member in: login checks the two fields, posts them as JSON and reads the reply as a list
 * of memberships. No membership marks the password wrong, one opens home at once, and several fill
 * the schemes list so the user can pick one. openHome then sets the logged-in flag and passes the
 * name, member number and password to HomeActivity as extras. The form views are looked up in
 * onCreate, so login must run after it.
 */
package com.raldetec.dynasoft.cicmobileapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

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
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    AutoCompleteTextView memberNumberInput;
    EditText passwordInput;
    ListView schemesList;

    public void openHome(MemberItem member, String password) {
        // Set before home starts so that the onResume check in HomeActivity finds the user logged
        // in.
        new AppPreferences(this).setLoggedIn(true);

        Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
        intent.putExtra("Name", member.getMemberName());
        intent.putExtra("MemberNumber", member.getMemberNo());
        intent.putExtra("Password", password);
        startActivity(intent);
        // Finished so that going back from home does not return to the login form.
        finish();
    }

    public void login(View view) {
        // Both values are trimmed, so a field holding only spaces counts as empty.
        String memberNumber = memberNumberInput.getText().toString().trim();
        final String password = passwordInput.getText().toString().trim();
        // The empty-field checks return before any dialog or request, so the error shows at once
        // without waiting for the network.
        if (memberNumber.length() == 0) {
            memberNumberInput.setError("Please provide your member number");
            return;
        }
        if (password.length() == 0) {
            passwordInput.setError("Please provide your password");
            return;
        }

        // Cancelled on every outcome: a successful reply, an error reply, or an exception while
        // building the request.
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setTitle("Log In");
        progress.setMessage("Please wait as we log you in");
        progress.show();

        try {
            // A new request queue is made on each call to login.
            RequestQueue queue = Volley.newRequestQueue(LoginActivity.this);
            String url = "https://pensions.example/mobileapp/api/values/login";
            final JSONObject body = new JSONObject();
            body.put("MemberNumber", memberNumber);
            body.put("Password", password);

            // The login call takes one member as an object and answers with every membership.
            JsonArrayRequest request = new JsonArrayRequest(Request.Method.POST, url, null,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            progress.cancel();
                            // Final so that the item-click listener below can still read it after
                            // this method returns.
                            final List<MemberItem> members = new ArrayList<MemberItem>();
                            for (int i = 0; i < response.length(); i++) {
                                // An entry lacking SchemeName, MemberNumber or Name throws and is
                                // skipped, so a reply whose entries all fail reads the same as a
                                // wrong password.
                                try {
                                    JSONObject item = response.getJSONObject(i);
                                    members.add(new MemberItem(item.get("SchemeName").toString(),
                                            item.get("MemberNumber").toString(), item.get("Name").toString()));
                                } catch (JSONException e) {

                                }
                            }
                            // For example, a reply of two objects yields two items, so the list is
                            // shown; a reply of one opens home directly.
                            if (members.isEmpty()) {
                                passwordInput.setError("Wrong member number or password");
                            } else if (members.size() == 1) {
                                openHome(members.get(0), password);
                            } else {
                                schemesList.setAdapter(new SchemeAdapter(LoginActivity.this, members));
                                schemesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // The clicked position indexes members directly, so the
                                        // adapter's rows are taken to be in reply order.
                                        openHome(members.get(position), password);
                                    }
                                });
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progress.cancel();
                    Toast.makeText(LoginActivity.this, "We encountered a problem while processing your request. Please try again", Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                public byte[] getBody() {
                    // This replaces the null request body given to the constructor, which only
                    // takes an array as its body; the bytes use the platform default charset.
                    return body.toString().getBytes();
                }
            };
            queue.add(request);
        } catch (Exception ex) {
            progress.cancel();
            Toast.makeText(LoginActivity.this, "We encountered a problem while processing your request. Please try again", Toast.LENGTH_LONG).show();
        }
    }

    public void register(View view) {
        startActivity(new Intent(LoginActivity.this, Register.class));
    }

    public void usefulLinks(View view) {
        startActivity(new Intent(LoginActivity.this, UsefulLinks.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Cast to AutoCompleteTextView, so the layout must use that type for this id.
        memberNumberInput = (AutoCompleteTextView) findViewById(R.id.member_number);
        passwordInput = (EditText) findViewById(R.id.password);
        schemesList = (ListView) findViewById(R.id.schemes);
    }
}
