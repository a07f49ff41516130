/*
 * Stand-in, not the app store's code: the billing service can't be had here (see README).
 * The request code of the purchase flow, and the store's public key, which is left empty.
 */
package com.org.inappv3;

public class Constant {
	public static final int RC_REQUEST = 10001;
	public static final String ENCODED_PUBLIC_KEY = "";
}
