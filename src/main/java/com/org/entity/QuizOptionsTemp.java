/*
 * Gathers options for one question into three HashMaps keyed by option id: text, set id and
 * correctness. Each setter puts one entry, so setting an id again replaces its earlier value, and
 * the maps are independent, so an id may be present in one and absent from another. Getters return
 * the live maps, so callers' edits change this object.
 */
package com.org.entity;

import java.util.HashMap;

public class QuizOptionsTemp {

	private int mQuestionid;
	/**
	 * Created with the object, so getters return empty maps, not null, before any setter runs.
	 */
	private HashMap<Integer, String> mOptionText = new HashMap<Integer, String>();
	private HashMap<Integer, Integer> mSetid = new HashMap<Integer, Integer>();
	private HashMap<Integer, Integer> mCorrectOption = new HashMap<Integer, Integer>();
	
	
	public void setQuestionId( int pQuestionid) 
	{
		mQuestionid = pQuestionid;
	}

	public void setOptionText(int pOptionid, String pOptionText) 
	{
			mOptionText.put(pOptionid, pOptionText);
	}
	
	
	public void setSetId(int pOptionid, int pSetId) 
	{
			mSetid.put(pOptionid, pSetId);
	}

	/**
	 * Correctness is stored as an Integer here, unlike the String form in QuizOptionsEntity.
	 */
	public void setCorrectOption( int pOptionid, int pCorrectOption) {
		mCorrectOption.put(pOptionid, pCorrectOption);
	}
	
	
	public int getQuestionId() {
		return mQuestionid;
	}
	
	public HashMap<Integer, String> getOptionText() {
		return mOptionText;
	}
	
	
	public HashMap<Integer, Integer>getSetId() {
		return mSetid;
	}

	public HashMap<Integer, Integer> getCorrectOption() {
		return mCorrectOption;
	}
}
