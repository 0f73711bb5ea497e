/*
 * Shows one issue's details on a three-page pager and lets the user act on it through a floating
 * action menu. On start it reads the issue codes from the launching intent and runs
 * GetIssueDetailTask, which fetches the issue, its activities, its attachments and its allowed
 * operations; that task's onPostExecute then builds the pager fragments and shows only the menu
 * buttons whose labels appear among the allowed operations. Each menu action opens a dialog whose
 * confirm step runs an IssueOperationsTask. Activity and attachment requests first upload their
 * pictures through the Tus client and are sent once the count of returned file IDs matches the
 * count of pictures. A successful operation relaunches the activity to reload the data.
 */
package com.lanlarix.ronesanstsy;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.lanlarix.ronesanstsy.adapter.ViewPagerAdapter;
import com.lanlarix.ronesanstsy.model.ActivityType;
import com.lanlarix.ronesanstsy.model.Issue;
import com.lanlarix.ronesanstsy.model.IssueActivity;
import com.lanlarix.ronesanstsy.model.IssueAttachment;
import com.lanlarix.ronesanstsy.model.MainModelSliderImage;
import com.lanlarix.ronesanstsy.model.Sla;
import com.lanlarix.ronesanstsy.model.WDResponse;
import com.lanlarix.ronesanstsy.model.XDropBoxModel;
import com.lanlarix.ronesanstsy.util.HFMUtil;
import com.lanlarix.ronesanstsy.util.PreferencesUtil;

import io.tus.android.client.TusAndroidUpload;
import io.tus.android.client.TusPreferencesURLStore;
import io.tus.java.client.TusClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Many fields are shared between the dialog builders, the result callbacks and the async tasks.
 * The tasks read form views in onPreExecute, so a dialog must have been built before its task
 * runs.
 */
public class IssueDetailActivity extends BaseActivity {
    public String mIssueCode; //get from intent
    /**
     * Shown as the screen title; mIssueCode is the key passed to every web-service call.
     */
    public String mIssueRelatedCode;
    /**
     * Passed, together with mContractName, to the summary fragment in its arguments bundle.
     */
    public String mSpaceName;
    public String mContractName;

    //UI elements
    BottomNavigationView bottomNavigationView;

    private ViewPager viewPager;
    /**
     * Bottom-navigation item last checked by onPageSelected, kept so it can be unchecked when
     * another page is selected; null until the first page change.
     */
    MenuItem prevMenuItem;
    FloatingActionButton mAddAttachments;
    FloatingActionButton mRandevuEkle;
    FloatingActionButton mRandevuIptal;
    FloatingActionButton mYedekParca;
    FloatingActionButton mAddActivity;
    FloatingActionButton mTakeoverIssue;
    FloatingActionButton mChangeCmdb;
    /**
     * Parent of the action buttons; hidden entirely when no operations were loaded.
     */
    FloatingActionMenu menu;
    LinearLayout workorderDetailLL;
    //ileti modal ve aktivite elementleri
    AlertDialog addAttachmentDialog;
    AlertDialog changeCmdbDialog;
    AlertDialog addActivityDialog;
    AlertDialog randevuEkleDialog;
    EditText addActivityDesc;
    EditText addActivityLoc;
    EditText addActivityCfg;
    EditText addAttachmentDesc;
    EditText changeCmdbText;
    EditText randevuEkleDesc;
    TextView randevuEkleError;

    EditText randevuEkleDate;
    EditText randevuEkleTime;
    EditText addAdditionalTime;
    TextView addActivityAlert;
    TextView addActivityError;
    ImageButton btnLocBarcodeScan;
    ImageButton btnCfgBarcodeScan;
    ImageButton btnBarcodeChangeCmdb;
    Spinner addActivityActivity;
    Spinner addActivityAsgGroup;
    AutoCompleteTextView addActivityAssignee;
    View addActivityLocLayout;
    View addActivityCfgLayout;
    Button takePicBtn;
    RelativeLayout picRL;
    ImageView image;
    ImageButton closeIcon;


    //datepicker
    private int mYear, mMonth, mDay, mHour, mMinute;

    //asyncTask 
    GetIssueDetailTask mAsyncTask;
    IssueOperationsTask mOperationsTask; //execute workorder operation add activity etc methods
    /**
     * Task for read-only lookups. There is one reference, replaced each time a lookup starts and
     * cleared in onPostExecute or onCancelled.
     */
    IssueOperationsGetTask mOperationsGetTask;

    //fragments
    IssueSummaryFragment summaryFragment;
    IssueActivitiesFragment activitiesFragment;
    IssueDocumentsFragment documentsFragment;

    /**
     * Loaded issue; null until GetIssueDetailTask succeeds. Menu, pager and fragment setup all
     * read it, so they run only after that task.
     */
    Issue mIssue;

    //Activity types for modal and selected current index
    int currentActTypeIndex = 0;
    /**
     * Spinner positions where 0 means the placeholder or no choice, and validation treats 0 as
     * nothing selected. currentActTypeIndex is one more than the matching index into mActTypes.
     */
    int currentAsgGroupIndex = 0;
    int currentAssigneeIndex = 0;
    /**
     * Activity type last picked in the spinner. It keeps that value when the spinner goes back to
     * the placeholder, which is why validation also checks currentActTypeIndex.
     */
    ActivityType actType;
    List<ActivityType> mActTypes;
    /**
     * Row [0] holds the codes sent to the server and row [1] the labels shown in the widgets, with
     * the same index addressing both. Null until loaded; the group lookup is started only while
     * the groups are null.
     */
    String[][] mLiveSelectAsgGroups = null;
    String[][] mLiveSelectAsgUsers = null;

    //Take Action buttons based on workorder status
    String[] issueOperations;
    /**
     * Document-type records from the docType lookup; they feed docTypeSpinner inside the
     * attachment dialog.
     */
    List<XDropBoxModel> docTypeList;
    Spinner docTypeSpinner;
    LinearLayout btnLL;
    ImageView randImage;
    RelativeLayout imageRL;
    /**
     * Display and server values of the chosen document type. They are set only when a
     * non-placeholder row is picked, and they keep their values from one dialog to the next.
     */
    String docTypeValue = "";
    String docTypeKey = "";
    /**
     * Name of the file the camera writes under external storage; set before each capture and read
     * back in onCaptureImageResult.
     */
    private String fileNamePhoto="";
    /**
     * True when the camera was started from the add-attachment button, so a successful capture
     * opens the attachment dialog; false when it was started from the add-activity dialog.
     */
    private boolean fromAttachment = false;
    private boolean isFixed = false;
    /**
     * Selects the request that sendCreateNewTaskRequest makes after uploading. Only "addActivity"
     * picks the activity request; any other value picks the attachment request.
     */
    String methodName = "";



    //string for which click button event occured, bc activity has 3 -CfgBtn, LocBtn, ChangeCmdb- barcode buttons
    private String whichBtn;
    /**
     * Base64 JPEG of the latest picture. The attachment request is sent only while it is non-null,
     * and the activity dialog's photo rule tests it. It is cleared when the attachment dialog is
     * cancelled or the preview's close button is pressed.
     */
    String base64image;

    /**
     * Client set up once in onCreate with the upload URL taken from preferences, and with resuming
     * backed by those same preferences.
     */
    private TusClient tusClient;
    private HFMUtil.UploadTask uploadTask;
    /**
     * URIs to upload for the current request, and the file IDs returned so far; the request goes
     * out when both lists reach the same size.
     */
    private List<Uri> listUploadFileUris;
    private List<String> listUploadedFileIDs;
    /**
     * Set by onCancelled when an upload reports an exception, and checked by beginUpload before it
     * starts each task.
     */
    private boolean hasTusError = false;
    /**
     * File IDs sent with the add-activity or add-attachment request; an empty list when there was
     * nothing to upload.
     */
    List<String> fileReq;
    /**
     * Pictures captured or picked for the next upload. Each successful non-scan result replaces it
     * with a new empty list, so only the newest picture is kept.
     */
    private ArrayList<MainModelSliderImage> mainModelSliderImages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content is set before the drawer setup and before the view lookups that follow.
        super.setContentView(R.layout.list_row_detail_activity);
        super.onCreateDrawer(savedInstanceState);
        // Extras come from the launching intent; mIssueCode is the key for every fetch below.
        mIssueCode = getIntent().getStringExtra("issueCode");
        mIssueRelatedCode = getIntent().getStringExtra("issueRelatedCode");
        mSpaceName = getIntent().getStringExtra("issueSpaceName");
        mContractName = getIntent().getStringExtra("issueContractName");

