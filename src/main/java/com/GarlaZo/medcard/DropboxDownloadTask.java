/*
 * Restores the app's data from a remote Dropbox folder on a background thread. The constructor
 * builds and shows a horizontal progress dialog at once. doInBackground calls download, which
 * lists the remote folder, writes the database file both to a copy with the suffix "_old" and to
 * the live database path, then copies every other entry into Pictures/Medcard on external storage.
 * Each finished file raises the progress by one, and onPostExecute shows a toast for the outcome
 * and dismisses the dialog.
 */
package com.GarlaZo.medcard;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.exception.DropboxException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Fetches the remote database and every other file listed under remotePath, behind a progress
 * dialog that cannot be cancelled. The result is false if an IOException or
 * DropboxException is thrown, and true otherwise.
 */
public class DropboxDownloadTask extends AsyncTask <Void, Integer, Boolean>{
	private DropboxAPI dropboxApi;
	private String remotePath;
	ProgressDialog progressDialog;
	File backupDir;
	int progressCount = 0;
	private Context context;
	
	public DropboxDownloadTask(Context context,DropboxAPI api, String remotePath){
		this.dropboxApi = api;
		this.remotePath = remotePath;
		this.context = context;
		
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(context.getString(R.string.please_wait_while_loading));
		progressDialog.setIndeterminate(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(false);
		backupDir = new File (Environment.getExternalStorageDirectory()+"/Pictures/Medcard/");

		// The maximum starts at zero and is raised in download once the number of listed entries
		// is known.
		progressDialog.setMax(0);
		progressDialog.show();

	}
	
	protected Boolean download(Void... params) {
		DropboxAPI.Entry response;
	    
	    File dbFile = new File(context.getDatabasePath("DBMedcard").getPath() + "_old");
	    File newDbFile = context.getDatabasePath("DBMedcard");
	    
	    try {
	    	// The number of listed entries becomes the progress maximum. A folder with the
	    	// database and three pictures gives 4, and the database plus each other file each add
	    	// one step.
	    	response = dropboxApi.metadata(remotePath, 1000, null, true, null);
	    	
	    	progressDialog.setMax(response.contents.size());
	    	
	    	// скачивание файла
	    	FileOutputStream dbfileOutputStream = new FileOutputStream(dbFile);
	    
	    	try {
	    		dropboxApi.getFile(remotePath+"DBMedcard", null, dbfileOutputStream, null);
	    	} finally {
	    		dbfileOutputStream.close();
	    	}

	    	// refreshAlarms runs after the "_old" copy is written and before the live database
	    	// file is overwritten. restoreAlarms runs only after every file has been fetched, and
	    	// is skipped when an exception makes the method return false.
	    	MyBackupAgent.refreshAlarms(context);

	    	FileOutputStream outputStream = new FileOutputStream(newDbFile);
	    	try {
	    		dropboxApi.getFile(remotePath+"DBMedcard", null, outputStream, null);
	    	} finally {
	    		outputStream.close();
	    	}
			progressCount++;
			publishProgress(progressCount);

		    // mkdirs creates the Pictures/Medcard folder when it is absent, so the file streams
		    // below can open inside it.
		    backupDir.mkdirs();
		    for (DropboxAPI.Entry dropboxEntry : response.contents){
		    	String localPath = Environment.getExternalStorageDirectory()+"/Pictures/Medcard/";
		    	String filename = dropboxEntry.fileName();
		    	// The database entry was already fetched above, so it is skipped here. Every other
		    	// file keeps its remote name locally.
		    	if (filename.compareTo("DBMedcard")!=0){
			    	FileOutputStream outputStream2 = new FileOutputStream(new File(localPath+filename));
			    	try {
			    		dropboxApi.getFile(remotePath + dropboxEntry.fileName(), null, outputStream2, null);
			    	} finally {
			    		outputStream2.close();
			    	}
					progressCount++;
					publishProgress(progressCount);
		    	}
		    }
		
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (DropboxException e) {
			e.printStackTrace();
			return false;
		}
	    MyBackupAgent.restoreAlarms(context);
		return true;
	}
	
	
	protected void showResult(Boolean result){
		if (result) {
			Toast.makeText(context, context.getString(R.string.dropbox_download_ok), Toast.LENGTH_LONG).show();
	    }
	    else {
	    	Toast.makeText(context, context.getString(R.string.dropbox_download_error), Toast.LENGTH_LONG).show();
	    }
	    // Errors during dismissal are swallowed and the field is set to null in every case, so
	    // updateProgress, which checks for null, stops touching the dialog.
	    try {
	        if ((progressDialog != null) && progressDialog.isShowing()) {
	            progressDialog.dismiss();
	        }
	    } catch (final IllegalArgumentException e) {
	    } catch (final Exception e) {
	    } finally {
	        progressDialog = null;
	    }
		
	}
	
	protected void updateProgress(Integer... progress){
		super.onProgressUpdate(progress);	
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.setProgress(progress[0]);
	}
	
	protected Boolean doInBackground(Void... params) {
		return download(params);
	}

	protected void onPostExecute(Boolean result){
		showResult(result);
	}
	
	protected void onProgressUpdate(Integer... progress) {
		updateProgress(progress);
	}
}
