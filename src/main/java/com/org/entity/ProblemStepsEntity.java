/*
 * Mutable record for one step: its id, a description, a location string and an integer problem id,
 * each with an accessor pair that copies values without validation.
 */
package com.org.entity;

public class ProblemStepsEntity 
{
	private int mProblemStepId;
	private String mProblemStepDesc;
	private String mProblemStepLocation;
	/**
	 * Held by value only; nothing here checks that a matching ProblemsEntity exists, and it is 0
	 * until set.
	 */
	private int mProblemId;
	public int getmProblemStepId() {
		return mProblemStepId;
	}
	public void setmProblemStepId(int mProblemStepId) {
		this.mProblemStepId = mProblemStepId;
	}
	public String getmProblemStepDesc() {
		return mProblemStepDesc;
	}
	public void setmProblemStepDesc(String mProblemStepDesc) {
		this.mProblemStepDesc = mProblemStepDesc;
	}
	public String getmProblemStepLocation() {
		return mProblemStepLocation;
	}
	public void setmProblemStepLocation(String mProblemStepLocation) {
		this.mProblemStepLocation = mProblemStepLocation;
	}
	public int getmProblemId() {
		return mProblemId;
	}
	public void setmProblemId(int mProblemId) {
		this.mProblemId = mProblemId;
	}
	
	
}
