package com.org.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.org.db.QuizDal;
import com.org.entity.ChapterNameEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.StringTokenizer;

/**
 * Chapter selection for the practice quiz, the twin of SelectChaptersForTimedQuiz: it keeps its
 * own saved selection and starts or resumes ViewQuiz with quiz id 1 (book type 1) or 2 (book
 * type 2).
 */
public class SelectChaptersForQuiz extends Activity
{
	private GridView ChapterGrid;
	/* Purchased status */
	private int mPurchasedStatus;
	/**
	 * Absolute number of the first chapter of the current book: 1 for book type 1, 22 for book
	 * type 2.
	 */
	private static int Chapter = 1;
	private ArrayList<ChapterNameEntity> mChapterName_ArrayList = new ArrayList<ChapterNameEntity>();
	private ArrayList<Integer> mSelectedChapter_ArrayList = new ArrayList<Integer>();
	boolean mDisabledSelectAllFlag = true;

	ImageAdapter mImageAdapter;
	private Holder mHolder;
	private boolean[] checked;
	private int mBookType;
	private String mSelectedChapter = "";
	private StringTokenizer mTokens;
	private boolean resumeCall = false;
	private String mOldDeck;
	private static final int START_QUIZ = Menu.FIRST;
	private static final int APP_MENU = Menu.FIRST + 1;
	private static final int RESUME_QUIZ = Menu.FIRST + 2;
	private QuizDal dbInstance;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gridviewforchapters);
		dbInstance = new QuizDal(this);
		getPuchasedStatus();
		fetchChapterName();
		setupUI();
	}

	/* Function to get Purchased status */
	private void getPuchasedStatus()
	{
		SharedPreferences mSharedPref = this.getSharedPreferences("Book_Purchased_Status", 0);
		mPurchasedStatus = mSharedPref.getInt("CURRENT_PURCHASED_STATUS", 0);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Set only by onActivityResult, so the chapters and purchase state are reloaded when the
		// user comes back from the purchase screen.
		if (resumeCall)
		{
			getPuchasedStatus();
			fetchChapterName();
			setupUI();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any result, whatever its request code, makes the next onResume rebuild the screen.
		resumeCall = true;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Cleared so that an ordinary resume without a result does not rebuild the screen.
		resumeCall = false;
	}

	@Override
	public void onBackPressed()
	{
		// super already finishes this activity; SelectQuizType is then started on top of that.
		super.onBackPressed();

		Intent mIntent = new Intent(this, SelectQuizType.class);
		startActivity(mIntent);
		this.finish();
	}

	private void fetchChapterName()
	{
		// A fresh list on each load, so a reload from onResume does not add the saved chapters
		// twice.
		mSelectedChapter_ArrayList = new ArrayList<Integer>();
		mBookType = getSharedPref();
		mChapterName_ArrayList = new CommFunDal(this).getChapterName(this, mBookType);

		SharedPreferences mSharedPrefforType = getSharedPreferences(
				"SELECTED_CHAPTERS_IN_APP_FOR_QUIZ", 0);
		if (mBookType == 1)
		{
			Chapter = 1;
			mSelectedChapter = mSharedPrefforType.getString("SELECTED_CHAPTERS_MACRO", "");
		}

		// chapters of the second book are numbered from 22
		if (mBookType == 2)
		{
			Chapter = 22;
			mSelectedChapter = mSharedPrefforType.getString("SELECTED_CHAPTERS_MICRO", "");
		}
		// The saved string, e.g. "[1, 2]", is kept as it is, so the menu can compare it with the
		// current selection and resume with it.
		mOldDeck = mSelectedChapter;
		mSelectedChapter = mSelectedChapter.replace("[", "").replace("]", "");
		mTokens = new StringTokenizer(mSelectedChapter, ",");
		// An empty saved string gives no tokens and so an empty selection. Each token must parse
		// as an int.
		while (mTokens.hasMoreTokens())
		{
			mSelectedChapter_ArrayList.add(Integer.parseInt(mTokens
					.nextElement()
					.toString()
					.trim()));
		}
	}

	private int getSharedPref()
	{
		/* Shared pref */
		SharedPreferences mSharedPref = getSharedPreferences("CURRENT_TYPE_FOR_APP", 0);
		return mSharedPref.getInt("CURRENT_TYPE", 1);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			ChapterGrid.setNumColumns(5);
		}
		else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			ChapterGrid.setNumColumns(3);
		}
	}

	private void setupUI()
	{
		TextView mChapterlistHeading_tv = (TextView) findViewById(R.id.chapterlistheading_tv);
		mChapterlistHeading_tv.setText("Practice Quiz");
		checked = new boolean[mChapterName_ArrayList.size()];
		ChapterGrid = (GridView) findViewById(R.id.ChapterGrid);
		mImageAdapter = new ImageAdapter(this);

		// Saved chapter numbers are absolute, so the book's first chapter is subtracted to get
		// the grid index.
		for (int i = 0; i < mSelectedChapter_ArrayList.size(); i++)
		{
			// Every saved number must lie between Chapter and Chapter + size - 1. For example,
			// with book type 2, saved chapter 23 maps to index 1.
			checked[mSelectedChapter_ArrayList.get(i) - Chapter] = true;
		}

		ChapterGrid.setAdapter(mImageAdapter);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			ChapterGrid.setNumColumns(3);
		}
		else
		{
			ChapterGrid.setNumColumns(5);
		}
		ChapterGrid.setOnItemClickListener(mOnItemClickListener);
		Button mSelectAll_btn = (Button) findViewById(R.id.selectall_btn);
		mSelectAll_btn.setOnClickListener(mSelectAllListener);
		Button mUnSelectAll_btn = (Button) findViewById(R.id.unselectall_btn);
		mUnSelectAll_btn.setOnClickListener(mUnSelectAllListener);
	}

	OnItemClickListener mOnItemClickListener = new OnItemClickListener()
	{
		public void onItemClick(AdapterView<?> arg0, View v, int position, long id)
		{
			// Any tap on the grid re-arms the purchase prompt of Select All.
			mDisabledSelectAllFlag = true;

			// Chapter + position is the absolute chapter number, e.g. position 0 of book type 2 is
			// chapter 22.
			if (isChapterLocked(Chapter + position))
			{
				showBuyDialog();
			}
			else
			{
				if (mImageAdapter.setChecked(position))
				{
					mSelectedChapter_ArrayList.add(Chapter + position);
				}
				else
				{
					// indexOf gives an int, so remove(int) drops the chapter by its index.
					mSelectedChapter_ArrayList.remove(mSelectedChapter_ArrayList
							.indexOf(Chapter + position));
				}
			}

			mImageAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Offers the purchase screen for a locked chapter; it is started for a result, so the grid is
	 * reloaded on return.
	 */
	private void showBuyDialog()
	{
		final Dialog mContinueDialog = new Dialog(SelectChaptersForQuiz.this);
		mContinueDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContinueDialog.setContentView(R.layout.buynowlater);
		mContinueDialog.setCancelable(false);
		TextView mMsg_tv = (TextView) mContinueDialog.findViewById(R.id.dialogmsg_tv);

		mMsg_tv.setText(R.string.marketDialog);

		LinearLayout mBtnContainer_ll = (LinearLayout) mContinueDialog
				.findViewById(R.id.dialogbtn_ll);
		mBtnContainer_ll.setBackgroundColor(Color.GRAY);

		Button mOk_Btn = (Button) mContinueDialog.findViewById(R.id.buynow_btn);
		mOk_Btn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent mQuiz = new Intent(SelectChaptersForQuiz.this, InappBookSelection.class);
				// Request code 1 is not checked; onActivityResult reacts to any result the same
				// way.
				startActivityForResult(mQuiz, 1);
				mContinueDialog.dismiss();
			}
		});
		Button mCancel_Btn = (Button) mContinueDialog.findViewById(R.id.buylater_btn);
		mCancel_Btn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				mContinueDialog.dismiss();
			}
		});
		mContinueDialog.show();
	}

	public class ImageAdapter extends BaseAdapter {
		public ImageAdapter(Context _MyContext)
		{
		}

		/**
		 * Flips the selection flag for one grid index and returns the new state.
		 */
		public boolean setChecked(int mPosition)
		{
			checked[mPosition] = !checked[mPosition];
			return checked[mPosition];
		}

		/**
		 * Selects only the unlocked range: three chapters when the current book is not bought,
		 * otherwise every chapter.
		 */
		public void setAllChecked()
		{
			mSelectedChapter_ArrayList = new ArrayList<Integer>();
			int chapterlimit;
			// The limit is 3 for status 0, for status 1 on book type 2, and for status 2 on book
			// type 1. For example, book type 2 with the limit of 3 selects 22, 23 and 24.
			if (mPurchasedStatus == 0 || (mPurchasedStatus == 1 && mBookType == 2)
					|| (mPurchasedStatus == 2 && mBookType == 1))
			{
				chapterlimit = 3;
			}
			else
			{
				chapterlimit = mChapterName_ArrayList.size();
			}

			for (int i = 0; i < chapterlimit; i++)
			{
				// Flags past the limit are left as they are. The list is rebuilt from the limit
				// alone.
				checked[i] = true;
				mSelectedChapter_ArrayList.add(Chapter + i);
			}
		}

		public int getCount()
		{
			return mChapterName_ArrayList.size();
		}

		public Object getItem(int position)
		{
			return null;
		}

		public long getItemId(int position)
		{
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			View MyView = convertView;
			// The holder is created only for a new view, but every field is looked up again from
			// MyView below. The shared holder therefore never points at another cell's views.
			if (convertView == null)
			{
				mHolder = new Holder();
				LayoutInflater mIn = getLayoutInflater();
				MyView = mIn.inflate(R.layout.gridviewitemsforchapters, null);
			}

			mHolder.textview = (TextView) MyView.findViewById(R.id.icon_text);
			mHolder.textview.setTypeface(Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf"),
					Typeface.BOLD);

			mHolder.textview.setLineSpacing(8, 1f);
			// The label is relative to the book, so absolute chapter 22 shows as "Chapter 1".
			mHolder.textview.setText("Chapter " + (position + 1));
			if (isChapterLocked(Chapter + position))
			{
				mHolder.textview.setTextColor(Color.GRAY);
			}
			else
			{
				mHolder.textview.setTextColor(Color.WHITE);
			}
			mHolder.imageview = (ImageView) MyView.findViewById(R.id.icon_image);
			mHolder.numbering = (TextView) MyView.findViewById(R.id.chapnumbering_tv);

			if (!checked[position])
			{
				mHolder.imageview.setBackgroundResource(R.drawable.chapter_icon);
			}
			else
			{
				mHolder.imageview.setBackgroundResource(R.drawable.chapter_icon_selected);
			}

			mHolder.numbering.setBackgroundResource(0);
			mHolder.numbering.setText("" + (position + 1));

			return MyView;
		}

		public void setAllUnChecked()
		{
			for (int i = 0; i < mChapterName_ArrayList.size(); i++)
			{
				checked[i] = false;
			}
		}
	}

	class Holder {
		ImageView imageview;
		TextView textview;
		TextView numbering;
	}

	OnClickListener mSelectAllListener = new OnClickListener()
	{
		public void onClick(View arg0)
		{
			// A book that is not bought gets the purchase prompt, and only its free chapters are
			// selected.
			if (mDisabledSelectAllFlag && (
					mPurchasedStatus == 0 || (mPurchasedStatus == 1 && mBookType == 2) || (mPurchasedStatus == 2 && mBookType == 1)))
			{
				showBuyDialog();
			}
			mImageAdapter.setAllChecked();
			mImageAdapter.notifyDataSetChanged();
			// Cleared so that a second Select All, with no grid tap in between, skips the purchase
			// prompt.
			mDisabledSelectAllFlag = false;
		}
	};
	OnClickListener mUnSelectAllListener = new OnClickListener()
	{
		public void onClick(View arg0)
		{
			// Acts after a Select All, or when anything is selected. Otherwise there is nothing to
			// clear.
			if (!mDisabledSelectAllFlag || mSelectedChapter_ArrayList.size() != 0)
			{
				mImageAdapter.setAllUnChecked();

				mSelectedChapter_ArrayList = new ArrayList<Integer>();
				mDisabledSelectAllFlag = true;
				mImageAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);

		boolean isQuizActive = false;
		try
		{
			// A failing lookup, as when no quiz was ever created, counts as no active quiz.
			isQuizActive = dbInstance.isQuizActive(getApplicationContext(), mBookType);
		}
		catch (Exception mException)
		{
		}

		// The menu persists between prepares, so the items are removed before one of Start or
		// Resume is added again.
		menu.removeItem(START_QUIZ);
		menu.removeItem(RESUME_QUIZ);
		menu.removeItem(APP_MENU);
		// Resume is offered only for the saved selection of a quiz that is still active.
		if (!checkNewDeck() && isQuizActive)
		{
			menu.add(0, RESUME_QUIZ, 0, "")
					.setTitle("Resume Quiz")
					.setIcon(R.drawable.ic_menu_start_deck);
		}
		else
		{
			menu.add(0, START_QUIZ, 0, "")
					.setTitle("Start Quiz")
					.setIcon(R.drawable.ic_menu_start_deck);
		}
		menu.add(0, APP_MENU, 0, "").setTitle("Menu").setIcon(R.drawable.ic_menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = true;

		switch (item.getItemId())
		{
			case START_QUIZ:
				if (mSelectedChapter_ArrayList.size() == 0)
				{
					Toast.makeText(this,
							"Please select at least one chapter.",
							Toast.LENGTH_SHORT).show();
				}
				else if (mOldDeck.replace("[", "").replace("]", "").trim().length() == 0)
				{
					startQuizData();
				}
				else
				{
					// A quiz was saved before: the user must confirm before it is replaced.
					newQuiz();
				}
				break;

			case APP_MENU:
				Intent mIntent = new Intent(this, MenuScreenRevised.class);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mIntent);
				break;
			case RESUME_QUIZ:
				resumeQuiz();
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}

	private void newQuiz()
	{
		final Dialog mContinueDialog = new Dialog(this);
		mContinueDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContinueDialog.setContentView(R.layout.dialog);
		mContinueDialog.setCancelable(false);
		TextView mMsg_tv = (TextView) mContinueDialog.findViewById(R.id.dialogmsg_tv);

		mMsg_tv.setText("Are you sure you want to create new quiz?");

		LinearLayout mBtnContainer_ll = (LinearLayout) mContinueDialog.findViewById(R.id.dialogbtn_ll);
		mBtnContainer_ll.setBackgroundColor(Color.GRAY);

		Button mOk_Btn = (Button) mContinueDialog.findViewById(R.id.dialogok_btn);
		mOk_Btn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				startQuizData();
				mContinueDialog.dismiss();
			}
		});
		Button mCancel_Btn = (Button) mContinueDialog.findViewById(R.id.dialogcancel_btn);
		mCancel_Btn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				mContinueDialog.dismiss();
			}
		});
		mContinueDialog.show();
	}

	/**
	 * Saves the selection, creates the practice quiz row (quiz id 1 for book type 1, 2 for book
	 * type 2, not timed, active) and opens a new quiz on it.
	 */
	private void startQuizData()
	{
		Intent mQuiz = new Intent(this, ViewQuiz.class);
		// The chapter list travels as its toString form, e.g. "[1, 2]".
		mQuiz.putExtra("KeyTermArrayList", mSelectedChapter_ArrayList.toString());
		mQuiz.putExtra("NEW_QUIZ", "1");
		mQuiz.putExtra("QUIZ_ID", mBookType);
		SharedPreferences.Editor prefEditor = getSharedPreferences(
				"SELECTED_CHAPTERS_IN_APP_FOR_QUIZ", 0).edit();
		// Any book type other than MACRO is saved under the MICRO key. fetchChapterName reads that
		// key only for book type 2.
		prefEditor.putString(mBookType == Constant.MACRO ? "SELECTED_CHAPTERS_MACRO" : "SELECTED_CHAPTERS_MICRO",
				mSelectedChapter_ArrayList.toString());
		prefEditor.commit();
		dbInstance.createQuiz(getApplicationContext(), mBookType, mBookType, "", false, true);

		startActivity(mQuiz);
		this.finish();
	}

	private void resumeQuiz()
	{
		Intent mQuiz = new Intent(this, ViewQuiz.class);
		// Resume passes the saved string unchanged, e.g. "[1, 2]", in the same form that
		// startQuizData sends.
		mQuiz.putExtra("KeyTermArrayList", mOldDeck);
		mQuiz.putExtra("NEW_QUIZ", "0");
		mQuiz.putExtra("QUIZ_ID", mBookType);
		startActivity(mQuiz);
		this.finish();
	}

	/**
	 * Returns true when the current selection differs from the saved deck, compared as sets. An
	 * empty saved deck always counts as new.
	 */
	private boolean checkNewDeck()
	{
		ArrayList<Integer> lResumeList_temp = new ArrayList<Integer>();
		mTokens = new StringTokenizer(mOldDeck.replace("[", "").replace("]", ""), ",");
		while (mTokens.hasMoreTokens())
		{
			lResumeList_temp.add(Integer.parseInt(mTokens.nextElement()
					.toString()
					.trim()));
		}
		Collections.sort(lResumeList_temp);

		// Different sizes already mean a different deck. With equal sizes, each selected chapter
		// must appear in the saved list.
		if (lResumeList_temp.size() == 0 || lResumeList_temp.size() != mSelectedChapter_ArrayList.size())
		{
			return true;
		}
		for (int i = 0; i < mSelectedChapter_ArrayList.size(); i++)
		{
			if (!lResumeList_temp.contains(mSelectedChapter_ArrayList.get(i)))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * A chapter is unlocked when it lies in the first chapterlimit chapters counted from 1 or from
	 * 22.
	 */
	private boolean isChapterLocked(int chapter)
	{
		boolean lockChapter = true;
		int chapterlimit;
		if (mPurchasedStatus == 0 || (mPurchasedStatus == 1 && mBookType == 2)
				|| (mPurchasedStatus == 2 && mBookType == 1))
		{
			chapterlimit = 3;
		}
		else
		{
			chapterlimit = mChapterName_ArrayList.size();
		}
		// Both ranges are checked whatever the book type. With a limit of 3, chapters 1 to 3 and
		// 22 to 24 are unlocked, and chapter 25 is locked.
		if (chapter >= 22 && chapter < (22 + chapterlimit))
		{
			lockChapter = false;
		}
		if (chapter >= 1 && chapter < (1 + chapterlimit))
		{
			lockChapter = false;
		}

		return lockChapter;
	}
}
