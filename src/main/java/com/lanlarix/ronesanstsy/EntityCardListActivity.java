/*
 * Shows one page at a time of entities fetched from a web service, and opens a detail screen for a
 * tapped entity. The "fromActivity" extra picks the query: either a list code and name, or a set
 * of search criteria copied into the s* fields. Every load (first load, paging, swipe refresh or
 * item tap) runs a fresh GetEntitylistTask that reads currentPage, fromActivity and entityCode.
 * doInBackground fills totalCount, totalPage and the result list, and onPostExecute redraws the
 * paging bar and the adapter. A non-null entityCode turns the task into a detail fetch that stores
 * mEntity and starts EntityDetailActivity instead of redrawing the list.
 */
package com.lanlarix.ronesanstsy;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.lanlarix.ronesanstsy.adapter.EntityListAdapter;
import com.lanlarix.ronesanstsy.model.Entity;
import com.lanlarix.ronesanstsy.model.EntityListInfos;
import com.lanlarix.ronesanstsy.model.WDResponse;

import java.util.List;

public class EntityCardListActivity extends BaseActivity {


    /**
     * Values of the "fromActivity" extra; onCreate and doInBackground compare against them to
     * choose between the list-code query and the search-criteria query.
     */
    public static final int XLISTACTIVITY = 1;

