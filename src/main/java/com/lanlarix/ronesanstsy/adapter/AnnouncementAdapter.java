/*
 * Backs the announcements RecyclerView. The adapter keeps its own copy of the first page, and
 * addAnnouncement appends later pages and notifies only the inserted range. Rows are bound from
 * title and text, with the date hidden.
 */
package com.lanlarix.ronesanstsy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlarix.ronesanstsy.R;
import com.lanlarix.ronesanstsy.TspClickListener;
import com.lanlarix.ronesanstsy.holder.AnnouncementListItemHolder;
import com.lanlarix.ronesanstsy.model.Announcement;

import java.util.ArrayList;
import java.util.List;

/*
 * The announcements list: each loaded page is appended with addAnnouncement; a tap calls onItemClick.
 */
public class AnnouncementAdapter extends RecyclerView.Adapter<AnnouncementListItemHolder> {
    private List<Announcement> mAnnouncements;
    private LayoutInflater mInflater;
    private TspClickListener listener;

    public AnnouncementAdapter(Context context, List<Announcement> announcements) {
        mInflater = LayoutInflater.from(context);
        // Copies the list, so appending pages never changes the caller's list and later changes to
        // the caller's list do not reach the adapter.
        this.mAnnouncements = new ArrayList<>(announcements);
    }

    public void setOnItemClickListener(TspClickListener listener) {
        this.listener = listener;
    }

    /*
     * Appends a newly loaded page of announcements.
     */
    public void addAnnouncement(List<Announcement> announcements) {
        // The insert starts at the old size: with 20 rows and a page of 10, rows 20 to 29 are
        // announced as inserted.
        int start = mAnnouncements.size();
        mAnnouncements.addAll(announcements);
        notifyItemRangeInserted(start, announcements.size());
    }

    @Override
    public AnnouncementListItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_announcement, parent, false);
        // The holder gets the listener held at this moment; a later setOnItemClickListener does
        // not reach holders already created, so set the listener before the list is first laid
        // out.
        return new AnnouncementListItemHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(AnnouncementListItemHolder holder, int position) {
        Announcement announcement = mAnnouncements.get(position);
        // Null title or text is shown as empty text, so a recycled row never keeps an earlier
        // announcement's text.
        holder.setAnnouncementTitle(announcement.getTitle() != null ? announcement.getTitle() : "");
        holder.setAnnouncementDescription(announcement.getText() != null ? announcement.getText() : "");
        // announcements come without a date
        holder.setAnnouncementDateVisible(false);
    }

    @Override
    public int getItemCount() {
        return mAnnouncements.size();
    }
}
