/*
 * Loads a paged list of issues from a web service and shows it, in one of two modes chosen by the
 * "fromActivity" extra: issues of one list (by list code) or issues matching search filters passed
 * from IssueSearchActivity. Every load (the first one in onCreate, Prev/Next, swipe-to-refresh)
 * creates a new GetIssuelistTask. That task calls the web service in the background for
 * currentPage and recomputes totalCount and totalPage. On the UI thread it then updates the paging
 * title and buttons and swaps in a new adapter. The paging counters are shared between the
 * background thread and the click handlers. Tapping a row opens IssueDetailActivity with that
 * issue's identifying fields.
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
import com.lanlarix.ronesanstsy.adapter.IssueListAdapter;
import com.lanlarix.ronesanstsy.model.Issue;
import com.lanlarix.ronesanstsy.model.WDResponse;

import java.util.List;

public class IssueListActivity extends BaseActivity {
    /**
     * Task of the load in progress; each load assigns a fresh task, and onPostExecute or
     * onCancelled sets it back to null.
     */
    GetIssuelistTask mAsyncTask;
    ListView mIssueListView;
    TextView mPagingTitle;
    View mPagingButtons;
    Button mPagingNextButton, mPagingPrevButton;
    SwipeRefreshLayout mSwipeRefreshLayout;
    RelativeLayout emptyPage;
    TextView emptyText;

    /**
     * Selects the load mode. Any value other than XLISTACTIVITY or ISSUESEARCHACTIVITY, including
     * the default 0, starts no load in onCreate, and a task started later returns false straight
     * away.
     */
    int fromActivity;
    String listCode, listName;
    String sIssueCode, sIssueRelatedCode, sIssueStatus, sIssueCat1, sIssueIdate, sIssueLoc, sIssueDesc;
    /**
     * currentPage 0 means no page has loaded yet; the first successful load turns it into 1.
     */
    int totalCount = 0, currentPage = 0, totalPage = 0;

    public static final int XLISTACTIVITY = 1;
    public static final int ISSUESEARCHACTIVITY = 2;
    /**
     * Records per page, used only to derive totalPage from the server's totalCount.
     */
    public static final int ONEPAGECOUNT = 20;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.issuelist_activity);
        super.onCreateDrawer(savedInstanceState);

        mIssueListView = (ListView) findViewById(R.id.issueListView);
        mPagingTitle = (TextView) findViewById(R.id.issueListPagingTitle);
        mPagingButtons = findViewById(R.id.issueListPagingButtons);
        mPagingNextButton = (Button) findViewById(R.id.btnNext);
        mPagingPrevButton = (Button) findViewById(R.id.btnPrev);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshissuelist);
        emptyText = (TextView) findViewById(R.id.emptyText);
        emptyPage = (RelativeLayout) findViewById(R.id.emptyRL);

        Intent i = getIntent();
        fromActivity = i.getIntExtra("fromActivity", 0);

        // List mode: the list code drives the query and the list name becomes the screen title.
        if (fromActivity == XLISTACTIVITY) {
            listCode = i.getStringExtra("listCode");
            listName = i.getStringExtra("listName");

            setTitle(listName);

            super.showProgress(true);
            mAsyncTask = new GetIssuelistTask();
            mAsyncTask.execute((Void) null);
        } else if (fromActivity == ISSUESEARCHACTIVITY) {
            // Search mode: the filters arrive as extras, and missing ones read as null.
            sIssueCode = i.getStringExtra("issueCode");
            sIssueRelatedCode = i.getStringExtra("issueRelatedCode");
            sIssueStatus = i.getStringExtra("issueStatus");
            sIssueCat1 = i.getStringExtra("issueCat1");
            sIssueIdate = i.getStringExtra("issueIdate");
            sIssueLoc = i.getStringExtra("issueLoc");
            sIssueDesc = i.getStringExtra("issueDesc");

            setTitle(getApplication().getResources().getString(R.string.problem_demand));

            super.showProgress(true);
            mAsyncTask = new GetIssuelistTask();
            mAsyncTask.execute((Void) null);
        }

        mPagingPrevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at page 1; progress is shown before the task starts so the user sees the
                // reload.
                if (currentPage > 1) {
                    currentPage -= 1;

                    showProgress(true);
                    mAsyncTask = new GetIssuelistTask();
                    mAsyncTask.execute((Void) null);
                }
            }
        });

        mPagingNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Upper bound is the totalPage computed by the last successful load, so Next does
                // nothing before any load has finished.
                if (currentPage < totalPage) {
                    currentPage += 1;

                    showProgress(true);
                    mAsyncTask = new GetIssuelistTask();
                    mAsyncTask.execute((Void) null);
                }
            }
        });

        mIssueListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int i, long l) {
                // Rows are Issue objects because the adapter is always built from the task's
                // List<Issue>.
                String code = ((Issue)a.getItemAtPosition(i)).code;
                String relatedcode = ((Issue)a.getItemAtPosition(i)).relatedcode;
                String spacename = ((Issue)a.getItemAtPosition(i)).spacename;
                String contractname = ((Issue)a.getItemAtPosition(i)).contractname;

                Intent intent = new Intent(IssueListActivity.this, IssueDetailActivity.class);
                intent.putExtra("issueCode", code);
                intent.putExtra("issueRelatedCode", relatedcode);
                intent.putExtra("issueSpaceName", spacename);
                intent.putExtra("issueContractName", contractname);
                startActivity(intent);
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads the current page rather than going back to page 1.
                showProgress(true);
                mAsyncTask = new GetIssuelistTask();
                mAsyncTask.execute((Void) null);
            }
        });
    }

    public void setPagingTitle() {
        // With currentPage 2 and totalPage 5 this shows "Sayfa: 2  Toplam sayfa: 5".
        mPagingTitle.setText("Sayfa: " + currentPage + "  Toplam sayfa: " + totalPage);
    }

    public void setPagingVisibility() {
        // Zero or one page hides all paging. Otherwise page 1 shows only Next, the last page shows
        // only Prev, and pages in between show both.
        if (totalPage <= 1) {
            mPagingTitle.setVisibility(View.GONE);
            mPagingButtons.setVisibility(View.GONE);
        } else {
            mPagingTitle.setVisibility(View.VISIBLE);

            if (currentPage == 1) {
                mPagingPrevButton.setVisibility(View.GONE);
                mPagingNextButton.setVisibility(View.VISIBLE);
            }
            if (currentPage == totalPage) {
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

    /**
     * Runs one page load. doInBackground fills mResult and the paging counters, and onPostExecute
     * applies them to the views.
     */
    public class GetIssuelistTask extends AsyncTask<Void, Void, Boolean> {
        private List<Issue> mResult;
        String responseMessage;

        GetIssuelistTask() {}

        @Override
        protected Boolean doInBackground(Void... params) {
            WebServiceHelper wsh = new WebServiceHelper(IssueListActivity.this);
            WDResponse<Issue> resp;

            // The web call is chosen by mode and always asks for currentPage. In search mode one
            // filter argument is sent as an empty string.
            if (fromActivity == XLISTACTIVITY) {
                resp = wsh.getListIssues(listCode, currentPage);
                responseMessage = resp.getMessage();
            } else if (fromActivity == ISSUESEARCHACTIVITY) {
                resp = wsh.getIssues(sIssueCode, sIssueStatus, sIssueCat1, sIssueIdate, sIssueLoc, "", sIssueDesc, currentPage);
                responseMessage = resp.getMessage();
            } else {
                return false;
            }

            // On failure mResult stays unset and onPostExecute shows responseMessage in a Snackbar
            // instead of touching the list.
            if (!resp.isSuccess()) return false;
            mResult = resp.getRecords();

            if (mResult.isEmpty()){
                // View changes are posted to the UI thread because doInBackground runs off it. The
                // overlay stays up until a later load returns rows.
                runOnUiThread(new Runnable(){
                    @Override
                    public void run(){
                        emptyPage.setVisibility(View.VISIBLE);
                        emptyText.setText(getApplication().getResources().getString(R.string.empty_page_text));
                    }
                });
            }

            totalCount = resp.getTotalCount();
            // Page count is recalculated on every load; the first load, or all records fitting on one page, shows page 1
            totalPage = totalCount / ONEPAGECOUNT;
            // Worked example: totalCount 45 gives 45 / 20 = 2 plus 1 for the remainder 5, so 3
            // pages; totalCount 40 gives exactly 2.
            if (totalCount % ONEPAGECOUNT > 0) totalPage += 1;
            // With totalCount 0, totalPage becomes 0 and currentPage 1, so setPagingVisibility
            // hides all paging controls.
            if (currentPage == 0 || totalCount <= ONEPAGECOUNT) {
                currentPage = 1;
            }

            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            mAsyncTask = null;
            // Stops the swipe spinner whatever started the load, since any load may have been
            // triggered by a swipe.
            mSwipeRefreshLayout.setRefreshing(false);
            showProgress(false);

            if (success) {
                setPagingTitle();
                setPagingVisibility();

                // A new adapter per load replaces the previous page's rows rather than appending
                // to them.
                IssueListAdapter adapter = new IssueListAdapter(IssueListActivity.this, mResult);
                mIssueListView.setAdapter(adapter);
                // Hides the empty-page overlay that doInBackground may have shown on an earlier
                // load.
                if (!mResult.isEmpty()) emptyPage.setVisibility(View.GONE);
            } else {
                Snackbar.make(mIssueListView, responseMessage, Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }
        }

        @Override
        protected void onCancelled() {
            // Also clears the task reference and progress, but leaves the swipe spinner as it is.
            mAsyncTask = null;
            showProgress(false);
        }
    }
}
