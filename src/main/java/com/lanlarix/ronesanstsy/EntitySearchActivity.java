/*
 * Lets the user find asset records, either by picking filters and opening a list search or by
 * scanning a QR code that opens a detail screen directly. On start it fetches the service list
 * through GetAsyncTask. Each spinner that loadSpinner fills can start another GetAsyncTask with
 * the chosen item's code to fill the next picker, so lookups chain from service to brand and from
 * type to definition to brand. The picked codes live in the e-prefixed fields, and the search
 * button forwards them with the text inputs to EntityCardListActivity. A scan records its starting
 * button in whichBtn, and onActivityResult reads it to choose between a lookup by entity code and
 * a lookup by barcode.
 */
package com.lanlarix.ronesanstsy;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.lanlarix.ronesanstsy.model.Entity;
import com.lanlarix.ronesanstsy.model.SpinnerItem;
import com.lanlarix.ronesanstsy.model.WDResponse;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.util.List;

public class EntitySearchActivity extends BaseActivity {

    LinearLayout cardformLL;
    LinearLayout entityForm,spaceForm;
    EditText entityCode, seriNo, rfid,mahalNo,modelFT,kunyeNo;
    Spinner service;
    SearchableSpinner type, defn, brand, model;
    ImageButton barcodeBtn,kunyenoScan;
    Button searchBtn;
    List<SpinnerItem> listServices, listType, listDefn, listBrand, listModel;
    /**
     * Code and display name of the last pick in each spinner; only the code is copied into the
     * matching e-field that the search sends.
     */
    String serviceKey, serviceValue, typeKey, typeValue, defnKey, defnValue;
    String brandKey, brandValue, modelKey, modelValue;
    /**
     * Record from the last scan lookup; an empty Entity stands for not found.
     */
    private Entity tempResult;
    private Intent detailIntent;
    /**
     * Tag of the scan button last pressed, "entityCode" or "kunyeNo"; it stays null until a scan
     * starts or saved state restores it.
     */
    private String whichBtn;


    private static final String SERVICE_ACTION_GETDEFN = "getdefinitions";
    private static final String SERVICE_ACTION_GETBRAND = "getbrand";
    private static final String SERVICE_ACTION_GETMODEL = "getmodel";
    private static final String SERVICE_ACTION_GETTYPE = "gettypes";
    private static final String SERVICE_ACTION_GETSERVICES = "getservices";

    /**
     * Codes sent as search filters. They start as empty strings, so a search with nothing picked
     * sends blanks rather than null.
     */
    private String eService = "",eType = "",eDefn ="",eBrand="",eModel="";
    String[][] eServicesList;
    String[][] eTypeList;
    String[][] eDefnList;
    String[][] eBrandList;
    String[][] eModelList;

    String[][] brandList = {{""},{"Marka (Seçiniz)"}};
    String[][] modelList = {{""},{"Model (Seçiniz)"}};
    /**
     * Progress dialog shared by every GetAsyncTask; each task opens it before its call and closes
     * it afterwards.
     */
    private ProgressDialog nDialog;
    private Boolean flag= false;
    /**
     * Parsed service code, 0 until a non-empty service is picked; the model lookup reads it on the
     * UI thread.
     */
    private Integer serviceCode = 0;
    private String sCode = "", sType = "", sDefn="",typeCode="",defnCode="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.card_search_layout);
        super.onCreateDrawer(savedInstanceState);
        upperClass = 6;
        // Restores which scan button started a scan, because the activity may be recreated while
        // the scanner is in front and onActivityResult needs this value.
        if (savedInstanceState != null) whichBtn = savedInstanceState.getString("whichBtn");

