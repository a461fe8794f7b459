/*
 * Loads profile rows from the provider's profile URI with no selection. It reads only _id, prname,
 * prsex and prborn, the columns ProfileListAdapter.bindView uses.
 */
package com.GarlaZo.medcard;

import android.content.Context;
import android.database.Cursor;

//Позволяет получать из базы данных курсор профилей
public class ProfileListCursorLoader extends android.support.v4.content.CursorLoader {


    public ProfileListCursorLoader(Context context) {
        super(context);
    }

    @Override
    public Cursor loadInBackground() {
        return getContext().getContentResolver().query(
                MedcardProvider.profileUri, new String[]{"_id", "prname",
                        "prsex", "prborn"}, null, null, null);
    }

}
