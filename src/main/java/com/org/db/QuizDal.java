/*
 * Reads and writes quiz state in the app's SQLite database: quiz flags in Quiz, questions in
 * QuizQuestions with their answer sets in QuizOptions or quizalgooptions, QuizVariables, saved
 * answers in QuizRef, chosen set ids in quizsetref, and attempt records in UserResults. Each
 * method opens the database through the context, stores the handle in the inherited dbName field,
 * works and closes it, so calls share that field and must not overlap. createUserResult returns
 * the resultId that insertQuizData later updates. Option ids built in getOptionsinMap use the same
 * form that getCorrectAnsList produces, so the two can be compared directly. Each method catches
 * SQLException and prints or drops it, leaving an empty or partly filled result.
 */
package com.org.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.org.consts.Constant;
import com.org.entity.QuizOptionsEntity1;
import com.org.entity.QuizQuestionsEntity;
import com.org.entity.QuizRefEntity;
import com.org.entity.QuizVariables;
import com.org.entity.ResultEntity;
import com.org.entity.TempOptionsEntity;
import com.org.entity.UserResultsEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

public class QuizDal extends DBFunction {
	public QuizDal(Context context) {
		super(context);
	}

	/**
	 * Returns false both when the quiz has no row and when the database raises SQLException.
	 */
	public boolean isQuizActive(Context mContext, int quizId) {
		boolean isQuizActive = false;
		try {
			dbName = mContext.openOrCreateDatabase(Constant.DATABASE_NAME, 0, null);
			// Creating the table if missing lets the select run on a database where no quiz was
			// ever stored, instead of failing.
			dbName.execSQL("CREATE TABLE IF NOT EXISTS Quiz (quizId INTEGER PRIMARY KEY , chapterTypeId INTEGER ,  quizDesc VARCHAR,  isTimer BOOLEAN , isActive BOOLEAN);");
			String query = "Select isActive from Quiz" + " where quizId = "
					+ quizId + ";";
			Cursor resultCur = dbName.rawQuery(query, null);
			// A quiz with no row is not active. Flags are stored as the text "true" or "false".
			if (resultCur.moveToFirst() && resultCur.getString(0).equalsIgnoreCase("true")) {
				isQuizActive = true;
			} else {
				isQuizActive = false;
			}
			resultCur.close();
			dbName.close();
		} catch (SQLException sqlError) {
			sqlError.printStackTrace();
		}
		return isQuizActive;
	}
	
	
	/**
	 * Replaces the Quiz row for quizId, then deletes at most one earlier UserResults row of that
	 * quiz, so the new run starts without an old finished or stalled attempt.
	 */
	public void createQuiz(Context mContext, int quizId, int chapterTypeId,
			String quizDesc,boolean isTimer,boolean isActive) {
            quizDesc = quizDesc + " ";
		try {
			dbName = mContext.openOrCreateDatabase(Constant.DATABASE_NAME, 0, null);
			
			dbName.execSQL("CREATE TABLE IF NOT EXISTS Quiz (quizId INTEGER PRIMARY KEY , chapterTypeId INTEGER ,  quizDesc VARCHAR,  isTimer BOOLEAN , isActive BOOLEAN);");
			// Deleting first lets the insert reuse the quizId primary key when a quiz is created
			// again.
			String query = "Delete from Quiz" + " where quizId = "
					+ quizId + ";";
			dbName.execSQL(query);
			// the description is bound as an argument
			query = "INSERT INTO Quiz(quizId, chapterTypeId,  quizDesc, isTimer , isActive) Values ("
					+ quizId
					+ ","
					+ chapterTypeId
					+ ",?,'"
					+ isTimer
					+ "','"
					+ isActive
					+ "');";
			// isTimer and isActive are spliced in as Java booleans, so they are stored as the text
			// true or false that isQuizActive compares and EndQuiz writes.
			dbName.execSQL(query, new Object[] { quizDesc });
			
			
			// The UserResults table is created here too, so the select below works before any
			// attempt was ever saved.
			dbName.execSQL("CREATE TABLE IF NOT EXISTS UserResults (resultId INTEGER PRIMARY KEY , quizId INTEGER ,  startTime TIMESTAMP,  endTime TIMESTAMP , status VARCHAR , noofquestionAnswered INTEGER , noofCorrectAnwsers INTEGER , delimitedUserAnswer VARCHAR , noofquestionsdisplayed INTEGER , elapsedTime TIME);");
			
			 query = "Select resultId,status from UserResults" + " where quizId = "
					+ quizId + ";";
			Cursor resultCur = dbName.rawQuery(query, null);
			resultCur.moveToFirst();
			int idComp = 0;
			int idincom = 0;
			// An empty cursor fails moveToFirst and has a count of 0, so the loop is skipped and
			// nothing is deleted.
			if ((resultCur != null) && (resultCur.getCount() > 0)) {
				do {
					// Stops at the first Completed row; an Incomplete id keeps being overwritten,
					// so it holds the last one seen before that point. Example: rows (3,
					// Incomplete), (5, Incomplete), (7, Completed) give idComp 7, and only row 7
					// is deleted.
					if (resultCur.getString(1).equalsIgnoreCase("Completed")) {
						idComp = resultCur.getInt(0);
						break;
					} else if (resultCur.getString(1).equalsIgnoreCase(
							"Incomplete"))
						idincom = resultCur.getInt(0);
				} while (resultCur.moveToNext());
			}
			resultCur.close();
			// A value of 0 means no row was found, so a row whose resultId is 0 is never deleted
			// here.
			if (idComp != 0) {
				dbName.execSQL("Delete from UserResults where resultId = "
						+ idComp + ";");
			}
			// The Incomplete row is removed only when no Completed row was found. Example: rows
			// (3, Incomplete), (5, Incomplete) leave idincom at 5, and only row 5 goes.
			if (idincom != 0 && idComp == 0) {
				dbName.execSQL("Delete from UserResults where resultId = "
						+ idincom + ";");
			}

			dbName.close();
		} catch (SQLException sqlError) {
			sqlError.printStackTrace();
		}
	}

