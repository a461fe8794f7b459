package com.GarlaZo.medcard;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Drug course form of an event: name, note, first day, number of days, interval in days and the
 * times of day. edit 0 adds a drug to "event_id1" starting on "drdate" (dd/MM/yyyy); edit 1 opens
 * "drug_id". Saving makes one TimeNotification row and one alarm per dose.
 */
public class DrugActivity extends android.support.v4.app.FragmentActivity implements android.support.v4.app.LoaderManager.LoaderCallbacks {

	final int timesLoaderId = 0;

	boolean enabled = true;
	int editMode = -1;
	int drugId = -1;
	int eventId = -1;

	TextView nameView;
	TextView descriptionView;
	TextView dateView;
	TextView daysView;
	TextView intervalView;
	TextView timeLabel;
	ImageView addTimeButton;
	ListView timeListView;
	TimeListAdapter timeAdapter;

	Calendar calendar;
	MedcardDbHelper dbHelper;
	PendingIntent alarmIntent;

	// the first day of the course: picker* with a 1-based month, init* with a 0-based month
	int pickerYear;
	int pickerMonth;
	int pickerDay;
	int initYear;
	int initMonth;
	int initDay;

	// the last picked time of day
	int dialogHour;
	int dialogMinute;
	int timePickerHour;
	int timePickerMinute;

	private DatePickerDialog.OnDateSetListener dateListener = new DrugDateSetListener(this);
	private TimePickerDialog.OnTimeSetListener timeListener = new DrugTimeSetListener(this);

	public DrugActivity() {
		Calendar c = Calendar.getInstance();
		initYear = c.get(Calendar.YEAR);
		pickerYear = initYear;
		initMonth = c.get(Calendar.MONTH);
		pickerMonth = initMonth + 1;
		initDay = c.get(Calendar.DAY_OF_MONTH);
		pickerDay = initDay;
		timePickerHour = c.get(Calendar.HOUR_OF_DAY);
		timePickerMinute = c.get(Calendar.MINUTE);
	}

	/**
	 * Sets the first day of the course from a date and shows it as dd/MM/yy.
	 */
	void setBeginDate(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		initYear = c.get(Calendar.YEAR);
		initMonth = c.get(Calendar.MONTH);
		initDay = c.get(Calendar.DAY_OF_MONTH);
		pickerYear = initYear;
		pickerMonth = initMonth + 1;
		pickerDay = initDay;
		dateView.setText(new SimpleDateFormat("dd/MM/yy").format(date));
	}

	@Override
	public android.support.v4.content.Loader onCreateLoader(int id, Bundle args) {
		return new TimesCursorLoader(getApplicationContext(), drugId);
	}

	@Override
	public void onLoadFinished(android.support.v4.content.Loader loader, Object data) {
		timeAdapter.swapCursor((Cursor) data);
		EventFormActivity.fitListViewHeight(timeListView);
	}

	@Override
	public void onLoaderReset(android.support.v4.content.Loader loader) {
		timeAdapter.swapCursor(null);
	}

