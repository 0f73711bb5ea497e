/*
 * Backs the RecyclerView of photos taken for a new issue. A row shows the held bitmap if there is
 * one, else loads the model's URI, else shows a gallery icon. Taps on the image call onItemClick
 * and the cross button calls deleteClick, both by adapter position through the adapter's current
 * listener.
 */
package com.lanlarix.ronesanstsy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlarix.ronesanstsy.R;
import com.lanlarix.ronesanstsy.TspClickListener;
import com.lanlarix.ronesanstsy.model.MainModelSliderImage;
import com.squareup.picasso.Picasso;

import java.util.List;

/*
 * The photos taken for a new issue: a tap on the image calls onItemClick, the cross button deleteClick.
 */
public class MainAdapterSliderImage extends RecyclerView.Adapter<MainAdapterSliderImage.SliderHolder> {
    private List<MainModelSliderImage> mImages;
    private LayoutInflater mInflater;
    private Context context;
    private TspClickListener listener;

    public MainAdapterSliderImage(Context context, List<MainModelSliderImage> images) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        // Held by reference, not copied; the caller must notify the adapter after it adds or
        // removes images.
        this.mImages = images;
    }

    public void setOnItemClickListener(TspClickListener listener) {
        this.listener = listener;
    }

    @Override
    public SliderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SliderHolder(mInflater.inflate(R.layout.item_slider_image, parent, false));
    }

    @Override
    public void onBindViewHolder(SliderHolder holder, int position) {
        MainModelSliderImage model = mImages.get(position);
        // A bitmap in memory takes precedence over the URI; with neither, the gallery icon is
        // shown.
        if (model.getSliderImage() != null) {
            // Cancels a load still pending for this recycled view, so an earlier row's image
            // cannot replace this bitmap when it arrives.
            Picasso.with(context).cancelRequest(holder.image);
            holder.image.setImageBitmap(model.getSliderImage());
        } else if (model.getUri() != null) {
            // Picasso decodes the URI at 208 by 208 and crops it to fill the cell.
            Picasso.with(context).load(model.getUri()).resize(208, 208).centerCrop().into(holder.image);
        } else {
            Picasso.with(context).cancelRequest(holder.image);
            holder.image.setImageResource(android.R.drawable.ic_menu_gallery);
        }
    }

    @Override
    public int getItemCount() {
        return mImages.size();
    }

    class SliderHolder extends RecyclerView.ViewHolder {
        ImageView image;

        SliderHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.sliderImage);
            ImageButton delete = itemView.findViewById(R.id.sliderDelete);

            // The click is set on the image, not on the whole row, so only taps on the photo call
            // onItemClick.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION means the row is being removed or laid out; the tap is dropped
                    // so no stale index reaches the listener.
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
