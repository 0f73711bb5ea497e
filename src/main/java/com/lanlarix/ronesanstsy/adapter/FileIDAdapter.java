package com.lanlarix.ronesanstsy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlarix.ronesanstsy.R;
import com.lanlarix.ronesanstsy.TspClickListener;
import com.lanlarix.ronesanstsy.holder.FileListItemHolder;

import java.util.List;

/*
 * The file names of an announcement's attachments: a tap on the icon calls downloadClick.
 */
public class FileIDAdapter extends RecyclerView.Adapter<FileListItemHolder> {
    /**
     * The caller's list is kept, not copied, so changes to it appear only after the adapter is
     * notified.
     */
    private List<String> mFileNames;
    private LayoutInflater mInflater;
    private TspClickListener listener;

    public FileIDAdapter(Context context, List<String> fileNames) {
        mInflater = LayoutInflater.from(context);
        this.mFileNames = fileNames;
    }

    public void setOnItemClickListener(TspClickListener listener) {
        this.listener = listener;
    }

    @Override
    public FileListItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_announcement_file, parent, false);
        // Each holder takes the listener at creation. setOnItemClickListener must therefore run
        // before the list creates its holders, or those holders keep the old listener.
        return new FileListItemHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(FileListItemHolder holder, int position) {
        String name = mFileNames.get(position);
        // A null name is shown as empty text.
        holder.setFileName(name != null ? name : "");
    }

    @Override
    public int getItemCount() {
        return mFileNames.size();
    }
}
