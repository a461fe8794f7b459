/*
 * Edits or creates one medical event in a form: name, description, event date and time, an
 * optional reminder, a doctor and a body part, plus attached photos and drugs. onCreate reads the
 * "edit" extra into editMode, reads the stored event row in edit mode, and starts four loaders
 * whose cursors onLoadFinished hands to the spinners, gallery and drug list. Photo rows are staged
 * under negative id_event values until saveEvent moves them to the real event id, or cancel and
 * back discard them. saveEvent writes the event through MedcardProvider and then sets an
 * AlarmManager broadcast keyed by the event id. The picker dialogs built in onCreateDialog open at
 * the start* and notify* fields, and the listener objects below update those fields.
 */
package com.GarlaZo.medcard;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class EventFormActivity extends android.support.v4.app.FragmentActivity implements android.support.v4.app.LoaderManager.LoaderCallbacks {
	
	/**
	 * Loader ids, used both in the onCreateLoader switch and to route results in onLoadFinished
	 * and onLoaderReset; each id must map to exactly one adapter.
	 */
	final int doctorLoaderId = 5;
	final int bodyLoaderId = 7;
	final int galleryLoaderId = 8;
	int spareLoaderId = 9;
	final int drugLoaderId = 10;
		
	private int editModeFlag = 0;
	/**
	 * Stays -1 until onCreate reads the "event_id" extra, or saveEvent takes the id of a newly
	 * inserted row; the gallery and drug loaders filter by it, and it is also the alarm's
	 * PendingIntent request code.
	 */
	int eventId = -1;
	/**
	 * Filled only in edit mode from the event row's "did" column; onLoadFinished selects the
	 * spinner row whose _id matches it.
	 */
	int doctorId; //id доктора в событии
	int bodyId; //id часть тела в событии
	/**
	 * Written as id_body and id_doctor by saveEvent, so -1 is stored when nothing has been chosen.
	 */
	int chosenBodyId = -1; //id выбранного body
	int chosenDoctorId = -1; //id выбранного doctora
	Cursor doctorCursor; 
	Cursor bodyCursor;
	Cursor eventCursor;
	Cursor spinnerCursor;	
	EditText nameEdit;
	EditText descriptionEdit;
	TextView editDateView;	
	TextView editTimeView;
	TextView notifyDateView;
	TextView notifyTimeView;	
	TextView notifyDateLabel;
	TextView drugLabel;
	
	ListView drugListView;
	
	CheckBox notifyCheckBox;
	PhotoGalleryAdapter galleryAdapter;
	DrugCursorAdapter drugAdapter;
	int savedDoctorId;
	/**
	 * 0 means a new event, 1 an existing one, and -1 (no "edit" extra) leaves most of onCreate
	 * skipped; saveEvent switches 0 to 1 after its first insert.
	 */
	int editMode = -1; //режим формы по умолчанию
	Spinner doctorSpinner;
	Spinner bodySpinner;
	DoctorAdapter doctorAdapter;
	BodyCursorAdapter bodyAdapter;
	android.support.v4.util.LruCache imageCache;
	AdView adView;
	
	ImageView snapButton;
	ImageView addButton;
	ImageView addDrugButton;
	ImageView sendMailButton;
	
	/**
	 * Request code for the camera result; onActivityResult pairs it with photoPath to register the
	 * new picture.
	 */
	static final int CAMERA_REQUEST = 1888; 
	
	Uri photoUri;
	Uri snapUri;
	Uri eventUri;
	
	MedcardDbHelper dbHelper = null;
			
	private Camera cameraDevice;	
	String eventDateText;
	String photoFileName;
	
	/**
	 * Absolute path of the last file made by createImageFile; it is kept in the saved instance
	 * state under "param" so it survives activity recreation while the camera runs.
	 */
	String photoPath;
	String languageCode;	
	
	private ImageView mazeImage;
	
	PendingIntent pendingAlarmIntent;
	
    /**
     * Zero-based Calendar month values that seed the event date and time pickers in
     * onCreateDialog.
     */
    int startYear;    
    int startMonth;
    int startDay;
    int startHour;
    int startMinute;
    
    /**
     * Same layout as the start fields, but for the reminder pickers.
     */
    int notifyYear; 
    int notifyMonth;
    int notifyDay;
    int notifyHour;
    int notifyMinute;
    
    int doctorPosition = 0;
    int bodyPosition = 0;
    
    /**
     * Same moment as the start fields except that the month is one-based, which suits the text
     * that onCreate parses in add mode.
     */
    public int displayYear;    
    public int displayMonth;
    public int displayDay;
    public int displayHour;
    public int displayMinute;
    
    boolean isFirstLoad = true;
      
    /**
     * Each listener gets this activity so it can write the picked values back into the fields and
     * text views.
     */
    private DatePickerDialog.OnDateSetListener startDateListener = new EventFormDateSetListener(this);
    
    private TimePickerDialog.OnTimeSetListener startTimeListener = new EventTimeSetListener(this);
  
   	private DatePickerDialog.OnDateSetListener notifyDateListener = new NotifyDateSetListener(this);
    
    private TimePickerDialog.OnTimeSetListener notifyTimeListener = new NotifyTimeSetListener(this);
	

	//конструктор класса
    public EventFormActivity() { 
        // Every field group starts at the current time, so a new event and its reminder both
        // default to "now".
        Calendar c = Calendar.getInstance();  
        startYear = c.get(Calendar.YEAR);
    	displayYear = startYear;
    	notifyYear = startYear;
        startMonth = c.get(Calendar.MONTH);
    	displayMonth = startMonth + 1;// the month received by the calendar is in the range [0-11] so we need to add 1
    	notifyMonth = startMonth;
    	startDay = c.get(Calendar.DAY_OF_MONTH);
    	displayDay = startDay;
    	notifyDay = startDay;
    	startHour = c.get(Calendar.HOUR_OF_DAY);
        displayHour  = startHour;
    	notifyHour  = startHour; 
    	startMinute = c.get(Calendar.MINUTE);
    	displayMinute = startMinute;
    	notifyMinute = startMinute;
    }
    
    /**
     * Returns a small, upright thumbnail of an image file, or null when the file is missing,
     * unreadable or cannot be decoded.
     */
    Bitmap loadRotatedBitmap(File file) {
        int inSampleSize = 1;
        try {            
            ExifInterface exif = new ExifInterface(file.getPath());
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, 
                    ExifInterface.ORIENTATION_NORMAL);
            int rotate = 0;
            // Any EXIF orientation other than the three rotations, including a missing tag, leaves
            // rotate at 0.
            switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotate = 270;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotate = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotate = 90;
                break;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);
            
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false; 
            
            FileInputStream stream = new FileInputStream(file);
            // This first decode only serves to fill options.outWidth and options.outHeight for the
            // size loop below.
            BitmapFactory.decodeStream(stream,null, options);
            stream.close();

            int reqWidth = 128; 
            int reqHeight = 128; 
            // Doubles the sample size while one more halving would still leave both sides at 128
            // or more; a 3000x2000 image stops at 8 (3000/8/2 = 187, 2000/8/2 = 125 < 128), so it
            // decodes to about 375x250.
            while((options.outWidth / inSampleSize / 2 >= reqWidth) && (options.outHeight / inSampleSize / 2 >= reqHeight)) {
            	inSampleSize *= 2; 
            } 
            options = new BitmapFactory.Options();
            options.inSampleSize = inSampleSize;
            options.inJustDecodeBounds = false; 
            // RGB_565 uses two bytes per pixel instead of four, which halves the memory each
            // thumbnail needs.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            stream = new FileInputStream(file);
            Bitmap bitmap = BitmapFactory.decodeStream(stream,null, options);
            stream.close();
            try {
                // When decodeStream returns null, bitmap.getWidth throws the NullPointerException
                // caught below, and the method falls through to return null.
                return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            } catch (NullPointerException e) {
                // файл не удалось декодировать
            }
        } catch (FileNotFoundException e) {
            // файл отсутствует
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    
	/**
	 * Static so that other screens can call it with their own activity; context1 starts the
	 * chooser or the shop, and context reads resources and queries the provider.
	 */
	public static void sendEmail(android.support.v4.app.FragmentActivity context1, Context context, String subject, String text, int eventId) {
    	
    	// Mailing is allowed with either purchase or while the trial count is still within
    	// MainActivity.trialLimit; otherwise the shop opens with request code 1.
    	if (AppSettings.isDoctorEmailPurchased() || (AppSettings.isFullPurchased()) || (AppSettings.getTrialCount(context) <= MainActivity.trialLimit) ){ 
    		Intent sendIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
    		ArrayList<Uri> uris= new ArrayList<Uri>();
    		
        	sendIntent.setType("plain/text");
			sendIntent.putExtra(Intent.EXTRA_EMAIL,
					new String[] { MainActivity.dbHelper.getMail(MainActivity.dbHelper.getCurrentProfileId()) });						
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			sendIntent.putExtra(Intent.EXTRA_TEXT, text);
			
			// Every photo row for this event adds a file Uri to the attachment list, so an event
			// without photos sends text only.
			Cursor cursor = context.getContentResolver().query(Uri.withAppendedPath(MedcardProvider.photoUri,
					String.valueOf(eventId)), new String[] {
					"path" }, null, null, null);
			
			while (cursor.moveToNext()) {
				uris.add(Uri.fromFile(new File(cursor.getString(0))));
			}
			cursor.close();
			sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
			// This second setType replaces "plain/text", so the chooser is offered "text/video".
			sendIntent.setType("text/video");
				
			try {
				context1.startActivity(Intent.createChooser(sendIntent, context
						.getText(R.string.sending_email)));
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(context1, context
								.getText(R.string.sending_error), Toast.LENGTH_SHORT).show();
			}
			return;
		}			
    	Intent shop_intent = new Intent(context1, ShopActivity.class);
    	context1.startActivityForResult(shop_intent, 1);        	
		return;
	}
	
	/**
	 * Gives a ListView the full height of all its rows so it does not scroll on its own inside a
	 * scrolling parent; with 3 rows of 40 px and a 1 px divider, the height becomes 120 + 3 = 123.
	 */
	public static void fitListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {  
            // pre-condition  
            return;  
        }  
  
        int totalHeight = 0;
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View listItem = null;  
        for (int i = 0; i < listAdapter.getCount(); i++) {  
            // Passing the previous row back as the convert view lets the adapter reuse a single
            // view for measuring.
            listItem = listAdapter.getView(i, listItem, listView);  
            if (i==0) {
            	// Only the first row gets layout params; the reused view keeps them for the rows
            	// after it.
            	ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            	listItem.setLayoutParams(params);
            }
            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);  
            totalHeight += listItem.getMeasuredHeight();  
        }  

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The divider height is added once per row, not once per gap.
        params.height = totalHeight + (listView.getDividerHeight() * listAdapter.getCount());
        listView.setLayoutParams(params);
        listView.requestLayout(); 
    }
	
	/**
	 * Copies inputPath/inputFile into outputPath under the same file name, creating outputPath
	 * first if needed; failures are only logged.
	 */
	private void copyFile(String inputPath, String inputFile,
			String outputPath) {
		InputStream in = null;
		OutputStream out = null;
		try {

			File dir = new File(outputPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			in = new FileInputStream(inputPath + "/" + inputFile);
			out = new FileOutputStream(outputPath + "/" + inputFile);

			byte[] buffer = new byte[1024];
			int read;
			// Copies in 1 KB chunks until read returns -1 at end of stream.
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			in = null;
			out.flush();
			out.close();
			out = null;
		} catch (FileNotFoundException fnfe1) {
			Log.e("tag", fnfe1.getMessage());
		} catch (Exception e) {
			Log.e("tag", e.getMessage());
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
			}
		}
	}	
    
	/**
	 * Makes a uniquely named .png file under the external Pictures/Medcard folder and records its
	 * path in photoPath and its prefix in photoFileName; it returns null when the folder cannot be
	 * created.
	 */
	final File createImageFile() throws IOException {
		File storageDir = new File(Environment.getExternalStorageDirectory()
				+ "/Pictures/Medcard/");
		File image = null;
		if (!storageDir.exists()) {
			if (!storageDir.mkdirs()) {
				Toast.makeText(getApplicationContext(),
						"Can't create directory to save image.",
						Toast.LENGTH_LONG).show();
			} else {
				// createTempFile adds its own digits after the "Med_" + timestamp prefix, so two
				// photos taken in the same second still get different names.
				String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
						.format(new Date());
				photoFileName = "Med_" + timeStamp;
				image = File
						.createTempFile(photoFileName, ".png", storageDir);
				photoPath = image.getAbsolutePath();
			}

		} else  {
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
					.format(new Date());
			photoFileName = "Med_" + timeStamp;

			image = File.createTempFile(photoFileName, ".png",
					storageDir);
			photoPath = image.getAbsolutePath();
		}

		return image;
	}	
	
	@Override
	public android.support.v4.content.Loader onCreateLoader(int id, Bundle args) {
		android.support.v4.content.CursorLoader loader = null;
		switch (id) {
		
		case doctorLoaderId:  
			loader = new DoctorLoader(getApplicationContext());
		break;
		
		case bodyLoaderId:  
			loader = new BodyLoader(getApplicationContext());
		break;
		
		case galleryLoaderId:
			loader = new GalleryLoader(getApplicationContext(), eventId);
		break; 
		
		case drugLoaderId:
			loader = new EventDrugLoader(getApplicationContext(), eventId);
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
		case galleryLoaderId:
			galleryAdapter.setCursor(null);
		break;
		
		case drugLoaderId:
			drugAdapter.swapCursor(null);
		break;

		}
	}

	/**
	 * Routes a finished cursor to its adapter by loader id, then restores the selection or layout
	 * that depends on it.
	 */
	public void onLoadFinished(android.support.v4.content.Loader loader, Cursor cursor) {

		switch (loader.getId()) {
		case doctorLoaderId:
			doctorAdapter.swapCursor(cursor);
			
			if (cursor.getCount()>0) {
				// Scans every spinner row, so when more than one row matches doctorId the last
				// match stays selected.
				for (int i=0; i<doctorSpinner.getCount();i++) {
					spinnerCursor=(Cursor) doctorSpinner.getItemAtPosition(i);
					if (doctorId == spinnerCursor.getInt(spinnerCursor.getColumnIndex("_id"))) {
						doctorSpinner.setSelection(i);						
					}					
				}
				// A spinner stays disabled while it has no rows, which keeps the user from
				// choosing from an empty list.
				doctorSpinner.setEnabled(true);
			}
			else
				doctorSpinner.setEnabled(false);
			break;
			
		case bodyLoaderId:
			bodyAdapter.swapCursor(cursor);
			
			if (cursor.getCount()>0) {
				// Selects by position, so body _id n is expected at row n - 1; bodyId 1 selects
				// the first row.
				bodySpinner.setSelection(bodyId-1);				
				bodySpinner.setEnabled(true);
			}
			else
				bodySpinner.setEnabled(false);
			break; 
			
		case galleryLoaderId:
			galleryAdapter.setCursor(cursor);
		break;

		case drugLoaderId:
			drugAdapter.swapCursor(cursor);			
			// The drug list is resized after every load because its row count changes as drugs are
			// added.
			fitListViewHeight(drugListView);
		break;
		}
	}

	@Override
	public void onLoadFinished(android.support.v4.content.Loader loader, Object cursor) {
		onLoadFinished(loader, (Cursor) cursor);
	}
	
	/**
	 * Saves the form to the provider and schedules its reminder; mode 2 then closes the activity
	 * with RESULT_OK, and any other mode stays open. It returns false only when the name is empty.
	 */
	public boolean saveEvent(int mode) {
		if (nameEdit.getText().toString().compareTo("") == 0 ){
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.message1), Toast.LENGTH_SHORT).show();
			return false;
		}
		
		// Views show dates as dd/MM/yyyy HH:mm, while the database stores yyyy/MM/dd HH:mm, so
		// each date is parsed with the first format and written with the second.
		SimpleDateFormat format = new SimpleDateFormat(
				"dd/MM/yyyy HH:mm");
		SimpleDateFormat format_new = new SimpleDateFormat(
				"yyyy/MM/dd HH:mm");
		format_new.format(new Date());
		Date notifyDateTime = null;
		Date editDateTime = null;
		
		String notifyDateTimeStr = notifyDateView.getText().toString()
				+ " " + notifyTimeView.getText().toString();
		if (notifyCheckBox.isChecked() == true ) {
			try {
				notifyDateTime = format.parse(notifyDateTimeStr);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// A reminder time already in the past unchecks the box, so the blocks below then store
			// an empty ndate instead.
			if (new Date().after(notifyDateTime)) {
				notifyCheckBox.setChecked(false);
			}
		}
		ContentValues values = new ContentValues();
		values.put("name", nameEdit.getText().toString());
		values.put("description", descriptionEdit.getText().toString());
			
		String editDateTimeStr = editDateView.getText().toString() + " " + editTimeView.getText().toString();
		try {
			editDateTime = format.parse(editDateTimeStr);
			
			values.put("edate", format_new.format(editDateTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
			
		if (notifyCheckBox.isChecked() == true ) {
			String notifyDateTimeStr1 = notifyDateView.getText().toString()
					+ " " + notifyTimeView.getText().toString();
			notifyDateTime = null;
			try {
				notifyDateTime = format.parse(notifyDateTimeStr1);
				values.put("ndate", format_new.format(notifyDateTime));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		else {
			// An empty ndate is what onCreate reads as "no reminder".
			values.put("ndate", "");
			notifyDateTime = null;
		}
		
		Calendar calendar = Calendar.getInstance();
		
		// Without a reminder, the calendar stays at the current time, which is the time later
		// given to the alarm.
		if (notifyCheckBox.isChecked() == true ) {			
			calendar.setTime(notifyDateTime);
		}
		
		// Formatting the current time and parsing it back drops seconds, so adddate has minute
		// precision like the other columns.
		String addDateTimeStr = format.format(new Date());
		try {
			Date addDateTime = format.parse(addDateTimeStr);
			values.put("adddate", format_new.format(addDateTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		values.put("id_body", chosenBodyId);
		values.put("id_doctor", chosenDoctorId);	
				
		Cursor profileCursor = getContentResolver().query(MedcardProvider.settingsUri,
		        						new String[] {"sname","svalue"}, "sname='profile_id'", null, null);
		// Assumes the settings table has a profile_id row; column 1 is svalue.
		profileCursor.moveToFirst();		
		int profileId = profileCursor.getInt(1);
		profileCursor.close();
		values.put("profile_id", profileId);
		
		ContentValues photoValues = new ContentValues();
				
		if (editMode == 1) {
			
			eventUri = Uri.withAppendedPath(MedcardProvider.eventUri,
					String.valueOf(eventId));
			getContentResolver().update(eventUri, values, null, null);
			
			//удаляем фотографии, у которых отрицательное значение id события
			getContentResolver().delete(MedcardProvider.photoUri, "id_event<-2", null);
			
			photoValues.put("id_event", eventId);					
			//меняем id события с -1 на id текущего события
			getContentResolver().update(MedcardProvider.photoUri, photoValues, "id_event=?", new String[] { "-1" });
			
		
		} else { //режим добавления
			Uri uri =  getContentResolver().insert(
					MedcardProvider.eventUri, values);		
			// The insert Uri's second path segment holds the new row id; it becomes eventId for
			// the photo update and the alarm.
			photoValues.put("id_event", uri.getPathSegments().get(1));			
			eventId = Integer.parseInt(uri.getPathSegments().get(1));
			
			//удаляем фотографии, у которых отрицательное значение id события
			getContentResolver().delete(MedcardProvider.photoUri, "id_event<-2", null);
			
			getContentResolver().update(MedcardProvider.photoUri, photoValues,
					"id_event=?",
					new String[] { "-1" });
			// Switching to edit mode makes a later save in the same session update this row
			// instead of inserting a duplicate.
			editMode = 1;
		}
		
		Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);
		// Marks the broadcast as an event reminder; "id_event" tells the receiver which event
		// fired.
		intent.putExtra("medication", 0);//признак текущего значения
		intent.putExtra("id_event", eventId);	
		dbHelper = new MedcardDbHelper(
				getApplicationContext());
		
		//добавление к заголовку события плашки с текущим пациентом 
		String profileName = dbHelper.getCurrentProfileName();
		dbHelper.close();
		// The current profile's name is appended to the title so the reminder shows whose event it
		// is.
		intent.putExtra("title", nameEdit.getText().toString() + " - " + profileName);
		
		intent.putExtra("description", descriptionEdit.getText().toString());
		intent.putExtra("checked", String.valueOf(notifyCheckBox.isChecked()));
		
		// Using eventId as the request code with FLAG_UPDATE_CURRENT makes each save replace the
		// earlier alarm of the same event.
		pendingAlarmIntent = PendingIntent.getBroadcast(
				getApplicationContext(), eventId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
			// The alarm is set on every save; when the box is unchecked it carries checked=false
			// and the current time.
			am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingAlarmIntent);
		
			if (mode==2) {
				setResult(RESULT_OK, new Intent());
				finish();
			}
			return true;
	}
	
	/**
	 * The event is saved first, without closing the form, so the drug screen gets a valid event
	 * id; a new event gets its id at this step.
	 */
	public void openDrugForm() {		
		if (saveEvent(1) == true) {
			Intent intent = new Intent(this, DrugActivity.class);
			intent.putExtra("edit", 0);
			intent.putExtra("event_id1", eventId);
			intent.putExtra("drdate", editDateView.getText().toString());
			// Request code 33 falls into the last branch of onActivityResult, which reloads the
			// drug list.
			startActivityForResult(intent, 33);
		}	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		ContentValues values = new ContentValues();
		// The camera wrote to photoPath; the new row is staged with id_event -1 until the event is
		// saved.
		if (requestCode==CAMERA_REQUEST && resultCode ==RESULT_OK){
			values.put("path", photoPath);
			values.put("id_event", "-1");						
			getContentResolver().insert(MedcardProvider.photoUri, values);
						
			getSupportLoaderManager().restartLoader(galleryLoaderId, null, this);
		}
		else if (requestCode==1900 && resultCode ==RESULT_OK){
			if (data !=null) {
				String path=data.getStringExtra("path");
				String fileName=data.getStringExtra("filename");
				String outpath =(Environment.getExternalStorageDirectory()+ "/Pictures/Medcard/");
				
				ContentValues photoValues = new ContentValues();
				// Files outside the app's own Pictures/Medcard folder are copied into it first, so
				// the stored path points to a copy the app holds.
				if (!path.contains("/Pictures/Medcard")){
					copyFile(path, fileName, outpath);	
					photoValues.put("path", outpath+"/"+fileName);
				}
				else {
					photoValues.put("path", path+"/"+fileName);
				}
					photoValues.put("id_event", "-1");

					getContentResolver().insert(MedcardProvider.photoUri, photoValues);							
					getSupportLoaderManager().restartLoader(galleryLoaderId, null, this);														
				}
		}
		
		else {
			// Any other result, including a cancelled camera, a drug screen or the shop, reloads
			// the drug list.
			getSupportLoaderManager().restartLoader(drugLoaderId, null, this);
		}
	}
	
	@Override
	public void onBackPressed() {
		ContentValues values = new ContentValues();
		if (editMode==0) {
			getContentResolver().delete(MedcardProvider.photoUri, "id_event<0", null);
		}else {
			values.put("id_event", eventId);
			getContentResolver().update(MedcardProvider.photoUri, values,
					"id_event=?",
					new String[] { "-3" });
			getContentResolver().delete(MedcardProvider.photoUri, "id_event<0", null);					
		}
		setResult(RESULT_CANCELED, new Intent());
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		AppSettings.loadSettings(this);
		// Builds the shared helper if this activity is the first to need it, since sendEmail and
		// the save menu read MainActivity.dbHelper.
		if (MainActivity.dbHelper == null) {
			MainActivity.dbHelper = new MedcardDbHelper(getApplicationContext());
		}
		
		Cursor cur = getContentResolver().query(MedcardProvider.settingsUri, 
                new String[] {"sname","svalue"}, 
                "sname='fon'", 
                null, 
                null);
		cur.moveToFirst();
		AppSettings.themeName = cur.getString(1);
		cur.close();
		// setTheme has to run before setContentView to affect the inflated views.
		if (AppSettings.themeName.compareTo("black") == 0)
			setTheme(R.style.BlackTheme);
		
		setContentView(R.layout.activity_event_form);
		LinearLayout lay = (LinearLayout) findViewById(R.id.llfon);
		MainActivity.setBackgroundTheme(lay, getApplicationContext(), AppSettings.themeName);
		
		if (savedInstanceState != null) {
			// Restores the camera target path that onSaveInstanceState stored under "param".
			photoPath = savedInstanceState.getString("param");
		}
		
		adView = (AdView)this.findViewById(R.id.adViewEventEdit);
		mazeImage = (ImageView) findViewById(R.id.maze_event);
		// Ads are hidden under the same purchase and trial conditions that unlock mail sending.
		if (AppSettings.isAdsDisabled() || (AppSettings.isFullPurchased()) || (AppSettings.getTrialCount(getApplicationContext()) <= MainActivity.trialLimit) ){
			adView.setVisibility(View.GONE);	
			mazeImage.setVisibility(View.GONE);
		}
		else {
			// Create an ad request. Check logcat output for the hashed device ID to
			// get test ads on a physical device.
			AdRequest.Builder builder = new AdRequest.Builder();
			AdRequest adRequest = builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)		    
					.addTestDevice("TEST_DEVICE_ID_PLACEHOLDER").build();

			// Start loading the ad in the background.
			adView.loadAd(adRequest);
		}
		
		// Keeps the soft keyboard hidden when the form opens, even though it starts on an
		// EditText.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		addDrugButton = (ImageView) findViewById(R.id.buttonAddDrug);
		addDrugButton.setOnClickListener(new AddDrugClickListener(this));
		drugLabel = (TextView) findViewById(R.id.event_form_drug_label);
		drugLabel.setOnClickListener(new DrugLabelClickListener(this));
		
		nameEdit = (EditText) findViewById(R.id.event_form_name);
		descriptionEdit = (EditText) findViewById(R.id.event_form_description);
		
		sendMailButton = (ImageView) findViewById(R.id.buttonSendMail);
		sendMailButton.setOnClickListener(new SendMailClickListener(this));
		
		ActivityManager activityManager = (ActivityManager) this
				.getApplicationContext().getSystemService(
						Context.ACTIVITY_SERVICE);
		int memoryClass = activityManager.getMemoryClass();
		// One eighth of the app's memory class, in bytes; a 64 MB class gives 1024*1024*64/8 =
		// 8388608 bytes for cached images.
		final int cacheSize = 1024 * 1024 * memoryClass / 8;
		imageCache = new BitmapLruCache(this, cacheSize);
		
		isFirstLoad = true;
		Intent callingIntent = getIntent();
	
		
		editMode = callingIntent.getIntExtra("edit",-1);
		// Everything from here to the end of onCreate runs only when the caller passed an "edit"
		// extra.
		if (editMode != -1) {
		// The id arrives as a long extra and is narrowed to int, the type the loaders and alarm
		// use.
		eventId =  (int) callingIntent.getLongExtra("event_id", -1);
		getSupportLoaderManager().initLoader(galleryLoaderId, null, this);
		galleryAdapter = new PhotoGalleryAdapter(this,
				getApplicationContext(), null, String.valueOf(eventId));
		Gallery gallery = (Gallery) findViewById(R.id.gallery1);

		gallery.setSpacing(10);
		gallery.setAdapter(galleryAdapter);
		gallery.setOnItemClickListener(new GalleryItemClickListener(this));
		
	    drugListView = (ListView) findViewById(R.id.lvDrugs);

        String[] from = new String[] { "drname" };
        int[] to = new int[] { R.id.drugText }; 
        int layout=0;
        if (AppSettings.theme == 1) 
        	layout = R.layout.item_drug;
        else
        	layout = R.layout.item_drug_black;
        
        drugAdapter = new DrugCursorAdapter(this, getApplicationContext(), layout , null, from, to, 0);

        drugListView.setAdapter(drugAdapter);                
        drugListView.setOnItemClickListener(new EventFormItemClickListener(this));
        
		getSupportLoaderManager().initLoader(drugLoaderId, null, this);
		
		
		eventDateText=callingIntent.getStringExtra("evdate");

		
		editDateView = (TextView) findViewById(R.id.event_form_edate);
		editTimeView = (TextView) findViewById(R.id.event_form_etime);
		
		editDateView.setOnClickListener(new EventFormDateDialogListener(this));
		
		editTimeView.setOnClickListener(new EventFormTimeDialogListener(this));
		
		notifyCheckBox = (CheckBox) findViewById(R.id.event_form_notify_checkBox);
		if (AppSettings.theme==1)
			notifyCheckBox.setTextColor(Color.BLACK);
		else
			notifyCheckBox.setTextColor(Color.WHITE);
		notifyCheckBox.setOnCheckedChangeListener(new NotifyCheckedListener(this));
		
		notifyDateLabel = (TextView) findViewById(R.id.event_form_ndate_label);
		
		notifyDateView = (TextView) findViewById(R.id.event_form_ndate);
		notifyTimeView = (TextView) findViewById(R.id.event_form_ntime);
		
		notifyDateView.setOnClickListener(new NotifyDateClickListener(this));
			
		notifyTimeView.setOnClickListener(new NotifyTimeClickListener(this));					
		
		if (editMode == 1 ) {
		eventUri = Uri.withAppendedPath(MedcardProvider.eventUri, String.valueOf(eventId));
		// The event row is read before the doctor and body loaders start, so doctorId and bodyId
		// are known when their cursors arrive.
		eventCursor = getContentResolver().query(eventUri, new String[] {
				"Event._id", "name", "description", "edate", "ndate",
				"Doctor._id as did", "Body._id as bid" }, null, null, null);
		if (eventCursor.moveToFirst()) {
			doctorId = eventCursor.getInt(eventCursor
					.getColumnIndex("did"));
			bodyId = eventCursor.getInt(eventCursor
					.getColumnIndex("bid"));
		}
		}
		String[] doctorFrom = new String[] { "dname" };
		int[] doctorTo = new int[] { R.id.doctorName };

		doctorAdapter = new DoctorAdapter(getApplicationContext(),
				R.layout.doctor_item_spinner, null, doctorFrom, doctorTo, 0);

		doctorSpinner = (Spinner) findViewById(R.id.event_form_doctor_spinner);		
		doctorSpinner.setEnabled(false);		
		
		if (AppSettings.theme==1)
			doctorAdapter.setDropDownViewResource(R.layout.doctor_item);
		else
			doctorAdapter.setDropDownViewResource(R.layout.doctor_item_black);
		
		doctorSpinner.setAdapter(doctorAdapter);

		getSupportLoaderManager().initLoader(doctorLoaderId, null, this);
		
		doctorSpinner.setOnItemSelectedListener(new DoctorSelectedListener(this));
						
		String[] bodyFrom = new String[] { "bname" };
		int[] bodyTo = new int[] { R.id.bodyName };

		bodyAdapter = new BodyCursorAdapter(getApplicationContext(),
				R.layout.body_item_spinner, null, bodyFrom, bodyTo, 0);
		bodySpinner = (Spinner) findViewById(R.id.event_form_body_spinner);
		bodySpinner.setEnabled(false);
		
		if (AppSettings.theme==1)
			bodyAdapter.setDropDownViewResource(R.layout.body_item);
		else
			bodyAdapter.setDropDownViewResource(R.layout.body_item_black);
		bodySpinner.setAdapter(bodyAdapter);

		getSupportLoaderManager().initLoader(bodyLoaderId, null, this);
		
		bodySpinner.setOnItemSelectedListener(new BodySelectedListener(this));

		if (editMode == 1) {
		
			eventUri = Uri.withAppendedPath(MedcardProvider.eventUri, String.valueOf(eventId));
			
			    		
		// The same cursor is read again to fill the text fields; it is closed once that is done.
		if (eventCursor.moveToFirst()) {
			nameEdit.setText(eventCursor.getString(eventCursor.getColumnIndex("name")));
			descriptionEdit.setText(eventCursor.getString(eventCursor
					.getColumnIndex("description")));
			String eventDateTimeEditMode = eventCursor.getString(eventCursor
					.getColumnIndex("edate"));
			String notifyDateTime = eventCursor.getString(eventCursor
					.getColumnIndex("ndate"));
			
			SimpleDateFormat format_new = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			Date date;
			try {
				date = format_new.parse(eventDateTimeEditMode);
				DateFormat dateF = new SimpleDateFormat("dd/MM/yyyy");
				editDateView.setText(dateF.format(date));
				
				// The start fields are copied from the stored date so the pickers open at the
				// saved value, not at the current time.
				Calendar c = Calendar.getInstance();
				c.setTime(date);
				startYear = c.get(Calendar.YEAR);
				startMonth = c.get(Calendar.MONTH);
				startDay = c.get(Calendar.DAY_OF_MONTH);
		    	startHour = c.get(Calendar.HOUR_OF_DAY);
		    	startMinute = c.get(Calendar.MINUTE);
				
				DateFormat timeF = new SimpleDateFormat("HH:mm");
				editTimeView.setText(timeF.format(date));
				
				// A non-empty ndate means a reminder exists; its fields and views are filled the
				// same way as the event date.
				if (notifyDateTime.compareTo("")!=0) {
					notifyCheckBox.setChecked(true);						
					date = format_new.parse(notifyDateTime);
					notifyDateView.setText(dateF.format(date));
										
					c.setTime(date);
					notifyYear = c.get(Calendar.YEAR);
					notifyMonth = c.get(Calendar.MONTH);
					notifyDay = c.get(Calendar.DAY_OF_MONTH);
			    	notifyHour = c.get(Calendar.HOUR_OF_DAY);
			    	notifyMinute = c.get(Calendar.MINUTE);
			    	
					notifyTimeView.setText(timeF.format(date));						
				}else {
					notifyDateView.setText("");
					notifyTimeView.setText("");
					notifyCheckBox.setChecked(false);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			savedDoctorId = eventCursor.getInt(eventCursor
					.getColumnIndex("did"));
		}	
		eventCursor.close();
			
		}else {
			
			SimpleDateFormat format_new = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			try {
				Date date;
				// In add mode the form opens at the current time built from the one-based display
				// fields; any other mode reads the "evdate" extra, which must be in storage
				// format.
				if (editMode == 0) 
				 date = format_new.parse(displayYear + "/" + displayMonth + "/" + displayDay + " " +
							displayHour + ":" + displayMinute);
				else
					 date = format_new.parse(eventDateText);
				DateFormat dateF = new SimpleDateFormat("dd/MM/yyyy");
				editDateView.setText(dateF.format(date));
				
				Calendar c = Calendar.getInstance();
				c.setTime(date);
				startYear = c.get(Calendar.YEAR);
				startMonth = c.get(Calendar.MONTH);
				startDay = c.get(Calendar.DAY_OF_MONTH);
		    	startHour = c.get(Calendar.HOUR_OF_DAY);
		    	startMinute = c.get(Calendar.MINUTE);
				
				DateFormat timeF = new SimpleDateFormat("HH:mm");
				editTimeView.setText(timeF.format(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Outside edit mode the reminder always starts off and blank.
			notifyDateView.setText("");
			notifyTimeView.setText("");
			notifyCheckBox.setChecked(false);
		}
		
		snapButton = (ImageView) findViewById(R.id.buttonSnap);
		snapButton.setOnClickListener(new SnapClickListener(this));
		addButton = (ImageView) findViewById(R.id.buttonAdd);
		addButton.setOnClickListener(new AddClickListener(this));

	}
	}
	

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 0:
			return new DatePickerDialog(this,
					startDateListener, startYear, startMonth, startDay);
			
		case 1:
			return new TimePickerDialog(this, startTimeListener, startHour,
					startMinute, true);
			
		case 2:
			return new DatePickerDialog(this,
					notifyDateListener, notifyYear, notifyMonth, notifyDay);
			
		case 3:
			return new TimePickerDialog(this, notifyTimeListener, notifyHour,
					notifyMinute, true);
		}
		return null;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.eventedit, menu);		
		return true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id =  item.getItemId();
		
		// Cancel discards staged photos the same way as onBackPressed, but finishes with RESULT_OK
		// instead of RESULT_CANCELED.
		if (id == R.id.action_cancel) {
			// если был выбор снимка и нажат отмена
			if (editMode == 0) {
				getContentResolver().delete(MedcardProvider.photoUri,
						"id_event<0", null);
			} else {
				ContentValues values = new ContentValues();
				values.put("id_event", eventId);
				getContentResolver().update(
						MedcardProvider.photoUri,
						values,
						"id_event=?",
						new String[] { "-3" });
				getContentResolver().delete(MedcardProvider.photoUri,
						"id_event<0", null);
			}

			setResult(RESULT_OK, new Intent());
			finish();
		}
		if (id == R.id.action_save) {
			
			// Mode 2 makes saveEvent finish the activity once the save succeeds.
			saveEvent(2);
			// The counter reaches trialLimit + 1 on exactly one save; at that point the profile
			// setting falls back to the first profile.
			if (AppSettings.incrementTrialCount(getApplicationContext()) == (MainActivity.trialLimit+1)) {
				Toast.makeText(getApplicationContext(), R.string.endtrial, Toast.LENGTH_LONG).show();			
				ContentValues values = new ContentValues();	
				values.put("svalue", MainActivity.dbHelper.getFirstProfileId());
				getContentResolver().update(MedcardProvider.settingsUri, values,						                         
						"sname='profile_id'", null);
			}
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause() {
		//освобождение камеры
		if (cameraDevice != null) {
			// The camera is released and nulled so a paused activity holds no camera.
			cameraDevice.release();
			cameraDevice = null;
		}
		super.onPause();
	}
	
	 @Override
	    protected void onSaveInstanceState(Bundle outState) {
		 
		 //установка языка
			Cursor lang = getContentResolver().query(MedcardProvider.settingsUri, 
					 															 new String[] {"svalue"}, 
					 															 "sname='language'", null, null);
			lang.moveToFirst();
			// An empty language setting falls back to the device's default language.
			languageCode = lang.getString(0);
			lang.close();
										
			Configuration config = getResources().getConfiguration();

			if (languageCode.equals(""))
			languageCode = Locale.getDefault().getLanguage();

				config.locale = new Locale(languageCode);
				getResources().updateConfiguration(config,
												getResources().getDisplayMetrics());
			
			
	        super.onSaveInstanceState(outState);
	        // photoPath is saved so a camera result delivered after recreation can still find the
	        // file.
	        outState.putString("param", photoPath);
	    }
		
	@Override
	protected void onStart() {
		super.onStart();
		
		mazeImage = (ImageView) findViewById(R.id.maze_event);
		adView = (AdView) findViewById(R.id.adViewEventEdit);
		// Ad visibility is checked again on every start, because purchase or trial state may
		// change while the activity is stopped; the else branch shows only the ad view, not the
		// image.
		if (AppSettings.isAdsDisabled() || (AppSettings.isFullPurchased()) || (AppSettings.getTrialCount(getApplicationContext()) <= MainActivity.trialLimit) ){
			adView.setVisibility(View.GONE);
			mazeImage.setVisibility(View.GONE);
		}
		else
			adView.setVisibility(View.VISIBLE);
	}
	

	
}
