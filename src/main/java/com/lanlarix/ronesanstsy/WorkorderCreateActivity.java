/*
 * Runs a two-page wizard that creates a workorder and then opens its detail screen. A swipe-locked
 * pager holds two WorkorderCreateFragment pages, and the Next, Prev and Done buttons move between
 * them while the page field tracks the current one. Choices are kept in the public curr* fields,
 * which Done sends with the first page's name and description and the second page's image through
 * CreateAsyncTask. On success the returned code goes to workorderCode, and GetAsyncTask fetches
 * that workorder and starts WorkorderDetailActivity. A barcode scan result sets the space code and
 * makes the second page run its own lookup.
 */
package com.lanlarix.ronesanstsy;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.lanlarix.ronesanstsy.adapter.ViewPagerAdapter;
import com.lanlarix.ronesanstsy.model.WDResponse;
import com.lanlarix.ronesanstsy.model.Workorder;

public class WorkorderCreateActivity extends BaseActivity {

    WorkorderCreateFragment firstPage;
    WorkorderCreateFragment secondPage;
    WorkorderCreateFragment thirdPage;

    /**
     * These start empty, and the Next check treats an empty currService as no selection;
     * CreateAsyncTask sends them exactly as they stand when Done is pressed.
     */
    public String currService = "";
    public String currType = "";
    public String currSourcemodule= "";
    public String currAsg= "";
    public String currPriority= "";
    public String currResponsible= "";
    public String currSpaceName= "";
    public String currSpaceCode= "";
    public String currCmdbCode="";
    public String currCmdbName="";