	/**
	 * Builds question entities in one of three query modes. A nonzero QueId fetches that single
	 * question. Otherwise SelectedQuery is a list of ids that selects by chapterId, or by
	 * questionId when ResultExp is set. isSavedFlashcardOnly replaces either of those with a
	 * chapter query limited to flagged rows.
	 */
	public ArrayList<QuizQuestionsEntity> getQuiz(Context mContext,
			String SelectedQuery, int pBookType, boolean isSavedFlashcardOnly, boolean ResultExp, int QueId) {
		ArrayList<QuizQuestionsEntity> mQuiz_Arraylist = new ArrayList<QuizQuestionsEntity>();
		if(QueId == 0)
		{
			// Turns the text of an ArrayList into an SQL list. Example: "[3, 4]" becomes "(3, 4)".
			SelectedQuery = SelectedQuery.replace("[", "(").replace("]", ")");
		}
		try {
			dbName = mContext.openOrCreateDatabase(Constant.DATABASE_NAME, 0, null);

			String query = "";
			if(QueId != 0)
			{
				query = "Select * from QuizQuestions where questionId="+QueId+";";
			}
			else
			{
			if(ResultExp)
			{
				// This form expects a list that ends with a comma, so the added 0 closes it.
				// Example: "12,15," becomes "(12,15,0)".
				SelectedQuery = "("+SelectedQuery+"0)";
				query = "Select * from QuizQuestions where questionId IN "+SelectedQuery+";";
			}
			else
			{
			query = "Select * from QuizQuestions where chapterId IN "+SelectedQuery+";";
			}
			if (isSavedFlashcardOnly) {
				query = "Select * from QuizQuestions where chapterId IN "+SelectedQuery+" and isUserFlagged = 1;";
			}
			}
			Cursor c = dbName.rawQuery(query, null);
			c.moveToFirst();
			if (c != null) {
				// isFirst is false on an empty cursor, so no question is added and an empty list
				// is returned.
				if (c.isFirst()) {
					do {
						QuizQuestionsEntity mQuizQuestionsEntity = new QuizQuestionsEntity();
						mQuizQuestionsEntity.setmQuestionId(c.getInt(0));
						mQuizQuestionsEntity.setmChapterId(c.getInt(1));
						// Placeholders in the stored text are turned back: "@@" and "@#" become an
						// apostrophe, "@+" becomes a hyphen, and each % becomes the text &#37.
						mQuizQuestionsEntity.setmQuestionText(c.getString(2).replace("%", "&#37")
								.replace("@@", "'").replace("@#","'").replace("@+", "-"));
						if (c.getString(3) == null) {
							mQuizQuestionsEntity.setmQuestionImage("");
						} else {
							mQuizQuestionsEntity.setmQuestionImage(c
									.getString(3));
						}
						// Only whether column 4 is null matters here: null marks a question with
						// fixed options, and any value marks one whose options come from variable
						// sets.
						if(c.getString(4) == null)
						{
							mQuizQuestionsEntity.setmOptionType("notvariable");
						}
						else
						{
							mQuizQuestionsEntity.setmOptionType("variable");
						}
						String feedbackTemp = "";
						try
						{
							// A null feedback column, or any exception while reading it, leaves
							// the feedback as an empty string.
							if(c.getString(5) != null)
							{
								feedbackTemp = c.getString(5).replace("@#","'");
							}
						}
						catch(Exception e)
						{
							
						}
						
						mQuizQuestionsEntity.setmFeedBack(feedbackTemp);
						// Columns 8 and 7 carry the variable count and the user's flag; column 6
						// is not read.
						mQuizQuestionsEntity.setmNoOfQueVariables(c.getInt(8));
						mQuizQuestionsEntity.setmIsUserFlagged(c.getInt(7));
						mQuiz_Arraylist.add(mQuizQuestionsEntity);
					} while (c.moveToNext());
				}
			}
			c.close();
			dbName.close();
		} catch (SQLException sqlError) {
			sqlError.printStackTrace();
		}
		return mQuiz_Arraylist;

	}

	
	
