package com.lanlarix.ronesanstsy.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.lanlarix.ronesanstsy.R;
import com.lanlarix.ronesanstsy.model.Issue;

import java.util.List;

/*
 * bir varligin vakalari: vaka listesinin satiri, yer bilgisi olmadan (varlik zaten belli)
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
