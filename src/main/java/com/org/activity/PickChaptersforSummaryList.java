/*
 * Lists the chapters of the book type saved in shared preferences and opens either a chapter
 * summary or the audio summary. On each resume the activity reads the purchase status and book
 * type, reloads the chapters from the database and builds a new adapter. It then scrolls back to
 * the last tapped row. The adapter and the click listener apply the same unlock test. When that
 * test fails, only positions 0 to 2 stay usable; later rows are greyed out, and tapping one opens
 * a purchase dialog instead of the summary.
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brarolix.Schiller.R;
import com.org.db.CommFunDal;
import com.org.db.SummaryDal;
import com.org.entity.AudioData;
import com.org.entity.Chapters;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *<code><pre>
 * CLASS:
 *  This class presents the view of choosing and navigation to Chapter List Page.
 *  
 * RESPONSIBILITIES: 
 *  -- Displays the Chapter list as row
 * 
 * USAGE:
 * 	See each method.
 * </pre></code>
 * 
 */

public class PickChaptersforSummaryList extends Activity {

	/**
	 * Item id that onCreateOptionsMenu registers and onOptionsItemSelected matches.
	 */
	private static final int AUDIO_SUMMARY = Menu.FIRST;

	private ListView mChapterSelect;
	
	private ArrayList<Chapters> mChapters;
	
	private int mType;			//Book Type ID
	
	private int mPurchasedStatus;
	
	/**
	 * Position of the last tapped row, set in the click listener and passed back to the list in
	 * setupUI so that returning to this screen scrolls to that row.
	 */
	private int index;
	
	private int top;
	
	/**
	 * A single intent is reused for every tap; each tap overwrites the same three extras before
	 * starting the activity.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.chapterlistforsummary);
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		getPuchasedStatus();		//Get the In-App Book Purchase information
		setupUI();
	}
	
	private void setupUI() {
		
		// getSharedPref also assigns mType itself, so this assignment stores the same value a
		// second time.
		mType=getSharedPref();
		
		mChapterSelect = (ListView) findViewById(R.id.chapterlistsummary_lv);
    		
		// The chapter list is fetched again on every resume, so chapters changed in the database
		// appear without restarting the activity.
		mChapters = initialize(mType);
		
		// The adapter receives the purchase status and book type as values, so the status must be
		// read before this line, which is why onResume calls getPuchasedStatus first.
		mChapterSelect.setAdapter(new ChapterListAdapter(PickChaptersforSummaryList.this, R.layout.chapterlistforsummary, this.mChapters, Typeface.createFromAsset(getAssets(),
		"OpenSans-Regular.ttf"), mType, mPurchasedStatus));
	
		intent = new Intent(PickChaptersforSummaryList.this,
				ChapterSummary.class);
		
		mChapterSelect.setOnItemClickListener(this.mOnItemClickListener);
		
		// When the list has no row views yet, v is null and the offset falls back to 0, so index
		// is scrolled to the very top.
		View v = mChapterSelect.getChildAt(0);
		top = (v == null) ? 0 : (v.getTop());
		mChapterSelect.setSelectionFromTop(index, top);
    }

	/**
     * Custom-made ArrayAdapter for the chapter rows.
     * 
     * USAGE:
     * 	See each method.
     */

	public class ChapterListAdapter extends ArrayAdapter<Chapters> {

		private LayoutInflater mInflater;

		List<Chapters> myList;
		
		Typeface font;
		
		private int mBookType;
		
		private int mPurchasedStatus;

		public ChapterListAdapter(Context context, int textViewResourceId,
				List<Chapters> objects, Typeface font, int pBookType,
				int pPurchasedStatus) {
			super(context, textViewResourceId, objects);
			mInflater = LayoutInflater.from(context);

			myList = objects;
			
			this.font = font;
			
			mBookType = pBookType;
			
			mPurchasedStatus = pPurchasedStatus;
		}

