/*
 * Flattens one question and four options into a single object: a question id and a set id, then
 * for each of A, B, C and D an option text, a correctness string and an option id. Every field is
 * public and each has a plain getter and setter. Option ids here are Strings, unlike the int id in
 * QuizOptionsEntity, so numeric ids must be converted by the caller.
 */
package com.org.entity;

public class QuizOptionsEntity1 {

	/**
	 * The two ints default to 0 until set.
	 */
	public int mQuestionId;
	public int mSetId;
	/**
	 * Each letter's text, correctness and id share only a suffix; setting one does not touch the
	 * others, so callers fill all three per option.
	 */
	public String mOptionTextA;
	public String mCorrectOptionA;
	/**
	 * Held as a String, so an unset option id is null rather than 0.
	 */
	public String mQuizOptionsIdA;
	public String mCorrectOptionB;
	public String mOptionTextB;
	public String mQuizOptionsIdB;
	public String mCorrectOptionC;
	public String mOptionTextC;
	public String mQuizOptionsIdC;
	public String mCorrectOptionD;
	public String mOptionTextD;
	public String mQuizOptionsIdD;
	
	
	public String getmQuizOptionsIdA() {
		return mQuizOptionsIdA;
	}

	public void setmQuizOptionsIdA(String mQuizOptionsIdA) {
		this.mQuizOptionsIdA = mQuizOptionsIdA;
	}

	public int getmQuestionId() {
		return mQuestionId;
	}

	public void setmQuestionId(int mQuestionId) {
		this.mQuestionId = mQuestionId;
	}

	public String getmOptionTextA() {
		return mOptionTextA;
	}

	public void setmOptionTextA(String mOptionTextA) {
		this.mOptionTextA = mOptionTextA;
	}

	public String getmCorrectOptionA() {
		return mCorrectOptionA;
	}

	public void setmCorrectOptionA(String mCorrectOptionA) {
		this.mCorrectOptionA = mCorrectOptionA;
	}

	/**
	 * The set id applies to the whole object, not to option A, though its accessors sit among A's.
	 */
	public int getmSetId() {
		return mSetId;
	}

	public void setmSetId(int mSetId) {
		this.mSetId = mSetId;
	}
	
	
	
	/**
	 * Option B's accessors follow, mirroring A's; C and D repeat the same shape.
	 */
	public String getmQuizOptionsIdB() {
		return mQuizOptionsIdB;
	}

	public void setmQuizOptionsIdB(String mQuizOptionsIdB) {
		this.mQuizOptionsIdB = mQuizOptionsIdB;
	}
	
	public String getmOptionTextB() {
		return mOptionTextB;
	}

	public void setmOptionTextB(String mOptionTextB) {
		this.mOptionTextB = mOptionTextB;
	}

	public String getmCorrectOptionB() {
		return mCorrectOptionB;
	}

	public void setmCorrectOptionB(String mCorrectOptionB) {
		this.mCorrectOptionB = mCorrectOptionB;
	}

	public String getmQuizOptionsIdC() {
		return mQuizOptionsIdC;
	}

	public void setmQuizOptionsIdC(String mQuizOptionsIdC) {
		this.mQuizOptionsIdC = mQuizOptionsIdC;
	}
	
	public String getmOptionTextC() {
		return mOptionTextC;
	}

	public void setmOptionTextC(String mOptionTextC) {
		this.mOptionTextC = mOptionTextC;
	}

	public String getmCorrectOptionC() {
		return mCorrectOptionC;
	}

	public void setmCorrectOptionC(String mCorrectOptionC) {
		this.mCorrectOptionC = mCorrectOptionC;
	}
	
	public String getmQuizOptionsIdD() {
		return mQuizOptionsIdD;
	}

	public void setmQuizOptionsIdD(String mQuizOptionsIdD) {
		this.mQuizOptionsIdD = mQuizOptionsIdD;
	}
	
	public String getmOptionTextD() {
		return mOptionTextD;
	}

	public void setmOptionTextD(String mOptionTextD) {
		this.mOptionTextD = mOptionTextD;
	}

	public String getmCorrectOptionD() {
		return mCorrectOptionD;
	}

	public void setmCorrectOptionD(String mCorrectOptionD) {
		this.mCorrectOptionD = mCorrectOptionD;
	}
	
	
}
