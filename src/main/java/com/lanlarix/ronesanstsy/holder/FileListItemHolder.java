/*
 * Holds one file row of a RecyclerView. It shows a file name and turns taps on its image into a
 * downloadClick call with the row's current position.
 */
package com.lanlarix.ronesanstsy.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlarix.ronesanstsy.R;
import com.lanlarix.ronesanstsy.TspClickListener;

public class FileListItemHolder extends RecyclerView.ViewHolder {

    private TextView txtFileName;
    private LinearLayout announcementLayout;
    private ImageView imageView;

    public FileListItemHolder(View itemView, final TspClickListener listener) {
        super(itemView);


        txtFileName = (TextView) itemView.findViewById(R.id.announcement_file_id);
        announcementLayout = (LinearLayout) itemView.findViewById(R.id.announcement_layout);
        imageView = (ImageView) itemView.findViewById(R.id.announcement_file_image);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is looked up on every tap so that a rebound holder reports its
                    // new row. Taps are dropped when there is no listener or the position is
                    // NO_POSITION.
                    int pos = getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        listener.downloadClick(pos);
                    }
                }
            }
        });

    }

    /**
     * The name is set as plain text and is not parsed as HTML.
     */
    public void setFileName(String fileName) {
        this.txtFileName.setText(fileName);
    }
}
