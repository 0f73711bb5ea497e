/*
 * Search form for work orders. On creation it shows a progress indicator and starts GetAsyncTask,
 * which loads status, priority and type lists from WebServiceHelper in the background;
 * onPostExecute then fills the three spinners. Spinner selections are stored in the
 * woXxxKey/woXxxValue fields. A date picker and a barcode scanner fill the date and device fields.
 * The search button checks the date, packs all criteria into an Intent for WorkorderListActivity
 * and closes this screen.
 */
package com.lanlarix.ronesanstsy;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.lanlarix.ronesanstsy.model.Space;
import com.lanlarix.ronesanstsy.model.SpinnerItem;
import com.lanlarix.ronesanstsy.model.WDResponse;
import com.lanlarix.ronesanstsy.model.XDropBoxModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WorkOrderSearchActivity extends BaseActivity {
	// Tarih almak icin
	Button openingDate;
	Spinner situation;
	Spinner priorty;
	Spinner type;
	EditText workOrderNo;
	DatePicker datePicker;
	List<SpinnerItem> woTypeList;

	ArrayList<String> items = new ArrayList<String>();
	ArrayList<String> contractItems = new ArrayList<String>();
	List<Space> spaces;
	List<SpinnerItem> contract;
	String selectedSpace = "";
	String selectedContract = "";
	/**
	 * Today's date, read once in onCreate, used as the date picker's starting value; month is
	 * zero-based as in Calendar.MONTH.
	 */
	private int year;
	private int month;
	private int day;
	EditText device;
	ImageButton barcodeBtn;
	List<XDropBoxModel> woPriortyList;
	List<XDropBoxModel> woSituationList;
	Button searchBtn;
	GetAsyncTask mAsyncTask;
	// WO situation item
	private String woSituationValue = "";
	private String woPriortyValue = "";
	private String woTypeValue = "";
	/**
	 * Selected keys, sent as extras on search; they stay empty until a spinner item is picked.
	 */
	private String woSituationKey = "";
	private String woPriortyKey = "";
	private String woTypeKey = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.workorder_search_action_form);
		super.onCreateDrawer(savedInstanceState);
		upperClass = 5;

		workOrderNo = findViewById(R.id.workOrderNo);
		situation = findViewById(R.id.workOrderSituation);
		priorty = findViewById(R.id.workOrderPriorty);
		openingDate = findViewById(R.id.workorderOpeningDate);
		device = findViewById(R.id.deviceET);
		barcodeBtn = findViewById(R.id.btnBarcodeScan);
		searchBtn = findViewById(R.id.searchBtn);
		datePicker = findViewById(R.id.datePicker);
		type = findViewById(R.id.workOrderTypeList);
		// Only the date picker's default comes from this Calendar; the opening date field itself
		// starts empty.
		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		super.showProgress(true);
		// The empty query is stored in the task; the lists are filled only once the task's
		// onPostExecute runs.
		mAsyncTask = new GetAsyncTask("");
		mAsyncTask.execute((Void) null);

		openingDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DatePickerDialog dialog = new DatePickerDialog(WorkOrderSearchActivity.this,R.style.picker,new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

								// monthOfYear is zero-based, hence the +1; a pick of 5 March 2024
								// (monthOfYear 2) becomes "05/03/2024".
								openingDate.setText(padding_str(dayOfMonth) + "/" + padding_str(monthOfYear + 1) + "/" + year);
							}
						}, year, month, day);
				dialog.show();

				// The negative button clears the field, so an empty date means no date filter on
				// search.
				dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								if (i == DialogInterface.BUTTON_NEGATIVE) {
									openingDate.setText("");
								}
							}
						});
			}
		});

		barcodeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// When permission is missing the check only requests it, so the user has to tap
				// again after granting; the scan result comes back in onActivityResult.
				if (isCameraPermissionGranted()) {
					IntentIntegrator integrator = new IntentIntegrator(WorkOrderSearchActivity.this);
					integrator.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES);
					integrator.setPrompt(getApplication().getResources().getString(R.string.read_barcod));
					integrator.setResultDisplayDuration(0);
					integrator.setWide();  // Wide scanning rectangle
					integrator.setCameraId(0);  // Use a specific camera of the device
					integrator.initiateScan();
				}

			}
		});

		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String dateStr = openingDate.getText().toString();
				// An empty date skips validation and is sent as an empty string.
				if (!dateStr.equals("")) {
					String dates[] = dateStr.split("/");

					if (dates.length != 3) {
						showDateError();
						return;
					}

					// The check limits only the length of each part, day and month to at most 2
					// characters and year to at most 4, not their values.
					if (dates[0].length() > 2 || dates[1].length() > 2 || dates[2].length() > 4) {
						showDateError();
						return;
					}
					// dd/MM/yyyy -> yyyyMMdd
					dateStr = dates[2] + dates[1] + dates[0];
				}

				Intent i = new Intent(WorkOrderSearchActivity.this, WorkorderListActivity.class);
				i.putExtra("fromActivity", WorkorderListActivity.WORKORDERACTIVITY);
				i.putExtra("workorderCode", workOrderNo.getText().toString());
				i.putExtra("workorderIdate", dateStr);
				// The extras carry the spinner keys, not the display values.
				i.putExtra("workorderPriority", woPriortyKey);
				i.putExtra("workorderSituation", woSituationKey);
				i.putExtra("workorderType", woTypeKey);
				i.putExtra("workorderDevice", device.getText().toString());
				startActivity(i);
				// finish() removes the search screen, and WorkorderListActivity is started in its
				// place.
				finish();
			}
		});
	}

	/**
	 * Left-pads values below 10 with one zero: 7 gives "07", while 12 stays "12".
	 */
	public static String padding_str(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only the scanner's request code is handled here; the scanned text goes into the device
		// field.
		if (requestCode == IntentIntegrator.REQUEST_CODE) {
			IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
			if (result != null) {
				String contents = result.getContents();
				device.setText(contents);
			}
		}
	}

	private void setSituationTypeSpinner() {
		// Nothing is shown when the list is null or empty, as it is when the task fails before
		// filling it.
		if (woSituationList != null && !woSituationList.isEmpty()) {
			loadSpinner(situation, woSituationList, "Durum Seçiniz", null, null, new selectItem() {
				@Override
				public void onSelection(XDropBoxModel item) {
					// The key is what the search sends; the display value is kept beside it.
					woSituationValue = item.getDispValue();
					woSituationKey = item.getRealValue();
				}
			});
		}
	}

	private void setPriortyTypeSpinner() {

		if (woPriortyList != null && !woPriortyList.isEmpty()) {
			loadSpinner(priorty, woPriortyList, "Öncelik Seçiniz", null, null, new selectItem() {

				@Override
				public void onSelection(XDropBoxModel item) {
					woPriortyValue = item.getDispValue();
					woPriortyKey = item.getRealValue();
				}
			});
		}
	}

	private void setTypeSpinner() {
		if (woTypeList != null && !woTypeList.isEmpty()) {
			// SpinnerItem lists go through loadSpinnerItem, which reads getName/getCode instead of
			// getDispValue/getRealValue.
			loadSpinnerItem(type, woTypeList, "İş Emri Tipini Seçiniz", null, null, new WorkorderActionMenuActivity.OnSpinnerItemSelected() {
				@Override
				public void onSelection(SpinnerItem item) {
					woTypeValue = item.getName();
					woTypeKey = item.getCode();
				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		// Back goes to XlistsActivity explicitly and finishes this screen instead of returning
		// through the back stack.
		Intent i = new Intent(WorkOrderSearchActivity.this, XlistsActivity.class);
		startActivity(i);
		finish();
	}

	private void showDateError() {
		// The Snackbar is anchored to the date button and its action has no listener.
		Snackbar.make(openingDate, "Lütfen tarih formatını gun/ay/yıl şeklinde giriniz.", Snackbar.LENGTH_LONG)
				.setAction("Action", null).show();
	}

	/**
	 * Builds a spinner with the title at position 0 and the list items after it. The selectedItem
	 * callback receives the chosen XDropBoxModel. When nextSpinner and taskName are both set, a
	 * selection also enables nextSpinner and starts a new GetAsyncTask; every caller in this class
	 * passes null for both.
	 */
	private void loadSpinner(final Spinner spinner, final List<XDropBoxModel> dataList, String title, final Spinner nextSpinner, final String taskName, final selectItem selectedItem) {
		if (dataList != null && !dataList.isEmpty()) {
			// One extra slot for the title: with 3 items the array is [title, d0, d1, d2].
			final String[] statusArray = new String[dataList.size() + 1];
			statusArray[0] = title;
			for (int i = 0; i < dataList.size(); i++) {
				statusArray[i + 1] = dataList.get(i).getDispValue();
			}

			final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, statusArray);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// The adapter is set through runOnUiThread so the call is safe from any thread; the
			// listener below is attached directly.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					spinner.setAdapter(adapter);

				}
			});


			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
					if (position != 0) {
						// Position is shifted by one because of the title: position 2 selects
						// dataList.get(1).
						selectedItem.onSelection(dataList.get(position - 1));
						// Enable the dependent spinner and load its data
						if (nextSpinner != null && taskName != null) {
							nextSpinner.setEnabled(true);
							mAsyncTask = new GetAsyncTask(taskName);
							mAsyncTask.execute((Void) null);
						}

					} else {
						// Choosing the title passes a fresh, empty XDropBoxModel, which overwrites
						// the previous selection.
						selectedItem.onSelection(new XDropBoxModel());
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> adapterView) {

				}
			});
		}
	}

	/**
	 * Same pattern as loadSpinner for SpinnerItem lists, but with an empty title no placeholder
	 * row is added, and no task is started on selection.
	 */
	private void loadSpinnerItem(final Spinner spinner, final List<SpinnerItem> dataList, String title, final Spinner nextSpinner, final String taskName, final WorkorderActionMenuActivity.OnSpinnerItemSelected selectedItem) {
		if (dataList != null && !dataList.isEmpty()) {
			String[] statusArray;
			if (!title.isEmpty()) {
				statusArray = new String[dataList.size() + 1];
				statusArray[0] = title;
				for (int i = 0; i < dataList.size(); i++) {
					statusArray[i + 1] = dataList.get(i).getName();
				}
				final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, statusArray);
				adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
				spinner.setAdapter(adapter);


				spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
						if (position != 0) {
							selectedItem.onSelection(dataList.get(position - 1));
							if (nextSpinner != null && taskName != null) {
								nextSpinner.setEnabled(true);
							}
						} else {
							// Choosing the title resets the selection with an empty SpinnerItem
							// built by the builder.
							selectedItem.onSelection(SpinnerItem.builder().build());
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> adapterView) {

					}
				});
			} else {
				// Without a title, spinner positions match list indices one-to-one.
				statusArray = new String[dataList.size()];
				for (int i = 0; i < dataList.size(); i++) {
					statusArray[i] = dataList.get(i).getName();
				}
				final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, statusArray);
				adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
				spinner.setAdapter(adapter);


				spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
						if (position != 0) {
							selectedItem.onSelection(dataList.get(position));
							if (nextSpinner != null && taskName != null) {
								nextSpinner.setEnabled(true);
							}
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> adapterView) {

					}
				});
			}

		}
	}


	@Override
	public boolean isCameraPermissionGranted() {
		// Runtime permission checks exist only from API 23 (M); on older versions the camera
		// permission is granted at install time.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.CAMERA)
					== PackageManager.PERMISSION_GRANTED) {
				return true;
			} else {
				// Request code 1 is used for the camera permission request; false is returned
				// until the user grants it.
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
				return false;
			}
		} else { //permission is automatically granted on sdk<23 upon installation
			return true;
		}
	}

	/**
	 * Loads the three lookup lists one after another on a background thread and stores them in the
	 * activity fields that the spinner setters read.
	 */
	public class GetAsyncTask extends AsyncTask<Void, Void, Boolean> {
		WDResponse<XDropBoxModel> wdResponse;
		WDResponse<XDropBoxModel> wdResponsePriority;
		WDResponse<SpinnerItem> wdResponseType;
		String query;
		/**
		 * Collects the failing call's error text, shown in a Toast by onPostExecute.
		 */
		String message = "";

		GetAsyncTask(String _query) {
			this.query = _query;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			final WebServiceHelper helper = new WebServiceHelper(WorkOrderSearchActivity.this);
			wdResponse = helper.getWorkorderStatuses();
			// The first failed call returns false at once, so the later lists are not requested
			// and keep their earlier values, which are null on the first run.
			if (wdResponse.isSuccess()) {
				// An empty result is replaced with a new empty list, which the spinner setters
				// then skip.
				woSituationList = wdResponse.getRecords().isEmpty() ? new ArrayList<XDropBoxModel>() : wdResponse.getRecords();
			} else {
				message += wdResponse.getMessage();
				return false;
			}

			wdResponsePriority = helper.getWorkorderPriority();
			if (wdResponsePriority.isSuccess()) {
				woPriortyList = wdResponsePriority.getRecords().isEmpty() ? new ArrayList<XDropBoxModel>() : wdResponsePriority.getRecords();
			} else {
				message += wdResponsePriority.getMessage();
				return false;
			}

			wdResponseType = helper.getWorkorderTypeList();
			if (wdResponseType.isSuccess()) {
				woTypeList = wdResponseType.getRecords().isEmpty() ? new ArrayList<SpinnerItem>() : wdResponseType.getRecords();
			} else {
				message += wdResponseType.getMessage();
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean response) {
			// Clearing the reference marks that no load is running.
			mAsyncTask = null;
			showProgress(false);
			// The spinners are filled even after a failure; any list that is still null or empty
			// is skipped by its setter.
			setSituationTypeSpinner();
			setPriortyTypeSpinner();
			setTypeSpinner();
			if (!response) {
				Toast.makeText(WorkOrderSearchActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onCancelled() {
			// A cancelled task only hides the progress indicator; the spinners are not filled.
			mAsyncTask = null;
			showProgress(false);
		}
	}
}
