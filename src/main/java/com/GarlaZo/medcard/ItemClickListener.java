/*
 * Item click callback that also carries the EventDay tied to the clicked item.
 */
package com.GarlaZo.medcard;

import android.view.View;
import android.widget.AdapterView;

public interface ItemClickListener {
    void onItemClick(AdapterView parent, View view, int     position, long id, EventDay eday);
}
