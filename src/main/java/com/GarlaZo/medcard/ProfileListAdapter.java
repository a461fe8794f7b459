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

/**
 * Binds a profile row: name, an image chosen by age and sex, and a checkbox marking the selected
 * profile.
 */
public class ProfileListAdapter extends SimpleCursorAdapter {
	
  final ProfileListActivity activity;
  SimpleDateFormat dateFormat;
  String birthText;
  String nowText;

  public ProfileListAdapter(ProfileListActivity paramProfileListActivity, Context paramContext,
			int paramInt1, Cursor paramCursor, String[] paramArrayOfString,
			int[] paramArrayOfInt, int paramInt2) {
		super(paramContext, paramInt1, paramCursor, paramArrayOfString, paramArrayOfInt,
				paramInt2);
    activity = paramProfileListActivity;
	}

	@Override
	public void bindView(View paramView, Context paramContext, Cursor paramCursor) {
		((TextView) paramView.findViewById(R.id.profileText)).setText(paramCursor.getString(paramCursor.getColumnIndex("prname")));

		ImageView localImageView = (ImageView) paramView
				.findViewById(R.id.profileImg);

    // prborn must start with a four-digit year, because only substring(0,4) is read.
    birthText = paramCursor.getString(paramCursor.getColumnIndex("prborn"));
		dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");    
    nowText = dateFormat.format(new Date());

		// Устанавливаем картинку
    // Если по годам рождения возраст меньше 14, ставим детскую картинку
    if (Integer.valueOf(nowText.substring(0,4)) - Integer.valueOf(birthText.substring(0,4)) < 14) { 
      localImageView.setImageResource(R.drawable.d19);
    } else {
      // prsex 2 selects pr_men, any other value selects pr_women.
      if (paramCursor.getInt(paramCursor
        .getColumnIndex("prsex")) == 2) {
        localImageView.setImageResource(R.drawable.pr_men);
      } else {
        localImageView.setImageResource(R.drawable.pr_women);
      }
    }

		CheckBox localCheckBox = (CheckBox) paramView
				.findViewById(R.id.checkBox1);
		
		// Помещаем "id" профиля в дополнительное описание флажка, чтоб знать 
		// на какой конкретно профиль установить флажок, если пользователь нажмёт на него
		// При первоначальной загрузке списка профилей - ставим галку на выбранном профиле
		localCheckBox.setTag(Integer.valueOf(paramCursor.getInt(paramCursor.getColumnIndex("_id"))));
		// обработчик нажатия на каждый флажок в списке профилей 
		localCheckBox.setOnClickListener(new ProfileCheckClickListener(this));
		// Both branches are needed because row views are reused, so a stale check must be cleared.
		if (paramCursor.getInt(paramCursor.getColumnIndex("_id")) == activity.selectedProfileId) {
			localCheckBox.setChecked(true);
		} else {
			localCheckBox.setChecked(false);
		}

	}

	@Override
	public View newView(Context paramContext, Cursor paramCursor,
			ViewGroup paramViewGroup) {
		View localView;
		LayoutInflater localLayoutInflater = (LayoutInflater) paramContext
				.getSystemService("layout_inflater");
		// theme 1 selects item_profile, any other value selects item_profile_black.
		if (AppSettings.theme == 1) {
			localView = localLayoutInflater.inflate(R.layout.item_profile,
					null);
		} else {
			localView = localLayoutInflater.inflate(
					R.layout.item_profile_black, null);
		}
		return localView;

	}
}
