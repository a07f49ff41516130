/*
 * Plain holder for one option's id, text and correct-option value, all kept as strings; each
 * getter returns what its setter last stored, or null before any set.
 */
package com.org.entity;

/**
 * One answer option while a question's options are gathered and shuffled.
 */
public class TempOptionsEntity {
	private String mOptionId;
	private String mOptionText;
	private String mCorrectOption;

	public String getOptionId() {
		return mOptionId;
	}
	public void setOptionId(String pOptionId) {
		mOptionId = pOptionId;
	}
	public String getOptionText() {
		return mOptionText;
	}
	public void setOptionText(String pOptionText) {
		mOptionText = pOptionText;
	}
	public String getCorrectOption() {
		return mCorrectOption;
	}
	public void setCorrectOption(String pCorrectOption) {
		mCorrectOption = pCorrectOption;
	}
}
