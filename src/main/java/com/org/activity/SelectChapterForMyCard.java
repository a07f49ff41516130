/*
 * Shows, in a selectable grid, the chapters that hold the user's own cards for the current book
 * type, and starts a card deck from the chosen ones or resumes the saved deck. onCreate must read
 * the book type before deriving the deck id, and load both chapter lists before setupUI, because
 * setupUI sizes the selection array from them. Grid taps and the select and unselect-all buttons
 * keep mSelectedChapter and mChapterClicked in step. The options menu picks Start or Resume by
 * comparing that selection with the saved chapters. Either choice runs FetchKeytermDataTask, which
 * hands the cards to KeyTermDisplay and closes this screen.
 */
package com.org.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarolix.Schiller.R;
import com.org.adapter.MyCardAdapter;
import com.org.consts.Constant;
import com.org.db.KeyTermDal;
import com.org.entity.KeyTermEntity;
import com.org.helper.LoadingBar;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Chapter chooser of the deck of the user's own cards (deck 5 or 7). The grid holds the
 * chapterIds that have user cards; the chapters of the saved deck come from keytermseq.
 */
public class SelectChapterForMyCard extends Activity{
	
	private GridView ChapterGrid;
	/**
	 * Index i holds the selected state of mMyCardChapter.get(i); it is sized in setupUI and handed
	 * to MyCardAdapter.
	 */
	private boolean[] mChapterClicked;
	private MyCardAdapter mMyCardAdapter;
	/**
	 * Replaced by fetchMyCardChapter with ascending chapter ids; list positions are grid
	 * positions.
	 */
	private ArrayList<Integer> mMyCardChapter =  new ArrayList<Integer>();
	/**
	 * Current selection as chapter ids; its toString form, e.g. "[3, 5]", is the chapter filter
	 * for a new deck and the SelectedChapter extra.
	 */
	private ArrayList<Integer> mSelectedChapter =  new ArrayList<Integer>();
	/**
	 * Empty means no saved deck, which preselects every chapter and keeps Resume Deck off the
	 * menu.
	 */
	private ArrayList<Integer> mResumeChapter =  new ArrayList<Integer>();
	private KeyTermDal dbInstance;
	/**
	 * mDeckId follows mBookType: MICRO gives MICRO_MYCARDS, any other type MACRO_MYCARDS.
	 */
	private int mBookType, mDeckId;
	private static final int START_MYCARD_DECK = Menu.FIRST;
	private static final int APP_MENU = Menu.FIRST+1;
	private static final int All_CARDS = Menu.FIRST+2;
	private static final int CREATE_CARD = Menu.FIRST+3;
	private static final int RESUME_MYCARD_DECK = Menu.FIRST+4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.gridviewforchapters);
		dbInstance = new KeyTermDal(this);
		mBookType = getBookType();
		mDeckId = mBookType == Constant.MICRO ? Constant.MICRO_MYCARDS : Constant.MACRO_MYCARDS;
		fetchMyCardChapter();
		setupUI();
	}
	Dialog mNoCardsDialog;
	private void setupUI() {
		
		//Heading of the screen
		TextView mHeading = (TextView)findViewById(R.id.chapterlistheading_tv);
		mHeading.setText("My Flash Cards");
		
		// With no chapters a dialog that cannot be cancelled shows with only its OK button; the
		// grid is still set up, with zero items.
		if(mMyCardChapter.size() == 0){
			
			mNoCardsDialog = new Dialog(this);
			mNoCardsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mNoCardsDialog.setContentView(R.layout.dialog);
			mNoCardsDialog.setCancelable(false);
			
			TextView mNoCardsText = (TextView) mNoCardsDialog.findViewById(R.id.dialogmsg_tv);
			mNoCardsText.setText("Choose Create Card from the Menu to create your own Flash Card.");
			
			((LinearLayout)mNoCardsDialog.findViewById(R.id.dialogbtn_ll)).setBackgroundColor(Color.GRAY);
			((LinearLayout)mNoCardsDialog.findViewById(R.id.dialogbtn_ll)).removeView((Button)mNoCardsDialog.findViewById(R.id.dialogcancel_btn));
			
			Button mContinue = (Button) mNoCardsDialog.findViewById(R.id.dialogok_btn);
			
			mContinue.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					mNoCardsDialog.dismiss();
				}
			});
			mNoCardsDialog.show();
		}
		// The chapters of the saved deck start selected; with no saved deck, all of them.
		mChapterClicked = new boolean[mMyCardChapter.size()];
		for(int i = 0; i< mMyCardChapter.size();i++)
		{
			// Example: chapters [2, 4, 7] and saved [4] give flags [false, true, false] and
			// selection [4]; with nothing saved all three start selected.
			mChapterClicked[i] = mResumeChapter.size() == 0 || mResumeChapter.contains(mMyCardChapter.get(i));
			if(mChapterClicked[i])
				mSelectedChapter.add(mMyCardChapter.get(i));
		}
		ChapterGrid = (GridView) findViewById(R.id.ChapterGrid);
		ChapterGrid.setOnItemClickListener(ChapterGridListener);
		mMyCardAdapter = new MyCardAdapter(this, mMyCardChapter, mChapterClicked, mBookType);
		ChapterGrid.setAdapter(mMyCardAdapter);
		// The column count is set once here: 3 in portrait, otherwise 5.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			ChapterGrid.setNumColumns(3);
		else
			ChapterGrid.setNumColumns(5);
		
		//Select All and UnSelect All Buttons
		Button mSelectAll_btn = (Button)findViewById(R.id.selectall_btn);
		mSelectAll_btn.setOnClickListener(mSelectAllChapters);
		
		Button mUnSelectAll_btn = (Button)findViewById(R.id.unselectall_btn);
		mUnSelectAll_btn.setOnClickListener(mUnSelectAllChapters);
	}
	
	OnClickListener mSelectAllChapters = new OnClickListener() {
		 
		@Override
		public void onClick(View v) {
			// Clearing first keeps chapters already selected from being added twice.
			mSelectedChapter.clear();
			mSelectedChapter.addAll(mMyCardChapter);
			for(int i = 0;i<mMyCardChapter.size();i++)
				mChapterClicked[i] = true;
			mMyCardAdapter.notifyDataSetChanged();
		}
	};
	
	OnClickListener mUnSelectAllChapters = new OnClickListener() {
		 
		@Override
		public void onClick(View v) {
			mSelectedChapter.clear();
			for(int i = 0;i<mMyCardChapter.size();i++)
				mChapterClicked[i] = false;
			mMyCardAdapter.notifyDataSetChanged();
		}
	};

	private void fetchMyCardChapter()
	{
		mMyCardChapter = dbInstance.fetchUserKeyterChapter(this, mBookType);
		// Sorting gives the grid, and the list passed to KeyTermDisplay, ascending chapter order.
		Collections.sort(mMyCardChapter);
		// This list is not sorted; onPrepareOptionsMenu compares it by size and containsAll, so
		// order does not matter.
		mResumeChapter = dbInstance.checkUserAddedChapterForResume(this, mDeckId);
	}
	
	private int getBookType() {

		SharedPreferences settings = getSharedPreferences(
				"CURRENT_TYPE_FOR_APP", 0);
		// Type 1 is used when no type has been saved.
		return settings.getInt("CURRENT_TYPE", 1);
	}
	
	AdapterView.OnItemClickListener ChapterGridListener = new AdapterView.OnItemClickListener() {
        
        public void onItemClick(AdapterView<?> parent, View v, int position, long id)
        { 
        	// setChecked returns the new state. The value passed to remove is an Integer, so
        	// remove(Object) drops the chapter by value, not by index.
        	if(mMyCardAdapter.setChecked(position))
        		mSelectedChapter.add(mMyCardChapter.get(position));
        	else
        		mSelectedChapter.remove(mMyCardChapter.get(position));
        	mMyCardAdapter.notifyDataSetChanged();
        }
    };
    
	/**
	 * A new deck (true) is fetched from the selected chapters and its order saved; a resumed deck
	 * (false) is read back in its saved order.
	 */
	private class FetchKeytermDataTask extends AsyncTask<Boolean, Void, Boolean>{
		ArrayList<KeyTermEntity> mKeyTerm_ArrayList = new ArrayList<KeyTermEntity>();
		LoadingBar progressDialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new LoadingBar(SelectChapterForMyCard.this,"Fetching My Cards... Please wait...");
			progressDialog.showLoading();
		}
		@Override
		protected Boolean doInBackground(Boolean... params) {
			// true comes from Start Deck, false from Resume Deck.
			if(params[0])
			{
				mKeyTerm_ArrayList = dbInstance.getKeyTerm(getApplicationContext(), mSelectedChapter.toString(), mBookType, 1000);
				// Saving the fetched order under mDeckId lets a later Resume Deck read the cards
				// back in the same sequence.
				dbInstance.insertKeytermSeqData(getApplicationContext(), mKeyTerm_ArrayList, mDeckId);
			}
			else
				mKeyTerm_ArrayList = dbInstance.getSequencedKeyterms(getApplicationContext(), dbInstance.getKeytermPositions(getApplicationContext(), mDeckId).toString(), mDeckId);
			// The result is not used; onPostExecute decides only by the size of the fetched list.
			return true;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			progressDialog.dismissLoading();
			// With no cards the user stays on this screen and can change the selection.
			if(mKeyTerm_ArrayList.size() == 0)
			{
				Toast.makeText(SelectChapterForMyCard.this, "No cards are available in the selected chapters.", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent mKeyTermDisplay = new Intent(SelectChapterForMyCard.this,KeyTermDisplay.class);
			mKeyTermDisplay.putExtra("KeytermList", mKeyTerm_ArrayList);
			mKeyTermDisplay.putExtra("SelectedChapter",mSelectedChapter.toString());
			mKeyTermDisplay.putExtra("isLaunchFromMyCard",true);
			mKeyTermDisplay.putExtra("TotalChapterList",mMyCardChapter);
			startActivity(mKeyTermDisplay);
			// Finishing keeps Back from the display from returning to this chooser.
			finish();
		}
		
	}
	
	/**
	 * Resume Deck takes the place of Start Deck while the selection holds the chapters of the
	 * saved deck. With no chapters only Create Card is offered.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		super.onPrepareOptionsMenu(menu);
		// onPrepareOptionsMenu runs each time the menu is shown, so clearing first stops items
		// piling up.
		menu.clear();
		if(mMyCardChapter.size()!=0){
			// Example: saved [4, 7] with selection [7, 4] has equal size and containsAll, so
			// Resume Deck shows; selection [4] differs in size and Start Deck shows.
			if(mResumeChapter.size() == 0 || mResumeChapter.size() != mSelectedChapter.size() || !mResumeChapter.containsAll(mSelectedChapter))
				menu.add(Menu.NONE, START_MYCARD_DECK, Menu.NONE, "").setTitle("Start Deck").setIcon(R.drawable.ic_menu_start_deck);
			else
				menu.add(Menu.NONE, RESUME_MYCARD_DECK, Menu.NONE, "").setTitle("Resume Deck").setIcon(R.drawable.ic_menu_start_deck);
			menu.add(Menu.NONE, All_CARDS, Menu.NONE, "").setTitle("All Cards").setIcon(R.drawable.ic_menu_all_card);
			menu.add(Menu.NONE, APP_MENU, Menu.NONE, "").setTitle("Menu").setIcon(R.drawable.ic_menu);
		}
		menu.add(Menu.NONE, CREATE_CARD, Menu.NONE, "").setTitle("Create Card").setIcon(R.drawable.ic_menu_create_deck);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		case START_MYCARD_DECK:
			// An empty selection only shows a toast; no task is started.
			if(mSelectedChapter.size() == 0)
			{
				Toast.makeText(SelectChapterForMyCard.this, "Please select at least one chapter.", Toast.LENGTH_SHORT).show();
				return super.onOptionsItemSelected(item);
			}
			new FetchKeytermDataTask().execute(true);
			return true;
		case RESUME_MYCARD_DECK:
			new FetchKeytermDataTask().execute(false);
			return true;
		case APP_MENU:
			Intent intent = new Intent(this, MenuScreenRevised.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return true;
			
		case All_CARDS:
			// All Cards reuses the Back behaviour and opens the all-cards chooser.
			onBackPressed();
			return true;
		
		case CREATE_CARD:
			// Unlike the deck items, Create Card leaves this activity running beneath AddEditCard.
			startActivity(new Intent(SelectChapterForMyCard.this, AddEditCard.class).putExtra("BookType", mBookType).putExtra("isLauncedFromCreateDeck", true));
			return true;
			
		default:
			return super.onOptionsItemSelected(item);
		}

	}
	
	/**
	 * Back opens the all-cards chooser; CLEAR_TOP closes the choosers left above it.
	 */
	@Override
 	public void onBackPressed() {
		Intent intent = new Intent(this, SelectChapterForFlashCard.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
 		startActivity(intent);
 		// Passing 0 for both animations makes the switch to the other chooser appear without a
 		// transition.
 		overridePendingTransition(0, 0);
 		finish();
 	}
	
}
