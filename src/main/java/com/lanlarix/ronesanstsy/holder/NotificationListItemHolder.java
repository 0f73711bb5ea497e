/*
 * Holds one notification row of a RecyclerView with a title, a description rendered from HTML and
 * a date. Taps on the row layout are passed to a TspClickListener as onItemClick with the row's
 * current position. The owning adapter calls the three setters when it binds a row.
 */
package com.lanlarix.ronesanstsy.holder;

import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlarix.ronesanstsy.R;
import com.lanlarix.ronesanstsy.TspClickListener;

public class NotificationListItemHolder extends RecyclerView.ViewHolder{

    private TextView txtNotificationTitle;
    private TextView txtNotificationDescription;
    private TextView txtDate;
    private LinearLayout notificationLayout;

    public NotificationListItemHolder(View itemView, final TspClickListener listener) {
        super(itemView);


        txtNotificationTitle = (TextView) itemView.findViewById(R.id.notification_title);
        txtNotificationDescription = (TextView) itemView.findViewById(R.id.notification_description);
        txtDate = (TextView) itemView.findViewById(R.id.notification_date);
        notificationLayout = (LinearLayout) itemView.findViewById(R.id.notification_layout);

        notificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reading the position at tap time keeps it correct after the holder is
                    // rebound. A null listener or a NO_POSITION result skips the call.
                    int pos = getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        listener.onItemClick(pos);
                    }
                }
            }
        });
    }

    public void setNotificationTitle(String title) {
        this.txtNotificationTitle.setText(title);
    }
    public void setNotificationDescription(String description) {
        // Html.fromHtml turns markup in the description into styled text, so the tags are not
        // shown as literal text.
        this.txtNotificationDescription.setText(Html.fromHtml(description));
    }
    public void setNotificationDate(String date) {
        this.txtDate.setText(date);
    }
}
