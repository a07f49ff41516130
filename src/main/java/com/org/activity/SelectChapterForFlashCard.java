/*
 * Lets the user pick the chapters of the all-cards flash deck and start or resume it.
 * fetchChapterName loads the chapters for the stored book type, the saved selection and the
 * chapters holding user cards. setupUI turns the selection into the checked array that the grid
 * adapter draws. Taps toggle checked and mSelectedChapter_ArrayList together, while locked
 * chapters open a purchase dialog. The options menu compares the selection with the saved deck and
 * runs FetchKeytermDataTask, which builds a new deck or reads the saved order off the UI thread
 * and hands the cards to KeyTermDisplay.
 */
package com.org.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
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
import android.widget.LinearLayout;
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

/**
 * Chapter chooser of the flash card decks. Chapters are numbered globally: 1.. for book type 1,
 * 22.. for book type 2, so grid position p is chapter Chapter + p. The deck's chapters are kept
 * in prefs SELECTED_CHAPTERS_IN_APP_FOR_CARD and its order in keytermseq (deck 4 or 6).
 */
public class SelectChapterForFlashCard extends Activity {

	private GridView ChapterGrid;
	private ArrayList<ChapterNameEntity> mChapterName_ArrayList = new ArrayList<ChapterNameEntity>();
	private ImageAdapter mImageAdapter;
	/**
	 * One flag per grid position, true when selected; the index is chapterId - Chapter.
	 */
	private boolean[] checked;
	private StringTokenizer mTokens;
	/**
	 * Selected chapterIds in tap order; its toString is what gets saved and sent.
	 */
	private ArrayList<Integer> mSelectedChapter_ArrayList = new ArrayList<Integer>();
	/**
	 * The selection as loaded from prefs, compared by checkNewDeck and consulted before a deck is
	 * replaced.
	 */
	private ArrayList<Integer> mOldDeck = new ArrayList<Integer>();
	/**
	 * chapterIds from Chapter to Chapter + count - 1.
	 */
	private ArrayList<Integer> mTotalChapterList = new ArrayList<Integer>();
	/**
	 * mPurchasedStatus comes from Book_Purchased_Status, 0 when unset. mDeckId is the keytermseq
	 * deck of the current book type.
	 */
	private int mPurchasedStatus, mBookType, mDeckId;
	/**
	 * First global chapterId of the current book type, 1 or 22. It is static, so instances share
	 * it, and each fetchChapterName resets it.
	 */
	private static int Chapter = 1;
	/**
	 * Maps a chapter number within the book to whether the user has added cards there.
	 */
	private HashMap<Integer, Boolean> mOrangeRing_Map = new HashMap<Integer, Boolean>();
	private KeyTermDal dbInstance;
	private boolean resumeCall = false;

