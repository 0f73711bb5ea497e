/*
 * Backs a RecyclerView of the attachments of a checklist step, with a thumbnail or file icon,
 * name, info line and date in each row. Its static helpers choose the shown name, build the info
 * line and load the thumbnail; IssueDocumentsAdapter reuses them so both lists look the same. The
 * holder is an inner class, so clicks read the adapter's current listener and reach it by adapter
 * position.
 */
package com.lanlarix.ronesanstsy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlarix.ronesanstsy.R;
import com.lanlarix.ronesanstsy.TspClickListener;
import com.lanlarix.ronesanstsy.WebServiceHelper;
import com.lanlarix.ronesanstsy.model.IssueAttachment;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Locale;

/*
 * The attachments of a checklist step: a tap on the row calls onItemClick (preview), the download button downloadClick.
 */
public class AttachmentListAdapter extends RecyclerView.Adapter<AttachmentListAdapter.AttachmentHolder> {
    private List<IssueAttachment> mAttachments;
    private LayoutInflater mInflater;
    private Context context;
    private TspClickListener listener;

    /*
     * checkListCode: the checklist step the attachments were fetched for; the rows need nothing more from it
     */
    public AttachmentListAdapter(Context context, List<IssueAttachment> attachments, String checkListCode) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        // The list is held by reference, not copied; getIssueAttachments returns this same list,
        // so a caller that changes it must notify the adapter.
        this.mAttachments = attachments;
    }

    public void setOnItemClickListener(TspClickListener listener) {
        this.listener = listener;
    }

    public List<IssueAttachment> getIssueAttachments() {
        return mAttachments;
    }

    @Override
    public AttachmentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AttachmentHolder(mInflater.inflate(R.layout.item_attachment, parent, false));
    }

    @Override
    public void onBindViewHolder(AttachmentHolder holder, int position) {
        IssueAttachment attachment = mAttachments.get(position);
        holder.name.setText(displayName(attachment));
        String info = infoText(attachment);
        holder.info.setText(info);
        // The info line is hidden when empty, so a row with neither a second name nor a type takes
        // no extra height.
        holder.info.setVisibility(info.isEmpty() ? View.GONE : View.VISIBLE);
        holder.date.setText(attachment.idate != null ? attachment.idate : "");
        loadThumbnail(context, holder.image, attachment);
    }

    @Override
    public int getItemCount() {
        return mAttachments.size();
    }

    /*
     * The name to show: the display file name, else the file name, else the attachment's name.
     */
    static String displayName(IssueAttachment attachment) {
        if (attachment.dispfilename != null && !attachment.dispfilename.isEmpty()) {
            return attachment.dispfilename;
        }
        if (attachment.filename != null && !attachment.filename.isEmpty()) {
            return attachment.filename;
        }
        return attachment.name != null ? attachment.name : "";
    }

    /*
     * The second line: the attachment's name when it differs from the shown name, and its type.
     */
    static String infoText(IssueAttachment attachment) {
        // The name is shown only when it differs from the shown name. For example, name "pump",
        // dispfilename "pump.jpg" and atchtype "Foto" give "pump · Foto"; if name is the shown
        // name, only "Foto" remains.
        String info = attachment.name != null && !attachment.name.equals(displayName(attachment)) ? attachment.name : "";
        if (attachment.atchtype != null && !attachment.atchtype.isEmpty()) {
            info += (info.isEmpty() ? "" : " · ") + attachment.atchtype;
        }
        return info;
    }

    /*
     * Loads a thumbnail for image attachments, shows a file icon for the others.
     */
    static void loadThumbnail(Context context, ImageView image, IssueAttachment attachment) {
        // Locale.ROOT keeps the extension check the same on every device; under a Turkish locale
        // "X.GIF" would lowercase to ".gıf" and miss the match.
        String name = displayName(attachment).toLowerCase(Locale.ROOT);
        boolean isImage = name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                || name.endsWith(".gif") || name.endsWith(".bmp") || name.endsWith(".webp");
        // The image URL is WebServiceHelper.attachPathLive followed by the id. It is decoded at
        // 112 by 112 and cropped to fill, with the gallery icon while loading and on error.
        if (isImage && attachment.id != null) {
            Picasso.with(context)
                    .load(WebServiceHelper.attachPathLive + attachment.id)
                    .placeholder(android.R.drawable.ic_menu_gallery)
                    .error(android.R.drawable.ic_menu_gallery)
                    .resize(112, 112)
                    .centerCrop()
                    .into(image);
        } else {
            // Cancels any load still pending for this recycled ImageView, so an earlier row's
            // image cannot replace the icon later.
            Picasso.with(context).cancelRequest(image);
            image.setImageResource(android.R.drawable.ic_menu_agenda);
        }
    }

    class AttachmentHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;
        TextView info;
        TextView date;

        AttachmentHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.attachmentImage);
            name = itemView.findViewById(R.id.attachmentName);
            info = itemView.findViewById(R.id.attachmentInfo);
            date = itemView.findViewById(R.id.attachmentDate);
            ImageButton download = itemView.findViewById(R.id.attachmentDownload);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Gives NO_POSITION while the row is being removed or laid out; such taps are
                    // dropped so no stale index reaches the listener.
                    int pos = getAdapterPosition();
                    if (listener != null && pos != RecyclerView.NO_POSITION) {
                        listener.onItemClick(pos);
                    }
                }
            });
            download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    if (listener != null && pos != RecyclerView.NO_POSITION) {
                        listener.downloadClick(pos);
                    }
                }
            });
        }
    }
}
