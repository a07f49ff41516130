/*
 * Mutable holder for a description, a location string and an integer id, each with a getter and
 * setter that copy the value unchanged; strings are null and the id 0 until set.
 */
package com.org.entity;

public class Graphs {

	private String mGraphDesc;
	private String mGraphLocation;
	private int mGraphId;
	
	public String getmGraphDesc() {
		return mGraphDesc;
	}
	public void setmGraphDesc(String mGraphDesc) {
		this.mGraphDesc = mGraphDesc;
	}
	public String getmGraphLocation() {
		return mGraphLocation;
	}
	public void setmGraphLocation(String mGraphLocation) {
		this.mGraphLocation = mGraphLocation;
	}
	public int getmGraphId() {
		return mGraphId;
	}
	public void setmGraphId(int mGraphId) {
		this.mGraphId = mGraphId;
	}
	
}
