/*
 * Fills one list row per Overhaul, reusing the row view the list hands back when there is one.
 * Null text fields show as empty text. The optional parts (the type after the code, the planned
 * end date, the first start line and the responsible line) appear only when their value is
 * non-null and non-empty. mInflater and mItems come from ModelListAdapter.
 */
package com.lanlarix.ronesanstsy.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlarix.ronesanstsy.R;
import com.lanlarix.ronesanstsy.model.Overhaul;

import java.util.List;

/*
 * The overhauls (periodic maintenance) of an asset: name, status, code/type, planned and first start dates, responsible.
 */
public class OvListAdapter extends ModelListAdapter<Overhaul> {

    public OvListAdapter(Activity activity, List<Overhaul> overhauls) {
        super(activity, overhauls);
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {
        // A null view means there is no row to recycle. Inflating with attachToRoot false takes
        // layout params from the parent without adding the row, since the list adds it itself.
        if (view == null) {
            view = mInflater.inflate(R.layout.item_overhaul, parent, false);
        }
        Overhaul overhaul = mItems.get(index);

        TextView name = view.findViewById(R.id.overhaulName);
        TextView status = view.findViewById(R.id.overhaulStatus);
        TextView code = view.findViewById(R.id.overhaulCode);
        TextView planned = view.findViewById(R.id.overhaulPlanned);
        TextView firstStart = view.findViewById(R.id.overhaulFirstStart);
        TextView responsible = view.findViewById(R.id.overhaulResponsible);

        name.setText(overhaul.name != null ? overhaul.name : "");
        status.setText(overhaul.status != null ? overhaul.status : "");
        // For code "BK-1" and type "Yearly" the text is "BK-1 / Yearly". When the type is null or
        // empty it is just "BK-1", with no dangling separator.
        code.setText((overhaul.code != null ? overhaul.code : "")
                + (overhaul.type != null && !overhaul.type.isEmpty() ? " / " + overhaul.type : ""));
        // The "Planlanan: " label is always written, so an overhaul with no planned dates shows
        // the bare label.
        planned.setText("Planlanan: " + (overhaul.plannedStartdate != null ? overhaul.plannedStartdate : "")
                + (overhaul.plannedEnddate != null && !overhaul.plannedEnddate.isEmpty() ? " - " + overhaul.plannedEnddate : ""));
        firstStart.setText("İlk Başlama: " + (overhaul.firstStartdate != null ? overhaul.firstStartdate : ""));
        // Visibility is set both ways on every bind because a recycled row may still be hidden
        // from an earlier overhaul.
        firstStart.setVisibility(overhaul.firstStartdate != null && !overhaul.firstStartdate.isEmpty() ? View.VISIBLE : View.GONE);
        // An empty but non-null fullname still gets the "Sorumlu: " text, but the next line hides
        // the view.
        responsible.setText(overhaul.fullname != null ? "Sorumlu: " + overhaul.fullname : "");
        responsible.setVisibility(overhaul.fullname != null && !overhaul.fullname.isEmpty() ? View.VISIBLE : View.GONE);

        return view;
    }
}
