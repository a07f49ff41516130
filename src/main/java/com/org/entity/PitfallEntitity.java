/*
 * Mutable bean of a pitfall id, its text, an explanation and a chapter id, each stored and
 * returned unchanged through accessor pairs; strings are null and ints 0 until set.
 */
package com.org.entity;

public class PitfallEntitity {

	private int mPitfallId;
	private String mPitfall;
	private String mExplanation;
	private int mChapId;
	public int getmPitfallId() {
		return mPitfallId;
	}
	public void setmPitfallId(int mPitfallId) {
		this.mPitfallId = mPitfallId;
	}
	public String getmPitfall() {
		return mPitfall;
	}
	public void setmPitfall(String mPitfall) {
		this.mPitfall = mPitfall;
	}
	public String getmExplanation() {
		return mExplanation;
	}
	public void setmExplanation(String mExplanation) {
		this.mExplanation = mExplanation;
	}
	public int getmChapId() {
		return mChapId;
	}
	public void setmChapId(int mChapId) {
		this.mChapId = mChapId;
	}
	
	
}
