/*
 * Shows a paged list of workorders for one entity, fetched by the inner GetWorkorders task, which
 * is created fresh and run on first view creation, on list item click, on the previous and next
 * buttons, on swipe refresh and in loadData. The woCode field picks the task's mode: null only
 * reloads the list, while a code set by an item click makes the same run also fetch that
 * workorder's detail, store it in BaseActivity.mWo2 and start the detail activity. currentPage and
 * totalPage are shared between the task and the paging controls, and currentPage 0 means no page
 * count has been worked out yet. The task writes results into mResult and the count fields in the
 * background and binds them to the list in onPostExecute.
 */
package com.lanlarix.ronesanstsy;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.lanlarix.ronesanstsy.adapter.WoListAdapter;
import com.lanlarix.ronesanstsy.model.Entity;
import com.lanlarix.ronesanstsy.model.WDResponse;
import com.lanlarix.ronesanstsy.model.Workorder;

import java.util.List;

//wolist fragment
public class EntityWorkordersFragment extends Fragment{
    /**
     * Holds the task that was last started; each trigger replaces it with a new instance, and
     * onPostExecute or onCancelled sets it back to null.
     */
    GetWorkorders mAsyncTask;
    ListView mWorkorderListView;
    TextView fragmentTitle, fragmentTitleET;
    SwipeRefreshLayout mSwipeRefreshLayout;
    String title = "Iş Emirleri";
    /**
     * Page size used to turn the server's totalCount into totalPage.
     */
    public static final int ONEPAGECOUNT = 20;
    /**
     * Sent to the service as the page to fetch; it stays 0 until the first non-empty result sets
     * it to 1.
     */
    int currentPage = 0;
    /**
     * Records from the latest successful list call, read by onPostExecute to build the adapter.
     */
    private List<Workorder> mResult;
    private Workorder tempResult;
    TextView mPagingTitle;
    Button mPagingNextButton, mPagingPrevButton;
    View mPagingButtons;
    RelativeLayout emptyPage;
    TextView emptyText;
    public Entity entity;
    String entityCode;

    //query parameters for workorder picks
    String sWorkorderCode = "";
    /**
     * These filters start empty and are passed as they stand to getWorkorder on every run.
     */
    String sWorkorderPriority = "";
    String sWorkorderStatus = "";
    String sWorkorderLocus = "";
    String sWorkorderIdate = "";
    String sWorkorderDevice = "";
    String sWorkorderType = "";
    String sWorkorderContract = "";
    String sSpaceCode = "";

    //code to use in detail click
    private String woCode;
    /**
     * Built on item click and captured by the task in onPreExecute together with woCode.
     */
    private Intent detailIntent;

