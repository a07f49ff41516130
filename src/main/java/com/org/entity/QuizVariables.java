package com.org.entity;

/**
 * One row of QuizVariables: the value that a variable of a question takes in one value set.
 */
public class QuizVariables {
	private int mQuizVariableId;
	private int mSetId;
	private String mVariableName;
	private String mVariableValue;
	private int mQuestionId;

	/**
	 * Only the name and the value have getters. The ids are set but not read in this class.
	 */
	public void setQuizVariableId(int pQuizVariableId) {
		mQuizVariableId = pQuizVariableId;
	}
	public void setSetId(int pSetId) {
		mSetId = pSetId;
	}
	public String getVariableName() {
		return mVariableName;
	}
	public void setVariableName(String pVariableName) {
		mVariableName = pVariableName;
	}
	public String getVariableValue() {
		return mVariableValue;
	}
	public void setVariableValue(String pVariableValue) {
		mVariableValue = pVariableValue;
	}
	public void setQuestionId(int pQuestionId) {
		mQuestionId = pQuestionId;
	}
}
