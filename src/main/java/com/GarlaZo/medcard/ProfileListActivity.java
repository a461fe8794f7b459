/*
 * Lists the profiles through a cursor loader, fills the list adapter when loading finishes, and
 * empties it on reset. The current profile id is read from the settings row profile_id in onCreate
 * and written back by saveSelectedProfile. A long press records the row's id in deleteTargetId and
 * opens confirmation dialog 0, whose yes and no listeners act on that id. Returning from another
 * screen forces a reload, because nothing else refreshes the list.
 */
package com.GarlaZo.medcard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * List of profiles. A ticked box makes that profile the current one (Settings 'profile_id'), a row
 * click opens it in ProfileActivity, and a long press offers to delete it.
 */
public class ProfileListActivity extends android.support.v4.app.FragmentActivity implements android.support.v4.app.LoaderManager.LoaderCallbacks {
	ListView listView;
	ProfileListAdapter profileAdapter;
	/**
	 * Must match the switch cases in the loader callbacks and the id passed to initLoader.
	 */
	final int profileLoaderId = 1;
	/**
	 * Stays 0 when the settings table has no profile_id row.
	 */
	int selectedProfileId;
	/**
	 * Set before the delete dialog is shown, so its listeners know which profile to remove.
	 */
	int deleteTargetId;
	DeleteProfileTask deleteTask;
	// Working fields of DeleteProfileTask
	Uri drugsUri, timesUri, notificationUri;
	Cursor drugCursor, timeCursor, notificationCursor;
	int timeId, notificationId;

	ImageView addProfileButton;
	TextView addProfileLabel;

	@Override
	public android.support.v4.content.Loader onCreateLoader(int id, Bundle args) {
		// An unknown id yields null.
		android.support.v4.content.Loader loader = null;
		switch (id) {
		case profileLoaderId:
			loader = new ProfileListCursorLoader(getApplicationContext());
			break;
		default:
		};
		return loader;
	}

	@Override
	public void onLoaderReset(android.support.v4.content.Loader loader) {
		switch (loader.getId()) {
		case profileLoaderId:
			// Drops the adapter's reference to the cursor the loader is about to release.
			profileAdapter.swapCursor(null);
			break;
		}
	}

	@Override
	public void onLoadFinished(android.support.v4.content.Loader loader, Object data) {
		switch (loader.getId()) {
		case profileLoaderId:
			profileAdapter.swapCursor((Cursor) data);
			break;
		}
	}

	/**
	 * The ticked profile becomes the current one for every screen.
	 */
	void saveSelectedProfile() {
		ContentValues cv = new ContentValues();
		cv.put("svalue", String.valueOf(selectedProfileId));
		// Stored as text in svalue; onCreate parses it back with Integer.parseInt.
		getContentResolver().update(MedcardProvider.settingsUri, cv, "sname = ?", new String[] { "profile_id" });
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The loader has no content observer, so the list is reloaded after the editor or the shop.
		getSupportLoaderManager().getLoader(profileLoaderId).forceLoad();
	}

	@Override
	public void onBackPressed() {
		// MainActivity reloads its lists only when the result carries an intent.
		setResult(RESULT_OK, new Intent());
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before setContentView, or the layout is inflated with the default theme.
		if (AppSettings.themeName.compareTo("black") == 0)
			setTheme(R.style.BlackTheme);
		setContentView(R.layout.activity_profile_list);
		LinearLayout li = (LinearLayout) findViewById(R.id.llfon);
		MainActivity.setBackgroundTheme(li, getApplicationContext(), AppSettings.themeName);

		// The profile id is kept as a string in the settings table.
		Cursor c = getContentResolver().query(MedcardProvider.settingsUri, new String[] { "svalue" }, "sname='profile_id'", null, null);
		if (c.moveToFirst())
			selectedProfileId = Integer.parseInt(c.getString(0));
		c.close();

		listView = (ListView) findViewById(R.id.lvProfiles);
		String from[] = { "prname" };
		int to[] = { R.id.profileText };
		// Starts with no cursor; onLoadFinished supplies it.
		profileAdapter = new ProfileListAdapter(this, getApplicationContext(), R.layout.item_profile, null, from, to, 0);
		listView.setAdapter(profileAdapter);
		listView.setOnItemClickListener(new ProfileItemClickListener(this));
		// Without this, a long press shows no delete menu.
		registerForContextMenu(listView);

		addProfileButton = (ImageView) findViewById(R.id.buttonAddProfile);
		addProfileButton.setOnClickListener(new AddProfileButtonClickListener(this));
		addProfileLabel = (TextView) findViewById(R.id.profile_label);
		addProfileLabel.setOnClickListener(new AddProfileClickListener(this));

		// Called last because onLoadFinished writes into profileAdapter, which must exist by then.
		getSupportLoaderManager().initLoader(profileLoaderId, null, this);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Item id 1 is the one onContextItemSelected checks for.
		menu.add(0, 1, 1, R.string.delete_profile);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == 1) {
			AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			// The adapter row id is the profile's _id, narrowed to int.
			deleteTargetId = (int) acmi.id;
			// The dialog is built by onCreateDialog and then reused by the activity.
			showDialog(0);
			return true;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		AlertDialog.Builder builder;
		switch (id) {
		case 0:
			// Theme 1 is the light theme, so the dialog matches the screen.
			if (AppSettings.theme == 1) {
				builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
			} else {
				builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);
			}
			// Not cancelable, so only yes or no closes the dialog.
			builder.setMessage(R.string.sure_remove_profile)
				.setCancelable(false)
				.setPositiveButton(R.string.yes, new ConfirmDeleteClickListener(this))
				.setNegativeButton(R.string.no, new CancelDeleteClickListener(this));
			dialog = builder.create();
			break;
		}
		return dialog;
	}
}
