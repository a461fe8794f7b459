/*
 * Builds each spinner row's label for an analysis parameter from the cursor and sets it as HTML.
 * The label is the parameter's name, its normal range and its unit. Names and units normally come
 * from string resources looked up by name in resourcePackage. For analysis type 35 the raw cursor
 * text is used instead. Parameter _id 2 takes its name from R.string.pressure and never shows a
 * range.
 */
package com.GarlaZo.medcard;

import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

public class AnalyzesTypeAdapter extends SimpleCursorAdapter {
    /**
     * analysisName and unit are overwritten on every bindView call and hold the values of the last
     * row bound.
     */
    String analysisName = "", unit = "", resourcePackage;

    public AnalyzesTypeAdapter(Context context, int layout, Cursor c, String[] from,
                               int[] to, int flags, String resPackage) {

        super(context, layout, c, from, to, flags);

        this.resourcePackage = resPackage;
    }

    @Override
    public void bindView(View v, Context context, Cursor cursor) {

        TextView analyzestypeName = (TextView) v
                .findViewById(R.id.analyzestypeName);
        int analysistypeID = cursor.getInt(cursor
                .getColumnIndex("id_analysistype"));
        int parameterId = cursor.getInt(cursor.getColumnIndex("_id"));

        // For _id 2 the name comes from R.string.pressure rather than the row's name column.
        if (parameterId != 2) {
            analysisName = cursor.getString(cursor.getColumnIndex("name"));
        } else {
            analysisName = context.getString(R.string.pressure);
        }

        unit = cursor.getString(cursor.getColumnIndex("unit"));

        int analysisId = 0, unitId = 0;

        // getIdentifier resolves the cursor text as a string resource name in resourcePackage and
        // returns 0 when no such resource exists. The lookup is skipped for type 35, whose text is
        // shown as stored.
        if (analysistypeID != 35) {
            analysisId = context.getResources().getIdentifier(analysisName,
                    "string", resourcePackage);
            unitId = context.getResources().getIdentifier(unit, "string",
                    resourcePackage);
        }

        // When no branch below matches, the range stays "(" with no leading space. That happens
        // for _id 2, when both bounds are negative, and when one bound is zero and the other
        // negative.
        String range = "(";
        if (parameterId != 2) {
            float lowvalue = cursor.getFloat(cursor
                    .getColumnIndex("lowvalue"));
            float higvalue = cursor
                    .getFloat(cursor.getColumnIndex("highvalue"));

            // Both bounds non-negative gives a closed range. For example, low 3.5 and high 5.0
            // become " (3.5-5.0 ", which later reads as " (3.5-5.0 mmol)" once the unit and ")"
            // are appended.
            if (lowvalue >= 0 && higvalue >= 0) {
                range = new StringBuilder(" (").append(lowvalue).append("-")
                        .append(higvalue).append(" ").toString();
            } else if (lowvalue < 0 && higvalue > 0) {
                // A negative low bound means there is only an upper limit. "&lt;" is an HTML
                // entity that Html.fromHtml renders as "<", so low -1 and high 5.0 display as "
                // (<=5.0 ".
                range = new StringBuilder(" (&lt;=").append(higvalue)
                        .append(" ").toString();
            } else if (lowvalue > 0 && higvalue < 0) {
                // A negative high bound means there is only a lower limit, rendered as " (>=low ".
                range = new StringBuilder(" (&gt;=").append(lowvalue)
                        .append(" ").toString();
            }
        }

        // The label text goes through Html.fromHtml so the &lt; and &gt; entities in the range
        // display as symbols.
        if (analysistypeID != 35) {
            if (parameterId != 2) {
                analyzestypeName.setText(Html.fromHtml(new StringBuilder(
                        context.getString(analysisId)).append(range)
                        .append(context.getString(unitId)).append(")")
                        .toString()));
            } else {
                analyzestypeName.setText(Html.fromHtml(new StringBuilder(
                        analysisName).append(" (").append(context.getString(unitId))
                        .append(")").toString()));
            }

        } else {
            // Type 35 rows concatenate the raw name, the range and the raw unit, with no resource
            // lookups.
            analyzestypeName.setText(Html.fromHtml(new StringBuilder(String.valueOf(analysisName))
                    .append(range).append(unit).append(")").toString()));
        }

    }

    /**
     * Picks the row layout from the global AppSettings.theme. Theme 1 uses
     * analyzestype_item_spinner and any other value uses the _black variant. Field binding is left
     * to bindView.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View itemView;

        if (AppSettings.theme == 1)
            itemView = inflater.inflate(R.layout.analyzestype_item_spinner,
                    null);
        else
            itemView = inflater.inflate(
                    R.layout.analyzestype_item_spinner_black, null);

        return (itemView);
    }
}
