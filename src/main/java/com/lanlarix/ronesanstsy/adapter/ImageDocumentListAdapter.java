/*
 * Backs the RecyclerView of documents picked for a new issue, showing each file name. The list is
 * the caller's own, so the caller's changes show once it notifies the adapter. Row taps call
 * onItemClick and the cross button calls deleteClick, both by adapter position through the
 * listener set on the adapter.
 */
package com.lanlarix.ronesanstsy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlarix.ronesanstsy.R;
import com.lanlarix.ronesanstsy.TspClickListener;
import com.lanlarix.ronesanstsy.model.ImageandDocumentComplete;

import java.util.List;

/*
 * The documents picked for a new issue: the file name; the cross button calls deleteClick.
 */
public class ImageDocumentListAdapter extends RecyclerView.Adapter<ImageDocumentListAdapter.DocumentHolder> {
    private List<ImageandDocumentComplete> mDocuments;
    private LayoutInflater mInflater;
    private TspClickListener listener;

    public ImageDocumentListAdapter(Context context, List<ImageandDocumentComplete> documents) {
        mInflater = LayoutInflater.from(context);
        // Held by reference, not copied; after removing an item on deleteClick the caller must
        // notify the adapter, or positions and the list disagree.
        this.mDocuments = documents;
    }

    public void setOnItemClickListener(TspClickListener listener) {
        this.listener = listener;
    }

    @Override
    public DocumentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DocumentHolder(mInflater.inflate(R.layout.item_document, parent, false));
    }

    @Override
    public void onBindViewHolder(DocumentHolder holder, int position) {
        String name = mDocuments.get(position).getName();
        // A null name is shown as empty text so a recycled row does not keep an earlier file name.
        holder.name.setText(name != null ? name : "");
    }

    @Override
    public int getItemCount() {
        return mDocuments.size();
    }

    /**
     * An inner class, so each click reads the adapter's current listener; a listener set after
     * rows exist still receives clicks.
     */
    class DocumentHolder extends RecyclerView.ViewHolder {
        TextView name;

        DocumentHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.documentName);
            ImageButton delete = itemView.findViewById(R.id.documentDelete);

            // A tap on the row itself also reports onItemClick, besides the cross button's
            // deleteClick.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on a row being removed or laid out give NO_POSITION and are dropped, so
                    // a stale index never reaches the listener.
                    int pos = getAdapterPosition();
                    if (listener != null && pos != RecyclerView.NO_POSITION) {
                        listener.onItemClick(pos);
                    }
                }
            });
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    if (listener != null && pos != RecyclerView.NO_POSITION) {
                        listener.deleteClick(pos);
                    }
                }
            });
        }
    }
}
