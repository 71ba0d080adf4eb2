/*
 * Fills notifications_row views from Notification items. The icon reflects read state, and the
 * date, title and message fill three TextViews. Every position inflates its own row, so an icon
 * set for one item never carries over to another.
 */
package com.raldetec.dynasoft.cicmobileapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldetec.dynafost.cicmobileapp.R;

import java.util.List;

public class NotificationAdapter extends ArrayAdapter<Notification> {
    LayoutInflater inflater;
    int layoutId = R.layout.notifications_row;
    Context context;
    public NotificationAdapter(Context context, List<Notification> notifications) {
        super(context,R.layout.notifications_row,notifications);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Notification notification = getItem(position);
        View view = inflater.inflate(layoutId, parent, false);

        ImageView imgView = (ImageView) view.findViewById(R.id.notificationStatus);
        // Read notifications get the envelope drawable, unread ones get envelopeclosed. Both
        // branches set an image, so every row shows one or the other.
        if (notification.isRead())
            imgView.setImageDrawable(context.getResources().getDrawable(R.drawable.envelope));
        else
            imgView.setImageDrawable(context.getResources().getDrawable(R.drawable.envelopeclosed));

        TextView tcreated = (TextView) view.findViewById(R.id.notificationDate);
        tcreated.setText(notification.getDate());

        TextView ttitle = (TextView) view.findViewById(R.id.notificationTitle);
        ttitle.setText(notification.getTitle());

        TextView tmessage = (TextView) view.findViewById(R.id.notificationMessage);

        // The message is shown as given, with no trimming or truncation here.
        tmessage.setText(notification.getMessage());




        return view;
    }
}
