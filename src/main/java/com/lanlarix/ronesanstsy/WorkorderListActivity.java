/*
 * Shows a paged list of work orders fetched from a web service, in one of two modes chosen by the
 * fromActivity intent extra: a named list looked up by listCode, or a filtered search built from
 * values passed in by the caller. The initial load, page changes and swipe refresh each create a
 * new GetWorkorderlistTask. Its doInBackground picks the request from fromActivity, currentPage
 * and woCode. Tapping an item sets woCode, so the same task type fetches that work order's detail
 * and then opens the detail screen instead of rebuilding the list. Each list response updates
 * currentPage and totalPage, which drive the paging title and buttons.
 */
package com.lanlarix.ronesanstsy;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.lanlarix.ronesanstsy.adapter.WorkorderListAdapter;
import com.lanlarix.ronesanstsy.model.WDResponse;
import com.lanlarix.ronesanstsy.model.Workorder;

import java.util.List;

public class WorkorderListActivity extends BaseActivity {
    /**
     * Page size used to turn the server's total record count into a page count.
     */
    public static final int ONEPAGECOUNT = 20;
    /**
     * fromActivity value for opening a named list by listCode.
     */
    public static final int XLISTACTIVITY = 1;
    /**
     * fromActivity value for opening a search built from the workorder filter extras.
     */
    public static final int WORKORDERACTIVITY = 5;
    GetWorkorderlistTask mAsyncTask;
    ListView mWorkorderListView;
    /**
     * currentPage stays 0 until the first successful list response sets it to 1, and it is 1-based
     * after that.
     */
    int totalCount = 0;
    int currentPage = 0;
    int totalPage = 0;
    String listCode;
    String listName;
    int fromActivity;
    String sWorkorderCode;
    String sWorkorderStatus;
    String sWorkorderPriority;
    String sWorkorderIdate;
    String sWorkorderDevice;
    String sWorkorderLocus;
    String sWorkorderContract;
    String sWorkorderType;
    View mPagingButtons;
    Button mPagingNextButton;
    Button mPagingPrevButton;
    TextView mPagingTitle;
    SwipeRefreshLayout mSwipeRefreshLayout;
    RelativeLayout emptyPage;
    TextView emptyText;
    private Intent detailIntent;
    /**
     * While this is non-null, the task fetches a single work order's detail instead of a list
     * page.
     */
    private String woCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.issuelist_activity);
        super.onCreateDrawer(savedInstanceState);

        mAsyncTask = new GetWorkorderlistTask();

        mWorkorderListView = (ListView) findViewById(R.id.issueListView);
        mPagingTitle = (TextView) findViewById(R.id.issueListPagingTitle);
        mPagingButtons = (View) findViewById(R.id.issueListPagingButtons);
        mPagingNextButton = (Button) findViewById(R.id.btnNext);
        mPagingPrevButton = (Button) findViewById(R.id.btnPrev);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshissuelist);
        emptyPage = (RelativeLayout) findViewById(R.id.emptyRL);
        emptyText = (TextView) findViewById(R.id.emptyText);
        // An extra missing or matching neither constant leaves fromActivity at 0. Then no initial
        // load starts, and the paging buttons do nothing, because totalPage stays 0.
        Intent intent = getIntent();
        fromActivity = intent.getIntExtra("fromActivity", 0);
        if (fromActivity == XLISTACTIVITY) {
            listCode = intent.getStringExtra("listCode");
            listName = intent.getStringExtra("listName");
            setTitle(listName);
            super.showProgress(true);
            mAsyncTask = new GetWorkorderlistTask();
            mAsyncTask.execute((Void) null);
        } else if (fromActivity == WORKORDERACTIVITY) {
            sWorkorderCode = intent.getStringExtra("workorderCode");
            sWorkorderStatus = intent.getStringExtra("workorderSituation");
            sWorkorderPriority = intent.getStringExtra("workorderPriority");
            sWorkorderIdate = intent.getStringExtra("workorderIdate");
            sWorkorderDevice = intent.getStringExtra("workorderDevice");
            sWorkorderType = intent.getStringExtra("workorderType");
            setTitle("İş Emri");
            // showProgress(true) runs before execute, and onPostExecute or onCancelled turns the
            // indicator off again.
            super.showProgress(true);
            mAsyncTask = new GetWorkorderlistTask();
            mAsyncTask.execute((Void) null);
        }

        mPagingPrevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 1 is the lowest page, so Previous does nothing on the first page.
                if (currentPage > 1) {
                    currentPage--;
                    WorkorderListActivity.super.showProgress(true);
                    mAsyncTask = new GetWorkorderlistTask();
                    mAsyncTask.execute((Void) null);
                }
            }
        });

        mPagingNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // totalPage comes from the last successful list response, so Next cannot go past
                // the last known page.
                if (currentPage < totalPage) {
                    currentPage++;
                    WorkorderListActivity.super.showProgress(true);
                    mAsyncTask = new GetWorkorderlistTask();
                    mAsyncTask.execute((Void) null);
                }
            }
        });

        mWorkorderListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // woCode is set before the task runs, so doInBackground takes the detail branch
                // and not the list branches.
                mAsyncTask = new GetWorkorderlistTask();
                woCode = ((Workorder) parent.getItemAtPosition(position)).code;
                mAsyncTask.execute((Void) null);
                String woActualStartDate = ((Workorder) parent.getItemAtPosition(position)).actual_startdate;
                String woActualEndDate = ((Workorder) parent.getItemAtPosition(position)).actual_enddate;
                String moduleCode = ((Workorder) parent.getItemAtPosition(position)).modulecode;
                String module = ((Workorder) parent.getItemAtPosition(position)).module;
                String asgSourceModule = ((Workorder) parent.getItemAtPosition(position)).asgSourceModule;
                String asgGroupCode = ((Workorder) parent.getItemAtPosition(position)).asgGroupCode;
                String workorderStatus = ((Workorder) parent.getItemAtPosition(position)).statusname;
                // The intent is built after execute() is called. This still works because
                // onPostExecute runs on the main thread only after this click handler has
                // returned, and by then detailIntent is set.
                detailIntent = new Intent(WorkorderListActivity.this, WorkorderDetailActivity.class);
                detailIntent.putExtra("workorderCode", woCode);
                detailIntent.putExtra("woActualStartDate", woActualStartDate);
                detailIntent.putExtra("woActualEndDate", woActualEndDate);
                detailIntent.putExtra("moduleCode", moduleCode);
                detailIntent.putExtra("module", module);
                detailIntent.putExtra("workorderStatus", workorderStatus);
                detailIntent.putExtra("asgSourceModule",asgSourceModule);
                detailIntent.putExtra("asgGroupCode",asgGroupCode);
                detailIntent.putExtra("fromWorkorder", true);
            }
        });

        // Reloads the current page with the same mode and filters. onPostExecute clears the
        // refreshing spinner.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                WorkorderListActivity.super.showProgress(true);
                mAsyncTask = new GetWorkorderlistTask();
                mAsyncTask.execute((Void) null);
            }
        });
    }


    /**
     * Runs one web request off the main thread and applies the result on the main thread. A new
     * instance is created for every load because an AsyncTask can execute only once.
     */
    public class GetWorkorderlistTask extends AsyncTask<Void, Void, WDResponse<Workorder>> {
        private List<Workorder> mResult;

        GetWorkorderlistTask() {            //constructor
        }


        @Override
        protected WDResponse<Workorder> doInBackground(Void... params) {
            WebServiceHelper ws = new WebServiceHelper(WorkorderListActivity.this);


            // The first two branches require woCode to be null, so a pending detail request always
            // takes priority over list loading.
            if (fromActivity == XLISTACTIVITY && woCode == null) {
                return ws.getListWorkorders(listCode, currentPage);
            } else if (fromActivity == WORKORDERACTIVITY && woCode == null) {
                // Empty strings are passed for the filter slots this screen does not collect.
                return ws.getWorkorder(sWorkorderCode, sWorkorderStatus, sWorkorderPriority, sWorkorderIdate, "", sWorkorderDevice, "", sWorkorderType, "", currentPage);
            } else if (woCode != null) {
                return ws.getWorkorderDetail(woCode);
            } else {
                return null;
            }
        }


        @Override
        protected void onPostExecute(final WDResponse<Workorder> response) {
            // Clears the task reference and both loading indicators first, so they are reset
            // whatever the outcome.
            mAsyncTask = null;
            mSwipeRefreshLayout.setRefreshing(false);
            WorkorderListActivity.super.showProgress(false);
            boolean success = response != null && response.isSuccess();
            if (success) {
                // List mode only: store the records, then derive the page count from the total.
                if (woCode == null && ((fromActivity == WORKORDERACTIVITY) || (fromActivity == XLISTACTIVITY))) {
                    mResult = response.getRecords();
                    totalCount = response.getTotalCount();
                    // On an empty result the empty-page view is shown, and totalPage and
                    // currentPage keep their previous values.
                    if (mResult.isEmpty()) {
                        emptyPage.setVisibility(View.VISIBLE);
                        emptyText.setText(getApplication().getResources().getString(R.string.empty_page_text));
                    } else {
                        emptyPage.setVisibility(View.GONE);
                        // This is ceiling division, e.g. 45 records give 45 / 20 = 2, and
                        // remainder 5 adds one more page, giving 3 pages.
                        totalPage = totalCount / ONEPAGECOUNT;
                        if (totalCount % ONEPAGECOUNT > 0) {
                            totalPage++;
                        }
                        if (currentPage == 0) {
                            currentPage = 1;
                        } else {
                            // Clamps the page in case the total has shrunk, e.g. staying on page 4
                            // when only 3 pages remain moves to page 3.
                            currentPage = Math.min(currentPage, totalPage);
                        }
                    }
                }
                // Detail mode stores the first returned record and opens the detail screen. woCode
                // is cleared so later loads return to list mode, and the early return keeps the
                // current list adapter in place.
                if (woCode != null) {
                    mWo = response.getRecords().get(0);
                    startActivity(detailIntent);
                    woCode = null;
                    return;
                }
                setPagingTitle();
                setPagingVisibility();
                WorkorderListAdapter adp = new WorkorderListAdapter(WorkorderListActivity.this, mResult);
                mWorkorderListView.setAdapter(adp);
            } else {
                // woCode is also cleared on failure, so the next refresh or page change loads the
                // list again and not the failed detail.
                woCode = null;
                Snackbar.make(mWorkorderListView, "", Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }
        }

        @Override
        protected void onCancelled() {
            mAsyncTask = null;
            WorkorderListActivity.super.showProgress(false);
        }
    }

    /**
     * Shows the current and total page, e.g. "Sayfa: 2  Toplam sayfa: 3".
     */
    public void setPagingTitle() {
        mPagingTitle.setText("Sayfa: " + currentPage + "  Toplam sayfa: " + totalPage);
    }

    /**
     * With a single page or none, the whole paging bar is hidden. Otherwise, e.g. with 3 pages,
     * page 1 hides Previous, page 3 hides Next, and page 2 shows both.
     */
    public void setPagingVisibility() {
        if (totalPage <= 1) {
            mPagingTitle.setVisibility(View.GONE);
            mPagingButtons.setVisibility(View.GONE);
        } else {
            mPagingTitle.setVisibility(View.VISIBLE);
            mPagingButtons.setVisibility(View.VISIBLE);
            if (currentPage == 1)//first page. prev button disable
            {
                mPagingPrevButton.setVisibility(View.GONE);
                mPagingNextButton.setVisibility(View.VISIBLE);
            }
            if (currentPage == totalPage)//last page. next button disable
            {
                mPagingPrevButton.setVisibility(View.VISIBLE);
                mPagingNextButton.setVisibility(View.GONE);
            }
            if (currentPage != 1 && currentPage != totalPage) {
                mPagingPrevButton.setVisibility(View.VISIBLE);
                mPagingNextButton.setVisibility(View.VISIBLE);
                mPagingButtons.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first. When the screen was opened from the search flow,
        // the search screen is then started again and this activity is finished.
        super.onBackPressed();

        if (fromActivity == WORKORDERACTIVITY) {
            startActivity(new Intent(WorkorderListActivity.this, WorkOrderSearchActivity.class));
            finish();
        }
    }
}
