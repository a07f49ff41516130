/*
 * Lets the user pick chapters of the current book whose saved key-term cards to study, shown as a
 * grid of chapter tiles. onCreate reads the book type and purchase status from shared preferences,
 * loads chapter names, ring flags and the saved chapters, then builds the grid. Each tile's look
 * comes from the checked, unchecked_disabled and mOrangeRing_Map state, and the adapter redraws
 * after every change. The Start Deck menu item loads saved key terms for the selected chapters on
 * a background task and opens the display screen with them.
 */
package com.org.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brarolix.Schiller.R;
import com.org.consts.Constant;
import com.org.db.CommFunDal;
import com.org.db.KeyTermDal;
import com.org.entity.ChapterNameEntity;
import com.org.entity.KeyTermEntity;
import com.org.helper.LoadingBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

public class SelectChaptersforSavedCards extends Activity {

	private GridView ChapterGrid;
	private ArrayList<ChapterNameEntity> mChapterName_ArrayList = new ArrayList<ChapterNameEntity>();
	private ImageAdapter mImageAdapter;
	/**
	 * checked is indexed by chapter number minus one and marks chapters that start out selected;
	 * unchecked_disabled uses the same index and marks a checked chapter that the user has toggled
	 * off.
	 */
	private boolean[] checked, unchecked_disabled;
	private StringTokenizer mTokens;
	private ArrayList<Integer> mSelectedChapter_ArrayList = new ArrayList<Integer>();
	private int mPurchasedStatus, mBookType, mUserSelectedAllChapter;
	/**
	 * Chapter number to whether the tile gets the orange ring; every loaded chapter gets a key, so
	 * lookups in getView do not return null.
	 */
	private HashMap<Integer, Boolean> mOrangeRing_Map = new HashMap<Integer, Boolean>();
	private KeyTermDal dbInstance;
	/**
	 * Declared but not read anywhere else in this class.
	 */
	boolean mDisabledSelectAllFlag = true;

	private static final int START_DECK = 1, MY_CARD = 3, APP_MENU = 2;
	private Holder mHolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: dbInstance and mBookType are used by fetchChapterName,
		// mPurchasedStatus must be read before fetchSavedKeytermChapter trims the list, and
		// setupUI sizes its arrays from the lists loaded before it.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gridviewforchapters);
		dbInstance = new KeyTermDal(this);
		mBookType = getBookType();
		fetchChapterName();
		getPuchasedStatus();
		fetchSavedKeytermChapter();
		setupUI();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void fetchSavedKeytermChapter() {
		// Replaces the empty list that fetchChapterName left in mSelectedChapter_ArrayList.
		mSelectedChapter_ArrayList = new CommFunDal(this).getSavedChapter(
				getApplicationContext(), mBookType, Constant.KEYTERM_FEATURE);
		// The count is taken before CheckAppVersion trims the list, so onPostExecute compares the
		// final selection against the untrimmed number.
		mUserSelectedAllChapter = mSelectedChapter_ArrayList.size();
		CheckAppVersion(mSelectedChapter_ArrayList);
	}

	private void CheckAppVersion(ArrayList<Integer> pSelectedChapter) {
		// Uses the same status and book-type test as isChapterLocked to detect the limited case.
		if (mPurchasedStatus == 0
				|| (mPurchasedStatus == 1 && mBookType == 2)
				|| (mPurchasedStatus == 2 && mBookType == 1)) {
			// Drop chapters beyond the free limit
			for (int i = 0; i < pSelectedChapter.size(); i++)
				if (pSelectedChapter.get(i) > 3) {
					pSelectedChapter.remove(i);
					// Stepping back after a removal keeps the next element, which shifted into
					// slot i, from being skipped. Example: [1, 2, 5, 7] becomes [1, 2].
					i--;
				}
		}
	}

	private void getPuchasedStatus() {
		mPurchasedStatus = getSharedPreferences("Book_Purchased_Status",
				Activity.MODE_PRIVATE).getInt(
				"CURRENT_PURCHASED_STATUS", 0);

	}

	/**
	 * This method made query over database and fetches chapter name for
	 * respective type of book
	 */

