/*
 * Fills scheme_row views from MemberItem entries, showing each entry's scheme name, member number
 * and member name. The list passed to the constructor is the adapter's backing list.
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

public class SchemeAdapter extends ArrayAdapter<MemberItem> {
    LayoutInflater inflater;
    int layoutId = R.layout.scheme_row;
    Context context;
    public  SchemeAdapter(Context context, List<MemberItem> memberItem){
        super(context,R.layout.scheme_row,memberItem);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final MemberItem memberItem = getItem(position);
        // A new row is inflated for every position, using parent for layout params and leaving
        // attachment to the list.
        View view = inflater.inflate(layoutId, parent, false);


        TextView schemeName= (TextView) view.findViewById(R.id.schemeName);
        schemeName.setText(memberItem.getSchemeName());

        TextView memberNo= (TextView) view.findViewById(R.id.memberNo);
        memberNo.setText(memberItem.getMemberNo());

        TextView memberName= (TextView) view.findViewById(R.id.memberName);
        memberName.setText(memberItem.getMemberName());

        return view;
    }
}