		/**
		 * Builds a chapter row; chapters beyond the free ones are shown
		 * disabled when the current book is not purchased.
		 * 
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;

			// A new row is inflated on every call; convertView is not reused and the Holder is
			// never stored as a tag, so each bind also repeats the view lookups.
			convertView = mInflater.inflate(R.layout.chapterlistrow, null);
			holder = new Holder();

			holder.chapListRow_ll = (LinearLayout) convertView
					.findViewById(R.id.chaplistrow_ll);

			holder.tv = (TextView) convertView.findViewById(R.id.chapterlist_tv);

			holder.chapNo = (TextView) convertView.findViewById(R.id.chapno_tv);

			// Rows are unlocked when the status is nonzero, except for status 1 with type 2 and
			// status 2 with type 1. For example, status 1 with type 1 unlocks all rows, while
			// status 1 with type 2 or status 0 with any type falls to the else branch.
			if (mPurchasedStatus != 0
					&& (mPurchasedStatus != 1 || mBookType != 2)
					&& (mPurchasedStatus != 2 || mBookType != 1)) {
				
				holder.chapListRow_ll
						.setBackgroundResource(R.drawable.chapter_topic_row_bg);

				String name = myList.get(position).getmDescription();

				int mChapNolst = myList.get(position).getmChapterNo();

				holder.chapNo.setText(mChapNolst + ".");

				holder.tv.setText(name);

				holder.tv.setTypeface(font);

				holder.chapNo.setTypeface(font);

			} else {
				
				// Only the first three positions stay open; in a ten-chapter list, rows 0 to 2
				// look normal and rows 3 to 9 are drawn grey on the disabled background.
				if (position > 2) {

					holder.chapListRow_ll
							.setBackgroundResource(R.drawable.chapter_topic_row_bg_disabled);

					String name = myList.get(position).getmDescription();

					int mChapNolst = myList.get(position).getmChapterNo();

					holder.chapNo.setText(mChapNolst + ".");

					holder.tv.setText(name);

					holder.tv.setTypeface(font);

					holder.chapNo.setTypeface(font);

					holder.tv.setTextColor(Color.GRAY);

					holder.chapNo.setTextColor(Color.GRAY);

				} else {

					holder.chapListRow_ll
							.setBackgroundResource(R.drawable.chapter_topic_row_bg);

					String name = myList.get(position).getmDescription();

					int mChapNolst = myList.get(position).getmChapterNo();

					holder.chapNo.setText(mChapNolst + ".");

					holder.tv.setText(name);

					holder.tv.setTypeface(font);

					holder.chapNo.setTypeface(font);
				}
			}

            return convertView;

		
			
			
		}

		class Holder{
			
				LinearLayout chapListRow_ll;

				TextView tv;

				TextView chapNo;
			
			
		}

	}
	
	
	/**
     * 
     * Dialog offering to buy further In-App Content
     * 
     */
	
