/*
 * Mutable holder for a problem title, integer id and short description, each read and written only
 * through its accessor pair with no checks; strings stay null until set.
 */
package com.org.entity;

public class ProblemsEntity 
{
	private String mProblemTitle;
	private int mProblemId;
	private String mProblemShortDesc;
	
	public String getmProblemTitle() {
		return mProblemTitle;
	}
	public void setmProblemTitle(String mProblemTitle) {
		this.mProblemTitle = mProblemTitle;
	}
	public int getmProblemId() {
		return mProblemId;
	}
	public void setmProblemId(int mProblemId) {
		this.mProblemId = mProblemId;
	}
	
	public void setmProblemShortDesc(String mProblemShortDesc) {
		this.mProblemShortDesc = mProblemShortDesc;
	}
	
	public String getmProblemShortDesc() {
		return mProblemShortDesc;
	}
	
}
