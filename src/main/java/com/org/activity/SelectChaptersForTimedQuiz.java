/*
 * Lets the user pick which chapters of the current book go into a timed quiz, shown as a grid of
 * chapter tiles, and then starts, restarts or resumes that quiz. On creation, and on resume after
 * returning from an activity started for a result, the purchase status and book type are read from
 * shared preferences and the chapter list is loaded. The last saved selection is then parsed into
 * mSelectedChapter_ArrayList, and setupUI builds the checked array that the adapter draws from.
 * Taps toggle both checked and the selection list, while locked chapters open a purchase dialog
 * instead. The options menu compares the saved deck with the current selection to offer Start or
 * Resume, and starting saves the selection, creates the quiz record and opens ViewTimedQuiz.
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
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.LayoutInflater.Factory;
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

public class SelectChaptersForTimedQuiz extends Activity
{
	private GridView ChapterGrid;
	/* Purchased status */
	private int mPurchasedStatus;
	/**
	 * First chapter number of the current book: 1 for book type 1 and 22 for book type 2. Grid
	 * position p always maps to chapter Chapter + p. Being static, the value is shared by every
	 * instance of this activity.
	 */
	private static int Chapter = 1;
	private ArrayList<ChapterNameEntity> mChapterName_ArrayList = new ArrayList<ChapterNameEntity>();
	/**
	 * Chapter numbers, not grid positions, currently chosen. The click, Select All and Unselect
	 * All handlers keep it in step with checked.
	 */
	private ArrayList<Integer> mSelectedChapter_ArrayList = new ArrayList<Integer>();
	/**
	 * Every chapter number of the book, appended to in setupUI.
	 */
	private ArrayList<Integer> mSelectedAll = new ArrayList<Integer>();
	/**
	 * True until Select All is applied; set back to true by any grid tap and by Unselect All.
	 */
	boolean mDisabledSelectAllFlag = true;

	ImageAdapter mImageAdapter;
	private Holder mHolder;
	private int[] integer;
	/**
	 * One selection flag per grid position, sized from the chapter list in setupUI; getView picks
	 * the plain or selected icon from it.
	 */
	private boolean[] checked;
	private int mBookType;
	private String mSelectedChapter = "";
	private StringTokenizer mTokens;
	/**
	 * Set by onActivityResult and cleared by onPause, so onResume reloads data only when coming
	 * back from an activity started for a result.
	 */
	private boolean resumeCall = false;
	/**
	 * Raw saved selection string as read from preferences, such as "[1, 3]", used to choose
	 * between start, restart and resume.
	 */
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
		dbInstance = new QuizDal(this);/*Initializing Object*/
		/* Get Purchased status */
		getPuchasedStatus();
		fetchChapterName();
		setupUI();

		if (!resumeCall)
		{
			/* Get Purchased status */
			getPuchasedStatus();
			fetchChapterName();
			setupUI();
		}
	}

	/* Function to get Purchased status */
	private void getPuchasedStatus()
	{
		// Mode 0 is MODE_PRIVATE. A missing key gives status 0, which the lock checks treat as
		// nothing purchased.
		SharedPreferences mSharedPref = this.getSharedPreferences("Book_Purchased_Status", 0);
		mPurchasedStatus = mSharedPref.getInt("CURRENT_PURCHASED_STATUS", 0);

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// onActivityResult runs before onResume, so this reload happens after returning from
		// InappBookSelection, where the purchase status may have changed.
		if (resumeCall)
		{
			/* Get Purchased status */
			getPuchasedStatus();
			fetchChapterName();
			setupUI();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		resumeCall = true;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		resumeCall = false;
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();

		// super.onBackPressed already finishes this activity; SelectQuizType is then opened
		// explicitly as the back destination.
		Intent mIntent = new Intent(this, SelectQuizType.class);
		startActivity(mIntent);
		this.finish();
	}

	private void fetchChapterName()
	{
		mSelectedChapter_ArrayList = new ArrayList<Integer>();
		mChapterName_ArrayList = new ArrayList<ChapterNameEntity>();
		mBookType = getSharedPref();
		mChapterName_ArrayList = new CommFunDal(this).getChapterName(this, mBookType);

		SharedPreferences mSharedPrefforType = getSharedPreferences(
				"SELECTED_CHAPTERS_IN_APP_FOR_TIMED_QUIZ", 0);
		// Book type 1 uses base chapter 1 and the macro key. A type other than 1 or 2 leaves
		// Chapter and mSelectedChapter at their previous values.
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
		// The raw string is kept before its brackets are stripped, because checkNewDeck and
		// resumeQuiz need it in this form.
		mOldDeck = mSelectedChapter;
		mSelectedChapter = mSelectedChapter.replace("[", "");
		mSelectedChapter = mSelectedChapter.replace("]", "");
		mSelectedChapter.trim();
		// Example: "[1, 3]" becomes "1, 3", which splits into "1" and " 3" and is trimmed and
		// parsed to 1 and 3. An empty string yields no tokens, so the list stays empty. A
		// non-numeric token throws NumberFormatException.
		mTokens = new StringTokenizer(mSelectedChapter, ",");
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
		// An unset preference counts as book type 1.
		int mAppType = mSharedPref.getInt("CURRENT_TYPE", 1);

		return mAppType;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Uses the same column rule as setupUI, 5 in landscape and 3 in portrait, so a rotation
		// keeps the layout consistent.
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
		mChapterlistHeading_tv.setText("Timed Quiz");
		checked = new boolean[mChapterName_ArrayList.size()];
		ChapterGrid = (GridView) findViewById(R.id.ChapterGrid);
		mImageAdapter = new ImageAdapter(this);
		// getCount returns the chapter list size, so integer has the same length as checked.
		integer = new int[mImageAdapter.getCount()];
		// Example: book 2 with 10 chapters appends 22 through 31.
		for (int i = 0; i < integer.length; i++)
		{
			mSelectedAll.add(Chapter + i);
		}

		for (int i = 0; i < mSelectedChapter_ArrayList.size(); i++)
		{

			// Converts saved chapter numbers to grid positions; with base 22, chapter 24 sets
			// checked[2]. A saved number outside the book's range throws
			// ArrayIndexOutOfBoundsException.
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
			mDisabledSelectAllFlag = true;

			// Converts the tapped grid position to a chapter number before the lock test.
			final boolean isChapterLocked = isChapterLocked(Chapter + position);

			if (isChapterLocked)
			{
				final Dialog mContinueDialog = new Dialog(SelectChaptersForTimedQuiz.this);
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

						Intent mQuiz = new Intent(SelectChaptersForTimedQuiz.this,
								InappBookSelection.class);
						// Request code 1 makes onActivityResult set resumeCall, so onResume
						// reloads the purchase status.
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
			else
			{

				// setChecked flips the flag and returns its new state. A checked chapter is
				// appended, and an unchecked one is removed by looking up its index, since remove
				// takes the int index here.
				if (mImageAdapter.setChecked(position))
				{
					mSelectedChapter_ArrayList.add(Chapter + position);
				}
				else
				{
					mSelectedChapter_ArrayList.remove(mSelectedChapter_ArrayList
							.indexOf(Chapter + position));
				}
			}

			// Redraws in both branches, so lock colours and icons always reflect the current
			// flags.
			mImageAdapter.notifyDataSetChanged();

		}
	};

	/**
	 * Grid adapter whose item count is the chapter list size and whose views read the outer
	 * checked array. It also holds the bulk check and uncheck helpers that write the outer
	 * selection state. The constructor ignores its context.
	 */
	public class ImageAdapter extends BaseAdapter {
		public ImageAdapter(Context _MyContext)
		{

		}

		public boolean setChecked(int mPosition)
		{
			checked[mPosition] = !checked[mPosition];
			return checked[mPosition];

		}

		/**
		 * Replaces the selection with the first chapterlimit chapters of the book. Status 0 limits
		 * both books; status 1 limits only book 2, and status 2 only book 1. Example: status 1 on
		 * book 2 gives chapterlimit 3, so chapters 22, 23 and 24 are selected. Flags at positions
		 * past the limit keep their previous values.
		 */
		public void setAllChecked()
		{
			mSelectedChapter_ArrayList = new ArrayList<Integer>();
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

			for (int i = 0; i < chapterlimit; i++)
			{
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
			// The grid click handler works from the position alone, so no item object or id is
			// supplied.
			return null;
		}

		public long getItemId(int position)
		{
			return 0;
		}

		/**
		 * Reuses convertView when given. mHolder is a single shared field, created only when a new
		 * view is inflated, and its views are looked up again on every call. The label shows
		 * position + 1, so chapter 22 of book 2 reads "Chapter 1".
		 */
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View MyView = convertView;
			if (convertView == null)
			{
				mHolder = new Holder();
				LayoutInflater mIn = getLayoutInflater();
				MyView = mIn.inflate(R.layout.gridviewitemsforchapters, null);
			}

			mHolder.textview = (TextView) MyView.findViewById(R.id.icon_text);
			// The typeface is created from assets on every getView call.
			mHolder.textview.setTypeface(Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf"),
					Typeface.BOLD);

			mHolder.textview.setLineSpacing(8, 1f);
			mHolder.textview.setText("Chapter " + (position + 1));
			final boolean isChapterLocked = isChapterLocked(Chapter + position);
			if (isChapterLocked)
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

			// Resource id 0 removes any background from the number label.
			mHolder.numbering.setBackgroundResource(0);
			mHolder.numbering.setText("" + (position + 1));

			return MyView;
		}

		/**
		 * Clears only the flags; callers replace the selection list themselves.
		 */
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
			// The purchase dialog appears only when Select All has not yet been applied and the
			// current book is limited by the purchase status. The braced block after it has no
			// condition, so the permitted chapters are selected whether or not the dialog was
			// shown.
			if(mDisabledSelectAllFlag && (
					mPurchasedStatus == 0 ||( mPurchasedStatus == 1 && mBookType == 2) || (mPurchasedStatus == 2 && mBookType == 1)
			) )
			{
				final Dialog mContinueDialog = new Dialog(SelectChaptersForTimedQuiz.this);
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

						Intent mQuiz = new Intent(SelectChaptersForTimedQuiz.this,
								InappBookSelection.class);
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
			{
				// setAllChecked immediately assigns a fresh list, so the final selection is the
				// one built there and not mSelectedAll.
				mSelectedChapter_ArrayList = mSelectedAll;
				mImageAdapter.setAllChecked();

				mImageAdapter.notifyDataSetChanged();
				mDisabledSelectAllFlag = false;
			}
		}
	};
	OnClickListener mUnSelectAllListener = new OnClickListener()
	{

		public void onClick(View arg0)
		{
			// Acts only if Select All was applied or at least one chapter is selected.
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
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		setMenuBackground();

		return true;
	}

	private void setMenuBackground()
	{
		// Intercepts inflation of the legacy icon menu item views. Returning null for any other
		// view name, or after an exception, leaves inflation to the default path.
		getLayoutInflater().setFactory(new Factory() {
			@Override
			public View onCreateView(String name, Context context, AttributeSet attrs)
			{
				if (name.equalsIgnoreCase("com.android.internal.view.menu.IconMenuItemView"))
				{
					try
					{
						LayoutInflater inflater = getLayoutInflater();
						final View view = inflater.createView(name, null, attrs);
						// Setting the colour is posted so that it runs after this view has been
						// returned and set up by its caller.
						new Handler().post(new Runnable() {
							public void run()
							{

								((TextView) view).setTextColor(Color.BLACK);

							}
						});
						return view;
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				return null;
			}
		});

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);

		// Quiz id 3 belongs to the macro book and 4 to the micro book, matching startQuizData and
		// resumeQuiz. Any exception is swallowed and leaves the quiz counted as inactive.
		boolean isQuizActive = false;
		try
		{
			if (mBookType == Constant.MACRO)
			{
				isQuizActive = dbInstance.isQuizActive(getApplicationContext(), 3);
			}
			else if (mBookType == Constant.MICRO)
			{
				isQuizActive = dbInstance.isQuizActive(getApplicationContext(), 4);
			}

		}
		catch (Exception mException)
		{

		}

		// Three outcomes. If the selection differs from the saved deck, Start is shown. If nothing
		// is saved, Start is shown. Otherwise Resume is shown when the stored quiz is active, and
		// Start when it is not. Each path removes the old item first, because this method runs
		// before every display of the menu.
		if (checkNewDeck())
		{
			if (menu.findItem(START_QUIZ) != null)
			{
				menu.removeItem(START_QUIZ);
			}

			menu.add(0, START_QUIZ, 0, "")
					.setTitle("Start Quiz")
					.setIcon(R.drawable.ic_menu_start_deck);

			if (menu.findItem(RESUME_QUIZ) != null)
			{
				menu.removeItem(RESUME_QUIZ);
			}
		}
		else
		{
			if (mOldDeck.length() == 0)
			{
				if (menu.findItem(START_QUIZ) != null)
				{
					menu.removeItem(START_QUIZ);
				}

				menu.add(0, START_QUIZ, 0, "")
						.setTitle("Start Quiz")
						.setIcon(R.drawable.ic_menu_start_deck);

				if (menu.findItem(RESUME_QUIZ) != null)
				{
					menu.removeItem(RESUME_QUIZ);
				}
			}

			else
			{
				if (menu.findItem(START_QUIZ) != null)
				{
					menu.removeItem(START_QUIZ);
				}
				if (menu.findItem(RESUME_QUIZ) != null)
				{
					menu.removeItem(RESUME_QUIZ);
				}

				if (isQuizActive)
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
			}

		}

		// The Menu item is re-added after the quiz item each time.
		if (menu.findItem(APP_MENU) != null)
		{
			menu.removeItem(APP_MENU);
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
				else
				{

					// If no deck was saved, the quiz starts at once; otherwise newQuiz asks for
					// confirmation before the saved deck is overwritten.
					String oldDeckText = mOldDeck
							.replace("[", "")
							.replace("]", "")
							.trim();
					if (oldDeckText.length() == 0)
					{
						startQuizData();
					}
					else
					{
						newQuiz();
						System.out.println("@@@startquiz");

					}
				}
				break;

			case APP_MENU:
				Intent mIntent = new Intent(this, MenuScreenRevised.class);
				// FLAG_ACTIVITY_CLEAR_TOP drops any activities above an existing MenuScreenRevised
				// instead of stacking a new one.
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

	/**
	 * Confirmation dialog for replacing a saved quiz. OK calls startQuizData, which finishes this
	 * activity; Cancel only dismisses the dialog.
	 */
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

	private void startQuizData()
	{
		Intent mQuiz = new Intent(this, ViewTimedQuiz.class);
		// List.toString gives text such as "[3, 1]" in tap order. This is the same format that
		// fetchChapterName parses back from preferences.
		mQuiz.putExtra("KeyTermArrayList", mSelectedChapter_ArrayList.toString());
		mQuiz.putExtra("NEW_QUIZ", "1");
		SharedPreferences mSharedPrefforType = getSharedPreferences(
				"SELECTED_CHAPTERS_IN_APP_FOR_TIMED_QUIZ", 0);
		SharedPreferences.Editor prefEditor = mSharedPrefforType.edit();
		if (mBookType == Constant.MACRO)
		{
			prefEditor.putString("SELECTED_CHAPTERS_MACRO",
					mSelectedChapter_ArrayList.toString());
			// The quiz record is created with the same id 3 that is sent as QUIZ_ID and checked by
			// isQuizActive.
			dbInstance.createQuiz(getApplicationContext(), 3, Constant.MACRO, "", true, true);			
			mQuiz.putExtra("QUIZ_ID", 3);
		}

		if (mBookType == Constant.MICRO)
		{
			prefEditor.putString("SELECTED_CHAPTERS_MICRO",
					mSelectedChapter_ArrayList.toString());
			dbInstance.createQuiz(getApplicationContext(), 4, Constant.MICRO, "", true, true);
			mQuiz.putExtra("QUIZ_ID", 4);
		}
		// commit writes synchronously, so the new selection is stored before ViewTimedQuiz starts.
		prefEditor.commit();

		startActivity(mQuiz);
		this.finish();

	}

	/**
	 * Sends the saved deck string unchanged with NEW_QUIZ "0". Activity is checked again here, and
	 * if the stored quiz is no longer active the user is taken to the new-quiz confirmation
	 * instead.
	 */
	private void resumeQuiz()
	{
		Intent mQuiz = new Intent(this, ViewTimedQuiz.class);
		mQuiz.putExtra("KeyTermArrayList", mOldDeck);
		mQuiz.putExtra("NEW_QUIZ", "0");

		boolean isQuizActive = false;
		try
		{
			if (mBookType == Constant.MACRO)
			{
				isQuizActive = dbInstance.isQuizActive(getApplicationContext(), 3);
				mQuiz.putExtra("QUIZ_ID", 3);
			}
			else if (mBookType == Constant.MICRO)
			{
				isQuizActive = dbInstance.isQuizActive(getApplicationContext(), 4);
				mQuiz.putExtra("QUIZ_ID", 4);
			}

		}
		catch (Exception mException)
		{

		}

		if (isQuizActive)
		{
			startActivity(mQuiz);
			this.finish();
		}
		else
		{
			// create new
			newQuiz();
		}
	}

	/**
	 * Returns true when the saved deck is empty, when its size differs from the current selection,
	 * or when any selected chapter is missing from it; order does not matter. Example: a saved
	 * "[3, 1]" against a selection of [1, 3] gives false, while a selection of [1, 2] gives true.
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

		boolean isNewDeck = true;
		if (lResumeList_temp.size() == 0)
		{
			isNewDeck = true;
		}
		else if (lResumeList_temp.size() != mSelectedChapter_ArrayList.size())
		{
			isNewDeck = true;
		}
		else
		{

			for (int i = 0; i < mSelectedChapter_ArrayList.size(); i++)
			{
				if (!lResumeList_temp.contains(mSelectedChapter_ArrayList.get(i)))
				{
					return true;
				}

			}
			isNewDeck = false;
		}

		return isNewDeck;
	}

	/**
	 * A chapter is unlocked when it lies within the first chapterlimit numbers of either numbering
	 * range, starting at 1 or at 22, whatever the book type. Example: with a limit of 3, chapters
	 * 1 to 3 and 22 to 24 are unlocked and chapter 4 is locked. When the book is unlimited, the
	 * limit is the chapter count.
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