        cardformLL = (LinearLayout) findViewById(R.id.cardformLL);
        entityForm = (LinearLayout) findViewById(R.id.entityCard);
        spaceForm = (LinearLayout) findViewById(R.id.spaceCard);
        entityCode = (EditText) findViewById(R.id.entityCode);
        seriNo = (EditText) findViewById(R.id.seriNo);
        rfid = (EditText) findViewById(R.id.rfidET);
        service = (Spinner) findViewById(R.id.servicesET);
        type = (SearchableSpinner) findViewById(R.id.typeSpinner);
        defn = (SearchableSpinner) findViewById(R.id.tanimSpinner);
        brand = (SearchableSpinner) findViewById(R.id.brandET);
        model = (SearchableSpinner) findViewById(R.id.modelET);
        mahalNo = (EditText) findViewById(R.id.mahalNo);
        modelFT = (EditText) findViewById(R.id.modelFT);
        searchBtn = (Button) findViewById(R.id.searchBtn);
        barcodeBtn = (ImageButton) findViewById(R.id.btnBarcodeScan);
        kunyenoScan = (ImageButton) findViewById(R.id.btnKunyenoScan);
        kunyeNo = (EditText) findViewById(R.id.kunyeNo);

        setTitle(R.string.wo_entity_card);

        // Starts with only the entity card, text inputs and service picker visible; the dependent
        // pickers and the free-text model field are shown later as selections are made.
        entityForm.setVisibility(View.VISIBLE);
        spaceForm.setVisibility(View.GONE);

        type.setVisibility(View.GONE);
        defn.setVisibility(View.GONE);
        brand.setVisibility(View.GONE);
        model.setVisibility(View.GONE);
        modelFT.setVisibility(View.GONE);

