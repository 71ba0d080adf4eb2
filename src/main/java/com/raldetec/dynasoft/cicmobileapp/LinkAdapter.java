/*
 * Shows each Hyperlink as a tappable link. getView builds an HTML anchor from the item's URL and
 * title and renders it with Html.fromHtml. LinkMovementMethod makes a tap open the href.
 */
package com.raldetec.dynasoft.cicmobileapp;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.raldetec.dynafost.cicmobileapp.R;

import java.util.List;

public class LinkAdapter extends ArrayAdapter<Hyperlink> {
    LayoutInflater inflater;
    int layoutId = R.layout.hyperlink;
    Context context;
    public LinkAdapter(Context context, List<Hyperlink> hyperlink) {
        super(context,R.layout.hyperlink,hyperlink);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Hyperlink hyperlink = getItem(position);
        View view = inflater.inflate(layoutId, parent, false);


        TextView link = (TextView) view.findViewById(R.id.hyperlink);
        // Without a LinkMovementMethod the anchor would render styled but not respond to taps.
        link.setClickable(true);
        link.setMovementMethod(LinkMovementMethod.getInstance());
        // For url U and title T the text becomes <a href='U'> T </a>, so the visible label is T
        // with a space on each side.
        String text = "<a href='"+hyperlink.getUrl()+"'> "+hyperlink.getTitle()+" </a>";
        link.setText(Html.fromHtml(text));




        return view;
    }
}
