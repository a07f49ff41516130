/*
 * An Android activity that runs a practice quiz, showing one four-option question at a time on a
 * card that flips to an explanation once answered. FetchQuizDataTask loads questions, option sets
 * and variables from QuizDal off the UI thread, then either restores a saved attempt or creates a
 * new result row, and finally builds the card on the UI thread. Arrow buttons and horizontal
 * swipes move mCurrentPosition, and each move rebuilds the card through initializeLayoutQue and
 * setQueData. Questions of type "variable" have several option sets, which are walked in a
 * shuffled order and can be retried through algoQuizChangeFun. The Save button runs PauseQuiz,
 * which writes each question's state back through QuizDal.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.LayoutInflater.Factory;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brarolix.Schiller.R;
import com.org.consts.Constant;
import com.org.db.CommFunDal;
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
import java.util.Random;

public class ViewQuiz extends Activity {

	/**
	 * These views are created anew by initializeLayoutQue every time a question is shown, so after
	 * navigation the fields point at the views of the current card only.
	 */
	private LinearLayout mQuestionLayout;
	private LinearLayout mQuizInner;
	private LinearLayout mOptionA, mOptionB, mOptionC, mOptionD;

	private TextView mOptionA_TV, mOptionB_TV, mOptionC_TV, mOptionD_TV;
	/**
	 * The mSelectOption views and the option layouts below come from the inflated layout through
	 * setViewParams and live for the whole activity; they are the tappable answer letters whose
	 * colours mark right and wrong answers.
	 */
	private TextView mSelectOptionA, mSelectOptionB, mSelectOptionC, mSelectOptionD;
	/**
	 * Created only when the current question has a non-empty image name; setQueData and setAnsData
	 * touch it under the same condition.
	 */
	private ImageView mQuestion_IMG;
	private WebView  mQuestion_WebView;
	private LinearLayout optionA_ll, optionB_ll, optionC_ll, optionD_ll;
	private LinearLayout mQuizLayoutOuter;
	private ScrollView mScrollView;
	private ImageView mAlgoImg, mFlagQue;
	private LoadingBar  loadingBar;

	private QuizDal dbInstance;

	private String SelectedChapter = "";
	/**
	 * mCurrentPosition indexes this list, mQueIds and mAnswered, which are kept in the same order.
	 */
	private ArrayList<QuizQuestionsEntity> mQuizArrayList = new ArrayList<QuizQuestionsEntity>();
	private int mCurrentPosition = 0;
	
	/**
	 * One entry per question in mQuizArrayList, true once the user has picked an option; sized in
	 * fetchQuiz after the list is known.
	 */
	private boolean[] mAnswered;


	/**
	 * X positions come from getX, relative to the touched view, while Y positions come from
	 * getRawY, relative to the screen.
	 */
	private float mDownX = 0.0F;
	private float mUpX = 0.0F;
	private float mUpY = 0.0F;
	private float mDownY = 0.0F;

	/**
	 * 0 while the question face is shown, 1 after SwapViews has switched to the explanation face;
	 * navigation resets it to 0.
	 */
	private int flip = 0;

	private int mBookType;
	/**
	 * Question id to the option id the user picked, with "0" meaning no answer; pauseQuiz counts
	 * answered questions as the entries not equal to "0".
	 */
	private HashMap<Integer, String> isUserAnswered = new HashMap<Integer, String>();
	/**
	 * Question id to the correct option id; for variable questions it is a comma-terminated list
	 * with one id per option set, read by getRightOption.
	 */
	private HashMap<Integer, String> mCorrectAnsMap = new HashMap<Integer, String>();
	/**
	 * Option id to its letter "A" to "D", used to find which letter view to colour for a given
	 * option id.
	 */
	private HashMap<String, String> mOptionsMap = new HashMap<String, String>();

	private int mQuizId;

	/**
	 * The position saved as the resume point; it follows mCurrentPosition on every navigation.
	 */
	private int mEndQuiz = 0;
	/**
	 * Read by backPress(): only when true does it leave for the chapter list.
	 */
	private boolean backPress = true;
	private int mTotalSize;
	private int mResultId;



	/**
	 * Letters of the right and the wrongly picked option, set by checkOptionsCorrect and read by
	 * setAnsData for the explanation face.
	 */
	private String mCorrectOpt, mIncorrectOpt;
	private boolean mAnsFlag = false;

	/**
	 * True while there are changes not yet saved; it makes back and menu ask before leaving, and
	 * pauseQuiz clears it.
	 */
	private boolean pauseState = false;

	private int mStudyLaterFlag;
	/**
	 * Question id to 1 when flagged for study later, else 0; the flag icon is drawn from this map.
	 */
	private HashMap<Integer, Integer> mIsUserFlagged = new HashMap<Integer, Integer>();

	private boolean isLaunchedFromSearch = false;
	private Animation animation_from_middle, animation_to_middle;

	/**
	 * Set only after loading has finished, so onConfigurationChanged does not touch mScrollView
	 * before the card exists.
	 */
	private boolean onConfigChangeFlag = false;

	/**
	 * Question id to a map from index to variable; the index is setId * variableCount + i, as used
	 * in setQueData.
	 */
	private HashMap<Integer, HashMap<Integer, QuizVariables>> mQuizVariables = new HashMap<Integer, HashMap<Integer,QuizVariables>>();
	/**
	 * Question id to a map from set index to the option entity of that set; non-variable questions
	 * use set 0 only.
	 */
	private HashMap<Integer, HashMap<Integer, QuizOptionsEntity1>> mQueOptionsMap = new HashMap<Integer, HashMap<Integer, QuizOptionsEntity1>>();

	private ArrayList<Integer> mQueIds = new ArrayList<Integer>();
	private ArrayList<Integer> mVariQuizIds = new ArrayList<Integer>();
	/**
	 * Question id to the option-set index currently shown; it is saved by pauseQuiz and restored
	 * by fetchSavedQuizParams.
	 */
	private HashMap<Integer, Integer> mSetIdMap = new HashMap<Integer, Integer>();
	/**
	 * Question id to the highest set index, one less than the number of option sets, for variable
	 * questions only.
	 */
	private HashMap<Integer, Integer> mSetCount = new HashMap<Integer, Integer>();
	private HashMap<Integer, Integer> mSetIdVariMap = new HashMap<Integer, Integer>();
	/**
	 * While true and the current question is variable, moving forward opens the retry dialog in
	 * algoQuizChangeFun instead of advancing.
	 */
	private boolean inAlgoQuiz = false;
	/**
	 * Cleared while the retry dialog is open, so repeated taps or swipes cannot stack a second
	 * dialog.
	 */
	private boolean noDialogOpen = true;

	private static final int APP_MENU = Menu.FIRST;

	private final String mimeType ="text/html";
	private final String encoding= "utf-8";

	/**
	 * The no-title window feature has to be requested before setContentView, or the platform
	 * rejects it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.viewquiz);
		dbInstance = new QuizDal(this);

		loadingBar = new LoadingBar(ViewQuiz.this, "Fetching Quiz Data...");
		// The loading bar stays up until FetchQuizDataTask finishes and mHandler dismisses it.
		loadingBar.showLoading();
		// Database reads run on a background thread; all view work is done later in the task's
		// onProgressUpdate.
		new FetchQuizDataTask().execute();

	}

	/**
	 * Must run after mQueOptionsMap is filled, because prepareNewSetSequence and the retry dialog
	 * read mSetCount.
	 */
	private void calculateNoOfSets() {

		Random rand = new Random();
		for(int j = 0 ; j < mQuizArrayList.size() ; j++) {

			if (mQuizArrayList.get(j).getmOptionType().equalsIgnoreCase("variable")) {

				// The stored value is the highest set index, so a question with 4 option sets gets
				// 3.
				mSetCount.put(mQuizArrayList.get(j).getmQuestionId(),
						(mQueOptionsMap.get(mQuizArrayList.get(j).getmQuestionId()).size()) - 1);

				// The bound is the number of option sets, so the result lies in 0 to size-1.
				mSetIdVariMap.put(mQuizArrayList.get(j).getmQuestionId(),
						rand.nextInt(mQueOptionsMap.get(mQuizArrayList.get(j).getmQuestionId()).size()));
			}
		}
	}

	/**
	 * Copies each question's stored study-later flag into mIsUserFlagged, then draws the icon for
	 * the current question.
	 */
	private void LoadDBDataInHasMap() {

		for(int i = 0; i < mQuizArrayList.size(); i++) {
			mIsUserFlagged.put(mQuizArrayList.get(i).getmQuestionId(), mQuizArrayList.get(i).getmIsUserFlagged());  
		}

		checkUserFlag();
	}


	@Override
	public void  onBackPressed() {

		if (isLaunchedFromSearch) {
			finish();
		} else {
			// With unsaved changes a confirm dialog decides: OK leaves, while Cancel sets
			// backPress to false so backPress() does nothing and the quiz stays open.
			if (pauseState == true) {

				final Dialog mContinueDialog = new Dialog(ViewQuiz.this);
				mContinueDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mContinueDialog.setContentView(R.layout.dialog);
				mContinueDialog.setCancelable(false);
				((TextView)mContinueDialog.findViewById(R.id.dialogmsg_tv)).setText("Are you sure you want to quit without saving?");
				((LinearLayout) mContinueDialog.findViewById(R.id.dialogbtn_ll)).setBackgroundColor(Color.GRAY);

				((Button)mContinueDialog.findViewById(R.id.dialogok_btn)).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						backPress = true;
						backPress();
						mContinueDialog.dismiss();
					}
				});


				((Button)mContinueDialog.findViewById(R.id.dialogcancel_btn)).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						backPress = false;
						backPress();
						mContinueDialog.dismiss();
					}
				});
				// Without unsaved changes the activity leaves at once for the chapter list.
				mContinueDialog.show();

			} else {
				startActivity(new Intent(ViewQuiz.this,
						SelectChaptersForQuiz.class));
				finish();
			}
		}
	}


	private void backPress() {

		if (backPress == true) {
			startActivity(new Intent(ViewQuiz.this,
					SelectChaptersForQuiz.class));
			finish();
		}

	}

	/**
	 * Runs inside FetchQuizDataTask.doInBackground, so it must not touch views; it fills every
	 * lookup table that the later UI steps read.
	 */
	private void fetchQuiz() {

		// The chapter selection comes in as a string extra and is passed straight through to
		// getQuiz.
		SelectedChapter = getIntent().getStringExtra("KeyTermArrayList");
		mBookType = getSharedPref();
		getIntent().getIntExtra("QueId", 0);
		// A launch from search passes a single question id to getQuiz; a normal launch passes 0.
		isLaunchedFromSearch = getIntent().getBooleanExtra("QueFetchFlag", false);

		if (isLaunchedFromSearch) {
			int queId = getIntent().getIntExtra("QueId", 1);
			mQuizArrayList = dbInstance.getQuiz(getApplicationContext(), SelectedChapter, mBookType, false, false, queId);
		} else {
			mQuizArrayList = dbInstance.getQuiz(getApplicationContext(), SelectedChapter, mBookType, false, false, 0);
		}
		

		// Builds mQueIds in the same order as mQuizArrayList, collects the variable question ids
		// for the later queries, and marks every question as unanswered with "0".
		for(int i = 0; i < mQuizArrayList.size(); i++) {
			
			mQueIds.add(mQuizArrayList.get(i).getmQuestionId());
			
			if (mQuizArrayList.get(i).getmOptionType().equalsIgnoreCase("variable")) {
				mVariQuizIds.add(mQuizArrayList.get(i).getmQuestionId());
			}
			isUserAnswered.put(mQuizArrayList.get(i).getmQuestionId(), "0");

		}
		
		
		// The option and variable queries take the id lists built above, so they have to come
		// after that loop.
		mQueOptionsMap = dbInstance.getOptionsinMap(getApplicationContext(), mQueIds, mVariQuizIds);
		mQuizVariables = dbInstance.getQuizVariables(getApplicationContext(),mVariQuizIds);

		// The loop count is the number of option-map entries while i is used as a position in
		// mQuizArrayList and mQueIds, so there must be one option entry per question.
		for(int i = 0; i < mQueOptionsMap.size(); i++) {

			if(mQuizArrayList.get(i).getmOptionType().equalsIgnoreCase("variable")) {
				String mTempOpt = "";
				// Walks every option set j and appends the id of each option flagged "1" plus a
				// comma; with one correct option per set, entry n of the result belongs to set n.
				for(int j = 0 ; j < mQueOptionsMap.get(mQueIds.get(i)).size(); j++) {

					if(mQueOptionsMap.get(mQueIds.get(i)).get(j).getmCorrectOptionA().equalsIgnoreCase("1")) {
						mTempOpt += mQueOptionsMap.get(mQueIds.get(i)).get(j).getmQuizOptionsIdA() +",";
					}
					if(mQueOptionsMap.get(mQueIds.get(i)).get(j).getmCorrectOptionB().equalsIgnoreCase("1")) {
						mTempOpt += mQueOptionsMap.get(mQueIds.get(i)).get(j).getmQuizOptionsIdB() +",";
					}
					if(mQueOptionsMap.get(mQueIds.get(i)).get(j).getmCorrectOptionC().equalsIgnoreCase("1")) {
						mTempOpt += mQueOptionsMap.get(mQueIds.get(i)).get(j).getmQuizOptionsIdC()+",";
					}
					if(mQueOptionsMap.get(mQueIds.get(i)).get(j).getmCorrectOptionD().equalsIgnoreCase("1")) {
						mTempOpt += mQueOptionsMap.get(mQueIds.get(i)).get(j).getmQuizOptionsIdD()+",";
					}
					
					// Every option id of every set gets its letter, so any set's ids can later be
					// mapped back to a letter view.
					mOptionsMap.put(mQueOptionsMap.get(mQueIds.get(i)).get(j).getmQuizOptionsIdA(), "A");
					mOptionsMap.put(mQueOptionsMap.get(mQueIds.get(i)).get(j).getmQuizOptionsIdB(), "B");
					mOptionsMap.put(mQueOptionsMap.get(mQueIds.get(i)).get(j).getmQuizOptionsIdC(), "C");
					mOptionsMap.put(mQueOptionsMap.get(mQueIds.get(i)).get(j).getmQuizOptionsIdD(), "D");

				}
				// For example, three sets whose correct ids are 12, 17 and 23 give "12,17,23,".
				mCorrectAnsMap.put(mQueIds.get(i), mTempOpt);
			} else {

				// Non-variable questions use set 0; if more than one option is flagged, the last
				// one checked, in order A to D, is kept.
				if(mQueOptionsMap.get(mQueIds.get(i)).get(0).getmCorrectOptionA().equalsIgnoreCase("1")) {
					mCorrectAnsMap.put(mQueIds.get(i),mQueOptionsMap.get(mQueIds.get(i)).get(0).getmQuizOptionsIdA()+"");
				}
				if(mQueOptionsMap.get(mQueIds.get(i)).get(0).getmCorrectOptionB().equalsIgnoreCase("1")) {
					mCorrectAnsMap.put(mQueIds.get(i),mQueOptionsMap.get(mQueIds.get(i)).get(0).getmQuizOptionsIdB()+"");
				}
				if(mQueOptionsMap.get(mQueIds.get(i)).get(0).getmCorrectOptionC().equalsIgnoreCase("1")) {
					mCorrectAnsMap.put(mQueIds.get(i),mQueOptionsMap.get(mQueIds.get(i)).get(0).getmQuizOptionsIdC()+"");
				}
				if(mQueOptionsMap.get(mQueIds.get(i)).get(0).getmCorrectOptionD().equalsIgnoreCase("1")) {
					mCorrectAnsMap.put(mQueIds.get(i),mQueOptionsMap.get(mQueIds.get(i)).get(0).getmQuizOptionsIdD()+"");
				}

				mOptionsMap.put(mQueOptionsMap.get(mQueIds.get(i)).get(0).getmQuizOptionsIdA(), "A");
				mOptionsMap.put(mQueOptionsMap.get(mQueIds.get(i)).get(0).getmQuizOptionsIdB(), "B");
				mOptionsMap.put(mQueOptionsMap.get(mQueIds.get(i)).get(0).getmQuizOptionsIdC(), "C");
				mOptionsMap.put(mQueOptionsMap.get(mQueIds.get(i)).get(0).getmQuizOptionsIdD(), "D");
				
			}
		}

		mTotalSize = mQuizArrayList.size();

		// Every entry starts false, meaning unanswered; fetchSavedQuizParams may overwrite them.
		mAnswered = new boolean[mTotalSize];
		// Must come before prepareNewSetSequence, which reads mSetCount for the current question.
		calculateNoOfSets();
		// mCurrentPosition is 0 here, so an empty question list makes get throw; getQuiz has to
		// return at least one question.
		if(mQuizArrayList.get(mCurrentPosition).getmOptionType().equalsIgnoreCase("variable")) {

			inAlgoQuiz = true; 
			prepareNewSetSequence();
			if(!mAnswered[mCurrentPosition]) {
				// An unanswered variable question starts on the first set of the freshly shuffled
				// sequence.
				mSetIdMap.put(mQuizArrayList.get(mCurrentPosition).getmQuestionId(), mCurrentSetList.get(0));
			}
		}


	}

	/**
	 * Restores a saved attempt; runs after fetchQuiz so the maps and mAnswered already exist.
	 */
	private void fetchSavedQuizParams() {

		ArrayList<QuizRefEntity> mQuizRefEntityList = new ArrayList<QuizRefEntity>();

		mQuizRefEntityList = dbInstance.getQuizData(getApplicationContext(), mQuizId);
		Random rand = new Random();
		// Answers are rebuilt only from the saved rows, replacing the "0" entries fetchQuiz wrote.
		isUserAnswered  = new HashMap<Integer, String>();
		for(int i = 0; i < mQuizRefEntityList.size(); i++) {

			// Saved rows are matched to questions by position, so they must come back in the same
			// order as mQuizArrayList and be no more numerous.
			mAnswered[i] = mQuizRefEntityList.get(i).getUserresponse();
			isUserAnswered.put(mQuizRefEntityList.get(i).getQuestionId(), mQuizRefEntityList.get(i).getUserOptionAns());
			
			
			if(mQuizArrayList.get(i).getmOptionType().equalsIgnoreCase("variable")) {
				
				// An answered variable question keeps the set it was answered with, so its stored
				// answer still matches. An unanswered one gets a random set between 0 and
				// mSetCount, the highest set index.
				if(mQuizRefEntityList.get(i).getUserresponse()) {
					mSetIdMap.put(mQuizArrayList.get(i).getmQuestionId(), mQuizRefEntityList.get(i).getSetId());
				} else {
					mSetIdMap.put(mQuizArrayList.get(i).getmQuestionId(),
							rand.nextInt(mSetCount.get(mQuizArrayList.get(i).getmQuestionId()) + 1));
				}
			}
		}
		
		// pos[0] is the result id and pos[1] the position to resume at; mEndQuiz starts at the
		// same position.
		int pos[] = dbInstance.getCurrentPosition(getApplicationContext(), mQuizId, false);

		mResultId = pos[0];
		mCurrentPosition = pos[1];
		mEndQuiz = pos[1];

		// An unanswered variable question at the resume position is switched to the first set of a
		// new shuffled sequence, replacing the random set chosen above.
		if(mQuizArrayList.get(mCurrentPosition).getmOptionType().equalsIgnoreCase("variable")) {

			inAlgoQuiz = true; 
			prepareNewSetSequence();
			if(!mAnswered[mCurrentPosition]) {
				mSetIdMap.put(mQuizArrayList.get(mCurrentPosition).getmQuestionId(), mCurrentSetList.get(0));
			}
		}
	}

	/**
	 * Binds the views from the static layout; called before setupUI, which needs mFlagQue.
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
		mFlagQue = (ImageView) findViewById(R.id.quizflag_iv);
		mFlagQue.setOnClickListener(mOnClickListener);

	}

	private void setupUI() {

		((TextView)findViewById(R.id.summaryheading_tv)).setText("Practice Quiz");
		initializeLayoutQue();

		((TextView)findViewById(R.id.time_tv)).setText("");
		((TextView)findViewById(R.id.pagecontroller_tv)).setText("Question: "+(mCurrentPosition+1)+"/"+mTotalSize);


		// The icon starts as off, then LoadDBDataInHasMap replaces it with the stored flag of the
		// current question.
		mFlagQue.setImageResource(R.drawable.studylater_off);
		mFlagQue.setTag(R.drawable.studylater_off);

		LoadDBDataInHasMap();

		TextView Save_btn = ((TextView)findViewById(R.id.pause_btn));
		Save_btn.setTextColor(Color.GRAY);
		// Tag 1 marks nothing to save, and saveListener ignores taps while it is 1; every change
		// sets tag 2 and turns the text green.
		Save_btn.setTag(1);
		Save_btn.setText("Save");

		// A quiz opened from search is never saved, so the button text is cleared; pauseQuiz also
		// does nothing in that case.
		if(isLaunchedFromSearch) {
			Save_btn.setText("");
		}
		Save_btn.setOnClickListener(saveListener);
		((Button)findViewById(R.id.leftarrow_iv)).setOnClickListener(leftArrowListener);
		((Button)findViewById(R.id.leftarrow_iv)).setVisibility(ViewGroup.VISIBLE);
		((Button)findViewById(R.id.rightarrow_iv)).setOnClickListener(rightArrowListener);
		((Button)findViewById(R.id.rightarrow_iv)).setVisibility(ViewGroup.VISIBLE);

	}

	/**
	 * Runs for a new quiz on the background thread and creates the result row whose id becomes
	 * mResultId.
	 */
	private void createNewUserResult() {

		// The start time is stored as text in the pattern year/short month name/day
		// hours:minutes:seconds.
		Calendar currentDate = Calendar.getInstance();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MMM/dd HH:mm:ss");
		String dateNow = formatter.format(currentDate.getTime());

		// One "0" per question, joined by commas: 3 questions give "0,0,0", and an empty list
		// still gives "0".
		String delimitedAnswer = "0";

		UserResultsEntity mUserResultsEntity = new UserResultsEntity();

		mUserResultsEntity.setQuizId(mQuizId);
		mUserResultsEntity.setStartTime(dateNow);
		mUserResultsEntity.setNoOfCorrectAnswers(0);
		mUserResultsEntity.setNoOfQuestionAnswered(0);

		for(int i=0; i < mQuizArrayList.size() -1; i++) {

			delimitedAnswer +=",0";
		}
		mUserResultsEntity.setDelimitedUserAnswer(delimitedAnswer);
		// completeUserResult is called for this quiz before the new result row is created.
		dbInstance.completeUserResult(getApplicationContext(), mQuizId, 0,false);
		mResultId = dbInstance.createUserResult(this, mUserResultsEntity,0,0);
	}



	/**
	 * Rebuilds the whole card for mCurrentPosition, replacing the previous one, and then fills it
	 * through setQueData.
	 */
	private void initializeLayoutQue() {

		((TextView)findViewById(R.id.pagecontroller_tv)).setText("Question: "+(mCurrentPosition+1)+"/"+mTotalSize);

		float textSizeOpt = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				15, getResources().getDisplayMetrics());

		mQuizLayoutOuter = (LinearLayout) findViewById(R.id.quizlayout_ll);
		// The old card is removed first, so only one scroll view sits in the outer layout at a
		// time.
		if (mQuizLayoutOuter != null) {
			mQuizLayoutOuter.removeAllViews();
		}
		mScrollView = new ScrollView(this);
		mAlgoImg = new ImageView(this);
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
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);

		LinearLayout.LayoutParams lp_tv = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		LinearLayout.LayoutParams lp_iv = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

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

		WebSettings webSettings = mQuestion_WebView.getSettings();
		webSettings.setDefaultFontSize(20);
		webSettings.setFixedFontFamily("OpenSans-Regular.ttf");
		mQuestion_WebView.setBackgroundColor(0);
		Typeface tf= Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
		int unit = TypedValue.COMPLEX_UNIT_DIP;
		mOptionA_TV.setTypeface(tf);
		mOptionA_TV.setTextSize(unit,20f);
		mOptionB_TV.setTypeface(tf);
		mOptionB_TV.setTextSize(unit,20f);
		mOptionC_TV.setTypeface(tf);
		mOptionC_TV.setTextSize(unit,20f);
		mOptionD_TV.setTypeface(tf);
		mOptionD_TV.setTextSize(unit,20f);

		
		// The card background follows the orientation; onConfigurationChanged keeps it in step
		// after loading.
		if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) { 
		
			mScrollView.setBackgroundResource(R.drawable.summary_card_bg);
		} else {
			mScrollView.setBackgroundResource(R.drawable.bg_land);
		}

		mQuizInner.setOrientation(LinearLayout.VERTICAL);
		mQuizInner.setPadding(10, 5, 5, 5);
		mQuizInner.addView(mQuestionLayout);
		mScrollView.addView(mQuizInner);
		mQuestionLayout.setOrientation(LinearLayout.HORIZONTAL);

		// Variable questions get a circular-arrow icon before the question text; tapping it opens
		// an info dialog about retries.
		if(mQuizArrayList.get(mCurrentPosition).getmOptionType().equalsIgnoreCase("variable")) {
			mAlgoImg.setLayoutParams(new LinearLayout.LayoutParams(50,50));
			mAlgoImg.setBackgroundResource(R.drawable.circular_arrow);

			mQuestionLayout.addView(mAlgoImg);

			mAlgoImg.setOnClickListener(mAlgoQuizChangeListener);
		}

		mQuestionLayout.addView(mQuestion_WebView);

		// With an image the question row turns vertical, so the image sits below the text.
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
		// Both the card and the outer layout send touches to touchFun; the card's listener returns
		// false so it can still scroll, while the outer one returns true and consumes them.
		mScrollView.setOnTouchListener(mTouchEvent);
		((LinearLayout)findViewById(R.id.quizouter_ll)).setOnTouchListener(mTouchEventOuter);
		// Must run after all views above are attached, since it writes into them.
		setQueData();
		
		// A press that starts on the WebView clears motionUpEvent until the WebView sees the
		// matching ACTION_UP; touchFun only acts on a release while the flag is true. Returning
		// false keeps the WebView's own touch handling.
		mQuestion_WebView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
				{
					motionUpEvent = false;
					break;
				}
				case MotionEvent.ACTION_UP:
				{	
					motionUpEvent = true;
					break;
				}
				case MotionEvent.ACTION_MOVE:
				{
					break;
				}
				}
				
				return false;
			}
		});

		// The letter views persist across cards, so this replaces their click listeners rather
		// than adding more.
		setOptionListeners();

	}
	
	/**
	 * Shared between the WebView listener and touchFun, and reset to true after every release
	 * handled by touchFun.
	 */
	private boolean motionUpEvent = true;

	/**
	 * Fills the question face: it substitutes the variables of the current set, cleans up the
	 * text, and resets then recolours the option letters.
	 */
	private void setQueData() {

		int tempSetId;
		int tempNoOfVari;
		
		// For variable questions the shown set comes from mSetIdMap; other questions use set 0
		// with a variable count of 0.
		if(mQuizArrayList.get(mCurrentPosition).getmOptionType().equalsIgnoreCase("variable")) {
			tempSetId = mSetIdMap.get(mQuizArrayList.get(mCurrentPosition).getmQuestionId());
			tempNoOfVari = mQuizArrayList.get(mCurrentPosition).getmNoOfQueVariables();
		} else {
			tempSetId = 0;
			tempNoOfVari = 0;
		}
		
		
		String tempQueText = mQuizArrayList.get(mCurrentPosition).getmQuestionText();
		String optA = mQueOptionsMap.get(mQueIds.get(mCurrentPosition)).get(tempSetId).getmOptionTextA();
		String optB = mQueOptionsMap.get(mQueIds.get(mCurrentPosition)).get(tempSetId).getmOptionTextB();
		String optC = mQueOptionsMap.get(mQueIds.get(mCurrentPosition)).get(tempSetId).getmOptionTextC();
		String optD = mQueOptionsMap.get(mQueIds.get(mCurrentPosition)).get(tempSetId).getmOptionTextD();
		
		// For example, with 3 variables and set 2 the loop reads variable entries 6, 7 and 8,
		// replacing each name with its value in the question and in all four options.
		for(int i = 0 ; i < mQuizArrayList.get(mCurrentPosition).getmNoOfQueVariables();  i++) { 
			int queId = mQuizArrayList.get(mCurrentPosition).getmQuestionId();

			tempQueText = tempQueText.replace(mQuizVariables.get(queId).get(tempSetId*tempNoOfVari+i).getVariableName(),
					mQuizVariables.get(queId).get(tempSetId*tempNoOfVari+i).getVariableValue());

				optA =optA.replace(mQuizVariables.get(queId).get(tempSetId*tempNoOfVari+i).getVariableName(),
						mQuizVariables.get(queId).get(tempSetId*tempNoOfVari+i).getVariableValue());

				optB = optB.replace(mQuizVariables.get(queId).get(tempSetId*tempNoOfVari+i).getVariableName(),
						mQuizVariables.get(queId).get(tempSetId*tempNoOfVari+i).getVariableValue());

				optC = optC.replace(mQuizVariables.get(queId).get(tempSetId*tempNoOfVari+i).getVariableName(),
						mQuizVariables.get(queId).get(tempSetId*tempNoOfVari+i).getVariableValue());

				optD =optD.replace(mQuizVariables.get(queId).get(tempSetId*tempNoOfVari+i).getVariableName(),
						mQuizVariables.get(queId).get(tempSetId*tempNoOfVari+i).getVariableValue());
		}

		// The question text is HTML for the WebView: "%" and the euro sign become character
		// references, "@@" and "@#" become apostrophes, literal "\n" sequences are dropped, and
		// escaped quotes are unescaped last, so the border replacement before it still sees the
		// escaped form.
		tempQueText = tempQueText.replace("%","&#37").replace("@@", "'").replace("\u20AC", "&#8364").replace("@#", "'").replace("\\n", "").replace("border=\\\"1\\\"",
				"border=\\\"5\\\"").replace("\\\"", "\"");
		mQuestion_WebView.loadDataWithBaseURL(null, "<html>"+tempQueText+"</html>", mimeType, encoding, null);

		// Options go into plain TextViews, so they get the same clean-up without the HTML
		// character references.
		mOptionA_TV.setText("A. "
				+optA.replace("@@", "'").replace("\\n", "")
				.replace("\\\"", "\"").replace("@#", "'"));

		mOptionB_TV.setText("B. "
				+optB.replace("@@", "'").replace("\\n", "")
				.replace("\\\"", "\"").replace("@#", "'"));

		mOptionC_TV.setText("C. "
				+optC.replace("@@", "'").replace("\\n", "")
				.replace("\\\"", "\"").replace("@#", "'"));

		mOptionD_TV.setText("D. "
				+optD.replace("@@", "'").replace("\\n", "")
				.replace("\\\"", "\"").replace("@#", "'"));


		// The image is looked up by its lowercased, trimmed name among the drawable resources of
		// this package.
		if (mQuizArrayList.get(mCurrentPosition).getmQuestionImage().length() != 0) {
			mQuestion_IMG.setImageBitmap(BitmapFactory.decodeResource(this.getResources(),
					getResources().getIdentifier("drawable/" + mQuizArrayList.get(mCurrentPosition).
							getmQuestionImage().toLowerCase().trim().toLowerCase(), null, getPackageName())));

		}

		// Every letter is reset to white first, and checkOptionsCorrect then recolours it, so
		// revisiting an answered question shows its result again.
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
	 * Reads the flag through unboxing, so every question id must have an entry in mIsUserFlagged.
	 */
	private void checkUserFlag() {

		if(mIsUserFlagged.get(mQuizArrayList.get(mCurrentPosition).getmQuestionId())==1) {
			mFlagQue.setImageResource(R.drawable.studylater_on);
			mFlagQue.setTag(R.drawable.studylater_on);
		} else {
			mFlagQue.setImageResource(R.drawable.studylater_off);
			mFlagQue.setTag(R.drawable.studylater_off);
		}
	}

	/**
	 * Only for answered questions: it colours the right letter green and a wrong pick red, and
	 * leaves the letters and mAnsFlag for setAnsData.
	 */
	private void checkOptionsCorrect() {	

		if (mAnswered[mCurrentPosition]) {
			String selectedOpt = isUserAnswered.get(mQuizArrayList.get(mCurrentPosition).getmQuestionId());
			String rightOption;
			// For variable questions the right option depends on the set shown, taken from the
			// comma list in mCorrectAnsMap.
			if(mQuizArrayList.get(mCurrentPosition).getmOptionType().equalsIgnoreCase("variable")) {
				rightOption = getRightOption(mCorrectAnsMap.get(mQueIds.get(mCurrentPosition)).trim(),
						mSetIdMap.get(mQueIds.get(mCurrentPosition)));
			} else {
				rightOption = mCorrectAnsMap.get(mQueIds.get(mCurrentPosition)).trim();
			}
			// mOptionsMap turns the right option id into its letter; every letter is checked, so
			// only the matching one turns green.
			if(mOptionsMap.get(rightOption).equalsIgnoreCase("A")) {

				mSelectOptionA.setTextColor(Color.GREEN);
				optionA_ll.setBackgroundColor(Color.GREEN);
				mCorrectOpt  = "A";
			}
			if(mOptionsMap.get(rightOption).equalsIgnoreCase("B")) {
				mSelectOptionB.setTextColor(Color.GREEN);;
				optionB_ll.setBackgroundColor(Color.GREEN);
				mCorrectOpt  = "B";
			}
			if(mOptionsMap.get(rightOption).equalsIgnoreCase("C")) {
				mSelectOptionC.setTextColor(Color.GREEN);
				optionC_ll.setBackgroundColor(Color.GREEN);
				mCorrectOpt  = "C";
			}
			if(mOptionsMap.get(rightOption).equalsIgnoreCase("D")) {
				mSelectOptionD.setTextColor(Color.GREEN);
				optionD_ll.setBackgroundColor(Color.GREEN);
				mCorrectOpt  = "D";
			}

			// Answers are compared by option id, not by letter.
			if(selectedOpt.equalsIgnoreCase(rightOption)) {
				mAnsFlag = true;

			} else {
				// A wrong pick is coloured red by the letter of the chosen option id, next to the
				// green right one.
				if(mOptionsMap.get(selectedOpt).equalsIgnoreCase("A")) {
					mSelectOptionA.setTextColor(Color.RED);
					optionA_ll.setBackgroundColor(Color.RED);
					mIncorrectOpt  = "A";
				} 
				if(mOptionsMap.get(selectedOpt).equalsIgnoreCase("B")) {
					mSelectOptionB.setTextColor(Color.RED);
					optionB_ll.setBackgroundColor(Color.RED);
					mIncorrectOpt  = "B";
				} 
				if(mOptionsMap.get(selectedOpt).equalsIgnoreCase("C")) {
					mSelectOptionC.setTextColor(Color.RED);
					optionC_ll.setBackgroundColor(Color.RED);
					mIncorrectOpt  = "C";
				} 
				if(mOptionsMap.get(selectedOpt).equalsIgnoreCase("D")) {
					mSelectOptionD.setTextColor(Color.RED);
					optionD_ll.setBackgroundColor(Color.RED);	
					mIncorrectOpt  = "D";
				}	
				mAnsFlag = false;
			}
		}

	}

	/**
	 * Splits the comma list and returns the entry at the set index; with "12,17,23," and set 1 it
	 * returns "17", since split drops the trailing empty piece.
	 */
	private String getRightOption(String correctOptnStr, int SetId) {

		String[] tempOptList = correctOptnStr.split(",");
		return tempOptList[SetId].trim();
	}

	/**
	 * Fills the explanation face: the letters go into the WebView and the feedback text replaces
	 * option A while B to D are blanked. It relies on mCorrectOpt and mIncorrectOpt set by
	 * checkOptionsCorrect for the same question.
	 */
	private void setAnsData() {

		String ansData;
		
		if(mAnsFlag) {
			ansData = "Your Answer: "+mCorrectOpt + "<br/><br/>Correct Answer: "+mCorrectOpt;
			mQuestion_WebView.loadData(ansData, "text/html", "utf-8");
		} else {
	       ansData = "Your Answer: "+mIncorrectOpt+"<br/><br/>Correct Answer: "+mCorrectOpt;	
	       mQuestion_WebView.loadData(ansData, "text/html", "utf-8");
		}

		if (mQuizArrayList.get(mCurrentPosition).getmQuestionImage().length() != 0) {
			mQuestion_IMG.setImageBitmap(null);
		}

		mOptionA_TV.setText(mQuizArrayList.get(mCurrentPosition).getmFeedBack());


		mOptionB_TV.setText("");

		mOptionC_TV.setText("");

		mOptionD_TV.setText("");

	}

	/** Horizontal swipes change the question; a tap on an answered question flips the card. **/
	private void touchFun(final MotionEvent event) {

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
		{
			// The press position is kept so the release can measure how far the finger moved.
			mDownX = event.getX();
			mDownY = event.getRawY();

			break;
		}
		case MotionEvent.ACTION_UP:
		{
			mUpX = event.getX();
			mUpY = event.getRawY();
			// A release is ignored while a press on the WebView is still in progress.
			if(motionUpEvent) {
				// mDownX is the x position when the finger went down and mUpX is the x position when
				// it lifted. A move of more than 100 px to the left goes forward, and more than
				// 100 px to the right goes back.
				if((mDownX - mUpX) > 100) {

					// Forward moves only below the last position; on the last question a variable
					// one still opens the retry dialog, unless touchFunEndQuizFlag has locked it.
					if(mCurrentPosition < mTotalSize-1) {
						if(!touchFunEndQuizFlag) {
							System.out.println("return");
							flip = 0;
							nextQue();
							
							((TextView)findViewById(R.id.summaryheading_tv)).setText("Practice Quiz");
							// Any navigation counts as an unsaved change: the Save button turns
							// green with tag 2 and back will ask before leaving.
							pauseState = true;
							backPress = false;
							((TextView)findViewById(R.id.pause_btn)).setTextColor(Color.GREEN);
							((TextView)findViewById(R.id.pause_btn)).setTag(2);
						}
					} else if(mQuizArrayList.get(mCurrentPosition).getmOptionType().equalsIgnoreCase("variable") &&
							inAlgoQuiz && mCurrentPosition==mTotalSize-1) {
						if(!touchFunEndQuizFlag) {
							algoQuizChangeFun();
						}
					}
				} else
					if ((mUpX - mDownX) > 100) {
						// Back moves only when there is a previous question.
						if(mCurrentPosition>=1) {

						
							flip = 0;
							previousQue();
						
							((TextView)findViewById(R.id.summaryheading_tv)).setText("Practice Quiz");
							pauseState = true;
							backPress = false;
							((TextView)findViewById(R.id.pause_btn)).setTextColor(Color.GREEN);
							((TextView)findViewById(R.id.pause_btn)).setTag(2);
						}
					} else if (
							((mUpX-mDownX) >= -10) &&((mUpX-mDownX) <= 10) && ((Math
									.abs(mDownY-mUpY) < 5))){
						if(mAnswered[mCurrentPosition] != false){
							flipQuiz();
						}
					}
			}
			motionUpEvent = true;
			break;
		}
		case MotionEvent.ACTION_MOVE:
		{
			break;
		}
		}

	}
	
	/**
	 * Set after the second "No" on the last question's retry dialog to block further forward
	 * swipes there; previousQue clears it.
	 */
	private boolean touchFunEndQuizFlag = false;

	/**
	 * Chooses the arrow images from the position; a variable question keeps the right arrow drawn
	 * and enabled because moving forward opens the retry dialog even on the last question.
	 */
	private void resetIndicators() {

		if (mTotalSize == 1) {
			((Button)findViewById(R.id.leftarrow_iv)).setBackgroundResource(R.drawable.arrow_left_disabled);
			((Button)findViewById(R.id.rightarrow_iv)).setBackgroundResource(R.drawable.arrow_right_disabled);
		} else if (mCurrentPosition == mTotalSize - 1) {
			((Button)findViewById(R.id.rightarrow_iv)).setBackgroundResource(R.drawable.arrow_right_disabled);
			((Button)findViewById(R.id.leftarrow_iv)).setBackgroundResource(R.drawable.arrow_left);
		} else if (mCurrentPosition == 0) {
			((Button)findViewById(R.id.rightarrow_iv)).setBackgroundResource(R.drawable.arrow_right);
			((Button)findViewById(R.id.rightarrow_iv)).setEnabled(true);
			((Button)findViewById(R.id.leftarrow_iv)).setBackgroundResource(R.drawable.arrow_left_disabled);
		} else {
			((Button)findViewById(R.id.leftarrow_iv)).setBackgroundResource(R.drawable.arrow_left);
			((Button)findViewById(R.id.rightarrow_iv)).setBackgroundResource(R.drawable.arrow_right);
			((Button)findViewById(R.id.rightarrow_iv)).setEnabled(true);
		}

		if(mQuizArrayList.get(mCurrentPosition).getmOptionType().equalsIgnoreCase("variable")) {

			((Button)findViewById(R.id.rightarrow_iv)).setBackgroundResource(R.drawable.arrow_right);
			((Button)findViewById(R.id.rightarrow_iv)).setEnabled(true);
		}
	}

	/**
	 * Steps back one question; clearing the end-of-quiz flags here re-opens forward moves that the
	 * retry dialog had locked.
	 */
	private void previousQue() {

		touchFunEndQuizFlag = false;
		endQuizDialog = false;
		noDialogOpen=true;
		System.out.println("@@@"+endQuizDialog);
		mCurrentPosition--;
		mEndQuiz = mCurrentPosition;
		resetIndicators();
		// A new shuffled set sequence is made; an unanswered variable question starts on its first
		// entry, while an answered one keeps the set it was answered with.
		if(mQuizArrayList.get(mCurrentPosition).getmOptionType().equalsIgnoreCase("variable")) {

			inAlgoQuiz = true;
			prepareNewSetSequence();
			if(!mAnswered[mCurrentPosition]) {
				mCurrentSet = 0;
				mSetIdMap.put(mQuizArrayList.get(mCurrentPosition).getmQuestionId(), mCurrentSetList.get(0));
			}
		}

		// The out animation runs on the card about to be removed, and the in animation below on
		// the new card built by initializeLayoutQue.
		mScrollView.startAnimation(AnimationUtils
				.loadAnimation(getApplicationContext(), R.anim.push_right_out));

		initializeLayoutQue();

		mScrollView.startAnimation(AnimationUtils
				.loadAnimation(getApplicationContext(), R.anim.push_right_in));

		checkUserFlag();
	}

	/**
	 * A variable question in retry mode first asks about retrying; the dialog's "No" clears
	 * inAlgoQuiz and calls this again to really advance.
	 */
	private void nextQue() {

		if(mQuizArrayList.get(mCurrentPosition).getmOptionType().equalsIgnoreCase("variable") && inAlgoQuiz) {

			algoQuizChangeFun();
		} else {
			nextQueFun();
		}
	}

	/**
	 * Mirrors previousQue one step forward; callers check that a next question exists.
	 */
	private void nextQueFun() {

		mCurrentPosition++;
		resetIndicators();
		mEndQuiz = mCurrentPosition;
		mScrollView.startAnimation(AnimationUtils
				.loadAnimation(getApplicationContext(), R.anim.push_left_out));

		if(mQuizArrayList.get(mCurrentPosition).getmOptionType().equalsIgnoreCase("variable")) {

			inAlgoQuiz = true;
			prepareNewSetSequence();
			if(!mAnswered[mCurrentPosition]) {
				mCurrentSet = 0;
				mSetIdMap.put(mQuizArrayList.get(mCurrentPosition).getmQuestionId(), mCurrentSetList.get(0));
			}
		}

		initializeLayoutQue();

		mScrollView.startAnimation(AnimationUtils
				.loadAnimation(getApplicationContext(), R.anim.push_left_in));

		checkUserFlag();

	}

	/**
	 * The book type is stored in shared preferences and defaults to 1.
	 */
	private int getSharedPref() {

		SharedPreferences mSharedPref = getSharedPreferences(
				"CURRENT_TYPE_FOR_APP", 0);
		return mSharedPref.getInt("CURRENT_TYPE", 1);
	}

	/**
	 * All four listeners work the same way and differ only in which option id of the shown set
	 * they pass on.
	 */
	private void setOptionListeners() {

		mSelectOptionA.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only the first pick on an unanswered question counts; later taps do nothing
				// until a retry resets mAnswered.
				if (mAnswered[mCurrentPosition] == false) {
					// The flip starts now, but its content swap runs when the first half of the
					// animation ends, by which time correctOptionCheck below has set the letters
					// that setAnsData reads.
					mAnswered[mCurrentPosition] = true;
					flipQuiz();

					if(mQuizArrayList.get(mCurrentPosition).getmOptionType().equalsIgnoreCase("variable")) {
						correctOptionCheck(mQueOptionsMap.get(mQueIds.get(mCurrentPosition)).get(
								mSetIdMap.get(mQuizArrayList.get(mCurrentPosition).getmQuestionId())).getmQuizOptionsIdA());

					} else {
						correctOptionCheck(mQueOptionsMap.get(mQueIds.get(mCurrentPosition)).get(0).getmQuizOptionsIdA());
					}
				}
			}
		});

		mSelectOptionB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mAnswered[mCurrentPosition] == false) {
					mAnswered[mCurrentPosition] = true;
					flipQuiz();

					if(mQuizArrayList.get(mCurrentPosition).getmOptionType().equalsIgnoreCase("variable")) {
						correctOptionCheck(mQueOptionsMap.get(mQueIds.get(mCurrentPosition)).get(
								mSetIdMap.get(mQuizArrayList.get(mCurrentPosition).getmQuestionId())).getmQuizOptionsIdB());
					} else {
						correctOptionCheck(mQueOptionsMap.get(mQueIds.get(mCurrentPosition)).get(0).getmQuizOptionsIdB());
					}

				}

			}
		});

		mSelectOptionC.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mAnswered[mCurrentPosition] == false) {
					mAnswered[mCurrentPosition] = true;
					flipQuiz();

					if(mQuizArrayList.get(mCurrentPosition).getmOptionType().equalsIgnoreCase("variable")) {
						correctOptionCheck(mQueOptionsMap.get(mQueIds.get(mCurrentPosition)).get(
								mSetIdMap.get(mQuizArrayList.get(mCurrentPosition).getmQuestionId())).getmQuizOptionsIdC());

					} else {
						correctOptionCheck(mQueOptionsMap.get(mQueIds.get(mCurrentPosition)).get(0).getmQuizOptionsIdC());
					}

				}

			}
		});

		mSelectOptionD.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mAnswered[mCurrentPosition] == false) {

					mAnswered[mCurrentPosition] = true;

					flipQuiz();
					if(mQuizArrayList.get(mCurrentPosition).getmOptionType().equalsIgnoreCase("variable")) {
						correctOptionCheck(mQueOptionsMap.get(mQueIds.get(mCurrentPosition)).get(
								mSetIdMap.get(mQuizArrayList.get(mCurrentPosition).getmQuestionId())).getmQuizOptionsIdD());
					} else {
						correctOptionCheck(mQueOptionsMap.get(mQueIds.get(mCurrentPosition)).get(0).getmQuizOptionsIdD());
					}

				}
			}
		});

	}

	OnClickListener saveListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Tag 1 means nothing has changed since the last save, so the tap is ignored.
			if(((Integer)v.getTag())!=1) {
				loadingBar = new LoadingBar(ViewQuiz.this, "Saving Quiz Data...");
				loadingBar.showLoading();
				new PauseQuiz().execute();
				// The toast shows as soon as the save task starts, not after it finishes.
				Toast .makeText(getApplicationContext(), "Quiz Saved", Toast.LENGTH_SHORT).show();
			}
		}
	};

	OnClickListener leftArrowListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// Same as a right swipe; the position check keeps the index from going below 0.
			if (mCurrentPosition >= 1) {
				flip = 0;
				previousQue();
				
				((TextView)findViewById(R.id.summaryheading_tv)).setText("Practice Quiz");
				pauseState = true;
				backPress = false;
				((TextView)findViewById(R.id.pause_btn)).setTextColor(Color.GREEN);
				((TextView)findViewById(R.id.pause_btn)).setTag(2);
			}
		}
	};

	OnClickListener rightArrowListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// Unlike a swipe this does not check touchFunEndQuizFlag; at the last question
			// algoQuizChangeFun disables the button instead.
			if (mCurrentPosition < mTotalSize - 1) {
				flip = 0;
				nextQue();

				((TextView)findViewById(R.id.summaryheading_tv)).setText("Practice Quiz");
				pauseState = true;
				backPress = false;
				((TextView)findViewById(R.id.pause_btn)).setTextColor(Color.GREEN);
				((TextView)findViewById(R.id.pause_btn)).setTag(2);
			} else if (mQuizArrayList.get(mCurrentPosition).getmOptionType().equalsIgnoreCase("variable") &&
					inAlgoQuiz && mCurrentPosition==mTotalSize-1) {
				algoQuizChangeFun();
			}

		}
	};

	/**
	 * Toggles the study-later flag of the current question, updates mIsUserFlagged and writes the
	 * new value through CommFunDal.
	 */
	OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			ImageView iv = (ImageView) v;
			// The tag holds the drawable id of the icon shown, which tells which way to toggle.
			Integer imageResource = (Integer) iv.getTag();
			// A missing tag becomes 0, which matches neither case, so the last mStudyLaterFlag
			// value is written unchanged.
			if (imageResource == null) {
				imageResource = 0;
			}

			switch (imageResource) {
			case R.drawable.studylater_off:
				iv.setImageResource(R.drawable.studylater_on);
				iv.setTag(R.drawable.studylater_on);
				mStudyLaterFlag = 1;
				Toast.makeText(ViewQuiz.this,"Question Saved",Toast.LENGTH_SHORT).show();
				break;
			case R.drawable.studylater_on:
				iv.setImageResource(R.drawable.studylater_off);
				iv.setTag(R.drawable.studylater_off);
				mStudyLaterFlag = 0;
				break;
			}

			if(mQuizArrayList.size() > mCurrentPosition) {
				mIsUserFlagged.put(mQuizArrayList.get(mCurrentPosition).getmQuestionId(), mStudyLaterFlag);
			}
			new CommFunDal(ViewQuiz.this).UpdateStudyLaterFlags(getApplicationContext(), mStudyLaterFlag,
					mQuizArrayList.get(mCurrentPosition).getmQuestionId(), Constant.QUIZ_FEATURE);
		}
	};

	View.OnTouchListener mTouchEvent = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			touchFun(event);
			// Returning false lets the scroll view still scroll after touchFun has looked at the
			// event.
			return false;
		}
	};

	View.OnTouchListener mTouchEventOuter = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			touchFun(event);
			// Returning true consumes the event, so the outer layout keeps receiving the rest of
			// the gesture.
			return true;
		}
	};

	/**
	 * Both branches call applyRotation; which face is shown next is decided by flip inside
	 * SwapViews.
	 */
	private void flipQuiz() {
		
		if (flip == 0) {
			applyRotation();
		} else {
			applyRotation();
		}
	}

	/**
	 * Runs the first half of the flip for 300 ms; the listener then swaps the content and runs the
	 * second half.
	 */
	private void applyRotation() {
		animation_to_middle = AnimationUtils
				.loadAnimation(ViewQuiz.this, R.anim.to_middle);
		animation_from_middle = AnimationUtils.loadAnimation(ViewQuiz.this,
				R.anim.from_middle);

		animation_to_middle.setDuration(300);
		mScrollView.setAnimation(animation_to_middle);

		mScrollView.startAnimation(animation_to_middle);

		animation_to_middle
		.setAnimationListener(new DisplayNextView(mCurrentPosition));
	}


	private final class DisplayNextView implements Animation.AnimationListener {

		/**
		 * Shadows the activity field of the same name inside this listener and holds the position
		 * at the moment the flip started.
		 */
		private final int mCurrentPosition;

		private DisplayNextView(final int currentPosition) {
			mCurrentPosition = currentPosition;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// When the first half ends, the content swap is posted to the card's message queue and
			// the second-half animation starts.
			if (animation == animation_to_middle) {
				if (isBackOfCardShowing) {
					mScrollView.post(new SwapViews(mCurrentPosition));
				} else {
					mScrollView.post(new SwapViews(mCurrentPosition));
				}
				mScrollView.clearAnimation();
				mScrollView.setAnimation(animation_from_middle);
				mScrollView.startAnimation(animation_from_middle);
				animation_from_middle.setDuration(300);

			} else {
				isBackOfCardShowing = !isBackOfCardShowing;
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	private boolean isBackOfCardShowing = true;

	/**
	 * Swaps the card between the explanation face and the question face according to flip, and
	 * scrolls back to the top.
	 */
	private final class SwapViews implements Runnable {

		public SwapViews(final int KeyTermArrayIndex) {
		}

		@Override
		public void run() {

			// The heading tells which face is now showing.
			if (flip == 0) {
				mScrollView.setAnimation(animation_from_middle);
				mScrollView.startAnimation(animation_from_middle);
				((TextView)findViewById(R.id.summaryheading_tv)).setText("Explanation");
			} else {
				mScrollView.setAnimation(animation_from_middle);
				mScrollView.startAnimation(animation_from_middle);
				((TextView)findViewById(R.id.summaryheading_tv)).setText("Practice Quiz");
			}
			mScrollView.fullScroll(ScrollView.FOCUS_UP);
			mScrollView.setAnimation(animation_from_middle);
			mScrollView.startAnimation(animation_from_middle);
			if (flip == 0) {
				if (mCurrentPosition >= mCurrentPosition) {
					setAnsData();
				}
				// flip toggles between 0 and 1, so taps on an answered question alternate between
				// the two faces.
				flip++;
			} else {
				if (mCurrentPosition >= mCurrentPosition) {
					setQueData();
				}
				flip = 0;
			}

			mScrollView.fullScroll(ScrollView.FOCUS_UP);
		}
	}

	/**
	 * Records the chosen option id, colours the letters, and marks the quiz unsaved; answering the
	 * last question also shows the quiz-over dialog.
	 */
	private void correctOptionCheck(String right) {

		isUserAnswered.put(mQuizArrayList.get(mCurrentPosition).getmQuestionId(), right);
		checkOptionsCorrect();

		pauseState = true;
		backPress = false;
		((TextView)findViewById(R.id.pause_btn)).setTextColor(Color.GREEN);
		((TextView)findViewById(R.id.pause_btn)).setTag(2);
		// The check is by position, so it fires only when the last question is answered, whatever
		// the state of the others.
		if (mCurrentPosition + 1 == mQuizArrayList.size()) {
			quizIsOver();

		}
	}

	/**
	 * Shows a one-button notice; the cancel button is removed from the shared dialog layout so
	 * only OK remains.
	 */
	private void quizIsOver() {

		final Dialog mQuizEnd = new Dialog(ViewQuiz.this);
		mQuizEnd.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mQuizEnd.setContentView(R.layout.dialog);
		mQuizEnd.setCancelable(false);
		((TextView)mQuizEnd.findViewById(R.id.dialogmsg_tv)).setText("Quiz is over.              ");
		((LinearLayout)mQuizEnd.findViewById(R.id.dialogbtn_ll)).setBackgroundColor(Color.GRAY);
		((LinearLayout)mQuizEnd.findViewById(R.id.dialogbtn_ll)).removeView(((Button)mQuizEnd.findViewById(R.id.dialogcancel_btn)));

		((Button)mQuizEnd.findViewById(R.id.dialogok_btn)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mQuizEnd.dismiss();
			}
		});
		// A quiz opened from search gets no quiz-over notice.
		if (!isLaunchedFromSearch) {
			mQuizEnd.show();
		}
	}

	/**
	 * Writes one record per question through insertQuizData; it runs on a background thread, from
	 * FetchQuizDataTask for a new quiz or from PauseQuiz on Save.
	 */
	private void pauseQuiz(final boolean flag) {

		if (isLaunchedFromSearch == false) {

			// A new quiz, flag true, saves every question at set 0 and resets the Save button.
			if(flag) {
				for(int i = 0 ; i < mQuizArrayList.size(); i++) {
					mSetIdMap.put(mQuizArrayList.get(i).getmQuestionId(), 0);
				}
				// View changes must happen on the UI thread, and this method runs on a background
				// one.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						((TextView)findViewById(R.id.pause_btn)).setTextColor(Color.GRAY);
						((TextView)findViewById(R.id.pause_btn)).setTag(1);
					}
				});
			}

			ArrayList<QuizRefEntity> mQuizRefEntityList = new ArrayList<QuizRefEntity>();

			QuizRefEntity mQuizRefEntity = new QuizRefEntity();

			// Records follow mQuizArrayList order, the same order fetchSavedQuizParams reads them
			// back by position.
			for(int i = 0; i < mQuizArrayList.size(); i++) {
				mQuizRefEntity = new QuizRefEntity();
				mQuizRefEntity.setQuestionId(mQuizArrayList.get(i).getmQuestionId());
				mQuizRefEntity.setQuizId(mQuizId);
				mQuizRefEntity.setUserresponse(mAnswered[i]);
				mQuizRefEntity.setUserOptionAns(isUserAnswered.get(mQuizArrayList.get(i).getmQuestionId()));
				// Only variable questions store their shown set; others always store 0.
				if(mQuizArrayList.get(i).getmOptionType().equalsIgnoreCase("variable")) {
					mQuizRefEntity.setSetId(mSetIdMap.get(mQuizArrayList.get(i).getmQuestionId()));
				} else {
					mQuizRefEntity.setSetId(0);
				}
				mQuizRefEntityList.add(mQuizRefEntity);

			}

			
			// The answered count is all entries minus those still "0": 10 questions with 3
			// answered give 10 − 7 = 3. calculateNoOfCorrectAns returns 0 here.
			dbInstance.insertQuizData(getApplicationContext(), mQuizRefEntityList, mQuizId, 0L, mEndQuiz, mResultId, false,
					calculateNoOfCorrectAns(),isUserAnswered.size() - Collections.frequency(isUserAnswered.values(), "0"));
			// After a save, back and menu leave without asking.
			pauseState = false;
			backPress = true;
		}
	}

	/**
	 * Saves the quiz off the UI thread, then finishes the UI work in onProgressUpdate.
	 */
	private class PauseQuiz extends AsyncTask<String, Integer, String>{

		@Override
		protected String doInBackground(String... params) {

			pauseQuiz(false);

			// publishProgress moves the remaining work onto the UI thread, where views and the
			// loading bar may be touched.
			publishProgress(0);
			return null;

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);

			loadingBar.dismissLoading();
			// Records that a quiz of the current book type can be resumed; other book types write
			// nothing.
			SharedPreferences quizStatusPrefs =  getSharedPreferences("QUIZ_STATUS_FOR_START",0);
			  SharedPreferences.Editor prefEditor = quizStatusPrefs.edit();
			  if(mBookType==Constant.MACRO) {
				  prefEditor.putString("QUIZ_STATUS_MACRO", "QUIZ_RESUMED");
			  } else if(mBookType==Constant.MICRO) {
				  prefEditor.putString("QUIZ_STATUS_MICRO", "QUIZ_RESUMED");
			  }
			 
			  prefEditor.commit();
			((TextView)findViewById(R.id.pause_btn)).setTextColor(Color.GRAY);
			((TextView)findViewById(R.id.pause_btn)).setTag(1);
		}

	}

	@Override
	  public boolean onCreateOptionsMenu(Menu menu) {
	    super.onCreateOptionsMenu(menu);
	    menu.add(Menu.NONE, APP_MENU, Menu.NONE, "")
	      .setIcon(R.drawable.ic_menu)
	      .setTitle("Menu");
	    // Installs the inflater factory that recolours the menu item text.
	    setMenuBackground();
	    return true;
	  }

	  /** Colours the text of the legacy icon menu items black. **/
	  private void setMenuBackground(){
	    // The factory steps in only for the platform's internal icon menu item view; every other
	    // name returns null and is inflated normally.
	    getLayoutInflater().setFactory(new Factory() {

	      public View onCreateView(String name, Context context, AttributeSet attrs) {
	        
	        if ( name.equalsIgnoreCase( "com.android.internal.view.menu.IconMenuItemView" ) ) {
	          try {
	            LayoutInflater f = getLayoutInflater();
	            final View view = f.createView( name, null, attrs );
	            // The text colour is set in a posted runnable, after the inflater has finished
	            // setting up the view.
	            new Handler().post( new Runnable() {
	              public void run () {
	                ((TextView) view).setTextColor(Color.BLACK);
	                
	              }
	            } );
	            return view;
	          }
	          catch ( Exception e ) {
	            e.printStackTrace();
	          }
	        }
	        return null;
	      }
	    } );
	  }
	  @Override
	  public boolean onPrepareOptionsMenu(Menu menu) {
	    super.onPrepareOptionsMenu(menu);
	    return true;
	  }
	  @Override
	  public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	      case APP_MENU: {
	    	  // Like onBackPressed, but it opens MenuScreenRevised with CLEAR_TOP, so activities
	    	  // above it in the task are removed.
	    	  if (isLaunchedFromSearch) {
					finish();
				} else {
					if (pauseState == true) {

						final Dialog mContinueDialog = new Dialog(ViewQuiz.this);
						mContinueDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						mContinueDialog.setContentView(R.layout.dialog);
						mContinueDialog.setCancelable(false);
						((TextView)mContinueDialog.findViewById(R.id.dialogmsg_tv)).setText("Are you sure you want to quit without saving?");
						((LinearLayout) mContinueDialog.findViewById(R.id.dialogbtn_ll)).setBackgroundColor(Color.GRAY);

						((Button)mContinueDialog.findViewById(R.id.dialogok_btn)).setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								backPress = true;
								Intent intent = new Intent(ViewQuiz.this,
										MenuScreenRevised.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								mContinueDialog.dismiss();
							}
						});


						((Button)mContinueDialog.findViewById(R.id.dialogcancel_btn)).setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Cancel only closes the dialog and keeps the quiz open.
								backPress = false;
								mContinueDialog.dismiss();
							}
						});
						mContinueDialog.show();

					} else {
						Intent intent = new Intent(this,
								MenuScreenRevised.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}

				}
	      }
	        return true;
	    }
	    return super.onOptionsItemSelected(item);
	  }

	/**
	 * Returns 0 for every call, so saves always store 0 correct answers.
	 */
	private int calculateNoOfCorrectAns() {
		
		return 0;
	}


	/**
	 * Becomes true on the first "No" at the last question; a second "No" then locks forward moves
	 * through touchFunEndQuizFlag.
	 */
	private boolean endQuizDialog=false;
	/**
	 * Offers a retry of the current variable question: "Yes" shows another option set and clears
	 * its answer, "No" moves on or, at the last question, works toward locking forward moves.
	 */
	private void algoQuizChangeFun() {
		
		// noDialogOpen keeps a second tap or swipe from opening another dialog while one is still
		// open. Every button path sets it back to true.
		if(noDialogOpen) {
			
			noDialogOpen=false;
			final Dialog mAlgoDialog = new Dialog(ViewQuiz.this);
			mAlgoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mAlgoDialog.setContentView(R.layout.dialog);
			mAlgoDialog.setCancelable(false);
			// A retry or a move always starts on the question face.
			flip = 0;

			if(mQuizArrayList.get(mCurrentPosition).getmOptionType().equalsIgnoreCase("variable")) {

				// mCurrentSet equal to the highest set index means every entry of the shuffled
				// sequence has been shown: with 3 sets, mSetCount is 2 and the last entry is at
				// index 2.
				if(mSetCount.get(mQuizArrayList.get(mCurrentPosition).getmQuestionId()) == mCurrentSet) {
					((TextView)mAlgoDialog.findViewById(R.id.dialogmsg_tv)).setText("All variations have been attempted. Do you want to try this question "+
							"again? Click Yes to retry, No to advance to next question.");
					((LinearLayout)mAlgoDialog.findViewById(R.id.dialogbtn_ll)).setBackgroundColor(Color.GRAY);
					((Button)mAlgoDialog.findViewById(R.id.dialogcancel_btn)).setText("No");
					((Button)mAlgoDialog.findViewById(R.id.dialogok_btn)).setText("Yes");

					((Button)mAlgoDialog.findViewById(R.id.dialogcancel_btn)).setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Clearing inAlgoQuiz makes nextQue advance instead of reopening this
							// dialog.
							inAlgoQuiz = false;
							if(mCurrentPosition < mTotalSize-1) {
								nextQue();
							}
							// On the last question retry mode is switched back on, since there is
							// nowhere to advance to.
							if(mCurrentPosition==mTotalSize-1) {
								inAlgoQuiz=true;
							}

							mAlgoDialog.dismiss();
							noDialogOpen = true;
							if(mCurrentPosition==mTotalSize-1) {
								if(endQuizDialog) {
									((Button) findViewById(R.id.rightarrow_iv)).setBackgroundResource(R.drawable.arrow_right_disabled);
									touchFunEndQuizFlag = true;
									
								}
								endQuizDialog=true;
							}
						}
					});

					((Button)mAlgoDialog.findViewById(R.id.dialogok_btn)).setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							((Button)findViewById(R.id.rightarrow_iv)).setEnabled(true);
							flip = 0;

							// A new shuffled sequence is made and its first entry becomes the
							// shown set.
							mSetIdMap.put(mQuizArrayList.get(mCurrentPosition).getmQuestionId(), 0);

							if(mQuizArrayList.get(mCurrentPosition).getmOptionType().equalsIgnoreCase("variable")) {

								// Clearing the answer lets the user pick an option again for the
								// new set.
								mAnswered[mCurrentPosition] = false;
								mSetIdMap.remove(mQuizArrayList.get(mCurrentPosition).getmQuestionId());
								prepareNewSetSequence();
								mCurrentSet = 0;
								mSetIdMap.put(mQuizArrayList.get(mCurrentPosition).getmQuestionId(),
										mCurrentSetList.get(mCurrentSet));

								Toast.makeText(getApplicationContext(), "Set Changes", 
										Toast.LENGTH_SHORT).show();

								mScrollView.startAnimation(AnimationUtils
										.loadAnimation(getApplicationContext(), R.anim.push_up_out));

								initializeLayoutQue();

								mScrollView.startAnimation(AnimationUtils
										.loadAnimation(getApplicationContext(), R.anim.push_up_in));

								inAlgoQuiz = true;

							}
							
							mAlgoDialog.dismiss();
							noDialogOpen = true;
							
						}
					});

				} else {
					((TextView)mAlgoDialog.findViewById(R.id.dialogmsg_tv)).setText("You can retry this question "+
							"with a new set of values.  Click Yes to retry, click No to continue.");
					((LinearLayout)mAlgoDialog.findViewById(R.id.dialogbtn_ll)).setBackgroundColor(Color.GRAY);
					((Button)mAlgoDialog.findViewById(R.id.dialogcancel_btn)).setText("No");
					((Button)mAlgoDialog.findViewById(R.id.dialogok_btn)).setText("Yes");

					((Button)mAlgoDialog.findViewById(R.id.dialogcancel_btn)).setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							inAlgoQuiz=false;
							if(mCurrentPosition < mTotalSize-1) {
								nextQue();
							}
							if(mCurrentPosition==mTotalSize-1) {
								inAlgoQuiz=true;
							}

							mAlgoDialog.dismiss();
							noDialogOpen = true;
							if(mCurrentPosition==mTotalSize-1) {
								if(endQuizDialog) {
									((Button) findViewById(R.id.rightarrow_iv)).setBackgroundResource(R.drawable.arrow_right_disabled);
									touchFunEndQuizFlag = true;
								}
								endQuizDialog=true;
							}
						}
					});

					((Button)mAlgoDialog.findViewById(R.id.dialogok_btn)).setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							((Button)findViewById(R.id.rightarrow_iv)).setEnabled(true);
							flip = 0;

							mAnswered[mCurrentPosition] = false;
							mSetIdMap.remove(mQuizArrayList.get(mCurrentPosition).getmQuestionId());
							// Moves one step along the shuffled sequence: with [2,0,1], the sets
							// shown go 2, then 0, then 1, after which the all-variations message
							// appears.
							mCurrentSet = mCurrentSet + 1;

							mSetIdMap.put(mQuizArrayList.get(mCurrentPosition).getmQuestionId(), mCurrentSetList.get(mCurrentSet));

							Toast.makeText(getApplicationContext(), "Set Changes", 
									Toast.LENGTH_SHORT).show();

							mScrollView.startAnimation(AnimationUtils
									.loadAnimation(getApplicationContext(), R.anim.push_up_out));

							initializeLayoutQue();

							mScrollView.startAnimation(AnimationUtils
									.loadAnimation(getApplicationContext(), R.anim.push_up_in));

							inAlgoQuiz = true;
							pauseState = true;
							backPress = false;
							((TextView)findViewById(R.id.pause_btn)).setTextColor(Color.GREEN);
							((TextView)findViewById(R.id.pause_btn)).setTag(2);
							mAlgoDialog.dismiss();
							noDialogOpen = true; 
						}
					});
				}
			}
			// Before the first "No" at the end the dialog shows anywhere; on the last question it
			// is always shown and the right arrow is disabled.
			if(!endQuizDialog) {
				mAlgoDialog.show();
			}
			if(mCurrentPosition==mTotalSize-1) {
				mAlgoDialog.show();
				((Button)findViewById(R.id.rightarrow_iv)).setEnabled(false);
				System.out.println("in disable if"+endQuizDialog);
			}
		}
	}


	/**
	 * Info dialog for the circular-arrow icon; it changes no quiz state.
	 */
	OnClickListener mAlgoQuizChangeListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			final Dialog mAlgoDialog = new Dialog(ViewQuiz.this);
			mAlgoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mAlgoDialog.setContentView(R.layout.dialog);
			mAlgoDialog.setCancelable(false);

			((TextView)mAlgoDialog.findViewById(R.id.dialogmsg_tv)).setText("For additional " +
					"practice, this question offers multiple tries, each with new set of values.");
			((LinearLayout)mAlgoDialog.findViewById(R.id.dialogbtn_ll)).setBackgroundColor(Color.GRAY);
			((LinearLayout)mAlgoDialog.findViewById(R.id.dialogbtn_ll)).removeView(((Button)mAlgoDialog.findViewById(R.id.dialogcancel_btn)));
			((Button)mAlgoDialog.findViewById(R.id.dialogok_btn)).setText("Ok");


			((Button)mAlgoDialog.findViewById(R.id.dialogok_btn)).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mAlgoDialog.dismiss();
				}
			});
			mAlgoDialog.show();


		}
	};

	/**
	 * Index into mCurrentSetList of the set now shown, not the set id itself.
	 */
	private int mCurrentSet = 0;
	private ArrayList<Integer> mCurrentSetList = new ArrayList<Integer>();

	/**
	 * Builds the set ids 0 to mSetCount for the current question in random order; 4 sets give some
	 * order of 0, 1, 2 and 3. The current question must have an mSetCount entry, which only
	 * variable questions have.
	 */
	private void prepareNewSetSequence() {

		mCurrentSet = 0;

		mCurrentSetList = new ArrayList<Integer>(); 

		for(int i = 0 ; i < mSetCount.get(mQuizArrayList.get(mCurrentPosition).getmQuestionId())+1; i++)
			mCurrentSetList.add(i);

		Collections.shuffle(mCurrentSetList);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Before loading has finished mScrollView may not exist yet, so nothing is changed then.
		if (onConfigChangeFlag) {
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				mScrollView.setBackgroundResource(R.drawable.bg_land);
			} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				mScrollView.setBackgroundResource(R.drawable.summary_card_bg);
			}
		}
	}

	/**
	 * Loads and prepares quiz data in the background, builds the views in onProgressUpdate, and
	 * hides the loading bar in onPostExecute.
	 */
	private class FetchQuizDataTask extends AsyncTask<String, Integer, String>{ 

		@Override
		protected String doInBackground(String... params) {

			// fetchQuiz has to run first: mAnswered and the set maps it fills are used by the
			// restore and save steps below.
			fetchQuiz();
			Intent intent = getIntent();
			mQuizId = intent.getIntExtra("QUIZ_ID", 1); 
			// NEW_QUIZ "0" resumes a saved attempt and "1" starts a new one; the intent must carry
			// this extra, since a missing one makes equalsIgnoreCase throw.
			if(intent.getStringExtra("NEW_QUIZ").equalsIgnoreCase("0")) {
				fetchSavedQuizParams();
			}
			
			if(intent.getStringExtra("NEW_QUIZ").equalsIgnoreCase("1")) {
				createNewUserResult();
			}
			
			// A new quiz is saved right away with every set at 0, so a resume has rows to read.
			if(getIntent().getStringExtra("NEW_QUIZ").equalsIgnoreCase("1")) {
				pauseQuiz(true);
			}

			// Hands over to onProgressUpdate so the view work runs on the UI thread.
			publishProgress(0);
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			
			
			if (isLaunchedFromSearch) {

				((TextView)findViewById(R.id.pause_btn)).setText(""); 
			}
			// setViewParams must come before setupUI, which uses the flag view it binds.
			setViewParams();
			setupUI();
			// Colours the letters at once if the resumed question was already answered.
			checkOptionsCorrect();
			resetIndicators();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The loading bar is dismissed through mHandler, and only then are orientation changes
			// allowed to touch the card.
			mHandler.sendEmptyMessage(0);
			onConfigChangeFlag = true;
		}

	}
	
	 /**
	  * Message 0 is the only one handled; it closes the loading bar shown in onCreate.
	  */
	 private Handler mHandler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	            super.handleMessage(msg);
	            switch (msg.what) {
	            case 0:
	            	loadingBar.dismissLoading();
	                break;
	            }
	        }
	    };
}