        if (Build.VERSION.SDK_INT > 8)
        {
            // permitAll lifts StrictMode checks on the main thread, which onActivityResult relies
            // on because it calls the web service directly there instead of through GetAsyncTask.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        barcodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When permission is missing, the check asks for it and returns false, so the user
                // has to tap again after granting it.
                if (isCameraPermissionGranted()) {
                    // Set before the scan starts so onActivityResult looks the scanned text up as
                    // an entity code.
                    whichBtn = "entityCode";
                    IntentIntegrator scanIntegrator = new IntentIntegrator(EntitySearchActivity.this);
                    scanIntegrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
                    scanIntegrator.setPrompt(getApplication().getResources().getString(R.string.read_barcod));
                    scanIntegrator.setResultDisplayDuration(0);
                    scanIntegrator.setWide();
                    scanIntegrator.setCameraId(0);
                    scanIntegrator.initiateScan();
                }
            }
        });

        kunyenoScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the entity code button; only the whichBtn tag differs, which sends
                // the result to the barcode lookup.
                if (isCameraPermissionGranted()) {
                    whichBtn = "kunyeNo";
                    IntentIntegrator scanIntegrator = new IntentIntegrator(EntitySearchActivity.this);
                    scanIntegrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
                    scanIntegrator.setPrompt(getApplication().getResources().getString(R.string.read_barcod));
                    scanIntegrator.setResultDisplayDuration(0);
                    scanIntegrator.setWide();
                    scanIntegrator.setCameraId(0);
                    scanIntegrator.initiateScan();
                }
            }
        });

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the raw text inputs plus the picked codes; fields left untouched go
                // through as empty strings.
                Intent intent = new Intent(EntitySearchActivity.this, EntityCardListActivity.class);
                intent.putExtra("fromActivity",EntityCardListActivity.ENTITYCARDACTIVITY);
                intent.putExtra("entityCode",entityCode.getText().toString());
                intent.putExtra("seriNo",seriNo.getText().toString());
                intent.putExtra("rfidET",rfid.getText().toString());
                intent.putExtra("kunyeNo",kunyeNo.getText().toString());
                intent.putExtra("mahalNo",mahalNo.getText().toString());
                intent.putExtra("brandET",eBrand);
                intent.putExtra("serviceET",eService);
                intent.putExtra("typeET",eType);
                intent.putExtra("defnET",eDefn);
                intent.putExtra("modelET",eModel);
                intent.putExtra("modelFT",modelFT.getText().toString());
                startActivity(intent);
            }
        });

        // The first lookup has no parent code, hence the null request; its result fills the
        // service spinner and starts the chain.
        showProgress(true);
        getSpinnerTask().execute(null, SERVICE_ACTION_GETSERVICES);
    }

    /**
     * Returns a new task on each call because an AsyncTask instance can be executed only once.
     */
    private GetAsyncTask getSpinnerTask(){ return new GetAsyncTask(); }

    /**
     * Runs one lookup per instance. params[0] is the parent code for the web service and params[1]
     * chooses the lookup; the response kept in the matching field is turned into spinner rows in
     * onPostExecute on the UI thread.
     */
    public class GetAsyncTask extends AsyncTask<String, Void, Boolean> {

        private ProgressDialog dialog;

        private String action, responseMessage;
        private WDResponse<SpinnerItem> getServicesResponse;
        private WDResponse<SpinnerItem> getServicesType;
        private WDResponse<SpinnerItem> getServicesDefn;
        private WDResponse<SpinnerItem> getServicesBrand;
        private WDResponse<SpinnerItem> getServicesModel;

        GetAsyncTask() {}

        @Override
        protected void onPreExecute() {
            setProgressDialog();
        }

        @Override
        protected Boolean doInBackground(String... params) {

            WebServiceHelper service = new WebServiceHelper(EntitySearchActivity.this);

            // Null for the services lookup, otherwise the code of the item picked in the parent
            // spinner.
            String request = params[0];
            action = params[1];


            // Each case stores its response for onPostExecute and keeps the message for the
            // failure Snackbar.
            switch (action) {
                case SERVICE_ACTION_GETSERVICES: {
                    getServicesResponse = service.getServices();
                    responseMessage = getServicesResponse.getMessage();
                    return getServicesResponse.isSuccess();
                }
                case SERVICE_ACTION_GETTYPE: {
                    getServicesType = service.getTur(request);
                    responseMessage = getServicesType.getMessage();
                    return getServicesType.isSuccess();
                }
                case SERVICE_ACTION_GETDEFN:{
                    getServicesDefn = service.getTanim(request);
                    responseMessage = getServicesDefn.getMessage();
                    return getServicesDefn.isSuccess();
                }
                case SERVICE_ACTION_GETBRAND:{
                    // The brand lookup is filtered only by the request code; the type and
                    // definition filters are sent empty.
                    sType = "";
                    sDefn = "";
                    getServicesBrand = service.getBrand(request,sType,sDefn);
                    responseMessage = getServicesBrand.getMessage();
                    return getServicesBrand.isSuccess();
                }
                case SERVICE_ACTION_GETMODEL:{
                    // View changes are posted to the UI thread because doInBackground runs on a
                    // worker thread; the model list is hidden and the free-text model field shown
                    // before the request goes out.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (( serviceCode >=  12 ) && ( serviceCode <=  16 )){
                                model.setVisibility(View.GONE);
                                modelFT.setVisibility(View.VISIBLE);
                            }else{
                                model.setVisibility(View.GONE);
                                modelFT.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                    getServicesModel = service.getModel(request);
                    responseMessage = getServicesModel.getMessage();
                    return getServicesModel.isSuccess();
                }
            }

            // An action that matches no case reports failure.
            return false;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Both progress indicators are hidden before the result is handled, so they close
            // whether or not the call succeeded.
            showProgress(false);
            closeProgressDialog();

            // On success, the records of the finished lookup replace the matching list and its
            // spinner is rebuilt. On failure, the service message is shown in a Snackbar anchored
            // on the brand view.
            if(success) {
                switch (action) {
                    case SERVICE_ACTION_GETSERVICES: {
                        listServices = getServicesResponse.getRecords();
                        setupServicesSpinner();
                        break;
                    }
                    case SERVICE_ACTION_GETTYPE:{
                        listType = getServicesType.getRecords();
                        setupTypeSpinner();
                        break;
                    }
                    case SERVICE_ACTION_GETDEFN:{
                        listDefn = getServicesDefn.getRecords();
                        setupDefnSpinner();
                        break;
                    }
                    case SERVICE_ACTION_GETBRAND:{
                        listBrand = getServicesBrand.getRecords();
                        setupBrandSpinner();
                        break;
                    }
                    case SERVICE_ACTION_GETMODEL:{
                        listModel = getServicesModel.getRecords();
                        setupModelSpinner();
                        break;
                    }
                }
            }else{
                Snackbar.make(brand, responseMessage, Snackbar.LENGTH_LONG).setAction("Action", null).show();
                closeProgressDialog();
            }
        }

        @Override
        protected void onCancelled() {
            closeProgressDialog();
            showProgress(false);
        }
    }

    private void setupServicesSpinner() {

        // Picking a service fetches brands for its code into the brand spinner.
        loadSpinner(service, listServices, "Servis Seçiniz", brand, SERVICE_ACTION_GETBRAND, new WorkorderActionMenuActivity.OnSpinnerItemSelected() {
            @Override
            public void onSelection(SpinnerItem selectedItem) {
                serviceKey = selectedItem.getCode();
                serviceValue = selectedItem.getName();
                eService = serviceKey;
                // A non-empty service code must be numeric, because it is parsed with
                // Integer.parseInt; the result is kept in serviceCode.
                if (!serviceKey.isEmpty()){
                    serviceCode = Integer.parseInt(serviceKey);
                    if (( serviceCode >=  12 ) && ( serviceCode <=  16 )){
                        type.setVisibility(View.GONE);
                        defn.setVisibility(View.GONE);
                        brand.setVisibility(View.GONE);
                        model.setVisibility(View.GONE);
                        modelFT.setVisibility(View.GONE);
                    }else{
                        type.setVisibility(View.GONE);
                        defn.setVisibility(View.GONE);
                        brand.setVisibility(View.GONE);
                        model.setVisibility(View.GONE);
                        modelFT.setVisibility(View.GONE);
                    }
                }else {
                    // Clearing the service also drops the dependent codes, so a later search does
                    // not send filters left over from an earlier choice.
                    type.setVisibility(View.GONE);
                    defn.setVisibility(View.GONE);
                    brand.setVisibility(View.GONE);
                    model.setVisibility(View.GONE);
                    modelFT.setVisibility(View.GONE);

                    eType = "";
                    eDefn = "";
                    eBrand = "";
                    eModel = "";

                }
            }
        });
    }

    private void setupTypeSpinner() {

        // Picking a type fetches definitions for its code into the definition spinner.
        loadSpinner(type, listType, "Tipi Seçiniz", defn, SERVICE_ACTION_GETDEFN, new WorkorderActionMenuActivity.OnSpinnerItemSelected() {
            @Override
            public void onSelection(SpinnerItem selectedItem) {
                typeKey = selectedItem.getCode();
                typeValue = selectedItem.getName();
                eType = typeKey;
                // A real type shows the definition picker and the free-text model field; an empty
                // one hides the pickers below it and clears their codes.
                if (!typeKey.equals("")){
                    defn.setVisibility(View.VISIBLE);
                    brand.setVisibility(View.GONE);
                    model.setVisibility(View.GONE);
                    modelFT.setVisibility(View.VISIBLE);
                }else{
                    defn.setVisibility(View.GONE);
                    brand.setVisibility(View.GONE);
                    model.setVisibility(View.GONE);

                    eDefn = "";
                    eBrand = "";
                    eModel = "";
                }
            }
        });
    }

    private void setupDefnSpinner() {

        // Picking a definition fetches brands for the definition code, replacing any brand list
        // loaded from the service choice.
        loadSpinner(defn, listDefn, "Tanım Seçiniz", brand, SERVICE_ACTION_GETBRAND, new WorkorderActionMenuActivity.OnSpinnerItemSelected() {
            @Override
            public void onSelection(SpinnerItem selectedItem) {
                defnKey = selectedItem.getCode();
                defnValue = selectedItem.getName();
                eDefn = defnKey;
                if (!defnKey.equals("")){
                    brand.setVisibility(View.VISIBLE);
                    model.setVisibility(View.GONE);
                    modelFT.setVisibility(View.VISIBLE);
                }else{
                    brand.setVisibility(View.GONE);
                    model.setVisibility(View.GONE);
                    eBrand = "";
                    eModel = "";
                }
            }
        });
    }

    private void setupBrandSpinner() {

        // Brand ends the chain: with a null next spinner and a null action, choosing a brand only
        // stores its code.
        loadSpinner(brand, listBrand, "Marka Seçiniz", null, null, new WorkorderActionMenuActivity.OnSpinnerItemSelected() {
            @Override
            public void onSelection(SpinnerItem selectedItem) {
                brandValue = selectedItem.getName();
                brandKey = selectedItem.getCode();
                eBrand = brandKey;
            }
        });
    }

    private void setupModelSpinner() {

        // Also ends the chain; choosing a model only stores its code for the search.
        loadSpinner(model, listModel, "Model Seçiniz", null, null, new WorkorderActionMenuActivity.OnSpinnerItemSelected() {
            @Override
            public void onSelection(SpinnerItem selectedItem) {
                modelKey = selectedItem.getCode();
                modelValue = selectedItem.getName();
                eModel = modelKey;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only results from the ZXing scanner are handled; a cancelled scan gives null contents
        // and is ignored.
        if(requestCode == IntentIntegrator.REQUEST_CODE) {
            IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
            if (scanningResult != null) {
                final WebServiceHelper wsHelper = new WebServiceHelper(this);
                String scan_content = scanningResult.getContents();
                if (scan_content != null) {
                    // whichBtn comes from the button that started the scan, or from saved state
                    // after recreation.
                    if (whichBtn.equals("entityCode")){
                        detailIntent = new Intent(this, EntityDetailActivity.class);
                        // The lookup runs synchronously on the UI thread. A failed call and an
                        // empty record list both become an empty Entity, which the code check
                        // below treats as not found.
                        WDResponse<Entity> details = wsHelper.getEntityDetail(scan_content);
                        if (details.isSuccess()){
                            tempResult = !details.getRecords().isEmpty() ? details.getRecords().get(0) : new Entity();
                        }else{
                            tempResult = new Entity();
                        }
                        // A match needs a non-empty code. The record is shared through mEntity,
                        // and the scanned text itself is passed as the entity code.
                        if (tempResult.code != null && !tempResult.code.equals("")) {
                            mEntity = tempResult;
                            detailIntent.putExtra("entityCode", scan_content);
                            startActivity(detailIntent);
                            mEntity = tempResult;
                        } else {
                            alert("Varlık Bulunamadı");
                        }
                    }else if (whichBtn.equals("kunyeNo")){
                        detailIntent = new Intent(this, EntityDetailActivity.class);

                        // Here the scanned text is a barcode, not an entity code, so the detail
                        // screen gets the code from the returned record instead.
                        WDResponse<Entity> details = wsHelper.getEntityDetailByBarcode(scan_content);
                        if (details.isSuccess()){
                            tempResult = !details.getRecords().isEmpty() ? details.getRecords().get(0) : new Entity();
                        }else{
                            tempResult = new Entity();
                        }
                        if (tempResult.code != null && !tempResult.code.equals("")) {
                            mEntity = tempResult;
                            detailIntent.putExtra("entityCode", tempResult.code);
                            startActivity(detailIntent);
                        } else {
                            alert("Varlık Bulunamadı");
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so a recreated activity can still route the scan result.
        outState.putString("whichBtn", whichBtn);
    }

    @Override
    public boolean isCameraPermissionGranted() {
        // Runtime permission checks exist only from API 23; older versions grant permissions at
        // install time, so true is returned.
        if (Build.VERSION.SDK_INT >= 23)
        {
            if (checkSelfPermission(Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            else {
                // The request is asynchronous, so false is returned at once, before the user
                // answers.
                ActivityCompat.requestPermissions(this,new String[] {Manifest.permission.CAMERA},1);
                return false;
            }
        }
        else {
            return true;
        }
    }

    public void closeProgressDialog(){
        // Relies on nDialog already existing; onPreExecute always calls setProgressDialog before
        // onPostExecute or onCancelled can reach this.
        nDialog.cancel();
    }

    public void setProgressDialog(){
        // Any earlier dialog is cancelled first, because nDialog tracks only the latest one and an
        // older dialog would otherwise stay on screen.
        if (nDialog != null) nDialog.cancel();
        nDialog = new ProgressDialog(this);
        nDialog.setMessage("Lütfen Bekleyiniz");
        nDialog.show();
    }

    public void alert(String alertText) {
        AlertDialog.Builder builder;
        // The Material alert theme is used from Lollipop on, where it exists; older devices get
        // the default dialog style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setTitle("Uyarı")
                .setMessage(alertText)
                .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        AlertDialog dialog = builder.create();
        // getButton returns the button only once the dialog is shown, so the styling is done in
        // the show listener.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getApplication().getResources().getColor(R.color.colorPrimary));
                dialog.setIcon(android.R.drawable.ic_dialog_alert);
            }
        });
        dialog.show();
    }

    /**
     * Fills spinnerToLoad with the names from entityList and wires its selection. The chosen
     * SpinnerItem goes to onSelected; when spinnerToEnable and activityToExecute are both given,
     * that spinner is enabled and a new GetAsyncTask runs with the item's code and that action. A
     * null or empty list leaves the spinner untouched.
     */
    private void loadSpinner(Spinner spinnerToLoad, final List<SpinnerItem> entityList, String firstTitle, final Spinner spinnerToEnable, String activityToExecute, final WorkorderActionMenuActivity.OnSpinnerItemSelected onSelected) {

        if (entityList != null) {
            if (!entityList.isEmpty()) {
                if (!firstTitle.isEmpty()) {
                    // With a title, row 0 is the title and row i+1 is entityList item i. For
                    // example, items A and B give the rows title, A, B, and choosing row 2 selects
                    // B.
                    String[] rowItems = new String[entityList.size() + 1];
                    rowItems[0] = firstTitle;
                    for (int i = 0; i < entityList.size(); i++) {
                        rowItems[i + 1] = entityList.get(i).getName();
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rowItems);
                    adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                    spinnerToLoad.setAdapter(adapter);
                    spinnerToLoad.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                            // Row 0 is the title, so selecting it does nothing, including the
                            // first selection the spinner reports after setAdapter.
                            if (position != 0) {
                                onSelected.onSelection(entityList.get(position - 1));
                                if (spinnerToEnable != null && activityToExecute != null) {
                                    spinnerToEnable.setEnabled(true);
                                    getSpinnerTask().execute(entityList.get(position - 1).getCode(),activityToExecute);
                                }
                            }
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                } else {
                    // Without a title, rows match entityList one to one.
                    String[] rowItems = new String[entityList.size()];
                    for (int i = 0; i < entityList.size(); i++) {
                        rowItems[i] = entityList.get(i).getName();
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rowItems);
                    adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                    spinnerToLoad.setAdapter(adapter);
                    spinnerToLoad.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                            if (position != 0) {
                                onSelected.onSelection(entityList.get(position));
                                if (spinnerToEnable != null && activityToExecute != null) {
                                    spinnerToEnable.setEnabled(true);
                                    getSpinnerTask().execute(entityList.get(position).getCode(),activityToExecute);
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
    }

    @Override
    public void onBackPressed() {
        // Back always opens XlistsActivity and finishes this screen instead of returning to
        // whatever opened it.
        Intent i = new Intent(this, XlistsActivity.class);
        startActivity(i);
        finish();
    }

}