	/**
	 * Returns, for each question id, a map from set id to one set of four shuffled options.
	 * Ordinary questions take groups of four QuizOptions rows, while questions in variQueId take
	 * one quizalgooptions row per set.
	 */
	public HashMap<Integer, HashMap<Integer, QuizOptionsEntity1>> getOptionsinMap(Context mContext, ArrayList<Integer>questionIds,ArrayList<Integer> variQueId) {
		// Working on a clone keeps the removals below out of the caller's list.
		ArrayList<Integer> mTempQueidsList = (ArrayList<Integer>) questionIds.clone();
		
		HashMap<Integer, HashMap<Integer, QuizOptionsEntity1>>mOptionsMap = new HashMap<Integer, HashMap<Integer,QuizOptionsEntity1>>();
		HashMap<Integer, QuizOptionsEntity1> mOptionsEntity = new HashMap<Integer, QuizOptionsEntity1>();
		
		for(int i=0;i<variQueId.size();i++)
		{
			// get returns an Integer, so remove(Object) runs and drops that id by value, not the
			// element at that index.
			mTempQueidsList.remove(variQueId.get(i));
		}
		
		try {
			dbName = mContext.openOrCreateDatabase(Constant.DATABASE_NAME, 0, null);
			
			for (int queIdNo = 0; queIdNo < mTempQueidsList.size(); queIdNo++) {
				int countNo = 0;
				mOptionsEntity = new HashMap<Integer, QuizOptionsEntity1>();
				String query = "Select * from QuizOptions where questionId = "
						+ String.valueOf(mTempQueidsList.get(queIdNo)) + ";";
				Cursor resultCur = dbName.rawQuery(query, null);
				resultCur.moveToFirst();
				if (resultCur != null) {
					if (resultCur.isFirst()) {
						do {
							QuizOptionsEntity1 quizOptionsEntity = new QuizOptionsEntity1();
							ArrayList<TempOptionsEntity> mTempOptionEntityList = new ArrayList<TempOptionsEntity>();
							quizOptionsEntity.setmSetId(countNo);
							quizOptionsEntity.setmQuestionId(resultCur.getInt(1));
							
							// Each set consumes four consecutive rows. The cursor moves only after
							// the first three, so the outer while moves it on to the next group.
							// Example: eight rows give sets 0 and 1.
							for(int k=0;k<4;k++)
							{
								TempOptionsEntity mTempOptionEntity = new TempOptionsEntity();
								mTempOptionEntity.setOptionId(String.valueOf(resultCur.getInt(0)));
								mTempOptionEntity.setOptionText(resultCur.getString(2));
								// A correctOption text of "0" becomes an empty string; any other
								// value is kept, so a non-empty value marks the right answer.
								if(resultCur.getString(5).equalsIgnoreCase("0"))
								{
									mTempOptionEntity.setCorrectOption("");
								}
								else
								{
									mTempOptionEntity.setCorrectOption(resultCur.getString(5));
								}
								mTempOptionEntityList.add(mTempOptionEntity);
								if(k<3)
								{
									resultCur.moveToNext();
								}

							}
							// Shuffling changes the A to D order on each load, and because each id
							// travels with its text and correct flag, the right answer stays tied
							// to its option.
							Collections.shuffle(mTempOptionEntityList);
							
							quizOptionsEntity.setmQuizOptionsIdA(mTempOptionEntityList.get(0).getOptionId());
							quizOptionsEntity.setmOptionTextA(mTempOptionEntityList.get(0).getOptionText().replace("@@","'"));
							quizOptionsEntity.setmCorrectOptionA(mTempOptionEntityList.get(0).getCorrectOption());
							
							quizOptionsEntity.setmQuizOptionsIdB(mTempOptionEntityList.get(1).getOptionId());
							quizOptionsEntity.setmOptionTextB(mTempOptionEntityList.get(1).getOptionText().replace("@@","'"));
							quizOptionsEntity.setmCorrectOptionB(mTempOptionEntityList.get(1).getCorrectOption());
							
							quizOptionsEntity.setmQuizOptionsIdC(mTempOptionEntityList.get(2).getOptionId());
							quizOptionsEntity.setmOptionTextC(mTempOptionEntityList.get(2).getOptionText().replace("@@","'"));
							quizOptionsEntity.setmCorrectOptionC(mTempOptionEntityList.get(2).getCorrectOption());
							
							quizOptionsEntity.setmQuizOptionsIdD(mTempOptionEntityList.get(3).getOptionId());
							quizOptionsEntity.setmOptionTextD(mTempOptionEntityList.get(3).getOptionText().replace("@@","'"));
							quizOptionsEntity.setmCorrectOptionD(mTempOptionEntityList.get(3).getCorrectOption());
							
							
							// Ordinary sets are keyed by their running position, starting at 0.
							mOptionsEntity.put(countNo, quizOptionsEntity);
							countNo++;
						} while (resultCur.moveToNext());
					}
					resultCur.close();
				}
				mOptionsMap.put(mTempQueidsList.get(queIdNo), mOptionsEntity);
			}
			
			
			// Variable questions are read here from quizalgooptions instead of QuizOptions.
			for(int i=0;i<variQueId.size();i++)
			{
				int countNo = 0;
				mOptionsEntity = new HashMap<Integer, QuizOptionsEntity1>();
				String query = "Select * from quizalgooptions where QuestionId = "
						+ String.valueOf(variQueId.get(i)) + ";";
				Cursor resultCur = dbName.rawQuery(query, null);
				resultCur.moveToFirst();
				if (resultCur != null) {
					if (resultCur.isFirst()) {
						do {
							QuizOptionsEntity1 quizOptionsEntity = new QuizOptionsEntity1();
							ArrayList<TempOptionsEntity> mTempOptionEntityList = new ArrayList<TempOptionsEntity>();
							// Here the set id and the map key come from column 7, not from a
							// counter.
							quizOptionsEntity.setmSetId(resultCur.getInt(7));
							quizOptionsEntity.setmQuestionId(resultCur.getInt(1));
							
							for(int k=0;k<4;k++)
							{
								TempOptionsEntity mTempOptionEntity = new TempOptionsEntity();
								// Builds an option id from the row id, "000" and the column
								// position. Example: row 42, k 2 gives "420002", the same id
								// getCorrectAnsList produces for a correct Option3.
								mTempOptionEntity.setOptionId(String.valueOf(resultCur.getInt(0))+"000"+k);
								// Columns 2 to 5 hold the four option texts of one row.
								mTempOptionEntity.setOptionText(resultCur.getString(k+2));
								// Column 6 names the correct column as option1 to option4,
								// compared without case.
								if(resultCur.getString(6).equalsIgnoreCase("option"+(k+1)))
								{
									mTempOptionEntity.setCorrectOption("1");
								}
								else
								{
									mTempOptionEntity.setCorrectOption("");
								}
								mTempOptionEntityList.add(mTempOptionEntity);
							}
							Collections.shuffle(mTempOptionEntityList);
							
							quizOptionsEntity.setmQuizOptionsIdA(mTempOptionEntityList.get(0).getOptionId());
							quizOptionsEntity.setmOptionTextA(mTempOptionEntityList.get(0).getOptionText().replace("@@","'"));
							quizOptionsEntity.setmCorrectOptionA(mTempOptionEntityList.get(0).getCorrectOption());
							
							quizOptionsEntity.setmQuizOptionsIdB(mTempOptionEntityList.get(1).getOptionId());
							quizOptionsEntity.setmOptionTextB(mTempOptionEntityList.get(1).getOptionText().replace("@@","'"));
							quizOptionsEntity.setmCorrectOptionB(mTempOptionEntityList.get(1).getCorrectOption());
							
							quizOptionsEntity.setmQuizOptionsIdC(mTempOptionEntityList.get(2).getOptionId());
							quizOptionsEntity.setmOptionTextC(mTempOptionEntityList.get(2).getOptionText().replace("@@","'"));
							quizOptionsEntity.setmCorrectOptionC(mTempOptionEntityList.get(2).getCorrectOption());
							
							quizOptionsEntity.setmQuizOptionsIdD(mTempOptionEntityList.get(3).getOptionId());
							quizOptionsEntity.setmOptionTextD(mTempOptionEntityList.get(3).getOptionText().replace("@@","'"));
							quizOptionsEntity.setmCorrectOptionD(mTempOptionEntityList.get(3).getCorrectOption());
							
							
							mOptionsEntity.put(resultCur.getInt(7), quizOptionsEntity);
							countNo++;
						} while (resultCur.moveToNext());
					}
					resultCur.close();
				}
				mOptionsMap.put(variQueId.get(i), mOptionsEntity);
			}

			dbName.close();
		} catch (SQLException sqlError) {
			sqlError.printStackTrace();
		}
		return mOptionsMap;
	}

