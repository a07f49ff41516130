/*
 * Scores a finished quiz and shows the score for each chapter, with star images for the total and
 * for each chapter. fetchUserResult does all the work from onCreate: it loads the user's answers
 * for the quiz ID and compares them with the correct answers, then reads the selected chapters
 * from shared preferences, counts right answers and collects wrong question IDs per chapter.
 * ResultListAdapter builds one row per chapter from those maps. setRating picks the star image
 * and, based on a flag, writes it either to the total image or to the row the adapter built last.
 * Tapping a row that has wrong answers opens ViewResultExplanation with their IDs.
 */
package com.org.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarolix.Schiller.R;
import com.org.consts.Constant;
import com.org.db.QuizDal;
import com.org.entity.QuizRefEntity;
import com.org.entity.ResultEntity;
import com.org.helper.MenuActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

public class ViewResults extends MenuActivity {

	private int mBookType;
	private String mSelectedChapter;
	private StringTokenizer mTokens;
	private ArrayList<Integer> mSelectedChapter_ArrayList = new ArrayList<Integer>();
	private HashMap<Integer, String> mCorrectAnsList = new HashMap<Integer, String>();
	private QuizDal dbInstance;
	/**
	 * Flag passed to setRating: 1 targets mTotalResult_rb and 0 targets holder.rating.
	 */
	private int isTotalScore = 0;
	private int mQuizId,mElapsedTime;
	private HashMap<Integer,Integer> mSetIdMap = new HashMap<Integer, Integer>();
	/**
	 * Chapter ID to the result entries of that chapter's questions, each holding the correct
	 * answer and the user's option.
	 */
	private HashMap<Integer, ArrayList<ResultEntity>> mAnsMap = new HashMap<Integer, ArrayList<ResultEntity>>();
	/**
	 * Question ID to the option the user chose.
	 */
	private HashMap<Integer,String> mUserAnsMap = new HashMap<Integer, String>();
	private ImageView mTotalResult_rb;
	/**
	 * Chapter ID to the number of correctly answered questions in that chapter.
	 */
	private HashMap<Integer,Integer> mCorrectAnsCountMap = new HashMap<Integer, Integer>();
	/**
	 * Chapter ID to a comma-terminated list of wrongly answered question IDs, such as "12,15,".
	 */
	private HashMap<Integer,String> wrongQueIdsMap  = new HashMap<Integer, String>();
	/**
	 * Holder of the row built last by getView; setRating reads it when the flag is 0.
	 */
	private ResultListAdapter.Holder holder;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.viewresults);
		fetchUserResult();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent i = new Intent(ViewResults.this,SelectQuizType.class);
		startActivity(i);
		finish();		
	}
	private void fetchUserResult() 
	{
		dbInstance = new QuizDal(ViewResults.this);
		mQuizId = getIntent().getIntExtra("QUIZ_ID", 1);
		mElapsedTime = getIntent().getIntExtra("Elapsed Time", 0);
		ArrayList<QuizRefEntity> mQuizRefEntityList = new ArrayList<QuizRefEntity>();
		mQuizRefEntityList = dbInstance.getQuizData(getApplicationContext(), mQuizId);
		ArrayList<Integer> queList = new ArrayList<Integer>();
		// Builds three views of the same quiz rows keyed by question ID; for a repeated ID the
		// later row overwrites the earlier one in both maps.
		for(int i=0;i<mQuizRefEntityList.size();i++)
		{	
			queList.add(mQuizRefEntityList.get(i).getQuestionId());
			mUserAnsMap.put(mQuizRefEntityList.get(i).getQuestionId(),mQuizRefEntityList.get(i).getUserOptionAns());
			mSetIdMap.put(mQuizRefEntityList.get(i).getQuestionId(), mQuizRefEntityList.get(i).getSetId());
		}
		
		mCorrectAnsList = dbInstance.getCorrectAnsList(getApplication(), queList, mSetIdMap);
		int count = 0;
		for(int i=0;i<mQuizRefEntityList.size();i++)
		{
			// Answers are compared case-insensitively; 7 matches out of 10 rows gives "7/10" and,
			// at 70%, two stars.
			if(mQuizRefEntityList.get(i).getUserOptionAns().equalsIgnoreCase(mCorrectAnsList.get(mQuizRefEntityList.get(i).getQuestionId())))
				count++;
		}
		((TextView) findViewById(R.id.totalScore_tv)).setText(count
				+ "/" + mQuizRefEntityList.size());
		mTotalResult_rb = ((ImageView) findViewById(R.id.totalresult_rb));
		isTotalScore = 1;
		// isTotalScore 1 sends the rating to the total-score image and not to a list row.
		setRating(count, mQuizRefEntityList.size(), isTotalScore);

		fetchData();
		// Strips the list brackets, so "[3, 5]" becomes "3, 5", which the tokenizer splits on
		// commas into 3 and 5 after trimming.
		mSelectedChapter = mSelectedChapter.replace("[", "");
		mSelectedChapter = mSelectedChapter.replace("]", "");
		mSelectedChapter.trim();
		mTokens = new StringTokenizer(mSelectedChapter, ",");
		while (mTokens.hasMoreTokens())
			mSelectedChapter_ArrayList.add(Integer.parseInt(((String) mTokens
					.nextElement()).trim()));

		mAnsMap = dbInstance.getNoOfQueInChapter(getApplication(), mSelectedChapter_ArrayList, mCorrectAnsList, mUserAnsMap);
		for (int i = 0; i < mSelectedChapter_ArrayList.size(); i++) 
		{
			int ansCount = 0;
			String queIdWrong = "";
			// Counts a right answer when the correct answer and the user's option match
			// case-insensitively; otherwise it appends the question ID to the wrong list.
			for (int j = 0; j < mAnsMap.get(mSelectedChapter_ArrayList.get(i)).size(); j++) 
			{
				if (mAnsMap.get(mSelectedChapter_ArrayList.get(i)).get(j)
						.getCorrectAns()
						.equalsIgnoreCase(
								mAnsMap.get(mSelectedChapter_ArrayList.get(i))
										.get(j).getUserOption()))
					ansCount++;
				else
				{
					queIdWrong = queIdWrong+mAnsMap.get(mSelectedChapter_ArrayList.get(i)).get(j).getQueId()+",";
				}
			}
			// Written after the inner loop, so a chapter with no questions gets "" and 0 too.
			wrongQueIdsMap.put(mSelectedChapter_ArrayList.get(i), queIdWrong);
			mCorrectAnsCountMap.put(mSelectedChapter_ArrayList.get(i),ansCount);
		}
		ListView mResultListView = (ListView) findViewById(R.id.resultlist_lv);
		ResultListAdapter mAdapter = new ResultListAdapter(getApplicationContext(), R.layout.viewresultrow,mSelectedChapter_ArrayList);
		mResultListView.setAdapter(mAdapter);
		mResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) 
			{
				// A chapter with no wrong or unanswered question has nothing to explain.
				if (wrongQueIdsMap.get(mSelectedChapter_ArrayList.get(position)).length() == 0)
					return;
				Intent mIntent = new Intent(ViewResults.this,ViewResultExplanation.class);
				// The maps go out as their toString text, and the wrong IDs as the
				// comma-terminated string.
				mIntent.putExtra("UserAnsMap", mUserAnsMap.toString());
				mIntent.putExtra("QuestionIds", wrongQueIdsMap.get(mSelectedChapter_ArrayList.get(position)).toString());
				mIntent.putExtra("SetIds",mSetIdMap.toString());
				mIntent.putExtra("QUIZ_ID", mQuizId);
				startActivity(mIntent);					
			}
		});
		TextView mElapsedTime_tv = (TextView)findViewById(R.id.totalElapsedTime_tv);
		
		// Integer division by 60 rounds down: 59 gives "Less than a minute", 60 to 119 give "1
		// minute", and 125 gives "2 minutes".
		if(mElapsedTime/60 <  1)
			mElapsedTime_tv.setText("Less than a minute");
		else if(mElapsedTime/60 == 1)
			mElapsedTime_tv.setText("1 minute");
		else
			mElapsedTime_tv.setText(mElapsedTime/60+" minutes");
	
	}


	private void fetchData() {

		mBookType = getSharedPref();
		Intent mIntent = getIntent();
		if (mBookType == Constant.MICRO && mIntent.getIntExtra("QUIZ_TYPE", Constant.PRACTICE) == Constant.TIMED) {
			SharedPreferences pref = getSharedPreferences(
					"SELECTED_CHAPTERS_IN_APP_FOR_TIMED_QUIZ", 0);
			mSelectedChapter = pref.getString("SELECTED_CHAPTERS_MICRO", "");
		}
		if (mBookType == Constant.MACRO && mIntent.getIntExtra("QUIZ_TYPE", Constant.PRACTICE) == Constant.TIMED) {
			SharedPreferences pref = getSharedPreferences(
					"SELECTED_CHAPTERS_IN_APP_FOR_TIMED_QUIZ", 0);
			mSelectedChapter = pref.getString("SELECTED_CHAPTERS_MACRO", "");
		}
	}

	private int getSharedPref() {
		// getting value of book type from shared prefs
		SharedPreferences mSharedPref = getSharedPreferences(
				"CURRENT_TYPE_FOR_APP", 0);
		return mSharedPref.getInt("CURRENT_TYPE", 1);

	}


	public class ResultListAdapter extends ArrayAdapter<Integer> 
	{
		private LayoutInflater mInflater;
		List<Integer> myList;

		/**
		 * Keeps the chapter ID list as its items; row text and counts come from the outer
		 * activity's maps.
		 */
		public ResultListAdapter(Context context, int textViewResourceId,ArrayList<Integer> mSelectedChapter_ArrayList) 
		{
			super(context, textViewResourceId, mSelectedChapter_ArrayList);
			mInflater = LayoutInflater.from(context);
			myList = mSelectedChapter_ArrayList;
		}

		public View getView(final int position, View convertView,ViewGroup parent) 
		{
			// Inflates a new row on every call and stores its views in the shared holder field, so
			// setRating below writes to this row.
			View view = mInflater.inflate(R.layout.viewresultrow, null);
			holder = new Holder();
			holder.chapNo = (TextView) view.findViewById(R.id.chapno_tv);
			holder.rating = (ImageView) view.findViewById(R.id.chapterresult_rb);
			// For the MICRO book the shown number is counted from MICRO_CHAPTER_STARTING, so a
			// chapter ID equal to that constant reads "Chapter 1"; other books show the ID itself.
			if (getSharedPref() == Constant.MICRO) {
				holder.chapNo.setText("Chapter "
						+ (mSelectedChapter_ArrayList
								.get(position) - Constant.MICRO_CHAPTER_STARTING + 1));
			} else {
				holder.chapNo.setText(("Chapter "
						+ mSelectedChapter_ArrayList
								.get(position)));
			}
			holder.status = (TextView) view.findViewById(R.id.status_tv);
			holder.status.setText(mCorrectAnsCountMap
							.get(mSelectedChapter_ArrayList.get(position))
					+ "/"
					+ mAnsMap.get(
							mSelectedChapter_ArrayList.get(position)).size());
			// isTotalScore 0 makes setRating write to this row's rating image.
			isTotalScore = 0;
			setRating(
					mCorrectAnsCountMap.get(mSelectedChapter_ArrayList
							.get(position)),
					mAnsMap.get(mSelectedChapter_ArrayList.get(position))
							.size(), isTotalScore);
			return view;
		}

		class Holder {
			TextView chapNo;
			ImageView rating;
			TextView status;
		}

	}
	/**
	 * Turns a score into a percentage and maps it to a star image: 100 gives three stars, 60 to
	 * 99.99 two, 20 to 59.99 one, anything else none. For example, 3 of 5 is 60% and gets two
	 * stars; 0 of 0 gives NaN, every comparison fails, and no_star is used.
	 */
	public void setRating(double correctAns, double totalQues,
			int pIsTotalScore) {
		double percentage = (correctAns / totalQues) * 100;
		if (percentage == 100) {
			if (pIsTotalScore == 0) {
				holder.rating.setBackgroundResource(R.drawable.three_star);
			} else {
				mTotalResult_rb.setBackgroundResource(R.drawable.three_star);
			}

		} else if (percentage >= 60 && percentage <= 99.99) {
			if (pIsTotalScore == 0) 
			{
				holder.rating.setBackgroundResource(R.drawable.two_star);
			} else {
				mTotalResult_rb.setBackgroundResource(R.drawable.two_star);
			}

		} else if (percentage >= 20 && percentage <= 59.99) 
		{
			if (pIsTotalScore == 0) {
				holder.rating.setBackgroundResource(R.drawable.one_star);
			} else {
				mTotalResult_rb.setBackgroundResource(R.drawable.one_star);
			}
		} else 
		{
			if (pIsTotalScore == 0) {
				holder.rating.setBackgroundResource(R.drawable.no_star);
			} else {
				mTotalResult_rb.setBackgroundResource(R.drawable.no_star);
			}
		}
	}
}
