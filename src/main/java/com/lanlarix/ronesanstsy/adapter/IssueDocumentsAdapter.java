package com.lanlarix.ronesanstsy.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlarix.ronesanstsy.R;
import com.lanlarix.ronesanstsy.model.IssueAttachment;

import java.util.List;

/*
 * The documents of an issue: a thumbnail for images or a file icon, name, type and date.
 */
public class IssueDocumentsAdapter extends ModelListAdapter<IssueAttachment> {

    public IssueDocumentsAdapter(Activity activity, List<IssueAttachment> attachments) {
        super(activity, attachments);
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {
        if (view == null) {
            view = mInflater.inflate(R.layout.item_attachment, parent, false);
            // a tap on the row opens the document (the fragment's item click); no download button here
            view.findViewById(R.id.attachmentDownload).setVisibility(View.GONE);
        }
        IssueAttachment attachment = mItems.get(index);

        ImageView image = view.findViewById(R.id.attachmentImage);
        TextView name = view.findViewById(R.id.attachmentName);
        TextView info = view.findViewById(R.id.attachmentInfo);
        TextView date = view.findViewById(R.id.attachmentDate);

        name.setText(AttachmentListAdapter.displayName(attachment));
        String infoText = AttachmentListAdapter.infoText(attachment);
        info.setText(infoText);
        info.setVisibility(infoText.isEmpty() ? View.GONE : View.VISIBLE);
        date.setText(attachment.idate != null ? attachment.idate : "");
        AttachmentListAdapter.loadThumbnail(context, image, attachment);

        return view;
    }
}
