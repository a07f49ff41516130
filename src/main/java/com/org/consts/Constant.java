/*
 * Holds app-wide settings and the integer codes that other classes compare: book types, buying
 * statuses, feature ids that pick database tables, and chapter ranges. Several fields are public,
 * static and not final, so any class can change them and every part of the process sees the
 * change.
 */
package com.org.consts;

public class Constant {

	public static final String DATABASE_NAME = "EconSchiller_Ver2.0";

	public static final String FONT_TYPE = "OpenSans-Regular.ttf";

	public static final int MACRO_CHAPTER_STARTING = 1;

	/**
	 * Not final; MyCardAdapter subtracts it from micro chapter numbers so they are shown from 1.
	 */
	public static int MACRO_CHAPTER_ENDING = 21;

	/**
	 * One past MACRO_CHAPTER_ENDING while that stays at 21.
	 */
	public static final int MICRO_CHAPTER_STARTING = 22;

	public static int pageNumber;

	public static boolean TRAIL_BUY = true;
	
	public static boolean MACRO_BUY_FLAG = false;
	
	public static boolean MICRO_BUY_FLAG = false;
	
	public static boolean FULLBOOK_BUY_FLAG =false;
	
	public static final String SCHILLER_SURVEY_LINK = "https://surveyanalytics.com/t/ACfF6ZMrEH";
	/*Book types*/
	public static final int MACRO = 1;

	public static final int MICRO = 2;

	/*Buying status*/
	public static final int TRAIL = 0;
	
	/**
	 * ChapterListAdapter compares these statuses with the book type codes: MACRO_PURCHASED with a
	 * MICRO book, or MICRO_PURCHASED with a MACRO book, means only the other book is owned.
	 */
	public static final int MACRO_PURCHASED = 1;
	
	public static final int MICRO_PURCHASED = 2;
	
	public static final int FULLBOOK_PURCHASED = 3;

	public static final int SECONDBOOK_PURCHASED = 4;
	/*Types of Version*/
	public static final int PRACTICE = 1;

	public static final int TIMED = 2;

	public static final int VERSION_TYPE = 3;

	/*My Card*/

	public static final int NORMAL_MYCARD = 1;

	public static final int SAVED_MYCARD = 2;

	/*All Cards*/

	public static final int MACRO_ALL_CARDS = 4;

	public static final int MICRO_ALL_CARDS = 6;

	/*My Cards*/

	public static final int MACRO_MYCARDS = 5;

	public static final int MICRO_MYCARDS = 7;

	/*Save And study later go through these vlaues*/
	public static final int ADDEDITALL = 1;

	public static final int ADDEDITFROMSAVED = 2;

	/*Set 3 chapter as a sample*/
	public static final int MACRO_TRIAL_CHAPTERS_LIMIT = 3;

	public static final int MICRO_TRIAL_CHAPTERS_LIMIT = 3;

	/*Features*/
	public static final int KEYTERM_FEATURE = 1;
	
	/**
	 * CommFunDal picks the KeyTerm, ChapterSummary or QuizQuestions table from these codes;
	 * GRAPHREVIEW and MATHREVIEW have no branch there.
	 */
	public static final int CHAPTERSUMMARY_FEATURE = 2;
	
	public static final int GRAPHREVIEW_FEATURE = 3;
	
	public static final int MATHREVIEW_FEATURE = 4;
	
	public static final int QUIZ_FEATURE = 5;

	public static String topicSub;


}
