/*
 * Lists the saved lists returned by the web service and opens the matching issue or work-order
 * list when one is tapped. On create and on each swipe-to-refresh it runs a new GetXlistTask,
 * which calls WebServiceHelper.getLists off the main thread, flattens each Xlist's code-keyed maps
 * into XListItem rows, and binds them through XlistAdapter. mAsyncTask holds the running task and
 * is cleared when the task finishes or is cancelled.
 */
package com.lanlarix.ronesanstsy;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.lanlarix.ronesanstsy.adapter.XlistAdapter;
import com.lanlarix.ronesanstsy.model.WDResponse;
import com.lanlarix.ronesanstsy.model.XListItem;
import com.lanlarix.ronesanstsy.model.Xlist;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class XlistsActivity extends BaseActivity {
    ListView mXlistView;
    GetXlistTask mAsyncTask;
    SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.xlists_activity);
        super.onCreateDrawer(savedInstanceState);
        upperClass = 2;

        mXlistView = findViewById(R.id.xlistListView);
        mSwipeRefreshLayout = findViewById(R.id.swiperefreshxlists);

        mXlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                XListItem listItem = (XListItem) parent.getItemAtPosition(position);
                // Rows with a count of zero or less ignore taps, as do modules other than "issue"
                // and "workorder".
                if (listItem.getCount() > 0) {
                    if (listItem.getModule().equals("issue")) {
                        Intent myIntent = new Intent(XlistsActivity.this, IssueListActivity.class);
                        // Both targets get the same three extras: the origin constant, the list
                        // code and the title, which together tell the list screen which list to
                        // load.
                        myIntent.putExtra("fromActivity", IssueListActivity.XLISTACTIVITY);
                        myIntent.putExtra("listCode", listItem.getCode());
                        myIntent.putExtra("listName", listItem.getTitle());
                        startActivity(myIntent);
                    } else if (listItem.getModule().equals("workorder")) {
                        Intent myIntent = new Intent(XlistsActivity.this, WorkorderListActivity.class);
                        myIntent.putExtra("fromActivity", WorkorderListActivity.XLISTACTIVITY);
                        myIntent.putExtra("listCode", listItem.getCode());
                        myIntent.putExtra("listName", listItem.getTitle());
                        startActivity(myIntent);
                    }
                }
            }
        });

        // The first load starts right after the listeners are set, with the progress indicator
        // shown until onPostExecute or onCancelled hides it.
        showProgress(true);
        mAsyncTask = new GetXlistTask();
        mAsyncTask.execute((Void) null);

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        Log.i("swipe", "onRefresh called from SwipeRefreshLayout");
                        mSwipeRefreshLayout.setRefreshing(true);
                        showProgress(true);
                        // An AsyncTask instance can be executed only once, so each refresh creates
                        // a new task.
                        mAsyncTask = new GetXlistTask();
                        mAsyncTask.execute((Void) null);
                    }
                }
        );

    }

    public class GetXlistTask extends AsyncTask<Void, Void, WDResponse<Xlist>> {
        private List<Xlist> mResult;

        GetXlistTask() {
        }

        @Override
        protected WDResponse<Xlist> doInBackground(Void... toNull) {
            WebServiceHelper helper = new WebServiceHelper(XlistsActivity.this);
            return helper.getLists();
        }

        @Override
        protected void onPostExecute(final WDResponse<Xlist> result) {
            mAsyncTask = null;
            // Both the swipe spinner and the progress view are reset before the result is checked,
            // so they clear on failure as well as on success.
            mSwipeRefreshLayout.setRefreshing(false);
            showProgress(false);

            if (!result.isSuccess()) {
                // Uses the server's message when there is one, otherwise a generic error text.
                Snackbar.make(mXlistView, result.getMessage() != null ? result.getMessage() : "Bir hata oluştu!", BaseTransientBottomBar.LENGTH_LONG)
                        .setAction("Action", null).show();
            } else {
                mResult = result.getRecords();
                List<XListItem> records = new ArrayList<>();

                // The keys of getListCodes drive the loop, and the count, module and title are
                // looked up under the same key in the other maps. For example, key "L1" with count
                // 3, module "issue" and title "Open" becomes one row. A row whose title is missing
                // or empty is dropped.
                for (Xlist xlist : mResult) {
                    for (Map.Entry<String, String> entry : xlist.getListCodes().entrySet()) {
                        String listCode = entry.getKey();
                        XListItem listItem = XListItem.builder().code(listCode).count(xlist.getCountArray().get(listCode))
                                .module(xlist.getListModules().get(listCode)).title(xlist.getTitles().get(listCode)).build();

                        if (listItem.getTitle() != null && !listItem.getTitle().isEmpty()) {
                            records.add(listItem);
                        }
                    }
                }

                // When nothing survives the title filter, a notice is shown and the adapter is
                // left unchanged, so a refresh that returns no rows keeps the previous list on
                // screen.
                if (records.size() == 0) {
                    Snackbar.make(mXlistView, "Liste bulunmamaktadır.", BaseTransientBottomBar.LENGTH_LONG)
                            .setAction("Action", null).show();
                } else {
                    XlistAdapter adapter = new XlistAdapter(XlistsActivity.this, records);
                    mXlistView.setAdapter(adapter);
                }

            }
        }

        /**
         * Cancellation skips onPostExecute, so this is where the task reference is cleared and the
         * progress view hidden.
         */
        @Override
        protected void onCancelled() {
            mAsyncTask = null;
            showProgress(false);
        }
    }
}
