/*
 * Shows one section of a shared modal layout, chosen by the "layoutName" extra, where the user
 * adds a service record, a material, a responsible person with a shift, or kilometre readings with
 * two date-times to a work order, or fills in its checklist. Spinners fill in a chain: a choice in
 * one spinner enables the next and starts an IssueOperationsGetTask for its lookup, whose records
 * land in a list field and are bound by the matching set...Spinner method. send() checks the
 * visible section and runs IssueOperationsTask with an operation name; on success the screen
 * closes and WorkorderDetailActivity opens. The checklist path loads items, gathers checkbox and
 * description values from WoToDoSubmAdapter in save(), and posts them through IssueTodoTask, while
 * tapping an item loads its attachments for viewing or download. The menu*Key and menu*Value
 * fields carry the current selections from the spinner callbacks to the background tasks.
 */
package com.lanlarix.ronesanstsy;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.lanlarix.ronesanstsy.adapter.AttachmentListAdapter;
import com.lanlarix.ronesanstsy.adapter.WoToDoSubmAdapter;
import com.lanlarix.ronesanstsy.model.ActivityType;
import com.lanlarix.ronesanstsy.model.Checklist;
import com.lanlarix.ronesanstsy.model.IssueAttachment;
import com.lanlarix.ronesanstsy.model.Product;
import com.lanlarix.ronesanstsy.model.Responsible;
import com.lanlarix.ronesanstsy.model.SpinnerItem;
import com.lanlarix.ronesanstsy.model.StPackageInfo;
import com.lanlarix.ronesanstsy.model.WDResponse;
import com.lanlarix.ronesanstsy.model.WoResource;
import com.lanlarix.ronesanstsy.model.Workorder;
import com.lanlarix.ronesanstsy.util.HFMUtil;
import com.lanlarix.ronesanstsy.util.PreferencesUtil;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Activity behind the work order action menu; all of its state lives in fields shared by the UI
 * callbacks and the inner AsyncTask classes, whose onPostExecute runs on the main thread.
 */
public class WorkorderActionMenuActivity extends Activity {

    /**
     * Request code passed to requestPermissions in permissions() and matched again in
     * onRequestPermissionsResult, so only the storage request's answer triggers the refusal toast.
     */
    private static final int PERMISSION_STORAGE_CODE = 1000;
    /**
     * Created in setToDoList; save() reads its checkbox and description maps, keyed by checklist
     * code plus "CHK" or "DESC", to gather what the user entered.
     */
    WoToDoSubmAdapter woTodoSubmAdapter;
    WorkorderActionMenuActivity.IssueTodoTask issueTodoTask;
    AttachmentListAdapter attachmentListAdapter;
    WorkorderActionMenuActivity.IssueAttachmentTask issueAttachmentTask;
    /**
     * Lookup results stored by IssueOperationsGetTask.onPostExecute before the matching
     * set...Spinner method turns them into spinner entries; each list is replaced on every new
     * fetch.
     */
    List<Product> listProduct;
    List<SpinnerItem> listCompany;
    List<SpinnerItem> listPaymentType;
    List<SpinnerItem> listTurnofWork;
    List<SpinnerItem> listServiceType;
    List<StPackageInfo> listPackageInfo;
    /**
     * Order matters: responsible spinner position minus one indexes this list in send(), because
     * convertResponsibleList2SpinnerItemList keeps the same order.
     */
    List<Responsible> listResponsibles;
    List<SpinnerItem> listStorage;
    List<Checklist> listWorkorderChecklist;
    /**
     * Holds the running write or check task; onPostExecute and onCancelled set it back to null,
     * and a new send() simply replaces it.
     */
    WorkorderActionMenuActivity.IssueOperationsTask mOperationsTask;
    WorkorderActionMenuActivity.IssueOperationsGetTask mOperationsGetTask;

    DatePickerDialog datePickerDialog;
    /**
     * Bound by setPopup only for the visible section, so fields of other sections stay null and
     * are read only inside the branch for their own layout name.
     */
    EditText billNo, billDate, totalcost, amount,before,after;
    /**
     * Spinners of the section shown; setPopup binds those of the visible section and
     * setupOperationButtons can rebind them to a detached layout.
     */
    Spinner serviceTypeSpinner, responsibleSpinner, storageSpinner, productSpinner, unitSpinner, turnofworkSpinner, companySpinner, payTypeSpinner;
    Button saveBtn, sendBtn, cancelBtn;
    TextView productCount;
    /**
     * A separately inflated copy of the modal layout; the views actually used are looked up on the
     * displayed content instead.
     */
    View layout;
    String[] res;
    private String module;
    private String activityLayoutName;
    SharedPreferences prefs;

    AlertDialog addActivityDialog;
    Workorder mWo;
    private String mWoService, mWoStatus, workordercode;
    private String mWoCode;//equals moduleCode
    private String mModuleCode;
    private boolean woModuleCode;
    private ViewPager viewPager;
    RecyclerView recyclerView, todoList;
    RelativeLayout saveButtonRL;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ProgressDialog nDialog;
    /**
     * Checklist items edited by save(); starts as an empty list in onCreate and is replaced by the
     * loaded checklist in setToDoList, so save() before loading posts an empty list.
     */
    List<Checklist> tempResult;
    /**
     * Existing resources of the work order, filled by the "checkResponsible" task started in
     * onCreate; a failed request gives an empty list, so no duplicate can then be found.
     */
    List<WoResource> woResources;

    WorkorderActionMenuActivity.GetIssueDetailTask mAsyncTask;
    int currentActTypeIndex = 0;
    List<ActivityType> mActTypes;
    public String mModule = "workorder";
    private String asgSourceModule, asgGroupCode, moduleCode;
    private boolean isFocus = false;
    private Button bitisTarihi;
    private Button cikisTarihi;
    /**
     * Today's date, captured once in onCreate and used as the initial date of both bill date
     * pickers.
     */
    private int year, month, day;
    /**
     * Cleared by send() when the chosen person already has the chosen shift, then set back to true
     * right after the warning so the next attempt starts fresh.
     */
    private boolean checkResources = true;
    int unitKey = 0;
    private AlertDialog dialogImage,dialogRecyclerView;
    /**
     * Keys and display values of the current spinner choices; they stay "---" until a selection
     * callback overwrites them and are read by the background tasks when sending.
     */
    private String menuResponsibleValue = "---";
    private String menuResponsibleKey = "---";
    private String menuTurnofWorkValue = "---";
    private String menuTurnofWorkKey = "---";
    private String menuStoreValue = "---";
    private String menuStoreKey = "---";
    private String menuProductValue = "---";
    private String menuProductKey = "---";
    private String menuUnitKey = "---";
    private String menuUnitValue = "---";
    /**
     * These stay null until the service, company and payment type spinners report a choice.
     */
    private String menuServiceTypeValue, menuServiceTypeKey, menuCompanyValue, menuCompanyKey, menuPaymnetTypeValue, menuPaymnetTypeKey;
    /**
     * Parsed from the picker's display text in showDateTimeDialog; send() compares the two and
     * rejects the km entry when either is still null.
     */
    Date bitisTarihiDate;
    Date baslangicTarihiDate;


