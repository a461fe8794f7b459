package com.GarlaZo.medcard;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.Loader;

/**
 * Activity for adding or editing main parameters of the analysis.
 */
public class AnalyzesActivity extends FragmentActivity implements LoaderCallbacks<Cursor> {
    /**
     * Year shown in the date selection box.
     */
    int year;
    /**
     * Initial year for a new analysis.
     */
    public int initYear;
    /**
     * Month shown in the date selection box.
     */
    int month;
    /**
     * Initial month (1-12) for a new analysis.
     */
    public int initMonth;
    /**
     * Day shown in the date selection box.
     */
    int day;
    /**
     * Initial day for a new analysis.
     */
    public int initDay;
    /**
     * Hour shown in the time selection box.
     */
    int hour = 12;
    /**
     * Initial hour for a new analysis.
     */
    public int initHour;
    /**
     * Minute shown in the time selection box.
     */
    int minute = 0;
    /**
     * Initial minute for a new analysis.
     */
    public int initMinute;
    /**
     * Database cursor for sampling.
     */
    Cursor cursor;
    /**
     * The ID of the cursor loader.
     */
    final int loaderId = 0;
    /**
     * Variable denoting the analysis editing mode.
     * Possible values:
     * <p> -1 - edit mode not defined
     * <p> 0 - adding an analysis and adding associated indicators
     * <p> 1 - edit the analysis and add values of its indicators.
     */
    int editMode = -1;
    /**
     * Fill event identifier in edit mode.
     */
    long samplingId = -1;
    /**
     * Fill event uri in edit mode.
     */
    Uri uri;
    /**
     * Image shown together with the ads banner.
     */
    private ImageView mazeImage;
    /**
     * Ads banner.
     */
    AdView adView;
    /**
     * Interface language.
     */
    String language;
    /**
     * Profile storage used to get the current profile id.
     */
    MedcardDbHelper dbHelper = null;
    /**
     * Add button of the analysis form.
     */
    ImageView addButton;
    /**
     * The "add values" label beside the add button; it does what the add button does.
     */
    TextView addValuesLabel;
    /**
     * Field for analysis name input.
     */
    TextView nameField;
    /**
     * Field for analysis date input.
     */
    TextView dateField;
    /**
     * Field for entering analysis time.
     */
    TextView timeField;
    /**
     * ListView component, which displays the filled parameters of the analysis.
     */
    ListView measureList;
    /**
     * Adapter displaying the fetched samples.
     */
    MeasureCursorAdapter adapter;

    /**
     * Initializes the date and time fields with the current moment.
     */
    public AnalyzesActivity() {
        // Both sets of fields start at the moment of construction. The plain fields feed the
        // pickers, and the init fields build the starting text of a new analysis.
        Calendar cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        initYear = year;
        month = cal.get(Calendar.MONTH);
        // Calendar.MONTH counts from 0, so initMonth is shifted to 1-12 for the "MM" pattern while
        // month stays 0-based. In March, month is 2 and initMonth is 3.
        initMonth = month + 1;
        day = cal.get(Calendar.DAY_OF_MONTH);
        initDay = day;
        hour = cal.get(Calendar.HOUR_OF_DAY);
        initHour = hour;
        minute = cal.get(Calendar.MINUTE);
        initMinute = minute;
    }

    /**
     * Receives a text resource through the application package context, by the name of the resource.
     */
    final String getStringByName(String name) {
        String packageName = getPackageName();
        // getIdentifier yields 0 for an unknown name, and getString(0) then throws
        // Resources.NotFoundException.
        return getString(getResources().getIdentifier(name, "string", packageName));
    }

    /**
     * The method for calling the dialog box.
     *
     * @param id indicates the type of box that needs to be displayed.
     *           Types of dialogs:
     *           <p>0 - date selection
     *           <p>1 - time selection
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:
                // DatePickerDialog takes a 0-based month, which is why month is kept unshifted.
                return new DatePickerDialog(this, dateSetListener, year, month, day);
            case 1:
                // The true flag gives a 24-hour picker, matching the HH:mm text shown in
                // timeField.
                return new TimePickerDialog(this, timeSetListener, hour, minute, true);
        }
        // Any id other than 0 or 1 gets no dialog.
        return null;
    }

    /**
     * Event handler for selecting the date in the date selection box.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new AnalyzesDateListener(this);

    /**
     * Event handler for selecting the time in the time selection box.
     */
    private TimePickerDialog.OnTimeSetListener timeSetListener = new AnalyzesTimeSetListener(this);