	/**
	 * Menu item ids; onPrepareOptionsMenu adds START_DECK or RESUME_DECK, never both.
	 */
	private static final int START_DECK = 1, MY_CARD = 3, APP_MENU = 2, RESUME_DECK = 4;
	private Holder mHolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gridviewforchapters);
		dbInstance = new KeyTermDal(this);
		// Status and chapters load first: setupUI sizes checked from the chapter list, and the
		// lock test reads the status.
		getPuchasedStatus();
		fetchChapterName();
		setupUI();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set only when coming back from the purchase screen: the locks are read again.
		if (resumeCall) {
			getPuchasedStatus();
			fetchChapterName();
			setupUI();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs before onResume when the launched screen returns, so that onResume reloads.
		resumeCall = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared so that a plain resume after a later pause does not reload.
		resumeCall = false;
	}

	private void getPuchasedStatus() {
		mPurchasedStatus = getSharedPreferences("Book_Purchased_Status",
				Activity.MODE_PRIVATE).getInt("CURRENT_PURCHASED_STATUS", 0);
	}

	private int getBookType() {
		return getSharedPreferences("CURRENT_TYPE_FOR_APP",
				Activity.MODE_PRIVATE).getInt("CURRENT_TYPE", 1);
	}

	/**
	 * Reads the chapters, the saved deck (stored as a list's toString, e.g. "[22, 23]") and the
	 * chapters that hold the user's own cards.
	 */
	private void fetchChapterName() {
		// Fresh lists on each call keep a reload after purchase from appending to old values;
		// mOrangeRing_Map is overwritten key by key instead.
		mSelectedChapter_ArrayList = new ArrayList<Integer>();
		mTotalChapterList = new ArrayList<Integer>();
		mBookType = getBookType();
		mChapterName_ArrayList = new CommFunDal(this).getChapterName(this, mBookType);
		SharedPreferences mSharedPrefforType = getSharedPreferences(
				"SELECTED_CHAPTERS_IN_APP_FOR_CARD", 0);
		String mSelectedChapter = "";
		// A book type other than 1 or 2 leaves Chapter and mDeckId as they were and the saved
		// string empty.
		if (mBookType == 1) {
			Chapter = 1;
			mDeckId = Constant.MACRO_ALL_CARDS;
			mSelectedChapter = mSharedPrefforType.getString("SELECTED_CHAPTERS_MACRO", "");
		}
		if (mBookType == 2) {
			Chapter = 22;
			mDeckId = Constant.MICRO_ALL_CARDS;
			mSelectedChapter = mSharedPrefforType.getString("SELECTED_CHAPTERS_MICRO", "");
		}
		// "[22, 24]" becomes 22 and 24; an empty string gives no tokens and so an empty list.
		mTokens = new StringTokenizer(mSelectedChapter.replace("[", "").replace("]", ""), ",");
		while (mTokens.hasMoreTokens()) {
			mSelectedChapter_ArrayList.add(Integer.parseInt(mTokens.nextElement()
					.toString().trim()));
		}
		// A copy, so later taps do not change the saved deck.
		mOldDeck = new ArrayList<Integer>(mSelectedChapter_ArrayList);

		for (int i = 0; i < mChapterName_ArrayList.size(); i++) {
			// Every chapter starts without the ring; the loop below marks those holding user
			// cards.
			mOrangeRing_Map.put(mChapterName_ArrayList.get(i).getChapterNo(), false);
			mTotalChapterList.add(Chapter + i);
		}
		// User cards are filed under chapterIds; Chapter - 1 is taken off to get the chapter number.
		ArrayList<Integer> userAddedChapter_List = dbInstance.fetchUserKeyterChapter(this,
				mBookType);
		// chapterId 23 in book type 2 gives 23 - 22 + 1 = 2.
		for (int i = 0; i < userAddedChapter_List.size(); i++)
			mOrangeRing_Map.put(userAddedChapter_List.get(i) - Chapter + 1, true);
	}

	private void setupUI() {
		((TextView) findViewById(R.id.chapterlistheading_tv)).setText("Flash Cards");
		// Saved chapterIds map back to positions: in book type 2, [22, 24] sets positions 0 and 2.
		checked = new boolean[mChapterName_ArrayList.size()];
		for (int i = 0; i < mSelectedChapter_ArrayList.size(); i++)
			checked[mSelectedChapter_ArrayList.get(i) - Chapter] = true;

		ChapterGrid = (GridView) findViewById(R.id.ChapterGrid);
		mImageAdapter = new ImageAdapter();
		ChapterGrid.setAdapter(mImageAdapter);
		// Three columns in portrait, five otherwise; onConfigurationChanged keeps this in step.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			ChapterGrid.setNumColumns(3);
		else
			ChapterGrid.setNumColumns(5);
		ChapterGrid.setOnItemClickListener(mOnItemClickListener);
		((Button) findViewById(R.id.selectall_btn)).setOnClickListener(mSelectAllListener);
		((Button) findViewById(R.id.unselectall_btn)).setOnClickListener(mUnSelectAllListener);
		findViewById(R.id.cardinstructions_iv).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.cardinstructions_iv))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(SelectChapterForFlashCard.this,
								GameInstructionActivity.class);
						// Opens the instructions in their card variant.
						intent.putExtra("LAUNCHED_FOR_CARD", true);
						startActivity(intent);
					}
				});
	}

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapter, View v, int position, long arg3) {
			// Position p is chapterId Chapter + p, so position 0 in book type 2 is 22. An open
			// chapter toggles both checked and the list: the new state from setChecked decides add
			// or remove. Remove gets the position from indexOf, so the int overload is used.
			if (isChapterLocked(Chapter + position)) {
				// locked chapter: offer the purchase screen
				final Dialog mContinueDialog = new Dialog(SelectChapterForFlashCard.this);
				mContinueDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mContinueDialog.setContentView(R.layout.buynowlater);
				mContinueDialog.setCancelable(false);
				((TextView) mContinueDialog.findViewById(R.id.dialogmsg_tv))
						.setText(R.string.marketDialog);
				((LinearLayout) mContinueDialog.findViewById(R.id.dialogbtn_ll))
						.setBackgroundColor(Color.GRAY);
				((Button) mContinueDialog.findViewById(R.id.buynow_btn))
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								// Request code 1; any result sets resumeCall, so the locks are
								// read again.
								startActivityForResult(new Intent(SelectChapterForFlashCard.this,
										InappBookSelection.class), 1);
								mContinueDialog.dismiss();
							}
						});
				((Button) mContinueDialog.findViewById(R.id.buylater_btn))
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								mContinueDialog.dismiss();
							}
						});
				mContinueDialog.show();
			} else if (mImageAdapter.setChecked(position))
				mSelectedChapter_ArrayList.add(Chapter + position);
			else
				mSelectedChapter_ArrayList.remove(mSelectedChapter_ArrayList
						.indexOf(Chapter + position));
			// Redraws after every tap, including on locked chapters.
			mImageAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Selects every chapter that is not locked.
	 */
	View.OnClickListener mSelectAllListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The list is rebuilt in position order; without the book, only positions 0 to 2 end
			// up checked.
			mSelectedChapter_ArrayList = new ArrayList<Integer>();
			for (int i = 0; i < checked.length; i++) {
				checked[i] = !isChapterLocked(Chapter + i);
				if (checked[i])
					mSelectedChapter_ArrayList.add(Chapter + i);
			}
			mImageAdapter.notifyDataSetChanged();
		}
	};

	View.OnClickListener mUnSelectAllListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Both the list and the flags are replaced; the saved deck in prefs stays until a deck
			// is started.
			mSelectedChapter_ArrayList = new ArrayList<Integer>();
			checked = new boolean[mChapterName_ArrayList.size()];
			mImageAdapter.notifyDataSetChanged();
		}
	};

	public class ImageAdapter extends BaseAdapter {

		/**
		 * Flips the flag and returns the new state: true means the chapter was just selected.
		 */
		public boolean setChecked(int position) {
			checked[position] = !checked[position];
			return checked[position];
		}

		public int getCount() {
			// One cell per chapter of the current book.
			return mChapterName_ArrayList.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View myView, ViewGroup paramViewGroup) {
			// A recycled view reuses the shared mHolder, whose fields are all set again below, so
			// the cell reflects only this position.
			if (myView == null) {
				mHolder = new Holder();
				myView = getLayoutInflater().inflate(R.layout.gridviewitemsforchapters, null);
			}

			mHolder.textview = (TextView) myView.findViewById(R.id.icon_text);
			mHolder.textview.setTypeface(Typeface.createFromAsset(getAssets(),
					"OpenSans-Regular.ttf"), Typeface.BOLD);
			// Labels count from 1 within the book, not by the global chapterId.
			mHolder.textview.setText("Chapter " + (position + 1));
			mHolder.imageview = (ImageView) myView.findViewById(R.id.icon_image);
			mHolder.numbering = (TextView) myView.findViewById(R.id.chapnumbering_tv);
			mHolder.numbering.setText("" + (position + 1));

			// A selected chapter shows the selected icon; the others the orange ring if they
			// hold the user's cards. Locked chapters have grey text.
			if (checked[position])
				mHolder.imageview.setBackgroundResource(R.drawable.chapter_icon_selected);
			else if (mOrangeRing_Map.get(mChapterName_ArrayList.get(position).getChapterNo()))
				mHolder.imageview.setBackgroundResource(R.drawable.orange_ring);
			else
				mHolder.imageview.setBackgroundResource(R.drawable.chapter_icon);
			if (isChapterLocked(Chapter + position)) {
				mHolder.numbering.setTextColor(Color.GRAY);
				mHolder.textview.setTextColor(Color.GRAY);
			} else {
				mHolder.numbering.setTextColor(Color.WHITE);
				mHolder.textview.setTextColor(Color.WHITE);
			}
			// Clears any background on the number.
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
	 * Resume Deck takes the place of Start Deck while the selection is the saved deck.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Rebuilt each time the menu is prepared, so the first item follows the current selection.
		super.onPrepareOptionsMenu(menu);
		menu.clear();
		if (checkNewDeck())
			menu.add(0, START_DECK, 0, "").setIcon(R.drawable.ic_menu_start_deck)
					.setTitle("Start Deck");
		else
			menu.add(0, RESUME_DECK, 0, "").setIcon(R.drawable.ic_menu_start_deck)
					.setTitle("Resume Deck");
		menu.add(0, MY_CARD, 0, "").setIcon(R.drawable.ic_menu_my_cards).setTitle("My Cards");
		menu.add(0, APP_MENU, 0, "").setIcon(R.drawable.ic_menu).setTitle("Menu");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case START_DECK:
			// An empty selection shows a toast and falls through to the superclass.
			if (mSelectedChapter_ArrayList.size() == 0) {
				Toast.makeText(this, "Please select at least one chapter.",
						Toast.LENGTH_SHORT).show();
				break;
			}
			// With no saved deck there is nothing to replace, so no confirmation is asked.
			if (mOldDeck.size() == 0) {
				new FetchKeytermDataTask().execute(true);
				return true;
			}
			final Dialog mContinueDialog = new Dialog(this);
			mContinueDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mContinueDialog.setContentView(R.layout.dialog);
			mContinueDialog.setCancelable(false);
			((TextView) mContinueDialog.findViewById(R.id.dialogmsg_tv))
					.setText("This will replace your current deck.");
			((LinearLayout) mContinueDialog.findViewById(R.id.dialogbtn_ll))
					.setBackgroundColor(Color.GRAY);
			((Button) mContinueDialog.findViewById(R.id.dialogok_btn))
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							new FetchKeytermDataTask().execute(true);
							mContinueDialog.dismiss();
						}
					});
			((Button) mContinueDialog.findViewById(R.id.dialogcancel_btn))
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							mContinueDialog.dismiss();
						}
					});
			mContinueDialog.show();
			return true;
		case RESUME_DECK:
			// Reads the saved order; offered only while the selection matches the saved deck.
			new FetchKeytermDataTask().execute(false);
			return true;
		case MY_CARD:
			startActivity(new Intent(this, SelectChapterForMyCard.class));
			overridePendingTransition(0, 0);
			return true;
		case APP_MENU:
			Intent i = new Intent(this, MenuScreenRevised.class);
			// CLEAR_TOP brings an existing menu screen forward and drops the screens above it.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			return true;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			ChapterGrid.setNumColumns(5);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			ChapterGrid.setNumColumns(3);
		}
	}

	/**
	 * True when the selection is not the saved deck, or no deck is saved. Order does not count.
	 */
	private boolean checkNewDeck() {
		// Saved [1, 2] with selected [2, 1] gives false, so Resume Deck. Selected [1] differs in
		// size and gives true.
		return mOldDeck.size() == 0 || mOldDeck.size() != mSelectedChapter_ArrayList.size()
				|| !mOldDeck.containsAll(mSelectedChapter_ArrayList);
	}

	/**
	 * A new deck (true) is fetched by chapter and its order saved, with its chapters; a resumed
	 * deck (false) is read back in its saved order.
	 */
	private class FetchKeytermDataTask extends AsyncTask<Boolean, Void, Boolean> {

		/**
		 * Filled in doInBackground and read in onPostExecute on the UI thread.
		 */
		ArrayList<KeyTermEntity> mKeyTerm_ArrayList = new ArrayList<KeyTermEntity>();
		LoadingBar progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new LoadingBar(SelectChapterForFlashCard.this,
					"Fetching Keyterms... Please wait...");
			progressDialog.showLoading();
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			if (params[0]) {
				// The chapter list goes in its string form, such as "[1, 2]", with key term id 0;
				// the resulting order is saved under mDeckId.
				mKeyTerm_ArrayList = dbInstance.getKeyTerm(getApplicationContext(),
						mSelectedChapter_ArrayList.toString(), mBookType, 0);
				dbInstance.insertKeytermSeqData(getApplicationContext(), mKeyTerm_ArrayList,
						mDeckId);
				SharedPreferences.Editor prefEditor = getSharedPreferences(
						"SELECTED_CHAPTERS_IN_APP_FOR_CARD", 0).edit();
				// Prefs keep the same "[1, 2]" form that fetchChapterName parses; commit writes it
				// before the task returns.
				if (mBookType == Constant.MACRO)
					prefEditor.putString("SELECTED_CHAPTERS_MACRO",
							mSelectedChapter_ArrayList.toString());
				if (mBookType == Constant.MICRO)
					prefEditor.putString("SELECTED_CHAPTERS_MICRO",
							mSelectedChapter_ArrayList.toString());
				prefEditor.commit();
			} else {
				// The saved positions for mDeckId are read and passed as a string to fetch the
				// cards in that order.
				mKeyTerm_ArrayList = dbInstance.getSequencedKeyterms(getApplicationContext(),
						dbInstance.getKeytermPositions(getApplicationContext(), mDeckId)
								.toString(), mDeckId);
			}
			// The result is unused; onPostExecute checks the list instead.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			progressDialog.dismissLoading();
			// An empty deck keeps the user here, though for a new deck its order and prefs are
			// already written.
			if (mKeyTerm_ArrayList.size() == 0) {
				Toast.makeText(SelectChapterForFlashCard.this,
						"No cards are available in the selected chapters.",
						Toast.LENGTH_SHORT).show();
				return;
			}
			Intent mKeyTermDisplay = new Intent(SelectChapterForFlashCard.this,
					KeyTermDisplay.class);
			mKeyTermDisplay.putExtra("KeytermList", mKeyTerm_ArrayList);
			// Sent as a string; KeyTermDisplay parses it back.
			mKeyTermDisplay.putExtra("SelectedChapter", mSelectedChapter_ArrayList.toString());
			mKeyTermDisplay.putExtra("isLaunchFromMyCard", false);
			mKeyTermDisplay.putExtra("TotalChapterList", mTotalChapterList);
			startActivity(mKeyTermDisplay);
			// The chooser ends; KeyTermDisplay's back handling starts a new one.
			SelectChapterForFlashCard.this.finish();
		}
	}

	/**
	 * Without the current book only the first 3 chapters are open: 1 to 3, or 22 to 24.
	 */
	private boolean isChapterLocked(int mChapterNo) {
		boolean mIsChapterLocked = true;
		int mUserPermittedChapterLimit;
		// The limit is 3 when nothing is bought or the bought status does not match the current
		// type. Status 0 gives 3, while status 1 with book type 1 opens the whole book.
		if (mPurchasedStatus == 0
				|| (mPurchasedStatus == 1 && mBookType == 2)
				|| (mPurchasedStatus == 2 && mBookType == 1))
			mUserPermittedChapterLimit = 3;
		else
			mUserPermittedChapterLimit = mChapterName_ArrayList.size();
		// Both ranges are tested whatever the book type. With limit 3, chapters 1 to 3 and 22 to
		// 24 are open and 25 is locked.
		if (mChapterNo >= 22 && mChapterNo < (22 + mUserPermittedChapterLimit))
			mIsChapterLocked = false;
		if (mChapterNo >= 1 && mChapterNo < (1 + mUserPermittedChapterLimit))
			mIsChapterLocked = false;
		return mIsChapterLocked;
	}
}
