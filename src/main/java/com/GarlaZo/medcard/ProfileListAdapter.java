/*
 * Binds profile rows to list items. It shows the name, chooses a picture from the birth year and
 * prsex, and attaches a check box that carries the profile id and reflects
 * activity.selectedProfileId. newView inflates one of two layouts by AppSettings.theme, and the
 * date fields are rebuilt on each bind.
 */
package com.GarlaZo.medcard;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ProfileListAdapter extends SimpleCursorAdapter {
	
  final ProfileListActivity activity;
  /**
   * Rebuilt in every bindView, so the fields only hold values from the row bound last.
   */
  SimpleDateFormat dateFormat;
  String birthText;
  String nowText;

  public ProfileListAdapter(ProfileListActivity profileListActivity, Context context,
			int layout, Cursor cursor, String[] from,
			int[] to, int flags) {
		super(context, layout, cursor, from, to,
				flags);
    activity = profileListActivity;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		((TextView) view.findViewById(R.id.profileText)).setText(cursor.getString(cursor.getColumnIndex("prname")));

		ImageView imageView = (ImageView) view
				.findViewById(R.id.profileImg);

    // prborn must start with a four-digit year, because only its first four characters are parsed.
    birthText = cursor.getString(cursor.getColumnIndex("prborn"));
		dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");    
    // Only years are compared. Someone born in year Y and shown in year Y + 13 gives 13, the child
    // picture; in year Y + 14 it gives 14, an adult picture.
    nowText = dateFormat.format(new Date());

		// Устанавливаем картинку
    // Если по годам рождения возраст меньше 14, ставим детскую картинку
    if (Integer.valueOf(nowText.substring(0,4)) - Integer.valueOf(birthText.substring(0,4)) < 14) { 
      imageView.setImageResource(R.drawable.d19);
    } else {
      // prsex 2 selects pr_men, and any other value selects pr_women.
      if (cursor.getInt(cursor
        .getColumnIndex("prsex")) == 2) {
        imageView.setImageResource(R.drawable.pr_men);
      } else {
        imageView.setImageResource(R.drawable.pr_women);
      }
    }

		CheckBox checkBox = (CheckBox) view
				.findViewById(R.id.checkBox1);
		
		// Помещаем "id" профиля в дополнительное описание флажка, чтоб знать 
		// на какой конкретно профиль установить флажок, если пользователь нажмёт на него
		// При первоначальной загрузке списка профилей - ставим галку на выбранном профиле
		checkBox.setTag(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("_id"))));
		// обработчик нажатия на каждый флажок в списке профилей 
		checkBox.setOnClickListener(new ProfileCheckClickListener(this));
		// Each bind sets the check explicitly, because a reused view would otherwise keep the
		// state of its previous row.
		if (cursor.getInt(cursor.getColumnIndex("_id")) == activity.selectedProfileId) {
			checkBox.setChecked(true);
		} else {
			checkBox.setChecked(false);
		}

	}

	@Override
	public View newView(Context context, Cursor cursor,
			ViewGroup parent) {
		View view;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Theme 1 gets item_profile and any other value gets item_profile_black, both inflated
		// without a parent.
		if (AppSettings.theme == 1) {
			view = inflater.inflate(R.layout.item_profile,
					null);
		} else {
			view = inflater.inflate(
					R.layout.item_profile_black, null);
		}
		return view;

	}
}
