/*
 * Shows a calculator screen. A spinner and a list both take their rows from one cursor produced by
 * CalcCursorLoader, and a result block of two text views is built in code inside the layout's main
 * container. onCreate wires the adapters and views first and starts loader 1 last. onLoadFinished
 * then hands the cursor to both adapters and enables the spinner only when there are rows. An ad
 * banner is loaded or hidden according to AppSettings purchase and trial state, and that check
 * runs again on every start. Before instance state is saved, the stored language setting is
 * applied to the resources.
 */
package com.GarlaZo.medcard;

import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

public class CalcActivity extends android.support.v4.app.FragmentActivity implements android.support.v4.app.LoaderManager.LoaderCallbacks {

	ListView calcList;

	final int calcMode = 1;

	float weight = 0;
	float height = 0;
	float normalMin = 0;
	float normalMax = 0;
	/**
	 * Static fields such as these hold one value shared by every instance of the activity, and
	 * they survive the activity being recreated while the process lives.
	 */
	static float lowValue = 0;
	static float highValue = 0;
	float lastResult = 0;
	String weightText = "";
	String heightText = "";
	static int unitSystem = 1;
	static int sex = 0;
	static int itemId = 0;
	Spinner calcSpinner;

	int age = 0;
	int lifestyle = 0;

	String language;
	private ImageView mazeImage;
	AdView adView;
	float activityFactor = 1;
	String resultUnit = "u094";
	float result;

	/**
	 * Shorthands for the layout-param constants used when the result views are added in code.
	 */
	int wrapContent = ViewGroup.LayoutParams.WRAP_CONTENT;
	int matchParent = ViewGroup.LayoutParams.MATCH_PARENT;

	TextView resultText;
	TextView normalWeightText;
	LinearLayout mainLayout;
	LinearLayout resultLayout;
	LinearLayout.LayoutParams textLayoutParams;
	LinearLayout.LayoutParams textLayoutParams2;
	Point displaySize;

	CategoryCursorAdapter formulaAdapter;

	CalcListAdapter calcAdapter;

	/**
	 * Looks up a string resource by its resource name at run time. If no string has that name,
	 * getIdentifier returns 0 and getString then throws Resources.NotFoundException.
	 */
	final String stringByName(final String name) {
		return getString(getResources().getIdentifier(name, "string", getPackageName()));
	}

	@Override
	public android.support.v4.content.Loader onCreateLoader(final int id, final Bundle args) {
		CalcCursorLoader cLoader = null;
		switch (id) {
		case 1:
			cLoader = new CalcCursorLoader(this.getApplicationContext());
			break;
		default:
			break;
		}
		return cLoader;
	}

	@Override
	public void onLoaderReset(final android.support.v4.content.Loader loader) {
		switch (loader.getId()) {
		case 1:
			formulaAdapter.swapCursor(null);
			break;

		default:
			break;
		}
	}

