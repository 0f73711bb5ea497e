/*
 * Lists, one page at a time, the issues the web service returns for entityCode. It runs inside an
 * EntityDetailActivity, whose progress dialog and showProgress it calls through casts. A
 * GetCasesTask runs on view creation, when the page becomes visible while resumed, on paging and
 * on swipe refresh. Each run reads currentPage and fills mResult, totalCount and totalPage off the
 * UI thread; onPostExecute then closes the dialog and redraws the paging bar and adapter. Tapping
 * a row opens IssueDetailActivity with that issue's code and related code.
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

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.lanlarix.ronesanstsy.adapter.IsListAdapter;
import com.lanlarix.ronesanstsy.model.Entity;
import com.lanlarix.ronesanstsy.model.Issue;
import com.lanlarix.ronesanstsy.model.WDResponse;

import java.util.List;

public class EntityCaseFragment extends Fragment {

    ListView mEnityCaseListView;
    SwipeRefreshLayout mSwipeRefreshLayout;
    TextView mPagingTitle;
    View mPagingButtons;
    Button mPagingNextButton;
    Button mPagingPrevButton;
    /**
     * Zero until the first successful load sets it to 1; paging then moves it between 1 and
     * totalPage.
     */
    int currentPage = 0;
    public static final int ONEPAGECOUNT = 20;
    String title = "Vakalar";
    int totalCount = 0;
    RelativeLayout emptyPage;
    TextView emptyText;
    int totalPage = 0;
    private String issueCode;
    private List<Issue> mResult;
    GetCasesTask mAsyncTask;
    TextView fragmentTitleET;
    /**
     * Entity whose issues are requested; it is passed unchanged to getIssues.
     */
    String entityCode;

    public Entity entity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_layout, container, false);
        mEnityCaseListView = rootView.findViewById(R.id.fragmentListView);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefreshspacelist);
        TextView fragmentTitle = (TextView) rootView.findViewById(R.id.fragmentTitle);
        fragmentTitleET = (TextView) rootView.findViewById(R.id.fragmentTitleET);
        mPagingTitle = rootView.findViewById(R.id.pagingTitle);
        mPagingButtons =  rootView.findViewById(R.id.issueListPagingButtons);
        mPagingNextButton =  rootView.findViewById(R.id.btnNext);
        mPagingPrevButton =  rootView.findViewById(R.id.btnPrev);
        emptyText = rootView.findViewById(R.id.emptyText);
        emptyPage = rootView.findViewById(R.id.emptyRL);
        fragmentTitle.setText(title);


        issueCode = null;

        getActivity().getIntent();
        // Loads the first page as soon as the view exists, separately from the
        // visibility-triggered load in setUserVisibleHint.
        mAsyncTask = new GetCasesTask();
        mAsyncTask.execute((Void) null);
         mEnityCaseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                ((EntityDetailActivity) getActivity()).showProgressDialog("Lütfen Bekleyiniz", getActivity());
                // Passes both the code and the relatedcode of the tapped issue; the dialog opened
                // just before is cancelled right after startActivity returns, so it only covers
                // starting the detail screen.
                issueCode = ((Issue) parent.getItemAtPosition(position)).code;
                String issueRelatedCode = ((Issue) parent.getItemAtPosition(position)).relatedcode;
                Intent intent = new Intent(getActivity(), IssueDetailActivity.class);
                intent.putExtra("issueCode", issueCode);
                intent.putExtra("issueRelatedCode", issueRelatedCode);
                startActivity(intent);
                ((EntityDetailActivity) getActivity()).cancelProgressDialog();
            }
        });

        mPagingPrevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                issueCode = null;
                // Paging stays within 1..totalPage; each step opens a dialog that onPostExecute
                // cancels.
                if(currentPage>1){
                    currentPage--;
                    ((EntityDetailActivity) getActivity()).showProgressDialog(getActivity().getApplication().getResources().getString(R.string.prevpage), getActivity());
                    mAsyncTask = new GetCasesTask();
                    mAsyncTask.execute((Void) null);
                }
            }
        });

        mPagingNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                issueCode = null;
                if(currentPage<totalPage){
                    currentPage++;
                    ((EntityDetailActivity) getActivity()).showProgressDialog(getActivity().getApplication().getResources().getString(R.string.nextpage), getActivity());
                    mAsyncTask = new GetCasesTask();
                    mAsyncTask.execute((Void) null);
                }
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Reloads the list; the task calls setRefreshing(false) when it's finished.
                Log.i("swipe", "onRefresh called from SwipeRefreshLayout");

                // No dialog is opened here; the swipe spinner shows progress, and onPostExecute
                // stops it.
                issueCode = null;
                mAsyncTask = new GetCasesTask();
                mAsyncTask.execute((Void) null);
            }
        });

        return rootView;
    }

    public void setPagingTitle(){
        mPagingTitle.setText("Sayfa: " +currentPage+"  Toplam sayfa: "+totalPage);
    }

    /**
     * Paging bar is hidden for at most one page; otherwise Prev is hidden on page 1 and Next on
     * the last page. For example, page 2 of 3 shows both buttons.
     */
    public void setPagingVisibility(){
        if(totalPage<=1){
            mPagingTitle.setVisibility(View.GONE);
            mPagingButtons.setVisibility(View.GONE);
        }
        else {
            mPagingTitle.setVisibility(View.VISIBLE);
            mPagingButtons.setVisibility(View.VISIBLE);
            if(currentPage==1){
                mPagingPrevButton.setVisibility(View.GONE);
                mPagingNextButton.setVisibility(View.VISIBLE);
            }
            if(currentPage==totalPage){
                mPagingPrevButton.setVisibility(View.VISIBLE);
                mPagingNextButton.setVisibility(View.GONE);
            }
            if(currentPage!=1 && currentPage!=totalPage){
                mPagingPrevButton.setVisibility(View.VISIBLE);
                mPagingNextButton.setVisibility(View.VISIBLE);
                mPagingButtons.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only when the page is both visible and resumed; otherwise, while attached, the
        // host's progress dialog is closed so it is not left open for a hidden page.
        if (isVisibleToUser && isResumed()) {
            // Load the cases when the page becomes visible
            loadData();
        }
        else if (getActivity() != null) {
            ((EntityDetailActivity) getActivity()).cancelProgressDialog();
        }
    }

    public void loadData(){
        // A new task is created per call because an AsyncTask runs only once; the dialog shown
        // here is closed in onPostExecute.
        mAsyncTask = new GetCasesTask();
        ((EntityDetailActivity) getActivity()).showProgressDialog(getActivity().getApplication().getResources().getString(R.string.waitload), getActivity());
        mAsyncTask.execute((Void) null);

    }

    public class GetCasesTask extends AsyncTask<Void, Void, Boolean> {

        public String result;


        GetCasesTask() { }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(Void... params) {

            WebServiceHelper wsHelper = new WebServiceHelper(getActivity());
            WDResponse<Issue> response = null;

            // Only the entity code and the current page are passed; the other filter arguments are
            // empty strings.
            response = wsHelper.getIssues("","","",
                    "", "", entityCode,"",currentPage);
            if (!response.isSuccess()) return false;

            mResult = response.getRecords();
            totalCount = response.getTotalCount();
            // The empty-page update needs the activity to reach the UI thread, so it is skipped
            // when the fragment is detached.
            if (mResult.isEmpty() && getActivity() != null){
                getActivity().runOnUiThread(new Runnable(){
                    public void run() {
                        emptyPage.setVisibility(View.VISIBLE);
                        emptyText.setText(getActivity().getApplication().getResources().getString(R.string.empty_page_text));
                        fragmentTitleET.setText(title);
                    }
                });

            }
            else {
                // post runs the hide on the UI thread, since doInBackground runs off it.
                emptyPage.post(() -> emptyPage.setVisibility(View.GONE));
                // On the first load totalPage is the ceiling of totalCount / 20; for example, 41
                // records give 2 + 1 = 3 pages, and the page becomes 1. Later loads only reset
                // when the total fits in one page.
                if( currentPage == 0){
                    totalPage = totalCount / ONEPAGECOUNT;
                    if(totalCount % ONEPAGECOUNT > 0){
                        totalPage++;
                    }
                    currentPage =1;
                }
                else {
                    if(totalCount<=ONEPAGECOUNT){
                        totalPage = totalCount / ONEPAGECOUNT;
                        if(totalCount % ONEPAGECOUNT > 0){
                            totalPage++;
                        }
                        currentPage =1;
                    }

                }
            }

            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            mAsyncTask = null;
            // Stops here if the fragment was detached while loading, since the host casts below
            // need an activity.
            if (getActivity() == null) return;
            ((EntityDetailActivity) getActivity()).showProgress(false);
            ((EntityDetailActivity) getActivity()).cancelProgressDialog();
            mSwipeRefreshLayout.setRefreshing(false);

            if (success) {
                setPagingTitle();
                setPagingVisibility();
                IsListAdapter isListAdapter = new IsListAdapter(getActivity(), mResult);
                mEnityCaseListView.setAdapter(isListAdapter);

            } else {
                Snackbar.make(mEnityCaseListView, "Bir Hata Oluştu", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        }

        @Override
        protected void onCancelled() {
            mAsyncTask = null;

        }
    }
}
