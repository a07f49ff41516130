package com.org.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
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
import android.widget.TextView;
import android.widget.Toast;

import com.brarolix.Schiller.R;
import com.org.consts.Constant;
import com.org.db.CommFunDal;
import com.org.entity.ChapterNameEntity;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Chapter selection for the saved quiz questions, the twin of SelectChaptersforSavedCards: the
 * chapters that hold saved questions start selected, and Start Quiz opens SavedQuizDisplay on
 * the chosen ones.
 */
public class SelectChaptersforSavedQuiz extends Activity {

	private GridView ChapterGrid;
	/**
	 * Its size sets the number of grid cells and the length of both flag arrays, so it must be
	 * loaded before setupUI.
	 */
	private ArrayList<ChapterNameEntity> mChapterName_ArrayList = new ArrayList<ChapterNameEntity>();
	private ImageAdapter mImageAdapter;
	/**
	 * checked[i] means chapter i + 1 has saved questions. unchecked_disabled[i] means the user
	 * tapped that chapter off.
	 */
	private boolean[] checked, unchecked_disabled;
	private StringTokenizer mTokens;
	private ArrayList<Integer> mSelectedChapter_ArrayList = new ArrayList<Integer>();
	/**
	 * mUserSelectedAllChapter is the number of chapters with saved questions, as read at start.
	 */
	private int mPurchasedStatus, mBookType, mUserSelectedAllChapter;

