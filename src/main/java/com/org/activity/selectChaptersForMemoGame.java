/*
 * Shows a grid of chapters for the matching game, lets the user tick the ones to play, and saves
 * that choice before starting the game screen. On load it reads the purchase status, the current
 * book type and the last saved chapter list from shared preferences, then fetchChapterName and
 * setupUI fill the shared state. That state is the checked array, which drives each cell's icon,
 * and mSelectedChapter_ArrayList, which holds real chapter numbers. Taps and the select/unselect
 * buttons keep these two in step, and isChapterLocked decides which chapters are open. Returning
 * from the purchase screen sets resumeCall so onResume reloads everything.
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
import com.org.entity.ChapterNameEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.StringTokenizer;

public class selectChaptersForMemoGame extends Activity
{
	/**
	 * Menu item ids; onOptionsItemSelected switches on these same values.
	 */
	private static final int	START_DECK			= 1;
	private static final int	Game_Instructions	= 2;
	/**
	 * First chapter number of the current book (1 or 22), set by fetchChapterName. Grid position p
	 * maps to chapter Chapter + p. It is static, so it is shared by every instance of this
	 * activity.
	 */
	private static int			Chapter				= 1;
	private int					mBookType;
	private int					mPurchasedStatus;
	/**
	 * One flag per grid position, true when that chapter is ticked; getView picks the selected or
	 * plain icon from it.
	 */
	private boolean[]			checked;
	private GridView			ChapterGrid;
	private Holder				mHolder;
	private ImageAdapter		mImageAdapter;
	/**
	 * Sized to the adapter count; setupUI uses only its length to bound the mSelectedAll loop.
	 */
	private int[]				integer;
	/**
	 * Reused by fetchChapterName and checkNewDeck to split comma-separated chapter strings.
	 */
	private StringTokenizer		mTokens;

	private ArrayList<ChapterNameEntity>		mChapterName_ArrayList	= new ArrayList<ChapterNameEntity>();
	/**
	 * Chapter numbers (not grid positions) currently selected; this list is written to preferences
	 * when the game starts.
	 */
	private ArrayList<Integer>	mSelectedChapter_ArrayList		= new ArrayList<Integer>();
	/**
	 * Every chapter number from Chapter up to Chapter + count - 1, filled in setupUI.
	 */
	private ArrayList<Integer>	mSelectedAll					= new ArrayList<Integer>();
	/**
	 * True after a single tap or an unselect-all, false right after select-all; it gates the
	 * purchase dialog in select-all and the work in unselect-all.
	 */
	boolean						mDisabledSelectAllFlag			= true;
	/**
	 * Saved chapter list for the current book with its brackets removed, e.g. "1, 2, 3".
	 */
	private String				mSelectedChapter				= "";
	/**
	 * Copy of the saved list as loaded, which checkNewDeck compares with the current selection.
	 */
	private String				mOldDeck;

	// set when returning from the purchase screen so the chapters are reloaded in onResume
	private boolean				resumeCall						= false;

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gridviewforchapters);
		// A newly created instance has resumeCall false, so the data loads here. After a purchase
		// round trip, onResume does the loading instead.
		if(!resumeCall)
		{
			getPuchasedStatus();
			fetchChapterName();
			setupUI();
		}
		
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// onActivityResult sets this flag before onResume runs on return, so the grid is rebuilt
		// with the possibly changed purchase status.
		if(resumeCall)
		{
			getPuchasedStatus();
			fetchChapterName();
			setupUI();
		}
	}
	
	private void getPuchasedStatus()
	{
		// Defaults to 0 when nothing is stored, which isChapterLocked and setAllChecked treat as
		// the restricted three-chapter case.
		mPurchasedStatus = getSharedPreferences("Book_Purchased_Status", 0).getInt("CURRENT_PURCHASED_STATUS", 0);
	}

	private void fetchChapterName()
	{
		// Fresh lists so a reload from onResume does not keep the previous selection.
		mSelectedChapter_ArrayList = new ArrayList<Integer>();
		mChapterName_ArrayList = new ArrayList<ChapterNameEntity>();
		mBookType = getSharedPref();
		CommFunDal mCommFunDal = new CommFunDal(this);

		mChapterName_ArrayList = mCommFunDal.getChapterName(this, mBookType);
		
		final SharedPreferences mSharedPrefforType = getSharedPreferences("SELECTED_CHAPTERS_IN_APP_FOR_GAME", 0);

		// Book type 1 numbers its chapters from 1 and book type 2 from 22. Each book keeps its own
		// saved key.
		if(mBookType == 1)
		{
			Chapter = 1;
			mSelectedChapter = mSharedPrefforType.getString("SELECTED_CHAPTERS_MACRO", "");
		}
		if(mBookType == 2)
		{
			Chapter = 22;
			mSelectedChapter = mSharedPrefforType.getString("SELECTED_CHAPTERS_MICRO", "");
		}
		
		// The saved value is ArrayList.toString output such as "[22, 24]". Stripping the brackets
		// leaves "22, 24", which the tokenizer splits on commas and each token is trimmed before
		// parsing.
		mSelectedChapter = mSelectedChapter.replace("[", "");
		mSelectedChapter = mSelectedChapter.replace("]", "");
		mSelectedChapter.trim();
		mOldDeck = mSelectedChapter;

		mTokens = new StringTokenizer(mSelectedChapter, ",");
		while(mTokens.hasMoreTokens())
		{
			mSelectedChapter_ArrayList.add(Integer.parseInt(((String)mTokens.nextElement()).trim()));
		}
	}

	private int getSharedPref()
	{

		final SharedPreferences mSharedPrefs = getSharedPreferences("CURRENT_TYPE_FOR_APP", 0);
		// Book type 1 is the default when no type has been stored.
		int Type = mSharedPrefs.getInt("CURRENT_TYPE", 1);
		return Type;
	}
	public void onConfigurationChanged(final Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// checks the orientation of the screen
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			// Same column counts as setupUI: five in landscape, three in portrait.
			ChapterGrid.setNumColumns(5);

		}
		else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			ChapterGrid.setNumColumns(3);

		}
	}

	private void setupUI()
	{

		final TextView chapname = (TextView)findViewById(R.id.chapterlistheading_tv);
		chapname.setText("Matching Game");
		// Sized to the chapter count so positions 0 to size-1 are valid indexes.
		checked = new boolean[mChapterName_ArrayList.size()];
		ChapterGrid = (GridView)findViewById(R.id.ChapterGrid);

		mImageAdapter = new ImageAdapter(selectChaptersForMemoGame.this);
		integer = new int[mImageAdapter.getCount()];
		for(int i = 0; i < integer.length; i++)
		{
			// Records every chapter number of the book; with Chapter 22 and 4 chapters this adds
			// 22, 23, 24, 25.
			mSelectedAll.add(Chapter + i);
		}
		for(int i = 0; i < mSelectedChapter_ArrayList.size(); i++)
		{
			// Converts a saved chapter number back to a grid position, e.g. chapter 23 with
			// Chapter 22 is position 1.
			checked[(mSelectedChapter_ArrayList.get(i)) - Chapter] = true;
		}
		ChapterGrid.setAdapter(mImageAdapter);
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			ChapterGrid.setNumColumns(3);
		}
		else
		{
			ChapterGrid.setNumColumns(5);
		}
		ChapterGrid.setOnItemClickListener(mOnItemClickListener);
		final Button selectall = (Button)findViewById(R.id.selectall_btn);
		selectall.setOnClickListener(mSelectAllListener);
		final Button unselectall = (Button)findViewById(R.id.unselectall_btn);
		unselectall.setOnClickListener(mUnSelectAllListener);

	}

	/**
	 * Adapter over mChapterName_ArrayList that renders each chapter cell and edits the activity's
	 * checked array. It has no own state.
	 */
	public class ImageAdapter extends BaseAdapter
	{

		public ImageAdapter(final Context localContext)
		{

		}

		/**
		 * Inflates a cell only when no recycled view is given, then sets the label, the lock
		 * colour, the tick icon and the number from position.
		 */
		public View getView(final int position, View convertView, final ViewGroup parent)
		{

			View newView = convertView;
			if(convertView == null)
			{
				mHolder = new Holder();
				newView = getLayoutInflater().inflate(R.layout.gridviewitemsforchapters, null);
			}

			mHolder.textview = (TextView)newView.findViewById(R.id.icon_text);
			// Loads the font from assets on every call, bold.
			mHolder.textview.setTypeface(
				Typeface.createFromAsset(selectChaptersForMemoGame.this.getAssets(), "OpenSans-Regular.ttf"),
				Typeface.BOLD);
			mHolder.textview.setLineSpacing(8.0f,1.0f);
			// Labels are 1-based per book, so book type 2's first cell reads "Chapter 1" while its
			// chapter number is 22.
			mHolder.textview.setText("Chapter " + (position + 1));
			// Locked chapters get grey text but stay in the grid; the click listener decides what
			// a tap on them does.
			if(isChapterLocked(Chapter + position))
			{
				// disable chapter
				mHolder.textview.setTextColor(Color.GRAY);
			}
			else
			{
				mHolder.textview.setTextColor(Color.WHITE);
			}
			mHolder.imageview = (ImageView)newView.findViewById(R.id.icon_image);

			mHolder.numbering = (TextView)newView.findViewById(R.id.chapnumbering_tv);
			if(!checked[position])
			{
				mHolder.imageview.setBackgroundResource(R.drawable.chapter_icon);
			}
			else
			{
				mHolder.imageview.setBackgroundResource(R.drawable.chapter_icon_selected);
			}
			// Clears any background on the number label before setting its text.
			mHolder.numbering.setBackgroundResource(0);
			mHolder.numbering.setText((position + 1) + "");

			return newView;
		}

		/**
		 * Toggles one position and returns the new state; the click listener uses the result to
		 * add or remove the chapter number.
		 */
		public boolean setChecked(final int position)
		{
			checked[position] = !checked[position];
			return checked[position];
		}

		/**
		 * Rebuilds the selection from scratch. In the restricted purchase cases only the first
		 * three positions are ticked, otherwise every position is ticked. With Chapter 22 and a
		 * restricted status, the list becomes 22, 23, 24.
		 */
		public void setAllChecked()
		{
			int Count = 0;
			mSelectedChapter_ArrayList = new ArrayList<Integer>();
			// Same restricted-status test as isChapterLocked and the select-all listener: no
			// purchase, status 1 on book type 2, or status 2 on book type 1.
			if((mPurchasedStatus == 0) || (mPurchasedStatus == 1 && mBookType == 2)
				|| (mPurchasedStatus == 2 && mBookType == 1))
			{
				// demo select first three
				Count = 3;
			}
			else
			{
				Count = mChapterName_ArrayList.size();

			}
			for(int i = 0; i < Count; i++)
			{
				checked[i] = true;
				mSelectedChapter_ArrayList.add(Chapter + i);
			}
		}

		/**
		 * Clears only the flags; the caller resets mSelectedChapter_ArrayList.
		 */
		public void setAllUnChecked()
		{
			for(int i = 0; i < mChapterName_ArrayList.size(); i++)
			{
				checked[i] = false;
			}
		}

		public int getCount()
		{
			return mChapterName_ArrayList.size();
		}

		public Object getItem(final int position)
		{
			return null;
		}

		public long getItemId(final int position)
		{
			return 0;
		}

	}

	/**
	 * Holds the three views of one grid cell while getView fills them.
	 */
	class Holder
	{

		TextView		textview;
		ImageView		imageview;
		TextView		numbering;
	}

	AdapterView.OnItemClickListener	mOnItemClickListener	= new AdapterView.OnItemClickListener()
												{
													public void onItemClick(final AdapterView<?> parent,
														final View v, final int position, final long id)
													{
														// Any single tap re-enables the select-all behaviour
														// and its purchase prompt.
														mDisabledSelectAllFlag = true;

														boolean chapLocked = isChapterLocked(Chapter + position);
														if(!chapLocked)
														{
															// Newly ticked chapters are appended. Unticked ones
															// are removed by looking up their chapter number's
															// index, so the int overload removes by position in
															// the list.
															if(mImageAdapter.setChecked(position))
															{
																mSelectedChapter_ArrayList
																	.add(Chapter + position);

															}
															else
															{
																mSelectedChapter_ArrayList
																	.remove(mSelectedChapter_ArrayList
																		.indexOf(Chapter + position));

															}
														}
														else
														{
															// locked chapter: offer the purchase screen
															final Dialog mContinueDialog = new Dialog(
																selectChaptersForMemoGame.this);
															mContinueDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
															mContinueDialog.setContentView(R.layout.buynowlater);
															mContinueDialog.setCancelable(false);

															final TextView dialogTitleTextView = (TextView)mContinueDialog
																.findViewById(R.id.dialogmsg_tv);
															dialogTitleTextView.setText(R.string.marketDialog);

															final LinearLayout dialogbtn_ll = (LinearLayout)mContinueDialog
																.findViewById(R.id.dialogbtn_ll);
															dialogbtn_ll.setBackgroundColor(Color.GRAY);
															final Button mBuyNow_Btn = (Button)mContinueDialog
																.findViewById(R.id.buynow_btn);
															mBuyNow_Btn.setOnClickListener(new View.OnClickListener()
															{
																@Override
																public void onClick(final View v)
																{
																	// Request code 1; onActivityResult ignores the code
																	// and only marks that a reload is due.
																	startActivityForResult(new Intent(
																		selectChaptersForMemoGame.this,
																		InappBookSelection.class),
																		1);
																	mContinueDialog.dismiss();
																}
															});
															final Button mIsNotReady_Btn = (Button)mContinueDialog
																.findViewById(R.id.buylater_btn);
															mIsNotReady_Btn
																.setOnClickListener(new View.OnClickListener()
																{
																	@Override
																	public void onClick(final View v)
																	{
																		mContinueDialog.dismiss();
																	}
																});
															mContinueDialog.show();
														}
														// Redraws every cell so the icon matches the updated
														// checked array.
														mImageAdapter.notifyDataSetChanged();
													}
												};

	View.OnClickListener	mSelectAllListener		= new View.OnClickListener()
													{
														@Override
														public void onClick(final View v)
														{

															// The purchase prompt appears only on the first
															// select-all tap after a single tap or an
															// unselect-all.
															if(mDisabledSelectAllFlag)
															{
																if(mPurchasedStatus == 0
																	|| (mPurchasedStatus == 1 && mBookType == 2)
																	|| (mPurchasedStatus == 2 && mBookType == 1))
																{
																	final Dialog mContinueDialog = new Dialog(
																		selectChaptersForMemoGame.this);
																	mContinueDialog
																		.requestWindowFeature(Window.FEATURE_NO_TITLE);
																	mContinueDialog.setContentView(R.layout.buynowlater);
																	mContinueDialog.setCancelable(false);
																	final TextView dialogTitleTextView = (TextView)mContinueDialog
																		.findViewById(R.id.dialogmsg_tv);
																	dialogTitleTextView.setText(R.string.marketDialog);
																	final LinearLayout dialogbtn_ll = (LinearLayout)mContinueDialog
																		.findViewById(R.id.dialogbtn_ll);
																	dialogbtn_ll.setBackgroundColor(Color.GRAY);
																	final Button mBuyNow_Btn = (Button)mContinueDialog
																		.findViewById(R.id.buynow_btn);
																	mBuyNow_Btn
																		.setOnClickListener(new View.OnClickListener()
																		{
																			@Override
																			public void onClick(final View v)
																			{

																				startActivityForResult(
																					new Intent(
																						selectChaptersForMemoGame.this,
																						InappBookSelection.class),
																					1);
																				mContinueDialog.dismiss();
																			}
																		});
																	final Button mIsNotReady_Btn = (Button)mContinueDialog
																		.findViewById(R.id.buylater_btn);
																	mIsNotReady_Btn
																		.setOnClickListener(new View.OnClickListener()
																		{
																			@Override
																			public void onClick(final View v)
																			{
																				mContinueDialog.dismiss();
																			}
																		});
																	mContinueDialog.show();
																}
															}
															// setAllChecked then replaces this list with its
															// own, which holds only the chapters it ticks.
															mSelectedChapter_ArrayList = mSelectedAll;
															mImageAdapter.setAllChecked();
															mImageAdapter.notifyDataSetChanged();
															// Further select-all taps skip the prompt until a
															// cell tap or an unselect-all sets the flag again.
															mDisabledSelectAllFlag = false;
														}

													};

	View.OnClickListener	mUnSelectAllListener	= new View.OnClickListener()
													{

														@Override
														public void onClick(final View v)
														{

															// Acts when select-all was the last action or some
															// chapter is selected; otherwise there is nothing to
															// clear.
															if(!mDisabledSelectAllFlag
																|| mSelectedChapter_ArrayList.size() != 0)
															{
																mImageAdapter.setAllUnChecked();
																mSelectedChapter_ArrayList = new ArrayList<Integer>();
																mDisabledSelectAllFlag = true;
																mImageAdapter.notifyDataSetChanged();

															}

														}
													};

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
	    super.onCreateOptionsMenu(menu);

	    // Item ids match the constants handled in onOptionsItemSelected.
	    menu.add(0, START_DECK, 0, "")
	    .setIcon(R.drawable.ic_menu_start_deck)
	    		.setTitle("Start Game");
	    
	    menu.add(0, Game_Instructions, 0, "")
	    .setIcon(R.drawable.ic_instructions)
	    		.setTitle("Instructions");

	    // Installs the inflater factory before the menu views are inflated.
	    setMenuBackground();
	    return true;
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Set on any return from a launched activity, whatever the result code.
		resumeCall = true;
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// Reset so a plain pause and resume does not reload the data.
		resumeCall = false;
	}
	
	private void setMenuBackground() {

		// Intercepts inflation of the platform's icon menu item view and colours its text black.
		// For every other view the factory returns null, so normal inflation applies.
		getLayoutInflater().setFactory( new LayoutInflater.Factory() {

			@Override
			public View onCreateView( String name, Context context, AttributeSet attrs )
			{
				if ( name.equalsIgnoreCase( "com.android.internal.view.menu.IconMenuItemView" ) ) {
					try {
						LayoutInflater f= getLayoutInflater();
						final View view = f.createView( name, null, attrs );

						// Posts the colour change so it runs after the current inflation call
						// returns.
						new Handler().post( new Runnable() {
							public void run() {
								((TextView) view).setTextColor(Color.BLACK);
							}
						} );
						return view;
					}
					catch ( Exception e ) {
						e.printStackTrace();
					}

				}
				// Also reached when createView throws, so that item falls back to normal
				// inflation.
				return null;
			}
		});

	}
	
	