	/**
	 * For each question id, maps positions 0, 1, 2 and so on to its QuizVariables rows in cursor
	 * order. A question with no rows gets an empty map.
	 */
	public HashMap<Integer, HashMap<Integer, QuizVariables>> getQuizVariables(Context mContext, ArrayList<Integer> mVariQuizIds) {
		HashMap<Integer,HashMap<Integer, QuizVariables>> mVariHashmap = new HashMap<Integer, HashMap<Integer,QuizVariables>>();
		HashMap<Integer, QuizVariables> mVariEntityMap = new HashMap<Integer, QuizVariables>();
		try {
			dbName = mContext.openOrCreateDatabase(Constant.DATABASE_NAME, 0, null);
			for(int i=0;i<mVariQuizIds.size();i++)
			{
				int countNo = 0;
				mVariEntityMap = new HashMap<Integer, QuizVariables>();
				String query = "Select * from QuizVariables where questionId = "+String.valueOf(mVariQuizIds.get(i))+";";
				Cursor resultCur = dbName.rawQuery(query, null);
				resultCur.moveToFirst();
				if(resultCur != null)
				{
					if (resultCur.isFirst()) {
						do
						{
							QuizVariables quizVariables = new QuizVariables();
							quizVariables.setQuizVariableId(resultCur.getInt(0));
							quizVariables.setVariableName(resultCur.getString(2));
							quizVariables.setVariableValue(resultCur.getString(3));
							quizVariables.setSetId(resultCur.getInt(1));
							quizVariables.setQuestionId(resultCur.getInt(4));
							
							mVariEntityMap.put(countNo, quizVariables);
							countNo++;
						}while(resultCur.moveToNext());
					}
					resultCur.close();
				}
				mVariHashmap.put(mVariQuizIds.get(i), mVariEntityMap);
			}
			dbName.close();
		} catch (SQLException sqlError) {
			sqlError.printStackTrace();
		}
		return mVariHashmap;

	}
	

