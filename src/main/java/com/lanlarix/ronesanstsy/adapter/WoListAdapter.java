/*
 * Fills one list row per Workorder, reusing a recycled row view when one is passed in. Null text
 * fields show as empty. The responsible line is hidden when empty. The date text is built line by
 * line: the "A.T:" line always, and a planned line only when a planned start exists.
 */
package com.lanlarix.ronesanstsy.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlarix.ronesanstsy.R;
import com.lanlarix.ronesanstsy.model.Workorder;

import java.util.List;

/*
 * The work orders of an asset: code, status, name, responsible, description and dates.
 */
public class WoListAdapter extends ModelListAdapter<Workorder> {

    public WoListAdapter(Activity activity, List<Workorder> workorders) {
        super(activity, workorders);
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {
        if (view == null) {
            view = mInflater.inflate(R.layout.item_workorder, parent, false);
        }
        Workorder wo = mItems.get(index);

        TextView code = view.findViewById(R.id.woCode);
        TextView status = view.findViewById(R.id.woStatus);
        TextView name = view.findViewById(R.id.woName);
        TextView responsible = view.findViewById(R.id.woResponsible);
        TextView description = view.findViewById(R.id.woDescription);
        TextView date = view.findViewById(R.id.woDate);

        code.setText(wo.code != null ? wo.code : "");
        status.setText(wo.statusname != null ? wo.statusname : "");
        name.setText(wo.getCastedName());
        // A non-null but empty responsible still gets the "Sorumlu: " text, but the next line
        // hides the view. Visibility is reset on every bind because rows are recycled.
        responsible.setText(wo.responsible != null ? "Sorumlu: " + wo.responsible : "");
        responsible.setVisibility(wo.responsible != null && !wo.responsible.isEmpty() ? View.VISIBLE : View.GONE);
        description.setText(wo.description != null ? wo.description : "");

        // The "A.T: " line is always present, even with a null idate. With a planned start but no
        // end, only the start follows "Planlanan: ". With both, they are joined by " - ".
        String dates = "A.T: " + (wo.idate != null ? wo.idate : "");
        if (wo.planned_startdate != null && !wo.planned_startdate.isEmpty()) {
            dates += "\nPlanlanan: " + wo.planned_startdate
                    + (wo.planned_enddate != null && !wo.planned_enddate.isEmpty() ? " - " + wo.planned_enddate : "");
        }
        date.setText(dates);

        return view;
    }
}