    public static final int ENTITYCARDACTIVITY = 6;
    int totalCount = 0;
    /**
     * Zero means no page has been loaded yet; the first successful load sets it to 1 and computes
     * totalPage.
     */
    int currentPage = 0;
    int totalPage = 0;
    ListView mEntityListView;
    TextView mPagingTitle;
    View mPagingButtons;
    GetEntitylistTask mAsyncTask;
    Button mPagingNextButton;
    Button mPagingPrevButton;
    String listCode;
    int fromActivity;
    /**
     * Page size used to turn the server's totalCount into totalPage.
     */
    public static final int ONEPAGECOUNT = 20;
    String sCaseNo = "";
    String sSeriNo = "";
    String sKunyeNo = "";
    String sRfid = "";
    String sService = "";
    String sType = "";
    String sDefn = "";
    String sBrand = "";
    String sModel = "";
    String sModelFT = "";
    String sMahalNo = "";
    String sSpaceCode = "";
    private Entity tempResult;
    SwipeRefreshLayout mSwipeRefreshLayout;
    RelativeLayout emptyPage;
    TextView emptyText;
    String listName;
    /**
     * When non-null, the next task run fetches this entity's details and opens the detail screen
     * instead of reloading the list; every list-reload path clears it first.
     */
    private String entityCode;
    /**
     * Built on the UI thread by the item click and started from doInBackground once mEntity has
     * been set.
     */
    private Intent detailIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.issuelist_activity);
        super.onCreateDrawer(savedInstanceState);

        mAsyncTask = new GetEntitylistTask();

        mEntityListView = findViewById(R.id.issueListView);
        mPagingTitle = findViewById(R.id.issueListPagingTitle);
        mPagingButtons =  findViewById(R.id.issueListPagingButtons);
        mPagingNextButton =  findViewById(R.id.btnNext);
        mPagingPrevButton =  findViewById(R.id.btnPrev);
        mSwipeRefreshLayout = findViewById(R.id.swiperefreshissuelist);
        emptyPage = findViewById(R.id.emptyRL);
        emptyText = findViewById(R.id.emptyText);

        Intent intent = getIntent();
        entityCode = null;

        fromActivity = intent.getIntExtra("fromActivity", 0);

        if(fromActivity == XLISTACTIVITY){
            listCode = intent.getStringExtra("listCode");
            listName = intent.getStringExtra("listName");
            setTitle(listName);

            showProgress(true);
            // A fresh task is created because an AsyncTask instance can be executed only once; it
            // replaces the unexecuted one created above.
            mAsyncTask = new GetEntitylistTask();
            mAsyncTask.execute((Void) null);
        }
        else if(fromActivity == ENTITYCARDACTIVITY){
            // Search criteria passed to the getEntity call; sSpaceCode is not read from the intent
            // and keeps its initial value.
            sCaseNo = intent.getStringExtra("entityCode");
            sSeriNo = intent.getStringExtra("seriNo");
            sKunyeNo = intent.getStringExtra("kunyeNo");
            sRfid = intent.getStringExtra("rfidET");
            sBrand = intent.getStringExtra("brandET");
            sService = intent.getStringExtra("serviceET");
            sType = intent.getStringExtra("typeET");
            sDefn = intent.getStringExtra("defnET");
            sModel = intent.getStringExtra("modelET");
            sModelFT = intent.getStringExtra("modelFT");
            sMahalNo = intent.getStringExtra("mahalNo");
            setTitle("Varlık");

            entityCode = null;
            showProgress(true);
            mAsyncTask = new GetEntitylistTask();
            mAsyncTask.execute((Void) null);
        }

        mPagingPrevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                entityCode = null;
                // Paging never goes below page 1; entityCode is cleared so the task reloads the
                // list rather than opening a detail.
                if(currentPage>1){
                    currentPage--;

                    showProgress(true);
                    mAsyncTask = new GetEntitylistTask();
                    mAsyncTask.execute((Void) null);
                }
            }
        });

        mPagingNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                entityCode = null;
                if(currentPage<totalPage){
                    currentPage++;

                    showProgress(true);
                    mAsyncTask = new GetEntitylistTask();
                    mAsyncTask.execute((Void) null);

                }
            }
        });

        mEntityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // entityCode and the detail intent are set before execute so doInBackground takes
                // the detail branch.
                mAsyncTask = new GetEntitylistTask();
                entityCode = ((Entity) parent.getItemAtPosition(position)).code;
                detailIntent = new Intent(EntityCardListActivity.this, EntityDetailActivity.class);
                detailIntent.putExtra("entityCode", entityCode);
                mAsyncTask.execute((Void) null);

            }
        });


        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Reloads the list; the task calls setRefreshing(false) when it's finished.
                Log.i("swipe", "onRefresh called from SwipeRefreshLayout");
                entityCode = null;
                showProgress(true);
                mAsyncTask = new GetEntitylistTask();
                mAsyncTask.execute((Void) null);
            }
        });

    }

    public void setPagingTitle(){
        mPagingTitle.setText("Sayfa: " +currentPage+"  Toplam sayfa: "+totalPage);
    }

    public void setPagingVisibility(){
        // Hides the whole paging bar when there is at most one page; otherwise Prev is hidden on
        // page 1 and Next on the last page. For example, with 3 pages, page 1 shows only Next,
        // page 2 shows both, and page 3 shows only Prev.
        if(totalPage<=1){
            mPagingTitle.setVisibility(View.GONE);
            mPagingButtons.setVisibility(View.GONE);
        }
        else {
            mPagingTitle.setVisibility(View.VISIBLE);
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


    public class GetEntitylistTask extends AsyncTask<Void, Void, Boolean> {
        private List<Entity> mResult;
        private List<EntityListInfos> entityListInfos;

        GetEntitylistTask() {

        }

        @Override
        protected Boolean doInBackground(Void... params) {

            WebServiceHelper wsHelper = new WebServiceHelper(EntityCardListActivity.this);
            WDResponse<Entity> response = null;
            // The list request runs before the entityCode check, so it is also made on an item
            // tap; its response is only read in the list branch below.
            if(fromActivity == XLISTACTIVITY)
                response = wsHelper.getListEntityCards(listCode, currentPage);
            else if(fromActivity == ENTITYCARDACTIVITY)
                response = wsHelper.getEntity(sCaseNo, sSeriNo, sKunyeNo, sRfid, sService, sType, sDefn,sBrand,sModel,sModelFT,sMahalNo,sSpaceCode,currentPage);

            if(entityCode != null){

                tempResult = null;
                WDResponse<Entity> eResponse = wsHelper.getEntityDetail(entityCode);
                if (eResponse.isSuccess()) {
                    if(eResponse.getRecords() != null && eResponse.getRecords().size() != 0){
                        tempResult = eResponse.getRecords().get(0);
                    }
                } else {
                    runOnUiThread(() -> Toast.makeText(getApplicationContext(), eResponse.getMessage(), Toast.LENGTH_SHORT).show());
                }
                // A new empty Entity is stored when the detail call fails or returns no records,
                // so mEntity is not left null for the detail screen.
                if(tempResult == null){
                    mEntity = new Entity();
                }
                else {
                    mEntity = tempResult;
                }
                // Started from the background thread; returning true with entityCode still set
                // makes onPostExecute skip rebuilding the list.
                startActivity(detailIntent);
                return true;
            }

            // A failed list call reaches onPostExecute as false, which shows the error snackbar.
            if (!response.isSuccess()) return false;
            mResult = response.getRecords();
            totalCount = response.getTotalCount();

            if(mResult.isEmpty()){
                // View changes go through the UI thread because doInBackground runs off it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        emptyPage.setVisibility(View.VISIBLE);
                        emptyText.setText(getApplication().getResources().getString(R.string.empty_page_text));
                    }
                });
            }
            else {
                emptyPage.post(() -> emptyPage.setVisibility(View.GONE));
                // On the first load totalPage is the ceiling of totalCount / 20; for example, 45
                // records give 45 / 20 = 2, plus 1 for the remainder 5, so 3 pages, and the page
                // becomes 1.
                if( currentPage == 0){
                    totalPage = totalCount / ONEPAGECOUNT;
                    if(totalCount % ONEPAGECOUNT > 0){
                        totalPage++;
                    }
                    currentPage =1;
                }
                else {
                    // On later loads the page count is only recomputed, and the page reset to 1,
                    // when the total now fits in one page; for example, a refresh that finds 15
                    // records gives 1 page.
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
            // Clears the task reference and stops the swipe spinner and progress view on both
            // success and failure.
            mAsyncTask = null;
            mSwipeRefreshLayout.setRefreshing(false);
            showProgress(false);

            if (success) {
                // Only list loads redraw the paging bar and adapter; a detail fetch leaves the
                // current list in place.
                if(entityCode == null){
                    setPagingTitle();
                    setPagingVisibility();
                    EntityListAdapter entityListAdapter = new EntityListAdapter(EntityCardListActivity.this, mResult);
                    mEntityListView.setAdapter(entityListAdapter);

                }
            } else {
                Snackbar.make(mEntityListView, "Bir Hata Oluştu", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        }

        @Override
        protected void onCancelled() {
            mAsyncTask = null;
            showProgress(false);
        }
    }


    @Override
    public void onBackPressed() {
        // Back always returns to EntitySearchActivity and closes this screen.
        startActivity(new Intent(this, EntitySearchActivity.class));
        finish();
    }
}
