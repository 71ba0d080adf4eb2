/*
 * Fills event_row views from CalendarEvent items, putting the from date, the to date and the
 * description into three TextViews. The adapter is a plain one-row-per-item mapping with no click
 * handling.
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

public class EventAdapter extends ArrayAdapter<CalendarEvent> {
    LayoutInflater inflater;
    int layoutId = R.layout.event_row;
    Context context;
    public EventAdapter(Context context, List<CalendarEvent> calendarEvent) {
        super(context, R.layout.event_row,calendarEvent);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CalendarEvent event = getItem(position);
        // Every call inflates a fresh row with parent's layout params, and the ListView attaches
        // it itself.
        View view = inflater.inflate(layoutId, parent, false);
        TextView tfrom_ev = (TextView) view.findViewById(R.id.from_date);
        tfrom_ev.setText(event.getFromDate());

        TextView tto_ev = (TextView) view.findViewById(R.id.to_date);
        tto_ev.setText(event.getToDate());

        TextView tdescription = (TextView) view.findViewById(R.id.event_descrition);
        tdescription.setText(event.getDescription());

        return view;
    }
}
