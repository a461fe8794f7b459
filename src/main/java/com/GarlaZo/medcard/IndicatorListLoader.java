/*
 * Queries the parameter table in the background for rows of analysis type 35, returning id, name,
 * unit and the low and high bounds.
 */
package com.GarlaZo.medcard;

import android.content.Context;
import android.database.Cursor;

import android.support.v4.content.CursorLoader;

/**
 * Loads the user's own indicators: the parameters of analysis type 35.
 */
public class IndicatorListLoader extends CursorLoader {

    public IndicatorListLoader(Context context) {
        super(context);
    }

    @Override
    public Cursor loadInBackground() {
        // The type is filtered through a selection argument, so the plain parameterUri is queried
        // without a type segment.
        return getContext().getContentResolver().query(MedcardProvider.parameterUri,
                new String[]{"_id", "name", "unit", "lowvalue", "highvalue"},
                "id_analysistype=?", new String[]{"35"}, null);
    }
}
