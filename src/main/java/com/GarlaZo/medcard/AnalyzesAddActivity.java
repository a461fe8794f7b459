package com.GarlaZo.medcard;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Locale;

import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

/**
 * Activity for adding new rows to analysis
 */
public class AnalyzesAddActivity extends FragmentActivity implements LoaderCallbacks<Cursor> {
    /**
     * Identifier of the indicator group to load; saved as "type_id".
     */
    static int typeId = 1;
    /**
     * Selection identifier saved as "categ_id".
     */
    static int categoryId = 1;
    /**
     * Database Cursor containing a list of indicators for a specific category and type of analysis.
     */
    Cursor indicatorCursor;
    /**
     * Field contains analysis ID.
     */
    long samplingId = -1;
    /**
     * List of indicators.
     */
    ListView indicatorList;
    /**
     * Layout holding the indicator input rows.
     */
    LinearLayout mainLayout;
    /**
     * Category adapter.
     */
    CategoryAddAdapter categoryAdapter;
    /**
     * Analysis type Adapter.
     */
    CategoryCursorAdapter typeAdapter;
    /**
     * Analysis type spinner.
     */
    Spinner typeSpinner;
    /**
     * Category spinner.
     */
    Spinner categorySpinner;
    /**
     * Category Cursor.
     */
    Cursor categoryCursor;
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
     * Text array containing field names for the category adapter.
     */
    String[] fromColumns = {"cname"};
    /**
     * Array containing the id of the view components for the adapter of the category.
     */
    int[] toViews = {R.id.categoryName};
    /**
     * Loader ID for the analysis type.
     */
    final int typeLoaderId = 1;
    /**
     * ID of the category loader.
     */
    final int categoryLoaderId = 2;
    /**
     * Uri of the indicators query.
     */
    Uri uri;
    /**
     * Dynamic parameter layout height.
     */
    int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * Dynamic parameter width of the controls.
     */
    int width = ViewGroup.LayoutParams.MATCH_PARENT;
    /**
     * An array containing the ids of loaded analyte components.
     */
    ArrayList selectedIds;

    /**
     * Receives a text resource through the application package context, by the name of the resource.
     */
    private String getStringByName(String name) {
        return getString(getResources().getIdentifier(name, "string", getPackageName()));
    }

    /**
     * Creating a loader.
     *
     * @param id specifies which loader should be created.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only categoryLoaderId and typeLoaderId get a loader; any other id returns null.
        CursorLoader loader = null;
        switch (id) {
            case typeLoaderId:
                loader = new CategoryCursorLoader(getApplicationContext());
                break;
            case categoryLoaderId:
                loader = new TypeCursorLoader(getApplicationContext());
                break;
            default:
                break;
        }
        return loader;
    }

    /**
     * Called by the manager if the loader has finished its job.
     *
     * @param loader the loader that finished it outputs.
     * @param data   data loaded in the receiver.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        switch (loader.getId()) {
            // Data for typeLoaderId goes to typeAdapter, which feeds typeSpinner. That
            // spinner stays disabled while the cursor has no rows.
            case typeLoaderId:
                typeAdapter.swapCursor(data);
                if (data.getCount() > 0) {
                    typeSpinner.setEnabled(true);
                } else {
                    typeSpinner.setEnabled(false);
                }
                break;
            // Data for categoryLoaderId goes to categoryAdapter, which feeds categorySpinner. That
            // spinner is enabled only when the cursor has rows.
            case categoryLoaderId:
                categoryAdapter.swapCursor(data);
                if (data.getCount() > 0) {
                    categorySpinner.setEnabled(true);
                } else {
                    categorySpinner.setEnabled(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Removes the data from the loader if it is stopped.
     *
     * @param loader the loader stopped.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        switch (loader.getId()) {
            case typeLoaderId:
                typeAdapter.swapCursor(null);
                break;
            case categoryLoaderId:
                categoryAdapter.swapCursor(null);
                break;
            default:
                break;
        }
    }

    /**
     * Method of checking values entered for data type.
     */
    public boolean isNumeric(String str) {
        boolean is_numeric = true;
        try {
            // Accepts whatever Double.parseDouble accepts, such as "1.5", "-2", "1e3" or " 4 ".
            // Both "" and "1,5" fail.
            Double.parseDouble(str);
        } catch (NumberFormatException e) {
            is_numeric = false;
        }
        return is_numeric;
    }

