/*
 * Serializable holder for a chapter id, description and number, each read and written through an
 * unchecked accessor pair.
 */
package com.org.entity;

import java.io.Serializable;

public class Chapters implements Serializable
{
	/**
	 * Fixed explicitly, so serialization compares this value instead of one computed from the
	 * class's shape.
	 */
	private static final long serialVersionUID = 1L;
	private int mChapterId;
	private String mDescription;
	private int mChapterNo;
	
	
	
	public int getmChapterId() {
		return mChapterId;
	}
	public void setmChapterId(int mChapterId) {
		this.mChapterId = mChapterId;
	}
	public String getmDescription() {
		return mDescription;
	}
	public void setmDescription(String mDescription) {
		this.mDescription = mDescription;
	}
	public int getmChapterNo() {
		return mChapterNo;
	}
	public void setmChapterNo(int mChapterNo) {
		this.mChapterNo = mChapterNo;
	}
	
	
}
