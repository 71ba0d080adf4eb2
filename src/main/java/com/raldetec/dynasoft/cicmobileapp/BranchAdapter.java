/*
 * Fills branch_row views from a list of Branch objects, copying name, building, floor, cell,
 * telephone and email into six TextViews. A new row is inflated for every position.
 */
package com.raldetec.dynasoft.cicmobileapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.raldetec.dynafost.cicmobileapp.R;

import java.util.List;

public class BranchAdapter extends ArrayAdapter<Branch> {
    LayoutInflater inflater;
    int layoutId = R.layout.branch_row;

    Context context;
    public  BranchAdapter(Context context,List<Branch> branch){
        super(context,R.layout.branch_row,branch);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Branch branch = getItem(position);
        // Passing parent applies the layout params from the row XML's root. Passing false leaves
        // attaching the row to the ListView.
        View view = inflater.inflate(layoutId, parent, false);


        TextView tbranch= (TextView) view.findViewById(R.id.branch);
        tbranch.setText(branch.getName());

        TextView tbuilding= (TextView) view.findViewById(R.id.building);
        tbuilding.setText(branch.getBuilding());

        TextView tfloor= (TextView) view.findViewById(R.id.floor);
        tfloor.setText(branch.getFloor());

        TextView tcell= (TextView) view.findViewById(R.id.cell);
        tcell.setText(branch.getCell());

        TextView ttel= (TextView) view.findViewById(R.id.telephone);
        ttel.setText(branch.getTelephone());

        TextView temail= (TextView) view.findViewById(R.id.email);
        temail.setText(branch.getEmail());


        return view;
    }
}
