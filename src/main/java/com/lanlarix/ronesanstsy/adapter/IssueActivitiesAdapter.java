/*
 * Fills ListView rows with the activities of an issue, reusing recycled views. Each row shows
 * type, date and user, and a description that may gain an extra "Ek Süre" line for additional
 * time. The description view is hidden when the result is empty.
 */
package com.lanlarix.ronesanstsy.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlarix.ronesanstsy.R;
import com.lanlarix.ronesanstsy.model.IssueActivity;

import java.util.List;

/*
 * The activities of an issue: type, date, user, description and additional time.
 */
public class IssueActivitiesAdapter extends ModelListAdapter<IssueActivity> {

    public IssueActivitiesAdapter(Activity activity, List<IssueActivity> activities) {
        super(activity, activities);
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {
        if (view == null) {
            view = mInflater.inflate(R.layout.item_issue_activity, parent, false);
        }
        IssueActivity activity = mItems.get(index);

        TextView type = view.findViewById(R.id.activityType);
        TextView date = view.findViewById(R.id.activityDate);
        TextView user = view.findViewById(R.id.activityUser);
        TextView description = view.findViewById(R.id.activityDescription);

        type.setText(activity.name != null ? activity.name : "");
        date.setText(activity.idate != null ? activity.idate : "");
        // A non-empty iusername wins and iuser is the fallback; both null gives empty text.
        String userName = activity.iusername != null && !activity.iusername.isEmpty() ? activity.iusername : activity.iuser;
        user.setText(userName != null ? userName : "");

        String text = activity.description != null ? activity.description : "";
        // Additional time is added only when it is set and not "0". Description "Kontrol" with
        // additionaltime "30" gives "Kontrol" then "Ek Süre: 30" on a new line; with no
        // description, only the Ek Süre line.
        if (activity.additionaltime != null && !activity.additionaltime.isEmpty() && !activity.additionaltime.equals("0")) {
            text += (text.isEmpty() ? "" : "\n") + "Ek Süre: " + activity.additionaltime;
        }
        description.setText(text);
        // Hidden when both description and additional time are absent, so an empty line takes no
        // space.
        description.setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);

        return view;
    }
}