	/**
	 * Loads the saved answers of a quiz from QuizRef in cursor order. Creating the table first
	 * makes a fresh database return an empty list.
	 */
	public ArrayList<QuizRefEntity> getQuizData(Context mContext, int quizId) {
		ArrayList<QuizRefEntity> mQuizRefEntityList = new ArrayList<QuizRefEntity>();
		
		try {
			QuizRefEntity mQuizRefEntity = new QuizRefEntity();
			dbName = mContext.openOrCreateDatabase(Constant.DATABASE_NAME, 0, null);
			dbName.execSQL("CREATE TABLE IF NOT EXISTS QuizRef (quizRefId INTEGER PRIMARY KEY , quizId INTEGER ,  questionId INTEGER,  userresponse BOOLEAN , userOptionAns INTEGER , SetId INTEGER);");
			String query = "select * from QuizRef" + " where quizId = "
					+ quizId + ";";
			Cursor resultCur = dbName.rawQuery(query, null);
			if (resultCur.moveToFirst()) {
				do {
					mQuizRefEntity = new QuizRefEntity();
					mQuizRefEntity.setQuizRefId(resultCur.getInt(0));
					mQuizRefEntity.setQuizId(resultCur.getInt(1));
					mQuizRefEntity.setQuestionId(resultCur.getInt(2));
					// userresponse was stored as the text true or false, so only "true", in any
					// case, gives true.
					if(resultCur.getString(3).equalsIgnoreCase("true"))
					{
						mQuizRefEntity.setUserresponse(true);
					}
					else
					{
						mQuizRefEntity.setUserresponse(false);
					}
					mQuizRefEntity.setUserOptionAns(resultCur.getString(4));
					mQuizRefEntity.setSetId(resultCur.getInt(5));
					mQuizRefEntityList.add(mQuizRefEntity);
				} while (resultCur.moveToNext());
			}
			resultCur.close();
			dbName.close();
		} catch (SQLException sqlError) {
			sqlError.printStackTrace();
		}
		return mQuizRefEntityList;

	}

	/**
	 * Returns {resultId, questions displayed, elapsed time} of the first Incomplete attempt of the
	 * quiz. The time stays 0 when mTimerStatus is false.
	 */
	public int[] getCurrentPosition(Context mContext, int quizId, boolean mTimerStatus) {
		int[] currentPos = new int[3];
		try {
			dbName = mContext.openOrCreateDatabase(Constant.DATABASE_NAME, 0, null);
			String query = "Select resultId,noofquestionsdisplayed,elapsedTime from UserResults"
					+ " where quizId = " + quizId + " and status = 'Incomplete';";
			System.out.println("@@@"+query);
			Cursor resultCur = dbName.rawQuery(query, null);
			resultCur.moveToFirst();
			if ((resultCur != null)) {
				currentPos[0] = resultCur.getInt(0);
				currentPos[1] = resultCur.getInt(1);
				if(mTimerStatus)
				{
					currentPos[2] = resultCur.getInt(2);
				}

			}
			resultCur.close();
			dbName.close();
		} catch (SQLException sqlError) {
			sqlError.printStackTrace();
		}
		return currentPos;
	}

	/**
	 * Marks every Incomplete attempt of the quiz as Completed, without setting an end time. The
	 * elapsed time is written only when the timer is on.
	 */
	public void completeUserResult(Context mContext, int quizId, int time, boolean timerStatus) {
		try {
			dbName = mContext.openOrCreateDatabase(Constant.DATABASE_NAME, 0, null);
			ContentValues cv = new ContentValues();
			cv.put("status", "Completed");
			if(timerStatus)
			{
				cv.put("elapsedTime", time);
			}
			dbName.update("UserResults", cv, "quizId = " + quizId
					+ " and status = 'Incomplete'", null);
			dbName.close();
		} catch (SQLException sqlError) {
			sqlError.printStackTrace();
		}
	}
	
