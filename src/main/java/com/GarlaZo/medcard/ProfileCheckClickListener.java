/*
 * Handles a tap on a profile's check box in the list. Under the trial limit it opens the shop.
 * Otherwise checking a box selects, saves and reloads that profile, and unchecking is undone.
 */
package com.GarlaZo.medcard;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

// обработчик нажатия на каждый флажок в списке профилей 
class ProfileCheckClickListener implements View.OnClickListener {

	final ProfileListAdapter adapter;

	ProfileCheckClickListener(ProfileListAdapter profileListAdapter) {
		adapter = profileListAdapter;
	}

	public void onClick(View view) {
		// This gate matches the add-profile listeners; returning early leaves the selection
		// unchanged.
		if (!AppSettings.isProfilesPurchased() && !AppSettings.isFullPurchased()
				&& AppSettings.getTrialCount(
				adapter.activity.getApplicationContext()) > MainActivity.trialLimit) {
			Intent localIntent = new Intent(adapter.activity, ShopActivity.class);
			adapter.activity.startActivityForResult(localIntent, 1);
			return;
		}
		// A tap on a checked box unchecks it, so the else branch checks it again and the selected
		// profile cannot be cleared this way.
		if (((CheckBox) view).isChecked()) {
			// назначаем выбранный профиль
			adapter.activity.selectedProfileId = ((Integer) view.getTag()).intValue();
			adapter.activity.saveSelectedProfile();
			// Reloading loader 1 rebinds the rows, so the other boxes lose their checks through
			// bindView.
			adapter.activity.getSupportLoaderManager().getLoader(1).forceLoad();
		} else {
			((CheckBox) view).setChecked(true);
		}

	}
  
}
