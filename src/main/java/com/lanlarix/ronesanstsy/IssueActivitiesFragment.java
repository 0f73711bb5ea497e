/*
 * Shows the activity entries of an issue that are passed in through the public activities field,
 * or an empty-page layout with a no-activity text when there are none. The list is saved as JSON
 * in the instance state and read back only when the field is still null at view creation.
 */
package com.lanlarix.ronesanstsy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanlarix.ronesanstsy.adapter.IssueActivitiesAdapter;
import com.lanlarix.ronesanstsy.model.IssueActivity;

import java.util.List;

public class IssueActivitiesFragment extends Fragment {

    public List<IssueActivity> activities;
    public TextView activitiesEmptyView;
    public View mView;
    public ListView mListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restores from the JSON that onSaveInstanceState wrote under the "activities" key, when
        // nothing was assigned after recreation.
        if (activities == null && savedInstanceState != null)
            activities = new Gson().fromJson(savedInstanceState.getString("activities"), new TypeToken<List<IssueActivity>>(){}.getType());

        // A null or empty list picks the empty layout, so mListView and activitiesEmptyView stay
        // unset in that case.
        if(activities == null || activities.size() == 0){
            mView = inflater.inflate(R.layout.empty_page_layout, container, false);
            TextView emptyText = mView.findViewById(R.id.emptyText);
            emptyText.setText(getResources().getString(R.string.no_activity));
        }

        else{
            mView = inflater.inflate(R.layout.issue_activities_fragment, container, false);
            activitiesEmptyView = mView.findViewById(R.id.activitiesEmpty);
            mListView = mView.findViewById(R.id.issueActListView);

            activitiesEmptyView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            IssueActivitiesAdapter adapter = new IssueActivitiesAdapter(getActivity(), activities);
            mListView.setAdapter(adapter);
        }

        return mView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Gson writes the list, or null when it was never set, under the key that onCreateView
        // reads.
        outState.putString("activities", new Gson().toJson(activities));
    }

}
