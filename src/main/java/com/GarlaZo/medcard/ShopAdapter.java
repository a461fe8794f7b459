package com.GarlaZo.medcard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shop rows: picture, title and price. A tap on a row starts the purchase of that row's item.
 * The rows follow the order of the SKUs below.
 */
public class ShopAdapter extends BaseAdapter {
	static final String[] skus = { "ads", "profiles", "donate", "doctor_email", "csvexport", "dropbox", "my_analyses", "full" };
	ArrayList<ShopItem> items;
	LayoutInflater inflater;
	Context context;

	final ShopActivity activity;
	ShopAdapter(ShopActivity activity, Context context, ArrayList<ShopItem> items){
		this.activity = activity;
		this.context = context;
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// theme 1 is the white theme
		if (view == null){
			if (AppSettings.theme == 1){
				view = inflater.inflate(R.layout.item_shop, parent, false);
			} else {
				view = inflater.inflate(R.layout.item_shop_black, parent, false);
			}
		}
		ShopItem item = items.get(position);
		((TextView) view.findViewById(R.id.shopText)).setText(item.text);
		((TextView) view.findViewById(R.id.shopPrice)).setText(item.price);
		((ImageView) view.findViewById(R.id.shopImg)).setImageResource(item.image);

		// The billing helper belongs to MainActivity, which stays below the shop.
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MainActivity.dataHelper.purchaseItem(skus[position]);
			}
		});
		return view;
	}

}
