/*
 * Shows a finished quiz one question at a time for review. The correct option is marked green and
 * a wrong choice red, and a tap flips the card to show the user's answer, the correct letter and
 * feedback text. An AsyncTask loads questions, option sets, variables and set ids through QuizDal
 * off the UI thread and parses the user's answers from an intent string. It builds lookup maps and
 * then creates the views on the UI thread. For each question shown, initializeLayoutQue rebuilds
 * the view tree and setQueData fills it and calls checkOptionsCorrect, whose flags and letters
 * setAnsData reads later. Arrow buttons, swipes and the flip animation callbacks all share
 * mCurrentPosition and flip.
 */
package com.org.activity;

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

import com.brarolix.Schiller.R;
import com.org.db.QuizDal;
import com.org.entity.QuizOptionsEntity1;
import com.org.entity.QuizQuestionsEntity;
import com.org.entity.QuizVariables;
import com.org.helper.LoadingBar;
import com.org.helper.MenuActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

public class ViewResultExplanation extends MenuActivity{

	/**
	 * Created inside fetchQuiz, so it is only set once the background task has started.
	 */
	private QuizDal dbInstance;

	/* Quiz state */
	private ArrayList<QuizQuestionsEntity> mQuizArrayList = new ArrayList<QuizQuestionsEntity>();
	/**
	 * mCurrentPosition indexes mQuizArrayList and mQueIds alike; mTotalSize is filled at the end
	 * of fetchQuiz and bounds navigation.
	 */
	private int mCurrentPosition = 0, mTotalSize;

	/* Animation variables */
	private float mDownX = 0, mUpX = 0, mUpY = 0, mDownY = 0;
	/**
	 * 0 while the question side is shown and 1 while the explanation side is shown; SwapViews
	 * toggles it, and navigation resets it to 0.
	 */
	private int flip = 0;

	private final String mimeType = "text/html", encoding = "utf-8";
	/**
	 * attemptFlag and mAnsFlag are written by checkOptionsCorrect and read by setAnsData;
	 * motionUpEvent gates gesture handling in touchFun and is cleared by the WebView's own touch
	 * listener on press.
	 */
	private boolean attemptFlag = false, motionUpEvent = true;
	/**
	 * Both are recreated on every flip in applyRotation; DisplayNextView compares against the
	 * current instance by identity.
	 */
	private Animation animation_to_middle, animation_from_middle;
	/**
	 * Toggled only in the non-to_middle branch of DisplayNextView.onAnimationEnd.
	 */
	private boolean isBackOfCardShowing = true;

	/**
	 * These come from the static layout and are coloured as answer markers, separate from the
	 * dynamically created option TextViews below.
	 */
	private TextView mSelectOptionA, mSelectOptionB, mSelectOptionC, mSelectOptionD;
	private LinearLayout optionA_ll, optionB_ll, optionC_ll, optionD_ll;
	/**
	 * isUserAnswered maps question id to the chosen option id as text, where "0" means not
	 * attempted. mCorrectAnsMap maps question id to the correct option id, or for variable
	 * questions to a comma list with one id per set. mOptionsMap maps option id to its letter for
	 * all loaded questions together.
	 */
	private HashMap<Integer, String> isUserAnswered = new HashMap<Integer, String>();
	private HashMap<Integer, String> mCorrectAnsMap = new HashMap<Integer, String>();
	private HashMap<String, String> mOptionsMap = new HashMap<String, String>();
	private StringTokenizer mTokens;
	private boolean mAnsFlag = false;
	private ImageView mFlagQue;
	private String mCorrectOpt, mIncorrectOpt;
	/**
	 * Becomes true in onPostExecute, so that onConfigurationChanged only touches mScrollView after
	 * the view tree exists.
	 */
	private boolean onConfigChangeFlag=false;

	/* Variables For Dynamic Layout */
	private WebView mQuestion_WebView;
	/**
	 * Rebuilt from scratch each time a question is shown; the fields always point at the newest
	 * instances.
	 */
	private LinearLayout mQuestionLayout,mOptionA, mOptionB, mOptionC, mOptionD,mQuizInner,mQuizLayoutOuter;
	private ScrollView mScrollView;
	private ImageView mQuestion_IMG;
	private TextView mOptionA_TV, mOptionB_TV, mOptionC_TV, mOptionD_TV;

