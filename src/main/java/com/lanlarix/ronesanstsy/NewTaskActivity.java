/*
 * Lets the user file a new issue: pick a contract and a space from two spinners filled by the web
 * service, write a description, and attach camera photos, one held-to-record voice note and picked
 * documents. The flow runs in a fixed order: contracts load when the screen opens, choosing a
 * contract loads its spaces, and a typed or scanned 14-character asset code can fetch a
 * configuration that preselects both. On submit, each attachment is uploaded through the tus
 * client, and the returned file IDs are sent with the form fields in one multipart create request.
 * Every web call goes through NewTaskAsyncTask, chosen by a method string, and it reads and writes
 * the activity's fields as shared state.
 */
package com.lanlarix.ronesanstsy;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.lanlarix.ronesanstsy.adapter.ImageDocumentListAdapter;
import com.lanlarix.ronesanstsy.adapter.MainAdapterSliderImage;
import com.lanlarix.ronesanstsy.model.CfgModel;
import com.lanlarix.ronesanstsy.model.ITusUploadComplete;
import com.lanlarix.ronesanstsy.model.ImageandDocumentComplete;
import com.lanlarix.ronesanstsy.model.MainModelSliderImage;
import com.lanlarix.ronesanstsy.model.Space;
import com.lanlarix.ronesanstsy.model.SpinnerItem;
import com.lanlarix.ronesanstsy.model.WDResponse;
import com.lanlarix.ronesanstsy.util.HFMUtil;
import com.lanlarix.ronesanstsy.util.MultipartUtility;
import com.lanlarix.ronesanstsy.util.PreferencesUtil;

