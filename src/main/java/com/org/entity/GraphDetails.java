/*
 * Mutable record for one detail entry: its own id, a description, a location string and a second
 * integer id, each with a plain getter and setter.
 */
package com.org.entity;

public class GraphDetails 
{
	private int mGraphDetailId;
	private String mGraphDetailDesc;
	/**
	 * The explicit null is the same as a String field's default, so the location stays null until
	 * its setter runs.
	 */
	private String mGraphDetailLocation=null;
	/**
	 * Stored by value only; nothing here checks that a Graphs object with this id exists.
	 */
	private int mGraphId;
	
	public int getmGraphDetailId() {
		return mGraphDetailId;
	}
	public void setmGraphDetailId(int mGraphDetailId) {
		this.mGraphDetailId = mGraphDetailId;
	}
	public String getmGraphDetailDesc() {
		return mGraphDetailDesc;
	}
	public void setmGraphDetailDesc(String mGraphDetailDesc) {
		this.mGraphDetailDesc = mGraphDetailDesc;
	}
	public String getmGraphDetailLocation() {
		return mGraphDetailLocation;
	}
	public void setmGraphDetailLocation(String mGraphDetailLocation) {
		this.mGraphDetailLocation = mGraphDetailLocation;
	}
	public int getmGraphId() {
		return mGraphId;
	}
	public void setmGraphId(int mGraphId) {
		this.mGraphId = mGraphId;
	}
	
	
	
}
