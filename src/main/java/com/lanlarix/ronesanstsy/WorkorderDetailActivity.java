/*
 * Displays one work order and lets the user add materials, staff or services to it through popup
 * forms. onCreate reads the work order code, module, status and assignment data from the launching
 * intent, sets up the header, the action buttons and a three-page ViewPager kept in step with a
 * bottom navigation bar, then starts WorkorderDetailsAsyncTask. That task fetches the work order
 * and its attachments, notes, related items, resources, materials, services and worklogs into mWo,
 * and on success setupViews builds the pages around that shared object. For the popups,
 * setupAddActivityModal and setPopup start IssueOperationsGetTask to fill the first spinner, and
 * each selection chains the next lookup: store, then product, then unit, or service type, then
 * company, then payment type. A validated positive button starts IssueOperationsTask, whose
 * completion relaunches the activity with the same intent so the data is loaded again.
 */
package com.lanlarix.ronesanstsy;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.lanlarix.ronesanstsy.adapter.ViewPagerAdapter;
import com.lanlarix.ronesanstsy.model.ActivityType;
import com.lanlarix.ronesanstsy.model.IssueAttachment;
import com.lanlarix.ronesanstsy.model.Notes;
import com.lanlarix.ronesanstsy.model.Product;
import com.lanlarix.ronesanstsy.model.Responsible;
import com.lanlarix.ronesanstsy.model.SpinnerItem;
import com.lanlarix.ronesanstsy.model.WDResponse;
import com.lanlarix.ronesanstsy.model.WoMaterials;
import com.lanlarix.ronesanstsy.model.WoRelated;
import com.lanlarix.ronesanstsy.model.WoResource;
import com.lanlarix.ronesanstsy.model.WoServices;
import com.lanlarix.ronesanstsy.model.WoWorklogs;
import com.lanlarix.ronesanstsy.model.Workorder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Builds on BaseActivity, from which it uses setContentView handling, onCreateDrawer and
 * showProgress; each showProgress(true) below is matched by showProgress(false) in the callbacks
 * of the task it precedes.
 */
public class WorkorderDetailActivity extends BaseActivity {

    /**
     * Null until WorkorderDetailsAsyncTask succeeds, and set back to null at the start of each
     * fetch; the action button listener checks it for null, while setupViews and the fragments
     * expect it to be set.
     */
    Workorder mWo;

    /**
     * The three page fragments each get the same mWo reference in setupViewPager, so a change to
     * that object is seen by all of them.
     */
    WorkorderSummaryFragment summaryFragment;
    WorkorderInfoFragment infoFragment;
    WorkorderNotesFragment notesFragment;

    IssueActivitiesFragment activitiesFragment;
    BottomNavigationView bottomNavigationView;
    /**
     * The bottom navigation item that onPageSelected last checked, so it can be unchecked on the
     * next page change; null before the first change.
     */
    MenuItem prevMenuItem;

    private FragmentManager fragmentManager;

    /**
     * Reference to the running detail fetch; both of its terminal callbacks set it back to null.
     */
    WorkorderDetailsAsyncTask mAsyncTask;

    /**
     * Reference to the running add operation; cleared in onPostExecute and onCancelled.
     */
    IssueOperationsTask mOperationsTask;

    /**
     * Header views bound in onCreate; the type view shows a label chosen from mWoType and the code
     * view shows mWoCode.
     */
    TextView mTypeView;
    TextView mCodeView;
    TextView mStatusView;

    /**
     * The values from the launching intent, which every action button forwards unchanged to
     * WorkorderActionMenuActivity.
     */
    public String mModuleCode;
    public String mWoCode;
    public String mWoType;
    /**
     * Fixed module name passed to getRelated when related items are fetched.
     */
    public String mModule = "workorder";
    public String mWoStatus;
    /**
     * Together with asgSourceModule, this decides the responsible lookup: getResponsible is called
     * with this group code only when the source module is "bmasg".
     */
    private String asgGroupCode;

    private String asgSourceModule;
    private String effortStatus;

    List<ActivityType> mActTypes;
    int currentActTypeIndex = 0;
    /**
     * Lookup lists, each replaced by the records of its own IssueOperationsGetTask operation just
     * before the matching spinner is rebuilt.
     */
    List<SpinnerItem> menuStore,menuTurnofWork, menuServiceType, menuCompany, menuPaymentType;
    List<Responsible> menuResponsible;
    List<Product> menuProduct;

    /**
     * Runs parallel to the product spinner: slot 0 stays null for the prompt row, and slot i + 1
     * holds the base unit code of product i, so a spinner position indexes it directly.
     */
    String[] menuUnit;
    /**
     * Static, so every instance shares it; onCreate resets it to an empty list and the detail
     * fetch points it at the fetched worklog list.
     */
    public static List<WoWorklogs> mWoefforts;
    /**
     * For the company pair, the value holds the picked record's code and the key its name; for the
     * payment pair, the value holds the code and the key the name.
     */
    private String menuCompanyKey;
    private String menuCompanyValue;
    private String menuPaymnetTypeKey;
    private String menuPaymnetTypeValue;


    /**
     * Runs one add operation named by mOp, such as "addService" or "addMaterial", chosen by the
     * positive button of the popup.
     */
    public class IssueOperationsTask extends  AsyncTask<Void,Void,Boolean>
    {
        public String mOp;
        public String desc;
        public String amount_text;
        public String bill_no;
        public String bill_date;
        public String total_cost;
        public String result;
        public String errorInfo;
        IssueOperationsTask( String operation) {
            mOp = operation;
        }

