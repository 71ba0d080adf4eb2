/*
 * Fills contribution_row views from Contribution items, putting the date in R.id.label and the
 * amount in R.id.amount. Both contribution fragments display their statements through this
 * adapter.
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

public class ContributionAdapter extends ArrayAdapter<Contribution> {
    LayoutInflater inflater;
    int layoutId;
    Context context;
    public ContributionAdapter(Context context, List<Contribution> contribution) {
        super(context, R.layout.contribution_row,contribution);
          try {
              layoutId = R.layout.contribution_row;
              this.context = context;
              inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
          }catch (Exception ex){

          }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = inflater.inflate(layoutId, parent, false);
        // A failure while filling a row is swallowed and the inflated row is returned as is, so
        // one bad item shows as an empty row and the rest of the list still renders.
        try {
            final Contribution contribution = getItem(position);

            TextView date = (TextView) view.findViewById(R.id.label);
            date.setText(contribution.getDate());

            TextView amount = (TextView) view.findViewById(R.id.amount);
            amount.setText(contribution.getAmount());
        }catch (Exception ex){

        }

        return view;
    }
}
