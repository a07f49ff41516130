/*
 * Shows a user's saved quiz questions one card at a time, loading them off the main thread and
 * then building each card in code. A background task fills structures keyed by question id (option
 * rows per value set, correct option ids, option-id-to-letter, saved flags), and the UI reads them
 * through mCurrentPosition, with mQueIds kept in step with mQuizArrayList by index. Choosing an
 * option turns the card over with a two-stage animation, and the swap at its midpoint replaces the
 * question face with a feedback face. Swipes or arrow buttons move between cards. Questions of
 * option type variable have several value sets, shown in shuffled order and retried through a
 * dialog before moving on. The flag icon either removes a question from the saved list or, when
 * opened from search, toggles its saved state in the database.
 */
package com.org.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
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
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.Animation;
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
import com.org.db.CommFunDal;
import com.org.db.QuizDal;
import com.org.entity.QuizOptionsEntity1;
import com.org.entity.QuizQuestionsEntity;
import com.org.entity.QuizVariables;
import com.org.helper.LoadingBar;
import com.org.helper.MenuActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Every method reads and writes the current card through mCurrentPosition, so anything that
 * changes the question list must also adjust that index and the lists kept parallel to it.
 */
public class SavedQuizDisplay extends MenuActivity{
	/**
	 * False between a press and a release on the question WebView; touchFun ignores gestures while
	 * it is false and sets it back to true at the end of each release.
	 */
	private boolean motionUpEvent = true;
	private LoadingBar loadingBar;
	 
	private TextView mSelectOptionA;
	private TextView mSelectOptionB;
	private TextView mSelectOptionC;
	private TextView mSelectOptionD;
	private ImageView mFlagQue;
	private LinearLayout optionA_ll;
	private LinearLayout optionB_ll;
	private LinearLayout optionC_ll;
	private LinearLayout optionD_ll;
	private String SelectedChapter="";
	/**
	 * Questions in display order; index i here matches index i in mQueIds and mAnswered.
	 */
	private ArrayList<QuizQuestionsEntity> mQuizArrayList = new ArrayList<QuizQuestionsEntity>();
	private int mCurrentPosition=0;
	private float mDownX = 0;
	private float mUpX = 0;
	private float mUpY = 0;
	private float mDownY = 0;
	/**
	 * Number of questions left; lowered by one whenever a saved question is removed, so the
	 * navigation bounds follow the shrinking list.
	 */
	private int mTotalSize;
	/**
	 * Answered state by position, sized once in fetchQuiz; set when an option is first chosen and
	 * cleared when a variable question is retried.
	 */
	private boolean[] mAnswered;
	/**
	 * 0 while the question face is up and 1 after SwapViews has drawn the feedback face; every
	 * navigation sets it to 0 so a new card starts on its question.
	 */
	private int flip=0;
	private LinearLayout mQuizLayoutOuter;
	private LinearLayout mQuizInner;
	private LinearLayout mQuestionLayout;
	private LinearLayout mOptionA;
	private LinearLayout mOptionB;
	private LinearLayout mOptionC;
	private LinearLayout mOptionD;
	private TextView mOptionA_TV;
	private TextView mOptionB_TV;
	private TextView mOptionC_TV;
	private TextView mOptionD_TV;
	private WebView mQuestion_WebView;
	private ImageView mQuestion_IMG;
	private QuizDal dbInstance;
	/**
	 * Question id to the option id the user picked, or "0" before any pick.
	 */
	private HashMap<Integer, String> isUserAnswered = new HashMap<Integer, String>();
	/**
	 * Question id to its correct option id; for variable questions a comma list with one id per
	 * value set, in set order.
	 */
	private HashMap<Integer, String> mCorrectAnsMap=new HashMap<Integer, String>();
	/**
	 * Option id to its letter A to D, shared by all questions, so a picked or correct id can be
	 * turned back into a row to paint.
	 */
	private HashMap<String, String> mOptionsMap=new HashMap<String, String>();
	/**
	 * Results of the last checkOptionsCorrect, read later by setAnsData when the card shows its
	 * feedback face.
	 */
	private boolean mAnsFlag = false;
	private String mCorrectOpt;
	private String mIncorrectOpt;
	/**
	 * Question id to its study later flag, 1 for saved; seeded from the database and updated by
	 * the flag icon.
	 */
	private HashMap<Integer, Integer> mIsUserFlagged= new HashMap<Integer, Integer>();
	private int mBookType;
	private ScrollView mScrollView;
	private boolean isLaunchedFromSearch = false;
	/**
	 * Variable question id to its substitutions, indexed so that set s and variable i sit at s
	 * times the variable count plus i.
	 */
	private HashMap<Integer, HashMap<Integer,QuizVariables>> mQuizVariables = new HashMap<Integer, HashMap<Integer,QuizVariables>>();
	/**
	 * Question id to its option rows by set index; fixed questions use only set 0.
	 */
	private HashMap<Integer, HashMap<Integer,QuizOptionsEntity1>> mQueOptionsMap = new HashMap<Integer, HashMap<Integer,QuizOptionsEntity1>>();
	/**
	 * Question ids in the same order as mQuizArrayList; removing a question must remove the same
	 * index here.
	 */
	private ArrayList<Integer> mQueIds = new ArrayList<Integer>();

