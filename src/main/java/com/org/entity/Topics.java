/*
 * Mutable holder for a topic id, description and integer free flag, read and written through
 * unchecked accessor pairs.
 */
package com.org.entity;

public class Topics 
{
	private int mTopicId;
	private String mDescription;
	/**
	 * An int rather than a boolean, so any value is accepted; it defaults to 0.
	 */
	private int mTopicFree;
	public String getmDescription() {
		return mDescription;
	}
	public void setmDescription(String mDescription) {
		this.mDescription = mDescription;
	}
	public void setmTopicFree(int mTopicFree) {
		this.mTopicFree = mTopicFree;
	}
	public int getmTopicId() {
		return mTopicId;
	}
	public void setmTopicId(int mTopicId) {
		this.mTopicId = mTopicId;
	}
	public int getmTopicFree() {
		return mTopicFree;
	}
	
}
