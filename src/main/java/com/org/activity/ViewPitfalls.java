/*
 * Shows a chapter's pitfalls one card at a time and lets the user page through them with arrow
 * buttons or horizontal swipes. onCreate records the orientation, then setData loads the list and
 * finds the arrow buttons, then setupUI builds the first card and wires the buttons; setupUI
 * depends on the size and buttons that setData sets, so the order matters. Each page change moves
 * the 1-based mCurrentPosition, redraws the arrow images, rebuilds the card views from scratch and
 * fills them from the list entry at mCurrentPosition - 1. Both touch listeners feed touchFun,
 * which turns a long enough horizontal drag into a page change.
 */
package com.org.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brarolix.Schiller.R;
import com.org.db.MistakePitfallDal;
import com.org.entity.PitfallEntitity;
import com.org.helper.MenuActivity;

import java.util.ArrayList;

public class ViewPitfalls extends MenuActivity {

	private TextView mPageController, mPitfallCard, mPitfallExplanation;
	
	private Button mPrevious, mNext;
	private LinearLayout mPitfallLayout;
	private ScrollView mScroller;
	private LinearLayout mInnerLayout;
	private ArrayList<PitfallEntitity> mPitfallData = new ArrayList<PitfallEntitity>();
	private int mPitfallsSize;
	private RelativeLayout mPageControllerLayout;
	/**
	 * X coordinates of the last ACTION_DOWN and ACTION_UP, compared in touchFun to detect a swipe.
	 */
	private float mDownX = 0, mUpX = 0;
	/**
	 * 1-based page number; the guards before every page change keep it within 1..mPitfallsSize, so
	 * get(mCurrentPosition - 1) stays in range once data exists.
	 */
	private int mCurrentPosition = 1;
	private int mChapterId,mChapterNo;
	/**
	 * 1 means landscape and 2 means portrait; initilizeCard reads it to pick the card background.
	 */
	private int mOrientationFlag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pitfalls);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		// A square screen fails width > height, so it is treated as portrait (flag 2).
		if(width>height)
		{
			mOrientationFlag=1;
		}
		else
		{
			mOrientationFlag=2;
		}
		// setData must run first, because setupUI reads mPitfallsSize and the mNext and mPrevious
		// buttons that setData assigns.
		setData();
		setupUI();
	}
	private void setupUI() 
	{
		mPageController = (TextView) findViewById(R.id.pagecontroller_tv);
		mPageControllerLayout = (RelativeLayout) findViewById(R.id.pagecontroller_ll);
		initilizeCard();
		mPageControllerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		mPageControllerLayout.setVisibility(View.VISIBLE);
		// With an empty list, get(0) throws, so the catch blanks the card, overwrites the "Pitfall
		// 1/0" label from initilizeCard with "1/1" and shows a "No Data" toast.
		try 
		{
			mPitfallCard.setText("Pitfall:"+mPitfallData.get(mCurrentPosition-1).getmPitfall());
			mPitfallExplanation.setText("Pitfall Explanation:"+mPitfallData.get(mCurrentPosition-1).getmExplanation());

		} catch (Exception e)
		{
			mPitfallCard.setText("");
			mPitfallExplanation.setText("");
			mPageController.setText("1/1");
			Toast.makeText(getApplicationContext(), "No Data", Toast.LENGTH_SHORT).show();
		}
		mNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Moves forward only while a later pitfall exists; at the last page a click does
				// nothing.
				if (mCurrentPosition < mPitfallsSize) {
					nextMistake();
				}
			}
		});
		mPrevious.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				if (mCurrentPosition > 1)
				{
					previousMistake();
				}
			}
		});
	}
	private void setData() 
	{
		Intent mIntent = getIntent();
		mChapterId=mIntent.getIntExtra("ChapterId", 1);
		mChapterNo=mIntent.getIntExtra("ChapterNo", 1);
		boolean isLaunchedFromSearch=mIntent.getBooleanExtra("isLaunchedFromSearch", false);
		MistakePitfallDal mDal = new MistakePitfallDal(ViewPitfalls.this);
		// Missing extras default to chapter ID 1 and a non-search launch; the book type comes from
		// shared preferences through getType.
		mPitfallData = mDal.getMistakesData(ViewPitfalls.this, getType(), mChapterId, isLaunchedFromSearch);
		mPitfallsSize = mPitfallData.size();
		mNext = (Button) findViewById(R.id.rightarrow_iv);
		mPrevious = (Button) findViewById(R.id.leftarrow_iv);
		((TextView) findViewById(R.id.pitfallheading_tv)).setText("Chapter "+mChapterNo);
		// Draws the arrow images for position 1 before any card is built.
		resetIndicators();
	}
	private int getType() 
	{
		// Same preferences file and key that getSharedPref reads in ViewResults, with 1 as the
		// default type.
		SharedPreferences mSharedPref = getSharedPreferences("CURRENT_TYPE_FOR_APP", 0);
		return mSharedPref.getInt("CURRENT_TYPE", 1);
	}
	/**
	 * Builds a brand-new card on every call: fresh TextViews, inner layout and scroller replace
	 * the fields, so callers must set the text after calling it, and the touch listeners are
	 * attached again each time.
	 */
	private void initilizeCard() 
	{
		mPageController.setText("Pitfall " + mCurrentPosition + "/" + mPitfallsSize);
		mPitfallLayout = (LinearLayout) findViewById(R.id.pitfalllayout_ll);
		mPitfallCard = new TextView(this);
		mPitfallExplanation = new TextView(this);
		mInnerLayout = new LinearLayout(this);
		mScroller = new ScrollView(this);
		// Clearing the container drops the previous scroller, so only the new card is shown.
		if(mPitfallLayout!=null)
		mPitfallLayout.removeAllViews();
		// Weight 1.0 lets the scroller take the remaining height of the container.
		mScroller.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT,1.0f));
		mInnerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
		if(mOrientationFlag==2)
		{
		mScroller.setBackgroundResource(R.drawable.summary_card_bg);
		}
		else
		{
		mScroller.setBackgroundResource(R.drawable.bg_land);	
		}
		mInnerLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mPitfallCard.setLayoutParams(lp);
		mPitfallCard.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		mPitfallCard.setBackgroundResource(0);
		mPitfallCard.setPadding(15, 15, 10, 10);
		mPitfallCard.setTextColor(Color.BLACK);
		mPitfallCard.setTypeface(null, Typeface.BOLD);
		Typeface tf = Typeface.createFromAsset(getAssets(),"OpenSans-Regular.ttf");
		mPitfallCard.setTypeface(tf);
		mPitfallCard.setLineSpacing(8.0f,1.0f);
		
		mPitfallExplanation.setLayoutParams(lp);
		mPitfallExplanation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		mPitfallExplanation.setBackgroundResource(0);
		mPitfallExplanation.setPadding(15, 15, 10, 10);
		mPitfallExplanation.setTextColor(Color.BLACK);
		Typeface tf1 = Typeface.createFromAsset(getAssets(),"OpenSans-Regular.ttf");
		mPitfallExplanation.setTypeface(tf1);
		mPitfallExplanation.setLineSpacing(8.0f,1.0f);
		mScroller.addView(mInnerLayout);
		mInnerLayout.addView(mPitfallCard);
		mInnerLayout.addView(mPitfallExplanation);
		mPitfallLayout.addView(mScroller);
		LinearLayout mLayout = (LinearLayout)findViewById(R.id.outersummarylayout_ll);
		mLayout.setOnTouchListener(mTouchEventOuter);
		mScroller.setOnTouchListener(mTouchEvent);
	}
	/**
	 * Only swaps arrow images; clicks on a disabled-looking arrow are stopped by the position
	 * checks in the listeners and in touchFun, not here. A list of 0 or 1 entries greys out both
	 * arrows.
	 */
	private void resetIndicators()
	{
		if(mPitfallData.size()==1 || mPitfallData.size() == 0)
		{
			((Button) findViewById(R.id.leftarrow_iv)).setBackgroundResource(R.drawable.arrow_left_disabled);
			((Button) findViewById(R.id.rightarrow_iv)).setBackgroundResource(R.drawable.arrow_right_disabled);
		}
		else
		{
			// For example, with 3 pitfalls and position 3 the right arrow is greyed out and the
			// left one is active.
			if (mCurrentPosition == mPitfallsSize)
			{
	
				((Button) findViewById(R.id.rightarrow_iv)).setBackgroundResource(R.drawable.arrow_right_disabled);
				((Button) findViewById(R.id.leftarrow_iv)).setBackgroundResource(R.drawable.arrow_left);
			
			}
			else if(mPitfallData.size()>1 && mCurrentPosition ==1)
			{
				((Button) findViewById(R.id.rightarrow_iv)).setBackgroundResource(R.drawable.arrow_right);
				((Button) findViewById(R.id.leftarrow_iv)).setBackgroundResource(R.drawable.arrow_left_disabled);
			}
			
			else
			{
				((Button) findViewById(R.id.leftarrow_iv)).setBackgroundResource(R.drawable.arrow_left);
				((Button) findViewById(R.id.rightarrow_iv)).setBackgroundResource(R.drawable.arrow_right);
			}
		}
	}
	/**
	 * The caller must already have checked mCurrentPosition < mPitfallsSize. The out animation
	 * runs on the old scroller; initilizeCard then replaces mScroller, so the in animation plays
	 * on the new card.
	 */
	private void nextMistake() {
		mCurrentPosition++;
		resetIndicators();
		mScroller.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.push_left_out));
		initilizeCard();
		mPitfallCard.setText("Pitfall:"+mPitfallData.get(mCurrentPosition-1).getmPitfall());
		mPitfallExplanation.setText("Pitfall Explanation:"+mPitfallData.get(mCurrentPosition-1).getmExplanation());
		mScroller.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.push_left_in));
	}
	/**
	 * Mirror of nextMistake for going back; the caller must have checked mCurrentPosition > 1.
	 */
	private void previousMistake() {
		mCurrentPosition--;
		resetIndicators();
		mScroller.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.push_right_out));
		initilizeCard();
		mPitfallCard.setText("Pitfall:"+mPitfallData.get(mCurrentPosition-1).getmPitfall());
		mPitfallExplanation.setText("Pitfall Explanation:"+mPitfallData.get(mCurrentPosition-1).getmExplanation());
		mScroller.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.push_right_in));
	}
	/**
	 * Returning false leaves the event to the ScrollView as well, so vertical scrolling of a long
	 * explanation keeps working.
	 */
	View.OnTouchListener mTouchEvent = new View.OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {
			touchFun(event);
			return false;
		}
	};
	/**
	 * Returning true keeps the outer layout receiving the gesture after ACTION_DOWN, so its
	 * ACTION_UP reaches touchFun.
	 */
	View.OnTouchListener mTouchEventOuter = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			touchFun(event);
			return true;
		}
	};
	private void touchFun(MotionEvent event)
	{
		switch (event.getAction()) 
		{
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			break;

		case MotionEvent.ACTION_UP:
			mUpX = event.getX();
			// A drag of more than 100 pixels decides the direction: down at 300 and up at 150
			// gives 150, a left swipe, so the next pitfall shows; down at 150 and up at 300 goes
			// back.
			if (mDownX - mUpX > 100) 
			{
				if (mCurrentPosition < mPitfallsSize)
				{
					nextMistake();
				}
			} else if (mUpX - mDownX > 100)
			{
				if (mCurrentPosition > 1)
				{
					previousMistake();
				}

			}
			break;

		default:
			break;
		}
	}
	/**
	 * Updates the flag so later rebuilt cards get the matching background, and recolours only the
	 * current scroller without rebuilding it.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mOrientationFlag =1;
			mScroller.setBackgroundResource(R.drawable.bg_land);
		}
		else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			mOrientationFlag =2;
			mScroller.setBackgroundResource(R.drawable.summary_card_bg);
		}
	}
}
