/*
 * Handles taps in the Dropbox list by position: row 0 links or unlinks the account, row 1 uploads
 * and row 2 downloads the "/Medcard/" folder. An upload or download starts only while logged in,
 * and only if a Dropbox or full purchase exists or the trial count is at most
 * MainActivity.trialLimit. Otherwise ShopActivity opens with request code 1.
 */
package com.GarlaZo.medcard;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dropbox.client2.android.AndroidAuthSession;

class DropboxItemClickListener implements AdapterView.OnItemClickListener {
    final DropboxActivity activity;
    DropboxItemClickListener(DropboxActivity activity){
        super();
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    	if (position == 0) {
            if (activity.loggedIn) {
                // Unlinking clears the session and refreshes the login row. The else branch only
                // starts authentication and does not set loggedIn here.
                activity.dropboxApi.getSession().unlink();
                activity.updateLoginItem(false);
            } else {
                ((AndroidAuthSession)activity.dropboxApi.getSession()).startAuthentication(activity);
            }
        } else if (position == 1) {
            // While logged out, taps on rows 1 and 2 do nothing, and any other position is
            // ignored.
            if (activity.loggedIn){
            	if (AppSettings.isDropboxPurchased() || AppSettings.isFullPurchased() ||
						AppSettings.getTrialCount(activity.getApplicationContext()) <= MainActivity.trialLimit) {
            		new DropboxUploadTask(activity, activity.dropboxApi, "/Medcard/").execute();
            	} else {
            		Intent intentShop = new Intent(activity, ShopActivity.class);
            		activity.startActivityForResult(intentShop, 1);
            	}

            }
        } else if (position == 2) {
            if (activity.loggedIn){
            	if (AppSettings.isDropboxPurchased() || AppSettings.isFullPurchased() ||
						AppSettings.getTrialCount(activity.getApplicationContext()) <= MainActivity.trialLimit) {
            		new DropboxDownloadTask(activity, activity.dropboxApi, "/Medcard/").execute();
            	} else {
            		Intent intentShop = new Intent(activity, ShopActivity.class);
            		activity.startActivityForResult(intentShop, 1);
            	}

            }

        }
    }
}
