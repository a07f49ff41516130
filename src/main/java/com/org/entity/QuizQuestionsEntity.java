/*
 * Question record: question and chapter ids, text, image, feedback, an integer flag, an option
 * type string and a count. The fields are public and are also exposed through getter and setter
 * pairs that store values unchecked; strings are null and ints 0 until set.
 */
package com.org.entity;

public class QuizQuestionsEntity 
{
		public QuizQuestionsEntity()
		{
			
		}
		
		public int mQuestionId;
		public int mChapterId;
		public String mQuestionText;
		public String mQuestionImage;
		public String mFeedBack;
		/**
		 * Kept as an int like the flag in ChapterSummaryEntity, so any integer is accepted and 0
		 * is the default.
		 */
		public int mIsUserFlagged;
		/**
		 * A free-form String; nothing here limits it to a known set of values.
		 */
		public String mOptionType;
		/**
		 * The count defaults to 0 and its setter accepts negative values too.
		 */
		public int mNoOfQueVariables;
		
		
		public int getmNoOfQueVariables() {
			return mNoOfQueVariables;
		}


		public void setmNoOfQueVariables(int mNoOfQueVariables) {
			this.mNoOfQueVariables = mNoOfQueVariables;
		}


		public int getmQuestionId() {
			return mQuestionId;
		}


		public void setmQuestionId(int mQuestionId) {
			this.mQuestionId = mQuestionId;
		}


		public int getmChapterId() {
			return mChapterId;
		}


		public void setmChapterId(int mChapterId) {
			this.mChapterId = mChapterId;
		}


		public String getmQuestionText() {
			return mQuestionText;
		}


		public void setmQuestionText(String mQuestionText) {
			this.mQuestionText = mQuestionText;
		}


		public String getmQuestionImage() {
			return mQuestionImage;
		}


		public void setmQuestionImage(String mQuestionImage) {
			this.mQuestionImage = mQuestionImage;
		}


		public String getmOptionType() {
			return mOptionType;
		}


		public void setmOptionType(String mOptionType) {
			this.mOptionType = mOptionType;
		}


		public String getmFeedBack() {
			return mFeedBack;
		}


		public void setmFeedBack(String mFeedBack) {
			this.mFeedBack = mFeedBack;
		}


		public int getmIsUserFlagged() {
			return mIsUserFlagged;
		}


		public void setmIsUserFlagged(int mIsUserFlagged) {
			this.mIsUserFlagged = mIsUserFlagged;
		}
		
}
