/*
 * Shows a list of shop items built from three parallel resource arrays (titles, price resources
 * and image resources) matched by index. The list and its adapter are set up once in onCreate.
 * Back can also return to MainActivity when returnToMain is set. Before state is saved, the stored
 * language setting is applied to the resources.
 */
package com.GarlaZo.medcard;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Locale;

public class ShopActivity extends Activity {

	ListView listView;
	/**
	 * Filled once by loadItems; the adapter reads this same list.
	 */
	ArrayList<ShopItem> items = new ArrayList<ShopItem>();
	boolean returnToMain = false;
	ShopAdapter adapter;
	
	String languageCode;
	
	/**
	 * Index i of each array describes one item, so the price and image arrays need at least as
	 * many entries as the titles array; an entry that is not a resource reference gives id 0.
	 */
	void loadItems() {
		String[] titles = getResources().getStringArray(R.array.shop_items);
    	
    	TypedArray imgs = getApplicationContext().getResources().obtainTypedArray(R.array.shopImageArray);
    	int[] imageIds = new int[imgs.length()];
    	for(int i = 0; i < imageIds.length; i++){
    		imageIds[i] = imgs.getResourceId(i, 0);
    	}
    	// Recycling returns the TypedArray for reuse; its values were copied into imageIds first.
    	imgs.recycle();
    	
    	TypedArray prcs = getApplicationContext().getResources().obtainTypedArray(R.array.shopPriceArray);
    	int[] priceIds = new int[prcs.length()];
    	for(int i = 0; i < priceIds.length; i++){
    		priceIds[i] = prcs.getResourceId(i, 0);
    	}
    	prcs.recycle();

    	for (int i = 0; i < titles.length; i++) 
        {
            items.add(new ShopItem(this, titles[i], priceIds[i], imageIds[i]));
        }
	}
	
	@Override
    public void onBackPressed() {
        super.onBackPressed();
        // The super call finishes this screen first; when returnToMain is true, MainActivity is
        // then started explicitly.
        if (returnToMain) {
        	startActivity(new Intent(getApplicationContext(), MainActivity.class));
        }
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Set before setContentView so the black style applies to the inflated layout.
		if (AppSettings.themeName.compareTo("black") == 0) {
			setTheme(R.style.BlackTheme);
		}
		
		setContentView(R.layout.activity_shop);
		
		LinearLayout llfon = (LinearLayout) findViewById(R.id.llfon);
		MainActivity.setBackgroundTheme(llfon, getApplicationContext(), AppSettings.themeName);
		
		listView = (ListView) findViewById(R.id.lvShopItems);
		loadItems();
		adapter = new ShopAdapter(this, this, items); 
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
	          
	        }
	      });
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.shop, menu);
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
    protected void onSaveInstanceState(Bundle outState) {

    	// Reads the stored language from the first settings row named language, using the device
    	// language when it is empty, and applies that locale to the resources before saving state;
    	// the query must return a row, since moveToFirst's result is not checked.
    	Cursor cursor = getContentResolver().query(MedcardProvider.settingsUri, new String[] {"svalue"}, "sname='language'", null, null);
    	cursor.moveToFirst();
    	languageCode = cursor.getString(0);
    	cursor.close();
    	Configuration config = getResources().getConfiguration();
    	if (languageCode.equals("")) {
    		languageCode = Locale.getDefault().getLanguage();
    	}
    	config.locale = new Locale(languageCode);
    	getResources().updateConfiguration(config,
    			getResources().getDisplayMetrics());
     
    	super.onSaveInstanceState(outState);
    	
    }

}