        workorderDetailLL= (LinearLayout)findViewById(R.id.workOrderDetailSlaBars);

        // Buttons are wired here; their visibility is set later by setupFloatingActionMenu, once
        // the operations are known.
        setupOperationButtons();
        // The SLA bar container stays hidden; setupSlaBars does not draw into it.
        workorderDetailLL.setVisibility(View.GONE);
        setTitle(mIssueRelatedCode);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        bottomNavigationView.setVisibility(View.VISIBLE);


        // Tapping a tab closes the open action menu and moves the pager. Returning false leaves
        // the tab unchecked at this point, and onPageSelected checks it once the page changes.
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_summary:
                        actionsControl();
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.action_activities:
                        actionsControl();
                        viewPager.setCurrentItem(1);
                        break;
                    case R.id.action_documents:
                        actionsControl();
                        viewPager.setCurrentItem(2);
                        break;
                }
                return false;
            }
        });

        // Keeps the bottom navigation in step with swipes as well as taps.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Unchecks the previous tab. On the very first page change no previous item is
                // stored, so the first tab is unchecked instead.
                if (prevMenuItem != null) {
                    prevMenuItem.setChecked(false);
                } else {
                    bottomNavigationView.getMenu().getItem(0).setChecked(false);
                }
                Log.d("page", "onPageSelected: " + i);
                // Page index i is used directly as the menu item index, so the pages and the menu
                // items must stay in the same order.
                bottomNavigationView.getMenu().getItem(i).setChecked(true);
                prevMenuItem = bottomNavigationView.getMenu().getItem(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // The uploader must exist before any dialog can start an upload.
        initializeTusUploader();

        // Progress stays up until GetIssueDetailTask finishes or is cancelled.
        showProgress(true);

        mAsyncTask = new GetIssueDetailTask();
        mAsyncTask.execute((Void) null);
    }
    /**
     * Closes the floating menu, with animation, when it is showing, so it does not stay open over
     * the new page.
     */
    private void actionsControl(){
        if(this.menu.getVisibility() == View.VISIBLE){
            menu.close(true);
        }
    }

    /**
     * Shows a one-button warning dialog. The button is tinted in onShow because AlertDialog
     * buttons can be reached only once the dialog is showing.
     */
    public void alert(String text) {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(IssueDetailActivity.this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(IssueDetailActivity.this);
        }
        builder.setTitle("Uyarı")
        .setMessage(text)
        .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        final AlertDialog dialog = builder.create();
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
     * Looks up the menu and its seven buttons and attaches their click handlers, so it must run
     * after setContentView. The simple confirmations start an IssueOperationsTask directly; the
     * other buttons open a form dialog.
     */
    public void setupOperationButtons() {

        menu = (FloatingActionMenu) findViewById(R.id.material_design_android_floating_action_menu);
        mAddAttachments = (FloatingActionButton) findViewById(R.id.floating_action_menu_addattachment);
        mRandevuEkle = (FloatingActionButton) findViewById(R.id.floating_action_menu_randevuekle);
        mRandevuIptal = (FloatingActionButton) findViewById(R.id.floating_action_menu_randevuiptal);
        mYedekParca = (FloatingActionButton) findViewById(R.id.floating_action_menu_yedekparca);
        mAddActivity = (FloatingActionButton) findViewById(R.id.floating_action_menu_addactivity);
        mTakeoverIssue = (FloatingActionButton) findViewById(R.id.floating_action_menu_takeoverissue);
        mChangeCmdb = (FloatingActionButton) findViewById(R.id.floating_action_menu_changecmdb);

        mChangeCmdb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupChangeCmdbModal();
            }
        });

        mTakeoverIssue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder;
                // Both branches build the same default-themed dialog.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(IssueDetailActivity.this);
                } else {
                    builder = new AlertDialog.Builder(IssueDetailActivity.this);
                }
                builder.setTitle("Üzerine Al")
                        .setMessage("Bu talebi üzerinize almak istiyor musunuz?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // A new task object is created for each run because an AsyncTask
                                // can be executed only once.
                                mOperationsTask = new IssueOperationsTask("takeoverissue");
                                showProgress(true);
                                mOperationsTask.execute((Void) null);
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                final AlertDialog dialog = builder.create();
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getApplication().getResources().getColor(R.color.colorPrimary));
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getApplication().getResources().getColor(R.color.colorPrimary));
                        dialog.setIcon(android.R.drawable.ic_dialog_alert);
                    }
                });
                dialog.show();
            }
        });

        mAddAttachments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When a permission is missing, each check requests it and returns false, so the
                // capture starts only on a later tap once both permissions are granted. Because of
                // &&, the camera check runs only after storage has been granted.
                if (isReadandWritePermissionGranted() && isCameraPermissionGranted()) {
                    fromAttachment = true;
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    fileNamePhoto = HFMUtil.generateFileName(getApplicationContext(), "ronesans.jpg");
                    // The camera app writes the full image to this content URI, and
                    // onCaptureImageResult rebuilds the same path from fileNamePhoto. Request code
                    // 0 routes the result to the capture case.
                    Uri photoURI = FileProvider.getUriForFile(IssueDetailActivity.this, getPackageName() + ".provider", new File(Environment.getExternalStorageDirectory(), fileNamePhoto));
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(cameraIntent, 0);
                }
            }
        });

        mAddActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               setupAddActivityModal();
            }
        });

        mYedekParca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               setupYedekParcaModal();
            }
        });
        mRandevuEkle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupRandevuEkleModal();
            }
        });
        mRandevuIptal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(IssueDetailActivity.this, android.R.style.Theme_Material_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(IssueDetailActivity.this);
                }
                builder.setTitle("Randevu İptal")
                        .setMessage("Bu talebin randevusunu iptal etmek istediğinize emin misiniz?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                mOperationsTask = new IssueOperationsTask("cancelPlanned");
                                showProgress(true);
                                mOperationsTask.execute((Void) null);
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                final AlertDialog dialog = builder.create();
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getApplication().getResources().getColor(R.color.colorPrimary));
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getApplication().getResources().getColor(R.color.colorPrimary));
                        dialog.setIcon(android.R.drawable.ic_dialog_alert);
                    }
                });
                dialog.show();

            }
        });
    }
    /**
     * Builds the asset-change dialog. The code field is disabled, so its value comes only from the
     * QR scan written in onActivityResult. Confirming sends whatever text the field holds.
     */
    public void setupChangeCmdbModal(){
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.changecmdb_layout, null);
        btnBarcodeChangeCmdb = (ImageButton) layout.findViewById(R.id.btnBarcodeChangeCmdb);
        changeCmdbText = (EditText) layout.findViewById(R.id.changeCmdbText);
        changeCmdbText.setEnabled(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(IssueDetailActivity.this);
        builder.setView(layout);
        builder.setTitle("Varlık Değiştir");
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mOperationsTask = new IssueOperationsTask("changeCmdb");
                showProgress(true);
                mOperationsTask.execute((Void) null);
            }
        });
        builder.setNegativeButton(getApplication().getResources().getString(R.string.cancel_btn), null);
        changeCmdbDialog = builder.create();
        btnBarcodeChangeCmdb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isCameraPermissionGranted()){
                    // Tells onActivityResult which field receives the scanned text.
                    whichBtn = "changeCmdb";
                    IntentIntegrator integrator = new IntentIntegrator(IssueDetailActivity.this);
                    // This scan accepts QR formats, while the location and configuration scans
                    // accept one-dimensional barcodes.
                    integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
                    integrator.setPrompt("Barkodu okutun.");
                    integrator.setResultDisplayDuration(0);
                    integrator.setWide();
                    integrator.setCameraId(0);
                    integrator.initiateScan();
                }
            }
        });
        changeCmdbDialog.show();
    }


    /**
     * Confirmation for the spare-part request. On yes it runs the "yedekParca" operation, whose
     * server message becomes the success-dialog text.
     */
    public void setupYedekParcaModal(){
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(IssueDetailActivity.this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(IssueDetailActivity.this);
        }
        builder.setTitle("Yedek Parça Talebi")
                .setMessage("İşleme devam etmek istediğinize emin misiniz?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mOperationsTask = new IssueOperationsTask("yedekParca");
                        showProgress(true);
                        mOperationsTask.execute((Void) null);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getApplication().getResources().getColor(R.color.colorPrimary));
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getApplication().getResources().getColor(R.color.colorPrimary));
                dialog.setIcon(android.R.drawable.ic_dialog_alert);
            }
        });
        dialog.show();
    }
    /**
     * Builds the appointment dialog. Its date and time fields open pickers seeded with the current
     * date and time.
     */
    public void setupRandevuEkleModal(){
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.randevuekle_layout, null);
        randevuEkleDate = (EditText) layout.findViewById(R.id.randevuDate);
        randevuEkleTime = (EditText) layout.findViewById(R.id.randevuTime);
        randevuEkleDesc = (EditText) layout.findViewById(R.id.randevuDesc);
        randevuEkleError = (TextView) layout.findViewById(R.id.randevuEkleError);
        final Calendar c = Calendar.getInstance();
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);

        // A touch makes the field focusable again, so the focus listener below fires and opens the
        // picker; returning false lets normal touch handling continue.
        randevuEkleDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });

        randevuEkleTime.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });

        randevuEkleDesc.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });

        randevuEkleDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The picker's month is zero-based, hence the +1. The text is written as
                // day/month/year, the layout checkRandevuModal splits on '/'.
                if(hasFocus) {
                    DatePickerDialog datePickerDialog = new DatePickerDialog(IssueDetailActivity.this, R.style.picker, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            randevuEkleDate.setText(IssueSearchActivity.padding_str(dayOfMonth) + "/" + IssueSearchActivity.padding_str(monthOfYear + 1) + "/" + year);
                        }
                    }, mYear, mMonth, mDay);
                    datePickerDialog.show();

                    // Removing focusability clears the focus, so the next touch regains it and
                    // opens the picker again instead of the keyboard.
                    randevuEkleDate.setFocusable(false);
                    randevuEkleDate.setFocusableInTouchMode(false);
                }
            }
        });
        randevuEkleTime.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    // Launch Time Picker Dialog
                    TimePickerDialog timePickerDialog = new TimePickerDialog(IssueDetailActivity.this, R.style.picker,
                            new TimePickerDialog.OnTimeSetListener() {

                                @Override
                                public void onTimeSet(TimePicker view, int hourOfDay,
                                                      int minute) {
                                    // Hour and minute in 24-hour form, joined with ':' as
                                    // checkRandevuModal expects.
                                    randevuEkleTime.setText(IssueSearchActivity.padding_str(hourOfDay) + ":"
                                            + IssueSearchActivity.padding_str(minute));
                                }
                            }, mHour, mMinute, true);
                    timePickerDialog.show();
                    randevuEkleTime.setFocusable(false);
                    randevuEkleTime.setFocusableInTouchMode(false);
                }
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(IssueDetailActivity.this);
        builder.setView(layout);
        builder.setTitle("Randevu Gir");
        // Null listeners here are replaced in onShow, so a failed check leaves the dialog open
        // instead of the default dismiss on click.
        builder.setPositiveButton(getApplication().getResources().getString(R.string.add_btn), null);
        builder.setNegativeButton(getApplication().getResources().getString(R.string.cancel_btn), null);
        randevuEkleDialog = builder.create();
        randevuEkleDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                final AlertDialog alertDialog = (AlertDialog) dialog;
                Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);

                Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

                positiveButton.setTextColor(getApplication().getResources().getColor(R.color.colorPrimary));
                positiveButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The dialog stays open with the error text when the date or time is
                        // missing, malformed or in the past.
                        if (!checkRandevuModal())
                            return;
                        mOperationsTask = new IssueOperationsTask("randevuEkle");
                        showProgress(true);
                        // Dismissing keeps the views alive, so onPreExecute can still read the
                        // date, time and description from them.
                        randevuEkleDialog.dismiss();
                        mOperationsTask.execute((Void) null);

                    }
                });
                negativeButton.setTextColor(getApplication().getResources().getColor(R.color.colorPrimary));
                negativeButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });
        randevuEkleDialog.show();

    }
    /**
     * Checks the appointment fields against the current time, shows one of two messages and
     * returns whether they pass. It also overwrites the picker seed fields with the current time.
     * The input is rebuilt as year+month+day+hour+minute by reversing the date parts; for example,
     * parts [dd, MM, yyyy] and [HH, mm] give 4+2+2+2+2 = 12 characters.
     */
    public boolean checkRandevuModal(){
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        // Current time in the same year-month-day-hour-minute order as the rebuilt input.
        String present_date = IssueSearchActivity.padding_str(mYear)+IssueSearchActivity.padding_str(mMonth+1)+IssueSearchActivity.padding_str(mDay)+IssueSearchActivity.padding_str(mHour)+IssueSearchActivity.padding_str(mMinute);
        String date = randevuEkleDate.getText().toString();
        String time = randevuEkleTime.getText().toString();
        boolean error = false;
        if (!date.equals("") && !time.equals("")){
            String[] dateParse = date.split("/");
            String[] timeParse = time.split(":");
            if(dateParse.length == 3 && timeParse.length == 2){
                // yyyyMMddHHmm, same layout as present_date
                String input_date = dateParse[2]+dateParse[1]+dateParse[0]+timeParse[0]+timeParse[1];
                // A part of the wrong width changes the total length; for instance, a
                // one-character day gives 11 characters and is reported as a format error.
                if(input_date.length() == 12){
                    // Plain string comparison. With digit strings of equal length this orders by
                    // time, so any earlier minute is rejected and a value equal to now passes.
                    if(input_date.compareTo(present_date) < 0) {
                        randevuEkleError.setText(getApplication().getResources().getString(R.string.warning_postdate));
                        randevuEkleError.setVisibility(View.VISIBLE);
                        return false;
                    }
                }
                else
                    error = true;
            }
            else
                error = true;
        }
        else
            error = true;

        // The format message covers empty fields, missing separators and wrong widths alike.
        if(error) {
            randevuEkleError.setText(getApplication().getResources().getString(R.string.warning_date_format));
            randevuEkleError.setVisibility(View.VISIBLE);
        }
        else
            randevuEkleError.setVisibility(View.GONE);

        return !error;
    }

    /**
     * Handles camera, image-pick and barcode-scan results. Every call, whatever the request code
     * or outcome, also starts a document-type fetch. That fetch fills docTypeSpinner once the
     * attachment dialog built further down exists, since its onPostExecute runs after this method
     * returns.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.v("rCode", Integer.toString(requestCode));
        mOperationsGetTask = new IssueOperationsGetTask("docType");
        mOperationsGetTask.execute((Void) null);
        // A successful picture result starts a fresh list, so the upload carries only this
        // picture; scan results leave the list untouched.
        if (resultCode == RESULT_OK && requestCode != IntentIntegrator.REQUEST_CODE) mainModelSliderImages = new ArrayList<>();
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                   onCaptureImageResult(data,fromAttachment);
                   // The attachment dialog opens only for captures started from the menu button,
                   // and only when the picture could be read.
                   if (fromAttachment && !mainModelSliderImages.isEmpty()) setupAddAttachmentModal();
                }
                break;
            case 1:
                if (resultCode == RESULT_OK) {
                    // Pick path: decodes the chosen image, keeps its Base64 and its URI, then
                    // opens the attachment dialog. A failure while reading shows a toast instead.
                    Uri uri = data.getData();
                    Bitmap bitmap = null;
                    try {
                        InputStream imageStream = getContentResolver().openInputStream(uri);
                        bitmap = BitmapFactory.decodeStream(imageStream);
                        imageStream.close();
                        base64image = encodeImage(bitmap);

                        MainModelSliderImage mainModelSliderImage = new MainModelSliderImage(bitmap,"photo",uri,null);
                        mainModelSliderImages.add(mainModelSliderImage);
                        // Recycled once its Base64 is taken; the upload uses only the stored URI.
                        bitmap.recycle();
                        setupAddAttachmentModal();
                        addAttachmentDialog.show();
                    } catch (Exception e) {
                       e.printStackTrace();
                       Toast.makeText(IssueDetailActivity.this, "Resim okunamadı", Toast.LENGTH_SHORT).show();
                    }

                    if(btnLL!= null && btnLL.getVisibility() == View.VISIBLE) {
                        imageRL.setVisibility(View.VISIBLE);
                        btnLL.setVisibility(View.GONE);
                    }

                }
                break;
            case IntentIntegrator.REQUEST_CODE:
                // parseActivityResult returns null only for a request code other than the
                // scanner's. The contents are null when the scan was cancelled.
                IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                if (scanResult != null) {
                    String scanContent = scanResult.getContents();
                    scanResult.getFormatName();
                    // Routes the text to the field of the button that started the scan, as
                    // recorded in whichBtn.
                    if(whichBtn.equals("Loc")) {
                        addActivityLoc.setText(scanContent);
                    } else if(whichBtn.equals("Cfg")) {
                        addActivityCfg.setText(scanContent);
                    } else if(whichBtn.equals("changeCmdb")){
                        changeCmdbText.setText(scanContent);
                    }
                }
                break;
            default:
                break;
        }
    }
    /**
     * Compresses at JPEG quality 100 and returns Base64 with the default flags, which wrap the
     * output into lines. Returns null if encoding throws an Exception. On OutOfMemoryError it
     * compresses and encodes once more, and an error in that retry propagates.
     */
    private String encodeImage(Bitmap bm)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG,100,baos);
        byte[] b = baos.toByteArray();

        String PickImageBase64 = null;
        try {
            System.gc();
            PickImageBase64 = Base64.encodeToString(b, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            baos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            b = baos.toByteArray();
            PickImageBase64 = Base64.encodeToString(b, Base64.DEFAULT);


            Log.e("EWN", "Out of memory error catched");
        }
        return PickImageBase64;
    }
    /**
     * Builds and shows the attachment dialog, which back or an outside touch cannot close. Its
     * send button uploads the pictures and then sends the attachment request; docTypeSpinner is
     * filled later by the document-type fetch.
     */
    public void setupAddAttachmentModal() {

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.addattachment_layout, null);

        addAttachmentDesc = (EditText) layout.findViewById(R.id.addAttachmentDesc);
        docTypeSpinner = (Spinner) layout.findViewById(R.id.docType);

        AlertDialog.Builder builder = new AlertDialog.Builder(IssueDetailActivity.this);
        builder.setView(layout);
        builder.setTitle(getApplication().getResources().getString(R.string.add_photo));
        builder.setCancelable(false);

        builder.setPositiveButton(getApplication().getResources().getString(R.string.send), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // A document type must be chosen, and a value containing the placeholder word
                // counts as none. The builder's default handling closes the dialog even when the
                // toast is shown.
                if (!docTypeValue.isEmpty() && docTypeValue.indexOf("Seçiniz") == -1) {
                    methodName = "addAttachemnt";
                    setFileListAndUpload();
                } else{
                    Toast.makeText(IssueDetailActivity.this, "Döküman tipini seçiniz", Toast.LENGTH_SHORT).show();
                }

            }
        });
        builder.setNegativeButton("Vazgeç", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // With the Base64 dropped, a later attachment request fails its non-null check.
                base64image = null;
            }
        });

        // Kept in a field so sendCreateNewTaskRequest can dismiss it after the upload.
        AlertDialog alertDialog = addAttachmentDialog = builder.create();
        alertDialog.show();
        // Tinted after show because the button exists only from then on.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getApplication().getResources().getColor(R.color.colorPrimary));

    }

    /**
     * Builds the add-activity dialog without showing it. It starts the activity-type fetch, and
     * that task's onPostExecute fills the activity spinner and shows the dialog. The positive
     * button checks the chosen type's photo, barcode, description and extra-time rules, then
     * uploads any pictures before the request is sent.
     */
    public void setupAddActivityModal() {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.addactivity_layout, null);
        addActivityActivity = (Spinner) layout.findViewById(R.id.addActivityActivity);
        addActivityAsgGroup = (Spinner) layout.findViewById(R.id.addActivityAsgGroup);
        addActivityAssignee = (AutoCompleteTextView) layout.findViewById(R.id.addActivityAssignee);
        addActivityDesc = (EditText) layout.findViewById(R.id.addActivityDesc);
        addAdditionalTime = (EditText) layout.findViewById(R.id.addAdditionalTime);
        addActivityLoc = (EditText) layout.findViewById(R.id.addActivityLoc);
        addActivityCfg = (EditText) layout.findViewById(R.id.addActivityCfg);
        addActivityLocLayout = layout.findViewById(R.id.addActivityLocLayout);
        addActivityCfgLayout = layout.findViewById(R.id.addActivityCfgLayout);

        btnLocBarcodeScan = (ImageButton) layout.findViewById(R.id.btnLocBarcodeScan);
        btnCfgBarcodeScan = (ImageButton) layout.findViewById(R.id.btnCfgBarcodeScan);
        addActivityAlert = (TextView) layout.findViewById(R.id.addActivityAlert);
        addActivityError = (TextView) layout.findViewById(R.id.addActivityError);
        takePicBtn = (Button) layout.findViewById(R.id.takePhoto);
        picRL= (RelativeLayout)layout.findViewById(R.id.picRL);
        image= (ImageView)picRL.findViewById(R.id.image);
        closeIcon = (ImageButton)picRL.findViewById(R.id.closeIB);


        // Progress stays up until the types arrive; the dialog appears from onPostExecute.
        mOperationsGetTask = new IssueOperationsGetTask("getActivityTypes");
        showProgress(true);
        mOperationsGetTask.execute((Void) null);

        btnLocBarcodeScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isCameraPermissionGranted()){
                    whichBtn = "Loc";
                    IntentIntegrator integrator = new IntentIntegrator(IssueDetailActivity.this);
                    // The location and configuration scans accept one-dimensional barcodes only.
                    integrator.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES);
                    integrator.setPrompt("Barkodu okutun.");
                    integrator.setResultDisplayDuration(0);
                    integrator.setWide();
                    integrator.setCameraId(0);
                    integrator.initiateScan();
                }
            }
        });
        btnCfgBarcodeScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isCameraPermissionGranted()){
                    whichBtn = "Cfg";
                    IntentIntegrator integrator = new IntentIntegrator(IssueDetailActivity.this);
                    integrator.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES);
                    integrator.setPrompt("Barkodu okutun.");
                    integrator.setResultDisplayDuration(0);
                    integrator.setWide();
                    integrator.setCameraId(0);
                    integrator.initiateScan();
                }
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(IssueDetailActivity.this);
        builder.setView(layout);
        builder.setTitle("Aktivite Gir");
        builder.setPositiveButton(getApplication().getResources().getString(R.string.add_btn), null);
        builder.setNegativeButton(getApplication().getResources().getString(R.string.cancel_btn), null);
        addActivityDialog = builder.create();
        addActivityDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                final AlertDialog alertDialog = (AlertDialog) dialog;
                Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

                positiveButton.setTextColor(getApplication().getResources().getColor(R.color.colorPrimary));
                positiveButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Messages from every failed rule are joined, so a single dialog lists all
                        // problems. A null flag on the type means the setting is missing, and the
                        // user is told to restart the app.
                        String alertMessage = "";
                        if(actType != null) {
                            if(actType.getMobilePhoto() == null) {
                                alertMessage = alertMessage + "Fotoğraf eklemeniz gereken bir aktivite girmeye çalışıyorsunuz. Fotoğraf eklemeyi göremiyorsanız lütfen uygulamayı tekrar başlatın.\n\n";
                            } else if(actType.getMobilePhoto() &&  base64image == null) {
                                alertMessage = alertMessage + "Lütfen, Fotoğraf Ekleyin\n";
                            }
                            if(actType.getSpaceBarcode() == null) {
                                alertMessage = alertMessage + "Mahal barkodu okutmanız gereken bir aktivite girmeye çalışıyorsunuz. Barkod okutmayı göremiyorsanız lütfen uygulamayı tekrar başlatın.\n\n";
                            } else if(actType.getSpaceBarcode() && addActivityLoc.getText().toString().trim().length() == 0) {
                                alertMessage = alertMessage + "Lütfen, Mahal Barkodunu Okutun\n";
                            }
                            // A minimum of null or 0 means no limit; with a minimum of 10, a
                            // 9-character description is rejected.
                            if(actType.getMinDescLength() != null && !actType.getMinDescLength().equals(0) &&  addActivityDesc.getText().toString().length() < actType.getMinDescLength()) {
                                alertMessage = alertMessage + "Aktivite Açıklaması minimum "
                                        + actType.getMinDescLength()
                                        + " karakter uzunluğunda olmalı!";
                            }
                            if(actType.getAdditionalInput() != null && actType.getAdditionalInput() && TextUtils.isEmpty(addAdditionalTime.getText())){
                                alertMessage = alertMessage + "Lütfen Ek Süre Girin";
                            }
                            // Shown as a separate dialog; the form stays open underneath.
                            if(!alertMessage.trim().isEmpty()) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(IssueDetailActivity.this);
                                builder.setTitle("UYARI")
                                        .setMessage(alertMessage)
                                        .setCancelable(false)
                                        .setPositiveButton(getApplication().getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                AlertDialog alert = builder.create();
                                alert.show();
                                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getApplication().getResources().getColor(R.color.colorPrimary));
                            }
                        }
                        // hasAddActivityError runs first, so its inline message appears even when
                        // a warning dialog was shown. Passing false skips its last rule.
                        if(!hasAddActivityError(false) && alertMessage.trim().isEmpty()) {
                            Log.d("DEBUG", "Aktivite Ekleniyor: "+actType);
                            methodName = "addActivity";
                            // Uploads come first. The activity request is sent from
                            // sendCreateNewTaskRequest once they finish, or at once when there are
                            // no pictures.
                            setFileListAndUpload();
                        }
                    }
                });
                negativeButton.setTextColor(getApplication().getResources().getColor(R.color.colorPrimary));
                negativeButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });

        takePicBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isReadandWritePermissionGranted() && isCameraPermissionGranted()) {
                    // False routes the capture result to the dialog's preview instead of the
                    // attachment dialog.
                    fromAttachment = false;
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    fileNamePhoto = HFMUtil.generateFileName(getApplicationContext(), "ronesans.jpg");

                    File output = new File(Environment.getExternalStorageDirectory(), fileNamePhoto);
                    Uri photoURI = FileProvider.getUriForFile(IssueDetailActivity.this,getPackageName() + ".provider", output);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    // The flags and the grant let the camera app read and write the FileProvider
                    // URI passed as EXTRA_OUTPUT.
                    cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    grantUriPermission(getPackageName(), photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivityForResult(cameraIntent, 0);

                }
            }
        });

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the preview also drops the Base64, so the photo rule reports the photo
                // as missing again.
                base64image = null;
                image.setImageResource(android.R.color.transparent);
                picRL.setVisibility(View.GONE);
                takePicBtn.setVisibility(View.VISIBLE);

            }
        });
    }

    /**
     * Loads the captured file, adds it to the upload list, keeps its Base64, and shows a preview
     * in whichever picture area is currently offering its capture button.
     */
    private void onCaptureImageResult(Intent data, boolean from) {
        File output = new File(Environment.getExternalStorageDirectory(), fileNamePhoto);
        // The returned file, not the original path, is used from here on.
        output = HFMUtil.changeBitmapFile(output);

        Uri photoURI = FileProvider.getUriForFile(IssueDetailActivity.this, getPackageName() + ".provider", output);

        Bitmap thumbnail =null;
        try {
            thumbnail = MediaStore.Images.Media.getBitmap(
                    this.getContentResolver(), photoURI);

        } catch (IOException e) {
            e.printStackTrace();
        }
        // An unreadable file ends here with a toast. Nothing is added to the upload list, and
        // base64image keeps its previous value.
        if (thumbnail == null) {
            Toast.makeText(this, "Fotoğraf okunamadı", Toast.LENGTH_SHORT).show();
            return;
        }

        MainModelSliderImage mainModelSliderImage = new MainModelSliderImage(thumbnail,"photo",photoURI,output);
        mainModelSliderImages.add(mainModelSliderImage);



        base64image = encodeImage(thumbnail);
        // takePicBtn is non-null only after the add-activity dialog has been built; the preview
        // then replaces the button.
        if(takePicBtn!= null && takePicBtn.getVisibility() == View.VISIBLE){
            image.setImageBitmap(thumbnail);
            picRL.setVisibility(View.VISIBLE);
            takePicBtn.setVisibility(View.GONE);
        }
        // btnLL is checked for null before use, so this branch is skipped when that area was never
        // set up.
        if(btnLL!= null && btnLL.getVisibility() == View.VISIBLE) {
            randImage.setImageBitmap(thumbnail);
            imageRL.setVisibility(View.VISIBLE);
            btnLL.setVisibility(View.GONE);
        }
    }
    /**
     * Camera check. On API 23 and up it requests the permission when it is missing and returns
     * false without waiting for the answer. Below 23, permissions are granted at install time, so
     * it returns true.
     */
    @Override
    public boolean isCameraPermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public boolean isReadandWritePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else {
            return true;
        }
    }
    /**
     * Writes the last failing rule's message into addActivityError and shows or hides it. The
     * rules are: an activity must be chosen; a LIVESELECT type needs both a group and an assignee;
     * and the three extra-time states need the extra-time field filled.
     */
    public boolean hasAddActivityError(boolean photograph_check) {
        boolean hasError = false;

        // Checked on the spinner index rather than actType, because actType keeps its previous
        // value when the placeholder is reselected.
        if (currentActTypeIndex == 0) {
            addActivityError.setText(R.string.aktivite_secmelisiniz);
            hasError = true;
        } else if(actType != null && actType.getAssigneeccType() !=  null && actType.getAssigneeccType().equals("LIVESELECT") && (currentAsgGroupIndex == 0 || currentAssigneeIndex == 0)) {
            addActivityError.setText(R.string.atama_grup);
            hasError = true;
        }
        // Runs even after an earlier failure, so its message can replace the previous one.
        if (actType != null && actType.getAdditionalTime() != null && (actType.getAdditionalTime().equals("Requested") || actType.getAdditionalTime().equals("EditAndSendToApprove") || actType.getAdditionalTime().equals("EditAndApproved")) && TextUtils.isEmpty(addAdditionalTime.getText()) ) {
            addActivityError.setText(R.string.ek_sure);
            hasError = true;
        }
        if( photograph_check && actType!= null && actType.getStatus().trim().equals("Fixed") && addActivityDesc.getText().toString().length() < 0) {
            picRL.setVisibility(View.VISIBLE);
            addActivityError.setText(R.string.characterCountError);
            hasError = true;
        }

        if (hasError)
            addActivityError.setVisibility(View.VISIBLE);
        else
            addActivityError.setVisibility(View.GONE);

        return hasError;
    }

    /**
     * Binds the assignee autocomplete to the user labels in row [1]; it does nothing while the
     * users are null.
     */
    public void setupLiveSelectUsersSpinner() {
        if (mLiveSelectAsgUsers != null) {
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mLiveSelectAsgUsers[1]);
            addActivityAssignee.setAdapter(arrayAdapter);
            addActivityAssignee.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Opens the full list on touch, so the user can pick without typing.
                    addActivityAssignee.showDropDown();
                    return false;
                }
            });
            addActivityAssignee.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Any edit resets the choice, so free text that was not picked from the list
                    // counts as no assignee.
                    currentAssigneeIndex = 0;
                    Log.d("degistii","evet");

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            addActivityAssignee.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The clicked position is within the filtered list, so the index is found by
                    // matching the label against the full array. For example, if typing leaves one
                    // row and it is the fifth label, the index becomes 4. The first equal label
                    // wins.
                    String s = (String) parent.getItemAtPosition(position);
                    for (int i = 0; i < mLiveSelectAsgUsers[1].length; i++) {
                        if (mLiveSelectAsgUsers[1][i].equals(s)) {
                            currentAssigneeIndex = i;
                            break;
                        }
                    }
                }
            });
            addActivityAssignee.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    currentAssigneeIndex = i;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    Snackbar.make(addActivityAsgGroup, "Nothing Selected", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                }
            });
        }
    }

    /**
     * Fills the group spinner from row [1], where position 0 counts as no group. Picking any other
     * row hides the dialog, starts the users lookup (whose onPostExecute shows the dialog again)
     * and reveals the assignee field.
     */
    public void setupLiveAsgGroupSpinner() {
        if (mLiveSelectAsgGroups != null) {
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mLiveSelectAsgGroups[1]);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            addActivityAsgGroup.setAdapter(arrayAdapter);
            addActivityAsgGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    currentAsgGroupIndex = i;
                    if (i != 0) {
                        mOperationsGetTask = new IssueOperationsGetTask("getLiveSelectUsers");
                        showProgress(true);
                        addActivityDialog.hide();
                        mOperationsGetTask.execute((Void) null);
                        addActivityAssignee.setVisibility(View.VISIBLE);
                        // Any earlier assignee is dropped, because it belonged to the previous
                        // group.
                        currentAssigneeIndex = 0;
                    }
                    else {
                        addActivityAssignee.setVisibility(View.GONE);
                        currentAssigneeIndex = 0;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    Snackbar.make(addActivityAsgGroup, "Nothing Selected", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                }
            });
        }
    }

    /**
     * Fills the activity spinner with a placeholder at position 0 followed by the type names, so
     * position i maps to mActTypes index i-1.
     */
    public void setActivitySpinner() {
        if (mActTypes != null) {
            // One row longer than the list to hold the placeholder; 4 types give 5 rows.
            String[] data = new String[mActTypes.size() + 1];
            data[0] = "Aktivite (Seçiniz)";
            for (int i = 0; i < mActTypes.size(); i++) {
                data[i + 1] = mActTypes.get(i).getName();
            }
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, data);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            addActivityActivity.setAdapter(arrayAdapter);
            addActivityActivity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Each selection first clears the location text and hides the optional parts,
                    // then reveals only those the chosen type asks for.
                    currentActTypeIndex = i;
                    addActivityLoc.setText("");
                    addActivityLocLayout.setVisibility(View.GONE);
                    addActivityCfgLayout.setVisibility(View.GONE);
                    addActivityAlert.setVisibility(View.GONE);
                    takePicBtn.setVisibility(View.GONE);
                    if (i != 0) {
                        // Position 3, for example, selects mActTypes.get(2).
                        actType = mActTypes.get(i - 1);
                        if (actType.getStatusName() != null) {
                            addActivityAlert.setText("Bu aktivitenin girilmesi talebin durumunu \"" + actType.getStatusName() + "\" olarak değiştirecektir.");
                            addActivityAlert.setVisibility(View.VISIBLE);
                        }
                        if (actType.getSpaceBarcode() != null && actType.getSpaceBarcode()) {
                            addActivityLocLayout.setVisibility(View.VISIBLE);
                        }
                        if(actType.getMobilePhoto() != null && actType.getMobilePhoto()) {
                            takePicBtn.setVisibility(View.VISIBLE);
                        }
                        if(actType.getAdditionalInput() != null && actType.getAdditionalInput()) {
                            addAdditionalTime.setVisibility(View.VISIBLE);
                        }
                        // Group and assignee are reset, so a change of type never keeps a stale
                        // assignment.
                        addActivityAsgGroup.setSelection(0);
                        currentAsgGroupIndex = 0;
                        addActivityAssignee.setSelection(0);
                        currentAssigneeIndex = 0;
                        if (actType.getAssigneeccType() != null && actType.getAssigneeccType().equals("LIVESELECT")) {
                            // Groups are fetched once and reused for later types. The dialog is
                            // hidden while loading and shown again by the lookup's onPostExecute.
                            if (mLiveSelectAsgGroups == null) {
                                mOperationsGetTask = new IssueOperationsGetTask("getLiveSelectAsgGroups");
                                showProgress(true);
                                addActivityDialog.hide();
                                mOperationsGetTask.execute((Void) null);
                            }
                            addActivityAsgGroup.setVisibility(View.VISIBLE);

                        } else {
                            addActivityAsgGroup.setVisibility(View.GONE);
                            addActivityAssignee.setVisibility(View.GONE);

                        }

                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    Snackbar.make(addActivityActivity, "Nothing Selected", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                }
            });
        }
    }


    /**
     * Called once the issue data is in; the menu and the pager both read mIssue and
     * issueOperations.
     */
    public void setupViews() {
        setupFloatingActionMenu();
        setupViewPager(viewPager);
    }

    /**
     * Shows each action button only when its label is among the fetched operations, compared as
     * exact strings with the resource labels. The whole menu is hidden when no operations were
     * loaded.
     */
    public void setupFloatingActionMenu() {
        if (issueOperations != null) {
            menu.setVisibility(View.VISIBLE);
            String username = PreferencesUtil.getInstance(this).getString("username", "NONE");

            // Take-over is offered when the operation is allowed and the issue is either
            // unassigned or assigned to a contact other than the stored username. An issue already
            // held by this user hides the button.
            if (mIssue.assigneecontactcode == null && Arrays.asList(issueOperations).contains(getApplication().getResources().getString(R.string.takeovering))) {
                mTakeoverIssue.setVisibility(View.VISIBLE);
            }
            else if(mIssue.assigneecontactcode !=  null && !mIssue.assigneecontactcode.equals(username) && Arrays.asList(issueOperations).contains(getApplication().getResources().getString(R.string.takeovering))) {
                mTakeoverIssue.setVisibility(View.VISIBLE);
            }
            else {
                mTakeoverIssue.setVisibility(View.GONE);
            }

            if (Arrays.asList(issueOperations).contains(getApplication().getResources().getString(R.string.add_photo))) {
                mAddAttachments.setVisibility(View.VISIBLE);
            }
            else
                mAddAttachments.setVisibility(View.GONE);

            if (Arrays.asList(issueOperations).contains(getApplication().getResources().getString(R.string.enter_activity))) {
                mAddActivity.setVisibility(View.VISIBLE);
            }
            else
                mAddActivity.setVisibility(View.GONE);

            if (Arrays.asList(issueOperations).contains(getApplication().getResources().getString(R.string.add_appointment))) {
                mRandevuEkle.setVisibility(View.VISIBLE);
            }
            else
                mRandevuEkle.setVisibility(View.GONE);

            if (Arrays.asList(issueOperations).contains(getApplication().getResources().getString(R.string.cancel_appointment))) {
                mRandevuIptal.setVisibility(View.VISIBLE);
            }
            else
                mRandevuIptal.setVisibility(View.GONE);

            if (Arrays.asList(issueOperations).contains(getApplication().getResources().getString(R.string.additional_part_needed))) {
                mYedekParca.setVisibility(View.VISIBLE);
            }
            else
                mYedekParca.setVisibility(View.GONE);

            // This label is a literal string rather than a resource, so it must match the server
            // text exactly.
            if (Arrays.asList(issueOperations).contains("Varlık Değiştir")) {
                mChangeCmdb.setVisibility(View.VISIBLE);
            }
            else
                mChangeCmdb.setVisibility(View.GONE);

        } else {
            menu.setVisibility(View.GONE);
        }
    }

    /**
     * Calls secToStringFormatFull on the two SLAs matched by these names; other SLAs are skipped.
     */
    public void setupSlaBars() {
        if (mIssue.slas.size() > 0) {
            for (int i = 0; i < mIssue.slas.size(); i++) {
                Sla sla = mIssue.slas.get(i);
                if (sla.name.equals("Yanıtlama Süresi")) {
                    sla.secToStringFormatFull();
                }
                else if (sla.name.equals("Düzeltme Süresi")) {
                    sla.secToStringFormatFull();
                }
            }
        }
    }

    /**
     * Maps an SLA status class name to its bar drawable; any other name gives null.
     */
    private Drawable getDrawableFromClassName(String className) {
        switch (className) {
            case "sla-danger":
                return getResources().getDrawable(R.drawable.sla_bar_danger);
            case "sla-warning":
                return getResources().getDrawable(R.drawable.sla_bar_warning);
            case "sla-info":
                return getResources().getDrawable(R.drawable.sla_bar_info);
            case "sla-success":
                return getResources().getDrawable(R.drawable.sla_bar_success);
            case "sla-paused":
                return getResources().getDrawable(R.drawable.sla_bar_paused);
        }
        return null;
    }

    /** The viewpager element and associated fragments setup. Should be called after the async task recieved the response. */
    private void setupViewPager(ViewPager viewPager) {
        // Pages are added in the order summary, activities, documents, matching the
        // bottom-navigation indexes 0, 1 and 2.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

                summaryFragment = new IssueSummaryFragment();
                // The fragments receive their data through public fields, plus a bundle for the
                // names; all are set before the adapter gets the fragments.
                summaryFragment.issue = mIssue;
                Bundle bundle=new Bundle();
                bundle.putString("spaceName",mSpaceName);
                bundle.putString("contractName",mContractName);
                summaryFragment.setArguments(bundle);
                activitiesFragment = new IssueActivitiesFragment();
                activitiesFragment.activities = mIssue.activities;
                documentsFragment = new IssueDocumentsFragment();
                documentsFragment.issue = mIssue;


        adapter.addFragment(summaryFragment);
        adapter.addFragment(activitiesFragment);
        adapter.addFragment(documentsFragment);
        viewPager.setAdapter(adapter);
    }

    /**
     * Fills the attachment dialog's type spinner. It returns quietly while the list is empty or
     * while the dialog has not been built.
     */
    private void setDocTypeSpinner() {

        if (docTypeList == null || docTypeList.isEmpty() || docTypeSpinner == null)
            return;
        loadSpinner(docTypeSpinner, docTypeList, "Tip Seçiniz", null, null, new selectItem() {
            @Override
            public void onSelection(XDropBoxModel value) {
                docTypeValue = value.getDispValue();
                docTypeKey = value.getRealValue();
            }
        });

    }

    /**
     * Fills a spinner with a label row at position 0 followed by the display values; choosing row
     * i passes listItems.get(i-1) to the callback. When a next spinner and an operation name are
     * given, a pick enables that spinner and starts that lookup. Reselecting the label does
     * nothing, so the last callback value stands.
     */
    private void loadSpinner(Spinner spinner, List<XDropBoxModel> listItems,
                             String defaultLabel, final Spinner nextSpinner, final String nextActionName,
                             final BaseActivity.selectItem action) {
        // With no items, the spinner keeps its previous adapter.
        if (listItems == null || listItems.isEmpty())
            return;
        String[] items = new String[listItems.size() + 1];
        items[0] = defaultLabel;
        for (int i = 0; i < listItems.size(); i++)
            items[i + 1] = listItems.get(i).getDispValue();
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(arrayAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i != 0) {

                    action.onSelection(listItems.get(i - 1));
                    if (nextSpinner != null && nextActionName != null) {
                        nextSpinner.setEnabled(true);
                        mOperationsGetTask = new IssueOperationsGetTask(nextActionName);
                        mOperationsGetTask.execute((Void) null);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Sets up the shared Tus client. A malformed stored URL only shows a toast and leaves the
     * client without a creation URL.
     */
    private void initializeTusUploader() {
        try {
            tusClient = new TusClient();

            String tusUploadURL = PreferencesUtil.getInstance(this).getString("tusFileUpload", "http://tus.example:1080/files");
            tusClient.setUploadCreationURL(new URL(tusUploadURL));
            // Upload URLs are stored in the app preferences, so resuming can find them for an
            // interrupted file.
            tusClient.enableResuming(new TusPreferencesURLStore(PreferencesUtil.getInstance(this).getPreferences()));
        } catch (MalformedURLException e) {
            HFMUtil.toastMessage(e.getMessage(),this);
        }
    }


    /**
     * Set list of file uris to upload and start background task to upload files to TUS server*/
    private void setFileListAndUpload() {
        // A fresh list for each send, filled with one URI per picture.
        listUploadFileUris = new ArrayList<>();

        if (!mainModelSliderImages.isEmpty() ) {

            for (MainModelSliderImage sliderImage : mainModelSliderImages) {
                System.out.println("UPLOAD EDILECEK RESIM DOSYASI " + sliderImage.getUri());
                listUploadFileUris.add(sliderImage.getUri());
            }

        }
        // With no pictures, the request goes out at once with an empty file list.
        if (listUploadFileUris.isEmpty()) {
            fileReq = new ArrayList<>();
            sendCreateNewTaskRequest();
            return;
        }

        beginUpload();

    }

    /**
     * Start file upload with android background task.*/
    private void beginUpload() {
        // listUploadedFileIDs and hasTusError are reset before any task starts. One task is
        // started per URI, and the loop returns without waiting for them.
        try{
            listUploadedFileIDs  = new ArrayList<>();
            hasTusError = false;
            System.out.println("URIS ----- "+listUploadFileUris);
            for(Uri uri: listUploadFileUris)
            {
                if(hasTusError)
                    break;
                System.out.println("********* File will be uploaded "+uri);
                TusAndroidUpload upload = new TusAndroidUpload(uri, IssueDetailActivity.this);
                uploadTask = new HFMUtil.UploadTask(IssueDetailActivity.this, tusClient, upload);
                uploadTask.execute();
            }

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            HFMUtil.toastMessage(ex.getMessage(),this);
        }
    }

    /**
     * Collects one returned file ID. When the count reaches the number of URIs, it copies the IDs
     * into fileReq and sends the request. With two pictures, for example, the first ID only closes
     * the progress dialog and the second also sends the request.
     */
    @Override
    public void onUploadComplete(String fileID)
    {
        cancelProgressDialog();
        System.out.println("FILEID ************************* "+ fileID);
        if(!HFMUtil.isNullOrEmpty(fileID))
        {
            listUploadedFileIDs.add(fileID);
            if(listUploadedFileIDs.size() == listUploadFileUris.size())
            {
                //all files uploaded to TUS server, send the request with their IDs
                fileReq = new ArrayList<>();
                for(String uploadFileID: listUploadedFileIDs)
                    fileReq.add(uploadFileID);

                sendCreateNewTaskRequest();
            }

        }
    }

    /**
     * Runs the activity or attachment operation chosen by methodName, dismissing that dialog
     * first; the task's onPreExecute still reads the dismissed dialog's fields.
     */
    private void sendCreateNewTaskRequest(){
        if(!methodName.isEmpty() && methodName.equals("addActivity")){
            mOperationsTask = new IssueOperationsTask("addActivity");
            showProgress(true);
            addActivityDialog.dismiss();
            mOperationsTask.execute((Void) null);
        }else {
            mOperationsTask = new IssueOperationsTask("addAttachment");
            showProgress(true);
            addAttachmentDialog.dismiss();
            mOperationsTask.execute((Void) null);
        }
    }

    /**
     * Progress dialog shown while a file uploads; onUploadComplete and onCancelled close it.
     */
    @Override
    public void onPreUpload() {
        showProgressDialog("Dosya yükleniyor",this);
    }

    /**
     * A null exception only closes the progress dialog; a non-null one also shows its message and
     * sets hasTusError.
     */
    @Override
    public void onCancelled(Exception e){
        cancelProgressDialog();
        if(e != null) {
            HFMUtil.toastMessage(e.getMessage(), this);
            hasTusError = true;
            e.printStackTrace();
        }
    }

    /**
     * Each progress report shows the same toast.
     */
    @Override
    public void onProgressUpdate(Long... progress) {
        HFMUtil.toastMessage("Dosyalar yükleniyor...",this);
    }





    /**
     * Runs the lookup named by mOp and applies it in onPostExecute. Activity types fill the
     * activity spinner and document types fill the attachment type spinner. The live-select
     * operations rebuild the group or user widgets from the stored arrays. The add-activity dialog
     * is shown again after each lookup that belongs to it.
     */
    public class IssueOperationsGetTask extends AsyncTask<Void, Void, Boolean> {
        public String mOp;
        public String result;
        String responseMessage = "Bir Hata Oluştu!";
        private WDResponse<ActivityType> activityTypeWDResponse;
        private WDResponse<XDropBoxModel> xDropDocType;

        IssueOperationsGetTask(String operation) {
            mOp = operation;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean success = true;
            WebServiceHelper helper = new WebServiceHelper(IssueDetailActivity.this);
            switch (mOp) {
                case "getActivityTypes":
                    activityTypeWDResponse = helper.getAvailableActivities(mIssueCode, "issue");
                    // A response without records becomes an empty list, so the spinner shows only
                    // its placeholder.
                    mActTypes = activityTypeWDResponse.getRecords()!=null ? activityTypeWDResponse.getRecords() : new ArrayList<ActivityType>();
                    break;
                case "docType":
                    xDropDocType = helper.getSpinnerDocType();
                    responseMessage =xDropDocType.getMessage();
                    break;
            }
            return success;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Cleared first, as in onCancelled, so the field no longer refers to a finished task.
            mOperationsGetTask = null;
            showProgress(false);
            if (success) {
                if (mOp.equals("getActivityTypes")) {
                    // setupAddActivityModal built the dialog without showing it; it appears only
                    // now, with the spinner filled.
                    setActivitySpinner();
                    addActivityDialog.show();
                }
                else if (mOp.equals("getLiveSelectAsgGroups")) {
                    setupLiveAsgGroupSpinner();
                    addActivityDialog.show();
                }
                else if (mOp.equals("getLiveSelectUsers")) {
                    setupLiveSelectUsersSpinner();
                    addActivityDialog.show();
                }else if (mOp.equals("docType")) {
                    // Null or empty records become an empty list, which setDocTypeSpinner then
                    // ignores.
                    docTypeList = xDropDocType.getRecords() == null || xDropDocType.getRecords().isEmpty() ? new ArrayList<XDropBoxModel>():xDropDocType.getRecords();
                    setDocTypeSpinner();
                }
            }
            else {
                Snackbar.make(viewPager, result == null ? "Bir Hata olu\u015ftu" : result, Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }
        }

        @Override
        protected void onCancelled() {
            mOperationsGetTask = null;
            showProgress(false);
        }
    }

    /**
     * Runs the write operation named by mOp. onPreExecute copies the needed form values on the
     * main thread, doInBackground calls the matching service method, and onPostExecute either
     * shows a success dialog that relaunches the activity or reports the failure.
     */
    public class IssueOperationsTask extends AsyncTask<Void, Void, Boolean> {
        public String mOp;
        public Boolean result;
        public String errorInfo;
        WDResponse<Boolean> res;
        //operation params
        public String actDesc; //activity description
        public String actLoc; //activity location
        public String additionalTime;
        public String atcDesc; //attachement description
        public String randevuDesc;
        public String randevuDate;
        public String cmdbCode;

        IssueOperationsTask(String operation) {
            mOp = operation;
            // Stays empty unless the add-activity form supplies a value.
            additionalTime = "";
        }

        @Override
        protected void onPreExecute() {
            // Form views are read here, on the main thread, before the background call; only the
            // fields of the current operation are filled.
            if (mOp.equals("addActivity")) {
                actDesc = addActivityDesc.getText().toString();
                actLoc = addActivityLoc.getText().toString();
                additionalTime = addAdditionalTime.getText().toString();
            }
            else if (mOp.equals("addAttachment")) {
                atcDesc = addAttachmentDesc.getText().toString();
            } else if(mOp.equals("randevuEkle")) {
                randevuDesc = randevuEkleDesc.getText().toString().trim();
                // Joins the dialog's day/month/year and hour:minute into one string and appends
                // :00 for the seconds.
                randevuDate = randevuEkleDate.getText().toString().trim()+" "+randevuEkleTime.getText().toString().trim()+":00";
            } else if(mOp.equals("changeCmdb")) {
                cmdbCode = changeCmdbText.getText().toString().trim();
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean success = true;

            WebServiceHelper helper = new WebServiceHelper(IssueDetailActivity.this);

            switch (mOp) {
                case "takeoverissue":
                    result = success = helper.takeOverIssue(mIssueCode);
                    break;
                case "addAttachment":
                    // Fails without calling the service when no picture Base64 is held. The file
                    // IDs in fileReq carry the upload; the Base64 itself is not sent.
                    success = false;
                    if(base64image != null) {
                        result = success = helper.addAttachment("issue", mIssueCode, docTypeKey, fileReq).isSuccess();
                    }
                    break;
                case "cancelPlanned":
                    result = success = helper.cancelPlanned(mIssueCode);
                    break;
                case "randevuEkle":
                    result = success = helper.randevuEkle(mIssueCode, randevuDate, randevuDesc);
                    break;
                case "yedekParca":
                case "changeCmdb":
                    // Both operations return a message and a success flag and are handled alike;
                    // the message becomes the success-dialog text or the failure alert.
                    res = mOp.equals("yedekParca") ? helper.yedekParca(mIssueCode) : helper.changeCmdb(mIssueCode, cmdbCode);
                    errorInfo = res.getMessage();
                    result = success = res.isSuccess();
                    break;
                case "addActivity":
                    // The type code uses currentActTypeIndex-1 to undo the placeholder offset.
                    // Group and assignee codes come from row [0] of the live-select arrays, or are
                    // empty strings when index 0 means none.
                    res = helper.addActivity(
                            mIssueCode,
                            mActTypes.get(currentActTypeIndex-1).getCode(),
                            actDesc,
                            actLoc,
                            currentAsgGroupIndex != 0 ? mLiveSelectAsgGroups[0][currentAsgGroupIndex] : "",
                            currentAssigneeIndex != 0 ? mLiveSelectAsgUsers[0][currentAssigneeIndex] : "",
                            additionalTime,
                            "issue",
                            fileReq
                    );
                    errorInfo = res.getMessage();
                    success = res.isSuccess();
                    if (!success) {
                        // The error text is posted to the main looper because this code runs on
                        // the background thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                addActivityError.setText(errorInfo);
                                addActivityError.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                    else {
                        // result is set only on success, so a failed request leaves it null.
                        result = success;
                        addActivityDialog.dismiss();
                    }
                    break;
            }

            return success;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            mOperationsTask = null;
            showProgress(false);
            // errorInfo is set only by the service calls that return a message, so for the other
            // operations the success dialog has no message.
            if (success) {
                AlertDialog.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(IssueDetailActivity.this, android.R.style.Theme_Material_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(IssueDetailActivity.this);
                }
                builder.setTitle("Başarılı")
                        .setMessage(errorInfo)
                        .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Restarting with the same intent reloads the issue with its new
                                // state.
                                startActivity(getIntent());
                                finish();
                            }
                        });
                final AlertDialog dialog = builder.create();
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getApplication().getResources().getColor(R.color.colorPrimary));
                        dialog.setIcon(android.R.drawable.ic_dialog_info);
                    }
                });
                dialog.show();

            }
            else {
                // Both document error codes lead to the same photo-required alert; any other
                // non-empty message is shown as it is.
                if (mOp.equals("addActivity")) {
                    if(errorInfo != null && !errorInfo.isEmpty() && errorInfo.equals("DOCUMENT_MUST_BE_ADDED")) {
                        alert("Düzeltildi aktivitesi girebilmek için fotoğraf eklemelisiniz!");
                    } else if(errorInfo != null && !errorInfo.isEmpty() && errorInfo.equals("DOCUMENT_MUST_BE_ADDED_NOACTION")) {
                        alert("Düzeltildi aktivitesi girebilmek için fotoğraf eklemelisiniz!");
                    } else if(errorInfo != null && !errorInfo.isEmpty()) {
                        alert(errorInfo);
                    }

                }
                if (mOp.equals("changeCmdb")) {
                    alert(errorInfo);
                }

                // result stays null for failed activity requests and for attachments without a
                // picture, so these show the generic error text.
                Snackbar.make(viewPager, result == null || !result ? "Bir Hata olu\u015ftu" : "Ba\u015far\u0131l\u0131 \u015fekilde sonucland\u0131.", Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }

        }


        @Override
        protected void onCancelled() {
            mOperationsTask = null;
            showProgress(false);
        }

    }

    /**
     * Loads the issue and its related lists on a background thread; onPostExecute builds the views
     * on success.
     */
    public class GetIssueDetailTask extends AsyncTask<Void, Void, Boolean> {

        GetIssueDetailTask() {

        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean success = true;
            WebServiceHelper helper = new WebServiceHelper(IssueDetailActivity.this);


            WDResponse<Issue> issuertrn = helper.getIssueDetail(mIssueCode);
            // A successful response is expected to hold at least one record, and the first one is
            // taken.
            if (issuertrn.isSuccess()) {
                mIssue = issuertrn.getRecords().get(0);
            }

            // Without the issue nothing more is fetched, and an error snackbar follows.
            if (mIssue == null)
                return false;

            WDResponse<IssueActivity> issueactivitiesrtrn = helper.getIssueActivities(mIssueCode);
            // Activities, attachments and operations are each kept only when their call succeeds.
            // A failed call leaves the field as it was and does not fail the task.
            if (issueactivitiesrtrn.isSuccess()) {
                mIssue.activities = issueactivitiesrtrn.getRecords();
            }

            WDResponse<IssueAttachment> issueattachmentsrtrn = helper.getIssueAttachments(mIssueCode);
            if (issueattachmentsrtrn.isSuccess()) {
                mIssue.attachments = issueattachmentsrtrn.getRecords();
            }



            WDResponse<String> res = helper.getIssueOperations(mIssueCode);
            if (res.isSuccess()) {
                // Left null when the call fails, which hides the whole action menu.
                issueOperations = res.getRecords().toArray(new String[0]);
            }

            Log.v("operationsss", Arrays.toString(issueOperations));

            return success;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            mAsyncTask = null;
            showProgress(false);
            // Views are built only on success; otherwise the pager keeps no adapter.
            if (success) {
                setupViews();
            }
            else {
                Snackbar.make(viewPager, "Bir Hata Oluştu", Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }
        }

        @Override
        protected void onCancelled() {
            mAsyncTask = null;
            showProgress(false);
        }
    }

}
