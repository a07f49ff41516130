/*
 * Shows three saved-study tiles (cards, chapter summaries and quiz questions), each drawn enabled
 * or greyed out depending on whether the database returns any saved chapters for the current book
 * type. On every resume the book type is read from shared preferences, the three chapter lists are
 * reloaded through fetchSavedChapter, and only then do setupUI and setDeleteImages derive icons
 * and disabled flags from the list sizes, so that order must hold. The options menu switches an
 * edit mode on and off: EDIT reveals the delete buttons and detaches the tile listeners, and DONE
 * reverses this. A confirmed delete clears one feature's saved flags through CommFunDal and then
 * updates that feature's icons, flag and list in memory; menuCheck carries the edit state from
 * onOptionsItemSelected to onPrepareOptionsMenu.
 */
package com.org.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarolix.Schiller.R;
import com.org.consts.Constant;
import com.org.db.CommFunDal;

import java.util.ArrayList;

public class SavedStudyItem extends Activity
{
	/**
	 * Read from shared preferences in onResume before the three fetches, because fetchSavedChapter
	 * passes it to getSavedChapter to pick which book's chapters to load.
	 */
	private int mBookType;
	private CommFunDal dbInstance;
	private ImageView mSavedKeyTerm_Iv,mSavedQuiz_Iv,mSavedSummary_Iv;

	/**
	 * Each list is replaced, not filled, by fetchSavedChapter; its size chooses the tile and
	 * delete icons, and its toString form is sent to the chapter picker, for example chapters 2
	 * and 5 give "[2, 5]".
	 */
	private ArrayList<Integer> mSelectedChapterForKey_ArrayList = new ArrayList<Integer>(); 
	private ArrayList<Integer> mSelectedChapterForSummary_ArrayList = new ArrayList<Integer>(); 
	private ArrayList<Integer> mSelectedChapterForQuiz_ArrayList = new ArrayList<Integer>(); 
	/**
	 * True when the matching list was empty at the last setupUI, or after that feature was
	 * deleted; the delete listeners check it and open no dialog while it is true.
	 */
	private boolean mDisabledKeyTermFlag = false;
	private boolean mDisabledSummaryFlag = false;
	private boolean mDisabledQuizFlag = false;
	private ImageView deletecard_iv,deletesumm_iv,deletequiz_iv;
	/**
	 * Set to 1 by EDIT and 0 by DONE; the tile listeners accept both values.
	 */
	private int mClickFlag = 0;
	/**
	 * 0 after each resume, 1 after EDIT, 2 after DONE; onPrepareOptionsMenu reads it to decide
	 * whether the menu offers Edit or Done.
	 */
	private int menuCheck = 0;