	/**
	 * Starts a new Incomplete attempt and returns its id. The id is the largest resultId over all
	 * quizzes plus one. Example: ids 1, 2 and 4 give 5.
	 */
	public int createUserResult(Context mContext, UserResultsEntity mUserResultEntity, int noOfQueDisplayed, int elapsedTime) {
		int resultId = 0;
		ArrayList<Integer> completedResultIds = new ArrayList<Integer>(); 
		try {
			dbName = mContext.openOrCreateDatabase(Constant.DATABASE_NAME, 0, null);
			dbName.execSQL("CREATE TABLE IF NOT EXISTS UserResults (resultId INTEGER PRIMARY KEY , quizId INTEGER ,  startTime TIMESTAMP,  endTime TIMESTAMP , status VARCHAR , noofquestionAnswered INTEGER , noofCorrectAnwsers INTEGER , delimitedUserAnswer VARCHAR , noofquestionsdisplayed INTEGER , elapsedTime TIME);");
			
			String query = "Select resultId,status from UserResults order by status;";
			Cursor resultCur = dbName.rawQuery(query, null);
			resultCur.moveToFirst();
			int idCount = 0;
			if ((resultCur != null) && (resultCur.getCount() > 0)) {
				do {
					idCount = idCount + 1;
					if(resultCur.getInt(0)>resultId)
					{
						resultId = resultCur.getInt(0);
					}
					if (resultCur.getString(1).equalsIgnoreCase("Completed")) {
						completedResultIds.add(resultCur.getInt(0));
					} 
					
				} while (resultCur.moveToNext());
			}
			resultCur.close();
			
			// Counts rows of every quiz. Once there are five or more, all Completed attempts are
			// removed before the insert, while Incomplete ones stay.
			if(idCount >= 5)
			{
				for(int i=0;i<completedResultIds.size();i++)
				{
					dbName.execSQL("Delete from UserResults where resultId = "
							+ String.valueOf(completedResultIds.get(i)) + ";");
				}
			}
			
			// The maximum was taken before the deletes, so the new id stays above every id used
			// before.
			resultId = resultId + 1;
			// The counts of answered and correct questions start at 0, and the start time and
			// delimited answer from the entity are spliced in as quoted text.
			query = "insert into UserResults  (resultId , quizId ,  startTime , status ,  noofquestionAnswered , noofCorrectAnwsers , delimitedUserAnswer , noofquestionsdisplayed , elapsedTime) values ("+resultId+","+mUserResultEntity.getQuizId()+",'"+mUserResultEntity.getStartTime()+"','Incomplete',0,0,'"+mUserResultEntity.getDelimitedUserAnswer()+"',"+noOfQueDisplayed+","+elapsedTime+");";
			dbName.execSQL(query);
			
			dbName.close();
		} catch (SQLException sqlError) {
			sqlError.printStackTrace();
		}
		return resultId;
	}

	/**
	 * Replaces the QuizRef rows of the quiz with the given answers, then writes the answer
	 * summary, counts and, when the timer is on, the time to the UserResults row resultId.
	 */
	public void insertQuizData(Context mContext,
			ArrayList<QuizRefEntity> mQuizRefEntity, int quizId, long time, int noOfQueDisplayed,int resultId, boolean timerStatus, int mCorrectAnsCount, int mNoOfQuestionAnswered) {
		int maxValue = 0;
		try {
			dbName = mContext.openOrCreateDatabase(Constant.DATABASE_NAME, 0, null);
			dbName.execSQL("CREATE TABLE IF NOT EXISTS QuizRef (quizRefId INTEGER PRIMARY KEY , quizId INTEGER ,  questionId INTEGER,  userresponse BOOLEAN , userOptionAns INTEGER , SetId INTEGER);");
			String query = "Delete from QuizRef" + " where quizId = "
					+ quizId + ";";
			// Old rows of this quiz are deleted before the maximum is taken, so their ids can be
			// given out again.
			dbName.execSQL(query);
			
			query = "select quizRefId from QuizRef;";
			Cursor resultCur = dbName.rawQuery(query, null);
			resultCur.moveToFirst();
			if (resultCur != null) {
				try
				{
				do {
						// On an empty table the count check skips the read, the loop runs once,
						// and maxValue ends at 1. Example: remaining ids 3 and 8 make the new rows
						// start at 9.
						if(resultCur.getCount() != 0)
						{
								if(resultCur.getInt(0)>=maxValue)
								{
									maxValue = resultCur.getInt(0);
								}
						}
				} while (resultCur.moveToNext());
				maxValue = maxValue + 1;
				}
				catch(Exception e)
				{
					
				}
			}
			else
			{
				maxValue = maxValue + 1;
			}

			resultCur.close();
			
			String delimitedAnswer = "";
			
			for(int i=0;i<mQuizRefEntity.size();i++)
			{
				String query1 = "INSERT INTO QuizRef(quizRefId, quizId,  questionId, userresponse , userOptionAns , SetId) Values ("
						+ maxValue
						+ ","
						+ quizId
						+ ","
						+ mQuizRefEntity.get(i).getQuestionId()
						+ ",'"
						+ mQuizRefEntity.get(i).getUserresponse()
						+ "',"
						+ mQuizRefEntity.get(i).getUserOptionAns()
						+ ","+mQuizRefEntity.get(i).getSetId()+");";
				dbName.execSQL(query1);
				// The summary lists each chosen option in order, each followed by a comma.
				// Example: answers 7 and 12 give "7,12,".
				delimitedAnswer = delimitedAnswer + mQuizRefEntity.get(i).getUserOptionAns() + ",";
				maxValue = maxValue + 1;
			}
			ContentValues cv1 = new ContentValues();
			cv1.put("delimitedUserAnswer", delimitedAnswer);
			cv1.put("noofquestionsdisplayed", noOfQueDisplayed);
			cv1.put("noofCorrectAnwsers", mCorrectAnsCount);
			cv1.put("noofquestionAnswered", mNoOfQuestionAnswered);
			if(timerStatus)
			{
				cv1.put("elapsedTime", time);
				
			}
			dbName.update("UserResults", cv1, "resultId = "+resultId, null);
			query = "select * from UserResults where resultId = "+resultId;
			resultCur = dbName.rawQuery(query, null);
			resultCur.moveToFirst();
			resultCur.close();

			dbName.close();
		} catch (SQLException sqlError) {
			sqlError.printStackTrace();
		}

	}

