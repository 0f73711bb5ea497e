/*
 * Lists the attachments of the issue set in the public issue field and opens the one the user
 * taps. An image file name loads the file into a dialog with Picasso, and any other name hands the
 * URL to an ACTION_VIEW intent. The issue is saved as JSON in the instance state and restored when
 * the field is null at view creation. With no attachments, an empty-page layout with a no-file
 * text is shown instead of the list.
 */
package com.lanlarix.ronesanstsy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.lanlarix.ronesanstsy.adapter.IssueDocumentsAdapter;
import com.lanlarix.ronesanstsy.model.Issue;
import com.lanlarix.ronesanstsy.model.IssueAttachment;
import com.squareup.picasso.Picasso;

public class IssueDocumentsFragment extends Fragment {

    public Issue issue;
    public TextView attachmentsEmptyView;
    public View mView;
    public ListView mListView;

    String attachmentPath;
    WebServiceHelper webServiceHelper;
    ImageView popupImage;
    int[] arr = new int[2];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (issue == null && savedInstanceState != null)
            issue = new Gson().fromJson(savedInstanceState.getString("issue"), Issue.class);

        // A null or empty attachment list picks the empty layout, which has no item click handler.
        if(issue.attachments == null || issue.attachments.size() == 0){
            mView = inflater.inflate(R.layout.empty_page_layout, container, false);
            TextView emptyText = mView.findViewById(R.id.emptyText);
            emptyText.setText(getResources().getString(R.string.no_file));
        }
        else{
            mView = inflater.inflate(R.layout.issue_documents_fragment, container, false);
            attachmentsEmptyView = mView.findViewById(R.id.attachmentsEmpty);
            mListView = mView.findViewById(R.id.issueAtcListView);

            attachmentsEmptyView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            IssueDocumentsAdapter adapter = new IssueDocumentsAdapter(getActivity(), issue.attachments);
            mListView.setAdapter(adapter);

            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {

                    new WebServiceHelper(getActivity());

                    // The URL is WebServiceHelper.attachPathLive followed by the attachment id of
                    // the clicked row.
                    attachmentPath = WebServiceHelper.attachPathLive + ((IssueAttachment)mListView.getItemAtPosition(position)).id;

                    //eğer attachment uygulama içinde veya browserda açılacaksa, burada test ed
                    if(!(issue.attachments.get(position) != null && issue.attachments.get(position).dispfilename.matches("(?i).*\\.(jpe?g|png|gif|bmp|webp)"))){
                        //intenti oluştur
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        browserIntent.setData(Uri.parse(attachmentPath));
                        // The system picks an app able to show the URL, such as a browser.
                        startActivity(browserIntent);
                    }

                    else{
                        LayoutInflater layoutInflater =
                                (LayoutInflater)getActivity()
                                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                        // Inflated with no parent because the view only serves as the dialog's
                        // content.
                        View popupView = layoutInflater.inflate(R.layout.images_popup_layout, null);

                        popupImage = popupView.findViewById(R.id.popupImage);

                        // Picasso loads the image in the background and shows the launcher icon
                        // until the image arrives.
                        Picasso.with(getActivity()).load(attachmentPath)
                                .placeholder(R.mipmap.ic_launcher)
                                .into(popupImage);

                        //show the popup window
                        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                        alertDialog.setView(popupView);
                        alertDialog.show();
                    }
                }
            });

        }

        return mView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the whole issue, attachments included, under the key that onCreateView reads back.
        outState.putString("issue", new Gson().toJson(issue));
    }

}
