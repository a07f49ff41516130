/*
 * Plain holder for the opening fields of a quiz result: the quiz id, the start time as text, the
 * counts of correct and answered questions, and the user's answers joined into one delimited
 * string.
 */
package com.org.entity;

/**
 * The start of a UserResults row: the quiz, when it started, and the answers so far.
 */
public class UserResultsEntity {
	private int mQuizId;
	private String mStartTime;
	private int mNoOfCorrectAnswers;
	private int mNoOfQuestionAnswered;
	private String mDelimitedUserAnswer;

	public int getQuizId() {
		return mQuizId;
	}
	public void setQuizId(int pQuizId) {
		mQuizId = pQuizId;
	}
	public String getStartTime() {
		return mStartTime;
	}
	public void setStartTime(String pStartTime) {
		mStartTime = pStartTime;
	}
	public void setNoOfCorrectAnswers(int pNoOfCorrectAnswers) {
		mNoOfCorrectAnswers = pNoOfCorrectAnswers;
	}
	public void setNoOfQuestionAnswered(int pNoOfQuestionAnswered) {
		mNoOfQuestionAnswered = pNoOfQuestionAnswered;
	}
	public String getDelimitedUserAnswer() {
		return mDelimitedUserAnswer;
	}
	public void setDelimitedUserAnswer(String pDelimitedUserAnswer) {
		mDelimitedUserAnswer = pDelimitedUserAnswer;
	}
}