	/**
	 * Maps question id to set id from quizsetref for the quiz. If a question has several rows, the
	 * last one read wins.
	 */
	public HashMap<Integer, Integer> getSetIdsForExplanation(Context mContext, int quizId) {
		HashMap<Integer, Integer> mSetIdMap = new HashMap<Integer, Integer>();
		
		try
		{
			dbName = mContext.openOrCreateDatabase(Constant.DATABASE_NAME, 0, null);
			
			String query = "select QuestionId, SetId from quizsetref where QuizId = "+quizId+";";
			Cursor resultCur = dbName.rawQuery(query,null);
			resultCur.moveToFirst();
			if(resultCur != null)
			{
				// Checking the count keeps an empty result from reading a row that does not exist.
				if(resultCur.getCount() != 0)
				{
				do
				{
					mSetIdMap.put(resultCur.getInt(0), resultCur.getInt(1));
				}while(resultCur.moveToNext());
				}
			}
			resultCur.close();
			dbName.close();
		}
		catch(SQLException e)
		{
			e.printStackTrace();
		}
		
		return mSetIdMap;
	}

	/**
	 * Replaces the quizsetref rows of a quiz with one row per variable question, holding the set
	 * id taken from mSetIdMap for it. Played is always written as 1.
	 */
	public void setSetIdsForExplanation(Context mContext, HashMap<Integer, Integer> mSetIdMap, int mQuizId, ArrayList<Integer> mVariQueIds) {
		
		try
		{
			dbName = mContext.openOrCreateDatabase(Constant.DATABASE_NAME, 0, null);
			String query = "Delete from quizsetref where quizId = "+mQuizId+";";
			dbName.execSQL(query);
			
			query = "select SetRefId from quizsetref order by SetRefId;";
			Cursor resultCur = dbName.rawQuery(query,null);
			// The next SetRefId is the largest id left plus one, so it meets no other quiz's rows.
			int count = resultCur.moveToLast() ? resultCur.getInt(0) : 0;
			count = count+1;
			resultCur.close();
			for(int i=0;i<mVariQueIds.size();i++)
			{
				String query1 = "INSERT INTO quizsetref (SetRefId, QuizId,  QuestionId, SetId , Played) Values ("
						+ count
						+ ","
						+ mQuizId
						+ ",'"
						+ String.valueOf(mVariQueIds.get(i))
						+ "','"
						+ String.valueOf(mSetIdMap.get(mVariQueIds.get(i)))
						+ "','"
						+ "1"
						+ "');";
				dbName.execSQL(query1);
				count = count+1;
					
			}
			dbName.close();
		}
		catch(SQLException e)
		{
			e.printStackTrace();
		}
		
	}

	/**
	 * Ends a quiz: it sets the Quiz row's isActive to the text false and closes its Incomplete
	 * attempts with an end time, the counts and, when the timer is on, the total seconds.
	 */
	@SuppressLint("SimpleDateFormat")
	public void EndQuiz(Context mContext, int quizID, int mTotalSeconds, boolean timerStatus, int mCorrectAnsCount, int mNoOfQuestionAnswered) {
		
		
		try
		{
			dbName = mContext.openOrCreateDatabase(Constant.DATABASE_NAME, 0, null);
			dbName.execSQL("CREATE TABLE IF NOT EXISTS Quiz (quizId INTEGER PRIMARY KEY , chapterTypeId INTEGER ,  quizDesc VARCHAR,  isTimer BOOLEAN , isActive BOOLEAN);");
			ContentValues cv = new ContentValues();
			cv.put("isActive", "false");
			dbName.update("Quiz", cv, "quizId = " + quizID, null);

			Calendar c = Calendar.getInstance();
			// The end time uses the pattern yyyy/MMM/dd HH:mm:ss, so the month is a short name in
			// the device's default locale.
			SimpleDateFormat df = new SimpleDateFormat("yyyy/MMM/dd HH:mm:ss");
			String formattedDate = df.format(c.getTime());
			
			ContentValues cv1 = new ContentValues();
			cv1.put("status", "Completed");
			
			cv1.put("endTime", formattedDate);
			cv1.put("noofCorrectAnwsers", mCorrectAnsCount);
			cv1.put("noofquestionAnswered", mNoOfQuestionAnswered);
			if (timerStatus) {
				cv1.put("elapsedTime", mTotalSeconds);

			}
			dbName.update("UserResults", cv1, "quizId = " + quizID
					+ " and status = 'Incomplete'", null);
			
			dbName.close();
		}
		catch(SQLException e)
		{
			e.printStackTrace();
			
		}
		
		
	}

