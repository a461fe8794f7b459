package com.GarlaZo.medcard;

import android.content.DialogInterface;

/**
 * Removes the indicator remembered in pendingRemovalId, with its measured values, and reloads the
 * list.
 */
class RemoveConfirmListener implements DialogInterface.OnClickListener {
	final IndicatorListActivity activity;

	RemoveConfirmListener(IndicatorListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Parameter/# has no delete case in the provider, so the row is chosen by selection.
		activity.getContentResolver().delete(MedcardProvider.parameterUri, "_id=?",
				new String[] {activity.pendingRemovalId});
		activity.getContentResolver().delete(MedcardProvider.measuredParameterUri, "id_parameter=?",
				new String[] {activity.pendingRemovalId});
		activity.getSupportLoaderManager().restartLoader(activity.defaultLoaderId, null, activity);
	}
}
