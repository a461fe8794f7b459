/*
 * Edits one row of the Note table through the content provider. onCreate reads the intent extras,
 * loads the existing row when editing, and sets the year, month, day, hour and minute fields from
 * the stored date or from the current moment. Those fields then feed both the picker dialogs and
 * saveNote. saveNote turns the fields and spinner positions back into a row and either updates it
 * by id or inserts a new one. The save menu item calls saveNote before setting RESULT_OK and
 * finishing.
 */
package com.GarlaZo.medcard;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Women's note: date and time, intensity, mood, colour, pain, temperature and a text. "edit" 0
 * makes a new note at "note_date"; "edit" 1 changes the note "note_id". Saving writes the Note row
 * of the current profile and returns RESULT_OK.
 */
public class NoteActivity extends Activity {

	int initYear;
	int initMonth; // 1-based
	int initDay;
	int year;
	int month; // 0-based
	int day;
	int initHour;
	int initMinute;
	int hour;
	int minute;

	TextView dateText;
	TextView timeText;
	Spinner intensitySpinner;
	Spinner moodSpinner;
	Spinner colorSpinner;
	Spinner painSpinner;
	EditText temperatureEdit;
	EditText noteEdit;

	int editMode;
	long noteId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setTheme must run before setContentView, or the views are inflated with the default
		// theme.
		if (AppSettings.themeName.compareTo("black") == 0) {
			setTheme(R.style.BlackTheme);
		}
		setContentView(R.layout.activity_note);

		dateText = (TextView) findViewById(R.id.noteDateText);
		timeText = (TextView) findViewById(R.id.noteTimeText);
		intensitySpinner = (Spinner) findViewById(R.id.spinnerIntensity);
		moodSpinner = (Spinner) findViewById(R.id.spinnerMood);
		colorSpinner = (Spinner) findViewById(R.id.spinnerColor);
		painSpinner = (Spinner) findViewById(R.id.spinnerPain);
		temperatureEdit = (EditText) findViewById(R.id.editTemperature);
		noteEdit = (EditText) findViewById(R.id.editNote);

		Intent intent = getIntent();
		editMode = intent.getIntExtra("edit", 0);
		String noteDate = intent.getStringExtra("note_date");
		if (editMode == 1) {
			// noteId stays -1 unless editing, and saveNote uses it only on the update path.
			noteId = intent.getLongExtra("note_id", -1);
			Cursor cursor = getContentResolver().query(
					Uri.withAppendedPath(MedcardProvider.noteUri, String.valueOf(noteId)),
					new String[] { "_id", "notedate", "intensity", "mood", "color", "pain", "temperature", "note" },
					null, null, null);
			// When the id has no row, the widgets keep their initial values and the date comes
			// from the note_date extra.
			if (cursor.moveToFirst()) {
				noteDate = cursor.getString(cursor.getColumnIndex("notedate"));
				intensitySpinner.setSelection(cursor.getInt(cursor.getColumnIndex("intensity")));
				moodSpinner.setSelection(cursor.getInt(cursor.getColumnIndex("mood")));
				colorSpinner.setSelection(cursor.getInt(cursor.getColumnIndex("color")));
				painSpinner.setSelection(cursor.getInt(cursor.getColumnIndex("pain")));
				String temperature = cursor.getString(cursor.getColumnIndex("temperature"));
				// "0" means no temperature was given.
				if (temperature.compareTo("0") != 0) {
					temperatureEdit.setText(temperature);
				}
				noteEdit.setText(cursor.getString(cursor.getColumnIndex("note")));
			}
			cursor.close();
		}

		Calendar cal = Calendar.getInstance();
		// Parses "yyyy/MM/dd HH:mm". When no date is given, or the text has another form, the
		// calendar keeps the current moment, because the ParseException is only printed.
		if (noteDate != null) {
			try {
				cal.setTime(new SimpleDateFormat("yyyy/MM/dd HH:mm").parse(noteDate));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// Calendar.MONTH is 0-based, which is what DatePickerDialog expects. initMonth adds 1 to
		// get the 1-based month.
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH);
		day = cal.get(Calendar.DAY_OF_MONTH);
		hour = cal.get(Calendar.HOUR_OF_DAY);
		minute = cal.get(Calendar.MINUTE);
		initYear = year;
		initMonth = month + 1;
		initDay = day;
		initHour = hour;
		initMinute = minute;
		// The screen shows the date day first, while the database stores it year first.
		dateText.setText(new SimpleDateFormat("dd/MM/yyyy").format(cal.getTime()));
		timeText.setText(new SimpleDateFormat("HH:mm").format(cal.getTime()));

		dateText.setOnClickListener(new ShowDateDialogClickListener(this));
		timeText.setOnClickListener(new ShowTimeDialogClickListener(this));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Activity-managed dialogs are created once per id, so each picker starts from the field
		// values at the moment it is first shown.
		switch (id) {
		case 0:
			return new DatePickerDialog(this, new NoteDateSetListener(this), year, month, day);
		case 1:
			return new TimePickerDialog(this, new NoteTimeSetListener(this), hour, minute, true);
		}
		return null;
	}

	/**
	 * Writes the note: a new row for "edit" 0, the row note_id otherwise.
	 */
	void saveNote() {
		Calendar cal = Calendar.getInstance();
		// Seconds and milliseconds stay from the current moment, but the minute-precision format
		// below drops them.
		cal.set(year, month, day, hour, minute);
		Date date = cal.getTime();
		String temperature = temperatureEdit.getText().toString().trim();
		// An empty field is saved as "0", the value onCreate treats as meaning no temperature.
		if (temperature.length() == 0) {
			temperature = "0";
		}
		// Creates the shared helper when it does not exist yet, so getCurrentProfileId below has
		// something to run on.
		if (MainActivity.dbHelper == null) {
			MainActivity.dbHelper = new MedcardDbHelper(getApplicationContext());
		}

		ContentValues cv = new ContentValues();
		cv.put("notedate", new SimpleDateFormat("yyyy/MM/dd HH:mm").format(date));
		cv.put("intensity", intensitySpinner.getSelectedItemPosition());
		cv.put("mood", moodSpinner.getSelectedItemPosition());
		cv.put("color", colorSpinner.getSelectedItemPosition());
		cv.put("pain", painSpinner.getSelectedItemPosition());
		cv.put("temperature", temperature);
		cv.put("note", noteEdit.getText().toString());
		// profile_id is set to the current profile on every save, even when editing an existing
		// note.
		cv.put("profile_id", MainActivity.dbHelper.getCurrentProfileId());
		if (editMode == 1) {
			getContentResolver().update(Uri.withAppendedPath(MedcardProvider.noteUri, String.valueOf(noteId)), cv, null, null);
		}
		else {
			getContentResolver().insert(MedcardProvider.noteUri, cv);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.note, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_save) {
			// The row is written before the result is set and the activity finishes.
			saveNote();
			setResult(RESULT_OK, new Intent());
			finish();
			return true;
		}
		if (id == R.id.action_cancel) {
			setResult(RESULT_CANCELED, new Intent());
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