	/**
	 * For each chapter, lists every question with the user's answer and the correct answer looked
	 * up by question id. Either is null when its map lacks that id.
	 */
	public HashMap<Integer, ArrayList<ResultEntity>> getNoOfQueInChapter(Context mContext,
			ArrayList<Integer> mSelectedChapter_ArrayList, HashMap<Integer, String> mCorrectAnsList, HashMap<Integer, String> mUserAnsMap) {
		HashMap<Integer, ArrayList<ResultEntity>> mQueMap = new HashMap<Integer, ArrayList<ResultEntity>>();
		ArrayList<ResultEntity> chapterResults = new ArrayList<ResultEntity>();
		ResultEntity mresultEntity = new ResultEntity();
		
		try
		{
			dbName = mContext.openOrCreateDatabase(Constant.DATABASE_NAME, 0, null);
			
			for(int i=0;i<mSelectedChapter_ArrayList.size();i++)
			{
				chapterResults = new ArrayList<ResultEntity>();
				String query = "select questionId from quizquestions where chapterid = "+String.valueOf(mSelectedChapter_ArrayList.get(i))+";";
				Cursor resultCur = dbName.rawQuery(query, null);
				resultCur.moveToFirst();
				if (resultCur != null) {
					if (resultCur.isFirst()) {
						do {
							mresultEntity = new ResultEntity();
							mresultEntity.setQueId(resultCur.getInt(0));
							mresultEntity.setChapId(mSelectedChapter_ArrayList.get(i));
							mresultEntity.setUserOption(mUserAnsMap.get(resultCur.getInt(0)));
							mresultEntity.setCorrectAns(mCorrectAnsList.get(resultCur.getInt(0)));
							chapterResults.add(mresultEntity);
							} 
						while (resultCur.moveToNext());
					}
					resultCur.close();
				}
				mQueMap.put(mSelectedChapter_ArrayList.get(i), chapterResults);
			}
			dbName.close();
		}
		catch(SQLException sqlE)
		{
			
		}
		
		
		return mQueMap;
		
	}

	/**
	 * Maps question id to the id of its correct option. Fixed questions use the QuizOptions row
	 * marked correct, and variable questions use their chosen set's quizalgooptions row.
	 */
	public HashMap<Integer, String> getCorrectAnsList(Context mContext, ArrayList<Integer> quesList, HashMap<Integer, Integer> mSetIdMap) {
		String queList = quesList.toString();
		
		// Turns the list text into an SQL list. Example: "[5, 9]" becomes "(5, 9)".
		queList = queList.replace("[", "(").replace("]", ")");
		ArrayList<Integer> variQueIds = new ArrayList<Integer>();
		
		HashMap<Integer, String> correctAns = new HashMap<Integer, String>();
		
		try
		{
			dbName = mContext.openOrCreateDatabase(Constant.DATABASE_NAME, 0, null);
			
			String query = "Select quizOptionsId,questionID from QuizOptions where questionId IN "+queList+" and correctOption = 1 order by questionId;";
			
			Cursor resultCur = dbName.rawQuery(query, null);
			resultCur.moveToFirst();
			if (resultCur != null) {
				if (resultCur.isFirst()) {
					do {
						// If a question has more than one correct row, the last one read wins.
						correctAns.put(resultCur.getInt(1),String.valueOf(resultCur.getInt(0)));
					}while (resultCur.moveToNext());
				}
			}
			resultCur.close();
			
			// optionType 1 marks variable questions; their answers, added below, overwrite any
			// entry from QuizOptions.
			query = "select questionId from quizquestions where questionId IN "+queList+" and optionType = 1";
			resultCur = dbName.rawQuery(query, null);
			resultCur.moveToFirst();
			if (resultCur != null) {
				if (resultCur.isFirst()) {
					do {
						variQueIds.add(resultCur.getInt(0));
					}while (resultCur.moveToNext());
				}
			}
			resultCur.close();
			
			
			for(int i=0;i<variQueIds.size();i++)
			{
				// The cursor of the pass before is closed first, the last one after the loop.
				resultCur.close();
				// The set id comes from mSetIdMap, as read by getSetIdsForExplanation, so it
				// matches the set the user was shown.
				String query1 = "select QuizAlgoOptionId,CorrectOption from quizalgooptions where questionid = "+String.valueOf(variQueIds.get(i))+" and SetId = "+String.valueOf(mSetIdMap.get(variQueIds.get(i)));
				resultCur = dbName.rawQuery(query1, null);
				resultCur.moveToFirst();
				if (resultCur != null) {
					// Only the first row of that set is read. Its CorrectOption adds the column
					// suffix 0000 to 0003. Example: row 42 with Option2 gives "420001", as
					// getOptionsinMap builds it.
					if(resultCur.getString(1).equalsIgnoreCase("Option1"))
					{
						correctAns.put(variQueIds.get(i),String.valueOf(resultCur.getInt(0))+"0000");
					}
					else if(resultCur.getString(1).equalsIgnoreCase("Option2"))
					{
						correctAns.put(variQueIds.get(i),String.valueOf(resultCur.getInt(0))+"0001");
					}
					else if(resultCur.getString(1).equalsIgnoreCase("Option3"))
					{
						correctAns.put(variQueIds.get(i),String.valueOf(resultCur.getInt(0))+"0002");
					}
					else if(resultCur.getString(1).equalsIgnoreCase("Option4"))
					{
						correctAns.put(variQueIds.get(i),String.valueOf(resultCur.getInt(0))+"0003");
					}
				}
			}
			// The last cursor from the loop is closed here.
			resultCur.close();
			dbName.close();
		}
		catch(SQLException sqlE)
		{
			sqlE.printStackTrace();
		}
		
		return correctAns;
	}
}
