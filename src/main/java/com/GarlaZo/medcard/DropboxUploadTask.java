/*
 * Runs the backup upload off the UI thread behind a progress dialog. The constructor counts the
 * files to size the bar and shows it, and doInBackground uploads the database and then each plain
 * file. upload reports one step per finished file, and onPostExecute shows a toast with the
 * outcome and closes the dialog.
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
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Sends the database and every file of Pictures/Medcard to remotePath, the layout
 * DropboxDownloadTask fetches back: remotePath + "DBMedcard" and remotePath + file name.
 */
public class DropboxUploadTask extends AsyncTask <Void, Integer, Boolean>{
	private DropboxAPI dropboxApi;
	private String remotePath;
	ProgressDialog progressDialog;
	File backupDir;
	int progressCount = 0;
	private Context context;

	public DropboxUploadTask(Context context, DropboxAPI api, String remotePath){
		this.dropboxApi = api;
		this.remotePath = remotePath;
		this.context = context;

		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(context.getString(R.string.please_wait_while_loading));
		progressDialog.setIndeterminate(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(false);
		backupDir = new File (Environment.getExternalStorageDirectory()+"/Pictures/Medcard/");

		File[] files = backupDir.listFiles();
		// One step for the database plus one per directory entry, e.g. three photos and
		// medcard.csv give 5. Subdirectories are counted here but skipped later. A missing
		// directory lists as null and gives max 1.
		progressDialog.setMax(1 + (files == null ? 0 : files.length));
		progressDialog.show();
	}

	protected Boolean doInBackground(Void... params) {
		try {
			// The database goes first, so a failure here stops the task before any picture is
			// sent.
			upload(context.getDatabasePath("DBMedcard"), "DBMedcard");
			// Photos (Med_*.png) and the exported medcard.csv
			File[] files = backupDir.listFiles();
			if (files != null) {
				for (File file : files) {
					if (file.isFile())
						upload(file, file.getName());
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Any failure ends the loop at once and reports false; files already sent stay in the
			// remote folder.
			return false;
		} catch (DropboxException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	void upload(File file, String name) throws IOException, DropboxException {
		FileInputStream inputStream = new FileInputStream(file);
		try {
			// Overwrites any remote file of that name, and the length tells the API how many bytes
			// to read. The stream is closed in finally even when the put throws.
			dropboxApi.putFileOverwrite(remotePath + name, inputStream, file.length(), null);
		} finally {
			inputStream.close();
		}
		// Counted only after a put succeeds, so the progress equals the files sent;
		// publishProgress delivers it to onProgressUpdate on the UI thread.
		progressCount++;
		publishProgress(progressCount);
	}

	protected void onProgressUpdate(Integer... progress) {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.setProgress(progress[0]);
	}

	protected void onPostExecute(Boolean result){
		if (result) {
			Toast.makeText(context, context.getString(R.string.dropbox_send_ok), Toast.LENGTH_LONG).show();
		}
		else {
			Toast.makeText(context, context.getString(R.string.dropbox_send_error), Toast.LENGTH_LONG).show();
		}
		// dismiss can throw once the dialog's window is gone, so the error is swallowed and the
		// field is cleared either way.
		try {
			if ((progressDialog != null) && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (final Exception e) {
		} finally {
			progressDialog = null;
		}
	}
}
