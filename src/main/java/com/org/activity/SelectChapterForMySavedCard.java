/*
 * Shows a grid of the chapters that hold the user's own flash cards for the current book type,
 * lets the user pick chapters, and opens the saved key terms for the picked chapters. onCreate
 * reads the book type from shared preferences, loads two chapter lists through KeyTermDal, and
 * then builds the grid. The grid listener, the adapter and the select-all buttons share the
 * mChapterClicked array and the mSelectedChapter list, so each change updates both and then
 * redraws the adapter. The options menu offers deck actions or a create-card item depending on the
 * selection, and starting the deck runs a background task that fetches the key terms and hands
 * them to the display screen.
 */
package com.org.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarolix.Schiller.R;
import com.org.consts.Constant;
import com.org.db.KeyTermDal;
import com.org.entity.KeyTermEntity;
import com.org.helper.LoadingBar;

import java.util.ArrayList;
import java.util.Collections;

public class SelectChapterForMySavedCard extends Activity{
	
	private GridView ChapterGrid;
	/**
	 * Indexed like mMyCardChapter: true where the chapter at that grid position is selected; the
	 * adapter holds this same array, so a change here shows after notifyDataSetChanged.
	 */
	private boolean[] mChapterClicked;
	private MySavedCardAdapter mMyCardAdapter;
	private ArrayList<Integer> mMyCardChapter =  new ArrayList<Integer>();
	/**
	 * Chapter numbers currently chosen, kept in the order they were added; sent as the selection
	 * to the display screen.
	 */
	private ArrayList<Integer> mSelectedChapter =  new ArrayList<Integer>();
	private KeyTermDal dbInstance;
	private int mBookType;
	private boolean isLaunchedFromMyCard = true;
	/**
	 * Chapters from the SAVED_MYCARD fetch; a grid chapter is clickable only if it appears in this
	 * list.
	 */
	private ArrayList<Integer> mMyCardList = new ArrayList<Integer>();
	/**
	 * Size of mMyCardList at load time, compared with the selection size to set the
	 * UserSelectedAllChapter extra.
	 */
	private int mUserSelectedAllChapter;
	/**
	 * True where the chapter is absent from mMyCardList; such cells ignore taps and are drawn in
	 * grey.
	 */
	private boolean[] unchecked_disabled;
	/**
	 * Consecutive item ids from Menu.FIRST, added in onPrepareOptionsMenu and matched in
	 * onOptionsItemSelected.
	 */
	private static final int START_MYCARD_DECK = Menu.FIRST;
	private static final int APP_MENU = Menu.FIRST+1;
	private static final int All_CARDS = Menu.FIRST+2;
	private static final int CREATE_CARD = Menu.FIRST+3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.gridviewforchapters);
		dbInstance = new KeyTermDal(this);
		// Order matters: the book type picks the chapters to fetch, and setupUI sizes its arrays
		// from the fetched list.
		mBookType = getBookType();
		fetchMyCardChapter();
		setupUI();
		
	}
	Dialog mNoCardsDialog;
	private void setupUI() {
		
		//Heading of the screen
		TextView mHeading = (TextView)findViewById(R.id.chapterlistheading_tv);
		mHeading.setText("My Flash Cards");
		
		// With no chapters, a non-cancelable dialog points the user to Create Card; setup still
		// continues with zero-length arrays, so the grid is empty.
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
		mChapterClicked = new boolean[mMyCardChapter.size()];
		unchecked_disabled = new boolean[mMyCardChapter.size()];
		for(int i = 0; i< mMyCardChapter.size();i++)
			mChapterClicked[i]= false;
		// Pre-selects every enabled chapter: with grid chapters [1, 2, 3] and saved [3, 1],
		// positions 0 and 2 start checked, position 1 is greyed, and mSelectedChapter becomes [1,
		// 3].
		for(int i = 0; i< mMyCardChapter.size();i++)
		{
			if(mMyCardList.contains(mMyCardChapter.get(i)))
			{	
				mChapterClicked[i] = true;
				unchecked_disabled[i] = false;
				mSelectedChapter.add(mMyCardChapter.get(i));
			}
			else
			{
				unchecked_disabled[i] = true;
				mChapterClicked[i] = false;
			}
		}
		ChapterGrid = (GridView) findViewById(R.id.ChapterGrid);
		 ChapterGrid.setOnItemClickListener(ChapterGridListener);
		 mMyCardAdapter = new MySavedCardAdapter(this, mMyCardChapter, mChapterClicked, mBookType,unchecked_disabled);
		 ChapterGrid.setAdapter(mMyCardAdapter);
		 // Three columns in portrait and five in landscape, chosen once from the configuration at
		 // setup.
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
	
	 /**
	  * Re-derives every check from mMyCardList and redraws the grid.
	  */
	 OnClickListener mSelectAllChapters = new OnClickListener() {
		 
		@Override
		public void onClick(View v) {
			
			SetAllChecked();
			mMyCardAdapter.notifyDataSetChanged();
			
		}
	};
	
	 OnClickListener mUnSelectAllChapters = new OnClickListener() {
		 
			@Override
			public void onClick(View v) {
				
				setAllUnChecked();
				mMyCardAdapter.notifyDataSetChanged();
			}
		};

	private void fetchMyCardChapter()
	{
		// The list is sorted so grid positions follow ascending chapter number; the second fetch
		// (SAVED_MYCARD) is left unsorted and only used for membership checks.
		mMyCardChapter = dbInstance.fetchMyCardChapterNo(this, mBookType,Constant.NORMAL_MYCARD);
		Collections.sort(mMyCardChapter);
		mMyCardList = dbInstance.fetchMyCardChapterNo(this, mBookType,Constant.SAVED_MYCARD);
		// Dividing line for UserSelectedAllChapter: a later selection of this many chapters counts
		// as all.
		mUserSelectedAllChapter = mMyCardList.size();
	}
	
	/**
	 * Falls back to 1 when no book type has been stored.
	 */
	private int getBookType() {

		SharedPreferences settings = getSharedPreferences(
				"CURRENT_TYPE_FOR_APP", 0);
		return settings.getInt("CURRENT_TYPE", 1);
	}
	
	AdapterView.OnItemClickListener ChapterGridListener = new AdapterView.OnItemClickListener() {
        
        public void onItemClick(AdapterView<?> parent, View v, int position, long id)
        { 
        	
        	// Taps on disabled cells do nothing. setChecked flips the shared flag and returns the
        	// new state; tapping checked chapter 4 gives false and removes 4. Because get returns
        	// an Integer, remove picks the remove(Object) overload and deletes the value, not an
        	// index.
        	if(!unchecked_disabled[position])
        	{	
        		mChapterClicked[position] = mMyCardAdapter.setChecked(position);
	        	if(mChapterClicked[position])
	        		mSelectedChapter.add(mMyCardChapter.get(position));
	        	else
	        		mSelectedChapter.remove(mMyCardChapter.get(position));
	        	
	        	mMyCardAdapter.notifyDataSetChanged();
        	}
        }
    };
    
    
	/**
	 * onPreExecute shows the loading bar, doInBackground queries the key terms, and onPostExecute
	 * opens the display screen and closes this one.
	 */
	private class FetchSavedKeytermDataTask extends AsyncTask<Boolean, Void, Boolean>{
		ArrayList<KeyTermEntity> mKeyTerm_ArrayList = new ArrayList<KeyTermEntity>();
		LoadingBar progressDialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new LoadingBar(SelectChapterForMySavedCard.this,"Fetching Saved Keyterms... Please wait...");
			progressDialog.showLoading();
		}
		@Override
		protected Boolean doInBackground(Boolean... params) {
						
			   // For MICRO books each selected number is reduced in place by
			   // Constant.MACRO_CHAPTER_ENDING, the same shift the adapter applies to cell labels;
			   // the list keeps the shifted values when it goes into the intent.
			   if(mBookType == Constant.MICRO)
				{		
					for(int i= 0; i<mSelectedChapter.size();i++)
					mSelectedChapter.set(i,mSelectedChapter.get(i) - Constant.MACRO_CHAPTER_ENDING);
				}
			   
				// The selection is passed in its list text form, for example [1, 3].
				mKeyTerm_ArrayList = dbInstance.getSavedKeyTerm(getApplicationContext(), mBookType, mSelectedChapter.toString(),false);
				return true;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);	
			if(result)
			{	
				Intent mSavedKeyTermDisplay = new Intent(SelectChapterForMySavedCard.this,SavedKeyTermDisplay.class);
				mSavedKeyTermDisplay.putExtra("SavedKeytermList_mycard", mKeyTerm_ArrayList);
				mSavedKeyTermDisplay.putExtra("SelectedChapters",mSelectedChapter);
				mSavedKeyTermDisplay.putExtra("isLaunchFromMyCard",isLaunchedFromMyCard);
				mSavedKeyTermDisplay.putExtra("TotalChapterList",mMyCardChapter);
				// Only counts are compared: with 2 saved chapters and 2 selected, the extra is
				// true.
				if(mUserSelectedAllChapter == mSelectedChapter.size())
				mSavedKeyTermDisplay.putExtra("UserSelectedAllChapter", true);
				else
					mSavedKeyTermDisplay.putExtra("UserSelectedAllChapter", false);
				startActivity(mSavedKeyTermDisplay);
				// Finishing removes this screen from the back stack once the display screen
				// starts.
				finish();
			}
		 progressDialog.dismissLoading();
		}
		
	}
	
	/**
	 * Clears every flag and the selection; the caller redraws the adapter.
	 */
	private void setAllUnChecked() {

		for (int i = 0; i < mMyCardChapter.size(); i++) {
			mChapterClicked[i] = false;
		}
		mSelectedChapter.clear();
	}
	
	/**
	 * Checks only chapters present in mMyCardList, then makes the selection hold the contents of
	 * mMyCardList in that list's order.
	 */
	private void SetAllChecked() {
		
		mSelectedChapter.clear();
		for(int i = 0;i<mMyCardChapter.size();i++)
		{
			if(mMyCardList.contains(mMyCardChapter.get(i)))
				mChapterClicked[i] = true;
			else
				mChapterClicked[i] = false;
		}
		mSelectedChapter.addAll(mMyCardList);
		System.out.println("## Tobin List  "+mSelectedChapter);
	}
	
	/*------Custom Adapter Class-----*/
	public class MySavedCardAdapter extends BaseAdapter{

		  /**
		   * Used to reach the layout inflater and the assets for each cell.
		   */
		  private Context context;
		  private ArrayList<Integer> mMyCardChapter = new ArrayList<Integer>();
		  private Holder mHolder = null;
		  private boolean[] mChapterClicked; 
		  private int mBookType;
		  
		  /**
		   * Toggles one shared flag and returns its new value, so the caller can update the
		   * selection list.
		   */
		  public boolean setChecked(int index)
			{
			  mChapterClicked[index] = !mChapterClicked[index];
				return mChapterClicked[index];
			}
		  
		  /**
		   * Keeps the caller's list and flag array by reference, so the activity's changes appear
		   * on the next redraw.
		   */
		  public MySavedCardAdapter(Context context,
					ArrayList<Integer> MyCardChapter,boolean[] ChaperClicked,int pBookType,boolean[] Unchecked_disabled) {

				this.context = context;
				this.mMyCardChapter = MyCardChapter;
				mChapterClicked = new boolean[mMyCardChapter.size()];
				mChapterClicked = ChaperClicked;
				mBookType = pBookType;
		  }

		  public int getCount() {

				return mMyCardChapter.size();
		  }

		  /**
		   * Returns no item and id 0; the grid listener works from the position alone.
		   */
		  public Object getItem(int position) {

				return null;
		  }

		  public long getItemId(int position) {

				return 0;
		  }

		  public View getView(int position, View convertView, ViewGroup parent) {

				// A fresh item view is inflated for every position
				mHolder = new Holder();
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View MyView = inflater.inflate(
						R.layout.gridviewitemsforchapters, null);
				mHolder.iconText = (TextView) MyView.findViewById(R.id.icon_text);
				// The font is loaded from the assets on every call, once per drawn cell.
				mHolder.iconText.setTypeface(
						Typeface.createFromAsset(context.getAssets(),
								"OpenSans-Regular.ttf"), Typeface.BOLD);
				mHolder.iconText.setLineSpacing(8, 1);
				mHolder.imageview = (ImageView) MyView.findViewById(R.id.icon_image);
				mHolder.numbering = (TextView) MyView.findViewById(R.id.chapnumbering_tv);
				mHolder.numbering.setBackgroundResource(0);
				
				// Reads the activity's unchecked_disabled array; disabled cells get grey text.
				if(unchecked_disabled[position])
				{	
					mHolder.numbering.setTextColor(Color.GRAY);
					mHolder.iconText.setTextColor(Color.GRAY);
				}
				// MICRO chapters are shown shifted down by Constant.MACRO_CHAPTER_ENDING, both in
				// the number and in the label.
				if(mBookType == Constant.MICRO){
					
					mHolder.numbering.setText("" + (mMyCardChapter.get(position) - Constant.MACRO_CHAPTER_ENDING));
					mHolder.iconText.setText("Chapter "+ (mMyCardChapter.get(position) - Constant.MACRO_CHAPTER_ENDING));
				}else{
					mHolder.numbering.setText("" + mMyCardChapter.get(position));
					mHolder.iconText.setText("Chapter "+mMyCardChapter.get(position));
				}
				// Unselected cells show the orange ring; selected cells show the selected chapter
				// icon.
				if(!mChapterClicked[position])
					mHolder.imageview.setBackgroundResource(R.drawable.orange_ring);
				else
					mHolder.imageview.setBackgroundResource(R.drawable.chapter_icon_selected);
				
				return MyView;
		  }
	}
	
	/**
	 * Holds the three views of one grid cell while getView fills them in.
	 */
	class Holder {
		TextView iconText;
		ImageView imageview;
		TextView numbering;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		super.onPrepareOptionsMenu(menu);
		  
		// With chapters present and at least one selected, any existing items are cleared and
		// Start Deck, All Cards and Menu are added; otherwise only Create Card is offered.
		// Clearing first keeps repeated calls from adding duplicates.
		if(mMyCardChapter.size()!=0 && mSelectedChapter.size()!=0){
			if(menu.findItem(START_MYCARD_DECK) != null)
				menu.removeItem(START_MYCARD_DECK);
			if(menu.findItem(APP_MENU)!=null)
				menu.removeItem(APP_MENU);
			if(menu.findItem(All_CARDS)!=null)
				menu.removeItem(All_CARDS);
			if(menu.findItem(CREATE_CARD)!=null)
				menu.removeItem(CREATE_CARD);
			menu.add(Menu.NONE, START_MYCARD_DECK, Menu.NONE, "").setTitle("Start Deck").setIcon(R.drawable.ic_menu_start_deck);
			menu.add(Menu.NONE, All_CARDS, Menu.NONE, "").setTitle("All Cards").setIcon(R.drawable.ic_menu_all_card);
			menu.add(Menu.NONE, APP_MENU, Menu.NONE, "").setTitle("Menu").setIcon(R.drawable.ic_menu);
		}
		else {
			if(menu.findItem(START_MYCARD_DECK) != null)
				menu.removeItem(START_MYCARD_DECK);
			if(menu.findItem(APP_MENU)!=null)
				menu.removeItem(APP_MENU);
			if(menu.findItem(All_CARDS)!=null)
				menu.removeItem(All_CARDS);
			if(menu.findItem(CREATE_CARD)!=null)
				menu.removeItem(CREATE_CARD);
			menu.add(Menu.NONE, CREATE_CARD, Menu.NONE, "").setTitle("Create Card").setIcon(R.drawable.ic_menu_create_deck);
		}
		return true;
		
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		case START_MYCARD_DECK:
			// An empty selection shows a toast and starts no task.
			if(mSelectedChapter.size() == 0)
			{
				Toast.makeText(SelectChapterForMySavedCard.this, "Please select at least one chapter.", Toast.LENGTH_SHORT).show();
				return super.onOptionsItemSelected(item);
			}
			new FetchSavedKeytermDataTask().execute(false);
			return true;
		case APP_MENU:
			Intent intent = new Intent(this, MenuScreenRevised.class);
			// CLEAR_TOP returns to an existing menu screen, dropping the activities above it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return true;
			
		case All_CARDS:
			
			startActivity(new Intent(this, SelectChaptersforSavedCards.class));
			// Zero resources turn off the transition animation.
			overridePendingTransition(0, 0);
			return true;
		
		case CREATE_CARD:
			
			// Passes the book type and a create flag to the card editor, leaving this screen on
			// the stack.
			startActivity(new Intent(SelectChapterForMySavedCard.this, AddEditFromSavedCard.class).putExtra("BookType", mBookType).putExtra("isLauncedFromCreateDeck", true));
			return super.onOptionsItemSelected(item);
			
		default:
			return super.onOptionsItemSelected(item);
		}

	}
	
	@Override
 	public void onBackPressed() {
		
 		// super is not called, so back opens the all-cards chooser without a transition and this
 		// activity stays open.
 		startActivity(new Intent(this,SelectChaptersforSavedCards.class));
 		overridePendingTransition(0, 0);
 		
 	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The no-chapters notice may still be up when a rotation recreates the screen.
		if(mNoCardsDialog != null)
			mNoCardsDialog.dismiss();
	}
	
}
