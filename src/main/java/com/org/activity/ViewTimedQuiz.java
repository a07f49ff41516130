/*
 * Runs a timed multiple-choice quiz screen: a background task loads the questions, their option
 * sets and variable values through QuizDal, creates a user-result row, and then either restores a
 * paused attempt or draws a random option set for each variable question and saves it. The UI
 * thread then builds one question at a time into quizlayout_ll and moves between questions with
 * the arrow buttons or horizontal swipes. Each tapped option's id is recorded in isUserAnswered. A
 * Timer AsyncTask adds one to the shared time field each second that playQuizFlag is set, and it
 * loops until endQuizFlag is cleared. Pausing and submitting go through pauseQuiz, which writes
 * answers, set ids, time and position back to the database; submitting then opens ViewResults.
 */
package com.org.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brarolix.Schiller.R;
import com.org.consts.Constant;
import com.org.db.QuizDal;
import com.org.entity.QuizOptionsEntity1;
import com.org.entity.QuizQuestionsEntity;
import com.org.entity.QuizRefEntity;
import com.org.entity.QuizVariables;
import com.org.entity.UserResultsEntity;
import com.org.helper.LoadingBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

public class ViewTimedQuiz extends Activity {
    /**
     * Menu item ids; onCreateOptionsMenu adds only APP_MENU.
     */
    private static final int END_QUIZ = 2;
	private static final int APP_MENU = 1;
    
    private TextView mOptionA_TV, mOptionB_TV, mOptionC_TV,
	mOptionD_TV, pause_tv;
	private LinearLayout mOptionA,
	mOptionB, mOptionC, mOptionD;

    private TextView mSelectOptionA;
	private TextView mSelectOptionB;
	private TextView mSelectOptionC;
	private TextView mSelectOptionD;
	private LinearLayout optionA_ll, optionB_ll, optionC_ll, optionD_ll;
	
	private int mQuizId;

	private LinearLayout mQuizLayoutOuter, mQuestionLayout, mQuizInner;
	private ImageView mQuestion_IMG;
	private ScrollView mScrollView;
	private WebView mQuestion_WebView;
	
	private LoadingBar loadingBar;
	/**
	 * Indexed by position in mQuizArrayList and sized in fetchQuiz; an entry turns true once an
	 * option is tapped for that question or is restored as answered from a saved attempt.
	 */
	private boolean[] mAnswered;
	private int mTotalSize;
	private String SelectedChapter = "";

	/**
	 * List order defines question positions; mQueIds, mAnswered and the saved reference rows all
	 * follow this same order.
	 */
	private ArrayList<QuizQuestionsEntity> mQuizArrayList = new ArrayList<QuizQuestionsEntity>();
	
    /**
     * Zero-based; the page label shows it plus one.
     */
    private int mCurrentPosition = 0;
	private float mDownX = 0, mUpX = 0;
	
	/**
	 * Maps question id to the option id the user picked, or "0" while unanswered, so the answered
	 * count is the map size minus the number of "0" values.
	 */
	private HashMap<Integer, String> isUserAnswered = new HashMap<Integer, String>();
	/**
	 * For a fixed question this holds the single correct option id; for a variable question it
	 * holds the correct ids of every option set, comma-separated in set order.
	 */
	private HashMap<Integer,String> mCorrectAnsMap = new HashMap<Integer, String>();
	/**
	 * mResultId comes from createUserResult and is passed to every save and to ViewResults.
	 */
	private int mResultId = 0, mCorrectAnsCount = 0;
	private int mBookType;
	
	/**
	 * These two flags are volatile because the UI thread writes them while the Timer's background
	 * loop reads them; endQuizFlag keeps the loop alive, and playQuizFlag gates counting,
	 * answering and moving between questions.
	 */
	private volatile boolean endQuizFlag = true;
    private volatile boolean playQuizFlag = true;
	/**
	 * pauseState is true when an answer or move has happened since the last save; backPress
	 * decides whether backPress() actually leaves the screen.
	 */
	private boolean backPress = true;
	private boolean pauseState = false, onConfigChangeFlag = false;
	/**
	 * time is the elapsed seconds shared with the Timer and the save tasks; id is the first
	 * unanswered position found by the submit button, or -1.
	 */
	private volatile int time = 0, id = -1;

	/**
	 * Maps every loaded option id, across all questions and sets, to its letter A to D so a stored
	 * answer can be turned back into a highlighted row.
	 */
	private HashMap<String, String> mOptionsMap = new HashMap<String, String>();
	private ArrayList<Integer> mQueIds = new ArrayList<Integer>();
	/**
	 * mSetIdMap maps question id to the option set shown (0 for fixed questions); mSetCount maps
	 * only variable question ids to their highest set index.
	 */
	private HashMap<Integer, Integer> mSetIdMap = new HashMap<Integer, Integer>();
	private HashMap<Integer, Integer> mSetCount = new HashMap<Integer, Integer>();
	private ArrayList<Integer> mVariQuizIds = new ArrayList<Integer>();
	
	/**
	 * Outer key is question id, inner key the set index from 0; in mQuizVariables the inner index
	 * is set index times variables per set plus the variable's number.
	 */
	private HashMap<Integer,HashMap<Integer,QuizOptionsEntity1>> mQueOptionsMap = new HashMap<Integer,HashMap<Integer,QuizOptionsEntity1>>();
	private HashMap<Integer,HashMap<Integer,QuizVariables>> mQuizVariables = new HashMap<Integer,HashMap<Integer,QuizVariables>>();
	
	/**
	 * Passed to loadDataWithBaseURL for the question WebView.
	 */
	private final String mimeType = "text/html";
	private final String encoding = "utf-8";
	/**
	 * Cleared by a press on the question WebView and restored on release; touchFun only treats a
	 * release as a swipe while it is true.
	 */
	private boolean motionUpEvent = true;
	private QuizDal dbInstance;
	
