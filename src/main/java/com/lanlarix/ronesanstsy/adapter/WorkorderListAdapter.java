/*
 * Binds a list of Workorder objects to rows through BaseAdapter. The constructor keeps the list it
 * is given, without copying it, and getCount, getItem and getView all read that list, so the rows
 * follow whatever it holds. getView inflates issue_list_layout again for every row and shows an
 * empty string wherever a field is null. The module of the work order decides what the two extra
 * fields show. The activity context is kept only for looking up colors by class name.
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

import com.lanlarix.ronesanstsy.R;
import com.lanlarix.ronesanstsy.model.Workorder;

import java.util.List;

public class WorkorderListAdapter extends BaseAdapter {
    private List<Workorder> mwolists;
    private LayoutInflater mInflater;
    private Context context;

    public WorkorderListAdapter(Activity activity, List<Workorder> mwolists) {
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mwolists = mwolists;
        this.context=activity;
    }

    /*
     * ereunon olon ton adapter
     */
    @Override
    public int getCount() {
        return mwolists.size();
    }

    /*
     * epistrexei ena object tou sigkerkimenou index?
     */
    @Override
    public Workorder getItem(int index) {
        return mwolists.get(index);
    }

    /*
     * epistrexei to index gia na anazitisei me auton to antikeimeno
     */
    @Override
    public long getItemId(int index) {

        // The position is also used as the row id, so a row's id changes when items are added or
        // removed before it.
        return index;
    }

    /*
     * dimioyrgei ton view apo to object adapter tou workorder
     */
    @SuppressLint("WrongViewCast")
    @Override
    public View getView(int index, View view, ViewGroup parent) {
        // pairno to sigkerkimeno workorder apo ton pinaka
        Workorder wo = mwolists.get(index);
        // ftiaxno ena view apo ton issue_list_layout gia na to vazo stin
        // opsi
        view = mInflater.inflate(R.layout.issue_list_layout, null);
        // vazo tin timi pou exo stin metavliti code sto minima code
          TextView issueCodeList = (TextView) view.findViewById(R.id.issueCodeList);
          TextView issueCfgList = (TextView) view.findViewById(R.id.issueCfgList);
          TextView issueCat1List = (TextView) view.findViewById(R.id.issueCat1List);
          TextView issueStatusNameList = (TextView) view.findViewById(R.id.issueStatusNameList);
          TextView issueIdateList = (TextView) view.findViewById(R.id.issueIdateList);
          TextView issueSlaYList = (TextView) view.findViewById(R.id.issueSlaYList);
          TextView issueSlaDList = (TextView) view.findViewById(R.id.issueSlaDList);
          TextView issueLocationList = (TextView) view.findViewById(R.id.issueLocationList);
          TextView issueDescList = (TextView) view.findViewById(R.id.issueDescList);

          // Null fields are shown as empty strings. The date field always keeps its "A.T: "
          // prefix, so a null idate shows only that prefix.
          issueCodeList.setText(wo.code!=null?wo.code:"");
          issueCfgList.setText(wo.serialNo!=null?wo.serialNo:"");
          issueCat1List.setText(wo.getCastedName()!=null?wo.getCastedName():"");
          issueStatusNameList.setText(wo.statusname!=null?wo.statusname:"");
          issueIdateList.setText("A.T: "+(wo.idate!=null?wo.idate:""));
          issueLocationList.setText(wo.responsible!=null?wo.responsible:"");
          issueDescList.setText(wo.description!=null?wo.description:"");

          // This null check is needed because a switch on a null String throws
          // NullPointerException. When the module is null or not one of the three listed, both
          // extra fields keep whatever text the layout gives them.
          if(wo.module!=null)
          {
              switch(wo.module)
              {
                  case "space":
                      // The name and the code go on two lines. For example, modulename "Pump" with
                      // a null modulecode gives "Pump\n".
                      issueSlaYList.setText((wo.modulename!=null?wo.modulename:"")+"\n"+(wo.modulecode!=null?wo.modulecode:""));
                      break;
                  case "cfg":
                      // Only the cfg case fills the second field: the location goes in the first
                      // field and the name above the code in the second.
                      issueSlaYList.setText(wo.modulelocation!=null?wo.modulelocation:"");
                      issueSlaDList.setText((wo.modulename!=null?wo.modulename:"")+"\n"+(wo.modulecode!=null?wo.modulecode:""));
                      break;
                  case "issue":
                      issueSlaYList.setText(wo.modulecode!=null?wo.modulecode:"");
                      break;
              }
          }

        return view;
    }

    /**
     * Maps an SLA class name to a color resource through the stored context, and returns -1 for
     * any other name. className must not be null, because switching on a null String throws
     * NullPointerException.
     */
    private int getColorFromClassName(String className) {

        switch (className) {
            case "sla-danger":
                return this.context.getResources().getColor(R.color.sladanger);

            case "sla-warning":
                return this.context.getResources().getColor(R.color.slawarning);

            case "sla-info":
                return this.context.getResources().getColor(R.color.slainfo);

            case "sla-success":
                return this.context.getResources().getColor(R.color.slasuccess);

            case "sla-paused":
                return this.context.getResources().getColor(R.color.slapaused);

            default:
                return -1;
        }
    }
}