/**
 * Adds nothing to the default menu preparation.
 */
public boolean onPrepareOptionsMenu(Menu menu) {
	    super.onPrepareOptionsMenu(menu);	    
	    return true;	    
}

public boolean onOptionsItemSelected(MenuItem item) {
	    boolean result=true;
	    
	    switch (item.getItemId()) {
	   
	    case START_DECK:
	    	// With nothing selected, a toast is shown and the method returns without calling the
	    	// superclass.
	    	if(mSelectedChapter_ArrayList.size() == 0)
	    	{
	    		Toast.makeText(selectChaptersForMemoGame.this,"Please select at least one chapter.",Toast.LENGTH_SHORT).show();
	    		return result;
	    	}
	    	else if (checkNewDeck() && mSelectedChapter.length() != 0)
			{
				final Dialog mContinueDialog = new Dialog(this);
				mContinueDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mContinueDialog.setContentView(R.layout.dialog);
				mContinueDialog.setCancelable(false);

				final TextView dialogTitleTextView = (TextView)mContinueDialog.findViewById(R.id.dialogmsg_tv);
				dialogTitleTextView.setText("This will replace your current deck.");

				final LinearLayout dialogbtn_ll = (LinearLayout)mContinueDialog.findViewById(R.id.dialogbtn_ll);
				dialogbtn_ll.setBackgroundColor(Color.GRAY);

				final Button mResume_Btn = (Button)mContinueDialog.findViewById(R.id.dialogok_btn);
				mResume_Btn.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(final View v)
					{
						// Saves the current selection under the key for the current book type,
						// then opens the game screen.
						if(mSelectedChapter_ArrayList.size() == 0)
						{
							Toast.makeText(getApplicationContext(), "Please select at least one chapter.",
								Toast.LENGTH_SHORT).show();
						}
						else
						{
							final Intent gameIntent = new Intent(getApplicationContext(), MemoryGame.class);

							final SharedPreferences mSharedPrefforType = getSharedPreferences("SELECTED_CHAPTERS_IN_APP_FOR_GAME", 0);

							final SharedPreferences.Editor prefEditor = mSharedPrefforType.edit();

							if(mBookType == Constant.MACRO)
							{
								// Stored as ArrayList.toString, e.g. "[1, 3]", the form
								// fetchChapterName parses back.
								prefEditor.putString("SELECTED_CHAPTERS_MACRO", mSelectedChapter_ArrayList.toString());

							}
							if(mBookType == Constant.MICRO)
							{
								prefEditor.putString("SELECTED_CHAPTERS_MICRO", mSelectedChapter_ArrayList.toString());
							}
							// commit writes synchronously, so the game screen reads the new list.
							prefEditor.commit();

							startActivity(gameIntent);
						}
						mContinueDialog.dismiss();
					}
				});
				final Button mCancel_Btn = (Button)mContinueDialog.findViewById(R.id.dialogcancel_btn);
				mCancel_Btn.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(final View v)
					{
						mContinueDialog.dismiss();
					}
				});
				mContinueDialog.show();
			}
			else
			{
				// Same save-and-start path as the confirm button, used when the deck is unchanged
				// or none was saved.
				final Intent gameIntent = new Intent(getApplicationContext(), MemoryGame.class);

				final SharedPreferences mSharedPrefforType = getSharedPreferences("SELECTED_CHAPTERS_IN_APP_FOR_GAME", 0);

				final SharedPreferences.Editor prefEditor = mSharedPrefforType.edit();

				if(mBookType == Constant.MACRO)
				{
					prefEditor.putString("SELECTED_CHAPTERS_MACRO", mSelectedChapter_ArrayList.toString());

				}
				if(mBookType == Constant.MICRO)
				{
					prefEditor.putString("SELECTED_CHAPTERS_MICRO", mSelectedChapter_ArrayList.toString());
				}
				prefEditor.commit();

				startActivity(gameIntent);
			}
	    break;
	   
	    case Game_Instructions:
	    	// The extra tells the instructions screen it was opened from the game.
	    	Intent intent = new Intent(selectChaptersForMemoGame.this,
	    			GameInstructionActivity.class);
	    	intent.putExtra("LAUNCHED_FOR_GAME", true);
	    	startActivity(intent);
	    	break;
	    default:
		    	break;
	    }
	    // Reached after either case and sets the returned value from the superclass.
	    result = super.onOptionsItemSelected(item);
	    return result; 
}

	/**
	 * Returns true when the current selection differs from the deck loaded at start. It checks, in
	 * order, an empty saved deck, a different size, and any selected chapter missing from the
	 * saved one. Order does not matter: saved "1, 2, 3" against [3, 1, 2] gives false, while
	 * against [1, 2] it gives true.
	 */
	private boolean checkNewDeck()
	{
		ArrayList<Integer> lResumeList_temp = new ArrayList<Integer>();

		mTokens = new StringTokenizer(mOldDeck, ",");
		while(mTokens.hasMoreTokens())
		{
			lResumeList_temp.add(Integer.parseInt(((String)mTokens.nextElement()).trim()));
		}
		Collections.sort(lResumeList_temp);
		if(lResumeList_temp.size() == 0)
		{
			return true;
		}
		else if(lResumeList_temp.size() != mSelectedChapter_ArrayList.size())
		{
			return true;
		}
		else
		{
			for(int i = 0; i < mSelectedChapter_ArrayList.size(); i++)
			{
				if(!lResumeList_temp.contains(mSelectedChapter_ArrayList.get(i)))
				{
					return true;
				}
			}
		}
		return false;
	}

	// chapters start at 1 for one book and at 22 for the other; without a purchase only the first three are open
	private boolean isChapterLocked(int chapInt)
	{
		// A chapter counts as locked unless it falls in one of the two ranges below.
		boolean isChapLocked = true;
		int count = 0;

		if((mPurchasedStatus == 0) || (mPurchasedStatus == 1 && mBookType == 2)
			|| (mPurchasedStatus == 2 && mBookType == 1))
		{
			// Three open chapters under the same restricted-status test as setAllChecked;
			// otherwise every chapter of the book is open.
			count = 3;
		}
		else
		{
			count = mChapterName_ArrayList.size();
		}

		// Range for books numbered from 22: with count 3, chapters 22, 23 and 24 are open and 25
		// is locked.
		if(chapInt >= 22 && chapInt < (21 + 1 + count))
		{
			isChapLocked = false;
		}
		else if(chapInt >= 1 && chapInt < (1 + count))
		{
			isChapLocked = false;
		}

		return isChapLocked;
	}

}
