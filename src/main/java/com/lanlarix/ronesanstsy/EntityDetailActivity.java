/*
 * Shows one entity's detail screen: a header with code, name and status, above a three-page
 * ViewPager driven by a bottom navigation bar. The entity code arrives in the launching intent.
 * GetIssueDetailTask fetches the entity and its notes off the main thread and stores them in the
 * inherited mEntity. Only when both requests succeed does it fill the header and build the pager.
 * Tapping a tab moves the pager, and the page-change listener checks the matching tab, so the two
 * stay in step.
 */
package com.lanlarix.ronesanstsy;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.lanlarix.ronesanstsy.adapter.ViewPagerAdapter;
import com.lanlarix.ronesanstsy.model.Entity;
import com.lanlarix.ronesanstsy.model.Notes;
import com.lanlarix.ronesanstsy.model.WDResponse;

public class EntityDetailActivity extends BaseActivity
{
    /**
     * Taken from the intent extra "entityCode"; null if the extra is missing, and passed unchanged
     * to both web service calls.
     */
    public String mEntityCode;
    private ViewPager viewPager;
    BottomNavigationView bottomNavigationView;
    EntityNotesFragment notesFragment;
    EntityRecordFragment recordsFragment;
    EntityInfoFragment entityInfoFragment;
    LinearLayout entityDetails;
    TextView mCodeView;
    TextView mStatusView;
    GetIssueDetailTask mAsyncTask;
    /**
     * Module key sent with the notes request; EntityNotesFragment reads this field's initial value
     * when it adds and reloads notes.
     */
    public String mModule="cfg";
    /**
     * Tab checked for the last selected page, so onPageSelected can uncheck it before checking the
     * new one.
     */
    MenuItem prevMenuItem;
    /**
     * Static copies of mModule and mEntityCode, written when the notes tab is tapped.
     */
    static String tempModule;
    static String tempEntityCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.entity_row_detail_activity);
        super.onCreateDrawer(savedInstanceState);

        mEntityCode = getIntent().getStringExtra("entityCode");

        entityDetails = (LinearLayout) findViewById(R.id.entityDetailsBar);
        mCodeView = (TextView) findViewById(R.id.entityName);
        mStatusView = (TextView) findViewById(R.id.entityStatus);
        bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_navigation_entity);
        viewPager = (ViewPager) findViewById(R.id.viewpager);


        // mEntity comes from BaseActivity; when it is already set, the header shows its values
        // before any fetch.
        if (mEntity!= null) {
            setTitle(mEntity.code);
            mCodeView.setText(mEntity.name);
            mStatusView.setText(mEntity.status);
        } else {
            mAsyncTask = new GetIssueDetailTask();
            mAsyncTask.execute((Void) null);
        }

        entityDetails.setVisibility(View.VISIBLE);
        bottomNavigationView.setVisibility(View.VISIBLE);
        bottomNavigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                        // Tab ids map to fixed page indices, which follow the order fragments are
                        // added in setupViewPager: 0 info, 1 records, 2 notes.
                        switch (item.getItemId()) {
                            case R.id.action_summary:
                                viewPager.setCurrentItem(0);
                                break;
                            case R.id.action_info:
                                viewPager.setCurrentItem(1);
                                break;
                            case R.id.action_notes:
                                tempModule = mModule;
                                tempEntityCode = mEntityCode;
                                viewPager.setCurrentItem(2);
                                break;
                        }
                        // Returning false stops the bar from marking the tapped item itself;
                        // onPageSelected checks it once the pager moves.
                        return false;
                    }

                });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // On the first page change no tab has been recorded yet, so the default first tab
                // is unchecked instead.
                if (prevMenuItem != null) {
                    prevMenuItem.setChecked(false);
                } else {
                    bottomNavigationView.getMenu().getItem(0).setChecked(false);
                }
                Log.d("page", "onPageSelected: " + i);
                // Menu item index equals page index, so selecting page 2 checks the third tab.
                bottomNavigationView.getMenu().getItem(i).setChecked(true);
                prevMenuItem = bottomNavigationView.getMenu().getItem(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // The progress indicator stays visible until the task's onPostExecute or onCancelled hides
        // it.
        super.showProgress(true);
        mAsyncTask = new GetIssueDetailTask();
        mAsyncTask.execute((Void) null);
    }

    public void setupViews(){
        setupViewPager(viewPager);
    }

    /**
     * Each fragment gets mEntity before the adapter is set, because the info fragment reads it in
     * onCreateView and fails on null.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        entityInfoFragment = new EntityInfoFragment();
        recordsFragment = new EntityRecordFragment();
        notesFragment = new EntityNotesFragment();
        entityInfoFragment.entity = mEntity;
        recordsFragment.entity = mEntity;
        notesFragment.entity = mEntity;

        adapter.addFragment(entityInfoFragment);
        adapter.addFragment(recordsFragment);
        adapter.addFragment(notesFragment);

        viewPager.setAdapter(adapter);
    }

    /**
     * Loads the entity and then its notes on a background thread; the result is true only when
     * both requests succeed.
     */
    public class GetIssueDetailTask extends AsyncTask<Void, Void, Boolean> {

        GetIssueDetailTask() {}

        @Override
        protected Boolean doInBackground(Void... params) {
            WebServiceHelper request = new WebServiceHelper(EntityDetailActivity.this);

            WDResponse<Entity> res = request.getEntityDetail(mEntityCode);

            if(res.isSuccess()) {
                // Only the first record is kept as the screen's entity.
                mEntity = res.getRecords().get(0);

                // Notes are requested only after the entity succeeds, since they are stored on
                // that entity object.
                WDResponse<Notes> resNotes = request.getNotes(mModule,mEntityCode);

                if(resNotes.isSuccess()){
                    mEntity.notes = resNotes.getRecords();
                    return true;
                }else{
                    final String notesMessage = resNotes.getMessage();
                    // Toasts must be shown from the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), notesMessage, Toast.LENGTH_SHORT).show();
                        }
                    });
                    return false;
                }
            }else{
                // The server message is copied into a final local so the UI-thread runnable can
                // show it.
                final String message = res.getMessage();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
                    }
                });
                return false;
            }
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Runs on the UI thread, so the views below can be updated here; clearing the
            // reference marks the task as finished.
            mAsyncTask = null;
            showProgress(false);

            if (success) {
                setTitle(mEntity.code);
                mCodeView.setText(mEntity.name);
                mStatusView.setText(mEntity.status);
                // The pager is built only here, after mEntity holds loaded data, so no fragment
                // sees an unloaded entity.
                setupViews();
            }
            else {
                Snackbar.make(viewPager, "Bir Hata Oluştu", Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }

        }

        @Override
        protected void onCancelled() {
            // A cancelled task skips onPostExecute, so the progress indicator must be hidden here
            // instead.
            mAsyncTask = null;
            showProgress(false);
        }
    }

}
