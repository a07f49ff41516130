/*
 * Ties a reference id, a quiz id, a set id and a question id to a response flag and an option
 * string. Fields are public and also reached through plain accessor pairs.
 */
package com.org.entity;

public class QuizRefEntity 
{
	public QuizRefEntity()
	{
		
		
	}
	
	public int QuizRefId;
	public int QuizId;
	public int setId;
	public int questionId;
	/**
	 * A boolean defaulting to false, so an unset response reads the same as a stored false.
	 */
	public boolean userresponse;
	public String userOptionAns;
	
	
	
	public int getSetId() {
		return setId;
	}

	public void setSetId(int setId) {
		this.setId = setId;
	}

	public int getQuizRefId() {
		return QuizRefId;
	}

	public void setQuizRefId(int quizRefId) {
		// No this. is needed because the parameter differs in case from the field, so it does not
		// shadow it.
		QuizRefId = quizRefId;
	}

	public int getQuizId() {
		return QuizId;
	}

	public void setQuizId(int quizId) {
		QuizId = quizId;
	}

	
	
	public int getQuestionId() {
		return questionId;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

	public boolean getUserresponse() {
		return userresponse;
	}

	public void setUserresponse(boolean userresponse) {
		this.userresponse = userresponse;
	}

	public String getUserOptionAns() {
		return userOptionAns;
	}

	public void setUserOptionAns(String userOptionAns) {
		this.userOptionAns = userOptionAns;
	}

}