	/**
	 * Writes the Drug row; a new drug gets its drugId here, so times can be attached to it. mode 2
	 * then replaces the drug's alarms: DrugAlarmCancelTask drops the old ones, the form's time
	 * changes are applied, and DrugSaveTask sets the new ones and finishes the form. Returns false
	 * when the name is empty or the days or interval are not numbers.
	 */
	public boolean saveDrug(int mode) {
		if (nameView.getText().toString().trim().compareTo("") == 0) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.message1), Toast.LENGTH_SHORT).show();
			return false;
		}
		int days;
		int interval;
		try {
			days = Integer.parseInt(daysView.getText().toString());
			interval = Integer.parseInt(intervalView.getText().toString());
		} catch (NumberFormatException e) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.message_drug_days), Toast.LENGTH_SHORT).show();
			return false;
		}
		ContentValues values = new ContentValues();
		values.put("drname", nameView.getText().toString());
		values.put("drnote", descriptionView.getText().toString());
		Calendar c = Calendar.getInstance();
		c.set(initYear, initMonth, initDay);
		values.put("drdatebegin", new SimpleDateFormat("yyyy/MM/dd").format(c.getTime()));
		values.put("drnumdays", days);
		values.put("drvia", interval);
		values.put("id_event", eventId);
		if (drugId == -1) {
			Uri uri = getContentResolver().insert(MedcardProvider.drugUri, values);
			drugId = Integer.parseInt(uri.getPathSegments().get(1));
		} else {
			getContentResolver().update(Uri.withAppendedPath(MedcardProvider.drugUri, String.valueOf(drugId)), values, null, null);
		}

		if (mode == 2) {
			// The tasks and the step between them run one after another on AsyncTask's serial
			// executor, so the old alarms are cancelled while the removed times still exist.
			new DrugAlarmCancelTask(this).execute();
			AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
				@Override
				public void run() {
					applyTimes();
				}
			});
			new DrugSaveTask(this).execute();
		}
		return true;
	}

	/**
	 * Drops the times removed in this form (-2 new, -3 existing) and gives the new ones (-1) this
	 * drug's id.
	 */
	void applyTimes() {
		getContentResolver().delete(MedcardProvider.drugTimeUri, "id_drug=? OR id_drug=?", new String[] { "-2", "-3" });
		ContentValues values = new ContentValues();
		values.put("id_drug", drugId);
		getContentResolver().update(MedcardProvider.drugTimeUri, values, "id_drug=?", new String[] { "-1" });
	}

	/**
	 * Undoes the time changes of this form: new times are dropped and removed ones come back.
	 */
	void discardTimes() {
		getContentResolver().delete(MedcardProvider.drugTimeUri, "id_drug=? OR id_drug=?", new String[] { "-1", "-2" });
		if (drugId != -1) {
			ContentValues values = new ContentValues();
			values.put("id_drug", drugId);
			getContentResolver().update(MedcardProvider.drugTimeUri, values, "id_drug=?", new String[] { "-3" });
		}
	}

	@Override
	public void onBackPressed() {
		if (!enabled)
			return;
		discardTimes();
		setResult(RESULT_CANCELED, new Intent());
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppSettings.loadSettings(this);
		if (MainActivity.dbHelper == null) {
			MainActivity.dbHelper = new MedcardDbHelper(getApplicationContext());
		}
		if (AppSettings.themeName.compareTo("black") == 0) {
			setTheme(R.style.BlackTheme);
		}
		setContentView(R.layout.activity_drug);
		MainActivity.setBackgroundTheme((LinearLayout) findViewById(R.id.llfon), getApplicationContext(), AppSettings.themeName);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		nameView = (TextView) findViewById(R.id.drug_name);
		descriptionView = (TextView) findViewById(R.id.drug_note);
		dateView = (TextView) findViewById(R.id.drug_date);
		daysView = (TextView) findViewById(R.id.drug_days);
		intervalView = (TextView) findViewById(R.id.drug_interval);
		timeLabel = (TextView) findViewById(R.id.drug_time_label);
		addTimeButton = (ImageView) findViewById(R.id.buttonAddTime);
		timeListView = (ListView) findViewById(R.id.lvTimes);

		Intent callingIntent = getIntent();
		editMode = callingIntent.getIntExtra("edit", -1);
		if (editMode == 1) {
			drugId = callingIntent.getIntExtra("drug_id", -1);
			Cursor cursor = getContentResolver().query(Uri.withAppendedPath(MedcardProvider.drugUri, "0/" + drugId),
					new String[] { "_id", "drname", "drnote", "drdatebegin", "drnumdays", "drvia", "id_event" }, null, null, null);
			if (cursor.moveToFirst()) {
				nameView.setText(cursor.getString(cursor.getColumnIndex("drname")));
				descriptionView.setText(cursor.getString(cursor.getColumnIndex("drnote")));
				daysView.setText(cursor.getString(cursor.getColumnIndex("drnumdays")));
				intervalView.setText(cursor.getString(cursor.getColumnIndex("drvia")));
				eventId = cursor.getInt(cursor.getColumnIndex("id_event"));
				try {
					setBeginDate(new SimpleDateFormat("yyyy/MM/dd").parse(cursor.getString(cursor.getColumnIndex("drdatebegin"))));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			cursor.close();
		} else {
			eventId = callingIntent.getIntExtra("event_id1", -1);
			daysView.setText("1");
			intervalView.setText("1");
			setBeginDate(new Date());
			String drdate = callingIntent.getStringExtra("drdate");
			if (drdate != null) {
				try {
					setBeginDate(new SimpleDateFormat("dd/MM/yyyy").parse(drdate));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}

		dateView.setOnClickListener(new DrugDialogZeroListener(this));
		addTimeButton.setOnClickListener(new DrugCheckedDialogListener(this));
		timeLabel.setOnClickListener(new DrugCheckedDialogAltListener(this));

		timeAdapter = new TimeListAdapter(this, getApplicationContext(), R.layout.item_time, null,
				new String[] { "ttime" }, new int[] { R.id.timeText }, 0);
		timeListView.setAdapter(timeAdapter);
		getSupportLoaderManager().initLoader(timesLoaderId, null, this);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 0:
			return new DatePickerDialog(this, dateListener, initYear, initMonth, initDay);
		case 1:
			return new TimePickerDialog(this, timeListener, timePickerHour, timePickerMinute, true);
		}
		return null;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.eventedit, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (enabled) {
			if (id == R.id.action_cancel) {
				discardTimes();
				setResult(RESULT_OK, new Intent());
				finish();
				return true;
			}
			if (id == R.id.action_save) {
				saveDrug(2);
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}
}
