/*
 * Runs a flash-card viewer. onCreate loads the card list from the launching intent, or from the
 * database for a search hit. It then clamps the index, fills the two per-card maps and builds the
 * card view. Arrows, swipes, shuffle and delete move mKeyTermArrayIndex and redraw through
 * initializeKeyTermView; CheckIsUserAdded and CheckStudyLater then run in that order, because the
 * second draws the icon the first binds. A tap plays a two-part flip animation whose midpoint
 * swaps key term and definition using the flip field. Add and edit hand the whole list and index
 * to AddEditCard and finish; delete and study-later write to KeyTermDal at once.
 */
package com.org.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarolix.Schiller.R;
import com.org.consts.Constant;
import com.org.db.KeyTermDal;
import com.org.entity.KeyTermEntity;
import com.org.helper.MenuActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * Shows a deck of key-term cards one at a time: the all-cards deck (4 Macro, 6 Micro) or the
 * my-cards deck (5, 7) started from the choosers or coming back from AddEditCard, or the one card
 * of a search hit. The deck's order is kept in keytermseq. mkeyTermArraySize is kept in step with
 * the list by hand, so every removal from the list must also decrement it.
 */
public class KeyTermDisplay extends MenuActivity {

	/**
	 * The deck in display order; mKeyTermArrayIndex and the page numbers count positions in this
	 * list.
	 */
	private ArrayList<KeyTermEntity> mKeyTerm_ArrayList = new ArrayList<KeyTermEntity>();
	/**
	 * The chapterIds of the deck, as AddEditCard reads them.
	 */
	private ArrayList<Integer> mSelectedChapter = new ArrayList<Integer>();
	/**
	 * mKeyTermArrayIndex is the zero-based card shown. mkeyTermArraySize is the cached count used
	 * by the arrow and swipe bounds, while forwardBtn and backwordBtn read the list's size
	 * directly.
	 */
	private int mKeyTermArrayIndex = 0, mkeyTermArraySize;
	private LinearLayout keyterm_layout;
	private LinearLayout mUserCardLayout, mNormalCardLayout;
	private TextView mkeyTerm_txt;
	private Button mPreviousBtn, mForwardBtn;
	private LinearLayout mLinearLayout_ll;
	private Animation animation_to_middle, animation_from_middle;
	/**
	 * flip is 0 while the key term side shows and 1 while the definition shows. mOrientationFlag
	 * is 1 for landscape and 2 for portrait, and checkForCardBG reads it.
	 */
	private int flip = 0, mOrientationFlag;
	/**
	 * Touch-down and touch-up coordinates of the last gesture, compared by flingListener.
	 */
	private float old_x = 0.0f, new_x = 0.0f, old_y = 0.0f, new_y = 0.0f;
	/**
	 * Both maps are keyed by keyTermId and hold 0 or 1: mIsUserAdded marks user-made cards and
	 * mStudyLaterMap the study-later flag. Only the second is written after LoadDBDataInHasMap.
	 */
	private HashMap<Integer, Integer> mIsUserAdded = new HashMap<Integer, Integer>();
	private HashMap<Integer, Integer> mStudyLaterMap = new HashMap<Integer, Integer>();
	/**
	 * isLaunchFromMyCard picks the my-cards deck and chooser. isLaunchedFromSearch skips chapter
	 * parsing, hides the card-changing buttons and leaves back to the default handling.
	 */
	private boolean isLaunchFromMyCard = false, isLaunchedFromSearch = false;
	private KeyTermDal dbInstance;
	private int DeckId, mBookType;
	private ArrayList<Integer> mTotalChapterList = new ArrayList<Integer>();
	private ImageView mStudyLater_iv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.keytermdisplay);

		dbInstance = new KeyTermDal(this);
		// DeckId must be known before a deck back from AddEditCard is saved.
		getDataFromPrevActivtiy();

		// Three launch paths: a fresh deck from a chooser, a deck returned from AddEditCard with
		// its position, or a search hit looked up by KeyTermId with an empty chapter filter.
		if (getIntent().getSerializableExtra("KeytermList") != null) {
			mKeyTerm_ArrayList = (ArrayList<KeyTermEntity>) getIntent()
					.getSerializableExtra("KeytermList");
		} else if (getIntent().getSerializableExtra("ListAfterAddCard") != null) {
			mKeyTerm_ArrayList = (ArrayList<KeyTermEntity>) getIntent()
					.getSerializableExtra("ListAfterAddCard");
			mKeyTermArrayIndex = getIntent().getIntExtra("CurrentIndex", 0);
			// AddEditCard saves only the partner deck; the open deck is saved here.
			dbInstance.insertKeytermSeqData(this, mKeyTerm_ArrayList, DeckId);
		} else if (isLaunchedFromSearch) {
			mKeyTerm_ArrayList = dbInstance.getKeyTerm(this, "", mBookType, getIntent()
					.getIntExtra("KeyTermId", 0));
		}
		mkeyTermArraySize = mKeyTerm_ArrayList.size();
		// A card moved out of the deck's chapters leaves the list, so the index is clamped to
		// the last card.
		if (mKeyTermArrayIndex >= mkeyTermArraySize) {
			// With CurrentIndex 4 and three cards left, this gives index 2.
			mKeyTermArrayIndex = mkeyTermArraySize - 1;
		}

		// Orientation comes from the raw display size: wider than tall is landscape (1); anything
		// else, a square display included, is portrait (2).
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		if (dm.widthPixels > dm.heightPixels) {
			mOrientationFlag = 1;
		} else {
			mOrientationFlag = 2;
		}

		// Order matters. The maps must be filled before setupUI, whose card view reads
		// mIsUserAdded for its background. CheckIsUserAdded binds mStudyLater_iv, which
		// CheckStudyLater then draws.
		setPageNumbers(mKeyTermArrayIndex, mkeyTermArraySize);
		LoadDBDataInHasMap();
		setupUI();
		CheckIsUserAdded();
		CheckStudyLater();
	}

	@Override
	public void onBackPressed() {
		// A deck viewer starts its chooser afresh (my-cards or all-cards) and finishes; a search
		// hit goes through the default back handling. Deleting the last card also ends up here.
		if (!isLaunchedFromSearch) {
			if (!isLaunchFromMyCard) {
				startActivity(new Intent(KeyTermDisplay.this,
						SelectChapterForFlashCard.class));
			} else {
				startActivity(new Intent(KeyTermDisplay.this,
						SelectChapterForMyCard.class));
			}
			finish();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Reads the launch flags and, for a deck, its chapters: SelectedChapter comes as a list's
	 * toString, e.g. "[1, 3]", and is parsed back into the list AddEditCard reads.
	 */
	private void getDataFromPrevActivtiy() {
		isLaunchFromMyCard = getIntent().getBooleanExtra("isLaunchFromMyCard", false);
		isLaunchedFromSearch = getIntent().getBooleanExtra("LaunchedFromSearch", false);
		if (!isLaunchedFromSearch) {
			// The brackets are stripped and the rest is split at commas; trim drops the space that
			// the list format puts after each comma.
			StringTokenizer mTokens = new StringTokenizer(getIntent()
					.getStringExtra("SelectedChapter").replace("[", "").replace("]", ""), ",");
			while (mTokens.hasMoreTokens()) {
				mSelectedChapter.add(Integer.parseInt(mTokens.nextElement().toString().trim()));
			}
			// Passed on to AddEditCard unchanged.
			mTotalChapterList = (ArrayList<Integer>) getIntent().getSerializableExtra(
					"TotalChapterList");
		}
		// The book type must be read before getCurrentdeck, which maps it to DeckId.
		mBookType = getBookType();
		getCurrentdeck();
	}

	private int getBookType() {
		// Returns 1 when no type has been stored.
		SharedPreferences mSharedPreferences = getSharedPreferences("CURRENT_TYPE_FOR_APP", 0);
		return mSharedPreferences.getInt("CURRENT_TYPE", 1);
	}

	/**
	 * Builds the card view and the arrows. A search hit shows its card without add, edit and
	 * delete.
	 */
	private void setupUI() {
		mUserCardLayout = (LinearLayout) findViewById(R.id.layout_for_userAddedCard);
		mNormalCardLayout = (LinearLayout) findViewById(R.id.layout_for_normalCard);
		initializeKeyTermView();
		// The index is already clamped, so the card shown matches the page number set in onCreate.
		mkeyTerm_txt.setText(mKeyTerm_ArrayList.get(mKeyTermArrayIndex).getKeyTerm());
		mLinearLayout_ll = (LinearLayout) findViewById(R.id.linearlayout_ll);
		mPreviousBtn = (Button) findViewById(R.id.leftarrow_iv);
		mPreviousBtn.setOnClickListener(previousListener);
		mForwardBtn = (Button) findViewById(R.id.rightarrow_iv);
		mForwardBtn.setOnClickListener(forwardListener);
		// Arrow art follows the position: the last card disables forward and the first disables
		// back. A one-card deck matches only the first branch, so the check below turns both off.
		if (mKeyTermArrayIndex == mkeyTermArraySize - 1) {
			mForwardBtn.setBackgroundResource(R.drawable.arrow_right_disabled);
			mPreviousBtn.setBackgroundResource(R.drawable.arrow_left);
		} else if (mKeyTermArrayIndex <= 0) {
			mPreviousBtn.setBackgroundResource(R.drawable.arrow_left_disabled);
			mForwardBtn.setBackgroundResource(R.drawable.arrow_right);
		} else {
			mPreviousBtn.setBackgroundResource(R.drawable.arrow_left);
			mForwardBtn.setBackgroundResource(R.drawable.arrow_right);
		}
		if (mkeyTermArraySize == 1) {
			mForwardBtn.setBackgroundResource(R.drawable.arrow_right_disabled);
			mPreviousBtn.setBackgroundResource(R.drawable.arrow_left_disabled);
		}
		// Search hits use the same layout, so the buttons that add, delete or edit cards on both
		// bars are hidden.
		if (isLaunchedFromSearch) {
			findViewById(R.id.delete_iv).setVisibility(View.GONE);
			findViewById(R.id.userflip_iv).setVisibility(View.GONE);
			findViewById(R.id.userdelete_iv).setVisibility(View.GONE);
			findViewById(R.id.useredit_iv).setVisibility(View.GONE);
		}
	}

	private void LoadDBDataInHasMap() {
		// A repeated keyTermId keeps the values of its last occurrence.
		for (int i = 0; i < mKeyTerm_ArrayList.size(); i++) {
			mIsUserAdded.put(mKeyTerm_ArrayList.get(i).getKeyTermId(),
					mKeyTerm_ArrayList.get(i).getUserAdded());
			mStudyLaterMap.put(mKeyTerm_ArrayList.get(i).getKeyTermId(),
					mKeyTerm_ArrayList.get(i).getIsUserFlagged());
		}
	}

	private void CheckStudyLater() {
		// Draws from the map rather than the entity; every card in the list has an entry from
		// LoadDBDataInHasMap. The drawable id is also stored as the view's tag.
		if (mStudyLaterMap.get(mKeyTerm_ArrayList.get(mKeyTermArrayIndex).getKeyTermId()) == 1) {
			mStudyLater_iv.setImageResource(R.drawable.studylater_on);
			mStudyLater_iv.setTag(R.drawable.studylater_on);
		} else {
			mStudyLater_iv.setImageResource(R.drawable.studylater_off);
			mStudyLater_iv.setTag(R.drawable.studylater_off);
		}
	}

	/**
	 * Steps one card back; callers keep the index above 0 first. The push animation starts on the
	 * outgoing view, then a fresh view takes the new card's term and the in animation, and the
	 * heading returns to Key Term.
	 */
	private void backwordBtn() {
		mKeyTermArrayIndex--;
		mkeyTerm_txt.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.push_right_out));
		initializeKeyTermView();
		mkeyTerm_txt.setText(mKeyTerm_ArrayList.get(mKeyTermArrayIndex).getKeyTerm());
		mkeyTerm_txt.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.push_right_in));
		((TextView) findViewById(R.id.keytermhead_tv)).setText("Key Term");
		setPageNumbers(mKeyTermArrayIndex, mKeyTerm_ArrayList.size());
		// Forward is re-enabled, since a card now lies ahead.
		if (mKeyTermArrayIndex <= 0) {
			mPreviousBtn.setBackgroundResource(R.drawable.arrow_left_disabled);
		} else {
			mPreviousBtn.setBackgroundResource(R.drawable.arrow_left);
		}
		mForwardBtn.setBackgroundResource(R.drawable.arrow_right);
	}

	/**
	 * Shows the 1-based position: index 2 of 5 gives "Card 3/5".
	 */
	private void setPageNumbers(int KeyTermArrayIndex, int totalCards) {
		((TextView) findViewById(R.id.cardspageno_tv)).setText("Card " + (KeyTermArrayIndex + 1)
				+ "/" + totalCards);
	}

	/**
	 * Mirrors backwordBtn; callers keep the index below the last position before calling.
	 */
	private void forwardBtn() {
		mKeyTermArrayIndex++;
		mkeyTerm_txt.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.push_left_out));
		initializeKeyTermView();
		mkeyTerm_txt.setText(mKeyTerm_ArrayList.get(mKeyTermArrayIndex).getKeyTerm());
		mkeyTerm_txt.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.push_left_in));
		((TextView) findViewById(R.id.keytermhead_tv)).setText("Key Term");
		setPageNumbers(mKeyTermArrayIndex, mKeyTerm_ArrayList.size());
		mPreviousBtn.setBackgroundResource(R.drawable.arrow_left);
		if (mKeyTermArrayIndex == mKeyTerm_ArrayList.size() - 1) {
			mForwardBtn.setBackgroundResource(R.drawable.arrow_right_disabled);
		} else {
			mForwardBtn.setBackgroundResource(R.drawable.arrow_right);
		}
	}

	/**
	 * Replaces the card TextView with a new one, which gets the fling listener again.
	 */
	private void initializeKeyTermView() {
		// linearlayout_ll is the same container that mLinearLayout_ll holds and applyRotation
		// animates; only the card text inside it is rebuilt.
		keyterm_layout = (LinearLayout) findViewById(R.id.linearlayout_ll);
		keyterm_layout.removeAllViews();
		mkeyTerm_txt = new TextView(this);
		mkeyTerm_txt.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		lp.setMargins(10, 10, 10, 10);
		mkeyTerm_txt.setLayoutParams(lp);
		mkeyTerm_txt.setTextColor(Color.BLACK);
		// The background is chosen from the card at mKeyTermArrayIndex, so the index must already
		// be set when this runs.
		checkForCardBG();
		mkeyTerm_txt.setPadding(20, 20, 20, 20);
		mkeyTerm_txt.setTypeface(Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf"));
		mkeyTerm_txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
		mkeyTerm_txt.setLineSpacing(8, 1);
		// Long definitions scroll inside the card.
		mkeyTerm_txt.setMovementMethod(new ScrollingMovementMethod());
		// The old view is discarded, so each new view needs the listener again.
		mkeyTerm_txt.setOnTouchListener(flingListener);
		keyterm_layout.addView(mkeyTerm_txt);
	}

	/**
	 * The background depends on portrait or landscape, and user-added card or stock card.
	 */
	private void checkForCardBG() {
		boolean lUserAdded = mIsUserAdded.get(mKeyTerm_ArrayList.get(mKeyTermArrayIndex)
				.getKeyTermId()) == 1;
		if (mOrientationFlag == 2) {
			mkeyTerm_txt.setBackgroundResource(lUserAdded ? R.drawable.mycard_bg_port
					: R.drawable.summary_card_bg);
		} else {
			mkeyTerm_txt.setBackgroundResource(lUserAdded ? R.drawable.mycard_bg_land
					: R.drawable.bg_land);
		}
	}

	/**
	 * Starts the first half of the flip; the content is swapped when it ends.
	 */
	private void applyRotation() {
		// Both halves are loaded anew on each tap and each lasts 300 ms, about 600 ms for a full
		// turn. Only the first half gets the listener.
		animation_to_middle = AnimationUtils.loadAnimation(this, R.anim.to_middle);
		animation_from_middle = AnimationUtils.loadAnimation(this, R.anim.from_middle);
		animation_to_middle.setDuration(300);
		animation_from_middle.setDuration(300);
		animation_to_middle.setAnimationListener(new DisplayNextView());
		mLinearLayout_ll.startAnimation(animation_to_middle);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Any other orientation value leaves the flag unchanged.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mOrientationFlag = 1;
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			mOrientationFlag = 2;
		}
		// Only the background of the current card changes; it keeps its text and flip state.
		checkForCardBG();
	}

	/**
	 * Shows the button bar that matches the card type. Each bar rebinds mStudyLater_iv to its own
	 * icon.
	 */
	private void CheckIsUserAdded() {
		// The bars differ. User cards get delete, edit, add, shuffle and study-later; stock cards
		// get only add, shuffle and study-later.
		if (mIsUserAdded.get(mKeyTerm_ArrayList.get(mKeyTermArrayIndex).getKeyTermId()) == 1) {
			mUserCardLayout.setVisibility(View.VISIBLE);
			mNormalCardLayout.setVisibility(View.GONE);
			initializeUserCardUI();
		} else {
			mUserCardLayout.setVisibility(View.GONE);
			mNormalCardLayout.setVisibility(View.VISIBLE);
			initializeNormalCardUI();
		}
	}

	private void initializeNormalCardUI() {
		((ImageView) findViewById(R.id.delete_iv)).setOnClickListener(addCard);
		ImageView mShuffleButton = (ImageView) findViewById(R.id.shuffle_iv);
		mShuffleButton.setOnClickListener(shuffleClickListener);
		// With a single card, shuffling is disabled: the icon is greyed and the listener removed.
		if (mKeyTerm_ArrayList.size() == 1) {
			mShuffleButton.setImageResource(R.drawable.btn_shuffle_disabled);
			mShuffleButton.setOnClickListener(null);
		}
		// Rebinds the shared field, so CheckStudyLater updates this bar's icon.
		mStudyLater_iv = (ImageView) findViewById(R.id.studylater_iv);
		mStudyLater_iv.setOnClickListener(studyLaterListener);
	}

	private void initializeUserCardUI() {
		((ImageView) findViewById(R.id.userflip_iv)).setOnClickListener(deleteCard);
		((ImageView) findViewById(R.id.userdelete_iv)).setOnClickListener(addCard);
		((ImageView) findViewById(R.id.useredit_iv)).setOnClickListener(editCard);
		ImageView mShuffleButton = (ImageView) findViewById(R.id.usershuffle_iv);
		mShuffleButton.setOnClickListener(shuffleClickListener);
		if (mKeyTerm_ArrayList.size() == 1) {
			mShuffleButton.setImageResource(R.drawable.btn_shuffle_disabled);
			mShuffleButton.setOnClickListener(null);
		}
		mStudyLater_iv = (ImageView) findViewById(R.id.userstudylater_iv);
		mStudyLater_iv.setOnClickListener(studyLaterListener);
	}

	/**
	 * My cards use deck 5 (Macro) or 7 (Micro), all cards deck 4 or 6.
	 */
	private void getCurrentdeck() {
		if (isLaunchFromMyCard) {
			if (mBookType == Constant.MACRO) {
				DeckId = Constant.MACRO_MYCARDS;
			} else if (mBookType == Constant.MICRO) {
				DeckId = Constant.MICRO_MYCARDS;
			}
		} else {
			if (mBookType == Constant.MACRO) {
				DeckId = Constant.MACRO_ALL_CARDS;
			} else if (mBookType == Constant.MICRO) {
				DeckId = Constant.MICRO_ALL_CARDS;
			}
		}
	}

	/**
	 * When the first half of the flip ends, the content is swapped and the second half starts.
	 */
	private final class DisplayNextView implements Animation.AnimationListener {

		public void onAnimationStart(Animation animation) {
		}

		/**
		 * The swap is posted, so it runs after this callback returns while the second half already
		 * plays on the same container.
		 */
		public void onAnimationEnd(Animation animation) {
			mLinearLayout_ll.post(new SwapViews());
			mLinearLayout_ll.clearAnimation();
			mLinearLayout_ll.startAnimation(animation_from_middle);
		}

		public void onAnimationRepeat(Animation animation) {
		}
	}

	/**
	 * Turns the card over: the key term at 26dip, or the definition at 20dip.
	 */
	private final class SwapViews implements Runnable {

		public void run() {
			initializeKeyTermView();
			TextView mKeyTermHead_tv = (TextView) findViewById(R.id.keytermhead_tv);
			// flip 0 means the key term is showing, so the definition goes in. The rebuilt view
			// starts at 26dip and only the definition lowers it to 20.
			if (flip == 0) {
				mKeyTermHead_tv.setText("Definition");
				mkeyTerm_txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				mkeyTerm_txt.setText(mKeyTerm_ArrayList.get(mKeyTermArrayIndex)
						.getKeyTermDefinition());
				flip = 1;
			} else {
				mKeyTermHead_tv.setText("Key Term");
				mkeyTerm_txt.setText(mKeyTerm_ArrayList.get(mKeyTermArrayIndex).getKeyTerm());
				flip = 0;
			}
		}
	}

	/**
	 * Asks whether to delete the current user card. With the last card gone the user goes back
	 * to the chooser.
	 */
	OnClickListener deleteCard = new OnClickListener() {

		@Override
		public void onClick(View paramView) {
			// Not cancellable, so only OK or Cancel closes it.
			final Dialog mDeleteDialog = new Dialog(KeyTermDisplay.this);
			mDeleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDeleteDialog.setContentView(R.layout.dialog);
			mDeleteDialog.setCancelable(false);
			((TextView) mDeleteDialog.findViewById(R.id.dialogmsg_tv))
					.setText("Do you want to delete this card?");
			((LinearLayout) mDeleteDialog.findViewById(R.id.dialogbtn_ll))
					.setBackgroundColor(Color.GRAY);
			((Button) mDeleteDialog.findViewById(R.id.dialogok_btn))
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							mDeleteDialog.dismiss();
							// The database row goes first, then the list entry and the cached
							// count, so all three stay in step.
							dbInstance.deleteCard(KeyTermDisplay.this, mKeyTerm_ArrayList
									.get(mKeyTermArrayIndex).getKeyTermId());
							mKeyTerm_ArrayList.remove(mKeyTermArrayIndex);
							mkeyTermArraySize--;
							if (mkeyTermArraySize == 0) {
								onBackPressed();
								return;
							}
							// The next card has moved into the current slot: stepping back and
							// forward redraws it. After the last card the view steps back.
							if (mkeyTermArraySize > mKeyTermArrayIndex) {
								// With 5 cards at index 2, size 4 > 2, so the index drops to 1 and
								// forwardBtn returns to 2, showing the old fourth card. Deleting
								// index 4 leaves size 4, which is not > 4, so the view steps back
								// to 3.
								mKeyTermArrayIndex--;
								forwardBtn();
							} else {
								backwordBtn();
								// backwordBtn enables forward, but the new position is the last
								// card.
								mForwardBtn.setBackgroundResource(R.drawable.arrow_right_disabled);
							}
							// forwardBtn from index -1 enables the back arrow at position 0, so it
							// is turned off again.
							if (mKeyTermArrayIndex == 0) {
								mPreviousBtn.setBackgroundResource(R.drawable.arrow_left_disabled);
							}
							// The redrawn card shows its key term, and its bar and study-later
							// icon follow the new card.
							flip = 0;
							CheckIsUserAdded();
							CheckStudyLater();
						}
					});
			((Button) mDeleteDialog.findViewById(R.id.dialogcancel_btn))
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							mDeleteDialog.dismiss();
						}
					});
			mDeleteDialog.show();
		}
	};

	OnClickListener previousListener = new OnClickListener() {
		public void onClick(View paramView) {
			// The checks run even at the first card, redrawing the same bar.
			if (mKeyTermArrayIndex > 0) {
				backwordBtn();
				flip = 0;
			}
			CheckIsUserAdded();
			CheckStudyLater();
		}
	};

	/**
	 * Shuffles the deck, saves its new order and restarts at the first card.
	 */
	OnClickListener shuffleClickListener = new OnClickListener() {

		public void onClick(View v) {
			if (mKeyTerm_ArrayList.size() > 1) {
				Collections.shuffle(mKeyTerm_ArrayList);
				// The new order is written under DeckId, so the saved order matches the screen.
				dbInstance.insertKeytermSeqData(KeyTermDisplay.this, mKeyTerm_ArrayList, DeckId);
				flip = 0;
				mKeyTermArrayIndex = 0;
				setPageNumbers(mKeyTermArrayIndex, mKeyTerm_ArrayList.size());
				mPreviousBtn.setBackgroundResource(R.drawable.arrow_left_disabled);
				mForwardBtn.setBackgroundResource(R.drawable.arrow_right);
				CheckIsUserAdded();
				// The card view is rebuilt for index 0 without the slide animations.
				initializeKeyTermView();
				mkeyTerm_txt.setText(mKeyTerm_ArrayList.get(mKeyTermArrayIndex).getKeyTerm());
				((TextView) findViewById(R.id.keytermhead_tv)).setText("Key Term");
				CheckStudyLater();
			}
		}
	};

	OnClickListener forwardListener = new OnClickListener() {
		public void onClick(View paramView) {
			if (mKeyTermArrayIndex < mkeyTermArraySize - 1) {
				forwardBtn();
				flip = 0;
			}
			CheckIsUserAdded();
			CheckStudyLater();
		}
	};

	/**
	 * A horizontal move of more than 50 px is a swipe: rightward goes back and leftward goes
	 * forward. A tap turns the card over.
	 */
	OnTouchListener flingListener = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			// Only down and up are handled; moves in between are ignored.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				old_x = event.getX();
				old_y = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				new_x = event.getX();
				new_y = event.getY();
				// Down at x 200 and up at x 270 is 70 px rightward, a swipe back. Up at x 205 with
				// y within 5 px is a tap. A 30 px move does nothing.
				if (((new_x - old_x) > 50) && (mKeyTermArrayIndex > 0)) {
					backwordBtn();
					flip = 0;
					CheckIsUserAdded();
					CheckStudyLater();
				} else if (((old_x - new_x) > 50)
						&& (mKeyTermArrayIndex < mkeyTermArraySize - 1)) {
					forwardBtn();
					flip = 0;
					CheckIsUserAdded();
					CheckStudyLater();
				} else if (((old_x - new_x) >= -10) && ((old_x - new_x) <= 10)
						&& (Math.abs(new_y - old_y) < 5)) {
					applyRotation();
				}
				break;
			}
			// Returning false leaves the event to the TextView, so its scrolling still works.
			return false;
		}
	};

	/**
	 * Opens AddEditCard on the current card. AddEditCard starts a new display, so this one ends.
	 */
	OnClickListener editCard = new OnClickListener() {
		public void onClick(View v) {
			// The card's text, id and flag go along with the whole list and index; onCreate reads
			// a returned deck from ListAfterAddCard and CurrentIndex.
			Intent mAddCardIntent = new Intent(KeyTermDisplay.this, AddEditCard.class);
			mAddCardIntent.putExtra("EditCard", true);
			mAddCardIntent.putExtra("Keyterm", mKeyTerm_ArrayList.get(mKeyTermArrayIndex)
					.getKeyTerm());
			mAddCardIntent.putExtra("Definition", mKeyTerm_ArrayList.get(mKeyTermArrayIndex)
					.getKeyTermDefinition());
			mAddCardIntent.putExtra("KeytermId", mKeyTerm_ArrayList.get(mKeyTermArrayIndex)
					.getKeyTermId());
			mAddCardIntent.putExtra("StudyLaterStatus", mKeyTerm_ArrayList.get(mKeyTermArrayIndex)
					.getIsUserFlagged());
			// Sent here as a list, while the choosers send SelectedChapter as a string.
			mAddCardIntent.putExtra("SelectedChapter", mSelectedChapter);
			mAddCardIntent.putExtra("KeyTermArrayList", mKeyTerm_ArrayList);
			mAddCardIntent.putExtra("CurrentIndex", mKeyTermArrayIndex);
			mAddCardIntent.putExtra("isLaunchFromMyCard", isLaunchFromMyCard);
			mAddCardIntent.putExtra("TotalChapterList", mTotalChapterList);
			mAddCardIntent.putExtra("BookType", mBookType);
			mAddCardIntent.putExtra("CurrentDeck", DeckId);
			startActivity(mAddCardIntent);
			finish();
		}
	};

	OnClickListener addCard = new OnClickListener() {
		public void onClick(View v) {
			// The same extras as editCard, without the card fields or the EditCard flag.
			Intent mAddCardIntent = new Intent(KeyTermDisplay.this, AddEditCard.class);
			mAddCardIntent.putExtra("SelectedChapter", mSelectedChapter);
			mAddCardIntent.putExtra("KeyTermArrayList", mKeyTerm_ArrayList);
			mAddCardIntent.putExtra("CurrentIndex", mKeyTermArrayIndex);
			mAddCardIntent.putExtra("isLaunchFromMyCard", isLaunchFromMyCard);
			mAddCardIntent.putExtra("TotalChapterList", mTotalChapterList);
			mAddCardIntent.putExtra("CurrentDeck", DeckId);
			mAddCardIntent.putExtra("BookType", mBookType);
			startActivity(mAddCardIntent);
			finish();
		}
	};

	/**
	 * Turns the current card's study-later flag over; a flagged card is offered in Saved Items.
	 */
	OnClickListener studyLaterListener = new OnClickListener() {
		public void onClick(View v) {
			KeyTermEntity lKeyTerm = mKeyTerm_ArrayList.get(mKeyTermArrayIndex);
			// The flag turns over: 1 becomes 0, and any other value becomes 1.
			int lStudyLater = mStudyLaterMap.get(lKeyTerm.getKeyTermId()) == 1 ? 0 : 1;
			// Database, map and entity are all updated, so the icon, the saved row and a later
			// AddEditCard launch agree.
			dbInstance.UpdateStudyLaterFlagsForKeyTerm(getApplicationContext(), lStudyLater,
					lKeyTerm.getKeyTermId());
			mStudyLaterMap.put(lKeyTerm.getKeyTermId(), lStudyLater);
			// The entity is the one in the list that editCard and addCard send on.
			lKeyTerm.setIsUserFlagged(lStudyLater);
			CheckStudyLater();
		}
	};
}
