/*
 * Collects optional event search criteria (name, doctor, body, begin and end date-times), each
 * switched on by its own check box, and starts EventListActivity with them. Two cursor loaders
 * fill the doctor and body spinners, which stay disabled until rows arrive. Four dialogs, chosen
 * by id in onCreateDialog, pick the begin and end dates and times through separate listener
 * classes built with this activity. performSearch runs from the search menu item and reads the
 * boxes and field texts as they are at that moment. Ads show only when the settings allow them,
 * and this is checked again on every start.
 */
package com.GarlaZo.medcard;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Acts as the LoaderCallbacks for both spinner loaders, telling them apart by loader id.
 */
public class SearchFormActivity extends android.support.v4.app.FragmentActivity implements android.support.v4.app.LoaderManager.LoaderCallbacks {

	AdView adView;
	private ImageView mazeImage;

	TextView eventNameField;
	TextView beginDateField;
	TextView beginTimeField;
	TextView endDateField;
	TextView endTimeField;
	
	CheckBox eventNameCheckBox;
	CheckBox beginCheckBox;
	CheckBox endCheckBox;
	CheckBox doctorCheckBox;
	CheckBox bodyCheckBox;
	
	Spinner doctorSpinner;
	Spinner bodySpinner;

	DoctorAdapter doctorAdapter;
	BodyCursorAdapter bodyAdapter;
	
	/**
	 * The loader ids double as switch labels in the loader callbacks, so each must stay distinct
	 * and constant.
	 */
	final int doctorLoaderId = 5;
	final int bodyLoaderId = 7;
	
	String language;
	
	// date & time picker
	private int initYear;
	private int initMonth;
	private int initDay;
	private int initHour;
	private int initMinute;
	
	public int year;
	public int month;
	public int day;
	public int hour;
	public int minute;
	
	/**
	 * beginChecked and endChecked mirror the two range check boxes, so each box's listener can see
	 * the other's state.
	 */
	boolean beginChecked;
	boolean endChecked;
	
	@Override
	public android.support.v4.content.Loader onCreateLoader(int id, Bundle args) {
		  android.support.v4.content.CursorLoader loader = null;
		  switch(id) {
		    case doctorLoaderId:
		      loader = new DoctorLoader(getApplicationContext());
		      break;
		    case bodyLoaderId:
		      loader = new BodyLoader(getApplicationContext());
		      break;
		    }
		  return loader;
	}

	@Override
	public void onLoaderReset(android.support.v4.content.Loader loader) {
		switch (loader.getId()) {
		case doctorLoaderId:
			doctorAdapter.swapCursor(null);
			break;
		case bodyLoaderId:
			bodyAdapter.swapCursor(null);
			break;
		default:
			break;
		}
	}

	/**
	 * Swaps in the new cursor and enables the spinner only when it has at least one row, so an
	 * empty list cannot be opened.
	 */
	public void onLoadFinished(android.support.v4.content.Loader loader, Cursor cursor) {
		switch (loader.getId()) {
		case doctorLoaderId:
			doctorAdapter.swapCursor(cursor);
			if (cursor.getCount() > 0)
				doctorSpinner.setEnabled(true);
			else
				doctorSpinner.setEnabled(false);
			
			break;
		case bodyLoaderId:
			bodyAdapter.swapCursor(cursor);
			if (cursor.getCount() > 0)
				bodySpinner.setEnabled(true);
			else
				bodySpinner.setEnabled(false);
			
			break;
		default:
			break;
		}
	}

	@Override
	public void onLoadFinished(android.support.v4.content.Loader loader, Object data) {
		onLoadFinished(loader, (Cursor) data);  
	}

