package com.raldetec.dynasoft.cicmobileapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.raldetec.dynafost.cicmobileapp.R;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BranchesMapFragment extends Fragment implements com.google.android.gms.maps.e  {

    private MapView mapView;
    private com.google.android.gms.maps.c map;
    ProgressBar progressBar;

    public static BranchesMapFragment newInstance(int sectionNumber){

        BranchesMapFragment fragment = new BranchesMapFragment();

        Bundle args = new Bundle();

        args.putInt("section_number",sectionNumber);

        fragment.i1(args);
        return fragment;
    }

    @Override
    public void B0(View view, Bundle savedInstanceState) {
        try{
            super.B0(view, savedInstanceState);
            mapView = (MapView) view.findViewById(R.id.map);
            mapView.b(savedInstanceState);
            mapView.c();
            mapView.a(this);
        }catch (Exception e){

        }

    }

    @Override
    public void b(com.google.android.gms.maps.c googleMap) {
        map=googleMap;

        try{
            googleMap.e(true);
        }catch (SecurityException e){

        }

        map.c().b(true);
        map.c().a(true);

        final ArrayList<com.google.android.gms.maps.model.LatLng> latLngs = new ArrayList<LatLng>();
        final ArrayList<String> branches = new ArrayList<String>();

        try {
            Intent intent = i().getIntent();
            Bundle extras = intent.getExtras();


            b.a.a.o queue = b.a.a.w.o.a(i());

            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();

            String url = "https://pensions.example/mobileapp/api/values/branches";

            b.a.a.w.k jsonArrayRequest = new b.a.a.w.k(0,url,null,
                    new b.a.a.p.b_2<JSONArray>() {
                        @Override
                        public void a(JSONArray result) {

                            progressBar.setVisibility(View.INVISIBLE);

                            int size = result.length();

                            for (int i=0;i<size;i++){

                                JSONObject object = null;

                                try {
                                    object = (JSONObject)result.get(i);

                                    final String branchName = object.get("BranchName").toString();

                                    final Double longitude = Double.parseDouble(object.get("Longitude").toString());
                                    final Double latitude = Double.parseDouble(object.get("Latitude").toString());

                                    latLngs.add(new LatLng(latitude,longitude));
                                    branches.add(branchName);

                                } catch (Exception e) {

                                }

                            }

                            int i = 0;
                            for (LatLng latLng: latLngs){

                                com.google.android.gms.maps.model.d coords = new com.google.android.gms.maps.model.d();
                                coords.v(latLng);
                                coords.w(branches.get(i));

                                map.a(coords);

                                i++;
                            }

                            if (latLngs.isEmpty()) {
                                return;
                            }

                            com.google.android.gms.maps.a_2 center = com.google.android.gms.maps.b_2.a(latLngs.get(0));
                            com.google.android.gms.maps.a_2 zoom = com.google.android.gms.maps.b_2.b(6);

                            map.d(center);
                            map.b(zoom);



                        }
                    },
                    new b.a.a.p.a_2() {
                        @Override
                        public void a(b.a.a.u error) {

                            progressBar.setVisibility(View.INVISIBLE);
                            Toast.makeText(i(), "We encountered a problem while processing your request. Please try again", Toast.LENGTH_LONG).show();
                        }
                    }){
            };

            queue.a(jsonArrayRequest);

        }catch (Exception e){
            progressBar.setVisibility(View.INVISIBLE);
            Toast.makeText(i(), "We encountered a problem while processing your request. Please try again", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public View g0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_branches_map, container, false);


        progressBar = rootView.findViewById(R.id.progress);
        progressBar.animate();

        return rootView;

    }
}
