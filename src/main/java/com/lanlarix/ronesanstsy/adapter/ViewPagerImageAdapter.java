/*
 * Shows one pager page per image URL. When the pager asks for a position, a page view is inflated,
 * Picasso loads that URL into its ImageView, and the view is added to the container. destroyItem
 * removes the view again. The view itself is the key object the pager keeps for the page.
 */
package com.lanlarix.ronesanstsy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.lanlarix.ronesanstsy.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/*
 * The images of an announcement's detail: one image URL per page.
 */
public class ViewPagerImageAdapter extends PagerAdapter {
    private List<String> mImageUrls;
    private LayoutInflater mInflater;
    private Context context;

    public ViewPagerImageAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        this.mImageUrls = imageUrls;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mImageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view as its key, so comparing by identity is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mInflater.inflate(R.layout.item_pager_image, container, false);
        ImageView imageView = view.findViewById(R.id.pagerImage);
        Picasso.with(context).load(mImageUrls.get(position)).into(imageView);
        // The view was inflated with attachToRoot false, so the adapter must add it to the
        // container itself.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
