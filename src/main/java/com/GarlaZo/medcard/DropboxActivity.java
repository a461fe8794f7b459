/*
 * Shows a three-entry list for login or logout, send and download, and passes clicks on it to
 * DropboxItemClickListener. It also prepares a Dropbox API client limited to the app folder.
 * onCreate rebuilds the session from a token key and secret saved in private SharedPreferences
 * when both exist, and otherwise starts a session without a token. When onResume finds a completed
 * authorization, it finishes authentication, saves the new token pair under the same preference
 * names and switches the first entry to logout.
 */
package com.GarlaZo.medcard;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;
import com.dropbox.client2.session.TokenPair;

import java.util.ArrayList;
import java.util.Locale;

public class DropboxActivity extends Activity {

	DropboxAPI dropboxApi;

	String language;

	boolean loggedIn;
	ListView listView;
	/**
	 * Backing list for menuAdapter: index 0 is the login or logout entry, 1 is send and 2 is
	 * download.
	 */
	ArrayList menuItems = new ArrayList();

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK, new Intent());
		finish();
	}

	/**
	 * menuItems must hold at least one entry, because set(0) throws on an empty list. The method
	 * stores the flag and then notifies the adapter so the new label is drawn.
	 */
	public void updateLoginItem(final boolean loggedIn) {
		String text = "";
		this.loggedIn = loggedIn;

		if (loggedIn) {
			text = getApplicationContext().getString(R.string.dropbox_logout);
		}
		else {
			text = getApplicationContext().getString(R.string.dropbox_login);
		}
		menuItems.set(0, text);
		menuAdapter.notifyDataSetChanged();
	}

	HelpAdapter menuAdapter;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (AppSettings.themeName.compareTo("black") == 0) {
			setTheme(R.style.BlackTheme);
		}

		setContentView(R.layout.activity_dropbox);

		final LinearLayout llfon = (LinearLayout) findViewById(R.id.llfon);
		MainActivity.setBackgroundTheme(llfon, getApplicationContext(), AppSettings.themeName);

		listView = (ListView) findViewById(R.id.lvDropboxItems);
		// These entries are added before updateLoginItem(false) runs, and that call replaces entry
		// 0.
		menuItems.add(this.getResources().getString(R.string.dropbox_login));
		menuItems.add(this.getResources().getString(R.string.dropbox_send));
		menuItems.add(this.getResources().getString(R.string.dropbox_download));

		menuAdapter = new HelpAdapter(this, this, menuItems);
		listView.setAdapter(menuAdapter);

		listView.setOnItemClickListener(new DropboxItemClickListener(this));

		updateLoginItem(false);

		final AppKeyPair appKeys = new AppKeyPair("YOUR_DROPBOX_APP_KEY", "YOUR_DROPBOX_APP_SECRET");
		SharedPreferences prefs = getSharedPreferences("dropbox_prefs", MODE_PRIVATE);
		// Both values must be present. If either is missing, the session is built without an
		// access token and the user has to log in again.
		String key = prefs.getString("YOUR_DROPBOX_APP_KEY", null);
		String secret = prefs.getString("YOUR_DROPBOX_APP_SECRET", null);

		AndroidAuthSession session;
		if (key != null && secret != null) {
			AccessTokenPair access = new AccessTokenPair(key, secret);
			session = new AndroidAuthSession(appKeys, accessType, access);
		}
		else {
			session = new AndroidAuthSession(appKeys, accessType);
		}
		dropboxApi = new DropboxAPI(session);

	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.dropbox, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		// Finishes with RESULT_OK like the back key, then still passes the item on to the
		// superclass.
		if (id == R.id.action_back) {
			setResult(RESULT_OK, new Intent());
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Static, so it is set when the class loads and can be used in onCreate even though it is
	 * declared further down.
	 */
	private static final Session.AccessType accessType = Session.AccessType.APP_FOLDER; // Тип - доступ к папке приложения

	@Override
	protected void onResume() {
		super.onResume();

		// Nothing changes unless the session reports a completed authorization waiting to be
		// finished.
		AndroidAuthSession session = (AndroidAuthSession) dropboxApi.getSession();

		if (session.authenticationSuccessful()) {
			try {
				// вход по переданным до этого разрешениям пользователя
				session.finishAuthentication();

				// токен доступа
				final TokenPair tokens = session.getAccessTokenPair();

				// сохранить ключи в настройках
				SharedPreferences prefs = getSharedPreferences("dropbox_prefs", MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("YOUR_DROPBOX_APP_KEY", tokens.key);
				editor.putString("YOUR_DROPBOX_APP_SECRET", tokens.secret);
				// commit writes synchronously, so the tokens are stored before the label changes.
				editor.commit();

				updateLoginItem(true);

			}
			catch (IllegalStateException e) {
				// If finishAuthentication throws IllegalStateException, the user sees a short
				// toast and the first entry keeps its current label.
				Toast.makeText(this, this.getApplicationContext().getString(R.string.dropbox_login_error), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		// Same locale step as the other screens: the first row of the language setting is used, an
		// empty value falls back to the device language, and the locale is applied before the
		// state is saved.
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
}
