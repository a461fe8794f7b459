package com.GarlaZo.medcard;

/**
 * One row of the shop: its title, the string id of its price text and the drawable id of its
 * picture, taken by index from shop_items, shopPriceArray and shopImageArray.
 */
public class ShopItem {
	final ShopActivity activity;
	String text;
	int price;
	int image;

	ShopItem(ShopActivity activity, String text, int price, int image) {
		this.activity = activity;
		this.text = text;
		this.price = price;
		this.image = image;
	}
}
