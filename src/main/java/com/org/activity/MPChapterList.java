/*
 * Shows the chapter list for the book type chosen on the main screen and opens a tapped chapter in
 * ViewPitfalls, or offers the purchase screen when that chapter is locked. Both onCreate and
 * onResume read the purchase status and the book type from shared preferences and then rebuild the
 * list through setupUI. A status or type changed while another screen was in front therefore takes
 * effect on return. The click listener depends on mChapters, mType, mPurchasedStatus and the
 * reusable intent that setupUI fills in.
 */
package com.org.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brarolix.Schiller.R;
import com.org.adapter.ChapterListAdapter;
import com.org.db.CommFunDal;
import com.org.entity.Chapters;

import java.util.ArrayList;

public class MPChapterList extends Activity {

	/**
	 * Position of the last tapped row, starting at 0; setupUI scrolls the rebuilt list back to it.
	 */
	private int index;
	private int top;
	private ListView mChapterSelect;
	private ArrayList<Chapters> mChapters;
	private int mType;
	private int mPurchasedStatus;
	private Intent intent;

	OnItemClickListener mOnItemClickListener = new OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {

			// Recorded before the lock check, so the position is kept even when the purchase
			// dialog opens instead of the chapter.
			index = position;

			// Without a purchase of the current book only the first three chapters are open
			if (mPurchasedStatus == 0
					|| mPurchasedStatus == 1 && mType == 2
					|| mPurchasedStatus == 2	&& mType == 1) 
			{	
				// The lock applies when the status is 0, when status 1 is paired with type 2, or
				// when status 2 is paired with type 1. Status 1 with type 1, status 2 with type 2,
				// or any other status skips this branch and opens every row.
				if(position <= 2)
				{
					// The same intent object serves every click; each click overwrites these three
					// extras before starting ViewPitfalls.
					intent.putExtra("ChapterId", mChapters.get(position).getmChapterId());
					intent.putExtra("Description", mChapters.get(position).getmDescription());
					intent.putExtra("ChapterNo", mChapters.get(position).getmChapterNo());
					startActivity(intent);
				}
				else
				{	
					// The dialog is not cancelable, so only its two buttons close it; onResume
					// rereads the purchase status when this screen comes back to the front.
					final Dialog mContinueDialog = new Dialog(MPChapterList.this);
					mContinueDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					mContinueDialog.setContentView(R.layout.buynowlater);
					mContinueDialog.setCancelable(false);
					((TextView) mContinueDialog.findViewById(R.id.dialogmsg_tv)).setText(R.string.marketDialog);
					((LinearLayout) mContinueDialog.findViewById(R.id.dialogbtn_ll)).setBackgroundColor(Color.GRAY);	
	
					((Button) mContinueDialog.findViewById(R.id.buynow_btn)).setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							startActivity(new Intent(MPChapterList.this,InappBookSelection.class));
							mContinueDialog.dismiss();
						}
					});
	
				((Button) mContinueDialog.findViewById(R.id.buylater_btn)).setOnClickListener(new OnClickListener(){
	
					@Override
					public void onClick(View v) {
						mContinueDialog.dismiss();
						}
					});
				mContinueDialog.show();
				}
			} 
			else 
			{
				intent.putExtra("ChapterId", mChapters.get(position).getmChapterId());
				intent.putExtra("Description", mChapters.get(position).getmDescription());
				intent.putExtra("ChapterNo", mChapters.get(position).getmChapterNo());
				startActivity(intent);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chapterlistformp);

		// The status must be read before setupUI, because both the adapter and the click listener
		// read mPurchasedStatus.
		getPuchasedStatus();
		setupUI();

	}

	/**
	 * Getting the purchasing status of the book using shared preference class
	 */
	private void getPuchasedStatus() {

		SharedPreferences getPurchasedStatusPref = getSharedPreferences(
				"Book_Purchased_Status", Context.MODE_PRIVATE);
		// Defaults to 0, the locked case, when no status has been stored.
		mPurchasedStatus = getPurchasedStatusPref.getInt("CURRENT_PURCHASED_STATUS", 0);
	}

	private void setupUI() {

		// The type is read first because it selects which chapters are fetched and is also passed
		// to the adapter.
		mType = getSharedPref();

		mChapterSelect = (ListView) findViewById(R.id.chapterlistsummary_lv);
		mChapters = initialize(mType);
		
		ChapterListAdapter mAdapter = new ChapterListAdapter(this,R.layout.chapterlistforsummary, mChapters, Typeface
				.createFromAsset(getAssets(), "OpenSans-Regular.ttf"), mType,mPurchasedStatus);
	
		mChapterSelect.setAdapter(mAdapter);
		// Target of every chapter click; it is rebuilt on each setupUI call and given its extras
		// by the listener.
		intent	= new Intent(this, ViewPitfalls.class);
		mChapterSelect.setOnItemClickListener(mOnItemClickListener);
	
		View v = mChapterSelect.getChildAt(0);
		// top is the pixel offset of the first child view, or 0 when the list has no child yet;
		// setSelectionFromTop then places row index at that offset.
		top = (v == null) ? 0 : v.getTop();

		mChapterSelect.setSelectionFromTop(index, top);

	}

	/**
	 * Getting the value for shared preference class which has been saved from the Main Screen class
	 * @return Returns the integer value of type of book MACRO/MICRO whichever has been set from the Main Screen class
	 */
	private int getSharedPref() {

		SharedPreferences getPrefsSharedType;
		getPrefsSharedType = getSharedPreferences("CURRENT_TYPE_FOR_APP",	Context.MODE_PRIVATE);
		// Stores the type in mType as well as returning it; 1 is used when nothing has been saved.
		// MainScreen writes 1 from the macroselect_btn view and 2 from microselect_btn.
		mType = getPrefsSharedType.getInt("CURRENT_TYPE", 1);
		return getPrefsSharedType.getInt("CURRENT_TYPE", 1);
	}

	/**
	 * Loading the chapters of the given book type
	 * @param ptype	stores the type of book i.e Macro or Micro
	 * @return Array list of chapters
	 */
	private ArrayList<Chapters> initialize(int ptype) {
		ArrayList<Chapters> chapters = new ArrayList<Chapters>();
		CommFunDal lAccess = new CommFunDal(this);

		// The list returned by CommFunDal replaces the empty one created above.
		chapters = lAccess.getChapters(this, ptype);

		return chapters;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		getPuchasedStatus();
		setupUI();
	}
}
