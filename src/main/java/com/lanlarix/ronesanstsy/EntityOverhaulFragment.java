/*
 * Shows a paged list of overhaul records for one entity code, fetched from a web service in a
 * background AsyncTask. Every load (view creation, becoming visible, swipe-to-refresh,
 * previous/next buttons) starts a fresh GetOverhaulTask that reads entityCode and currentPage,
 * stores the records, total count and page numbers in this fragment's fields, then rebuilds the
 * list adapter and paging controls on the UI thread. Page counts come from the total count in
 * chunks of ONEPAGECOUNT. Progress indicators belong to the host, which is cast to
 * EntityDetailActivity without a check, so the host must be that activity.
 */
package com.lanlarix.ronesanstsy;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.lanlarix.ronesanstsy.adapter.OvListAdapter;
import com.lanlarix.ronesanstsy.model.Overhaul;
import com.lanlarix.ronesanstsy.model.WDResponse;

import java.util.List;

public class EntityOverhaulFragment extends Fragment {

    /**
     * Records per page; only used to turn the server's total count into totalPage.
     */
    public static final int ONEPAGECOUNT = 20;
    /**
     * Set directly by the parent EntityRecordFragment before the view is created, and sent with
     * every request.
     */
    String entityCode;
    TextView emptyText;
    RelativeLayout emptyPage;
    GetOverhaulTask mAsyncTask;
    ListView mOverhaulListView;
    TextView mPagingTitle;
    SwipeRefreshLayout mSwipeRefreshLayout;
    View mPagingButtons;
    Button mPagingNextButton;
    Button mPagingPrevButton;
    String title = "Bakımlar";
    int page = 1;
    /**
     * Zero means no page has been loaded yet; the first successful task sees 0, computes totalPage
     * and moves it to 1.
     */
    int currentPage = 0;
    int totalCount = 0;
    int totalPage = 0;
    /**
     * Written on the background thread and read in onPostExecute to build the adapter.
     */
    private List<Overhaul> mResult;
    private String issueCode;
    TextView fragmentTitle,fragmentTitleET;

