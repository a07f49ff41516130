package com.org.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.org.entity.ProblemStepsEntity;
import com.org.entity.ProblemsEntity;
import com.org.entity.Topics;

import java.util.ArrayList;

/**
 * Read-only access to math review topics, problems and problem steps. Each method opens and closes
 * the database itself.
 */
public class MathReviewDal extends DBFunction {

	public MathReviewDal(Context context) {

		super(context);
	}

	/**
	 * ********************************************************************************************************
	 * 
	 * Function Name : getTopics
	 * 
	 * Description : This function is used to get topics from TOPIC
	 * table based on the Topic Type and the TopicSub
	 * 
	 * Parameters : typeId - The type of the topic
	 * 				lTopicSub - The TOPICSUB value to match
	 * 
	 * 				
	 * 
	 * Return Type : ArrayList<Topics> - The list containing the list of topics
	 * 
	 *              *********************************************************
	 * *************************************
	 * */

	public ArrayList<Topics> getTopics(Context context, int typeId,
			String lTopicSub)

	{

		ArrayList<Topics> lTopicsList = new ArrayList<Topics>();

		try {

			dbName = context.openOrCreateDatabase("EconSchiller_Ver2.0",
					Context.MODE_PRIVATE, null);

			// Query to fetch the topics from the TOPIC table, with the TopicSub bound as an argument
			String query = "SELECT topicId,topicDesc,topicFree FROM TOPIC WHERE TopicTypeId =" + typeId + " AND TOPICSUB=?";


			// String.valueOf turns a null lTopicSub into the text "null", so binding never
			// receives null.
			Cursor cursor = dbName.rawQuery(query, new String[] { String.valueOf(lTopicSub) });

			cursor.moveToFirst();

			if (cursor != null) {

				if (cursor.isFirst()) {

					do {

						Topics lTopics = new Topics();

						lTopics.setmDescription(cursor.getString(1).replace("@#", "'"));

						lTopics.setmTopicId(cursor.getInt(0));
						
						lTopics.setmTopicFree(cursor.getInt(2));

						lTopicsList.add(lTopics);

					} while (cursor.moveToNext());

				}

			}

			cursor.close();

			dbName.close();

		} catch (SQLException ex) {

			ex.printStackTrace();

		}

		return lTopicsList;

	}

	/**
	 * ********************************************************************************************************
	 * 
	 * Function Name : getProblemList
	 * 
	 * Description : This function is used to get problem list from 
	 * 				 MATHREVIEW based on TopicId
	 * 
	 * Parameters : topicId - The Id of the selected topic
	 * 
	 * 				
	 * 
	 * Return Type : ArrayList<ProblemsEntity> - The list of problems
	 * 
	 * 
	 * *************************************************************
	 * *************************************
	 * */

	public ArrayList<ProblemsEntity> getProblemList(Context context,
			int topicId)

	{

		ArrayList<ProblemsEntity> lProblemList = new ArrayList<ProblemsEntity>();

		try {

			dbName = context.openOrCreateDatabase("EconSchiller_Ver2.0",
					Context.MODE_PRIVATE, null);

			// Query to fetch the problems
            String query = "SELECT * FROM MATHREVIEW WHERE TopicId =" + topicId;

			// select * makes the indexes used below depend on MATHREVIEW's column order. Column 0
			// is read as the id, 2 as the short description and 3 as the title.
			Cursor cursor = dbName.rawQuery(query, null);

			cursor.moveToFirst();

			if (cursor != null) {

				if (cursor.isFirst()) {

					do {

						ProblemsEntity lProblems = new ProblemsEntity();

						lProblems.setmProblemTitle(cursor.getString(3));

						lProblems.setmProblemShortDesc(cursor.getString(2));

						lProblems.setmProblemId(cursor.getInt(0));

						lProblemList.add(lProblems);

					} while (cursor.moveToNext());

				}

			}

			cursor.close();

			dbName.close();

		} catch (SQLException ex) {

			ex.printStackTrace();

		}

		return lProblemList;

	}

	/**
	 * ********************************************************************************************************
	 * 
	 * Function Name : getProblemSteps
	 * 
	 * Description : This function is used to get the problem steps from 
	 * 				 PROBLEMSTEPS based on the ProblemId
	 * 
	 * Parameters : problemId : The Id of the selected problem
	 *                    
	 * 
	 * 				
	 * 
	 * Return Type : ArrayList<ProblemStepsEntity> - The list of problem steps
	 * 
	 * 
	 * *************************************************************
	 * *************************************
	 * */

	public ArrayList<ProblemStepsEntity> getProblemSteps(Context context,
			int problemId)

	{

		ArrayList<ProblemStepsEntity> lProblemStepsList_al = new ArrayList<ProblemStepsEntity>();

		try {

			dbName = context.openOrCreateDatabase("EconSchiller_Ver2.0",
					Context.MODE_PRIVATE, null);

			// Query to fetch the problem steps
			String query = "SELECT problemStepDesc,problemStepLocation FROM PROBLEMSTEPS WHERE PROBLEMID =" + problemId;

			Cursor cursor = dbName.rawQuery(query, null);

			cursor.moveToFirst();

			if (cursor != null) {

				if (cursor.isFirst()) {

					do {

						ProblemStepsEntity lProblemSteps = new ProblemStepsEntity();

						lProblemSteps.setmProblemStepDesc(cursor.getString(0));

						lProblemSteps
								.setmProblemStepLocation(cursor.getString(1));

						lProblemStepsList_al.add(lProblemSteps);

					} while (cursor.moveToNext());

				}

			}

			cursor.close();

			dbName.close();

		} catch (SQLException ex) {

			ex.printStackTrace();

		}

		return lProblemStepsList_al;

	}

}
