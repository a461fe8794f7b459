/*
 * Drives three chained spinners, each filled by its own loader, and charts the chosen parameter.
 * Loader 0 fills the category spinner; picking a category restarts loader 1 for its analysis
 * types; picking a type restarts loader 2 for its parameters; picking a parameter reads its
 * measured values and hands them to the chart. The chosen ids are fields shared by onItemSelected
 * and onCreateLoader, so each id must be stored before its loader restarts. The zoom buttons act
 * on the current chart in place.
 */
package com.GarlaZo.medcard;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import chart.core.data.DataPoint;
import chart.core.data.DataSet;
import chart.core.render.AxisViewport;
import chart.core.view.ChartView;
import chart.core.view.CoordinateSeries;

/**
 * Watching analyses: the values of one parameter of the current profile drawn over time. The
 * parameter is chosen by category, analysis type and parameter. Parameter 2 stands for the blood
 * pressure and draws parameters 2 and 3 together.
 */
public class GraphicActivity extends FragmentActivity implements LoaderCallbacks<Cursor>,
        AdapterView.OnItemSelectedListener, View.OnClickListener {
    /**
     * Chosen category, analysis type and parameter.
     */
    int categoryId = 1;
    int typeId = 1;
    /**
     * Stays -1 until the parameter spinner selects a row. onItemSelected sets it before calling
     * showValues, which reads it.
     */
    int parameterId = -1;
    Spinner categorySpinner;
    Spinner typeSpinner;
    Spinner parameterSpinner;
    /**
     * Each adapter takes its cursor from the loader with the matching id: 0 for categories, 1 for
     * types, 2 for parameters.
     */
    CategorySpinnerAdapter categoryAdapter;
    CategoryCursorAdapter typeAdapter;
    AnalyzesTypeAdapter parameterAdapter;
    /**
     * The chart and the points it draws: x is the time of the analysis in milliseconds.
     */
    ChartView chartView;
    /**
     * Both are rebuilt on every showValues call, so each pick draws a new chart.
     */
    DataSet dataSet;
    CoordinateSeries series;

    /**
     * The URIs read categoryId and typeId when the loader is created, so a restart picks up the
     * latest selection. Any id other than 0, 1 or 2 returns null.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader = null;
        switch (id) {
            case 0:
                // Although named for types, this loader's cursor fills the category spinner (see
                // onLoadFinished).
                loader = new TypeCursorLoader(getApplicationContext());
                break;
            case 1:
                // AnalysisType/#/# selects the types of the category in the last segment.
                loader = new CursorLoader(getApplicationContext(),
                        Uri.withAppendedPath(MedcardProvider.analysisTypeUri, "0/" + categoryId),
                        new String[]{"_id", "atname", "atpicture"}, null, null, null);
                break;
            case 2:
                // Parameter/# gives the parameters of the type that fit the profile's sex and smoking.
                loader = new CursorLoader(getApplicationContext(),
                        Uri.withAppendedPath(MedcardProvider.parameterUri, String.valueOf(typeId)),
                        null, null, null, null);
                break;
            default:
                break;
        }
        return loader;
    }

    /**
     * A spinner is enabled only when its cursor has rows, so an empty list cannot be opened. The
     * adapters only swap cursors; the loader keeps ownership of each cursor and closes it.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case 0:
                categoryAdapter.swapCursor(data);
                categorySpinner.setEnabled(data.getCount() > 0);
                break;
            case 1:
                typeAdapter.swapCursor(data);
                typeSpinner.setEnabled(data.getCount() > 0);
                break;
            case 2:
                parameterAdapter.swapCursor(data);
                parameterSpinner.setEnabled(data.getCount() > 0);
                break;
            default:
                break;
        }
    }

    /**
     * The loader is about to close its cursor, so the adapter drops it before it can be read
     * again.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        switch (loader.getId()) {
            case 0:
                categoryAdapter.swapCursor(null);
                break;
            case 1:
                typeAdapter.swapCursor(null);
                break;
            case 2:
                parameterAdapter.swapCursor(null);
                break;
            default:
                break;
        }
    }

    /**
     * A Spinner also reports its first selection once it gets data. Because of this, loading
     * categories cascades on its own: first category, then its types, then the first type's
     * parameters, then the first parameter's chart.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Cursor cursor = (Cursor) parent.getItemAtPosition(position);
        // All three cursors carry an _id column, so the same lookup works for every spinner.
        int rowId = cursor.getInt(cursor.getColumnIndex("_id"));
        switch (parent.getId()) {
            case R.id.category_spinner:
                categoryId = rowId;
                // Restarting loader 1 refills the types. Its first selection then restarts loader
                // 2.
                getSupportLoaderManager().restartLoader(1, null, this);
                break;
            case R.id.analyzesType_spinner:
                typeId = rowId;
                getSupportLoaderManager().restartLoader(2, null, this);
                break;
            case R.id.parameter_spinner:
                parameterId = rowId;
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String unit = cursor.getString(cursor.getColumnIndex("unit"));
                // As in AnalyzesTypeAdapter: type 35 keeps the typed text, others name resources.
                if (cursor.getInt(cursor.getColumnIndex("id_analysistype")) != 35) {
                    // Parameter 2 is titled with the pressure label because its chart also draws
                    // parameter 3.
                    name = parameterId == 2 ? getString(R.string.pressure) : getStringByName(name);
                    unit = getStringByName(unit);
                }
                // Html.fromHtml decodes any markup in the resource text, and toString keeps only
                // the plain characters for the chart title.
                showValues(Html.fromHtml(name + ", " + unit).toString());
                break;
            default:
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // A type without parameters leaves nothing to draw.
        if (parent.getId() == R.id.parameter_spinner) {
            chartView.setChart(null);
        }
    }

    /**
     * Looks up a string resource of this package by name. For a name with no such resource,
     * getIdentifier gives 0, and getString then throws Resources.NotFoundException.
     */
    private String getStringByName(String name) {
        return getString(getResources().getIdentifier(name, "string", getPackageName()));
    }

    /**
     * Reads the values of the chosen parameter of the current profile and draws them. Each
     * parameter gets its own axis set; both sets of the pressure chart share one range.
     */
    void showValues(String title) {
        // For example, parameterId 2 gives {2, 3} and parameterId 7 gives {7}. The index into this
        // array becomes each point's series number.
        int[] parameters = parameterId == 2 ? new int[]{2, 3} : new int[]{parameterId};
        // Must match how asdate is stored in the database. A row whose date does not parse is
        // skipped and only its stack trace is printed.
        SimpleDateFormat dbFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        dataSet = new DataSet(title);
        for (int i = 0; i < parameters.length; i++) {
            // MeasuredParameter/#/# selects by the last segment, the parameter.
            Cursor cursor = getContentResolver().query(Uri.withAppendedPath(
                    MedcardProvider.measuredParameterUri, "0/" + parameters[i]), null, null, null, null);
            while (cursor.moveToNext()) {
                try {
                    // x is the analysis time in milliseconds, y is the stored text parsed as a
                    // number, and i keeps the two pressure parameters as separate lines.
                    dataSet.add(new DataPoint(
                            dbFormat.parse(cursor.getString(cursor.getColumnIndex("asdate"))).getTime(),
                            Double.parseDouble(cursor.getString(cursor.getColumnIndex("value"))), i));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
        AxisViewport viewport = new AxisViewport(parameters.length);
        series = new CoordinateSeries(dataSet, viewport);
        series.setXLabelFormat(new SimpleDateFormat("dd/MM/yy"));
        // bounds holds minX, maxX, minY, maxY across the points of both parameters. Starting at
        // MAX_VALUE and -MAX_VALUE lets the first point set all four. For example, values 120 and
        // 140 for parameter 2 and 80 and 90 for parameter 3 give a y range of 80 to 140 for both
        // axis sets. With one parameter or no points, the viewport keeps its own default range.
        if (parameters.length > 1 && dataSet.getPoints().length > 0) {
            double[] bounds = new double[]{Double.MAX_VALUE, -Double.MAX_VALUE,
                    Double.MAX_VALUE, -Double.MAX_VALUE};
            for (DataPoint point : dataSet.getPoints()) {
                bounds[0] = Math.min(bounds[0], point.getX());
                bounds[1] = Math.max(bounds[1], point.getX());
                bounds[2] = Math.min(bounds[2], point.getY());
                bounds[3] = Math.max(bounds[3], point.getY());
            }
            for (int i = 0; i < parameters.length; i++)
                viewport.setInitialRange(bounds, i);
        }
        // Replaces whatever series was drawn before.
        chartView.setChart(series);
    }

    /**
     * Zoom in, zoom out and fit buttons.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.zoom_in:
                chartView.zoomIn();
                break;
            case R.id.zoom_out:
                chartView.zoomOut();
                break;
            case R.id.zoom_fit:
                chartView.autoScale();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The caller refreshes its lists only on a result with data.
        setResult(RESULT_OK, new Intent());
        super.onBackPressed();
    }

    /**
     * The order matters. The theme is set before the layout is inflated, and the listeners are
     * attached before loader 0 starts the cascade. Loaders 1 and 2 start only from selections.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppSettings.themeName.compareTo("black") == 0) {
            setTheme(R.style.BlackTheme);
        }
        setContentView(R.layout.activity_graphic);
        MainActivity.setBackgroundTheme((LinearLayout) findViewById(R.id.llfon),
                getApplicationContext(), AppSettings.themeName);
        categorySpinner = (Spinner) findViewById(R.id.category_spinner);
        typeSpinner = (Spinner) findViewById(R.id.analyzesType_spinner);
        parameterSpinner = (Spinner) findViewById(R.id.parameter_spinner);
        categoryAdapter = new CategorySpinnerAdapter(getApplicationContext(),
                R.layout.category_item_spinner2, null, new String[]{"cname"},
                new int[]{R.id.categoryName}, 0, getPackageName());
        typeAdapter = new CategoryCursorAdapter(getApplicationContext(),
                R.layout.analyzestype_item_spinner, null, new String[]{"atname"},
                new int[]{R.id.analyzestypeName}, 0, getPackageName());
        parameterAdapter = new AnalyzesTypeAdapter(getApplicationContext(),
                R.layout.analyzestype_item_spinner, null, new String[]{"name"},
                new int[]{R.id.analyzestypeName}, 0, getPackageName());
        // A theme value of 1 selects the light drop-down layouts; any other value selects the
        // black ones.
        if (AppSettings.theme == 1) {
            categoryAdapter.setDropDownViewResource(R.layout.category_item);
            typeAdapter.setDropDownViewResource(R.layout.analyzestype_item);
            parameterAdapter.setDropDownViewResource(R.layout.analyzestype_item);
        } else {
            categoryAdapter.setDropDownViewResource(R.layout.category_item_black);
            typeAdapter.setDropDownViewResource(R.layout.analyzestype_item_black);
            parameterAdapter.setDropDownViewResource(R.layout.analyzestype_item_black);
        }
        categorySpinner.setAdapter(categoryAdapter);
        typeSpinner.setAdapter(typeAdapter);
        parameterSpinner.setAdapter(parameterAdapter);
        // The spinners stay disabled until onLoadFinished finds rows for them.
        categorySpinner.setEnabled(false);
        typeSpinner.setEnabled(false);
        parameterSpinner.setEnabled(false);
        categorySpinner.setOnItemSelectedListener(this);
        typeSpinner.setOnItemSelectedListener(this);
        parameterSpinner.setOnItemSelectedListener(this);
        chartView = (ChartView) findViewById(R.id.chart);
        findViewById(R.id.zoom_in).setOnClickListener(this);
        findViewById(R.id.zoom_out).setOnClickListener(this);
        findViewById(R.id.zoom_fit).setOnClickListener(this);
        getSupportLoaderManager().initLoader(0, null, this);
    }
}