        /**
         * Runs on the UI thread before doInBackground, so it reads the form text here rather than
         * touching views from the background thread; it captures only the fields that belong to
         * mOp, and "addActivity" or "addResponsible" capture nothing.
         */
        @Override
        protected void onPreExecute() {

            if(mOp.equals("addNote")){
                desc = note.getText().toString();
            }else if(mOp.equals("addService")){
                bill_no = billNo.getText().toString();
                bill_date = billDate.getText().toString();
                total_cost = totalcost.getText().toString();

            }else if(mOp.equals("addMaterial")){
                amount_text = amount.getText().toString();
            }
        }

        /**
         * Creates a WebServiceHelper for this activity and returns true, so onPostExecute takes
         * its success branch.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            new WebServiceHelper(WorkorderDetailActivity.this);
            return true;
        }

        /**
         * On success, the activity is started again with its own launching intent, so the new
         * instance fetches the work order from the server again; in both branches the current
         * instance is finished.
         */
        @Override
        protected void onPostExecute(final Boolean success) {
            mOperationsTask = null;
            showProgress(false);

            if (success) {
                Intent intent = getIntent();
                startActivity(intent);
                finish();
            }
            finish();
        }

        /**
         * Cancellation only clears the task reference and the progress state; the popup has
         * already been dismissed by then.
         */
        @Override
        protected void onCancelled() {
            mOperationsTask = null;
            showProgress(false);
        }
    }


    /**
     * Loads one lookup list for a popup spinner; mOp chooses the web call in doInBackground and
     * the spinner rebuilt in onPostExecute.
     */
    public class IssueOperationsGetTask extends  AsyncTask<Void,Void,Boolean>
    {
        public String mOp;
        private String responseMessage;
        private WDResponse<ActivityType> respActivitytype;
        private WDResponse<SpinnerItem> respStorages,respTurnoofWork, menuServiceTypeResp, respCompanies, menuPaymentTypeResp;
        private WDResponse<Responsible> respResponsible;
        private WDResponse<Product> respProduct;

        IssueOperationsGetTask( String operation) {
            mOp = operation;
        }

        /**
         * Each case stores its response in its own field, so onPostExecute can read the records,
         * and copies the message for the failure snackbar; the result is the response's isSuccess
         * flag.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            WebServiceHelper helper = new WebServiceHelper(WorkorderDetailActivity.this);

            switch (mOp){
                case  "activity":
                    respActivitytype = helper.getAvailableActivities(mWoCode, "workorder");
                    responseMessage = respActivitytype.getMessage();
                    return respActivitytype.isSuccess();
                case "responsible":
                    // The constant is compared first, so a null asgSourceModule from the intent
                    // just fails the test; any other module breaks out and the task reports
                    // failure with no message.
                    if("bmasg".equals(asgSourceModule)){
                        respResponsible = helper.getResponsible(asgGroupCode);

                        responseMessage = respResponsible.getMessage();
                        return respResponsible.isSuccess();
                    }
                    break;
                case "turnofwork":
                    respTurnoofWork = helper.getTurnofWork();
                    responseMessage = respTurnoofWork.getMessage();
                    return respTurnoofWork.isSuccess();

                case "material":
                    respStorages = helper.getStorages();
                    responseMessage = respStorages.getMessage();
                    return respStorages.isSuccess();
                case "product":
                    // menuStoreKey is set by the storage spinner to the picked store's name, so
                    // the product lookup is filtered by that name; before any pick it still holds
                    // "---".
                    respProduct = helper.getProduct(menuStoreKey);
                    responseMessage = respProduct.getMessage();
                    return respProduct.isSuccess();
                case "service":
                    menuServiceTypeResp = helper.getServiceType();
                    responseMessage = menuServiceTypeResp.getMessage();
                    return menuServiceTypeResp.isSuccess();
                case "company":
                    respCompanies = helper.getWorkorderCompanies();
                    responseMessage = respCompanies.getMessage();
                    return respCompanies.isSuccess();
                case "paymenttype":
                    menuPaymentTypeResp = helper.getPaymentType();
                    responseMessage = menuPaymentTypeResp.getMessage();
                    return menuPaymentTypeResp.isSuccess();
                // No web call is made for units, because the unit comes from menuUnit, which was
                // filled with the product list; the case still goes through the task so
                // setUnitSpinner runs from onPostExecute like the other lookups.
                case "unit":
                    return true;
            }

            // Reached by "responsible" without the "bmasg" source module and by any name not
            // listed above, so the snackbar then shows the fixed fallback text.
            return false;
        }

        /**
         * Runs on the UI thread: on success it copies the records of the response for mOp into the
         * activity's list and rebuilds the matching spinner; on failure it shows the server
         * message, or a fixed fallback when there is none.
         */
        @Override
        protected void onPostExecute(final Boolean success) {
            // Cleared first because a spinner rebuilt here can start the next chained lookup,
            // which assigns a new task to this field.
            mOperationsGetTask = null;
            showProgress(false);

            if (success) {
                if(mOp.equals("activity")) {
                    mActTypes = respActivitytype.getRecords();
                    setActivitySpinner();
                }
                if(mOp.equals("responsible")) {
                    menuResponsible = respResponsible.getRecords();
                    setResponsibleSpinner();
                }
                if(mOp.equals("turnofwork")) {
                    menuTurnofWork = respTurnoofWork.getRecords();
                    setTurnofWorkSpinner();
                }
                if(mOp.equals("material")) {
                    menuStore = respStorages.getRecords();
                    setStorageSpinner();
                }
                if(mOp.equals("product")){
                    menuProduct = respProduct.getRecords();
                    setProductSpinner();
                }
                if(mOp.equals("service")){
                    menuServiceType = menuServiceTypeResp.getRecords();
                    setServiceTypeSpinner();
                }
                if(mOp.equals("company")){
                    menuCompany = respCompanies.getRecords();
                    setCompanySpinner();
                }
                if(mOp.equals("paymenttype")){
                    menuPaymentType = menuPaymentTypeResp.getRecords();
                    setPaymentTypeSpinner();
                }
                if(mOp.equals("unit")){
                    setUnitSpinner();
                }
            }
            else {
                Snackbar.make(viewPager, responseMessage == null ? "Bir Hata oluştu" : responseMessage, Snackbar.LENGTH_LONG)
                        .setAction("Action", null)
                        .show();
            }
        }

