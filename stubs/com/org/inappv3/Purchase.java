/*
 * Stand-in, not the app store's code: the billing service can't be had here (see README).
 * An owned item: its product id and the payload given when it was bought.
 */
package com.org.inappv3;

public class Purchase {
	private String mSku;
	private String mDeveloperPayload;

	/**
	 * The real class parses the store's JSON purchase data and signature instead.
	 */
	public Purchase(String sku, String developerPayload) {
		mSku = sku;
		mDeveloperPayload = developerPayload;
	}

	public String getSku() {
		return mSku;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}
}
