package com.org.helper;

import android.app.ProgressDialog;
import android.content.Context;

/** A modal progress dialog that shows a message while data loads or saves. */
public class LoadingBar {
	private ProgressDialog mProgressDialog;

	public LoadingBar(Context context, String message) {
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage(message);
		// The back key cannot close the dialog, so dismissLoading must be called.
		mProgressDialog.setCancelable(false);
	}

	public void showLoading() {
		mProgressDialog.show();
	}

	public void dismissLoading() {
		// The screen may have finished already; its window is then gone.
		try {
			// Thanks to the isShowing check, a second call does nothing.
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
}