    /**
     * totalCount comes from the response; totalPage is derived from it in doInBackground.
     */
    int totalCount = 0;
    int totalPage = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_layout, container, false);
        mWorkorderListView = mView.findViewById(R.id.fragmentListView);
        mSwipeRefreshLayout = mView.findViewById(R.id.swiperefreshspacelist);
        fragmentTitle = mView.findViewById(R.id.fragmentTitle);
        fragmentTitleET = mView.findViewById(R.id.fragmentTitleET);

        mPagingTitle = mView.findViewById(R.id.pagingTitle);
        mPagingButtons = mView.findViewById(R.id.issueListPagingButtons);
        mPagingNextButton = mView.findViewById(R.id.btnNext);
        mPagingPrevButton = mView.findViewById(R.id.btnPrev);
        emptyText = mView.findViewById(R.id.emptyText);
        emptyPage = mView.findViewById(R.id.emptyRL);

        fragmentTitle.setText(title);
        // A null code makes the first run load only the list, without opening a detail screen.
        woCode = null;
        mAsyncTask = new GetWorkorders();
        mAsyncTask.execute((Void) null);

        //workorder list item click
        mWorkorderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {

                //show progress dialog
                ((EntityDetailActivity) getActivity()).showProgressDialog("Lütfen Bekleyiniz", getActivity());

                mAsyncTask = new GetWorkorders();

                // Set before execute so that onPreExecute copies it into the task and the run
                // takes the detail path.
                woCode = ((Workorder) adapter.getItemAtPosition(position)).code;

                detailIntent = new Intent(getActivity(), WorkorderDetailActivity.class);
                detailIntent.putExtra("fromActivity", true);

                detailIntent.putExtra("workorderCode", woCode);

                // This run reloads the current page first and then fetches the clicked workorder's
                // detail.
                mAsyncTask.execute((Void) null);
            }
        });

        mPagingPrevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared so that paging does not reopen the last clicked workorder.
                woCode = null;
                // Does nothing on page 1, or on page 0 before anything has loaded.
                if (currentPage > 1) {
                    currentPage--;
                    ((EntityDetailActivity) getActivity()).showProgressDialog(
                            getActivity().getApplication().getResources().getString(R.string.prevpage), getActivity());
                    mAsyncTask = new GetWorkorders();

                    mAsyncTask.execute((Void) null);
                }
            }
        });

        mPagingNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                woCode = null;
                // For example, with totalPage 3 and currentPage 3 the click is ignored, so the
                // page never goes past the count.
                if (currentPage < totalPage) {
                    currentPage++;
                    ((EntityDetailActivity) getActivity()).showProgressDialog(
                            getActivity().getApplication().getResources().getString(R.string.nextpage), getActivity());
                    mAsyncTask = new GetWorkorders();

                    mAsyncTask.execute((Void) null);
                }
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        Log.i("swipe", "onRefresh called from SwipeRefreshLayout");

                        // This method performs the actual data-refresh operation.
                        // The task calls setRefreshing(false) when it's finished.
                        woCode = null;
                        // Uses the same current page and filters as the last load, so a refresh
                        // reloads the page being shown.
                        mAsyncTask = new GetWorkorders();
                        mAsyncTask.execute((Void) null);


                    }
                }
        );

        return mView;
    }

    public void setPagingTitle(){
        // For currentPage 2 and totalPage 5 this shows "Sayfa: 2  Toplam sayfa: 5".
        mPagingTitle.setText("Sayfa: " + (currentPage) + "  Toplam sayfa: " +  (totalPage));
    }

    public void setPagingVisibility(){
        // With one page, or none, both the title and the buttons are hidden.
        if(totalPage <= 1){
            mPagingTitle.setVisibility(View.GONE);
            mPagingButtons.setVisibility(View.GONE);
        }
        else{
            mPagingTitle.setVisibility(View.VISIBLE);
            mPagingButtons.setVisibility(View.VISIBLE);

            // When totalPage is at least 2, the first page and the last page can't both match, so
            // exactly one of these three blocks sets the buttons.
            if(currentPage == 1){
                mPagingPrevButton.setVisibility(View.GONE);
                mPagingNextButton.setVisibility(View.VISIBLE);
            }
            if(currentPage == totalPage){
                mPagingPrevButton.setVisibility(View.VISIBLE);
                mPagingNextButton.setVisibility(View.GONE);
            }
            if(currentPage != 1 && currentPage != totalPage){
                mPagingPrevButton.setVisibility(View.VISIBLE);
                mPagingNextButton.setVisibility(View.VISIBLE);
                mPagingButtons.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads only when the fragment is both shown and resumed; otherwise it closes any
        // progress dialog, if the fragment is still attached.
        if (isVisibleToUser && isResumed()) {
            loadData();
        }

        else if(getActivity() != null){
            ((EntityDetailActivity)getActivity()).cancelProgressDialog();
        }
    }

    public void loadData(){
        woCode = null;
        // Clearing woCode first keeps this reload from also opening a detail screen.
        mAsyncTask = new GetWorkorders();
        ((EntityDetailActivity)getActivity()).showProgressDialog(
                getActivity().getApplication().getResources().getString(R.string.waitload), getActivity());
        mAsyncTask.execute((Void)null);
    }

    public class GetWorkorders extends AsyncTask<Void, Void, Boolean> {

        public String result;
        private String code;
        private Intent intent;

        GetWorkorders() {
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground and takes a copy of the click state, so
            // a later click that changes woCode or detailIntent cannot change what this run
            // fetches.
            code = woCode;
            intent = detailIntent;
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            WebServiceHelper webService = new WebServiceHelper(getActivity());

            WDResponse<Workorder> response = webService.getWorkorder(sWorkorderCode, sWorkorderStatus, sWorkorderPriority, sWorkorderIdate,
                    sWorkorderLocus, sWorkorderDevice, entityCode,
                    sWorkorderType, sWorkorderContract, currentPage);
            // The fragment may have been detached during the network call; returning false then
            // makes onPostExecute return early.
            if (getActivity() == null) return false;

            if(response.isSuccess()) {

                mResult = response.getRecords();

                totalCount = response.getTotalCount();

                // An empty result shows the empty page but leaves currentPage and totalPage as
                // they were.
                if(mResult.isEmpty()){
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            emptyPage.setVisibility(View.VISIBLE);
                            emptyText.setText(getActivity().getApplication().getResources().getString(R.string.empty_page_text));

                            fragmentTitleET.setText(title);
                        }
                    });

                }
                else{
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            emptyPage.setVisibility(View.GONE);
                        }
                    });

                    // Ceiling division on the first load: totalCount 45 gives 45 / 20 = 2 with
                    // remainder 5, so totalPage becomes 3 and currentPage becomes 1.
                    if(currentPage == 0){
                        totalPage = totalCount / ONEPAGECOUNT;
                        if(totalCount % ONEPAGECOUNT > 0){
                            totalPage++;
                        }
                        currentPage = 1;
                    }
                    else if(totalCount <= ONEPAGECOUNT){
                        totalPage = totalCount / ONEPAGECOUNT;
                        if(totalCount % ONEPAGECOUNT > 0){
                            totalPage++;
                        }
                        currentPage = 1;
                    }

                }

                // Only runs that started from an item click carry a code.
                if(code != null){
                    response = webService.getWorkorderDetail(code);
                    if (getActivity() == null) return false;
                    if(response.isSuccess()) {
                        // An empty detail result is stored as a blank Workorder; otherwise the
                        // first record is stored in the static BaseActivity.mWo2 before the intent
                        // starts.
                        tempResult = response.getRecords().isEmpty() ? new Workorder() : response.getRecords().get(0);
                        BaseActivity.mWo2 = tempResult;

                        startActivity(intent);
                    }

                    else{
                        final String message = response.getMessage();
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                            }
                        });
                        // Returning false after the detail error toast also leads to the error
                        // snackbar in onPostExecute, and the list is not rebound.
                        return false;
                    }
                }
                return true;
            }
            else{
                // A failed list call shows the server's message on the UI thread and returns
                // false.
                final String message = response.getMessage();
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    }
                });
                return false;
            }
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            mAsyncTask = null;
            // Stops here when the fragment has been detached, so the views and host casts below
            // are not touched.
            if (getActivity() == null) return;
            ((EntityDetailActivity)getActivity()).showProgress(false);
            ((EntityDetailActivity)getActivity()).cancelProgressDialog();
            // Ends the swipe spinner whichever way the run was started.
            mSwipeRefreshLayout.setRefreshing(false);


            // On success the paging views are refreshed and a new adapter is built over mResult on
            // every run.
            if (success) {
                setPagingTitle();
                setPagingVisibility();
                WoListAdapter woListAdapter = new WoListAdapter(getActivity(), mResult);

                mWorkorderListView.setAdapter(woListAdapter);
            } else {
                Snackbar.make(mWorkorderListView, "Bir Hata Oluştu", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        }

        @Override
        protected void onCancelled() {
            mAsyncTask = null;
        }
    }
}
