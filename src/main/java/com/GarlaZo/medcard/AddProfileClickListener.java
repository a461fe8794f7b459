/*
 * Sends a tap on an add-profile view to ShopActivity or to a new ProfileActivity. Either way it
 * starts for a result with request code 1 on ProfileListActivity.
 */
package com.GarlaZo.medcard;

import android.content.Intent;
import android.view.View;

//обработчик нажатия на кнопку добавления нового профиля
class AddProfileClickListener implements View.OnClickListener {
	
	final ProfileListActivity activity;
	
	AddProfileClickListener(ProfileListActivity profileListActivity) {
		activity = profileListActivity;
	}

	public void onClick(View view) {
		// The shop opens only if neither purchase flag is set and the trial count exceeds
		// MainActivity.trialLimit. In every other case ProfileActivity opens with edit 2.
		if (!AppSettings.isProfilesPurchased() && !AppSettings.isFullPurchased() && AppSettings.getTrialCount(activity.getApplicationContext()) > MainActivity.trialLimit) {
			Intent localIntent1 = new Intent(activity, ShopActivity.class);
			activity.startActivityForResult(localIntent1, 1);
		} else {
			Intent localIntent2 = new Intent(activity, ProfileActivity.class);
			localIntent2.putExtra("edit", 2);
			activity.startActivityForResult(localIntent2, 1);
		}
	}
}
