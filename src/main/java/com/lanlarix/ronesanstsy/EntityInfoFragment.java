/*
 * Displays an entity's descriptive fields on an info card and loads its attached image with
 * Picasso. The hosting activity must assign entity before the view is created, because
 * onCreateView reads it directly.
 */
package com.lanlarix.ronesanstsy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanlarix.ronesanstsy.model.Entity;
import com.squareup.picasso.Picasso;

public class EntityInfoFragment extends Fragment {
    /**
     * Set by EntityDetailActivity.setupViewPager; a null value makes onCreateView throw.
     */
    public Entity entity;
    ImageView entityImage;
    String attachmentPath;
    WebServiceHelper webServiceHelper;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.entity_info_card_layout, container, false);
        entityImage = (ImageView) view.findViewById(R.id.entityImage);
        TextView service = (TextView) view.findViewById(R.id.entityService);
        TextView ownership = (TextView) view.findViewById(R.id.ownership);
        TextView seriNo = (TextView) view.findViewById(R.id.seriNoo);
        TextView spaceName = (TextView) view.findViewById(R.id.spacename);
        TextView spaceLocName = (TextView) view.findViewById(R.id.spaceLocName);
        TextView type = (TextView) view.findViewById(R.id.entityType);
        TextView category = (TextView) view.findViewById(R.id.category);
        TextView definition = (TextView) view.findViewById(R.id.definition);
        TextView brand = (TextView) view.findViewById(R.id.brand);
        TextView model = (TextView) view.findViewById(R.id.model);

        // The image URL is the entity's attachment ID appended to WebServiceHelper.attachPathLive.
        attachmentPath = WebServiceHelper.attachPathLive + entity.getAttachmentID();
        service.setText(entity.service);
        ownership.setText(entity.ownership);
        seriNo.setText(entity.seriNo);
        spaceName.setText(entity.location);
        spaceLocName.setText(entity.locTree);
        type.setText(entity.type);
        category.setText(entity.category);
        definition.setText(entity.definition);
        brand.setText(entity.brand);
        model.setText(entity.model);


        // Picasso loads the image asynchronously and fills entityImage when it arrives, so the
        // view is returned without waiting.
        Picasso.with(getActivity()).load(attachmentPath).into(entityImage);
        return view;
    }
}