	private void fetchChapterName() {
		// This reset is overwritten later in onCreate by fetchSavedKeytermChapter.
		mSelectedChapter_ArrayList = new ArrayList<Integer>();
		mChapterName_ArrayList = new ArrayList<ChapterNameEntity>();
		mChapterName_ArrayList = new CommFunDal(this).getChapterName(this,
				mBookType);
		// Every chapter starts without a ring; the loop below turns it on for chapters returned by
		// fetchMyCardChapterNo.
		for (int i = 0; i < mChapterName_ArrayList.size(); i++)
			mOrangeRing_Map.put(mChapterName_ArrayList.get(i).getChapterNo(),
					false);
		ArrayList<Integer> userAddedChapter_List = dbInstance
				.fetchMyCardChapterNo(this, mBookType, Constant.NORMAL_MYCARD);
		// For the MICRO book type the returned numbers are shifted down by
		// Constant.MACRO_CHAPTER_ENDING, so they match the keys added above.
		if (mBookType == Constant.MICRO) {
			for (int i = 0; i < userAddedChapter_List.size(); i++)
				userAddedChapter_List.set(i,
						userAddedChapter_List.get(i)
								- Constant.MACRO_CHAPTER_ENDING);
		}

		for (int i = 0; i < userAddedChapter_List.size(); i++)
			mOrangeRing_Map.put(userAddedChapter_List.get(i), true);

	}

	/**
	 * Reads the current book type from shared preferences
	 * 
	 * @return : current book type
	 * */
	private int getBookType() {
		return getSharedPreferences("CURRENT_TYPE_FOR_APP",
				Activity.MODE_PRIVATE).getInt("CURRENT_TYPE", 1);
	}

	/**
	 * This method used to setup UI Component
	 */

