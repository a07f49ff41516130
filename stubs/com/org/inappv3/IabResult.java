/*
 * Stand-in, not the app store's code: the billing service can't be had here (see README).
 * The outcome of a billing call: a response code (0 is success) and a message.
 */
package com.org.inappv3;

public class IabResult {
	private int mResponse;
	private String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		// Stored unchanged; the real class appends the response's description.
		mMessage = message;
	}

	public int getResponse() {
		return mResponse;
	}

	public String getMessage() {
		return mMessage;
	}

	public boolean isSuccess() {
		return mResponse == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	public String toString() {
		return "IabResult: " + mMessage + " (response: " + mResponse + ")";
	}
}
