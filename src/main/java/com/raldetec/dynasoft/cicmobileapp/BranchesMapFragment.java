/*
 * Shows the branches as markers on a Google Map. Calls come in this order: onCreateView inflates
 * the layout and stores the progress bar, onViewCreated binds the MapView, forwards lifecycle
 * calls to it and asks for the map asynchronously, and onMapReady then turns on the map controls
 * and requests the branches endpoint. The response is parsed into two parallel lists of positions
 * and names, one marker is added per branch, and the camera is centred on the first branch at zoom
 * level 6. The progressBar field is shared between onCreateView and the callbacks, so it must be
 * set before onMapReady runs.
 */
package com.raldetec.dynasoft.cicmobileapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.MarkerOptions;
import com.raldetec.dynafost.cicmobileapp.R;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BranchesMapFragment extends Fragment implements OnMapReadyCallback  {

    /**
     * A MapView needs its host to forward lifecycle events; only onCreate and onResume are
     * forwarded to it here.
     */
    private MapView mapView;
    private GoogleMap map;
    ProgressBar progressBar;

    public static BranchesMapFragment newInstance(int sectionNumber){

        BranchesMapFragment fragment = new BranchesMapFragment();

        Bundle args = new Bundle();

        args.putInt("section_number",sectionNumber);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        try{
            // All of the map setup sits inside this try, so if the view is missing or fails to
            // create, the exception is swallowed and onMapReady is never called.
            super.onViewCreated(view, savedInstanceState);
            mapView = (MapView) view.findViewById(R.id.map);
            mapView.onCreate(savedInstanceState);
            // onResume is called right away so the map starts drawing without waiting for the
            // fragment's own resume.
            mapView.onResume();
            mapView.getMapAsync(this);
        }catch (Exception e){

        }

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map=googleMap;

        try{
            // Needs the location permission. Without it a SecurityException is thrown and
            // swallowed, and the map still works without the my-location layer.
            googleMap.setMyLocationEnabled(true);
        }catch (SecurityException e){

        }

        map.getUiSettings().setZoomControlsEnabled(true);
        map.getUiSettings().setCompassEnabled(true);

        // latLngs and branches are filled together, so index i in one list matches index i in the
        // other; the marker loop relies on this.
        final ArrayList<LatLng> latLngs = new ArrayList<LatLng>();
        final ArrayList<String> branches = new ArrayList<String>();

        try {

            RequestQueue queue = Volley.newRequestQueue(getActivity());

            String url = "https://pensions.example/mobileapp/api/values/branches";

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

                                    final String branchName = object.get("BranchName").toString();

                                    // Both coordinates are parsed from their string form. A value
                                    // that is not numeric throws before either list is changed, so
                                    // that branch is left out of both lists.
                                    final Double longitude = Double.parseDouble(object.get("Longitude").toString());
                                    final Double latitude = Double.parseDouble(object.get("Latitude").toString());

                                    // LatLng takes latitude first, which is the reverse of the
                                    // order in which the values are read above.
                                    latLngs.add(new LatLng(latitude,longitude));
                                    branches.add(branchName);

                                } catch (Exception e) {

                                }

                            }

                            // i moves through branches in step with latLngs, so each marker gets
                            // its own branch name as its title.
                            int i = 0;
                            for (LatLng latLng: latLngs){

                                MarkerOptions coords = new MarkerOptions();
                                coords.position(latLng);
                                coords.title(branches.get(i));

                                map.addMarker(coords);

                                i++;
                            }

                            // With no valid branch there is nothing to centre on, and
                            // latLngs.get(0) would throw.
                            if (latLngs.isEmpty()) {
                                return;
                            }

                            // The camera jumps to the first branch in the response, then animates
                            // to zoom level 6.
                            CameraUpdate center = CameraUpdateFactory.newLatLng(latLngs.get(0));
                            CameraUpdate zoom = CameraUpdateFactory.zoomTo(6);

                            map.moveCamera(center);
                            map.animateCamera(zoom);



                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            progressBar.setVisibility(View.INVISIBLE);
                            // Skips the toast once the fragment is detached, because there is no
                            // context to show it in.
                            if (getActivity() == null) {
                                return;
                            }
                            Toast.makeText(getActivity(), "We encountered a problem while processing your request. Please try again", Toast.LENGTH_LONG).show();
                        }
                    }){
            };

            queue.add(jsonArrayRequest);

        }catch (Exception e){
            progressBar.setVisibility(View.INVISIBLE);
            Toast.makeText(getActivity(), "We encountered a problem while processing your request. Please try again", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_branches_map, container, false);


        // Stored in a field because the map callbacks run later and need to hide it.
        progressBar = rootView.findViewById(R.id.progress);
        progressBar.animate();

        return rootView;

    }
}