	/**
	 * Item ids used both when the menu is built and in onOptionsItemSelected.
	 */
	private static final int START_QUIZ = 1, APP_MENU = 2;
	private Holder mHolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gridviewforchapters);
		// The book type comes first because both the chapter names and the saved chapters are read
		// for it.
		mBookType = getBookType();
		mChapterName_ArrayList = new CommFunDal(this).getChapterName(this,
				mBookType);
		getPuchasedStatus();
		fetchSavedQuizChapter();
		setupUI();
	}

	/**
	 * The saved chapters are read here, whether or not the caller sent them, and must come after
	 * getPuchasedStatus, because CheckAppVersion reads mPurchasedStatus.
	 */
	private void fetchSavedQuizChapter() {
		mSelectedChapter_ArrayList = new CommFunDal(this).getSavedChapter(
				getApplicationContext(), mBookType, Constant.QUIZ_FEATURE);
		// This is counted before CheckAppVersion drops chapters above 3, so it includes them.
		mUserSelectedAllChapter = mSelectedChapter_ArrayList.size();
		CheckAppVersion(mSelectedChapter_ArrayList);
	}

	/**
	 * For the restricted purchase and book type combinations, only chapters 1 to 3 stay selected,
	 * matching the limit in isChapterLocked.
	 */
	private void CheckAppVersion(ArrayList<Integer> pSelectedChapter) {
		if (mPurchasedStatus == 0
				|| (mPurchasedStatus == 1 && mBookType == 2)
				|| (mPurchasedStatus == 2 && mBookType == 1)) {
			// Removing by index shifts the next element into slot i, so i-- checks that slot
			// again. For example, [2, 4, 5] drops 4 at index 1, and then 5 is checked at index 1.
			for (int i = 0; i < pSelectedChapter.size(); i++)
				if (pSelectedChapter.get(i) > 3) {
					pSelectedChapter.remove(i);
					i--;
				}
		}
	}

	private void getPuchasedStatus() {
		// A missing value reads as 0, which falls into the restricted branch.
		mPurchasedStatus = getSharedPreferences("Book_Purchased_Status",
				Activity.MODE_PRIVATE).getInt(
				"CURRENT_PURCHASED_STATUS", 0);
	}

	/**
	 * Reads the current book type from shared preferences
	 * 
	 * @return : current book type
	 * */
	private int getBookType() {
		// A missing value reads as book type 1.
		return getSharedPreferences("CURRENT_TYPE_FOR_APP",
				Activity.MODE_PRIVATE).getInt("CURRENT_TYPE", 1);
	}

	private void setupUI() {
		((TextView) findViewById(R.id.chapterlistheading_tv))
				.setText("Saved Quiz");
		// Both arrays are indexed by grid position, where position = chapter number - 1.
		checked = new boolean[mChapterName_ArrayList.size()];
		unchecked_disabled = new boolean[mChapterName_ArrayList.size()];

		ChapterGrid = (GridView) findViewById(R.id.ChapterGrid);
		mImageAdapter = new ImageAdapter(this);
		for (int i = 0; i < mSelectedChapter_ArrayList.size(); i++) {
			// Saved chapter numbers must lie between 1 and the chapter count, or the index falls
			// outside the array.
			checked[mSelectedChapter_ArrayList.get(i) - 1] = true;
		}

		ChapterGrid.setAdapter(mImageAdapter);
		// The grid uses 3 columns in portrait and 5 in landscape. onConfigurationChanged keeps the
		// same split.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			ChapterGrid.setNumColumns(3);
		} else {
			ChapterGrid.setNumColumns(5);
		}
		// Keeps the saved selection as text, e.g. [1, 2] becomes "1, 2". The select-all buttons
		// rebuild the list from it.
		chapString = mSelectedChapter_ArrayList.toString().replace("[", "")
				.replace("]", "");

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
			// Only saved (checked) chapters react: a tap leaves the chapter out of the selection
			// or takes it back in.
			if (mImageAdapter.setUnCheckedDisabled(position)
					&& checked[position])
				mSelectedChapter_ArrayList.remove(mSelectedChapter_ArrayList
						.indexOf(position + 1));
			else if (checked[position])
				mSelectedChapter_ArrayList.add(position + 1);
			mImageAdapter.notifyDataSetChanged();
		}
	};
	private String chapString = "";

	View.OnClickListener mSelectAllLisneter = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Restores every saved chapter and clears all disabled flags.
			mSelectedChapter_ArrayList = new ArrayList<Integer>();
			// The tokens of "1, 2" are "1" and " 2", hence the trim. An empty chapString yields no
			// tokens and an empty list.
			mTokens = new StringTokenizer(chapString, ",");
			while (mTokens.hasMoreTokens()) {
				mSelectedChapter_ArrayList.add(Integer.parseInt(mTokens
						.nextElement().toString().trim()));
			}
			for (int i = 0; i < mSelectedChapter_ArrayList.size(); i++) {
				unchecked_disabled[mSelectedChapter_ArrayList.get(i) - 1] = false;
			}
			mImageAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Marks every saved chapter disabled and leaves the selection empty.
	 */
	View.OnClickListener mUnSelectAllLisneter = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only chapters with saved questions get the disabled flag. The others stay as they
			// were.
			mTokens = new StringTokenizer(chapString, ",");
			while (mTokens.hasMoreTokens()) {
				unchecked_disabled[Integer.parseInt(mTokens.nextElement()
						.toString().trim()) - 1] = true;
			}
			mImageAdapter.notifyDataSetChanged();
			mSelectedChapter_ArrayList = new ArrayList<Integer>();
		}
	};

	public class ImageAdapter extends BaseAdapter {

		/**
		 * Flips the flag and returns the new state: true means the chapter was just deselected.
		 */
		public boolean setUnCheckedDisabled(int position) {
			unchecked_disabled[position] = !unchecked_disabled[position];
			return unchecked_disabled[position];
		}

		public int getCount() {
			return mChapterName_ArrayList.size();
		}

		public ImageAdapter(Context _MyContext) {
		}

		public Object getItem(int position) {
			// Clicks work from the position alone, so no item object or id is needed.
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View myView, ViewGroup paramViewGroup) {
			// Reused cells are looked up again below, so every cell is fully reset on each call.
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

			// A saved chapter that is selected shows the selected icon. A saved chapter tapped
			// off shows the plain icon with white text. Chapters with nothing saved, and locked
			// ones, are grey.
			if (!isChapterLocked(position + 1) && checked[position]) {
				if (unchecked_disabled[position])
					mHolder.imageview
							.setBackgroundResource(R.drawable.chapter_icon);
				else
					mHolder.imageview
							.setBackgroundResource(R.drawable.chapter_icon_selected);
				mHolder.numbering.setTextColor(Color.WHITE);
				mHolder.textview.setTextColor(Color.WHITE);
			} else {
				mHolder.imageview
						.setBackgroundResource(R.drawable.chapter_icon);
				mHolder.numbering.setTextColor(Color.GRAY);
				mHolder.textview.setTextColor(Color.GRAY);
			}
			// This removes any background from the number label.
			mHolder.numbering.setBackgroundResource(0);
			return myView;
		}
	}

	class Holder {
		ImageView imageview;
		TextView textview;
		TextView numbering;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, START_QUIZ, 0, "").setIcon(R.drawable.ic_menu_start_deck)
				.setTitle("Start Quiz");
		menu.add(0, APP_MENU, 0, "").setIcon(R.drawable.ic_menu)
				.setTitle("Menu");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case START_QUIZ:
			// An empty selection shows a toast and stays on this screen.
			if (mSelectedChapter_ArrayList.size() == 0) {
				Toast.makeText(this, "Please select at least one chapter.",
						Toast.LENGTH_SHORT).show();
				return true;
			}
			startSavedQuiz();
			return true;
		case APP_MENU:
			Intent i = new Intent(this, MenuScreenRevised.class);
			// With CLEAR_TOP the screens above the home menu are closed.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			return true;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * SavedQuizDisplay filters questions by chapterId, so the chapter numbers of the second book
	 * are shifted by Constant.MACRO_CHAPTER_ENDING (chapter 1 is id 22); the list goes as its
	 * text form, e.g. "[1, 3]".
	 */
	private void startSavedQuiz() {
		ArrayList<Integer> mChapterIds = new ArrayList<Integer>();
		for (int i = 0; i < mSelectedChapter_ArrayList.size(); i++)
			mChapterIds.add(mSelectedChapter_ArrayList.get(i)
					+ (mBookType == Constant.MICRO ? Constant.MACRO_CHAPTER_ENDING : 0));
		Intent mSavedQuizDisplay = new Intent(this, SavedQuizDisplay.class);
		mSavedQuizDisplay.putExtra("SelectedChapters", mChapterIds.toString());
		// True only when every chapter with saved questions is selected; when the last question
		// is removed, SavedQuizDisplay then goes back to the saved items instead of here.
		mSavedQuizDisplay.putExtra("UserSelectedAllChapter",
				mUserSelectedAllChapter == mSelectedChapter_ArrayList.size());
		startActivity(mSavedQuizDisplay);
		finish();
	}

	/**
	 * A restricted purchase allows 3 chapters, otherwise the full chapter count. Chapters 1 to
	 * limit and 22 to 21 + limit are unlocked.
	 */
	private boolean isChapterLocked(int mChapterNo) {
		boolean mIsChapterLocked = true;
		int mUserPermittedChapterLimit;
		if (mPurchasedStatus == 0
				|| (mPurchasedStatus == 1 && mBookType == 2)
				|| (mPurchasedStatus == 2 && mBookType == 1))
			mUserPermittedChapterLimit = 3;
		else
			mUserPermittedChapterLimit = mChapterName_ArrayList.size();
		// With limit 3, chapters 1 to 3 and ids 22 to 24 are open. With the full count of 21,
		// chapters 1 to 21 are open.
		if (mChapterNo >= 22
				&& mChapterNo < (22 + mUserPermittedChapterLimit))
			mIsChapterLocked = false;
		if (mChapterNo >= 1
				&& mChapterNo < (1 + mUserPermittedChapterLimit))
			mIsChapterLocked = false;
		return mIsChapterLocked;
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

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this screen. The saved items screen is then brought forward
		// with the screens above it cleared.
		super.onBackPressed();
		Intent intent = new Intent(this, SavedStudyItem.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}