	/**
	 * Both adapters receive the same cursor. The spinner is enabled only when the cursor has at
	 * least one row, so a count of 0 leaves it disabled, as onCreate already set it.
	 */
	public void onLoadFinished(final android.support.v4.content.Loader loader, final Cursor cursor) {
		switch (loader.getId()) {
		case 1:
			formulaAdapter.swapCursor(cursor);
			calcAdapter.swapCursor(cursor);
			if (cursor.getCount() > 0) {
				calcSpinner.setEnabled(true);
			}
			else {
				calcSpinner.setEnabled(false);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * The activity implements the raw LoaderCallbacks type, so the loader manager calls this
	 * Object overload. It casts the data and forwards it to the Cursor version, and anything that
	 * is not a Cursor fails the cast.
	 */
	@Override
	public void onLoadFinished(final android.support.v4.content.Loader loader, final Object data) {
		onLoadFinished(loader, (Cursor) data);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme has to be set before setContentView inflates the layout, or the inflated views
		// keep the default theme.
		if (AppSettings.themeName.compareTo("black") == 0) {
			setTheme(R.style.BlackTheme);
		}
		setContentView(R.layout.activity_calc);

		final LinearLayout llfon = (LinearLayout) findViewById(R.id.llfon);
		MainActivity.setBackgroundTheme(llfon, getApplicationContext(), AppSettings.themeName);

		result = 0;
		adView = (AdView) findViewById(R.id.adViewCalc);
		mazeImage = (ImageView) findViewById(R.id.mazeCalc);
		// Ads stay hidden when they are disabled, when the full version is bought, or while the
		// trial count is at or below MainActivity.trialLimit. For example, with a limit of 5, a
		// count of 5 hides the banner and a count of 6 sends an ad request.
		if (AppSettings.isAdsDisabled() || AppSettings.isFullPurchased() || (AppSettings.getTrialCount(this.getApplicationContext()) <= MainActivity.trialLimit)) {
			adView.setVisibility(View.GONE);
			mazeImage.setVisibility(View.GONE);
		}
		else {
			AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("YOUR_TEST_DEVICE_ID").build();
			adView.loadAd(adRequest);
		}

		String[] from = { "name" };
		int[] to = { R.id.categoryName };
		formulaAdapter = new CategoryCursorAdapter(getApplicationContext(), R.layout.category_item_spinner, null, from, to, 0, this.getPackageName());

		calcSpinner = (Spinner) findViewById(R.id.calc_spinner);
		// Stays disabled until onLoadFinished reports at least one row.
		calcSpinner.setEnabled(false);
		if (AppSettings.theme == 1) {
			formulaAdapter.setDropDownViewResource(R.layout.category_item);
		}
		else {
			formulaAdapter.setDropDownViewResource(R.layout.category_item_black);
		}
		calcSpinner.setAdapter(formulaAdapter);
		calcSpinner.setOnItemSelectedListener(new ItemSelectionHandler(this));

		calcList = (ListView) findViewById(R.id.lvCalc);
		from = new String[] { "name" };
		to = new int[] { R.id.calcText };

		mainLayout = (LinearLayout) findViewById(R.id.llMain);

		// create and add text view to layout
		LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(matchParent, wrapContent);
		// The result block is a vertical LinearLayout appended as the last child of mainLayout,
		// holding resultText and then normalWeightText.
		resultLayout = new LinearLayout(this);
		resultLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.addView(resultLayout, llParams);

		textLayoutParams = new LinearLayout.LayoutParams(matchParent, wrapContent);
		// The margin is given in pixels, not dp, so the gap under resultText looks smaller on
		// denser screens.
		textLayoutParams.bottomMargin = 30;
		resultText = new TextView(this);

		displaySize = new Point();
		getWindowManager().getDefaultDisplay().getSize(displaySize);
		final float scale = getResources().getDisplayMetrics().density;
		// getDimension returns pixels, so dividing by density turns the value back into dp, which
		// is then applied as sp. For example, a textsize of 18dp on a density-2 screen gives 36
		// px, and 36 / 2 = 18, so 18sp.
		resultText.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getDimension(R.dimen.textsize) / scale);
		resultText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

		resultLayout.addView(resultText, textLayoutParams);
		textLayoutParams2 = new LinearLayout.LayoutParams(matchParent, wrapContent);
		normalWeightText = new TextView(this);
		normalWeightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getDimension(R.dimen.textsize) / scale);
		normalWeightText.setText(getString(R.string.normalweight));
		normalWeightText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		resultLayout.addView(normalWeightText, textLayoutParams2);

		// lastResult is passed by value and is still 0 here. Later changes to the field do not reach
		// the adapter.
		calcAdapter = new CalcListAdapter(this, getApplicationContext(), R.layout.item_calc, null, from, to, 0, lastResult);

		calcList.setAdapter(calcAdapter);

		// Kept last because the cursor callbacks above use formulaAdapter, calcAdapter and
		// calcSpinner, which are all assigned by this point.
		getSupportLoaderManager().initLoader(1, null, this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.calc, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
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
		// Takes the language from the first row of the settings query, and an empty value falls
		// back to the device language. The locale is written into the shared resources
		// configuration before the state is saved, so strings loaded afterwards come from that
		// locale.
		Cursor curLang = getContentResolver().query(MedcardProvider.settingsUri, new String[] { "svalue" }, "sname='language'", null, null);
		curLang.moveToFirst();
		language = curLang.getString(0);
		curLang.close();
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
		// The views are looked up and the ad rule is checked again on every start, so a purchase
		// or settings change made on another screen takes effect on return. The else branch only
		// makes the banner visible; it does not request a new ad or touch mazeImage.
		mazeImage = (ImageView) findViewById(R.id.mazeCalc);
		adView = (AdView) findViewById(R.id.adViewCalc);
		if (AppSettings.isAdsDisabled() || AppSettings.isFullPurchased() || AppSettings.getTrialCount(this.getApplicationContext()) <= MainActivity.trialLimit) {
			adView.setVisibility(View.GONE);
			mazeImage.setVisibility(View.GONE);
		}
		else {
			adView.setVisibility(View.VISIBLE);
		}
	}
}