	private void setupUI() {
		((TextView) findViewById(R.id.chapterlistheading_tv))
				.setText("All Flash Cards");
		// Both arrays have one slot per loaded chapter, so every saved chapter number must fall in
		// 1..size or the indexing below throws.
		checked = new boolean[mChapterName_ArrayList.size()];
		unchecked_disabled = new boolean[mChapterName_ArrayList.size()];
		 
		ChapterGrid = (GridView) findViewById(R.id.ChapterGrid);
		mImageAdapter = new ImageAdapter(this);
		for (int i = 0; i < mSelectedChapter_ArrayList.size(); i++) {
			checked[mSelectedChapter_ArrayList.get(i) - 1] = true;
		}
		
		ChapterGrid.setAdapter(mImageAdapter);
		 if (this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) {
		        ChapterGrid.setNumColumns(3);
		    } else {
		        ChapterGrid.setNumColumns(5);
		    }
		 // Keeps a snapshot of the starting selection for the select-all and unselect-all buttons.
		 // Example: [1, 2, 5] becomes "1, 2, 5", and an empty list becomes "", which yields no
		 // tokens.
		 chapString =mSelectedChapter_ArrayList.toString();
		 chapString = chapString.replace("[", "");
		 chapString = chapString.replace("]", "");
		 chapString.trim();

		ChapterGrid.setOnItemClickListener(mOnItemClickListener);
		((Button) findViewById(R.id.selectall_btn))
				.setOnClickListener(mSelectAllLisneter);
		((Button) findViewById(R.id.unselectall_btn))
				.setOnClickListener(mUnSelectAllLisneter);
	}

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapter, final View v,
				int position, long arg3) {
			// Flips the tile's toggle; a checked tile that is now toggled off leaves the
			// selection, and one toggled back on rejoins it. Tiles that were never checked only
			// have their flag flipped and are not added.
			if (mImageAdapter.setUnCheckedDisabled(position)
					&& checked[position])
				mSelectedChapter_ArrayList.remove(mSelectedChapter_ArrayList
						.indexOf(position + 1));
			else if (checked[position])
				mSelectedChapter_ArrayList.add(position + 1);
			mImageAdapter.notifyDataSetChanged();
		}
	};
	/**
	 * Written by setupUI and read by both button listeners.
	 */
	private String chapString = "";

	View.OnClickListener mSelectAllLisneter = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mSelectedChapter_ArrayList = new ArrayList<Integer>();
			// Splitting on "," leaves a leading space, as in " 2", which the trim before parseInt
			// removes.
			mTokens = new StringTokenizer(chapString, ",");
			while (mTokens.hasMoreTokens()) {
				mSelectedChapter_ArrayList.add(Integer.parseInt(mTokens
						.nextElement().toString().trim()));
			}
			for (int i = 0; i < mSelectedChapter_ArrayList.size(); i++) {
				// Clearing the toggle redraws each originally saved chapter as selected.
				unchecked_disabled[mSelectedChapter_ArrayList.get(i) - 1] = false;
			}
			mImageAdapter.notifyDataSetChanged();

		}
	};

	View.OnClickListener mUnSelectAllLisneter = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mSelectedChapter_ArrayList = new ArrayList<Integer>();
			mTokens = new StringTokenizer(chapString, ",");
			while (mTokens.hasMoreTokens()) {
				mSelectedChapter_ArrayList.add(Integer.parseInt(mTokens
						.nextElement().toString().trim()));
			}
			for (int i = 0; i < mSelectedChapter_ArrayList.size(); i++)
				unchecked_disabled[mSelectedChapter_ArrayList.get(i) - 1] = true;
			mImageAdapter.notifyDataSetChanged();
			// The selection ends empty, so Start Deck shows the toast until chapters are picked
			// again.
			mSelectedChapter_ArrayList = new ArrayList<Integer>();
		}
	};

	public class ImageAdapter extends BaseAdapter {

		public boolean setUnCheckedDisabled(int position) {
			// Flips the tile's toggled-off flag and returns the new value, which onItemClick uses
			// to decide between removing and adding.
			unchecked_disabled[position] = !unchecked_disabled[position];
			return unchecked_disabled[position];
		}

		public int getCount() {
			return mChapterName_ArrayList.size();
		}

		public ImageAdapter(Context _MyContext) {
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * A single Holder in the mHolder field is created with the first inflated view, and its
		 * fields are reassigned on every call before use.
		 */
		public View getView(int position, View myView, ViewGroup paramViewGroup) {
			if (myView == null) {
				mHolder = new Holder();
				myView = getLayoutInflater().inflate(
						R.layout.gridviewitemsforchapters, null);
			}

			mHolder.textview = (TextView) myView.findViewById(R.id.icon_text);
			mHolder.textview.setTypeface(Typeface.createFromAsset(getAssets(),
					"OpenSans-Regular.ttf"), Typeface.BOLD);
			mHolder.textview.setText("Chapter " + (position + 1));
			mHolder.imageview = (ImageView) myView
					.findViewById(R.id.icon_image);
			mHolder.numbering = (TextView) myView
					.findViewById(R.id.chapnumbering_tv);
			mHolder.numbering.setText("" + (position + 1));

			// Locked tiles always show the ring or plain icon in gray. Unlocked tiles first get a
			// look from checked alone, then the block further down overrides checked tiles by
			// their toggle.
			if (!isChapterLocked(position + 1)) {
				if (!checked[position]) {
					if (mOrangeRing_Map
							.get(mChapterName_ArrayList.get(position)
									.getChapterNo()))
						mHolder.imageview
								.setBackgroundResource(R.drawable.orange_ring);
					else
						mHolder.imageview
								.setBackgroundResource(R.drawable.chapter_icon);
					mHolder.numbering.setTextColor(Color.GRAY);
					mHolder.textview.setTextColor(Color.GRAY);
					
				} else {
					mHolder.imageview
							.setBackgroundResource(R.drawable.chapter_icon_selected);
					mHolder.numbering.setTextColor(Color.WHITE);
					mHolder.textview.setTextColor(Color.WHITE);
					
				}
				// Checked but toggled off shows the ring or plain icon, like an unchecked tile,
				// but keeps white text.
				if (unchecked_disabled[position] && checked[position]) {
					if (mOrangeRing_Map
							.get(mChapterName_ArrayList.get(position)
									.getChapterNo()))
						mHolder.imageview
								.setBackgroundResource(R.drawable.orange_ring);
					else
						mHolder.imageview
								.setBackgroundResource(R.drawable.chapter_icon);
					mHolder.numbering.setTextColor(Color.WHITE);
					mHolder.textview.setTextColor(Color.WHITE);
					
				} else if (!unchecked_disabled[position] && checked[position]) {
					mHolder.imageview
							.setBackgroundResource(R.drawable.chapter_icon_selected);
					mHolder.numbering.setTextColor(Color.WHITE);
					mHolder.textview.setTextColor(Color.WHITE);
					
				}
				
			} else {
				if (mOrangeRing_Map.get(mChapterName_ArrayList.get(position)
						.getChapterNo()))
					mHolder.imageview
							.setBackgroundResource(R.drawable.orange_ring);
				else
					mHolder.imageview
							.setBackgroundResource(R.drawable.chapter_icon);
				mHolder.numbering.setTextColor(Color.GRAY);
				mHolder.textview.setTextColor(Color.GRAY);
				
			}
			mHolder.numbering.setBackgroundResource(0);
			return myView;
		}
	}

	class Holder {
		ImageView imageview;
		TextView textview;
		TextView numbering;
	}

	/**
	 * Adds three items with ids START_DECK, MY_CARD and APP_MENU, which onOptionsItemSelected
	 * switches on.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, START_DECK, 0, "").setIcon(R.drawable.ic_menu_start_deck)
				.setTitle("Start Deck");
		menu.add(0, MY_CARD, 0, "").setIcon(R.drawable.ic_menu_my_cards)
				.setTitle("My Card");
		menu.add(0, APP_MENU, 0, "").setIcon(R.drawable.ic_menu)
				.setTitle("Menu");
		setMenuBackground();
		return true;
	}

	/**
	 * This method changes the text color of the menu items
	 */

	private void setMenuBackground() {
		// The factory only intercepts the icon menu item view class; returning null for any other
		// name, or after an exception, leaves inflation to the default path.
		getLayoutInflater().setFactory(new LayoutInflater.Factory() {
			@Override
			public View onCreateView(String name, Context context,
					AttributeSet attrs) {
				if (name.equalsIgnoreCase("com.android.internal.view.menu.IconMenuItemView")) {
					try {
						LayoutInflater f = getLayoutInflater();
						final View view = f.createView(name, null, attrs);
						// Applied through a posted runnable so it runs after
						// the menu item view has been set up
						new Handler().post(new Runnable() {
							public void run() {
								// sets the text color
								((TextView) view).setTextColor(Color.BLACK);
							}
						});
						return view;
					} catch (Exception e) {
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
		switch (item.getItemId()) {
		case START_DECK:
			// With an empty selection, the break falls through to the superclass handler instead
			// of returning true.
			if (mSelectedChapter_ArrayList.size() == 0) {
				Toast.makeText(this, "Please select at least one chapter.",
						Toast.LENGTH_SHORT).show();
				break;
			}
			new FetchSavedKeytermDataTask().execute(false);
			return true;
		case MY_CARD:
			startActivity(new Intent(this, SelectChapterForMySavedCard.class));
			overridePendingTransition(0, 0);
			return true;
		case APP_MENU:
			Intent i = new Intent(this, MenuScreenRevised.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			return true;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
     * This method is called when we do changes in the UI for ex: change in
     * orientation of the device.
     */

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Uses the same column counts as setupUI: five in landscape, three in portrait.
        super.onConfigurationChanged(newConfig);
        // to change the grid view according to the change of orientation
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ChapterGrid.setNumColumns(5);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ChapterGrid.setNumColumns(3);
        }
    }

	private class FetchSavedKeytermDataTask extends
			AsyncTask<Boolean, Void, Boolean> {

		ArrayList<KeyTermEntity> mKeyTerm_ArrayList = new ArrayList<KeyTermEntity>();
		LoadingBar progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new LoadingBar(SelectChaptersforSavedCards.this,"Fetching Saved Keyterms... Please wait...");
			progressDialog.showLoading();
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			// The chapter list is passed as its toString form, for example "[1, 2, 5]".
			mKeyTerm_ArrayList = dbInstance.getSavedKeyTerm(
					getApplicationContext(), mBookType,
					mSelectedChapter_ArrayList.toString(), true);
			// Always true, so onPostExecute always opens the display screen.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				Intent mSavedKeyTermDisplay = new Intent(
						SelectChaptersforSavedCards.this,
						SavedKeyTermDisplay.class);
				mSavedKeyTermDisplay.putExtra(
						"SavedKeytermList",
						mKeyTerm_ArrayList);
				mSavedKeyTermDisplay.putExtra(
						"SelectedChapters",
						mSelectedChapter_ArrayList);
				mSavedKeyTermDisplay.putExtra("isLaunchFromMyCard",
						false);
				// Tells the next screen whether the selection is as large as the saved chapter
				// count taken in fetchSavedKeytermChapter.
				if (mUserSelectedAllChapter == mSelectedChapter_ArrayList
						.size())
					mSavedKeyTermDisplay.putExtra(
							"UserSelectedAllChapter", true);
				else
					mSavedKeyTermDisplay.putExtra(
							"UserSelectedAllChapter", false);
				startActivity(mSavedKeyTermDisplay);
				// Finishing here takes this screen off the back stack once the display screen is
				// started.
				SelectChaptersforSavedCards.this.finish();
			}

			// The loading bar is dismissed after the next activity is started.
			progressDialog.dismissLoading();
			
		}
	}

	private boolean isChapterLocked(int mChapterNo) {
		boolean mIsChapterLocked = true;
		int mUserPermittedChapterLimit;
		// In the limited case only three chapters are open; otherwise the limit is the chapter
		// count.
		if (mPurchasedStatus == 0
				|| (mPurchasedStatus == 1 && mBookType == 2)
				|| (mPurchasedStatus == 2 && mBookType == 1))
			mUserPermittedChapterLimit = 3;
		else
			mUserPermittedChapterLimit = mChapterName_ArrayList.size();
		// Two ranges are unlocked: 1 up to the limit, and 22 up to 21 plus the limit. Example with
		// limit 3: chapters 3 and 23 are open, chapter 4 is locked.
		if (mChapterNo >= 22
				&& mChapterNo < (22 + mUserPermittedChapterLimit))
			mIsChapterLocked = false;
		if (mChapterNo >= 1
				&& mChapterNo < (1 + mUserPermittedChapterLimit))
			mIsChapterLocked = false;
		return mIsChapterLocked;
	}
	
    @Override
    public void onBackPressed() {
        super.onBackPressed();
          // Starts SavedStudyItem after the default back handling and finishes this screen.
          Intent intent = new Intent(SelectChaptersforSavedCards.this,SavedStudyItem.class);
        // Clears activities above the target from the stack
          intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          startActivity(intent);
          finish();

    }
  
	
}