    /**
     * Compact "yyyyMMddHHmmss" strings sent by setKm; empty means not picked yet, which send()
     * tests with HFMUtil.isNullOrEmpty.
     */
    String bitisTarihiTxt = "";
    String baslangicTarihiTxt = "";
    /**
     * Last value formatted by the time picker, copied into one of the two text fields above
     * depending on which button opened the dialog.
     */
    String dateandTime="";
    /**
     * Result of the km checks in send(); reset to true at the start of each km attempt and set
     * false by any failing check.
     */
    boolean control=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        // The displayed content is inflated here; every findViewById below and in setPopup
        // resolves against this view tree, not against the separate copy in layout.
        super.setContentView(R.layout.workorder_info_modal);
        layout = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.workorder_info_modal, null);

        bitisTarihi = findViewById(R.id.yola_varis_tarihi);
        cikisTarihi = findViewById(R.id.yola_cikis_tarihi);
        cancelBtn = findViewById(R.id.cancelBtn);
        sendBtn = findViewById(R.id.sendBtn);
        saveBtn = findViewById(R.id.saveBtn);
        // Extras from the caller; module, moduleCode, asgSourceModule, asgGroupCode,
        // workorderService and workorderStatus are forwarded unchanged to WorkorderDetailActivity
        // after a successful send.
        module = getIntent().getStringExtra("module");
        activityLayoutName = getIntent().getStringExtra("layoutName");
        mWoService = getIntent().getStringExtra("workorderService");
        workordercode = getIntent().getStringExtra("workorderCode");
        asgSourceModule = getIntent().getStringExtra("asgSourceModule");
        asgGroupCode = getIntent().getStringExtra("asgGroupCode");
        mWoCode = getIntent().getStringExtra("moduleCode");
        mWoStatus = getIntent().getStringExtra("workorderStatus");
        moduleCode = getIntent().getStringExtra("moduleCode");
        module = getIntent().getExtras().getString("module");
        // Only year, month and day are kept, as the starting point for the bill date pickers; the
        // km pickers take a fresh Calendar each time.
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        // Load the existing resources of the work order for the duplicate shift check
        mOperationsTask = new WorkorderActionMenuActivity.IssueOperationsTask("checkResponsible");

        // Runs for every layout, not only "responsible"; its onPostExecute returns early for this
        // operation, so it shows no toast and does not navigate.
        mOperationsTask.execute((Void) null);

        // Set before setPopup so save() always has a list to iterate even when no checklist was
        // loaded.
        tempResult = new ArrayList<>();


        // Storage permission is asked for up front because attachment downloads are written into
        // the public Downloads directory.
        permissions();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // The "bitis" tag sends the chosen date-time into the bitis text and Date fields; the
        // other button uses "baslangic" and fills the baslangic fields.
        this.bitisTarihi.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                showDateTimeDialog("bitis",bitisTarihi);
            }
        });

        this.cikisTarihi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDateTimeDialog("baslangic",cikisTarihi);
            }
        });


        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });


        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send();
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        // Called last so the section's views are bound and its first lookup starts after the
        // buttons are wired; send() depends on the fields this call assigns.
        setPopup(activityLayoutName);
    }

    /**
     * Asks only when the permission is currently denied; the toast appears at once because
     * requestPermissions returns before the user answers.
     */
    private void permissions() {
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_STORAGE_CODE);
            Toast.makeText(this, "Erişmek için izin veriniz.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Chains a date dialog into a time dialog on one Calendar, so the stored value combines both
     * picks; seconds keep whatever Calendar.getInstance held.
     */
    private void showDateTimeDialog(String start, Button btn) {
        final Calendar calendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, day);
                TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int min) {
                        calendar.set(Calendar.HOUR_OF_DAY, hour);
                        calendar.set(Calendar.MINUTE, min);
                        // Two formats from the same moment: the compact 14-digit form is what
                        // setKm sends, the slashed form is shown on the button and parsed back
                        // into a Date.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                        SimpleDateFormat formatterForInfo = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                        String datStr = formatterForInfo.format(calendar.getTime());
                        dateandTime = formatter.format(calendar.getTime());
                        // Any tag containing "bitis" takes the first branch; every other tag,
                        // including "baslangic", fills the baslangic fields.
                        if(start.indexOf("bitis")!=-1) {

                            bitisTarihiTxt = dateandTime;

                            try {

                                // Parsing the display text back gives a Date without milliseconds,
                                // which is what send() compares with after().
                                bitisTarihiDate = formatterForInfo.parse(datStr);


                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                        }else{
                            baslangicTarihiTxt=dateandTime;

                            try {

                                baslangicTarihiDate = formatterForInfo.parse(datStr);


                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                        btn.setText(datStr);
                        // Whichever button was used, the bitis button is enabled afterwards.
                        bitisTarihi.setEnabled(true);
                    }
                };
                // Opened only after the date is set; 24-hour mode is requested by the last
                // argument, with the picker starting at the current hour and minute.
                new TimePickerDialog(WorkorderActionMenuActivity.this, timeSetListener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
            }
        };
        new DatePickerDialog(WorkorderActionMenuActivity.this, dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();

    }

    /**
     * Validates only the views setPopup bound for the current layout; a layout name matching no
     * branch leaves toCall false, so nothing is sent.
     */
    public void send() {
        String operation = null;
        boolean toCall = false;
        if (activityLayoutName.equals("service")) {
            // Position below 1 means index 0 is still selected, which is the prompt entry
            // loadSpinner adds for these spinners, or the "(Seçiniz)" placeholder before they are
            // loaded.
            if (billNo.getText().toString().isEmpty() ||
                    serviceTypeSpinner.getSelectedItemPosition() < 1 ||
                    companySpinner.getSelectedItemPosition() < 1 ||
                    companySpinner.getSelectedItem().toString().equals("Firma Seçiniz") ||
                    billDate.getText().toString().isEmpty() ||
                    totalcost.getText().toString().isEmpty() ||
                    payTypeSpinner.getSelectedItemPosition() < 1 ||
                    payTypeSpinner.getSelectedItem().toString().equals("Ödeme Türü Seçiniz")) {

                warningPopup("Lütfen tüm alanları doldurunuz!");
            } else {
                operation = "addService";
                toCall = true;
            }

        } else if (activityLayoutName.equals("material")) {
            // The store and product spinners are loaded without a prompt entry, so the check looks
            // for "Seçiniz" in the selected text, which matches the placeholder shown before
            // loading and the unit prompt.
            if (storageSpinner.getSelectedItemPosition() < 0 || storageSpinner.getSelectedItem().toString().indexOf("Seçiniz") != -1 ||
                    productSpinner.getSelectedItem().toString().indexOf("Seçiniz") != -1 ||
                    amount.getText().toString().isEmpty() ||
                    amount.getText().toString().equals("")||
                    unitSpinner.getSelectedItem().toString().indexOf("Seçiniz") != -1) {
                warningPopup("Lütfen tüm alanları doldurunuz!");
            } else {
                operation = "addMaterial";
                toCall = true;
            }

        } else if (activityLayoutName.equals("responsible")) {

            if (responsibleSpinner.getSelectedItemPosition() < 1 ||
                    turnofworkSpinner.getSelectedItemPosition() < 1) {
                warningPopup("Lütfen tüm alanları doldurunuz!");

            } else {
                // Maps the spinner position back to listResponsibles by subtracting the prompt
                // entry; for example position 3 is listResponsibles index 2, whose name is
                // compared with each existing resource and then the shift text with its vardiya.
                for (WoResource woResource : woResources) {
                    if (woResource.name != null && woResource.name.equals(listResponsibles.get(responsibleSpinner.getSelectedItemPosition() - 1).getName())) {
                        if (woResource.vardiya.equals(turnofworkSpinner.getSelectedItem().toString())) {
                            checkResources = false;
                        }
                    }
                }
                // A matching name and shift blocks the request; the flag is restored so the next
                // tap runs the check again from a clean state.
                if (!checkResources) {
                    Toast.makeText(this, "Aynı kişiye aynı saatiye vardiya oluşturulmuştur!", Toast.LENGTH_SHORT).show();
                    checkResources = true;

                } else {
                    operation = "addResponsible";
                    toCall = true;
                }
            }

        }else if(activityLayoutName.equals("km")){
            // Several independent checks follow, each of which can show its own popup, so one tap
            // may stack more than one dialog.
            control = true;

            if (before!=null && after!=null &&before.getText().toString().isEmpty() ||
                    after.getText().toString().isEmpty() ||
                    HFMUtil.isNullOrEmpty(baslangicTarihiTxt) || HFMUtil.isNullOrEmpty(bitisTarihiTxt)
            ) {
                warningPopup("Lütfen tüm alanları doldurunuz!");
                control = false;
            }
            // Readings are parsed as int; for example 1200 then 1250 passes, while 1250 then 1250
            // or 1300 then 1250 is rejected because the first must be strictly smaller.
            if (!before.getText().toString().isEmpty()  && !after.getText().toString().isEmpty()) {
                if(Integer.parseInt(before.getText().toString())>=Integer.parseInt(after.getText().toString())){
                    warningPopup("Yola çıkış kmsi varış km sinden büyük olamaz. ");
                    control =false;
                }
            } else {
                warningPopup("Yola çıkış kmsi ve varış kmsi boş olamaz.");
                control = false;

            }

            // Only a start strictly after the end is rejected, so two equal date-times pass.
            if(baslangicTarihiDate!=null && bitisTarihiDate != null) {
                if (baslangicTarihiDate.after(bitisTarihiDate)) {
                    warningPopup("Başlangıç tarihi ,bitiş tarihinden  önce gelmesi gerekmektedir.");
                    control = false;
                }
            }else{
                warningPopup("Başlangıç tarihi ,bitiş tarihi boş bırakılamaz.");
                control = false;
            }

            if(control==true){
                operation = "setKm";
                toCall =true;
            }
        }
            // Runs only when a branch accepted the input, with the operation name selecting the
            // web call in IssueOperationsTask.doInBackground.
            if (toCall) {
                mOperationsTask = new WorkorderActionMenuActivity.IssueOperationsTask(operation);
                mOperationsTask.execute((Void) null);

            }

    }


    /**
     * Copies each checklist row's checkbox and description into its Checklist item, then posts the
     * whole list; an unchecked row with a blank description stops the save.
     */
    public void save() {
        String toDoDesc;
        String todoCheck;
        for (int i = 0; i < tempResult.size(); i++) {
            todoCheck = "0";
            toDoDesc = "";
            // Any exception, such as a missing map entry, keeps the check state read before it and
            // clears the description, so that row then needs a typed explanation to pass.
            try {
                if (woTodoSubmAdapter.getHashMap()
                        .get(tempResult.get(i).code + "CHK").isChecked()) {
                    todoCheck = "1";
                } else {
                    todoCheck = "0";
                }

                if (woTodoSubmAdapter.getHashMapDescription()
                        .get(tempResult.get(i).code + "DESC")
                        .getText() != null &&
                        !woTodoSubmAdapter.getHashMapDescription()
                                .get(tempResult.get(i).code + "DESC")
                                .getText()
                                .toString().isEmpty()) {
                    toDoDesc = woTodoSubmAdapter.getHashMapDescription()
                            .get(tempResult.get(i).code + "DESC")
                            .getText()
                            .toString();
                } else {
                    toDoDesc = "";
                }
            } catch (Exception ex) {
                toDoDesc = "";
                Log.v("setToDoList", ex.toString());
            }
            // Items are updated in place; for example with row A checked and row B unchecked and
            // blank, A gets "1", B gets "0", and the method returns before any request.
            tempResult.get(i).status = todoCheck;
            tempResult.get(i).description = toDoDesc;
            // The shared BaseActivity flag is set false and the loop ends here, so rows after this
            // one keep their previous values.
            if (tempResult.get(i).status.equals("0") && tempResult.get(i).description.trim().equals("")) {
                BaseActivity.talimatCheckListIsOK = false;
                HFMUtil.toastMessage("İşaretlenmeyen Talimat Adımları İçin Açıklama Giriniz.", WorkorderActionMenuActivity.this);
                return;
            }
            BaseActivity.talimatCheckListIsOK = true;

        }
        // Runs only after every row passed; the task posts the edited tempResult for this work
        // order.
        issueTodoTask = new WorkorderActionMenuActivity.IssueTodoTask(tempResult);
        issueTodoTask.execute((Void) null);
    }


    /**
     * Shows the section named by the layout name, binds its views, and starts its first lookup
     * with the same name as the operation.
     */
    private void setPopup(String parameter) {
        // Single placeholder entry shared by the chained spinners, which stay disabled with this
        // text until a previous choice enables and reloads them.
        String[] defaultList = {"(Seçiniz)"};

        ArrayAdapter<String> defaultAdapter;

        defaultAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, defaultList);
        defaultAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        if (!parameter.isEmpty() && parameter != null) {
            // Company and payment type stay disabled until the chain service type, then company,
            // then payment type enables them in turn.
            if (parameter.equals("service")) {
                setTitle(R.string.service_serve);

                LinearLayout serviceLL = (LinearLayout) findViewById(R.id.serviceLL);
                serviceLL.setVisibility(View.VISIBLE);
                serviceTypeSpinner = serviceLL.findViewById(R.id.serviceType);
                companySpinner = serviceLL.findViewById(R.id.companySP);
                billDate = serviceLL.findViewById(R.id.billDateET);
                billNo = serviceLL.findViewById(R.id.billNoET);
                totalcost = serviceLL.findViewById(R.id.totalcostET);
                payTypeSpinner = serviceLL.findViewById(R.id.payTypeSP);

                companySpinner.setAdapter(defaultAdapter);
                companySpinner.setEnabled(false);
                payTypeSpinner.setAdapter(defaultAdapter);
                payTypeSpinner.setEnabled(false);

                // Opens the picker only when the field already has focus; the first tap gives
                // focus and the focus listener opens one picker, later taps open it here.
                billDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isFocus) {
                            DatePickerDialog date = new DatePickerDialog(WorkorderActionMenuActivity.this, R.style.picker, new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                    // DatePicker months are zero-based, so month + 1 is written,
                                    // giving a day/month/year text that is sent as the bill date.
                                    billDate.setText(WorkOrderSearchActivity.padding_str(dayOfMonth) + "/" + WorkOrderSearchActivity.padding_str(month + 1) + "/" + year);

                                }
                            }, year, month, day);



                            date.show();
                        }
                    }
                });
                billDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        isFocus = hasFocus;
                        if (hasFocus) {
                            DatePickerDialog date = new DatePickerDialog(WorkorderActionMenuActivity.this, R.style.picker, new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                                    billDate.setText(WorkOrderSearchActivity.padding_str(dayOfMonth) + "/" + WorkOrderSearchActivity.padding_str(month + 1) + "/" + year);

                                }
                            }, year, month, day);


                            date.show();

                        }

                    }
                });

            } else if (parameter.equals("material")) {

                // Product and unit stay disabled until the chain store, then product, then unit
                // enables them.
                LinearLayout materail_LL = (LinearLayout) findViewById(R.id.materail_LL);
                materail_LL.setVisibility(View.VISIBLE);

                storageSpinner = materail_LL.findViewById(R.id.storeSP);
                productSpinner = materail_LL.findViewById(R.id.productSP);
                amount = materail_LL.findViewById(R.id.amountET);
                unitSpinner = materail_LL.findViewById(R.id.unitSP);

                productSpinner.setAdapter(defaultAdapter);
                productSpinner.setEnabled(false);
                unitSpinner.setAdapter(defaultAdapter);
                unitSpinner.setEnabled(false);

            } else if (parameter.equals("responsible")) {
                // The shift spinner stays disabled until a responsible person is chosen, which
                // enables it and starts the "turnofwork" lookup.
                LinearLayout resource_staff_LL = (LinearLayout) findViewById(R.id.resource_staff_LL);
                resource_staff_LL.setVisibility(View.VISIBLE);
                responsibleSpinner = resource_staff_LL.findViewById(R.id.responsibleSP);
                turnofworkSpinner = resource_staff_LL.findViewById(R.id.turnofworkSP);

                turnofworkSpinner.setAdapter(defaultAdapter);

                turnofworkSpinner.setEnabled(false);
            }else if(parameter.equals("km")){
                // Only the two reading fields are bound here; the two date buttons were wired in
                // onCreate.
                LinearLayout km_LL = (LinearLayout)findViewById(R.id.km_LL);
                km_LL.setVisibility(View.VISIBLE);
                before = km_LL.findViewById(R.id.beforeET);
                after = km_LL.findViewById(R.id.afterET);
            } else if (parameter.equals("addtodolist")) {
                LinearLayout addToDoList_LL = (LinearLayout) findViewById(R.id.addToDoList_LL);
                showProgressDialog("Yükleniyor...");
                addToDoList_LL.setVisibility(View.VISIBLE);
                todoList = (RecyclerView) findViewById(R.id.toDoListView);
                todoList.setClickable(true);
                mSwipeRefreshLayout = findViewById(R.id.swiperefreshtodolist);
                saveButtonRL = findViewById(R.id.WoInfoModel_TODO_RL);
                saveButtonRL.setVisibility(View.GONE);

                // A swipe reruns the same checklist load, which replaces the adapter and the
                // edited list with fresh server data.
                mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {

                        mOperationsGetTask = new IssueOperationsGetTask(parameter);
                        mOperationsGetTask.execute((Void) null);
                    }
                });


            }

            // "km" matches no case in IssueOperationsGetTask, so it returns false without a
            // message and nothing is shown; "responsible" only fetches when asgSourceModule is
            // "bmasg".
            mOperationsGetTask = new WorkorderActionMenuActivity.IssueOperationsGetTask(parameter);
            mOperationsGetTask.execute((Void) null);

        }
    }

    /**
     * Non-cancelable popup; the button listener is set after show because getButton returns the
     * button only once the dialog is shown, and here it only dismisses.
     */
    private void warningPopup(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message).setCancelable(false).setPositiveButton("Tamam", null);
        final AlertDialog dialog = builder.create();
        dialog.show();
        final Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setTextColor(getApplication().getResources().getColor(R.color.colorPrimary));

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Same popup, but confirming it also closes this activity, used when the checklist is empty or
     * has been saved.
     */
    private void warningPopupTODO(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message).setCancelable(false).setPositiveButton("Tamam", null);
        final AlertDialog dialog = builder.create();
        dialog.show();
        final Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setTextColor(getApplication().getResources().getColor(R.color.colorPrimary));

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                dialog.dismiss();
            }
        });

    }


    /**
     * Only the storage request code is handled; a refusal gets a long toast and the screen keeps
     * working without downloads being possible.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSION_STORAGE_CODE && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "Dosyalarınıza erişmek için izin vermeniz gerekmektedir.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Does nothing when the list is null or empty, so the spinner keeps its earlier adapter. With
     * a default text, index 0 is the prompt and position p maps to item p - 1; without one,
     * positions map directly.
     */
    private void loadSpinner(Spinner spinner, final List<SpinnerItem> listItems, String defaultText, final Spinner nextSpinner,
                             final String nextActionName, final OnSpinnerItemSelected onSelected) {
        if (listItems != null && !listItems.isEmpty()) {
            if (!defaultText.isEmpty()) {
                String[] spinnerArr = new String[listItems.size() + 1];
                spinnerArr[0] = defaultText;

                for (int a = 0; a < listItems.size(); a++) {
                    spinnerArr[a + 1] = listItems.get(a).getName();
                }

                ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, spinnerArr);
                spinnerAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                spinner.setAdapter(spinnerAdapter);
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Choosing the prompt does nothing; any real choice stores its key and
                        // value, enables the next spinner and fetches its data, so choosing again
                        // fetches and replaces the next list.
                        if (position != 0) {// position 0 = defaultText
                            onSelected.onSelection(listItems.get(position - 1));
                            if (nextSpinner != null && nextActionName != null) {
                                nextSpinner.setEnabled(true);
                                mOperationsGetTask = new WorkorderActionMenuActivity.IssueOperationsGetTask(nextActionName);
                                mOperationsGetTask.execute((Void) null);
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            } else {
                // Without a prompt the first item is selected at once, and Android reports that
                // initial selection, so the next lookup can start without the user touching the
                // spinner.
                String[] spinnerArr = new String[listItems.size()];

                for (int a = 0; a < listItems.size(); a++) {
                    spinnerArr[a] = listItems.get(a).getName();
                }

                ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, spinnerArr);
                spinnerAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                spinner.setAdapter(spinnerAdapter);
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        if (position >= 0) {
                            onSelected.onSelection(listItems.get(position));
                            if (nextSpinner != null && nextActionName != null) {
                                nextSpinner.setEnabled(true);
                                mOperationsGetTask = new WorkorderActionMenuActivity.IssueOperationsGetTask(nextActionName);
                                mOperationsGetTask.execute((Void) null);
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        }
    }

    /**
     * Keeps each code and builds a display name from name, responsible and resource; list order is
     * preserved, which the duplicate check in send() depends on.
     */
    private List<SpinnerItem> convertResponsibleList2SpinnerItemList() {
        List<SpinnerItem> spinnerItems = new ArrayList<>();
        if (listResponsibles != null) {
            for (Responsible responsible : listResponsibles) {
                spinnerItems.add(SpinnerItem.builder()
                        .code(responsible.getCode())
                        .name(responsible.getName() + " - Sorumlu İE: " + responsible.getResponsible()
                                + " - Kaynak İE: " + responsible.getResource())
                        .build());
            }
        }

        return spinnerItems;
    }

    /**
     * First link of the responsible chain: a choice enables the shift spinner and runs the
     * "turnofwork" lookup.
     */
    public void setResponsibleSpinner() {
        List<SpinnerItem> spinnerItems = convertResponsibleList2SpinnerItemList();
        loadSpinner(responsibleSpinner, spinnerItems, "Sorumlu Seçiniz", turnofworkSpinner, "turnofwork", new WorkorderActionMenuActivity.OnSpinnerItemSelected() {
            @Override
            public void onSelection(SpinnerItem item) {
                menuResponsibleValue = item.getName();
                menuResponsibleKey = item.getCode();
            }
        });
    }

    /**
     * Last link of its chain, so a choice only stores the shift key and value that addResponsible
     * sends.
     */
    public void setTurnofWorkSpinner() {
        loadSpinner(turnofworkSpinner, listTurnofWork, "Vardiya Seçiniz", null, null, new WorkorderActionMenuActivity.OnSpinnerItemSelected() {
            @Override
            public void onSelection(SpinnerItem item) {
                menuTurnofWorkValue = item.getName();
                menuTurnofWorkKey = item.getCode();
            }
        });
    }

    /**
     * Loaded with an empty default text, so the store spinner has no prompt entry and the first
     * store is chosen at once.
     */
    public void setStoreSpinner() {
        if (listStorage != null && !listStorage.isEmpty()) {
            loadSpinner(storageSpinner, listStorage, "", productSpinner, "product", new WorkorderActionMenuActivity.OnSpinnerItemSelected() {
                @Override
                public void onSelection(SpinnerItem item) {
                    menuStoreValue = item.getName();
                    menuStoreKey = item.getCode();
                }
            });
        }
    }

    /**
     * Also without a prompt; a product choice enables the unit spinner and runs the "unit" lookup
     * for the chosen product key.
     */
    public void setProductSpinner() {
        List<SpinnerItem> spinnerItems = convertProductList2SpinnerItemList();
        loadSpinner(productSpinner, spinnerItems, "", unitSpinner, "unit", new WorkorderActionMenuActivity.OnSpinnerItemSelected() {
            @Override
            public void onSelection(SpinnerItem item) {
                menuProductValue = item.getName();
                menuProductKey = item.getCode();
            }
        });
    }

    private List<SpinnerItem> convertProductList2SpinnerItemList() {
        List<SpinnerItem> spinnerItems = new ArrayList<>();

        if (listProduct != null) {
            for (Product product : listProduct) {
                spinnerItems.add(SpinnerItem.builder()
                        .code(product.getCode())
                        .name(product.getName())
                        .build());
            }
        }

        return spinnerItems;
    }

    /**
     * Uses the package code as the key and the unit code as the display name, so menuUnitValue
     * carries the unit code and menuUnitKey the package code into addMaterial.
     */
    private List<SpinnerItem> convertStPackageList2SpinnerItemList() {
        List<SpinnerItem> spinnerItems = new ArrayList<>();

        if (listProduct != null) {
            for (StPackageInfo stPackageinfo : listPackageInfo) {
                spinnerItems.add(SpinnerItem.builder()
                        .code(stPackageinfo.getCode())
                        .name(stPackageinfo.getUnitCode())
                        .build());
            }
        }

        return spinnerItems;
    }

    /**
     * Prompted with "Birim Seçiniz", which send() detects by the "Seçiniz" text while no unit is
     * chosen.
     */
    public void setUnitSpinner() {
        List<SpinnerItem> spinnerItems = convertStPackageList2SpinnerItemList();
        loadSpinner(unitSpinner, spinnerItems, "Birim Seçiniz", null, null, new WorkorderActionMenuActivity.OnSpinnerItemSelected() {
            @Override
            public void onSelection(SpinnerItem item) {
                menuUnitValue = item.getName();
                menuUnitKey = item.getCode();
            }
        });
    }


    /**
     * First link of the service chain; it is filled by the "service" lookup that setPopup starts.
     */
    public void setServiceTypeSpinner() {
        loadSpinner(serviceTypeSpinner, listServiceType, "Servis Tipi Seçiniz", companySpinner, "company", new WorkorderActionMenuActivity.OnSpinnerItemSelected() {
            @Override
            public void onSelection(SpinnerItem item) {
                menuServiceTypeValue = item.getName();
                menuServiceTypeKey = item.getCode();
            }
        });
    }

    /**
     * A company choice enables the payment type spinner and runs the "paymenttype" lookup.
     */
    public void setCompanySpinner() {
        loadSpinner(companySpinner, listCompany, "Firma Seçiniz", payTypeSpinner, "paymenttype", new WorkorderActionMenuActivity.OnSpinnerItemSelected() {
            @Override
            public void onSelection(SpinnerItem item) {
                menuCompanyValue = item.getName();
                menuCompanyKey = item.getCode();
            }
        });
    }

    public void setPaymentTypeSpinner() {
        loadSpinner(payTypeSpinner, listPaymentType, "Ödeme Türü Seçiniz", null, null, new WorkorderActionMenuActivity.OnSpinnerItemSelected() {
            @Override
            public void onSelection(SpinnerItem item) {
                menuPaymnetTypeValue = item.getName();
                menuPaymnetTypeKey = item.getCode();
            }
        });
    }


    /**
     * Each call replaces nDialog, so cancelProgressDialog closes only the latest dialog.
     */
    public void showProgressDialog(String mes) {
        nDialog = new ProgressDialog(this);
        nDialog.setMessage(mes);
        nDialog.show();
    }

    public void cancelProgressDialog() {
        if (nDialog != null) {
            nDialog.cancel();
        }
    }

    /**
     * Runs one write or check operation named by mOp: add a service, add a material, add a
     * responsible, set km, or load existing resources for the duplicate check.
     */
    public class IssueOperationsTask extends AsyncTask<Void, Void, Boolean> {

        public String bill_date;
        public String bill_no;
        public String total_cost;
        public String desc;
        public String amount_text;
        String[] resArr;

        public String beforeKm;
        public String afterKm;

        public String mOp;
        public String errorInfo;
        private WDResponse<Boolean> wdResponse;
        private WDResponse<WoResource> woResourcesResp;

        IssueOperationsTask(String op) {
            mOp = op;
        }

        /**
         * Field text is copied here on the main thread because doInBackground must not touch
         * views; spinner choices are read later from the menu fields instead.
         */
        @Override
        protected void onPreExecute() {
            if (mOp.equals("addService")) {
                bill_no = billNo.getText().toString();
                bill_date = billDate.getText().toString();
                total_cost = totalcost.getText().toString();
            } else if (mOp.equals("addMaterial")) {
                amount_text = amount.getText().toString();
            }
            else if(mOp.equals("setKm")){
                beforeKm = before.getText().toString();
                afterKm = after.getText().toString();

            }
        }

        /**
         * "checkResponsible" never sets wsSuccess, so it returns false; an operation name matching
         * no case also returns false without calling the server.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            WebServiceHelper webServiceHelper = new WebServiceHelper(WorkorderActionMenuActivity.this);
            Boolean wsSuccess = false;
            switch (mOp) {
                case "addService":
                    wdResponse = webServiceHelper.addService(workordercode, bill_no, menuServiceTypeKey, menuCompanyKey, bill_date, total_cost, menuPaymnetTypeKey);
                    wsSuccess = wdResponse.isSuccess();
                    break;
                case "addMaterial":
                    wdResponse = webServiceHelper.addWorkorderSparepart(module, workordercode, menuProductKey, amount_text, menuUnitValue, menuStoreKey, menuUnitKey);
                    wsSuccess = wdResponse.isSuccess();
                    break;
                case "checkResponsible":
                    woResourcesResp = webServiceHelper.getWorkorderResources(workordercode);
                    woResources = woResourcesResp.isSuccess() ? woResourcesResp.getRecords() : new ArrayList<>();
                    break;
                case "addResponsible":
                    // The responsible request passes the fixed user "xusr" with the chosen person
                    // key, the work order code and the shift key.
                    wdResponse = webServiceHelper.addResourceStaff("xusr", menuResponsibleKey, workordercode, menuTurnofWorkKey);
                    wsSuccess = wdResponse.isSuccess();
                    break;
                case "setKm":
                    wdResponse = webServiceHelper.setKm(beforeKm, afterKm,workordercode,baslangicTarihiTxt,bitisTarihiTxt);
                    wsSuccess = wdResponse.isSuccess();
                    break;

            }

            return wsSuccess;

        }

        /**
         * Clears the field first so a finished task is no longer referenced; a success shows a
         * toast and moves to the detail screen.
         */
        @Override
        protected void onPostExecute(final Boolean success) {
            mOperationsTask = null;
            if (mOp.equals("checkResponsible")) return;

            if (success) {
                Toast.makeText(WorkorderActionMenuActivity.this, "Başarılı şekilde kayıt edilmiştir!", Toast.LENGTH_SHORT).show();
                startWorkorderDetailActivity();
            } else {
                // The error text comes from the write response when one was made, otherwise from
                // the resource check, with a generic message when the server gave none.
                if (wdResponse != null) {
                    Toast.makeText(WorkorderActionMenuActivity.this, wdResponse.getMessage() != null ? wdResponse.getMessage() : "Hata oluştu", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(WorkorderActionMenuActivity.this, woResourcesResp.getMessage() != null ? woResourcesResp.getMessage() : "Hata oluştu", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        protected void onCancelled() {
            mOperationsTask = null;
        }
    }

    /**
     * Fetches one lookup list named by mOp on a background thread and, on success, stores it and
     * binds the matching spinner or the checklist.
     */
    public class IssueOperationsGetTask extends AsyncTask<Void, Void, Boolean> {
        public String mOp;
        private WDResponse<Product> productResponse;
        private WDResponse<SpinnerItem> storageResponse;
        private WDResponse<StPackageInfo> packageInfoResponse;
        private WDResponse<Responsible> responsibleResponse;
        private WDResponse<Checklist> workorderChecklistResponse;
        private WDResponse<SpinnerItem> turnofworkResponse, serviceTypeResponse, companyResponse, paymentTypeResponse;
        private String responseMessage = null;

        IssueOperationsGetTask(String op) {
            mOp = op;
        }

        /**
         * Each case stores its response and message in its own field so onPostExecute can pick the
         * right one by the same operation name.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            WebServiceHelper webServiceHelper = new WebServiceHelper(WorkorderActionMenuActivity.this);
            Boolean wsSuccess = false;
            switch (mOp) {
                case "responsible":
                    if ("bmasg".equals(asgSourceModule)) {
                        responsibleResponse = webServiceHelper.getResponsible(asgGroupCode);
                        responseMessage = responsibleResponse.getMessage();
                        wsSuccess = responsibleResponse.isSuccess();
                    }
                    break;
                case "turnofwork":
                    turnofworkResponse = webServiceHelper.getTurnofWork();
                    responseMessage = turnofworkResponse.getMessage();
                    wsSuccess = turnofworkResponse.isSuccess();
                    break;
                case "material":
                    storageResponse = webServiceHelper.getStorages();
                    responseMessage = storageResponse.getMessage();
                    wsSuccess = storageResponse.isSuccess();
                    break;
                case "product":
                    productResponse = webServiceHelper.getProduct(menuStoreKey);
                    responseMessage = productResponse.getMessage();
                    wsSuccess = productResponse.isSuccess();
                    break;
                case "unit":
                    // Without a product key no request is made and the task fails quietly, since
                    // responseMessage stays null.
                    if (menuProductKey != null && !menuProductKey.trim().isEmpty()) {
                        packageInfoResponse = webServiceHelper.getPackageInfoByProduct(menuProductKey);
                        responseMessage = packageInfoResponse.getMessage();
                        wsSuccess = packageInfoResponse.isSuccess();
                    } else {
                        wsSuccess = false;
                    }
                    break;
                case "service":
                    serviceTypeResponse = webServiceHelper.getServiceType();
                    responseMessage = serviceTypeResponse.getMessage();
                    wsSuccess = serviceTypeResponse.isSuccess();
                    break;
                case "company":
                    companyResponse = webServiceHelper.getCompany();
                    responseMessage = companyResponse.getMessage();
                    wsSuccess = companyResponse.isSuccess();
                    break;
                case "paymenttype":
                    paymentTypeResponse = webServiceHelper.getPaymentType();
                    responseMessage = paymentTypeResponse.getMessage();
                    wsSuccess = paymentTypeResponse.isSuccess();
                    break;
                case "addtodolist":
                    workorderChecklistResponse = webServiceHelper.getWorkorderChecklist(workordercode);
                    responseMessage = workorderChecklistResponse.getMessage();
                    wsSuccess = workorderChecklistResponse.isSuccess();
                    break;

            }
            return wsSuccess;
        }

        /**
         * Only the branch whose name equals mOp runs; a failed load shows the server message when
         * there is one, and also stops the checklist spinner and progress dialog.
         */
        @Override
        protected void onPostExecute(final Boolean success) {
            mOperationsGetTask = null;
            if (success) {
                if (mOp.equals("responsible")) {
                    listResponsibles = responsibleResponse.getRecords();
                    setResponsibleSpinner();
                }
                if (mOp.equals("turnofwork")) {
                    listTurnofWork = turnofworkResponse.getRecords();
                    setTurnofWorkSpinner();
                }
                if (mOp.equals("material")) {
                    listStorage = storageResponse.getRecords();
                    setStoreSpinner();
                }
                if (mOp.equals("product")) {
                    listProduct = productResponse.getRecords();
                    setProductSpinner();
                }
                if (mOp.equals("unit")) {
                    // A null record list becomes empty so setUnitSpinner receives a list to
                    // iterate.
                    listPackageInfo = packageInfoResponse.getRecords() != null ? packageInfoResponse.getRecords() : new ArrayList<>();
                    setUnitSpinner();
                }
                if (mOp.equals("service")) {
                    listServiceType = serviceTypeResponse.getRecords();
                    setServiceTypeSpinner();
                }
                if (mOp.equals("company")) {
                    listCompany = companyResponse.getRecords();
                    setCompanySpinner();
                }
                if (mOp.equals("paymenttype")) {
                    listPaymentType = paymentTypeResponse.getRecords();
                    setPaymentTypeSpinner();
                }
                if (mOp.equals("addtodolist")) {
                    listWorkorderChecklist = workorderChecklistResponse.getRecords();
                    // The refresh indicator is stopped before binding; setToDoList closes the
                    // progress dialog itself.
                    mSwipeRefreshLayout.setRefreshing(false);
                    setToDoList();
                }
            } else {
                if (mOp.equals("addtodolist")) {
                    cancelProgressDialog();
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                if (responseMessage != null) {
                    Toast.makeText(WorkorderActionMenuActivity.this, responseMessage, Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        protected void onCancelled() {
            mOperationsGetTask = null;
        }
    }

    /**
     * Binds the loaded checklist to the list view; a null or empty checklist shows a popup that
     * closes the activity when confirmed.
     */
    public void setToDoList() {
        cancelProgressDialog();

        if (listWorkorderChecklist != null && !listWorkorderChecklist.isEmpty()) {

            // tempResult and the adapter share the same Checklist objects, so save() writes the
            // user's input straight into the items being displayed.
            tempResult = listWorkorderChecklist;
            saveButtonRL.setVisibility(View.VISIBLE);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            todoList.setLayoutManager(mLayoutManager);
            todoList.setItemAnimator(new DefaultItemAnimator());

            woTodoSubmAdapter = new WoToDoSubmAdapter(this, listWorkorderChecklist);
            todoList.setAdapter(woTodoSubmAdapter);
            woTodoSubmAdapter.setOnItemClickListener(new TspClickListener() {
                @Override
                public void onItemClick(int position) {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(WorkorderActionMenuActivity.this);
                    dialogBuilder.setView(getAttachmentListView(listWorkorderChecklist.get(position).code));
                    dialogRecyclerView = dialogBuilder.create();
                    dialogRecyclerView.show();
                }

                @Override
                public void downloadClick(int position) {

                }

                @Override
                public void deleteClick(int position) {

                }
            });

        } else {
            warningPopupTODO("Yapılacaklar Listesi Boş");
        }
    }

    /**
     * Posts the edited checklist for this work order; a success closes the screen through its
     * popup, a failure leaves it open for another try.
     */
    public class IssueTodoTask extends AsyncTask<Void, Void, Boolean> {
        List<Checklist> tempResultAsync;

        IssueTodoTask(List<Checklist> listWorkorderChecklistAsync) {
            tempResultAsync = listWorkorderChecklistAsync;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Sends the activity's tempResult field, the list save() has just updated.
            WebServiceHelper wsHelper = new WebServiceHelper(WorkorderActionMenuActivity.this);
            return wsHelper.setWorkorderChecklist(workordercode, tempResult);
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            if (success) {
                warningPopupTODO("Değişiklikler Kaydedildi");
            } else {
                warningPopup("Değişiklikler Kaydedilemedi. Lütfen Tekrar Deneyiniz");
            }
        }

        @Override
        protected void onCancelled() {
            issueTodoTask = null;
        }
    }

    /**
     * finish() only marks this activity to close, so startActivity still runs; the detail screen
     * gets the same extras onCreate read, plus fromWorkorder set to true.
     */
    private void startWorkorderDetailActivity() {
        finish();
        Intent intent = new Intent(this, WorkorderDetailActivity.class);
        finish();
        intent.putExtra("workorderCode", workordercode);
        intent.putExtra("moduleCode", moduleCode);
        intent.putExtra("module", module);
        intent.putExtra("asgSourceModule", asgSourceModule);
        intent.putExtra("asgGroupCode", asgGroupCode);
        intent.putExtra("workorderService", mWoService);
        intent.putExtra("workorderStatus", mWoStatus);
        intent.putExtra("fromWorkorder", true);
        startActivity(intent);


    }

    /**
     * Rebinds the service, material and responsible fields to views of a freshly inflated layout
     * that is not attached to the screen, replacing the references setPopup made.
     */
    public void setupOperationButtons() {

        View layout = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.workorder_info_modal, null);

        serviceTypeSpinner = layout.findViewById(R.id.serviceType);
        companySpinner = layout.findViewById(R.id.companySP);
        billDate = layout.findViewById(R.id.billDateET);
        billNo = layout.findViewById(R.id.billNoET);
        totalcost = layout.findViewById(R.id.totalcostET);
        payTypeSpinner = layout.findViewById(R.id.payTypeSP);

        storageSpinner = layout.findViewById(R.id.storeSP);
        productSpinner = layout.findViewById(R.id.productSP);
        amount = layout.findViewById(R.id.amountET);
        unitSpinner = layout.findViewById(R.id.unitSP);

        responsibleSpinner = layout.findViewById(R.id.responsibleSP);
        turnofworkSpinner = layout.findViewById(R.id.turnofworkSP);


    }

    /**
     * Downloads one attachment by id with the stored token through the system DownloadManager over
     * Wi-Fi or mobile data, keeping a notification after it completes.
     */
    private void startDownloading(Integer attachmentId, String dispFileName) {
        String serverUrl = WebServiceHelper.attachPathLiveFileName + attachmentId + "&token=" + PreferencesUtil.getInstance(this).getString("token", "");
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(serverUrl));
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setTitle(dispFileName);
        request.setDescription(dispFileName);
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The millisecond prefix keeps repeated downloads apart and slashes become underscores, so
        // "a/b.pdf" is saved as the current millis, an underscore, then "a_b.pdf" inside
        // Downloads.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, System.currentTimeMillis() + "_" + String.valueOf(dispFileName).replace('/', '_'));
        DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        manager.enqueue(request);
    }


    /**
     * Picasso loads the image asynchronously into the returned view, showing the launcher icon
     * meanwhile and fitting the image inside a 720 by 1280 box without cropping.
     */
    private View getAttachmentImageView(String serverUrl) {
        View listItemView = getLayoutInflater().inflate(
                R.layout.alert_dialog_image,
                null);
        ImageView imageView = (ImageView) listItemView.findViewById(R.id.imageView);

        Picasso.with(this)
                .load(serverUrl)
                .placeholder(R.mipmap.ic_launcher)
                .resize(720, 1280)
                .centerInside()
                .into(imageView);
        return listItemView;
    }

    /**
     * The task starts before the view exists, but its onPostExecute runs on the main thread after
     * this method returns, so recyclerView is set by then; a later dialog reassigns it.
     */
    private View getAttachmentListView(String checkListcode) {
        issueAttachmentTask = new WorkorderActionMenuActivity.IssueAttachmentTask(checkListcode);
        issueAttachmentTask.execute((Void) null);
        View listItemView = getLayoutInflater().inflate(R.layout.check_list_attachment_view, null);
        recyclerView = listItemView.findViewById(R.id.recyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        return listItemView;

    }

    /**
     * Loads the attachments of one checklist item and binds them to the list in the open dialog;
     * an empty result shows the server message, a failure shows nothing.
     */
    public class IssueAttachmentTask extends AsyncTask<Void, Void, Boolean> {
        WDResponse<IssueAttachment> issueAttachmentWDResponse;
        String checkListCode;

        IssueAttachmentTask(String code) {
            checkListCode = code;
        }


        @Override
        protected Boolean doInBackground(Void... params) {
            WebServiceHelper wsHelper = new WebServiceHelper(WorkorderActionMenuActivity.this);
            issueAttachmentWDResponse = wsHelper.getWorkorderChecklistAttachments(checkListCode);
            return issueAttachmentWDResponse.isSuccess();
        }


        @Override
        protected void onPostExecute(final Boolean success) {
            if (success) {
                List<IssueAttachment> attachmentList = issueAttachmentWDResponse.getRecords();
                if (!attachmentList.isEmpty()) {
                    attachmentListAdapter = new AttachmentListAdapter(WorkorderActionMenuActivity.this, attachmentList, checkListCode);
                    attachmentListAdapter.setOnItemClickListener(new TspClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // Only attachments with a filename are opened, using the same id and
                            // token URL as the download.
                            if (!attachmentListAdapter.getIssueAttachments().isEmpty() && attachmentListAdapter.getIssueAttachments().get(position).getFilename() != null) {
                                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(WorkorderActionMenuActivity.this);
                                String fileUrl = WebServiceHelper.attachPathLiveFileName + attachmentListAdapter.getIssueAttachments().get(position).getId() + "&token=" + PreferencesUtil.getInstance(WorkorderActionMenuActivity.this).getString("token", "");
                                dialogBuilder.setView(getAttachmentImageView(fileUrl));
                                dialogImage = dialogBuilder.create();
                                dialogImage.show();
                            }


                        }

                        @Override
                        public void downloadClick(int position) {

                            if (!attachmentListAdapter.getIssueAttachments().isEmpty() && attachmentListAdapter.getIssueAttachments().get(position).getFilename() != null) {
                                startDownloading(attachmentListAdapter.getIssueAttachments().get(position).getId(), attachmentListAdapter.getIssueAttachments().get(position).getDispfilename());
                                Toast.makeText(WorkorderActionMenuActivity.this, "Dosya indiriliyor! ", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(WorkorderActionMenuActivity.this, "İndirilecek dosyanın URL'i bulunamadı! ", Toast.LENGTH_SHORT).show();
                            }


                        }

                        @Override
                        public void deleteClick(int position) {

                        }
                    });
                    recyclerView.setAdapter(attachmentListAdapter);
                } else {
                    Toast.makeText(WorkorderActionMenuActivity.this, issueAttachmentWDResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        }


        @Override
        protected void onCancelled() {
            issueAttachmentTask = null;
        }

    }

    /**
     * Callback receiving the SpinnerItem behind the chosen position, used to store that choice's
     * key and value.
     */
    public interface OnSpinnerItemSelected {
        void onSelection(SpinnerItem item);
    }

    /**
     * Does no background work and returns true, so onPostExecute clears mAsyncTask and calls
     * setupOperationButtons.
     */
    public class GetIssueDetailTask extends AsyncTask<Void, Void, Boolean> {

        GetIssueDetailTask() {

        }

        @Override
        protected Boolean doInBackground(Void... params) {

            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            mAsyncTask = null;

            if (success) {

                setupOperationButtons();

            } else {
                Snackbar.make(viewPager, "Bir Hata Oluştu", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        }

        @Override
        protected void onCancelled() {
            mAsyncTask = null;
        }
    }
}