	/**
	 * Message 0, sent from FetchQuizDataTask.onPostExecute, closes the first loading bar on the UI
	 * thread.
	 */
	private Handler mHandler = new Handler(){

		@Override                               
		public void handleMessage(Message msg) {
		    super.handleMessage(msg);
		    switch(msg.what) {
		    case 0:
		    	loadingBar.dismissLoading();
		        break;
		    }
		}
		
	};

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.viewquiz);

	    dbInstance = new QuizDal(this);
	    
		((TextView)findViewById(R.id.timedquizsub_btn)).setText("Submit ");
		
		
		loadingBar = new LoadingBar(this, "Fetching Quiz Data...");
		loadingBar.showLoading();
		// All quiz data is loaded off the UI thread; views that need it, such as pause_tv, stay
		// unset until this task's onProgressUpdate runs.
		new FetchQuizDataTask().execute();
		
	}

	/**
	 * Shown when a paused attempt is reopened; the quiz stays paused (playQuizFlag false) until
	 * Yes is pressed.
	 */
	private void resumeQuizDialog() {
		
		final Dialog mContinueDialog = new Dialog(ViewTimedQuiz.this);
		mContinueDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContinueDialog.setContentView(R.layout.dialog);
		mContinueDialog.setCancelable(false);
		
		((TextView) mContinueDialog.findViewById(R.id.dialogmsg_tv))
				.setText("Resume Timed Quiz? Press Yes to resume, No to return to previous menu.");
		((LinearLayout) mContinueDialog.findViewById(R.id.dialogbtn_ll))
				.setBackgroundColor(Color.GRAY);
		((Button) mContinueDialog.findViewById(R.id.dialogok_btn)).setText("Yes");
		((Button) mContinueDialog.findViewById(R.id.dialogok_btn))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						playQuiz();
						((TextView)findViewById(R.id.summaryheading_tv)).setText("Timed Quiz");
						mContinueDialog.dismiss();	
					}

				});
		((Button) mContinueDialog.findViewById(R.id.dialogcancel_btn)).setText("No");
		((Button) mContinueDialog.findViewById(R.id.dialogcancel_btn))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A resumed quiz starts paused, so no answer or move can have set
						// pauseState, and onBackPressed goes straight to the chapter list.
						onBackPressed();
						mContinueDialog.dismiss();	
						
					}

				});
		mContinueDialog.show();

		
	}
	
	/**
	 * Must run after mQueOptionsMap is filled, which is why fetchQuiz calls it last.
	 */
	private void calculateNoOfSets() {
		
		for (int j = 0; j < mQuizArrayList.size(); j++) {
			
			if(mQuizArrayList.get(j).getmOptionType().equalsIgnoreCase("variable")){
				// The set count is the option-set count minus one, the highest set index. Random
				// draws add 1 back to it, so every set can be drawn.
				mSetCount .put(mQuizArrayList.get(j).getmQuestionId(), mQueOptionsMap.get(mQuizArrayList.get(j).getmQuestionId()).size()-1);	
			
			}
			
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This only re-arms the flag; a Timer is started solely by FetchQuizDataTask, so a loop
		// that has already ended is not restarted here.
		endQuizFlag = true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen stops the clock but saves nothing.
		playQuizFlag = false;
		// pause_tv is set once the quiz data has loaded.
		if (pause_tv != null) {
			pause_tv.setText("Play");
			pause_tv.setTextColor(Color.GREEN);
		}
	}
	
	/**
	 * Clearing endQuizFlag ends the Timer loop, which would otherwise outlive the screen.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		endQuizFlag = false;
	}
	
	@Override
	public void onBackPressed() {
		// Counting stops first; with unsaved changes the user is asked before leaving, otherwise
		// the Timer loop is ended and the chapter list opens.
		playQuizFlag = false;
		if (pauseState) {
			continueDialog();
		} else {
			endQuizFlag= false;
			Intent intent = new Intent(this, SelectChaptersForTimedQuiz.class);
			startActivity(intent);
			finish();
		}
	}	      
	
	/**
	 * Yes ends the Timer and leaves through backPress(); No turns counting back on and sets
	 * backPress false so backPress() stays on this screen.
	 */
	private void continueDialog() {
		final Dialog mContinueDialog = new Dialog(ViewTimedQuiz.this);
		mContinueDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContinueDialog.setContentView(R.layout.dialog);
		mContinueDialog.setCancelable(false);
		((TextView) mContinueDialog.findViewById(R.id.dialogmsg_tv))
				.setText("Are you sure you want to quit without pausing?");
		((LinearLayout) mContinueDialog.findViewById(R.id.dialogbtn_ll))
				.setBackgroundColor(Color.GRAY);

		((Button) mContinueDialog.findViewById(R.id.dialogok_btn))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						endQuizFlag = false;
						backPress = true;
						backPress();
						mContinueDialog.dismiss();
					}

				});

		((Button) mContinueDialog.findViewById(R.id.dialogcancel_btn))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						playQuizFlag = true;
						backPress = false;
						backPress();
						mContinueDialog.dismiss();
					}

				});
		mContinueDialog.show();

	}
	
	/**
	 * Leaves for the chapter list only when backPress is true, so callers set the flag just before
	 * calling it.
	 */
	private void backPress() {
		if (backPress) {
			Intent intent = new Intent(ViewTimedQuiz.this, SelectChaptersForTimedQuiz.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Runs on FetchQuizDataTask's background thread and fills every question-level map; each
	 * question starts with the answer "0".
	 */
	private void fetchQuiz() {
		SelectedChapter = getIntent().getStringExtra("KeyTermArrayList");
		mBookType = getSharedPref();
		mQuizArrayList = dbInstance.getQuiz(this, SelectedChapter,mBookType,false,false,0);
				
		for(int i=0;i<mQuizArrayList.size();i++){
			
			mQueIds.add(mQuizArrayList.get(i).getmQuestionId());
			if(mQuizArrayList.get(i).getmOptionType().equalsIgnoreCase("variable")){
				mVariQuizIds.add(mQuizArrayList.get(i).getmQuestionId());
			}
			
			isUserAnswered.put(mQuizArrayList.get(i).getmQuestionId(), "0");
		}
		
		// Variable question ids are passed separately, so those questions get all their option
		// sets while fixed ones are read at set 0.
		mQueOptionsMap = dbInstance.getOptionsinMap(getApplicationContext(), mQueIds, mVariQuizIds);
		mQuizVariables = dbInstance.getQuizVariables(getApplicationContext(), mVariQuizIds);
		String mTempOpt = "";
		
		// The loop reads mQuizArrayList and mQueIds by the same index, so it relies on one options
		// entry per question.
		for(int i=0;i<mQueOptionsMap.size();i++){
			if(mQuizArrayList.get(i).getmOptionType().equalsIgnoreCase("variable")){
				
				// Example: a variable question whose sets 0, 1 and 2 have correct ids 11, 25 and
				// 37 ends with "11,25,37,".
				mTempOpt = "";
				
				for(int j=0;j<mQueOptionsMap.get(mQueIds.get(i)).size();j++){
					
					if(mQueOptionsMap.get(mQueIds.get(i)).get(j).getmCorrectOptionA().equalsIgnoreCase("1")){
						mTempOpt+=mQueOptionsMap.get(mQueIds.get(i)).get(j).getmQuizOptionsIdA()+",";
					}if(mQueOptionsMap.get(mQueIds.get(i)).get(j).getmCorrectOptionB().equalsIgnoreCase("1")){
						mTempOpt+=mQueOptionsMap.get(mQueIds.get(i)).get(j).getmQuizOptionsIdB()+",";
					}if(mQueOptionsMap.get(mQueIds.get(i)).get(j).getmCorrectOptionC().equalsIgnoreCase("1")){
						mTempOpt+=mQueOptionsMap.get(mQueIds.get(i)).get(j).getmQuizOptionsIdC()+",";
					}if(mQueOptionsMap.get(mQueIds.get(i)).get(j).getmCorrectOptionD().equalsIgnoreCase("1")){
						mTempOpt+=mQueOptionsMap.get(mQueIds.get(i)).get(j).getmQuizOptionsIdD()+",";
					}
					
					// Every set's ids map to their letters, so an answer from any set can be
					// highlighted.
					mOptionsMap.put(mQueOptionsMap.get(mQueIds.get(i)).get(j).getmQuizOptionsIdA(), "A");
					mOptionsMap.put(mQueOptionsMap.get(mQueIds.get(i)).get(j).getmQuizOptionsIdB(), "B");
					mOptionsMap.put(mQueOptionsMap.get(mQueIds.get(i)).get(j).getmQuizOptionsIdC(), "C");
					mOptionsMap.put(mQueOptionsMap.get(mQueIds.get(i)).get(j).getmQuizOptionsIdD(), "D");
				}
				
				mCorrectAnsMap.put(mQueIds.get(i), mTempOpt);
			}else{
				
				// Only set 0 is read for a fixed question; if several letters are flagged correct,
				// the last one in A to D order is the one kept.
				if (mQueOptionsMap.get(mQueIds.get(i)).get(0).getmCorrectOptionA().equalsIgnoreCase("1")) {
					mCorrectAnsMap.put(mQueIds.get(i),""+ mQueOptionsMap.get(mQueIds.get(i)).get(0).getmQuizOptionsIdA());
				}
				if (mQueOptionsMap.get(mQueIds.get(i)).get(0).getmCorrectOptionB().equalsIgnoreCase("1")) {
					mCorrectAnsMap.put(mQueIds.get(i),""+mQueOptionsMap.get(mQueIds.get(i)).get(0).getmQuizOptionsIdB());
				}
				if (mQueOptionsMap.get(mQueIds.get(i)).get(0).getmCorrectOptionC().equalsIgnoreCase("1")) {
					
					mCorrectAnsMap.put(mQueIds.get(i),""+ mQueOptionsMap.get(mQueIds.get(i)).get(0).getmQuizOptionsIdC());
				}
				if (mQueOptionsMap.get(mQueIds.get(i)).get(0).getmCorrectOptionD().equalsIgnoreCase("1")) {
					
					mCorrectAnsMap.put(mQueIds.get(i),""+ mQueOptionsMap.get(mQueIds.get(i)).get(0).getmQuizOptionsIdD());
				}	
				
				mOptionsMap.put(mQueOptionsMap.get(mQueIds.get(i)).get(0).getmQuizOptionsIdA(), "A");
				mOptionsMap.put(mQueOptionsMap.get(mQueIds.get(i)).get(0).getmQuizOptionsIdB(), "B");
				mOptionsMap.put(mQueOptionsMap.get(mQueIds.get(i)).get(0).getmQuizOptionsIdC(), "C");
				mOptionsMap.put(mQueOptionsMap.get(mQueIds.get(i)).get(0).getmQuizOptionsIdD(), "D");
			
			}
		}
		
		mTotalSize = mQuizArrayList.size();
		
		// One slot per question, all false until answers are tapped or restored.
		mAnswered = new boolean[mTotalSize];

		calculateNoOfSets();
		
		
	}
	
	/**
	 * Called only when resuming; the saved rows are read by index, so they must come back in the
	 * same order as mQuizArrayList.
	 */
	private void fetchSavedQuizParams() {
		
		ArrayList<QuizRefEntity> mQuizRefEntityList = new ArrayList<QuizRefEntity>();
		mQuizRefEntityList = dbInstance.getQuizData(this, mQuizId);
		
		isUserAnswered = new HashMap<Integer, String>();
		Random rand = new Random(); 
		// Starts from the set ids saved at the last pause.
		mSetIdMap = dbInstance.getSetIdsForExplanation(this, mQuizId);
		
		for(int i=0;i<mQuizRefEntityList.size();i++){
			
			mAnswered[i] = mQuizRefEntityList.get(i).getUserresponse();
			isUserAnswered.put(mQuizRefEntityList.get(i).getQuestionId(), mQuizRefEntityList.get(i).getUserOptionAns());
			
			if(mQuizArrayList.get(i).getmOptionType().equalsIgnoreCase("variable") && mQuizRefEntityList.get(i).getUserresponse() == false){
				// Unanswered variable questions get a fresh set; with 3 sets the count is 2 and
				// nextInt(3) yields 0, 1 or 2. Answered ones keep their saved set so the stored
				// answer still matches.
				mSetIdMap.put( mQuizArrayList.get(i).getmQuestionId(),rand.nextInt(mSetCount.get(mQuizArrayList.get(i).getmQuestionId()) + 1)); 
			}
			
		}
		
		
		
	}
	
	/**
	 * These option rows come from the layout XML, unlike the rebuilt question views, and must be
	 * bound before setQueData colours them.
	 */
	private void setViewParams() {
		mSelectOptionA = (TextView) findViewById(R.id.optiona_tv);
		mSelectOptionB = (TextView) findViewById(R.id.optionb_tv);
		mSelectOptionC = (TextView) findViewById(R.id.optionc_tv);
		mSelectOptionD = (TextView) findViewById(R.id.optiond_tv);
		optionA_ll = (LinearLayout) findViewById(R.id.optiona_ll);
		optionB_ll = (LinearLayout) findViewById(R.id.optionb_ll);
		optionC_ll = (LinearLayout) findViewById(R.id.optionc_ll);
		optionD_ll = (LinearLayout) findViewById(R.id.optiond_ll);
	
	}
	
	private void setupUI() {
		
		initializeLayoutQue();
		((TextView)findViewById(R.id.pagecontroller_tv)).setText("Question: " + (mCurrentPosition + 1) + "/" + (mTotalSize));
		
	}

    /**
     * Builds the starting row for this attempt: answers "0" for every question, no correct or
     * answered count, and the current date as start time.
     */
    private void createNewUserResult(boolean timed,int time) {
		
		Calendar currentDate = Calendar.getInstance();
		// Locale.US keeps month abbreviations the same whatever the device language.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MMM/dd HH:mm:ss", Locale.US);
		String dateNow = formatter.format(currentDate.getTime());

		String delimitedAnswer = "0";
		UserResultsEntity mUserResultsEntity = new UserResultsEntity();
		mUserResultsEntity.setQuizId(mQuizId);
		mUserResultsEntity.setStartTime(dateNow);
		mUserResultsEntity.setNoOfCorrectAnswers(0);
		mUserResultsEntity.setNoOfQuestionAnswered(0);
		// Produces one "0" per question: 3 questions give "0,0,0", and an empty list leaves just
		// "0".
		for (int i = 0; i < mQuizArrayList.size() - 1; i++)
			delimitedAnswer = delimitedAnswer + ",0";
		mUserResultsEntity.setDelimitedUserAnswer(delimitedAnswer);
		// completeUserResult is called before the new row is created, with the time and the timed
		// flag passed in.
		dbInstance.completeUserResult(this, mQuizId, time,timed);
		// time + 1 is stored: 1 for a new quiz, and for a resumed one the saved value, since time
		// was set to it minus one.
		mResultId = dbInstance.createUserResult(this, mUserResultsEntity,mCurrentPosition,time+1);

	}

	/**
	 * Rebuilds the whole question area from scratch for mCurrentPosition, then fills it through
	 * setQueData and re-attaches the option listeners.
	 */
	private void initializeLayoutQue() {
		
		((TextView)findViewById(R.id.pagecontroller_tv)).setText("Question: " + (mCurrentPosition + 1) + "/" + (mTotalSize));

		float textSizeOpt = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,15, getResources().getDisplayMetrics());
		
		mQuizLayoutOuter = (LinearLayout) findViewById(R.id.quizlayout_ll);
		if (mQuizLayoutOuter != null) {
			// The previous question's views are dropped here, so mScrollView and the option text
			// views always refer to the newest set.
			mQuizLayoutOuter.removeAllViews();
		}

		mScrollView = new ScrollView(this);
		mQuizInner = new LinearLayout(this);
		mQuestionLayout = new LinearLayout(this);
		mOptionA = new LinearLayout(this);
		mOptionB = new LinearLayout(this);
		mOptionC = new LinearLayout(this);
		mOptionD = new LinearLayout(this);
		mQuestion_WebView = new WebView(this);
		mOptionA_TV = new TextView(this);
		mOptionB_TV = new TextView(this);
		mOptionC_TV = new TextView(this);
		mOptionD_TV = new TextView(this);
		
		mOptionA_TV.setTextSize(textSizeOpt); 
		mOptionB_TV.setTextSize(textSizeOpt);
		mOptionC_TV.setTextSize(textSizeOpt);
		mOptionD_TV.setTextSize(textSizeOpt);
		mQuestion_WebView.getSettings().setDefaultFontSize(20);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		LinearLayout.LayoutParams lp_tv = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		LinearLayout.LayoutParams lp_iv = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		lp_tv.setMargins(0, 0, 0, 15);
		lp_iv.setMargins(5, 5, 5, 40);
		
		mQuestion_WebView.setHorizontalScrollBarEnabled(false);

		mScrollView.setLayoutParams(lp);
		mQuizInner.setLayoutParams(lp);
		mQuestionLayout.setLayoutParams(lp_iv);
		mOptionA.setLayoutParams(lp_tv);
		mOptionB.setLayoutParams(lp_tv);
		mOptionC.setLayoutParams(lp_tv);
		mOptionD.setLayoutParams(lp_tv);
		mOptionA_TV.setTextColor(Color.BLACK);
		mOptionB_TV.setTextColor(Color.BLACK);
		mOptionC_TV.setTextColor(Color.BLACK);
		mOptionD_TV.setTextColor(Color.BLACK);
		
		Typeface tf = Typeface.createFromAsset(getAssets(),"OpenSans-Regular.ttf");
		int unit = TypedValue.COMPLEX_UNIT_DIP;
		mOptionA_TV.setTypeface(tf);
		// These calls replace the size set just above, so option text ends at 20 dip.
		mOptionA_TV.setTextSize(unit, 20);
		mOptionB_TV.setTypeface(tf);
		mOptionB_TV.setTextSize(unit, 20);
		mOptionC_TV.setTypeface(tf);
		mOptionC_TV.setTextSize(unit, 20);
		mOptionD_TV.setTypeface(tf);
		mOptionD_TV.setTextSize(unit, 20);
		
		mQuestion_WebView.setBackgroundColor(Color.TRANSPARENT);
		
		// Picks the card background for the current orientation; onConfigurationChanged swaps it
		// later without rebuilding.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			mScrollView.setBackgroundResource(R.drawable.summary_card_bg);
		} else {
			mScrollView.setBackgroundResource(R.drawable.bg_land);
		}
		
		mQuizInner.setOrientation(LinearLayout.VERTICAL);
		mQuizInner.setPadding(10, 5, 5, 5);

		mScrollView.addView(mQuizInner);

		mQuizInner.addView(mQuestionLayout);
		mQuestionLayout.addView(mQuestion_WebView);
		
		// The ImageView is created only when the question names an image; setQueData checks the
		// same condition before using it, so both checks must stay in step.
		if (mQuizArrayList.get(mCurrentPosition).getmQuestionImage().length() != 0) {
		mQuestion_IMG = new ImageView(this);
		mQuestion_IMG.setLayoutParams(lp_iv);
		mQuestionLayout.setOrientation(LinearLayout.VERTICAL);
		mQuestionLayout.addView(mQuestion_IMG);
		}
		
		mQuizInner.addView(mOptionA);
		mOptionA.addView(mOptionA_TV);
		mQuizInner.addView(mOptionB);
		mOptionB.addView(mOptionB_TV);
		mQuizInner.addView(mOptionC);
		mOptionC.addView(mOptionC_TV);
		mQuizInner.addView(mOptionD);
		mOptionD.addView(mOptionD_TV);

		mQuizLayoutOuter.addView(mScrollView);
		// The scroll view's listener returns false so scrolling still works, while the outer
		// layout's returns true so it keeps receiving the rest of each gesture.
		mScrollView.setOnTouchListener(mTouchEvent);
		((LinearLayout)findViewById(R.id.quizouter_ll)).setOnTouchListener(mTouchEventOuter);
		
		// Called after the views are attached and before listeners are set, so text and highlights
		// are in place when the question appears.
		setQueData();

		// Returns false so the WebView still handles its own touches; it only toggles
		// motionUpEvent for touchFun.
		mQuestion_WebView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN: {
					motionUpEvent = false;
					break;
				}

				case MotionEvent.ACTION_UP: {
					motionUpEvent = true;
					break;
				}

				}
				return false;
			}

		});

		// The select-option views persist, so re-setting their listeners on every rebuild just
		// replaces the old ones.
		setOptionListeners();
	}
	
	/**
	 * The label doubles as state: "Pause" means the quiz is running, so a tap saves it in the
	 * background and stops the clock; any other label resumes.
	 */
	View.OnClickListener pauseListener= new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			if (pause_tv.getText().toString().equalsIgnoreCase("pause")) {
				loadingBar = new LoadingBar(ViewTimedQuiz.this, "Saving Quiz Data...");
				loadingBar.showLoading();
				new PauseQuiz().execute();
				playQuizFlag = false;
				
				pause_tv.setText("Play");
				pause_tv.setTextColor(Color.GREEN);
				((TextView)findViewById(R.id.summaryheading_tv)).setText("Paused Quiz");
			} else {
				playQuiz();
				((TextView)findViewById(R.id.summaryheading_tv)).setText("Timed Quiz");				
			}
		}
	};
	
	/**
	 * Picks the option set for the question, substitutes its variable values into the question and
	 * option texts, and then shows the result.
	 */
	private void setQueData(){

		String tempQueText,optA,optB,optC,optD;
		int tempSetId,tempNoOfVari;
		
		if(mQuizArrayList.get(mCurrentPosition).getmOptionType().equalsIgnoreCase("variable")){
			tempSetId =	mSetIdMap.get(mQuizArrayList.get(mCurrentPosition).getmQuestionId());
			tempNoOfVari = mQuizArrayList.get(mCurrentPosition).getmNoOfQueVariables();
		}
		else{
			tempSetId = 0;
			tempNoOfVari = 0;
		}
		tempQueText = mQuizArrayList.get(mCurrentPosition).getmQuestionText();
		// A fixed question always reads set 0.
		optA = mQueOptionsMap.get(mQueIds.get(mCurrentPosition)).get(tempSetId).getmOptionTextA();
		optB = mQueOptionsMap.get(mQueIds.get(mCurrentPosition)).get(tempSetId).getmOptionTextB();
		optC = mQueOptionsMap.get(mQueIds.get(mCurrentPosition)).get(tempSetId).getmOptionTextC();
		optD = mQueOptionsMap.get(mQueIds.get(mCurrentPosition)).get(tempSetId).getmOptionTextD();
		
		
		// Example: with 2 variables per set and set 1 chosen, entries 2 and 3 are used, each name
		// being replaced by its value everywhere it occurs.
		for(int i=0;i<mQuizArrayList.get(mCurrentPosition).getmNoOfQueVariables();i++){			
			
			int queId = mQuizArrayList.get(mCurrentPosition).getmQuestionId(); 
			tempQueText = tempQueText.replace(mQuizVariables.get(queId).get(tempSetId*tempNoOfVari+i).getVariableName(), mQuizVariables.get(queId).get(tempSetId*tempNoOfVari+i).getVariableValue());
			optA = optA.replace(mQuizVariables.get(queId).get(tempSetId*tempNoOfVari+i).getVariableName(), mQuizVariables.get(queId).get(tempSetId*tempNoOfVari+i).getVariableValue());
			optB = optB.replace(mQuizVariables.get(queId).get(tempSetId*tempNoOfVari+i).getVariableName(), mQuizVariables.get(queId).get(tempSetId*tempNoOfVari+i).getVariableValue());
			optC = optC.replace(mQuizVariables.get(queId).get(tempSetId*tempNoOfVari+i).getVariableName(), mQuizVariables.get(queId).get(tempSetId*tempNoOfVari+i).getVariableValue());
			optD = optD.replace(mQuizVariables.get(queId).get(tempSetId*tempNoOfVari+i).getVariableName(), mQuizVariables.get(queId).get(tempSetId*tempNoOfVari+i).getVariableValue());
			
		}
		
		// The border rewrite must run before the escaped quotes are unescaped, because its pattern
		// still contains the backslashes; percent and the euro sign become numeric character
		// references.
		tempQueText = tempQueText.replace("%", "&#37").replace("@@", "'").replace("€", "&#8364").replace("@#", "'").replace("\\n", "").replace("border=\\\"1\\\"", "border=\\\"5\\\"").replace("\\\"", "\"");
		mQuestion_WebView.loadDataWithBaseURL(null,
				"<html>" + tempQueText + "</html>", mimeType, encoding, null);

		mOptionA_TV.setText("A. " + optA.replace("@@", "'").replace("\\n", "").replace("\\\"", "\"").replace("@#", "'"));
		mOptionB_TV.setText("B. " + optB.replace("@@", "'").replace("\\n", "").replace("\\\"", "\"").replace("@#", "'"));
		mOptionC_TV.setText("C. " + optC.replace("@@", "'").replace("\\n", "").replace("\\\"", "\"").replace("@#", "'"));
		mOptionD_TV.setText("D. " + optD.replace("@@", "'").replace("\\n", "").replace("\\\"", "\"").replace("@#", "'"));
		
		// The image is looked up as a drawable by its trimmed, lower-cased name.
		if (mQuizArrayList.get(mCurrentPosition).getmQuestionImage()
				.length() != 0) {
			mQuestion_IMG
					.setImageBitmap(BitmapFactory
							.decodeResource(
									getResources(),
									getResources()
											.getIdentifier(
													"drawable/"
															+ mQuizArrayList
																	.get(mCurrentPosition)
																	.getmQuestionImage()
																	.toLowerCase()
																	.trim()
																	.toLowerCase(),
													null, getPackageName())));
		}
		// All rows are reset to white, so a highlight from the previous question never carries
		// over before checkOptionsCorrect repaints.
		mSelectOptionA.setTextColor(Color.WHITE);
		mSelectOptionB.setTextColor(Color.WHITE);
		mSelectOptionC.setTextColor(Color.WHITE);
		mSelectOptionD.setTextColor(Color.WHITE);
		optionA_ll.setBackgroundColor(Color.WHITE);
		optionB_ll.setBackgroundColor(Color.WHITE);
		optionC_ll.setBackgroundColor(Color.WHITE);
		optionD_ll.setBackgroundColor(Color.WHITE);
		checkOptionsCorrect();

		
	}

	
	/**
	 * For an answered question, paints the row of the user's chosen letter blue, looking the
	 * letter up from the stored option id through mOptionsMap.
	 */
	private void checkOptionsCorrect() {
		
		if (mAnswered[mCurrentPosition]) {

			String selectedOpt = isUserAnswered.get(mQuizArrayList.get(
					mCurrentPosition).getmQuestionId());
			String rightOption = "";

			if (mQuizArrayList.get(mCurrentPosition).getmOptionType()
					.equalsIgnoreCase("variable")) {
				rightOption = getRightOption(
						mCorrectAnsMap.get(mQueIds.get(mCurrentPosition)).trim(),
						mSetIdMap.get(mQueIds.get(mCurrentPosition)));	
			
			} else {
				rightOption = mCorrectAnsMap.get(mQueIds.get(mCurrentPosition)).trim();
			}
			
			mSelectOptionA.setTextColor(Color.WHITE);
			mSelectOptionB.setTextColor(Color.WHITE);
			mSelectOptionC.setTextColor(Color.WHITE);
			mSelectOptionD.setTextColor(Color.WHITE);
			
			optionA_ll.setBackgroundColor(Color.WHITE);
			optionB_ll.setBackgroundColor(Color.WHITE);
			optionC_ll.setBackgroundColor(Color.WHITE);
			optionD_ll.setBackgroundColor(Color.WHITE);
			
			// Each stored id maps to exactly one letter, so just one of these four branches
			// applies.
			if (mOptionsMap.get(selectedOpt).equalsIgnoreCase("A")) {
				mSelectOptionA.setTextColor(Color.BLUE);
				optionA_ll.setBackgroundColor(Color.BLUE);
			}

			if (mOptionsMap.get(selectedOpt).equalsIgnoreCase("B")) {
				mSelectOptionB.setTextColor(Color.BLUE);
				optionB_ll.setBackgroundColor(Color.BLUE);
			}

			if (mOptionsMap.get(selectedOpt).equalsIgnoreCase("C")) {
				mSelectOptionC.setTextColor(Color.BLUE);
				optionC_ll.setBackgroundColor(Color.BLUE);
			}

			if (mOptionsMap.get(selectedOpt).equalsIgnoreCase("D")) {
				mSelectOptionD.setTextColor(Color.BLUE);
				optionD_ll.setBackgroundColor(Color.BLUE);
			}

		}
	}
	
	/**
	 * Example: "11,25,37," with set id 1 gives "25"; split drops the trailing empty piece, so a
	 * set id past the last entry throws.
	 */
	private String getRightOption(String correctOptnStr, int SetId) {
		String[] tempOptList = correctOptnStr.split(",");
		return tempOptList[SetId].trim();
	}
	
	/**
	 * mDownX holds the ACTION_DOWN x and mUpX holds the ACTION_UP x. Moving more than 100 px left
	 * goes to the next question and more than 100 px right goes back, and only while playing. A
	 * move of 100 px or less is ignored.
	 */
	private void touchFun(MotionEvent event) {

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:

			mDownX = event.getX();

			break;

		case MotionEvent.ACTION_UP:

			mUpX = event.getX();

			// A press that began on the question WebView clears motionUpEvent, so its release is
			// not taken as a swipe.
			if (motionUpEvent) {

				// swipe left moves forward, swipe right moves back
				if (mDownX - mUpX > 100) {
					if (mCurrentPosition < mTotalSize - 1 && playQuizFlag) {
						nextQue();
						pauseState = true;
						backPress = false;
					}

				} else if (mUpX - mDownX > 100 && mCurrentPosition >= 1) {

					if (playQuizFlag) {
						previousQue();
						pauseState = true;
						backPress = false;
					}

				}

			}

			// Re-armed after every release so the next gesture starts clean.
			motionUpEvent = true;

			break;

		}

	}

	/**
	 * Returns false so the ScrollView keeps scrolling while swipes are still measured.
	 */
	View.OnTouchListener mTouchEvent = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
        
        	touchFun(event);
        	return false;
        
        }

	
	};

	/**
	 * Returning true on ACTION_DOWN makes this layout receive the later ACTION_UP that touchFun
	 * needs.
	 */
	View.OnTouchListener mTouchEventOuter = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
        	
        	touchFun(event);
        	return true;
        
        }
	};
	
	/**
	 * Greys out an arrow at either end of the list; a single-question quiz disables both.
	 */
	private void resetIndicators() {

		if (mTotalSize == 1) {
			((Button) findViewById(R.id.leftarrow_iv))
					.setBackgroundResource(R.drawable.arrow_left_disabled);
			((Button) findViewById(R.id.rightarrow_iv))
					.setBackgroundResource(R.drawable.arrow_right_disabled);
		} 
		else if (mCurrentPosition == mTotalSize - 1) {

			((Button) findViewById(R.id.rightarrow_iv))
					.setBackgroundResource(R.drawable.arrow_right_disabled);
			((Button) findViewById(R.id.leftarrow_iv))
					.setBackgroundResource(R.drawable.arrow_left);

		} else if (mTotalSize > 1 && mCurrentPosition == 0) {

			((Button) findViewById(R.id.rightarrow_iv))
					.setBackgroundResource(R.drawable.arrow_right);
			((Button) findViewById(R.id.leftarrow_iv))
					.setBackgroundResource(R.drawable.arrow_left_disabled);

		} else {

			((Button) findViewById(R.id.leftarrow_iv))
					.setBackgroundResource(R.drawable.arrow_left);
			((Button) findViewById(R.id.rightarrow_iv))
					.setBackgroundResource(R.drawable.arrow_right);

		}

	}

	/**
	 * Callers check the bounds first; no check is made here.
	 */
	private void previousQue() {
		--mCurrentPosition;
		resetIndicators();

		// The out animation runs on the old scroll view, and initializeLayoutQue then replaces
		// mScrollView, so the in animation runs on the new one.
		mScrollView.startAnimation(AnimationUtils.loadAnimation(this,R.anim.push_right_out));

		initializeLayoutQue();
		mScrollView.startAnimation(AnimationUtils.loadAnimation(this,R.anim.push_right_in));

	}

	private void nextQue() {
		++mCurrentPosition;
		resetIndicators();
		mScrollView.startAnimation(AnimationUtils.loadAnimation(this,R.anim.push_left_out));
		initializeLayoutQue();
		mScrollView.startAnimation(AnimationUtils.loadAnimation(this,R.anim.push_left_in));

	}

	View.OnClickListener rightArrowListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Moving is blocked while paused; a move marks unsaved changes so leaving asks for
			// confirmation.
			if (mCurrentPosition < mTotalSize - 1&&playQuizFlag) {
				nextQue();
				pauseState = true;
				backPress = false;
			}

		}
	};

	View.OnClickListener leftArrowListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mCurrentPosition >= 1 && playQuizFlag) {
				previousQue();
				pauseState = true;
				backPress = false;
			}

		}
	};
	
	/**
	 * Counts answered questions, then either asks to go back to the first unanswered one or
	 * submits; nothing happens while the quiz is paused.
	 */
	View.OnClickListener submitListener = new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
	    
	    	
    		final Dialog mContinueDialog = new Dialog(ViewTimedQuiz.this);
	    	int count = 0;
	    	// A stored answer of "0" means unanswered. id is set afresh to the index of the first
	    	// unanswered question on each press. The loop assumes isUserAnswered has exactly one
	    	// entry per question in list order.
	    	id = -1;
	    	for (int i = 0; i < isUserAnswered.size(); i++) {
	    		
	    		if(!isUserAnswered.get(mQuizArrayList.get(i).getmQuestionId()).equalsIgnoreCase("0")){
	    			
	    			count++;
	    			
	    		}else{
	    			
	    			if(id == -1)
	    				id = i;
	    		}

	    	}
	    	
	    	// Example: 5 questions with answers only at positions 0 and 2 give count 2 and id 1,
	    	// so the dialog opens.
	    	if (playQuizFlag && mTotalSize != count) {
			
				mContinueDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mContinueDialog.setTitle("Alert");
				mContinueDialog.setContentView(R.layout.dialog);
				mContinueDialog.setCancelable(false);
				
				((TextView) mContinueDialog.findViewById(R.id.dialoghead_tv))
						.setText("Alert");
				((TextView) mContinueDialog.findViewById(R.id.dialogmsg_tv))
						.setText("You have not answered all of the questions in this quiz. Do you want to go back and continue the quiz?");
				((LinearLayout) mContinueDialog.findViewById(R.id.dialogbtn_ll))
						.setBackgroundColor(Color.GRAY);
				((Button) mContinueDialog.findViewById(R.id.dialogok_btn)).setText("Yes, go back");

				((Button) mContinueDialog.findViewById(R.id.dialogok_btn))
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								
								// With backPress false, backPress() does not leave the screen.
								backPress = false;
								backPress();
								// navigate to the first unanswered question
								if(id<mCurrentPosition){
									// Each step rebuilds the screen once; from position 4 to id 1
									// that is three previousQue calls.
									int steps = mCurrentPosition - id;
									for(int i = 0;i<steps;i++){
										previousQue();
									}
								}else{
									
									int steps = id - mCurrentPosition;
									for(int i = 0;i<steps;i++){
										nextQue();
									}
								}
								// Cleared so a later press recomputes it from scratch.
								id = -1;
								mContinueDialog.dismiss();
								
							}
	
						});
	
				((Button) mContinueDialog.findViewById(R.id.dialogcancel_btn)).setText("No, Submit quiz");
				((Button) mContinueDialog.findViewById(R.id.dialogcancel_btn))
						.setOnClickListener(new View.OnClickListener() {
	
							@Override
							public void onClick(View v) {
								// Submits even though some answers are still "0".
								endQuiz();
								mContinueDialog.dismiss();
							}
	
						});
				
				mContinueDialog.show();
								
			} else if (playQuizFlag && mTotalSize == count) {
				
				endQuiz();
	
			}
	    
	    }
	};
	
	/**
	 * Each option stores the option id of its letter from the set currently shown (set 0 for fixed
	 * questions), so the same letter maps to a different id in each set.
	 */
	private void setOptionListeners() {

		mSelectOptionA.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if(playQuizFlag){
					// Set before the answer is stored, because checkOptionsCorrect only highlights
					// when this is true.
					mAnswered[mCurrentPosition] = true;
					if(mQuizArrayList.get(mCurrentPosition).getmOptionType().equalsIgnoreCase("variable")){
						correctOptionCheck(mQueOptionsMap.get(mQueIds.get(mCurrentPosition)).get(mSetIdMap.get(mQuizArrayList.get(mCurrentPosition).getmQuestionId())).getmQuizOptionsIdA());}
					else{
						correctOptionCheck(mQueOptionsMap.get(mQueIds.get(mCurrentPosition)).get(0).getmQuizOptionsIdA());
					}	
					// endQuizDialog only shows something on the last question.
					endQuizDialog();
				}
									
			}			
		});
		
		mSelectOptionB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if(playQuizFlag){
					mAnswered[mCurrentPosition] = true;
					if(mQuizArrayList.get(mCurrentPosition).getmOptionType().equalsIgnoreCase("variable")){
						correctOptionCheck(mQueOptionsMap.get(mQueIds.get(mCurrentPosition)).get(mSetIdMap.get(mQuizArrayList.get(mCurrentPosition).getmQuestionId())).getmQuizOptionsIdB());
					}
					else{
						correctOptionCheck(mQueOptionsMap.get(mQueIds.get(mCurrentPosition)).get(0).getmQuizOptionsIdB());
					}		  
					endQuizDialog();
				}
				
			}
		});
			
		mSelectOptionC.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if(playQuizFlag){	
					mAnswered[mCurrentPosition] = true;
					if(mQuizArrayList.get(mCurrentPosition).getmOptionType().equalsIgnoreCase("variable")){
				       correctOptionCheck(mQueOptionsMap.get(mQueIds.get(mCurrentPosition)).get(mSetIdMap.get(mQuizArrayList.get(mCurrentPosition).getmQuestionId())).getmQuizOptionsIdC());}
					else{
						correctOptionCheck(mQueOptionsMap.get(mQueIds.get(mCurrentPosition)).get(0).getmQuizOptionsIdC());
					}
					endQuizDialog();
				} 
				
				
				
			}
		});
			
		mSelectOptionD.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if(playQuizFlag){
					mAnswered[mCurrentPosition] = true;
					if(mQuizArrayList.get(mCurrentPosition).getmOptionType().equalsIgnoreCase("variable")){
				
						correctOptionCheck(mQueOptionsMap.get(mQueIds.get(mCurrentPosition)).get(mSetIdMap.get(mQuizArrayList.get(mCurrentPosition).getmQuestionId())).getmQuizOptionsIdD());}
					else{
						correctOptionCheck(mQueOptionsMap.get(mQueIds.get(mCurrentPosition)).get(0).getmQuizOptionsIdD());
					}
					endQuizDialog();
				}
		
			}
		});

	}
	
	/**
	 * Builds a one-button notice that the last question has been reached; it is created every time
	 * but shown only on the last position.
	 */
	private void endQuizDialog() {

		final Dialog mContinueDialog = new Dialog(ViewTimedQuiz.this);
		mContinueDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContinueDialog.setContentView(R.layout.dialog);
		mContinueDialog.setCancelable(false);
		((TextView) mContinueDialog.findViewById(R.id.dialogmsg_tv))
				.setText("This is the last question of the quiz. Press Submit to see your score and feedback.");
		((LinearLayout) mContinueDialog.findViewById(R.id.dialogbtn_ll))
				.setBackgroundColor(Color.GRAY);
		((LinearLayout) mContinueDialog.findViewById(R.id.dialogbtn_ll))
		.removeView((Button) mContinueDialog.findViewById(R.id.dialogcancel_btn));
		((Button) mContinueDialog.findViewById(R.id.dialogok_btn)).setText("Ok");
		((Button) mContinueDialog.findViewById(R.id.dialogok_btn))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						mContinueDialog.dismiss();	
						
					}

				});
		
		// Example: with 10 questions, only position 9 shows it.
		if ((mCurrentPosition + 1) == mTotalSize) {
			mContinueDialog.show();
		}

	}


	/**
	 * Stores the tapped option id as the answer, repaints the highlight, and marks the attempt as
	 * changed since the last save.
	 */
	private void correctOptionCheck(String right) {
		
		isUserAnswered.put(mQuizArrayList.get(mCurrentPosition).getmQuestionId(), right);
		checkOptionsCorrect();
		pauseState = true;
		backPress = false;
		mQuizArrayList.size();
		
	}

	/**
	 * With flag true, as for a new quiz, every question first gets a set id: 0 where mSetCount has
	 * no entry (fixed questions), otherwise a random set from 0 to the highest set index.
	 */
	private void pauseQuiz(boolean flag) {
		
		if(flag){
			
			Random rand = new Random();
			
			for(int i=0;i<mQuizArrayList.size();i++){
				
				if(mSetCount.get(mQuizArrayList.get(i).getmQuestionId())==null){
					mSetIdMap.put(mQuizArrayList.get(i).getmQuestionId(),0);	
				}else{
					mSetIdMap.put( mQuizArrayList.get(i).getmQuestionId(),rand.nextInt(mSetCount.get(mQuizArrayList.get(i).getmQuestionId()) + 1)); 
				}
				
			}
		}
		
		ArrayList<QuizRefEntity> mQuizRefEntityList = new ArrayList<QuizRefEntity>();
		QuizRefEntity mQuizRefEntity = new QuizRefEntity();

		// One reference row per question in list order, which fetchSavedQuizParams relies on when
		// restoring.
		for (int i = 0; i < mQuizArrayList.size(); i++) {
			mQuizRefEntity = new QuizRefEntity();
			mQuizRefEntity.setQuestionId(mQuizArrayList.get(i).getmQuestionId());
			mQuizRefEntity.setQuizId(mQuizId);
			mQuizRefEntity.setUserresponse(mAnswered[i]);
			mQuizRefEntity.setUserOptionAns(isUserAnswered.get(mQuizArrayList.get(i).getmQuestionId()));
			if(mQuizArrayList.get(i).getmOptionType().equalsIgnoreCase("variable")){
			mQuizRefEntity.setSetId(mSetIdMap.get(mQuizArrayList.get(i).getmQuestionId()));
			}
			else
			mQuizRefEntity.setSetId(0);	
			mQuizRefEntityList.add(mQuizRefEntity);
		}

		// calculateNoOfCorrectAns counts the correct answers of the whole quiz on each save.
		dbInstance.insertQuizData(getApplicationContext(), mQuizRefEntityList, mQuizId, time,mCurrentPosition,mResultId,true,calculateNoOfCorrectAns(),isUserAnswered.size() - Collections.frequency(isUserAnswered.values(), "0"));	

		// Set ids are saved separately so the results screen can show the same sets.
		dbInstance.setSetIdsForExplanation(this, mSetIdMap, mQuizId,mVariQuizIds);
		// A save clears the changed state, so leaving afterwards needs no confirmation.
		pauseState = false;
		backPress = true;	
	}
	
	
	/**
	 * Needs pause_tv, which is bound only once FetchQuizDataTask reaches onProgressUpdate.
	 */
	private void playQuiz() {
		playQuizFlag = true;
		pause_tv.setText("Pause");
		pause_tv.setTextColor(Color.RED);
		
	}

	/**
	 * Book type read from preferences, 1 when none is stored; it picks the question pool and the
	 * status key used on pause and submit.
	 */
	private int getSharedPref() {
		SharedPreferences prefs = this.getSharedPreferences("CURRENT_TYPE_FOR_APP",Context.MODE_PRIVATE);
		return prefs.getInt("CURRENT_TYPE", 1);
		
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		
            super.onCreateOptionsMenu(menu);
            // The item shows an icon with the title "Menu".
            menu.add(0, APP_MENU, 0, "").setIcon(R.drawable.ic_menu).setTitle("Menu");
            setMenuBackground();
            return true;
            
            
	}
	/**
	 * Installs an inflater factory that creates the icon menu item views itself so their text can
	 * be turned black; returning null for other names leaves them to normal inflation.
	 */
	private void setMenuBackground(){  
        getLayoutInflater().setFactory( new LayoutInflater.Factory() {
            
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                
                    if ( name.equalsIgnoreCase( "com.android.internal.view.menu.IconMenuItemView" ) ){
                        try { 
                           
                            LayoutInflater f = getLayoutInflater();
                            final View view = f.createView( name, null, attrs );
                            
                            // The colour change is posted so it runs after inflation has applied
                            // the item's own style.
                            new Handler().post(new Runnable() {
                                public void run () {
                                	((TextView) view).setTextColor(Color.BLACK);
                                    }
                            });
                            return view;
                        }
                        catch ( Exception e ) {
                            e.printStackTrace();
                        }
                    } 
                    return null;
                }                   
           });     
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
            super.onPrepareOptionsMenu(menu);
            return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
            
            final Dialog mContinueDialog = new Dialog(ViewTimedQuiz.this);
            
            switch(item.getItemId())
            {
            case APP_MENU:
				
            	// With unsaved changes the user is asked first; Yes ends the Timer loop and opens
            	// the menu screen.
            	if(pauseState){
				
					mContinueDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					mContinueDialog.setContentView(R.layout.dialog);
					mContinueDialog.setCancelable(false);
					((TextView) mContinueDialog.findViewById(R.id.dialogmsg_tv))
					.setText("Are you sure you want to quit without pausing?");
						((LinearLayout) mContinueDialog.findViewById(R.id.dialogbtn_ll))
					.setBackgroundColor(Color.GRAY);
							
					((Button) mContinueDialog.findViewById(R.id.dialogok_btn))
					.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							endQuizFlag = false;
							backPress = true;
							Intent i = new Intent(ViewTimedQuiz.this, MenuScreenRevised.class);
							// CLEAR_TOP removes activities above an existing menu screen in the
							// task.
							i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);
							mContinueDialog.dismiss();
						}
						
					});
					
							
					((Button) mContinueDialog.findViewById(R.id.dialogcancel_btn))
					.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// No resumes counting and stays on the quiz.
							playQuizFlag = true;
							backPress = false;
							mContinueDialog.dismiss();
						}
						
					});
	           		mContinueDialog.show();
            	}else{
        		
        			Intent i = new Intent(this, MenuScreenRevised.class);
        			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    
            	}
				
                return true;
                
            case END_QUIZ:
                return true;
               
          
            }
            
            
            return super.onOptionsItemSelected(item);
            
    }
    
    /**
     * Shows a loading bar, marks the book's timed quiz as startable again, and saves the final
     * state on a background task that then opens the results.
     */
    private void endQuiz(){
    	
		loadingBar = new LoadingBar(this, "Submitting Quiz ...");
		loadingBar.showLoading();
		
		SharedPreferences quizStatusPrefs = this.getSharedPreferences("QUIZ_STATUS_FOR_START", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = quizStatusPrefs.edit();
		// Only the macro and micro book types have a status key; any other type commits an empty
		// edit.
		if (mBookType == Constant.MACRO) {
		prefEditor.putString("TIMED_QUIZ_STATUS_MACRO","QUIZ_START");
		} else if (mBookType == Constant.MICRO) {
		prefEditor.putString("TIMED_QUIZ_STATUS_MICRO","QUIZ_START");
		}
		prefEditor.commit();
    	
    	int apiLevel = Build.VERSION.SDK_INT;
		// executeOnExecutor exists from API 11; older versions use plain execute().
		if (apiLevel >= 11) {
			new EndQuizDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,"");
		} else
			new EndQuizDataTask().execute();
    	
    	
    }
    
    /**
     * This counts afresh every question whose stored answer is its correct id; a variable question
     * is checked against the correct id of its set. The stored answers must not be null, because
     * equalsIgnoreCase is called on them.
     */
    private int calculateNoOfCorrectAns() {
		mCorrectAnsCount = 0;
		for (int i = 0; i < mQuizArrayList.size(); i++) {
			String selectedOpt = isUserAnswered.get(mQuizArrayList.get(i).getmQuestionId());
			String rightOption = mCorrectAnsMap.get(mQuizArrayList.get(i).getmQuestionId());
			// Example: with "11,25,37," and set id 2, the correct id compared is "37".
			if (mQuizArrayList.get(i).getmOptionType().equalsIgnoreCase("variable"))
				rightOption = getRightOption(rightOption.trim(), mSetIdMap.get(mQuizArrayList.get(i).getmQuestionId()));
			
			if (selectedOpt.equalsIgnoreCase(rightOption)) {
				mCorrectAnsCount++;
			}
		}
	
		return mCorrectAnsCount;
	}
    
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only after loading has finished does mScrollView exist, so the flag keeps early changes
		// from touching it.
		if (onConfigChangeFlag) {
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				mScrollView.setBackgroundResource(R.drawable.bg_land);
			} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				mScrollView.setBackgroundResource(R.drawable.summary_card_bg);
			}
		}
	}
	
	/**
	 * Loads everything in doInBackground, then builds the screen and starts the Timer from
	 * onProgressUpdate on the UI thread.
	 */
	private class FetchQuizDataTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			
			fetchQuiz();
			Intent intent = getIntent();
			// Read after fetchQuiz because only the result and saved-state calls below need the
			// quiz id.
			mQuizId = getIntent().getIntExtra("QUIZ_ID", 1);
			
			// NEW_QUIZ "0" means resume a saved attempt; the extra is assumed present, since
			// equalsIgnoreCase is called on it.
			if(intent.getStringExtra("NEW_QUIZ").equalsIgnoreCase("0")){
			
				int arr[] = dbInstance.getCurrentPosition(ViewTimedQuiz.this, mQuizId,true);
				mResultId = arr[0];
				mCurrentPosition = arr[1];
				// Saved result id, position and elapsed seconds; time is stored one lower because
				// createNewUserResult adds one back.
				time = arr[2]-1;
				System.out.println("@@@"+arr[2]);
				System.out.println("@@@"+time);
				createNewUserResult(true,time);
			
			}else{
				
				createNewUserResult(false,0);
				
			}
	
			if(intent.getStringExtra("NEW_QUIZ").equalsIgnoreCase("0")){
				
				fetchSavedQuizParams();
				// A resumed quiz starts paused until the user chooses Yes or Play.
				playQuizFlag = false;
				
			}else if(intent.getStringExtra("NEW_QUIZ").equalsIgnoreCase("1")){
				
				playQuizFlag = true;
				// A new quiz draws its option sets and saves an initial state before the screen is
				// built.
				pauseQuiz(true);
				
				
			}
			
			publishProgress(0);
			return null;
			
		}
		
		/**
		 * Runs on the UI thread; all view setup happens here because doInBackground cannot touch
		 * views.
		 */
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		
			setViewParams();
			
			Intent intent = getIntent();
			
			mQuizId = getIntent().getIntExtra("QUIZ_ID", 1);
			pause_tv = (TextView)findViewById(R.id.pause_btn);
			
			if(intent.getStringExtra("NEW_QUIZ").equalsIgnoreCase("0")){
				
				// Colours the restored answer before setupUI rebuilds the question for the saved
				// position.
				checkOptionsCorrect();
				pause_tv.setText("Play");
				((TextView)findViewById(R.id.summaryheading_tv)).setText("Paused Quiz");
				pause_tv.setTextColor(Color.GREEN);
				resumeQuizDialog();
				
			}
			
			setupUI();
			
			
			
			if(intent.getStringExtra("NEW_QUIZ").equalsIgnoreCase("1")){
				
				pause_tv.setText("Pause");
				((TextView)findViewById(R.id.summaryheading_tv)).setText("Timed Quiz");
				pause_tv.setTextColor(Color.RED);
								
			}
			// Set before the Timer starts so its loop does not exit on its first check.
			endQuizFlag = true;
			int apiLevel = Build.VERSION.SDK_INT;
			// The Timer loop runs until endQuizFlag is cleared, so on API 11 and later it is put
			// on the thread pool, where it does not hold up tasks started with plain execute(),
			// which run one at a time.
			if (apiLevel >= 11) {
			new Timer().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,"");
			} else
			new Timer().execute();
			((ImageView)findViewById(R.id.quizflag_iv)).setImageBitmap(null);
			((TextView)findViewById(R.id.pause_btn)).setOnClickListener(pauseListener);
			((Button)findViewById(R.id.leftarrow_iv)).setOnClickListener(leftArrowListener);
			((Button)findViewById(R.id.leftarrow_iv)).setVisibility(View.VISIBLE);
			((Button)findViewById(R.id.rightarrow_iv)).setOnClickListener(rightArrowListener);
			((Button)findViewById(R.id.rightarrow_iv)).setVisibility(View.VISIBLE);
			resetIndicators();
			((TextView)findViewById(R.id.timedquizsub_btn)).setOnClickListener(submitListener);
			
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The loading bar is closed only after the whole screen has been built.
			mHandler.sendEmptyMessage(0);
			onConfigChangeFlag = true;
		}
	}
	
	// Counts elapsed seconds while the quiz is playing and shows a toast every five minutes
	private class Timer extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			
			// Checked once per second, so the loop ends within about a second after endQuizFlag is
			// cleared.
			while(endQuizFlag){
				
				// Only a second of play is counted and reported, so the toast check sees each
				// value once, and never the 0 of the start.
				if(playQuizFlag)
					publishProgress(++time);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				System.out.println("@@" + time);
			}
			return null;
		}
		
		/**
		 * Reads the shared field rather than the published value; each multiple of 300 seconds
		 * shows a toast, e.g. 600 gives "10 Minutes Elapsed".
		 */
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);

			if(time%300 == 0)
				Toast.makeText(ViewTimedQuiz.this, time/60+" Minutes Elapsed", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * Saves the final answers and score, ends the Timer loop, and then hands over to the results
	 * screen.
	 */
	private class EndQuizDataTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			
			// false keeps the set ids already shown instead of drawing new ones.
			pauseQuiz(false);
			dbInstance.EndQuiz(ViewTimedQuiz.this,mQuizId,time,true,calculateNoOfCorrectAns(),isUserAnswered.size() - Collections.frequency(isUserAnswered.values(), "0"));
			dbInstance.setSetIdsForExplanation(ViewTimedQuiz.this, mSetIdMap, mQuizId,mVariQuizIds);
			// Cleared after saving so the loop stops before the screen closes.
			endQuizFlag = false;
			
			publishProgress(0);
			return null;
			
		}
		
		/**
		 * Runs on the UI thread; the results screen receives the result id, quiz id and final
		 * elapsed seconds.
		 */
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			Intent intent = new Intent(ViewTimedQuiz.this,ViewResults.class);
			intent.putExtra("QUIZ_TYPE", Constant.TIMED);
			intent.putExtra("RESULT_ID", mResultId);
			intent.putExtra("QUIZ_ID", mQuizId);
			intent.putExtra("Elapsed Time", time);
			finish();
			startActivity(intent);
			loadingBar.dismissLoading();
		}
	}
	
	/**
	 * Marks the book's timed quiz as resumable in preferences and saves the current state off the
	 * UI thread.
	 */
	private class PauseQuiz extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			
			SharedPreferences quizStatusPrefs = ViewTimedQuiz.this.getSharedPreferences("QUIZ_STATUS_FOR_START", Context.MODE_PRIVATE);
			SharedPreferences.Editor prefEditor = quizStatusPrefs.edit();
			if (mBookType == Constant.MACRO) {
			prefEditor.putString("TIMED_QUIZ_STATUS_MACRO","QUIZ_RESUMED");
			} else if (mBookType == Constant.MICRO) {
			prefEditor.putString("TIMED_QUIZ_STATUS_MICRO","QUIZ_RESUMED");
			}
			prefEditor.commit();
			// false keeps each question's current set, so answers already given still match when
			// restored.
			pauseQuiz(false);
			
			
					
			publishProgress(0);
			return null;
			
		}
		
		/**
		 * Closes the "Saving Quiz Data..." bar once the save has finished.
		 */
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			loadingBar.dismissLoading();
		}
	}
	
	
}
