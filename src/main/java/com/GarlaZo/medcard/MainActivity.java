/*
 * Main screen of a medical-card app. It shows two grids of events and notifications, each filled
 * by a loader (ids 1 and 2) into a cursor adapter that sits over a grid of empty placeholder
 * cells. It sends button clicks, options-menu picks and context-menu picks to other screens or to
 * the static delete routine. It keeps theme, language and a rating-prompt counter in the
 * provider's settings table and restarts itself when theme or language change. The static dbHelper
 * is created in onStart and used later by the export and context-menu code, and the adapters must
 * exist in onCreate before the loaders are started.
 */
package com.GarlaZo.medcard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.GarlaZo.medcard.billing.util.BillingHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class MainActivity extends FragmentActivity implements LoaderManager.LoaderCallbacks, View.OnClickListener{

	/**
	 * Shared database helper. It stays null until the first onStart and is replaced by a new
	 * instance on every onStart, so exportToCsv and onContextItemSelected depend on onStart having
	 * run.
	 */
	static MedcardDbHelper dbHelper = null;
	TextView addEventButton; 
	TextView allEventsButton;
	TextView allNotifsButton;
	TextView searchButton;
	TextView addAnalyzesButton;
	TextView watchAnalyzesButton; 
	TextView calculatorButton;
	TextView profilesButton;
	TextView calendarButton;
	/**
	 * These three statics are written by onContextItemSelected just before the delete confirmation
	 * dialog is shown, so other classes can read which row and which kind of item was picked.
	 */
	public static int selectedMenuItemId;
	public static int selectedItemId;
	public static int selectedItemType;
	GridView eventsGrid;
	GridView notifsGrid;
	GridView emptyEventsGrid;
	GridView emptyNotifsGrid;
	final int allEventsFlag = 1;
	final int allNotifsFlag = 2;
	int selectedPosition=-1;
	AdView adView;	
	public static PurchaseManager dataHelper;	
	ArrayAdapter emptyEventsAdapter;
	ArrayAdapter emptyNotifsAdapter;
	ImageView mazeImage;
	private final int groupFirst = 0;
	private final int groupSecond = 1;
	private final int groupThird = 2;
	private final int groupFourth = 3;
	/**
	 * Guards back, clicks, context items, dialogs and options: while false, each of those handlers
	 * does nothing and onCreateDialog returns null.
	 */
	boolean enabled = true;
	String languageCode = "";
	/**
	 * Mirror of the 'votate' setting. onBackPressed raises it and stores it up to 2, and onCreate
	 * shows the rating dialog once when it reads exactly 2.
	 */
	int voteCount=0;
	int unusedCount;
	BillingHelper billingHelper;
	EventCursorAdapter eventCursorAdapter;
	NotifCursorAdapter notifCursorAdapter;
	/**
	 * A trial count at or below this value unlocks CSV export and hides ads, the same as a
	 * purchase would.
	 */
	public static int trialLimit = 6; 

	/**
	 * Resolves a string resource from a name built at run time. An unknown name yields identifier
	 * 0, and getString then throws Resources.NotFoundException.
	 */
	private String getStringByName(String name) {
	    return getString(getResources().getIdentifier(name, "string", getPackageName()));
	}
	
	/**
	 * Removes one picked item according to its type: 1 is an event with its drug schedule, 2
	 * clears an event's notification, 3 is one drug notification, 4 is a sampling with its values,
	 * and 5 is a note. Types 6 and 7 only show a message, and any other type does nothing.
	 */
	public static void handleEventAction(Context context, int menuItemId,  int eventId,  int itemType) {
		
		if (itemType==1) {

			
			// Builds the broadcast PendingIntent for the event's own alarm, using the event id as
			// request code and medication 0, the same key the alarm was registered under.
			Intent alarmIntent = new Intent(context, AlarmReceiver.class);
			alarmIntent.putExtra("medication", 0);
			alarmIntent.putExtra("id_event", eventId);
			alarmIntent.putExtra("checked", "false");
			PendingIntent.getBroadcast(context, eventId, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);			
			// Walks three levels of children: the drugs of the event, then the time rows of each
			// drug, then the notification rows of each time. Each cursor is closed once its level
			// is done.
			Uri deleteEventDrugUri = Uri.withAppendedPath(MedcardProvider.drugUri,String.valueOf(eventId));										
			Cursor cursor_deleteEventDrugUriId = 
					context.getContentResolver().query(deleteEventDrugUri, new String[] { "_id" }, null, null, null);

			while(cursor_deleteEventDrugUriId.moveToNext())
			{			
				
				Uri deleteDrugTimeUri = Uri.withAppendedPath(MedcardProvider.drugTimeUri, cursor_deleteEventDrugUriId.getString(0));
				Cursor cursor_deleteDrugTimeUri = 
						context.getContentResolver().query(deleteDrugTimeUri, new String[] { "_id" }, null, null, null);
				
				while(cursor_deleteDrugTimeUri.moveToNext())
				{
					int id = cursor_deleteDrugTimeUri.getInt(cursor_deleteDrugTimeUri.getColumnIndex("_id"));
					Uri deleteNotifUri = Uri.withAppendedPath(MedcardProvider.timeNotificationUri, Integer.toString(id));
					Cursor cursor_deleteNotifUri = 
							context.getContentResolver().query(deleteNotifUri, new String[] { "_id" }, null, null, null);						
					
					while(cursor_deleteNotifUri.moveToNext())
					{
						// drug notification alarms use ids offset by 100000
						int idAlarm = 100000+cursor_deleteNotifUri.getInt(cursor_deleteNotifUri.getColumnIndex("_id"));
												
						Intent intent = new Intent(context, AlarmReceiver.class);
						intent.putExtra("medication", 1);
						intent.putExtra("id_event", idAlarm);
						intent.putExtra("checked", "false");												
						PendingIntent.getBroadcast(context, idAlarm, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					}
					cursor_deleteNotifUri.close();
					// After the alarms of one time row have been visited, its notification rows
					// are deleted through the "0/" prefixed path for that time id.
					deleteNotifUri = Uri.withAppendedPath(MedcardProvider.timeNotificationUri, "0/"+Integer.toString(id));
					context.getContentResolver().delete(deleteNotifUri,null,null);
				}
				cursor_deleteDrugTimeUri.close();
			}
			cursor_deleteEventDrugUriId.close();
			// The event row is deleted last, after all of its dependent notification rows have
			// been handled.
			context.getContentResolver().delete(MedcardProvider.eventUri, "_id = "+ eventId, null);
		}		
			
		else if (itemType==4)
		{
			// Measured values are removed before their sampling row, so no parameter row is left
			// pointing at a missing sampling.
			context.getContentResolver().delete(MedcardProvider.measuredParameterUri, "id_sampling = "+ eventId, null);
			context.getContentResolver().delete(MedcardProvider.samplingUri, "_id = "+ eventId, null);
		}
		else if (itemType==5) 
			context.getContentResolver().delete(MedcardProvider.noteUri, "_id = "+ eventId, null);
		else
		if (itemType==2) {
			
			Intent alarmIntent = new Intent(context, AlarmReceiver.class);
			alarmIntent.putExtra("medication", 0);
			alarmIntent.putExtra("id_event", eventId);
			alarmIntent.putExtra("checked", "false");
			PendingIntent.getBroadcast(context, eventId, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);			
						
				
			ContentValues values = new ContentValues();
			// A type 2 item keeps the event and only blanks its ndate column, which takes it out
			// of the notification list.
			values.put("ndate", "");						
			context.getContentResolver().update(MedcardProvider.eventUri, values, "_id = " + eventId, null);
		} else 
		if (itemType==3) {
			
			
			Intent alarmIntent = new Intent(context, AlarmReceiver.class);
			alarmIntent.putExtra("medication", 1);
			alarmIntent.putExtra("id_event", eventId);
			alarmIntent.putExtra("checked", "false");
			PendingIntent.getBroadcast(context, eventId, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			// For type 3 the item id is the offset alarm id, so subtracting 100000 gives back the
			// notification row id: 100042 becomes 42.
			Uri deleteNotifUri = Uri.withAppendedPath(MedcardProvider.timeNotificationUri, String.valueOf(eventId-100000));								
			context.getContentResolver().delete(deleteNotifUri, null, null);																																	
		} else 
		if ((itemType==6)||(itemType==7)) {
						
			Toast.makeText(context, R.string.remove_female_notifications, Toast.LENGTH_SHORT).show();			
		}
	}
		
	/**
	 * Chooses a portrait or landscape drawable for the named background. AppSettings.theme is set
	 * to 1 first and only "black" sets it back to 0. An unknown name leaves the background
	 * untouched but the theme at 1, which later selects light dialogs and light placeholder cells.
	 */
	public static void setBackgroundTheme(LinearLayout lfon, Context context, String fonName) {
		
		AppSettings.theme = 1;
		if (fonName.compareTo("white")==0)
		{			
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) 
				lfon.setBackgroundResource(R.drawable.f02p);			
			else 			
				lfon.setBackgroundResource(R.drawable.f02a);			
		}
		else if (fonName.compareTo("gray")==0)
		{
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) 
				lfon.setBackgroundResource(R.drawable.fon);			
			else 			
				lfon.setBackgroundResource(R.drawable.fon2);			
		}
		else if (fonName.compareTo("pink")==0)
		{
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) 
				lfon.setBackgroundResource(R.drawable.f03p);			
			else 			
				lfon.setBackgroundResource(R.drawable.f03a);
			
		}
		else if (fonName.compareTo("turquoise")==0)
		{
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) 
				lfon.setBackgroundResource(R.drawable.f04p);			
			else 			
				lfon.setBackgroundResource(R.drawable.f04a);
		}
		else if (fonName.compareTo("black")==0)
		{
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) 
				lfon.setBackgroundResource(R.drawable.fon_black);			
			else 			
				lfon.setBackgroundResource(R.drawable.fon_black2);
			AppSettings.theme = 0;
		}
	}	
	
	/**
	 * Loader 1 feeds the events grid and loader 2 the upcoming notifications grid. Any other id
	 * returns null.
	 */
	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		
		Loader loader = null;
		if (id==1) loader = new EventCursorLoader(getApplicationContext());
		if (id==2) loader = new UpcomingEventsCursorLoader(getApplicationContext());			
		return loader;
	}

	/**
	 * Swapping in null makes the adapters drop the old cursor before the loader releases it.
	 */
	@Override
	public void onLoaderReset(Loader loader) {
		switch (loader.getId()) {
			  case 1:
				  eventCursorAdapter.swapCursor(null);			  
				  break;
			  case 2:
				  notifCursorAdapter.swapCursor(null);			  
				break;
			  }
		
	}
	
	/**
	 * Routes a finished cursor to the adapter that matches the loader id. Ids other than 1 and 2
	 * are ignored.
	 */
	public void swapCursors(Loader loader, Cursor data) {
			
			switch (loader.getId()) {
			  case 1:
					  eventCursorAdapter.swapCursor(data);			  
					  break;
			  case 2:
					  notifCursorAdapter.swapCursor(data);			  
					break;
			  }
	}
	
		
	@Override
	public void onLoadFinished(Loader loader, Object data) {
		
		swapCursors(loader, (Cursor) data);
	}			
	/**
	 * Writes a semicolon-separated file in windows-1251 to Pictures/Medcard/medcard.csv on
	 * external storage. It has sections for events, samplings with their values, period ranges and
	 * notes of the current profile, then offers it as an email attachment. An IOException returns
	 * early with no email, while an SQLiteException is only logged and the email chooser still
	 * opens.
	 */
	public void exportToCsv(Context context) {
		
		try {

		    File file = new File(Environment
					.getExternalStorageDirectory()
					+ "/Pictures/Medcard/medcard.csv");  
		    
		    FileOutputStream fOut = null;
		    OutputStreamWriter osw = null;
		    
		    try {

			    // mkdirs creates the Medcard folder on first export, and createNewFile does
			    // nothing if the file is already there; the FileOutputStream then truncates it.
			    file.getParentFile().mkdirs();
			    file.createNewFile();
			    try {
					fOut = new FileOutputStream(file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					throw e;
				}			    						    

				try {
					osw = new OutputStreamWriter(fOut, "windows-1251");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}			    						
				
				 Cursor cursor = dbHelper.getEventList();						  
				    						
			    if (cursor!=null) {

				    if (cursor.moveToFirst()) {
				    
					    osw.append(context.getString(R.string.title_activity_events)+":");
					    osw.append("\n");
					    osw.append(context.getString(R.string.name_event)+";"+context.getString(R.string.date_event)+";"+context.getString(R.string.description)+";"+context.getString(R.string.doc)+";"+context.getString(R.string.body));			    			    					
					    osw.append("\n");
						int columnIndexName = cursor.getColumnIndex("name");
						int columnIndexDescription = cursor.getColumnIndex("description");
						int columnIndexEventDate = cursor.getColumnIndex("edate");
						int columnIndexIdBody = cursor.getColumnIndex("id_body");
						int columnIndexIdDoctor = cursor.getColumnIndex("id_doctor");
						String name;
						String description;
						String event_date;
						int id_body;
						int id_doctor;
					    do {
					    	name = cursor.getString(columnIndexName);
					    	description = cursor.getString(columnIndexDescription);
					    	event_date = cursor.getString(columnIndexEventDate);
					    	id_body = cursor.getInt(columnIndexIdBody);
					    	id_doctor = cursor.getInt(columnIndexIdDoctor);
					    	// Doctor and body ids are 1-based positions in the name arrays, for
					    	// example id_doctor 3 reads doctorNames[2], so each stored id must be
					    	// at least 1.
					    	osw.append(name+';'+event_date+";"+description+';'+context.getString(DoctorAdapter.doctorNames[id_doctor - 1])+';'+context.getString(BodyCursorAdapter.bodyNames[id_body - 1]));	   
					    	osw.append("\n");
					    } while (cursor.moveToNext());
					}
				    cursor.close();
				    
				    cursor = dbHelper.getSamplingList();
				    if (cursor!=null) {
					    if (cursor.moveToFirst()) {
					    	int idSampling;
					    	String nameSampling;
					    	String samplingDate;
					    	Cursor cursorSampling;				    	
					    	String paramName;
					    	String paramValue;
					    	osw.append("\n");
					    	osw.append("\n");
					    	osw.append("\n");
						    osw.append(context.getString(R.string.title_activity_analyzes_add)+":");
						    osw.append("\n");
					    	int columnIndexSamplingName = cursor.getColumnIndex("name");
					    	int columnIndexSamplingDate = cursor.getColumnIndex("edate");
					    	do {
						    	idSampling = cursor.getInt(cursor.getColumnIndex("_id"));
							    nameSampling = cursor.getString(columnIndexSamplingName);						    
						    	samplingDate = cursor.getString(columnIndexSamplingDate);

						    	osw.append(nameSampling +';'+ samplingDate);	   
						    	osw.append("\n");

						    	cursorSampling = dbHelper.getSamplingValues(idSampling);
						    	if ((cursorSampling!=null) && (cursorSampling.moveToFirst())) {
						    		int columnIndexParamName = cursorSampling.getColumnIndex("name");
						    		int columnIndexParamValue = cursorSampling.getColumnIndex("value");
						    		do {						    					    	
						    	    	// The parameter name column holds the name of a string
						    	    	// resource, so the exported label follows the current
						    	    	// locale.
						    	    	paramName = getStringByName(cursorSampling.getString(columnIndexParamName));
						    	    	paramValue = cursorSampling.getString(columnIndexParamValue);
								    	osw.append(paramName +';'+ paramValue);	   
								    	osw.append("\n");
						    		} while (cursorSampling.moveToNext());						    		
						    	}
						    	cursorSampling.close();
						    	osw.append("\n");						    	
					    	} while (cursor.moveToNext());
					    }
					    cursor.close();
					    
					    cursor = dbHelper.getPeriodRanges(dbHelper.getCurrentProfileId());
					    if (cursor!=null) {	
						    if (cursor.moveToFirst()) {				    
							    osw.append("\n");
							    osw.append("\n");
							    osw.append(context.getString(R.string.menstruation)+":");
							    osw.append("\n");				    	
						    	osw.append(context.getString(R.string.start_period2)+";"+context.getString(R.string.stop_period2));
						    	osw.append("\n");
						    	int columnIndexDateBegin = cursor.getColumnIndex("dstart");
						    	int columnIndexDateEnd = cursor.getColumnIndex("dend");
						    	String dateBegin;
						    	String dateEnd;
						    	do {							    	
						    		dateBegin = cursor.getString(columnIndexDateBegin);
						    		dateEnd = cursor.getString(columnIndexDateEnd);
						    		osw.append(dateBegin +';'+ dateEnd);	   
						    		osw.append("\n");
						    	} while (cursor.moveToNext());
						    }
					    	cursor.close();
						}
					    
					    cursor = dbHelper.getNotes(dbHelper.getCurrentProfileId());						    
					    if (cursor!=null) {	

					    	if (cursor.moveToFirst()) {
							    osw.append("\n");							    
							    osw.append(context.getString(R.string.woman_notes)+":");
							    osw.append("\n");			    	
						    	osw.append(context.getString(R.string.data)+";"+context.getString(R.string.intensity)+";"+context.getString(R.string.mood)+";"+context.getString(R.string.color)+";"+context.getString(R.string.pain)+";"+context.getString(R.string.t00_p01)+";"+context.getString(R.string.note_description));
						    	osw.append("\n");
						    	String notedate;
						    	String temperature;
						    	String note;						    	
						    	String intensity;
						    	String mood;
						    	String color;
						    	String pain;
						    	int color_id;
						    	
						    	do {
						    		notedate = cursor.getString(cursor.getColumnIndex("notedate"));
						    		temperature = cursor.getString(cursor.getColumnIndex("temperature"));
						    		// A stored temperature of "0" means no reading and is exported
						    		// as an empty cell.
						    		if (temperature.compareTo("0") == 0) temperature = "";
						    		note = cursor.getString(cursor.getColumnIndex("note"));
									// The stored levels become resource names: intensity 2 looks
									// up "i02", mood 1 "mood01", pain 3 "p03".
									intensity = getStringByName("i0" + cursor.getString(cursor.getColumnIndex("intensity")));																								
									mood = getStringByName("mood0" + cursor.getString(cursor.getColumnIndex("mood")));																								
									pain = getStringByName("p0" + cursor.getString(cursor.getColumnIndex("pain")));																							
									color_id = cursor.getInt(cursor.getColumnIndex("color"));
									color = "";
									// Color code 1 gives red, 2 gives brown, and any other value,
									// including 0, gives pink.
									if (color_id==1) color = getStringByName("color_red");
									else if (color_id==2) color = getStringByName("color_brown");
									else color = getStringByName("color_pink");
									
						    	osw.append(notedate + ';'+intensity+';'+mood+';'+color+';'+pain+';'+temperature+';'+note);	   
						    	osw.append("\n");						    													    
						    	} while (cursor.moveToNext());						    		
					    	}
					    	cursor.close();			    	
						}

				    	    												    
						osw.close();																			
						fOut.close();						
				    }
			    }
		    } catch (IOException e) {
		          e.printStackTrace();
		          return;
		    }
		} catch (SQLiteException e) {
		    Log.e(getClass().getSimpleName(), "Could not create or Open the database");
		}

		// The recipient is the current profile's mail, and the attachment is the same path written
		// above.
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text"); 
		String[] email = new String [1];
		email[0] = dbHelper.getMail(dbHelper.getCurrentProfileId());
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, email); 
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, context.getString(R.string.title_activity_events));
		emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("file://" + Environment
				.getExternalStorageDirectory() + "/Pictures/Medcard/medcard.csv"));
		// This second setType replaces "plain/text", so the intent carries "text/video".
		emailIntent.setType("text/video");
		startActivity(Intent.createChooser(emailIntent, context.getString(R.string.sending_email)));						
				
	}
	/**
	 * Switches the resource locale, stores the code in the 'language' setting, and rewrites the
	 * dname of rows _id 1 to 26 in the doctor table from strings d01 to d26. It then recreates the
	 * screen so every view reloads its text.
	 */
	public void setLanguage(String language){
		
		 Locale locale = new Locale(language); 
		 Configuration config = getResources().getConfiguration();
		 config.locale= locale;
		 getResources().updateConfiguration(config, 
		getResources().getDisplayMetrics());
		
		ContentValues values = new ContentValues();
		values.put("svalue", language);
		getContentResolver().update(MedcardProvider.settingsUri, values, "sname = 'language'", null);
		
		
		Context ctx = getApplicationContext();
		
		// Only the length of this array is used: index i updates row _id i+1 with DRUG_NAMES[i],
		// so both arrays must keep 26 entries.
		final int[] RES_IDS = {
		        1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26
		};
		
		final String[] DRUG_NAMES = {ctx.getString(R.string.d01),ctx.getString(R.string.d02), ctx.getString(R.string.d03), 
			ctx.getString(R.string.d04), ctx.getString(R.string.d05), ctx.getString(R.string.d06), ctx.getString(R.string.d07), 
			ctx.getString(R.string.d08), ctx.getString(R.string.d09), ctx.getString(R.string.d10), ctx.getString(R.string.d11),
			ctx.getString(R.string.d12),ctx.getString(R.string.d13),ctx.getString(R.string.d14),ctx.getString(R.string.d15),
			ctx.getString(R.string.d16),ctx.getString(R.string.d17),ctx.getString(R.string.d18),ctx.getString(R.string.d19),
			ctx.getString(R.string.d20),ctx.getString(R.string.d21),ctx.getString(R.string.d22),ctx.getString(R.string.d23),
			ctx.getString(R.string.d24), ctx.getString(R.string.d25), ctx.getString(R.string.d26)};

				
		ContentValues cv = new ContentValues();
		
		for (int i=0; i<RES_IDS.length; i++) {
			
			cv.put("dname", DRUG_NAMES[i]);
			getContentResolver().update(MedcardProvider.doctorUri, cv, "_id="+(i+1), null);
			
		}
		// finish followed by starting the same intent rebuilds the activity, so onCreate runs
		// again with the new settings.
		Intent intent = getIntent();
		finish();
		this.startActivity(intent);
	}
	
	/**
	 * Stores the background name and restarts. onCreate reads 'fon' before setContentView, so the
	 * black theme and the new drawables take effect on the rebuilt screen.
	 */
	public void setFon(String fon){
		
		ContentValues values = new ContentValues();
		values.put("svalue", fon);
		getContentResolver().update(MedcardProvider.settingsUri, values, "sname = 'fon'", null);
		AppSettings.themeName = fon;
		Intent intent = getIntent();
		finish();
		this.startActivity(intent);
	}
	
	/**
	 * Opens a mail chooser with a fixed recipient and subject. If no activity can take the intent,
	 * a short error toast is shown instead.
	 */
	public void sendFeedback(){
			final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
			emailIntent.setType("plain/text");
			String[] email = new String [1];
			email[0] = "feedback@mail.example";
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, email);
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,  "Needs improvement!");
			emailIntent.setType("text/video");
			try {
			    startActivity(Intent.createChooser(emailIntent, getApplicationContext().getText(R.string.sending_email)));
			} catch(ActivityNotFoundException e) {
				Toast.makeText(MainActivity.this,	getApplicationContext().getText(R.string.sending_error), Toast.LENGTH_SHORT).show();
			}
	  }
	
	/**
	 * Results with request code 10001 go to billingHelper first, and only those it does not handle
	 * are passed to super. Any result carrying data restarts both loaders so the grids show
	 * changes made in child screens. A null billingHelper returns before that restart.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if (requestCode == 10001) {

    		Log.d("purchasefordisablingadvertising", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
            if (billingHelper == null) return;
            
            if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
            else {
                Log.d("purchasefordisablingadvertising", "onActivityResult handled by IABUtil.");
                
            }			
		}    
        if (data!=null) 
    	{
    		getSupportLoaderManager().restartLoader(1, null, this);
            getSupportLoaderManager().restartLoader(2, null, this);      		    	
    	}
    	
    }

	/**
	 * Each counted exit raises voteCount and stores it, stopping at 2. After onCreate writes "4",
	 * later reads are never below 2, so counting stops for good.
	 */
	@Override
	public void onBackPressed() {
		
		if (enabled)
		{
			super.onBackPressed();
			if (voteCount<2) 
			{
				voteCount++;
				ContentValues values = new ContentValues();
				values.put("svalue", Integer.toString(voteCount));
				getContentResolver().update(MedcardProvider.settingsUri, values, "sname = 'votate'", null);
			}
		}
	}
	/**
	 * Every button starts its screen with request code 0, so onActivityResult only refreshes the
	 * loaders when that screen returns data.
	 */
	@Override
	public void onClick(View v) {
		
		if (enabled) 
			switch (v.getId()) { 
				case 	R.id.btnCalendar:	
					startActivityForResult(new Intent(this, CalendarActivity.class),0);			
				break; 
				case 	R.id.btnSearch:
					startActivityForResult(new Intent(this, SearchFormActivity.class),0);			
				break; 
				case 	R.id.btnAllEvents:
					Intent AllEventsIntent = new Intent(this, EventListActivity.class);
					AllEventsIntent.putExtra("event_flag", allEventsFlag);
					startActivityForResult(AllEventsIntent, 0);			
				break; 
				case 	R.id.btnAllNotifs:
					Intent AllNotifsIntent = new Intent(this, EventListActivity.class);
					// The all-notifications list is opened with event_flag 0, while the all-events
					// list gets allEventsFlag (1).
					AllNotifsIntent.putExtra("event_flag", 0);
					startActivityForResult(AllNotifsIntent, 0);			
				break; 
				case 	R.id.btnAddAnalyzes:
					Intent AnalyzesIntent = new Intent(this, AnalyzesActivity.class);
					AnalyzesIntent.putExtra("edit", 0);
					startActivityForResult(AnalyzesIntent,0);
				break; case 	R.id.btnWatchAnalyzes:
					startActivityForResult(new Intent(this, GraphicActivity.class),0);			
				break; case 	R.id.btnCalculator:
					startActivityForResult(new Intent(this, CalcActivity.class),0);					
				break;case 	R.id.btnShop:
					Intent profilesIntent = new Intent(this, ProfileListActivity.class);					
					profilesIntent.putExtra("flag", 1);
					startActivityForResult(profilesIntent, 0);
				break; 
			}
	}
	/**
	 * Reads the item type from the tag of the long-pressed grid cell, which must be an Integer; a
	 * null tag throws on unboxing. Menu ids 1 and 2 open delete confirmation dialog 2. Id 3 emails
	 * the event only for types 1 and 2 and shows an error toast for any other type.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		
		boolean result=true;
		if (enabled){		
			AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			selectedItemType = (Integer) acmi.targetView.getTag();	    
			selectedMenuItemId = item.getItemId(); 
			selectedItemId = (int) acmi.id; 
	    	if ((item.getItemId() == 1) || (item.getItemId() == 2)) {
	    		showDialog(2);	 	
	    	} else if (item.getItemId() == 3) {
	    		
	    		if ((selectedItemType==1) || (selectedItemType==2)) {
		    		String[] event = dbHelper.getEventNameAndDescription(selectedItemId);		    		
	    			EventFormActivity.sendEmail(this, getApplicationContext(),event[0], event[1], selectedItemId);	    		
	    		} else {	    			
	    			Toast.makeText(getApplicationContext(), R.string.send_to_doctor_error, Toast.LENGTH_SHORT).show();
	    		}	    	
	    	}
	    	result = super.onContextItemSelected(item);
	    }	 
    	return result;
	}
	/**
	 * Settings are read before setContentView because setTheme only takes effect if called before
	 * the layout is inflated. Each settings query calls getString right after moveToFirst, so the
	 * rows 'fon', 'votate', 'lastbackup' and 'version_export_wrong' must exist.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        Cursor c =	        			
				getContentResolver().query(MedcardProvider.settingsUri, new String[] { "sname", "svalue" }, "sname='fon'", null, null);			
		c.moveToFirst();			
		AppSettings.themeName  = c.getString(1);
		c.close();
		
		if  (AppSettings.themeName.compareTo("black")==0)     setTheme(R.style.BlackTheme);

		setContentView(R.layout.activity_main);    
		MyBackupAgent.requestBackup(this);  
		AppSettings.loadSettings(this);
		LinearLayout lfon = (LinearLayout) findViewById(R.id.llfon);
		setBackgroundTheme(lfon, getApplicationContext(), AppSettings.themeName);		
		c =	        			
				getContentResolver().query(MedcardProvider.settingsUri, new String[] { "sname", "svalue" }, "sname='votate'", null, null);	

		c.moveToFirst();			
		String voteStr =  c.getString(1);
		try{
			// A value that is not a number leaves voteCount at its current value, which is 0 on a
			// new instance.
			voteCount = Integer.parseInt(voteStr);
		} catch(NumberFormatException e){
		    
		}
			
		// Exactly two counted exits trigger the rating dialog once. Storing "4" keeps it from
		// showing again and stops onBackPressed from counting further.
		if (voteCount == 2) {
			
			showDialog(1);
			ContentValues values = new ContentValues();
			values.put("svalue", "4");
			getContentResolver().update(MedcardProvider.settingsUri, values, "sname = 'votate'", null);
		}
		
		c.close();
		c =	        			
				getContentResolver().query(MedcardProvider.settingsUri, new String[] { "sname", "svalue" }, "sname='fon'", null, null);			
		c.moveToFirst();			
		String fon  = c.getString(1);
			
		LinearLayout lf = (LinearLayout) findViewById(R.id.llfon);			

		if (fon.compareTo("white")==0) {
					
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) 
				lf.setBackgroundResource(R.drawable.f02p);			
			else 			
				lf.setBackgroundResource(R.drawable.f02a);			
		}
		else if (fon.compareTo("gray")==0) {
			
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) 
				lf.setBackgroundResource(R.drawable.fon);			
			else 			
				lf.setBackgroundResource(R.drawable.fon2);			
		}
		else if (fon.compareTo("pink")==0) {
			
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) 
				lf.setBackgroundResource(R.drawable.f03p);			
			else 			
				lf.setBackgroundResource(R.drawable.f03a);				
		}
		else if (fon.compareTo("turquoise")==0) {
			
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) 
				lf.setBackgroundResource(R.drawable.f04p);			
			else 			
				lf.setBackgroundResource(R.drawable.f04a);				
		}
		else if (fon.compareTo("black")==0) {
			
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) 
				lf.setBackgroundResource(R.drawable.fon_black);			
			else 			
				lf.setBackgroundResource(R.drawable.fon_black2);				
		}									
		c.close();
	        		        	          
        
        // PurchaseManager is kept in a static field so other classes can reach it, and startSetup
        // runs once per onCreate.
        dataHelper = new PurchaseManager(this);
        dataHelper.startSetup();
        adView = (AdView)findViewById(R.id.adView); 
        mazeImage = (ImageView)findViewById(R.id.maze);
        
        c =
				getContentResolver().query(MedcardProvider.settingsUri, new String[] { "sname", "svalue" }, "sname='lastbackup'", null, null);			
		
		c.moveToFirst();	
		String lastBackupStr =  c.getString(1);
		c.close();
	    SimpleDateFormat sysdf = new SimpleDateFormat ("yyyy/MM/dd");
	    try {
			sysdf.parse(lastBackupStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}									

        String[] columns_event = new String[] {
			"name" 			
		};
		
		int[] to_event= new int[] {  R.id.eventText 				
		};
		
		// Three empty strings produce three placeholder cells in the background grid. bringToFront
		// below keeps the real grid drawn over them.
		String[] empty_event_ids = new String[] {
				
				"",
				"",
				"",				
		};
	
		String[] columns_notif = new String[] {
			"name" 			
		};
		
		int[] to_notif = new int[] {  R.id.eventText 
				
		};
		
		String[] empty_notif_ids = new String[] {
				
				"",
				"",
				"",				
		};
				
		// The adapter starts with a null cursor and gets its data only when loader 1 finishes and
		// swapCursors passes it in.
		eventCursorAdapter = new EventCursorAdapter(getApplicationContext(), R.layout.main_event_item, null, columns_event, to_event, 0);
		eventsGrid = (GridView)findViewById(R.id.gridEvents);
		eventsGrid.setAdapter(eventCursorAdapter); 
		
		int empty_event_item;
		
		// AppSettings.theme was set by setBackgroundTheme above: 1 picks the light placeholder
		// cell and 0 the black one.
		if (AppSettings.theme == 1) 
			empty_event_item = R.layout.empty_event_item;
			else empty_event_item = R.layout.empty_event_item_black;		 
		emptyEventsAdapter = new ArrayAdapter<String>(this, empty_event_item, R.id.textViewName, 
				empty_event_ids);
		emptyEventsGrid = (GridView)findViewById(R.id.gridEventsEmpty);
		emptyEventsGrid.setAdapter(emptyEventsAdapter); 
		eventsGrid.bringToFront();
		int empty_notif_item;
		if (AppSettings.theme == 1) 
			empty_notif_item = R.layout.empty_event_item;
			else empty_notif_item = R.layout.empty_event_item_black;
		
		
		notifCursorAdapter = new NotifCursorAdapter(getApplicationContext(), R.layout.main_notif_item, null, columns_notif, to_notif, 0);
		notifsGrid = (GridView)findViewById(R.id.GridNotifs);
		notifsGrid.setAdapter(notifCursorAdapter); 

		emptyNotifsAdapter = new ArrayAdapter<String>(this, empty_notif_item, R.id.textViewName, 
				empty_notif_ids);
		emptyNotifsGrid = (GridView)findViewById(R.id.gridNotifsEmpty);
		emptyNotifsGrid.setAdapter(emptyNotifsAdapter); 
		notifsGrid.bringToFront();

		addEventButton = (TextView) findViewById(R.id.btnAddEvent);		
		addEventButton.setOnClickListener(new AddEventClickListener(this));
		
		eventsGrid.setOnItemClickListener(new EventItemClickListener(this));
		registerForContextMenu(eventsGrid);
		notifsGrid.setOnItemClickListener(new NotifItemClickListener(this));
		registerForContextMenu(notifsGrid);					

		searchButton = (TextView) findViewById(R.id.btnSearch);
		searchButton.setOnClickListener(this);

		calendarButton =(TextView) findViewById(R.id.btnCalendar);
		calendarButton.setOnClickListener(this);
		
		allEventsButton = (TextView)findViewById(R.id.btnAllEvents);
		allEventsButton.setOnClickListener(this);
		
		allNotifsButton = (TextView)findViewById(R.id.btnAllNotifs);
		allNotifsButton.setOnClickListener(this);
		
		addAnalyzesButton = (TextView)findViewById(R.id.btnAddAnalyzes);
		addAnalyzesButton.setOnClickListener(this);
		
		watchAnalyzesButton = (TextView)findViewById(R.id.btnWatchAnalyzes);
		watchAnalyzesButton.setOnClickListener(this);
		
		calculatorButton = (TextView)findViewById(R.id.btnCalculator);		
		calculatorButton.setOnClickListener(this);

		profilesButton = (TextView)findViewById(R.id.btnShop);		
		profilesButton.setOnClickListener(this);		
		
		
		// One-time step: while the flag is "0", owners of the doctor-email or full purchase are
		// also granted CSV export. The flag is then stored as "1" so this never repeats.
		c =	        			
				getContentResolver().query(MedcardProvider.settingsUri, new String[] { "sname", "svalue" }, "sname='version_export_wrong'", null, null);			
		c.moveToFirst();			
		String exportFixStr =  c.getString(1);
		if (exportFixStr.compareTo("0")==0) {	
			
			
			ContentValues valuesFix = new ContentValues();
			valuesFix.put("svalue", "1");
			if (AppSettings.isDoctorEmailPurchased() || AppSettings.isFullPurchased()) AppSettings.setEntitlement(getApplicationContext(), Entitlement.EXPORT_CSV, true); 
			getContentResolver().update(MedcardProvider.settingsUri, valuesFix, "sname = 'version_export_wrong'", null);		
		}
		c.close();
		
		
		// Owning any single purchase listed here grants the full entitlement, but only when full
		// is not already held.
		if (!AppSettings.isFullPurchased()) 
			if (AppSettings.isDoctorEmailPurchased() ||
				AppSettings.isCsvExportPurchased() ||
				AppSettings.isDonatePurchased() ||
				AppSettings.isDropboxPurchased() ||
				AppSettings.isAdsDisabled() ||
				AppSettings.isProfilesPurchased()  ||
				AppSettings.isMyAnalysesPurchased())  
				AppSettings.setEntitlement(getApplicationContext(), Entitlement.FULL, true); 
		
		 
		// Only the first profile row is checked. If its prflagadd is 0, the profile editor opens
		// for profile 1 in edit mode.
		Cursor profileCursor = getContentResolver().query(MedcardProvider.profileUri, 
	    		new String[] { "prflagadd"}, null, null, null);			
	    if (profileCursor.moveToFirst()) {
	    	int profileFlag =
	    			profileCursor.getInt(profileCursor.getColumnIndex("prflagadd")); 
	    	if (profileFlag==0) {	    		
	    		Intent edit_profile = new Intent(MainActivity.this, ProfileActivity.class);
	    		edit_profile.putExtra("flag",0);
	    		edit_profile.putExtra("edit",1);
	    		edit_profile.putExtra("profile_id",1l);
	    		startActivityForResult(edit_profile,0);	    		    		
	    	}
	    }	    	   	    
	    profileCursor.close();
	    
		// The loaders start only after both adapters are attached, because onLoadFinished passes
		// cursors straight into them.
		getSupportLoaderManager().initLoader(1, null, this);        	
    	getSupportLoaderManager().initLoader(2, null, this);
    	
	}

	
	/**
	 * Menu item ids are shared with onContextItemSelected: 1 deletes an event, 2 deletes a
	 * notification, and 3 sends to the doctor. The group tells apart which grid was pressed.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
			super.onCreateContextMenu(menu, v, menuInfo);
		
	    if (v.getId()==R.id.gridEvents) {
	    	menu.add(groupFirst, 3, 1, R.string.send_to_doctor);
	    	menu.add(groupFirst, 1, 3, R.string.delete_event);	    	
	    }
	    
	    if (v.getId()==R.id.GridNotifs) {
	    	menu.add(groupSecond, 3, 2, R.string.send_to_doctor);
	    	menu.add(groupSecond, 2, 3, R.string.delete_notif);
	    	
	    }
	    
	}
	/**
	 * Builds dialogs 0 to 3, light when AppSettings.theme is 1 and dark otherwise. Any other id,
	 * or any id while enabled is false, returns null.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
	AlertDialog.Builder builder = null; 
	    AlertDialog alert = null; 	    
	if (enabled){
	    switch(id) {
	     case 0:
	    	if (AppSettings.theme==1)    builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);	      
		    else     builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);      

	        builder.setMessage(R.string.sure)
	               .setCancelable(false)
	               .setPositiveButton(R.string.yes, new SureYesListener(this))
	               .setNegativeButton(R.string.no, new SureNoListener(this));
	        alert = builder.create();
	    break;	 
	     case 1:
		    	if (AppSettings.theme==1)    builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);	      
			    else     builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);      
		
		        builder.setMessage(R.string.votate)
		               .setCancelable(false)
		               .setTitle(R.string.action_votate)
		               .setIcon(R.drawable.m01)
		               .setNeutralButton(R.string.improvement, new ImprovementListener(this))
		               .setPositiveButton(R.string.like, new LikeListener(this))
		               .setNegativeButton(R.string.nothanks, new CancelClickListener(this));
		        alert = builder.create();
		    break;
	     case 2:
		    	if (AppSettings.theme==1)    builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
			    else     builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);

		        // Dialog 2 is the confirmation shown from the context menu. Its listeners act on
		        // the selected* statics set just before it was shown.
		        builder.setMessage(R.string.sure_remove)
		               .setCancelable(false)
		               .setPositiveButton(R.string.yes, new RefreshClickListener(this))
		               .setNegativeButton(R.string.no, new SureRemoveNoListener(this));
		        alert = builder.create();
		    break;	
	     case 3:
		    	if (AppSettings.theme==1)    builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
			    else     builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);

		        builder.setMessage(R.string.version_female_message)
		               .setCancelable(false)
		               .setTitle(R.string.version_female_title)
		               .setIcon(R.drawable.m01)
		               .setPositiveButton(R.string.yes, new VersionFemaleYesListener(this))
		               .setNegativeButton(R.string.no, new VersionFemaleNoListener(this));
		        alert = builder.create();
		    break;	

	     default:
	      alert = null;
	     }
		}
		return alert;
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	/**
	 * Disposing and nulling the billing helper makes any later onActivityResult for code 10001
	 * return at once.
	 */
	@Override
	public void onDestroy() {
	    super.onDestroy();

	    Log.d("purchasefordisablingadvertising", "Destroying helper.");
	    if (billingHelper != null) {
	        billingHelper.dispose();
	        billingHelper = null;
	    }
	}
	/**
	 * Language items pass two-letter locale codes to setLanguage, and theme items pass background
	 * names to setFon. Both restart the activity. Ids not listed fall through to super.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result=true;
		if (enabled){	
			int id = item.getItemId();
			
			switch (id) {
			
		        case R.id.eng:
		            setLanguage("en");
		            break;
		        case R.id.rus: 
		            setLanguage("ru");
		            break; 
		        case R.id.deu: 
		            setLanguage("de");
		            break; 
		        case R.id.fra: 
		            setLanguage("fr");
		            break; 
		        case R.id.spa: 
		            setLanguage("es");
		            break;
		        case R.id.china: 
		            setLanguage("zh");
		            break; 
		        case R.id.kz: 
		            setLanguage("kk");
		            break;        
		        case R.id.ukr: 
		            setLanguage("uk");
		            break;        
		        case R.id.bel: 
		            setLanguage("be");
		            break;        
		        case R.id.uzb: 
		            setLanguage("uz");
		            break;             
		        case R.id.votate: 
		        	final String appPackageName = getPackageName();
		            try {		                
		            	// The market scheme opens the store app. If nothing handles it, the same
		            	// package page is opened as an https link instead.
		            	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));		                	                
		            }
		            catch (android.content.ActivityNotFoundException anfe) {
		            	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
		            }
		            break;
		        case R.id.profile: 
		        	startActivityForResult(new Intent(this, ShopActivity.class), 0);
		            break;
		        case R.id.gray: 
		        	setFon("gray");
		            break;
		          case R.id.white: 
			        	setFon("white");
			            break;
		          case R.id.pink: 
			        	setFon("pink");
			            break;
		          case R.id.turquoise: 
			        	setFon("turquoise");
			            break;	
		          case R.id.black: 
			        	setFon("black");
			            break;	
		          case R.id.export: 
		        	  
		        		// Export runs when a purchase allows it or while the trial count is within
		        		// the limit. With limit 6, a count of 6 exports and a count of 7 opens the
		        		// shop with request code 1.
		        		if (AppSettings.isCsvExportPurchased() ||
		        				AppSettings.isFullPurchased()	|| AppSettings.getTrialCount(getApplicationContext()) <= trialLimit)
		        		   exportToCsv(getApplicationContext());
		        		else {	
		        		    startActivityForResult(new Intent(this, ShopActivity.class), 1);		                    	
		        		}		            
		            break;
		          case R.id.dropbox:
                      startActivityForResult(new Intent(this, DropboxActivity.class), 0);
		          	break;
					
		        default: 
		        	result = super.onOptionsItemSelected(item);    
			} 
		}
		return result;
	}
	/**
	 * Ads and the maze image are hidden under the same condition that unlocks export. Otherwise an
	 * ad request is built, with the emulator and one fixed device marked as test devices, and
	 * loaded.
	 */
	@Override
	 protected void onResume() {
	  super.onResume();

	  
	  if (AppSettings.isAdsDisabled() || AppSettings.isFullPurchased() || AppSettings.getTrialCount(getApplicationContext()) <= trialLimit) {
		  adView.setVisibility(View.GONE);
		  mazeImage.setVisibility(View.GONE);
	  } else {     
		    
		  AdRequest adRequest = new AdRequest.Builder()
		  .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		  .addTestDevice("10BC4619C50BABB5524B17AAAA072E94").build();      
		  adView.loadAd(adRequest);	    
	  }
	  
	 }

	/**
	 * Reapplies the stored language before the state is saved. An empty stored value falls back to
	 * the device's default language.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
        String languageToLoad = "";
        Cursor c =	        			
				getContentResolver().query(MedcardProvider.settingsUri, new String[] { "svalue" }, "sname='language'", null, null);
		c.moveToFirst();
		languageToLoad = c.getString(0);
		c.close();
		languageCode = languageToLoad;
		Configuration config = getResources().getConfiguration();

		if (languageCode.equals("")) {
			languageCode = Locale.getDefault().getLanguage();
		}
		config.locale = new Locale(languageCode);

		getResources().updateConfiguration(config,
				getResources().getDisplayMetrics());

		super.onSaveInstanceState(outState);
	}
	/**
	 * A new dbHelper is created on every start so the title shows the current profile name. This
	 * sets only ad visibility; onResume is where the ad is loaded.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		dbHelper = new MedcardDbHelper(getApplicationContext());
       	setTitle(getResources().getText(R.string.app_name)+" : "+dbHelper.getCurrentProfileName());
		mazeImage = (ImageView)findViewById(R.id.maze);
		adView = (AdView)findViewById(R.id.adView);
		  if (AppSettings.isAdsDisabled() || AppSettings.isFullPurchased() || AppSettings.getTrialCount(getApplicationContext()) <= trialLimit) {
			  adView.setVisibility(View.GONE);
			  mazeImage.setVisibility(View.GONE);
			  }
			    else {     
			        adView.setVisibility(View.VISIBLE);	
				    
			  }

	}

}
