/*
 * Reads chapter lists and study-later flags from the app's SQLite database for a given book type.
 * Each method opens the database into the inherited dbName, runs one query or update, then closes
 * the cursor and the database. An SQLException (any Exception in getChapters) is printed, and the
 * method returns what it has gathered so far, often an empty list. The feature code selects which
 * table the flag methods touch, so UpdateStudyLaterFlags and disabledAllStudyFlags write what
 * getSavedChapter later reads.
 */
package com.org.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.org.consts.Constant;
import com.org.entity.ChapterNameEntity;
import com.org.entity.Chapters;

import java.util.ArrayList;

/*
 * This class has very common functions which is helpful for most of the activity
 */

public class CommFunDal extends DBFunction
{
	public CommFunDal(Context context) {
		super(context);
		
	}
	
	/************************** To get chapter No and Chapter Name ***********************/
	public ArrayList<ChapterNameEntity> getChapterName(Context context, int pBookType)
	{
		// Returns pairs of chapter number and name for the book type, ordered by chapter number
		// through the Chapters-ChapterRef join; an empty result gives an empty list.
		ArrayList<ChapterNameEntity> mChapterName_ArrayList = new ArrayList<ChapterNameEntity>();
		mChapterName_ArrayList.clear();
		try
		{
			dbName = context.openOrCreateDatabase(Constant.DATABASE_NAME, Context.MODE_PRIVATE, null);
			// @formatter:off
			String query = "select Chapters.chapterNo,Chapters.description FROM Chapters INNER JOIN ChapterRef ON ChapterRef.chapterTypeId =" + pBookType + " " + "AND chapters.chapterId=chapterRef.ChapterId order by ChapterNo";
			// @formatter:on
			Cursor cursor = dbName.rawQuery(query, null);
			cursor.moveToFirst();
			if (cursor != null && cursor.isFirst())
			{
				do
				{
					ChapterNameEntity mChapterNameEntity=new ChapterNameEntity();
					mChapterNameEntity.setChapterNo(cursor.getInt(0));
					mChapterNameEntity.setChapterName(cursor.getString(1));
					mChapterName_ArrayList.add(mChapterNameEntity);
				} while (cursor.moveToNext());
			}
			cursor.close();
			dbName.close();
		}
		catch (SQLException ex)
		{
			ex.printStackTrace();
		}
		return mChapterName_ArrayList;
	}

	/************************** To get chapter No and Chapter Name ***********************/

