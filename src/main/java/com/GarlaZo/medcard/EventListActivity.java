package com.GarlaZo.medcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists all events ("event_flag" 1; events, notes and samplings of the current profile, newest
 * first) or all coming notifications ("event_flag" 0). A "searchResult" map from SearchFormActivity
 * narrows the events to the matching ones. Tapping a row opens its form; the context menu deletes
 * it.
 */
public class EventListActivity extends android.support.v4.app.FragmentActivity implements android.support.v4.app.LoaderManager.LoaderCallbacks {

	final int listLoaderId = 1;

	int eventFlag = 1;
	HashMap<String, String> searchResult;
	ListView eventListView;
	EventCursorAdapter eventAdapter;

	@Override
	public android.support.v4.content.Loader onCreateLoader(int id, Bundle args) {
		if (eventFlag == 0) {
			return new UpcomingEventsLoader(getApplicationContext());
		}
		// The selection applies to the union's output columns. With no criteria the args stay
		// empty and the provider ignores the selection.
		String selection = "";
		ArrayList<String> selectionArgs = new ArrayList<String>();
		if (searchResult != null) {
			if (searchResult.containsKey("eventname")) {
				selection = addCondition(selection, "name LIKE ?");
				selectionArgs.add("%" + searchResult.get("eventname") + "%");
			}
			if (searchResult.containsKey("doctor")) {
				selection = addCondition(selection, "id_doctor=?");
				selectionArgs.add(searchResult.get("doctor"));
			}
			if (searchResult.containsKey("body")) {
				selection = addCondition(selection, "id_body=?");
				selectionArgs.add(searchResult.get("body"));
			}
			if (searchResult.containsKey("begin")) {
				selection = addCondition(selection, "edate>=?");
				selectionArgs.add(searchResult.get("begin"));
			}
			if (searchResult.containsKey("end")) {
				selection = addCondition(selection, "edate<=?");
				selectionArgs.add(searchResult.get("end"));
			}
		}
		return new android.support.v4.content.CursorLoader(getApplicationContext(), MedcardProvider.eventUri, null,
				selection, selectionArgs.toArray(new String[selectionArgs.size()]), null);
	}

	private static String addCondition(String selection, String condition) {
		if (selection.length() == 0)
			return condition;
		return selection + " AND " + condition;
	}

	@Override
	public void onLoadFinished(android.support.v4.content.Loader loader, Object data) {
		eventAdapter.swapCursor((android.database.Cursor) data);
	}

	@Override
	public void onLoaderReset(android.support.v4.content.Loader loader) {
		eventAdapter.swapCursor(null);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (AppSettings.themeName.compareTo("black") == 0) {
			setTheme(R.style.BlackTheme);
		}
		setContentView(R.layout.activity_event_list);
		MainActivity.setBackgroundTheme((LinearLayout) findViewById(R.id.llfon), getApplicationContext(), AppSettings.themeName);

		Intent callingIntent = getIntent();
		eventFlag = callingIntent.getIntExtra("event_flag", 1);
		searchResult = (HashMap<String, String>) callingIntent.getSerializableExtra("searchResult");
		if (eventFlag == 0)
			setTitle(R.string.title_activity_notifications);
		else
			setTitle(R.string.title_activity_events);

		eventListView = (ListView) findViewById(R.id.lvEvents);
		eventAdapter = new EventCursorAdapter(getApplicationContext(), R.layout.item, null,
				new String[] { "name" }, new int[] { R.id.eventText }, 0);
		eventListView.setAdapter(eventAdapter);
		eventListView.setOnItemClickListener(new EventItemClickListener(this));
		registerForContextMenu(eventListView);

		getSupportLoaderManager().initLoader(listLoaderId, null, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A form opened from the list may have changed or removed the row.
		getSupportLoaderManager().restartLoader(listLoaderId, null, this);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The same item ids as on the main screen: 1 removes an event, 2 a notification.
		if (eventFlag == 0)
			menu.add(0, 2, 0, R.string.delete_notif);
		else
			menu.add(0, 1, 0, R.string.delete_event);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// The row tag is the item type set by EventCursorAdapter; the id is the row _id (drug
		// notifications carry the 100000 offset that handleEventAction expects).
		int itemType = (Integer) info.targetView.getTag();
		MainActivity.handleEventAction(this, item.getItemId(), (int) info.id, itemType);
		getSupportLoaderManager().restartLoader(listLoaderId, null, this);
		return true;
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK, new Intent());
		finish();
	}
}
