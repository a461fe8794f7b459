package com.GarlaZo.medcard;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

//Позволяет получать из базы данных курсор с измеренными параметрами
public class MeasuredParameterCursorLoader extends android.support.v4.content.CursorLoader {

    /**
     * Held per loader, so each loader keeps the id it was created with.
     */
    long samplingId;

    public MeasuredParameterCursorLoader(Context context, long samplingId) {
        super(context);
        this.samplingId = samplingId;
    }

    /**
     * Returns null for samplingId -1. Any other id queries the measured parameters of that
     * analysis.
     */
    @Override
    public Cursor loadInBackground() {
        if (samplingId != -1)
            return getContext().getContentResolver().query(
                    //формируем Uri-адрес для чтения протокола замеров
                    Uri.withAppendedPath(MedcardProvider.measuredParameterUri, String.valueOf(samplingId)),
                    //указываем нужные поля
                    new String[]{"MeasuredParameter._id", "value", "name", "lowvalue", "highvalue", "unit", "atpicture", "id_sampling", "id_analysistype"},
                    null, null, null);
        else //если samplingId == -1, то не выводим курсор
            return null;
    }

}
