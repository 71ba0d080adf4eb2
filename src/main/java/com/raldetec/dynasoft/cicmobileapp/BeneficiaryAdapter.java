/*
 * Binds a list of Beneficiary records to rows of the beneficiary_row layout, and opens
 * Edit_Beneficiary when a row's edit button is tapped. Each row shows the name, the allocation
 * with a percent sign, the relationship, the ID number, the date of birth and eDate. The edit
 * handler takes the hosting activity's own intent extras, adds the chosen beneficiary's fields to
 * them and passes the whole bundle on, so the edit screen also gets whatever the current screen
 * was started with.
 */
package com.raldetec.dynasoft.cicmobileapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.raldetec.dynafost.cicmobileapp.R;

import java.util.List;

public class BeneficiaryAdapter extends ArrayAdapter<Beneficiary> {

    /**
     * Kept because the click handler casts it to an Activity to read that activity's intent, and
     * also uses it to start the edit screen, so the adapter must be built with an Activity
     * context.
     */
    Context context;
    LayoutInflater inflater;
    int rowLayout = R.layout.beneficiary_row;

    public BeneficiaryAdapter(Context context,List<Beneficiary> objects) {
        super(context,R.layout.beneficiary_row,objects);

        this.context = context;
        inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Beneficiary beneficiary = getItem(position);
        // A new row is inflated on every call rather than taken from convertView, so each row gets
        // its own views and a listener bound to this position's beneficiary.
        View rowView = inflater.inflate(rowLayout,parent,false);

        final TextView name = rowView.findViewById(R.id.name);
        final TextView allocation = rowView.findViewById(R.id.allocation);
        final TextView relationship = rowView.findViewById(R.id.relationship);
        final TextView idNumber = rowView.findViewById(R.id.idNumber);
        final TextView dob = rowView.findViewById(R.id.dob);
        final TextView eDate = rowView.findViewById(R.id.eDate);

        ImageButton editBeneficiary = rowView.findViewById(R.id.editBeneficiary);

        name.setText(beneficiary.getName());
        // The allocation is shown with " %" appended, so 25 is displayed as "25 %".
        allocation.setText(beneficiary.getAllocation() + " %");
        relationship.setText(beneficiary.getRelationship());
        idNumber.setText(beneficiary.getIdNumber());
        dob.setText(beneficiary.getDateOfBirth());
        eDate.setText(beneficiary.getEDate());

        editBeneficiary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,Edit_Beneficiary.class);

                // The current screen's extras bundle is the base, so keys already in it survive
                // next to the beneficiary fields added below.
                Bundle extras = ((Activity)context).getIntent().getExtras();

                extras.putString("BeneficiaryName",beneficiary.getName());
                extras.putString("BeneficiaryRelationship",beneficiary.getRelationship());
                extras.putString("BeneficiaryId",beneficiary.getIdNumber());
                extras.putString("BeneficiaryDob",beneficiary.getDateOfBirth());
                extras.putString("BeneficiaryEDate",beneficiary.getEDate());
                extras.putString("BeneficiaryAllocation",beneficiary.getAllocation());
                // LineNo is passed along with the visible fields, and the edit screen reads it
                // under this key.
                extras.putString("LineNo",beneficiary.getLineNo());

                intent.putExtras(extras);

                context.startActivity(intent);

            }
        });

        return rowView;
    }
}