	/************************** Study Later (Update) Functions ***********************/
	public void UpdateStudyLaterFlags(Context context, int pStudyLaterFlag, int pId, int pFeature)
	{
		// Sets isUserFlagged to pStudyLaterFlag on the single row pId in the table chosen by
		// pFeature; for example, pFeature 5 with pId 12 updates QuizQuestions where questionId =
		// 12. A feature code without a branch opens and closes the database with no update.
		ContentValues cv = new ContentValues();
		cv.put("isUserFlagged", pStudyLaterFlag);

		try
		{
			dbName = context.openOrCreateDatabase(Constant.DATABASE_NAME, Context.MODE_PRIVATE, null);
			
			// The feature codes differ, so at most one of these three updates runs.
			if (pFeature == Constant.KEYTERM_FEATURE)
			{
				dbName.update("KeyTerm", cv, "keyTermId= " + pId, null);
			}
			
			if(pFeature == Constant.CHAPTERSUMMARY_FEATURE)
			{
				dbName.update("ChapterSummary", cv, "chapterSummaryId= " + pId, null);
			}
			
			if(pFeature == Constant.QUIZ_FEATURE)
			{
				dbName.update("QuizQuestions", cv, "questionId= " + pId, null);
			}
			dbName.close();
		}
		catch (SQLException ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Clears the study-later flag on every flagged row of the feature's table; the column is
	 * spelled isUSerFlagged here, which SQLite still matches because it compares column names
	 * without regard to case.
	 */
	public void disabledAllStudyFlags(Context context, int pFeature)
	{
		ContentValues cv = new ContentValues();
		cv.put("isUserFlagged", 0);
		try
		{
			dbName = context.openOrCreateDatabase(Constant.DATABASE_NAME, Context.MODE_PRIVATE, null);
			if (pFeature == Constant.KEYTERM_FEATURE)
			{
				dbName.update("KeyTerm", cv, "isUSerFlagged= 1", null);
			}
			if(pFeature == Constant.CHAPTERSUMMARY_FEATURE)
			{
				dbName.update("ChapterSummary", cv, "isUSerFlagged= 1", null);
			}
			if(pFeature == Constant.QUIZ_FEATURE)
			{
				dbName.update("QuizQuestions", cv, "isUSerFlagged= 1", null);
			}
			dbName.close();

		}
		catch(SQLException ex)
		{
			ex.printStackTrace();
		}
	}
	/**
	 * Returns each chapter number, once, that has at least one flagged row for the feature within
	 * the book type; there is no ORDER BY, so the order is whatever the database gives.
	 */
	public ArrayList<Integer> getSavedChapter(Context context, int pBooktype, int pFeature)
	{
		ArrayList<Integer> mSelectedChapter = new ArrayList<Integer>();
		try
		{
			String query = "";
			dbName = context.openOrCreateDatabase(Constant.DATABASE_NAME, Context.MODE_PRIVATE, null);
			if (pFeature == Constant.KEYTERM_FEATURE)
			{
				// Keyterms link to chapters through KeyTermRef, unlike summaries and quiz
				// questions, which carry chapterId themselves.
				query = "select DISTINCT Chapters.chapterNo from Keyterm,KeyTermRef,Chapters,ChapterRef where KeyTerm.KeyTermId=KeyTermRef.keyTermId and isuserFlagged=1 and KeyTermRef.chapterId=Chapters.chapterId and Chapters.chapterId=ChapterRef.chapterId and chapterTypeId=" + pBooktype + ";";
			}
			if(pFeature == Constant.CHAPTERSUMMARY_FEATURE)
			{
				query = "select DISTINCT Chapters.chapterNo from Chapters,ChapterSummary,ChapterRef where ChapterSummary.chapterId= Chapters.chapterId and ChapterSummary.isUserFlagged=1 and Chapters.chapterId=ChapterRef.chapterId and ChapterRef.chapterTypeId=" + pBooktype + ";";
			}
			if(pFeature == Constant.QUIZ_FEATURE)
			{
				query = "Select Distinct Chapters.chapterNo from QuizQuestions,ChapterRef,Chapters where QuizQuestions.chapterId = Chapters.chapterId and QuizQuestions.isUserFlagged = 1 and  Chapters.chapterId = ChapterRef.chapterId and ChapterRef.chapterTypeId =" + pBooktype + ";"; 
			}
			Cursor cursor = dbName.rawQuery(query, null);
			cursor.moveToFirst();
			if (cursor != null && cursor.isFirst())
			{
				do
				{
					mSelectedChapter.add(cursor.getInt(0));
				} 
				while (cursor.moveToNext());
			}

			cursor.close();
			dbName.close();
		}
		catch (SQLException ex)
		{
			ex.printStackTrace();
		}
		return mSelectedChapter;
	} // method ends

	/************************** Study Later (Update) Functions ***********************/

	public ArrayList<Chapters> getChapters(Context context, int type) {
		// Builds Chapters objects (id, description, number) for every chapter mapped to the type
		// in ChapterRef, reading the columns by name from SELECT *.
		ArrayList<Chapters> mChaptersList = new ArrayList<Chapters>();

		try {

			dbName = context.openOrCreateDatabase(Constant.DATABASE_NAME, Context.MODE_PRIVATE, null);

			// @formatter:off
			String query = "SELECT * FROM CHAPTERS AS C , CHAPTERREF AS CR WHERE CR.CHAPTERTYPEID = '"+type+"' AND C.CHAPTERID = CR.CHAPTERID;";
			// @formatter:on

			Cursor cursor = dbName.rawQuery(query, null);
			cursor.moveToFirst();
			// As in the other readers, isFirst() is false on an empty result, so the loop is skipped.
			if (cursor != null && cursor.isFirst()) {
				do {
					Chapters mChapters = new Chapters();
					mChapters.setmChapterId(cursor.getInt(cursor.getColumnIndex("chapterId")));
					mChapters.setmDescription(cursor.getString(cursor.getColumnIndex("description")));
					mChapters.setmChapterNo(cursor.getInt(cursor.getColumnIndex("chapterNo")));
					mChaptersList.add(mChapters);
				} while (cursor.moveToNext());

			}
			cursor.close();
			dbName.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mChaptersList;
	}
}
