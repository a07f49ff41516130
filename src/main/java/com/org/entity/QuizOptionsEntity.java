/*
 * Record for one answer option: an option id, a question id and six strings for text, image, key,
 * correctness, active state and feedback. The fields are public, so the getter and setter pairs
 * are only one way to reach them.
 */
package com.org.entity;

public class QuizOptionsEntity 
{
    public QuizOptionsEntity()
    {
    	
    }
	
	/**
	 * Both ids default to 0 until set.
	 */
	public int mQuizOptionsId;
	public int mQuestionId;
	public String mOptionText;
	public String mOptionImage;
	public String mOptionKey;
	/**
	 * Correctness is a String rather than a boolean, so any check depends on the exact text
	 * stored; nothing here normalizes it.
	 */
	public String mCorrectOption;
	/**
	 * Like the correctness field, a free-form String; null until set, which callers must treat
	 * apart from any stored text.
	 */
	public String mActive;
	public String mOptionfeedback;
	
	
	
	
	
	public int getmQuizOptionsId() {
		return mQuizOptionsId;
	}
	public void setmQuizOptionsId(int mQuizOptionsId) {
		this.mQuizOptionsId = mQuizOptionsId;
	}
	public int getmQuestionId() {
		return mQuestionId;
	}
	public void setmQuestionId(int mQuestionId) {
		this.mQuestionId = mQuestionId;
	}
	public String getmOptionText() {
		return mOptionText;
	}
	public void setmOptionText(String mOptionText) {
		this.mOptionText = mOptionText;
	}
	public String getmOptionImage() {
		return mOptionImage;
	}
	public void setmOptionImage(String mOptionImage) {
		this.mOptionImage = mOptionImage;
	}
	public String getmOptionKey() {
		return mOptionKey;
	}
	public void setmOptionKey(String mOptionKey) {
		this.mOptionKey = mOptionKey;
	}
	public String getmCorrectOption() {
		return mCorrectOption;
	}
	public void setmCorrectOption(String mCorrectOption) {
		this.mCorrectOption = mCorrectOption;
	}
	public String getmActive() {
		return mActive;
	}
	public void setmActive(String mActive) {
		this.mActive = mActive;
	}
	public String getmOptionfeedback() {
		return mOptionfeedback;
	}
	public void setmOptionfeedback(String mOptionfeedback) {
		this.mOptionfeedback = mOptionfeedback;
	}
	
}
