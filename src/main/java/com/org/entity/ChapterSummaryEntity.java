/*
 * Mutable bean of two integer ids, two text fields and an integer flag, each read and written
 * through a getter and setter pair that copies the value without checks.
 */
package com.org.entity;

public class ChapterSummaryEntity {

	private int mChapId;
	private int mChapSumId;
	private String mShortDesc;
	private String mSummary;
	/**
	 * Held as an int rather than a boolean, so any integer is accepted; it is 0 until set, while
	 * the text fields stay null.
	 */
	private int mIsUserFlagged;
	
	public int getmIsUserFlagged() {
		return mIsUserFlagged;
	}
	public void setmIsUserFlagged(int mIsUserFlagged) {
		this.mIsUserFlagged = mIsUserFlagged;
	}
	public String getmSummary() {
		return mSummary;
	}
	public void setmSummary(String mSummary) {
		this.mSummary = mSummary;
	}
	public String getmShortDesc() {
		return mShortDesc;
	}
	public int getmChapSumId() {
		return mChapSumId;
	}
	
	public void setmChapSumId(int mChapSumId) {
		this.mChapSumId = mChapSumId;
	}
	public int getmChapId() {
		return mChapId;
	}
	public void setmChapId(int mChapId) {
		this.mChapId = mChapId;
	}
	public void setmShortDesc(String mShortDesc) {
		this.mShortDesc = mShortDesc;
	}
	
	
}
