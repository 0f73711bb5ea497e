/*
 * Collects issue search filters (code, date, location, description, plus status and category
 * spinners) and opens IssueListActivity in search mode with them as extras. The date field opens a
 * DatePickerDialog that writes dd/mm/yyyy. On search, the typed or picked date is checked and
 * rewritten as yyyymmdd. onCreate shows progress and runs GetAsyncTask, whose onPostExecute fills
 * the two spinners from the statuses and cat1List tables when those are set. Back always leads to
 * XlistsActivity.
 */
package com.lanlarix.ronesanstsy;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.material.snackbar.Snackbar;

import java.util.Calendar;

public class IssueSearchActivity extends BaseActivity {
    Spinner statusSpinner, cat1Spinner;
    EditText codeView, descView;
    EditText idateView, locView;
    DatePicker datePicker;
    Button btnSearch;

    GetAsyncTask mAsyncTask;

    /**
     * Sent as-is when no spinner item has been selected, including while a spinner has no adapter.
     */
    private String currStatus = "---", currCat1 = "---";
    /**
     * Two parallel rows: index 1 holds the labels shown in the spinner, and index 0 holds the
     * value sent for the same position.
     */
    String[][] statuses;
    String[][] cat1List;

    /**
     * Mirrors the date field's focus. The click listener opens a picker only when the field
     * already has focus, because the first tap that gives focus already opens one through the
     * focus listener.
     */
    private boolean isFocus = false;

    /**
     * Today's date, used as the picker's start position. The month is zero-based, as both Calendar
     * and DatePickerDialog use it.
     */
    private int year;
    private int month;
    private int day;

