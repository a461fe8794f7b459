/*
 * Lists indicators in an IndicatorAdapter, fed with a Cursor by an IndicatorListLoader under a
 * single loader id. onCreate builds the adapter with no cursor and starts the loader.
 * onLoadFinished swaps the cursor in and resizes the list, and onLoaderReset drops it. Returning
 * from any started activity restarts the loader, so the rows reload. Click listeners for rows, the
 * add button and the label receive this activity, and dialog 0 asks to confirm a removal.
 */
package com.GarlaZo.medcard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Locale;

public class IndicatorListActivity extends android.support.v4.app.FragmentActivity implements android.support.v4.app.LoaderManager.LoaderCallbacks {
	ListView listView;

    String language;
    /**
     * A final field with a constant initializer is a compile-time constant, which is what lets it
     * serve as a case label in the switches below.
     */
    final int defaultLoaderId = 0;
	String pendingRemovalId = "";
	IndicatorAdapter adapter;

    TextView indicatorLabel;
    ImageView addIndicatorButton;

    // Creates the loader for the given loader id
    @Override
    public android.support.v4.content.Loader onCreateLoader(int id, Bundle args) {
        // Any id other than defaultLoaderId yields null.
        android.support.v4.content.Loader loader = null;
        switch (id) {
        case defaultLoaderId:
            loader = new IndicatorListLoader(getApplicationContext());
            break;
        default:
        };
        return loader;
    }
	
    // Called when a loader is reset
    @Override
	public void onLoaderReset(android.support.v4.content.Loader loader) {
		switch (loader.getId()) {
		case defaultLoaderId:
			// Swapping in null stops the adapter reading a cursor the loader is about to close.
			adapter.swapCursor(null);
			break;
		}
	}
	
	/**
	 * Typed overload that the raw-typed callback below delegates to; the resize must follow the
	 * swap so fitListViewHeight measures the new rows.
	 */
	public void onLoadFinished(android.support.v4.content.Loader loader, Cursor cursor) {
		switch (loader.getId()) {
		case defaultLoaderId:
			adapter.swapCursor(cursor);
			EventFormActivity.fitListViewHeight(listView);
			break;
		}
	}
    
	// Called when a loader has finished loading its data
	@Override
	public void onLoadFinished(android.support.v4.content.Loader loader, Object data) {
		onLoadFinished(loader,(Cursor)data);
	}	
	
	/**
	 * Restarts whatever the request or result code, even on cancel, so edits made in the launched
	 * screen show up in the list.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		getSupportLoaderManager().restartLoader(defaultLoaderId, null, this);
	}	

	@Override 
    public void onBackPressed() {
    	// Always reports RESULT_OK with an empty intent, so the caller cannot tell whether
    	// anything changed.
    	Intent intent = new Intent();
    	setResult(RESULT_OK, intent);
    	super.onBackPressed();
    }	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme must be set before setContentView, or the inflated views would not use it.
		if (AppSettings.themeName.compareTo("black")==0)
			setTheme(R.style.BlackTheme);
		setContentView(R.layout.activity_indicator_list);
		LinearLayout li = (LinearLayout)findViewById(R.id.llfon);
		MainActivity.setBackgroundTheme(li,getApplicationContext(),AppSettings.themeName);
		    
		listView = (ListView)findViewById(R.id.lvIndicators);
		String from[] = {"name"};
        int to[] = {R.id.measureText};
        // Starts with a null cursor and maps the "name" column onto measureText; rows appear once
        // the loader delivers.
        adapter = new IndicatorAdapter(this,getApplicationContext(), R.layout.item_measure, null, from, to,0);
		listView.setAdapter(adapter);	
		listView.setOnItemClickListener(new IndicatorItemClickListener(this));
			
        addIndicatorButton = (ImageView)findViewById(R.id.buttonAddIndicator);
        addIndicatorButton.setOnClickListener(new AddIndicatorClickListener(this));

        indicatorLabel = (TextView)findViewById(R.id.indicator_label);
        indicatorLabel.setOnClickListener(new IndicatorLabelClickListener(this));

		// initLoader reuses an existing loader after a configuration change instead of querying
		// again.
		getSupportLoaderManager().initLoader(defaultLoaderId,null,this);
	}

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        AlertDialog.Builder builder;
        switch (id) {
            // Dialog 0 confirms a removal and cannot be dismissed with back, so the user must
            // answer yes or no; AppSettings.theme 1 picks the light Holo style, any other value
            // the dark one.
            case 0:
                if (AppSettings.theme==1) {
                    builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
                } else {
                    builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);
                }
                builder.setMessage(R.string.sure_remove)
                    .setCancelable(false)
                    .setPositiveButton(R.string.yes, new RemoveConfirmListener(this))
                    .setNegativeButton(R.string.no, new RemoveCancelListener(this));
                dialog = builder.create();
                break;
        }
        return dialog;
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.indicator_list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Reapplies the stored language setting to the resources; an empty value falls back to the
        // device's default language.
        Uri data = MedcardProvider.settingsUri;
        Cursor cursor = getContentResolver().query(data, new String[] {"svalue"},
                "sname='language'", null, null);

        cursor.moveToFirst();

        language = cursor.getString(0);
        cursor.close();

        Configuration config = getResources().getConfiguration();

        if (language.equals("")) language = Locale.getDefault().getLanguage();
        config.locale = new Locale(language);

        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

        super.onSaveInstanceState(outState);
    }

}
