package com.GarlaZo.medcard;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import android.support.v4.content.CursorLoader;

/**
 * Loads the analysis types of the category chosen in AnalyzesAddActivity (its static categoryId).
 */
public class CategoryCursorLoader extends CursorLoader {

    public CategoryCursorLoader(Context context) {
        super(context);
    }

    @Override
    public Cursor loadInBackground() {
        // AnalysisType/#/# selects by the last segment, the category.
        return getContext().getContentResolver().query(
                Uri.withAppendedPath(MedcardProvider.analysisTypeUri, "0/" + AnalyzesAddActivity.categoryId),
                new String[]{"_id", "atname", "atpicture"}, null, null, null);
    }
}
