/*
 * Fills the work-order summary layout from the public workorder field: name, responsible person,
 * description, contract, planned and actual dates and durations, odometer readings with departure
 * and arrival timestamps, location and configuration item. When workorder is null, the inflated
 * layout is returned with its default texts. Durations are formatted by Issue.secToStringFormat,
 * and the odometer timestamps go through dateParse.
 */
package com.lanlarix.ronesanstsy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lanlarix.ronesanstsy.model.Issue;
import com.lanlarix.ronesanstsy.model.Workorder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WorkorderSummaryFragment extends Fragment {
    public Workorder workorder;

    public static class WorkorderCreateActivity {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.workorder_detail_fragment, container, false);
        TextView woCardName = view.findViewById(R.id.woCardName);
        TextView woCardResponsible = view.findViewById(R.id.woCardResponsible);
        TextView woCardDesc = view.findViewById(R.id.woCardDesc);
        TextView plannedStartDateTV = view.findViewById(R.id.woDetailPlannedStartDate);
        TextView plannedEndDateTV = view.findViewById(R.id.woDetailPlannedEndDate);
        TextView plannedTimeTV = view.findViewById(R.id.woDetailPlannedTime);
        TextView woDetailLoc = view.findViewById(R.id.woDetailLoc);
        TextView woDetailCfg = view.findViewById(R.id.woDetailCfg);
        TextView woDetailContract = view.findViewById(R.id.woDetailContract);
        TextView actualizedStartDateTV = view.findViewById(R.id.woDetailActualizedStartDate);
        TextView actualizedEndDateTV = view.findViewById(R.id.woDetailActualizedEndDate);
        TextView actualTimeTV = view.findViewById(R.id.woDetailActualizedTime);
        TextView beforeKmTV = view.findViewById(R.id.beforeKm);
        TextView afterKmTV = view.findViewById(R.id.afterKm);

        if (workorder != null) {
            // A null cast name is shown as an empty string rather than handed to setText.
            woCardName.setText(workorder.getCastedName() != null ? workorder.getCastedName() : "");
            woCardResponsible.setText(workorder.responsible);
            woCardDesc.setText(workorder.description);
            woDetailContract.setText(workorder.contractName);

            plannedStartDateTV.setText(workorder.planned_startdate);
            plannedEndDateTV.setText(workorder.planned_enddate);
            actualizedStartDateTV.setText(workorder.actual_startdate);
            actualizedEndDateTV.setText(workorder.actual_enddate);

            plannedTimeTV.setText(Issue.secToStringFormat(workorder.planned_time));
            actualTimeTV.setText(Issue.secToStringFormat(workorder.actual_time));

            // A null km value becomes an empty string and a null or empty timestamp becomes ""
            // through dateParse, so the label text still shows even when no data was recorded.
            beforeKmTV.setText(((workorder.beforekm != null ? workorder.beforekm : "") + " \nYola Çıkış Tarihi:" + dateParse(workorder.getKmStartDate())));
            afterKmTV.setText((workorder.afterkm != null ? workorder.afterkm : "") + " \nVarış Tarihi:\n" + dateParse(workorder.getKmEndDte()));

            // Missing location or configuration parts are shown as "-", with the name on the first
            // line and the code or serial number on the second.
            woDetailLoc.setText((workorder.spaceName != null ? workorder.spaceName : "-") + "\n" + (workorder.spaceCode != null ? workorder.spaceCode : "-"));
            woDetailCfg.setText((workorder.cfgName != null ? workorder.cfgName : "-") + "\n" + (workorder.getCfgSerialNo() != null ? workorder.getCfgSerialNo() : "-"));
        }
        return view;
    }

    /**
     * Turns a 14-digit yyyyMMddHHmmss timestamp into yyyy/MM/dd HH:mm:ss by parsing it and then
     * reusing the same formatter with a new pattern. Null or empty input gives "", and input that
     * fails to parse is returned unchanged.
     */
    private String dateParse(String strDate) {
        if (strDate != null && !strDate.isEmpty()) {
            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMddHHmmss");
            Date date = null;
            try {
                date = dateFormatter.parse(strDate);
            } catch (ParseException e) {
                e.printStackTrace();
                return strDate;
            }

            dateFormatter.applyPattern("yyyy/MM/dd HH:mm:ss");
            strDate = dateFormatter.format(date);
            return strDate;
        }
        return "";
    }
}
