/*
 * Holds the views of one announcement row in a RecyclerView and reports taps on the row layout to
 * a TspClickListener as the row's position. The owning adapter calls the setters when it binds a
 * row. The description is rendered from HTML, and the date field can be shown or removed.
 */
package com.lanlarix.ronesanstsy.holder;

import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlarix.ronesanstsy.R;
import com.lanlarix.ronesanstsy.TspClickListener;

public class AnnouncementListItemHolder  extends RecyclerView.ViewHolder{

        private TextView txtAnnouncementTitle;
        private TextView txtAnnouncementDescription;
        private LinearLayout announcementLayout;
        private TextView announcementDate;


        /**
         * The views are looked up once here so that binding never repeats findViewById. The
         * listener may be null, and then taps do nothing.
         */
        public AnnouncementListItemHolder(View itemView, final TspClickListener listener) {
            super(itemView);


            txtAnnouncementTitle = (TextView) itemView.findViewById(R.id.announcement_title);
            txtAnnouncementDescription = (TextView) itemView.findViewById(R.id.announcement_description);
            announcementLayout = (LinearLayout) itemView.findViewById(R.id.announcement_layout);
            announcementDate = (TextView) itemView.findViewById(R.id.announcement_date);

            announcementLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is read at tap time rather than stored at construction, so
                        // it stays correct after the holder is rebound. A NO_POSITION result,
                        // reported while the item is being removed or the layout is pending, is
                        // skipped.
                        int pos = getAdapterPosition();
                        if (pos != RecyclerView.NO_POSITION) {
                            listener.onItemClick(pos);
                        }
                    }
                }
            });
        }

        public void setAnnouncementTitle(String title) {
            this.txtAnnouncementTitle.setText(title);
        }
        public void setAnnouncementDescription(String description) {
            this.txtAnnouncementDescription.setText(Html.fromHtml(description));
        }


        public void setAnnouncementDateVisible(boolean visible) {

            // GONE, unlike INVISIBLE, also frees the space the date takes up in the layout.
            if(visible)
                this.announcementDate.setVisibility(View.VISIBLE);
            else
                this.announcementDate.setVisibility(View.GONE);
        }


        public void setAnnouncementDate(String date) {
            this.announcementDate.setText(date);
        }

}