    private LockableViewPager viewPager;
    Button mPagingNextButton;
    Button mPagingPrevButton;
    Button mPagingDoneButton;
    /**
     * Mirrors the pager's current item, 0 or 1; only the Next and Prev handlers change it.
     */
    int page = 0;
    private Workorder tempResult;
    GetAsyncTask getAsyncTask;
    CreateAsyncTask mAsyncTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.workorder_create_activity);
        super.onCreateDrawer(savedInstanceState);

        viewPager = (LockableViewPager) findViewById(R.id.viewpager);
        // Swiping is locked so page moves go through the buttons, which keeps page in step with
        // the pager and runs the Next checks first.
        viewPager.setSwipeLocked(true);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabDots);
        setupViewPager(viewPager);
        // The tab dots follow the adapter's two pages.
        tabLayout.setupWithViewPager(viewPager, true);


        mPagingNextButton = (Button) findViewById(R.id.btnNext);
        mPagingPrevButton = (Button) findViewById(R.id.btnPrev);
        mPagingDoneButton = (Button) findViewById(R.id.btnDone);

        mPagingNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each failed check appends its own message; for example, with no service and an
                // empty name both messages appear, split by a newline.
                String errMsg = "";

                if (currService.equals(""))
                    errMsg += "Lütfen hizmet seçin" + "\n";

                if(firstPage.workorderName.getText().toString().equals(""))
                    errMsg += "Lütfen tanım girin";


                // trim() is needed because a message from only the first check still ends with a
                // newline.
                if(!errMsg.trim().isEmpty())
                {
                    warningPopup("Uyarı", errMsg);
                }else {

                    // Page 1 is the last page, so leaving page 0 swaps Next for Done.
                    if(page == 0) {
                        mPagingNextButton.setVisibility(View.GONE);
                        mPagingDoneButton.setVisibility(View.VISIBLE);
                    }

                    // Keeps page at most 1, the index of the second and last fragment.
                    if(page != 1){
                        page++;
                        viewPager.setCurrentItem(page);
                    }
                }

            }
        });

        mPagingPrevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Undoes the Next swap when going back from the last page, so Next is shown again
                // and Done is hidden.
                if(page == 1){
                    mPagingNextButton.setVisibility(View.VISIBLE);
                    mPagingDoneButton.setVisibility(View.GONE);
                }
                if(page != 0) {
                    page--;
                    viewPager.setCurrentItem(page);
                }
            }
        });

        mPagingDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    //request

                showProgress(true);
                // A new task is made on each press, because an AsyncTask instance can be executed
                // only once.
                mAsyncTask = new CreateAsyncTask();
                mAsyncTask.execute((Void) null);

            }
        });


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only scanner results are handled; other request codes pass through to the superclass
        // alone.
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            IntentResult result = IntentIntegrator.parseActivityResult(
                    requestCode, resultCode, intent);
            if (result != null && result.getContents() != null) {
                String contents = result.getContents();
                String format = result.getFormatName();

                secondPage.textView.setText(contents);
                // The scanned text is both shown on the second page and kept as the space code
                // that CreateAsyncTask later sends.
                currSpaceCode = contents;
                showProgress(true);
                // Starts the second page's own GetAsyncTask with the "getCmdbBySpace" mode for the
                // scanned space.
                secondPage.mAsyncTask = secondPage.new GetAsyncTask("getCmdbBySpace");
                secondPage.mAsyncTask.execute((Void) null);
            }
        }
    }


    /**
     * Fragments are added in index order, so the page value set on each matches its position in
     * the pager.
     */
    private void setupViewPager(LockableViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        firstPage = new WorkorderCreateFragment();
        firstPage.page = 0;
        secondPage = new WorkorderCreateFragment();
        secondPage.page = 1;

        adapter.addFragment(firstPage);
        adapter.addFragment(secondPage);

        viewPager.setAdapter(adapter);
    }

    public class CreateAsyncTask extends AsyncTask<Void, Void, WDResponse<String>> {

        @Override
        protected WDResponse<String> doInBackground(Void... params) {
            // Collects every form value at the moment of sending: the curr* fields, the first
            // page's two text fields and the second page's base64 image.
            return new WebServiceHelper(WorkorderCreateActivity.this).createWorkorder(currService,
                    currType, firstPage.workorderName.getText().toString(),
                    firstPage.workorderDescription.getText().toString(), currSourcemodule,
                    currAsg, currResponsible, currPriority, currSpaceCode, currCmdbCode, secondPage.base64image);
        }

        @Override
        protected void onPostExecute(final WDResponse<String> result) {
            showProgress(false);

            if (result.isSuccess()) {
                // A success with no records, or a null or empty first record, still yields no
                // code, so only the message is shown and no detail lookup starts.
                if (result.getRecords().isEmpty() || result.getRecords().get(0) == null || result.getRecords().get(0).equals(""))
                {
                    Toast.makeText(WorkorderCreateActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                else
                {
                    // the returned record is the code of the created workorder
                    workorderCode = result.getRecords().get(0);
                    // Chains the detail fetch; it reads workorderCode, which is set just above.
                    getAsyncTask = new GetAsyncTask();
                    getAsyncTask.execute((Void) null);
                }
            } else {
                Toast.makeText(WorkorderCreateActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }


        @Override
        protected void onCancelled() {
            // Clears the reference and hides progress so a cancelled create leaves no spinner.
            mAsyncTask = null;
            showProgress(false);
        }
    }

    String workorderCode;
    Intent detailIntent;
    /**
     * Loads the just-created workorder by workorderCode and hands it to the detail screen.
     */
    public class GetAsyncTask extends AsyncTask<Void, Void, WDResponse<Workorder>> {

        @Override
        protected WDResponse<Workorder> doInBackground(Void... params) {
            return new WebServiceHelper(WorkorderCreateActivity.this).getWorkorderDetail(workorderCode);
        }

        @Override
        protected void onPostExecute(final WDResponse<Workorder> result) {
            showProgress(false);

            if (result.isSuccess()) {

                // Only the first record is used as the created workorder.
                tempResult = result.getRecords().get(0);

                detailIntent = new Intent(WorkorderCreateActivity.this, WorkorderDetailActivity.class);
                detailIntent.putExtra("workorderCode", workorderCode);
                detailIntent.putExtra("woActualStartDate", tempResult.actual_startdate);
                detailIntent.putExtra("woActualEndDate", tempResult.actual_enddate);
                detailIntent.putExtra("moduleCode", tempResult.modulecode);
                detailIntent.putExtra("module", tempResult.module);
                detailIntent.putExtra("workorderStatus", tempResult.status);
                detailIntent.putExtra("fromWorkorder", true);

                // The full record is kept in mWo, while the intent carries only the code, dates,
                // module and status; fromWorkorder marks this launch path.
                mWo = tempResult;
                startActivity(detailIntent);

            } else {
                // On failure the user stays on the wizard with the message as a toast.
                Toast.makeText(getApplicationContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }


        @Override
        protected void onCancelled() {
            getAsyncTask = null;
            showProgress(false);
        }
    }

    /**
     * Shows a dialog that cannot be dismissed by back or outside taps, so only its single button
     * closes it.
     */
    private void warningPopup(String caption, String msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(WorkorderCreateActivity.this);

        builder.setTitle(caption)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alert = builder.create();

        alert.show();
    }


}