        @Override
        protected void onCancelled() {
            mOperationsGetTask = null;
            showProgress(false);
        }
    }


    /**
     * The latest lookup task; each chained spinner selection replaces it with a new one.
     */
    IssueOperationsGetTask mOperationsGetTask;

    /**
     * Fetches the work order and all its sub-lists in one background run, then builds the pages on
     * the UI thread.
     */
    public class WorkorderDetailsAsyncTask extends AsyncTask<Void,Void,Boolean>
    {
        WorkorderDetailsAsyncTask()
        {

        }
        @Override
        protected Boolean doInBackground(Void... params)
        {
            WebServiceHelper helper = new WebServiceHelper(WorkorderDetailActivity.this);
            // Only the first record is used; a failed or empty response leaves mWo null and makes
            // the task return false.
            WDResponse<Workorder> resp = helper.getWorkorderDetail(mWoCode);
            mWo = null;
            if(resp.isSuccess() && !resp.getRecords().isEmpty())
            {
                mWo = resp.getRecords().get(0);

                // Each sub-list falls back to an empty list when its own call fails, so after a
                // successful header fetch every list field of mWo is non-null even if some calls
                // failed.
                WDResponse<IssueAttachment> attachsResp = helper.getWorkorderAttachments(mWoCode);
                mWo.attachments = attachsResp.isSuccess() ? attachsResp.getRecords() : new ArrayList<IssueAttachment>();


                WDResponse<Notes> notesResp = helper.getNotes("workorder",mWoCode);
                mWo.notes = notesResp.isSuccess() ? notesResp.getRecords() : new ArrayList<Notes>();
                // Add Related Items
                WDResponse<WoRelated> relateds = helper.getRelated(WorkorderDetailActivity.this.mModule,mWoCode);
                mWo.relateds = relateds.isSuccess() ? relateds.getRecords() : new ArrayList<WoRelated>();

                WDResponse<WoResource> resResp = helper.getWorkorderResources(mWoCode);
                mWo.resources = resResp.isSuccess() ? resResp.getRecords() : new ArrayList<WoResource>();

                WDResponse<WoMaterials> materialsResp = helper.getWorkorderSpareparts(mWoCode);
                mWo.materials = materialsResp.isSuccess() ? materialsResp.getRecords() : new ArrayList<WoMaterials>();

                WDResponse<WoServices> servResp = helper.getWorkorderServices(mWoCode);
                mWo.services = servResp.isSuccess() ? servResp.getRecords() : new ArrayList<WoServices>();

                WDResponse<WoWorklogs> effortsResp = helper.getWorkorderWorklogs(mWoCode);
                mWo.efforts = effortsResp.isSuccess() ? effortsResp.getRecords() : new ArrayList<WoWorklogs>();
                // Shares the same list object with the static field, not a copy, so reads through
                // either one see the same worklogs.
                mWoefforts = mWo.efforts;
                return true;
            }
            return false;
        }

        /**
         * Success builds the pages and shows the action menu through setupViews; failure leaves
         * mWo null and shows a snackbar anchored on the pager.
         */
        @Override
        protected void onPostExecute(final Boolean success) {
            mAsyncTask = null;
            showProgress(false);

            if (success) {
                setupViews();
            } else {

                Snackbar.make(viewPager, "Bir Hata Oluştu", Snackbar.LENGTH_LONG)
                        .setAction("Action", null)
                        .show();
            }
        }

        @Override
        protected void onCancelled() {
            mAsyncTask = null;
            showProgress(false);
        }
    }

    /**
     * Holds three pages, 0 summary, 1 info and 2 notes, matching the bottom navigation items; it
     * is also the anchor view for snackbars.
     */
    private ViewPager viewPager;

    // Floating Action Buttons
    FloatingActionMenu menu;
    FloatingActionButton mInfo;
    FloatingActionButton mMaterial;
    FloatingActionButton mAddNotes;
    FloatingActionButton mResourceStaff;
    FloatingActionButton mServiceServe;