    public EntityOverhaulFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_layout, container, false);

        mOverhaulListView = (ListView) rootView.findViewById(R.id.fragmentListView);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefreshspacelist);
        fragmentTitle = (TextView) rootView.findViewById(R.id.fragmentTitle);
        fragmentTitleET = (TextView) rootView.findViewById(R.id.fragmentTitleET);
        mPagingTitle = (TextView) rootView.findViewById(R.id.pagingTitle);
        mPagingButtons = (View) rootView.findViewById(R.id.issueListPagingButtons);
        mPagingNextButton = (Button) rootView.findViewById(R.id.btnNext);
        mPagingPrevButton = (Button) rootView.findViewById(R.id.btnPrev);
        emptyText = (TextView) rootView.findViewById(R.id.emptyText);
        emptyPage = (RelativeLayout) rootView.findViewById(R.id.emptyRL);

        fragmentTitle.setText(title);
        issueCode = null;
        // Initial load runs as soon as the view exists, without a progress dialog.
        mAsyncTask = new GetOverhaulTask();
        mAsyncTask.execute((Void) null);


        mPagingPrevButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                issueCode = null;
                // Guard keeps the page at 1 or more; the task then fetches the decremented page.
                if (currentPage > 1) {
                    currentPage--;
                    String pageMessage = getActivity().getApplication().getResources().getString(R.string.prevpage);
                    ((EntityDetailActivity) getActivity()).showProgressDialog(pageMessage, getActivity());
                    mAsyncTask = new GetOverhaulTask();
                    mAsyncTask.execute((Void) null);
                }

            }

        });

        mPagingNextButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                issueCode = null;
                // Guard keeps the page within totalPage, which is known only after the first
                // successful load.
                if (currentPage < totalPage) {
                    currentPage++;
                    String pageMessage = getActivity().getApplication().getResources().getString(R.string.nextpage);
                    ((EntityDetailActivity) getActivity()).showProgressDialog(pageMessage, getActivity());
                    mAsyncTask = new GetOverhaulTask();
                    mAsyncTask.execute((Void) null);
                }
            }

        });

        // Reloads the current page; no dialog is shown because the refresh spinner is visible, and
        // onPostExecute stops it.
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        Log.i("swipe", "onRefresh called from SwipeRefreshLayout");
                        issueCode = null;
                        mAsyncTask = new GetOverhaulTask();
                        mAsyncTask.execute((Void) null);

                    }
                }
        );
        return rootView;
    }

    public void setPagingTitle() {
        mPagingTitle.setText("Sayfa: " + currentPage + "  Toplam sayfa: " + totalPage);
    }

    public void setPagingVisibility() {
        // With zero or one page both the title and the buttons are hidden; otherwise page 1 hides
        // Prev, the last page hides Next, and any page in between shows both, e.g. page 2 of 3.
        if (totalPage <= 1) {
            mPagingTitle.setVisibility(View.GONE);
            mPagingButtons.setVisibility(View.GONE);
        } else {
            mPagingTitle.setVisibility(View.VISIBLE);
            mPagingButtons.setVisibility(View.VISIBLE);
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

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Loads only when both visible and resumed, so a hidden page closes any dialog left open
        // by the host.
        if (isVisibleToUser && isResumed()) {
            loadData();
        } else {
            if (getActivity() != null) {
                ((EntityDetailActivity) getActivity()).cancelProgressDialog();
            }
        }
    }

    public void loadData() {
        mAsyncTask = new GetOverhaulTask();
        ((EntityDetailActivity) getActivity()).showProgressDialog(getActivity().getApplication().getResources().getString(R.string.waitload), getActivity());
        mAsyncTask.execute((Void) null);

    }

    /**
     * Each instance runs once, so every load creates a new one and replaces mAsyncTask.
     */
    public class GetOverhaulTask extends AsyncTask<Void, Void, Boolean> {
        public String result;

        GetOverhaulTask() {
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(Void... params) {
            WebServiceHelper wsHelper = new WebServiceHelper(getActivity());
            // On the first run currentPage is still 0, so that value is what the request carries.
            WDResponse<Overhaul> wsResponse = wsHelper.getMaintaincesFromEntityCode(entityCode, currentPage);
            if (wsResponse.isSuccess()) {
                mResult = wsResponse.getRecords();
                totalCount = wsResponse.getTotalCount();
                // A detached fragment has no activity to post UI work to, so the task stops and
                // reports failure.
                if (getActivity() == null) return false;
                // An empty result leaves totalPage and currentPage unchanged and still counts as
                // success.
                if (mResult.isEmpty()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            emptyPage.setVisibility(View.VISIBLE);
                            emptyText.setText(getActivity().getApplication().getResources().getString(R.string.empty_page_text));
                            fragmentTitleET.setText(title);
                        }
                    });

                } else {
                    // views may only be touched on the UI thread
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            emptyPage.setVisibility(View.GONE);
                        }
                    });
                    // Ceiling division on the first load, e.g. totalCount 45 gives 45 / 20 = 2,
                    // remainder 5, so 3 pages; 40 gives exactly 2.
                    if (currentPage == 0) {
                        totalPage = totalCount / ONEPAGECOUNT;
                        if (totalCount % ONEPAGECOUNT > 0) {
                            totalPage++;
                        }
                        currentPage = 1;
                    } else if (totalCount <= ONEPAGECOUNT) {
                        totalPage = totalCount / ONEPAGECOUNT;
                        if (totalCount % ONEPAGECOUNT > 0) {
                            totalPage++;
                        }
                        currentPage = 1;
                    }

                }
                return true;
            } else return false;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Cleared before the detach check so a finished task is never kept, even when the
            // fragment is gone.
            mAsyncTask = null;
            if (getActivity() == null) return;
            //hide progress circle
            ((EntityDetailActivity) getActivity()).showProgress(false);
            ((EntityDetailActivity) getActivity()).cancelProgressDialog();
            // Stops the swipe spinner whichever way the load was started.
            mSwipeRefreshLayout.setRefreshing(false);

            // Paging controls read the currentPage and totalPage that doInBackground just set.
            if (success) {
                setPagingTitle();
                setPagingVisibility();
                // A new adapter is built on each success rather than updating the old one.
                OvListAdapter mOvListAdapter = new OvListAdapter(getActivity(), mResult);
                mOverhaulListView.setAdapter(mOvListAdapter);
            } else {
                Snackbar.make(mOverhaulListView, "Bir Hata Oluştu", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }


        }

        @Override
        protected void onCancelled() {
            // Drops the reference on cancellation as well, matching onPostExecute.
            mAsyncTask = null;
        }
    }

}
