/*
 * Builds one of two pages of a work-order creation form, chosen by the public page field before
 * the view is created. Page 0 fills service and type spinners. Page 1 offers space search or
 * barcode scan, a photo, and source module, assignee group, responsible, priority and asset
 * spinners. Every lookup runs as a GetAsyncTask named by an action string: doInBackground calls
 * WebServiceHelper, and onPostExecute binds the results on the UI thread. Choices are written into
 * fields of the hosting WorkorderCreateActivity and read back for later requests, so source module
 * must precede group, and group must precede responsible.
 */
package com.lanlarix.ronesanstsy;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.lanlarix.ronesanstsy.model.Responsible;
import com.lanlarix.ronesanstsy.model.Space;
import com.lanlarix.ronesanstsy.model.SpinnerItem;
import com.lanlarix.ronesanstsy.model.WDResponse;
import com.lanlarix.ronesanstsy.model.XDropBoxModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WorkorderCreateFragment extends Fragment{


    Handler handler;

    /**
     * Must be set before onCreateView runs; only 0 and 1 inflate a layout, and the same value
     * selects which actions GetAsyncTask performs and applies.
     */
    public int page;

    View view;
    ArrayAdapter<String> adapter;
    /**
     * Two parallel rows: row 0 holds space codes and row 1 the display names at the same index.
     * onItemClick maps a chosen name back to its code through this pairing. Each searchSpace
     * result replaces the whole array.
     */
    String[][] spaceList = new String[2][1];
    /**
     * These use the same two-row layout, codes in row 0 and labels in row 1; index 0 is a prompt
     * row whose code is empty.
     */
    String[][] sourcemoduleList;
    String[][] responsibleList;
    String[][] priorityList;
    /**
     * Records behind the spinners built by loadSpinner; spinner position p maps to item p-1
     * because a prompt title occupies position 0.
     */
    List<SpinnerItem> serviceList;
    List<SpinnerItem> typeList;
    List<SpinnerItem> asgList;
    List<SpinnerItem> cmdbList;
    Spinner prioritySpinner;
    Spinner serviceSpinner;
    Spinner typeSpinner;
    Spinner asggroupSpinner;
    Spinner cmdbSpinner;
    Spinner sourcemoduleSpinner;
    Spinner responsibleSpinner;
    AutoCompleteTextView textView;
    /**
     * Holds the latest task only; starting a new action overwrites it, and onPostExecute and
     * onCancelled reset it to null.
     */
    GetAsyncTask mAsyncTask;
    /**
     * Code and display name of the latest choice in each loadSpinner-driven spinner; asgGroupKey
     * is the group sent with the getResponsible request.
     */
    String asgGroupKey = "", cmdbKey = "", serviceKey = "", typeKey = "";
    String asgGroupValue = "", cmdbValue = "", serviceValue = "", typeValue = "";
    Button takePicBtn;
    /**
     * Base64 JPEG of the captured thumbnail, or null when no photo is taken or after the close
     * button clears it.
     */
    String base64image;
    RelativeLayout picRL;
    ImageView image;
    ImageButton closeIcon;
    EditText workorderName, workorderDescription;
    WorkorderCreateActivity activity;
    ImageButton workorderSpaceBtn;

    /**
     * Inflates the page's layout and wires the page-1 widgets, then binds the shared spinner
     * fields for either page and starts the initial task. findViewById returns null for views
     * absent from the inflated layout, so fields belonging to the other page stay null.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        handler = new Handler();
        activity = (WorkorderCreateActivity)getActivity();
        if(page==0){
            WebServiceHelper phelper = new WebServiceHelper(getContext());
            view = inflater.inflate(R.layout.workorder_create_first_fragment, container, false);

        }
        if(page==1){
            // Seeds one empty code/name pair so the adapter has a row before the first search
            // completes.
            spaceList[0][0] = "";
            spaceList[1][0] = "";
            view =  inflater.inflate(R.layout.workorder_create_second_fragment, container, false);
            // Names are copied into a modifiable ArrayList because Arrays.asList is fixed-size,
            // and the searchSpace handler later calls clear and add on this adapter.
            adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, new ArrayList<>(Arrays.asList(spaceList[1])));
            textView = (AutoCompleteTextView) view.findViewById(R.id.workorderSpace);
            // Threshold 1 lets suggestions open after a single typed character.
            textView.setThreshold(1);
            textView.addTextChangedListener(new TextWatcher() {

                public void afterTextChanged(Editable s) {}

                public void beforeTextChanged(CharSequence s, int start, int count, int after){}

                // Each keystroke launches a new searchSpace task; onPostExecute refills the
                // adapter and filters it by the text present at that moment.
                public void onTextChanged(CharSequence s, int start, int before, int count){
                    mAsyncTask = new GetAsyncTask("searchSpace");
                    mAsyncTask.execute((Void) null);
                }
            });
            textView.setAdapter(adapter);
            takePicBtn = (Button) view.findViewById(R.id.takePhoto);
            picRL = (RelativeLayout) view.findViewById(R.id.picRL);
            image = (ImageView) picRL.findViewById(R.id.image);
            closeIcon = (ImageButton) picRL.findViewById(R.id.closeIB);
            workorderSpaceBtn = (ImageButton) view.findViewById(R.id.workorderSpaceBtn);
            takePicBtn.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v) {
                    // Because && short-circuits, a missing read permission skips the camera check,
                    // so each tap raises at most one permission request and the tap must be
                    // repeated after granting.
                    if(isReadPermissionGranted() && isCameraPermissionGranted()){
                        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                        // Request code 0 routes the camera result to the case 0 branch of
                        // onActivityResult.
                        startActivityForResult(intent, 0);
                    }
                }
            });

            closeIcon.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v) {
                    // Clearing base64image drops the photo from the form; the visibility swap
                    // reverses what onCaptureImageResult shows.
                    base64image = null;
                    image.setImageResource(android.R.color.transparent);
                    picRL.setVisibility(View.GONE);
                    takePicBtn.setVisibility(View.VISIBLE);
                }
            });

            workorderSpaceBtn.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v) {
                    if(isCameraPermissionGranted()){
                        IntentIntegrator integrator = new IntentIntegrator(getActivity());
                        // Limits the scanner to one-dimensional barcode formats, camera id 0 and a
                        // zero result display duration.
                        integrator.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES);
                        integrator.setPrompt("Barkodu okutun.");
                        integrator.setResultDisplayDuration(0);
                        integrator.setWide();
                        integrator.setCameraId(0);
                        integrator.initiateScan();
                    }
                }
            });
            textView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Finds the chosen name's first index in row 1 of spaceList and reads the code
                    // at that index in row 0, so with duplicate names the first match wins.
                    // Example: names [A, B] and codes [a1, b1]; choosing B gives index 1 and code
                    // b1.
                    activity.currSpaceName = adapter.getItem(position);
                    activity.currSpaceCode = spaceList[0][Arrays.asList(spaceList[1]).indexOf(activity.currSpaceName)];
                    ((WorkorderCreateActivity)getActivity()).showProgress(true);
                    // Loads the assets at the chosen space into the asset spinner.
                    mAsyncTask = new GetAsyncTask("getCmdbBySpace");
                    mAsyncTask.execute((Void) null);
                }
            });
        }

        serviceSpinner = view.findViewById(R.id.workorderService);
        typeSpinner = view.findViewById(R.id.workorderType);
        sourcemoduleSpinner = view.findViewById(R.id.workorderSourcemodule);
        asggroupSpinner = view.findViewById(R.id.workorderAsggroupcode);
        prioritySpinner = view.findViewById(R.id.workorderPriority);
        responsibleSpinner = view.findViewById(R.id.workorderResponsible);
        cmdbSpinner = view.findViewById(R.id.workorderCfg);
        workorderName = view.findViewById(R.id.workorderName);
        workorderDescription = view.findViewById(R.id.workorderDesc);
        ((WorkorderCreateActivity)getActivity()).showProgress(true);
        // Both pages start with an initial task: page 0 fetches services and types, page 1 fetches
        // priorities.
        mAsyncTask = new GetAsyncTask("initial");
        mAsyncTask.execute((Void) null);
        if(page == 1){

            // Source modules are a fixed local list, so no request is needed for them.
            setupWorkorderSourcemoduleSpinner();
        }

        return view;
    }


    /**
     * Binds asgList behind a prompt row. Picking a group stores its name on the activity and, only
     * when the source module is bmasg, fetches the people responsible for that group's code.
     */
    public void setAsggroupSpinner() {
        loadSpinner(asggroupSpinner, asgList, "Atanan Seçiniz", null, null, new WorkorderActionMenuActivity.OnSpinnerItemSelected() {
            public void onSelection(SpinnerItem item) {
                asgGroupValue = item.getName();
                asgGroupKey = item.getCode();
                activity.currAsg = asgGroupValue;
                if(activity.currSourcemodule.equals("bmasg")){
                    ((WorkorderCreateActivity)getActivity()).showProgress(true);
                    mAsyncTask = new GetAsyncTask("getResponsible");
                    mAsyncTask.execute((Void) null);
                }
            }
        });
    }

    /**
     * Stores the type code, not its display name, on the activity.
     */
    public void setTypeSpinner() {
        loadSpinner(typeSpinner, typeList, "İş Emri Tipini Seçiniz", null, null, new WorkorderActionMenuActivity.OnSpinnerItemSelected() {
            public void onSelection(SpinnerItem item) {
                typeValue = item.getName();
                typeKey = item.getCode();
                activity.currType = typeKey;
            }
        });
    }

    /**
     * Stores the service code on the activity, where the getAsgGroup request later reads it.
     */
    public void setServiceSpinner(){
        loadSpinner(serviceSpinner, serviceList, "Servis Seçiniz", null, null, new WorkorderActionMenuActivity.OnSpinnerItemSelected() {
            public void onSelection(SpinnerItem item) {
                serviceValue = item.getName();
                serviceKey = item.getCode();
                activity.currService = serviceKey;
            }
        });

    }

    /**
     * Stores both the asset code and its name on the activity.
     */
    public void setCmdbSpinner() {
        loadSpinner(cmdbSpinner, cmdbList, "Varlık Seçiniz", null, null, new WorkorderActionMenuActivity.OnSpinnerItemSelected() {
            public void onSelection(SpinnerItem item) {
                cmdbValue = item.getName();
                cmdbKey = item.getCode();
                activity.currCmdbCode = cmdbKey;
                activity.currCmdbName = cmdbValue;
            }
        });
    }

    /**
     * Builds a string adapter of item names and forwards the selected SpinnerItem to onSelected. A
     * non-empty defaultItemTitle is prepended at position 0, which never reports a selection, and
     * position p maps to items[p-1]: items [X, Y] give [title, X, Y], and position 2 yields Y.
     * nextSpinner is enabled only when it and nextAction are both non-null, and every caller here
     * passes null. defaultItemTitle must be non-null, and null or empty items leave the spinner
     * untouched.
     */
    private void loadSpinner(final Spinner targetSpinner, final List<SpinnerItem> items, final String defaultItemTitle, final Spinner nextSpinner, final String nextAction, final WorkorderActionMenuActivity.OnSpinnerItemSelected onSelected){
        if(items != null && !items.isEmpty()){
            if(!defaultItemTitle.isEmpty()){
                String[] arr = new String[items.size()+1];
                arr[0] = defaultItemTitle;
                for(int i=0;i<items.size();i++){
                    arr[i+1] = items.get(i).getName();
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, arr);
                adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                targetSpinner.setAdapter(adapter);
                targetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> arg0, View arg1,int position, long id) {
                        if(position == 0){

                        }else{
                            onSelected.onSelection(items.get(position-1));
                            if(nextSpinner != null && nextAction != null){
                                nextSpinner.setEnabled(true);
                            }else{

                            }
                        }
                    }
                    public void onNothingSelected(AdapterView<?> arg0) { }
                });
            }else{
                String[] arr = new String[items.size()];
                for(int i=0;i<items.size();i++){
                    arr[i] = items.get(i).getName();
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, arr);
                adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                targetSpinner.setAdapter(adapter);
                targetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> arg0, View arg1,int position, long id) {
                        if(position == 0){

                        }else{
                            onSelected.onSelection(items.get(position));
                            if(nextSpinner != null && nextAction != null){
                                nextSpinner.setEnabled(true);
                            }else{

                            }
                        }
                    }
                    public void onNothingSelected(AdapterView<?> arg0) {}
                });
            }
        }else{

        }
    }


    /**
     * Dispatches by request code: 0 is the photo capture, and IntentIntegrator.REQUEST_CODE is a
     * barcode scan.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            case 0:
                if(resultCode == Activity.RESULT_OK){
                    onCaptureImageResult(data, false);
                }

                break;
            case IntentIntegrator.REQUEST_CODE:
                IntentResult result=IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                // A cancelled scan has null contents and changes nothing. Otherwise the scanned
                // text becomes the space code directly, with no name-to-code lookup, and the
                // assets at that space are loaded.
                if (result!=null && result.getContents()!=null) {
                    String contents=result.getContents();
                    String format=result.getFormatName();
                    // setText fires the TextWatcher, so a searchSpace task also starts alongside
                    // getCmdbBySpace.
                    textView.setText(contents);
                    activity.currSpaceCode = contents;
                    activity.showProgress(true);
                    mAsyncTask = new GetAsyncTask("getCmdbBySpace");
                    mAsyncTask.execute((Void) null);
                }
                break;
        }
    }

    /**
     * Reads the thumbnail bitmap from the result's "data" extra and stores its Base64 JPEG. It
     * writes a JPEG copy, named by the current millisecond time, to the external storage root,
     * then shows the preview. File write failures are only printed and do not stop the preview.
     */
    private void onCaptureImageResult(Intent data, boolean returnAfter) {
        Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
        base64image = encodeImage(thumbnail);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        File destination = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");

        try {
            destination.createNewFile();
            try (FileOutputStream fo = new FileOutputStream(destination)) {
                fo.write(bytes.toByteArray());
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The preview swaps in only while the take-photo button is still shown, meaning no photo
        // is displayed yet.
        if(takePicBtn != null && takePicBtn.getVisibility() == View.VISIBLE){
            image.setImageBitmap(thumbnail);
            picRL.setVisibility(View.VISIBLE);
            takePicBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Compresses at JPEG quality 100 and encodes with Base64.DEFAULT, which inserts line breaks
     * into the output; an ordinary exception leaves the result null.
     */
    private String encodeImage(Bitmap bm)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG,100,baos);

        byte[] b = baos.toByteArray();
        String encImage = null;
        try {
            System.gc();
            encImage = Base64.encodeToString(b, Base64.DEFAULT);
        } catch(Exception e) {
            e.printStackTrace();
        } catch(OutOfMemoryError e) {
            baos= new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            b = baos.toByteArray();
            encImage = Base64.encodeToString(b, Base64.DEFAULT);
            Log.e("EWN","Out of memory error catched");
        }
        return encImage;
    }




    /**
     * Fixed three-entry list: a prompt with an empty code and the modules bmasg and cmp. A Spinner
     * reports position 0 once after its adapter is set, so currSourcemodule becomes an empty
     * string before any choice. Choosing a module loads assignee groups for it and the current
     * service; the prompt starts nothing.
     */
    private void setupWorkorderSourcemoduleSpinner() {
        sourcemoduleList = new String[2][3];
        sourcemoduleList[0][0] = "";
        sourcemoduleList[1][0] = "Kaynak Türü (Seçiniz)";
        sourcemoduleList[0][1] = "bmasg";
        sourcemoduleList[1][1] = "Atama Grubu";
        sourcemoduleList[0][2] = "cmp";
        sourcemoduleList[1][2] = "Firma";
        if(sourcemoduleList != null){
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item,sourcemoduleList[1]);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sourcemoduleSpinner.setAdapter(adapter);
            sourcemoduleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    activity.currSourcemodule = sourcemoduleList[0][pos];
                    if(pos > 0){
                        ((WorkorderCreateActivity)getActivity()).showProgress(true);
                        mAsyncTask = new GetAsyncTask("getAsgGroup");
                        mAsyncTask.execute((Void) null);
                    }
                }

                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
        }
    }

    /**
     * Runs after the page-1 initial task has filled priorityList; choosing the prompt row stores
     * an empty priority code.
     */
    private void setupPrioritySpinner() {
        if(priorityList != null){
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item,priorityList[1]);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            prioritySpinner.setAdapter(adapter);
            prioritySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    activity.currPriority = priorityList[0][pos];
                }

                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
        }
    }

    /**
     * The spinner becomes visible only once a responsible list has arrived; the prompt row stores
     * an empty code.
     */
    private void setupResponsibleSpinner() {
        if(responsibleList != null){
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),android.R.layout.simple_spinner_item,responsibleList[1]);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            responsibleSpinner.setVisibility(View.VISIBLE);
            responsibleSpinner.setAdapter(adapter);
            responsibleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    activity.currResponsible = responsibleList[0][pos];
                }

                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
        }
    }


    /**
     * Runs one named request for the current page off the UI thread and applies its results in
     * onPostExecute. Response objects are kept on the task for onPostExecute. Space, responsible
     * and priority results are instead written straight into the fragment's array fields during
     * doInBackground.
     */
    public class GetAsyncTask extends AsyncTask<Void, Void, Boolean> {
        private WDResponse<SpinnerItem> serviceResponse;
        private WDResponse<SpinnerItem> asgGroupResponse;
        private WDResponse<SpinnerItem> cmdbResponse;
        private WDResponse<SpinnerItem> typeResponse;
        private String action;
        /**
         * Collects server messages that are shown in a toast when the task reports failure.
         */
        private String message = "";
        GetAsyncTask(String action){
            this.action = action;
        }
        @Override
        protected Boolean doInBackground(Void... params) {
            WebServiceHelper ws = new WebServiceHelper(getContext());
            // Succeeds only when both the service and type requests succeed; their messages are
            // concatenated.
            if(page == 0 && action.equals("initial")){
                serviceResponse = ws.getServices();
                message = serviceResponse.getMessage();
                typeResponse = ws.getWorkorderTypeList();
                message += typeResponse.getMessage();
                return serviceResponse.isSuccess() && typeResponse.isSuccess();
            }
            if(page==1){
                if(action.equals("initial")){
                    // Builds a prompt column plus one column per record, so three priorities give
                    // rows of length 4. This branch falls through to return true, so its outcome
                    // depends on no response flag.
                    List<XDropBoxModel> priorities = ws.getWorkorderPriority().getRecords();
                    priorityList = new String[2][priorities.size() + 1];
                    priorityList[0][0] = "";
                    priorityList[1][0] = "Öncelik (Seçiniz)";
                    for(int i=0;i<priorities.size();i++){
                        priorityList[0][i+1] = priorities.get(i).getRealValue();
                        priorityList[1][i+1] = priorities.get(i).getDispValue();
                    }
                }
                if(action.equals("getAsgGroup")){
                    asgGroupResponse = ws.getAsggroup(activity.currSourcemodule, activity.currService);
                    message = asgGroupResponse.getMessage();
                    return asgGroupResponse.isSuccess();
                }else if(action.equals("searchSpace")){
                    WDResponse<Space> spaceResponse = ws.getUserSpaces("");
                    message = spaceResponse.getMessage();
                    // A failed response yields an empty list, so spaceList becomes two empty rows.
                    List<Space> spaces = spaceResponse.isSuccess() ? spaceResponse.getRecords() : new ArrayList<Space>();
                    String[][] found = new String[2][spaces.size()];
                    for(int i=0;i<spaces.size();i++){
                        found[0][i] = spaces.get(i).getCode();
                        found[1][i] = spaces.get(i).getName();
                    }
                    spaceList = found;
                    return spaceResponse.isSuccess();
                }else if(action.equals("getResponsible")){
                    WDResponse<Responsible> responsibleResponse = ws.getResponsible(asgGroupKey);
                    message = responsibleResponse.getMessage();
                    List<Responsible> people = responsibleResponse.isSuccess() ? responsibleResponse.getRecords() : new ArrayList<Responsible>();
                    // Same prompt-first layout as priorities; a failed response still leaves a
                    // prompt-only list.
                    responsibleList = new String[2][people.size() + 1];
                    responsibleList[0][0] = "";
                    responsibleList[1][0] = "Sorumlu (Seçiniz)";
                    for(int i=0;i<people.size();i++){
                        responsibleList[0][i+1] = people.get(i).getCode();
                        responsibleList[1][i+1] = people.get(i).getName();
                    }
                    return responsibleResponse.isSuccess();
                }else if(action.equals("getCmdbBySpace")){
                    cmdbResponse = ws.getCmdbByLocation(activity.currSpaceCode);
                    message = cmdbResponse.getMessage();
                    return cmdbResponse.isSuccess();
                }
            }

            // Unknown actions and the page-1 initial action report success.
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            mAsyncTask = null;
            Log.v("onpostexecute", "a");
            // Stops if the fragment is no longer attached, since the UI calls below need its
            // activity and context.
            if (getActivity() == null) return;
            ((WorkorderCreateActivity)getActivity()).showProgress(false);
            if (success) {
                if(page == 0 && action.equals("initial")){
                    serviceList = serviceResponse.getRecords();
                    setServiceSpinner();
                    typeList = typeResponse.getRecords();
                    setTypeSpinner();
                }
                if(page==1){
                    if(action.equals("initial")){
                        setupPrioritySpinner();
                    }
                    if(action.equals("getAsgGroup")){
                        asgList = asgGroupResponse.getRecords();
                        setAsggroupSpinner();
                    }
                    if(action.equals("getResponsible")){
                        setupResponsibleSpinner();
                    }
                    if(action.equals("searchSpace")){
                        // Rebuilds suggestions from the names in spaceList, then refilters them
                        // with the current text so the dropdown matches what is typed.
                        adapter.clear();
                        if(spaceList != null && spaceList[1] != null){
                            for(int i=0; i<spaceList[1].length;i++){
                                Log.v("adapterr", spaceList[1][i]);
                                adapter.add(spaceList[1][i]);
                                adapter.notifyDataSetChanged();
                            }
                            adapter.getFilter().filter(textView.getText().toString(), null);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    if(action.equals("getCmdbBySpace")){
                        cmdbList = cmdbResponse.getRecords();
                        setCmdbSpinner();
                    }
                }

            } else {
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onCancelled() {
            mAsyncTask = null;
            ((WorkorderCreateActivity)getActivity()).showProgress(false);
        }
    }

    /**
     * Returns true at once below API 23, where permissions are granted at install. Otherwise, when
     * the camera permission is missing, it requests it with code 1 and returns false, so the
     * triggering tap has to be repeated once the permission is granted.
     */
    public boolean isCameraPermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (getActivity().checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 1);
                return false;
            }
        }
        else {
            return true;
        }
    }

    /**
     * Same pattern for reading external storage, also using request code 1.
     */
    public boolean isReadPermissionGranted() {
        if(Build.VERSION.SDK_INT>=23) {
            if (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else { return true; }
    }



}
