/*
 * Fills ListView rows with issues, reusing recycled views. Each row shows code, status, category,
 * location, description and an "A.T:" opening date. It also shows two SLA lines, found by name in
 * the issue's SLA list and coloured by their class name. IsListAdapter subclasses it and hides the
 * location.
 */
package com.lanlarix.ronesanstsy.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanlarix.ronesanstsy.R;
import com.lanlarix.ronesanstsy.model.Issue;
import com.lanlarix.ronesanstsy.model.Sla;

import java.util.List;

/*
 * The issue list: code, status, category, location, description, opening date and SLA times.
 */
public class IssueListAdapter extends ModelListAdapter<Issue> {

    public IssueListAdapter(Activity activity, List<Issue> issues) {
        super(activity, issues);
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {
        if (view == null) {
            view = mInflater.inflate(R.layout.item_issue, parent, false);
        }
        Issue issue = mItems.get(index);

        TextView code = view.findViewById(R.id.issueCode);
        TextView status = view.findViewById(R.id.issueStatus);
        TextView category = view.findViewById(R.id.issueCategory);
        TextView location = view.findViewById(R.id.issueLocation);
        TextView description = view.findViewById(R.id.issueDescription);
        TextView date = view.findViewById(R.id.issueDate);
        TextView slaResponse = view.findViewById(R.id.issueSlaResponse);
        TextView slaResolution = view.findViewById(R.id.issueSlaResolution);

        code.setText(issue.code != null ? issue.code : "");
        status.setText(issue.statusname != null ? issue.statusname : "");
        category.setText(issue.getCastedCat1());
        location.setText(issue.location != null ? issue.location : "");
        description.setText(issue.getCastedDesc());
        // The "A.T: " prefix always shows, even when idate is null.
        date.setText("A.T: " + (issue.idate != null ? issue.idate : ""));

        // Each SLA is matched by its exact name; a name missing from the issue's list leaves that
        // line hidden.
        setSla(slaResponse, issue, "Yanıtlama Süresi", "Y: ");
        setSla(slaResolution, issue, "Düzeltme Süresi", "D: ");

        return view;
    }

    /*
     * Shows the named SLA time of the issue in the colour of its class, or hides the view.
     */
    private void setSla(TextView view, Issue issue, String slaName, String prefix) {
        // Hidden first, so a recycled row never keeps the previous issue's SLA when this issue has
        // none.
        view.setVisibility(View.GONE);
        if (issue.slas == null) {
            return;
        }
        // The first SLA with a matching name wins; null entries are skipped.
        for (Sla sla : issue.slas) {
            if (sla != null && slaName.equals(sla.name)) {
                view.setText(prefix + sla.secToStringFormat());
                view.setTextColor(getColorFromClassName(sla.classname));
                view.setVisibility(View.VISIBLE);
                return;
            }
        }
    }

    /**
     * Maps the SLA class name to its colour; null or any other name gives the paused colour.
     */
    private int getColorFromClassName(String className) {
        if (className == null) {
            return ContextCompat.getColor(context, R.color.slapaused);
        }
        switch (className) {
            case "sla-danger":
                return ContextCompat.getColor(context, R.color.sladanger);
            case "sla-warning":
                return ContextCompat.getColor(context, R.color.slawarning);
            case "sla-info":
                return ContextCompat.getColor(context, R.color.slainfo);
            case "sla-success":
                return ContextCompat.getColor(context, R.color.slasuccess);
            default:
                return ContextCompat.getColor(context, R.color.slapaused);
        }
    }
}
