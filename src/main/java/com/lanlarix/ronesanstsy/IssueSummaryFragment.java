/*
 * Shows the details of one Issue in the issue_detail_fragment layout. The caller sets the public
 * issue field before the view is created. When the fragment is recreated without it, the issue is
 * restored from the JSON that onSaveInstanceState stored with Gson. Contract and space names come
 * from the fragment arguments. The planned section and the additional-time row are made visible
 * only when their data is present.
 */
package com.lanlarix.ronesanstsy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.lanlarix.ronesanstsy.model.Issue;

public class IssueSummaryFragment extends Fragment {
    public TextView descView, idateView, codeView, statusView, contactView, asgGroupView, assigneeView, issueCardCfgView, additionalTime, plannedDate, plannedDesc, alan, sozlesme;
    public View additionalTimeLayout, layoutPlanned1, layoutPlanned2, layoutPlanned3;
    public Issue issue;
    String contractName, spaceName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.issue_detail_fragment, container, false);
        // Restores the issue only when none was assigned; the JSON comes from onSaveInstanceState
        // under the key "issue".
        if (issue == null && savedInstanceState != null)
            issue = new Gson().fromJson(savedInstanceState.getString("issue"), Issue.class);

        codeView = (TextView) v.findViewById(R.id.issueCardCode);
        statusView = (TextView) v.findViewById(R.id.issueCardStatus);
        idateView = (TextView) v.findViewById(R.id.issueCardIdate);
        contactView = (TextView) v.findViewById(R.id.issueCardContact);
        asgGroupView = (TextView) v.findViewById(R.id.issueCardAsgGroup);
        assigneeView = (TextView) v.findViewById(R.id.issueCardAssignee);
        issueCardCfgView = (TextView) v.findViewById(R.id.issueCardCfg);
        additionalTime = (TextView) v.findViewById(R.id.issueCardAdditionalTime);
        additionalTimeLayout = v.findViewById(R.id.AdditionalTimeLayout);
        descView = (TextView) v.findViewById(R.id.issueCardDesc);
        plannedDate = (TextView) v.findViewById(R.id.issueCardPlannedDate);
        plannedDesc = (TextView) v.findViewById(R.id.issueCardPlannedDesc);
        sozlesme = (TextView) v.findViewById(R.id.sozlesme);
        alan = (TextView) v.findViewById(R.id.alan);
        layoutPlanned1 = v.findViewById(R.id.layoutPlanned);
        layoutPlanned2 = v.findViewById(R.id.layoutPlanned2);
        layoutPlanned3 = v.findViewById(R.id.layoutPlanned3);

        // Arguments must be set, because they are read outside the try block below.
        contractName = getArguments().getString("contractName");
        spaceName = getArguments().getString("spaceName");

        // Any Throwable while binding, such as a null issue or a null activities list, is printed
        // and shown as a Toast, and the partly filled view is still returned.
        try {
            // The code label shows relatedcode, not the issue's code field.
            codeView.setText(issue.relatedcode);
            statusView.setText(issue.statusname);
            idateView.setText(issue.idate);

            sozlesme.setText(contractName);

            alan.setText(spaceName);
            contactView.setText(issue.contactname);
            asgGroupView.setText(issue.asggroupname);
            assigneeView.setText(issue.assigneecontactname);
            issueCardCfgView.setText(issue.cfg);
            descView.setText(issue.description);

            // A null or empty planneddate leaves all three planned layouts as the layout file
            // defines them.
            if (issue.planneddate != null && !issue.planneddate.equals("")) {
                plannedDate.setText(issue.planneddate);
                plannedDesc.setText(issue.planneddesc);

                layoutPlanned1.setVisibility(View.VISIBLE);
                layoutPlanned2.setVisibility(View.VISIBLE);
                layoutPlanned3.setVisibility(View.VISIBLE);
            }
            // Use the most recent activity that has an additional time set
            String adt = "";
            // Example: activities whose additional times are "", "3", "" give adt "3", displayed
            // as "3 gün".
            for (int i=issue.activities.size() - 1; i >= 0; i--) {
                if (issue.activities.get(i).additionaltime != null && !issue.activities.get(i).additionaltime.equals("")) {
                    adt = issue.activities.get(i).additionaltime;
                    break;
                }
            }
            // The row becomes visible only when some activity had a non-empty value.
            if (!adt.equals("")) {
                additionalTime.setText(adt + " gün");
                additionalTimeLayout.setVisibility(View.VISIBLE);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }

        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Serialised with Gson so onCreateView can rebuild the issue after recreation.
        outState.putString("issue", new Gson().toJson(issue));
    }
}
