package com.lanlarix.ronesanstsy.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.lanlarix.ronesanstsy.R;
import com.lanlarix.ronesanstsy.model.Issue;

import java.util.List;

/*
 * The issues of an asset: the issue list's row without the location (the asset is known).
 */
public class IsListAdapter extends IssueListAdapter {

    public IsListAdapter(Activity activity, List<Issue> issues) {
        super(activity, issues);
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {
        view = super.getView(index, view, parent);
        view.findViewById(R.id.issueLocation).setVisibility(View.GONE);
        return view;
    }
}