	private ArrayList<Integer> mVariQuizIds = new ArrayList<Integer>();
	/**
	 * Question id to the set index currently shown; 0 for fixed questions.
	 */
	private HashMap<Integer, Integer> mSetIdMap = new HashMap<Integer, Integer>();
	/**
	 * Variable question id to its highest set index, which is its set count minus one.
	 */
	private HashMap<Integer, Integer> mSetCount = new HashMap<Integer, Integer>();
	private ImageView mAlgoImg;
	/**
	 * While true, leaving a variable question opens the retry dialog instead of advancing; the
	 * dialog's No button clears it so the following nextQue call moves on.
	 */
	private boolean inAlgoQuiz=false;
	/**
	 * Guards algoQuizChangeFun against opening a second retry dialog over the first.
	 */
	private boolean noDialogOpen=true;
	private boolean mUserSelectedAllChapter;
	private final String mimeType = "text/html";
	private final String encoding = "utf-8";
	/**
	 * Shuffled set indexes for the current variable question; mCurrentSet is the position in this
	 * list of the set on screen.
	 */
	private ArrayList<Integer> mCurrentSetList = new ArrayList<Integer>();
	private int mCurrentSet = 0;
	/**
	 * Flag value last written to the database, 1 for saved and 0 for not saved.
	 */
	private int mStudyLaterFlag;
	/**
	 * Set once the user has declined a retry on the last question; a further decline there locks
	 * forward swipes.
	 */
	private boolean endQuizDialog=false;
	/**
	 * When true, forward swipes near the end are ignored; moving back or removing a question
	 * clears it.
	 */
	private boolean touchFunEndQuizFlag=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadingBar=new LoadingBar(this,"Fetching Saved Quiz...");
		// The loading bar stays up until mHandler receives the message sent from onPostExecute.
		loadingBar.showLoading();
		dbInstance = new QuizDal(this);
		// Decides where the empty-list dialog sends the user once the last saved question has been
		// removed.
		mUserSelectedAllChapter = getIntent().getBooleanExtra("UserSelectedAllChapter", false);
		// Database reads run in FetchQuizDataTask; the layout is set only after they finish, in
		// onProgressUpdate.
		new FetchQuizDataTask().execute();
	}


	@Override
	public void onBackPressed() {
		// From the saved list, going back reopens chapter selection and closes this screen; from
		// search it uses the normal back behaviour.
		if(!isLaunchedFromSearch){
			Intent i=new Intent(this,SelectChaptersforSavedQuiz.class);
			startActivity(i);
			finish();
		}else{
			super.onBackPressed();
		}
	}

	/**
	 * Copies each question's saved flag into mIsUserFlagged by id, then shows the flag for the
	 * current card; it needs mFlagQue, so it must run after setViewParams.
	 */
	private void LoadDBDataInHasMap(){

		for (int i = 0; i < mQuizArrayList.size(); i++) {
			mIsUserFlagged.put(mQuizArrayList.get(i).getmQuestionId(), mQuizArrayList.get(i).getmIsUserFlagged());
		}
		checkUserFlag();
	}



	/**
	 * Runs on the background thread: loads the questions, then derives every lookup the cards need
	 * from them. When QueFetchFlag is set, a single question given by QueId is requested;
	 * otherwise the saved questions of the chosen chapters are loaded, filtered by the book type
	 * from preferences.
	 */
	private void fetchQuiz(){
		isLaunchedFromSearch = getIntent().getBooleanExtra("QueFetchFlag", false);
		SelectedChapter = getIntent().getStringExtra("SelectedChapters");
		ArrayList<Integer> mQuizIds = new ArrayList<Integer>();
		mBookType = getSharedPref();
		if (isLaunchedFromSearch == true) {
			mQuizArrayList = dbInstance.getQuiz(getApplicationContext(), SelectedChapter, mBookType, false, false, getIntent().getIntExtra("QueId", 0));
		} else {
			mQuizArrayList = dbInstance.getQuiz(getApplicationContext(), SelectedChapter, mBookType, true, false, 0);
		}

		// Every question starts unanswered with the placeholder "0".
		for(int i=0;i<mQuizArrayList.size();i++){
			mQuizIds.add(mQuizArrayList.get(i).getmQuestionId());
			isUserAnswered.put(mQuizArrayList.get(i).getmQuestionId(), "0");
		}

		// Builds mQueIds in list order and collects the variable questions, whose options and
		// variables are fetched in bulk below.
		for (int i = 0; i < mQuizArrayList.size(); i++) {
			mQueIds.add(mQuizArrayList.get(i).getmQuestionId());
			if (mQuizArrayList.get(i).getmOptionType().equalsIgnoreCase("variable")) {
				mVariQuizIds.add(mQuizArrayList.get(i).getmQuestionId());
			}
			isUserAnswered.put(mQuizArrayList.get(i).getmQuestionId(), "0");
		}

		mQueOptionsMap = dbInstance.getOptionsinMap(getApplicationContext(), mQueIds, mVariQuizIds);
		mQuizVariables = dbInstance.getQuizVariables(getApplicationContext(), mVariQuizIds);
		// Walks the questions by position, pairing mQuizArrayList.get(i) with mQueIds.get(i).
		for(int i=0;i<mQueOptionsMap.size();i++){
			if (mQuizArrayList.get(i).getmOptionType().equalsIgnoreCase("variable")) {
				// For a variable question, each set j adds its correct option id and a comma. With
				// sets whose correct ids are 11, 25 and 37, the stored value is "11,25,37,", and
				// getRightOption later picks the entry for the shown set.
				String mTempOpt="";
				for (int j = 0; j < mQueOptionsMap.get(mQueIds.get(i)).size(); j++) {

					if(mQueOptionsMap.get(mQueIds.get(i)).get(j).getmCorrectOptionA().equalsIgnoreCase("1"))
						mTempOpt += mQueOptionsMap.get(mQueIds.get(i)).get(j).getmQuizOptionsIdA() + ",";

					if(mQueOptionsMap.get(mQueIds.get(i)).get(j).getmCorrectOptionB().equalsIgnoreCase("1"))
						mTempOpt += mQueOptionsMap.get(mQueIds.get(i)).get(j).getmQuizOptionsIdB() + ",";

					if(mQueOptionsMap.get(mQueIds.get(i)).get(j).getmCorrectOptionC().equalsIgnoreCase("1"))
						mTempOpt += mQueOptionsMap.get(mQueIds.get(i)).get(j).getmQuizOptionsIdC() + ",";

					if(mQueOptionsMap.get(mQueIds.get(i)).get(j).getmCorrectOptionD().equalsIgnoreCase("1"))
						mTempOpt +=mQueOptionsMap.get(mQueIds.get(i)).get(j).getmQuizOptionsIdD() + ",";

					// The option ids of every set are mapped to their letters as well, so any
					// picked id can be painted.
					mOptionsMap.put(mQueOptionsMap.get(mQueIds.get(i)).get(j).getmQuizOptionsIdA(), "A");
					mOptionsMap.put(mQueOptionsMap.get(mQueIds.get(i)).get(j).getmQuizOptionsIdB(), "B");
					mOptionsMap.put(mQueOptionsMap.get(mQueIds.get(i)).get(j).getmQuizOptionsIdC(), "C");
					mOptionsMap.put(mQueOptionsMap.get(mQueIds.get(i)).get(j).getmQuizOptionsIdD(), "D");
				}
				mCorrectAnsMap.put(mQueIds.get(i), mTempOpt);
			} else {
				// A fixed question uses set 0 only; if more than one option is marked correct, the
				// later letter overwrites the earlier one, so D wins over A.
				if(mQueOptionsMap.get(mQueIds.get(i)).get(0).getmCorrectOptionA().equalsIgnoreCase("1"))
					mCorrectAnsMap.put(mQueIds.get(i), ""+mQueOptionsMap.get(mQueIds.get(i)).get(0).getmQuizOptionsIdA());

				if(mQueOptionsMap.get(mQueIds.get(i)).get(0).getmCorrectOptionB().equalsIgnoreCase("1"))
					mCorrectAnsMap.put(mQueIds.get(i), ""+mQueOptionsMap.get(mQueIds.get(i)).get(0).getmQuizOptionsIdB());

				if(mQueOptionsMap.get(mQueIds.get(i)).get(0).getmCorrectOptionC().equalsIgnoreCase("1"))
					mCorrectAnsMap.put(mQueIds.get(i), ""+mQueOptionsMap.get(mQueIds.get(i)).get(0).getmQuizOptionsIdC());

				if(mQueOptionsMap.get(mQueIds.get(i)).get(0).getmCorrectOptionD().equalsIgnoreCase("1"))
					mCorrectAnsMap.put(mQueIds.get(i), ""+mQueOptionsMap.get(mQueIds.get(i)).get(0).getmQuizOptionsIdD());

				mOptionsMap.put(mQueOptionsMap.get(mQueIds.get(i)).get(0).getmQuizOptionsIdA(), "A");
				mOptionsMap.put(mQueOptionsMap.get(mQueIds.get(i)).get(0).getmQuizOptionsIdB(), "B");
				mOptionsMap.put(mQueOptionsMap.get(mQueIds.get(i)).get(0).getmQuizOptionsIdC(), "C");
				mOptionsMap.put(mQueOptionsMap.get(mQueIds.get(i)).get(0).getmQuizOptionsIdD(), "D");

			}
		}
		// mAnswered can be sized only now that the final question count is known.
		mTotalSize=mQuizArrayList.size();
		mAnswered=new boolean[mTotalSize];
		// Set counts need mQueOptionsMap, so this call must follow the option fetch.
		calculateNoOfSets();
		// Every question starts on set 0; the first card's set is replaced just below if that card
		// is variable.
		for (int i = 0; i < mQuizArrayList.size(); i++) {

			mSetIdMap.put(mQuizArrayList.get(i).getmQuestionId(), 0);

		}
		// The first card is never reached through nextQueFun, so its shuffled set order is
		// prepared here.
		if (mQuizArrayList.get(mCurrentPosition).getmOptionType().equalsIgnoreCase("variable")) {
			inAlgoQuiz = true;
			prepareNewSetSequence();
			if (!mAnswered[mCurrentPosition]) {

				mSetIdMap.put(mQuizArrayList.get(mCurrentPosition).getmQuestionId(), mCurrentSetList.get(0));
			}
		}
	}


	/**
	 * Records, for each variable question, the highest set index: the number of option rows minus
	 * one. With three rows the value is 2, so set indexes run 0 to 2.
	 */
	private void calculateNoOfSets() {
			for(int j=0;j<mQuizArrayList.size();j++){	
				if (mQuizArrayList.get(j).getmOptionType().equalsIgnoreCase("variable")) {
					mSetCount.put(mQuizArrayList.get(j).getmQuestionId(), (mQueOptionsMap.get(mQuizArrayList.get(j).getmQuestionId()).size()-1));
				}
			}	
	}



	/**
	 * Binds the option rows and flag icon that live in the inflated layout. These survive card
	 * rebuilds, unlike the views made in initializeLayoutQue, so this must run once after
	 * setContentView and before setupUI.
	 */
	private void setViewParams(){
		mSelectOptionA = (TextView) findViewById(R.id.optiona_tv);
		mSelectOptionB = (TextView) findViewById(R.id.optionb_tv);
		mSelectOptionC = (TextView) findViewById(R.id.optionc_tv);
		mSelectOptionD = (TextView) findViewById(R.id.optiond_tv);
		optionA_ll = (LinearLayout) findViewById(R.id.optiona_ll);
		optionB_ll = (LinearLayout) findViewById(R.id.optionb_ll);
		optionC_ll = (LinearLayout) findViewById(R.id.optionc_ll);
		optionD_ll = (LinearLayout) findViewById(R.id.optiond_ll);
		mFlagQue = (ImageView)findViewById(R.id.quizflag_iv);
		mFlagQue.setOnClickListener(mOnClickListener);
	}

	/**
	 * Builds the first card; in search mode the heading reads Quiz.
	 */
	private void setupUI(){
		if(isLaunchedFromSearch){
			((TextView) findViewById(R.id.summaryheading_tv)).setText("Quiz");
		}
		initializeLayoutQue();
		((TextView) findViewById(R.id.pagecontroller_tv)).setText("Question: " + (mCurrentPosition + 1) + "/" + mTotalSize);
	}


	/**
	 * Flag icon handler with two meanings. In the saved list it asks to remove the question from
	 * the saved items; from search it toggles the study later flag and writes it at once.
	 */
	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if(!isLaunchedFromSearch){
				final Dialog mContinueDialog = new Dialog(SavedQuizDisplay.this);
				mContinueDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mContinueDialog.setContentView(R.layout.dialog);
				mContinueDialog.setCancelable(false);
				((TextView) mContinueDialog.findViewById(R.id.dialogmsg_tv)).setText("Are you sure you want to remove this saved quiz question ?");
				((LinearLayout) mContinueDialog.findViewById(R.id.dialogbtn_ll)).setBackgroundColor(Color.GRAY);

				((Button) mContinueDialog.findViewById(R.id.dialogok_btn)).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						

						// Removal clears the saved flag in the database, then drops the question
						// from the list and from the count.
						touchFunEndQuizFlag=false;
						mStudyLaterFlag=0;
						new CommFunDal(SavedQuizDisplay.this).UpdateStudyLaterFlags(getApplicationContext(), mStudyLaterFlag, mQuizArrayList.get(mCurrentPosition).getmQuestionId(),Constant.QUIZ_FEATURE);
						mTotalSize=mTotalSize-1;
						mQuizArrayList.remove(mCurrentPosition);
						// The answered flags of the questions that followed move up with them.
						System.arraycopy(mAnswered, mCurrentPosition + 1, mAnswered, mCurrentPosition, mAnswered.length - mCurrentPosition - 1);
						System.out.println("## Quiz Array list size "+mQuizArrayList.size());
						// With nothing left, the same dialog turns into a notice whose only button
						// leaves the screen: to the saved items list if all chapters were chosen,
						// otherwise to chapter selection.
						if(mQuizArrayList.size()==0){
							((TextView) mContinueDialog.findViewById(R.id.dialogmsg_tv)).setText("No saved quiz question is available !!!");
							((Button) mContinueDialog.findViewById(R.id.dialogcancel_btn)).setVisibility(View.GONE);
							((Button) mContinueDialog.findViewById(R.id.dialogok_btn)).setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									System.out.println("## Boolean "+mUserSelectedAllChapter);
									if (mUserSelectedAllChapter) {
										finish();
										Intent  i = new Intent(SavedQuizDisplay.this, SavedStudyItem.class);
										i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(i);
										mContinueDialog.dismiss();
		
									} else {
		
										finish();
										Intent i = new Intent(SavedQuizDisplay.this,SelectChaptersforSavedQuiz.class);
										i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(i);
										mContinueDialog.dismiss();
									}
								}
							});
						}else{

							// The question after the removed one now sits at the same index, so
							// stepping back one and then forward through nextQueFun shows it.
							// Removing index 2 of 5 sets the index to 1, and nextQueFun brings it
							// back to 2; at index 0 it briefly becomes -1. Calling nextQueFun
							// directly skips the retry check that nextQue would make.
							if(mQuizArrayList.size()>mCurrentPosition){
									mQueIds.remove(mCurrentPosition);
									mCurrentPosition=mCurrentPosition-1;
									flip = 0;
									((TextView)findViewById(R.id.summaryheading_tv)).setText("Saved Quiz");
									nextQueFun();
									
									
								
							}else{
								// When the removed question was the last one, the index now points
								// past the end, so the card moves back one. With 3 questions at
								// index 2, removal leaves 2 and previousQue shows index 1.
								if(mQuizArrayList.size()==mCurrentPosition){
									mQueIds.remove(mCurrentPosition);
									previousQue();
									endQuizDialog=true;
									
								}
							}
							// Landing on the final card records the end, so a later decline of a
							// retry locks forward swipes.
							if(mQuizArrayList.size()-1==mCurrentPosition){
								endQuizDialog=true;
							}

							((TextView) findViewById(R.id.pagecontroller_tv)).setText("Question: " + (mCurrentPosition + 1) + "/" + mTotalSize);
							mContinueDialog.dismiss();
							
							
						}
					}
				});
				((Button) mContinueDialog.findViewById(R.id.dialogcancel_btn)).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						mContinueDialog.dismiss();
					}
				});
				mContinueDialog.show();
			}else{
				// The icon's tag holds the drawable id it shows, set by checkUserFlag or here. A
				// missing tag becomes 0 and falls to the default case, leaving the flag value
				// unchanged.
				ImageView iv= (ImageView)v;
				Integer imageResource=(Integer) iv.getTag();
				imageResource=imageResource==null?0:imageResource;
				switch (imageResource) {
				case R.drawable.studylater_off:
					iv.setImageResource(R.drawable.studylater_on);
					iv.setTag(R.drawable.studylater_on);
					mStudyLaterFlag=1;
					Toast.makeText(SavedQuizDisplay.this, "Question Saved", Toast.LENGTH_SHORT).show();
					break;
				case R.drawable.studylater_on:
					iv.setImageResource(R.drawable.studylater_off);
					iv.setTag(R.drawable.studylater_off);
					mStudyLaterFlag=0;
					break;
				default:
					break;
				}
				// The new flag is kept in mIsUserFlagged so checkUserFlag shows it when the card
				// is revisited.
				if(mQuizArrayList.size()>mCurrentPosition)
					mIsUserFlagged.put(mQuizArrayList.get(mCurrentPosition).getmQuestionId(),mStudyLaterFlag);
				new CommFunDal(SavedQuizDisplay.this).UpdateStudyLaterFlags(getApplicationContext(), mStudyLaterFlag, mQuizArrayList.get(mCurrentPosition).getmQuestionId(),Constant.QUIZ_FEATURE);
			}
		}
	};


	/**
	 * Rebuilds the whole card from new views on every call: a scroll view, a question row with a
	 * WebView and an optional image, and four option rows, all placed in quizlayout_ll after
	 * clearing it. Because mScrollView is replaced, animations started afterwards apply to the new
	 * card. It ends by filling in the text through setQueData and rebinding the option listeners.
	 */
	@SuppressWarnings("deprecation")
	private void initializeLayoutQue() {
		((TextView) findViewById(R.id.pagecontroller_tv)).setText("Question: " + (mCurrentPosition + 1) + "/" + mTotalSize);
		// This 15 dip size is replaced below, where each option is set to 20 dip.
		float textSizeOpt=TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
		mQuizLayoutOuter = (LinearLayout) findViewById(R.id.quizlayout_ll);
		if(mQuizLayoutOuter!=null){
			 mQuizLayoutOuter.removeAllViews();
		}	
		mScrollView = new ScrollView(this);
		mAlgoImg=new ImageView(this);
		mQuizInner = new LinearLayout(this);
		mQuestionLayout = new LinearLayout(this);
		mOptionA = new LinearLayout(this);
		mOptionB = new LinearLayout(this);
		mOptionC = new LinearLayout(this);
		mOptionD = new LinearLayout(this);
		mQuestion_WebView=new WebView(this);

		mOptionA_TV = new TextView(this);
		mOptionB_TV = new TextView(this);
		mOptionC_TV = new TextView(this);
		mOptionD_TV = new TextView(this);

		mOptionA_TV.setTextSize(textSizeOpt);
		mOptionB_TV.setTextSize(textSizeOpt);
		mOptionC_TV.setTextSize(textSizeOpt);
		mOptionD_TV.setTextSize(textSizeOpt);
		mQuestion_WebView.getSettings().setDefaultFontSize(20);

		android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		android.widget.LinearLayout.LayoutParams lp_tv = new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		android.widget.LinearLayout.LayoutParams lp_iv = new android.widget.LinearLayout.LayoutParams(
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
		
		mQuestion_WebView.setBackgroundColor(0);

		Typeface tf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
		mOptionA_TV.setTypeface(tf);
		mOptionA_TV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

		mOptionB_TV.setTypeface(tf);
		mOptionB_TV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

		mOptionC_TV.setTypeface(tf);
		mOptionC_TV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

		mOptionD_TV.setTypeface(tf);
		mOptionD_TV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

		// The card background depends on orientation; onConfigurationChanged keeps it in step
		// after rotation.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			mScrollView.setBackgroundResource(R.drawable.summary_card_bg);
		}else{
			mScrollView.setBackgroundResource(R.drawable.bg_land);
		}


		mQuizInner.setOrientation(LinearLayout.VERTICAL);
		mQuizInner.setPadding(10, 5, 5, 5);
	
		mScrollView.addView(mQuizInner);

		mQuizInner.addView(mQuestionLayout);

		mQuestionLayout.setOrientation(LinearLayout.HORIZONTAL);

		// A variable question gets a 50 by 50 pixel icon before its text, which opens a dialog
		// describing the retry feature.
		if (mQuizArrayList.get(mCurrentPosition).getmOptionType().equalsIgnoreCase("variable")) {

			mAlgoImg.setLayoutParams(new android.widget.LinearLayout.LayoutParams(50, 50));
			mAlgoImg.setBackgroundResource(R.drawable.circular_arrow);
			mQuestionLayout.addView(mAlgoImg);
			mAlgoImg.setOnClickListener(mAlgoQuizChangeListener);
		}

		mQuestionLayout.addView(mQuestion_WebView);

		// With a picture, the question row turns vertical so the image sits under the text.
		if(mQuizArrayList.get(mCurrentPosition).getmQuestionImage().length()!=0){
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

		// The card's listener returns false so the scroll view still scrolls, while the outer
		// layout's listener returns true so it keeps receiving the gesture through to the release.
		mScrollView.setOnTouchListener(mTouchEvent);
		((LinearLayout)findViewById(R.id.quizouter_ll)).setOnTouchListener(mTouchEventOuter);

		setQueData();
		


		// Tracks presses on the WebView for touchFun; returning false leaves the event to the
		// WebView itself.
		mQuestion_WebView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					motionUpEvent=false;				
					break;
				case MotionEvent.ACTION_UP:
					motionUpEvent=true;
					break;
				default:
					break;
				}
				return false;
			}
		});
		setOptionListeners();	
	}

	
	/**
	 * Fills the question face for mCurrentPosition. For a variable question, the option row comes
	 * from the set in mSetIdMap, and each placeholder name is replaced by its value. With 2
	 * variables and set 1, the substitution entries 2 and 3 are used. Fixed questions read set 0.
	 */
	private void setQueData(){

		String tempQueText = "";
		String optA = "";
		String optB = "";
		String optC = "";
		String optD = "";
		int tempSetId = 0;
		int tempNoOfVari = 0;
		if (mQuizArrayList.get(mCurrentPosition).getmOptionType().equalsIgnoreCase("variable")) {
			tempSetId = mSetIdMap.get(mQuizArrayList.get(mCurrentPosition).getmQuestionId());
			tempNoOfVari = mQuizArrayList.get(mCurrentPosition).getmNoOfQueVariables();
		}
		tempQueText = mQuizArrayList.get(mCurrentPosition).getmQuestionText();
		optA = mQueOptionsMap.get(mQueIds.get(mCurrentPosition)).get(tempSetId).getmOptionTextA();
		optB = mQueOptionsMap.get(mQueIds.get(mCurrentPosition)).get(tempSetId).getmOptionTextB();
		optC = mQueOptionsMap.get(mQueIds.get(mCurrentPosition)).get(tempSetId).getmOptionTextC();
		optD = mQueOptionsMap.get(mQueIds.get(mCurrentPosition)).get(tempSetId).getmOptionTextD();

		// Each substitution is applied to the question and to all four options alike, so a name
		// appearing in an option gets the same value as in the text.
		for (int i = 0; i < mQuizArrayList.get(mCurrentPosition).getmNoOfQueVariables(); i++) {

			int queId = mQuizArrayList.get(mCurrentPosition).getmQuestionId();
			tempQueText = tempQueText.replace(
					mQuizVariables.get(queId).get(tempSetId * tempNoOfVari + i).getVariableName(),
					mQuizVariables.get(queId).get(tempSetId * tempNoOfVari + i).getVariableValue());

			optA = optA
					.replace(
							mQuizVariables.get(queId).get(tempSetId * tempNoOfVari + i).getVariableName(),
							mQuizVariables.get(queId).get(tempSetId * tempNoOfVari + i).getVariableValue());

			optB = optB
					.replace(
							mQuizVariables.get(queId).get(tempSetId * tempNoOfVari + i).getVariableName(),
							mQuizVariables.get(queId).get(tempSetId * tempNoOfVari + i).getVariableValue());

			optC = optC
					.replace(
							mQuizVariables.get(queId).get(tempSetId * tempNoOfVari + i).getVariableName(),
							mQuizVariables.get(queId).get(tempSetId * tempNoOfVari + i).getVariableValue());

			optD = optD
					.replace(
							mQuizVariables.get(queId).get(tempSetId * tempNoOfVari + i).getVariableName(),
							mQuizVariables.get(queId).get(tempSetId * tempNoOfVari + i).getVariableValue());
		}
		
		//Replace % with percentage for displaying those special symbols

		tempQueText = tempQueText.replace("%", "&#37").replace("@@", "'").replace("€", "&#8364")
		.replace("\\n", "")
		.replace("border=\\\"1\\\"", "border=\\\"5\\\"").replace("\\\"", "\"");

		// The question is loaded as an HTML document using mimeType and encoding, with no base
		// URL.
		mQuestion_WebView.loadDataWithBaseURL(null, "<html>" + tempQueText + "</html>", mimeType, encoding, null);
		// Options are plain text, so they get the quote and newline cleanup but no HTML character
		// references, and each is prefixed with its letter.
		mOptionA_TV.setText("A. "+optA.replace("@@", "'").replace("\\n", "").replace("\\\"", "\"").replace("@#", "'"));

		mOptionB_TV.setText("B. "+optB.replace("@@", "'").replace("\\n", "").replace("\\\"", "\"").replace("@#", "'"));

		mOptionC_TV.setText("C. "+optC.replace("@@", "'").replace("\\n", "").replace("\\\"", "\"").replace("@#", "'"));

		mOptionD_TV.setText("D. "+optD.replace("@@", "'").replace("\\n", "").replace("\\\"", "\"").replace("@#", "'"));


		// The image name, trimmed and lowercased, is looked up among this package's drawable
		// resources.
		if (mQuizArrayList.get(mCurrentPosition).getmQuestionImage().length() != 0)
			mQuestion_IMG.setImageBitmap(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("drawable/" + mQuizArrayList.get(mCurrentPosition).getmQuestionImage().toLowerCase().trim().toLowerCase(),
					null, getPackageName())));

		// All four rows go back to white first so colours from a previous card do not remain;
		// checkOptionsCorrect then repaints answered cards.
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
	 * Shows the current question's saved flag and stores the drawable id as the icon's tag, which
	 * the flag click handler switches on.
	 */
	private void checkUserFlag(){
		if (mIsUserFlagged.get(mQuizArrayList.get(mCurrentPosition).getmQuestionId()) == 1) {

			mFlagQue.setImageResource(R.drawable.studylater_on);
			mFlagQue.setTag(R.drawable.studylater_on);

		} else {
			mFlagQue.setImageResource(R.drawable.studylater_off);
			mFlagQue.setTag(R.drawable.studylater_off);
		}
	}


	/**
	 * Picks the correct option id for one set from the comma list built in fetchQuiz; with
	 * "11,25,37," and set 1 it returns "25". String.split drops the trailing empty entry.
	 */
	private String getRightOption(String correctOptnStr, int SetId) {
		String[] tempOptList = correctOptnStr.split(",");
		return tempOptList[SetId].trim();
	}

	/**
	 * For an answered card, paints the correct letter green and, if the pick was wrong, the picked
	 * letter red, and records both letters for setAnsData. Unanswered cards are left as setQueData
	 * painted them.
	 */
	private void checkOptionsCorrect() {

		if (mAnswered[mCurrentPosition]) {
			String selectedOpt = isUserAnswered.get(mQuizArrayList.get(mCurrentPosition).getmQuestionId());
			String rightOption;
			if (mQuizArrayList.get(mCurrentPosition).getmOptionType().equalsIgnoreCase("variable"))
				rightOption = getRightOption(mCorrectAnsMap.get(mQueIds.get(mCurrentPosition)).trim(), mSetIdMap.get(mQueIds.get(mCurrentPosition)));
			else
				rightOption = mCorrectAnsMap.get(mQueIds.get(mCurrentPosition)).trim();

			// Option ids are compared as strings and turned into letters through mOptionsMap.
			if(mOptionsMap.get(rightOption).equalsIgnoreCase("A")){
				mSelectOptionA.setTextColor(Color.GREEN);
				optionA_ll.setBackgroundColor(Color.GREEN);
				mCorrectOpt="A";
			}
			if(mOptionsMap.get(rightOption).equalsIgnoreCase("B")){
				mSelectOptionB.setTextColor(Color.GREEN);
				optionB_ll.setBackgroundColor(Color.GREEN);
				mCorrectOpt="B";
			}
			if(mOptionsMap.get(rightOption).equalsIgnoreCase("C")){
				mSelectOptionC.setTextColor(Color.GREEN);
				optionC_ll.setBackgroundColor(Color.GREEN);
				mCorrectOpt="C";
			}
			if(mOptionsMap.get(rightOption).equalsIgnoreCase("D")){
				mSelectOptionD.setTextColor(Color.GREEN);
				optionD_ll.setBackgroundColor(Color.GREEN);
				mCorrectOpt="D";
			}

			// A right pick sets mAnsFlag and paints nothing red.
			if (selectedOpt.equalsIgnoreCase(rightOption)) {
				mAnsFlag = true;
			
			} else {
				
				if(mOptionsMap.get(selectedOpt).equalsIgnoreCase("A")){
					mSelectOptionA.setTextColor(Color.RED);
					optionA_ll.setBackgroundColor(Color.RED);
					mIncorrectOpt="A";
				}
				if(mOptionsMap.get(selectedOpt).equalsIgnoreCase("B")){
					mSelectOptionB.setTextColor(Color.RED);
					optionB_ll.setBackgroundColor(Color.RED);
					mIncorrectOpt="B";
				}
				if(mOptionsMap.get(selectedOpt).equalsIgnoreCase("C")){
					mSelectOptionC.setTextColor(Color.RED);
					optionC_ll.setBackgroundColor(Color.RED);
					mIncorrectOpt="C";
				}
				if(mOptionsMap.get(selectedOpt).equalsIgnoreCase("D")){
					mSelectOptionD.setTextColor(Color.RED);
					optionD_ll.setBackgroundColor(Color.RED);
					mIncorrectOpt="D";
				}
				mAnsFlag = false;
		
			}
		}
	}

	/**
	 * Fills the feedback face shown after a flip: the answer summary in the WebView, the
	 * question's feedback text in the first option slot, and the other slots blank. It relies on
	 * checkOptionsCorrect having set mAnsFlag and the letters.
	 */
	private void setAnsData(){
		if(mAnsFlag)
			mQuestion_WebView.loadData("Your Answer: " + mCorrectOpt + "<br/><br/>Correct Answer: " + mCorrectOpt, "text/html", "utf-8");
		else
			mQuestion_WebView.loadData("Your Answer: " + mIncorrectOpt +"<br/><br/>Correct Answer: "+mCorrectOpt, "text/html", "utf-8");
		if(mQuizArrayList.get(mCurrentPosition).getmQuestionImage().length()!=0)
			mQuestion_IMG.setImageBitmap(null);

		mOptionA_TV.setText(mQuizArrayList.get(mCurrentPosition).getmFeedBack());
		mOptionB_TV.setText("");
		mOptionD_TV.setText("");
		mOptionC_TV.setText("");
	}

	/**
	 * Card listener; returns false so the scroll view keeps handling the same events.
	 */
	OnTouchListener mTouchEvent = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			touchFun(event);
			return false;	
		}
	};

	/**
	 * Outer listener; consumes its events so swipes beside the card still reach touchFun.
	 */
	OnTouchListener mTouchEventOuter = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			touchFun(event);
			return true;	
		}
	};

	/**
	 * DisplayNextView posts the same SwapViews whichever value this has; the face drawn comes from
	 * flip.
	 */
	private boolean isBackOfCardShowing = true;
	private Animation animation_from_middle;
	private Animation animation_to_middle;

	/**
	 * mDownX holds the down position and mUpX the up position, so mDownX - mUpX > 100 is a leftward
	 * swipe that moves to the next question.
	 */
	private void touchFun(MotionEvent event) {
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			// Vertical positions use screen coordinates and horizontal ones view coordinates; only
			// differences within one gesture are compared.
			mDownY = event.getRawY();
			
			break;

		case MotionEvent.ACTION_UP:
			mUpX = event.getX(); 
			mUpY = event.getRawY();
		
			if(motionUpEvent){
				if (mDownX - mUpX > 100) {
				
					// Before the last card a left swipe advances, unless the end has been locked.
					if (mCurrentPosition < mTotalSize - 1) {
						if(touchFunEndQuizFlag)
							break;
						flip = 0;
						nextQue();
						if(!isLaunchedFromSearch)
							((TextView)findViewById(R.id.summaryheading_tv)).setText("Saved Quiz");
						else
							((TextView)findViewById(R.id.summaryheading_tv)).setText("Quiz");

					} else {
						// On the last card, a left swipe can still open the retry dialog of a
						// variable question.
						if (mQuizArrayList.get(mCurrentPosition).getmOptionType().equalsIgnoreCase("variable") && inAlgoQuiz==true) {
							if(mCurrentPosition==mTotalSize-1){
								if(touchFunEndQuizFlag)
									break;
								algoQuizChangeFun();
							}
						}

					}

					
				} else if (mUpX - mDownX > 100) {
					// A right swipe on the first card does nothing.
					if (mCurrentPosition < 1) {
						
					} else {
						flip = 0;
						previousQue();
						((TextView)findViewById(R.id.summaryheading_tv)).setText("Saved Quiz");
					}

				} else if (mUpX-mDownX >=-10 && mUpX-mDownX<=10 && Math.abs(mDownY-mUpY)<5){
					// A tap, at most 10 pixels sideways and under 5 pixels vertically, turns an
					// answered card over; unanswered cards are answered by tapping an option
					// instead.
					if(mAnswered[mCurrentPosition]){
						flipQuiz();
					}
				}
			}
			// Reset here so a press that started on the WebView does not block the next gesture.
			motionUpEvent=true;
			break;
		}
	}

	/**
	 * Sets the arrow images by position: left greyed on the first card, right greyed on the last,
	 * and both greyed when only one question remains. A variable question always shows an active
	 * right arrow, because moving on from it opens the retry dialog.
	 */
	private void resetIndicators() {

		if (mCurrentPosition == 0) {
			((Button) findViewById(R.id.leftarrow_iv)).setBackgroundResource(R.drawable.arrow_left_disabled);
			((Button) findViewById(R.id.rightarrow_iv)).setBackgroundResource(R.drawable.arrow_right);
			((Button) findViewById(R.id.rightarrow_iv)).setEnabled(true);

		} else if (mCurrentPosition == mTotalSize - 1) {
			((Button) findViewById(R.id.rightarrow_iv)).setBackgroundResource(R.drawable.arrow_right_disabled);
			((Button) findViewById(R.id.leftarrow_iv)).setBackgroundResource(R.drawable.arrow_left);
		} else {
			((Button) findViewById(R.id.leftarrow_iv)).setBackgroundResource(R.drawable.arrow_left);
			((Button) findViewById(R.id.rightarrow_iv)).setBackgroundResource(R.drawable.arrow_right);
			((Button) findViewById(R.id.rightarrow_iv)).setEnabled(true);
		}

		if (mTotalSize == 1) {
			((Button) findViewById(R.id.rightarrow_iv)).setBackgroundResource(R.drawable.arrow_right_disabled);
			((Button) findViewById(R.id.leftarrow_iv)).setBackgroundResource(R.drawable.arrow_left_disabled);
		}

		if (mQuizArrayList.get(mCurrentPosition).getmOptionType().equalsIgnoreCase("variable")) {
			((Button) findViewById(R.id.rightarrow_iv)).setBackgroundResource(R.drawable.arrow_right);
			((Button) findViewById(R.id.rightarrow_iv)).setEnabled(true);
		}
	}

	/**
	 * Steps back one card. Clearing the end flags lets forward moves work again, and a variable
	 * question gets a fresh shuffle and, if unanswered, the first set in it.
	 */
	private void previousQue() {
		touchFunEndQuizFlag=false;
		endQuizDialog=false;
		noDialogOpen=true;
		mCurrentPosition--;
		resetIndicators();
		if (mQuizArrayList.get(mCurrentPosition).getmOptionType().equalsIgnoreCase("variable")) {
			inAlgoQuiz = true;
			prepareNewSetSequence();
			if (!mAnswered[mCurrentPosition]) {
				mSetIdMap.put(mQuizArrayList.get(mCurrentPosition).getmQuestionId(), mCurrentSetList.get(0));
			}
		}

		// Animate the switch to the previous question

		mScrollView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_right_out));
		// The out animation is started on the card about to be replaced, and the in animation on
		// the one built here.
		initializeLayoutQue();
		mScrollView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_right_in));
		// The flag icon lives outside the card, so it is refreshed separately.
		checkUserFlag();

	}

	/**
	 * Entry point for forward moves. An index of -1 is brought to 0 first. A variable question
	 * still in retry mode opens the retry dialog instead of moving; otherwise nextQueFun advances.
	 */
	private void nextQue() {

		if (mCurrentPosition == -1) {
			mCurrentPosition=0;
		}

		//Check if the user question if of algo kind or not

		if (mQuizArrayList.get(mCurrentPosition).getmOptionType().equalsIgnoreCase("variable") && inAlgoQuiz == true) {
			algoQuizChangeFun();

		} else {

			nextQueFun();
		}
	}


	/**
	 * Advances one card without any retry check, so callers must first make sure a following
	 * question exists. A variable question gets a new shuffled set order and, if unanswered,
	 * starts on its first entry.
	 */
	private void nextQueFun() {

		mCurrentPosition++;
		resetIndicators();
		mScrollView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_left_out));
		if (mQuizArrayList.get(mCurrentPosition).getmOptionType().equalsIgnoreCase("variable")) {
			inAlgoQuiz = true;
			prepareNewSetSequence();
			if (!mAnswered[mCurrentPosition]) {
				mSetIdMap.put(mQuizArrayList.get(mCurrentPosition).getmQuestionId(), mCurrentSetList.get(0));
			}

		}
		initializeLayoutQue();
		mScrollView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_left_in));
		checkUserFlag();
	}

	/**
	 * Loads the data off the main thread, then builds the screen from onProgressUpdate, which runs
	 * on the main thread.
	 */
	private class FetchQuizDataTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... arg0) {
			fetchQuiz();
			// publishProgress moves the UI setup onto the main thread once fetchQuiz has finished.
			publishProgress(0);
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// Order matters: the layout comes before setViewParams, setViewParams before setupUI
			// (which uses the option rows), and LoadDBDataInHasMap after both since it sets the
			// flag icon.
			setContentView(R.layout.viewquiz);
		         setViewParams();
		            setupUI();
	               LoadDBDataInHasMap();
	               if(!isLaunchedFromSearch)
	   				((TextView)findViewById(R.id.summaryheading_tv)).setText("Saved Quiz");
	   			else
	   				((TextView)findViewById(R.id.summaryheading_tv)).setText("Quiz");
	               ((TextView) findViewById(R.id.time_tv)).setText("");
	               ((TextView) findViewById(R.id.pause_btn)).setText("");

	               ((Button) findViewById(R.id.leftarrow_iv)).setOnClickListener(new OnClickListener() {

	               	@Override
	               	public void onClick(View v) {
	               		// The left arrow follows the same rule as a right swipe: nothing happens
	               		// on the first card.
	               		if (mCurrentPosition < 1) {
	               		
	               		} else {
	               			flip = 0;
	               			previousQue();
	               			((TextView)findViewById(R.id.summaryheading_tv)).setText("Saved Quiz");
	               		}
	               	}
	               });
	               ((Button) findViewById(R.id.rightarrow_iv)).setOnClickListener(new OnClickListener() {

	               	@Override
	               	public void onClick(View v) {

	               		// The right arrow advances like a left swipe and, on a last variable
	               		// question, opens the retry dialog.
	               		if (mCurrentPosition < mTotalSize - 1) {
	               			flip = 0;
	               			nextQue();
	               			if(!isLaunchedFromSearch)
	               				((TextView)findViewById(R.id.summaryheading_tv)).setText("Saved Quiz");
	               			else
	               				((TextView)findViewById(R.id.summaryheading_tv)).setText("Quiz");
	               		} else {

	               			if (mQuizArrayList.get(mCurrentPosition).getmOptionType().equalsIgnoreCase("variable") && inAlgoQuiz==true) {
	               				if(mCurrentPosition==mTotalSize-1){
	               					algoQuizChangeFun();
	               				}
	               			}
	               		}
	               	}
	               });

	               ((Button) findViewById(R.id.leftarrow_iv)).setVisibility(View.VISIBLE); 
	               ((Button) findViewById(R.id.rightarrow_iv)).setVisibility(View.VISIBLE);
	               resetIndicators();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			 // Closes the loading bar through mHandler once the screen has been built.
			 mHandler.sendEmptyMessage(0);
			
		}
		
	}

	/**
	 * Handles message 0 by closing the loading bar; other messages are ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);	        	 
			switch (msg.what) {
			case 0:
				loadingBar.dismissLoading();
				break;

			default:
				break;
			}
		}

	};
	/**
	 * Both branches start the same rotation; which face appears is decided by flip when SwapViews
	 * runs.
	 */
	private void flipQuiz() {

		if (flip == 0)
			applyRotation();
		else
			applyRotation();

	}

	/**
	 * First half of the flip: to_middle runs for 300 ms, and DisplayNextView swaps the content and
	 * plays from_middle when it ends. New animation objects are loaded for every flip.
	 */
	private void applyRotation() {
		animation_to_middle = AnimationUtils.loadAnimation(this, R.anim.to_middle);
		animation_from_middle = AnimationUtils.loadAnimation(this, R.anim.from_middle);
		animation_to_middle.setDuration(300);
	
		mScrollView.setAnimation(animation_to_middle);
		mScrollView.startAnimation(animation_to_middle);
		animation_to_middle.setAnimationListener(new DisplayNextView(mCurrentPosition));
	}


	/**
	 * Book type read from preferences, 1 when nothing is stored; fetchQuiz uses it to filter the
	 * questions.
	 */
	private int getSharedPref() {
		SharedPreferences sp = getSharedPreferences("CURRENT_TYPE_FOR_APP", MODE_PRIVATE);
		return sp.getInt("CURRENT_TYPE", 1);

	}

	/**
	 * Binds the four option rows from the layout; setOnClickListener replaces the old listener, so
	 * calling this on every rebuild does not stack handlers. Each handler accepts only the first
	 * pick on a card: it marks the card answered, starts the flip, and records the picked option
	 * id from the set on screen. The content swap waits for the first half of the flip to end, so
	 * correctOptionCheck has already set the letters by then.
	 */
	private void setOptionListeners() {
		mSelectOptionA.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!mAnswered[mCurrentPosition]) {
					mAnswered[mCurrentPosition] = true;
					flipQuiz();
					// Variable questions read the option id from the set shown; fixed ones read it
					// from set 0.
					if (mQuizArrayList.get(mCurrentPosition).getmOptionType().equalsIgnoreCase("variable"))
						correctOptionCheck(mQueOptionsMap.get(mQueIds.get(mCurrentPosition)).get(mSetIdMap.get(mQuizArrayList.get(mCurrentPosition).getmQuestionId())).getmQuizOptionsIdA());
					else
						correctOptionCheck(mQueOptionsMap.get(mQueIds.get(mCurrentPosition)).get(0).getmQuizOptionsIdA());
			
				}
			}
		});

		mSelectOptionB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (!mAnswered[mCurrentPosition]) {
					mAnswered[mCurrentPosition] = true;
					flipQuiz();
					if (mQuizArrayList.get(mCurrentPosition).getmOptionType().equalsIgnoreCase("variable"))
						correctOptionCheck(mQueOptionsMap.get(mQueIds.get(mCurrentPosition)).get(mSetIdMap.get(mQuizArrayList.get(mCurrentPosition).getmQuestionId())).getmQuizOptionsIdB());
					else
						correctOptionCheck(mQueOptionsMap.get(mQueIds.get(mCurrentPosition)).get(0).getmQuizOptionsIdB());
				}
			}
		});

		mSelectOptionC.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (!mAnswered[mCurrentPosition]) {
					mAnswered[mCurrentPosition] = true;
					flipQuiz();
					if (mQuizArrayList.get(mCurrentPosition).getmOptionType().equalsIgnoreCase("variable"))
						correctOptionCheck(mQueOptionsMap.get(mQueIds.get(mCurrentPosition)).get(mSetIdMap.get(mQuizArrayList.get(mCurrentPosition).getmQuestionId())).getmQuizOptionsIdC());
					else
						correctOptionCheck(mQueOptionsMap.get(mQueIds.get(mCurrentPosition)).get(0).getmQuizOptionsIdC());
				}
			}
		});

		mSelectOptionD.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (!mAnswered[mCurrentPosition]) {
					mAnswered[mCurrentPosition] = true;
					flipQuiz();
					if (mQuizArrayList.get(mCurrentPosition).getmOptionType().equalsIgnoreCase("variable"))
						correctOptionCheck(mQueOptionsMap.get(mQueIds.get(mCurrentPosition)).get(mSetIdMap.get(mQuizArrayList.get(mCurrentPosition).getmQuestionId())).getmQuizOptionsIdD());
					else
						correctOptionCheck(mQueOptionsMap.get(mQueIds.get(mCurrentPosition)).get(0).getmQuizOptionsIdD());

				}
			}
		});

	}

	/**
	 * Listener for the first half of the flip; when it ends, it queues the content swap and starts
	 * the second half.
	 */
	private final class DisplayNextView implements Animation.AnimationListener {
		private final int mCurrentPosition;

		private DisplayNextView(int currentPosition) {
			this.mCurrentPosition = currentPosition;

		}

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			if (animation == animation_to_middle) {
				if (isBackOfCardShowing) {
					mScrollView.post(new SwapViews(mCurrentPosition));
				} else {
					mScrollView.post(new SwapViews(mCurrentPosition));
				}
				// The finished first half is cleared before from_middle is started on the card.
				mScrollView.clearAnimation();
				mScrollView.setAnimation(animation_from_middle);
				mScrollView.startAnimation(animation_from_middle);
				animation_from_middle.setDuration(300);
			} else {
				isBackOfCardShowing = !isBackOfCardShowing;
			}
		}

		public void onAnimationRepeat(Animation animation) {
		}
	}

	/**
	 * Swaps the card's face on the UI thread. With flip 0 it shows the feedback face and sets flip
	 * to 1; with flip 1 it restores the question face and sets flip to 0.
	 */
	private final class SwapViews implements Runnable {

		public SwapViews(int KeyTermArrayIndex) {

		}

		public void run() {
			if (flip == 0) {
				mScrollView.setAnimation(animation_from_middle);
				mScrollView.startAnimation(animation_from_middle);
				if(!isLaunchedFromSearch)
					((TextView)findViewById(R.id.summaryheading_tv)).setText("Saved Quiz");
				else
					((TextView)findViewById(R.id.summaryheading_tv)).setText("Quiz");


			} else {
				mScrollView.setAnimation(animation_from_middle);
				mScrollView.startAnimation(animation_from_middle);
				if(!isLaunchedFromSearch)
					((TextView)findViewById(R.id.summaryheading_tv)).setText("Saved Quiz");
				else
					((TextView)findViewById(R.id.summaryheading_tv)).setText("Quiz");
			}

			// Scrolls to the top before and after the content change so a long text is read from
			// its start.
			mScrollView.fullScroll(ScrollView.FOCUS_UP);
			mScrollView.setAnimation(animation_from_middle);
			mScrollView.startAnimation(animation_from_middle);

			if (flip == 0) {
				setAnsData();
				flip++;
			} else {
				setQueData();
				flip = 0;
			}

			mScrollView.fullScroll(ScrollView.FOCUS_UP);
		}
	}

	/**
	 * Records the picked option id, paints the result and, on the final card, tells the user the
	 * quiz is over. The end dialog has its cancel button removed and is shown only in saved-list
	 * mode.
	 */
	private void correctOptionCheck(String right) {
		isUserAnswered.put((mQuizArrayList.get(mCurrentPosition).getmQuestionId()), right);
		checkOptionsCorrect();
		((TextView) findViewById(R.id.pause_btn)).setTextColor(Color.GREEN);
		((TextView) findViewById(R.id.pause_btn)).setTag(2);
		// The last card is detected by position, so the dialog appears each time the final
		// question is answered.
		if (mCurrentPosition+1 == mQuizArrayList.size()) {

			final Dialog mQuizEnd = new Dialog(this);
			mQuizEnd.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mQuizEnd.setContentView(R.layout.dialog);
			mQuizEnd.setCancelable(false);
			((TextView) mQuizEnd.findViewById(R.id.dialogmsg_tv)).setText("Quiz is over." + "              ");
			((LinearLayout) mQuizEnd.findViewById(R.id.dialogbtn_ll)).setBackgroundColor(Color.GRAY);

			((LinearLayout) mQuizEnd.findViewById(R.id.dialogbtn_ll)).removeView((Button) mQuizEnd.findViewById(R.id.dialogcancel_btn));
			((Button) mQuizEnd.findViewById(R.id.dialogok_btn)).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mQuizEnd.dismiss();
				}
			});
			if(!isLaunchedFromSearch)
				mQuizEnd.show();

		}
	}

	/**
	 * Retry dialog for a variable question, offered when the user tries to move past it. Yes loads
	 * another value set on the same card; No clears inAlgoQuiz and moves on, or, on the last card,
	 * keeps it and records the end state.
	 */
	private void algoQuizChangeFun() {
		// noDialogOpen stops a second dialog from opening while one is showing; each button sets it
		// back.
		if(noDialogOpen){
			noDialogOpen=false;
			final Dialog mAlgoDialog = new Dialog(this);
			mAlgoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mAlgoDialog.setContentView(R.layout.dialog);
			mAlgoDialog.setCancelable(false);
			flip = 0;

			if (mQuizArrayList.get(mCurrentPosition).getmOptionType().equalsIgnoreCase("variable")) {
				// mCurrentSet equals the highest set index only when every shuffled set has been
				// shown. With 3 sets, after the first set and two retries mCurrentSet is 2, and
				// this branch offers a full restart.
				if (mSetCount.get(mQuizArrayList.get(mCurrentPosition).getmQuestionId()) == mCurrentSet) {
	
					((TextView) mAlgoDialog.findViewById(R.id.dialogmsg_tv)).setText("All variations have been attempted. Do you want to try this question again? Click Yes to retry, No to advance to next question.");

					((Button) mAlgoDialog.findViewById(R.id.dialogcancel_btn)).setText("No");
					((Button) mAlgoDialog.findViewById(R.id.dialogok_btn)).setText("Yes");

					((LinearLayout) mAlgoDialog.findViewById(R.id.dialogbtn_ll)).setBackgroundColor(Color.GRAY);

					((Button) mAlgoDialog.findViewById(R.id.dialogcancel_btn)).setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							// Clearing inAlgoQuiz lets nextQue advance instead of reopening this
							// dialog; nextQueFun turns it back on if the next card is variable
							// too.
							inAlgoQuiz = false;
							if (mCurrentPosition < mTotalSize - 1) {
								nextQue();
							}
							if(mCurrentPosition==mTotalSize-1)
								inAlgoQuiz=true;
							mAlgoDialog.dismiss();
							noDialogOpen=true;
							// On the last card, the first No only sets endQuizDialog. A second No
							// there sets touchFunEndQuizFlag, which stops forward swipes, and
							// greys the right arrow.
							if(mCurrentPosition==mTotalSize-1){
								if(endQuizDialog){
									touchFunEndQuizFlag=true;
									((Button) findViewById(R.id.rightarrow_iv)).setBackgroundResource(R.drawable.arrow_right_disabled);
								}
								endQuizDialog=true;
							}

							// With a single question there is nowhere to go, so one No is enough
							// to lock it.
							if(mQuizArrayList.size()==1){
								touchFunEndQuizFlag=true;
								((Button) findViewById(R.id.rightarrow_iv)).setBackgroundResource(R.drawable.arrow_right_disabled);
							}
								
						}
					});

					((Button) mAlgoDialog.findViewById(R.id.dialogok_btn)).setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							((Button) findViewById(R.id.rightarrow_iv)).setEnabled(true);
							flip = 0;
							// A restart reshuffles all sets, starts again at the first entry, and
							// marks the card unanswered so it can be answered afresh.
							mSetIdMap.put(mQuizArrayList.get(mCurrentPosition).getmQuestionId(), 0);
							if (mQuizArrayList.get(mCurrentPosition).getmOptionType().equalsIgnoreCase("variable")) {
								
								mAnswered[mCurrentPosition] = false;
								mSetIdMap.remove(mQuizArrayList.get(mCurrentPosition).getmQuestionId());
								prepareNewSetSequence();
								mCurrentSet = 0;
								mSetIdMap.put(mQuizArrayList.get(mCurrentPosition).getmQuestionId(), mCurrentSetList.get(mCurrentSet));
								Toast.makeText(getApplicationContext(), "Set Changes", Toast.LENGTH_SHORT).show();
								mScrollView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
								initializeLayoutQue();
								mScrollView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_in));
								inAlgoQuiz = true;

							}
							mAlgoDialog.dismiss();
							noDialogOpen=true;
						}
					});

				} else {

					((TextView) mAlgoDialog.findViewById(R.id.dialogmsg_tv)).setText("You can retry this question with new set of values.  Click Yes to retry, click No to continue.");
					((LinearLayout) mAlgoDialog.findViewById(R.id.dialogbtn_ll)).setBackgroundColor(Color.GRAY);

					((Button) mAlgoDialog.findViewById(R.id.dialogcancel_btn)).setText("No");
					((Button) mAlgoDialog.findViewById(R.id.dialogok_btn)).setText("Yes");

					((Button) mAlgoDialog.findViewById(R.id.dialogcancel_btn)).setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							inAlgoQuiz = false;
							if (mCurrentPosition < mTotalSize - 1) {
								nextQue();
							}

							if(mCurrentPosition==mTotalSize-1)
								inAlgoQuiz=true;
							mAlgoDialog.dismiss();
							noDialogOpen=true;
							if(mCurrentPosition==mTotalSize-1){
								if(endQuizDialog){
									touchFunEndQuizFlag=true;
									((Button) findViewById(R.id.rightarrow_iv)).setBackgroundResource(R.drawable.arrow_right_disabled);
								}
								endQuizDialog=true;
							}
							System.out.println("@@@" + mQuizArrayList.size());
								if(mQuizArrayList.size()==1){
									touchFunEndQuizFlag=true;
									((Button) findViewById(R.id.rightarrow_iv)).setBackgroundResource(R.drawable.arrow_right_disabled);
								}
							
						}
					});
					((Button) mAlgoDialog.findViewById(R.id.dialogok_btn)).setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							((Button) findViewById(R.id.rightarrow_iv)).setEnabled(true);
							flip = 0;
							mAnswered[mCurrentPosition] = false;
							mSetIdMap.remove(mQuizArrayList.get(mCurrentPosition).getmQuestionId());
							// Takes the next unseen set from the shuffled order; with order [2, 0,
							// 1] and mCurrentSet 0, Yes shows set 0.
							mCurrentSet = mCurrentSet + 1;
							mSetIdMap.put(mQuizArrayList.get(mCurrentPosition).getmQuestionId(), mCurrentSetList.get(mCurrentSet));
							Toast.makeText(getApplicationContext(), "Set Changes", Toast.LENGTH_SHORT).show();
							mScrollView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
							initializeLayoutQue();
							mScrollView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_in));
							inAlgoQuiz = true;

							((TextView) findViewById(R.id.pause_btn)).setTextColor(Color.GREEN);
							((TextView) findViewById(R.id.pause_btn)).setTag(2);

							mAlgoDialog.dismiss();
							noDialogOpen=true;
						}
					});
				}
			}
	
			// The dialog is shown unless the end has been recorded. On the last card it is shown
			// regardless, and the right arrow is disabled until Yes enables it again.
			if(!endQuizDialog)
				mAlgoDialog.show();

			if (mCurrentPosition == mTotalSize - 1) {
				
				mAlgoDialog.show();
				((Button) findViewById(R.id.rightarrow_iv)).setEnabled(false);
			}
		}

	}

	/**
	 * Info dialog behind the circular icon on variable questions; it has only an Ok button.
	 */
	private OnClickListener mAlgoQuizChangeListener=new OnClickListener() {
		@Override
		public void onClick(View v) {
			final Dialog mAlgoDialog = new Dialog(SavedQuizDisplay.this);
			mAlgoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mAlgoDialog.setContentView(R.layout.dialog);
			mAlgoDialog.setCancelable(false);
			((TextView) mAlgoDialog.findViewById(R.id.dialogmsg_tv)).setText("For additional practice, this question offers multiple tries, each with new set of values.");
			((LinearLayout) mAlgoDialog.findViewById(R.id.dialogbtn_ll)).setBackgroundColor(Color.GRAY);
			((LinearLayout) mAlgoDialog.findViewById(R.id.dialogbtn_ll)).removeView((Button) mAlgoDialog.findViewById(R.id.dialogcancel_btn));
			((Button) mAlgoDialog.findViewById(R.id.dialogok_btn)).setText("Ok");
			((Button) mAlgoDialog.findViewById(R.id.dialogok_btn)).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mAlgoDialog.dismiss();
				}
			});
			mAlgoDialog.show();


		}
	};
	/**
	 * Restarts the set order for the current question: indexes 0 through its highest set index,
	 * shuffled, with mCurrentSet back at 0. With a highest index of 2 it might give [2, 0, 1], so
	 * set 2 is shown first.
	 */
	private void prepareNewSetSequence() {
		mCurrentSet = 0;
		mCurrentSetList = new ArrayList<Integer>();
		for (int i = 0; i < mSetCount.get(mQuizArrayList.get(mCurrentPosition).getmQuestionId()) + 1; i++) {
			mCurrentSetList.add(i);
		}
		Collections.shuffle(mCurrentSetList);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Keeps the card background right after rotation, since the activity handles the change
		// itself and is not recreated. Before the quiz has loaded there is no card yet.
		if(mScrollView == null){
			return;
		}
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			mScrollView.setBackgroundResource(R.drawable.bg_land);
		}else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			mScrollView.setBackgroundResource(R.drawable.summary_card_bg);
		}
	}
}
