/*
 * Loads graph content in three levels from the database: topics of a type, graphs of a topic, and
 * details of a graph. Each method opens dbName, runs one query, maps the rows to entity objects
 * and closes the cursor and the database. It returns an empty list when nothing matches or when an
 * SQLException is printed. Stored text uses "@#" for an apostrophe and escaped line breaks, which
 * the methods turn into display text.
 */
package com.org.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.org.consts.Constant;
import com.org.entity.GraphDetails;
import com.org.entity.Graphs;
import com.org.entity.Topics;

import java.util.ArrayList;

public class GraphDal extends DBFunction {

	public GraphDal(Context context) {
		super(context);
	}
// Method used to get topic list regarding to "TopicTypeId"
	public ArrayList<Topics> getTopics(Context context, int typeId) {
		// Rows come ordered by topicFree from high to low; each description has "@#" turned into
		// an apostrophe, so "firm@#s" becomes "firm's".
		ArrayList<Topics> lTopicsList = new ArrayList<Topics>();
		try {
			dbName = context.openOrCreateDatabase(Constant.DATABASE_NAME, Context.MODE_PRIVATE, null);
			String query = "SELECT topicId,topicDesc,topicFree FROM TOPIC WHERE TopicTypeId =" + typeId+" ORDER BY TOPICFREE DESC";
			Cursor cursor = dbName.rawQuery(query, null);
			cursor.moveToFirst();
			if (cursor != null && cursor.isFirst()) {
				do {
					Topics lTopics = new Topics();
					lTopics.setmDescription(cursor.getString(1).replace("@#", "'"));
					lTopics.setmTopicId(cursor.getInt(0));
					lTopics.setmTopicFree(cursor.getInt(2));
					lTopicsList.add(lTopics);
				} while (cursor.moveToNext());
			}
			cursor.close();
			dbName.close();
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		return lTopicsList;
	}

	// Method used to get Graph list regarding to TopicId
	public ArrayList<Graphs> getGraphList(Context context, int topicId) {
		// Graphs of one topic, each with its id and cleaned description, in the order the database
		// returns them.
		ArrayList<Graphs> lGraphList = new ArrayList<Graphs>();
		try {
			dbName = context.openOrCreateDatabase(Constant.DATABASE_NAME, Context.MODE_PRIVATE, null);

			String query = "SELECT graphId,graphDesc FROM GRAPH WHERE TopicId =" + topicId;
			Cursor cursor = dbName.rawQuery(query, null);
			cursor.moveToFirst();
			if (cursor != null && cursor.isFirst()) {
				do {
					Graphs lGraphs = new Graphs();
					// The literal "\r\n" is turned into a newline before backslashes are removed, as
					// in getGraphDetails.
					String temp = cursor.getString(1).replace("@#", "'").replace("\\r\\n", "\n").replace("\\", "");
					lGraphs.setmGraphDesc(temp);
					lGraphs.setmGraphId(cursor.getInt(0));
					lGraphList.add(lGraphs);
				} while (cursor.moveToNext());
			}
			cursor.close();
			dbName.close();
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		return lGraphList;
	}

	// Method used to get Graphs details regarding to GraphId
	public ArrayList<GraphDetails> getGraphDetails(Context context, int graphId) {
		// Each detail keeps graphDetailLocation as stored; only the description is cleaned.
		ArrayList<GraphDetails> lGraphDetailList = new ArrayList<GraphDetails>();
		try {
			dbName = context.openOrCreateDatabase(Constant.DATABASE_NAME, Context.MODE_PRIVATE, null);

			String query = "SELECT graphDetailDesc,graphDetailLocation FROM GRAPHDETAILS WHERE GRAPHID =" + graphId;
			Cursor cursor = dbName.rawQuery(query, null);
			cursor.moveToFirst();
			if (cursor != null && cursor.isFirst()) {
				do {
					GraphDetails lGraphDetails = new GraphDetails();
					// For example, a stored "shift\r\nleft" with literal backslashes becomes
					// "shift", a newline, then "left"; "@#" is replaced last here but first in
					// getGraphList, which gives the same text because the patterns share no
					// characters.
					String temp = cursor.getString(0).replace("\\r\\n", "\n").replace("\\", "").replace("@#", "'");					
					lGraphDetails.setmGraphDetailDesc(temp);					
					lGraphDetails.setmGraphDetailLocation(cursor.getString(1));
					lGraphDetailList.add(lGraphDetails);
				} while (cursor.moveToNext());
			}
			cursor.close();
			dbName.close();
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		return lGraphDetailList;
	}
}
