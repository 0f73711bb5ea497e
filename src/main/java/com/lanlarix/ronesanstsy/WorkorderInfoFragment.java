/*
 * Builds a read-only summary of one work order: when the view is inflated, five tables already in
 * the layout get one row per resource, material, service, attachment and worklog entry from the
 * assigned workorder. A table gets no rows when its list is null. Every cell uses the same
 * density-scaled padding. Attachment rows are clickable and show the attachment image in a popup
 * dialog. The workorder field must be set before the view is created, since every table builder
 * reads it without a null check.
 */
package com.lanlarix.ronesanstsy;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanlarix.ronesanstsy.model.IssueAttachment;
import com.lanlarix.ronesanstsy.model.WoMaterials;
import com.lanlarix.ronesanstsy.model.WoResource;
import com.lanlarix.ronesanstsy.model.WoServices;
import com.lanlarix.ronesanstsy.model.WoWorklogs;
import com.lanlarix.ronesanstsy.model.Workorder;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

public class WorkorderInfoFragment extends Fragment {
    /**
     * The only data source for the screen. This class only reads it; assign it before the
     * fragment's view is created.
     */
    public Workorder workorder;
    int arr[] = new int[2];
    /**
     * Holds the URL built for the most recently clicked attachment; each click overwrites it.
     */
    String attachmentPath;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.workorder_info_fragment, container, false);

        // Converts dp to physical pixels, e.g. 1.0 on a baseline screen and 2.0 on a screen with
        // twice that density.
        float scale = getResources().getDisplayMetrics().density;

        // Each builder looks up its table in the view just inflated and appends rows to it, so the
        // inflate call has to come first.
        setupResourcesTable(view, scale);

        setupMaterialsTable(view, scale);

        setupServicesTable(view, scale);

        setupDocumentsTable(view, scale);

        setupEffortsTable(view, scale);

        return view;
    }


    /**
     * Adds one three-column row per resource: module code on the left, name centered and shift
     * (vardiya) on the right.
     */
    private void setupResourcesTable(View view, float scale) {
        TableLayout tl = (TableLayout) view.findViewById(R.id.resourcesTable);
        if (workorder.resources != null) {
            for (WoResource resource : workorder.resources) {
                TableRow tr = new TableRow(getActivity());

                TextView tx = new TextView(getActivity());
                tx.setText(resource.modulecode);
                // Rounds 3dp to the nearest whole pixel, e.g. scale 1.5 gives 4.5 + 0.5 = 5, and
                // scale 2.0 gives 6.5, which truncates to 6.
                int padding = (int) (3 * scale + 0.5f);
                tx.setPadding(padding, padding, padding, padding);
                tr.addView(tx);

                tx = new TextView(getActivity());
                tx.setText(resource.name);
                tx.setGravity(Gravity.CENTER);
                tx.setPadding(padding, padding, padding, padding);
                tr.addView(tx);

                tx = new TextView(getActivity());
                tx.setText(resource.vardiya);
                tx.setGravity(Gravity.RIGHT);
                tx.setPadding(padding, padding, padding, padding);
                tr.addView(tx);

                tl.addView(tr);
            }
        }
    }

    /**
     * Adds one four-column row per material: module code, then name and amount centered, then unit
     * on the right.
     */
    private void setupMaterialsTable(View view, float scale) {
        TableLayout tl = (TableLayout) view.findViewById(R.id.sparepartsTable);
        if (workorder.materials != null) {
            for (WoMaterials material : workorder.materials) {
                TableRow tr = new TableRow(getActivity());

                TextView tx = new TextView(getActivity());
                tx.setText(material.modulecode);
                int padding = (int) (3 * scale + 0.5f);
                tx.setPadding(padding, padding, padding, padding);
                tr.addView(tx);

                tx = new TextView(getActivity());
                tx.setText(material.name);
                tx.setGravity(Gravity.CENTER);
                tx.setPadding(padding, padding, padding, padding);
                tr.addView(tx);

                tx = new TextView(getActivity());
                tx.setText(material.amount);
                tx.setGravity(Gravity.CENTER);
                tx.setPadding(padding, padding, padding, padding);
                tr.addView(tx);

                tx = new TextView(getActivity());
                tx.setText(material.unit);
                tx.setGravity(Gravity.RIGHT);
                tx.setPadding(padding, padding, padding, padding);
                tr.addView(tx);

                tl.addView(tr);
            }
        }
    }

    /**
     * Same row layout as the materials table, with four columns: bill number, name, company and
     * total, aligned left, center, center and right.
     */
    private void setupServicesTable(View view, float scale) {
        TableLayout tl = (TableLayout) view.findViewById(R.id.servicesTable);
        if (workorder.services != null) {
            for (WoServices service : workorder.services) {

                TableRow tr = new TableRow(getActivity());

                TextView tx = new TextView(getActivity());
                // The bill number comes through an accessor, while the other columns read the
                // fields directly.
                tx.setText(service.getBillno());
                int padding = (int) (3 * scale + 0.5f);
                tx.setPadding(padding, padding, padding, padding);
                tr.addView(tx);

                tx = new TextView(getActivity());
                tx.setText(service.name);
                tx.setGravity(Gravity.CENTER);
                tx.setPadding(padding, padding, padding, padding);
                tr.addView(tx);

                tx = new TextView(getActivity());
                tx.setText(service.company);
                tx.setGravity(Gravity.CENTER);
                tx.setPadding(padding, padding, padding, padding);
                tr.addView(tx);

                tx = new TextView(getActivity());
                tx.setText(service.total);
                tx.setGravity(Gravity.RIGHT);
                tx.setPadding(padding, padding, padding, padding);
                tr.addView(tx);

                tl.addView(tr);
            }
        }
    }

    /**
     * Adds one single-cell row per attachment, showing its display file name. A click on a row
     * opens that attachment's image.
     */
    private void setupDocumentsTable(View view, float scale) {
        final HashMap<Integer, Object> id_info = new HashMap<Integer, Object>();
        TableLayout tl = (TableLayout) view.findViewById(R.id.documentsTable);

        // One listener is shared by every attachment row, so it identifies the attachment only
        // through the id of the clicked row.
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent because the layout becomes the dialog's content, not
                // part of this fragment's view tree.
                final View images_layout = inflater.inflate(R.layout.images_popup_layout, null);


                ImageView selected_img = (ImageView) images_layout.findViewById(R.id.popupImage);

                WebServiceHelper ws = new WebServiceHelper(getActivity());
                // The image URL is the live attachment base path followed by the attachment id,
                // e.g. id 42 appends "42".
                attachmentPath = ws.attachPathLive + String.valueOf(id);
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                int width = display.getWidth();
                int height = display.getHeight();

                // Picasso loads the image asynchronously and shows the launcher icon in the popup
                // until the download finishes.
                Picasso.with(getActivity())
                        .load(attachmentPath)
                        .placeholder(R.mipmap.ic_launcher)
                        .into(selected_img);

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()); //to create the dialog in the activity
                AlertDialog dialog = builder.create();
                // The content view is attached before show() so the dialog opens with the image
                // layout in place.
                dialog.setView(images_layout);


                dialog.show();
            }
        };

        if (workorder.attachments != null) {
            for (IssueAttachment document : workorder.attachments) {
                TableRow tr = new TableRow(getActivity());

                TextView tx = new TextView(getActivity());
                // The listener goes on the row rather than the text cell, so a tap anywhere in the
                // row opens the attachment.
                tr.setOnClickListener(l);
                // The row id must be the attachment id, because the click handler turns v.getId()
                // straight into the download URL; two rows with the same id would open the same
                // image.
                tr.setId(document.id);
                tx.setText(document.dispfilename);
                id_info.put(tx.getId(), document.getId());
                int padding = (int) (3 * scale + 0.5f);
                tx.setPadding(padding, padding, padding, padding);
                tr.addView(tx);

                tl.addView(tr);
            }
        }


    }

    /**
     * Adds one three-column row per worklog entry: user on the left, start date centered and time
     * worked on the right.
     */
    private void setupEffortsTable(View view, float scale) {
        TableLayout tl = (TableLayout) view.findViewById(R.id.worklogTable);
        if (workorder.efforts != null) {
            for (WoWorklogs effort : workorder.efforts) {
                TableRow tr = new TableRow(getActivity());

                TextView tx = new TextView(getActivity());
                tx.setText(effort.user);
                int padding = (int) (3 * scale + 0.5f);
                tx.setPadding(padding, padding, padding, padding);
                tr.addView(tx);

                tx = new TextView(getActivity());
                tx.setText(effort.startDate);
                tx.setGravity(Gravity.CENTER);
                tx.setPadding(padding, padding, padding, padding);
                tr.addView(tx);

                tx = new TextView(getActivity());
                tx.setText(effort.timeWorked);
                tx.setGravity(Gravity.RIGHT);
                tx.setPadding(padding, padding, padding, padding);
                tr.addView(tx);

                tl.addView(tr);
            }
        }
    }


}