    /**
     * Method of loading indicators for the analysis group and type of category.
     */
    public void loadIndicators() {
        // The query path is samplingId followed by typeId, for example "-1/3" when no analysis
        // id was passed.
        uri = Uri.withAppendedPath(
                MedcardProvider.parameterUri, samplingId + "/" + typeId);
        indicatorCursor = getContentResolver().query(
                uri, new String[]{"_id", "name", "sex", "smoke",
                        "lowvalue", "highvalue", "id_analysistype", "unit"}, null, null, null);
        while (indicatorCursor.moveToNext()) {
            String parName = indicatorCursor.getString(indicatorCursor.
                    getColumnIndex("name"));
            String range = "";
            float lowValue = indicatorCursor.getFloat(indicatorCursor.getColumnIndex("lowvalue"));
            float highValue = indicatorCursor.getFloat(indicatorCursor.getColumnIndex("highvalue"));
            // A negative bound means no bound. Both non-negative gives " (3.5-5.0)", only high
            // gives " (<=5.0)", and only low gives " (>=3.5)". The entities are needed because the
            // text goes through Html.fromHtml. Other combinations, such as both negative, show no
            // range.
            if ((lowValue >= 0) && (highValue >= 0)) {
                range = " (" +
                        lowValue + "-" + highValue + ")";
            } else if ((lowValue < 0) && (highValue > 0)) {
                range = " (&lt;=" + highValue + ")";
            } else if ((lowValue > 0) && (highValue < 0)) {
                range = " (&gt;=" + lowValue + ")";
            }
            String unit = indicatorCursor.getString(
                    indicatorCursor.getColumnIndex("unit"));
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(width, height);
            layoutParams.bottomMargin = 10;
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            LinearLayout lMain = new LinearLayout(this);
            mainLayout.addView(lMain, layoutParams);
            // width is MATCH_PARENT and is used here as the height. With weights 2, 1 and 1, the
            // label takes half the row: 200 of 400 px, with 100 each for the field and the unit.
            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(0, width);
            llParams.weight = 2;
            TextView lbl = new TextView(this);
            Point size = new Point();
            getWindowManager().getDefaultDisplay().getSize(size);
            float density = getResources().getDisplayMetrics().density;
            // getDimension returns pixels, so dividing by density gives the number passed as SP;
            // 32 px at density 2 gives 16.
            float textSize = getResources().getDimension(R.dimen.textsize) / density;
            lbl.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            // Outside type 35, names and units are resource names looked up through
            // getStringByName. In type 35 they are shown as stored.
            if (typeId != 35) {
                lbl.setText(Html.fromHtml(getStringByName(parName)));
            } else {
                lbl.setText(parName);
            }
            lbl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            lMain.addView(lbl, llParams);
            llParams = new LinearLayout.LayoutParams(0, width);
            llParams.weight = 1;
            EditText valueEditText = new EditText(this);
            textSize = getResources().getDimension(R.dimen.textsize) / density;
            valueEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            valueEditText.setTextColor(Color.BLACK);
            valueEditText.setGravity(Gravity.CENTER);
            valueEditText.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            valueEditText.setBackgroundResource(R.drawable.border);
            valueEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            // The field's view id is the parameter _id. saveValues finds the fields again through
            // these ids, which selectedIds keeps in row order.
            int fieldId = indicatorCursor.getInt(indicatorCursor.getColumnIndex("_id"));
            valueEditText.setId(fieldId);
            selectedIds.add(Integer.valueOf(fieldId));
            lMain.addView(valueEditText, llParams);
            TextView lbl1 = new TextView(this);
            textSize = getResources().getDimension(R.dimen.textsize_unit) / density;
            lbl1.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            if (typeId != 35) {
                // Leading whitespace is stripped before one space is prepended. The empty unit
                // string (u000) with a range still yields " (3.5-5.0)".
                lbl1.setText(Html.fromHtml(" " + (getStringByName(unit) + " " + range)
                        .replaceAll("^\\s+", "")));
            } else {
                lbl1.setText(Html.fromHtml(" " + (unit + " " + range)
                        .replaceAll("^\\s+", "")));
            }
            lbl1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            lMain.addView(lbl1, llParams);
        }
        indicatorCursor.close();
    }