    /**
     * Method creating the analysis cursor loader.
     *
     * @param id the identifier of the current loader.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only id 0 gets a loader, built for the current samplingId; any other id returns null.
        Loader<Cursor> loader = null;
        switch (id) {
            case loaderId:
                loader = new MeasuredParameterCursorLoader(getApplicationContext(), samplingId);
                break;
            default:
                break;
        }
        return loader;
    }

    /**
     * Method invoked when the loader has finished its job and provides data.
     *
     * @param loader the loader that has terminated its work.
     * @param data   loaded cursor.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case loaderId:
                adapter.swapCursor(data);
                // Called after the swap so the height is measured from the new rows.
                EventFormActivity.fitListViewHeight(measureList);
                break;
            default:
                break;
        }
    }

    /**
     * Method calls to free up memory when the analysis loader is complete.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        switch (loader.getId()) {
            case loaderId:
                // Drops the adapter's reference to the cursor being released.
                adapter.swapCursor(null);
                break;
            default:
                break;
        }
    }

    /**
     * Method of saving the result after adding or editing the analysis.
     */
    public boolean saveAnalyzes(int action) {
        // An empty name is replaced by the default title text, and that text is what gets saved.
        if (nameField.getText().toString().compareTo("") == 0) {
            nameField.setText(R.string.title_activity_analyzes_add);
        }
        // Screen text is "dd/MM/yyyy HH:mm" and stored text is "yyyy/MM/dd HH:mm". With year first
        // and zero-padded fields, the stored text sorts in time order.
        SimpleDateFormat dFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        SimpleDateFormat dbFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        ContentValues cv = new ContentValues();
        cv.put("asname", nameField.getText().toString());
        String full_date = dateField.getText().toString() + " " +
                timeField.getText().toString();
        try {
            // If the date or time text does not parse, asdate is left out. An update then keeps
            // the stored date, and an insert writes a row without one.
            cv.put("asdate", dbFormat.format(dFormat.parse(full_date)));
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        dbHelper = new MedcardDbHelper(getApplicationContext());
        cv.put("profile_id", dbHelper.getCurrentProfileId());
        ContentValues cvm = new ContentValues();
        // Only the update branch uses this uri; the insert branch writes to samplingUri directly.
        uri = Uri.withAppendedPath(MedcardProvider.samplingUri, String.valueOf(samplingId));
        //If editing of analysis
        if (editMode == 1) {
            getContentResolver().update(uri, cv, null, null);
            // Only action 2 relinks indicator rows, and only for a non-negative id. Rows with
            // id_sampling below -1 are deleted, then rows marked -1 are moved onto this analysis.
            if ((action == 2) && (samplingId >= 0)) {
                getContentResolver().delete(MedcardProvider.measuredParameterUri,
                        "id_sampling<-1", null);
                cvm.put("id_sampling", samplingId);
                getContentResolver().update(MedcardProvider.measuredParameterUri, cvm,
                        "id_sampling=?", new String[]{"-1"});
            }
        } else {
            Uri result = getContentResolver().insert(MedcardProvider.samplingUri, cv);
            // Segment 1 of the returned Uri must be a decimal id that fits in an int, or
            // Integer.parseInt throws NumberFormatException.
            samplingId = Integer.parseInt(result.getPathSegments().get(1));
            if (action == 2) {
                getContentResolver().delete(MedcardProvider.measuredParameterUri,
                        "id_sampling<-1", null);
                cvm.put("id_sampling", samplingId);
                getContentResolver().update(MedcardProvider.measuredParameterUri, cvm,
                        "id_sampling=?", new String[]{"-1"});
            }
            // Switching to edit mode makes a second save update this row instead of inserting
            // another one.
            editMode = 1;
        }
        return true;
    }

    /**
     * The method triggered by the addition activity.
     * Reloads the measured values.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Runs for every request code and result code, including a cancelled addition.
        getSupportLoaderManager().restartLoader(loaderId, null, this);
    }

    /**
     * Method called immediately at the creation of the activity.
     *
     * @param savedInstanceState the object storing the saved variables.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set before setContentView to apply to the inflated layout.
        if (AppSettings.themeName.compareTo("black") == 0) {
            setTheme(R.style.BlackTheme);
        }
        setContentView(R.layout.activity_analyzes);
        adView = (AdView) findViewById(R.id.adViewAnalyzes);
        mazeImage = (ImageView) findViewById(R.id.maze_analyzes);
        // An ad is requested only when ads are not disabled, the full version is not purchased,
        // and the trial count exceeds MainActivity.trialLimit. Otherwise the banner and its image
        // are hidden.
        if (!AppSettings.isAdsDisabled() && !AppSettings.isFullPurchased() &&
            AppSettings.getTrialCount(getApplicationContext()) > MainActivity.trialLimit) {
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).
				    addTestDevice("YOUR_TEST_DEVICE_ID").build();
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
            mazeImage.setVisibility(View.GONE);
        }
        MainActivity.setBackgroundTheme((LinearLayout) findViewById(R.id.llfon),
                getApplicationContext(), AppSettings.themeName);
        dateField = (TextView) findViewById(R.id.analyzes_form_edate);
        timeField = (TextView) findViewById(R.id.analyzes_form_etime);
        // Keeps the keyboard closed when the form opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        );
        addButton = (ImageView) findViewById(R.id.buttonAddAnalyzes);
        addButton.setOnClickListener(new AnalyzesAddButtonListener(this));
        addValuesLabel = (TextView) findViewById(R.id.analyzes_form_time_label);
        addValuesLabel.setOnClickListener(new AnalyzesAddClickListener(this));
        nameField = (TextView) findViewById(R.id.analyzes_form_name);
        measureList = (ListView) findViewById(R.id.lvMeasures);
        String[] from = new String[]{"value"};
        int[] to = new int[]{R.id.measureText};
        adapter = new MeasureCursorAdapter(this, getApplicationContext(),
                R.layout.item_measure, null, from, to, 0);
        measureList.setAdapter(adapter);
        Intent intent = getIntent();
        // A missing "edit" extra gives -1. The form then stays blank, with no date or time
        // listeners and no loader started.
        editMode = intent.getIntExtra("edit", -1);
        if (editMode != -1) {
            if (editMode == 0) {
                SimpleDateFormat dbFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                try {
                    // The parts are unpadded, so a month of 3 and a minute of 7 appear as "3" and
                    // "7". SimpleDateFormat still parses them, and formatting the Date back gives
                    // padded text and picker fields in step.
                    Date date = dbFormat.parse(initYear + "/" + initMonth +
                      "/" + initDay + " " + initHour + ":" + initMinute);
                    SimpleDateFormat inpFormat = new SimpleDateFormat("dd/MM/yyyy");
                    dateField.setText(inpFormat.format(date));
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    year = cal.get(Calendar.YEAR);
                    month = cal.get(Calendar.MONTH);
                    day = cal.get(Calendar.DAY_OF_MONTH);
                    hour = cal.get(Calendar.HOUR_OF_DAY);
                    minute = cal.get(Calendar.MINUTE);
                    inpFormat = new SimpleDateFormat("HH:mm");
                    timeField.setText(inpFormat.format(date));
                } catch (ParseException e1) {

                    e1.printStackTrace();
                }
            } else {
                // A missing "sampling" extra gives -1, so the query uri ends in "/-1".
                samplingId = intent.getLongExtra("sampling", -1);
                uri = Uri.withAppendedPath(MedcardProvider.samplingUri, String.valueOf(samplingId));
                cursor = getContentResolver().query(
                        uri, new String[]{"_id", "asname", "asdate"}, null, null, null);
                // When no row matches, the name, date and time stay empty.
                if (cursor.moveToFirst()) {
                    nameField.setText(cursor.getString(cursor.getColumnIndex("asname")));
                    String dbDate = cursor.getString(cursor.getColumnIndex("asdate"));
                    SimpleDateFormat dbFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                    try {
                        Date date = dbFormat.parse(dbDate);
                        SimpleDateFormat inpFormat = new SimpleDateFormat("dd/MM/yyyy");
                        dateField.setText(inpFormat.format(date));
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(date);
                        year = cal.get(Calendar.YEAR);
                        month = cal.get(Calendar.MONTH);
                        day = cal.get(Calendar.DAY_OF_MONTH);
                        hour = cal.get(Calendar.HOUR_OF_DAY);
                        minute = cal.get(Calendar.MINUTE);
                        inpFormat = new SimpleDateFormat("HH:mm");
                        timeField.setText(inpFormat.format(date));
                    } catch (ParseException e1) {

                        e1.printStackTrace();
                    }
                }
                // Closed here because the needed values have already been copied into the fields.
                cursor.close();
            }
            dateField.setOnClickListener(new AnalyzesDateClickListener(this));
            timeField.setOnClickListener(new AnalyzesDialogClickListener(this));
            getSupportLoaderManager().initLoader(loaderId, null, this);
        }
    }

    /**
     * Insert into menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.analyzes, menu);
        return true;
    }

    /**
     * Event handler for button handling in menu: Save. Cancel.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_cancel) {
            // For a new analysis, every indicator row with a negative id_sampling is discarded.
            if (editMode == 0) {
                getContentResolver().delete(MedcardProvider.measuredParameterUri,
                        "id_sampling<" + 0, null);
            } else {
                // When editing, rows marked -3 are first moved back onto this analysis, then all
                // remaining negative rows are deleted. Deleting first would remove the -3 rows as
                // well.
                ContentValues cvm = new ContentValues();
                cvm.put("id_sampling", samplingId);
                getContentResolver().update(MedcardProvider.measuredParameterUri, cvm,
                        "id_sampling=?", new String[]{"-3"});
                getContentResolver().delete(MedcardProvider.measuredParameterUri,
                        "id_sampling<" + 0, null);
            }
            setResult(RESULT_CANCELED, new Intent());
            finish();
        }
        if (id == R.id.action_save) {
            // Action 2 also moves pending indicator rows onto the saved analysis.
            saveAnalyzes(2);
            // The trial has just ended: reset the selected profile
            if (AppSettings.incrementTrialCount(getApplicationContext()) == MainActivity.trialLimit + 1) {
                ContentValues cv = new ContentValues();
                cv.put("svalue", MainActivity.dbHelper.getFirstProfileId());
                getContentResolver().update(MedcardProvider.settingsUri, cv,
                        "sname='profile_id'", null);
                Toast.makeText(getApplicationContext(), R.string.endtrial, Toast.LENGTH_LONG).show();
            }
            setResult(RESULT_OK, new Intent());
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Method called when the activity is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Applies the interface language from the settings and saves the activity state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The language setting is read on every state save; an empty value falls back to the
        // device language.
        Cursor cursor = getContentResolver().query(
                MedcardProvider.settingsUri, new String[]{"svalue"}, "sname='language'", null, null);
        cursor.moveToFirst();
        language = cursor.getString(0);
        cursor.close();
        Configuration conf = getResources().getConfiguration();
        if (language.equals("")) {
            language = Locale.getDefault().getLanguage();
        }
        conf.locale = new Locale(language);
        getResources().updateConfiguration(conf, getResources().getDisplayMetrics());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mazeImage = (ImageView) findViewById(R.id.maze_analyzes);
        adView = (AdView) findViewById(R.id.adViewAnalyzes);
        // Same condition as in onCreate, so the banner's visibility follows the current settings
        // on each start. The ad request itself is made only in onCreate.
        if (!AppSettings.isAdsDisabled() && !AppSettings.isFullPurchased() &&
            AppSettings.getTrialCount(getApplicationContext()) > MainActivity.trialLimit) {
            adView.setVisibility(View.VISIBLE);
        } else {
            adView.setVisibility(View.GONE);
            mazeImage.setVisibility(View.GONE);
        }
        measureList = (ListView) findViewById(R.id.lvMeasures);
    }

}
