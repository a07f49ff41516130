/*
 * Stand-in, not the app store's code: the billing service can't be had here (see README).
 * The items that the user owns, by product id.
 */
package com.org.inappv3;

import java.util.HashMap;

public class Inventory {
	private HashMap<String, Purchase> mPurchases = new HashMap<String, Purchase>();

	/** The purchase of the product, or null when the user doesn't own it. */
	public Purchase getPurchase(String sku) {
		// Always null here, since nothing fills the map.
		return mPurchases.get(sku);
	}
}
