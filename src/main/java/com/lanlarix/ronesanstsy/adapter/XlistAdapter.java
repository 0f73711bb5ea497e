/*
 * Binds a list of XListItem objects to rows that show a title and a count, and inflates
 * xlist_list_layout again for each row. The constructor keeps the list but not a context. So
 * getView takes the context from its parent on every call before using it for the grey title
 * color.
 */
package com.lanlarix.ronesanstsy.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanlarix.ronesanstsy.R;
import com.lanlarix.ronesanstsy.model.XListItem;

import java.util.List;

public class XlistAdapter extends BaseAdapter {
    private List<XListItem> mXlists;
    private LayoutInflater mInflater;
    private Context context;

    public XlistAdapter(Activity activity, List<XListItem> xlists) {
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mXlists = xlists;
    }

    /*
     * ereunon olon ton adapter
     */
    @Override
    public int getCount() {
        return mXlists.size();
    }

    /*
     * epistrexei ena object tou sigkerkimenou index?
     */
    @Override
    public XListItem getItem(int index) {
        return mXlists.get(index);
    }

    /*
     * epistrexei to index gia na anazitisei me auton to antikeimeno
     */
    @Override
    public long getItemId(int index) {

        return index;
    }

    /*
     * dimioyrgei ton view apo to object XListItem
     */
    @SuppressLint("WrongConstant")
    @Override
    public View getView(int index, View view, ViewGroup parent) {

          // Assigned here because the constructor never sets it, and ContextCompat.getColor below
          // needs it.
          context =parent.getContext();
        view = mInflater.inflate(R.layout.xlist_list_layout, null);
        TextView title = view.findViewById(R.id.listName);
        TextView count = view.findViewById(R.id.listCount);

        if(mXlists!=null & !mXlists.isEmpty()) {
          XListItem item = mXlists.get(index);

          // change color

            if(item.getCount() != null){
                // Only a count of exactly zero turns the title grey. Each row is a newly inflated
                // view, so no earlier color has to be reset.
                if(item.getCount() == 0)
                    title.setTextColor(ContextCompat.getColor(context,R.color.ligth_grey));
            }

            // A null count is shown as 0.
            count.setText(String.valueOf(item.getCount()!=null?item.getCount():0));
            // title

            if(item.getTitle() != null)
                if(!item.getTitle().isEmpty())
                    title.setText(item.getTitle());


        }

        return view;
    }

}