	/* Loading Bar View */
	private LoadingBar loadingBar;
	private int mBookType;
	private ArrayList<Integer> mQueIds = new ArrayList<Integer>();
	private ArrayList<Integer> mVariQuizIds = new ArrayList<Integer>();
	/**
	 * mQuizVariables maps question id to a flat index (set index times variable count plus
	 * variable number) and then to the variable. mQueOptionsMap maps question id to a set index
	 * and then to that set's four options.
	 */
	private HashMap<Integer, HashMap<Integer, QuizVariables>> mQuizVariables = new HashMap<Integer,HashMap<Integer, QuizVariables>>();
	private HashMap<Integer, HashMap<Integer, QuizOptionsEntity1>> mQueOptionsMap = new HashMap<Integer,HashMap<Integer, QuizOptionsEntity1>>();
	/**
	 * Maps question id to the index of the option set that was shown for it; it is needed only for
	 * variable questions.
	 */
	private HashMap<Integer, Integer> mSetIdMap = new HashMap<Integer, Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.viewquiz);

		// The bar stays up until onPostExecute posts message 0 to mHandler.
		loadingBar = new LoadingBar(this, "Fetching Quiz Data...");
		loadingBar.showLoading();
		// Loading runs off the UI thread; the views are built only once the data is ready, so no
		// other method may touch the quiz lists before then.
		new FetchQuizDataTask().execute();
	}

	private class FetchQuizDataTask extends AsyncTask<String, Integer, String>{

		@Override
		protected String doInBackground(String... arg0) {

			// Runs on a background thread; it must only fill fields and never touch views.
			fetchQuiz();
			// The progress callback runs on the UI thread, so view construction is done there
			// rather than in this background method.
			publishProgress(0);
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);

			((TextView)findViewById(R.id.pause_btn)).setText("");
			setViewParams();
			setupUI();

			// setupUI already ran checkOptionsCorrect through setQueData for position 0; this runs
			// it again with the same inputs.
			checkOptionsCorrect();
			resetIndicators();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Sent through the Handler, so the loading bar is dismissed from the main looper's
			// message queue.
			mHandler.sendEmptyMessage(0);
			onConfigChangeFlag=true;
		}

	}

	/**
	 * Only message 0 is handled; it closes the loading bar.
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

	/**
	 * Fetch Quiz Function with Options Id and Correct Ans Id.
	 */
	private void fetchQuiz() {

		// The order matters here: answers are parsed, then questions, options and variables are
		// loaded, and then the correct-answer and letter maps are derived. mTotalSize is set last.
		dbInstance = new QuizDal(this);

		// The text is expected to look like "{12=34, 13=0}". With the braces stripped this becomes
		// "12=34, 13=0".
		String UserAnsMapString = getIntent().getStringExtra("UserAnsMap").replace("{", "").replace("}", "");
		UserAnsMapString.trim();
		mTokens = new StringTokenizer(UserAnsMapString, ",");

		// Each token is split on "=". For "12=34, 13=0" this gives key 12 mapped to "34" and key
		// 13 mapped to "0". Keys are trimmed before parsing, so the space after each comma is
		// tolerated. A token without "=" would throw.
		while(mTokens.hasMoreTokens()) {
			String[] token = mTokens.nextElement().toString().split("=");
			isUserAnswered.put(Integer.parseInt(token[0].trim()), token[1]);
		}
		// getIntExtra supplies its fallback when the intent carries no QUIZ_ID.
		mSetIdMap = dbInstance.getSetIdsForExplanation(this, getIntent().getIntExtra("QUIZ_ID", 4));
		mQuizArrayList = dbInstance.getQuiz(getApplicationContext(), getIntent().getStringExtra("QuestionIds") , mBookType, false, true, 0);

		// mQueIds keeps the same order as mQuizArrayList; later code indexes both lists with one
		// position.
		for(int i = 0; i < mQuizArrayList.size() ; i++) {
			mQueIds.add(mQuizArrayList.get(i).getmQuestionId());
			if(mQuizArrayList.get(i).getmOptionType().equalsIgnoreCase("variable"))
				mVariQuizIds.add(mQuizArrayList.get(i).getmQuestionId());
		}

		mQueOptionsMap = dbInstance.getOptionsinMap(getApplicationContext(), mQueIds, mVariQuizIds);
		mQuizVariables = dbInstance.getQuizVariables(getApplicationContext(), mVariQuizIds);

		// Index i addresses mQuizArrayList and mQueIds together, so the options map is walked in
		// question order rather than by its own keys.
		for(int i = 0; i < mQueOptionsMap.size(); i++) {

			// A variable question has one option set per variable set, and each set can have its
			// own correct option.
			if(mQuizArrayList.get(i).getmOptionType().equalsIgnoreCase("variable")) {

				String mTempOpt = "";

				// For every set j, the correct option's id is appended with a trailing comma. If
				// set 0's correct id is 17 and set 1's is 21, the result is "17,21,".
				for(int j = 0; j < mQueOptionsMap.get(mQueIds.get(i)).size(); j++) {

					if(mQueOptionsMap.get(mQueIds.get(i)).get(j).getmCorrectOptionA().equalsIgnoreCase("1"))
						mTempOpt = mTempOpt+mQueOptionsMap.get(mQueIds.get(i)).get(j).getmQuizOptionsIdA()+",";

					if(mQueOptionsMap.get(mQueIds.get(i)).get(j).getmCorrectOptionB().equalsIgnoreCase("1"))
						mTempOpt = mTempOpt+mQueOptionsMap.get(mQueIds.get(i)).get(j).getmQuizOptionsIdB()+",";

					if(mQueOptionsMap.get(mQueIds.get(i)).get(j).getmCorrectOptionC().equalsIgnoreCase("1"))
						mTempOpt = mTempOpt+mQueOptionsMap.get(mQueIds.get(i)).get(j).getmQuizOptionsIdC()+",";

					if(mQueOptionsMap.get(mQueIds.get(i)).get(j).getmCorrectOptionD().equalsIgnoreCase("1"))
						mTempOpt = mTempOpt+mQueOptionsMap.get(mQueIds.get(i)).get(j).getmQuizOptionsIdD()+",";

					// Every option id of every set is mapped to its letter, so a user's stored
					// option id can be turned back into A to D.
					mOptionsMap.put(mQueOptionsMap.get(mQueIds.get(i)).get(j).getmQuizOptionsIdA(), "A");

					mOptionsMap.put(mQueOptionsMap.get(mQueIds.get(i)).get(j).getmQuizOptionsIdB(), "B");

					mOptionsMap.put(mQueOptionsMap.get(mQueIds.get(i)).get(j).getmQuizOptionsIdC(), "C");

					mOptionsMap.put(mQueOptionsMap.get(mQueIds.get(i)).get(j).getmQuizOptionsIdD(), "D");
				}

				// Stored even when empty, which is the case when no set marks a correct option.
				mCorrectAnsMap.put(mQueIds.get(i), mTempOpt);

			} else {

				// Only set 0 is read for fixed questions. If more than one option is marked "1",
				// the later letter's id overwrites the earlier one.
				if(mQueOptionsMap.get(mQueIds.get(i)).get(0).getmCorrectOptionA().equalsIgnoreCase("1"))
					mCorrectAnsMap.put(mQueIds.get(i), mQueOptionsMap.get(mQueIds.get(i)).get(0).getmQuizOptionsIdA()+"");
				if(mQueOptionsMap.get(mQueIds.get(i)).get(0).getmCorrectOptionB().equalsIgnoreCase("1"))
					mCorrectAnsMap.put(mQueIds.get(i), mQueOptionsMap.get(mQueIds.get(i)).get(0).getmQuizOptionsIdB()+"");
				if(mQueOptionsMap.get(mQueIds.get(i)).get(0).getmCorrectOptionC().equalsIgnoreCase("1"))
					mCorrectAnsMap.put(mQueIds.get(i), mQueOptionsMap.get(mQueIds.get(i)).get(0).getmQuizOptionsIdC()+"");
				if(mQueOptionsMap.get(mQueIds.get(i)).get(0).getmCorrectOptionD().equalsIgnoreCase("1"))
					mCorrectAnsMap.put(mQueIds.get(i), mQueOptionsMap.get(mQueIds.get(i)).get(0).getmQuizOptionsIdD()+"");

				mOptionsMap.put(mQueOptionsMap.get(mQueIds.get(i)).get(0).getmQuizOptionsIdA(), "A");
				mOptionsMap.put(mQueOptionsMap.get(mQueIds.get(i)).get(0).getmQuizOptionsIdB(), "B");
				mOptionsMap.put(mQueOptionsMap.get(mQueIds.get(i)).get(0).getmQuizOptionsIdC(), "C");
				mOptionsMap.put(mQueOptionsMap.get(mQueIds.get(i)).get(0).getmQuizOptionsIdD(), "D");

			}
		}

		// Taken from the question list, which is the count that navigation and the page counter
		// use.
		mTotalSize = mQuizArrayList.size();
	}

	/**
	 * Setting the layout elements to local variables.
	 */
	private void setViewParams() {

		// These header markers are recoloured per question: white in setQueData, then green or red
		// in checkOptionsCorrect.
		mSelectOptionA  = (TextView) findViewById(R.id.optiona_tv);
		mSelectOptionB  = (TextView) findViewById(R.id.optionb_tv);
		mSelectOptionC  = (TextView) findViewById(R.id.optionc_tv);
		mSelectOptionD  = (TextView) findViewById(R.id.optiond_tv);
		optionA_ll = (LinearLayout) findViewById(R.id.optiona_ll);
		optionB_ll = (LinearLayout) findViewById(R.id.optionb_ll);
		optionC_ll = (LinearLayout) findViewById(R.id.optionc_ll);
		optionD_ll = (LinearLayout) findViewById(R.id.optiond_ll);

		mFlagQue = (ImageView) findViewById(R.id.quizflag_iv);
		// Hidden because flagging questions has no role in this review screen.
		mFlagQue.setVisibility(View.GONE);
	}

	/**
	 * Builds the question layout and sets up the arrow buttons.
	 */
	private void setupUI() {

		// Builds the first question's card, so mCurrentPosition must still be 0 and the data must
		// already be loaded.
		initializeLayoutQue();
		((TextView)findViewById(R.id.time_tv)).setText("");
		((TextView)findViewById(R.id.pagecontroller_tv)).setText("Question: "+(mCurrentPosition+1)+"/"+mTotalSize);

		((Button)findViewById(R.id.leftarrow_iv)).setOnClickListener(leftArrowListener);
		((Button)findViewById(R.id.leftarrow_iv)).setVisibility(View.VISIBLE);
		((Button)findViewById(R.id.rightarrow_iv)).setOnClickListener(rightArrowListener);
		((Button)findViewById(R.id.rightarrow_iv)).setVisibility(View.VISIBLE);
	}

	/**
	 * Setting the Initial Question dynamically...
	 */
	private void initializeLayoutQue() {
		((TextView)findViewById(R.id.pagecontroller_tv)).setText("Question: "+(mCurrentPosition+1)+"/"+mTotalSize);

		// This pixel value is applied first but is later replaced by setTextSize(COMPLEX_UNIT_DIP,
		// 20), which is the size that stays.
		float textSizeOpt = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 15, getResources()
				.getDisplayMetrics());

		// Clearing the container drops the previous question's scroll view before a new one is
		// added.
		mQuizLayoutOuter = (LinearLayout) findViewById(R.id.quizlayout_ll);
		/* Removing views if already present */
		if(mQuizLayoutOuter != null)
			mQuizLayoutOuter.removeAllViews();

		// The tree is: the outer layout holds a ScrollView, which holds a vertical inner layout
		// with the question row followed by four option rows, each holding one TextView.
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

		// Sets the WebView's default font size for the question HTML.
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

		// lp_tv spaces the option rows 15 px apart. lp_iv gives the question row and its image a
		// 40 px bottom margin.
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

		mOptionA_TV.setTextColor(Color.parseColor("#000000"));
		mOptionB_TV.setTextColor(Color.parseColor("#000000"));
		mOptionC_TV.setTextColor(Color.parseColor("#000000"));
		mOptionD_TV.setTextColor(Color.parseColor("#000000"));

		// A transparent background lets the card drawable behind the ScrollView show through the
		// question HTML.
		mQuestion_WebView.setBackgroundColor(0x00000000);

		// Change Font Family
		Typeface tf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");

		mOptionA_TV.setTypeface(tf);
		mOptionA_TV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		mOptionB_TV.setTypeface(tf);
		mOptionB_TV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		mOptionC_TV.setTypeface(tf);
		mOptionC_TV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		mOptionD_TV.setTypeface(tf);
		mOptionD_TV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

		// The card background is chosen by the current orientation. onConfigurationChanged repeats
		// this choice when the device rotates.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			mScrollView.setBackgroundResource(R.drawable.summary_card_bg);		} else {
				mScrollView.setBackgroundResource(R.drawable.bg_land);
			}
		mQuizInner.setOrientation(LinearLayout.VERTICAL);

		mQuizInner.setPadding(10, 5, 5, 5);

		mScrollView.addView(mQuizInner);
		mQuizInner.addView(mQuestionLayout);
		mQuestionLayout.setOrientation(LinearLayout.HORIZONTAL);
		mQuestionLayout.addView(mQuestion_WebView);

		// The image view is only created when the question names an image. setQueData and
		// setAnsData check the same condition before touching mQuestion_IMG.
		if(mQuizArrayList.get(mCurrentPosition).getmQuestionImage().length() != 0) {
			mQuestion_IMG = new ImageView(this);
			mQuestion_IMG.setLayoutParams(lp_iv);
			// With an image, the row stacks the question text above the picture instead of placing
			// them side by side.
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

		// The ScrollView listener returns false so scrolling still works. The outer listener
		// returns true so it keeps receiving the events after ACTION_DOWN.
		mScrollView.setOnTouchListener(mTouchEvent);
		((LinearLayout)findViewById(R.id.quizouter_ll)).setOnTouchListener(mTouchEventOuter);

		// Must run after the views above are created and attached, because it writes into them.
		setQueData();

		// Clears motionUpEvent on press and sets it on release. Returning false leaves the
		// WebView's own touch handling in place.
		mQuestion_WebView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					motionUpEvent = false;
					break;

				case MotionEvent.ACTION_UP:
					motionUpEvent = true;
					break;

				}
				return false;
			}
		});

	}

	/**
	 * Setting the Question Data and Options with according to current position.
	 */
	private void setQueData() {

		// Fixed questions always use set 0 and no variable offset.
		int tempSetId = 0;
		int tempNoOfVari = 0;

		if(mQuizArrayList.get(mCurrentPosition).getmOptionType().equalsIgnoreCase("variable")) {
			// Unboxing requires mSetIdMap to hold an entry for every variable question.
			tempSetId = mSetIdMap.get(mQuizArrayList.get(mCurrentPosition).getmQuestionId());
			tempNoOfVari = mQuizArrayList.get(mCurrentPosition).getmNoOfQueVariables();
		}

		String tempQueText = mQuizArrayList.get(mCurrentPosition).getmQuestionText();
		String optA =  mQueOptionsMap.get(mQueIds.get(mCurrentPosition)).get(tempSetId).getmOptionTextA();
		String optB =  mQueOptionsMap.get(mQueIds.get(mCurrentPosition)).get(tempSetId).getmOptionTextB();
		String optC =  mQueOptionsMap.get(mQueIds.get(mCurrentPosition)).get(tempSetId).getmOptionTextC();
		String optD=  mQueOptionsMap.get(mQueIds.get(mCurrentPosition)).get(tempSetId).getmOptionTextD();

		// Replace the variable names with the values of the current set
		for(int i = 0; i < mQuizArrayList.get(mCurrentPosition).getmNoOfQueVariables(); i++) {

			// Variables are stored in one flat list per question. For 3 variables and set 2, the
			// indexes read are 6, 7 and 8. Each variable name is replaced by its value in the
			// question and in all four options.
			int queId = mQuizArrayList.get(mCurrentPosition).getmQuestionId();
			tempQueText = tempQueText.replace(mQuizVariables.get(queId).get(tempSetId*tempNoOfVari+i).getVariableName(), mQuizVariables.get(queId).get(tempSetId*tempNoOfVari+i).getVariableValue());
			optA = optA.replace(mQuizVariables.get(queId).get(tempSetId*tempNoOfVari+i).getVariableName(), mQuizVariables.get(queId).get(tempSetId*tempNoOfVari+i).getVariableValue()); 
			optB = optB.replace(mQuizVariables.get(queId).get(tempSetId*tempNoOfVari+i).getVariableName(), mQuizVariables.get(queId).get(tempSetId*tempNoOfVari+i).getVariableValue()); 
			optC = optC.replace(mQuizVariables.get(queId).get(tempSetId*tempNoOfVari+i).getVariableName(), mQuizVariables.get(queId).get(tempSetId*tempNoOfVari+i).getVariableValue()); 
			optD = optD.replace(mQuizVariables.get(queId).get(tempSetId*tempNoOfVari+i).getVariableName(), mQuizVariables.get(queId).get(tempSetId*tempNoOfVari+i).getVariableValue()); 
		}

		// Percent and euro signs become numeric HTML character references, "@@" becomes an
		// apostrophe, literal backslash-n sequences are removed, an escaped border value of 1 is
		// raised to 5, and escaped quotes are unescaped before the HTML is loaded.
		tempQueText = tempQueText.replace("%", "&#37").replace("@@","'").replace("\u20ac", "&#8364").replace("\\n", "").replace("border=\\\"1\\\"", "border=\\\"5\\\"").replace("\\\"", "\"");

		// A null base URL loads the text as a standalone HTML document.
		mQuestion_WebView.loadDataWithBaseURL(null,"<html>"+tempQueText+"</html>",mimeType, encoding, null);
		// Options are plain text, so only the marker and escape replacements are applied, plus
		// "@#" to an apostrophe, and no HTML references.
		mOptionA_TV.setText("A. "+optA.replace("@@","'").replace("\\n", "").replace("\\\"", "\"").replace("@#", "'"));
		mOptionB_TV.setText("B. "+optB.replace("@@","'").replace("\\n", "").replace("\\\"", "\"").replace("@#", "'"));
		mOptionC_TV.setText("C. "+optC.replace("@@","'").replace("\\n", "").replace("\\\"", "\"").replace("@#", "'"));
		mOptionD_TV.setText("D. "+optD.replace("@@","'").replace("\\n", "").replace("\\\"", "\"").replace("@#", "'"));

		// The image is looked up as a drawable resource by its lowercased, trimmed name.
		if(mQuizArrayList.get(mCurrentPosition).getmQuestionImage().length() != 0) {
			mQuestion_IMG.setImageBitmap(BitmapFactory.decodeResource(getResources(), getResources()
					.getIdentifier("drawable/"+mQuizArrayList.get(mCurrentPosition).getmQuestionImage().toLowerCase().trim().toLowerCase(), null,
							getPackageName())));
		}

		// All markers are reset to white before checkOptionsCorrect colours the ones for this
		// question.
		mSelectOptionA.setTextColor(Color.WHITE);
		mSelectOptionB.setTextColor(Color.WHITE);
		mSelectOptionC.setTextColor(Color.WHITE);
		mSelectOptionD.setTextColor(Color.WHITE);
		optionA_ll.setBackgroundColor(Color.WHITE);
		optionB_ll.setBackgroundColor(Color.WHITE);
		optionC_ll.setBackgroundColor(Color.WHITE);
		optionD_ll.setBackgroundColor(Color.WHITE);

		// Running this here keeps mCorrectOpt, mIncorrectOpt and the flags in step with the
		// question on screen, which setAnsData depends on.
		checkOptionsCorrect();
	}

	/**
	 * Checking user selected answer is correct or wrong.
	 */
	private void checkOptionsCorrect() {

		// selectedOpt is the option id the user picked, or "0" when the question was not
		// attempted.
		String selectedOpt = isUserAnswered.get(mQuizArrayList.get(mCurrentPosition).getmQuestionId());
		String rightOption;

		// Variable questions take the entry for the shown set from the comma list. Fixed questions
		// use the single stored id.
		if(mQuizArrayList.get(mCurrentPosition).getmOptionType().equalsIgnoreCase("variable"))
			rightOption = getRightOption(mCorrectAnsMap.get(mQueIds.get(mCurrentPosition)).trim(), mSetIdMap.get(mQueIds.get(mCurrentPosition))); 
		else
			rightOption = mCorrectAnsMap.get(mQueIds.get(mCurrentPosition)).trim();

		// The correct letter is looked up through mOptionsMap, its marker is turned green, and it
		// is remembered for the explanation side.
		if(mOptionsMap.get(rightOption).equalsIgnoreCase("A")) {
			mSelectOptionA.setTextColor(Color.GREEN);
			optionA_ll.setBackgroundColor(Color.GREEN);
			mCorrectOpt = "A";
		}
		if(mOptionsMap.get(rightOption).equalsIgnoreCase("B")) {
			mSelectOptionB.setTextColor(Color.GREEN);
			optionB_ll.setBackgroundColor(Color.GREEN);
			mCorrectOpt = "B";
		}
		if(mOptionsMap.get(rightOption).equalsIgnoreCase("C")) {
			mSelectOptionC.setTextColor(Color.GREEN);
			optionC_ll.setBackgroundColor(Color.GREEN);
			mCorrectOpt = "C";
		}
		if(mOptionsMap.get(rightOption).equalsIgnoreCase("D")) {
			mSelectOptionD.setTextColor(Color.GREEN);
			optionD_ll.setBackgroundColor(Color.GREEN);
			mCorrectOpt = "D";
		}

		// A match means the user answered correctly, so only the green marker is shown.
		if(selectedOpt.equalsIgnoreCase(rightOption)) {
			attemptFlag = true;
			mAnsFlag = true;
		} else {

			// "0" marks an unanswered question. No red marker is set, and setAnsData reports it as
			// not attempted.
			if(selectedOpt.equalsIgnoreCase("0"))
				attemptFlag = false;
			else {
				// A wrong choice gets a red marker, and its letter is kept for the explanation
				// text.
				if(mOptionsMap.get(selectedOpt).equalsIgnoreCase("A")) {
					mSelectOptionA.setTextColor(Color.RED);
					optionA_ll.setBackgroundColor(Color.RED);
					mIncorrectOpt = "A"; 
				}
				if(mOptionsMap.get(selectedOpt).equalsIgnoreCase("B")) {
					mSelectOptionB.setTextColor(Color.RED);
					optionB_ll.setBackgroundColor(Color.RED);
					mIncorrectOpt = "B";
				}
				if(mOptionsMap.get(selectedOpt).equalsIgnoreCase("C")) {
					mSelectOptionC.setTextColor(Color.RED);
					optionC_ll.setBackgroundColor(Color.RED);
					mIncorrectOpt = "C";
				}
				if(mOptionsMap.get(selectedOpt).equalsIgnoreCase("D")){
					mSelectOptionD.setTextColor(Color.RED);
					optionD_ll.setBackgroundColor(Color.RED);
					mIncorrectOpt = "D";
				}

				attemptFlag = true;
				mAnsFlag = false;
			}
		}
	}

	/**
	 * Splits the comma list built in fetchQuiz and returns the entry for SetId. For "17,21," and
	 * SetId 1 this returns "21"; Java's split drops the trailing empty field.
	 */
	private String getRightOption(String correctOptnStr, int SetId) {
		String[] tempOptList = correctOptnStr.split(",");
		return tempOptList[SetId].trim();
	}

	/**
	 * Setting the Answer and Explanation in the dynamic layout.
	 */
	private void setAnsData() {

		// Builds the back of the card from the last checkOptionsCorrect result: the user's letter,
		// or "not attempted", together with the correct letter.
		if(!attemptFlag)
			mQuestion_WebView.loadData("Your Answer: Question not attempted <br/><br/>Correct Answer: "+mCorrectOpt,"text/html", "utf-8");
		else {
			if(mAnsFlag)
				mQuestion_WebView.loadData("Your Answer: "+mCorrectOpt+" <br/><br/>Correct Answer: "+mCorrectOpt,"text/html", "utf-8");
			else
				mQuestion_WebView.loadData("Your Answer: "+mIncorrectOpt+" <br/><br/>Correct Answer: "+mCorrectOpt,"text/html", "utf-8");
		}

		// The image is cleared only when one exists, since mQuestion_IMG is created only for
		// questions with an image.
		if(mQuizArrayList.get(mCurrentPosition).getmQuestionImage().length() != 0) {
			mQuestion_IMG.setImageBitmap(null);
		}
		// The feedback text reuses the first option's TextView, and the other three are blanked.
		// setQueData refills all four when flipping back.
		mOptionA_TV.setText(mQuizArrayList.get(mCurrentPosition).getmFeedBack());
		mOptionB_TV.setText("");
		mOptionC_TV.setText("");
		mOptionD_TV.setText("");
	}

	/**
	 * Handles swipes for next/previous question and taps for flipping the card.
	 * @param event
	 */
	private void touchFun(MotionEvent event) {

		// X is taken relative to the view and Y as a raw screen coordinate. Only the change
		// between press and release matters.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getRawY();
			break;

		case MotionEvent.ACTION_UP:
			mUpX = event.getX();
			mUpY = event.getRawY();

			// When the press was consumed by the WebView path, motionUpEvent is false, and neither
			// swipes nor taps are acted on.
			if(motionUpEvent) {
				// A horizontal move of more than 100 px counts as a swipe. A press at X 300
				// released at X 150 gives 150, which moves to the next question.
				if (mDownX - mUpX > 100) {

					if (mCurrentPosition < mTotalSize - 1) {

						flip = 0;
						nextQue();
						((TextView)findViewById(R.id.summaryheading_tv)).setText("Practice Quiz");
						// This break leaves the switch at once, so after moving forward the tap
						// test and the motionUpEvent reset below are skipped.
						break;
					}
				} else if (mUpX - mDownX > 100) {

					if (mCurrentPosition >= 1) {

						flip = 0;
						previousQue();
						((TextView)findViewById(R.id.summaryheading_tv)).setText("Practice Quiz");
					}
				}

				// A tap needs less than 10 px of horizontal movement either way and under 5 px
				// vertically. Anything else is treated as a scroll or partial swipe and ignored.
				if(mUpX - mDownX >= -10 && mUpX - mDownX <= 10 && (StrictMath.abs(mDownY - mUpY) < 5))
					flipQuiz();
			}
			// Re-arms gesture handling for the next touch sequence.
			motionUpEvent = true;
			break;
		}
	}

	/**
	 * Chooses arrow images from the position: both disabled for a single question, right disabled
	 * on the last, left disabled on the first, otherwise both enabled.
	 */
	private void resetIndicators() {

		if(mTotalSize == 1 ) {

			((Button)findViewById(R.id.leftarrow_iv)).setBackgroundResource(R.drawable.arrow_left_disabled);
			((Button)findViewById(R.id.rightarrow_iv)).setBackgroundResource(R.drawable.arrow_right_disabled);

		}
		else if(mCurrentPosition == mTotalSize-1) {

			((Button)findViewById(R.id.rightarrow_iv)).setBackgroundResource(R.drawable.arrow_right_disabled);
			((Button)findViewById(R.id.leftarrow_iv)).setBackgroundResource(R.drawable.arrow_left);
		}
		else if(mCurrentPosition == 0) {
			((Button)findViewById(R.id.rightarrow_iv)).setBackgroundResource(R.drawable.arrow_right);
			((Button)findViewById(R.id.leftarrow_iv)).setBackgroundResource(R.drawable.arrow_left_disabled);
		} else {
			((Button)findViewById(R.id.leftarrow_iv)).setBackgroundResource(R.drawable.arrow_left);
			((Button)findViewById(R.id.rightarrow_iv)).setBackgroundResource(R.drawable.arrow_right);

		}

	}

	/**
	 * Changing the layout to previous.
	 */
	private void previousQue() {
		// Callers check mCurrentPosition >= 1 first, so the index never drops below 0 here.
		mCurrentPosition--;
		resetIndicators();

		// The out animation runs on the old scroll view. initializeLayoutQue then replaces
		// mScrollView, so the in animation runs on the new one.
		mScrollView.startAnimation(AnimationUtils.loadAnimation( getApplicationContext(), R.anim.push_right_out));
		initializeLayoutQue();
		mScrollView.startAnimation(AnimationUtils.loadAnimation( getApplicationContext(), R.anim.push_right_in));
	}

	/**
	 * Changing the layout to next.
	 */
	private void nextQue() {
		// Callers check mCurrentPosition < mTotalSize - 1 first, so the index stays within the
		// list.
		mCurrentPosition++;
		resetIndicators();

		mScrollView.startAnimation(AnimationUtils.loadAnimation( getApplicationContext(), R.anim.push_left_out));
		initializeLayoutQue();
		mScrollView.startAnimation(AnimationUtils.loadAnimation( getApplicationContext(), R.anim.push_left_in));
	}

	/**
	 * Function for Card Flip Animation
	 */
	private void flipQuiz() {

		// Both branches start the same rotation. Which side is shown afterwards is decided by flip
		// inside SwapViews.
		if(flip == 0) {
			applyRotation();
		} else {
			applyRotation();
		}
	}

	/**
	 * Rotates the card in two halves. The to_middle half ends in DisplayNextView, which swaps the
	 * content and starts the from_middle half.
	 */
	private void applyRotation() {

		// The animation listener is used to trigger the next animation
		animation_to_middle = AnimationUtils.loadAnimation(this,R.anim.to_middle);
		animation_from_middle = AnimationUtils.loadAnimation(this,R.anim.from_middle);
		// Only the first half's duration is set here; the second half's is set when it starts.
		animation_to_middle.setDuration(300);

		mScrollView.setAnimation(animation_to_middle);
		mScrollView.startAnimation(animation_to_middle);
		// The listener is attached after the animation starts, which works because onAnimationEnd
		// fires only at the end.
		animation_to_middle.setAnimationListener(new DisplayNextView(mCurrentPosition));

	}

	/**
	 * Ends the first half of the flip and hands the content swap to the UI queue.
	 */
	private final class DisplayNextView implements Animation.AnimationListener {
		private final int mCurrentPosition;

		private DisplayNextView(int mCurrentPosition) {
			this.mCurrentPosition = mCurrentPosition;
		}

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			// The identity check tells the first half apart from any other animation reporting to
			// this listener.
			if (animation == animation_to_middle){

				if (isBackOfCardShowing) {
					// Post a runnable (queued in the UI event queue)
					mScrollView.post(new SwapViews(mCurrentPosition));
				} else {
					// Post a runnable (queued in the UI event queue)
					mScrollView.post(new SwapViews(mCurrentPosition));
				}
				// Clearing the finished first half before starting the second keeps the two
				// animations from running on the view together.
				mScrollView.clearAnimation();
				mScrollView.setAnimation(animation_from_middle);
				mScrollView.startAnimation(animation_from_middle);
				animation_from_middle.setDuration(300);


			}
			else{
				// Flip the current view
				isBackOfCardShowing = !isBackOfCardShowing;
			}
		}

		public void onAnimationRepeat(Animation animation) {
		}
	}
	/**
	 * An action for swapping what views are shown.
	 */
	private final class SwapViews implements Runnable {
		/**
		 * The argument is not stored. run() reads the activity's fields directly.
		 */
		public SwapViews(int KeyTermArrayIndex) {
		}

		/**
		 * Runs on the UI thread through View.post, after the card has turned edge-on.
		 */
		public void run() {

			// A flip value of 0 means the question side is showing, so the heading changes to the
			// explanation; otherwise it changes back.
			if(flip == 0) {
				mScrollView.setAnimation(animation_from_middle);
				mScrollView.startAnimation(animation_from_middle);

				((TextView)findViewById(R.id.summaryheading_tv)).setText("Explanation");
			} else {
				mScrollView.setAnimation(animation_from_middle);
				mScrollView.startAnimation(animation_from_middle);
				((TextView)findViewById(R.id.summaryheading_tv)).setText("Practice Quiz");
			}

			// Scrolls to the top so each side of the card starts at its beginning.
			mScrollView.fullScroll(ScrollView.FOCUS_UP);
			mScrollView.setAnimation(animation_from_middle);
			mScrollView.startAnimation(animation_from_middle);



			// flip alternates between 0 and 1: the question side is replaced by the answer and
			// feedback, and then the question is redrawn.
			if(flip == 0) {	
				if(mCurrentPosition >= mCurrentPosition) {
					setAnsData();
				}
				flip++;
			} else {
				if(mCurrentPosition >= mCurrentPosition) {
					setQueData();
				}
				flip = 0;
			}
			mScrollView.fullScroll(ScrollView.FOCUS_UP);

		}
	}

	/**
	 * Going back always shows the question side, so flip is reset and the heading is restored.
	 */
	OnClickListener leftArrowListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The left arrow does nothing on the first question.
			if(mCurrentPosition >= 1) {
				flip = 0;
				previousQue();
				((TextView)findViewById(R.id.summaryheading_tv)).setText("Practice Quiz");
			}
		}
	};

	OnClickListener rightArrowListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The right arrow does nothing on the last question.
			if(mCurrentPosition < mTotalSize - 1) {
				flip = 0;
				nextQue();
				((TextView)findViewById(R.id.summaryheading_tv)).setText("Practice Quiz");
			}
		}
	};

	/**
	 * Returns false so the ScrollView still scrolls after touchFun sees the event.
	 */
	OnTouchListener mTouchEvent  = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			touchFun(event);
			return false;
		}
	};

	/**
	 * Returns true so the outer layout keeps receiving the event stream through ACTION_UP.
	 */
	OnTouchListener mTouchEventOuter  = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			touchFun(event);
			return true;
		}
	};

	/**
	 * The card background is swapped to match the new orientation without rebuilding the view
	 * tree.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Until the load finishes, mScrollView may not exist yet, so any change before then is
		// ignored.
		if(onConfigChangeFlag)
		{
			if (newConfig.orientation ==Configuration.ORIENTATION_LANDSCAPE) {
				mScrollView.setBackgroundResource(R.drawable.bg_land);
			} else if (newConfig.orientation ==Configuration.ORIENTATION_PORTRAIT){
				mScrollView.setBackgroundResource(R.drawable.summary_card_bg);
			}
		}
	}



}