    /**
     * The method for adding the indicator value to the database.
     */
    public boolean saveValues() {
        ContentValues cvm = null;
        for (int i = 0; i < selectedIds.size(); i++) {
            EditText et =
                    (EditText) this.findViewById(((Integer) selectedIds.get(i)).intValue());
            // Empty or non-numeric fields are skipped. The stored value is the text as typed, not
            // the parsed number.
            if (isNumeric(et.getText().toString())) {
                cvm = new ContentValues();
                cvm.put("id_parameter", ((Integer) selectedIds.get(i)).toString());
                cvm.put("value", et.getText().toString());
                // samplingId is -1 when no "sampling" extra was passed. AnalyzesActivity moves
                // rows with id_sampling -1 onto the analysis when it saves.
                cvm.put("id_sampling", samplingId);
                // Every save inserts new rows, one per filled field.
                getContentResolver().insert(MedcardProvider.measuredParameterUri, cvm);
            }
        }
        return true;
    }

    /**
     * Rebuilds the indicator fields after returning from another activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Views and ids are cleared together before reloading. Otherwise rows would repeat and
        // selectedIds would keep ids of removed fields.
        mainLayout.removeAllViews();
        selectedIds.clear();
        loadIndicators();
    }

    /**
     * Method invoked at the first creation of the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppSettings.themeName.compareTo("black") == 0) {
            // The theme must be set before setContentView to take effect.
            setTheme(R.style.BlackTheme);
        }
        setContentView(R.layout.activity_analyzes_add);
        MainActivity.setBackgroundTheme((LinearLayout) findViewById(R.id.llfon),
                getApplicationContext(), AppSettings.themeName);
        categorySpinner = (Spinner) findViewById(R.id.category_spinner);
        typeSpinner = (Spinner) findViewById(R.id.analyzesType_spinner);
        // categoryAdapter shows "cname" and feeds categorySpinner.
        categoryAdapter = new CategoryAddAdapter(
                getApplicationContext(),
                R.layout.category_item_spinner,
                null,
                fromColumns,
                toViews,
                0, this.getPackageName());
        categorySpinner = (Spinner) findViewById(R.id.category_spinner);
        // Stays disabled until the category loader delivers rows.
        categorySpinner.setEnabled(false);
        // AppSettings.theme 1 selects the plain drop-down layouts; any other value selects the
        // black ones.
        if (AppSettings.theme == 1) {
            categoryAdapter.setDropDownViewResource(R.layout.category_item);
        } else {
            categoryAdapter.setDropDownViewResource(R.layout.category_item_black);
        }
        categorySpinner.setAdapter(categoryAdapter);
        getSupportLoaderManager().initLoader(categoryLoaderId, null, this);
        // The field gets a new array, so the adapter already built keeps {"cname"} and its own
        // view ids.
        fromColumns = new String[]{"atname"};
        toViews = new int[]{R.id.analyzestypeName};
        typeAdapter = new CategoryCursorAdapter(
                getApplicationContext(),
                R.layout.analyzestype_item_spinner,
                null,
                fromColumns,
                toViews,
                0, this.getPackageName());
        indicatorList = (ListView) findViewById(R.id.lvMyindicators);
        typeSpinner = (Spinner) findViewById(R.id.analyzesType_spinner);
        // Enabled only after the type loader returns rows.
        typeSpinner.setEnabled(false);
        if (AppSettings.theme == 1) {
            typeAdapter.setDropDownViewResource(R.layout.analyzestype_item);
        } else {
            typeAdapter.setDropDownViewResource(R.layout.analyzestype_item_black);
        }
        typeSpinner.setAdapter(typeAdapter);
        // A missing extra gives -1; a saved state below overrides it.
        samplingId = getIntent().getLongExtra("sampling", -1);
        selectedIds = new ArrayList();
        mainLayout = (LinearLayout) this.
                findViewById(R.id.llMain);
        // As in onSaveInstanceState, "categ_id" holds categoryId and "type_id" holds typeId. A
        // missing key gives 0.
        if (savedInstanceState != null) {
            categorySpinner.setSelection(savedInstanceState.getInt("categorySpinner", 0));
            typeSpinner.setSelection(savedInstanceState.getInt("analyzesTypeSpinner", 0));
            categoryCursor = (Cursor) categorySpinner.getItemAtPosition(
                    categorySpinner.getSelectedItemPosition());
            samplingId = savedInstanceState.getLong("sampling1", 0);
            categoryId = savedInstanceState.getInt("categ_id", 0);
            typeId = savedInstanceState.getInt("type_id", 0);
        }
        adView = (AdView) this.findViewById(R.id.adViewAnalyzesAdd);
        mazeImage = (ImageView) this.findViewById(R.id.mazeAnalyzesAdd);
        // Same ad condition as in AnalyzesActivity; otherwise the banner and its image are hidden.
        if (!AppSettings.isAdsDisabled() && !AppSettings.isFullPurchased() &&
            AppSettings.getTrialCount(getApplicationContext()) > MainActivity.trialLimit) {
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).
                    addTestDevice("YOUR_TEST_DEVICE_ID").build();
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
            mazeImage.setVisibility(View.GONE);
        }
        getSupportLoaderManager().initLoader(typeLoaderId, null, this);
        categorySpinner.setOnItemSelectedListener(new CategorySelectionListener(this));
        typeSpinner.setOnItemSelectedListener(new TypeSelectionListener(this));
    }

    /**
     * Insert into menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.analyzes_add, menu);
        return true;
    }

    /**
     * Event handler for button handling in menu: Save. Cancel.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_cancel) {
            setResult(RESULT_CANCELED, new Intent());
            finish();
        }
        if (id == R.id.action_save) {
            // Values are stored before the result is set and the activity finishes.
            saveValues();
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
     * Applies the interface language from the settings and saves the selections of the activity.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The language setting is read on every state save; an empty value falls back to the
        // device language.
        Cursor cursor = getContentResolver().query(
                MedcardProvider.settingsUri, new String[]{"svalue"},
                "sname='language'", null, null);
        cursor.moveToFirst();
        language = cursor.getString(0);
        cursor.close();
        Configuration conf = getResources().getConfiguration();
        if (language.equals("")) {
            language = Locale.getDefault().getLanguage();
        }
        conf.locale = new Locale(language);
        getResources().updateConfiguration(conf, getResources().getDisplayMetrics());
        outState.putInt("categorySpinner", categorySpinner.getSelectedItemPosition());
        outState.putInt("analyzesTypeSpinner", typeSpinner.getSelectedItemPosition());
        outState.putLong("sampling1", samplingId);
        // onCreate reads these keys back into the same fields.
        outState.putInt("categ_id", categoryId);
        outState.putInt("type_id", typeId);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mazeImage = (ImageView) findViewById(R.id.mazeAnalyzesAdd);
        adView = (AdView) this.findViewById(R.id.adViewAnalyzesAdd);
        // Same condition as in onCreate, so the banner's visibility follows the current settings
        // on each start.
        if (!AppSettings.isAdsDisabled() && !AppSettings.isFullPurchased() &&
            AppSettings.getTrialCount(getApplicationContext()) > MainActivity.trialLimit) {
            adView.setVisibility(View.VISIBLE);
        } else {
            adView.setVisibility(View.GONE);
            mazeImage.setVisibility(View.GONE);
        }
    }

}