import io.tus.android.client.TusAndroidUpload;
import io.tus.android.client.TusPreferencesURLStore;
import io.tus.java.client.TusClient;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class NewTaskActivity extends BaseActivity implements ITusUploadComplete {

    /**
     * Replaced by a fresh task for each request, because an AsyncTask instance can be executed
     * only once.
     */
    NewTaskAsyncTask newTaskAsyncTask;
    SmartMaterialSpinner dropdownServices;
    SmartMaterialSpinner contractServices;
    /**
     * Display names backing spinnerAdapter; index i here matches index i in spaces.
     */
    ArrayList<String> items = new ArrayList<String>();
    /**
     * Display names backing spinnerContract; index i here matches index i in contract.
     */
    ArrayList<String> contractItems = new ArrayList<String>();
    ArrayAdapter<String> spinnerAdapter;
    ArrayAdapter<String> spinnerContract;
    Button searchBarcode;
    EditText device;
    LinearLayout lyt;
    ImageButton barcodeBtn, btn_filePicker, btnCaptureImage, btnRecord, btnPlay, btnDelete;
    FrameLayout frame_loading;
    /**
     * Spaces returned by the last "spaces" request, in the same order as items, so a spinner
     * position maps straight to a space code.
     */
    List<Space> spaces;
    RecyclerView imageRecyc, documentRcyc;
    EditText issueDescView;
    /**
     * Used both as a permission request code and as the activity request code for the file picker,
     * so onRequestPermissionsResult and onActivityResult each branch on it.
     */
    private final static int FILE_READ_REQUEST_PERMISSION_CODE = 1000;
    private final static int FILE_WRITE_REQUEST_PERMISSIN_CODE = 1001;
    private final static int MY_CAMERA_REQUEST_CODE = 1002;
    /**
     * Equal to the ZXing integrator's request code, so the scan result arrives in onActivityResult
     * under this case.
     */
    private final static int BARCODE_NEW_ISSUE = IntentIntegrator.REQUEST_CODE;
    private String fileName;
    /**
     * Contracts from the "contract" request, index-aligned with contractItems.
     */
    List<SpinnerItem> contract;
    ImageDocumentListAdapter completeDocumentListAdapter;
    ArrayList<ImageandDocumentComplete> documentArrayList;
    MainAdapterSliderImage mainAdapterSliderImage;
    ArrayList<MainModelSliderImage> mainModelSliderImages;
    Button createIssueBtn;
    MediaRecorder mediaRecorder;
    /**
     * Absolute path of the current voice recording, used by the recorder and the player; an empty
     * value means there is no recording.
     */
    String pathSave = "";
    String selectedSpace = "";
    MediaPlayer mediaPlayer;
    Chronometer chronometer;
    boolean isPlaying = false;
    TextView mediaRcrdTxt;
    /**
     * Name of the photo file the camera is asked to write, kept so onActivityResult can find the
     * same file again.
     */
    private String fileNamePhoto = "";
    String selectedContract = "";
    /**
     * File IDs returned by the uploads, sent as repeated "files[]" form fields in the create
     * request.
     */
    List<String> fileReq;
    CfgModel cfgModel;
    /**
     * Create-issue endpoint with query parameters; sendCreateNewTaskRequest appends the session
     * token just before each submit.
     */
    String urls = "";
    /**
     * Recording file name relative to external storage; setFileListAndUpload attaches audio only
     * when this is non-empty.
     */
    private String fileNameAudio = "";
    private HFMUtil.UploadTask uploadTask;
    /**
     * Set by onCancelled when an upload fails; beginUpload checks it before starting each further
     * upload.
     */
    private boolean hasTusError = false;
    /**
     * Every attachment URI of the current submit; its size is the count that onUploadComplete
     * waits for.
     */
    private List<Uri> listUploadFileUris;
    /**
     * IDs reported so far by finished uploads in the current submit.
     */
    private List<String> listUploadedFileIDs;
    private TusClient tusClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_issue);
        // The layout has to be set before the base class builds its drawer on top of it.
        super.onCreateDrawer(savedInstanceState);

        documentRcyc = findViewById(R.id.recycler_view_document);
        dropdownServices = findViewById(R.id.spinner_list_services);
        contractServices = findViewById(R.id.spinner_list_contract);
        btn_filePicker = findViewById(R.id.btn_filePicker);
        issueDescView = findViewById(R.id.issueDesc);
        createIssueBtn = findViewById(R.id.createIssueBtn);
        btnPlay = findViewById(R.id.btnPlay);
        searchBarcode = findViewById(R.id.searchBarcode);
        btnRecord = findViewById(R.id.btnStartRecord);
        btnDelete = findViewById(R.id.btnDelete);
        device = findViewById(R.id.deviceET);
        barcodeBtn = findViewById(R.id.btnBarcodeScan);
        imageRecyc = findViewById(R.id.recycler_view_image_video);
        btnCaptureImage = findViewById(R.id.captureCam);
        frame_loading = findViewById(R.id.frame_loading_indicator);
        lyt = findViewById(R.id.lyt);
        mediaRcrdTxt = findViewById(R.id.record_start_txt);
        chronometer = findViewById(R.id.chronometer);

        // Builds the fixed part of the request URL, with version, platform, app name and the
        // device's ANDROID_ID as query parameters.
        urls = WebServiceHelper.serviceEndpoint + "?action=createIssue";
        urls += "&version="+WebServiceHelper.versionCode+"&platform=android";
        urls += "&appname=field";
        urls +="&deviceid=" + Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);


        // The attachment lists and adapters are created first, so photo and document results can
        // be added to them from the start.
        setAdapter();

        // Contracts load first, with the form hidden behind the loading frame until onPostExecute
        // shows it again.
        newTaskAsyncTask = new NewTaskAsyncTask("contract");
        frame_loading.setVisibility(View.VISIBLE);
        lyt.setVisibility(View.GONE);
        newTaskAsyncTask.execute((Void) null);
        // The space spinner stays disabled until a contract has been chosen (the "spaces"
        // pre-execute enables it) or a configuration has been loaded.
        dropdownServices.setEnabled(false);
        dropdownServices.setClickable(false);

        requestPermissions();
        // init button click listener
        buttonClickListener();

        fileReq = new ArrayList<>();

        // bar code listener
        barcodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isCameraPermissionGranted asks for the permission when it is missing, so the
                // first tap may only show the prompt and the user taps again to scan.
                if (isCameraPermissionGranted()) {
                    IntentIntegrator integrator = new IntentIntegrator(NewTaskActivity.this);
                    integrator.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES); //1D barcodes
                    integrator.setPrompt(getApplication().getResources().getString(R.string.read_barcod));
                    integrator.setResultDisplayDuration(0);
                    integrator.setWide();  // Wide scanning rectangle, may work better for 1D barcodes
                    integrator.setCameraId(0);  // use a specific camera of the device
                    integrator.initiateScan();
                }
            }
        });

        // Barkoda yaz butonu click listener
        searchBarcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an entry of exactly 14 characters starts the configuration lookup; for
                // example, a 13-character code shows the toast instead.
                if (!device.getText().toString().isEmpty() && device.getText().toString().length() == 14) {
                    newTaskAsyncTask = new NewTaskAsyncTask("getCfg");
                    frame_loading.setVisibility(View.VISIBLE);
                    lyt.setVisibility(View.GONE);
                    newTaskAsyncTask.execute((Void) null);
                } else {
                    HFMUtil.toastMessage("Varlık alanını doldurunuz!", NewTaskActivity.this);
                }
            }
        });

        initializeTusUploader();

    }

    /**
     * Wires every button and both spinners; it runs once, from onCreate, after setAdapter.
     */
    private void buttonClickListener() {

        //File picker listener
        btn_filePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent filePicker = new Intent(Intent.ACTION_GET_CONTENT);
                filePicker.setType("*/*");

                String[] mimeTypes = {"application/pdf", "application/xsl", "application/word", "*/pdf", "*/word"};
                filePicker.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);

                // When read permission is missing, only the request is made; granting it does not
                // open the picker, so the user has to tap again.
                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, FILE_READ_REQUEST_PERMISSION_CODE);
                } else {
                    startActivityForResult(filePicker, FILE_READ_REQUEST_PERMISSION_CODE);
                }
            }
        });

        //Create image listener
        btnCaptureImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentCap = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_CAMERA_REQUEST_CODE);
                } else {
                    // The same capture setup is repeated in onRequestPermissionsResult, so the
                    // camera opens right after the permission is granted.
                    fileNamePhoto = HFMUtil.generateFileName(getApplicationContext(), "ronesans.jpg");
                    File file = new File(Environment.getExternalStorageDirectory(), fileNamePhoto);
                    // The camera app gets a content URI from this app's FileProvider, along with
                    // read and write grants, so it can write the full image into the named file.
                    Uri imageUri = FileProvider.getUriForFile(NewTaskActivity.this, getPackageName() + ".provider", file);
                    intentCap.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    intentCap.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intentCap.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    grantUriPermission(getPackageName(), imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivityForResult(intentCap, MY_CAMERA_REQUEST_CODE);
                }

            }
        });

        //RecordAudio listener
        btnRecord.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Without storage and microphone permission, the touch only asks for them and
                // returns false.
                if (checkPermissionFromDevice()) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            btnRecord.setImageResource(R.drawable.ic_clickmicrophone);
                            mediaRcrdTxt.setVisibility(View.VISIBLE);
                            chronometer.setVisibility(View.VISIBLE);
                            recordVoice();
                            // Returning true for ACTION_DOWN makes the view go on delivering
                            // events for this gesture, so the matching ACTION_UP reaches this
                            // listener and stops the recording.
                            return true;
                        // Releasing the finger stops the recording; the chronometer stays visible
                        // and shows the final length.
                        case MotionEvent.ACTION_UP:
                            btnRecord.setImageResource(R.drawable.ic_microphone);
                            stopVoice();
                            mediaRcrdTxt.setVisibility(View.GONE);
                            chronometer.setVisibility(View.VISIBLE);
                    }
                } else {
                    requestPermissions();
                }
                return false;
            }
        });

        //Play recording listener
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap toggles between starting and stopping playback; see playerVoice.
                playerVoice();
            }
        });

        //DeleteRecording listener
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // Only the references and controls are reset; see recordDelete.
            recordDelete();
            }
        });

        //Services list item click listener
        spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
        // The adapter holds the items list itself, so refilling items and calling
        // notifyDataSetChanged refreshes the spinner.
        dropdownServices.setAdapter(spinnerAdapter);
        dropdownServices.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // A negative position clears the choice; any other position reads the code from
                // spaces at the same index.
                selectedSpace = position < 0 ? "" : spaces.get(position).getCode();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //Contract list item click listener
        spinnerContract = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, contractItems);
        contractServices.setAdapter(spinnerContract);
        contractServices.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Each contract choice stores its code and reloads the spaces for that contract,
                // hiding the form while the request runs.
                selectedContract = contract.get(position).getCode();
                newTaskAsyncTask = new NewTaskAsyncTask("spaces");
                frame_loading.setVisibility(View.VISIBLE);
                lyt.setVisibility(View.GONE);
                newTaskAsyncTask.execute((Void) null);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        createIssueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation happens first, then the uploads, then the create request.
                createIssueAndUploadFiles();
            }
        });
    }

    private void createIssueAndUploadFiles() {
        String issDes = issueDescView.getText().toString();
        // All three values (space, description and contract) must be non-empty before anything is
        // uploaded.
        if (selectedSpace.equals("") || issDes.equals("") || selectedContract.equals("")) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            // An empty space shows the space message; any other gap, including an empty contract,
            // shows the description message.
            String errorTxt = selectedSpace.equals("") ? "Alan seçmeniz gerekmektedir" : "Açıklama alanına giriş yapınız.";
            dialogBuilder.setMessage(errorTxt)
                    .setCancelable(false).setPositiveButton("Tamam", null);
            final AlertDialog alert = dialogBuilder.create();
            alert.show();
            // The dialog's buttons exist only after show(), so the colour and the dismiss-only
            // click handler are applied after it.
            Button buttonbackground = alert.getButton(DialogInterface.BUTTON_POSITIVE);
            buttonbackground.setTextColor(getApplication().getResources().getColor(R.color.colorPrimary));
            buttonbackground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alert.dismiss();
                }
            });
        } else {
            // Reached only when space, description and contract are all set.
            setFileListAndUpload();
        }
    }

    /**
     * Creates the horizontal photo list and the document list; setFileListAndUpload later reads
     * both backing lists to build the upload set.
     */
    private void setAdapter() {
        //Kamera listesi adaptor
        mainModelSliderImages = new ArrayList<>();
        LinearLayoutManager linearLayoutManagerHorizontal = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        imageRecyc.setLayoutManager(linearLayoutManagerHorizontal);
        imageRecyc.setItemAnimator(new DefaultItemAnimator());
        mainAdapterSliderImage = new MainAdapterSliderImage(this, mainModelSliderImages);
        mainAdapterSliderImage.setOnItemClickListener(new TspClickListener() {
            @Override
            public void deleteClick(int position) {
                // Deleting a photo removes it from the list that uploads are built from, so it
                // will not be uploaded.
                mainModelSliderImages.remove(position);
                mainAdapterSliderImage.notifyItemRemoved(position);
            }

            @Override
            public void downloadClick(int position) {

            }

            @Override
            public void onItemClick(int position) {

            }
        });
        imageRecyc.setAdapter(mainAdapterSliderImage);

        //Döküman listesi adaptör
        documentArrayList = new ArrayList<>();
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        documentRcyc.setLayoutManager(horizontalLayoutManager);
        documentRcyc.setItemAnimator(new DefaultItemAnimator());
        completeDocumentListAdapter = new ImageDocumentListAdapter(this, documentArrayList);
        completeDocumentListAdapter.setOnItemClickListener(new TspClickListener() {
            @Override
            public void deleteClick(int position) {
                documentArrayList.remove(position);
                // The document strip hides once its last entry is removed; adding a document in
                // onActivityResult shows it again.
                if (documentArrayList.isEmpty()){
                    documentRcyc.setVisibility(View.GONE);
                }
                completeDocumentListAdapter.notifyItemRemoved(position);

            }

            @Override
            public void downloadClick(int position) {

            }

            @Override
            public void onItemClick(int position) {

            }
        });
        documentRcyc.setAdapter(completeDocumentListAdapter);
    }

    //Discard recording
    private void recordDelete() {
        // Clearing both names makes setFileListAndUpload leave out the audio and makes stopVoice's
        // visibility checks treat the note as absent.
        pathSave = "";
        fileNameAudio = "";
        btnDelete.setVisibility(View.GONE);
        btnPlay.setVisibility(View.GONE);
        chronometer.setVisibility(View.GONE);
        // The base is reset so the timer reads zero the next time it is shown.
        chronometer.setBase(SystemClock.elapsedRealtime());
    }
    //Play recording
    private void playerVoice() {
        // isPlaying decides the action: true stops and frees the player, false builds a new one
        // for pathSave.
        if (isPlaying) {
            btnPlay.setImageResource(R.drawable.ic_play);
            if (mediaPlayer != null) { mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            HFMUtil.toastMessage("Durduruldu...", NewTaskActivity.this);
            btnDelete.setEnabled(true);
        } else {
            btnPlay.setImageResource(R.drawable.ic_stop);
        mediaPlayer = new MediaPlayer();
        // When playback ends by itself, this listener frees the player and flips isPlaying back,
        // so the next tap starts playback again.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                btnDelete.setEnabled(true);
                btnPlay.setImageResource(R.drawable.ic_play);
                mp.release();
                isPlaying = !isPlaying;
            }
        });
        try {
            mediaPlayer.setDataSource(pathSave);
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            // On a load failure the method returns before the final toggle, so isPlaying stays
            // false.
            mediaPlayer.release();
            btnPlay.setImageResource(R.drawable.ic_play);
            HFMUtil.toastMessage("Kayıt oynatılamadı!", NewTaskActivity.this);
            return;
        }
        mediaPlayer.start();
        HFMUtil.toastMessage("Oynatılıyor...", NewTaskActivity.this);
        // Delete is disabled while audio plays and enabled again on stop or completion.
        btnDelete.setEnabled(false);
        }
        // The toggle runs after both a successful start and a manual stop.
        isPlaying = !isPlaying;

    }

    //Stop recording
    private void stopVoice() {
        chronometer.stop();
        // The recorder is copied to a final local, so the delayed stop acts on this instance even
        // if a new press has already put a fresh recorder in mediaRecorder.
        final MediaRecorder recorder = mediaRecorder;
        new Handler().postDelayed(new java.lang.Runnable() {
            @Override
            public void run() {
                try {
                    // The recorder keeps capturing for one second after the finger lifts and is
                    // then stopped; MediaRecorder.stop throws a RuntimeException when no usable
                    // data was recorded, and finally still releases it.
                    recorder.stop();
                } catch (RuntimeException stopException) {
                    Log.d("record", "Kayit durdurulma işleminde hata oluştu!");
                } finally {
                    recorder.release();
                }
            }
        }, 1000);

        // Play and delete appear only when a recording name exists; recordVoice clears the name if
        // the recorder failed to start.
        btnPlay.setVisibility(fileNameAudio.isEmpty() ? View.GONE : View.VISIBLE);
        btnDelete.setVisibility(fileNameAudio.isEmpty() ? View.GONE : View.VISIBLE);
        btnPlay.setEnabled(true);
        btnRecord.setEnabled(true);
    }
    //Start recording
    private void recordVoice() {

        // A new file name is made for each press, so a new recording becomes the current one in
        // fileNameAudio and pathSave.
        fileNameAudio = HFMUtil.generateFileName(NewTaskActivity.this, "_audio_record.mp3");
        pathSave = Environment.getExternalStorageDirectory() + "/" + fileNameAudio;
        // The recorder has to be configured with pathSave before prepare, so pathSave is set
        // first.
        setupMediaRecorder();

        try {
            // The chronometer base is reset to now before it starts, so it counts the length of
            // this recording from zero.
            chronometer.setBase(SystemClock.elapsedRealtime());
            mediaRecorder.prepare();
            mediaRecorder.start();
            chronometer.start();
        } catch (IOException e) {
            e.printStackTrace();
            // A failed start clears the name, so stopVoice keeps the play and delete buttons
            // hidden.
            fileNameAudio = "";
            HFMUtil.toastMessage("Ses kaydı başlatılamadı!", NewTaskActivity.this);
        }
        btnPlay.setEnabled(false);

    }

    private void setupMediaRecorder() {
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // MediaRecorder requires the output format before the output file and encoder are set, and
        // this call order follows that.
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
        mediaRecorder.setOutputFile(pathSave);
        //write ses çıktıları burada atanıyor
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // 44100 samples per second.
        mediaRecorder.setAudioSamplingRate(44100);
    }

    private void requestPermissions() {
        // Both permissions are requested together when either one is missing, under the file-read
        // code, so a denial there shows the file-selection toast.
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, FILE_READ_REQUEST_PERMISSION_CODE);
    }

    //Kamera izni için gerekli fonksiyon
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Once camera permission is granted, the capture starts at once, with the same file
            // and URI setup as the capture button.
            case MY_CAMERA_REQUEST_CODE:
                // grantResults[0] is read without a length check in this case and in the write
                // case, unlike the read case below.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    HFMUtil.toastMessage("Fotograf çekebilmeniz için izin vermeniz gerekmektedir.", this);
                } else {
                    Intent iCam = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    fileNamePhoto = HFMUtil.generateFileName(NewTaskActivity.this, "ronesans.jpg");
                    File file = new File(Environment.getExternalStorageDirectory(), fileNamePhoto);
                    Uri imageUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
                    iCam.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    iCam.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    iCam.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    grantUriPermission(getPackageName(), imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivityForResult(iCam, MY_CAMERA_REQUEST_CODE);
                }
                break;

            case FILE_WRITE_REQUEST_PERMISSIN_CODE:
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    HFMUtil.toastMessage("Dosya kaydetmek için izin vermeniz gerekmektedir.", this);
                }
                break;

            case FILE_READ_REQUEST_PERMISSION_CODE:
                // Anything but a non-empty result whose first entry is granted counts as a denial.
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    HFMUtil.toastMessage("Dosya seçmek için  izin vermeniz gerekmektedir.", this);
                }
                break;
            default:
                break;
        }
    }

    private boolean checkPermissionFromDevice() {
        // Recording needs both storage (for the file in external storage) and the microphone.
        int write_external_storage_result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int record_audio_result = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        return write_external_storage_result == PackageManager.PERMISSION_GRANTED && record_audio_result == PackageManager.PERMISSION_GRANTED;
    }


    @Override
    public boolean isCameraPermissionGranted() {
        // From API 23, permissions are granted at run time and have to be checked each time.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {

                // This request uses code 1, which onRequestPermissionsResult handles only in its
                // default branch, so nothing follows a grant until the scan button is tapped
                // again.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case FILE_READ_REQUEST_PERMISSION_CODE:
                if (resultCode == RESULT_OK) {

                    // The picker result carries the chosen document's URI, and the display name
                    // and Base64 content are both read from it.
                    Uri fileUri = data.getData();
                    fileName = HFMUtil.fileName(this, fileUri);
                    String fileBase64 = HFMUtil.filetoStringConverter(this, data.getData());
                    // keep only the last 10 characters of the name
                    String fileNameToCut = fileName.substring(Math.max(0, fileName.length() - 10), fileName.length());
                    // For example, a name like "quarterly-report.pdf" (20 characters) is shown as
                    // "report.pdf"; names of ten characters or fewer are kept whole.
                    ImageandDocumentComplete newImg = new ImageandDocumentComplete(fileNameToCut, fileBase64, fileUri);
                    documentArrayList.add(newImg);
                    documentRcyc.setVisibility(View.VISIBLE);
                    completeDocumentListAdapter.notifyDataSetChanged();
                }
                break;

            case MY_CAMERA_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // fileNamePhoto still names the file given to the camera, and the file
                    // returned by HFMUtil.changeBitmapFile is what gets listed and later uploaded.
                    File file = new File(Environment.getExternalStorageDirectory(), fileNamePhoto);
                    File newResizedFile = HFMUtil.changeBitmapFile(file);
                    Uri imageUri = FileProvider.getUriForFile(NewTaskActivity.this, getPackageName() + ".provider", newResizedFile);

                    Bitmap bitmap = null;
                    try {
                        // If decoding fails, bitmap stays null and the entry is still added with
                        // its URI and file.
                        bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    MainModelSliderImage modelSliderImage = new MainModelSliderImage(bitmap, "photo", imageUri, newResizedFile);
                    mainModelSliderImages.add(modelSliderImage);
                    mainAdapterSliderImage.notifyDataSetChanged();
                }
                break;
            case BARCODE_NEW_ISSUE:
                // parseActivityResult turns the scanner's result into an IntentResult, and its
                // contents are written into the asset field; pressing the search button then loads
                // the configuration.
                IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                if (result != null) {
                    String barcode_result = result.getContents();
                    device.setText(barcode_result);
                }
                break;
        }
    }

    private void initializeTusUploader() {
        try {
            tusClient = new TusClient();
            // The creation URL comes from preferences under "tusFileUpload", with a built-in
            // default when none is stored.
            String tusUploadCreationURL = PreferencesUtil.getInstance(this).getString("tusFileUpload", "http://tus.example:1080/files");
            tusClient.setUploadCreationURL(new URL(tusUploadCreationURL));
            // The tus URL store keeps upload URLs in the app preferences, so an interrupted upload
            // of the same file can resume instead of starting again.
            tusClient.enableResuming(new TusPreferencesURLStore(PreferencesUtil.getInstance(this).getPreferences()));
        } catch (MalformedURLException e) {
            // With a malformed URL, the client keeps no creation URL and only the exception
            // message is shown.
            HFMUtil.toastMessage(e.getMessage(), this);
        }
    }

    private void setFileListAndUpload() {
        // The URI list is rebuilt on every submit in a fixed order: photos, then the voice
        // recording, then documents.
        listUploadFileUris = new ArrayList<Uri>();
        fileReq.clear();
        if (!mainModelSliderImages.isEmpty()) {
            for (MainModelSliderImage model : mainModelSliderImages) {
                System.out.println("UPLOAD EDILECEK RESIM DOSYASI " + model.getUri());
                listUploadFileUris.add(model.getUri());
            }
        }

        if (!this.fileNameAudio.isEmpty()) {
            File file = new File(Environment.getExternalStorageDirectory(), this.fileNameAudio);
            System.out.println("UPLOAD EDILECEK SES DOSYASI " + file.getAbsolutePath());
            // The provider authority is written out here, while the capture code builds it from
            // getPackageName() plus ".provider".
            Uri path = FileProvider.getUriForFile(getApplicationContext(), "com.lanlarix.ronesanstsy.provider", file);
            listUploadFileUris.add(path);
        }

        if (!documentArrayList.isEmpty()) {
            for (ImageandDocumentComplete docs : documentArrayList) {
                System.out.println("UPLOAD EDILECEK FILE DOSYASI " + docs.getUri());
                listUploadFileUris.add(docs.getUri());
            }
        }
        // With no attachments, the issue is created at once; otherwise creation waits for
        // onUploadComplete to collect every file ID.
        if (listUploadFileUris.isEmpty()) sendCreateNewTaskRequest(); else beginUpload();

    }

    private void beginUpload() {
        try {
            // The ID list and the error flag are reset so counts from an earlier submit do not
            // carry over.
            listUploadedFileIDs = new ArrayList<String>();
            hasTusError = false;
            System.out.println("URIS ----- " + listUploadFileUris);
            for (Uri fileUri : listUploadFileUris) {
                // Once onCancelled has set hasTusError, no further uploads are started for the
                // remaining URIs.
                if (!this.hasTusError) {

                    System.out.println("********* File will be uploaded " + fileUri);
                    TusAndroidUpload upload = new TusAndroidUpload(fileUri, this);
                    // Each upload gets its own task, which reports back through this activity's
                    // ITusUploadComplete callbacks; the field keeps only the last one.
                    uploadTask = new HFMUtil.UploadTask(this, tusClient, upload);
                    uploadTask.execute();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            HFMUtil.toastMessage(e.getMessage(), this);
        }
    }

    @Override
    public void onUploadComplete(final String fileId) {
        frame_loading.setVisibility(View.GONE);
        System.out.println("FILEID ************************* " + fileId);
        // Only non-empty IDs count, so the request is sent only when every URI has produced one;
        // for example, with two photos and one recording the third valid ID triggers it.
        if (!HFMUtil.isNullOrEmpty(fileId)) {
            listUploadedFileIDs.add(fileId);

            if (this.listUploadedFileIDs.size() == this.listUploadFileUris.size()) {
                fileReq = new ArrayList<String>();
                // The collected IDs are copied into a fresh fileReq, which the "newIssue" task
                // sends as "files[]" fields.
                for (String uploadedFileId : this.listUploadedFileIDs) {
                    fileReq.add(uploadedFileId);
                }
                sendCreateNewTaskRequest();
            }
        }
    }

    private void sendCreateNewTaskRequest() {
        String token = PreferencesUtil.getInstance(getApplicationContext()).getString("token", "");
        // Everything from an earlier "&token=" on is cut off before the current token is added, so
        // repeated submits never pile up tokens; for example, "…&appname=field&token=old" becomes
        // "…&appname=field&token=new".
        urls = urls.split("&token=")[0] + "&token=" + token;
        newTaskAsyncTask = new NewTaskAsyncTask("newIssue");
        frame_loading.setVisibility(View.VISIBLE);
        lyt.setVisibility(View.GONE);
        newTaskAsyncTask.execute((Void) null);
    }

    @Override
    public void onPreUpload() {
        // Called as an upload starts; onUploadComplete and onCancelled hide the loading frame
        // again.
        frame_loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCancelled(final Exception e) {
        frame_loading.setVisibility(View.GONE);
        if (e != null) {
            // A failure sets hasTusError, so beginUpload starts no more uploads; IDs already
            // collected stay in the list.
            HFMUtil.toastMessage(e.getMessage(), this);
            hasTusError = true;
            e.printStackTrace();
        }
    }

    @Override
    public void onProgressUpdate(final Long... values) {
        // The same toast is shown for every progress report; the values are not read.
        HFMUtil.toastMessage("Dosyalar yükleniyor...", this);
    }

    @Override
    public void onBackPressed() {
        // Back always goes to XlistsActivity, and finish removes this screen from the back stack.
        Intent intent = new Intent(this, XlistsActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Carries out the activity's four web calls; method picks one, and only that call's response
     * field is filled for onPostExecute to read.
     */
    public class NewTaskAsyncTask extends AsyncTask<Void, Void, Boolean> {

        WDResponse<Space> wdResponse;
        String method;
        WDResponse<CfgModel> cfgResponse;
        WDResponse<SpinnerItem> contractResponse;
        WDResponse<Boolean> responses;
        /**
         * Valid methods are "spaces", "getCfg", "contract" and "newIssue"; any other value makes
         * no request and only shows the form again.
         */
        public NewTaskAsyncTask(String method) {
            this.method = method;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before a spaces load: it empties the old names and enables the
            // space spinner.
            if (method.equals("spaces")) {
                items.clear();
                dropdownServices.clearSelection();
                dropdownServices.setEnabled(true);
                dropdownServices.setClickable(true);
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            WebServiceHelper webServiceHelper = new WebServiceHelper(NewTaskActivity.this);
            switch (method) {
                case "spaces":
                    // Spaces are fetched for the contract code chosen at the time the task runs.
                    wdResponse = webServiceHelper.getUserSpaces(selectedContract);
                    break;
                case "getCfg":
                    cfgResponse = webServiceHelper.getCfg(device.getText().toString());
                    break;
                case "contract":
                    // The contract names are emptied here, before the contract request, and
                    // onPostExecute refills them.
                    contractItems.clear();
                    contractResponse = webServiceHelper.getUserContracts();
                    break;
                case "newIssue":
                    try {
                        // The create request is a multipart form posted to urls, which already
                        // holds the token.
                        MultipartUtility multipart = new MultipartUtility(urls, "utf-8");
                        multipart.addFormField("contractCode", selectedContract);
                        multipart.addFormField("space", selectedSpace);
                        multipart.addFormField("description", issueDescView.getText().toString());
                        if (!fileReq.isEmpty()) {
                            // Each uploaded file ID goes in as a separate "files[]" field.
                            for (String strFile : fileReq)
                                multipart.addFormField("files[]", strFile);
                        }

                        List<String> responseST = multipart.finish();
                        // Only the first line returned by the request is parsed into the response.
                        responses = new WebServiceHelper(NewTaskActivity.this).doResponseAction(responseST.get(0), Boolean.class);
                    } catch (IOException e) {
                        // Connection failures become a failed response carrying status 406 and the
                        // exception message, so onPostExecute handles them like any other failure.
                        responses = WDResponse.createFailResponse(406, "Sunucuya bağlanılamadı: " + e.getMessage(), Boolean.class);
                    }
                    break;
            }
            // The result is always true; onPostExecute branches on the response's own success flag
            // instead.
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            frame_loading.setVisibility(View.GONE);
            lyt.setVisibility(View.VISIBLE);

            switch (method) {
                case "spaces":
                    if (wdResponse.isSuccess()) {
                        // An empty record list is swapped for a new empty list before the names
                        // are added to items.
                        spaces = wdResponse.getRecords().isEmpty() ? new ArrayList<>() : wdResponse.getRecords();
                        for (int i = 0; i < spaces.size(); i++) {
                            String loc = spaces.get(i).getName() != null ? spaces.get(i).getName() : "";
                            items.add(loc);
                        }
                        spinnerAdapter.notifyDataSetChanged();
                        for (int i = 0; i < spaces.size(); i++) {
                            // When a loaded configuration names a space, the spinner selects the
                            // space with that code; if several match, the last one is kept.
                            if (cfgModel != null && cfgModel.getSpaceCode() != null ) {
                                if (spaces.get(i).getCode().equals(cfgModel.getSpaceCode())) {
                                    dropdownServices.setSelection(i);
                                }
                            }
                        }
                        // Math.max guards against position -1 when nothing is selected, so the
                        // first space is used; for example, with three spaces and no selection,
                        // selectedSpace becomes the first space's code.
                        selectedSpace = spaces.isEmpty() ? "" : spaces.get(Math.max(dropdownServices.getSelectedItemPosition(), 0)).getCode();
                    } else {
                        Toast.makeText(NewTaskActivity.this, wdResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "getCfg":
                    if (cfgResponse.isSuccess()) {
                        // Only the first configuration record is used.
                        cfgModel = cfgResponse.getRecords().get(0);
                        // A configuration enables the space spinner even before any contract has
                        // been chosen.
                        dropdownServices.setEnabled(true);
                        dropdownServices.setClickable(true);
                        for (int i = 0; i < contract.size(); i++) {
                            if (contract.get(i).getCode().equals(cfgModel.getContractCode())) {
                                if (contract.get(i).getCode().equals(selectedContract)) { // unchanged: no reload by the listener
                                    newTaskAsyncTask = new NewTaskAsyncTask("spaces");
                                    newTaskAsyncTask.execute((Void) null);
                                }
                                // The contract whose code matches the configuration is selected,
                                // and its code is stored in selectedContract.
                                contractServices.setSelection(i);
                                selectedContract = contract.get(i).getCode();
                            }
                        }
                    } else {
                        HFMUtil.toastMessage(cfgResponse.getMessage(), NewTaskActivity.this);
                    }
                    break;
                case "contract":
                    if (contractResponse.isSuccess()) {
                        // The contract list is kept for position lookups in the contract spinner's
                        // listener.
                        contract = contractResponse.getRecords();
                        for (int i = 0; i < contract.size(); i++) {
                            String loc = contract.get(i).getName() != null ? contract.get(i).getName() : "";
                            contractItems.add(loc);
                        }
                        spinnerContract.notifyDataSetChanged();
                    } else {
                        Toast.makeText(NewTaskActivity.this, contractResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "newIssue":
                    if (responses.isSuccess()) {
                        // The returned code is shown as the new issue's number in the confirmation
                        // message.
                        String titleIssue = responses.getCode();
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(NewTaskActivity.this);
                        dialogBuilder.setMessage(titleIssue + " nolu talebiniz başarıyla oluşturuldu.")
                                .setCancelable(false).setPositiveButton("Tamam", null);
                        final AlertDialog alertM = dialogBuilder.create();
                        alertM.show();
                        Button buttonbackgroundM = alertM.getButton(DialogInterface.BUTTON_POSITIVE);
                        buttonbackgroundM.setTextColor(getApplication().getResources().getColor(R.color.colorPrimary));
                        buttonbackgroundM.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Confirming the success dialog leaves the screen for
                                // XlistsActivity.
                                alertM.dismiss();
                                Intent intent = new Intent(NewTaskActivity.this, XlistsActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                    } else {
                        Toast.makeText(NewTaskActivity.this, responses.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }

        @Override
        protected void onCancelled() {
            // Drops the reference and shows the form again, so a cancelled request does not leave
            // the loading frame up.
            newTaskAsyncTask = null;
            frame_loading.setVisibility(View.GONE);
            lyt.setVisibility(View.VISIBLE);
        }
    }
}