	private void purchaseDialog(){
		
		final Dialog mContinueDialog = new Dialog(PickChaptersforSummaryList.this);
		mContinueDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContinueDialog.setContentView(R.layout.buynowlater);
		// Back presses and outside touches do not close the dialog, so only the two buttons
		// dismiss it.
		mContinueDialog.setCancelable(false);

		TextView Message = (TextView) mContinueDialog
				.findViewById(R.id.dialogmsg_tv);
		
		Message.setText(R.string.marketDialog);
		
		LinearLayout mBtnLayout = (LinearLayout) mContinueDialog.findViewById(R.id.dialogbtn_ll);
		mBtnLayout.setBackgroundColor(Color.GRAY);
		
		Button btnBuynow = (Button) mContinueDialog.findViewById(R.id.buynow_btn);
		Button btnBuylater = (Button) mContinueDialog.findViewById(R.id.buylater_btn);
		
		btnBuynow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Opens the in-app purchase screen first and then dismisses the dialog; the
				// purchase status is read again when this activity resumes.
				startActivity(new Intent(PickChaptersforSummaryList.this,InappBookSelection.class));
				mContinueDialog.dismiss();
			
			}
		});
		
		btnBuylater.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				mContinueDialog.dismiss();
				
			}
		});

		mContinueDialog.show();
	}
	
	/**
     * 
     *  Chapter Selection Listener 
     *  
     */
	
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// The position is recorded even when the tap only opens the purchase dialog.
			index = position;
			
			// Must stay identical to the test in ChapterListAdapter.getView; otherwise a row that
			// is drawn enabled could open the dialog, or a greyed row could open the summary.
			if (mPurchasedStatus != 0
					&& (mPurchasedStatus != 1 || mType != 2)
					&& (mPurchasedStatus != 2 || mType != 1)) {
				
				intent.putExtra("ChapterId", mChapters.get(position)
						.getmChapterId());
				intent.putExtra("Description", mChapters.get(position)
						.getmDescription());
				intent.putExtra("ChapterNo", mChapters.get(position)
						.getmChapterNo());

				startActivity(intent);

			} else {

				// Positions above 2 match the greyed rows, so a locked tap shows the dialog and
				// starts no activity.
				if (position > 2) {
					
					purchaseDialog();
					
				}else{
					
					intent.putExtra("ChapterId", mChapters.get(position)
							.getmChapterId());
					intent.putExtra("Description", mChapters.get(position)
							.getmDescription());
					intent.putExtra("ChapterNo", mChapters.get(position)
							.getmChapterNo());

					startActivity(intent);
					
				}

			}	
			
		}

	};
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The item is created with an empty title, then given a play icon and its real title.
		menu.add(0, AUDIO_SUMMARY, 0, "").setIcon(R.drawable.play_button).setTitle("Audio Summary");
		return true;
	}

	/**
	 * Opens the audio summary at the first chapter, which the trial always leaves open.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case AUDIO_SUMMARY:
			Intent audioIntent = new Intent(PickChaptersforSummaryList.this, AudioSummary.class);
			// The first chapter in the list determines which audio is looked up below.
			audioIntent.putExtra("ChapterId", mChapters.get(0).getmChapterId());
			audioIntent.putExtra("ChapterList", mChapters);
			ArrayList<AudioData> lAudioDataList = new SummaryDal(this).getAudioData(this, mType);
			// Linear scan that stops at the first audio entry whose chapter id matches; if none
			// matches, no AudioUrl extra is added and AudioSummary starts without one.
			for (int i = 0; i < lAudioDataList.size(); i++) {
				if (lAudioDataList.get(i).getChapterId() == mChapters.get(0).getmChapterId()) {
					audioIntent.putExtra("AudioUrl", lAudioDataList.get(i).getAudioPath());
					break;
				}
			}
			startActivity(audioIntent);
			return true;
		}
		// Any other menu item falls through to the default handling.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 
	 * Function to Check the Book Type from Shared Preference
	 * 
	 * @return the current book type
	 */

	private int getSharedPref() {

		SharedPreferences mSharedPrefforType = getSharedPreferences(
				"CURRENT_TYPE_FOR_APP", MODE_PRIVATE);

		// When no type has been stored, both reads return the default of 1.
		mType = mSharedPrefforType.getInt("CURRENT_TYPE",
				1);

		return mSharedPrefforType.getInt("CURRENT_TYPE",
				1);

	}
	
	/**
	 * Reads the purchased book status from Shared Preference
	 */
	private void getPuchasedStatus() {
		
		SharedPreferences mPurchased = getSharedPreferences("Book_Purchased_Status", MODE_PRIVATE);

		// Defaults to 0 when no status has been stored, which fails the unlock test, so only the
		// first three chapters stay available.
		mPurchasedStatus=mPurchased.getInt("CURRENT_PURCHASED_STATUS", 0);
	}

	/**
	 * This function get the data from the database and load the chapterlist
	 * Arraylist and return to the caller
	 * 
	 * @return the chapters of the given book type
	 */
	private ArrayList<Chapters> initialize( int pId ) {
		
		ArrayList<Chapters> chapterslist = new ArrayList<Chapters>();
		CommFunDal commdal = new CommFunDal(PickChaptersforSummaryList.this);
		// The list returned by CommFunDal replaces the empty list created above.
		chapterslist = commdal.getChapters(PickChaptersforSummaryList.this, pId);
		return chapterslist;
	}

}