    /**
     * Today's date captured in onCreate, with a zero-based month from Calendar; it is the starting
     * date of every bill date picker.
     */
    private int year;
    private int month;
    private int day;
    LinearLayout workOrderDetailLL;
    /**
     * setContentView must run before any findViewById; the extras are read early so that the
     * header, the action buttons and the detail fetch can all use mWoCode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.list_row_detail_activity);
        super.onCreateDrawer(savedInstanceState);
        workOrderDetailLL = (LinearLayout)findViewById(R.id.workOrderDetailSlaBars) ;
        workOrderDetailLL.setVisibility(View.VISIBLE);
        // Reset so that this instance does not show the worklogs of a previous instance while its
        // own fetch is running.
        mWoefforts = new ArrayList<>();
        Intent intent = getIntent();
        mWoCode = intent.getStringExtra("workorderCode");
        //get intent for responsible list
        asgSourceModule = intent.getStringExtra("asgSourceModule");
        asgGroupCode = intent.getStringExtra("asgGroupCode");
        mModuleCode = intent.getStringExtra("moduleCode");
        mWoStatus = intent.getStringExtra("workorderStatus");

        mWoType = intent.getStringExtra("module");
        fragmentManager = getSupportFragmentManager();


        // Picks the locus label only when the module extra is exactly "space"; null, empty or any
        // other module gets the entity label.
        String typeLabel = this.mWoType!=null && !this.mWoType.isEmpty() && this.mWoType.equals("space") ? getApplication().getResources().getString(R.string.locus_ie) : getApplication().getResources().getString(R.string.entity_ie);
        setTitle(mWoCode);
        mTypeView = (TextView) findViewById(R.id.woDetailType);
        mCodeView = (TextView) findViewById(R.id.woDetailCode);
        mStatusView = (TextView) findViewById(R.id.woDetailStatus);


        mTypeView.setText(typeLabel);
        mCodeView.setText(mWoCode);

        setupOperationButtons();

        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);


        viewPager = (ViewPager) findViewById(R.id.viewpager);
        bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_navigation_wo);
        bottomNavigationView.setVisibility(View.VISIBLE);
        // Maps each navigation item to its page index; returning false keeps the view from
        // checking the item itself, because onPageSelected sets the checked item whenever the page
        // changes.
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_summary:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.action_info:
                        viewPager.setCurrentItem(1);
                        break;
                    case R.id.action_notes:
                        // Tapping notes also copies the module and code into the static fields,
                        // where code with no reference to this activity can read them.
                        tempModule = WorkorderDetailActivity.this.mWoType;
                        tempmWoCode = WorkorderDetailActivity.this.mWoCode;
                        viewPager.setCurrentItem(2);
                        break;
                }
                return false;
            }
        });
        // Keeps the bottom navigation in step with swipes as well as taps; for example, a swipe to
        // page 2 unchecks the previous item and checks item 2.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {

                // Before the first page change no item has been recorded, so the default first
                // item is unchecked instead.
                if (prevMenuItem != null)
                    prevMenuItem.setChecked(false);
                else
                    bottomNavigationView.getMenu().getItem(0).setChecked(false);

                Log.d("page", "onPageSelected: "+position);
                // Uses the page position as the menu index, so menu order and the order of
                // addFragment calls must match.
                bottomNavigationView.getMenu().getItem(position).setChecked(true);
                prevMenuItem = bottomNavigationView.getMenu().getItem(position);

            }
        });
        // Progress is shown before the fetch starts; the task's onPostExecute or onCancelled turns
        // it off.
        showProgress(true);

        mAsyncTask = new WorkorderDetailsAsyncTask();
        mAsyncTask.execute((Void)null);
    }

    /**
     * Hides seven menu entries and shows five; each of the five opens WorkorderActionMenuActivity
     * with its own view tag as the layout name plus the identifying extras from the intent.
     */
    public void setupOperationButtons(){
        menu = (FloatingActionMenu) findViewById(R.id.material_design_android_floating_action_menu);
        mServiceServe = (FloatingActionButton) findViewById(R.id.floating_action_menu_service);
        mMaterial = (FloatingActionButton) findViewById(R.id.floating_action_menu_material);
        mResourceStaff = (FloatingActionButton) findViewById(R.id.floating_action_menu_resource);
        mInfo = (FloatingActionButton) findViewById(R.id.floating_action_menu_info);
        mAddNotes = (FloatingActionButton) findViewById(R.id.floating_action_menu_addnotes);
        View.OnClickListener openActionMenu = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is closed with animation before the next activity is started.
                menu.close(true);
                Intent intent = new Intent(WorkorderDetailActivity.this, WorkorderActionMenuActivity.class);
                // The tag is cast to String, so each of the five buttons needs a String tag or
                // none, which passes null.
                intent.putExtra("layoutName", (String) v.getTag());
                intent.putExtra("module", mWoType);
                // The service value exists only after the detail fetch succeeds; a tap before that
                // sends null.
                intent.putExtra("workorderService", mWo != null ? mWo.service : null);
                intent.putExtra("workorderCode", mWoCode);
                intent.putExtra("asgSourceModule", asgSourceModule);
                intent.putExtra("asgGroupCode", asgGroupCode);
                intent.putExtra("moduleCode", mModuleCode);
                intent.putExtra("workorderStatus", mWoStatus);
                startActivity(intent);
            }
        };
        for (int id : new int[]{R.id.floating_action_menu_takeoverissue, R.id.floating_action_menu_addactivity, R.id.floating_action_menu_addattachment, R.id.floating_action_menu_randevuekle, R.id.floating_action_menu_randevuiptal, R.id.floating_action_menu_yedekparca, R.id.floating_action_menu_changecmdb}) {
            findViewById(id).setVisibility(View.GONE);
        }
        for (FloatingActionButton button : new FloatingActionButton[]{mServiceServe, mMaterial, mResourceStaff, mInfo, mAddNotes}) {
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(openActionMenu);
        }
    }

    /**
     * The modal view inflated anew by each setupAddActivityModal call and handed to setPopup as
     * the dialog content.
     */
    View layout;
    /**
     * The open popup; its positive button dismisses it just before starting the add operation.
     */
    AlertDialog addActivityDialog;

    // Add Activity Forms
    Spinner activitiesSpinner;
    Spinner storeSpinner;
    Spinner productSpinner;
    Spinner unitSpinner;
    /**
     * Selection state starts at "---" and is overwritten only when a real row, not the prompt, is
     * picked.
     */
    private String menuProductValue  = "---";
    private String menuProductKey = "---";
    private String menuUnitKey = "---";
    /**
     * Base unit code of the picked product; setUnitSpinner shows it as the only choice after the
     * prompt.
     */
    String unitKey;


    Spinner responsibleSpinner;
    private String menuResponsibleValue  = "---";
    private String menuResponsibleKey = "---";
    Spinner turnofwork;
    private String menuTurnofWorkValue  = "---";
    private String menuTurnofWorkKey = "---";
    private String menuStoreValue  = "---";
    private String menuStoreKey = "---";

    // Add Service
    Spinner serviceType;
    Spinner company;
    EditText billDate;
    EditText billNo;
    EditText totalcost;
    Spinner payType;
    private String menuServiceTypeValue;
    private String menuServiceTypeKey;
    EditText amount;
    EditText note;

    /**
     * Reveals only the section of the modal that matches the clicked view id and passes it to
     * setPopup with the lookup name; any other id inflates the layout but opens no dialog.
     */
    public void setupAddActivityModal(View view){
        LayoutInflater inflater = (LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE);

        //set view to layout resource created
        layout = inflater.inflate(R.layout.workorder_info_modal, null);


        switch(view.getId()){
            case R.id.floating_action_menu_material:
                LinearLayout materailLL = (LinearLayout) layout.findViewById(R.id.materail_LL);
                materailLL.setVisibility(View.VISIBLE);

                setPopup(materailLL,"material");

                break;
            case R.id.floating_action_menu_resource:
                LinearLayout resource = (LinearLayout) layout.findViewById(R.id.resource_staff_LL);
                resource.setVisibility(View.VISIBLE);

                setPopup(resource,"responsible");
                break;
            case R.id.floating_action_menu_service:
                LinearLayout service = (LinearLayout)layout.findViewById(R.id.serviceLL);
                service.setVisibility(View.VISIBLE);

                setPopup(service,"service");
                break;

        }


    }


    /**
     * Binds the section's widgets, disables the dependent spinners, starts the first lookup, then
     * creates and shows the dialog with its own positive click handler.
     */
    private void setPopup(LinearLayout selectedLayout,String layoutName){

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        dialogBuilder.setView(layout);
        String positiveBtn = getApplication().getResources().getString(R.string.add_btn);
        String negativeBtn = getApplication().getResources().getString(R.string.cancel_btn);

        // Null listeners here, replaced in onShow, stop the dialog from closing on its own, so a
        // failed check leaves the form open.
        dialogBuilder.setPositiveButton(positiveBtn, null);
        dialogBuilder.setNegativeButton(negativeBtn, null);

        // One prompt-only adapter shared by every dependent spinner until its real list arrives.
        String[] initialList = new String[]{"(Seçiniz)"};
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(WorkorderDetailActivity.this, android.R.layout.simple_spinner_dropdown_item, initialList);

        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // An empty layout name returns before any lookup starts or any dialog is built.
        if(layoutName.isEmpty() || layoutName == null)
        {
            return;
        }else if(layoutName.equals("service")){


            dialogBuilder.setTitle(getApplication().getResources().getString(R.string.add_service_serve));

            serviceType = (Spinner) selectedLayout.findViewById(R.id.serviceType);
            company = (Spinner) selectedLayout.findViewById(R.id.companySP);
            billDate = (EditText) selectedLayout.findViewById(R.id.billDateET);
            billNo = (EditText) selectedLayout.findViewById(R.id.billNoET);
            totalcost = (EditText) selectedLayout.findViewById(R.id.totalcostET);
            payType = (Spinner) selectedLayout.findViewById(R.id.payTypeSP);

            company.setAdapter(arrayAdapter);
            // Company stays disabled until a service type is picked, and payment type until a
            // company is picked, following the chain of lookups.
            company.setEnabled(false);
            payType.setAdapter(arrayAdapter);
            payType.setEnabled(false);

            // The first tap focuses the field, and the focus listener opens the picker; later
            // taps, while the field keeps focus, open it from here, so each tap opens one picker.
            billDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isFocus) {
                        new DatePickerDialog(WorkorderDetailActivity.this, R.style.picker, new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int day) {
                                // Writes day/month/year with padding, adding one to the zero-based
                                // month; for example, day 5 and month index 2 give "05/03/"
                                // followed by the year.
                                billDate.setText(WorkOrderSearchActivity.padding_str(day) + "/" + WorkOrderSearchActivity.padding_str(month + 1) + "/" + year);
                            }
                        }, year, month, day).show();
                    }

                }
            });
            billDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    isFocus = hasFocus;
                    if (hasFocus) {
                        // The callback parameters hide the year, month and day fields, so picking
                        // a date does not move the next picker's start date.
                        new DatePickerDialog(WorkorderDetailActivity.this, R.style.picker, new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int day) {
                                billDate.setText(WorkOrderSearchActivity.padding_str(day) + "/" + WorkOrderSearchActivity.padding_str(month + 1) + "/" + year);
                            }
                        }, year, month, day).show();
                    }
                }
            });
        }else if(layoutName.equals("material")){

            dialogBuilder.setTitle(getApplication().getResources().getString(R.string.add_material));

            storeSpinner = (Spinner) selectedLayout.findViewById(R.id.storeSP);
            productSpinner = (Spinner) selectedLayout.findViewById(R.id.productSP);
            amount = (EditText) selectedLayout.findViewById(R.id.amountET);
            unitSpinner = (Spinner) selectedLayout.findViewById(R.id.unitSP);

            // Product and unit stay disabled until a store and then a product are picked.
            productSpinner.setAdapter(arrayAdapter);
            productSpinner.setEnabled(false);
            unitSpinner.setAdapter(arrayAdapter);
            unitSpinner.setEnabled(false);

        }else if(layoutName.equals("responsible")){
            dialogBuilder.setTitle(getApplication().getResources().getString(R.string.add_resource_staff));
            responsibleSpinner = (Spinner) selectedLayout.findViewById(R.id.responsibleSP);

            turnofwork =  (Spinner) selectedLayout.findViewById(R.id.turnofworkSP);

            turnofwork.setAdapter(arrayAdapter);
            turnofwork.setEnabled(false);


        }

        // The lookup starts after the section's spinners are bound, because its onPostExecute
        // fills those fields; it may finish before or after the dialog appears.
        mOperationsGetTask = new IssueOperationsGetTask(layoutName);
        showProgress(true);
        mOperationsGetTask.execute((Void)null);

        addActivityDialog = dialogBuilder.create();


        // A dialog's buttons exist only once it is shown, so their colors and the positive handler
        // are set here.
        addActivityDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                AlertDialog alertDialog = (AlertDialog) dialog;
                Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

                // Changes the positive and negative buttons text color
                positiveButton.setTextColor(getApplication().getResources().getColor(R.color.colorPrimary));
                negativeButton.setTextColor(getApplication().getResources().getColor(R.color.colorPrimary));

                // Checks the fields needed for the popup's layout name, where a position below 1
                // means the prompt row is still selected; invalid input shows a warning and keeps
                // the dialog open, and valid input chooses the operation name.
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String op = null;
                        boolean valid = false;
                        if (layoutName.equals("note")) {
                            if (note.getText().toString().isEmpty()) {
                                warningPopup("Lütfen not giriniz!");
                            } else {
                                op = "addNote";
                                valid = true;
                            }
                        } else if (layoutName.equals("activity")) {
                            if (activitiesSpinner.getSelectedItemPosition() < 1) {
                                warningPopup("Lütfen Aktivite Seçiniz!");
                            } else {
                                op = "addActivity";
                                valid = true;
                            }
                        } else if (layoutName.equals("service")) {
                            if (billNo.getText().toString().isEmpty() || serviceType.getSelectedItemPosition() < 1 || company.getSelectedItemPosition() < 1 || billDate.getText().toString().isEmpty() || totalcost.getText().toString().isEmpty() || payType.getSelectedItemPosition() < 1) {
                                warningPopup("Lütfen tüm alanları doldurunuz!");
                            } else {
                                op = "addService";
                                valid = true;
                            }
                        } else if (layoutName.equals("material")) {

                            if (storeSpinner.getSelectedItemPosition() < 1 || productSpinner.getSelectedItemPosition() < 1 || amount.getText().toString().isEmpty()  || unitSpinner.getSelectedItemPosition() < 1) {
                                warningPopup("Lütfen tüm alanları doldurunuz!");
                            } else {
                                op = "addMaterial";
                                valid = true;
                            }

                        } else if (layoutName.equals("responsible")) {

                            if (responsibleSpinner.getSelectedItemPosition() < 1) {
                                warningPopup("Lütfen tüm alanları doldurunuz!");
                            } else {
                                op = "addResponsible";
                                valid = true;
                            }
                        }
                        // The dialog is dismissed before execute, but its fields still hold their
                        // text, which onPreExecute reads during execute.
                        if (valid) {

                            mOperationsTask = new IssueOperationsTask(op);
                            showProgress(true);
                            addActivityDialog.dismiss();
                            mOperationsTask.execute((Void) null);
                        }
                    }
                });
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

            }
        });
        addActivityDialog.show();
    }

    /**
     * Shows a non-cancelable message that is closed by its single button; the button exists only
     * after show(), which is why it is styled and wired afterwards.
     */
    private void warningPopup(String message){
        AlertDialog.Builder warningDialog  = new AlertDialog.Builder(this);
        warningDialog.setMessage(message).setCancelable(false).setPositiveButton("Tamam",null);

        AlertDialog warningAlert = warningDialog.create();
        warningAlert.show();

        Button positiveButton = warningAlert.getButton(AlertDialog.BUTTON_POSITIVE);

        positiveButton.setTextColor(getApplication().getResources().getColor(R.color.colorPrimary));

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                warningAlert.dismiss();
            }
        });
    }

    /**
     * Builds the list with a prompt at 0 and codes at 1..n, so position p maps to record p - 1;
     * for example, 3 records give 4 rows, and picking row 2 selects record 1. A null or empty list
     * leaves the spinner as it was.
     */
    public void setResponsibleSpinner(){
        if(menuResponsible == null || menuResponsible.isEmpty()){return;}
        String[] spinnerList  = new String[menuResponsible.size() + 1];
        spinnerList[0] = "Sorumlu (Seçiniz)";
        int i = 0;
        while(i < menuResponsible.size()){
            spinnerList[i + 1] = menuResponsible.get(i).getCode();
            i++;
        }
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(WorkorderDetailActivity.this, android.R.layout.simple_spinner_item, spinnerList);

        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        responsibleSpinner.setAdapter(arrayAdapter);
        responsibleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position != 0){
                    Responsible responsible = menuResponsible.get(position -1);
                    // The value holds the code, while the key holds a display text made from the
                    // name, responsible and resource fields.
                    menuResponsibleValue = responsible.getCode();
                    menuResponsibleKey = responsible.getName() + " - Sorumlu İE: " + responsible.getResponsible() + " - Kaynak İE: "
                            +responsible.getResource();


                }
                responsibleSpinner.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Same shape as the other spinners, but here the value takes the record's name and the key its
     * code.
     */
    public void setTurnofWorkSpinner(){
        if(menuTurnofWork == null || menuTurnofWork.isEmpty()){return;}
        String[] spinnerList  = new String[menuTurnofWork.size() + 1];
        spinnerList[0] = "Vardiya (Seçiniz)";
        int i = 0;
        while(i < menuTurnofWork.size()){
            spinnerList[i + 1] = menuTurnofWork.get(i).getCode();
            i++;
        }
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(WorkorderDetailActivity.this, android.R.layout.simple_spinner_item, spinnerList);

        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        turnofwork.setAdapter(arrayAdapter);
        turnofwork.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position != 0){
                    menuTurnofWorkValue = menuTurnofWork.get(position -1).getName();
                    menuTurnofWorkKey = menuTurnofWork.get(position -1).getCode();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Only null is checked, so an empty list yields a spinner holding just the prompt row; rows
     * show activity names.
     */
    public void setActivitySpinner(){
        if(mActTypes == null){return;}
        String[] spinnerList  = new String[mActTypes.size() + 1];
        spinnerList[0] = "Aktivite (Seçiniz)";
        int i = 0;
        while(i < mActTypes.size()){
            spinnerList[i + 1] = mActTypes.get(i).getName();
            i++;
        }
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(WorkorderDetailActivity.this, android.R.layout.simple_spinner_item, spinnerList);

        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        activitiesSpinner.setAdapter(arrayAdapter);
        activitiesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Snackbar.make(activitiesSpinner, "Nothing Selected", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }

        });

    }



    /**
     * Shows store codes; picking a real store stores its code as the value and its name as the
     * key, and the name is what the product lookup sends.
     */
    public void setStorageSpinner(){
        if(menuStore == null || menuStore.isEmpty()){return;}
         String[] spinnerList  = new String[menuStore.size() + 1];
        spinnerList[0] = "Depo (Seçiniz)";
        int i = 0;
        while(i < menuStore.size()){
            spinnerList[i + 1] = menuStore.get(i).getCode();
            i++;
        }
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(WorkorderDetailActivity.this, android.R.layout.simple_spinner_item, spinnerList);

        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        storeSpinner.setAdapter(arrayAdapter);
        storeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedStore;
                if(position != 0){
                    menuStoreValue = menuStore.get(position -1).getCode();

                    menuStoreKey = menuStore.get(position - 1).getName();
                }
                selectedStore = storeSpinner.getSelectedItem().toString();


                // Setting an adapter fires this listener at position 0, which matches the prompt
                // row and returns here, so the product lookup waits for a real pick.
                if(menuStoreValue == null || selectedStore.equals(spinnerList[0])){
                    return;
                }else{

                    // Product is enabled before its lookup runs, so it holds the prompt-only
                    // adapter until setProductSpinner replaces it.
                    productSpinner.setEnabled(true);
                    mOperationsGetTask = new IssueOperationsGetTask("product");
                    showProgress(true);
                    mOperationsGetTask.execute((Void)null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    /**
     * Builds the product codes and the menuUnit array together, so both share the same +1 offset
     * for the prompt row; only null is checked, so an empty list gives just the prompt.
     */
    public void setProductSpinner(){
        if(menuProduct == null){return;}
        String[] spinnerList  = new String[menuProduct.size() + 1];
        menuUnit = new String[menuProduct.size() + 1];
        spinnerList[0] = "Ürün (Seçiniz)";
        int i = 0;
        while(i < menuProduct.size()){
            spinnerList[i + 1] = menuProduct.get(i).getCode();
            menuUnit[i + 1] = menuProduct.get(i).getBaseUnitCode();
            i++;
        }
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(WorkorderDetailActivity.this, android.R.layout.simple_spinner_item, spinnerList);

        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        productSpinner.setAdapter(arrayAdapter);
        productSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedProduct;
                if(position != 0){
                    menuProductValue = menuProduct.get(position - 1).getCode();
                    menuProductKey = menuProduct.get(position - 1).getName();


                }
                selectedProduct = productSpinner.getSelectedItem().toString();


                if(menuProductValue == null || selectedProduct.equals(spinnerList[0])){
                    return;
                }else{
                    // The same position indexes both arrays; for example, position 1 takes the
                    // base unit of product 0.
                    unitKey = menuUnit[position];
                    unitSpinner.setEnabled(true);
                    mOperationsGetTask = new IssueOperationsGetTask("unit");
                    showProgress(true);
                    mOperationsGetTask.execute((Void)null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    /**
     * Offers the prompt and the picked product's unit; menuUnitKey takes whatever row text is
     * selected, including the prompt text when position 0 fires after the adapter is set.
     */
    public void setUnitSpinner(){
        if(menuUnit == null){return;}
        String[] spinnerList  = new String[2];
        spinnerList[0] = "Birim (Seçiniz)";
        spinnerList[1] = unitKey;
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(WorkorderDetailActivity.this, android.R.layout.simple_spinner_item, spinnerList);

        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        unitSpinner.setAdapter(arrayAdapter);
        unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                menuUnitKey = unitSpinner.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    /**
     * Rows show service type names; the value stores the name, the key the code, and a real pick
     * enables company and starts the company lookup.
     */
    public void setServiceTypeSpinner(){
        if(menuServiceType == null || menuServiceType.isEmpty()){return;}
        String[] spinnerList  = new String[menuServiceType.size() + 1];
        spinnerList[0] = "Servis Tipi (Seçiniz)";
        int i = 0;
        while(i < menuServiceType.size()){
            spinnerList[i + 1] = menuServiceType.get(i).getName();
            i++;
        }
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(WorkorderDetailActivity.this, android.R.layout.simple_spinner_item, spinnerList);

        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        serviceType.setAdapter(arrayAdapter);
        serviceType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedServiceType;
                if(position != 0){
                    menuServiceTypeValue = menuServiceType.get(position - 1).getName();
                    menuServiceTypeKey = menuServiceType.get(position - 1).getCode();

                }
                selectedServiceType = serviceType.getSelectedItem().toString();


                if(menuServiceTypeValue == null || selectedServiceType.equals(spinnerList[0])){
                    return;
                }else{
                    company.setEnabled(true);
                    mOperationsGetTask = new IssueOperationsGetTask("company");
                    showProgress(true);
                    mOperationsGetTask.execute((Void)null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Rows show company codes; a real pick stores code and name, then enables payment type and
     * starts its lookup.
     */
    public void setCompanySpinner(){
        if(menuCompany == null || menuCompany.isEmpty()){return;}
        String[] spinnerList  = new String[menuCompany.size() + 1];
        spinnerList[0] = "Firma (Seçiniz)";
        int i = 0;
        while(i < menuCompany.size()){
            spinnerList[i + 1] = menuCompany.get(i).getCode();
            i++;
        }
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(WorkorderDetailActivity.this, android.R.layout.simple_spinner_item, spinnerList);

        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        company.setAdapter(arrayAdapter);
        company.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedCompany;
                if(position != 0){
                    menuCompanyValue = menuCompany.get(position - 1).getCode();
                    menuCompanyKey = menuCompany.get(position - 1).getName();

                }
                selectedCompany = company.getSelectedItem().toString();


                if(menuCompanyValue == null || selectedCompany.equals(spinnerList[0])){
                    return;
                }else{
                    payType.setEnabled(true);
                    mOperationsGetTask = new IssueOperationsGetTask("paymenttype");
                    showProgress(true);
                    mOperationsGetTask.execute((Void)null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Last link of the service chain; only null is checked, and a pick stores the code as the
     * value and the name as the key, with no further lookup.
     */
    public void setPaymentTypeSpinner(){
        if(menuPaymentType == null){return;}
        String[] spinnerList  = new String[menuPaymentType.size() + 1];
        spinnerList[0] = "Ödeme Türü (Seçiniz)";
        int i = 0;
        while(i < menuPaymentType.size()){
            spinnerList[i + 1] = menuPaymentType.get(i).getCode();
            i++;
        }
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(WorkorderDetailActivity.this, android.R.layout.simple_spinner_item, spinnerList);

        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        payType.setAdapter(arrayAdapter);
        payType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if(position != 0){
                    menuPaymnetTypeValue = menuPaymentType.get(position - 1).getCode();
                    menuPaymnetTypeKey = menuPaymentType.get(position - 1).getName();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }


    /**
     * Static, so they are shared by all instances; they are set when the notes navigation item is
     * tapped.
     */
    static String tempModule;
    static String tempmWoCode;

    /**
     * Records whether the bill date field has focus, so the click listener knows whether the focus
     * listener already opened a picker.
     */
    private boolean isFocus = false;
    private static boolean isStarted = true;
    /**
     * Runs from the detail task's onPostExecute, after mWo is filled; the fragments built here
     * read that object.
     */
    public void setupViews(){
        setupFloatingActionMenu();
        setupViewPager(viewPager);
        setupInfoModal();



    }


    /**
     * Reveals the action menu, which stays hidden until the work order has loaded.
     */
    public void setupFloatingActionMenu(){
        mWo.status.equals("Open");
        menu.setVisibility(View.VISIBLE);
    }

     Timer timer;
     TimerTask timerTask;
    //we are going to use a handler to be able to run in our TimerTask
     final Handler handler = new Handler();

    /**
     * Builds a TimerTask whose run, on the timer thread, posts a Toast of the current time to the
     * handler; it does not schedule itself, so a Timer must schedule timerTask.
     */
    public void initializeTimerTask() {

        timerTask = new TimerTask() {
            public void run() {

                //use a handler to run a toast that shows the current timestamp
                handler.post(new Runnable() {
                    public void run() {

                        //get the current timeStamp
                        Calendar c = Calendar.getInstance();
                        // The pattern shows the day, full month name, year, 24-hour time and an
                        // AM/PM marker.
                        SimpleDateFormat formattedDate = new SimpleDateFormat("dd:MMMM:yyyy HH:mm:ss a");

                        String val = formattedDate.format(c.getTime());

                        //show the toast
                        int duration = Toast.LENGTH_SHORT;


                        Toast toast = Toast.makeText(getApplicationContext(), val, duration);
                        toast.show();


                    }
                });
            }
        };
    }

    /**
     * The order of the addFragment calls sets the page indices used by the bottom navigation:
     * summary 0, info 1, notes 2.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        summaryFragment = new WorkorderSummaryFragment();
        summaryFragment.workorder = mWo;
        infoFragment = new WorkorderInfoFragment();
        infoFragment.workorder = mWo;
        notesFragment = new WorkorderNotesFragment();
        notesFragment.workorder = mWo;

        adapter.addFragment(summaryFragment);
        adapter.addFragment(infoFragment);
        adapter.addFragment(notesFragment);
        viewPager.setAdapter(adapter);

    }



    /**
     * Back opens XlistsActivity and finishes this one, instead of returning to whatever screen is
     * below it on the back stack.
     */
    @Override
    public void onBackPressed() {
        Intent myIntent = new Intent(this, XlistsActivity.class);

        startActivity(myIntent);
        finish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    public void setupInfoModal(){
    }

}
