package com.GarlaZo.medcard;

import android.content.Context;
import android.database.Cursor;

import android.support.v4.content.CursorLoader;

/**
 * Loads the calculator formulas that fit the current profile (the provider picks the columns).
 */
public class CalcCursorLoader extends CursorLoader {

    public CalcCursorLoader(Context context) {
        super(context);
    }

    @Override
    public Cursor loadInBackground() {
        return getContext().getContentResolver().query(MedcardProvider.calcUri, null, null, null, null);
    }
}