	/**
	 * Ticked criteria go into the map under "eventname", "doctor", "body", "begin" and "end".
	 * Unticked ones are absent rather than empty, and so are a ticked doctor or body whose list is
	 * empty. With nothing ticked, the list still opens with an empty map.
	 */
	public void performSearch() {
		HashMap<String,String> searchResult = new HashMap<String,String>();
		
		if (eventNameCheckBox.isChecked()) {
			searchResult.put("eventname", eventNameField.getText().toString());
		}
		if (doctorCheckBox.isChecked() && doctorSpinner.getSelectedItem() != null) {
			// The selected item of a cursor-backed spinner is the adapter's cursor moved to that
			// row, so _id is read from the chosen doctor.
			Cursor doctorCursor = (Cursor) doctorSpinner.getSelectedItem();
			searchResult.put("doctor", doctorCursor.getString(doctorCursor.getColumnIndex("_id")));
		}
		if (bodyCheckBox.isChecked() && bodySpinner.getSelectedItem() != null) {
			Cursor bodyCursor = (Cursor) bodySpinner.getSelectedItem();
			searchResult.put("body", bodyCursor.getString(bodyCursor.getColumnIndex("_id")));		
		}
		if (beginCheckBox.isChecked()) {
			try {
				String source = beginDateField.getText().toString() + " " + beginTimeField.getText().toString();
				// The field text is day-first and is written out year-first: "07/04/" plus the
				// year plus " 09:05" becomes the year plus "/04/07 09:05". A failed parse only
				// logs and leaves begin out.
				Date parseDate = new SimpleDateFormat("dd/MM/yyyy HH:mm").parse(source);
				searchResult.put("begin", new SimpleDateFormat("yyyy/MM/dd HH:mm").format(parseDate));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		if (endCheckBox.isChecked()) {
			try {
				// The end bound uses the same conversion and parse rules as begin.
				String source = endDateField.getText().toString() + " " + endTimeField.getText().toString();
				Date parseDate = new SimpleDateFormat("dd/MM/yyyy HH:mm").parse(source);
				searchResult.put("end", new SimpleDateFormat("yyyy/MM/dd HH:mm").format(parseDate));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		// event_flag 1 is passed to the list screen along with the map, and the result comes back
		// under request code 0.
		Intent intent = new Intent(this, EventListActivity.class);
		intent.putExtra("searchResult", searchResult);
		intent.putExtra("event_flag", 1);
		startActivityForResult(intent, 0);
		
	}

    @Override
    public void onBackPressed() {
    	// Leaving with back always reports RESULT_OK with an empty intent.
    	setResult(RESULT_OK, new Intent());
        finish();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The theme must be set before setContentView for the black style to apply to the inflated
		// views.
		if (AppSettings.themeName.compareTo("black") == 0) {
			setTheme(R.style.BlackTheme);
		}
		
		setContentView(R.layout.activity_search_form);
		MainActivity.setBackgroundTheme((LinearLayout) findViewById(R.id.llfon), getApplicationContext(), AppSettings.themeName);
		
		adView = (AdView)this.findViewById(R.id.adViewSearch);
		mazeImage = (ImageView) findViewById(R.id.maze_search);
		
		// Ads load only when they are not disabled, the full version is not bought and the trial
		// count is past MainActivity.trialLimit; otherwise the ad and the maze image are hidden.
		if (!AppSettings.isAdsDisabled() && !AppSettings.isFullPurchased() && AppSettings.getTrialCount(getApplicationContext()) > MainActivity.trialLimit) {
			AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("10BC4619C50BABB5524B17AAAA072E94").build(); 
			adView.loadAd(adRequest);
		}
		else {
			adView.setVisibility(View.GONE);
			mazeImage.setVisibility(View.GONE);
		}
		
		// Keeps the soft keyboard closed when the form opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		eventNameField = (TextView)findViewById(R.id.search_event_name);
		eventNameField.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning true on an Enter key-down consumes it, so the name field never
                // receives Enter.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                    (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    return true;
                }
                return false;
            }
        });
		eventNameCheckBox = (CheckBox)findViewById(R.id.search_event_name_checkBox);
		eventNameField.addTextChangedListener(new TextWatcher(){
			
		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		    	// The name box follows the text: typing ticks it and clearing the text unticks it.
		    	if (s.toString().length() > 0) {
		    		eventNameCheckBox.setChecked(true);
		    	}
		    	else {
		    		eventNameCheckBox.setChecked(false);
		    	}
		    }
		    
		    @Override
		    public void beforeTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {}

		    @Override
		    public void afterTextChanged(Editable s) {}
		});
		
		eventNameCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Unticking clears the name. The watcher then sees empty text and sets the box to
				// unchecked, which it already is, so the two listeners do not loop.
				if (!isChecked) {
					eventNameField.setText("");
				}
			}
		});
		
		beginDateField = (TextView)findViewById(R.id.search_form_dbegin);
		beginTimeField = (TextView)findViewById(R.id.search_form_tbegin);
		
		// Dialog ids 0 and 1 pick the begin date and time, and 2 and 3 the end ones; see
		// onCreateDialog.
		beginDateField.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(0);
				
			}
		});
		beginTimeField.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(1);
				
			}
		});
		beginCheckBox = (CheckBox)findViewById(R.id.search_form_begin_checkBox);
		// beginChecked mirrors the begin box. Unticking restores the placeholders, which
		// performSearch cannot parse, so begin is never sent.
		beginCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!isChecked) {
					beginDateField.setText("__/__/____");
					beginTimeField.setText("__:__");
					beginChecked = false;
				}
				else {
					// Ticking begin while end is already ticked turns the end fields red,
					// otherwise black.
					if (endChecked) {
						endDateField.setTextColor(getResources().getColor(R.color.red));
						endTimeField.setTextColor(getResources().getColor(R.color.red));
					}
					else {
						endDateField.setTextColor(getResources().getColor(R.color.black));
						endTimeField.setTextColor(getResources().getColor(R.color.black));
					}
					beginChecked = true;
				}
				
			}
		});
		
		endDateField = (TextView)findViewById(R.id.search_form_dend);
		endTimeField = (TextView)findViewById(R.id.search_form_tend);
		
		endDateField.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(2);
				
			}
		});
		endTimeField.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(3);
				
			}
		});
		endCheckBox = (CheckBox)findViewById(R.id.search_form_end_checkBox);
		// endChecked mirrors the end box, with the same placeholder and colour rules as begin,
		// reversed.
		endCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!isChecked) {
					endDateField.setText("__/__/____");
					endTimeField.setText("__:__");
					endChecked = false;
				}
				else {
					if (beginChecked) {
						beginDateField.setTextColor(getResources().getColor(R.color.red));
						beginTimeField.setTextColor(getResources().getColor(R.color.red));
					}
					else {
						beginDateField.setTextColor(getResources().getColor(R.color.black));
						beginTimeField.setTextColor(getResources().getColor(R.color.black));
					}
					endChecked = true;
				}
				
			}
		});
		
		// Maps the dname column to the doctorName view of each spinner row.
		String[] from = { "dname" };
		int[] to = { R.id.doctorName };
		doctorAdapter = new DoctorAdapter(getApplicationContext(), R.layout.doctor_item,
				null, from, to, 0);
		doctorSpinner = (Spinner) findViewById(R.id.search_form_doctor_spinner);
		// Theme 1 uses the plain row layout for the drop-down, and any other value uses the black
		// one.
		if (AppSettings.theme == 1)
			doctorAdapter.setDropDownViewResource(R.layout.doctor_item);
		else
			doctorAdapter.setDropDownViewResource(R.layout.doctor_item_black);
		
		// The spinner stays disabled until onLoadFinished gets a non-empty cursor.
		doctorSpinner.setEnabled(false);
		doctorSpinner.setAdapter(doctorAdapter);
		
		// initLoader starts DoctorLoader once and reuses it after a configuration change; its
		// results arrive in onLoadFinished.
		getSupportLoaderManager().initLoader(doctorLoaderId, null, this);
		
		doctorSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		doctorCheckBox = (CheckBox)findViewById(R.id.search_form_doctor_checkBox);
		doctorCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
			}
		});
		

		String[] bodyfrom = { "bname" };
		int[] bodyto = { R.id.bodyName };
		
		bodyAdapter = new BodyCursorAdapter(getApplicationContext(), R.layout.body_item,
				null, bodyfrom, bodyto, 0);
		
		bodySpinner = (Spinner) findViewById(R.id.search_form_body_spinner);
		if (AppSettings.theme == 1)
			bodyAdapter.setDropDownViewResource(R.layout.body_item);
		else
			bodyAdapter.setDropDownViewResource(R.layout.body_item_black);
		// As with doctors, the body spinner stays disabled until its loader returns rows.
		bodySpinner.setEnabled(false);
		bodySpinner.setAdapter(bodyAdapter);
		
		getSupportLoaderManager().initLoader(bodyLoaderId, null, this);
		
		bodySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		bodyCheckBox = (CheckBox)findViewById(R.id.search_form_body_checkBox);
		bodyCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		 // Dialogs opened through showDialog are created here only on the first request for each
		 // id and reused after that, so later openings keep the dialog's own state rather than
		 // re-reading the init values.
		 Dialog dialog = null;
		 
		 switch (id) {
		 case 0:
			 // initMonth is still Calendar's zero-based month, which DatePickerDialog expects.
			 dialog = new DatePickerDialog(this, beginDateListener, initYear, initMonth, initDay);
		 break;
		 case 1:
			 dialog = new TimePickerDialog(this, beginTimeListener, initHour, initMinute, true);
		 break;
		 case 2:
			 dialog = new DatePickerDialog(this, endDateListener, initYear, initMonth, initDay);
		 break;
		 case 3:
			 dialog = new TimePickerDialog(this, endTimeListener, initHour, initMinute, true);
		 break;		 
		 }
		 return dialog;
	}

	/**
	 * Field initialisers run before the constructor body, so each listener is bound to this
	 * activity from the start.
	 */
	private DatePickerDialog.OnDateSetListener beginDateListener = new SearchBeginDateListener(this);
	private TimePickerDialog.OnTimeSetListener beginTimeListener = new SearchBeginTimeListener(this);
	private DatePickerDialog.OnDateSetListener endDateListener = new SearchEndDateListener(this);
	private TimePickerDialog.OnTimeSetListener endTimeListener = new SearchEndTimeListener(this);

	public SearchFormActivity() {
		super();
	    // Seeds every picker value from the current moment; month is the one-based copy of
	    // initMonth.
	    java.util.Calendar cal = java.util.Calendar.getInstance();
		initYear = cal.get(java.util.Calendar.YEAR);
		year = initYear;
		initMonth = cal.get(java.util.Calendar.MONTH);
		month = initMonth+1;
		initDay = cal.get(java.util.Calendar.DAY_OF_MONTH);
		day = initDay;
		initHour = cal.get(java.util.Calendar.HOUR_OF_DAY);
		hour = initHour;
		initMinute = cal.get(java.util.Calendar.MINUTE);
		minute = initMinute;
		
		beginChecked = false;
		endChecked = false;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.search, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The search item runs performSearch, and other items go to the default handling.
		if (id == R.id.action_search) {
			performSearch();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
    protected void onPause() {
        super.onPause();
    }
	
	@Override
    protected void onSaveInstanceState(Bundle outState) {

		// Reads the stored language from the first settings row named language, falls back to the
		// device language when it is empty, and applies that locale to the resources before the
		// state is saved; the query must return a row, since moveToFirst's result is not checked.
		Cursor cursor = getContentResolver().query(MedcardProvider.settingsUri, new String[] {"svalue"}, "sname='language'", null, null);
		cursor.moveToFirst();
		language = cursor.getString(0);
		cursor.close();
		Configuration config = getResources().getConfiguration();
		if (language.equals("")) {
			language = Locale.getDefault().getLanguage();
		}
		config.locale = new Locale(language);
		getResources().updateConfiguration(config,
				getResources().getDisplayMetrics());
	 
		super.onSaveInstanceState(outState);
		
	}
	
	@Override
	protected void onStart() {
		
		super.onStart();
		
		// Re-checks the ad conditions on every start, so the banner and maze image visibility
		// follow the current settings each time the screen becomes visible.
		mazeImage = (ImageView) findViewById(R.id.maze_search);
		adView = (AdView)this.findViewById(R.id.adViewSearch);
		
		if (!AppSettings.isAdsDisabled() && !AppSettings.isFullPurchased() && AppSettings.getTrialCount(getApplicationContext()) > MainActivity.trialLimit) {
			adView.setVisibility(View.VISIBLE);
		}
		else {
			adView.setVisibility(View.GONE);
			mazeImage.setVisibility(View.GONE);
		}
	}

}
