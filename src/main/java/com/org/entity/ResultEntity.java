/*
 * Pairs a question id and a chapter id with two strings, the chosen option and the expected
 * answer; public fields and accessors store values unchanged.
 */
package com.org.entity;

public class ResultEntity
{
	public int queId;
	public String userOption;
	/**
	 * Both answers are Strings, so comparing them needs equals rather than ==, and either may be
	 * null until set.
	 */
	public String correctAns;
	public int chapId;
	
	
	public int getQueId() {
		return queId;
	}
	public void setQueId(int queId) {
		this.queId = queId;
	}
	public String getUserOption() {
		return userOption;
	}
	public void setUserOption(String userOption) {
		this.userOption = userOption;
	}
	public String getCorrectAns() {
		return correctAns;
	}
	public void setCorrectAns(String correctAns) {
		this.correctAns = correctAns;
	}
	public int getChapId() {
		return chapId;
	}
	public void setChapId(int chapId) {
		this.chapId = chapId;
	}
	
	
	
}