	/** Constants for Menu Items **/
	private static final int EDIT = Menu.FIRST;
	/**
	 * Item ids run on from Menu.FIRST, so EDIT, DONE and INSTRUCTIONS are three distinct
	 * consecutive values that the switch in onOptionsItemSelected tells apart.
	 */
	private static final int DONE = Menu.FIRST + 1;
	private static final int INSTRUCTIONS = Menu.FIRST + 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.savedstudyitem);
		// Created once here; onResume, which the platform runs after onCreate, relies on it
		// already being set.
		dbInstance = new CommFunDal(this);
		
		}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Resetting to 0 means the next menu preparation offers Edit again, even if the screen was
		// left while in edit mode.
		menuCheck = 0;
		setOrientation(); /** Landscape and Portrait Mode**/
		// Must come before the fetches, since they query by this book type.
		mBookType = getSharedPref();

		// All three lists must be loaded before setupUI and setDeleteImages, which both read their
		// sizes.
		fetchSavedChapter(Constant.KEYTERM_FEATURE);
		fetchSavedChapter(Constant.CHAPTERSUMMARY_FEATURE);
		fetchSavedChapter(Constant.QUIZ_FEATURE);
		/* Setup all User Interface */
		setupUI();
		setDeleteImages();
	}

	/**
	 *  Setup all User Interface 
	 */
	private void setupUI()
	{
		// For each tile a non-empty list selects the normal drawable and clears the disabled flag,
		// and an empty list selects the greyed drawable and sets it; the click listener is
		// attached either way, and the listener itself shows a toast when the list is empty.
		mSavedKeyTerm_Iv=(ImageView)findViewById(R.id.savedKeyterm_iv);
		if(mSelectedChapterForKey_ArrayList.size()>0)
		{
			mSavedKeyTerm_Iv.setImageResource(R.drawable.savedcards);
			mDisabledKeyTermFlag = false;
		}
		else
		{
			mSavedKeyTerm_Iv.setImageResource(R.drawable.disabledsavedcards);
			mDisabledKeyTermFlag = true;
		}
		mSavedKeyTerm_Iv.setOnClickListener(savedKeyTermListener);


		mSavedSummary_Iv=(ImageView)findViewById(R.id.savedSummary_iv);
		if(mSelectedChapterForSummary_ArrayList.size()>0)
		{
			mSavedSummary_Iv.setImageResource(R.drawable.savedsummary);
			mDisabledSummaryFlag = false;
		}
		else
		{
			mSavedSummary_Iv.setImageResource(R.drawable.disabledsavedsummary);
			mDisabledSummaryFlag = true;
			
		}
		mSavedSummary_Iv.setOnClickListener(savedSummaryListener);


		mSavedQuiz_Iv=(ImageView)findViewById(R.id.savedQuiz_iv);
		if(mSelectedChapterForQuiz_ArrayList.size()>0)
		{
			mSavedQuiz_Iv.setImageResource(R.drawable.savedquiz);
			mDisabledQuizFlag = false;
		}
		else
		{
			mSavedQuiz_Iv.setImageResource(R.drawable.disabledsavedquiz);
			mDisabledQuizFlag = true;
			
		}
		mSavedQuiz_Iv.setOnClickListener(savedQuizListener);

		//for key term image view
		ViewTreeObserver vto1 = mSavedKeyTerm_Iv.getViewTreeObserver(); 
		// Returning true lets each drawing pass go ahead unchanged; these listeners do nothing
		// else.
		vto1.addOnPreDrawListener(new OnPreDrawListener() {
			@Override
			public boolean  onPreDraw() {
				return true;
			}
		});
		//for Quiz image view 
		ViewTreeObserver vto2 = mSavedQuiz_Iv.getViewTreeObserver(); 
		vto2.addOnPreDrawListener(new OnPreDrawListener() {
			@Override
			public boolean  onPreDraw() {
				return true;
			}
		});
		//for Summary image view
		ViewTreeObserver vto3 = mSavedSummary_Iv.getViewTreeObserver(); 
		vto3.addOnPreDrawListener(new OnPreDrawListener() {
			@Override
			public boolean  onPreDraw() {
				return true;
			}
		});
	}

	/**
	 * sets the delete images
	 */
	private void setDeleteImages() {
		//for Card
		deletecard_iv=(ImageView)findViewById(R.id.deletecard_btn);
		// The icon is chosen from the list size, but all three delete buttons start invisible and
		// get no click listener until EDIT shows them and wires them up.
		if(mSelectedChapterForKey_ArrayList.size()>0)
		{
			deletecard_iv.setImageResource(R.drawable.delete_iconbtn);
		}
		else
		{
			deletecard_iv.setImageResource(R.drawable.disable_deletebtn);
		}
		deletecard_iv.setVisibility(View.INVISIBLE);
		
		//for Summary
		deletesumm_iv=(ImageView)findViewById(R.id.deletesumm_btn);
		if(mSelectedChapterForSummary_ArrayList.size()>0)
		{
			deletesumm_iv.setImageResource(R.drawable.delete_iconbtn);
		}
		else
		{
			deletesumm_iv.setImageResource(R.drawable.disable_deletebtn);
		}
		deletesumm_iv.setVisibility(View.INVISIBLE);
		
		//for Quiz
		deletequiz_iv=(ImageView)findViewById(R.id.deletequiz_btn);
		if(mSelectedChapterForQuiz_ArrayList.size()>0)
		{
			deletequiz_iv.setImageResource(R.drawable.delete_iconbtn);
		}
		else
		{
			deletequiz_iv.setImageResource(R.drawable.disable_deletebtn);
		}
		deletequiz_iv.setVisibility(View.INVISIBLE);
	}

	private void setOrientation(){
		// Two separate checks, so an orientation that is neither portrait nor landscape leaves the
		// layout as the XML defines it.
		if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT)
		{
			((LinearLayout)findViewById(R.id.savedstudyItem_ll)).setOrientation(LinearLayout.VERTICAL);
			((LinearLayout)findViewById(R.id.savedstudyItem_ll)).setGravity(Gravity.CENTER);
		}
		if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
		{
			((LinearLayout)findViewById(R.id.savedstudyItem_ll)).setOrientation(LinearLayout.HORIZONTAL);
			((LinearLayout)findViewById(R.id.savedstudyItem_ll)).setGravity(Gravity.CENTER);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Uses the orientation in newConfig instead of the resources, so the tile row turns into a
		// column, or back, on the running activity without it being recreated.
		super.onConfigurationChanged(newConfig);

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) 
		{
			((LinearLayout)findViewById(R.id.savedstudyItem_ll)).setOrientation(LinearLayout.HORIZONTAL);
			((LinearLayout)findViewById(R.id.savedstudyItem_ll)).setGravity(Gravity.CENTER);
			
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// do something in vertical mode
			((LinearLayout)findViewById(R.id.savedstudyItem_ll)).setOrientation(LinearLayout.VERTICAL);
			((LinearLayout)findViewById(R.id.savedstudyItem_ll)).setGravity(Gravity.CENTER);
		}
	}
	/**
	 * Event on Saved Key Term 
	 */
	View.OnClickListener savedKeyTermListener=new View.OnClickListener() 
	{

		@Override
		public void onClick(View v)
		{
			// Both values mClickFlag takes in this class pass, so the outcome rests on the list
			// size; in edit mode the listener is taken off the tile instead.
			if(mClickFlag == 0 || mClickFlag == 1)
			{				
				if(mSelectedChapterForKey_ArrayList.size()>0)
				{
					// The chapter numbers travel as one string from the list's toString, not as an
					// integer array.
					startActivity(new Intent(SavedStudyItem.this,SelectChaptersforSavedCards.class).putExtra("Saved KeyTerm Chapters",mSelectedChapterForKey_ArrayList.toString()));
				}else
					Toast.makeText(SavedStudyItem.this, "There is No Saved Card", Toast.LENGTH_SHORT).show();

			}


		}
	};

	/**
	 * Event on Saved Summary
	 */
	View.OnClickListener savedSummaryListener=new View.OnClickListener() 
	{

		@Override
		public void onClick(View v) 
		{
			
			if(mClickFlag == 0 || mClickFlag == 1)
			{
			
				if(mSelectedChapterForSummary_ArrayList.size()>0)
				{
					// Sends the summary chapters under the extra key "Saved KeyTerm Chapters".
					startActivity(new Intent(SavedStudyItem.this,SelectChaptersForSavedSummary.class).putExtra("Saved KeyTerm Chapters",mSelectedChapterForSummary_ArrayList.toString()));
				}else
					Toast.makeText(SavedStudyItem.this, "There is No Saved Summary", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Event on Saved Quiz
	 */
	View.OnClickListener savedQuizListener=new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			if(mClickFlag == 0 || mClickFlag == 1)
			{
				if(mSelectedChapterForQuiz_ArrayList.size()>0)
				{
					// The quiz chapters use their own extra key, "Saved Quiz Chapters".
					startActivity(new Intent(SavedStudyItem.this,SelectChaptersforSavedQuiz.class).putExtra("Saved Quiz Chapters",mSelectedChapterForQuiz_ArrayList.toString()));
				}else
					Toast.makeText(SavedStudyItem.this, "There is No Saved Quiz", Toast.LENGTH_SHORT).show();

			}
		}
	};
	/**
	 * Event on delete card button
	 */
	View.OnClickListener deleteAllCards=new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			// The disabled flag means there is nothing to delete, so the dialog is skipped.
			if(!mDisabledKeyTermFlag)
			{
				final Dialog mContinueDialog=new Dialog(SavedStudyItem.this);
				mContinueDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mContinueDialog.setContentView(R.layout.dialog);
				// Not cancelable, so the back key does not close it; only the OK or Cancel button
				// dismisses it.
				mContinueDialog.setCancelable(false);
				((TextView)mContinueDialog.findViewById(R.id.dialogmsg_tv)).setText("Are you sure you want to remove all saved cards ?");
				((LinearLayout)mContinueDialog.findViewById(R.id.dialogbtn_ll)).setBackgroundColor(Color.GRAY);
				((Button)mContinueDialog.findViewById(R.id.dialogok_btn)).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v)
					{ {

						// Clears the key-term flags in the database, then mirrors that locally:
						// greyed icons, flag set and list emptied, so a later tile tap shows the
						// toast without querying again.
						dbInstance.disabledAllStudyFlags(getApplicationContext(),Constant.KEYTERM_FEATURE);
						mSavedKeyTerm_Iv.setImageResource(R.drawable.disabledsavedcards);
						deletecard_iv.setImageResource(R.drawable.disable_deletebtn);
						mDisabledKeyTermFlag = true;
						mSelectedChapterForKey_ArrayList.clear();
						mContinueDialog.dismiss();}				}
				});
				((Button)mContinueDialog.findViewById(R.id.dialogcancel_btn)).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						mContinueDialog.dismiss();
					}
				});
				mContinueDialog.show();
			}
			}
	};

	/**
	 * event on delete summary button
	 */
	View.OnClickListener deleteAllSummary=new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			if(!mDisabledSummaryFlag)
			{
				final Dialog mContinueDialog=new Dialog(SavedStudyItem.this);
				mContinueDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mContinueDialog.setContentView(R.layout.dialog);
				mContinueDialog.setCancelable(false);
				((TextView)mContinueDialog.findViewById(R.id.dialogmsg_tv)).setText("Are you sure you want to remove all saved summary ?");
				((LinearLayout)mContinueDialog.findViewById(R.id.dialogbtn_ll)).setBackgroundColor(Color.GRAY);
				((Button)mContinueDialog.findViewById(R.id.dialogok_btn)).setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View v) {

					{
						// Same sequence as for cards, applied to the chapter summary feature and
						// its tile, button, flag and list.
						dbInstance.disabledAllStudyFlags(getApplicationContext(),Constant.CHAPTERSUMMARY_FEATURE);
						mSavedSummary_Iv.setImageResource(R.drawable.disabledsavedsummary);
						deletesumm_iv.setImageResource(R.drawable.disable_deletebtn);
						mDisabledSummaryFlag = true;
						mSelectedChapterForSummary_ArrayList.clear();
						mContinueDialog.dismiss();}					}
				});
				((Button)mContinueDialog.findViewById(R.id.dialogcancel_btn)).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mContinueDialog.dismiss();
					}
				});
				mContinueDialog.show();

			}

			}
	};

	/**
	 * event on delete quiz button
	 */
	View.OnClickListener deleteAllQuiz=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!mDisabledQuizFlag)
			{
				final Dialog mContinueDialog=new Dialog(SavedStudyItem.this);
				mContinueDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				// Unlike the other two dialogs, this one also sets the header TextView
				// dialoghead_tv to "Continue".
				mContinueDialog.setTitle("Continue");
				mContinueDialog.setContentView(R.layout.dialog);
				mContinueDialog.setCancelable(false);
				((TextView)mContinueDialog.findViewById(R.id.dialoghead_tv)).setText("Continue");
				((TextView)mContinueDialog.findViewById(R.id.dialogmsg_tv)).setText("Are you sure you want to remove all saved quiz questions ?");
				((LinearLayout)mContinueDialog.findViewById(R.id.dialogbtn_ll)).setBackgroundColor(Color.GRAY);
				((Button)mContinueDialog.findViewById(R.id.dialogok_btn)).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) 
					{
						// Clears the quiz flags in the database, then greys both quiz icons, sets
						// the flag and empties the list, so the screen matches without a reload.
						dbInstance.disabledAllStudyFlags(getApplicationContext(),Constant.QUIZ_FEATURE);
						mSavedQuiz_Iv.setImageResource(R.drawable.disabledsavedquiz);
						deletequiz_iv.setImageResource(R.drawable.disable_deletebtn);
						mDisabledQuizFlag = true;
						mSelectedChapterForQuiz_ArrayList.clear();
						mContinueDialog.dismiss();
					}
				});
				((Button)mContinueDialog.findViewById(R.id.dialogcancel_btn)).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v)
					{
						mContinueDialog.dismiss();
					}
				});
				mContinueDialog.show();
			}
		}
	};

	/**
	 * Fetching the Saved Item 
	 */
	private void fetchSavedChapter(int pFeature)
	{

		// Any feature value other than the key-term and summary constants falls through to the
		// quiz branch; the field then points to the list that getSavedChapter returns for
		// mBookType.
		if (pFeature == Constant.KEYTERM_FEATURE) {
			mSelectedChapterForKey_ArrayList.clear();
			mSelectedChapterForKey_ArrayList = dbInstance.getSavedChapter(getApplicationContext(), mBookType, pFeature);
		}
		else if (pFeature == Constant.CHAPTERSUMMARY_FEATURE) {
			mSelectedChapterForSummary_ArrayList.clear();
			mSelectedChapterForSummary_ArrayList = dbInstance.getSavedChapter(getApplicationContext(), mBookType, pFeature);
		}
		else{
			mSelectedChapterForQuiz_ArrayList.clear();
			mSelectedChapterForQuiz_ArrayList = dbInstance.getSavedChapter(getApplicationContext(), mBookType, pFeature);
		}


	}
	private int getSharedPref()
	{
		// Mode 0 is the private mode; when "CURRENT_TYPE" has never been stored, book type 1 is
		// used.
		SharedPreferences prefs = getSharedPreferences("CURRENT_TYPE_FOR_APP", 0);
		return prefs.getInt("CURRENT_TYPE", 1);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No items are added here; onPrepareOptionsMenu builds and swaps them each time the menu
		// is about to show.
		super.onCreateOptionsMenu(menu);

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Prints the current item count to standard output each time the menu is prepared.
		System.out.println("## Menu Size " +menu.size());
		// Only a first, empty menu on a fresh resume gets items here: Edit plus Instructions.
		if(menuCheck==0 && menu.size()==0){
			menu.add(0, EDIT, 0, "").setIcon(R.drawable.menu_edit).setTitle("Edit");
			menu.add(0, INSTRUCTIONS, 0, "").setIcon(R.drawable.ic_instructions).setTitle("Instructions");
		}
		if(menu.size()==2){
			// After EDIT, [Edit, Instructions] loses both items and becomes [Done, Instructions],
			// still two items, so neither later branch runs.
			if(menuCheck==1){
				menu.removeItem(EDIT);
				menu.removeItem(INSTRUCTIONS);
				menu.add(0, DONE,0,"").setTitle("Done").setIcon(R.drawable.ic_menu_start_deck);
				menu.add(0, INSTRUCTIONS, 0, "").setIcon(R.drawable.ic_instructions).setTitle("Instructions");
			}
			// After DONE, [Done, Instructions] is rebuilt as [Edit, Instructions] in the same way.
			if(menuCheck==2 || menuCheck==0){
				menu.removeItem(DONE);
				menu.removeItem(INSTRUCTIONS);
				menu.add(0, EDIT, 0, "").setTitle("Edit").setIcon(R.drawable.menu_edit);
				menu.add(0, INSTRUCTIONS, 0, "").setIcon(R.drawable.ic_instructions).setTitle("Instructions");
			}
		}
		// If a third item is present after the swaps above, EDIT and DONE are each removed once;
		// any exception from the removal is swallowed.
		if(menu.size()==3) {
			try {
				menu.removeItem(EDIT);
				menu.removeItem(DONE);
			}catch(Exception e){}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = true;
		switch (item.getItemId()) {
			case EDIT:
				// Entering edit mode shows and wires all three delete buttons, and takes the
				// listeners off the tiles so tapping a tile does nothing; menuCheck 1 makes the
				// next menu offer Done.
				mClickFlag = 1;
				deletecard_iv.setVisibility(View.VISIBLE);
				deletecard_iv.setOnClickListener(deleteAllCards);

				deletesumm_iv.setVisibility(View.VISIBLE);
				deletesumm_iv.setOnClickListener(deleteAllSummary);

				deletequiz_iv.setVisibility(View.VISIBLE);
				deletequiz_iv.setOnClickListener(deleteAllQuiz);

				mSavedKeyTerm_Iv.setOnClickListener(null);
				mSavedSummary_Iv.setOnClickListener(null);
				mSavedQuiz_Iv.setOnClickListener(null);
				menuCheck = 1;
				break;
			case DONE:
				// Hides the delete buttons and restores the tile listeners; the delete listeners
				// stay attached, but invisible views receive no clicks. menuCheck 2 brings Edit
				// back on the next menu.
				mClickFlag = 0;
				deletecard_iv.setVisibility(View.INVISIBLE);
				deletesumm_iv.setVisibility(View.INVISIBLE);
				deletequiz_iv.setVisibility(View.INVISIBLE);
				mSavedKeyTerm_Iv.setOnClickListener(savedKeyTermListener);
				mSavedSummary_Iv.setOnClickListener(savedSummaryListener);
				mSavedQuiz_Iv.setOnClickListener(savedQuizListener);
				menuCheck = 2;
				break;
			case INSTRUCTIONS:
				Intent instructionsIntent = new Intent(SavedStudyItem.this, GameInstructionActivity.class);
				// The extra tells the instructions screen it was opened from here; finish() then
				// closes this screen instead of keeping it underneath.
				instructionsIntent.putExtra("LAUNCHED_FOR_SAVEDITEM",true);
				SavedStudyItem.this.startActivity(instructionsIntent);
				finish();
				break;
			default:
				// Any other id goes to the platform's default handling, whose result is returned.
				result = super.onOptionsItemSelected(item);
				break;
		}

		return result;
	}
}
