/*
 * Sends the tap on the add-profile button either to ShopActivity or to a new ProfileActivity. Both
 * are started for a result with request code 1, so the result returns to
 * ProfileListActivity.onActivityResult.
 */
package com.GarlaZo.medcard;

import android.content.Intent;
import android.view.View;

//обработчик нажатия на кнопку добавления нового профиля
class AddProfileButtonClickListener implements View.OnClickListener {

	final ProfileListActivity activity;

	AddProfileButtonClickListener(ProfileListActivity profileListActivity) {
		activity = profileListActivity;
	}

	public void onClick(View view) {
		// The shop opens only when neither purchase flag is set and the trial count is above
		// MainActivity.trialLimit. Otherwise ProfileActivity opens with the extra edit set to 2.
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
