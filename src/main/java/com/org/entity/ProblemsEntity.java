package com.org.entity;

public class ProblemsEntity 
{
	private String mProblemTitle;
	private int mProblemId;
	private String mProblemShortDesc;
	
	public String getmProblemTitle() {
		return mProblemTitle;
	}
	/**
	 * The parameter name differs, but the value sets the problem title.
	 */
	public void setmProblemTitle(String mGraphDesc) {
		this.mProblemTitle = mGraphDesc;
	}
	public int getmProblemId() {
		return mProblemId;
	}
	public void setmProblemId(int mGraphId) {
		this.mProblemId = mGraphId;
	}
	
	public void setmProblemShortDesc(String mProblemShortDesc) {
		this.mProblemShortDesc = mProblemShortDesc;
	}
	
	public String getmProblemShortDesc() {
		return mProblemShortDesc;
	}
	
}