    /**
     * Dialog id handled by onCreateDialog.
     */
    static final int DATE_DIALOG_ID = 999;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.issue_search_activity);
        super.onCreateDrawer(savedInstanceState);

        upperClass = 3;

        idateView = (EditText)findViewById(R.id.searchIdate);
        codeView = (EditText)findViewById(R.id.searchIssueCode);
        locView = (EditText)findViewById(R.id.searchLoc);
        descView = (EditText)findViewById(R.id.searchDesc);
        datePicker = (DatePicker)findViewById(R.id.datePicker);
        statusSpinner = (Spinner)findViewById(R.id.searchIssueStatus);
        cat1Spinner = (Spinner)findViewById(R.id.searchIssueCat1);
        btnSearch = (Button)findViewById(R.id.searchButton);

        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        idateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFocus) {
                    DatePickerDialog datePickerDialog = new DatePickerDialog(IssueSearchActivity.this, R.style.picker,
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                    // monthOfYear is zero-based, hence the + 1; day 7 with month
                                    // index 8 gives "07/09/" followed by the year. The callback's
                                    // year parameter shadows the field, so the picker keeps
                                    // opening at today.
                                    idateView.setText(WorkOrderSearchActivity.padding_str(dayOfMonth) + "/"
                                            + WorkOrderSearchActivity.padding_str(monthOfYear + 1) + "/" + year);
                                }
                            }, year, month, day);
                    datePickerDialog.show();
                }
            }
        });

        idateView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Stored before the check so the click listener sees the current focus state.
                isFocus = hasFocus;

                if (hasFocus) {
                    DatePickerDialog datePickerDialog = new DatePickerDialog(IssueSearchActivity.this, R.style.picker,
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                    idateView.setText(WorkOrderSearchActivity.padding_str(dayOfMonth) + "/"
                                            + WorkOrderSearchActivity.padding_str(monthOfYear + 1) + "/" + year);
                                }
                            }, year, month, day);
                    datePickerDialog.show();
                }
            }
        });

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field means no date filter and is sent as an empty string.
                String idate = idateView.getText().toString();

                // Convert dd/mm/yyyy to yyyymmdd
                if (!idate.equals("")) {
                    String[] dateComponents = idate.split("/");
                    // Anything other than exactly three slash-separated parts is rejected before
                    // any intent is built.
                    if(dateComponents.length != 3) {
                        showDateError();
                        return;
                    }

                    // Rejects day or month longer than two characters and year longer than four,
                    // such as "123/4/yyyy".
                    if (dateComponents[0].length() > 2 || dateComponents[1].length() > 2 || dateComponents[2].length() > 4) {
                        showDateError();
                        return;
                    }

                    // Pads single-digit day and month, so "7/9/yyyy" becomes "yyyy0907".
                    if (dateComponents[0].length() == 1) dateComponents[0] = "0" + dateComponents[0];
                    if (dateComponents[1].length() == 1) dateComponents[1] = "0" + dateComponents[1];
                    idate = dateComponents[2] + dateComponents[1] + dateComponents[0];
                }

                Intent intent = new Intent(IssueSearchActivity.this, IssueListActivity.class);
                // Tells IssueListActivity to read the search extras below instead of a list code.
                intent.putExtra("fromActivity", IssueListActivity.ISSUESEARCHACTIVITY);
                intent.putExtra("issueCode", codeView.getText().toString());
                intent.putExtra("issueIdate", idate);
                intent.putExtra("issueLoc", locView.getText().toString());
                intent.putExtra("issueDesc", descView.getText().toString());
                intent.putExtra("issueStatus", currStatus);
                intent.putExtra("issueCat1", currCat1);

                startActivity(intent);
            }
        });

        // Spinners are filled only after this task finishes, in onPostExecute.
        super.showProgress(true);
        mAsyncTask = new GetAsyncTask();
        mAsyncTask.execute((Void) null);
    }

    private void showDateError() {
        // Asks the user to enter the date as day/month/year.
        String message = "Lütfen tarih formatını gun/ay/yıl şeklinde giriniz.";
        Snackbar.make(idateView, message, Snackbar.LENGTH_LONG).setAction("Action", null).show();
    }

    /**
     * Listener for the dialog created by onCreateDialog; it writes the same dd/mm/yyyy text as the
     * inline pickers.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker dp, int selectedYear, int selectedMonth, int selectedDay) {

            idateView.setText(new StringBuilder().append(padding_str(selectedDay))
                    .append("/").append(padding_str(selectedMonth + 1)).append("/")
                    .append(padding_str(selectedYear)));
        }
    };


    @Override
    protected Dialog onCreateDialog(int id) {
        // Only DATE_DIALOG_ID produces a dialog; any other id returns null.
        switch (id) {
            case DATE_DIALOG_ID:
                return new DatePickerDialog(this, datePickerListener, year, month, day);
        }
        return null;
    }

    /**
     * Pads only up to two digits: 7 gives "07", 12 gives "12", and a four-digit year comes back
     * unchanged.
     */
    public static String padding_str(int c) {
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }

    /**
     * Both spinners are set up together once the background task reports success.
     */
    private void setupViews() {
        setupStatusSpinner();
        setupCat1Spinner();
    }

    private void setupStatusSpinner() {
        // Does nothing while statuses is null, leaving the spinner empty and currStatus at "---".
        if (statuses == null) return;

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, statuses[1]);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        statusSpinner.setAdapter(dataAdapter);
        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The same position indexes the label row and the value row.
                currStatus = statuses[0][position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                Snackbar.make(idateView, "Nothing Selected", Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }
        });
    }

    private void setupCat1Spinner() {
        // Does nothing while cat1List is null, leaving the spinner empty and currCat1 at "---".
        if (cat1List == null) return;

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, cat1List[1]);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        cat1Spinner.setAdapter(dataAdapter);
        cat1Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the value from row 0 for the label chosen from row 1.
                currCat1 = cat1List[0][position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                Snackbar.make(idateView, "Nothing Selected", Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Opens XlistsActivity and finishes this screen instead of returning to whatever screen
        // came before.
        Intent intent = new Intent(this, XlistsActivity.class);
        startActivity(intent);
        finish();
    }

    public class GetAsyncTask extends AsyncTask<Void, Void, Boolean> {

        GetAsyncTask() {
        }

        /**
         * Only constructs a WebServiceHelper and returns true, so onPostExecute always takes the
         * setupViews branch.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            new WebServiceHelper(IssueSearchActivity.this);
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Clears the task reference and hides the progress shown in onCreate before the
            // spinners are filled.
            mAsyncTask = null;
            showProgress(false);

            if (success) {
                setupViews();
            } else {
                Snackbar.make(idateView, "Bir Hata Oluştu", Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }
        }

        @Override
        protected void onCancelled() {
            mAsyncTask = null;
            showProgress(false);
        }
    }
}
